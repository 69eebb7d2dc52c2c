/*
 * Keeps search history entries in the SEARCH_HISTORY table, keyed in practice by the pair of TEXT
 * and MODULE, with SEARCH_TIME holding the entry's creation time. Every write and every module
 * filter maps an empty or null type to "goalsearch". getFromCursor maps a stored "goalsearch" back
 * to an empty string, so callers use an empty type for that module on both sides. Inserts skip a
 * pair that already exists, and updateSearchHistory refreshes the row of an existing pair.
 * getInstance hands out one shared instance and rebuilds it when the inherited isNeedReSetup check
 * reports true.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;


import com.zalmevel.teams.db.impl.ISearchHistoryService;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class SearchHistoryDao extends BaseDao implements ISearchHistoryService {
	private static final String TAG = "SearchHistoryDao";
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private static SearchHistoryDao searchHistoryDao = null;

	public SearchHistoryDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
	}

	/**
	 * The field is checked before and after taking the class lock, so callers that pass the first
	 * check together create one instance between them.
	 */
	public static SearchHistoryDao getInstance(Context context) {
		if (searchHistoryDao == null || searchHistoryDao.isNeedReSetup()) {
			synchronized (SearchHistoryDao.class) {
				if (searchHistoryDao == null
						|| searchHistoryDao.isNeedReSetup()) {
					searchHistoryDao = new SearchHistoryDao(context);
				}
			}
		}
		return searchHistoryDao;
	}

	@Override
	public synchronized long insertSearchHistory(SearchHistory entry) {
		// -1 is returned both when the pair already exists and when SQLiteDatabase.insert fails,
		// so callers cannot tell the two cases apart by the value.
		long id = -1;
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		// Waits in 10 ms steps while another thread holds the database lock, logging a warning
		// each round. An interrupt is printed, and the wait continues.
		while ((mDatabase.isDbLockedByOtherThreads())) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (existSearchHistory(entry.getText(), entry.getType())) {
			return id;
		}

		id = mDatabase.insert("SEARCH_HISTORY", null,
				getContentValues(entry));
		return id;
	}

	private ContentValues getContentValues(SearchHistory entry) {
		ContentValues values = new ContentValues();
		values.put("TEXT", entry.getText());
		// An empty or null type is stored as "goalsearch", the same default that every query in
		// this class uses.
		String type = TextUtils.isEmpty(entry.getType()) ? "goalsearch" : entry
				.getType();
		values.put("MODULE", type);
		values.put("SEARCH_TIME", entry.getCreateTime());
		return values;
	}

	@Override
	public void insertSearchHistory(ArrayList<SearchHistory> entries) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			for (SearchHistory entry : entries) {
				// Uses the same default and duplicate test as existSearchHistory. Here the count
				// runs inline on the writable database, inside this transaction.
				String type="goalsearch";
				if(!TextUtils.isEmpty(entry.getType())){
					type = entry
							.getType();
				}
				Cursor cursor = mDatabase.rawQuery("select count(*) from SEARCH_HISTORY where TEXT=?  and MODULE=?",
						new String[] { String.valueOf(entry.getText()), type });
				boolean flag = cursor.moveToNext()
						&& cursor.getInt(0) > 0;
				cursor.close();
				if (flag) {
					continue;
				}
				mDatabase.insert("SEARCH_HISTORY", null,
						getContentValues(entry));
			}
			// This line is reached only if the loop finished. An exception skips it, so
			// endTransaction rolls back the whole batch.
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();
		}
	}

	@Override
	public synchronized int updateSearchHistory(SearchHistory entry) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		while ((mDatabase.isDbLockedByOtherThreads())) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(entry);
		String type = TextUtils.isEmpty(entry.getType()) ? "goalsearch" : entry
				.getType();
		// Matches on text and module and rewrites both to the same values, so in effect only
		// SEARCH_TIME changes. Returns the number of rows changed, which is 0 when no such pair
		// exists; it never inserts.
		return mDatabase.update("SEARCH_HISTORY", values,
				"TEXT=? and MODULE=?", new String[] { String.valueOf(entry.getText()), type });
	}

	@Override
	public int deleteSearchHistory(String text, String type) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		type = TextUtils.isEmpty(type) ? "goalsearch" : type;
		return mDatabase.delete("SEARCH_HISTORY", "TEXT=? and MODULE=?",
				new String[] { String.valueOf(text), type });
	}

	@Override
	public int deleteSearchHistoryByModule(String type) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		type = TextUtils.isEmpty(type) ? "goalsearch" : type;
		// Removes the whole history of one module and returns how many rows were deleted.
		return mDatabase.delete("SEARCH_HISTORY", "MODULE=?",
				new String[] { type });
		
	}

	@Override
	public int loadSearchHistoryCount(String type) {
		SQLiteDatabase mDatabase = helper.getReadableDatabase();
		type = TextUtils.isEmpty(type) ? "goalsearch" : type;
		Cursor cursor = mDatabase.rawQuery("select count(*) from "
				+ "SEARCH_HISTORY" + " where " + "MODULE" + "=?",
				new String[] { type });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		} 
		cursor.close();
		return count;
	}

	@Override
	public boolean existSearchHistory(String text, String type) {
		SQLiteDatabase mDatabase = helper.getReadableDatabase();
		type = TextUtils.isEmpty(type) ? "goalsearch" : type;
		Cursor cursor = mDatabase.rawQuery("select count(*) from "
				+ "SEARCH_HISTORY" + " where  "
				+ "TEXT" + "=? and "
				+ "MODULE" + "=?", new String[] { String.valueOf(text), type });
		boolean flag = cursor.moveToNext() && cursor.getInt(0) > 0;
		cursor.close();
		return flag;
	}

	@Override
	public ArrayList<SearchHistory> loadAllSearchHistory(String type) {
		ArrayList<SearchHistory> entries = new ArrayList<SearchHistory>();
		SQLiteDatabase mDatabase = helper.getReadableDatabase();
		type = TextUtils.isEmpty(type) ? "goalsearch" : type;
		Cursor cursor = mDatabase.rawQuery("select * from "
				+ "SEARCH_HISTORY" + " where  "
				+ "MODULE" + "=?", new String[] { type });
		while (cursor.moveToNext()) {
			entries.add(getFromCursor(cursor));
		}
		cursor.close();
		return entries;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<SearchHistory> loadAllSearchHistory(int page, int pageSize) {
		ArrayList<SearchHistory> entries = new ArrayList<SearchHistory>();
		SQLiteDatabase mDatabase = helper.getReadableDatabase();
		// Pages are counted from 1: page 3 with pageSize 20 gives offset 40 and limit 20, which is
		// the 41st to 60th rows. No module filter and no ORDER BY are applied, so rows of all
		// modules come back in whatever order SQLite returns them.
		Cursor cursor = mDatabase.rawQuery("select * from "
				+ "SEARCH_HISTORY" + " limit ?,?", new String[] {
				String.valueOf((page - 1) * pageSize), String.valueOf(pageSize) });
		while (cursor.moveToNext()) {
			entries.add(getFromCursor(cursor));
		}
		cursor.close();
		return entries;
	}

	@Override
	public SearchHistory loadSearchHistory(String text,String type) {
		SQLiteDatabase mDatabase = helper.getReadableDatabase();
		type = TextUtils.isEmpty(type) ? "goalsearch" : type;
		Cursor cursor = mDatabase.rawQuery("select * from "
				+ "SEARCH_HISTORY" + " where  "
				+ "TEXT" + "=? and "
				+ "MODULE" + "=?", new String[] { String.valueOf(text), type });
		// Only the first matching row is read. A null result means no pair matched.
		if (cursor.moveToFirst()) {
			SearchHistory entry = getFromCursor(cursor);
			cursor.close();
			return entry;
		} else {
			cursor.close();
			return null;
		}
	}

	private SearchHistory getFromCursor(Cursor cursor) {
		SearchHistory entry = new SearchHistory();
		entry.setText(cursor.getString(cursor
				.getColumnIndex("TEXT")));
		entry.setCreateTime(cursor.getLong(cursor.getColumnIndex("SEARCH_TIME")));
		String type = cursor.getString(cursor
				.getColumnIndex("MODULE"));
		// A stored "goalsearch" becomes an empty string, which undoes the default applied on
		// write. Any other value, null included, is returned as stored.
		if (!TextUtils.isEmpty(type)&&"goalsearch".equals(type)) {
			entry.setType("");
		}else{
			entry.setType(type);
		}
		return entry;
	}

	@Override
	public boolean existSearchHistory(String type) {
		SQLiteDatabase mDatabase = helper.getReadableDatabase();
		type = TextUtils.isEmpty(type) ? "goalsearch" : type;
		Cursor cursor = mDatabase.rawQuery("select count(*) from "
				+ "SEARCH_HISTORY" + " where "+ "MODULE" + "=?",
				new String[] { type });
		// True when the module has at least one entry.
		boolean flag = cursor.moveToNext() && cursor.getInt(0) > 0;
		cursor.close();
		return flag;
	}
}
