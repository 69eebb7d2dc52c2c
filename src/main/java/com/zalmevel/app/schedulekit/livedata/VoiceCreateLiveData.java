/*
 * Provides one shared SingleLiveEvent carrying a CreateParam, so each creation request is
 * delivered once to one observer. The holder class builds it on first use.
 */
package com.zalmevel.app.schedulekit.livedata;

import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;

/**
 * 语音创建Livedata
 */
public class VoiceCreateLiveData extends SingleLiveEvent<CreateParam> {
    private VoiceCreateLiveData() {

    }

    public static VoiceCreateLiveData getInstance() {
        return VoiceCreateLiveData.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final VoiceCreateLiveData instance = new VoiceCreateLiveData();
    }
}
