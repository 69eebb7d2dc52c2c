/*
 * Stores and reads placards in the local SQLite PLACARD table through one shared instance, which
 * is rebuilt when the base class reports it needs re-setup. getContentValues and getFromCursor
 * convert between a Placard and a row. The creator is kept as an employee id and turned back into
 * an employee through EmployeeDao on read. Batch writes go through insertPlacard(list), which
 * upserts by ID inside one transaction, and reads page through the table newest-first by creation
 * date.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IplacardService;
import com.zalmevel.teams.model.Placard;

import java.util.ArrayList;

public class PlacardDao extends BaseDao implements IplacardService {
    private DBOpenHelper helper;
    
    /**
     * Used only when reading, to turn the stored creator id back into an employee object.
     */
    private EmployeeDao mEmployeeDao;

    private static PlacardDao placardDao;

    public static final String FIELD_TABLE = "PLACARD";
    public static final String FIELD_ID = "ID";
    public static final String FIELD_CREATOR = "CREATOR";
    public static final String FIELD_CONTENT = "CONTENT";
    public static final String FIELD_CREATDATE = "CREATDATE";
    public static final String FIELD_READTIME = "READTIME";
    public static final String FIELD_UNREAD = "UNREAD";

    public PlacardDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
        mEmployeeDao = EmployeeDao.getInstance(mContext);
    }

    /**
     * Double-checked locking: the outer check skips the lock in the common case, and the inner one
     * stops two threads that both saw a missing or stale instance from each building one. A new
     * instance also replaces the current one whenever isNeedReSetup() returns true.
     */
    public static PlacardDao getInstance(Context context) {
        if (placardDao == null || placardDao.isNeedReSetup()) {
            synchronized (PlacardDao.class) {
                if (placardDao == null || placardDao.isNeedReSetup()) {
                    placardDao = new PlacardDao(context);
                }
            }
        }

        return placardDao;
    }

    private ContentValues getContentValues(Placard placard) {
        ContentValues values = new ContentValues();

        values.put(FIELD_ID, placard.getId());

        // A placard without a creator leaves CREATOR out of the values, so an insert leaves that
        // column to the table's default and an update keeps whatever was already stored.
        if (placard.getCreator() != null)
            values.put(FIELD_CREATOR, placard.getCreator().getId());

        values.put(FIELD_CONTENT, placard.getContent());
        values.put(FIELD_CREATDATE, placard.getCreateDate());
        values.put(FIELD_READTIME, placard.getReadTime());
        // Unread is stored as 1 or 0, and getFromCursor treats only 1 as unread.
        values.put(FIELD_UNREAD, placard.isUnread() ? 1 : 0);

        return values;
    }

    private Placard getFromCursor(Cursor cursor) {
        Placard placard = new Placard();
        placard.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
        placard.setContent(cursor.getString(cursor
                .getColumnIndex(FIELD_CONTENT)));
        placard.setCreateDate(cursor.getLong(cursor
                .getColumnIndex(FIELD_CREATDATE)));
        placard.setReadTime(cursor.getLong(cursor
                .getColumnIndex(FIELD_READTIME)));
        String creatorId = cursor.getString(cursor
                .getColumnIndex(FIELD_CREATOR));
        placard.setUnread(cursor.getInt(cursor
                .getColumnIndexOrThrow(FIELD_UNREAD)) == 1);
        placard.setCreator(mEmployeeDao.loadUser(creatorId));
        return placard;
    }

    @Override
    public ArrayList<Placard> getLocalPlacards(int page, int count) {
        ArrayList<Placard> list = new ArrayList<Placard>();

        SQLiteDatabase db = helper.getWritableDatabase();
        // Pages are 1-based: page 3 with count 20 gives offset 40, so this returns rows 41 to 60
        // in newest-first creation order.
        Cursor cursor = db.rawQuery("select * from " + FIELD_TABLE
                + " order by " + FIELD_CREATDATE + " desc" + " limit " + count
                + " offset " + (page - 1) * count, null);
        while (cursor.moveToNext()) {
            list.add(getFromCursor(cursor));
        }
        cursor.close();

        return list;
    }

    @Override
    public void insertPlacard(ArrayList<Placard> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The batch commits as a whole. Any exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row written so far, and the error is only printed, not
        // passed to the caller. A null list fails inside the try and is handled the same way.
        db.beginTransaction();
        try {
            String sql;
            for (Placard placard : list) {
                // Existence is checked by ID so that a placard already stored is updated in place
                // rather than added a second time.
                sql = "select count(*) from " + FIELD_TABLE + " where "
                        + FIELD_ID + "=?";
                Cursor cursor = db.rawQuery(sql,
                        new String[] { String.valueOf(placard.getId()) });
                boolean isExist = false;
                if (cursor.moveToNext()) {
                    isExist = cursor.getInt(0) > 0 ? true : false;
                }
                cursor.close();

                if (!isExist) {
                    ContentValues values = getContentValues(placard);
                    values.put(FIELD_ID, placard.getId());
                    db.insert(FIELD_TABLE, null, values);
                } else {
                    db.update(FIELD_TABLE, getContentValues(placard), FIELD_ID
                            + "=?", new String[] { String.valueOf(placard.getId()) });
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
    public void insertPlacard(Placard placard) {
    }

    @Override
    public void deleteLocalPlacard(String id) {
    }

}
