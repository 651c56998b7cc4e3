/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException it throws is swallowed instead
 * of crashing.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点缩放图片时ViewPager会抛IllegalArgumentException，在此吞掉
 */
public class NoTouchErrorViewPager extends ViewPager {

	public NoTouchErrorViewPager(Context context) {
		super(context);
	}

	public NoTouchErrorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Reports the event as not handled, so the pager simply skips it.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the gesture with the child, such as a zooming image.
			return false;
		}
	}
}
