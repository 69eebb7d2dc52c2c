/*
 * Stores documents and folders in two local SQLite tables and reads them back as EDocument and
 * Folder objects. Writes are upserts: a count(*) lookup on the id decides between update and
 * insert, singly or in one transaction for a list. List reads build SQL that joins SHARE_ENTRY,
 * pick rows by folder, create type, deleted flag and optional filter type, and page them with
 * limit and offset. A two-argument getFromCursor maps each row. Detail reads also pull tags, share
 * entries, mainlines, relevances and employees from the other DAOs fetched in the constructor.
 * Most methods reassign the shared db field before use, and the single instance is rebuilt
 * whenever isNeedReSetup reports it is needed.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IDocumentService;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentPermission;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderCreateType;
import com.zalmevel.teams.model.FolderType;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.widget.NotesAppWidgetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IDocumentService over the document and folder tables; the public FIELD_ constants are
 * the column names every query, ContentValues map and cursor lookup in this class relies on, so
 * renaming one must match the table schema.
 */
public class DocumentDao extends BaseDao implements IDocumentService {

	/**
	 * Log tag; loadDocumentsByMainline logs its SQL text under it.
	 */
	private static final String TAG = "DocumentDao";

	/******************************* 模块 **********************************/
	public static final String TABLE_DOCUMENT = "document";

	public static final String FIELD_ID = "ID";
	public static final String FIELD_SOURCE = "SOURCE";
	public static final String FIELD_TENANT_KEY = "TENANT_KEY";
	public static final String FIELD_NAME = "NAME";
	public static final String FIELD_SUMMARY = "SUMMARY";
	public static final String FIELD_DOC_FILE = "DOC_FILE";
	public static final String FIELD_TYPE = "TYPE";
	/**
	 * Holds the author's id from getAuthor, written as an empty string when the document has no
	 * author; detail reads load that employee and set it as both manager and author.
	 */
	public static final String FIELD_CREATER = "CREATER";
	/**
	 * Holds getCreator's id; resetMyNotesDocument deletes notes by this column matched against the
	 * login user id.
	 */
	public static final String FIELD_CREATOR = "CREATOR";
	public static final String FIELD_CREATE_TIME = "CREATE_TIME";
	/**
	 * Written from getOrderTime and read back through Long.valueOf on the string value, so rows
	 * mapped by getFromCursor need a numeric value here; loadDocumentsByMainline sorts on it
	 * descending.
	 */
	public static final String FIELD_ORDER_TIME = "ORDER_TIME";
	/**
	 * When a document has no last update time, getAllContentValues stores its create time here
	 * instead, so the column is filled on every full write.
	 */
	public static final String FIELD_LAST_UPDATETIME = "LAST_UPDATETIME";
	/**
	 * Compared with the filter type argument of the list queries whenever that argument is not
	 * "mine" (or not empty, for the company, attachment and notes lists).
	 */
	public static final String FIELD_FILTERTYPE = "FILTERTYPE";
	public static final String FIELD_NEWCOMMENT = "NEW_COMMENT";
	public static final String FIELD_DOWNLOADCOUNT = "DOWNLOADCOUNT";
	/**
	 * Stored as 1 or 0; getAllUnreadDocuments selects rows where it equals '1'.
	 */
	public static final String FIELD_UNREAD = "UNREAD";

	/**
	 * Stores the Module enum name; getFromCursor turns it back with Module.fromName.
	 */
	public static final String FIELD_MODULE = "MODULE";
	/**
	 * Id of the folder holding the document; documents at the root keep it null, which the
	 * company, general, attachment and notes lists select with "is null".
	 */
	public static final String FIELD_FOLDER = "FOLDER";
	/**
	 * Stores a FolderCreateType name; the company, general and notes lists match company,
	 * newcreate and notes, while the attachment list selects rows where it is null.
	 */
	public static final String FIELD_CREATETYPE = "CREATETYPE";
	/**
	 * Integer permission copied as is from getPermission and read back with getInt, so a null cell
	 * reads as 0.
	 */
	public static final String FIELD_PERMISSION = "PERMISSION";

	/**
	 * Stored as 1 or 0; every list query except the mainline one keeps only rows with '0'.
	 */
	public static final String FIELD_DELETED = "DELETED";
	/**
	 * The CAN_ flags mirror DocumentPermission as 1 or 0; they are only written when the document
	 * has an operation permission, and any value other than "1" reads back as false.
	 */
	public static final String FIELD_CAN_WATCH = "CAN_WATCH";
	public static final String FIELD_CAN_PRE_VIEW = "CAN_PRE_VIEW";
	public static final String FIELD_CAN_DOWN = "CAN_DOWN";
	public static final String FIELD_CAN_SHARE = "CAN_SHARE";
	public static final String FIELD_CAN_MOVE = "CAN_MOVE";
	public static final String FIELD_CAN_TOP = "CAN_TOP";

	/******************************* 模块 **********************************/
	public static final String TABLE_FOLDER = "folder";

	/**
	 * Folder column names reuse the same literal names as the document columns ("ID", "NAME",
	 * "CREATOR", "TYPE", "DELETED"), so either constant set names the same string.
	 */
	public static final String FIELD_FOLDER_ID = "ID";
	public static final String FIELD_FOLDER_NAME = "NAME";
	public static final String FIELD_FOLDER_CREATOR = "CREATOR";
	/**
	 * Null for top-level folders; getAllFolder and deleteFolderByParent pick root folders with "is
	 * null" plus the folder TYPE.
	 */
	public static final String FIELD_FOLDER_PARENT = "PARENT";
	public static final String FIELD_FOLDER_TYPE = "TYPE";
	public static final String FIELD_FOLDER_PATH = "PATH";
	public static final String FIELD_FOLDER_DELETED = "DELETED";
	/**
	 * Although listed with the folder columns, this name is written to and read from the document
	 * table, holding the document's folder path text or an empty string.
	 */
	public static final String FIELD_FOLDER_PATHNAME = "FOLDERPATHNAME";

	/**
	 * Source of the readable and writable SQLite handles used by every method.
	 */
	private DBOpenHelper helper;

	/**
	 * Collaborator DAOs filled once in the constructor; getFromCursor uses them to load tags,
	 * mainlines, relevances, share entries and employees for a document row.
	 */
	private AttachmentDao attachmentDao;
	private TagDao tagDao;
	private EmployeeDao employeeDao;
	private RelevanceDao relevanceDao;
	private MainLineDao mainLineDao;
	private ShareEntryDao shareEntryDao;

