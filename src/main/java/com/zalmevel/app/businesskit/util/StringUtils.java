package com.zalmevel.app.businesskit.util;

/**
 * Text helpers of the business kit.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Cuts the text into pieces of at most length characters, in order (the pages get long data
     * in several calls). An empty text gives one empty piece.
     */
    public static String[] stringToStringArray(String text, int length) {
        if (text == null || text.isEmpty() || length <= 0) {
            return new String[]{text == null ? "" : text};
        }
        int count = (text.length() + length - 1) / length;
        String[] pieces = new String[count];
        for (int i = 0; i < count; i++) {
            pieces[i] = text.substring(i * length, Math.min(text.length(), (i + 1) * length));
        }
        return pieces;
    }
}
