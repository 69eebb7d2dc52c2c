/*
 * Holds one process-wide Boolean LiveData. The holder class creates it on the first getInstance
 * call, the JVM runs that class loading once, and the private constructor prevents any other
 * instance.
 */
package com.zalmevel.app.schedulekit.livedata;

import androidx.lifecycle.MutableLiveData;

// 数据订阅LiveData
public class DataSubscribeLiveData extends MutableLiveData<Boolean> {
    private DataSubscribeLiveData() {

    }

    public static DataSubscribeLiveData getInstance() {
        return DataSubscribeLiveData.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final DataSubscribeLiveData instance = new DataSubscribeLiveData();
    }
}
