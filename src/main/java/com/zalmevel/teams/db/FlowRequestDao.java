package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.db.impl.IFlowRequestService;
import com.zalmevel.teams.model.FlowPath;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.WorkflowOperateAccessVo;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IFlowRequestService on BaseDao, from which it inherits mContext and isNeedReSetup;
 * the two counters, the list loaders and the flag writers all go through the helper field rather
 * than an open connection kept here.
 */
public class FlowRequestDao extends BaseDao implements IFlowRequestService {

    /**
     * Log tag used by the lock-wait warnings and by the SQL log in loadFlowRequestsByMainline.
     */
    private static final String TAG = "FlowRequestDao";
    /**
     * Shared open helper; each method asks it for a readable or writable database at the start of
     * the call instead of holding a connection across calls.
     */
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    /**
     * Used only by getFromCursor to turn the CREATOR id stored in a row into an employee object.
     */
    private EmployeeDao employeeDao;
    /**
     * Gives getFromCursor both the current step looked up by its id and the full list of steps for
     * a request id.
     */
    private FlowStepDao flowStepDao;
    /**
     * Used by getFromCursor to turn the FORM_INFO id column back into a form info object.
     */
    private FormInfoDao formInfoDao;
    /**
     * Used by getFromCursor to attach the step list for each request id.
     */
    private StepDao stepDao;

    /**
     * Table name, also used as the column qualifier in every join query so ID, UNREAD and the
     * other flags are read from this table and not from SHARE_ENTRY.
     */
    public static final String TABLE_FLOW_REQUEST = "FLOW_REQUEST";

    public static final String FIELD_ID = "ID";
    /**
     * Column name is NAME even though the constant is called title; it is written from getName and
     * read into setName.
     */
    public static final String FIELD_TITLE = "NAME";
    public static final String FIELD_CREATOR = "CREATOR";
    public static final String FIELD_CREATE_TIME = "CREATE_TIME";
    public static final String FIELD_FORM_INFO = "FORM_INFO";
    /**
     * Column SERNUM, written from getSerNum and read back with getString.
     */
    public static final String FIELD_INTERVAL_NUMBER = "SERNUM";
    public static final String FIELD_FINISH_TIME = "FINISH_TIME";
    /**
     * Column LAST_UPDATE_TIME, holding getLastUpdateTime as a long.
     */
    public static final String FIELD_UPDATE_TIME = "LAST_UPDATE_TIME";
    /**
     * Column LAST_COMMENT holds getLastCommentTime, a long, and not comment text.
     */
    public static final String FIELD_LAST_COMMENT = "LAST_COMMENT";
    /**
     * Holds only the id of the current step; getFromCursor reloads the step object from it.
     */
    public static final String FIELD_CURRENT_STEP = "CURRENT_STEP";
    /**
     * Holds only the id of the last path, or an empty string when the request has none.
     */
    public static final String FIELD_LAST_PATH = "LAST_PATH";
    public static final String FIELD_TENANT_KEY = "TENANT_KEY";
    public static final String FIELD_EID = "EID";
    /**
     * Stored as 0 or 1; getContentValues forces 1 whenever the finish time is nonzero.
     */
    public static final String FIELD_FINISHED = "FINISHED";
    /**
     * The only private column constant, so outside callers cannot name it in the field list of the
     * partial update.
     */
    private static final String FIELD_WATCHED = "WATCHED";
    public static final String FIELD_UNREAD = "UNREAD";
    /**
     * Sort key of every ordered list query, which all sort it descending.
     */
    public static final String FIELD_ORDER_TIME = "ORDER_TIME";
    public static final String FIELD_NEW_COMMENT = "NEW_COMMENT";
    public static final String FIELD_TODO = "TODO";
    public static final String FIELD_PERMISSION = "PERMISSION";
    /**
     * Always written as the workflow module name; getFromCursor does not read it back.
     */
    public static final String FIELD_MODULE = "MODULE";
    /**
     * Column named FORM_DATA although the constant ends in _ID; it stores the getFormData string.
     */
    public static final String FIELD_FORM_DATA_ID = "FORM_DATA";
    /**
     * Holds the operate-access object serialised as JSON by Gson.
     */
    public static final String FIELD_FLOW_OPERATE_ACCESS = "FLOW_OPERATE_ACCESS";
    /**
     * Holds only the department id; getFromCursor reloads the department through DepartmentDao.
     */
    public static final String FIELD_DEPARTMENT_ID = "DEPARTMENT";

