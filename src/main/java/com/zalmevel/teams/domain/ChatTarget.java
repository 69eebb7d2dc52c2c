/*
 * Identifies one conversation endpoint: a private chat by company and user id, a group by id, the
 * helper account, a system channel, or an other-team entry. Each is built only through static
 * factories, because the constructor is private. The factory chosen fixes conversationType and
 * decides which id fields are filled; unused fields keep their defaults (null or 0). equals and
 * hashCode use the type, group and id fields. The Parcelable methods let a target pass between
 * Android components, with writeToParcel and the Parcel constructor kept in the same field order.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.module.Message;

import java.util.Arrays;

public class ChatTarget implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in
     * writeToParcel's order.
     */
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

    /**
     * Builds a one-to-one target after rejecting empty ids or the id "0". The pair ("10000",
     * "10000") is typed HELPER, the same ids getHelperMsgTarget uses, and that branch leaves
     * loginUser false. Any other pair is PRIVATE, and loginUser is true only when both ids match
     * the stored login uid and cid.
     */
    public static ChatTarget getSingleMsgTarget(String rCid, String rUid) {
        if (TextUtils.isEmpty(rCid) || TextUtils.isEmpty(rUid)) {
            throw new IllegalArgumentException("cid or uid is null...");
        } else if ("0".equals(rCid) || "0".equals(rUid)) {
            throw new IllegalArgumentException("cid or uid is 0...");
        }
        ChatTarget ct = new ChatTarget();
        if ("10000".equals(rCid) && "10000".equals(rUid)) {
            ct.conversationType = ConversationType.HELPER;
        } else {
            ct.conversationType = ConversationType.PRIVATE;
            ct.loginUser = TextUtils.equals(SharedPreferencesUtil.getLoginUid(), rUid) &&
                    TextUtils.equals(SharedPreferencesUtil.getLoginCid(), rCid);
        }
        ct.rCid = rCid;
        ct.rUid = rUid;
        return ct;
    }

    /**
     * Uses fixed ids ("10000", "10001") with no validation; because the uid differs from the
     * helper's, isEteamsHelper is false for this target.
     */
    public static ChatTarget getOtherTeamFolder() {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.OTHER_TEAM_FOLDER;
        ct.rCid = "10000";
        ct.rUid = "10001";
        return ct;
    }

    /**
     * Unlike getSingleMsgTarget, the ids are not checked, so empty or null ids are stored as
     * given.
     */
    public static ChatTarget getOtherTeamTarget(String rCid, String rUid) {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.OTHER_TEAM;
        ct.rCid = rCid;
        ct.rUid = rUid;
        return ct;
    }

    /**
     * Shorthand for group type 0.
     */
    public static ChatTarget getGroupMsgTarget(String groupId) {
        return getGroupMsgTarget(0, groupId);
    }

    /**
     * @param groupType 群类型
     * @param groupId   群id
     */
    public static ChatTarget getGroupMsgTarget(int groupType, String groupId) {
        // Only groupId is validated; groupType is stored as any int, and rCid and rUid stay null.
        if (TextUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("null params");
        } else {
            ChatTarget ct = new ChatTarget();
            ct.conversationType = ConversationType.GROUP;
            ct.groupType = groupType;
            ct.groupId = groupId;
            return ct;
        }
    }

    /**
     * Passes an empty bindValue, so entityId becomes an empty string rather than null.
     */
    public static ChatTarget getGroupMsgTarget(String groupId, int userType) {
        return getGroupMsgTarget(groupId, userType, "");
    }

    /**
     * groupMask and entityId are set only by this overload and are not compared in equals, so two
     * targets that differ only in them are equal.
     */
    public static ChatTarget getGroupMsgTarget(final String groupId, final int userType, final String bindValue) {
        if (TextUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("null params");
        } else {
            ChatTarget ct = new ChatTarget();
            ct.conversationType = ConversationType.GROUP;
            ct.groupType = 0;
            ct.groupId = groupId;
            ct.groupMask = userType;
            ct.entityId = bindValue;
            return ct;
        }
    }

    public static ChatTarget getHelperMsgTarget() {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.HELPER;
        ct.rCid = "10000";
        ct.rUid = "10000";
        return ct;
    }

    /**
     * Goes through getSingleMsgTarget, so ("3", "3") passes validation, becomes PRIVATE and gets
     * the login-user check; isCustomConsult recognises these ids.
     */
    public static ChatTarget getConsultFoldTarget() {
        return getSingleMsgTarget("3", "3");
    }

    /**
     * sysType stays 0, so this target equals one from getSystemType only when that one's
     * systemType is also 0.
     */
    public static ChatTarget getSystemTarget(long sysGroupId) {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.SYSTEM;
        ct.sysGroupId = sysGroupId;
        return ct;
    }

    public static ChatTarget getSystemType(long sysGroupId, long systemType) {
        ChatTarget ct = new ChatTarget();
        ct.conversationType = ConversationType.SYSTEM;
        ct.sysGroupId = sysGroupId;
        ct.sysType = systemType;
        return ct;
    }

    /**
     * A message with both recipient ids yields a single target even if it also carries a group id.
     * Otherwise a non-empty group id yields a group target, and null is returned when neither
     * applies. Recipient ids of "0" make getSingleMsgTarget throw.
     */
    public static ChatTarget getChatTargetFromMessage(Message m) {
        if (!TextUtils.isEmpty(m.getTo_cid()) && !TextUtils.isEmpty(m.getTo_uid())) {
            return getSingleMsgTarget(m.getTo_cid(), m.getTo_uid());
        } else if (!TextUtils.isEmpty(m.getGroup_id())) {
            return getGroupMsgTarget(m.getGroupType(), m.getGroup_id());
        }
        return null;
    }

    /**
     * Set by every factory; it is null only when a parcel carried -1.
     */
    private ConversationType conversationType;

    private ChatTarget() {
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    /**
     * Checks the ids, not conversationType, so it is also true for a target built by
     * getOtherTeamTarget("10000", "10000").
     */
    public boolean isEteamsHelper() {
        return "10000".equals(this.getrUid()) && "10000".equals(this.getrCid());
    }

    public boolean isCustomConsult() {
        return "3".equals(this.getrCid()) && "3".equals(this.getrUid());
    }

    private int groupType;
    private String groupId;
    private String rCid;
    private String rUid;
    /**
     * Display name set after construction; it is not parcelled and not part of equals.
     */
    private String name;

    private long sysGroupId;
    private long sysType;
    private int groupMask;
    private String entityId;

    public int getGroupType() {
        return groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getSysGroupId() {
        return sysGroupId;
    }


    public long getSysType() {
        return sysType;
    }

    public int getGroupMask() {
        return groupMask;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getrCid() {
        return rCid;
    }

    public String getrUid() {
        return rUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Computed only in getSingleMsgTarget's PRIVATE branch; every other factory leaves it false.
     */
    private boolean loginUser;

    public boolean isLoginUser() {
        return loginUser;
    }

    /**
     * Compares the type, the group id and group type, both ids and both system fields; name,
     * groupMask, entityId and loginUser are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatTarget) {
            ChatTarget other = (ChatTarget) o;
            if (this.conversationType == other.conversationType
                    && TextUtils.equals(groupId, other.groupId)
                    && groupType == other.groupType
                    && TextUtils.equals(rCid, other.rCid)
                    && TextUtils.equals(rUid, other.rUid)
                    && sysGroupId == other.sysGroupId
                    && sysType == other.sysType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with the type hashed by its name, so equal
        // targets produce equal hashes.
        return Arrays.hashCode(new Object[]{conversationType.getName(), groupId, groupType, rCid, rUid, sysGroupId, sysType});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the enum's ordinal, or -1 for null. The Parcel constructor must read the same ten
        // values in exactly this order. Reordering ConversationType's constants changes what a
        // stored ordinal decodes to.
        dest.writeInt(this.conversationType == null ? -1 : this.conversationType.ordinal());
        dest.writeString(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeString(this.rCid);
        dest.writeString(this.rUid);
        dest.writeLong(this.sysGroupId);
        dest.writeInt(this.groupMask);
        dest.writeString(this.entityId);
        dest.writeLong(this.sysType);
        // loginUser travels as one byte, 1 for true; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.loginUser ? 1 : 0));
    }

    protected ChatTarget(Parcel in) {
        int tmpConversationType = in.readInt();
        // Maps -1 back to null and otherwise indexes ConversationType.values() by the stored
        // ordinal.
        this.conversationType = tmpConversationType == -1 ? null : ConversationType.values()[tmpConversationType];
        this.groupId = in.readString();
        this.groupType = in.readInt();
        this.rCid = in.readString();
        this.rUid = in.readString();
        this.sysGroupId = in.readLong();
        this.groupMask = in.readInt();
        this.entityId = in.readString();
        this.sysType = in.readLong();
        this.loginUser = in.readByte() != 0;
    }
}
