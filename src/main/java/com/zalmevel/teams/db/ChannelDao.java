/*
 * Keeps channels in the CHANNEL table and channel membership in USER_CHANNEL, and turns the stored
 * creator and member ids into EmployeeInfo objects through EmployeeDao. Single and batch inserts
 * are upserts: a count(*) on ID decides between inserting the row with its ID and updating the
 * existing row. A channel is switched on or off through the ENABLE column rather than deleted.
 * loadAllChannel lists only enabled channels without their members, while loadChannel also
 * attaches the members. Membership rows are written and removed separately from channel rows, so
 * deleting a channel leaves its USER_CHANNEL rows until deleteChannelUser is called.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IChannelService;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class ChannelDao extends BaseDao implements IChannelService {

	private static final String TAG = "ChannelDao";
	/**
	 * Used by getFromCursor to resolve creators and by loadChannelUsers to resolve members.
	 */
	private EmployeeDao employeeDao;

	public static final String TABLE_USER_CHANNEL = "USER_CHANNEL";
	public static final String TABLE_CHANNEL = "CHANNEL";

	public static final String FIELD_ID = "ID";
	public static final String FIELD_NAME = "NAME";
	/**
	 * The constant is named DELETE but holds the ENABLE column name. See enableChannel for its
	 * values.
	 */
	public static final String FIELD_DELETE = "ENABLE";
	public static final String FIELD_USERNUM = "USERNUM";
	public static final String FIELD_CHANNEL = "CHANNEL";
	public static final String FIELD_USER = "USER";
	public static final String FIELD_CREATE_TIME = "CREATE_TIME";
	public static final String FIELD_CREATOR = "CREATOR";

	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private static ChannelDao channelDao;

	public ChannelDao(Context context) {
		super(context);
		LogUtil.w("eteams", "ChannelDao");
		helper = DBOpenHelper.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
	}

	/**
	 * Same double-checked creation as the other DAOs: a new instance replaces the old one when
	 * isNeedReSetup() reports true.
	 */
	public static ChannelDao getInstance(Context context) {
		if (channelDao == null || channelDao.isNeedReSetup()) {
			synchronized (ChannelDao.class) {
				if (channelDao == null || channelDao.isNeedReSetup()) {
					channelDao = new ChannelDao(context);
				}
			}
		}
		return channelDao;
	}

	@Override
	public synchronized long insertChannel(Channel channel) {
		long flag;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Sleeps in 10 ms steps while another thread holds the database lock. An interrupt keeps the
		// interrupt flag set and returns -1 without writing.
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
		}
		ContentValues values = getContentValues(channel);
		boolean exist = false;
		// Existence check on ID before choosing insert or update.
		Cursor c = db.rawQuery("select count(*) from " + TABLE_CHANNEL + " where ID=?", new String[]{String.valueOf(channel.getId())});
		if (c.moveToNext()) {
			exist = c.getInt(0) > 0;
		}
		c.close();

		if (!exist) {
			// ID is added only when inserting. The update keys on ID in its where clause, so the
			// value set stays the same.
			values.put(FIELD_ID, channel.getId());
			// The return value depends on the branch. A new channel gives the row id from insert,
			// or -1 on failure. An existing channel gives the row count from update, for example
			// 1.
			flag = db.insert(TABLE_CHANNEL, null, values);
		} else {
			flag = db.update(TABLE_CHANNEL, values, "ID=?", new String[]{String.valueOf(channel.getId())});
		}

		return flag;
	}

	/**
	 * ENABLE is never written here, so an update keeps the stored flag. CREATOR is set only when a
	 * creator is present, so an update with no creator leaves the stored CREATOR as it was.
	 */
	private ContentValues getContentValues(Channel channel) {
		ContentValues values = new ContentValues();
		values.put(FIELD_NAME, channel.getName());
		values.put(FIELD_CREATE_TIME, channel.getCreateTime());
		if (channel.getCreator() != null) {
			values.put(FIELD_CREATOR, channel.getCreator().getId());
		}
		values.put(FIELD_USERNUM, channel.getUserCount());
		return values;
	}

	@Override
	public void insertChannel(ArrayList<Channel> channels) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		// Every channel is upserted inside one transaction, with the same existence check as
		// insertChannel.
		try {
			for (Channel channel : channels) {
				boolean exist = false;
				Cursor c = db.rawQuery("select count(*) from " + TABLE_CHANNEL + " where ID=?", new String[]{String.valueOf(channel.getId())});
				if (c.moveToNext()) {
					exist = c.getInt(0) > 0;
				}
				c.close();
				if (!exist) {
					ContentValues values = getContentValues(channel);
					values.put(FIELD_ID, channel.getId());
					db.insert(TABLE_CHANNEL, null, values);
				} else {
					ContentValues values = getContentValues(channel);
					db.update(TABLE_CHANNEL, values, "ID=?", new String[]{String.valueOf(channel.getId())});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is rethrown wrapped, and the finally block still ends the transaction
			// without success, so none of the batch is kept.
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public synchronized int updateChannel(Channel channel) {
		int flag;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(channel);
		flag = db.update(TABLE_CHANNEL, values, "ID=?", new String[]{String.valueOf(channel.getId())});
		return flag;
	}

	@Override
	public int deleteChannel(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the number of CHANNEL rows removed. Membership rows are not touched here.
		return db.delete(TABLE_CHANNEL, "ID=?", new String[]{String.valueOf(id)});

	}

	@Override
	public int deleteAllChannel() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// execSQL reports no row count, so the method returns 0 however many rows were removed.
		db.execSQL("DELETE FROM CHANNEL");
		return 0;
	}

	@Override
	public int loadChannelCount() {
		int numCount = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts every channel row, including disabled ones.
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_CHANNEL, null);
		if (cursor.moveToNext()) {
			numCount = cursor.getInt(0);
		}
		cursor.close();
		return numCount;
	}

	@Override
	public boolean existChannel(String id) {
		boolean exist = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_CHANNEL + " where  ID=?", new String[]{String.valueOf(id)});
		if (cursor.moveToNext()) {
			exist = cursor.getInt(0) > 0;
		}
		cursor.close();
		return exist;
	}

	@Override
	public Channel loadChannel(String id) {
		Channel channel = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from " + TABLE_CHANNEL + " where  ID=?", new String[]{String.valueOf(id)});
		// The cursor is closed before loadChannelUsers opens its own. No matching row gives null.
		if (cur.moveToFirst()) {
			channel = getFromCursor(cur);
			cur.close();
			ArrayList<EmployeeInfo> members = loadChannelUsers(id);
			channel.setMember(members);
		} else {
			cur.close();
		}
		return channel;
	}

	/**
	 * Builds the same result as loadChannel, by the same steps.
	 */
	public Channel loadChannelWithMembers(String id) {
		Channel channel = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from " + TABLE_CHANNEL + " where  ID=?", new String[]{String.valueOf(id)});
		if (cur.moveToFirst()) {
			channel = getFromCursor(cur);
			cur.close();
			ArrayList<EmployeeInfo> members = loadChannelUsers(id);
			channel.setMember(members);
		} else {
			cur.close();
		}
		return channel;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<Channel> loadAllChannel() {
		ArrayList<Channel> result = new ArrayList<Channel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only rows whose ENABLE is 0 (enabled, per enableChannel) are returned, and their members
		// are not loaded.
		Cursor cur = db.rawQuery("select * from " + TABLE_CHANNEL + " where ENABLE='0'", null);
		while (cur.moveToNext()) {
			result.add(getFromCursor(cur));
		}
		cur.close();
		return result;
	}

	/**
	 * Reads one row into a Channel. Each call does one employeeDao.loadUser lookup for the
	 * creator, so loading N channels makes N user lookups.
	 */
	private Channel getFromCursor(Cursor cursor) {
		Channel channel = new Channel();
		channel.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		channel.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
		channel.setUserCount(cursor.getInt(cursor.getColumnIndex(FIELD_USERNUM)));
		channel.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
		String createUserId = cursor.getString(cursor.getColumnIndex(FIELD_CREATOR));
		EmployeeInfo creator = employeeDao.loadUser(createUserId);
		channel.setCreator(creator);
		return channel;
	}

	@Override
	public void addChannelUser(String id, ArrayList<EmployeeInfo> users) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (EmployeeInfo user : users) {
				boolean exist = false;
				Cursor c = db.rawQuery("select count(*) from " + TABLE_USER_CHANNEL + " where " + FIELD_USER + "=? and " + FIELD_CHANNEL + "=?",
						new String[]{String.valueOf(user.getId()), String.valueOf(id)});
				if (c.moveToNext()) {
					exist = c.getInt(0) > 0;
				}
				c.close();
				if (!exist) {
					ContentValues values = new ContentValues();
					values.put(FIELD_USER, user.getId());
					values.put(FIELD_CHANNEL, id);
					db.insert(TABLE_USER_CHANNEL, null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public int deleteChannelUser(String nativeId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every membership row of the channel and returns the count.
		return db.delete(TABLE_USER_CHANNEL, FIELD_CHANNEL + "=?", new String[]{String.valueOf(nativeId)});
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<EmployeeInfo> loadChannelUsers(String id) {
		ArrayList<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from " + TABLE_USER_CHANNEL + " where " + FIELD_CHANNEL + "=?", new String[]{String.valueOf(id)});
		while (cur.moveToNext()) {
			String userId = cur.getString(cur.getColumnIndex(FIELD_USER));
			// One user lookup per membership row, added in cursor order.
			EmployeeInfo user = employeeDao.loadUser(userId);
			result.add(user);
		}
		cur.close();
		return result;
	}

	@Override
	public int loadChannelUserCount(String id) {
		int numCount = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts membership rows. The USERNUM column in CHANNEL is written separately and is not
		// consulted here.
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_USER_CHANNEL + " where " + FIELD_CHANNEL + "=?", new String[]{String.valueOf(id)});
		if (cursor.moveToNext()) {
			numCount = cursor.getInt(0);
		}
		cursor.close();
		return numCount;
	}

	@Override
	public int enableChannel(String id, boolean enable) {
		int i = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// ENABLE holds 0 for an enabled channel and 1 for a disabled one
		if (enable) {
			values.put(FIELD_DELETE, 0);
		} else {
			values.put(FIELD_DELETE, 1);
		}
		// Returns the number of rows changed, which is 0 when no channel has this ID.
		i = db.update(TABLE_CHANNEL, values, "ID=?", new String[]{String.valueOf(id)});
		return i;
	}

	@Override
	public boolean isChannelEnabled(String id) {
		boolean enable = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from " + TABLE_CHANNEL + " where  ID=?", new String[]{String.valueOf(id)});
		// A missing channel reports false, the same as a disabled one. Any ENABLE value other than
		// 0 counts as disabled.
		if (cur.moveToFirst()) {
			int deleteFlag = cur.getInt(cur.getColumnIndex(FIELD_DELETE));
			cur.close();
			enable = deleteFlag == 0;
		} else {
			cur.close();
		}
		return enable;
	}
}
