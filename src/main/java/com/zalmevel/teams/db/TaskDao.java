/*
 * Stores Task objects in the SQLite "task" table and reads them back, joined to EMPLOYEE rows for
 * manager and creator and usually filtered through SHARE_ENTRY rows by sharer id and share type.
 * Every write goes through getContentValues, which flattens a Task into column values; the single
 * and batch insertTask methods upsert by checking the ID first, and the field-list updateTask
 * writes only the columns it is asked for. Every read builds an SQL string, runs rawQuery and
 * hands each row to getFromCursor, which rebuilds the Task, fetches manager and creator from
 * EmployeeDao and the parent through a nested loadTask call. Instances come from getInstance, and
 * the static tempParentTask is shared by all of them under the TaskDao class lock.
 */
package com.zalmevel.teams.db;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.ITaskService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Transmit;
import com.zalmevel.teams.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access for the task table behind ITaskService; each method takes a fresh readable or
 * writable database from the shared helper rather than keeping one open.
 */
public class TaskDao extends BaseDao implements ITaskService {
	private static final String TAG = "TaskDao";
	/**
	 * Process-wide instance handed out by getInstance and replaced whenever BaseDao reports that a
	 * re-setup is needed.
	 */
	private static TaskDao taskDao;
	private SQLiteDatabase db;
	/**
	 * Shared open helper obtained from the application context; every query and write in this
	 * class gets its database from here.
	 */
	private DBOpenHelper helper;
	public static final String TABLE_TASK = "task";

	/**
	 * Collaborators used while rebuilding rows: employeeDao fills manager and creator on every
	 * load, while the tag, share, mainline, attachment and relevance DAOs are called only when
	 * getFromCursor gets loadMore true.
	 */
	private EmployeeDao employeeDao;
	private MainLineDao mainLineDao;
	private AttachmentDao attachmentDao;
	private TagDao tagDao;
	private CommentDao commentDao;
	private RelevanceDao relevanceDao;
	private ShareEntryDao shareEntryDao;

	public static final String FIELD_ID = "ID";
	public static final String FIELD_CONTENT = "CONTENT";
	/**
	 * Voice name is written only by the field-list updateTask; getContentValues never sets it and
	 * getFromCursor never reads it back.
	 */
	public static final String FIELD_VIOCE_NAME = "VOICENAME";
	public static final String FIELD_TASK_PROGRESS = "PROGRESS";
	public static final String FIELD_FINISH_TIME = "FINISH_TIME";
	public static final String FIELD_STATUS = "STATUS";
	public static final String FIELD_DUE_DATE = "DUE_DATE";
	public static final String FIELD_COMMENTCOUNT = "COMMENTCOUNT";
	public static final String FIELD_PRIORITY = "PRIORITY";
	public static final String FIELD_NEXT_ACTION = "NEXT_ACTION";
	public static final String FIELD_CREATE_TIME = "CREATE_TIME";
	/**
	 * The task title lives in the NAME column, so queries that filter on FIELD_TITLE match against
	 * NAME.
	 */
	public static final String FIELD_TITLE = "NAME";
	public static final String FIELD_DELETED = "DELETED";
	public static final String FIELD_FINISHED = "FINISHED";
	private static final String FIELD_WATCHED = "WATCHED";
	public static final String FIELD_UNREAD = "UNREAD";
	public static final String FIELD_TRANSMIT = "TRANSMIT";
	public static final String FIELD_LAST_UPDATE = "LAST_UPDATE";
	public static final String FIELD_LAST_COMMENT = "LAST_COMMENT";
	public static final String FIELD_BEGIN_TIME = "BEGIN_TIME";
	/**
	 * Creator id column; the join text refers to the same column as task.creator when it looks up
	 * the creator's employee row.
	 */
	public static final String FIELD_AUTHOR = "CREATOR";
	public static final String FIELD_ORDER_TIME = "ORDER_TIME";
	public static final String FIELD_NEW_COMMENT = "NEW_COMMENT";
	public static final String FIELD_MANAGER = "MANAGER";
	public static final String FIELD_MODULE = "MODULE";
	public static final String FIELD_DATE_GROUP = "DATE_GROUP";
	/**
	 * Holds the parent task's ID; an empty string means no parent, which is what
	 * removeLocalTaskParent and the field-list update write, and what getFromCursor treats as
	 * having no parent.
	 */
	public static final String FIELD_PARENT = "PARENTID";

	/**
	 * Serial and tail numbers are stored as empty strings rather than null when the Task has none,
	 * as long as they go through getContentValues.
	 */
	public static final String FIELD_TASK_SERNUM = "SERNUM";
	public static final String FIELD_TASK_TAILNUM = "TAILNUM";

	public static final String FIELD_LOCK_STATUS = "LOCK_STATUS";
	public static final String FIELD_LOCKABLE = "LOCKABLE";
	public static final String FIELD_PERMISSION = "PERMISSION";

