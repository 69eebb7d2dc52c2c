/*
 * Shows one category of colleagues, picked by the name of the OptionList passed in the arguments:
 * your subordinates, people you follow, or people following you or another user. A chat-group
 * entry instead swaps in a chat group fragment. With a network connection, EmployeeManage and
 * WatchingManage are asked for data and answer through the two registered callbacks. Offline,
 * local loads go through RxAsyncUtil.run. Either way the results reach initList, which fills
 * MembersAdapter; in subordinate mode it also adds a header with per-module counts. The shared
 * isDataLoading flag keeps requests from overlapping and is cleared only by getDataDone.
 */
package com.zalmevel.teams.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.ContactActivity;
import com.zalmevel.teams.adapter.MembersAdapter;
import com.zalmevel.teams.adapter.SearchListAdapter;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.SearchHelper;
import com.zalmevel.teams.custom.SearchTransparentView;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.imkit.fragment.ChatGroupFragment;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SearchUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Shared by several entry points: a card-info screen sets EXTRA_CARTINFO_SUB_FOLLOW and USERID so
 * lists are built for that user, otherwise the logged-in user from SharedPreferencesUtil is used.
 */
public class ContactDetailsFragment extends BaseFragment {
	public static final String EXTRA_ITEM_DATA_ENTITY = "EXTRA_ITEM_DATA_ENTITY";
	public static final int REQUEST_CODE_RECOGNIZE = 4097;
	private static final String SUBTYPE_SENIOR = "senior";
	/**
	 * Holds the fans list so onDeleteFansSuccess can remove an entry locally; the followed-people
	 * list is shown without being stored here.
	 */
	private ArrayList<EmployeeInfo> mEmployeeInfoList = null;
	private SideBar mSideBar;

	private TextView mTextDialog;

	private MembersAdapter mMemberAdapter;
	private BounceListView mListView;
	/**
	 * Guards getFollows, getFollowedFans, getSubordinateList and getDomainCount against starting
	 * while another load is pending; only getDataDone resets it.
	 */
	private boolean isDataLoading = false;
	private CSwipeRefreshLayout mPullRefreshLayout = null;
	private EmptyView mEmptyView;
	private LinearLayout mHeaderLayout = null;
	private SearchListAdapter mSearchAdapter;
	private SearchHelper mSearchHelper;
	private SearchTransparentView mSearchTransparentView;
	private TextView mFooterTextView;
	private View mFootView;
	private EmployeeManage mEmployeeManage;
	private WatchingManage mWatchingManage;

	private LinearLayout mSubDomainLayout;
	private String mUserId;

	/**
	 * Mirrors the fragment's hidden state, so onViewCreated only touches the action bar while
	 * visible.
	 */
	private boolean isShowing = true;

	/**
	 * Source list for search mode 2 in the text watcher; it starts empty.
	 */
	private List<Contact> mCustomSearchList = new ArrayList<Contact>();

	private String SUB_TITLE;// 下属
	private String FOLLWED_TITLE;// 我关注的人
	private String FANS_TITLE;// 关注我的人

