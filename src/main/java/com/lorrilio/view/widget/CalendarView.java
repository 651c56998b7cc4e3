/*
 * Builds its whole layout in code as vertical rows: a bar with 上月/下月, a weekday header and a 6×7
 * grid of TextViews. The month field always sits on day 1, and fill() redraws all 42 cells from it
 * after each navigation and each change to the colored map. Clicks on in-month days go to the item
 * listener with the cell's row, column and tag; navigation clicks go to the month listener.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.view.utils.TimeUtil;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A month grid (6 rows of 7 days, Sunday first) with 上月/下月. Each day cell is tagged with its
 * date as "yyyy-MM-dd"; coloured days keep their background across months.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

	public interface OnCalendarItemClickListener {
		void onCalendarItemClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarMonthChangedListener {
		void onCalendarMonthChanged(int year, int month);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Kept on day 1 of the shown month; fill() relies on that to find the Sunday that starts the
	 * first row.
	 */
	private final Calendar month = Calendar.getInstance();
	/**
	 * Background resources keyed by "yyyy-MM-dd" strings, the same form fill() uses for cell tags,
	 * so a coloured date shows whenever its month is displayed.
	 */
	private final HashMap<String, Integer> colored = new HashMap<String, Integer>();
	private final TextView[][] cells = new TextView[6][7];
	private TextView prev;
	private TextView next;
	private OnCalendarItemClickListener itemListener;
	private OnCalendarMonthChangedListener monthListener;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);
		LinearLayout bar = row();
		prev = cell(bar, "上月");
		next = cell(bar, "下月");
		LinearLayout week = row();
		for (String w : WEEK) {
			// Clears the listener that cell() set, so the weekday labels do not reach onClick.
			cell(week, w).setOnClickListener(null);
		}
		for (int r = 0; r < 6; r++) {
			LinearLayout line = row();
			for (int c = 0; c < 7; c++) {
				cells[r][c] = cell(line, "");
			}
		}
		fill();
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView cell(LinearLayout row, String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setText(text);
		tv.setOnClickListener(this);
		row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	private void fill() {
		Calendar day = (Calendar) month.clone();
		// Steps back to the Sunday on or before day 1. If the 1st is a Wednesday (DAY_OF_WEEK 4),
		// it moves 1 - 4 = -3 days. At most 6 + 31 = 37 days are needed, so 42 cells always cover
		// the month.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				String key = TimeUtil.getStrToDate(day.getTimeInMillis());
				boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
				TextView tv = cells[r][c];
				tv.setTag(key);
				tv.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
				// Days of neighbouring months are blank, disabled and uncoloured, but they still
				// carry a date tag.
				tv.setEnabled(inMonth);
				Integer bg = colored.get(key);
				tv.setBackgroundResource(inMonth && bg != null ? bg : 0);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == prev || v == next) {
			month.add(Calendar.MONTH, v == prev ? -1 : 1);
			fill();
			if (monthListener != null) {
				// Calendar.MONTH is 0-based, so listeners receive 1 to 12.
				monthListener.onCalendarMonthChanged(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
			}
			return;
		}
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				if (cells[r][c] == v && v.isEnabled() && itemListener != null) {
					itemListener.onCalendarItemClick(r, c, (String) v.getTag());
				}
			}
		}
	}

	public void setOnCalendarItemClickListener(OnCalendarItemClickListener listener) {
		itemListener = listener;
	}

	public void setOnCalendarMonthChangedListener(OnCalendarMonthChangedListener listener) {
		monthListener = listener;
	}

	/** colours the day given as "yyyy-MM-dd" */
	public void setCalendarDayBgColor(String date, int resId) {
		colored.put(date, resId);
		fill();
	}

	public boolean hasColored(String date) {
		return colored.containsKey(date);
	}

	public void clearAll() {
		colored.clear();
		fill();
	}
}