	/**
	 * Aliases for the avatar and username columns joined from EMPLOYEE; the queries select them,
	 * but getFromCursor fills manager and creator through EmployeeDao instead of reading these
	 * columns.
	 */
	private static final String FIELD_MANAGER_AVATAR = "manager_avatar";
	private static final String FIELD_MANAGER_USERNAME = "manager_username";
	private static final String FIELD_CREATOR_AVATAR = "creator_avatar";
	private static final String FIELD_CREATOR_USERNAME = "creator_username";

	/**
	 * Child task whose parent is being loaded at the moment; shared by all instances and all
	 * threads, so it is only read or written inside synchronized (TaskDao.class) in getFromCursor.
	 */
	private static Task tempParentTask;

	/**
	 * Builds the helper and the collaborating DAOs from the application context, so holding this
	 * object does not keep an Activity alive; ShareEntryDao is the one built from this.mContext
	 * kept by BaseDao.
	 */
	public TaskDao(Context context) {
		super(context);
		LogUtil.w("eteams", "TaskDao");
		this.helper = DBOpenHelper.getInstance(context.getApplicationContext());
		Context c = context.getApplicationContext();
		this.employeeDao = EmployeeDao.getInstance(c);
		this.mainLineDao = MainLineDao.getInstance(c);
		this.attachmentDao = AttachmentDao.getInstance(c);
		this.tagDao = TagDao.getInstance(c);
		this.commentDao = new CommentDao(c);
		this.relevanceDao = RelevanceDao.getInstance(c);
		this.shareEntryDao = ShareEntryDao
				.getInstance(this.mContext);
	}

	/**
	 * Double-checked lazy creation: the outer test skips the lock on the usual path, and the inner
	 * test stops two threads that both saw null or a stale instance from each building one.
	 */
	public static TaskDao getInstance(Context context) {

		if (TaskDao.taskDao == null || taskDao.isNeedReSetup()) {
			synchronized (TaskDao.class) {
				if (TaskDao.taskDao == null || taskDao.isNeedReSetup()) {
					TaskDao.taskDao = new TaskDao(context);
				}
			}
		}
		return TaskDao.taskDao;
	}

