/*
 * Stores FlowPath records in the FLOW_PATH table and reads them back, with one shared instance
 * handed out by getInstance. Writes turn a path into column values through getContentValues, which
 * saves the start and end objects and the optional flow request by their ids. Reads rebuild each
 * row through getFromCursor, which fetches the linked flow request from FlowRequestDao. The
 * single-row insert and update first wait out the database lock, while the list insert upserts
 * every path inside one transaction.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFlowPathService;
import com.zalmevel.teams.model.FlowPath;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class FlowPathDao extends BaseDao implements IFlowPathService{
	
	public static final String TABLE_FLOW_PATH = "FLOW_PATH";
    public static final String FIELD_ID = "ID";
    public static final String FIELD_START = "START";
    public static final String FIELD_END = "END";
    public static final String FIELD_CREATETIME = "CREATE_TIME";
    public static final String FIELD_TYPE = "TYPE";
    public static final String FIELD_FLOWREQUEST = "FLOWREQUEST";
    public static final String FIELD_TENANTKEY = "TENANT_KEY";
    public static final String FIELD_CREATOR = "CREATOR";
    
    /**
     * Shared instance; getInstance replaces it whenever the inherited isNeedReSetup() reports
     * true.
     */
    private static FlowPathDao flowPathDao;
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    /**
     * Used by getFromCursor to load the flow request referenced by each row.
     */
    private FlowRequestDao flowRequestDao;
    private static final String TAG = "FlowPathDao";
    
	public FlowPathDao(Context context) {
		super(context);
		LogUtil.w("eteams", "FlowPathDao");
		helper = DBOpenHelper.getInstance(context);
		flowRequestDao = FlowRequestDao.getInstance(context);
	}

	/**
	 * Double-checked locking on the class: the check is repeated inside the lock so two racing
	 * threads build only one replacement.
	 */
	public static FlowPathDao getInstance(Context context) {
		if (flowPathDao == null || flowPathDao.isNeedReSetup()) {
			synchronized (FlowPathDao.class) {
				if (flowPathDao == null || flowPathDao.isNeedReSetup()) {
					flowPathDao = new FlowPathDao(context);
				}
			}
		}
		return flowPathDao;
	}
	
	/**
	 * Inserts without checking for an existing ID, after polling every 10 ms until no other thread
	 * holds the database lock. Being synchronized, it never runs at the same time as
	 * updateFlowPath on this instance. Returns the new row id, or -1 if SQLite rejects the insert.
	 */
	@Override
	public synchronized long insertFlowPath(FlowPath flowPath) {
		long result = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Wait until the database is no longer locked
		while(db.isDbLockedByOtherThreads()){
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues contentValues = getContentValues(flowPath);
		// getContentValues leaves the ID out so the same values can serve updates; inserts add it
		// here.
		contentValues.put(FIELD_ID, flowPath.getId());
		result = db.insert(TABLE_FLOW_PATH, null, contentValues);
		return result;
	}
	
	/**
	 * Start and end must be non-null, as their ids are read unchecked. With no flow request the
	 * FLOWREQUEST column is not put at all, so an update keeps the value the row already holds.
	 */
	private ContentValues getContentValues(FlowPath flowPath){
		ContentValues values = new ContentValues();
		values.put(FIELD_START, flowPath.getStart().getId());
		values.put(FIELD_END, flowPath.getEnd().getId());
		values.put(FIELD_CREATETIME, flowPath.getCreateTime());
		values.put(FIELD_TYPE, flowPath.getType());
		if(flowPath.getFlowRequest() != null){
			values.put(FIELD_FLOWREQUEST, flowPath.getFlowRequest().getId());
		}
		values.put(FIELD_TENANTKEY, flowPath.getTenantKey());
		return values;
	}

	/**
	 * Each path is counted by ID, then inserted with its ID or updated in place. An exception
	 * skips setTransactionSuccessful and is rethrown as a RuntimeException, so endTransaction
	 * rolls back every row written in this call.
	 */
	@Override
	public void insertFlowPath(ArrayList<FlowPath> flowPaths) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (FlowPath path : flowPaths) {
				Cursor cursor = database.rawQuery("select count(*) from " + TABLE_FLOW_PATH
						+ " where " + FIELD_ID + "=?", new String[]{String.valueOf(path.getId())});
				boolean isExsit = cursor.moveToNext()
						&& (cursor.getInt(0) > 0 ? true : false);
				cursor.close();
				if (!isExsit) {
					ContentValues contentValues = getContentValues(path);
					contentValues.put(FIELD_ID, path.getId());
					database.insert(TABLE_FLOW_PATH, null, contentValues);
				}else{
					database.update(TABLE_FLOW_PATH, getContentValues(path), 
							FIELD_ID + "=?", new String[]{String.valueOf(path.getId())});
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Same lock wait as the single insert; returns the number of rows changed, 0 when no row has
	 * that ID.
	 */
	@Override
	public synchronized int updateFlowPath(FlowPath flowPath) {
		int result = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Wait until the database is no longer locked
		while(db.isDbLockedByOtherThreads()){
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues contentValues = getContentValues(flowPath);
		result = db.update(TABLE_FLOW_PATH, contentValues, FIELD_ID + "=?",
				new String[]{String.valueOf(flowPath.getId())});
		return result;
	}

	@Override
	public int deleteFlowPath(int pathId) {
		SQLiteDatabase database = helper.getWritableDatabase();
		int result = database.delete(TABLE_FLOW_PATH, FIELD_ID + "=" + pathId, null);
		return result;
	}

	@Override
	public int loadFlowPathCount() {
		int count = 0;
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) from " + TABLE_FLOW_PATH, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * count(*) always yields one row, so the result is simply whether that count is above 0.
	 */
	@Override
	public boolean existFlowPath(String pathId) {
		boolean isExsit = false;
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) from " + TABLE_FLOW_PATH
				+ " where " + " " + FIELD_ID + "=?", new String[]{String.valueOf(pathId)});
		if (cursor.moveToNext()) {
			isExsit = cursor.getInt(0) > 0 ? true : false;
		}
		cursor.close();
		return isExsit;
	}

	@Override
	public ArrayList<FlowPath> loadAllFlowPath() {
		ArrayList<FlowPath> flowPaths = new ArrayList<FlowPath>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " + TABLE_FLOW_PATH, null);
		while(cursor.moveToNext()){
			flowPaths.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowPaths;
	}

	/**
	 * Pages are 1-based: page 3 with pageSize 20 binds limit 40,20 and returns rows 41 to 60.
	 * There is no order by, so the row order is not specified.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<FlowPath> loadAllFlowPath(int page, int pageSize) {
		ArrayList<FlowPath> flowPaths = new ArrayList<FlowPath>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " + TABLE_FLOW_PATH 
				+ " limit ?,?", new String[]{(page-1)*pageSize+"", pageSize+""});
		while(cursor.moveToNext()){
			flowPaths.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowPaths;
	}

	/**
	 * Returns the first row with this ID, or null when none matches.
	 */
	@Override
	public FlowPath loadFlowPath(String pathId) {
		FlowPath flowPath = null;
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " + TABLE_FLOW_PATH 
				+ " where " + " " + FIELD_ID + "=?", new String[]{String.valueOf(pathId)});
		if (cursor.moveToFirst()) {
			flowPath = getFromCursor(cursor);
			cursor.close();
		}else {
			cursor.close();
		}
		return flowPath;
	}
	
	/**
	 * Binds one ? per id, so the ids are never spliced into the SQL. A null or empty string
	 * returns an empty list without a query. Example: "'a', b" becomes ids [a, b] and the clause
	 * ID in (?,?).
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<FlowPath> loadFlowPathsByIds(String pathId) {
		ArrayList<FlowPath> flowPaths = new ArrayList<FlowPath>();
		if (TextUtils.isEmpty(pathId)) {
			return flowPaths;
		}
		String[] ids = splitIds(pathId);
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			placeholders.append(i == 0 ? "?" : ",?");
		}
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " + TABLE_FLOW_PATH 
				+ " where " + FIELD_ID + " in (" + placeholders + ")", ids);
		while(cursor.moveToNext()){
			flowPaths.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowPaths;
	}
	
	/**
	 * Trims each part and strips one pair of surrounding single quotes, turning doubled quotes
	 * inside back into one, so 'it''s' becomes it's. String.split drops trailing empty parts:
	 * "a,b," gives two ids, while "a,,b" keeps an empty middle id.
	 */
	private static String[] splitIds(String ids) {
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
				part = part.substring(1, part.length() - 1).replace("''", "'");
			}
			parts[i] = part;
		}
		return parts;
	}
	
	/**
	 * Each row with a non-empty FLOWREQUEST costs one extra lookup through FlowRequestDao.
	 */
	private FlowPath getFromCursor(Cursor cursor){
		FlowPath flowPath = new FlowPath();
		String id = cursor.getString(cursor.getColumnIndex(FIELD_ID));
		flowPath.setId(id);
		
		String flowRequestId = cursor.getString(cursor.getColumnIndex(FIELD_FLOWREQUEST));
		if (!TextUtils.isEmpty(flowRequestId)){
			flowPath.setFlowRequest(flowRequestDao.loadFlowRequest(flowRequestId));
		}
		
		flowPath.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
		
		flowPath.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATETIME)));
		flowPath.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANTKEY)));
		return flowPath;
	}
}
