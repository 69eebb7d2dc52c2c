package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import java.util.Arrays;

/**
 * One chat endpoint of the app version of the IM library: a private (or secret private), helper,
 * group, system or other-team conversation. Like the teams ChatTarget, instances come from the
 * static factories (or a Parcel); the app version keeps the group id as a number, its own
 * ConversationType (with SECRET_PRIVATE) and the group's mask, whose bits are the group kinds
 * that the callers show as tags (see the GROUP_MASK_* constants).
 */
public class ChatTarget implements Parcelable {

    /** Group kinds in the group mask, as the search page's group tags use them. */
    public static final int GROUP_MASK_ALL = 1;
    public static final int GROUP_MASK_DEPT = 2;
    public static final int GROUP_MASK_OUT = 4;
    public static final int GROUP_MASK_ENTITY = 8;
    public static final int GROUP_MASK_TOPIC = 16;
    /** Cross-system group: no file names its bit; a plain named value. */
    public static final int GROUP_MASK_SYS_CROSS = 32;
    public static final int GROUP_MASK_CUSTOM = 268435456;

    public static final Creator<ChatTarget> CREATOR = new Creator<ChatTarget>() {
        @Override
        public ChatTarget createFromParcel(Parcel in) {
            return new ChatTarget(in);
        }

        @Override
        public ChatTarget[] newArray(int size) {
            return new ChatTarget[size];
        }
    };

