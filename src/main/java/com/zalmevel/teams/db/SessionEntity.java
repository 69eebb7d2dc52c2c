/*
 * Maps one row of the Room table session. Each public field is a column, named by its ColumnInfo
 * annotation or, where there is none, by the field name itself, as with cid, uid, draft and
 * disturb. SessionDao's REPLACE insert, its update and its delete by id all rely on the non-null
 * primary key id. The draft and its reply target may be null.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

@Entity(tableName = "session")
public class SessionEntity {
    @PrimaryKey @NonNull public String id;
    public String cid;
    public String uid;
    @ColumnInfo(name = "group_id") public String groupId;
    /** 会话类型 */
    @ColumnInfo(name = "session_type") public int sessionType;
    @ColumnInfo(name = "image_path") public String imagePath;
    @ColumnInfo(name = "title") public String title;
    @ColumnInfo(name = "sub_title") public String subTitle;
    @Nullable
    public String draft;
    @Nullable
    @ColumnInfo(name = "draft_reply_target") public String draftReplyTarget;
    @ColumnInfo(name = "draft_reply_type") public int draftReplyType;
    @ColumnInfo(name = "update_time") public long updateTime;
    @ColumnInfo(name = "sys_group_id") public long sysGroupId;
    public boolean disturb;
    @ColumnInfo(name = "remind_type") public int remindType;
    @ColumnInfo(name = "remind_msg_id") public String remindMsgId;
    @ColumnInfo(name = "unread_count") public int unreadCount;
    @ColumnInfo(name = "top") public boolean top;
    @ColumnInfo(name = "group_mask") public int groupMask;
    @ColumnInfo(name = "last_msg_read_status") public int lastMsgReadStatus;
    @ColumnInfo(name = "entity_id") public String entityId;

    @Override
    public String toString() {
        // Starts with a newline so that a printed list shows one session per line. The subtitle is
        // cut to at most 10 characters, so "Hello world today" prints as "Hello worl", and an
        // empty or null subtitle prints as nothing.
        return "\n{title: " + title + ", sub_title: " +(TextUtils.isEmpty(subTitle)?"":subTitle.substring(0, Math.min(10, subTitle.length()))) + ", unreadCount: " + unreadCount + "}";
    }
}
