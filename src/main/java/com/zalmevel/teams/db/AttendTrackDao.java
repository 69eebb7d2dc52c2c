/*
 * Keeps a local log of attendance location points in SQLite, reached through the single instance
 * from getInstance. Inserts and upload marking run as background tasks and send the
 * ACTION_ATTEND_TRACK_NEW_DATA broadcast when done, so listeners can reload. Loading is wrapped in
 * RxJava Observables that run the query when subscribed. asyncMarkAllUploaded expects points taken
 * from such a load, because it matches them back to rows by ORDER_TIME.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.util.AttendanceLogger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Stores attendance location points. Each point is inserted with UPLOADED 0 and later flagged 1,
 * with the other points of its upload, by asyncMarkAllUploaded.
 */
public class AttendTrackDao extends BaseDao {
    private static final String TABLE_ATTEND_TRACK = "TABLE_ATTEND_TRACK";
    private static final String FIELD_ADDRESS = "ADDRESS";
    private static final String FIELD_LATITUDE = "LATITUDE";
    private static final String FIELD_LONGITUDE = "LONGITUDE";
    private static final String FIELD_SPEED = "SPEED";
    private static final String FIELD_BEARING = "BEARING";
    private static final String FIELD_ACCURACY = "ACCURACY";
    private static final String FIELD_ORDER_TIME = "ORDER_TIME";
    @SuppressLint("StaticFieldLeak")
    private static AttendTrackDao attendTrackDao;
    private DBOpenHelper helper;
    static final String FIELD_ADVICE_MSG = "ADVICE_MSG";
    static final String FIELD_UPLOADED = "UPLOADED";

    /**
     * Private, so getInstance is the only way to obtain this DAO.
     */
    private AttendTrackDao(Context context) {
        super(context);
        this.helper = DBOpenHelper.getInstance(context);
    }

    public static AttendTrackDao getInstance(Context context) {
        // The instance is built on first use and rebuilt whenever the current one reports
        // isNeedReSetup; the second test inside the lock keeps racing callers from each building
        // one.
        if ((attendTrackDao == null) || attendTrackDao.isNeedReSetup()) {
            synchronized (AttendTrackDao.class) {
                if ((attendTrackDao == null) || attendTrackDao.isNeedReSetup()) {
                    attendTrackDao = new AttendTrackDao(context);
                }
            }
        }
        return attendTrackDao;
    }

    public void asyncInsertAttendTrack(final AttendanceTrack attendanceTrack) {
        // AsyncTask.execute queues the work on AsyncTask's shared serial executor, so inserts and
        // asyncMarkAllUploaded run one at a time, in submission order, off the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    insertAttendTrack(attendanceTrack);
                    AttendanceLogger.getInstance().logString(EteamsStatusService.TAG, "--- 插入成功 ---");
                } catch (Exception msg) {
                    AttendanceLogger.getInstance().logString(EteamsStatusService.TAG, "--- 插入失败，msg: " + msg.getMessage());
                }

