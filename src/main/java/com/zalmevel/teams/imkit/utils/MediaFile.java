package com.zalmevel.teams.imkit.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells image and video files apart by their file extension.
 */
public class MediaFile {

    public static boolean isImageFileType(String path) {
        String mime = mimeType(path);
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isVideoFileType(String path) {
        String mime = mimeType(path);
        return mime != null && mime.startsWith("video/");
    }

    private static String mimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
