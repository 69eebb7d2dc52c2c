/*
 * Shows the saved drafts of API requests in a list, oldest first, and lets the user resend them,
 * delete them, or open workflow-form drafts for editing. Drafts come from ApiRequestManage into
 * requestList, which the adapter reads directly, so each change to that list is followed by
 * notifyDataSetChanged. Resending all drafts subscribes one observable per draft and counts each
 * finished one in setSentCount, with sentCount, sentSize and sentFailed shared across those
 * callbacks. Workflow drafts are counted at once, because they are opened rather than sent. Each
 * resend subscription is held in mCompositeSubscription until onDestroy.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.NewCreateWorkflowActivity;
import com.zalmevel.teams.adapter.ApiRequestAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.ApiRequestManage;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.model.ApiRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DraftListFragment extends BaseFragment implements ApiRequestAdapter.IDraftListMenuListener
{
	private ApiRequestManage apiRequestManage;

	private ListView mDraftListView;
	/**
	 * Shared with mAdapter by reference, so the adapter shows whatever this list holds; it is
	 * changed in place and never replaced.
	 */
	private List<ApiRequest> requestList = new ArrayList<ApiRequest>();
	private ApiRequestAdapter mAdapter = new ApiRequestAdapter(requestList);
	private Comparator<ApiRequest> mComparator = new Comparator<ApiRequest>()
	{

		@Override
		public int compare(ApiRequest lhs, ApiRequest rhs)
		{
			// Sorts ascending by time, so the oldest draft comes first. Equal times return 0.
			return (rhs.getTime() > lhs.getTime() ? -1 : (rhs.getTime() < lhs.getTime() ? 1 : 0));
		}
	};
	private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
	/**
	 * Counts resends that have finished, whether they succeeded or failed. Once it reaches
	 * sentSize, the dialog closes and, if no resend failed, the screen is left.
	 */
	private int sentCount = 0;
	/**
	 * Set by any resend error; when true, finishing the run closes the dialog but keeps the user
	 * on this screen.
	 */
	private boolean sentFailed = false;
	/**
	 * Number of drafts in the current resend-all run, including workflow drafts that are counted
	 * without being sent.
	 */
	private int sentSize = 0;
	private Gson mGson;

	public static DraftListFragment newInstance()
	{
		DraftListFragment fragment = new DraftListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public DraftListFragment()
	{
		mGson = new Gson();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		apiRequestManage = ApiRequestManage.getInstance(mContext);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		contentView = inflater.inflate(R.layout.fragment_draft, container, false);
		return contentView;
	}

	/**
	 * Deletes from storage first, then drops the first in-memory entry with the same id. It does
	 * nothing when the manager is null or the id is empty.
	 */
	public void deleteDraftWorkflow(String id)
	{
		if (apiRequestManage != null && !TextUtils.isEmpty(id))
		{
			apiRequestManage.delete(id);
			if (requestList != null && requestList.size() > 0)
			{
				for (int i = 0; i < requestList.size(); i ++ )
				{
					ApiRequest request = requestList.get(i);
					if (request != null && !TextUtils.isEmpty(request.getId()) && id.equals(request.getId()))
					{
						requestList.remove(request);
						break;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setDropDownTitleTypeView(false);
		setCustomTitle(R.string.title_activity_draft);
		initialize();
		bindEvents();
		reloadData();
	}

	private void reloadData()
	{
		// The incoming list is sorted in place with mComparator before it is copied, and the old
		// rows are cleared first, so a repeated load does not duplicate drafts.
		apiRequestManage.rxLoadDraftApiRequest().subscribe(new Action1<List<ApiRequest>>()
		{
			@Override
			public void call(List<ApiRequest> list)
			{
				requestList.clear();
				Collections.sort(list, mComparator);
				requestList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initialize()
	{
		mDraftListView = (ListView) contentView.findViewById(R.id.lv_drafts);
		View emptyView = contentView.findViewById(R.id.rl_blank);
		mDraftListView.setEmptyView(emptyView);
	}

	private void bindEvents()
	{
		mAdapter.setDraftListMenuListener(this);
		mDraftListView.setAdapter(mAdapter);
		mDraftListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// 获取草稿条目的信息
					ApiRequest apiRequest = (ApiRequest) parent.getAdapter().getItem(position);

					// 打开新建界面
					commitDraftWorkflow(apiRequest);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Open swipe menus are closed after every row tap, even if opening the draft
				// threw.
				closeOpenItems();
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		getActivity().getMenuInflater()
				.inflate(R.menu.common_actionbar_single, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setTitle(R.string.menu_all_save).setIcon(ThemeUtils.getSaveIcon());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_right:
				// With no drafts, no dialog is shown and the event is consumed.
				if ( requestList.isEmpty() )
					return true;

				Utility.showProgressDialog(mContext, mContext.getResources().getString(R.string.please_wait), mContext.getResources().getString(R.string.sending_now));
				// The counters are reset before the loop, because setSentCount already runs inside
				// it for workflow drafts.
				sentCount = 0;
				sentFailed = false;
				sentSize = requestList.size();
				// The returned list is read with the same index as requestList, so entry i belongs
				// to draft i.
				List<Observable<JSONObject>> observables = apiRequestManage.resentAllApiRequest(requestList);
				for (int i = 0; i < requestList.size(); i++)
				{
					ApiRequest request = requestList.get(i);

					// 排除流程表单草稿
					if (request != null && request.getModule() != null && request.getModule() == Module.workflow)
					{
						// Counted as done without sending. If 2 of 2 drafts are workflow drafts,
						// the second call reaches sentSize, closes the dialog and leaves the
						// screen.
						setSentCount();
						continue;
					}
					if(observables.get(i) != null ){
						subscribeApiRequestResent(requestList.get(i), observables.get(i));
					}
				}
				break;
			case android.R.id.home:
				getActivity().onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveMenuClick(ApiRequest apiRequest, View view, View parentView)
	{
		closeOpenItems();
		if (apiRequest != null && apiRequest.getModule() != null && apiRequest.getModule() == Module.workflow)
		{
			commitDraftWorkflow(apiRequest);
		}
		else
		{
			Observable<JSONObject> observable = apiRequestManage.resentApiRequest(apiRequest);
			if(observable != null ){
				// 单条提交时不触发全部提交完成的处理
				sentCount = -999;
				subscribeApiRequestResent(apiRequest, observable);
			}
		}
	}

	/**
	 * 打开草稿表单进行编辑
	 */
	private void commitDraftWorkflow(ApiRequest apiRequest)
	{
		// The draft's type string holds FormData as JSON. JSONObject parses it first, so malformed
		// text throws and is caught below. Non-workflow drafts, an empty type, or form data
		// without details open nothing.
		try
		{
			if (apiRequest != null && apiRequest.getModule() != null && apiRequest.getModule() == Module.workflow)
			{
				if (TextUtils.isEmpty(apiRequest.getType()))
				{
					return;
				}
				JSONObject jsonObject = new JSONObject(apiRequest.getType());
				FormData formData = mGson.fromJson(jsonObject.toString(), FormData.class);
				if (formData != null && formData.getDataDetails() != null)
				{
					if(!TextUtils.isEmpty(formData.getId())) {
						// Both keys start with the logged-in user id, so they are kept per user.
						// They are written only when the form data has its own id.
						SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + Constants.EXTRA_WORKFLOW_DRAFT_CURRENT_OPERATE_APIREQUEST_ID, apiRequest.getId());
						SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_WORKFLOW_DRAFT_DELETE_IS_NEED_REFRESH", true);
					}
					// The detail list is handed over in a static field rather than in the intent,
					// so it is set before startActivity.
					Constants.mDraftFormDataDetailList = formData.getDataDetails();
					Intent intent = new Intent(getActivity(), NewCreateWorkflowActivity.class);
					intent.putExtra("EXTRA_WORKFLOW_FORM_DRAFT", true);
					intent.putExtra("EXTRA_FORM_OBJECT", formData.getForm());
					intent.putExtra("EXTRA_WORKFLOW_TITLE", apiRequest.getName());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void subscribeApiRequestResent(final ApiRequest apiRequest, Observable<JSONObject> observable)
	{
		// onNext removes the draft only when the API reports success. onCompleted and onError each
		// call setSentCount, so a finished resend is counted whatever its outcome.
		Subscription subscription = observable.subscribe(new Subscriber<JSONObject>()
		{
			@Override
			public void onCompleted()
			{
				setSentCount();
			}

			@Override
			public void onError(Throwable e)
			{
				e.printStackTrace();
				showMessage(R.string.submit_fail);
				sentFailed = true;
				setSentCount();
			}

			@Override
			public void onNext(JSONObject json)
			{
				try
				{
					if (BaseManage.isApiSuccess(json))
					{
						apiRequestManage.delete(apiRequest.getId());
						requestList.remove(apiRequest);
						mAdapter.notifyDataSetChanged();

						showMessage(R.string.submit_success);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
		// Kept so that onDestroy can unsubscribe and stop callbacks after the fragment is gone.
		mCompositeSubscription.add(subscription);
	}

	/**
	 * Example: with three drafts sentSize is 3. The third call makes sentCount 3, closes the
	 * dialog and, unless an error set sentFailed, shows success and goes back.
	 */
	private void setSentCount(){
		sentCount ++;
		if(sentCount >= sentSize  ){
			Utility.dismissDialog();
			if (!sentFailed) {
				showMessage(R.string.submit_success);
				getActivity().onBackPressed();
			}
		}
	}
	@Override
	public void onDeleteMenuClick(ApiRequest apiRequest, View view, View parentView)
	{
		closeOpenItems();
		apiRequestManage.delete(apiRequest.getId());
		requestList.remove(apiRequest);
		mAdapter.notifyDataSetChanged();
	}

	public boolean closeOpenItems()
	{
		List<Integer> openItems = mAdapter.getOpenItems();
		// A list holding only -1 means no row is open, so nothing is closed and false is returned.
		if (openItems != null && openItems.size() > 0 && (openItems.size() != 1 || openItems.get(0) != -1))
		{
			for (Integer position : openItems)
			{
				mAdapter.closeItem(position);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mCompositeSubscription.unsubscribe();
	}
}
