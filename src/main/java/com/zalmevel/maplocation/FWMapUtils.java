package com.zalmevel.maplocation;

/**
 * Whether the app may use its map service, and the message shown when it may not.
 */
public class FWMapUtils {

    public static boolean isCanUseWeaverMap = true;

    public static String errorMsg = "";
}
