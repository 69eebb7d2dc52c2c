package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;
import java.util.Objects;

/**
 * 便签定义
 */
public class Note implements Parcelable {

    private long id;
    private String name;
    private String content;
    private boolean finish;
    private long createTime;
    private long updateTime;
    private long sid;
    private long operation;
    private NoteGroup group;
    private List<Attachment> attachmentList;
    private OfficeSourceDomain officeSourceDomain;
    private String extend;

    public Note() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getOperation() {
        return operation;
    }

    public void setOperation(long operation) {
        this.operation = operation;
    }

    public NoteGroup getGroup() {
        return group;
    }

    public void setGroup(NoteGroup group) {
        this.group = group;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public OfficeSourceDomain getOfficeSourceDomain() {
        return officeSourceDomain;
    }

    public void setOfficeSourceDomain(OfficeSourceDomain officeSourceDomain) {
        this.officeSourceDomain = officeSourceDomain;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Note that = (Note) o;
        return id == that.id
                && Objects.equals(name, that.name)
                && Objects.equals(content, that.content)
                && finish == that.finish
                && createTime == that.createTime
                && updateTime == that.updateTime
                && sid == that.sid
                && operation == that.operation
                && Objects.equals(group, that.group)
                && Objects.equals(attachmentList, that.attachmentList)
                && Objects.equals(officeSourceDomain, that.officeSourceDomain)
                && Objects.equals(extend, that.extend);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, content, finish, createTime, updateTime, sid, operation, group, attachmentList, officeSourceDomain, extend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeByte(this.finish ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.sid);
        dest.writeLong(this.operation);
        dest.writeParcelable(this.group, flags);
        dest.writeTypedList(this.attachmentList);
        dest.writeParcelable(this.officeSourceDomain, flags);
        dest.writeString(this.extend);
    }

    protected Note(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.content = in.readString();
        this.finish = in.readByte() != 0;
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.sid = in.readLong();
        this.operation = in.readLong();
        this.group = in.readParcelable(NoteGroup.class.getClassLoader());
        this.attachmentList = in.createTypedArrayList(Attachment.CREATOR);
        this.officeSourceDomain = in.readParcelable(OfficeSourceDomain.class.getClassLoader());
        this.extend = in.readString();
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
