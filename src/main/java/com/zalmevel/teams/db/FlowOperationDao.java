/*
 * Persists FlowOperation records in the FLOW_OPERATION SQLite table and loads them back by ID,
 * step, page or a list of IDs. Writes flatten an operation through getContentValues: the operator
 * is saved as its id only, the form field as Gson JSON and the merge flag as 1 or 0, while ID is
 * added only on insert. Reads go through getFromCursor, which rebuilds the operator by looking its
 * id up in EmployeeDao and parses the form field JSON back. The batch insert is an upsert inside
 * one transaction, whereas the single insert makes no existence check.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.db.impl.IFlowOperationService;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowOperatorFormField;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class FlowOperationDao extends BaseDao implements IFlowOperationService {

	/**
	 * 节点未操作表
	 */
	public static final String TABLE_FLOW_OPERATION = "FLOW_OPERATION";

	/**
	 * 节点未操作id
	 */
	public static final String FIELD_ID = "ID";

	/**
	 * 节点step的id
	 */
	public static final String FIELD_FLOWSTEP = "FLOW_STEP";

	/**
	 * 节点step的名称
	 */
	public static final String FIELD_SETP_NAME = "SETP_NAME";

	/**
	 * 节点未操作人
	 */
	public static final String FIELD_OPERATER = "OPERATER";

	public static final String FIELD_CREATETIME = "CREATE_TIME";

	public static final String FIELD_READTIME = "READ_TIME";

	public static final String FIELD_OPERATETIME = "OPERATE_TIME";

	public static final String FIELD_OPERATORRULE = "FIELD_OPERATORRULE";

	public static final String FIELD_FLOWREQUEST = "FLOW_REQUEST";

	public static final String FIELD_TENANTKEY = "TENANT_KEY";

	public static final String FIELD_MERGE = "FIELD_MERGE";

	public static final String FIELD_TITLE = "FIELD_TITLE";

	public static final String FIELD_FORM_FIELD = "FORM_FIELD";
	public static final String FIELD_FORM_TARGET_ID = "FORM_TARGET_ID";
	public static final String FIELD_FORM_TARGET_NAME = "FORM_TARGET_NAME";

	/**
	 * 当前类名
	 */
	private static final String TAG = FlowOperationDao.class.getSimpleName();

	/**
	 * 数据库打开类
	 */
	private DBOpenHelper helper;

	/**
	 * sqlite操作对象
	 */
	private SQLiteDatabase db;

	/**
	 * 该类的实例
	 */
	private static FlowOperationDao flowOperationDao;

	/**
	 * 获取该类的实例
	 * 
	 * @param context
	 *            上下文
	 */
	public static FlowOperationDao getInstance(Context context) {
		// Same double-checked pattern as FieldValueDao.getInstance: the instance is built once and
		// rebuilt when isNeedReSetup() returns true.
		if (flowOperationDao == null || flowOperationDao.isNeedReSetup()) {
			synchronized (FlowOperationDao.class) {
				if (flowOperationDao == null
						|| flowOperationDao.isNeedReSetup())
					flowOperationDao = new FlowOperationDao(context);
			}
		}

		return flowOperationDao;
	}

	/**
	 * Used only by getFromCursor to turn a stored operator id back into a user object.
	 */
	private EmployeeDao employeeDao;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public FlowOperationDao(Context context) {
		super(context);
		LogUtil.w("eteams", "FlowOperationDao");
		helper = DBOpenHelper.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
	}

	@Override
	public synchronized long insertFlowOperation(FlowOperation operate) {
		db = helper.getWritableDatabase();

		// Waits in 10 ms steps while another thread holds the database lock; interrupts are
		// printed and the wait continues.
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(operate);
		values.put(FIELD_ID, operate.getId());
		// Returns the new row id, or -1 when the insert fails; unlike the batch insert, no
		// existence check is made first.
		return db.insert(TABLE_FLOW_OPERATION, null, values);
	}

	/**
	 * 把FlowOperation转换为values
	 * 
	 * @param operate
	 *            FlowOperation
	 * @return values对象
	 */
	private ContentValues getContentValues(FlowOperation operate) {
		ContentValues values = new ContentValues();
		// Optional values that are null or empty are left out of the map, so an insert leaves
		// those columns unset and an update keeps their stored values instead of clearing them.
		if (operate.getFlowStepId() != null) {
			values.put(FIELD_FLOWSTEP, operate.getFlowStepId());
		}

		if (operate.getOperator() != null) {
			values.put(FIELD_OPERATER, operate.getOperator().getId());
		}
		// The three times, the step name and the tenant key are always written, even when they are
		// 0 or null.
		values.put(FIELD_CREATETIME, operate.getCreateTime());
		values.put(FIELD_READTIME, operate.getReadTime());
		values.put(FIELD_OPERATETIME, operate.getOperateTime());

		if (!TextUtils.isEmpty(operate.getOperatorRule())) {
			values.put(FIELD_OPERATORRULE, operate.getOperatorRule());
		}

		if (operate.getFlowRequestId() != null) {
			values.put(FIELD_FLOWREQUEST, operate.getFlowRequestId());
		}
		values.put(FIELD_MERGE, operate.isMerge() ? 1 : 0);
		if (!TextUtils.isEmpty(operate.getFieldTitle())) {
			values.put(FIELD_TITLE, operate.getFieldTitle());
		}
		if (operate.getFormField() != null) {
			// The whole FlowOperatorFormField is kept as one JSON text column and parsed back with
			// Gson in getFromCursor.
			Gson gson = new Gson();
			values.put(FIELD_FORM_FIELD, gson.toJson(operate.getFormField()));
		}
		if (!TextUtils.isEmpty(operate.getTargetId())) {
			values.put(FIELD_FORM_TARGET_ID, operate.getTargetId());
		}
		if (!TextUtils.isEmpty(operate.getTargetName())) {
			values.put(FIELD_FORM_TARGET_NAME, operate.getTargetName());
		}
		values.put(FIELD_SETP_NAME, operate.getStepName());
		values.put(FIELD_TENANTKEY, operate.getTenantKey());
		return values;
	}

	@Override
	public void insertFlowOperation(ArrayList<FlowOperation> operates) {
		db = helper.getWritableDatabase();

		// Each operation is inserted when its ID is new and updated otherwise. Any exception is
		// printed and leaves the transaction unmarked, so endTransaction rolls back every row of
		// the batch.
		db.beginTransaction();
		try
		{
			for (FlowOperation operate : operates) {
				boolean exist = false;
				Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FLOW_OPERATION + " where " + FIELD_ID + "=?", new String[]{String.valueOf(operate.getId())});
				if (cursor.moveToNext()) {
					exist = cursor.getInt(0) > 0;
				}
				cursor.close();
				if (!exist) {
					ContentValues valuesc = getContentValues(operate);
					valuesc.put(FIELD_ID, operate.getId());
					db.insert(TABLE_FLOW_OPERATION, null, valuesc);
				}
				else
				{
					// The update values come from getContentValues without ID, so the key never
					// changes and omitted optional fields keep their stored values.
					db.update(TABLE_FLOW_OPERATION, getContentValues(operate), FIELD_ID + "=?", new String[]{String.valueOf(operate.getId())});	
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public synchronized int updateFlowOperation(FlowOperation operate) {
		db = helper.getWritableDatabase();

		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(operate);
		// Returns the count of rows changed; 0 means no row has this ID.
		return db.update(TABLE_FLOW_OPERATION, values, FIELD_ID + "=?", new String[]{String.valueOf(operate.getId())});
	}

	@Override
	public int deleteFlowOperation(int nodeid) {
		db = helper.getWritableDatabase();
		// The int id is written straight into the where clause as a number, so no bound argument
		// is passed.
		int result = db.delete(TABLE_FLOW_OPERATION, FIELD_ID + "=" + nodeid, null);

		return result;
	}

	@Override
	public int deleteFlowOperationByFlowRequest(String nodeid) {
		db = helper.getWritableDatabase();
		// Matches the value against FLOW_REQUEST, removing every operation of that flow request.
		int result = db.delete(TABLE_FLOW_OPERATION, FIELD_FLOWREQUEST + "=?", new String[]{String.valueOf(nodeid)});

		return result;
	}

	@Override
	public int deleteFlowOperationByFlowStepId(String stepid) {
		db = helper.getWritableDatabase();
		int result = db.delete(TABLE_FLOW_OPERATION, FIELD_FLOWSTEP + "=?", new String[]{String.valueOf(stepid)});

		return result;
	}

	@Override
	public int loadFlowOperationCount() {
		// Counts all rows in the table; the result is 0 when the table is empty.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) from " + TABLE_FLOW_OPERATION, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public boolean existFlowOperation(String nodeid) {
		boolean result = false;
		db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FLOW_OPERATION + " where  " + FIELD_ID + "=?", new String[]{String.valueOf(nodeid)});
		if (cursor.moveToNext()) {

			result = cursor.getInt(0) > 0;
		}
		cursor.close();

		return result;
	}

	@Override
	public ArrayList<FlowOperation> loadAllFlowOperation() {
		ArrayList<FlowOperation> result = new ArrayList<FlowOperation>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_OPERATION, null);
		while (cursor.moveToNext()) {
			FlowOperation item = getFromCursor(cursor);

			result.add(item);
		}
		cursor.close();
		return result;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<FlowOperation> loadAllFlowOperation(int pageIndex, int pageSize) {
		ArrayList<FlowOperation> result = new ArrayList<FlowOperation>();
		db = helper.getReadableDatabase();
		// pageIndex is 1-based, and the offset is (pageIndex - 1) * pageSize. Example: page 3 of
		// size 20 binds limit 40,20 and returns rows 41 to 60. With no ORDER BY, the rows come in
		// whatever order SQLite returns them.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_OPERATION + " limit ?,?", new String[]{String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize)});
		while (cursor.moveToNext()) {
			FlowOperation item = getFromCursor(cursor);

			result.add(item);
		}
		cursor.close();
		return result;
	}

	@Override
	public FlowOperation loadFlowOperation(String nodeid) {
		FlowOperation result = null;
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_OPERATION + " where  " + FIELD_ID + "=?", new String[]{String.valueOf(nodeid)});
		// Only the first matching row is read; null is returned when no row matches.
		if (cursor.moveToFirst()) {
			result = getFromCursor(cursor);
		}
		cursor.close();
		return result;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<FlowOperation> loadFlowOperationsByIds(String ids) {
		ArrayList<FlowOperation> result = new ArrayList<FlowOperation>();
		db = helper.getReadableDatabase();
		// A null or empty list returns at once, with no query.
		if (TextUtils.isEmpty(ids)) {
			return result;
		}
		// Each comma-separated id is trimmed, loses one pair of surrounding single quotes, and is
		// bound through its own ? placeholder. Example: "'a', b ,'c'" becomes args a, b, c and the
		// clause in (?,?,?). A lone quote character is kept, because the strip needs a length
		// above 1.
		String[] args = ids.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i].trim();
			if (arg.length() > 1 && arg.startsWith("'") && arg.endsWith("'")) {
				arg = arg.substring(1, arg.length() - 1);
			}
			args[i] = arg;
			placeholders.append(i == 0 ? "?" : ",?");
		}
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_OPERATION + " where " + FIELD_ID + " in (" + placeholders + ")", args);
		while (cursor.moveToNext()) {
			result.add(getFromCursor(cursor));
		}
		cursor.close();
		return result;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<FlowOperation> loadFlowOperationsByFlowStepId(String stepid) {
		ArrayList<FlowOperation> result = new ArrayList<FlowOperation>();
		db = helper.getReadableDatabase();
		// Returns every operation of one step; the list is empty when the step has none.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_OPERATION + " where " + FIELD_FLOWSTEP + "=?", new String[]{String.valueOf(stepid)});
		while (cursor.moveToNext()) {
			result.add(getFromCursor(cursor));
		}
		cursor.close();
		return result;
	}

	/**
	 * 将Cursor指向的数据库的记录赋值给FlowOperation
	 * 
	 * @param cursor
	 */
	private FlowOperation getFromCursor(Cursor cursor) {
		FlowOperation item = new FlowOperation();
		item.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));

		// One EmployeeDao lookup runs for each row that has an operator id, so loading many rows
		// costs as many user lookups.
		String operaterId = cursor.getString(cursor.getColumnIndex(FIELD_OPERATER));
		if(!TextUtils.isEmpty(operaterId))
		{
			item.setOperator(employeeDao.loadUser(operaterId));
		}
		String stepId = cursor.getString(cursor.getColumnIndex(FIELD_FLOWSTEP));
		// Empty step and request ids leave those fields unset rather than setting them to an empty
		// string.
		if (!TextUtils.isEmpty(stepId)) {
			item.setFlowStepId(stepId);
		}

		String flowRequestId = cursor.getString(cursor.getColumnIndex(FIELD_FLOWREQUEST));
		if (!TextUtils.isEmpty(flowRequestId)) {
			item.setFlowRequestId(flowRequestId);
		}

		String rule = cursor.getString(cursor.getColumnIndex(FIELD_OPERATORRULE));
		item.setOperatorRule(rule);

		long createtime = cursor.getLong(cursor.getColumnIndex(FIELD_CREATETIME));
		item.setCreateTime(createtime);

		long readtime = cursor.getLong(cursor.getColumnIndex(FIELD_READTIME));
		item.setReadTime(readtime);

		long operatetime = cursor.getLong(cursor.getColumnIndex(FIELD_OPERATETIME));
		item.setOperateTime(operatetime);

		item.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANTKEY)));
		item.setStepName(cursor.getString(cursor.getColumnIndex(FIELD_SETP_NAME)));
		// MERGE is stored as 1 or 0 by getContentValues, and any other value reads as false.
		item.setMerge(cursor.getInt(cursor.getColumnIndex(FIELD_MERGE)) == 1);
		String title = cursor.getString(cursor.getColumnIndex(FIELD_TITLE));

		if (!TextUtils.isEmpty(title)) {
			item.setFieldTitle(title);
		}
		String format = cursor.getString(cursor.getColumnIndex(FIELD_FORM_FIELD));

		// Target id and name are read inside the same try as the JSON parse, so malformed form
		// field JSON also leaves them unset; the item is still returned.
		try {
			if (!TextUtils.isEmpty(format)) {
				Gson gson = new Gson();
				FlowOperatorFormField formField = gson.fromJson(format, FlowOperatorFormField.class);
				if (formField != null) {
					item.setFormField(formField);
				}
			}
			item.setTargetId(cursor.getString(cursor.getColumnIndex(FIELD_FORM_TARGET_ID)));
			item.setTargetName(cursor.getString(cursor.getColumnIndex(FIELD_FORM_TARGET_NAME)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

}
