/*
 * Row of the sys_type table, keyed by the long type, holding the i18n column, the texts zh_cn,
 * zh_tw and en_us, imgId stored in the column img_id, and a url.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "sys_type")
public class SysTypeEntity {
    @PrimaryKey
    public long type;

    @ColumnInfo(name = "i18n")
    public String i18n;

    @ColumnInfo(name = "zh_cn")
    public String zh_cn;

    @ColumnInfo(name = "zh_tw")
    public String zh_tw;

    @ColumnInfo(name = "en_us")
    public String en_us;

    @ColumnInfo(name = "img_id")
    public String imgId;

    @ColumnInfo(name = "url")
    public String url;
}
