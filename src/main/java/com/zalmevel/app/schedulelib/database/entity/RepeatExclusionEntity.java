/*
 * Room row tied to a schedule by scheduleId and listed in
 * ScheduleWithAllData.repeatExclusionEntityList.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_repeat_exclusion")
public class RepeatExclusionEntity {
    /**
     * Left at its default, the id is assigned by SQLite on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;//主键
    @ColumnInfo(name = "schedule_id")
    public long scheduleId;//所属日程id
    @ColumnInfo(name = "value")
    public String value;//值
    @ColumnInfo(name = "unit")
    public int unit;//单位
}
