package com.zalmevel.app.schedulekit.interaction.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.OpenParam;
import java.util.Objects;

/**
 * 打开协作模块的请求：打开方式（OPEN_TYPE_*）及其参数
 */
public class CooperateOpen implements Parcelable {

    private String openType;
    private OpenParam openParam;

    public CooperateOpen() {
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public OpenParam getOpenParam() {
        return openParam;
    }

    public void setOpenParam(OpenParam openParam) {
        this.openParam = openParam;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CooperateOpen that = (CooperateOpen) o;
        return Objects.equals(openType, that.openType)
                && Objects.equals(openParam, that.openParam);
    }

    @Override
    public int hashCode() {
        return Objects.hash(openType, openParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openType);
        dest.writeParcelable(this.openParam, flags);
    }

    protected CooperateOpen(Parcel in) {
        this.openType = in.readString();
        this.openParam = in.readParcelable(OpenParam.class.getClassLoader());
    }

    public static final Creator<CooperateOpen> CREATOR = new Creator<CooperateOpen>() {
        @Override
        public CooperateOpen createFromParcel(Parcel source) {
            return new CooperateOpen(source);
        }

        @Override
        public CooperateOpen[] newArray(int size) {
            return new CooperateOpen[size];
        }
    };
}
