/*
 * Declares storage for blogs and for the BlogDatePage entries keyed by a long date and a user id.
 * Pages and blogs are each inserted singly or in bulk and updated on their own. Deletes and clears
 * work by user, date, id or for everyone but one user. Reads return pages per user, per date, per
 * date and user list, unread or commented, and blogs per date and user, by id, for others, or as
 * system blogs.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

public interface IBlogService {
	public long insertBlogDataPage(BlogDatePage value);
	public int updateBlogDataPage(BlogDatePage value);
	public void insertBlogDataPages(ArrayList<BlogDatePage> values);
	public void insertBlog(ArrayList<Blog> values);
	public long insertBlog(Blog value);
	public int updateBlog(Blog value);
	public int clearBlogs(String userId);
	/**
	 * bShowOthers is passed with the user id when loading that user's pages.
	 */
	public ArrayList<BlogDatePage> loadAllBlogDatePagesByUser(String userId, boolean bShowOthers);
	public ArrayList<BlogDatePage> loadBlogDatePages(long date);
	public BlogDatePage loadBlogDatePage(long date, String uid);
	public int deleteBlogDataPage(long date, String uid);
	public int clearBlogDataPages(long date);
	/**
	 * Unlike the page methods, which take the date as a long, this load takes the date as a
	 * String.
	 */
	public ArrayList<Blog> loadBlogs(String dateTime,String uid);
	public ArrayList<BlogDatePage> loadUnreadBlogDatePages();
	public int updateAllRead();
	public Blog loadBlog(String id);
	/**
	 * Others' blogs can be narrowed by keyword and a list of time scopes; the one-argument
	 * overload takes only the user id.
	 */
	public ArrayList<Blog> loadOthersBlogs(String userId, String keyword,
			ArrayList<String> timeScopes);
	public ArrayList<BlogDatePage> loadBlogDatePagesByDateUser(long datetime, ArrayList<String> userids);
	public int deleteBlog(Blog blog);
	public int clearBlogsById(String id);
	public int clearOhtersBlogs(String selfId);
	public ArrayList<Blog> loadOthersBlogs(String userId);
	/**
	 * System blogs are selected by reviewer id, a long time and a Module.
	 */
	public ArrayList<Blog> loadSystemBlogs(String reviewerId, long time, Module module);
	public ArrayList<BlogDatePage> loadCommentMeBlogDatePages(String uid);
}
