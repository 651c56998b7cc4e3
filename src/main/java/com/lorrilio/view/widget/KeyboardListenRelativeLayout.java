/*
 * While attached, registers itself as a global layout listener. On each layout pass it compares
 * the window's visible frame with the root view's height to decide whether the keyboard is up.
 * changeState() stores the state and notifies the listener only on a real change, so repeated
 * layouts do not repeat callbacks.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 根据窗口可见区域判断软键盘的弹出(-3)与收起(-2)，adjustPan和adjustResize都适用
 */
public class KeyboardListenRelativeLayout extends RelativeLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {

	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_SHOW = -3;

	/**
	 * Starts as INIT and stays there until the keyboard is first seen; the byte constants widen to
	 * int here.
	 */
	private int softState = KEYBOARD_STATE_INIT;
	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.onKeyboardStateChangedListener = listener;
	}

	public int getSoftState() {
		return softState;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalLayout() {
		View root = getRootView();
		Rect visible = new Rect();
		getWindowVisibleDisplayFrame(visible);
		// 可见区域比窗口矮四分之一以上即认为键盘弹出
		boolean shown = root.getHeight() - visible.height() > root.getHeight() / 4;
		if (shown) {
			changeState(KEYBOARD_STATE_SHOW);
		} else if (softState == KEYBOARD_STATE_SHOW) {
			changeState(KEYBOARD_STATE_HIDE);
		}
	}

	private void changeState(int state) {
		if (softState == state) {
			return;
		}
		softState = state;
		if (onKeyboardStateChangedListener != null) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(state);
		}
	}
}
