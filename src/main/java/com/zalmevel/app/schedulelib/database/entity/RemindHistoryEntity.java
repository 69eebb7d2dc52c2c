/*
 * Room row recording one reminder delivery: its read flag, send time, the reminder it belongs to,
 * and its title, content and lead time.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_remind_history")
public class RemindHistoryEntity {
    @PrimaryKey
    @ColumnInfo(name = "history_id")
    public long historyId;
    @ColumnInfo(name = "is_read")
    public boolean isRead;
    @ColumnInfo(name = "send_time")
    public long sendTime;
    @ColumnInfo(name = "remind_id")
    public long remindId;//所属提醒id
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "ahead_second")
    public int aheadSecond;//日程开始前多少秒进行提醒
}
