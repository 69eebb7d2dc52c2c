package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the customers of one user, optionally filtered and ordered by a search param.
 */
public class CustomerLoader extends AsyncTaskLoader<ArrayList<Customer>> {
	private ArrayList<Customer> mData;

	private Context mContext;
	private CustomerManage mCustomerManage;
	private String userId;
	private CrmSearchParamEntity searchParam;
	public CustomerLoader(Context context, String userId, CrmSearchParamEntity customerSearchParam) {
		super(context);
		mContext = context;
		mCustomerManage = CustomerManage.getInstance(context);
		this.userId = userId;
		searchParam = customerSearchParam;
	}
	@Override
	public ArrayList<Customer> loadInBackground() { 
		ArrayList<Customer> customers=new ArrayList<Customer>();
		// Without a search param, no filter type and no ordering are passed.
		if (searchParam == null) {
			customers=mCustomerManage.loadCustomers(userId,null,null,null);
		}else {
			// The filter type is passed only when a filter is set; otherwise null is passed.
			customers=mCustomerManage.loadCustomers(userId,searchParam.getFilter()!=null?searchParam.getFilter().getType():null,searchParam.getOrderBy(),searchParam.getOrderWay());			
			// Name and manager orderings are applied again locally after loading, and an empty
			// result then becomes null. Other orderings keep the order returned by loadCustomers.
			if("name".equals(searchParam.getOrderBy())){
				customers=sort(customers,"name");		
			}else if("manager".equals(searchParam.getOrderBy())){
				customers=sort(customers,"manager");
			}
		}
		return customers;
	}

	/**
	 * Sorts in place and returns the same list; returns null, not an empty list, for a null or
	 * empty input.
	 */
	private ArrayList<Customer> sort(ArrayList<Customer> customers, final String orderType) {
		ArrayList<Customer> result = null;
		if ( customers != null && customers.size() >= 1) {
			result = customers;
			Collections.sort(result, new Comparator<Customer>() {
				@Override
				public int compare(Customer lhs, Customer rhs) {
					int result = 0;
					if ("name".equals(orderType)) {
						// A null name compares as the empty string, so nameless customers sort
						// first; String.compareTo orders by UTF-16 code units.
						String lhsName = lhs.getName() != null ? lhs.getName() : "";
						String rhsName = rhs.getName() != null ? rhs.getName() : "";
						result=lhsName.compareTo(rhsName);
					} else if ("manager".equals(orderType)) {
						String lhsManager = "";
						String rhsManager = "";
						if (lhs.getManager() != null) {
							// Managers are compared by the pinyin of their username; customers
							// without a manager sort first.
							lhsManager = PinyinUtils.getPingYin(lhs.getManager().getUsername()) ;
						}
						if (rhs.getManager() != null) {
							rhsManager = PinyinUtils.getPingYin(rhs.getManager().getUsername()) ;
						}
						result=lhsManager.compareTo(rhsManager);
					}
					return result;
				}
			});
		}
		return result;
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
	public void onCanceled(ArrayList<Customer> data) {
		super.onCanceled(data);

		onReleaseResources(mData);
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	public void deliverResult(ArrayList<Customer> data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			onReleaseResources(mData);
		} else {
			ArrayList<Customer> oldData = mData;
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
	protected void onReleaseResources(ArrayList<Customer> data) {

	}

}
