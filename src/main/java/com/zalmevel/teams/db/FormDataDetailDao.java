/*
 * Reads and writes rows of the FORM_DATA_DETAIL table, mapping each row to a FormDataDetail and
 * back. Writes build their columns in getContentValues, which adds only the fields that are set,
 * and single-row writes call isExist first to choose between update and insert. Reads go through
 * getFormDataDetailFromCursor, which follows the stored creator, field, form data and sub-form ids
 * into the matching DAOs, so one load can start several more queries. Callers get one shared
 * instance from getInstance, and each method takes its database handle from the shared
 * DBOpenHelper.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormDataDetailService;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;

import java.util.ArrayList;
import java.util.Iterator;

public class FormDataDetailDao extends BaseDao implements IFormDataDetailService
{
	/**
	 * Shared instance handed out by getInstance; it is replaced when the inherited isNeedReSetup()
	 * reports true.
	 */
	private static FormDataDetailDao			formDataDetailDao;
	private DBOpenHelper mHelper = null;
	
	public FormDataDetailDao(Context context)
	{
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}
	/**
	 * Double-checked creation: the outer test skips the lock on the common path, and the inner
	 * test under the class lock keeps two threads that both saw a missing or stale instance from
	 * each building one.
	 */
	public static FormDataDetailDao getInstance(Context context)
	{
		if (formDataDetailDao == null|| formDataDetailDao.isNeedReSetup())
		{
			synchronized (FormDataDetailDao.class)
			{
				if (formDataDetailDao == null || formDataDetailDao.isNeedReSetup())
				{
					formDataDetailDao = new FormDataDetailDao(context);
				}
			}
		}
		return formDataDetailDao;
	}
	/**
	 * Upsert by ID. It returns the number of rows updated when a row exists, otherwise the new row
	 * id, or -1 if the insert fails.
	 */
	@Override
	public long insertFormDataDetail(FormDataDetail formDataDetail)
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

		String selection = "ID=?";
		String[] selectionArgs = new String[] { String.valueOf(formDataDetail.getId()) };
		if (isExist(formDataDetail.getId()))
		{
			// 存在
			result = db.update("FORM_DATA_DETAIL", getContentValues(formDataDetail), selection, selectionArgs);
		}
		else
		{
			// ID is put only on insert; on update the row is matched by the where clause instead.
			ContentValues initialValues = getContentValues(formDataDetail);
			initialValues.put("ID", formDataDetail.getId());
			result = db.insert("FORM_DATA_DETAIL", null, initialValues);
		}

		return result;
	}
	
	/**
	 * Batch upsert in one transaction. If an exception reaches the outer catch, for example from a
	 * null list or a failing update or count query, endTransaction runs without success being set
	 * and the whole batch rolls back. A failing insert is caught on its own, so only that row is
	 * dropped.
	 */
	@Override
	public void insertFormDataDetails(ArrayList<FormDataDetail> formDataDetailList)
	{	
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			for (Iterator<FormDataDetail> iterator = formDataDetailList.iterator(); iterator.hasNext();)
			{
				FormDataDetail formDataDetail = iterator.next();

				String selection = "ID=?";
				String[] selectionArgs = new String[] { String.valueOf(formDataDetail.getId()) };

				// The count runs on the same handle inside the open transaction, so it sees rows
				// written earlier in this batch. A list holding the same ID twice inserts the
				// first entry and then updates it with the second.
				String sql = "select count(*) from FORM_DATA_DETAIL where " + selection;
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				boolean isExist = (cursor.moveToNext() && cursor.getInt(0) > 0);
				cursor.close();
				if (isExist)
				{
					db.update("FORM_DATA_DETAIL", getContentValues(formDataDetail), selection, selectionArgs);
				}
				else
				{
					// A new row with a null or empty ID is skipped without any report.
					if(!TextUtils.isEmpty(formDataDetail.getId())){
						ContentValues initialValues = getContentValues(formDataDetail);
						initialValues.put("ID", formDataDetail.getId());
						try{ 
							db.insert("FORM_DATA_DETAIL", null, initialValues);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * A null id is sent as the text "null" by String.valueOf. The method returns the number of
	 * rows deleted.
	 */
	@Override
	public int deleteFormDataDetail(String id)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();

		String selection = "ID=?";
		return db.delete("FORM_DATA_DETAIL", selection, new String[] { String.valueOf(id) });
	}

	/**
	 * An empty or null formDataId deletes every row in the table, not none.
	 */
	@Override
	public int deleteFormDataDetailsbyFormDataId(String formDataId)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (TextUtils.isEmpty(formDataId))
		{
			return db.delete("FORM_DATA_DETAIL", null, null);
		}
		String selection = "FORM_DATA_ID=?";
		return db.delete("FORM_DATA_DETAIL", selection, new String[] { formDataId });
	}
	
	/**
	 * Update-only: it returns 0 without writing when no row has this ID. Fields left unset in the
	 * object keep their stored values because getContentValues omits them.
	 */
	@Override
	public int updateFormDataDetail(FormDataDetail formDataDetail)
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
		ContentValues initialValues = getContentValues(formDataDetail);
		if (isExist(formDataDetail.getId()))
		{
			String where = "ID=?";
			return db.update("FORM_DATA_DETAIL", initialValues, where,
					new String[] { String.valueOf(formDataDetail.getId()) });
		}

		return 0;
	}

	/**
	 * Returns null when no row matches; otherwise it maps the first row, which also loads its
	 * linked objects.
	 */
	@Override
	public FormDataDetail loadFormDataDetail(String id)
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		FormDataDetail formDataDetail = null;
		String sql = "select * from FORM_DATA_DETAIL where ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor.moveToFirst())
		{
			formDataDetail = getFormDataDetailFromCursor(cursor);
		}
		cursor.close();
		return formDataDetail;
	}

	/**
	 * condition is appended to the SQL text as it is, so it must start with a space, e.g. " where
	 * FORM_DATA_ID='7'". An empty string returns every row.
	 */
	@Override
	public ArrayList<FormDataDetail> loadFormDataDetails(String condition)
	{
		ArrayList<FormDataDetail> formDataList = new ArrayList<FormDataDetail>();
		SQLiteDatabase db = mHelper.getReadableDatabase();

		String sql = "select * from FORM_DATA_DETAIL" + condition;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
		{
			FormDataDetail formData = getFormDataDetailFromCursor(cursor);
			formDataList.add(formData);
		}
		cursor.close();

		return formDataList;
	}
	
	private boolean isExist(String formDataDetailId)
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();

		String sql = "select count(*) from FORM_DATA_DETAIL where ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(formDataDetailId) });
		boolean isExist = (cursor.moveToNext() && cursor.getInt(0) > 0);
		cursor.close();
		return isExist;
	}

	/**
	 * Skips each field that is null, negative or has an empty id. For example, a createTime of -1
	 * leaves CREATE_TIME out, so an update keeps the stored value and an insert uses the column
	 * default. ID is never put here.
	 */
	private ContentValues getContentValues(FormDataDetail fromDataDetail)
	{
		ContentValues initialValues = new ContentValues();

		if (fromDataDetail.getContent() != null)
		{
			initialValues.put("CONTENT", fromDataDetail.getContent());
		}
		if (fromDataDetail.getCreateTime() >= 0)
		{
			initialValues.put("CREATE_TIME", fromDataDetail.getCreateTime());
		}
		if (fromDataDetail.getCreator() != null && !TextUtils.isEmpty(fromDataDetail.getCreator().getId()))
		{
			initialValues.put("CREATOR", fromDataDetail.getCreator().getId());
		}
		if (fromDataDetail.getDataIndex() >= 0)
		{
			initialValues.put("DATA_INDEX", fromDataDetail.getDataIndex());
		}
		if (fromDataDetail.getField() != null && !TextUtils.isEmpty(fromDataDetail.getField().getId()))
		{
			initialValues.put("FIELD_ID", fromDataDetail.getField().getId());
		}
		if (fromDataDetail.getFormData() != null && !TextUtils.isEmpty(fromDataDetail.getFormData().getId()))
		{
			initialValues.put("FORM_DATA_ID", fromDataDetail.getFormData().getId());
		}
		if (fromDataDetail.getSubForm() != null && !TextUtils.isEmpty(fromDataDetail.getSubForm().getId()))
		{
			initialValues.put("SUB_FORM_ID", fromDataDetail.getSubForm().getId());
		}
		return initialValues;
	}

	/**
	 * The cursor must already sit on a row. Each non-empty reference id triggers a separate load
	 * through its DAO, and an empty id gives a null reference.
	 */
	private FormDataDetail getFormDataDetailFromCursor(Cursor cursor)
	{
		FormDataDetail fromDataDetail = FormDataDetail.newInstance();
		fromDataDetail.setId(cursor.getString(cursor.getColumnIndex("ID")));
		fromDataDetail.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
		fromDataDetail.setCreateTime(cursor.getLong(cursor.getColumnIndex("CREATE_TIME")));
		String creatorId = cursor.getString(cursor.getColumnIndex("CREATOR"));
		fromDataDetail.setCreator(!TextUtils.isEmpty(creatorId) ? EmployeeDao.getInstance(mContext).loadUser(creatorId)
				: null);
		fromDataDetail.setDataIndex(cursor.getInt(cursor.getColumnIndex("DATA_INDEX")));
		String fieldId = cursor.getString(cursor.getColumnIndex("FIELD_ID"));
		FormField formField = !TextUtils.isEmpty(fieldId) ? FormFieldDao.getInstance(mContext).loadFormField(fieldId)
				: null;
		fromDataDetail.setField(formField);
		String formDataId = cursor.getString(cursor.getColumnIndex("FORM_DATA_ID"));
		fromDataDetail.setFormData(!TextUtils.isEmpty(formDataId) ? FormDataDao.getInstance(mContext)
				.loadFormData(formDataId) : null);
		String subFormId = cursor.getString(cursor.getColumnIndex("SUB_FORM_ID"));
		fromDataDetail.setSubForm(!TextUtils.isEmpty(subFormId) ? FormViewDao.getInstance(mContext)
				.loadFormView(subFormId) : null);
		return fromDataDetail;
	}

}
