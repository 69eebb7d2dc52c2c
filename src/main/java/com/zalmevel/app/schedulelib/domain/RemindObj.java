/*
 * Two reminder settings stored as strings. Both default to "0" and are parceled in field order,
 * with the Parcel constructor reusing readFromParcel. The class does not override equals, so
 * Schedule compares it by reference.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindObj implements Parcelable {
    /**
     * The "0" default holds only for the no-argument constructor; the two-argument constructor and
     * readFromParcel can store null.
     */
    private String remind = "0";//提醒时间
    private String onTimeRemind = "0";//准时提醒

    public RemindObj() {
    }

    /**
     * Stores both arguments as given, with no checks, so null is kept.
     */
    public RemindObj(String remind, String onTimeRemind) {
        this.remind = remind;
        this.onTimeRemind = onTimeRemind;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getOnTimeRemind() {
        return onTimeRemind;
    }

    public void setOnTimeRemind(String onTimeRemind) {
        this.onTimeRemind = onTimeRemind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remind);
        dest.writeString(this.onTimeRemind);
    }

    /**
     * Overwrites both fields, so the defaults are replaced even by nulls that were written
     * earlier.
     */
    public void readFromParcel(Parcel in) {
        this.remind = in.readString();
        this.onTimeRemind = in.readString();
    }

    protected RemindObj(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<RemindObj> CREATOR = new Parcelable.Creator<RemindObj>() {
        @Override
        public RemindObj createFromParcel(Parcel source) {
            return new RemindObj(source);
        }

        @Override
        public RemindObj[] newArray(int size) {
            return new RemindObj[size];
        }
    };
}
