package com.zalmevel.teams.domain;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.imlib.common.IMUtils;

/**
 * A JSON title such as {"default":{"zh_cn":"..","zh_tw":"..","en_us":".."},"i18n":"key"}: texts
 * per language, and the key of the message template to use when no text is given.
 */
public class DefaultKeyValues {

    @SerializedName("default")
    private DefaultX defaultX;
    private String i18n;

    public DefaultX getDefaultX() {
        return defaultX == null ? new DefaultX() : defaultX;
    }

    public String getI18n() {
        return i18n;
    }

    /**
     * Texts of one title in the three languages the server sends.
     */
    public static class DefaultX {

        public String zh_cn;
        public String zh_tw;
        public String en_us;

        /**
         * The text in the current IM language: traditional Chinese for zh_tw, simplified Chinese
         * for zh_cn, English for every other language; null when that text is not given.
         */
        public String getCurrentNullable() {
            IMLanguage language = IMUtils.currentLanguage;
            if (language == IMLanguage.zh_cn) {
                return zh_cn;
            } else if (language == IMLanguage.zh_tw) {
                return zh_tw;
            }
            return en_us;
        }

        /**
         * The text in the current IM language, or the simplified Chinese text when that is empty.
         */
        public String getCurrent() {
            String current = getCurrentNullable();
            return current == null || current.isEmpty() ? zh_cn : current;
        }
    }
}
