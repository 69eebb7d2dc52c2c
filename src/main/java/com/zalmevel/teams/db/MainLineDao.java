/*
 * Stores mainlines, their stages, their links to other targets and each user's default target
 * selection type in local SQLite tables, and rebuilds Mainline and Stage objects from rows. One
 * shared instance comes from getInstance; it takes the open helper and the employee and
 * share-entry DAOs at construction and reuses them on every call. Single-row inserts and updates
 * first wait until no other thread holds the database lock, and most of them replace an existing
 * row or add a new one. Batch writes do the same work inside one transaction. Every mainline read
 * goes through getMainLinFromCursor, which fills the object from its row and then runs further
 * queries for users, share entries, linked tasks and watch state.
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
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.db.impl.IMainlineService;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.TargetDefaultType;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Every read or write opens the database through the shared DBOpenHelper, and no rows are cached
 * here, so each load reflects the tables as they are at the moment of the call.
 */
public class MainLineDao extends BaseDao implements IMainlineService {
    /**
     * Log tag used by the lock-wait warnings in the write methods below.
     */
    private final static String TAG = MainLineDao.class.getSimpleName();
    /**
     * Shared instance handed out by getInstance; a new one is built whenever isNeedReSetup returns
     * true.
     */
    private static MainLineDao mainLineDao;
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    /**
     * Turns stored creator and manager IDs back into user objects when mainline and stage rows are
     * read.
     */
    private EmployeeDao employeeDao;
    /**
     * Supplies the share entries that getMainLinFromCursor counts into the share and participant
     * totals of each mainline.
     */
    private ShareEntryDao shareEntryDao;

    /**
     * Main table, one row per mainline, keyed by FIELD_ID in every lookup, update and delete here.
     */
    public final static String TABLE_MAINLINE = "mainLine";

    /**
     * 主线的ID字段
     */
    public final static String FIELD_ID = "ID";

    /**
     * 主线名称字段
     */
    public final static String FIELD_NAME = "NAME";

    /**
     * 创建者，关联到员工
     */
    public final static String FIELD_CREATOR = "CREATOR";

    /**
     * 主线负责人
     */
    public final static String FIELD_MANAGER = "MANAGER";

    /**
     * 主线的创建时间
     */
    public final static String FIELD_CREATETIME = "CREATETIME";

    /**
     * 主线最新更新时间
     */
    public final static String FIELD_UPDATETIME = "UPDATETIME";

    /**
     * 主线完成状态字段
     */
    public final static String FIELD_MAINLINESTATUS = "MAINLINESTATUS";

    /**
     * 完成时间
     */
    public final static String FIELD_FINISHTIME = "FINISHTIME";

    // 当前主线里任务数量
    public final static String FIELD_TASKNUM = "TASKNUM";
    // 当前进行中任务的数量
    public final static String FIELD_OPENTASKNUM = "OPENTASKNUM";
    // 当前已完成任务的数量
    public final static String FIELD_CLOSETASKNUM = "CLOSETASKNUM";

    // 备注信息
    public final static String FIELD_REMARKINFO = "REMARKINFO";

    // 租户Key
    public final static String FIELD_TENANT_KEY = "TENANT_KEY";

    // 状态字段：open、close、delete
    public final static String FIELD_STATUS = "STATUS";

    // 未读、已读
    public final static String FIELD_UNREAD = "UNREAD";

    // 排序字段
    public final static String FIELD_ORDER_TIME = "ORDER_TIME";

    // 内容
    public final static String FIELD_CONTENT = "CONTENT";

    // 权限
    public static final String FIELD_PERMISSION = "PERMISSION";
    // 是否是草稿
    public final static String FIELD_DRAFT = "IN_DRAFT";

    // 开始时间
    public final static String FIELD_START_TIME = "START_TIME";
    // 结束时间
    public final static String FIELD_END_TIME = "END_TIME";

    // 头像
    public static final String FIELD_AVATAR = "AVATAR";

    // 主线图标
    public static final String FIELD_ICON = "ICON";

    // 主线下任务总数
    public static final String FIELD_TASK_COUNT = "TASKCOUNT";

    // 主线下已完成任务数
    public static final String FIELD_FINISHED_COUNT = "FINISHEDCOUNT";
    
    /**
     * Module column of the link table, written from MainlineLink.getModule().name() and matched by
     * deleteMainlineLinkByModuleAndMainlineId.
     */
    public static final String FIELD_MODULE = "MODULE";

    /**
     * Stage table; each row points back to its mainline through FIELD_STAGES_MAINLINE_ID and is
     * placed within it by FIELD_STAGES_SORT.
     */
    public final static String TABLE_STAGES = "STAGES";

    /**
     * 主线阶段的ID字段
     */
    public final static String FIELD_STAGES_ID = "ID";

    /**
     * 主线id字段
     */
    public final static String FIELD_STAGES_MAINLINE_ID = "MAINLINEID";

    /**
     * 阶段名称字段
     */
    public final static String FIELD_STAGES_NAME = "NAME";

    /**
     * 阶段的创建者
     */
    public final static String FIELD_STAGES_CREATOR = "CREATOR";

    /**
     * 阶段排序字段
     */
    public final static String FIELD_STAGES_SORT = "SORT";

    /**
     * Link table joining a mainline to a target; the pair of FIELD_MAINLINE and FIELD_TARGET_ID
     * identifies a row in every pair lookup, pair update and pair delete in this class.
     */
    public final static String TABLE_MAINLINE_LINK = "MAINLINE_LINK";

