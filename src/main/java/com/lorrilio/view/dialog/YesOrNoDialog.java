/*
 * Shows a two-button confirmation dialog whose title, message and callback come only through the
 * constructor and live only in fields. Title and content are written into the view when it is
 * inflated. A click on either button dismisses the dialog and then calls ok or cancel. The fields
 * are not stored in the arguments, so a recreated instance has a null callback and closes itself
 * in onCreate.
 */
package com.lorrilio.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilio.imp.YesNoCallback;
import com.norlanix.sale.R;

/**
 * 确认对话框：标题、内容、确定和取消
 */
public class YesOrNoDialog extends DialogFragment implements View.OnClickListener {

	private String title;
	private String content;
	private YesNoCallback callback;

	public YesOrNoDialog() {
	}

	public YesOrNoDialog(String title, String content, YesNoCallback callback) {
		this.title = title;
		this.content = content;
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.YesOrNoDialog);
		// 重建后回调已丢失，不再显示
		if (callback == null) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_yes_or_no, container, false);
		TextView title_tv = (TextView) view.findViewById(R.id.dialog_yes_or_no_title);
		// A null or empty title hides the title row entirely instead of leaving a blank line.
		if (TextUtils.isEmpty(title)) {
			title_tv.setVisibility(View.GONE);
		} else {
			title_tv.setText(title);
		}
		((TextView) view.findViewById(R.id.dialog_yes_or_no_content)).setText(content);
		view.findViewById(R.id.dialog_yes_or_no_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_yes_or_no_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs. With a null callback a click still
		// closes it, and any view other than the ok button counts as cancel.
		dismiss();
		if (callback == null) {
			return;
		}
		if (v.getId() == R.id.dialog_yes_or_no_ok) {
			callback.ok();
		} else {
			callback.cancel();
		}
	}
}
