/*
 * Maps flow steps to and from rows of the FLOW_STEP table through a shared DBOpenHelper, with one
 * instance per process handed out by getInstance. Writes turn a step into column values with
 * getContentValues, and reads run a query and rebuild each row with getFromCursor. While
 * rebuilding, getFromCursor also loads the step's operations from FlowOperationDao and, when a
 * creator id is stored, the creator from EmployeeDao, so each loaded step costs further lookups in
 * those DAOs. Single inserts and updates are synchronized on this instance and wait while another
 * thread holds the database lock, while the list insert upserts every step in one transaction.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFlowStepService;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class FlowStepDao extends BaseDao implements IFlowStepService {

	private static final String TAG = FlowStepDao.class.getSimpleName();
	// TABLES
	public static final String TABLE_FLOW_STEP = "FLOW_STEP";
	// FIELDS
	public static final String FIELD_ID = "ID";

	public static final String FIELD_TITLE = "TITLE";

	public static final String FIELD_TYPE = "TYPE";

	public static final String FIELD_CREATOR = "CREATOR";

	public static final String FIELD_CREATE_TIME = "CREATE_TIME";

	public static final String FIELD_ORDER = "DISPLAY_ORDER";

	public static final String FIELD_FLOW_REQUEST = "FLOW_REQUEST";

	public static final String FIELD_NEXT_STEP_ID = "NEXTSTEP_ID";

	public static final String FIELD_TENANT_KEY = "TENANT_KEY";

	public static final String FIELD_COLUMN1 = "COLUMN1";

	public static final String FIELD_SEQUENCE_ID = "SEQUENCE_ID";

	/**
	 * Stored as 1 or 0; getFromCursor reads only 1 back as true.
	 */
	public static final String FIELD_READONLY = "READONLY";
	/**
	 * 字段权限,是否可编辑
	 */
	public static final String FIELD_FORM_WRITEABLE = "FORM_WRITABLE";

	/**
	 * ORCHECK and VERIFY are also stored as 1 or 0 and read back as true only for 1.
	 */
	public static final String FIELD_OR_CHECK = "ORCHECK";

	public static final String FIELD_VERIFY = "VERIFY";

	private EmployeeDao employeeDao;
	FlowOperationDao flowOperationDao;

	private DBOpenHelper helper;

	private SQLiteDatabase db;

	/**
	 * Volatile so that the double-checked lock in getInstance publishes a fully built DAO to other
	 * threads.
	 */
	private static volatile FlowStepDao flowStepDao;

	/**
	 * Fetches the helper and the two dependent DAOs once; getFromCursor relies on employeeDao and
	 * flowOperationDao being set here.
	 */
	public FlowStepDao(Context context) {
		super(context);
		LogUtil.w("eteams", "FlowStepDao");
		helper = DBOpenHelper.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
		flowOperationDao = FlowOperationDao.getInstance(context);
	}

	/**
	 * A new DAO is built when none exists or when isNeedReSetup returns true. The check is
	 * repeated inside the class lock so that two threads racing here create only one instance.
	 */
	public static FlowStepDao getInstance(Context context) {
		if (flowStepDao == null || flowStepDao.isNeedReSetup()) {
			synchronized (FlowStepDao.class) {
				if (flowStepDao == null || flowStepDao.isNeedReSetup()) {
					flowStepDao = new FlowStepDao(context);
				}
			}
		}
		return flowStepDao;
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	@Override
	public synchronized long insertFlowStep(FlowStep flowStep) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Waits in 10 ms steps until the database reports no lock by another thread. An interrupt is
		// only logged, and the wait continues.
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);

			} catch (InterruptedException exc) {
				exc.printStackTrace();
			}
		}
		ContentValues contentValues = getContentValues(flowStep);
		// getContentValues leaves the id out so that updates can reuse it as the match key, so an
		// insert must add the id itself.
		contentValues.put(FIELD_ID, flowStep.getId());
		return db.insert(TABLE_FLOW_STEP, null, contentValues);
	}

	/**
	 * Creator, flow request, sequence and next step are only put when present, so an update with
	 * any of them null leaves that stored column unchanged instead of clearing it. The type is
	 * stored by enum name, or as an empty string when null, which getFromCursor reads back as no
	 * type.
	 */
	private ContentValues getContentValues(FlowStep flowStep) {
		ContentValues cv = new ContentValues();

		cv.put(FIELD_TITLE, flowStep.getTitle());
		cv.put(FIELD_TYPE, (flowStep.getType() != null) ? flowStep.getType()
				.name() : "");
		if (flowStep.getCreator() != null) {
			cv.put(FIELD_CREATOR, flowStep.getCreator().getId());
		}
		cv.put(FIELD_CREATE_TIME, flowStep.getCreateTime());
		cv.put(FIELD_ORDER, flowStep.getOrder());
		if (flowStep.getFlowRequestId() != null) {
			cv.put(FIELD_FLOW_REQUEST, flowStep.getFlowRequestId());
		}

		cv.put(FIELD_TENANT_KEY, flowStep.getTenantKey());
		cv.put(FIELD_COLUMN1, flowStep.getColumn1());
		cv.put(FIELD_READONLY, flowStep.isReadOnly() ? 1 : 0);
		if (flowStep.getFlowSequenceId() != null) {
			cv.put(FIELD_SEQUENCE_ID, flowStep.getFlowSequenceId());
		}
		if (flowStep.getNextStep() != null) {
			cv.put(FIELD_NEXT_STEP_ID, flowStep.getNextStep().getId());
		}
		cv.put(FIELD_OR_CHECK, flowStep.isOrCheck() ? 1 : 0);
		cv.put(FIELD_VERIFY, flowStep.isVerify() ? 1 : 0);
		cv.put(FIELD_FORM_WRITEABLE, flowStep.isFormWritable() ? 1 : 0);

		return cv;
	}

	/**
	 * For each step a count query on ID chooses between an insert that adds the id and an update
	 * by id. All steps share one transaction: if any step throws, the exception is only printed,
	 * setTransactionSuccessful is skipped, and endTransaction rolls back every row written so far
	 * for the list.
	 */
	@Override
	public void insertFlowStep(ArrayList<FlowStep> lists) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (FlowStep flowStep : lists) {
				String sql = "select count(*) from " + TABLE_FLOW_STEP
						+ " where ID=?";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(flowStep.getId()) });
				boolean exist = false;
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						exist = true;
					}
				}
				cursor.close();
				if (!exist) {
					ContentValues contentValues = getContentValues(flowStep);
					contentValues.put(FIELD_ID, flowStep.getId());
					db.insert(TABLE_FLOW_STEP, null, contentValues);
				} else {
					db.update(TABLE_FLOW_STEP, getContentValues(flowStep),
							FIELD_ID + "=?",
							new String[] { String.valueOf(flowStep.getId()) });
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
	 * Rewrites the columns that getContentValues puts for the row with this id and returns the
	 * number of rows changed, which is 0 when no row has the id.
	 */
	@Override
	public synchronized int updateFlowStep(FlowStep flowStep) {
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			LogUtil.w(TAG, "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);

			} catch (InterruptedException exc) {
				exc.printStackTrace();
			}
		}
		return db.update(TABLE_FLOW_STEP, getContentValues(flowStep), FIELD_ID
				+ "=?", new String[] { String.valueOf(flowStep.getId()) });
	}

	/**
	 * Returns the number of rows deleted, 0 when no step has the id.
	 */
	@Override
	public int deleteFlowStep(int flowStepId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_FLOW_STEP, FIELD_ID + "=" + flowStepId, null);
	}

	/**
	 * String.valueOf turns a null id into the text "null", so a null matches only rows holding
	 * that text, not rows whose column is NULL.
	 */
	@Override
	public int deleteFlowStepByFlowRequest(String flowId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_FLOW_STEP, FIELD_FLOW_REQUEST + "=?",
				new String[] { String.valueOf(flowId) });
	}

	/**
	 * count(*) always yields one row, so the fallback of 0 only applies if the cursor is empty.
	 */
	@Override
	public int loadFlowStepCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select count(*) from " + TABLE_FLOW_STEP, null);
		int result = 0;
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	@Override
	public boolean existFlowStep(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FLOW_STEP
				+ " where  ID=?", new String[] { String.valueOf(id) });
		boolean result = false;
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}

	@Override
	public ArrayList<FlowStep> loadAllFlowStep() {
		ArrayList<FlowStep> flowSteps = new ArrayList<FlowStep>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_STEP, null);
		while (cursor.moveToNext()) {
			flowSteps.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowSteps;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public ArrayList<FlowStep> loadAllFlowStep(int page, int count) {
		ArrayList<FlowStep> flowSteps = new ArrayList<FlowStep>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_STEP + " limit ?,?",
				new String[] { String.valueOf((page - 1) * count),
						String.valueOf(count) });
		while (cursor.moveToNext()) {
			flowSteps.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowSteps;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public ArrayList<FlowStep> loadFlowStepsByIds(String stepIds) {
		ArrayList<FlowStep> flowSteps = new ArrayList<FlowStep>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] ids = splitIds(stepIds);
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_STEP
				+ " where ID in (" + placeholders(ids.length) + ")", ids);
		while (cursor.moveToNext()) {
			flowSteps.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowSteps;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<FlowStep> loadFlowStepsByFlowId(String flowId) {
		ArrayList<FlowStep> flowSteps = new ArrayList<FlowStep>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_STEP
				+ " where FLOW_REQUEST=?", new String[] { String.valueOf(flowId) });
		while (cursor.moveToNext()) {
			flowSteps.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowSteps;
	}

	/**
	 * Splits on commas, trims each part and strips one matching pair of single or double quotes: "
	 * 'x' " gives x, while "'x" is kept as it is because both ends must match. Null gives an empty
	 * array, and String.split drops trailing empty parts, so "a,b," gives two ids.
	 */
	private static String[] splitIds(String ids) {
		if (ids == null) {
			return new String[0];
		}
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && ((p.startsWith("'") && p.endsWith("'"))
					|| (p.startsWith("\"") && p.endsWith("\"")))) {
				p = p.substring(1, p.length() - 1);
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * Produces n comma-separated markers: 3 gives "?,?,?", and 0 gives an empty string.
	 */
	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Reads the current row by column name, so the cursor must come from a select * on this table.
	 * A non-empty TYPE must be a FlowStatus constant name, or FlowStatus.valueOf throws
	 * IllegalArgumentException.
	 */
	private FlowStep getFromCursor(Cursor cursor) {
		FlowStep flowStep = new FlowStep();
		String id = cursor.getString(cursor.getColumnIndex(FIELD_ID));
		flowStep.setId(id);
		flowStep.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
		if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)))) {
			flowStep.setType(FlowStatus.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_TYPE))));
		}
		String creatorId = cursor.getString(cursor.getColumnIndex(FIELD_CREATOR));
		if(!TextUtils.isEmpty(creatorId)){
			// One EmployeeDao lookup per row that has a creator id.
			flowStep.setCreator(employeeDao.loadUser(creatorId));
		}
		flowStep.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
		flowStep.setOrder(cursor.getInt(cursor.getColumnIndex(FIELD_ORDER)));
		flowStep.setFlowRequestId(cursor.getString(cursor.getColumnIndex(FIELD_FLOW_REQUEST)));
		// 把操作放入flowStep
		flowStep.setOperations(flowOperationDao.loadFlowOperationsByFlowStepId(id));
		flowStep.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));
		flowStep.setColumn1(cursor.getString(cursor.getColumnIndex(FIELD_COLUMN1)));
		flowStep.setFlowSequenceId(cursor.getString(cursor.getColumnIndex(FIELD_SEQUENCE_ID)));
		flowStep.setReadOnly(cursor.getInt(cursor.getColumnIndex(FIELD_READONLY)) == 1);
		flowStep.setFormWritable(cursor.getInt(cursor.getColumnIndex(FIELD_FORM_WRITEABLE)) == 1 ? true
				: false);
		// Only the id of the next step is stored, so the next step is set as a step with that id.
		String nextStepId = cursor.getString(cursor.getColumnIndex(FIELD_NEXT_STEP_ID));
		if (!TextUtils.isEmpty(nextStepId)) {
			FlowStep nextStep = new FlowStep();
			nextStep.setId(nextStepId);
			flowStep.setNextStep(nextStep);
		}

		boolean isOrCheck = cursor.getInt(cursor.getColumnIndex(FIELD_OR_CHECK)) == 1 ? true
				: false;
		boolean isVerify = cursor.getInt(cursor.getColumnIndex(FIELD_VERIFY)) == 1 ? true
				: false;
		flowStep.setOrCheck(isOrCheck);
		flowStep.setVerify(isVerify);
		return flowStep;
	}

	@Override
	public FlowStep loadFlowStep(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_STEP
				+ " where  ID=?", new String[] { String.valueOf(id) });
		try {
			if (cursor.moveToFirst()) {
				FlowStep flowStep = getFromCursor(cursor);
				cursor.close();
				return flowStep;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return null;
	}

	@Override
	public ArrayList<FlowStep> loadFlowsStepsBySequenceId(String id) {
		ArrayList<FlowStep> flowSteps = new ArrayList<FlowStep>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_FLOW_STEP
				+ " where SEQUENCE_ID=?", new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			flowSteps.add(getFromCursor(cursor));
		}
		cursor.close();
		return flowSteps;

	}

	@Override
	public int deleteFlowStepByFlowSequenceId(String flowSequenceId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_FLOW_STEP, FIELD_SEQUENCE_ID + "=?",
				new String[] { String.valueOf(flowSequenceId) });
	}
}
