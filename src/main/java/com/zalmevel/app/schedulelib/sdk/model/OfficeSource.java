/*
 * Bundles five strings into a Parcelable so they can travel inside NoteData and ScheduleData. Each
 * is written and read with writeString and readString in the same fixed order.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficeSource implements Parcelable {

    public String mudule;
    public String conversation;
    public String matter;
    public String eid;
    public String ename;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string may be null, and writeString records null so that readString returns null
        // rather than an empty string. Reordering these writes without changing both readers would
        // swap values between fields.
        dest.writeString(this.mudule);
        dest.writeString(this.conversation);
        dest.writeString(this.matter);
        dest.writeString(this.eid);
        dest.writeString(this.ename);
    }

    public void readFromParcel(Parcel source) {
        this.mudule = source.readString();
        this.conversation = source.readString();
        this.matter = source.readString();
        this.eid = source.readString();
        this.ename = source.readString();
    }

    public OfficeSource() {
    }

    /**
     * Used by CREATOR; readFromParcel repeats these reads to refill an existing instance.
     */
    protected OfficeSource(Parcel in) {
        this.mudule = in.readString();
        this.conversation = in.readString();
        this.matter = in.readString();
        this.eid = in.readString();
        this.ename = in.readString();
    }

    public static final Parcelable.Creator<OfficeSource> CREATOR = new Parcelable.Creator<OfficeSource>() {
        @Override
        public OfficeSource createFromParcel(Parcel source) {
            return new OfficeSource(source);
        }

        @Override
        public OfficeSource[] newArray(int size) {
            return new OfficeSource[size];
        }
    };
}
