/*
 * Base for fragments that can wrap their content in the shared title bar layout. onCreateView
 * inflates act_base and adds the contentView layout into its base_layout when titleBarVisible is
 * true, or inflates contentView alone otherwise. It then calls initView, where subclasses look up
 * views and call initTitleBar. Each initTitleBar overload does nothing when the bar is hidden.
 * Title bar buttons wired to this fragment report clicks to onClick, which subclasses override.
 */
package com.lorrilio.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norlanix.sale.R;

/**
 * 带标题栏的Fragment基类，与BaseActivity的标题栏用法相同
 */
public abstract class BaseFrg extends Fragment implements OnClickListener {

	protected Context mContext;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before initView so subclasses can use mContext there.
		mContext = getActivity();
		if (titleBarVisible()) {
			rootView = inflater.inflate(R.layout.act_base, container, false);
			LinearLayout base_layout = (LinearLayout) rootView.findViewById(R.id.base_layout);
			// The content is inflated with base_layout only to get its layout params, then added
			// below the title bar filling the rest with MATCH_PARENT both ways.
			base_layout.addView(inflater.inflate(contentView(), base_layout, false),
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			rootView = inflater.inflate(contentView(), container, false);
		}
		// initView runs after rootView is assigned, because findViewById reads rootView and would
		// fail before this point.
		initView(savedInstanceState);
		return rootView;
	}

	/**
	 * 内容布局
	 */
	protected abstract int contentView();

	/**
	 * 是否显示标题栏
	 */
	protected abstract boolean titleBarVisible();

	/**
	 * 初始化控件
	 */
	protected abstract void initView(Bundle savedInstanceState);

	/**
	 * Searches only this fragment's root view, so it works only from initView onward.
	 */
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * 标题栏的左右按钮点击，子类覆盖
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows or hides the title bar's title_lv view; ignored when the title bar is hidden.
	 */
	protected void initTitleBarLine(boolean isVisibel) {
		if (titleBarVisible()) {
			findViewById(R.id.title_lv).setVisibility(isVisibel ? View.VISIBLE : View.GONE);
		}
	}

	protected void initTitleBar(String titleName) {
		if (titleBarVisible()) {
			setTitleText(titleName);
		}
	}

	protected void initTitleBar(int titleNameResId) {
		initTitleBar(getResources().getString(titleNameResId));
	}

	protected void initTitleBar(boolean isFinish, String titleName) {
		if (titleBarVisible()) {
			if (isFinish) {
				setLeftBack();
			}
			setTitleText(titleName);
		}
	}

	protected void initTitleBar(boolean isFinish, int titleNameResId) {
		initTitleBar(isFinish, getResources().getString(titleNameResId));
	}

	/**
	 * The right image reports clicks to this fragment's onClick, where subclasses tell it apart by
	 * the R.id.right_image id.
	 */
	protected void initTitleBar(boolean isFinish, String titleName, int rightImageResId) {
		if (titleBarVisible()) {
			initTitleBar(isFinish, titleName);
			ImageView iv = (ImageView) findViewById(R.id.right_image);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(rightImageResId);
			iv.setOnClickListener(this);
		}
	}

	/**
	 * The right text reports clicks to onClick with the R.id.right_tv id.
	 */
	protected void initTitleBar(boolean isFinish, String titleName, String rightText) {
		if (titleBarVisible()) {
			initTitleBar(isFinish, titleName);
			TextView tv = (TextView) findViewById(R.id.right_tv);
			tv.setVisibility(View.VISIBLE);
			tv.setText(rightText);
			tv.setOnClickListener(this);
		}
	}

	/**
	 * Passes false so no back action is attached, then gives btn_left the given image and routes
	 * its clicks to onClick instead of finishing.
	 */
	protected void initTitleBar(int leftImageResId, String titleName, String rightText) {
		if (titleBarVisible()) {
			initTitleBar(false, titleName, rightText);
			ImageView iv = (ImageView) findViewById(R.id.btn_left);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(leftImageResId);
			iv.setOnClickListener(this);
		}
	}

	/**
	 * The back button finishes the whole host activity, not only this fragment.
	 */
	private void setLeftBack() {
		ImageView iv = (ImageView) findViewById(R.id.btn_left);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Unlike the initTitleBar overloads it has no titleBarVisible check, so callers use it only
	 * when the title bar layout is present.
	 */
	protected void setTitleText(String titleName) {
		((TextView) findViewById(R.id.tv_title)).setText(titleName);
	}
}
