/*
 * Stores share entries in the SHARE_ENTRY table of the database that DBOpenHelper provides, and
 * looks them up by ID, ENTITY_ID, SID, SHARE_TYPE and MODULE. getInstance hands out one shared
 * instance and builds a new one when the current one is null or reports isNeedReSetup. Every write
 * turns a ShareEntry into column values through getContentValues, and every read rebuilds a
 * ShareEntry from its row through getFromCursor. Enum fields are stored as their name() text and
 * parsed back from that text. The single insert and update are synchronized on the instance and
 * wait out other threads' database locks, while the list insert does insert-or-update inside one
 * transaction.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class ShareEntryDao extends BaseDao implements IShareEntryService {

    private static final String TAG = "ShareEntryDao";

    /**
     * Shared instance that getInstance replaces under the class lock whenever it is null or
     * isNeedReSetup is true.
     */
    private static ShareEntryDao shareEntryDao = null;

    private EmployeeDao employeeDao;

    private DBOpenHelper helper;

    private SQLiteDatabase db;

    public ShareEntryDao(Context context) {
        super(context);
        // The shared helper and EmployeeDao get the application context rather than whatever
        // context the caller passed in.
        Context appContext = context.getApplicationContext();
        LogUtil.w("eteams", "ShareEntryDao");
        helper = DBOpenHelper.getInstance(appContext);
        employeeDao = EmployeeDao.getInstance(appContext);
    }

    public static ShareEntryDao getInstance(Context context) {
        // The outer test skips the lock on the usual path, and the test repeated under the lock
        // stops two racing threads from each building a new instance.
        if (shareEntryDao == null
                || shareEntryDao.isNeedReSetup()) {
            synchronized (ShareEntryDao.class) {
                if (shareEntryDao == null
                        || shareEntryDao.isNeedReSetup()) {
                    shareEntryDao = new ShareEntryDao(context);
                }
            }
        }
        return shareEntryDao;
    }

    @Override
    public synchronized long insertShareEntry(ShareEntry shareEntry) {
        long result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Polls every 10 ms until no other thread holds the database lock. An interrupt is only
        // printed, and waiting goes on.
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getContentValues(shareEntry);
        // getContentValues never writes ID, so the key is added here only for inserts, and the
        // update paths leave the key column unchanged.
        values.put("ID", shareEntry.getId());
        // db.insert returns the new row ID, or -1 if the row could not be inserted.
        result = db.insert("SHARE_ENTRY", null, values);
        return result;
    }

    /**
     * Maps every column except ID. A null entry gives empty values. A null enum field leaves its
     * column out, so an update keeps the stored value and an insert does not write that column.
     */
    private ContentValues getContentValues(ShareEntry shareEntry) {
        ContentValues values = new ContentValues();
        if (shareEntry != null) {
            values.put("ENTITY_ID", shareEntry.getEntityId());
            if (shareEntry.getEntryType() != null) {
                values.put("ENTRY_TYPE", shareEntry.getEntryType().name());
            }
            if (shareEntry.getModule() != null) {
                values.put("MODULE", shareEntry.getModule().name());
            }
            if (shareEntry.getShareType() != null) {
                values.put("SHARE_TYPE", shareEntry.getShareType().name());
            }
            values.put("TENANT_KEY", shareEntry.getTenantKey());
            values.put("SID", shareEntry.getSid());
            values.put("MASK", shareEntry.getMask());
        }
        return values;
    }


    @Override
    public void insertShareEntry(ArrayList<ShareEntry> entries) {
        // A null list returns without opening a transaction, and an empty list commits an empty
        // one.
        if (entries == null) {
            return;
        }
        SQLiteDatabase db = this.helper.getWritableDatabase();
        // All rows share one transaction, so each existence check sees the writes that earlier
        // entries of the same batch made inside it.
        db.beginTransaction();
        try {
            for (ShareEntry entry : entries) {
                // 查询是否已有该数据
                String sql1 = "select count(*) from SHARE_ENTRY where ID=?";
                Cursor cursor = db.rawQuery(sql1, new String[]{String.valueOf(entry.getId())});
                boolean isExist = false;
                // count(*) yields a single row, so the result depends only on whether that count
                // is above zero.
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    isExist = true;
                }
                cursor.close();
                // 判断如果该数据存在，则更新所有值
                if (!isExist) {
                    ContentValues values = getContentValues(entry);
                    values.put("ID", entry.getId());
                    db.insert("SHARE_ENTRY", null, values);
                } else {
                    db.update("SHARE_ENTRY",
                            getContentValues(entry), "ID=?", new String[]{String.valueOf(entry.getId())});

                }
            }
            // Reached only if every entry was written. If any statement throws, the exception is
            // printed, endTransaction rolls back the whole batch, and the caller still returns
            // normally.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized int updateShareEntry(ShareEntry shareEntry) {
        int result = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Returns the number of rows changed, which is 0 when no row has this ID.
        result = db.update("SHARE_ENTRY",
                getContentValues(shareEntry), "ID=?", new String[]{String.valueOf(shareEntry.getId())});
        return result;
    }

    @Override
    public int deleteShareEntry(String shareEntryId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("SHARE_ENTRY",
                "ID=?", new String[]{String.valueOf(shareEntryId)});
        return result;
    }

    @Override
    public int deleteShareEntryByTargetId(String targetId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("SHARE_ENTRY",
                "ENTITY_ID=?", new String[]{String.valueOf(targetId)});
        return result;
    }

    @Override
    public int deleteShareEntryByTargetIdAndType(String targetId, ShareType type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("SHARE_ENTRY",
                "ENTITY_ID=? and SHARE_TYPE="
                        + "'" + type.name() + "'", new String[]{String.valueOf(targetId)});
        return result;
    }

    @Override
    public int deleteShareEntryByOwnerIdAndType(String ownerId, Module module) {
        // Only rows of the belongs share type in the given module are removed, matched on SID
        // against ownerId.
        return helper.getWritableDatabase().delete("SHARE_ENTRY",
                "SID=? and SHARE_TYPE="
                        + "'" + ShareType.belongs.name() + "'" + " and MODULE=" + "'" + module.name() + "'",
                new String[]{String.valueOf(ownerId)});
    }

    @Override
    public boolean existShareEntry(String shareEntryId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        boolean isExist = false;
        String sql = "select count(*) from SHARE_ENTRY where  ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(shareEntryId)});
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntriesByTargetId(String targetId) {
        ArrayList<ShareEntry> entries = new ArrayList<ShareEntry>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns an empty list, never null, when no row has this ENTITY_ID.
        String sql = "select * from SHARE_ENTRY where ENTITY_ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(targetId)});
        while (cursor.moveToNext()) {
            ShareEntry entry = getFromCursor(cursor);
            entries.add(entry);
        }
        cursor.close();
        return entries;
    }

    @Override
    public ArrayList<ShareEntry> loadAllShareEntry() {
        ArrayList<ShareEntry> entries = new ArrayList<ShareEntry>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from SHARE_ENTRY";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ShareEntry shareEntry = getFromCursor(cursor);
            entries.add(shareEntry);
        }
        cursor.close();
        return entries;
    }

    @Override
    public ShareEntry loadShareEntry(String shareEntryId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from SHARE_ENTRY where  ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(shareEntryId)});
        // If several rows carry the same ID, only the first returned row is mapped, and a missing
        // ID yields null.
        if (cursor.moveToFirst()) {
            ShareEntry shareEntry = getFromCursor(cursor);
            cursor.close();
            return shareEntry;
        } else {
            cursor.close();
            return null;
        }

    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<ShareEntry> loadShareEntryByIds(String ids) {
        ArrayList<ShareEntry> list = new ArrayList<ShareEntry>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // ids is a comma-separated list bound as arguments of the IN clause
        String[] idArgs = TextUtils.isEmpty(ids) ? new String[0] : ids.split(",");
        // For example, " a, b" splits into "a" and "b" after trimming, the placeholders become
        // "?,?", and the query binds both values.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            idArgs[i] = idArgs[i].trim();
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String sql = "select * from SHARE_ENTRY where ID in (" + placeholders + ")";
        Cursor cursor = db.rawQuery(sql, idArgs);
        while (cursor.moveToNext()) {
            ShareEntry entry = getFromCursor(cursor);
            list.add(entry);
        }
        cursor.close();
        return list;
    }

    /**
     * ENTRY_TYPE and MODULE are both parsed with Module.fromName. SHARE_TYPE goes through
     * ShareType.valueOf, which throws for text that names no constant, while empty or null text
     * leaves the share type unset. getInt reads a null MASK as 0.
     */
    private ShareEntry getFromCursor(Cursor cursor) {
        ShareEntry shareEntry = new ShareEntry();
        shareEntry.setId(cursor.getString(cursor.getColumnIndex("ID")));
        shareEntry.setEntityId(cursor.getString(cursor.getColumnIndex("ENTITY_ID")));
        // 设置模块
        shareEntry.setEntryType(Module.fromName(cursor.getString(cursor.getColumnIndex("ENTRY_TYPE"))));
        shareEntry.setModule(Module.fromName(cursor.getString(cursor.getColumnIndex("MODULE"))));
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("SHARE_TYPE")))) {
            shareEntry.setShareType(ShareType.valueOf(cursor.getString(cursor.getColumnIndex("SHARE_TYPE"))));
        }
        // 设置所含租户
        shareEntry.setTenantKey(cursor.getString(cursor.getColumnIndex("TENANT_KEY")));
        shareEntry.setSid(cursor.getString(cursor.getColumnIndex("SID")));
        int mask = cursor.getInt(cursor.getColumnIndex("MASK"));
        shareEntry.setMask(mask);
        return shareEntry;
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntryByIds(ArrayList<String> shareEntryIds) {
        // Joins the ids with commas into the form the string overload splits again, e.g. ["x","y"]
        // becomes "x,y". An id that contains a comma is therefore split into two.
        return loadShareEntryByIds(TextUtils.join(",", shareEntryIds));
    }

    @Override
    public int getSharedCountByModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return 0;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from SHARE_ENTRY where  ENTITY_ID=? and SHARE_TYPE"
                + "='" + ShareType.sharer + "'";
        Cursor cursor = db.rawQuery(sql, new String[]{module});
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }

    @Override
    public int getParticipantsCountByModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return 0;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from SHARE_ENTRY where  ENTITY_ID=? and SHARE_TYPE"
                + "='" + ShareType.participants + "'";
        Cursor cursor = db.rawQuery(sql, new String[]{module});
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }

}
