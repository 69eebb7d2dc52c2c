/*
 * Holds one note group's numeric id, name, sort value, colour string and display value, and copies
 * them through a Parcel. The Parcel constructor is declared before writeToParcel but reads the
 * same five fields in the same order they are written.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteGroupData implements Parcelable {

    public long gid;
    public String name;
    public int sort;
    public String color;
    /**
     * New instances made with the no-argument constructor start with display at 1. The Parcel
     * constructor and readFromParcel replace it with whatever was written.
     */
    public int display = 1;

    public NoteGroupData() {
    }

    protected NoteGroupData(Parcel in) {
        this.gid = in.readLong();
        this.name = in.readString();
        this.sort = in.readInt();
        this.color = in.readString();
        this.display = in.readInt();
    }

    public static final Creator<NoteGroupData> CREATOR = new Creator<NoteGroupData>() {
        @Override
        public NoteGroupData createFromParcel(Parcel source) {
            return new NoteGroupData(source);
        }

        @Override
        public NoteGroupData[] newArray(int size) {
            return new NoteGroupData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gid);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeString(this.color);
        dest.writeInt(this.display);
    }

    public void readFromParcel(Parcel source) {
        this.gid = source.readLong();
        this.name = source.readString();
        this.sort = source.readInt();
        this.color = source.readString();
        this.display = source.readInt();
    }
}
