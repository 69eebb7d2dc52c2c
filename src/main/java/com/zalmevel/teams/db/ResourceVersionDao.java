/*
 * Stores one version number per resource-package type in a SQLite table and reads it back. Both
 * getInstance methods share one static instance and build a new one when none exists or the
 * inherited isNeedReSetup returns true. The helper comes from the caller or from
 * DBOpenHelper.getInstance. insertResourceVersion counts rows of the type and then updates or
 * inserts. loadVersionByType returns the stored number, or -1 when nothing is stored.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ResourceVersionDao extends BaseDao {
    public static final String TABLE_RESOURCE_VERSION = "TABLE_RESOURCE_VERSION";        // 资源版本信息表
    public static final String FIELD_ID = "ID";                                                // id
    public static final String FIELD_VERSION_NUM = "VERSION_NUM";                            // 资源包版本号
    public static final String FIELD_VERSION_TYPE = "VERSION_TYPE";                            // 资源包类型

    private DBOpenHelper helper;
    /**
     * Shared by both getInstance overloads, so the first call (or the first one after a re-setup)
     * decides which helper the instance uses.
     */
    private static ResourceVersionDao sResourceVersionDao;

    public ResourceVersionDao(Context context, DBOpenHelper helper) {
        super(context);
        this.helper = helper;
    }

    public ResourceVersionDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    public static ResourceVersionDao getInstance(Context context, DBOpenHelper helper) {
        // The outer check skips the lock once an instance exists. The inner check stops two
        // threads that both passed the outer one from each building an instance. While the
        // instance stays valid, the helper argument of later calls is ignored.
        if (sResourceVersionDao == null || sResourceVersionDao.isNeedReSetup()) {
            synchronized (ResourceVersionDao.class) {
                if (sResourceVersionDao == null || sResourceVersionDao.isNeedReSetup()) {
                    sResourceVersionDao = new ResourceVersionDao(context, helper);
                }
            }
        }
        return sResourceVersionDao;
    }

    public static ResourceVersionDao getInstance(Context context) {
        if (sResourceVersionDao == null || sResourceVersionDao.isNeedReSetup()) {
            synchronized (ResourceVersionDao.class) {
                if (sResourceVersionDao == null || sResourceVersionDao.isNeedReSetup()) {
                    sResourceVersionDao = new ResourceVersionDao(context);
                }
            }
        }
        return sResourceVersionDao;

    }

    /**
     * 添加或更新资源版本
     *
     * @param versionType 资源包类型
     * @param versionNum  版本号
     */
    public long insertResourceVersion(int versionType, int versionNum) {
        // The result is ambiguous between the two branches: on update it is the number of rows
        // changed, on insert it is the new row ID or -1 on failure.
        SQLiteDatabase db = helper.getWritableDatabase();
        // Polls every 10 ms while another thread holds the database lock. An interrupt is printed and
        // polling goes on.
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = new ContentValues();
        values.put(FIELD_VERSION_NUM, versionNum);
        values.put(FIELD_VERSION_TYPE, versionType);
        // If more than one row has this type, the update rewrites all of them. For example, type 3
        // with version 12 sets VERSION_NUM to 12 on every type-3 row, or inserts a new row (12, 3)
        // when the count is 0.
        boolean exists = false;
        StringBuilder query = new StringBuilder();
        query.append("select count(*) from " + TABLE_RESOURCE_VERSION + " where " + FIELD_VERSION_TYPE + "='" + versionType + "'");
        Cursor cursor = db.rawQuery(query.toString(), null);
        if (cursor.moveToNext()) {
            exists = cursor.getInt(0) > 0;
        }
        cursor.close();
        return exists ? db.update(TABLE_RESOURCE_VERSION, values, FIELD_VERSION_TYPE + "=" + versionType, null)
                : db.insert(TABLE_RESOURCE_VERSION, null, values);
    }

    /**
     * 根据资源包类型获取资源包版本
     *
     * @param versionType 资源包类型
     * @return 资源包版本号
     */
    public int loadVersionByType(int versionType) {
        // Reads only the first matching row, and the query fixes no order among rows of the same
        // type.
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("select * from " + TABLE_RESOURCE_VERSION + " where " + FIELD_VERSION_TYPE + "='" + versionType + "'");
        Cursor cursor = db.rawQuery(query.toString(), null);
        if (cursor.moveToFirst()) {
            int versionNum = cursor.getInt(cursor.getColumnIndex(FIELD_VERSION_NUM));
            cursor.close();
            return versionNum;
        }
        cursor.close();
        // -1 is the "no row for this type" result, so callers cannot store -1 as a real version
        // and tell it apart.
        return -1;
    }
}
