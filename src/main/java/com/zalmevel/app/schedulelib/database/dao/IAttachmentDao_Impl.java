/*
 * Maps AttachmentEntity objects to and from the attachment table of a Room database. Writes go
 * through two adapters built once in the constructor and a shared delete-all statement. One
 * adapter does insert-or-replace and the other updates rows keyed on id, and each write runs in a
 * transaction that is ended in a finally block. Reads bind their arguments to a pooled query and
 * return a plain List, a LiveData or an RxJava Observable. The LiveData and Observable forms
 * re-run the same cursor-to-entity mapping whenever the table is invalidated. Deletes filtered by
 * ids or ref ids build their IN list with one placeholder per input value and bind module last.
 */
package com.zalmevel.app.schedulelib.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and set in the constructor, so the adapters and the shared statement are
 * reused by every call on this instance.
 */
public final class IAttachmentDao_Impl implements IAttachmentDao {
  /**
   * Every method runs on this database, which also supplies the transactions and the invalidation
   * tracker that the LiveData and Observable reads listen to.
   */
  private final RoomDatabase db;

  /**
   * Shared by both insert methods; its statement is INSERT OR REPLACE, so an entity that clashes
   * with an existing row on a unique constraint replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity;

  /**
   * Updates the row whose id equals the entity's id; an entity whose id matches no row changes
   * nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __updateAdapterOfAttachmentEntity;

  /**
   * One compiled DELETE reused across calls of deleteAllAttachment; each use must acquire it and
   * release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

  public IAttachmentDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfAttachmentEntity = new EntityInsertionAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `attachment` (`id`,`ref_id`,`name`,`type`,`size`,`local_path`,`module`,`duration`,`synced`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentEntity value) {
        // Positions follow the column list in createQuery: 1 id, 2 ref_id, 3 name, 4 type, 5 size,
        // 6 local_path, 7 module, 8 duration, 9 synced. Nullable String fields bind SQL NULL,
        // while id, refId, size and module are bound with no null check.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.refId);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        stmt.bindLong(5, value.size);
        if (value.localPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.localPath);
        }
        stmt.bindLong(7, value.module);
        if (value.duration == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.duration);
        }
        // synced is stored as an integer, with true binding 1 and false binding 0; the readers
        // below treat any non-zero value as true.
        final int _tmp;
        _tmp = value.synced ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__updateAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `attachment` SET `id` = ?,`ref_id` = ?,`name` = ?,`type` = ?,`size` = ?,`local_path` = ?,`module` = ?,`duration` = ?,`synced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentEntity value) {
        // Positions 1 to 9 match the insert binding. Position 10 is the id again, for the WHERE
        // clause, so the SET writes the same id back. For example, an entity with id 7 updates
        // only the row WHERE id = 7.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.refId);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        stmt.bindLong(5, value.size);
        if (value.localPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.localPath);
        }
        stmt.bindLong(7, value.module);
        if (value.duration == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.duration);
        }
        final int _tmp;
        _tmp = value.synced ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM ATTACHMENT";
        return _query;
      }
    };
  }

  @Override
  public void insertAttachment(final AttachmentEntity... attachmentEntities) {
    // Room refuses this blocking call from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    // All given entities go in under one transaction, so if any insert throws, endTransaction runs
    // without success having been marked and none of them are kept.
    db.beginTransaction();
    try {
      __insertionAdapterOfAttachmentEntity.insert(attachmentEntities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAttachmentList(final List<AttachmentEntity> attachmentEntities) {
    // Same all-or-nothing transaction as the varargs form, for callers holding a List.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfAttachmentEntity.insert(attachmentEntities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateAttachment(final AttachmentEntity... attachmentEntities) {
    db.assertNotSuspendingTransaction();
    // Every entity is updated within one transaction, so a failure on any one leaves all of them
    // unapplied.
    db.beginTransaction();
    try {
      __updateAdapterOfAttachmentEntity.handleMultiple(attachmentEntities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Completable deleteAllAttachment() {
    // Nothing runs until the Completable is subscribed, and each subscription runs the delete
    // again; a thrown exception reaches the subscriber as an error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          // Released after the transaction ends, whether or not the delete threw, so the shared
          // statement becomes available to the next call.
          __preparedStmtOfDeleteAllStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public LiveData<List<AttachmentEntity>> loadAttachmentByRefId(final long refId,
      final int module) {
    final String _sql = "SELECT * FROM ATTACHMENT WHERE ref_id = ? and module = ?";
    // Both arguments are bound once, here, on the calling thread. The callable below runs the same
    // bound query again each time the ATTACHMENT table changes while the LiveData is observed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, module);
    // The flag asks Room to run the callable inside a transaction, and the table name is the one
    // watched for invalidation.
    return db.getInvalidationTracker().createLiveData(new String[]{"ATTACHMENT"}, true, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            // Because the query is SELECT *, indexes are looked up by name; a column that is not
            // present throws here rather than filling the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            // The cursor's row count sizes the list up front; a query that matches nothing returns
            // an empty list, not null.
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final AttachmentEntity _item;
              _item = new AttachmentEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.refId = _cursor.getLong(_cursorIndexOfRefId);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.name = null;
              } else {
                _item.name = _cursor.getString(_cursorIndexOfName);
              }
              if (_cursor.isNull(_cursorIndexOfType)) {
                _item.type = null;
              } else {
                _item.type = _cursor.getString(_cursorIndexOfType);
              }
              _item.size = _cursor.getLong(_cursorIndexOfSize);
              if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                _item.localPath = null;
              } else {
                _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
              }
              _item.module = _cursor.getInt(_cursorIndexOfModule);
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _item.duration = null;
              } else {
                _item.duration = _cursor.getString(_cursorIndexOfDuration);
              }
              final boolean _tmpSynced;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
              // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
              _tmpSynced = _tmp != 0;
              _item.synced = _tmpSynced;
              _result.add(_item);
            }
            // Success is marked only after every row has been mapped. An exception during mapping
            // closes the cursor and ends the transaction without success.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when this callable is garbage collected, because
        // the LiveData may run it again for as long as it exists.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<AttachmentEntity>> loadUnsyncedAttachmentEntites() {
    // Matches rows whose synced column holds 0, which is what the binders write for false.
    final String _sql = "SELECT * FROM ATTACHMENT WHERE synced == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Observable queries again and emits a fresh list whenever the ATTACHMENT table is
    // invalidated.
    return RxRoom.createObservable(db, true, new String[]{"ATTACHMENT"}, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final AttachmentEntity _item;
              _item = new AttachmentEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.refId = _cursor.getLong(_cursorIndexOfRefId);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.name = null;
              } else {
                _item.name = _cursor.getString(_cursorIndexOfName);
              }
              if (_cursor.isNull(_cursorIndexOfType)) {
                _item.type = null;
              } else {
                _item.type = _cursor.getString(_cursorIndexOfType);
              }
              _item.size = _cursor.getLong(_cursorIndexOfSize);
              if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                _item.localPath = null;
              } else {
                _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
              }
              _item.module = _cursor.getInt(_cursorIndexOfModule);
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _item.duration = null;
              } else {
                _item.duration = _cursor.getString(_cursorIndexOfDuration);
              }
              final boolean _tmpSynced;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
              _tmpSynced = _tmp != 0;
              _item.synced = _tmpSynced;
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> loadAttachmentIdsByRefIds(final int module, final long... refIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For refIds {5, 9} and module 3 the SQL becomes SELECT ID FROM ATTACHMENT WHERE ref_id IN
    // (?,?) and module = ?, and the arguments are bound as 1=5, 2=9, 3=3.
    _stringBuilder.append("SELECT ID FROM ATTACHMENT WHERE ref_id IN (");
    final int _inputSize = refIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and module = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One argument for each ref id plus one for module; this count must equal the number of
    // placeholders or binding goes out of range.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : refIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The module argument always takes the last position, right after the ref ids.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, module);
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(db, _statement, false, null);
      try {
        final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Long _item_1;
          // Only column 0 is selected; a NULL there becomes a null Long in the list rather than 0.
          if (_cursor.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _cursor.getLong(0);
          }
          _result.add(_item_1);
        }
        db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Here the query runs once and synchronously, so the pooled statement is released right
        // after its cursor closes instead of in a finalizer.
        _statement.release();
      }
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Observable<List<AttachmentEntity>> loadAllAttachment() {
    // Uses the same mapping as the other reads but with no filter, so every row is emitted again
    // on each change to the table.
    final String _sql = "SELECT * FROM ATTACHMENT";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(db, true, new String[]{"ATTACHMENT"}, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final AttachmentEntity _item;
              _item = new AttachmentEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.refId = _cursor.getLong(_cursorIndexOfRefId);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.name = null;
              } else {
                _item.name = _cursor.getString(_cursorIndexOfName);
              }
              if (_cursor.isNull(_cursorIndexOfType)) {
                _item.type = null;
              } else {
                _item.type = _cursor.getString(_cursorIndexOfType);
              }
              _item.size = _cursor.getLong(_cursorIndexOfSize);
              if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                _item.localPath = null;
              } else {
                _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
              }
              _item.module = _cursor.getInt(_cursorIndexOfModule);
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _item.duration = null;
              } else {
                _item.duration = _cursor.getString(_cursorIndexOfDuration);
              }
              final boolean _tmpSynced;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
              _tmpSynced = _tmp != 0;
              _item.synced = _tmpSynced;
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable deleteAttachmentByRefIds(final int module, final long... refIds) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The SQL is built inside call, so the refIds array is read at subscription time, not when
        // this method is called.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ATTACHMENT WHERE ref_id IN (");
        final int _inputSize = refIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and module = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // A statement is compiled on each run because the number of placeholders depends on the
        // input size, so one shared statement cannot fit every call.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : refIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex ++;
        }
        // With refIds {4} and module 2 this binds 1=4 and then 2=2 for the module clause.
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, module);
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteAttachment(final int module, final long... ids) {
    db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ATTACHMENT WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and module = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Arguments are bound before the transaction begins; only the execution runs inside it.
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, module);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAttachment(final int module, final List<Long> ids) {
    db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ATTACHMENT WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and module = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    // Matches the long-array overload except that list elements may be null.
    for (Long _item : ids) {
      // A null id binds SQL NULL, and id IN (NULL) matches no row, so null entries delete nothing
      // while the other ids are still applied.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, module);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every column is bound and read with the built-in long, string
   * and null binders, so no type converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
