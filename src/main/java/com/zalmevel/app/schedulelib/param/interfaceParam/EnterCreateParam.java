/*
 * Bundles the parameters for opening the create page, an entry type and an optional Schedule to
 * convert, so they can pass through an Android Parcel. writeToParcel writes createType and then
 * schedule. readFromParcel and the Parcel constructor read them back in that order, so all three
 * must change together. CREATOR rebuilds instances through the protected constructor.
 */
package com.zalmevel.app.schedulelib.param.interfaceParam;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.Schedule;

/**
 * @Description: 接口进入创建页面的入参
 */
public class EnterCreateParam implements Parcelable {
    public EnterCreateParam(){}
    public EnterCreateParam(int createType){
        this.createType = createType;
    }
    public EnterCreateParam(int createType, Schedule schedule){
        this.createType = createType;
        this.schedule = schedule;
    }
    /**
     * 创建的入口类型
     */
    private int createType;
    /**
     * 需要转换成日程的数据
     */
    private Schedule schedule;

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.createType);
        // A null schedule is written as a null entry and reads back as null.
        dest.writeParcelable(this.schedule, flags);
    }

    /**
     * Refills an existing instance from a Parcel, in the same order that writeToParcel uses.
     */
    public void readFromParcel(Parcel source) {
        this.createType = source.readInt();
        // Schedule's class loader lets the Parcel resolve the nested Schedule type.
        this.schedule = source.readParcelable(Schedule.class.getClassLoader());
    }

    protected EnterCreateParam(Parcel in) {
        this.createType = in.readInt();
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());

    }

    public static final Parcelable.Creator<EnterCreateParam> CREATOR = new Parcelable.Creator<EnterCreateParam>() {
        @Override
        public EnterCreateParam createFromParcel(Parcel source) {
            return new EnterCreateParam(source);
        }

        @Override
        public EnterCreateParam[] newArray(int size) {
            return new EnterCreateParam[size];
        }
    };
}
