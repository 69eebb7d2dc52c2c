/*
 * Parcelable reply of a full schedule sync holding a ScheduleData list plus end_flag and ser_uc,
 * moved through a Parcel as a list, an int and a long.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

import java.util.List;

/**
 * @description 协同获取所有日程的数据
 */
public class SyncAllSchedulesResult implements Parcelable {
    public List<ScheduleData> datas;

    public int end_flag;

    public long  ser_uc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order list, end_flag, ser_uc must match readFromParcel and the Parcel constructor
        // exactly, since a Parcel is a plain sequence of values with no field names.
        dest.writeTypedList(this.datas);
        dest.writeInt(this.end_flag);
        dest.writeLong(this.ser_uc);
    }

    public void readFromParcel(Parcel source) {
        this.datas = source.createTypedArrayList(ScheduleData.CREATOR);
        this.end_flag = source.readInt();
        this.ser_uc = source.readLong();
    }

    public SyncAllSchedulesResult() {
    }

    protected SyncAllSchedulesResult(Parcel in) {
        // createTypedArrayList reads the count written by writeTypedList, then builds each
        // ScheduleData with its CREATOR. A null list that was written returns null here.
        this.datas = in.createTypedArrayList(ScheduleData.CREATOR);
        this.end_flag = in.readInt();
        this.ser_uc = in.readLong();
    }

    public static final Parcelable.Creator<SyncAllSchedulesResult> CREATOR = new Parcelable.Creator<SyncAllSchedulesResult>() {
        @Override
        public SyncAllSchedulesResult createFromParcel(Parcel source) {
            return new SyncAllSchedulesResult(source);
        }

        @Override
        public SyncAllSchedulesResult[] newArray(int size) {
            return new SyncAllSchedulesResult[size];
        }
    };
}
