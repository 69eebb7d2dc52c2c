package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrgGroup;

import java.util.ArrayList;

/**
 * Loads departments, org groups or users into one flat Object list, chosen by dataType.
 */
public class OrganizationalLoader extends AsyncTaskLoader<ArrayList<Object>>{
	
	/**
	 * These are the accepted values for dataType. Any other value, including the default 0, yields
	 * an empty list.
	 */
	public static final int DATA_TYPE_DEPARTMENT_LIST = 1;
	public static final int DATA_TYPE_USER_LIST = 2;
	public static final int DATA_TYPE_GROUP_LIST = 3;

	private Context mContext;
	private EmployeeManage mEmployeeManage;
	private WechatManage mWechatManage;
	private ArrayList<Object> mData;
	private int mDataType = 0;
	private String mChannelId;
	
	public OrganizationalLoader(Context context, int dataType, String channelId) {
		super(context);
		mContext = context;
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mWechatManage = WechatManage.getInstance(mContext);
		mDataType = dataType;
		mChannelId = channelId;
	}

	@Override
	public ArrayList<Object> loadInBackground() {
		// The result is never null. Null or empty sources leave it empty.
		ArrayList<Object> dataList = new ArrayList<Object>();
		if (mDataType == DATA_TYPE_DEPARTMENT_LIST) {
			ArrayList<Department> departments = mEmployeeManage.loadDepartments();
			// Elements keep their concrete type, so callers must cast them according to the
			// dataType they asked for.
			if (departments != null && departments.size() > 0) {
				for (Department item : departments) {
					dataList.add(item);
				}
			}
		} else if (mDataType == DATA_TYPE_GROUP_LIST) {
			ArrayList<OrgGroup> orgGroups = mEmployeeManage.loadAllOrgGroups();
			if (orgGroups != null && orgGroups.size() > 0) {
				for (OrgGroup orgGroup : orgGroups) {
					dataList.add(orgGroup);
				}
			}
		} else if (mDataType == DATA_TYPE_USER_LIST) {
			ArrayList<EmployeeInfo> employeInfos = new ArrayList<EmployeeInfo>();
			// An empty or null channel id loads all users through loadAllUsers(false). Otherwise
			// only that channel's users are read.
			if (TextUtils.isEmpty(mChannelId)) {
				employeInfos = mEmployeeManage.loadAllUsers(false);
			} else {
				employeInfos = mWechatManage.loadChannelUsers(mChannelId);
			}
			
			if (employeInfos != null && employeInfos.size() > 0) {
				for (EmployeeInfo user : employeInfos) {
					dataList.add(user);
				}
			}
		}
		return dataList;
	}

	@Override
	public void onCanceled(ArrayList<Object> data) {
        super.onCanceled(data);
        
        //At this point we can release the resources associated with 'mData'
        //if needed.
        onReleaseResources(mData);
	}

	@Override
	public void deliverResult(ArrayList<Object> data) {
		if (isReset()) {
			// An async query came in while the loader is reset. We
			// don't need the result.
			onReleaseResources(mData);
			return;
		}
		ArrayList<Object> oldData = mData;
		// mData is the cached result that onStartLoading redelivers, so it must be set before the
		// started check.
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
	protected void onReleaseResources(ArrayList<Object> data) {
		// For a simple List<> there is nothing to do.
	}

}
