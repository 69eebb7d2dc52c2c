/*
 * Loads one user's workflow requests in the background, choosing one WorkflowManage query by a
 * data type code. It caches the last list so a restarted loader can hand it back at once. The
 * loader framework drives it: onStartLoading delivers the cache and forces a load when none exists
 * or content changed. deliverResult then swaps the new list into the cache.
 */
package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;

import java.util.ArrayList;

public class WorkflowLoader extends AsyncTaskLoader<ArrayList<FlowRequest>> {
	private ArrayList<FlowRequest> mData;
	private WorkflowManage workflowManage;
	private Context mContext;
	private String userId;
	private int mDataType;// 0:个人待办,1:个人待办(未读),2:个人待办(新评论),3:个人待办(已读),4:个人已办,5:个人已办(新评论),6:个人已办(已读),7:我的创建,9:已完成
	private int currentPage;
	/**
	 * The constructor replaces this default with 1000.
	 */
	private int mPageSize = 10;

	public WorkflowLoader(Context context, String _userId, int dataType,
			int startPostion, int endPostion) {
		super(context);
		mContext = context;
		workflowManage = WorkflowManage.getInstance(context);
		this.userId = _userId;
		this.mDataType = dataType;
		this.currentPage = startPostion;
		// The page size is 1000 whatever range is passed; startPostion becomes the page number.
		this.mPageSize = 1000;
	}

	@Override
	public ArrayList<FlowRequest> loadInBackground() {
		ArrayList<FlowRequest> pagerlist = new ArrayList<FlowRequest>();
		// Each code maps to one query; there is no branch for 8 or any other value, so those codes
		// return an empty list.
		if (mDataType == 0) {
			pagerlist = workflowManage.loadFlowRequestTodo(userId,
					currentPage, mPageSize);
		} else if (mDataType == 1) {
			pagerlist = workflowManage.loadFlowRequestTodoUread(userId,
					currentPage, mPageSize);
		} else if (mDataType == 2) {
			pagerlist = workflowManage.loadFlowRequestTodoNewComment(
					userId, currentPage, mPageSize);
		} else if (mDataType == 3) {
			pagerlist = workflowManage.loadFlowRequestTodoRead(userId,
					currentPage, mPageSize);
		} else if (mDataType == 4) {
			pagerlist = workflowManage.loadFlowRequestDone(userId,
					currentPage, mPageSize);
		} else if (mDataType == 5) {
			pagerlist = workflowManage.loadFlowRequestDoneNewComment(
					userId, currentPage, mPageSize);
		} else if (mDataType == 6) {
			pagerlist = workflowManage.loadFlowRequestDoneRead(userId,
					currentPage, mPageSize);
		} else if (mDataType == 7) {
			pagerlist = workflowManage.loadMyCreateFlowRequest(userId,
					currentPage, mPageSize);
		} else if (mDataType == 9) {
			pagerlist = workflowManage.loadFlowRequestFinished(userId,
					currentPage, mPageSize);
		}
		return pagerlist;

	}

	@Override
	public void deliverResult(ArrayList<FlowRequest> data) {
		// A result that arrives after a reset is released and not cached.
		if (isReset()) {
			onReleaseResources(data);
			return;
		}
		ArrayList<FlowRequest> oldData = mData;
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		// Releases the previous list only after the new one is delivered, and only if it is a
		// different list.
		if (oldData != null && oldData != data) {
			onReleaseResources(oldData);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		// takeContentChanged also clears the changed flag, so one change causes one reload.
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();

		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}
	}

	@Override
	public void onCanceled(ArrayList<FlowRequest> data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	protected void onReleaseResources(ArrayList<FlowRequest> apps) {
		// For a simple List<> there is nothing to do.
	}

}
