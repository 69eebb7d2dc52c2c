/*
 * Implements the app's Room database: it declares the SQLite schema for eight tables, checks that
 * schema after upgrades, sets up change tracking over the same tables, empties them on request,
 * and hands out one lazily built DAO per DAO type. Room calls createOpenHelper when the database
 * is built. The helper it returns drives the delegate below: it creates tables on a fresh file,
 * checks the stored identity hash on each open, and runs validateMigration after migrations. The
 * table names appear in four places (create, drop, validate, track) and in clearAllTables, and all
 * of these lists must stay in step. The DAO getters share this object as their lock and pass it to
 * each DAO they build.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Each DAO field below stays null until its getter first runs, and is then kept for the life of
 * this database object.
 */
public class IMDatabase_Impl extends IMDatabase {
  /**
   * Volatile, so a thread that reads a non-null value outside the lock also sees a fully
   * constructed DAO; the same holds for the four fields below.
   */
  private volatile MsgTemplateDao _msgTemplateDao;

  private volatile SysTypeDao _sysTypeDao;

  private volatile SessionDao _sessionDao;

  private volatile SysGroupDao _sysGroupDao;

  private volatile RevokedMsgDao _revokedMsgDao;

  /**
   * Builds the open helper Room uses for the database file: a RoomOpenHelper callback wraps the
   * schema delegate and the two hash strings, and the helper factory from the configuration turns
   * that callback into the actual SQLite opener.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 12 is the schema version; RoomOpenHelper hands it to the SQLite opener, which
    // compares it with the file's stored version to choose between creating tables and upgrading.
    // The first hash string is what each open checks against the stored row.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      // Runs on a brand-new file and again after dropAllTables during a destructive reset; IF NOT
      // EXISTS keeps the call harmless for any table that is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every locale column is nullable, so a key may carry text for only some languages; the
        // TEXT key is declared NOT NULL because SQLite otherwise lets a non-integer primary key
        // hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `i18n_template` (`key` TEXT NOT NULL, `ZH_CN` TEXT, `ZH_TW` TEXT, `EN_US` TEXT, `RU_RU` TEXT, `KO_KR` TEXT, `ES_ES` TEXT, `TH_TH` TEXT, `FR_FR` TEXT, `JA_JP` TEXT, `AR_AE` TEXT, `DE_DE` TEXT, `PT_PT` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sys_type` (`type` INTEGER NOT NULL, `i18n` TEXT, `zh_cn` TEXT, `zh_tw` TEXT, `en_us` TEXT, `img_id` TEXT, `url` TEXT, PRIMARY KEY(`type`))");
        // Rows are keyed by uid alone, so cid takes no part in uniqueness.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`cid` TEXT, `uid` TEXT NOT NULL, `name` TEXT, `avatar` TEXT, PRIMARY KEY(`uid`))");
        // These twenty-one columns must match, one for one in name, type and nullability, the
        // entries built for session in validateMigration; a column added here needs the same entry
        // there and a migration that creates it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `session` (`id` TEXT NOT NULL, `session_type` INTEGER NOT NULL, `cid` TEXT, `uid` TEXT, `group_id` TEXT, `group_mask` INTEGER NOT NULL, `entity_id` TEXT, `sys_group_id` INTEGER NOT NULL, `title` TEXT, `sub_title` TEXT, `image_path` TEXT, `top` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, `disturb` INTEGER NOT NULL, `remind_msg_id` TEXT, `remind_type` INTEGER NOT NULL, `draft` TEXT, `draft_reply_target` TEXT, `draft_reply_type` INTEGER NOT NULL, `last_msg_read_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_group` (`id` TEXT NOT NULL, `group_name` TEXT, `type` INTEGER NOT NULL, `member_count` INTEGER NOT NULL, `show_member_name` INTEGER NOT NULL, `disturb` INTEGER NOT NULL, `announce` TEXT, `avatar` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_member_relation` (`id` TEXT NOT NULL, `group_id` TEXT, `cid` TEXT, `uid` TEXT, `role` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sys_group` (`id` INTEGER NOT NULL, `avatar` TEXT, `i18nName` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite hand out ids that never repeat earlier ones, even after
        // deletes; the counter lives in sqlite_sequence, which clearAllTables does not touch, so
        // ids keep rising after a clear.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `revoke_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` TEXT, `content` TEXT, `at_link_array_json` TEXT, `time` INTEGER NOT NULL, `group_id` TEXT, `cid` TEXT, `uid` TEXT)");
        // Room's own bookkeeping table; it is created here but never dropped by dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row uses a fixed id, so INSERT OR REPLACE overwrites the single row instead of
        // adding another; the hash must equal the first one passed to RoomOpenHelper below, or
        // every later open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"05e51e4fd110934acb74aec2e1240e20\")");
      }

      // Drops only the eight entity tables; the master table survives, and createAllTables then
      // rebuilds the tables and rewrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `i18n_template`");
        _db.execSQL("DROP TABLE IF EXISTS `sys_type`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `session`");
        _db.execSQL("DROP TABLE IF EXISTS `im_group`");
        _db.execSQL("DROP TABLE IF EXISTS `group_member_relation`");
        _db.execSQL("DROP TABLE IF EXISTS `sys_group`");
        _db.execSQL("DROP TABLE IF EXISTS `revoke_message`");
      }

      // Runs once the tables exist on a fresh file; forwards to each registered callback in list
      // order and does nothing when none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after the identity check has passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before tracking starts and before callbacks run, so code in those
        // callbacks already sees an open, tracked database.
        mDatabase = _db;
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations upgrade an existing file, and throws rather than let the app run on
      // a schema that differs from the one createAllTables builds. For each table it builds the
      // expected shape, reads the live shape and compares them; the first mismatch throws, so
      // later tables go unchecked in that run.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, thirteen here. Each Column takes a name, SQL
        // type, not-null flag and primary-key position, where 1 marks the sole key column and 0 a
        // column outside the key.
        final HashMap<String, TableInfo.Column> _columnsI18nTemplate = new HashMap<String, TableInfo.Column>(13);
        _columnsI18nTemplate.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsI18nTemplate.put("ZH_CN", new TableInfo.Column("ZH_CN", "TEXT", false, 0));
        _columnsI18nTemplate.put("ZH_TW", new TableInfo.Column("ZH_TW", "TEXT", false, 0));
        _columnsI18nTemplate.put("EN_US", new TableInfo.Column("EN_US", "TEXT", false, 0));
        _columnsI18nTemplate.put("RU_RU", new TableInfo.Column("RU_RU", "TEXT", false, 0));
        _columnsI18nTemplate.put("KO_KR", new TableInfo.Column("KO_KR", "TEXT", false, 0));
        _columnsI18nTemplate.put("ES_ES", new TableInfo.Column("ES_ES", "TEXT", false, 0));
        _columnsI18nTemplate.put("TH_TH", new TableInfo.Column("TH_TH", "TEXT", false, 0));
        _columnsI18nTemplate.put("FR_FR", new TableInfo.Column("FR_FR", "TEXT", false, 0));
        _columnsI18nTemplate.put("JA_JP", new TableInfo.Column("JA_JP", "TEXT", false, 0));
        _columnsI18nTemplate.put("AR_AE", new TableInfo.Column("AR_AE", "TEXT", false, 0));
        _columnsI18nTemplate.put("DE_DE", new TableInfo.Column("DE_DE", "TEXT", false, 0));
        _columnsI18nTemplate.put("PT_PT", new TableInfo.Column("PT_PT", "TEXT", false, 0));
        // Both sets are empty: the expected shape has no foreign keys and no indices for this
        // table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysI18nTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesI18nTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoI18nTemplate = new TableInfo("i18n_template", _columnsI18nTemplate, _foreignKeysI18nTemplate, _indicesI18nTemplate);
        // Reads the table as it exists in the file; a table the migration never created yields no
        // columns and so fails the comparison below.
        final TableInfo _existingI18nTemplate = TableInfo.read(_db, "i18n_template");
        // The message prints both shapes so the differing column can be found; for example, if a
        // migration built ZH_CN as NOT NULL, the live column reads notNull true against the
        // expected false, and this throws.
        if (! _infoI18nTemplate.equals(_existingI18nTemplate)) {
          throw new IllegalStateException("Migration didn't properly handle i18n_template(com.zalmevel.teams.db.MsgTemplateEntity).\n"
                  + " Expected:\n" + _infoI18nTemplate + "\n"
                  + " Found:\n" + _existingI18nTemplate);
        }
        final HashMap<String, TableInfo.Column> _columnsSysType = new HashMap<String, TableInfo.Column>(7);
        _columnsSysType.put("type", new TableInfo.Column("type", "INTEGER", true, 1));
        _columnsSysType.put("i18n", new TableInfo.Column("i18n", "TEXT", false, 0));
        _columnsSysType.put("zh_cn", new TableInfo.Column("zh_cn", "TEXT", false, 0));
        _columnsSysType.put("zh_tw", new TableInfo.Column("zh_tw", "TEXT", false, 0));
        _columnsSysType.put("en_us", new TableInfo.Column("en_us", "TEXT", false, 0));
        _columnsSysType.put("img_id", new TableInfo.Column("img_id", "TEXT", false, 0));
        _columnsSysType.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSysType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSysType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSysType = new TableInfo("sys_type", _columnsSysType, _foreignKeysSysType, _indicesSysType);
        final TableInfo _existingSysType = TableInfo.read(_db, "sys_type");
        if (! _infoSysType.equals(_existingSysType)) {
          throw new IllegalStateException("Migration didn't properly handle sys_type(com.zalmevel.teams.db.SysTypeEntity).\n"
                  + " Expected:\n" + _infoSysType + "\n"
                  + " Found:\n" + _existingSysType);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(4);
        _columnsUser.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsUser.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.zalmevel.teams.db.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Twenty-one entries, matching the CREATE statement; a migration that added `top` as a
        // nullable INTEGER would read notNull false against the true expected here and fail.
        final HashMap<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(21);
        _columnsSession.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSession.put("session_type", new TableInfo.Column("session_type", "INTEGER", true, 0));
        _columnsSession.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsSession.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsSession.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsSession.put("group_mask", new TableInfo.Column("group_mask", "INTEGER", true, 0));
        _columnsSession.put("entity_id", new TableInfo.Column("entity_id", "TEXT", false, 0));
        _columnsSession.put("sys_group_id", new TableInfo.Column("sys_group_id", "INTEGER", true, 0));
        _columnsSession.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSession.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0));
        _columnsSession.put("image_path", new TableInfo.Column("image_path", "TEXT", false, 0));
        _columnsSession.put("top", new TableInfo.Column("top", "INTEGER", true, 0));
        _columnsSession.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsSession.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0));
        _columnsSession.put("disturb", new TableInfo.Column("disturb", "INTEGER", true, 0));
        _columnsSession.put("remind_msg_id", new TableInfo.Column("remind_msg_id", "TEXT", false, 0));
        _columnsSession.put("remind_type", new TableInfo.Column("remind_type", "INTEGER", true, 0));
        _columnsSession.put("draft", new TableInfo.Column("draft", "TEXT", false, 0));
        _columnsSession.put("draft_reply_target", new TableInfo.Column("draft_reply_target", "TEXT", false, 0));
        _columnsSession.put("draft_reply_type", new TableInfo.Column("draft_reply_type", "INTEGER", true, 0));
        _columnsSession.put("last_msg_read_status", new TableInfo.Column("last_msg_read_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSession = new TableInfo("session", _columnsSession, _foreignKeysSession, _indicesSession);
        final TableInfo _existingSession = TableInfo.read(_db, "session");
        if (! _infoSession.equals(_existingSession)) {
          throw new IllegalStateException("Migration didn't properly handle session(com.zalmevel.teams.db.SessionEntity).\n"
                  + " Expected:\n" + _infoSession + "\n"
                  + " Found:\n" + _existingSession);
        }
        final HashMap<String, TableInfo.Column> _columnsImGroup = new HashMap<String, TableInfo.Column>(8);
        _columnsImGroup.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsImGroup.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0));
        _columnsImGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsImGroup.put("member_count", new TableInfo.Column("member_count", "INTEGER", true, 0));
        _columnsImGroup.put("show_member_name", new TableInfo.Column("show_member_name", "INTEGER", true, 0));
        _columnsImGroup.put("disturb", new TableInfo.Column("disturb", "INTEGER", true, 0));
        _columnsImGroup.put("announce", new TableInfo.Column("announce", "TEXT", false, 0));
        _columnsImGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImGroup = new TableInfo("im_group", _columnsImGroup, _foreignKeysImGroup, _indicesImGroup);
        final TableInfo _existingImGroup = TableInfo.read(_db, "im_group");
        if (! _infoImGroup.equals(_existingImGroup)) {
          throw new IllegalStateException("Migration didn't properly handle im_group(com.zalmevel.teams.db.GroupEntity).\n"
                  + " Expected:\n" + _infoImGroup + "\n"
                  + " Found:\n" + _existingImGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsGroupMemberRelation = new HashMap<String, TableInfo.Column>(5);
        _columnsGroupMemberRelation.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGroupMemberRelation.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsGroupMemberRelation.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsGroupMemberRelation.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsGroupMemberRelation.put("role", new TableInfo.Column("role", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMemberRelation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberRelation = new TableInfo("group_member_relation", _columnsGroupMemberRelation, _foreignKeysGroupMemberRelation, _indicesGroupMemberRelation);
        final TableInfo _existingGroupMemberRelation = TableInfo.read(_db, "group_member_relation");
        if (! _infoGroupMemberRelation.equals(_existingGroupMemberRelation)) {
          throw new IllegalStateException("Migration didn't properly handle group_member_relation(com.zalmevel.teams.db.GroupMemberRelation).\n"
                  + " Expected:\n" + _infoGroupMemberRelation + "\n"
                  + " Found:\n" + _existingGroupMemberRelation);
        }
        // Column names are compared by these exact keys, so the camel-case i18nName must be kept;
        // a migration that wrote i18n_name would not match.
        final HashMap<String, TableInfo.Column> _columnsSysGroup = new HashMap<String, TableInfo.Column>(4);
        _columnsSysGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSysGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsSysGroup.put("i18nName", new TableInfo.Column("i18nName", "TEXT", false, 0));
        _columnsSysGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSysGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSysGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSysGroup = new TableInfo("sys_group", _columnsSysGroup, _foreignKeysSysGroup, _indicesSysGroup);
        final TableInfo _existingSysGroup = TableInfo.read(_db, "sys_group");
        if (! _infoSysGroup.equals(_existingSysGroup)) {
          throw new IllegalStateException("Migration didn't properly handle sys_group(com.zalmevel.teams.db.SysGroupEntity).\n"
                  + " Expected:\n" + _infoSysGroup + "\n"
                  + " Found:\n" + _existingSysGroup);
        }
        // id is listed as INTEGER with key position 1; the Column entries hold only name, type,
        // nullability and key position, so AUTOINCREMENT is not part of what is compared.
        final HashMap<String, TableInfo.Column> _columnsRevokeMessage = new HashMap<String, TableInfo.Column>(8);
        _columnsRevokeMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRevokeMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0));
        _columnsRevokeMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsRevokeMessage.put("at_link_array_json", new TableInfo.Column("at_link_array_json", "TEXT", false, 0));
        _columnsRevokeMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsRevokeMessage.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsRevokeMessage.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsRevokeMessage.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRevokeMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRevokeMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRevokeMessage = new TableInfo("revoke_message", _columnsRevokeMessage, _foreignKeysRevokeMessage, _indicesRevokeMessage);
        final TableInfo _existingRevokeMessage = TableInfo.read(_db, "revoke_message");
        if (! _infoRevokeMessage.equals(_existingRevokeMessage)) {
          throw new IllegalStateException("Migration didn't properly handle revoke_message(com.zalmevel.teams.db.RevokedMessageEntity).\n"
                  + " Expected:\n" + _infoRevokeMessage + "\n"
                  + " Found:\n" + _existingRevokeMessage);
        }
      }
    }, "05e51e4fd110934acb74aec2e1240e20", "d8ca3af3e4215826056e03f50c84219f");
    // The file name comes from the configuration; a null name gives an in-memory database under
    // the SQLite open-helper contract.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite opener wraps the callback built
    // above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Observers subscribe by table name, so these eight names must match the tables created above; a
   * table left out here would never report changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "i18n_template","sys_type","user","session","im_group","group_member_relation","sys_group","revoke_message");
  }

  /**
   * Empties all eight tables in one transaction, then shrinks the file. If any DELETE throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back every delete. The finally
   * block still checkpoints and may vacuum, and the exception then propagates.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the caller already holds a transaction on this connection, these deletes join it and
      // commit only when that outer transaction commits.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `i18n_template`");
      _db.execSQL("DELETE FROM `sys_type`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `session`");
      _db.execSQL("DELETE FROM `im_group`");
      _db.execSQL("DELETE FROM `group_member_relation`");
      _db.execSQL("DELETE FROM `sys_group`");
      _db.execSQL("DELETE FROM `revoke_message`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction has to come first, because SQLite refuses VACUUM inside a
      // transaction.
      super.endTransaction();
      // A full checkpoint copies write-ahead-log pages back into the main file; the cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Skipped while an outer transaction is still open, as in the nested case above; the freed
      // pages then stay in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the unlocked read serves the common case, and the second null
   * check inside the lock stops two threads that both saw null from each building an instance. All
   * five getters lock on this same object, so building one briefly blocks the others.
   */
  @Override
  public MsgTemplateDao msgTemplateDao() {
    if (_msgTemplateDao != null) {
      return _msgTemplateDao;
    } else {
      synchronized(this) {
        if(_msgTemplateDao == null) {
          _msgTemplateDao = new MsgTemplateDao_Impl(this);
        }
        return _msgTemplateDao;
      }
    }
  }

