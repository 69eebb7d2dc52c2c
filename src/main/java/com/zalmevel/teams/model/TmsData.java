/*
 * Plain holder for one notification entry: a target id and name, a notice time, a Module, an alarm
 * id and three reminder settings. It is not Serializable, and each field is read and written
 * through a plain accessor with no checks.
 */
package com.zalmevel.teams.model;

public class TmsData {
    private String        tragetName;
    //推送时间
    private long          noticeTime;
    /**
     * targetId and module are separate fields; nothing here checks that the id belongs to that
     * module.
     */
    private String        targetId;
    private Module        module;
    private int           alarmId;

    /**
     * The three reminder settings start non-null, as no_reminder, none and create, so a fresh
     * instance reads these defaults; their setters accept any value, including null, and overwrite
     * the default.
     */
    private NewReminderType newReminderType = NewReminderType.no_reminder;
    private ReminderType  reminderType  = ReminderType.none;
    private ScheduleReminderPersonSetting reminderPermission = ScheduleReminderPersonSetting.create; //日程提醒人权限设置

    public ScheduleReminderPersonSetting getReminderPermission() {
        return reminderPermission;
    }

    public void setReminderPermission(ScheduleReminderPersonSetting reminderPermission) {
        this.reminderPermission = reminderPermission;
    }

    public NewReminderType getNewReminderType() {
        return newReminderType;
    }

    public void setNewReminderType(NewReminderType newReminderType) {
        this.newReminderType = newReminderType;
    }

    public String getTragetName() {
        return tragetName;
    }

    public void setTragetName(String tragetName) {
        this.tragetName = tragetName;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public ReminderType getReminderType() {
        return reminderType;
    }

    public void setReminderType(ReminderType reminderType) {
        this.reminderType = reminderType;
    }
}
