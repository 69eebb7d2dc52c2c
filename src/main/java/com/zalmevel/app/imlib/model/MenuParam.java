package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One URL parameter of a menu or instruction: its kind (type "0" is a fixed key=value), id, key
 * and value.
 */
public class MenuParam implements Parcelable {

    public String type;
    public String id;
    public String key;
    public String value;

    public MenuParam() {
    }

    protected MenuParam(Parcel in) {
        type = in.readString();
        id = in.readString();
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuParam> CREATOR = new Creator<MenuParam>() {
        @Override
        public MenuParam createFromParcel(Parcel in) {
            return new MenuParam(in);
        }

        @Override
        public MenuParam[] newArray(int size) {
            return new MenuParam[size];
        }
    };
}