    /**
     * 主线id字段
     */
    public final static String FIELD_MAINLINE = "MAINLINE";

    /**
     * 目标id字段
     */
    public final static String FIELD_TARGET_ID = "TARGET_ID";
    
    // 主线下阶段ID
    public final static String FIELD_MAINLINE_STAGES_ID = "STAGESID";
    
    /**
     * Target name column of the link table, copied from MainlineLink.getTargetName on both insert
     * and update.
     */
    public static final String FIELD_TARGET_NAME = "TARGET_NAME";

    /**
     * Table holding one default TargetDefaultType per user, keyed by the user ID column below.
     */
    public final static String TABLE_TARGET_SELECT_TYPE = "TARGET_SELECT_TYPE";

    public static final String FIELD_TARGET_SELCET_TYPE_USERID = "USERID";

    /**
     * Holds the enum constant name, which loadTargetDefaultTypeByUserId turns back into a
     * TargetDefaultType with valueOf.
     */
    public static final String FIELD_TARGET_SELECT_TYPE_TYPE = "TYPE";
    
    /**
     * Lives in the mainline table; written as 1 or 0 from Mainline.isLocked and read back as true
     * only for 1.
     */
    public static final String FIELD_TARGET_LOCKED = "LOCKED";
    
    public static final String FIELD_TARGET_LOCKABLE = "LOCKABLE";

