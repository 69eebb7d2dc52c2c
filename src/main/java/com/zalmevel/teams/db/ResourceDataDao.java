/*
 * Keeps localized text resources in TABLE_RESOURCE_DATA, one row per key with simplified Chinese,
 * traditional Chinese and English columns. insertResourceDatas applies a map of Gson-parsed
 * entries in one transaction: it upserts complete translations and deletes keys marked with op -1.
 * loadResourceDataByKey reads one column back, chosen by a language name. A single shared instance
 * comes from either getInstance overload.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Iterator;
import java.util.Map;

public class ResourceDataDao extends BaseDao {

	public static final String TABLE_RESOURCE_DATA = "TABLE_RESOURCE_DATA";

	public static final String FIELD_ID = "ID";
	public static final String FIELD_KEY = "KEY";
	public static final String FIELD_ZH_CN = "ZH_CN";
	public static final String FIELD_ZH_TW = "ZH_TW";
	public static final String FIELD_EN_US = "EN_US";

	/**
	 * Shared instance; whichever getInstance overload runs first, or runs after isNeedReSetup
	 * reports true, decides which helper it uses.
	 */
	private static volatile ResourceDataDao sResourceDataDao = null;

	private DBOpenHelper helper;

	public ResourceDataDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
	}

	public ResourceDataDao(Context context, DBOpenHelper helper) {
		super(context);
		this.helper = helper;
	}

	public static ResourceDataDao getInstance(Context context) {
		if (sResourceDataDao == null || sResourceDataDao.isNeedReSetup()) {
			synchronized (ResourceDataDao.class) {
				if (sResourceDataDao == null || sResourceDataDao.isNeedReSetup()) {
					sResourceDataDao = new ResourceDataDao(context);
				}
			}
		}
		return sResourceDataDao;
	}

	/**
	 * Same as the context-only overload, but with a caller-supplied helper; while an instance is
	 * already set up, the helper argument is ignored.
	 */
	public static ResourceDataDao getInstance(Context context, DBOpenHelper helper) {
		if (sResourceDataDao == null || sResourceDataDao.isNeedReSetup()) {
			synchronized (ResourceDataDao.class) {
				if (sResourceDataDao == null || sResourceDataDao.isNeedReSetup()) {
					sResourceDataDao = new ResourceDataDao(context, helper);
				}
			}
		}
		return sResourceDataDao;
	}

	/**
	 * Each entry's value must be a LinkedTreeMap as Gson produces; any other type throws
	 * ClassCastException. That exception is caught, makes the call return false and rolls back
	 * every change made in it. Entries that getContentValues rejects are skipped.
	 */
	public boolean insertResourceDatas(Map<String, Object> resourceMap) {
		boolean result = true;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		db.beginTransaction();
		try {
			Iterator<Map.Entry<String, Object>> iterator = resourceMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> next = iterator.next();
				ContentValues values = getContentValues(next.getValue());
				if (values == null) {
					continue;
				} else {
					values.put(FIELD_KEY, next.getKey());
				}
				// The op marker is present only on deletion values, so this branch removes the
				// key's row; a key with no stored row is simply a no-op.
				if (values.get("op") != null && String.valueOf(values.get("op")).equals("-1")) {
					String deleteSql = ResourceDataDao.FIELD_KEY + "=?";
					db.delete(ResourceDataDao.TABLE_RESOURCE_DATA, deleteSql, new String[]{String.valueOf(next.getKey())});
				} else {
					boolean exist = false;
					Cursor c = db.rawQuery("select count(*) from "
							+ ResourceDataDao.TABLE_RESOURCE_DATA + " where " + ResourceDataDao.FIELD_KEY
							+ "=?", new String[]{String.valueOf(next.getKey())});
					while (c.moveToNext()) {
						if (c.getInt(0) > 0) {
							exist = true;
						}
					}
					c.close();
					if (!exist) {
						db.insert(ResourceDataDao.TABLE_RESOURCE_DATA, null, values);
					} else {
						db.update(ResourceDataDao.TABLE_RESOURCE_DATA, values, ResourceDataDao.FIELD_KEY
								+ "=?", new String[]{String.valueOf(next.getKey())});
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Returns the three language columns only when zh_cn, zh_tw and en_us are all present and
	 * non-empty. Otherwise it returns values holding just op -1 when the entry is marked that way,
	 * or else null. Translations are checked first, so an entry with all three texts and op -1 is
	 * upserted, not deleted.
	 */
	private ContentValues getContentValues(Object object) {
		ContentValues values = new ContentValues();
		LinkedTreeMap<String, Object> resourceMap = (LinkedTreeMap<String, Object>) object;
		if (resourceMap.get("zh_cn") != null
				&& resourceMap.get("zh_tw") != null
				&& resourceMap.get("en_us") != null
				&& !TextUtils.isEmpty(resourceMap.get("zh_tw").toString())
				&& !TextUtils.isEmpty(resourceMap.get("en_us").toString())
				&& !TextUtils.isEmpty(resourceMap.get("zh_cn").toString())) {
			values.put(FIELD_ZH_CN, resourceMap.get("zh_cn").toString());
			values.put(FIELD_ZH_TW, resourceMap.get("zh_tw").toString());
			values.put(FIELD_EN_US, resourceMap.get("en_us").toString());
		} else {
			try {
				if (resourceMap.get("op") != null
						&& String.valueOf(resourceMap.get("op")).equals("-1")) {
					values.put("op", "-1");
					return values;
				}
			} catch (Exception e) {
			}
			return null;
		}
		return values;
	}

	/**
	 * Returns the key's text from the column picked by the display-language name: English,
	 * traditional Chinese, or simplified Chinese for any other name. An unknown key gives an empty
	 * string, while a known key whose column is null gives null.
	 */
	public String loadResourceDataByKey(String key, String language) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from " + TABLE_RESOURCE_DATA + " where "
				+ FIELD_KEY + "=?", new String[]{String.valueOf(key)});
		if (c.moveToFirst()) {
			if (language.equals("English")) {
				String result = c.getString(c.getColumnIndex(FIELD_EN_US));//英文
				c.close();
				return result;
			} else if (language.equals("繁體中文")) {
				String result = c.getString(c.getColumnIndex(FIELD_ZH_TW));//繁体
				c.close();
				return result;
			} else {
				String result = c.getString(c.getColumnIndex(FIELD_ZH_CN));//中文
				c.close();
				return result;
			}
		}
		c.close();
		return "";
	}
}
