/*
 * Helpers for lists, maps, number parsing and formatting, text input, phone and SMS intents, the
 * soft keyboard and the app version. The parse helpers return 0 rather than throw, and the list
 * and map helpers treat null as empty.
 */
package com.lorrilio.view.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorrilio.view.App;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 常用工具方法
 */
public class OtherUtils {

	public static int listSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isMapEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static int strToInt(String str) {
		try {
			// Null or non-integer text falls back to the double parse cut toward zero, e.g. "3.9"
			// gives 3; unparseable text gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return (int) strTodouble(str);
		}
	}

	public static long strToLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			// Null, blank or decimal text such as "3.5" gives 0.
			return 0;
		}
	}

	public static double strTodouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 去掉末尾无用的0
	 */
	public static String doubleToStr(double d) {
		// E.g. 2.50 gives "2.5" and 3.0 gives "3"; DecimalFormat rounds half-even by default.
		return new DecimalFormat("0.##").format(d);
	}

	/**
	 * 保留两位小数
	 */
	public static String doubleTwString(double d) {
		return new DecimalFormat("0.00").format(d);
	}

	public static double doubleTwDecimal(double d) {
		// E.g. 3.14159 becomes 314.159, rounds to 314, then gives 3.14.
		return Math.round(d * 100) / 100.0;
	}

	public static int doubleToInt(double d) {
		return (int) Math.round(d);
	}

	public static String doubleToIntStr(double d) {
		return String.valueOf(doubleToInt(d));
	}

	/**
	 * 千分位格式
	 */
	public static String intToMoneyFormat(long money) {
		// E.g. 1234567 gives "1,234,567".
		return new DecimalFormat("#,##0").format(money);
	}

	/**
	 * 取输入框中的数字部分，如"300000(3成)"取"300000"
	 */
	public static String getEditNumber(EditText et) {
		String text = et.getText().toString();
		int end = 0;
		// Reading stops at the first character that is not a digit or '.', so text that starts
		// with a space or letter gives "".
		while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
			end++;
		}
		return text.substring(0, end);
	}

	public static ArrayList<String> strblockToList(String[] block) {
		return new ArrayList<String>(Arrays.asList(block));
	}

	public static String replace(String src, String target, String replacement) {
		return src.replace(target, replacement);
	}

	/**
	 * 括号匹配：多出")"返回-1，否则返回未闭合的"("个数
	 */
	public static int bracketsMachCount(String str) {
		int open = 0;
		for (char c : str.toCharArray()) {
			if (c == '(') {
				open++;
			} else if (c == ')' && --open < 0) {
				return -1;
			}
		}
		return open;
	}

	public static String formatResult(String value, String format) {
		try {
			// The format must take one floating-point argument, such as "%.2f"; a non-numeric
			// value or a mismatched format gives "".
			return String.format(format, Double.parseDouble(value));
		} catch (Exception e) {
			return "";
		}
	}

	public static void sort(Object[] array) {
		Arrays.sort(array);
	}

	public static void closeSoftKey(Activity activity) {
		// Does nothing when no view has focus.
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public static void callPhone(Context context, String phone) {
		// ACTION_CALL dials directly and needs the CALL_PHONE permission; the new-task flag lets a
		// non-activity context start it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 发短信，多个号码以";"分隔
	 */
	public static void sendMessage(Context context, String phones, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
		intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getVersion() {
		try {
			App app = App.getInstance();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			// Any lookup failure gives "".
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
