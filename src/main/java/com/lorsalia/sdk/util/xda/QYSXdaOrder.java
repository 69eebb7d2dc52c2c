/*
 * Builds text commands for a device, each in the form "NAME|args joined by ~|#", with arguments
 * filled by String.format. Every command goes through wrapMessage, which prefixes "/>|N|", where N
 * is the total character count of the finished string, its own digits included.
 */
package com.lorsalia.sdk.util.xda;

public class QYSXdaOrder {

    public static String buildDeviceMatch(String userId,String appId) {
        return wrapMessage(String.format("DEVICEMATCH|%s~%s|#",userId,appId));
    }

    public static String buildAink() {
        return wrapMessage("AINK|~|#");
    }

    public static String buildAinkEnd() {
        return wrapMessage("AINKEND|~|#");
    }

    public static String buildStartStamp(String p1,String p2,int l,String sl) {
        return wrapMessage(String.format("STARTSTAMP|%s~%s~%d~%s~%d~%d|#",p1,p2,l,sl,1,2));
    }

    public static String buildStopStamp() {
        return wrapMessage("STOPSTAMP|~|#");
    }

    public static String buildStopAink() {
        return wrapMessage("STOPAINK|~|#");
    }

    public static String buildWifiSetting(String ssid, String pass)
    {
        return wrapMessage(String.format("WIFISETTING|%d~%d~%s~%s|#",1,1,ssid,pass));
    }

    /**
     * Example: "AINK|~|#" has 8 chars, so totalLen is 12 and falls in the two-digit band, giving
     * 14; "/>|14|AINK|~|#" is indeed 14 chars. Each band adds the 4 fixed header chars plus the
     * digit count of N. Counts are chars, not encoded bytes.
     */
    private static String wrapMessage(String message) {
        String template = "/>|%d|" + message;
        // 读取message字符串的长度
        int bytesCount = message.length();
        // 加上模板长度（4），得到总长度
        int totalLen = bytesCount + 4;
        // 按长度字段的位数补足长度
        if (totalLen <= 8) {
            bytesCount += 5;
        } else if (totalLen <= 97) {
            bytesCount += 6;
        } else if (totalLen <= 996) {
            bytesCount += 7;
        } else {
            bytesCount += 8;
        }
        return String.format(template, bytesCount);
    }

}
