package com.zalmevel.app.schedulekit.livedata;

import androidx.lifecycle.MutableLiveData;

// Manage the display of the first day of the week
public class WeekStartLiveData extends MutableLiveData<String> {
    private WeekStartLiveData() {

    }

    /**
     * Single shared instance, created lazily on the first call through the holder class; the value
     * is a String.
     */
    public static WeekStartLiveData getInstance() {
        return WeekStartLiveData.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final WeekStartLiveData instance = new WeekStartLiveData();
    }
}
