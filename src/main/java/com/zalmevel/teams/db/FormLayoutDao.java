/*
 * Stores FormLayout objects in the FORM_LAYOUT table of the shared DBOpenHelper database and
 * rebuilds them when read. Every write goes through getContentValues, which turns the set fields
 * into columns. Every read goes through getFormLayoutFromCursor, which also loads the creator and
 * form through EmployeeDao and FormDao and parses the stored field read and write JSON into lists.
 * Single inserts and updates first ask exist() whether the ID has a row and then update or insert.
 * The batch insert does the same check inside one transaction. Callers share one instance obtained
 * from getInstance.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IFormLayoutService;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormLayoutType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FormLayoutDao extends BaseDao implements IFormLayoutService {

    private DBOpenHelper mHelper;
    /**
     * Volatile so that a thread reading this field without the lock sees a fully constructed
     * instance, which the double-checked locking in getInstance relies on.
     */
    private static volatile FormLayoutDao formLayoutDao = null;

    public FormLayoutDao(Context context) {
        super(context);
        mHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * The first check skips the lock on the common path. The second check, inside the lock, stops
     * two threads that both saw null or a stale instance from each building one. The instance is
     * replaced whenever isNeedReSetup() reports true.
     */
    public static FormLayoutDao getInstance(Context context) {
        if (formLayoutDao == null || formLayoutDao.isNeedReSetup()) {
            synchronized (FormLayoutDao.class) {
                if (formLayoutDao == null || formLayoutDao.isNeedReSetup()) {
                    formLayoutDao = new FormLayoutDao(context);
                }
            }
        }
        return formLayoutDao;
    }

    @Override
    public long insertFormLayout(FormLayout formLayout) {
        // The result means different things per branch: the number of rows changed when the ID
        // exists, otherwise the row id returned by insert, which is -1 if the insert fails.
        long result = -1;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Polls every 10 ms until no other thread holds the database lock. An interrupt is only
        // printed and the loop goes on polling.
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Updating in place when the ID already has a row means repeated calls with the same
        // layout leave a single row.
        if (exist(formLayout.getId())) {
            result = db.update("FORM_LAYOUT",
                    getContentValues(formLayout), "ID=?",
                    new String[]{String.valueOf(formLayout.getId())});
        } else {
            ContentValues values = getContentValues(formLayout);
            // The ID is added only on insert. getContentValues never sets it, so an update never
            // changes the key.
            values.put("ID", formLayout.getId());
            result = db.insert("FORM_LAYOUT", null,
                    values);
        }
        return result;
    }

    @Override
    public void insertFormLayouts(ArrayList<FormLayout> formLayouts) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (FormLayout formLayout : formLayouts) {
                String sql = "select count(*) from FORM_LAYOUT where ID=?";
                Cursor res = db.rawQuery(sql,
                        new String[]{String.valueOf(formLayout.getId())});
                boolean exist = false;
                // count(*) yields a single row holding the number of matches, so a value above
                // zero means the ID is present.
                if (res.moveToNext()) {
                    if (res.getInt(0) > 0) {
                        exist = true;
                    }
                }
                // Closed before the write so that each loop pass releases its cursor.
                res.close();
                if (exist) {
                    db.update("FORM_LAYOUT",
                            getContentValues(formLayout),
                            "ID=?",
                            new String[]{String.valueOf(formLayout.getId())});
                } else {
                    ContentValues values = getContentValues(formLayout);
                    values.put("ID",
                            formLayout.getId());
                    db.insert("FORM_LAYOUT", null, values);
                }
            }
            // Reached only when nothing in the loop threw. db.insert reports failure by returning
            // -1 rather than throwing, so a failed row does not stop the commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int deleteFormLayout(FormLayout formLayout) {
        // Returns the number of rows removed, which is 0 when no row has that ID.
        return mHelper.getWritableDatabase().delete(
                "FORM_LAYOUT",
                "ID=?", new String[]{String.valueOf(formLayout.getId())});
    }

    @Override
    public int deleteFormLayouts(String whereClause) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null or empty clause deletes every row in FORM_LAYOUT. Any other clause is used as
        // given with no bound arguments, so it must hold its own literal values.
        if (TextUtils.isEmpty(whereClause)) {
            return db.delete("FORM_LAYOUT", null, null);
        }
        return db.delete("FORM_LAYOUT", whereClause, null);
    }

    @Override
    public int updateFormLayout(FormLayout formLayout) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getContentValues(formLayout);
        if (exist(formLayout.getId())) {
            return db.update("FORM_LAYOUT", values,
                    "ID=?", new String[]{String.valueOf(formLayout.getId())});
        }
        return 0;
    }

    @Override
    public FormLayout loadFormLayout(String id) {
        FormLayout formLayout = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from FORM_LAYOUT where ID=?";
        Cursor res = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (res.moveToFirst()) {
            formLayout = getFormLayoutFromCursor(res);
            res.close();
            return formLayout;
        }
        res.close();
        return null;
    }

    @Override
    public FormLayout loadFormLayous(String where) {
        new FormLayout();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from FORM_LAYOUT"
                + where
                + " order by UPDATE_TIME DESC";
        Cursor res = db.rawQuery(sql, null);
        if (res.moveToFirst()) {
            FormLayout formLayout = getFormLayoutFromCursor(res);
            res.close();
            return formLayout;
        }
        res.close();
        return null;
    }

    /**
     * Counts the rows with this ID on the readable database and reports true when there is at
     * least one.
     */
    private boolean exist(String id) {
        boolean result = false;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select count(*) from FORM_LAYOUT where ID=?";
        Cursor res = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (res.moveToNext()) {
            result = res.getInt(0) > 0;
        }
        res.close();
        return result;
    }

    /**
     * Only fields that are set become columns, so an update leaves other columns unchanged. Times
     * are written only when they are zero or more: a createTime of -1 leaves CREATE_TIME untouched
     * on update and unset on insert. Creator and form are stored by their IDs and the layout type
     * by its enum name. The read and write strings are always written, as "" when empty, so an
     * update clears them.
     */
    private ContentValues getContentValues(FormLayout formLayout) {//数据库存储
        ContentValues values = new ContentValues();
        if (formLayout.getColorPlan() != null)
            values.put("COLOR_SCHEME",
                    formLayout.getColorPlan());
        if (formLayout.getCreateTime() >= 0)
            values.put("CREATE_TIME",
                    formLayout.getCreateTime());
        if (formLayout.getCreator() != null
                && !TextUtils.isEmpty(formLayout.getCreator().getId()))
            values.put("CREATOR", formLayout
                    .getCreator().getId());
        if (formLayout.getForm() != null
                && !TextUtils.isEmpty(formLayout.getForm().getId()))
            values.put("FORM_ID", formLayout.getForm()
                    .getId());
        if (formLayout.getLayoutDetail() != null)
            values.put("LAYOUT_DETAIL",
                    formLayout.getLayoutDetail());
        if (formLayout.getLayout_type() != null)
            values.put("LAYOUT_TYPE", formLayout
                    .getLayout_type().name());
        if (formLayout.getUpdateTime() >= 0)
            values.put("UPDATE_TIME",
                    formLayout.getUpdateTime());
        if (!TextUtils.isEmpty(formLayout.getFieldReadString())) {
            values.put("FIELD_READS_STRING", formLayout.getFieldReadString());
        }else{
            values.put("FIELD_READS_STRING", "");
        }
        if (!TextUtils.isEmpty(formLayout.getFieldWriteString())) {
            values.put("FIELD_WRITES_STRING", formLayout.getFieldWriteString());
        }else{
            values.put("FIELD_WRITES_STRING", "");
        }
        return values;
    }

    /**
     * Creator and form are loaded through their own DAOs, which adds one extra lookup each when
     * their column is non-empty; otherwise they are set to null. FormLayoutType.valueOf throws for
     * a stored name that is not a constant of that enum.
     */
    private FormLayout getFormLayoutFromCursor(Cursor res) {//数据库读取并组装
        FormLayout formLayout = FormLayout.newInstance();
        formLayout.setId(res.getString(res.getColumnIndex("ID")));
        formLayout.setColorPlan(res.getString(res.getColumnIndex("COLOR_SCHEME")));
        formLayout.setCreateTime(res.getLong(res.getColumnIndex("CREATE_TIME")));
        String uid = res.getString(res.getColumnIndex("CREATOR"));
        formLayout.setCreator(!TextUtils.isEmpty(uid) ? EmployeeDao.getInstance(mContext).loadUser(uid) : null);
        String formid = res.getString(res.getColumnIndex("FORM_ID"));
        formLayout.setForm(!TextUtils.isEmpty(formid) ? FormDao.getInstance(mContext).loadForm(formid) : null);
        String layouttype = res.getString(res.getColumnIndex("LAYOUT_TYPE"));
        if (!TextUtils.isEmpty(layouttype)) {
            formLayout.setLayout_type(FormLayoutType.valueOf(layouttype));
        }
        formLayout.setLayoutDetail(res.getString(res.getColumnIndex("LAYOUT_DETAIL")));
        formLayout.setUpdateTime(res.getLong(res.getColumnIndex("UPDATE_TIME")));
        // The raw string is kept, and the JSON object is split into one single-key map per key:
        // {"a":true,"b":false} gives [{a=true},{b=false}]. optBoolean turns values that are
        // neither booleans nor "true"/"false" strings into false. If parsing fails, the string
        // stays set but no map list is set.
        String readstring = res.getString(res.getColumnIndex("FIELD_READS_STRING"));
        if (!TextUtils.isEmpty(readstring)) {
            formLayout.setFieldReadString(readstring);
            try {
                JSONObject object = new JSONObject(readstring);
                List<Map<String, Boolean>> fieldReadMapList = new ArrayList<>();
                Iterator it = object.keys();
                while (it.hasNext()) {
                    Map<String, Boolean> map = new HashMap<>();
                    String key = (String) it.next();
                    boolean v = object.optBoolean(key);
                    map.put(key, v);
                    fieldReadMapList.add(map);
                }
                formLayout.setFieldReadMapList(fieldReadMapList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Parsed the same way as the read string, filling the write map list instead.
        String writeString = res.getString(res.getColumnIndex("FIELD_WRITES_STRING"));
        if (!TextUtils.isEmpty(writeString)) {
            formLayout.setFieldWriteString(writeString);
            try {
                JSONObject object = new JSONObject(writeString);
                List<Map<String, Boolean>> writeList = new ArrayList<>();
                Iterator it = object.keys();
                while (it.hasNext()) {
                    Map<String, Boolean> map = new HashMap<>();
                    String key = (String) it.next();
                    boolean v = object.optBoolean(key);
                    map.put(key, v);
                    writeList.add(map);
                }
                formLayout.setFieldWriteMapList(writeList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return formLayout;
    }
}
