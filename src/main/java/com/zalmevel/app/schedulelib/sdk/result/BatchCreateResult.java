/*
 * Parcelable holder for the list returned by a batch create, so the reply can cross process
 * boundaries. writeToParcel, readFromParcel and the Parcel constructor must write and read the
 * fields in the same order.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.BatchRetData;

import java.util.List;

/**
 * @description 批量创建return
 */
public class BatchCreateResult implements Parcelable {
    public List<BatchRetData> datas;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null by createTypedArrayList, so an
        // absent list stays absent.
        dest.writeTypedList(this.datas);
    }

    public void readFromParcel(Parcel source) {
        this.datas = source.createTypedArrayList(BatchRetData.CREATOR);
    }

    public BatchCreateResult() {
    }

    protected BatchCreateResult(Parcel in) {
        this.datas = in.createTypedArrayList(BatchRetData.CREATOR);
    }

    public static final Parcelable.Creator<BatchCreateResult> CREATOR = new Parcelable.Creator<BatchCreateResult>() {
        @Override
        public BatchCreateResult createFromParcel(Parcel source) {
            return new BatchCreateResult(source);
        }

        @Override
        public BatchCreateResult[] newArray(int size) {
            return new BatchCreateResult[size];
        }
    };
}
