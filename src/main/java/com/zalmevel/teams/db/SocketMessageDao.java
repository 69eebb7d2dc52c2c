/*
 * Stores socket messages in a local SQLite database and reads them back. Message content goes in
 * MESSAGE_LIST and each message's handling result goes in MESSAGE_OPERATION, and queries join the
 * two on MESSAGE_ID. Writers turn MessageContent objects into ContentValues and upsert them inside
 * one transaction: they count the matching rows, then update or insert. Readers build a left-join
 * query filtered by type, read state, a time bound and optionally a module, take the newest rows
 * first, and map each row back to a MessageContent. Placard messages use their own write and read
 * path, with the type fixed to McConstants.getType(15) and no operation row.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.McModuleManage;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.IsDeal;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.mc.McModule;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.model.msg.MessageOperation;
import com.zalmevel.teams.model.msg.MessageTarget;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

/**
 * One shared instance is handed out by getInstance; the isNeedReSetup check inherited from BaseDao
 * decides when that instance is rebuilt.
 */
public class SocketMessageDao extends BaseDao {

	/**
	 * socket消息内容表
	 */
	public final static String FIELD_MESSAGE_ID = "MESSAGE_ID";

	public final static String FIELD_COMMOND = "COMMOND";

	public final static String FIELD_CREATE_TIME = "CREATE_TIME";

	public final static String FIELD_MESSAGE = "MESSAGE";

	public final static String FIELD_READ = "READ";

	public final static String FIELD_SENDER_ID = "SENDER_ID";

	public final static String FIELD_SENDER_NAME = "SENDER_NAME";

	public final static String FIELD_SENDER_AVATAR = "SENDER_AVATAR";

	public final static String FIELD_TARGET_ID = "TARGET_ID";

	public final static String FIELD_TARGET_NAME = "TARGET_NAME";

	public final static String FIELD_TARGET_MODULE = "TARGET_MODULE";

	public final static String FIELD_TARGET_COMMENTID = "TARGET_COMMENTID";

	/**
	 * Holds the name() of an IsDeal constant, which getFromCursor turns back into the enum with
	 * IsDeal.valueOf.
	 */
	public final static String FIELD_RESULT = "RESULT";

	/**
	 * This column exists in both tables and holds the string from McConstants.getType(int);
	 * readers convert it back with McConstants.getTypeByValue.
	 */
	public final static String FIELD_TYPE = "TYPE";

	public final static String FIELD_OPERATOR_ID = "OPERATOR_ID";

	public final static String FIELD_OPERATOR_NAME = "OPERATOR_NAME";

	public final static String FIELD_OPERATION_TIME = "OPERATION_TIME";
	/**
	 * Every public method reopens db from this helper, so db only ever holds the handle from the
	 * latest call.
	 */
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	/**
	 * The field is volatile so the double-checked lazy setup in getInstance publishes a fully
	 * built instance to other threads.
	 */
	public static volatile SocketMessageDao messageDao;
	private Context mContext = null;

	public SocketMessageDao(Context context) {
		super(context);
		mContext = context;
		helper = DBOpenHelper.getInstance(context);
	}

	/**
	 * A new instance replaces the shared one when none exists yet or when the current one reports
	 * isNeedReSetup(); otherwise every caller gets the same object.
	 */
	public static SocketMessageDao getInstance(Context context) {
		if (messageDao == null || messageDao.isNeedReSetup()) {
			synchronized (CustomerDao.class) {
				if (messageDao == null || messageDao.isNeedReSetup()) {
					// The instance is built in a local variable first and only then assigned to
					// the shared field.
					SocketMessageDao temp = new SocketMessageDao(context);
					messageDao = temp;
				}
			}
		}
		return messageDao;
	}

