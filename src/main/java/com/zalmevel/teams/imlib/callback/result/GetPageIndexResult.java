package com.zalmevel.teams.imlib.callback.result;

/**
 * Page of local history that holds a message.
 */
public class GetPageIndexResult {

    private long pageIndex;
    private long totalPage;

    public long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(long totalPage) {
        this.totalPage = totalPage;
    }
}
