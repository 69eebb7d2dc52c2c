package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class Message extends com.zalmevel.teams.imlib.module.Message {

    /** The source the message's emoji replies are asked for under (set by the server's message). */
    private String emojiReplyMsgSource;

    /** Images of a rich-text message being sent: image key -> local path. */
    private java.util.Map<String, String> imgs;

    public java.util.Map<String, String> getImgs() {
        return imgs;
    }

    public void setImgs(java.util.Map<String, String> imgs) {
        this.imgs = imgs;
    }

    public String getEmojiReplyMsgSource() {
        return emojiReplyMsgSource;
    }

    protected Message(Parcel in) {
        super(in);
        emojiReplyMsgSource = in.readString();
        imgs = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(emojiReplyMsgSource);
        dest.writeMap(imgs);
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
