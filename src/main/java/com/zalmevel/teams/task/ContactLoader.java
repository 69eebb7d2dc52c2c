package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Contact;

import java.util.ArrayList;

/**
 * Loads the contacts of one user's customers (or all stored contacts) from the local database.
 */
public class ContactLoader extends AsyncTaskLoader<ArrayList<Contact>> {

	private ArrayList<Contact> mData;
	private CustomerManage mCustomerManage;
	private String mUserId;
	private boolean mIsAll;

	public ContactLoader(Context context, String userId, boolean isAll) {
		super(context);
		mCustomerManage = CustomerManage.getInstance(context);
		mUserId = userId;
		mIsAll = isAll;
	}

	@Override
	public ArrayList<Contact> loadInBackground() {
		// All contacts in the local store, or only those of the customers the user reaches.
		if (mIsAll || TextUtils.isEmpty(mUserId)) {
			return mCustomerManage.loadAllContactsByUserId();
		}
		return mCustomerManage.loadAllContactsByUserId(mUserId);
	}

	@Override
	public void deliverResult(ArrayList<Contact> data) {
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
