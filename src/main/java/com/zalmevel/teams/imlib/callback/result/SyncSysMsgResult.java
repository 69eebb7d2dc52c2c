package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.Message;
import java.util.List;

/**
 * System messages of a group as a sync returns them.
 */
public class SyncSysMsgResult {

    private long group;
    private boolean lastPage;
    public List<Message> messageList;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }
}
