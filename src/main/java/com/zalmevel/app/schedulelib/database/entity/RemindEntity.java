/*
 * Room row holding a schedule's reminder, keyed by the schedule's id so each schedule has at most
 * one.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_remind")
public class RemindEntity {
	@PrimaryKey
	@ColumnInfo(name = "schedule_id")
	public long scheduleId;//所属日程id
	@ColumnInfo(name = "title")
	public String title;
	@ColumnInfo(name = "content")
	public String content;
	@ColumnInfo(name = "ahead_second")
	public int aheadSecond;//日程开始前多少秒进行提醒
	@ColumnInfo(name = "time")
	public long time;//提醒时间
}