  /**
   * Same pattern as msgTemplateDao: one instance per database object, built on first call and
   * returned unchanged afterwards.
   */
  @Override
  public SysTypeDao sysTypeDao() {
    if (_sysTypeDao != null) {
      return _sysTypeDao;
    } else {
      synchronized(this) {
        if(_sysTypeDao == null) {
          _sysTypeDao = new SysTypeDao_Impl(this);
        }
        return _sysTypeDao;
      }
    }
  }

  /**
   * The session DAO is built the same way, taking this database object as its only constructor
   * argument.
   */
  @Override
  public SessionDao sessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  /**
   * Like the getters above, the returned instance is shared by every caller on every thread.
   */
  @Override
  public SysGroupDao sysGroupDao() {
    if (_sysGroupDao != null) {
      return _sysGroupDao;
    } else {
      synchronized(this) {
        if(_sysGroupDao == null) {
          _sysGroupDao = new SysGroupDao_Impl(this);
        }
        return _sysGroupDao;
      }
    }
  }

  /**
   * Last of the five getters; once its field is set, calls return without taking the lock.
   */
  @Override
  public RevokedMsgDao revokedMsgDao() {
    if (_revokedMsgDao != null) {
      return _revokedMsgDao;
    } else {
      synchronized(this) {
        if(_revokedMsgDao == null) {
          _revokedMsgDao = new RevokedMsgDao_Impl(this);
        }
        return _revokedMsgDao;
      }
    }
  }
}
