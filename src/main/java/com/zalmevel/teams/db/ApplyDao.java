/*
 * Keeps one local SQLite table of work items: reminders, new-user notices, follow requests,
 * share-join requests and join applications. Rows are told apart by the MSGTYPE column and, for
 * reminders, by MODULE. For each kind there is a batch insert that upserts on MESSAGEID inside one
 * transaction, a ContentValues builder that flattens a model into columns, a paged loader, and a
 * cursor mapper that rebuilds the model, resolving stored employee ids through EmployeeManage. The
 * single-item update* methods wrap one object in a list and reuse the batch upserts, and the
 * *ToOther methods close every pending item of one kind at once. Every query or write first
 * fetches the writable database from the shared helper into the db field, and the instance is
 * shared through getInstance.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.db.impl.IApplyService;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.IsDeal;
import com.zalmevel.teams.model.JoinApplication;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Remaind;
import com.zalmevel.teams.model.WatchApplicationInfo;
import com.zalmevel.teams.model.mc.McConstants;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事项的操作
 */
public class ApplyDao extends BaseDao implements IApplyService {
	/**
	 * Name of the shared table; every query, insert and update in this class targets this table
	 * alone.
	 */
	public static final String TABLE_MESSAGE_APPLY = "TABLE_MESSAGE_APPLY";

	/**
	 * Row key for upserts: the insert methods count rows with this id to choose between update and
	 * insert.
	 */
	public static final String FILED_MESSAGEID = "MESSAGEID";
	public static final String FILED_SENDER = "SENDER";// 消息发送者ID
	public static final String FILED_RECEIVER = "RECEIVER";
	public static final String FILED_MESSAGE = "MESSAGE";
	/**
	 * The loaders order by this column descending, and the watch, follow and join mappers parse it
	 * with Long.parseLong, so those rows need a numeric value here.
	 */
	public static final String FILED_POSTTIME = "POSTTIME";
	public static final String FILED_MODULE = "MODULE";
	public static final String FILED_TARGETNAME = "TARGETNAME";
	public static final String FILED_RECEIVETIME = "RECEIVETIME";
	public static final String FILED_REFID = "REFID";
	/**
	 * Kind discriminator; the values used here are remind, follow, shareJoin and applyJoin, and
	 * each loader filters on exactly one of them.
	 */
	public static final String FILED_MSGTYPE = "MSGTYPE";
	/**
	 * Stored as 1 or 0 from isRead(); each mapper sets read to true only when the stored value is
	 * 1.
	 */
	public static final String FILED_UNREAD = "UNREAD";
	public static final String FILED_FORMATMESSAGE = "FORMATMESSAGE";
	public static final String FILED_FORMATTARGETNAME = "FORMATTARGETNAME";

	public static final String FILED_OPERATETYPE = "OPERATETYPE";
	/**
	 * Holds an IsDeal constant name, written with name() and read back with IsDeal.valueOf, so the
	 * text must match an enum constant exactly.
	 */
	public static final String FILED_ISDEAL = "ISDEAL";
	/**
	 * The builders write this as a string, but the *ToOther methods write a millisecond long; the
	 * mappers read it with getString in both cases.
	 */
	public static final String FILED_DEALTIME = "DEALTIME";
	public static final String FILED_DEALEMPLOYEE = "DEALEMPLOYEE";

	private DBOpenHelper helper;
	private EmployeeDao employeeDao;
	/**
	 * Shared instance handed out by getInstance; replaced whenever isNeedReSetup() reports true.
	 */
	private static ApplyDao remaindDao;
	/**
	 * Last database handle obtained; each data method overwrites it from helper before use, so no
	 * call relies on a value left by an earlier one.
	 */
	private SQLiteDatabase db;

	/**
	 * Takes the shared DBOpenHelper and EmployeeDao instances for this context; the database
	 * itself is opened lazily by the data methods.
	 */
	public ApplyDao(Context context) {
		super(context);
		this.helper = DBOpenHelper.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
	}
	
	/**
	 * Double-checked creation: the outer test skips the lock on the common path, and the repeat
	 * test inside the lock stops two threads that both saw a null or stale instance from each
	 * building one. The Context of the first caller after a reset is the one the new instance
	 * keeps.
	 */
	public static ApplyDao getInstance(Context context) {
		if (remaindDao == null||remaindDao.isNeedReSetup()) {
			synchronized (ApplyDao.class) {
				if (remaindDao == null||remaindDao.isNeedReSetup()) {
					ApplyDao temp = new ApplyDao(context);
					remaindDao = temp;
				}
			}
		}
		return remaindDao;
	}

