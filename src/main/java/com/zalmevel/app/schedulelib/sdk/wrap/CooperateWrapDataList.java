package com.zalmevel.app.schedulelib.sdk.wrap;

/**
 * Cooperate 对象包装datas
 *
 */
public class CooperateWrapDataList<T> {
    /**
     * Public field holding the given reference unchanged; null is allowed too.
     */
    public T datas;

    public CooperateWrapDataList(T datas){
        this.datas = datas;
    }

}