    /**
     * Shared instance handed out by getInstance; replaced whenever isNeedReSetup reports true.
     */
    private static FlowRequestDao flowRequestDao = null;

    // 单例模式
    public static FlowRequestDao getInstance(Context context) {
        // The outer check skips the lock once a usable instance exists; the inner check repeats it
        // under the class lock so two threads that both saw null or a needed reset do not each
        // build an instance.
        if (flowRequestDao == null || flowRequestDao.isNeedReSetup()) {
            synchronized (FlowRequestDao.class) {
                if (flowRequestDao == null || flowRequestDao.isNeedReSetup())
                    flowRequestDao = new FlowRequestDao(context);
            }
        }
        // Callers should fetch through here each time rather than cache the result, since a reset
        // replaces the instance.
        return flowRequestDao;
    }

    /**
     * Public, so code can still build extra instances outside getInstance; each one looks up its
     * own references to the helper and the four DAO singletons.
     */
    public FlowRequestDao(Context context) {
        super(context);
        LogUtil.w("eteams", "FlowRequestDao");
        // The linked DAOs are fetched once here and reused by getFromCursor for every row it maps.
        helper = DBOpenHelper.getInstance(context);
        employeeDao = EmployeeDao.getInstance(context);
        flowStepDao = FlowStepDao.getInstance(context);
        formInfoDao = FormInfoDao.getInstance(context);
        stepDao = StepDao.getInstance(context);

    }

    /**
     * 添加FlowRequest
     * 
     */
    @Override
    public synchronized long insertFlowRequest(FlowRequest flowRequest) {
        // Stores the writable database in the shared field; synchronized keeps this method and
        // updateFlowRequest from running at once on this instance.
        db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            // Polls every 10 ms while another thread holds the database lock; an interrupt is only
            // printed and the loop keeps waiting, so the call blocks for as long as the lock is
            // held.
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
        // Ends as the number of rows updated when the ID already exists, or the new row id from
        // insert, which Android returns as -1 when the insert fails.
        long result = 0;

        // Upsert: existence is checked with a separate query first, then the row is updated or
        // inserted; ID is added to the values only for the insert, since the update matches it in
        // the WHERE clause.
        if (existFlowRequest(flowRequest.getId())) {
            result = db.update(TABLE_FLOW_REQUEST, getContentValues(flowRequest), FIELD_ID + "=?", new String[] { flowRequest.getId() });
        } else {

            // A fresh map is built here because the update branch above passes its own map and
            // never adds ID.
            ContentValues values = getContentValues(flowRequest);
            values.put(FIELD_ID, flowRequest.getId());

            result = db.insert(TABLE_FLOW_REQUEST, null, values);
        }
        return result;
    }

    /**
     * Builds the column map shared by every full write. Columns whose source object is null (form
     * info, creator, current step, department, operate access) or whose form data is empty are
     * left out, so an update keeps what is stored there.
     */
    private ContentValues getContentValues(FlowRequest flowRequest) {
        ContentValues values = new ContentValues();
        // Name is put even when null, so a null name clears the stored value on update.
        values.put(FIELD_TITLE, flowRequest.getName());
        if (flowRequest.getFormInfo() != null)
            values.put(FIELD_FORM_INFO, flowRequest.getFormInfo().getId());
        if (flowRequest.getCreator() != null)
            values.put(FIELD_CREATOR, flowRequest.getCreator().getId());
        // Booleans are stored as 1 or 0; getFromCursor reads only 1 as true.
        values.put(FIELD_UNREAD, flowRequest.isUnread() ? 1 : 0);
        values.put(FIELD_ORDER_TIME, flowRequest.getOrderTime());
        values.put(FIELD_NEW_COMMENT, flowRequest.isNewConment() ? 1 : 0);
        values.put(FIELD_CREATE_TIME, flowRequest.getCreateTime());
        values.put(FIELD_UPDATE_TIME, flowRequest.getLastUpdateTime());
        values.put(FIELD_LAST_COMMENT, flowRequest.getLastCommentTime());
        values.put(FIELD_INTERVAL_NUMBER, flowRequest.getSerNum());
        values.put(FIELD_FINISH_TIME, flowRequest.getFinishTime());
        if (flowRequest.getCurrentStep() != null)
            values.put(FIELD_CURRENT_STEP, flowRequest.getCurrentStep().getId());
        // A null last path becomes an empty string rather than being left out, so an update clears
        // the stored path; getFromCursor reads an empty value back as no path.
        if (flowRequest.getLastPath() != null)
            values.put(FIELD_LAST_PATH, flowRequest.getLastPath().getId());
        else
            values.put(FIELD_LAST_PATH, "");
        values.put(FIELD_TENANT_KEY, flowRequest.getTenantKey());
        values.put(FIELD_EID, flowRequest.getEId());
        // Side effect on the caller's object: a finish time of 1700 marks it finished and writes
        // FINISHED=1 even if isFinished was false; a finish time of 0 keeps whatever flag the
        // object already has.
        if(flowRequest.getFinishTime() != 0){
            flowRequest.setFinished(true);
        }
        values.put(FIELD_FINISHED, flowRequest.isFinished() ? 1 : 0);
        // Module is fixed to workflow here, which is the value the SHARE_ENTRY and MAINLINE_LINK
        // filters in the read queries compare against.
        values.put(FIELD_MODULE, Module.workflow.name());
        values.put(FIELD_WATCHED, flowRequest.isWatched() ? 1 : 0);
        values.put(FIELD_PERMISSION, flowRequest.getPermission());
        // Null or empty form data is not put, so an update keeps the earlier stored string.
        if (!TextUtils.isEmpty(flowRequest.getFormData())) {
            values.put(FIELD_FORM_DATA_ID, flowRequest.getFormData());
        }
        if (flowRequest.getDepartment() != null) {
            values.put(FIELD_DEPARTMENT_ID, flowRequest.getDepartment().getId());
        }

        // Gson writes the access object as JSON text; getFromCursor parses the same column back
        // into WorkflowOperateAccessVo.
        Gson gson = new Gson();

        if (flowRequest.getFlowOperateAccess() != null) {
            values.put(FIELD_FLOW_OPERATE_ACCESS, gson.toJson(flowRequest.getFlowOperateAccess()));
        }
        return values;
    }

