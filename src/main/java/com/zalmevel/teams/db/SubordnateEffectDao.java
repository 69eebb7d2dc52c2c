/*
 * Caches per-user work statistics in the WORK_RESULT table: counts for tasks, mainlines,
 * customers, documents and workflows, plus a login flag. Writes are upserts keyed on ID, where a
 * count(*) lookup decides between update and insert. Reads page through the whole table and add to
 * each row the employee from EmployeeManage and the blog that BlogManage returns for one day
 * before the current time. A single shared instance comes from getInstance, and each method
 * reassigns the db field before use.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IsubeffectService;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.SubordnateEffect;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * @ClassName: SubordnateEffectDao
 *
 */
public class SubordnateEffectDao extends BaseDao implements IsubeffectService {

	public static final String TAG = "SubordnateEffectDao";
	
	/**
	 * Holds the table name, not a column.
	 */
	public static final String FIELD_TABLE = "WORK_RESULT";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_CLOSE_MAINLINE = "CLOSE_MAINLINE";
	public static final String FIELD_COMMENT_CUSTOMER = "COMMENT_CUSTOMER";
	public static final String FIELD_COMMENT_DOCUMENT = "COMMENT_DOCUMENT";
	public static final String FIELD_COMMENT_MAINLINE = "COMMENT_MAINLINE";
	public static final String FIELD_COMMENT_TASK = "COMMENT_TASK";
	public static final String FIELD_CREATE_TIME = "CREATE_TIME";
	public static final String FIELD_DELAY_MAINLINE = "DELAY_MAINLINE";
	public static final String FIELD_DELAY_TASK = "DELAY_TASK";
	public static final String FIELD_FINISHED_TASK = "FINISHED_TASK";
	public static final String FIELD_NEW_CUSTOMER = "NEW_CUSTOMER";
	public static final String FIELD_NEW_DOCUMENT = "NEW_DOCUMENT";
	public static final String FIELD_NEW_MAINLINE = "NEW_MAINLINE";
	public static final String FIELD_NEW_TASK = "NEW_TASK";
	public static final String FIELD_NEW_WORKFLOW = "NEW_WORKFLOW";
	public static final String FIELD_OPEN_MAINLINE = "OPEN_MAINLINE";
	public static final String FIELD_OPERATE_WORKFLOW = "OPERATE_WORKFLOW";
	public static final String FIELD_TODO_TASK = "TODO_TASK";
	public static final String FIELD_USER_ID = "USER_ID";
	public static final String FIELD_TENANT_KEY = "TENANT_KEY";
	/**
	 * Stored as 1 or 0; on reading, only 1 counts as logged in.
	 */
	public static final String FIELD_ISLOGIN = "LOGIN";
	
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	
	private static SubordnateEffectDao subEffectDao;
	
	/**
	 * Rebuilds the shared instance when it is missing or isNeedReSetup() is true, checking again
	 * under the class lock so only one thread builds it.
	 */
	public static SubordnateEffectDao getInstance(Context context) {
		if (subEffectDao==null || subEffectDao.isNeedReSetup()) {
			synchronized (SubordnateEffectDao.class) {
				if (subEffectDao==null || subEffectDao.isNeedReSetup()) {
					subEffectDao=new SubordnateEffectDao(context);
				}
			}
		}
		return subEffectDao;
	}

	public SubordnateEffectDao(Context context) {
		super(context);
		// The inherited mContext is what getFromCursor later uses to reach EmployeeManage and
		// BlogManage.
		helper = DBOpenHelper.getInstance(context.getApplicationContext());
	}
	
