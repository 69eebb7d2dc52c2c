/*
 * Implements RevokedMsgDao over a RoomDatabase. The constructor builds two reusable holders: an
 * insertion adapter and a shared delete-by-time statement. The other methods build their SQL on
 * each call. Each write runs between beginTransaction and endTransaction, and is committed only if
 * setTransactionSuccessful is reached. Each read binds its arguments, queries, copies every cursor
 * row into a new entity, and closes the cursor and releases the query in finally.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class RevokedMsgDao_Impl implements RevokedMsgDao {
    private final RoomDatabase __db;
    /**
     * Holds the INSERT text and the mapping of entity fields onto its eight placeholders. Every
     * insertRevokedMsg call reuses it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfRevokedMessageEntity;
    /**
     * Reused by deleteOutdatedRevokedMsgs. Each acquire must be matched by a release so the
     * statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOutdatedRevokedMsgs;

    public RevokedMsgDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRevokedMessageEntity = new EntityInsertionAdapter<RevokedMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next row ID. Any
                // other id is stored as given, and OR ABORT makes an existing id fail the insert.
                // A new entity (id 0) gets a fresh id, while id 7 when 7 is taken throws.
                return "INSERT OR ABORT INTO `revoke_message`(`id`,`message_id`,`content`,`at_link_array_json`,`time`,`group_id`,`cid`,`uid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RevokedMessageEntity value) {
                // Placeholder numbers follow the column list in createQuery: 1 id, 2 message_id, 3
                // content, 4 at_link_array_json, 5 time, 6 group_id, 7 cid, 8 uid. Changing one
                // list without the other shifts values into the wrong columns.
                stmt.bindLong(1, value.id);
                // A null field is written as SQL NULL. The same check repeats for every String
                // column below.
                if (value.messageId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.messageId);
                }

                if (value.content == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.content);
                }

                if (value.atLinkArrayJson == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.atLinkArrayJson);
                }

                stmt.bindLong(5, value.time);
                if (value.groupId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.groupId);
                }

                if (value.cid == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.cid);
                }

                if (value.uid == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.uid);
                }

            }
        };
        this.__preparedStmtOfDeleteOutdatedRevokedMsgs = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM revoke_message WHERE time < ?";
            }
        };
    }

    @Override
    public void insertRevokedMsg(RevokedMessageEntity entity) {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the row
        // back instead of committing it.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfRevokedMessageEntity.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteOutdatedRevokedMsgs(long time) {
        // The statement is acquired before the transaction and released after endTransaction in
        // finally, so it goes back for reuse even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOutdatedRevokedMsgs.acquire();
        this.__db.beginTransaction();

        try {
            // Only times strictly below the cutoff are removed. With a cutoff of 1000, a row at
            // 999 is deleted and a row at 1000 is kept.
            _stmt.bindLong(1, time);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOutdatedRevokedMsgs.release(_stmt);
        }

    }

    @Override
    public List<RevokedMessageEntity> loadRevokedMsgByCidUid(String cid, String uid, long time) {
        String _sql = "SELECT * FROM revoke_message WHERE cid = ? and uid = ? AND time > ?";
        // The second argument is the number of ? placeholders in _sql, and it must match the
        // bindings that follow.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null cid binds NULL, and cid = NULL is never true in SQL. So a null cid or uid returns
        // an empty list, not the rows whose column is null.
        if (cid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cid);
        }

        _argIndex = 2;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }

        _argIndex = 3;
        // The bound time is exclusive: rows stamped exactly at time are not returned.
        _statement.bindLong(_argIndex, time);
        Cursor _cursor = this.__db.query(_statement);

        List<RevokedMessageEntity> _output;
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is absent, and the finally block still closes the cursor.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfAtLinkArrayJson = _cursor.getColumnIndexOrThrow("at_link_array_json");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
            int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
            int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            // When nothing matches, the loop never runs and an empty list is returned, never null.
            List<RevokedMessageEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                RevokedMessageEntity _item = new RevokedMessageEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.atLinkArrayJson = _cursor.getString(_cursorIndexOfAtLinkArrayJson);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.cid = _cursor.getString(_cursorIndexOfCid);
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _result.add(_item);
            }

            _output = _result;
        } finally {
            _cursor.close();
            // release hands the query object back for reuse, so it is done after the cursor that
            // was read from it is closed.
            _statement.release();
        }

        return _output;
    }

    @Override
    public List<RevokedMessageEntity> loadRevokedMsgByGroupId(String groupId, long time) {
        String _sql = "SELECT * FROM revoke_message WHERE group_id = ? AND time > ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // As with cid and uid, a null groupId matches no row and yields an empty list.
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }

        _argIndex = 2;
        // The time filter is exclusive here too: rows at exactly time are left out.
        _statement.bindLong(_argIndex, time);
        Cursor _cursor = this.__db.query(_statement);

        List<RevokedMessageEntity> _output;
        try {
            // Same name-to-position lookup and row copy as the cid and uid query. A column added
            // to the entity has to be added to the mapping in all three loaders.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfAtLinkArrayJson = _cursor.getColumnIndexOrThrow("at_link_array_json");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
            int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
            int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            List<RevokedMessageEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                RevokedMessageEntity _item = new RevokedMessageEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.atLinkArrayJson = _cursor.getString(_cursorIndexOfAtLinkArrayJson);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.cid = _cursor.getString(_cursorIndexOfCid);
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _result.add(_item);
            }

            _output = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _output;
    }

    @Override
    public List<RevokedMessageEntity> loadAllRevokedMsg() {
        String _sql = "select * from revoke_message";
        // With no placeholders the count is 0 and nothing is bound.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        List<RevokedMessageEntity> _output;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfAtLinkArrayJson = _cursor.getColumnIndexOrThrow("at_link_array_json");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
            int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
            int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            List<RevokedMessageEntity> _result = new ArrayList<>(_cursor.getCount());

            // Every row of the table is copied into memory in one list, with no filter or limit.
            while (_cursor.moveToNext()) {
                RevokedMessageEntity _item = new RevokedMessageEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.atLinkArrayJson = _cursor.getString(_cursorIndexOfAtLinkArrayJson);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.cid = _cursor.getString(_cursorIndexOfCid);
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _result.add(_item);
            }

            _output = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _output;
    }

    @Override
    public void deleteRevokedMsgByMsgIds(List<String> ids) {
        // The SQL is built per call because the number of placeholders depends on ids.size(). For
        // that reason it cannot use a shared statement like the delete by time.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM revoke_message WHERE message_id in (");
        // Writes one ? per id, separated by commas, so three ids give "message_id in (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        // _argIndex starts at 1 and advances once per id, in the list's iteration order. A null id
        // binds NULL, which matches no row inside IN.
        for(String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }

            ++_argIndex;
        }

        // Only the execution runs in the transaction. If it throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the deletion.
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