    @Override
    public void insertFlowRequest(ArrayList<FlowRequest> flowRequests) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // One cursor variable is reused for each id's count query and closed before the write.
            Cursor cur = null;
            for (FlowRequest m : flowRequests) {
                // Checks existence with the same database handle that holds the transaction
                // instead of calling existFlowRequest.
                cur = db.rawQuery("select count(*) from " + TABLE_FLOW_REQUEST + " where " + FIELD_ID + "=?",
                        new String[] { m.getId() });
                // count(*) returns one row; moveToNext guards an empty cursor, and exists is true
                // only when the count is above 0.
                boolean exists = cur.moveToNext() && cur.getInt(0) > 0;
                cur.close();

                if (!exists) {
                    // New ids get the full value map plus ID; known ids are updated through the
                    // same map without ID.
                    ContentValues values = getContentValues(m);
                    values.put(FIELD_ID, m.getId());

                    db.insert(TABLE_FLOW_REQUEST, null, values);
                } else {
                    db.update(TABLE_FLOW_REQUEST, getContentValues(m), FIELD_ID + "=?",
                            new String[] { m.getId() });
                }

            }
            // Reached only when every item is written; an exception jumps past it, so
            // endTransaction rolls back every row written earlier in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is printed and not rethrown, so callers cannot tell a rolled-back
            // batch from a committed one.
            e.printStackTrace();
        } finally {
            // Runs on both paths so the transaction is always closed, committing only if it was
            // marked successful.
            db.endTransaction();
        }
    }

    @Override
    public synchronized int updateFlowRequest(FlowRequest flowRequest) {
        db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

        // The ID goes only into the WHERE argument; getContentValues never includes the ID column.
        int count = db.update(TABLE_FLOW_REQUEST, getContentValues(flowRequest),
                FIELD_ID + "=?", new String[] { flowRequest.getId() });
        return count;
    }

    @Override
    public int updateFlowRequestStatusTodo(ArrayList<String> flowRequestId) {
        // Not synchronized, but it still stores the writable database in the shared field.
        db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // An empty list gives ID in (), which SQLite accepts and which matches no row.
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set TODO=1 where ID in (" + makePlaceholders(flowRequestId.size()) + ")",
                flowRequestId.toArray());
        return 0;
    }

    @Override
    public int updateFlowRequestStatusDone(ArrayList<String> flowRequestId) {
        db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set TODO=0 where ID in (" + makePlaceholders(flowRequestId.size()) + ")",
                flowRequestId.toArray());
        return 0;
    }

    /**
     * Builds count question marks joined by commas, the comma going before every mark but the
     * first: 3 gives ?,?,? and 0 gives an empty string.
     */
    private static String makePlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    @Override
    public int updateFlowRequestStatusTodo(String flowRequestId) {
        db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set TODO=1 where ID=?", new Object[] { flowRequestId });
        return 0;
    }

    @Override
    public int updateFlowRequestStatusDone(String flowRequestId) {
        db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set TODO=0 where ID=?", new Object[] { flowRequestId });
        return 0;
    }

    /**
     * 更新FlowRequest信息
     * 
     */
    @Override
    public void updateFlowRequest(List<FlowRequest> flowRequests, List<String> fields) {
        // A null list of either kind returns at once with nothing written.
        if (fields == null || flowRequests == null)
            return;

        SQLiteDatabase db = helper.getWritableDatabase();

        // No transaction: each row is written as it comes, and since the single catch sits outside
        // the loop, one failure stops the rest of the list while earlier rows stay written.
        try {

            for (FlowRequest m : flowRequests) {

                // insertFlowRequest is synchronized and writes every column getContentValues
                // builds, not only the listed ones.
                if (!existFlowRequest(m.getId())) {
                    insertFlowRequest(m);
                    continue;
                }

                // A fresh map per request, so columns listed for one request never carry over to
                // the next.
                ContentValues values = new ContentValues();

                if (fields.contains(FIELD_CREATE_TIME)) {
                    values.put(FIELD_CREATE_TIME, m.getCreateTime());
                }

                if (fields.contains(FIELD_CREATOR)) {
                }

                // Current step is written only when it is both listed and non-null, so a null step
                // never clears the stored id.
                if (fields.contains(FIELD_CURRENT_STEP) && m.getCurrentStep() != null) {
                    values.put(FIELD_CURRENT_STEP, m.getCurrentStep().getId());
                }

                if (fields.contains(FIELD_EID)) {
                    values.put(FIELD_EID, m.getEId());
                }

                // Booleans are written as 1 or 0 to match what getFromCursor reads back.
                if (fields.contains(FIELD_FINISHED)) {
                    if (m.isFinished())
                        values.put(FIELD_FINISHED, 1);
                    else
                        values.put(FIELD_FINISHED, 0);
                }
                // As with current step, a null form info never clears the stored form info id.
                if (fields.contains(FIELD_FORM_INFO) && m.getFormInfo() != null) {
                    values.put(FIELD_FORM_INFO, m.getFormInfo().getId());
                }

                if (fields.contains(FIELD_NEW_COMMENT)) {
                    if (m.isNewConment())
                        values.put(FIELD_NEW_COMMENT, 1);
                    else
                        values.put(FIELD_NEW_COMMENT, 0);
                }
                if (fields.contains(FIELD_ORDER_TIME)) {
                    values.put(FIELD_ORDER_TIME, m.getOrderTime());
                }
                if (fields.contains(FIELD_TITLE)) {
                    values.put(FIELD_TITLE, m.getName());
                }

                if (fields.contains(FIELD_UNREAD)) {
                    if (m.isUnread())
                        values.put(FIELD_UNREAD, 1);
                    else
                        values.put(FIELD_UNREAD, 0);
                }

                if (fields.contains(FIELD_UPDATE_TIME)) {
                    values.put(FIELD_UPDATE_TIME, m.getLastUpdateTime());
                }

                if (fields.contains(FIELD_LAST_COMMENT)) {
                    values.put(FIELD_LAST_COMMENT, m.getLastCommentTime());
                }
                // Only the columns put above change; every other column of the row keeps its
                // stored value.
                db.update(TABLE_FLOW_REQUEST, values, FIELD_ID + "=?", new String[] { m.getId() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int deleteFlowRequest(String flowRequestId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete(TABLE_FLOW_REQUEST, FIELD_ID + "=?", new String[] { flowRequestId });
        return count;

    }

    @Override
    public int loadFlowRequestCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.rawQuery("select count(*) from " + TABLE_FLOW_REQUEST, null);
        int count = 0;
        // count(*) yields a single row, so the loop reads it once; count stays 0 only if the
        // cursor were empty.
        while (cur.moveToNext()) {
            count = cur.getInt(0);
        }
        cur.close();
        return count;
    }
    
    @Override
    public int loadFlowCountCreatedBy(String userId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder builder = new StringBuilder();
		builder.append("select count(distinct ");
		builder.append(TABLE_FLOW_REQUEST);
		builder.append(".id) from ");
		builder.append(TABLE_FLOW_REQUEST);
		// Because the WHERE clause tests share_entry columns, rows without a matching share entry
		// are dropped, so this left join keeps only requests that have an entry for the user.
		builder.append(" left join SHARE_ENTRY on ");
		builder.append(TABLE_FLOW_REQUEST);
		builder.append(".id = share_entry.entity_id where share_entry.sid=?");
		builder.append(" ");
		// Share type and module are written as literals from enum names; only the user id is
		// bound.
		builder.append(" and share_entry.share_type='"
				+ ShareType.creater.name() + "'");
		builder.append(" and share_entry.module='" + Module.workflow.name()
				+ "'");
		// The count row is read in the loop below, 0 when it is absent.
		Cursor cur = db.rawQuery(builder.toString(), new String[] { userId });

		int count = 0;
		while (cur.moveToNext()) {
			count = cur.getInt(0);
		}
		cur.close();
		return count;
	}

    @Override
    public boolean existFlowRequest(String flowRequestId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        boolean temp = false;
        Cursor cur = db.rawQuery(
                "select count(*) from " + TABLE_FLOW_REQUEST + " where  ID=?", new String[] { flowRequestId });
        // count(*) returns one row, so the loop body runs once and the break only ends it early.
        while (cur.moveToNext()) {
            if (cur.getInt(0) > 0) {
                temp = true;
                break;
            }

        }
        cur.close();
        return temp;
    }

    @Override
    public ArrayList<FlowRequest> loadAllFlowRequest() {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from " + TABLE_FLOW_REQUEST, null);
        while (cur.moveToNext()) {
            FlowRequest user = getFromCursor(cur);
            flowRequests.add(user);
        }
        cur.close();
        return flowRequests;
    }

    /**
     * 获得属于我的FlowRequest的数量
     * 
     */
    @Override
    public int loadMineFlowRequestCount(String userId, boolean unread, boolean todo,
            boolean newComment) {
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        // count(distinct id) counts a request once even when the user has several matching share
        // entries for it, such as both creater and participants.
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        // These four share types together are the set every "mine" query in this class accepts,
        // except the creater-only loaders.
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");

        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");

        // Flags are written as 1 or 0 literals; the user id is the only bound argument.
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=" + (unread ? "1" : "0"));
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_NEW_COMMENT + "="
                + (newComment ? "1" : "0"));

        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_FINISHED + "="
                + (todo ? "1" : "0"));

        // The single count row is read below, 0 when it is absent.
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });

        int count = 0;
        while (cur.moveToNext()) {
            count = cur.getInt(0);
        }
        cur.close();
        return count;
    }

    /**
     * 获得属于我的FlowRequest
     * 
     */
    @Override
    public ArrayList<FlowRequest> loadMineFlowRequest(String userId, boolean unread, boolean todo,
            boolean newComment) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        // distinct over table.* keeps one row per request when the user has several matching share
        // entries.
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=" + (unread ? "1" : "0"));
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_NEW_COMMENT + "="
                + (newComment ? "1" : "0"));
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_FINISHED + "="
                + (todo ? "1" : "0"));
        // The only ? is share_entry.sid, so the argument array holds just the user id.
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    /**
     * 获得所有属于我的FlowRequest的结果集
     * 
     */
    @Override
    public ArrayList<FlowRequest> loadMineFlowRequests(String userId, String filterKey) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        // The name clause sits right after sid=? so its ? comes second, matching the order of the
        // argument array below.
        sql.append(TextUtils.isEmpty(filterKey) ? "" : "and " + TABLE_FLOW_REQUEST + "." + FIELD_TITLE + " like ?");
        sql.append(" and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");

        // No flag filter and no order here, so the list holds every linked workflow request in row
        // order.
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");

        // LIKE treats % and _ typed in the key as wildcards too, since the key is not escaped.
        Cursor cur = db.rawQuery(sql.toString(),
                TextUtils.isEmpty(filterKey) ? new String[] { userId } : new String[] { userId, "%" + filterKey + "%" });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    /**
     * 获得属于我的FlowRequest
     * 
     */
    @Override
    public ArrayList<FlowRequest> loadMineFlowRequest(String userId, boolean unread, boolean todo,
            boolean newComment, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");

        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=" + (unread ? "1" : "0"));
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_NEW_COMMENT + "="
                + (newComment ? "1" : "0"));

        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "="
                + (todo ? "0" : "1"));
        // SQLite reads limit a,b as offset a and count b, filled by the last two arguments.
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestTodo(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");

        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        // Sorting happens before limit, so pages slice the same descending order and do not
        // overlap as long as the data is unchanged.
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestTodoUread(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        // Both flags must hold, so this page and the read page below split the to-do set between
        // them.
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=1");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestTodoRead(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=0");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestTodoNewComment(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_NEW_COMMENT + "=1");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestDoneNewComment(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_NEW_COMMENT + "=1");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=0");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestDone(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");

        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=0");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestDoneRead(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=0");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=0");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    /**
     * 获得我创建的的FlowRequest
     * 
     */
    @Override
    public ArrayList<FlowRequest> loadMyCreateFlowRequest(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and share_entry.share_type='" + ShareType.creater.name() + "'");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        // Only the user id is bound; share type and module are literals.
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public ArrayList<FlowRequest> loadMyCreateFlowRequest(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and share_entry.share_type='" + ShareType.creater.name() + "'");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    /**
     * 根据分页获取所有的FlowRequest
     * 
     */
    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<FlowRequest> loadAllFlowRequest(int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from " + TABLE_FLOW_REQUEST);
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        // Only offset and count are bound here, since this query has no user placeholder; page 1
        // with size 15 gives offset 0, count 15.
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public FlowRequest loadFlowRequest(String flowRequestId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.rawQuery(
                "select * from " + TABLE_FLOW_REQUEST + " where  ID=?", new String[] { flowRequestId });
        FlowRequest flowRequest = null;
        try {

            // Only the first row is mapped.
            if (cur != null && cur.moveToFirst()) {
                flowRequest = getFromCursor(cur);
            } else {
                // The early return still runs the finally block, so the cursor is closed on this
                // path too.
                return null;
            }
        } catch (Exception e) {
            // On an exception flowRequest stays null, so the caller gets null just as for a
            // missing row.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return flowRequest;
    }

    /**
     * One page of requests linked to the user with FINISHED equal to isComplete; there is no
     * module filter and no order, so page content follows SQLite's row order.
     */
    public ArrayList<FlowRequest> loadisCompleteFlowRequest(String userId, boolean isComplete,
            int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and FINISHED=" + (isComplete ? 1 : 0));
        // Limit and offset are written straight into the SQL as numbers: page 2 with size 10 gives
        // limit 10 offset 10.
        sql.append(" limit " + pageSize + " offset " + (pageIndex - 1) * pageSize);
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<FlowRequest> loadFlowRequestsByIds(String ids) {

        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from " + TABLE_FLOW_REQUEST);
        sql.append(" where " + FIELD_ID + " in (" + ids + ")");
        // No arguments are bound, since every value is already inside the SQL text.
        Cursor cur = db.rawQuery(sql.toString(), null);
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    /**
     * 基于Cursor初始化FlowRequest实体
     * 
     * @return FlowRequest
     */

    private FlowRequest getFromCursor(Cursor cur) {
        FlowRequest flowRequest = new FlowRequest();
        // The row ID is kept in a local because the step lookups below are keyed by it.
        String id = cur.getString(cur.getColumnIndex(FIELD_ID));
        flowRequest.setId(id);
        flowRequest.setName(cur.getString(cur.getColumnIndex(FIELD_TITLE)));
        String creator = cur.getString(cur.getColumnIndex(FIELD_CREATOR));
        // An empty or null creator id leaves the creator unset instead of running a lookup.
        if (!TextUtils.isEmpty(creator)) {
            flowRequest.setCreator(employeeDao.loadUser(creator));
        }

        // Long columns that are null come back from getLong as 0.
        flowRequest.setCreateTime(cur.getLong(cur.getColumnIndex(FIELD_CREATE_TIME)));
        String formInfo = cur.getString(cur.getColumnIndex(FIELD_FORM_INFO));
        // Form info is loaded only for a non-empty id; the form data lookup below depends on it
        // being set.
        if (!TextUtils.isEmpty(formInfo))
            flowRequest.setFormInfo(formInfoDao.loadFormInfo(formInfo));
        flowRequest.setSerNum(cur.getString(cur.getColumnIndex(FIELD_INTERVAL_NUMBER)));
        flowRequest.setFinishTime(cur.getLong(cur.getColumnIndex(FIELD_FINISH_TIME)));
        flowRequest.setLastUpdateTime(cur.getLong(cur.getColumnIndex(FIELD_UPDATE_TIME)));
        flowRequest.setLastCommentTime(cur.getLong(cur.getColumnIndex(FIELD_LAST_COMMENT)));
        String currentStep = cur.getString(cur.getColumnIndex(FIELD_CURRENT_STEP));
        if (!TextUtils.isEmpty(currentStep))
            flowRequest.setCurrentStep(flowStepDao.loadFlowStep(currentStep));

        // Only the path id is stored, so the rebuilt FlowPath carries just that id; an empty value
        // leaves the last path null, matching the empty string getContentValues writes.
        String lastPath = cur.getString(cur.getColumnIndex(FIELD_LAST_PATH));
        if (!TextUtils.isEmpty(lastPath)) {
            FlowPath path = new FlowPath();
            path.setId(lastPath);
            flowRequest.setLastPath(path);
        }

        // Both step lists are loaded for every row, which makes large list queries cost several
        // queries per request.
        flowRequest.setFlowSteps(flowStepDao.loadFlowStepsByFlowId(id));
        flowRequest.setSteps(stepDao.loadSteps(id));
        // Only a stored 1 maps to true; 0, null or any other value map to false.
        flowRequest.setFinished(cur.getInt(cur.getColumnIndex(FIELD_FINISHED)) == 1);
        flowRequest.setWatched(cur.getInt(cur.getColumnIndex(FIELD_WATCHED)) == 1);
        flowRequest.setUnread(cur.getInt(cur.getColumnIndex(FIELD_UNREAD)) == 1);
        flowRequest.setOrderTime(cur.getLong(cur.getColumnIndex(FIELD_ORDER_TIME)));
        flowRequest.setNewConment(cur.getInt(cur.getColumnIndex(FIELD_NEW_COMMENT)) == 1);
        flowRequest.setTenantKey(cur.getString(cur.getColumnIndex(FIELD_TENANT_KEY)));
        flowRequest.setEId(cur.getString(cur.getColumnIndex(FIELD_EID)));

        // Module is fixed to workflow instead of being read from the MODULE column.
        flowRequest.setModule(Module.workflow);
        flowRequest.setPermission(cur.getInt(cur.getColumnIndex(FIELD_PERMISSION)));
        String formDataId = cur.getString(cur.getColumnIndex(FIELD_FORM_DATA_ID));
        // Empty form data stays unset on the object rather than being set to an empty string.
        if (!TextUtils.isEmpty(formDataId))
            flowRequest.setFormData(formDataId);
        // The form data object is looked up only when form info was found; otherwise it is set to
        // null.
        flowRequest.setFormDataObj(flowRequest.getFormInfo() != null ? FormDataDao.getInstance(mContext)
                .loadFormData(flowRequest.getFormInfo().getId()) : null);

        // 部门信息获取
        String depart = cur.getString(cur.getColumnIndex(FIELD_DEPARTMENT_ID));
        // An empty department id sets the department to null.
        flowRequest.setDepartment(!TextUtils.isEmpty(depart) ? (DepartmentDao
                .getInstance(mContext).loadDepartment(depart)) : null);
        // 流程操作
        Gson gson = new Gson();

        // Parsed with Gson into WorkflowOperateAccessVo; an empty column gives a new default
        // object, so a loaded request never has a null access object.
        String json = cur.getString(cur.getColumnIndex(FIELD_FLOW_OPERATE_ACCESS));
        if (!TextUtils.isEmpty(json)) {
            flowRequest.setFlowOperateAccess(gson.fromJson(json, WorkflowOperateAccessVo.class));
        } else {
            flowRequest.setFlowOperateAccess(new WorkflowOperateAccessVo());
        }

        return flowRequest;
    }

    @Override
    public ArrayList<FlowRequest> loadUnreadRequests(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and UNREAD='1'");
        // Limit and offset go straight into the SQL text; page 1 with size 20 gives limit 20
        // offset 0.
        sql.append(" limit " + pageSize + " offset " + (pageIndex - 1) * pageSize);
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }
    @Override
    public int loadFlowRequestTodoCount(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        // The user id is the only bound argument; the count row is read below, 0 when absent.
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        
        int result = 0;
        while (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }

    @Override
    public int loadFlowRequestTodoUreadCount(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=1");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        
        int result = 0;
        while (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }
    @Override
    public int loadFlowRequestTodoReadCount(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=0");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        
        int result = 0;
        while (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }
    
    @Override
    public int loadFlowRequestTodoNewCommentCount(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_NEW_COMMENT + "=1");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=1");
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        
        int result = 0;
        while (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }
    
    @Override
    public int loadFlowRequestDoneNewCommentCount(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_NEW_COMMENT + "=1");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=0");
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        
        int result = 0;
        while (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }
    
    @Override
    public int loadFlowRequestDoneCount(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=0");
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        
        int result = 0;
        while (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }
    
    @Override
    public int loadFlowRequestDoneReadCount(String userId) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select count(distinct " + TABLE_FLOW_REQUEST + ".id) from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_UNREAD + "=0");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_TODO + "=0");
        Cursor cur = db.rawQuery(sql.toString(), new String[] { userId });
        
        int result = 0;
        while (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestsByMainline(String mainline) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // The WHERE test on m.MAINLINE drops requests without a link row, and distinct keeps one
        // row per request when it has several links.
        String sql = "select distinct f.* from " + TABLE_FLOW_REQUEST + " f left join MAINLINE_LINK m on f." + FIELD_ID
                     + "=m.TARGET_ID where m.MAINLINE=?" + " and m."
                     + "MODULE='" + Module.workflow.name() + "' order by f." + FIELD_ORDER_TIME + " desc";
        // Logs the full SQL text, which holds the placeholder but not the bound mainline value.
        LogUtil.i(TAG, sql);
        Cursor cur = db.rawQuery(sql, new String[] { mainline });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            flowRequests.add(flowRequest);
        }
        cur.close();
        return flowRequests;
    }

    @Override
    public int updateAllFlowRequestUnFinish() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Whole-table update with no WHERE clause, so it also resets rows that other users' share
        // entries point to.
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set FINISHED=0");
        return 0;
    }

    @Override
    public int updateAllFlowRequestRead() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set UNREAD=0");
        return 0;
    }

    @Override
    public int updateAllFlowRequestUnNewComment() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set NEW_COMMENT=0");
        return 0;
    }

    @Override
    public int updateAllFlowReuqestUnToDo() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set TODO=0");
        return 0;
    }

    @Override
    public int updateFlowRequestStatusUnread(ArrayList<String> flowRequestId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set UNREAD=1 where ID in (" + makePlaceholders(flowRequestId.size()) + ")",
                flowRequestId.toArray());
        return 0;
    }

    @Override
    public int updateFlowRequestStatusFinish(ArrayList<String> flowRequestId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set FINISHED=1 where ID in (" + makePlaceholders(flowRequestId.size()) + ")",
                flowRequestId.toArray());
        return 0;
    }

    @Override
    public int updateFlowRequestStatusNewComment(ArrayList<String> flowRequestId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set NEW_COMMENT=1 where ID in (" + makePlaceholders(flowRequestId.size()) + ")",
                flowRequestId.toArray());
        return 0;
    }

    @Override
    public int updateFlowRequestStatusUnread(String flowRequestId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set UNREAD=1 where ID=?", new Object[] { flowRequestId });
        return 0;
    }

    @Override
    public int updateFlowRequestStatusFinish(String flowRequestId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set FINISHED=1 where ID=?", new Object[] { flowRequestId });
        return 0;
    }

    @Override
    public int updateFlowRequestStatusNewComment(String flowRequestId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // FIXME look out the database lock
        while ((db.isDbLockedByOtherThreads())) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.execSQL("update " + TABLE_FLOW_REQUEST + " set NEW_COMMENT=1 where ID=?", new Object[] { flowRequestId });
        return 0;
    }

    @Override
    public ArrayList<FlowRequest> loadFlowRequestFinished(String userId, int pageIndex, int pageSize) {
        ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
        // Takes the writable database, though this method only reads from it.
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct " + TABLE_FLOW_REQUEST + ".* from " + TABLE_FLOW_REQUEST
                + " left join SHARE_ENTRY on " + TABLE_FLOW_REQUEST + ".id = share_entry.entity_id where share_entry.sid=? ");
        sql.append("and (share_entry.share_type='" + ShareType.belongs.name() + "' or share_entry.share_type='"
                + ShareType.creater.name() + "' or share_entry.share_type='" + ShareType.participants.name()
                + "' or share_entry.share_type='" + ShareType.primary.name() + "')");
        sql.append(" and share_entry.module='" + Module.workflow.name() + "'");
        sql.append(" and " + TABLE_FLOW_REQUEST + "." + FIELD_FINISHED + "=1");
        sql.append(" order by " + FIELD_ORDER_TIME + " desc");
        sql.append(" limit ?,?");
        // Same 1-based paging as the other list queries: page 2 with size 25 gives offset 25 and
        // count 25.
        Cursor cur = db.rawQuery(sql.toString(),
                new String[] { userId, String.valueOf((pageIndex - 1) * pageSize), String.valueOf(pageSize) });
        while (cur.moveToNext()) {
            FlowRequest flowRequest = getFromCursor(cur);
            if (flowRequest != null) {
                flowRequests.add(flowRequest);
            }
        }
        cur.close();
        return flowRequests;
    }

}
