/*
 * Looks up display names in the SYSDictResult held by UpdateSysDict, trying the system dictionary
 * first and the project attribute dictionary second. The option-list methods append sorted keys
 * and their names to caller lists in parallel, so index i of keys matches index i of values. Fixed
 * mappings for approval state, approval type and age avatars sit alongside.
 */
package com.lorrilio.view.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.bean.SYSDictResult;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 字典取值：先查系统字典(toSysInfo的键)，再查项目属性(pro_dict_new)
 */
public class CustomerUtil {

	/**
	 * 字典键对应的名称，没有时为""
	 */
	public static String getSysVale(Context context, String key, String value) {
		SYSDictResult result = UpdateSysDict.getInstance().getSysDict(context);
		// An empty value returns "" before any lookup.
		if (result == null || TextUtils.isEmpty(value)) {
			return "";
		}
		// Once the key is found in the system dictionary, the project dictionary is never
		// consulted, even if the value is missing there.
		if (result.getSysInfo(key) != null) {
			return result.getSysInfoValue(key, value);
		}
		return result.getProDictValue(key, value);
	}

	/**
	 * 项目属性key的全部选项，按键排序填入values/keys
	 */
	public static void getSysValue(Context context, ArrayList<String> values, ArrayList<String> keys, String key) {
		SYSDictResult result = UpdateSysDict.getInstance().getSysDict(context);
		// The lists stay untouched when there is no dictionary.
		if (result == null || result.getSysDict() == null || result.getSysDict().pro_dict_new == null) {
			return;
		}
		// Walks a list of maps, each holding lists of maps from attribute key to profile.
		for (HashMap<String, ArrayList<HashMap<String, SYSDictResult.PersonalProfile>>> first : result
				.getSysDict().pro_dict_new) {
			if (first == null) {
				continue;
			}
			for (ArrayList<HashMap<String, SYSDictResult.PersonalProfile>> second : first.values()) {
				if (second == null) {
					continue;
				}
				for (HashMap<String, SYSDictResult.PersonalProfile> third : second) {
					// The first map holding the key wins, and the return below ignores any later
					// matches.
					if (third != null && third.get(key) != null && third.get(key).value != null) {
						HashMap<String, String> names = new HashMap<String, String>();
						for (Map.Entry<String, HashMap<String, ?>> e : third.get(key).value.entrySet()) {
							// Options with no name are kept with "".
							Object name = e.getValue() == null ? null : e.getValue().get("name");
							names.put(e.getKey(), name == null ? "" : name.toString());
						}
						fill(names, values, keys);
						return;
					}
				}
			}
		}
	}

	/**
	 * 系统字典或项目属性key的全部选项
	 */
	public static void getSysValueAll(Context context, ArrayList<String> values, ArrayList<String> keys, String key) {
		SYSDictResult result = UpdateSysDict.getInstance().getSysDict(context);
		if (result == null) {
			return;
		}
		// Non-null system options take precedence over the project attributes.
		HashMap<String, String> names = result.getSysInfoValues(key);
		if (names != null) {
			fill(names, values, keys);
		} else {
			getSysValue(context, values, keys, key);
		}
	}

	private static void fill(HashMap<String, String> names, ArrayList<String> values, ArrayList<String> keys) {
		ArrayList<String> sorted = new ArrayList<String>(names.keySet());
		Collections.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Keys sort by numeric value and then as strings; non-numeric keys parse as 0, so
				// "10", "2", "a" sort as "a", "2", "10".
				long x = OtherUtils.strToLong(a), y = OtherUtils.strToLong(b);
				return x != y ? Long.compare(x, y) : a.compareTo(b);
			}
		});
		// Appends without clearing, so the caller must pass empty lists for a fresh result.
		for (String k : sorted) {
			keys.add(k);
			values.add(names.get(k));
		}
	}

	/**
	 * 维修基金公式，不会为null
	 */
	public static String getCalculatorStr(Context context, String house_class) {
		SYSDictResult result = UpdateSysDict.getInstance().getSysDict(context);
		// A missing dictionary or formula gives "".
		String content = result == null ? null : result.getCalContent(house_class);
		return content == null ? "" : content;
	}

	/**
	 * 审批状态
	 */
	public static String getSPState(String sp_state) {
		if (TextUtils.equals(sp_state, "0")) {
			return "待审批";
		} else if (TextUtils.equals(sp_state, "1")) {
			return "审批通过";
		} else if (TextUtils.equals(sp_state, "2")) {
			return "审批未通过";
		}
		return "";
	}

	/**
	 * 审批记录的交易类型
	 */
	public static String getCheckState(String type) {
		String[] types = { "认购", "签约", "更名", "换房", "退房", "延期" };
		int i = OtherUtils.strToInt(type);
		// Types 1 to 6 select an entry and add the approval suffix; 0, 7 or non-numeric text give
		// "".
		return i >= 1 && i <= types.length ? types[i - 1] + "审批" : "";
	}

	/**
	 * 性别(1男 2女)加年龄段(1825、2530、3040、4050、50以上)对应的头像
	 */
	public static int getAgeResId(String sexAge) {
		String[] ages = { "1825", "2530", "3040", "4050", "50" };
		int[] man = { R.drawable.icon_man_1825_head, R.drawable.icon_man_2530_head, R.drawable.icon_man_3040_head,
				R.drawable.icon_man_4050_head, R.drawable.icon_man_50over_head };
		int[] female = { R.drawable.icon_female_1825_head, R.drawable.icon_female_2530_head,
				R.drawable.icon_female_3040_head, R.drawable.icon_female_4050_head,
				R.drawable.icon_female_50over_head };
		// The first character is the sex and the rest begins with an age code, e.g. "23040" picks
		// female[2]. Any first character other than "2" counts as male, and null or a single
		// character gives the default icon.
		for (int i = 0; sexAge != null && sexAge.length() > 1 && i < ages.length; i++) {
			if (sexAge.substring(1).startsWith(ages[i])) {
				return sexAge.startsWith("2") ? female[i] : man[i];
			}
		}
		return R.drawable.icon_contact_default;
	}
}
