/*
 * Carries three numeric values across a Parcel. writeToParcel emits them, and either the Parcel
 * constructor (used by CREATOR) or readFromParcel reads them back.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchRetData implements Parcelable {

    public long oid;
    public int ret;
    public long cli_oid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is long, int, long, and both readers must match it exactly. A Parcel
        // stores no field names, so any reorder shifts every later read.
        dest.writeLong(this.oid);
        dest.writeInt(this.ret);
        dest.writeLong(this.cli_oid);
    }

    public void readFromParcel(Parcel source) {
        this.oid = source.readLong();
        this.ret = source.readInt();
        this.cli_oid = source.readLong();
    }

    public BatchRetData() {
    }

    protected BatchRetData(Parcel in) {
        this.oid = in.readLong();
        this.ret = in.readInt();
        this.cli_oid = in.readLong();
    }

    public static final Parcelable.Creator<BatchRetData> CREATOR = new Parcelable.Creator<BatchRetData>() {
        @Override
        public BatchRetData createFromParcel(Parcel source) {
            return new BatchRetData(source);
        }

        @Override
        public BatchRetData[] newArray(int size) {
            return new BatchRetData[size];
        }
    };
}
