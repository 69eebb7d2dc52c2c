/*
 * Provides one shared SingleLiveEvent of Boolean, so each status set reaches a single observer
 * once. The holder class creates it lazily.
 */
package com.zalmevel.app.schedulekit.livedata;

// 转安排状态LiveData
public class TransformArrangeStatusLiveData extends SingleLiveEvent<Boolean> {
    private TransformArrangeStatusLiveData() {

    }

    public static TransformArrangeStatusLiveData getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final TransformArrangeStatusLiveData instance = new TransformArrangeStatusLiveData();
    }
}
