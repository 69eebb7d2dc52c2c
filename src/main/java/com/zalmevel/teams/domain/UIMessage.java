/*
 * Holds the state of one chat message as public mutable fields with matching setters. Messages
 * sort newest first by time, and two messages are equal when their ids match, so collections treat
 * copies with the same id as one. setMessageAction converts a transfer status into the progress
 * value. The class travels as a Parcelable whose constructor must read fields in the order
 * writeToParcel writes them. MsgObject.getMsgObjectFromUI reads these fields to build a payload.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.module.MessageAction;

import java.util.List;

/**
 * Ordering and equality use different fields: compareTo uses time, while equals and hashCode use
 * id.
 */
public class UIMessage implements Comparable<UIMessage>, Parcelable {

    /**
     * Sole input to equals and hashCode; a null id hashes to 0 and equals another message whose id
     * is also null.
     */
    public String id;
    public String oldId;
    public String nextId;
    /**
     * MsgObject.setReplyMsg uses this instead of id when it is non-empty.
     */
    public String oid;
    public boolean anonymous;
    /**
     * Sort key for compareTo; larger values sort first.
     */
    public long time;
    public boolean showTime;

    /**
     * IMType number. getMsgObjectFromUI maps 1, 2, 3, 4, 5, 7, 8, 11, 15 and 17, and returns null
     * for anything else.
     */
    @IMType
    public int messageType;
    public boolean revokedEditable;

    public UserInfo sender;
    /**
     * Starts at 100. setMessageAction sets 1 when attached, -1 when canceled, 100 on success, or
     * the action's own value while in progress.
     */
    public int progress = 100;
    /**
     * Defaults to an empty string, though setContent and the Parcel constructor can still store
     * null.
     */
    public String content = "";

    /**
     * Written and read with AtLink.CREATOR; a null list stays null through the round trip.
     */
    public List<AtLink> atLinkList;

    // 图文标题
    public String txtImgTitle;
    // 图文描述
    public String txtImgSubtitle;

    public boolean txtImgCenterHorizontal;

    public UIReplyMessage replyMessage;

    /**
     * A Uri, not a File: getMsgObjectFromUI rebuilds a File from its path.
     */
    public Uri file;

    /**
     * An int here, while MsgObject keeps duration as a long.
     */
    public int duration;
    public String fileId;
    /**
     * Floats here; getMsgObjectFromUI truncates them to int for the payload.
     */
    public float imgWidth;
    public float imgHeight;
    public long fileLength;
    public String extension;
    public double latitude;
    public double longitude;
    public String coordType;
    public String locationTitle;
    public String locationContent;
    public Uri locationImg;

    /**
     * Also serves as the file name when getMsgObjectFromUI builds image, voice and file payloads.
     */
    public String entityName;
    public Uri entityIcon;
    public String entityType;
    public String entityId;
    public String entityModuleName;
    public long entityImType;

    public boolean read;
    public int unreadCount;

    public boolean failedMsg;

    /**
     * Copied onto every MsgObject that getMsgObjectFromUI builds.
     */
    public String extra;

    public boolean needRecall;


    //合并转发
    public String chatRecordTitle;
    public ChatTarget chatRecordTarget;
    public List<UIChatRecord> chatRecordList;
    public String chatRecordId;

    public UIMessage() {
    }

    /**
     * Reads fields in exactly writeToParcel's order; a field added to only one side shifts every
     * read after it.
     */
    protected UIMessage(Parcel in) {
        this.id = in.readString();
        this.oldId = in.readString();
        this.nextId = in.readString();
        this.anonymous = in.readByte() != 0;
        this.time = in.readLong();
        this.showTime = in.readByte() != 0;
        this.messageType = in.readInt();
        this.revokedEditable = in.readByte() != 0;
        // Each nested Parcelable is read with its own type's class loader so its class can be
        // found.
        this.sender = in.readParcelable(UserInfo.class.getClassLoader());
        this.progress = in.readInt();
        this.content = in.readString();
        this.atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        this.txtImgTitle = in.readString();
        this.txtImgSubtitle = in.readString();
        this.txtImgCenterHorizontal = in.readByte() != 0;
        this.replyMessage = in.readParcelable(UIReplyMessage.class.getClassLoader());
        this.file = in.readParcelable(Uri.class.getClassLoader());
        this.duration = in.readInt();
        this.fileId = in.readString();
        this.imgWidth = in.readFloat();
        this.imgHeight = in.readFloat();
        this.fileLength = in.readLong();
        this.extension = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.coordType = in.readString();
        this.locationTitle = in.readString();
        this.locationContent = in.readString();
        this.locationImg = in.readParcelable(Uri.class.getClassLoader());
        this.entityName = in.readString();
        this.entityIcon = in.readParcelable(Uri.class.getClassLoader());
        this.entityType = in.readString();
        this.entityId = in.readString();
        this.entityModuleName = in.readString();
        this.entityImType = in.readLong();
        this.read = in.readByte() != 0;
        this.unreadCount = in.readInt();
        this.failedMsg = in.readByte() != 0;
        this.extra = in.readString();
        this.needRecall = in.readByte() != 0;
        this.chatRecordTitle = in.readString();
        this.chatRecordTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.chatRecordList = in.createTypedArrayList(UIChatRecord.CREATOR);
        this.chatRecordId = in.readString();
    }

