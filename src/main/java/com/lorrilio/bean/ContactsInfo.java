/*
 * Serializable contact holding name, phone, key and a selection flag, with the name's first-spell
 * string computed on demand and cached in pinyin.
 */
package com.lorrilio.bean;

import android.text.TextUtils;

import com.lorrilio.view.utils.Cn2Spell;

import java.io.Serializable;

public class ContactsInfo implements Serializable {

	private static final long serialVersionUID = 4998156781945754718L;

	public String name;

	public String phone;

	public String headpic;

	public String key;

	public String pinyin;

	public boolean isSelect;

	public ContactsInfo(String name, String phone, String key,
						boolean isSelect) {
		super();
		this.name = name;
		this.phone = phone;
		this.key = key;
		this.isSelect = isSelect;
	}

	/**
	 * Calls Cn2Spell.getFirstSpell(name) only while pinyin is null or empty, then returns the
	 * cached value, so changing name afterwards does not refresh it.
	 */
	public String getFirstSpell() {
		if (TextUtils.isEmpty(pinyin)) {
			pinyin = Cn2Spell.getFirstSpell(name);
		}
		return pinyin;
	}

}
