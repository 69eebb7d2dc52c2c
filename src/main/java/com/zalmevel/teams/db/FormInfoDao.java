/*
 * Stores form metadata in the FORM_INFO table and rebuilds FormInfo objects from its rows. Writers
 * build column values with getContentValues and add ID only on insert, and the list insert upserts
 * each form inside one transaction. Every read goes through getFromCursor, which attaches the
 * form's field infos from FieldInfoDao and its sub forms from loadSubFormInfos. loadSubFormInfos
 * in turn builds each sub form through getFromCursor, so one load walks the whole tree from a
 * master form down to its sub forms. splitIdList turns comma-separated lists of ids or names into
 * bound query arguments, and getInstance caches one instance and rebuilds it when isNeedReSetup
 * returns true.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.IFormInfoService;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class FormInfoDao extends BaseDao implements IFormInfoService {

    /**
     * Table and column names used to build every SQL string and ContentValues key in this class.
     */
    public static final String TABLE_FORMINFO = "FORM_INFO";
    public static final String FIELD_ID = "ID";
    public static final String FIELD_TABLE_NAME = "TABLE_NAME";
    public static final String FIELD_PRIMARY_KEY = "PRIMARY_KEY";
    public static final String FIELD_DESCRIPTION = "DESCRIPTION";
    public static final String FIELD_MASTER_TABLE = "MASTER_TABLE";
    public static final String FIELD_TEMPLATE = "TEMPLATE";//模板
    public static final String FIELD_TENANT_KEY = "TENANT_KEY";

    private DBOpenHelper helper;
    private SQLiteDatabase db;
    /**
     * Fetched once in the constructor; getFromCursor uses it to load the field infos of every row
     * it builds.
     */
    private FieldInfoDao fieldInfoDao;
    private static final String TAG = "FormInfoDao";

    public FormInfoDao(Context context) {
        super(context);
        LogUtil.w("eteams", TAG);
        this.helper = DBOpenHelper.getInstance(context);
        this.fieldInfoDao = FieldInfoDao.getInstance(context);
    }

    private static FormInfoDao formInfoDao;

    /**
     * Double-checked creation, so concurrent first callers, or callers that find a stale instance,
     * build only one replacement.
     */
    public static FormInfoDao getInstance(Context context) {
        if (formInfoDao == null || formInfoDao.isNeedReSetup()) {
            synchronized (FormInfoDao.class) {
                if (formInfoDao == null || formInfoDao.isNeedReSetup()) {
                    formInfoDao = new FormInfoDao(context);
                }
            }
        }
        return formInfoDao;
    }

    @Override
    public synchronized long insertFormInfo(FormInfo formInfo){
        long result = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Polls every 10 ms while another thread holds the database lock; an interrupt is printed,
        // and the wait goes on.
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues value = getContentValues(formInfo);
        value.put(FIELD_ID, formInfo.getId());
        result = db.insert(TABLE_FORMINFO, null, value);
        return result;
    }

    /**
     * Writes all six non-key columns every time, nulls included, so an update overwrites each of
     * them, unlike FormFieldOptionDao, which skips unset values.
     */
    private ContentValues getContentValues(FormInfo formInfo) {
        ContentValues value = new ContentValues();
        value.put(FIELD_TABLE_NAME, formInfo.getTableName());
        value.put(FIELD_PRIMARY_KEY, formInfo.getPrimaryKey());
        value.put(FIELD_DESCRIPTION, formInfo.getDescription());
        value.put(FIELD_MASTER_TABLE, formInfo.getMasterTable());
        value.put(FIELD_TEMPLATE, formInfo.getTemplate());
        value.put(FIELD_TENANT_KEY, formInfo.getTenantKey());
        return value;
    }

    @Override
    public void insertFormInfo(ArrayList<FormInfo> formInfolist) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each form is upserted inside one transaction. On an exception the trace is printed and
        // not rethrown; setTransactionSuccessful is then skipped, so endTransaction rolls back the
        // whole batch while the method returns normally.
        db.beginTransaction();
        try {
            for (FormInfo form : formInfolist) {
                boolean isExist = false;
                Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FORMINFO + " where " + FIELD_ID + "=?",
                        new String[]{String.valueOf(form.getId())});
                if (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) {
                        isExist = true;
                    }
                }
                cursor.close();

                if (!isExist) {
                    ContentValues values = getContentValues(form);
                    values.put(FIELD_ID, form.getId());
                    db.insert(TABLE_FORMINFO, null, values);
                } else {
                    ContentValues value = getContentValues(form);
                    String whereClause = FIELD_ID + "=?";
                    db.update(TABLE_FORMINFO, value, whereClause,
                            new String[]{String.valueOf(form.getId())});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized int updateFormInfo(FormInfo formInfo) {
        // Returns the number of rows changed: 0 when no row has this ID, and no row is inserted in
        // that case.
        int result = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues cv = getContentValues(formInfo);
        String whereClause = FIELD_ID + "=?";
        result = db.update(TABLE_FORMINFO, cv, whereClause,
                new String[]{String.valueOf(formInfo.getId())});
        return result;
    }

    @Override
    public int deleteFormInfo(int id) {
        int resule = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is concatenated rather than bound; being an int, 42 gives the clause ID=42.
        String whereClause = FIELD_ID + "=" + id;
        resule = db.delete(TABLE_FORMINFO, whereClause, null);
        return resule;
    }

    @Override
    public int deleteAllFormInfo() {
        int resule = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause removes every row of the table.
        resule = db.delete(TABLE_FORMINFO, null, null);
        return resule;
    }

    @Override
    public int loadFormInfoCount() {
        int count = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FORMINFO, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public boolean existFormInfo(String formInfoId) {
        boolean isExist = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_FORMINFO + " where  " + FIELD_ID + "=?",
                new String[]{String.valueOf(formInfoId)});
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0) {
                isExist = true;
            }
        }
        cursor.close();
        return isExist;
    }

    @Override
    public ArrayList<FormInfo> loadAllFormInfo() {
        ArrayList<FormInfo> formInfoList = new ArrayList<FormInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only top-level forms are returned; rows with a MASTER_TABLE are sub forms and are
        // reached through their master's sub form list instead.
        Cursor cursor = db.rawQuery("select * from " + TABLE_FORMINFO + " where  " + FIELD_MASTER_TABLE + " is null", null);
        while (cursor.moveToNext()) {
            FormInfo formInfo = getFromCursor(cursor);
            formInfoList.add(formInfo);
        }
        cursor.close();
        return formInfoList;
    }
    
    /**
     * Each result is built by getFromCursor, which calls back here for its own sub forms, so the
     * recursion ends only at forms that no other row names as master.
     */
    public ArrayList<FormInfo> loadSubFormInfos(String masterTable) {
        ArrayList<FormInfo> formInfoList = new ArrayList<FormInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // masterTable is quoted into the SQL after Utility.sqliteEscape instead of being bound as
        // an argument.
        Cursor cursor = db.rawQuery("select * from " + TABLE_FORMINFO + " where  " + FIELD_MASTER_TABLE + "='" + Utility.sqliteEscape(masterTable) + "'", null);
        while (cursor.moveToNext()) {
            FormInfo formInfo = getFromCursor(cursor);
            formInfoList.add(formInfo);
        }
        cursor.close();
        return formInfoList;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<FormInfo> loadAllFormInfo(int currPage, int perPageSize) {
        // currPage counts from 1: page 3 with 20 per page gives offset 40, and "limit 40,20"
        // returns up to 20 rows after the first 40. There is no where or order clause, so sub
        // forms are included and the row order is whatever SQLite yields.
        int offset = (currPage - 1) * perPageSize;
        ArrayList<FormInfo> formInfoList = new ArrayList<FormInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + TABLE_FORMINFO + " limit ?,?";
        String[] selectionArgs = new String[]{String.valueOf(offset), String.valueOf(perPageSize)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        while (cursor.moveToNext()) {
            FormInfo formInfo = getFromCursor(cursor);
            formInfoList.add(formInfo);
        }

        cursor.close();
        return formInfoList;
    }

    @Override
    public FormInfo loadFormInfo(String formInfoId) {
        FormInfo formInfo = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_FORMINFO + " where  " + FIELD_ID + "=?",
                new String[]{String.valueOf(formInfoId)});
        // Only the first row with this ID is used, and null is returned when none matches.
        if (cursor.moveToFirst()) {
            formInfo = getFromCursor(cursor);
            cursor.close();
            return formInfo;
        }
        cursor.close();
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<FormInfo> loadFormInfosByIds(String formInfoIds) {
        ArrayList<FormInfo> formInfoList = new ArrayList<FormInfo>();
        // A null list returns an empty list without querying the database.
        if (formInfoIds == null) {
            return formInfoList;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // One ? per id keeps every value a bound argument; for example, "'a', 'b'" becomes ids {a,
        // b} and the clause ID in (?,?).
        String[] ids = splitIdList(formInfoIds);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        Cursor cursor = db.rawQuery("select * from " + TABLE_FORMINFO + " where " + FIELD_ID + " in ("
                + placeholders + ")", ids);
        while (cursor.moveToNext()) {
            FormInfo formInfo = getFromCursor(cursor);
            formInfoList.add(formInfo);
        }
        cursor.close();
        return formInfoList;
    }

    @Override
    public ArrayList<FormInfo> loadFormInfosByNames(String formInfoNames) {
        ArrayList<FormInfo> formInfoList = new ArrayList<FormInfo>();
        if (formInfoNames == null) {
            return formInfoList;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // Uses the same placeholder scheme as loadFormInfosByIds, matched against TABLE_NAME
        // instead of ID.
        String[] names = splitIdList(formInfoNames);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        Cursor cursor = db.rawQuery("select * from " + TABLE_FORMINFO + " where " + FIELD_TABLE_NAME + " in ("
                + placeholders + ")", names);
        while (cursor.moveToNext()) {
            FormInfo formInfo = getFromCursor(cursor);
            formInfoList.add(formInfo);
        }
        cursor.close();
        return formInfoList;
    }

    /**
     * Splits on commas, trims each part and strips one pair of enclosing single quotes, so " 'x'
     * ,y" gives {x, y}. A lone quote is kept, because stripping needs at least two characters.
     */
    private static String[] splitIdList(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
                part = part.substring(1, part.length() - 1);
            }
            parts[i] = part;
        }
        return parts;
    }

    /**
     * Columns are read by name from a select * row. Building each form also queries FieldInfoDao
     * for its fields and runs loadSubFormInfos, so every row costs at least two more queries.
     */
    private FormInfo getFromCursor(Cursor cursor) {
        FormInfo formInfo = new FormInfo();
        String id = cursor.getString(cursor.getColumnIndex(FIELD_ID));
        formInfo.setId(id);
        String tableName = cursor.getString(cursor.getColumnIndex(FIELD_TABLE_NAME));
        formInfo.setTableName(tableName);
        formInfo.setPrimaryKey(cursor.getString(cursor.getColumnIndex(FIELD_PRIMARY_KEY)));
        formInfo.setDescription(cursor.getString(cursor.getColumnIndex(FIELD_DESCRIPTION)));
        formInfo.setMasterTable(cursor.getString(cursor.getColumnIndex(FIELD_MASTER_TABLE)));
        formInfo.setTemplate(cursor.getString(cursor.getColumnIndex(FIELD_TEMPLATE)));
        formInfo.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));
        formInfo.setFieldInfos(fieldInfoDao.loadFieldInfoByformId(id));
        // sub forms reference this form through their master table name
        formInfo.setSubFormInfos(loadSubFormInfos(tableName));
        return formInfo;
    }
}
