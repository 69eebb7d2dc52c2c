/*
 * Parcelable model of a group chat, carrying its id, settings, ownership, timing and membership
 * fields across process boundaries. Instances are compared and hashed by group_id alone.
 * writeToParcel and readFromParcel must keep the same 21-field order for a round trip to work, and
 * the protected Parcel constructor used by CREATOR delegates to readFromParcel. The MASK_
 * constants are single-bit flags that can be combined into the int held in mask.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Group implements Parcelable {
    /**
     * Each mask is a distinct bit from 0x1 to 0x400, so flags can be OR-ed together and tested
     * with AND. For example, MASK_GROUP_ID | MASK_GROUP_NAME = 0x3.
     */
    public final static int MASK_GROUP_ID = 0x1;
    public final static int MASK_GROUP_NAME = 0x2;
    public final static int MASK_GROUP_ANNOUNCE = 0x4;
    public final static int MASK_GROUP_CREATE_TIME = 0x8;
    public final static int MASK_GROUP_DESTROY_TIME = 0x10;
    public final static int MASK_GROUP_TYPE = 0x20;
    public final static int MASK_GROUP_STATE = 0x40;
    public final static int MASK_GROUP_HOST_CID = 0x80;
    public final static int MASK_GROUP_HOST_UID = 0x100;
    public final static int MASK_GROUP_LAST_TIME = 0x200;
    public final static int MASK_GROUP_USER_LIST_UC = 0x400;
    /**
     * This is the OR of all eleven bits above: 0x1 + 0x2 + ... + 0x400 = 0x7ff (2047), so it
     * selects every field flag at once.
     */
    public final static int MASK_GROUP_INFO_FIELD = 0x7ff;


    //群公告
    private String announce;
    //群聊名称
    private String name;
    //群聊群号
    private String group_id;
    //成员名称显示设置
    private int display;
    //消息接收设置
    private int msg_setting;
    //角色
    private int role;
    //讨论组销毁时间
    private int destroy_time;
    //创建时间
    private int create_time;
    //创建者企业号
    private String host_cid;
    //创建者uid
    private String host_uid;
    //最后更新时间
    private int last_time;
    //状态
    private int state;
    //群聊讨论组类型
    private int type;
    /**
     * Holds a bit set built from the MASK_ constants. This class only stores and parcels it and
     * never tests its bits.
     */
    private int mask;
    private String msgid;
    //unread
    private int count;
    //1:群聊成员
    private int ret = 1;
    //群聊头像
    private String avatar;

    //人数
    private int user_num;

    private String module;
    private String task_id;

    public Group() {

    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * True only when ret is exactly 1. Any other value, including 0 or a negative value, counts as
     * not a member.
     */
    public boolean isGroupMember() {
        return ret == 1;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Used by CREATOR. Field initializers run first, so ret is 1 until readFromParcel overwrites
     * it with the parcelled value.
     */
    protected Group(Parcel in) {
        readFromParcel(in);
    }

    public String getAnnounce() {
        return announce;
    }

    public String getName() {
        return name;
    }

    public String getGroup_id() {
        return group_id;
    }


    /**
     * display, role, destroy_time, create_time, last_time and state have no setters here; within
     * this class they get their values from readFromParcel.
     */
    public int getDisplay() {
        return display;
    }

    public int getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

    public int getRole() {
        return role;
    }

    public int getDestroy_time() {
        return destroy_time;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getHost_cid() {
        return host_cid;
    }

    public void setHost_cid(String host_cid) {
        this.host_cid = host_cid;
    }

    public String getHost_uid() {
        return host_uid;
    }

    public void setHost_uid(String host_uid) {
        this.host_uid = host_uid;
    }

    public int getLast_time() {
        return last_time;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    /**
     * Sets only the id and type. Every other field keeps its default, with ret at 1, other ints at
     * 0 and strings null.
     */
    public Group(String group_id, int type) {
        this.group_id = group_id;
        this.type = type;
    }

    public Group(String group_id) {
        this.group_id = group_id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Two Groups are equal when their group_id strings are equal or both null. All other
        // fields, including type, are ignored, so Groups with the same id but different names
        // compare equal.
        if (o instanceof Group) {
            String otherId = ((Group) o).getGroup_id();
            return otherId == null ? this.getGroup_id() == null : otherId.equals(this.getGroup_id());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching equals. setGroup_id can change the id, so changing it while
        // the object is in a HashSet or is a HashMap key leaves it filed under the old hash.
        return group_id == null ? 0 : group_id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the wire layout and must match readFromParcel field for field
        // and type for type. Inserting or reordering a field on one side shifts every later read.
        dest.writeString(this.announce);
        dest.writeString(this.name);
        dest.writeString(this.group_id);
        dest.writeInt(this.display);
        dest.writeInt(this.msg_setting);
        dest.writeInt(this.role);
        dest.writeInt(this.destroy_time);
        dest.writeInt(this.create_time);
        dest.writeString(this.host_cid);
        dest.writeString(this.host_uid);
        dest.writeInt(this.last_time);
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeInt(this.mask);
        dest.writeString(this.msgid);
        dest.writeInt(this.count);
        dest.writeInt(this.ret);
        dest.writeString(this.avatar);
        dest.writeInt(this.user_num);
        dest.writeString(this.module);
        dest.writeString(this.task_id);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them and overwrites all 21 fields of
     * this instance, so it can also refresh an existing Group.
     */
    public void readFromParcel(Parcel in) {
        this.announce = in.readString();
        this.name = in.readString();
        this.group_id = in.readString();
        this.display = in.readInt();
        this.msg_setting = in.readInt();
        this.role = in.readInt();
        this.destroy_time = in.readInt();
        this.create_time = in.readInt();
        this.host_cid = in.readString();
        this.host_uid = in.readString();
        this.last_time = in.readInt();
        this.state = in.readInt();
        this.type = in.readInt();
        this.mask = in.readInt();
        this.msgid = in.readString();
        this.count = in.readInt();
        this.ret = in.readInt();
        this.avatar = in.readString();
        this.user_num = in.readInt();
        this.module = in.readString();
        this.task_id = in.readString();
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
