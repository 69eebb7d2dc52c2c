/*
 * Stores form field definitions in the FIELD_INFO table of DBOpenHelper's database and reads them
 * back. getContentValues and getFromCursor form the two-way mapping: enums are stored by name,
 * options as Gson JSON, and enabled as 1 or 0. The list inserts act as upserts, checking each id
 * with a count query and then inserting or updating, all within one transaction. Single-row insert
 * and update are synchronized and wait while the database reports a lock held by another thread.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.db.impl.IFieldInfoService;
import com.zalmevel.teams.model.DataType;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FieldInfoDao extends BaseDao implements IFieldInfoService {

    /**
     * Shared instance, rebuilt whenever the inherited isNeedReSetup check returns true.
     */
    private static FieldInfoDao workflowFieldDao = null;
    private static final String TAG = FieldInfoDao.class.getSimpleName();
    private DBOpenHelper helper;
    /**
     * Reassigned by every method to the helper's current handle rather than kept across calls.
     */
    private SQLiteDatabase db;

    public static final String TABLE_FIELD_INFO = "FIELD_INFO";
    public static final String FIELD_ID = "ID";
    public static final String FIELD_FORM_ID = "FORM_ID";
    public static final String FIELD_NAME = "NAME";
    public static final String FIELD_TYPE = "TYPE";
    public static final String FIELD_OPTIONS = "OPTIONS";
    public static final String FIELD_DATA_TYPE = "DATA_TYPE";
    public static final String FIELD_EXPRESSION = "EXPRESSION";
    public static final String FIELD_ORDER = "DISPLAY_ORDER";
    public static final String FIELD_ENABLED = "ENABLED";
    public static final String FIELD_LABEL = "LABEL";
    public static final String FIELD_DEFAULT_VALUE = "DEFAULT_VALUE";

    public FieldInfoDao(Context context) {
        super(context);
        LogUtil.w("eteams", "WorkflowFieldDao");
        helper = DBOpenHelper.getInstance(context);
    }

    public static FieldInfoDao getInstance(Context context) {
        if (workflowFieldDao == null
                || workflowFieldDao.isNeedReSetup()) {
            synchronized (FieldInfoDao.class) {
                if (workflowFieldDao == null
                        || workflowFieldDao.isNeedReSetup()) {
                    workflowFieldDao = new FieldInfoDao(context);
                }
            }
        }
        return workflowFieldDao;
    }

    @Override
    public synchronized long insertFieldInfo(FieldInfo workflowField) {
        db = helper.getWritableDatabase();
        // Polls every 10 ms with no time limit; an interrupt is only logged and the wait
        // continues.
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ContentValues values = getContentValues(workflowField);
        // The id is added only for inserts, so the update paths never rewrite the key column.
        values.put(FieldInfoDao.FIELD_ID, workflowField.getId());

        return db.insert(TABLE_FIELD_INFO, null, values);
    }


    /**
     * A null html type, data type or options leaves that column out, so an insert stores the
     * column default and an update keeps the old value. DISPLAY_ORDER, ENABLED and LABEL are
     * always written.
     */
    private ContentValues getContentValues(FieldInfo workflowField) {
        ContentValues values = new ContentValues();
        values.put(FieldInfoDao.FIELD_FORM_ID, workflowField.getFormId());
        values.put(FieldInfoDao.FIELD_NAME, workflowField.getFieldName());
        values.put(FieldInfoDao.FIELD_EXPRESSION, workflowField.getExpression());

        if (workflowField.getHtmlType() != null) {
            values.put(FieldInfoDao.FIELD_TYPE, workflowField.getHtmlType()
                    .name());
        }

        if (workflowField.getDataType() != null) {
            values.put(FieldInfoDao.FIELD_DATA_TYPE, workflowField
                    .getDataType().name());
        }

        values.put(FieldInfoDao.FIELD_ENABLED, workflowField.isEnabled() ? 1
                : 0);
        values.put(FieldInfoDao.FIELD_ORDER, workflowField.getOrder());

        Gson gson = new Gson();

        if (workflowField.getOptions() != null) {
            String options = gson.toJson(workflowField.getOptions());
            values.put(FieldInfoDao.FIELD_OPTIONS, options);
        }

        values.put(FieldInfoDao.FIELD_LABEL, workflowField.getLabel());

        return values;
    }


    @Override
    public void insertFieldInfo(ArrayList<FieldInfo> list) {
        db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (FieldInfo workflowField : list) {
                Cursor cursor = db
                        .rawQuery(
                                "select count(*) from FIELD_INFO where ID=?",
                                new String[]{String.valueOf(workflowField.getId())});
                boolean isUnExist = true;

                // count(*) always returns one row; the branch just reads whether the id already
                // exists.
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        isUnExist = false;
                    } else {
                        isUnExist = true;
                    }
                }

                cursor.close();

                if (isUnExist) {
                    ContentValues values = getContentValues(workflowField);
                    values.put(FieldInfoDao.FIELD_ID, workflowField.getId());
                    db.insert(TABLE_FIELD_INFO, null, values);
                } else {
                    db.update(TABLE_FIELD_INFO,
                            getContentValues(workflowField),
                            FIELD_ID + "=?", new String[]{workflowField.getId()});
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
    public void insertFieldInfo(String formId, ArrayList<FieldInfo> list) {
        db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (FieldInfo workflowField : list) {
                Cursor cursor = db
                        .rawQuery(
                                "select count(*) from FIELD_INFO where ID=?",
                                new String[]{String.valueOf(workflowField.getId())});
                boolean isUnExist = true;

                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        isUnExist = false;
                    } else {
                        isUnExist = true;
                    }
                }

                cursor.close();

                if (isUnExist) {
                    ContentValues values = getContentValues(workflowField);
                    values.put(FieldInfoDao.FIELD_ID, workflowField.getId());
                    values.put(FieldInfoDao.FIELD_FORM_ID, formId);
                    db.insert(TABLE_FIELD_INFO, null, values);
                } else {
                    ContentValues values = getContentValues(workflowField);
                    values.put(FieldInfoDao.FIELD_FORM_ID, formId);
                    db.update(TABLE_FIELD_INFO, values,
                            FIELD_ID + "=?", new String[]{workflowField.getId()});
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
    public synchronized int updateFieldInfo(FieldInfo workflowField) {
        db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int i = db.update(TABLE_FIELD_INFO, getContentValues(workflowField),
                FIELD_ID + "=?", new String[]{workflowField.getId()});

        return i;
    }

    @Override
    public int deleteFieldInfoByFormId(String formId) {
        db = helper.getWritableDatabase();
        int i = db.delete(TABLE_FIELD_INFO, FIELD_FORM_ID + "=?", new String[]{formId});
        return i;
    }

    @Override
    public int loadFieldInfoCount() {
        db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from FIELD_INFO", null);
        int count = 0;

        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }

        cursor.close();
        return count;
    }

    @Override
    public boolean existFieldInfo(String id) {
        db = helper.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select count(*) from FIELD_INFO where  ID=?",
                        new String[]{String.valueOf(id)});
        int count = 0;

        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }

        cursor.close();
        return count > 0;
    }

    @Override
    public ArrayList<FieldInfo> loadFieldInfoByformId(String formId) {
        ArrayList<FieldInfo> list = new ArrayList<>();
        db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from FIELD_INFO where  FORM_ID=?", new String[]{String.valueOf(formId)});

        while (cursor.moveToNext()) {
            FieldInfo workflowField = getFromCursor(cursor);
            list.add(workflowField);
        }

        cursor.close();
        return list;
    }

    /**
     * Columns are looked up by name, so the cursor must come from a select that includes every
     * FIELD_INFO column. A stored type or data type name that matches no enum constant makes
     * valueOf throw. Empty or null options leave the field's options unset.
     */
    private FieldInfo getFromCursor(Cursor cursor) {
        FieldInfo workflowField = new FieldInfo();
        workflowField.setId(cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_ID)));
        workflowField.setFormId(cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_FORM_ID)));
        workflowField.setFieldName(cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_NAME)));
        workflowField.setExpression(cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_EXPRESSION)));

        String type = cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_TYPE));

        if (!TextUtils.isEmpty(type)) {
            workflowField.setHtmlType(FieldInfo.FieldType
                    .valueOf(type));
        }

        String options = cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_OPTIONS));
        Type type2 = new TypeToken<ArrayList<FieldInfo.Option>>() {
        }.getType();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(options)) {
            workflowField.setOptions((ArrayList<FieldInfo.Option>) gson.fromJson(options,
                    type2));
        }
        String dataType = cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_DATA_TYPE));

        if (!TextUtils.isEmpty(dataType)) {
            workflowField.setDataType(DataType.valueOf(dataType));
        }

        workflowField.setLabel(cursor.getString(cursor
                .getColumnIndex(FieldInfoDao.FIELD_LABEL)));
        workflowField.setOrder(cursor.getInt(cursor
                .getColumnIndex(FieldInfoDao.FIELD_ORDER)));
        // Only the value 1 counts as enabled, matching what getContentValues writes.
        workflowField.setEnabled(cursor.getInt(cursor
                .getColumnIndex(FieldInfoDao.FIELD_ENABLED)) == 1 ? true : false);
        return workflowField;
    }

    @Override
    public FieldInfo loadFieldInfo(String id) {
        db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from FIELD_INFO where  ID=?", new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            FieldInfo workflowField = getFromCursor(cursor);
            cursor.close();
            return workflowField;
        }

        cursor.close();
        return null;
    }

}
