package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mass message changed.
 */
public class NotifyUpdateMassResult implements Parcelable {

    private String mass_id;
    private int status;

    public String getMass_id() {
        return mass_id;
    }

    public void setMass_id(String mass_id) {
        this.mass_id = mass_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public NotifyUpdateMassResult() {
    }

    protected NotifyUpdateMassResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        mass_id = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mass_id);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyUpdateMassResult> CREATOR = new Creator<NotifyUpdateMassResult>() {
        @Override
        public NotifyUpdateMassResult createFromParcel(Parcel in) {
            return new NotifyUpdateMassResult(in);
        }

        @Override
        public NotifyUpdateMassResult[] newArray(int size) {
            return new NotifyUpdateMassResult[size];
        }
    };
}
