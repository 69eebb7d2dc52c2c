/*
 * Stores attachment records in one SQLite table through the shared DBOpenHelper, with a lazily
 * built shared instance from getInstance. Writes take their column values from getContentValues,
 * which leaves out ID, so inserts add the key themselves and updates keep it; reads map each row
 * back with getFromCursor. The batch insert and updateAttachment check for an existing ID inside a
 * transaction and then insert or update, while the single insertAttachment always inserts. Lookups
 * by ID, by reference ID, by a comma-separated ID list and by page build their lists row by row.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IAttachmentService;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class AttachmentDao extends BaseDao implements IAttachmentService {

    private EmployeeDao employeeDao;
    private SQLiteDatabase db;

    public static final String TABLE_ATTACHMENT = "ATTACHMENT";
    public static final String FIELD_ID = "ID";//附件id
    public static final String FIELD_NAME = "NAME";//名称
    public static final String FIELD_TENANTKEY = "TENANT_KEY";//租户KEY
    public static final String FIELD_TYPE = "TYPE";
    public static final String FIELD_SIZE = "SIZE";//大小
    public static final String FIELD_URL = "URL";//附件URL
    public static final String FIELD_REF_ID = "REFID";//跟实例相关联的ID
    public static final String FIELD_UPLOADTIME = "UPLOADTIME";//上传时间
    public static final String FIELD_IMAGE = "IMAGE";//显示的图片地址
    public static final String FIELD_BIG = "BIG";//大图地址
    public static final String FIELD_SMALL = "SMALL";//小图地址
    public static final String FIELD_VOICEDURATION = "VOICEDURATION";//语音时长

    private static final String TAG = Attachment.class.getSimpleName();

    /**
     * Shared instance for getInstance; volatile so a thread that sees it non-null also sees the
     * fully built object.
     */
    private static volatile AttachmentDao attachmentDao = null;
    private Context mContext;
    private DBOpenHelper helper;

    public AttachmentDao(Context context) {
        super(context);
        LogUtil.w("eteams", "MainLineDao");
        this.helper = DBOpenHelper.getInstance(context);
        employeeDao = EmployeeDao.getInstance(context);
    }

    public static AttachmentDao getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock when a usable instance exists, and
        // the inner one stops two threads that both saw a missing or stale instance from each
        // building one. An instance is replaced when isNeedReSetup reports true.
        if ((attachmentDao == null) || attachmentDao.isNeedReSetup()) {
            synchronized (AttachmentDao.class) {
                if ((attachmentDao == null) || attachmentDao.isNeedReSetup()) {
                    attachmentDao = new AttachmentDao(context);
                }
            }
        }
        return attachmentDao;
    }

    @Override
    public synchronized long insertAttachment(Attachment t) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Polls every 10 ms until no other thread holds the database lock; an interrupt is printed
        // and the loop keeps waiting.
        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Unlike the list version, this inserts without checking for an existing ID; db.insert
        // returns the row id, or -1 if SQLite rejects the row.
        ContentValues contentValues = getContentValues(t);
        contentValues.put(FIELD_ID, t.getId());
        return db.insert(TABLE_ATTACHMENT, null, contentValues);
    }

    /**
     * Maps every stored column except ID and VOICEDURATION; leaving ID out lets the same values
     * serve both insert, where callers add it, and update, where it is the WHERE key.
     */
    private ContentValues getContentValues(Attachment t) {
        ContentValues values = new ContentValues();
        values.put(FIELD_TENANTKEY, t.getTenantKey());
        values.put(FIELD_NAME, t.getName());
        values.put(FIELD_TYPE, t.getType());
        values.put(FIELD_SIZE, t.getSize());
        values.put(FIELD_URL, t.getUrl());
        values.put(FIELD_REF_ID, t.getRefId());
        values.put(FIELD_UPLOADTIME, t.getUploadTime());
        values.put(FIELD_IMAGE, t.getImageUrl());
        values.put(FIELD_BIG, t.getBigUrl());
        values.put(FIELD_SMALL, t.getSmallUrl());
        return values;
    }

    @Override
    public void insertAttachment(ArrayList<Attachment> ts) {
        if (ts == null)
            return;
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction covers the whole list: if any step throws, the exception is only
        // printed, setTransactionSuccessful is skipped and endTransaction rolls back every row of
        // this batch, with no error reaching the caller.
        db.beginTransaction();
        try {
            for (Attachment attachment : ts) {
                //判断是否存在
                Cursor cursor = db.rawQuery("select count(*) from " + TABLE_ATTACHMENT + " where "
                        + " ID=?", new String[]{String.valueOf(attachment.getId())});
                // The count for the ID decides between insert and update, so a list holding the
                // same ID twice inserts it once and then updates it with the later values.
                boolean exist = false;
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    exist = true;
                }
                cursor.close();

                //若不存在，则执行添加操作
                if (exist == false) {
                    ContentValues contentValues = getContentValues(attachment);
                    contentValues.put(FIELD_ID, attachment.getId());
                    db.insert(TABLE_ATTACHMENT, null, contentValues);

                    //若存在，则执行更新操作
                } else {
                    ContentValues contentValues = getContentValues(attachment);
                    db.update(TABLE_ATTACHMENT, contentValues, FIELD_ID + "=?",
                            new String[]{String.valueOf(attachment.getId())});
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
    public synchronized int updateAttachment(Attachment t) {
        // Stays 0 when the row is inserted or an exception is caught, so callers get a positive
        // result only from the update path.
        int result = 0;

        SQLiteDatabase db = helper.getWritableDatabase();

        while (db.isDbLockedByOtherThreads()) {
            LogUtil.w(TAG, "insert === db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The existence check and the write share one transaction; on an exception it is not
        // marked successful and endTransaction rolls it back.
        db.beginTransaction();
        try {
            //判断表中是否存在要添加的条目
            Cursor cursor = db.rawQuery("select count(*) from " + TABLE_ATTACHMENT + " where "
                    + " ID=?", new String[]{String.valueOf(t.getId())});
            boolean exist = false;
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                exist = true;
            }
            cursor.close();

            //添加
            if (exist == false) {
                ContentValues contentValues = getContentValues(t);
                contentValues.put(FIELD_ID, t.getId());
                db.insert(TABLE_ATTACHMENT, null, contentValues);
                //更新
            } else {
                ContentValues contentValues = getContentValues(t);
                result = db.update(TABLE_ATTACHMENT, contentValues, FIELD_ID + "=?",
                        new String[]{String.valueOf(t.getId())});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    @Override
    public int deleteAttachment(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the number of rows removed, 0 when no row has that ID.
        return db.delete(TABLE_ATTACHMENT, FIELD_ID + "=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int loadAttachmentCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from " + TABLE_ATTACHMENT;
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public boolean existAttachment(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from " + TABLE_ATTACHMENT + " where "
                + " ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        // count(*) always yields one row, so the result turns on whether the count is above 0.
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    @Override
    public ArrayList<Attachment> loadAllAttachment() {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Attachment> Attachments = new ArrayList<Attachment>();
        String sql = "select * from " + TABLE_ATTACHMENT;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Attachments.add(getFromCursor(cursor));
        }
        cursor.close();
        return Attachments;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<Attachment> loadAllAttachment(int page, int pageSize) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Attachment> Attachments = new ArrayList<Attachment>();
        // Pages start at 1: the offset is (page - 1) * pageSize, so page 3 with a pageSize of 20
        // binds offset 40 and limit 20, giving rows 41 to 60. Without ORDER BY, which rows fall on
        // a page is not fixed by the query.
        String sql = "select * from " + TABLE_ATTACHMENT + " limit ?,?";
        Cursor cursor = db.rawQuery(
                sql,
                new String[]{String.valueOf((page - 1) * pageSize),
                        String.valueOf(pageSize)});
        while (cursor.moveToNext()) {
            Attachments.add(getFromCursor(cursor));
        }
        cursor.close();
        return Attachments;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<Attachment> loadAttachmentsByIds(String ids) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Attachment> Attachments = new ArrayList<Attachment>();
        // Parses the ID list: each comma-separated part is trimmed, empty parts are dropped and
        // one pair of matching quotes is removed, so the input 'a', "b" ,,c gives a, b and c.
        ArrayList<String> args = new ArrayList<String>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                String trimmed = part.trim();
                if (trimmed.length() > 0) {
                    args.add(unquote(trimmed));
                }
            }
        }
        // A null or blank list returns the empty list without querying, so no IN clause with zero
        // placeholders is ever built.
        if (args.isEmpty()) {
            return Attachments;
        }
        // Builds one placeholder per ID, so three IDs give ID in (?,?,?) and each ID is bound as
        // an argument rather than spliced into the SQL; an ID listed twice still matches its row
        // once.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < args.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String sql = "select * from " + TABLE_ATTACHMENT + " where "
                + " ID in (" + placeholders + ")";
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
        while (cursor.moveToNext()) {
            Attachments.add(getFromCursor(cursor));
        }
        cursor.close();
        return Attachments;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<Attachment> loadAttachmentsByRefId(String refId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Attachment> Attachments = new ArrayList<Attachment>();
        String sql = "select * from " + TABLE_ATTACHMENT + " where "
                + FIELD_REF_ID + "=?";

        // Returns every attachment whose REFID equals refId, possibly none.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(refId)});

        while (cursor.moveToNext()) {
            Attachments.add(getFromCursor(cursor));
        }

        cursor.close();
        return Attachments;
    }

    @Override
    public int deleteAttachmentByRefId(String refId) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Removes every attachment tied to refId and returns how many were removed.
        return db.delete(TABLE_ATTACHMENT, FIELD_REF_ID + "=?",
                new String[]{String.valueOf(refId)});
    }

    /**
     * Strips one pair of quotes only when the value has at least two characters and starts and
     * ends with the same quote mark: 'x' and "x" both become x, while 'x" or a lone quote stay
     * unchanged.
     */
    private static String unquote(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '\'' || first == '"') && first == last) {
                return value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    /**
     * Columns are read by name from a select * row; VOICEDURATION is not read, matching
     * getContentValues, which never writes it.
     */
    private Attachment getFromCursor(Cursor cursor) {
        Attachment t = new Attachment();
        t.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
        t.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        t.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANTKEY)));
        t.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        t.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
        t.setSize(cursor.getLong(cursor.getColumnIndex(FIELD_SIZE)));
        t.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
        t.setRefId(cursor.getString(cursor.getColumnIndex(FIELD_REF_ID)));
        t.setUploadTime(cursor.getString(cursor.getColumnIndex(FIELD_UPLOADTIME)));
        t.setImageUrl(cursor.getString(cursor.getColumnIndex(FIELD_IMAGE)));
        t.setSmallUrl(cursor.getString(cursor.getColumnIndex(FIELD_SMALL)));
        t.setBigUrl(cursor.getString(cursor.getColumnIndex(FIELD_BIG)));
        return t;
    }

    /**
     * Overwrites the mapped columns of the row with the attachment's ID; no row is inserted when
     * the ID is absent, and the count of changed rows is dropped.
     */
    public void updateUserLogophoto(Attachment attachment) {
        helper.getReadableDatabase().update("ATTACHMENT", getContentValues(attachment), "ID=?",
                new String[]{String.valueOf(attachment.getId())});
    }
}
