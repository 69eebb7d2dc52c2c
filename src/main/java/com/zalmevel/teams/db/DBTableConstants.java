/*
 * Holds the SQLite DDL for the app's local database as string constants, with no methods and no
 * mutable state, so there is no call order to keep. Most tables have a pair of constants: a
 * SCHEMA_TABLE_ statement that creates the table and a TABLE_ constant with its bare name. Every
 * statement uses CREATE TABLE IF NOT EXISTS. Running one against a database that already has the
 * table therefore changes nothing, and it does not add columns that were later added to the
 * string. Column types follow SQLite affinity rules, so declared lengths and precisions are never
 * enforced.
 */
package com.zalmevel.teams.db;

/**
 * 数据库表名 和schema 常量定义类
 */
public class DBTableConstants {

	/**
	 * Compile-time int constant, so Java copies its value into the classes that read it. After a
	 * change, those classes see the new value only once they are recompiled as well. The same
	 * inlining applies to every String constant here, because each one is built only from literals
	 * joined with +.
	 */
	public static final int VERSION = 8;
	
	/**
	 * File-name pattern with a single %s placeholder. Formatting it, for example with
	 * String.format, puts the one argument where %s stands and keeps the .db suffix, so an
	 * argument of 42 gives a name ending in _42.db. String.format renders a null argument as the
	 * text null, so null still produces a file name rather than an error.
	 */
	public static final String DB_NAME_FORMATTER = "eteams_2019_%s.db";

	/**
	 * ID is declared NUMBER(20) rather than INTEGER, so it is not an alias for the rowid. SQLite
	 * keeps a separate unique index on it with NUMERIC affinity, and a second row with the same ID
	 * fails with a constraint error instead of getting a new number. The (20) is not a length
	 * check. Single-quoted names such as 'ID' are read by SQLite as column identifiers here. An
	 * insert that omits VISIBLE stores 1.
	 */
	public static final String SCHEMA_TABLE_APP_GROUP = "CREATE TABLE IF NOT EXISTS TABLE_APP_GROUP("
			+ "'ID'                    NUMBER(20) PRIMARY KEY NOT NULL,"
			+ " 'VISIBLE'               INT DEFAULT 1," + "'ORDER_NUM'             INT,"
			+ "'NAME'                  VARCHAR(100))";
	/**
	 * Must stay identical to the name inside SCHEMA_TABLE_APP_GROUP for the two constants to refer
	 * to the same table; the same holds for each TABLE_ and SCHEMA_TABLE_ pair below.
	 */
	public static final String TABLE_APP_GROUP = "TABLE_APP_GROUP";

	/**
	 * Keyed like TABLE_APP_GROUP: a NUMBER(20) primary key that is unique but is not the rowid. No
	 * FOREIGN KEY clause appears, so MODULE_ID and GROUP_ID are stored as given, with no check.
	 * VARCHAR(100) is not enforced, so a 150-character URL is kept whole. VISIBLE defaults to 1.
	 * ORDER_NUM has no default, so an omitted value is NULL, which sorts before any number in an
	 * ascending ORDER BY.
	 */
	public static final String SCHEMA_TABLE_APP_LIST = "CREATE TABLE IF NOT EXISTS TABLE_APP_LIST("
			+ "'ID'                    NUMBER(20) PRIMARY KEY NOT NULL,"
			+ " 'MODULE_ID'             NUMBER(20)," + "'NAME'                  VARCHAR(100),"
			+ "'DESCRIPTION'           VARCHAR(100)," + "'MODULE'                VARCHAR(24),"
			+ "'ORDER_NUM'             INT," + "'VISIBLE'               INT DEFAULT 1,"
			+ "'GROUP_ID'              NUMBER(20)," + "'URL'                   VARCHAR(100),"
			+ "'ICON_WITH_BG'          VARCHAR(100)," + "'ICON_WITHOUT_BG'       VARCHAR(100),"
			+ "'ICON_BOTTOM_SELECTED'  VARCHAR(100)," + "'ICON_BOTTOM_UNSELECTED' VARCHAR(100))";
	public static final String TABLE_APP_LIST = "TABLE_APP_LIST";

	/**
	 * Package-private, unlike most schemas here, so only classes in com.zalmevel.teams.db can read
	 * this statement; the table name is public. MC_TYPE is INTEGER PRIMARY KEY, an alias for the
	 * rowid. That means one row per type. A non-integer value is rejected with a datatype
	 * mismatch, and a null MC_TYPE gets the next free integer. TOP starts at 0 and OPEN at 1 when
	 * an insert omits them.
	 */
	static final String SCHEMA_TABLE_HOME_MESSAGE_SETTING = "CREATE TABLE IF NOT EXISTS HOME_MESSAGE_SETTING("
			+ "'MC_TYPE'                INTEGER PRIMARY KEY,"
			+ " 'TOP'                    INTEGER DEFAULT 0,"
			+ " 'OPEN'                   INTEGER DEFAULT 1,"
			+ " 'UNREAD_COUNT'           INTEGER)";
	/**
	 * Because the matching CREATE statement is package-private, code outside com.zalmevel.teams.db
	 * can name this table through this constant but cannot read its schema from this class.
	 */
	public static final String TABLE_HOME_MESSAGE_SETTING = "HOME_MESSAGE_SETTING";

	/**
	 * COMMON, FIXED_IN_BOTTOM, SHOW and ORDER_NUM have no DEFAULT, so an insert that leaves one
	 * out stores NULL there. A row with a NULL SHOW matches neither SHOW = 1 nor SHOW = 0, since
	 * any comparison with NULL yields NULL. ID is a NOT NULL primary key, so every insert must
	 * supply it.
	 */
	public static final String SCHEMA_TABLE_HOME_MENU_SETTING = "CREATE TABLE IF NOT EXISTS TABLE_HOME_MENU_SETTING("
			+ "'ID'                     NUMBER(20) PRIMARY KEY NOT NULL,"
			+ " 'COMMON'                 INT,"
			+ "'FIXED_IN_BOTTOM'        INT,"
			+ "'SHOW'                   INT,"
			+ "'ORDER_NUM'              INT)";
	public static final String TABLE_HOME_MENU_SETTING = "TABLE_HOME_MENU_SETTING";

	/**
	 * ID is INTEGER PRIMARY KEY AUTOINCREMENT. SQLite hands out ever-increasing ids and does not
	 * reuse one that was freed by deleting the highest row; it records the last id in its internal
	 * sqlite_sequence table. VERSION_TYPE has no UNIQUE constraint, so two rows with the same
	 * VERSION_TYPE can coexist.
	 */
	public static final String SCHEMA_TABLE_RESOURCE_VERSION = "CREATE TABLE IF NOT EXISTS TABLE_RESOURCE_VERSION("
			+ "'ID'                    INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "'VERSION_TYPE'          INTEGER,"
			+ "'VERSION_NUM'           INTEGER)";
	public static final String TABLE_RESOURCE_VERSION = "TABLE_RESOURCE_VERSION";
	
	/**
	 * KEY is not UNIQUE, so inserting the same key twice leaves two rows, and a lookup by KEY can
	 * return both. ZH_CN, ZH_TW and EN_US are three separate text columns whose VARCHAR(500) size
	 * is not enforced. ID is an AUTOINCREMENT rowid.
	 */
	public static final String SCHEMA_TABLE_RESOURCE_DATA = "CREATE TABLE IF NOT EXISTS TABLE_RESOURCE_DATA("
			+ "'ID'                    INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "'KEY'                   VARCHAR(100),"
			+ "'ZH_CN'                 VARCHAR(500),"
			+ "'ZH_TW'                 VARCHAR(500),"
			+ "'EN_US'                 VARCHAR(500))";
	public static final String TABLE_RESOURCE_DATA = "TABLE_RESOURCE_DATA";

	/**
	 * USER is VARCHAR with no length, which gives TEXT affinity. AGENDA_DATE is DATE, which SQLite
	 * maps to NUMERIC affinity: a value that reads as a number, such as a millisecond count, is
	 * stored as an integer, while text that does not parse as a number stays text. Neither column
	 * is unique, so the same pair can appear in several rows.
	 */
	public static final String SCHEMA_TABLE_AGENDAFINDER = "CREATE TABLE  IF NOT EXISTS  AGENDA_FINDER( 'ID' INTEGER PRIMARY KEY AUTOINCREMENT,'USER'                                         VARCHAR,'AGENDA_DATE'                                  DATE )";

	public static final String TABLE_AGENDA_FINDER = " AGENDA_FINDER";

	/**
	 * The primary key spans START, END and TRAGERID together. A row is rejected only when all
	 * three match an existing row, so rows that share START and END but differ in TRAGERID are
	 * accepted. Each key column is declared NOT NULL, which matters because SQLite otherwise lets
	 * NULL into a non-INTEGER primary key. START and END are DATETIME, which gets NUMERIC
	 * affinity.
	 */
	public static final String SCHEMA_TABLE_AGENDAREPEAT = "CREATE TABLE  IF NOT EXISTS AGENDA_REPEAT('START'                                   DATETIME NOT NULL , 'END'                                     DATETIME NOT NULL ,'TRAGERID'                                VARCHAR NOT NULL , PRIMARY KEY ('START', 'END', 'TRAGERID'))";

	public static final String TABLE_AGENDA_REPEAT = "AGENDA_REPEAT";
	
	/**
	 * The table is SETTING_GUIDE. ID has neither PRIMARY KEY nor UNIQUE, so the same ID can be
	 * inserted more than once, and a lookup by ID may find several rows. SHOWFLAG is 0 when an
	 * insert omits it.
	 */
	public static final String SCHEMA_TABLE_SETTING  = "CREATE TABLE  IF NOT EXISTS SETTING_GUIDE('ID'                             VARCHAR(100),'SHOWFLAG'                       INT DEFAULT 0 )";
	
	public static final String TABLE_SETTING_GUIDE = "SETTING_GUIDE";

	// //////////////////////// SCHEMA AGENDA //////////////////////////
	public static final String SCHEMA_TABLE_AGENDA = "CREATE TABLE  IF NOT EXISTS AGENDA("
			+ "'ID'                                           NUMBER PRIMARY KEY NOT NULL,"
			+ "'NAME'                                         VARCHAR(200 )," + // 名称
			"'CONTENT'                                      VARCHAR(1000 )," + "'STARTDATE'                                    DATE,"
			+ // 开始日期
			"'ENDDATE'                                      DATE,"
			+ "'PLACE'                                        VARCHAR(100 )," + "'ALLDAY'                                       INT DEFAULT 0,"
			+ // 是否全天
			"'SECRET'                                       VARCHAR(20 )," + "'TENANT_KEY'                                   VARCHAR(10 ),"
			+ "'LAST_UPDATE_TIME'                             DATE, " + "'LAST_COMMENT_TIME'                            DATE,"
			+ "'ORDER_TIME'                                   DATE," + // 排序时间
			"'COMMENT_COUNT'                                NUMBER(38,0)," + "'REPEAT'                                       VARCHAR(1 ),"
			+ // 是否重复日程
			"'NOTICE_TYPE'                                  VARCHAR2(20 )," + // 提醒方式
			"'NOTICE_TIME'                                  VARCHAR(20 )," + // 提醒时间
			// 重复日程特殊字段
			"'CREATOR'                                      NUMBER(24,0)," + // 创建人
			"'TARGETID'                                     NUMBER(24,0)," + // 原始日程ID
			"'MODULE'                                       VARCHAR(20 )," + // 模块
			"'REPEAT_TYPE'                                  VARCHAR(20),"
			+ "'FREQUENCY'                                    NUMBER(3,0)," + "'END_REPEAT_TYPE'                              VARCHAR(20),"
			+ "'RESULT'                                       VARCHAR(100)," + "'REPEATCOUNT'                                  NUMBER(3,0),"
			+ "'REPEATENDDATE'                                DATE," + "'WEEKCYCLES'                                   VARCHAR(100),"
			+ "'PERMISSION'                                   INT DEFAULT 0," + "'LASTREPEAT'                                   DATE,"
			+ "'CREATDATE'                                    DATE,"
			+ "'PLACETYPE'                                    VARCHAR(20)," + "'SIGNTYPE'                                     VARCHAR(20),"
			+ "'ROOMID'                                       VARCHAR(100))";

	/**
	 * The // notes between the pieces of SCHEMA_TABLE_AGENDA are Java comments outside the string
	 * literals, so they never reach SQLite. When adding a column, put its trailing comma inside
	 * the literal, or two definitions run together. SQLite accepts VARCHAR2 because any type name
	 * is allowed, and since it contains CHAR, NOTICE_TYPE gets TEXT affinity. NUMBER(38,0) columns
	 * get NUMERIC affinity. ALLDAY and PERMISSION default to 0.
	 */
	public static final String TABLE_AGENDA = "AGENDA";

