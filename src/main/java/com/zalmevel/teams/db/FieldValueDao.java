/*
 * Stores and reads form field values in the FIELD_VALUE SQLite table, one row per field, keyed by
 * ID and tagged with form, request and an optional sub-form row (LIST_ID). Writers turn a
 * FieldValue into ContentValues through getContentValues and add ID only on insert. Readers
 * rebuild FieldValue objects with getFromCursor, then either key them by field name or group
 * sub-form rows by LIST_ID. Rows whose LIST_ID is null belong to the main form, and the
 * request-based deletes split main-form and sub-form rows on that test. Each method takes the
 * database from the shared DBOpenHelper and keeps it in the db field before use.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IFieldValueService;
import com.zalmevel.teams.model.FieldValue;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FieldValueDao extends BaseDao implements IFieldValueService {

	/**
	 * 字段值表名
	 */
	public static final String TABLE_FIELD_VALUE = "FIELD_VALUE";

	/**
	 * 字段id
	 */
	public static final String FIELD_ID = "ID";

	/**
	 * 表单id
	 */
	public static final String FIELD_FORM_ID = "FORM_ID";

	/**
	 * 流程请求id
	 */
	public static final String FIELD_REQUEST_ID = "REQUEST_ID";

	/**
	 * 子表id
	 */
	public static final String FIELD_LIST_ID = "LIST_ID";

	/**
	 * 字段名称
	 */
	public static final String FIELD_KEY = "KEY";

	/**
	 * 字段值类型
	 */
	public static final String FIELD_IS_OBJ = "IS_OBJ";

	/**
	 * 字段值
	 */
	public static final String FIELD_VALUE = "VALUE";

	/**
	 * 当前类名
	 */
	private static final String TAG = FieldValueDao.class.getSimpleName();

	/**
	 * 数据库连接helper
	 */
	private DBOpenHelper helper;

	/**
	 * 当前dao的一个实例
	 */
	private static volatile FieldValueDao fieldValueDao;

	/**
	 * sqlite操作对象
	 */
	private SQLiteDatabase db;

	/**
	 * 构造函数
	 */
	public FieldValueDao(Context context) {
		super(context);
		LogUtil.w("eteams", "WorkflowFieldDao");
		helper = DBOpenHelper.getInstance(context);

	}

	/**
	 * 返回该实例
	 */
	public static FieldValueDao getInstance(Context context) {
		// Double-checked locking: the outer test skips the lock once an instance exists, and the
		// inner test stops two threads that both saw null from building two instances. A fresh
		// instance also replaces the old one whenever isNeedReSetup() returns true.
		if (fieldValueDao == null || fieldValueDao.isNeedReSetup()) {
			synchronized (FieldValueDao.class) {
				if (fieldValueDao == null
						|| fieldValueDao.isNeedReSetup())
					fieldValueDao = new FieldValueDao(context);
			}
		}
		return fieldValueDao;
	}

	@Override
	public synchronized long insertFieldValue(FieldValue value) {
		db = helper.getWritableDatabase();

		// Polls every 10 ms until no other thread holds the database lock; an interrupt is only
		// printed and the wait goes on.
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(value);
		// ID is added here rather than in getContentValues, so updates never rewrite the key. The
		// result is the new row id, or -1 when the insert fails.
		values.put(FIELD_ID, value.getId());
		return db.insert(TABLE_FIELD_VALUE, null, values);
	}

	/**
	 * Maps every column except ID, so insert and update can share it.
	 */
	private ContentValues getContentValues(FieldValue value) {
		ContentValues values = new ContentValues();
		values.put(FIELD_FORM_ID, value.getFormId());
		values.put(FIELD_REQUEST_ID, value.getRequestId());
		values.put(FIELD_LIST_ID, value.getListId());
		values.put(FIELD_KEY, value.getKey());
		// SQLite has no boolean type, so the flag is stored as 1 or 0 and read back by comparing
		// with 1.
		values.put(FIELD_IS_OBJ, value.isObj() ? 1 : 0);
		values.put(FIELD_VALUE, value.getValue());
		return values;
	}

	@Override
	public void insertFieldValue(ArrayList<FieldValue> values) {
		db = helper.getWritableDatabase();

		// All rows go in under one transaction; if any step throws, the exception is printed,
		// setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
		db.beginTransaction();

		try
		{
			for (FieldValue value : values) {
				boolean exist = false;
				// Rows whose ID already exists are left unchanged, not updated: a batch with IDs a
				// and b where a is already stored inserts only b.
				Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FIELD_VALUE + " where " + FIELD_ID + "=?", new String[]{String.valueOf(value.getId())});
				if (cursor.moveToNext()) {
					exist = (cursor.getInt(0) > 0);
				}
				cursor.close();
				if (!exist) {
					ContentValues valuesc = getContentValues(value);
					valuesc.put(FIELD_ID, value.getId());
					db.insert(TABLE_FIELD_VALUE, null, valuesc);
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
	public synchronized int updateFieldValue(FieldValue value) {
		db = helper.getWritableDatabase();

		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(value);
		// Returns the number of rows changed, 0 when no row has this ID.
		return db.update(TABLE_FIELD_VALUE, values, FIELD_ID + "=?", new String[]{String.valueOf(value.getId())});
	}

	@Override
	public int deleteFieldValueByRequestId(String requestid) {
		db = helper.getWritableDatabase();
		// Removes only the main-form rows of the request; sub-form rows, which carry a LIST_ID,
		// stay.
		int result = db.delete(TABLE_FIELD_VALUE, FIELD_REQUEST_ID + "=? and " + FIELD_LIST_ID + " is null", new String[]{String.valueOf(requestid)});
		return result;
	}

	@Override
	public int deleteSubFormFieldValueByRequestId(String requestid) {
		db = helper.getWritableDatabase();
		// Removes only the sub-form rows of the request, leaving the main-form rows.
		int result = db.delete(TABLE_FIELD_VALUE, FIELD_REQUEST_ID + "=? and " + FIELD_LIST_ID + " not null", new String[]{String.valueOf(requestid)});
		return result;
	}

	@Override
	public int deleteSubFormFieldValueByListId(String listid) {
		db = helper.getWritableDatabase();
		int result = db.delete(TABLE_FIELD_VALUE, FIELD_LIST_ID + "=?", new String[]{String.valueOf(listid)});
		return result;
	}

	@Override
	public boolean existFieldValue(String id) {
		boolean result = false;
		db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FIELD_VALUE + " where  " + FIELD_ID + "=?", new String[]{String.valueOf(id)});
		if (cursor.moveToNext()) {
			result = (cursor.getInt(0) > 0);
		}
		cursor.close();

		return result;
	}

	@Override
	public HashMap<String, FieldValue> loadFieldValueMap(String formid, String requestid) {
		HashMap<String, FieldValue> map = new HashMap<String, FieldValue>();
		db = helper.getReadableDatabase();

		// There is no LIST_ID filter, so main-form and sub-form rows of the form and request all
		// land in one map; when two rows share a KEY, the row read later replaces the earlier one.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FIELD_VALUE + " where  " + FIELD_FORM_ID + "=? and " + FIELD_REQUEST_ID + "=?", new String[]{String.valueOf(formid), String.valueOf(requestid)});
		while (cursor.moveToNext()) {
			FieldValue f = getFromCursor(cursor);
			if (f != null) {
				map.put(f.getKey(), f);
			}
		}
		cursor.close();

		return map;
	}

	@Override
	public ArrayList<HashMap<String, String>> loadSubFormFieldValue(String formid, String requestid) {
		HashMap<String, HashMap<String, String>> result = new LinkedHashMap<String, HashMap<String, String>>();
		db = helper.getReadableDatabase();

		// LIST_ID<>'' drops both empty and null LIST_IDs. Rows are grouped into one map per
		// LIST_ID, and the list order follows the ORDER BY.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FIELD_VALUE + " where  " + FIELD_REQUEST_ID + "=? and " + FIELD_LIST_ID + "<>''" + " order by " + FIELD_LIST_ID, new String[]{String.valueOf(requestid)});
		while (cursor.moveToNext()) {
			FieldValue f = getFromCursor(cursor);
			// The LinkedHashMap keeps groups in the order each LIST_ID first appears. Example:
			// rows (L1,a,x), (L1,b,y), (L2,a,z) give [{a=x, b=y}, {a=z}]; only KEY and VALUE are
			// kept, and IS_OBJ is dropped.
			if (result.get(f.getListId()) == null) {
				result.put(f.getListId(), new HashMap<String, String>());
			}
			result.get(f.getListId()).put(f.getKey(), f.getValue());
		}
		cursor.close();

		return new ArrayList<HashMap<String, String>>(result.values());
	}

	@Override
	public HashMap<String, String> loadSubFormRowValue(String formid, String requestid, String listid) {
		HashMap<String, String> result = new HashMap<String, String>();
		db = helper.getReadableDatabase();
		// Returns KEY to VALUE for a single sub-form row; a repeated KEY keeps the last value
		// read.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FIELD_VALUE + " where  " + FIELD_FORM_ID + "=? and " + FIELD_REQUEST_ID + "=? and " + FIELD_LIST_ID + "=? and " + FIELD_LIST_ID + "<>''" + " order by " + FIELD_LIST_ID + "", new String[]{String.valueOf(formid), String.valueOf(requestid), String.valueOf(listid)});
		while (cursor.moveToNext()) {
			FieldValue f = getFromCursor(cursor);
			result.put(f.getKey(), f.getValue());
		}
		cursor.close();
		return result;
	}

	/**
	 * Looks columns up by name, so the query must select every column, as the callers' select *
	 * does.
	 */
	private FieldValue getFromCursor(Cursor cursor) {
		FieldValue value = new FieldValue();
		value.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		value.setFormId(cursor.getString(cursor.getColumnIndex(FIELD_FORM_ID)));
		value.setRequestId(cursor.getString(cursor.getColumnIndex(FIELD_REQUEST_ID)));
		value.setListId(cursor.getString(cursor.getColumnIndex(FIELD_LIST_ID)));

		value.setKey(cursor.getString(cursor.getColumnIndex(FIELD_KEY)));
		value.setValue(cursor.getString(cursor.getColumnIndex(FIELD_VALUE)));
		value.setObj(cursor.getInt(cursor.getColumnIndex(FIELD_IS_OBJ)) == 1);
		return value;
	}

}
