package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_note")
public class NoteEntity {
	/**
	 * Plain primary key: inserting an id that already exists conflicts unless the insert replaces.
	 */
	@PrimaryKey
	@ColumnInfo(name = "id")
	public long id;
	@ColumnInfo(name = "name")
	public String name;//标题
	@ColumnInfo(name = "content")
	public String content;//内容
	@ColumnInfo(name = "finish")
	public boolean finish;//完成状态，默认为false即未完成
	@ColumnInfo(name = "operation")
	public long operation;
	@ColumnInfo(name = "sid")
	public long sid;//备份id
	@ColumnInfo(name = "createTime")
	public long createTime;
	@ColumnInfo(name = "updateTime")
	public long updateTime;
	@ColumnInfo(name = "extend")
	public String extend;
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
	/**
	 * No foreign key is declared on groupId, so the database does not check it against
	 * schedule_note_group.
	 */
	@ColumnInfo(name = "groupId")
	public long groupId;
}
