/*
 * Reads and writes localized message templates in the Room table i18n_template, one row per key
 * with one text column for each of twelve language codes. The constructor builds an insertion
 * adapter and a shared delete statement once, and every method then uses them against the same
 * RoomDatabase. Lists of entities go in through a single transaction with insert-or-replace, and
 * the table can be emptied in one statement. Reads turn cursor rows back into MsgTemplateEntity
 * objects, either all rows or the one row for a key. Each read releases its cursor and query
 * object before returning.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MsgTemplateDao_Impl implements MsgTemplateDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfMsgTemplateEntity;
    /**
     * Built once and reused; each use takes a statement with acquire and must hand it back with
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfTruncateTable;

    public MsgTemplateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Column positions in the INSERT below must line up with the bind indexes 1 to 13 used in
        // bind, so a column added or reordered in one place has to be changed in the other too.
        this.__insertionAdapterOfMsgTemplateEntity = new EntityInsertionAdapter<MsgTemplateEntity>(__db) {
            @Override
            public String createQuery() {
                // A row whose key already exists is replaced rather than rejected, so saving the
                // same key twice leaves one row holding the later values.
                return "INSERT OR REPLACE INTO `i18n_template`(`key`,`ZH_CN`,`ZH_TW`,`EN_US`,`RU_RU`,`KO_KR`,`ES_ES`,`TH_TH`,`FR_FR`,`JA_JP`,`AR_AE`,`DE_DE`,`PT_PT`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MsgTemplateEntity value) {
                // Null fields are bound as SQL NULL, because a null cannot be passed to
                // bindString; every column follows the same pattern.
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                if (value.zhCn == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.zhCn);
                }
                if (value.zhTw == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.zhTw);
                }
                if (value.enUs == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.enUs);
                }
                if (value.ruRu == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.ruRu);
                }
                if (value.koKr == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.koKr);
                }
                if (value.esEs == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.esEs);
                }
                if (value.thTh == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.thTh);
                }
                if (value.frFr == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.frFr);
                }
                if (value.jaJp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.jaJp);
                }
                if (value.arAe == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.arAe);
                }
                if (value.deDe == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.deDe);
                }
                if (value.ptPt == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.ptPt);
                }
            }
        };
        // Empties the whole table with no WHERE clause; it takes no arguments, so one compiled
        // statement can be shared across calls.
        this.__preparedStmtOfTruncateTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "delete from i18n_template";
                return _query;
            }
        };
    }

    @Override
    public void insertTemplates(List<MsgTemplateEntity> list) {
        // The whole list is committed together: if inserting the second of three entities throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so the first is not
        // kept either.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMsgTemplateEntity.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void truncateTable() {
        // The statement is acquired before the transaction and released after endTransaction in
        // the finally block, so it is returned for reuse even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfTruncateTable.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfTruncateTable.release(_stmt);
        }
    }

    @Override
    public List<MsgTemplateEntity> getAllTemplates() {
        // The query has no bound arguments, hence a parameter count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from i18n_template", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if the table lacks any of these columns.
            int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("ZH_CN");
            int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("ZH_TW");
            int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("EN_US");
            int _cursorIndexOfRuRu = _cursor.getColumnIndexOrThrow("RU_RU");
            int _cursorIndexOfKoKr = _cursor.getColumnIndexOrThrow("KO_KR");
            int _cursorIndexOfEsEs = _cursor.getColumnIndexOrThrow("ES_ES");
            int _cursorIndexOfThTh = _cursor.getColumnIndexOrThrow("TH_TH");
            int _cursorIndexOfFrFr = _cursor.getColumnIndexOrThrow("FR_FR");
            int _cursorIndexOfJaJp = _cursor.getColumnIndexOrThrow("JA_JP");
            int _cursorIndexOfArAe = _cursor.getColumnIndexOrThrow("AR_AE");
            int _cursorIndexOfDeDe = _cursor.getColumnIndexOrThrow("DE_DE");
            int _cursorIndexOfPtPt = _cursor.getColumnIndexOrThrow("PT_PT");
            // The list is sized to the row count up front; an empty table yields an empty list,
            // never null.
            List<MsgTemplateEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MsgTemplateEntity _item = new MsgTemplateEntity();
                // A NULL column comes back from getString as null, so a language with no text for
                // a key shows up as a null field.
                _item.key = _cursor.getString(_cursorIndexOfKey);
                _item.zhCn = _cursor.getString(_cursorIndexOfZhCn);
                _item.zhTw = _cursor.getString(_cursorIndexOfZhTw);
                _item.enUs = _cursor.getString(_cursorIndexOfEnUs);
                _item.ruRu = _cursor.getString(_cursorIndexOfRuRu);
                _item.koKr = _cursor.getString(_cursorIndexOfKoKr);
                _item.esEs = _cursor.getString(_cursorIndexOfEsEs);
                _item.thTh = _cursor.getString(_cursorIndexOfThTh);
                _item.frFr = _cursor.getString(_cursorIndexOfFrFr);
                _item.jaJp = _cursor.getString(_cursorIndexOfJaJp);
                _item.arAe = _cursor.getString(_cursorIndexOfArAe);
                _item.deDe = _cursor.getString(_cursorIndexOfDeDe);
                _item.ptPt = _cursor.getString(_cursorIndexOfPtPt);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released in finally, so both are freed even if
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MsgTemplateEntity loadTemplateByKey(String key) {
        MsgTemplateEntity result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from i18n_template where `key` = ?", 1);
        // A null key is bound as NULL, and because `key` = NULL never matches in SQL, the method
        // then returns null.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("ZH_CN");
            int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("ZH_TW");
            int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("EN_US");
            int _cursorIndexOfRuRu = _cursor.getColumnIndexOrThrow("RU_RU");
            int _cursorIndexOfKoKr = _cursor.getColumnIndexOrThrow("KO_KR");
            int _cursorIndexOfEsEs = _cursor.getColumnIndexOrThrow("ES_ES");
            int _cursorIndexOfThTh = _cursor.getColumnIndexOrThrow("TH_TH");
            int _cursorIndexOfFrFr = _cursor.getColumnIndexOrThrow("FR_FR");
            int _cursorIndexOfJaJp = _cursor.getColumnIndexOrThrow("JA_JP");
            int _cursorIndexOfArAe = _cursor.getColumnIndexOrThrow("AR_AE");
            int _cursorIndexOfDeDe = _cursor.getColumnIndexOrThrow("DE_DE");
            int _cursorIndexOfPtPt = _cursor.getColumnIndexOrThrow("PT_PT");
            // Only the first row is read; key is the table's primary key, so no more than one row
            // can match.
            if (_cursor.moveToFirst()) {
                MsgTemplateEntity _result = new MsgTemplateEntity();
                _result.key = _cursor.getString(_cursorIndexOfKey);
                _result.zhCn = _cursor.getString(_cursorIndexOfZhCn);
                _result.zhTw = _cursor.getString(_cursorIndexOfZhTw);
                _result.enUs = _cursor.getString(_cursorIndexOfEnUs);
                _result.ruRu = _cursor.getString(_cursorIndexOfRuRu);
                _result.koKr = _cursor.getString(_cursorIndexOfKoKr);
                _result.esEs = _cursor.getString(_cursorIndexOfEsEs);
                _result.thTh = _cursor.getString(_cursorIndexOfThTh);
                _result.frFr = _cursor.getString(_cursorIndexOfFrFr);
                _result.jaJp = _cursor.getString(_cursorIndexOfJaJp);
                _result.arAe = _cursor.getString(_cursorIndexOfArAe);
                _result.deDe = _cursor.getString(_cursorIndexOfDeDe);
                _result.ptPt = _cursor.getString(_cursorIndexOfPtPt);
                result = _result;
            } else {
                // No matching row gives null rather than an empty entity, so callers have to check
                // for null.
                result = null;
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
