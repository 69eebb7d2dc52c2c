/*
 * Stores and reads schedules, their reminders, repeat exclusions and attachments in a Room-managed
 * SQLite database, implementing IScheduleDao. Writes go through insertion, update and shared
 * delete statements built once in the constructor and bound per entity; synchronous methods run on
 * the caller's thread, while Completable methods do nothing until subscribed. Reads bind their SQL
 * up front and hand a Callable to LiveData or RxRoom, which re-run it whenever a listed table
 * changes. Queries that return ScheduleWithAllData scan the schedule cursor twice: first to
 * collect schedule ids, then, after the two private fetch helpers have filled per-id attachment
 * and repeat-exclusion lists, to build the results, all inside one transaction.
 */
package com.zalmevel.app.schedulelib.database.dao;

import android.database.Cursor;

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
import com.zalmevel.app.schedulelib.database.entity.RemindEntity;
import com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every adapter, shared statement and query below uses the single RoomDatabase handed to the
 * constructor. Because of that, a transaction opened in a query callable also covers the child
 * queries that the fetch helpers run from the same call on the same thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IScheduleDao_Impl implements IScheduleDao {
  // Database handle behind every statement and query here. Each beginTransaction on it is paired
  // with an endTransaction in a finally block, so a thrown exception still closes the transaction
  // and rolls back any writes made in it.
  private final RoomDatabase __db;

  // Writes whole schedule rows with INSERT OR REPLACE. It is reused by every insertSchedules call,
  // so its statement is compiled once and then rebound for each entity.
  private final EntityInsertionAdapter<ScheduleEntity> __insertionAdapterOfScheduleEntity;

  // Writes reminder rows for insertScheduleRemind. Its table has no id column of its own in the
  // insert, so reminders are matched to schedules only through schedule_id.
  private final EntityInsertionAdapter<RemindEntity> __insertionAdapterOfRemindEntity;

  // Writes repeat-exclusion rows for insertRepeatExclusionEntity. Its SQL wraps the id in nullif
  // so that an id of 0 is stored as NULL.
  private final EntityInsertionAdapter<RepeatExclusionEntity> __insertionAdapterOfRepeatExclusionEntity;

  // Rewrites every column of the schedule row whose id matches, for updateSchedule. It binds one
  // more value than the insert adapter: the id for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<ScheduleEntity> __updateAdapterOfScheduleEntity;

  // Reusable statement that empties the reminder table. It is acquired before and released after
  // each deleteAllScheduleRemind run.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScheduleRemind;

  // Reusable statement that empties the repeat-exclusion table. deleteAllScheduleRepeatExclusion
  // uses it with the same acquire and release order.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScheduleRepeatExclusion;

  // Only builds the adapter and statement objects and keeps the database handle; SQL text is
  // compiled when a statement is first acquired. Constructing the DAO therefore runs no SQL, and
  // every object built here shares the same __db.
  public IScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduleEntity = new EntityInsertionAdapter<ScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        // Thirty-nine columns and thirty-nine placeholders. The placeholder position is the index
        // used in bind, so adding or reordering a column means changing both together. OR REPLACE
        // makes SQLite delete any existing row that clashes on a uniqueness constraint before
        // inserting, so re-inserting a schedule with an existing key overwrites it instead of
        // throwing.
        return "INSERT OR REPLACE INTO `schedule` (`id`,`name`,`content`,`start_time`,`end_time`,`create_time`,`update_time`,`is_finish`,`is_system_schedule`,`remind`,`repeat`,`urgency_level`,`is_all_day`,`delete`,`is_specific_time`,`is_every_time`,`end_repeat`,`repeat_start_time`,`repeat_end_time`,`year`,`month`,`day`,`week`,`time`,`hour`,`minute`,`second`,`repeat_count`,`repeat_type`,`repeat_text`,`address_objects`,`remind_object`,`operation`,`source_module`,`source_conversation`,`source_matter`,`source_employeeId`,`source_tenantName`,`extend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleEntity value) {
        // Position 1 is the id column. It is a primitive long, so it has no null branch and is
        // never stored as NULL by this adapter.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        stmt.bindLong(4, value.startTime);
        stmt.bindLong(5, value.endTime);
        stmt.bindLong(6, value.createTime);
        stmt.bindLong(7, value.updateTime);
        // Booleans are written as 1 for true and 0 for false. The read paths treat any non-zero
        // value as true, so a stored 2 would also read back as true.
        final int _tmp;
        _tmp = value.isFinish ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSystemSchedule ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.remind == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.remind);
        }
        if (value.repeat == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.repeat);
        }
        if (value.urgencyLevel == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.urgencyLevel);
        }
        final int _tmp_2;
        _tmp_2 = value.isAllDay ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.delete ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isSpecificTime ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isEveryTime ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.endRepeat ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        // The repeat window bounds are primitive longs, so an unset window is stored as 0, not as
        // NULL.
        stmt.bindLong(18, value.repeatStartTime);
        stmt.bindLong(19, value.repeatEndTime);
        if (value.year == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.year);
        }
        if (value.month == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.month);
        }
        if (value.day == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.day);
        }
        if (value.week == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.week);
        }
        if (value.time == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.time);
        }
        // hour, minute and second are ints widened to long for binding, and the readers fetch them
        // back with getInt.
        stmt.bindLong(25, value.hour);
        stmt.bindLong(26, value.minute);
        stmt.bindLong(27, value.second);
        // The count field maps to the repeat_count column, position 28 in the column list,
        // although the field and column names differ.
        stmt.bindLong(28, value.count);
        if (value.repeatType == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.repeatType);
        }
        if (value.repeatText == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.repeatText);
        }
        if (value.addressObjects == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.addressObjects);
        }
        if (value.remindObject == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.remindObject);
        }
        // operation is a primitive long, so rows written here never hold NULL in it. The list
        // queries filter on this column with operation <> 5 and operation <> 0.
        stmt.bindLong(33, value.operation);
        if (value.sourceModule == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.sourceTenantName);
        }
        // extend is the last column and fills the 39th placeholder, which closes the VALUES list.
        if (value.extend == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.extend);
        }
      }
    };
    // A reminder row carries no id of its own in this insert. With OR REPLACE, an insert that
    // clashes with an existing row on any uniqueness constraint of schedule_remind replaces that
    // row.
    this.__insertionAdapterOfRemindEntity = new EntityInsertionAdapter<RemindEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `schedule_remind` (`schedule_id`,`title`,`content`,`time`,`ahead_second`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemindEntity value) {
        // schedule_id is bound first and is the only link from a reminder back to its schedule.
        stmt.bindLong(1, value.scheduleId);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        // time is a long and ahead_second an int widened to long; both are primitives, so neither
        // has a null case.
        stmt.bindLong(4, value.time);
        stmt.bindLong(5, value.aheadSecond);
      }
    };
    this.__insertionAdapterOfRepeatExclusionEntity = new EntityInsertionAdapter<RepeatExclusionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) yields NULL when the bound id is 0, so an entity built with id 0 is
        // inserted as a new row, and the database picks its key when id is an integer primary key.
        // For example, id 0 binds NULL, while id 7 binds 7 and replaces any existing row 7.
        return "INSERT OR REPLACE INTO `repeat_exclusion` (`id`,`schedule_id`,`unit`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatExclusionEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.scheduleId);
        // unit is an int widened to long. value is the only column here that can be bound as NULL.
        stmt.bindLong(3, value.unit);
        if (value.value == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.value);
        }
      }
    };
    this.__updateAdapterOfScheduleEntity = new EntityDeletionOrUpdateAdapter<ScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites all thirty-nine columns, including id, of the row whose id
        // equals the 40th placeholder. A constraint clash aborts the statement and throws, while
        // an entity whose id matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `schedule` SET `id` = ?,`name` = ?,`content` = ?,`start_time` = ?,`end_time` = ?,`create_time` = ?,`update_time` = ?,`is_finish` = ?,`is_system_schedule` = ?,`remind` = ?,`repeat` = ?,`urgency_level` = ?,`is_all_day` = ?,`delete` = ?,`is_specific_time` = ?,`is_every_time` = ?,`end_repeat` = ?,`repeat_start_time` = ?,`repeat_end_time` = ?,`year` = ?,`month` = ?,`day` = ?,`week` = ?,`time` = ?,`hour` = ?,`minute` = ?,`second` = ?,`repeat_count` = ?,`repeat_type` = ?,`repeat_text` = ?,`address_objects` = ?,`remind_object` = ?,`operation` = ?,`source_module` = ?,`source_conversation` = ?,`source_matter` = ?,`source_employeeId` = ?,`source_tenantName` = ?,`extend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleEntity value) {
        // Positions 1 to 39 repeat the insert binding order exactly, so the SET list and these
        // indexes must change together.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        stmt.bindLong(4, value.startTime);
        stmt.bindLong(5, value.endTime);
        stmt.bindLong(6, value.createTime);
        stmt.bindLong(7, value.updateTime);
        final int _tmp;
        _tmp = value.isFinish ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSystemSchedule ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.remind == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.remind);
        }
        if (value.repeat == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.repeat);
        }
        if (value.urgencyLevel == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.urgencyLevel);
        }
        final int _tmp_2;
        _tmp_2 = value.isAllDay ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.delete ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isSpecificTime ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isEveryTime ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.endRepeat ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        stmt.bindLong(18, value.repeatStartTime);
        stmt.bindLong(19, value.repeatEndTime);
        if (value.year == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.year);
        }
        if (value.month == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.month);
        }
        if (value.day == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.day);
        }
        if (value.week == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.week);
        }
        if (value.time == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.time);
        }
        stmt.bindLong(25, value.hour);
        stmt.bindLong(26, value.minute);
        stmt.bindLong(27, value.second);
        stmt.bindLong(28, value.count);
        if (value.repeatType == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.repeatType);
        }
        if (value.repeatText == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.repeatText);
        }
        if (value.addressObjects == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.addressObjects);
        }
        if (value.remindObject == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.remindObject);
        }
        stmt.bindLong(33, value.operation);
        if (value.sourceModule == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.sourceTenantName);
        }
        if (value.extend == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.extend);
        }
        // The 40th placeholder feeds the WHERE clause. Position 1 binds the same id, so the key
        // column is set to its own value and never changes through this adapter.
        stmt.bindLong(40, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllScheduleRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every reminder row with no WHERE clause. SQLite table names are
        // case-insensitive, so SCHEDULE_REMIND names the same table as schedule_remind.
        final String _query = "DELETE FROM SCHEDULE_REMIND";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllScheduleRepeatExclusion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every repeat-exclusion row, whatever schedule it belongs to.
        final String _query = "DELETE FROM REPEAT_EXCLUSION";
        return _query;
      }
    };
  }

  // Runs at once on the calling thread. All entities are inserted in one transaction: if, say, the
  // second of three inserts throws, setTransactionSuccessful is skipped, endTransaction rolls back
  // the first insert, and the exception reaches the caller.
  @Override
  public void insertSchedules(final ScheduleEntity... scheduleEntities) {
    // Room's guard, which throws if this blocking call is made while the thread holds a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScheduleEntity.insert(scheduleEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a Completable that does nothing until subscribed. Each subscription inserts the whole
  // list in its own transaction, on the thread the subscriber runs it on. The list is read at
  // subscription time, so changes made to it before then are included.
  @Override
  public Completable insertScheduleRemind(final List<RemindEntity> remindEntityList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRemindEntity.insert(remindEntityList);
          __db.setTransactionSuccessful();
          // fromCallable needs a return value, and null Void signals completion. An exception
          // thrown by the insert ends the transaction without commit and reaches the subscriber as
          // onError.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Same deferred pattern as insertScheduleRemind, for repeat exclusions. An entry with id 0 gets
  // its key from the database through the nullif in the adapter's SQL.
  @Override
  public Completable insertRepeatExclusionEntity(
      final List<RepeatExclusionEntity> entityList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRepeatExclusionEntity.insert(entityList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Synchronous. handleMultiple runs the UPDATE once per entity inside one transaction, so either
  // every matched row is updated or, if any update throws, none is. The row count handleMultiple
  // returns is not used.
  @Override
  public void updateSchedule(final ScheduleEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScheduleEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred until subscribed. The shared statement is acquired before the transaction starts and
  // released only after endTransaction, in finally, so it is handed back even when the delete
  // throws. While it is held, another acquire compiles a separate statement instead of waiting.
  @Override
  public Completable deleteAllScheduleRemind() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScheduleRemind.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed; the count is discarded and the
          // Completable just completes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllScheduleRemind.release(_stmt);
        }
      }
    });
  }

  // Same acquire, transaction and release order as deleteAllScheduleRemind, against the
  // repeat-exclusion table. Each subscription clears the whole table again.
  @Override
  public Completable deleteAllScheduleRepeatExclusion() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScheduleRepeatExclusion.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllScheduleRepeatExclusion.release(_stmt);
        }
      }
    });
  }

  // Returns LiveData that, while observed, runs the callable below and runs it again whenever the
  // attachment, repeat_exclusion or schedule table is invalidated. Each result element pairs one
  // schedule row with its attachments and repeat exclusions.
  @Override
  public LiveData<List<ScheduleWithAllData>> loadAllScheduleList() {
    // Keeps rows whose operation is not 5. A NULL operation compares as unknown in SQL, so such a
    // row would also be left out, although the insertion adapter never writes one.
    final String _sql = "SELECT s.* FROM schedule s WHERE operation <> 5";
    // One query object with no arguments serves every re-run of the callable; finalize releases it
    // back to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides what triggers a re-run, so a change to schedule_remind alone does not
    // refresh this LiveData. The true flag selects Room's transaction executor, matching the
    // transaction the callable opens.
    return __db.getInvalidationTracker().createLiveData(new String[]{"attachment",
        "repeat_exclusion","schedule"}, true, new Callable<List<ScheduleWithAllData>>() {
      @Override
      public List<ScheduleWithAllData> call() throws Exception {
        // The main query and both relation queries run in one transaction, so the schedules and
        // their child rows come from the same state of the database.
        __db.beginTransaction();
        try {
          // Cursor over the schedule rows. It is walked twice below and closed in the inner
          // finally before the transaction ends.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column positions are looked up once by name. getColumnIndexOrThrow throws if a
            // column is missing, so the query fails rather than reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Maps from schedule id to the child list for that id. Entries are created empty in
            // the first pass and filled later by the fetch helpers.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionRepeatExclusionEntityList = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            // The first pass only registers ids. A schedule id seen on two rows keeps the list
            // made for its first row, so both rows would share one list.
            while(_cursor.moveToNext()) {
              // A row with a NULL id gets no map key, and in the second pass it receives a fresh
              // empty list.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_tmpKey);
                if (_tmpAttachmentEntityListCollection == null) {
                  _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_tmpKey, _tmpAttachmentEntityListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection = _collectionRepeatExclusionEntityList.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityListCollection == null) {
                  _tmpRepeatExclusionEntityListCollection = new ArrayList<RepeatExclusionEntity>();
                  _collectionRepeatExclusionEntityList.put(_tmpKey_1, _tmpRepeatExclusionEntityListCollection);
                }
              }
            }
            // Rewinds to before the first row. Without this, the second loop would start after the
            // last row and the result would be empty.
            _cursor.moveToPosition(-1);
            // Each helper runs one IN query per 999 keys and appends child rows to the lists
            // already stored in the map. Nothing is returned; the maps are filled in place.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionAttachmentEntityList);
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionRepeatExclusionEntityList);
            // Capacity equals the row count, since exactly one result element is built per
            // schedule row.
            final List<ScheduleWithAllData> _result = new ArrayList<ScheduleWithAllData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ScheduleWithAllData _item;
              final ScheduleEntity _tmpScheduleEntity;
              // Only when all 39 columns are NULL is scheduleEntity left null; the two lists are
              // still set on the result. A single non-null column is enough to build an entity.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                _tmpScheduleEntity = new ScheduleEntity();
                // Primitive fields are read with getLong or getInt, and a NULL column there yields
                // 0 from the cursor. For example, a NULL start_time gives startTime 0.
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpScheduleEntity.name = null;
                } else {
                  _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                  _tmpScheduleEntity.content = null;
                } else {
                  _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                }
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                // is_finish comes back as an int, and any non-zero value means true: 0 gives
                // false, while 1 or 2 give true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
                _tmpScheduleEntity.isFinish = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfRemind)) {
                  _tmpScheduleEntity.remind = null;
                } else {
                  _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                }
                if (_cursor.isNull(_cursorIndexOfRepeat)) {
                  _tmpScheduleEntity.repeat = null;
                } else {
                  _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                }
                if (_cursor.isNull(_cursorIndexOfUrgencyLevel)) {
                  _tmpScheduleEntity.urgencyLevel = null;
                } else {
                  _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_6 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                if (_cursor.isNull(_cursorIndexOfYear)) {
                  _tmpScheduleEntity.year = null;
                } else {
                  _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                }
                if (_cursor.isNull(_cursorIndexOfMonth)) {
                  _tmpScheduleEntity.month = null;
                } else {
                  _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                }
                if (_cursor.isNull(_cursorIndexOfDay)) {
                  _tmpScheduleEntity.day = null;
                } else {
                  _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                }
                if (_cursor.isNull(_cursorIndexOfWeek)) {
                  _tmpScheduleEntity.week = null;
                } else {
                  _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmpScheduleEntity.time = null;
                } else {
                  _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                }
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                if (_cursor.isNull(_cursorIndexOfRepeatType)) {
                  _tmpScheduleEntity.repeatType = null;
                } else {
                  _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                }
                if (_cursor.isNull(_cursorIndexOfRepeatText)) {
                  _tmpScheduleEntity.repeatText = null;
                } else {
                  _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                }
                if (_cursor.isNull(_cursorIndexOfAddressObjects)) {
                  _tmpScheduleEntity.addressObjects = null;
                } else {
                  _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                }
                if (_cursor.isNull(_cursorIndexOfRemindObject)) {
                  _tmpScheduleEntity.remindObject = null;
                } else {
                  _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                }
                // operation is read as a long, matching the type it was bound with.
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                  _tmpScheduleEntity.sourceModule = null;
                } else {
                  _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                }
                if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                  _tmpScheduleEntity.sourceConversation = null;
                } else {
                  _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                }
                if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                  _tmpScheduleEntity.sourceMatter = null;
                } else {
                  _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                }
                if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                  _tmpScheduleEntity.sourceEmployeeId = null;
                } else {
                  _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                  _tmpScheduleEntity.sourceTenantName = null;
                } else {
                  _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                }
                if (_cursor.isNull(_cursorIndexOfExtend)) {
                  _tmpScheduleEntity.extend = null;
                } else {
                  _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
                }
              }
              // Looks up the list that the fetch helper filled for this id. The map's own list
              // object is used, not a copy.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpAttachmentEntityListCollection_1 = _collectionAttachmentEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpAttachmentEntityListCollection_1 = null;
              }
              // Fallback so attachmentEntityList is never null, even for a row with a NULL id.
              if (_tmpAttachmentEntityListCollection_1 == null) {
                _tmpAttachmentEntityListCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpRepeatExclusionEntityListCollection_1 = _collectionRepeatExclusionEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpRepeatExclusionEntityListCollection_1 = null;
              }
              if (_tmpRepeatExclusionEntityListCollection_1 == null) {
                _tmpRepeatExclusionEntityListCollection_1 = new ArrayList<RepeatExclusionEntity>();
              }
              // Each result carries the entity, which may be null, and two non-null lists.
              _item = new ScheduleWithAllData();
              _item.scheduleEntity = _tmpScheduleEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityListCollection_1;
              _item.repeatExclusionEntityList = _tmpRepeatExclusionEntityListCollection_1;
              _result.add(_item);
            }
            // Marks success only after every row has been built. The transaction made no writes,
            // so committing has no effect on data, while an exception part-way ends it without
            // commit.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the shared query object when this callable is finalized, since the LiveData may
      // re-run it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same two-pass assembly as loadAllScheduleList, but as an RxJava Observable. RxRoom runs the
  // callable on subscription and again each time attachment, repeat_exclusion or schedule changes;
  // the stream does not complete on its own.
  @Override
  public Observable<List<ScheduleWithAllData>> loadUnsyncedSchedules() {
    // Keeps rows whose operation is not 0. A row with operation 0 is excluded, and so would be a
    // row with a NULL operation.
    final String _sql = "SELECT s.* FROM schedule s WHERE operation <> 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true flag makes RxRoom run the callable on Room's transaction executor, matching the
    // transaction the callable opens itself.
    return RxRoom.createObservable(__db, true, new String[]{"attachment","repeat_exclusion","schedule"}, new Callable<List<ScheduleWithAllData>>() {
      @Override
      public List<ScheduleWithAllData> call() throws Exception {
        // The transaction keeps the schedule rows and the child rows fetched below consistent with
        // each other.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column indexes are resolved by name on each run, so the query fails fast if the
            // schema lacks any of these columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Child maps for this run only; they are rebuilt on every re-run, so no data carries
            // over between emissions.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionRepeatExclusionEntityList = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            // Registers each distinct schedule id once per map before any child query runs.
            while(_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_tmpKey);
                if (_tmpAttachmentEntityListCollection == null) {
                  _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_tmpKey, _tmpAttachmentEntityListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection = _collectionRepeatExclusionEntityList.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityListCollection == null) {
                  _tmpRepeatExclusionEntityListCollection = new ArrayList<RepeatExclusionEntity>();
                  _collectionRepeatExclusionEntityList.put(_tmpKey_1, _tmpRepeatExclusionEntityListCollection);
                }
              }
            }
            // Rewinding is required: the first pass left the cursor after the last row.
            _cursor.moveToPosition(-1);
            // Fills the empty lists created above; keys beyond 999 are split into separate queries
            // inside the helper.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionAttachmentEntityList);
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionRepeatExclusionEntityList);
            final List<ScheduleWithAllData> _result = new ArrayList<ScheduleWithAllData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ScheduleWithAllData _item;
              final ScheduleEntity _tmpScheduleEntity;
              // Null-object test: only when all 39 columns are NULL is scheduleEntity left null.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                // Any non-null column produces an entity, with NULL primitives read as 0 or false.
                _tmpScheduleEntity = new ScheduleEntity();
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpScheduleEntity.name = null;
                } else {
                  _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                  _tmpScheduleEntity.content = null;
                } else {
                  _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                }
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
                _tmpScheduleEntity.isFinish = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfRemind)) {
                  _tmpScheduleEntity.remind = null;
                } else {
                  _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                }
                if (_cursor.isNull(_cursorIndexOfRepeat)) {
                  _tmpScheduleEntity.repeat = null;
                } else {
                  _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                }
                if (_cursor.isNull(_cursorIndexOfUrgencyLevel)) {
                  _tmpScheduleEntity.urgencyLevel = null;
                } else {
                  _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_6 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                if (_cursor.isNull(_cursorIndexOfYear)) {
                  _tmpScheduleEntity.year = null;
                } else {
                  _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                }
                if (_cursor.isNull(_cursorIndexOfMonth)) {
                  _tmpScheduleEntity.month = null;
                } else {
                  _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                }
                if (_cursor.isNull(_cursorIndexOfDay)) {
                  _tmpScheduleEntity.day = null;
                } else {
                  _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                }
                if (_cursor.isNull(_cursorIndexOfWeek)) {
                  _tmpScheduleEntity.week = null;
                } else {
                  _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmpScheduleEntity.time = null;
                } else {
                  _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                }
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                if (_cursor.isNull(_cursorIndexOfRepeatType)) {
                  _tmpScheduleEntity.repeatType = null;
                } else {
                  _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                }
                if (_cursor.isNull(_cursorIndexOfRepeatText)) {
                  _tmpScheduleEntity.repeatText = null;
                } else {
                  _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                }
                if (_cursor.isNull(_cursorIndexOfAddressObjects)) {
                  _tmpScheduleEntity.addressObjects = null;
                } else {
                  _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                }
                if (_cursor.isNull(_cursorIndexOfRemindObject)) {
                  _tmpScheduleEntity.remindObject = null;
                } else {
                  _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                }
                // operation is copied as read, so callers can see which non-zero value made the
                // row appear in this result.
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                  _tmpScheduleEntity.sourceModule = null;
                } else {
                  _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                }
                if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                  _tmpScheduleEntity.sourceConversation = null;
                } else {
                  _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                }
                if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                  _tmpScheduleEntity.sourceMatter = null;
                } else {
                  _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                }
                if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                  _tmpScheduleEntity.sourceEmployeeId = null;
                } else {
                  _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                  _tmpScheduleEntity.sourceTenantName = null;
                } else {
                  _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                }
                if (_cursor.isNull(_cursorIndexOfExtend)) {
                  _tmpScheduleEntity.extend = null;
                } else {
                  _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
                }
              }
              // Children for this row come from the maps by id, and a missing key falls back to a
              // new empty list.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpAttachmentEntityListCollection_1 = _collectionAttachmentEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpAttachmentEntityListCollection_1 = null;
              }
              if (_tmpAttachmentEntityListCollection_1 == null) {
                _tmpAttachmentEntityListCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpRepeatExclusionEntityListCollection_1 = _collectionRepeatExclusionEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpRepeatExclusionEntityListCollection_1 = null;
              }
              if (_tmpRepeatExclusionEntityListCollection_1 == null) {
                _tmpRepeatExclusionEntityListCollection_1 = new ArrayList<RepeatExclusionEntity>();
              }
              // The list fields always end up non-null, whether or not the schedule had children.
              _item = new ScheduleWithAllData();
              _item.scheduleEntity = _tmpScheduleEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityListCollection_1;
              _item.repeatExclusionEntityList = _tmpRepeatExclusionEntityListCollection_1;
              _result.add(_item);
            }
            // Commits a read-only transaction after the list is complete, and then the list is
            // returned.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the shared query object to Room's pool once this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable of the single schedule with the given id, together with its attachments and repeat
  // exclusions. It re-runs whenever any of the three tables changes, even if the change did not
  // touch this schedule.
  @Override
  public Observable<ScheduleWithAllData> loadScheduleById(final long sid) {
    final String _sql = "SELECT s.* FROM schedule s WHERE s.id = ?";
    // The id is bound once, when the method is called, so every re-run of the callable queries the
    // same sid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sid);
    return RxRoom.createObservable(__db, true, new String[]{"attachment","repeat_exclusion","schedule"}, new Callable<ScheduleWithAllData>() {
      @Override
      public ScheduleWithAllData call() throws Exception {
        // Same transaction scope as the list queries, so the schedule and its children match.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Full column lookup, as in the list queries; any missing column throws before a row
            // is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Maps hold at most one key here when id values are unique, since the query matches a
            // single id.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionRepeatExclusionEntityList = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            // The first pass still walks every returned row, registering each distinct id once.
            while(_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_tmpKey);
                if (_tmpAttachmentEntityListCollection == null) {
                  _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_tmpKey, _tmpAttachmentEntityListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection = _collectionRepeatExclusionEntityList.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityListCollection == null) {
                  _tmpRepeatExclusionEntityListCollection = new ArrayList<RepeatExclusionEntity>();
                  _collectionRepeatExclusionEntityList.put(_tmpKey_1, _tmpRepeatExclusionEntityListCollection);
                }
              }
            }
            // Rewinds so that moveToFirst below starts from a cursor whose lists are already
            // filled.
            _cursor.moveToPosition(-1);
            // With one key this is a single small IN query per helper.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionAttachmentEntityList);
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionRepeatExclusionEntityList);
            final ScheduleWithAllData _result;
            // Only the first row becomes the result, and with no match the result is null. RxRoom
            // wraps the callable in a Maybe, so a null result emits nothing for that run rather
            // than an error.
            if(_cursor.moveToFirst()) {
              final ScheduleEntity _tmpScheduleEntity;
              // Same all-NULL test as the list queries; a matched row always has a non-null id, so
              // the entity is normally built.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                _tmpScheduleEntity = new ScheduleEntity();
                // id comes from the same row that matched the bound sid.
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpScheduleEntity.name = null;
                } else {
                  _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                  _tmpScheduleEntity.content = null;
                } else {
                  _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                }
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
                _tmpScheduleEntity.isFinish = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfRemind)) {
                  _tmpScheduleEntity.remind = null;
                } else {
                  _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                }
                if (_cursor.isNull(_cursorIndexOfRepeat)) {
                  _tmpScheduleEntity.repeat = null;
                } else {
                  _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                }
                if (_cursor.isNull(_cursorIndexOfUrgencyLevel)) {
                  _tmpScheduleEntity.urgencyLevel = null;
                } else {
                  _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_6 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                if (_cursor.isNull(_cursorIndexOfYear)) {
                  _tmpScheduleEntity.year = null;
                } else {
                  _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                }
                if (_cursor.isNull(_cursorIndexOfMonth)) {
                  _tmpScheduleEntity.month = null;
                } else {
                  _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                }
                if (_cursor.isNull(_cursorIndexOfDay)) {
                  _tmpScheduleEntity.day = null;
                } else {
                  _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                }
                if (_cursor.isNull(_cursorIndexOfWeek)) {
                  _tmpScheduleEntity.week = null;
                } else {
                  _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmpScheduleEntity.time = null;
                } else {
                  _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                }
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                if (_cursor.isNull(_cursorIndexOfRepeatType)) {
                  _tmpScheduleEntity.repeatType = null;
                } else {
                  _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                }
                if (_cursor.isNull(_cursorIndexOfRepeatText)) {
                  _tmpScheduleEntity.repeatText = null;
                } else {
                  _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                }
                if (_cursor.isNull(_cursorIndexOfAddressObjects)) {
                  _tmpScheduleEntity.addressObjects = null;
                } else {
                  _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                }
                if (_cursor.isNull(_cursorIndexOfRemindObject)) {
                  _tmpScheduleEntity.remindObject = null;
                } else {
                  _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                }
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                  _tmpScheduleEntity.sourceModule = null;
                } else {
                  _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                }
                if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                  _tmpScheduleEntity.sourceConversation = null;
                } else {
                  _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                }
                if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                  _tmpScheduleEntity.sourceMatter = null;
                } else {
                  _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                }
                if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                  _tmpScheduleEntity.sourceEmployeeId = null;
                } else {
                  _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                  _tmpScheduleEntity.sourceTenantName = null;
                } else {
                  _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                }
                if (_cursor.isNull(_cursorIndexOfExtend)) {
                  _tmpScheduleEntity.extend = null;
                } else {
                  _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
                }
              }
              // Child lists come from the maps, as in the list queries, and an empty list stands
              // in when the id has no children.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpAttachmentEntityListCollection_1 = _collectionAttachmentEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpAttachmentEntityListCollection_1 = null;
              }
              if (_tmpAttachmentEntityListCollection_1 == null) {
                _tmpAttachmentEntityListCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpRepeatExclusionEntityListCollection_1 = _collectionRepeatExclusionEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpRepeatExclusionEntityListCollection_1 = null;
              }
              if (_tmpRepeatExclusionEntityListCollection_1 == null) {
                _tmpRepeatExclusionEntityListCollection_1 = new ArrayList<RepeatExclusionEntity>();
              }
              // A single result object is built and returned instead of a list.
              _result = new ScheduleWithAllData();
              _result.scheduleEntity = _tmpScheduleEntity;
              _result.attachmentEntityList = _tmpAttachmentEntityListCollection_1;
              _result.repeatExclusionEntityList = _tmpRepeatExclusionEntityListCollection_1;
            } else {
              _result = null;
            }
            // Commits only after the single result is complete.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the query object once the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable of schedules with the given all-day flag whose start or end falls inside the closed
  // range from start to end, with their attachments and repeat exclusions.
  @Override
  public Observable<List<ScheduleWithAllData>> findSchedules(final long start, final long end,
      final boolean isAllDay) {
    // Both bounds are inclusive. Example with start 100 and end 200: a schedule from 50 to 150
    // matches through end_time, one from 150 to 300 matches through start_time, and one from 50 to
    // 300 matches neither clause, so it is not returned.
    final String _sql = "SELECT s.* FROM schedule s WHERE ((s.start_time >= ? and s.start_time <= ?) or (s.end_time >= ? and s.end_time <= ?)) AND s.is_all_day == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // start and end are each bound twice, at positions 1 and 3 and at positions 2 and 4, because
    // the SQL uses them in both the start_time and end_time tests.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    _statement.bindLong(_argIndex, start);
    _argIndex = 4;
    _statement.bindLong(_argIndex, end);
    _argIndex = 5;
    final int _tmp;
    // isAllDay becomes 1 or 0, the same encoding the adapters write, so only rows of the requested
    // kind match the equality test.
    _tmp = isAllDay ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // All five arguments are fixed at call time; re-runs caused by table changes reuse them.
    return RxRoom.createObservable(__db, true, new String[]{"attachment","repeat_exclusion","schedule"}, new Callable<List<ScheduleWithAllData>>() {
      @Override
      public List<ScheduleWithAllData> call() throws Exception {
        // The transaction spans the main query and both child queries.
        __db.beginTransaction();
        try {
          // The cursor holds only rows in range; the helpers below fetch children for just those
          // ids.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column positions are taken from this query's cursor and throw if any name is absent.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Empty per-id lists are created here so that the helpers can fill them in place.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionRepeatExclusionEntityList = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            // Collects the distinct ids of matching schedules before any child query runs.
            while(_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_tmpKey);
                if (_tmpAttachmentEntityListCollection == null) {
                  _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_tmpKey, _tmpAttachmentEntityListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection = _collectionRepeatExclusionEntityList.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityListCollection == null) {
                  _tmpRepeatExclusionEntityListCollection = new ArrayList<RepeatExclusionEntity>();
                  _collectionRepeatExclusionEntityList.put(_tmpKey_1, _tmpRepeatExclusionEntityListCollection);
                }
              }
            }
            // Back to before the first row so that the build loop sees every row.
            _cursor.moveToPosition(-1);
            // The helpers fill the lists by ref_id and schedule_id respectively.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionAttachmentEntityList);
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionRepeatExclusionEntityList);
            // One element per matching row, in cursor order; the query has no ORDER BY.
            final List<ScheduleWithAllData> _result = new ArrayList<ScheduleWithAllData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ScheduleWithAllData _item;
              final ScheduleEntity _tmpScheduleEntity;
              // The entity is null only if every column of the row is NULL.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                _tmpScheduleEntity = new ScheduleEntity();
                // Primitive columns that are NULL read as 0, so a row with a NULL end_time would
                // report endTime 0.
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpScheduleEntity.name = null;
                } else {
                  _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                  _tmpScheduleEntity.content = null;
                } else {
                  _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                }
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                // Flags are stored as integers and any non-zero value reads as true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
                _tmpScheduleEntity.isFinish = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfRemind)) {
                  _tmpScheduleEntity.remind = null;
                } else {
                  _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                }
                if (_cursor.isNull(_cursorIndexOfRepeat)) {
                  _tmpScheduleEntity.repeat = null;
                } else {
                  _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                }
                if (_cursor.isNull(_cursorIndexOfUrgencyLevel)) {
                  _tmpScheduleEntity.urgencyLevel = null;
                } else {
                  _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_6 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                if (_cursor.isNull(_cursorIndexOfYear)) {
                  _tmpScheduleEntity.year = null;
                } else {
                  _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                }
                if (_cursor.isNull(_cursorIndexOfMonth)) {
                  _tmpScheduleEntity.month = null;
                } else {
                  _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                }
                if (_cursor.isNull(_cursorIndexOfDay)) {
                  _tmpScheduleEntity.day = null;
                } else {
                  _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                }
                if (_cursor.isNull(_cursorIndexOfWeek)) {
                  _tmpScheduleEntity.week = null;
                } else {
                  _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                }
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmpScheduleEntity.time = null;
                } else {
                  _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                }
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                if (_cursor.isNull(_cursorIndexOfRepeatType)) {
                  _tmpScheduleEntity.repeatType = null;
                } else {
                  _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                }
                if (_cursor.isNull(_cursorIndexOfRepeatText)) {
                  _tmpScheduleEntity.repeatText = null;
                } else {
                  _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                }
                if (_cursor.isNull(_cursorIndexOfAddressObjects)) {
                  _tmpScheduleEntity.addressObjects = null;
                } else {
                  _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                }
                if (_cursor.isNull(_cursorIndexOfRemindObject)) {
                  _tmpScheduleEntity.remindObject = null;
                } else {
                  _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                }
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                if (_cursor.isNull(_cursorIndexOfSourceModule)) {
                  _tmpScheduleEntity.sourceModule = null;
                } else {
                  _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                }
                if (_cursor.isNull(_cursorIndexOfSourceConversation)) {
                  _tmpScheduleEntity.sourceConversation = null;
                } else {
                  _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                }
                if (_cursor.isNull(_cursorIndexOfSourceMatter)) {
                  _tmpScheduleEntity.sourceMatter = null;
                } else {
                  _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                }
                if (_cursor.isNull(_cursorIndexOfSourceEmployeeId)) {
                  _tmpScheduleEntity.sourceEmployeeId = null;
                } else {
                  _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceTenantName)) {
                  _tmpScheduleEntity.sourceTenantName = null;
                } else {
                  _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                }
                if (_cursor.isNull(_cursorIndexOfExtend)) {
                  _tmpScheduleEntity.extend = null;
                } else {
                  _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
                }
              }
              // Uses the list object from the map directly, falling back to an empty one.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpAttachmentEntityListCollection_1 = _collectionAttachmentEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpAttachmentEntityListCollection_1 = null;
              }
              if (_tmpAttachmentEntityListCollection_1 == null) {
                _tmpAttachmentEntityListCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                _tmpRepeatExclusionEntityListCollection_1 = _collectionRepeatExclusionEntityList.get(_cursor.getLong(_cursorIndexOfId));
              } else {
                _tmpRepeatExclusionEntityListCollection_1 = null;
              }
              if (_tmpRepeatExclusionEntityListCollection_1 == null) {
                _tmpRepeatExclusionEntityListCollection_1 = new ArrayList<RepeatExclusionEntity>();
              }
              // Each element pairs the row's entity with its two child lists.
              _item = new ScheduleWithAllData();
              _item.scheduleEntity = _tmpScheduleEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityListCollection_1;
              _item.repeatExclusionEntityList = _tmpRepeatExclusionEntityListCollection_1;
              _result.add(_item);
            }
            // The commit follows the complete build; an exception skips it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the query object back to Room's pool when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable of every reminder row, re-run when SCHEDULE_REMIND changes. No relations are
  // fetched, so the cursor is read in a single pass.
  @Override
  public Observable<List<RemindEntity>> loadAllScheduleRemind() {
    final String _sql = "SELECT * FROM SCHEDULE_REMIND";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the reminder table is observed, so schedule changes do not re-emit this list.
    return RxRoom.createObservable(__db, true, new String[]{"SCHEDULE_REMIND"}, new Callable<List<RemindEntity>>() {
      @Override
      public List<RemindEntity> call() throws Exception {
        // A transaction is opened even for this single read, in the same way as for the relation
        // queries.
        __db.beginTransaction();
        try {
          // A single front-to-back read; unlike the relation queries, no rewind is needed.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfAheadSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "ahead_second");
            // Sized to the row count; an empty table gives an empty list, not null.
            final List<RemindEntity> _result = new ArrayList<RemindEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final RemindEntity _item;
              _item = new RemindEntity();
              // schedule_id and time are primitive, so a NULL stored there would read as 0.
              _item.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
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
              _item.time = _cursor.getLong(_cursorIndexOfTime);
              // ahead_second is read as an int, matching the int field it was bound from.
              _item.aheadSecond = _cursor.getInt(_cursorIndexOfAheadSecond);
              _result.add(_item);
            }
            // Commits the read-only transaction once every row has been mapped.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The query object goes back to Room's pool only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable of the reminder for one schedule id, re-run on any SCHEDULE_REMIND change. With no
  // ORDER BY, if several rows share the schedule_id, SQLite decides which comes first, and only
  // that one is returned.
  @Override
  public Observable<RemindEntity> loadScheduleRemindById(final long sid) {
    final String _sql = "SELECT * FROM SCHEDULE_REMIND WHERE schedule_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sid);
    // sid is bound once at call time and reused on every re-run.
    return RxRoom.createObservable(__db, true, new String[]{"SCHEDULE_REMIND"}, new Callable<RemindEntity>() {
      @Override
      public RemindEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Resolved by name; a missing column throws instead of returning a partial reminder.
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfAheadSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "ahead_second");
            final RemindEntity _result;
            // No matching row gives a null result, which RxRoom's Maybe wrapping turns into no
            // emission for that run.
            if (_cursor.moveToFirst()) {
              _result = new RemindEntity();
              _result.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _result.title = null;
              } else {
                _result.title = _cursor.getString(_cursorIndexOfTitle);
              }
              if (_cursor.isNull(_cursorIndexOfContent)) {
                _result.content = null;
              } else {
                _result.content = _cursor.getString(_cursorIndexOfContent);
              }
              _result.time = _cursor.getLong(_cursorIndexOfTime);
              _result.aheadSecond = _cursor.getInt(_cursorIndexOfAheadSecond);
            } else {
              _result = null;
            }
            // Commits after the single row, or null, has been produced.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the query object back to Room's pool on finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable of plain schedule rows, without children, whose id is not in excludeIds. It re-runs
  // when SCHEDULE changes.
  @Override
  public Observable<List<ScheduleEntity>> loadAllScheduleEntity(final List<Long> excludeIds) {
    // The SQL is built per call because the number of placeholders equals the list size: three ids
    // give NOT IN (?,?,?). An empty list gives NOT IN (), which SQLite accepts and treats as true
    // for every row.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM SCHEDULE WHERE ID NOT IN (");
    final int _inputSize = excludeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one bound argument per id, and the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding happens now, at call time, so changing excludeIds after the call does not affect any
    // run. A null element binds NULL, and NOT IN against a list that holds NULL is never true in
    // SQL, so then no rows come back.
    for (Long _item : excludeIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only SCHEDULE is observed, since no child table is read.
    return RxRoom.createObservable(__db, true, new String[]{"SCHEDULE"}, new Callable<List<ScheduleEntity>>() {
      @Override
      public List<ScheduleEntity> call() throws Exception {
        // The transaction is kept for consistency with the other reads, though only one query
        // runs.
        __db.beginTransaction();
        try {
          // A single pass over the cursor builds the list directly.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column lookup by name throws if the schedule table lacks any expected column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Sized to the row count; when every id is excluded the list is empty.
            final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
            // Every row becomes an entity: there is no all-NULL check here, and NULL primitive
            // columns read as 0 or false.
            while(_cursor.moveToNext()) {
              final ScheduleEntity _item_1;
              _item_1 = new ScheduleEntity();
              // id is primitive and read straight from the cursor.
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
              _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
              _item_1.endTime = _cursor.getLong(_cursorIndexOfEndTime);
              _item_1.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
              _item_1.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
              _item_1.isFinish = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
              _item_1.isSystemSchedule = _tmp_1 != 0;
              if (_cursor.isNull(_cursorIndexOfRemind)) {
                _item_1.remind = null;
              } else {
                _item_1.remind = _cursor.getString(_cursorIndexOfRemind);
              }
              if (_cursor.isNull(_cursorIndexOfRepeat)) {
                _item_1.repeat = null;
              } else {
                _item_1.repeat = _cursor.getString(_cursorIndexOfRepeat);
              }
              if (_cursor.isNull(_cursorIndexOfUrgencyLevel)) {
                _item_1.urgencyLevel = null;
              } else {
                _item_1.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
              }
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
              _item_1.isAllDay = _tmp_2 != 0;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
              _item_1.delete = _tmp_3 != 0;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
              _item_1.isSpecificTime = _tmp_4 != 0;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
              _item_1.isEveryTime = _tmp_5 != 0;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
              _item_1.endRepeat = _tmp_6 != 0;
              _item_1.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
              _item_1.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
              if (_cursor.isNull(_cursorIndexOfYear)) {
                _item_1.year = null;
              } else {
                _item_1.year = _cursor.getString(_cursorIndexOfYear);
              }
              if (_cursor.isNull(_cursorIndexOfMonth)) {
                _item_1.month = null;
              } else {
                _item_1.month = _cursor.getString(_cursorIndexOfMonth);
              }
              if (_cursor.isNull(_cursorIndexOfDay)) {
                _item_1.day = null;
              } else {
                _item_1.day = _cursor.getString(_cursorIndexOfDay);
              }
              if (_cursor.isNull(_cursorIndexOfWeek)) {
                _item_1.week = null;
              } else {
                _item_1.week = _cursor.getString(_cursorIndexOfWeek);
              }
              if (_cursor.isNull(_cursorIndexOfTime)) {
                _item_1.time = null;
              } else {
                _item_1.time = _cursor.getString(_cursorIndexOfTime);
              }
              _item_1.hour = _cursor.getInt(_cursorIndexOfHour);
              _item_1.minute = _cursor.getInt(_cursorIndexOfMinute);
              _item_1.second = _cursor.getInt(_cursorIndexOfSecond);
              _item_1.count = _cursor.getInt(_cursorIndexOfCount);
              if (_cursor.isNull(_cursorIndexOfRepeatType)) {
                _item_1.repeatType = null;
              } else {
                _item_1.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
              }
              if (_cursor.isNull(_cursorIndexOfRepeatText)) {
                _item_1.repeatText = null;
              } else {
                _item_1.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
              }
              if (_cursor.isNull(_cursorIndexOfAddressObjects)) {
                _item_1.addressObjects = null;
              } else {
                _item_1.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
              }
              if (_cursor.isNull(_cursorIndexOfRemindObject)) {
                _item_1.remindObject = null;
              } else {
                _item_1.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
              }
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
              // Entities are added in cursor order, which is unspecified because the query has no
              // ORDER BY.
              _result.add(_item_1);
            }
            // Commits the read-only transaction after the full list is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The query object, bound with the excluded ids, is released when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable of all repeat-exclusion rows across all schedules, re-run on any REPEAT_EXCLUSION
  // change.
  @Override
  public Observable<List<RepeatExclusionEntity>> loadAllScheduleRepeatExclusion() {
    final String _sql = "SELECT * FROM REPEAT_EXCLUSION";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the repeat-exclusion table is observed.
    return RxRoom.createObservable(__db, true, new String[]{"REPEAT_EXCLUSION"}, new Callable<List<RepeatExclusionEntity>>() {
      @Override
      public List<RepeatExclusionEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // The four columns written by the insertion adapter are looked up by name.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            // Sized to the row count; an empty table yields an empty list.
            final List<RepeatExclusionEntity> _result = new ArrayList<RepeatExclusionEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final RepeatExclusionEntity _item;
              _item = new RepeatExclusionEntity();
              // id, schedule_id and unit are primitive, so a NULL reads as 0; only value keeps
              // NULL as null.
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
              _item.unit = _cursor.getInt(_cursorIndexOfUnit);
              if (_cursor.isNull(_cursorIndexOfValue)) {
                _item.value = null;
              } else {
                _item.value = _cursor.getString(_cursorIndexOfValue);
              }
              // Rows are added in cursor order, without grouping by schedule.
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

      // Returns the query object to Room's pool on finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Synchronous delete of the schedules with the given ids. The SQL is compiled on each call
  // because the placeholder count follows the array length, so ids 4 and 9 give IN (?,?). An empty
  // array gives IN (), which matches nothing. This method issues no delete against the reminder,
  // repeat-exclusion or attachment tables.
  @Override
  public void deleteSchedule(final long... ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SCHEDULE WHERE ID IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Binding happens before the transaction opens; only executeUpdateDelete runs inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Each primitive id takes the next placeholder, starting at 1.
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The delete is wrapped in a transaction so that an exception rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // List form of deleteSchedule. A null element binds NULL, which equals nothing under IN, so it
  // deletes no row itself while the other ids still apply.
  @Override
  public void deleteSchedules(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SCHEDULE WHERE ID IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call, because the placeholder count depends on ids.size().
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Same transaction pattern as deleteSchedule; the number of deleted rows is not used.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred delete of the reminders for the given schedule ids. Unlike the synchronous deletes,
  // the SQL is built and bound inside the callable, so each subscription reads the sids array as
  // it is at that moment and compiles a new statement.
  @Override
  public Completable deleteScheduleRemind(final long... sids) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // An empty sids array gives IN (), so the subscription completes without deleting
        // anything.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM SCHEDULE_REMIND WHERE SCHEDULE_ID IN (");
        final int _inputSize = sids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled inside the callable, so it runs on the subscriber's thread, not on the
        // caller's.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : sids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex ++;
        }
        // The delete runs in its own transaction; a failure rolls it back and becomes onError.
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

  // Deferred delete of every schedule whose id is not in excludeIds. For ids 3 and 8 only rows 3
  // and 8 remain. An empty list yields NOT IN (), which is true for all rows, so every schedule is
  // deleted, while a null element makes NOT IN never true, so nothing is deleted.
  @Override
  public Completable deleteAllScheduleEntity(final List<Long> excludeIds) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The list is read at subscription time, so later changes to excludeIds are seen by later
        // subscriptions.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM SCHEDULE WHERE ID NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, excludeIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One statement per subscription, sized to the list at that moment.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : excludeIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex ++;
        }
        // The transaction makes the bulk delete all-or-nothing.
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

  // Reports no converter classes: every column here is read and written with the cursor's built-in
  // string and number getters and binders.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills the lists in _map with attachment rows whose ref_id equals each key. The callers here
  // pass schedule ids, and the lists are the callers' own, so rows added here show up in the
  // results built afterwards. It opens no transaction, so it runs inside the caller's.
  private void __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(
      final LongSparseArray<ArrayList<AttachmentEntity>> _map) {
    // No keys means no query, which also avoids building an IN () clause.
    if (_map.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-parameter limit.
    if (_map.size() > 999) {
      // Copies keys, with their existing lists, into chunk maps of 999 and recurses on each, which
      // then takes the single-query path. Example: 2500 keys give chunks of 999, 999 and 502,
      // three queries in all.
      LongSparseArray<ArrayList<AttachmentEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The caller's list object is put in the chunk, not a copy, so rows found for a chunk land
        // in the original lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once and a fresh map is started for the next keys.
        if (_tmpIndex == 999) {
          __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Queries the final partial chunk. With exactly 1998 keys _tmpIndex is 0 here, and no extra
      // query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The column order here fixes the cursor positions hard-coded below, with id at 0 through
    // synced at 8.
    _stringBuilder.append("SELECT `id`,`ref_id`,`name`,`type`,`size`,`local_path`,`module`,`duration`,`synced` FROM `attachment` WHERE `ref_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Acquired from Room's query pool with exactly one argument per key.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, which for LongSparseArray is ascending key order.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // No transaction or cancellation signal of its own; it relies on the caller's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the ref_id column cannot be found, the method returns with every list left empty, since
      // getColumnIndex gives -1 rather than throwing.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ref_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions hold only because the SELECT list above names the columns explicitly in
      // this order.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfRefId = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfType = 3;
      final int _cursorIndexOfSize = 4;
      final int _cursorIndexOfLocalPath = 5;
      final int _cursorIndexOfModule = 6;
      final int _cursorIndexOfDuration = 7;
      final int _cursorIndexOfSynced = 8;
      while(_cursor.moveToNext()) {
        // Rows with a NULL ref_id are skipped, though the IN clause never matches NULL anyway.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<AttachmentEntity> _tmpRelation = _map.get(_tmpKey);
          // Only rows whose key is in this map are attached; with chunking, each call sees only
          // its own chunk's keys.
          if (_tmpRelation != null) {
            final AttachmentEntity _item_1;
            _item_1 = new AttachmentEntity();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            _item_1.refId = _cursor.getLong(_cursorIndexOfRefId);
            // name, type, local_path and duration are the nullable string columns and keep NULL as
            // null.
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
            // size is a primitive long, so a NULL size reads as 0.
            _item_1.size = _cursor.getLong(_cursorIndexOfSize);
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _item_1.localPath = null;
            } else {
              _item_1.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            // module is read as an int; a NULL value would read as 0.
            _item_1.module = _cursor.getInt(_cursorIndexOfModule);
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _item_1.duration = null;
            } else {
              _item_1.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // synced is stored as an integer, and any non-zero value means true.
            _item_1.synced = _tmp != 0;
            // Appends to the list shared with the caller, keeping the cursor's row order, which
            // has no ORDER BY.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed on every path, including the early return for a missing ref_id
      // column.
      _cursor.close();
    }
  }

  // Same chunked fetch as the attachment helper, for repeat_exclusion rows keyed by schedule_id.
  // The lists it fills are the ones later placed in repeatExclusionEntityList.
  private void __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(
      final LongSparseArray<ArrayList<RepeatExclusionEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-parameter limit.
    if (_map.size() > 999) {
      // Chunks of 999 keys: 1000 keys become one query of 999 and one of 1.
      LongSparseArray<ArrayList<RepeatExclusionEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RepeatExclusionEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Each chunk entry keeps the caller's list, so results flow back without copying.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk triggers a recursive call that takes the single-query path.
        if (_tmpIndex == 999) {
          __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RepeatExclusionEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Any keys left after the last full chunk get one final query.
      if (_tmpIndex > 0) {
        __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The explicit column list sets the fixed positions 0 to 3 used below.
    _stringBuilder.append("SELECT `id`,`schedule_id`,`unit`,`value` FROM `repeat_exclusion` WHERE `schedule_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // One argument per key; the map holds at most 999 keys by this point.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each key binds to one placeholder, in ascending key order.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Runs inside whatever transaction the caller holds; it opens none itself.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing schedule_id column ends the method early with the lists left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "schedule_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions follow the SELECT list: id, schedule_id, unit, value.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfScheduleId = 1;
      final int _cursorIndexOfUnit = 2;
      final int _cursorIndexOfValue = 3;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows for a schedule id outside this map are not attached.
          final ArrayList<RepeatExclusionEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final RepeatExclusionEntity _item_1;
            _item_1 = new RepeatExclusionEntity();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            _item_1.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
            // unit is an int; value alone keeps NULL as null.
            _item_1.unit = _cursor.getInt(_cursorIndexOfUnit);
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _item_1.value = null;
            } else {
              _item_1.value = _cursor.getString(_cursorIndexOfValue);
            }
            // Appends in cursor order to the list the caller will place on the result.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed whether the loop finishes, returns early or throws.
      _cursor.close();
    }
  }
}
