/*
 * Carries chat-related data (a message type, original text, local file paths, message ids, and
 * separate single-chat and group-chat identifiers and titles) as a Parcelable so it can move
 * between Android components. writeToParcel and readFromParcel share one wire order, which differs
 * from the order the fields are declared in. The Parcel constructor delegates to readFromParcel,
 * and CREATOR uses that constructor, so every restore path reads the same layout. Nothing here
 * requires that only one of the single-chat or group-chat sets is filled.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConversationDomain implements Parcelable {

    private String messageType;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter hands back that same
     * list, so changes made through either side are visible to both.
     */
    private List<String> fileLocalPathList;
    private String originalContent;
    private String singleChatUserId;
    private String singleChatTeamId;
    private String singleChatTitle;
    private String groupChatType;
    private String groupChatId;
    private String groupChatTitle;
    private List<String> messageIds;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public List<String> getFileLocalPathList() {
        return fileLocalPathList;
    }

    public void setFileLocalPathList(List<String> fileLocalPathList) {
        this.fileLocalPathList = fileLocalPathList;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public String getSingleChatTeamId() {
        return singleChatTeamId;
    }

    public void setSingleChatTeamId(String singleChatTeamId) {
        this.singleChatTeamId = singleChatTeamId;
    }

    public String getSingleChatUserId() {
        return singleChatUserId;
    }

    public void setSingleChatUserId(String singleChatUserId) {
        this.singleChatUserId = singleChatUserId;
    }

    public String getSingleChatTitle() {
        return singleChatTitle;
    }

    public void setSingleChatTitle(String singleChatTitle) {
        this.singleChatTitle = singleChatTitle;
    }

    public String getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(String groupChatType) {
        this.groupChatType = groupChatType;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getGroupChatTitle() {
        return groupChatTitle;
    }

    public void setGroupChatTitle(String groupChatTitle) {
        this.groupChatTitle = groupChatTitle;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(List<String> messageIds) {
        this.messageIds = messageIds;
    }

    /**
     * Leaves every field null, including both lists.
     */
    public ConversationDomain() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting with team id and then user id.
     * Changing the order on one side only shifts every later value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        this.singleChatTeamId = in.readString();
        this.singleChatUserId = in.readString();
        this.singleChatTitle = in.readString();
        this.groupChatType = in.readString();
        this.groupChatId = in.readString();
        this.groupChatTitle = in.readString();
        // createStringArrayList returns a fresh ArrayList, or null when a null list was written.
        this.messageIds = in.createStringArrayList();
        this.originalContent = in.readString();
        this.fileLocalPathList = in.createStringArrayList();
        this.messageType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singleChatTeamId);
        dest.writeString(this.singleChatUserId);
        dest.writeString(this.singleChatTitle);
        dest.writeString(this.groupChatType);
        dest.writeString(this.groupChatId);
        dest.writeString(this.groupChatTitle);
        // writeStringList writes a count followed by each string; a null list is written as a -1
        // count, which is why it reads back as null.
        dest.writeStringList(this.messageIds);
        dest.writeString(this.originalContent);
        dest.writeStringList(this.fileLocalPathList);
        dest.writeString(this.messageType);
    }

    /**
     * Protected, so CREATOR and subclasses can use it; the layout itself is defined only in
     * readFromParcel.
     */
    protected ConversationDomain(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances; newArray only
     * allocates an array filled with nulls.
     */
    public static final Parcelable.Creator<ConversationDomain> CREATOR = new Parcelable.Creator<ConversationDomain>() {
        @Override
        public ConversationDomain createFromParcel(Parcel source) {
            return new ConversationDomain(source);
        }

        @Override
        public ConversationDomain[] newArray(int size) {
            return new ConversationDomain[size];
        }
    };
}
