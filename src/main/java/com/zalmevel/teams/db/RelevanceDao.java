/*
 * Keeps links between objects in the local RELEVANCE table, each row joining an OBJECT_ID to a
 * TARGET_ID along with the target's module, name and tenant key. The id pair acts as the row's
 * key: the batch insert upserts on it, updateRelevance matches on it and existRelevance tests it,
 * while deletion matches an id on either side. getContentValues and getFromCursor convert between
 * Relevance and a row, storing the module by enum name and restoring it through Module.fromName.
 * One shared instance comes from getInstance and is rebuilt when the base class asks for re-setup.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IRelevanceService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class RelevanceDao extends BaseDao implements IRelevanceService {
    private DBOpenHelper helper;

    private static RelevanceDao relevanceDao;

    private SQLiteDatabase db;

    public RelevanceDao(Context context) {
        super(context);
        LogUtil.w("eteams", "RelevanceDao");
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Same double-checked lazy singleton as the other DAOs; a fresh instance replaces the old one
     * when isNeedReSetup() is true.
     */
    public static RelevanceDao getInstance(Context context) {
        if (relevanceDao == null || relevanceDao.isNeedReSetup()) {
            synchronized (RelevanceDao.class) {
                if (relevanceDao == null || relevanceDao.isNeedReSetup()) {
                    relevanceDao = new RelevanceDao(context);
                }
            }
        }

        return relevanceDao;
    }

    /**
     * Synchronized on the instance, so single-row writes through this DAO never overlap. Before
     * writing, it polls every 10 ms until no other thread holds a database lock. Returns the new
     * row id, or -1 if the insert fails.
     */
    @Override
    public synchronized long insertRelevance(Relevance relevance) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // wait until no other lock is held on the database
        while (db.isDbLockedByOtherThreads()) {
            try {
                java.lang.Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getContentValues(relevance);
        long result = db.insert("RELEVANCE", null, values);
        return result;
    }

    private ContentValues getContentValues(Relevance relevance) {
        ContentValues values = new ContentValues();

        values.put("OBJECT_ID",
                relevance.getObjectId());
        values.put("TARGET_ID",
                relevance.getTargetId());
        // Requires a non-null target module, because its enum name is what gets stored;
        // getFromCursor turns the name back into a Module.
        values.put("TARGET_MODULE",
                relevance.getTargetModule().name());
        values.put("TARGET_NAME",
                relevance.getTargetName());
        values.put("TENANT_KEY",
                relevance.getTenantKey());
        return values;
    }

    @Override
    public void insertRelevance(ArrayList<Relevance> relevances) {
        // A null list is a no-op, and an empty one opens and commits an empty transaction.
        if (relevances == null)
            return;

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = null;
            for (Relevance relevance : relevances) {
                // The same argument array binds both the existence query and the update's where
                // clause, so both address the same object and target pair.
                String[] args = new String[] {
                        String.valueOf(relevance.getObjectId()),
                        String.valueOf(relevance.getTargetId()) };
                sql = "select count(*) from RELEVANCE"
                        + " where OBJECT_ID=? and TARGET_ID=?";
                Cursor cursor = db.rawQuery(sql, args);
                boolean isExist = false;
                if (cursor.moveToNext()) {
                    isExist = cursor.getInt(0) > 0 ? true : false;
                }
                cursor.close();
                if (!isExist) {
                    ContentValues values = getContentValues(relevance);
                    db.insert("RELEVANCE", null, values);
                } else {
                    ContentValues values = getContentValues(relevance);
                    db.update("RELEVANCE", values,
                            "OBJECT_ID=? and TARGET_ID=?",
                            args);

                }
            }
            // Reached only if every row succeeded; otherwise endTransaction rolls the whole batch
            // back and the exception is just printed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized int updateRelevance(Relevance relevance) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // wait until no other lock is held on the database
        while (db.isDbLockedByOtherThreads()) {
            try {
                java.lang.Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getContentValues(relevance);
        // Returns the number of rows changed, which is 0 when no row has this object and target
        // pair; it never inserts.
        int result = db.update("RELEVANCE", values,
                "OBJECT_ID=? and TARGET_ID=?", new String[] {
                        String.valueOf(relevance.getObjectId()),
                        String.valueOf(relevance.getTargetId()) });
        return result;
    }

    @Override
    public int deleteRelevanceByObjectId(String objectId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Matches the id on either side of a link, so deleting A removes both A-to-B and C-to-A
        // rows; the result is how many rows went.
        String whereCuase = "OBJECT_ID=? or TARGET_ID=?";
        int count = db.delete("RELEVANCE", whereCuase, new String[] {
                String.valueOf(objectId), String.valueOf(objectId) });
        return count;
    }

    @Override
    public int loadRelevanceCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from RELEVANCE";
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public boolean existRelevance(String objectId, String targetId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from RELEVANCE"
                + " where  OBJECT_ID=? and TARGET_ID=?";
        Cursor cursor = db.rawQuery(sql, new String[] {
                String.valueOf(objectId), String.valueOf(targetId) });
        boolean isExist = false;
        if (cursor.moveToNext()) {
            isExist = cursor.getInt(0) > 0 ? true : false;
        }
        cursor.close();
        return isExist;
    }

    @Override
    public ArrayList<Relevance> loadRelevances(String objectId) {
        ArrayList<Relevance> list = new ArrayList<Relevance>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only follows links outward: it returns rows where the id is the OBJECT_ID, not rows
        // where it is the target.
        Cursor cursor = db.rawQuery("select * from RELEVANCE where  OBJECT_ID=?",
                new String[] { String.valueOf(objectId) });
        while (cursor.moveToNext()) {
            list.add(getFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<Relevance> loadAllRelevance(int page, int count) {
        ArrayList<Relevance> list = new ArrayList<Relevance>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Uses SQLite's "limit offset,count" form: page 2 with count 10 binds 10 and 10, giving
        // rows 11 to 20. There is no order by, so the query does not fix which rows fall on which
        // page.
        String sql = "select * from RELEVANCE"
                + " limit ?,?";
        Cursor cursor = db.rawQuery(sql, new String[] {
                String.valueOf((page - 1) * count), String.valueOf(count) });
        while (cursor.moveToNext()) {
            list.add(getFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    private Relevance getFromCursor(Cursor cursor) {
        Relevance relevance = new Relevance();
        relevance.setObjectId(cursor.getString(cursor
                .getColumnIndex("OBJECT_ID")));
        relevance.setTargetId(cursor.getString(cursor
                .getColumnIndex("TARGET_ID")));
        relevance.setTargetName(cursor.getString(cursor
                .getColumnIndex("TARGET_NAME")));
        relevance.setTargetModule(Module.fromName(cursor.getString(cursor
                .getColumnIndex("TARGET_MODULE"))));
        relevance.setTenantKey(cursor.getString(cursor
                .getColumnIndex("TENANT_KEY")));
        return relevance;
    }

}
