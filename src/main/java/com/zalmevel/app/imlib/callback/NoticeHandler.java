package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.domain.GroupInfo;

/**
 * Told of notices from the IM service; a screen overrides the ones it shows and registers itself
 * with WeaverIMClient.registerNoticeHandler.
 */
public abstract class NoticeHandler {

    public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult res) {
    }

    public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) {
    }

    public void onGroupInfoChanged(GroupInfo group, int changeFlag) {
    }
}
