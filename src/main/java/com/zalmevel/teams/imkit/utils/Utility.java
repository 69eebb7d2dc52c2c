package com.zalmevel.teams.imkit.utils;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;

import com.zalmevel.teams.imkit.WeaverIM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;

/**
 * The IM kit's helpers: the app's com.zalmevel.teams.common.Utility (screen size, activity of a
 * context) with the text and file helpers of the chat screens.
 */
public class Utility extends com.zalmevel.teams.common.Utility {

    /**
     * True when the whole content (trimmed) is one link that WeaverIM's URL pattern matches and
     * that starts with http:// or https://.
     */
    public static boolean isHttpUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String text = content.trim();
        String lower = text.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        Matcher matcher = WeaverIM.getUrlPattern().matcher(text);
        return matcher.matches();
    }

    /**
     * The text without its leading and trailing white space, its spans kept.
     */
    public static CharSequence trim(SpannableString text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return (start == 0 && end == text.length()) ? text : text.subSequence(start, end);
    }

    /**
     * Writes the bitmap as a JPEG file; false when it could not be written.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
