/*
 * Stores FormDataOption objects in the FORM_DATA_OPTION table and rebuilds them from it. Writes
 * build their columns in getContentValues and choose update or insert by first counting rows with
 * the same ID. The batch method does this inside one transaction and gets an ID from FormManage
 * for new rows that lack one. Reads map rows in getFormDataOptionFromCursor, which loads the
 * linked form data detail through FormDataDetailDao and so also runs that detail's own lookups.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormDataOptionService;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;

import java.util.ArrayList;
import java.util.Iterator;

public class
FormDataOptionDao extends BaseDao implements IFormDataOptionService
{
	private static FormDataOptionDao formDataOptionDao;
	private DBOpenHelper mHelper = null;
	
	public FormDataOptionDao(Context context)
	{	
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}
	/**
	 * Double-checked singleton: a new instance is built under the class lock when there is none or
	 * when isNeedReSetup() reports true.
	 */
	public static FormDataOptionDao getInstance(Context context)
	{
		if (formDataOptionDao == null || formDataOptionDao.isNeedReSetup())
		{
			synchronized (FormDataOptionDao.class)
			{
				if (formDataOptionDao == null || formDataOptionDao.isNeedReSetup())
				{
					formDataOptionDao = new FormDataOptionDao(context);
				}
			}
		}
		return formDataOptionDao;
	}
	/**
	 * Upsert by ID after waiting for locks held by other threads. It returns the number of rows
	 * updated, or the new row id (-1 on failure) for an insert.
	 */
	@Override
	public long insertFormDataOption(FormDataOption formDataOption)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();

		// Waits in 10 ms steps while another thread holds the database lock, before writing.
		while (db.isDbLockedByOtherThreads())
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		long result;
		if (isExist(formDataOption.getId()))
		{
			// 存在
			String where = "ID=?";
			result = db.update("FORM_DATA_OPTION", getContentValues(formDataOption), where,
					new String[] { String.valueOf(formDataOption.getId()) });
		}
		else
		{
			ContentValues initialValues = getContentValues(formDataOption);
			initialValues.put("ID", formDataOption.getId());
			result = db.insert("FORM_DATA_OPTION", null, initialValues);
		}

		return result;
	}

	/**
	 * Batch upsert in one transaction with no per-row catch. An exception from any step reaches
	 * the outer catch, so the transaction ends without being marked successful and the whole batch
	 * rolls back.
	 */
	@Override
	public void insertFormDataOptions(ArrayList<FormDataOption> formDataOptionList)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			for (Iterator<FormDataOption> iterator = formDataOptionList.iterator(); iterator.hasNext();)
			{
				FormDataOption formDataOption = iterator.next();
				String where = "ID=?";
				String[] whereArgs = new String[] { String.valueOf(formDataOption.getId()) };
				String sql = "select count(*) from FORM_DATA_OPTION where " + where;
				Cursor cursor = db.rawQuery(sql, whereArgs);
				boolean isExist = (cursor.moveToNext() && cursor.getInt(0) > 0);
				cursor.close();
				if (isExist)
				{
					db.update("FORM_DATA_OPTION", getContentValues(formDataOption), where, whereArgs);
					// Existing rows are updated and skip the ID handling below.
					continue;
				}
				
				ContentValues initialValues = getContentValues(formDataOption);
				
				// A new row without an ID gets the string form of FormManage.generateID(). The
				// object itself is not given this value, so its ID stays empty.
				if(!TextUtils.isEmpty(formDataOption.getId())){
					initialValues.put("ID", formDataOption.getId());
				}else{
					FormManage manage=FormManage.getInstance(mContext);
					initialValues.put("ID", String.valueOf(manage.generateID()));
				}
				db.insert("FORM_DATA_OPTION", null, initialValues);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	@Override
	public int deleteFormDataOption(String id)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String where = "ID=?";
		return db.delete("FORM_DATA_OPTION", where, new String[] { String.valueOf(id) });
	}

	/**
	 * where is a raw SQL condition without the WHERE keyword and without arguments, e.g.
	 * "DATA_DETAILS_ID='5'". An empty or null value deletes every row.
	 */
	@Override
	public int deleteFormDataOptions(String where)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (TextUtils.isEmpty(where))
		{
			return db.delete("FORM_DATA_OPTION", null, null);
		}

		return db.delete("FORM_DATA_OPTION", where, null);
	}

	/**
	 * Update-only: it returns 0 and writes nothing when no row has this ID.
	 */
	@Override
	public int updateFormDataOption(FormDataOption formDataOption)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();

		while (db.isDbLockedByOtherThreads())
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		ContentValues initialValues = getContentValues(formDataOption);
		if (isExist(formDataOption.getId()))
		{
			String where = "ID=?";
			return db.update("FORM_DATA_OPTION", initialValues, where,
					new String[] { String.valueOf(formDataOption.getId()) });
		}
		return 0;
	}
	
	@Override
	public FormDataOption loadFormDataOption(String id)
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		FormDataOption formDataOption = null;
		String sql = "select * from FORM_DATA_OPTION where ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor.moveToFirst())
		{
			formDataOption = getFormDataOptionFromCursor(cursor);
		}
		cursor.close();
		return formDataOption;
	}

	/**
	 * condition is appended verbatim and needs a leading space, e.g. " where OPTION_ID='x'". An
	 * empty string returns all rows.
	 */
	@Override
	public ArrayList<FormDataOption> loadFormDataOptions(String condition)
	{
		ArrayList<FormDataOption> formDataOptionList = new ArrayList<FormDataOption>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String sql = "select * from FORM_DATA_OPTION" + condition;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
		{
			FormDataOption formDataOption = getFormDataOptionFromCursor(cursor);
			formDataOptionList.add(formDataOption);
		}
		cursor.close();
		return formDataOptionList;
	}

	private boolean isExist(String id)
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String sql = "select count(*) from FORM_DATA_OPTION where ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		boolean result = (cursor.moveToNext() && cursor.getInt(0) > 0);
		cursor.close();
		return result;
	}

	/**
	 * Most columns are written only when their field is non-null, and the detail link only when
	 * its id is non-empty. OPTION_TARGET_ID is always written, as "" when the target id is empty,
	 * so an update clears a target id stored earlier.
	 */
	private ContentValues getContentValues(FormDataOption formDataOption)
	{
		ContentValues initialValues = new ContentValues();

		if (formDataOption.getContent() != null)
		{
			initialValues.put("CONTENT", formDataOption.getContent());
		}
		if (formDataOption.getFormDataDetail() != null && !TextUtils.isEmpty(formDataOption.getFormDataDetail().getId()))
		{
			initialValues.put("DATA_DETAILS_ID", formDataOption.getFormDataDetail().getId());
		}
		if (formDataOption.getOptionId() != null)
		{
			initialValues.put("OPTION_ID", formDataOption.getOptionId());
		}
		if (formDataOption.getType() != null)
		{
			initialValues.put("OPTION_TYPE", formDataOption.getType());
		}

		if (!TextUtils.isEmpty(formDataOption.getTargetId()))
		{
			initialValues.put("OPTION_TARGET_ID", formDataOption.getTargetId());
		}
		else 
		{
			initialValues.put("OPTION_TARGET_ID", "");
		}
		
		return initialValues;
	}

	/**
	 * The cursor must sit on a row. The field option is always left null. The detail is loaded by
	 * id, which runs FormDataDetailDao's own loads for its field, form data and sub-form.
	 */
	private FormDataOption getFormDataOptionFromCursor(Cursor cursor)
	{
		FormDataOption formDataOption = FormDataOption.newInstance();
		formDataOption.setId(cursor.getString(cursor.getColumnIndex("ID")));
		formDataOption.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
		formDataOption.setType(cursor.getString(cursor.getColumnIndex("OPTION_TYPE")));
		formDataOption.setTargetId(cursor.getString(cursor.getColumnIndex("OPTION_TARGET_ID")));
		formDataOption.setOptionId(cursor.getString(cursor.getColumnIndex("OPTION_ID")));
		formDataOption.setFieldOption(null);
		String formDataDetailId = cursor.getString(cursor.getColumnIndex("DATA_DETAILS_ID"));
		FormDataDetail formDataDetail = !TextUtils.isEmpty(formDataDetailId) ? FormDataDetailDao.getInstance(mContext)
				.loadFormDataDetail(formDataDetailId) : null;
		formDataOption.setFormDataDetail(formDataDetail);
		return formDataOption;
	}

}
