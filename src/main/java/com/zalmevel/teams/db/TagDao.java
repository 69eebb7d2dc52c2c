package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.db.impl.ITagService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;

import java.util.ArrayList;

/**
 * Reads and writes the TAG table (tags, private ones with PRIVACY 1) and TAG_LINK (which tag is
 * set on which target of which module).
 */
public class TagDao extends BaseDao implements ITagService {

	private DBOpenHelper helper;

	private static TagDao tagDao;

	public static final String FIELD_ID = "ID";
	public static final String FIELD_NAME = "NAME";
	public static final String FIELD_PRIVACY = "PRIVACY";
	public static final String FIELD_LINK_TAG = "TAG";
	public static final String FIELD_LINK_TARGET_ID = "TARGET_ID";
	public static final String FIELD_LINK_TARGET_NAME = "TARGET_NAME";
	public static final String FIELD_LINK_MODULE = "MODULE";

	public TagDao(Context context) {
		super(context);
		helper = DBOpenHelper.getInstance(context);
	}

	public static TagDao getInstance(Context context) {
		if (tagDao == null || tagDao.isNeedReSetup()) {
			synchronized (TagDao.class) {
				if (tagDao == null || tagDao.isNeedReSetup()) {
					tagDao = new TagDao(context);
				}
			}
		}
		return tagDao;
	}

	private ContentValues getContentValues(Tag tag) {
		ContentValues values = new ContentValues();
		values.put(FIELD_ID, tag.getId());
		values.put(FIELD_NAME, tag.getName() == null ? "" : tag.getName());
		values.put(FIELD_PRIVACY, tag.isPrivacy() ? 1 : 0);
		return values;
	}

	private Tag getFromCursor(Cursor cursor) {
		Tag tag = new Tag();
		tag.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
		tag.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
		tag.setPrivacy(cursor.getInt(cursor.getColumnIndex(FIELD_PRIVACY)) == 1);
		tag.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
		return tag;
	}

