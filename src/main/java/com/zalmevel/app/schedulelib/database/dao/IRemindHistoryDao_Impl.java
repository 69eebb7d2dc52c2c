/*
 * Stores and reads reminder-history rows in schedule_remind_history through one reused insert
 * statement, one reused update statement and one reactive query. Each write wraps its adapter call
 * in a Completable that starts a transaction and commits only if the adapter returns without
 * throwing. The read returns an Observable that re-runs the SELECT and maps every cursor row back
 * into a RemindHistoryEntity. Both adapters bind the seven entity fields in the same column order,
 * and isRead is stored as 1 or 0.
 */
package com.zalmevel.app.schedulelib.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalmevel.app.schedulelib.database.entity.RemindHistoryEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IRemindHistoryDao_Impl implements IRemindHistoryDao {
  private final RoomDatabase __db;

  // Reused insert statement; with INSERT OR REPLACE, inserting a row whose history_id already
  // exists removes the old row and writes the new one instead of failing.
  private final EntityInsertionAdapter<RemindHistoryEntity> __insertionAdapterOfRemindHistoryEntity;

  // Reused update statement keyed by history_id; an entity whose id has no row changes nothing and
  // raises no error.
  private final EntityDeletionOrUpdateAdapter<RemindHistoryEntity> __updateAdapterOfRemindHistoryEntity;

  public IRemindHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemindHistoryEntity = new EntityInsertionAdapter<RemindHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `schedule_remind_history` (`history_id`,`is_read`,`send_time`,`remind_id`,`title`,`content`,`ahead_second`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemindHistoryEntity value) {
        // Parameters 1 to 7 follow the column list in createQuery; reordering either side puts
        // values in the wrong columns.
        stmt.bindLong(1, value.historyId);
        final int _tmp;
        // Boolean stored as 1 or 0, which loadAllRemindHistory reads back with any non-zero value
        // meaning true.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.sendTime);
        stmt.bindLong(4, value.remindId);
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        stmt.bindLong(7, value.aheadSecond);
      }
    };
    this.__updateAdapterOfRemindHistoryEntity = new EntityDeletionOrUpdateAdapter<RemindHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes a constraint failure undo this statement and throw, which skips
        // setTransactionSuccessful in the caller.
        return "UPDATE OR ABORT `schedule_remind_history` SET `history_id` = ?,`is_read` = ?,`send_time` = ?,`remind_id` = ?,`title` = ?,`content` = ?,`ahead_second` = ? WHERE `history_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemindHistoryEntity value) {
        stmt.bindLong(1, value.historyId);
        final int _tmp;
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.sendTime);
        stmt.bindLong(4, value.remindId);
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        stmt.bindLong(7, value.aheadSecond);
        // Parameter 8 fills the WHERE clause, so the row is found by the entity's current
        // historyId; parameter 1 writes the same value back.
        stmt.bindLong(8, value.historyId);
      }
    };
  }

  // Nothing is written until the Completable is subscribed, and the work runs on the subscribing
  // thread; an exception from the insert arrives as onError.
  @Override
  public Completable insertRemindHistory(final RemindHistoryEntity remindHistoryEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRemindHistoryEntity.insert(remindHistoryEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateRemindHistory(final RemindHistoryEntity remindHistoryEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE once and its affected-row count is ignored, so updating a
          // missing row still completes normally.
          __updateAdapterOfRemindHistoryEntity.handle(remindHistoryEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // All given entities are updated inside one transaction, so if any update aborts none of the
  // batch is kept; an empty array commits an empty transaction.
  @Override
  public Completable updateRemindHistoryList(final RemindHistoryEntity... remindHistoryEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfRemindHistoryEntity.handleMultiple(remindHistoryEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Observable<List<RemindHistoryEntity>> loadAllRemindHistory() {
    final String _sql = "SELECT * FROM schedule_remind_history";
    // The acquired statement is shared by every re-run of the callable below, so it is released
    // only in finalize, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // true runs each query inside a transaction; the table name makes RxRoom re-run call and emit
    // a fresh list whenever schedule_remind_history is written.
    return RxRoom.createObservable(__db, true, new String[]{"schedule_remind_history"}, new Callable<List<RemindHistoryEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RemindHistoryEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up once by name, so SELECT * column order does not
            // matter; a missing column throws.
            final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
            final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
            final int _cursorIndexOfRemindId = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfAheadSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "ahead_second");
            // An empty table yields an empty list, which is still emitted.
            final List<RemindHistoryEntity> _result = new ArrayList<RemindHistoryEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final RemindHistoryEntity _item;
              _item = new RemindHistoryEntity();
              _item.historyId = _cursor.getLong(_cursorIndexOfHistoryId);
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsRead);
              _item.isRead = _tmp != 0;
              _item.sendTime = _cursor.getLong(_cursorIndexOfSendTime);
              _item.remindId = _cursor.getLong(_cursorIndexOfRemindId);
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _item.title = null;
              } else {
                _item.title = _cursor.getString(_cursorIndexOfTitle);
              }
              if (_cursor.isNull(_cursorIndexOfContent)) {
                _item.content = null;
              } else {
                _item.content = _cursor.getString(_cursorIndexOfContent);
              }
              _item.aheadSecond = _cursor.getInt(_cursorIndexOfAheadSecond);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // No type converters are needed because every column maps to a long, int, boolean or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
