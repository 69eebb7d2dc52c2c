/*
 * Carries the data for opening a detail page, either a Schedule or a Note, through an Android
 * Parcel. paramType, set from PARAM_TYPE_ARRANGE or PARAM_TYPE_MEMO, tells the reader which of the
 * two fields applies, and the other may be null. An extra flag records whether the main app is
 * present. The write order is schedule, note, flag, paramType, and readFromParcel and the Parcel
 * constructor must read in that exact order. CREATOR rebuilds instances through the protected
 * constructor.
 */
package com.zalmevel.app.schedulelib.param.interfaceParam;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.Schedule;

/**
 * @Description: 接口进入日程和便签详情数据的入参
 */
public class EnterDetailParam implements Parcelable {

    // 类型
    public static final String PARAM_TYPE_ARRANGE = "PARAM_TYPE_ARRANGE";
    /**
     * Each constant's value equals its own name.
     */
    public static final String PARAM_TYPE_MEMO = "PARAM_TYPE_MEMO";

    public EnterDetailParam(){}
    /**
     * 日程数据
     */
    private Schedule schedule;
    /**
     * 便签数据
     */
    private Note note;

    /**
     * 主应用是否存在
     */
    private boolean isMainExist;
    /**
     * 携带的参数类型，用来区分数据类型
     */
    private String paramType;

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public boolean isMainExist() {
        return isMainExist;
    }

    public void setMainExist(boolean mainExist) {
        isMainExist = mainExist;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.schedule, flags);
        dest.writeParcelable(this.note, flags);
        // The boolean is stored as one byte, 1 for true and 0 for false; the readers treat any
        // non-zero byte as true.
        dest.writeByte(this.isMainExist ? (byte) 1 : (byte) 0);
        dest.writeString(this.paramType);
    }

    /**
     * Refills an existing instance, reading each field in the order writeToParcel wrote it.
     */
    public void readFromParcel(Parcel source) {
        this.schedule = source.readParcelable(Schedule.class.getClassLoader());
        // Each nested Parcelable is read with its own class's loader so that the Parcel can
        // resolve the type.
        this.note = source.readParcelable(Note.class.getClassLoader());
        this.isMainExist = source.readByte() != 0;
        this.paramType = source.readString();
    }

    protected EnterDetailParam(Parcel in) {
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());
        this.note = in.readParcelable(Note.class.getClassLoader());
        this.isMainExist = in.readByte() != 0;
        this.paramType = in.readString();
    }

    public static final Parcelable.Creator<EnterDetailParam> CREATOR = new Parcelable.Creator<EnterDetailParam>() {
        @Override
        public EnterDetailParam createFromParcel(Parcel source) {
            return new EnterDetailParam(source);
        }

        @Override
        public EnterDetailParam[] newArray(int size) {
            return new EnterDetailParam[size];
        }
    };
}
