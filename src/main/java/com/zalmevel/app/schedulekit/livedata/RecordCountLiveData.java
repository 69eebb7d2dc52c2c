/*
 * Keeps one process-wide Integer LiveData. The holder class creates it once on the first
 * getInstance call, and the private constructor prevents any other instance.
 */
package com.zalmevel.app.schedulekit.livedata;

import androidx.lifecycle.MutableLiveData;

// 纪要列表数量LiveData
public class RecordCountLiveData extends MutableLiveData<Integer> {
    private RecordCountLiveData() {

    }

    public static RecordCountLiveData getInstance() {
        return RecordCountLiveData.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final RecordCountLiveData instance = new RecordCountLiveData();
    }
}
