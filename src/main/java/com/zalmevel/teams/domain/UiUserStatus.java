/*
 * Pairs a User with the list of devices that user is on and makes the pair Parcelable. The user is
 * written first and the device list second, and the Parcel constructor reads them back in that
 * same order.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;
import java.util.List;

public class UiUserStatus implements Parcelable {

    private User user;
    private List<UiDeviceInfo> deviceInfoList;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<UiDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<UiDeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        // writeList writes each element through writeValue, so every UiDeviceInfo must be a type a
        // Parcel can write.
        dest.writeList(this.deviceInfoList);
    }

    public UiUserStatus() {
    }

    protected UiUserStatus(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        // readList fills a list that already exists, so an empty list is created first. A null
        // list is written as a count of -1 and reads back as this empty list, not as null.
        this.deviceInfoList = new ArrayList<UiDeviceInfo>();
        in.readList(this.deviceInfoList, UiDeviceInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<UiUserStatus> CREATOR = new Parcelable.Creator<UiUserStatus>() {
        @Override
        public UiUserStatus createFromParcel(Parcel source) {
            return new UiUserStatus(source);
        }

        @Override
        public UiUserStatus[] newArray(int size) {
            return new UiUserStatus[size];
        }
    };
}