	// ////////////////////////////SCHEMA API_REQUEST ///////////////////////////////
	public static final String SCHEMA_TABLE_API_REQUEST = "CREATE TABLE IF NOT EXISTS API_REQUEST("
			+ " 'ID'                         TEXT PRIMARY KEY,"
			+ " 'OBJ_ID'                     NUMBER(24),"
			+ " 'NAME'                       TEXT,"
			+ " 'URL'                        TEXT,"
			+ " 'TYPE'                       TEXT,"
			+ " 'PARAM'                      TEXT,"
			+ " 'MODULE'                     TEXT,"
			+ " 'ACTION'                     TEXT,"
			+ " 'IN_DRAFT'                   INT DEFAULT 0,"
			+ " 'TIME'                       TEXT)";
	/**
	 * ID is TEXT PRIMARY KEY without NOT NULL. SQLite still lets NULL into such a key and treats
	 * NULLs as distinct, so several rows can have a NULL ID, while a repeated non-null ID fails.
	 * IN_DRAFT is 0 unless set. TIME is TEXT, so ORDER BY TIME compares character by character.
	 */
	public static final String TABLE_API_REQUEST = "API_REQUEST";

	// ////////////////////////////SCHEMA ATTACHMENT ///////////////////////////////
	public static final String SCHEMA_TABLE_ATTACHMENT = "CREATE TABLE IF NOT EXISTS ATTACHMENT("
			+ " 'ID'                         TEXT PRIMARY KEY,"
			+ " 'URL'                        TEXT,"
			+ " 'NAME'                       TEXT,"
			+ " 'TYPE'                       TEXT,"
			+ " 'SIZE'                       TEXT,"
			+ " 'REFID'                      TEXT,"
			+ " 'IMAGE'                      TEXT,"
			+ " 'BIG'                        TEXT,"
			+ " 'SMALL'                      TEXT,"
			+ " 'TENANT_KEY'                 VARCHAR2(10),"
			+ " 'UPLOADTIME'                 TEXT,"
			+ " 'VOICEDURATION'         INT DEFAULT 0 )";
	/**
	 * SIZE is TEXT, so its values compare as strings: ORDER BY SIZE puts '10' before '9', because
	 * the character 1 sorts below 9. A numeric sort needs CAST(SIZE AS INTEGER). ID is a TEXT
	 * primary key with the same NULL behaviour as in API_REQUEST. VOICEDURATION becomes 0 when
	 * omitted.
	 */
	public static final String TABLE_ATTACHMENT = "ATTACHMENT";

	// //////////////////////SCHEMA ATTENDANCE ////////////////////////////
	public static final String SCHEMA_TABLE_ATTENDANCE = "CREATE TABLE  IF NOT EXISTS ATTENDANCE("
			+ "'ID'                            NUMBER(24,0)," + "'CHECKADDRESS'                  VARCHAR(100)," + "'ADDTIME'                       DATE,"
			+ "'LATITUDE'                      DOUBLE," + "'LONGITUDE'                     DOUBLE," + "'TYPE'                          VARCHAR(10),"
			+ "'USER'                          VARCHAR(100))";

	/**
	 * No primary key is declared. ID is a plain NUMBER(24,0) column, so duplicate IDs are accepted
	 * and rows are told apart only by SQLite's hidden rowid. LATITUDE and LONGITUDE are DOUBLE,
	 * which is REAL affinity, so an integer 30 reads back as 30.0.
	 */
	public static final String TABLE_ATTENDANCE = "ATTENDANCE";
	
	/**
	 * Package-private like the HOME_MESSAGE_SETTING statement. LATITUDE and LONGITUDE are
	 * VARCHAR(20) here, giving TEXT affinity: a coordinate bound as the number 30.5 is stored as
	 * the text '30.5', and range tests or ORDER BY on it compare strings unless CAST is used.
	 * SPEED, BEARING and ACCURACY are FLOAT, which is REAL affinity. UPLOADED starts at 0, and
	 * with no key, identical rows can be stored twice.
	 */
	static final String SCHEMA_TABLE_ATTEND_TRACK = "CREATE TABLE IF NOT EXISTS TABLE_ATTEND_TRACK("
			+ "'ADDRESS'                VARCHAR(100), 'LATITUDE'               VARCHAR(20),"
			+ "'LONGITUDE'              VARCHAR(20),"
			+ "'SPEED'                  FLOAT," + "'BEARING'                FLOAT," + "'ACCURACY'               FLOAT,"
			+ "'ORDER_TIME'             DATETIME," + "'UPLOADED'               INTEGER DEFAULT 0,"
			+ "'ADVICE_MSG'             VARCHAR(500))";


	/**
	 * Public name of the table built by the package-private SCHEMA_TABLE_ATTEND_TRACK.
	 */
	public static final String TABLE_ATTEND_TRACK = "TABLE_ATTEND_TRACK";

	// /////////////////////////// SCHEMA AVATAR ////////////////////////////////
	public static final String SCHEMA_TABLE_AVATAR = "CREATE TABLE IF NOT EXISTS AVATAR("
			+ " 'ID'                          NUMBER(20) PRIMARY KEY NOT NULL,"
			+ " 'P1'                          NUMBER(20),"
			+ " 'P2'                          NUMBER(20),"
			+ " 'P3'                          NUMBER(20),"
			+ " 'P4'                          NUMBER(20),"
			+ " 'P5'                          NUMBER(20))";
	/**
	 * ID is the NOT NULL primary key and must be given. P1 through P5 have NUMERIC affinity and no
	 * defaults, so any that an insert leaves out are NULL.
	 */
	public static final String TABLE_AVATAR = "AVATAR";

	// ////////////////////////////////// SCHEMA BlOG /////////////////////////////////////
	public static final String SCHEMA_TABLE_BLOG = "CREATE TABLE IF NOT EXISTS BLOG("
			+ " 'ID'                           NUMBER(24,0) PRIMARY KEY NOT NULL,"
			+ " 'REF_ID'                       NUMBER(24,0),"
			+ " 'CREATE_TIME'                  DATETIME,"
			+ " 'TYPE'                         VARCHAR2(20),"
			+ " 'TITLE'                        VARCHAR2(5000),"
			+ " 'CREATOR'                      NUMBER(24,0),"
			+ " 'TENANT_KEY'                   VARCHAR2(10),"
			+ " 'CONTENT'                      VARCHAR2(4000),"
			+ " 'MODULE'                       VARCHAR2(20),"
			+ " 'READ'                         INT DEFAULT 0,"
			+ " 'COMMENTCOUNT'                 INTEGER,"
			+ " 'LATITUDE'                     DOUBLE,"
			+ " 'LONGITUDE'                    DOUBLE,"
			+ " 'LOCATIONSTR'                  VARCHAR2(500),"
			+ " 'MOBILEWEBURL'                 VARCHAR(500),"
			+ " 'IMG'                          VARCHAR(500),"
			+ " 'REF_CREATOR'                  NUMBER(24,0))";
	/**
	 * ID is a NOT NULL NUMBER(24,0) primary key, so a repeated ID fails on a plain INSERT. READ
	 * defaults to 0. COMMENTCOUNT has no default and stays NULL until written, so COMMENTCOUNT + 1
	 * on such a row yields NULL, not 1. The 5000 and 4000 sizes on TITLE and CONTENT are not
	 * checked.
	 */
	public static final String TABLE_BLOG = "BLOG";

	// ///////////////////////////////// SCHEMA BlOG_MESSAGE /////////////////////////////////
	public static final String SCHEMA_TABLE_BLOG_MESSAGE = "CREATE TABLE IF NOT EXISTS BLOG_MESSAGE("
			+ "'ID'                            NUMBER(24,0) PRIMARY KEY NOT NULL,"
			+ "'MESSAGE'                        VARCHAR2(1024),"
			+ "'RECEIVER'                       NUMBER(24,0),"
			+ "'SENDER'                         NUMBER(24,0),"
			+ "'POST_TIME'                      DATE,"
			+ "'RECEIVE_TIME'                   DATE,"
			+ "'REF_ID'                         NUMBER(24,0),"
			+ "'MESSAGE_TYPE'                   VARCHAR2(20),"
			+ "'TENANT_KEY'                     VARCHAR2(10),"
			+ "'MODULE'                         VARCHAR2(20))";
	/**
	 * RECEIVER, SENDER and REF_ID are NUMERIC ids with no FOREIGN KEY. POST_TIME and RECEIVE_TIME
	 * are DATE, which is NUMERIC affinity: a millisecond count stays an integer and sorts
	 * numerically, while a text timestamp stays text and sorts after every number.
	 */
	public static final String TABLE_BLOG_MESSAGE = "BLOG_MESSAGE";

	// ////////////////////////////////////// SCHEMA BLOG_REFERENCE //////////////////////////////////////
	public static final String SCHEMA_TABLE_BLOG_REFERENCE = "CREATE TABLE IF NOT EXISTS BLOG_REFERENCE("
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
			+ "'DATE'                           NUMBER(24,0) NOT NULL)";
	/**
	 * The count columns use DEFAULT '0', a text literal. INTEGER affinity converts it on storage,
	 * so an omitted count is the integer 0, not the string '0'. USERID and DATE are NOT NULL, so
	 * an insert missing either fails. ALLCOUNT is an ordinary column: nothing in the schema sums
	 * the other counts into it, so it holds only what the writer stores.
	 */
	public static final String TABLE_BLOG_REFERENCE = "BLOG_REFERENCE";

	// ////////////////////////////////// SCHEMA BUSINESS ////////////////////////////////////////
	public static final String SCHEMA_TABLE_BUSINESS = "CREATE TABLE IF NOT EXISTS TABLE_BUSINESS("
			+ "'BUSSINESS_ID' \t\t\t               NUMBER(24,0) PRIMARY KEY," + "'EMPLOYEE_ID'                           INTEGER,"
			+ "'NAME'\t\t\t   \t                   VARCHAR(100)," + "'BUSINESS_MONEY'\t\t\t   \t           DOUBLE,"
			+ "'BUSINESS_WINRATE'\t\t\t   \t       INT," + "'BUSINESS_REMARK'\t\t\t   \t       TEXT,"
			+ "'URL'\t\t\t   \t                   VARCHAR(100)," + "'UNREAD'                                INT,"
			+ "'IS_NEW_CONMENT'                        INT," + "'TIME' \t\t\t\t                   VARCHAR(100),"
			+ "'BUSINESS_SHARY_ENTRYS' \t\t\t\t   TEXT," + "'BUSINESS_TAG' \t\t\t\t           TEXT,"
			+ "'BUSINESS_MAINLINE' \t\t\t\t       TEXT," + "'BUSINESS_RELEVANCE' \t\t\t\t   TEXT,"
			+ "'BUSINESS_ATTACHMENT' \t\t\t\t   TEXT," + "'BUSINESS_CAN_DELETE' \t\t\t\t   INT,"
			+ "'BUSINESS_CAN_COMPLETE_DELETE' \t\t   INT," + "'BUSINESS_WATCHED' \t\t\t\t       INT,"
			+ "'BUSINESS_CREATOR' \t\t\t\t       TEXT," + "'BUSINESS_LAST_COMMENT_TIME' \t\t   VARCHAR(100),"
			+ "'BUSINESS_ORDER_TIME' \t\t\t\t   VARCHAR(100)," + "'BUSINESS_MODULE' \t\t\t\t       VARCHAR(100),"
			+ "'BUSINESS_COMMENT_COUNT' \t\t       VARCHAR(100)," + "'BUSINESS_CUSTOMER' \t\t\t\t       TEXT,"
			+ "'BUSINESS_STAGE' \t\t\t\t       TEXT," + "'BUSINESS_STAGE_NAME' \t\t\t\t   TEXT,"
			+ "'BUSINESS_STAGE_TYPE' \t\t\t       TEXT," + "'BUSINESS_SOURCE' \t\t\t\t       TEXT,"
			+ "'BUSINESS_SOURCE_NAME' \t\t\t\t   TEXT," + "'BUSINESS_SOURCE_TYPE' \t\t\t\t   TEXT,"
			+ "'BUSINESS_TYPE' \t\t\t\t           TEXT," + "'BUSINESS_TYPE_NAME' \t\t\t\t   TEXT,"
			+ "'BUSINESS_TYPE_TYPE' \t\t\t\t   TEXT," + "'BUSINESS_STAGE_TIME' \t\t\t\t   VARCHAR(100),"
			+ "'BUSINESS_DELETED' \t\t\t\t       INT," + "'BUSINESS_PERMISSION' \t\t\t\t   INT,"
			+ "'BUSINESS_MAX_PERMISSION' \t\t\t   INT," + "'BUSINESS_WEB_URL' \t\t\t\t       VARCHAR(100),"
			+ "'BUSINESS_CAN_UPDATE' \t\t\t\t   INT," + "'BUSINESS_CAN_UPDATE_MANAGER' \t\t   INT,"
			+ "'BUSINESS_CAN_ADD_PRIVITE_TAG' \t\t   INT," + "'BUSINESS_CAN_RESTORE' \t\t\t\t   INT,"
			+ "'BUSINESS_CAN_COMMENT' \t\t\t\t   INT," + "'MANAGER' \t\t\t                   TEXT)";