    /**
     * Fetches the helper and both DAOs once per instance; mContext, inherited from BaseDao, is
     * what the share DAO and the per-row DAOs in getMainLinFromCursor receive.
     */
    public MainLineDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
        employeeDao = EmployeeDao.getInstance(context);
        shareEntryDao = ShareEntryDao.getInstance(mContext);
    }

    /**
     * 获取MainlineDao单实例
     * 
     * @return
     */
    public static MainLineDao getInstance(Context context) {
        // Checked twice, outside and inside the class lock, so callers that arrive together build
        // only one instance while later callers skip the lock.
        if (mainLineDao == null || mainLineDao.isNeedReSetup()) {
            synchronized (MainLineDao.class) {
                if (mainLineDao == null || mainLineDao.isNeedReSetup())
                    mainLineDao = new MainLineDao(context);
                return mainLineDao;
            }
        } else
            return mainLineDao;
    }

    /**
     * Upsert of one mainline: when the ID already exists the row is updated, otherwise a row is
     * inserted with the ID added. Returns the number of rows updated, or the new row ID from
     * insert, which is -1 when the insert fails. synchronized serialises calls on this instance
     * only.
     */
    @Override
    public synchronized long insertMainline(Mainline mainline) {
        long result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Polls every 10 ms until no other thread holds the database lock; an interrupt is printed
        // and the wait simply continues.
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The update path keeps the stored ID as the match key, so only the insert path adds
        // FIELD_ID to the values.
        if (existMainline(mainline.getId())) {
            result = db.update(TABLE_MAINLINE, getContentValues(mainline), FIELD_ID + "=?",
                    new String[] { mainline.getId() });
        } else {
            ContentValues values = getContentValues(mainline);
            values.put(FIELD_ID, mainline.getId());
            result = db.insert(TABLE_MAINLINE, null, values);
        }
        return result;
    }

    /**
     * Builds every mainline column except the ID, which callers add for insert and use as the
     * where key for update. Some columns are written only when set, so an update leaves them as
     * they were: creator and manager when null, status when null, and permission when it is -1 or
     * lower.
     */
    private ContentValues getContentValues(Mainline mainline) {
        ContentValues values = new ContentValues();
        values.put(FIELD_NAME, mainline.getName());
        if(mainline.getCreator()!=null ){
            values.put(FIELD_CREATOR, mainline.getCreator().getId());
        }
        values.put(FIELD_CREATETIME, mainline.getCreateTime());
        values.put(FIELD_UPDATETIME, mainline.getLastUpdateTime());
        values.put(FIELD_FINISHTIME, mainline.getFinishTime());
        values.put(FIELD_TASKNUM, mainline.getTaskNum());
        values.put(FIELD_OPENTASKNUM, mainline.getOpenTaskNum());
        values.put(FIELD_CLOSETASKNUM, mainline.getCloseTaskNum());
        values.put(FIELD_MAINLINESTATUS, mainline.getMainlineStatus());
        values.put(FIELD_REMARKINFO, mainline.getRemarkInfo());
        values.put(FIELD_TENANT_KEY, mainline.getTenantKey());
        if (mainline.getStatus() != null) {
            // Status is stored by enum name, which getMainLinFromCursor maps back to open, delete
            // or close.
            values.put(FIELD_STATUS, mainline.getStatus().name());
        }
        values.put(FIELD_ORDER_TIME, mainline.getOrderTime());
        values.put(FIELD_CONTENT, mainline.getContent());
        // Booleans are stored as 1 or 0; getMainLinFromCursor reads 1 as true and every other
        // value as false.
        values.put(FIELD_UNREAD, mainline.isUnread() ? 1 : 0);
        if(mainline.getManager() !=null){
            values.put(FIELD_MANAGER, mainline.getManager().getId());
        }
        // A permission of -1 or lower counts as not set: for example, updating with permission -1
        // keeps whatever value the row already held.
        if(mainline.getPermission() >-1){
            values.put(FIELD_PERMISSION, mainline.getPermission());
        }
       
        values.put(FIELD_DRAFT, mainline.isDraft() ? 1 : 0);
        values.put(FIELD_START_TIME, mainline.getStartTime());
        values.put(FIELD_END_TIME, mainline.getEndTime());
        // The avatar is stored as Gson JSON text; a null avatar writes an empty string, which
        // getMainLinFromCursor reads back as a new empty Avatar.
        if(mainline.getAvatar() !=null){
            values.put(FIELD_AVATAR, new Gson().toJson(mainline.getAvatar()));
        }else{
            values.put(FIELD_AVATAR,"");
        }
        
        // A null or empty icon is written as an empty string, so an update always overwrites the
        // previous icon instead of leaving it in place.
        if (!TextUtils.isEmpty(mainline.getIcon())) {
            values.put(FIELD_ICON, mainline.getIcon());
        } else {
            values.put(FIELD_ICON, "");
        }
        values.put(FIELD_TASK_COUNT, mainline.getTaskCount());
        values.put(FIELD_FINISHED_COUNT, mainline.getFinishedCount());
        values.put(FIELD_TARGET_LOCKED, mainline.isLocked() ? 1 : 0);
        values.put(FIELD_TARGET_LOCKABLE, mainline.isLockable() ? 1 : 0);
        return values;
    }

    /**
     * 插入主线数据
     * 
     * @param mainlines
     */
    @Override
    public void insertMainline(ArrayList<Mainline> mainlines) {
        // Batch upsert: each mainline is inserted or updated exactly as in the single-row
        // overload, but all rows share one transaction and there is no lock-wait loop.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction(); // 手动开启事务
        try {
            for (Mainline ml : mainlines) {
                boolean isExist = false;
                // The existence check runs on the same writable connection inside the transaction,
                // so an ID repeated in the list is seen: for a list [A, A] the first A is inserted
                // and the second updates that new row.
                String sql = "select count(*) from " + TABLE_MAINLINE + " where " + FIELD_ID + "=?";
                Cursor cursor = db.rawQuery(sql, new String[] { ml.getId() });
                if (cursor.moveToNext()) {
                    isExist = cursor.getInt(0) > 0;
                }
                cursor.close();
                if (!isExist) {
                    ContentValues values = getContentValues(ml);
                    values.put(FIELD_ID, ml.getId());
                    db.insert(TABLE_MAINLINE, null, values);
                } else {
                    db.update(TABLE_MAINLINE, getContentValues(ml), FIELD_ID + "=?", new String[] { ml.getId() });
                }
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            // The exception is printed and swallowed; because setTransactionSuccessful was not
            // reached, endTransaction rolls back every row of the batch and the caller gets no
            // sign of the failure.
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
        }
    }

    /**
     * Overwrites the row with the given ID and returns the number of rows changed, which is 0 when
     * the ID is absent; nothing is ever inserted here.
     */
    @Override
    public synchronized int updateMainline(Mainline mainline) {
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return db.update(TABLE_MAINLINE, getContentValues(mainline), FIELD_ID + "=?",
                new String[] { mainline.getId() });
    }

    /**
     * Deletes only the mainline row and returns the number removed; its links and stages stay
     * until deleteMainlineLinkByModuleAndMainlineId or deleteStages removes them.
     */
    @Override
    public int deleteMainline(String id) {
        int result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();

        result = db.delete(TABLE_MAINLINE, FIELD_ID + "=?", new String[] { id });

        return result;

    }

    /**
     * A null where clause deletes every mainline row; the return value is the number removed.
     */
    @Override
    public int deleteAllMainline() {
        int result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();

        result = db.delete(TABLE_MAINLINE, null, null);

        return result;

    }

    /**
     * Counts every mainline row, drafts included, unlike the list loaders, which leave drafts out.
     */
    @Override
    public int getMainlineCount() {
        int count = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        String countSql = "select count(*) from " + TABLE_MAINLINE;
        Cursor cursor = db.rawQuery(countSql, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 判断主线是否存在，根据ID判断
     * 
     * @param id
     * @return
     */
    @Override
    public boolean existMainline(String id) {
        // True when at least one row carries this ID; false for an unknown ID.
        boolean isExist = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from " + TABLE_MAINLINE + " where  " + FIELD_ID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[] { id });
        if (cursor.moveToNext()) {
            isExist = cursor.getInt(0)>0;
        }
        cursor.close();

        return isExist;
    }

    /**
     * 获取所有主线，按ordertime降序排序
     * 
     * @return
     */
    @Override
    public ArrayList<Mainline> loadAllMainline() {
        // Drafts, rows whose IN_DRAFT value is 1, are left out, and the rest come back newest
        // order time first, each expanded through getMainLinFromCursor.
        ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + TABLE_MAINLINE + " where " + FIELD_DRAFT + "<>'1' "
                + " ORDER BY " + FIELD_ORDER_TIME + " DESC ";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Mainline bean = getMainLinFromCursor(cursor);
            mainlines.add(bean);
        }
        cursor.close();
        return mainlines;
    }

    /**
     * 分页加载所有主线
     * @param startPage 页码
     * @param pageSize 每页条数
     * @return
     */
    @Override
    @SuppressLint("DefaultLocale")
    public ArrayList<Mainline> loadAllMainline(int startPage, int pageSize) {
        ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
        SQLiteDatabase db = helper.getReadableDatabase();
        int offset = 0;
        int maxresult = pageSize;
        // Pages start at 1: startPage 3 with pageSize 20 gives offset 40, so rows 41 to 60 are
        // returned. No ORDER BY is applied here, so page contents follow SQLite's row order rather
        // than order time.
        offset = (startPage - 1) * pageSize;
        String sql = "select * from " + TABLE_MAINLINE + " where " + FIELD_DRAFT + "<>'1' "
                + " limit ?,?";
        // Offset and row count are bound as string arguments to the two placeholders of the limit
        // clause.
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(offset), String.valueOf(maxresult) });
        while (cursor.moveToNext()) {
            Mainline bean = getMainLinFromCursor(cursor);
            mainlines.add(bean);
        }
        cursor.close();
        return mainlines;
    }
    
    /**
     * 获取与某一用户共享的所有进行中的主线
     * 
     * @param userId
     * @return
     */
    @Override
    public ArrayList<Mainline> loadAllMainlineByUser(String userId) {
        // Returns the open mainlines shared with one user, newest order time first.
        ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Joins each mainline to its share entries and keeps those whose SID is the user and whose
        // module is mainline; distinct collapses a mainline the user holds several entries for,
        // such as creator and participant, into a single row.
        String sql = "select distinct " + TABLE_MAINLINE + ".* from " + TABLE_MAINLINE + " left join "
                + "SHARE_ENTRY" + " on " + TABLE_MAINLINE + "." + FIELD_ID + "="
                + "SHARE_ENTRY.ENTITY_ID" + " where "
                + "SHARE_ENTRY.SID" + "=?" + " and "
                + "SHARE_ENTRY.MODULE" + "='" + Module.mainline.name() + "'" + " and ";
        // Only open mainlines are kept; closed and deleted ones are dropped, while drafts are not
        // filtered out here.
        sql = sql + TABLE_MAINLINE + "." + FIELD_STATUS + "='" + Mainline.MainlineStatus.open.name() + "'";
        sql += " ORDER BY " + FIELD_ORDER_TIME + " DESC ";
        // Only the user ID is bound; the module and status names are written into the SQL as
        // constant enum names.
        Cursor cursor = db.rawQuery(sql, new String[] { userId });
        while (cursor.moveToNext()) {
            Mainline bean = getMainLinFromCursor(cursor);
            mainlines.add(bean);
        }
        cursor.close();
        return mainlines;
    }
    
    @Override
    public ArrayList<Mainline> loadAllMainlineByFilter(String entityId,
            SearchParam filter) {
        // The filter itself must not be null, since getFilte is called on it; entityId is matched
        // against the share entry SID.
        ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select distinct " + TABLE_MAINLINE + ".* from " + TABLE_MAINLINE + " left join "
                + "SHARE_ENTRY" + " on " + TABLE_MAINLINE + "." + FIELD_ID + "="
                + "SHARE_ENTRY.ENTITY_ID" + " where "
                + "SHARE_ENTRY.SID" + "=?" + " and "
                + "SHARE_ENTRY.MODULE" + "='" + Module.mainline.name() + "'" ;
        // A mine type, or a missing filter or type, takes the else branch and accepts the four
        // share types belongs, creater, participants and primary; each narrower type below accepts
        // exactly one share type.
        if (filter.getFilte() != null && filter.getFilte().getType() != null
                && filter.getFilte().getType() != LoadDataType.mine) {
            
            if (filter.getFilte().getType() == LoadDataType.mineCreate) {
                sql += " and SHARE_ENTRY.SHARE_TYPE='"+ShareType.creater.name()+"'";
            } else if (filter.getFilte().getType() == LoadDataType.mineManager) {
                sql += " and SHARE_ENTRY.SHARE_TYPE='"+ShareType.primary.name()+"'";
            } else if (filter.getFilte().getType() == LoadDataType.mineParticipants) {
                sql += " and SHARE_ENTRY.SHARE_TYPE='"+ShareType.participants.name()+"'";
            } else {
                // Any other load type returns the empty list at once, without querying.
                return mainlines;
            }
        }else{
            sql += " and SHARE_ENTRY.SHARE_TYPE in('"
                    +ShareType.belongs.name()+"','"
                    +ShareType.creater.name()+"','"
                    +ShareType.participants.name()+"','"
                    +ShareType.primary.name()
                    +"')";
        }
        
        // As in loadAllMainlineByUser, only open mainlines are kept and they are ordered newest
        // order time first.
        sql += " and "+ TABLE_MAINLINE + "." + FIELD_STATUS + "='" + Mainline.MainlineStatus.open.name() + "'";
        sql += " ORDER BY " + FIELD_ORDER_TIME + " DESC ";
        Cursor cursor = db.rawQuery(sql, new String[] { entityId });
        while (cursor.moveToNext()) {
            Mainline bean = getMainLinFromCursor(cursor);
            mainlines.add(bean);
        }
        cursor.close();
        return mainlines;
    }

    @Override
	public int deleteMainlineByFilter(SearchParam filter) {
    	return 0;
	}

	/**
     * 查询主线列表，根据list的id集合
     * @param idList主线id集合
     */
    @Override
    @SuppressLint("DefaultLocale") 
	public ArrayList<Mainline> loadMainlinesByIds(String idList) {
		// idList is placed verbatim between the parentheses, so the caller must pass a ready SQL
		// value list such as 'id1','id2'. Drafts are not filtered and no order is applied.
		ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from "+TABLE_MAINLINE
                +" where "+FIELD_ID+ " in (" +idList+")";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Mainline bean = getMainLinFromCursor(cursor);
            mainlines.add(bean);
        }
        cursor.close();
        return mainlines;
	}



	/**
	 * The cursor must sit on a row that holds every mainline column under its own name, since each
	 * value is fetched by column name. Each call also queries users, share entries, linked tasks
	 * and watch state, so loading N mainlines costs several extra queries per row.
	 */
	private Mainline getMainLinFromCursor(Cursor cursor) {
        Mainline bean = new Mainline();
        String id = cursor.getString(cursor.getColumnIndex(FIELD_ID));
        bean.setId(id);
        bean.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        String args1 = cursor.getString(cursor.getColumnIndex(FIELD_CREATOR));
        // A null or empty creator ID leaves the creator unset rather than asking employeeDao for a
        // user; the manager below follows the same rule.
        if (!TextUtils.isEmpty(args1)) {
            bean.setCreator(employeeDao.loadUser(args1));
        }
        args1 = cursor.getString(cursor.getColumnIndex(FIELD_MANAGER));
        if (!TextUtils.isEmpty(args1)) {
            bean.setManager(employeeDao.loadUser(args1));
        }
        bean.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATETIME)));
        bean.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex(FIELD_UPDATETIME)));
        bean.setFinishTime(cursor.getLong(cursor.getColumnIndex(FIELD_FINISHTIME)));
        bean.setTaskNum(cursor.getString(cursor.getColumnIndex(FIELD_TASKNUM)));
        bean.setOpenTaskNum(cursor.getString(cursor.getColumnIndex(FIELD_OPENTASKNUM)));
        bean.setCloseTaskNum(cursor.getString(cursor.getColumnIndex(FIELD_CLOSETASKNUM)));
        bean.setMainlineStatus(cursor.getString(cursor.getColumnIndex(FIELD_MAINLINESTATUS)));
        bean.setRemarkInfo(cursor.getString(cursor.getColumnIndex(FIELD_REMARKINFO)));
        bean.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));

        String strValue = cursor.getString(cursor.getColumnIndex(FIELD_STATUS));
        // Status text maps back to the enum: open and delete by their names, and anything else,
        // null included, becomes close.
        if (Mainline.MainlineStatus.open.name().equals(strValue)) {
            bean.setStatus(Mainline.MainlineStatus.open);
        } else if (Mainline.MainlineStatus.delete.name().equals(strValue)) {
            bean.setStatus(Mainline.MainlineStatus.delete);
        } else {
            bean.setStatus(Mainline.MainlineStatus.close);
        }
        bean.setUnread(cursor.getInt(cursor.getColumnIndex(FIELD_UNREAD)) == 1 ? true : false);
        bean.setOrderTime(cursor.getLong(cursor.getColumnIndex(FIELD_ORDER_TIME)));
        bean.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));
        bean.setPermission(cursor.getInt(cursor.getColumnIndex(FIELD_PERMISSION)));
        bean.setStartTime(cursor.getLong(cursor.getColumnIndex(FIELD_START_TIME)));
        bean.setEndTime(cursor.getLong(cursor.getColumnIndex(FIELD_END_TIME)));
        String avatarStr = cursor.getString(cursor.getColumnIndex(FIELD_AVATAR));
        Gson gson = new Gson();
        // Missing avatar text yields a new Avatar, and malformed JSON is caught, printed and
        // replaced the same way, so a bad avatar value never stops the row from loading.
        try {
        	if(!TextUtils.isEmpty(avatarStr)){
        		bean.setAvatar(gson.fromJson(avatarStr, Avatar.class));
            }else{
                bean.setAvatar(new Avatar());
            }
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean.setAvatar(new Avatar());
		}
         
        bean.setIcon(cursor.getString(cursor.getColumnIndex(FIELD_ICON)));

        // 根据主线的共享记录统计共享数量和参与者数量
        ArrayList<ShareEntry> shareEntrys = shareEntryDao
                .loadShareEntriesByTargetId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
        bean.setShareEntrys(shareEntrys);
        // Only sharer and participants entries are counted; other share types count toward neither
        // total. For example sharer, participants, participants, creater gives shareCount 1 and
        // participantCount 2.
        if (shareEntrys != null && shareEntrys.size() >= 1) {
            int shareCount = 0;
            int participantCount = 0;
            for (ShareEntry _shareEntry : shareEntrys) {
                if (_shareEntry.getShareType() == ShareType.sharer) {
                    shareCount++;
                } else if (_shareEntry.getShareType() == ShareType.participants) {
                    participantCount++;
                }
            }
            bean.setShareCount(shareCount);
            bean.setParticipantCount(participantCount);
        } else {
            bean.setShareCount(0);
            bean.setParticipantCount(0);
        }

        DomainDao domainDao = DomainDao.getInstance(mContext);
        // Tasks linked to this mainline come from DomainDao; for example 5 linked tasks of which 2
        // are finished set taskCount 5 and finishedCount 2.
        ArrayList<DomainEntity> entities = domainDao.loadDomainEntitiesFromMainlineLink(id, Module.task);
        if (entities != null && entities.size() > 0) {
            int total = entities.size();
            int finishCount = 0;
            for (DomainEntity entity : entities) {
                if (entity.isFinished()) {
                    finishCount++;
                }
            }
            bean.setFinishedCount(finishCount);
            bean.setTaskCount(total);
        } else {
            bean.setTaskCount(0);
            bean.setFinishedCount(0);
        }

        // Watch state is checked for the user stored as logged in by SharedPreferencesUtil, so the
        // same row can read differently after another user logs in.
        WatchDao watchDao = new WatchDao(mContext);
        boolean isWatched = watchDao.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), id,
                Module.mainline);
        if (isWatched) {
            bean.setWatched(true);
        } else {
            bean.setWatched(false);
        }

        // These stored TASKCOUNT and FINISHEDCOUNT values are what the returned object keeps,
        // replacing the counts set from linked tasks above.
        bean.setTaskCount(cursor.getInt(cursor.getColumnIndex(FIELD_TASK_COUNT)));
        bean.setFinishedCount(cursor.getInt(cursor.getColumnIndex(FIELD_FINISHED_COUNT)));
        bean.setLocked(cursor.getInt(cursor.getColumnIndex(FIELD_TARGET_LOCKED)) == 1);
        bean.setLockable(cursor.getInt(cursor.getColumnIndex(FIELD_TARGET_LOCKABLE)) ==1 ? true : false);
        return bean;
    }

    /**
     * Adds the link only when its mainline and target pair is absent; an existing link is left
     * unchanged and -1 is returned, the same value as a failed insert.
     */
    @Override
    public synchronized long insertMainlineLink(MainlineLink mainlineLink) {
        long result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // isExistMainlineLink takes the target ID first and the mainline ID second.
        if (!isExistMainlineLink(mainlineLink.getTargetId(), mainlineLink.getMainline())) {
            result = db.insert(TABLE_MAINLINE_LINK, null, getMainlineLinkContentValues(mainlineLink));
        }
        return result;

    }

    @Override
    public void insertMainlineLink(ArrayList<MainlineLink> mainlineLinks) {
        // Batch upsert of links in one transaction; unlike the single overload, an existing pair
        // is updated, so its stage ID, module and target name can change. A failure rolls back the
        // whole batch as in insertMainline.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction(); // 手动开启事务
        try {
            for (MainlineLink link : mainlineLinks) {
                boolean isExist = false;
                String sql = "select count(*) from " + TABLE_MAINLINE_LINK + " where  " + FIELD_MAINLINE + "=?"
                        + " and " + FIELD_TARGET_ID + "=?";
                Cursor cursor = db.rawQuery(sql, new String[] { link.getMainline(), link.getTargetId() });
                if (cursor.moveToNext()) {
                    isExist = cursor.getInt(0)>0;
                }
                cursor.close();
                if (!isExist) {
                    ContentValues values = getMainlineLinkContentValues(link);
                    db.insert(TABLE_MAINLINE_LINK, null, values);
                } else {
                    db.update(TABLE_MAINLINE_LINK, getMainlineLinkContentValues(link), FIELD_MAINLINE + "=?"
                            + " and " + FIELD_TARGET_ID + "=?",
                            new String[] { link.getMainline(), link.getTargetId() });
                }
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
        }

    }

    /**
     * getModule().name() needs a non-null module. All five columns are written on both insert and
     * update, so a null stage ID or target name clears the stored value on update.
     */
    private ContentValues getMainlineLinkContentValues(MainlineLink mainlineLink) {
        ContentValues values = new ContentValues();
        values.put(FIELD_MAINLINE, mainlineLink.getMainline());
        values.put(FIELD_TARGET_ID, mainlineLink.getTargetId());
        values.put(FIELD_MODULE, mainlineLink.getModule().name());
        values.put(FIELD_TARGET_NAME, mainlineLink.getTargetName());
        values.put(FIELD_MAINLINE_STAGES_ID, mainlineLink.getStagesId());

        return values;

    }

    @Override
    public ArrayList<Mainline> loadMainlinesByTargetId(String targetId) {
        // The where condition on the link table means only mainlines that have a link row for
        // targetId are returned; no order or draft filter is applied.
        ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT " + TABLE_MAINLINE + ".* FROM " + TABLE_MAINLINE + " left  join " + TABLE_MAINLINE_LINK
                + " on " + TABLE_MAINLINE_LINK + "." + FIELD_MAINLINE + "=" + TABLE_MAINLINE + "." + FIELD_ID
                + " where " + TABLE_MAINLINE_LINK + "." + FIELD_TARGET_ID + "=?";

        Cursor cursor = db.rawQuery(sql, new String[] { targetId });
        while (cursor.moveToNext()) {
            Mainline bean = getMainLinFromCursor(cursor);
            mainlines.add(bean);
        }
        cursor.close();
        return mainlines;
    }

    @Override
    public int deleteMainlineLinkByTargetId(String targetId) {
        // Removes every link of the target across all mainlines and returns how many were removed.
        int result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();

        result = db.delete(TABLE_MAINLINE_LINK, FIELD_TARGET_ID + "=?", new String[] { targetId });

        return result;
    }

    @Override
    public int deleteMainlineLinkByTargetId(String targetId, String mainline) {
        // Removes only the link for this one target and mainline pair.
        int result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();

        result = db.delete(TABLE_MAINLINE_LINK,
                FIELD_TARGET_ID + "=? and " + FIELD_MAINLINE + "=?", new String[] { targetId, mainline });

        return result;
    }

    @Override
    public Mainline loadMainline(String mainlineId) {
        // Returns the mainline with this ID or null when there is none; the cursor is closed on
        // both paths.
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + TABLE_MAINLINE + " where  " + FIELD_ID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[] { mainlineId });
        if (cursor.moveToFirst()) {
            Mainline bean = getMainLinFromCursor(cursor);
            cursor.close();
            return bean;
        }
        cursor.close();
        return null;
    }

    @Override
    public int deleteMainlineLinkByModuleAndMainlineId(String mainline, Module module) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = -1;
        // For task, customer, document and workflow only that module's links are removed, matched
        // on module.getName(); for any other module, or null, every link of the mainline is
        // removed.
        if (module == Module.task || module == Module.customer || module == Module.document|| module == Module.workflow) {
            result = db.delete(TABLE_MAINLINE_LINK, FIELD_MODULE + "='" + module.getName() + "' and " + FIELD_MAINLINE
                    + "=?", new String[] { mainline });
        } else {
            result = db.delete(TABLE_MAINLINE_LINK, FIELD_MAINLINE + "=?", new String[] { mainline });

        }

        return result;
    }

    /**
     * 判断主线与目标之间的关联关系是否存在
     * 
     * @param targetId
     *            目标ID
     * @param mainline
     *            主线ID
     * @return
     */
    private boolean isExistMainlineLink(String targetId, String mainline) {
        boolean result = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from " + TABLE_MAINLINE_LINK + " where  " + FIELD_MAINLINE + "=?"
                + " and " + FIELD_TARGET_ID + "=?";
        // Arguments are bound mainline first and target second, in the order of the placeholders.
        Cursor cursor = db.rawQuery(sql, new String[] { mainline, targetId });
        if (cursor.moveToNext()) {
            result = cursor.getInt(0)>0;
        }

        cursor.close();

        return result;
    }

    // ======================主线的阶段数据操作============================
    @Override
    public synchronized long insertStage(Stage stage) {
        // Upsert of one stage keyed by its ID, following the same pattern as insertMainline; this
        // lock wait logs nothing.
        long result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (existStage(stage.getId())) {
            result = db.update(TABLE_STAGES, getStageContentValues(stage), FIELD_STAGES_ID + "=?",
                    new String[] { stage.getId() });
        } else {
            ContentValues values = getStageContentValues(stage);
            values.put(FIELD_STAGES_ID, stage.getId());
            result = db.insert(TABLE_STAGES, null, values);
        }
        return result;
    }

    @Override
    public void insertStages(ArrayList<Stage> stages) {
        // Batch stage upsert in one transaction; a repeated stage ID in the list is inserted once
        // and then updated, and any failure rolls back the whole batch.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction(); // 手动开启事务
        try {
            for (Stage s : stages) {
                boolean isExist = false;
                String sql = "select count(*) from " + TABLE_STAGES + " where " + FIELD_STAGES_ID + "=?";
                Cursor cursor = db.rawQuery(sql, new String[] { s.getId() });
                if (cursor.moveToNext()) {
                    isExist = cursor.getInt(0)>0;
                }
                cursor.close();
                if (!isExist) {
                    ContentValues values = getStageContentValues(s);
                    values.put(FIELD_STAGES_ID, s.getId());
                    db.insert(TABLE_STAGES, null, values);
                } else {
                    db.update(TABLE_STAGES, getStageContentValues(s), FIELD_STAGES_ID + "=?", new String[] { s.getId() });
                }
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
        }

    }

    @Override
    public int deleteStage(String stageId) {
        // Deletes the single stage with this ID and returns how many rows went.
        int result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        String arg = FIELD_STAGES_ID + "=?";
        result = db.delete(TABLE_STAGES, arg, new String[] { stageId });

        return result;

    }

    @Override
    public int deleteStages(String mainline) {
        // Deletes every stage of the mainline; links that still name one of these stage IDs are
        // left untouched.
        int result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();

        result = db.delete(TABLE_STAGES, FIELD_STAGES_MAINLINE_ID + "=?", new String[] { mainline });

        return result;

    }

    @Override
    public int updateStage(Stage stage) {
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // FIELD_ID and FIELD_STAGES_ID are both the column name ID, so this matches on the stage
        // ID; it returns 0 when the stage is absent and inserts nothing.
        return db.update(TABLE_STAGES, getStageContentValues(stage), FIELD_ID + "=?", new String[] { stage.getId() });

    }

    @Override
    public ArrayList<Stage> getStagesByMainline(String mainlineId) {
        ArrayList<Stage> stages = new ArrayList<Stage>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Stages come back in ascending sort order; loadStages reads the same rows without
        // ordering.
        String sql = "select * from " + TABLE_STAGES + " where " + FIELD_STAGES_MAINLINE_ID + "=?"
                + " ORDER BY " + FIELD_STAGES_SORT;
        Cursor cursor = db.rawQuery(sql, new String[] { mainlineId });
        while (cursor.moveToNext()) {
            Stage stage = getStageFromCursor(cursor);
            stages.add(stage);
        }
        cursor.close();
        return stages;
    }

    /**
     * The stage ID is left out for the caller to add on insert or match on update; the creator
     * column is written only when a creator is set.
     */
    private ContentValues getStageContentValues(Stage stage) {
        ContentValues values = new ContentValues();
        values.put(FIELD_STAGES_MAINLINE_ID, stage.getMainlineId());
        if(stage.getCreator() !=null ){
            values.put(FIELD_STAGES_CREATOR, stage.getCreator().getId());
        }
        values.put(FIELD_STAGES_NAME, stage.getName());
        values.put(FIELD_STAGES_SORT, stage.getSort());

        return values;
    }

    /**
     * 判断是否存在此stage，根据ID判断
     * 
     * @param stageId
     * @return
     */
    private boolean existStage(String stageId) {
        boolean isExist = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from " + TABLE_STAGES + " where  " + FIELD_STAGES_ID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[] { stageId });
        if (cursor.moveToNext()) {
            isExist = cursor.getInt(0)>0;
        }
        cursor.close();

        return isExist;
    }

    private Stage getStageFromCursor(Cursor cursor) {
        Stage bean = new Stage();
        bean.setId(cursor.getString(cursor.getColumnIndex(FIELD_STAGES_ID)));
        bean.setName(cursor.getString(cursor.getColumnIndex(FIELD_STAGES_NAME)));
        // The creator ID is resolved through employeeDao only when it is non-empty.
        String args1 = cursor.getString(cursor.getColumnIndex(FIELD_STAGES_CREATOR));
        if (!TextUtils.isEmpty(args1)) {
            bean.setCreator(employeeDao.loadUser(args1));
        }
        bean.setMainlineId(cursor.getString(cursor.getColumnIndex(FIELD_STAGES_MAINLINE_ID)));
        bean.setSort(cursor.getInt(cursor.getColumnIndex(FIELD_STAGES_SORT)));
        return bean;
    }

    @Override
    public Stage loadStage(String stageId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + TABLE_STAGES + " where  " + FIELD_STAGES_ID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[] { stageId });
        // Returns the stage with this ID, or null when none exists.
        if (cursor.moveToFirst()) {
            Stage stage = getStageFromCursor(cursor);
            cursor.close();
            return stage;
        }
        cursor.close();
        return null;
    }

    @Override
    public ArrayList<Stage> loadStages(String mainlineId) {
        ArrayList<Stage> stages = new ArrayList<Stage>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + TABLE_STAGES + " where  " + FIELD_STAGES_MAINLINE_ID + "=?";
        // Same rows as getStagesByMainline but in SQLite's row order rather than by sort.
        Cursor cursor = db.rawQuery(sql, new String[] { mainlineId });
        while (cursor.moveToNext()) {
            Stage s = getStageFromCursor(cursor);
            stages.add(s);
        }
        cursor.close();
        return stages;
    }

    @Override
    public int updateStageFroMainlineLink(MainlineLink mainlineLink) {
        // Rewrites every column of the existing link for the mainline and target pair, so a new
        // stage ID replaces the old one; it returns 0 and inserts nothing when the pair has no
        // link.
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return db.update(TABLE_MAINLINE_LINK, getMainlineLinkContentValues(mainlineLink),
                FIELD_MAINLINE + "=? and " + FIELD_TARGET_ID + "=?",
                new String[] { mainlineLink.getMainline(), mainlineLink.getTargetId() });
    }

    @Override
    public int updateMainlineIsRead(boolean isRead, String mainlineId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = new ContentValues();
        // The ID is written with its own value, leaving the key unchanged.
        values.put(FIELD_ID, mainlineId);
        // Unread is stored as the inverse of isRead, so isRead true clears the unread flag of the
        // mainline.
        values.put(FIELD_UNREAD, !isRead);
        int result = db.update(TABLE_MAINLINE, values, FIELD_ID + "=?", new String[] { mainlineId });
        return result;
    }

    @Override
    public long updateOrInsertTargetSelectType(String userId, TargetDefaultType type) {
        long result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // An empty user ID returns -1 without writing; this check runs only after the lock wait.
        if (TextUtils.isEmpty(userId)) {
            return result;
        }

        boolean isExist = false;
        String sql = "select count(*) from " + TABLE_TARGET_SELECT_TYPE + " where "
                + FIELD_TARGET_SELCET_TYPE_USERID + "=?";
        // The insert or update choice rests on whether the user already has a row; both branches
        // write the same two columns.
        Cursor cursor = db.rawQuery(sql, new String[] { userId });
        if (cursor.moveToNext()) {
            isExist = cursor.getInt(0)>0;
        }
        cursor.close();
        if (!isExist) {
            ContentValues values = new ContentValues();
            values.put(FIELD_TARGET_SELCET_TYPE_USERID, userId);
            // A null type is stored as none, so loadTargetDefaultTypeByUserId later returns none
            // rather than null for this user.
            if (type == null) {
                type = TargetDefaultType.none;
            }
            values.put(FIELD_TARGET_SELECT_TYPE_TYPE, type.name());

            // Insert returns the new row ID, and the update branch below returns the number of
            // rows changed.
            result = db.insert(TABLE_TARGET_SELECT_TYPE, null, values);
        } else {

            ContentValues values = new ContentValues();
            values.put(FIELD_TARGET_SELCET_TYPE_USERID, userId);
            if (type == null) {
                type = TargetDefaultType.none;
            }
            values.put(FIELD_TARGET_SELECT_TYPE_TYPE, type.name());

            result = db.update(TABLE_TARGET_SELECT_TYPE, values, FIELD_TARGET_SELCET_TYPE_USERID + "=?",
                    new String[] { userId });
        }

        return result;
    }

    @Override
    public TargetDefaultType loadTargetDefaultTypeByUserId(String userId) {
        TargetDefaultType result;
        // Returns null for an empty user ID, a user with no row, or an empty stored type.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + TABLE_TARGET_SELECT_TYPE + " where  " + FIELD_TARGET_SELCET_TYPE_USERID
                + "=?";
        Cursor cursor = db.rawQuery(sql, new String[] { userId });
        if (cursor.moveToFirst()) {
            String strValue = cursor.getString(cursor.getColumnIndex(FIELD_TARGET_SELECT_TYPE_TYPE));
            cursor.close();
            if (TextUtils.isEmpty(strValue)) {
                return null;
            }
            // valueOf throws IllegalArgumentException when the stored text is not the name of a
            // TargetDefaultType constant.
            result = TargetDefaultType.valueOf(strValue);
        } else {
            cursor.close();
            return null;
        }
        return result;
    }
}
