package com.zalmevel.app.imlib.module.client.result;

import java.util.List;

/**
 * The user's preference settings as cached from the server.
 */
public class PreferenceSettingBean {

    private List<PreferenceSettingItem> data;

    public List<PreferenceSettingItem> getData() {
        return data;
    }

    public void setData(List<PreferenceSettingItem> data) {
        this.data = data;
    }
}
