package com.zalmevel.teams.imlib.callback.result;

/**
 * Paging of local history after it was prepared.
 */
public class InitLocalDataResult {

    private long totalPage;
    private long currentPage;

    public long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(long totalPage) {
        this.totalPage = totalPage;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }
}
