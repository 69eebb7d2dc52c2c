/*
 * Implements SysTypeDao against a RoomDatabase for the sys_type table. The constructor prepares an
 * insertion adapter that binds the seven SysTypeEntity fields into an INSERT OR REPLACE, and
 * insertSysTypes runs it inside one transaction. loadSysType and loadAllSysTypes run a query and
 * look up column positions by name once. They copy each row into a new SysTypeEntity and close the
 * cursor and release the statement in finally. Unlike the write, the reads use no explicit
 * transaction.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class SysTypeDao_Impl implements SysTypeDao {
    private final RoomDatabase __db;
    /**
     * Created once per instance and reused for every insertSysTypes call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSysTypeEntity;

    public SysTypeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSysTypeEntity = new EntityInsertionAdapter<SysTypeEntity>(__db) {
            @Override
            public String createQuery() {
                // A row whose type matches an existing primary key is replaced, so the stored row
                // reflects the latest list.
                return "INSERT OR REPLACE INTO `sys_type`(`type`,`i18n`,`zh_cn`,`zh_tw`,`en_us`,`img_id`,`url`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SysTypeEntity entity) {
                // Position 1 is the primary key; positions 2 to 7 are strings bound as NULL when
                // the field is null, since bindString rejects null. The order must match the
                // column list in createQuery, including imgId going to img_id.
                supportSQLiteStatement.bindLong(1, entity.type);
                if (entity.i18n == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, entity.i18n);
                }
                if (entity.zh_cn == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, entity.zh_cn);
                }
                if (entity.zh_tw == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, entity.zh_tw);
                }
                if (entity.en_us == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, entity.en_us);
                }
                if (entity.imgId == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, entity.imgId);
                }
                if (entity.url == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, entity.url);
                }
            }
        };
    }

    @Override
    public void insertSysTypes(List<SysTypeEntity> list) {
        // A failure on any element skips setTransactionSuccessful, so endTransaction rolls back
        // the rows already inserted from the same list.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSysTypeEntity.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public SysTypeEntity loadSysType(long id) {
        // type is the primary key, so at most one row comes back.
        final String _sql = "select * from sys_type where type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name; a missing column throws before any row
            // is read.
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfI18n = _cursor.getColumnIndexOrThrow("i18n");
            final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("zh_cn");
            final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("zh_tw");
            final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("en_us");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("img_id");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final SysTypeEntity _result;
            // No matching row gives null, which the caller must check for.
            if(_cursor.moveToFirst()) {
                _result = new SysTypeEntity();
                _result.type = _cursor.getLong(_cursorIndexOfType);
                _result.i18n = _cursor.getString(_cursorIndexOfI18n);
                _result.zh_cn = _cursor.getString(_cursorIndexOfZhCn);
                _result.zh_tw = _cursor.getString(_cursorIndexOfZhTw);
                _result.en_us = _cursor.getString(_cursorIndexOfEnUs);
                _result.imgId = _cursor.getString(_cursorIndexOfImgId);
                _result.url = _cursor.getString(_cursorIndexOfUrl);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SysTypeEntity> loadAllSysTypes() {
        final String _sql = "select * from sys_type";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfI18n = _cursor.getColumnIndexOrThrow("i18n");
            final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("zh_cn");
            final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("zh_tw");
            final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("en_us");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("img_id");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            // Presized from the row count; an empty table yields an empty list, never null.
            final List<SysTypeEntity> _result = new ArrayList<SysTypeEntity>(_cursor.getCount());
            // Each row becomes a fresh entity; with no ORDER BY the list keeps whatever order
            // SQLite returns.
            while(_cursor.moveToNext()) {
                final SysTypeEntity _item;
                _item = new SysTypeEntity();
                _item.type = _cursor.getLong(_cursorIndexOfType);
                _item.i18n = _cursor.getString(_cursorIndexOfI18n);
                _item.zh_cn = _cursor.getString(_cursorIndexOfZhCn);
                _item.zh_tw = _cursor.getString(_cursorIndexOfZhTw);
                _item.en_us = _cursor.getString(_cursorIndexOfEnUs);
                _item.imgId = _cursor.getString(_cursorIndexOfImgId);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
