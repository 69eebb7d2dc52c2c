package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.app.imlib.model.SysGroup;
import java.util.List;

/**
 * The system-message groups.
 */
public class SysGroupResult implements Parcelable {

    private List<SysGroup> datas;

    public List<SysGroup> getDatas() {
        return datas;
    }

    public void setDatas(List<SysGroup> datas) {
        this.datas = datas;
    }

    public SysGroupResult() {
    }

    protected SysGroupResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        datas = in.createTypedArrayList(SysGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(datas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysGroupResult> CREATOR = new Creator<SysGroupResult>() {
        @Override
        public SysGroupResult createFromParcel(Parcel in) {
            return new SysGroupResult(in);
        }

        @Override
        public SysGroupResult[] newArray(int size) {
            return new SysGroupResult[size];
        }
    };
}
