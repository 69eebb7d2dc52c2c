/*
 * Stores comment objects in the local COMMENT table and rebuilds them from it. getContentValues
 * flattens a comment into columns: the commentor, parent and module by id or name, and the @-users
 * and attachments as comma-joined lists. The load methods join EMPLOYEE and AVATAR so that
 * getFromCursor can rebuild the commentor. getFromCursor also calls loadComment and other DAOs to
 * fill in the parent, attachments, visit type and @-users. Every method goes through the shared
 * DBOpenHelper instance. Loading by target id also clears the UNREAD flag for that target through
 * markFeedbackread.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.ICommentService;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class CommentDao extends BaseDao implements ICommentService {

	private static final String TAG = "CommentDao";

	public static final String TABLE_COMMENT = "COMMENT";

	public static final String FIELD_ID = "ID";

	public static final String FIELD_TARGET_ID = "TARGET_ID";

	public static final String FIELD_TARGET_TITLE = "TARGET_TITLE";

	public static final String FIELD_READ_TIME = "READ_TIME";

	public static final String FIELD_COMMENTOR = "COMMENTOR";

	public static final String FIELD_PARENT = "PARENT";

	public static final String FIELD_UNREAD = "UNREAD";

	public static final String FIELD_CONTENT = "CONTENT";

	public static final String FIELD_TENANT_KEY = "TENANT_KEY";

	/**
	 * Holds the comment's add time; loadComments sorts on it, newest first.
	 */
	public static final String FIELD_CTEATE_UPDATE = "CTEATE_UPDATE";

	// 添加定位的经度和纬度
	public static final String FIELD_LATITUDE = "LATITUDE";

	public static final String FIELD_LONGITUDE = "LONGITUDE";

	public static final String FIELD_LOCATIONSTR = "LOCATIONSTR";

	// @某人都ID字符串
	public static final String FIELD_ATUSERIDS = "ATUSERIDS";

	// @某人时，记录当前光标前面到字符串位置
	public static final String FIELD_ATUSERIDSINDEX = "ATUSERIDSINDEX";

	public static final String FIELD_MODULE = "MODULE";

	public static final String FIELD_ATTACHMENT = "ATTACHMENT";

	/**
	 * This and the next two names are not COMMENT columns; they are aliases the join queries give
	 * to EMPLOYEE columns so getFromCursor can read the commentor.
	 */
	public static final String FIELD_EMPLOYEE_ID = "EMPLOYEE_ID";

	public static final String FIELD_EMPLOYEE_NAME = "EMPLOYEE_NAME";

	public static final String FIELD_EMPLOYEE_AVATAR = "EMPLOYEE_AVATAR";

	public static final String FIELD_SUBTATGETID = "SUBTATGETID";

	public static final String FIELD_VISITTYPE = "VISITTYPE";

	public static final String FIELD_CLIENT = "CLIENT";
	public static final String FIELD_STEP_NAME = "STEP_NAME";

	/**
	 * Shared helper from DBOpenHelper.getInstance; all reads and writes in this class open their
	 * database through it.
	 */
	private DBOpenHelper helper;

	private EmployeeDao employeeDao;

	public CommentDao(Context context) {
		super(context);
		LogUtil.w("eteams", "CommentDao");
		this.helper = DBOpenHelper.getInstance(context);
		this.employeeDao = EmployeeDao.getInstance(context);
	}

	@Override
	public synchronized long insertComment(Comment comment) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Polls every 10 ms until no other thread holds the database lock; an interrupt is only
		// printed and the loop keeps waiting.
		while (db.isDbLockedByOtherThreads()) {
			// wait for unlocking......
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		ContentValues values = getContentValues(comment);
		// ID is added only here because getContentValues leaves it out, which lets updates reuse
		// the same values without touching the row key; the result is the insert's row id.
		values.put(FIELD_ID, comment.getId());
		return db.insert(TABLE_COMMENT, null, values);
	}

	private ContentValues getContentValues(Comment comment) {
		ContentValues values = new ContentValues();
		values.put(FIELD_TARGET_ID, comment.getTargetId());
		values.put(FIELD_TARGET_TITLE, comment.getTargetName());
		values.put(FIELD_READ_TIME, comment.getReadTime());
		// A missing commentor or module leaves its column out of the values and is only logged, so
		// the insert or update still runs.
		if (comment.getCommentor() != null) {
			values.put(FIELD_COMMENTOR, comment.getCommentor().getId());
		} else {
			LogUtil.w(TAG, comment.getId() + ".getCommentor() == null");
		}
		if (comment.getParent() != null) {
			values.put(FIELD_PARENT, comment.getParent().getId());
		}
		values.put(FIELD_UNREAD, comment.isUnread() ? 1 : 0);
		values.put(FIELD_CONTENT, comment.getContent());
		values.put(FIELD_TENANT_KEY, comment.getTenantKey());
		values.put(FIELD_CTEATE_UPDATE, comment.getAddTime());

		// 添加定位的经纬度
		values.put(FIELD_LATITUDE, comment.getLatitude());
		values.put(FIELD_LONGITUDE, comment.getLongitude());

		values.put(FIELD_LOCATIONSTR, comment.getcheckAddress());
		// 获取评论中的用户在输入框中输入@某人的ID和光标处用户位置
		ArrayList<CommentAtUser> users = comment.getUserDatas();
		// Ids and cursor positions are built in step so that entry i of each list belongs to the
		// same user; users with ids 5 and 9 at positions 3 and 10 give "5,9" and "3,10".
		// getFromCursor relies on this pairing.
		if (users != null) {
			String userIds = "";
			String userIndex = "";
			for (CommentAtUser user : comment.getUserDatas()) {
				if (TextUtils.isEmpty(userIds)) {
					userIds = user.getUserId();
					userIndex = user.getUserIdIndex();
				} else {
					userIds = userIds + "," + user.getUserId();
					userIndex = userIndex + "," + user.getUserIdIndex();
				}
			}
			values.put(FIELD_ATUSERIDS, userIds);
			values.put(FIELD_ATUSERIDSINDEX, userIndex);
		}

		if (comment.getModule() != null) {
			// Stored by enum name; getFromCursor turns it back with Module.fromName.
			values.put(FIELD_MODULE, comment.getModule().name());
		} else {
			LogUtil.w(TAG, comment.getId() + ".getModule() == null");
		}

		ArrayList<String> ids = new ArrayList<String>();
		if (comment.getAttachments() != null) {
			for (Attachment a : comment.getAttachments()) {
				ids.add(a.getId());
			}
		}
		// An absent or empty attachment list is stored as an empty string, which getFromCursor
		// treats as no attachments.
		values.put(FIELD_ATTACHMENT, TextUtils.join(",", ids));
		// Stores the visit type's mark value, or an empty string when there is none; getFromCursor
		// looks it up again through CustomerDao.
		values.put(FIELD_VISITTYPE, comment.getVisitType() != null ? comment.getVisitType().getMarkValue() : "");

		String subtargetId = comment.getSubtargetId();
		if (subtargetId != null) {
			values.put(FIELD_SUBTATGETID, subtargetId);
		}
		values.put(FIELD_CLIENT, comment.getClient() != null ? comment.getClient() : "");
		values.put(FIELD_STEP_NAME, comment.getStepName());

		return values;
	}

	@Override
	public void insertComment(ArrayList<Comment> comments) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The whole batch is one transaction: if any insert or update throws, the exception is
		// printed, setTransactionSuccessful is skipped, and endTransaction rolls back every row of
		// the batch.
		db.beginTransaction();
		try {
			for (Comment comment : comments) {
				Cursor cursor = db.rawQuery("select count(*) from COMMENT where ID=?",
						new String[] { String.valueOf(comment.getId()) });
				// Upsert by ID: a new id is inserted with its ID column, and an existing id is
				// updated in place.
				boolean exist = cursor.moveToNext() && cursor.getInt(0) > 0;
				cursor.close();

				if (!exist) {
					ContentValues values = getContentValues(comment);
					values.put(FIELD_ID, comment.getId());
					db.insert(TABLE_COMMENT, null, values);
				} else {
					ContentValues values = getContentValues(comment);
					db.update(TABLE_COMMENT, values, "ID=" + comment.getId(), null);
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
	public synchronized int updateComment(Comment comment) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Same lock wait as insertComment before the write.
		while (db.isDbLockedByOtherThreads()) {
			// wait for unlocking......
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Returns the number of rows changed, so 0 means no comment with this id was stored.
		return db.update(TABLE_COMMENT, getContentValues(comment), "ID=" + comment.getId(), null);
	}

	@Override
	public int deleteComment(int commentId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns how many rows were deleted; 0 when the id is not stored.
		return db.delete(TABLE_COMMENT, "ID=" + commentId, null);
	}

	@Override
	public int loadCommentCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select count(*) from COMMENT";
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public int loadCommentCountByTargetId(String targetId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select count(*) from COMMENT where " + FIELD_TARGET_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(targetId) });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public boolean existComment(String commentId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select count(*) from COMMENT where  ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(commentId) });
		boolean exist = false;
		if (cursor.moveToNext()) {
			exist = cursor.getInt(0) > 0;
		}
		cursor.close();
		return exist;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<Comment> loadCommentByIds(String commentIds) {
		ArrayList<Comment> result = new ArrayList<Comment>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql;
		// commentIds goes unquoted into the IN list, so callers pass a comma-separated list such
		// as "12,15". The left joins keep comments whose commentor or avatar row is missing; those
		// columns then read as null.
		sql = "select c.*, p1, p2, p3, p4, p5, e.ID as EMPLOYEE_ID, e.USERNAME as EMPLOYEE_NAME,e.AVATAR as EMPLOYEE_AVATAR from COMMENT c left join EMPLOYEE e on c."
				+ CommentDao.FIELD_COMMENTOR + "=e.id left join AVATAR a on e.AVATAR=a.id where c." + CommentDao.FIELD_ID
				+ " in (" + commentIds + ")";

		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				result.add(getFromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<Comment> loadCommentByTaskId(String targetIds) {
		ArrayList<Comment> result = new ArrayList<Comment>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql;
		sql = "select c.*, p1, p2, p3, p4, p5, e.id as EMPLOYEE_ID, e.USERNAME as EMPLOYEE_NAME,e.AVATAR as EMPLOYEE_AVATAR from COMMENT c left join EMPLOYEE e on c."
				+ CommentDao.FIELD_COMMENTOR + "=e.id left join AVATAR a on e.AVATAR=a.id where c."
				+ CommentDao.FIELD_TARGET_ID + "=?";

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(targetIds) });
			while (cursor.moveToNext()) {
				result.add(getFromCursor(cursor));
			}
			markFeedbackread(targetIds);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public Comment loadComment(String commentId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select c.*, p1, p2, p3, p4, p5, e.id as EMPLOYEE_ID,e.USERNAME as EMPLOYEE_NAME,e.AVATAR as EMPLOYEE_AVATAR from COMMENT c left join EMPLOYEE e on c."
				+ CommentDao.FIELD_COMMENTOR + "=e.id left join AVATAR a on e.AVATAR=a.id" + " where  c."
				+ CommentDao.FIELD_ID + "=" + commentId;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				return getFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<Comment> loadCommentByTaskId(String targetIds, int pageIndex, int pageSize) {
		ArrayList<Comment> result = new ArrayList<Comment>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql;
		sql = "select c.*, p1, p2, p3, p4, p5, e.id as EMPLOYEE_ID,e.USERNAME as EMPLOYEE_NAME,e.AVATAR as EMPLOYEE_AVATAR from COMMENT c left join EMPLOYEE e on c."
				+ CommentDao.FIELD_COMMENTOR + "=e.id left join AVATAR a on e.AVATAR=a.id where c."
				+ CommentDao.FIELD_TARGET_ID + "=?  limit ?,?";

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(targetIds),
					(String.valueOf((pageIndex - 1) * pageSize)), (String.valueOf(pageSize)) });
			while (cursor.moveToNext()) {
				result.add(getFromCursor(cursor));
			}
			markFeedbackread(targetIds);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns unread comments, limited to one module unless mod is Module.all, and to the given
	 * target ids when any are passed. Unlike the loads by task id, it leaves the unread flag
	 * unchanged.
	 */
	public ArrayList<Comment> loadUnreadFeedback(String forTaskIds, com.zalmevel.teams.model.Module mod) {
		ArrayList<Comment> result = new ArrayList<Comment>();
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql;
		// forTaskIds is a comma-separated id list; each id is bound as a parameter.
		String[] taskIds = TextUtils.isEmpty(forTaskIds) ? new String[0] : forTaskIds.split(",");
		String taskFilter = "";
		for (int i = 0; i < taskIds.length; i++) {
			taskIds[i] = taskIds[i].trim();
			taskFilter += (i == 0 ? " and c." + FIELD_TARGET_ID + " in (?" : ",?");
		}
		if (taskIds.length > 0) {
			taskFilter += ")";
		}
		if (mod != com.zalmevel.teams.model.Module.all) {
			sql = "select c.*, p1, p2, p3, p4, p5, e.id as EMPLOYEE_ID,e.USERNAME as EMPLOYEE_NAME,e.AVATAR as EMPLOYEE_AVATAR from COMMENT c left join EMPLOYEE e on c."
					+ FIELD_COMMENTOR + "=e.ID left join AVATAR a on e.AVATAR=a.id where c." + FIELD_UNREAD + "=1 and "
					+ "c." + FIELD_MODULE + "='" + mod.name() + "'" + taskFilter;
		} else {
			sql = "select c.*, p1, p2, p3, p4, p5, e.id as EMPLOYEE_ID,e.USERNAME as EMPLOYEE_NAME,e.AVATAR as EMPLOYEE_AVATAR from COMMENT c left join EMPLOYEE e on c."
					+ FIELD_COMMENTOR + "=e.ID left join AVATAR a on e.AVATAR=a.id where c." + FIELD_UNREAD + "=1" + taskFilter;
		}
		Cursor cursor = db.rawQuery(sql, taskIds);
		while (cursor.moveToNext()) {
			result.add(getFromCursor(cursor));
		}
		cursor.close();
		return result;
	}

	public void markFeedbackread(String forTaskId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// forTaskId is placed unquoted in the IN list, so it may be one id or a comma-separated
		// list.
		db.execSQL("update COMMENT set UNREAD=0 where TARGET_ID in (" + forTaskId + ")");
	}

	/**
	 * 标记所有已阅
	 */
	public void markAllFeedbackread() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Clears the unread flag on every stored comment, whatever its target or module.
		db.execSQL("update COMMENT set UNREAD=0");
	}

	/**
	 * Expects a cursor from one of the join queries: the EMPLOYEE_* aliases and the avatar P1 to
	 * P5 columns must be present. The commentor is always a new EmployeeInfo, even when the join
	 * found no employee, in which case its id and name are null.
	 */
	private Comment getFromCursor(Cursor cursor) {
		Comment comment = new Comment();
		comment.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		comment.setTargetId(cursor.getString(cursor.getColumnIndex(FIELD_TARGET_ID)));
		comment.setTargetName(cursor.getString(cursor.getColumnIndex(FIELD_TARGET_TITLE)));
		comment.setReadTime(cursor.getLong(cursor.getColumnIndex(FIELD_READ_TIME)));
		cursor.getString(cursor.getColumnIndex(FIELD_COMMENTOR));

		EmployeeInfo commentor = new EmployeeInfo();

		String employeeId = cursor.getString(cursor.getColumnIndex(CommentDao.FIELD_EMPLOYEE_ID));
		String employeeName = cursor.getString(cursor.getColumnIndex(CommentDao.FIELD_EMPLOYEE_NAME));
		commentor.setId(employeeId);
		commentor.setUsername(employeeName);

		String avatarId = cursor.getString(cursor.getColumnIndex(CommentDao.FIELD_EMPLOYEE_AVATAR));

		// An avatar is attached only when the employee row names one; otherwise the commentor has
		// no avatar.
		if (!TextUtils.isEmpty(avatarId)) {
			Avatar avatar = new Avatar();
			avatar.setId(avatarId);
			avatar.setP1(cursor.getString(cursor.getColumnIndex("P1")));
			avatar.setP2(cursor.getString(cursor.getColumnIndex("P2")));
			avatar.setP3(cursor.getString(cursor.getColumnIndex("P3")));
			avatar.setP4(cursor.getString(cursor.getColumnIndex("P4")));
			avatar.setP5(cursor.getString(cursor.getColumnIndex("P5")));
			commentor.setAvatar(avatar);
		}
		comment.setCommentor(commentor);

		comment.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));
		comment.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));
		comment.setAddTime(cursor.getLong(cursor.getColumnIndex(FIELD_CTEATE_UPDATE)));
		// UNREAD is written as 1 or 0 by getContentValues, so only the text "1" counts as unread.
		comment.setUnread(cursor.getString(cursor.getColumnIndex(FIELD_UNREAD)).equals("1"));
		// 获取存储在数据表中的经纬度信息
		comment.setLatitude(cursor.getDouble(cursor.getColumnIndex(FIELD_LATITUDE)));
		comment.setLongitude(cursor.getDouble(cursor.getColumnIndex(FIELD_LONGITUDE)));

		comment.setcheckAddress(cursor.getString(cursor.getColumnIndex(FIELD_LOCATIONSTR)));
		String moduleName = cursor.getString(cursor.getColumnIndex(FIELD_MODULE));
		if (!TextUtils.isEmpty(moduleName)) {
			comment.setModule(Module.fromName(moduleName));
		}

		String userids = cursor.getString(cursor.getColumnIndex(FIELD_ATUSERIDS));
		String userIndex = cursor.getString(cursor.getColumnIndex(FIELD_ATUSERIDSINDEX));

		if (!TextUtils.isEmpty(userids)) {
			String[] ids = TextUtils.split(userids, ",");
			ArrayList<CommentAtUser> userDatas = new ArrayList<CommentAtUser>();
			for (String id : ids) {
				// Each @-user is looked up through EmployeeManage. An unknown id still adds an
				// empty CommentAtUser, so the list keeps the same positions as the stored index
				// string.
				EmployeeInfo user = EmployeeManage.getInstance(mContext).loadUser(id);
				CommentAtUser cat = new CommentAtUser();
				if (user != null) {
					cat.setUserId(user.getId());
					cat.setUserName(user.getUsername());
				}
				userDatas.add(cat);
			}
			comment.setUserDatas(userDatas);
		}
		if (!TextUtils.isEmpty(userIndex)) {
			String[] index = TextUtils.split(userIndex, ",");
			// Cursor positions are applied only when their count matches the number of users, so a
			// mismatched pair of lists leaves every index unset.
			if (index.length == comment.getUserDatas().size()) {
				for (int i = 0; i < comment.getUserDatas().size(); i++) {
					comment.getUserDatas().get(i).setUserIdIndex(index[i]);
				}
			}
		}

		// Loads the parent with loadComment, which reads its row with getFromCursor again. A chain
		// of replies is therefore loaded up to its root, one query per level.
		comment.setParent(loadComment(cursor.getString(cursor.getColumnIndex(FIELD_PARENT))));

		String attachmentIds = cursor.getString(cursor.getColumnIndex(FIELD_ATTACHMENT));
		if (!TextUtils.isEmpty(attachmentIds)) {
			AttachmentDao attDao = AttachmentDao.getInstance(mContext);
			// The stored comma list is passed as-is to AttachmentDao to load the attachment
			// objects.
			comment.setAttachments(attDao.loadAttachmentsByIds(attachmentIds));
		}
		comment.setSubtargetId(cursor.getString(cursor.getColumnIndex(FIELD_SUBTATGETID)));
		// 客户拜访
		String visitTypeName = cursor.getString(cursor.getColumnIndex(FIELD_VISITTYPE));
		if (!TextUtils.isEmpty(visitTypeName)) {
			CustomerDao customerDao = CustomerDao.getInstance(mContext);
			comment.setVisitType(customerDao.getVisitTypeByName(visitTypeName));
		}
		comment.setClient(cursor.getString(cursor.getColumnIndex(FIELD_CLIENT)));
		comment.setStepName(cursor.getString(cursor.getColumnIndex(FIELD_STEP_NAME)));
		return comment;
	}

	@Override
	public ArrayList<Comment> loadComments(String mainlineId, Module module, int statr, int page) {
		ArrayList<Comment> result = new ArrayList<Comment>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select c.*, p1, p2, p3, p4, p5,e.id as "
				+ "EMPLOYEE_ID,e.USERNAME as EMPLOYEE_NAME,e.AVATAR as EMPLOYEE_AVATAR from COMMENT c left join EMPLOYEE e on c."
				+ CommentDao.FIELD_COMMENTOR + "=e.ID left join AVATAR a on e.AVATAR=a.id where c."
				+ CommentDao.FIELD_TARGET_ID
				+ " in(select m.TARGET_ID from MAINLINE_LINK m where m.MAINLINE=? and m.MODULE='"
				+ module.name() + "')" + " order by c." + FIELD_CTEATE_UPDATE + " desc limit ?,?";

		// statr is the 1-based page number and page the page size, as the callers pass them.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(mainlineId),
				String.valueOf((statr - 1) * page), String.valueOf(page) });
		while (cursor.moveToNext()) {
			result.add(getFromCursor(cursor));
		}
		cursor.close();
		return result;
	}

	@Override
	public int getTotalNumByModule(String mainlineId, Module module) {
		int count = 0;

		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select count(*) from COMMENT c " + " where c." + CommentDao.FIELD_TARGET_ID
				+ " in(select m.TARGET_ID from MAINLINE_LINK m where m.MAINLINE=? and m.MODULE='"
				+ module.name() + "')";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(mainlineId) });
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public FeedbackCount getFeedbackCountById(String mainlineId) {
		// Runs one count query for each of the five modules set here and gathers the results in
		// one FeedbackCount; other modules are not counted.
		FeedbackCount fc = new FeedbackCount();
		fc.setCustomer(getTotalNumByModule(mainlineId, Module.customer));
		fc.setDocument(getTotalNumByModule(mainlineId, Module.document));
		fc.setMainline(getTotalNumByModule(mainlineId, Module.mainline));
		fc.setTask(getTotalNumByModule(mainlineId, Module.task));
		fc.setWorkflow(getTotalNumByModule(mainlineId, Module.workflow));

		return fc;
	}
}
