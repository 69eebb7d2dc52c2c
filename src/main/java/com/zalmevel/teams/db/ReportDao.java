/*
 * Stores work reports in the WORK_REPORT table of the shared SQLite database and maps rows to and
 * from Report objects. It also keeps settings rows in REPORT_SETTING and rows in REPORT_ENTITY
 * that link a report to tasks, schedules and contact reminders. Writes go through getContentValues
 * and upsert by ID, with a count query first to see whether the row exists. Reads go through
 * getFromCursor, which also loads the creator, the share entries and three locally cached drafts
 * for each report. One instance is shared through getInstance and holds the database helper,
 * EmployeeManage and ShareEntryDao obtained at construction.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IReportService;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.Report.ReportDomain;
import com.zalmevel.teams.model.Report.ReportEntity;
import com.zalmevel.teams.model.Report.ReportEntityType;
import com.zalmevel.teams.model.Report.ReportSetting;
import com.zalmevel.teams.model.Report.ReportType;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;
import java.util.List;

public class ReportDao extends BaseDao implements IReportService {

	public static final String TABLENAME = "WORK_REPORT";
	
	public static final String FIELD_ID = "ID";
	public static final String FIELD_TITLE = "TITLE";
	public static final String FIELD_CONTENT = "CONTENT";
	public static final String FIELD_SUMMARY = "SUMMARY";
	public static final String FIELD_POSTTIME = "POSTTIME";
	public static final String FIELD_PLAN = "PLAN";
	public static final String FIELD_CREATOR = "CREATOR";
	public static final String FIELD_LAST_COMMENT_TIME = "LAST_COMMENT_TIME";
	public static final String FIELD_CREATE_TIME = "CREATE_TIME";
	public static final String FIELD_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	public static final String FIELD_YEAR = "YEAR";
	public static final String FIELD_TYPE = "TYPE";
	public static final String FIELD_WATCHED = "WATCHED";
	public static final String FIELD_SERIAL_NUMBER = "SERIAL_NUMBER";
	public static final String FIELD_READ = "READ";
	public static final String FIELD_NEW_COMMENT = "NEW_COMMENT";
	public static final String FIELD_FINISHED = "FINISHED";
	public static final String FIELD_COMMENT_COUNT = "COMMENT_COUNT";
	public static final String FIELD_SEND = "SEND";
	public static final String FIELD_PERMISSION="PERMISSION";
	
	public static final String TABLE_REPORT_SETTING="REPORT_SETTING";
	
	//report_setting表的字段
	public static final String FIELD_CONFIG_NAME="CONFIG_NAME";
	public static final String FIELD_STATUS="STATUS";
	
	
	public static final String TABLE_REPORT_ENTITY="REPORT_ENTITY";
	
	//report_entity表的字段
	public static final String FIELD_ENTITY_ID="ENTITY_ID";
	public static final String FIELD_ENTITY_MODULE="ENTITY_MODULE";
	public static final String FIELD_REPORT_YEAR="REPORT_YEAR";
	public static final String FIELD_REPORT_SERIAL_NUMBER="REPORT_SERIAL_NUMBER";
	public static final String FIELD_REPORT_TYPE="REPORT_TYPE";
	public static final String FIELD_IS_NEXT="IS_NEXT";
	
	
	/**
	 * Process-wide instance handed out by getInstance; it is replaced whenever the inherited
	 * isNeedReSetup check reports true.
	 */
	private static ReportDao reportDao = null;
	
	private DBOpenHelper helper;
	
	private EmployeeManage employeeManage;
	
	private ShareEntryDao shareEntryDao;
	
	public ReportDao(Context mContext) {
		super(mContext);
		helper = DBOpenHelper.getInstance(mContext);
		employeeManage = EmployeeManage.getInstance(mContext);
		shareEntryDao = ShareEntryDao.getInstance(mContext);
	}
	
	/**
	 * Double-checked creation: the unlocked test skips synchronization in the common case, and the
	 * test is repeated inside the lock so two threads racing past the first test build only one
	 * new instance with the given context.
	 */
	public static ReportDao getInstance(Context context) {
		if (reportDao == null || reportDao.isNeedReSetup()) {
			synchronized (ReportDao.class) {
				if (reportDao == null || reportDao.isNeedReSetup())
					reportDao = new ReportDao(context);
			}
		}
		return reportDao;
	}

	/**
	 * Builds a Report from the cursor's current row, so the cursor must sit on a WORK_REPORT row
	 * that has all these columns. Integer flags become true only when stored as exactly 1.
	 * ReportType.valueOf throws IllegalArgumentException if TYPE holds a name that is not a
	 * constant. Each call also queries employees, share entries and the content cache, so mapping
	 * many rows costs several lookups per row.
	 */
	private Report getFromCursor(Cursor cursor) {
		Report report = new Report();
		report.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		report.setName(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
		report.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));
		report.setSummary(cursor.getString(cursor.getColumnIndex(FIELD_SUMMARY)));
		report.setPlan(cursor.getString(cursor.getColumnIndex(FIELD_PLAN)));
		report.setPostTime(cursor.getLong(cursor.getColumnIndex(FIELD_POSTTIME)));
		report.setCreator(employeeManage.loadUser(cursor.getString(cursor.getColumnIndex(FIELD_CREATOR))));
		report.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
		report.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex(FIELD_LAST_UPDATE_TIME)));
		report.setLastCommentTime(cursor.getLong(cursor.getColumnIndex(FIELD_LAST_COMMENT_TIME)));
		report.setYear(cursor.getInt(cursor.getColumnIndex(FIELD_YEAR)));
		ReportType type= ReportType.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
		report.setType(type);
		report.setSerialNumber(cursor.getInt(cursor.getColumnIndex(FIELD_SERIAL_NUMBER)));
		report.setPermission(cursor.getInt(cursor.getColumnIndex(FIELD_PERMISSION)));
		report.setRead(cursor.getInt(cursor.getColumnIndex(FIELD_READ))==1);
		report.setFinished(cursor.getInt(cursor.getColumnIndex(FIELD_FINISHED))==1);
		report.setNewConment(cursor.getInt(cursor.getColumnIndex(FIELD_NEW_COMMENT))==1);
		
		report.setShareEntrys(shareEntryDao.loadShareEntriesByTargetId(report.getId()));
		//获取本地缓存的数据
		CacheConentDao cacheConentDao = CacheConentDao.getInstance(mContext);
		
		// The cache key is YEAR, then the type name, then the serial number, except for halfYear
		// and year reports, which have one per year. Example: YEAR 12, serial 3 and type halfYear
		// give 12halfYear, while the same row with any other type T gives 12T3.
		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf(cursor.getInt(cursor.getColumnIndex(FIELD_YEAR))));
		sb.append(type.name());
		if(type != ReportType.halfYear && type != ReportType.year){
			sb.append(String.valueOf(cursor.getInt(cursor.getColumnIndex(FIELD_SERIAL_NUMBER))));
		}
		
		//获取本地缓存的已完成内容
		CacheContentEntity finishedBody = cacheConentDao.loadCacheContentEntity(sb.toString(), CacheContentEntity.CacheType.finishedReport);
		
		//获取本地缓存的工作总结
		CacheContentEntity summaryBody = cacheConentDao.loadCacheContentEntity(sb.toString(), CacheContentEntity.CacheType.summaryReport);
		
		//获取本地缓存的计划
		CacheContentEntity planBody = cacheConentDao.loadCacheContentEntity(sb.toString(), CacheContentEntity.CacheType.planReport);
	
		report.setContentCacheContentEntity(finishedBody);
		report.setPlanCacheContentEntity(planBody);
		report.setSummaryCacheContentEntity(summaryBody);
		
		return report;
	}
	
	/**
	 * Maps a Report to WORK_REPORT columns, storing booleans as 1 or 0 to match getFromCursor;
	 * getType() must not be null because its name() is taken.
	 */
	private ContentValues getContentValues(Report report) {
		ContentValues values = new ContentValues();
		values.put(FIELD_ID,report.getId());
		values.put(FIELD_TITLE,report.getName());
		values.put(FIELD_CONTENT,report.getContent());
		values.put(FIELD_SUMMARY,report.getSummary());
		values.put(FIELD_POSTTIME,report.getPostTime());
		values.put(FIELD_PLAN,report.getPlan());
		// With no creator the CREATOR column is left out, so an update keeps the stored creator
		// and an insert leaves that column at its table default.
		if(report.getCreator() != null){
			values.put(FIELD_CREATOR, report.getCreator().getId());
		}
		values.put(FIELD_CREATE_TIME,report.getCreateTime());
		values.put(FIELD_LAST_UPDATE_TIME,report.getLastUpdateTime());
		values.put(FIELD_LAST_COMMENT_TIME,report.getLastCommentTime());
		values.put(FIELD_YEAR,report.getYear());
		values.put(FIELD_TYPE,report.getType().name());
		values.put(FIELD_SERIAL_NUMBER, report.getSerialNumber());
		values.put(FIELD_PERMISSION, report.getPermission());
		values.put(FIELD_READ,report.isRead()?1:0);
		values.put(FIELD_NEW_COMMENT,report.isNewConment()?1:0);
		values.put(FIELD_FINISHED,report.isFinished()?1:0);
		return values;
	}
	
	
	/**
	 * Returns true when a WORK_REPORT row with this ID exists, by counting matching rows with the
	 * id bound as an argument; String.valueOf turns a null id into the text "null", which is what
	 * gets searched.
	 */
	private boolean existTask(String taskId) {
		boolean ret = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from " + TABLENAME + " where "
				+ " " + FIELD_ID + "=?", new String[]{String.valueOf(taskId)});
		while (c.moveToNext()) {
			if (c.getInt(0) > 0)
				ret = true;
		}
		c.close();
		return ret;
	}
	
	@Override
	public void insert(Report report) {
		SQLiteDatabase db=helper.getWritableDatabase();
		// Polls every 10 ms until no other thread holds the database lock; an interrupt is printed
		// and polling goes on.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Upsert by ID: an existing row has every mapped column overwritten, otherwise a new row
		// is inserted. The existence check and the write are separate statements with no
		// transaction around them.
		if (existTask(report.getId()))
			db.update(TABLENAME, getContentValues(report),
					FIELD_ID + "=?", new String[]{String.valueOf(report.getId())});
		else {
			ContentValues values=getContentValues(report);
			values.put(FIELD_ID, report.getId());
			db.insert(TABLENAME, null, values);
		}
	}
	
	/**
	 * Batch form of the same upsert, run in one transaction. Any exception is printed and
	 * swallowed; setTransactionSuccessful is then never reached, so endTransaction rolls back
	 * every row written in this call, and the caller is not told.
	 */
	@Override
	public void insert(ArrayList<Report> reports) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			boolean exist;
			for (Report report : reports) {
				exist = false;
				// The count runs inside the open transaction, so a report that appears earlier in
				// the same list is already visible here and its later copy updates it instead of
				// inserting twice.
				Cursor c = db.rawQuery("select count(*) from " + TABLENAME + " where "
						+ "" + FIELD_ID + "=?", new String[]{String.valueOf(report.getId())});
				while (c.moveToNext()) {
					if (c.getInt(0) > 0)
						exist = true;
				}
				c.close();
				if (!exist)	{
					ContentValues values=getContentValues(report);
					values.put(FIELD_ID, report.getId());
					db.insert(TABLENAME, null, values);
				} else
					db.update(TABLENAME, getContentValues(report),
							FIELD_ID + "=?", new String[]{String.valueOf(report.getId())});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	@Override
	public void deletedlocalReport(Report report) {
	}
	
	@Override
	public void deletedlocalReports(ArrayList<Report> reports) {
	}
	
	@Override
	public void updatelocalReport(Report report) {
	}

	/**
	 * Finds one creator's report of a given type. CREATOR and TYPE are bound as arguments, while
	 * the numbers are spliced into the SQL as quoted text. If several rows match, each is mapped
	 * in turn and the last is returned; the result is null when none match.
	 */
	@Override
	public Report getLocalReport(String createId, int serialNumber,int year, ReportType type) {
		String sql="";
		String[] args;
		SQLiteDatabase db=helper.getWritableDatabase();
		Report report=null;
		if (type==ReportType.year) {
			sql="select * from "+TABLENAME+" where "+FIELD_CREATOR+"=?"
					+" and "+FIELD_TYPE+"=? and "+FIELD_YEAR+"='"+serialNumber+"'";
		}else {
			sql="select * from "+TABLENAME+" where "+FIELD_CREATOR+"=?"
					+" and "+FIELD_TYPE+"=? and "+FIELD_SERIAL_NUMBER+"='"+serialNumber
					+"' and "+FIELD_YEAR+"='"+year+"'";
		}
		args=new String[]{String.valueOf(createId), type.name()};
		Cursor cursor=db.rawQuery(sql, args);
		while(cursor.moveToNext()){
			report= getFromCursor(cursor);
		}
		cursor.close();
		return report;
	}

	/**
	 * Replaces all settings of the given type: rows with that TYPE are deleted, then each setting
	 * is inserted, with no transaction around the two steps.
	 */
	@Override
	@Deprecated
	public void insertReportSetting(List<ReportSetting> reportSettings,ReportType type) {
		SQLiteDatabase db=helper.getWritableDatabase();
		db.delete(TABLE_REPORT_SETTING, FIELD_TYPE+"=?", new String[]{type.name()});
		for (ReportSetting reportSetting : reportSettings) {
			db.insert(TABLE_REPORT_SETTING, null, getContentValues(reportSetting));
		}
	}
	private ContentValues getContentValues(ReportSetting setting){
		ContentValues values=new ContentValues();
		values.put(FIELD_TYPE, setting.getType().name());
		values.put(FIELD_CONFIG_NAME, setting.getConfigName());
		values.put(FIELD_STATUS,setting.isStatus()?1:0);
		return values;
	}
	
	/**
	 * Looks up a report by its ID; returns null when it is absent, and when there are duplicates
	 * the last row read wins.
	 */
	@Override
	public Report getLocalReport(String id){
		String sql="";
		SQLiteDatabase db=helper.getWritableDatabase();
		Report report=null;
		sql="select "+" * from "+TABLENAME+" where "+FIELD_ID+"=?";
		Cursor cursor=db.rawQuery(sql, new String[]{String.valueOf(id)});
		while(cursor.moveToNext()){
			report= getFromCursor(cursor);
		}
		cursor.close();
		return report;
	}
	
	/**
	 * Collects the REPORT_ENTITY rows for one report slot, given by year, serial number, type and
	 * whether they are next-period rows, and wraps each in a ReportDomain. Task, calendar and
	 * contactRemind entities are filled from their own managers, and rows whose target can no
	 * longer be loaded are skipped. Entities of other modules are added with only their id, entity
	 * and module set.
	 */
	private List<ReportDomain> loadReportEntity(int year,int serialNumber,ReportType type,boolean isNext){
		SQLiteDatabase db=helper.getWritableDatabase();
		String sql="select * from "+TABLE_REPORT_ENTITY +" where "+FIELD_REPORT_YEAR+
				"="+year+" and "+FIELD_REPORT_SERIAL_NUMBER+"="+serialNumber+" and "+FIELD_IS_NEXT+"="+(isNext?1:0)+" and "+FIELD_REPORT_TYPE+"=?";
		Cursor cursor=db.rawQuery(sql, new String[]{type.name()});
		List<ReportDomain> list=new ArrayList<ReportDomain>();
		while(cursor.moveToNext()){
			ReportEntity entity=getReportEntityFromCursor(cursor);
			ReportDomain domain=new ReportDomain();
			String entityId=entity.getEntityId(); Module module=entity.getEntityModule();
			domain.setId(entityId);domain.setReportEntity(entity);domain.setModule(module);
			if(module ==Module.task){
				TaskManage taskManage=TaskManage.getInstance(mContext);
				Task task=taskManage.loadTask(entityId);
				if(task==null){
					continue;
				}
				domain.setName(task.getName());
				// Progress is held as a string on Task; parseDouble throws on null or non-numeric
				// text, which ends the whole load.
				domain.setProgress(Double.parseDouble(task.getProgress()));
				domain.setCreator(task.getCreator());
			}else if(module ==Module.calendar){
				ScheduleManage scheduleManage=ScheduleManage.getInstance(mContext);
				Schedule schedule=scheduleManage.loadSchedules(entityId);
				if(schedule==null){
					continue;
				}
				domain.setTitle(schedule.getTitle());
				domain.setCreator(schedule.getCreator());
			}else if(module== Module.contactRemind){
				ContactRemindManage remMana=ContactRemindManage.getInstance(mContext);
				ContactRemind remind=remMana.loadContactRemind(entityId);
				if(remind==null){
					continue;
				}
				domain.setRemindName(remind.getRemindName());
				domain.setCreator(remind.getCreater());
			}
			list.add(domain);
		}
		cursor.close();
		return list;
		
	}
	
	
	/**
	 * 解析出ReportEntity对象
	 */
	private ReportEntity getReportEntityFromCursor(Cursor cursor) {
		// Enum columns are parsed with valueOf, so an unknown TYPE or REPORT_TYPE name throws
		// IllegalArgumentException; ENTITY_MODULE goes through Module.fromName instead.
		ReportEntity entity=new ReportEntity();
		entity.setEntityId(cursor.getString(cursor.getColumnIndex(FIELD_ENTITY_ID)));
		entity.setEntityModule(Module.fromName(cursor.getString(cursor.getColumnIndex(FIELD_ENTITY_MODULE))));
		entity.setType(ReportEntityType.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_TYPE))));
		entity.setReportYear(cursor.getInt(cursor.getColumnIndex(FIELD_REPORT_YEAR)));
		entity.setReportSerialNumber(cursor.getInt(cursor.getColumnIndex(FIELD_REPORT_SERIAL_NUMBER)));
		entity.setReportType(ReportType.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_REPORT_TYPE))));
		return entity;
	}
	
	
	
	/**
	 * Replaces the rows of one report slot: every row matching year, serial number, type and
	 * isNext is deleted, then each given entity is inserted. IS_NEXT on the new rows comes from
	 * the argument, but year, serial number and report type come from each entity. Entities must
	 * therefore carry this same slot, or they are stored under one that this delete never clears.
	 */
	private void insertReportEntity(List<ReportEntity> entitys,int year,int serialNumber,ReportType type,boolean isNext){
		SQLiteDatabase db=helper.getWritableDatabase();
		String whereClause=FIELD_REPORT_YEAR+"='"+year+"' and "+FIELD_REPORT_SERIAL_NUMBER+"="+serialNumber+
				" and "+FIELD_REPORT_TYPE+"=? and "+FIELD_IS_NEXT+"="+(isNext?1:0);
		//先删除已有内容
		db.delete(TABLE_REPORT_ENTITY, whereClause, new String[]{type.name()});
		for (ReportEntity entity : entitys) {
			ContentValues values=getContentValues(entity,isNext);
			//再插入新内容
			db.insert(TABLE_REPORT_ENTITY, null, values);
		}
	}
	
	private ContentValues getContentValues(ReportEntity entity,boolean isNext){
		ContentValues values=new ContentValues();
		values.put(FIELD_ENTITY_ID, entity.getEntityId());
		values.put(FIELD_ENTITY_MODULE, entity.getEntityModule().name());
		values.put(FIELD_TYPE, entity.getType().name());
		values.put(FIELD_REPORT_YEAR, entity.getReportYear());
		values.put(FIELD_REPORT_SERIAL_NUMBER, entity.getReportSerialNumber());
		values.put(FIELD_REPORT_TYPE, entity.getReportType().name());
		values.put(FIELD_IS_NEXT,isNext?1:0);
		return values;
	}
	
	/**
	 * Reads every REPORT_SETTING row into ReportSetting objects in cursor order; an empty table
	 * gives an empty list.
	 */
	@Override
	@Deprecated
	public List<ReportSetting> loadReportSettingList(ReportType type){
		String sql="select * from "+TABLE_REPORT_SETTING;
		SQLiteDatabase db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery( sql,null);
		List<ReportSetting> list=new ArrayList<ReportSetting>();
		while(cursor.moveToNext()){
			ReportSetting setting=getReportSettingFromCursor(cursor);
			list.add(setting);
		}
		cursor.close();
		return list;
	}

	/**
	 * STATUS is true only when stored as 1, matching the 1/0 written by
	 * getContentValues(ReportSetting).
	 */
	private ReportSetting getReportSettingFromCursor(Cursor cursor) {
		ReportSetting setting=new ReportSetting();
		setting.setType(ReportType.valueOf(cursor.getString(cursor.getColumnIndex(FIELD_TYPE))));
		setting.setConfigName(cursor.getString(cursor.getColumnIndex(FIELD_CONFIG_NAME)));
		setting.setStatus(cursor.getInt(cursor.getColumnIndex(FIELD_STATUS))==1);
		return setting;
	}
	

}
