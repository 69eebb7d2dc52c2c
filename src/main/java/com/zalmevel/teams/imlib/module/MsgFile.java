/*
 * Parcelable record of eight string fields, including a server-side file id and an md5 value.
 * Every field starts with a non-null default: t is "1" and the rest are empty strings. All eight
 * travel through the parcel in declaration order.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgFile implements Parcelable {
    private String t = "1";//默认 t=1
    private String id = "";//服务端文件id
    private String md5 = "";
    private String nm = "";
    private String ext = "";
    private String src = "";
    private String s = "";
    private String dt = "";


    public MsgFile() {
    }

    protected MsgFile(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Takes its arguments in the order nm, ext, id, src, s, dt, which differs from the parcel
     * order. t keeps "1" and md5 stays empty, and passing null stores null over the defaults.
     */
    public MsgFile(String nm, String ext, String id, String src, String s, String dt) {
        this.nm = nm;
        this.ext = ext;
        this.src = src;
        this.id = id;
        this.s = s;
        this.dt = dt;
    }


    /**
     * Reads t, id, md5, nm, ext, src, s and dt, the same order writeToParcel uses. A null written
     * by the sender comes back as null, replacing the empty-string defaults.
     */
    public void readFromParcel(Parcel in) {
        this.t = in.readString();
        this.id = in.readString();
        this.md5 = in.readString();
        this.nm = in.readString();
        this.ext = in.readString();
        this.src = in.readString();
        this.s = in.readString();
        this.dt = in.readString();
    }


    public String getT() {
        return t;
    }

    /**
     * Setters accept null, so callers cannot rely on the non-null defaults after a set.
     */
    public void setT(String t) {
        this.t = t;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.t);
        dest.writeString(this.id);
        dest.writeString(this.md5);
        dest.writeString(this.nm);
        dest.writeString(this.ext);
        dest.writeString(this.src);
        dest.writeString(this.s);
        dest.writeString(this.dt);
    }

    public static final Creator<MsgFile> CREATOR = new Creator<MsgFile>() {
        @Override
        public MsgFile createFromParcel(Parcel source) {
            return new MsgFile(source);
        }

        @Override
        public MsgFile[] newArray(int size) {
            return new MsgFile[size];
        }
    };
}
