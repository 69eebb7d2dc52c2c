/*
 * Persists remind messages in the local BLOG_MESSAGE table and reads them back newest-received
 * first. getAllContentValues flattens a Remaind into a row, storing sender and receiver as
 * employee ids and stamping the receive time at the moment the values are built. getRemaindsFormDB
 * reverses this, resolving both ids through EmployeeDao. The db field is reassigned by each method
 * that writes or reads through it, and a single instance from getInstance is rebuilt when the base
 * class asks for re-setup.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IRemaindService;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Remaind;

import java.util.ArrayList;
import java.util.Calendar;

public class RemaindDao extends BaseDao implements IRemaindService {

    private DBOpenHelper helper;
    private static RemaindDao remaindDao;
    /**
     * Overwritten by insertRemaind, inserRemainds and getRemaindsFormDB, while the delete methods
     * go straight to the helper.
     */
    private SQLiteDatabase db;
    private EmployeeDao employeeDao;
    public static final String TABLE_BLOG_MESSAGE = "BLOG_MESSAGE";
    public static final String FILED_ID = "ID";
    public static final String FILED_MESSAGE = "MESSAGE";
    public static final String FILED_MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String FILED_MODULE = "MODULE";
    public static final String FILED_POST_TIME = "POST_TIME";
    public static final String FILED_RECEIVE_TIME = "RECEIVE_TIME";
    public static final String FILED_RECEIVER = "RECEIVER";
    public static final String FILED_REF_ID = "REF_ID";
    public static final String FILED_SENDER = "SENDER";
    public static final String FILED_TENANT_KEY = "TENANT_KEY";

    public RemaindDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
        employeeDao = EmployeeDao.getInstance(context);
    }

    public static RemaindDao getInstance(Context context) {
        if (remaindDao == null || remaindDao.isNeedReSetup()) {
            synchronized (RemaindDao.class) {
                if (remaindDao == null || remaindDao.isNeedReSetup()) {
                    remaindDao = new RemaindDao(context);
                }
            }
        }
        return remaindDao;
    }

    @Override
    public synchronized void insertRemaind(Remaind remaind) {
        db = helper.getWritableDatabase();
        // wait until no other lock is held on the database
        while (db.isDbLockedByOtherThreads()) {
            try {
                java.lang.Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = getAllContentValues(remaind);
        db.insert(TABLE_BLOG_MESSAGE, null, values);
    }

    @Override
    public void inserRemainds(ArrayList<Remaind> remainds) {
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Upserts by ID inside one transaction, and any exception rolls back the whole batch
            // and is only printed. A null list fails inside the try and is handled the same way.
            for (Remaind remaind : remainds) {
                ContentValues values = getAllContentValues(remaind);
                String[] args = new String[] { String.valueOf(remaind.getId()) };
                String sql = "select  count(*) from " + TABLE_BLOG_MESSAGE
                        + " where id=?";
                Cursor cursor = db.rawQuery(sql, args);
                if (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) {
                        db.update(TABLE_BLOG_MESSAGE, values, " ID=?", args);
                    } else {
                        db.insert(TABLE_BLOG_MESSAGE, null, values);
                    }
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void deleteRemaind(String remaindId) {
        // Deletes the row whose ID matches; an unknown id deletes nothing.
        helper.getWritableDatabase().delete(TABLE_BLOG_MESSAGE, " ID=?",
                new String[] { String.valueOf(remaindId) });
    }

    @Override
    public void deleteAllRemaind() {
        // With no where clause, every stored remind is removed.
        helper.getWritableDatabase().delete(TABLE_BLOG_MESSAGE, null, null);
    }

    public ContentValues getAllContentValues(Remaind remaind) {
        ContentValues values = new ContentValues();
        values.put(FILED_ID, remaind.getId());
        values.put(FILED_MESSAGE, remaind.getMessage());
        values.put(FILED_MESSAGE_TYPE, remaind.getMessageType());
        values.put(FILED_MODULE, remaind.getModule());
        values.put(FILED_POST_TIME, remaind.getPostTime());
        // Receive time comes from the local clock when the values are built. Updating an existing
        // remind in inserRemainds therefore also moves its receive time to now, and with it its
        // place in getRemaindsFormDB's ordering.
        values.put(FILED_RECEIVE_TIME, Calendar.getInstance().getTimeInMillis());
        // Sender and receiver must be non-null, since only their ids are stored.
        values.put(FILED_RECEIVER, remaind.getReceiver().getId());
        values.put(FILED_REF_ID, remaind.getRefId());
        values.put(FILED_SENDER, remaind.getSender().getId());
        // The TENANT_KEY column holds the remind's target name, and getRemaindsFormDB reads it
        // back into the same field.
        values.put(FILED_TENANT_KEY, remaind.getTargetName());

        return values;
    }

    @Override
    public ArrayList<Remaind> getRemaindsFormDB() {
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_BLOG_MESSAGE
                + " order by RECEIVE_TIME desc", null);
        ArrayList<Remaind> remainds = new ArrayList<Remaind>();
        while (cursor.moveToNext()) {
            Remaind remaind = new Remaind();
            EmployeeInfo employInfo = new EmployeeInfo();
            EmployeeInfo receiver = new EmployeeInfo();
            remaind.setId(cursor.getString(cursor.getColumnIndex(FILED_ID)));
            remaind.setMessage(cursor.getString(cursor
                    .getColumnIndex(FILED_MESSAGE)));

            remaind.setMessageType(cursor.getString(cursor
                    .getColumnIndex(FILED_MESSAGE_TYPE)));
            remaind.setModule(cursor.getString(cursor
                    .getColumnIndex(FILED_MODULE)));

            remaind.setPostTime(cursor.getString(cursor
                    .getColumnIndex(FILED_POST_TIME)));
            remaind.setRefId(cursor.getString(cursor
                    .getColumnIndex(FILED_REF_ID)));
            remaind.setTargetName(cursor.getString(cursor
                    .getColumnIndex(FILED_TENANT_KEY)));
            // Sender and receiver are looked up separately for each row, so reading N reminds
            // makes 2N EmployeeDao calls.
            employInfo = employeeDao.loadUser(cursor.getString(cursor
                    .getColumnIndex(FILED_SENDER)));
            receiver = employeeDao.loadUser(cursor.getString(cursor
                    .getColumnIndex(FILED_RECEIVER)));
            remaind.setSender(employInfo);
            remaind.setReceiver(receiver);
            remainds.add(remaind);
        }
        cursor.close();
        return remainds;
    }

}
