/*
 * Keeps one shared Boolean LiveData, which is built once when getInstance first loads the holder
 * class.
 */
package com.zalmevel.app.schedulekit.livedata;

import androidx.lifecycle.MutableLiveData;

// 农历显示
public class ShowLunarLiveData extends MutableLiveData<Boolean> {

    private ShowLunarLiveData() {

    }

    public static ShowLunarLiveData getInstance() {
        return ShowLunarLiveData.SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static final ShowLunarLiveData instance = new ShowLunarLiveData();
    }
}
