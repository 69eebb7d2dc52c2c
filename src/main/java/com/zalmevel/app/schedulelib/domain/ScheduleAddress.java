/*
 * Holds a location as a title, a descriptive snippet and a latitude/longitude pair, and lets it
 * pass between Android components as a Parcelable. writeToParcel and readFromParcel move the four
 * fields in one fixed order: title, snippet, lat, lon. CREATOR builds new instances through the
 * protected Parcel constructor, which delegates to readFromParcel.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleAddress implements Parcelable {
    /**
     * 地址标题
     */
    private String addressTitle;
    /**
     * 地址描述
     */
    private String addressSnippet;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lon;

    public String getAddressTitle() {
        return addressTitle;
    }

    public void setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
    }

    public String getAddressSnippet() {
        return addressSnippet;
    }

    public void setAddressSnippet(String addressSnippet) {
        this.addressSnippet = addressSnippet;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly; a Parcel carries no field names, so
        // swapping two writes would put the snippet into the title or exchange lat and lon.
        dest.writeString(this.addressTitle);
        dest.writeString(this.addressSnippet);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    public ScheduleAddress() {
    }

    protected ScheduleAddress(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ScheduleAddress> CREATOR = new Parcelable.Creator<ScheduleAddress>() {
        @Override
        public ScheduleAddress createFromParcel(Parcel source) {
            return new ScheduleAddress(source);
        }

        @Override
        public ScheduleAddress[] newArray(int size) {
            return new ScheduleAddress[size];
        }
    };

    /**
     * Public, so an existing instance can also be refilled from a Parcel. It reads the two strings
     * and then the two doubles in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        this.addressTitle = in.readString();
        this.addressSnippet = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }
}
