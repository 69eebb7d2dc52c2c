package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The home session list was synchronised.
 */
public class NotifyASyncHomeSessionResult implements Parcelable {

    private int status;
    private long update_tm;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    public NotifyASyncHomeSessionResult() {
    }

    protected NotifyASyncHomeSessionResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        status = in.readInt();
        update_tm = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(update_tm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyASyncHomeSessionResult> CREATOR = new Creator<NotifyASyncHomeSessionResult>() {
        @Override
        public NotifyASyncHomeSessionResult createFromParcel(Parcel in) {
            return new NotifyASyncHomeSessionResult(in);
        }

        @Override
        public NotifyASyncHomeSessionResult[] newArray(int size) {
            return new NotifyASyncHomeSessionResult[size];
        }
    };
}
