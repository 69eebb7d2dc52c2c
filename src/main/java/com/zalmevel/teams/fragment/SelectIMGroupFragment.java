/*
 * Lets the user pick departments or IM chat groups inside SelectUserActivity, in one of four modes
 * chosen by KEY_SELECT_TYPE. The two ADD_FROM modes only forward a tapped department or group to
 * the activity so it can open a member picker. The two SELECT modes toggle the tapped item in the
 * activity's shared selection list. Every change is mirrored into the list adapter's check marks
 * and into a horizontal strip of selected items. Data loads in onViewCreated. Departments come
 * from local storage, or from the network through a callback that is registered in onAttach and
 * removed in onDestroy. Groups always come from WeaverIMClient.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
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
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.SelectDepartmentsAdapter;
import com.zalmevel.teams.adapter.SelectIMGroupAdapter;
import com.zalmevel.teams.adapter.SelectedItemsAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.Node;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.util.RxAsyncUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 选择部门或聊天组（直接选中，或从中添加成员）
 */
public class SelectIMGroupFragment extends BaseFragment {

	public static final String KEY_SELECT_TYPE = "KEY_SELECT_TYPE";

	public static final int TYPE_ADD_FROM_DEPARTMENT = 0x111;
	public static final int TYPE_ADD_FROM_GROUP = 0x222;
	public static final int TYPE_SELECT_DEPARTMENT = 0x333;
	public static final int TYPE_SELECT_GROUP = 0x444;

