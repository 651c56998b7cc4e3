/*
 * An EditText whose right compound drawable is a clear icon, shown only while the text is
 * non-empty. The class listens to its own text changes to toggle the icon. A tap released over the
 * icon area empties the field, which in turn hides the icon.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norlanix.sale.R;

/**
 * 有内容时右侧显示清除图标，点它清空
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable clear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clear = getResources().getDrawable(R.drawable.icon_search_clear);
		// The bounds must be set because setCompoundDrawables draws with the drawable's own
		// bounds.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		addTextChangedListener(this);
		showClear(false);
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		showClear(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
