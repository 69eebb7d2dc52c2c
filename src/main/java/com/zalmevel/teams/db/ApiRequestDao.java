/*
 * Persists queued API requests in one SQLite table through the shared DBOpenHelper instance.
 * getContentValues turns an ApiRequest into a row and getFromCursor turns a row back into one, so
 * both must cover the same columns. ID is added only on insert and is the key for update, delete
 * and single loads. The IN_DRAFT flag, stored as 1 or 0, splits rows into drafts and pending
 * requests, which are loaded and counted separately.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IApiRequestService;
import com.zalmevel.teams.model.ApiRequest;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

public class ApiRequestDao extends BaseDao implements IApiRequestService {
    private static final String TABLE_API_REQUEST = "API_REQUEST";

    private static final String FIELD_ID = "ID";

    private static final String FIELD_MODULE = "MODULE";

    private static final String FIELD_ACTION = "ACTION";

    private static final String FIELD_URL = "URL";

    private static final String FIELD_PARAM = "PARAM";

    private static final String FIELD_OBJID = "OBJ_ID";

    private static final String FIELD_TIME = "TIME";

    private static final String FIELD_NAME = "NAME";

    private static final String FIELD_TYPE = "TYPE";

    private static final String FIELD_DRAFT = "IN_DRAFT";

    private DBOpenHelper helper;

    public ApiRequestDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    @Override
    public long insert(ApiRequest t) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // When the request names a target object, any earlier row for that OBJ_ID is removed
        // first, so inserting through here keeps at most one row per target; a null or empty
        // OBJ_ID skips the delete.
        if (!TextUtils.isEmpty(t.getObjId())) {
            db.delete(TABLE_API_REQUEST, FIELD_OBJID + "=?",
                    new String[]{t.getObjId()});
        }
        ContentValues contentValues = getContentValues(t);
        // ID is put here and not in getContentValues, so update can reuse those values without
        // touching the key column; db.insert returns the new row id, or -1 if the insert fails.
        contentValues.put(FIELD_ID, t.getId());
        return db.insert(TABLE_API_REQUEST, null, contentValues);
    }

    public ContentValues getContentValues(ApiRequest t) {
        ContentValues values = new ContentValues();
        values.put(FIELD_URL, t.getUrl());
        values.put(FIELD_TIME, t.getTime());
        values.put(FIELD_TYPE, t.getType());
        values.put(FIELD_ACTION, t.getAction());
        // A missing module is stored as an empty string rather than null, and getFromCursor passes
        // whatever text is stored to Module.fromName.
        if (t.getModule() == null) {
            values.put(FIELD_MODULE, "");
        } else {
            values.put(FIELD_MODULE, t.getModule().name());
        }
        values.put(FIELD_PARAM, t.getParam());
        values.put(FIELD_OBJID, t.getObjId());
        values.put(FIELD_NAME, t.getName());
        values.put(FIELD_DRAFT, t.isDraft() ? 1 : 0);
        return values;
    }

    @Override
    public int update(ApiRequest t) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = getContentValues(t);
        String whereClause = FIELD_ID + "=?";
        // Matches by ID and returns the number of rows changed, 0 when no row has that ID; every
        // non-key column is overwritten from the object.
        return db.update(TABLE_API_REQUEST, contentValues, whereClause,
                new String[]{String.valueOf(t.getId())});
    }

    @Override
    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // String.valueOf on a null id yields the text "null", which is bound as the argument
        // instead of failing.
        return db.delete(TABLE_API_REQUEST, FIELD_ID + "=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int deleteByTargetId(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(TABLE_API_REQUEST, FIELD_OBJID + "=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int getDraftApiRequestCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from " + TABLE_API_REQUEST + " Where "
                + FIELD_DRAFT + "=" + "'1'";
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        // count(*) returns one row even when nothing matches, giving 0; the default of 0 only
        // covers a cursor with no rows at all.
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public ApiRequest loadApiRequest(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + TABLE_API_REQUEST + " where "
                + " ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        // Returns the first row matching the ID, or null when none does; the cursor is closed on
        // both paths.
        if (cursor.moveToFirst()) {
            ApiRequest request = getFromCursor(cursor);
            cursor.close();
            return request;
        } else {
            cursor.close();
            return null;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<ApiRequest> loadApiRequests() {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<ApiRequest> requests = new ArrayList<ApiRequest>();
        // Only non-draft rows are loaded; there is no ORDER BY, so the list order is not set by
        // the query.
        String sql = "select * from " + TABLE_API_REQUEST + " where "
                + FIELD_DRAFT + "='0'";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            requests.add(getFromCursor(cursor));
        }
        cursor.close();
        return requests;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<ApiRequest> loadDraftApiRequest() {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<ApiRequest> requests = new ArrayList<ApiRequest>();
        String sql = "select * from " + TABLE_API_REQUEST + " where "
                + FIELD_DRAFT + "='1'";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            requests.add(getFromCursor(cursor));
        }
        cursor.close();
        return requests;
    }

    /**
     * Columns are looked up by name, so this works for any query that selects all of them, such as
     * the select * queries above; IN_DRAFT maps to true only when it holds 1.
     */
    public ApiRequest getFromCursor(Cursor cursor) {
        ApiRequest request = new ApiRequest();
        request.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
        request.setModule(Module.fromName(cursor.getString(cursor
                .getColumnIndex(FIELD_MODULE))));
        request.setAction(cursor.getInt(cursor.getColumnIndex(FIELD_ACTION)));
        request.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
        request.setParam(cursor.getString(cursor.getColumnIndex(FIELD_PARAM)));
        request.setTime(cursor.getLong(cursor.getColumnIndex(FIELD_TIME)));
        request.setObjId(cursor.getString(cursor.getColumnIndex(FIELD_OBJID)));
        request.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        request.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
        request.setDraft(cursor.getInt(cursor.getColumnIndex(FIELD_DRAFT)) == 1);
        return request;
    }
}