	/**
	 * The \t escapes in SCHEMA_TABLE_BUSINESS become tab characters in the SQL, which SQLite
	 * treats as whitespace. The primary key column is BUSSINESS_ID and has no NOT NULL.
	 * BUSINESS_MONEY is REAL via DOUBLE. BUSINESS_COMMENT_COUNT, TIME and the other VARCHAR(100)
	 * columns are TEXT, so ORDER BY on them is lexical. The INT flag columns have no defaults, so
	 * omitted flags are NULL.
	 */
	public static final String TABLE_BUSINESS = "TABLE_BUSINESS";

	// ////////////////////////////////////SCHEMA CACHE CONTENT ///////////////////////////////
	public static final String SCHEMA_TABLE_CACHE_CONTENT = "CREATE TABLE IF NOT EXISTS CACHE_CONTENT("
			+ "'ID'                     INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "'CONTENT'                TEXT," + "'TARGETID'               NUMBER(24,0)," + "'TYPE'                   VARCHAR(200),"
			+ "'TIME'                   VARCHAR(200))";

	/**
	 * ID is an AUTOINCREMENT rowid. TARGETID and TYPE form no key, so storing content for the same
	 * target and type again adds a second row unless the old one is deleted or updated. TIME is
	 * VARCHAR(200) and compares as text.
	 */
	public static final String TABLE_CACHE_CONTENT = "CACHE_CONTENT";
	// ///////////////////////////////// SCHEMA CHANNEL ////////////////////////////////////////
	public static final String SCHEMA_TABLE_CHANNEL = "CREATE TABLE IF NOT EXISTS CHANNEL("
			+ " 'ID'                         TEXT PRIMARY KEY,"
			+ " 'CREATOR'                    TEXT,"
			+ " 'CREATE_TIME'                DATETIME,"
			+ " 'NAME'                       TEXT,"
			+ " 'USERNUM'                    INTEGER,"
			+ " 'ENABLE'                     INT DEFAULT 0)";
	/**
	 * ID is a TEXT primary key that accepts NULL, as in API_REQUEST. USERNUM is INTEGER with no
	 * default, and ENABLE is 0 until set. CREATE_TIME is DATETIME, which is NUMERIC affinity.
	 */
	public static final String TABLE_CHANNEL = "CHANNEL";

	// //////////////////////////////SCHEMA CHAT_MESSAGE //////////////////////////////
	public static final String SCHEMA_TABLE_CHAT_MESSAGE = "CREATE TABLE IF NOT EXISTS CHAT_MESSAGE ("
			+ " 'ID'                         INTEGER PRIMARY KEY,"
			+ " 'SENDER'                     NUMBER(24,0),"
			+ " 'RECEIVER'                   NUMBER(24,0),"
			+ " 'MESSAGE'                    VARCHAR2(4000),"
			+ " 'POST_TIME'                  DATETIME(24,0),"
			+ " 'RECEIVE_TIME'               DATETIME,"
			+ " 'TENANT_KEY'                 VARCHAR2(10),"
			+ " 'STATUS'                     VARCHAR(15),"
			+ " 'IS_CHANNEL'                 INTEGER,"
			+ " 'IMAGE'                      TEXT,"
			+ " 'VOICE'                      TEXT,"
			+ " 'ATTACHMENT'                 TEXT,"
			+ " 'MODULE'                     VARCHAR2(20),"
			+ " 'LINK'                       VARCHAR2(20),"
			+ " 'TYPE'                       VARCHAR2(20),"
			+ " 'REFID'                      VARCHAR2(20),"
			+ " 'REFNAME'                    VARCHAR2(20),"
			+ " 'REFMODULE'                  VARCHAR2(20),"
			+ " 'REFMODULENAME'              VARCHAR2(20),"
			+ " 'PARAMMESSAGE'               TEXT,"
			+ " 'REFURL'                     VARCHAR2(500),"
			+ " 'REFIMG'                     VARCHAR2(500))";
	/**
	 * ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid itself. Omitting ID, or
	 * inserting NULL, normally assigns one more than the current largest ID, and once the row with
	 * the largest ID is deleted, its number can be handed out again. The (24,0) on POST_TIME's
	 * DATETIME is ignored, and the column gets NUMERIC affinity.
	 */
	public static final String TABLE_CHAT_MESSAGE = "CHAT_MESSAGE";

	// /////////////////////////////// SCHEMA COMMENT////////////////////////////
	public static final String SCHEMA_TABLE_COMMENT = "CREATE TABLE IF NOT EXISTS COMMENT ("
			+ " 'ID'                         NUMBER(24,0) PRIMARY KEY NOT NULL," + " 'TARGET_ID'                  NUMBER(24,0),"
			+ " 'TARGET_TITLE'               VARCHAR2(500)," + " 'READ_TIME'                  DATETIME,"
			+ " 'COMMENTOR'                  NUMBER(24,0)," + " 'PARENT'                     NUMBER(24,0)," + " 'CONTENT'                    NUMBER(24,0),"
			+ " 'MODULE'                     VARCHAR2(500)," + " 'CTEATE_UPDATE'              DATETIME,"
			+ " 'ATTACHMENT'                 TEXT," + " 'UNREAD'                     INT DEFAULT 0," + " 'LATITUDE'                   DOUBLE,"
			+ " 'LONGITUDE'                  DOUBLE," + " 'LOCATIONSTR'                VARCHAR2(500)," + " 'ATUSERIDS'                  VARCHAR2(500),"
			+ " 'ATUSERIDSINDEX'             VARCHAR2(500)," + " 'VISITTYPE'                  VARCHAR2(500)," + " 'SUBTATGETID'                NUMBER(24,0),"
			+ " 'CLIENT'                     VARCHAR2(50)," + " 'TENANT_KEY'                 VARCHAR2(10)," + " 'STEP_NAME'                  VARCHAR2(50))";
	/**
	 * ID is a NOT NULL NUMBER(24,0) primary key. UNREAD defaults to 0. TARGET_ID, PARENT and
	 * SUBTATGETID are NUMERIC ids that no constraint ties to other rows. ATTACHMENT, ATUSERIDS and
	 * ATUSERIDSINDEX hold text as given.
	 */
	public static final String TABLE_COMMENT = "COMMENT";

	// ////////////////////////////// SCHEMA CONTACT //////////////////////////////
	public static final String SCHEMA_TABLE_CONTACT = "CREATE TABLE IF NOT EXISTS CONTACT("
			+ " 'ID'                         NUMBER(24) PRIMARY KEY NOT NULL,"
			+ " 'USERNAME'                   VARCHAR2(30)," + " 'TITLE'                      VARCHAR2(30),"
			+ " 'CALL'                       VARCHAR2(20)," + " 'STATUS'                     VARCHAR2(30),"
			+ " 'TELEPHONE'                  VARCHAR2(30)," + " 'MOBILE'                     VARCHAR2(20), " // 移动电话
			+ " 'EMAIL'                      VARCHAR2(100), " + " 'IM'                         VARCHAR2(100), " // 即时通讯地址
			+ " 'CUSTOMER'                   NUMBER(24)," + " 'MANAGER'                    NUMBER(20),"
			+ " 'CONTACTTYPE'                VARCHAR2(30)," + " 'IS_PRIMARY'                 CHAR(1)," // 是否为首要联系人
			+ " 'CONTENT'                    VARCHAR2(1000)," + " 'INTEREST'                   VARCHAR2(1000)," + " 'SEX'                        INT DEFAULT 0,"
			+ " 'CLOSELEVEL'                 VARCHAR2(30)," + " 'ROLERELATION'               VARCHAR2(30)," + " 'CREATE_TIME'                DATETIME,"
			+ " 'PINYIN'                     VARCHAR2(100)," + " 'PERMISSION'                 INT DEFAULT 0," + " 'TENANT_KEY'                 VARCHAR2(10))";
	/**
	 * IS_PRIMARY is CHAR(1), which is TEXT affinity, so binding the number 1 stores '1'. A test
	 * IS_PRIMARY = 1 still matches, because SQLite applies the column's TEXT affinity to the
	 * literal before comparing. SEX and PERMISSION default to 0. The // notes beside MOBILE, IM
	 * and IS_PRIMARY sit outside the literals and are not part of the SQL.
	 */
	public static final String TABLE_CONTACT = "CONTACT";

	// ///////////////////////////// SCHEMA CONTACTREMIND //////////////////////////
	public static final String SCHEMA_TABLE_CONTACTREMIND = "CREATE TABLE IF NOT EXISTS CONTACTREMIND(" + "'ID'                     NUMBER(24) PRIMARY KEY  NOT NULL,"
			+ "'REMINDNAME'             VARCHAR2(200)," + "'MANAGER'                NUMBER(20)," + "'CUSTOMER'               NUMBER(20),"
			+ "'CUSTOMER_NAME'          VARCHAR(1000)," + "'CONTACTTIME'            DATETIME," + "'VISITTYPE'              VARCHAR(50),"
			+ "'VISITTYPEMARKVALUE'     VARCHAR(50)," + "'MODULE'                 VARCHAR(50)," + "'SALE_CHANCE'            NUMBER(20),"
			+ "'CONTACTER'              NUMBER(20)," + "'CONTACTER_NAME'         VARCHAR(1000)," + "'DESCRIPTION'            TEXT,"
			+ "'CREATETIME'             DATETIME," + "'CREATOR'                NUMBER(20)," + "'STATUS'                 INTEGER,"
			+ "'AGENDAID'               NUMBER(20))";
	/**
	 * STATUS is INTEGER without a default, so a row inserted without it has NULL status, and
	 * STATUS = 0 does not match that row. CONTACTTIME and CREATETIME are DATETIME, which is
	 * NUMERIC affinity. CUSTOMER, CONTACTER and AGENDAID are unchecked numeric ids.
	 */
	public static final String TABLE_CONTACTREMIND = "CONTACTREMIND";
	// ///////////////////////////// SCHEMA CUSTOMER //////////////////////////////
	public static final String SCHEMA_TABLE_CUSTOMER = "CREATE TABLE IF NOT EXISTS CUSTOMER("
			+ " 'ID'                         NUMBER(24) PRIMARY KEY NOT NULL,"
			+ " 'NAME'                       VARCHAR2(100)," + " 'DESCRIPTION'                VARCHAR2(2000)," + " 'ADDRESS'                    VARCHAR2(200),"
			+ " 'LAT'                        DOUBLE," + " 'LNG'                        DOUBLE," + " 'ZIP_CODE'                   VARCHAR2(30),"
			+ " 'SITE'                       VARCHAR2(1000)," + " 'TELPHONE'                   VARCHAR2(20)," + " 'FAX'                        VARCHAR2(20),"
			+ " 'EMAIL'                      VARCHAR2(300)," + " 'CREATOR'                    NUMBER(20)," + " 'MANAGER'                    NUMBER(20),"
			+ " 'DELETED'                    CHAR(1)," + // 是否是删除状态
			// 客户管理
			" 'UNREAD'                     INT DEFAULT 0," + " 'ORDER_TIME'                 DATETIME," + // 客户排序时间
			" 'STATUS'                     NUMBER(24)," + " 'CREATE_TIME'                DATETIME," + " 'LAST_UPDATE_TIME'           DATETIME,"
			+ " 'LAST_COMMENT_TIME'          DATETIME," + " 'TENANT_KEY'                 VARCHAR2(10)," + " 'LAST_CONTACT_TIME'          DATETIME,"
			+ " 'MODULE'                     VARCHAR2(20)," + " 'TYPE'                       NUMBER(24)," + " 'INDUSTRY'                   NUMBER(24),"
			+ " 'NEW_COMMENT'                CHAR(1)," + // 是否有新评论
			// 客户定制字段
			" 'PERMISSION'                 INT DEFAULT 0," + // 权限
			" 'EXISTTIME'                  VARCHAR2(300)," + // 期限
			" 'CAN_RELEASE'                INT DEFAULT 0," + // 是否能够释放
			" 'CAN_RECEIVE'                INT DEFAULT 0," + // 是否能够领取
			" 'CAN_APPLY_RECEIVE'          INT DEFAULT 0," + // 是否能够申请领取
			" 'CAN_DISTRIBUTE'             INT DEFAULT 0," + // 是否能够分配
			" 'CAN_DELETE'                 INT DEFAULT 0," + // 是否能够删除
			" 'HEADIMG'                    VARCHAR(100)," + // 大头像
			" 'HEADIMGSMALL'               VARCHAR(100)," + // 小头像
			" 'OPENSEANAME'                VARCHAR2(100)," + " 'REGION'                     NUMBER(24))";

