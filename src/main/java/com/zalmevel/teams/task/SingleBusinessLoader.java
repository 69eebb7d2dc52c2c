package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.model.BusinessVo;

/**
 * Loads one BusinessVo by id and keeps the last result for the next start.
 */
public class SingleBusinessLoader extends AsyncTaskLoader<BusinessVo> {

	private String mBussinessId;

	private Context mContext;
	private BusinessManage mBusinessManage;

	private BusinessVo mData;

	public SingleBusinessLoader(Context context, String businessId) {
		super(context);
		mContext = context;
		mBussinessId = businessId;
		mBusinessManage = BusinessManage.getInstance(mContext);
	}

	@Override
	public BusinessVo loadInBackground() {
		// An empty or null id returns null without querying.
		if (TextUtils.isEmpty(mBussinessId)) {
			return null;
		}
		return mBusinessManage.loadBusinessById(mBussinessId);
	}

	@Override
	public void onCanceled(BusinessVo data) {
		super.onCanceled(data);
	}
	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	@Override
	public void deliverResult(BusinessVo data) {

		if (isReset()) {
			return;
		}
		mData = data;
		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {

		super.onStartLoading();
		if (mData != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mData);
		}

		// A null result is never treated as cached, so every start reloads until a non-null result
		// arrives.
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
		// Stopping cancels any load in flight; the cached result is kept.
		super.onStopLoading();
		cancelLoad();
	}

}
