/*
 * Persists FormField objects in the FORM_FIELD table. Single writes wait while other threads hold
 * the database lock, then update or insert depending on whether a row with the ID exists. The
 * batch write makes the same check for each field inside one transaction. Column values come from
 * getContentValues, and getFormFieldFromCursor turns rows back into objects, resolving creator,
 * form and sub-form through their DAOs.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormFieldService;
import com.zalmevel.teams.model.form.FormField;

import java.util.ArrayList;

public class FormFieldDao extends BaseDao implements IFormFieldService {
	private static final String TAG = "FormFieldDao";
	private static FormFieldDao formFieldDao;
	private DBOpenHelper mHelper = null;

	public FormFieldDao(Context context) {
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * Double-checked singleton, replaced when isNeedReSetup() reports true.
	 */
	public static FormFieldDao getInstance(Context context) {
		if (formFieldDao == null || formFieldDao.isNeedReSetup()) {
			synchronized (FormFieldDao.class) {
				if (formFieldDao == null || formFieldDao.isNeedReSetup()) {
					formFieldDao = new FormFieldDao(context);
				}
			}
		}
		return formFieldDao;
	}

	/**
	 * Returns the number of rows updated for an existing ID, otherwise the new row id, or -1 when
	 * the insert fails.
	 */
	@Override
	public long insertFormField(FormField formField) {
		SQLiteDatabase db = mHelper.getWritableDatabase();

		// Waits in 10 ms steps while another thread holds the database lock, before writing.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		long result;
		String where = "ID=?";
		String[] whereArgs = new String[] { String.valueOf(formField.getId()) };
		if (isExist(formField.getId())) {
			result = db.update("FORM_FIELD", getContentValues(formField),where, whereArgs);
		} else {
			ContentValues values = getContentValues(formField);
			values.put("ID", formField.getId());
			result = db.insert("FORM_FIELD", null, values);
		}

		return result;
	}

	/**
	 * Batch upsert in one transaction. Null entries and entries with an empty ID are skipped. Each
	 * field has its own try block, so a failing field is logged and the others still commit. Only
	 * an exception outside that block, such as one from a null list, rolls back the batch.
	 */
	@Override
	public void insertFormFields(ArrayList<FormField> formFieldList) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (FormField f : formFieldList) {

				if (f == null || TextUtils.isEmpty(f.getId())) {
					continue;
				}

				try {
					String sql = "select count(*) from FORM_FIELD where ID=?";
					// Passes f.getId() directly because empty IDs were filtered out above. The
					// query runs on the transaction's handle, so rows written earlier in the same
					// batch count as existing.
					Cursor cursor = db.rawQuery(sql, new String[] { f.getId() });

					boolean isNew = !(cursor.moveToNext() && cursor.getInt(0) > 0);

					cursor.close();
					if (isNew == false) {
						// 已经存在
						String where = "ID=?";
						db.update("FORM_FIELD", getContentValues(f), where, new String[] { f.getId() });
					} else {
						ContentValues initialValues = getContentValues(f);
						initialValues.put("ID", f.getId());
						db.insert("FORM_FIELD", null, initialValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public int deleteFormField(String id) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String where = "ID=?";

		return db.delete("FORM_FIELD", where, new String[] { String.valueOf(id) });
	}

	/**
	 * where is a raw condition without arguments. An empty or null value removes every field.
	 */
	@Override
	public int deleteFormFields(String where) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (TextUtils.isEmpty(where)) {
			return db.delete("FORM_FIELD", null, null);
		}
		return db.delete("FORM_FIELD", where, null);
	}

	/**
	 * Returns 0 and writes nothing when no row has this ID.
	 */
	@Override
	public int updateFormField(FormField formField) {
		SQLiteDatabase db = mHelper.getWritableDatabase();

		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues initialValues = getContentValues(formField);
		if (isExist(formField.getId())) {
			String where = "ID=?";
			return db.update("FORM_FIELD", initialValues, where,
					new String[] { String.valueOf(formField.getId()) });
		}
		return 0;
	}

	@Override
	public FormField loadFormField(String id) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		FormField formField = null;
		String sql = "select * from FORM_FIELD where ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor.moveToFirst()) {
			formField = getFormFieldFromCursor(cursor);
		}
		cursor.close();
		return formField;
	}

	/**
	 * where is appended as it is and needs a leading space, e.g. " where FORM_ID='3'". An empty
	 * string returns all fields.
	 */
	@Override
	public ArrayList<FormField> loadFormFields(String where) {
		ArrayList<FormField> formFields = new ArrayList<FormField>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String sql = "select * from FORM_FIELD" + where;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			FormField formField = getFormFieldFromCursor(cursor);
			formFields.add(formField);
		}
		cursor.close();

		return formFields;
	}

	private boolean isExist(String id) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String sql = "select count(*) from FORM_FIELD where ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		boolean result = false;
		if (cursor.moveToNext() && cursor.getInt(0) > 0) {
			result = true;
		}
		cursor.close();

		return result;
	}

	/**
	 * IS_DELETE and REQUIRED are always written as 1 or 0, so every update overwrites both flags.
	 * The other columns are written only when set: non-null, a non-negative time, or a non-empty
	 * linked id. For example, a field with no title and isRequired() false sets REQUIRED to 0 and
	 * keeps the stored TITLE.
	 */
	private ContentValues getContentValues(FormField formField) {
		ContentValues initialValues = new ContentValues();

		if (formField.getCreateTime() >= 0) {
			initialValues.put("CREATE_TIME", formField.getCreateTime());
		}
		if (formField.getCreator() != null
				&& !TextUtils.isEmpty(formField.getCreator().getId())) {
			initialValues.put("CREATOR", formField.getCreator().getId());
		}
		if (formField.getDataType() != null) {
			initialValues.put("DATA_TYPE", formField.getDataType());
		}
		if (formField.getDescribe() != null) {
			initialValues.put("DESCRIBE", formField.getDescribe());
		}
		if (formField.getForm() != null
				&& !TextUtils.isEmpty(formField.getForm().getId())) {
			initialValues.put("FORM_ID", formField.getForm().getId());
		}
		initialValues.put("IS_DELETE", formField.isDelete() ? 1 : 0);
		initialValues.put("REQUIRED", formField.isRequired() ? 1 : 0);
		if (formField.getSubForm() != null
				&& !TextUtils.isEmpty(formField.getSubForm().getId())) {
			initialValues.put("SUB_FORM_ID", formField.getSubForm().getId());
		}
		if (formField.getTitle() != null) {
			initialValues.put("TITLE", formField.getTitle());
		}
		return initialValues;
	}

	/**
	 * A flag reads as true only when it is stored as exactly 1; any other value reads as false.
	 * Creator, form and sub-form are each loaded by id through their DAOs when the id is
	 * non-empty, and are left null otherwise.
	 */
	private FormField getFormFieldFromCursor(Cursor cursor) {
		FormField formField = FormField.newInstance();
		formField.setId(cursor.getString(cursor.getColumnIndex("ID")));
		formField
				.setCreateTime(cursor.getLong(cursor.getColumnIndex("CREATE_TIME")));
		String creator = cursor.getString(cursor.getColumnIndex("CREATOR"));
		formField.setCreator(!TextUtils.isEmpty(creator) ? EmployeeDao
				.getInstance(mContext).loadUser(creator) : null);
		formField.setDataType(cursor.getString(cursor
				.getColumnIndex("DATA_TYPE")));
		formField
				.setDelete(cursor.getInt(cursor.getColumnIndex("IS_DELETE")) == 1 ? true
						: false);
		formField
				.setDescribe(cursor.getString(cursor.getColumnIndex("DESCRIBE")));
		String formId = cursor.getString(cursor.getColumnIndex("FORM_ID"));
		formField.setForm(!TextUtils.isEmpty(formId) ? FormDao.getInstance(mContext)
				.loadForm(formId) : null);
		formField
				.setRequired(cursor.getInt(cursor.getColumnIndex("REQUIRED")) == 1 ? true
						: false);
		String subFormId = cursor.getString(cursor.getColumnIndex("SUB_FORM_ID"));
		formField.setSubForm(!TextUtils.isEmpty(subFormId) ? FormViewDao
				.getInstance(mContext).loadFormView(subFormId) : null);
		formField.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
		return formField;
	}
}
