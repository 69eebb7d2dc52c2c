/*
 * Parcelable record holding string ids, a long time, a nested User in fuser, an int mt, the rcon
 * string and a list of Aus entries. writeToParcel and readFromParcel share one nine-value order,
 * and the Parcel helpers for Parcelables carry the nested objects.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Rmsg implements Parcelable {
    private String id;
    private String f;
    private String t;
    private long time;
    private String fname;
    private User fuser;
    private int mt;
    private String rcon;
    private ArrayList<Aus> aus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public User getFuser() {
        return fuser;
    }

    public void setFuser(User fuser) {
        this.fuser = fuser;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public String getRcon() {
        return rcon;
    }

    public void setRcon(String rcon) {
        this.rcon = rcon;
    }

    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.f);
        dest.writeString(this.t);
        dest.writeLong(this.time);
        dest.writeString(this.fname);
        // writeParcelable records the object's class name before its data and writes a null marker
        // when fuser is null, so readFromParcel needs a class loader that can find User.
        dest.writeParcelable(this.fuser, flags);
        dest.writeInt(this.mt);
        dest.writeString(this.rcon);
        // writeTypedList writes the size and then each element without its class name, so every
        // entry is rebuilt with Aus.CREATOR on read. A null list is written as size -1.
        dest.writeTypedList(this.aus);
    }

    public Rmsg() {
    }

    protected Rmsg(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.f = in.readString();
        this.t = in.readString();
        this.time = in.readLong();
        this.fname = in.readString();
        // Uses User's class loader so the class name written by writeParcelable resolves in this
        // process; a null fuser comes back as null.
        this.fuser = in.readParcelable(User.class.getClassLoader());
        this.mt = in.readInt();
        this.rcon = in.readString();
        // Creates a new ArrayList from the typed list, or returns null when the writer's list was
        // null.
        this.aus = in.createTypedArrayList(Aus.CREATOR);
    }

    public static final Parcelable.Creator<Rmsg> CREATOR = new Parcelable.Creator<Rmsg>() {
        @Override
        public Rmsg createFromParcel(Parcel source) {
            return new Rmsg(source);
        }

        @Override
        public Rmsg[] newArray(int size) {
            return new Rmsg[size];
        }
    };
}
