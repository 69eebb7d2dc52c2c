package com.zalmevel.app.schedulekit.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.Schedule;
import java.util.Objects;

/**
 * 时间设置页返回的日程，及标明改动内容的掩码
 */
public class ScheduleAndMask implements Parcelable {

    private Schedule schedule;
    private long mask;

    public ScheduleAndMask() {
    }

    public ScheduleAndMask(Schedule schedule, long mask) {
        this.schedule = schedule;
        this.mask = mask;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public long getMask() {
        return mask;
    }

    public void setMask(long mask) {
        this.mask = mask;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScheduleAndMask that = (ScheduleAndMask) o;
        return Objects.equals(schedule, that.schedule)
                && mask == that.mask;
    }

    @Override
    public int hashCode() {
        return Objects.hash(schedule, mask);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.schedule, flags);
        dest.writeLong(this.mask);
    }

    protected ScheduleAndMask(Parcel in) {
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());
        this.mask = in.readLong();
    }

    public static final Creator<ScheduleAndMask> CREATOR = new Creator<ScheduleAndMask>() {
        @Override
        public ScheduleAndMask createFromParcel(Parcel source) {
            return new ScheduleAndMask(source);
        }

        @Override
        public ScheduleAndMask[] newArray(int size) {
            return new ScheduleAndMask[size];
        }
    };
}
