package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra data of a session.
 */
public class SessionExtData implements Parcelable {

    private String group_id;
    private String ext;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public SessionExtData() {
    }

    protected SessionExtData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        ext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeString(ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SessionExtData> CREATOR = new Creator<SessionExtData>() {
        @Override
        public SessionExtData createFromParcel(Parcel in) {
            return new SessionExtData(in);
        }

        @Override
        public SessionExtData[] newArray(int size) {
            return new SessionExtData[size];
        }
    };
}
