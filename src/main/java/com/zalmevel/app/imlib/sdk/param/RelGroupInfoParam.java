package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Request for the topic groups related to a message (RelGroupInfo): the kind of request, the
 * message (smid) and the group it was sent in (sgid), and whether the related groups are listed.
 */
public class RelGroupInfoParam {

    private int type;
    private String smid;
    private String sgid;
    private boolean withGroups;

    public static RelGroupInfoParam buildRelGroupInfoParam(int type, ChatTarget chatTarget, UIMessage message, boolean withGroups) {
        RelGroupInfoParam param = new RelGroupInfoParam();
        param.type = type;
        param.smid = message == null ? null : message.id;
        param.sgid = chatTarget == null ? null : String.valueOf(chatTarget.getGroupId());
        param.withGroups = withGroups;
        return param;
    }

    public int getType() {
        return type;
    }

    public String getSmid() {
        return smid;
    }

    public String getSgid() {
        return sgid;
    }

    public boolean isWithGroups() {
        return withGroups;
    }
}
