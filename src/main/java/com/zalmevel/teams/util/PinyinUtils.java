package com.zalmevel.teams.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Full pinyin of a text: each Chinese character spelled in lower-case Latin letters without tones
 * or spaces; other characters stay as they are.
 */
public class PinyinUtils {

	private static Transliterator sTransliterator;

	public static String getPingYin(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			if (sTransliterator == null) {
				sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
					sb.append(sTransliterator.transliterate(String.valueOf(c)).replace(" ", "")
							.toLowerCase(Locale.ENGLISH));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.w("PinyinUtils", "getPingYin: " + e.getMessage());
			return text;
		}
	}
}
