/*
 * Stores and queries a user's follow records in the WATCH table, where rows are matched by target
 * id, module type name and user id. Writes build their column values in getContentValues, and
 * reads rebuild Watch objects in getFromCursor, which looks up the user through EmployeeDao.
 * insertFollowItem takes a list of followed items and splits it by module into tasks, documents,
 * customers, workflows, business records and common follow records. It hands each group to its own
 * DAO and then writes the watch rows in one transaction. loadWatchByUserId reverses that path: it
 * pages through a user's watch rows, groups the target ids per module, loads the full records from
 * those DAOs and flattens them back into UnreadItem objects. The constructor is where the other
 * DAOs and mContext are set.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IWatchingService;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FollowCommonVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UnreadItem;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchDao extends BaseDao implements IWatchingService {

	public static final String TABLE_WATCH = "WATCH";
	public static final String FIELD_TARGET_ID = "TARGET_ID";
	public static final String FIELD_BLOG = "BLOG";
	public static final String FIELD_ADD_TIME = "ADD_TIME";
	public static final String FIELD_READ_TIME = "READ_TIME";
	public static final String FIELD_USER = "USER";
	public static final String FIELD_TENANT_KEY = "TENANT_KEY";
	public static final String FIELD_RELATION = "RELATION";
	public static final String FIELD_TYPE = "TYPE";

	/**
	 * Shared helper from DBOpenHelper.getInstance; every query and write in this class opens its
	 * database through it.
	 */
	private DBOpenHelper helper;

	/**
	 * Wires in the singleton DAOs that insertFollowItem and loadWatchByUserId delegate to. It also
	 * stores mContext, which getFromCursor and insertFollowItem later pass to EmployeeDao and
	 * BusinessDao.
	 */
	public WatchDao(Context context) {
		super(context);
		LogUtil.w("eteams", "WatchDao");
		helper = DBOpenHelper.getInstance(context);
		mContext = context;
		documentDao = DocumentDao.getInstance(context);
		flowRequestDao = FlowRequestDao.getInstance(context);
		customerDao = CustomerDao.getInstance(context);
		taskDao = TaskDao.getInstance(context);
		mFollowCommonDao = FollowCommonDao.getInstance(context);
	}

	@Override
	public long insert(Watch watch) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.insert(TABLE_WATCH, null, getContentValues(watch));
	}

	@Override
	public int update(Watch watch) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.update(TABLE_WATCH, getContentValues(watch), FIELD_TARGET_ID + "=?" + " AND " + FIELD_TYPE + "=?" + " AND " + FIELD_USER + "=?",
				new String[] { String.valueOf(watch.getTargetId()), watch.getType().name(), String.valueOf(watch.getUser().getId()) });
	}

	@Override
	public int delete(String userId, String targetId, Module type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_WATCH, FIELD_TARGET_ID + "=?" + " AND " + FIELD_USER + "=?" + " AND " + FIELD_TYPE + "=\'" + type.name() + "\'",
				new String[] { String.valueOf(targetId), String.valueOf(userId) });
	}

	@Override
	public int delete(String userId, Module type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_WATCH, FIELD_USER + "=?" + " AND " + FIELD_TYPE + "=\'" + type.name() +"\'",
				new String[] { String.valueOf(userId) });
	}

	@Override
	public void insert(ArrayList<Watch> watchs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Watch watch : watchs) {
				Cursor c = db.rawQuery("select count(*) from " + TABLE_WATCH + " where " + " " 
								 + FIELD_TARGET_ID + "=?" 
								 + " AND " + FIELD_TYPE + "=\'" + watch.getType().name() +"\'" 
								 + " AND " + FIELD_USER + "=?",
								 new String[] { String.valueOf(watch.getTargetId()), String.valueOf(watch.getUser().getId()) });
				boolean contain = false;
				if (c.moveToNext()) {
					int count = c.getInt(0);
					contain = count > 0 ? true : false;
				}
				c.close();
				if (!contain) {
					db.insert(TABLE_WATCH, null, getContentValues(watch));
				}else{
					// The existing row is rewritten through update(), whose WHERE clause matches
					// target id, type name and user.
					update(watch);
				}
			}
			// Only reached when every watch in the loop succeeded. Without this call,
			// endTransaction would discard all the writes.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Maps a Watch to column values, reading only the user's id and the type's enum name. RELATION
	 * is added only when a status is set. So an insert leaves that column at its default, and an
	 * update leaves the stored relation unchanged.
	 */
	private ContentValues getContentValues(Watch watch) {
		ContentValues values = new ContentValues();
		values.put(FIELD_TARGET_ID, watch.getTargetId());
		values.put(FIELD_BLOG, watch.getBlog());
		values.put(FIELD_ADD_TIME, watch.getAddTime());
		values.put(FIELD_READ_TIME, watch.getReadTime());
		values.put(FIELD_USER, watch.getUser().getId());
		values.put(FIELD_TENANT_KEY, watch.getTenantKey());
		values.put(FIELD_TYPE, watch.getType().name());
		if (watch.getRelationStatus() != null) {
			values.put(FIELD_RELATION, watch.getRelationStatus().name());
		}
		return values;
	}

	@Override
	public int getCount() {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) from " + TABLE_WATCH, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public boolean isFollowedByUser(String userId, String targetId, Module type) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database
				.rawQuery("select count(*) from " + TABLE_WATCH + " where "
						+ " " + FIELD_TARGET_ID + "=?"
						+ " AND " + FIELD_TYPE + "=\'" + type.name() + "\'"
						+ " AND " + FIELD_USER + "=?",
						new String[] { String.valueOf(targetId), String.valueOf(userId) });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count > 0;
	}
	
	/**
	 * 判断用户是否关注了目标且关系为已通过
	 */
	@Override
	public boolean isFollowedByUserForapproved(String userId, String targetId, Module type) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database
				.rawQuery("select count(*) from " + TABLE_WATCH + " where "
						+ " " + FIELD_TARGET_ID + "=?"
						+ " AND " + FIELD_TYPE + "=\'" + type.name() + "\'"
						+ " AND " + FIELD_USER + "=?"
						+" and "+FIELD_RELATION+"=\'"+Watch.RelationStatus.approved.name()+"\'",
						new String[] { String.valueOf(targetId), String.valueOf(userId) });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count > 0;
	}

	@Override
	public ArrayList<Watch> getAllWatch(String userId, String targetId, Module type) {
		ArrayList<Watch> watchs = new ArrayList<Watch>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " + TABLE_WATCH
				+ " where " + " " + FIELD_TARGET_ID + "=?"
				+ " AND " + FIELD_TYPE + "=\'" + type.name() + "\'" + " AND "
				+ FIELD_USER + "=?",
				new String[] { String.valueOf(targetId), String.valueOf(userId) });
		while (cursor.moveToNext()) {
			watchs.add(getFromCursor(cursor));
		}
		cursor.close();
		return watchs;
	}

	@Override
	public ArrayList<Watch> getAllWatchByTypeAndUid(String userId, Module type) {
		ArrayList<Watch> watchs = new ArrayList<Watch>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " + TABLE_WATCH
				+ " where " + " " + FIELD_TYPE + "=\'" + type.name() + "\'"
				+ " AND " + FIELD_USER + "=?", new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			watchs.add(getFromCursor(cursor));
		}
		cursor.close();
		return watchs;
	}

	@Override
	public Watch getWatch(String targetId, String userId, Module type) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " + TABLE_WATCH
				+ " where " + FIELD_TYPE + "=\'" + type.name() + "\'" + " AND "
				+ FIELD_USER + "=?" + " AND " + FIELD_TARGET_ID + "=?",
				new String[] { String.valueOf(userId), String.valueOf(targetId) });
		if (cursor.moveToFirst()) {
			Watch watch = getFromCursor(cursor);
			cursor.close();
			return watch;
		}
		cursor.close();
		return null;
	}

	/**
	 * Reads only rows of the user module. The loop keeps the last row's value, so with several
	 * matches the last one read wins. It returns "" when no row matches, and returns null when the
	 * stored RELATION is SQL NULL.
	 */
	public String getRelationbyid(String userId, String targetId) {
		SQLiteDatabase database=helper.getReadableDatabase();
		Cursor cursor=database.rawQuery("select "+ FIELD_RELATION +" from "+TABLE_WATCH+" where TYPE=\'"+ Module.user.name()+"\' and" +
				" USER=? and " + FIELD_TARGET_ID +"=?",
				new String[] { String.valueOf(userId), String.valueOf(targetId) });
		String relation="";
		while (cursor.moveToNext()) {
			relation=cursor.getString(0);			
		}
		cursor.close();
		return relation;
	}
	
	/**
	 * Builds a Watch from the current cursor row, so the cursor must already be positioned. A
	 * relation other than the approved or unapproved names, including null, becomes none. The user
	 * comes from EmployeeDao.loadUser rather than from the row. Module.valueOf throws if the TYPE
	 * text is not an exact enum constant name, while loadWatchByUserId reads the same column
	 * through Module.fromName.
	 */
	private Watch getFromCursor(Cursor cursor) {
		Watch watch = new Watch();
		String targetId = cursor.getString(cursor.getColumnIndex(FIELD_TARGET_ID));
		watch.setTargetId(targetId);
		watch.setBlog(cursor.getString(cursor.getColumnIndex(FIELD_BLOG)));
		watch.setAddTime(cursor.getString(cursor.getColumnIndex(FIELD_ADD_TIME)));
		watch.setReadTime(cursor.getString(cursor.getColumnIndex(FIELD_READ_TIME)));
		EmployeeDao empDao = EmployeeDao.getInstance(mContext);
		String relation = cursor.getString(cursor.getColumnIndex(FIELD_RELATION));
		if (Watch.RelationStatus.approved.name().equals(relation)) {
			watch.setRelationStatus(Watch.RelationStatus.approved);
		} else if (Watch.RelationStatus.unapproved.name().equals(relation)) {
			watch.setRelationStatus(Watch.RelationStatus.unapproved);
		} else {
			watch.setRelationStatus(Watch.RelationStatus.none);
		}
		String userId = cursor.getString(cursor.getColumnIndex(FIELD_USER));
		watch.setUser(empDao.loadUser(userId));
		watch.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));

		Module type = Module.valueOf(cursor.getString(cursor
				.getColumnIndex(FIELD_TYPE)));
		watch.setType(type);
		return watch;
	}
	
	/**
	 * These DAO fields are assigned in the constructor and used only by insertFollowItem and
	 * loadWatchByUserId.
	 */
	private DocumentDao documentDao;
	private FlowRequestDao flowRequestDao;
	private CustomerDao customerDao;
	private TaskDao taskDao;
	private FollowCommonDao mFollowCommonDao;


	/**
	 * Stores a list of followed items for followUserId. Each item becomes a module-specific record
	 * plus a Watch row, and the records go to their DAOs before the watches are upserted. Items of
	 * a module that no branch handles still produce a Watch, but with an empty target id.
	 */
	public void insertFollowItem(ArrayList<UnreadItem> followItem,
			String followUserId) {
		ArrayList<Watch> watchs = new ArrayList<Watch>();
		ArrayList<EDocument> documents = new ArrayList<EDocument>();
		ArrayList<Task> tasks = new ArrayList<Task>();
		ArrayList<Customer> customers = new ArrayList<Customer>();
		ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
		ArrayList<FollowCommonVo> followCommonVos = new ArrayList<FollowCommonVo>();
		ArrayList<BusinessVo> businessVos = new ArrayList<BusinessVo>();
		for (UnreadItem item : followItem) {
			Watch watch = new Watch();
			Module moudle = item.getModule();
			// Stays "" unless one of the module branches below sets it, and that value is what
			// gets stored as TARGET_ID.
			String targetId = "";
			if (moudle == Module.customer) {
				targetId = item.getId();
				Customer customer = new Customer();
				customer.setId(item.getId());

				customer.setName(item.getName());
				customer.setUnread(item.isUnread());
				customer.setWatched(item.isWatched());
				customer.setPermission(item.getPermission());
				customer.setNewConment(item.isNewConment());
				customer.setCreator(item.getCreator());
				customer.setCreateTime(item.getCreateTime());
				customer.setOrderTime(item.getOrderTime());
				customer.setModule(item.getModule());
				customer.setFinished(item.isFinished());

				customers.add(customer);
			} else if (moudle == Module.document) {
				targetId = item.getId();
				EDocument document = new EDocument();
				document.setId(item.getId());
				document.setName(item.getName());
				document.setUnread(item.isUnread());
				document.setWatched(item.isWatched());
				document.setPermission(item.getPermission());
				document.setNewConment(item.isNewConment());
				document.setCreator(item.getCreator());
				document.setCreateTime(item.getCreateTime());
				document.setOrderTime(item.getOrderTime());
				document.setModule(item.getModule());
				document.setFinished(item.isFinished());

				documents.add(document);
			} else if (moudle == Module.task) {
				targetId = item.getId();
				Task task = new Task();
				task.setId(item.getId());

				task.setName(item.getName());
				task.setUnread(item.isUnread());
				task.setWatched(item.isWatched());
				task.setPermission(item.getPermission());
				task.setNewConment(item.isNewConment());
				task.setCreator(item.getCreator());
				task.setCreateTime(item.getCreateTime());
				task.setOrderTime(item.getOrderTime());
				task.setModule(item.getModule());
				task.setFinished(item.isFinished());

				tasks.add(task);
			} else if (moudle == Module.workflow) {
				targetId = item.getId();
				FlowRequest request = new FlowRequest();
				request.setId(item.getId());

				request.setName(item.getName());
				request.setUnread(item.isUnread());
				request.setWatched(item.isWatched());
				request.setPermission(item.getPermission());
				request.setNewConment(item.isNewConment());
				request.setCreator(item.getCreator());
				request.setCreateTime(item.getCreateTime());
				request.setOrderTime(item.getOrderTime());
				request.setModule(item.getModule());
				request.setFinished(item.isFinished());

				flowRequests.add(request);
			}
			
			// A separate if rather than part of the else-if chain, since none of these five
			// modules matches a branch above. Each becomes a FollowCommonVo. A saleChance item is
			// also copied into a BusinessVo, so it lands in two lists.
			if(moudle == Module.saleChance || moudle == Module.production || moudle == Module.contract || moudle == Module.competitor || moudle == Module.clue){
				targetId = item.getId();
				FollowCommonVo followCommonVo = new FollowCommonVo();
				followCommonVo.setId(item.getId());
				followCommonVo.setName(item.getName());
				followCommonVo.setUnread(item.isUnread());
				followCommonVo.setWatched(item.isWatched());
				// The long create time is stored as text here. loadWatchByUserId parses it back
				// with Long.parseLong.
				followCommonVo.setCreate_time(String.valueOf(item.getCreateTime()));
				followCommonVo.setNewConment(item.isNewConment());
				followCommonVo.setModule(item.getModule().name());
				followCommonVo.setFinished(item.isFinished());
				followCommonVo.setMobileWebUrl(item.getMobileWebUrl());
				// The creator fields are copied only when a creator is present. Without one, the
				// three creator columns of the FollowCommonVo stay unset.
				if(item.getCreator() != null){
					followCommonVo.setCreator_name(item.getCreator().getName());
					followCommonVo.setCreator_username(item.getCreator().getUsername());
					followCommonVo.setCreator_id(item.getCreator().getId());
				}
				followCommonVos.add(followCommonVo);
				
				if(moudle == Module.saleChance){
					BusinessVo bv = new BusinessVo();
					bv.setId(item.getId());
					bv.setCreator(item.getCreator());
					bv.setMobileWebUrl(item.getMobileWebUrl());
					bv.setName(item.getName());
					bv.setWatched(item.isWatched());
					bv.setPermission(item.getPermission());
					bv.setCreateTime(item.getCreateTime());
					bv.setDraft(item.isDraft());
					bv.setFinished(item.isFinished());
					businessVos.add(bv);
				}
			}
			// The watch carries only target id, module and a bare EmployeeInfo holding the id.
			// That is enough for getContentValues, which reads only getUser().getId() from the
			// user.
			watch.setTargetId(targetId);
			watch.setType(item.getModule());
			EmployeeInfo user = new EmployeeInfo();
			user.setId(followUserId);
			watch.setUser(user);

			watchs.add(watch);
		}

		// Column names passed along with the tasks to updateTask. The document, customer and
		// workflow blocks below build their own lists in the same way.
		List<String> taskfields = new ArrayList<String>();
		taskfields.add("ID");
		taskfields.add("NAME");
		taskfields.add("CREATOR");
		taskfields.add("FINISHED");
		taskfields.add("UNREAD");
		taskfields.add("NEW_COMMENT");
		taskfields.add("CREATE_TIME");
		taskfields.add("MODULE");
		taskfields.add("CREATOR");
		taskfields.add("NEW_COMMENT");
		taskfields.add("ORDER_TIME");
		taskfields.add("PERMISSION");
		taskDao.updateTask(tasks, taskfields);

		List<String> documentfields = new ArrayList<String>();
		documentfields.add("ID");
		documentfields.add("NAME");
		documentfields.add("CREATER");
		documentfields.add("UNREAD");
		documentfields.add("NEW_COMMENT");
		documentfields.add("CREATE_TIME");
		documentfields.add("MODULE");
		documentfields.add("ORDER_TIME");
		documentfields.add("PERMISSION");
		documentDao.updateDocument(documents, documentfields);

		List<String> customerfields = new ArrayList<String>();
		customerfields.add("ID");
		customerfields.add("NAME");
		customerfields.add("CREATOR");
		customerfields.add("UNREAD");
		customerfields.add("NEW_COMMENT");
		customerfields.add("CREATE_TIME");
		customerfields.add("MODULE");
		customerfields.add("PERMISSION");
		customerfields.add("ORDER_TIME");
		customerfields.add("MODULE");
		customerDao.updateCustomer(customers, customerfields);

		List<String> requestfields = new ArrayList<String>();
		requestfields.add("ID");
		requestfields.add("NAME");
		requestfields.add("CREATOR");
		requestfields.add("UNREAD");
		requestfields.add("NEW_COMMENT");
		requestfields.add("CREATE_TIME");
		requestfields.add("MODULE");
		requestfields.add("PERMISSION");
		requestfields.add("ORDER_TIME");
		// Workflow requests are saved through insertFlowRequest, which is given no column list.
		flowRequestDao.insertFlowRequest(flowRequests);
		BusinessDao businessDao = BusinessDao.getInstance(mContext);
		businessDao.insertBusiness(businessVos);
		mFollowCommonDao.insertFollowCommonList(followCommonVos);
		// Watch rows are written last, after every module DAO has received its records.
		insert(watchs);
	}

	/**
	 * Returns one page of a user's followed items. pageIndex counts from 1, so pageIndex 3 with
	 * pageSize 20 gives limit 20 offset 40. Module.all drops the type filter and pages across
	 * every module.
	 */
	public ArrayList<UnreadItem> loadWatchByUserId(String userId,
			Module module, int pageIndex, int pageSize) {
		ArrayList<UnreadItem> items = new ArrayList<UnreadItem>();
		String sql = null;
		if (module == Module.all) {
			sql = "select * from " + TABLE_WATCH + " where " + FIELD_USER + "=?" + " limit " + pageSize + " offset " + (pageIndex - 1) * pageSize;
		} else {
			sql = "select * from " + TABLE_WATCH + " where " + FIELD_USER+ "=?" + " and " + FIELD_TYPE + "=\'" + module.name()
					+ "\'" +" limit " + pageSize + " offset " + (pageIndex - 1) * pageSize;
		}
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(userId) });
		String customers = "";
		String documents = "";
		String flowRequests = "";
		String tasks = "";
		String knowledges = "";
		// Collects target ids into one comma-joined string per module. For example, rows customer
		// c1, customer c2 and task t1 give customers "c1,c2" and tasks "t1". Rows of any other
		// module are skipped.
		while (cursor.moveToNext()) {
			Module type =Module.fromName(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));

			String targetId = cursor
					.getString(cursor
							.getColumnIndex(FIELD_TARGET_ID));
			if (type == Module.customer) {
				if (customers.equals("")) {
					customers = targetId;
				} else {
					customers = customers + "," + targetId;
				}
			} else if (type == Module.document) {
				if (documents.equals("")) {
					documents = targetId;
				} else {
					documents = documents + "," + targetId;
				}
			} else if (type == Module.workflow) {
				if (flowRequests.equals("")) {
					flowRequests = targetId;
				} else {
					flowRequests = flowRequests + "," + targetId;
				}
			} else if (type == Module.task) {
				if (tasks.equals("")) {
					tasks = targetId;
				} else {
					tasks = tasks + "," + targetId;
				}
			}
			
			// These five modules share a single id list, which is loaded from FollowCommonDao.
			if (type == Module.saleChance || type == Module.contract || type == Module.competitor || type == Module.clue || type == Module.production) {
				if (knowledges.equals("")) {
					knowledges = targetId;
				} else {
					knowledges = knowledges + "," + targetId;
				}
			}
		}
		
		// Items are added grouped by module: common follows, then tasks, documents, customers and
		// workflows. Within each group they follow the order the DAO returns, not the row order of
		// the page.
		ArrayList<FollowCommonVo> follows = new ArrayList<FollowCommonVo>();
		follows = mFollowCommonDao.loadFollowCommonVosByIds(knowledges);
		for (FollowCommonVo followCommonVo : follows) {
			
			UnreadItem item = new UnreadItem();

			item.setComment(followCommonVo.getCommentCount());
			EmployeeInfo creator = new EmployeeInfo();
			creator.setName(followCommonVo.getCreator_name());
			creator.setUsername(followCommonVo.getCreator_username());
			creator.setId(followCommonVo.getCreator_id());
			item.setMobileWebUrl(followCommonVo.getMobileWebUrl());
			item.setCreator(creator);
			// If the stored create_time is not a parseable long, the stack trace is printed and
			// the item keeps its default create time. The item is still added.
			try {
				item.setCreateTime(Long.parseLong(followCommonVo.getCreate_time()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			item.setFinished(followCommonVo.isFinished());
			item.setId(followCommonVo.getId());
			item.setModule(Module.fromName(followCommonVo.getModule()));
			item.setName(followCommonVo.getName());
			item.setNewConment(followCommonVo.isNewConment());
			item.setUnread(followCommonVo.isUnread());
			item.setWatched(followCommonVo.isWatched());
			items.add(item);
		}
		
		
		
		ArrayList<Task> task = new ArrayList<Task>();
		task = taskDao.loadTasksByIds(tasks);
		for (Task temp : task) {
			UnreadItem item = new UnreadItem();

			item.setComment(temp.getComment());
			item.setCreateTime(temp.getCreateTime());
			item.setFinished(temp.isFinished());
			item.setId(temp.getId());
			item.setModule(temp.getModule());
			item.setName(temp.getName());
			item.setNewConment(temp.isNewConment());
			item.setOrderTime(temp.getOrderTime());
			item.setPermission(temp.getPermission());
			item.setUnread(temp.isUnread());
			item.setWatched(temp.isWatched());

			items.add(item);
		}

		ArrayList<EDocument> document = new ArrayList<EDocument>();
		document = documentDao.loadDocumentsByIds(documents);
		for (EDocument temp : document) {
			UnreadItem item = new UnreadItem();

			item.setCreateTime(temp.getCreateTime());
			// Documents supply their author as the item's creator, and the module is fixed to
			// document rather than read from the record.
			item.setCreator(temp.getAuthor());
			item.setId(temp.getId());
			item.setModule(Module.document);
			item.setName(temp.getName());
			item.setOrderTime(temp.getOrderTime());
			item.setPermission(temp.getPermission());
			item.setUnread(temp.isUnread());
			item.setWatched(temp.isWatched());
			item.setNewConment(temp.isNewConment());

			items.add(item);
		}

		ArrayList<Customer> customer = new ArrayList<Customer>();
		customer = customerDao.loadCustomersByIds(customers);
		for (Customer temp : customer) {
			UnreadItem item = new UnreadItem();

			item.setComment(temp.getComment());
			item.setCreateTime(temp.getCreateTime());
			item.setCreator(temp.getCreator());
			item.setFinished(temp.isFinished());
			item.setId(temp.getId());
			// The module is set to customer directly, while tasks and workflows copy the module
			// stored on their record.
			item.setModule(Module.customer);
			item.setName(temp.getName());
			item.setOrderTime(temp.getOrderTime());
			item.setPermission(temp.getPermission());
			item.setUnread(temp.isUnread());
			item.setWatched(temp.isWatched());
			item.setNewConment(temp.isNewConment());

			items.add(item);
		}
		ArrayList<FlowRequest> flowrequest = new ArrayList<FlowRequest>();
		flowrequest = flowRequestDao.loadFlowRequestsByIds(flowRequests);
		for (FlowRequest temp : flowrequest) {
			UnreadItem item = new UnreadItem();

			item.setComment(temp.getComment());
			item.setCreateTime(temp.getCreateTime());
			item.setFinished(temp.isFinished());
			item.setId(temp.getId());
			item.setModule(temp.getModule());
			item.setName(temp.getName());
			item.setNewConment(temp.isNewConment());
			item.setOrderTime(temp.getOrderTime());
			item.setPermission(temp.getPermission());
			item.setUnread(temp.isUnread());
			item.setWatched(temp.isWatched());
			items.add(item);
		}
		// Can hold fewer items than pageSize when some target ids have no stored record in their
		// module's table.
		return items;
	}
}