	/**
	 * Flags come in two styles. DELETED and NEW_COMMENT are CHAR(1) with TEXT affinity and no
	 * default, while UNREAD, PERMISSION and the CAN_ columns are INT DEFAULT 0. An omitted UNREAD
	 * is therefore 0, but an omitted DELETED is NULL, so DELETED = '0' skips rows where DELETED
	 * was never set. LAT and LNG are REAL via DOUBLE.
	 */
	public static final String TABLE_CUSTOMER = "CUSTOMER";

	// ///////////////////////////// SCHEMA CUSTOMER_PROPERTY ////////////////////////////////////
	public static final String SCHEMA_TABLE_CUSTOMER_PROPERTY = "CREATE TABLE IF NOT EXISTS CUSTOMER_PROPERTY("
			+ "'ID'                          NUMBER(24) PRIMARY KEY NOT NULL," + "'NAME'                        VARCHAR2(30),"
			+ "'PROPERTY_TYPE'               VARCHAR2(20)," + "'PROPERTY_TYPE_MARKVALUE'     VARCHAR2(30)," + "'ADD_TIME'                    DATETIME,"
			+ "'ORDERNUM'                    INTEGER," + "'TENANT_KEY'                  VARCHAR2(10))";
	// ///////////////////////////// SCHEMA CUSTOMER_DEFAULT_KEY////////////////////////////////////
	public static final String SCHEMA_TABLE_CUSTOMER_DEFAULT_KEY = "CREATE TABLE IF NOT EXISTS CUSTOMER_DEFAULT_KEY("
			+ "'ID' \t\t\t            NUMBER(24,0) PRIMARY KEY," + "'MODULE'\t\t\t   \t        VARCHAR(100)," + "'FIELDNAME' \t\t\t\t    VARCHAR(100),"
			+ "'HIDDEN' \t \t            INT DEFAULT 0)";

	/**
	 * ID is NUMBER(24,0) PRIMARY KEY without NOT NULL, so SQLite accepts NULL IDs and treats each
	 * one as distinct. HIDDEN defaults to 0. The tab escapes inside the statement are only
	 * whitespace to SQLite.
	 */
	public static final String TABLE_CUSTOMER_DEFAULT_KEY = "CUSTOMER_DEFAULT_KEY";

	/**
	 * In that table, ID is a NOT NULL primary key, ORDERNUM is INTEGER with no default, and
	 * ADD_TIME is DATETIME with NUMERIC affinity. Declaring this after the CUSTOMER_DEFAULT_KEY
	 * pair has no effect on either table.
	 */
	public static final String TABLE_CUSTOMER_PROPERTY = "CUSTOMER_PROPERTY";

	// ////////////////////////////SCHEMA DEPARTMENT //////////////////////////////
	public static final String SCHEMA_TABLE_DEPARTMENT = "CREATE TABLE IF NOT EXISTS DEPARTMENT("
			+ " 'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL,"
			+ " 'NAME'                        TEXT," + " 'PARENTID'                    NUMBER(24,0)," + " 'CODE'                        VARCHAR(500),"
			+ " 'DESCRIPTION'                 VARCHAR(2000)," + " 'DISPORDER'                   INTEGER," + " 'ATTACHMENT'                  INT DEFAULT 0,"
			+ " 'RANK'                        INT DEFAULT 0," + " 'INVISIBLE'                   INT DEFAULT 0)";
	/**
	 * PARENTID is a plain numeric column that nothing checks against ID, so a row may name a
	 * parent that has no row. ATTACHMENT, RANK and INVISIBLE default to 0. DISPORDER has no
	 * default, so omitted values are NULL and sort first in ascending order.
	 */
	public static final String TABLE_DEPARTMENT = "DEPARTMENT";

	// ///////////////////////////SCHEMA DOCUMENT //////////////////////////////////
	public static final String SCHEMA_TABLE_DOCUMENT = "CREATE TABLE IF NOT EXISTS DOCUMENT("
			+ " 'ID'                          NUMBER(24,0) PRIMARY KEY DEFAULT '0',"
			+ " 'NAME'                        VARCHAR2(500)," + " 'SUMMARY'                     VARCHAR2(500)," + " 'DOC_FILE'                    NUMBER(24,0),"
			+ " 'TYPE'                        VARCHAR2(20)," + " 'CREATOR'                     NUMBER(24,0)," + " 'CREATE_TIME'                 DATE,"
			+ " 'LAST_UPDATETIME'             DATE," + " 'DELETED'                     NUMBER(10,0)," + " 'UNREAD'                      INT DEFAULT 0,"
			+ " 'NEW_COMMENT'                 INT DEFAULT 0," + " 'ORDER_TIME'                  DATETIME," + " 'SOURCE'                      VARCHAR2(20),"
			+ " 'TENANT_KEY'                  VARCHAR2(10)," + " 'CREATER'                     NUMBER(24,0)," + " 'FILTERTYPE'                  VARCHAR2(10),"
			+ " 'MODULE'                      VARCHAR2(20)," + " 'PERMISSION'                  INT DEFAULT 0," + " 'DOWNLOADCOUNT'               INT DEFAULT 0,"
			+ " 'CREATETYPE'                  VARCHAR2(20)," + " 'FOLDER'                      NUMBER(24)," + " 'CAN_MOVE'                    NUMBER(10,0),"
			+ " 'CAN_WATCH'                   NUMBER(10,0)," + " 'CAN_SHARE'                   NUMBER(10,0)," + " 'CAN_PRE_VIEW'                NUMBER(10,0),"
			+ " 'CAN_TOP'                     NUMBER(10,0)," + " 'CAN_DOWN'                    NUMBER(10,0)," + " 'FOLDERPATHNAME'              VARCHAR2(500))";
	/**
	 * ID is NUMBER(24,0) PRIMARY KEY DEFAULT '0' without NOT NULL. An insert that omits ID stores
	 * the default, which NUMERIC affinity turns into the integer 0, so a second such insert fails
	 * the uniqueness check because 0 is already taken. DELETED and the CAN_ columns are
	 * NUMBER(10,0) with no default, while UNREAD, NEW_COMMENT, PERMISSION and DOWNLOADCOUNT
	 * default to 0.
	 */
	public static final String TABLE_DOCUMENT = "DOCUMENT";

	// ////////////////////////////SCHEMA EMPLOYEE //////////////////////////////
	public static final String SCHEMA_TABLE_EMPLOYEE = "CREATE TABLE IF NOT EXISTS EMPLOYEE ("
			+ " 'ID'                         NUMBER(20) PRIMARY KEY  NOT NULL,"
			+ " 'ACCOUNT'                    VARCHAR(128)," + " 'PASSWORD'                   VARCHAR(64)," + " 'JOB_NUM'                     VARCHAR(255),"
			+ " 'USERNAME'                   VARCHAR(32)," + " 'PINYIN'                     VARCHAR(128)," + " 'LOGOGRAM'                   VARCHAR(128),"
			+ " 'EMAIL'                      VARCHAR(128)," + " 'MOBILE'                     VARCHAR(15)," + " 'TELEPHONE'                  VARCHAR(15),"
			+ " 'SEX'                        VARCHAR(6)," + " 'STATUS'                     VARCHAR(15)," + " 'AVATAR'                     VARCHAR(20),"
			+ " 'GRADE'                      VARCHAR(20)," + " 'DEPARTMENT'                 VARCHAR(20)," + " 'PART_TIME_DEPARTMENT'       VARCHAR,"
			+ " 'POSITION'                   VARCHAR(20)," + " 'OTHER_POSITION'             VARCHAR," + " 'RANK'                       VARCHAR(10),"
			+ " 'SUPERIOR'                   VARCHAR(20)," + " 'LAST_LOGIN_TIME'            DATETIME," + " 'LOGIN_COUNT'                INT DEFAULT 0,"
			+ " 'COMMENT_ME_COUNT'           INT DEFAULT 0," + " 'MY_COMMENT_COUNT'           INT DEFAULT 0," + " 'FOLLOW_COUNT'               INT DEFAULT 0,"
			+ " 'BLOG_COUNT'                 INT DEFAULT 0," + " 'FAV_COUNT'                  INT DEFAULT 0," + " 'SALECHANCE_COUNT'           INT DEFAULT 0,"
			+ " 'REPORT_COUNT'               INT DEFAULT 0," + " 'CONTRACT_COUNT'             INT DEFAULT 0," + " 'PRODUCTION_COUNT'           INT DEFAULT 0,"
			+ " 'DOCUMENT_COUNT'             INT DEFAULT 0," + " 'MAINLINE_COUNT'             INT DEFAULT 0," + " 'SUBORDINATE_COUNT'          INT DEFAULT 0,"
			+ " 'TASK_COUNT'                 INT DEFAULT 0," + " 'CUSTOMER_COUNT'             INT DEFAULT 0," + " 'FANS_COUNT'                 INT DEFAULT 0,"
			+ " 'FLOW_COUNT'                 INT DEFAULT 0," + " 'COMPETITOR_COUNT'           INT DEFAULT 0," + " 'CLUE_COUNT'                 INT DEFAULT 0,"
			+
			" 'RELATION'                   VARCHAR2(20)," + // 与当前登陆用户的关系
			" 'OTHERSUPERIOR'              TEXT," + // 其他上级
			" 'ASSISTANTID'                TEXT," + // 助理
			" 'SAMEROLE_IDS'               TEXT," + // 同角色的人的id
			" 'ACTIVE_DATE'                DATETIME," + // 最后活跃时间
			" 'ISADMIN'                    INT DEFAULT 0," + // 是否是系统管理员
			" 'INVISIBLE'                  INT DEFAULT 0)";

	/**
	 * The _COUNT columns, ISADMIN and INVISIBLE default to 0. AVATAR, DEPARTMENT, SUPERIOR and
	 * POSITION are VARCHAR(20), which is TEXT affinity, so a number written there is stored as
	 * text. Comparing such a column with a NUMERIC column, such as an ID, still matches
	 * numerically, because SQLite applies numeric affinity to the text side. OTHERSUPERIOR,
	 * ASSISTANTID and SAMEROLE_IDS are TEXT.
	 */
	public static final String TABLE_EMPLOYEE = "EMPLOYEE";

	// ////////////////////////////SCHEMA EMP_LINK //////////////////////////////
	public static final String SCHEMA_TABLE_EMP_LINK = "CREATE TABLE IF NOT EXISTS EMP_LINK("
			+ " 'PID'                         NUMBER(20,0)," + " 'CID'                         NUMBER(20,0)," + " 'DEPTH'                       NUMBER(10,0),"
			+ " 'RELATION'                    VARCHAR(10)," + " 'PATH'                        VARCHAR(600), "
			+ " PRIMARY KEY ('PID', 'CID', 'RELATION'))";

	/**
	 * The primary key covers PID, CID and RELATION together, with no NOT NULL. SQLite allows NULL
	 * in these columns and treats a key containing NULL as distinct, so two rows with equal PID
	 * and CID and a NULL RELATION both insert. A repeat of a full non-null triple fails.
	 */
	public static final String TABLE_EMP_LINK = "EMP_LINK";
	
	
	// ///////////////////////////// SCHEMA FIELD_INFO //////////////////////////////
	public static final String SCHEMA_TABLE_FIELD_INFO = "CREATE TABLE IF NOT EXISTS FIELD_INFO("
			+ " 'ID'                          NUMBER(24,0)," + " 'FORM_ID'                     NUMBER(24,0)," + " 'NAME'                        VARCHAR2(20),"
			+ " 'TYPE'                        VARCHAR2(20)," + " 'OPTIONS'                     TEXT," +
			" 'LABEL'                       VARCHAR2(100)," + " 'EXPRESSION'                  VARCHAR2(100)," + " 'DATA_TYPE'                   VARCHAR2(20),"
			+ " 'DISPLAY_ORDER'               INT DEFAULT 0," + " 'ENABLED'                     INT DEFAULT 0)";
	/**
	 * There is no primary key, so inserting the same field again adds a duplicate row.
	 * DISPLAY_ORDER and ENABLED default to 0, and OPTIONS is TEXT.
	 */
	public static final String TABLE_FIELD_INFO = "FIELD_INFO";


	// ////////////////////////////////// SCHEMA FIELD_VALUE ////////////////////////////////////
	public static final String SCHEMA_TABLE_FIELD_VALUE = "CREATE TABLE IF NOT EXISTS FIELD_VALUE("
			+ " 'ID'                          NUMBER(24,0)," + " 'REQUEST_ID'                  NUMBER(24,0)," + " 'FORM_ID'                     NUMBER(24,0),"
			+ " 'LIST_ID'                     NUMBER(24,0)," + " 'KEY'                         VARCHAR2(100)," + " 'IS_OBJ'                      INT DEFAULT 0,"
			+ " 'VALUE'                       TEXT)";
	
