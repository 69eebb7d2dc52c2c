/*
 * Stores business records in one SQLite table and rebuilds them as BusinessVo objects. On the
 * write path, getContentValues flattens a BusinessVo into columns, and it is then updated or
 * inserted by its id, either one at a time or as a batch in a single transaction. On the read
 * path, getBusinessFromCursor turns each row back into a BusinessVo and fills in linked data:
 * people and customers come from EmployeeManage and CustomerManage, and tags, share entries,
 * mainlines, attachments and relevances come from other DAOs keyed by the business id. Callers
 * share one instance obtained from getInstance, and the two mapping methods must list the same
 * columns.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IBusinessService;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class BusinessDao extends BaseDao implements IBusinessService {

	public static final String TABLE_NAME = "TABLE_BUSINESS";
	private static final String TAG = "BusinessDao";
	/**
	 * Shared instance handed out by getInstance; it is replaced whenever isNeedReSetup reports
	 * true.
	 */
	private static BusinessDao businessDao;
	private DBOpenHelper helper;
	private MainLineDao mainLineDao;
	private AttachmentDao attachmentDao;
	private TagDao tagDao;
	private RelevanceDao relevanceDao;
	private ShareEntryDao shareEntryDao;
	private CustomerManage customerManage;
	private EmployeeManage employeeManage;

	/**
	 * Looks up every collaborating singleton once here, so each row read later reuses these
	 * references instead of fetching them again.
	 */
	public BusinessDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
		mainLineDao = MainLineDao.getInstance(context);
		attachmentDao = AttachmentDao.getInstance(context);
		tagDao = TagDao.getInstance(context);
		relevanceDao = RelevanceDao.getInstance(context);
		shareEntryDao = ShareEntryDao.getInstance(context);
		customerManage = CustomerManage.getInstance(context);
		employeeManage = EmployeeManage.getInstance(context);
	}

	/**
	 * Uses double-checked creation: the outer test avoids taking the lock on the common path, and
	 * the inner test stops two threads that both saw a missing or stale instance from each
	 * building one. The context is used only when a new instance is built.
	 */
	public static BusinessDao getInstance(Context context) {
		if (businessDao == null || businessDao.isNeedReSetup()) {
			synchronized (BusinessDao.class) {
				if (businessDao == null || businessDao.isNeedReSetup()) {
					businessDao = new BusinessDao(context);
				}
			}
		}
		return businessDao;
	}

	/**
	 * Upserts one business by id. The existence check runs as a separate query before the write
	 * and not inside a transaction, so a row written by another thread in between can change which
	 * branch applies.
	 */
	@Override
	public long insertBusiness(BusinessVo businessVo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// wait until the database is no longer locked
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				// Polls every 10 ms with no upper bound, and an interrupt is swallowed, so it
				// never ends the wait.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The meaning of the return value depends on the branch: update returns the number of rows
		// changed (normally 1), while insert returns the new row id, or -1 if the insert failed.
		long result = 0;
		if (existBusiness(businessVo.getId())) {
			result = db.update(TABLE_NAME, getContentValues(businessVo),
					FIELD_BUSINESS_ID + "=?", new String[]{String.valueOf(businessVo.getId())});
		} else {
			ContentValues cValues = getContentValues(businessVo);
			cValues.put(FIELD_BUSINESS_ID, businessVo.getId());
			result = db.insert(TABLE_NAME, null, cValues);
		}
		return result;
	}

	/**
	 * Returns every row, newest first, by the TIME column (the create time). Because each row
	 * triggers several more lookups in getBusinessFromCursor, the cost grows with the row count
	 * times those lookups. An empty table gives an empty list.
	 */
	@Override
	public ArrayList<BusinessVo> loadAllMainline() {
		ArrayList<BusinessVo> mainlineVos = new ArrayList<BusinessVo>();
		SQLiteDatabase database = helper.getReadableDatabase();
		// TIME is written literally here and must match FIELD_BUSINESS_TIME if that column is ever
		// renamed.
		String sql = "select * from " + TABLE_NAME
				+ " ORDER BY TIME DESC ";
		Cursor c = database.rawQuery(sql, null);
		while (c.moveToNext()) {
			mainlineVos.add(getBusinessFromCursor(c));
		}
		c.close();

		return mainlineVos;
	}

	/**
	 * Filters on the owning employee column with no ORDER BY, so rows come back in whatever order
	 * SQLite returns them. String.valueOf on a null userId yields the text "null", so a null
	 * argument matches only rows whose column holds that literal text.
	 */
	@Override
	public ArrayList<BusinessVo> loadAllMainlineByUserId(String userId) {
		ArrayList<BusinessVo> mainlineVos = new ArrayList<BusinessVo>();
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME
				+ " where EMPLOYEE_ID = ?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(userId)});
		while (c.moveToNext()) {
			mainlineVos.add(getBusinessFromCursor(c));
		}
		c.close();

		return mainlineVos;
	}

	/**
	 * Returns the first row with this id as a BusinessVo, or null when there is none; the cursor
	 * is closed on both paths.
	 */
	@Override
	public BusinessVo loadBusinessById(String id) {
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME + " where  "
				+ FIELD_BUSINESS_ID + "=?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(id)});
		if (c.moveToFirst()) {
			BusinessVo businessVo = getBusinessFromCursor(c);
			c.close();
			return businessVo;
		}
		c.close();
		return null;
	}

	/**
	 * Upserts a whole list inside one transaction. The existence check uses the same connection,
	 * so a later item with an id already inserted earlier in the list updates that row rather than
	 * adding a duplicate. An empty list commits an empty transaction.
	 */
	@Override
	public void insertBusiness(ArrayList<BusinessVo> businessVos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (BusinessVo businessVo : businessVos) {
				boolean isExist = false;
				String sql = "select count(*) from " + TABLE_NAME + " where "
						+ FIELD_BUSINESS_ID + "=?";
				// This count query runs on the writable connection inside the open transaction, so
				// it sees rows that earlier iterations inserted but have not yet committed.
				Cursor c = db.rawQuery(sql, new String[]{String.valueOf(businessVo.getId())});
				if (c.moveToNext()) {
					isExist = c.getInt(0) > 0;
				}
				c.close();

				if (isExist) {
					db.update(TABLE_NAME, getContentValues(businessVo),
							FIELD_BUSINESS_ID + "=?",
							new String[]{String.valueOf(businessVo.getId())});
				} else {
					ContentValues cValues = getContentValues(businessVo);
					cValues.put(FIELD_BUSINESS_ID, businessVo.getId());
					db.insert(TABLE_NAME, null, cValues);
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
	 * Reports whether at least one row carries this id, using a count query rather than loading
	 * the row.
	 */
	@Override
	public boolean existBusiness(String id) {
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "select count(*) from " + TABLE_NAME + " where  "
				+ FIELD_BUSINESS_ID + "=?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(id)});
		boolean result = false;
		if (c.moveToNext()) {
			result = c.getInt(0) > 0;
		}
		c.close();
		return result;
	}

	/**
	 * Builds the column map shared by both insert paths and both update paths. Booleans are stored
	 * as 1 or 0.
	 */
	private ContentValues getContentValues(BusinessVo businessVo) {
		ContentValues cValues = new ContentValues();
		cValues.put(FIELD_BUSINESS_ID, businessVo.getId());
		cValues.put(FIELD_BUSINESS_NAME, businessVo.getName());
		cValues.put(FIELD_BUSINESS_TIME, businessVo.getCreateTime());
		cValues.put(FIELD_BUSINESS_URL, businessVo.getUrl());
		cValues.put(FIELD_BUSINESS_EMPLOYEE_ID, businessVo.getEmployeeId());
		cValues.put(FIELD_BUSINESS_MONEY, businessVo.getMoney());
		cValues.put(FIELD_BUSINESS_WINRATE, businessVo.getWinRate());
		cValues.put(FIELD_BUSINESS_REMARK, businessVo.getRemark());
		if (businessVo.isUnread()) {
			cValues.put(FIELD_BUSINESS_UNREAD, 1);
		} else {
			cValues.put(FIELD_BUSINESS_UNREAD, 0);
		}
		if (businessVo.isNewConment()) {
			cValues.put(FIELD_BUSINESS_IS_NEW_CONMENT, 1);
		} else {
			cValues.put(FIELD_BUSINESS_IS_NEW_CONMENT, 0);
		}
		// Manager, creator, customer, stage, source and type are written only when the object is
		// non-null and has a non-empty id. Otherwise the key is left out entirely. On an update
		// the column then keeps its old value; for example, a BusinessVo with a null manager
		// leaves the stored MANAGER id unchanged. On an insert the column gets the table default.
		if (businessVo.getManager() != null
				&& !TextUtils.isEmpty(businessVo.getManager().getId())) {
			cValues.put(FIELD_BUSINESS_MANAGER, businessVo.getManager().getId());
		}
		if (businessVo.getCreator() != null
				&& !TextUtils.isEmpty(businessVo.getCreator().getId())) {
			cValues.put(FIELD_BUSINESS_CREATOR, businessVo.getCreator().getId());
		}
		if (businessVo.getCustomer() != null
				&& !TextUtils.isEmpty(businessVo.getCustomer().getId())) {
			cValues.put(FIELD_BUSINESS_CUSTOMER, businessVo.getCustomer()
					.getId());
		}
		// The stage id, name and type are written together, so these three columns stay consistent
		// with one another; source and type below follow the same rule.
		if (businessVo.getStage() != null
				&& !TextUtils.isEmpty(businessVo.getStage().getId())) {
			cValues.put(FIELD_BUSINESS_STAGE, businessVo.getStage().getId());
			cValues.put(FIELD_BUSINESS_STAGE_NAME, businessVo.getStage()
					.getName());
			cValues.put(FIELD_BUSINESS_STAGE_TYPE, businessVo.getStage()
					.getType());
		}
		if (businessVo.getSource() != null
				&& !TextUtils.isEmpty(businessVo.getSource().getId())) {
			cValues.put(FIELD_BUSINESS_SOURCE, businessVo.getSource().getId());
			cValues.put(FIELD_BUSINESS_SOURCE_NAME, businessVo.getSource()
					.getName());
			cValues.put(FIELD_BUSINESS_SOURCE_TYPE, businessVo.getSource()
					.getType());
		}
		if (businessVo.getType() != null
				&& !TextUtils.isEmpty(businessVo.getType().getId())) {
			cValues.put(FIELD_BUSINESS_TYPE, businessVo.getType().getId());
			cValues.put(FIELD_BUSINESS_TYPE_NAME, businessVo.getType()
					.getName());
			cValues.put(FIELD_BUSINESS_TYPE_TYPE, businessVo.getType()
					.getType());
		}
		if (businessVo.isCanDelete()) {
			cValues.put(FIELD_BUSINESS_CAN_DELETE, 1);
		} else {
			cValues.put(FIELD_BUSINESS_CAN_DELETE, 0);
		}
		if (businessVo.isCanCompleteDelete()) {
			cValues.put(FIELD_BUSINESS_CAN_COMPLETE_DELETE, 1);
		} else {
			cValues.put(FIELD_BUSINESS_CAN_COMPLETE_DELETE, 0);
		}

		if (businessVo.isWatched()) {
			cValues.put(FIELD_BUSINESS_WATCHED, 1);
		} else {
			cValues.put(FIELD_BUSINESS_WATCHED, 0);
		}
		cValues.put(FIELD_BUSINESS_LAST_COMMENT_TIME,
				businessVo.getLastCommentTime());
		cValues.put(FIELD_BUSINESS_ORDER_TIME, businessVo.getOrderTime());

		// The module is stored by its enum constant name, which getBusinessFromCursor turns back
		// into a Module with Module.fromName; renaming a constant breaks the reading of rows
		// already stored.
		if (businessVo.getModule() != null) {
			cValues.put(FIELD_BUSINESS_MODULE, businessVo.getModule().name());
		}
		cValues.put(FIELD_BUSINESS_COMMENT_COUNT, businessVo.getComment());
		cValues.put(FIELD_BUSINESS_STAGE_TIME, businessVo.getStageTime());

		if (businessVo.isDeleted()) {
			cValues.put(FIELD_BUSINESS_DELETED, 1);
		} else {
			cValues.put(FIELD_BUSINESS_DELETED, 0);
		}
		cValues.put(FIELD_BUSINESS_PERMISSION, businessVo.getPermission());
		cValues.put(FIELD_BUSINESS_MAX_PERMISSION,
				businessVo.getMaxPermission());
		cValues.put(FIELD_BUSINESS_WEB_URL, businessVo.getWebUrl());

		if (businessVo.isCanUpdate()) {
			cValues.put(FIELD_BUSINESS_CAN_UPDATE, 1);
		} else {
			cValues.put(FIELD_BUSINESS_CAN_UPDATE, 0);
		}
		if (businessVo.isCanUpdateManager()) {
			cValues.put(FIELD_BUSINESS_CAN_UPDATE_MANAGER, 1);
		} else {
			cValues.put(FIELD_BUSINESS_CAN_UPDATE_MANAGER, 0);
		}
		if (businessVo.isCanAddPrivateTag()) {
			cValues.put(FIELD_BUSINESS_CAN_ADD_PRIVITE_TAG, 1);
		} else {
			cValues.put(FIELD_BUSINESS_CAN_ADD_PRIVITE_TAG, 0);
		}
		if (businessVo.isCanRestore()) {
			cValues.put(FIELD_BUSINESS_CAN_RESTORE, 1);
		} else {
			cValues.put(FIELD_BUSINESS_CAN_RESTORE, 0);
		}
		if (businessVo.isCanComment()) {
			cValues.put(FIELD_BUSINESS_CAN_COMMENT, 1);
		} else {
			cValues.put(FIELD_BUSINESS_CAN_COMMENT, 0);
		}
		return cValues;

	}

	/**
	 * Expects the cursor to be positioned on a row and the row to hold every column named below.
	 * Each flag is read as true only when it equals exactly 1, so a 0, a 2 or a NULL column all
	 * read as false.
	 */
	private BusinessVo getBusinessFromCursor(Cursor c) {
		BusinessVo businessVo = new BusinessVo();
		String id = c.getString(c.getColumnIndex(FIELD_BUSINESS_ID));
		businessVo.setId(id);
		businessVo.setName(c.getString(c.getColumnIndex(FIELD_BUSINESS_NAME)));
		businessVo.setUrl(c.getString(c.getColumnIndex(FIELD_BUSINESS_URL)));
		businessVo.setEmployeeId(c.getString(c
				.getColumnIndex(FIELD_BUSINESS_EMPLOYEE_ID)));
		businessVo.setMoney(c.getDouble(c
				.getColumnIndex(FIELD_BUSINESS_MONEY)));
		businessVo.setWinRate(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_WINRATE)));
		businessVo.setRemark(c.getString(c
				.getColumnIndex(FIELD_BUSINESS_REMARK)));
		businessVo.setUnread(c.getInt(c.getColumnIndex(FIELD_BUSINESS_UNREAD)) == 1 ? true
				: false);
		businessVo.setNewConment(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_IS_NEW_CONMENT)) == 1);
		businessVo.setCreateTime(c.getLong(c.getColumnIndex(FIELD_BUSINESS_TIME)));
		// The manager and creator are looked up even when the stored id is empty or null. The
		// customer, by contrast, is looked up only when its id is non-empty and otherwise stays
		// unset.
		businessVo.setManager(employeeManage.loadUser(c.getString(c
				.getColumnIndex(FIELD_BUSINESS_MANAGER))));

		String customerId = c.getString(c.getColumnIndex(FIELD_BUSINESS_CUSTOMER));
		if (!TextUtils.isEmpty(customerId)) {
			businessVo.setCustomer(customerManage.loadCustomer(customerId));
		}
		businessVo.setCreator(employeeManage.loadUser(c.getString(c
				.getColumnIndex(FIELD_BUSINESS_CREATOR))));
		// Stage, source and type always receive a Stage object from getFromCusor, even when their
		// columns are NULL, so readers see an object with null fields rather than a null
		// reference.
		businessVo.setStage(this.getFromCusor(c, FIELD_BUSINESS_STAGE,
				FIELD_BUSINESS_STAGE_NAME, FIELD_BUSINESS_STAGE_TYPE));
		businessVo.setSource(this.getFromCusor(c, FIELD_BUSINESS_SOURCE,
				FIELD_BUSINESS_SOURCE_NAME, FIELD_BUSINESS_SOURCE_TYPE));
		businessVo.setType(this.getFromCusor(c, FIELD_BUSINESS_TYPE,
				FIELD_BUSINESS_TYPE_NAME, FIELD_BUSINESS_TYPE_TYPE));
		// Each of these five calls is a separate lookup keyed by the business id, and it runs once
		// per row loaded, so a list of 50 businesses leads to 250 such lookups on top of the main
		// query.
		businessVo.setTags(tagDao.loadTagByTargetId(id));
		businessVo.setShareEntrys(shareEntryDao.loadShareEntriesByTargetId(id));
		businessVo.setMainlines(mainLineDao.loadMainlinesByTargetId(id));
		businessVo.setAttachments(attachmentDao.loadAttachmentsByRefId(id));
		businessVo.setRelevances(relevanceDao.loadRelevances(id));
		businessVo.setCanDelete(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_CAN_DELETE)) == 1 ? true : false);
		businessVo.setCanCompleteDelete(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_CAN_COMPLETE_DELETE)) == 1);
		businessVo.setWatched(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_WATCHED)) == 1 ? true : false);
		businessVo.setLastCommentTime(c.getLong(c
				.getColumnIndex(FIELD_BUSINESS_LAST_COMMENT_TIME)));
		businessVo.setOrderTime(c.getLong(c
				.getColumnIndex(FIELD_BUSINESS_ORDER_TIME)));
		// A stored module name that Module.fromName rejects is caught and printed. The module then
		// stays unset, and the rest of the row still loads.
		try {
			businessVo.setModule(Module.fromName(c.getString(c
					.getColumnIndex(FIELD_BUSINESS_MODULE))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		businessVo.setComment(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_COMMENT_COUNT)));
		businessVo.setStageTime(c.getLong(c
				.getColumnIndex(FIELD_BUSINESS_STAGE_TIME)));
		businessVo.setDeleted(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_DELETED)) == 1);
		businessVo.setPermission(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_PERMISSION)));
		businessVo.setMaxPermission(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_MAX_PERMISSION)));
		businessVo.setWebUrl(c.getString(c
				.getColumnIndex(FIELD_BUSINESS_WEB_URL)));
		businessVo.setCanUpdate(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_CAN_UPDATE)) == 1);
		businessVo.setCanUpdateManager(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_CAN_UPDATE_MANAGER)) == 1);
		businessVo.setCanAddPrivateTag(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_CAN_ADD_PRIVITE_TAG)) == 1);
		businessVo.setCanRestore(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_CAN_RESTORE)) == 1);
		businessVo.setCanComment(c.getInt(c
				.getColumnIndex(FIELD_BUSINESS_CAN_COMMENT)) == 1);

		return businessVo;
	}

	/**
	 * Reads an id, name and type column triple into a Stage. This one helper serves stage, source
	 * and type alike, and it never returns null.
	 */
	private Stage getFromCusor(Cursor cursor, String key1, String key2,
							   String key3) {
		Stage stage = new Stage();
		String id = cursor.getString(cursor.getColumnIndex(key1));
		String name = cursor.getString(cursor.getColumnIndex(key2));
		String type = cursor.getString(cursor.getColumnIndex(key3));
		stage.setId(id);
		stage.setName(name);
		stage.setType(type);
		return stage;
	}

	/**
	 * Column names used by every query and both mapping methods in this class. Code elsewhere
	 * should use these constants rather than repeat the literal names.
	 */
	public static final String FIELD_BUSINESS_ID = "BUSSINESS_ID";
	public static final String FIELD_BUSINESS_NAME = "NAME";
	public static final String FIELD_BUSINESS_TIME = "TIME";
	public static final String FIELD_BUSINESS_URL = "URL";
	public static final String FIELD_BUSINESS_EMPLOYEE_ID = "EMPLOYEE_ID";
	public static final String FIELD_BUSINESS_MONEY = "BUSINESS_MONEY";
	public static final String FIELD_BUSINESS_WINRATE = "BUSINESS_WINRATE";
	public static final String FIELD_BUSINESS_REMARK = "BUSINESS_REMARK";
	public static final String FIELD_BUSINESS_UNREAD = "UNREAD";
	public static final String FIELD_BUSINESS_IS_NEW_CONMENT = "IS_NEW_CONMENT";
	public static final String FIELD_BUSINESS_MANAGER = "MANAGER";
	public static final String FIELD_BUSINESS_CREATOR = "BUSINESS_CREATOR";
	public static final String FIELD_BUSINESS_CUSTOMER = "BUSINESS_CUSTOMER";
	public static final String FIELD_BUSINESS_STAGE = "BUSINESS_STAGE";
	public static final String FIELD_BUSINESS_STAGE_NAME = "BUSINESS_STAGE_NAME";
	public static final String FIELD_BUSINESS_STAGE_TYPE = "BUSINESS_STAGE_TYPE";
	public static final String FIELD_BUSINESS_SOURCE = "BUSINESS_SOURCE";
	public static final String FIELD_BUSINESS_SOURCE_NAME = "BUSINESS_SOURCE_NAME";
	public static final String FIELD_BUSINESS_SOURCE_TYPE = "BUSINESS_SOURCE_TYPE";
	public static final String FIELD_BUSINESS_TYPE = "BUSINESS_TYPE";
	public static final String FIELD_BUSINESS_TYPE_NAME = "BUSINESS_TYPE_NAME";
	public static final String FIELD_BUSINESS_TYPE_TYPE = "BUSINESS_TYPE_TYPE";

	public static final String FIELD_BUSINESS_ATTACHMENT = "BUSINESS_ATTACHMENT";
	public static final String FIELD_BUSINESS_SHARE_ENTRYS = "BUSINESS_SHARY_ENTRYS";
	public static final String FIELD_BUSINESS_RELEVANCE = "BUSINESS_RELEVANCE";
	public static final String FIELD_BUSINESS_MAINLINE = "BUSINESS_MAINLINE";
	public static final String FIELD_BUSINESS_TAG = "BUSINESS_TAG";
	public static final String FIELD_BUSINESS_CAN_DELETE = "BUSINESS_CAN_DELETE";

	public static final String FIELD_BUSINESS_CAN_COMPLETE_DELETE = "BUSINESS_CAN_COMPLETE_DELETE";
	public static final String FIELD_BUSINESS_WATCHED = "BUSINESS_WATCHED";
	public static final String FIELD_BUSINESS_LAST_COMMENT_TIME = "BUSINESS_LAST_COMMENT_TIME";
	public static final String FIELD_BUSINESS_ORDER_TIME = "BUSINESS_ORDER_TIME";
	public static final String FIELD_BUSINESS_MODULE = "BUSINESS_MODULE";
	public static final String FIELD_BUSINESS_COMMENT_COUNT = "BUSINESS_COMMENT_COUNT";
	public static final String FIELD_BUSINESS_STAGE_TIME = "BUSINESS_STAGE_TIME";
	public static final String FIELD_BUSINESS_DELETED = "BUSINESS_DELETED";
	public static final String FIELD_BUSINESS_PERMISSION = "BUSINESS_PERMISSION";
	public static final String FIELD_BUSINESS_MAX_PERMISSION = "BUSINESS_MAX_PERMISSION";
	public static final String FIELD_BUSINESS_WEB_URL = "BUSINESS_WEB_URL";
	public static final String FIELD_BUSINESS_CAN_UPDATE = "BUSINESS_CAN_UPDATE";
	public static final String FIELD_BUSINESS_CAN_UPDATE_MANAGER = "BUSINESS_CAN_UPDATE_MANAGER";
	public static final String FIELD_BUSINESS_CAN_ADD_PRIVITE_TAG = "BUSINESS_CAN_ADD_PRIVITE_TAG";
	public static final String FIELD_BUSINESS_CAN_RESTORE = "BUSINESS_CAN_RESTORE";
	public static final String FIELD_BUSINESS_CAN_COMMENT = "BUSINESS_CAN_COMMENT";
}
