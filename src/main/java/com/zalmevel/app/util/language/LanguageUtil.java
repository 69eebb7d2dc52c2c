package com.zalmevel.app.util.language;

import android.content.Context;

import java.util.HashMap;

/**
 * Texts of the multi-language label set, looked up by label id: a label the set holds is shown in
 * the user's language, any other falls back to the default text that the caller gives.
 */
public class LanguageUtil {

    private static final HashMap<String, String> sLabels = new HashMap<>();

    public static String getTextFromId(String labelId, String defaultText) {
        synchronized (sLabels) {
            String text = sLabels.get(labelId);
            return text != null ? text : defaultText;
        }
    }

    public static String getTextFromId(Context context, String labelId, String defaultText) {
        return getTextFromId(labelId, defaultText);
    }

    public static String getTextFromIdFormat(Context context, String labelId, String defaultText, Object... args) {
        return String.format(getTextFromId(labelId, defaultText), args);
    }

    /** The label set, id to text, as the web pages ask for it. */
    public static HashMap<String, String> getMultiLanguageHashMap() {
        synchronized (sLabels) {
            return new HashMap<>(sLabels);
        }
    }
}
