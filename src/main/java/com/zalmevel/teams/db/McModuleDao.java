/*
 * Stores and reads McModule records in TABLE_MC_MODULE, where rows are split by a type column
 * whose text comes from McConstants.getType. Callers get a shared instance through getInstance,
 * which builds a new one when the inherited isNeedReSetup check reports true. insertModules
 * replaces all rows of one type in a single transaction, and updateModuleList rewrites one row
 * matched by id and type. The load methods read back the list, a name or a URL for a module within
 * a type. Two private mappers turn models into ContentValues and rows back into models, and the
 * read mapper does not copy the type column.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IMcModuleService;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.mc.McModule;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class McModuleDao extends BaseDao implements IMcModuleService {

    public static final String TABLE_MC_MODULE = "TABLE_MC_MODULE";
    public static final String FIELD_ID = "ID";
    private static final String FIELD_NAME = "ITEM_NAME";
    private static final String FIELD_MODULE = "ITEM_MODULE";
    private static final String FIELD_ORDER = "ITEM_ORDER";
    private static final String FIELD_URL = "ITEM_URL";
    private static final String FIELD_TYPE = "ITEM_TYPE";

    private DBOpenHelper helper;

    /**
     * Volatile so the double-checked locking in getInstance never gives another thread a reference
     * to a partly built instance.
     */
    private static volatile McModuleDao mcModuleDao = null;

    public McModuleDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    public static McModuleDao getInstance(Context context) {
        // The unlocked check keeps the common path free of synchronization, and the repeated check
        // inside the lock ensures that two threads racing here create only one new instance.
        if (mcModuleDao == null || mcModuleDao.isNeedReSetup()) {
            synchronized (McModuleDao.class) {
                if (mcModuleDao == null
                        || mcModuleDao.isNeedReSetup()) {
                    McModuleDao temp = new McModuleDao(context);
                    mcModuleDao = temp;
                }
            }
        }

        return mcModuleDao;
    }

    /**
     * The numeric type goes through McConstants.getType, the same conversion every WHERE clause in
     * this class uses, so the queries below find the rows written here.
     */
    private ContentValues getContentValues(McModule mcModule, int type) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_ID, mcModule.getId());
        cv.put(FIELD_MODULE, mcModule.getModule());
        cv.put(FIELD_NAME, mcModule.getModuleName());
        cv.put(FIELD_ORDER, mcModule.getOrder());
        cv.put(FIELD_URL, mcModule.getUrl());
        cv.put(FIELD_TYPE, McConstants.getType(type));
        return cv;
    }

    /**
     * Columns are found by name, so their position in the table does not matter; ITEM_TYPE is not
     * read, so the returned model gets no type from the row.
     */
    private McModule getMcModuleFromCursor(Cursor cursor) {
        McModule mcModule = new McModule();
        int id = cursor.getInt(cursor.getColumnIndex(FIELD_ID));
        int order = cursor.getInt(cursor.getColumnIndex(FIELD_ORDER));
        String name = cursor.getString(cursor.getColumnIndex(FIELD_NAME));
        String module = cursor.getString(cursor.getColumnIndex(FIELD_MODULE));
        String url = cursor.getString(cursor.getColumnIndex(FIELD_URL));
        mcModule.setId(id);
        mcModule.setModule(module);
        mcModule.setOrder(order);
        mcModule.setModuleName(name);
        mcModule.setUrl(url);
        return mcModule;
    }

    @Override
    public void insertModules(ArrayList<McModule> modules, int type) {
        ContentValues cv = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            // Each pass sleeps 10 ms until no other thread holds the database lock; an interrupt
            // is only printed and the wait goes on.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 开启事务
        db.beginTransaction();
        try {
            // 删除该类型的旧数据
            db.delete(TABLE_MC_MODULE, FIELD_TYPE + " = '" + McConstants.getType(type) + "'", null);
            for (McModule mcModule : modules) {
                cv = getContentValues(mcModule,type);
                db.insert(TABLE_MC_MODULE, null, cv);
            }
            // 设置事务完成
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure skips setTransactionSuccessful, so endTransaction rolls back both the
            // delete and the inserts and the old rows stay; the caller is not told.
            e.printStackTrace();
        } finally {
            // 关闭事务
            db.endTransaction();
        }

    }

    @Override
    public ArrayList<McModule> loadModuleLists(int type) {
        ArrayList<McModule> mcModules = new ArrayList<McModule>();
        McModule mcModule = null;
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows come back sorted by ITEM_ORDER from low to high.
        String sql = "select * from " + TABLE_MC_MODULE + " where " + FIELD_TYPE + " = '"
                + McConstants.getType(type) + "' order by " + FIELD_ORDER + " ASC";
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
             mcModule = getMcModuleFromCursor(cursor);
             mcModules.add(mcModule);
        }
        cursor.close();
        // An empty result is returned as null rather than as an empty list, so callers must check
        // for null.
        if (mcModules.size() == 0) {
            mcModules = null;
        }
        return mcModules;
    }

    @Override
    public int updateModuleList(McModule module, int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues cv = getContentValues(module, type);
        // The id is matched as text; the result is the number of rows changed, 0 when no row has
        // this id under this type. The values also rewrite ID and ITEM_TYPE with the same values
        // used in the match.
        int count = db.update(TABLE_MC_MODULE, cv, FIELD_ID + " = ? and " + FIELD_TYPE + "=?", new String[] { module.getId() + "", McConstants.getType(type)});
        return count;
    }

    @Override
    public String loadNameByModule(String module,int type) {
        String sql = "";
        String result = "";
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sql = "select " + FIELD_NAME + " from " + TABLE_MC_MODULE + " where " + FIELD_MODULE
                + " = ? and " + FIELD_TYPE + " = '" + McConstants.getType(type) +"'";
        LogUtil.d("baiyin", "sql :" + sql);
        cursor = db.rawQuery(sql, new String[] { String.valueOf(module) });
        // If several rows share this module and type, the last one read wins; with no match the
        // empty string is returned.
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    @Override
    public String loadUrlByModule(String module,int type) {
        String sql = "";
        String result = "";
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sql = "select " + FIELD_URL + " from " + TABLE_MC_MODULE + " where " + FIELD_MODULE
                + " = ? and " + FIELD_TYPE + " = '" + McConstants.getType(type) +"'";
        LogUtil.d("baiyin", "sql :" + sql);
        cursor = db.rawQuery(sql, new String[] { String.valueOf(module) });
        // As in loadNameByModule, the last matching row wins and no match gives an empty string.
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

}
