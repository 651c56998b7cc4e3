/*
 * Shows an image that a two-finger pinch scales between 1x and 4x around the fingers, and that a
 * one-finger drag pans while it is zoomed in. A confirmed single tap goes to an optional listener.
 * Every touch event goes to both gesture detectors, which share the scale field and zoomMatrix:
 * the pinch callback updates scale and posts a scale onto the matrix, and the drag callback posts
 * translations onto it. The first zoom takes over the matrix that the current scale type produced
 * and switches to MATRIX. Any later switch to another scale type resets scale to 1.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的ImageView，单击回调OnViewTapListener
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private OnViewTapListener onViewTapListener;
	private final Matrix zoomMatrix = new Matrix();
	/**
	 * The zoom level relative to the unzoomed image, kept within [1, MAX_SCALE]. Drags are allowed
	 * only while it is above 1.
	 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The pinch's factor is clamped so that scale never leaves the range, and the
				// factor is then recomputed as the clamped ratio. For example, at scale 3.5 a
				// factor of 1.5 would give 5.25, which is clamped to 4, so the matrix is scaled by
				// 4 / 3.5 ≈ 1.143.
				float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = next / scale;
				scale = next;
				zoom(factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale <= 1f) {
					return false;
				}
				// The detector reports dx and dy as the distance scrolled since the last event,
				// opposite to the finger's motion, so they are negated to move the image with the
				// finger.
				zoomMatrix.postTranslate(-dx, -dy);
				setImageMatrix(zoomMatrix);
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
		this.onViewTapListener = onViewTapListener;
	}

	private void zoom(float factor, float x, float y) {
		if (getScaleType() != ScaleType.MATRIX) {
			// Starts from the matrix the earlier scale type was drawing with, so that the first
			// pinch does not make the image jump.
			zoomMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		zoomMatrix.postScale(factor, factor, x, y);
		setImageMatrix(zoomMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed in, the parent is told not to intercept, so a drag pans the image instead
		// of scrolling the container.
		if (scale > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always consumes the event, so the view keeps receiving the whole gesture that the
		// detectors need.
		return true;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX) {
			scale = 1f;
		}
		super.setScaleType(scaleType);
	}
}
