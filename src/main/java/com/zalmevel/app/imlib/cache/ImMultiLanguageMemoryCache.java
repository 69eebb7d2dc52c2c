package com.zalmevel.app.imlib.cache;

import android.text.TextUtils;

import com.zalmevel.app.imlib.utils.IMUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The texts of the IM server's i18n templates (kept in the template table, see
 * IMUtils.getI18NName) in the current language, held in memory once read. Empty texts are not
 * kept, so a template that arrives later is found.
 */
public class ImMultiLanguageMemoryCache {

    private static final ConcurrentHashMap<String, String> texts = new ConcurrentHashMap<>();

    /** The text of a template key ("" when there is none). */
    public static String getTemplate(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String text = texts.get(key);
        if (text == null) {
            text = IMUtils.getI18NName(key);
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            texts.put(key, text);
        }
        return text;
    }

    /** The text of a message format's i18n id. */
    public static String getId18nTemplate(String id18n) {
        return getTemplate(id18n);
    }

    /** The text of a template key of a system group / type. */
    public static String getId18nForI18nTemplate(String templateKey) {
        return getTemplate(templateKey);
    }

    public static void clear() {
        texts.clear();
    }
}