	/**
	 * Upserts reminders in one transaction: for each item it counts rows with that MESSAGEID,
	 * updates the row if one exists, and inserts otherwise. Any exception is printed and the
	 * transaction ends without being marked successful, so the whole batch rolls back. An empty
	 * list commits an empty transaction. If two items share an id, the second sees the first's
	 * uncommitted insert and updates it, so the last item wins.
	 */
	@Override
	public void inserRemainds(ArrayList<Remaind> remainds) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Remaind remaind : remainds) {
				// Built before the lookup so the same values serve either branch; the RECEIVETIME
				// inside is the time of this call, so an update refreshes it as well.
				ContentValues values = getAllRemindContentValues(remaind);
				String sql = "select  count(*) from "
						+ TABLE_MESSAGE_APPLY
						+ " where "+FILED_MESSAGEID+"=?";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(remaind.getId()) });
				// count(*) always yields exactly one row, so this loop body runs once per item and
				// only decides between update and insert.
				while (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						db.update(TABLE_MESSAGE_APPLY, values, FILED_MESSAGEID
								+ "=?", new String[] { String.valueOf(remaind.getId()) });
					} else {
						db.insert(TABLE_MESSAGE_APPLY, null, values);
					}
				}
				cursor.close();
			}

			// Reached only when every item was saved; without this mark endTransaction would
			// discard all the writes.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Upserts follow items with the same count-then-update-or-insert steps and all-or-nothing
	 * transaction as inserRemainds, using getAllFollowContentValues, which writes no MODULE
	 * column.
	 */
	@Override
	public void inserFollows(ArrayList<WatchApplicationInfo> remainds) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {

			for (WatchApplicationInfo remaind : remainds) {

				ContentValues values = getAllFollowContentValues(remaind);

				String sql = "select  count(*) from "
						+ TABLE_MESSAGE_APPLY
						+ " where "+FILED_MESSAGEID+"=?";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(remaind.getId()) });
				while (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						db.update(TABLE_MESSAGE_APPLY, values, FILED_MESSAGEID
								+ "=?", new String[] { String.valueOf(remaind.getId()) });
					} else {
						db.insert(TABLE_MESSAGE_APPLY, null, values);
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
	 * Upserts share-join items by the same steps; getAllWatchContentValues stores the Module name,
	 * and that module is what updateWatchs uses to pick this path over the follow path.
	 */
	@Override
	public void inserWatchs(ArrayList<WatchApplicationInfo> remainds) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {

			for (WatchApplicationInfo remaind : remainds) {

				ContentValues values = getAllWatchContentValues(remaind);

				String sql = "select  count(*) from "
						+ TABLE_MESSAGE_APPLY
						+ " where "+FILED_MESSAGEID+"=?";
				
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(remaind.getId()) });
				while (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						db.update(TABLE_MESSAGE_APPLY, values, FILED_MESSAGEID
								+ "=?", new String[] { String.valueOf(remaind.getId()) });
					} else {
						db.insert(TABLE_MESSAGE_APPLY, null, values);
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
	 * Upserts join applications by the same steps; getAllApplyContentValues gives every saved row
	 * UNREAD 1 regardless of the object's read state.
	 */
	@Override
	public void inserJoins(ArrayList<JoinApplication> remainds) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {

			for (JoinApplication remaind : remainds) {

				ContentValues values = getAllApplyContentValues(remaind);
				String sql = "select  count(*) from "
						+ TABLE_MESSAGE_APPLY
						+ " where "+FILED_MESSAGEID+"=?";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(remaind.getId()) });
				while (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						db.update(TABLE_MESSAGE_APPLY, values, FILED_MESSAGEID
								+ "=?", new String[] { String.valueOf(remaind.getId()) });
					} else {
						db.insert(TABLE_MESSAGE_APPLY, null, values);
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
	 * Returns one page of reminder rows whose MODULE is not user, newest POSTTIME first. Pages are
	 * 1-based: page 3 with pageSize 20 gives limit 20 offset 40, which is rows 41 to 60. The
	 * numbers are concatenated into the SQL rather than bound. A page past the end returns an
	 * empty list.
	 */
	@Override
	public ArrayList<Remaind> loadRemainds(int page, int pageSize,
			String userId) {
		db = helper.getWritableDatabase();
		String sql = "select * from " + TABLE_MESSAGE_APPLY + " where "
				+ FILED_MSGTYPE + " = 'remind' and MODULE != 'user'" + " order by "
				+ FILED_POSTTIME + " desc " + "limit " + pageSize
				+ " offset " + (page - 1) * pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<Remaind> messageMatters = new ArrayList<Remaind>();
		while (cursor.moveToNext()) {
			Remaind messageMatter = new Remaind();
			messageMatter = getRemindFromCursor(cursor);
			if (messageMatter != null) {
				messageMatters.add(messageMatter);
			}
		}
		cursor.close();
		return messageMatters;
	}
	
	/**
	 * Counterpart of loadRemainds for remind rows whose MODULE equals user; a row with a NULL
	 * MODULE matches neither comparison in SQL, so neither loader returns it.
	 */
	@Override
	public ArrayList<Remaind> loadNewusers(int page, int pageSize,
			String userId) {
		db = helper.getWritableDatabase();
		String sql = "select * from " + TABLE_MESSAGE_APPLY + " where "
				+ FILED_MSGTYPE + " = 'remind' and MODULE = 'user'" + " order by "
				+ FILED_POSTTIME + " desc " + "limit " + pageSize
				+ " offset " + (page - 1) * pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<Remaind> messageMatters = new ArrayList<Remaind>();
		while (cursor.moveToNext()) {
			Remaind messageMatter = new Remaind();
			messageMatter = getRemindFromCursor(cursor);
			if (messageMatter != null) {
				messageMatters.add(messageMatter);
			}
		}
		cursor.close();
		return messageMatters;
	}

	/**
	 * Returns a page of follow rows, paged as in loadRemainds and mapped by getFollowFromCursor.
	 */
	@Override
	public ArrayList<WatchApplicationInfo> loadFollows(int page, int pageSize,
			String userId) {
		db = helper.getWritableDatabase();
		String sql = "select * from " + TABLE_MESSAGE_APPLY + " where "
				+ FILED_MSGTYPE + " = 'follow'" + " order by "
				+ FILED_POSTTIME + " desc " + "limit " + pageSize
				+ " offset " + (page - 1) * pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<WatchApplicationInfo> messageMatters = new ArrayList<WatchApplicationInfo>();
		while (cursor.moveToNext()) {
			WatchApplicationInfo messageMatter = new WatchApplicationInfo();
			messageMatter = getFollowFromCursor(cursor);
			if (messageMatter != null) {
				messageMatters.add(messageMatter);
			}

		}
		cursor.close();
		return messageMatters;
	}

	/**
	 * Returns a page of shareJoin rows mapped by getWatchFromCursor, which parses MODULE with
	 * Module.valueOf, so each such row needs a MODULE naming a Module constant.
	 */
	@Override
	public ArrayList<WatchApplicationInfo> loadWatchs(int page, int pageSize,
			String userId) {
		db = helper.getWritableDatabase();
		String sql = "select * from " + TABLE_MESSAGE_APPLY + " where "
				+ FILED_MSGTYPE + " = 'shareJoin'" + " order by "
				+ FILED_POSTTIME + " desc " + "limit " + pageSize
				+ " offset " + (page - 1) * pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<WatchApplicationInfo> messageMatters = new ArrayList<WatchApplicationInfo>();
		while (cursor.moveToNext()) {
			WatchApplicationInfo messageMatter = new WatchApplicationInfo();
			messageMatter = getWatchFromCursor(cursor);
			if (messageMatter != null) {
				messageMatters.add(messageMatter);
			}
		}
		cursor.close();
		return messageMatters;
	}

	/**
	 * Returns a page of applyJoin rows, paged as in loadRemainds and mapped by getApplyFromCursor.
	 */
	@Override
	public ArrayList<JoinApplication> loadJoins(int page, int pageSize,
			String userId) {
		db = helper.getWritableDatabase();
		String sql = "select * from " + TABLE_MESSAGE_APPLY + " where "
				+ FILED_MSGTYPE + " = 'applyJoin'" + " order by "
				+ FILED_POSTTIME + " desc " + "limit " + pageSize
				+ " offset " + (page - 1)
				* pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<JoinApplication> messageMatters = new ArrayList<JoinApplication>();
		while (cursor.moveToNext()) {
			JoinApplication messageMatter = new JoinApplication();
			messageMatter = getApplyFromCursor(cursor);
			if (messageMatter != null) {
				messageMatters.add(messageMatter);
			}
		}
		cursor.close();
		return messageMatters;
	}

	/**
	 * Rebuilds a Remaind from the current cursor row. SENDER and RECEIVER hold employee ids, and
	 * each non-empty one is resolved through EmployeeManage.loadUser, so an empty id leaves that
	 * field unset. POSTTIME and MODULE stay plain strings here, unlike in the watch and follow
	 * mappers.
	 */
	private Remaind getRemindFromCursor(Cursor cursor) {
		Remaind messageMatter = new Remaind();
		// find cursor
		messageMatter.setId(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGEID)));

		String sender = cursor.getString(cursor.getColumnIndex(FILED_SENDER));
		String receiver = cursor.getString(cursor
				.getColumnIndex(FILED_RECEIVER));
		if (!TextUtils.isEmpty(sender)) {
			EmployeeInfo send = EmployeeManage.getInstance(mContext)
					.loadUser(sender);
			messageMatter.setSender(send);
		}
		if (!TextUtils.isEmpty(receiver)) {
			EmployeeInfo receive = EmployeeManage.getInstance(mContext)
					.loadUser(receiver);
			messageMatter.setReceiver(receive);
		}
		messageMatter.setMessage(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGE)));

		messageMatter.setMessageType(cursor.getString(cursor
				.getColumnIndex(FILED_MSGTYPE)));
		messageMatter.setPostTime(cursor.getString(cursor
				.getColumnIndex(FILED_POSTTIME)));
		messageMatter.setRefId(cursor.getString(cursor
				.getColumnIndex(FILED_REFID)));
		messageMatter.setTargetName(cursor.getString(cursor
				.getColumnIndex(FILED_TARGETNAME)));
		messageMatter.setModule(cursor.getString(cursor
				.getColumnIndex(FILED_MODULE)));
		messageMatter.setFormatedMessage(cursor.getString(cursor
				.getColumnIndex(FILED_FORMATMESSAGE)));
		messageMatter.setFormatedTargetName(cursor.getString(cursor
				.getColumnIndex(FILED_FORMATTARGETNAME)));
		// UNREAD 1 becomes read true and any other value false, the reverse of the 1/0 written
		// from isRead() in getAllRemindContentValues.
		messageMatter.setRead(cursor.getInt(cursor.getColumnIndex(FILED_UNREAD)) == 1 ? true
				: false);
		return messageMatter;
	}

	/**
	 * Rebuilds a share-join WatchApplicationInfo from the current row. Unlike getRemindFromCursor
	 * it turns POSTTIME into a long and MODULE into a Module constant. It fills the operator type
	 * and deal fields only when their columns are non-empty, keeping the new object's defaults
	 * otherwise.
	 */
	private WatchApplicationInfo getWatchFromCursor(Cursor cursor) {
		WatchApplicationInfo messageMatter = new WatchApplicationInfo();
		// find cursor
		messageMatter.setId(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGEID)));

		String sender = cursor.getString(cursor.getColumnIndex(FILED_SENDER));
		String receiver = cursor.getString(cursor
				.getColumnIndex(FILED_RECEIVER));
		if (!TextUtils.isEmpty(sender)) {
			EmployeeInfo send = EmployeeManage.getInstance(mContext)
					.loadUser(sender);
			messageMatter.setSender(send);
		}
		if (!TextUtils.isEmpty(receiver)) {
			EmployeeInfo receive = EmployeeManage.getInstance(mContext)
					.loadUser(receiver);
			messageMatter.setReceiver(receive);
		}
		messageMatter.setMessage(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGE)));

		messageMatter.setMessageType(cursor.getString(cursor
				.getColumnIndex(FILED_MSGTYPE)));
		// Long.parseLong throws NumberFormatException for non-numeric text, and nothing here or in
		// the loader catches it, so it reaches the loader's caller.
		messageMatter.setPostTime(Long.parseLong(cursor.getString(cursor
				.getColumnIndex(FILED_POSTTIME))));
		messageMatter.setRefId(cursor.getString(cursor
				.getColumnIndex(FILED_REFID)));
		messageMatter.setTargetName(cursor.getString(cursor
				.getColumnIndex(FILED_TARGETNAME)));
		messageMatter.setModule(Module.valueOf(cursor.getString(cursor
				.getColumnIndex(FILED_MODULE))));
		messageMatter.setFormatedMessage(cursor.getString(cursor
				.getColumnIndex(FILED_FORMATMESSAGE)));
		messageMatter.setFormatedTargetName(cursor.getString(cursor
				.getColumnIndex(FILED_FORMATTARGETNAME)));
		String operateType = cursor.getString(cursor
				.getColumnIndex(FILED_OPERATETYPE));
		if (!TextUtils.isEmpty(operateType))
			messageMatter.setOperatorType(operateType);
		String isDeal = cursor.getString(cursor.getColumnIndex(FILED_ISDEAL));
		if (!TextUtils.isEmpty(isDeal))
			messageMatter.setIsDeal(IsDeal.valueOf(isDeal));
		String dealtime = cursor
				.getString(cursor.getColumnIndex(FILED_DEALTIME));
		if (!TextUtils.isEmpty(dealtime))
			messageMatter.setDealtime(dealtime);
		String dealEmployee = cursor.getString(cursor
				.getColumnIndex(FILED_DEALEMPLOYEE));
		// DEALEMPLOYEE holds an employee id, which is turned back into an EmployeeInfo: the
		// inverse of the getId() stored by the builders.
		if (!TextUtils.isEmpty(dealEmployee))
			messageMatter.setDealEmployeeInfo(EmployeeManage
					.getInstance(mContext).loadUser(dealEmployee));
		messageMatter.setRead(cursor.getInt(cursor.getColumnIndex(FILED_UNREAD)) == 1 ? true
				: false);
		return messageMatter;
	}

	/**
	 * Rebuilds a JoinApplication without reading any sender column. The MESSAGE column holds the
	 * JSON written by getAllApplyContentValues; it is kept as raw text and also decoded into a
	 * JoinMessage.
	 */
	private JoinApplication getApplyFromCursor(Cursor cursor) {
		JoinApplication messageMatter = new JoinApplication();
		// find cursor
		messageMatter.setId(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGEID)));

		String receiver = cursor.getString(cursor
				.getColumnIndex(FILED_RECEIVER));
		if (!TextUtils.isEmpty(receiver)) {
			EmployeeInfo receive = EmployeeManage.getInstance(mContext)
					.loadUser(receiver);
			messageMatter.setReceiver(receive);
		}
		messageMatter.setMessage(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGE)));
		// The text is first parsed by JSONObject and re-serialized before Gson maps it. If it is
		// not a JSON object, the JSONException is printed and messageobj is left unset, while the
		// rest of the row is still mapped.
		try {
			JSONObject messageobj = new JSONObject(messageMatter.getMessage());
			Gson gson = new Gson();
			JoinApplication.JoinMessage Messageobj = gson.fromJson(messageobj.toString(),
					JoinApplication.JoinMessage.class);
			messageMatter.setMessageobj(Messageobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		messageMatter.setMessageType(cursor.getString(cursor
				.getColumnIndex(FILED_MSGTYPE)));
		messageMatter.setPostTime(Long.parseLong(cursor.getString(cursor
				.getColumnIndex(FILED_POSTTIME))));
		messageMatter.setRefId(cursor.getString(cursor
				.getColumnIndex(FILED_REFID)));

		String isDeal = cursor.getString(cursor.getColumnIndex(FILED_ISDEAL));
		if (!TextUtils.isEmpty(isDeal))
			messageMatter.setIsDeal(IsDeal.valueOf(isDeal));
		String dealtime = cursor
				.getString(cursor.getColumnIndex(FILED_DEALTIME));
		if (!TextUtils.isEmpty(dealtime))
			messageMatter.setDealtime(dealtime);
		String dealEmployee = cursor.getString(cursor
				.getColumnIndex(FILED_DEALEMPLOYEE));
		if (!TextUtils.isEmpty(dealEmployee))
			messageMatter.setDealEmployeeInfo(EmployeeManage
					.getInstance(mContext).loadUser(dealEmployee));
		messageMatter.setRead(cursor.getInt(cursor.getColumnIndex(FILED_UNREAD)) == 1 ? true
				: false);
		return messageMatter;
	}

	/**
	 * Rebuilds a follow WatchApplicationInfo like getWatchFromCursor but never reads MODULE, since
	 * follow rows are written without one. The object's module therefore keeps the new object's
	 * default, and updateWatchs sends an object whose module is null to inserFollows.
	 */
	private WatchApplicationInfo getFollowFromCursor(Cursor cursor) {
		WatchApplicationInfo messageMatter = new WatchApplicationInfo();
		// find cursor
		messageMatter.setId(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGEID)));

		String sender = cursor.getString(cursor.getColumnIndex(FILED_SENDER));
		String receiver = cursor.getString(cursor
				.getColumnIndex(FILED_RECEIVER));
		if (!TextUtils.isEmpty(sender)) {
			EmployeeInfo send = EmployeeManage.getInstance(mContext)
					.loadUser(sender);
			messageMatter.setSender(send);
		}
		if (!TextUtils.isEmpty(receiver)) {
			EmployeeInfo receive = EmployeeManage.getInstance(mContext)
					.loadUser(receiver);
			messageMatter.setReceiver(receive);
		}
		messageMatter.setMessage(cursor.getString(cursor
				.getColumnIndex(FILED_MESSAGE)));

		messageMatter.setMessageType(cursor.getString(cursor
				.getColumnIndex(FILED_MSGTYPE)));
		messageMatter.setPostTime(Long.parseLong(cursor.getString(cursor
				.getColumnIndex(FILED_POSTTIME))));
		messageMatter.setRefId(cursor.getString(cursor
				.getColumnIndex(FILED_REFID)));
		messageMatter.setTargetName(cursor.getString(cursor
				.getColumnIndex(FILED_TARGETNAME)));
		messageMatter.setFormatedMessage(cursor.getString(cursor
				.getColumnIndex(FILED_FORMATMESSAGE)));
		messageMatter.setFormatedTargetName(cursor.getString(cursor
				.getColumnIndex(FILED_FORMATTARGETNAME)));
		String operateType = cursor.getString(cursor
				.getColumnIndex(FILED_OPERATETYPE));
		if (!TextUtils.isEmpty(operateType))
			messageMatter.setOperatorType(operateType);
		String isDeal = cursor.getString(cursor.getColumnIndex(FILED_ISDEAL));
		if (!TextUtils.isEmpty(isDeal))
			messageMatter.setIsDeal(IsDeal.valueOf(isDeal));
		String dealtime = cursor
				.getString(cursor.getColumnIndex(FILED_DEALTIME));
		if (!TextUtils.isEmpty(dealtime))
			messageMatter.setDealtime(dealtime);
		String dealEmployee = cursor.getString(cursor
				.getColumnIndex(FILED_DEALEMPLOYEE));
		if (!TextUtils.isEmpty(dealEmployee))
			messageMatter.setDealEmployeeInfo(EmployeeManage
					.getInstance(mContext).loadUser(dealEmployee));
		messageMatter.setRead(cursor.getInt(cursor.getColumnIndex(FILED_UNREAD)) == 1 ? true
				: false);
		return messageMatter;
	}

	/**
	 * Flattens a Remaind into column values. getSender() is dereferenced without a check, so the
	 * reminder must carry a sender. The receiver and the two formatted texts are optional, and
	 * their columns are left out when absent; on an update a left-out column keeps its stored
	 * value.
	 */
	public ContentValues getAllRemindContentValues(Remaind remaind) {
		ContentValues values = new ContentValues();
		// 装数据
		values.put(FILED_MESSAGEID, remaind.getId());
		values.put(FILED_MESSAGE, remaind.getMessage());
		values.put(FILED_SENDER, remaind.getSender().getId());
		if (remaind.getReceiver() != null) {
			values.put(FILED_RECEIVER, remaind.getReceiver().getId());
		}
		values.put(FILED_MODULE, remaind.getModule());
		values.put(FILED_POSTTIME, remaind.getPostTime());
		values.put(FILED_TARGETNAME, remaind.getTargetName());
		// Local receive time in milliseconds, stamped at each save; none of the mappers here reads
		// it back.
		values.put(FILED_RECEIVETIME, Calendar.getInstance()
				.getTimeInMillis());
		values.put(FILED_REFID, remaind.getRefId());
		if (!TextUtils.isEmpty(remaind.getFormatedMessage())) {
			values.put(FILED_FORMATMESSAGE,
					remaind.getFormatedMessage());
		}
		if (!TextUtils.isEmpty(remaind.getFormatedTargetName())) {
			values.put(FILED_FORMATTARGETNAME,
					remaind.getFormatedTargetName());
		}
		values.put(FILED_MSGTYPE, remaind.getMessageType());
		values.put(FILED_UNREAD, remaind.isRead() ? 1 : 0);
		return values;
	}

	/**
	 * Flattens a follow item. MESSAGE and TARGETNAME receive the formatted texts rather than the
	 * raw ones, and no MODULE is written. Sender, receiver and isDeal are dereferenced directly,
	 * so each must be non-null, while operator type, deal time and deal employee are written only
	 * when present.
	 */
	public ContentValues getAllFollowContentValues(
			WatchApplicationInfo remaind) {
		ContentValues values = new ContentValues();

		// 装数据
		values.put(FILED_MESSAGEID, remaind.getId());
		values.put(FILED_MESSAGE, remaind.getFormatedMessage());
		values.put(FILED_SENDER, remaind.getSender().getId());
		values.put(FILED_RECEIVER, remaind.getReceiver().getId());
		values.put(FILED_POSTTIME, remaind.getPostTime());
		values.put(FILED_TARGETNAME, remaind.getFormatedTargetName());
		values.put(FILED_RECEIVETIME, Calendar.getInstance()
				.getTimeInMillis());
		values.put(FILED_REFID, remaind.getRefId());
		values.put(FILED_MSGTYPE, remaind.getMessageType());
		if (!TextUtils.isEmpty(remaind.getFormatedMessage())) {
			values.put(FILED_FORMATMESSAGE,
					remaind.getFormatedMessage());
		}
		if (!TextUtils.isEmpty(remaind.getFormatedTargetName())) {
			values.put(FILED_FORMATTARGETNAME,
					remaind.getFormatedTargetName());
		}
		if (!TextUtils.isEmpty(remaind.getOperatorType())) {
			values.put(FILED_OPERATETYPE, remaind.getOperatorType());
		}
		// The enum name stored here, such as undo, is the value the *ToOther updates match on.
		values.put(FILED_ISDEAL, remaind.getIsDeal().name());
		if (!TextUtils.isEmpty(remaind.getDealtime())) {
			values.put(FILED_DEALTIME, remaind.getDealtime());
		}
		if (remaind.getDealEmployeeInfo()!=null) {
			values.put(FILED_DEALEMPLOYEE, remaind
					.getDealEmployeeInfo().getId());
		}
		values.put(FILED_UNREAD, remaind.isRead() ? 1 : 0);
		return values;
	}

	/**
	 * Flattens a share-join item like getAllFollowContentValues, but it also writes the Module
	 * name and uses the raw target name. getModule(), getSender(), getReceiver() and getIsDeal()
	 * must all be non-null here.
	 */
	public ContentValues getAllWatchContentValues(
			WatchApplicationInfo remaind) {
		ContentValues values = new ContentValues();

		// 装数据
		values.put(FILED_MESSAGEID, remaind.getId());
		values.put(FILED_MESSAGE, remaind.getFormatedMessage());
		values.put(FILED_SENDER, remaind.getSender().getId());
		values.put(FILED_RECEIVER, remaind.getReceiver().getId());
		values.put(FILED_MODULE, remaind.getModule().name());
		values.put(FILED_POSTTIME, remaind.getPostTime());
		values.put(FILED_TARGETNAME, remaind.getTargetName());
		values.put(FILED_RECEIVETIME, Calendar.getInstance()
				.getTimeInMillis());
		values.put(FILED_REFID, remaind.getRefId());
		values.put(FILED_MSGTYPE, remaind.getMessageType());
		if (!TextUtils.isEmpty(remaind.getFormatedMessage())) {
			values.put(FILED_FORMATMESSAGE,
					remaind.getFormatedMessage());
		}
		if (!TextUtils.isEmpty(remaind.getFormatedTargetName())) {
			values.put(FILED_FORMATTARGETNAME,
					remaind.getFormatedTargetName());
		}
		if (!TextUtils.isEmpty(remaind.getOperatorType())) {
			values.put(FILED_OPERATETYPE, remaind.getOperatorType());
		}
		values.put(FILED_ISDEAL, remaind.getIsDeal().name());
		if (!TextUtils.isEmpty(remaind.getDealtime())) {
			values.put(FILED_DEALTIME, remaind.getDealtime());
		}
		if (remaind.getDealEmployeeInfo()!=null) {
			values.put(FILED_DEALEMPLOYEE, remaind
					.getDealEmployeeInfo().getId());
		}
		values.put(FILED_UNREAD, remaind.isRead() ? 1 : 0);
		return values;
	}

	/**
	 * Flattens a join application. The message object is serialized to JSON with Gson and stored
	 * in MESSAGE, which getApplyFromCursor later decodes.
	 */
	public ContentValues getAllApplyContentValues(JoinApplication remaind) {
		ContentValues values = new ContentValues();
		// 装数据
		values.put(FILED_MESSAGEID, remaind.getId());
		Gson gson = new Gson();
		String message = gson.toJson(remaind.getMessageobj()).toString();
		if (!TextUtils.isEmpty(message))
			values.put(FILED_MESSAGE, message);
		// A null receiver leaves RECEIVER out.
		if (remaind.getReceiver() != null) {
			values.put(FILED_RECEIVER, remaind.getReceiver().getId());
		}
		// MODULE does not come from the object; every join row gets whatever
		// McConstants.getType(2) returns.
		values.put(FILED_MODULE, McConstants.getType(2));
		values.put(FILED_POSTTIME, remaind.getPostTime());
		values.put(FILED_RECEIVETIME, Calendar.getInstance()
				.getTimeInMillis());

		values.put(FILED_REFID, remaind.getRefId());
		values.put(FILED_MSGTYPE, remaind.getMessageType());
		// Unlike the follow and watch builders, this one accepts a null isDeal and simply leaves
		// ISDEAL out.
		if (remaind.getIsDeal() != null) {
			values.put(FILED_ISDEAL, remaind.getIsDeal().name());
		}
		if (!TextUtils.isEmpty(remaind.getDealtime())) {
			values.put(FILED_DEALTIME, remaind.getDealtime());
		}
		if (remaind.getDealEmployeeInfo()!=null) {
			values.put(FILED_DEALEMPLOYEE, remaind
					.getDealEmployeeInfo().getId());
		}
		// Always 1, whatever the object's read state, so every reloaded join application has read
		// set to true.
		values.put(FILED_UNREAD, 1);
		return values;
	}

	/**
	 * Saves one WatchApplicationInfo through the batch upserts. A null module selects the follow
	 * path and any module selects the watch path, which matches how the two kinds are stored. Null
	 * input does nothing.
	 */
	public void updateWatchs(WatchApplicationInfo applicationinfo) {
		if (applicationinfo != null) {
			ArrayList<WatchApplicationInfo> applicationinfos = new ArrayList<WatchApplicationInfo>();
			applicationinfos.add(applicationinfo);
			if (applicationinfo.getModule() == null) {
				inserFollows(applicationinfos);
			} else {
				inserWatchs(applicationinfos);
			}
		}

	}

	/**
	 * Saves one join application by wrapping it in a one-item list for inserJoins; null does
	 * nothing.
	 */
	public void updateJoins(JoinApplication appliaction) {
		if (appliaction != null) {
			ArrayList<JoinApplication> applicationinfos = new ArrayList<JoinApplication>();
			applicationinfos.add(appliaction);

			inserJoins(applicationinfos);
		}
	}

	/**
	 * Saves one reminder by wrapping it in a one-item list for inserRemainds; null does nothing.
	 */
	public void updateReminds(Remaind remaind) {
		if (remaind != null) {
			ArrayList<Remaind> remaindinfos = new ArrayList<Remaind>();
			remaindinfos.add(remaind);
			inserRemainds(remaindinfos);
		}
	}

	/**
	 * Closes every pending join application in one update: rows with MSGTYPE applyJoin and ISDEAL
	 * undo get ISDEAL other, DEALTIME set to now in milliseconds, and UNREAD 0. Rows already dealt
	 * with are left alone, and a failure is printed and rolled back.
	 */
	public void updateJoinsToOther() {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(FILED_ISDEAL, IsDeal.other.name());
			values.put(FILED_DEALTIME, Calendar.getInstance()
					.getTimeInMillis());
			values.put(FILED_UNREAD, 0);
			db.update(TABLE_MESSAGE_APPLY, values, FILED_ISDEAL + "=?"
					+ " and " + FILED_MSGTYPE + "=?",
					new String[] { IsDeal.undo.name(), "applyJoin" });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same bulk close as updateJoinsToOther, applied to follow rows still marked undo.
	 */
	public void updateFollowsToOther() {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(FILED_ISDEAL, IsDeal.other.name());
			values.put(FILED_DEALTIME, Calendar.getInstance()
					.getTimeInMillis());
			values.put(FILED_UNREAD, 0);
			db.update(TABLE_MESSAGE_APPLY, values, FILED_ISDEAL + "=?"
					+ " and " + FILED_MSGTYPE + "=?",
					new String[] { IsDeal.undo.name(), "follow" });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same bulk close as updateJoinsToOther, applied to shareJoin rows still marked undo.
	 */
	public void updateSharesToOther() {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(FILED_ISDEAL, IsDeal.other.name());
			values.put(FILED_DEALTIME, Calendar.getInstance()
					.getTimeInMillis());
			values.put(FILED_UNREAD, 0);
			db.update(TABLE_MESSAGE_APPLY, values, FILED_ISDEAL + "=?"
					+ " and " + FILED_MSGTYPE + "=?",
					new String[] { IsDeal.undo.name(), "shareJoin" });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
