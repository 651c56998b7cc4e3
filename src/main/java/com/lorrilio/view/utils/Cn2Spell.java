/*
 * Turns Chinese text into lowercase pinyin initials with pinyin4j, giving one output character for
 * each input character, apart from trimmed edge spaces.
 */
package com.lorrilio.view.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class Cn2Spell {

	/**
	 * 每个字拼音的首字母，如"张晓明"为"zxm"；非汉字原样保留
	 */
	public static String getFirstSpell(String chinese) {
		if (chinese == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		// Characters with several readings use the first one pinyin4j returns.
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
				sb.append(pinyin[0].charAt(0));
			} else {
				// Characters without pinyin are kept in lowercase, e.g. "A张" gives "az".
				sb.append(Character.toLowerCase(c));
			}
		}
		// trim removes leading and trailing spaces, so the result can be shorter than the input.
		return sb.toString().trim();
	}
}
