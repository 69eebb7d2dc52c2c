/*
 * Creates, versions and hands out the SQLite database for the logged-in user, with one file per
 * login id read from SharedPreferencesUtil. Callers go through getInstance, which keeps one shared
 * helper under the class lock and builds a new one when the stored login id no longer matches the
 * id that helper was built with. close drops the shared helper and builds a fresh one on every
 * call. The helper opens no file itself: the first getReadableDatabase or getWritableDatabase call
 * opens it and, inside one transaction, runs onCreate for a new file, onUpgrade for a file below
 * version 9, or onDowngrade for one above it. onCreate writes the full current schema, while
 * onUpgrade adds only what each older version lacks, and addColumn lets a step pass over a column
 * that is already there.
 */
package com.zalmevel.teams.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.orhanobut.logger.Logger;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Instances are built only through the private constructor, so every helper in use comes from
 * getInstance or close. Each one is bound to the login id that was current when it was built. A
 * change of user is handled by building another helper, not by changing this one.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Log tag for the constructor's message: the class's simple name, "DBOpenHelper".
	 */
	private static final String TAG = DBOpenHelper.class.getSimpleName();

	/**
	 * The shared helper. It is volatile because getInstance reads it without holding the lock. A
	 * write made under the lock in getInstance or close is then seen by an unlocked reader
	 * together with the fully constructed object, never as a partly built helper. It stays null
	 * until the first getInstance or close call.
	 */
	private static volatile DBOpenHelper dbHelper = null;

	private String DB_NAME; // 数据库的名称

	/**
	 * Context given at construction. onCreate passes it to SharedPreferencesUtil, and
	 * isNeedReSetup uses it to read the current login id again on each check.
	 */
	private Context mContext;

	/**
	 * Login id captured once in the constructor, the same id that went into the file name.
	 * isNeedReSetup compares it with the id stored now. It is never reassigned, so a helper stays
	 * tied to its own file.
	 */
	protected String lastLoginUserId;

	/**
	 * Reads the login id from preferences and passes the derived file name and version 9 to
	 * SQLiteOpenHelper, which records them but opens no file here. The name given to super,
	 * DB_NAME and lastLoginUserId each come from a separate read of the stored id. They agree as
	 * long as that id does not change while the constructor runs.
	 */
	private DBOpenHelper(Context context) {
		// The file name includes the login user id, so each user gets a separate database file.
		// For example, user "1001" opens "eteams_2019_1001.db" and user "1002" opens
		// "eteams_2019_1002.db". The 9 is the schema version that drives onCreate, onUpgrade and
		// onDowngrade.
		super(context, String.format("eteams_2019_%s.db",
						SharedPreferencesUtil.getLoginUserId(context)), null,
				9);
		// Same format and id as the name given to super. It is private and, in this class, read
		// only by the log line below.
		DB_NAME = String.format("eteams_2019_%s.db",
				SharedPreferencesUtil.getLoginUserId(context));
		mContext = context;
		// Saved for isNeedReSetup. A later login as another user makes that check return true, and
		// that is what makes getInstance replace this helper.
		lastLoginUserId = SharedPreferencesUtil.getLoginUserId(context);
		// Logs the file name at warning level each time a helper is built, so the log shows every
		// switch between per-user files.
		LogUtil.w(TAG, DB_NAME);
	}

	/**
	 * 创建单例模式，使用同一个数据库连接；登录用户变化时重新创建
	 */
	public static DBOpenHelper getInstance(Context mContext) {
		// Reads the volatile field once into a local. The fast path below then tests and returns
		// the same object, even if another thread replaces the field in between.
		DBOpenHelper helper = dbHelper;
		// Fast path without the lock: a helper that exists and still matches the stored login id
		// is returned directly. Only a missing or outdated helper leads into the locked block.
		if (helper == null || helper.isNeedReSetup()) {
			synchronized (DBOpenHelper.class) {
				// Checked again under the lock because another thread may have built the
				// replacement between the unlocked check and entering this block. Without this
				// re-check, two threads that saw the same outdated helper would each build a new
				// one. isNeedReSetup reads the stored id again here, so a login change made
				// meanwhile is also seen.
				if (dbHelper == null || dbHelper.isNeedReSetup()) {
					// Example: the shared helper was built for id 1001 and the stored id is now
					// 1002. This line builds a helper for the 1002 file, and every later call
					// returns that one until the id changes again.
					dbHelper = new DBOpenHelper(mContext);
				}
				// Read under the lock, so the value returned is the helper this thread or another
				// one just published, not the stale local read above.
				helper = dbHelper;
			}
		}

		// Never null: either the fast path saw a matching helper or the locked block ensured one.
		return helper;
	}
	/**
	 * 丢弃当前单例并重新创建数据库连接
	 */
	public static synchronized DBOpenHelper close(Context mContext) {
		// Clears the shared helper while holding the class lock, since the method is static
		// synchronized. The nested synchronized block below takes the same lock again, which Java
		// allows for the thread that already owns it.
		dbHelper=null;
		// The field was cleared just above under the same lock, and both methods write it only
		// under that lock. So this test and the inner one always pass, and a new helper is built
		// on every call, even when the login id has not changed.
		if (dbHelper == null) {
			synchronized (DBOpenHelper.class) {
				if (dbHelper == null) {
					// The new helper reads the login id at this moment. If id 1001 is still
					// stored, it points at the same file as the helper it replaces; if a new id is
					// stored, it points at that user's file.
					dbHelper = new DBOpenHelper(mContext);
				}
			}
		}

		// Returns the helper just built. A getInstance call that was waiting for the class lock
		// meanwhile finds this same helper afterwards, as long as the stored id has not changed.
		return dbHelper;
	}

	/**
	 * 登录用户变化时，判断是否需要重新创建
	 */
	protected boolean isNeedReSetup() {
		// Reads the stored login id anew on each call and reports true when it differs from the id
		// captured at construction. The comparison is exact and case-sensitive. If the stored id
		// is now null, equals returns false and a rebuild is reported. Example: built with 1001,
		// stored id now 1002, result true.
		return !lastLoginUserId.equals(SharedPreferencesUtil
				.getLoginUserId(mContext));
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no version yet, then records version 9
	 * without calling onUpgrade. So every column added by an upgrade step must also appear in the
	 * definitions below.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs before any table is created and resets that saved value to 0 each time a new file
		// is made, for instance on the first open for a newly logged-in user. If a later CREATE
		// throws, SQLiteOpenHelper rolls back its transaction and records no version. This
		// preference write is not part of that transaction and stays.
		SharedPreferencesUtil.saveUserListLastUpdateTs(mContext, 0);
		// 任务
		String sql = "CREATE TABLE IF NOT EXISTS TASK ( " + "'ID'                         NUMBER(20) PRIMARY KEY  NOT NULL , "
				+ "'CONTENT'                    VARCHAR(8000), "
				+ "'FINISH_TIME'                DATETIME, "
				+ "'STATUS'                     VARCHAR(20), "
				+ "'DUE_DATE'                   DATETIME, "
				+ "'PRIORITY'                   VARCHAR(20), "
				+ "'NEXT_ACTION'                VARCHAR(8000), "
				+ "'CREATE_TIME'                DATETIME, "
				+ "'NAME'                       VARCHAR(500), "
				+ "'DELETED'                    INTEGER, "
				+ "'FINISHED'                   INTEGER, "
				+ "'UNREAD'                     INT DEFAULT 0, "
				+ "'WATCHED'                     INT DEFAULT 0, "
				+ "'NEW_COMMENT'                INT DEFAULT 0, "
				+ "'COMMENTCOUNT'               INT DEFAULT 0, "
				+ "'PERMISSION'                 INT DEFAULT 0, "
				+ "'ORDER_TIME'                 DATETIME, "
				+ "'CREATOR'                    VARCHAR(20), "
				+ "'TRANSMIT'                   VARCHAR(20), "
				+ "'LAST_UPDATE'                DATETIME, "
				+ "'LAST_COMMENT'               DATETIME, "
				+ "'BEGIN_TIME'                 DATETIME, "
				+ "'MODULE'                     VARCHAR2(20), "
				+ "'DATE_GROUP'                 VARCHAR2(20), "
				+ "'MANAGER'                    NUMBER(20), "
				+ "'PARENTID'                   NUMBER(20), "
				+ "'PROGRESS'                   NUMBER(20), "
				+ "'TAILNUM'                    NUMBER(20), "
				+ "'SERNUM'                     VARCHAR(8000), "
				+ "'VOICENAME'                  TEXT, "
				+ "'LOCK_STATUS'                INT DEFAULT 0, "
				+ "'LOCKABLE'                   INT DEFAULT 0"
				+ ")";
		// Column names are written in single quotes; SQLite accepts a quoted string where a column
		// name is expected and uses it as the name. The sizes in VARCHAR(8000) or NUMBER(20) are
		// not enforced. SQLite picks each column's affinity from its type name: VARCHAR and
		// VARCHAR2 give TEXT, INT and INTEGER give INTEGER, and NUMBER, DATE and DATETIME give
		// NUMERIC.
		db.execSQL(sql);

		//组织员工
		sql = "CREATE TABLE IF NOT EXISTS EMPLOYEE ( "
				+ "'ID'                         NUMBER(20) PRIMARY KEY  NOT NULL, "
				+ "'ACCOUNT'                    VARCHAR(128), "
				+ "'PASSWORD'                   VARCHAR(64), "
				+ "'JOB_NUM'                     VARCHAR(255), "
				+ "'USERNAME'                   VARCHAR(32), "
				+ "'PINYIN'                     VARCHAR(128), "
				+ "'LOGOGRAM'                   VARCHAR(128), "
				+ "'EMAIL'                      VARCHAR(128), "
				+ "'MOBILE'                     VARCHAR(15), "
				+ "'TELEPHONE'                  VARCHAR(15), "
				+ "'SEX'                        VARCHAR(6), "
				+ "'STATUS'                     VARCHAR(15), "
				+ "'AVATAR'                     VARCHAR(20), "
				+ "'GRADE'                      VARCHAR(20), "
				+ "'DEPARTMENT'                 VARCHAR(20), "
				+ "'PART_TIME_DEPARTMENT'       VARCHAR, "
				+ "'POSITION'                   VARCHAR(20), "
				+ "'OTHER_POSITION'             VARCHAR, "
				+ "'RANK'                       VARCHAR(10), "
				+ "'SUPERIOR'                   VARCHAR(20), "
				+ "'LAST_LOGIN_TIME'            DATETIME, "
				+ "'LOGIN_COUNT'                INT DEFAULT 0, "
				+ "'COMMENT_ME_COUNT'           INT DEFAULT 0, "
				+ "'MY_COMMENT_COUNT'           INT DEFAULT 0, "
				+ "'FOLLOW_COUNT'               INT DEFAULT 0, "
				+ "'BLOG_COUNT'                 INT DEFAULT 0, "
				+ "'FAV_COUNT'                  INT DEFAULT 0, "
				+ "'SALECHANCE_COUNT'           INT DEFAULT 0, "
				+ "'REPORT_COUNT'               INT DEFAULT 0, "
				+ "'CONTRACT_COUNT'             INT DEFAULT 0, "
				+ "'PRODUCTION_COUNT'           INT DEFAULT 0, "
				+ "'DOCUMENT_COUNT'             INT DEFAULT 0, "
				+ "'MAINLINE_COUNT'             INT DEFAULT 0, "
				+ "'SUBORDINATE_COUNT'          INT DEFAULT 0, "
				+ "'TASK_COUNT'                 INT DEFAULT 0, "
				+ "'CUSTOMER_COUNT'             INT DEFAULT 0, "
				+ "'FANS_COUNT'                 INT DEFAULT 0, "
				+ "'FLOW_COUNT'                 INT DEFAULT 0, "
				+ "'COMPETITOR_COUNT'           INT DEFAULT 0, "
				+ "'CLUE_COUNT'                 INT DEFAULT 0, "
				+ "'RELATION'                   VARCHAR2(20), "
				+ "'OTHERSUPERIOR'              TEXT, "
				+ "'ASSISTANTID'                TEXT, "
				+ "'SAMEROLE_IDS'               TEXT, "
				+ "'ACTIVE_DATE'                DATETIME, "
				+ "'ISADMIN'                    INT DEFAULT 0, "
				+ "'INVISIBLE'                  INT DEFAULT 0"
				+ ")";
		// ID has type NUMBER(20), not exactly INTEGER, so it does not become an alias for the
		// rowid; SQLite keeps it in a separate unique index. Inserting a row whose ID is already
		// present fails with a constraint error unless the insert uses a replace or ignore
		// conflict rule. The *_COUNT columns default to 0, so a row inserted with only ID and a
		// few fields reads 0 in each of them, not NULL.
		db.execSQL(sql);

		//组织部门
		sql = "CREATE TABLE IF NOT EXISTS DEPARTMENT("
				+ " 'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL, "
				+ "'NAME'                        TEXT, "
				+ "'PARENTID'                    NUMBER(24,0), "
				+ "'CODE'                        VARCHAR(500), "
				+ "'DESCRIPTION'                 VARCHAR(2000), "
				+ "'DISPORDER'                   INTEGER, "
				+ "'ATTACHMENT'                  INT DEFAULT 0, "
				+ "'RANK'                        INT DEFAULT 0, "
				+ "'INVISIBLE'                   INT DEFAULT 0"
				+ ")";
		// NUMERIC affinity on the NUMBER(24,0) columns turns text such as '42' into the integer 42
		// on insert, so numeric lookups match it. No table in this schema declares a foreign key,
		// so nothing at the database level ties PARENTID to any ID.
		db.execSQL(sql);

		// 标签
		sql = "CREATE TABLE IF NOT EXISTS TAG ( "
				+ "'ID'                         NUMBER(20) PRIMARY KEY NOT NULL, "
				+ "'NAME'                       VARCHAR(64) NOT NULL, "
				+ "'CREATE_TIME'                DATETIME, "
				+ "'IN_DRAFT'                   INT DEFAULT 0, "
				+ "'QUOTENUM'                   INT DEFAULT 0, "
				+ "'TYPE'                       INT DEFAULT 0, "
				+ "'PRIVACY'                    INT DEFAULT 0" + ")";
		// NAME is the only NOT NULL column besides ID, so an insert without a name fails. The INT
		// DEFAULT 0 columns read 0 when left out.
		db.execSQL(sql);

		// 标签关联
		sql = "CREATE TABLE IF NOT EXISTS TAG_LINK ( "
				+ "'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'TAG'                        NUMBER(20), "
				+ "'TARGET_ID'                  NUMBER(20), "
				+ "'TARGET_NAME'                VARCHAR(500), "
				+ "'MODULE'                     VARCHAR(64)" + ")";
		// 'ID' INTEGER PRIMARY KEY AUTOINCREMENT makes the id the rowid itself. An insert that
		// leaves the id out gets one larger than any id used before in this table, and ids of
		// deleted rows are not handed out again. SQLite keeps that counter in its sqlite_sequence
		// table.
		db.execSQL(sql);

		// 主线
		sql = "CREATE TABLE IF NOT EXISTS MAINLINE ( "
				+ "'ID'                         NUMBER(24) PRIMARY KEY NOT NULL, "
				+ "'NAME'                       VARCHAR2(64) NOT NULL, "
				+ "'CREATOR'                    NUMBER(24), "
				+ "'CREATETIME'                 DATETIME, "
				+ "'UPDATETIME'                 DATETIME, "
				+ "'FINISHTIME'                 DATETIME, "
				+ "'STATUS'                     VARCHAR(15), "
				+ "'TASKNUM'                    VARCHAR(32), "
				+ "'OPENTASKNUM'                VARCHAR(32), "
				+ "'CLOSETASKNUM'               VARCHAR(255), "
				+ "'MAINLINESTATUS'             VARCHAR(10), "
				+ "'REMARKINFO'                 VARCHAR(511), "
				+ "'UNREAD'                     INT DEFAULT 0, "
				+ "'LOCKED'                     INT DEFAULT 0, "
				+ "'LOCKABLE'                   INT DEFAULT 0, "
				+ "'MANAGER'                    NUMBER(20), "
				+ "'CONTENT'                    VARCHAR(8000), "
				+ "'PERMISSION'                 INT DEFAULT 0, "
				+ "'IN_DRAFT'                   INT DEFAULT 0, "
				+ "'ORDER_TIME'                 DATETIME, "
				+ "'AVATAR'                     VARCHAR(20), "
				+ "'ICON'                       VARCHAR(2000), "
				+ "'START_TIME'                 DATETIME, "
				+ "'END_TIME'                   DATETIME, "
				+ "'TASKCOUNT'                  INTEGER, "
				+ "'FINISHEDCOUNT'              INTEGER, "
				+ "'TENANT_KEY'                 VARCHAR(10)" + ")";
		// Like TAG, NAME is NOT NULL here. TASKNUM, OPENTASKNUM and CLOSETASKNUM are VARCHAR, so
		// they have TEXT affinity and compare as strings: '10' sorts before '9' in an ORDER BY.
		// TASKCOUNT and FINISHEDCOUNT are INTEGER and would sort 9 before 10.
		db.execSQL(sql);

		// 主线关联
		sql = "CREATE TABLE IF NOT EXISTS MAINLINE_LINK ( "
				+ "'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'MAINLINE'                   NUMBER(20), "
				+ "'TARGET_ID'                  NUMBER(20), "
				+ "'TARGET_NAME'                VARCHAR(500), "
				+ "'STAGESID'                   NUMBER(24,0), "
				+ "'MODULE'                     VARCHAR(64)" + ")";
		// The key is an autoincrement id, so the same MAINLINE and TARGET_ID pair can be stored
		// more than once; nothing in the schema makes that pair unique.
		db.execSQL(sql);

		// 评论
		sql = "CREATE TABLE IF NOT EXISTS COMMENT ( "
				+ "'ID'                         NUMBER(24,0) PRIMARY KEY NOT NULL, "
				+ "'TARGET_ID'                  NUMBER(24,0), "
				+ "'TARGET_TITLE'               VARCHAR2(500), "
				+ "'READ_TIME'                  DATETIME, "
				+ "'COMMENTOR'                  NUMBER(24,0), "
				+ "'PARENT'                     NUMBER(24,0), "
				+ "'CONTENT'                    NUMBER(24,0), "
				+ "'MODULE'                     VARCHAR2(500), "
				+ "'CTEATE_UPDATE'              DATETIME, "
				+ "'ATTACHMENT'                 TEXT, "
				+ "'UNREAD'                     INT DEFAULT 0, "
				+ "'LATITUDE'                   DOUBLE, "
				+ "'LONGITUDE'                  DOUBLE, "
				+ "'LOCATIONSTR'                VARCHAR2(500), "
				+ "'ATUSERIDS'                  VARCHAR2(500), "
				+ "'ATUSERIDSINDEX'             VARCHAR2(500), "
				+ "'VISITTYPE'                  VARCHAR2(500), "
				+ "'SUBTATGETID'                NUMBER(24,0), "
				+ "'CLIENT'                     VARCHAR2(50), "
				+ "'TENANT_KEY'                 VARCHAR2(10), "
				+ "'STEP_NAME'                  VARCHAR2(50)" + ")";
		// LATITUDE and LONGITUDE are DOUBLE, which gives REAL affinity, so an integer 30 written
		// there is stored as 30.0. UNREAD defaults to 0, while the other columns read NULL when
		// left out.
		db.execSQL(sql);

		//语音指令表
		sql = "CREATE TABLE IF NOT EXISTS VOICECMD ( "
				+ "'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'NAME'                       TEXT, "
				+ "'CMDID'                      INTEGER" + ")";
		// Pairs each NAME with a CMDID under an autoincrement rowid. CMDID carries no unique
		// constraint, so one CMDID can appear under several names.
		db.execSQL(sql);

		// 关注
		sql = "CREATE TABLE IF NOT EXISTS WATCH ( "
				+ "'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'TARGET_ID'                  NUMBER(24,0), "
				+ "'BLOG'                       NUMBER(24,0), "
				+ "'USER'                       NUMBER(24,0), "
				+ "'ADD_TIME'                   DATETIME, "
				+ "'READ_TIME'                  DATETIME, "
				+ "'TENANT_KEY'                 VARCHAR2(10), "
				+ "'RELATION'                   VARCHAR2(20), "
				+ "'TYPE'                       VARCHAR2(20)" + ")";
		// The key is again an autoincrement rowid, so nothing in the schema stops the same
		// TARGET_ID and USER from being stored twice.
		db.execSQL(sql);

		// 消息
		sql = "CREATE TABLE IF NOT EXISTS CHAT_MESSAGE ( "
				+ "'ID'                         INTEGER PRIMARY KEY, "
				+ "'SENDER'                     NUMBER(24,0), "
				+ "'RECEIVER'                   NUMBER(24,0), "
				+ "'MESSAGE'                    VARCHAR2(4000), "
				+ "'POST_TIME'                  DATETIME(24,0), "
				+ "'RECEIVE_TIME'               DATETIME, "
				+ "'TENANT_KEY'                 VARCHAR2(10), "
				+ "'STATUS'                     VARCHAR(15), "
				+ "'IS_CHANNEL'                 INTEGER, "
				+ "'IMAGE'                      TEXT, "
				+ "'VOICE'                      TEXT, "
				+ "'ATTACHMENT'                 TEXT, "
				+ "'MODULE'                     VARCHAR2(20), "
				+ "'LINK'                       VARCHAR2(20), "
				+ "'TYPE'                       VARCHAR2(20), "
				+ "'REFID'                      VARCHAR2(20), "
				+ "'REFNAME'                    VARCHAR2(20), "
				+ "'REFMODULE'                  VARCHAR2(20), "
				+ "'REFMODULENAME'              VARCHAR2(20), "
				+ "'PARAMMESSAGE'               TEXT, "
				+ "'REFURL'                     VARCHAR2(500), "
				+ "'REFIMG'                     VARCHAR2(500)" + ")";
		// 'ID' INTEGER PRIMARY KEY without AUTOINCREMENT is still the rowid. An insert that leaves
		// ID out gets one more than the largest ID present, so after the highest row is deleted
		// its ID can be given out again, unlike in the AUTOINCREMENT tables. POST_TIME's
		// DATETIME(24,0) is read as the type name DATETIME, with NUMERIC affinity; the numbers in
		// parentheses are ignored.
		db.execSQL(sql);

		//语音动作表
		sql = "CREATE TABLE IF NOT EXISTS VOICEACTION ( "
				+ "'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'NAME'                       TEXT, "
				+ "'ACTIONID'                   INTEGER" + ")";
		// Same layout as VOICECMD, with ACTIONID in place of CMDID and the same absence of
		// uniqueness on it.
		db.execSQL(sql);

		//讨论组表
		sql = "CREATE TABLE IF NOT EXISTS CHANNEL( "
				+ "'ID'                         TEXT PRIMARY KEY, "
				+ "'CREATOR'                    TEXT, "
				+ "'CREATE_TIME'                DATETIME, "
				+ "'NAME'                       TEXT, "
				+ "'USERNUM'                    INTEGER, "
				+ "'ENABLE'                     INT DEFAULT 0" + ")";
		// ID is a TEXT primary key, so ids compare as strings: '7' and '07' are two different
		// rows. ENABLE defaults to 0.
		db.execSQL(sql);

		//人员讨论组关联表
		sql = "CREATE TABLE IF NOT EXISTS USER_CHANNEL( "
				+ "'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'USER'                       TEXT, "
				+ "'CHANNEL'                    TEXT" + ")";
		// USER and CHANNEL are TEXT, matching CHANNEL's TEXT key. A number bound here is stored as
		// text, so 5 becomes '5' and still equals a CHANNEL ID of '5'.
		db.execSQL(sql);

		//最近网聊
		sql = "CREATE TABLE IF NOT EXISTS RECENTCHATS( "
				+ "'ID'                         TEXT PRIMARY KEY, "
				+ "'USER'                       TEXT, " //--cur user
				+ "'CHATTING'                   TEXT, " //--chat id
				+ "'NAME'                       TEXT, " //--chat name
				+ "'UNREADNUM'                  INT DEFAULT 0, " //--unreadnum
				+ "'IS_CHANNEL'                 INT DEFAULT 0, " //--ischannel
				+ "'LAST_MESSAGE'               TEXT, " //--last message
				+ "'LAST_TIME'                  DATETIME, " //--message time
				+ "'ISATME'                     INT DEFAULT 0" + ")";
		// ID is a TEXT primary key, so writing a row whose ID already exists fails unless the
		// insert uses a replace conflict rule. UNREADNUM, IS_CHANNEL and ISATME start at 0.
		db.execSQL(sql);

		// 缓存表
		sql = "CREATE TABLE IF NOT EXISTS API_REQUEST( "
				+ "'ID'                         TEXT PRIMARY KEY, "
				+ "'OBJ_ID'                     NUMBER(24), "
				+ "'NAME'                       TEXT, "
				+ "'URL'                        TEXT, "
				+ "'TYPE'                       TEXT, "
				+ "'PARAM'                      TEXT, "
				+ "'MODULE'                     TEXT, "
				+ "'ACTION'                     TEXT, "
				+ "'IN_DRAFT'                   INT DEFAULT 0, "
				+ "'TIME'                       TEXT" + ")";

		// TIME is TEXT, so time values compare as strings; they sort in time order only when every
		// value uses the same fixed-width layout. IN_DRAFT defaults to 0.
		db.execSQL(sql);

		// 附件
		sql = "CREATE TABLE IF NOT EXISTS ATTACHMENT( "
				+ "'ID'                         TEXT PRIMARY KEY, "
				+ "'URL'                        TEXT, " + "'NAME'                       TEXT, "
				+ "'TYPE'                       TEXT, " + "'SIZE'                       TEXT, "
				+ "'REFID'                      TEXT, " + "'IMAGE'                      TEXT, "
				+ "'BIG'                        TEXT, " + "'SMALL'                      TEXT, "
				+ "'TENANT_KEY'                 VARCHAR2(10), "
				+ "'UPLOADTIME'                 TEXT, "
				+ "'VOICEDURATION'         INT DEFAULT 0 " //语音附件时长
				+ ")";
		// Every column except TENANT_KEY and VOICEDURATION is TEXT, including SIZE, so sizes sort
		// as strings: '900' sorts after '1000'. VOICEDURATION reads 0 for rows that leave it out.
		db.execSQL(sql);

		//文档
		sql = "CREATE TABLE IF NOT EXISTS DOCUMENT("
					 + " 'ID'                          NUMBER(24,0) PRIMARY KEY DEFAULT '0', "
					 + "'NAME'                        VARCHAR2(500), "
					 + "'SUMMARY'                     VARCHAR2(500), "
					 + "'DOC_FILE'                    NUMBER(24,0), "
					 + "'TYPE'                        VARCHAR2(20), "
					 + "'CREATOR'                     NUMBER(24,0), "
					 + "'CREATE_TIME'                 DATE, "
					 + "'LAST_UPDATETIME'             DATE, "
					 + "'DELETED'                     NUMBER(10,0), "
					 + "'UNREAD'                      INT DEFAULT 0, "
					 + "'NEW_COMMENT'                 INT DEFAULT 0, "
					 + "'ORDER_TIME'                  DATETIME, "
					 + "'SOURCE'                      VARCHAR2(20), "
					 + "'TENANT_KEY'                  VARCHAR2(10), "
					 + "'CREATER'                     NUMBER(24,0), "
					 + "'FILTERTYPE'                  VARCHAR2(10), "
					 + "'MODULE'                      VARCHAR2(20), "
					 + "'PERMISSION'                  INT DEFAULT 0, "
					 + "'DOWNLOADCOUNT'               INT DEFAULT 0, "
					 + "'CREATETYPE'                  VARCHAR2(20), "
					 + "'FOLDER'                      NUMBER(24), "
					 + "'CAN_MOVE'                    NUMBER(10,0), "
					 + "'CAN_WATCH'                   NUMBER(10,0), "
					 + "'CAN_SHARE'                   NUMBER(10,0), "
					 + "'CAN_PRE_VIEW'                NUMBER(10,0), "
					 + "'CAN_TOP'                     NUMBER(10,0), "
					 + "'CAN_DOWN'                    NUMBER(10,0), "
					 + "'FOLDERPATHNAME'              VARCHAR2(500)" + ")";
		// ID has DEFAULT '0' instead of NOT NULL. NUMERIC affinity stores the text '0' as the
		// integer 0, so a first insert without an ID gets ID 0 and a second such insert fails on
		// the primary key. The CAN_* columns are also added by the upgrade steps for versions 5
		// and 7. Rows that existed before those steps read NULL in them.
		db.execSQL(sql);

		//联系人
		sql = "CREATE TABLE IF NOT EXISTS CONTACT( "
				+ "'ID'                         NUMBER(24) PRIMARY KEY NOT NULL, "
				+ "'USERNAME'                   VARCHAR2(30), "
				+ "'TITLE'                      VARCHAR2(30), "
				+ "'CALL'                       VARCHAR2(20), "
				+ "'STATUS'                     VARCHAR2(30), "
				+ "'TELEPHONE'                  VARCHAR2(30), "
				+ "'MOBILE'                     VARCHAR2(20), "
				+ " 'EMAIL'                      VARCHAR2(100), "
				+ " 'IM'                         VARCHAR2(100), "
				+ " 'CUSTOMER'                   NUMBER(24), "
				+ "'MANAGER'                    NUMBER(20), "
				+ "'CONTACTTYPE'                VARCHAR2(30), "
				+ "'IS_PRIMARY'                 CHAR(1), "
				+ "'CONTENT'                    VARCHAR2(1000), "
				+ "'INTEREST'                   VARCHAR2(1000), "
				+ "'SEX'                        INT DEFAULT 0, "
				+ "'CLOSELEVEL'                 VARCHAR2(30), "
				+ "'ROLERELATION'               VARCHAR2(30), "
				+ "'CREATE_TIME'                DATETIME, "
				+ "'PINYIN'                     VARCHAR2(100), "
				+ "'PERMISSION'                 INT DEFAULT 0, "
				+ "'TENANT_KEY'                 VARCHAR2(10)" + ")";
		// CUSTOMER here is a plain NUMBER(24) column with no constraint tying it to the CUSTOMER
		// table created next. IS_PRIMARY is CHAR(1), which gets TEXT affinity, and SQLite does not
		// cut longer values down to one character.
		db.execSQL(sql);

		// 客户
		sql = "CREATE TABLE IF NOT EXISTS CUSTOMER( "
					 + "'ID'                         NUMBER(24) PRIMARY KEY NOT NULL, "
					 + "'NAME'                       VARCHAR2(100), "
					 + "'DESCRIPTION'                VARCHAR2(2000), "
					 + "'ADDRESS'                    VARCHAR2(200), "
					 + "'LAT'                        DOUBLE, "
					 + "'LNG'                        DOUBLE, "
					 + "'ZIP_CODE'                   VARCHAR2(30), "
					 + "'SITE'                       VARCHAR2(1000), "
					 + "'TELPHONE'                   VARCHAR2(20), "
					 + "'FAX'                        VARCHAR2(20), "
					 + "'EMAIL'                      VARCHAR2(300), "
					 + "'CREATOR'                    NUMBER(20), "
					 + "'MANAGER'                    NUMBER(20), "
					 + "'DELETED'                    CHAR(1), "
					 + "'UNREAD'                     INT DEFAULT 0, "
					 + "'ORDER_TIME'                 DATETIME, "
					 + "'STATUS'                     NUMBER(24), "
					 + "'CREATE_TIME'                DATETIME, "
					 + "'LAST_UPDATE_TIME'           DATETIME, "
					 + "'LAST_COMMENT_TIME'          DATETIME, "
					 + "'TENANT_KEY'                 VARCHAR2(10), "
					 + "'LAST_CONTACT_TIME'          DATETIME, "
					 + "'MODULE'                     VARCHAR2(20), "
					 + "'TYPE'                       NUMBER(24), "
					 + "'INDUSTRY'                   NUMBER(24), "
					 + "'NEW_COMMENT'                CHAR(1), "
					 + "'PERMISSION'                 INT DEFAULT 0, "
					 + "'EXISTTIME'                  VARCHAR2(300), "
					 + "'CAN_RELEASE'                INT DEFAULT 0, "
					 + "'CAN_RECEIVE'                INT DEFAULT 0, "
					 + "'CAN_APPLY_RECEIVE'          INT DEFAULT 0, "
					 + "'CAN_DISTRIBUTE'             INT DEFAULT 0, "
					 + "'CAN_DELETE'                 INT DEFAULT 0, "
					 + "'HEADIMG'                    VARCHAR(100), "
					 + "'HEADIMGSMALL'               VARCHAR(100), "
					 + "'OPENSEANAME'                VARCHAR2(100), "
					 + "'REGION'                     NUMBER(24)" + ")";
		// OPENSEANAME is also added by the version 8 upgrade step, so new and upgraded files end
		// with the same column set. DELETED and NEW_COMMENT are CHAR(1) with TEXT affinity, the
		// CAN_* columns are INT DEFAULT 0, and LAT and LNG are DOUBLE with REAL affinity.
		db.execSQL(sql);

		// 客户属性
		sql = "CREATE TABLE IF NOT EXISTS CUSTOMER_PROPERTY("
				+ "'ID'                          NUMBER(24) PRIMARY KEY NOT NULL,"
				+ "'NAME'                        VARCHAR2(30),"
				+ "'PROPERTY_TYPE'               VARCHAR2(20),"
				+ "'PROPERTY_TYPE_MARKVALUE'     VARCHAR2(30),"
				+ "'ADD_TIME'                    DATETIME,"
				+ "'ORDERNUM'                    INTEGER,"
				+ "'TENANT_KEY'                  VARCHAR2(10)" + ")";
		// ORDERNUM is INTEGER, so ordering by it is numeric: 2 comes before 10.
		db.execSQL(sql);

		// 流程操作
		sql = "CREATE TABLE IF NOT EXISTS FLOW_OPERATION( "
				+ "'ID'                          NUMBER(24,0), "
				+ "'FLOW_STEP'                   NUMBER(24,0), "
				+ "'OPERATER'                    NUMBER(24,0), "
				+ "'CREATE_TIME'                 DATE, "
				+ "'READ_TIME'                   DATE, "
				+ "'OPERATE_TIME'                DATE, "
				+ "'FLOW_REQUEST'                NUMBER(24,0), "
				+ "'TENANT_KEY'                  VARCHAR2(20), "
				+ "'SETP_NAME'                   VARCHAR2(50), "
				+ "'FORM_FIELD'                  VARCHAR2(500), "
				+ "'FIELD_TITLE'                 VARCHAR2(100), "
				+ "'FORM_TARGET_NAME'            VARCHAR(300), "
				+ "'FORM_TARGET_ID'              VARCHAR(100), "
				+ "'FIELD_MERGE'                 VARCHAR2(100), "
				+ "'FIELD_OPERATORRULE'     VARCHAR(100)"
				+ ")";
		// This table and FLOW_PATH, FLOW_REQUEST, FLOW_STEP, FORM_INFO, FIELD_INFO and FIELD_VALUE
		// below declare no primary key. ID is an ordinary column in them: several rows may share
		// an ID or have none, and a row is addressed uniquely only by SQLite's hidden rowid.
		db.execSQL(sql);

		// 流程路径
		sql = "CREATE TABLE IF NOT EXISTS FLOW_PATH( "
				+ "'ID'                          NUMBER(24,0), "
				+ "'START'                       NUMBER(24,0), "
				+ "'END'                         NUMBER(24,0), "
				+ "'TYPE'                        TEXT, "
				+ "'CREATE_TIME'                 DATE, "
				+ "'FLOW_REQUEST'                NUMBER(24,0), "
				+ "'TENANT_KEY'                  VARCHAR2(20)" + ")";
		// START and END are NUMBER(24,0) with NUMERIC affinity and TYPE is TEXT. Since nothing
		// here is unique, inserting a row with the same values again adds a second copy.
		db.execSQL(sql);

		// 流程申请
		sql = "CREATE TABLE IF NOT EXISTS FLOW_REQUEST( "
				+ "'ID'                          NUMBER(24,0), "
				+ "'NAME'                       VARCHAR2(50), "
				+ "'CREATOR'                     NUMBER(24,0), "
				+ "'CREATE_TIME'                 DATE, "
				+ "'FORM_INFO'                   NUMBER(24,0), "
				+ "'LAST_UPDATE_TIME'            DATETIME, "
				+ "'LAST_COMMENT'                DATETIME, "
				+ "'CURRENT_STEP'                NUMBER(24,0), "
				+ "'LAST_PATH'                   NUMBER(24,0), "
				+ "'FINISHED'                    INT DEFAULT 0, "
				+ "'WATCHED'                     INT DEFAULT 0, "
				+ "'TODO'                        INT DEFAULT 0, "
				+ "'UNREAD'                      INT DEFAULT 0, "
				+ "'SERNUM'                      VARCHAR2(40), "
				+ "'FINISH_TIME'                 DATETIME, "
				+ "'NEW_COMMENT'                 INT DEFAULT 0, "
				+ "'PERMISSION'                  INT DEFAULT 0, "
				+ "'ORDER_TIME'                  DATETIME, "
				+ "'FLOW_OPERATE_ACCESS'         TEXT, "
				+ "'MODULE'                      VARCHAR2(20), "
				+ "'EID'                         NUMBER(24,0), "
				+ "'DEPARTMENT'                  NUMBER(20,0), "
				+ "'FORM_DATA'                   NUMBER(20,0), "
				+ "'TENANT_KEY'                  VARCHAR2(10)" + ")";
		db.execSQL(sql);

		// 流程步骤
		sql = "CREATE TABLE IF NOT EXISTS FLOW_STEP( "
				+ "'ID'                          NUMBER(24,0), "
				+ "'TITLE'                       VARCHAR2(100), "
				+ "'TYPE'                        VARCHAR2(20), "
				+ "'CREATOR'                     NUMBER(24,0), "
				+ "'CREATE_TIME'                 DATE, "
				+ "'DISPLAY_ORDER'               INT DEFAULT 0, "
				+ "'FLOW_REQUEST'                NUMBER(24,0), "
				+ "'TENANT_KEY'                  VARCHAR2(10), "
				+ "'SEQUENCE_ID'                 NUMBER(20,0), "
				+ "'NEXTSTEP_ID'                 NUMBER(24,0), "
				+ "'READONLY'                    INT DEFAULT 0, "
				+ "'FORM_WRITABLE'               INT DEFAULT 0, "
				+ "'ORCHECK'                     INT DEFAULT 0, "
				+ "'VERIFY'                      INT DEFAULT 0, "
				+ "'COLUMN1'                     VARCHAR2(20)" + ")";
		// DISPLAY_ORDER and the flags READONLY through VERIFY default to 0. DISPLAY_ORDER has
		// INTEGER affinity, so it sorts numerically.
		db.execSQL(sql);

		// 表单信息
		sql = "CREATE TABLE IF NOT EXISTS FORM_INFO( "
					 + "'ID'                          NUMBER(24,0), "
					 + "'TABLE_NAME'                  VARCHAR2(20), "
					 + "'PRIMARY_KEY'                 VARCHAR2(20), "
					 + "'DESCRIPTION'                 VARCHAR2(100),  "
					 + "'MASTER_TABLE'                VARCHAR2(20), "
					 + "'TEMPLATE'                    VARCHAR2(100), "
					 + "'TENANT_KEY'                  VARCHAR2(10)" + ")";
		// All columns but ID are VARCHAR2 and so have TEXT affinity. ID is NUMERIC, so an id
		// written as the string '15' is stored as 15 and still matches a numeric lookup.
		db.execSQL(sql);

		//搜索记录表
		sql = "CREATE TABLE IF NOT EXISTS SEARCH_HISTORY( "
				+ "'ID'                          INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'TEXT'                        TEXT, "
				+ "'MODULE'                      VARCHAR2(20), "
				+ "'SEARCH_TIME'                 TEXT )";
		// SEARCH_TIME is TEXT, so ordering by it is string ordering. Ordering by the autoincrement
		// ID in descending order lists entries newest-inserted first, whatever their text times
		// say.
		db.execSQL(sql);

		// 动态
		sql = "CREATE TABLE IF NOT EXISTS STREAM( "
				+ "'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL, "
				+ "'STREAM_TYPE'                 VARCHAR2(20), "
				+ "'TARGET_ID'                   NUMBER(24,0) NOT NULL, "
				+ "'OPT_USER'                    NUMBER(24,0), "
				+ "'OPT_TIME'                    DATETIME, "
				+ "'CONTENT'                     VARCHAR2(3000), "
				+ "'TENANT_KEY'                  VARCHAR2(10), "
				+ "'LINK_TYPE'                   VARCHAR2(20), "
				+ "'MODULE'                      VARCHAR2(20), "
				+ "'LINK_ID'                     NUMBER(24,0), "
				+ "'TEMP_CONTENT'                VARCHAR2(4000), "
				+ "'BACKUP_CONTENT'              VARCHAR2(4000)" + ")";
		// TARGET_ID is NOT NULL besides the key, so every row here needs one. CONTENT,
		// TEMP_CONTENT and BACKUP_CONTENT have TEXT affinity, and their 3000 and 4000 sizes are
		// not checked.
		db.execSQL(sql);

		// 关联
		sql = "CREATE TABLE IF NOT EXISTS RELEVANCE( "
				+ "'ID'                          INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'TARGET_ID'                   NUMBER(24,0), "
				+ "'OBJECT_ID'                   NUMBER(24,0), "
				+ "'TARGET_MODULE'               VARCHAR2(20), "
				+ "'TARGET_NAME'                 TEXT, "
				+ "'TENANT_KEY'                  VARCHAR2(10)" + ")";
		// Autoincrement id with no uniqueness on TARGET_ID and OBJECT_ID, so one pair can be
		// recorded several times.
		db.execSQL(sql);

		// 字段信息
		sql = "CREATE TABLE IF NOT EXISTS FIELD_INFO( "
				+ "'ID'                          NUMBER(24,0), "
				+ "'FORM_ID'                     NUMBER(24,0), "
				+ "'NAME'                        VARCHAR2(20), "
				+ "'TYPE'                        VARCHAR2(20), "
				+ "'OPTIONS'                     TEXT, "
				+ "'LABEL'                       VARCHAR2(100), "
				+ "'EXPRESSION'                  VARCHAR2(100), "
				+ "'DATA_TYPE'                   VARCHAR2(20), "
				+ "'DISPLAY_ORDER'               INT DEFAULT 0, "
				+ "'ENABLED'                     INT DEFAULT 0" + ")";
		// ENABLED and DISPLAY_ORDER default to 0. Rows that share a DISPLAY_ORDER have no defined
		// order among themselves unless a query adds a second sort key.
		db.execSQL(sql);

		// 字段值
		sql = "CREATE TABLE IF NOT EXISTS FIELD_VALUE( "
				+ "'ID'                          NUMBER(24,0), "
				+ "'REQUEST_ID'                  NUMBER(24,0), "
				+ "'FORM_ID'                     NUMBER(24,0), "
				+ "'LIST_ID'                     NUMBER(24,0), "
				+ "'KEY'                         VARCHAR2(100), "
				+ "'IS_OBJ'                      INT DEFAULT 0, "
				+ "'VALUE'                       TEXT" + ")";
		// VALUE is TEXT, so a number written there is stored as text: 3.5 becomes '3.5'. IS_OBJ
		// defaults to 0.
		db.execSQL(sql);

		//动态
		sql = "CREATE TABLE IF NOT EXISTS BLOG("
				+ " 'ID'                           NUMBER(24,0) PRIMARY KEY NOT NULL, "
				+ "'REF_ID'                       NUMBER(24,0), "
				+ "'CREATE_TIME'                  DATETIME, "
				+ "'TYPE'                         VARCHAR2(20), "
				+ "'TITLE'                        VARCHAR2(5000), "
				+ "'CREATOR'                      NUMBER(24,0), "
				+ "'TENANT_KEY'                   VARCHAR2(10), "
				+ "'CONTENT'                      VARCHAR2(4000), "
				+ "'MODULE'                       VARCHAR2(20), "
				+ "'READ'                         INT DEFAULT 0, "
				+ "'COMMENTCOUNT'                 INTEGER, "
				+ "'LATITUDE'                     DOUBLE, "
				+ "'LONGITUDE'                    DOUBLE, "
				+ "'LOCATIONSTR'                  VARCHAR2(500), "
				+ "'MOBILEWEBURL'                 VARCHAR(500), "
				+ "'IMG'                          VARCHAR(500), "
				+ "'REF_CREATOR'                  NUMBER(24,0)" + ")";
		// READ defaults to 0. COMMENTCOUNT has no default, so rows that omit it hold NULL; SUM
		// skips them and COUNT(COMMENTCOUNT) does not count them.
		db.execSQL(sql);

		//动态模块所有分享
		sql = "CREATE TABLE IF NOT EXISTS SHARE_ENTRY("
				+ " 'ID'                           NUMBER(24,0) PRIMARY KEY NOT NULL , "
				+ "'ENTITY_ID'                    NUMBER(24,0), "
				+ "'SID'                          NUMBER(24,0), "
				+ "'MASK'                         NUMBER, "
				+ "'GRANTING'                     CHAR(1), "
				+ "'ENTRY_TYPE'                   VARCHAR2(40), "
				+ "'SHARE_TYPE'                   VARCHAR2(40), "
				+ "'MODULE'                       VARCHAR2(20), "
				+ "'TENANT_KEY'                   VARCHAR2(10)" + ")";
		// MASK is declared as bare NUMBER, with NUMERIC affinity. GRANTING is CHAR(1), with TEXT
		// affinity and no length check.
		db.execSQL(sql);

		//动态评论
		sql = "CREATE TABLE IF NOT EXISTS BLOG_MESSAGE("
				+ "'ID'                            NUMBER(24,0) PRIMARY KEY NOT NULL,"
				+ "'MESSAGE'                        VARCHAR2(1024),"
				+ "'RECEIVER'                       NUMBER(24,0),"
				+ "'SENDER'                         NUMBER(24,0),"
				+ "'POST_TIME'                      DATE,"
				+ "'RECEIVE_TIME'                   DATE,"
				+ "'REF_ID'                         NUMBER(24,0),"
				+ "'MESSAGE_TYPE'                   VARCHAR2(20),"
				+ "'TENANT_KEY'                     VARCHAR2(10),"
				+ "'MODULE'                         VARCHAR2(20)" + ")";
		// POST_TIME and RECEIVE_TIME are DATE, with NUMERIC affinity. A formatted date string is
		// not numeric and stays text, while a millisecond count is stored as an integer.
		db.execSQL(sql);

		// USERID and DATE are NOT NULL. The counters use DEFAULT '0', which INTEGER affinity
		// stores as the integer 0, so a row inserted with only USERID and DATE reads 0 in every
		// count column.
		sql = "CREATE TABLE IF NOT EXISTS BLOG_REFERENCE("
					  + "'ID'                             INTEGER PRIMARY KEY AUTOINCREMENT,"
					  + "'BLOGID'                         NUMBER(24,0),"
					  + "'USERID'                         NUMBER(24,0) NOT NULL,"
					  + "'WEEK'                           INTEGER DEFAULT '0',"
					  + "'TASKCOUNT'                      INTEGER DEFAULT '0',"
					  + "'CUSTOMERCOUNT'                  INTEGER DEFAULT '0',"
					  + "'DOCUMENTCOUNT'                  INTEGER DEFAULT '0',"
					  + "'WORKFLOWCOUNT'                  INTEGER DEFAULT '0',"
					  + "'MAINLINECOUNT'                  INTEGER DEFAULT '0',"
					  + "'TAGCOUNT'                       INTEGER DEFAULT '0',"
					  + "'CONTRACTCOUNT'                  INTEGER DEFAULT '0',"
					  + "'CLUECOUNT'                      INTEGER DEFAULT '0',"
					  + "'PRODUCTIONCOUNT'                INTEGER DEFAULT '0',"
					  + "'SALECHANCECOUNT'                INTEGER DEFAULT '0',"
					  + "'COMPETITORCOUNT'                INTEGER DEFAULT '0',"
					  + "'CALENDERCOUNT'                  INTEGER DEFAULT '0',"
					  + "'ALLCOUNT'                       INTEGER DEFAULT '0',"
					  + "'DATE'                           NUMBER(24,0) NOT NULL" + ")";
		db.execSQL(sql);

		//考勤记录表
		sql = "CREATE TABLE  IF NOT EXISTS ATTENDANCE("
				+ "'ID'                            NUMBER(24,0),"
				+ "'CHECKADDRESS'                  VARCHAR(100),"
				+ "'ADDTIME'                       DATE,"
				+ "'LATITUDE'                      DOUBLE,"
				+ "'LONGITUDE'                     DOUBLE,"
				+ "'TYPE'                          VARCHAR(10),"
				+ "'USER'                          VARCHAR(100)" + ")";
		// No primary key. USER is VARCHAR(100) with TEXT affinity, so a numeric user id is stored
		// as text.
		db.execSQL(sql);

		// Pairs a VARCHAR ID with SHOWFLAG, which defaults to 0. ID is not a key, so the same ID
		// may appear in several rows and a lookup by it may return more than one.
		sql = "CREATE TABLE  IF NOT EXISTS SETTING_GUIDE("
				+ "'ID'                             VARCHAR(100),"
				+ "'SHOWFLAG'                       INT DEFAULT 0" + " )";
		db.execSQL(sql);

		// SORT is NUMBER(38,0) with NUMERIC affinity, so it sorts numerically: 2 before 10. The
		// table has no key.
		sql = "CREATE TABLE IF NOT EXISTS STAGES("
				+ "'ID'                             NUMBER(24,0),"
				+ "'NAME'                           VARCHAR(50),"
				+ "'CREATOR'                        NUMBER(24,0),"
				+ "'MAINLINEID'                     NUMBER(24,0),"
				+ "'SORT'                           NUMBER(38,0)" + ")";
		db.execSQL(sql);

		// Every counter uses DEFAULT '0', stored as the integer 0, so a row inserted with only ID
		// reads 0 in each of them. ID is the primary key, so each ID can have only one row.
		sql = "CREATE TABLE  IF NOT EXISTS WORK_RESULT("
				  + "'ID'                                           NUMBER(20,0) PRIMARY KEY NOT NULL,"
				  + "'USER_ID'                                      NUMBER(20,0),"
				  + "'CREATE_TIME'                                  DATE,"
				  + "'NEW_MAINLINE'                                 INTEGER DEFAULT '0',"
				  + "'NEW_TASK'                                     INTEGER DEFAULT '0',"
				  + "'NEW_CUSTOMER'                                 INTEGER DEFAULT '0',"
				  + "'NEW_DOCUMENT'                                 INTEGER DEFAULT '0',"
				  + "'NEW_WORKFLOW'                                 INTEGER DEFAULT '0',"
				  + "'COMMENT_MAINLINE'                             INTEGER DEFAULT '0',"
				  + "'COMMENT_TASK'                                 INTEGER DEFAULT '0',"
				  + "'COMMENT_CUSTOMER'                             INTEGER DEFAULT '0',"
				  + "'COMMENT_DOCUMENT'                             INTEGER DEFAULT '0',"
				  + "'OPERATE_WORKFLOW'                             INTEGER DEFAULT '0',"
				  + "'FINISHED_TASK'                                INTEGER DEFAULT '0',"
				  + "'CLOSE_MAINLINE'                               INTEGER DEFAULT '0',"
				  + "'TODO_TASK'                                    INTEGER DEFAULT '0',"
				  + "'OPEN_MAINLINE'                                INTEGER DEFAULT '0',"
				  + "'DELAY_TASK'                                   INTEGER DEFAULT '0',"
				  + "'DELAY_MAINLINE'                               INTEGER DEFAULT '0',"
				  + "'LOGIN'                                        INTEGER DEFAULT '0',"
				  + "'TENANT_KEY'                                   VARCHAR(20)" + ")";
		db.execSQL(sql);

		//日程
		sql = "CREATE TABLE  IF NOT EXISTS AGENDA('ID'                                           NUMBER PRIMARY KEY NOT NULL,"
				+ "'NAME'                                         VARCHAR(200 ),"
				+ "'CONTENT'                                      VARCHAR(1000 ),"
				+ "'STARTDATE'                                    DATE,"
				+ "'ENDDATE'                                      DATE,"
				+ "'PLACE'                                        VARCHAR(100 ),"
				+ "'ALLDAY'                                       INT DEFAULT 0,"
				+ "'SECRET'                                       VARCHAR(20 ),"
				+ "'TENANT_KEY'                                   VARCHAR(10 ),"
				+ "'LAST_UPDATE_TIME'                             DATE, "
				+ "'LAST_COMMENT_TIME'                            DATE,"
				+ "'ORDER_TIME'                                   DATE,"
				+ "'COMMENT_COUNT'                                NUMBER(38,0),"
				+ "'REPEAT'                                       VARCHAR(1 ),"
				+ "'NOTICE_TYPE'                                  VARCHAR2(20 ),"
				+ "'NOTICE_TIME'                                  VARCHAR(20 ),"
				+ "'CREATOR'                                      NUMBER(24,0),"
				+ "'TARGETID'                                     NUMBER(24,0),"
				+ "'MODULE'                                       VARCHAR(20 ),"
				+ "'REPEAT_TYPE'                                  VARCHAR(20),"
				+ "'FREQUENCY'                                    NUMBER(3,0),"
				+ "'END_REPEAT_TYPE'                              VARCHAR(20),"
				+ "'RESULT'                                       VARCHAR(100),"
				+ "'REPEATCOUNT'                                  NUMBER(3,0),"
				+ "'REPEATENDDATE'                                DATE,"
				+ "'WEEKCYCLES'                                   VARCHAR(100),"
				+ "'PERMISSION'                                   INT DEFAULT 0,"
				+ "'LASTREPEAT'                                   DATE,"
				+ "'CREATDATE'                                    DATE,"
				+ "'PLACETYPE'                                    VARCHAR(20),"
				+ "'SIGNTYPE'                                     VARCHAR(20),"
				+ "'ROOMID'                                       VARCHAR(100)" + ")";
		// SIGNTYPE is also added by the version 6 upgrade step. ALLDAY and PERMISSION default to
		// 0. FREQUENCY and REPEATCOUNT are NUMBER(3,0), but SQLite does not limit them to three
		// digits. The spaces inside VARCHAR(200 ) are allowed in a type name.
		db.execSQL(sql);

		// Autoincrement id with USER and AGENDA_DATE. USER is VARCHAR with no size, giving TEXT
		// affinity.
		sql = "CREATE TABLE  IF NOT EXISTS  AGENDA_FINDER( "
				+ "'ID' INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "'USER'                                         VARCHAR,"
				+ "'AGENDA_DATE'                                  DATE" + " )";
		db.execSQL(sql);

		// The primary key spans START, END and TRAGERID together, all NOT NULL. A second row with
		// the same three values fails, while rows that differ in any one are allowed: two rows
		// with the same TRAGERID and START but different END can both be stored.
		sql = "CREATE TABLE  IF NOT EXISTS AGENDA_REPEAT("
				+ "'START'                                   DATETIME NOT NULL , "
				+ "'END'                                     DATETIME NOT NULL ,"
				+ "'TRAGERID'                                VARCHAR NOT NULL ,"
				+ " PRIMARY KEY ('START', 'END', 'TRAGERID')" + ")";
		db.execSQL(sql);

		// ID is a VARCHAR primary key, so ids compare as text. UNREAD defaults to 0.
		sql = "CREATE TABLE  IF NOT EXISTS PLACARD ("
				+ "'ID' VARCHAR PRIMARY KEY   NOT NULL , "
				+ "'CREATOR'                                   VARCHAR, "
				+ "'CONTENT'                                    VARCHAR, "
				+ "'CREATORDATE'                                DATETIME, "
				+ "'READTIME'                                  DATETIME,"
				+ "'CREATDATE'                                  DATETIME ,"
				+ "'UNREAD'                                     INT DEFAULT 0" + ")";
		db.execSQL(sql);

		// The table name is quoted like the columns and becomes WORK_REPORT. POSTTIME is added
		// after FINISHED in the same statement. YEAR and SERIAL_NUMBER are INTEGER, so they sort
		// numerically.
		sql = "CREATE TABLE IF NOT EXISTS 'WORK_REPORT' "
					  + " ('ID'                                         VARCHAR PRIMARY KEY "
					  + " NOT NULL , 'TITLE'                                     VARCHAR,"
					  + " 'CONTENT'                                    VARCHAR,"
					  + " 'SUMMARY'                                   VARCHAR,"
					  + " 'PLAN'                                       VARCHAR,"
					  + " 'CREATOR'                                    VARCHAR,"
					  + " 'CREATE_TIME'                               DATETIME,"
					  + " 'LAST_UPDATE_TIME'                           DATETIME,"
					  + " 'LAST_COMMENT_TIME'                         DATETIME,"
					  + " 'COMMENT_COUNT'                              INTEGER,"
					  + " 'YEAR'                                      INTEGER,"
					  + " 'TYPE'                                      VARCHAR,"
					  + " 'SERIAL_NUMBER'                              INTEGER,"
					  + " 'PERMISSION'                                 INTEGER,"
					  + " 'SEND'                                      INTEGER,"
					  + " 'WATCHED'                                   INTEGER,"
					  + " 'READ'                                      INTEGER,"
					  + " 'NEW_COMMENT'                               INTEGER,"
					  + " 'FINISHED'                                   INTEGER" + ",'POSTTIME' " +
						" DATETIME)";
		db.execSQL(sql);

		// No key. STATUS defaults to 1 rather than 0, so a row inserted without STATUS reads 1.
		sql = "CREATE TABLE IF NOT EXISTS 'REPORT_SETTING' ('TYPE' VARCHAR," +
				" 'CONFIG_NAME' VARCHAR,'STATUS' INT DEFAULT 1)";
		db.execSQL(sql);

		// IS_NEXT also defaults to 1. No column is a key, so the same entity can be recorded twice
		// for one report.
		sql = "CREATE TABLE IF NOT EXISTS 'REPORT_ENTITY' ('REPORT_YEAR' INTEGER," +
				"'REPORT_SERIAL_NUMBER' INTEGER,'TYPE' VARCHAR,'REPORT_TYPE' VARCHAR,'IS_NEXT' " +
						"INT DEFAULT 1," +
				"'ENTITY_MODULE' VARCHAR,'ENTITY_ID' VARCHAR)";
		db.execSQL(sql);

		//常用表单
		sql = "CREATE TABLE IF NOT EXISTS FORM ('ID'                         NUMBER(20,0) PRIMARY " +
				"KEY NOT NULL,"
				+ "'NAME'                       VARCHAR2(50),'DESCRIBE'                   " +
				"VARCHAR2(2000),'STATUS'                     VARCHAR2(50),"
				+ "'SOURCE_ID'                  NUMBER(20,0),'OWNERSHIP'                  " +
				"VARCHAR2(50),"
				+ "'CREATOR'                    NUMBER(20,0),'ISDELETE'                   INT " +
				"DEFAULT 0,'FORMCATEGORYID'             NUMBER(20,0),"
				+ "'SORT'                       INTEGER,'CREATE_TIME'                DATE," +
				"'UPDATE_TIME'                DATE)";
		// Column definitions are split across string pieces, and the concatenation must keep a
		// space or comma at each join, as in "PRIMARY " + "KEY". ISDELETE defaults to 0.
		db.execSQL(sql);

		//业务表单
		sql = "CREATE TABLE IF NOT EXISTS FORM_DATA('ID'                         NUMBER(20,0) PRIMARY " +
				"KEY NOT NULL,"
				+ "'FORM_ID'                    NUMBER(20,0),'LAYOUT_ID'                  " +
				"NUMBER(20,0),'CREATOR'                    NUMBER(20,0),"
				+ "'CREATE_TIME'                DATE,'UPDATE_TIME'                DATE," +
				"'DATA_STATUS'                VARCHAR2(50))";
		// DATA_STATUS is VARCHAR2 with TEXT affinity. FORM_ID and LAYOUT_ID are NUMBER(20,0), with
		// no constraint tying them to FORM or FORM_LAYOUT.
		db.execSQL(sql);

		//业务表单内容
		sql = "CREATE TABLE IF NOT EXISTS FORM_DATA_DETAIL('ID'                         NUMBER(20,0) PRIMARY " +
				"KEY NOT NULL,"
				+ "'FIELD_ID'                   NUMBER(20,0),'SUB_FORM_ID'                " +
				"NUMBER(20,0),'DATA_INDEX'                 NUMBER(5,0),"
				+ "'CONTENT'                    TEXT,'CREATOR'                    NUMBER(20,0)," +
				"'CREATE_TIME'                DATE,"
				+ "'FORM_DATA_ID'               NUMBER(20,0)" +
				")";
		// DATA_INDEX is NUMBER(5,0) and sorts numerically. CONTENT is TEXT, so any value written
		// there comes back as text.
		db.execSQL(sql);

		//业务表单内容选项数据
		sql = "CREATE TABLE IF NOT EXISTS FORM_DATA_OPTION" +
					  "('ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," +
					  "'OPTION_ID'                   NUMBER(20,0)," +
					  "'OPTION_TARGET_ID'           NUMBER(50,0)," +
					  "'CONTENT'                    VARCHAR2(200)," +
					  "'OPTION_TYPE'                VARCHAR2(30)," +//option type usua department grade
					  "'DATA_DETAILS_ID'            NUMBER(20,0)" +
					  ")";
		// CONTENT is VARCHAR2(200) with TEXT affinity. OPTION_ID and DATA_DETAILS_ID have NUMERIC
		// affinity.
		db.execSQL(sql);

// 表单布局
		sql = "CREATE TABLE IF NOT EXISTS FORM_LAYOUT('ID'                         NUMBER(20,0) PRIMARY " +
				"KEY NOT NULL,"
				+ "'FORM_ID'                    NUMBER(20,0),'LAYOUT_TYPE'                " +
				"VARCHAR2(50),'COLOR_SCHEME'               VARCHAR2(50),"
				+ "'LAYOUT_DETAIL'              TEXT,'CREATOR'                    NUMBER(20,0)," +
				"'CREATE_TIME'                DATE,"
				+ "'FIELD_READS_STRING'         TEXT,'FIELD_WRITES_STRING'        TEXT,"
				+ "'UPDATE_TIME'                DATE" + ")";
		// LAYOUT_DETAIL, FIELD_READS_STRING and FIELD_WRITES_STRING are TEXT with no size.
		db.execSQL(sql);

// 表单字段
		sql = "CREATE TABLE IF NOT EXISTS FORM_FIELD('ID'                         NUMBER(20,0) PRIMARY " +
				"KEY NOT NULL,"
				+ "'FORM_ID'                    NUMBER(20,0),'TITLE'                      " +
				"VARCHAR2(100),"
				+ "'DESCRIBE'                   VARCHAR2(2000),'DATA_TYPE'                  " +
				"VARCHAR2(50),"
				+ "'REQUIRED'                   INT DEFAULT 0,'CREATOR'                    " +
				"NUMBER(20,0),"
				+ "'CREATE_TIME'                DATE,'SUB_FORM_ID'                NUMBER(20,0)," +
				"'IS_DELETE'                  INT DEFAULT 0" +
				")";
		// REQUIRED and IS_DELETE default to 0, so a field inserted without them reads 0 for both.
		db.execSQL(sql);

// 表单字段选项
		sql = "CREATE TABLE IF NOT EXISTS FORM_FIELD_OPTION('ID'                         NUMBER(20,0) " +
				"PRIMARY KEY NOT NULL,"
				+ "'FIELD_ID'                   NUMBER(20,0),'PARENT_ID'                  " +
				"NUMBER(20,0),"
				+ "'NAME'                       VARCHAR2(100),'ORDER'                      " +
				"NUMBER(5,0),"
				+ "'ISOTHER'                    INT DEFAULT 0,'CREATOR'                    " +
				"NUMBER(20,0),"
				+ "'CREATE_TIME'                DATE,'IS_DELETE'                  INT DEFAULT 0" +
				")";
		// ORDER is an SQL keyword. It is quoted here, and any later statement that names this
		// column must quote it too, or the parser reads ORDER as the start of ORDER BY.
		db.execSQL(sql);

// 子表单
		sql = "CREATE TABLE IF NOT EXISTS SUB_FORM('ID'                         NUMBER(20,0) PRIMARY " +
				"KEY NOT NULL,"
				+ "'PARENTID'                   NUMBER(20,0) NOT NULL,'ISDELETE'                   " +
				"INT DEFAULT 0" + ")";
		// PARENTID is NOT NULL, so every row here needs it. ISDELETE defaults to 0.
		db.execSQL(sql);

// 流程序列
		sql = "CREATE TABLE IF NOT EXISTS FLOW_SEQUENCE('ID'                         NUMBER(20,0) PRIMARY " +
				"KEY NOT NULL,"
				+ "'NAME'                       VARCHAR2(200),'FORM_ID'                    " +
				"NUMBER(20,0),"
				+ "'CREATOR'                    NUMBER(20,0),'CREATE_TIME'                DATE," +
				"'LAST_UPDATER'               NUMBER(20,0),"
				+ "'LAST_UPDATE_TIME'           DATE,'TYPE'                       VARCHAR2(20)" + ")";
		// The pieces join into one column list, so each piece must end with a comma except where
		// the last definition closes the parenthesis.
		db.execSQL(sql);

		//流程
		sql = "CREATE TABLE IF NOT EXISTS  FLOW_CHART_STEP('ID'   NUMBER(20,0) PRIMARY KEY NOT NULL ," +
				""
				+ "'TYPE'                                         VARCHAR2(200),'DISP_ORDER'  " +
				"INT DEFAULT 0," +
				""
				+ "'FLOW_REQUEST'                            VARCHAR2(200)" + ")";
		// The empty "" pieces add nothing to the statement. FLOW_REQUEST is VARCHAR2 here, with
		// TEXT affinity, while the FLOW_REQUEST columns of the flow tables above are NUMBER(24,0).
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS VERINFO ("
				+ "'ID'                               NUMBER(25) PRIMARY KEY " +
				" NOT NULL ,"
				+ "'CURRENTVERSION'                   VARCHAR, " +
				"'URL'                              TEXT, " +
				"'UPDATELOG'                       TEXT, " +
				"'APPTYPE'                          VARCHAR, " +
				"'ADDTIME'                          NUMBER(25)," +
				"'FORCEUPDATE'                      INTEGER, "+
				"'ADDTIMESTR'                       TEXT" + ")";
		// ADDTIME is NUMBER(25) with NUMERIC affinity, next to ADDTIMESTR as TEXT. FORCEUPDATE is
		// INTEGER with no default, so it reads NULL when left out.
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS FORM_CATEGORY('ID'                         NUMBER(20,0) PRIMARY KEY" +
				" NOT NULL,"
				+ "'NAME'                       VARCHAR2(100),'SORT'                       INTEGER," +
				"'CREATE_TIME'                DATE" + ")";
		// SORT is INTEGER, so ordering by it is numeric.
		db.execSQL(sql);
		// TRAGETID is a VARCHAR primary key, so there is one row per target id. ALARMID defaults
		// to 0.
		sql = "CREATE TABLE IF NOT EXISTS TMSNOTICE('TRAGETID'                   VARCHAR PRIMARY KEY  NOT NULL ,"
					  + "'TRAGETNAME'                 VARCHAR(200),"
					  + "'NOTICETIME'                 DATE,"
					  + "'ALARMID'                    INT DEFAULT 0,"
					  + "'REMINDER_TYPE'              VARCHAR(100),"
					  + "'MODULE'                     VARCHAR(200)" + " )";
		db.execSQL(sql);

		// No key. ISPRIVATE defaults to 0, and COUNT is a plain INTEGER column name here.
		sql = "CREATE TABLE IF NOT EXISTS ORG_GROUP('ID'                     NUMBER(24,0),'NAME'" +
				"                   VARCHAR2(50),'ISPRIVATE'              INT DEFAULT 0,"
				+ "'CREATORID'              NUMBER(24,0),'CREATETIME'             DATETIME," +
				"'COUNT'                  INTEGER)";
		db.execSQL(sql);

		// Rows pair ORGGROUPID and USERID with no key, so the same member can be stored twice for
		// one group unless the old row is removed first.
		sql = "CREATE TABLE IF NOT EXISTS ORGGROUP_REF_USER('ORGGROUPID'             NUMBER(24,0),'USERID'" +
				"                 NUMBER(24,0),'USERNAME'               VARCHAR(32)" +
				")";
		db.execSQL(sql);

		// Autoincrement id. TIME is VARCHAR(200) with TEXT affinity, so it sorts as a string.
		sql = "CREATE TABLE IF NOT EXISTS CACHE_CONTENT('ID'                     INTEGER PRIMARY KEY" +
				" AUTOINCREMENT,"
				+ "'CONTENT'                TEXT,'TARGETID'               NUMBER(24,0),'TYPE'" +
				"                   VARCHAR(200),"
				+ "'TIME'                   VARCHAR(200)" + ")";
		db.execSQL(sql);

		//文件夹
		sql = "CREATE TABLE IF NOT EXISTS FOLDER('ID'                     NUMBER(24) PRIMARY KEY  " +
				"NOT NULL,"
				+ "'NAME'                   VARCHAR2(20),'CREATOR'                NUMBER(20)," +
				"'PARENT'                 NUMBER(24),"
				+ "'TYPE'                   VARCHAR2(20),'PATH'                   TEXT," +
				"'DELETED'                INTEGER)";
		// DELETED is INTEGER without a default, so a folder inserted without it reads NULL there
		// rather than 0. PATH is TEXT with no size.
		db.execSQL(sql);

		//客户提醒
		sql = "CREATE TABLE IF NOT EXISTS CONTACTREMIND('ID'                     NUMBER(24) PRIMARY KEY " +
				" NOT NULL,"
				+ "'REMINDNAME'             VARCHAR2(200),'MANAGER'                NUMBER(20)," +
				"'CUSTOMER'               NUMBER(20),"
				+ "'CUSTOMER_NAME'          VARCHAR(1000),'CONTACTTIME'            DATETIME,"
				+ "'VISITTYPE'              VARCHAR(50),'VISITTYPEMARKVALUE'     VARCHAR(50),"
				+ "'MODULE'                 VARCHAR(50),'SALE_CHANCE'            NUMBER(20),"
				+ "'CONTACTER'              NUMBER(20),'CONTACTER_NAME'         VARCHAR(1000),"
				+ "'DESCRIPTION'            TEXT,'CREATETIME'             DATETIME,"
				+ "'CREATOR'                NUMBER(20),'STATUS'                 INTEGER,"
				+ "'AGENDAID'               NUMBER(20)" + ")";
		// CUSTOMER_NAME and CONTACTER_NAME are stored in the same row as the CUSTOMER and
		// CONTACTER ids, so reading a reminder's names needs no join. STATUS is INTEGER with no
		// default.
		db.execSQL(sql);

		//目标列表选择类型
		sql = "CREATE TABLE IF NOT EXISTS TARGET_SELECT_TYPE('ID'                     INTEGER PRIMARY KEY " +
				"AUTOINCREMENT,"
				+ "'USERID'                 NUMBER(24,0),'TARGETID'               NUMBER(24,0),'TYPE'" +
				"                   VARCHAR(200)" + ")";
		// Autoincrement id with no uniqueness on USERID and TARGETID, so the same pair can be
		// stored under several TYPE values or twice under one.
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS TABLE_MESSAGE_MATTER('ID'                    INTEGER " +
				"PRIMARY KEY AUTOINCREMENT,"
				+ "'MESSAGEID'             NUMBER(24,0),'ORDERTIME'             DATETIME,"
				+ " 'MATTERDESC'            TEXT,'MATTERTYPE'            VARCHAR(100),"
				+ "'MATTERID'              NUMBER(24,0),'MATTERNAME'            TEXT,"
				+ "'CREATORID'             NUMBER(24,0),'MESSAGETYPE'           VARCHAR(100),"
				+ "'USERID'                NUMBER(24,0),'UNREAD'                INTEGER" + ")";
		// UNREAD is INTEGER with no default, unlike the UNREAD columns created earlier in this
		// method, so it reads NULL when omitted.
		db.execSQL(sql);

		// 关注通用
		sql = "CREATE TABLE IF NOT EXISTS FOLLOW_COMMON_TABLE_NAME('ID' \t\t\t            NUMBER(24,0) PRIMARY KEY,'MODULE'\t\t\t   \t        VARCHAR(100),'TARGET_ID' \t\t\t\t    VARCHAR(100),'NAME' \t\t\t            VARCHAR(100),"
					  +
					  "'CREATOR_TENANTKEY' \t\t    VARCHAR(100),'CREATOR_NAME' \t\t        VARCHAR(100),'CREATOR_USERNAME' \t\t    VARCHAR(100),'CREATOR_ID' \t\t        VARCHAR(100),'CREATOR_EMPOYEEID' \t\t    VARCHAR(100),'CREATE_TIME' \t\t        VARCHAR(100)," +
					  "'COMMENT_COUNT' \t\t        VARCHAR(100),'WATCHED' \t\t            INT,'UNREAD' \t\t            INT,'FINISHED' \t\t            INT,'WEB_URL' \t\t            VARCHAR,'NEW_CONMENT' \t \t        INT" + ")";
		// The \t characters inside the literal are whitespace to SQLite and only align the text.
		// WATCHED, UNREAD, FINISHED and NEW_CONMENT are INT with no default, and TARGET_ID and
		// CREATE_TIME are VARCHAR(100) with TEXT affinity.
		db.execSQL(sql);

		//商机
		sql = "CREATE TABLE IF NOT EXISTS TABLE_BUSINESS('BUSSINESS_ID' \t\t\t               NUMBER" +
					  "(24,0) PRIMARY KEY," +
					  "'EMPLOYEE_ID'                           INTEGER,'NAME'\t\t\t   \t    " +
					  "               VARCHAR(100)," +
					  "'BUSINESS_MONEY'\t\t\t   \t           DOUBLE,'BUSINESS_WINRATE'\t\t\t   \t       INT,'BUSINESS_REMARK'\t\t\t   \t       TEXT,'URL'\t\t\t   \t                   VARCHAR(100),'UNREAD'                                INT,'IS_NEW_CONMENT'                        INT,'TIME' \t\t\t\t                   VARCHAR(100),'BUSINESS_SHARY_ENTRYS' \t\t\t\t   TEXT,'BUSINESS_TAG' \t\t\t\t           TEXT,'BUSINESS_MAINLINE' \t\t\t\t       TEXT,'BUSINESS_RELEVANCE' \t\t\t\t   TEXT,'BUSINESS_ATTACHMENT' \t\t\t\t   TEXT,'BUSINESS_CAN_DELETE' \t\t\t\t   INT,'BUSINESS_CAN_COMPLETE_DELETE' \t\t   INT,'BUSINESS_WATCHED' \t\t\t\t       INT,'BUSINESS_CREATOR' \t\t\t\t       TEXT,'BUSINESS_LAST_COMMENT_TIME' \t\t   VARCHAR(100),'BUSINESS_ORDER_TIME' \t\t\t\t   VARCHAR(100),'BUSINESS_MODULE' \t\t\t\t       VARCHAR(100),'BUSINESS_COMMENT_COUNT' \t\t       VARCHAR(100),'BUSINESS_CUSTOMER' \t\t\t\t       TEXT,'BUSINESS_STAGE' \t\t\t\t       TEXT,'BUSINESS_STAGE_NAME' \t\t\t\t   TEXT,'BUSINESS_STAGE_TYPE' \t\t\t       TEXT," +
						"'BUSINESS_SOURCE' \t\t\t\t       TEXT,'BUSINESS_SOURCE_NAME' \t\t\t\t   TEXT,'BUSINESS_SOURCE_TYPE' \t\t\t\t   TEXT,'BUSINESS_TYPE' \t\t\t\t           TEXT,'BUSINESS_TYPE_NAME' \t\t\t\t   TEXT,'BUSINESS_TYPE_TYPE' \t\t\t\t   TEXT,'BUSINESS_STAGE_TIME' \t\t\t\t   VARCHAR(100),'BUSINESS_DELETED' \t\t\t\t       INT,'BUSINESS_PERMISSION' \t\t\t\t   INT,'BUSINESS_MAX_PERMISSION' \t\t\t   INT,'BUSINESS_WEB_URL' \t\t\t\t       VARCHAR(100),'BUSINESS_CAN_UPDATE' \t\t\t\t   INT,'BUSINESS_CAN_UPDATE_MANAGER' \t\t   INT,'BUSINESS_CAN_ADD_PRIVITE_TAG' \t\t   INT,'BUSINESS_CAN_RESTORE' \t\t\t\t   INT,'BUSINESS_CAN_COMMENT' \t\t\t\t   INT," +
						"'MANAGER' \t\t\t                   TEXT" + ")";
		// The key column is BUSSINESS_ID, not ID. BUSINESS_MONEY is DOUBLE with REAL affinity, so
		// 1000 is stored as 1000.0. Many BUSINESS_* columns are TEXT with no size.
		db.execSQL(sql);


		//客户是否显示状态表
		sql = "CREATE TABLE IF NOT EXISTS CUSTOMER_DEFAULT_KEY('ID' \t\t\t            NUMBER(24,0)" +
					  " PRIMARY KEY," +
					  "'MODULE'\t\t\t   \t        VARCHAR(100),'FIELDNAME' \t\t\t\t    " +
					  "VARCHAR(100),'HIDDEN' \t \t            INT DEFAULT 0" + ")";
		// There is one row per ID, but MODULE and FIELDNAME are not unique together, so the same
		// field can appear under two ids. HIDDEN reads 0 when left out.
		db.execSQL(sql);

		//语集版本
		sql = "CREATE TABLE IF NOT EXISTS TABLE_RESOURCE_VERSION('ID'                    INTEGER PRIMARY KEY AUTOINCREMENT," +
					  "'VERSION_TYPE'          INTEGER," +
					  "'VERSION_NUM'           INTEGER" +
					  ")";
		// Autoincrement id. VERSION_TYPE has no unique constraint, so one type can have several
		// version rows.
		db.execSQL(sql);

		//语集数据
		sql = "CREATE TABLE IF NOT EXISTS TABLE_RESOURCE_DATA('ID'                    INTEGER PRIMARY KEY AUTOINCREMENT," +
					  "'KEY'                   VARCHAR(100)," +
					  "'ZH_CN'                 VARCHAR(500)," +
					  "'ZH_TW'                 VARCHAR(500)," +
					  "'EN_US'                 VARCHAR(500)" +
					  ")";
		// KEY is not unique, so the same key can be stored twice with different ZH_CN, ZH_TW and
		// EN_US texts.
		db.execSQL(sql);

		//图片url数据缓存
		sql = "CREATE TABLE IF NOT EXISTS TABLE_IMAGE_URL_CACHE ( "
					  + "'URL'                        VARCHAR(1000), "
					  + "'PATH'                       VARCHAR(1000), "
					  + "'SID'                        VARCHAR(50), "
					  + "'TIME_STAMP'                 DATETIME)";
		// No key at all: the same URL can appear in several rows, and a row is picked out only by
		// matching its columns or by the hidden rowid.
		db.execSQL(sql);

		// 应用使用日志表
		sql = "CREATE TABLE IF NOT EXISTS TABLE_USAGE_LOG ( "
					  + "'ENTITY_ID'                  NUMBER(20,0) NOT NULL,  " // 实体ID
					  + "'MODULE'                     VARCHAR(10) NOT NULL, "// 实体来源
					  + "'TYPE'                       VARCHAR(10), " // 操作类型
					  + "'TIMESTAMP'                  DATETIME)"; // 时间戳

		// ENTITY_ID and MODULE are NOT NULL. VARCHAR(10) is not enforced, so a longer MODULE is
		// stored whole.
		db.execSQL(sql);


		//首页应用表
		sql = "CREATE TABLE IF NOT EXISTS TABLE_APP_LIST('ID'                    NUMBER(20) PRIMARY KEY NOT NULL, "
					  + "'MODULE_ID'             NUMBER(20),"
					  + "'NAME'                  VARCHAR(100),"
					  + "'DESCRIPTION'           VARCHAR(100),"
					  + "'MODULE'                VARCHAR(24),"
					  + "'ORDER_NUM'             INT,"
					  + "'VISIBLE'               INT DEFAULT 1," // 默认可见
					  + "'GROUP_ID'              NUMBER(20),"
					  + "'URL'                   VARCHAR(100),"
					  + "'ICON_WITH_BG'          VARCHAR(100),"
					  + "'ICON_WITHOUT_BG'       VARCHAR(100),"
					  + "'ICON_BOTTOM_SELECTED'  VARCHAR(100),"
					  + "'ICON_BOTTOM_UNSELECTED' VARCHAR(100)" + ")";
		// ORDER_NUM is INT and sorts numerically. GROUP_ID is a plain number with no constraint
		// tying it to TABLE_APP_GROUP.
		db.execSQL(sql);

		// 应用分组表
		sql = "CREATE TABLE IF NOT EXISTS TABLE_APP_GROUP('ID'                    NUMBER(20) " +
				"PRIMARY KEY NOT NULL, "
				+ "'VISIBLE'               INT DEFAULT 1," // 默认可见
				+ "'ORDER_NUM'             INT,"
				+ "'NAME'                  VARCHAR(100)" + ")";
		db.execSQL(sql);


		//通知
		sql = "CREATE TABLE IF NOT EXISTS TABLE_NOTIFICATION_STATUS ("
				+ "'SESSION_TYPE'          INTEGER,"
				+ "'UPDATE_TM'             VARCHAR(100),"
				+ "'FROM_UID'              VARCHAR(500),"
				+ "'FROM_CID'              VARCHAR(500),"
				+ "'GROUP_ID'              VARCHAR(500),"
				+ "'SYSGROUP'              VARCHAR(500),"
				+ "'REMINDER'              INTEGER DEFAULT 0" + ")";
		// No key. REMINDER defaults to 0, and SESSION_TYPE is INTEGER.
		db.execSQL(sql);


		// ADVICE_MSG and UPLOADED are also added by the upgrade step for version 1. LATITUDE and
		// LONGITUDE are VARCHAR(20) with TEXT affinity, so 31.25 is stored as '31.25', unlike the
		// DOUBLE columns in CUSTOMER. SPEED, BEARING and ACCURACY are FLOAT with REAL affinity.
		sql = "CREATE TABLE IF NOT EXISTS TABLE_ATTEND_TRACK("
				+ "'ADDRESS'                VARCHAR(100),"
				+ " 'LATITUDE'               VARCHAR(20),"
				+ "'LONGITUDE'              VARCHAR(20),"
				+ "'SPEED'                  FLOAT,"
				+ "'BEARING'                FLOAT,"
				+ "'ACCURACY'               FLOAT,"
				+ "'ORDER_TIME'             DATETIME,"
				+ "'UPLOADED'               INTEGER DEFAULT 0,"
				+ "'ADVICE_MSG'             VARCHAR(500)" + ")";
		db.execSQL(sql);

		// One row per ID. The five other columns are NUMBER(20) with NUMERIC affinity and no
		// defaults.
		sql = "CREATE TABLE IF NOT EXISTS AVATAR( "
					  + "'ID'                          NUMBER(20) PRIMARY KEY NOT NULL, "
					  + "'P1'                          NUMBER(20), "
					  + "'P2'                          NUMBER(20), "
					  + "'P3'                          NUMBER(20), "
					  + "'P4'                          NUMBER(20), "
					  + "'P5'                          NUMBER(20)" + ")";
		db.execSQL(sql);

		// 岗位
		sql = "CREATE TABLE IF NOT EXISTS POSITION( " +
				"'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL, "
				+ "'NAME'                        TEXT, "
				+ "'PARENTID'                    NUMBER(24,0), "
				+ "'CODE'                        VARCHAR(500), "
				+ "'DESCRIPTION'                 VARCHAR(2000), "
				+ "'DISPORDER'                   INTEGER, "
				+ "'ATTACHMENT'                  INT DEFAULT 0, "
				+ "'RANK'                        INT DEFAULT 0" + ")";
		// Same columns as DEPARTMENT, without INVISIBLE.
		db.execSQL(sql);

		//职务级别
		sql = "CREATE TABLE  IF NOT EXISTS GRADE( " +
				"'ID'                          NUMBER(20) PRIMARY KEY NOT NULL, " //职务级别id
				+ "'CODE'                        VARCHAR(50), "     //级别编码
				+ "'DISPORDER'                   INTEGER, "    //排序
				+ "'NAME'                        VARCHAR(200)" + ")";
		db.execSQL(sql);

		//组织员工结构树关联表
		sql = "CREATE TABLE IF NOT EXISTS EMP_LINK( "
				+ "'PID'                         NUMBER(20,0), "
				+ "'CID'                         NUMBER(20,0), "
				+ "'DEPTH'                       NUMBER(10,0), "
				+ "'RELATION'                    VARCHAR(10), "
				+ "'PATH'                        VARCHAR(600),  PRIMARY KEY ('PID', 'CID', "
				+ "'RELATION'))";
		// The key spans PID, CID and RELATION, so a PID and CID pair may be stored once per
		// RELATION value. (1, 2, 'a') and (1, 2, 'b') can both be stored, while a second (1, 2,
		// 'a') fails. None of the three is NOT NULL, and SQLite allows NULL in the composite key
		// of an ordinary table, so rows with a NULL RELATION are not treated as duplicates.
		db.execSQL(sql);

		//首页设置
		sql = "CREATE TABLE IF NOT EXISTS TABLE_HOME_MENU_SETTING("
				+ "'ID'                     NUMBER(20) PRIMARY KEY NOT NULL, "
				+ "'COMMON'                 INT,"
				+ "'FIXED_IN_BOTTOM'        INT,"
				+ "'SHOW'                   INT,"
				+ "'ORDER_NUM'              INT" + ")";
		// COMMON, FIXED_IN_BOTTOM, SHOW and ORDER_NUM have no defaults and read NULL when omitted.
		db.execSQL(sql);

		//首页消息设置
		sql = "CREATE TABLE IF NOT EXISTS HOME_MESSAGE_SETTING("
				+ "'MC_TYPE'                INTEGER PRIMARY KEY, "
				+ "'TOP'                    INTEGER DEFAULT 0, "//是否置顶
				+ "'OPEN'                   INTEGER DEFAULT 1, "
				+ "'UNREAD_COUNT'           INTEGER" //未读数
				+ ")";
		// MC_TYPE INTEGER PRIMARY KEY is the rowid itself, so each type has at most one row, and
		// an insert without MC_TYPE gets the next rowid. TOP defaults to 0 and OPEN to 1.
		db.execSQL(sql);

		//首页发布设置
		sql = "CREATE TABLE IF NOT EXISTS HOME_CREATE_SETTING("
				+ "'MODULE_ID'              NUMBER(20) PRIMARY KEY, " //模块ID
				+ "'MODULE'                 VARCHAR(20),"     //模块名称
				+ "'NAME'                   VARCHAR(500)," //本地化名称
				+ "'SORT'                   INTEGER DEFAULT 0,"
				+ "'NEXT_LINE'              INTEGER DEFAULT O,"
				+ "'CREATE_URL'             VARCHAR(500)" + ")";
		// This definition is repeated in the upgrade step for versions below 3. A change to one
		// must be made to the other too, or new and upgraded files will differ.
		db.execSQL(sql);

		// 消息中心消息 (SocketMessageDao)
		sql = "CREATE TABLE IF NOT EXISTS MESSAGE_LIST("
				+ "'MESSAGE_ID' VARCHAR(50), 'TYPE' VARCHAR(50), 'COMMOND' INTEGER, 'MESSAGE' TEXT, "
				+ "'SENDER_ID' VARCHAR(50), 'SENDER_NAME' VARCHAR(100), 'SENDER_AVATAR' VARCHAR(500), "
				+ "'TARGET_ID' VARCHAR(50), 'TARGET_NAME' VARCHAR(500), 'TARGET_MODULE' VARCHAR(50), "
				+ "'TARGET_COMMENTID' VARCHAR(50), 'CREATE_TIME' DATETIME, 'READ' INTEGER DEFAULT 0)";
		// No key, so a message with the same MESSAGE_ID inserted twice is kept twice. READ
		// defaults to 0.
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS MESSAGE_OPERATION("
				+ "'MESSAGE_ID' VARCHAR(50), 'TYPE' VARCHAR(50), 'RESULT' VARCHAR(50), "
				+ "'OPERATOR_ID' VARCHAR(50), 'OPERATOR_NAME' VARCHAR(100), 'OPERATION_TIME' DATETIME)";
		// Rows refer to messages only through MESSAGE_ID; this table has no key or constraint.
		db.execSQL(sql);
		// 提醒与申请消息 (ApplyDao)
		sql = "CREATE TABLE IF NOT EXISTS TABLE_MESSAGE_APPLY("
				+ "'MESSAGEID' VARCHAR(50), 'SENDER' VARCHAR(50), 'RECEIVER' VARCHAR(50), 'MESSAGE' TEXT, "
				+ "'POSTTIME' VARCHAR(50), 'MODULE' VARCHAR(50), 'TARGETNAME' VARCHAR(500), "
				+ "'RECEIVETIME' DATETIME, 'REFID' VARCHAR(50), 'MSGTYPE' VARCHAR(50), 'UNREAD' INTEGER, "
				+ "'FORMATMESSAGE' TEXT, 'FORMATTARGETNAME' VARCHAR(500), 'OPERATETYPE' VARCHAR(50), "
				+ "'ISDEAL' INTEGER, 'DEALTIME' DATETIME, 'DEALEMPLOYEE' VARCHAR(50))";
		// POSTTIME is VARCHAR(50) with TEXT affinity, while RECEIVETIME and DEALTIME are DATETIME
		// with NUMERIC affinity. ISDEAL and UNREAD have no defaults.
		db.execSQL(sql);
		// 公告 (PlacardDao)
		sql = "CREATE TABLE IF NOT EXISTS PLACARD("
				+ "'ID' VARCHAR(50) PRIMARY KEY, 'CREATOR' VARCHAR(50), 'CONTENT' TEXT, "
				+ "'CREATDATE' DATETIME, 'READTIME' DATETIME, 'UNREAD' INTEGER)";
		db.execSQL(sql);
		// 消息中心模块 (McModuleDao)
		sql = "CREATE TABLE IF NOT EXISTS TABLE_MC_MODULE("
				+ "'ID' INTEGER, 'ITEM_NAME' VARCHAR(500), 'ITEM_MODULE' VARCHAR(50), "
				+ "'ITEM_ORDER' INTEGER, 'ITEM_URL' VARCHAR(500), 'ITEM_TYPE' VARCHAR(50))";
		// ID is a plain INTEGER column, not a key, so rows may share it. ITEM_ORDER is INTEGER and
		// sorts numerically.
		db.execSQL(sql);
		// 消息中心首页条目 (MessageEntityDao). This definition is repeated in the version 9 upgrade
		// step; keep the two identical.
		sql = "CREATE TABLE IF NOT EXISTS TABLE_MESSAGE_CENTER("
				+ "'MSGID' VARCHAR(50), 'ORDERINDEX' INTEGER, 'ORDERTIME' DATETIME, 'TYPE' VARCHAR(50), "
				+ "'IMG' VARCHAR(500), 'URL' VARCHAR(500), 'UNREADCOUNT' INTEGER, 'TITLE' VARCHAR(500), "
				+ "'SHOWTEXT' TEXT)";
		// Last statement of onCreate. Once the method returns, SQLiteOpenHelper records version 9
		// and commits all the CREATE statements together.
		db.execSQL(sql);
	}


	/**
	 * The default SQLiteOpenHelper downgrade throws when the file's version is above 9. Catching
	 * it lets the open go on. The tables stay as the newer version left them, and the helper then
	 * records version 9 on the file.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Example: a file left at version 10 gives oldVersion 10 and newVersion 9. The default
			// implementation throws, and the catch below turns that into a log line.
			super.onDowngrade(db, oldVersion, newVersion);
		} catch (Exception e) {
			// Logs through Logger with the class name as tag. The exception is not rethrown, so
			// getReadableDatabase or getWritableDatabase return normally.
			Logger.t(DBOpenHelper.class.getSimpleName()).i("数据库降级--" + e.getMessage());
		}
	}

	/**
	 * SQLiteOpenHelper calls this when the file's stored version is below 9, inside a transaction
	 * it opened. The steps add up in order: a file at version 2 runs the steps for below 3, 4, 5,
	 * 6, 7, 8 and 9. A new schema change needs three things: raise the 9 passed to super, append an
	 * `if (oldVersion < 10)` block at the end, and add the same column or table to onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every upgrade step runs inside this one try. An ALTER that fails, e.g. because its
		// column already exists, is handled in addColumn, so later upgrade steps still run.
		try {
			// Uses <= 1 where the later steps use <. SQLiteOpenHelper calls onCreate for version
			// 0, so this step runs only for a file at version 1, which then also runs every later
			// step. ADVICE_MSG has no default, so existing rows read NULL in it.
			if(oldVersion<=1) {
				// In SQLite, ALTER TABLE ... ADD throws if the column already exists. addColumn
				// leaves such a column as it is, so later upgrade steps still run.
				String sql = "ALTER TABLE 'TABLE_ATTEND_TRACK' ADD 'ADVICE_MSG' VARCHAR2(500)";
				addColumn(db, sql);
				// DEFAULT '0' gives UPLOADED the value 0 in every row that existed before the
				// upgrade, so those rows read 0 rather than NULL.
				sql = "ALTER TABLE 'TABLE_ATTEND_TRACK' ADD 'UPLOADED' INTEGER DEFAULT '0'";
				addColumn(db, sql);
			}

			// IF NOT EXISTS means a table that is already present keeps its columns, even if they
			// differ from this definition.
			if (oldVersion < 3) {
				//首页发布设置
				String sql = "CREATE TABLE IF NOT EXISTS HOME_CREATE_SETTING("
						+ "'MODULE_ID'              NUMBER(20) PRIMARY KEY, " //模块ID
						+ "'MODULE'                 VARCHAR(20),"     //模块名称
						+ "'NAME'                   VARCHAR(500)," //本地化名称
						+ "'SORT'                   INTEGER DEFAULT 0,"
						+ "'NEXT_LINE'              INTEGER DEFAULT O,"
						+ "'CREATE_URL'             VARCHAR(500)" + ")";
				// Unlike the ALTER steps, this call is not wrapped by addColumn. A failure here
				// jumps to the outer catch and skips every later step.
				db.execSQL(sql);
			}
			if (oldVersion < 4) {
				//修改员工表
				String sql = "ALTER TABLE 'EMPLOYEE' ADD 'JOB_NUM' VARCHAR2(255)";
				// Existing EMPLOYEE rows read NULL in JOB_NUM after this step.
				addColumn(db, sql);
			}
			// The five DOCUMENT permission columns come in together here. CAN_DOWN is added
			// separately at version 7.
			if(oldVersion < 5) {
				// Each column goes through addColumn on its own, so if CAN_MOVE already exists the
				// other four are still tried.
				String sql = "ALTER TABLE 'DOCUMENT' ADD 'CAN_MOVE' NUMBER(10,0)";
				addColumn(db, sql);
				sql = "ALTER TABLE 'DOCUMENT' ADD 'CAN_WATCH' NUMBER(10,0)";
				addColumn(db, sql);
				sql = "ALTER TABLE 'DOCUMENT' ADD 'CAN_SHARE' NUMBER(10,0)";
				addColumn(db, sql);
				sql = "ALTER TABLE 'DOCUMENT' ADD 'CAN_PRE_VIEW' NUMBER(10,0)";
				addColumn(db, sql);
				sql = "ALTER TABLE 'DOCUMENT' ADD 'CAN_TOP' NUMBER(10,0)";
				addColumn(db, sql);
			}

			if(oldVersion < 6) {
				String sql = "ALTER TABLE 'AGENDA' ADD 'SIGNTYPE' VARCHAR(20)";
				// Existing AGENDA rows read NULL in SIGNTYPE after this step.
				addColumn(db, sql);
			}
			if(oldVersion < 7) {
				// A file at version 4 runs this step after the version 5 step; a file at version 6
				// runs only this one of the two.
				String sql = "ALTER TABLE 'DOCUMENT' ADD 'CAN_DOWN' NUMBER(10,0)";
				addColumn(db, sql);
			}

			if(oldVersion < 8) {
				// Existing customers read NULL in OPENSEANAME after this step.
				String sql = "ALTER TABLE 'CUSTOMER' ADD 'OPENSEANAME' VARCHAR2(100)";
				addColumn(db, sql);
			}

			// A file at any version from 1 to 8 reaches this step. IF NOT EXISTS leaves the table
			// as it is if it is already there.
			if(oldVersion < 9) {
				String sql = "CREATE TABLE IF NOT EXISTS TABLE_MESSAGE_CENTER("
						+ "'MSGID' VARCHAR(50), 'ORDERINDEX' INTEGER, 'ORDERTIME' DATETIME, 'TYPE' VARCHAR(50), "
						+ "'IMG' VARCHAR(500), 'URL' VARCHAR(500), 'UNREADCOUNT' INTEGER, 'TITLE' VARCHAR(500), "
						+ "'SHOWTEXT' TEXT)";
				// Called directly, not through addColumn, so a failure here goes to the outer
				// catch. Since this is the last step, no other step is skipped.
				db.execSQL(sql);
			}
		} catch (Exception e) {
			// Catches whatever escapes the steps above: a failed execSQL outside addColumn, or an
			// exception of a type addColumn does not catch. The method then returns normally.
			// SQLiteOpenHelper still records version 9 and commits, so onUpgrade does not run
			// again for this file even if a step was skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Runs one ALTER TABLE ... ADD statement. A column that already exists is left as it is; any
	 * other failure is only printed, so the later upgrade steps still run.
	 */
	private static void addColumn(SQLiteDatabase db, String sql) {
		try {
			// SQLiteDatabase.execSQL throws SQLiteException when SQLite rejects the statement, and
			// that is the only exception type caught here.
			db.execSQL(sql);
		} catch (SQLiteException e) {
			// getMessage may return null; the check below handles that case.
			String msg = e.getMessage();
			// SQLite's message for an existing column contains "duplicate column name", as in
			// "duplicate column name: JOB_NUM" when the version 4 step runs on a file that already
			// has that column; that case stays silent. Any other message, or a null one, such as
			// "no such table" for a missing table, is printed, and the caller goes on to its next
			// statement.
			if (msg == null || !msg.contains("duplicate column")) {
				e.printStackTrace();
			}
		}
	}

}
