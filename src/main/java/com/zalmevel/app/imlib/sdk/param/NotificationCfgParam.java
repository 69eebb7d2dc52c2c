package com.zalmevel.app.imlib.sdk.param;

/**
 * Notification settings: on/off and the quiet hours.
 */
public class NotificationCfgParam {

    public int status;
    public int start_hour;
    public int start_min;
    public int end_hour;
    public int end_min;
}
