/*
 * Wraps a list in a public datas field, storing the passed reference without copying it.
 */
package com.zalmevel.app.schedulelib.sdk.wrap;

import java.util.List;

/**
 * Cooperate 对象包装datas
 *
 */
public class CooperateWrapDataList<T> {
    public List<T> datas;

    public CooperateWrapDataList(List<T> datas){
        this.datas = datas;
    }

}
