/*
 * Loads and edits sales targets (amount and number) for five periods: day, week, month, quarter
 * and year. initView requests the current targets for the project code; the callback passes them
 * to refreshView, which inflates one row per period, tags it with its key and fills both fields,
 * showing the amount divided by 10000. The save button checks that every field is filled, joins
 * the rows into one string with amounts multiplied back by 10000 and posts it, and requestCallback
 * toasts the server message and closes the screen on success. The rows in layouts are the only
 * state shared between loading and saving.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.TargetResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingGoalFrg extends BaseFrg implements Command {
	private LinearLayout content_layout;
	private ArrayList<View> layouts;
	/**
	 * value and key are parallel: value[i] is the label shown on a row, key[i] is its tag and the
	 * name sent to the server.
	 */
	private final static String[] value = new String[] {
			"日", "周", "月", "季", "年"
	};

	private final static String[] key = new String[] {
			"day", "week", "month", "quarter", "year"
	};

	@Override
	protected int contentView() {
		// Reuses the settings layout only for its content_layout container, into which the period
		// rows are added.
		return R.layout.frg_setting;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "设置目标", "保存");
		// layouts stays empty until the load request returns and refreshView fills it.
		layouts = new ArrayList<View>();
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		requestData();
	}

	private void requestData() {
		HashMap<String, String> update = new HashMap<String, String>();
		update.put("pro_code", App.getInstance().getProCode());

		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.GET_SALE_TARGET, update),
				new Command() {
					@Override
					public void requestCallback(NetData netData, Exception e) {
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
							return;
						}
						// A failed response shows the server message, and no rows are built.
						if (netData.headInfo.isFailed()) {
							ExceptionHandler.toastException(mContext, netData.headInfo.msg);
							return;
						}
						TargetResult result = (TargetResult) netData.getExtraObject();
						refreshView(result.info);
					}
				}).execute();
	}

	/**
	 * Amounts are shown in units of 10000: day_amount 250000 becomes 25.0 before doubleToStr
	 * formats it.
	 */
	protected void refreshView(TargetResult.Target info) {
		for (int i = 0; i < key.length; i++) {
			View v = View.inflate(mContext, R.layout.item_setting_goal, null);

			TextView tv = (TextView) v.findViewById(R.id.date_tv);
			EditText target_money_et = (EditText) v.findViewById(R.id.target_money_et);
			EditText target_num_et = (EditText) v.findViewById(R.id.target_num_et);
			v.setTag(key[i]);
			tv.setText(value[i]);
			// The index picks the fields, so this chain must follow the order of the key array.
			if (i == 0) {
				target_money_et.setText(OtherUtils.doubleToStr(info.day_amount / 10000.0));
				target_num_et.setText(OtherUtils.doubleToStr(info.day_number));
			} else if (i == 1) {
				target_money_et.setText(OtherUtils.doubleToStr(info.week_amount / 10000.0));
				target_num_et.setText(OtherUtils.doubleToStr(info.week_number));
			} else if (i == 2) {
				target_money_et.setText(OtherUtils.doubleToStr(info.month_amount / 10000.0));
				target_num_et.setText(OtherUtils.doubleToStr(info.month_number));
			} else if (i == 3) {
				target_money_et.setText(OtherUtils.doubleToStr(info.quarter_amount / 10000.0));
				target_num_et.setText(OtherUtils.doubleToStr(info.quarter_number));
			} else if (i == 4) {
				target_money_et.setText(OtherUtils.doubleToStr(info.year_amount / 10000.0));
				target_num_et.setText(OtherUtils.doubleToStr(info.year_number));
			}

			// Rows are kept in key order so onClick can read them back and find the last one by
			// index.
			layouts.add(v);
			content_layout.addView(v);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_tv) {
			// Every row is checked first, so a missing field stops the save before any string is
			// built or sent.
			for (int i = 0; i < layouts.size(); i++) {
				View view = layouts.get(i);
				EditText target_money_et = (EditText) view.findViewById(R.id.target_money_et);
				EditText target_num_et = (EditText) view.findViewById(R.id.target_num_et);
				String target_money = target_money_et.getEditableText().toString();
				String target_num = target_num_et.getEditableText().toString();
				if (TextUtils.isEmpty(target_money)) {
					ExceptionHandler.toastException(mContext, "请输入目标金额");
					return;
				}
				if (TextUtils.isEmpty(target_num)) {
					ExceptionHandler.toastException(mContext, "请输入目标套数");
					return;
				}
			}
			// format: tag:amount:number, entries separated by commas
			String str = "";
			for (int i = 0; i < layouts.size(); i++) {
				View view = layouts.get(i);
				String tag = (String) view.getTag();
				EditText target_money_et = (EditText) view.findViewById(R.id.target_money_et);
				EditText target_num_et = (EditText) view.findViewById(R.id.target_num_et);
				String target_money = target_money_et.getEditableText().toString();
				String target_num = target_num_et.getEditableText().toString();
				// Index 4 is the last of the five rows and gets no trailing comma; an amount of
				// "25" is sent as 250000, and "0.00015" becomes 1.5, which rounds to 2.
				if (i == 4) {
					str += tag + ":" + Math.round(OtherUtils.strTodouble(target_money)*10000) + ":" + target_num;
				} else {
					str += tag + ":" + Math.round(OtherUtils.strTodouble(target_money)*10000) + ":" + target_num + ",";
				}
			}
			String pro_code = App.getInstance().getProCode();

			HashMap<String, String> update = new HashMap<String, String>();
			update.put("pro_code", pro_code);
			update.put("str", str);
			// Sends with a submit-progress message, and this fragment receives the result in
			// requestCallback.
			new NetDataTask(mContext,
					mContext.getString(R.string.submit_message),
					NetBuilder.getInstance()
							.getNetData(NetConst.URL_TARGET.SET_TRAGET_GOAL, update), this)
					.execute();
		}
		super.onClick(v);
	}

	@Override
	public void requestCallback(NetData netData, Exception e) {
		if (e != null) {
			ExceptionHandler.toastException(mContext, e);
			return;
		}
		// The server message is shown on both success and failure, before the failure check.
		ExceptionHandler.toastException(mContext, netData.headInfo.msg);
		if (netData.headInfo.isFailed()) {
			return;
		}
		// Success closes the host activity; a failure leaves the screen open so the user can edit
		// and save again.
		getActivity().finish();
	}
}
