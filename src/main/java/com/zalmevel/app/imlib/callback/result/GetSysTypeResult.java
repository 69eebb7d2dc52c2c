package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * The system-message types of a group.
 */
public class GetSysTypeResult implements Parcelable {

    private long group;
    private List<Long> types;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public List<Long> getTypes() {
        return types;
    }

    public void setTypes(List<Long> types) {
        this.types = types;
    }

    public GetSysTypeResult() {
    }

    protected GetSysTypeResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group = in.readLong();
        types = new ArrayList<Long>();
        in.readList(types, Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group);
        dest.writeList(types);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetSysTypeResult> CREATOR = new Creator<GetSysTypeResult>() {
        @Override
        public GetSysTypeResult createFromParcel(Parcel in) {
            return new GetSysTypeResult(in);
        }

        @Override
        public GetSysTypeResult[] newArray(int size) {
            return new GetSysTypeResult[size];
        }
    };
}
