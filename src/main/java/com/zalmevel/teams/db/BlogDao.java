/*
 * Stores blog entries and per-day blog pages in a local SQLite database and reads them back.
 * Entries are written to the BLOG table through getContentValues and rebuilt by getBlogFromCursor,
 * which also pulls in the creators from EmployeeDao, a comment count from CommentManage and the
 * attachments from AttachmentDao. Day pages live in BLOG_REFERENCE, where a row is matched by its
 * day and user. getBlogDataPageFromCursor rebuilds each page, loading its blog by id and, for the
 * login user's own pages, a cached draft. One shared instance comes from getInstance, and each
 * batch write runs inside a single transaction.
 */
package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.IBlogService;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.BlogType;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.EntityType;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SystemLogCount;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Builds all SQL from the public column constants below, so changing a constant's value changes
 * which stored column every query here reads or writes.
 */
public class BlogDao extends BaseDao implements IBlogService {
	private static final String TAG = "BlogDao";

	public static final String TABLE_BLOG = "BLOG";
	public static final String TABLE_BLOG_REFERENCE = "BLOG_REFERENCE";

	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
	 * constructed object.
	 */
	public static volatile BlogDao blogDao;

	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private EmployeeDao employeeDao;
	private AttachmentDao attachmentDao;

	/**
	 * Column names of the BLOG table; getContentValues and getBlogFromCursor map each Blog field
	 * to one of these.
	 */
	public static final String FIELD_ID = "ID";
	public static final String FIELD_CONTENT = "CONTENT";
	public static final String FIELD_CREATE_TIME = "CREATE_TIME";
	public static final String FIELD_CREATOR = "CREATOR";
	public static final String FIELD_MODULE = "MODULE";
	public static final String FIELD_TYPE = "TYPE";
	public static final String FIELD_REF_CREATOR = "REF_CREATOR";
	public static final String FIELD_REF_ID = "REF_ID";
	public static final String FIELD_TITLE = "TITLE";
	public static final String FIELD_READ = "READ";
	public static final String FIELD_COMMENTCOUNT = "COMMENTCOUNT";
	public static final String FIELD_LATITUDE = "LATITUDE";
	public static final String FIELD_LONGITUDE = "LONGITUDE";
	public static final String FIELD_LOCATIONSTR = "LOCATIONSTR";
	public static final String FIELD_MOBILEWEBURL = "MOBILEWEBURL";
	public static final String FIELD_IMG = "IMG";
	public static final String FIELD_TENANT_KEY = "TENANT_KEY";

	/**
	 * Column names of the BLOG_REFERENCE table; the upsert, update and delete methods match a row
	 * by its DATE and USERID pair.
	 */
	public static final String FIELD_BLOGREF_BLOGID = "BLOGID";
	public static final String FIELD_BLOGREF_DATE = "DATE";
	public static final String FIELD_BLOGREF_USERID = "USERID";
	public static final String FIELD_BLOGREF_ALLCOUNT = "ALLCOUNT";
	public static final String FIELD_BLOGREF_CUSTOMERCOUNT = "CUSTOMERCOUNT";
	public static final String FIELD_BLOGREF_TASKCOUNT = "TASKCOUNT";
	public static final String FIELD_BLOGREF_MAINLINECOUNT = "MAINLINECOUNT";
	public static final String FIELD_BLOGREF_COMPETITORCOUNT = "COMPETITORCOUNT";
	public static final String FIELD_BLOGREF_SALECHANCECOUNT = "SALECHANCECOUNT";
	public static final String FIELD_BLOGREF_CONTRACTCOUNT = "CONTRACTCOUNT";
	public static final String FIELD_BLOGREF_CLUECOUNT = "CLUECOUNT";
	public static final String FIELD_BLOGREF_PRODUCTIONCOUNT = "PRODUCTIONCOUNT";
	public static final String FIELD_BLOGREF_WORKFLOWCOUNT = "WORKFLOWCOUNT";
	public static final String FIELD_BLOGREF_CALENDERCOUNT = "CALENDERCOUNT";
	public static final String FIELD_BLOGREF_DUCOMENTCOUNT = "DOCUMENTCOUNT";
	public static final String FIELD_BLOGREF_WEEK = "WEEK";
	public static final String FIELD_BLOGREF_TAGCOUNT = "TAGCOUNT";

