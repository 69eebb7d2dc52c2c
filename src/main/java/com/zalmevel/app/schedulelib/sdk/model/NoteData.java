/*
 * Describes one note as a Parcelable record, with its attached files and an optional OfficeSource
 * nested inside the same Parcel. writeToParcel fixes a sequence of twelve fields, and the
 * protected constructor (reached through CREATOR) and readFromParcel both consume that sequence in
 * the same order. The MASK_ constants give single-bit long values that callers can OR together.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NoteData implements Parcelable {

    public long nid;
    public String name;
    public int status;
    public String content;
    public long sid;
    public long update_tm;
    public long create_tm;
    public List<FileData> files;
    public long gid;
    public long cli_nid;
    public OfficeSource source;

    public String extend;

    /**
     * Each constant is a distinct bit, so they combine without overlap. For example, MASK_NAME |
     * MASK_CONTENT is 0x0002 | 0x0008 = 0x000A, and testing (mask & MASK_CONTENT) != 0 picks out
     * the content bit.
     */
    public static final long MASK_NAME = 0x0002;
    public static final long MASK_STATUS = 0x0004;
    public static final long MASK_CONTENT = 0x0008;
    public static final long MASK_SID = 0x0010;
    public static final long MASK_UPDATE_TM = 0x0020;
    public static final long MASK_CREATE_TM = 0x0040;
    public static final long MASK_FILES = 0x0080;
    public static final long MASK_GID = 0x0100;
    public static final long MASK_CLI_NID = 0x0200;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.nid);
        dest.writeString(this.name);
        dest.writeInt(this.status);
        dest.writeString(this.content);
        dest.writeLong(this.sid);
        dest.writeLong(this.update_tm);
        dest.writeLong(this.create_tm);
        // A null files list is written as a -1 length, which createTypedArrayList turns back into
        // null, so null and empty stay distinct after a round trip.
        dest.writeTypedList(this.files);
        dest.writeLong(this.gid);
        dest.writeLong(this.cli_nid);
        dest.writeParcelable(this.source, flags);
        dest.writeString(this.extend);
    }

    public void readFromParcel(Parcel source) {
        this.nid = source.readLong();
        this.name = source.readString();
        this.status = source.readInt();
        this.content = source.readString();
        this.sid = source.readLong();
        this.update_tm = source.readLong();
        this.create_tm = source.readLong();
        this.files = source.createTypedArrayList(FileData.CREATOR);
        this.gid = source.readLong();
        this.cli_nid = source.readLong();
        // Inside this method the bare name source is the Parcel parameter, which shadows the
        // OfficeSource field, so the field must be assigned through this.
        this.source = source.readParcelable(OfficeSource.class.getClassLoader());
        this.extend = source.readString();
    }

    public NoteData() {
    }

    protected NoteData(Parcel in) {
        this.nid = in.readLong();
        this.name = in.readString();
        this.status = in.readInt();
        this.content = in.readString();
        this.sid = in.readLong();
        this.update_tm = in.readLong();
        this.create_tm = in.readLong();
        this.files = in.createTypedArrayList(FileData.CREATOR);
        this.gid = in.readLong();
        this.cli_nid = in.readLong();
        this.source = in.readParcelable(OfficeSource.class.getClassLoader());
        this.extend = in.readString();
    }

    public static final Parcelable.Creator<NoteData> CREATOR = new Parcelable.Creator<NoteData>() {
        @Override
        public NoteData createFromParcel(Parcel source) {
            return new NoteData(source);
        }

        @Override
        public NoteData[] newArray(int size) {
            return new NoteData[size];
        }
    };
}
