/*
 * Stores message matters in TABLE_MESSAGE_MATTER and reads them back one page at a time.
 * insertMessageMatter writes a batch in one transaction. For each matter it updates the row with
 * the same matter id and module name, or inserts a new one, and getAllContentValues maps the
 * object to columns. loadMessageMatter selects the rows of one message type, newest ORDERTIME
 * first, and getFromCursor rebuilds each object, resolving its creator through EmployeeManage. The
 * db field is reassigned by each read or write call.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.MessageMatterService;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MessageMatter;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.mc.McConstants;

import java.util.ArrayList;

public class MessageMatterDao extends BaseDao implements MessageMatterService {
    public static final String FIELD_MESSAGEID = "MESSAGEID";
    public static final String FIELD_ORDERTIME = "ORDERTIME";
    public static final String FIELD_MATTERTYPE = "MATTERTYPE";

    public static final String FIELD_MATTERDESC = "MATTERDESC";
    public static final String FIELD_MATTERID = "MATTERID";
    public static final String FIELD_MATTERNAME = "MATTERNAME";

    public static final String FIELD_CREATORID = "CREATORID";
    public static final String FIELD_MESSAGETYPE = "MESSAGETYPE";
    public static final String FIELD_USERID = "USERID";
    public static final String FIELD_UNREAD = "UNREAD";

    /**
     * Shared instance handed out by getInstance; the constructor is public as well, so separate
     * instances can also exist.
     */
    public static MessageMatterDao messageMatterDao;

    private SQLiteDatabase db;

    private Context mContext = null;

    private DBOpenHelper helper;

    public MessageMatterDao(Context context) {
        super(context);
        this.mContext = context;
        helper = DBOpenHelper.getInstance(context);
    }

    public static MessageMatterDao getInstance(Context context) {
        // A new instance replaces the old one when none exists or the current one reports
        // isNeedReSetup(). The second check inside the lock stops two threads from both replacing
        // it.
        if (messageMatterDao == null || messageMatterDao.isNeedReSetup()) {
            synchronized (CustomerDao.class) {
                if (messageMatterDao == null || messageMatterDao.isNeedReSetup()) {
                    messageMatterDao = new MessageMatterDao(context);
                }
            }
        }
        return messageMatterDao;
    }


    @Override
    public void insertMessageMatter(ArrayList<MessageMatter> messageMatters, String userId, int messageType) {
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MessageMatter messageMatter : messageMatters) {
                ContentValues values = getAllContentValues(messageMatter, userId, messageType);
                // count(*) always yields one row, so the count decides between update and insert.
                String sql = "select count(*) from TABLE_MESSAGE_MATTER where " +
                        FIELD_MATTERID + " = ? and " + FIELD_MATTERTYPE + " = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(messageMatter.getId()), messageMatter.getModule().name()});
                if (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) {
                        String whereClause = FIELD_MATTERID + "=? and " + FIELD_MATTERTYPE + "=?";
                        // Updates every row with this matter id and module name, overwriting all
                        // columns including USERID and MESSAGETYPE.
                        db.update("TABLE_MESSAGE_MATTER", values, whereClause, new String[]{messageMatter.getId(), messageMatter.getModule().name()});
                    } else {
                        db.insert("TABLE_MESSAGE_MATTER", null, values);
                    }
                }
                cursor.close();
            }
            // Reached only when the whole batch ran without an exception; otherwise endTransaction
            // rolls back every row of the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public ContentValues getAllContentValues(MessageMatter messageMatter, String userId, int messageType) {
        ContentValues values = new ContentValues();
        values.put(FIELD_MESSAGEID, messageMatter.getTargetId());
        // ORDERTIME takes the last comment time when it is present, else the creation time, so
        // matters without comments still sort by when they were created.
        if (!TextUtils.isEmpty(messageMatter.getLastCommentTime())) {
            values.put(FIELD_ORDERTIME, messageMatter.getLastCommentTime());
        } else {
            values.put(FIELD_ORDERTIME, messageMatter.getCreateTime());
        }
        // MATTERDESC is always stored as a single space.
        values.put(FIELD_MATTERDESC, " ");
        values.put(FIELD_MATTERTYPE, messageMatter.getModule().name());
        values.put(FIELD_MATTERID, messageMatter.getId());
        values.put(FIELD_MATTERNAME, messageMatter.getName());
        // A null creator throws here, so the transaction is not marked successful and the batch
        // rolls back.
        values.put(FIELD_CREATORID, messageMatter.getCreator().getId());
        values.put(FIELD_MESSAGETYPE, McConstants.getType(messageType));
        values.put(FIELD_USERID, userId);
        // Unread is stored as 1 or 0; getFromCursor treats only 1 as unread.
        values.put(FIELD_UNREAD, messageMatter.isUnread() ? 1 : 0);
        return values;
    }

    @Override
    public ArrayList<MessageMatter> loadMessageMatter(int type, int page, int pageSize, String userId) {
        db = helper.getWritableDatabase();
        // The type string from McConstants.getType goes into the SQL as a quoted literal rather
        // than a bound argument.
        String whereClause = FIELD_MESSAGETYPE + " = '" + McConstants.getType(type) + "'";
        // Pages count from 1: with pageSize 20, page 1 reads from offset 0 and page 3 reads from
        // offset 40.
        String sql = "select * from TABLE_MESSAGE_MATTER where " + whereClause + " order by "
                + FIELD_ORDERTIME + " desc" + " limit " + pageSize + " offset " + ((page - 1) * pageSize);
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<MessageMatter> messageMatterArrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            MessageMatter messageMatter = new MessageMatter();
            messageMatter = getFromCursor(cursor);
            if (messageMatter != null) {
                messageMatterArrayList.add(messageMatter);
            }
        }
        cursor.close();
        return messageMatterArrayList;
    }

    /**
     * ORDERTIME is read back as the last comment time, so a row saved from a creation time returns
     * that value in lastCommentTime. The creator is loaded from EmployeeManage by its stored id.
     */
    private MessageMatter getFromCursor(Cursor cursor) {
        MessageMatter messageMatter = new MessageMatter();
        messageMatter.setId(cursor.getString(cursor.getColumnIndex(FIELD_MATTERID)));
        messageMatter.setLastCommentTime(cursor.getString(cursor.getColumnIndex(FIELD_ORDERTIME)));
        messageMatter.setModule(Module.fromName(cursor.getString(cursor.getColumnIndex(FIELD_MATTERTYPE))));
        messageMatter.setTargetId(cursor.getString(cursor.getColumnIndex(FIELD_MESSAGEID)));
        messageMatter.setName(cursor.getString(cursor.getColumnIndex(FIELD_MATTERNAME)));
        String creatorId = cursor.getString(cursor.getColumnIndex(FIELD_CREATORID));
        messageMatter.setCreator(EmployeeManage.getInstance(mContext).loadUser(creatorId));
        messageMatter.setUnread(cursor.getInt(cursor.getColumnIndex(FIELD_UNREAD)) == 1);
        return messageMatter;
    }

}
