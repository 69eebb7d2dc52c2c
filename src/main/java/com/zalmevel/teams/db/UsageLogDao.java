/*
 * Keeps a log of entity usage in a SQLite table, where each row holds an entity id, a module name,
 * a timestamp in milliseconds and a usage type. Writes run on a background thread through
 * AsyncTask.execute. Reads are wrapped in RxJava Observables that run the query each time someone
 * subscribes. The paged read and the count both build a WHERE clause from an optional module set
 * and optional time bounds. The paged read also attaches the referenced entity by passing the
 * stored id to the DAO that matches the row's module.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.UsageRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 使用记录管理
 */
public class UsageLogDao extends BaseDao {

    /**
     * Package-visible, unlike the other column names, so the table name and the type column can be
     * referenced from elsewhere in this package.
     */
    static final String TABLE_USAGE_LOG = "TABLE_USAGE_LOG";

    private static final String FIELD_ENTITY_ID = "ENTITY_ID";
    private static final String FIELD_MODULE = "MODULE";
    private static final String FIELD_TIMESTAMP = "TIMESTAMP";
    static final String FIELD_TYPE = "TYPE";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile UsageLogDao mUsageLogDao = null;

    private DBOpenHelper helper;
    private TaskDao taskDao;
    private DocumentDao documentDao;
    private MainLineDao mainLineDao;
    private ScheduleDao scheduleDao;
    private BusinessDao businessDao;
    private FlowRequestDao flowRequestDao;
    private CustomerDao customerDao;
    private EmployeeDao employeeDao;

    /**
     * Rows per page in loadUsageLog, where page n starts at offset (n-1)*15; for example, pageNo 3
     * gives the limit "30,15".
     */
    public static final int PAGE_SIZE = 15;

    /**
     * Fetches the open helper and every entity DAO up front so that loadUsageLog can resolve each
     * row's entity without further lookups.
     */
    private UsageLogDao(Context mContext) {
        super(mContext);
        helper = DBOpenHelper.getInstance(mContext);
        taskDao = TaskDao.getInstance(mContext);
        documentDao = DocumentDao.getInstance(mContext);
        mainLineDao = MainLineDao.getInstance(mContext);
        scheduleDao = ScheduleDao.getInstance(mContext);
        businessDao = BusinessDao.getInstance(mContext);
        flowRequestDao = FlowRequestDao.getInstance(mContext);
        customerDao = CustomerDao.getInstance(mContext);
        employeeDao = EmployeeDao.getInstance(mContext);
    }

    /**
     * The second check inside the lock stops two threads from both building an instance. The
     * instance is also rebuilt when the inherited isNeedReSetup returns true. The context passed
     * by the caller that triggers the build is the one kept.
     */
    public static UsageLogDao getInstance(Context context) {
        if (mUsageLogDao == null || mUsageLogDao.isNeedReSetup()) {
            synchronized (UsageLogDao.class) {
                if (mUsageLogDao == null || mUsageLogDao.isNeedReSetup()) {
                    mUsageLogDao = new UsageLogDao(context);
                }
            }
        }
        return mUsageLogDao;
    }

    /**
     * A null or empty entityId is silently skipped, and the timestamp is the current wall-clock
     * time. Any exception, such as a null module or type failing on name(), is printed and
     * swallowed, so callers never learn that a write failed.
     */
    private void insertUsageRecord(String entityId, Module module, UsageRecord.Type type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (!TextUtils.isEmpty(entityId)) {
                ContentValues values = new ContentValues();
                values.put(FIELD_ENTITY_ID, entityId);
                values.put(FIELD_MODULE, module.name());
                values.put(FIELD_TIMESTAMP, System.currentTimeMillis());
                values.put(FIELD_TYPE, type.name());
                db.insert(TABLE_USAGE_LOG, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录使用信息
     */
    public void asyncInsertUsageRecord(final String entityId, final Module module, final UsageRecord.Type type) {
        // Returns before the row is written and offers no completion callback, so a read that
        // follows at once may not see this record yet.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                insertUsageRecord(entityId, module, type);
            }
        });
    }