	/**
	 * Receives WatchingManage results; registered once in onViewCreated and removed in onDestroy
	 * through unRegister.
	 */
	BaseWatchingManageCallback mBaseWatchingManageCallback = new BaseWatchingManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}

		@Override
		public void onGetUserFollowsSuccess(ArrayList<Watch> result) {
			// Converts watch records to employees before checking the mode, so the lookup runs
			// even when the result is then ignored.
			ArrayList<EmployeeInfo> mWatchInfos = setupEmployeeByWatch(result);
			// Applies the result only when the current category name contains the follow string,
			// so a late answer does not overwrite another category's list.
			if (mSelectName.contains(getString(R.string.follow))) {
				initList(mWatchInfos);
				getDataDone();
			}

		}

		@Override
		public void ongetFansbyUserId(ArrayList<EmployeeInfo> result) {
			super.ongetFansbyUserId(result);

			// Kept in the field so a later delete can remove the entry from this same list.
			mEmployeeInfoList = result;
			initList(mEmployeeInfoList);
			getDataDone();
		}

		@Override
		public void onDeleteFansSuccess(boolean isSuccess, String message,
				EmployeeInfo employee) {
			super.onDeleteFansSuccess(isSuccess, message, employee);
			// On success, the deleted person is removed locally instead of reloading from the
			// server.
			if (isSuccess) {
				if (mEmployeeInfoList != null && mEmployeeInfoList.size() > 0) {// 如果本地有数据时
					// Removes only the first entry whose id matches; the break stops the loop
					// right after removal, so shifted indices are never visited.
					for (int i = 0; i < mEmployeeInfoList.size(); i++) {
						if (mEmployeeInfoList.get(i).getId()
								.equals(employee.getId())) {
							mEmployeeInfoList.remove(i);
							break;
						}
					}
				}

				initList(mEmployeeInfoList);
				getDataDone();
			} else {
				// On failure the list is left untouched and only a message is shown.
				showMessage(R.string.remove_fail);
			}
		}

	};


	/**
	 * Set by getSubordinateList and read in onApiFinished, so the subordinate module counts are
	 * fetched once the list request has finished. getDomainCount resets it.
	 */
	private boolean isNeedSubDomain = false;

	/**
	 * Receives EmployeeManage results. Handlers that take an action drop any answer whose action
	 * differs from this callback's id, which is the id the requests in this fragment pass.
	 */
	private BaseEmployeeManageCallback mEmployeeManageCallback = new BaseEmployeeManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// getDataDone must come first: it clears isDataLoading, which getDomainCount checks.
			// Trace: a subordinate list request ends, getDataDone sets the flag false, and
			// getDomainCount then sends its count request. When that request ends too,
			// isNeedSubDomain is already false, so there is no third request.
			getDataDone();
			if (isNeedSubDomain) {
				getDomainCount();
			}
		}

		@Override
		public void onGetUserListSuccess(long action, String type,
				ArrayList<EmployeeInfo> employees) {
			super.onGetUserListSuccess(action, type, employees);
			if (action != getCallbackId())
				return;
			// Records the time of this successful user-list load in shared preferences.
			SharedPreferencesUtil.saveData(mContext,
					"KEY_EMPOLEEY_LASTUPDATETIME",
					System.currentTimeMillis());
			// The employees are copied into a new list because the incoming list is cleared at the
			// end of this handler. Giving it to the adapter directly would empty what the adapter
			// shows.
			ArrayList<EmployeeInfo> list = new ArrayList<EmployeeInfo>();
			for (EmployeeInfo employee : employees) {
				list.add(employee);
			}
			// An empty type replaces the whole list; any other type appends to what is already
			// shown.
			if (TextUtils.isEmpty(type)) {
				initList(list);
			} else {
				addListItem(list);
			}
			employees.clear();
		}

		@Override
		public void onGetSubordinatesSuccess(long action,
				ArrayList<EmployeeInfo> result) {
			if (action != getCallbackId())
				return;
			initList(result);
		}

		@Override
		public void onGetSubDomainCount(long action, HashMap map) {
			// The count map goes straight to the header; no action check is made here.
			refreshSubordinateInfoCount(map);
		}

		@Override
		public void onGetUserListByOrgGroupSuccess(long action,
				ArrayList<EmployeeInfo> result, String type) {
			super.onGetUserListByOrgGroupSuccess(action, result, type);
			if (action != getCallbackId())
				return;
			// Same rule as the user list: an empty type replaces the list, any other type appends
			// to it.
			if (TextUtils.isEmpty(type)) {
				initList(result);
			} else {
				addListItem(result);
			}
		}

	};


	/**
	 * True when opened from a user's card page. The list then targets mUserId_FromCardInfo, the
	 * subordinate header is hidden, and tapping a person also finishes the hosting activity.
	 */
	private boolean isFromCardInfo;// 进入的是否是用户详情页的进入的更多关注里面
	private OptionList mOptionList;// 过来的数据源
	private String mSelectName;
	private String mUserId_FromCardInfo;// 从userInfo进来的话需要需要用ID，而不是用当前登陆的ID

	/**
	 * The arguments bundle starts empty. onCreate reads OBJECT from it unguarded, so callers must
	 * put an OptionList there before the fragment is created.
	 */
	public static ContactDetailsFragment newInstance() {
		ContactDetailsFragment result = new ContactDetailsFragment();

		Bundle bundle = new Bundle();
		result.setArguments(bundle);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments().getInt("contact_intent_action");
		// The category name from this OptionList picks the branch used in refreshList, initList
		// and the long-press handler.
		mOptionList = (OptionList) getArguments().getSerializable("OBJECT");
		mSelectName = mOptionList.getName();
		isFromCardInfo = getArguments().getBoolean(
				"EXTRA_CARTINFO_SUB_FOLLOW", false);
		mUserId_FromCardInfo = getArguments().getString("USERID");
		// Each title argument may be absent; setActionbar only uses those that are not null.
		SUB_TITLE = getArguments().getString(
				"EXTRA_FLAG_USER_SUB_TITLE");
		FOLLWED_TITLE = getArguments().getString(
				"EXTRA_FLAG_USER_FOLLWED_TITLE");
		FANS_TITLE = getArguments().getString(
				"EXTRA_FLAG_USER_FANS_TITLE");

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation. It is removed from its old parent
		// first because Android rejects adding a view that already has a parent.
		if (null != contentView) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (null != parent) {
				parent.removeView(contentView);
			}
			return contentView;
		}

		contentView = inflater.inflate(R.layout.fragment_members_list,
				container, false);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A reused contentView was already initialized and its listeners stay registered.
		final boolean reused = mListView != null;
		// The managers are fetched again each time, but listeners are registered only on the first
		// pass, so a reused view never gets duplicate callbacks.
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		if (!reused)
			mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallback);

		mWatchingManage = WatchingManage.getInstance(mContext);
		if (!reused)
			mWatchingManage.regWatchingManageListener(mBaseWatchingManageCallback);
		if (isShowing)
			setActionbar();
		if (!reused) {
			initialize();
			bindEvents();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initialize() {
		// The logged-in user id is read here and used by every load that does not come from the
		// card page.
		mUserId = SharedPreferencesUtil.getLoginUserId(getActivity());
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		mListView = (BounceListView) contentView.findViewById(R.id.lv_users);
		mMemberAdapter = new MembersAdapter(mContext);
		// The pull-to-refresh indicator starts hidden; getDataDone later stops refreshing when a
		// load ends.
		mPullRefreshLayout.setRefreshVisiable(false);
		mSideBar = (SideBar) contentView.findViewById(R.id.sidebar);
		mTextDialog = (TextView) contentView.findViewById(R.id.tv_catalog);
		mSideBar.setTextView(mTextDialog);
		mFootView = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, mListView, false);
		mFooterTextView = (TextView) mFootView.findViewById(R.id.tv_text);
		mFooterTextView.setText("");
		mEmptyView = (EmptyView) contentView.findViewById(R.id.list_empty_view);
		mHeaderLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_header);
		((TextView) contentView.findViewById(R.id.tv_search))
				.setText(R.string.search_workmate);
		mSearchTransparentView = (SearchTransparentView) contentView
				.findViewById(R.id.stv_search);
		mSearchTransparentView
				.setSearchType(getString(R.string.all_person));
		mSearchAdapter = new SearchListAdapter(mContext);
		mSearchHelper = SearchHelper.getInstance();
		// The empty view appears whenever the adapter holds no rows. The footer only holds a blank
		// text view.
		mListView.setEmptyView(mEmptyView);
		mListView.addFooterView(mFootView);
		contentView.findViewById(R.id.loadingview).setVisibility(View.GONE);
		// The subordinate header is inflated once without a parent. initList and refreshList add
		// it to the list or remove it as the category needs.
		mSubordinateDetails = LayoutInflater.from(mContext).inflate(
				R.layout.activity_subordinate_details, null);
		// First load for the chosen category. onResume calls refreshList again, and isDataLoading
		// makes that second call return while an online request is still pending.
		refreshList();
	}

	private LinearLayout mSubordinateTask;
	private LinearLayout mSubordinateProcess;
	private LinearLayout mSubordinateDocument;
	private LinearLayout mSubordinateCustomer;
	private TextView mSubordinateTaskNum;
	private TextView mSubordinateProcessNum;
	private TextView mSubordinateDocumentNum;
	private TextView mSubordinateCustomerNum;
	private TextView mSubordinateTaskTitle;
	private TextView mSubordinateProcessTitle;
	private TextView mSubordinateDocumentTitle;
	private TextView mSubordinateCustomerTitle;
	private View mSubordinateDetails;

	/**
	 * 下属关注(需要同步文档，任务，流程，客户个数)
	 */
	private void initSubordinate() {
		// Each call looks the header views up again and re-attaches their click listeners. Tiles
		// for disabled modules are hidden, and the whole block is hidden only when all four
		// modules are disabled.
		mSubDomainLayout = (LinearLayout) mSubordinateDetails
				.findViewById(R.id.sub_domain_layout);
		if (mDisabledModuleList.containsAll(Arrays.asList(Module.task,Module.document,Module.customer,Module.workflow))) {
			mSubDomainLayout.setVisibility(View.GONE);
		}
		mSubordinateTask = (LinearLayout) mSubordinateDetails
				.findViewById(R.id.task);
		if (mDisabledModuleList.contains(Module.task)) {
			mSubordinateTask.setVisibility(View.GONE);
		}
		mSubordinateTaskNum = (TextView) mSubordinateTask
				.findViewById(R.id.num);
		mSubordinateTaskNum.setBackgroundResource(R.drawable.circle_subordinate_task);
		mSubordinateTaskNum.setTextColor(ContextCompat.getColor(getActivity(), R.color.subordinate_task_color));
		mSubordinateTaskTitle = (TextView) mSubordinateTask
				.findViewById(R.id.text);
		mSubordinateTaskTitle.setText(getString(R.string.title_task));		
		mSubordinateTask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tile opens AppActivity for its module with the subordinates load type, so
				// that screen shows subordinates' records.
				Intent intent = new Intent(getActivity(), AppActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SELECTED_APP", Module.task);
				bundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		
		mSubordinateDocument = (LinearLayout) mSubordinateDetails
				.findViewById(R.id.document);
		if (mDisabledModuleList.contains(Module.document)) {
			mSubordinateDocument.setVisibility(View.GONE);
		}
		mSubordinateDocumentNum = (TextView) mSubordinateDocument
				.findViewById(R.id.num);
		mSubordinateDocumentNum.setBackgroundResource(R.drawable.circle_subordinate_doc);
		mSubordinateDocumentNum.setTextColor(ContextCompat.getColor(getActivity(), R.color.subordinate_doc_color));
		mSubordinateDocumentTitle = (TextView) mSubordinateDocument
				.findViewById(R.id.text);
		mSubordinateDocumentTitle.setText(getString(R.string.title_menu_document));	
		mSubordinateDocument.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), AppActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SELECTED_APP", Module.document);
				bundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});

		mSubordinateCustomer = (LinearLayout) mSubordinateDetails
				.findViewById(R.id.customer);
		if (mDisabledModuleList.contains(Module.customer)) {
			mSubordinateCustomer.setVisibility(View.GONE);
		}
		mSubordinateCustomerNum = (TextView) mSubordinateCustomer
				.findViewById(R.id.num);
		mSubordinateCustomerNum.setBackgroundResource(R.drawable.circle_subordinate_custom);
		mSubordinateCustomerNum.setTextColor(ContextCompat.getColor(getActivity(), R.color.subordinate_custom_color));
		mSubordinateCustomerTitle = (TextView) mSubordinateCustomer
				.findViewById(R.id.text);
		mSubordinateCustomerTitle.setText(getString(R.string.title_cutomer));	
		mSubordinateCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), AppActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SELECTED_APP", Module.customer);
				bundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});

		mSubordinateProcess = (LinearLayout) mSubordinateDetails
				.findViewById(R.id.process);
		if (mDisabledModuleList.contains(Module.workflow)) {
			mSubordinateProcess.setVisibility(View.GONE);
		}
		mSubordinateProcessNum = (TextView) mSubordinateProcess
				.findViewById(R.id.num);
		mSubordinateProcessNum.setBackgroundResource(R.drawable.circle_subordinate_flow);
		mSubordinateProcessNum.setTextColor(ContextCompat.getColor(getActivity(), R.color.subordinate_flow_color));
		mSubordinateProcessTitle = (TextView) mSubordinateProcess
				.findViewById(R.id.text);
		mSubordinateProcessTitle.setText(getString(R.string.title_workflow));	
		mSubordinateProcess.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), AppActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SELECTED_APP", Module.workflow);
				bundle.putString("EXTRA_LOAD_DATA_TYPE", Constants.LoadDataType.subordinates.name());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});

	}

	/**
	 * 刷新下属各模块（文档，任务，流程，客户）数量
	 */
	private void refreshSubordinateInfoCount(HashMap<String, Integer> map) {
		// If counts arrive before initList has built the header, the header views are set up here
		// first.
		if (mSubordinateDocumentNum == null) {
			initSubordinate();
		}
		// Counts are read by the module keys document, task, workflow and customer and shown as
		// plain text.
		mSubordinateDocumentNum.setText(map.get("document") + "");
		mSubordinateTaskNum.setText(map.get("task") + "");
		mSubordinateProcessNum.setText(map.get("workflow") + "");
		mSubordinateCustomerNum.setText(map.get("customer") + "");
	}

	/**
	 * 我关注的人，关注我的人时删除关注 弹窗
	 */
	private void deleteFansDialog(String title, String message, final String id,
			final EmployeeInfo employee) {
		// 用户名为空时不弹窗
		if (TextUtils.isEmpty(employee.getUsername())) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setMessage(
						getString(R.string.confirm_to_remove)
								+ employee.getUsername()
								+ getString(R.string.of_concern))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The manager is looked up again if it is null. The progress
								// dialog stays up until the delete result reaches
								// onDeleteFansSuccess, which calls getDataDone.
								if (mWatchingManage == null)
									mWatchingManage = WatchingManage
											.getInstance(mContext);
								showProgressDialog(true);
								mWatchingManage.deleteFans(id, employee);
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setCancelable(true).show();
	}

	/**
	 * 进行View的事件控制
	 */
	private void bindEvents() {
		// A pull on the list reloads the current category through the same path as the first load.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});

		mSideBar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(final int action, String s) {
						// 该字母首次出现的位置
						int position = mMemberAdapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							mListView.setSelection(position);
						}
					}
				});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int arg2, long id) {
				// 关注我的人->长按删除
				if (mSelectName.equals(getString(R.string.follow_mine))) {
					EmployeeInfo employee = (EmployeeInfo) arg0.getAdapter()
							.getItem(arg2);

					if (employee != null) {// 删除操作
						deleteFansDialog(
								getString(R.string.remove_follow_your),
								getString(R.string.yes_or_no_confirm_to_remove)
										+ employee.getUsername()
										+ getString(R.string.follow_to_you),
								SharedPreferencesUtil.getLoginUserId(mContext),
								employee);
					}

				}

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});



		mMemberAdapter
				.setMembersItemClickListener(new MembersAdapter.MembersItemClickListener() {
					@Override
					public void onCardInfoClick(EmployeeInfo employeeInfo,
							View view) {
						CardInfoActivity.launch(mContext, employeeInfo.getId());
						// From a card page, opening another card also closes this list, so the
						// back stack stays short.
						if (isFromCardInfo) {
							getActivity().finish();
						}
					}

					@Override
					public void onOptionClick(OptionList optionList) {
						// An option row opens a nested ContactActivity for that option, passed
						// under OBJECT, which is the same key onCreate reads.
						Intent intent = new Intent(mContext,
								ContactActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("OBJECT", optionList);
						intent.putExtras(bundle);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				});

		mHeaderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The search overlay covers the action bar while active; the cancel listener below
				// shows the bar again.
				getSupportActionBar().hide();
				mSearchTransparentView.setVisibility(View.VISIBLE);
			}
		});

		mSearchTransparentView
				.setOnCancelClickListener(new SearchTransparentView.OnCancelClickListener() {

					@Override
					public void onClick(View v) {
						getSupportActionBar().show();
						mSearchTransparentView.setVisibility(View.GONE);
					}
				});
		mSearchTransparentView.addSearchTextChangedListener(
				new SearchTransparentView.SearchTextWatcher() {

					ArrayList<HashMap<Integer, Object>> res;

					@Override
					public void afterTextChanged(Editable editable,
							ListView lv_members) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after, ListView lv_members) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count, ListView lv_members) {
						// Mode 1 and any unknown mode filter the employees held by SearchHelper;
						// mode 2 filters mCustomSearchList.
						switch (mSearchAdapter.getSearchMode()) {
							case 1 :
								res = SearchUtils.filterEmployee(
										mSearchHelper.getmEmployeeInfos(), s);
								break;
							case 2 :
								res = SearchUtils.filterCustom(mCustomSearchList,
										s);
								break;
							default :
								res = SearchUtils.filterEmployee(
										mSearchHelper.getmEmployeeInfos(), s);
								break;
						}

						lv_members.setDividerHeight(0);
						// The search adapter replaces the overlay list's adapter only once; later
						// keystrokes just update its rows.
						if (!(lv_members.getAdapter() instanceof SearchListAdapter)) {
							lv_members.setAdapter(mSearchAdapter);
						}
						mSearchAdapter.updateListView(res);
						// The overlay's empty view shows exactly when the filter matched nothing.
						mSearchTransparentView
								.showEmptyView(res.size() == 0 ? View.VISIBLE
										: View.GONE);
					}
				});

		mSearchAdapter
				.setMembersItemClickListener(
						new SearchListAdapter.MembersItemClickListener() {
							@Override
							public void onCardInfoClick(
									EmployeeInfo employeeInfo) {
								CardInfoActivity.launch(mContext,
										employeeInfo.getId());
							}

							@Override
							public void onContactInfoClick(Contact contactInfo) {
							}
						});

	}


	protected void refreshList() {
		// Categories are matched by comparing the option name, ignoring case, with localized
		// strings. A name that matches none of them loads nothing.
		if (mSelectName.equalsIgnoreCase(getString(R.string.chat_group))) {
			((ContactActivity) getActivity())
					.replaceFragment(ChatGroupFragment.newInstance(false));
		}
		/*
		 * 我的下属
		 */
		else if (mSelectName.equalsIgnoreCase(getString(R.string.my_subordinate))) {
			// Subordinate mode always asks for the senior subtype; getDomainCount reuses it
			// through mSubType.
			getSubordinateList(SUBTYPE_SENIOR);
			mListView.setAdapter(mMemberAdapter);
			mEmptyView.setDescriptionText(R.string.empty_default);
		}
		/*
		 * 我关注的人
		 */
		else if (mSelectName.equalsIgnoreCase(getString(R.string.the_follow_workmate))) {
			mEmptyView.setDescriptionText(R.string.empty_watch);
			mEmptyView.setDescriptionImage(R.drawable.ic_watch_empty);
			getFollows();
			// A card page never shows the subordinate header, so it is hidden and detached before
			// the adapter is set.
			if (isFromCardInfo) {
				mSubordinateDetails.setVisibility(View.GONE);
				mListView.removeHeaderView(mSubordinateDetails);
			} 
			mListView.setAdapter(mMemberAdapter);
		}
		/*
		 * 关注我的人 or 我(他，她)的关注的人
		 */
		else if (mSelectName.equalsIgnoreCase(getString(R.string.follow_mine))
				|| mSelectName.equalsIgnoreCase(getString(R.string.follow_him))
				|| mSelectName.equalsIgnoreCase(getString(R.string.follow_her))) {
			mEmptyView.setDescriptionText(R.string.empty_watch);
			mEmptyView.setDescriptionImage(R.drawable.ic_watch_empty);
			getFollowedFans();
			if (isFromCardInfo) {
				mSubordinateDetails.setVisibility(View.GONE);
				mListView.removeHeaderView(mSubordinateDetails);
			} 
			mListView.setAdapter(mMemberAdapter);

		} 
	} 

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment resumes, so changes made on screens opened from here
		// show up on return.
		refreshList();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both manager listeners are removed here, matching their registration in onViewCreated.
		unRegister();
		mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallback);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isShowing = !hidden;
		if (hidden) {
			// A hidden fragment drops its progress dialog; showing it again restores its own
			// action bar title.
			showProgressDialog(false);
		} else {
			setActionbar();
		}
	}

	private void setActionbar() {
		// 提前设置标题
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setDropDownTitleTypeView(false);
		showNavigationActionBarEnable(false);

		// The category name is used as the title except on another user's card page, where the
		// title is built from that user's name.
		if (isFromCardInfo) {
			if (mUserId_FromCardInfo.equals(mLoginUserId)) {
				setCustomTitle(mSelectName);
			} else {
				EmployeeInfo employee = mEmployeeManage
						.loadUser(mUserId_FromCardInfo);
				if (employee == null) {
					setCustomTitle(mSelectName);
					return;
				}
				// The three checks run in order, so the last non-null title wins. For example,
				// with FOLLWED_TITLE "Following", the English setting and a user named Ann, the
				// title becomes "Ann's Following".
				if (SUB_TITLE != null) {
					if (Constants.currentLanguage(mContext).equals("English")) {
						setCustomTitle(employee.getName() +"'s"+ " "+ SUB_TITLE  );
					} else {
						setCustomTitle(employee.getName() + SUB_TITLE );
					}
				}
				if (FOLLWED_TITLE != null) {
					if (Constants.currentLanguage(mContext).equals("English")) {
						setCustomTitle(employee.getName()+"'s"+ " " + FOLLWED_TITLE);
					} else {
						setCustomTitle(employee.getName() + FOLLWED_TITLE);
					}
				}
				if (FANS_TITLE != null) {
					if (Constants.currentLanguage(mContext).equals("English")) {
						setCustomTitle(FANS_TITLE + " "	+ employee.getName()+"'s" + " " + getString(R.string.de_workmate));
					} else {
						setCustomTitle(FANS_TITLE + employee.getName()
								+ getString(R.string.de_workmate));

					}
				}
			}
		} else {
			setCustomTitle(mSelectName);
		}
	}

	/**
	 * 初始化列表
	 */
	private void initList(List<EmployeeInfo> list) {
		// The adapter always gets the new list first; the steps below only change the chrome
		// around it.
		mMemberAdapter.updateListView(list);
		if (mSelectName.endsWith(getString(R.string.str_sub_ordinate))) {// 下属模式下
			mSideBar.setVisibility(View.VISIBLE);
			initSubordinate();
			// The header is removed before being added so repeated calls never stack a second
			// copy; a card page then removes it again.
			mListView.removeHeaderView(mSubordinateDetails);
			mListView.addHeaderView(mSubordinateDetails);
			mEmptyView.setDescriptionText(R.string.empty_sub);
			if (isFromCardInfo) {
				mSubordinateDetails.setVisibility(View.GONE);
				mListView.removeHeaderView(mSubordinateDetails);
			} 
		}

		// This branch uses mSubDomainLayout, which initSubordinate assigns, so it depends on that
		// method having run first.
		if (mSelectName.equals(getString(R.string.my_subordinate))) {
			// With no subordinates, the module counts, the side bar, the tags and the options are
			// all cleared.
			if (list == null || list.size() == 0) {
				mSubDomainLayout.setVisibility(View.GONE);
				mSideBar.setVisibility(View.GONE);
				mMemberAdapter.addTags(new String[0]);
				mMemberAdapter.removeOptions();
			}else {
				// The extra option is added only when none exists yet, so repeated refreshes do
				// not duplicate it.
				if(!isFromCardInfo && mMemberAdapter.getOptionsLength() == 0){
					String[] arr = {getString(R.string.filter_schedule_other_sub_ordinate)};
					mMemberAdapter.addOptionsList(arr);
				}
				
				String[] tags = {getString(R.string.filter_schedule_sub_ordinate)};
				mMemberAdapter.addTags(tags);
				mSubDomainLayout.setVisibility(View.VISIBLE);
				mSideBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 添加成员列表
	 */
	private void addListItem(List<EmployeeInfo> list) {
		// An empty or null batch leaves the list unchanged; otherwise each item is appended and
		// the adapter is refreshed once.
		if (list != null && list.size() > 0) {
			for (EmployeeInfo employee : list) {
				mMemberAdapter.addItem(employee);
			}
			mMemberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 我关注的人
	 */
	private void getFollows() {
		// The first caller sets the flag; it stays set until the API callback calls getDataDone.
		if (isDataLoading) {
			return;
		}
		isDataLoading = true;
		if (Utility.isConnnection(mContext)) {
			if (isFromCardInfo) {
				mWatchingManage.getUserFollows(mUserId_FromCardInfo);
			} else {
				mWatchingManage.getUserFollows(mUserId);
			}
		} else {// 无网络下
			if (isFromCardInfo) {
				// Offline, the list is built from locally stored watch records of type user,
				// passed through setupEmployeeByWatch.
				RxAsyncUtil.run(new Func0<ArrayList<Watch>>() {
					@Override
					public ArrayList<Watch> call() {
						return mWatchingManage.loadAllWatchByTypeAndUid(
								mUserId_FromCardInfo, Module.user);
					}
				}, new Action1<ArrayList<Watch>>() {
					@Override
					public void call(ArrayList<Watch> mEmployeeInfoList) {
						initList(setupEmployeeByWatch(mEmployeeInfoList));
					}
				});
			} else {
				RxAsyncUtil.run(new Func0<ArrayList<Watch>>() {
					@Override
					public ArrayList<Watch> call() {
						return mWatchingManage.loadAllWatchByTypeAndUid(mUserId,
								Module.user);
					}
				}, new Action1<ArrayList<Watch>>() {
					@Override
					public void call(ArrayList<Watch> mEmployeeInfoList) {
						initList(setupEmployeeByWatch(mEmployeeInfoList));
					}
				});
			}

			// This path sends no manager request, so the loading state is cleared right after the
			// local load is handed off.
			getDataDone();
		}
	}

	/**
	 * 关注我的人或者我自己(他，她)的关注的人
	 */
	private void getFollowedFans() {
		if (isDataLoading) {
			return;
		}
		isDataLoading = true;
		if (Utility.isConnnection(mContext)) {
			if (isFromCardInfo) {
				mWatchingManage.getFansByUserId(mUserId_FromCardInfo);
			} else {
				mWatchingManage.getFansByUserId(mUserId);
			}
		} else {
			if (isFromCardInfo) {
				RxAsyncUtil.run(new Func0<ArrayList<Watch>>() {
					@Override
					public ArrayList<Watch> call() {
						// For fans the offline load asks for records of every module type rather
						// than only users.
						return mWatchingManage.loadAllWatchByTypeAndUid(
								mUserId_FromCardInfo, Module.all);
					}
				}, new Action1<ArrayList<Watch>>() {
					@Override
					public void call(ArrayList<Watch> mEmployeeInfoList) {
						initList(setupEmployeeByWatch(mEmployeeInfoList));
					}
				});
			} else {
				RxAsyncUtil.run(new Func0<ArrayList<Watch>>() {
					@Override
					public ArrayList<Watch> call() {
						return mWatchingManage.loadAllWatchByTypeAndUid(mUserId,
								Module.all);
					}
				}, new Action1<ArrayList<Watch>>() {
					@Override
					public void call(ArrayList<Watch> mEmployeeInfoList) {
						initList(setupEmployeeByWatch(mEmployeeInfoList));
					}
				});
			}

			getDataDone();
		}
	}

	private String mSubType;

	/**
	 * 我的下属
	 */
	private void getSubordinateList(String type) {
		// The subtype and the count flag are recorded before the busy check, so a skipped call
		// still leaves a count request pending for the next onApiFinished.
		mSubType = type;
		isNeedSubDomain = true;
		if (isDataLoading) {
			return;
		}
		if (Utility.isConnnection(mContext)) {
			isDataLoading = true;
			if (isFromCardInfo) {
				mEmployeeManage.getSubordinate(
						mEmployeeManageCallback.getCallbackId(),
						mUserId_FromCardInfo, mSubType);
			} else {
				mEmployeeManage.getSubordinate(
						mEmployeeManageCallback.getCallbackId(), mUserId,
						mSubType);
			}
		} else {
			// Offline, the card-page branch loads only the list, while the own-user branch also
			// loads the module counts.
			if (isFromCardInfo) {
				RxAsyncUtil.run(new Func0<List<EmployeeInfo>>() {
					@Override
					public List<EmployeeInfo> call() {
						return mEmployeeManage
								.loadSubordinate(mUserId_FromCardInfo);
					}
				}, new Action1<List<EmployeeInfo>>() {
					@Override
					public void call(List<EmployeeInfo> mEmployeeInfoList) {

						initList(mEmployeeInfoList);
					}
				});

			} else {
				RxAsyncUtil.run(new Func0<List<EmployeeInfo>>() {
					@Override
					public List<EmployeeInfo> call() {
						return mEmployeeManage.loadSubordinate(mUserId);
					}
				}, new Action1<List<EmployeeInfo>>() {
					@Override
					public void call(List<EmployeeInfo> mEmployeeInfoList) {
						initList(mEmployeeInfoList);
					}
				});
				// This runs while isDataLoading is still false, because the offline branch never
				// sets it, so the local count load goes ahead.
				getDomainCount();
			}
			getDataDone();
		}

	}

	/**
	 * 获取下属统计数量（需要同步文档，任务，流程，客户个数）
	 */
	private void getDomainCount() {
		// Counts are skipped while another request is pending; the flag reset at the end still
		// applies, so a skipped call is not retried.
		if (isDataLoading) {
			return;
		}
		if (Utility.isConnnection(mContext)) {
			isDataLoading = true;
			mEmployeeManage.getSubDomainCount(
					mEmployeeManageCallback.getCallbackId(), mUserId, mSubType);
		} else {
			// Offline counts come from local storage and go to refreshSubordinateInfoCount through
			// RxAsyncUtil.run.
			RxAsyncUtil.run(new Func0<HashMap>() {
				@Override
				public HashMap call() {
					return mEmployeeManage.loadSubDomainCount(mUserId,
							mSubType);
				}
			}, new Action1<HashMap>() {
				@Override
				public void call(HashMap map) {
					refreshSubordinateInfoCount(map);
				}
			});
			showProgressDialog(false);
		}
		isNeedSubDomain = false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Recovers the category name from the arguments if it is not set yet.
		if (mSelectName == null && getArguments().getSerializable("OBJECT") != null)
			mSelectName = ((OptionList) getArguments().getSerializable("OBJECT")).getName();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void unRegister() {
		mWatchingManage.unRegWatchingManageListener(mBaseWatchingManageCallback);
	}

	private ArrayList<EmployeeInfo> setupEmployeeByWatch(ArrayList<Watch> listWatch) {
		ArrayList<EmployeeInfo> mEmployeeInfoList = new ArrayList<EmployeeInfo>();
		// Keeps only approved relations whose target user exists locally. For example, three
		// watches, one not approved and one with an unknown user, give a one-person list.
		if (listWatch != null && listWatch.size() > 0) {
			for (Watch watch : listWatch) {
				String targetId = watch.getTargetId();
				EmployeeInfo employeeInfo = mEmployeeManage.loadUser(targetId);
				if (watch.getRelationStatus() == Watch.RelationStatus.approved && employeeInfo != null) {
					mEmployeeInfoList.add(employeeInfo);
				}
			}
		}
		return mEmployeeInfoList;
	}
	
	/**
	 * 加载数据完成之后
	 */
	private void getDataDone() {
		// Ends every loading indicator and reopens the loaders; both manager callbacks and the
		// offline paths end here.
		mPullRefreshLayout.removeWaitView();
		showProgressDialog(false);
		mPullRefreshLayout.setRefreshing(false);
		isDataLoading = false;
	}
	

}
