/*
 * Dialog shown when a customer already exists: it displays the message and, when a UserDetail is
 * given, that customer's name, phone and sales name looked up by key. Content arrives only through
 * the two-argument constructor and is kept in plain fields. The no-argument constructor is the one
 * the framework uses when it re-creates the fragment, and such a re-created dialog has no message
 * and is dismissed in onCreate. The OK button only dismisses.
 */
package com.lorrilio.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilio.bean.UserDetail;
import com.norlanix.sale.R;

/**
 * 客户已存在：服务器的提示和已有客户的信息
 */
public class UserHasExistDialog extends DialogFragment {

	private String msg;
	private UserDetail detail;

	public UserHasExistDialog() {
	}

	public UserHasExistDialog(String msg, UserDetail detail) {
		this.msg = msg;
		this.detail = detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the dialog is built, so it shows without a title.
		setStyle(STYLE_NO_TITLE, 0);
		// 重建后内容已丢失，不再显示
		if (msg == null) {
			// The allowing-state-loss variant lets the dismissal go ahead even if the host's state
			// has already been saved.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_user_has_exist, container, false);
		((TextView) view.findViewById(R.id.msg_tv)).setText(msg);
		// Without a detail the three customer fields keep whatever the layout defines.
		if (detail != null) {
			((TextView) view.findViewById(R.id.name_tv)).setText(detail.getValue("name"));
			((TextView) view.findViewById(R.id.phone_tv)).setText(detail.getValue("phone"));
			((TextView) view.findViewById(R.id.sales_tv)).setText(detail.getValue("sales_name"));
		}
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
