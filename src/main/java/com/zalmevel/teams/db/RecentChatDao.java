/*
 * Stores and reads the recent-conversation list kept in the RECENTCHATS SQLite table. Writes build
 * their columns in getContentValues and check first whether the ID exists, so one insert method
 * acts as an upsert, either for a single row or for a batch inside one transaction. Reads join the
 * last message by post time and the employee by user id. getFromCursor or
 * getGroupWithMemberInfoFromCursor then turn each row into a RecentChat, fetching the last message
 * from ChatDao and channel data from ChannelDao. Instances come from getInstance, which shares one
 * object and rebuilds it when isNeedReSetup reports true.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalmevel.teams.db.impl.IRecentService;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Holds the open helper and the ChatDao fetched at construction, while ChannelDao is fetched again
 * for each row that needs it.
 */
public class RecentChatDao extends BaseDao implements IRecentService {
	private static final String TAG = RecentChatDao.class.getSimpleName();
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ChatDao chatDao;
	private EmployeeDao employeeDao;
	private static RecentChatDao recentChatDao;

	public RecentChatDao(Context context) {
		super(context);
		LogUtil.w("eteams", "RecentChatDao");
		helper = DBOpenHelper.getInstance(context);
		chatDao = ChatDao.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
	}

	/**
	 * The outer test skips the lock in the common case, and the inner test stops two threads that
	 * both passed it from each building an instance. A new instance also replaces the shared one
	 * whenever isNeedReSetup returns true on it.
	 */
	public static RecentChatDao getInstance(Context context) {
		if (recentChatDao == null || recentChatDao.isNeedReSetup()) {
			synchronized (RecentChatDao.class) {
				if (recentChatDao == null || recentChatDao.isNeedReSetup()) {
					RecentChatDao temp = new RecentChatDao(context);
					recentChatDao = temp;
				}
			}
		}
		return recentChatDao;
	}

