package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.imlib.common.IMUtils, plus the lookup of names that the server gives as
 * text ids.
 */
public class IMUtils extends com.zalmevel.teams.imlib.common.IMUtils {

    /**
     * The name in the current language for the text id (the IM server's i18n templates, as
     * getI18NName reads them), or the given name when there is no id or no text for it.
     */
    public static String getNameByI18n(String name, String i18nId) {
        if (TextUtils.isEmpty(i18nId)) {
            return name;
        }
        String text = getI18NName(i18nId);
        return TextUtils.isEmpty(text) ? name : text;
    }

    /** Whether an image/file source is a file id on the file server (not an address or a local path). */
    public static boolean isFileId(String src) {
        return !TextUtils.isEmpty(src) && !src.contains("/") && !src.contains(":");
    }
}
