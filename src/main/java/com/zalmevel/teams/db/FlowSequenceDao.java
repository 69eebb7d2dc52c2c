/*
 * Persists FlowSequence records in the FLOW_SEQUENCE table as upserts keyed by ID and reads them
 * back as fully linked objects. getContentValues writes only the fields that are set, so updates
 * leave the other columns as they were. getFlowSequenceFromCursor resolves the creator and last
 * updater through EmployeeDao and loads the steps through FlowStepDao using the sequence ID.
 * Single writes poll until no other thread holds the database lock, while the list insert runs in
 * one transaction.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFlowSequenceService;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowSequenceType;

import java.util.ArrayList;

public class FlowSequenceDao extends BaseDao implements IFlowSequenceService {
    private static final String TAG = "FlowSequenceDao";
    private DBOpenHelper mHelper;

    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile FlowSequenceDao flowSequenceDao;

    public FlowSequenceDao(Context context) {
        super(context);
        mHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * Rebuilds the shared instance when none exists or isNeedReSetup() is true. The check is
     * repeated inside the class lock so racing threads create only one.
     */
    public static FlowSequenceDao getInstance(Context context) {
        if (flowSequenceDao == null || flowSequenceDao.isNeedReSetup()) {
            synchronized (FlowSequenceDao.class) {
                if (flowSequenceDao == null || flowSequenceDao.isNeedReSetup()) {
                    flowSequenceDao = new FlowSequenceDao(context);
                }
            }
        }
        return flowSequenceDao;
    }

    /**
     * The return value differs by branch. For an existing ID it is the row count from update, 1
     * when the row is written. For a new ID it is the row id from insert, or -1 if the insert
     * fails.
     */
    @Override
    public long insertFlowSequence(FlowSequence fs) {
        long id = 0l;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Wait until no other thread holds the database lock
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The ID is added to the values only on insert, because getContentValues omits it.
        if (isExist(fs.getId())) {
            id = db.update("FLOW_SEQUENCE", getContentValues(fs),
                    "ID=?", new String[]{String.valueOf(fs.getId())});
        } else {
            ContentValues values = getContentValues(fs);
            values.put("ID", fs.getId());
            id = db.insert("FLOW_SEQUENCE", null, values);
        }
        return id;
    }

    /**
     * Runs the same upsert as insertFlowSequence for each item, but without the lock wait. An
     * exception is rethrown as a RuntimeException, and endTransaction then rolls back every row
     * from this call.
     */
    @Override
    public void insertFlowSequences(ArrayList<FlowSequence> values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (FlowSequence fs : values) {
                Cursor cursor = db.rawQuery("select count(*) from "
                        + "FLOW_SEQUENCE" + " where "
                        + "ID" + "=?", new String[]{String.valueOf(fs.getId())});
                boolean isExsit = cursor.moveToNext()
                        && (cursor.getInt(0) > 0 ? true : false);
                cursor.close();
                if (isExsit) {
                    db.update("FLOW_SEQUENCE",
                            getContentValues(fs),
                            "ID=?", new String[]{String.valueOf(fs.getId())});
                } else {
                    ContentValues contentValues = getContentValues(fs);
                    contentValues.put("ID", fs.getId());
                    db.insert("FLOW_SEQUENCE", null, contentValues);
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

    /**
     * Returns null when no row matches. The finally closes the cursor even if building the linked
     * object throws.
     */
    @Override
    public FlowSequence loadFlowSequence(String id) {
        FlowSequence fs = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "
                + "FLOW_SEQUENCE" + " where "
                + "ID" + "=?", new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToFirst()) {
                fs = getFlowSequenceFromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return fs;
    }

    /**
     * String.valueOf turns a null id into the text "null", which is then bound as the lookup
     * value.
     */
    private boolean isExist(String id) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from "
                + "FLOW_SEQUENCE" + " where "
                + "ID" + "=?", new String[]{String.valueOf(id)});
        boolean idExist = cursor.moveToNext()
                && (cursor.getInt(0) > 0 ? true : false);
        cursor.close();
        return idExist;
    }

    /**
     * Only fields that carry a value are included: times of 0 or more, a creator and an updater
     * with non-empty ids, a non-empty form id, and a non-null name and type. So a sequence with
     * lastUpdateTime -1 keeps the stored LAST_UPDATE_TIME on update. TYPE is saved as the enum
     * constant's name.
     */
    private ContentValues getContentValues(FlowSequence fs) {
        ContentValues contentValues = new ContentValues();
        long creatTime = fs.getCreateTime();
        if (creatTime >= 0) {
            contentValues.put("CREATE_TIME", fs.getCreateTime());
        }
        if (null != fs.getCreator() && !TextUtils.isEmpty(fs.getCreator().getId())) {
            contentValues.put("CREATOR", fs.getCreator().getId());
        }
        String formId = fs.getFormId();
        if (!TextUtils.isEmpty(formId)) {
            contentValues.put("FORM_ID", fs.getFormId());
        }
        long lastUpdateTime = fs.getLastUpdateTime();
        if (lastUpdateTime >= 0) {
            contentValues.put("LAST_UPDATE_TIME",
                    fs.getLastUpdateTime());
        }
        if (null != fs.getLastUpdator() && !TextUtils.isEmpty(fs.getLastUpdator().getId())) {
            contentValues.put("LAST_UPDATER",
                    fs.getLastUpdator().getId());
        }
        String name = fs.getName();
        if (name != null) {
            contentValues.put("NAME", fs.getName());
        }
        FlowSequenceType type = fs.getType();
        if (type != null) {
            contentValues.put("TYPE", fs.getType()
                    .name());
        }

        return contentValues;
    }

    /**
     * Each row costs up to two user lookups through EmployeeDao, plus one step query through
     * FlowStepDao keyed by this row's ID.
     */
    private FlowSequence getFlowSequenceFromCursor(Cursor cursor) {
        FlowSequence fs = FlowSequence.newInstance();
        String id = cursor.getString(cursor
                .getColumnIndex("ID"));
        fs.setId(id);
        fs.setCreateTime(cursor.getLong(cursor
                .getColumnIndex("CREATE_TIME")));
        String creatorId = cursor.getString(cursor
                .getColumnIndex("CREATOR"));
        fs.setCreator(!TextUtils.isEmpty(creatorId)
                ? EmployeeDao.getInstance(mContext).loadUser(creatorId) : null);
        fs.setFormId(cursor.getString(cursor
                .getColumnIndex("FORM_ID")));
        fs.setLastUpdateTime(cursor.getLong(cursor
                .getColumnIndex("LAST_UPDATE_TIME")));

        String lastUpdatorId = cursor.getString(cursor
                .getColumnIndex("LAST_UPDATER"));
        fs.setLastUpdator(!TextUtils.isEmpty(lastUpdatorId)
                ? EmployeeDao.getInstance(mContext).loadUser(lastUpdatorId) : null);
        fs.setName(cursor.getString(cursor
                .getColumnIndex("NAME")));

        String type = cursor.getString(cursor
                .getColumnIndex("TYPE"));
        if (!TextUtils.isEmpty(type)) {
            // Enum.valueOf throws IllegalArgumentException if the stored name matches no
            // FlowSequenceType constant. An empty column leaves the type unset.
            fs.setType(FlowSequenceType.valueOf(type));
        }
        fs.setFlowSteps(FlowStepDao.getInstance(mContext)
                .loadFlowsStepsBySequenceId(id));

        return fs;
    }


    /**
     * Builds only the first row the cursor returns for this form id; returns null when none
     * matches.
     */
    @Override
    public FlowSequence loadFlowSequenceByFormId(String id) {
        FlowSequence flowSequence = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "
                + "FLOW_SEQUENCE" + " where "
                + "FORM_ID" + "=?", new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToFirst()) {
                flowSequence = getFlowSequenceFromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return flowSequence;
    }

    @Override
    public int deleteSequence(String id) {
        int result = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        result = db.delete("FLOW_SEQUENCE", "ID"
                + "=?", new String[]{String.valueOf(id)});
        return result;
    }

    /**
     * Removes every row with this form id and returns how many were deleted.
     */
    @Override
    public int deleteSequenceByFormId(String formId) {
        int result = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        result = db.delete("FLOW_SEQUENCE",
                "FORM_ID" + "=?", new String[]{String.valueOf(formId)});
        return result;
    }

    /**
     * Never inserts: a missing ID returns 0 without writing, otherwise the updated row count is
     * returned.
     */
    @Override
    public int updateSequence(FlowSequence sequence) {
        int result = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Wait until the database is no longer locked
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues contentValues = getContentValues(sequence);
        if (isExist(sequence.getId())) {
            result = db.update("FLOW_SEQUENCE", contentValues,
                    "ID" + "=?", new String[]{String.valueOf(sequence.getId())});
        }
        return result;
    }

}
