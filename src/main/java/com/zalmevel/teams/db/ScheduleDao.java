/*
 * Stores and reads calendar schedules in the local SQLite table AGENDA, along with a second table,
 * AGENDA_FINDER, that records which dates hold schedules for a user. Writes go through
 * getContentValues, which flattens a Schedule into columns. Reads go through getFromCursor, which
 * rebuilds a Schedule and also pulls its creator, share entries and tags through other DAOs, so
 * every loaded row costs extra queries. Range queries for one or many users join SHARE_ENTRY to
 * pick schedules the user belongs to, created or participates in. One shared instance comes from
 * getInstance, and every query runs through the DBOpenHelper captured when it was built.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.IscheduleService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Schedule.EndRepeatType;
import com.zalmevel.teams.model.Schedule.RepeatType;
import com.zalmevel.teams.model.Schedule.ScheduleOpenness;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's default-locale warning is silenced because loadSchedules builds its SQL with
 * String.format and no Locale.
 */
@SuppressLint("DefaultLocale")
public class ScheduleDao extends BaseDao implements IscheduleService {
	/**
	 * Captures the shared DBOpenHelper, ShareEntryDao and TagDao once; getFromCursor depends on
	 * the latter two for every row it builds.
	 */
	public ScheduleDao(Context context) {
		super(context);
		this.helper = DBOpenHelper.getInstance(context);
		this.shareEntryDao = ShareEntryDao.getInstance(this.mContext);
		this.tagDao = TagDao.getInstance(context);
	}

	/**
	 * Holds (USER, AGENDA_DATE) pairs marking dates that carry schedules for a user; insertHasData
	 * writes it and the HasDatas queries read it.
	 */
	public static final String TABLE_AGENDA_FINDER = " AGENDA_FINDER";

	public static final String FIELD_ID = "ID";
	public static final String FIELD_NAME = "NAME";
	public static final String FIELD_CONTENT = "CONTENT";
	public static final String FIELD_STARTDATE = "STARTDATE";
	public static final String FIELD_ENDDATE = "ENDDATE";
	public static final String FIELD_PLACE = "PLACE";
	public static final String FIELD_PLACETYPE = "PLACETYPE";
	public static final String FIELD_SIGNTYPE = "SIGNTYPE";
	public static final String FIELD_ROOMID = "ROOMID";
	public static final String FIELD_ALLDAY = "ALLDAY";
	public static final String FIELD_CREATDATE = "CREATDATE";
	public static final String FIELD_SECRET = "SECRET";
	public static final String FIELD_TARGETID = "TARGETID";
	public static final String FIELD_MODULE = "MODULE";
	public static final String FIELD_REPEAT_TYPE = "REPEAT_TYPE";
	public static final String FIELD_FREQUENCY = "FREQUENCY";
	public static final String FIELD_END_REPEAT_TYPE = "END_REPEAT_TYPE";
	public static final String FIELD_RESULT = "RESULT";
	public static final String FIELD_LASTREPEAT = "LASTREPEAT";
	public static final String FIELD_REPEATCOUNT = "REPEATCOUNT";
	public static final String FIELD_REPEATENDDATE = "REPEATENDDATE";
	public static final String FIELD_WEEKCYCLES = "WEEKCYCLES";
	public static final String FIELD_REPEAT = "REPEAT";
	public static final String FIELD_FINDER_AGENDA_DATE = "AGENDA_DATE";
	public static final String FIELD_FINDER_USERID = "USER";
	public static final String FIELD_CREATOR = "CREATOR";
	/**
	 * Main schedule table; getContentValues writes every column constant here except the two
	 * FINDER fields and the notice, comment, update-time and order-time fields.
	 */
	public static final String TABLE_SCHEDULE = "AGENDA";
	public static final String FIELD_PERMISSION = "PERMISSION";
	public static final String FIELD_NOTICE_TYPE = "NOTICE_TYPE";
	public static final String FIELD_NOTICE_TIME = "NOTICE_TIME";
	public static final String FIELD_COMMENT_COUNT = "COMMENT_COUNT";
	public static final String FIELD_LAST_COMMENT_TIME = "LAST_COMMENT_TIME";
	public static final String FIELD_TENANT_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	public static final String FIELD_ORDER_TIME = "ORDER_TIME";

