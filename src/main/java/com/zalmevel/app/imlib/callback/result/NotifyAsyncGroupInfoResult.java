package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Group details were synchronised.
 */
public class NotifyAsyncGroupInfoResult implements Parcelable {

    private List<String> group_ids;

    public List<String> getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(List<String> group_ids) {
        this.group_ids = group_ids;
    }

    public NotifyAsyncGroupInfoResult() {
    }

    protected NotifyAsyncGroupInfoResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_ids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(group_ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyAsyncGroupInfoResult> CREATOR = new Creator<NotifyAsyncGroupInfoResult>() {
        @Override
        public NotifyAsyncGroupInfoResult createFromParcel(Parcel in) {
            return new NotifyAsyncGroupInfoResult(in);
        }

        @Override
        public NotifyAsyncGroupInfoResult[] newArray(int size) {
            return new NotifyAsyncGroupInfoResult[size];
        }
    };
}
