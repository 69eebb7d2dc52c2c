/*
 * Room entity for one group membership row, keyed by a non-null id. It holds cid, uid, role, and
 * the group in the group_id column.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 群组成员关系
 */
@Entity(tableName = "group_member_relation")
public class GroupMemberRelation {
    @NonNull
    @PrimaryKey
    public String id;
    public String cid;
    public String uid;
    @ColumnInfo(name = "group_id")
    public String groupId;
    public int role;
}
