package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 协作数据的附件：编号、名称、类型、大小、时长
 */
public class FileData implements Parcelable {

    public long fid;
    public String name;
    public String type;
    public long size;
    public String duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fid);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeLong(this.size);
        dest.writeString(this.duration);
    }

    public void readFromParcel(Parcel source) {
        this.fid = source.readLong();
        this.name = source.readString();
        this.type = source.readString();
        this.size = source.readLong();
        this.duration = source.readString();
    }

    public FileData() {
    }

    protected FileData(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<FileData> CREATOR = new Parcelable.Creator<FileData>() {
        @Override
        public FileData createFromParcel(Parcel source) {
            return new FileData(source);
        }

        @Override
        public FileData[] newArray(int size) {
            return new FileData[size];
        }
    };
}