	/**
	 * No key, so several rows may share ID, REQUEST_ID or KEY. IS_OBJ is 0 unless set. VALUE is
	 * TEXT, so a number written into it is stored and compared as text.
	 */
	public static final String TABLE_FIELD_VALUE = "FIELD_VALUE";
	
	//////// FLOW_CHART_STEP  
	public static final String SCHEMA_TABLE_FLOW_CHART_STEP = "CREATE TABLE IF NOT EXISTS  FLOW_CHART_STEP('ID'   NUMBER(20,0) PRIMARY KEY NOT NULL ,'TYPE'                                                VARCHAR2(200),"
			+ "'DISP_ORDER'                                 INT DEFAULT 0,'FLOW_REQUEST'                            VARCHAR2(200))";

	/**
	 * In that table, ID is a NOT NULL NUMBER(20,0) key and DISP_ORDER defaults to 0. FLOW_REQUEST
	 * is VARCHAR2(200) there, which is TEXT affinity, while FLOW_OPERATION, FLOW_PATH and
	 * FLOW_STEP declare it as NUMBER(24,0). When the two are compared, SQLite applies numeric
	 * affinity to the text side, so '5' matches 5.
	 */
	public static final String TABLE_FLOW_FLOW_CHART_STEP = "FLOW_CHART_STEP";
	
	// ///////////////////////////// FLOW_OPERATION //////////////////////////////
	public static final String SCHEMA_TABLE_FLOW_OPERATION = "CREATE TABLE IF NOT EXISTS FLOW_OPERATION("
			+ " 'ID'                          NUMBER(24,0)," + " 'FLOW_STEP'                   NUMBER(24,0)," + " 'OPERATER'                    NUMBER(24,0),"
			+ " 'CREATE_TIME'                 DATE," + " 'READ_TIME'                   DATE," + " 'OPERATE_TIME'                DATE,"
			+ " 'FLOW_REQUEST'                NUMBER(24,0)," + " 'TENANT_KEY'                  VARCHAR2(20),"
			+ " 'SETP_NAME'                   VARCHAR2(50)," + " 'FORM_FIELD'                  VARCHAR2(500)," + " 'FIELD_TITLE'                 VARCHAR2(100),"
			+ " 'FORM_TARGET_NAME'            VARCHAR(300)," + " 'FORM_TARGET_ID'              VARCHAR(100)," + " 'FIELD_MERGE'                 VARCHAR2(100),"
			+ " 'FIELD_OPERATORRULE'     VARCHAR(100))";
	/**
	 * No primary key; ID may repeat. CREATE_TIME, READ_TIME and OPERATE_TIME are DATE, which is
	 * NUMERIC affinity, with no defaults, so any of the three left out of an insert is NULL.
	 */
	public static final String TABLE_FLOW_OPERATION = "FLOW_OPERATION";

	// ///////////////////////////// FLOW_PATH //////////////////////////////
	public static final String SCHEMA_TABLE_FLOW_PATH = "CREATE TABLE IF NOT EXISTS FLOW_PATH("
			+ " 'ID'                          NUMBER(24,0)," + " 'START'                       NUMBER(24,0)," + " 'END'                         NUMBER(24,0),"
			+ " 'TYPE'                        TEXT," + " 'CREATE_TIME'                 DATE," + " 'FLOW_REQUEST'                NUMBER(24,0),"
			+ " 'TENANT_KEY'                  VARCHAR2(20))";
	
	/**
	 * No key columns, so rows with equal ID coexist. START and END are NUMERIC columns that
	 * nothing checks against another table. TENANT_KEY is VARCHAR2(20) here and VARCHAR2(10) in
	 * FLOW_REQUEST and FLOW_STEP, but SQLite enforces neither size.
	 */
	public static final String TABLE_FLOW_PATH = "FLOW_PATH";

	// ///////////////////////////// FLOW_REQUEST //////////////////////////////
	public static final String SCHEMA_TABLE_FLOW_REQUEST = "CREATE TABLE IF NOT EXISTS FLOW_REQUEST("
			+ " 'ID'                          NUMBER(24,0)," + " 'NAME'                       VARCHAR2(50)," + " 'CREATOR'                     NUMBER(24,0),"
			+ " 'CREATE_TIME'                 DATE," + " 'FORM_INFO'                   NUMBER(24,0)," + " 'LAST_UPDATE_TIME'            DATETIME,"
			+ " 'LAST_COMMENT'                DATETIME," + " 'CURRENT_STEP'                NUMBER(24,0)," + " 'LAST_PATH'                   NUMBER(24,0),"
			+ " 'FINISHED'                    INT DEFAULT 0," + " 'WATCHED'                     INT DEFAULT 0," + " 'TODO'                        INT DEFAULT 0,"
			+ " 'UNREAD'                      INT DEFAULT 0," + " 'SERNUM'                      VARCHAR2(40)," + " 'FINISH_TIME'                 DATETIME,"
			+ " 'NEW_COMMENT'                 INT DEFAULT 0," + " 'PERMISSION'                  INT DEFAULT 0," + " 'ORDER_TIME'                  DATETIME,"
			+ " 'FLOW_OPERATE_ACCESS'         TEXT," + " 'MODULE'                      VARCHAR2(20)," + " 'EID'                         NUMBER(24,0),"
			+ " 'DEPARTMENT'                  NUMBER(20,0)," + " 'FORM_DATA'                   NUMBER(20,0)," + " 'TENANT_KEY'                  VARCHAR2(10))";
	public static final String TABLE_FLOW_REQUEST = "FLOW_REQUEST";

	// ///////////////////////////// SCHEMA FLOW_SEQUENCE //////////////////////////////
	public static final String SCHEMA_TABLE_FLOW_SEQUENCE = "CREATE TABLE IF NOT EXISTS FLOW_SEQUENCE("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'NAME'                       VARCHAR2(200),"
			+ "'FORM_ID'                    NUMBER(20,0)," + "'CREATOR'                    NUMBER(20,0)," + "'CREATE_TIME'                DATE,"
			+ "'LAST_UPDATER'               NUMBER(20,0)," + "'LAST_UPDATE_TIME'           DATE," + "'TYPE'                       VARCHAR2(20))";
	/**
	 * ID is a NOT NULL NUMBER(20,0) primary key. CREATE_TIME and LAST_UPDATE_TIME are DATE, which
	 * is NUMERIC affinity, and they have no defaults.
	 */
	public static final String TABLE_FLOW_SEQUENCE = "FLOW_SEQUENCE";

	// ///////////////////////////// SCHEMA FLOW_STEP //////////////////////////////
	public static final String SCHEMA_TABLE_FLOW_STEP = "CREATE TABLE IF NOT EXISTS FLOW_STEP("
			+ " 'ID'                          NUMBER(24,0)," + " 'TITLE'                       VARCHAR2(100)," + " 'TYPE'                        VARCHAR2(20),"
			+ " 'CREATOR'                     NUMBER(24,0)," + " 'CREATE_TIME'                 DATE," + " 'DISPLAY_ORDER'               INT DEFAULT 0,"
			+ " 'FLOW_REQUEST'                NUMBER(24,0)," + " 'TENANT_KEY'                  VARCHAR2(10)," + " 'SEQUENCE_ID'                 NUMBER(20,0),"
			+ " 'NEXTSTEP_ID'                 NUMBER(24,0)," + " 'READONLY'                    INT DEFAULT 0," + " 'FORM_WRITABLE'               INT DEFAULT 0,"
			+ " 'ORCHECK'                     INT DEFAULT 0," + " 'VERIFY'                      INT DEFAULT 0," + " 'COLUMN1'                     VARCHAR2(20))";
	/**
	 * No primary key. READONLY, FORM_WRITABLE, ORCHECK, VERIFY and DISPLAY_ORDER default to 0.
	 * SEQUENCE_ID and NEXTSTEP_ID are numeric ids with no constraint, so a NEXTSTEP_ID may name a
	 * step that has no row.
	 */
	public static final String TABLE_FLOW_STEP = "FLOW_STEP";

	// ///////////////////////////// SCHEMA FOLDER //////////////////////////////
	public static final String SCHEMA_TABLE_FOLDER = "CREATE TABLE IF NOT EXISTS FOLDER("
			+ "'ID'                     NUMBER(24) PRIMARY KEY  NOT NULL," + "'NAME'                   VARCHAR2(20),"
			+ "'CREATOR'                NUMBER(20)," + "'PARENT'                 NUMBER(24)," + "'TYPE'                   VARCHAR2(20),"
			+ "'PATH'                   TEXT," + "'DELETED'                INTEGER)";
	/**
	 * DELETED is INTEGER with no default, so a row inserted without it holds NULL. WHERE DELETED =
	 * 0 excludes that row, because NULL = 0 yields NULL, while WHERE DELETED IS NOT 1 includes it.
	 * PARENT is an unchecked NUMBER(24), and PATH is TEXT.
	 */
	public static final String TABLE_FOLDER = "FOLDER";
	
	
	// /////////////////////////////  SCHEMA FOLLOWTABLENAME_COMMON //////////////////////////////////////
	public static final String SCHEMA_TABLE_FOLLOW_COMMON = "CREATE TABLE IF NOT EXISTS FOLLOW_COMMON_TABLE_NAME("
			+ "'ID' \t\t\t            NUMBER(24,0) PRIMARY KEY," + "'MODULE'\t\t\t   \t        VARCHAR(100)," + "'TARGET_ID' \t\t\t\t    VARCHAR(100),"
			+ "'NAME' \t\t\t            VARCHAR(100)," + "'CREATOR_TENANTKEY' \t\t    VARCHAR(100)," + "'CREATOR_NAME' \t\t        VARCHAR(100),"
			+ "'CREATOR_USERNAME' \t\t    VARCHAR(100)," + "'CREATOR_ID' \t\t        VARCHAR(100)," + "'CREATOR_EMPOYEEID' \t\t    VARCHAR(100),"
			+ "'CREATE_TIME' \t\t        VARCHAR(100)," + "'COMMENT_COUNT' \t\t        VARCHAR(100)," + "'WATCHED' \t\t            INT,"
			+ "'UNREAD' \t\t            INT," + "'FINISHED' \t\t            INT," + "'WEB_URL' \t\t            VARCHAR,"
			+ "'NEW_CONMENT' \t \t        INT)";
	/**
	 * COMMENT_COUNT and CREATE_TIME are VARCHAR(100), which is TEXT affinity, so ORDER BY
	 * COMMENT_COUNT puts '10' ahead of '9'. WATCHED, UNREAD, FINISHED and NEW_CONMENT are INT with
	 * no defaults and stay NULL until written. ID is NUMBER(24,0) PRIMARY KEY and may be NULL.
	 */
	public static final String TABLE_FOLLOW_COMMON = "FOLLOW_COMMON_TABLE_NAME";
	
	// //////////////////////////////////// SCHEMA FORM /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM = "CREATE TABLE IF NOT EXISTS FORM ("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'NAME'                       VARCHAR2(50)," + "'DESCRIBE'                   VARCHAR2(2000),"
			+ "'STATUS'                     VARCHAR2(50)," + "'SOURCE_ID'                  NUMBER(20,0)," + "'OWNERSHIP'                  VARCHAR2(50),"
			+ "'CREATOR'                    NUMBER(20,0)," + "'ISDELETE'                   INT DEFAULT 0," + "'FORMCATEGORYID'             NUMBER(20,0),"
			+ "'SORT'                       INTEGER," + "'CREATE_TIME'                DATE," + "'UPDATE_TIME'                DATE)";
	/**
	 * ISDELETE defaults to 0. SORT is INTEGER with no default. SOURCE_ID and FORMCATEGORYID are
	 * numeric ids that no FOREIGN KEY ties to other rows.
	 */
	public static final String TABLE_FORM = "FORM";

	// //////////////////////////////////// SCHEMA FORM_CATEGORY /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_CATEGORY = "CREATE TABLE IF NOT EXISTS FORM_CATEGORY("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'NAME'                       VARCHAR2(100)," + "'SORT'                       INTEGER,"
			+ "'CREATE_TIME'                DATE)";
	/**
	 * SORT is INTEGER and NULL when omitted, so rows without it come first in an ascending ORDER
	 * BY SORT.
	 */
	public static final String TABLE_FORM_CATEGORY = "FORM_CATEGORY";
	
	// //////////////////////////// SCHEMA FORMDATA /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_DATA = "CREATE TABLE IF NOT EXISTS FORM_DATA("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'FORM_ID'                    NUMBER(20,0)," + "'LAYOUT_ID'                  NUMBER(20,0),"
			+ "'CREATOR'                    NUMBER(20,0)," + "'CREATE_TIME'                DATE," + "'UPDATE_TIME'                DATE," + "'DATA_STATUS'                VARCHAR2(50))";
	public static final String TABLE_FORM_DATA = "FORM_DATA";
	
