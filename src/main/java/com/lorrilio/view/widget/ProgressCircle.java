/*
 * Draws a full background ring with a progress arc over it; the arc starts at twelve o'clock and
 * sweeps progress/max of a turn. max and progress come from the SeekCircle styleable, defaulting
 * to 100 and 0.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norlanix.sale.R;

/**
 * 进度圆环：progress/max 画成一段圆弧
 */
public class ProgressCircle extends View {

	private int max = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressCircle(Context context) {
		this(context, null);
	}

	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekCircle);
		max = a.getInt(R.styleable.SeekCircle_max, 100);
		progress = a.getInt(R.styleable.SeekCircle_progress, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamps to 0..max, so setProgress(150) with max 100 stores 100.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side, and the oval is inset by one stroke on each
		// side: a 120×120 view gets stroke 10 and oval 10..110.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(getResources().getColor(R.color.color_f0f0f0));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.color_dd5555));
		// -90 degrees is twelve o'clock; progress 25 of 100 sweeps 90 degrees clockwise.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
