package com.zalmevel.app.schedulelib.param.businessParam;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.ScheduleRemind;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import java.util.Objects;

/**
 * 创建日程或便签的入参：calendar 为 true 时创建日程，否则创建便签
 */
public class CreateParam implements Parcelable {

    private boolean calendar;
    private String name;
    private String content;
    private long startTime;
    private long endTime;
    private boolean allDay;
    private ScheduleRepeatParam scheduleRepeatParam;
    private ScheduleRemind scheduleRemind;
    private RemindObj remindObj;

    public CreateParam() {
    }

    public boolean isCalendar() {
        return calendar;
    }

    public void setCalendar(boolean calendar) {
        this.calendar = calendar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public ScheduleRepeatParam getScheduleRepeatParam() {
        return scheduleRepeatParam;
    }

    public void setScheduleRepeatParam(ScheduleRepeatParam scheduleRepeatParam) {
        this.scheduleRepeatParam = scheduleRepeatParam;
    }

    public ScheduleRemind getScheduleRemind() {
        return scheduleRemind;
    }

    public void setScheduleRemind(ScheduleRemind scheduleRemind) {
        this.scheduleRemind = scheduleRemind;
    }

    public RemindObj getRemindObj() {
        return remindObj;
    }

    public void setRemindObj(RemindObj remindObj) {
        this.remindObj = remindObj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreateParam that = (CreateParam) o;
        return calendar == that.calendar
                && Objects.equals(name, that.name)
                && Objects.equals(content, that.content)
                && startTime == that.startTime
                && endTime == that.endTime
                && allDay == that.allDay
                && Objects.equals(scheduleRepeatParam, that.scheduleRepeatParam)
                && Objects.equals(scheduleRemind, that.scheduleRemind)
                && Objects.equals(remindObj, that.remindObj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(calendar, name, content, startTime, endTime, allDay, scheduleRepeatParam, scheduleRemind, remindObj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.calendar ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.allDay ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.scheduleRepeatParam, flags);
        dest.writeParcelable(this.scheduleRemind, flags);
        dest.writeParcelable(this.remindObj, flags);
    }

    protected CreateParam(Parcel in) {
        this.calendar = in.readByte() != 0;
        this.name = in.readString();
        this.content = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.allDay = in.readByte() != 0;
        this.scheduleRepeatParam = in.readParcelable(ScheduleRepeatParam.class.getClassLoader());
        this.scheduleRemind = in.readParcelable(ScheduleRemind.class.getClassLoader());
        this.remindObj = in.readParcelable(RemindObj.class.getClassLoader());
    }

    public static final Creator<CreateParam> CREATOR = new Creator<CreateParam>() {
        @Override
        public CreateParam createFromParcel(Parcel source) {
            return new CreateParam(source);
        }

        @Override
        public CreateParam[] newArray(int size) {
            return new CreateParam[size];
        }
    };
}