    /**
     * 记录使用信息
     */
    public void asyncInsertUsageRecord(final String entityId, final Module module) {
        // Same as the overload above, with the usage type fixed to check.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                insertUsageRecord(entityId, module, UsageRecord.Type.check);
            }
        });
    }

    /**
     * Each filter is appended as " and <condition>" and the leading five characters are cut off
     * afterwards. For example, modules {task, document}, start 1000 and end -1 give "MODULE
     * in('task','document') and TIMESTAMP>1000". Rows come back newest first. An extra DAO query
     * per row fills in record.entity.
     */
    private List<UsageRecord> loadUsageLog(Collection<Module> moduleList, long start, long end, int pageNo) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        List<UsageRecord> datas = new ArrayList<>();
        try {
            StringBuilder selection = new StringBuilder();
            if (moduleList != null && !moduleList.isEmpty()) {
                selection.append(" and ").append(FIELD_MODULE).append(" in(");
                for (Module module : moduleList) {
                    selection.append("'").append(module.name()).append("',");
                }
                // Removes the comma left after the last quoted module name before the list is
                // closed.
                selection.deleteCharAt(selection.length() - 1).append(")");
            }
            // A bound of -1 means no bound; both bounds are exclusive.
            if (start != -1) {
                selection.append(" and ").append(FIELD_TIMESTAMP).append(">").append(start);
            }
            if (end != -1) {
                selection.append(" and ").append(FIELD_TIMESTAMP).append("<").append(end);
            }
            // On an empty builder nothing is removed, so the selection stays empty and the query
            // runs with no WHERE clause.
            selection.delete(0, 5);
            // The limit string has the form "offset,count". pageNo is 1-based, so page 1 gives
            // "0,15".
            cursor = db.query(TABLE_USAGE_LOG, null, selection.toString(), null, null, null, FIELD_TIMESTAMP + " desc", ((pageNo - 1) * PAGE_SIZE) + "," + PAGE_SIZE);
            while (cursor.moveToNext()) {
                Module module;
                try {
                    // A stored name that does not parse becomes Module.unknown, and an unparseable
                    // type falls back to check, so a bad row still appears in the list.
                    module = Module.fromName(cursor.getString(cursor.getColumnIndex(FIELD_MODULE)));
                } catch (Exception e) {
                    module = Module.unknown;
                }
                UsageRecord.Type type;
                try {
                    type = UsageRecord.Type.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
                } catch (Exception e) {
                    type = UsageRecord.Type.check;
                }
                UsageRecord record = new UsageRecord(
                        cursor.getString(cursor.getColumnIndex(FIELD_ENTITY_ID)),
                        module,
                        cursor.getLong(cursor.getColumnIndex(FIELD_TIMESTAMP)),
                        type);
                // Modules without a case here, including unknown, leave record.entity as the
                // constructor set it.
                switch (record.module) {
                    case task:
                        record.entity = taskDao.loadTask(record.entityId);
                        break;
                    case document:
                        record.entity = documentDao.loadDocumentById(record.entityId);
                        break;
                    case mainline:
                        record.entity = mainLineDao.loadMainline(record.entityId);
                        break;
                    case calendar:
                        record.entity = scheduleDao.loadSchedules(record.entityId);
                        break;
                    case workflow:
                        record.entity = flowRequestDao.loadFlowRequest(record.entityId);
                        break;
                    case customer:
                        record.entity = customerDao.loadCustomer(record.entityId);
                        break;
                    case contact:
                        record.entity = customerDao.loadContact(record.entityId);
                        break;
                    case saleChance:
                        record.entity = businessDao.loadBusinessById(record.entityId);
                        break;
                    case user:
                        record.entity = employeeDao.loadUser(record.entityId);
                        break;
                }
                datas.add(record);
            }
        } catch (Exception ex) {
            // Wrapped so that the Observable in rxLoadUsageLog can pass the failure to onError.
            // The cursor is still closed in finally.
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * 读取使用记录
     */
    public Observable<List<UsageRecord>> rxLoadUsageLog(final Collection<Module> moduleList, final long start, final long end, final int pageNum) {
        // The query runs on whatever thread subscribes and runs again on every subscription. It
        // emits a single list and then completes, or calls onError if the load throws.
        return Observable.create(new Observable.OnSubscribe<List<UsageRecord>>() {
            @Override
            public void call(Subscriber<? super List<UsageRecord>> subscriber) {
                try {
                    subscriber.onNext(loadUsageLog(moduleList, start, end, pageNum));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Uses the same filter building as loadUsageLog, but adds WHERE only when some filter exists.
     * It returns the single count value, or 0 when the query fails or returns no row.
     */
    private int loadUsageLogCount(Collection<Module> moduleList, long start, long end) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            if (moduleList != null && !moduleList.isEmpty()) {
                selection.append(" and ").append(FIELD_MODULE).append(" in(");
                for (Module module : moduleList) {
                    selection.append("'").append(module.name()).append("',");
                }
                selection.deleteCharAt(selection.length() - 1).append(")");
            }
            if (start != -1) {
                selection.append(" and ").append(FIELD_TIMESTAMP).append(">").append(start);
            }
            if (end != -1) {
                selection.append(" and ").append(FIELD_TIMESTAMP).append("<").append(end);
            }
            String sql = "select count(*) from " + TABLE_USAGE_LOG;
            if (!TextUtils.isEmpty(selection)) {
                sql += " where " + selection.delete(0, 5).toString();
            }
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 读取使用记录
     */
    public Observable<Integer> rxLoadUsageLogCount() {
        // Counts every row with no filter. Errors are already swallowed in loadUsageLogCount, so a
        // failure shows up as 0, not as onError.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(loadUsageLogCount(null, -1, -1));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 读取使用记录
     */
    public Observable<Integer> rxLoadUsageLogCount(final Collection<Module> moduleList, final long start, final long end) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(loadUsageLogCount(moduleList, start, end));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * A row is matched by the triple of entity id, module name and exact timestamp, so every row
     * sharing that triple is deleted. Each record is a separate delete with no enclosing
     * transaction.
     */
    private void deleteUsageRecord(Collection<UsageRecord> recordList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (UsageRecord record : recordList) {
            db.delete(TABLE_USAGE_LOG, FIELD_ENTITY_ID + "=? and " + FIELD_MODULE + "=? and " + FIELD_TIMESTAMP + "=?", new String[]{record.entityId, record.module.name(), String.valueOf(record.timestamp)});
        }
    }

    /**
     * 清除记录
     */
    public void asyncDeleteUsageRecord(final Collection<UsageRecord> recordList) {
        // Runs in the background, so the rows may still exist when this method returns.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                deleteUsageRecord(recordList);
            }
        });
    }


    /**
     * 获取使用记录包含的模块列表
     */
    public Observable<List<Module>> rxLoadUsageLogModuleList() {
        // Emits the list from loadUsageLogModuleList and then completes on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<List<Module>>() {
            @Override
            public void call(Subscriber<? super List<Module>> subscriber) {
                subscriber.onNext(loadUsageLogModuleList());
                subscriber.onCompleted();
            }
        });
    }


    /**
     * 获取使用记录包含的模块列表
     */
    private List<Module> loadUsageLogModuleList() {
        // The distinct query returns each stored module name once, in no set order. Several
        // unparseable names all map to unknown, so unknown can appear more than once.
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor cursor = null;
        List<Module> moduleList = new ArrayList<Module>();
        try {
            cursor = sdb.query(true, TABLE_USAGE_LOG, new String[]{FIELD_MODULE},
                    null, null, null, null,
                    null, null);
            while (cursor.moveToNext()) {
                Module module;
                try {
                    module = Module.fromName(cursor.getString(cursor.getColumnIndex(FIELD_MODULE)));
                } catch (Exception e) {
                    module = Module.unknown;
                }
                moduleList.add(module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return moduleList;
    }

}
