package com.zalmevel.teams.model;

import android.support.annotation.StringRes;
import com.zalmevel.teams.R;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Schedule extends DomainEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private long realStart;
    private long realEnd;
    private String title;
    private NewReminder entityRemind;
    private boolean allDay;
    private String content;
    private long end;
    private String place;
    private String placeType;
    private boolean repeat;
    private String roomId;
    private long start;
    private Schedule.ScheduleOpenness visibleType;
    private ArrayList<ShareEntry> shareEntrys;
    private String receiptSwitch;
    private String targetId;
    private Schedule.RepeatType repeatType;
    private int frequency;
    private Schedule.EndRepeatType endRepeatType;
    private String result;
    private int repeatCount;
    private long endRepeatDate;
    private String weekCycles;
    private long lastrepeat;
    private String signType;
    private boolean empty;
    private boolean kwamedays;
    private ArrayList<Tag> tags;

    /**
     * A shallow copy; callers then set their own start and end.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void setShareEntrys(List<ShareEntry> shareEntrys) {
        this.shareEntrys = shareEntrys == null ? null : new ArrayList<ShareEntry>(shareEntrys);
    }

    public long getRealStart() {
        return realStart;
    }

    public void setRealStart(long realStart) {
        this.realStart = realStart;
    }

    public long getRealEnd() {
        return realEnd;
    }

    public void setRealEnd(long realEnd) {
        this.realEnd = realEnd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NewReminder getEntityRemind() {
        return entityRemind;
    }

    public void setEntityRemind(NewReminder entityRemind) {
        this.entityRemind = entityRemind;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public Schedule.ScheduleOpenness getVisibleType() {
        return visibleType;
    }

    public void setVisibleType(Schedule.ScheduleOpenness visibleType) {
        this.visibleType = visibleType;
    }

    public ArrayList<ShareEntry> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    public void setReceiptSwitch(String receiptSwitch) {
        this.receiptSwitch = receiptSwitch;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Schedule.RepeatType getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(Schedule.RepeatType repeatType) {
        this.repeatType = repeatType;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public Schedule.EndRepeatType getEndRepeatType() {
        return endRepeatType;
    }

    public void setEndRepeatType(Schedule.EndRepeatType endRepeatType) {
        this.endRepeatType = endRepeatType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getEndRepeatDate() {
        return endRepeatDate;
    }

    public void setEndRepeatDate(long endRepeatDate) {
        this.endRepeatDate = endRepeatDate;
    }

    public String getWeekCycles() {
        return weekCycles;
    }

    public void setWeekCycles(String weekCycles) {
        this.weekCycles = weekCycles;
    }

    public long getLastrepeat() {
        return lastrepeat;
    }

    public void setLastrepeat(long lastrepeat) {
        this.lastrepeat = lastrepeat;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setKwamedays(boolean kwamedays) {
        this.kwamedays = kwamedays;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public enum EndRepeatType {
        number, date, never;


        public String getName() {
            return name();
        }
    }

    public enum RepeatType {
        everyday, everyMonth, everyYear, everyWeek;


        public String getName() {
            return name();
        }
    }

    public enum ScheduleOpenness {
        all(R.string.schedule_openness_all),
        normal(R.string.schedule_openness_normal),
        watcher(R.string.schedule_openness_watcher),
        self(R.string.schedule_openness_self),
        dept(R.string.schedule_openness_dept);


        @StringRes
        private final int displayName;

        ScheduleOpenness(@StringRes int displayName) {
            this.displayName = displayName;
        }

        @StringRes
        public int getDisplayName() {
            return displayName;
        }

        public String getName() {
            return name();
        }
    }

    public enum WeekDay {
        sunday, monday, tuesday, wednesday, thursday, friday, saturday;


        public String getName() {
            return name();
        }
    }
}