	/**
	 * Source-retained int enum, so lint can flag a plain int passed where a select type is
	 * expected.
	 */
	@IntDef(value = {
			TYPE_ADD_FROM_DEPARTMENT,
			TYPE_ADD_FROM_GROUP,
			TYPE_SELECT_DEPARTMENT,
			TYPE_SELECT_GROUP,
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface SelectType {
	}


	private ListView groupListView;
	private TextView tvEmpty;
	private SelectDepartmentsAdapter departmentsAdapter;
	private SelectIMGroupAdapter imgroupAdapter;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private EditText mEditText_SearchBox;
	private SelectUserActivity mActivity;
	private EmployeeManage mEmployeeManage;
	private int permissionMode;
	private boolean isSingleChoice;

	@SelectType
	private int mType;


	/**
	 * Routes department list events by mode. A checkbox tap (onCheck) selects with child
	 * propagation, a row tap selects without it, and in TYPE_ADD_FROM_DEPARTMENT only row taps do
	 * anything.
	 */
	private SelectDepartmentsAdapter.OnDepartmentClickListener mDepartmentClickListener =
			new SelectDepartmentsAdapter.OnDepartmentClickListener() {

				@Override public void onCheck(Node item, boolean isCheck) {

					switch (mType) {
						case TYPE_SELECT_DEPARTMENT:
							selectDepartment(item, true);
							break;
						case TYPE_ADD_FROM_DEPARTMENT:
						default:
							//do nothing;
					}

				}

				@Override public void onItemClick(Node item) {
					switch (mType) {
						case TYPE_ADD_FROM_DEPARTMENT:
							addFromDepartment(item);
							break;
						case TYPE_SELECT_DEPARTMENT:
							selectDepartment(item, false);
							break;
						default:
							//do nothing;
					}
				}
			};


	/**
	 * Same routing for groups. Both checkbox and row taps toggle in TYPE_SELECT_GROUP, while only
	 * row taps open the member picker in TYPE_ADD_FROM_GROUP.
	 */
	private SelectIMGroupAdapter.OnGroupClickListener mGroupClickListener =
			new SelectIMGroupAdapter.OnGroupClickListener() {
				@Override public void onGroupCheck(Group item) {
					switch (mType) {
						case TYPE_SELECT_GROUP:
							selectGroup(item);
							break;
						case TYPE_ADD_FROM_GROUP:
						default:
							//do nothing;
					}
				}

				@Override
				public void onGroupClick(Group group) {

					switch (mType) {
						case TYPE_ADD_FROM_GROUP:
							addFromGroup(group);
							break;
						case TYPE_SELECT_GROUP:
							selectGroup(group);
							break;
						default:
							//do nothing;
					}
				}
			};



	/**
	 * Last search text, applied when the IME search action fires and cleared by refreshData.
	 */
	private String mFilterStr = "";
	private RecyclerView mListViewSelectedUsers;
	private SelectedItemsAdapter mSelectedItemsAdapter;
	/**
	 * Last department toggled through selectDepartment. In single choice it identifies the
	 * previous pick to drop.
	 */
	private Node mCurrentSelectNode;


	public static SelectIMGroupFragment newInstance(
			boolean isSingle,
			int permissionMode,
			@SelectType int selectType) {
		SelectIMGroupFragment fragment = new SelectIMGroupFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("SINGLE_CHOICE", isSingle);
		bundle.putInt("EXTRA_PERMISSION_MODE", permissionMode);
		bundle.putInt(KEY_SELECT_TYPE, selectType);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The callback is registered here and unregistered in onDestroy, so department results keep
	 * arriving while the view is torn down and rebuilt. The cast requires the host to be
	 * SelectUserActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SelectUserActivity) getActivity();
		mEmployeeManage = EmployeeManage.getInstance(mActivity);
		mEmployeeManage.regEmployeeManageListener(
				mBaseEmployeeManageCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			isSingleChoice = bundle.getBoolean("SINGLE_CHOICE", false);
			// CANEDIT is not written by newInstance, so it defaults to true and permissionMode
			// ends up 3 unless the arguments were built elsewhere with CANEDIT false.
			boolean canEdit = bundle.getBoolean("CANEDIT", true);
			permissionMode = bundle.getInt("EXTRA_PERMISSION_MODE", 1);
			// 可编辑时使用可编辑权限模式
			if (canEdit) {
				permissionMode = 3;
			}

			// Missing key yields 0, which matches no select type, so no load branch runs.
			mType = bundle.getInt(KEY_SELECT_TYPE);

		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. It must be detached from its old
		// parent first, because a View with a parent cannot be added to another container.
		if(contentView != null){
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_select_group,
				container, false);
		setupViews();
		return contentView;
	}

	private void setupViews() {
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		groupListView = (ListView) contentView
				.findViewById(R.id.lv_groups);
		tvEmpty = (TextView) contentView
				.findViewById(R.id.tv_empty);
		// The list shows tvEmpty while its adapter is unset or empty.
		groupListView.setEmptyView(tvEmpty);
		mPullRefreshLayout.setRefreshVisiable(false);
		mPullRefreshLayout
				.setRefreshListenerAdapter(new RefreshListenerAdapter() {
					@Override
					public void onRefresh(TwinklingRefreshLayout refreshLayout) {
						refreshData();
					}
				});

		mEditText_SearchBox = (EditText) contentView.findViewById(R.id.et_searchbox);
		mEditText_SearchBox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
					                              KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							mFilterStr = mEditText_SearchBox.getText().toString();
							filterGroupList();
							return true;
						}
						return false;
					}
				});

		mListViewSelectedUsers = (RecyclerView) contentView.findViewById(R.id.lv_user_selected);
		// Horizontal strip backed by the activity's own selection list, so the adapter reflects
		// activity changes after notifyDataSetChanged.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		mListViewSelectedUsers.setLayoutManager(linearLayoutManager);
		mSelectedItemsAdapter = new SelectedItemsAdapter(mActivity.getSelectItems());
		mListViewSelectedUsers.setAdapter(mSelectedItemsAdapter);

		mSelectedItemsAdapter.setOnSelectedItemClickListener(new SelectedItemsAdapter.OnSelectedItemClickListener() {
			@Override
			public void onSelectedItemClick(int position, SelectedUserListItem item) {

				// Tapping a chip in the strip deselects it, but only when the activity allows
				// editing that item. setSelectedItem then unchecks the matching row in whichever
				// list adapter exists.
				if (mActivity.canEdit(item)) {

					if (item != null) {
						mActivity.addOrRemove(item);
						setSelectedItem(item, false);
						notifySelectItemChanged();

					}

				}

			}
		});

		// Initial sync of the search icon and strip width with a possibly non-empty preexisting
		// selection.
		changeSearchLeftIconVisibleOrShow();
		computeUserLayoutWidth();
	}


	private void addFromDepartment(Node selectNode){
		if (selectNode != null) {
			mActivity.gotoSelectDepartmentUser(String.valueOf(selectNode.getId()));
		}
	}


	/**
	 * Toggles a department in the activity's selection. The toggle is skipped only when the item
	 * is both uneditable and already selected, so locked selections cannot be removed but
	 * uneditable items can still be added. shouldSelectChild is true only from checkbox taps.
	 */
	private void selectDepartment(Node selectNode, boolean shouldSelectChild) {
		if (selectNode != null) {
			boolean isSelectNode = false;
			SelectedUserListItem departmentItem =
					SelectedUserListItem.getDepartmentItemFromNode(selectNode);

			if (mActivity.canEdit(departmentItem) || !mActivity.getSelectItems().contains(departmentItem)) {
				// Single choice: drop the previous pick from the selection before toggling the new
				// one, unless it is the same department or is already gone.
				if (mCurrentSelectNode != null && isSingleChoice) {
					SelectedUserListItem currentItem = SelectedUserListItem.getDepartmentItemFromNode(mCurrentSelectNode);
					if (!currentItem.equals(departmentItem) && mActivity.getSelectItems().contains(currentItem)) {
						mActivity.addOrRemove(currentItem);
					}
				}
				mCurrentSelectNode = selectNode;
				isSelectNode = addOrRemove(selectNode);
			}

			// 多选时同步勾选或取消子部门
			if (mActivity.canEdit(departmentItem) && !isSingleChoice && shouldSelectChild) {
				// Propagates to every node for which selectNode.isAncestorNode(node) is true,
				// following the parent's new state. The contains checks are needed because
				// addOrRemove toggles. For example, checking a parent whose two children include
				// one already selected adds only the other child, and unchecking it removes only
				// the editable selected ones.
				List<SelectedUserListItem> selectedItems = mActivity.getSelectItems();
				List<Node> list = departmentsAdapter.getAllNodes();
				Iterator<Node> iter = list.iterator();

				while (iter.hasNext()) {
					Node item = iter.next();
					if (selectNode.isAncestorNode(item)) {
						SelectedUserListItem selectedItem = SelectedUserListItem.getDepartmentItemFromNode(item);
						if (isSelectNode) {
							if (!selectedItems.contains(selectedItem)) {
								addOrRemove(item);
							}
						} else {
							if (mActivity.canEdit(selectedItem) && selectedItems.contains(selectedItem)) {
								addOrRemove(item);
							}
						}
					}
				}
			}
		}
	}

	private void addFromGroup(Group item){
		if(item != null){
			mActivity.gotoSelectChatGroupUser(item.getGroup_id());
		}
	}

	/**
	 * In single choice, a different existing selection is removed first by taking element 0, which
	 * relies on that list holding at most one item in this mode.
	 */
	private void selectGroup(Group item) {
		if (item != null) {
			SelectedUserListItem selectedItem = SelectedUserListItem.getGroupItem(
					item.getGroup_id(),
					item.getName(),
					item.getAvatar()
			);

			if (mActivity.canEdit(selectedItem)) {
				if (isSingleChoice) {
					List<SelectedUserListItem> selectedItems = mActivity.getSelectItems();
					if (!selectedItems.isEmpty() && !selectedItems.contains(selectedItem)) {
						mActivity.addOrRemove(selectedItems.get(0));
					}
				}
				addOrRemove(item);
			}
		}
	}



	@Override
	public void onViewCreated(@NonNull View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}

	// 刷新数据
	private void refreshData() {
		// Search is reset so the fresh list is not shown half-filtered. The fetch itself runs only
		// while isContentViewLoaded is false, and this call sets it true.
		mFilterStr = "";
		mEditText_SearchBox.setText("");
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			showProgressDialog(true);

			if (mType == TYPE_SELECT_DEPARTMENT || mType == TYPE_ADD_FROM_DEPARTMENT) {
				getDepartmentsData();
			}
			if (mType == TYPE_SELECT_GROUP || mType == TYPE_ADD_FROM_GROUP) {
				getGroupsData();
			}

		}
	}

	/**
	 * Departments are first read locally. An empty local result falls back to refreshData, which
	 * fetches from the network when online; otherwise the list is shown directly.
	 */
	private void loadData() {
		showProgressDialog(true);

		if (mType == TYPE_SELECT_DEPARTMENT || mType == TYPE_ADD_FROM_DEPARTMENT) {
			RxAsyncUtil.run(
					new Func0<List<Department>>() {
						@Override
						public List<Department> call() {
							return mEmployeeManage.loadDepartments();
						}
					},
					new Action1<List<Department>>() {
						@Override
						public void call(List<Department> departments) {
							if (departments.isEmpty()) {
								refreshData();
							} else {
								showProgressDialog(false);
								showDepartments(departments);
							}
						}
					});
		}

		if (mType == TYPE_SELECT_GROUP || mType == TYPE_ADD_FROM_GROUP) {
			getGroupsData();
		}
	}

	/**
	 * Both outcomes stop the progress dialog and the pull-refresh spinner. A null or failed result
	 * leaves the current list untouched.
	 */
	private void getGroupsData() {
		WeaverIMClient.getInstance().getGroupList(new ResultCallback<List<Group>>() {
			@Override
			public void onSuccess(List<Group> groups) {
				if (groups != null) {
					showGroups(groups);
				}
				showProgressDialog(false);
				mPullRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(ErrorMsg error) {
				showProgressDialog(false);
				mPullRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Online, the request is sent with this fragment's callback id and the result arrives in
	 * mBaseEmployeeManageCallback. Offline, departments are read locally and shown even if empty.
	 */
	private void getDepartmentsData() {
		if (Utility.isNetworkConnected(mContext)) {
			mEmployeeManage.getDepartments(mBaseEmployeeManageCallback
					.getCallbackId());
		} else {
			RxAsyncUtil.run(new Func0<List<Department>>() {
						@Override
						public List<Department> call() {
							return mEmployeeManage.loadDepartments();
						}
					},
					new Action1<List<Department>>() {
						@Override
						public void call(List<Department> departments) {
							showProgressDialog(false);
							showDepartments(departments);
						}
					});
		}
	}

	/**
	 * Responses whose callback id differs from this callback's own id are ignored, so results of
	 * requests made by others through EmployeeManage are not shown here.
	 */
	private BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {
		@Override
		public void onGetDepartmentsSuccess(long callbackID,
				ArrayList<Department> dataList) {
			super.onGetDepartmentsSuccess(callbackID, dataList);
			if (mBaseEmployeeManageCallback.getCallbackId() != callbackID) {
				return;
			}
			showProgressDialog(false);
			showDepartments(dataList);
		}

		@Override
		public void onApiError(int callbackID, ActionMessage actionMessage) {
			super.onApiError(callbackID, actionMessage);
			if (callbackID != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			if (actionMessage != null) {
				showMessage(actionMessage.getMessage());
			}
		}
	};

	/**
	 * A new adapter is built for each result, then resetChoices re-applies the activity's current
	 * selection to its rows. The empty text is set only after data arrives, so it is not shown
	 * while loading.
	 */
	private void showDepartments(List<Department> data) {
		switch (mType) {
			case TYPE_SELECT_DEPARTMENT:
				// 1：单选，2：多选
				departmentsAdapter = new SelectDepartmentsAdapter(data, true, isSingleChoice ? 1 : 2);
				break;
			case TYPE_ADD_FROM_DEPARTMENT:
				departmentsAdapter = new SelectDepartmentsAdapter(data, false);
				break;
		}

		departmentsAdapter.setOnCheckListener(mDepartmentClickListener);
		groupListView.setAdapter(departmentsAdapter);

		resetChoices();
		tvEmpty.setText(R.string.empty_default);
	}

	private void showGroups(List<Group> data) {

		switch (mType){
			case TYPE_ADD_FROM_GROUP:
				imgroupAdapter = new SelectIMGroupAdapter(data, false);
				break;
			case TYPE_SELECT_GROUP:
				// 1：单选，2：多选
				imgroupAdapter = new SelectIMGroupAdapter(data, true, isSingleChoice ? 1 : 2);
				break;
		}


		imgroupAdapter.setOnGroupClickListener(mGroupClickListener);
		groupListView.setAdapter(imgroupAdapter);

		resetChoices();
		tvEmpty.setText(R.string.empty_default);
	}



	/**
	 * A department adapter takes precedence. The group adapter is filtered only when no department
	 * adapter has been created.
	 */
	private void filterGroupList() {
		if (null != departmentsAdapter) {
			departmentsAdapter.filter(mFilterStr);
		} else {
			if (imgroupAdapter != null) {
				imgroupAdapter.filter(mFilterStr);
			}
		}
	}


	/**
	 * shouldSelect is read before mActivity.addOrRemove flips membership, so it records the new
	 * state. It returns true when the department was added. This return value drives child
	 * propagation in selectDepartment.
	 */
	private boolean addOrRemove(Node department) {
		SelectedUserListItem departmentSelectedItem = SelectedUserListItem.getDepartmentItemFromNode(department);
		List<SelectedUserListItem> selectItems = mActivity.getSelectItems();
		boolean shouldSelect = !selectItems.contains(departmentSelectedItem);

		departmentsAdapter.checkItem(department, shouldSelect);
		departmentsAdapter.notifyDataSetChanged();
		mActivity.addOrRemove(departmentSelectedItem);
		notifySelectItemChanged();
		return shouldSelect;
	}

	/**
	 * Same toggle for a group, keyed by group id, name and avatar.
	 */
	private void addOrRemove(Group group) {
		SelectedUserListItem groupSelectedItem = SelectedUserListItem.getGroupItem(group.getGroup_id(), group.getName(), group.getAvatar());
		List<SelectedUserListItem> selectItems = mActivity.getSelectItems();
		boolean shouldSelect = !selectItems.contains(groupSelectedItem);
		imgroupAdapter.checkItem(group, shouldSelect);
		imgroupAdapter.notifyDataSetChanged();
		mActivity.addOrRemove(groupSelectedItem);
		notifySelectItemChanged();
	}


	/**
	 * The selection may have changed through the activity while this fragment was hidden, so the
	 * strip, icon, width and row checks are refreshed when it is shown.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mSelectedItemsAdapter.notifyDataSetChanged();
			changeSearchLeftIconVisibleOrShow();
			computeUserLayoutWidth();
			resetChoices();

		}
	}

	/**
	 * 重置选择
	 */
	private void resetChoices() {
		// Only marks items present in the selection. Rows already checked are not cleared here.
		List<SelectedUserListItem> list = mActivity.getSelectItems();
		for (SelectedUserListItem item : list) {
			setSelectedItem(item, true);
		}
	}


	// type 2：部门，type 3：聊天组
	private void setSelectedItem(SelectedUserListItem selectedItem, boolean isSelect){
		// The adapter gets a fresh Node or Group carrying only the id from the selected item. For
		// departments the string id is parsed with Long.valueOf, which throws
		// NumberFormatException on non-numeric text.
		if (selectedItem.type == 2) {
			if (departmentsAdapter != null) {
				Node node = new Node();
				node.setId(Long.valueOf(selectedItem.id));
				departmentsAdapter.checkItem(node, isSelect);
				departmentsAdapter.notifyDataSetChanged();
			}
		} else if (selectedItem.type == 3) {
			if (imgroupAdapter != null) {
				Group group = new Group();
				group.setGroup_id(selectedItem.id);
				imgroupAdapter.checkItem(group, isSelect);
				imgroupAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mEmployeeManage
				.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
	}


	/**
	 * Scrolls the strip to its last chip so a newly added item is visible.
	 */
	private void notifySelectItemChanged() {
		mSelectedItemsAdapter.notifyDataSetChanged();
		mListViewSelectedUsers.scrollToPosition(mSelectedItemsAdapter.getItemCount() - 1);
		changeSearchLeftIconVisibleOrShow();
		computeUserLayoutWidth();
	}

	/**
	 * The left search icon appears only while nothing is selected, when the strip beside it is
	 * empty. The null checks avoid resetting drawables that are already in the wanted state.
	 */
	private void changeSearchLeftIconVisibleOrShow() {
		if (mSelectedItemsAdapter.getItemCount() > 0) {
			if (mEditText_SearchBox.getCompoundDrawables()[0] != null)
				mEditText_SearchBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			if (mEditText_SearchBox.getCompoundDrawables()[0] == null)
				mEditText_SearchBox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_search), null, null, null);
		}
	}

	/**
	 * Strip width grows by 34dp per selected item and is capped at seven. For example, 3 items
	 * give 102dp, and 9 items give the same 238dp as 7. Zero items give width 0. Layout params are
	 * set only on change to avoid a needless relayout.
	 */
	private void computeUserLayoutWidth() {
		ViewGroup.LayoutParams params = mListViewSelectedUsers.getLayoutParams();
		int newWidth = mSelectedItemsAdapter.getItemCount() * Utility.dip2px(mContext, 34);
		if (mSelectedItemsAdapter.getItemCount() >= 7) {
			newWidth = Utility.dip2px(mContext, 34) * 7;
		}
		if (params.width != newWidth) {
			params.width = newWidth;
			mListViewSelectedUsers.setLayoutParams(params);
		}
	}
}
