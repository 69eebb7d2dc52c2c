package com.zalmevel.app.web.utils;

/**
 * Web view settings shared by the web screens.
 */
public class WebviewUtil {

    /** Whether file: pages may read other file: URLs; off, as file access itself is off. */
    public static boolean canAinDKld() {
        return false;
    }
}
