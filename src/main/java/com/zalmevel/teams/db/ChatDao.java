/*
 * Stores chat messages in the CHAT_MESSAGE SQLite table and rebuilds them as Chat objects. Every
 * write goes through getContentValues, which flattens a Chat into columns and stores the image,
 * voice and attachment as Gson JSON. Every read that returns a Chat goes through getFromCursor,
 * which reverses that mapping and resolves the sender, receiver and channel through EmployeeDao
 * and ChannelDao. Rows are keyed by message ID and grouped by the RECEIVER column, which holds the
 * conversation target, and most queries filter on it and sort by POST_TIME. A shared instance
 * comes from getInstance, which rebuilds it whenever isNeedReSetup reports true.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.IChatService;
import com.zalmevel.teams.model.AtMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class ChatDao extends BaseDao implements IChatService {
	// 表信息
	public static final String TABLE_CHAT_MESSAGE = "CHAT_MESSAGE";
	// 表字段信息
	public static final String FIELD_ID = "ID";
	public static final String FIELD_SENDER = "SENDER";
	/**
	 * Column holding the conversation target id; IS_CHANNEL tells whether that id is a user (0) or
	 * a channel (1), and getFromCursor resolves it to match.
	 */
	public static final String FIELD_CHATTING = "RECEIVER";
	public static final String FIELD_IS_CHANNEL = "IS_CHANNEL";
	public static final String FIELD_MESSAGE = "MESSAGE";
	public static final String FIELD_IMAGE = "IMAGE";
	public static final String FIELD_VOICE = "VOICE";
	public static final String FIELD_ATTACHMENT = "ATTACHMENT";
	public static final String FIELD_POST_TIME = "POST_TIME";
	public static final String FIELD_RECEIVE_TIME = "RECEIVE_TIME";
	public static final String FIELD_TENANT_KEY = "TENANT_KEY";
	public static final String FIELD_TYPE = "TYPE";
	public static final String FIELD_STATUS = "STATUS";
	public static final String FIELD_MODULE = "MODULE";
	public static final String FIELD_LINK = "LINK";
	public static final String FIELD_REFID = "REFID";
	public static final String FIELD_REFNAME = "REFNAME";
	public static final String FIELD_REFMODULE = "REFMODULE";
	public static final String FIELD_REFMODULENAME = "REFMODULENAME";
	public static final String FIELD_REFURL = "REFURL";
	public static final String FIELD_REFIMG = "REFIMG";
	public static final String FIELD_PARAMMESSAGE = "PARAMMESSAGE";

	private static final String TAG = ChatDao.class.getSimpleName();
	private DBOpenHelper helper;
	private EmployeeDao employeeDao;
	private ChannelDao channelDao;
	/**
	 * Volatile, so the double-checked reads in getInstance see a fully constructed instance
	 * published by another thread.
	 */
	private static volatile ChatDao chatDao;
	private SQLiteDatabase db;
	/**
	 * Uses the shared DBOpenHelper and EmployeeDao instances, but each ChatDao builds its own
	 * ChannelDao; getFromCursor needs both lookups.
	 */
	public ChatDao(Context context) {
		super(context);
		LogUtil.w("eteams","ChatDao");
		helper = DBOpenHelper.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
		channelDao = new ChannelDao(context);
	}

	/**
	 * The instance is replaced, not reused, whenever isNeedReSetup reports true, so callers should
	 * fetch it through here each time rather than keep an old reference. Both branches recheck the
	 * state inside the class lock, so two threads that race here create only one new instance.
	 */
	public static ChatDao getInstance(Context context) {
		if (chatDao != null) {
			if (chatDao.isNeedReSetup()) {
				synchronized (ChatDao.class) {
					if (chatDao != null) {
						if (chatDao.isNeedReSetup()) {
							ChatDao tempChatDao = new ChatDao(context);
							chatDao = tempChatDao;
						}
					}
				}
			}
		} else {
			synchronized (ChatDao.class) {
				if (chatDao != null && !chatDao.isNeedReSetup()) {
					return chatDao;
				} else {
					ChatDao tempChatDao = new ChatDao(context);
					chatDao = tempChatDao;
				}
			}
		}
		return chatDao;
	}

	@Override
	public synchronized long insertChatMessage(Chat message) {
		long id = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Polls every 10 ms until no other thread holds the database lock. An
		// interrupt is logged and polling goes on.
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG,"insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (message.getSender() == null || message.getSender().getId() == null) {
		} else {
			ContentValues values = getContentValues(message);
			// getContentValues leaves out ID so that updates keep the row key; an insert has to
			// add it here.
			values.put(FIELD_ID, message.getId());
			id = db.insert(TABLE_CHAT_MESSAGE, null, values);
		}
		return id;
	}

	/**
	 * Fields that are null (image, voice, attachment, module with link, param message, related
	 * entity) are left out rather than written as NULL, so an update keeps whatever those columns
	 * already hold. getStatus must not be null, since its name() is called unconditionally.
	 */
	private ContentValues getContentValues(Chat message) {
		ContentValues values = new ContentValues();
		values.put(FIELD_SENDER, message.getSender().getId());
		values.put(FIELD_CHATTING, message.getChatting(mContext));
			// Any non-null channel marks the row as a channel message, and getFromCursor then
			// loads the RECEIVER id as a channel instead of a user.
			values.put(FIELD_IS_CHANNEL, message.getChannel() == null ? 0 : 1);
		values.put(FIELD_MESSAGE, message.getMessage());
		Gson gson = new Gson();
		if (message.getChatImage() != null) {
			values.put(FIELD_IMAGE, gson.toJson(message.getChatImage()));
		}
		if (message.getVoice() != null) {
			values.put(FIELD_VOICE, gson.toJson(message.getVoice()));
		}
		if (message.getAttachment() != null) {
			values.put(FIELD_ATTACHMENT, gson.toJson(message.getAttachment()));
		}
		values.put(FIELD_POST_TIME, message.getPostTime());
		values.put(FIELD_RECEIVE_TIME, message.getReceiveTime());
		values.put(FIELD_TENANT_KEY, message.getTenantKey());
		// A missing type is stored as TEXT, so getFromCursor can always parse TYPE for rows
		// written here.
		values.put(FIELD_TYPE, message.getType() == null ? Chat.ChatType.TEXT.name() : message.getType().name());
		values.put(FIELD_STATUS, message.getStatus().name());
		if (message.getModule() != null) {
			values.put(FIELD_MODULE, message.getModule().name());
			values.put(FIELD_LINK, message.getLink());
		}
		if (message.getParamMessage() != null) {
			values.put(FIELD_PARAMMESSAGE, message.getParamMessage());
		}
		if (message.getRelEntity() != null) {
			values.put(FIELD_REFID, message.getRelEntity().getId());
			values.put(FIELD_REFNAME, message.getRelEntity().getName());
			// A related entity without a module stores an empty string, which getFromCursor reads
			// back as a null module.
			values.put(FIELD_REFMODULE, message.getRelEntity().getModule() != null ? message.getRelEntity().getModule().name() : "");
			values.put(FIELD_REFMODULENAME, message.getRelEntity().getModuleName());
			values.put(FIELD_REFURL, message.getRelEntity().getUrl());
			values.put(FIELD_REFIMG, message.getRelEntity().getImg());
		}
		return values;
	}

	@Override
	public void insertChatMessage(ArrayList<Chat> messages) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try{
			Cursor cursor = null;
			boolean isExists = false;
			for (Chat message : messages) {
				// 查询id是否存在
				cursor = db.rawQuery("select count(*) from " + TABLE_CHAT_MESSAGE + " where " + FIELD_ID + "=?",
						new String[] { String.valueOf(message.getId()) });
				isExists = false;
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						isExists = true;
					}
				}
				cursor.close();
				if (!isExists) {
					ContentValues values = getContentValues(message);
					values.put(FIELD_ID, message.getId());
					db.insert(TABLE_CHAT_MESSAGE, null, values);
				} else {
					ContentValues values = getContentValues(message);
					db.update(TABLE_CHAT_MESSAGE, values, FIELD_ID + "=?", new String[] { String.valueOf(message.getId()) });
				}
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	@Override
	public synchronized int updateChatMessage(Chat message) {
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG,"insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int count = -1;
		ContentValues values = getContentValues(message);
		count = db.update(TABLE_CHAT_MESSAGE, values, FIELD_ID + "=?", new String[] { String.valueOf(message.getId()) });
		return count;
	}

	@Override
	public int deleteChatMessage(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.delete(TABLE_CHAT_MESSAGE, FIELD_ID + "=?", new String[] { String.valueOf(id) });
		return count;
	}

	@Override
	public int loadChatMessageCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		int count = 0;
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_CHAT_MESSAGE, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public int loadChatMessageCount(String targetID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int count = 0;
		String sql = "select count(*) from " + TABLE_CHAT_MESSAGE + " where " + FIELD_CHATTING + "=?";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(targetID) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public int loadUnReadChatMessageCount(String targetID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int count = 0;
		String sql = "select count(*) from " + TABLE_CHAT_MESSAGE + " where " + FIELD_CHATTING + "=? and "
				+ FIELD_STATUS + "='" + Chat.ChatStatus.UNREAD.name() + "'";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(targetID) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public long loadLastReceiveUpdateDate(String targetID, boolean isChannel) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int count = 0;
		String sql = "select * from " + TABLE_CHAT_MESSAGE + " where " + FIELD_CHATTING + "=?";
		String[] args = new String[] { String.valueOf(targetID) };
		if (!isChannel) {
			sql += " and " + FIELD_SENDER + "=? ";
			args = new String[] { String.valueOf(targetID), String.valueOf(targetID) };
		}
		sql += " ORDER BY " + FIELD_POST_TIME + " desc  limit 0, 1";

		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			Chat chatMessage = getFromCursor(cursor);
			cursor.close();
			return null != chatMessage ? chatMessage.getPostTime() : 0;
		}
		cursor.close();
		return count;
	}

	@Override
	public Chat loadLastMessage(String targetID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Chat chatMessage = null;
		String sql = "select * from " + TABLE_CHAT_MESSAGE + " where " + FIELD_CHATTING + "=?"
				+ "  ORDER BY " + FIELD_POST_TIME + " desc  limit 0, 1";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(targetID) });
		if (cursor.moveToFirst()) {
			chatMessage = getFromCursor(cursor);
			cursor.close();
			return chatMessage;
		}
		cursor.close();
		return chatMessage;
	}
	@Override
	public Chat loadMessage(String messageId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Chat chatMessage = null;
		String sql = "select * from " + TABLE_CHAT_MESSAGE + " where " + FIELD_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(messageId) });
		if (cursor.moveToFirst()) {
			chatMessage = getFromCursor(cursor);
			cursor.close();
			return chatMessage;
		}
		cursor.close();
		return chatMessage;
	}

	@Override
	public boolean existChatMessage(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		boolean isExists = false;
			cursor = db.rawQuery("select count(*) from " + TABLE_CHAT_MESSAGE + " where  " + FIELD_ID + "=?",
					new String[] { String.valueOf(id) });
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
	public ArrayList<Chat> loadAllChatMessage(String targetID) {
		ArrayList<Chat> messages = new ArrayList<Chat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_CHAT_MESSAGE + " where " + FIELD_CHATTING + "=?",
				new String[] { String.valueOf(targetID) });
		while (cursor.moveToNext()) {
			Chat message = getFromCursor(cursor);
			messages.add(message);
		}
		cursor.close();
		return messages;
	}
	
	@Override
	public int deleteChatHistory(String targetID) {
		
		SQLiteDatabase db = helper.getReadableDatabase();
		return db.delete(TABLE_CHAT_MESSAGE, FIELD_CHATTING + "=?", new String[] { String.valueOf(targetID) });
	}

	@Override
	public ArrayList<Chat> queryChatHistory(String targetID, String searchKey) {
		ArrayList<Chat> chats = new ArrayList<Chat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + TABLE_CHAT_MESSAGE + " where " + 
				FIELD_CHATTING + "=? and " + FIELD_TYPE + "='" + Chat.ChatType.TEXT.name() + "'"
				+ " and " + FIELD_MESSAGE + " like '%" + Utility.sqliteEscape(searchKey) + "%'";

		LogUtil.d(TAG,sql);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(targetID) });
		while (cursor.moveToNext()) {
			Chat chat = getFromCursor(cursor);
			chats.add(chat);
		}
		cursor.close();
		return chats;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public ArrayList<Chat> loadAllChatMessage(String targetID, int currentPage, int pageSize) {
		ArrayList<Chat> meetings = new ArrayList<Chat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + TABLE_CHAT_MESSAGE + " where " + FIELD_CHATTING + "=? order by "
				+ FIELD_POST_TIME + " desc" + " limit ?,?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(targetID),
				String.valueOf((currentPage - 1) * pageSize), String.valueOf(pageSize) });
		while (cursor.moveToNext()) {
			Chat message = getFromCursor(cursor);
			meetings.add(message);
		}
		cursor.close();
		return meetings;
	}

	@Override
	public ArrayList<Chat.ChatImage> loadAllChatImage(String receiverId) {

		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + TABLE_CHAT_MESSAGE + " where " + FIELD_CHATTING
				+ "=? and " + FIELD_TYPE + "='" + Chat.ChatType.IMAGE.name() + "'";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(receiverId) });
		ArrayList<Chat.ChatImage> chatImages = new ArrayList<Chat.ChatImage>();
		while (cursor.moveToNext()) {
			Chat.ChatImage chatImage = new Chat.ChatImage();
			Gson gson = new Gson();
			chatImage = gson.fromJson(
					cursor.getString(cursor.getColumnIndex(FIELD_IMAGE)), Chat.ChatImage.class);
			chatImages.add(chatImage);
		}
		cursor.close();
		return chatImages;
	}

    @Override
    public ArrayList<Chat> loadAllChatMessageByAt(String targetID, AtMessage atMessage, Chat lastChat, int nowCount) {
        int count = 0;
        int pagesize = 10;
        SQLiteDatabase db = helper.getReadableDatabase();
        String messageId = atMessage.getMcChatAtRead().getMessageId();
        ArrayList<Chat> messages = new ArrayList<Chat>();
        if (existChatMessage(messageId)) {
            String sql = "select count(*) from " + TABLE_CHAT_MESSAGE +" where " + FIELD_CHATTING + "=?"
                    + " and " + FIELD_POST_TIME + ">=" + atMessage.getMcChatAtRead().getCreateTimestamp() + " and " + FIELD_POST_TIME;
            if (lastChat != null){
                sql += "<" + lastChat.getPostTime();
            }
            sql +=  " ORDER BY " + FIELD_POST_TIME + " desc ";
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(targetID) });
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            if (count != 0) {
                // Rounds the count up to the next multiple of pagesize that is strictly greater: a
                // count of 23 gives (2+1)*10 = 30, and a count of 30 gives 40. The page therefore
                // always covers at least the counted rows plus some older ones.
                int limitSize = (count / pagesize + 1) * pagesize;
                // This query does not apply the time bounds used for counting. It takes limitSize
                // rows of the whole conversation, newest first, starting at offset nowCount.
                cursor = db.rawQuery("select * from " + TABLE_CHAT_MESSAGE + " where "
                        + FIELD_CHATTING + "=? ORDER BY " + FIELD_POST_TIME + " desc "
                        + " limit " + nowCount + ", " + limitSize
                        , new String[] { String.valueOf(targetID) });
                while (cursor.moveToNext()) {
                    Chat message = getFromCursor(cursor);
                    messages.add(message);
                }
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Each row costs one EmployeeDao lookup for the sender and one more lookup for the receiver or
     * channel. JSON columns are parsed only when non-empty, so their fields stay null on the Chat,
     * matching what getContentValues skipped.
     */
    private Chat getFromCursor(Cursor cursor) {
		Chat message = new Chat();
		message.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		String senderID = cursor.getString(cursor.getColumnIndex(FIELD_SENDER));
		message.setSender(employeeDao.loadUser(senderID));

		String receiverId = cursor.getString(cursor.getColumnIndex(FIELD_CHATTING));
		if (cursor.getInt(cursor.getColumnIndex(FIELD_IS_CHANNEL)) == 0) {
			message.setReceiver(employeeDao.loadUser(receiverId));
		} else {
			message.setChannel(channelDao.loadChannel(receiverId));
		}
		message.setMessage(cursor.getString(cursor.getColumnIndex(FIELD_MESSAGE)));
		Gson gson = new Gson();
		String chatImageString =cursor.getString(cursor.getColumnIndex(FIELD_IMAGE));
		if (!TextUtils.isEmpty(chatImageString)){
			message.setChatImage(gson.fromJson(chatImageString, Chat.ChatImage.class));
		}
		String voiceString = cursor.getString(cursor.getColumnIndex(FIELD_VOICE));
		if (!TextUtils.isEmpty(voiceString)){
			message.setVoice(gson.fromJson(voiceString, Attachment.class));
		}
		
		String attachmentString = cursor.getString(cursor.getColumnIndex(FIELD_ATTACHMENT));
		if (!TextUtils.isEmpty(attachmentString)){
			message.setAttachment(gson.fromJson(attachmentString,
					Attachment.class));
		}
		message.setPostTime(cursor.getLong(cursor.getColumnIndex(FIELD_POST_TIME)));
		message.setReceiveTime(cursor.getLong(cursor.getColumnIndex(FIELD_RECEIVE_TIME)));
		message.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));

		// valueOf throws if TYPE or STATUS is null or not a constant name of the enum; rows
		// written through getContentValues always hold valid names for both.
		message.setType(Chat.ChatType.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_TYPE))));

		message.setStatus(Chat.ChatStatus.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_STATUS))));

		String module = cursor.getString(cursor.getColumnIndex(FIELD_MODULE));
		if (!TextUtils.isEmpty(module)) {
			// LINK is read only when MODULE is set, mirroring the write side, which stores both
			// together.
			message.setModule(com.zalmevel.teams.model.Module.valueOf(module));
			message.setLink(cursor.getString(cursor.getColumnIndex(FIELD_LINK)));
		}

		String refId = cursor.getString(cursor.getColumnIndex(FIELD_REFID));
        String refName = cursor.getString(cursor.getColumnIndex(FIELD_REFNAME));
        String refModule = cursor.getString(cursor.getColumnIndex(FIELD_REFMODULE));
		String refModuleName = cursor.getString(cursor.getColumnIndex(FIELD_REFMODULENAME));
        String refUrl = cursor.getString(cursor.getColumnIndex(FIELD_REFURL));
        String refImg = cursor.getString(cursor.getColumnIndex(FIELD_REFIMG));
		String paramMessage = cursor.getString(cursor.getColumnIndex(FIELD_PARAMMESSAGE));
		if (paramMessage != null){
			message.setParamMessage(paramMessage);
		}
		// A RelEntity is attached only when REFID is non-empty, so a message saved without a
		// related entity comes back with none.
		if (!TextUtils.isEmpty(refId)) {
			Chat.RelEntity rel = new Chat.RelEntity();
			rel.setId(refId);
            rel.setName(refName);
            // The empty REFMODULE written for a missing module turns back into null here instead
            // of reaching Module.valueOf.
            rel.setModule(TextUtils.isEmpty(refModule) ? null : com.zalmevel.teams.model.Module.valueOf(refModule));
			rel.setModuleName(refModuleName);
            rel.setUrl(refUrl);
            rel.setImg(refImg);
			message.setRelEntity(rel);
		}
		return message;
	}

}
