package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.File;
import java.util.Objects;

/**
 * 附件定义
 */
public class Attachment implements Parcelable {

    private long id;
    private long oldId;
    private long refId;
    private String name;
    private String type;
    private long size;
    private String localPath;
    private boolean synced;
    private String duration;

    public Attachment() {
    }

    /**
     * An attachment for a local file: its name, length and path; the caller sets id, type and owner.
     */
    public static Attachment transformFile(File file) {
        Attachment attachment = new Attachment();
        if (file != null) {
            attachment.setName(file.getName());
            attachment.setSize(file.length());
            attachment.setLocalPath(file.getAbsolutePath());
        }
        return attachment;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOldId() {
        return oldId;
    }

    public void setOldId(long oldId) {
        this.oldId = oldId;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Attachment that = (Attachment) o;
        return id == that.id
                && oldId == that.oldId
                && refId == that.refId
                && Objects.equals(name, that.name)
                && Objects.equals(type, that.type)
                && size == that.size
                && Objects.equals(localPath, that.localPath)
                && synced == that.synced
                && Objects.equals(duration, that.duration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, oldId, refId, name, type, size, localPath, synced, duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.oldId);
        dest.writeLong(this.refId);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeLong(this.size);
        dest.writeString(this.localPath);
        dest.writeByte(this.synced ? (byte) 1 : (byte) 0);
        dest.writeString(this.duration);
    }

    protected Attachment(Parcel in) {
        this.id = in.readLong();
        this.oldId = in.readLong();
        this.refId = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
        this.size = in.readLong();
        this.localPath = in.readString();
        this.synced = in.readByte() != 0;
        this.duration = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
