/*
 * Lets the user pick a single day on a calendar and returns it to the calling activity as a
 * ConditionsResult. initView shows the current month in the header and, when arguments are
 * present, highlights the day given by the limit_time argument. Each day tap toggles the
 * selection, filling or clearing the result's key (timestamp) and value (display label). The right
 * title button checks that a day is chosen and not earlier than now, then finishes with RESULT_OK
 * and the result in the "result" extra.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.CalendarView;
import com.norlanix.sale.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelectDateFrg extends BaseFrg implements
		CalendarView.OnCalendarItemClickListener, CalendarView.OnCalendarMonthChangedListener {

	private TextView today;
	private CalendarView calendar;

	private ConditionsResult result;
	private long select_time;
	private long limit_time;

	/**
	 * The value is a seconds count in string form; initView parses it with strTodouble, truncates
	 * it to a long and multiplies by 1000 to get milliseconds before turning it into a calendar
	 * day.
	 */
	public static Bundle buildBundle(String limit_time) {
		Bundle b = new Bundle();
		b.putString("limit_time", limit_time);
		return b;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_date_select;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "选择日期", "选择");

		today = (TextView) findViewById(R.id.today);

		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setOnCalendarMonthChangedListener(this);
		calendar.setOnCalendarItemClickListener(this);

		result = new ConditionsResult();

		// Sets the header for the month shown on open; later month changes rewrite it through
		// onCalendarMonthChanged.
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年 - MM月", Locale.getDefault());
		today.setText(sdf.format(new Date(time)));
		if (getArguments() != null) {
			String time_str = getArguments().getString("limit_time");
			double d = OtherUtils.strTodouble(time_str);
			// The cast drops any fraction, so "1700000000.9" becomes 1700000000.
			limit_time = (long) d;
			time_str = TimeUtil.getStrToDate(limit_time * 1000);
			calendar.setCalendarDayBgColor(time_str, R.drawable.bg_day_selected);
		}
	}

	@Override
	public void onCalendarMonthChanged(int year, int month) {
		today.setText(year + "年 - " + month + "月");
	}

	@Override
	public void onCalendarItemClick(int row, int col, String dateFormat) {
		// Tapping the day that is already highlighted deselects it and empties key and value, so
		// the next confirm is rejected with the "choose a date" toast.
		if (calendar.hasColored(dateFormat)) {
			calendar.clearAll();
			result.key = "";
			result.value = "";
		} else {
			calendar.clearAll();
			calendar.setCalendarDayBgColor(dateFormat, R.drawable.bg_day_selected);
			String[] data = dateFormat.split("-");
			// Only a date string that splits into three parts on "-" updates select_time and the
			// result; otherwise the day is highlighted but the result keeps its earlier values.
			if (data.length == 3) {
				select_time = TimeUtil.dateToTimeStamp(dateFormat, "yyyy-MM-dd");
				result.key = String.valueOf(select_time);
				result.value = data[0] + "年"+ data[1] +"月" + data[2]+"日";
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.right_tv) {
			if (TextUtils.isEmpty(result.key) || TextUtils.isEmpty(result.value)) {
				ExceptionHandler.toastException(mContext, "请选择日期");
				return;
			}
			// The confirm check uses the current time in seconds, so any selected day whose
			// timestamp is before now is refused.
			limit_time = System.currentTimeMillis() / 1000;
			if (limit_time > 0 && select_time < limit_time) {
				ExceptionHandler.toastException(mContext, "请选择当前日期后的时间");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("result", result);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}

		super.onClick(v);
	}
}
