package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of receiving the messages that came while offline.
 */
public class NotifyDataReceiveStatus implements Parcelable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public NotifyDataReceiveStatus() {
    }

    protected NotifyDataReceiveStatus(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyDataReceiveStatus> CREATOR = new Creator<NotifyDataReceiveStatus>() {
        @Override
        public NotifyDataReceiveStatus createFromParcel(Parcel in) {
            return new NotifyDataReceiveStatus(in);
        }

        @Override
        public NotifyDataReceiveStatus[] newArray(int size) {
            return new NotifyDataReceiveStatus[size];
        }
    };
}
