/*
 * Wraps a string map of customer fields and reads entries as text, Integer or long. getValue turns
 * an empty map, an absent key or the literal text "null" into "", and the numeric getters parse
 * that text.
 */
package com.lorrilio.bean;

import android.text.TextUtils;

import com.lorrilio.view.utils.OtherUtils;

import java.io.Serializable;
import java.util.HashMap;

public class UserDetail implements Serializable {

	private static final long serialVersionUID = -8126390715599722519L;
	public HashMap<String, String> info;

	public String getValue(String code) {
		if (OtherUtils.isMapEmpty(info)) {
			return "";
		}
		Object rawValue = info.get(code);
		String value = "";
		if (rawValue == null) {
			value = "";
		} else if (rawValue instanceof Double) {
			value = OtherUtils.doubleToStr(OtherUtils.strTodouble(String
					.valueOf(rawValue)));
		} else {
			value = String.valueOf(rawValue);
		}
		return (value == null || value.equals("null")) ? ""
				: value;
	}

	public Integer getIntValue(String code) {
		String value = getValue(code);
		return OtherUtils.strToInt(value);
	}

	public long getLongValue(String code) {
		String value = getValue(code);
		long d = 0;
		if (!TextUtils.isEmpty(value)) {
			try {
				// Empty or unparsable text gives 0; for example "12.5" throws inside parseLong, is
				// caught, and 0 is returned.
				d = Long.parseLong(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}
}