	/**
	 * 删除一个功能的消息
	 * @param type 消息类型
	 * @return 删除的消息条数
	 */
	public int deleteMessageContentByType(int type) {
		// Only the MESSAGE_LIST delete count is returned; rows removed from MESSAGE_OPERATION are
		// not counted.
		int i = 0;
		db = helper.getWritableDatabase();
		// Both deletes run in one transaction, so they commit together; if an exception skips
		// setTransactionSuccessful, endTransaction rolls both back.
		db.beginTransaction();
		try {
			i = db.delete("MESSAGE_LIST", FIELD_TYPE + " = " + "'"
					+ McConstants.getType(type) + "'", null);
			db.delete("MESSAGE_OPERATION", FIELD_TYPE + " = " + "'"
					+ McConstants.getType(type) + "'", null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
		return i;
	}

	/**
	 * 向数据库中插入或更新消息内容及其处理结果
	 * @param messages
	 */
	public void insertMessageContent(ArrayList<MessageContent> messages) {
		// Upserts each message into MESSAGE_LIST, keyed by id and type, and into
		// MESSAGE_OPERATION, keyed by id alone; the whole list commits or rolls back as one
		// transaction.
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (MessageContent message : messages) {
				ContentValues messageValues = getMessageContentValues(message);
				ContentValues operationValues = getOperationContentValues(message);
				// Only whether the count is above zero matters, so the extra rows the left join
				// can add do not change the outcome.
				String sql = "select count(*) from MESSAGE_LIST left join MESSAGE_OPERATION on MESSAGE_LIST.MESSAGE_ID=MESSAGE_OPERATION.MESSAGE_ID where MESSAGE_LIST.MESSAGE_ID = ?"
						+ " and MESSAGE_LIST.TYPE = ?";
				String sql2 = "select count(*) from MESSAGE_OPERATION where MESSAGE_ID = ?";
				Cursor cursor = db.rawQuery(sql, new String[] {
						String.valueOf(message.getId()),
						String.valueOf(McConstants.getType(message.getType())) });
				Cursor cursor2 = db.rawQuery(sql2, new String[] { String.valueOf(message.getId()) });
				// For example, a message already stored with the same id and type gives a count of
				// 1 here and is updated; a new id gives 0 and is inserted.
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						db.update("MESSAGE_LIST", messageValues, FIELD_MESSAGE_ID
								+ "=? and TYPE=?", new String[] {
								message.getId(),
								McConstants.getType(message.getType()) });
					} else {
						db.insert("MESSAGE_LIST", null, messageValues);
					}
				}
				cursor.close();
				if (cursor2.moveToNext()) {
					int count = cursor2.getInt(0);
					if (count > 0) {
						// An operation row is written even when the message has no operation;
						// getOperationContentValues then supplies only MESSAGE_ID.
						db.update("MESSAGE_OPERATION", operationValues, FIELD_MESSAGE_ID
								+ "=?", new String[] { message.getId() });
					} else {
						db.insert("MESSAGE_OPERATION", null, operationValues);
					}
				}
				cursor2.close();
			}
			// Reached only if every message was processed; an exception anywhere is printed and
			// the whole batch is rolled back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}

	}

	/**
	 * 将某个模块的消息置为已读
	 * @param messageType
	 */
	public void makeAllReaded(int messageType) {
		db = helper.getWritableDatabase();
		db.beginTransaction();

		try {
			// Marks every row whose TYPE matches the module's type string as read, whatever its
			// current state.
			String sql = "update MESSAGE_LIST set " + FIELD_READ
					+ " = 1 where " + FIELD_TYPE + " = '"
					+ McConstants.getType(messageType) + "'";
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}

	}

	/**
	 * 将一条消息置为已读
	 */
	public void makeReaded(String messageId, int messageType) {
		// Runs a single update without a transaction; when no row matches both the id and the
		// type, nothing changes.
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(FIELD_READ, 1);
		db.update("MESSAGE_LIST", values, FIELD_MESSAGE_ID + "=? and " + FIELD_TYPE + "=?",
				new String[] { messageId, McConstants.getType(messageType) });
	}

