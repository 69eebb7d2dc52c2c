/*
 * Carries the header menu's alignment string between Android components as a Parcelable. The one
 * field is written and read as a single nullable string.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话界面 header 菜单的一些配置
 */
public class HeaderMenuConfig implements Parcelable {

    // 头部菜单对齐的方式
    private String hdMenuAlign;

    public String getHdMenuAlign() {
        return hdMenuAlign;
    }

    public void setHdMenuAlign(String hdMenuAlign) {
        this.hdMenuAlign = hdMenuAlign;
    }

    public HeaderMenuConfig() {
    }

    /**
     * Restores hdMenuAlign from the single string that writeToParcel stores, so a null alignment
     * comes back as null.
     */
    protected HeaderMenuConfig(Parcel in) {
        hdMenuAlign = in.readString();
    }

    public static final Creator<HeaderMenuConfig> CREATOR = new Creator<HeaderMenuConfig>() {
        @Override
        public HeaderMenuConfig createFromParcel(Parcel in) {
            return new HeaderMenuConfig(in);
        }

        @Override
        public HeaderMenuConfig[] newArray(int size) {
            return new HeaderMenuConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hdMenuAlign);
    }
}