    /**
     * Lets Android rebuild messages from a Parcel, as MsgObject does for replyMsg and refMsg.
     */
    public static final Creator<UIMessage> CREATOR = new Creator<UIMessage>() {
        @Override
        public UIMessage createFromParcel(Parcel in) {
            return new UIMessage(in);
        }

        @Override
        public UIMessage[] newArray(int size) {
            return new UIMessage[size];
        }
    };

    @Override
    public int compareTo(@NonNull UIMessage o) {
        return time < o.time ? 1 : (time == o.time ? 0 : -1);
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals handles null, so two messages with null ids count as equal; subclasses
        // pass the instanceof test too.
        return obj instanceof UIMessage && TextUtils.equals(((UIMessage) obj).id, this.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it hashes only id, using 0 for null.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Maps a transfer status to progress; any status other than the four checked leaves progress
     * unchanged. action must not be null, since its status is read first.
     */
    public void setMessageAction(MessageAction action) {
        if (action.status == MessageAction.MessageStatus.attached) {
            this.progress = 1;
        } else if (action.status == MessageAction.MessageStatus.progress) {
            this.progress = action.progress;
        } else if (action.status == MessageAction.MessageStatus.success) {
            this.progress = 100;
        } else if (action.status == MessageAction.MessageStatus.canceled) {
            this.progress = -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format the Parcel constructor reads back, so keep both in step when
     * fields change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.oldId);
        dest.writeString(this.nextId);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeInt(this.revokedEditable ? 1 : 0);
        dest.writeParcelable(this.sender, flags);
        dest.writeInt(this.progress);
        dest.writeString(this.content);
        // writeTypedList accepts null, and createTypedArrayList then returns null rather than an
        // empty list.
        dest.writeTypedList(this.atLinkList);
        dest.writeString(this.txtImgTitle);
        dest.writeString(this.txtImgSubtitle);
        dest.writeByte(this.txtImgCenterHorizontal ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.replyMessage, flags);
        dest.writeParcelable(this.file, flags);
        dest.writeInt(this.duration);
        dest.writeString(this.fileId);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.coordType);
        dest.writeString(this.locationTitle);
        dest.writeString(this.locationContent);
        dest.writeParcelable(this.locationImg, flags);
        dest.writeString(this.entityName);
        dest.writeParcelable(this.entityIcon, flags);
        dest.writeString(this.entityType);
        dest.writeString(this.entityId);
        dest.writeString(this.entityModuleName);
        dest.writeLong(this.entityImType);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unreadCount);
        dest.writeByte(this.failedMsg ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
        dest.writeByte(this.needRecall ? (byte) 1 : (byte) 0);
        dest.writeString(this.chatRecordTitle);
        dest.writeParcelable(this.chatRecordTarget, flags);
        dest.writeTypedList(this.chatRecordList);
        dest.writeString(this.chatRecordId);
    }

    /**
     * The accessors below only read or assign fields; none validates its input.
     */
    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setChatRecordId(String chatRecordId) {
        this.chatRecordId = chatRecordId;
    }

    public void setChatRecordList(List<UIChatRecord> chatRecordList) {
        this.chatRecordList = chatRecordList;
    }

    public void setChatRecordTarget(ChatTarget chatRecordTarget) {
        this.chatRecordTarget = chatRecordTarget;
    }

    public void setChatRecordTitle(String chatRecordTitle) {
        this.chatRecordTitle = chatRecordTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEntityIcon(Uri entityIcon) {
        this.entityIcon = entityIcon;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityImType(long entityImType) {
        this.entityImType = entityImType;
    }

    public void setEntityModuleName(String entityModuleName) {
        this.entityModuleName = entityModuleName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFailedMsg(boolean failedMsg) {
        this.failedMsg = failedMsg;
    }

    public void setFile(Uri file) {
        this.file = file;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationContent(String locationContent) {
        this.locationContent = locationContent;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReplyMessage(UIReplyMessage replyMessage) {
        this.replyMessage = replyMessage;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTxtImgCenterHorizontal(boolean txtImgCenterHorizontal) {
        this.txtImgCenterHorizontal = txtImgCenterHorizontal;
    }

    public void setTxtImgSubtitle(String txtImgSubtitle) {
        this.txtImgSubtitle = txtImgSubtitle;
    }

    public void setTxtImgTitle(String txtImgTitle) {
        this.txtImgTitle = txtImgTitle;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setLocationImg(Uri locationImg) {
        this.locationImg = locationImg;
    }
}
