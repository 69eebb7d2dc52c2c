/*
 * Stores one SHOWFLAG value per guide id in the SETTING_GUIDE table, written as 1 or 0 from the
 * model's boolean. insert acts as an upsert: it checks isExist for the id and then either inserts
 * a new row or updates the existing one, so repeated calls keep one row per id. getShowflag reads
 * the flag back and treats a missing row as false. getInstance hands out one shared instance and
 * rebuilds it when the inherited isNeedReSetup check reports true.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.ISettingGuideService;
import com.zalmevel.teams.model.SettingGuideInfo;

/**
 * 配置表，用来存储配置引用是否不再显示的标识
 *
 */
public class SettingGuideDao extends BaseDao implements ISettingGuideService {

    public static final String TABLE_SETTING = "SETTING_GUIDE";

    public static final String FIELD_ID = "ID";

    public static final String FIELD_SHOWFLAG = "SHOWFLAG";// 是否不再显示标识

    private DBOpenHelper helper;
    private SQLiteDatabase db;
    public static SettingGuideDao settingDao = null;

    public SettingGuideDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    public static SettingGuideDao getInstance(Context mContext) {
        if (settingDao == null || settingDao.isNeedReSetup()) {
            synchronized (SettingGuideDao.class) {
                if (settingDao == null || settingDao.isNeedReSetup()) {
                    settingDao = new SettingGuideDao(mContext);
                }
            }
        }
        return settingDao;
    }

    @Override
    public void insert(SettingGuideInfo setting) {
        SQLiteDatabase mDatabase = helper.getWritableDatabase();
        // Sleeps in 10 ms steps while another thread holds the database lock. An interrupt is
        // printed, and the wait goes on.
        while ((mDatabase.isDbLockedByOtherThreads())) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!isExist(setting.getId())) {
            ContentValues values = getContentValues(setting);
            values.put(FIELD_ID, setting.getId());
            mDatabase.insert(TABLE_SETTING, null, values);
        } else {// 更新了数据
            // The existing row is found by ID and overwritten with the new flag.
            mDatabase.update(TABLE_SETTING, getContentValues(setting), FIELD_ID + "=?", new String[] { String.valueOf(setting.getId()) });
        }
    }

    @Override
    public void update(SettingGuideInfo setting) {
        SQLiteDatabase mDatabase = helper.getWritableDatabase();
        // Changes nothing when no row has this id; insert is the method that creates a row.
        mDatabase.update(TABLE_SETTING, getContentValues(setting), FIELD_ID + "=?", new String[] { String.valueOf(setting.getId()) });
    }

    @Override
    public boolean getShowflag(String id) {
        SQLiteDatabase mDatabase = helper.getReadableDatabase();

        // SQLite treats column names case-insensitively, so the lower-case id here matches the ID
        // column.
        Cursor cursor = mDatabase.rawQuery("select * from " + TABLE_SETTING + " where id=?", new String[] { String.valueOf(id) });
        boolean flag = false;
        // Any nonzero stored value reads as true. If several rows share the id, the last one read
        // decides.
        while (cursor.moveToNext()) {
            flag = cursor.getInt(cursor.getColumnIndex(FIELD_SHOWFLAG)) != 0;
        }
        cursor.close();
        return flag;
    }

    private boolean isExist(String ID) {
        boolean flag = false;
        SQLiteDatabase mDatabase = helper.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery("select count(*) from " + TABLE_SETTING + " where ID=?", new String[] { String.valueOf(ID) });
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            flag = count > 0;
        }
        cursor.close();
        return flag;
    }

    private ContentValues getContentValues(SettingGuideInfo setting) {
        ContentValues values = new ContentValues();
        values.put(FIELD_ID, setting.getId());
        // The boolean is stored as an integer, 1 for true and 0 for false, which getShowflag turns
        // back into a boolean with != 0.
        values.put(FIELD_SHOWFLAG, setting.Showflag() ? 1 : 0);
        return values;
    }
}
