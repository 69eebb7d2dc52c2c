/*
 * Parcelable page of robot search results: the item list plus total and page_size. These are
 * written in that order, and both readFromParcel and the Parcel constructor used by CREATOR read
 * them back the same way.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.SearchUserRobotItem;

import java.util.List;

public class SearchUserRobotListResult implements Parcelable {

    public List<SearchUserRobotItem> datas;

    public int total;

    public int page_size;

    public SearchUserRobotListResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first through writeTypedList. A null list is read back as null by
        // createTypedArrayList with SearchUserRobotItem.CREATOR.
        dest.writeTypedList(datas);
        dest.writeInt(total);
        dest.writeInt(page_size);
    }

    public void readFromParcel(Parcel source) {
        datas = source.createTypedArrayList(SearchUserRobotItem.CREATOR);
        total = source.readInt();
        page_size = source.readInt();
    }

    /**
     * Repeats the readFromParcel order, so any change to the field order has to be made in
     * writeToParcel, readFromParcel and here together.
     */
    protected SearchUserRobotListResult(Parcel in) {
        datas = in.createTypedArrayList(SearchUserRobotItem.CREATOR);
        total = in.readInt();
        page_size = in.readInt();
    }

    public static final Parcelable.Creator<SearchUserRobotListResult> CREATOR = new Parcelable.Creator<SearchUserRobotListResult>() {
        @Override
        public SearchUserRobotListResult createFromParcel(Parcel source) {
            return new SearchUserRobotListResult(source);
        }

        @Override
        public SearchUserRobotListResult[] newArray(int size) {
            return new SearchUserRobotListResult[size];
        }
    };
}