                // The broadcast is sent after success and failure alike, so receivers cannot tell
                // from it whether the point was stored.
                mContext.sendBroadcast(new Intent("ACTION_ATTEND_TRACK_NEW_DATA"));
            }
        });
    }

    private void insertAttendTrack(AttendanceTrack attendanceTrack) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        // Polls every 10 ms while another thread holds the database lock, then inserts; an
        // interrupt is printed and the waiting goes on.
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.insert(TABLE_ATTEND_TRACK, null, getContentValues(attendanceTrack));
    }

    private ContentValues getContentValues(AttendanceTrack attendanceTrack) {
        ContentValues values = new ContentValues();
        values.put(FIELD_ADDRESS, attendanceTrack.getAddress());
        values.put(FIELD_LATITUDE, attendanceTrack.getLatitude());
        values.put(FIELD_LONGITUDE, attendanceTrack.getLongitude());
        values.put(FIELD_SPEED, attendanceTrack.getSpeed());
        values.put(FIELD_BEARING, attendanceTrack.getBearing());
        values.put(FIELD_ACCURACY, attendanceTrack.getAccuracy());
        values.put(FIELD_ORDER_TIME, attendanceTrack.getOrderTime());
        values.put(FIELD_ADVICE_MSG, attendanceTrack.getAdviceMsg());
        values.put(FIELD_UPLOADED, 0);
        return values;
    }


    /**
     * Observable.create defers the query until subscription and runs it on the subscribing thread
     * unless a scheduler is applied; it emits a single list, then completes. This one loads only
     * points not yet marked uploaded.
     */
    public Observable<List<AttendanceTrack>> rxLoadUploadAttendanceTrack() {
        return Observable.create(new Observable.OnSubscribe<List<AttendanceTrack>>() {
            @Override
            public void call(Subscriber<? super List<AttendanceTrack>> subscriber) {
                try {
                    subscriber.onNext(loadAttendanceTrack(false));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Same as above, but includes uploaded points, so every stored row is emitted.
     */
    public Observable<List<AttendanceTrack>> rxLoadAllAttendanceTrack() {
        return Observable.create(new Observable.OnSubscribe<List<AttendanceTrack>>() {
            @Override
            public void call(Subscriber<? super List<AttendanceTrack>> subscriber) {
                try {
                    subscriber.onNext(loadAttendanceTrack(true));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private List<AttendanceTrack> loadAttendanceTrack(boolean includeUploaded) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = null;
        List<AttendanceTrack> result = new ArrayList<>();
        try {
            // true passes no filter, returning all rows; false keeps rows whose UPLOADED is 0. No
            // ORDER BY is given, so the list order is not set by the query.
            cursor = db.query(TABLE_ATTEND_TRACK, null, includeUploaded ? "" : FIELD_UPLOADED + " = 0", null, null, null, null);
            while (cursor.moveToNext()) {
                result.add(readFromCursor(cursor));
            }
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private AttendanceTrack readFromCursor(Cursor cursor) {
        AttendanceTrack attendanceTrack = new AttendanceTrack();
        attendanceTrack.setAddress(cursor.getString(cursor.getColumnIndex(FIELD_ADDRESS)));
        attendanceTrack.setLatitude(cursor.getString(cursor.getColumnIndex(FIELD_LATITUDE)));
        attendanceTrack.setLongitude(cursor.getString(cursor.getColumnIndex(FIELD_LONGITUDE)));
        attendanceTrack.setSpeed(cursor.getFloat(cursor.getColumnIndex(FIELD_SPEED)));
        attendanceTrack.setBearing(cursor.getFloat(cursor.getColumnIndex(FIELD_BEARING)));
        attendanceTrack.setAccuracy(cursor.getFloat(cursor.getColumnIndex(FIELD_ACCURACY)));
        attendanceTrack.setOrderTime(cursor.getLong(cursor.getColumnIndex(FIELD_ORDER_TIME)));
        attendanceTrack.setAdviceMsg(cursor.getString(cursor.getColumnIndex(FIELD_ADVICE_MSG)));
        // Latitude and longitude are read back as text; UPLOADED becomes true only for the value
        // 1.
        attendanceTrack.setUploaded(cursor.getInt(cursor.getColumnIndex(FIELD_UPLOADED)) == 1);
        return attendanceTrack;
    }

    /**
     * uploaded must not be null, since the loop runs on the background thread and would throw
     * there. An empty list marks nothing, but the three-day cleanup and the broadcast still run.
     */
    public void asyncMarkAllUploaded(final List<AttendanceTrack> uploaded) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(FIELD_UPLOADED, 1);
                // Only the rows of the given points, found by their time, are marked uploaded;
                // rows inserted after the last load stay to be sent. The delete below then drops
                // points older than three days: the cutoff is now minus 259,200,000 ms. That
                // constant is computed in int arithmetic; 25 days or more would overflow before
                // the subtraction.
                for (AttendanceTrack track : uploaded) {
                    // Matching is by ORDER_TIME alone, so any other stored point with the same
                    // time is marked too.
                    db.update(TABLE_ATTEND_TRACK, cv, FIELD_ORDER_TIME + " = ?", new String[]{String.valueOf(track.getOrderTime())});
                }

                //删除三天前的轨迹数据
                db.delete(TABLE_ATTEND_TRACK, FIELD_ORDER_TIME + " < " + (System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000), null);
                // Sent after the marking and cleanup, so receivers reload the reduced table.
                mContext.sendBroadcast(new Intent("ACTION_ATTEND_TRACK_NEW_DATA"));
            }
        });
    }
}
