/*
 * Caches follow records in the FOLLOW_COMMON_TABLE_NAME table through a shared DBOpenHelper, with
 * one instance from getInstance that is rebuilt when isNeedReSetup returns true.
 * insertFollowCommonList writes a list keyed by ID in one transaction, updating rows that already
 * exist and inserting the rest, with getContentValues mapping every field to a column.
 * loadFollowCommonVosByIds turns a comma-separated id list into bound parameters and maps each
 * returned row back through getFromCursor. Flags are stored as 1 or 0, and only 1 reads back as
 * true.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IFollowCommonService;
import com.zalmevel.teams.model.FollowCommonVo;

import java.util.ArrayList;

public class FollowCommonDao extends BaseDao implements IFollowCommonService{
	private DBOpenHelper helper;
	public static final String TABLE_NAME = "FOLLOW_COMMON_TABLE_NAME";
	/**
	 * Shared instance handed out by getInstance and replaced once it needs re-setup.
	 */
	private static FollowCommonDao followCommonDao;
	// 对象id
	public static final String FIELD_COMMON_FLOW_ID = "ID";
	// 对象moudel
	public static final String FIELD_COMMON_FLOW_MODULE = "MODULE";
	// 对象id
	public static final String FIELD_COMMON_FLOW_TARGET_ID = "TARGET_ID";
	// 对象名字
	public static final String FIELD_COMMON_FLOW_NAME = "NAME";
	// creator_tenantkey
	public static final String FIELD_COMMON_FLOW_CREATOR_TENANTKEY = "CREATOR_TENANTKEY";
	// creatorUserName
	public static final String FIELD_COMMON_FLOW_CREATOR_USERNAME = "CREATOR_USERNAME";
	// 创建人姓名
	public static final String FIELD_COMMON_FLOW_CREATOR_NAME = "CREATOR_NAME";
	// creator_id
	public static final String FIELD_COMMON_FLOW_CREATOR_ID = "CREATOR_ID";
	// creator_employeeid
	public static final String FIELD_COMMON_FLOW_CREATOR_EMPOLYEEID = "CREATOR_EMPOYEEID";
	// 创建时间
	public static final String FIELD_COMMON_FLOW_CREATE_TIME = "CREATE_TIME";
	// web_url
	public static final String FIELD_COMMON_FLOW_WEB_URL = "WEB_URL";
	// commentCount
	public static final String FIELD_COMMON_FLOW_COMMENT_COUNT = "COMMENT_COUNT";
	// watched
	public static final String FIELD_COMMON_FLOW_WATCHED = "WATCHED";
	public static final String FIELD_COMMON_FLOW_FINISHED = "FINISHED";
	public static final String FIELD_COMMON_FLOW_UNREAD = "UNREAD";
	// new_conment
	public static final String FIELD_COMMON_FLOW_NEW_CONMENT = "NEW_CONMENT";

	/**
	 * Both the read and the write method store the database they open here before using it.
	 */
	private SQLiteDatabase db;

	public FollowCommonDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
	}

	/**
	 * Checks the instance once outside and once inside the class lock, so racing callers build at
	 * most one replacement.
	 */
	public static FollowCommonDao getInstance(Context context) {
		if (followCommonDao == null || followCommonDao.isNeedReSetup()) {
			synchronized (FollowCommonDao.class) {
				if (followCommonDao == null || followCommonDao.isNeedReSetup()) {
					followCommonDao = new FollowCommonDao(context);
				}
			}
		}
		return followCommonDao;
	}

	@Override
	public ArrayList<FollowCommonVo> loadFollowCommonVosByIds(String TargertIds) {
		ArrayList<FollowCommonVo> lists = new ArrayList<FollowCommonVo>();
		String[] ids = splitIds(TargertIds);
		String sql = "select * from " + TABLE_NAME + " where id in(" + placeholders(ids.length)
				+ ")";
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql,
				ids);
		while (cursor.moveToNext()) {
			FollowCommonVo commonVo = new FollowCommonVo();
			 commonVo =getFromCursor(cursor);
			lists.add(commonVo);
		}
		cursor.close();
		return lists;
	}

	@Override
	public void insertFollowCommonList(ArrayList<FollowCommonVo> follows) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (FollowCommonVo followCommonVo : follows) {
				ContentValues contentvalues = getContentValues(followCommonVo);
				String sql = "select  count(*) from "+TABLE_NAME+" where "+FIELD_COMMON_FLOW_ID+"=?";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(followCommonVo.getId()) });
				// count(*) returns exactly one row, so this branch is always taken and the count
				// alone chooses between update and insert.
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						db.update(TABLE_NAME, contentvalues, FIELD_COMMON_FLOW_ID
								+ "=?", new String[] { String.valueOf(followCommonVo.getId()) });
					}else {
						db.insert(TABLE_NAME, null, contentvalues);
					}
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Every field is put, including nulls, so an update replaces each stored column, clearing any
	 * whose value is null. Flags become 1 or 0, and WEB_URL takes the mobile web URL.
	 */
	private ContentValues getContentValues(FollowCommonVo vo) {
		ContentValues values = new ContentValues();
		values.put(FIELD_COMMON_FLOW_ID, vo.getId());
		values.put(FIELD_COMMON_FLOW_MODULE, vo.getModule());
		values.put(FIELD_COMMON_FLOW_TARGET_ID, vo.getTargetId());
		values.put(FIELD_COMMON_FLOW_NAME, vo.getName());
		values.put(FIELD_COMMON_FLOW_CREATOR_TENANTKEY,
				vo.getCreator_tenantkey());
		values.put(FIELD_COMMON_FLOW_CREATOR_USERNAME,
				vo.getCreator_username());
		values.put(FIELD_COMMON_FLOW_CREATOR_NAME,
				vo.getCreator_name());
		values.put(FIELD_COMMON_FLOW_CREATOR_ID, vo.getCreator_id());
		values.put(FIELD_COMMON_FLOW_CREATOR_EMPOLYEEID,
				vo.getCreator_employeeid());
		values.put(FIELD_COMMON_FLOW_CREATE_TIME, vo.getCreate_time());
		values.put(FIELD_COMMON_FLOW_COMMENT_COUNT, vo.getCommentCount());
		values.put(FIELD_COMMON_FLOW_WATCHED, vo.isWatched() ? 1 : 0);
		values.put(FIELD_COMMON_FLOW_UNREAD, vo.isUnread() ? 1 : 0);
		values.put(FIELD_COMMON_FLOW_NEW_CONMENT, vo.isNewConment() ? 1 : 0);
		values.put(FIELD_COMMON_FLOW_FINISHED, vo.isFinished() ? 1 : 0);
		values.put(FIELD_COMMON_FLOW_WEB_URL,
				vo.getMobileWebUrl());
		return values;
	}
	
	/**
	 * Same rules as the split in FlowStepDao: " \"7\" , 8" gives 7 and 8, and null gives an empty
	 * array.
	 */
	private static String[] splitIds(String ids) {
		if (ids == null) {
			return new String[0];
		}
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && ((p.startsWith("'") && p.endsWith("'"))
					|| (p.startsWith("\"") && p.endsWith("\"")))) {
				p = p.substring(1, p.length() - 1);
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * Gives n markers joined by commas, for example 2 gives "?,?".
	 */
	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Reads each column by name, so the row must come from a select * on this table. The four
	 * flags are true only when their stored value is exactly 1.
	 */
	private FollowCommonVo getFromCursor(Cursor cursor){
		FollowCommonVo commonVo = new FollowCommonVo();
		commonVo.setId(cursor.getString(cursor
				.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_ID)));
		commonVo.setModule(cursor.getString(cursor
				.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_MODULE)));
		commonVo.setTargetId(cursor.getString(cursor
				.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_TARGET_ID)));
		commonVo.setName(cursor.getString(cursor
				.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_NAME)));
		commonVo.setCreator_tenantkey(cursor.getString(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_CREATOR_TENANTKEY)));
		commonVo.setCreator_username(cursor.getString(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_CREATOR_USERNAME)));
		commonVo.setCreator_name(cursor.getString(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_CREATOR_NAME)));
		commonVo.setCreator_id(cursor.getString(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_CREATOR_ID)));
		commonVo.setCreator_employeeid(cursor.getString(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_CREATOR_EMPOLYEEID)));
		commonVo.setCreate_time(cursor.getString(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_CREATE_TIME)));
		commonVo.setMobileWebUrl(cursor.getString(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_WEB_URL)));
		commonVo.setCommentCount(cursor.getInt(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_COMMENT_COUNT)));
		commonVo .setWatched(cursor.getInt(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_WATCHED)) == 1 ? true : false);
		commonVo.setUnread(cursor.getInt(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_UNREAD)) == 1 ? true : false);
		commonVo.setNewConment(cursor.getInt(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_NEW_CONMENT)) == 1 ? true
				: false);
		commonVo.setFinished(cursor.getInt(cursor.getColumnIndex(FollowCommonDao.FIELD_COMMON_FLOW_FINISHED)) == 1 ? true : false);
		
		return commonVo;
	}

}
