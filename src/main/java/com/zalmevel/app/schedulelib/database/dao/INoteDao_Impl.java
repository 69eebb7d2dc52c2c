/*
 * Stores and reads notes, note groups and their attachments in a Room database on Android, turning
 * entity objects into SQL parameters and cursor rows back into objects. Writes go through insert
 * and update adapters, through shared precompiled statements, or through SQL built per call, and
 * each write runs inside its own transaction. Reads return LiveData or RxJava streams tied to
 * Room's invalidation tracker, so the query runs again whenever a listed table changes. The joined
 * note queries first collect note ids from the cursor, then load every matching attachment row in
 * a second query, then rewind the cursor and build the combined results. All state is the database
 * handle plus the adapters and statements the constructor builds once and every call then reuses.
 */
package com.zalmevel.app.schedulelib.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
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
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each method takes the database handle given to the constructor, and every write wraps its work
 * in beginTransaction, setTransactionSuccessful and endTransaction, so an exception part way
 * through rolls back all rows the call touched.
 */
public final class INoteDao_Impl implements INoteDao {
  /**
   * Database handle shared by every adapter, statement and query here; it supplies transactions,
   * compiled statements, cursors and the invalidation tracker that drives the observable reads.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for note rows, built once in the constructor; it holds the INSERT SQL and the
   * mapping from NoteEntity fields to its fifteen placeholders.
   */
  private final EntityInsertionAdapter<NoteEntity> __insertionAdapterOfNoteEntity;

  /**
   * Insert adapter for note_group rows, mapping the six NoteGroupEntity fields to the six
   * placeholders of its INSERT.
   */
  private final EntityInsertionAdapter<NoteGroupEntity> __insertionAdapterOfNoteGroupEntity;

