/*
 * Sets a TextView to the dictionary name that CustomerUtil.getSysVale looks up for a key pair.
 */
package com.lorrilio.view.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 控件显示字典值
 */
public class ViewUtils {

	/**
	 * 显示字典fristKey下valueKey的名称
	 */
	public static void upViewData(Context context, TextView tv, String valueKey, String fristKey) {
		tv.setText(CustomerUtil.getSysVale(context, fristKey, valueKey));
	}
}