	/**
	 * Shared instance handed out by getInstance; it is replaced whenever isNeedReSetup() returns
	 * true.
	 */
	private static ScheduleDao scheduleDao;
	private DBOpenHelper helper;
	private ShareEntryDao shareEntryDao;
	private TagDao tagDao;

	/**
	 * Double-checked locking: the outer test skips the lock on the common path, and the inner test
	 * stops two threads that both saw null or a stale instance from each building one.
	 */
	public static ScheduleDao getInstance(Context context) {
		if (scheduleDao == null || scheduleDao.isNeedReSetup()) {
			synchronized (ScheduleDao.class) {
				if (scheduleDao == null || scheduleDao.isNeedReSetup()) {
					scheduleDao = new ScheduleDao(context);
				}
			}
		}
		return scheduleDao;
	}

	/**
	 * A null schedule yields empty values. Booleans become 1 or 0, enums are stored by getName()
	 * and the creator by its id. Enum and creator columns are left out when null, so an update
	 * keeps the stored value for them instead of clearing it.
	 */
	private ContentValues getContentValues(Schedule schedule) {
		ContentValues values = new ContentValues();
		if (schedule != null) {

			values.put(FIELD_ID, schedule.getId());
			values.put(FIELD_NAME, schedule.getTitle());
			values.put(FIELD_CONTENT, schedule.getContent());
			// The real start and end times are stored, and getFromCursor restores them through
			// setRealStart and setRealEnd.
			values.put(FIELD_STARTDATE, schedule.getRealStart());
			values.put(FIELD_ENDDATE, schedule.getRealEnd());
			values.put(FIELD_PLACE, schedule.getPlace());
			values.put(FIELD_ALLDAY, schedule.isAllDay() ? 1 : 0);
			values.put(FIELD_CREATDATE, schedule.getCreateTime());
			if (null != schedule.getVisibleType()) {
				values.put(FIELD_SECRET, schedule.getVisibleType().getName());
			}
			values.put(FIELD_REPEAT, schedule.isRepeat() ? 1 : 0);
			if (schedule.getCreator() != null)
				values.put(FIELD_CREATOR, schedule.getCreator().getId());
			values.put(FIELD_TARGETID, schedule.getTargetId());
			if (null != schedule.getModule()) {
				values.put(FIELD_MODULE, schedule.getModule().getName());
			}
			if (null != schedule.getRepeatType()) {
				values.put(FIELD_REPEAT_TYPE, schedule.getRepeatType()
						.getName());
			}
			values.put(FIELD_FREQUENCY, schedule.getFrequency());
			if (null != schedule.getEndRepeatType()) {
				values.put(FIELD_END_REPEAT_TYPE, schedule.getEndRepeatType()
						.getName());
			}
			values.put(FIELD_RESULT, schedule.getResult());
			values.put(FIELD_REPEATCOUNT, schedule.getRepeatCount());
			values.put(FIELD_REPEATENDDATE, schedule.getEndRepeatDate());
			values.put(FIELD_WEEKCYCLES, schedule.getWeekCycles());
			values.put(FIELD_PERMISSION, schedule.getPermission());
			values.put(FIELD_LASTREPEAT, schedule.getLastrepeat());
			values.put(FIELD_PLACETYPE, schedule.getPlaceType());
			values.put(FIELD_ROOMID, schedule.getRoomId());
			values.put(FIELD_SIGNTYPE, schedule.getSignType());
		}
		return values;
	}

