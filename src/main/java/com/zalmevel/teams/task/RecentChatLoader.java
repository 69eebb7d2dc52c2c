package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.RecentChat;

import java.util.List;

/**
 * Loads the recent chats kept in the local database.
 */
public class RecentChatLoader extends AsyncTaskLoader<List<RecentChat>> {

	private List<RecentChat> mData;
	private WechatManage mWechatManage;

	public RecentChatLoader(Context context) {
		super(context);
		mWechatManage = WechatManage.getInstance(context);
	}

	@Override
	public List<RecentChat> loadInBackground() {
		return mWechatManage.loadAllRecentChat();
	}

	@Override
	public void deliverResult(List<RecentChat> data) {
		if (isReset()) {
			return;
		}
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			// Deliver any previously loaded data immediately.
			deliverResult(mData);
		}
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
		mData = null;
	}
}
