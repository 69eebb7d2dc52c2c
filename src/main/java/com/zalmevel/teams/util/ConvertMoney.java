package com.zalmevel.teams.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount written in Chinese capital numerals (as on cheques), e.g. 1234.5 gives
 * "壹仟贰佰叁拾肆元伍角整". Text that is no number gives "".
 */
public class ConvertMoney {

	private static final String[] DIGITS = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
	private static final String[] UNITS = { "", "拾", "佰", "仟" };
	private static final String[] SECTIONS = { "", "万", "亿", "万亿" };

	public static String getResultStr(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(value.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (amount.signum() < 0) {
			sb.append("负");
			amount = amount.negate();
		}
		amount = amount.setScale(2, RoundingMode.HALF_UP);
		long yuan = amount.longValue();
		int cents = amount.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
		int jiao = cents / 10;
		int fen = cents % 10;
		if (yuan > 0) {
			sb.append(integerPart(yuan)).append("元");
		}
		if (jiao == 0 && fen == 0) {
			if (yuan == 0) {
				sb.append("零元");
			}
			sb.append("整");
		} else {
			if (jiao > 0) {
				sb.append(DIGITS[jiao]).append("角");
			} else if (yuan > 0) {
				sb.append("零");
			}
			if (fen > 0) {
				sb.append(DIGITS[fen]).append("分");
			} else {
				sb.append("整");
			}
		}
		return sb.toString();
	}

	private static String integerPart(long number) {
		StringBuilder result = new StringBuilder();
		int section = 0;
		boolean needZero = false;
		while (number > 0) {
			int part = (int) (number % 10000);
			if (part != 0) {
				String text = sectionText(part) + SECTIONS[section];
				if (needZero) {
					text = text + "零";
				}
				result.insert(0, text);
				needZero = part < 1000;
			} else if (result.length() > 0) {
				needZero = true;
			}
			number /= 10000;
			section++;
		}
		String text = result.toString();
		if (text.startsWith("零")) {
			text = text.substring(1);
		}
		return text.endsWith("零") ? text.substring(0, text.length() - 1) : text;
	}

	private static String sectionText(int part) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 3; i >= 0; i--) {
			int d = (int) (part / Math.pow(10, i)) % 10;
			if (d == 0) {
				zero = sb.length() > 0;
			} else {
				if (zero) {
					sb.append("零");
					zero = false;
				}
				sb.append(DIGITS[d]).append(UNITS[i]);
			}
		}
		return sb.toString();
	}
}
