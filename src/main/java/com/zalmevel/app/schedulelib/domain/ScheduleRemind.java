package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

/**
 * 日程提醒：所属日程、标题、内容、提前多少秒提醒、提醒时间；以 JSON 存在 ScheduleEntity.remindObject 中
 */
public class ScheduleRemind implements Parcelable {

    private long id;
    private String title;
    private String content;
    private int aheadSecond;
    private long time;

    public ScheduleRemind() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAheadSecond() {
        return aheadSecond;
    }

    public void setAheadSecond(int aheadSecond) {
        this.aheadSecond = aheadSecond;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScheduleRemind that = (ScheduleRemind) o;
        return id == that.id
                && Objects.equals(title, that.title)
                && Objects.equals(content, that.content)
                && aheadSecond == that.aheadSecond
                && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, content, aheadSecond, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.aheadSecond);
        dest.writeLong(this.time);
    }

    protected ScheduleRemind(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.aheadSecond = in.readInt();
        this.time = in.readLong();
    }

    public static final Creator<ScheduleRemind> CREATOR = new Creator<ScheduleRemind>() {
        @Override
        public ScheduleRemind createFromParcel(Parcel source) {
            return new ScheduleRemind(source);
        }

        @Override
        public ScheduleRemind[] newArray(int size) {
            return new ScheduleRemind[size];
        }
    };
}
