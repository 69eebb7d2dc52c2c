package com.zalmevel.teams.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SessionDao (the session table of IMDatabase). Writes run in a transaction
 * each; the column order of the binds follows the table's CREATE statement in IMDatabase_Impl.
 */
public class SessionDao_Impl implements SessionDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;
    private final EntityDeletionOrUpdateAdapter<SessionEntity> __updateAdapterOfSessionEntity;

    private static final String COLUMNS = "`id`,`session_type`,`cid`,`uid`,`group_id`,`group_mask`,"
            + "`entity_id`,`sys_group_id`,`title`,`sub_title`,`image_path`,`top`,`update_time`,"
            + "`unread_count`,`disturb`,`remind_msg_id`,`remind_type`,`draft`,`draft_reply_target`,"
            + "`draft_reply_type`,`last_msg_read_status`";

    public SessionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `session`(" + COLUMNS
                        + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
                bindEntity(stmt, value);
            }
        };
        this.__updateAdapterOfSessionEntity = new EntityDeletionOrUpdateAdapter<SessionEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `session` SET `id` = ?,`session_type` = ?,`cid` = ?,`uid` = ?,"
                        + "`group_id` = ?,`group_mask` = ?,`entity_id` = ?,`sys_group_id` = ?,"
                        + "`title` = ?,`sub_title` = ?,`image_path` = ?,`top` = ?,`update_time` = ?,"
                        + "`unread_count` = ?,`disturb` = ?,`remind_msg_id` = ?,`remind_type` = ?,"
                        + "`draft` = ?,`draft_reply_target` = ?,`draft_reply_type` = ?,"
                        + "`last_msg_read_status` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
                bindEntity(stmt, value);
                bindString(stmt, 22, value.id);
            }
        };
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    private static void bindEntity(SupportSQLiteStatement stmt, SessionEntity value) {
        bindString(stmt, 1, value.id);
        stmt.bindLong(2, value.sessionType);
        bindString(stmt, 3, value.cid);
        bindString(stmt, 4, value.uid);
        bindString(stmt, 5, value.groupId);
        stmt.bindLong(6, value.groupMask);
        bindString(stmt, 7, value.entityId);
        stmt.bindLong(8, value.sysGroupId);
        bindString(stmt, 9, value.title);
        bindString(stmt, 10, value.subTitle);
        bindString(stmt, 11, value.imagePath);
        stmt.bindLong(12, value.top ? 1 : 0);
        stmt.bindLong(13, value.updateTime);
        stmt.bindLong(14, value.unreadCount);
        stmt.bindLong(15, value.disturb ? 1 : 0);
        bindString(stmt, 16, value.remindMsgId);
        stmt.bindLong(17, value.remindType);
        bindString(stmt, 18, value.draft);
        bindString(stmt, 19, value.draftReplyTarget);
        stmt.bindLong(20, value.draftReplyType);
        stmt.bindLong(21, value.lastMsgReadStatus);
    }

    /**
     * Runs one UPDATE or DELETE with its arguments bound in order (String, Long, Integer,
     * Boolean as 0/1, null as NULL).
     */
    private void execute(String sql, Object... args) {
        SupportSQLiteStatement stmt = __db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                stmt.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Number) {
                stmt.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                stmt.bindString(i + 1, arg.toString());
            }
        }
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private void executeWithIds(String prefix, List<String> ids) {
        StringBuilder sb = StringUtil.newStringBuilder();
        sb.append(prefix).append("(");
        StringUtil.appendPlaceholders(sb, ids.size());
        sb.append(")");
        execute(sb.toString(), ids.toArray());
    }

    @Override
    public void insertSessions(List<SessionEntity> sessions) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfSessionEntity.insert(sessions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateSession(List<SessionEntity> session) {
        __db.beginTransaction();
        try {
            __updateAdapterOfSessionEntity.handleMultiple(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateUnreadCountByGroupId(int count, String groupId) {
        execute("UPDATE SESSION SET UNREAD_COUNT = ?, REMIND_TYPE = 0 WHERE group_id = ? ", count, groupId);
    }

    @Override
    public void updateUnreadCountByCidUid(int count, String cid, String uid) {
        execute("UPDATE SESSION SET UNREAD_COUNT = ?, REMIND_TYPE = 0 WHERE cid = ? and uid = ? ", count, cid, uid);
    }

    @Override
    public void updateUnreadCountBySysGroupId(int count, long sysGroupId) {
        execute("UPDATE SESSION SET UNREAD_COUNT = ? WHERE sys_group_id = ?", count, sysGroupId);
    }

    @Override
    public void updateDisturbInfoByGroupId(boolean disturb, String groupId) {
        execute("UPDATE SESSION SET DISTURB = ? WHERE group_id = ? ", disturb, groupId);
    }

    @Override
    public void updateDisturbInfoByCidUid(boolean disturb, String cid, String uid) {
        execute("UPDATE SESSION SET DISTURB = ? WHERE cid = ? and uid = ? ", disturb, cid, uid);
    }

    @Override
    public void updateDisturbInfoBySysGroupId(boolean disturb, long sysGroupId) {
        execute("UPDATE SESSION SET DISTURB = ? WHERE sys_group_id = ?", disturb, sysGroupId);
    }

    @Override
    public void updateDraftByGroupId(String draft, String draftReplyTarget, int replyType, long updateTime, String groupId) {
        execute("UPDATE SESSION SET draft = ?, draft_reply_target = ?,  update_time = ?,  draft_reply_type = ? WHERE group_id = ? ",
                draft, draftReplyTarget, updateTime, replyType, groupId);
    }

    @Override
    public void updateDraftByCidUid(String draft, String draftReplyTarget, int replyType, long updateTime, String cid, String uid) {
        execute("UPDATE SESSION SET draft = ?, draft_reply_target = ?,  update_time = ?,  draft_reply_type = ? WHERE cid = ? and uid = ? ",
                draft, draftReplyTarget, updateTime, replyType, cid, uid);
    }

    @Override
    public void markSessionsRead(List<String> sids) {
        executeWithIds("UPDATE SESSION SET UNREAD_COUNT = 0 WHERE ID IN ", sids);
    }

    @Override
    public void deleteSessionByIds(List<String> ids) {
        executeWithIds("DELETE FROM SESSION WHERE ID IN ", ids);
    }

    @Override
    public void deleteSessionById(String id) {
        execute("DELETE FROM SESSION WHERE ID == ?", id);
    }

    private List<SessionEntity> query(String sql, Object... args) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                _statement.bindNull(i + 1);
            } else if (arg instanceof Number) {
                _statement.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                _statement.bindString(i + 1, arg.toString());
            }
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int id = _cursor.getColumnIndexOrThrow("id");
            final int sessionType = _cursor.getColumnIndexOrThrow("session_type");
            final int cid = _cursor.getColumnIndexOrThrow("cid");
            final int uid = _cursor.getColumnIndexOrThrow("uid");
            final int groupId = _cursor.getColumnIndexOrThrow("group_id");
            final int groupMask = _cursor.getColumnIndexOrThrow("group_mask");
            final int entityId = _cursor.getColumnIndexOrThrow("entity_id");
            final int sysGroupId = _cursor.getColumnIndexOrThrow("sys_group_id");
            final int title = _cursor.getColumnIndexOrThrow("title");
            final int subTitle = _cursor.getColumnIndexOrThrow("sub_title");
            final int imagePath = _cursor.getColumnIndexOrThrow("image_path");
            final int top = _cursor.getColumnIndexOrThrow("top");
            final int updateTime = _cursor.getColumnIndexOrThrow("update_time");
            final int unreadCount = _cursor.getColumnIndexOrThrow("unread_count");
            final int disturb = _cursor.getColumnIndexOrThrow("disturb");
            final int remindMsgId = _cursor.getColumnIndexOrThrow("remind_msg_id");
            final int remindType = _cursor.getColumnIndexOrThrow("remind_type");
            final int draft = _cursor.getColumnIndexOrThrow("draft");
            final int draftReplyTarget = _cursor.getColumnIndexOrThrow("draft_reply_target");
            final int draftReplyType = _cursor.getColumnIndexOrThrow("draft_reply_type");
            final int lastMsgReadStatus = _cursor.getColumnIndexOrThrow("last_msg_read_status");
            final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SessionEntity _item = new SessionEntity();
                _item.id = _cursor.getString(id);
                _item.sessionType = _cursor.getInt(sessionType);
                _item.cid = _cursor.getString(cid);
                _item.uid = _cursor.getString(uid);
                _item.groupId = _cursor.getString(groupId);
                _item.groupMask = _cursor.getInt(groupMask);
                _item.entityId = _cursor.getString(entityId);
                _item.sysGroupId = _cursor.getLong(sysGroupId);
                _item.title = _cursor.getString(title);
                _item.subTitle = _cursor.getString(subTitle);
                _item.imagePath = _cursor.getString(imagePath);
                _item.top = _cursor.getInt(top) != 0;
                _item.updateTime = _cursor.getLong(updateTime);
                _item.unreadCount = _cursor.getInt(unreadCount);
                _item.disturb = _cursor.getInt(disturb) != 0;
                _item.remindMsgId = _cursor.getString(remindMsgId);
                _item.remindType = _cursor.getInt(remindType);
                _item.draft = _cursor.getString(draft);
                _item.draftReplyTarget = _cursor.getString(draftReplyTarget);
                _item.draftReplyType = _cursor.getInt(draftReplyType);
                _item.lastMsgReadStatus = _cursor.getInt(lastMsgReadStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private SessionEntity first(List<SessionEntity> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public SessionEntity loadSessionByGroupId(String groupId) {
        return first(query("SELECT * FROM SESSION WHERE group_id = ? ", groupId));
    }

    @Override
    public SessionEntity loadSessionByCidUid(String cid, String uid) {
        return first(query("SELECT * FROM SESSION WHERE cid = ? and uid = ? ", cid, uid));
    }

    @Override
    public SessionEntity loadSessionBySysGroupId(long sysGroupId) {
        return first(query("SELECT * FROM SESSION WHERE sys_group_id = ?", sysGroupId));
    }

    @Override
    public List<SessionEntity> loadTopSessions() {
        return query("select * from session where session_type <> 7");
    }

    @Override
    public List<SessionEntity> loadSubSessions() {
        return query("select * from session where session_type == 7");
    }
}
