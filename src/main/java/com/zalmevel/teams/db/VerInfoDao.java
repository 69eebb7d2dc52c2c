/*
 * Stores app version records in the VERINFO table. insertVerInfo replaces the whole table inside
 * one transaction, and loadVerInfos reads every row back newest first by ADDTIME. Rows are
 * converted to and from VerInfo by two private mapping helpers. A single lazily created instance
 * is shared through getInstance.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IVerInfoService;
import com.zalmevel.teams.model.VerInfo;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用版本信息Dao
 * 
 */
public class VerInfoDao implements IVerInfoService {
	public final static String TABLE_TAG = "VERINFO"; // 记录表名

	public final static String FIELD_ID = "ID";
	public final static String FIELD_CURRENTVERSION = "CURRENTVERSION";//更新版本号
	public final static String FIELD_URL = "URL";//更新地址
	public final static String FIELD_UPDATELOG = "UPDATELOG";//更新内容
	public final static String FIELD_ADDTIME = "ADDTIME";// 添加时间
	public final static String FIELD_ADDTIMESTR = "ADDTIMESTR";// 添加时间
	public final static String FIELD_FORCEUPDATE = "FORCEUPDATE";// 强制更新
	public final static String FIELD_APPTYPE = "APPTYPE";// 更新类型

	public static VerInfoDao verInfoDao = null;

	private static final String TAG = "VerInfoDao";
	public Context mContext = null;

	private DBOpenHelper helper;

	public VerInfoDao(Context context) {
		mContext = context;
		helper = DBOpenHelper.getInstance(mContext);
	}

	/**
	 * Not synchronized, so two threads calling at the same time can each create an instance. The
	 * constructor is also public, so separate instances can exist alongside this one.
	 */
	public static VerInfoDao getInstance(Context cotext) {
		if (verInfoDao == null) {
			verInfoDao = new VerInfoDao(cotext);
		}
		return verInfoDao;
	}

	/**
	 * 查询所有版本信息
     */
	@Override
	public ArrayList<VerInfo> loadVerInfos() {
		// An empty table gives an empty list, and each row is mapped through getTagFromCursor.
		ArrayList<VerInfo> array = new ArrayList<VerInfo>();
		SQLiteDatabase sdb = helper.getReadableDatabase();
		Cursor cursor = sdb.rawQuery("select * from " + TABLE_TAG
						+ " order by " + FIELD_ADDTIME + " DESC ",
				null);
		while (cursor.moveToNext()) {
			VerInfo verInfo = getTagFromCursor(cursor);
			array.add(verInfo);
		}
		cursor.close();
		LogUtil.i(TAG, "loadUpdateInfos");
		return array;
	}

	private VerInfo getTagFromCursor(Cursor cursor) {
		VerInfo verInfo = new VerInfo();
		verInfo.setId(cursor.getLong(cursor.getColumnIndex(FIELD_ID)));
		verInfo.setCurrentVersion(cursor.getString(cursor.getColumnIndex(FIELD_CURRENTVERSION)));
		verInfo.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
		verInfo.setUpdateLog(cursor.getString(cursor
				.getColumnIndex(FIELD_UPDATELOG)));
		verInfo.setAppType(cursor.getString(cursor.getColumnIndex(FIELD_APPTYPE)));
		verInfo.setAddTime(cursor.getLong(cursor.getColumnIndex(FIELD_ADDTIME)));
		verInfo.setAddTimeStr(cursor.getString(cursor.getColumnIndex(FIELD_ADDTIMESTR)));
		// The flag is stored as 1 or 0, and any stored value other than 1 reads back as false.
		verInfo.setForceUpdate(cursor.getInt(cursor.getColumnIndex(FIELD_FORCEUPDATE)) == 1 ? true : false);
		return verInfo;
	}

	@Override
	public void insertVerInfo(List<VerInfo> verInfos) {
		LogUtil.i(TAG, "insertUpdateInfo");
		SQLiteDatabase sdb = helper.getWritableDatabase();
		// The old rows are deleted inside the transaction, before the insert loop. If an insert
		// throws, setTransactionSuccessful is skipped and endTransaction rolls back, which
		// restores the previous rows. The exception is then swallowed, so the caller cannot tell
		// the table was left unchanged.
		sdb.beginTransaction();
		deleteAllVerInfo(sdb);
		try {
			for (VerInfo verInfo : verInfos) {
				// Null entries in the list are skipped, not inserted.
				if (verInfo == null) {
					continue;
				}
				ContentValues cv = getContentValues(verInfo);
				cv.put(FIELD_ID, verInfo.getId());
				sdb.insert(TABLE_TAG, null, cv);
			}
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
		}
	}

	/**
	 * Maps all eight columns, with forceUpdate written as 1 or 0 to match the read in
	 * getTagFromCursor.
	 */
	private ContentValues getContentValues(VerInfo verInfo) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_ID, verInfo.getId());
		cv.put(FIELD_CURRENTVERSION, verInfo.getCurrentVersion());
		cv.put(FIELD_URL, verInfo.getUrl());
		cv.put(FIELD_UPDATELOG, verInfo.getUpdateLog());
		cv.put(FIELD_APPTYPE, verInfo.getAppType());
		cv.put(FIELD_ADDTIME, verInfo.getAddTime());
		cv.put(FIELD_FORCEUPDATE, verInfo.isForceUpdate() ? 1 : 0);
		cv.put(FIELD_ADDTIMESTR, verInfo.getAddTimeStr());
		return cv;
	}

	/**
	 * Takes the caller's database so the delete joins any transaction already open on it. Returns
	 * the number of rows removed.
	 */
	public int deleteAllVerInfo(SQLiteDatabase db) {
		return db.delete(TABLE_TAG, null, null);
	}

}
