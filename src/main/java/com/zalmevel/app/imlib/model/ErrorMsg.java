package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module, and it also crosses processes (Parcelable).
 */
public class ErrorMsg extends com.zalmevel.teams.imlib.module.ErrorMsg implements Parcelable {

    public ErrorMsg() {
        super();
    }

    public ErrorMsg(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    protected ErrorMsg(Parcel in) {
        super(in.readInt(), in.readString());
    }

    public boolean isSuccess() {
        return getErrorCode() == 0;
    }

    public void readFromParcel(Parcel in) {
        setErrorCode(in.readInt());
        setErrorMsg(in.readString());
    }

    /**
     * The error as an exception, for callers that report it through an exception channel.
     */
    public Throwable toThrowable() {
        return new Exception(getErrorCode() + ": " + getErrorMsg());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getErrorCode());
        dest.writeString(getErrorMsg());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorMsg> CREATOR = new Creator<ErrorMsg>() {
        @Override
        public ErrorMsg createFromParcel(Parcel in) {
            return new ErrorMsg(in);
        }

        @Override
        public ErrorMsg[] newArray(int size) {
            return new ErrorMsg[size];
        }
    };
}