	/**
	 * Null sender, target, message text, avatar and comment id are left out of the values rather
	 * than stored as null, so an update keeps whatever the row already holds in those columns.
	 */
	public ContentValues getMessageContentValues(MessageContent message) {

		ContentValues values = new ContentValues();

		McModuleManage.getInstance(mContext);

		values.put(FIELD_MESSAGE_ID, message.getId());

		values.put(FIELD_TYPE, McConstants.getType(message.getType()));

		if (message.getMessage() != null) {
			values.put(FIELD_MESSAGE, message.getMessage());
		}
		if (message.getSender() != null) {
			values.put(FIELD_SENDER_ID, message.getSender().getId());
			values.put(FIELD_SENDER_NAME, message.getSender().getName());
			// Only the P3 string of the avatar is stored, and only when it is not empty;
			// getFromCursor rebuilds an Avatar from that value alone.
			if (message.getSender().getAvatar() != null
					&& !TextUtils.isEmpty(message.getSender().getAvatar()
							.getP3())) {
				values.put(FIELD_SENDER_AVATAR, message.getSender()
						.getAvatar().getP3());
			}
		}
		if (message.getTarget() != null) {
			values.put(FIELD_TARGET_ID, message.getTarget().getId());
			values.put(FIELD_TARGET_NAME, message.getTarget().getName());
			values.put(FIELD_TARGET_MODULE, message.getTarget().getModule());
			if (!TextUtils.isEmpty(message.getTarget().getCommentId())) {
				values.put(FIELD_TARGET_COMMENTID, message.getTarget()
						.getCommentId());
			}
		}

		values.put(FIELD_CREATE_TIME, message.getCreateTime());
		// The read flag is stored as 1 or 0; readers treat exactly 1 as read.
		values.put(FIELD_READ, message.isRead() ? 1 : 0);
		return values;
	}

	/**
	 * 获取公告消息 ContentValues
	 * @param message
	 */
	public ContentValues getPlacardMessageContentValues(MessageContent message){
		// The stored TYPE is always McConstants.getType(15), whatever message.getType() returns,
		// so these rows are found by placard lookups and upserts that also use 15.
		ContentValues values = new ContentValues();
		values.put(FIELD_MESSAGE_ID, message.getId());
		values.put(FIELD_TYPE, McConstants.getType(15));
		if (message.getTarget() != null && message.getTarget().getName() != null) {
			values.put(FIELD_TARGET_NAME, message.getTarget().getName());
		}
		if (message.getTarget() != null && message.getTarget().getId() != null) {
			values.put(FIELD_TARGET_ID, message.getTarget().getId());
		}
		// The message must have a sender here, because its id and name are read without a null
		// check.
		values.put(FIELD_SENDER_ID, message.getSender().getId());
		values.put(FIELD_SENDER_NAME, message.getSender().getName());
		if (message.getSender().getAvatar() != null && !TextUtils.isEmpty(message.getSender().getAvatar().getP3())) {
			values.put(FIELD_SENDER_AVATAR, message.getSender().getAvatar().getP3());
		}
		values.put(FIELD_CREATE_TIME, message.getCreateTime());
		values.put(FIELD_READ, message.isRead() ? 1 : 0);
		return values;
	}


	/**
	 * MESSAGE_ID is always set; RESULT, TYPE and OPERATION_TIME are added only when an operation
	 * exists, and the operator id and name only when they are not empty.
	 */
	public ContentValues getOperationContentValues(MessageContent message) {
		ContentValues values = new ContentValues();
		values.put(FIELD_MESSAGE_ID, message.getId());
		if(null != message.getOperation()){
			values.put(FIELD_RESULT, message.getOperation().getResult().name());
			values.put(FIELD_TYPE, McConstants.getType(message.getType()));
			if(!TextUtils.isEmpty(message.getOperation().getUserId())){
				values.put(FIELD_OPERATOR_ID, message.getOperation().getUserId());
			}
			if(!TextUtils.isEmpty(message.getOperation().getUserName())){
				values.put(FIELD_OPERATOR_NAME, message.getOperation().getUserName());
			}
			values.put(FIELD_OPERATION_TIME, message.getOperation().getOperationTime());
		}

		return values;
	}

