/*
 * Holds one entry of a merged chat record (its sender, IMType number and text) and moves it across
 * a Parcel in that field order. MsgObject and UIMessage read lists of these with
 * UIChatRecord.CREATOR. The write order in writeToParcel and the read order in the Parcel
 * constructor must therefore match.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class UIChatRecord implements Parcelable {
    public String senderName;
    public int messageType;
    public String content;
    /**
     * Leaves every field null or zero; since the fields are public, they can be assigned
     * afterwards.
     */
    public UIChatRecord() {
    }

    public UIChatRecord(String senderName, @IMType int messageType) {
        this.senderName = senderName;
        this.messageType = messageType;
    }

    public UIChatRecord(String senderName, @IMType int messageType, String content) {
        this.senderName = senderName;
        this.messageType = messageType;
        this.content = content;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderName);
        dest.writeInt(this.messageType);
        dest.writeString(this.content);
    }

    protected UIChatRecord(Parcel in) {
        this.senderName = in.readString();
        this.messageType = in.readInt();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<UIChatRecord> CREATOR = new Parcelable.Creator<UIChatRecord>() {
        @Override
        public UIChatRecord createFromParcel(Parcel source) {
            return new UIChatRecord(source);
        }

        @Override
        public UIChatRecord[] newArray(int size) {
            return new UIChatRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
