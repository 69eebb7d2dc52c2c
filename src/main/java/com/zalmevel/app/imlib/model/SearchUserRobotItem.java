/*
 * Holds one result row of a combined user and robot search and parcels it as a Parcelable. The row
 * has ids, status and type codes, a flag mask, a display name with its i18n key, a logo and
 * name_py. writeToParcel, readFromParcel and the Parcel constructor handle the ten fields in the
 * same order, with ints and strings interleaved. Any change must be applied to all three together.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户或机器人搜索
 */
public class SearchUserRobotItem implements Parcelable {

    public int status;
    public String uid;
    public String name;
    public String cid;
    public int user_type;
    /**
     * flag_mask is an int here but a String in RobotInfoDatas, so copying a value between the two
     * models needs a conversion.
     */
    public int flag_mask;
    public int type;
    public String name_id18n;
    public String logo;
    public String name_py;

    public static final Creator<SearchUserRobotItem> CREATOR = new Creator<SearchUserRobotItem>() {
        @Override
        public SearchUserRobotItem createFromParcel(Parcel source) {
            return new SearchUserRobotItem(source);
        }

        @Override
        public SearchUserRobotItem[] newArray(int size) {
            return new SearchUserRobotItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.cid);
        dest.writeInt(this.user_type);
        dest.writeInt(this.flag_mask);
        dest.writeInt(this.type);
        dest.writeString(this.name_id18n);
        dest.writeString(this.logo);
        dest.writeString(this.name_py);
    }

    /**
     * Refills this instance from a Parcel written by writeToParcel, and each read mirrors the
     * write sequence exactly.
     */
    public void readFromParcel(Parcel source) {
        this.status = source.readInt();
        this.uid = source.readString();
        this.name = source.readString();
        this.cid = source.readString();
        this.user_type = source.readInt();
        this.flag_mask = source.readInt();
        this.type = source.readInt();
        this.name_id18n = source.readString();
        this.logo = source.readString();
        this.name_py = source.readString();
    }

    public SearchUserRobotItem() {
    }

    /**
     * Uses the same read sequence as readFromParcel, repeated inline, so both must change
     * together.
     */
    protected SearchUserRobotItem(Parcel in) {
        this.status = in.readInt();
        this.uid = in.readString();
        this.name = in.readString();
        this.cid = in.readString();
        this.user_type = in.readInt();
        this.flag_mask = in.readInt();
        this.type = in.readInt();
        this.name_id18n = in.readString();
        this.logo = in.readString();
        this.name_py = in.readString();
    }
}
