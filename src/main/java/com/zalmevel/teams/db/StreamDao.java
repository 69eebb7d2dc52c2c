/*
 * Stores Stream records in the STREAM table and reads them back, using the SQLite database from
 * DBOpenHelper. Every write goes through getContentValues, which flattens a Stream into columns:
 * the module is stored by name, the stream type by enum name and the operating user by id. Every
 * read goes through getStreamFromCursor, which rebuilds the Stream, maps the stored names back to
 * Module and StreamType constants and loads the operating user through EmployeeDao. A single
 * shared instance comes from getInstance, and each public method reassigns the db field before
 * using it.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.teams.db.impl.IStreamService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.StreamType;

import java.util.ArrayList;

/**
 * @ClassName: StreamDao
 *
 */
public class StreamDao extends BaseDao implements IStreamService {

	/**
	 * Table and column names that every SQL statement and ContentValues key below is built from.
	 */
	public static final String TABLE_STREAM = "STREAM";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_BACKUP_CONTENT = "BACKUP_CONTENT";
	public static final String FIELD_CONTENT = "CONTENT";
	public static final String FIELD_LINK_ID = "LINK_ID";
	public static final String FIELD_LINK_TYPE = "LINK_TYPE";
	public static final String FIELD_MODULE = "MODULE";
	public static final String FIELD_OPT_TIME = "OPT_TIME";
	public static final String FIELD_OPT_USER = "OPT_USER";
	public static final String FIELD_STREAM_TYPE = "STREAM_TYPE";
	public static final String FIELD_TARGET_ID = "TARGET_ID";
	public static final String FIELD_TEMP_CONTENT = "TEMP_CONTENT";
	public static final String FIELD_TENANT_KEY = "TENANT_KEY";

	private DBOpenHelper helper;
	private EmployeeDao employeeDao;
	private SQLiteDatabase db;

	/**
	 * Volatile, so the double-checked locking in getInstance never hands another thread a partly
	 * constructed instance.
	 */
	public static volatile StreamDao streamDao;

	/**
	 * Builds a new instance when none exists or the current one reports isNeedReSetup(); the
	 * second check inside the lock stops two threads that both saw a stale instance from each
	 * building one.
	 */
	public static StreamDao getInstance(Context context) {
		if (streamDao == null || streamDao.isNeedReSetup()) {
			synchronized (StreamDao.class) {
				if (streamDao == null || streamDao.isNeedReSetup()) {
					streamDao = new StreamDao(context);
				}
			}
		}
		return streamDao;
	}

