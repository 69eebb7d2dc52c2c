/*
 * Carries the parameters for opening the date-time page: a source string telling which screen
 * opened it and the Schedule being edited, both passed through an Android Parcel. The four SOURCE_
 * constants are the expected source values, each equal to its own name. Fields are written as
 * source then schedule, and readFromParcel and the Parcel constructor read them in that same
 * order, which must stay aligned. CREATOR rebuilds instances through the protected constructor.
 */
package com.zalmevel.app.schedulelib.param.interfaceParam;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.Schedule;

/**
 * @Description: 接口进入添加时间入参
 */
public class EnterDateTimeParam implements Parcelable {
    public static final String SOURCE_CREATE_DIALOG = "SOURCE_CREATE_DIALOG";
    public static final String SOURCE_CHAT_CONVERT_ARRANGE = "SOURCE_CHAT_CONVERT_ARRANGE";
    public static final String SOURCE_MEMO_CONVERT_ARRANGE = "SOURCE_MEMO_CONVERT_ARRANGE";
    public static final String SOURCE_EDIT_SCHEDULE = "SOURCE_EDIT_SCHEDULE";

    /**
     * Expected to be one of the SOURCE_ constants; writeString also carries null.
     */
    private String source;

    private Schedule schedule;

    public EnterDateTimeParam() {
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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
        dest.writeString(this.source);
        dest.writeParcelable(this.schedule, flags);
    }

    /**
     * Refills an existing instance, reading source before schedule to match writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.source = source.readString();
        this.schedule = source.readParcelable(Schedule.class.getClassLoader());
    }

    protected EnterDateTimeParam(Parcel in) {
        this.source = in.readString();
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());

    }

    public static final Creator<EnterDateTimeParam> CREATOR = new Creator<EnterDateTimeParam>() {
        @Override
        public EnterDateTimeParam createFromParcel(Parcel source) {
            return new EnterDateTimeParam(source);
        }

        @Override
        public EnterDateTimeParam[] newArray(int size) {
            return new EnterDateTimeParam[size];
        }
    };
}
