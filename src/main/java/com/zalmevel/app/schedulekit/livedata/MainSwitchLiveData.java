/*
 * Shares one String LiveData that CooperateOpenUtils sets to switch strings for the main page. The
 * holder class creates it lazily and only once.
 */
package com.zalmevel.app.schedulekit.livedata;

import androidx.lifecycle.MutableLiveData;

// 主页页面切换
public class MainSwitchLiveData extends MutableLiveData<String> {
    private MainSwitchLiveData() {

    }

    public static MainSwitchLiveData getInstance() {
        return MainSwitchLiveData.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final MainSwitchLiveData instance = new MainSwitchLiveData();
    }
}
