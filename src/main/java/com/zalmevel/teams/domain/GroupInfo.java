/*
 * Carries a group's settings and display data (id, type, host, member count, flags, announcement,
 * role, module, entity id, name, mask, avatar) as public fields. As a Parcelable, it can cross
 * Android component boundaries.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
    public String groupId;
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

    /**
     * Leaves every field at its default; callers set fields directly.
     */
    public GroupInfo() {
    }

    public GroupInfo(String groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match readFromParcel exactly; groupName is written last, after
        // avatar, not beside groupId.
        dest.writeString(this.groupId);
        dest.writeInt(this.type);
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.memberCount);
        // Booleans go as single bytes; the reader treats any nonzero byte as true.
        dest.writeByte(this.showMemberName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disturb ? (byte) 1 : (byte) 0);
        dest.writeString(this.announce);
        dest.writeInt(this.roleType);
        dest.writeString(this.module);
        dest.writeString(this.entityId);
        dest.writeInt(this.mask);
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.groupName);
    }

    /**
     * Delegates to readFromParcel, so one read sequence serves both new and existing instances.
     */
    protected GroupInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be overwritten in place from a parcel; host and avatar
     * are loaded with their own classes' class loaders.
     */
    public void readFromParcel(Parcel in) {
        this.groupId = in.readString();
        this.type = in.readInt();
        this.host = in.readParcelable(UserInfo.class.getClassLoader());
        this.memberCount = in.readInt();
        this.showMemberName = in.readByte() != 0;
        this.disturb = in.readByte() != 0;
        this.announce = in.readString();
        this.roleType = in.readInt();
        this.module = in.readString();
        this.entityId = in.readString();
        this.mask = in.readInt();
        this.avatar = in.readParcelable(Uri.class.getClassLoader());
        this.groupName = in.readString();
    }
}
