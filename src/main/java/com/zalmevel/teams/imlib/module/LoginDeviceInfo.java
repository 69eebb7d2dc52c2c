/*
 * Parcelable holder of four public strings, n, m, v and p, passed by value across processes.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginDeviceInfo implements Parcelable {

    public String n;
    public String m;
    public String v;
    public String p;

    /**
     * The only public constructor; the protected Parcel constructor is reached through CREATOR.
     */
    public LoginDeviceInfo(String n, String m, String v, String p) {
        this.n = n;
        this.m = m;
        this.v = v;
        this.p = p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes n, m, v and p in that order, which readFromParcel mirrors. Reordering either side
        // swaps values between fields, and null strings round-trip as null.
        dest.writeString(this.n);
        dest.writeString(this.m);
        dest.writeString(this.v);
        dest.writeString(this.p);
    }

    protected LoginDeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.n = in.readString();
        this.m = in.readString();
        this.v = in.readString();
        this.p = in.readString();
    }

    public static final Parcelable.Creator<LoginDeviceInfo> CREATOR = new Parcelable.Creator<LoginDeviceInfo>() {
        @Override
        public LoginDeviceInfo createFromParcel(Parcel source) {
            return new LoginDeviceInfo(source);
        }

        @Override
        public LoginDeviceInfo[] newArray(int size) {
            return new LoginDeviceInfo[size];
        }
    };
}
