/*
 * Reads tasks, documents, workflow requests and customers from the local SQLite store as
 * DomainEntity lists, either by mainline or by tag. One shared instance, created by getInstance
 * and replaced whenever the base class reports it needs re-setup, holds the open-helper and other
 * DAO singletons. The mainline loader joins MAINLINE_LINK to the rows the given employee can see
 * through SHARE_ENTRY, then maps each row with getFromCursor, which also loads the creator through
 * the employee DAO. The two link loaders read MAINLINE_LINK or TAG_LINK alone and build entities
 * from each link's target id, name and module, without any visibility check.
 */
package com.zalmevel.teams.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.custom.IAutoCompleteListener;
import com.zalmevel.teams.db.impl.IDomainService;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.TagLink;

import java.util.ArrayList;

public class DomainDao extends BaseDao implements IDomainService,
		IAutoCompleteListener {
	private DBOpenHelper helper;
	private TaskDao taskDao;
	private DocumentDao documentDao;
	private FlowRequestDao flowRequestDao;
	private CustomerDao customerDao;
	private MainLineDao mainLineDao;
	private TagDao tagDao;
	private EmployeeDao employeeDao;
	private ShareEntryDao shareEntryDao;
	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
	 * constructed instance.
	 */
	public static volatile DomainDao domainDao;
	/**
	 * These names must match the column names selected by the mainline queries, because
	 * getFromCursor finds each value by name.
	 */
	public static final String FIELD_ID = "ID";
	public static final String FIELD_NAME = "NAME";
	public static final String FIELD_MODULE = "MODULE";
	public static final String FIELD_CREATETIME = "CREATE_TIME";
	public static final String FIELD_UNREAD = "UNREAD";
	public static final String FIELD_NEWCOMMENT = "NEW_COMMENT";
	public static final String FIELD_ORDERTIME = "ORDER_TIME";
	public static final String FIELD_CREATOR = "CREATOR";

	/**
	 * Gathers the shared DAO singletons once per instance; employeeDao is left null here and
	 * fetched on first use in getFromCursor.
	 */
	public DomainDao(Context context) {
		super(context);
		this.helper = DBOpenHelper.getInstance(context);
		this.customerDao = CustomerDao.getInstance(context);
		this.documentDao = DocumentDao.getInstance(context);
		this.flowRequestDao = FlowRequestDao.getInstance(context);
		this.taskDao = TaskDao.getInstance(context);
		this.mainLineDao = MainLineDao.getInstance(context);
		this.tagDao = TagDao.getInstance(context);
		this.shareEntryDao = ShareEntryDao.getInstance(context);
	}

	/**
	 * Double-checked locking: the second check inside the lock stops two threads that both passed
	 * the first check from each building an instance. The instance is also rebuilt when
	 * isNeedReSetup is true, so callers must not cache the returned reference across re-setups.
	 */
	public static DomainDao getInstance(Context context) {
		if (domainDao == null || domainDao.isNeedReSetup()) {
			synchronized (DomainDao.class) {
				if (domainDao == null || domainDao.isNeedReSetup()) {
					domainDao = new DomainDao(context);
				}
			}
		}
		return domainDao;
	}

	/**
	 * Picks one SQL statement by module, runs it with the employee id and mainline as bind
	 * arguments, and maps every row through getFromCursor. The result is an empty list, never
	 * null, when nothing matches.
	 */
	@Override
	public ArrayList<DomainEntity> loadDomainEntitiesByMainline(String mainline,
			String visibleEmpid, Module module) {
		ArrayList<DomainEntity> result = new ArrayList<DomainEntity>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cs = null;
		// String.valueOf turns a null string into the text "null", so rawQuery always gets
		// non-null bind arguments; a null mainline therefore matches only rows whose MAINLINE is
		// literally "null".
		String empidArg = String.valueOf(visibleEmpid);
		String mainlineArg = String.valueOf(mainline);
		if (module == Module.task) {
			// Only entities the employee holds as primary, participant or creator share entries
			// are joined; a link whose target is not visible yields no row.
			String sql = "select distinct temp.ID,temp.NAME,temp.MODULE,temp.CREATE_TIME,temp.UNREAD,temp.NEW_COMMENT,temp.ORDER_TIME,temp.CREATOR"
					+ " from MAINLINE_LINK M"
					+ " join (select T.ID,T.NAME,T.MODULE,T.CREATE_TIME,T.UNREAD,T.NEW_COMMENT,T.ORDER_TIME,T.CREATOR"
					+ " from SHARE_ENTRY ST left join task T on ST.ENTITY_ID=T.ID"
					+ " where ST.SID=? and ST.MODULE='"
					+ Module.task.name()
					+ "' and (ST.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or ST.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or ST.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "'))temp on M.TARGET_ID=temp.ID"
					+ " where M.MAINLINE=?"
					+ " order by temp.ORDER_TIME desc ";
			// Argument order follows the placeholders: the SID inside the subquery comes first,
			// then the outer MAINLINE.
			cs = db.rawQuery(sql, new String[] { empidArg, mainlineArg });
			while (cs.moveToNext()) {
				result.add(getFromCursor(cs));
			}
			cs.close();
		} else if (module == Module.document) {
			// Same shape as the task query, with the document table and the document module name.
			String sql = "select distinct temp.ID,temp.NAME,temp.MODULE,temp.CREATE_TIME,temp.UNREAD,temp.NEW_COMMENT,temp.ORDER_TIME,temp.CREATOR"
					+ " from MAINLINE_LINK M"
					+ " join ( select D.ID,D.NAME,D.MODULE,D.CREATE_TIME,D.UNREAD,D.NEW_COMMENT,D.ORDER_TIME,D.CREATOR"
					+ " from SHARE_ENTRY SD left join document D on SD.ENTITY_ID=D.ID"
					+ " where SD.SID=? and SD.MODULE='"
					+ Module.document.name()
					+ "' and (SD.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or SD.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or SD.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "'))temp on M.TARGET_ID=temp.ID"
					+ " where M.MAINLINE=?"
					+ " order by temp.ORDER_TIME desc ";
			cs = db.rawQuery(sql, new String[] { empidArg, mainlineArg });
			while (cs.moveToNext()) {
				result.add(getFromCursor(cs));
			}
			cs.close();
		} else if (module == Module.workflow) {
			// Same shape again, reading FLOW_REQUEST rows under the workflow module name.
			String sql = "select distinct temp.ID,temp.NAME,temp.MODULE,temp.CREATE_TIME,temp.UNREAD,temp.NEW_COMMENT,temp.ORDER_TIME,temp.CREATOR"
					+ " from MAINLINE_LINK M"
					+ " join ( select F.ID,F.NAME,F.MODULE,F.CREATE_TIME,F.UNREAD,F.NEW_COMMENT,F.ORDER_TIME,F.CREATOR"
					+ " from SHARE_ENTRY SF left join FLOW_REQUEST F on SF.ENTITY_ID=F.ID"
					+ " where SF.SID=? and SF.MODULE='"
					+ Module.workflow.name()
					+ "' and (SF.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or SF.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or SF.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "') )temp on M.TARGET_ID=temp.ID"
					+ " where M.MAINLINE=?"
					+ " order by temp.ORDER_TIME desc ";
			cs = db.rawQuery(sql, new String[] { empidArg, mainlineArg });
			while (cs.moveToNext()) {
				result.add(getFromCursor(cs));
			}
			cs.close();
		} else if (module == Module.customer) {
			// Same shape again, reading CUSTOMER rows under the customer module name.
			String sql = "select distinct temp.ID,temp.NAME,temp.MODULE,temp.CREATE_TIME,temp.UNREAD,temp.NEW_COMMENT,temp.ORDER_TIME,temp.CREATOR"
					+ " from MAINLINE_LINK M"
					+ " join ( select C.ID,C.NAME,C.MODULE,C.CREATE_TIME,C.UNREAD,C.NEW_COMMENT,C.ORDER_TIME,C.CREATOR"
					+ " from SHARE_ENTRY SC left join CUSTOMER C on SC.ENTITY_ID=C.ID"
					+ " where SC.SID=? and SC.MODULE='"
					+ Module.customer.name()
					+ "' and (SC.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or SC.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or SC.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "'))temp on M.TARGET_ID=temp.ID"
					+ " where M.MAINLINE=?"
					+ " order by temp.ORDER_TIME desc ";
			cs = db.rawQuery(sql, new String[] { empidArg, mainlineArg });
			while (cs.moveToNext()) {
				result.add(getFromCursor(cs));
			}
			cs.close();
		} else {
			// Any other module, including null, unions the four visible sets before joining. The
			// outer distinct also drops repeats when one target is linked twice or held under
			// several share types, for example as both creator and participant.
			String sql = "select distinct temp.ID,temp.NAME,temp.MODULE,temp.CREATE_TIME,temp.UNREAD,temp.NEW_COMMENT,temp.ORDER_TIME,temp.CREATOR"
					+ " from MAINLINE_LINK M"
					+ " join (select T.ID,T.NAME,T.MODULE,T.CREATE_TIME,T.UNREAD,T.NEW_COMMENT,T.ORDER_TIME,T.CREATOR"
					+ " from SHARE_ENTRY ST left join task T on ST.ENTITY_ID=T.ID"
					+ " where ST.SID=? and ST.MODULE='"
					+ Module.task.name()
					+ "' and (ST.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or ST.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or ST.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "') union "
					+ " select D.ID,D.NAME,D.MODULE,D.CREATE_TIME,D.UNREAD,D.NEW_COMMENT,D.ORDER_TIME,D.CREATOR"
					+ " from SHARE_ENTRY SD left join document D on SD.ENTITY_ID=D.ID"
					+ " where SD.SID=? and SD.MODULE='"
					+ Module.document.name()
					+ "' and (SD.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or SD.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or SD.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "') union "
					+ " select C.ID,C.NAME,C.MODULE,C.CREATE_TIME,C.UNREAD,C.NEW_COMMENT,C.ORDER_TIME,C.CREATOR"
					+ " from SHARE_ENTRY SC left join CUSTOMER C on SC.ENTITY_ID=C.ID"
					+ " where SC.SID=? and SC.MODULE='"
					+ Module.customer.name()
					+ "' and (SC.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or SC.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or SC.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "') union "
					+ " select F.ID,F.NAME,F.MODULE,F.CREATE_TIME,F.UNREAD,F.NEW_COMMENT,F.ORDER_TIME,F.CREATOR"
					+ " from SHARE_ENTRY SF left join FLOW_REQUEST F on SF.ENTITY_ID=F.ID"
					+ " where SF.SID=? and SF.MODULE='"
					+ Module.workflow.name()
					+ "' and (SF.SHARE_TYPE='"
					+ ShareType.primary.name()
					+ "' or SF.SHARE_TYPE='"
					+ ShareType.participants.name()
					+ "' or SF.SHARE_TYPE='"
					+ ShareType.creater.name()
					+ "') )temp on M.TARGET_ID=temp.ID"
					+ " where M.MAINLINE=?"
					+ " order by temp.MODULE desc,temp.ORDER_TIME desc ";
			// Four copies of the employee id fill the four SID placeholders in subquery order, and
			// the mainline fills the last one; adding another union branch needs another empidArg
			// before mainlineArg.
			cs = db.rawQuery(sql, new String[] { empidArg, empidArg,
					empidArg, empidArg, mainlineArg });
			while (cs.moveToNext()) {
				result.add(getFromCursor(cs));
			}
			cs.close();
		}
		return result;
	}

	/**
	 * Builds one entity from the current row without moving the cursor, so the caller owns
	 * iteration and closing.
	 */
	private DomainEntity getFromCursor(Cursor cs) {
		DomainEntity entity = new DomainEntity();
		String id = cs.getString(cs.getColumnIndex(FIELD_ID));
		entity.setId(id);
		String name = cs.getString(cs.getColumnIndex(FIELD_NAME));
		entity.setName(name);
		// A module text matching none of the four names leaves the entity's module unset rather
		// than defaulting it.
		String module = cs.getString(cs.getColumnIndex(FIELD_MODULE));
		if (Module.task.name().equals(module)) {
			entity.setModule(Module.task);
		} else if (Module.customer.name().equals(module)) {
			entity.setModule(Module.customer);
		} else if (Module.document.name().equals(module)) {
			entity.setModule(Module.document);
		} else if (Module.workflow.name().equals(module)) {
			entity.setModule(Module.workflow);
		}
		// Only the stored value 1 counts as true; 0 or any other number gives false.
		int unread = cs.getInt(cs.getColumnIndex(FIELD_UNREAD));
		entity.setUnread(unread == 1);
		int newcoment = cs.getInt(cs.getColumnIndex(FIELD_NEWCOMMENT));
		entity.setNewConment(newcoment == 1);
		long orderTime = cs.getLong(cs.getColumnIndex(FIELD_ORDERTIME));
		entity.setOrderTime(orderTime);
		String empid = cs.getString(cs.getColumnIndex(FIELD_CREATOR));
		// Fetched lazily here instead of in the constructor, so the lookup happens once per
		// DomainDao instance, on the first mapped row.
		if (employeeDao == null) {
			employeeDao = EmployeeDao.getInstance(mContext);
		}
		// One loadUser call per row, so a result of 20 rows makes 20 creator lookups.
		entity.setCreator(employeeDao.loadUser(empid));
		return entity;
	}

	/**
	 * The MainlineLink serves only to hold the parsed columns; the returned entity carries just
	 * the target id, name and module, and the mainline value read here is not copied onto it.
	 */
	private DomainEntity getFromMainlineLinkCursor(Cursor cs) {
		MainlineLink link = new MainlineLink();
		DomainEntity entity = new DomainEntity();
		String mainline = cs.getString(cs.getColumnIndex("MAINLINE"));
		link.setMainline(mainline);
		String module = cs.getString(cs.getColumnIndex("MODULE"));
		if(Module.task.name().equals(module)){
			link.setModule(Module.task);
		}else if(Module.customer.name().equals(module)){
			link.setModule(Module.customer);
		}else if(Module.document.name().equals(module)){
			link.setModule(Module.document);
		}else if(Module.workflow.name().equals(module)){
			link.setModule(Module.workflow);
		}else{
			link.setModule(Module.all);
		}
		String targetId = cs.getString(cs.getColumnIndex("TARGET_ID"));
		link.setTargetId(targetId);
		String targetName = cs.getString(cs.getColumnIndex("TARGET_NAME"));
		link.setTargetName(targetName);
		
		entity.setId(link.getTargetId());
		entity.setName(link.getTargetName());
		entity.setModule(link.getModule());
		return entity;
	}

	/**
	 * Same mapping as the mainline-link version, but it also recognises mainline and calendar
	 * targets before falling back to Module.all.
	 */
	private DomainEntity getFromTagLinkCursor(Cursor cs) {
		TagLink link = new TagLink();
		DomainEntity entity = new DomainEntity();
		// The variable holds the TAG column value.
		String mainline = cs.getString(cs.getColumnIndex("TAG"));
		link.setTag(mainline);
		String module = cs.getString(cs.getColumnIndex("MODULE"));
		if(Module.task.name().equals(module)){
			link.setModule(Module.task);
		}else if(Module.customer.name().equals(module)){
			link.setModule(Module.customer);
		}else if(Module.document.name().equals(module)){
			link.setModule(Module.document);
		}else if(Module.workflow.name().equals(module)){
			link.setModule(Module.workflow);
		}else if(Module.mainline.name().equals(module)){
			link.setModule(Module.mainline);
		}else if(Module.calendar.name().equals(module)){
			link.setModule(Module.calendar);
		}else{
			link.setModule(Module.all);
		}
		String targetId = cs.getString(cs.getColumnIndex("TARGET_ID"));
		link.setTargetId(targetId);
		String targetName = cs.getString(cs.getColumnIndex("TARGET_NAME"));
		link.setTargetName(targetName);
		
		entity.setId(link.getTargetId());
		entity.setName(link.getTargetName());
		entity.setModule(link.getModule());
		return entity;
	}

	/**
	 * Narrows by module only for task, customer, document and workflow; any other value, including
	 * null or all, returns every link of the mainline. For example, module all with mainline "m1"
	 * runs only the MAINLINE=? query with one argument.
	 */
	@Override
	public ArrayList<DomainEntity> loadDomainEntitiesFromMainlineLink(
			String mainline, Module module) {
		ArrayList<DomainEntity> result = new ArrayList<DomainEntity>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cs = null;
		String sql = "select * from MAINLINE_LINK where MAINLINE=?";
		String[] args = new String[] { String.valueOf(mainline) };
		if (module == Module.task
				|| module == Module.customer
				|| module == Module.document
				|| module == Module.workflow) {
			// The extra placeholder is appended only here, so the args array is rebuilt with a
			// second element to keep its size equal to the placeholder count.
			sql = sql + " and MODULE=?";
			// The filter value comes from module.getName(), while the mappers compare the stored
			// text against the enum names.
			args = new String[] { String.valueOf(mainline),
					String.valueOf(module.getName()) };
		}
		cs = db.rawQuery(sql, args);
		while(cs.moveToNext()){
			DomainEntity entity = getFromMainlineLinkCursor(cs);
			result.add(entity);
		}
		cs.close();
		return result;
	}

	/**
	 * Narrows by module for six modules, adding mainline and calendar to the four used by the
	 * mainline-link query; any other value returns every link carrying the tag.
	 */
	@Override
	public ArrayList<DomainEntity> loadDomainEntitiesFromTagLink(
			String tag, Module module) {
		ArrayList<DomainEntity> result = new ArrayList<DomainEntity>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cs = null;
		String sql = "select * from TAG_LINK where TAG=?";
		String[] args = new String[] { String.valueOf(tag) };
		if (module == Module.task
				|| (module == Module.customer)
				|| module == Module.document
				|| module == Module.workflow
				|| module == Module.mainline
				|| module == Module.calendar) {
			sql = sql + " and MODULE=?";
			args = new String[] { String.valueOf(tag),
					String.valueOf(module.getName()) };
		}
		// The cursor is closed only after every row is mapped, because the mappers read the
		// current row directly.
		cs = db.rawQuery(sql, args);
		while(cs.moveToNext()){
			DomainEntity entity = getFromTagLinkCursor(cs);
			result.add(entity);
		}
		cs.close();
		return result;
	}

	@Override
	public ArrayList<DomainEntity> loadDomainEntitiesByModule(Module module) {
		ArrayList<DomainEntity> result = new ArrayList<DomainEntity>();
		this.helper.getReadableDatabase();
		return result;
	}

	@Override
	public Cursor querySuggestionsByContent(String content) {
		return null;
	}

}
