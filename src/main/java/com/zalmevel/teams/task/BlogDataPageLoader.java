package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.BlogFragment.BlogSelectItem;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Loads blog date pages for the selected tab; when a date is set, only that day's pages for the
 * chosen users.
 */
public class BlogDataPageLoader extends AsyncTaskLoader<ArrayList<BlogDatePage>> {
	private ArrayList<BlogDatePage> mData;

	private Context mContext;
	private BlogManage mBlogManage;
	private String mUserId;
	private BlogSelectItem mSelectItem;
	private ArrayList<String> userIds;
	private String selectDate;
	public BlogDataPageLoader(Context context, BlogSelectItem selectItem, SearchParam searchParam) {
		super(context);
		mContext = context;
		mUserId = searchParam.getUserId();
		// An empty user id in the search param falls back to the logged-in user.
		if (TextUtils.isEmpty(mUserId)) {
			mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		}
		userIds = searchParam.getUserIds();
		mSelectItem = selectItem;
		// A null selection is treated as the user's own blogs.
		if (mSelectItem == null) {
			mSelectItem = BlogSelectItem.mine;
		}
		mBlogManage = BlogManage.getInstance(context);
		selectDate = searchParam.getDate();
	}

	@Override
	public ArrayList<BlogDatePage> loadInBackground() {
		ArrayList<BlogDatePage> blogDatePages = null;
			// The mine tab always queries only mUserId, while the others tab queries the userIds
			// list from the search param.
			if (mSelectItem == BlogSelectItem.mine) {
				if(TextUtils.isEmpty(selectDate)){
					blogDatePages = mBlogManage.loadAllBlogDatePagesByUser(mUserId,true);
				}else{
					Utility.onlyGetYearMonthDay( Calendar.getInstance().getTimeInMillis());
					long date = 0;
					{
						try {
							// A date that is not a whole number falls back to today's date as
							// returned by onlyGetYearMonthDay.
							date=Long.valueOf(selectDate);
						} catch (Exception e) {
							date=Utility.onlyGetYearMonthDay( Calendar.getInstance().getTimeInMillis());
							e.printStackTrace();
						}
					}
					ArrayList<String> tempUserIds=new ArrayList<String>();
					tempUserIds.add(mUserId);
					blogDatePages = mBlogManage.loadBlogDatePagesByDateUser(date, tempUserIds);
				}
			}else if (mSelectItem == BlogSelectItem.others) {
				if(TextUtils.isEmpty(selectDate)){
					// The second argument is true for the mine tab and false here for the others
					// tab.
					blogDatePages = mBlogManage.loadAllBlogDatePagesByUser(mUserId,false);
				}else{
					Utility.onlyGetYearMonthDay( Calendar.getInstance().getTimeInMillis());
					long date = 0;
					{
						try {
							date=Long.valueOf(selectDate);
						} catch (Exception e) {
							date=Utility.onlyGetYearMonthDay( Calendar.getInstance().getTimeInMillis());
							e.printStackTrace();
						}
					}
					blogDatePages = mBlogManage.loadBlogDatePagesByDateUser(date, userIds);
				}
		} else if (mSelectItem == BlogSelectItem.unread) {
			// Unread ignores both the user and the date; commentme and any other selection return
			// null.
			blogDatePages = mBlogManage.loadUnreadBlogDatePages();
		} else if (mSelectItem == BlogSelectItem.commentme) {

		}
		return blogDatePages;
	}

	/**
	 * Called if the task was canceled before it was completed. Gives the class
	 * a chance to clean up post-cancellation and to properly dispose of the
	 * result.
	 * 
	 * @param data
	 *            The value returned by {@link #loadInBackground}, or null if
	 *            the task threw {@link OperationCanceledException}.
	 */
	public void onCanceled(ArrayList<BlogDatePage> data) {
		super.onCanceled(data);

		onReleaseResources(mData);
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	public void deliverResult(ArrayList<BlogDatePage> data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			onReleaseResources(mData);
		} else {
			ArrayList<BlogDatePage> oldData = mData;
			mData = data;

			if (isStarted()) {
				// If the Loader is in a started state, have the superclass
				// deliver the
				// results to the client.
				super.deliverResult(data);
			}

			// Invalidate the old data as we don't need it any more.
			if (oldData != null && oldData != data) {
				onReleaseResources(oldData);
			}
		}
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	protected void onReset() {
		// Ensure the loader is stopped
		onStopLoading();

		// At this point we can release the resources associated with 'mData'.
		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}

	}

	/**
	 * Handles a request to start the Loader.
	 */
	protected void onStartLoading() {
		super.onStartLoading();
		// Cached data is shown at once; a reload follows only if content changed or nothing is
		// cached yet.
		if (mData != null) {
			// Deliver any previously loaded data immediately.
			deliverResult(mData);
		}

		if (takeContentChanged() || mData == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(ArrayList<BlogDatePage> data) {

	}

}
