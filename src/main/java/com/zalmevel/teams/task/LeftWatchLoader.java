package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.LeftWatchData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Watch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the side panel data: approved watched users, all members, all tags, and the member count.
 */
public class LeftWatchLoader extends AsyncTaskLoader<LeftWatchData> {

	private Context mContext;
	private String mUserId;
	private LeftWatchData mData;
	private SearchParam mParam_Mainline;
	private SearchParam mParam_Tag;
	private TagManage mTagManage;
	private EmployeeManage mEmployeeManage;
	private WatchingManage mWatchingManage;
	private MainlineManage mMainlineManage;
	public LeftWatchLoader(Context context, String userId,
			SearchParam param_Mainline, SearchParam param_Tag) {
		super(context);
		mContext = context;
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mMainlineManage = MainlineManage.getInstance(mContext);
		mTagManage = TagManage.getInstance(mContext);
		mWatchingManage = WatchingManage.getInstatnce(mContext);
		mUserId = userId;
		mParam_Mainline = param_Mainline;
		mParam_Tag = param_Tag;
	}
	
	@Override
	public LeftWatchData loadInBackground() {
		LeftWatchData data = new LeftWatchData();
		List<EmployeeInfo> mApprovedUsers = new ArrayList<EmployeeInfo>();
		List<EmployeeInfo> mMembers = new ArrayList<EmployeeInfo>();
		List<Tag> mTags = new ArrayList<Tag>();
		
		// Only watches of type Module.user are read, and each target id is looked up as an
		// employee.
		List<Watch> mWatchs = mWatchingManage.loadAllWatchByTypeAndUid(mUserId, Module.user);
		for (Watch watch : mWatchs) {
			EmployeeInfo tempEmployeeInfo = mEmployeeManage.loadUser(watch.getTargetId());
			// A watch is kept only when it is approved and its employee still resolves. Ids with
			// no local employee are dropped without notice.
			if (Watch.RelationStatus.approved == watch.getRelationStatus() && tempEmployeeInfo != null) {
				mApprovedUsers.add(tempEmployeeInfo);
			}
		}
		data.setmApprovedUsers(mApprovedUsers);
		mMembers = mEmployeeManage.loadAllUsers();
		mTags = mTagManage.loadAllTag();
		data.setmMembers(mMembers);
		data.setmTags(mTags);
		// The count falls back to 0 when loadAllUsers returns null, while the null list itself is
		// still stored.
		if (mMembers == null) {
			data.setMemberNum(0);
		} else {
			data.setMemberNum(mMembers.size());
		}
		return data;
	}

	@Override
	public void onCanceled(LeftWatchData data) {
		super.onCanceled(data);

		// At this point we can release the resources associated with 'mData'
		// if needed.
		onReleaseResources(mData);
	}
	
	@Override
	public void deliverResult(LeftWatchData data) {
		if (isReset()) {
			// An async query came in while the loader is reset. We
			// don't need the result.
			onReleaseResources(mData);
			return;
		}
		LeftWatchData oldData = mData;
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
	protected void onReleaseResources(LeftWatchData data) {
		// Nothing to release here.
	}
	
	/**
	 * Sorts the given list in place by pinyin and returns that same list. Null or empty input is
	 * returned unchanged.
	 */
	private List<EmployeeInfo> sort(ArrayList<EmployeeInfo> infos) {
		if (infos != null && infos.isEmpty() == false) {
			Collections.sort(infos, new Comparator<EmployeeInfo>() {
				@Override
				public int compare(EmployeeInfo lhs, EmployeeInfo rhs) {
					return lhs.getPinyin().compareTo(rhs.getPinyin());
				}
			});
		}

		return infos;
	}
}
