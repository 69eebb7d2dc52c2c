package com.zalmevel.app.imlib.module.client.result;

/**
 * One preference setting of the user as the server keeps it: its key and value.
 */
public class PreferenceSettingItem {

    public String key;
    public String value;
}