	/**
	 * Upserts by ID. It returns the new row id from insert (-1 on failure), or, when the row
	 * already exists, the number of rows updated, so the result is a row id only on the insert
	 * path.
	 */
	@Override
	public synchronized long insertRecentChat(RecentChat recentChat) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Polls every 10 ms until no other thread holds the database lock. An interrupt is only
		// printed and the wait goes on.
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(recentChat);
		boolean isExists = false;
		Cursor cursor = db.rawQuery("select count(*) from RECENTCHATS where ID=?",
				new String[] { String.valueOf(recentChat.getId()) });
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				isExists = true;
			}
		}
		cursor.close();

		long rowId = -1;
		if (!isExists) {
			// ID is added only on insert, since the update path matches on it in the where clause
			// instead.
			values.put("ID", recentChat.getId());
			rowId = db.insert("RECENTCHATS", null, values);
		} else {
			rowId = db.update("RECENTCHATS", values, "ID=?", new String[] { String.valueOf(recentChat.getId()) });
		}

		return rowId;
	}

	/**
	 * Maps a RecentChat to columns, leaving out ID. USER and LAST_MESSAGE hold the ids of the
	 * linked objects and are written only when those objects are non-null, so an update with a
	 * null user keeps the old USER value.
	 */
	private ContentValues getContentValues(RecentChat recentChat) {
		ContentValues values = new ContentValues();
		values.put("NAME", recentChat.getName());
		values.put("IS_CHANNEL", recentChat.isChannel() ? 1 : 0);
		if (recentChat.getUser() != null) {
			values.put("USER", recentChat.getUser().getId());
		}
		if (recentChat.getLastMessage() != null) {
			values.put("LAST_MESSAGE", recentChat.getLastMessage().getId());
		}
		values.put("CHATTING", recentChat.getChatting());
		values.put("LAST_TIME", recentChat.getLastTime());
		// A negative count leaves the column out. For example, unReadNum -1 on an update leaves
		// the stored unread count as it was while the other fields change.
		if (recentChat.getUnReadNum() >= 0) {
			values.put("UNREADNUM", recentChat.getUnReadNum());
		}
		values.put("ISATME", recentChat.getIsAtme());
		return values;
	}

	/**
	 * Batch upsert in one transaction, without the instance lock or the lock wait used by the
	 * single-row version. Any exception is printed and the transaction ends without being marked
	 * successful, so the whole batch is rolled back, not just the failing row.
	 */
	@Override
	public void insertRecentChat(ArrayList<RecentChat> recentChats) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (RecentChat recentChat : recentChats) {
				boolean isExists = false;
				Cursor cursor = db.rawQuery("select count(*) from RECENTCHATS where ID=?",
						new String[] { String.valueOf(recentChat.getId()) });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						isExists = true;
					}
				}
				cursor.close();

				if (!isExists) {
					ContentValues values = getContentValues(recentChat);
					values.put("ID", recentChat.getId());
					db.insert("RECENTCHATS", null, values);
				} else {
					ContentValues values = getContentValues(recentChat);
					db.update("RECENTCHATS", values, "ID=?", new String[] { String.valueOf(recentChat.getId()) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Update only: returns the number of rows changed, which is 0 when no row has this ID, and
	 * never inserts.
	 */
	@Override
	public synchronized int updateRecentChat(RecentChat recentChat) {
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(recentChat);
		int count = db.update("RECENTCHATS", values, "ID=?", new String[] { String.valueOf(recentChat.getId()) });
		return count;
	}

	@Override
	public int deleteRecentChat(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// String.valueOf(id) turns a null id into the text "null" rather than a null argument.
		return db.delete("RECENTCHATS", "ID=?", new String[] { String.valueOf(id) });
	}

	@Override
	public int deleteChannelRecentChat() {
		// Removes every channel row at once, and non-channel rows stay.
		return helper.getWritableDatabase().delete("RECENTCHATS", "IS_CHANNEL=1", null);
	}

	@Override
	public int loadRecentChatCount() {
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from RECENTCHATS", null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	// 获取指定会话的未读数
	@Override
	public int loadRecentChatCount(String targetId) {
		// Matches on CHATTING, not ID, and reads only the first matching row, returning 0 when
		// there is none.
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select UNREADNUM from RECENTCHATS where CHATTING=?",
				new String[] { String.valueOf(targetId) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public int loadTotalUnReadCount() {
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sums UNREADNUM over every row, including the row whose ID is the logged-in user's id,
		// which the list loaders leave out.
		Cursor cursor = db.rawQuery("select sum(UNREADNUM) from RECENTCHATS", null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public boolean existRecentChat(String id) {
		boolean isExists = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from RECENTCHATS where  ID=?", new String[] { String.valueOf(id) });
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				isExists = true;
			}
		}
		cursor.close();
		return isExists;
	}

	@Override
	public RecentChat loadRecentChat(String id) {
		RecentChat chatChannel = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Left joins keep the recent chat even with no matching message or employee, and then the
		// joined columns are null. The message is matched on LAST_TIME equal to post_time, not on
		// LAST_MESSAGE.
		String sql = " select recentchats.*,chat_message.message ," + "employee.avatar,employee.status from recentchats "
				+ "left join chat_message on " + "recentchats.last_time = chat_message.post_time  "
				+ "left join employee on " + "recentchats.user=employee.id where RECENTCHATS.ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		// Only the first row is used if the time join matches several messages.
		if (cursor.moveToFirst()) {
			chatChannel = getFromCursor(cursor);

			cursor.close();
		} else {
			cursor.close();
		}

		return chatChannel;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public ArrayList<RecentChat> loadAllRecentChat() {
		ArrayList<RecentChat> recentChats = new ArrayList<RecentChat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Excludes the row whose ID is the logged-in user's id. There is no ORDER BY, so the list
		// comes back in whatever order SQLite returns.
		String sql = " select recentchats.*,chat_message.message ," +
				"employee.avatar,employee.status from recentchats "
				+ "left join chat_message on " + "recentchats.last_time = chat_message.post_time  "
				+ "left join employee on " + "recentchats.user=employee.id where RECENTCHATS.ID<> ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(SharedPreferencesUtil.getLoginUserId(mContext)) });
		while (cursor.moveToNext()) {
			RecentChat recentChat = getFromCursor(cursor);
			recentChats.add(recentChat);
		}

		cursor.close();
		return recentChats;
	}

	@Override
	public ArrayList<RecentChat> loadAllRecentChatGroup() {
		ArrayList<RecentChat> recentChats = new ArrayList<RecentChat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Same query as loadAllRecentChat, limited to channel rows.
		String sql = " select recentchats.*,chat_message.message ," +
				"employee.avatar,employee.status from recentchats "
				+ "left join chat_message on " + "recentchats.last_time = chat_message.post_time  "
				+ "left join employee on " +
				"recentchats.user=employee.id where RECENTCHATS.ID<> ? and RECENTCHATS.IS_CHANNEL=1";
		
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(SharedPreferencesUtil.getLoginUserId(mContext)) });
		while (cursor.moveToNext()) {
			RecentChat recentChat = getFromCursor(cursor);
			recentChats.add(recentChat);
		}

		cursor.close();
		return recentChats;
	}

	@Override
	public ArrayList<RecentChat> loadAllRecentChatGroupWithMember() {
		ArrayList<RecentChat> recentChats = new ArrayList<RecentChat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Leaves out the employee join, since getGroupWithMemberInfoFromCursor reads no AVATAR or
		// STATUS columns.
		String sql = " select recentchats.*,chat_message.message  from recentchats "
				+ "left join chat_message on " + "recentchats.last_time = chat_message.post_time  "
				+ "where RECENTCHATS.ID<> ? "
				+ "and RECENTCHATS.IS_CHANNEL=1";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(SharedPreferencesUtil.getLoginUserId(mContext)) });
		while (cursor.moveToNext()) {
			RecentChat recentChat = getGroupWithMemberInfoFromCursor(cursor);
			recentChats.add(recentChat);
		}

		cursor.close();
		return recentChats;
	}

	/**
	 * Builds a channel row without a user object. The last message and the channel with its
	 * members are loaded per row, so a list of n rows makes up to 2n further queries.
	 */
	private RecentChat getGroupWithMemberInfoFromCursor(Cursor cursor) {
		RecentChat recentChat = new RecentChat();
		recentChat.setId(cursor.getString(cursor.getColumnIndex("ID")));
		recentChat.setName(cursor.getString(cursor.getColumnIndex("NAME")));
		recentChat.setChannel(cursor.getInt(cursor.getColumnIndex("IS_CHANNEL")) == 1);

		String chattingId = cursor.getString(cursor.getColumnIndex("CHATTING"));

		recentChat.setChatting(chattingId);

		String lastMessage = cursor.getString(cursor.getColumnIndex("LAST_MESSAGE"));
		if (!TextUtils.isEmpty(lastMessage)) {
			// LAST_MESSAGE only signals that a message exists. The message itself is fetched again
			// from ChatDao by the CHATTING id rather than read from the joined column.
			Chat laChat = chatDao.loadLastMessage(recentChat.getChatting());
			recentChat.setLastMessage(laChat);
		}
		recentChat.setIsAtme(cursor.getInt(cursor.getColumnIndex("ISATME")));
		// Long.valueOf throws NumberFormatException if LAST_TIME is null or not numeric.
		recentChat.setLastTime(Long.valueOf(cursor.getString(cursor.getColumnIndex("LAST_TIME"))));
		recentChat.setUnReadNum(cursor.getInt(cursor.getColumnIndex("UNREADNUM")));
		
		ChannelDao channelDao = ChannelDao.getInstance(mContext);
		// This setChannel takes the loaded channel object, a different overload from the boolean
		// one called above.
		recentChat.setChannel(channelDao.loadChannelWithMembers(chattingId));

		return recentChat;
	}
	/**
	 * Builds a RecentChat from a row of the employee-joined queries, so the cursor must contain
	 * the STATUS and AVATAR columns.
	 */
	private RecentChat getFromCursor(Cursor cursor) {
		RecentChat recentChat = new RecentChat();
		recentChat.setId(cursor.getString(cursor.getColumnIndex("ID")));
		recentChat.setName(cursor.getString(cursor.getColumnIndex("NAME")));
		recentChat.setChannel(cursor.getInt(cursor.getColumnIndex("IS_CHANNEL")) == 1);
		
		String chattingId = cursor.getString(cursor.getColumnIndex("CHATTING"));
		recentChat.setChatting(chattingId);
		recentChat.setIsAtme(cursor.getInt(cursor.getColumnIndex("ISATME")));

		// 通过数据库联合查询
		String userId = cursor.getString(cursor.getColumnIndex("USER"));
		// A user is built only for rows with a USER id. Its name and username both come from the
		// recent chat's NAME, and its status and avatar come from the joined employee row.
		if (!TextUtils.isEmpty(userId)) {
			EmployeeInfo user = new EmployeeInfo();
			user.setId(userId);
			user.setName(recentChat.getName());
			user.setUsername(recentChat.getName());
			user.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
			String avatarJson = cursor.getString(cursor.getColumnIndex("AVATAR"));
			Avatar avatar = null;
			// An empty or malformed avatar JSON gives an empty Avatar instead of an exception.
			try {
				if (!TextUtils.isEmpty(avatarJson)) {
					Gson gson = new Gson();
					avatar = gson.fromJson(avatarJson, Avatar.class);
					user.setAvatar(avatar);
				} else {
					avatar = new Avatar();
					user.setAvatar(avatar);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				avatar = new Avatar();
				user.setAvatar(avatar);
			}

			if (user != null) {
				recentChat.setUser(user);
			}
		}
		String lastMessage = cursor.getString(cursor.getColumnIndex("LAST_MESSAGE"));
		if (!TextUtils.isEmpty(lastMessage)) {
			Chat laChat = chatDao.loadLastMessage(recentChat.getChatting());
			recentChat.setLastMessage(laChat);
		}
		recentChat.setLastTime(Long.valueOf(cursor.getString(cursor.getColumnIndex("LAST_TIME"))));
		recentChat.setUnReadNum(cursor.getInt(cursor.getColumnIndex("UNREADNUM")));

		// Only channel rows query ChannelDao here, and they use loadChannel, not the
		// member-loading call used by loadAllRecentChatGroupWithMember.
		if (recentChat.isChannel()) {
			ChannelDao channelDao = ChannelDao.getInstance(mContext);
			recentChat.setChannel(channelDao.loadChannel(chattingId));
		}

		return recentChat;
	}
}
