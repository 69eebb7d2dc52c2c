/*
 * Stores and reads check-in attendance records in the SQLite table ATTENDANCE, one row per record
 * keyed by ID, with the user column holding the owning employee's id. A single shared instance
 * comes from getInstance, which builds a new one whenever the logged-in user differs from the one
 * captured when the current instance was made. Writes go through getContentValues to map an
 * Attendance onto columns, and reads go back through getFromCursor, which turns the stored user id
 * into a user object via EmployeeManage. The db field is reassigned by every public read or write
 * before use.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IAttendanceService;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attendance;

import java.util.ArrayList;

public class AttendanceDao extends BaseDao implements IAttendanceService {
    public static final String TABLE_NAME = "ATTENDANCE";  //考勤
    public static final String FIELD_ID = "ID";            //主键id
    public static final String FIELD_ADDTIME = "ADDTIME";  //时间
    public static final String FIELD_ADDRESS = "CHECKADDRESS";  //地址
    public static final String FIELD_LATITUDE = "LATITUDE";  //纬度
    public static final String FIELD_LONGITUDE = "LONGITUDE";  //经度
    public static final String FIELD_TYPE = "TYPE";  //打卡类型
    public static final String FIELD_USER = "USER";        // 相关人

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AttendanceDao attendanceDao;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private EmployeeManage emplyoyeeManage;

    /**
     * 初始化DB
     */
    public AttendanceDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
        emplyoyeeManage = EmployeeManage.getInstance(context);
    }

    /**
     * 单例获取AttendanceDao，登录用户变化时重新创建
     */
    public static AttendanceDao getInstance(Context context) {
        // The outer check avoids locking on the common path, and the inner check stops two threads
        // that both saw a stale instance from each building one.
        if (attendanceDao == null || attendanceDao.isNeedReSetup()) {
            synchronized (AttendanceDao.class) {
                if (attendanceDao == null || attendanceDao.isNeedReSetup()) {
                    attendanceDao = new AttendanceDao(context);
                }
            }
        }
        return attendanceDao;
    }

    @Override
    public void insertAttendance(Attendance attendance) {
        db = helper.getWritableDatabase();
        // Polls every 10 ms until no other thread holds the database lock; an interrupt is only
        // printed, and the wait carries on.
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // An existing ID is overwritten with the new values, so calling this twice with the same
        // record leaves one row.
        if (this.existTask(attendance.getId())) {
            ContentValues values = this.getContentValues(attendance);
            String where = FIELD_ID + "=?";
            db.update(TABLE_NAME, values, where,
                    new String[]{String.valueOf(attendance.getId())});
        } else {
            ContentValues values = getContentValues(attendance);
            values.put(FIELD_ID, attendance.getId());
            db.insert(TABLE_NAME, null, values);
        }
    }


    @Override
    public ArrayList<Attendance> getAttendances(String userId, String date, boolean isOther) {
        db = helper.getReadableDatabase();
        ArrayList<Attendance> res = new ArrayList<Attendance>();
        if (TextUtils.isEmpty(userId)) {
            return res;
        }
        String sql1 = "";
        // yyyy-MM... -> yyyyMM
        String data = date.substring(0, 7).replace("-", "");
        // ADDTIME holds milliseconds, so it is divided by 1000 before strftime reads it as Unix
        // seconds and formats it as a year and month such as YYYYMM, which must equal the bound
        // month string. With isOther true the filter becomes USER != userId, returning every other
        // user's records for that month instead of this user's. Newest records come first.
        sql1 = "select * from " + TABLE_NAME + " where " + (isOther ? (FIELD_USER + "!=?") : (FIELD_USER + "=?")) + " and strftime('%Y%m',ADDTIME/1000,'UNIXEPOCH')=?"
                + " order by " + FIELD_ADDTIME + " Desc";
        Cursor cursor = db.rawQuery(sql1, new String[]{userId, data});
        while (cursor.moveToNext()) {
            res.add(getFromCursor(cursor));
        }
        cursor.close();
        return res;
    }

    @Override
    public void insertAttendance(ArrayList<Attendance> attendances) {
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Attendance a : attendances) {
                Cursor cursor = db.rawQuery(
                        "select count(*) from ATTENDANCE where ID=?",
                        new String[]{String.valueOf(a.getId())});
                boolean exist = false;
                if (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0)
                        exist = true;
                }
                cursor.close();
                if (!exist) {
                    ContentValues values = getContentValues(a);
                    values.put(FIELD_ID, a.getId());
                    db.insert(TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    private ContentValues getContentValues(Attendance attendance) {
        ContentValues values = new ContentValues();
        values.put(FIELD_ID, attendance.getId());
        values.put(FIELD_ADDRESS, attendance.getCheckAddress());
        values.put(FIELD_ADDTIME, attendance.getAddTime());
        values.put(FIELD_LATITUDE, attendance.getLatitude());
        values.put(FIELD_LONGITUDE, attendance.getLongitude());
        values.put(FIELD_TYPE, attendance.getType());
        // Only the user's id is stored, and the record must carry a user object for this call to
        // work.
        values.put(FIELD_USER, attendance.getUser().getId());
        return values;
    }

    /**
     * 判断考勤记录是否存在
     */
    public boolean existTask(String taskId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The id is bound as a parameter, and a null taskId becomes the string "null" through
        // String.valueOf.
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where  " + FIELD_ID + "=?",
                new String[]{String.valueOf(taskId)});
        boolean isExist = false;
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0)
                isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * 读取 一则考勤
     */
    private Attendance getFromCursor(Cursor cursor) {
        String id = cursor
                .getString(cursor.getColumnIndex(FIELD_ID));

        long addTime = cursor.getLong(cursor.getColumnIndex(FIELD_ADDTIME));

        String address = cursor.getString(cursor.getColumnIndex(FIELD_ADDRESS));

        double latitude = cursor.getDouble(cursor.getColumnIndex(FIELD_LATITUDE));

        double longitude = cursor.getDouble(cursor.getColumnIndex(FIELD_LONGITUDE));

        String type = cursor.getString(cursor.getColumnIndex(FIELD_TYPE));

        Attendance attendance = new Attendance();
        attendance.setId(id);
        attendance.setAddTime(addTime);
        attendance.setCheckAddress(address);
        attendance.setLatitude(latitude);
        attendance.setLongitude(longitude);
        // The stored user id is resolved back to a full user object through EmployeeManage rather
        // than read from this table.
        attendance.setUser(emplyoyeeManage.loadUser(cursor.getString(cursor.getColumnIndex(FIELD_USER))));
        attendance.setType(type);
        return attendance;
    }
}
