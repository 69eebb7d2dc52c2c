package com.zalmevel.teams.imlib.callbackparser.groupchat;

import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Callback of a paged group-history sync: it stays registered and gets one onSuccess per page.
 * A page that waits for its read status is kept here (addResult, in page order) until it is
 * marked ready; pages are then passed on in order. Page -1 counts as ready, so the first page
 * needs no predecessor.
 */
public abstract class GroupMsgMultiCallback extends ResultCallback<SyncGroupChatResult> {

    private final List<SyncGroupChatResult> results = new ArrayList<>();
    private final Set<Integer> ready = new HashSet<>();

    public synchronized void addResult(SyncGroupChatResult result) {
        results.add(result);
    }

    public synchronized SyncGroupChatResult getResult(int pageIndex) {
        return pageIndex >= 0 && pageIndex < results.size() ? results.get(pageIndex) : null;
    }

    public synchronized void setReady(int pageIndex) {
        ready.add(pageIndex);
    }

    public synchronized boolean isReady(int pageIndex) {
        return pageIndex < 0 || ready.contains(pageIndex);
    }
}