    public static ChatTarget getSingleMsgTarget(String cid, String uid) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("cid or uid is null...");
        } else if ("0".equals(cid) || "0".equals(uid)) {
            throw new IllegalArgumentException("cid or uid is 0...");
        }
        ChatTarget ct = new ChatTarget();
        if ("10000".equals(cid) && "10000".equals(uid)) {
            ct.conversationType = ConversationType.HELPER;
        } else {
            ct.conversationType = ConversationType.PRIVATE;
            ct.loginUser = TextUtils.equals(SharedPreferencesUtil.getLoginUid(), uid)
                    && TextUtils.equals(SharedPreferencesUtil.getLoginCid(), cid);
        }
        ct.cid = cid;
        ct.uid = uid;
        return ct;
    }

    public static ChatTarget getSingleSecretMsgTarget(String cid, String uid) {
        ChatTarget ct = getSingleMsgTarget(cid, uid);
        ct.conversationType = ConversationType.SECRET_PRIVATE;
        return ct;
    }

    /**
     * A system account or robot listed among the system users: the helper keeps its own type,
     * every other one is a private chat.
     */
    public static ChatTarget getSystemRobotTarget(String cid, String uid) {
        return getSingleMsgTarget(cid, uid);
    }

    public static ChatTarget getOtherTeamFolder() {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.OTHER_TEAM_FOLDER;
        ct.cid = "10000";
        ct.uid = "10001";
        return ct;
    }

    public static ChatTarget getOtherTeamTarget(String cid, String uid) {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.OTHER_TEAM;
        ct.cid = cid;
        ct.uid = uid;
        return ct;
    }

    public static ChatTarget getGroupMsgTarget(long groupId) {
        return getGroupMsgTarget(0, groupId, 0);
    }

    public static ChatTarget getGroupMsgTarget(String groupId) {
        return getGroupMsgTarget(0, groupId);
    }

    public static ChatTarget getGroupMsgTarget(int groupType, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("null params");
        }
        return getGroupMsgTarget(groupType, Long.parseLong(groupId.trim()), 0);
    }

    public static ChatTarget getGroupMsgTarget(long groupId, int mask) {
        return getGroupMsgTarget(0, groupId, mask);
    }

    public static ChatTarget getGroupMsgTarget(String groupId, int mask) {
        if (TextUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("null params");
        }
        return getGroupMsgTarget(0, Long.parseLong(groupId.trim()), mask);
    }

    private static ChatTarget getGroupMsgTarget(int groupType, long groupId, int mask) {
        if (groupId == 0) {
            throw new IllegalArgumentException("group id is 0...");
        }
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.GROUP;
        ct.groupType = groupType;
        ct.groupId = groupId;
        ct.groupMask = mask;
        return ct;
    }

    public static ChatTarget getHelperMsgTarget() {
        return getSingleMsgTarget("10000", "10000");
    }

    public static ChatTarget getSystemTarget(long sysGroupId) {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.SYSTEM;
        ct.sysGroupId = sysGroupId;
        return ct;
    }

    public static ChatTarget getSystemType(long sysGroupId, long systemType) {
        ChatTarget ct = getSystemTarget(sysGroupId);
        ct.sysType = systemType;
        return ct;
    }

    /**
     * The text a reply shows for a quoted system notice (message type 19): the notice's own
     * content.
     */
    public static CharSequence getReplyViewNoticeTip(ChatTarget chatTarget, UIMessage uiMessage, CharSequence content) {
        return content;
    }

    private ConversationType conversationType;
    private int groupType;
    private long groupId;
    private int groupMask;
    private String cid;
    private String uid;
    private String name;
    private long sysGroupId;
    private long sysType;
    private boolean loginUser;

    private ChatTarget() {
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public int getGroupType() {
        return groupType;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getGroupMask() {
        return groupMask;
    }

    public void setGroupMask(int groupMask) {
        this.groupMask = groupMask;
    }

    /** The group tag marks this group shows: the kind bits of its mask. */
    public int getSupportGroupMask() {
        return groupMask & (GROUP_MASK_ALL | GROUP_MASK_DEPT | GROUP_MASK_OUT | GROUP_MASK_ENTITY | GROUP_MASK_TOPIC);
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public long getSysGroupId() {
        return sysGroupId;
    }

    public long getSysType() {
        return sysType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLoginUser() {
        return loginUser;
    }

    /** A key for the conversation: group id, system group id or cid_uid. */
    public String getId() {
        if (conversationType == ConversationType.GROUP) {
            return String.valueOf(groupId);
        } else if (conversationType == ConversationType.SYSTEM) {
            return sysType == 0 ? String.valueOf(sysGroupId) : sysGroupId + "_" + sysType;
        }
        return cid + "_" + uid;
    }

    /** The picture shown until the chat's avatar is loaded: the group one for groups, else the person one. */
    public int getPlaceholder() {
        return getConversationType() == ConversationType.GROUP ? R.drawable.et_ic_default_group_avatar
                : R.drawable.et_ic_default_avatar;
    }

    public boolean isSingleChat() {
        return conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE;
    }

    public boolean isSecretMode() {
        return conversationType == ConversationType.SECRET_PRIVATE;
    }

    public boolean isEteamsHelper() {
        return "10000".equals(cid) && "10000".equals(uid);
    }

    public boolean isEteamsFileAssistant() {
        return "10000".equals(cid) && "10005".equals(uid);
    }

    public boolean isMultiMsgAsst() {
        return "10002".equals(cid) && "10013".equals(uid);
    }

    public boolean isRobot() {
        return "10003".equals(cid);
    }

    public boolean isInclude(int mask) {
        return (groupMask & mask) != 0;
    }

    public boolean isAllGroup() {
        return isInclude(GROUP_MASK_ALL);
    }

    public boolean isDeptGroup() {
        return isInclude(GROUP_MASK_DEPT);
    }

    public boolean isOutGroup() {
        return isInclude(GROUP_MASK_OUT);
    }

    public boolean isEntityGroup() {
        return isInclude(GROUP_MASK_ENTITY);
    }

    public boolean isTopicGroup() {
        return isInclude(GROUP_MASK_TOPIC);
    }

    public boolean isSysCrossChat() {
        return isInclude(GROUP_MASK_SYS_CROSS);
    }

    public boolean isOutAndEntity() {
        return isOutGroup() && isEntityGroup();
    }

    public boolean isOutAndTopic() {
        return isOutGroup() && isTopicGroup();
    }

    public boolean isEntityAndTopic() {
        return isEntityGroup() && isTopicGroup();
    }

    public boolean isCrossAndEntity() {
        return isSysCrossChat() && isEntityGroup();
    }

    public boolean isCrossAndTopic() {
        return isSysCrossChat() && isTopicGroup();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatTarget) {
            ChatTarget other = (ChatTarget) o;
            return conversationType == other.conversationType
                    && groupId == other.groupId
                    && groupType == other.groupType
                    && TextUtils.equals(cid, other.cid)
                    && TextUtils.equals(uid, other.uid)
                    && sysGroupId == other.sysGroupId
                    && sysType == other.sysType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{conversationType, groupId, groupType, cid, uid, sysGroupId, sysType});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeLong(groupId);
        dest.writeInt(groupType);
        dest.writeInt(groupMask);
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeLong(sysGroupId);
        dest.writeLong(sysType);
        dest.writeByte(loginUser ? (byte) 1 : (byte) 0);
    }

    protected ChatTarget(Parcel in) {
        int type = in.readInt();
        conversationType = type == -1 ? null : ConversationType.values()[type];
        groupId = in.readLong();
        groupType = in.readInt();
        groupMask = in.readInt();
        cid = in.readString();
        uid = in.readString();
        name = in.readString();
        sysGroupId = in.readLong();
        sysType = in.readLong();
        loginUser = in.readByte() != 0;
    }
}
