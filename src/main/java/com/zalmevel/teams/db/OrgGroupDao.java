/*
 * Stores organization groups in the SQLite table ORG_GROUP and links users to groups through
 * ORGGROUP_REF_USER, using the shared DBOpenHelper from the stored context. newInstance hands out
 * one cached instance and builds a new one when there is none or isNeedReSetup reports true.
 * Writes work as upserts: a count query on the key picks either update or insert. Reads turn rows
 * into OrgGroup objects through getOrgGroupFromCursor, which also looks up each group's creator
 * through EmployeeDao.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

public class OrgGroupDao extends BaseDao implements IOrgGroupService {
    /**
     * Cached instance shared by every caller of newInstance, which rebuilds it when isNeedReSetup
     * returns true.
     */
    private static OrgGroupDao orgGroupDao = null;
    private DBOpenHelper mHelper;

    @Override
    public int deleteOrgGroupRefs(String groupId, String userId) {
        SQLiteDatabase db = this.mHelper.getWritableDatabase();
        // Deletes only the link for this group and user pair and returns the number of rows
        // removed; String.valueOf turns a null id into the text "null", not SQL NULL.
        return db.delete("ORGGROUP_REF_USER", "ORGGROUPID=? and USERID=?",
                new String[]{String.valueOf(groupId), String.valueOf(userId)});
    }

    public OrgGroupDao(Context context) {
        super(context);
        // Keeps the application context instead of the one passed in, so the cached instance never
        // holds on to a shorter-lived context.
        this.mContext = context.getApplicationContext();
        this.mHelper = DBOpenHelper.getInstance(this.mContext);
    }

    public static OrgGroupDao newInstance(Context context) {
        // The outer check skips the lock once an instance exists; the inner check repeats it under
        // the lock so two threads arriving together do not both build one.
        if (orgGroupDao == null || orgGroupDao.isNeedReSetup()) {
            synchronized (OrgGroupDao.class) {
                if (orgGroupDao == null || orgGroupDao.isNeedReSetup()) {
                    orgGroupDao = new OrgGroupDao(context);
                }
            }
        }
        return orgGroupDao;
    }

    @Override
    public long insertOrgGroup(OrgGroup orgGroup) {
        SQLiteDatabase db = this.mHelper.getWritableDatabase();
        // Polls every 10 ms until no other thread holds the database lock; an interrupt is printed
        // and the loop keeps polling.
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The return value means different things by branch: an update returns the number of rows
        // changed, while an insert returns the new row id, or -1 on failure.
        if (exist(orgGroup.getId())) {
            return db.update("ORG_GROUP", getContentValues(orgGroup), "ID=?",
                    new String[]{String.valueOf(orgGroup.getId())});
        }
        ContentValues values = getContentValues(orgGroup);
        // getContentValues leaves out ID, so it is added only for the insert; the update locates
        // the row through the WHERE clause instead.
        values.put("ID", orgGroup.getId());
        return db.insert("ORG_GROUP", null, values);
    }

    @Override
    public void insertOrgGroups(ArrayList<OrgGroup> orgGroups) {
        SQLiteDatabase db = this.mHelper.getWritableDatabase();
        // All groups are written in one transaction; any exception is printed and swallowed,
        // setTransactionSuccessful is skipped, and every write in the batch is rolled back without
        // the caller being told.
        db.beginTransaction();
        try {
            for (OrgGroup og : orgGroups) {
                Cursor countCr = db.rawQuery("select count(*) from ORG_GROUP where ID=?",
                        new String[]{String.valueOf(og.getId())});
                // A count query for each group decides between update and insert, inside the same
                // transaction as the write.
                boolean isExist = countCr.moveToNext() && countCr.getInt(0) > 0;
                countCr.close();
                if (isExist) {
                    db.update("ORG_GROUP", getContentValues(og), "ID=?", new String[]{String.valueOf(og.getId())});
                } else {
                    ContentValues values = getContentValues(og);
                    values.put("ID", og.getId());
                    db.insert("ORG_GROUP", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int deleteOrgGroup(String id) {
        // Removes only the ORG_GROUP row; link rows for that group in ORGGROUP_REF_USER are
        // removed only by deleteOrgGroupRefs.
        return this.mHelper.getWritableDatabase().delete("ORG_GROUP", "ID=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int deleteAllOrgGroups() {
        return this.mHelper.getWritableDatabase().delete("ORG_GROUP", null, null);
    }

    @Override
    public int updateOrgGroup(OrgGroup orgGroup) {
        SQLiteDatabase db = this.mHelper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getContentValues(orgGroup);
        int i = 0;
        // A missing row returns 0 without writing, so this method never inserts; otherwise it
        // returns the number of rows updated.
        if (!exist(orgGroup.getId())) {
            return i;
        }
        int count = db.update("ORG_GROUP", values, "ID=?", new String[]{String.valueOf(orgGroup.getId())});
        return count;
    }

    @Override
    public OrgGroup loadOrgGroup(String id) {
        Cursor cursor = this.mHelper.getReadableDatabase().rawQuery("select * from ORG_GROUP where ID=?",
                new String[]{String.valueOf(id)});
        // Only the first matching row is mapped; no match gives null, and the cursor is closed on
        // both paths.
        if (cursor.moveToFirst()) {
            OrgGroup orgGroup = getOrgGroupFromCursor(cursor);
            cursor.close();
            return orgGroup;
        }
        cursor.close();
        return null;
    }

    @Override
    public List<OrgGroup> loadOrgGroupByIds(List<String> ids) {
        List<OrgGroup> orgGroups = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return orgGroups;
        }
        SQLiteDatabase db = this.mHelper.getReadableDatabase();
        // IDs go to SQLite in chunks of 999 so that no query exceeds SQLite's well-known default
        // limit of 999 bound parameters; 2500 IDs run as chunks of 999, 999 and 502.
        final int batchSize = 999;
        for (int start = 0; start < ids.size(); start += batchSize) {
            List<String> batch = ids.subList(start, Math.min(start + batchSize, ids.size()));
            String[] args = new String[batch.size()];
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(batch.get(i));
                // Builds one placeholder for each ID in the chunk, so three IDs give "?,?,?".
                placeholders.append(i == 0 ? "?" : ",?");
            }
            Cursor cursor = db.rawQuery("select * from ORG_GROUP where ID in (" + placeholders + ")", args);
            // Results follow each query's row order rather than the order of ids; unknown IDs are
            // skipped, and a repeated ID returns its row once per chunk.
            while (cursor.moveToNext()) {
                orgGroups.add(getOrgGroupFromCursor(cursor));
            }
            cursor.close();
        }
        return orgGroups;
    }

    @Override
    public ArrayList<OrgGroup> loadAllOrgGroups() {
        ArrayList<OrgGroup> orgGroups = new ArrayList<>();
        // Newest groups come first, ordered by CREATETIME.
        Cursor cursor = this.mHelper.getReadableDatabase().rawQuery("select * from ORG_GROUP order by CREATETIME DESC", null);
        while (cursor.moveToNext()) {
            orgGroups.add(getOrgGroupFromCursor(cursor));
        }
        cursor.close();
        return orgGroups;
    }

    @Override
    public long insertOrgGroupRef(String groupId, String userId, String userName) {
        // A missing group or user id returns -1 without touching the database.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            return -1;
        }
        SQLiteDatabase db = this.mHelper.getWritableDatabase();
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Upserts the link for this pair, storing userName after Utility.sqliteEscape; the update
        // returns rows changed, while the insert returns the row id.
        if (existRef(groupId, userId)) {
            ContentValues values = new ContentValues();
            values.put("ORGGROUPID", groupId);
            values.put("USERID", userId);
            values.put("USERNAME", Utility.sqliteEscape(userName));
            return db.update("ORGGROUP_REF_USER", values, "ORGGROUPID=? and USERID=?",
                    new String[]{groupId, userId});
        }
        ContentValues values1 = new ContentValues();
        values1.put("ORGGROUPID", groupId);
        values1.put("USERID", userId);
        values1.put("USERNAME", Utility.sqliteEscape(userName));
        return db.insert("ORGGROUP_REF_USER", null, values1);
    }

    @Override
    public int deleteOrgGroupRefs(String groupId) {
        return this.mHelper.getWritableDatabase().delete("ORGGROUP_REF_USER", "ORGGROUPID=?",
                new String[]{String.valueOf(groupId)});
    }

    private boolean exist(String id) {
        boolean found = true;
        SQLiteDatabase db = this.mHelper.getReadableDatabase();
        Cursor countCr = db.rawQuery("select count(*) from ORG_GROUP where ID=?", new String[]{String.valueOf(id)});
        // No result row, or a count of 0, means the group is absent.
        if (!countCr.moveToNext() || countCr.getInt(0) <= 0) {
            found = false;
        }
        boolean isExit = found;
        countCr.close();
        return isExit;
    }

    private boolean existRef(String groupId, String userId) {
        boolean found = true;
        SQLiteDatabase db = this.mHelper.getReadableDatabase();
        Cursor countCr = db.rawQuery("select count(*) from ORGGROUP_REF_USER where ORGGROUPID=? and USERID=?",
                new String[]{String.valueOf(groupId), String.valueOf(userId)});
        // Same count test as exist, applied to the group and user pair in the link table.
        if (!countCr.moveToNext() || countCr.getInt(0) <= 0) {
            found = false;
        }
        boolean isExit = found;
        countCr.close();
        return isExit;
    }

    private ContentValues getContentValues(OrgGroup g) {
        ContentValues values = new ContentValues();
        // NAME is written only when it is non-null, so an update with a null name keeps the stored
        // name.
        if (g.getName() != null) {
            values.put("NAME", g.getName());
        }
        // Any value other than 1 is stored as 0, so a value of 2 is saved as not private.
        values.put("ISPRIVATE", Integer.valueOf(g.getIsPrivate() == 1 ? 1 : 0));
        values.put("COUNT", Integer.valueOf(g.getCount()));
        values.put("CREATETIME", Long.valueOf(g.getCreateTime()));
        // A missing creator, or one with an empty id, is stored as an empty string, which
        // getOrgGroupFromCursor reads back as no creator.
        values.put("CREATORID", (g.getCreator() == null || TextUtils.isEmpty(g.getCreator().getId())) ? "" : g.getCreator().getId());
        return values;
    }

    private OrgGroup getOrgGroupFromCursor(Cursor cursor) {
        OrgGroup og = OrgGroup.newInstance();
        og.setId(cursor.getString(cursor.getColumnIndex("ID")));
        og.setIsPrivate(cursor.getInt(cursor.getColumnIndex("ISPRIVATE")) == 1 ? 1 : 0);
        og.setCount(cursor.getInt(cursor.getColumnIndex("COUNT")));
        og.setCreateTime(cursor.getLong(cursor.getColumnIndex("CREATETIME")));
        EmployeeInfo employeeInfo = null;
        String creatorId = cursor.getString(cursor.getColumnIndex("CREATORID"));
        if (!TextUtils.isEmpty(creatorId)) {
            employeeInfo = EmployeeDao.getInstance(this.mContext).loadUser(creatorId);
            if (employeeInfo == null) {
                employeeInfo = new EmployeeInfo();
                employeeInfo.setId(creatorId);
                employeeInfo.setUsername("");
            }
        }
        og.setCreator(employeeInfo);
        og.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        return og;
    }
}
