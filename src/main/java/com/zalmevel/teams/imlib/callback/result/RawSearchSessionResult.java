package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.SearchSessionItem;
import java.util.List;

/**
 * Sessions found by a session search.
 */
public class RawSearchSessionResult {

    private List<SearchSessionItem> datas;
    private int[] pageFlags;

    public List<SearchSessionItem> getDatas() {
        return datas;
    }

    public void setDatas(List<SearchSessionItem> datas) {
        this.datas = datas;
    }

    public int[] getPageFlags() {
        return pageFlags;
    }

    public void setPageFlags(int[] pageFlags) {
        this.pageFlags = pageFlags;
    }
}