	public ArrayList<MessageContent> loadMessageMatter(String IsRead, int msg_TYPE,
			McModule module, String searchTime, String searchType,int DURATION) {
		ArrayList<MessageContent> list = null;
		// A count of zero or less falls back to a page size of 10.
		if(DURATION<=0 || DURATION == 0){
			DURATION = 10;
		}
		db = helper.getWritableDatabase();
		// An empty searchType is treated as "down", that is, loading older rows.
		if(TextUtils.isEmpty(searchType)){
			searchType = "down";
		}
		String sql = "select MESSAGE_LIST.*,MESSAGE_OPERATION.RESULT,MESSAGE_OPERATION.OPERATOR_ID,MESSAGE_OPERATION.OPERATOR_NAME,MESSAGE_OPERATION.OPERATION_TIME from MESSAGE_LIST left join MESSAGE_OPERATION on MESSAGE_LIST.MESSAGE_ID=MESSAGE_OPERATION.MESSAGE_ID where MESSAGE_LIST.TYPE = '"
				+ McConstants.getType(msg_TYPE) + "'";

		// "true" filters to READ = 1, any other non-empty text filters to READ = 0, and an empty
		// value applies no read filter.
		if(!TextUtils.isEmpty(IsRead)){
			sql += " and " + FIELD_READ + " = ";
			if (IsRead.equals("true")) {
				sql += "1";
			} else {
				sql += "0";
			}
		}

		ArrayList<String> args = new ArrayList<String>();
		// With "down" and a searchTime of 5000, only rows created before 5000 match; any other
		// searchType keeps rows created after it. An empty searchTime adds no time bound.
		if(searchType.equals("down")){			//向下拉刷新，需要比最后一条时间小
			if(!TextUtils.isEmpty(searchTime)){
				sql += " and "+FIELD_CREATE_TIME+" < ?" ;
				args.add(searchTime);
			}
		}else{											//向上拉刷新，需要比第一条时间大
			// Because the results are still sorted descending with a limit, an upward load returns
			// the newest matching rows; with times 1 to 30, a searchTime of 10 and a limit of 10,
			// it returns 30 down to 21.
			if(!TextUtils.isEmpty(searchTime)){
				sql += " and "+FIELD_CREATE_TIME+" > ?" ;
				args.add(searchTime);
			}
		}

		if (module != null && !TextUtils.isEmpty(module.getModule())) {
			sql += " and " + FIELD_TARGET_MODULE + " = ?";
			args.add(module.getModule());
		}
		sql += " order by "+FIELD_CREATE_TIME+" desc limit " + DURATION;
		LogUtil.d("baiyin", "sql:"+sql);
		// The bound arguments are in the same order as the placeholders were appended: the time
		// first, then the module.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		list = new ArrayList<MessageContent>();
		while (cursor.moveToNext()) {
			MessageContent messageContent = getFromCursor(cursor);
			if(messageContent != null)
				list.add(messageContent);
		}
		cursor.close();
		return list;
	}

	/**
	 * 分页加载离线消息
	 * @param msg_TYPE  消息类型
	 * @param page  加载页数
	 * @param DURATION 加载条数
	 */
	public ArrayList<MessageContent> loadMessageMatter(int msg_TYPE, int page,int DURATION){
		ArrayList<MessageContent> list = null;
		db = helper.getWritableDatabase();
		String sql = "select MESSAGE_LIST.*,MESSAGE_OPERATION.RESULT,MESSAGE_OPERATION.OPERATOR_ID,MESSAGE_OPERATION.OPERATOR_NAME,MESSAGE_OPERATION.OPERATION_TIME from MESSAGE_LIST left join MESSAGE_OPERATION on MESSAGE_LIST.MESSAGE_ID=MESSAGE_OPERATION.MESSAGE_ID where MESSAGE_LIST.TYPE = '"
						+ McConstants.getType(msg_TYPE) + "'";
		// The offset is (page - 1) * DURATION, so page 1 starts at row 0, and page 3 with DURATION
		// 20 reads rows 40 to 59 of the newest-first order.
		sql += " order by "+FIELD_CREATE_TIME+" desc limit "+DURATION+" offset "+(page-1)*DURATION;
		Cursor cursor = db.rawQuery(sql, null);
		list = new ArrayList<MessageContent>();
		while (cursor.moveToNext()) {
			MessageContent messageContent = getFromCursor(cursor);
			if(messageContent != null)
				list.add(messageContent);
		}
		cursor.close();
		return list;
	}


