/*
 * Room row for one attachment, linked to its owner through reference_id.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_attachment")
public class AttachmentEntity {
	@PrimaryKey
	@ColumnInfo(name = "id")
	public long id;//主键
	@ColumnInfo(name = "module")
	public int module;//所属模块
	@ColumnInfo(name = "size")
	public long size;//长度
	/**
	 * Schedule and note relations match attachments on this column alone, not on module, so an
	 * attachment joins any schedule or note whose id equals refId.
	 */
	@ColumnInfo(name = "reference_id")
	public long refId;//引用编号
	@ColumnInfo(name = "name")
	public String name;//名称
	@ColumnInfo(name = "duration")
	public String duration;//时长
	@ColumnInfo(name = "type")
	public String type;//附件类型
	@ColumnInfo(name = "localPath")
	public String localPath;//本地路径
	@ColumnInfo(name = "synced")
	public boolean synced;//是否已同步到服务器
}
