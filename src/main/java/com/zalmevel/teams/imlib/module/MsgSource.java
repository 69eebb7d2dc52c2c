/*
 * Parcelable holder of one int f and five public strings c, u, g, id and st, read and written in
 * that order.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgSource implements Parcelable {

    public int f;
    public String c;
    public String u;
    public String g;
    public String id;
    public String st;

    public MsgSource() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.f);
        dest.writeString(this.c);
        dest.writeString(this.u);
        dest.writeString(this.g);
        dest.writeString(this.id);
        dest.writeString(this.st);
    }

    /**
     * Reads the fields inline rather than through a readFromParcel method, so this order must be
     * kept in step with writeToParcel by hand; f comes first as an int.
     */
    protected MsgSource(Parcel in) {
        this.f = in.readInt();
        this.c = in.readString();
        this.u = in.readString();
        this.g = in.readString();
        this.id = in.readString();
        this.st = in.readString();
    }

    public static final Parcelable.Creator<MsgSource> CREATOR = new Parcelable.Creator<MsgSource>() {
        @Override
        public MsgSource createFromParcel(Parcel source) {
            return new MsgSource(source);
        }

        @Override
        public MsgSource[] newArray(int size) {
            return new MsgSource[size];
        }
    };
}