	/**
	 * Columns are looked up by name, so the query must select MESSAGE_LIST.* together with the
	 * four MESSAGE_OPERATION columns named in the load queries.
	 */
	private MessageContent getFromCursor(Cursor cursor) {
		MessageContent messageContent = new MessageContent();
		messageContent.setId(cursor.getString(cursor
				.getColumnIndex(FIELD_MESSAGE_ID)));
		messageContent.setCreateTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CREATE_TIME)));
		messageContent.setMessage(cursor.getString(cursor
				.getColumnIndex(FIELD_MESSAGE)));
		messageContent.setRead(cursor.getInt(cursor.getColumnIndex(FIELD_READ)) == 1);

		EmployeeInfo sender = new EmployeeInfo();
		sender.setId(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_ID)));
		if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_AVATAR)))){
			Avatar avatar = new Avatar();
			avatar.setP3(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_AVATAR)));
			sender.setAvatar(avatar);
		}
		sender.setName(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_NAME)));
		messageContent.setSender(sender);

		MessageTarget target = new MessageTarget();
		// A target is attached only when TARGET_MODULE is not empty; otherwise the message's
		// target stays unset.
		if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(FIELD_TARGET_MODULE)))){
			target.setId(cursor.getString(cursor
					.getColumnIndex(FIELD_TARGET_ID)));
			target.setName(cursor.getString(cursor
					.getColumnIndex(FIELD_TARGET_NAME)));
			target.setModule(cursor.getString(cursor
					.getColumnIndex(FIELD_TARGET_MODULE)));
			target.setCommentId(cursor.getString(cursor
					.getColumnIndex(FIELD_TARGET_COMMENTID)));
			messageContent.setTarget(target);
		}

		MessageOperation operation = new MessageOperation();
		// With the left join, a message that has no operation row yields a null RESULT, and then
		// no operation is attached.
		if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(FIELD_RESULT)))){
			// IsDeal.valueOf throws if the stored text does not match a constant name exactly,
			// which getOperationContentValues ensures by storing name().
			operation.setResult(IsDeal.valueOf(cursor.getString(cursor
					.getColumnIndex(FIELD_RESULT))));
			cursor.getLong(cursor.getColumnIndex(FIELD_OPERATION_TIME));
			operation.setOperationTime(cursor.getLong(cursor
					.getColumnIndex(FIELD_OPERATION_TIME)));
			String userId = cursor.getString(cursor.getColumnIndex(FIELD_OPERATOR_ID));
			String userName = cursor.getString(cursor.getColumnIndex(FIELD_OPERATOR_NAME));

			// 优先使用本地员工信息，没有时用记录中的操作人
			EmployeeInfo e = EmployeeManage.getInstance(mContext).loadUser(userId);
			if(e == null){
				e = new EmployeeInfo();
				e.setId(userId);
				e.setName(userName);
			}

			operation.setOperator(e);
			messageContent.setOperation(operation);
		}

		// The loaders select TYPE only from MESSAGE_LIST, so this reads the message's own type
		// string; getTypeByValue maps it back to the int module type.
		String type= cursor.getString(cursor.getColumnIndex(FIELD_TYPE));
		int moduletype = -1;
		moduletype = McConstants.getTypeByValue(type);
		messageContent.setType(moduletype);
		return messageContent;
	}

	/**
	 * 获取公告形式的MessageContent
	 * @param cursor
	 */
	private MessageContent getPlacardFromCursor(Cursor cursor){
		// Maps a row without any operation data; a target object is always attached, even when the
		// target id and name columns are null.
		MessageContent messageContent = new MessageContent();
		messageContent.setId(cursor.getString(cursor
				.getColumnIndex(FIELD_MESSAGE_ID)));
		messageContent.setCreateTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CREATE_TIME)));
		MessageTarget target = new MessageTarget();
		target.setId(cursor.getString(cursor
				.getColumnIndex(FIELD_TARGET_ID)));
		target.setName(cursor.getString(cursor
				.getColumnIndex(FIELD_TARGET_NAME)));
		messageContent.setTarget(target);
		messageContent.setRead(cursor.getInt(cursor.getColumnIndex(FIELD_READ)) == 1);
		EmployeeInfo sender = new EmployeeInfo();
		sender.setId(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_ID)));
		if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_AVATAR)))){
			Avatar avatar = new Avatar();
			avatar.setP3(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_AVATAR)));
			sender.setAvatar(avatar);
		}
		sender.setName(cursor.getString(cursor.getColumnIndex(FIELD_SENDER_NAME)));
		messageContent.setSender(sender);
		// When TYPE is empty, the message keeps the default type of a new MessageContent.
		if(!TextUtils.isEmpty(cursor.getString(cursor
				.getColumnIndex(FIELD_TYPE)))){
			messageContent.setType(McConstants.getTypeByValue(cursor.getString(cursor
					.getColumnIndex(FIELD_TYPE))));
		}
		return messageContent;
	}

	/**
	 * 加载公告信息
	 * @param IsRead
	 * @param msg_TYPE
	 * @param searchTime
	 * @param searchType
	 * @param DURATION
	 */
	public ArrayList<MessageContent> loadPlacardMessageMatter(String IsRead,
															  int msg_TYPE, String searchTime, String searchType,
															  int DURATION) {
		ArrayList<MessageContent> list = null;
		// Applies the same paging, read and time filters as loadMessageMatter, but without a
		// module filter, and maps rows through getPlacardFromCursor.
		if (DURATION <= 0 || DURATION == 0) {
			DURATION = 10;
		}
		db = helper.getWritableDatabase();
		if (TextUtils.isEmpty(searchType)) {
			searchType = "down";
		}
		String sql = "select MESSAGE_LIST.*,MESSAGE_OPERATION.RESULT,MESSAGE_OPERATION.OPERATOR_ID,MESSAGE_OPERATION.OPERATOR_NAME,MESSAGE_OPERATION.OPERATION_TIME from MESSAGE_LIST left join MESSAGE_OPERATION on MESSAGE_LIST.MESSAGE_ID=MESSAGE_OPERATION.MESSAGE_ID where MESSAGE_LIST.TYPE = '"
				+ McConstants.getType(msg_TYPE) + "'";

		if (!TextUtils.isEmpty(IsRead)) {
			sql += " and " + FIELD_READ + " = ";
			if (IsRead.equals("true")) {
				sql += "1";
			} else {
				sql += "0";
			}
		}

		ArrayList<String> args = new ArrayList<String>();
		if (searchType.equals("down")) { // 向下拉刷新，需要比最后一条时间小
			if (!TextUtils.isEmpty(searchTime)) {
				sql += " and " + FIELD_CREATE_TIME + " < ?";
				args.add(searchTime);
			}
		} else { // 向上拉刷新，需要比第一条时间大
			if (!TextUtils.isEmpty(searchTime)) {
				sql += " and " + FIELD_CREATE_TIME + " > ?";
				args.add(searchTime);
			}
		}
		sql += " order by " + FIELD_CREATE_TIME + " desc limit " + DURATION;
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		list = new ArrayList<MessageContent>();
		while (cursor.moveToNext()) {
			MessageContent messageContent = new MessageContent();
			messageContent = getPlacardFromCursor(cursor);
			if (messageContent != null)
				list.add(messageContent);
		}
		cursor.close();
		return list;
	}

	/**
	 * 向数据库中插入或更新公告消息
	 * @param messages
	 */
	public void insertPlacardMessageContent(ArrayList<MessageContent> messages) {
		// Upserts placard rows into MESSAGE_LIST only, matching on id and the fixed type 15, and
		// never touches MESSAGE_OPERATION.
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (MessageContent message : messages) {
				ContentValues messageValues = getPlacardMessageContentValues(message);
				// Uses the same existence check as insertMessageContent, but with the type fixed
				// to 15 to match what getPlacardMessageContentValues stores.
				String sql = "select count(*) from MESSAGE_LIST left join MESSAGE_OPERATION on MESSAGE_LIST.MESSAGE_ID=MESSAGE_OPERATION.MESSAGE_ID where MESSAGE_LIST.MESSAGE_ID = ?"
						+ " and MESSAGE_LIST.TYPE = ?";
				Cursor cursor = db.rawQuery(sql, new String[] {
						String.valueOf(message.getId()),
						String.valueOf(McConstants.getType(15)) });

				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						db.update("MESSAGE_LIST", messageValues, FIELD_MESSAGE_ID
								+ "=? and TYPE=?", new String[] {
								message.getId(),
								McConstants.getType(15) });
					} else {
						db.insert("MESSAGE_LIST", null, messageValues);
					}
				}
				cursor.close();
			}
			// Commits only when every placard was written; any exception rolls back the whole
			// list.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}

	}

}
