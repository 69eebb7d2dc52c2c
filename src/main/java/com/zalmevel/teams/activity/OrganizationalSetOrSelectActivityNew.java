/*
 * Runs one screen in one of three modes chosen by intent flags: editing the organization's
 * departments and groups, picking departments, or picking colleagues along with an urge message.
 * The mode flags and mDataType (1 departments, 2 colleagues, 3 groups) decide which adapter the
 * list shows, what the loader returns and what a refresh fetches. A tab click sets mDataType,
 * swaps the adapter, restarts the loader for stored rows and asks EmployeeManage for fresh ones,
 * whose replies arrive on mBaseEmployeeManageCallback and are kept only when the callback id
 * matches. Picked colleagues live in mSelectedUserIds, mirrored by the list checkboxes, the chip
 * strip and the three urge rows, and Save returns them through setResult.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ImageViewAdapter;
import com.zalmevel.teams.adapter.OrgGroupAdapter;
import com.zalmevel.teams.adapter.SelectDepartmentAdapter;
import com.zalmevel.teams.adapter.UserAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ActionSheet;
import com.zalmevel.teams.custom.HorizontalListView;
import com.zalmevel.teams.custom.InvitationEntrance;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.task.OrganizationalLoader;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Serves as its own loader callback and its own click listener, so onClick dispatches on view id
 * for the three tab headers and the three urge rows in the list header.
 */
