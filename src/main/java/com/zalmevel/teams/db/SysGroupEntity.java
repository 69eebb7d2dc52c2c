/*
 * Row of the sys_group table, keyed by id, with avatar, i18nName and type columns.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "sys_group")
public class SysGroupEntity {
    @PrimaryKey
    public long id;

    public String avatar;
    public String i18nName;
    public int type;
}
