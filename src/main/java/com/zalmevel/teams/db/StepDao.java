/*
 * Keeps flow steps in the FLOW_CHART_STEP table: one row per step, linked to its flow request
 * through FLOW_REQUEST and ordered by DISP_ORDER. getInstance shares one instance and rebuilds it
 * when it is null or isNeedReSetup is true. Writes go through getContentValues. Reads go through
 * getFromCursor, which also loads each step's operations from FlowOperationDao by step ID, so
 * loading N steps runs N extra lookups. The list insert does insert-or-update in one transaction,
 * and a failure surfaces to the caller.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IStepService;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.Step;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class StepDao extends BaseDao implements IStepService {
    public static final String TABLE_STEP = "FLOW_CHART_STEP";
    public static final String FIELD_ID = "ID";
    public static final String FIELD_TYPE = "TYPE";
    public static final String FIELD_DISP_ORDER = "DISP_ORDER";
    public static final String FIELD_FLOW_REQUEST = "FLOW_REQUEST";

    private static StepDao stepDao = null;

    private EmployeeDao employeeDao;
    FlowOperationDao flowOperationDao;
    private DBOpenHelper helper;

    public StepDao(Context context) {
        super(context);

        // The given context is passed straight to the helper and DAO singletons, unlike
        // ShareEntryDao, which passes the application context.
        helper = DBOpenHelper.getInstance(context);
        employeeDao = EmployeeDao.getInstance(context);
        flowOperationDao = FlowOperationDao.getInstance(context);

    }

    public static StepDao getInstance(Context context) {
        if (stepDao == null || stepDao.isNeedReSetup()) {
            synchronized (StepDao.class) {
                if (stepDao == null
                        || stepDao.isNeedReSetup()) {
                    stepDao = new StepDao(context);
                }
            }
        }
        return stepDao;
    }


    /**
     * Unlike ShareEntryDao, ID is part of these values, so updates also write ID, set to the same
     * value that their where clause matches.
     */
    private ContentValues getContentValues(Step step) {
        ContentValues values = new ContentValues();
        values.put(FIELD_ID, step.getId());
        if (step.getType() != null) {
            values.put(FIELD_TYPE, step.getType().getName());
        }
        values.put(FIELD_DISP_ORDER, step.getOrder());
        values.put(FIELD_FLOW_REQUEST, step.getFlowRequestId());

        return values;
    }

    private Step getFromCursor(Cursor cursor) {
        Step step = new Step();
        // A null ID column becomes the text "null" through String.valueOf.
        step.setId(String.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_ID))));
        String type = cursor.getString(cursor.getColumnIndex(FIELD_TYPE));
        if (!TextUtils.isEmpty(type)) {
            // valueOf throws IllegalArgumentException when the stored text names no FlowStatus
            // constant, while an empty or null TYPE leaves the type unset.
            FlowStatus flowStatus = FlowStatus.valueOf(type);
            step.setType(flowStatus);
        }
        step.setOrder(cursor.getInt(cursor.getColumnIndex(FIELD_DISP_ORDER)));

        String flowRequestId = cursor.getString(cursor.getColumnIndex(FIELD_FLOW_REQUEST));
        // One more query for each row: operations are looked up by the ID that was just read.
        step.setOperations(flowOperationDao.loadFlowOperationsByFlowStepId(step.getId()));

        step.setFlowRequestId(flowRequestId);
        return step;
    }

    @Override
    public void insertStep(Step step) {
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getContentValues(step);
        values.put(FIELD_ID, step.getId());
        db.insert(TABLE_STEP, null, values);
    }

    @Override
    public void insertSteps(ArrayList<Step> steps) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Step item : steps) {
                String sql = "select count(*) from " + TABLE_STEP + " where " + FIELD_ID + "=?";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(item.getId())});
                boolean isExist = false;
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    isExist = true;
                }
                cursor.close();
                if (!isExist) {
                    ContentValues values = getContentValues(item);
                    values.put(FIELD_ID, item.getId());
                    long result = db.insert(TABLE_STEP, null, values);
                    LogUtil.i("stepDao", "insert-->" + result);
                } else {
                    db.update(TABLE_STEP, getContentValues(item), FIELD_ID + "=?",
                            new String[]{String.valueOf(item.getId())});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateStep(Step step) {
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.update(TABLE_STEP, getContentValues(step), FIELD_ID + "=?", new String[]{String.valueOf(step.getId())});
    }

    @Override
    public ArrayList<Step> loadSteps(String flowkey) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from " + TABLE_STEP + " where " + FIELD_FLOW_REQUEST + "=?"
                + " order by " + FIELD_DISP_ORDER;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(flowkey)});
        ArrayList<Step> stepList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Step step = getFromCursor(cursor);
            if (step != null)
                stepList.add(step);
        }
        cursor.close();
        return stepList;
    }

    @Override
    public void deleteSteps(String flowkey) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every step row whose FLOW_REQUEST equals flowkey.
        db.delete(TABLE_STEP, FIELD_FLOW_REQUEST + "=?", new String[]{String.valueOf(flowkey)});
    }

    @Override
    public void updateSteps(ArrayList<Step> steps) {
    }
}
