/*
 * Stores FormCategory objects in the FORM_CATEGORY table of the SQLite database reached through
 * DBOpenHelper, keyed by the ID column. Single writes and batch writes are both upserts: a count
 * query on ID chooses between update and insert, and the batch version runs all rows inside one
 * transaction. Fields are mapped to columns in only two places, getContentValues and
 * getFormCategoryFromCursor, so a new column needs changes in both. Callers share one instance
 * through getInstance, which builds a new one whenever the cached one reports isNeedReSetup.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IFormCategoryService;
import com.zalmevel.teams.model.FormCategory;

import java.util.ArrayList;

public class FormCategoryDao extends BaseDao implements IFormCategoryService {

	public FormCategoryDao(Context context) {
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}

	private static final String TAG = "FormCategoryDao";
	private DBOpenHelper mHelper;
	private static FormCategoryDao formCategoryDao;

	/**
	 * Double-checked creation: the outer test skips the lock in the common case, and the inner
	 * test stops two threads that both passed it from each building an instance. The cached
	 * instance is also replaced when its isNeedReSetup returns true.
	 */
	public static FormCategoryDao getInstance(Context context) {
		if (null == formCategoryDao || formCategoryDao.isNeedReSetup()) {
			synchronized (FormCategoryDao.class) {
				if (null == formCategoryDao || formCategoryDao.isNeedReSetup()) {
					formCategoryDao = new FormCategoryDao(context);
				}
			}
		}
		return formCategoryDao;
	}

	@Override
	public long insertFormCategory(FormCategory FormCategory) {
		long updateId = -1;
		SQLiteDatabase database = mHelper.getWritableDatabase();
		// wait while another thread still holds the database lock
		while (database.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (exist(FormCategory.getId())) {
			updateId = database.update(
					"FORM_CATEGORY",
					getContentValues(FormCategory),
					"ID=?", new String[] { String.valueOf(FormCategory.getId()) });
		} else {
			ContentValues values = getContentValues(FormCategory);
			values.put("ID",
					FormCategory.getId());
			updateId = database.insert(
					"FORM_CATEGORY", null, values);
		}
		return updateId;
	}

	@Override
	public void insertFormCategories(ArrayList<FormCategory> formCategories) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (FormCategory formCategory : formCategories) {
				Cursor c = database
						.rawQuery(
								"select count(*) from FORM_CATEGORY where ID=?",
								new String[] { String.valueOf(formCategory.getId()) });
				boolean exist = false;
				if (c.moveToNext() && c.getInt(0) > 0) {
					exist = true;
				}
				c.close();
				if (exist) {
					database.update(
							"FORM_CATEGORY",
							getContentValues(formCategory),
							"ID=?", new String[] { String.valueOf(formCategory.getId()) });
				} else {
					ContentValues values = getContentValues(formCategory);

					values.put("ID",
							formCategory.getId());
					database.insert(
							"FORM_CATEGORY", null,
							values);
				}
			}
			// This is reached only when every row was written. endTransaction in the finally block
			// then commits. If it is skipped, the whole batch is rolled back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public int updateFormCategory(FormCategory formCategory) {
		int updateId = 0;
		SQLiteDatabase database = mHelper.getWritableDatabase();
		// wait while another thread still holds the database lock
		while (database.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(formCategory);
		if (exist(formCategory.getId())) {
			updateId = database.update(
					"FORM_CATEGORY", values,
					"ID=?", new String[] { String.valueOf(formCategory.getId()) });
		}
		return updateId;
	}

	@Override
	public int deleteFormCategory(String formCategoryId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		return db.delete("FORM_CATEGORY",
				"ID=?", new String[] { String.valueOf(formCategoryId) });
	}

	@Override
	public int deleteAllFormCategories() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// A null where clause deletes every row, and the result is that row count.
		return db.delete("FORM_CATEGORY", null,
				null);
	}

	@Override
	public FormCategory loadFormCategory(String formCategoryId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from FORM_CATEGORY where ID=?",
				new String[] { String.valueOf(formCategoryId) });
		if (c.moveToFirst()) {
			FormCategory t = getFormCategoryFromCursor(c);
			c.close();
			return t;
		}
		c.close();
		return null;
	}

	@Override
	public ArrayList<FormCategory> loadAllFormCategories() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		ArrayList<FormCategory> formCategories = new ArrayList<FormCategory>();
		Cursor c = db.rawQuery("select * from FORM_CATEGORY order by SORT DESC", null);
		while (c.moveToNext()) {
			FormCategory f = getFormCategoryFromCursor(c);
			formCategories.add(f);
		}
		c.close();
		return formCategories;
	}

	/**
	 * count(*) always returns one row, so the result depends only on the count being above zero.
	 */
	private boolean exist(String formCategoryId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from FORM_CATEGORY where ID=?",
				new String[] { String.valueOf(formCategoryId) });
		boolean exist = false;
		if (c.moveToNext() && c.getInt(0) > 0) {
			exist = true;
		}
		c.close();
		return exist;
	}

	/**
	 * ID is included, so an update rewrites ID with the same value it matches on.
	 */
	private ContentValues getContentValues(FormCategory formCategory) {
		ContentValues values = new ContentValues();
		values.put("CREATE_TIME",
				formCategory.getCreateTime());
		values.put("ID", formCategory.getId());
		values.put("NAME", formCategory.getName());
		values.put("SORT", formCategory.getSort());
		return values;
	}

	/**
	 * Columns are found by name, so this works with select * whatever the column order.
	 */
	private FormCategory getFormCategoryFromCursor(Cursor c) {
		FormCategory category = FormCategory.newInstance();
		category.setId(c.getString(c.getColumnIndex("ID")));
		category.setName(c.getString(c
				.getColumnIndex("NAME")));
		category.setSort(c.getInt(c.getColumnIndex("SORT")));
		category.setCreateTime(c.getLong(c
				.getColumnIndex("CREATE_TIME")));
		return category;
	}
}
