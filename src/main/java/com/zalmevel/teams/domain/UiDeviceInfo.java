package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The online status of a user on one device type.
 */
public class UiDeviceInfo implements Parcelable {

    private int status;
    private int devType;

    public UiDeviceInfo() {
    }

    public UiDeviceInfo(int status, int devType) {
        this.status = status;
        this.devType = devType;
    }

    public int getStatus() {
        return status;
    }

    public int getDevType() {
        return devType;
    }

    protected UiDeviceInfo(Parcel in) {
        status = in.readInt();
        devType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(devType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UiDeviceInfo> CREATOR = new Creator<UiDeviceInfo>() {
        @Override
        public UiDeviceInfo createFromParcel(Parcel in) {
            return new UiDeviceInfo(in);
        }

        @Override
        public UiDeviceInfo[] newArray(int size) {
            return new UiDeviceInfo[size];
        }
    };
}
