/*
 * Parcelable reply of a single-schedule query wrapping one ScheduleData. writeToParcel nests it
 * with writeParcelable, and both readers restore it with readParcelable.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

/**
 * @description 查询单个日程数据result
 */
public class GetScheduleResult implements Parcelable {
    public ScheduleData data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Refills this instance from a Parcel in place, mirroring the protected constructor. Keep the
     * two identical so that CREATOR and direct callers see the same fields.
     */
    public void readFromParcel(Parcel source) {
        this.data = source.readParcelable(ScheduleData.class.getClassLoader());
    }

    public GetScheduleResult() {
    }

    protected GetScheduleResult(Parcel in) {
        // The ScheduleData class loader resolves the class name stored by writeParcelable.
        this.data = in.readParcelable(ScheduleData.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetScheduleResult> CREATOR = new Parcelable.Creator<GetScheduleResult>() {
        @Override
        public GetScheduleResult createFromParcel(Parcel source) {
            return new GetScheduleResult(source);
        }

        @Override
        public GetScheduleResult[] newArray(int size) {
            return new GetScheduleResult[size];
        }
    };
}
