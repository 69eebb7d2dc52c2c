/*
 * Keeps the message-center list in TABLE_MESSAGE_CENTER, where rows are keyed by their type text
 * from McConstants.getType and, only for types 19, 20 and 21, also by MSGID; for other types a
 * write matches every row of that type. Writes first check for a row with the same key, then
 * update it or else insert. The batch variant does this for a whole list inside one transaction.
 * Reads map each row back to a MessageEntity, turning the stored type text into its number and,
 * for the chat types, attaching a RecentChat loaded through RecentChatDao. getInstance hands out a
 * shared instance and builds a new one when the inherited isNeedReSetup check reports true.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IMessageEntityService;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class MessageEntityDao extends BaseDao implements IMessageEntityService {

    private SQLiteDatabase db;
    private DBOpenHelper helper;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile MessageEntityDao messageCenterDao;

    public static final String FIELD_IMG = "IMG";

    public static final String FIELD_URL = "URL";

    public MessageEntityDao(Context context) {
        super(context);
        this.helper = DBOpenHelper.getInstance(context);
    }

    public static MessageEntityDao getInstance(Context context) {
        // Double-checked creation: the outer check avoids locking once an instance exists. The
        // lock is the monitor of CustomerDao.class, so creation here waits on any other code that
        // holds that same monitor.
        if (messageCenterDao == null || messageCenterDao.isNeedReSetup()) {
            synchronized (CustomerDao.class) {
                if (messageCenterDao == null
                        || messageCenterDao.isNeedReSetup()) {
                    MessageEntityDao temp = new MessageEntityDao(context);
                    messageCenterDao = temp;
                }
            }
        }
        return messageCenterDao;
    }

    @Override
    public long insertMessageCenter(MessageEntity messageCenter) {
        ContentValues cv = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            // Polls every 10 ms while another thread holds the database lock; an interrupt is
            // printed and the wait continues.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long count = 0;
        // The existence check runs before any write and outside a transaction, using the same key
        // as the update below, so the branch chosen matches the row the update will touch.
        if (isExistMessageCenter(messageCenter)) {
            cv = getContentValues(messageCenter);
            if (messageCenter.getType() == 19
                    || messageCenter.getType() == 20
                    || messageCenter.getType() == 21) {
                // Chat types update only the row whose MSGID equals the entity id, passed as text
                // through String.valueOf.
                count = db.update("TABLE_MESSAGE_CENTER", cv, "TYPE"
                        + "='"
                        + McConstants.getType(messageCenter.getType()) + "'"
                        + " and " + "MSGID" + "=?",
                        new String[] { String.valueOf(messageCenter.getId()) });
            }else{
                // For non-chat types the WHERE clause holds only the type, so every row of that
                // type is overwritten.
                count = db.update("TABLE_MESSAGE_CENTER", cv, "TYPE"
                        + "='"
                        + McConstants.getType(messageCenter.getType()) + "'",
                        null);
            }
        } else {
            cv = getContentValues(messageCenter);
            // Here count is the new row id from insert (-1 on failure), while the update branches
            // give a number of rows, so the return value means different things depending on the
            // branch.
            count = db.insert("TABLE_MESSAGE_CENTER", null, cv);
        }
        return count;
    }

    @Override
    public void insertMessageCenters(ArrayList<MessageEntity> messageCenterList) {
        ContentValues cv;
        SQLiteDatabase db = helper.getWritableDatabase();
        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            try {
                LogUtil.w(MessageEntityDao.class.getSimpleName(),
                        "insert === db is locked by other or current threads!");
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 开启事务
        db.beginTransaction();
        try {
            for (MessageEntity messageCenter : messageCenterList) {
                // Null entries are skipped instead of failing the whole batch.
                if(messageCenter == null){
                    continue;
                }
                long count = 0;
                boolean isExist = false;
                // This repeats the isExistMessageCenter check inline on the db used by the open
                // transaction, so it sees rows inserted earlier in this batch. For example, two
                // entries with the same non-chat type lead to one insert and then one update of
                // that row.
                if (messageCenter.getType() == 19
                        || messageCenter.getType() == 20
                        || messageCenter.getType() == 21) {
                    String sql = "select count(*) from "
                            + "TABLE_MESSAGE_CENTER"
                            + " where "
                            + "TYPE"
                            + "='"
                            + McConstants.getType(messageCenter.getType())
                            + "'" + " and " + "MSGID" + "=?";
                    Cursor cursor = db.rawQuery(sql,
                            new String[] { String.valueOf(messageCenter.getId()) });
                    while (cursor.moveToNext()) {
                        count = cursor.getInt(0);
                        if (count > 0) {
                            isExist = true;
                        }
                    }
                    cursor.close();
                } else {
                    int type = messageCenter.getType();

                    String sql = "select count(*) from "
                            + "TABLE_MESSAGE_CENTER" + " where " + "TYPE" + "='"
                            + McConstants.getType(type) + "'";
                    Cursor cursor = db.rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        count = cursor.getInt(0);
                        if (count > 0) {
                            isExist = true;
                        }
                    }
                    cursor.close();
                }
                if (isExist) {
                    cv = getContentValues(messageCenter);
                    if (messageCenter.getType() == 19
                            || messageCenter.getType() == 20
                            || messageCenter.getType() == 21) {
                        db.update("TABLE_MESSAGE_CENTER", cv, "TYPE"
                                + "='"
                                + McConstants.getType(messageCenter.getType()) + "'"
                                + " and " + "MSGID" + "=?",
                                new String[] { String.valueOf(messageCenter.getId()) });
                    } else {
                        db.update("TABLE_MESSAGE_CENTER", cv, "TYPE"
                                + "='"
                                + McConstants.getType(messageCenter.getType())
                                + "'", null);
                    }

                } else {
                    cv = getContentValues(messageCenter);
                    db.insert("TABLE_MESSAGE_CENTER", null, cv);
                }
            }
            // 设置事务完成
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // One failing entry rolls back the whole list, because setTransactionSuccessful is
            // skipped; the error is only printed.
            e.printStackTrace();
        } finally {
            // 关闭事务
            db.endTransaction();
        }
    }

    @Override
    public int updateMessageCenter(MessageEntity messageCenter) {
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();

        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ContentValues cv = getContentValues(messageCenter);
        // Unlike insertMessageCenter, a missing row is not created, and the method then returns 0.
        if (isExistMessageCenter(messageCenter)) {
            if (messageCenter.getType() == 19
                    || messageCenter.getType() == 20
                    || messageCenter.getType() == 21) {
                count = db.update("TABLE_MESSAGE_CENTER", cv, "TYPE"
                        + "='"
                        + McConstants.getType(messageCenter.getType()) + "'"
                        + " and " + "MSGID" + "=?",
                        new String[] { String.valueOf(messageCenter.getId()) });
            }else{
                count = db.update("TABLE_MESSAGE_CENTER", cv, "TYPE"
                        + "='"
                        + McConstants.getType(messageCenter.getType())+ "'",
                        null);
            }
        }
        return count;
    }

    @Override
    public int updateOtherMessageCenterTop(MessageEntity messageCenter) {
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();

        // 判断是否当前或者其他线程阻塞
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Adds 1 to ORDERINDEX on every row whose ORDERINDEX is above 0, so indexes 0, 1, 2 become
        // 0, 2, 3. The argument is not used, and execSQL gives no row count, so the method returns
        // 0.
        String sql = "update " + "TABLE_MESSAGE_CENTER" + " set " + "ORDERINDEX"
                + "=" + "ORDERINDEX" + "+1 where " + "ORDERINDEX" + ">0";
        db.execSQL(sql);
        return count;
    }

    @Override
    public int deleteMessageCenter(MessageEntity messageCenter) {
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // There is no lock wait here. The delete key mirrors the writes: chat types by type and
        // MSGID, other types by type alone, which removes every row of that type.
        if (messageCenter.getType() == 19
                || messageCenter.getType() == 20
                || messageCenter.getType() == 21) {
            count = db
                    .delete("TABLE_MESSAGE_CENTER",
                            "TYPE"
                                    + "='"
                                    + McConstants.getType(messageCenter.getType())
                                    + "'" + " and " + "MSGID" + "=?",
                            new String[] { String.valueOf(messageCenter.getId()) });
        }else{
            count = db
                    .delete("TABLE_MESSAGE_CENTER",
                            "TYPE"
                                    + "='"
                                    + McConstants.getType(messageCenter.getType())
                                    + "'", null);
        }
        return count;
    }

    @Override
    public MessageEntity loadMessageCenter(int msg_TYPE) {
        MessageEntity messageCenter = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only the first row of the type is mapped, and the result is null when the type has no
        // row. For chat types this ignores MSGID and returns whichever matching row comes first.
        Cursor cursor = db.rawQuery("select * from " + "TABLE_MESSAGE_CENTER"
                + " where  " + "TYPE" + "='" + McConstants.getType(msg_TYPE) + "'",
                null);
        if (cursor.moveToFirst()) {
            messageCenter = getFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return messageCenter;
    }

    @Override
    public MessageEntity loadMessageCenter(int msg_TYPE, String chatting) {
        MessageEntity messageCenter = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Looks up one chat row by type and MSGID; the result is null if there is no such row.
        Cursor cursor = db.rawQuery("select * from " + "TABLE_MESSAGE_CENTER"
                + " where  " + "TYPE" + "='" + McConstants.getType(msg_TYPE) + "'"
                        + " and " + "MSGID" + "=?", new String[] { String.valueOf(chatting) });
        if (cursor.moveToFirst()) {
            messageCenter = getFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return messageCenter;
    }

    @Override
    public ArrayList<MessageEntity> loadAllMessageCenters() {
        ArrayList<MessageEntity> messageCenters = new ArrayList<MessageEntity>();
        try {
            Cursor cursor = null;
            SQLiteDatabase db = helper.getReadableDatabase();
            // 判断是否当前或者其他线程阻塞
            while (db.isDbLockedByOtherThreads()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reads every row with no filter or ORDER BY, so the list order is whatever SQLite
            // returns.
            String sql = "select * from " + "TABLE_MESSAGE_CENTER";
            cursor = db.rawQuery(sql, null);
            MessageEntity messageCenter = null;
            while (cursor.moveToNext()) {
                messageCenter = getFromCursor(cursor);
                messageCenters.add(messageCenter);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the list is returned holding the rows added before the error, possibly
            // none.
            return messageCenters;
        }
        return messageCenters;
    }

    /**
     * Reports whether a row with the write key already exists; any exception gives false, which
     * sends insertMessageCenter down the insert branch.
     */
    private boolean isExistMessageCenter(MessageEntity messageCenter) {
        boolean isExist = false;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            long count = 0;
            String sql;
            // 判断是否当前或者其他线程阻塞
            while (db.isDbLockedByOtherThreads()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (messageCenter.getType() == 19
                    || messageCenter.getType() == 20
                    || messageCenter.getType() == 21) {
                sql = "select count(*) from " + "TABLE_MESSAGE_CENTER"
                        + " where " + "TYPE" + "='"
                        + McConstants.getType(messageCenter.getType()) + "'" + " and "
                        + "MSGID" + "=?";
                Cursor cursor = db.rawQuery(sql,
                        new String[] { String.valueOf(messageCenter.getId()) });
                // count(*) without GROUP BY always yields exactly one row, so this loop reads the
                // count once.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    if (count > 0) {
                        isExist = true;
                    }
                }
                cursor.close();
            } else {
                sql = "select count(*) from " + "TABLE_MESSAGE_CENTER"
                        + " where " + "TYPE" + "='"
                        + McConstants.getType(messageCenter.getType()) + "'";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    if (count > 0) {
                        isExist = true;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return isExist;
        }
        return isExist;
    }

    private ContentValues getContentValues(MessageEntity messageCenter) {
        ContentValues cv = new ContentValues();
        // 类型 19、20、21 为聊天类消息，同一类型下按 MSGID 区分
        if (messageCenter.getType() == 19
                || messageCenter.getType() == 20
                || messageCenter.getType() == 21) {
            cv.put("MSGID", messageCenter.getId());
        }else{
            // Other types store an empty MSGID, matching the empty id that getFromCursor gives
            // them on read.
            cv.put("MSGID", "");
        }
        // ORDERTIME stores getLastTime and UNREADCOUNT stores getNumber; getFromCursor reads them
        // back through the matching setters.
        cv.put("ORDERINDEX", messageCenter.getOrder());
        cv.put("ORDERTIME", messageCenter.getLastTime());
        cv.put("TYPE", McConstants.getType(messageCenter.getType()));
        cv.put(FIELD_IMG, messageCenter.getImg());
        cv.put(FIELD_URL, messageCenter.getUrl());
        cv.put("UNREADCOUNT", messageCenter.getNumber());
        cv.put("TITLE", messageCenter.getName());
        cv.put("SHOWTEXT", messageCenter.getSubTitle());
        return cv;
    }

    private MessageEntity getFromCursor(Cursor cursor) {
        MessageEntity messageCenter = MessageEntity.newInstance();
        // The stored type text is turned back into its number. The listed names are matched one by
        // one, and any other text goes to McConstants.getTypeByValue; both spellings of the
        // recent-chat name map to 19.
        String type = cursor.getString(cursor.getColumnIndex("TYPE"));
        if("todaySchedule".equals(type)){
            messageCenter.setType(9);
        }else if("todayTask".equals(type)){
            messageCenter.setType(7);
        }else if("todoFlow".equals(type)){
            messageCenter.setType(10);
        }else if("unread".equals(type)){
            messageCenter.setType(3);
        }else if("unreadBlog".equals(type)){
            messageCenter.setType(11);
        }else if("msg".equals(type)){
            messageCenter.setType(20);
        }else if("newComment".equals(type)){
            messageCenter.setType(5);
        }else if("announce".equals(type)){
            messageCenter.setType(15);
        }else if("atMine".equals(type)){
            messageCenter.setType(12);
        }else if("newFinish".equals(type)){
            messageCenter.setType(4);
        }else if("joinCompanyApply".equals(type)){
            messageCenter.setType(2);
        }else if("reminder".equals(type)){
            messageCenter.setType(6);
        }else if("watchApply".equals(type)){
            messageCenter.setType(1);
        }else if("sharedApply".equals(type)){
            messageCenter.setType(13);
        }else if("newUserJoin".equals(type)){
            messageCenter.setType(8);
        }else if("superiors".equals(type)){
            messageCenter.setType(16);
        }else if("replayMeBlog".equals(type)){
            messageCenter.setType(18);
        }else if("commentMeBlog".equals(type)){
            messageCenter.setType(17);
        }else if("RecentChat".equals(type) || "recentChat".equals(type)){
            messageCenter.setType(19);
        }else{
            messageCenter.setType(McConstants.getTypeByValue(type));
        }
        // MSGID is read only for chat types; other types get an empty id whatever the column
        // holds.
        if (messageCenter.getType() == 19
                || messageCenter.getType() == 20
                || messageCenter.getType() == 21) {
            String msgId = cursor.getString(cursor.getColumnIndex("MSGID"));
            messageCenter.setId(msgId);
        }else{
            messageCenter.setId("");
        }
        messageCenter.setOrder(cursor.getInt(cursor.getColumnIndex("ORDERINDEX")));

        messageCenter.setLastTime(cursor.getLong(cursor.getColumnIndex("ORDERTIME")));
        messageCenter.setNumber(cursor.getInt(cursor.getColumnIndex("UNREADCOUNT")));
        messageCenter.setName(cursor.getString(cursor.getColumnIndex("TITLE")));
        messageCenter.setSubTitle(cursor.getString(cursor.getColumnIndex("SHOWTEXT")));

        // getColumnIndex returns -1 for a missing column, so this guard lets a cursor without IMG
        // or URL still load, leaving those fields unset.
        if (cursor.getColumnIndex(FIELD_IMG) != -1) {
            messageCenter.setImg(cursor.getString(cursor.getColumnIndex(FIELD_IMG)));
        }
        if (cursor.getColumnIndex(FIELD_URL) != -1) {
            messageCenter.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
        }
        if (messageCenter.getType() == 19
                || messageCenter.getType() == 20
                || messageCenter.getType() == 21) {
            // Each chat row runs a separate lookup through RecentChatDao keyed by its MSGID, using
            // the context held by the base class, so loading many chat rows costs one extra query
            // per row.
            RecentChatDao recentChatDao = RecentChatDao.getInstance(mContext);
            RecentChat recentChat = recentChatDao.loadRecentChat(messageCenter.getId());
            messageCenter.setRecentChat(recentChat);
        }
        return messageCenter;
    }

    @Override
    public int deleteAllMessageCenter() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null WHERE clause deletes every row, and the result is the number of rows removed.
        int count = db.delete("TABLE_MESSAGE_CENTER", null, null);
        return count;
    }

}