	/**
	 * Columns are read by name, so column order in the query does not matter. Enum columns are
	 * parsed with valueOf, which throws IllegalArgumentException when a stored string matches no
	 * constant. Besides the row itself, it loads the creator through EmployeeDao and the share
	 * entries and tags through the DAOs captured at construction, so each call issues further
	 * queries.
	 */
	private Schedule getFromCursor(Cursor cursor) {
		Schedule schedule = new Schedule();

		// ALLDAY holds 1 for an all-day schedule; any other number reads as false.
		schedule.setAllDay(cursor.getInt(cursor.getColumnIndex(FIELD_ALLDAY)) == 1);
		schedule.setContent(cursor.getString(cursor
				.getColumnIndex(FIELD_CONTENT)));
		schedule.setRealStart(cursor.getLong(cursor
				.getColumnIndex(FIELD_STARTDATE)));
		schedule.setRealEnd(cursor
				.getLong(cursor.getColumnIndex(FIELD_ENDDATE)));

		schedule.setEndRepeatDate(cursor.getLong(cursor
				.getColumnIndex(FIELD_REPEATENDDATE)));
		String endRepeatType = cursor.getString(cursor
				.getColumnIndex(FIELD_END_REPEAT_TYPE));
		// END_REPEAT_TYPE is skipped when null or empty, while REPEAT_TYPE and SECRET below are
		// skipped only when null.
		if (!TextUtils.isEmpty(endRepeatType)) {
			schedule.setEndRepeatType(EndRepeatType.valueOf(endRepeatType));
		}
		schedule.setFrequency(cursor.getInt(cursor
				.getColumnIndex(FIELD_FREQUENCY)));

		String id = cursor.getString(cursor.getColumnIndex(FIELD_ID));
		schedule.setId(id);
		if(!TextUtils.isEmpty(cursor.getString(cursor
				.getColumnIndex(FIELD_MODULE)))){
			schedule.setModule(Module.fromName(cursor.getString(cursor
				.getColumnIndex(FIELD_MODULE))));
		}
		schedule.setPermission(cursor.getInt(cursor
				.getColumnIndex(FIELD_PERMISSION)));
		schedule.setPlace(cursor.getString(cursor.getColumnIndex(FIELD_PLACE)));
		schedule.setRepeat(cursor.getInt(cursor.getColumnIndex(FIELD_REPEAT)) == 1);
		schedule.setRepeatCount(cursor.getInt(cursor
				.getColumnIndex(FIELD_REPEATCOUNT)));
		if (null != cursor.getString(cursor.getColumnIndex(FIELD_REPEAT_TYPE)))
			schedule.setRepeatType(RepeatType.valueOf(cursor.getString(cursor
					.getColumnIndex(FIELD_REPEAT_TYPE))));
		schedule.setResult(cursor.getString(cursor.getColumnIndex(FIELD_RESULT)));
		schedule.setTargetId(cursor.getString(cursor
				.getColumnIndex(FIELD_TARGETID)));
		schedule.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
		// NAME fills both title and name, matching getContentValues, which writes the title into
		// NAME.
		schedule.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
		if (null != cursor.getString(cursor.getColumnIndex(FIELD_SECRET)))
			schedule.setVisibleType(ScheduleOpenness.valueOf(cursor
					.getString(cursor.getColumnIndex(FIELD_SECRET))));
		schedule.setCreateTime(cursor.getLong(cursor
				.getColumnIndex(FIELD_CREATDATE)));
		schedule.setWeekCycles(cursor.getString(cursor
				.getColumnIndex(FIELD_WEEKCYCLES)));
		schedule.setLastrepeat(cursor.getLong(cursor
				.getColumnIndex(FIELD_LASTREPEAT)));
		schedule.setPlaceType(cursor.getString(cursor
				.getColumnIndex(FIELD_PLACETYPE)));
		schedule.setRoomId(cursor.getString(cursor.getColumnIndex(FIELD_ROOMID)));
		schedule.setSignType(cursor.getString(cursor
				.getColumnIndex(FIELD_SIGNTYPE)));
		String creatorId = cursor.getString(cursor
				.getColumnIndex(FIELD_CREATOR));
		// The creator is looked up by id through EmployeeDao rather than read from the row; the
		// result for a null or unknown id depends on loadUser.
		schedule.setCreator(EmployeeDao.getInstance(mContext).loadUser(
				creatorId));
		List<ShareEntry> shareEntries = new ArrayList<ShareEntry>();
		shareEntries = shareEntryDao.loadShareEntriesByTargetId(schedule
				.getId());
		schedule.setShareEntrys(shareEntries);
		schedule.setTags(tagDao.loadTagByTargetId(id));
		return schedule;
	}

	/**
	 * Counts rows with this ID. String.valueOf turns a null id into the text "null", so a null id
	 * is looked up as that literal rather than failing.
	 */
	private boolean existTask(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select count(*) from " + TABLE_SCHEDULE + " where "
				+ FIELD_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		boolean exist = (count > 0);
		cursor.close();
		return exist;
	}

