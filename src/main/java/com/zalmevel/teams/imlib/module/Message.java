package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One IM message as the engine stores it: ids of both sides (or the group), server and client ids,
 * the content as JSON (msg) and its parsed form (msgO, not carried across processes); msg_type is
 * the group and type of a system message.
 */
public class Message implements Parcelable {

    private String from_cid;
    private String from_uid;
    private String to_cid;
    private String to_uid;
    private String group_id;
    private long group;
    private int groupType;
    private String ser_msgid;
    private String cli_msgid;
    private int cli_msg_status;
    private String msg;
    private transient Msg msgO;
    private boolean read_status;
    private int unread_num;
    private long msgtime;
    private int kind;
    private SysMsgType msg_type;
    private String next_id;
    private int deal_status;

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

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getSer_msgid() {
        return ser_msgid;
    }

    public void setSer_msgid(String ser_msgid) {
        this.ser_msgid = ser_msgid;
    }

    public String getCli_msgid() {
        return cli_msgid;
    }

    public void setCli_msgid(String cli_msgid) {
        this.cli_msgid = cli_msgid;
    }

    public int getCli_msg_status() {
        return cli_msg_status;
    }

    public void setCli_msg_status(int cli_msg_status) {
        this.cli_msg_status = cli_msg_status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Msg getMsgO() {
        return msgO;
    }

    public void setMsgO(Msg msgO) {
        this.msgO = msgO;
    }

    public boolean isRead_status() {
        return read_status;
    }

    public void setRead_status(boolean read_status) {
        this.read_status = read_status;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public SysMsgType getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(SysMsgType msg_type) {
        this.msg_type = msg_type;
    }

    public String getNext_id() {
        return next_id;
    }

    public void setNext_id(String next_id) {
        this.next_id = next_id;
    }

    public int getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(int deal_status) {
        this.deal_status = deal_status;
    }

    public Message() {
    }

    protected Message(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        from_cid = in.readString();
        from_uid = in.readString();
        to_cid = in.readString();
        to_uid = in.readString();
        group_id = in.readString();
        group = in.readLong();
        groupType = in.readInt();
        ser_msgid = in.readString();
        cli_msgid = in.readString();
        cli_msg_status = in.readInt();
        msg = in.readString();
        read_status = in.readByte() != 0;
        unread_num = in.readInt();
        msgtime = in.readLong();
        kind = in.readInt();
        msg_type = in.readParcelable(SysMsgType.class.getClassLoader());
        next_id = in.readString();
        deal_status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from_cid);
        dest.writeString(from_uid);
        dest.writeString(to_cid);
        dest.writeString(to_uid);
        dest.writeString(group_id);
        dest.writeLong(group);
        dest.writeInt(groupType);
        dest.writeString(ser_msgid);
        dest.writeString(cli_msgid);
        dest.writeInt(cli_msg_status);
        dest.writeString(msg);
        dest.writeByte((byte) (read_status ? 1 : 0));
        dest.writeInt(unread_num);
        dest.writeLong(msgtime);
        dest.writeInt(kind);
        dest.writeParcelable(msg_type, flags);
        dest.writeString(next_id);
        dest.writeInt(deal_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
