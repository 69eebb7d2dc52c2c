/*
 * Persists FormData records in FORM_DATA, keyed by ID, with the same count-then-update-or-insert
 * upsert and a transaction around the batch version. Only fields that are set are written, so
 * updates keep the other columns. Reading a row reloads its creator, form and layout through
 * EmployeeDao, FormDao and FormLayoutDao. Loading the form in turn loads its category and creator,
 * so one FormData read can fan out into several queries. Lookups by an arbitrary condition take a
 * raw SQL fragment.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormDataService;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataStatus;

import java.util.ArrayList;

public class FormDataDao extends BaseDao implements IFormDataService {

	public FormDataDao(Context context) {
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}

	private DBOpenHelper mHelper;
	private static FormDataDao formDataDao;

	/**
	 * Double-checked creation, and the cached instance is rebuilt whenever its isNeedReSetup
	 * returns true.
	 */
	public static FormDataDao getInstance(Context context) {
		if (null == formDataDao || formDataDao.isNeedReSetup()) {
			synchronized (FormDataDao.class) {
				if (null == formDataDao || formDataDao.isNeedReSetup()) {
					formDataDao = new FormDataDao(context);
				}
			}
		}
		return formDataDao;
	}

	@Override
	public long insertFormData(FormData formData) {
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
		if (isExist(formData.getId())) {
			updateId = database.update("FORM_DATA",
					getContentValues(formData), "ID=?",
					new String[] { String.valueOf(formData.getId()) });
		} else {
			ContentValues values = getContentValues(formData);
			
			values.put("ID", formData.getId());
			updateId = database.insert("FORM_DATA",
					null, values);
		}
		return updateId;
	}

	@Override
	public void insertFormDatas(ArrayList<FormData> formDatas) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (FormData formData : formDatas) {
				Cursor c = database.rawQuery(
						"select count(*) from FORM_DATA where ID=?",
						new String[] { String.valueOf(formData.getId()) });
				boolean exist = false;
				if (c.moveToNext() && c.getInt(0) > 0) {
					exist = true;
				}
				c.close();
				if (exist) {
					database.update(
							"FORM_DATA",
							getContentValues(formData), "ID=?",
							new String[] { String.valueOf(formData.getId()) });
				} else {
					ContentValues values = getContentValues(formData);
										
					values.put("ID", formData.getId());
					database.insert(
							"FORM_DATA", null,
							values);
				}
			}
			// Only reached when every row was written; without it endTransaction rolls the batch
			// back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	@Override
	public int deleteFormData(String formDataId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		return db.delete("FORM_DATA", "ID=?",
				new String[] { String.valueOf(formDataId) });
	}

	@Override
	public int deleteFormDatas(String whereCaluse) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		return TextUtils.isEmpty(whereCaluse) ? db.delete(
				"FORM_DATA", null, null) : db.delete(
				"FORM_DATA", whereCaluse, null);
	}

	@Override
	public int updateFormData(FormData formData) {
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
		ContentValues values = getContentValues(formData);
		if (isExist(formData.getId())) {
			updateId = database.update("FORM_DATA",
					values, "ID=?",
					new String[] { String.valueOf(formData.getId()) });
		}
		return updateId;
	}

	@Override
	public FormData loadFormData(String formDataId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from FORM_DATA where ID=?",
				new String[] { String.valueOf(formDataId) });
		if (c.moveToFirst()) {
			FormData formData = getFormDataFromCursor(c);
			c.close();
			return formData;
		}
		c.close();
		return null;
	}

	// whereCaluse is an SQL fragment appended directly after the table name
	@Override
	public FormData loadFormDatabyformId(String whereCaluse) {
		// Reads only the first matching row. Because rows are ordered by UPDATE_TIME
		// DESC, that is the newest match. When nothing matches, the result is the empty FormData
		// made by the constructor, never null.
		SQLiteDatabase db = mHelper.getReadableDatabase();
		FormData formData = new FormData();
		// The fragment must begin with a space. For example, " where FORM_ID='f1'" gives "select *
		// from FORM_DATA where FORM_ID='f1' order by UPDATE_TIME DESC".
		Cursor c = db.rawQuery("select * from FORM_DATA" + whereCaluse
				+ " order by UPDATE_TIME DESC", null);
		if (c.moveToFirst()) {
			formData = getFormDataFromCursor(c);
		}
		c.close();
		return formData;
	}

	/**
	 * count(*) always returns one row, so only the count decides the result.
	 */
	private boolean isExist(String formDataId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from FORM_DATA where ID=?",
				new String[] { String.valueOf(formDataId) });
		boolean exist = false;
		if (c.moveToNext() && c.getInt(0) > 0) {
			exist = true;
		}
		c.close();
		return exist;
	}

	/**
	 * ID is not put here; the insert paths add it. The creator, form and layout are stored only by
	 * ID, and only when that ID is non-empty. A null status or a negative time is left out, so an
	 * update keeps the stored value for it.
	 */
	private ContentValues getContentValues(FormData formData) {
		ContentValues values = new ContentValues();
		// A time of 0 still counts as set; only negative times are skipped.
		if (0 <= formData.getCreateTime()) {
			values.put("CREATE_TIME", formData.getCreateTime());
		}
		if (null != formData.getCreator() && !TextUtils.isEmpty(formData.getCreator().getId())) {
			values.put("CREATOR", formData.getCreator().getId());
		}
		if (null != formData.getDataStatus()) {
			values.put("DATA_STATUS", formData.getDataStatus().name());
		}
		if (null != formData.getForm() && !TextUtils.isEmpty(formData.getForm().getId())) {
			values.put("FORM_ID", formData.getForm().getId());
		}
		if (null != formData.getFormLayout() && !TextUtils.isEmpty(formData.getFormLayout().getId())) {
			values.put("LAYOUT_ID", formData.getFormLayout().getId());
		}
		if (0 <= formData.getUpdateTime()) {
			values.put("UPDATE_TIME", formData.getUpdateTime());
		}		
		return values;
	}

	private FormData getFormDataFromCursor(Cursor c) {
		// Each linked object is reloaded by its stored ID, and an empty ID gives null. loadForm
		// returns null for a missing row, so a FORM_ID with no matching form also yields a null
		// form.
		FormData formData = FormData.newInstance();
		formData.setId(c.getString(c.getColumnIndex("ID")));
		formData.setCreateTime(c.getLong(c.getColumnIndex("CREATE_TIME")));
		String employeeId = c.getString(c.getColumnIndex("CREATOR"));		
		formData.setCreator(TextUtils.isEmpty(employeeId) ? null : EmployeeDao.getInstance(mContext).loadUser(employeeId));
		String dataStatus = c.getString(c.getColumnIndex("DATA_STATUS"));
		if (!TextUtils.isEmpty(dataStatus)) {
			// valueOf throws IllegalArgumentException for a stored name that matches no
			// FormDataStatus constant.
			formData.setDataStatus(FormDataStatus.valueOf(dataStatus));
		}
		String formId = c.getString(c.getColumnIndex("FORM_ID"));
		formData.setForm(TextUtils.isEmpty(formId) ? null : FormDao.getInstance(mContext).loadForm(formId));
		String layoutId = c.getString(c.getColumnIndex("LAYOUT_ID"));
		formData.setFormLayout(TextUtils.isEmpty(layoutId) ? null : FormLayoutDao.getInstance(mContext).loadFormLayout(layoutId));
		formData.setUpdateTime(c.getLong(c.getColumnIndex("UPDATE_TIME")));		
		return formData;
	}

}
