package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.RemaindMange;
import com.zalmevel.teams.model.Remaind;

import java.util.ArrayList;

/**
 * Loads the reminders kept in the local database.
 */
public class RemaindLoader extends AsyncTaskLoader<ArrayList<Remaind>> {

	private ArrayList<Remaind> mData;
	private RemaindMange mRemaindMange;

	public RemaindLoader(Context context) {
		super(context);
		mRemaindMange = RemaindMange.getInstance(context);
	}

	@Override
	public ArrayList<Remaind> loadInBackground() {
		return mRemaindMange.getRemaindsFormDB();
	}

	@Override
	public void deliverResult(ArrayList<Remaind> data) {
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
