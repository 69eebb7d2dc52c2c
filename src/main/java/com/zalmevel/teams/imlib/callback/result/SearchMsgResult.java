package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.SearchMsgItem;
import java.util.List;

/**
 * Messages found by a message search.
 */
public class SearchMsgResult {

    private List<SearchMsgItem> datas;
    private boolean lastPage;

    public List<SearchMsgItem> getDatas() {
        return datas;
    }

    public void setDatas(List<SearchMsgItem> datas) {
        this.datas = datas;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
