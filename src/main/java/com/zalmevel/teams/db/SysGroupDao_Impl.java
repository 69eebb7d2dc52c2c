/*
 * Reads and writes rows of the sys_group table through a RoomDatabase. The constructor builds one
 * insertion adapter that turns each SysGroupEntity into an INSERT OR REPLACE, and insertSysGroups
 * runs it over a whole list inside one transaction. Both load methods join sys_group with
 * i18n_template where i18nName equals the template key. They map the four group columns into an
 * embedded SysGroupEntity and the three aliased text columns into a SysGroupEntityWithI18N. Each
 * read also runs inside a transaction, which ends only after its cursor is closed and its
 * statement released.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class SysGroupDao_Impl implements SysGroupDao{
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by insertSysGroups; it holds the INSERT text and
     * the binding of entity fields to its four placeholders.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSysGroupEntity;

    public SysGroupDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSysGroupEntity = new EntityInsertionAdapter<SysGroupEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row whose id already exists overwrite the stored row instead
                // of failing, so inserting the same list twice leaves one row per id.
                return "INSERT OR REPLACE INTO `sys_group`(`id`,`avatar`,`i18nName`,`type`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SysGroupEntity entity) {
                // Positions 1 to 4 must follow the column order in createQuery; the two strings
                // are bound as NULL when absent, because bindString does not accept null.
                supportSQLiteStatement.bindLong(1, entity.id);
                if (entity.avatar == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, entity.avatar);
                }
                if (entity.i18nName == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, entity.i18nName);
                }
                supportSQLiteStatement.bindLong(4, entity.type);
            }
        };
    }

    @Override
    public void insertSysGroups(List<SysGroupEntity> list) {
        // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the list, so a list is stored whole
        // or not at all.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSysGroupEntity.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public SysGroupEntityWithI18N loadSysGroupById(long id) {
        // The comma join with g.i18nName = i.key acts as an inner join: a group whose i18nName has
        // no template row yields no row, and the method returns null as if the id did not exist.
        final String _sql = "select g.*, i.ZH_CN as zhCn, i.ZH_TW as zhTw, i.EN_US as enUs from sys_group g, i18n_template i where g.id = ? and g.i18nName = i.`key`";
        // One bind argument for the id; the statement is released in the finally block below and
        // must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final Cursor _cursor = __db.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                final int _cursorIndexOfI18nName = _cursor.getColumnIndexOrThrow("i18nName");
                final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("zhCn");
                final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("zhTw");
                final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("enUs");
                final SysGroupEntityWithI18N _result;
                // Only the first row is read; if several template rows share the same key, the
                // others are ignored.
                if(_cursor.moveToFirst()) {
                    final SysGroupEntity _tmpGroupEntity;
                    // The embedded entity is left null only when all four group columns are NULL;
                    // any single non-null column builds it.
                    if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfI18nName) && _cursor.isNull(_cursorIndexOfType))) {
                        _tmpGroupEntity = new SysGroupEntity();
                        _tmpGroupEntity.id = _cursor.getLong(_cursorIndexOfId);
                        _tmpGroupEntity.avatar = _cursor.getString(_cursorIndexOfAvatar);
                        _tmpGroupEntity.i18nName = _cursor.getString(_cursorIndexOfI18nName);
                        _tmpGroupEntity.type = _cursor.getInt(_cursorIndexOfType);
                    }  else  {
                        _tmpGroupEntity = null;
                    }
                    _result = new SysGroupEntityWithI18N();
                    _result.zhCn = _cursor.getString(_cursorIndexOfZhCn);
                    _result.zhTw = _cursor.getString(_cursorIndexOfZhTw);
                    _result.enUs = _cursor.getString(_cursorIndexOfEnUs);
                    _result.groupEntity = _tmpGroupEntity;
                } else {
                    _result = null;
                }
                // Marked successful only after mapping has finished; an exception while reading
                // skips this, and the finally blocks still close the cursor and release the
                // statement before ending the transaction.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SysGroupEntityWithI18N> loadAllSysGroup() {
        // Same join as loadSysGroupById without the id filter, so groups lacking a template row
        // are left out of the list.
        final String _sql = "select g.*, i.ZH_CN as zhCn, i.ZH_TW as zhTw, i.EN_US as enUs from sys_group g, i18n_template i where g.i18nName = i.`key`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.beginTransaction();
        try {
            final Cursor _cursor = __db.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                final int _cursorIndexOfI18nName = _cursor.getColumnIndexOrThrow("i18nName");
                final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("zhCn");
                final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("zhTw");
                final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("enUs");
                // Presized with the row count; with no rows the method returns an empty list, not
                // null.
                final List<SysGroupEntityWithI18N> _result = new ArrayList<SysGroupEntityWithI18N>(_cursor.getCount());
                // Each joined row becomes a new item with the same null rule for the embedded
                // entity; a group with several matching template rows appears once per row.
                while (_cursor.moveToNext()) {
                    final SysGroupEntityWithI18N _item;
                    final SysGroupEntity _tmpGroupEntity;
                    if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfI18nName) && _cursor.isNull(_cursorIndexOfType))) {
                        _tmpGroupEntity = new SysGroupEntity();
                        _tmpGroupEntity.id = _cursor.getLong(_cursorIndexOfId);
                        _tmpGroupEntity.avatar = _cursor.getString(_cursorIndexOfAvatar);
                        _tmpGroupEntity.i18nName = _cursor.getString(_cursorIndexOfI18nName);
                        _tmpGroupEntity.type = _cursor.getInt(_cursorIndexOfType);
                    }  else  {
                        _tmpGroupEntity = null;
                    }
                    _item = new SysGroupEntityWithI18N();
                    _item.zhCn = _cursor.getString(_cursorIndexOfZhCn);
                    _item.zhTw = _cursor.getString(_cursorIndexOfZhTw);
                    _item.enUs = _cursor.getString(_cursorIndexOfEnUs);
                    _item.groupEntity = _tmpGroupEntity;
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