	/**
	 * Shared handle reassigned by most methods just before use, so its value is whichever database
	 * the latest call fetched.
	 */
	private SQLiteDatabase db;

	/**
	 * Single shared instance; besides getInstance, both getFromCursor overloads call
	 * loadFolderById through it to resolve folder and parent ids.
	 */
	private static DocumentDao documentDao;

	/**
	 * Double-checked locking: the unsynchronized test skips the lock once an instance exists, and
	 * the second test inside the lock stops two threads from both building one; a new instance
	 * also replaces the old one whenever isNeedReSetup returns true.
	 */
	public static DocumentDao getInstance(Context context) {
		if (documentDao == null || documentDao.isNeedReSetup()) {
			synchronized (DocumentDao.class) {
				if (documentDao == null || documentDao.isNeedReSetup()) {
					documentDao = new DocumentDao(context);
				}
			}
		}
		return documentDao;
	}

	/**
	 * Each collaborator comes from its own getInstance; employeeDao and shareEntryDao are given
	 * the mContext set by BaseDao, the others the context argument.
	 */
	public DocumentDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);

		employeeDao = EmployeeDao.getInstance(mContext);
		mainLineDao = MainLineDao.getInstance(context);
		attachmentDao = AttachmentDao.getInstance(context);
		tagDao = TagDao.getInstance(context);
		relevanceDao = RelevanceDao.getInstance(context);
		shareEntryDao = ShareEntryDao.getInstance(mContext);
	}

	/**
	 * Synchronized, so single-document upserts through this method run one at a time on this
	 * instance; both branches write the full column set from getAllContentValues, including the
	 * ID.
	 */
	@Override
	public synchronized void insertDocument(EDocument document) {
		db = helper.getWritableDatabase();
		// Polls every 10 ms until no other thread holds the database lock; an interrupt is only
		// printed and the loop keeps waiting.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// isExists opens its own readable handle and counts rows with this id, so an existing row
		// is overwritten in place and a new id gets a fresh insert.
		if (isExists(document.getId())) {
			ContentValues value = getAllContentValues(document);
			db.update(TABLE_DOCUMENT, value, FIELD_ID + "=?", new String[] { String.valueOf(document.getId()) });
		} else {
			ContentValues value = getAllContentValues(document);
			db.insert(TABLE_DOCUMENT, null, value);

		}
	}

	/**
	 * Upserts a whole list inside one transaction on the writable handle; if any step throws, the
	 * exception is printed and endTransaction runs without setTransactionSuccessful, so none of
	 * the list's writes are kept.
	 */
	@Override
	public void insertDocument(ArrayList<EDocument> clearUplist) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (EDocument document : clearUplist) {
				ContentValues value = getAllContentValues(document);
				String sql = "select  count(*) from " + TABLE_DOCUMENT + " where id=?";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(document.getId()) });
				// A count(*) query always returns one row, so this branch runs for each document
				// and the count alone picks update or insert.
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						db.update(TABLE_DOCUMENT, value, FIELD_ID + "=?", new String[] { String.valueOf(document.getId()) });
					} else {
						db.insert(TABLE_DOCUMENT, null, value);
					}
				}
				cursor.close();
			}
			// Only reached after every document in the list was written; an empty list commits an
			// empty transaction.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Overwrites the stored row with every column from getAllContentValues; if no row has this id
	 * nothing is written and no insert happens.
	 */
	@Override
	public void updateDocument(EDocument document) {
		db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues value = getAllContentValues(document);
		db.update(TABLE_DOCUMENT, value, FIELD_ID + "=?", new String[] { String.valueOf(document.getId()) });
	}

	@Override
	public void updateDocument(ArrayList<EDocument> clearUplist) {
	}

	/**
	 * Partial update: only the columns whose names appear in the list are written, except that a
	 * document with no stored row gets a full insertDocument instead. For example columns ["NAME",
	 * "DELETED"] and a deleted document named "a" produce values {NAME="a", DELETED=1}. There is
	 * no transaction, and the first exception ends the loop for the remaining documents.
	 */
	@Override
	public void updateDocument(List<EDocument> documents, List<String> columns) {
		if (columns == null || documents == null) {
			return;
		}
		SQLiteDatabase database = helper.getWritableDatabase();
		try {
			for (EDocument document : documents) {
				// An unknown id cannot be partially updated, so the whole document is inserted
				// with all its columns and the loop moves on.
				if (!isExists(document.getId())) {
					insertDocument(document);
					continue;
				}
				ContentValues value = new ContentValues();
				if (columns.contains(FIELD_CREATE_TIME)) {
					value.put(FIELD_CREATE_TIME, document.getCreateTime());
				}
				// Creator, the CAN_ flags and DOC_FILE are only written when their source object
				// exists, so a requested column with a null source keeps its stored value.
				if (columns.contains(FIELD_CREATOR) && document.getCreator() != null) {
					value.put(FIELD_CREATOR, document.getCreator().getId());
				}
				if (columns.contains(FIELD_DELETED)) {
					if (document.isDeleted()) {
						value.put(FIELD_DELETED, 1);
					} else {
						value.put(FIELD_DELETED, 0);
					}
				}
				if (columns.contains(FIELD_CAN_MOVE) && document.getOperationPermission() != null) {
					if (document.getOperationPermission().isCanMove()) {
						value.put(FIELD_CAN_MOVE, 1);
					} else {
						value.put(FIELD_CAN_MOVE, 0);
					}
				}
				if (columns.contains(FIELD_CAN_WATCH) && document.getOperationPermission() != null) {
					if (document.getOperationPermission().isCanWatch()) {
						value.put(FIELD_CAN_WATCH, 1);
					} else {
						value.put(FIELD_CAN_WATCH, 0);
					}
				}
				if (columns.contains(FIELD_CAN_SHARE) && document.getOperationPermission() != null) {
					if (document.getOperationPermission().isCanShare()) {
						value.put(FIELD_CAN_SHARE, 1);
					} else {
						value.put(FIELD_CAN_SHARE, 0);
					}
				}
				if (columns.contains(FIELD_CAN_PRE_VIEW) && document.getOperationPermission() != null) {
					if (document.getOperationPermission().isCanPreView()) {
						value.put(FIELD_CAN_PRE_VIEW, 1);
					} else {
						value.put(FIELD_CAN_PRE_VIEW, 0);
					}
				}
				if (columns.contains(FIELD_CAN_TOP) && document.getOperationPermission() != null) {
					if (document.getOperationPermission().isCanTop()) {
						value.put(FIELD_CAN_TOP, 1);
					} else {
						value.put(FIELD_CAN_TOP, 0);
					}
				}
				if (columns.contains(FIELD_CAN_DOWN) && document.getOperationPermission() != null) {
					if (document.getOperationPermission().isCanDown()) {
						value.put(FIELD_CAN_DOWN, 1);
					} else {
						value.put(FIELD_CAN_DOWN, 0);
					}
				}
				if (columns.contains(FIELD_DOC_FILE) && document.getDocFile() != null) {
					value.put(FIELD_DOC_FILE, document.getDocFile().getId());
				}
				if (columns.contains(FIELD_DOWNLOADCOUNT)) {
					value.put(FIELD_DOWNLOADCOUNT, document.getDownloadCount());
				}
				if (columns.contains(FIELD_FILTERTYPE)) {
					value.put(FIELD_FILTERTYPE, document.getFiltertype());
				}
				if (columns.contains(FIELD_LAST_UPDATETIME)) {
					value.put(FIELD_LAST_UPDATETIME, document.getLastUpdateTime());
				}
				if (columns.contains(FIELD_MODULE)) {
					// getModule must be non-null when MODULE is requested; a null module throws,
					// and the catch below ends the loop.
					value.put(FIELD_MODULE, document.getModule().name());
				}
				if (columns.contains(FIELD_NAME)) {
					value.put(FIELD_NAME, document.getName());
				}
				// Null or empty path names are stored as an empty string, matching
				// getAllContentValues.
				if (columns.contains(FIELD_FOLDER_PATHNAME)) {
					value.put(FIELD_FOLDER_PATHNAME, TextUtils.isEmpty(document.getFolderPathName()) ? "" : document.getFolderPathName());
				}
				if (columns.contains(FIELD_NEWCOMMENT)) {
					if (document.isNewConment()) {
						value.put(FIELD_NEWCOMMENT, 1);
					} else {
						value.put(FIELD_NEWCOMMENT, 0);
					}
				}
				columns.contains(FIELD_SOURCE);
				if (columns.contains(FIELD_SUMMARY)) {
					value.put(FIELD_SUMMARY, document.getSummary());
				}
				columns.contains(FIELD_TENANT_KEY);
				if (columns.contains(FIELD_TYPE)) {
					value.put(FIELD_TYPE, document.getType());
				}
				// When none of the requested columns applies, value is empty;
				// SQLiteDatabase.update rejects empty values with IllegalArgumentException, which
				// the catch turns into stopping the loop.
				database.update(TABLE_DOCUMENT, value, FIELD_ID + "=?", new String[] { String.valueOf(document.getId()) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full detail load: getFromCursor runs with isDetail true, so related tags, share entries,
	 * mainlines, relevances and employees are fetched too; returns null when no row matches.
	 */
	@Override
	public EDocument getDocument(String id) {
		EDocument document = null;
		db = helper.getWritableDatabase();
		String sql = "select * from " + TABLE_DOCUMENT + " where " + FIELD_ID + "=?";
		// String.valueOf turns a null id into the text "null", so a null id finds no row rather
		// than failing.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

		// Ids are expected to be unique; if several rows matched, the last one mapped would be
		// returned.
		while (cursor.moveToNext()) {
			document = getFromCursor(cursor, true);
		}
		cursor.close();
		return document;
	}

	/**
	 * Lists the login employee's own documents: a SHARE_ENTRY row must have SID equal to
	 * loginEmployeeId and share type belongs. The folder argument is used as name search text, not
	 * a folder id. Paging is 1-based: curPage 3 with pageSize 20 gives "limit 20 offset 40". Rows
	 * come newest first by CREATE_TIME unless orderby names another document column.
	 */
	@Override
	public ArrayList<EDocument> getAllDocument(String loginEmployeeId, String folder, String filterType, int curPage, int pageSize, String orderby) {
		db = helper.getWritableDatabase();
		String sql = "";
		String orderField;
		// A non-empty orderby is prefixed with the document table name so it cannot clash with a
		// SHARE_ENTRY column of the same name.
		if (orderby != null && !orderby.equals("")) {
			orderField = TABLE_DOCUMENT + "." + orderby;
		} else {
			orderField = TABLE_DOCUMENT + "." + FIELD_CREATE_TIME;
		}
		// A null filter type means "mine", which adds no FILTERTYPE condition; any other value
		// must equal the stored FILTERTYPE.
		if (filterType == null) {
			filterType = "mine";
		}
		if (filterType.equals("mine")) {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where SHARE_ENTRY.SID=? "
					+ (TextUtils.isEmpty(folder) ? "" : " and " + TABLE_DOCUMENT + "." + FIELD_NAME + " like ?") + " and SHARE_ENTRY.SHARE_TYPE='"
					+ ShareEntry.ShareType.belongs.name() + "' and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' order by " + orderField + " desc limit "
					+ pageSize + " offset " + (curPage - 1) * pageSize;
		} else {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where SHARE_ENTRY.SID=? "
					+ (TextUtils.isEmpty(folder) ? "" : " and " + TABLE_DOCUMENT + ".NAME like ?") + " and SHARE_ENTRY.SHARE_TYPE='"
					+ ShareEntry.ShareType.belongs.name() + "' and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' and " + TABLE_DOCUMENT + "."
					+ FIELD_FILTERTYPE + "=? order by " + orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
		}
		// the search text is bound as a parameter
		List<String> args = new ArrayList<String>();
		// Arguments follow the placeholder order in the SQL: the SID first, then the "%text%" name
		// pattern only when search text was given, then the filter type only when it is not
		// "mine". For example folder "plan" with filter "doc" binds [id, "%plan%", "doc"].
		args.add(String.valueOf(loginEmployeeId));
		if (!TextUtils.isEmpty(folder)) {
			args.add("%" + folder + "%");
		}
		if (!filterType.equals("mine")) {
			args.add(filterType);
		}
		long currentTimeMillis = System.currentTimeMillis();
		System.out.println(currentTimeMillis);
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		ArrayList<EDocument> clearUplist = new ArrayList<EDocument>();
		// List rows are mapped without detail, so no tags, share entries or employees are loaded
		// per document.
		while (cursor.moveToNext()) {
			clearUplist.add(getFromCursor(cursor, false));
		}
		cursor.close();
		return clearUplist;
	}

	/**
	 * Returns a new empty list; the param is not read.
	 */
	public List<EDocument> loadDocument(SearchParam param) {

		List<EDocument> list = new ArrayList<EDocument>();

		return list;
	}

	/**
	 * Picks folders by three cases. A null folder lists the root private folders created by sid. A
	 * folder without an id lists the root company folders when its type is company and returns an
	 * empty list for attachment, notes and wechat. A folder with an id lists its direct children.
	 */
	@Override
	public ArrayList<Folder> getAllFolder(Folder folder, String sid) {
		db = helper.getWritableDatabase();
		String sql = "";
		String[] args = null;
		if (folder == null) {
			sql = "select folder.* from " + TABLE_FOLDER + " where " + FIELD_FOLDER_PARENT + " is null " + " and " + FIELD_FOLDER_TYPE + " = '"
					+ FolderType.privy.name() + "'" + " and " + FIELD_FOLDER_CREATOR + " = ?";
			args = new String[] { String.valueOf(sid) };
		} else {
			FolderType type = folder.getType();
			if (folder.getId() == null) {
				if (type == FolderType.company) {
					sql = "select folder.* from " + TABLE_FOLDER + " where " + FIELD_FOLDER_PARENT + " is null " + " and " + FIELD_FOLDER_TYPE + " = '"
							+ FolderType.company.name() + "'";
				} else if (type == FolderType.attachment) {
					// Attachment, notes and wechat folders have no child folders stored here, so
					// an empty list is returned without touching the database.
					return new ArrayList<Folder>();
				} else if (type == FolderType.notes) {
					return new ArrayList<Folder>();
				} else if (type == FolderType.wechat) {
					return new ArrayList<Folder>();
				}
			} else {
				sql = "select folder.* from " + TABLE_FOLDER + " where " + FIELD_FOLDER_PARENT + " = ?";
				args = new String[] { folder.getId() };
			}
		}
		// args stays null for the company root query, which has no placeholders.
		Cursor cursor = db.rawQuery(sql, args);
		ArrayList<Folder> folderList = new ArrayList<Folder>();
		while (cursor.moveToNext()) {
			folderList.add(getFromCursor(cursor));
		}
		cursor.close();
		return folderList;
	}

	/**
	 * Loads every folder row; an exception is printed and whatever folders were read so far are
	 * returned, with the cursor closed in finally.
	 */
	@Override
	public List<Folder> getAllFolder() {
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = null;
		List<Folder> list = new ArrayList<Folder>();
		try {
			cursor = database.rawQuery("select * from " + TABLE_FOLDER, null);
			while (cursor.moveToNext()) {
				list.add(getFromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Root company documents: FOLDER null and CREATETYPE company, newest first by default, paged
	 * as (curPage - 1) * pageSize. No SID condition is applied, so the list is the same for any
	 * login employee. The left join with distinct lets a document with several share entries
	 * appear only once.
	 */
	@Override
	public ArrayList<EDocument> getAllCompanyDocuments(String loginEmployeeId, String type, int curPage, int pageSize, String orderby) {
		db = helper.getWritableDatabase();
		String sql = "";
		String orderField;
		if (orderby != null && !orderby.equals("")) {
			orderField = TABLE_DOCUMENT + "." + orderby;
		} else {
			orderField = TABLE_DOCUMENT + "." + FIELD_CREATE_TIME;
		}

		// Here an empty or null type means no filter-type condition, unlike the lists that default
		// to "mine".
		if (TextUtils.isEmpty(type)) {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "."
					+ FIELD_CREATETYPE + " = '" + FolderCreateType.company.name() + "' and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' order by "
					+ orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
		} else {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "."
					+ FIELD_CREATETYPE + " = '" + FolderCreateType.company.name() + "' and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' and " + TABLE_DOCUMENT + "."
					+ FIELD_FILTERTYPE + "=? order by " + orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
		}

		// The filter type is bound only when the SQL contains its placeholder.
		Cursor cursor = db.rawQuery(sql, TextUtils.isEmpty(type) ? null : new String[] { type });
		ArrayList<EDocument> clearUplist = new ArrayList<EDocument>();
		while (cursor.moveToNext()) {
			EDocument document = new EDocument();
			clearUplist.add(getFromCursor(cursor, false));
		}
		cursor.close();
		return clearUplist;
	}

	/**
	 * Root documents created as newcreate that the login employee owns through a belongs share
	 * entry; a null type becomes "mine", which skips the FILTERTYPE condition. With type "doc" the
	 * bound arguments are [loginEmployeeId, "doc"].
	 */
	@Override
	public ArrayList<EDocument> getAllGenDocuments(String loginEmployeeId, String type, int curPage, int pageSize, String orderby) {
		db = helper.getWritableDatabase();
		String sql = "";
		String orderField;
		if (orderby != null && !orderby.equals("")) {
			orderField = TABLE_DOCUMENT + "." + orderby;
		} else {
			orderField = TABLE_DOCUMENT + "." + FIELD_CREATE_TIME;
		}
		if (type == null) {
			type = "mine";
		}

		String[] args;
		if (type.equals("mine")) {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where SHARE_ENTRY.SID=?"
					+ " and " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "." + FIELD_CREATETYPE + " = '"
					+ FolderCreateType.newcreate.name() + "'" + " and SHARE_ENTRY.SHARE_TYPE='" + ShareEntry.ShareType.belongs.name() + "' and "
					+ TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' order by " + orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
			args = new String[] { String.valueOf(loginEmployeeId) };
		} else {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where SHARE_ENTRY.SID=?"
					+ " and " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "." + FIELD_CREATETYPE + " = '"
					+ FolderCreateType.newcreate.name() + "'" + " and SHARE_ENTRY.SHARE_TYPE='" + ShareEntry.ShareType.belongs.name() + "' and "
					+ TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' and " + TABLE_DOCUMENT + "." + FIELD_FILTERTYPE + "=? order by "
					+ orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
			args = new String[] { String.valueOf(loginEmployeeId), type };
		}
		Cursor cursor = db.rawQuery(sql, args);
		ArrayList<EDocument> clearUplist = new ArrayList<EDocument>();
		while (cursor.moveToNext()) {
			EDocument document = new EDocument();
			clearUplist.add(getFromCursor(cursor, false));
		}
		cursor.close();
		return clearUplist;
	}

	/**
	 * Root documents with no create type at all (CREATETYPE is null), for any employee; an empty
	 * type skips the filter-type condition.
	 */
	@Override
	public ArrayList<EDocument> getAllAttachDocuments(String loginEmployeeId, String type, int curPage, int pageSize, String orderby) {
		db = helper.getWritableDatabase();
		String sql = "";
		String orderField;
		if (orderby != null && !orderby.equals("")) {
			orderField = TABLE_DOCUMENT + "." + orderby;
		} else {
			orderField = TABLE_DOCUMENT + "." + FIELD_CREATE_TIME;
		}

		if (TextUtils.isEmpty(type)) {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "."
					+ FIELD_CREATETYPE + " is null " + " and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' order by " + orderField + " desc limit "
					+ pageSize + " offset " + (curPage - 1) * pageSize;
		} else {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "."
					+ FIELD_CREATETYPE + " is null " + " and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' and " + TABLE_DOCUMENT + "." + FIELD_FILTERTYPE
					+ "=? order by " + orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
		}

		Cursor cursor = db.rawQuery(sql, TextUtils.isEmpty(type) ? null : new String[] { type });
		ArrayList<EDocument> clearUplist = new ArrayList<EDocument>();
		while (cursor.moveToNext()) {
			EDocument document = new EDocument();
			clearUplist.add(getFromCursor(cursor, false));
		}
		cursor.close();
		return clearUplist;
	}

	/**
	 * Root documents whose create type is notes, for any employee; an empty type skips the
	 * filter-type condition.
	 */
	@Override
	public ArrayList<EDocument> getAllNotesDocuments(String loginEmployeeId, String type, int curPage, int pageSize, String orderby) {
		db = helper.getWritableDatabase();
		String sql = "";
		String orderField;
		if (orderby != null && !orderby.equals("")) {
			orderField = TABLE_DOCUMENT + "." + orderby;
		} else {
			orderField = TABLE_DOCUMENT + "." + FIELD_CREATE_TIME;
		}

		if (TextUtils.isEmpty(type)) {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "."
					+ FIELD_CREATETYPE + " = '" + FolderCreateType.notes.name() + "' and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' order by "
					+ orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
		} else {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " is null  and " + TABLE_DOCUMENT + "."
					+ FIELD_CREATETYPE + " = '" + FolderCreateType.notes.name() + "' and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' and " + TABLE_DOCUMENT + "."
					+ FIELD_FILTERTYPE + "=? order by " + orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
		}

		Cursor cursor = db.rawQuery(sql, TextUtils.isEmpty(type) ? null : new String[] { type });
		ArrayList<EDocument> clearUplist = new ArrayList<EDocument>();
		while (cursor.moveToNext()) {
			EDocument document = new EDocument();
			clearUplist.add(getFromCursor(cursor, false));
		}
		cursor.close();
		return clearUplist;
	}

	/**
	 * Replaces the login user's notes with the given list: the delete and the re-insert share one
	 * outer transaction, so the delete is kept only if the whole sequence ends successfully.
	 */
	public void resetMyNotesDocument(ArrayList<EDocument> clearUplist) {
		LogUtil.d(NotesAppWidgetProvider.TAG, "resetMyNotesDocument");
		// only the notes created by the login user are removed before re-inserting
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		try {
			// The create type is matched as the literal text 'notes', the same text
			// getAllContentValues stores for FolderCreateType.notes.
			database.delete(TABLE_DOCUMENT, FIELD_CREATOR + "=? and " + FIELD_CREATETYPE + "='notes'",
					new String[] { String.valueOf(getLoginUserId()) });
			// insertDocument starts its own transaction; on the same database it nests inside this
			// one, and Android rolls back the outer transaction too if the inner one ends without
			// being marked successful.
			insertDocument(clearUplist);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Documents inside folderId that the login employee owns through a belongs share entry; a null
	 * type becomes "mine" and skips the FILTERTYPE condition. Bound arguments are
	 * [loginEmployeeId, folderId] or [loginEmployeeId, folderId, type], in placeholder order.
	 */
	@Override
	public ArrayList<EDocument> getAllFolderDocuments(String loginEmployeeId, String type, int curPage, int pageSize, String orderby, String folderId) {
		db = helper.getWritableDatabase();
		String sql = "";
		String orderField;
		if (orderby != null && !orderby.equals("")) {
			orderField = TABLE_DOCUMENT + "." + orderby;
		} else {
			orderField = TABLE_DOCUMENT + "." + FIELD_CREATE_TIME;
		}
		if (type == null) {
			type = "mine";
		}

		String[] args;
		if (type.equals("mine")) {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where SHARE_ENTRY.SID=?"
					+ " and " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " = ? and SHARE_ENTRY.SHARE_TYPE='"
					+ ShareEntry.ShareType.belongs.name() + "'" + " and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' order by " + orderField + " desc limit "
					+ pageSize + " offset " + (curPage - 1) * pageSize;
			args = new String[] { String.valueOf(loginEmployeeId), String.valueOf(folderId) };
		} else {
			sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on "
					+ TABLE_DOCUMENT + "." + FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY."
					+ FIELD_MODULE + "='" + com.zalmevel.teams.model.Module.document.name() + "'" + " where SHARE_ENTRY.SID=?"
					+ " and " + TABLE_DOCUMENT + "." + FIELD_FOLDER + " = ? and SHARE_ENTRY.SHARE_TYPE='"
					+ ShareEntry.ShareType.belongs.name() + "'" + " and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' and " + TABLE_DOCUMENT + "."
					+ FIELD_FILTERTYPE + "=? order by " + orderField + " desc limit " + pageSize + " offset " + (curPage - 1) * pageSize;
			args = new String[] { String.valueOf(loginEmployeeId), String.valueOf(folderId), type };
		}
		Cursor cursor = db.rawQuery(sql, args);
		ArrayList<EDocument> clearUplist = new ArrayList<EDocument>();
		while (cursor.moveToNext()) {
			EDocument document = new EDocument();
			clearUplist.add(getFromCursor(cursor, false));
		}
		cursor.close();
		return clearUplist;
	}

	/**
	 * Builds the full column set for one document; a null document yields empty values. Summary,
	 * DOC_FILE, CREATOR, FOLDER and CREATETYPE are only put when present, so an update leaves
	 * those stored columns unchanged while an insert leaves them empty.
	 */
	public ContentValues getAllContentValues(EDocument document) {
		ContentValues value = new ContentValues();
		if (document != null) {
			value.put(FIELD_ID, document.getId());
			value.put(FIELD_NAME, document.getName());
			// Null or empty path names are stored as an empty string rather than null.
			value.put(FIELD_FOLDER_PATHNAME, TextUtils.isEmpty(document.getFolderPathName()) ? "" : document.getFolderPathName());
			if (document.getSummary() != null) {
				value.put(FIELD_SUMMARY, document.getSummary());
			}
			// Only the attachment's id is stored; getFromCursor loads the attachment back through
			// AttachmentDao.
			if (document.getDocFile() != null) {
				value.put(FIELD_DOC_FILE, document.getDocFile().getId());
			}

			value.put(FIELD_TYPE, document.getType());
			if (document.getCreator() != null) {
				value.put(FIELD_CREATOR, document.getCreator().getId());
			}
			value.put(FIELD_CREATE_TIME, document.getCreateTime());
			if (document.getLastUpdateTime() != null) {
				value.put(FIELD_LAST_UPDATETIME, document.getLastUpdateTime());
			} else {
				value.put(FIELD_LAST_UPDATETIME, document.getCreateTime());
			}
			value.put(FIELD_FILTERTYPE, document.getFiltertype());
			// getModule must be non-null here, otherwise building the values throws.
			value.put(FIELD_MODULE, document.getModule().name());
			value.put(FIELD_DOWNLOADCOUNT, document.getDownloadCount());
			value.put(FIELD_UNREAD, document.isUnread() ? 1 : 0);
			value.put(FIELD_ORDER_TIME, document.getOrderTime());
			value.put(FIELD_DELETED, document.isDeleted() ? 1 : 0);
			// Without an operation permission the CAN_ columns are left out, so reading back
			// yields all flags false for a new row.
			if (document.getOperationPermission() != null) {
				value.put(FIELD_CAN_MOVE, document.getOperationPermission().isCanMove() ? 1 : 0);
				value.put(FIELD_CAN_WATCH, document.getOperationPermission().isCanWatch() ? 1 : 0);
				value.put(FIELD_CAN_SHARE, document.getOperationPermission().isCanShare() ? 1 : 0);
				value.put(FIELD_CAN_PRE_VIEW, document.getOperationPermission().isCanPreView() ? 1 : 0);
				value.put(FIELD_CAN_TOP, document.getOperationPermission().isCanTop() ? 1 : 0);
				value.put(FIELD_CAN_DOWN, document.getOperationPermission().isCanDown() ? 1 : 0);
			}

			value.put(FIELD_PERMISSION, document.getPermission());
			// CREATER always gets a value, so an update without an author clears a previously
			// stored author id to "".
			if (document.getAuthor() != null) {
				value.put(FIELD_CREATER, document.getAuthor().getId());
			} else {
				value.put(FIELD_CREATER, "");
			}

			// Only a non-empty folder id is stored, so documents in no folder keep FOLDER null and
			// stay visible to the root "is null" queries.
			if (document.getFolder() != null) {
				if (!TextUtils.isEmpty(document.getFolder().getId())) {
					value.put(FIELD_FOLDER, document.getFolder().getId());
				}
			}
			if (document.getCreateType() != null) {
				value.put(FIELD_CREATETYPE, document.getCreateType().name());
			}
		}
		return value;
	}

	/**
	 * Counts rows with this id on a readable handle; a count above zero means the row exists, and
	 * a null id is bound as the text "null", so it reports false.
	 */
	@Override
	public boolean isExists(String id) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) from " + TABLE_DOCUMENT + " where " + FIELD_ID + "=?", new String[] { String.valueOf(id) });
		boolean isExists = false;
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				isExists = true;
			} else {
				isExists = false;
			}
		}
		cursor.close();
		return isExists;
	}

	/**
	 * 获取有更新的文档
	 */
	@Override
	public ArrayList<EDocument> getAllUnreadDocuments(String loginEmployeeId, int curPage, int pageSize) {
		// Lists the login employee's own non-deleted documents marked UNREAD '1', newest
		// CREATE_TIME first, paged from curPage 1 as (curPage - 1) * pageSize.
		db = helper.getWritableDatabase();
		ArrayList<EDocument> documents = new ArrayList<EDocument>();
		String sql = "select distinct " + TABLE_DOCUMENT + ".* from " + TABLE_DOCUMENT + "  left join SHARE_ENTRY on " + TABLE_DOCUMENT + "."
				+ FIELD_ID + " = SHARE_ENTRY.ENTITY_ID and SHARE_ENTRY." + FIELD_MODULE + "='"
				+ com.zalmevel.teams.model.Module.document.name() + "'" + " where SHARE_ENTRY.SID=? and SHARE_ENTRY.SHARE_TYPE='"
				+ ShareEntry.ShareType.belongs.name() + "' and " + TABLE_DOCUMENT + "." + FIELD_DELETED + "='0' and " + FIELD_UNREAD + "='" + 1
				+ "' order by " + FIELD_CREATE_TIME + " desc" + " limit " + pageSize + " offset " + (curPage - 1) * pageSize;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(loginEmployeeId) });
		while (cursor.moveToNext()) {
			EDocument document = new EDocument();
			documents.add(getFromCursor(cursor, false));
		}
		cursor.close();
		return documents;
	}

	/**
	 * Detail load of the first matching row through SQLiteDatabase.query; any exception is printed
	 * and null is returned, with the cursor always closed.
	 */
	public EDocument loadDocumentById(String id) {
		EDocument document = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(TABLE_DOCUMENT, null, " " + FIELD_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
			if (cursor.moveToNext()) {
				document = getFromCursor(cursor, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return document;
	}

	/**
	 * The ids text is placed as given inside "in(...)", so callers pass a ready comma-separated
	 * list, for example "'a','b'" for text ids; every matching row is loaded with detail.
	 */
	public ArrayList<EDocument> loadDocumentsByIds(String ids) {
		ArrayList<EDocument> list = new ArrayList<EDocument>();
		String sql = "select * from " + TABLE_DOCUMENT + " where " + FIELD_ID + " in(" + ids + ")";

		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			EDocument document = new EDocument();
			list.add(getFromCursor(cursor, true));
		}
		cursor.close();
		return list;
	}

	/**
	 * Maps one document row. Boolean columns are true only when their text is exactly "1"; SQLite
	 * returns integer 1 as "1" and null reads as false. The folder and attachment are always
	 * resolved. With isDetail set, tags, share entries, mainlines, relevances, the creator and the
	 * author are also loaded through the other DAOs, one lookup each per row.
	 */
	private EDocument getFromCursor(Cursor cursor, boolean isDetail) {

		EDocument document = new EDocument();
		String id = cursor.getString(cursor.getColumnIndex(FIELD_ID));
		document.setId(id);
		document.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
		document.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
		document.setFolderPathName(cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_PATHNAME)));
		document.setNewConment(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_NEWCOMMENT))));
		document.setDeleted(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_DELETED))));

		DocumentPermission permission = new DocumentPermission();
		permission.setCanMove(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_CAN_MOVE))));
		permission.setCanPreView(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_CAN_PRE_VIEW))));
		permission.setCanShare(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_CAN_SHARE))));
		permission.setCanTop(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_CAN_TOP))));
		permission.setCanWatch(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_CAN_WATCH))));
		permission.setCanDown(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_CAN_DOWN))));
		document.setOperationPermission(permission);

		document.setDownloadCount(cursor.getString(cursor.getColumnIndex(FIELD_DOWNLOADCOUNT)));
		document.setFiltertype(cursor.getString(cursor.getColumnIndex(FIELD_FILTERTYPE)));
		// Long.valueOf parses the stored text, so an ORDER_TIME that is null or not a number
		// throws here and stops the mapping.
		document.setOrderTime(Long.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_ORDER_TIME))));
		document.setLastUpdateTime(cursor.getString(cursor.getColumnIndex(FIELD_LAST_UPDATETIME)));
		document.setUnread(TextUtils.equals("1", cursor.getString(cursor.getColumnIndex(FIELD_UNREAD))));
		document.setModule(com.zalmevel.teams.model.Module.fromName(cursor.getString(cursor.getColumnIndex(FIELD_MODULE))));
		document.setPermission(cursor.getInt(cursor.getColumnIndex(FIELD_PERMISSION)));

		document.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));

		// Only the four known create type names are mapped; any other stored text leaves the
		// document's create type null.
		if (cursor.getString(cursor.getColumnIndex(FIELD_CREATETYPE)) != null) {
			if (cursor.getString(cursor.getColumnIndex(FIELD_CREATETYPE)).equals(FolderCreateType.company.name())) {
				document.setCreateType(FolderCreateType.company);
			} else if (cursor.getString(cursor.getColumnIndex(FIELD_CREATETYPE)).equals(FolderCreateType.newcreate.name())) {
				document.setCreateType(FolderCreateType.newcreate);
			} else if (cursor.getString(cursor.getColumnIndex(FIELD_CREATETYPE)).equals(FolderCreateType.attach.name())) {
				document.setCreateType(FolderCreateType.attach);
			} else if (cursor.getString(cursor.getColumnIndex(FIELD_CREATETYPE)).equals(FolderCreateType.notes.name())) {
				document.setCreateType(FolderCreateType.notes);
			}

		}
		// The folder is loaded through the shared instance's loadFolderById, which in turn loads
		// the folder's whole parent chain.
		if (cursor.getString(cursor.getColumnIndex(FIELD_FOLDER)) != null) {
			document.setFolder(documentDao.loadFolderById(cursor.getString(cursor.getColumnIndex(FIELD_FOLDER))));
		}
		// DOC_FILE holds one attachment id; if the lookup returned several attachments the last
		// one would become the doc file, and none leaves it unset.
		List<Attachment> attachments = AttachmentDao.getInstance(mContext).loadAttachmentsByIds(cursor.getString(cursor.getColumnIndex(FIELD_DOC_FILE)));
		for (Attachment attachment : attachments) {
			document.setDocFile(attachment);
		}
		if (isDetail) {
			document.setTags(tagDao.loadTagByTargetId(id));
			document.setShareEntrys(shareEntryDao.loadShareEntriesByTargetId(id));
			document.setMainlines(mainLineDao.loadMainlinesByTargetId(id));
			document.setRelevances(relevanceDao.loadRelevances(id));
			String creatorId = cursor.getString(cursor.getColumnIndex(FIELD_CREATOR));
			if (!TextUtils.isEmpty(creatorId)) {
				EmployeeInfo employeeInfo = employeeDao.loadUser(creatorId);
				if (employeeInfo != null) {
					document.setCreator(employeeInfo);
				}
			}
			// The CREATER id fills both manager and author with the same employee; an id with no
			// stored employee leaves both unset.
			String createrId = cursor.getString(cursor.getColumnIndex(FIELD_CREATER));
			if (!TextUtils.isEmpty(createrId)) {
				EmployeeInfo employeeInfo = employeeDao.loadUser(createrId);
				if (employeeInfo != null) {
					document.setManager(employeeInfo);
					document.setAuthor(employeeInfo);
				}
			}
		}
		return document;
	}

	/**
	 * Maps one folder row, loading its creator and, recursively through loadFolderById, its parent
	 * chain up to a folder whose PARENT is null.
	 */
	private Folder getFromCursor(Cursor cursor) {
		Folder folder = new Folder();
		folder.setId(cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_ID)));
		folder.setName(cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_NAME)));
		if (cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_CREATOR)) != null) {
			folder.setCreator(employeeDao.loadUser(cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_CREATOR))));
		}
		if (cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_PARENT)) != null) {
			// Each parent lookup calls this method again, so a folder three levels deep triggers
			// two more queries for its ancestors.
			folder.setParent(documentDao.loadFolderById(cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_PARENT))));
		}
		String type = cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_TYPE));
		// FolderType.valueOf throws for a null or unknown name; the catch prints it and the
		// folder's type stays unset.
		try {
			folder.setType(FolderType.valueOf(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		folder.setPath(cursor.getString(cursor.getColumnIndex(FIELD_FOLDER_PATH)));
		// Only a stored 1 counts as deleted; 0 or null reads as false.
		folder.setDeleted(cursor.getInt(cursor.getColumnIndex(FIELD_FOLDER_DELETED)) == 1 ? true : false);
		return folder;
	}

	/**
	 * Documents linked to a mainline through MAINLINE_LINK rows with MODULE document, newest
	 * ORDER_TIME first; there is no deleted or share-entry condition, and rows are mapped without
	 * detail.
	 */
	@Override
	public ArrayList<EDocument> loadDocumentsByMainline(String mainlineId) {
		ArrayList<EDocument> list = new ArrayList<EDocument>();

		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select distinct d.* from " + TABLE_DOCUMENT + " d left join MAINLINE_LINK"
				+ " m on d.ID=m.TARGET_ID " + "where m.MAINLINE=? and m.MODULE='"
				+ com.zalmevel.teams.model.Module.document.name() + "' order by d."
				+ FIELD_ORDER_TIME + " desc";
		LogUtil.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(mainlineId) });
		while (cursor.moveToNext()) {
			EDocument document = getFromCursor(cursor, false);
			list.add(document);
		}
		cursor.close();
		return list;
	}

	/**
	 * Upserts one folder after waiting, like insertDocument, until no other thread holds the
	 * database lock.
	 */
	@Override
	public void insertFolder(Folder folder) {
		db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (isExistsFolder(folder.getId())) {
			ContentValues value = getAllContentValues(folder);
			db.update(TABLE_FOLDER, value, FIELD_FOLDER_ID + "=?", new String[] { String.valueOf(folder.getId()) });
		} else {
			ContentValues value = getAllContentValues(folder);
			db.insert(TABLE_FOLDER, null, value);

		}
	}

	/**
	 * Puts only the fields that are set, except DELETED, which is always written, so an update
	 * never clears a stored name, creator, parent, type or path.
	 */
	private ContentValues getAllContentValues(Folder folder) {
		ContentValues value = new ContentValues();
		if (!TextUtils.isEmpty(folder.getId())) {
			value.put(FIELD_FOLDER_ID, folder.getId());
		}
		if (!TextUtils.isEmpty(folder.getName())) {
			value.put(FIELD_FOLDER_NAME, folder.getName());
		}

		if (folder.getCreator() != null) {
			if (!TextUtils.isEmpty(folder.getCreator().getId())) {
				value.put(FIELD_FOLDER_CREATOR, folder.getCreator().getId());
			}
		}

		if (folder.getParent() != null) {
			if (!TextUtils.isEmpty(folder.getParent().getId())) {
				value.put(FIELD_FOLDER_PARENT, folder.getParent().getId());
			}
		}
		if (folder.getType() != null) {
			value.put(FIELD_FOLDER_TYPE, folder.getType().name());
		}

		if (!TextUtils.isEmpty(folder.getPath())) {
			value.put(FIELD_FOLDER_PATH, folder.getPath());
		}
		value.put(FIELD_FOLDER_DELETED, folder.isDeleted() ? 1 : 0);
		return value;
	}

	/**
	 * Upserts a folder list in one transaction; an exception prints, skips
	 * setTransactionSuccessful and so discards every write in the batch.
	 */
	@Override
	public void insertFolder(ArrayList<Folder> listFolder) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Folder folder : listFolder) {
				ContentValues value = getAllContentValues(folder);
				String sql = "select  count(*) from " + TABLE_FOLDER + " where id=?";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(folder.getId()) });
				// count(*) always returns one row, so the count alone picks update or insert for
				// each folder.
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						db.update(TABLE_FOLDER, value, DocumentDao.FIELD_FOLDER_ID + "=?", new String[] { String.valueOf(folder.getId()) });
					} else {
						db.insert(TABLE_FOLDER, null, value);
					}
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void updateFolder(ArrayList<Folder> updateFolders) {

	}

	/**
	 * Updates the folder row from its non-empty fields; no row is written when the id is not
	 * stored.
	 */
	@Override
	public void updateFolder(Folder folder) {
		db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues value = getAllContentValues(folder);
		db.update(TABLE_FOLDER, value, FIELD_FOLDER_ID + "=?", new String[] { String.valueOf(folder.getId()) });
	}

	/**
	 * Deletes only the row with this id; deleteFolderByParent removes folders by their parent.
	 */
	@Override
	public void deleteFolder(Folder folder) {
		helper.getWritableDatabase().delete(TABLE_FOLDER, FIELD_FOLDER_ID + "=?", new String[] { String.valueOf(folder.getId()) });
	}

	/**
	 * Same count(*) test as isExists, on the folder table.
	 */
	@Override
	public boolean isExistsFolder(String id) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) from " + TABLE_FOLDER + " where " + FIELD_FOLDER_ID + "=?", new String[] { String.valueOf(id) });
		boolean isExists = false;

		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				isExists = true;
			} else {
				isExists = false;
			}
		}

		cursor.close();
		return isExists;
	}

	/**
	 * Returns a new empty Folder, not null, when no row has this id; otherwise the mapped folder,
	 * including its loaded parent chain.
	 */
	@Override
	public Folder loadFolderById(String id) {
		Folder folder = new Folder();
		String sql = "select * from " + TABLE_FOLDER + " where " + FIELD_FOLDER_ID + " =?";
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			folder = getFromCursor(cursor);
		}
		cursor.close();
		return folder;
	}

	@Override
	public void clearDocument(String sid) {

	}

	/**
	 * Deletes the same set of folders getAllFolder lists for these arguments: root private folders
	 * of sid for a null parent, all root company folders for a parent without an id, whatever its
	 * type, and the direct children of a parent with an id.
	 */
	@Override
	public void deleteFolderByParent(Folder currentParentFolder, String sid) {
		SQLiteDatabase database = helper.getWritableDatabase();
		if (currentParentFolder == null) {
			database.delete(TABLE_FOLDER, FIELD_FOLDER_PARENT + " is null " + " and " + FIELD_FOLDER_TYPE + " = '" + FolderType.privy.name() + "'" + " and "
					+ FIELD_FOLDER_CREATOR + " = ?", new String[] { String.valueOf(sid) });
		} else {
			if (currentParentFolder.getId() == null) {
				database.delete(TABLE_FOLDER, FIELD_FOLDER_PARENT + " is null " + " and " + FIELD_FOLDER_TYPE + " = '" + FolderType.company.name() + "'", null);
			} else {
				database.delete(TABLE_FOLDER, FIELD_FOLDER_PARENT + " = ?", new String[] { String.valueOf(currentParentFolder.getId()) });
			}
		}
	}

	@Override
	public void deleteDocument(EDocument document) {
	}

}
