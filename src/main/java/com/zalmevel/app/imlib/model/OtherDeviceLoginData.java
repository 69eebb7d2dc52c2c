package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account signed in or out on another device.
 */
public class OtherDeviceLoginData implements Parcelable {

    private int dev_type;
    private String dev_name;
    private int status;

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OtherDeviceLoginData() {
    }

    protected OtherDeviceLoginData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        dev_type = in.readInt();
        dev_name = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dev_type);
        dest.writeString(dev_name);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OtherDeviceLoginData> CREATOR = new Creator<OtherDeviceLoginData>() {
        @Override
        public OtherDeviceLoginData createFromParcel(Parcel in) {
            return new OtherDeviceLoginData(in);
        }

        @Override
        public OtherDeviceLoginData[] newArray(int size) {
            return new OtherDeviceLoginData[size];
        }
    };
}
