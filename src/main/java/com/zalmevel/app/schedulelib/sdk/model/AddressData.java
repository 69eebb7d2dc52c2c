package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日程的地点：标题、详细地址、纬度、经度
 */
public class AddressData implements Parcelable {

    public String title;
    public String snippet;
    public double lat;
    public double lon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.snippet);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.snippet = source.readString();
        this.lat = source.readDouble();
        this.lon = source.readDouble();
    }

    public AddressData() {
    }

    protected AddressData(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AddressData> CREATOR = new Parcelable.Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel source) {
            return new AddressData(source);
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
