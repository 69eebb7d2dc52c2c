package com.zalmevel.app.imkit.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

/**
 * Marks the search key in the names of search results, in the primary colour.
 */
public class RenderSearchKeyUtils {

    /**
     * Shows the name with the key marked: where the name holds the key (case ignored), that part;
     * where only the name's pinyin holds it, the whole name; else the plain name.
     */
    public static void renderNameWithSearchKey(Context context, TextView textView, String name, String pinyin, String key) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            textView.setText(name);
            return;
        }
        SpannableString text = new SpannableString(name);
        int color = ImThemeUtils.getPrimaryColor(context);
        int index = name.toLowerCase(Locale.ROOT).indexOf(key.toLowerCase(Locale.ROOT));
        if (index >= 0) {
            text.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pinyin != null && pinyin.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
            text.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
