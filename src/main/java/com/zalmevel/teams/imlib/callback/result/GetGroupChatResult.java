package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.GroupChat;
import java.util.ArrayList;

/**
 * One page of local group history.
 */
public class GetGroupChatResult {

    private long currentPage;
    private long totalPage;
    private ArrayList<GroupChat> groupChatList;

    public long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(long totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<GroupChat> getGroupChatList() {
        return groupChatList;
    }

    public void setGroupChatList(ArrayList<GroupChat> groupChatList) {
        this.groupChatList = groupChatList;
    }
}
