/*
 * Formats and parses times with SimpleDateFormat in the China locale, building a new formatter on
 * each call. getTimeState labels a millisecond time relative to local midnight.
 */
package com.lorrilio.view.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，服务器的时间以秒为单位
 */
public class TimeUtil {

	public static String getCurrentTime(String format) {
		return getTimesIntToStr(System.currentTimeMillis(), format);
	}

	public static String getTimesIntToStr(long millis, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
	}

	public static String getStrToDate(long millis) {
		return getTimesIntToStr(millis, "yyyy-MM-dd");
	}

	/**
	 * @return 秒
	 */
	public static long dateToTimeStamp(String date, String format) {
		try {
			// parse yields milliseconds, which are divided by 1000 to give seconds; unparsable
			// input or a bad pattern returns 0.
			return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 今天、昨天显示时分，更早显示日期
	 */
	public static String getTimeState(long millis) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// start is today at 00:00:00.000 local time, and anything in the 24 hours before it counts
		// as yesterday; for example, 23:30 the previous evening shows as 昨天 23:30.
		long start = today.getTimeInMillis();
		if (millis >= start) {
			return "今天 " + getTimesIntToStr(millis, "HH:mm");
		} else if (millis >= start - 24 * 3600 * 1000L) {
			return "昨天 " + getTimesIntToStr(millis, "HH:mm");
		}
		return getTimesIntToStr(millis, "yyyy-MM-dd");
	}
}
