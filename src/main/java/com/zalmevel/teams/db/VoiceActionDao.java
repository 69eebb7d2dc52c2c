/*
 * Stores voice actions, each a name plus an integer action id, in the VOICEACTION table. The batch
 * insert adds only names not already present, while the single insert does no such check. Reads
 * return either the row count or every row mapped back to VoiceActionInfo.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.model.VoiceActionInfo;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

/**
 * 语音动作
 *
 */
public class VoiceActionDao extends BaseDao {
    private final static String TABLE_VOICEACTION = "VOICEACTION";

    public final static String FIELD_ID = "ID";
    public final static String FIELD_NAME = "NAME";
    public final static String FIELD_ACTIONID = "ACTIONID";

    private DBOpenHelper helper;

    public VoiceActionDao(Context context) {
        super(context);
        LogUtil.w("eteams","VoiceActionDao");
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Returns the id of the new row from SQLiteDatabase.insert, or -1 if the insert failed.
     */
    public long insert(VoiceActionInfo ca) {
        SQLiteDatabase sdb = helper.getWritableDatabase();
        long count = 0;
        count = sdb.insert(TABLE_VOICEACTION, null, getContentValues(ca));
        return count;
    }

    /**
     * The existence check and the insert share one transaction, so a name inserted earlier in the
     * same batch also counts as existing. A null name is bound as the text "null". Any exception
     * rolls back the whole batch and is swallowed.
     */
    public void insert(ArrayList<VoiceActionInfo> array) {
        // 插入所有不重名的语音动作
        SQLiteDatabase sdb = helper.getWritableDatabase();
        sdb.beginTransaction();
        try {
            for (VoiceActionInfo ca : array) {
                Cursor cursor = sdb.rawQuery("select count(*) from "
                        + TABLE_VOICEACTION + " where  " + FIELD_NAME + "=?", new String[]{String.valueOf(ca.getName())});
                boolean exist = false;
                if (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0)
                        exist = true;
                }
                cursor.close();
                if (!exist) {
                    sdb.insert(TABLE_VOICEACTION, null, getContentValues(ca));
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }


    /**
     * Only name and action id are written; ID is never set here.
     */
    private ContentValues getContentValues(VoiceActionInfo ca) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, ca.getName()); // 名字
        cv.put(FIELD_ACTIONID, ca.getActionId()); // 动作id
        return cv;
    }

    /**
     * Counts every row, and gives 0 if the query returns no row.
     */
    public int getCount() {
        int count = 0;
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor cursor = sdb.rawQuery("select count(*) from "
                + TABLE_VOICEACTION, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * @return 所有语音动作
     */
    public ArrayList<VoiceActionInfo> getAllVoiceActions() {
        ArrayList<VoiceActionInfo> array = new ArrayList<VoiceActionInfo>();
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor cursor = sdb.rawQuery("select * from " + TABLE_VOICEACTION, null);
        while (cursor.moveToNext()) {
            VoiceActionInfo ca = getFromCursor(cursor);
            array.add(ca);
        }
        cursor.close();
        return array;
    }

    /**
     * ID is read as a string even though it is a numeric id elsewhere, and the action id is read
     * as an int.
     */
    private VoiceActionInfo getFromCursor(Cursor cursor) {
        VoiceActionInfo ca = new VoiceActionInfo();
        ca.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
        ca.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        ca.setActionId(cursor.getInt(cursor.getColumnIndex(FIELD_ACTIONID)));
        return ca;
    }
}
