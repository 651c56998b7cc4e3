/*
 * Single-date picker on a CalendarView that returns the chosen day to the caller. The arguments
 * give type (1 for a start date, 2 for an end date), an optional limit_time in yyyyMMdd form and
 * an optional cur_time to highlight. Tapping a day selects it, or clears it if it is already
 * highlighted, and keeps result in step. The 选择 button checks result against limit_time and
 * returns it under "result".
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
import com.lorrilio.view.widget.CalendarView;
import com.norlanix.sale.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择界面
 */
public class DateSelectFrg extends BaseFrg implements CalendarView.OnCalendarItemClickListener,CalendarView.OnCalendarMonthChangedListener {
	private TextView today;//今天
    private CalendarView calendar;
    //1:选择开始时间,2:选择结束时间
    private int type;
    private String limit_time;//t1-时间：返回的选择日期的时间要小于t1；t2-时间：返回的选择日期的时间要大于t2
	/**
	 * key holds the picked day as yyyyMMdd digits and value holds the same day as a 年月日 label.
	 */
	private ConditionsResult result;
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
		if(getArguments() != null){
			type = getArguments().getInt("type");
			limit_time = getArguments().getString("limit_time");
			String curTime = getArguments().getString("cur_time");
			initTitleBar(true, "选择时间", "选择");
			today = (TextView) this.findViewById(R.id.today);
			calendar = (CalendarView) this.findViewById(R.id.calendar);
			calendar.setOnCalendarMonthChangedListener(this);
			calendar.setOnCalendarItemClickListener(this);
			result = new ConditionsResult();
			long time = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年 - MM月", Locale.getDefault());
			today.setText(sdf.format(new Date(time)));
			// cur_time must have at least eight characters in yyyyMMdd order. Its digits are
			// regrouped into the year-month-day string the calendar uses for its cells. Only the
			// highlight is set, and result is not filled from it.
			if (!TextUtils.isEmpty(curTime)) {
				String year = curTime.substring(0, 4);
				String month = curTime.substring(4, 6);
				String day = curTime.substring(6, 8);
				calendar.setCalendarDayBgColor(year + "-" + month + "-" + day, R.drawable.bg_day_selected);
			}
		}
	}

	@Override
	public void onCalendarMonthChanged(int year, int month) {
		today.setText(year+"年 - " + month + "月");
	}

	@Override
	public void onCalendarItemClick(int row, int col, String dateFormat) {
		// hasColored is true for the highlighted day, so a second tap on it deselects. Any other
		// tap first clears the old highlight, which leaves at most one day marked.
		if (calendar.hasColored(dateFormat)) {
			calendar.clearAll();
			result.key = "";
			result.value = "";
		} else {
			calendar.clearAll();
			calendar.setCalendarDayBgColor(dateFormat,R.drawable.bg_day_selected);
			String []data = dateFormat.split("-");
			if(data.length == 3){
				// key is the three parts joined together, so the numeric comparison on confirm
				// follows calendar order only when month and day come zero-padded.
				result.key = data[0]+data[1]+data[2];
				result.value = data[0]+"年"+data[1]+"月"+data[2]+"日";
			}
		}
	
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// On confirm a missing pick is normalised to empty key and value, so the caller gets empty
		// strings rather than null fields.
		if(id == R.id.right_tv){
			//需要对日期进行限制
			if(TextUtils.isEmpty(result.key)||TextUtils.isEmpty(result.value)){
				//未选择数据
				result.key = "";
				result.value = "";
			}
			// Both checks compare the yyyyMMdd strings as numbers. For a start date (type 1) a day
			// later than limit_time is refused, and for an end date (type 2) an earlier one is.
			// The limit day itself passes either way, and nothing is checked when the limit or the
			// pick is empty.
			if(type == 1){
				if(!TextUtils.isEmpty(limit_time)&&!TextUtils.isEmpty(result.key)){
					double limit = OtherUtils.strTodouble(limit_time);
					double chosen = OtherUtils.strTodouble(result.key);
					if (chosen > limit) {
						ExceptionHandler.toastException(mContext, "请选择结束时间前的日期");
						return;
					}
				}
			}else if(type == 2){
				if(!TextUtils.isEmpty(limit_time)&&!TextUtils.isEmpty(result.key)){
					double limit = OtherUtils.strTodouble(limit_time);
					double chosen = OtherUtils.strTodouble(result.key);
					if (chosen < limit) {
						ExceptionHandler.toastException(mContext, "请选择开始时间后的日期");
						return;
					}
				}
			}
			Intent intent = new Intent();          
			intent.putExtra("result", result);
			this.getActivity().setResult(Activity.RESULT_OK, intent);
			this.getActivity().finish();
		}
		super.onClick(v);
	}
}
