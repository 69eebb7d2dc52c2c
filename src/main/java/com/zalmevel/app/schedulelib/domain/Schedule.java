/*
 * A schedule entry that bundles times, flags, a reminder, a repeat rule, one address, attachments
 * and source information, and can move between Android components as a Parcelable. writeToParcel
 * fixes the Parcel layout, and readFromParcel mirrors it field for field; both the Parcel
 * constructor and CREATOR go through readFromParcel. Some accessors derive values instead of
 * returning fields directly: getName never returns null, getRepeat and setRepeat work through
 * repeatParam, and the single-address accessors wrap scheduleAddressList. equals and hashCode
 * cover all 22 fields.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 备忘定义
 */
public class Schedule implements Parcelable {

    private long id;//日程ID
    private String name;//日程名称
    private String content; // 日程内容
    private long eventId;   // 关联日历的id
    private long startTime; // 备忘开始时间
    private long endTime;   //备忘结束时间
    private long createTime; //创建时间
    private long updateTime; //更新时间
    private boolean isFinish; //是否完成：true 完成 false 未完成
    private boolean isSystemSchedule; //是否是系统备忘
    private RemindObj remindObj;//提醒时间
    private ScheduleRemind scheduleRemind;//备忘提醒
    private ScheduleRepeatParam repeatParam;//重复规则
    private String urgencyLevel;//紧急程度
    private boolean isAllDay;//是否是全天日程
    private List<ScheduleAddress> scheduleAddressList;//地点信息（一个备忘只能有一个地点,保证list中只有一个数据）
    private List<Attachment> attachments;//附件信息
    private String display_name;
    private long operation;
    public long oldId;//原备忘原始ID
    private OfficeSourceDomain officeSourceDomain;  //来源定义
    private String extend;   //  拓展字段

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A null name reads as "", but writeToParcel and equals use the raw field. So a null name
     * survives parceling and is not equal to "".
     */
    public String getName() {
        return name == null ? "" : name;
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

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isSystemSchedule() {
        return isSystemSchedule;
    }

    public void setSystemSchedule(boolean systemSchedule) {
        isSystemSchedule = systemSchedule;
    }

    public RemindObj getRemindObj() {
        return remindObj;
    }

    public void setRemindObj(RemindObj remindObj) {
        this.remindObj = remindObj;
    }

    public ScheduleRemind getScheduleRemind() {
        return scheduleRemind;
    }

    public void setScheduleRemind(ScheduleRemind scheduleRemind) {
        this.scheduleRemind = scheduleRemind;
    }

    public ScheduleRepeatParam getRepeatParam() {
        return repeatParam;
    }

    public void setRepeatParam(ScheduleRepeatParam repeatParam) {
        this.repeatParam = repeatParam;
    }

    /**
     * Returns "" only when repeatParam is null; otherwise it returns whatever repeatParam reports,
     * which may be null.
     */
    public String getRepeat() {
        return repeatParam == null ? "" : repeatParam.getRepeatType();
    }

    /**
     * Creates a ScheduleRepeatParam on first use, so the type can be set without calling
     * setRepeatParam first. The other settings keep whatever that new object starts with.
     */
    public void setRepeat(String repeat) {
        if (this.repeatParam == null) {
            this.repeatParam = new ScheduleRepeatParam();
        }
        this.repeatParam.setRepeatType(repeat);
    }

    public String getUrgencyLevel() {
        return urgencyLevel;
    }

    public void setUrgencyLevel(String urgencyLevel) {
        this.urgencyLevel = urgencyLevel;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this Schedule.
     */
    public List<ScheduleAddress> getScheduleAddressList() {
        return scheduleAddressList;
    }

    public void setScheduleAddressList(List<ScheduleAddress> scheduleAddressList) {
        this.scheduleAddressList = scheduleAddressList;
    }

    /**
     * Returns the first element, or null for a null or empty list; any elements after the first
     * are ignored here.
     */
    public ScheduleAddress getScheduleAddress() {
        if (null != scheduleAddressList && !scheduleAddressList.isEmpty()) {
            return scheduleAddressList.get(0);
        }
        return null;
    }

    /**
     * Clears before adding, so calling this twice still leaves one entry, and null empties the
     * list rather than nulling it. The list is changed in place, so a list passed earlier to
     * setScheduleAddressList is the one that gets altered.
     */
    public void setScheduleAddress(ScheduleAddress scheduleAddress) {
        if (null == this.scheduleAddressList) {
            this.scheduleAddressList = new ArrayList<>();
        }
        if (null == scheduleAddress) {
            this.scheduleAddressList.clear();
        } else {
            this.scheduleAddressList.clear();
            this.scheduleAddressList.add(scheduleAddress);
        }
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public long getOperation() {
        return operation;
    }

    public void setOperation(long operation) {
        this.operation = operation;
    }

    public long getOldId() {
        return oldId;
    }

    public void setOldId(long oldId) {
        this.oldId = oldId;
    }

    public OfficeSourceDomain getOfficeSourceDomain() {
        return officeSourceDomain;
    }

    public void setOfficeSourceDomain(OfficeSourceDomain officeSourceDomain) {
        this.officeSourceDomain = officeSourceDomain;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public Schedule() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side only shifts every later read into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.content = in.readString();
        this.eventId = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isFinish = in.readByte() != 0;
        this.isSystemSchedule = in.readByte() != 0;
        this.remindObj = in.readParcelable(RemindObj.class.getClassLoader());
        this.scheduleRemind = in.readParcelable(ScheduleRemind.class.getClassLoader());
        this.repeatParam = in.readParcelable(ScheduleRepeatParam.class.getClassLoader());
        this.urgencyLevel = in.readString();
        this.isAllDay = in.readByte() != 0;
        // Each element is rebuilt through ScheduleAddress.CREATOR or Attachment.CREATOR, and a
        // null list written by writeTypedList reads back as null.
        this.scheduleAddressList = in.createTypedArrayList(ScheduleAddress.CREATOR);
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.display_name = in.readString();
        this.operation = in.readLong();
        this.oldId = in.readLong();
        this.officeSourceDomain = in.readParcelable(OfficeSourceDomain.class.getClassLoader());
        this.extend = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeLong(this.eventId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeByte(this.isFinish ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSystemSchedule ? (byte) 1 : (byte) 0);
        // writeParcelable records each object's class name, which readFromParcel resolves through
        // that class's loader; a null field is written as null and reads back as null.
        dest.writeParcelable(this.remindObj, flags);
        dest.writeParcelable(this.scheduleRemind, flags);
        dest.writeParcelable(this.repeatParam, flags);
        dest.writeString(this.urgencyLevel);
        dest.writeByte(this.isAllDay ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.scheduleAddressList);
        dest.writeTypedList(this.attachments);
        dest.writeString(this.display_name);
        dest.writeLong(this.operation);
        dest.writeLong(this.oldId);
        dest.writeParcelable(this.officeSourceDomain, flags);
        dest.writeString(this.extend);
    }

    /**
     * Delegates so the layout is defined only in readFromParcel.
     */
    protected Schedule(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel source) {
            return new Schedule(source);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    /**
     * Compares all 22 fields, and the getClass check means a subclass instance never equals a
     * plain Schedule. Neither RemindObj nor OfficeSourceDomain overrides equals, so two copies
     * that differ only by holding distinct instances of those, such as one produced by parceling,
     * are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Schedule schedule = (Schedule) o;
        return id == schedule.id &&
                eventId == schedule.eventId &&
                startTime == schedule.startTime &&
                endTime == schedule.endTime &&
                createTime == schedule.createTime &&
                updateTime == schedule.updateTime &&
                isFinish == schedule.isFinish &&
                isSystemSchedule == schedule.isSystemSchedule &&
                isAllDay == schedule.isAllDay &&
                operation == schedule.operation &&
                oldId == schedule.oldId &&
                Objects.equals(name, schedule.name) &&
                Objects.equals(content, schedule.content) &&
                Objects.equals(remindObj, schedule.remindObj) &&
                Objects.equals(scheduleRemind, schedule.scheduleRemind) &&
                Objects.equals(repeatParam, schedule.repeatParam) &&
                Objects.equals(urgencyLevel, schedule.urgencyLevel) &&
                Objects.equals(scheduleAddressList, schedule.scheduleAddressList) &&
                Objects.equals(attachments, schedule.attachments) &&
                Objects.equals(display_name, schedule.display_name) &&
                Objects.equals(officeSourceDomain, schedule.officeSourceDomain) &&
                Objects.equals(extend, schedule.extend);
    }

    /**
     * Hashes the same 22 fields as equals, so equal objects get equal hashes. Changing any field
     * after a Schedule is stored in a HashSet or used as a HashMap key changes its hash and leaves
     * the entry unreachable.
     */
    @Override
    public int hashCode() {

        return Objects.hash(id, name, content, eventId, startTime, endTime, createTime, updateTime, isFinish, isSystemSchedule, remindObj, scheduleRemind, repeatParam, urgencyLevel, isAllDay, scheduleAddressList, attachments, display_name, operation, oldId, officeSourceDomain, extend);
    }
}
