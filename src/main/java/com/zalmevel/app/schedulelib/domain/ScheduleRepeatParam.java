package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;
import java.util.Objects;

/**
 * 日程重复规则
 */
public class ScheduleRepeatParam implements Parcelable {

    private long sid;
    private boolean specificTime;
    private boolean everyTime;
    private boolean endRepeat;
    private long repeatStartTime;
    private long repeatEndTime;
    private String year;
    private String month;
    private String day;
    private String week;
    private String time;
    private int hour;
    private int minute;
    private int second;
    private int count;
    private String repeatType;
    private String repeatText;
    private List<RepeatTimeExclusion> repeatTimeExclusionList;

    public ScheduleRepeatParam() {
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public boolean isSpecificTime() {
        return specificTime;
    }

    public void setSpecificTime(boolean specificTime) {
        this.specificTime = specificTime;
    }

    public boolean isEveryTime() {
        return everyTime;
    }

    public void setEveryTime(boolean everyTime) {
        this.everyTime = everyTime;
    }

    public boolean isEndRepeat() {
        return endRepeat;
    }

    public void setEndRepeat(boolean endRepeat) {
        this.endRepeat = endRepeat;
    }

    public long getRepeatStartTime() {
        return repeatStartTime;
    }

    public void setRepeatStartTime(long repeatStartTime) {
        this.repeatStartTime = repeatStartTime;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatText() {
        return repeatText;
    }

    public void setRepeatText(String repeatText) {
        this.repeatText = repeatText;
    }

    public List<RepeatTimeExclusion> getRepeatTimeExclusionList() {
        return repeatTimeExclusionList;
    }

    public void setRepeatTimeExclusionList(List<RepeatTimeExclusion> repeatTimeExclusionList) {
        this.repeatTimeExclusionList = repeatTimeExclusionList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScheduleRepeatParam that = (ScheduleRepeatParam) o;
        return sid == that.sid
                && specificTime == that.specificTime
                && everyTime == that.everyTime
                && endRepeat == that.endRepeat
                && repeatStartTime == that.repeatStartTime
                && repeatEndTime == that.repeatEndTime
                && Objects.equals(year, that.year)
                && Objects.equals(month, that.month)
                && Objects.equals(day, that.day)
                && Objects.equals(week, that.week)
                && Objects.equals(time, that.time)
                && hour == that.hour
                && minute == that.minute
                && second == that.second
                && count == that.count
                && Objects.equals(repeatType, that.repeatType)
                && Objects.equals(repeatText, that.repeatText)
                && Objects.equals(repeatTimeExclusionList, that.repeatTimeExclusionList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sid, specificTime, everyTime, endRepeat, repeatStartTime, repeatEndTime, year, month, day, week, time, hour, minute, second, count, repeatType, repeatText, repeatTimeExclusionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sid);
        dest.writeByte(this.specificTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.everyTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.endRepeat ? (byte) 1 : (byte) 0);
        dest.writeLong(this.repeatStartTime);
        dest.writeLong(this.repeatEndTime);
        dest.writeString(this.year);
        dest.writeString(this.month);
        dest.writeString(this.day);
        dest.writeString(this.week);
        dest.writeString(this.time);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.second);
        dest.writeInt(this.count);
        dest.writeString(this.repeatType);
        dest.writeString(this.repeatText);
        dest.writeTypedList(this.repeatTimeExclusionList);
    }

    protected ScheduleRepeatParam(Parcel in) {
        this.sid = in.readLong();
        this.specificTime = in.readByte() != 0;
        this.everyTime = in.readByte() != 0;
        this.endRepeat = in.readByte() != 0;
        this.repeatStartTime = in.readLong();
        this.repeatEndTime = in.readLong();
        this.year = in.readString();
        this.month = in.readString();
        this.day = in.readString();
        this.week = in.readString();
        this.time = in.readString();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.second = in.readInt();
        this.count = in.readInt();
        this.repeatType = in.readString();
        this.repeatText = in.readString();
        this.repeatTimeExclusionList = in.createTypedArrayList(RepeatTimeExclusion.CREATOR);
    }

    public static final Creator<ScheduleRepeatParam> CREATOR = new Creator<ScheduleRepeatParam>() {
        @Override
        public ScheduleRepeatParam createFromParcel(Parcel source) {
            return new ScheduleRepeatParam(source);
        }

        @Override
        public ScheduleRepeatParam[] newArray(int size) {
            return new ScheduleRepeatParam[size];
        }
    };
}
