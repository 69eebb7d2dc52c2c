/*
 * Describes one schedule entry as a Parcelable, nesting a TimeSlot, an AddressData and an
 * OfficeSource plus typed lists of UserData and FileData in the same Parcel. writeToParcel sets a
 * sequence of nineteen values, and the protected constructor (used by CREATOR) and readFromParcel
 * must read them back in exactly that sequence. The MASK_ constants supply single-bit long values
 * that can be ORed into a mask such as the one UpdateScheduleParam carries.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScheduleData implements Parcelable {

    public long sid;
    public String name;
    public TimeSlot time;
    public int status;
    public String content;
    public String remind_obj;
    /**
     * nid is a String here, whereas NoteData keeps its nid as a long, so it goes through
     * writeString rather than writeLong.
     */
    public String nid;
    public int flag;
    public long update_tm;
    public long create_tm;
    public String repeat_obj;
    public List<UserData> users;
    public List<FileData> files;
    public AddressData addr_obj;
    public int commit;
    /**
     * source is an int, separate from officeSource below. Inside readFromParcel the Parcel
     * parameter shares this name, so the field is reached as this.source.
     */
    public int source;
    public long cli_sid;
    public OfficeSource officeSource;

    public String extend;

    /**
     * Each constant occupies its own bit, from 0x0002 up to 0x8000, so combinations never collide.
     * For example, MASK_TIME | MASK_USERS gives 0x0004 | 0x0800 = 0x0804.
     */
    public static final long MASK_NAME = 0x0002;
    public static final long MASK_TIME = 0x0004;
    public static final long MASK_STATUS = 0x0008;
    public static final long MASK_CONTENT = 0x0010;
    public static final long MASK_REMIND_OBJ = 0x0020;
    public static final long MASK_NID = 0x0040;
    public static final long MASK_FLAG = 0x0080;
    public static final long MASK_UPDATE_TM = 0x0100;
    public static final long MASK_CREATE_TM = 0x0200;
    public static final long MASK_REPEAT_OBJ = 0x0400;
    public static final long MASK_USERS = 0x0800;
    public static final long MASK_FILES = 0x1000;
    public static final long MASK_ADDR_OBJ = 0x2000;
    public static final long MASK_COMMIT = 0x4000;
    public static final long MASK_SOURCE = 0x8000;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sid);
        dest.writeString(this.name);
        // writeParcelable stores the class name before the object's data, and readParcelable uses
        // the class loader passed to it to find that class again. A null time is written as a null
        // name and reads back as null.
        dest.writeParcelable(this.time, flags);
        dest.writeInt(this.status);
        dest.writeString(this.content);
        dest.writeString(this.remind_obj);
        dest.writeString(this.nid);
        dest.writeInt(this.flag);
        dest.writeLong(this.update_tm);
        dest.writeLong(this.create_tm);
        dest.writeString(this.repeat_obj);
        // users and files are written as two typed lists in this order, and each null list becomes
        // a -1 count that reads back as null.
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.files);
        dest.writeParcelable(this.addr_obj, flags);
        dest.writeInt(this.commit);
        dest.writeInt(this.source);
        dest.writeLong(this.cli_sid);
        dest.writeParcelable(this.officeSource, flags);
        dest.writeString(this.extend);
    }

    /**
     * Refills this existing object from a Parcel. Every step mirrors the constructor below, so a
     * field added to writeToParcel needs the same read in both places.
     */
    public void readFromParcel(Parcel source) {
        this.sid = source.readLong();
        this.name = source.readString();
        this.time = source.readParcelable(TimeSlot.class.getClassLoader());
        this.status = source.readInt();
        this.content = source.readString();
        this.remind_obj = source.readString();
        this.nid = source.readString();
        this.flag = source.readInt();
        this.update_tm = source.readLong();
        this.create_tm = source.readLong();
        this.repeat_obj = source.readString();
        this.users = source.createTypedArrayList(UserData.CREATOR);
        this.files = source.createTypedArrayList(FileData.CREATOR);
        this.addr_obj = source.readParcelable(AddressData.class.getClassLoader());
        this.commit = source.readInt();
        this.source = source.readInt();
        this.cli_sid = source.readLong();
        this.officeSource = source.readParcelable(OfficeSource.class.getClassLoader());
        this.extend = source.readString();
    }

    public ScheduleData() {
    }

    protected ScheduleData(Parcel in) {
        this.sid = in.readLong();
        this.name = in.readString();
        this.time = in.readParcelable(TimeSlot.class.getClassLoader());
        this.status = in.readInt();
        this.content = in.readString();
        this.remind_obj = in.readString();
        this.nid = in.readString();
        this.flag = in.readInt();
        this.update_tm = in.readLong();
        this.create_tm = in.readLong();
        this.repeat_obj = in.readString();
        this.users = in.createTypedArrayList(UserData.CREATOR);
        this.files = in.createTypedArrayList(FileData.CREATOR);
        this.addr_obj = in.readParcelable(AddressData.class.getClassLoader());
        this.commit = in.readInt();
        this.source = in.readInt();
        this.cli_sid = in.readLong();
        this.officeSource = in.readParcelable(OfficeSource.class.getClassLoader());
        this.extend = in.readString();
    }

    public static final Parcelable.Creator<ScheduleData> CREATOR = new Parcelable.Creator<ScheduleData>() {
        @Override
        public ScheduleData createFromParcel(Parcel source) {
            return new ScheduleData(source);
        }

        @Override
        public ScheduleData[] newArray(int size) {
            return new ScheduleData[size];
        }
    };
}
