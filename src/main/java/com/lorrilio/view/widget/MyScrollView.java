/*
 * Forwards every change in scroll offset to a single listener. While the show flag is set, it also
 * calls the listener's no-argument callback for each change. Both callbacks need a listener;
 * without one the flag has no effect.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView；键盘弹出时(show为true)滚动会回调onScrollChanged()
 */
public class MyScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener;
	private boolean show;

	public interface ScrollViewListener {
		void onScrollChanged(int x, int y, int oldx, int oldy);

		void onScrollChanged();
	}

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * Set by the caller; it gates only the no-argument callback, not the one with offsets.
	 */
	public void setShow(boolean show) {
		this.show = show;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(x, y, oldx, oldy);
			if (show) {
				scrollViewListener.onScrollChanged();
			}
		}
	}
}