	// //////////////////////////// FORMDATADETAIL /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_DATA_DETAIL = "CREATE TABLE IF NOT EXISTS FORM_DATA_DETAIL("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'FIELD_ID'                   NUMBER(20,0)," + "'SUB_FORM_ID'                NUMBER(20,0),"
			+ "'DATA_INDEX'                 NUMBER(5,0)," + "'CONTENT'                    TEXT," + "'CREATOR'                    NUMBER(20,0)," + "'CREATE_TIME'                DATE,"
			+ "'FORM_DATA_ID'               NUMBER(20,0))";
	/**
	 * DATA_INDEX is NUMBER(5,0), but the precision is not a limit, so 123456 is stored whole.
	 * CONTENT is TEXT. FIELD_ID, SUB_FORM_ID and FORM_DATA_ID are unchecked numeric ids.
	 */
	public static final String TABLE_FORM_DATA_DETAIL = "FORM_DATA_DETAIL";
	
	// //////////////////////////// SCHEMA FORM_DATA_OPTION /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_DATA_OPTION = "CREATE TABLE IF NOT EXISTS FORM_DATA_OPTION("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'OPTION_ID'                  NUMBER(20,0)," + "'OPTION_TARGET_ID'           NUMBER(50,0),"
			+ "'CONTENT'                    VARCHAR2(200)," + "'OPTION_TYPE'                VARCHAR2(30)," + "'DATA_DETAILS_ID'            NUMBER(20,0))";
	/**
	 * OPTION_TARGET_ID is NUMBER(50,0) with NUMERIC affinity, yet SQLite integers are 64-bit. Text
	 * holding an integer above 9223372036854775807, such as the 20-digit '12345678901234567890',
	 * is converted to REAL and loses its last digits.
	 */
	public static final String TABLE_FORM_DATA_OPTION = "FORM_DATA_OPTION";

	// //////////////////////////// FORMFILED /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_FIELD = "CREATE TABLE IF NOT EXISTS FORM_FIELD("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'FORM_ID'                    NUMBER(20,0)," + "'TITLE'                      VARCHAR2(100),"
			+ "'DESCRIBE'                   VARCHAR2(2000)," + "'DATA_TYPE'                  VARCHAR2(50)," + "'REQUIRED'                   INT DEFAULT 0,"
			+ "'CREATOR'                    NUMBER(20,0)," + "'CREATE_TIME'                DATE," + "'SUB_FORM_ID'                NUMBER(20,0)," + "'IS_DELETE'                  INT DEFAULT 0)";
	/**
	 * REQUIRED and IS_DELETE default to 0. SUB_FORM_ID is a numeric id with no constraint linking
	 * it to another table.
	 */
	public static final String TABLE_FORM_FIELD = "FORM_FIELD";
	
	// //////////////////////////// FORMFIELDOPTION /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_FIELD_OPTION = "CREATE TABLE IF NOT EXISTS FORM_FIELD_OPTION("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'FIELD_ID'                   NUMBER(20,0)," + "'PARENT_ID'                  NUMBER(20,0),"
			+ "'NAME'                       VARCHAR2(100)," + "'ORDER'                      NUMBER(5,0)," + "'ISOTHER'                    INT DEFAULT 0,"
			+ "'CREATOR'                    NUMBER(20,0)," + "'CREATE_TIME'                DATE," + "'IS_DELETE'                  INT DEFAULT 0)";
	/**
	 * The column named ORDER shares its name with an SQL keyword. The CREATE statement quotes it,
	 * and queries need to quote it too, for example "ORDER", because a bare ORDER starts an ORDER
	 * BY clause. ISOTHER and IS_DELETE default to 0.
	 */
	public static final String TABLE_FORM_FIELD_OPTION = "FORM_FIELD_OPTION";
	
	// //////////////////////////// FROM_INFO /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_INFO = "CREATE TABLE IF NOT EXISTS FORM_INFO("
			+ " 'ID'                          NUMBER(24,0)," + " 'TABLE_NAME'                  VARCHAR2(20)," + " 'PRIMARY_KEY'                 VARCHAR2(20),"
			+ " 'DESCRIPTION'                 VARCHAR2(100), " + " 'MASTER_TABLE'                VARCHAR2(20)," + " 'TEMPLATE'                    VARCHAR2(100),"
			+ " 'TENANT_KEY'                  VARCHAR2(10))";
	
	/**
	 * No primary key; ID may repeat. TABLE_NAME, PRIMARY_KEY and MASTER_TABLE are text columns
	 * whose VARCHAR2(20) size SQLite does not enforce.
	 */
	public static final String TABLE_FORM_INFO = "FORM_INFO";
	
	// //////////////////////////// FORM_LAYOUT /////////////////////////////////////
	public static final String SCHEMA_TABLE_FORM_LAYOUT = "CREATE TABLE IF NOT EXISTS FORM_LAYOUT("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'FORM_ID'                    NUMBER(20,0)," + "'LAYOUT_TYPE'                VARCHAR2(50),"
			+ "'COLOR_SCHEME'               VARCHAR2(50)," + "'LAYOUT_DETAIL'              TEXT," + "'CREATOR'                    NUMBER(20,0)," + "'CREATE_TIME'                DATE,"
			+ "'FIELD_READS_STRING'         TEXT," + "'FIELD_WRITES_STRING'        TEXT," + "'UPDATE_TIME'                DATE)";
	/**
	 * LAYOUT_DETAIL, FIELD_READS_STRING and FIELD_WRITES_STRING are TEXT with no size. CREATE_TIME
	 * and UPDATE_TIME are DATE, which is NUMERIC affinity.
	 */
	public static final String TABLE_FORM_LAYOUT = "FORM_LAYOUT";
	
	// //////////////////////////// SCHEMA GRADE //////////////////////////////////////
	public static final String SCHEMA_TABLE_GRADE = "CREATE TABLE  IF NOT EXISTS GRADE(" + " 'ID'                          NUMBER(20) PRIMARY KEY NOT NULL,"
			+ " 'CODE'                        VARCHAR(50)," + " 'DISPORDER'                   INTEGER," + " 'NAME'                        VARCHAR(200))";
	/**
	 * ID is a NOT NULL NUMBER(20) key. DISPORDER is INTEGER without a default.
	 */
	public static final String TABLE_GRADE = "GRADE";

	///////////////////////////////// SHCEMA HOME_CREATE_SETTING/////////////////////
	static final String SCHEMA_TABLE_HOME_CREATE_SETTING  = "CREATE TABLE IF NOT EXISTS HOME_CREATE_SETTING("
			+"'MODULE_ID'              NUMBER(20) PRIMARY KEY,"
			+" 'MODULE'                 VARCHAR(20),"
			+" 'NAME'                   VARCHAR(500),"
			+" 'SORT'                   INTEGER DEFAULT 0,"
			+" 'NEXT_LINE'              INTEGER DEFAULT 0,"
			+" 'CREATE_URL'             VARCHAR(500))";
	
	/**
	 * Its package-private schema declares MODULE_ID as NUMBER(20) PRIMARY KEY, not INTEGER, so
	 * unlike MC_TYPE in HOME_MESSAGE_SETTING it is not the rowid. A NULL MODULE_ID is stored as
	 * NULL rather than given a number, and several NULLs may coexist. SORT and NEXT_LINE default
	 * to 0.
	 */
	public static final String TABLE_HOME_CREATE_SETTING = "HOME_CREATE_SETTING";

	// //////////////////////////// SCHEMA IMAGE_URL_CACHE //////////////////////////
	public static final String SCHEMA_TABLE_IMAGE_URL_CACHE = "CREATE TABLE IF NOT EXISTS TABLE_IMAGE_URL_CACHE ("
			+ " 'URL'                        VARCHAR(1000)," + " 'PATH'                       VARCHAR(1000),"
			+ " 'SID'                        VARCHAR(50)," + " 'TIME_STAMP'                 DATETIME)";
	/**
	 * No key: URL is not unique, so caching the same URL twice leaves two rows, and a lookup by
	 * URL may return either of them. The VARCHAR(1000) sizes on URL and PATH are ignored.
	 * TIME_STAMP is DATETIME, which is NUMERIC affinity.
	 */
	public static final String TABLE_IMAGE_URL_CACHE = "TABLE_IMAGE_URL_CACHE";

	// //////////////////////////// SCHEMA MAINLINE ////////////////////////////////
	public static final String SCHEMA_TABLE_MAINLINE = "CREATE TABLE IF NOT EXISTS MAINLINE ("
			+ " 'ID'                         NUMBER(24) PRIMARY KEY NOT NULL," + " 'NAME'                       VARCHAR2(64) NOT NULL,"
			+ " 'CREATOR'                    NUMBER(24)," + " 'CREATETIME'                 DATETIME," + " 'UPDATETIME'                 DATETIME,"
			+ " 'FINISHTIME'                 DATETIME," + " 'STATUS'                     VARCHAR(15),"
			+ " 'TASKNUM'                    VARCHAR(32)," // 主线任务数量
			+ " 'OPENTASKNUM'                VARCHAR(32)," // 未完成任务数量
			+ " 'CLOSETASKNUM'               VARCHAR(255)," // 完成任务数量
			+ " 'MAINLINESTATUS'             VARCHAR(10)," + // 主线状态
			" 'REMARKINFO'                 VARCHAR(511)," + // 备忘信息
			" 'UNREAD'                     INT DEFAULT 0," + // 未读主线
			" 'LOCKED'                     INT DEFAULT 0," + // 是否锁定
			" 'LOCKABLE'                   INT DEFAULT 0," + // 是否可锁定
			" 'MANAGER'                    NUMBER(20)," // 负责人id
			+ " 'CONTENT'                    VARCHAR(8000)," // 主线内容
			+ " 'PERMISSION'                 INT DEFAULT 0," + // 权限
			" 'IN_DRAFT'                   INT DEFAULT 0," + // 在草稿箱中
			" 'ORDER_TIME'                 DATETIME," +
			" 'AVATAR'                     VARCHAR(20)," + // 头像
			" 'ICON'                       VARCHAR(2000)," +
			" 'START_TIME'                 DATETIME," + // 开始时间
			" 'END_TIME'                   DATETIME," + // 截止时间
			" 'TASKCOUNT'                  INTEGER," + " 'FINISHEDCOUNT'              INTEGER," + " 'TENANT_KEY'                 VARCHAR(10))";

	/**
	 * NAME is NOT NULL, so an insert without it fails. TASKNUM, OPENTASKNUM and CLOSETASKNUM are
	 * VARCHAR with TEXT affinity, while TASKCOUNT and FINISHEDCOUNT are INTEGER. Arithmetic such
	 * as TASKNUM + 1 converts numeric-looking text, but ORDER BY TASKNUM is lexical. UNREAD,
	 * LOCKED, LOCKABLE, PERMISSION and IN_DRAFT default to 0.
	 */
	public static final String TABLE_MAINLINE = "MAINLINE";
	// //////////////////////////////// SCHEMA MAINLINE_LINK /////////////////////////////
	public static final String SCHEMA_TABLE_MAINLINE_LINK = "CREATE TABLE IF NOT EXISTS MAINLINE_LINK ("
			+ " 'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT," + " 'MAINLINE'                   NUMBER(20),"
			+ " 'TARGET_ID'                  NUMBER(20)," + " 'TARGET_NAME'                VARCHAR(500)," + " 'STAGESID'                   NUMBER(24,0),"
			+ " 'MODULE'                     VARCHAR(64))";
	/**
	 * MAINLINE, TARGET_ID and MODULE form no unique key, so storing the same link twice creates a
	 * second row. STAGESID is an unchecked NUMBER(24,0).
	 */
	public static final String TABLE_MAINLINE_LINK = "MAINLINE_LINK";

	// //////////////////////////////SCHEMA MESSAGE_MATTER ///////////////////////////
	public static final String SCHEMA_TABLE_MESSAGE_MATTER = "CREATE TABLE IF NOT EXISTS TABLE_MESSAGE_MATTER("
			+ "'ID'                    INTEGER PRIMARY KEY AUTOINCREMENT," + "'MESSAGEID'             NUMBER(24,0)," + "'ORDERTIME'             DATETIME, "
			+ "'MATTERDESC'            TEXT," + "'MATTERTYPE'            VARCHAR(100)," + "'MATTERID'              NUMBER(24,0)," + "'MATTERNAME'            TEXT,"
			+ "'CREATORID'             NUMBER(24,0)," + "'MESSAGETYPE'           VARCHAR(100)," + "'USERID'                NUMBER(24,0)," + "'UNREAD'                INTEGER)";
	/**
	 * MESSAGEID and MATTERID are not unique, so repeated entries are stored as separate rows.
	 * UNREAD is INTEGER with no default and stays NULL until set. ORDERTIME is DATETIME, which is
	 * NUMERIC affinity.
	 */
	public static final String TABLE_MESSAGE_MATTER = "TABLE_MESSAGE_MATTER";

