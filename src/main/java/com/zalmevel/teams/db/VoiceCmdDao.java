/*
 * Stores voice commands, each a name plus an integer command id, in the VOICECMD table. The batch
 * insert skips names already present, but the single insert always adds a row. Reads give either a
 * row count or every row mapped back to VoiceCmdInfo.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.model.VoiceCmdInfo;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

/**
 * 语音命令
 *
 */
public class VoiceCmdDao extends BaseDao {
    private final static String TABLE_VOICECMD = "VOICECMD";

    public final static String FIELD_ID = "ID";
    public final static String FIELD_NAME = "NAME";
    public final static String FIELD_CMDID = "CMDID";

    private DBOpenHelper helper;

    public VoiceCmdDao(Context context) {
        super(context);
        LogUtil.w("eteams","VoiceCmdDao");
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Returns the new row's id from SQLiteDatabase.insert, or -1 on failure.
     */
    public long insert(VoiceCmdInfo voiceCmd) {
        SQLiteDatabase sdb = helper.getWritableDatabase();
        long count = 0;
        count = sdb.insert(TABLE_VOICECMD, null, getContentValues(voiceCmd));
        return count;
    }

    /**
     * Each name is looked up inside the same transaction that inserts, so duplicates within the
     * batch are skipped as well. A null name is bound as the text "null". One failure rolls back
     * every insert in the batch, and the error is swallowed.
     */
    public void insert(ArrayList<VoiceCmdInfo> array) {
        // 插入所有不重名的语音命令
        SQLiteDatabase sdb = helper.getWritableDatabase();
        sdb.beginTransaction();
        try {
            for (VoiceCmdInfo ca : array) {
                Cursor cursor = sdb.rawQuery("select count(*) from "
                        + TABLE_VOICECMD + " where  " + FIELD_NAME + "=?", new String[]{String.valueOf(ca.getName())});
                boolean exist = false;
                if (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0)
                        exist = true;
                }
                cursor.close();
                if (!exist) {
                    sdb.insert(TABLE_VOICECMD, null, getContentValues(ca));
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
     * Writes only name and command id, so ID is never supplied by this class.
     */
    private ContentValues getContentValues(VoiceCmdInfo voiceCmd) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, voiceCmd.getName()); // 名字
        cv.put(FIELD_CMDID, voiceCmd.getCmdId()); // 命令id
        return cv;
    }

    /**
     * Total number of stored commands, 0 if the count query yields no row.
     */
    public int getCount() {
        int count = 0;
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor cursor = sdb.rawQuery("select count(*) from "
                + TABLE_VOICECMD, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * @return 所有语音命令
     */
    public ArrayList<VoiceCmdInfo> getAllVoiceCmds() {
        ArrayList<VoiceCmdInfo> array = new ArrayList<VoiceCmdInfo>();
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor cursor = sdb.rawQuery("select * from " + TABLE_VOICECMD, null);
        while (cursor.moveToNext()) {
            VoiceCmdInfo ca = getFromCursor(cursor);
            array.add(ca);
        }
        cursor.close();
        return array;
    }

    /**
     * ID is read back as a string and the command id as an int.
     */
    private VoiceCmdInfo getFromCursor(Cursor cursor) {
        VoiceCmdInfo ca = new VoiceCmdInfo();
        ca.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
        ca.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        ca.setCmdId(cursor.getInt(cursor.getColumnIndex(FIELD_CMDID)));
        return ca;
    }

}
