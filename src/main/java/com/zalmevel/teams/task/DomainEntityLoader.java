package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Merges the tasks, documents, customers and workflow requests of one user into a single
 * DomainEntity list sorted by order time.
 */
public class DomainEntityLoader extends AsyncTaskLoader<ArrayList<DomainEntity>> {
	private ArrayList<DomainEntity> mData;

	private Context mContext;
	private Module mModule;
	private String mUserId;
	/**
	 * 是否加载已完结的任务
	 * */
	private boolean isHasFinished = false;
	/**
	 * isHasFinished decides whether finished tasks are included.
	 */
	public DomainEntityLoader(Context context, Module selectModule, String userId, boolean isHasFinished) {
		super(context);
		mContext = context;
		mUserId = userId;
		mModule = selectModule;
		mCustomerManage = CustomerManage.getInstance(mContext);
		mDocumentManage = DocumentManage.getInstance(mContext);
		mWorkflowManage = WorkflowManage.getInstance(mContext);
		mTaskManage = TaskManage.getInstance(mContext);
		this.isHasFinished = isHasFinished;
	}

	@Override
	public ArrayList<DomainEntity> loadInBackground() {
		ArrayList<DomainEntity> domainEntities = new ArrayList<DomainEntity>();
		ArrayList<Task> tasks = null;
		ArrayList<EDocument> documents = null;
		ArrayList<Customer> customers = null;
		ArrayList<FlowRequest> flowRequests = null;
		// A known module loads only its own source; any other module value, including null, loads
		// all four sources.
		if (mModule == Module.task) {
			tasks = mTaskManage.loadMineTask(mUserId);

		} else if (mModule == Module.document) {
			// Same query as in the load-all branch, so a single-module list matches its part of
			// the combined list.
			documents = mDocumentManage.getAllDocument(mUserId, null, null, 1, 1000, null);

		} else if (mModule == Module.customer) {
			customers = mCustomerManage.loadCustomers(mUserId,null,null,null);
		} else if (mModule == Module.workflow) {
			flowRequests = mWorkflowManage.loadMineFlowRequests(mUserId, null);
		} else {
			// load all
			tasks = mTaskManage.loadMineTask(mUserId);
			documents = mDocumentManage.getAllDocument(mUserId, null, null, 1, 1000, null);
			customers = mCustomerManage.loadCustomers(mUserId,null,null,null);
			flowRequests = mWorkflowManage.loadMineFlowRequests(mUserId, null);
		}
		// A source that was not loaded, or that returned null, adds nothing.
		if (tasks != null) {
			
			// When finished tasks are wanted, every task is kept without filtering.
			if(isHasFinished){
				for (Task task : tasks) {
					DomainEntity domainEntity = new DomainEntity();
					domainEntity.setId(task.getId());
					domainEntity.setName(task.getName());
					domainEntity.setCreator(task.getCreator());
					// Each entity carries the module of its source, so entries from different
					// sources can be told apart in the merged list.
					domainEntity.setModule(Module.task);
					domainEntity.setCreateTime(task.getCreateTime());
					domainEntity.setOrderTime(task.getOrderTime());
					domainEntities.add(domainEntity);
				}
			}else{
				for (Task task : tasks) {
					// A task is dropped if either isFinished() or a finished status marks it; both
					// must say unfinished for it to be kept.
					if (!task.isFinished() && task.getStatus() != TaskStatus.finished) {
						DomainEntity domainEntity = new DomainEntity();
						domainEntity.setId(task.getId());
						domainEntity.setName(task.getName());
						domainEntity.setCreator(task.getCreator());
						domainEntity.setModule(Module.task);
						domainEntity.setCreateTime(task.getCreateTime());
						domainEntity.setOrderTime(task.getOrderTime());
						domainEntities.add(domainEntity);
					}
				}
			}
			
		}
		if (documents != null) {
			for (EDocument document : documents) {
				DomainEntity domainEntity = new DomainEntity();
				domainEntity.setId(document.getId());
				domainEntity.setName(document.getName());
				domainEntity.setCreator(document.getCreator());
				domainEntity.setModule(Module.document);
				domainEntity.setCreateTime(document.getCreateTime());
				domainEntity.setOrderTime(document.getOrderTime());
				domainEntities.add(domainEntity);
			}
		}
		if (customers != null) {
			for (Customer customer : customers) {
				DomainEntity domainEntity = new DomainEntity();
				domainEntity.setId(customer.getId());
				domainEntity.setName(customer.getName());
				domainEntity.setCreator(customer.getCreator());
				domainEntity.setModule(Module.customer);
				domainEntity.setCreateTime(customer.getCreateTime());
				domainEntity.setOrderTime(customer.getOrderTime());
				domainEntities.add(domainEntity);
			}
		}
		if (flowRequests != null) {
			for (FlowRequest flowRequest : flowRequests) {
				DomainEntity domainEntity = new DomainEntity();
				domainEntity.setId(flowRequest.getId());
				domainEntity.setName(flowRequest.getName());
				domainEntity.setCreator(flowRequest.getCreator());
				domainEntity.setModule(Module.workflow);
				domainEntity.setCreateTime(flowRequest.getCreateTime());
				domainEntity.setOrderTime(flowRequest.getOrderTime());
				domainEntities.add(domainEntity);
			}
		}

		// Sorting runs after all sources are merged, so entries from different modules interleave
		// by order time.
		return sort(domainEntities);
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
	public void onCanceled(ArrayList<DomainEntity> data) {
		super.onCanceled(data);

		onReleaseResources(mData);
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	public void deliverResult(ArrayList<DomainEntity> data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			onReleaseResources(mData);
		} else {
			ArrayList<DomainEntity> oldData = mData;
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
	protected void onReleaseResources(ArrayList<DomainEntity> data) {

	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public ArrayList<DomainEntity> sort(ArrayList<DomainEntity> domainEntities) {

		Collections.sort(domainEntities, new Comparator<DomainEntity>() {
			@Override
			public int compare(DomainEntity a, DomainEntity b) {
				// Ascending by order time: the entry with the smaller value comes first, for
				// example 100 before 200.
				return b.getOrderTime() > a.getOrderTime() ? -1 : (b.getOrderTime() < a.getOrderTime() ? 1 : 0);
			}
		});

		return domainEntities;
	}
	/**
	 * Each manager is set once in the constructor from its getInstance.
	 */
	private CustomerManage mCustomerManage;
	private DocumentManage mDocumentManage;
	private WorkflowManage mWorkflowManage;
	private TaskManage mTaskManage;

}
