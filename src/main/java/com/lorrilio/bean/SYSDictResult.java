/*
 * Holds a dictionary sent by the server, keyed by project code, and answers lookups against the
 * entry for the project code that App currently reports. Every getter starts from getSysDict, so
 * results follow the current project code and come back empty or null when info has no entry for
 * it. Flat code-to-label tables (SysInfo) are reached by category key through toSysInfo. Nested
 * field profiles are read by getProDictValue, and calculator text by getCalContent. The text
 * getters return an empty string where a level is missing, while getSysInfo and getSysInfoValues
 * return null.
 */
package com.lorrilio.bean;

import android.text.TextUtils;

import com.lorrilio.view.App;
import com.lorrilio.view.utils.OtherUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SYSDictResult {
	public class ValueInfo implements Serializable {

		private static final long serialVersionUID = 1505598893913143283L;
		public String name;// 名称
		public String del;// 是否可删除

	}

	public class SysInfo {
		public String type;// SYS_TYPE
		public String name;
		/**
		 * Maps a stored code to its display label; getSysInfoValue reads single entries from it.
		 */
		public HashMap<String, String> value;

	}

	public class PersonalProfile implements Serializable {
		private static final long serialVersionUID = 2014435221736612436L;
		public String cts_name;// 名称
		public String must;
		public String code;// 类别编码
		public String name; // 类别名称
		public String type;// 类型 0 直接填写 1选择 2选择地区
		public String del; // 是否可删除
		public String edit;// 是否可编辑
		/**
		 * getProDictValue reads this as code to inner map, and takes the inner map's "name" entry
		 * as the label.
		 */
		public HashMap<String, HashMap<String, ?>> value;// 属性值

	}

	public HashMap<String, SYSDict> info;

	/**
	 * Picks the dictionary for the project code App reports at call time; returns null when info
	 * is null or has no entry for that code.
	 */
	public SYSDict getSysDict() {
		if (info == null) {
			return null;
		}
		String pro_code = App.getInstance().getProCode();
		return info.get(pro_code);
	}

	public class SYSDict {
		// 系统基础字典
		public SysInfo pay_type;// 款项类型
		public SysInfo tran_type;// 交易类型
		public SysInfo house_str;// 房屋结构
		public SysInfo house_state; // 房屋状态
		public SysInfo user_type;
		public SysInfo state;
		public SysInfo send_flag;
		public SysInfo send_type;
		public SysInfo seeflag;
		public SysInfo dis_cons;
		public SysInfo dis_state;
		public SysInfo comm_effect;
		public SysInfo comm_type;
		public SysInfo house_haggle;
		public SysInfo house_decor;
		public SysInfo house_face;
		public SysInfo bank_rates;
		public SysInfo dis_type;
		public SysInfo msg_type;
		public SysInfo plans_type;
		public SysInfo notify_type;
		public SysInfo notify_state;
		public SysInfo add_tran_type;
		public SysInfo finsh_effect;
		public SysInfo modify_house_state;
		public SysInfo file_list;
		public SysInfo finsh_state;
		public SysInfo bank_list;
		public SysInfo comm_class;
		public HashMap<String, String> cal_content;// 计算器说明数据
		/**
		 * Shape is a list of maps, each key holding a list of maps from field code to
		 * PersonalProfile; getProDictValue walks exactly these three levels.
		 */
		public ArrayList<HashMap<String, ArrayList<HashMap<String, PersonalProfile>>>> pro_dict_new;// 属性

		/**
		 * Only thirteen categories resolve here. Any other key returns null, including names of
		 * fields this class does have such as user_type or comm_class, and null itself.
		 */
		public SysInfo toSysInfo(String fristKey) {
			if (TextUtils.equals(fristKey, "house_str")) {
				return house_str;
			} else if (TextUtils.equals(fristKey, "house_state")) {
				return house_state;
			} else if (TextUtils.equals(fristKey, "tran_type")) {
				return tran_type;
			} else if (TextUtils.equals(fristKey, "pay_type")) {
				return pay_type;
			} else if (TextUtils.equals(fristKey, "bank_rates")) {
				return bank_rates;
			} else if (TextUtils.equals(fristKey, "house_face")) {
				return house_face;
			} else if (TextUtils.equals(fristKey, "house_decor")) {
				return house_decor;
			} else if (TextUtils.equals(fristKey, "house_haggle")) {
				return house_haggle;
			} else if (TextUtils.equals(fristKey, "notify_type")) {
				return notify_type;
			} else if (TextUtils.equals(fristKey, "add_tran_type")) {
				return add_tran_type;
			} else if (TextUtils.equals(fristKey, "modify_house_state")) {
				return modify_house_state;
			} else if (TextUtils.equals(fristKey, "file_list")) {
				return file_list;
			} else if (TextUtils.equals(fristKey, "bank_list")) {
				return bank_list;
			}

			return null;
		}

	}

	public SysInfo getSysInfo(String fristKey) {
		SYSDict sysDict = getSysDict();
		if (sysDict == null) {
			return null;
		}
		return sysDict.toSysInfo(fristKey);

	}

	// 获取字典value
	public String getSysInfoValue(String fristKey, String valueKey) {
		// Returns "" for an unknown category, a null or empty table, an absent code or an empty
		// label, so the caller never receives null from this method.
		SysInfo sysInfo = getSysInfo(fristKey);
		if (sysInfo == null) {
			return "";
		}
		if (sysInfo.value == null || sysInfo.value.size() == 0) {
			return "";
		}
		String value = sysInfo.value.get(valueKey);
		return TextUtils.isEmpty(value) ? "" : value;
	}

	// 获取配置信息
	@SuppressWarnings("rawtypes")
	public String getProDictValue(String fristKey, String valueKey) {
		SYSDict sysDict = getSysDict();
		if (sysDict == null) {
			return "";
		}
		int size = OtherUtils.listSize(sysDict.pro_dict_new);
		if (size == 0) {
			return "";
		}
		String value = "";
		for (int i = 0; i < size; i++) {
			HashMap<String, ArrayList<HashMap<String, PersonalProfile>>> firstInfo = sysDict.pro_dict_new
					.get(i);
			if (OtherUtils.isMapEmpty(firstInfo)) {
				continue;
			}
			// Only the list under the first key in HashMap iteration order is read; further keys
			// in the same outer map are ignored, and with several keys which one is read depends
			// on HashMap order.
			ArrayList<HashMap<String, PersonalProfile>> second = firstInfo
					.get(firstInfo.keySet().toArray()[0]);
			if (OtherUtils.listSize(second) == 0) {
				continue;
			}
			for (int j = 0; j < second.size(); j++) {
				HashMap<String, PersonalProfile> thiredInfo = second.get(j);
				if (OtherUtils.isMapEmpty(thiredInfo)) {
					continue;
				}

				// The map must contain fristKey, and the profile used is the one under it.
				if (!thiredInfo.containsKey(fristKey)) {
					continue;
				}

				// The first inner map holding fristKey decides the result: a missing profile or a
				// missing code there returns "" without searching later maps or later list
				// entries.
				PersonalProfile firstValue = thiredInfo.get(fristKey);
				if (firstValue == null || OtherUtils.isMapEmpty(firstValue.value)) {
					return "";
				}
				HashMap secondValue = firstValue.value.get(valueKey);
				if (OtherUtils.isMapEmpty(secondValue)) {
					return "";
				}

				// The label is the "name" entry of the code's inner map; for example, valueKey "1"
				// with value {"1": {"name": X}} yields X.
				value = secondValue.get("name").toString();
				value = TextUtils.isEmpty(value) ? "" : value;
				return  value;
			}
		}

		// Reached only when no inner map contained fristKey, so value is still "" here.
		return value;
	}

	// 获取计算器说明
	public String getCalContent(String valueKey) {
		SYSDict sysDict = getSysDict();
		if (sysDict == null) {
			return "";
		}
		if (sysDict.cal_content == null || sysDict.cal_content.size() == 0) {
			return "";
		}
		// Unlike the checks above, an absent valueKey yields null here rather than "".
		return sysDict.cal_content.get(valueKey);
	}

	public HashMap<String, String> getSysInfoValues(String fristKey) {
		SysInfo sysInfo = getSysInfo(fristKey);
		if (sysInfo == null) {
			return null;
		}
		// Hands back the dictionary's own map object, so changes made by the caller show up in
		// later lookups through getSysInfoValue.
		return sysInfo.value;
	}
}
