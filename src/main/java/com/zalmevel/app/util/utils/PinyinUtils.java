package com.zalmevel.app.util.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The pinyin of a Chinese text (lower case, no tones, no spaces), for searching names by pinyin.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    public static synchronized String getPingYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
