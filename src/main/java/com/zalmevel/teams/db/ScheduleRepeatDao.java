/*
 * Stores and queries rows of the AGENDA_REPEAT table through a shared DBOpenHelper; each row holds
 * a target id, a start value and an end value. Single and batch inserts both skip a row whose
 * target id, start and end all match an existing row, so this class never adds a duplicate.
 * Loading and range deletion use the same overlap test, END >= start and START <= end, so deleting
 * a window removes exactly the rows that loading the same window returns. getInstance hands out
 * one shared instance and rebuilds it when the inherited isNeedReSetup check reports true.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IscheduleRepeatService;
import com.zalmevel.teams.model.ScheduleRepeat;

import java.util.ArrayList;

public class ScheduleRepeatDao extends BaseDao implements IscheduleRepeatService {
	public static final String TABLE_SCHEDULE_REPEAT = "AGENDA_REPEAT";
	public static final String FIELD_TARGETID = "TRAGERID";
	public static final String FIELD_END = "END";
	public static final String FIELD_START = "START";
	private DBOpenHelper helper;
	private static volatile ScheduleRepeatDao scheduleRepeatDao = null;

	public ScheduleRepeatDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
	}

	/**
	 * The field is checked once without the lock and again inside it, so callers that arrive
	 * together create one new instance between them. Because the field is volatile, other threads
	 * see the finished object.
	 */
	public static ScheduleRepeatDao getInstance(Context mContext) {
		if (scheduleRepeatDao == null || scheduleRepeatDao.isNeedReSetup()) {
			synchronized (ScheduleRepeatDao.class) {
				if (scheduleRepeatDao == null
						|| scheduleRepeatDao.isNeedReSetup()) {
					scheduleRepeatDao = new ScheduleRepeatDao(mContext);
				}
			}
		}
		return scheduleRepeatDao;
	}

	private ContentValues getContentValues(ScheduleRepeat scheduleRepeat) {
		ContentValues values = new ContentValues();
		values.put(FIELD_TARGETID, scheduleRepeat.getTargetId());
		values.put(FIELD_END, scheduleRepeat.getEnd());
		values.put(FIELD_START, scheduleRepeat.getStart());
		return values;
	}

	@Override
	public void insert(ScheduleRepeat scheduleRepeat) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		// Polls every 10 ms until the database no longer reports a lock held by another thread. An
		// interrupt is only printed, and the wait goes on.
		while ((mDatabase.isDbLockedByOtherThreads())) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (existTask(scheduleRepeat)) {
			return;
		}
		mDatabase.insert(TABLE_SCHEDULE_REPEAT, null,
				getContentValues(scheduleRepeat));
	}

	private ScheduleRepeat getFromCursor(Cursor cursor) {
		ScheduleRepeat scheduleRepeat = new ScheduleRepeat();
		scheduleRepeat.setTargetId(cursor.getString(cursor
				.getColumnIndex(FIELD_TARGETID)));
		scheduleRepeat.setEnd(cursor.getLong(cursor.getColumnIndex(FIELD_END)));
		scheduleRepeat.setStart(cursor.getLong(cursor
				.getColumnIndex(FIELD_START)));
		return scheduleRepeat;
	}

	private boolean existTask(ScheduleRepeat scheduleRepeat) {
		SQLiteDatabase mDatabase = helper.getReadableDatabase();

		// All three values are bound as text. A null target id becomes the string "null" through
		// String.valueOf.
		Cursor cursor = mDatabase.rawQuery(
				"select count(*) from " + TABLE_SCHEDULE_REPEAT + " where  "
						+ FIELD_TARGETID + "=? and " + FIELD_START + "=? and "
						+ FIELD_END + "=?",
				new String[] { String.valueOf(scheduleRepeat.getTargetId()),
						String.valueOf(scheduleRepeat.getStart()),
						String.valueOf(scheduleRepeat.getEnd()) });
		boolean exist = cursor.moveToNext() && cursor.getInt(0) > 0;
		cursor.close();
		return exist;
	}

	@Override
	public ArrayList<ScheduleRepeat> loadScheduleRepeat(long start, long end) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();

		ArrayList<ScheduleRepeat> scheduleRepeats = new ArrayList<ScheduleRepeat>();
		// Selects every row whose span overlaps or touches the window. A row from 100 to 200
		// matches the window 150 to 300, since 200 >= 150 and 100 <= 300. A row from 300 to 400
		// misses the window 150 to 250, because 300 > 250.
		Cursor cursor = mDatabase.rawQuery(
				"select * from " + TABLE_SCHEDULE_REPEAT + " where " + FIELD_END
						+ ">=" + start + " and " + FIELD_START + "<=" + end,
				null);
		while (cursor.moveToNext()) {
			scheduleRepeats.add(getFromCursor(cursor));
		}
		cursor.close();
		return scheduleRepeats;
	}

	@Override
	public void insert(ArrayList<ScheduleRepeat> scheduleRepeats) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		// Any exception stops the loop before setTransactionSuccessful, so endTransaction rolls
		// back every insert of the batch, not just the failing one.
		mDatabase.beginTransaction();
		try {
			for (ScheduleRepeat scheduleRepeat : scheduleRepeats) {
				if (existTask(scheduleRepeat)) {
					continue;
				}
				mDatabase.insert(TABLE_SCHEDULE_REPEAT, null,
						getContentValues(scheduleRepeat));
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();
		}
	}

	@Override
	public void delete(long start, long end) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		mDatabase.execSQL("delete  from " + TABLE_SCHEDULE_REPEAT + " where "
				+ FIELD_END + ">=" + start + " and " + FIELD_START + "<=" + end);
	}

	@Override
	public void delete(String id) {
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		// Removes every row with this target id, whatever its start and end.
		mDatabase.execSQL("delete  from " + TABLE_SCHEDULE_REPEAT + " where "
				+ FIELD_TARGETID + "=?", new Object[] { String.valueOf(id) });
	}
}
