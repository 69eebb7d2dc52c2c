/*
 * Maps FormFieldOption objects to rows of the FORM_FIELD_OPTION table, keyed by the ID column, and
 * rebuilds them from those rows. Writes build their column values with getContentValues. Upserts
 * first count the rows with the same ID to choose between update and insert, and the batch variant
 * does this for every option inside one transaction. Reads go through
 * getFormFieldOptionFromCursor, which looks up the creator, the field and the parent option with
 * further queries, so loading one option can reach other tables and walk up its whole parent
 * chain. getInstance caches an instance and builds a new one whenever isNeedReSetup returns true.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormFieldOptionService;
import com.zalmevel.teams.model.form.FormFieldOption;

import java.util.ArrayList;

public class FormFieldOptionDao extends BaseDao implements
		IFormFieldOptionService {

	/**
	 * Taken once from DBOpenHelper.getInstance; every method opens its readable or writable
	 * database through it.
	 */
	private DBOpenHelper mHelper;

	public FormFieldOptionDao(Context context) {
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}

	private static FormFieldOptionDao formFieldOptionDao;

	/**
	 * Double-checked creation: the outer test skips the lock on the common path, and the inner
	 * test stops two threads that both saw a missing or stale instance from each building one.
	 */
	public static FormFieldOptionDao getInstance(Context context) {
		if (formFieldOptionDao == null || formFieldOptionDao.isNeedReSetup()) {
			synchronized (FormFieldOptionDao.class) {
				if (formFieldOptionDao == null
						|| formFieldOptionDao.isNeedReSetup()) {
					formFieldOptionDao = new FormFieldOptionDao(context);
				}
			}
		}
		return formFieldOptionDao;
	}

	@Override
	public long insertFormFieldOption(FormFieldOption fieldOption) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Polls every 10 ms until no other thread holds the database lock; an interrupt only
		// prints a trace, and the loop keeps waiting.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The result is the number of rows updated when the ID exists, otherwise the new row id
		// from insert, which is -1 if the insert fails.
		long result = 0;
		if (isExist(fieldOption.getId())) {
			result = db.update("FORM_FIELD_OPTION",
					getContentValues(fieldOption), "ID=?",
					new String[] { String.valueOf(fieldOption.getId()) });
		} else {
			ContentValues values = getContentValues(fieldOption);
			// ID is added only for inserts, because getContentValues never sets it, so an update
			// never rewrites the key.
			values.put("ID", fieldOption.getId());
			result = db.insert("FORM_FIELD_OPTION", null,
					values);
		}
		return result;

	}

	@Override
	public void insertFormFieldOptions(ArrayList<FormFieldOption> fieldOptions) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The existence check runs on the same handle inside the transaction; any exception rolls
		// the whole batch back and is rethrown as a RuntimeException.
		db.beginTransaction();
		try {
			for (FormFieldOption fieldOption : fieldOptions) {
				boolean isExist = false;
				Cursor cursor = db
						.rawQuery(
								"select count(*) from FORM_FIELD_OPTION where ID=?",
								new String[] { String.valueOf(fieldOption.getId()) });
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						isExist = true;
					}
				}
				cursor.close();

				if (isExist) {
					db.update("FORM_FIELD_OPTION",
							getContentValues(fieldOption), "ID=?",
							new String[] { String.valueOf(fieldOption.getId()) });
				} else {
					ContentValues values = getContentValues(fieldOption);
					values.put("ID", fieldOption.getId());
					db.insert("FORM_FIELD_OPTION", null,
							values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public int deleteFormFieldOption(String formFieldOptionId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The id is bound as text, and String.valueOf turns a null id into the string "null".
		return db.delete("FORM_FIELD_OPTION",
				"ID=?", new String[] { String.valueOf(formFieldOptionId) });
	}

	@Override
	public int deleteFormFieldOptions(String whereClause) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// A null or empty clause deletes every row of the table.
		if (TextUtils.isEmpty(whereClause)) {
			return db.delete("FORM_FIELD_OPTION", null, null);
		} else {
			return db.delete("FORM_FIELD_OPTION", whereClause,
					null);
		}
	}

	@Override
	public int updateFormFieldOption(FormFieldOption fieldOption) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues cv = getContentValues(fieldOption);
		int result = 0;
		// Only existing rows are changed; an unknown ID returns 0 and inserts nothing, unlike
		// insertFormFieldOption.
		if (isExist(fieldOption.getId())) {
			result = db.update("FORM_FIELD_OPTION", cv,
					"ID=?",
					new String[] { String.valueOf(fieldOption.getId()) });
		}
		return result;
	}

	@Override
	public FormFieldOption loadFormFieldOption(String formFieldOptionId) {
		FormFieldOption fieldOption = null;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from FORM_FIELD_OPTION where ID=?",
				new String[] { String.valueOf(formFieldOptionId) });
		// Only the first matching row is used, and null is returned when no row has this ID.
		if (cursor.moveToFirst()) {
			fieldOption = getFormFieldOptionFromCursor(cursor);
		}
		cursor.close();
		return fieldOption;
	}

	@Override
	public ArrayList<FormFieldOption> loadFormFieldOptions(String whereClause) {
		ArrayList<FormFieldOption> optionList = new ArrayList<FormFieldOption>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// whereClause is appended directly after the table name
		Cursor cursor = db.rawQuery("select * from FORM_FIELD_OPTION"
				+ whereClause, null);
		// Each row is fully rebuilt, including the creator, field and parent lookups, so the cost
		// grows with every matching row.
		while (cursor.moveToNext()) {
			FormFieldOption fieldOption = getFormFieldOptionFromCursor(cursor);
			optionList.add(fieldOption);
		}
		cursor.close();
		return optionList;
	}

	private boolean isExist(String fieldOptionId) {
		boolean isExist = false;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select count(*) from FORM_FIELD_OPTION where ID=?",
				new String[] { String.valueOf(fieldOptionId) });
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				isExist = true;
			}
		}
		cursor.close();

		return isExist;
	}

	/**
	 * Optional columns are written only when set. A negative create time or order, or a creator,
	 * field or parent without an id, leaves that column out, so an update keeps the stored value;
	 * for example, order -1 writes no ORDER. IS_DELETE and ISOTHER are always written, as 1 or 0.
	 */
	private ContentValues getContentValues(FormFieldOption fieldOption) {
		ContentValues cv = new ContentValues();
		if (fieldOption.getCreateTime() >= 0)
			cv.put("CREATE_TIME", fieldOption.getCreateTime());
		if (fieldOption.getCreator() != null
				&& !TextUtils.isEmpty(fieldOption.getCreator().getId()))
			cv.put("CREATOR", fieldOption.getCreator().getId());
		if (fieldOption.getField() != null
				&& !TextUtils.isEmpty(fieldOption.getField().getId()))
			cv.put("FIELD_ID", fieldOption.getField().getId());
		cv.put("IS_DELETE", fieldOption.isDelete() ? 1 : 0);
		cv.put("ISOTHER", fieldOption.isOther() ? 1 : 0);
		if (fieldOption.getName() != null)
			cv.put("NAME", fieldOption.getName());
		if (fieldOption.getOrder() >= 0)
			cv.put("ORDER", fieldOption.getOrder());
		if (fieldOption.getParent() != null
				&& !TextUtils.isEmpty(fieldOption.getParent().getId()))
			cv.put("PARENT_ID", fieldOption.getParent().getId());
		return cv;
	}

	private FormFieldOption getFormFieldOptionFromCursor(Cursor cursor) {
		// Columns are read by name, so the cursor must come from a select * on this table. The
		// parent is loaded through loadFormFieldOption, which calls back into this method, so each
		// ancestor adds one query and one level of recursion.
		FormFieldOption fieldOption = FormFieldOption.newInstance();
		fieldOption.setId(cursor.getString(cursor
				.getColumnIndex("ID")));
		fieldOption.setCreateTime(cursor.getLong(cursor
				.getColumnIndex("CREATE_TIME")));
		String creatorId = cursor
				.getString(cursor.getColumnIndex("CREATOR"));
		fieldOption.setCreator(!TextUtils.isEmpty(creatorId)
				? EmployeeDao.getInstance(mContext).loadUser(creatorId) : null);
		// Only a stored 1 counts as true, matching the 1 or 0 that getContentValues writes.
		fieldOption
				.setDelete(cursor.getInt(cursor.getColumnIndex("IS_DELETE")) == 1);
		String fieldId = cursor.getString(cursor
				.getColumnIndex("FIELD_ID"));
		fieldOption.setField(!TextUtils.isEmpty(fieldId)
				? FormFieldDao.getInstance(mContext).loadFormField(fieldId) : null);
		fieldOption.setName(cursor.getString(cursor
				.getColumnIndex("NAME")));
		fieldOption.setOrder(cursor.getInt(cursor
				.getColumnIndex("ORDER")));
		fieldOption.setOther(cursor.getInt(cursor
				.getColumnIndex("ISOTHER")) == 1);
		String parentId = cursor.getString(cursor
				.getColumnIndex("PARENT_ID"));
		fieldOption.setParent(!TextUtils.isEmpty(parentId)
				? loadFormFieldOption(parentId) : null);
		return fieldOption;
	}
}
