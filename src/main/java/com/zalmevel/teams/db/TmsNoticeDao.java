/*
 * Stores TmsData records in the TMSNOTICE table through a shared DBOpenHelper, using the target id
 * as the match key for updates, lookups and deletes. getAllContentValues and getFromCursor are the
 * conversions that every insert, update and row read goes through. They store the module by name
 * and the reminder type by enum name, with none as the fallback. Single inserts check for an
 * existing row and then update or insert; the list insert does the same per item inside one
 * transaction.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.ITmsNoticeService;
import com.zalmevel.teams.model.ReminderType;
import com.zalmevel.teams.model.TmsData;

import java.util.ArrayList;
import java.util.Arrays;

public class TmsNoticeDao extends BaseDao implements ITmsNoticeService{

	public static final String TABLE_NAME = "TMSNOTICE";
	public static final String FIELD_TRAGETNAME = "TRAGETNAME";
	public static final String FIELD_TRAGETID = "TRAGETID";
	public static final String FIELD_NOTICETIME = "NOTICETIME";
	public static final String FIELD_MODULE = "MODULE";
	public static final String FIELD_ALARMID = "ALARMID";
	public static final String FIELD_REMINDER_TYPE = "REMINDER_TYPE";
	
	/**
	 * volatile so the double-checked locking in getInstance sees a fully built instance from any
	 * thread.
	 */
	private static volatile TmsNoticeDao tmsNoticeDao;
	private DBOpenHelper helper;
	
	public TmsNoticeDao(Context context) {
		super(context);
		this.helper = DBOpenHelper.getInstance(context);
	}

	public static TmsNoticeDao getInstance(Context context){
		// A new instance is built when none exists or when isNeedReSetup reports true; the second
		// check inside the lock keeps two threads from both replacing it.
		if(tmsNoticeDao == null || tmsNoticeDao.isNeedReSetup()){
			synchronized(TmsNoticeDao.class){
				if(tmsNoticeDao == null || tmsNoticeDao.isNeedReSetup()){
					tmsNoticeDao = new TmsNoticeDao(context);
				}
			}
		}
		return tmsNoticeDao;
	}
	
	private ContentValues getAllContentValues(TmsData tmsData){
		ContentValues values = new ContentValues();
		values.put(FIELD_TRAGETNAME, tmsData.getTragetName());
		values.put(FIELD_TRAGETID,tmsData.getTargetId());
		values.put(FIELD_NOTICETIME, tmsData.getNoticeTime());
		// The module is stored by its name and must not be null.
		values.put(FIELD_MODULE, tmsData.getModule().getName());
		values.put(FIELD_ALARMID, tmsData.getAlarmId());
		// A missing reminder type is stored as the name of ReminderType.none, so this method never
		// writes an empty value.
		if(tmsData.getReminderType() == null){
			values.put(FIELD_REMINDER_TYPE, ReminderType.none.name());
		}else{
			values.put(FIELD_REMINDER_TYPE, tmsData.getReminderType().name());
		}
		return values;		
	}
	
	private TmsData getFromCursor(Cursor cursor){
		TmsData t = new TmsData();
		t.setTargetId(cursor.getString(cursor.getColumnIndex(FIELD_TRAGETID)));
		t.setTragetName(cursor.getString(cursor.getColumnIndex(FIELD_TRAGETNAME)));
		t.setNoticeTime(cursor.getLong(cursor.getColumnIndex(FIELD_NOTICETIME)));
		t.setModule(com.zalmevel.teams.model.Module.fromName(cursor.getString(cursor.getColumnIndex(FIELD_MODULE))));
		t.setAlarmId(cursor.getInt(cursor.getColumnIndex(FIELD_ALARMID)));
		String reminderType = cursor.getString(cursor.getColumnIndex(FIELD_REMINDER_TYPE));
		// An empty or null stored value maps to none; any other value must be an exact
		// ReminderType constant name, or valueOf throws IllegalArgumentException.
		if(!TextUtils.isEmpty(reminderType)){
			t.setReminderType(ReminderType.valueOf(reminderType));
		}else{
			t.setReminderType(ReminderType.none);
		}
		return t;
	}
	
	private boolean isExists(String targetId){
		SQLiteDatabase db = helper.getReadableDatabase();
		// count(*) returns one row, so the loop reads it once; the result is true when at least
		// one row has this target id.
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where "+FIELD_TRAGETID+"=?", new String[]{String.valueOf(targetId)});
		boolean result = false;
		while(cursor.moveToNext()){
			result = cursor.getInt(0) > 0;
		}
		cursor.close();
		return result;
	}
	
	@Override
	public void insert(TmsData tmsData) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Waits in 10 ms steps while another thread holds the database lock; an interrupt is
		// printed and the wait continues.
		while(db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Update-or-insert keyed by target id: an existing row with this id is overwritten with
		// all fields, otherwise a new row is added.
		if(isExists(tmsData.getTargetId())){
			db.update(TABLE_NAME, getAllContentValues(tmsData), FIELD_TRAGETID+"=?", new String[]{String.valueOf(tmsData.getTargetId())});
		}else{
			db.insert(TABLE_NAME, null, getAllContentValues(tmsData));
		}
	}

	@Override
	public void insert(ArrayList<TmsData> tmsDatas) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All items share one transaction, so the batch is committed together; each item still
		// runs its own count query to choose update or insert.
		db.beginTransaction();
		try {
			for (TmsData tmsData : tmsDatas) {
				ContentValues values = getAllContentValues(tmsData);
				String[] args = new String[]{String.valueOf(tmsData.getTargetId())};
				Cursor cursor = db.rawQuery("select  count(*) from " + TABLE_NAME + " where "+FIELD_TRAGETID+"=?", args);
				try {
					while(cursor.moveToNext()){
						if(cursor.getInt(0) > 0){
							db.update(TABLE_NAME, values, FIELD_TRAGETID+"=?", args);
						}else
							db.insert(TABLE_NAME, null, values);
					}
				} finally {
					cursor.close();
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			//如果进行了 setTransactionSuccessful()的方法，就提交事物。
			//如果没有进行, 自动的进行 rollback.
			db.endTransaction();
		}
	}

	@Override
	public void delete(String targetId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE_NAME, FIELD_TRAGETID+"=?", new String[]{String.valueOf(targetId)});
		
	}

	@Override
	public void delete(ArrayList<String> targetIds) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// One ? placeholder per id, joined by commas; for ids a, b, c the statement ends with in
		// (?,?,?) and the ids bind in list order.
		String[] args = targetIds.toArray(new String[0]);
		String[] marks = new String[args.length];
		Arrays.fill(marks, "?");
		db.execSQL("delete from "+TABLE_NAME+" where "+FIELD_TRAGETID+" in ("+TextUtils.join(",", marks)+")", args);
	}

	@Override
	public void update(TmsData tmsData) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Changes only rows whose target id matches; with no such row nothing is written, unlike
		// insert.
		db.update(TABLE_NAME, getAllContentValues(tmsData), FIELD_TRAGETID+"=?", new String[]{String.valueOf(tmsData.getTargetId())});
	}

	@Override
	public ArrayList<TmsData> getAllLocalTmsData() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<TmsData> tmses = new ArrayList<TmsData>();
		Cursor cursor = db.rawQuery("select * from "+TABLE_NAME,null);
		while(cursor.moveToNext()){
			TmsData tms = getFromCursor(cursor);
			if(tms != null)
				tmses.add(tms);
		}
		cursor.close();
		return tmses;
	}

	@Override
	public TmsData getlocalData(String targetId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from "+TABLE_NAME+" where "+FIELD_TRAGETID+"=?";
		TmsData tms = null;
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(targetId)});
		// If several rows share the target id, the last one read wins; no row leaves the result
		// null.
		while(cursor.moveToNext()){
			tms = getFromCursor(cursor);
		}
		cursor.close();
		return tms;
	}

	@Override
	public ArrayList<TmsData> getlocalTmsDatas(
			com.zalmevel.teams.model.Module mModule, int pageIndex, int pageCount) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<TmsData> tmses = new ArrayList<TmsData>();
		Cursor cursor = null;
		// Module.all selects every module; any other value filters on the module's stored name.
		if(mModule != com.zalmevel.teams.model.Module.all){
			// pageIndex starts at 1: the offset is (pageIndex - 1) * pageCount, so pageIndex 3
			// with pageCount 20 skips 40 rows and returns rows 41 to 60 by descending notice time.
			cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+FIELD_MODULE+"='"+mModule.getName()+"' order by " + FIELD_NOTICETIME 
					+ " desc limit " + pageCount + " offset " + ((pageIndex - 1) * pageCount), null);
		}else{
			cursor = db.rawQuery("select * from "+TABLE_NAME+" order by " + FIELD_NOTICETIME 
					+ " desc limit " + pageCount + " offset " + ((pageIndex - 1) * pageCount), null);
		}
		while(cursor.moveToNext()){
			TmsData tms = getFromCursor(cursor);
			if(tms != null)
				tmses.add(tms);
		}
		cursor.close();
		return tmses;
	}

	public int getCount(){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "+TABLE_NAME,null);
		int count = 0;
		while(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
}
