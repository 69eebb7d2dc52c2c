/*
 * Room row for a note group in schedule_note_group, holding its name, color, order and visibility.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_note_group")
public class NoteGroupEntity {
	@PrimaryKey
	@ColumnInfo(name = "id")
	public long id;
	@ColumnInfo(name = "name")
	public String name;
	@ColumnInfo(name = "color")
	public int color;
	/**
	 * order is an SQL keyword, so hand-written queries must quote this column.
	 */
	@ColumnInfo(name = "order")
	public int order;
	@ColumnInfo(name = "visible")
	public boolean visible;
	@ColumnInfo(name = "operation")
	public long operation;
}
