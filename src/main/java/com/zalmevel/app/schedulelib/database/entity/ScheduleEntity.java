/*
 * Room row for one schedule in schedule_record, carrying its time range, all-day and system flags,
 * repeat and reminder settings, and source fields.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_record")
public class ScheduleEntity {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;//日程id
    @ColumnInfo(name = "name")
    public String name;//标题
    @ColumnInfo(name = "content")
    public String content;//内容
    @ColumnInfo(name = "addressObjects")
    public String addressObjects;//参与人
    /**
     * findSchedules compares start_time and end_time with its window, so both must use the same
     * time unit as the arguments passed there.
     */
    @ColumnInfo(name = "start_time")
    public long startTime;//开始时间
    @ColumnInfo(name = "end_time")
    public long endTime;//结束时间
    @ColumnInfo(name = "isFinish")
    public boolean isFinish;//完成状态
    /**
     * delete is an SQL keyword, so hand-written queries must quote this column; new entities start
     * with it false.
     */
    @ColumnInfo(name = "delete")
    public boolean delete = false;//是否被删除
    @ColumnInfo(name = "operation")
    public long operation;
    @ColumnInfo(name = "createTime")
    public long createTime;
    /**
     * loadUnsyncedSchedules returns only rows where this is greater than 0.
     */
    @ColumnInfo(name = "updateTime")
    public long updateTime;
    /**
     * deleteAllScheduleEntity skips rows with this set, while deleteSchedules and deleteSchedule
     * do not.
     */
    @ColumnInfo(name = "isSystemSchedule")
    public boolean isSystemSchedule;
    /**
     * In findSchedules, matching the isAllDay argument lets a schedule ending exactly at the
     * window start still be included.
     */
    @ColumnInfo(name = "is_all_day")
    public boolean isAllDay;
    @ColumnInfo(name = "repeatEndTime")
    public long repeatEndTime;//重复结束时间
    @ColumnInfo(name = "repeatText")
    public String repeatText;//重复文本
    @ColumnInfo(name = "repeatType")
    public String repeatType;//重复类型
    @ColumnInfo(name = "remind")
    public String remind;//提示格式
    @ColumnInfo(name = "remindObject")
    public String remindObject;//提示对象
    @ColumnInfo(name = "isEveryTime")
    public boolean isEveryTime;//每次提示
    @ColumnInfo(name = "isSpecificTime")
    public boolean isSpecificTime;//选择提示
    @ColumnInfo(name = "time")
    public String time;//选择提示时间
    @ColumnInfo(name = "second")
    public int second;//秒
    @ColumnInfo(name = "minute")
    public int minute;//分
    @ColumnInfo(name = "hour")
    public int hour;//时
    @ColumnInfo(name = "day")
    public String day;//天
    @ColumnInfo(name = "week")
    public String week;//周
    @ColumnInfo(name = "month")
    public String month;//月
    @ColumnInfo(name = "endRepeat")
    public boolean endRepeat;//结束重复
    @ColumnInfo(name = "count")
    public int count;//重复次数
    @ColumnInfo(name = "year")
    public String year;//年
    @ColumnInfo(name = "repeat")
    public String repeat;//重复
    @ColumnInfo(name = "extend")
    public String extend;
    @ColumnInfo(name = "urgencyLevel")
    public String urgencyLevel;//重要紧急程度
    @ColumnInfo(name = "sourceModule")
    public String sourceModule;
    @ColumnInfo(name = "sourceEmployeeId")
    public String sourceEmployeeId;
    @ColumnInfo(name = "sourceTenantName")
    public String sourceTenantName;
    @ColumnInfo(name = "sourceConversation")
    public String sourceConversation;
    @ColumnInfo(name = "sourceMatter")
    public String sourceMatter;
    @ColumnInfo(name = "repeatStartTime")
    public long repeatStartTime;
}