	/**
	 * Takes the helper and the employee and attachment DAOs for the same context;
	 * getBlogFromCursor needs both DAOs to fill in users and attachments.
	 */
	public BlogDao(Context mContext) {
		super(mContext);
		this.helper = DBOpenHelper.getInstance(mContext);
		this.employeeDao = EmployeeDao.getInstance(mContext);
		this.attachmentDao = AttachmentDao.getInstance(mContext);
	}

	public static BlogDao getInstance(Context mContext) {
		// A new instance is built when none exists yet or when isNeedReSetup reports true. The
		// second check inside the lock stops two racing threads from both constructing one.
		if (blogDao == null || blogDao.isNeedReSetup()) {
			synchronized (BlogDao.class) {
				if (blogDao == null || blogDao.isNeedReSetup()) {
					blogDao = new BlogDao(mContext);
				}
			}
		}
		return blogDao;
	}

	@Override
	public long insertBlog(Blog blog) {
		long ret = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Waits in 10 ms steps until no other thread holds the database lock. An interrupt is only
		// logged and the wait goes on.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// isExistBlog runs its own count query on the readable database before this write.
		if (!isExistBlog(blog.getId())) {
			ContentValues values = getContentValues(blog);
			// getContentValues leaves out ID, so it is added only for an insert; an update keeps
			// the stored id and changes every other column.
			values.put(FIELD_ID, blog.getId());
			ret = db.insert(TABLE_BLOG, null, values);
		} else {
			ret = db.update(TABLE_BLOG, getContentValues(blog), FIELD_ID + "=?",
					new String[] { String.valueOf(blog.getId()) });
		}
		return ret;
	}

