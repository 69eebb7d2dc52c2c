/*
 * Query result combining a note's own columns with its attachments and group display fields.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class NoteWithAllData {
	@Embedded
	public NoteEntity noteEntity;//便签

	@Relation(
			parentColumn = "id",
			entityColumn = "reference_id"
	)
	public List<AttachmentEntity> attachmentEntityList;//便签下的附件

	/**
	 * These four fields are read from result columns named name, color, order and visible, which
	 * the query must supply.
	 */
	@ColumnInfo(name = "name")
	public String groupName;//便签组名字
	@ColumnInfo(name = "color")
	public int groupColor;//便签组颜色
	@ColumnInfo(name = "order")
	public int groupOrder;//便签组排序
	@ColumnInfo(name = "visible")
	public boolean groupVisible;//便签组是否显示
}
