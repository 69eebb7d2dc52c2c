package com.zalmevel.app.imlib.utils;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.utils.FileUtils, plus the check of a file name against allowed suffixes.
 */
public class FileUtils extends com.zalmevel.teams.utils.FileUtils {

    /**
     * True when the file's extension (after the last dot, any case) is one of the suffixes, which
     * are given without the dot, as the server lists them.
     */
    public static boolean checkSuffix(String fileName, String[] suffixes) {
        if (fileName == null || suffixes == null) {
            return false;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String extension = fileName.substring(dot + 1);
        for (String suffix : suffixes) {
            if (suffix != null && extension.equalsIgnoreCase(suffix.startsWith(".") ? suffix.substring(1) : suffix)) {
                return true;
            }
        }
        return false;
    }
}
