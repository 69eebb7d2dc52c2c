package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An emoji reply was added to or removed from a message.
 */
public class SetMsgEmojiReplyNotifyData implements Parcelable {

    private String msgid;
    private String emoji;
    private User user;
    private int type;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SetMsgEmojiReplyNotifyData() {
    }

    protected SetMsgEmojiReplyNotifyData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        emoji = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(emoji);
        dest.writeParcelable(user, flags);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetMsgEmojiReplyNotifyData> CREATOR = new Creator<SetMsgEmojiReplyNotifyData>() {
        @Override
        public SetMsgEmojiReplyNotifyData createFromParcel(Parcel in) {
            return new SetMsgEmojiReplyNotifyData(in);
        }

        @Override
        public SetMsgEmojiReplyNotifyData[] newArray(int size) {
            return new SetMsgEmojiReplyNotifyData[size];
        }
    };
}