public class OrganizationalSetOrSelectActivityNew extends BaseActivity
		implements LoaderManager.LoaderCallbacks<ArrayList<Object>>, View.OnClickListener {
	private static final String TAG = OrganizationalSetOrSelectActivityNew.class
			.getSimpleName();
	/**
	 * Intent extra keys for the three modes. initialize tests them in the order setting,
	 * department, user, so if a caller sets more than one, setting mode wins and the others are
	 * ignored.
	 */
	public final static String EXTRA_IS_SETTING = "EXTRA_IS_SETTING";
	public final static String EXTRA_IS_USER_SELECTED = "EXTRA_IS_USER_SELECTED";
	public final static String EXTRA_IS_DEPARTMENT_SELECTED = "EXTRA_IS_DEPARTMENT_SELECTED";

	private ListView mListView;
	private TextView mAreaOne;
	private TextView mAreaTwo;
	private TextView mAreaThree;
	private EditText mEditTextSelectUsers;
	private RadioGroup mRadiogroup;
	/**
	 * Holds the last id handed to a department chip; only addSelectedDepartment advances it, and
	 * nothing resets it while the activity lives.
	 */
	private int mNextChipId = 1000;
	private View footView;
	private SelectDepartmentAdapter mAdapter;
	private OrgGroupAdapter mGroupAdapter;
	private UserAdapter mUserAdapter;
	private LinearLayout mLayout_Invitation;
	private InvitationEntrance mInvitationEntrance;
	/**
	 * Text view handed to mSideBar through setTextView in initialize.
	 */
	private TextView dialog;
	private SideBar mSideBar;
	private CSwipeRefreshLayout mPullRefreshLayout;
	/**
	 * Chip strip of picked colleagues: mSelectedIconAdapter holds the EmployeeInfo rows that
	 * mListViewSelectedUsers shows, and computeUserLayoutWidth sizes the strip from the adapter's
	 * count.
	 */
	private ImageViewAdapter mSelectedIconAdapter;
	private HorizontalListView mListViewSelectedUsers;
	/**
	 * Request codes for the name editor (new group, renamed group) and for the two picker screens
	 * that return EXTRA_SELECTED_USER_IDS from a department or from a group; onActivityResult
	 * branches on them.
	 */
	private static final int REQUEST_CODE_GROUP_ADD = 1;
	private static final int REQUEST_CODE_GROUP_UPDATE = 2;
	private static final int REQUEST_CODE_DEPARTMENT_USER_IDS = 3;
	private static final int REQUEST_CODE_ORGGROUP_USER_IDS = 4;
	/**
	 * Options for a non-root department; their indices 0, 1 and 2 are what the switch in
	 * showEditDialog handles, so the order here must match that switch.
	 */
	private final String arrayOption[] = { "编辑部门", "添加下级部门", "删除部门" };
	/**
	 * Options for a root department, which the sheet shows without the delete entry.
	 */
	private final String arrayOptionNoDelete[] = { "编辑部门", "添加下级部门" };
	/**
	 * Default group options; showGroupEditDialog rebuilds this array for each group, keeping the
	 * third entry only when the login user created the group.
	 */
	private String[] arrayGroupOption = { "修改群组名称", "设置群组人员", "删除群组" };
	private LinearLayout mUrgeLinearlayout;
	private TextView mMangerTextView;
	private TextView mPartInTextView;
	private TextView mCreatorTextView;
	private EditText mUrgeTopEditText;
	private RelativeLayout mResponsiableRelativelayout;
	private CheckBox mResponsiableCheckBox;
	private RelativeLayout mTakePartInRelativelayout;
	private CheckBox mTakePartInCheckBox;
	private RelativeLayout mCreatorRelativelayout;
	private CheckBox mCreatorCheckBox;

	/**
	 * Urge row inputs read from the intent: the creator, the manager for the responsible row, the
	 * participants, and in workflow mode the current operators, which take the manager's place in
	 * the responsible row.
	 */
	private String creator_id;
	private String manager_id;
	private ArrayList<String> parter_ids;
	private ArrayList<String> currentOperatorIDs;
	/**
	 * isFromUrge hides the header selection area in colleague mode; isFromWorkFlow relabels two
	 * urge rows and makes the responsible row work on currentOperatorIDs instead of manager_id.
	 */
	private boolean isFromUrge;
	private boolean isFromWorkFlow;

	/**
	 * Created on the main thread, so its messages run there; each message scrolls the chip strip
	 * one item on. addSelectUser posts one 200 ms after adding a seventh or later chip, when the
	 * strip has reached its capped width.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListViewSelectedUsers.moveToNextItem();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizational_set_or_select_new);
		// Receiver first, then initialize, then bindEvents; the last must follow initialize
		// because it attaches listeners only to the adapters that initialize built for the chosen
		// mode.
		register();
		initialize();
		bindEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback was registered only in list modes, where mEmployeeManage is set, hence the
		// null check before unregistering it.
		unRegister();
		if (mEmployeeManage != null)
			mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
	}

	/**
	 * Stays null in the layout with no mode flag, where initialize never fetches it; the receiver
	 * fetches it on demand if a department broadcast arrives first.
	 */
	private EmployeeManage mEmployeeManage;
	private boolean isSetting = false;
	private boolean isUserSelected = false;
	private boolean isDepartmentSelected = false;
	private boolean isSingleSelected = false;
	/**
	 * Which list is on screen: 1 departments, 2 colleagues, 3 groups, and 0 only when no mode flag
	 * was given. It is read when the loader is created and in every callback that routes data.
	 */
	private int mDataType = 0;
	/**
	 * One loader id for all three data types; reloadData restarts it so a new loader is built with
	 * whatever mDataType is current.
	 */
	private static final int LOADER_ID = 1001;
	/**
	 * Guards the three fetch methods so a second request is skipped while one is running;
	 * onApiFinished clears it, and each tab click clears it before starting its own fetch.
	 */
	private boolean isDataloading = false;
	/**
	 * Module name from the from_type extra; initialize compares it with Module names to choose the
	 * default urge message.
	 */
	private String mUrgeText = "";

	/**
	 * Captured in onPrepareOptionsMenu: menu_right acts as New or Save by mode, menu_check toggles
	 * select all and cancel all. Both stay null until the menu is first prepared.
	 */
	private MenuItem mRightMenuItem = null;
	private MenuItem mRight2MenuItem = null;
	/**
	 * The group last tapped in the group list; the group sheet's member option, the rename result
	 * and the member count broadcast all act on it.
	 */
	private OrgGroup mTempOrgGroup = null;
	/**
	 * From the CANEDIT extra, default true; when false both menu items stay hidden and taps on
	 * colleague rows, chips and department select controls are ignored.
	 */
	private Boolean mCanEdit;
	/**
	 * Ids of picked colleagues and the list returned on Save. Cancel all, single choice picks and
	 * picker results assign a new list to this field, so code must read the field rather than keep
	 * an earlier reference.
	 */
	private ArrayList<String> mSelectedUserIds = new ArrayList<String>();

	/**
	 * Receives EmployeeManage results; each handler below compares the callback id with its own,
	 * so replies meant for other listeners of the shared manager are dropped.
	 */
	BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Called after each API call: clears the fetch guard so the next fetch can start, and
			// stops both the pull spinner and the progress dialog.
			isDataloading = false;
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}
		@Override
		public void onGetDepartmentsSuccess(long callBackId,
				ArrayList<Department> departments) {
			super.onGetDepartmentsSuccess(callBackId, departments);
			// Fresh departments are not put in the adapter here; reloadData reruns the loader, and
			// onLoadFinished fills the adapter from what it reads.
			if (callBackId == getCallbackId()) {
				reloadData();
			}
		}

		@Override
		public void onGetOrgGroupsSuccess(long callBackId,
				ArrayList<OrgGroup> groups) {
			super.onGetOrgGroupsSuccess(callBackId, groups);
			if (callBackId == getCallbackId()) {
				// Groups go straight into the adapter. The adapter is cleared first, so a null or
				// empty reply leaves an empty group list.
				mGroupAdapter.clear();
				if (groups != null && groups.size() > 0) {
					ArrayList<OrgGroup> orgGroups = new ArrayList<OrgGroup>();
					for (Object obj : groups) {
						if (obj instanceof OrgGroup) {
							orgGroups.add((OrgGroup) obj);
						}
					}
					// Groups are shown in setting mode, and in colleague mode only while the group
					// tab is open; elsewhere the reply only clears the adapter.
					if (isSetting) {
						mGroupAdapter.setGroups(orgGroups);
					} else if (isUserSelected && mDataType == 3) {
						mGroupAdapter.setGroups(orgGroups);
					}
				}
			}
		}

		@Override
		public void onCreateOrgGroupFailed(long callBackId, OrgGroup orgGroup) {
			super.onCreateOrgGroupFailed(callBackId, orgGroup);
			if (callBackId == getCallbackId()) {
				// Undoes an optimistic create: onActivityResult added the group to the adapter and
				// the local store before asking the server, so a failure removes it from both.
				// Acts only in setting mode on the group tab.
				if (isSetting && mDataType == 3) {
					mGroupAdapter.removeGroup(orgGroup);
					if (orgGroup != null && !TextUtils.isEmpty(orgGroup.getId())) {
						mEmployeeManage.deleteOrgGroup(orgGroup.getId());
					}
				}
			}
		}

		@Override
		public void onDeleteOrgGroupFailed(long callBackId, OrgGroup orgGroup) {
			super.onDeleteOrgGroupFailed(callBackId, orgGroup);
			if (callBackId == getCallbackId()) {
				// Undoes an optimistic delete from the group sheet by putting the group back into
				// both the adapter and the local store.
				if (isSetting && mDataType == 3) {
					mGroupAdapter.addGroup(orgGroup);
					mEmployeeManage.insertOrgGroup(orgGroup);
				}
			}
		}

		@Override
		public void onUpdateOrgGroupFailed(long callBackId, OrgGroup orgGroup) {
			super.onUpdateOrgGroupFailed(callBackId, orgGroup);
			if (callBackId == getCallbackId()) {
				// After a failed rename the group passed in by the failure call is written back
				// into the adapter and the local store.
				if (isSetting && mDataType == 3) {
					mGroupAdapter.updateGroup(orgGroup);
					mEmployeeManage.updateOrgGroup(orgGroup);
				}
			}
		}

		@Override
		public void onGetUserListSuccess(long callbackId, String nameFilter,
				ArrayList<EmployeeInfo> employeeInfos) {
			super.onGetUserListSuccess(callbackId, nameFilter, employeeInfos);
			if (callbackId == getCallbackId()) {
				// A non-empty filter means the reply answers a search from the keyboard's search
				// key; those rows are appended to the colleague adapter, without clearing it, and
				// only on the colleague tab.
				if (!TextUtils.isEmpty(nameFilter)) {
					if (mDataType == 2 && isUserSelected) {
						for (EmployeeInfo employeeInfo : employeeInfos) {
							mUserAdapter.addItem(employeeInfo);
						}
						mUserAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty filter means a full list: the adapter is cleared, refilled on the
					// colleague tab, and the menu is rebuilt so the select-all title matches the
					// new row count.
					mUserAdapter.clear();
					if (employeeInfos != null && employeeInfos.size() > 0) {
						ArrayList<EmployeeInfo> users = new ArrayList<EmployeeInfo>();
						for (Object obj : employeeInfos) {
							users.add((EmployeeInfo) obj);
						}
						if (isUserSelected && mDataType == 2) {
							mUserAdapter.addItems(users);
						}
					}
					invalidateOptionsMenu();
				}
			}
		}

	};

	/**
	 * Shows the progress dialog and restarts the loader; onLoadFinished hides the dialog again.
	 */
	private void reloadData() {
		showProgressDialog(true);
		getSupportLoaderManager().restartLoader(LOADER_ID, null,
				OrganizationalSetOrSelectActivityNew.this);
	}

	private String mTitle = "";
	/**
	 * Reads the intent, builds the list header with the urge rows, then sets up one mode or, with
	 * no mode flag, hides the list and search. Each mode sets mDataType, title, visible areas and
	 * adapters, then starts the loader.
	 */
	private void initialize() {
		mUrgeText = getIntent().getStringExtra("from_type");
		creator_id = getIntent().getStringExtra("creator_id");
		manager_id = getIntent().getStringExtra("manager_id");
		parter_ids = getIntent().getStringArrayListExtra("parter_ids");
		currentOperatorIDs = getIntent().getStringArrayListExtra("current_operator_ids");
		isFromUrge = getIntent().getBooleanExtra("is_from_urge", false);
		isFromWorkFlow = getIntent().getBooleanExtra("is_from_work_flow", false);

		isSetting = getIntent().getBooleanExtra(EXTRA_IS_SETTING, false);
		isUserSelected = getIntent().getBooleanExtra(EXTRA_IS_USER_SELECTED,
				false);
		isDepartmentSelected = getIntent().getBooleanExtra(
				EXTRA_IS_DEPARTMENT_SELECTED, false);
		isSingleSelected = getIntent().getBooleanExtra("SINGLE_CHOICE", false);
		// Absent CANEDIT means editing is allowed.
		mCanEdit = getIntent().getBooleanExtra("CANEDIT", true);

		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mListView = (ListView) findViewById(R.id.lv_departments);

		// The header holds the urge message box and the three urge rows; it is added to the list
		// in every mode.
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.select_people_headerview, null);
		mMangerTextView = (TextView) headerView.findViewById(R.id.urge_manager_textview);
		mPartInTextView = (TextView) headerView.findViewById(R.id.urge_part_in_textview);
		mCreatorTextView = (TextView) headerView.findViewById(R.id.urge_creator_textview);
		mUrgeLinearlayout = (LinearLayout) headerView.findViewById(R.id.urge_select_people);
		mUrgeTopEditText = (EditText) headerView.findViewById(R.id.urge_select_top_edittext);
		mResponsiableRelativelayout = (RelativeLayout) headerView.findViewById(R.id.urge_select_top_responsible_relativelayout);
		mResponsiableCheckBox = (CheckBox) headerView.findViewById(R.id.urge_select_top_responsible_checkbox);
		mTakePartInRelativelayout = (RelativeLayout) headerView.findViewById(R.id.urge_select_top_take_park_in_relativelayout);
		mTakePartInCheckBox = (CheckBox) headerView.findViewById(R.id.urge_select_top_take_park_in_checkbox);
		mCreatorRelativelayout = (RelativeLayout) headerView.findViewById(R.id.urge_select_top_creator_relativelayout);
		mCreatorCheckBox = (CheckBox) headerView.findViewById(R.id.urge_select_top_creator_checkbox);

		// Taps on the three rows go to onClick, which adds or removes the matching group of ids.
		mResponsiableRelativelayout.setOnClickListener(this);
		mTakePartInRelativelayout.setOnClickListener(this);
		mCreatorRelativelayout.setOnClickListener(this);

		// In workflow mode the responsible row stands for the current operators and the
		// participant row for all operators, so their labels change.
		if (isFromWorkFlow) {
			mMangerTextView.setText("当前办理人");
			mPartInTextView.setText("所有办理人");
		}
		// Prefills the urge message from the module named in from_type; an empty or unmatched name
		// leaves the box as the layout set it.
		if (!TextUtils.isEmpty(mUrgeText)) {
			if (mUrgeText.equals(Module.task.name())) {
				mUrgeTopEditText.setText("这个任务需要抓紧处理。");
			}
			if (mUrgeText.equals(Module.mainline.name())) {
				mUrgeTopEditText.setText("请跟踪这个项目,并给出适当的进度反馈。");
			}
			if (mUrgeText.equals(Module.document.name())) {
				mUrgeTopEditText.setText("请看一下这篇文档。");
			}
			if (mUrgeText.equals(Module.workflow.name())) {
				mUrgeTopEditText.setText("请帮忙尽快处理一下这个审批，谢谢！");
			}
		}
		// addHeaderView runs before any setAdapter call, as ListView on older platforms requires.
		// The header makes list positions one greater than adapter positions.
		mListView.addHeaderView(headerView);


		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		mPullRefreshLayout.setRefreshVisiable(false);
		mRadiogroup = (RadioGroup) findViewById(R.id.rg_selected);
		mListViewSelectedUsers = (HorizontalListView) findViewById(R.id.lv_user_selected);
		mEditTextSelectUsers = (EditText) findViewById(R.id.et_searchbox);
		mAreaOne = (TextView) findViewById(R.id.tv_header_one);
		mAreaTwo = (TextView) findViewById(R.id.tv_header_two);
		mAreaThree = (TextView) findViewById(R.id.tv_header_three);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.tv_catalog);
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.footview_invitation, null);
		mInvitationEntrance = (InvitationEntrance) footView
				.findViewById(R.id.invitation);
		mLayout_Invitation = (LinearLayout) footView
				.findViewById(R.id.ll_foot_invitation);

		mInvitationEntrance.setVisibility(View.GONE);
		mLayout_Invitation.setVisibility(View.GONE);
		mSideBar.setTextView(dialog);
		
		// With no mode flag only the header area remains, no data is fetched and no callback is
		// registered.
		if (!isSetting && !isUserSelected && !isDepartmentSelected) {
			mListView.setVisibility(View.GONE);
			mPullRefreshLayout.setVisibility(View.GONE);
			findViewById(R.id.search_layout).setVisibility(View.GONE);
			findViewById(R.id.ll_header_selected_area).setVisibility(View.GONE);
		} else {
			// EmployeeManage is obtained through getInstance; the callback registered here is
			// removed in onDestroy.
			mEmployeeManage = EmployeeManage.getInstance(this);
			mEmployeeManage
					.regEmployeeManageListener(mBaseEmployeeManageCallback);
			// Setting mode opens on departments with two tabs, the second for groups; the third
			// tab and its divider are hidden. Stored departments come through the loader while a
			// server fetch starts at once.
			if (isSetting) {
				mDataType = 1;
				setHomeAsBackImage();
				setCustomTitle("组织成员设置");
				mAreaOne.setText(getResources().getString(
						R.string.str_organizational_department_setting));
				mAreaTwo.setText(getResources().getString(
						R.string.str_organizational_group_setting));
				mAreaThree.setVisibility(View.GONE);
				findViewById(R.id.dividing_two).setVisibility(View.GONE);
				findViewById(R.id.search_layout).setVisibility(View.GONE);
				findViewById(R.id.ll_header_selected_area)
						.setVisibility(View.VISIBLE);

				changeHeaderViewStatus(1);
				mAdapter = new SelectDepartmentAdapter(mContext, false);
				mGroupAdapter = new OrgGroupAdapter(mContext);

				mListView.setAdapter(mAdapter);

				showProgressDialog(true);
				getSupportLoaderManager().initLoader(LOADER_ID, null, this);
				getDepartments(true);
			} else if (isDepartmentSelected) {
				mDataType = 1;
				setHomeAsBackImage();
				setCustomTitle("选择部门");
				isSingleSelected = getIntent().getBooleanExtra("SINGLE_CHOICE",
						false);
				ArrayList<Department> selectedDepartments = (ArrayList<Department>) getIntent()
						.getSerializableExtra("USER_IDS");
				findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_user_selected_area).setVisibility(
						View.GONE);
				findViewById(R.id.ll_header_selected_area).setVisibility(
						View.GONE);
				mAdapter = new SelectDepartmentAdapter(mContext, true);
				mListView.setAdapter(mAdapter);
				// Must follow the setAdapter line above, since initDepartmentsSelected works on
				// mAdapter.
				initDepartmentsSelected(selectedDepartments);
				showProgressDialog(true);
				getSupportLoaderManager().initLoader(LOADER_ID, null, this);
				getDepartments(true);
			} else if (isUserSelected) {
				mTitle = getIntent().getStringExtra("TITLE");
				mDataType = 2;
				findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_icon).setVisibility(View.GONE);
				findViewById(R.id.ll_user_selected_area)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.hs_selected_objects).setVisibility(
						View.GONE);
				findViewById(R.id.ll_header_selected_area)
						.setVisibility(View.VISIBLE);
				// The urge rows, and the urge text that the save requires, show only when picking people.
				mUrgeLinearlayout.setVisibility(View.VISIBLE);
				setHomeAsBackImage();

				if (TextUtils.isEmpty(mTitle))
					setCustomTitle("选择同事");
				else
					setCustomTitle(mTitle);

                if(!TextUtils.isEmpty(creator_id)){
                    if(!mSelectedUserIds.contains(creator_id)){
                        mSelectedUserIds.add(creator_id);
                    }
                    mCreatorCheckBox.setChecked(true);
                }else{
                    mCreatorCheckBox.setChecked(false);
                }

				// In workflow mode the responsible row covers every current operator instead of
				// manager_id, and it starts unchecked when there are none.
				if (isFromWorkFlow) {
					if (currentOperatorIDs != null && currentOperatorIDs.size() > 0) {
						for (int i = 0; i < currentOperatorIDs.size(); i++) {
							String id = currentOperatorIDs.get(i);
							if (!mSelectedUserIds.contains(id)) {
								mSelectedUserIds.add(id);
							}
						}
						mResponsiableCheckBox.setChecked(true);
					} else {
						mResponsiableCheckBox.setChecked(false);
					}

				} else {
					if(!TextUtils.isEmpty(manager_id)){
						if(!mSelectedUserIds.contains(manager_id)){
							mSelectedUserIds.add(manager_id);
						}
						mResponsiableCheckBox.setChecked(true);
					}else{
						mResponsiableCheckBox.setChecked(false);
					}
				}

				// The participant row starts checked only when there is at least one participant.
				if (parter_ids != null && parter_ids.size() > 0) {
					for (int i = 0; i < parter_ids.size(); i++) {
						String id = parter_ids.get(i);
						if (!mSelectedUserIds.contains(id)) {
							mSelectedUserIds.add(id);
						}
					}
					mTakePartInCheckBox.setChecked(true);
				}else{
					mTakePartInCheckBox.setChecked(false);
				}
				mAreaOne.setText(getResources().getString(
						R.string.str_organizational_for_user_selected));
				mAreaTwo.setText(getResources().getString(
						R.string.str_organizational_department_setting));
				mAreaThree.setText(getResources().getString(
						R.string.str_organizational_for_group_selected));
				// All three adapters are built here, so tab clicks only swap them; the list starts
				// on the colleague adapter.
				changeHeaderViewStatus(1);
				mUserAdapter = new UserAdapter(mContext);
				mAdapter = new SelectDepartmentAdapter(mContext, false);
				mSelectedIconAdapter = new ImageViewAdapter(mContext);
				mListViewSelectedUsers.setAdapter(mSelectedIconAdapter);
				mGroupAdapter = new OrgGroupAdapter(mContext);

				mListView.setAdapter(mUserAdapter);
				mUserAdapter.setEditMode(true);
				mUserAdapter.setCanEdit(mCanEdit);
				mUserAdapter.setSingleChoice(isSingleSelected);
				// The adapter receives the selection list so its checkboxes start in step with the
				// preselected ids.
				mUserAdapter.setSelectIds(mSelectedUserIds);
				// Needs mSelectedIconAdapter and mEmployeeManage set above; adds one chip for each
				// preselected id that loadUserByIds finds.
				initSelectedUsers();

				mSideBar.setVisibility(View.VISIBLE);
				mEditTextSelectUsers.setCursorVisible(false);

				showProgressDialog(true);
				// Only the loader starts here; onLoadFinished on the colleague tab then calls
				// getUsers for the server copy.
				getSupportLoaderManager().initLoader(LOADER_ID, null, this);
				// Urge callers get the header selection area hidden, which this mode otherwise
				// shows.
				if(isFromUrge){
					findViewById(R.id.ll_header_selected_area)
							.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Attaches listeners. Department and group adapter listeners are set only if initialize built
	 * those adapters; sidebar, invitation and search listeners only in colleague mode, because of
	 * the early return below.
	 */
	private void bindEvents() {
		mAreaOne.setOnClickListener(this);
		mAreaTwo.setOnClickListener(this);
		mAreaThree.setOnClickListener(this);

		mListViewSelectedUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a chip unpicks that colleague: chip, adapter check and id are removed,
				// and the menu is rebuilt so the select-all title follows.
				if (!mCanEdit)
					return;
				if (mUserAdapter != null) {
					EmployeeInfo user = mSelectedIconAdapter.getItem(position);
					mSelectedIconAdapter.removeItem(user);
					mUserAdapter.setSelected(user.getId(), false);
					removeSelectUser(user);
					mUserAdapter.notifyDataSetChanged();
					if (mSelectedUserIds != null) {
						mSelectedUserIds.remove(user.getId());
					}
					invalidateOptionsMenu();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routes by tab: department rows open an edit sheet, a member list, a tree update
				// or a picker; group rows open a sheet or a picker; colleague rows toggle their
				// pick.
				if (mDataType == 1) {
					if (parent.getItemAtPosition(position) != null) {
						Department department = (Department) parent
								.getItemAtPosition(position);
						if (isSetting) {
							// Admins get the edit sheet, where a department with no parent id
							// counts as root and gets no delete option; others go to the member
							// list.
							if (Utility.isAdmin(mContext)) {
								if(department.getParent()!=null&&!TextUtils.isEmpty(department.getParent().getId())){
									showEditDialog(false,department);
								}else{
									showEditDialog(true,department);
								}
								
							} else {
								Intent intent = new Intent(mContext,
										MemberListActivity.class);
								intent.putExtra("EXTRA_FROM_DEPARTMENT", true);
								intent.putExtra(
										"EXTRA_DEPARTMENT_OBJECT",
										department);
								intent.putStringArrayListExtra(
										"EXTRA_DEPARTMENT_IDS",
										mAdapter.getSubDepartmentIncludeSelf(department));
								startActivity(intent);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
							}
						} else if (isDepartmentSelected) {
							// In department pick mode a row tap goes to updateList, the same call
							// the expand control makes.
							mAdapter.updateList(department);
						} else if (isUserSelected) {
							// Opens the department's colleague picker with the current picks; its
							// result returns under REQUEST_CODE_DEPARTMENT_USER_IDS and replaces
							// the whole selection.
							Intent intent = new Intent(mContext,
									SelectUsersThrDepartmentActivity.class);
							intent.putExtra("EXTRA_IS_FROM_DEPARTMENT", true);
							intent.putExtra("EXTRA_DEPARTMENT_OBJECT",
									department);
							intent.putExtra(
									"EXTRA_DEPARTMENT_IDS",
									mAdapter.getSubDepartmentIncludeSelf(department));
							intent.putExtra("EXTRA_IS_SINGLE_CHOICE",
									isSingleSelected);
							if (mSelectedUserIds != null)
								intent.putExtra("EXTRA_SELECTED_USER_IDS",
										mSelectedUserIds);
							startActivityForResult(intent,
									REQUEST_CODE_DEPARTMENT_USER_IDS);
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					}
				} else if (mDataType == 3) {
					if (parent.getItemAtPosition(position) != null) {
						OrgGroup orgGroup = (OrgGroup) parent
								.getItemAtPosition(position);
						// Stored before the sheet opens, because the member option, the rename
						// result and the count broadcast read mTempOrgGroup.
						mTempOrgGroup = orgGroup;
						if (isSetting) {
							showGroupEditDialog(orgGroup);
						} else if (isUserSelected) {
							Intent intent = new Intent(mContext,
									SelectUsersThrDepartmentActivity.class);
							intent.putExtra("EXTRA_IS_FROM_ORGGROUP", true);
							intent.putExtra("EXTRA_ORGGROUP_OBJECT", orgGroup);
							intent.putExtra("EXTRA_IS_SINGLE_CHOICE",
									isSingleSelected);
							if (mSelectedUserIds != null)
								intent.putExtra("EXTRA_SELECTED_USER_IDS",
										mSelectedUserIds);
							startActivityForResult(intent,
									REQUEST_CODE_ORGGROUP_USER_IDS);
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					}
				} else if (mDataType == 2 && parent.getItemAtPosition(position) != null) {
					if (!mCanEdit) {
						return;
					}
					// The row's checkbox is toggled through the view holder, so the view's tag
					// must be a UserAdapter.UserViewHolder; the new state is then written to the
					// adapter, chips and ids.
					EmployeeInfo user=(EmployeeInfo)parent.getItemAtPosition(position);
					if (mUserAdapter != null && mUserAdapter.isEditMode()) {
						if (view != null) {
							UserAdapter.UserViewHolder viewHolder = (UserAdapter.UserViewHolder) view.getTag();
							viewHolder.getCheckBox().toggle();
							mUserAdapter.setSelected(user.getId(), viewHolder.getCheckBox().isChecked());
							if (viewHolder.getCheckBox().isChecked()) {
								// Single choice starts a new id list and clears the chips before
								// adding, so only the new pick remains.
								if (isSingleSelected) {
									mSelectedUserIds = new ArrayList<String>();
									mSelectedIconAdapter.clear();
								}
								addSelectUser(user);
								if (mSelectedUserIds == null)
									mSelectedUserIds = new ArrayList<String>();
								if (!mSelectedUserIds.contains(user.getId())) {
									mSelectedUserIds.add(user.getId());
								}
							} else {
								removeSelectUser(user);
								if (mSelectedUserIds != null) {
									mSelectedUserIds.remove(user
											.getId());
								}
							}

							// Re-syncs the urge rows: creator and responsible rows are checked
							// when their id is picked, the participant row only when every
							// participant is; e.g. participants [c, d] with picks [c] leave it
							// unchecked.
							if (!TextUtils.isEmpty(creator_id)) {
								if (mSelectedUserIds
										.contains(creator_id)) {
									mCreatorCheckBox.setChecked(true);
								} else {
									mCreatorCheckBox.setChecked(false);
								}
							}
							if (!TextUtils.isEmpty(manager_id)) {
								if (mSelectedUserIds
										.contains(manager_id)) {
									mResponsiableCheckBox.setChecked(true);
								} else {
									mResponsiableCheckBox.setChecked(false);
								}
							}
							if (parter_ids != null && parter_ids.size() > 0
									&& mSelectedUserIds.containsAll(parter_ids)) {
								mTakePartInCheckBox.setChecked(true);
							} else {
								mTakePartInCheckBox.setChecked(false);
							}
							invalidateOptionsMenu();
						}
					}
				}
			}
		});

		// Set only when mAdapter exists, that is in the three list modes.
		if (mAdapter != null) {
			mAdapter.setOnDepartmentViewsClickListener(new SelectDepartmentAdapter.IDepartmentViewsClickListener() {
				@Override
				public void onUsersForDepartmentClick(Department department) {
					if (department != null) {
						if (isSetting) {
							Intent intent = new Intent(mContext,
									MemberListActivity.class);
							intent.putExtra("EXTRA_FROM_DEPARTMENT", true);
							intent.putExtra(
									"EXTRA_DEPARTMENT_OBJECT",
									department);
							intent.putStringArrayListExtra(
									"EXTRA_DEPARTMENT_IDS",
									mAdapter.getSubDepartmentIncludeSelf(department));
							startActivity(intent);

							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else if (isUserSelected) {
							Intent intent = new Intent(mContext,
									SelectUsersThrDepartmentActivity.class);
							intent.putExtra("EXTRA_IS_FROM_DEPARTMENT", true);
							intent.putExtra("EXTRA_DEPARTMENT_OBJECT",
									department);
							intent.putExtra(
									"EXTRA_DEPARTMENT_IDS",
									mAdapter.getSubDepartmentIncludeSelf(department));
							intent.putExtra("EXTRA_IS_SINGLE_CHOICE",
									isSingleSelected);
							if (mSelectedUserIds != null)
								intent.putExtra("EXTRA_SELECTED_USER_IDS",
										mSelectedUserIds);
							startActivityForResult(intent,
									REQUEST_CODE_DEPARTMENT_USER_IDS);
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					}
				}

				@Override
				public void onSelectedDepartmentClick(Department department) {
					// isSelected is read before addOrRemoveSelected flips the state, so a selected
					// department loses its chip and an unselected one gains one.
					if (department != null && mAdapter != null && mCanEdit) {
						if (mAdapter.isSelected(department))
							removeSelectDepartment(department);
						else
							addSelectedDepartment(department);
						mAdapter.addOrRemoveSelected(department);
					}
				}

				@Override
				public void onExpandClickListener(Department department,
						int position) {
					if (department != null) {
						mAdapter.updateList(department);
					}
				}
			});
		}

		if (mGroupAdapter != null) {
			mGroupAdapter
					.setOnOrgGroupViewsClickListener(new OrgGroupAdapter.IOrgGroupViewsClickListener() {
						@Override
						public void onUsersForOrgGroupClick(OrgGroup orgGroup) {
							if (orgGroup != null) {
								if (isSetting) {
									Intent intent = new Intent(mContext,
											MemberListActivity.class);
									intent.putExtra(
											"EXTRA_FROM_ORG_GROUP",
											true);
									intent.putExtra(
											"EXTRA_ORGGROUP_OBJECT",
											orgGroup);
									startActivity(intent);

									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								} else if (isUserSelected) {
									Intent intent = new Intent(mContext,
											SelectUsersThrDepartmentActivity.class);
									intent.putExtra("EXTRA_IS_FROM_ORGGROUP",
											true);
									intent.putExtra("EXTRA_ORGGROUP_OBJECT",
											orgGroup);
									intent.putExtra("EXTRA_IS_SINGLE_CHOICE",
											isSingleSelected);
									if (mSelectedUserIds != null)
										intent.putExtra(
												"EXTRA_SELECTED_USER_IDS",
												mSelectedUserIds);
									startActivityForResult(
											intent,
											REQUEST_CODE_ORGGROUP_USER_IDS);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								}
							}
						}
					});
		}

		// A pull fetches whatever the open tab shows in the current mode; when no branch matches
		// it only stops the spinner and dialog.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isSetting && mDataType == 1) {
					getDepartments(true);
				} else if (isSetting && mDataType == 3) {
					getOrgGroups(true);
				} else if (isDepartmentSelected && mDataType == 1) {
					getDepartments(true);
				} else if (isUserSelected && mDataType == 2) {
					getUsers(true);
				} else if (isUserSelected && mDataType == 1) {
					getDepartments(true);
				} else if (isUserSelected && mDataType == 3) {
					getOrgGroups(true);
				} else {
					showProgressDialog(false);
					mPullRefreshLayout.setRefreshing(false);
				}
			}
		});

		// The listeners below serve only colleague mode.
		if (!isUserSelected) {
			return;
		}

		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter returns the position of the first colleague under that letter or -1;
				// the +1 skips the list header.
				int position = mUserAdapter.getPositionForSidBar(s);
				if (position != -1) {
					mListView.setSelection(position + 1);
				}
			}
		});

		// The invitation entrance and its surrounding layout both open the same invite alert.
		mInvitationEntrance.setOnInvitationEntranceCallBack(
				new InvitationEntrance.InivitationEntranceCallback() {
					@Override
					public void onInvitationClickListener(int vId) {
						AlertUtility.showInviteAlert(mContext);
					}
				});
		mLayout_Invitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertUtility.showInviteAlert(mContext);
			}
		});

		mEditTextSelectUsers.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters the loaded colleague list through the adapter; no server
				// request is made here.
				performSearch(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Pull refresh is disabled and any spinner stopped while text is present, and
				// enabled again when the box empties; the menu is rebuilt because select all shows
				// only with an empty box.
				if (TextUtils.isEmpty(s.toString())) {
					mPullRefreshLayout.setRefreshEnable(true);
				} else {
					mPullRefreshLayout.setRefreshEnable(false);
					mPullRefreshLayout.setRefreshing(false);
				}
				invalidateOptionsMenu();
			}
		});

		mEditTextSelectUsers.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The first press shows the cursor and drops the search icon;
					// dispatchTouchEvent hides the cursor again when a touch leaves the box.
					mEditTextSelectUsers.setCursorVisible(true);
					mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
							null, null, null, null);
				}
				// Returning false lets the EditText handle the touch as usual.
				return false;
			}
		});

		mEditTextSelectUsers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isSearch = false;
				// The search key asks the server for colleagues matching the text; since the
				// filter is not empty, onGetUserListSuccess appends the rows instead of replacing
				// the list.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String content = mEditTextSelectUsers.getText().toString();
					showProgressDialog(true);
					mEmployeeManage.getUserList(
							mBaseEmployeeManageCallback.getCallbackId(),
							content, false);
					isSearch = true;
				}
				// Only the search action is consumed; other editor actions get default handling.
				return isSearch;
			}
		});

	}

	/**
	 * 初始化选中部门
	 * @param selectDepartments 选中的部门信息
	 */
	private void initDepartmentsSelected(ArrayList<Department> selectDepartments) {
		// Does nothing when the list or the adapter is null; otherwise marks the departments in
		// the adapter and adds one chip each.
		if (mAdapter != null && selectDepartments != null) {
			mAdapter.initSelected(selectDepartments);
			for (Department department : selectDepartments) {
				addSelectedDepartment(department);
			}
		}
	}

	/**
	 * 根据输入框中的字符执行查询
	 * @param queryString  查询字符
	 */
	private void performSearch(CharSequence queryString) {
		if (mUserAdapter != null) {
			// Filter.filter runs asynchronously and publishes to the adapter later; outside
			// colleague mode the adapter is null and nothing happens.
			mUserAdapter.getFilter().filter(queryString);
		}
	}

	/**
	 * 添加已经选中的部门
	 * @param department 部门信息
	 */
	@SuppressLint("InflateParams")
	private void addSelectedDepartment(Department department) {
		// Builds a chip for the department, tagged with the Department so removeSelectDepartment
		// can match it by id.
		if (department != null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RadioButton radioButton = (RadioButton) inflater.inflate(
					R.layout.view_radiobutton, null);
			radioButton.setText(department.getName());
			// Ids come from a counter starting at 1001, so they stay unique after chips are removed.
			radioButton.setId(++mNextChipId);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			radioButton.setBackgroundResource(R.drawable.radiobutton_selector);
			radioButton.setTag(department);
			radioButton.setTextColor(getResources().getColor(
					R.color.common_text_content));
			android.widget.RadioGroup.LayoutParams lp = new android.widget.RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			// The chip is 24 dp high with 5 dp margins and side padding and a 60 dp minimum width,
			// all passed through Utility.dip2px.
			lp.height = Utility.dip2px(mContext, 24);
			int left = Utility.dip2px(mContext, 5);
			int right = Utility.dip2px(mContext, 5);
			int top = Utility.dip2px(mContext, 5);
			int bottom = Utility.dip2px(mContext, 5);

			lp.setMargins(left, top, right, bottom);
			radioButton.setMinimumWidth(Utility.dip2px(mContext, 60));
			radioButton.setPadding(left, 0, right, 0);
			// In single choice the group is emptied first so only the newest chip remains.
			if (!isSingleSelected) {
				mRadiogroup.addView(radioButton, lp);
			} else {
				mRadiogroup.removeAllViews();
				mRadiogroup.addView(radioButton, lp);
			}

		}
	}

	/**
	 * 移除选中部门
	 * @param department 部门信息
	 */
	private void removeSelectDepartment(Department department) {
		if (department != null) {
			// Scans the chips and removes only the first whose tagged department has the same id;
			// every child must be a RadioButton tagged with a Department.
			for (int i = 0; i < mRadiogroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) mRadiogroup
						.getChildAt(i);
				if (department
						.getId()
						.equals(((Department) radioButton.getTag()).getId())) {
					mRadiogroup.removeView(radioButton);
					return;
				}
			}
		}
	}

	/**
	 * 添加选中人员
	 * @param user 人员信息
	 */
	private void addSelectUser(EmployeeInfo user)

	{
		if (user != null) {
			// Adds a chip, then updates the search icon and the strip width; from the seventh chip
			// on, a scroll message is posted 200 ms later.
			mSelectedIconAdapter.addItem(user);
			mSelectedIconAdapter.notifyDataSetChanged();
			if ((mSelectedIconAdapter.getCount()) >= 7) {
				handler.sendEmptyMessageDelayed(0, 200);
			}
			changeSearchLeftIconVisiableOrShow();
			computeUserLayoutWidth();
		}
	}

	/**
	 * 移除选中人员
	 * @param user 人员信息
	 */
	private void removeSelectUser(EmployeeInfo user) {
		if (user != null) {
			// Removes the chip, then updates the search icon and the strip width.
			mSelectedIconAdapter.removeItem(user);
			mSelectedIconAdapter.notifyDataSetChanged();
			changeSearchLeftIconVisiableOrShow();
			computeUserLayoutWidth();
		}
	}

	/**
	 * 重置选中人员集合
	 * @param ids 人员IDS
	 *
	 */
	private void resetSelectedUsersRadiogroup(ArrayList<String> ids) {
		// Works on the colleague chip strip: sets the search icon from the id count, then adds
		// chips for the ids and resizes. The strip is not cleared here; callers that replace the
		// selection clear it first if needed.
		if (ids.size() > 0) {
			mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		} else {
			mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_search), null,
					null, null);
		}
		// Only ids that loadUserByIds finds get a chip.
		ArrayList<EmployeeInfo> selectedUsers = mEmployeeManage
				.loadUserByIds(ids);
		mSelectedIconAdapter.addItems(selectedUsers);
		computeUserLayoutWidth();
	}

	/**
	 * 重新计算选中人员列表框的宽度
	 */
	private void computeUserLayoutWidth() {
		// Width is 34 dp per chip, capped at seven; e.g. 3 chips give 102 dp and 9 chips give 238
		// dp, beyond which the handler scrolls. With the search box hidden the strip wraps its
		// content.
		ViewGroup.LayoutParams params = mListViewSelectedUsers.getLayoutParams();
		if (mEditTextSelectUsers.getVisibility() == View.VISIBLE) {
			int width = mSelectedIconAdapter.getCount()
					* Utility.dip2px(this, 34);
			if (mSelectedIconAdapter.getCount() >= 7) {
				width = Utility.dip2px(this, 34) * 7;
			}
			params.width = width;
			mListViewSelectedUsers.setLayoutParams(params);
		} else {
			params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			mListViewSelectedUsers.setLayoutParams(params);
		}
	}

	/**
	 * 改变人员搜索框左侧的图标
	 */
	private void changeSearchLeftIconVisiableOrShow() {
		// The search icon shows only when the strip holds no chip.
		if (mSelectedIconAdapter.getCount() > 0) {
			mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		} else {
			mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_search), null,
					null, null);
		}
	}

	/**
	 * 初始化选中人员
	 */
	private void initSelectedUsers() {
		// Adds one chip per stored user found for mSelectedUserIds; urge row taps clear the chip
		// adapter first so this gives a full rebuild.
		if (mSelectedUserIds != null) {
			ArrayList<EmployeeInfo> selectedUsers = mEmployeeManage
					.loadUserByIds(mSelectedUserIds);
			for (EmployeeInfo employeeInfo : selectedUsers) {
				addSelectUser(employeeInfo);
			}
		}
	}

	/**
	 * 更改区域选择（目前分为三个不同的区域：1.组织人员，2部门，3群组）
	 * @param areaIndex :1 选中组织人员区域View的状态
	 *              :2 选中部门区域View的状态
	 *              :3 选中群组区域View的状态
	 */
	private void changeHeaderViewStatus(int areaIndex) {
		// Highlights the chosen tab with white text on a filled background and resets the others
		// to transparent with blue text. Setting mode has two tabs, colleague mode three;
		// department mode has no tabs, so nothing changes.
		if (isSetting) {
			switch (areaIndex) {
			case 1: {
				mAreaOne.setBackgroundResource(R.drawable.formlist_header_btn);
				mAreaOne.setTextColor(Color.parseColor("#ffffff"));
				mAreaTwo.setBackgroundResource(android.R.color.transparent);
				mAreaTwo.setTextColor(Color.parseColor("#0c70bb"));
				break;
			}
			case 2: {
				mAreaTwo.setBackgroundResource(R.drawable.formlist_header_btn_right_bg);
				mAreaTwo.setTextColor(Color.parseColor("#ffffff"));
				mAreaOne.setBackgroundResource(android.R.color.transparent);
				mAreaOne.setTextColor(Color.parseColor("#0c70bb"));
				break;
			}
			default:
				break;
			}
		} else if (isUserSelected) {
			switch (areaIndex) {
			case 1: {
				mAreaOne.setBackgroundResource(R.drawable.formlist_header_btn);
				mAreaOne.setTextColor(Color.parseColor("#ffffff"));
				mAreaTwo.setBackgroundResource(android.R.color.transparent);
				mAreaTwo.setTextColor(Color.parseColor("#0c70bb"));
				mAreaThree.setBackgroundResource(android.R.color.transparent);
				mAreaThree.setTextColor(Color.parseColor("#0c70bb"));
				break;
			}
			case 2: {
				mAreaTwo.setBackgroundResource(R.drawable.formlist_header_center_bg);
				mAreaTwo.setTextColor(Color.parseColor("#ffffff"));
				mAreaThree.setBackgroundResource(android.R.color.transparent);
				mAreaThree.setTextColor(Color.parseColor("#0c70bb"));
				mAreaOne.setBackgroundResource(android.R.color.transparent);
				mAreaOne.setTextColor(Color.parseColor("#0c70bb"));
				break;
			}
			case 3: {
				mAreaTwo.setBackgroundResource(android.R.color.transparent);
				mAreaTwo.setTextColor(Color.parseColor("#0c70bb"));
				mAreaThree.setBackgroundResource(R.drawable.formlist_header_btn_right_bg);
				mAreaThree.setTextColor(Color.parseColor("#ffffff"));
				mAreaOne.setBackgroundResource(android.R.color.transparent);
				mAreaOne.setTextColor(Color.parseColor("#0c70bb"));
				break;
			}
			default:
				break;
			}
		} else if (isDepartmentSelected) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_two, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both items start hidden and are shown only when editing is allowed;
		// invalidateOptionsMenu reruns this, so titles follow the current state.
		mRightMenuItem = menu.findItem(R.id.menu_right);
		mRightMenuItem.setVisible(false);
		mRight2MenuItem = menu.findItem(R.id.menu_check);
		mRight2MenuItem.setVisible(false);
		if (!mCanEdit)
			return super.onPrepareOptionsMenu(menu);
		mRightMenuItem.setVisible(true);
		mRight2MenuItem.setVisible(true);
		// In setting mode New shows only on the group tab, and the second item stays hidden.
		if (isSetting) {
			if (mDataType == 1) {
				menu.findItem(R.id.menu_right).setTitle("").setVisible(false);
			} else if (mDataType == 3) {
				menu.findItem(R.id.menu_right).setTitle("新建").setVisible(true);
			}
			mRight2MenuItem.setVisible(false);
			return super.onPrepareOptionsMenu(menu);
		} else if (isDepartmentSelected || isUserSelected) {
			mRightMenuItem.setTitle("保存");
			// Select-all toggle shows only for multiple choice on the colleague tab with an empty
			// search box. It reads cancel all when listed and picked counts are equal and
			// non-zero: 5 listed with 5 picked gives cancel all; 5 with 3, or 0 listed, gives
			// select all.
			if (isUserSelected && mDataType == 2 && !isSingleSelected
					&& mEditTextSelectUsers != null
					&& TextUtils.isEmpty(mEditTextSelectUsers.getText()
							.toString())) {
				int size = 0;
				if (mSelectedUserIds != null)
					size = mSelectedUserIds.size();
				if ((mUserAdapter != null)
						&& (mUserAdapter.getCount() == size)
						&& mUserAdapter.getCount() != 0) {
					mRight2MenuItem.setTitle("全取消").setVisible(true);
				} else
					mRight2MenuItem.setTitle("全选").setVisible(true);
			} else {
				mRight2MenuItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		case R.id.menu_right: {
			// New group opens the name editor; the name returns under REQUEST_CODE_GROUP_ADD as
			// TASK_TITLE.
			if (isSetting && mDataType == 3) {
				OpenIntentUtilty.openEditActivity(this,
						REQUEST_CODE_GROUP_ADD,
						"", 1, "输入群组名称", "请输入群组名称", 20);
			} else if (isDepartmentSelected && mDataType == 1) {
				ArrayList<Department> selects = mAdapter
						.getSelectDepartments();
				Intent intent = new Intent();
				if (selects == null)
					selects = new ArrayList<Department>();
				intent.putExtra("USER_IDS", selects);
				// The list is never null, so a caller always gets a
				// list, possibly empty.
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
			} else if (isUserSelected) {
				// Colleague mode refuses to save while the urge message is empty and shows a
				// toast; the early return skips the superclass call.
				if(TextUtils.isEmpty(mUrgeTopEditText.getText().toString())){
					Toast.makeText(this, "请输入催办内容", Toast.LENGTH_SHORT).show();
					return ret;
				}else{
					Intent intent = new Intent();
					// Returns the picked ids, possibly none, together with the urge message text.
					intent.putStringArrayListExtra("USER_IDS", mSelectedUserIds);
					intent.putExtra("content",mUrgeTopEditText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
				}
			}
			break;
		}
		case R.id.menu_check: {
			if (isUserSelected && mDataType == 2) {
				// The current title decides the action, so the toggle relies on
				// onPrepareOptionsMenu or the lines below having set it.
				if ("全取消".equals(mRight2MenuItem.getTitle())) {
					mRight2MenuItem.setTitle("全选");
					// Cancel all unchecks every row, drops all ids, including ones picked in other
					// tabs, and clears the chips.
					mUserAdapter.uncheckAll();
					mSelectedUserIds = new ArrayList<String>();
					mSelectedIconAdapter.clear();
				} else {
					mRight2MenuItem.setTitle("全取消");
					// Select all checks every row, then merges the adapter's checked ids into the
					// selection without duplicates, keeping ids picked elsewhere.
					mUserAdapter.checkAll();

					if (mSelectedUserIds == null)
						mSelectedUserIds = new ArrayList<String>();
					for (int i = 0; i < mUserAdapter.getSelectedUserIds()
							.size(); i++) {
						String id = mUserAdapter.getSelectedUserIds().get(i);
						if (mSelectedUserIds == null
								|| !mSelectedUserIds.contains(id)) {
							mSelectedUserIds.add(id);
						}
					}
				}
				// Adds chips for the selection; after cancel all there are no ids, so only the
				// search icon is restored.
				resetSelectedUsersRadiogroup(mSelectedUserIds);
			}
			break;
		}
		default:
			break;
		}
		// Every item, handled or not, is still passed to the superclass, whose result is returned.
		ret = super.onOptionsItemSelected(item);
		return ret;
	}

	/**
	 * 加载部门数据
	 * @param needProcess 是否显示加载进度
	 */
	private void getDepartments(boolean needProcess) {
		// Starts a server fetch unless one is running; the reply comes through
		// onGetDepartmentsSuccess and onApiFinished clears the guard. needProcess only decides
		// whether the dialog shows.
		if (!isDataloading) {
			isDataloading = true;
			if (needProcess)
				showProgressDialog(true);
			mEmployeeManage.getDepartments(mBaseEmployeeManageCallback
					.getCallbackId());
		}
	}

	/**
	 * 加载群组数据
	 * @param needProcess 是否显示加载进度
	 */
	private void getOrgGroups(boolean needProcess) {
		// Same guard and dialog handling as getDepartments; the reply lands in
		// onGetOrgGroupsSuccess.
		if (!isDataloading) {
			isDataloading = true;
			if (needProcess)
				showProgressDialog(true);
			// Groups are requested for the login user's id from SharedPreferencesUtil.
			mEmployeeManage.getOrganizationGroups(
					mBaseEmployeeManageCallback.getCallbackId(),
					SharedPreferencesUtil.getLoginUserId(mContext));
		}
	}

	/**
	 * 加载人员数据
	 * @param needProcess 是否显示加载进度
	 */
	private void getUsers(boolean needProcess) {
		// Same guard and dialog handling as getDepartments.
		if (!isDataloading) {
			isDataloading = true;
			if (needProcess)
				showProgressDialog(true);
			// An empty filter asks for the full list, which onGetUserListSuccess puts in place of
			// the current rows.
			mEmployeeManage.getUserList(
					mBaseEmployeeManageCallback.getCallbackId(), "", false);
		}
	}

	@Override
	public Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
		// Built with the mDataType current at creation; reloadData's restartLoader builds a new
		// one after a tab change.
		return new OrganizationalLoader(mContext, mDataType, null);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Object>> loader,
			ArrayList<Object> data) {
		// Filters the mixed result by the type the open tab needs, dropping other objects. Each
		// branch clears its adapter first, so null or empty data leaves an empty list.
		showProgressDialog(false);
		if (mDataType == 1) {
			mAdapter.clear();
			if (data != null && data.size() > 0) {
				ArrayList<Department> departments = new ArrayList<Department>();
				for (Object obj : data) {
					if (obj instanceof Department) {
						departments.add((Department) obj);
					}
				}
				// Only department pick mode passes isSingleSelected to setList; the other modes
				// pass false.
				if (isSetting) {
					mAdapter.setList(departments, false);
				} else if (isDepartmentSelected) {
					mAdapter.setList(departments, isSingleSelected);
				} else if (isUserSelected && mDataType == 1) {
					mAdapter.setList(departments, false);
				}
			}
		} else if (mDataType == 3) {
			mGroupAdapter.clear();
			if (data != null && data.size() > 0) {
				ArrayList<OrgGroup> orgGroups = new ArrayList<OrgGroup>();
				for (Object obj : data) {
					if (obj instanceof OrgGroup) {
						orgGroups.add((OrgGroup) obj);
					}
				}
				if (isSetting) {
					mGroupAdapter.setGroups(orgGroups);
				} else if (isUserSelected && mDataType == 3) {
					mGroupAdapter.setGroups(orgGroups);
				}
			}
		} else if (mDataType == 2) {
			mUserAdapter.clear();
			if (data != null && data.size() > 0) {
				ArrayList<EmployeeInfo> users = new ArrayList<EmployeeInfo>();
				for (Object obj : data) {
					if (obj instanceof EmployeeInfo) {
						users.add((EmployeeInfo) obj);
					}
				}
				if (isUserSelected && mDataType == 2) {
					mUserAdapter.addItems(users);
					invalidateOptionsMenu();
				}
			}
			// After showing stored colleagues it asks the server for the current list. A tab click
			// has usually started that fetch already, so the guard makes this call a no-op unless
			// the first reply has arrived.
			getUsers(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Object>> loader) {

	}

	/**
	 * Offers rename, member setup and, for the group's creator by id match with the login user,
	 * delete; the chosen index picks the action below.
	 */
	private void showGroupEditDialog(final OrgGroup orgGroup) {
		if (orgGroup != null) {
			if (orgGroup.getCreator().getId()
					.equals(SharedPreferencesUtil.getLoginUserId(this))) {
				arrayGroupOption = new String[] { "修改群组名称", "设置群组人员", "删除群组" };
			} else {
				arrayGroupOption = new String[] { "修改群组名称", "设置群组人员" };
			}
			ActionSheet.showSheet(mContext, orgGroup.getName(),
					arrayGroupOption, new ActionSheet.OnActionSheetSelected() {
						@Override
						public void onClick(int index, String text) {
							// The index is checked against the array built for this group, so the
							// delete case runs only when that option was offered.
							if (index >= 0
									&& index < arrayGroupOption.length) {
								switch (index) {
								case 0: {
									if (isSetting && mDataType == 3) {
										OpenIntentUtilty
												.openEditActivity(
														OrganizationalSetOrSelectActivityNew.this,
														REQUEST_CODE_GROUP_UPDATE,
														orgGroup.getName(), 1,
														"输入群组名称",
														"请输入群组名称", 20);
									}
									break;
								}
								case 1: {
									if (isSetting && mDataType == 3) {
										Intent intent = new Intent(
												mContext,
												SelectUsersThrDepartmentActivity.class);
										intent.putExtra(
												"EXTRA_IS_SETTING_GROUP_USER",
												true);
										// Uses mTempOrgGroup, which the list tap set to this same
										// group before opening the sheet.
										if (mTempOrgGroup != null)
											intent.putExtra(
													"EXTRA_ORGGROUP_OBJECT",
													mTempOrgGroup);
										startActivity(intent);
										overridePendingTransition(
												R.anim.animation_left_in,
												R.anim.animation_right_out);
									}
									break;
								}
								case 2: {
									if (isSetting && mDataType == 3) {
										// Delete is optimistic: the local row and the adapter
										// entry go at once while the server request runs;
										// onDeleteOrgGroupFailed restores both.
										mEmployeeManage.deleteOrgGroup(orgGroup
												.getId());
										mEmployeeManage.destroyOrgGroup(
												mBaseEmployeeManageCallback
														.getCallbackId(),
												orgGroup);
										mGroupAdapter.removeGroup(orgGroup);
									}
									break;
								}
								default:
									break;
								}
							}
						}
					}, new ActionSheet.onActionSheetCanceled() {
						@Override
						public void onCancel() {
						}
					});
		}
	}

	/**
	 * isRoot picks the two-option sheet without delete. Edit and add child both open
	 * DepartmentEditActivity with the department id and the root flag; add child also sets
	 * EXTRA_IS_CREATE_DEPARTMENT.
	 */
	private void showEditDialog(final boolean isRoot,final Department department) {
		if (department != null) {
			if(isRoot){
				ActionSheet.showSheet(mContext, department.getName(),
						arrayOptionNoDelete, new ActionSheet.OnActionSheetSelected() {
					@Override
					public void onClick(int index, String text) {
						if (index >= 0
								&& index < arrayOptionNoDelete.length) {
							switch (index) {
							case 0: { // 编辑部门
								Intent intent = new Intent(mContext,
										DepartmentEditActivity.class);
								intent.putExtra("EXTRA_DEPARTMENT_ID",
										department.getId());
								intent.putExtra("EXTRA_DEPARTMENT_ROOT",
										isRoot);
								startActivity(intent);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);

								break;
							}
							case 1: {
								// 新建部门
								Intent intent = new Intent(mContext,
										DepartmentEditActivity.class);
								intent.putExtra("EXTRA_DEPARTMENT_ID",
										department.getId());
								intent.putExtra(
										"EXTRA_IS_CREATE_DEPARTMENT", true);
								intent.putExtra("EXTRA_DEPARTMENT_ROOT",
										isRoot);
								startActivity(intent);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);

								break;
							}
							default:
								break;
							}
						}
					}

				}, new ActionSheet.onActionSheetCanceled() {
					@Override
					public void onCancel() {

					}
				});
			}else{
				ActionSheet.showSheet(mContext, department.getName(), arrayOption,
						new ActionSheet.OnActionSheetSelected() {
							@Override
							public void onClick(int index, String text) {
								if (index >= 0
										&& index < arrayOption.length) {
									switch (index) {
										case 0: { // 编辑部门
											Intent intent = new Intent(mContext,
													DepartmentEditActivity.class);
											intent.putExtra("EXTRA_DEPARTMENT_ID",
													department.getId());
											intent.putExtra("EXTRA_DEPARTMENT_ROOT",
													isRoot);
											startActivity(intent);
											overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);

											break;
										}
										case 1: { // 新建部门
											Intent intent = new Intent(mContext,
													DepartmentEditActivity.class);
											intent.putExtra("EXTRA_DEPARTMENT_ROOT",
													isRoot);
											intent.putExtra("EXTRA_DEPARTMENT_ID",
													department.getId());
											intent.putExtra(
													"EXTRA_IS_CREATE_DEPARTMENT", true);
											startActivity(intent);
											overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation_left_out);

											break;
										}
										case 2: { // 删除部门
											// Removes the department from the adapter, deletes the
											// ids from getSubDepartmentIncludeSelf in the local
											// store, then sends the server delete.
											mAdapter.removeItems(department);
											mEmployeeManage
													.deleteDepartmentsByIds((mAdapter
															.getSubDepartmentIncludeSelf(department)));
											mEmployeeManage
													.destroyDepartment(
															mBaseEmployeeManageCallback
																	.getCallbackId(),
															department);

											break;
										}
										default:
											break;
									}
								}
							}

						}, new ActionSheet.onActionSheetCanceled() {
							@Override
							public void onCancel() {

							}
						});
			}

		}
	}

	/**
	 * Listens for two app broadcasts, group member changes and department changes; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.action.ORG_GROUP_UPDATE_OR_DELETE");
		filter.addAction("com.zalmevel.teams.ACTION_DEPARTMENT_UPDATE_OR_DELETE");
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("com.zalmevel.teams.ACTION_DEPARTMENT_UPDATE_OR_DELETE")) {
				String departmentId = intent.getStringExtra("EXTRA_DEPARTMENT_ID");
				// Operator 0, also the value when the extra is missing, reloads the department
				// from storage into its row and reruns the loader; 1 adds it and 2 removes it.
				// Other values do nothing.
				int operator = intent.getIntExtra(
						"EXTRA_DEPARTMENT_UPDATE_OPERATOR", 0);
				switch (operator) {
				case 0:
					if (!TextUtils.isEmpty(departmentId) && mAdapter != null) {
						// mEmployeeManage may still be null here, so the singleton is fetched
						// before use.
						if (mEmployeeManage == null)
							mEmployeeManage = EmployeeManage
									.getInstance(mContext);
						mAdapter.updateItem(mEmployeeManage
								.loadDepartment(departmentId));
					}
					reloadData();
					break;
				case 1:
					if (!TextUtils.isEmpty(departmentId) && mAdapter != null) {
						if (mEmployeeManage == null)
							mEmployeeManage = EmployeeManage
									.getInstance(mContext);
						mAdapter.addItem(mEmployeeManage
								.loadDepartment(departmentId));
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(departmentId) && mAdapter != null) {
						if (mEmployeeManage == null)
							mEmployeeManage = EmployeeManage
									.getInstance(mContext);
						mAdapter.removeItems(mEmployeeManage
								.loadDepartment(departmentId));
					}
					break;
				default:
					break;
				}

			} else if (action.equals("com.zalmevel.teams.action.ORG_GROUP_UPDATE_OR_DELETE")) {
				// Adds the signed change to the tapped group's member count, floored at zero:
				// count 3 with -5 gives 0, count 3 with 2 gives 5. Before any group was tapped,
				// nothing happens.
				if (mTempOrgGroup != null) {
					int change = intent.getIntExtra(
							"EXTRA_GROUP_USER_ADD_OR_DELETE", 0);
					int count = mTempOrgGroup.getCount();
					count += change;
					if (count < 0)
						count = 0;
					mTempOrgGroup.setCount(count);
					mGroupAdapter.updateGroup(mTempOrgGroup);
				}
			}
		}
	};

	private void updateTheSelectedState() {
	}

	/**
	 * Tab branches clear the fetch guard, set mDataType, swap the list adapter, highlight the tab,
	 * rerun the loader and start a server fetch; urge row branches toggle their ids and rebuild
	 * the chips.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_one: {
			if (isSetting) {
				isDataloading = false;
				mDataType = 1;
				if (mRightMenuItem != null) {
					mRightMenuItem.setIcon(null);
					mRightMenuItem.setVisible(false);
				}
				mListView.setAdapter(mAdapter);
				changeHeaderViewStatus(1);
				reloadData();
				getDepartments(true);
			} else if (isUserSelected) {
				isDataloading = false;
				mSideBar.setVisibility(View.VISIBLE);
				mEditTextSelectUsers.setVisibility(View.VISIBLE);
				// Clearing the box fires the TextWatcher, which refilters with an empty query and
				// enables pull refresh again.
				mEditTextSelectUsers.setText("");
				computeUserLayoutWidth();
				mDataType = 2;
				if (!isSingleSelected)
					mRight2MenuItem.setVisible(true);
				mListView.setAdapter(mUserAdapter);
				mUserAdapter.setSelectIds(mSelectedUserIds);
				mUserAdapter.notifyDataSetChanged();
				changeHeaderViewStatus(1);
				reloadData();
				getUsers(true);
			}
			break;
		}
		case R.id.tv_header_two: {
			if (isSetting) {
				isDataloading = false;
				mDataType = 3;
				if (mRightMenuItem != null) {
					mRightMenuItem.setVisible(true);
					mRightMenuItem.setIcon(null);
					mRightMenuItem.setTitle("新建");
					invalidateOptionsMenu();
				}

				mListView.setAdapter(mGroupAdapter);
				changeHeaderViewStatus(2);
				reloadData();
				getOrgGroups(true);
			} else if (isUserSelected) {
				isDataloading = false;
				mSideBar.setVisibility(View.GONE);
				mEditTextSelectUsers.setVisibility(View.VISIBLE);
				computeUserLayoutWidth();
				mDataType = 1;
				mRight2MenuItem.setVisible(false);
				mListView.setAdapter(mAdapter);
				changeHeaderViewStatus(2);
				reloadData();
				getDepartments(true);

			}
			break;
		}
		case R.id.tv_header_three: {
			if (isUserSelected) {
				isDataloading = false;
				mSideBar.setVisibility(View.GONE);
				mEditTextSelectUsers.setVisibility(View.VISIBLE);
				computeUserLayoutWidth();
				mDataType = 3;
				mRight2MenuItem.setVisible(false);
				mListView.setAdapter(mGroupAdapter);
				changeHeaderViewStatus(3);
				reloadData();
				getOrgGroups(true);

			}
			break;
		}
		// Toggles the responsible ids: all current operators in workflow mode, otherwise
		// manager_id; with none, the tap does nothing. Other rows are unchecked when removed ids
		// overlap theirs and checked when added ids cover theirs.
		case R.id.urge_select_top_responsible_relativelayout:{
			if (isFromWorkFlow) {
				if (currentOperatorIDs != null && currentOperatorIDs.size() > 0) {
					if (mResponsiableCheckBox.isChecked()) {
						mResponsiableCheckBox.setChecked(false);
						if (!TextUtils.isEmpty(creator_id)) {
							if (currentOperatorIDs.contains(creator_id)) {
								mCreatorCheckBox.setChecked(false);
							}
						}
						for (int i = 0; i < currentOperatorIDs.size(); i++) {
							if(parter_ids!=null&&parter_ids.size()>0) {
								if (parter_ids.contains(currentOperatorIDs.get(i))) {
									mTakePartInCheckBox.setChecked(false);
								}
							}
						}
						for (int i = 0; i < currentOperatorIDs.size(); i++) {
							String id = currentOperatorIDs.get(i);
							if (mSelectedUserIds.contains(id)) {
								mSelectedUserIds.remove(id);
							}
						}
						// After removal, the participant and creator rows are recomputed from the
						// ids that remain.
						if(parter_ids==null||!mSelectedUserIds.containsAll(parter_ids)){
							mTakePartInCheckBox.setChecked(false);
						}
						if(!mSelectedUserIds.contains(creator_id)){
							mCreatorCheckBox.setChecked(false);
						}
						// Unchecking everything and then passing the ids makes the row checks
						// match the selection exactly.
						mUserAdapter.uncheckAll();
						mUserAdapter.setSelectIds(mSelectedUserIds);
					} else {
						mResponsiableCheckBox.setChecked(true);
						if(!TextUtils.isEmpty(creator_id)){
							if(currentOperatorIDs.contains(creator_id)){
								mCreatorCheckBox.setChecked(true);
							}
						}
						if(parter_ids!=null){
							// The participant row is checked only if every participant is a
							// current operator: operators [a, b] with participants [b] check it,
							// participants [b, c] do not.
							if(currentOperatorIDs.containsAll(parter_ids)){
								mTakePartInCheckBox.setChecked(true);
							}
						}
						for (int i = 0; i < currentOperatorIDs.size(); i++) {
							String id = currentOperatorIDs.get(i);
							if (!mSelectedUserIds.contains(id)) {
								mSelectedUserIds.add(id);
							}
						}
						mUserAdapter.uncheckAll();
						mUserAdapter.setSelectIds(mSelectedUserIds);
					}
					// Chips are rebuilt from the ids; when none remain initSelectedUsers adds
					// nothing, so the empty strip is redrawn explicitly.
					mSelectedIconAdapter.clear();
					if(mSelectedUserIds.size()==0){
						mSelectedIconAdapter.notifyDataSetChanged();
					}
					initSelectedUsers();
					computeUserLayoutWidth();
				}
			} else {
				if (!TextUtils.isEmpty(manager_id)) {
					if (mResponsiableCheckBox.isChecked()) {
						mResponsiableCheckBox.setChecked(false);
						if (!TextUtils.isEmpty(creator_id)&&creator_id.equals(manager_id)) {
							mCreatorCheckBox.setChecked(false);
						}
						if(parter_ids!=null){
							if(parter_ids.contains(manager_id)){
								mTakePartInCheckBox.setChecked(false);
							}
						}
						if (mSelectedUserIds.contains(manager_id)) {
							mSelectedUserIds.remove(manager_id);
						}
						if(parter_ids==null||!mSelectedUserIds.containsAll(parter_ids)){
							mTakePartInCheckBox.setChecked(false);
						}
						if(!mSelectedUserIds.contains(creator_id)){
							mCreatorCheckBox.setChecked(false);
						}
						mUserAdapter.uncheckAll();
						mUserAdapter.setSelectIds(mSelectedUserIds);
					} else {
						mResponsiableCheckBox.setChecked(true);
						if(!TextUtils.isEmpty(creator_id)&&creator_id.equals(manager_id))
						{
							mCreatorCheckBox.setChecked(true);
						}
						// The participant row follows only when the manager is the sole
						// participant; a longer participant list needs its own tap.
						if(parter_ids!=null&&parter_ids.size()==1){
							if(parter_ids.contains(manager_id)){
								mTakePartInCheckBox.setChecked(true);
							}
						}
						if (!mSelectedUserIds.contains(manager_id)) {
							mSelectedUserIds.add(manager_id);
							mUserAdapter.uncheckAll();
							mUserAdapter.setSelectIds(mSelectedUserIds);
						}

					}
					mSelectedIconAdapter.clear();
					if(mSelectedUserIds.size()==0){
						mSelectedIconAdapter.notifyDataSetChanged();
					}
					initSelectedUsers();
					computeUserLayoutWidth();
				}
			}
			break;
		}
		case R.id.urge_select_top_take_park_in_relativelayout: {
			// Toggles all participant ids. Unchecking also clears the creator row if the creator
			// participates and the responsible row if the manager, or in workflow mode any current
			// operator, participates; checking sets them when covered.
			if(parter_ids!=null&&parter_ids.size()>0){
					if(mTakePartInCheckBox.isChecked()){
						mTakePartInCheckBox.setChecked(false);
						if(parter_ids.contains(creator_id)){
							mCreatorCheckBox.setChecked(false);
						}
						if(isFromWorkFlow){
							for(int i=0;i<parter_ids.size();i++){
								if (currentOperatorIDs!=null&&currentOperatorIDs.size() > 0) {
									if(currentOperatorIDs.contains(parter_ids.get(i))){
										mResponsiableCheckBox.setChecked(false);
									}
								}
							}
						}else{
							if(!TextUtils.isEmpty(manager_id)){
								if(parter_ids.contains(manager_id)){
									mResponsiableCheckBox.setChecked(false);
								}
							}
						}
						for(int i=0;i<parter_ids.size();i++){
							String id =parter_ids.get(i);
							if(mSelectedUserIds.contains(id)){
								mSelectedUserIds.remove(id);
							}
						}

						// The responsible row is rechecked against what remains: in workflow mode
						// all current operators must still be picked, otherwise manager_id.
						if(isFromWorkFlow){
							if(currentOperatorIDs==null||!mSelectedUserIds.containsAll(currentOperatorIDs)){
								mResponsiableCheckBox.setChecked(false);
							}
						}else{
							if (!mSelectedUserIds.contains(manager_id)) {
								mResponsiableCheckBox.setChecked(false);
							}
						}
						if(!mSelectedUserIds.contains(creator_id)){
							mCreatorCheckBox.setChecked(false);
						}
						mUserAdapter.uncheckAll();
						mUserAdapter.setSelectIds(mSelectedUserIds);
					}else{
						mTakePartInCheckBox.setChecked(true);
						if(parter_ids.contains(creator_id)){
							mCreatorCheckBox.setChecked(true);
						}
						if(isFromWorkFlow){
							if (currentOperatorIDs!=null&&currentOperatorIDs.size() > 0) {
								if(parter_ids.containsAll(currentOperatorIDs)){
									mResponsiableCheckBox.setChecked(true);
								}
							}
						}else{
							if(parter_ids.contains(manager_id)){
								mResponsiableCheckBox.setChecked(true);
							}
						}
						for(int i=0;i<parter_ids.size();i++){
							String id=parter_ids.get(i);
							if(!mSelectedUserIds.contains(id)){
								mSelectedUserIds.add(id);
							}
						}
						mUserAdapter.uncheckAll();
						mUserAdapter.setSelectIds(mSelectedUserIds);
					}
					mSelectedIconAdapter.clear();
					if(mSelectedUserIds.size()==0){
						mSelectedIconAdapter.notifyDataSetChanged();
					}
					initSelectedUsers();
					computeUserLayoutWidth();
			}
			break;
		}
		case R.id.urge_select_top_creator_relativelayout:{
			// Toggles creator_id and does nothing without a creator. Checking also sets the
			// responsible row when the manager is the creator, or in workflow mode when the
			// creator is the only current operator, and the participant row when the creator is
			// the only participant.
			if(!TextUtils.isEmpty(creator_id)){
				if(mCreatorCheckBox.isChecked()){
					mCreatorCheckBox.setChecked(false);
					if(isFromWorkFlow){
						if(currentOperatorIDs!=null&&currentOperatorIDs.contains(creator_id)){
							mResponsiableCheckBox.setChecked(false);
						}
					}else{
						if(!TextUtils.isEmpty(manager_id)){
							if(manager_id.equals(creator_id)){
								mResponsiableCheckBox.setChecked(false);
							}
						}
					}
					if(parter_ids!=null&&parter_ids.contains(creator_id)){
						mTakePartInCheckBox.setChecked(false);
					}
					if(mSelectedUserIds.contains(creator_id)){
						mSelectedUserIds.remove(creator_id);
					}
					if(isFromWorkFlow){
						if(currentOperatorIDs==null||!mSelectedUserIds.containsAll(currentOperatorIDs)){
							mResponsiableCheckBox.setChecked(false);
						}
					}else{
						if(!mSelectedUserIds.contains(manager_id)){
							mResponsiableCheckBox.setChecked(false);
						}
					}
					if(parter_ids==null||!mSelectedUserIds.containsAll(parter_ids)){
						mTakePartInCheckBox.setChecked(false);
					}
					mUserAdapter.uncheckAll();
					mUserAdapter.setSelectIds(mSelectedUserIds);
				}else{
					mCreatorCheckBox.setChecked(true);
					if(isFromWorkFlow){
						if(currentOperatorIDs!=null&&currentOperatorIDs.size()==1&&currentOperatorIDs.contains(creator_id)){
							mResponsiableCheckBox.setChecked(true);
						}
					}else{
						if(!TextUtils.isEmpty(manager_id)){
							if(manager_id.equals(creator_id)){
								mResponsiableCheckBox.setChecked(true);
							}
						}
					}
					if(parter_ids!=null&&parter_ids.size()==1){
						if (parter_ids.contains(creator_id)){
							mTakePartInCheckBox.setChecked(true);
						}
					}
					if(!mSelectedUserIds.contains(creator_id)){
						mSelectedUserIds.add(creator_id);
						mUserAdapter.uncheckAll();
						mUserAdapter.setSelectIds(mSelectedUserIds);
					}
				}
				mSelectedIconAdapter.clear();
				if(mSelectedUserIds.size()==0){
					mSelectedIconAdapter.notifyDataSetChanged();
				}
				initSelectedUsers();
				computeUserLayoutWidth();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled child screen leaves all state unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GROUP_ADD: {
				String content = data.getStringExtra("TASK_TITLE");
				if (!TextUtils.isEmpty(content) && mDataType == 3) {
					// The new group gets an id from generateID, a member count of 1 for its
					// creator and the login user as creator; if that user is not stored, one
					// carrying only the saved login id is made.
					OrgGroup orgGroup = OrgGroup.newInstance();
					orgGroup.setId(String
							.valueOf(mEmployeeManage.generateID()));
					orgGroup.setCreateTime(System.currentTimeMillis());
					orgGroup.setCount(1);

					EmployeeInfo loginUser = mEmployeeManage.getLoginUser();
					if (loginUser == null) {
						loginUser = new EmployeeInfo();
						loginUser.setId(SharedPreferencesUtil
								.getLoginUserId(mContext));
					}
					orgGroup.setCreator(loginUser);
					orgGroup.setIsPrivate(1);
					orgGroup.setName(content);
					// Stored locally and shown before the server request; the creator is added as
					// a group member, and the create request carries the creator's id.
					mEmployeeManage.insertOrgGroup(orgGroup);
					mGroupAdapter.addGroup(orgGroup);
					mEmployeeManage.insertOrgGroupRef(orgGroup.getId(),
							loginUser.getId(), loginUser.getName());
					mEmployeeManage.createOrgGroup(
							mBaseEmployeeManageCallback.getCallbackId(),
							orgGroup, loginUser.getId());
				}
				break;
			}
			case REQUEST_CODE_GROUP_UPDATE: {
				String content = data.getStringExtra("TASK_TITLE");
				if (!TextUtils.isEmpty(content) && mDataType == 3
						&& mTempOrgGroup != null) {
					// Renames the tapped group in place, stores it, sends the change to the server
					// and refreshes its row.
					mTempOrgGroup.setName(content);
					mEmployeeManage.updateOrgGroup(mTempOrgGroup);
					mEmployeeManage.modifyOrgGroup(
							mBaseEmployeeManageCallback.getCallbackId(),
							mTempOrgGroup);
					mGroupAdapter.updateGroup(mTempOrgGroup);
				}
				break;
			}
			case REQUEST_CODE_DEPARTMENT_USER_IDS: {
				ArrayList<String> ids = data
						.getStringArrayListExtra("EXTRA_SELECTED_USER_IDS");
				// The picker's ids replace the whole selection; a null or empty result leaves it
				// empty. The adapter is unchecked and, if there are ids, given the new list, then
				// chips are added for those ids.
				mSelectedUserIds = new ArrayList<String>();
				if (ids != null && ids.size() > 0) {
					mSelectedUserIds.addAll(ids);
					mUserAdapter.uncheckAll();
					mUserAdapter.setSelectIds(mSelectedUserIds);
					resetSelectedUsersRadiogroup(mSelectedUserIds);
				} else {
					mUserAdapter.uncheckAll();
					resetSelectedUsersRadiogroup(mSelectedUserIds);
				}
				break;
			}
			case REQUEST_CODE_ORGGROUP_USER_IDS: {
				ArrayList<String> ids = data
						.getStringArrayListExtra("EXTRA_SELECTED_USER_IDS");
				mSelectedUserIds = new ArrayList<String>();
				if (ids != null && ids.size() > 0) {
					mSelectedUserIds.addAll(ids);
					mUserAdapter.uncheckAll();
					mUserAdapter.setSelectIds(mSelectedUserIds);
					resetSelectedUsersRadiogroup(mSelectedUserIds);
				} else {
					mUserAdapter.uncheckAll();
					resetSelectedUsersRadiogroup(mSelectedUserIds);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On the colleague tab, a press that Utility.isShouldHideInput approves hides the
		// keyboard, takes focus and cursor from the search box and restores the search icon when
		// no chip exists; the event is passed on in every case.
		if (isUserSelected && mDataType == 2) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (Utility.isShouldHideInput(v, ev)
						&& mEditTextSelectUsers != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
					mEditTextSelectUsers.clearFocus();
					mEditTextSelectUsers.setCursorVisible(false);
					changeSearchLeftIconVisiableOrShow();
				}

			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
