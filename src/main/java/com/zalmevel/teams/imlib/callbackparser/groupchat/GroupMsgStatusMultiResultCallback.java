package com.zalmevel.teams.imlib.callbackparser.groupchat;

import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;

/**
 * Read-status reply for one page of a paged group-history sync; pageIndex says which page.
 */
public abstract class GroupMsgStatusMultiResultCallback extends ResultCallback<GetGroupMsgReadStatusResult> {

    protected int pageIndex;

    public GroupMsgStatusMultiResultCallback(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
