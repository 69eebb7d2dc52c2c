package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Remind (do-not-disturb) setting of a chat.
 */
public class RemindCfg implements Parcelable {

    private int remind;
    private int read_status;

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public RemindCfg() {
    }

    protected RemindCfg(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        remind = in.readInt();
        read_status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(remind);
        dest.writeInt(read_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemindCfg> CREATOR = new Creator<RemindCfg>() {
        @Override
        public RemindCfg createFromParcel(Parcel in) {
            return new RemindCfg(in);
        }

        @Override
        public RemindCfg[] newArray(int size) {
            return new RemindCfg[size];
        }
    };
}
