package com.lorrilio.calc;

import java.math.BigDecimal;

/**
 * 四则运算表达式求值，支持括号和负号
 */
public class Caculator {

	private String exp;
	private int pos;

	/**
	 * 只保留数字、小数点、+-×÷和括号，全角和中文运算符换成半角，%作为/100
	 */
	public String strFilter(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			switch (c) {
			case '×':
				sb.append('*');
				break;
			case '÷':
				sb.append('/');
				break;
			case '（':
				sb.append('(');
				break;
			case '）':
				sb.append(')');
				break;
			case '＋':
				sb.append('+');
				break;
			case '－':
				sb.append('-');
				break;
			case '%':
				sb.append("/100");
				break;
			default:
				if ((c >= '0' && c <= '9') || "+-*/().".indexOf(c) >= 0) {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * 求值，结果为数字字符串；表达式有误时返回""
	 */
	public String caculateFromString(String str) {
		exp = strFilter(str);
		pos = 0;
		try {
			double value = expression();
			if (pos != exp.length() || Double.isNaN(value) || Double.isInfinite(value)) {
				return "";
			}
			return BigDecimal.valueOf(value).setScale(10, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
					.toPlainString();
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private double expression() {
		double value = term();
		while (pos < exp.length()) {
			char c = exp.charAt(pos);
			if (c == '+') {
				pos++;
				value += term();
			} else if (c == '-') {
				pos++;
				value -= term();
			} else {
				break;
			}
		}
		return value;
	}

	private double term() {
		double value = factor();
		while (pos < exp.length()) {
			char c = exp.charAt(pos);
			if (c == '*') {
				pos++;
				value *= factor();
			} else if (c == '/') {
				pos++;
				value /= factor();
			} else {
				break;
			}
		}
		return value;
	}

	private double factor() {
		if (pos >= exp.length()) {
			throw new IllegalArgumentException("unexpected end");
		}
		char c = exp.charAt(pos);
		if (c == '-' || c == '+') {
			pos++;
			double value = factor();
			return c == '-' ? -value : value;
		}
		if (c == '(') {
			pos++;
			double value = expression();
			if (pos >= exp.length() || exp.charAt(pos) != ')') {
				throw new IllegalArgumentException("missing )");
			}
			pos++;
			return value;
		}
		int start = pos;
		while (pos < exp.length() && (Character.isDigit(exp.charAt(pos)) || exp.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException("number expected");
		}
		return Double.parseDouble(exp.substring(start, pos));
	}
}
