/*
 * Shows a date picker preset from a yyyyMMdd argument, or from today, and on confirm returns the
 * picked date as a yyyyMMdd string under yuyue_date with RESULT_OK.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择回访日期，以yyyyMMdd字符串"yuyue_date"返回
 */
public class ChooseDataFrg extends BaseFrg {

	private DatePicker datePicker;

	/**
	 * @param yuyue_date yyyyMMdd，"0"为未设置
	 */
	public static Bundle buildBundle(String yuyue_date) {
		Bundle bundle = new Bundle();
		bundle.putString("yuyue_date", yuyue_date);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_choose_data;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "选择日期", "确定");
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		String date = getArguments() == null ? null : getArguments().getString("yuyue_date");
		// Only an eight-character value is parsed; "0", null and other lengths fall back to today.
		// DatePicker months are zero-based, so a middle part of 03 becomes month index 2.
		if (date != null && date.length() == 8) {
			datePicker.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
					Integer.parseInt(date.substring(6, 8)));
		} else {
			Calendar c = Calendar.getInstance();
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_tv) {
			Intent i = new Intent();
			// One is added back to the month, and padding under Locale.US keeps a fixed width of
			// ASCII digits; month index 0 becomes 01.
			i.putExtra("yuyue_date", String.format(Locale.US, "%04d%02d%02d", datePicker.getYear(),
					datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
			getActivity().setResult(Activity.RESULT_OK, i);
			getActivity().finish();
		}
		super.onClick(v);
	}
}
