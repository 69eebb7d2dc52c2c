/*
 * Parcelable model of one conversation entry. It records the parties or group, the latest and
 * unread message state, remind marks, pinning, display titles, and presentation fields such as
 * template, url, image and avatar. Apart from getters and setters it only serialises itself:
 * writeToParcel and readFromParcel share one fixed 28-field order that differs from the
 * declaration order. The no-argument constructor and the field initializers set reminder to 0 and
 * read_flag to -1, while the Parcel constructor used by CREATOR takes every value from the parcel.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

public class IMSession implements Parcelable {

    //会话id
    private String session_id;
    //用户企业号
    private String from_cid;
    //用户id
    private String from_uid;
    //用户企业号
    private String to_cid;
    //用户id
    private String to_uid;
    //群聊id
    private String group_id;
    /**
     * Held as a long and parcelled with writeLong/readLong, unlike the String group_id beside it.
     * Swapping either call for an int variant would misalign every field read after it.
     */
    private long group;
    //未读@此人msgid
    private String remind_msgid;
    //最新未读@此人标记
    private int remind_flag;

    /**
     * Starts at -1 here and in the no-argument constructor. It is the last value in the parcel, so
     * it is read last.
     */
    private int read_flag = -1;
    //会话里最新一条聊天的msgid
    private String last_msgid;
    //未读消息数
    private long unread_count;
    //会话更新时间
    private long update_tm;
    //置顶标识
    private int top_status;
    //会话名称
    private String title;

    private String name;
    //会话名称
    private String session_title;
    //会话详情
    private String session_subTitle;
    //会话类型
    private int session_type;
    //是否清空会话详情
    private boolean subtitle_local_del;

    private int tpl;

    private String url;

    private int mcType;

    private String img;

    private String avatar;//该会话的头像

    /**
     * Defaults to 0 both here and in the no-argument constructor; a parcelled value replaces it.
     */
    private int reminder = 0;

    private int group_mask;

    private String group_task_id;

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSession_title() {
        return session_title;
    }

    public void setSession_title(String session_title) {
        this.session_title = session_title;
    }

    public String getSession_subTitle() {
        return session_subTitle;
    }

    public void setSession_subTitle(String session_subTitle) {
        this.session_subTitle = session_subTitle;
    }

    public int getSession_type() {
        return session_type;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
    }

    public boolean isSubtitle_local_del() {
        return subtitle_local_del;
    }

    public void setSubtitle_local_del(boolean subtitle_local_del) {
        this.subtitle_local_del = subtitle_local_del;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getFrom_cid() {
        return from_cid;
    }

    public void setFrom_cid(String from_cid) {
        this.from_cid = from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_cid() {
        return to_cid;
    }

    public void setTo_cid(String to_cid) {
        this.to_cid = to_cid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getGroup_mask() {
        return group_mask;
    }

    public void setGroup_mask(int group_mask) {
        this.group_mask = group_mask;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getRemind_msgid() {
        return remind_msgid;
    }

    public void setRemind_msgid(String remind_msgid) {
        this.remind_msgid = remind_msgid;
    }

    public int getRemind_flag() {
        return remind_flag;
    }

    public void setRemind_flag(int remind_flag) {
        this.remind_flag = remind_flag;
    }

    public String getLast_msgid() {
        return last_msgid;
    }

    public void setLast_msgid(String last_msgid) {
        this.last_msgid = last_msgid;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(long unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    public int getTpl() {
        return tpl;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMcType() {
        return mcType;
    }

    public void setMcType(int mcType) {
        this.mcType = mcType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public String getGroup_task_id() {
        return group_task_id;
    }

    public void setGroup_task_id(String group_task_id) {
        this.group_task_id = group_task_id;
    }

    public int getRead_flag() {
        return read_flag;
    }

    public void setRead_flag(int read_flag) {
        this.read_flag = read_flag;
    }

    /**
     * Repeats the field-initializer defaults, reminder 0 and read_flag -1. Other fields stay at
     * null, 0 or false.
     */
    public IMSession() {
        this.reminder = 0;
        this.read_flag = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CREATOR. readFromParcel overwrites the -1 and 0 defaults from the initializers with
     * whatever the sender wrote.
     */
    protected IMSession(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes, which starts with top_status and the title
     * fields rather than session_id. Any change must be made the same way in both methods, or
     * every later field is read from the wrong slot.
     */
    public void readFromParcel(Parcel in) {
        this.top_status = in.readInt();
        this.title = in.readString();
        this.name = in.readString();
        this.session_title = in.readString();
        this.session_subTitle = in.readString();
        this.session_type = in.readInt();
        // The boolean travels as one byte, and any non-zero byte reads as true, which matches the
        // 1 or 0 written by writeToParcel.
        this.subtitle_local_del = in.readByte() != 0;
        this.session_id = in.readString();
        this.from_cid = in.readString();
        this.from_uid = in.readString();
        this.to_cid = in.readString();
        this.to_uid = in.readString();
        this.group_id = in.readString();
        // The three longs are read at different points (group here, then unread_count and
        // update_tm), and each must pair with a writeLong at the same point in the writer.
        this.group = in.readLong();
        this.remind_msgid = in.readString();
        this.remind_flag = in.readInt();
        this.last_msgid = in.readString();
        this.unread_count = in.readLong();
        this.update_tm = in.readLong();
        this.tpl = in.readInt();
        this.url = in.readString();
        this.mcType = in.readInt();
        this.img = in.readString();
        this.avatar = in.readString();
        this.reminder = in.readInt();
        this.group_mask = in.readInt();
        this.group_task_id = in.readString();
        // The final field. String fields read in this method are null whenever the writer held
        // null, because writeString and readString carry null through.
        this.read_flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 28 values in a fixed order: ints, strings, one byte for subtitle_local_del, and
        // longs for group, unread_count and update_tm. This sequence is the contract with
        // readFromParcel.
        dest.writeInt(this.top_status);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.session_title);
        dest.writeString(this.session_subTitle);
        dest.writeInt(this.session_type);
        // Encodes the boolean as 1 or 0 because a byte is what readFromParcel decodes.
        dest.writeByte(this.subtitle_local_del ? (byte) 1 : (byte) 0);
        dest.writeString(this.session_id);
        dest.writeString(this.from_cid);
        dest.writeString(this.from_uid);
        dest.writeString(this.to_cid);
        dest.writeString(this.to_uid);
        dest.writeString(this.group_id);
        dest.writeLong(this.group);
        dest.writeString(this.remind_msgid);
        dest.writeInt(this.remind_flag);
        dest.writeString(this.last_msgid);
        dest.writeLong(this.unread_count);
        dest.writeLong(this.update_tm);
        dest.writeInt(this.tpl);
        dest.writeString(this.url);
        dest.writeInt(this.mcType);
        dest.writeString(this.img);
        dest.writeString(this.avatar);
        dest.writeInt(this.reminder);
        dest.writeInt(this.group_mask);
        dest.writeString(this.group_task_id);
        dest.writeInt(this.read_flag);
    }

    /**
     * Lets Android rebuild IMSession objects and arrays from parcels, for example when a session
     * list crosses a binder call.
     */
    public static final Creator<IMSession> CREATOR = new Creator<IMSession>() {
        @Override
        public IMSession createFromParcel(Parcel source) {
            return new IMSession(source);
        }

        @Override
        public IMSession[] newArray(int size) {
            return new IMSession[size];
        }
    };
}
