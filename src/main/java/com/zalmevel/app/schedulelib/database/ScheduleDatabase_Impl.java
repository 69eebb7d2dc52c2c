package com.zalmevel.app.schedulelib.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao_Impl;
import com.zalmevel.app.schedulelib.database.dao.INoteDao;
import com.zalmevel.app.schedulelib.database.dao.INoteDao_Impl;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao_Impl;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database of the schedule kit: schedules with their reminders and repeat exclusions, notes and
 * note groups, attachments and reminder history. The tables and columns are the ones the DAO
 * implementations read and write (IScheduleDao_Impl, INoteDao_Impl, IAttachmentDao_Impl,
 * IRemindHistoryDao_Impl); each DAO is created on first use and kept for the life of this object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDatabase_Impl extends ScheduleDatabase {
  private volatile IScheduleDao _iScheduleDao;

  private volatile INoteDao _iNoteDao;

  private volatile IAttachmentDao _iAttachmentDao;

  private volatile IRemindHistoryDao _iRemindHistoryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `schedule` (`id` INTEGER NOT NULL, `name` TEXT, `content` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `is_finish` INTEGER NOT NULL, `is_system_schedule` INTEGER NOT NULL, `remind` TEXT, `repeat` TEXT, `urgency_level` TEXT, `is_all_day` INTEGER NOT NULL, `delete` INTEGER NOT NULL, `is_specific_time` INTEGER NOT NULL, `is_every_time` INTEGER NOT NULL, `end_repeat` INTEGER NOT NULL, `repeat_start_time` INTEGER NOT NULL, `repeat_end_time` INTEGER NOT NULL, `year` TEXT, `month` TEXT, `day` TEXT, `week` TEXT, `time` TEXT, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `second` INTEGER NOT NULL, `repeat_count` INTEGER NOT NULL, `repeat_type` TEXT, `repeat_text` TEXT, `address_objects` TEXT, `remind_object` TEXT, `operation` INTEGER NOT NULL, `source_module` TEXT, `source_conversation` TEXT, `source_matter` TEXT, `source_employeeId` TEXT, `source_tenantName` TEXT, `extend` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `schedule_remind` (`schedule_id` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `time` INTEGER NOT NULL, `ahead_second` INTEGER NOT NULL, PRIMARY KEY(`schedule_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `repeat_exclusion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schedule_id` INTEGER NOT NULL, `unit` INTEGER NOT NULL, `value` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`id` INTEGER NOT NULL, `name` TEXT, `content` TEXT, `finish` INTEGER NOT NULL, `sid` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `operation` INTEGER NOT NULL, `source_module` TEXT, `source_conversation` TEXT, `source_matter` TEXT, `source_employeeId` TEXT, `source_tenantName` TEXT, `extend` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `note_group` (`id` INTEGER NOT NULL, `name` TEXT, `display_order` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `color` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`id` INTEGER NOT NULL, `ref_id` INTEGER NOT NULL, `name` TEXT, `type` TEXT, `size` INTEGER NOT NULL, `local_path` TEXT, `module` INTEGER NOT NULL, `duration` TEXT, `synced` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `schedule_remind_history` (`history_id` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `send_time` INTEGER NOT NULL, `remind_id` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `ahead_second` INTEGER NOT NULL, PRIMARY KEY(`history_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b6e62e2a46d6722f07a6ed25414bee2')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `schedule`");
        db.execSQL("DROP TABLE IF EXISTS `schedule_remind`");
        db.execSQL("DROP TABLE IF EXISTS `repeat_exclusion`");
        db.execSQL("DROP TABLE IF EXISTS `note`");
        db.execSQL("DROP TABLE IF EXISTS `note_group`");
        db.execSQL("DROP TABLE IF EXISTS `attachment`");
        db.execSQL("DROP TABLE IF EXISTS `schedule_remind_history`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSchedule = new HashMap<String, TableInfo.Column>(39);
        _columnsSchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("is_finish", new TableInfo.Column("is_finish", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("is_system_schedule", new TableInfo.Column("is_system_schedule", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("remind", new TableInfo.Column("remind", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("repeat", new TableInfo.Column("repeat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("urgency_level", new TableInfo.Column("urgency_level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("is_all_day", new TableInfo.Column("is_all_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("delete", new TableInfo.Column("delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("is_specific_time", new TableInfo.Column("is_specific_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("is_every_time", new TableInfo.Column("is_every_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("end_repeat", new TableInfo.Column("end_repeat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("repeat_start_time", new TableInfo.Column("repeat_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("repeat_end_time", new TableInfo.Column("repeat_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("month", new TableInfo.Column("month", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("day", new TableInfo.Column("day", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("week", new TableInfo.Column("week", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("minute", new TableInfo.Column("minute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("second", new TableInfo.Column("second", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("repeat_count", new TableInfo.Column("repeat_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("repeat_type", new TableInfo.Column("repeat_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("repeat_text", new TableInfo.Column("repeat_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("address_objects", new TableInfo.Column("address_objects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("remind_object", new TableInfo.Column("remind_object", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("source_module", new TableInfo.Column("source_module", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("source_conversation", new TableInfo.Column("source_conversation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("source_matter", new TableInfo.Column("source_matter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("source_employeeId", new TableInfo.Column("source_employeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("source_tenantName", new TableInfo.Column("source_tenantName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedule.put("extend", new TableInfo.Column("extend", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSchedule = new TableInfo("schedule", _columnsSchedule, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSchedule = TableInfo.read(db, "schedule");
        if (!_infoSchedule.equals(_existingSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "schedule(com.zalmevel.app.schedulelib.database.entity.ScheduleEntity).\n"
                  + " Expected:\n" + _infoSchedule + "\n"
                  + " Found:\n" + _existingSchedule);
        }
        final HashMap<String, TableInfo.Column> _columnsScheduleRemind = new HashMap<String, TableInfo.Column>(5);
        _columnsScheduleRemind.put("schedule_id", new TableInfo.Column("schedule_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemind.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemind.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemind.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemind.put("ahead_second", new TableInfo.Column("ahead_second", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoScheduleRemind = new TableInfo("schedule_remind", _columnsScheduleRemind, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingScheduleRemind = TableInfo.read(db, "schedule_remind");
        if (!_infoScheduleRemind.equals(_existingScheduleRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "schedule_remind(com.zalmevel.app.schedulelib.database.entity.RemindEntity).\n"
                  + " Expected:\n" + _infoScheduleRemind + "\n"
                  + " Found:\n" + _existingScheduleRemind);
        }
        final HashMap<String, TableInfo.Column> _columnsRepeatExclusion = new HashMap<String, TableInfo.Column>(4);
        _columnsRepeatExclusion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatExclusion.put("schedule_id", new TableInfo.Column("schedule_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatExclusion.put("unit", new TableInfo.Column("unit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatExclusion.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoRepeatExclusion = new TableInfo("repeat_exclusion", _columnsRepeatExclusion, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingRepeatExclusion = TableInfo.read(db, "repeat_exclusion");
        if (!_infoRepeatExclusion.equals(_existingRepeatExclusion)) {
          return new RoomOpenHelper.ValidationResult(false, "repeat_exclusion(com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity).\n"
                  + " Expected:\n" + _infoRepeatExclusion + "\n"
                  + " Found:\n" + _existingRepeatExclusion);
        }
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(15);
        _columnsNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("finish", new TableInfo.Column("finish", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("source_module", new TableInfo.Column("source_module", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("source_conversation", new TableInfo.Column("source_conversation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("source_matter", new TableInfo.Column("source_matter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("source_employeeId", new TableInfo.Column("source_employeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("source_tenantName", new TableInfo.Column("source_tenantName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("extend", new TableInfo.Column("extend", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoNote = new TableInfo("note", _columnsNote, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingNote = TableInfo.read(db, "note");
        if (!_infoNote.equals(_existingNote)) {
          return new RoomOpenHelper.ValidationResult(false, "note(com.zalmevel.app.schedulelib.database.entity.NoteEntity).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        final HashMap<String, TableInfo.Column> _columnsNoteGroup = new HashMap<String, TableInfo.Column>(6);
        _columnsNoteGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteGroup.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteGroup.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteGroup.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteGroup.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoNoteGroup = new TableInfo("note_group", _columnsNoteGroup, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingNoteGroup = TableInfo.read(db, "note_group");
        if (!_infoNoteGroup.equals(_existingNoteGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "note_group(com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity).\n"
                  + " Expected:\n" + _infoNoteGroup + "\n"
                  + " Found:\n" + _existingNoteGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(9);
        _columnsAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("ref_id", new TableInfo.Column("ref_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("module", new TableInfo.Column("module", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAttachment = new TableInfo("attachment", _columnsAttachment, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAttachment = TableInfo.read(db, "attachment");
        if (!_infoAttachment.equals(_existingAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "attachment(com.zalmevel.app.schedulelib.database.entity.AttachmentEntity).\n"
                  + " Expected:\n" + _infoAttachment + "\n"
                  + " Found:\n" + _existingAttachment);
        }
        final HashMap<String, TableInfo.Column> _columnsScheduleRemindHistory = new HashMap<String, TableInfo.Column>(7);
        _columnsScheduleRemindHistory.put("history_id", new TableInfo.Column("history_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemindHistory.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemindHistory.put("send_time", new TableInfo.Column("send_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemindHistory.put("remind_id", new TableInfo.Column("remind_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemindHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemindHistory.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleRemindHistory.put("ahead_second", new TableInfo.Column("ahead_second", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoScheduleRemindHistory = new TableInfo("schedule_remind_history", _columnsScheduleRemindHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingScheduleRemindHistory = TableInfo.read(db, "schedule_remind_history");
        if (!_infoScheduleRemindHistory.equals(_existingScheduleRemindHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "schedule_remind_history(com.zalmevel.app.schedulelib.database.entity.RemindHistoryEntity).\n"
                  + " Expected:\n" + _infoScheduleRemindHistory + "\n"
                  + " Found:\n" + _existingScheduleRemindHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6b6e62e2a46d6722f07a6ed25414bee2", "6b6e62e2a46d6722f07a6ed25414bee2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "schedule","schedule_remind","repeat_exclusion","note","note_group","attachment","schedule_remind_history");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `schedule`");
      _db.execSQL("DELETE FROM `schedule_remind`");
      _db.execSQL("DELETE FROM `repeat_exclusion`");
      _db.execSQL("DELETE FROM `note`");
      _db.execSQL("DELETE FROM `note_group`");
      _db.execSQL("DELETE FROM `attachment`");
      _db.execSQL("DELETE FROM `schedule_remind_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IScheduleDao scheduleDao() {
    if (_iScheduleDao != null) {
      return _iScheduleDao;
    } else {
      synchronized(this) {
        if (_iScheduleDao == null) {
          _iScheduleDao = new IScheduleDao_Impl(this);
        }
        return _iScheduleDao;
      }
    }
  }

  @Override
  public INoteDao noteDao() {
    if (_iNoteDao != null) {
      return _iNoteDao;
    } else {
      synchronized(this) {
        if (_iNoteDao == null) {
          _iNoteDao = new INoteDao_Impl(this);
        }
        return _iNoteDao;
      }
    }
  }

  @Override
  public IAttachmentDao attachmentDao() {
    if (_iAttachmentDao != null) {
      return _iAttachmentDao;
    } else {
      synchronized(this) {
        if (_iAttachmentDao == null) {
          _iAttachmentDao = new IAttachmentDao_Impl(this);
        }
        return _iAttachmentDao;
      }
    }
  }

  @Override
  public IRemindHistoryDao remindHistoryDao() {
    if (_iRemindHistoryDao != null) {
      return _iRemindHistoryDao;
    } else {
      synchronized(this) {
        if (_iRemindHistoryDao == null) {
          _iRemindHistoryDao = new IRemindHistoryDao_Impl(this);
        }
        return _iRemindHistoryDao;
      }
    }
  }
}
