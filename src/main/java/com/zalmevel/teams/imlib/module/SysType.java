package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system message type with its names in each language, icon and link.
 */
public class SysType implements Parcelable {

    private long type;
    private String i18n;
    private String zh_cn;
    private String zh_tw;
    private String en_us;
    private String img_id;
    private String url;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public String getZh_cn() {
        return zh_cn;
    }

    public void setZh_cn(String zh_cn) {
        this.zh_cn = zh_cn;
    }

    public String getZh_tw() {
        return zh_tw;
    }

    public void setZh_tw(String zh_tw) {
        this.zh_tw = zh_tw;
    }

    public String getEn_us() {
        return en_us;
    }

    public void setEn_us(String en_us) {
        this.en_us = en_us;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SysType() {
    }

    protected SysType(Parcel in) {
        type = in.readLong();
        i18n = in.readString();
        zh_cn = in.readString();
        zh_tw = in.readString();
        en_us = in.readString();
        img_id = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(type);
        dest.writeString(i18n);
        dest.writeString(zh_cn);
        dest.writeString(zh_tw);
        dest.writeString(en_us);
        dest.writeString(img_id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysType> CREATOR = new Creator<SysType>() {
        @Override
        public SysType createFromParcel(Parcel in) {
            return new SysType(in);
        }

        @Override
        public SysType[] newArray(int size) {
            return new SysType[size];
        }
    };
}
