/*
 * Shows the logged-in user's "other" subordinates as a pull-to-refresh list with a letter side
 * bar, a search overlay and a header of four count tiles that open module screens filtered to
 * subordinates. refreshList starts the load: when online, EmployeeManage is asked for the list
 * and, once that call finishes, for the per-module counts; when offline, both are read from local
 * storage at once. Results arrive in mEmployeeManageCallback, which fills the adapter through
 * initList and the tiles through refreshSubordinateInfoCount. The isDataLoading and
 * isNeedSubDomain flags make the two requests run one after the other.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.adapter.MembersAdapter;
import com.zalmevel.teams.adapter.MembersAdapter.MembersItemClickListener;
import com.zalmevel.teams.adapter.SearchListAdapter;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.SearchHelper;
import com.zalmevel.teams.custom.SearchTransparentView;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.SideBar.OnTouchingLetterChangedListener;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.util.SearchUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherSubFragment extends BaseFragment {
	
	private ClipLoadingView mProgressBar;
	private EmptyView mEmptyView;
	
	private BounceListView mListView;
	private MembersAdapter mMemberAdapter;
	private CSwipeRefreshLayout mPullRefreshLayout;
	
	/**查询下属任务数栏*/
	private LinearLayout mSubDomainLayout;
	
	private LinearLayout mSubordinateDocument,mSubordinateTask,mSubordinateCustomer,mSubordinateProcess;
	private TextView mSubordinateDocumentNum,mSubordinateTaskNum,mSubordinateProcessNum,mSubordinateCustomerNum;
	private TextView mSubordinateDocumentTitle,mSubordinateTaskTitle,mSubordinateCustomerTitle,mSubordinateProcessTitle;
	private View mSubordinateDetails;
	
	private String mUserId;
	
	private LinearLayout mLayoutSearch;
	private SideBar mSideBar;
	private TextView mTextDialog;
	private View mViewSearch;
	
	private SearchTransparentView mSearchTransparentView;
	private SearchListAdapter mSearchAdapter;
	private SearchHelper mSearchHelper;
	
	private EmployeeManage mEmployeeManage;
	
	/**
	 * Set while a request is in flight; getSubordinateList and getDomainCount do nothing while it
	 * is true, and onApiFinished clears it.
	 */
	private boolean isDataLoading = false;
	
	private String mSelectName;
	private OptionList mOptionList;
	private boolean isShowing = true;
	
	/**
	 * Subtype key sent with both the subordinate-list request and the count request.
	 */
	private static final String SUBTYPE_OTHER_SENIOR = "othersenior";
	
	/**
	 * Replaced in onCreate by a localized string, which initList then uses as the adapter's
	 * section tag.
	 */
	private static String OTHER_SENIOR = "OTHER_SENIOR";
	private String mSubType;
	
	/**
	 * Set when a list load starts, so that onApiFinished knows to chain the count request after
	 * it.
	 */
	private boolean isNeedSubDomain = false;

	public static OtherSubFragment newInstance() {
		OtherSubFragment mDomainFragment = new OtherSubFragment();
		Bundle bundle = new Bundle();
		mDomainFragment.setArguments(bundle);
		return mDomainFragment;
	}
	
	/**
	 * The caller must put an OptionList under "OBJECT" in the arguments; its name becomes the
	 * action bar title in setActionbar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OTHER_SENIOR = getString(R.string.filter_schedule_other_sub_ordinate);
		mOptionList = (OptionList)getArguments().getSerializable("OBJECT");
		mSelectName = mOptionList.getName();
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. It is detached from its old parent
		// first, because a view can have only one parent. onViewCreated then skips initialize,
		// since mListView is already set.
		if (contentView != null) {
			if (contentView.getParent() != null)
				((ViewGroup) contentView.getParent()).removeView(contentView);
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_members_list, null);
		return contentView;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		// The callback receives both the list and the count results; getCallbackId tags each
		// request made through it.
		mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallback);
		// isShowing is false while the fragment is hidden (see onHiddenChanged), so the action bar
		// is only changed when this fragment is visible.
		if (isShowing) {
			setActionbar();
		}
		if (mListView == null) {
			initialize();
			bindEvents();
		}
	}

	private void initialize() {
		contentView.findViewById(R.id.ll_header).setVisibility(View.GONE);
		mUserId = SharedPreferencesUtil.getLoginUserId(getActivity());
		mPullRefreshLayout = (CSwipeRefreshLayout)contentView.findViewById(R.id.pull_refresh_layout);
		mListView = (BounceListView)contentView.findViewById(R.id.lv_users);
		mMemberAdapter = new MembersAdapter(mContext);
		mMemberAdapter.setShowDismiss(false);
		mPullRefreshLayout.setColorSchemeResources(
				Constants.colorRes[0],
                Constants.colorRes[1],
                Constants.colorRes[2],
                Constants.colorRes[3] 
        );
		mSideBar = (SideBar)contentView.findViewById(R.id.sidebar);
		mTextDialog = (TextView)contentView.findViewById(R.id.tv_catalog);
		mSideBar.setTextView(mTextDialog);
		mEmptyView = new EmptyView(mContext);
		mEmptyView.setVisibility(View.GONE);
		mViewSearch = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_common, null);
		mLayoutSearch = (LinearLayout)mViewSearch.findViewById(R.id.ll_search);
		((TextView)mViewSearch.findViewById(R.id.tv_search)).setText(R.string.search_workmate);
		mSearchTransparentView = (SearchTransparentView)contentView.findViewById(R.id.stv_search);
		mSearchTransparentView.setSearchType(getString(R.string.all_person));
		mSearchAdapter = new SearchListAdapter(mContext);
		mSearchHelper = SearchHelper.getInstance();
		// Headers are added before refreshList calls setAdapter, and in this order: the search bar
		// sits above the count tiles, and the empty view goes below the rows as a footer.
		mListView.addHeaderView(mViewSearch);
		mListView.addFooterView(mEmptyView);

		mProgressBar = (ClipLoadingView)contentView.findViewById(R.id.loadingview);
		// The spinner stays up until the counts arrive (onGetSubDomainCount) or the offline path
		// finishes.
		showProgressView(true);
		
		mSubordinateDetails = LayoutInflater.from(mContext).inflate(R.layout.activity_subordinate_details, null);
		initSubordinate();
	
		mListView.addHeaderView(mSubordinateDetails);
		mEmptyView.setDescriptionText(R.string.empty_sub);
		refreshList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressBar != null) {
			mProgressBar.stop();
		}
	}
	
	private void initSubordinate() {
		mSubDomainLayout = (LinearLayout) mSubordinateDetails.findViewById(R.id.sub_domain_layout);
		mSubordinateTask = (LinearLayout)mSubordinateDetails.findViewById(R.id.task);
		
		mSubordinateTaskNum = (TextView)mSubordinateTask.findViewById(R.id.num);
		mSubordinateTaskNum.setBackgroundResource(R.drawable.circle_subordinate_task);
		mSubordinateTaskNum.setTextColor(getResources().getColor(R.color.subordinate_task_color));
		mSubordinateTaskTitle= (TextView)mSubordinateTask.findViewById(R.id.text);
		mSubordinateTaskTitle.setText(getString(R.string.title_task));
		// Each of the four tiles starts AppActivity with its module and the "subordinates" load
		// type, with a right-in/left-out transition.
		mSubordinateTask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), AppActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SELECTED_APP", Module.task);
				mBundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		
		mSubordinateDocument= (LinearLayout)mSubordinateDetails.findViewById(R.id.document);

		mSubordinateDocumentNum = (TextView)mSubordinateDocument.findViewById(R.id.num);
		mSubordinateDocumentNum.setBackgroundResource(R.drawable.circle_subordinate_doc);
		mSubordinateDocumentNum.setTextColor(getResources().getColor(R.color.subordinate_doc_color));
		mSubordinateDocumentTitle= (TextView)mSubordinateDocument.findViewById(R.id.text);
		mSubordinateDocumentTitle.setText(getString(R.string.title_menu_document));
		mSubordinateDocument.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), AppActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SELECTED_APP", Module.document);
				mBundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		
		mSubordinateCustomer = (LinearLayout)mSubordinateDetails.findViewById(R.id.customer);
		mSubordinateCustomerNum = (TextView)mSubordinateCustomer.findViewById(R.id.num);
		mSubordinateCustomerNum.setBackgroundResource(R.drawable.circle_subordinate_custom);
		mSubordinateCustomerNum.setTextColor(getResources().getColor(R.color.subordinate_custom_color));
		mSubordinateCustomerTitle= (TextView)mSubordinateCustomer.findViewById(R.id.text);
		mSubordinateCustomerTitle.setText(getString(R.string.title_cutomer));
		mSubordinateCustomer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), AppActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SELECTED_APP", Module.customer);
				mBundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		
		mSubordinateProcess = (LinearLayout)mSubordinateDetails.findViewById(R.id.process);
		mSubordinateProcessNum = (TextView)mSubordinateProcess.findViewById(R.id.num);
		mSubordinateProcessNum.setBackgroundResource(R.drawable.circle_subordinate_flow);
		mSubordinateProcessNum.setTextColor(getResources().getColor(R.color.subordinate_flow_color));
		mSubordinateProcessTitle= (TextView)mSubordinateProcess.findViewById(R.id.text);
		mSubordinateProcessTitle.setText(getString(R.string.title_workflow));
		mSubordinateProcess.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), AppActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SELECTED_APP", Module.workflow);
				mBundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
	}
	
	/**
	 * Keys match the module names used by the tiles. Each value goes through
	 * String.valueOf(Object), so a missing key shows the text "null" rather than failing.
	 */
	private void refreshSubordinateInfoCount(HashMap<String, Integer> mMap) {
		mSubordinateDocumentNum.setText(String.valueOf(mMap.get("document")));
		mSubordinateTaskNum.setText(String.valueOf(mMap.get("task")));
		mSubordinateProcessNum.setText(String.valueOf(mMap.get("workflow")));
		mSubordinateCustomerNum.setText(String.valueOf(mMap.get("customer")));
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}

	private void bindEvents() {
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		
		mSideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(int keycode, String selected) {
				// Jumps to the first row whose section matches the first character of the touched
				// letter; -1 means no such section, so the list does not move.
				int position = mMemberAdapter.getPositionForSection(selected.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		mMemberAdapter.setMembersItemClickListener(new MembersItemClickListener() {
			
			@Override
			public void onOptionClick(OptionList optionList) {
			}
			
			@Override
			public void onCardInfoClick(EmployeeInfo info, View view) {
				CardInfoActivity.launch(mContext, info.getId());
			}
		});
		
		mLayoutSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the action bar while the full-screen search overlay is shown; the cancel
				// listener below undoes both steps.
				getSupportActionBar().hide();
				mSearchTransparentView.setVisibility(View.VISIBLE);
			}
		});
		
		mSearchTransparentView.setOnCancelClickListener(new SearchTransparentView.OnCancelClickListener() {
			
			@Override
			public void onClick(View view) {
				getSupportActionBar().show();
				mSearchTransparentView.setVisibility(View.GONE);
			}
		});
		
		mSearchTransparentView.addSearchTextChangedListener(new SearchTransparentView.SearchTextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count,
					ListView listView) {
				// Filters SearchHelper's cached employee list by the typed text. The overlay's
				// list switches to mSearchAdapter only the first time; later keystrokes just
				// replace its rows.
				ArrayList<HashMap<Integer, Object>> mapInfos = SearchUtils.filterEmployee(mSearchHelper.getmEmployeeInfos(), s);
				listView.setDividerHeight(0);
				if (!(listView.getAdapter() instanceof SearchListAdapter)) {
					listView.setAdapter(mSearchAdapter);
				}
				mSearchAdapter.updateListView(mapInfos);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count,
					ListView listView) {
			}
			
			@Override
			public void afterTextChanged(Editable s, ListView listView) {
			}

		});
		mSearchAdapter.setMembersItemClickListener(new SearchListAdapter.MembersItemClickListener() {
			
			@Override
			public void onContactInfoClick(Contact contact) {
			}
			
			@Override
			public void onCardInfoClick(EmployeeInfo info) {
				CardInfoActivity.launch(mContext, info.getId());
			}
		});
	}
	
	/**
	 * Starts a fresh load and reattaches the member adapter. Rows update when
	 * onGetSubordinatesSuccess or the offline path calls initList.
	 */
	protected void refreshList() {
		getSubordinateList(SUBTYPE_OTHER_SENIOR);
		mListView.setAdapter(mMemberAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shows the action bar if search had hidden it, and swaps the default title for a custom one
	 * holding the option name.
	 */
	private void setActionbar() {
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setDropDownTitleTypeView(false);
		showNavigationActionBarEnable(false);
		setCustomTitle(mSelectName);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding also removes the spinner, so it does not remain from a load still in flight;
		// showing again restores the action bar setup.
		isShowing = !hidden;
		if (hidden) {
			showProgressView(false);
		} else {
			setActionbar();
		}
	}

	/**
	 * An empty or null list hides the count tiles and side bar, shows the empty-view footer and
	 * clears the tags. Otherwise the reverse happens, and the rows are tagged with the localized
	 * label.
	 */
	private void initList(List<EmployeeInfo> mEmList) {
		mMemberAdapter.updateListView(mEmList);
		if(mEmList==null||mEmList.size()==0){
			mSubDomainLayout.setVisibility(View.GONE);
			mSideBar.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mMemberAdapter.addTags(null);
		}else{
			mMemberAdapter.addTags(new String[] {OTHER_SENIOR});
			mSubDomainLayout.setVisibility(View.VISIBLE);
			mSideBar.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mMemberAdapter.addTags(new String[] {OTHER_SENIOR});
		}
		
	}

	/**
	 * Appends each employee and refreshes the adapter once after the loop; a null or empty list
	 * changes nothing.
	 */
	private void addListItem(List<EmployeeInfo> mEmList) {
        if (mEmList != null && mEmList.size() > 0) {
        	for (EmployeeInfo employeeInfo : mEmList) {
        		mMemberAdapter.addItem(employeeInfo);
			}
            mMemberAdapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * Records the subtype for getDomainCount and flags that counts must follow. If a load is
	 * already running, the call does nothing else. Offline, the cached list and cached counts are
	 * applied at once.
	 */
	private void getSubordinateList(String subType) {
		mSubType = subType;
		isNeedSubDomain = true;
		if(!isDataLoading){
		    if (Utility.isConnnection(mContext)) {
		    	isDataLoading = true;
		        mEmployeeManage.getSubordinate(mEmployeeManageCallback.getCallbackId(), mUserId, subType);
				
		    } else {
		        List<EmployeeInfo> mEmList = mEmployeeManage.loadOtherSubordinate(mUserId);
		        initList(mEmList);
		        getDomainCount();
		        showProgressView(false);
		    }
		}
	}
	
	/**
	 * When online, the count request is sent and the flag is cleared, so the next onApiFinished
	 * does not chain again. Trace of an online refresh: list request, then onApiFinished with the
	 * flag still true, then this count request, then onGetSubDomainCount hides the spinner, then
	 * onApiFinished with the flag false, which stops the chain. While a load is running, the call
	 * is skipped and the flag stays set.
	 */
	private void getDomainCount(){
		if(!isDataLoading){
			if (Utility.isConnnection(mContext)) {
				isDataLoading = true;
				mEmployeeManage.getSubDomainCount(mEmployeeManageCallback.getCallbackId(), mUserId, mSubType);
				
			} else {
				HashMap<String, Integer> mMap = mEmployeeManage.loadSubDomainCount(mUserId, mSubType);
				refreshSubordinateInfoCount(mMap);
			}
			isNeedSubDomain = false;
		}
	}
	
	private void showProgressView(boolean isShow) {
		mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Three hooks are overridden: list results, per-call completion and count results.
	 * onApiFinished drives the chaining.
	 */
	private BaseEmployeeManageCallback mEmployeeManageCallback = new BaseEmployeeManageCallback() {
		
		@Override
		public void onGetSubordinatesSuccess(long callbackId, ArrayList<EmployeeInfo> employees) {
			// Fills the list only. The counts are requested afterwards, from onApiFinished.
			initList(employees);
		}
		
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			isDataLoading = false;
			// Stops the pull-to-refresh animation after each finished call, whether it was the
			// list call or the count call.
			mPullRefreshLayout.setRefreshing(false);
			if(isNeedSubDomain){
				getDomainCount();
			}
		}
		
		@Override
		public void onGetSubDomainCount(long callbackId,
				HashMap subMap) {
			isNeedSubDomain = false;
			showProgressView(false);
			refreshSubordinateInfoCount(subMap);
		}
		
	};

}