	/**
	 * 插入日程数据
	 * 
	 * @param data
	 */
	@Override
	public void insertSchedule(Schedule data) {
		// A null schedule is ignored.
		if (data == null) {
			return;
		}
		// The lock wait runs before the existence check, so the upsert starts only once no other
		// thread holds the database.
		SQLiteDatabase db = helper.getWritableDatabase();
		// 等待数据库锁释放
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt is only printed; the while loop keeps polling every 10 ms until the
				// lock is free.
				e.printStackTrace();
			}
		}
		// Upsert: an existing ID gets all non-null columns overwritten; otherwise a new row is
		// inserted.
		if (existTask(data.getId())) {
			db.update(TABLE_SCHEDULE, getContentValues(data), FIELD_ID + "=?",
					new String[] { String.valueOf(data.getId()) });
		} else {
			ContentValues values = getContentValues(data);
			values.put(FIELD_ID, data.getId());
			db.insert(TABLE_SCHEDULE, null, values);
		}

	}

	/**
	 * 插入日程数据集合
	 * 
	 * @param datas
	 */
	@Override
	public void insertSchedules(ArrayList<Schedule> datas) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All upserts share one transaction. If any schedule throws, for example on a null
		// element, setTransactionSuccessful is skipped and endTransaction rolls back every write
		// from this call. A null list also throws inside the try and is only printed.
		db.beginTransaction();
		try {
			for (Schedule data : datas) {
				// Same count-based existence test as existTask, written inline so it runs inside
				// the open transaction.
				Cursor cursor = db.rawQuery("select count(*) from "
						+ TABLE_SCHEDULE + " where ID=?",
						new String[] { String.valueOf(data.getId()) });
				int count = 0;
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				boolean exist = (count > 0);
				cursor.close();
				if (!exist) {
					ContentValues values = getContentValues(data);
					values.put(FIELD_ID, data.getId());
					db.insert(TABLE_SCHEDULE, null, values);
				} else {
					db.update(TABLE_SCHEDULE, getContentValues(data), FIELD_ID
							+ "=?", new String[] { String.valueOf(data.getId()) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 更新日程
	 * 
	 * @param data
	 */
	@Override
	public void updatelocaSchedule(Schedule data) {

		// Update only: if no row has this ID, nothing is written. data must be non-null, because
		// getId() is called on it after getContentValues.
		ContentValues values = getContentValues(data);

		SQLiteDatabase db = helper.getWritableDatabase();

		db.update(TABLE_SCHEDULE, values, FIELD_ID + "=?", new String[] { String.valueOf(data.getId()) });
	}

	/**
	 * 删除日程(指定日程)
	 * 
	 * @param id
	 */
	@Override
	public void deldetedSchedule(String id) {

		// The ID is bound as a parameter; an ID with no row deletes nothing.
		String sql = "delete from " + TABLE_SCHEDULE + " where "
				+ FIELD_ID + "=?";

		helper.getWritableDatabase().execSQL(sql, new Object[] { String.valueOf(id) });
	}

	@Override
	public void deleteSchedules(List<Schedule> datas) {
		// Rows are matched on ID against each schedule's getTargetId(). An empty list deletes
		// nothing.
		if (datas.isEmpty()) {
			return;
		}
		// Example: three schedules give "?,?,?,". The substring drops the last comma, yielding in
		// (?,?,?) with three bound target ids.
		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Schedule data : datas) {
			sb.append("?");
			sb.append(",");
			args.add(String.valueOf(data.getTargetId()));
		}
		String sql = "delete from " + TABLE_SCHEDULE + " where "
				+ FIELD_ID + " in (" + sb.substring(0, sb.length() - 1) + ")";

		helper.getWritableDatabase().execSQL(sql, args.toArray());
	}

	/**
	 * 加载日程固定日期内的数据
	 * @param userId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	@Override
	public ArrayList<Schedule> loadSchedules(String userId, long startDate,
			long endDate) {
		ArrayList<Schedule> datas = new ArrayList<Schedule>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A row qualifies when the user (SID) holds a calendar share entry of type belongs,
		// creater or participants, and either the schedule repeats with LASTREPEAT 0 or after
		// startDate, or it does not repeat and strictly overlaps the window. With startDate 100
		// and endDate 200, a one-off from 150 to 250 matches, while one ending exactly at 100 does
		// not. The WHERE tests on sh drop schedules with no share entry. Only userId is bound; the
		// dates are formatted into the text.
		String sql = String.format("select s.* from %s s left join %s sh on s.%s=sh.%s where sh.%s=? and sh.%s='%s' " +
				"and sh.%s in('%s','%s','%s') and ((s.%s=1 and (s.%s=0 or s.%s>%d)) " +
				"or (s.%s=0 and s.%s<%d and s.%s>%d))",
				ScheduleDao.TABLE_SCHEDULE,"SHARE_ENTRY",ScheduleDao.FIELD_ID,"ENTITY_ID",
				"SID","MODULE",Module.calendar.name(),"SHARE_TYPE",
				ShareType.belongs.name(),ShareType.creater.name(),ShareType.participants.name(),ScheduleDao.FIELD_REPEAT,
				ScheduleDao.FIELD_LASTREPEAT,ScheduleDao.FIELD_LASTREPEAT,startDate,ScheduleDao.FIELD_REPEAT,ScheduleDao.FIELD_STARTDATE,
				endDate,ScheduleDao.FIELD_ENDDATE,startDate);
		// The SQL and the cursor's text are logged at warn level with an empty tag.
		LogUtil.w("", sql);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
		LogUtil.w("", cursor.toString());
		// Each row goes through getFromCursor, so the creator, shares and tags are loaded per
		// schedule.
		while (cursor.moveToNext()) {
			datas.add(getFromCursor(cursor));
		}
		cursor.close();

		return datas;
	}

	/**
	 * 加载多个人IDS日程固定时间段的数据
	 * @param userIds
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	@Override
	public ArrayList<Schedule> loadMultiUserSchedules(List<String> userIds,
			long startDate, long endDate) {
		StringBuilder sb=new StringBuilder();
		List<String> args = new ArrayList<String>();
		// A null or empty list, or one whose first element is "all", leaves sb empty and drops the
		// SID filter, so schedules of every user are returned. Otherwise ids a and b, for example,
		// make sb (?,?) with args a and b.
		if (userIds != null && !userIds.isEmpty()
				&& !"all".equals(userIds.get(0))) {
			sb.append("(");
			for(String id:userIds){
				sb.append("?,");
				args.add(String.valueOf(id));
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append(")");
		}
		ArrayList<Schedule> datas = new ArrayList<Schedule>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Same share and date conditions as the single-user loadSchedules; only the SID clause
		// differs, and it is appended only when sb is non-empty.
		String sql = new StringBuilder("select s.* from ")
				.append(TABLE_SCHEDULE).append(" s")
				.append(" left join ").append("SHARE_ENTRY")
				.append(" sh on s.").append(ScheduleDao.FIELD_ID)
				.append(" = sh.").append("ENTITY_ID")
				.append(" where ")
				.append(TextUtils.isEmpty(sb) ? "" : "sh."+"SID"+" in "+sb.toString()+" and ")
				.append("sh.").append("MODULE").append("= '")
				.append(Module.calendar.name()).append("' and sh.")
				.append("SHARE_TYPE").append(" in('")
				.append(ShareType.belongs.name()).append("','")
				.append(ShareType.creater.name()).append("','")
				.append(ShareType.participants.name()).append("')")
				.append(" and " ).append("((s.")
				.append(ScheduleDao.FIELD_REPEAT).append("=1 and (s.")
				.append(ScheduleDao.FIELD_LASTREPEAT).append("= 0 or s.")
				.append(ScheduleDao.FIELD_LASTREPEAT).append("> ")
				.append(startDate).append(")) or (")
				.append("s.").append(ScheduleDao.FIELD_REPEAT)
				.append("= 0 and s.").append(ScheduleDao.FIELD_STARTDATE)
				.append("< ").append(endDate).append(" and s.")
				.append(ScheduleDao.FIELD_ENDDATE).append("> ")
				.append(startDate).append("))").toString();
		LogUtil.w("", sql);
		// args is empty when the SID clause is absent, matching the zero placeholders in the text.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		LogUtil.w("", cursor.toString());
		while (cursor.moveToNext()) {
			datas.add(getFromCursor(cursor));
		}
		cursor.close();

		return datas;
	}

	// 删除同步的日程信息
	@Override
	public void deletedSchedule(long endDate, long startDate) {

		// The parameter order is endDate first. Deletes rows whose ENDDATE is at or after endDate
		// and whose STARTDATE is at or after startDate. With endDate 500 and startDate 100, a
		// schedule from 200 to 600 is removed and one from 200 to 400 is kept.
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "delete from " + TABLE_SCHEDULE + " where "
				+ FIELD_ENDDATE + ">=" + endDate + " and " + FIELD_STARTDATE
				+ ">=" + startDate + "";

		db.execSQL(sql);
	}

	// 根据ID查询日程
	@Override
	public Schedule loadSchedules(String id) {
		// Returns null when no row has this ID; if several rows did, the loop would keep the last.
		SQLiteDatabase db = helper.getReadableDatabase();
		Schedule data = null;
		String sql = "select * from " + TABLE_SCHEDULE + " where " + FIELD_ID
				+ "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			data = getFromCursor(cursor);
		}
		cursor.close();
		return data;

	}

	/**
	 * Matches the given value against the ID column, as loadSchedules(String) does, but returns
	 * every matching row as a list, which is empty when none match.
	 */
	public ArrayList<Schedule> loadSchedulesByUserID(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + TABLE_SCHEDULE + " where " + FIELD_ID
				+ "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		ArrayList<Schedule> list = new ArrayList<Schedule>();
		while (cursor.moveToNext()) {
			list.add(getFromCursor(cursor));
		}
		cursor.close();
		return list;
	}
	/**
	 * 查询USER日程有数据的日期集合
	 */
	@Override
	public ArrayList<Long> loadScheduleHasDatas(String userId, long startDate,
			long endDate) {
		// Each row contributes its AGENDA_DATE, with both bounds inclusive. insertHasData does not
		// check for existing rows, so a date inserted twice is returned twice.
		ArrayList<Long> result = new ArrayList<Long>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + TABLE_AGENDA_FINDER + " where "
				+ FIELD_FINDER_USERID + "=? and "
				+ FIELD_FINDER_AGENDA_DATE + ">=" + startDate + " and "
				+ FIELD_FINDER_AGENDA_DATE + "<=" + endDate;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			result.add(getHasDataFromCursor(cursor));
		}
		cursor.close();
		return result;
	}
	/**
	 * 查询USERS的日程有数据的日期集合
	 */
	@Override
	public ArrayList<Long> loadMultiUserScheduleHasDatas(List<String> userIds,
			long startDate, long endDate) {
		ArrayList<Long> result = new ArrayList<Long>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sb =new StringBuilder();
		List<String> args = new ArrayList<String>();
		// Same "all" rule as loadMultiUserSchedules: a null list, an empty list or a leading "all"
		// reads the dates of every user.
		if (userIds != null && !userIds.isEmpty()
				&& !"all".equals(userIds.get(0))) {
			sb.append("(");
			for(String id:userIds){
				sb.append("?,");
				args.add(String.valueOf(id));
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append(")");
		}
		String sql = new StringBuilder("select * from ")
				.append(TABLE_AGENDA_FINDER)
				.append(" where ")
				.append(TextUtils.isEmpty(sb) ? "" : FIELD_FINDER_USERID + " in "+sb.toString()+" and ")
				.append(FIELD_FINDER_AGENDA_DATE).append(">=")
				.append(startDate).append(" and ")
				.append(FIELD_FINDER_AGENDA_DATE).append("<=")
				.append(endDate).toString();
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) {
			result.add(getHasDataFromCursor(cursor));
		}
		cursor.close();
		return result;
	}
	/**
	 * 删除用户某日期段内的日程数据集合
	 * @param userId
	 * @param startDate
	 * @param endDate
	 */
	@Override
	public void deleteHasDatas(String userId, long startDate, long endDate) {
		// Removes the user's marker dates with both bounds inclusive, the same range that
		// loadScheduleHasDatas reads.
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "delete from " + TABLE_AGENDA_FINDER + " where "
				+ FIELD_FINDER_USERID + "=? and "
				+ FIELD_FINDER_AGENDA_DATE + ">=" + startDate + " and "
				+ FIELD_FINDER_AGENDA_DATE + "<=" + endDate;
		db.execSQL(sql, new Object[] { String.valueOf(userId) });
	}
	/**
	 * 插入日程有数据的日期
	 * @param userId
	 * @param date
	 */
	@Override
	public void insertHasData(String userId, long date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Same 10 ms lock polling as insertSchedule; the row is then added with no duplicate
		// check.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		db.insert(TABLE_AGENDA_FINDER, null,
				getHasDataValues(userId, date));
	}
	// 插入日程有数据的日期所需数据
	private ContentValues getHasDataValues(String userId, long date) {
		// A finder row has only these two columns.
		ContentValues values = new ContentValues();
		values.put(FIELD_FINDER_USERID, userId);
		values.put(FIELD_FINDER_AGENDA_DATE, date);
		return values;
	}
	// 获取日程有数据的日期信息数据
	private long getHasDataFromCursor(Cursor cursor) {
		// Reads the date by column name, so it works with the select * queries above.
		return cursor.getLong(cursor.getColumnIndex(FIELD_FINDER_AGENDA_DATE));
	}
	@Override
	public ArrayList<Schedule> loadScheduleByInterval(long dtstart, long dtend) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<Schedule> list = new ArrayList<Schedule>();

		// Unlike loadSchedules, the overlap test is inclusive and there is no user or share
		// filter. With dtstart 100 and dtend 200, a schedule ending exactly at 100 is returned,
		// and every repeating schedule is returned whatever its dates.
		String sql = "select * from " + TABLE_SCHEDULE + " where ("
				+ dtstart + "<=" + FIELD_ENDDATE + " and " + FIELD_STARTDATE
				+ "<=" + dtend + ")" + " or " + FIELD_REPEAT + "='1'";
		Cursor cursor = db.rawQuery(sql, null);
		Schedule data;
		while (cursor.moveToNext()) {
			data = getFromCursor(cursor);
			if (data != null) {
				list.add(data);
			}
		}
		cursor.close();

		return list;
	}
	
	/**
	 * Ids not yet stored are inserted in full. Existing rows get only the columns named in
	 * changeFields. An empty changeFields makes update throw on empty values, and a null module
	 * throws on getName(). Either exception skips only that schedule and is only
	 * printed.
	 */
	public void updateTagSchedule(List<Schedule> datas,
			List<String> changeFields) {
		// A null schedule list or a null field list makes the call do nothing.
		if (changeFields == null || datas == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		for (Schedule data : datas) {
			try {
				if (!isExistSchedule(data.getId())) {// 没有该日程则为新增
					// insertSchedule repeats the existence check and writes every column.
					this.insertSchedule(data);
				} else {
					ContentValues values = new ContentValues();
					if (changeFields.contains(FIELD_NAME)) {
						values.put(FIELD_NAME, data.getName());
					}
					if (changeFields.contains(FIELD_STARTDATE)) {
						// STARTDATE is taken from getStart() here, while full writes through
						// getContentValues use getRealStart().
						values.put(FIELD_STARTDATE, data.getStart());
					}
					if (changeFields.contains(FIELD_ENDDATE)) {
						values.put(FIELD_ENDDATE, data.getRealEnd());
					}
					if (changeFields.contains(FIELD_MODULE)) {
						values.put(FIELD_MODULE, data.getModule().getName());
					}
					if (changeFields.contains(FIELD_ALLDAY)) {
						values.put(FIELD_ALLDAY, data.isAllDay());
					}
					db.update(TABLE_SCHEDULE, values, FIELD_ID + "=?",
							new String[] { String.valueOf(data.getId()) });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Same count query as existTask, but public; updateTagSchedule uses it to choose between a
	 * full insert and a partial update.
	 */
	public boolean isExistSchedule(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select count(*) from " + TABLE_SCHEDULE + " where "
				+ FIELD_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		boolean exist = (count > 0);
		cursor.close();
		return exist;
	}
}