	/**
	 * Upsert of one task that returns the number of updated rows when the ID already exists, or
	 * the new rowid from insert (-1 if the insert fails) when it does not; synchronized so two
	 * calls on this instance cannot both see "missing" and insert the same ID.
	 */
	@Override
	public synchronized long insertTask(Task task) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// Polls in 10 ms steps until no other thread holds the database lock; an interrupt is only
		// printed, and the loop goes on waiting.
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		long index = 0;
		// existTask decides between update and insert, so a task that is already stored is
		// overwritten in place and never duplicated.
		if (existTask(task.getId())) {
			index = db.update(TABLE_TASK, getContentValues(task), FIELD_ID + "=?", new String[] { task.getId() });
		} else {
			ContentValues values = getContentValues(task);
			// ID is added only on insert because getContentValues leaves it out; an update matches
			// rows on the ID and leaves it unchanged.
			values.put(FIELD_ID, task.getId());
			index = db.insert(TABLE_TASK, null, values);
		}
		return index;
	}

	/**
	 * Flattens a Task into every stored column except ID and VOICENAME. Status and module are
	 * written by enum name and must not be null; creator, transmit and parent are left out when
	 * null, so an update keeps their old values, while a missing manager is written as an empty
	 * string and so clears it.
	 */
	private ContentValues getContentValues(Task task) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CONTENT, task.getContent());
		values.put(FIELD_FINISH_TIME, task.getFinishTime());
		// Stored as the enum constant name so getFromCursor can turn it back with
		// TaskStatus.valueOf.
		values.put(FIELD_STATUS, task.getStatus().name());
		values.put(FIELD_DUE_DATE, task.getDueDate());
		values.put(FIELD_PRIORITY, task.getPriority());
		values.put(FIELD_NEXT_ACTION, task.getNextAction());
		values.put(FIELD_CREATE_TIME, task.getCreateTime());
		values.put(FIELD_TITLE, task.getName());
		// Booleans are stored as 1 or 0, which is what getFromCursor compares against when reading
		// them back.
		values.put(FIELD_DELETED, task.isDeleted() ? 1 : 0);
		values.put(FIELD_FINISHED, task.isFinished() ? 1 : 0);
		values.put(FIELD_WATCHED, task.isWatched() ? 1 : 0);
		values.put(FIELD_UNREAD, task.isUnread() ? 1 : 0);
		values.put(FIELD_ORDER_TIME, task.getOrderTime());
		values.put(FIELD_NEW_COMMENT, task.isNewConment() ? 1 : 0);
		values.put(FIELD_COMMENTCOUNT, task.getComment());
		if (task.getCreator() != null)
			values.put(FIELD_AUTHOR, task.getCreator().getId());
		if (task.getTransmit() != null)
			values.put(FIELD_TRANSMIT, task.getTransmit().getId());
		values.put(FIELD_LAST_UPDATE, task.getLastUpdateTime());
		values.put(FIELD_LAST_COMMENT, task.getLastCommentTime());
		values.put(FIELD_BEGIN_TIME, task.getBeginTime());
		values.put(FIELD_MODULE, task.getModule().name());
		values.put(FIELD_PERMISSION,task.getPermission());

		// Written as an empty string instead of being left out, so removing a manager reaches the
		// row; getFromCursor skips the employee lookup for an empty value.
		values.put(FIELD_MANAGER, task.getManager() != null ? task.getManager().getId() : "");
		// No parent means the column is not touched at all; to clear a stored parent use
		// removeLocalTaskParent or the field-list update with FIELD_PARENT.
		if (task.getParent() != null) {
			values.put(FIELD_PARENT, task.getParent().getId());
		}

		// An empty or null progress is stored as "0", so a task that was never started reads back
		// as progress "0" and not null.
		if (!TextUtils.isEmpty(task.getProgress()))
			values.put(FIELD_TASK_PROGRESS, task.getProgress());
		else
			values.put(FIELD_TASK_PROGRESS, "0");

		values.put(FIELD_LOCK_STATUS, task.isLocked() ? 1 : 0);
		values.put(FIELD_LOCKABLE, task.isLockable() ? 1 : 0);
		if (!TextUtils.isEmpty(task.getTailnum()))
			values.put(FIELD_TASK_TAILNUM, task.getTailnum());
		else
			values.put(FIELD_TASK_TAILNUM, "");

		if (!TextUtils.isEmpty(task.getSernum()))
			values.put(FIELD_TASK_SERNUM, task.getSernum());
		else
			values.put(FIELD_TASK_SERNUM, "");

		return values;
	}

	/**
	 * Batch upsert inside a single transaction: each task is counted by ID on the same connection
	 * and then inserted or updated. Any exception skips setTransactionSuccessful, so
	 * endTransaction rolls back every task in the batch, and the error is only printed. Unlike the
	 * single insert, this method is not synchronized and does not wait for the lock.
	 */
	@Override
	public void insertTask(ArrayList<Task> tasks) {
		Cursor cursor;
		boolean isExist;
		ContentValues values;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Task task : tasks) {
				cursor = db.rawQuery("select count(*) from " + TABLE_TASK + " where " + FIELD_ID + "=?",
						new String[] { task.getId() });
				isExist = false;
				// count(*) always gives one row; a value above zero means the ID is already
				// stored.
				if (cursor.moveToNext() && cursor.getInt(0) > 0) {
					isExist = true;
				}
				cursor.close();
				if (!isExist) {
					values = getContentValues(task);
					values.put(FIELD_ID, task.getId());
					db.insert(TABLE_TASK, null, values);
				} else {
					values = getContentValues(task);

					db.update(TABLE_TASK, values, FIELD_ID + "=?", new String[] { task.getId() });
				}
			}
			// Marks the whole batch for commit only after every task has been written; without
			// this call endTransaction would discard all of them.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Full overwrite of an existing row matched by ID after the same lock wait as insert; returns
	 * the number of rows changed, which is 0 when the ID is not stored, since nothing is inserted
	 * in that case.
	 */
	@Override
	public synchronized int updateTask(Task task) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return db.update(TABLE_TASK, getContentValues(task), FIELD_ID + "=?", new String[] { task.getId() });
	}

	/**
	 * Partial update where fields holds column-name constants from this class, and only those
	 * columns are written. Tasks not yet stored are inserted in full through insertTask instead.
	 * There is no transaction: tasks handled before an exception stay written, and the exception
	 * is printed and ends the loop.
	 */
	@Override
	public void updateTask(List<Task> task, List<String> fields) {
		// A null or empty task list or field list does nothing and touches no database.
		if (task == null || task.isEmpty() || fields == null || fields.isEmpty()) {
			return;
		}
		SQLiteDatabase db = this.helper.getWritableDatabase();
		ContentValues values = null;

		try {
			for (Task t : task) {
				if (!exists(t.getId())) {
					insertTask(t);
					continue;
				}
				values = new ContentValues();
				// When the creator is asked for but the task has no creator id, the whole task is
				// skipped, including the other requested fields.
				if (fields.contains(FIELD_AUTHOR)) {
					if (t.getCreator() != null && t.getCreator().getId() != null) {
						values.put(FIELD_AUTHOR, t.getCreator().getId());
					} else {
						continue;
					}

				}
				if (fields.contains(FIELD_BEGIN_TIME)) {
					values.put(FIELD_BEGIN_TIME, t.getBeginTime());
				}
				if (fields.contains(FIELD_CONTENT)) {
					values.put(FIELD_CONTENT, t.getContent());
				}
				if (fields.contains(FIELD_CREATE_TIME)) {
					values.put(FIELD_CREATE_TIME, t.getCreateTime());
				}
				if (fields.contains(FIELD_DELETED)) {
					if (t.isDeleted()) {
						values.put(FIELD_DELETED, 1);
					} else {
						values.put(FIELD_DELETED, 0);
					}
				}
				if (fields.contains(FIELD_DUE_DATE)) {
					values.put(FIELD_DUE_DATE, t.getDueDate());
				}
				if (fields.contains(FIELD_FINISH_TIME)) {
					values.put(FIELD_FINISH_TIME, t.getFinishTime());
				}
				if (fields.contains(FIELD_FINISHED)) {
					if (t.isFinished()) {
						values.put(FIELD_FINISHED, 1);
					} else {
						values.put(FIELD_FINISHED, 0);
					}
				}
				if (fields.contains(FIELD_LAST_COMMENT)) {
					values.put(FIELD_LAST_COMMENT, t.getLastCommentTime());
				}
				if (fields.contains(FIELD_LAST_UPDATE)) {
					values.put(FIELD_LAST_UPDATE, t.getLastUpdateTime());
				}

				if (fields.contains(FIELD_VIOCE_NAME)) {
					values.put(FIELD_VIOCE_NAME,t.getVoiceName());
				}

				if (fields.contains(FIELD_UNREAD)) {
					if (t.isUnread()) {
						values.put(FIELD_UNREAD, 1);
					} else {
						values.put(FIELD_UNREAD, 0);
					}
				}
				if (fields.contains(FIELD_TITLE)) {
					values.put(FIELD_TITLE, t.getName());
				}
				if (fields.contains(FIELD_STATUS)) {
					values.put(FIELD_STATUS, t.getStatus().name());
				}

				if (fields.contains(FIELD_PRIORITY)) {
					values.put(FIELD_PRIORITY, t.getPriority());
				}
				if (fields.contains(FIELD_ORDER_TIME)) {
					values.put(FIELD_ORDER_TIME, t.getOrderTime());
				}
				if (fields.contains(FIELD_NEXT_ACTION)) {
					values.put(FIELD_NEXT_ACTION, t.getNextAction());
				}
				if (fields.contains(FIELD_NEW_COMMENT)) {
					if (t.isNewConment()) {
						values.put(FIELD_NEW_COMMENT, 1);
					} else {
						values.put(FIELD_NEW_COMMENT, 0);
					}
				}
				if (fields.contains(FIELD_COMMENTCOUNT)) {
					values.put(FIELD_COMMENTCOUNT, t.getComment());
				}

				if (fields.contains(FIELD_MODULE)) {
					values.put(FIELD_MODULE, t.getModule().name());
				}
				if (fields.contains(FIELD_MANAGER)) {
					// Same rule as getContentValues: a missing manager is written as an empty
					// string, which clears it.
					values.put(FIELD_MANAGER, t.getManager() != null ? t.getManager().getId() : "");
				}

				if (fields.contains(FIELD_LOCK_STATUS)) {
					values.put(FIELD_LOCK_STATUS, t.isLocked() ? 1 : 0);
				}
				if (fields.contains(FIELD_LOCKABLE)) {
					values.put(FIELD_LOCKABLE, t.isLockable() ? 1 : 0);
				}

				if (fields.contains(FIELD_PARENT)) {
					// Unlike getContentValues, a null parent writes an empty string here, which
					// detaches the task from its old parent.
					values.put(FIELD_PARENT, t.getParent() != null ? t.getParent().getId() : "");
				}

				// Tail and serial numbers are written as the task holds them, null included,
				// without the empty-string default used by getContentValues.
				if (fields.contains(FIELD_TASK_TAILNUM))
					values.put(FIELD_TASK_TAILNUM, t.getTailnum());
				if (fields.contains(FIELD_TASK_SERNUM))
					values.put(FIELD_TASK_SERNUM, t.getSernum());
				// Matches the row by ID; only the columns put into values above change.
				db.update(TABLE_TASK, values, FIELD_ID + "=?", new String[] { t.getId() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int deleteTask(String id) {
		int count = 0;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		count = db.delete(TABLE_TASK, FIELD_ID + "=?", new String[] { id });
		return count;
	}

	/**
	 * Counts rows with the given ID and reports true when there is at least one; the field-list
	 * updateTask uses it to choose between a partial update and a full insert.
	 */
	public boolean exists(String id) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_TASK + " where  " + FIELD_ID + "=?",
				new String[] { id });
		boolean isExist = false;
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				isExist = true;
			}
		}
		cursor.close();
		return isExist;
	}

	@Override
	public Task loadTask(String id) {
		Task task = null;
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select TASK.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  where  " + TABLE_TASK + "." + FIELD_ID + "=?";
		Cursor cursor = db.rawQuery(loadSql, new String[] { id });
		if (cursor.moveToFirst()) {
			task = getFromCursor(cursor, true, false);
			cursor.close();
			return task;
		}
		cursor.close();
		return null;
	}

	@Override
	public ArrayList<Task> loadMineTaskForCalendar(String employeeId) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select distinct task.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  left join SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id and share_entry.module='" + Module.task.name() + "'"
				+ " where share_entry.sid=?"
				+ " and " + TABLE_TASK + "." + FIELD_PERMISSION + ">" + String.valueOf(1);

		Cursor cursor = db.rawQuery(loadSql, new String[] { employeeId });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public ArrayList<Task> loadMineTask(String employeeId) {
		return loadMineTask(employeeId, "", true);
	}

	@Override
	public ArrayList<Task> loadMineTask(String sid, String title, boolean includeBelongs) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select distinct TASK.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  and share_entry.module='" + Module.task.name() + "'"
				+ " where share_entry.sid=?"
				+ (TextUtils.isEmpty(title) ? "" : " and " + TABLE_TASK + "." + FIELD_TITLE + " like ?")
				+ " and (share_entry.share_type='" + ShareType.creater.name() + "'"
				+ " or share_entry.share_type='" + ShareType.participants.name() + "'"
				+ " or share_entry.share_type='" + ShareType.primary.name() + "'";
		if (includeBelongs) {
			loadSql += " or share_entry.share_type='" + ShareType.belongs.name() + "'";
		}
		// Closes the parenthesis opened before the share-type alternatives, so the or terms stay
		// bound together under the sid and title tests.
		loadSql += ")";
		Cursor cursor = db.rawQuery(loadSql, TextUtils.isEmpty(title) ? new String[] { sid } : new String[] { sid,
				"%" + title + "%" });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public ArrayList<Task> loadMyCreateTask(String employeeId) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select distinct task.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  left join SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id and share_entry.module='" + Module.task.name() + "'"
				+ " where share_entry.sid=?"
				+ " and share_entry.share_type='" + ShareType.creater.name() + "'";
		Cursor cursor = db.rawQuery(loadSql, new String[] { employeeId });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public ArrayList<Task> loadMyPrimaryTask(String employeeId) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select distinct task.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  left join SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id and share_entry.module='" + Module.task.name() + "'"
				+ " where share_entry.sid=?"
				+ " and share_entry.share_type='" + ShareType.primary.name() + "'";
		Cursor cursor = db.rawQuery(loadSql, new String[] { employeeId });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public ArrayList<Task> loadMyParticipantsTask(String employeeId) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select distinct task.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  left join SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id and share_entry.module='" + Module.task.name() + "'"
				+ " where share_entry.sid=?"
				+ " and share_entry.share_type='" + ShareType.participants.name() + "'";
		Cursor cursor = db.rawQuery(loadSql, new String[] { employeeId });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public List<Task> loadMultiUserTasks(List<String> employeeIds, long startTime, long endTime) {
		List<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();

		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		// Builds one placeholder per id: for ["a","b"] the text becomes "(?,?)" and args becomes
		// ["a","b"], which are bound in the same order.
		if (employeeIds != null && !employeeIds.isEmpty() && !"all".equals(employeeIds.get(0))) {
			sb.append("(");
			for (String sid : employeeIds) {
				sb.append("?,");
				args.add(sid);
			}
			// Drops the comma left after the last placeholder before closing the list.
			sb.deleteCharAt(sb.length() - 1).append(")");
		}

		String loadSql = "select distinct TASK.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  and share_entry.module='" + Module.task.name() + "'" + " where "
				+ (TextUtils.isEmpty(sb) ? "" : "share_entry.sid in " + sb.toString() + " and")
				+ " CAST(" + TABLE_TASK + "." + FIELD_DUE_DATE + " AS NUMERIC) >= " + startTime + " and CAST(" + TABLE_TASK
				+ "." + FIELD_DUE_DATE + " AS NUMERIC) <= " + endTime + " and "
				+ "share_entry.share_type in ('"
				+ ShareType.creater.name() + "', '" + ShareType.participants.name() + "', '" + ShareType.primary.name()
				+ "')";
		Cursor cursor = db.rawQuery(loadSql, args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public List<Long> loadMultiUserTasksHasData(List<String> employeeIds, long startTime, long endTime) {
		List<Long> taskList = new ArrayList<Long>();
		SQLiteDatabase db = this.helper.getReadableDatabase();

		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		if (employeeIds != null && !employeeIds.isEmpty() && !"all".equals(employeeIds.get(0))) {
			sb.append("(");
			for (String sid : employeeIds) {
				sb.append("?,");
				args.add(sid);
			}
			sb.deleteCharAt(sb.length() - 1).append(")");
		}

		String loadSql = "select distinct TASK." + FIELD_DUE_DATE + " from " + TABLE_TASK + " LEFT JOIN SHARE_ENTRY on "
				+ TABLE_TASK + ".id = share_entry.entity_id LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  and share_entry.module='" + Module.task.name() + "'" + " where "
				+ (TextUtils.isEmpty(sb) ? "" : "share_entry.sid in " + sb.toString() + " and ")
				+ " CAST(" + TABLE_TASK + "." + FIELD_DUE_DATE + " AS NUMERIC) >= " + startTime + " and CAST(" + TABLE_TASK
				+ "." + FIELD_DUE_DATE + " AS NUMERIC) <= " + endTime + " and "
				+ "share_entry.share_type in ('"
				+ ShareType.creater.name() + "', '" + ShareType.participants.name() + "', '" + ShareType.primary.name()
				+ "')";
		Cursor cursor = db.rawQuery(loadSql, args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) {
			taskList.add(cursor.getLong(cursor.getColumnIndex(FIELD_DUE_DATE)));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public ArrayList<Task> loadTasksByDueDate(String myid, String date) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();

		DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date sd, ed;
		String s = date + " 00:00:00";
		String e = date + " 23:59:59";
		long startTime;
		long endTime;
		try {
			sd = d.parse(s);
			ed = d.parse(e);
			startTime = sd.getTime();
			endTime = ed.getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
			return null;
		}
		String workflowSql = "select distinct t.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " t LEFT JOIN EMPLOYEE e_manager ON "
				+ "t.manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON "
				+ "t.creator = e_creator.id  left join SHARE_ENTRY s" + " on " + "t.ID= s.ENTITY_ID"
				+ " and s.MODULE='" + Module.task.name() + "'"
				+ " where s.SID=? and t." + FIELD_PERMISSION + ">"
				+ String.valueOf(1) + " and CAST(" + FIELD_DUE_DATE + " AS NUMERIC) >= " + startTime + " and "
				+ "CAST(" + FIELD_DUE_DATE + " AS NUMERIC) <= " + endTime;
		Cursor cursor = db.rawQuery(workflowSql, new String[] { myid });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public Cursor querySuggestionsByContent(String query) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "Select * from ( select rowid as suggest_intent_data_id, " + FIELD_ID + " as _id, "
					+ FIELD_TITLE + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " from " + TABLE_TASK
					+ " ) suggestions where suggestions." + SearchManager.SUGGEST_COLUMN_TEXT_1 + " like ?";
			cursor = db.rawQuery(sql, new String[] { "%" + Utility.sqliteEscape(query) + "%" });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public ArrayList<Task> getAllUnreadTask(String employeeId, int currentPage, int psize) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select distinct task.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  left join SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id and share_entry.module='" + Module.task.name() + "'"
				+ " where share_entry.sid=?"
				+ " and (share_entry.share_type='" + ShareType.belongs.name() + "'"
				+ " or share_entry.share_type='" + ShareType.creater.name() + "'"
				+ " or share_entry.share_type='" + ShareType.participants.name() + "'"
				+ " or share_entry.share_type='" + ShareType.primary.name() + "') and " + FIELD_UNREAD + "='1'"
				+ " limit " + psize + " offset " + (currentPage - 1) * psize;
		Cursor cursor = db.rawQuery(loadSql, new String[] { employeeId });
		while (cursor.moveToNext()) {
			Task task = new Task();
			task = getFromCursor(cursor, false, false);
			taskList.add(task);

		}
		cursor.close();
		return taskList;
	}
	
	/**
	 * Loads tasks whose ID is in ids, with no share filter and no related collections. ids is
	 * placed verbatim between the parentheses of in(...), so it must already be a complete SQL
	 * value list.
	 */
	public ArrayList<Task> loadTasksByIds(String ids) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		String loadSql = "select  task.*, e_manager.AVATAR "
				+ FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id "
				+ " where " + TABLE_TASK + ".id in(" + ids + ")";
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(loadSql, null);
		while (cursor.moveToNext()) {
			Task task = new Task();
			task = getFromCursor(cursor, false, false);
			taskList.add(task);
		}
		cursor.close();
		return taskList;
	}

	
	/**
	 * One page of tasks in which the employee is participant or primary person, filtered to
	 * FINISHED equal to 1 when bisfinsh is true and 0 otherwise; paging is 1-based as in
	 * getAllUnreadTask.
	 */
	public ArrayList<Task> loadisFinshedTask(String employeeId, boolean bisfinsh, int currentPage, int psize) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String loadSql = "select distinct task.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  left join SHARE_ENTRY on " + TABLE_TASK
				+ ".id = share_entry.entity_id and share_entry.module='" + Module.task.name() + "'"
				+ " where share_entry.sid=?"
				+ " and (share_entry.share_type='" + ShareType.participants.name() + "'"
				+ " or share_entry.share_type='" + ShareType.primary.name() + "') and " + FIELD_FINISHED + "="
				+ (bisfinsh ? 1 : 0) + " limit " + psize + " offset " + (currentPage - 1) * psize;
		Cursor cursor = db.rawQuery(loadSql, new String[] { employeeId });
		while (cursor.moveToNext()) {
			Task task = new Task();
			task = getFromCursor(cursor, false, false);
			taskList.add(task);

		}
		cursor.close();
		return taskList;
	}

	@Override
	public int clearTasks(String sid) {
		return 0;
	}

	/**
	 * Rebuilds a Task from the current row, which must contain every task column (all callers
	 * select task.*). loadMore adds the related collections from the other DAOs, and isStage reads
	 * the STAGES_* aliases. Manager, creator and parent are fetched with further queries, so each
	 * row may cost several lookups.
	 */
	private Task getFromCursor(Cursor cursor, boolean loadMore, boolean isStage) {
		Task task = new Task();
		String taskId = cursor.getString(cursor.getColumnIndex(FIELD_ID));
		task.setId(taskId);
		task.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));
		task.setProgress(cursor.getString(cursor.getColumnIndex(FIELD_TASK_PROGRESS)));
		task.setFinishTime(cursor.getLong(cursor.getColumnIndex(FIELD_FINISH_TIME)));
		// valueOf needs the exact enum name written by getContentValues; a null or unknown value
		// throws and aborts the whole load.
		task.setStatus(Task.TaskStatus.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_STATUS))));
		task.setDueDate(cursor.getLong(cursor.getColumnIndex(FIELD_DUE_DATE)));
		task.setComment(cursor.getInt(cursor.getColumnIndex(FIELD_COMMENTCOUNT)));
		task.setPriority(cursor.getString(cursor.getColumnIndex(FIELD_PRIORITY)));
		task.setNextAction(cursor.getString(cursor.getColumnIndex(FIELD_NEXT_ACTION)));
		task.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
		task.setName(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
		task.setDeleted(cursor.getInt(cursor.getColumnIndex(FIELD_DELETED)) == 1 ? true : false);
		task.setFinished(cursor.getInt(cursor.getColumnIndex(FIELD_FINISHED)) == 1 ? true : false);
		task.setUnread(cursor.getInt(cursor.getColumnIndex(FIELD_UNREAD)) == 1 ? true : false);
		task.setWatched(cursor.getInt(cursor.getColumnIndex(FIELD_WATCHED)) == 1 ? true : false);
		// A Transmit is always built, even when the column is null, so a loaded task never has a
		// null transmit.
		task.setTransmit(new Transmit(cursor.getString(cursor.getColumnIndex(FIELD_TRANSMIT))));
		task.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex(FIELD_LAST_UPDATE)));
		task.setPermission(cursor.getInt(cursor.getColumnIndex(FIELD_PERMISSION)));
		task.setLastCommentTime(cursor.getLong(cursor.getColumnIndex(FIELD_LAST_COMMENT)));
		task.setBeginTime(cursor.getLong(cursor.getColumnIndex(FIELD_BEGIN_TIME)));
		task.setUnread(cursor.getInt(cursor.getColumnIndex(FIELD_UNREAD)) == 1 ? true : false);
		task.setOrderTime(cursor.getLong(cursor.getColumnIndex(FIELD_ORDER_TIME)));
		task.setNewConment(cursor.getInt(cursor.getColumnIndex(FIELD_NEW_COMMENT)) == 1 ? true : false);
		task.setTailnum(cursor.getString(cursor.getColumnIndex(FIELD_TASK_TAILNUM)));
		task.setSernum(cursor.getString(cursor.getColumnIndex(FIELD_TASK_SERNUM)));
		task.setLocked(cursor.getInt(cursor.getColumnIndex(FIELD_LOCK_STATUS)) == 1 ? true : false);
		task.setLockable(cursor.getInt(cursor.getColumnIndex(FIELD_LOCKABLE)) == 1 ? true : false);

		String parentId = cursor.getString(cursor.getColumnIndex(FIELD_PARENT));
		// Worked case: loading A whose parent is B whose parent is A stores A, then loads B; B's
		// parent id equals A's id, so B.parent is set to A and no third query runs. The inner load
		// clears the field before the outer one resumes.
		synchronized (TaskDao.class) {
			if (!TextUtils.isEmpty(parentId)) {
				// the task being loaded is remembered so a nested load that reaches it again reuses it
				if (tempParentTask == null || !tempParentTask.getId().equals(parentId)) {
					tempParentTask = task;
					task.setParent(loadTask(parentId));
				} else {
					task.setParent(tempParentTask);
				}
			}
			// Cleared after each row, including rows with no parent, so a stale child from an
			// earlier load cannot be reused by the next one.
			tempParentTask = null;
		}

		// The module is always set to Module.task; the stored MODULE column is not read back.
		task.setModule(Module.task);
		String manager = cursor.getString(cursor.getColumnIndex(FIELD_MANAGER));
		// An empty or null manager id, which getContentValues writes when there is no manager,
		// leaves the manager unset.
		if (!TextUtils.isEmpty(manager)) {
			task.setManager(employeeDao.loadUser(manager, true));
		}

		String author = cursor.getString(cursor.getColumnIndex(FIELD_AUTHOR));
		if (!TextUtils.isEmpty(author)) {
			task.setCreator(employeeDao.loadUser(author, true));
		}

		// Only loadTask passes true, so list queries return tasks without tags, shares, mainlines,
		// attachments or relevances.
		if (loadMore) {
			task.setTags(tagDao.loadTagByTargetId(taskId));
			task.setShareEntrys(shareEntryDao.loadShareEntriesByTargetId(taskId));
			task.setMainlines(mainLineDao.loadMainlinesByTargetId(taskId));
            task.setAttachments(attachmentDao.loadAttachmentsByRefId(taskId));
			task.setRelevances(relevanceDao.loadRelevances(taskId));
		}

		// Only loadTasksByMainline passes true, because only its query selects the STAGES_ID,
		// STAGES_NAME and STAGES_SORT aliases.
		if (isStage) {
			String stageId = cursor.getString(cursor.getColumnIndex("STAGES_ID"));
			// A task with no stage link gets a null stage, because the left join leaves STAGES_ID
			// null.
			if (TextUtils.isEmpty(stageId)) {
				task.setStages(null);
			} else {
				Stage s = new Stage();
				s.setId(stageId);
				s.setName(cursor.getString(cursor.getColumnIndex("STAGES_NAME")));
				s.setSort(cursor.getInt(cursor.getColumnIndex("STAGES_SORT")));
				task.setStages(s);
			}
		}
		return task;
	}

	@Override
	public boolean existTask(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select count(*) from " + TABLE_TASK + " where  " + FIELD_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		boolean isExist = false;
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				isExist = true;
			}
		}
		cursor.close();
		return isExist;
	}

	@Override
	public ArrayList<Task> loadTasksByMainline(String mainlineId) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String taskSql = "select t.*," + "s.ID as STAGES_ID," + "s.NAME as STAGES_NAME,"
				+ "s.SORT as STAGES_SORT, " + "e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", "
				+ "e_manager.USERNAME " + FIELD_MANAGER_USERNAME + ", " + "e_creator.AVATAR " + FIELD_CREATOR_AVATAR
				+ ", " + "e_creator.USERNAME " + FIELD_CREATOR_USERNAME + " " + "from " + TABLE_TASK + " t" + " "
				+ "left join MAINLINE_LINK m" + " on " + "t.ID=m.TARGET_ID" + " " + "left join "
				+ "STAGES s" + " on " + "s.ID=m.STAGESID" + " " + "LEFT JOIN "
				+ "EMPLOYEE e_manager ON " + "t.manager = e_manager.id"
				+ " LEFT JOIN EMPLOYEE e_creator ON " + "t.creator = e_creator.id"
				+ "  " + "where " + "m.MAINLINE=?"
				+ " and " + "m.MODULE='" + Module.task.name() + "'" + " " + "order by " + "t."
				+ FIELD_ORDER_TIME + " desc";
		LogUtil.i(TAG,taskSql);
		Cursor cursor = db.rawQuery(taskSql, new String[] { mainlineId });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, true));
		}
		cursor.close();
		return taskList;
	}

	@Override
	public ArrayList<Task> loadSubTasksByParent(String parentId) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String workflowSql = "select TASK.*, e_manager.AVATAR " + FIELD_MANAGER_AVATAR + ", e_manager.USERNAME "
				+ FIELD_MANAGER_USERNAME + ", e_creator.AVATAR " + FIELD_CREATOR_AVATAR + ", e_creator.USERNAME "
				+ FIELD_CREATOR_USERNAME + " from " + TABLE_TASK + " LEFT JOIN EMPLOYEE e_manager ON " + TABLE_TASK
				+ ".manager = e_manager.id LEFT JOIN EMPLOYEE e_creator ON " + TABLE_TASK
				+ ".creator = e_creator.id  where " + FIELD_PARENT + "=? ORDER BY " + FIELD_ORDER_TIME
				+ " DESC ";

		Cursor cursor = db.rawQuery(workflowSql, new String[] { parentId });
		while (cursor.moveToNext()) {
			taskList.add(getFromCursor(cursor, false, false));
		}

		cursor.close();
		return taskList;
	}

	@Override
	public int getSubTasksCountByParent(String parentId) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String countSql = "select count(*) from " + TABLE_TASK + " where " + FIELD_PARENT + "=?";
		Cursor cursor = db.rawQuery(countSql, new String[] { parentId });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public int removeLocalTaskParent(List<String> ids) {
		int result = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			while (db.isDbLockedByOtherThreads()) {
				LogUtil.w(TAG,"db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ContentValues values = new ContentValues();
			values.put(FIELD_PARENT, "");
			// One placeholder per id, joined by commas: three ids give "?,?,?", bound in list
			// order.
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.size(); i++) {
				if (i > 0) {
					placeholders.append(',');
				}
				placeholders.append('?');
			}
			result = db.update(TABLE_TASK, values, FIELD_ID + " in (" + placeholders.toString() + ")",
					ids.toArray(new String[ids.size()]));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