	/**
	 * The helper supplies the database, and employeeDao is kept for resolving the OPT_USER column
	 * into a user on every read.
	 */
	public StreamDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
		employeeDao = EmployeeDao.getInstance(context);
	}

	
	@Override
	public long insertStream(Stream stream) {
		db = helper.getWritableDatabase();
		// wait until no other thread holds the database lock
		while(db.isDbLockedByOtherThreads()){
			try {
				// An interrupt is only printed, and the loop keeps waiting.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getContentValues(stream);
		// ID is added here because getContentValues leaves it out; that keeps the key out of the
		// update statements.
		values.put(FIELD_ID, stream.getId());
		long id = db.insert(TABLE_STREAM, null, values);
		return id;
	}
	
	@Override
	public void insertStream(ArrayList<Stream> streams) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Stream stream : streams) {
				
				// For example, a stream whose ID already has a row gives a count of 1, so the
				// update branch runs.
				Cursor cursor = db.rawQuery("select count(*) from "+TABLE_STREAM+" where "+FIELD_ID+"=?", new String[]{String.valueOf(stream.getId())});
				boolean isExist=false;
				if (cursor.moveToNext()) {
					isExist = cursor.getInt(0)>0;
				}
				cursor.close();
				if (!isExist) {
					ContentValues values = getContentValues(stream);
					values.put(FIELD_ID, stream.getId());
					db.insert(TABLE_STREAM, null, values);
				}else {
					// The values carry no ID, so the key column is left unchanged, and columns
					// that getContentValues skipped keep their old values.
					db.update(TABLE_STREAM, getContentValues(stream), FIELD_ID+"=?", new String[]{String.valueOf(stream.getId())});
				}
				
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			
		}
	}
	@Override
	public ArrayList<Stream> loadStreams(String targetId) {
		ArrayList<Stream> streams = new ArrayList<Stream>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_STREAM+" where "+FIELD_TARGET_ID+"=?",
				new String[]{String.valueOf(targetId)});
		while (cursor.moveToNext()) {
			Stream stream = getStreamFromCursor(cursor);
			streams.add(stream);
		}
		cursor.close();
		return streams;
	}
	/**
	 * Maps a Stream to columns without ID. CONTENT and TEMP_CONTENT both receive getContent(), and
	 * BACKUP_CONTENT receives the formatted content. A null module, opt user or stream type leaves
	 * its column out entirely.
	 */
	private ContentValues getContentValues(Stream stream) {
		ContentValues values=new ContentValues();
		values.put(FIELD_BACKUP_CONTENT, stream.getFormatedContent());
		values.put(FIELD_CONTENT, stream.getContent());
		values.put(FIELD_LINK_ID, stream.getLinkId());
		values.put(FIELD_LINK_TYPE, stream.getLinkType());
		
		if (stream.getModule()!=null) {
			values.put(FIELD_MODULE, stream.getModule().getName());
		}
		
		if (stream.getOptUser()!=null) {
			values.put(FIELD_OPT_USER, stream.getOptUser().getId());
		}
		values.put(FIELD_OPT_TIME, stream.getOptTime());
		
		if (stream.getStreamType()!=null) {
			// Stored as the enum constant's name().
			values.put(FIELD_STREAM_TYPE, stream.getStreamType().name());
		}
		values.put(FIELD_TARGET_ID, stream.getTargetId());
		values.put(FIELD_TEMP_CONTENT, stream.getContent());
		return values;
	}
	/**
	 * Expects the cursor on a row selected with all columns, since each field is found by
	 * getColumnIndex. OPT_TIME fills both activeDate and optTime.
	 */
	private Stream getStreamFromCursor(Cursor cursor) {
		Stream stream = new Stream();
		stream.setActiveDate(cursor.getLong(cursor.getColumnIndex(FIELD_OPT_TIME)));
		stream.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));
		stream.setFormatedContent(cursor.getString(cursor.getColumnIndex(FIELD_BACKUP_CONTENT)));
		stream.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		stream.setLinkId(cursor.getString(cursor.getColumnIndex(FIELD_LINK_ID)));
		stream.setLinkType(cursor.getString(cursor.getColumnIndex(FIELD_LINK_TYPE)));
		
		String moduleName = cursor.getString(cursor.getColumnIndex(FIELD_MODULE));
		// Tests the stored name against each Module constant in turn, calling equals on the
		// constant so a null column is safe; a null or unmatched name ends up as Module.user.
		if (Module.task.getName().equals(moduleName)) {
			stream.setModule(Module.task);
		}else if (Module.customer.getName().equals(moduleName)) {
			stream.setModule(Module.customer);
		}else if (Module.document.getName().equals(moduleName)) {
			stream.setModule(Module.document);
		}else if (Module.workflow.getName().equals(moduleName)) {
			stream.setModule(Module.workflow);
		}else if (Module.mainline.getName().equals(moduleName)) {
			stream.setModule(Module.mainline);
		}else if (Module.feedback.getName().equals(moduleName)) {
			stream.setModule(Module.feedback);
		}else if (Module.wechat.getName().equals(moduleName)) {
			stream.setModule(Module.wechat);
		}else if (Module.tag.getName().equals(moduleName)) {
			stream.setModule(Module.tag);
		}else if (Module.calendar.getName().equals(moduleName)) {
			stream.setModule(Module.calendar);
		}else if (Module.contract.getName().equals(moduleName)) {
			stream.setModule(Module.contract);
		}else if (Module.clue.getName().equals(moduleName)) {
			stream.setModule(Module.clue);
		}else if (Module.production.getName().equals(moduleName)) {
			stream.setModule(Module.production);
		}else if (Module.saleChance.getName().equals(moduleName)) {
			stream.setModule(Module.saleChance);
		}else if (Module.competitor.getName().equals(moduleName)) {
			stream.setModule(Module.competitor);
		}else {
			stream.setModule(Module.user);
		}
		stream.setOptTime(cursor.getLong(cursor.getColumnIndex(FIELD_OPT_TIME)));
		
		String stypeStr = cursor.getString(cursor.getColumnIndex(FIELD_STREAM_TYPE));
		// Same chain for the stream type, with removeWatch as the fallback. For example, a row
		// written while getStreamType() was null has a null STREAM_TYPE and reads back as
		// removeWatch.
		if (StreamType.updateContent.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.updateContent);
		}else if (StreamType.updateTitle.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.updateTitle);
		}else if (StreamType.updateStatus.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.updateStatus);
		}else if (StreamType.updateDuedate.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.updateDuedate);
		}else if (StreamType.transmitComment.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.transmitComment);
		}else if (StreamType.create.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.create);
		}else if (StreamType.delete.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.delete);
		}else if (StreamType.read.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.read);
		}else if (StreamType.comment.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.comment);
		}else if (StreamType.addAttachment.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.addAttachment);
		}else if (StreamType.removeAttachment.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.removeAttachment);
		}else if (StreamType.changeManager.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.changeManager);
		}else if (StreamType.removeManager.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.removeManager);
		}else if (StreamType.addSharer.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.addSharer);
		}else if (StreamType.removeSharer.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.removeSharer);
		}else if (StreamType.addPartner.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.addPartner);
		}else if (StreamType.removePartner.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.removePartner);
		}else if (StreamType.addMainline.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.addMainline);
		}else if (StreamType.removeMainline.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.removeMainline);
		}else if (StreamType.addTag.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.addTag);
		}else if (StreamType.removeTag.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.removeTag);
		}else if (StreamType.addWatch.getName().equals(stypeStr)) {
			stream.setStreamType(StreamType.addWatch);
		}else{
			stream.setStreamType(StreamType.removeWatch);
		}
		String optuserId = cursor.getString(cursor.getColumnIndex(FIELD_OPT_USER));
		// Each row costs one user lookup through employeeDao.
		stream.setOptUser(employeeDao.loadUser(optuserId));
		stream.setTargetId(cursor.getString(cursor.getColumnIndex(FIELD_TARGET_ID)));
		return stream;
	}
}