  /**
   * Update adapter for note rows; it binds every column plus the id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<NoteEntity> __updateAdapterOfNoteEntity;

  /**
   * Update adapter for note_group rows; it binds seven values, the last one being the id used in
   * the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<NoteGroupEntity> __updateAdapterOfNoteGroupEntity;

  /**
   * Shared delete statement compiled once and lent out per call through acquire and release, so
   * the SQL is not parsed again for each delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteByGroupId;

  /**
   * Shared statement that moves every note from one group id to another in a single UPDATE.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupId;

  /**
   * Shared statement that empties the note_group table; it takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfTruncateNoteGroup;

  /**
   * Builds every adapter and shared statement eagerly; none of them compiles its SQL here, since a
   * SharedSQLiteStatement compiles on first acquire.
   */
  public INoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteEntity = new EntityInsertionAdapter<NoteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a note whose id already exists has its old row removed and the new one
        // written, so inserting the same id twice leaves one row holding the later values.
        return "INSERT OR REPLACE INTO `note` (`id`,`name`,`content`,`finish`,`sid`,`update_time`,`create_time`,`group_id`,`operation`,`source_module`,`source_conversation`,`source_matter`,`source_employeeId`,`source_tenantName`,`extend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteEntity value) {
        // Placeholder numbers follow the column list in createQuery exactly, so adding or moving a
        // column requires renumbering every bind after it; for example a new column placed after
        // content would shift finish from 4 to 5.
        statement.bindLong(1, value.id);
        // String fields can be null, so each one binds SQL NULL instead of calling bindString,
        // which does not accept a null value.
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.content == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.content);
        }
        final int _tmp;
        // SQLite has no boolean type, so finish is stored as 1 for true and 0 for false; the read
        // paths turn any non-zero value back into true.
        _tmp = value.finish ? 1 : 0;
        statement.bindLong(4, _tmp);
        // The long fields, including sid, the two time stamps, groupId and operation, are
        // primitives and are bound directly with no null check.
        statement.bindLong(5, value.sid);
        statement.bindLong(6, value.updateTime);
        statement.bindLong(7, value.createTime);
        statement.bindLong(8, value.groupId);
        statement.bindLong(9, value.operation);
        if (value.sourceModule == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.sourceTenantName);
        }
        if (value.extend == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.extend);
        }
      }
    };
    this.__insertionAdapterOfNoteGroupEntity = new EntityInsertionAdapter<NoteGroupEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same replace-on-conflict rule as the note insert: a group with an existing id overwrites
        // that row.
        return "INSERT OR REPLACE INTO `note_group` (`id`,`name`,`display_order`,`visible`,`color`,`operation`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteGroupEntity value) {
        statement.bindLong(1, value.id);
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        // The order field is written to the display_order column; reads map the same column back
        // into order, so both sides must change together if it is renamed.
        statement.bindLong(3, value.order);
        final int _tmp;
        // visible is stored as 1 or 0 in the same way as finish on notes.
        _tmp = value.visible ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, value.color);
        statement.bindLong(6, value.operation);
      }
    };
    this.__updateAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation stop the statement and undo its changes, unlike
        // the group update which uses OR REPLACE; a note whose id matches no row is simply left
        // unchanged.
        return "UPDATE OR ABORT `note` SET `id` = ?,`name` = ?,`content` = ?,`finish` = ?,`sid` = ?,`update_time` = ?,`create_time` = ?,`group_id` = ?,`operation` = ?,`source_module` = ?,`source_conversation` = ?,`source_matter` = ?,`source_employeeId` = ?,`source_tenantName` = ?,`extend` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteEntity value) {
        // The id is written to itself in the SET list and bound again at position 16 for the WHERE
        // clause, so the update can never move a row to a different id.
        statement.bindLong(1, value.id);
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.content == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.content);
        }
        final int _tmp;
        _tmp = value.finish ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, value.sid);
        statement.bindLong(6, value.updateTime);
        statement.bindLong(7, value.createTime);
        statement.bindLong(8, value.groupId);
        statement.bindLong(9, value.operation);
        if (value.sourceModule == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.sourceTenantName);
        }
        if (value.extend == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.extend);
        }
        // Sixteenth placeholder is the WHERE id; it must stay last because it follows the fifteen
        // SET values in the SQL text.
        statement.bindLong(16, value.id);
      }
    };
    this.__updateAdapterOfNoteGroupEntity = new EntityDeletionOrUpdateAdapter<NoteGroupEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE on this update means that a constraint conflict caused by the new values
        // deletes the conflicting row and the update proceeds.
        return "UPDATE OR REPLACE `note_group` SET `id` = ?,`name` = ?,`display_order` = ?,`visible` = ?,`color` = ?,`operation` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteGroupEntity value) {
        // Same seven-slot layout as the note update: six SET values, then the id again for the
        // WHERE clause at position 7.
        statement.bindLong(1, value.id);
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        statement.bindLong(3, value.order);
        final int _tmp;
        _tmp = value.visible ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, value.color);
        statement.bindLong(6, value.operation);
        statement.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteNoteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // One placeholder, the group id; every note row carrying it is deleted and attachment rows
        // are not touched by this statement.
        final String _query = "DELETE FROM NOTE WHERE GROUP_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is the new group id and placeholder 2 the old one, because the SET clause
        // comes before the WHERE clause in the text.
        final String _query = "UPDATE NOTE SET group_id = ? WHERE group_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfTruncateNoteGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every group row at once; notes keep their group_id values, so afterwards the
        // joined queries find no group for them and return NULL group columns.
        final String _query = "DELETE FROM NOTE_GROUP";
        return _query;
      }
    };
  }

  /**
   * Inserts all given notes in one transaction, so either every note is written or, if one fails,
   * none are; an empty array inserts nothing and just commits an empty transaction.
   */
  @Override
  public void insertNote(final NoteEntity... notes) {
    // Room check that this blocking call is not made from inside a coroutine-based transaction of
    // this database, where it would conflict with that transaction's thread handling.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its INSERT once per element, reusing one compiled statement
      // for the whole array.
      __insertionAdapterOfNoteEntity.insert(notes);
      // Marks the transaction to commit; if insert throws, this line is skipped and endTransaction
      // in the finally block rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of a group insert; every group is written with replace-on-conflict inside one
   * transaction.
   */
  @Override
  public void insertNoteGroup(final List<NoteGroupEntity> group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoteGroupEntity.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the UPDATE once per note; notes whose id has no row change nothing, and
   * all updates commit or roll back together.
   */
  @Override
  public void updateNote(final NoteEntity... note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound through the update adapter's bind, so null string fields become SQL
      // NULL in the row rather than being skipped.
      __updateAdapterOfNoteEntity.handleMultiple(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List overload of the group update; it behaves the same as the varargs overload below, through
   * the same adapter.
   */
  @Override
  public void updateNoteGroup(final List<NoteGroupEntity> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNoteGroupEntity.handleMultiple(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Varargs overload sharing the same adapter and transaction handling as the list overload.
   */
  @Override
  public void updateNoteGroup(final NoteGroupEntity... groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNoteGroupEntity.handleMultiple(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every note whose group_id equals groupId; a group id with no notes deletes nothing and
   * still commits.
   */
  @Override
  public void deleteNoteByGroupId(final long groupId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; while this call holds it, another caller gets a
    // separately compiled copy instead of waiting.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteByGroupId.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction starts; only the execution happens inside it.
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement to the shared slot even when the delete throws,
      // so later calls can reuse it.
      __preparedStmtOfDeleteNoteByGroupId.release(_stmt);
    }
  }

  /**
   * Reassigns notes in bulk, for example moving all notes of group 3 into group 7 when called with
   * oldGroupId 3 and newGroupId 7.
   */
  @Override
  public void updateGroupId(final long oldGroupId, final long newGroupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupId.acquire();
    int _argIndex = 1;
    // Binding order is the reverse of the parameter order: newGroupId fills the SET placeholder
    // first, oldGroupId fills the WHERE placeholder second.
    _stmt.bindLong(_argIndex, newGroupId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldGroupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupId.release(_stmt);
    }
  }

  /**
   * Clears all group rows inside a transaction and returns the shared statement afterwards; the
   * note table is left as it is.
   */
  @Override
  public void truncateNoteGroup() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncateNoteGroup.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncateNoteGroup.release(_stmt);
    }
  }

  /**
   * Live list of all notes whose operation is not 5, each joined to its group and filled with its
   * attachments, recomputed whenever attachment, note or note_group changes.
   */
  @Override
  public LiveData<List<NoteWithAllData>> loadAllNote() {
    // n.* gives the note columns under their own names, and the group columns are renamed so they
    // cannot clash with the note's id and name; the left join keeps notes whose group does not
    // exist.
    final String _sql = "SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.operation <> 5";
    // Zero bind arguments; the pooled query object is kept for the life of the LiveData and
    // returned to the pool in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names attachment too, because attachment rows feed each result even though
    // the main SQL does not select from that table; the true flag runs the callable inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"attachment","note","note_group"}, true, new Callable<List<NoteWithAllData>>() {
      @Override
      @Nullable
      public List<NoteWithAllData> call() throws Exception {
        // A transaction keeps the note query and the attachment query reading the same database
        // state, so attachments cannot change between the two.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column positions are looked up by name once, before the row loops; a missing column
            // throws here instead of yielding wrong data later.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // These are the aliases given in the SQL, so renaming an alias there requires renaming
            // the lookup here.
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "groupOrder");
            final int _cursorIndexOfGroupVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "groupVisible");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            // Maps each note id to the list that will receive its attachments; keys come from the
            // first pass, values are filled by the relationship fetch.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            // First pass only collects keys; a note id seen twice maps to the one list already
            // stored, so each id is queried once.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListItem = _collectionAttachmentEntityList.get(_key);
                if (_tmpAttachmentEntityListItem == null) {
                  _tmpAttachmentEntityListItem = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_key, _tmpAttachmentEntityListItem);
                }
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts again at row
            // one.
            _cursor.moveToPosition(-1);
            // Fills the lists in place; the same list objects are later attached to the results,
            // so no copying is needed.
            __fetchRelationshipAttachmentEntity(_collectionAttachmentEntityList);
            // Capacity is the row count, since each cursor row becomes one result element.
            final List<NoteWithAllData> _result = new ArrayList<NoteWithAllData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteEntity _tmpNoteEntity;
              // noteEntity is left null only when all fifteen note columns are NULL in this row;
              // any single non-null column is enough to build the entity.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfFinish) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpNoteEntity = null;
              } else {
                _tmpNoteEntity = new NoteEntity();
                // Primitive fields are read without a null check; the value returned for a NULL
                // column is whatever the cursor implementation gives.
                _tmpNoteEntity.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpNoteEntity.name = null;
                } else {
                  _tmpNoteEntity.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                  _tmpNoteEntity.content = null;
                } else {
                  _tmpNoteEntity.content = _cursor.getString(_cursorIndexOfContent);
                }
                final int _tmp;
                // Reverses the 1 or 0 encoding used on insert, treating every non-zero integer as
                // true.
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _tmpNoteEntity.finish = _tmp != 0;
                _tmpNoteEntity.sid = _cursor.getLong(_cursorIndexOfSid);
                _tmpNoteEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpNoteEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpNoteEntity.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                _tmpNoteEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                  _tmpNoteEntity.sourceModule = null;
                } else {
                  _tmpNoteEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                }
                if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                  _tmpNoteEntity.sourceConversation = null;
                } else {
                  _tmpNoteEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                }
                if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                  _tmpNoteEntity.sourceMatter = null;
                } else {
                  _tmpNoteEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                }
                if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                  _tmpNoteEntity.sourceEmployeeId = null;
                } else {
                  _tmpNoteEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                  _tmpNoteEntity.sourceTenantName = null;
                } else {
                  _tmpNoteEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                }
                if (_cursor.isNull(_cursorIndexOfExtend)) {
                  _tmpNoteEntity.extend = null;
                } else {
                  _tmpNoteEntity.extend = _cursor.getString(_cursorIndexOfExtend);
                }
              }
              // Looks up the list filled earlier; a note id absent from the map, or a NULL id,
              // falls back to a new empty list, so attachmentEntityList is never null.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_key_1);
              }
              if (_tmpAttachmentEntityListCollection == null) {
                _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
              }
              final NoteWithAllData _item;
              _item = new NoteWithAllData();
              // The group columns come from the left join and are NULL for a note whose group row
              // does not exist; groupName then becomes null.
              if (_cursor.isNull(_cursorIndexOfGroupName)) {
                _item.groupName = null;
              } else {
                _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
              }
              // Android documents getInt on a NULL column as implementation-defined, so
              // groupOrder, groupVisible and groupColor for a missing group depend on the cursor.
              _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
              final boolean _tmpGroupVisible;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfGroupVisible);
              _tmpGroupVisible = _tmp_1 != 0;
              _item.groupVisible = _tmpGroupVisible;
              _item.groupColor = _cursor.getInt(_cursorIndexOfGroupColor);
              // Each result pairs the note entity with its group values and its attachment list.
              _item.noteEntity = _tmpNoteEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityListCollection;
              _result.add(_item);
            }
            // Reads change nothing, but marking success ends the transaction cleanly instead of as
            // a rollback.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the pooled query to Room's pool once the callable is garbage collected, which
      // happens only after the LiveData and its callable are no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the list of notes whose id is not in notInIds, and again on each change to the NOTE
   * table; the ids are bound once here, so later changes to the passed list are not seen.
   */
  @Override
  public Observable<List<NoteEntity>> loadAllNoteEntity(final List<Long> notInIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The placeholder count is built from the list size, so each different size produces different
    // SQL text; for three ids the clause reads NOT IN (?,?,?).
    _stringBuilder.append("SELECT * FROM NOTE WHERE ID NOT IN (");
    final int _inputSize = notInIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Argument count equals the list size, because the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element binds NULL; under SQL rules a NULL in a NOT IN list makes the test NULL for
    // every id not matched, so such a list returns no rows.
    for (Long _item : notInIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Observes only NOTE, since the result holds plain note entities with no group or attachment
    // data.
    return RxRoom.createObservable(__db, true, new String[]{"NOTE"}, new Callable<List<NoteEntity>>() {
      @Override
      @Nullable
      public List<NoteEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // Single-table read with no relationship pass, so the cursor is walked only once.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Unlike the joined reads, each row always becomes a NoteEntity; there is no all-null
            // check because every row comes from the note table itself.
            final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteEntity _item_1;
              _item_1 = new NoteEntity();
              _item_1.id = _cursor.getLong(_cursorIndexOfId);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item_1.name = null;
              } else {
                _item_1.name = _cursor.getString(_cursorIndexOfName);
              }
              if (_cursor.isNull(_cursorIndexOfContent)) {
                _item_1.content = null;
              } else {
                _item_1.content = _cursor.getString(_cursorIndexOfContent);
              }
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfFinish);
              _item_1.finish = _tmp != 0;
              _item_1.sid = _cursor.getLong(_cursorIndexOfSid);
              _item_1.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
              _item_1.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
              _item_1.groupId = _cursor.getLong(_cursorIndexOfGroupId);
              _item_1.operation = _cursor.getLong(_cursorIndexOfOperation);
              if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                _item_1.sourceModule = null;
              } else {
                _item_1.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
              }
              if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                _item_1.sourceConversation = null;
              } else {
                _item_1.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
              }
              if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                _item_1.sourceMatter = null;
              } else {
                _item_1.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
              }
              if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                _item_1.sourceEmployeeId = null;
              } else {
                _item_1.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
              }
              if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                _item_1.sourceTenantName = null;
              } else {
                _item_1.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
              }
              if (_cursor.isNull(_cursorIndexOfExtend)) {
                _item_1.extend = null;
              } else {
                _item_1.extend = _cursor.getString(_cursorIndexOfExtend);
              }
              _result.add(_item_1);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same joined shape as loadAllNote, but selects notes whose operation is not 0 and returns an
   * RxJava Observable instead of LiveData.
   */
  @Override
  public Observable<List<NoteWithAllData>> loadUnsyncedNotes() {
    // Only the WHERE clause differs from loadAllNote: this one excludes rows with operation equal
    // to 0 rather than 5.
    final String _sql = "SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.operation <> 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the callable again each time attachment, note or note_group is invalidated and
    // emits the new list.
    return RxRoom.createObservable(__db, true, new String[]{"attachment","note","note_group"}, new Callable<List<NoteWithAllData>>() {
      @Override
      @Nullable
      public List<NoteWithAllData> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "groupOrder");
            final int _cursorIndexOfGroupVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "groupVisible");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            // Same two-pass attachment loading as in loadAllNote: collect ids, fetch attachments
            // for them, rewind, then build the results.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListItem = _collectionAttachmentEntityList.get(_key);
                if (_tmpAttachmentEntityListItem == null) {
                  _tmpAttachmentEntityListItem = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_key, _tmpAttachmentEntityListItem);
                }
              }
            }
            // Without this rewind the second loop would start past the last row and return an
            // empty list.
            _cursor.moveToPosition(-1);
            __fetchRelationshipAttachmentEntity(_collectionAttachmentEntityList);
            final List<NoteWithAllData> _result = new ArrayList<NoteWithAllData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteEntity _tmpNoteEntity;
              // A row yields a null noteEntity only if every note column is NULL; otherwise each
              // field is copied as in the other joined reads.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfFinish) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpNoteEntity = null;
              } else {
                _tmpNoteEntity = new NoteEntity();
                _tmpNoteEntity.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpNoteEntity.name = null;
                } else {
                  _tmpNoteEntity.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                  _tmpNoteEntity.content = null;
                } else {
                  _tmpNoteEntity.content = _cursor.getString(_cursorIndexOfContent);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _tmpNoteEntity.finish = _tmp != 0;
                _tmpNoteEntity.sid = _cursor.getLong(_cursorIndexOfSid);
                _tmpNoteEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpNoteEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpNoteEntity.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                _tmpNoteEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                  _tmpNoteEntity.sourceModule = null;
                } else {
                  _tmpNoteEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                }
                if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                  _tmpNoteEntity.sourceConversation = null;
                } else {
                  _tmpNoteEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                }
                if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                  _tmpNoteEntity.sourceMatter = null;
                } else {
                  _tmpNoteEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                }
                if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                  _tmpNoteEntity.sourceEmployeeId = null;
                } else {
                  _tmpNoteEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                  _tmpNoteEntity.sourceTenantName = null;
                } else {
                  _tmpNoteEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                }
                if (_cursor.isNull(_cursorIndexOfExtend)) {
                  _tmpNoteEntity.extend = null;
                } else {
                  _tmpNoteEntity.extend = _cursor.getString(_cursorIndexOfExtend);
                }
              }
              // Missing ids fall back to an empty list here too, so callers can iterate
              // attachments without a null check.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_key_1);
              }
              if (_tmpAttachmentEntityListCollection == null) {
                _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
              }
              final NoteWithAllData _item;
              _item = new NoteWithAllData();
              if (_cursor.isNull(_cursorIndexOfGroupName)) {
                _item.groupName = null;
              } else {
                _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
              }
              _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
              final boolean _tmpGroupVisible;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfGroupVisible);
              _tmpGroupVisible = _tmp_1 != 0;
              _item.groupVisible = _tmpGroupVisible;
              _item.groupColor = _cursor.getInt(_cursorIndexOfGroupColor);
              _item.noteEntity = _tmpNoteEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityListCollection;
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes one note with its group and attachments, emitting again whenever any of the three
   * tables changes.
   */
  @Override
  public Observable<NoteWithAllData> loadNoteById(final long id) {
    // Same join as the list queries, narrowed by note id; since id is the key of note, at most one
    // row is expected.
    final String _sql = "SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once when the Observable is created; each re-run of the query uses that same
    // value.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createObservable(__db, true, new String[]{"attachment","note","note_group"}, new Callable<NoteWithAllData>() {
      @Override
      @Nullable
      public NoteWithAllData call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "groupOrder");
            final int _cursorIndexOfGroupVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "groupVisible");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            // Even for a single row the attachment pass still runs, so the note's attachments are
            // loaded in one extra query.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListItem = _collectionAttachmentEntityList.get(_key);
                if (_tmpAttachmentEntityListItem == null) {
                  _tmpAttachmentEntityListItem = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_key, _tmpAttachmentEntityListItem);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipAttachmentEntity(_collectionAttachmentEntityList);
            final NoteWithAllData _result;
            // Only the first row is used; any further row from the cursor would be ignored.
            if (_cursor.moveToFirst()) {
              final NoteEntity _tmpNoteEntity;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfFinish) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpNoteEntity = null;
              } else {
                _tmpNoteEntity = new NoteEntity();
                _tmpNoteEntity.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpNoteEntity.name = null;
                } else {
                  _tmpNoteEntity.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                  _tmpNoteEntity.content = null;
                } else {
                  _tmpNoteEntity.content = _cursor.getString(_cursorIndexOfContent);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _tmpNoteEntity.finish = _tmp != 0;
                _tmpNoteEntity.sid = _cursor.getLong(_cursorIndexOfSid);
                _tmpNoteEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpNoteEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpNoteEntity.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                _tmpNoteEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                  _tmpNoteEntity.sourceModule = null;
                } else {
                  _tmpNoteEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                }
                if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                  _tmpNoteEntity.sourceConversation = null;
                } else {
                  _tmpNoteEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                }
                if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                  _tmpNoteEntity.sourceMatter = null;
                } else {
                  _tmpNoteEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                }
                if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                  _tmpNoteEntity.sourceEmployeeId = null;
                } else {
                  _tmpNoteEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                  _tmpNoteEntity.sourceTenantName = null;
                } else {
                  _tmpNoteEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                }
                if (_cursor.isNull(_cursorIndexOfExtend)) {
                  _tmpNoteEntity.extend = null;
                } else {
                  _tmpNoteEntity.extend = _cursor.getString(_cursorIndexOfExtend);
                }
              }
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_key_1);
              }
              if (_tmpAttachmentEntityListCollection == null) {
                _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
              }
              // The single result is built the same way as each list element in the other joined
              // reads.
              _result = new NoteWithAllData();
              if (_cursor.isNull(_cursorIndexOfGroupName)) {
                _result.groupName = null;
              } else {
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
              }
              _result.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
              final boolean _tmpGroupVisible;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfGroupVisible);
              _tmpGroupVisible = _tmp_1 != 0;
              _result.groupVisible = _tmpGroupVisible;
              _result.groupColor = _cursor.getInt(_cursorIndexOfGroupColor);
              _result.noteEntity = _tmpNoteEntity;
              _result.attachmentEntityList = _tmpAttachmentEntityListCollection;
            } else {
              // No row means a null result; RxRoom wraps the callable in a Maybe, so a null
              // produces no emission rather than an error.
              _result = null;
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes one group by id; the callable runs without a transaction, since a single-table read
   * needs no second query to stay consistent with.
   */
  @Override
  public Observable<NoteGroupEntity> loadNoteGroupById(final long gid) {
    final String _sql = "SELECT * FROM NOTE_GROUP WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gid);
    // The false flag tells RxRoom not to open a transaction, which matches the callable itself
    // never calling beginTransaction.
    return RxRoom.createObservable(__db, false, new String[]{"NOTE_GROUP"}, new Callable<NoteGroupEntity>() {
      @Override
      @Nullable
      public NoteGroupEntity call() throws Exception {
        // Reads directly from the pooled query; the cursor is closed in finally whether mapping
        // succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
          final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final NoteGroupEntity _result;
          // An absent id leaves the result null, which RxRoom turns into no emission for that run.
          if (_cursor.moveToFirst()) {
            _result = new NoteGroupEntity();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
            // display_order is read back into order, and visible goes from 1 or 0 to a boolean.
            _result.order = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpVisible;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisible);
            _tmpVisible = _tmp != 0;
            _result.visible = _tmpVisible;
            _result.color = _cursor.getInt(_cursorIndexOfColor);
            _result.operation = _cursor.getLong(_cursorIndexOfOperation);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of groups whose operation is not 5, recomputed whenever NOTE_GROUP changes.
   */
  @Override
  public LiveData<List<NoteGroupEntity>> loadNoteGroup() {
    // Groups with operation 5 are excluded in SQL, so every element of the list passed the filter
    // already.
    final String _sql = "SELECT * FROM NOTE_GROUP WHERE operation <> 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"NOTE_GROUP"}, true, new Callable<List<NoteGroupEntity>>() {
      @Override
      @Nullable
      public List<NoteGroupEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            // Each row becomes one NoteGroupEntity with the same field mapping used by
            // loadNoteGroupById.
            final List<NoteGroupEntity> _result = new ArrayList<NoteGroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteGroupEntity _item;
              _item = new NoteGroupEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.name = null;
              } else {
                _item.name = _cursor.getString(_cursorIndexOfName);
              }
              _item.order = _cursor.getInt(_cursorIndexOfOrder);
              final boolean _tmpVisible;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfVisible);
              _tmpVisible = _tmp != 0;
              _item.visible = _tmpVisible;
              _item.color = _cursor.getInt(_cursorIndexOfColor);
              _item.operation = _cursor.getLong(_cursorIndexOfOperation);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every group whose operation is not 0, and again after each change to NOTE_GROUP.
   */
  @Override
  public Observable<List<NoteGroupEntity>> loadUnsyncedNoteGroup() {
    // The complement of the filter in loadNoteGroup's sibling query pattern: here rows with
    // operation 0 are the ones left out.
    final String _sql = "SELECT * FROM NOTE_GROUP WHERE operation <> 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, true, new String[]{"NOTE_GROUP"}, new Callable<List<NoteGroupEntity>>() {
      @Override
      @Nullable
      public List<NoteGroupEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            // An empty table gives an empty list rather than null, so the Observable still emits.
            final List<NoteGroupEntity> _result = new ArrayList<NoteGroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteGroupEntity _item;
              _item = new NoteGroupEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.name = null;
              } else {
                _item.name = _cursor.getString(_cursorIndexOfName);
              }
              _item.order = _cursor.getInt(_cursorIndexOfOrder);
              final boolean _tmpVisible;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfVisible);
              _tmpVisible = _tmp != 0;
              _item.visible = _tmpVisible;
              _item.color = _cursor.getInt(_cursorIndexOfColor);
              _item.operation = _cursor.getLong(_cursorIndexOfOperation);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of every group with no filter, including rows whose operation is 5 that
   * loadNoteGroup leaves out.
   */
  @Override
  public LiveData<List<NoteGroupEntity>> loadAllNoteGroup() {
    // No WHERE clause, so the list has one element per row in note_group.
    final String _sql = "SELECT * FROM NOTE_GROUP";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"NOTE_GROUP"}, true, new Callable<List<NoteGroupEntity>>() {
      @Override
      @Nullable
      public List<NoteGroupEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            // Row mapping is identical to the two filtered group reads, so a column change must be
            // made in all three.
            final List<NoteGroupEntity> _result = new ArrayList<NoteGroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteGroupEntity _item;
              _item = new NoteGroupEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.name = null;
              } else {
                _item.name = _cursor.getString(_cursorIndexOfName);
              }
              _item.order = _cursor.getInt(_cursorIndexOfOrder);
              final boolean _tmpVisible;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfVisible);
              _tmpVisible = _tmp != 0;
              _item.visible = _tmpVisible;
              _item.color = _cursor.getInt(_cursorIndexOfColor);
              _item.operation = _cursor.getLong(_cursorIndexOfOperation);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes every note whose id is not in notInIds; nothing runs until the Completable is
   * subscribed, and each subscription runs the delete again.
   */
  @Override
  public Completable deleteAllNoteEntity(final List<Long> notInIds) {
    // fromCallable defers all work, including building the SQL, to subscription time, so the list
    // is read when subscribed, not when this method is called.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM NOTE WHERE ID NOT IN (");
        // An empty list gives NOT IN (), which SQLite accepts and treats as true for every row, so
        // every note would be deleted.
        final int _inputSize = notInIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each run because the placeholder count depends on the list size; the
        // statement is not held in a shared slot.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null element binds NULL, and NOT IN with a NULL in the list matches no row that is not
        // already listed, so nothing is deleted in that case.
        for (Long _item : notInIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // Only the execution sits inside the transaction; building and binding happen before it
        // begins.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Completable.fromCallable ignores the returned value and completes once call returns
          // without throwing.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes the notes with the given ids at once; ids that match no row are ignored, and
   * duplicates are harmless since each row is deleted only once.
   */
  @Override
  public void deleteNote(final long... ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM NOTE WHERE ID IN (");
    // One placeholder per id, so two ids give IN (?,?); an empty array gives IN (), which matches
    // no row.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call for the same reason as the other variable-length deletes: the SQL text
    // changes with the number of ids.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : ids) {
      // Primitive longs cannot be null, so every slot is bound with bindLong.
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of deleteNote; a null element binds NULL, and NULL never equals an id, so it matches
   * nothing.
   */
  @Override
  public void deleteNotes(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM NOTE WHERE ID IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes groups by id in one statement; notes pointing at those groups keep their group_id
   * values.
   */
  @Override
  public void deleteNoteGroup(final long... ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM NOTE_GROUP WHERE ID IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Slots are numbered from 1 in array order, which matches the order of the placeholders in the
    // text.
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred group delete: the SQL is built, bound and run only when the Completable is
   * subscribed.
   */
  @Override
  public Completable deleteNoteGroups(final List<Long> ids) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM NOTE_GROUP WHERE ID IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Null elements bind NULL and match no row; the rest are bound as longs in list order.
        for (Long _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Returns an empty list because no column here needs a custom type converter; all fields map to
   * SQLite integers or strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Loads attachments for every note id key in the map and appends each attachment to the list
   * stored under its ref_id; lists already in the map are filled in place.
   */
  private void __fetchRelationshipAttachmentEntity(
      @NonNull final LongSparseArray<ArrayList<AttachmentEntity>> _map) {
    // Nothing to fetch when no note ids were collected, for example when the note query returned
    // no rows.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits the number of bind arguments, so large key sets are fetched in chunks.
    if (_map.size() > 999) {
      // Splits the keys into batches of at most 999 and recurses on each; for 2500 keys that gives
      // calls with 999, 999 and 502 keys.
      LongSparseArray<ArrayList<AttachmentEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(999);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _limit) {
        // The batch map holds the same list objects as the full map, so filling a batch fills the
        // lists the caller will read.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a batch reaches 999 keys it is fetched at once and a new empty batch starts.
        if (_tmpIndex == 999) {
          __fetchRelationshipAttachmentEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the last partial batch; if the key count is an exact multiple of 999 this batch is
      // empty and skipped.
      if (_tmpIndex > 0) {
        __fetchRelationshipAttachmentEntity(_tmpInnerMap);
      }
      // Returns here because every batch was already fetched by the recursive calls.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the attachment columns in a fixed order, which the fixed cursor positions below rely
    // on.
    _stringBuilder.append("SELECT `id`,`ref_id`,`name`,`type`,`size`,`local_path`,`module`,`duration`,`synced` FROM `attachment` WHERE `ref_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each key in the map's key order; LongSparseArray keeps keys sorted, though the query
    // result does not depend on that order.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a ref_id column no attachment can be matched to a note, so the lists are left as
      // they are.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ref_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions are fixed to the column order in the SELECT text instead of looked up by name,
      // so reordering that list requires changing these numbers.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfRefId = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfType = 3;
      final int _cursorIndexOfSize = 4;
      final int _cursorIndexOfLocalPath = 5;
      final int _cursorIndexOfModule = 6;
      final int _cursorIndexOfDuration = 7;
      final int _cursorIndexOfSynced = 8;
      while (_cursor.moveToNext()) {
        // Attachments with a NULL ref_id belong to no note and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<AttachmentEntity> _tmpRelation = _map.get(_tmpKey);
          // A ref_id missing from the map is skipped, which cannot happen for keys bound above but
          // guards the add below.
          if (_tmpRelation != null) {
            final AttachmentEntity _item_1;
            _item_1 = new AttachmentEntity();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            _item_1.refId = _cursor.getLong(_cursorIndexOfRefId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item_1.name = null;
            } else {
              _item_1.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item_1.type = null;
            } else {
              _item_1.type = _cursor.getString(_cursorIndexOfType);
            }
            _item_1.size = _cursor.getLong(_cursorIndexOfSize);
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _item_1.localPath = null;
            } else {
              _item_1.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            // module and size are read as primitives, while name, type, localPath and duration
            // keep NULL as null.
            _item_1.module = _cursor.getInt(_cursorIndexOfModule);
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _item_1.duration = null;
            } else {
              _item_1.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            final boolean _tmpSynced;
            final int _tmp;
            // synced is turned from its stored integer into a boolean, treating any non-zero value
            // as true.
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item_1.synced = _tmpSynced;
            // Appending to the list taken from the map is what hands the attachment to the caller;
            // nothing is returned.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