	@Override
	public synchronized void insertSubeffect(SubordnateEffect effect) {
		db = helper.getWritableDatabase();
		// wait until no other thread holds the database lock
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (isExist(effect.getId())) {
			db.update(FIELD_TABLE, getContentValues(effect), FIELD_ID+"=?", new String[]{String.valueOf(effect.getId())});
		}else {
			ContentValues values = getContentValues(effect);
			// Writes the same ID that getContentValues already put in.
			values.put(FIELD_ID, effect.getId());
			db.insert(FIELD_TABLE, null, values);
		}
		
	}
	@Override
	public ArrayList<SubordnateEffect> loadSubEffectsByUserId(int pageSize,int page) {
		db = helper.getReadableDatabase();
		// The page number is 1-based. For example, pageSize 20 and page 3 give "limit 20 offset
		// 40", which is rows 41 to 60. There is no ORDER BY and no filter on any user, so the rows
		// come in SQLite's order from the whole table.
		String sql = "select * from " + FIELD_TABLE + " limit "+pageSize+" offset "+ (page-1)*pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<SubordnateEffect> effects = new ArrayList<SubordnateEffect>();
		while (cursor.moveToNext()) {
			effects.add(getFromCursor(cursor));
		}
		cursor.close();
		
		return effects;
	}
	/**
	 * Rebuilds one row, then makes two further lookups per row: the employee for USER_ID and a
	 * blog date page. The blog stays unset when no page is found.
	 */
	private SubordnateEffect getFromCursor(Cursor cursor) {
		SubordnateEffect effect = new SubordnateEffect();
		
		effect.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		effect.setCloseMainline(cursor.getInt(cursor.getColumnIndex(FIELD_CLOSE_MAINLINE)));
		effect.setCommentCustomer(cursor.getInt(cursor.getColumnIndex(FIELD_COMMENT_CUSTOMER)));
		effect.setCommentDocument(cursor.getInt(cursor.getColumnIndex(FIELD_COMMENT_DOCUMENT)));
		effect.setCommentMainline(cursor.getInt(cursor.getColumnIndex(FIELD_COMMENT_MAINLINE)));
		effect.setCommentTask(cursor.getInt(cursor.getColumnIndex(FIELD_COMMENT_TASK)));
		effect.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
		effect.setDelayMainline(cursor.getInt(cursor.getColumnIndex(FIELD_DELAY_MAINLINE)));
		effect.setDelayTask(cursor.getInt(cursor.getColumnIndex(FIELD_DELAY_TASK)));
		effect.setFinishedTask(cursor.getInt(cursor.getColumnIndex(FIELD_FINISHED_TASK)));
		effect.setNewCustomer(cursor.getInt(cursor.getColumnIndex(FIELD_NEW_CUSTOMER)));
		effect.setNewDocument(cursor.getInt(cursor.getColumnIndex(FIELD_NEW_DOCUMENT)));
		effect.setNewMainline(cursor.getInt(cursor.getColumnIndex(FIELD_NEW_MAINLINE)));
		effect.setNewTask(cursor.getInt(cursor.getColumnIndex(FIELD_NEW_TASK)));
		effect.setNewWorkflow(cursor.getInt(cursor.getColumnIndex(FIELD_NEW_WORKFLOW)));
		effect.setOpenMainline(cursor.getInt(cursor.getColumnIndex(FIELD_OPEN_MAINLINE)));
		effect.setOperateWorkflow(cursor.getInt(cursor.getColumnIndex(FIELD_OPERATE_WORKFLOW)));
		effect.setTodoTask(cursor.getInt(cursor.getColumnIndex(FIELD_TODO_TASK)));
		effect.setLogin(cursor.getInt(cursor.getColumnIndex(FIELD_ISLOGIN))==1);
		String userId = cursor.getString(cursor.getColumnIndex(FIELD_USER_ID));
		effect.setUserId(userId);
		effect.setEmployee(EmployeeManage.getInstance(mContext).loadUser(userId));
		BlogManage blogManage = BlogManage.getInstance(mContext);
		Calendar calendar = Calendar.getInstance();
		// yesterday's blog
		calendar.add(Calendar.DATE, -1);
		BlogDatePage blogDatePage = blogManage.loadBlogDatePage(calendar.getTimeInMillis(), userId);
		if (blogDatePage!=null) {
		effect.setBlog(blogDatePage.getBlog());	
		}
		
		return effect;
	}
	/**
	 * Unlike the stream mapping, ID is included here. When userId is null or empty, the employee's
	 * id is used instead, so in that case getEmployee() must be non-null.
	 */
	private ContentValues getContentValues(SubordnateEffect effect) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CLOSE_MAINLINE, effect.getCloseMainline());
		values.put(FIELD_COMMENT_CUSTOMER, effect.getCommentCustomer());
		values.put(FIELD_COMMENT_DOCUMENT, effect.getCommentDocument());
		values.put(FIELD_COMMENT_MAINLINE, effect.getCommentMainline());
		values.put(FIELD_COMMENT_TASK, effect.getCommentTask());
		values.put(FIELD_CREATE_TIME, effect.getCreateTime());
		values.put(FIELD_DELAY_MAINLINE, effect.getDelayMainline());
		values.put(FIELD_DELAY_TASK, effect.getDelayTask());
		values.put(FIELD_FINISHED_TASK, effect.getFinishedTask());
		values.put(FIELD_ID, effect.getId());
		values.put(FIELD_ISLOGIN, effect.isLogin()?1:0);
		values.put(FIELD_NEW_CUSTOMER, effect.getNewCustomer());
		values.put(FIELD_NEW_DOCUMENT, effect.getNewDocument());
		values.put(FIELD_NEW_MAINLINE, effect.getNewMainline());
		values.put(FIELD_NEW_TASK, effect.getNewTask());
		values.put(FIELD_NEW_WORKFLOW, effect.getNewWorkflow());
		values.put(FIELD_OPEN_MAINLINE, effect.getOpenMainline());
		values.put(FIELD_OPERATE_WORKFLOW, effect.getOperateWorkflow());
		values.put(FIELD_TODO_TASK, effect.getTodoTask());
		if (TextUtils.isEmpty(effect.getUserId())) {
			values.put(FIELD_USER_ID, effect.getEmployee().getId());
		}else {
			values.put(FIELD_USER_ID, effect.getUserId());
		}
		
		return values;
	}
	
	/**
	 * True when at least one row has this ID. A null id becomes the text "null" through
	 * String.valueOf.
	 */
	public boolean isExist(String id) {
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "+FIELD_TABLE+" where "+" "+FIELD_ID+"=?", new String[]{String.valueOf(id)});
		boolean isExist=false;
		if (cursor.moveToNext()) {
			isExist = cursor.getInt(0)>0;
		}
		cursor.close();
		
		return isExist;
		
	}
	@Override
	public void insertSubbeffects(ArrayList<SubordnateEffect> effects) {
		db = helper.getWritableDatabase();
		// Same all-or-nothing batch as insertSubeffect's upsert: one transaction, and an exception
		// is printed, rolls back the whole batch and is rethrown to the caller.
		db.beginTransaction();
		try {
			for (SubordnateEffect subEffect : effects) {
				
				// Does the same count(*) test as isExist, run on the transaction's own connection.
				Cursor cursor = db.rawQuery("select count(*) from "+FIELD_TABLE+" where "+FIELD_ID+"=?", new String[]{String.valueOf(subEffect.getId())});
				boolean isExist=false;
				if (cursor.moveToNext()) {
					isExist = cursor.getInt(0)>0;
				}
				cursor.close();
				if (!isExist) {
					ContentValues values = getContentValues(subEffect);
					values.put(FIELD_ID, subEffect.getId());
					db.insert(FIELD_TABLE, null, values);
				}else {
					db.update(FIELD_TABLE, getContentValues(subEffect), FIELD_ID+"=?", new String[]{String.valueOf(subEffect.getId())});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			db.endTransaction();
		}
	}
	@Override
	public int getSubeffectCount() {
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "+FIELD_TABLE, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	@Override
	public void deleteAllSubeffects() {
		db = helper.getReadableDatabase();
		// A null where clause deletes every row in the table.
		db.delete(FIELD_TABLE, null, null);
	}

	@Override
	public Cursor querySuggestionsByContent(String constraint) {
		return null;
	}
}
