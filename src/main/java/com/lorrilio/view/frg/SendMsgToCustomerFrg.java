/*
 * Composes a text message and hands it with the recipients' phone numbers to
 * OtherUtils.sendMessage. initView chooses one of two modes from the arguments: with no customers
 * the user picks recipients through ChooseCustomerFrg and the send button is shown, while the
 * title's right button opens the template picker; with customers supplied the recipients are fixed
 * and the right button sends. Both pickers report back through onActivityResult, which stores the
 * chosen customers or puts the template text into the editor. The visibility of send_text_btn is
 * what onClick reads later to tell the two modes apart.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class SendMsgToCustomerFrg extends BaseFrg {
	private ArrayList<CustomerInfo> chooseCustomers;

	private TextView value_tv;
	private Button send_text_btn;

	private String msg;
	private EditText msg_et;
	private View choose_customers_layout;

	/**
	 * Request code for the template picker; the customer picker uses the literal 3, and
	 * onActivityResult tells the two apart by these codes.
	 */
	private static final int CHOOSE_MODEL_REQUEST = 22;

	public static Bundle buildBundle(ArrayList<CustomerInfo> sendCustomer) {
		Bundle b = new Bundle();
		b.putSerializable("customer", sendCustomer);
		return b;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_send_msg_to_customers;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Bundle bundle = getArguments();
		// With no arguments none of the views are bound, so the click and result handlers would
		// find their fields null.
		if (null != bundle) {
			send_text_btn = (Button) findViewById(R.id.send_text_btn);
			send_text_btn.setOnClickListener(this);
			chooseCustomers = (ArrayList<CustomerInfo>) bundle.getSerializable("customer");
			msg_et = (EditText) findViewById(R.id.msg_et);
			choose_customers_layout = findViewById(R.id.choose_customers_layout);
			// A list that listSize counts as empty is replaced by a fresh empty list, so
			// setSendCustomer can count it and report that no customer was chosen.
			if (OtherUtils.listSize(chooseCustomers) == 0) {
				chooseCustomers = new ArrayList<CustomerInfo>();
				initTitleBar(true, "发送短信", "模板");
				send_text_btn.setVisibility(View.VISIBLE);
				// value_tv is bound only in this mode, which is also the only mode where the
				// customer picker can be opened.
				value_tv = (TextView) findViewById(R.id.value_tv);
				choose_customers_layout.setOnClickListener(this);
			} else {
				initTitleBar(true, "发送短信", "发送");
				send_text_btn.setVisibility(View.GONE);
				choose_customers_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.send_text_btn) {
			msg = msg_et.getText().toString();
			if (TextUtils.isEmpty(msg)) {
				ExceptionHandler.toastException(mContext, "发送内容不能为空");
				return;
			}
			setSendCustomer();
		} else if (id == R.id.choose_customers_layout) {
			// Started from the fragment itself with request code 3, so the picked list is
			// delivered to this fragment's onActivityResult.
			FragmentSingleAct.LaunchActFroResult(this, 3,
					ChooseCustomerFrg.class,
					ChooseCustomerFrg.buildBundle(2));
		} else if (v.getId() == R.id.right_tv) {
			// A visible send button means pick mode, so the right title button opens templates; in
			// fixed mode it sends instead.
			if (send_text_btn.getVisibility() == View.VISIBLE) {
				// Unlike the customer picker, this is launched through the host activity rather
				// than the fragment.
				FragmentSingleAct.LaunchActFroResult(getActivity(), CHOOSE_MODEL_REQUEST,
						MsgModelFrg.class);
			} else {
				msg = msg_et.getText().toString();
				if (TextUtils.isEmpty(msg)) {
					ExceptionHandler.toastException(mContext, "发送内容不能为空");
					return;
				}
				setSendCustomer();
			}
		}
		super.onClick(v);
	}

	private void setSendCustomer() {
		int count = OtherUtils.listSize(chooseCustomers);
		if (count == 0) {
			ExceptionHandler.toastException(mContext, "请选择客户");
			return;
		}

		// Joins every non-empty phone with ";" and then cuts the trailing separator, so phones
		// "A", "" and "B" give "A;B". If no customer has a phone, nothing is sent and no toast
		// appears.
		String phone = "";
		for (int i = 0; i < count; i++) {
			CustomerInfo info = chooseCustomers.get(i);
			if (!TextUtils.isEmpty(info.phone)) {
				phone += info.phone + ";";
			}
		}
		if (!TextUtils.isEmpty(phone)) {
			phone = phone.substring(0, phone.length() - 1);
			OtherUtils.sendMessage(mContext, phone, msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && null != data) {
			if (requestCode == 3) {
				chooseCustomers = (ArrayList<CustomerInfo>) data
						.getSerializableExtra("chooseCustomers");
				// Shows how many customers were picked, read from the returned "chooseCustomers"
				// list.
				value_tv.setText("已选择" + OtherUtils.listSize(chooseCustomers) + "位客户");
			} else if (requestCode == CHOOSE_MODEL_REQUEST) {
				String context = data.getStringExtra("context");
				// Template text replaces whatever was typed, and the cursor is moved to the end.
				msg_et.setText(context);
				msg_et.setSelection(msg_et.getText().length());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