	// ////////////////////////////SCHEMA NOTIFICATION_STATUS///////////////////////
	public static final String SCHEMA_TABLE_NOTIFICATION_STATUS = "CREATE TABLE IF NOT EXISTS TABLE_NOTIFICATION_STATUS ("
			+ "'SESSION_TYPE'          INTEGER," + "'UPDATE_TM'             VARCHAR(100)," + "'FROM_UID'              VARCHAR(500),"
			+ "'FROM_CID'              VARCHAR(500)," + "'GROUP_ID'              VARCHAR(500)," + "'SYSGROUP'              VARCHAR(500),"
			+ "'REMINDER'              INTEGER DEFAULT 0)";

	/**
	 * No key column, so a repeated SESSION_TYPE adds another row rather than replacing the first.
	 * UPDATE_TM is VARCHAR(100), so it compares as text. REMINDER starts at 0.
	 */
	public static final String TABLE_NOTIFICATION_STATUS = "TABLE_NOTIFICATION_STATUS";

	// //////////////////////////////SCHEMA ORG_GROUP //////////////////////////////
	public static final String SCHEMA_TABLE_ORG_GROUP = "CREATE TABLE IF NOT EXISTS ORG_GROUP("
			+ "'ID'                     NUMBER(24,0)," + "'NAME'                   VARCHAR2(50)," + "'ISPRIVATE'              INT DEFAULT 0,"
			+ "'CREATORID'              NUMBER(24,0)," + "'CREATETIME'             DATETIME," + "'COUNT'                  INTEGER)";
	/**
	 * No primary key; ID may repeat. ISPRIVATE defaults to 0. COUNT is INTEGER with no default, so
	 * it is NULL until written and is not derived from any other table.
	 */
	public static final String TABLE_ORG_GROUP = "ORG_GROUP";

	// //////////////////////////// SCHEMA ORGGROUP_REF_USER //////////////////////
	public static final String SCHEMA_TABLE_ORG_GROUP_REF_USER = "CREATE TABLE IF NOT EXISTS ORGGROUP_REF_USER("
			+ "'ORGGROUPID'             NUMBER(24,0)," + "'USERID'                 NUMBER(24,0)," + "'USERNAME'               VARCHAR(32))";
	/**
	 * Three columns and no key, so the same ORGGROUPID and USERID pair can be inserted twice.
	 * USERNAME is stored in the row itself, and the schema does not keep it matching any other
	 * table.
	 */
	public static final String TABLE_ORGGROUP_REF_USER = "ORGGROUP_REF_USER";

	// //////////////////////////// SCHEMA PLACARD ////////////////////////////////
	public static final String SCHEMA_TABLE_PLACARD = "CREATE TABLE  IF NOT EXISTS PLACARD (" + "'ID' VARCHAR PRIMARY KEY   NOT NULL ,"
			+ " 'CREATOR'                                   VARCHAR," + " 'CONTENT'                                    VARCHAR,"
			+ " 'CREATORDATE'                                DATETIME," + " 'READTIME'                                  DATETIME,"
			+ "'CREATDATE'                                  DATETIME ," + "'UNREAD'                                     INT DEFAULT 0)";
	/**
	 * ID is VARCHAR PRIMARY KEY NOT NULL, which is TEXT affinity. A number bound as 5 is stored as
	 * '5', and a later '5' fails the uniqueness check. UNREAD defaults to 0.
	 */
	public static final String TABLE_PLACARD = "PLACARD";

	// //////////////////////////// SCHEMA POSITION ///////////////////////////////
	public static final String SCHEMA_TABLE_POSITION = "CREATE TABLE IF NOT EXISTS POSITION("
			+ " 'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL," + " 'NAME'                        TEXT,"
			+ " 'PARENTID'                    NUMBER(24,0)," + " 'CODE'                        VARCHAR(500),"
			+ " 'DESCRIPTION'                 VARCHAR(2000)," + " 'DISPORDER'                   INTEGER,"
			+ " 'ATTACHMENT'                  INT DEFAULT 0," + " 'RANK'                        INT DEFAULT 0)";
	/**
	 * Same columns as DEPARTMENT except INVISIBLE: a NOT NULL NUMBER(24,0) key, an unchecked
	 * PARENTID, and ATTACHMENT and RANK defaulting to 0.
	 */
	public static final String TABLE_POSITION = "POSITION";

	// //////////////////////////// SCHEMA RECENTCHATS //////////////////////////,
	public static final String SCHEMA_TABLE_RECENTCHATS = "CREATE TABLE IF NOT EXISTS RECENTCHATS("
			+ " 'ID'                         TEXT PRIMARY KEY," + " 'USER'                       TEXT,"
			+ " 'CHATTING'                   TEXT," + " 'NAME'                       TEXT," + " 'UNREADNUM'                  INT DEFAULT 0,"
			+ " 'IS_CHANNEL'                 INT DEFAULT 0," + " 'LAST_MESSAGE'               TEXT," + " 'LAST_TIME'                  DATETIME,"
			+ " 'ISATME'                     INT DEFAULT 0)";
	/**
	 * ID is a TEXT primary key without NOT NULL. UNREADNUM, IS_CHANNEL and ISATME default to 0.
	 * LAST_TIME is DATETIME with NUMERIC affinity, so a millisecond value sorts numerically in
	 * ORDER BY LAST_TIME DESC.
	 */
	public static final String TABLE_RECENTCHATS = "RECENTCHATS";

	// //////////////////////////// SCHEMA RELEVANCE ////////////////////////////
	public static final String SCHEMA_TABLE_RELEVANCE = "CREATE TABLE IF NOT EXISTS RELEVANCE("
			+ " 'ID'                          INTEGER PRIMARY KEY AUTOINCREMENT," + " 'TARGET_ID'                   NUMBER(24,0)," + // 关联对象Id
			" 'OBJECT_ID'                   NUMBER(24,0)," + // 关联对象id
			" 'TARGET_MODULE'               VARCHAR2(20)," + // 关联对象模块名称
			" 'TARGET_NAME'                 TEXT," + " 'TENANT_KEY'                  VARCHAR2(10))";
	/**
	 * TARGET_ID, OBJECT_ID and TARGET_MODULE have no unique constraint, so the same relation can
	 * be stored more than once. ID is AUTOINCREMENT.
	 */
	public static final String TABLE_RELEVANCE = "RELEVANCE";

	// //////////////////////////// SCHEMA REPORT /////////////////////////////////////
	public static final String SCHEMA_TABLE_REPORT = "CREATE TABLE IF NOT EXISTS 'WORK_REPORT'  ("
			+ "'ID'                                         VARCHAR PRIMARY KEY  NOT NULL ," + " 'TITLE'                                     VARCHAR,"
			+ " 'CONTENT'                                    VARCHAR," + " 'SUMMARY'                                   VARCHAR,"
			+ " 'PLAN'                                       VARCHAR," + " 'CREATOR'                                    VARCHAR,"
			+ " 'CREATE_TIME'                               DATETIME," + // 创建日期
			" 'LAST_UPDATE_TIME'                           DATETIME," + // 最后修改日期
			" 'LAST_COMMENT_TIME'                         DATETIME,"
			+ // 最后一次评论日期
			" 'COMMENT_COUNT'                              INTEGER," + // 评论数量
			" 'YEAR'                                      INTEGER," + // 年
			" 'TYPE'                                      VARCHAR," + // 工作报告类型
			" 'SERIAL_NUMBER'                              INTEGER," + // 周数或日数
			" 'PERMISSION'                                 INTEGER," +
			" 'SEND'                                      INTEGER," + // 是否发送过
			" 'WATCHED'                                   INTEGER," + // 已关注未关注
			" 'READ'                                      INTEGER," + // 工作报告 已读未读
			" 'NEW_COMMENT'                               INTEGER," + // 是否有新评论
			" 'FINISHED'                                   INTEGER,"
			+ "'POSTTIME'                                   DATETIME)";

	// //////////////////////////// SCHEMA REPORT_ENTITY ///////////////////////////////
	public static final String SCHEMA_TABLE_REPORT_ENTITY = "CREATE TABLE IF NOT EXISTS 'REPORT_ENTITY' ("
			+ "'REPORT_YEAR'                                INTEGER,"
			+ "'REPORT_SERIAL_NUMBER'                       INTEGER,"
			+ "'TYPE'                                       VARCHAR,"
			+ "'REPORT_TYPE'                                VARCHAR,"
			+ "'IS_NEXT'                                    INT DEFAULT 1,"
			+ "'ENTITY_MODULE'                              VARCHAR,"
			+ "'ENTITY_ID'                                  VARCHAR)";
	/**
	 * The WORK_REPORT and REPORT_ENTITY statements quote their table names in single quotes, which
	 * SQLite reads as identifiers, so the tables are named without the quotes. REPORT_ENTITY has
	 * no key, IS_NEXT defaults to 1, and its year and serial columns are INTEGER. In WORK_REPORT,
	 * ID is VARCHAR PRIMARY KEY NOT NULL.
	 */
	public static final String TABLE_REPORT_ENTITY = "REPORT_ENTITY";

	// //////////////////////////// SCHEMA REPORT_SETTING //////////////////////////
	public static final String SCHEMA_TABLE_REPORT_SETTING = "CREATE TABLE IF NOT EXISTS 'REPORT_SETTING' ("
			+ "'TYPE'                                       VARCHAR, "
			+ "'CONFIG_NAME'                                VARCHAR,"
			+ "'STATUS'                                     INT DEFAULT 1)";
	/**
	 * No key. STATUS starts at 1, so a newly inserted row has status 1 until it is changed.
	 */
	public static final String TABLE_REPORT_SETTING = "REPORT_SETTING";

