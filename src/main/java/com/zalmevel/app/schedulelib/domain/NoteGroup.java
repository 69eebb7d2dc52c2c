package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

/**
 * 便签分组定义
 */
public class NoteGroup implements Parcelable {

    private long id;
    private String name;
    private int color;
    private int sort;
    private boolean display;

    public NoteGroup() {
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoteGroup that = (NoteGroup) o;
        return id == that.id
                && Objects.equals(name, that.name)
                && color == that.color
                && sort == that.sort
                && display == that.display;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, color, sort, display);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.color);
        dest.writeInt(this.sort);
        dest.writeByte(this.display ? (byte) 1 : (byte) 0);
    }

    protected NoteGroup(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.color = in.readInt();
        this.sort = in.readInt();
        this.display = in.readByte() != 0;
    }

    public static final Creator<NoteGroup> CREATOR = new Creator<NoteGroup>() {
        @Override
        public NoteGroup createFromParcel(Parcel source) {
            return new NoteGroup(source);
        }

        @Override
        public NoteGroup[] newArray(int size) {
            return new NoteGroup[size];
        }
    };
}
