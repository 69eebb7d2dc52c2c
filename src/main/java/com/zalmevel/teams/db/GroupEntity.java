/*
 * Room entity for the im_group table, one row per group keyed by its non-null id. groupName,
 * memberCount and showMemberName map to snake_case columns, and the other fields keep their own
 * names.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 群组管理
 */
@Entity(tableName = "im_group")
public class GroupEntity {

    public String announce;
    public String avatar;
    public boolean disturb;
    @NonNull
    @PrimaryKey
    public String id;
    @ColumnInfo(name = "group_name")
    public String groupName;
    @ColumnInfo(name = "member_count")
    public int memberCount;
    @ColumnInfo(name = "show_member_name")
    public boolean showMemberName;
    public int type;
}
