/*
 * Stores cached content records in the CACHE_CONTENT table and reads them back, using the shared
 * DBOpenHelper. Entities are flattened into column values by getContentValues on every insert and
 * rebuilt by getCacheContentFromCursor on every load. Lookups go by TIME and TYPE, by TARGETID, or
 * by TIME plus a caller-supplied SQL condition, and each returns the first matching row or null.
 * Deletes return the number of rows removed, and the batch insert writes its rows inside one
 * transaction.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.ICacheContentService;
import com.zalmevel.teams.model.CacheContentEntity;

import java.util.ArrayList;

/**
 * One instance is shared through getInstance, and it is replaced whenever isNeedReSetup() reports
 * true.
 */
public class CacheConentDao extends BaseDao implements ICacheContentService{
	private DBOpenHelper mHelper;
	/**
	 * volatile lets a thread that reads a non-null reference outside the lock also see the fully
	 * built object.
	 */
	static volatile CacheConentDao cacheConentDao ;
	
	public CacheConentDao(Context context) {
		super(context);
		mHelper = DBOpenHelper.getInstance(context);
	}
	
	/**
	 * Double-checked creation: the lock is taken only when the instance is missing or needs
	 * rebuilding. The context matters only on the call that creates a new instance.
	 */
	public static CacheConentDao getInstance(Context context){
		if(cacheConentDao == null || cacheConentDao.isNeedReSetup()){
			synchronized (CacheConentDao.class) {
				if(cacheConentDao == null || cacheConentDao.isNeedReSetup()){
					cacheConentDao = new CacheConentDao(context);
				}
			}
		}
		return cacheConentDao;
	}

	@Override
	public long insertCacheContent(CacheContentEntity entity) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
        // Polls every 10 ms while another thread holds the database lock. An interrupt is
        // only printed, and polling continues.
        while (database.isDbLockedByOtherThreads()) {  
            try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
		long rowId = database.insert("CACHE_CONTENT", null,
				getContentValues(entity));
		return rowId;
	}

	@Override
	public void insertCacheContents(
			ArrayList<CacheContentEntity> entities) {
		// A null or empty list returns at once, without opening the database.
		if (null == entities || entities.size() < 1) {
			return;
		}
		SQLiteDatabase database = mHelper.getWritableDatabase();
		// All rows go in as one unit. If anything throws, setTransactionSuccessful is skipped and
		// endTransaction rolls back every row. The exception is only printed, so the caller is not
		// told.
		database.beginTransaction();
		try {
			for (CacheContentEntity cacheContentEntity : entities) {
				database.insert("CACHE_CONTENT", null,
						getContentValues(cacheContentEntity));
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public CacheContentEntity loadCacheContentEntity(String time,CacheContentEntity.CacheType type) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// String.valueOf turns a null time into the text "null". A null type throws a
		// NullPointerException at type.name().
		Cursor cursor = db.rawQuery("select * from CACHE_CONTENT where TIME= ? and TYPE=?", new String[]{String.valueOf(time), type.name()});
		CacheContentEntity result = null;
		// Only the first matching row is used, so duplicates on TIME and TYPE are never seen.
		if(cursor.moveToFirst()){
			result = getCacheContentFromCursor(cursor);
		}
		cursor.close();
		return result;
	}
	
	private ContentValues getContentValues(CacheContentEntity cacheContentEntity){
		ContentValues values = new ContentValues();
		// A null content, target id or type is stored as an empty string. On load, an empty TYPE
		// is skipped, so the entity's type stays unset.
		values.put("CONTENT", cacheContentEntity.getContent()!=null?cacheContentEntity.getContent():"");
		values.put("TARGETID", cacheContentEntity.getTargetId()!=null?cacheContentEntity.getTargetId():"");
		values.put("TIME", cacheContentEntity.getTime());
		values.put("TYPE", cacheContentEntity.getType()!=null?cacheContentEntity.getType().name():"");
		return values;
	}
	
	private CacheContentEntity getCacheContentFromCursor(Cursor cursor){
		CacheContentEntity cacheContentEntity = CacheContentEntity.newInstance();
		cacheContentEntity.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
		cacheContentEntity.setTargetId(cursor.getString(cursor.getColumnIndex("TARGETID")));
		cacheContentEntity.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
		String type = cursor.getString(cursor.getColumnIndex("TYPE"));
		if(!TextUtils.isEmpty(type)){
			// Enum.valueOf throws IllegalArgumentException if the stored text is not a CacheType
			// constant name.
			cacheContentEntity.setType(CacheContentEntity.CacheType.valueOf(type));
		}
		return cacheContentEntity;
	}

	@Override
	public int deleteCacheContent(String nativeId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Removes every row with this TARGETID and returns how many were removed.
		int num = db.delete("CACHE_CONTENT", "TARGETID=?", new String[]{String.valueOf(nativeId)});
		return num;
	}

	@Override
	public int deleteCacheContent(String nativeId, CacheContentEntity.CacheType type) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int num = db.delete("CACHE_CONTENT", "TIME= ? and TYPE=?", new String[]{String.valueOf(nativeId), type.name()});
		
		return num;
	}

	@Override
	public int deleteCacheContents(CacheContentEntity.CacheType type) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int num = db.delete("CACHE_CONTENT",  "TYPE='"+type.name()+"'", null);
		return num;
	}

	@Override
	public CacheContentEntity loadCacheContentEntity(String nativeId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from CACHE_CONTENT where TARGETID=?", new String[]{String.valueOf(nativeId)});
		CacheContentEntity result = null;
		if(cursor.moveToFirst()){
			result = getCacheContentFromCursor(cursor);
		}
		cursor.close();
		return result;
	}

	@Override
	public int deleteCacheContents(String whereClause) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The clause is used as given, and a null clause deletes every row in the table.
		int num = db.delete("CACHE_CONTENT", whereClause, null);
		return num;
	}

	@Override
	public CacheContentEntity loadCacheContentEntity(String nativeId,
			String condition) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// condition is a raw SQL expression supplied by the caller
		Cursor cursor = db.rawQuery("select * from CACHE_CONTENT where TIME=? and "+condition, new String[]{String.valueOf(nativeId)});
		CacheContentEntity result = null;
		if(cursor.moveToFirst()){
			result = getCacheContentFromCursor(cursor);
		}
		cursor.close();
		return result;
	}
}
