package com.zalmevel.app.util.bean.svg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The style of an svg icon (AppIconSvgItemData.style): the colour that it is drawn in.
 */
public class AppIconSvgItemDataStyle implements Parcelable {

    private String color;

    public AppIconSvgItemDataStyle() {
    }

    protected AppIconSvgItemDataStyle(Parcel in) {
        color = in.readString();
    }

    public static final Creator<AppIconSvgItemDataStyle> CREATOR = new Creator<AppIconSvgItemDataStyle>() {
        @Override
        public AppIconSvgItemDataStyle createFromParcel(Parcel in) {
            return new AppIconSvgItemDataStyle(in);
        }

        @Override
        public AppIconSvgItemDataStyle[] newArray(int size) {
            return new AppIconSvgItemDataStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