	private ArrayList<Tag> query(String sql, String[] args) {
		ArrayList<Tag> tags = new ArrayList<Tag>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			tags.add(getFromCursor(cursor));
		}
		cursor.close();
		return tags;
	}

	@Override
	public ArrayList<Tag> loadAllTag(int offset, int limit) {
		return query("select * from " + DBTableConstants.TABLE_TAG + " order by " + FIELD_NAME
				+ " limit ? offset ?", new String[] { String.valueOf(limit), String.valueOf(offset) });
	}

	@Override
	public ArrayList<Tag> loadAllTag() {
		return query("select * from " + DBTableConstants.TABLE_TAG + " order by " + FIELD_NAME, null);
	}

	@Override
	public ArrayList<Tag> loadAllMyTag() {
		return query("select * from " + DBTableConstants.TABLE_TAG + " where " + FIELD_PRIVACY
				+ " = ? order by " + FIELD_NAME, new String[] { "1" });
	}

	@Override
	public ArrayList<Tag> loadMyTags() {
		return loadAllMyTag();
	}

	@Override
	public ArrayList<Tag> loadAllPublicTag() {
		return query("select * from " + DBTableConstants.TABLE_TAG + " where " + FIELD_PRIVACY
				+ " = ? order by " + FIELD_NAME, new String[] { "0" });
	}

	@Override
	public void insertTag(ArrayList<Tag> items) {
		if (items == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Tag tag : items) {
				db.insertWithOnConflict(DBTableConstants.TABLE_TAG, null, getContentValues(tag),
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void insertMyTag(ArrayList<Tag> items) {
		insertTag(items);
	}

	@Override
	public int deleteAllTags() {
		return helper.getWritableDatabase().delete(DBTableConstants.TABLE_TAG, null, null);
	}

	/**
	 * Whether a tag of this name is stored.
	 */
	@Override
	public boolean existTag(String tagName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + DBTableConstants.TABLE_TAG
				+ " where " + FIELD_NAME + " = ?", new String[] { tagName });
		boolean exist = cursor.moveToNext() && cursor.getInt(0) > 0;
		cursor.close();
		return exist;
	}

	@Override
	public Tag loadTag(String tagId) {
		ArrayList<Tag> tags = query("select * from " + DBTableConstants.TABLE_TAG + " where "
				+ FIELD_ID + " = ?", new String[] { tagId });
		return tags.isEmpty() ? null : tags.get(0);
	}

	@Override
	public void deleteTag(String tagId) {
		helper.getWritableDatabase().delete(DBTableConstants.TABLE_TAG, FIELD_ID + " = ?",
				new String[] { tagId });
	}

	@Override
	public void deleteTagByPrivacy(boolean self) {
		helper.getWritableDatabase().delete(DBTableConstants.TABLE_TAG, FIELD_PRIVACY + " = ?",
				new String[] { self ? "1" : "0" });
	}

	@Override
	public long insertTag(Tag tag) {
		return helper.getWritableDatabase().insertWithOnConflict(DBTableConstants.TABLE_TAG, null,
				getContentValues(tag), SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public int updateTag(Tag tag) {
		return helper.getWritableDatabase().update(DBTableConstants.TABLE_TAG,
				getContentValues(tag), FIELD_ID + " = ?", new String[] { tag.getId() });
	}

	@Override
	public int getTagCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + DBTableConstants.TABLE_TAG, null);
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	@Override
	public int deleteTag(int mTagId) {
		return helper.getWritableDatabase().delete(DBTableConstants.TABLE_TAG, FIELD_ID + " = ?",
				new String[] { String.valueOf(mTagId) });
	}

	/**
	 * ids is a comma-joined list of tag ids.
	 */
	@Override
	public ArrayList<Tag> loadTagByIds(String ids) {
		if (TextUtils.isEmpty(ids)) {
			return new ArrayList<Tag>();
		}
		String[] args = ids.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim();
			marks.append(i == 0 ? "?" : ",?");
		}
		return query("select * from " + DBTableConstants.TABLE_TAG + " where " + FIELD_ID
				+ " in (" + marks + ")", args);
	}

	private ContentValues getLinkValues(TagLink link) {
		ContentValues values = new ContentValues();
		values.put(FIELD_LINK_TAG, link.getTag());
		values.put(FIELD_LINK_TARGET_ID, link.getTargetId());
		values.put(FIELD_LINK_TARGET_NAME, link.getTargetName());
		values.put(FIELD_LINK_MODULE, link.getModule() == null ? null : link.getModule().name());
		return values;
	}

	@Override
	public long insertTagLink(TagLink tagLink) {
		return helper.getWritableDatabase().insert(DBTableConstants.TABLE_TAG_LINK, null,
				getLinkValues(tagLink));
	}

	@Override
	public void insertTagLink(ArrayList<TagLink> links) {
		if (links == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (TagLink link : links) {
				db.insert(DBTableConstants.TABLE_TAG_LINK, null, getLinkValues(link));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The tags set on one target, each once.
	 */
	@Override
	public ArrayList<Tag> loadTagByTargetId(String targetId) {
		return query("select distinct t.* from " + DBTableConstants.TABLE_TAG + " t, "
				+ DBTableConstants.TABLE_TAG_LINK + " l where t." + FIELD_ID + " = l."
				+ FIELD_LINK_TAG + " and l." + FIELD_LINK_TARGET_ID + " = ? order by t."
				+ FIELD_NAME, new String[] { targetId });
	}

	@Override
	public int deleteTagLinkByTargetId(String targetId) {
		return helper.getWritableDatabase().delete(DBTableConstants.TABLE_TAG_LINK,
				FIELD_LINK_TARGET_ID + " = ?", new String[] { targetId });
	}

	@Override
	public int deleteTagLinkByModuleAndTagId(String tagId, Module module) {
		return helper.getWritableDatabase().delete(DBTableConstants.TABLE_TAG_LINK,
				FIELD_LINK_TAG + " = ? and " + FIELD_LINK_MODULE + " = ?",
				new String[] { tagId, module == null ? "" : module.name() });
	}

	@Override
	public int deleteTagLinkByTargetId(String tsyncId, String moduleType) {
		return helper.getWritableDatabase().delete(DBTableConstants.TABLE_TAG_LINK,
				FIELD_LINK_TARGET_ID + " = ? and " + FIELD_LINK_MODULE + " = ?",
				new String[] { tsyncId, moduleType });
	}

	/**
	 * Tags whose name contains the condition text (all tags for an empty one).
	 */
	@Override
	public ArrayList<Tag> loadAllTagByFilter(String condition, SearchParam param) {
		if (TextUtils.isEmpty(condition)) {
			return loadAllTag();
		}
		return query("select * from " + DBTableConstants.TABLE_TAG + " where " + FIELD_NAME
				+ " like ? order by " + FIELD_NAME, new String[] { "%" + condition + "%" });
	}
}
