package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SystemLogCount;

import java.util.ArrayList;

/**
 * Loads the comments for one target. For the blog module it also loads the comment count and,
 * optionally, the system logs for one user and date.
 */
public class ItemDetailDataLoader extends AsyncTaskLoader<ItemDetailComment> {

	private Context mContext;
	private String mUserId;
	private long mDate;
	private boolean mIsShowLog = false;
	private String mTargetId;
	private Module mModule;
	private ItemDetailComment mData;
	private CommentManage mCommentManage;
	private BlogManage mBlogManage;

	public ItemDetailDataLoader(Context context, boolean isShowLog, String targetId,
			String userId, long date, Module module) {
		super(context);
		mContext = context;
		mIsShowLog = isShowLog;
		mTargetId = targetId;
		mUserId = userId;
		mDate = date;
		mModule = module;
		mCommentManage = CommentManage.getInstance(mContext);
		mBlogManage = BlogManage.getInstance(mContext);
	}

	@Override
	public ItemDetailComment loadInBackground() {
		ItemDetailComment itemDetailComment = new ItemDetailComment();
		int commentCount = 0;
		ArrayList<Comment> comments = new ArrayList<Comment>();
		// An empty target id skips the lookup, so the result then carries an empty list rather
		// than null.
		if (!TextUtils.isEmpty(mTargetId)) {
			comments = mCommentManage.loadCommentByTaskId(mTargetId);
		}
		itemDetailComment.setComments(comments);
		// The count and logs are filled only for Module.blog. Other modules get comments alone,
		// with the count left unset.
		if (mModule == Module.blog) {
			if (TextUtils.isEmpty(mTargetId)) {
				commentCount = 0;
			} else {
				commentCount = mCommentManage.loadCommentCountByTargetId(mTargetId);
			}
			itemDetailComment.setCommentCount(commentCount);

			if (mIsShowLog) {
				ArrayList<Blog> blogs  = mBlogManage.loadSystemBlogs(mUserId, mDate, mModule);
				itemDetailComment.setBlogs(blogs);
				BlogDatePage blogDatePage = mBlogManage.loadBlogDatePage(mDate, mUserId);
				// With no date page, the system log count stays unset while the blogs list is
				// still set.
				if (blogDatePage != null) {
					SystemLogCount systemLogCount = blogDatePage.getSearchCount();
					itemDetailComment.setSystemLogCount(systemLogCount);
				}
			}
		}
		return itemDetailComment;
	}

	@Override
	public void deliverResult(ItemDetailComment data) {
		if (isReset()) {
			// An async query came in while the loader is reset. We
			// don't need the result.
			onReleaseResources(data);
			return;
		}
		// The previous result is kept so it is released only after the new one has gone out.
		ItemDetailComment oldData = mData;
		mData = data;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}

		// At this point we can release the resources associated with
		// 'oldData' if needed; now that the new result is delivered we
		// know that it is no longer in use.
		if (oldData != null && oldData != data) {
			// This is skipped when onStartLoading redelivers mData itself, since old and new are
			// then the same object.
			onReleaseResources(oldData);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		if (mData != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mData);
		}
		// A null mData means nothing is cached, either on first start or after onReset, so a fresh
		// load is forced.
		if (takeContentChanged() || mData == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	public void onCanceled(ItemDetailComment data) {
		super.onCanceled(data);

		// At this point we can release the resources associated with 'data'
		// if needed.
		onReleaseResources(data);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		// Ensure the loader is stopped
		onStopLoading();

		// At this point we can release the resources associated with 'mData'
		// if needed.
		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(ItemDetailComment data) {
		// Nothing to release here.
	}

}
