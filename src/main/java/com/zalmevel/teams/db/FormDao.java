/*
 * Persists Form objects in the FORM table and rebuilds them, joining related objects by ID. Writes
 * use the same upsert as categories: a count on ID picks update or insert, and the batch version
 * runs inside one transaction. getContentValues writes only the fields that are set, so an update
 * leaves the other columns as stored. Reading a row calls FormCategoryDao and EmployeeDao to load
 * the linked category and creator, so each loaded Form costs extra queries. Callers can also pass
 * raw SQL fragments to select or delete groups of rows, and updateAllDelete flags every row as
 * deleted.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormService;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormOwnerShip;
import com.zalmevel.teams.model.form.FormStatus;

import java.util.ArrayList;

public class FormDao extends BaseDao implements IFormService {

	public FormDao(Context context) {
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}

	private DBOpenHelper mHelper;
	/**
	 * volatile lets threads that read the field outside the synchronized block see the fully built
	 * instance.
	 */
	private static volatile FormDao formDao;

	public static FormDao getInstance(Context context) {
		if (null == formDao || formDao.isNeedReSetup()) {
			synchronized (FormDao.class) {
				if (null == formDao || formDao.isNeedReSetup()) {
					formDao = new FormDao(context);
				}
			}
		}
		return formDao;
	}

	@Override
	public long insertForm(Form form) {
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
		if (exist(form.getId())) {
			updateId = database.update("FORM",
					getContentValues(form), "ID=?",
					new String[] { String.valueOf(form.getId()) });
		} else {
			ContentValues values = getContentValues(form);
			
			values.put("ID", form.getId());
			updateId = database.insert("FORM",
					null, values);
		}
		return updateId;
	}

	@Override
	public void insertForms(ArrayList<Form> forms) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (Form form : forms) {
				Cursor c = database.rawQuery(
						"select count(*) from FORM where ID=?",
						new String[] { String.valueOf(form.getId()) });
				boolean exist = false;
				if (c.moveToNext() && c.getInt(0) > 0) {
					exist = true;
				}
				c.close();
				if (exist) {
					database.update(
							"FORM",
							getContentValues(form), "ID=?",
							new String[] { String.valueOf(form.getId()) });
				} else {
					ContentValues values = getContentValues(form);
										
					values.put("ID", form.getId());
					database.insert(
							"FORM", null,
							values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	@Override
	public int deleteForm(String formId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		return db.delete("FORM", "ID=?",
				new String[] { String.valueOf(formId) });
	}

	@Override
	public int deleteForms(String whereCaluse) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		return TextUtils.isEmpty(whereCaluse) ? db.delete(
				"FORM", null, null) : db.delete(
				"FORM", whereCaluse, null);
	}

	@Override
	public int updateForm(Form form) {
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
		ContentValues values = getContentValues(form);
		if (exist(form.getId())) {
			updateId = database.update("FORM",
					values, "ID=?",
					new String[] { String.valueOf(form.getId()) });
		}
		return updateId;
	}

	@Override
	public Form loadForm(String formId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from FORM where ID=?",
				new String[] { String.valueOf(formId) });
		if (c.moveToFirst()) {
			Form form = getFormFromCursor(c);
			c.close();
			return form;
		}
		c.close();
		return null;
	}

	// whereCaluse is an SQL fragment appended directly after the table name
	@Override
	public ArrayList<Form> loadForms(String whereCaluse) {
		// The fragment is concatenated with no separator, so it must begin with a space. For
		// example, " where ISDELETE=0" gives "select * from FORM where ISDELETE=0 order by
		// UPDATE_TIME DESC". An empty string loads every row, newest UPDATE_TIME first.
		SQLiteDatabase db = mHelper.getReadableDatabase();
		ArrayList<Form> forms = new ArrayList<Form>();
		Cursor c = db.rawQuery("select * from FORM" + whereCaluse
				+ " order by UPDATE_TIME DESC", null);
		while (c.moveToNext()) {
			Form form = getFormFromCursor(c);
			forms.add(form);
		}
		c.close();
		return forms;

	}

	/**
	 * count(*) always returns one row, so only the count decides the result.
	 */
	private boolean exist(String formId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from FORM where ID=?",
				new String[] { String.valueOf(formId) });
		boolean exist = false;
		if (c.moveToNext() && c.getInt(0) > 0) {
			exist = true;
		}
		c.close();
		return exist;
	}

	/**
	 * ID is not put here; the insert paths add it. Null fields and negative times are left out, so
	 * an update keeps the stored value for them. For example, a Form with a null name and create
	 * time 100 updates CREATE_TIME but not NAME. ISDELETE and SORT are always written.
	 */
	private ContentValues getContentValues(Form form) {
		ContentValues values = new ContentValues();
		if (null != form.getName()) {
			values.put("NAME", form.getName());
		}
		// A time of 0 still counts as set; only negative times are skipped.
		if (0 <= form.getCreateTime()) {
			values.put("CREATE_TIME", form.getCreateTime());
		}
		// Only the creator's ID is stored, and a creator whose ID is empty is skipped.
		if (null != form.getCreator() && !TextUtils.isEmpty(form.getCreator().getId())) {
			values.put("CREATOR", form.getCreator().getId());
		}
		if (null != form.getDescribe()) {
			values.put("DESCRIBE", form.getDescribe());
		}
		if (null != form.getOwnerShip()) {
			// Enums are stored by name() and read back with valueOf, so renaming a constant makes
			// older rows fail to load.
			values.put("OWNERSHIP", form.getOwnerShip().name());
		}
		if (null != form.getSourceId()) {
			values.put("SOURCE_ID", form.getSourceId());
		}
		if (null != form.getStatus()) {
			values.put("STATUS", form.getStatus().name());
		}
		if (0 <= form.getUpdateTime()) {
			values.put("UPDATE_TIME", form.getUpdateTime());
		}
		values.put("ISDELETE", form.isDelete() ? 1 : 0);
		if (null != form.getFormCategory()) {
			values.put(
					"FORMCATEGORYID",
					form.getFormCategory().getId() == null ? "" : 
						form.getFormCategory().getId());	
		}
		values.put("SORT", form.getSort());
		return values;
	}

	private Form getFormFromCursor(Cursor c) {

		Form form = Form.newInstance();
		form.setId(c.getString(c.getColumnIndex("ID")));
		form.setCreateTime(c.getLong(c
				.getColumnIndex("CREATE_TIME")));
		String employeeId = c.getString(c
				.getColumnIndex("CREATOR"));
		String formCategoryId = c.getString(c.getColumnIndex("FORMCATEGORYID"));
		// A null or empty category ID skips the lookup. A category row that no longer exists also
		// leaves the form's category unset.
		if (!TextUtils.isEmpty(formCategoryId)) {
			FormCategory formCategory = FormCategoryDao
					.getInstance(mContext).loadFormCategory(formCategoryId);
			if (formCategory != null) {
				form.setFormCategory(formCategory);
			}
		}
		
		// The creator is reloaded from the employee table by ID, and an empty ID gives null.
		form.setCreator(TextUtils.isEmpty(employeeId) ? null : EmployeeDao
				.getInstance(mContext).loadUser(employeeId));

		form.setDescribe(c.getString(c
				.getColumnIndex("DESCRIBE")));
		form.setName(c.getString(c
				.getColumnIndex("NAME")));
		String ownerShip = c.getString(c
				.getColumnIndex("OWNERSHIP"));
		if (!TextUtils.isEmpty(ownerShip)) {
			// valueOf throws IllegalArgumentException for a stored name that matches no constant.
			form.setOwnerShip(FormOwnerShip.valueOf(ownerShip));
		}
		form.setSourceId(c.getString(c
				.getColumnIndex("SOURCE_ID")));
		form.setUpdateTime(c.getLong(c
				.getColumnIndex("UPDATE_TIME")));
		String status = c.getString(c
				.getColumnIndex("STATUS"));
		if (!TextUtils.isEmpty(status)) {
			FormStatus formStatus = FormStatus.valueOf(status);
			form.setStatus(formStatus);
		}
		int isDelete = c.getInt(c.getColumnIndex("ISDELETE"));
		// Any value other than 1 reads as not deleted, which matches the 1/0 that getContentValues
		// writes.
		form.setDelete(isDelete == 1);
		TextUtils.isEmpty(c.getString(c.getColumnIndex("FORMCATEGORYID")));
		form.setSort(c.getInt(c.getColumnIndex("SORT")));
		return form;
	}

	@Override
	public int updateAllDelete() {
		int updateId = -1;
		SQLiteDatabase database = mHelper.getWritableDatabase();
		// wait while another thread still holds the database lock
		while (database.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = new ContentValues();
		values.put("ISDELETE", 1);
		updateId = database.update("FORM",
				values, null, null);
		return updateId;
	}

}