	@Override
	public void insertBlog(ArrayList<Blog> blogs) {

		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();

		try {
			for (Blog blog : blogs) {
				boolean exit = false;
				// The count runs on the same database inside the open transaction, so it sees rows
				// inserted earlier in this loop. A list that holds the same id twice therefore
				// inserts once and then updates.
				Cursor cursor = db.rawQuery("select count(*) from " + TABLE_BLOG + " where " + FIELD_ID + "=?",
						new String[] { String.valueOf(blog.getId()) });
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						exit = true;
					}
				}
				cursor.close();
				if (!exit) {
					ContentValues values = getContentValues(blog);
					values.put(FIELD_ID, blog.getId());
					db.insert(TABLE_BLOG, null, values);
				} else {
					db.update(TABLE_BLOG, getContentValues(blog), FIELD_ID + "=?",
							new String[] { String.valueOf(blog.getId()) });
				}
			}
			// Reached only when every blog was written. On any exception this is skipped,
			// endTransaction rolls back the whole batch, and the caller learns of it only through
			// the printed stack trace.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public int updateBlog(Blog blog) {
		int ret = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ret = db.update(TABLE_BLOG, getContentValues(blog), FIELD_ID + "=?",
				new String[] { String.valueOf(blog.getId()) });
		return ret;
	}

	@Override
	public int deleteBlog(Blog blog) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_BLOG, FIELD_ID + "=?", new String[] { String.valueOf(blog.getId()) });
	}

	@Override
	public int clearBlogs(String userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every blog that the user created or is the reference creator of, and returns the
		// number of rows removed.
		return db.delete(TABLE_BLOG, FIELD_CREATOR + "=? or " + FIELD_REF_CREATOR + "=?",
				new String[] { String.valueOf(userId), String.valueOf(userId) });
	}

	@Override
	public int clearOhtersBlogs(String userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The complement of clearBlogs: removes rows where the user is neither creator nor
		// reference creator.
		return db.delete(TABLE_BLOG, FIELD_CREATOR + "<>? and " + FIELD_REF_CREATOR + "<>?",
				new String[] { String.valueOf(userId), String.valueOf(userId) });
	}

	@Override
	public Blog loadBlog(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG + " where ");
		sql.append(" " + FIELD_ID + "=?");
		Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(id) });
		// The id is meant to be unique, so only the first row is read; null comes back when
		// nothing matches.
		if (cursor.moveToFirst()) {
			Blog b = getBlogFromCursor(cursor);
			cursor.close();
			return b;
		} else {
			cursor.close();
			return null;
		}
	}

	/**
	 * True when at least one BLOG row carries this id. String.valueOf turns a null id into the
	 * text "null" before it is bound.
	 */
	private boolean isExistBlog(String id) {
		boolean ret = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from " + TABLE_BLOG + " where ");
		sql.append(FIELD_ID + "=?");
		Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(id) });
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				ret = true;
			}
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<Blog> loadBlogs(String userId, String date) {
		ArrayList<Blog> ret = new ArrayList<Blog>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG + " where ");
		// The parentheses are needed only when a date filter follows. AND binds tighter than OR,
		// so without them a dated query would return every blog the user created, whatever its
		// date.
		if (!TextUtils.isEmpty(date)) {
			sql.append("(");
		}
		ArrayList<String> args = new ArrayList<String>();
		sql.append(FIELD_CREATOR + "=? or " + FIELD_REF_CREATOR + "=?");
		args.add(String.valueOf(userId));
		args.add(String.valueOf(userId));
		if (!TextUtils.isEmpty(date)) {
			sql.append(")");
			// CREATE_TIME is divided by 1000 to turn milliseconds into seconds for SQLite's
			// 'unixepoch' modifier. date() then yields a UTC 'YYYY-MM-DD' string, which is
			// compared with the date argument.
			sql.append(" and date(" + FIELD_CREATE_TIME + "/1000,'unixepoch') = ?");
			args.add(date);
		}
		sql.append(" order by " + FIELD_CREATE_TIME + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) {
			Blog b = getBlogFromCursor(cursor);
			ret.add(b);
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<Blog> loadSystemBlogs(String userId, long date, Module module) {
		ArrayList<Blog> ret = new ArrayList<Blog>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG + " where ");
		sql.append("(" + FIELD_CREATOR + "=? or " + FIELD_REF_CREATOR + "=?)");
		// The day is put into the SQL as a quoted literal rather than bound, so only the two user
		// id placeholders take arguments.
		sql.append(" and date(" + FIELD_CREATE_TIME + "/1000,'unixepoch') = '" + Utility.onlyGetYearMonthDay(date)
				+ "'");

		// Only task, customer, document and workflow filter on the MODULE column. Any other
		// module, null included, falls to the else branch.
		if (module == Module.task) {
			sql.append(" and " + FIELD_MODULE + "='" + Module.task.name() + "'");
		} else if (module == Module.customer) {
			sql.append(" and " + FIELD_MODULE + "='" + Module.customer.name() + "'");
		} else if (module == Module.document) {
			sql.append(" and " + FIELD_MODULE + "='" + Module.document.name() + "'");
		} else if (module == Module.workflow) {
			sql.append(" and " + FIELD_MODULE + "='" + Module.workflow.name() + "'");
		} else {
			// With no module filter, this keeps every row whose TYPE is not the blog name.
			sql.append(" and " + FIELD_TYPE + "<>'" + Module.blog.name() + "'");
		}
		sql.append(" order by " + FIELD_CREATE_TIME + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(),
				new String[] { String.valueOf(userId), String.valueOf(userId) });
		while (cursor.moveToNext()) {
			Blog b = getBlogFromCursor(cursor);
			ret.add(b);
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<Blog> loadOthersBlogs(String userId) {
		ArrayList<Blog> ret = new ArrayList<Blog>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG + " where ");
		sql.append(FIELD_CREATOR + "<>? and " + FIELD_REF_CREATOR + "<>?");
		sql.append(" order by " + FIELD_CREATE_TIME + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(),
				new String[] { String.valueOf(userId), String.valueOf(userId) });
		while (cursor.moveToNext()) {
			Blog b = getBlogFromCursor(cursor);
			ret.add(b);
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<Blog> loadOthersBlogs(String userId, String date, ArrayList<String> tags) {
		ArrayList<Blog> ret = new ArrayList<Blog>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		sql.append("select * from " + TABLE_BLOG + " where ");
		sql.append(FIELD_CREATOR + "<>? and " + FIELD_REF_CREATOR + "<>?");
		args.add(String.valueOf(userId));
		args.add(String.valueOf(userId));
		if (!TextUtils.isEmpty(date)) {
			sql.append(" and date(" + FIELD_CREATE_TIME + "/1000,'unixepoch') = ?");
			args.add(date);
		}
		if (tags != null && tags.size() > 0) {
			String userIds = "";
			for (int i = 0; i < tags.size(); i++) {
				userIds = userIds + "?";
				if (i < tags.size() - 1) {
					userIds = userIds + ",";
				}
			}
			// The placeholder list carries its own closing parenthesis. With two tags it is
			// "?,?)", which gives " and (CREATOR in(?,?) or REF_CREATOR in(?,?))" once the final
			// ")" is added.
			userIds = userIds + ")";
			sql.append(" and (" + FIELD_CREATOR + " in(" + userIds + " or " + FIELD_REF_CREATOR + " in(" + userIds
					+ ")");
			// Argument order must follow the SQL: userId twice, then the date if one was given,
			// then the tags once for CREATOR and once again for REF_CREATOR.
			for (int i = 0; i < tags.size(); i++) {
				args.add(String.valueOf(tags.get(i)));
			}
			for (int i = 0; i < tags.size(); i++) {
				args.add(String.valueOf(tags.get(i)));
			}
		}
		sql.append(" order by " + FIELD_CREATE_TIME + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) {
			Blog b = getBlogFromCursor(cursor);
			ret.add(b);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Maps a Blog to BLOG columns without ID, so the same values serve both insert and update.
	 */
	private ContentValues getContentValues(Blog blog) {
		ContentValues values = new ContentValues();

		values.put(FIELD_CONTENT, blog.getContent());

		values.put(FIELD_CREATE_TIME, blog.getCreateTime());

		// A missing creator, module, reference creator or type is stored as an empty string, not
		// NULL. On read, the empty module or type matches no name and becomes null.
		values.put(FIELD_CREATOR, blog.getCreator() != null ? blog.getCreator().getId() : "");

		values.put(FIELD_MODULE, blog.getModule() != null ? blog.getModule().name() : "");

		values.put(FIELD_REF_CREATOR, blog.getRefCreator() != null ? blog.getRefCreator().getId() : "");

		values.put(FIELD_REF_ID, blog.getRefId());

		values.put(FIELD_TITLE, blog.getTitle());

		values.put(FIELD_TYPE, blog.getType() != null ? blog.getType().name() : "");

		values.put(FIELD_READ, blog.isRead() ? 1 : 0);

		values.put(FIELD_COMMENTCOUNT, blog.getCommentCount());

		values.put(FIELD_LATITUDE, blog.getLatitude());
		values.put(FIELD_LONGITUDE, blog.getLongitude());
		// LOCATIONSTR is set only for a non-empty address. An update with no address therefore
		// keeps the address already stored.
		if (!TextUtils.isEmpty(blog.getAddress())) {
			values.put(FIELD_LOCATIONSTR, blog.getAddress());
		}
		values.put(FIELD_MOBILEWEBURL, blog.getMobileWebUrl());
		values.put(FIELD_IMG, blog.getImg());
		return values;
	}

	/**
	 * Maps a day page to BLOG_REFERENCE columns. Every count falls back to 0 when the page has no
	 * search count, and BLOGID becomes an empty string when it has no blog.
	 */
	private ContentValues getBlogDataPageContentValues(BlogDatePage page) {
		ContentValues values = new ContentValues();

		values.put(FIELD_BLOGREF_ALLCOUNT, page.getSearchCount() != null ? page.getSearchCount().getAllCount() : 0L);

		values.put(FIELD_BLOGREF_BLOGID, page.getBlog() != null ? page.getBlog().getId() : "");

		values.put(FIELD_BLOGREF_CUSTOMERCOUNT, page.getSearchCount() != null ? page.getSearchCount().getCustomer()
				: 0L);

		// DATE holds the day value from Utility.onlyGetYearMonthDay, the same value the queries
		// use to match the row.
		values.put(FIELD_BLOGREF_DATE, Utility.onlyGetYearMonthDay(page.getDate()));

		values.put(FIELD_BLOGREF_DUCOMENTCOUNT, page.getSearchCount() != null ? page.getSearchCount().getDocument()
				: 0L);

		values.put(FIELD_BLOGREF_MAINLINECOUNT, page.getSearchCount() != null ? page.getSearchCount().getMainline()
				: 0L);

		values.put(FIELD_BLOGREF_TAGCOUNT, page.getSearchCount() != null ? page.getSearchCount().getTag() : 0L);

		values.put(FIELD_BLOGREF_CONTRACTCOUNT, page.getSearchCount() != null ? page.getSearchCount().getContract()
				: 0L);

		values.put(FIELD_BLOGREF_CLUECOUNT, page.getSearchCount() != null ? page.getSearchCount().getClue() : 0L);

		values.put(FIELD_BLOGREF_PRODUCTIONCOUNT, page.getSearchCount() != null ? page.getSearchCount().getProduction()
				: 0L);

		values.put(FIELD_BLOGREF_SALECHANCECOUNT, page.getSearchCount() != null ? page.getSearchCount().getSaleChance()
				: 0L);

		values.put(FIELD_BLOGREF_COMPETITORCOUNT, page.getSearchCount() != null ? page.getSearchCount().getCompetitor()
				: 0L);

		values.put(FIELD_BLOGREF_CALENDERCOUNT, page.getSearchCount() != null ? page.getSearchCount().getCalendar() : 0L);

		values.put(FIELD_BLOGREF_TASKCOUNT, page.getSearchCount() != null ? page.getSearchCount().getTask() : 0L);

		// A page without a user is stored under the login user's id, which is also the key
		// insertBlogDataPages uses to find it.
		values.put(FIELD_BLOGREF_USERID,
				page.getUser() != null ? page.getUser().getId() : SharedPreferencesUtil.getLoginUserId(this.mContext));

		values.put(FIELD_BLOGREF_WEEK, page.getWeek());

		values.put(FIELD_BLOGREF_WORKFLOWCOUNT, page.getSearchCount() != null ? page.getSearchCount().getWorkflow() : 0L);

		return values;
	}

	/**
	 * Rebuilds a Blog from the current row. Besides the columns, it runs further lookups for both
	 * users, the comment count and the attachments, so each row costs several queries.
	 */
	private Blog getBlogFromCursor(Cursor cursor) {
		Blog blog = new Blog();

		String blogId = cursor.getString(cursor.getColumnIndex(FIELD_ID));
		blog.setId(blogId);

		blog.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));

		blog.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));

		blog.setCreator(employeeDao.loadUser(cursor.getString(cursor.getColumnIndex(FIELD_CREATOR))));

		String moduleStr = cursor.getString(cursor.getColumnIndex(FIELD_MODULE));
		// Each later match replaces the earlier result, so the last matching name wins; a string
		// that matches none leaves the module null. The first name comes from Module and the rest
		// from EntityType, all mapped to Module values.
		Module module = Module.customer.name().equals(moduleStr) ? Module.customer : null;
		module = EntityType.document.name().equals(moduleStr) ? Module.document : module;
		module = EntityType.mainline.name().equals(moduleStr) ? Module.mainline : module;
		module = EntityType.task.name().equals(moduleStr) ? Module.task : module;
		module = EntityType.workflow.name().equals(moduleStr) ? Module.workflow : module;
		module = EntityType.contract.name().equals(moduleStr) ? Module.contract : module;
		module = EntityType.clue.name().equals(moduleStr) ? Module.clue : module;
		module = EntityType.production.name().equals(moduleStr) ? Module.production : module;
		module = EntityType.saleChance.name().equals(moduleStr) ? Module.saleChance : module;
		module = EntityType.competitor.name().equals(moduleStr) ? Module.competitor : module;
		module = EntityType.calendar.name().equals(moduleStr) ? Module.calendar : module;
		blog.setModule(module);

		blog.setRefId(cursor.getString(cursor.getColumnIndex(FIELD_REF_ID)));

		blog.setRefCreator(employeeDao.loadUser(cursor.getString(cursor.getColumnIndex(FIELD_REF_CREATOR))));

		String blogTypeStr = cursor.getString(cursor.getColumnIndex(FIELD_TYPE));
		// Same pattern for the type: a stored string is turned back into the BlogType with that
		// name, and null is kept when nothing matches.
		BlogType type = BlogType.accept.name().equals(blogTypeStr) ? BlogType.accept : null;
		type = BlogType.blog.name().equals(blogTypeStr) ? BlogType.blog : type;
		type = BlogType.create.name().equals(blogTypeStr) ? BlogType.create : type;
		type = BlogType.share.name().equals(blogTypeStr) ? BlogType.share : type;
		type = BlogType.comment.name().equals(blogTypeStr) ? BlogType.comment : type;
		type = BlogType.finish.name().equals(blogTypeStr) ? BlogType.finish : type;
		type = BlogType.reopen.name().equals(blogTypeStr) ? BlogType.reopen : type;
		type = BlogType.reject.name().equals(blogTypeStr) ? BlogType.reject : type;
		type = BlogType.activity.name().equals(blogTypeStr) ? BlogType.activity : type;

		blog.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
		blog.setType(type);

		int readFlag = cursor.getInt(cursor.getColumnIndex(FIELD_READ));
		// Only the stored value 1 counts as read; 0 or any other number reads as unread.
		blog.setRead(readFlag == 1 ? true : false);

		// Takes the larger of the comment count from CommentManage and the stored COMMENTCOUNT.
		// For example, 3 found there and 5 stored gives 5.
		int commentCountf = CommentManage.getInstance(mContext).loadCommentCountByTargetId(blogId);
		int commentCounts = cursor.getInt(cursor.getColumnIndex(FIELD_COMMENTCOUNT));
		commentCountf = commentCountf > commentCounts ? commentCountf : commentCounts;
		blog.setCommentCount(commentCountf);

		blog.setLatitude(cursor.getDouble(cursor.getColumnIndex(FIELD_LATITUDE)));
		blog.setLongitude(cursor.getDouble(cursor.getColumnIndex(FIELD_LONGITUDE)));
		blog.setAddress(cursor.getString(cursor.getColumnIndex(FIELD_LOCATIONSTR)));
		blog.setMobileWebUrl(cursor.getString(cursor.getColumnIndex(FIELD_MOBILEWEBURL)));
		blog.setImg(cursor.getString(cursor.getColumnIndex(FIELD_IMG)));

		// Attachments: images become ChatImage entries, the rest stay attachments
		ArrayList<Attachment> attachmentsAll = attachmentDao.loadAttachmentsByRefId(blogId);
		// An attachment counts as an image when its image URL is non-empty. When the blog has no
		// attachments, neither list is set and the Blog keeps whatever defaults it was built with.
		if (null != attachmentsAll && attachmentsAll.size() > 0) {
			ArrayList<ChatImage> imageFiles = new ArrayList<ChatImage>();
			ArrayList<Attachment> attachments = new ArrayList<Attachment>();
			for (int j = 0; j < attachmentsAll.size(); j++) {
				if (TextUtils.isEmpty(attachmentsAll.get(j).getImageUrl())) {
					attachments.add(attachmentsAll.get(j));
				} else {
					ChatImage chatImg = new ChatImage();
					chatImg.setBigUrl(attachmentsAll.get(j).getBigUrl());
					chatImg.setSize(attachmentsAll.get(j).getSize());
					chatImg.setSmallUrl(attachmentsAll.get(j).getSmallUrl());
					chatImg.setImageUrl(attachmentsAll.get(j).getImageUrl());
					chatImg.setId(attachmentsAll.get(j).getId());
					chatImg.setName(attachmentsAll.get(j).getName());
					imageFiles.add(chatImg);
				}
			}
			blog.setAttachments(attachments);
			blog.setImageFiles(imageFiles);
		}

		return blog;
	}

	/**
	 * Rebuilds a day page from a BLOG_REFERENCE row. An empty BLOGID or USERID gives a null blog
	 * or user, which mirrors the empty-string fallbacks in getBlogDataPageContentValues.
	 */
	private BlogDatePage getBlogDataPageFromCursor(Cursor cursor) {
		BlogDatePage page = new BlogDatePage();

		page.setWeek(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_WEEK)));

		String blogId = cursor.getString(cursor.getColumnIndex(FIELD_BLOGREF_BLOGID));
		if (!TextUtils.isEmpty(blogId)) {
			// Loads the full blog for each page, which brings in all the per-blog lookups of
			// getBlogFromCursor.
			page.setBlog(loadBlog(blogId));
		} else {
			page.setBlog(null);
		}

		String userId = cursor.getString(cursor.getColumnIndex(FIELD_BLOGREF_USERID));
		if (!TextUtils.isEmpty(userId)) {
			// Fetches the employee DAO again if the field has been cleared, so loadUser is never
			// called on null here.
			if (this.employeeDao == null) {
				this.employeeDao = EmployeeDao.getInstance(mContext);
			}
			page.setUser(this.employeeDao.loadUser(userId));
		} else {
			page.setUser(null);
		}

		long date = cursor.getLong(cursor.getColumnIndex(FIELD_BLOGREF_DATE));
		page.setDate(date);

		SystemLogCount searchCount = new SystemLogCount();
		searchCount.setAllCount(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_ALLCOUNT)));
		searchCount.setCustomer(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_CUSTOMERCOUNT)));
		searchCount.setTask(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_TASKCOUNT)));
		searchCount.setTag(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_TAGCOUNT)));
		searchCount.setDocument(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_DUCOMENTCOUNT)));
		searchCount.setMainline(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_MAINLINECOUNT)));
		searchCount.setWorkflow(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_WORKFLOWCOUNT)));
		searchCount.setContract(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_CONTRACTCOUNT)));
		searchCount.setClue(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_CLUECOUNT)));
		searchCount.setProduction(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_PRODUCTIONCOUNT)));
		searchCount.setSaleChance(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_SALECHANCECOUNT)));
		searchCount.setCompetitor(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_COMPETITORCOUNT)));
		searchCount.setCalendar(cursor.getInt(cursor.getColumnIndex(FIELD_BLOGREF_CALENDERCOUNT)));
		page.setSearchCount(searchCount);

		// Only pages that belong to the login user get a cached draft; every other page has it set
		// to null.
		if (SharedPreferencesUtil.getLoginUserId(this.mContext).equals(userId)) {
			// cached draft of the login user's blog for this day
			page.setCacheContentEntity(CacheConentDao.getInstance(this.mContext).loadCacheContentEntity(
					Utility.getDateDisplay(date),
					"(" + FIELD_TYPE + "='"
							+ CacheContentEntity.CacheType.createBlog.name() + "' or "
							+ FIELD_TYPE + "='" + CacheContentEntity.CacheType.editBlog.name()
							+ "')"));
		} else {
			page.setCacheContentEntity(null);
		}

		return page;
	}

	@Override
	public int clearBlogsById(String blogId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_BLOG, FIELD_ID + "=?", new String[] { String.valueOf(blogId) });
	}

	@Override
	public ArrayList<BlogDatePage> loadBlogDatePages(long time) {
		ArrayList<BlogDatePage> ret = new ArrayList<BlogDatePage>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG_REFERENCE + " where ");
		sql.append(FIELD_BLOGREF_DATE + "<=" + Utility.onlyGetYearMonthDay(time));
		sql.append(" order by " + FIELD_BLOGREF_DATE + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		while (cursor.moveToNext()) {
			ret.add(getBlogDataPageFromCursor(cursor));
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<BlogDatePage> loadAllBlogDatePagesByUser(String userId, boolean isCreate) {
		ArrayList<BlogDatePage> ret = new ArrayList<BlogDatePage>();
		SQLiteDatabase db = helper.getReadableDatabase();
		if (TextUtils.isEmpty(userId)) {
			userId = SharedPreferencesUtil.getLoginUserId(this.mContext);
		}
		StringBuilder sql = new StringBuilder();
		if (isCreate) {
			sql.append("select * from " + TABLE_BLOG_REFERENCE + " where ");
			sql.append(FIELD_BLOGREF_USERID + "=?");
			sql.append(" order by " + FIELD_BLOGREF_DATE + " DESC");
		} else {
			// The join keeps pages whose USERID is the TARGET_ID of a WATCH row of user type owned
			// by the given user; the one bound argument is that user's id.
			sql.append("select b.* from " + TABLE_BLOG_REFERENCE + " b,WATCH w ");
			sql.append("where b." + FIELD_BLOGREF_USERID + "=w.TARGET_ID and w.TYPE='" + Module.user.name() + "'");
			sql.append(" and w.USER=?");
			sql.append(" and w.RELATION='" + Watch.RelationStatus.approved.name() + "'");
			sql.append(" order by b." + FIELD_BLOGREF_DATE + " DESC");
		}
		Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			ret.add(getBlogDataPageFromCursor(cursor));
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<BlogDatePage> loadBlogDatePagesByDateUser(long time, ArrayList<String> users) {
		ArrayList<BlogDatePage> ret = new ArrayList<BlogDatePage>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null list returns an empty result without querying.
		if (null == users)
			return ret;
		String userIds = "";
		String[] args = new String[users.size()];
		for (int i = 0; i < users.size(); i++) {
			userIds = userIds + "?";
			args[i] = String.valueOf(users.get(i));
			if (i < users.size() - 1) {
				userIds = userIds + ",";
			}
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG_REFERENCE + " where ");
		sql.append(FIELD_BLOGREF_DATE + "<=" + Utility.onlyGetYearMonthDay(time));
		sql.append(" and " + FIELD_BLOGREF_USERID + " in(" + userIds + ")");
		sql.append(" order by " + FIELD_BLOGREF_DATE + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(), args);
		while (cursor.moveToNext()) {
			ret.add(getBlogDataPageFromCursor(cursor));
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<BlogDatePage> loadUnreadBlogDatePages() {
		ArrayList<BlogDatePage> ret = new ArrayList<BlogDatePage>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG_REFERENCE + " where ");
		sql.append(FIELD_BLOGREF_BLOGID + " in(select " + FIELD_ID + " from " + TABLE_BLOG + " where " + FIELD_READ
				+ "='0'");
		sql.append(") order by " + FIELD_BLOGREF_DATE + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		while (cursor.moveToNext()) {
			ret.add(getBlogDataPageFromCursor(cursor));
		}
		cursor.close();
		return ret;
	}

	@Override
	public ArrayList<BlogDatePage> loadCommentMeBlogDatePages(String userid) {
		ArrayList<BlogDatePage> ret = new ArrayList<BlogDatePage>();
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG_REFERENCE + " where ");
		sql.append(FIELD_BLOGREF_USERID + "=?");
		sql.append(" and " + FIELD_BLOGREF_BLOGID + " in(select TARGET_ID from COMMENT where MODULE='"
				+ Module.blog.name() + "'");
		sql.append(") order by " + FIELD_BLOGREF_DATE + " DESC");
		Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(userid) });
		while (cursor.moveToNext()) {
			ret.add(getBlogDataPageFromCursor(cursor));
		}
		cursor.close();
		return ret;
	}

	@Override
	public BlogDatePage loadBlogDatePage(long date, String userId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + TABLE_BLOG_REFERENCE + " where ");
		sql.append(" " + FIELD_BLOGREF_DATE + "='" + String.valueOf(Utility.onlyGetYearMonthDay(date)) + "'");
		sql.append(" and " + FIELD_BLOGREF_USERID + "=?");
		Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(userId) });
		if (cursor.moveToFirst()) {
			BlogDatePage b = getBlogDataPageFromCursor(cursor);
			cursor.close();
			return b;
		} else {
			cursor.close();
			return null;
		}
	}

	@Override
	public void insertBlogDataPages(ArrayList<BlogDatePage> pages) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();

		try {
			for (BlogDatePage page : pages) {
				boolean exit = false;
				// The key's user falls back to the login user, matching the USERID that
				// getBlogDataPageContentValues writes, so the existence check and the stored row
				// agree.
				String userId = page.getUser() != null ? page.getUser().getId() : SharedPreferencesUtil
						.getLoginUserId(this.mContext);
				Cursor cursor = db.rawQuery("select count(*) from " + TABLE_BLOG_REFERENCE + " where "
						+ FIELD_BLOGREF_DATE + "='" + String.valueOf(Utility.onlyGetYearMonthDay(page.getDate()))
						+ "' and " + FIELD_BLOGREF_USERID + "=?", new String[] { String.valueOf(userId) });
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						exit = true;
					}
				}
				cursor.close();

				if (!exit) {
					ContentValues values = getBlogDataPageContentValues(page);

					db.insert(TABLE_BLOG_REFERENCE, null, values);
				} else {
					ContentValues values = getBlogDataPageContentValues(page);
					db.update(TABLE_BLOG_REFERENCE, values,
							FIELD_BLOGREF_DATE + "='" + String.valueOf(Utility.onlyGetYearMonthDay(page.getDate()))
									+ "' and " + FIELD_BLOGREF_USERID + "=?", new String[] { String.valueOf(userId) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public long insertBlogDataPage(BlogDatePage page) {
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getBlogDataPageContentValues(page);
		return db.insert(TABLE_BLOG_REFERENCE, null, values);

	}

	@Override
	public int updateBlogDataPage(BlogDatePage page) {
		SQLiteDatabase db = helper.getWritableDatabase();
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = getBlogDataPageContentValues(page);

		// Unlike the batch upsert there is no login user fallback here: a page without a user
		// updates nothing and returns 0.
		if (page.getUser() != null) {
			return db.update(TABLE_BLOG_REFERENCE, values,
					FIELD_BLOGREF_DATE + "='" + String.valueOf(Utility.onlyGetYearMonthDay(page.getDate())) + "' and "
							+ FIELD_BLOGREF_USERID + "=?", new String[] { String.valueOf(page.getUser().getId()) });
		}
		return 0;

	}

	@Override
	public int deleteBlogDataPage(long date, String userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_BLOG_REFERENCE,
				FIELD_BLOGREF_DATE + "='" + String.valueOf(Utility.onlyGetYearMonthDay(date)) + "' and "
						+ FIELD_BLOGREF_USERID + "=?", new String[] { String.valueOf(userId) });
	}

	@Override
	public int clearBlogDataPages(long date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TABLE_BLOG_REFERENCE,
				FIELD_BLOGREF_DATE + "='" + String.valueOf(Utility.onlyGetYearMonthDay(date)) + "'", null);
	}

	@Override
	public int updateAllRead() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// This string is only logged. The update is carried out by db.update below with the same
		// condition and a bound type argument.
		String sql = "update " + TABLE_BLOG + " set " + FIELD_READ + "=1" + " where " + FIELD_READ+"=0" + " and "+FIELD_TYPE + "='" + Module.blog.name()+"'";
		LogUtil.d(TAG,sql);
		ContentValues values = new ContentValues();
		values.put(FIELD_READ, 1);
		return db.update(TABLE_BLOG, values, FIELD_READ + "=0 and " + FIELD_TYPE + "=?",
				new String[] { Module.blog.name() });
	}

}
