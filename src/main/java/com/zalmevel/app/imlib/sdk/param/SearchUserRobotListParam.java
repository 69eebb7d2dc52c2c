/*
 * Holds page_code, page_size and keyword for a robot-list search and lets them cross Android
 * Parcels. writeToParcel, readFromParcel, the Parcel constructor and CREATOR all use the same
 * field order. UserInfoClient.SearchUserRobotList serializes an instance with GsonUtil.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchUserRobotListParam implements Parcelable {

    public int page_code = 1;

    public int page_size = 10;

    public String keyword;

    public SearchUserRobotListParam() {
    }

    /**
     * Passes an empty-string keyword, whereas the no-argument constructor leaves keyword null and
     * keeps the defaults 1 and 10.
     */
    public SearchUserRobotListParam(int code, int page_size) {
        this(code, page_size, "");
    }

    public SearchUserRobotListParam(int code, int page_size, String keyword) {
        this.page_code = code;
        this.page_size = page_size;
        this.keyword = keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page_code);
        dest.writeInt(this.page_size);
        dest.writeString(this.keyword);
    }

    /**
     * Fills an existing instance, so it must read int, int, string in the order writeToParcel
     * wrote them; otherwise the values land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.page_code = source.readInt();
        this.page_size = source.readInt();
        this.keyword = source.readString();
    }

    protected SearchUserRobotListParam(Parcel in) {
        this.page_code = in.readInt();
        this.page_size = in.readInt();
        this.keyword = in.readString();
    }

    public static final Parcelable.Creator<SearchUserRobotListParam> CREATOR = new Parcelable.Creator<SearchUserRobotListParam>() {
        @Override
        public SearchUserRobotListParam createFromParcel(Parcel source) {
            return new SearchUserRobotListParam(source);
        }

        @Override
        public SearchUserRobotListParam[] newArray(int size) {
            return new SearchUserRobotListParam[size];
        }
    };
}
