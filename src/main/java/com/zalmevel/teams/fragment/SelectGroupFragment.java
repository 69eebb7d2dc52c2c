/*
 * Lists either departments or organization groups and lets the user pick them, in one of four
 * modes fixed by the KEY_SELECT_TYPE argument. The selection itself lives in the host
 * SelectUserActivity's getSelectItems list, which the fragment toggles only through
 * mActivity.addOrRemove. The list checkboxes and the horizontal strip of selected-item chips are
 * redrawn from that list. On view creation, cached data from EmployeeManage is shown first. A
 * network fetch then replaces it, or a second local read when offline, with server results
 * arriving through mBaseEmployeeManageCallback, which is registered in onAttach and unregistered
 * in onDestroy.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.SelectDepartmentsAdapter;
import com.zalmevel.teams.adapter.SelectGroupAdapter;
import com.zalmevel.teams.adapter.SelectedItemsAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.Node;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class SelectGroupFragment extends BaseFragment
{
	/**
	 * The ADD types open a member picker for the tapped department or group. The SELECT types
	 * toggle the department or group itself in the selection.
	 */
	public static final String KEY_SELECT_TYPE = "KEY_SELECT_TYPE";
	public static final int TYPE_ADD_FROM_DEPARTMENT = 0x0111;
	public static final int TYPE_ADD_FROM_GROUP = 0x0222;
	public static final int TYPE_SELECT_DEPARTMENT = 0x0333;
	public static final int TYPE_SELECT_GROUP = 0x0444;

	/**
	 * Packs the three values into the argument bundle read back in onCreate. A missing permission
	 * mode reads back there as 1.
	 */
	public static SelectGroupFragment newInstance(boolean isSingleChoice, int permissionMode, int type)
	{
		SelectGroupFragment fragment = new SelectGroupFragment();
		Bundle args = new Bundle();
		args.putBoolean("SINGLE_CHOICE", isSingleChoice);
		args.putInt("EXTRA_PERMISSION_MODE", permissionMode);
		args.putInt(KEY_SELECT_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	private CSwipeRefreshLayout mPullRefreshLayout;
	private TextView tvEmpty;
	private ListView groupListView;

	private EditText mEditText_SearchBox;

	private SelectUserActivity mActivity;
	private EmployeeManage mEmployeeManage;
	private RecyclerView mListViewSelectedUsers;
	private SelectedItemsAdapter mSelectedItemsAdapter;
	private SelectDepartmentsAdapter departmentsAdapter;
	private boolean isSingleChoice;
	private SelectGroupAdapter groupAdapter;

	private int mType;
	private int permissionMode;
	/**
	 * Last department or group toggled, kept so single-choice mode can drop the previous pick from
	 * the activity's selection before toggling a new one.
	 */
	private Node mCurrentSelectNode;
	private OrgGroup mCurrentSelectGroup;
	/**
	 * Latest list passed to showGroups; resetChoices walks it to recheck every group row.
	 */
	private List<OrgGroup> mOrgGroupList;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a SelectUserActivity, and every
		// selection call below goes through it.
		mActivity = (SelectUserActivity) getActivity();
		mEmployeeManage = EmployeeManage.getInstance(mActivity);
		// Registered here and removed in onDestroy; results whose callback id differs from this
		// callback's own id are ignored in the handlers below.
		mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
		{
			isSingleChoice = args.getBoolean("SINGLE_CHOICE", false);
			// newInstance does not put this key, so for fragments built through it the value reads
			// false and permissionMode keeps the passed value.
			boolean canEdit = args.getBoolean("CANEDIT");
			permissionMode = args.getInt("EXTRA_PERMISSION_MODE", 1);
			if (canEdit)
			{
				permissionMode = 3;
			}
			mType = args.getInt(KEY_SELECT_TYPE);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across view recreation. It is detached from its old parent
		// first because a View can have only one parent, and setupViews runs only on the first
		// inflation.
		if (contentView != null)
		{
			if (contentView.getParent() != null)
				((ViewGroup) contentView.getParent()).removeView(contentView);
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_select_group, container, false);
		setupViews();
		return contentView;
	}

	private void setupViews()
	{
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
		groupListView = (ListView) contentView.findViewById(R.id.lv_groups);
		tvEmpty = (TextView) contentView.findViewById(R.id.tv_empty);
		groupListView.setEmptyView(tvEmpty);
		mPullRefreshLayout.setRefreshVisiable(false);
		// Pull-to-refresh refetches the list and clears any search filter, see refreshData.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshData();
			}
		});
		mEditText_SearchBox = (EditText) contentView.findViewById(R.id.et_searchbox);
		mEditText_SearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Filtering runs only on the keyboard's search action, not on each keystroke;
				// other actions return false so default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					mFilterStr = mEditText_SearchBox.getText().toString();
					filterGroupList();
					return true;
				}
				return false;
			}
		});
		mListViewSelectedUsers = (RecyclerView) contentView.findViewById(R.id.lv_user_selected);
		mListViewSelectedUsers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		// Backed by mActivity.getSelectItems(); notifySelectItemChanged redraws it after each
		// toggle.
		mSelectedItemsAdapter = new SelectedItemsAdapter(mActivity.getSelectItems());
		mListViewSelectedUsers.setAdapter(mSelectedItemsAdapter);
		mSelectedItemsAdapter.setOnSelectedItemClickListener(new SelectedItemsAdapter.OnSelectedItemClickListener()
		{
			@Override
			public void onSelectedItemClick(int position, SelectedUserListItem item)
			{
				// Tapping a chip removes that item from the selection only if the activity allows
				// editing it, then unchecks its row in the list.
				if (mActivity.canEdit(item))
				{
					if (item != null)
					{
						mActivity.addOrRemove(item);
						setSelectedItem(item, false);
						notifySelectItemChanged();
					}
				}
			}
		});
		changeSearchLeftIconVisibleOrShow();

		// A toolbar double-tap scrolls the list back to the top, but only when the host is a
		// BaseUIActivity.
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseUIActivity)
		{
			((BaseUIActivity) activity).setOnToolbarDoubleClickListener(new BaseUIActivity.OnToolbarDoubleClickListener()
			{
				@Override
				public void onToolbarDoubleClick()
				{
					groupListView.smoothScrollToPosition(0);
				}
			});
		}
	}

	/**
	 * In add mode a row tap opens the department's member picker. In select mode a tap toggles
	 * just that department, while ticking its checkbox also cascades to matched nodes, see
	 * selectDepartment.
	 */
	private SelectDepartmentsAdapter.OnDepartmentClickListener mDepartmentClickListener = new SelectDepartmentsAdapter.OnDepartmentClickListener()
	{
		@Override
		public void onItemClick(Node item)
		{
			switch (mType)
			{
			case TYPE_ADD_FROM_DEPARTMENT:
				addFromDepartment(item);
				break;
			case TYPE_SELECT_DEPARTMENT:
				selectDepartment(item, false);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCheck(Node node, boolean isChecked)
		{
			switch (mType)
			{
			case TYPE_SELECT_DEPARTMENT:
				selectDepartment(node, true);
				break;
			default:
				break;
			}
		}
	};

	private void addFromDepartment(Node item)
	{
		if (item != null)
		{
			mActivity.gotoSelectDepartmentUser(String.valueOf(item.getId()));
		}
	}

	/**
	 * Toggles one department; with needChoiceChildren in multi-choice mode the new state is
	 * cascaded to matched nodes. An item the activity marks as not editable can still be added but
	 * is skipped here once selected.
	 */
	private void selectDepartment(Node currentSelectNode, boolean needChoiceChildren)
	{
		if (currentSelectNode != null)
		{
			boolean isChecked = false;
			SelectedUserListItem listItem = SelectedUserListItem.getDepartmentItemFromNode(currentSelectNode);
			if (mActivity.canEdit(listItem) || !mActivity.getSelectItems().contains(listItem))
			{
				// In single-choice mode, a different previous department that is still selected is
				// removed from the activity's selection before the new one is toggled.
				if (mCurrentSelectNode != null && isSingleChoice && !listItem.equals(SelectedUserListItem.getDepartmentItemFromNode(mCurrentSelectNode)) && mActivity.getSelectItems().contains(SelectedUserListItem.getDepartmentItemFromNode(mCurrentSelectNode)))
				{
					mActivity.addOrRemove(SelectedUserListItem.getDepartmentItemFromNode(mCurrentSelectNode));
				}
				mCurrentSelectNode = currentSelectNode;
				// isChecked is this department's new state: true if it was just added, false if
				// just removed.
				isChecked = addOrRemove(currentSelectNode);
			}
			if (mActivity.canEdit(listItem) && !isSingleChoice && needChoiceChildren)
			{
				List<Node> nodes = departmentsAdapter.getAllNodes();
				for (Node node : nodes)
				{
					// Visits each node for which isAncestorNode on the tapped node returns true;
					// the editability check above used the tapped department, not each visited
					// node.
					if (currentSelectNode.isAncestorNode(node))
					{
						SelectedUserListItem childListItem = SelectedUserListItem.getDepartmentItemFromNode(node);
						if (isChecked)
						{
							// 选中的
							if (!mActivity.getSelectItems().contains(childListItem))
							{
								addOrRemove(node);
							}
						}
						else
						{
							if (!mActivity.getSelectItems().contains(childListItem))
							{
								addOrRemove(node);
							}
						}

						// Net effect: each visited node ends with the same state as isChecked.
						// Example with isChecked false: an unselected node is added by the else
						// branch, then removed here since false == !true. An already selected node
						// skips the else branch and is removed here. With isChecked true, a
						// missing node is added above and this test is then false.
						if (isChecked == !mActivity.getSelectItems().contains(childListItem))
						{
							addOrRemove(node);
						}
					}
				}
			}
		}
	}

	/**
	 * Mirrors the department listener. In add mode a tap opens the chat-group member picker; in
	 * select mode a tap or a check toggles the group, with no cascade.
	 */
	private SelectGroupAdapter.OnGroupClickListener mGroupClickListener = new SelectGroupAdapter.OnGroupClickListener()
	{
		@Override
		public void onGroupClick(OrgGroup item)
		{
			switch (mType)
			{
			case TYPE_ADD_FROM_GROUP:
				addFromGroup(item);
				break;
			case TYPE_SELECT_GROUP:
				selectGroup(item);
				break;
			default:
				break;
			}
		}

		@Override
		public void onGroupCheck(OrgGroup item)
		{
			switch (mType)
			{
			case TYPE_SELECT_GROUP:
				selectGroup(item);
				break;
			default:
				break;
			}
		}
	};

	private void addFromGroup(OrgGroup item)
	{
		if (item != null)
		{
			mActivity.gotoSelectChatGroupUser(item.getId());
		}
	}

	/**
	 * Toggles one group. A group the activity marks as not editable is left alone once selected,
	 * but can still be added. Group items are built here from id, name and an empty string, both
	 * for toggling and for membership tests.
	 */
	private void selectGroup(OrgGroup currentSelectGroup)
	{
		if (currentSelectGroup != null)
		{
			SelectedUserListItem listItem = SelectedUserListItem.getGroupItem(currentSelectGroup.getId(), currentSelectGroup.getName(), "");
			if (!mActivity.canEdit(listItem))
			{
				if (mActivity.getSelectItems().contains(listItem))
				{
					return;
				}
			}

			// In single-choice mode, a different previous group that is still selected is removed
			// from the activity's selection first.
			if (mCurrentSelectGroup != null && isSingleChoice && !listItem.equals(SelectedUserListItem.getGroupItem(mCurrentSelectGroup.getId(), mCurrentSelectGroup.getName(), "")) && mActivity.getSelectItems().contains(SelectedUserListItem.getGroupItem(mCurrentSelectGroup.getId(), mCurrentSelectGroup.getName(), "")))
			{
				mActivity.addOrRemove(SelectedUserListItem.getGroupItem(mCurrentSelectGroup.getId(), mCurrentSelectGroup.getName(), ""));
			}
			mCurrentSelectGroup = currentSelectGroup;

			addOrRemove(currentSelectGroup);
		}
	}

	private BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback()
	{
		@Override
		public void onGetOrgGroupsSuccess(long callbackId, ArrayList<OrgGroup> mOrgGroups)
		{
			super.onGetOrgGroupsSuccess(callbackId, mOrgGroups);
			// Only responses tagged with this callback's id are handled; getGroupsData sends that
			// same id with its request.
			if (mBaseEmployeeManageCallback.getCallbackId() != callbackId)
			{
				return;
			}
			showProgressDialog(false);
			showGroups(mOrgGroups);
		}

		@Override
		public void onGetDepartmentsSuccess(long callbackId, ArrayList<Department> mDepartments)
		{
			super.onGetDepartmentsSuccess(callbackId, mDepartments);
			if (mBaseEmployeeManageCallback.getCallbackId() != callbackId)
			{
				return;
			}
			showProgressDialog(false);
			showDepartments(mDepartments);
		}

		@Override
		public void onApiError(int callbackId, ActionMessage message)
		{
			// The spinner and the error text react only to this callback's own id, but the
			// empty-list text is reset on any error.
			super.onApiError(callbackId, message);
			if (callbackId == getCallbackId())
			{
				showProgressDialog(false);
			}
			if (callbackId == getCallbackId() && message != null)
			{
				showMessage(message.getMessage());
			}
			tvEmpty.setText(R.string.empty_default);
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Cached data is shown first without a spinner, then refreshData replaces it. So
		// showDepartments or showGroups usually run twice, each time with a new adapter.
		loadData();
		refreshData();
	}

	private void refreshData()
	{
		// The filter is cleared since the list about to arrive gets a fresh adapter.
		mFilterStr = "";
		mEditText_SearchBox.setText("");
		// Dismissed by the success callbacks, by the offline branch, or by an error carrying this
		// callback's id.
		showProgressDialog(true);
		if (mType == TYPE_SELECT_DEPARTMENT || mType == TYPE_ADD_FROM_DEPARTMENT)
		{
			getDepartmentsData();
		}
		if (mType == TYPE_SELECT_GROUP || mType == TYPE_ADD_FROM_GROUP)
		{
			getGroupsData();
		}
	}

	private void loadData()
	{
		if (mType == TYPE_SELECT_DEPARTMENT || mType == TYPE_ADD_FROM_DEPARTMENT)
		{
			RxAsyncUtil.run(new Func0<List<Department>>()
			{
				@Override
				public List<Department> call()
				{
					return mEmployeeManage.loadDepartments();
				}
			}, new Action1<List<Department>>()
			{
				@Override
				public void call(List<Department> departments)
				{
					showDepartments(departments);
				}
			});
		}

		if (mType == TYPE_SELECT_GROUP || mType == TYPE_ADD_FROM_GROUP)
		{
			RxAsyncUtil.run(new Func0<List<OrgGroup>>()
			{
				@Override
				public List<OrgGroup> call()
				{
					return mEmployeeManage.loadAllOrgGroups();
				}
			}, new Action1<List<OrgGroup>>()
			{
				@Override
				public void call(List<OrgGroup> list)
				{
					showGroups(list);
				}
			});
		}
	}

	private void getGroupsData()
	{
		// Online, the request goes to the server and the result arrives in onGetOrgGroupsSuccess.
		// Offline, cached groups are read in the background and the spinner is closed here
		// instead.
		if (Utility.isNetworkConnected(mContext))
		{
			mEmployeeManage.getOrganizationGroups(mBaseEmployeeManageCallback.getCallbackId(), SharedPreferencesUtil.getLoginUserId(mContext));
		}
		else
		{
			RxAsyncUtil.run(new Func0<List<OrgGroup>>()
			{
				@Override
				public List<OrgGroup> call()
				{
					return mEmployeeManage.loadAllOrgGroups();
				}
			}, new Action1<List<OrgGroup>>()
			{
				@Override
				public void call(List<OrgGroup> list)
				{
					showProgressDialog(false);
					showGroups(list);
				}
			});
		}
	}

	private void getDepartmentsData()
	{
		// Same online/offline split as getGroupsData, with server results arriving in
		// onGetDepartmentsSuccess.
		if (Utility.isNetworkConnected(mContext))
		{
			mEmployeeManage.getDepartments(mBaseEmployeeManageCallback.getCallbackId());
		}
		else
		{
			RxAsyncUtil.run(new Func0<List<Department>>()
			{
				@Override
				public List<Department> call()
				{
					return mEmployeeManage.loadDepartments();
				}
			}, new Action1<List<Department>>()
			{
				@Override
				public void call(List<Department> departments)
				{
					showProgressDialog(false);
					showDepartments(departments);
				}
			});
		}
	}

	private void showDepartments(List<Department> departments)
	{
		// Ids of departments flagged invisible; the adapter is told to disable these rows.
		List<String> disableDdepartments = new ArrayList<>();
		for (Department d : departments)
		{
			if(d.isInvisible())
				disableDdepartments.add(d.getId());
		}
		switch (mType)
		{
		case TYPE_SELECT_DEPARTMENT:
			// Select mode passes 1 for single choice and 2 for multi choice; add mode passes false
			// and no choice value.
			departmentsAdapter = new SelectDepartmentsAdapter(departments, true, isSingleChoice ? 1 : 2);
			break;
		case TYPE_ADD_FROM_DEPARTMENT:
			departmentsAdapter = new SelectDepartmentsAdapter(departments, false);
			break;
		default:
			break;
		}
		departmentsAdapter.setDisabledDepartments(disableDdepartments);
		departmentsAdapter.setOnCheckListener(mDepartmentClickListener);
		groupListView.setAdapter(departmentsAdapter);
		// Reapplies the activity's current selection to the newly built adapter.
		resetChoices();
		tvEmpty.setText(R.string.empty_default);
	}

	private void showGroups(List<OrgGroup> mOrgGroups)
	{
		switch (mType)
		{
		case TYPE_ADD_FROM_GROUP:
			groupAdapter = new SelectGroupAdapter(mOrgGroups, false);
			break;
		case TYPE_SELECT_GROUP:
			groupAdapter = new SelectGroupAdapter(mOrgGroups, true, isSingleChoice ? 1 : 2);
			break;
		default:
			break;
		}
		mOrgGroupList = mOrgGroups;
		groupAdapter.setOnGroupClickListener(mGroupClickListener);
		groupListView.setAdapter(groupAdapter);
		resetChoices();
		tvEmpty.setText(R.string.empty_default);
	}

	private String mFilterStr = "";

	private void filterGroupList()
	{
		// The department adapter is tried first, so the group adapter is filtered only when no
		// department adapter has been built.
		if (departmentsAdapter != null)
		{
			departmentsAdapter.filter(mFilterStr);
		}
		else if (groupAdapter != null)
		{
			groupAdapter.filter(mFilterStr);
		}
	}

	/**
	 * Toggles one department and returns its new state. isChecked is read before
	 * mActivity.addOrRemove because after the toggle contains() gives the opposite answer. For
	 * example, an unselected node yields true, its row is checked, and the item is added.
	 */
	private boolean addOrRemove(Node item)
	{
		SelectedUserListItem listItem = SelectedUserListItem.getDepartmentItemFromNode(item);
		boolean isChecked = !mActivity.getSelectItems().contains(listItem);
		departmentsAdapter.checkItem(item, isChecked);
		departmentsAdapter.notifyDataSetChanged();
		mActivity.addOrRemove(listItem);
		notifySelectItemChanged();
		return isChecked;
	}

	/**
	 * Same toggle for a group, without returning the new state.
	 */
	private void addOrRemove(OrgGroup group)
	{
		SelectedUserListItem item = SelectedUserListItem.getGroupItem(group.getId(), group.getName(), "");
		boolean isChecked = !mActivity.getSelectItems().contains(item);
		groupAdapter.checkItem(group, isChecked);
		groupAdapter.notifyDataSetChanged();
		mActivity.addOrRemove(item);
		notifySelectItemChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// The selection may have changed while this fragment was hidden, so the chips, search icon
		// and checks are redrawn when it is shown.
		if (!hidden)
		{
			mSelectedItemsAdapter.notifyDataSetChanged();
			changeSearchLeftIconVisibleOrShow();
			resetChoices();
		}
	}

	/**
	 * Brings the checkboxes in line with the activity's selection list: first row by row from each
	 * adapter's items, then item by item from the selection.
	 */
	private void resetChoices()
	{

		List<SelectedUserListItem> selectItems = mActivity.getSelectItems();
		// Every row is first set to match its membership in the activity's selection.
		if (departmentsAdapter != null)
		{
			for (Node node : departmentsAdapter.getAllNodes())
			{
				departmentsAdapter.checkItem(node, selectItems.contains(SelectedUserListItem.getDepartmentItemFromNode(node)));
			}
			departmentsAdapter.notifyDataSetChanged();
		}
		if (groupAdapter != null && mOrgGroupList != null)
		{
			for (OrgGroup group : mOrgGroupList)
			{
				groupAdapter.checkItem(group, selectItems.contains(SelectedUserListItem.getGroupItem(group.getId(), group.getName(), "")));
			}
			groupAdapter.notifyDataSetChanged();
		}
		for (SelectedUserListItem item : selectItems)
		{
			// Checks are then set for every selected item.
			setSelectedItem(item, true);
		}
	}

	/**
	 * Checks or unchecks a single row using a bare Node or OrgGroup that carries only the item's
	 * id; items of other types are ignored. For departments, item.id must parse as a long, or
	 * Long.valueOf throws NumberFormatException.
	 */
	private void setSelectedItem(SelectedUserListItem item, boolean isChecked)
	{
		// type 2: department, type 3: group
		if (item.type == 2)
		{
			if (departmentsAdapter != null)
			{
				Node node = new Node();
				node.setId(Long.valueOf(item.id));
				departmentsAdapter.checkItem(node, isChecked);
				departmentsAdapter.notifyDataSetChanged();
			}
		}
		else if (item.type == 3)
		{
			if (groupAdapter != null)
			{
				OrgGroup group = new OrgGroup();
				group.setId(item.id);
				groupAdapter.checkItem(group, isChecked);
				groupAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registration in onAttach, so EmployeeManage stops calling back into this
		// fragment.
		mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
	}

	private void notifySelectItemChanged()
	{
		mSelectedItemsAdapter.notifyDataSetChanged();
		// Called after each toggle; after redrawing, the chip strip is scrolled to its last
		// position and the search icon is updated.
		mListViewSelectedUsers.scrollToPosition(mSelectedItemsAdapter.getItemCount() - 1);
		changeSearchLeftIconVisibleOrShow();
	}

	/**
	 * The search box's left search icon is shown only while nothing is selected. The drawable is
	 * replaced only when its current state differs from the one needed.
	 */
	private void changeSearchLeftIconVisibleOrShow()
	{
		if (mSelectedItemsAdapter.getItemCount() > 0)
		{
			if (mEditText_SearchBox.getCompoundDrawables()[0] != null)
			{
				mEditText_SearchBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		else
		{
			if (mEditText_SearchBox.getCompoundDrawables()[0] == null)
			{
				mEditText_SearchBox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_search), null, null, null);
			}
		}
	}

}
