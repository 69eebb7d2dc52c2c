package com.zalmevel.app.imlib.domain;

import android.net.Uri;

import java.util.List;

/**
 * A group chat's details as the app version shows them. It holds what the teams GroupInfo holds
 * (name, type, host, member count, announce, role, mask, avatar), with the group id as a number
 * as the app callers use it, plus the app-only fields (history limit, state, custom group type
 * id, topic/entity extension, open authentication, inviters still needed). The kind predicates
 * test the mask bits of ChatTarget.GROUP_MASK_*.
 */
public class GroupInfo {

    /** Group includes outside members; no file names its bit: a plain named value. */
    public static final int GROUP_MASK_INCLUDE = 64;
    /** Department group built from a relative department; a plain named value. */
    public static final int GROUP_MASK_RELATIVE_DEPT = 128;
    /** Assistant group; a plain named value. */
    public static final int GROUP_MASK_ASSISTANT = 256;

    public long groupId;
    public int type;
    public UserInfo host;
    public int memberCount;
    public boolean showMemberName;
    public boolean disturb;
    public String announce;
    public int roleType;
    public String module;
    public String entityId;
    public String groupName;
    public int mask;
    public Uri avatar;
    /** How many earlier messages a new member sees. */
    public int history;
    public int state;
    /** Id of the custom group type (group mark), "0" or empty for none. */
    public String gt_id;
    public Ext ext;
    public boolean groupOpenAuthentication;
    /** Only the host and admins may change the group's avatar, name and announcement. */
    public boolean groupManageModify;
    /** Everyone but the hosts and admins is muted. */
    public boolean disableWords;
    /** Members see who has read a group message (read status shown on replies too). */
    public boolean groupMsgRead;
    private List<String> need_inviters;
    /** i18n id of the prompt to invite the members who must agree first. */
    private String inviter_id18n;

    /** The topic or entity a group belongs to; status 2 = ended. */
    public static class Ext {
        public int status;
        public String entityType;
        public String entityName;
    }

    public GroupInfo() {
    }

    public GroupInfo(long groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    public List<String> getNeed_inviters() {
        return need_inviters;
    }

    public void setNeed_inviters(List<String> need_inviters) {
        this.need_inviters = need_inviters;
    }

    public String getInviter_id18n() {
        return inviter_id18n;
    }

    public void setInviter_id18n(String inviter_id18n) {
        this.inviter_id18n = inviter_id18n;
    }

    private boolean has(int bit) {
        return (mask & bit) != 0;
    }

    public boolean isAllGroup() {
        return has(ChatTarget.GROUP_MASK_ALL);
    }

    public boolean isDepteGroup() {
        return has(ChatTarget.GROUP_MASK_DEPT);
    }

    public boolean isRelativeDepteGroup() {
        return has(GROUP_MASK_RELATIVE_DEPT);
    }

    public boolean isOutGroup() {
        return has(ChatTarget.GROUP_MASK_OUT);
    }

    public boolean isEntityGroup() {
        return has(ChatTarget.GROUP_MASK_ENTITY);
    }

    public boolean isTopicGroup() {
        return has(ChatTarget.GROUP_MASK_TOPIC);
    }

    public boolean isInclude() {
        return has(GROUP_MASK_INCLUDE);
    }

    public boolean isAssistantGroup() {
        return has(GROUP_MASK_ASSISTANT);
    }

    public boolean isShowTopicDetailViews() {
        return isTopicGroup() && ext != null;
    }

    public boolean isEndTopicStatus() {
        return isTopicGroup() && ext != null && ext.status == 2;
    }

    public boolean isDisableWords() {
        return disableWords;
    }
}
