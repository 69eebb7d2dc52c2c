/*
 * Stores and reads department and position records in SQLite through one shared instance.
 * Department calls go to whichever helper getDbHelper picks at call time, and position calls
 * always use the local helper. Rows are written with INSERT OR REPLACE from a column list whose
 * order matches a values array, and read back through getFromCursor, which fills in each parent by
 * looking it up again. loadAllDepartment links the loaded rows into a parent/child tree and drops
 * invisible branches, using the INVISIBLE flags that hideDepartments writes.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IDepartmentService;
import com.zalmevel.teams.model.Department;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentDao extends BaseDao implements IDepartmentService {
	private static final String TAG = "DepartmentDao";
	/**
	 * Volatile so that the double-checked creation in getInstance hands other threads a fully
	 * built object.
	 */
	@SuppressLint("StaticFieldLeak")
	private static volatile DepartmentDao departmentDao;

	/**
	 * sql 列名
	 * */
	public static final String FIELD_ID = "ID";
	public static final String FIELD_NAME = "NAME";
	public static final String FIELD_RANK = "RANK";
	public static final String FIELD_CODE = "CODE";
	/**
	 * The Java name differs from the column it maps to, DESCRIPTION.
	 */
	public static final String FIELD_DESCRIBE = "DESCRIPTION";
	/**
	 * Only part of the department column list; the position lists leave it out.
	 */
	public static final String FIELD_ATTACHMENT = "ATTACHMENT";
	public static final String FIELD_DISPORDER = "DISPORDER";
	public static final String FIELD_DEPARMENT_TYPE = "TYPE";
	public static final String FIELD_PARENT_ID = "PARENTID";
	/**
	 * Never part of the insert column lists; only hideDepartments writes it, and getFromCursor
	 * reads it only when the cursor has the column.
	 */
	public static final String FIELD_INVISIBLE = "INVISIBLE";

	public static final String TABLE_DEPARTMENT = "DEPARTMENT";
	public static final String TABLE_POSITION = "POSITION";

	/**
	 * Local database, used directly by every position method and as the fallback for department
	 * methods.
	 */
	private DBOpenHelper helper;
	private EteamsOrgDbHelper eteamsOrgDbHelper;

	private DepartmentDao(Context ctx) {
		super(ctx);
		// The application context is passed so the shared helper does not keep a shorter-lived
		// context.
		helper = DBOpenHelper.getInstance(ctx.getApplicationContext());
		eteamsOrgDbHelper = EteamsOrgDbHelper.getInstance();
	}

	/**
	 * A new instance also replaces the current one whenever isNeedReSetup() returns true. The
	 * second check inside the lock stops two threads that both passed the first check from each
	 * building one.
	 */
	public static DepartmentDao getInstance(Context ctx) {
		if (null == departmentDao || departmentDao.isNeedReSetup()) {
			synchronized (DepartmentDao.class) {
				if (null == departmentDao || departmentDao.isNeedReSetup()) {
					departmentDao = new DepartmentDao(ctx);
				}
			}
		}
		return departmentDao;
	}

	/**
	 * Chosen on every call, so successive department calls can reach different databases if
	 * isAvailable() changes between them.
	 */
	private SQLiteOpenHelper getDbHelper() {
		return eteamsOrgDbHelper.isAvailable() ?
				eteamsOrgDbHelper : helper;
	}

	@Override
	public void insertDepartment(Department department) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		insertOrReplace(db, TABLE_DEPARTMENT, getAllFields(), getAllValues(department));
	}

	/**
	 * One placeholder per field, so eight fields give "?,?,?,?,?,?,?,?", and values must line up
	 * with fields by index. When a key conflicts, SQLite deletes the old row before inserting, so
	 * columns not listed, such as INVISIBLE, fall back to their defaults.
	 */
	private void insertOrReplace(SQLiteDatabase db, String table, String[] fields, Object[] values) {
		String sql = "INSERT OR REPLACE INTO " + table + " (" + TextUtils.join(",", fields)
				+ ") VALUES (" + TextUtils.join(",", Collections.nCopies(fields.length, "?")) + ")";
		db.execSQL(sql, values);
	}

	/**
	 * Used only by updateDepartment, so an update never changes ID or ATTACHMENT. Null code,
	 * description or parent are left out, which keeps the stored values instead of nulling them.
	 */
	private ContentValues getContentValues(Department department) {
		ContentValues values = new ContentValues();
		values.put(FIELD_NAME, department.getName());
		values.put(FIELD_RANK, department.getRank());
		if (department.getCode() != null) {
			values.put(FIELD_CODE, department.getCode());
		}
		if (department.getDescription() != null) {
			values.put(FIELD_DESCRIBE, department.getDescription());
		}

		if (department.getParent() != null) {
			values.put(FIELD_PARENT_ID, department.getParent().getId());
		}
		values.put(FIELD_DISPORDER, department.getDisporder());
		return values;
	}

	/**
	 * All rows go into one transaction. An exception is printed and skips
	 * setTransactionSuccessful, so every row from this call is rolled back.
	 */
	@Override
	public void insertDepartment(List<Department> departments) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (Department value : departments) {
				insertOrReplace(db, TABLE_DEPARTMENT, getAllFields(), getAllValues(value));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void insertPositionList(List<Department> departments) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Department value : departments) {
				insertOrReplace(db, TABLE_POSITION, getAllFields(true), getAllValues(value, true));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private String[] getAllFields() {
		return getAllFields(false);
	}

	/**
	 * The order here must match getAllValues, because insertOrReplace binds values by position.
	 */
	private String[] getAllFields(boolean isPosition) {
		if (isPosition) {
			return new String[]{FIELD_ID, FIELD_NAME, FIELD_RANK, FIELD_CODE, FIELD_DESCRIBE, FIELD_PARENT_ID, FIELD_DISPORDER};
		} else {
			return new String[]{FIELD_ID, FIELD_NAME, FIELD_RANK, FIELD_CODE, FIELD_DESCRIBE, FIELD_ATTACHMENT, FIELD_PARENT_ID, FIELD_DISPORDER};
		}
	}

	private Object[] getAllValues(Department department) {
		return getAllValues(department, false);
	}

	private Object[] getAllValues(Department department, boolean isPosition) {
		Department parent = department.getParent();
		if (isPosition) {

			// A missing parent is stored as an empty string, which getFromCursor treats as no
			// parent through TextUtils.isEmpty.
			return new Object[]{department.getId(), department.getName(), department.getRank(),
					department.getCode(), department.getDescription(), parent != null ? parent.getId() : "",
					department.getDisporder()};
		} else {
			return new Object[]{department.getId(), department.getName(), department.getRank(),
					department.getCode(), department.getDescription(), department.getAttachment(),
					parent != null ? parent.getId() : "", department.getDisporder()};
		}
	}

	@Override
	public int updateDepartment(Department department) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no row has this id.
		return db.update(TABLE_DEPARTMENT, getContentValues(department),
				FIELD_ID + "=?", new String[]{department.getId()});
	}

	@Override
	public int deleteDepartment(String departmentId) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		return db.delete(TABLE_DEPARTMENT, FIELD_ID + "=?", new String[]{departmentId});
	}

	@Override
	public ArrayList<Department> loadAllDepartment() {
		ArrayList<Department> departments = new ArrayList<Department>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.query(TABLE_DEPARTMENT, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				departments.add(getFromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		filterInvisibleDepartments(departments);
		return departments;
	}

	/**
	 * Ids are collected first and removed afterwards. For example, if A and its only child B are
	 * both invisible, B (a leaf) qualifies and so does A, so both are dropped. If B were visible,
	 * both would stay.
	 */
	private void filterInvisibleDepartments(List<Department> departments) {
		List<String> invisibleDepartmentIds = new ArrayList<String>();
		for (Department d : getSortedDepartmentList(departments)) {
			if (d.isInvisible()) {
				if (isDescendantsInVisible(d)) {
					invisibleDepartmentIds.add(d.getId());
				}
			}
		}

		List<Department> invisibleDepartments = new ArrayList<Department>();

		for (Department d : departments) {
			if (invisibleDepartmentIds.contains(d.getId())) {
				invisibleDepartments.add(d);
			}
		}
		departments.removeAll(invisibleDepartments);
	}

	/**
	 * Returns a copy in the same order, not sorted. Each pair i<j is checked both ways and linked
	 * as parent and child, which costs O(n²) and replaces the parent objects set by getFromCursor
	 * with ones from this list.
	 */
	private List<Department> getSortedDepartmentList(List<Department> list) {
		List<Department> result = new ArrayList<Department>();
		for (int i = 0; i < list.size(); i++) {
			Department d = list.get(i);
			result.add(d);
			for (int j = i + 1; j < list.size(); j++) {
				Department other = list.get(j);
				if (d.getId().equals(other.getParentId())) {
					d.getChilds().add(other);
					other.setParent(d);
					// Once a pair is linked, the reverse check is skipped.
					continue;
				}
				if (other.getId().equals(d.getParentId())) {
					other.getChilds().add(d);
					d.setParent(other);
					continue;
				}
			}
		}
		return result;
	}

	/**
	 * A department with no children counts as true, so every invisible leaf is removed. Recursion
	 * stops at the first visible child or a child with a visible descendant.
	 */
	private boolean isDescendantsInVisible(Department department) {
		List<Department> childs = department.getChilds();
		if (null == childs || childs.isEmpty()) {
			return true;
		}
		boolean result = true;
		for (Department d : department.getChilds()) {
			if (!d.isInvisible() || !isDescendantsInVisible(d)) {
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public ArrayList<Department> loadAllPosition() {
		ArrayList<Department> departments = new ArrayList<Department>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.query(TABLE_POSITION, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				departments.add(getFromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return departments;
	}

	@Override
	public Department loadDepartment(String departmentId) {
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cursor = null;
		try {
			// The lowercase "id" still matches the ID column because SQLite column names are
			// case-insensitive.
			cursor = db.query(TABLE_DEPARTMENT, null, "id=?",
					new String[]{departmentId}, null, null, null);
			if (cursor.moveToFirst()) {
				return getFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	@Override
	public Department loadPosition(String departmentId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_POSITION, null, "id=?",
					new String[]{departmentId}, null, null, null);
			if (cursor.moveToFirst()) {
				return getFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	@Override
	public ArrayList<Department> loadDepartmentsByIds(List<String> ids) {
		ArrayList<Department> departments = new ArrayList<Department>();
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		Cursor cursor = null;
		try {
			// One placeholder per id, with the ids bound in list order.
			String sql = "SELECT * FROM DEPARTMENT where id in ("
					+ TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
			cursor = db.rawQuery(sql, ids.toArray(new String[0]));
			while (cursor.moveToNext()) {
				departments.add(getFromCursor(cursor));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return departments;
	}

	/**
	 * Each non-empty parent id calls loadDepartment, which calls back into this method, so the
	 * whole ancestor chain is loaded one query per level. A position's parent is looked up in the
	 * department table.
	 */
	private Department getFromCursor(Cursor cursor) {
		Department department = new Department();
		department.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		department
				.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
		department.setRank(cursor.getInt(cursor.getColumnIndex(FIELD_RANK)));
		String parentId = cursor.getString(cursor
				.getColumnIndex(FIELD_PARENT_ID));
		if (!TextUtils.isEmpty(parentId)) {
			department.setParent(loadDepartment(parentId));
		}
		department.setCode(cursor.getString(cursor.getColumnIndex(FIELD_CODE)));
		department.setDescription(cursor.getString(cursor
				.getColumnIndex(FIELD_DESCRIBE)));
		department.setDisporder(cursor.getInt(cursor
				.getColumnIndex(FIELD_DISPORDER)));
		// getColumnIndex returns -1 for a column the cursor lacks, so the same reader serves
		// tables without INVISIBLE or ATTACHMENT.
		if (cursor.getColumnIndex(FIELD_INVISIBLE) != -1) {
			department.setInvisible(cursor.getInt(cursor
					.getColumnIndex(FIELD_INVISIBLE)) == 1);
		}
		if (cursor.getColumnIndex(FIELD_ATTACHMENT) != -1) {
			department.setAttachment(cursor.getInt(cursor
					.getColumnIndex(FIELD_ATTACHMENT)));
		}

		return department;
	}

	@Override
	public void deleteAllDepartment() {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		db.delete(TABLE_DEPARTMENT, null, null);
	}

	@Override
	public int deleteDepartmentsByIds(List<String> ids) {
		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		// Returns the number of rows deleted, with the ids bound to one placeholder each.
		return db.delete(TABLE_DEPARTMENT, FIELD_ID + " in("
				+ TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")",
				ids.toArray(new String[0]));
	}

	/**
	 * Only departments flagged invisible in the argument are marked. A null or empty list leaves
	 * ids empty, so every row ends up visible.
	 */
	public void hideDepartments(List<Department> departments) {
		List<String> ids = new ArrayList<String>();
		if (null != departments && !departments.isEmpty()) {
			for (Department department : departments) {
				if (department.isInvisible()) {
					ids.add(department.getId());
				}
			}
		}
		SQLiteDatabase mDb = getDbHelper().getWritableDatabase();
		// wait until no other lock is held on the database
		while (mDb.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The reset and the re-marking run in one transaction, so other readers never see the
		// table cleared without the new flags.
		mDb.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(FIELD_INVISIBLE, 0);
			// An empty where clause matches every row, so all departments are set visible first.
			mDb.update(TABLE_DEPARTMENT, values, "", null);
			if (!ids.isEmpty()) {
				values.clear();
				values.put(FIELD_INVISIBLE, 1);
				mDb.update(TABLE_DEPARTMENT, values, FIELD_ID + " in ("
						+ TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")",
						ids.toArray(new String[0]));
			}
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
	}

}
