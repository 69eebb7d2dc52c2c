package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.MainlineItemsCommentEntity;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

/**
 * Loads one page of feedback comments for a mainline, filtered by the module that the target type
 * maps to.
 */
public class MainlineItemsCommentsLoader extends
		AsyncTaskLoader<MainlineItemsCommentEntity> {

	private Context mContext;
	private String mMainlineId;
	
	private FeedbackTargetFragment.FeedbackTargetType mTargetType;
	private MainlineItemsCommentEntity mData;
	
	//分页
	private int pageSize = 2000;
	private int pageNo = 1;

	public MainlineItemsCommentsLoader(Context context, String mMainlineId,
			FeedbackTargetFragment.FeedbackTargetType targetType, int pageNo, int pageSize) {
		super(context);
		mContext = context;
		this.mMainlineId = mMainlineId;
		this.mTargetType = targetType;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	@Override
	public MainlineItemsCommentEntity loadInBackground() {
		MainlineItemsCommentEntity mainlineItemsCommentEntity = new MainlineItemsCommentEntity();
		CommentManage commentManage = CommentManage.getInstance(mContext);
		// Module.all is used both for a null target type and for any unmapped type, and it means
		// no query is run.
		Module module = Module.all;
		if (mTargetType != null) {
			switch (mTargetType) {
			case workflow:
				module = Module.workflow;
				break;
			case document:
				module = Module.document;
				break;
			case customer:
				module = Module.customer;
				break;
			case worktarget:
				// The worktarget type reads comments stored under Module.mainline.
				module = Module.mainline;
				break;
			case task:
				module = Module.task;
				break;
			default:
				module = Module.all;
				break;
			}
		}
		// Without a mapped module, the entity comes back empty, with feedbacks, counts and target
		// type all unset.
		if (module != null && module != Module.all) {
			// One page is read using the pageNo and pageSize fields passed to the constructor.
			ArrayList<Comment> feedbacks = commentManage.loadComments(mMainlineId, module,pageNo , pageSize);
			// The feedback count is looked up by id alone, not per module, unlike totalNum below.
			FeedbackCount feedbackCount = commentManage.getFeedbackCountById(mMainlineId);
			// totalNum is the module's full comment count, independent of the page read above.
			int totalNum = commentManage.getTotalNumByModule(mMainlineId, module);
			mainlineItemsCommentEntity.setFeedbacks(feedbacks);
			mainlineItemsCommentEntity.setFeedbackCount(feedbackCount);
			mainlineItemsCommentEntity.setFeedbackTargetType(mTargetType);
			mainlineItemsCommentEntity.setTotalNum(totalNum);
		}
		
		return mainlineItemsCommentEntity;
	}

	@Override
	public void onCanceled(MainlineItemsCommentEntity data) {
		super.onCanceled(data);

		// At this point we can release the resources associated with 'mData'
		// if needed.
		onReleaseResources(mData);
	}

	@Override
	public void deliverResult(MainlineItemsCommentEntity data) {
		if (isReset()) {
			// An async query came in while the loader is reset. We
			// don't need the result.
			onReleaseResources(mData);
			return;
		}
		MainlineItemsCommentEntity oldData = mData;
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
			onReleaseResources(oldData);
		}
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

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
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

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(MainlineItemsCommentEntity data) {
		// Nothing to release here.
	}

}
