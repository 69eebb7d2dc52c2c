package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads employees by explicit ids, by departments, by an org group, or all users, in that order of
 * precedence.
 */
public class EmployeeLoader extends AsyncTaskLoader<List<EmployeeInfo>> {

	private List<EmployeeInfo> mData;
	Context mContext;
	private boolean mIncludeDissmission = false;
	EmployeeManage employeeManage;
	private ArrayList<String> uids;
	private boolean isFromDepartment = false;
	private boolean isFromOrgGroup = false;
	private java.util.ArrayList<java.lang.String> departmentIds;
	private OrgGroup mOrgGroup;
	/**
	 * This constructor leaves every selector unset, so a load returns all users with
	 * includeDissmission false.
	 */
	public EmployeeLoader(Context context) {
		super(context);
		mContext = context;
		employeeManage = new EmployeeManage(mContext);
	}

	public EmployeeLoader(Context context, ArrayList<String> uids,
			EmployeeManage employeeManage, boolean includeDissmission,
			boolean isFromDepartment, ArrayList<String> departmentIds,boolean isFromOrgGroup,OrgGroup orgGroup) {
		super(context);
		mContext = context;
		this.employeeManage = employeeManage;
		this.uids = uids;
		this.mIncludeDissmission = includeDissmission;
		this.isFromDepartment = isFromDepartment;
		this.departmentIds = departmentIds;
		this.isFromOrgGroup = isFromOrgGroup;
		this.mOrgGroup = orgGroup;
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a
	 * background thread and should generate a new set of data to be published
	 * by the loader.
	 */
	@Override
	public List<EmployeeInfo> loadInBackground() {

		List<EmployeeInfo> users = new ArrayList<EmployeeInfo>();
		// A non-empty id list wins even if the department or org group flag is also set; an empty
		// list falls through to the next choice.
		if (uids != null && uids.size() > 0) {
			users = employeeManage.loadUserByIds(uids);
		} else if (isFromDepartment) {
			users = employeeManage.loadUsersByDepartmentIds(departmentIds, mIncludeDissmission);
		} else if(isFromOrgGroup){
			// Without an org group, an empty id string is passed instead of null.
			String orgGroupId = "";
			if(mOrgGroup != null){
				orgGroupId = mOrgGroup.getId();
			}
			users = employeeManage.loadUsersByOrgGroupId(orgGroupId,mIncludeDissmission);
		} else {
			users = employeeManage.loadAllUsers(mIncludeDissmission);
		}

		return users;
	}

	/**
	 * 这个函数有2个状态：第一个状态，当我们刚创建，重置，或者刚启动的时候就调用，显现数据，观察变化。而异步任务此时可能正好工作。第二个状态，数据取回了
	 * 这个函数调用的时候，我们应该特别需要小心，因为我们可以收到数据即刻之前同时取消刚才的加载.
	 */
	@Override
	public void deliverResult(List<EmployeeInfo> data) {
		// After a reset the incoming data is released and is neither cached nor delivered.
		if (isReset()) {
			// An async query came in while the loader is stopped
			onReleaseResources(data);
		} else {
			List<EmployeeInfo> oldData = mData;
			mData = data;

			if (isStarted()) {
				super.deliverResult(data);
			}

			if (oldData != null && oldData != data) {
				onReleaseResources(oldData);
			}
		}
	}

	/**
	 * 收到 startLoading() 时调用. 这里简单的返回数据到已经存在的结果(如果查询过了),
	 * 或者在后台启动异步任务
	 */
	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}

		if (takeContentChanged() || mData == null) {
			// 如果数据改变，就调用
			forceLoad();
		}
	}

	/**
	 * 收到 stopLoading() 时调用.
	 * 当异步定制发送的时候这个函数必须尝试取消调这个异步任务.
	 */
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	/**
	 * 收到 reset() 时调用.
	 * 这里需要确保加载器已经停止了， 然后释放任何链接它的数据.
	 */
	@Override
	protected void onReset() {
		onStopLoading();

		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}

	}

	/**
	 * 加载被取消后调用.
	 */
	@Override
	public void onCanceled(List<EmployeeInfo> data) {
		// The cancelled result is released here, not the cached mData.
		super.onCanceled(data);

		// At this point we can release the resources associated with 'data'
		// if needed.
		onReleaseResources(data);
	}

	/**
	 * 帮助方法：自动处理释放资源
	 * 
	 * @param data
	 */
	protected void onReleaseResources(List<EmployeeInfo> data) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}
}