	// //////////////////////////// SCHEMA SEARCH_HISTORY ///////////////////////////////
	public static final String SCHEMA_TABLE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS SEARCH_HISTORY("
			+ " 'ID'                          INTEGER PRIMARY KEY AUTOINCREMENT," + " 'TEXT'                        TEXT," + " 'MODULE'                      VARCHAR2(20),"
			+ " 'SEARCH_TIME'                 TEXT " + ")";
	/**
	 * ID is AUTOINCREMENT, so ORDER BY ID follows insertion order. SEARCH_TIME is TEXT, so ORDER
	 * BY SEARCH_TIME compares strings and matches time order only for fixed-width values: '9'
	 * sorts after '10'.
	 */
	public static final String TABLE_SEARCH_HISTORY = "SEARCH_HISTORY";

	// //////////////////////////// SCHEMA SHARE ENTRY ///////////////////////////////
	public static final String SCHEMA_TABLE_SHARE_ENTRY = "CREATE TABLE IF NOT EXISTS SHARE_ENTRY("
			+ " 'ID'                           NUMBER(24,0) PRIMARY KEY NOT NULL ," + " 'ENTITY_ID'                    NUMBER(24,0)," + // 共享对象的Id
			" 'SID'                          NUMBER(24,0)," +
			" 'MASK'                         NUMBER," + " 'GRANTING'                     CHAR(1)," + " 'ENTRY_TYPE'                   VARCHAR2(40),"
			+ // 共享条目的类型
			" 'SHARE_TYPE'                   VARCHAR2(40)," + " 'MODULE'                       VARCHAR2(20)," + // 共享条目对应的模块名称
			" 'TENANT_KEY'                   VARCHAR2(10))";
	/**
	 * MASK is NUMBER with NUMERIC affinity, and GRANTING is CHAR(1) with TEXT affinity. ENTITY_ID
	 * and SID are unchecked numeric ids.
	 */
	public static final String TABLE_SHARE_ENTRY = "SHARE_ENTRY";

	// //////////////////////////// SCHEMA STAGES ///////////////////////////////
	public static final String SCHEMA_TABLE_STAGES = "CREATE TABLE IF NOT EXISTS STAGES("
			+ "'ID'                             NUMBER(24,0)," + "'NAME'                           VARCHAR(50)," + "'CREATOR'                        NUMBER(24,0),"
			+ "'MAINLINEID'                     NUMBER(24,0)," + "'SORT'                           NUMBER(38,0)" + ")";
	/**
	 * No primary key; ID may repeat. SORT is NUMBER(38,0) with NUMERIC affinity, so sort values
	 * compare as numbers. MAINLINEID is an unchecked numeric id.
	 */
	public static final String TABLE_STAGES = "STAGES";

	// //////////////////////////// SCHEMA STREAM ///////////////////////////////
	public static final String SCHEMA_TABLE_STREAM = "CREATE TABLE IF NOT EXISTS STREAM("
			+ " 'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL," + " 'STREAM_TYPE'                 VARCHAR2(20)," + " 'TARGET_ID'                   NUMBER(24,0) NOT NULL,"
			+ " 'OPT_USER'                    NUMBER(24,0)," + " 'OPT_TIME'                    DATETIME," + // 操作时间
			" 'CONTENT'                     VARCHAR2(3000)," + // content
			" 'TENANT_KEY'                  VARCHAR2(10)," + " 'LINK_TYPE'                   VARCHAR2(20),"
			+ // 链接类型
			" 'MODULE'                      VARCHAR2(20)," + // 模块的名称
			" 'LINK_ID'                     NUMBER(24,0)," + // 链接对象Id
			" 'TEMP_CONTENT'                VARCHAR2(4000)," +
			" 'BACKUP_CONTENT'              VARCHAR2(4000))";
	/**
	 * ID and TARGET_ID are both NOT NULL, so an insert missing either fails. OPT_TIME is DATETIME,
	 * which is NUMERIC affinity. The 3000 and 4000 sizes on the content columns are not enforced.
	 */
	public static final String TABLE_STREAM = "STREAM";
	// //////////////////////////////// SCHEMA SUB_FORM /////////////////////////////////////
	public static final String SCHEMA_TABLE_SUN_FORM = "CREATE TABLE IF NOT EXISTS SUB_FORM("
			+ "'ID'                         NUMBER(20,0) PRIMARY KEY NOT NULL," + "'PARENTID'                   NUMBER(20,0) NOT NULL," + "'ISDELETE'                   INT DEFAULT 0)";
	/**
	 * Name of the table made by SCHEMA_TABLE_SUN_FORM. There, PARENTID is NOT NULL, so a row
	 * cannot be inserted without it, and ISDELETE defaults to 0.
	 */
	public static final String TABLE_SUB_FORM = "SUB_FORM";

	// //////////////////////////// SCHEMA TAG ///////////////////////////////
	public static final String SCHEMA_TABLE_TAG = "CREATE TABLE IF NOT EXISTS TAG (" + " 'ID'                         NUMBER(20) PRIMARY KEY NOT NULL,"
			+ " 'NAME'                       VARCHAR(64) NOT NULL," + " 'CREATE_TIME'                DATETIME," + " 'IN_DRAFT'                   INT DEFAULT 0,"
			+ " 'QUOTENUM'                   INT DEFAULT 0," + " 'TYPE'                       INT DEFAULT 0," + " 'PRIVACY'                    INT DEFAULT 0)";
	/**
	 * NAME is NOT NULL but not UNIQUE, so two rows may share a name. IN_DRAFT, QUOTENUM, TYPE and
	 * PRIVACY default to 0.
	 */
	public static final String TABLE_TAG = "TAG";

	// //////////////////////////// SCHEMA TAG_LINK ///////////////////////////////
	public static final String SCHEMA_TABLE_TAG_LINK = "CREATE TABLE IF NOT EXISTS TAG_LINK ("
			+ " 'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT," + " 'TAG'                        NUMBER(20),"
			+ " 'TARGET_ID'                  NUMBER(20)," + " 'TARGET_NAME'                VARCHAR(500)," + " 'MODULE'                     VARCHAR(64))";
	/**
	 * TAG and TARGET_ID carry no unique constraint, so linking the same pair twice stores two
	 * rows.
	 */
	public static final String TABLE_TAG_LINK = "TAG_LINK";

	// //////////////////////////// SCHEMA TARGET_SELECT_TYPE ///////////////////////////////
	public static final String SCHEMA_TABLE_TARGET_SELECT_TYPE = "CREATE TABLE IF NOT EXISTS TARGET_SELECT_TYPE("
			+ "'ID'                     INTEGER PRIMARY KEY AUTOINCREMENT," + "'USERID'                 NUMBER(24,0)," + "'TARGETID'               NUMBER(24,0),"
			+ "'TYPE'                   VARCHAR(200))";
	/**
	 * USERID, TARGETID and TYPE have no uniqueness, so a repeated entry adds a row.
	 */
	public static final String TABLE_TARGET_SELECT_TYPE = "TARGET_SELECT_TYPE";

	// //////////////////////////// SCHEMA TASK ///////////////////////////////
	public static final String SCHEMA_TABLE_TASK = "CREATE TABLE IF NOT EXISTS TASK ("
			+ " 'ID'                         NUMBER(20) PRIMARY KEY  NOT NULL ,"
			+ " 'CONTENT'                    VARCHAR(8000)," // 内容
			+ " 'FINISH_TIME'                DATETIME," + " 'STATUS'                     VARCHAR(20)," + // 任务状态
			" 'DUE_DATE'                   DATETIME," + " 'PRIORITY'                   VARCHAR(20)," + // 任务的优先级
			" 'NEXT_ACTION'                VARCHAR(8000)," + // 下一个操作内容
			" 'CREATE_TIME'                DATETIME," + " 'NAME'                       VARCHAR(500)," + // 任务名称
			" 'DELETED'                    INTEGER," + " 'FINISHED'                   INTEGER," + // 完成状态
			" 'UNREAD'                     INT DEFAULT 0," + // 是否未读
			" 'WATCHED'                     INT DEFAULT 0," + // 是否已关注
			" 'NEW_COMMENT'                INT DEFAULT 0," + // 是否有新的评论
			" 'COMMENTCOUNT'               INT DEFAULT 0," + " 'PERMISSION'                 INT DEFAULT 0," + " 'ORDER_TIME'                 DATETIME," + // 排序时间
			" 'CREATOR'                    VARCHAR(20)," + " 'TRANSMIT'                   VARCHAR(20)," + " 'LAST_UPDATE'                DATETIME," + " 'LAST_COMMENT'               DATETIME,"
			+ " 'BEGIN_TIME'                 DATETIME," + " 'MODULE'                     VARCHAR2(20)," + // 模块
			" 'DATE_GROUP'                 VARCHAR2(20)," +
			" 'MANAGER'                    NUMBER(20)," + // 负责人ID
			" 'PARENTID'                   NUMBER(20)," + " 'PROGRESS'                   NUMBER(20)," + " 'TAILNUM'                    NUMBER(20),"
			+ " 'SERNUM'                     VARCHAR(8000)," + " 'VOICENAME'                  TEXT," + // 语音文件名
			" 'LOCK_STATUS'                INT DEFAULT 0," + // 是否已锁定
			" 'LOCKABLE'                   INT DEFAULT 0)"; // 是否可锁定
	/**
	 * The final // note comes after the statement's semicolon and is a Java comment. UNREAD,
	 * WATCHED, NEW_COMMENT, COMMENTCOUNT, PERMISSION, LOCK_STATUS and LOCKABLE default to 0, while
	 * DELETED and FINISHED are INTEGER with no default and stay NULL when omitted. CREATOR and
	 * TRANSMIT are VARCHAR(20) with TEXT affinity, whereas MANAGER and PARENTID are NUMBER(20)
	 * with NUMERIC affinity.
	 */
	public static final String TABLE_TASK = "TASK";

	// ////////////////////////// SCHEMA TMSNOTICE /////////////////////////
	public static final String SCHEMA_TABLE_TMSNOTICE = "CREATE TABLE IF NOT EXISTS TMSNOTICE("
			+ "'TRAGETID'                   VARCHAR PRIMARY KEY  NOT NULL ," + // targetID
			"'TRAGETNAME'                 VARCHAR(200)," + // tragetName
			"'NOTICETIME'                 DATE," + // noticeTime
			"'ALARMID'                    INT DEFAULT 0," + // 通知ID
			"'REMINDER_TYPE'              VARCHAR(100)," + // reminderType 提醒类型
			"'MODULE'                     VARCHAR(200) " + ")";// module
	/**
	 * TRAGETID is the VARCHAR primary key and is NOT NULL, so there is at most one row per
	 * TRAGETID. A second plain INSERT with the same value fails, while INSERT OR REPLACE replaces
	 * the existing row. ALARMID defaults to 0.
	 */
	public static final String TABLE_TMSNOTICE = "TMSNOTICE";

	// //////////////////////////// SCHEMA USAGE LOG /////////////////////////////
	public static final String SCHEMA_TABLE_USAGE_LOG = "CREATE TABLE IF NOT EXISTS TABLE_USAGE_LOG ("
			+ " 'ENTITY_ID'                  NUMBER(20,0) NOT NULL, " + " 'MODULE'                     VARCHAR(10) NOT NULL,"
			+ " 'TYPE'                       VARCHAR(10)," + " 'TIMESTAMP'                  DATETIME)";
	/**
	 * ENTITY_ID and MODULE are NOT NULL, so rows missing either are rejected. There is no key, so
	 * the same entity can be logged many times. The VARCHAR(10) on MODULE does not cap its length.
	 */
	public static final String TABLE_USAGE_LOG = "TABLE_USAGE_LOG";
	
	
	// //////////////////////////// SCHEMA USER_CHANNLE /////////////////////////////
	public static final String SCHEMA_TABLE_USER_CHANNEL = "CREATE TABLE IF NOT EXISTS USER_CHANNEL("
			+ " 'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT," + " 'USER'                       TEXT," + " 'CHANNEL'                    TEXT)";
	/**
	 * USER and CHANNEL are TEXT with no unique pair constraint, so the same pairing can be stored
	 * more than once.
	 */
	public static final String TABLE_USER_CHANNEL = "USER_CHANNEL";

	// /////////////////////////// SCHEMA VERINFO ////////////////////////////
	public static final String SCHEMA_TABLE_VERINFO = "CREATE TABLE IF NOT EXISTS VERINFO ("
			+ "'ID'                               NUMBER(25) PRIMARY KEY  NOT NULL ," + "'CURRENTVERSION'                   VARCHAR, 'URL'                              TEXT,"
			+ " 'UPDATELOG'                       TEXT," + " 'APPTYPE'                          VARCHAR,"
			+ " 'ADDTIME'                          NUMBER(25),'FORCEUPDATE'                      INTEGER," + // 是否强制更新
			" 'ADDTIMESTR'                       TEXT)";
	/**
	 * ADDTIME is NUMBER(25) with NUMERIC affinity, and ADDTIMESTR is TEXT; nothing in the schema
	 * ties one to the other. FORCEUPDATE is INTEGER with no default, so FORCEUPDATE = 1 is false
	 * for a row that omitted it.
	 */
	public static final String TABLE_VERINFO = "VERINFO";

	// //////////////////////////// SCHEMA VOICEACTION //////////////////////////
	public static final String SCHEMA_TABLE_VOICEACTION = "CREATE TABLE IF NOT EXISTS VOICEACTION ("
			+ " 'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT," + " 'NAME'                       TEXT," + " 'ACTIONID'                   INTEGER)";
	/**
	 * NAME is TEXT and ACTIONID is INTEGER, neither of them unique, so two rows may share a name.
	 */
	public static final String TABLE_VOICEACTION = "VOICEACTION";

	// //////////////////////////// SCHEMA VOICECMD ///////////////////////////////
	public static final String SCHEMA_TABLE_VOICECMD = "CREATE TABLE IF NOT EXISTS VOICECMD ("
			+ " 'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT," + " 'NAME'                       TEXT," + " 'CMDID'                      INTEGER)";
	/**
	 * Same shape as VOICEACTION, with CMDID in place of ACTIONID: an AUTOINCREMENT ID, a TEXT NAME
	 * and no uniqueness.
	 */
	public static final String TABLE_VOICECMD = "VOICECMD";

	// //////////////////////////SCHEMA  WATCH //////////////////////////////////
	public static final String SCHEMA_TABLE_WATCH = "CREATE TABLE IF NOT EXISTS WATCH ("
			+ " 'ID'                         INTEGER PRIMARY KEY AUTOINCREMENT," + " 'TARGET_ID'                  NUMBER(24,0)," + // 关注对象Id
			" 'BLOG'                       NUMBER(24,0)," + " 'USER'                       NUMBER(24,0)," + " 'ADD_TIME'                   DATETIME,"
			+ // 添加时间
			" 'READ_TIME'                  DATETIME," + " 'TENANT_KEY'                 VARCHAR2(10)," + " 'RELATION'                   VARCHAR2(20),"
			+ " 'TYPE'                       VARCHAR2(20))";
	/**
	 * TARGET_ID, BLOG and USER have no unique constraint, so storing the same watch twice leaves
	 * two rows. ADD_TIME and READ_TIME are DATETIME, which is NUMERIC affinity.
	 */
	public static final String TABLE_WATCH = "WATCH";

	// ///////////////////////// SCHEMA WORK_RESULT //////////////////////////////////////
	public static final String SCHEMA_TABLE_WORK_RESULT = "CREATE TABLE  IF NOT EXISTS WORK_RESULT("
			+ "'ID'                                           NUMBER(20,0) PRIMARY KEY NOT NULL,"
			+ "'USER_ID'                                      NUMBER(20,0)," + "'CREATE_TIME'                                  DATE,"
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
			+ "'TENANT_KEY'                                   VARCHAR(20))";
	/**
	 * The counters use DEFAULT '0', which INTEGER affinity stores as the integer 0. SUM(NEW_TASK)
	 * over rows that never set it therefore adds zeros rather than skipping NULLs. ID is a NOT
	 * NULL NUMBER(20,0) key.
	 */
	public static final String TABLE_WORK_RESULT = "WORK_RESULT";
	
	
}
