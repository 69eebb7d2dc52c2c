/*
 * Holds a short summary of a message that is replied to or mentioned, and lets it pass between
 * Android components through a Parcel. writeToParcel writes the fields in a fixed order, and
 * readFromParcel must read them back in that same order. CREATOR and the protected constructor
 * both rebuild an object through readFromParcel.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UIReplyMessage implements Parcelable {
    public String id; // 消息id
    public UserInfo sender; // 消息发送者
    public String content; // 消息内容
    public int moduleType; // 消息类型，模块解析
    public List<AtLink> atLinkList; // at列表
    /**
     * Holds one of the UIMessageType codes, while moduleType carries the module's own type number.
     */
    public int type; // UIMessageType
    public long time;
    //	消息回复类型（0：@；1：回复）
    public int replyType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.content);
        dest.writeInt(this.moduleType);
        // Android's writeTypedList writes a count of -1 for a null list, so a null atLinkList
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(this.atLinkList);
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeInt(this.replyType);
    }

    public UIReplyMessage() {
    }

    protected UIReplyMessage(Parcel in) {
        // Delegates to readFromParcel so that unparceling and refilling an existing instance share
        // one read sequence.
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled from a Parcel; each read must match the type
     * and position of the write in writeToParcel, or every later field is read from the wrong
     * bytes.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        // Passing UserInfo's class loader lets the Parcel find the sender's Parcelable creator.
        this.sender = source.readParcelable(UserInfo.class.getClassLoader());
        this.content = source.readString();
        this.moduleType = source.readInt();
        this.atLinkList = source.createTypedArrayList(AtLink.CREATOR);
        this.type = source.readInt();
        this.time = source.readLong();
        this.replyType = source.readInt();
    }

    public static final Parcelable.Creator<UIReplyMessage> CREATOR = new Parcelable.Creator<UIReplyMessage>() {
        @Override
        public UIReplyMessage createFromParcel(Parcel source) {
            return new UIReplyMessage(source);
        }

        @Override
        public UIReplyMessage[] newArray(int size) {
            return new UIReplyMessage[size];
        }
    };

    public void setAtLinkList(List<AtLink> atLinkList) {
        this.atLinkList = atLinkList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }
}
