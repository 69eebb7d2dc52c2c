package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchHistory;

import java.util.ArrayList;

/**
 * Loads the search history of one module, or of the global search, from the local database.
 */
public class SearchHistoryLoader extends AsyncTaskLoader<ArrayList<SearchHistory>> {

	private ArrayList<SearchHistory> mData;
	private SearchHistoryManage mSearchHistoryManage;
	private Module mModule;

	public SearchHistoryLoader(Context context, SearchHistoryManage searchHistoryManage, Module module) {
		super(context);
		mSearchHistoryManage = searchHistoryManage;
		mModule = module;
	}

	@Override
	public ArrayList<SearchHistory> loadInBackground() {
		// A null module loads the history of the global search.
		return mSearchHistoryManage.loadAllSearchHistory(mModule == null ? "" : mModule.name());
	}

	@Override
	public void deliverResult(ArrayList<SearchHistory> data) {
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
