/*
 * Maps one row of the revoke_message table. The id is generated on insert when it is left at 0,
 * and three fields are stored under the snake_case column names given.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "revoke_message")
public class RevokedMessageEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "message_id")
    public String messageId;
    public String content;
    @ColumnInfo(name = "at_link_array_json")
    public String atLinkArrayJson;
    public long time;
    @ColumnInfo(name = "group_id")
    public String groupId;
    public String cid;
    public String uid;
}
