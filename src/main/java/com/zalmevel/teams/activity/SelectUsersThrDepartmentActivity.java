/*
 * Shows a checkable list of employees, limited by intent extras to one department, one org group
 * or the whole directory, and hands the chosen user ids back to the caller as the activity result.
 * On create it reads the extras and builds the list, the strip of selected-user icons and the
 * letter sidebar. It then subscribes to rxLoadMemberList for a first fill and follows that with a
 * refresh through EmployeeManage, whose results come back through mBaseEmployeeManageCallback.
 * mSelectedIds, the adapter's selection and the icon strip are kept in step by the click handlers,
 * initSelected and the select-all menu item. In setting-group-user mode each check or uncheck
 * writes the org-group membership at once and broadcasts ACTION_ORG_GROUP_UPDATE_OR_DELETE, and
 * the confirm and select-all items are hidden.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ImageViewAdapter;
import com.zalmevel.teams.adapter.UserAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.HorizontalListView;
import com.zalmevel.teams.custom.InvitationEntrance;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.db.ChannelDao;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SelectUsersThrDepartmentActivity extends BaseActivity {
    // Extra for Key
    public static final String EXTRA_IS_FROM_DEPARTMENT = "EXTRA_IS_FROM_DEPARTMENT";
    /**
     * Boolean extra that is read after EXTRA_IS_FROM_DEPARTMENT, so when both are true the
     * department branch wins.
     */
    public static final String EXTRA_IS_FROM_ORGGROUP = "EXTRA_IS_FROM_ORGGROUP";
    public static final String EXTRA_IS_SINGLE_CHOICE = "EXTRA_IS_SINGLE_CHOICE";
    public static final String EXTRA_IS_SETTING_GROUP_USER = "EXTRA_IS_SETTING_GROUP_USER";
    public static final String EXTRA_DEPARTMENT_OBJECT = "EXTRA_DEPARTMENT_OBJECT";
    public static final String EXTRA_ORGGROUP_OBJECT = "EXTRA_ORGGROUP_OBJECT";
    /**
     * Department id list that initialize reads only in department mode and passes to
     * rxLoadMemberList.
     */
    public static final String EXTRA_DEPARTMENT_IDS = "EXTRA_DEPARTMENT_IDS";
    /**
     * Used both ways: as input it lists the users to pre-check, and as output it carries
     * mSelectedIds back in the result intent.
     */
    public static final String EXTRA_SELECTED_USER_IDS = "EXTRA_SELECTED_USER_IDS";
    public static final String EXTRA_INIT_SELECTED_DELETE_IDS = "EXTRA_INIT_SELECTED_DELETE_IDS";


    /**
     * Broadcast after every membership change in setting-group-user mode;
     * EXTRA_GROUP_USER_ADD_OR_DELETE carries 1 for an added user and -1 for a removed one.
     */
    public static final String ACTION_ORG_GROUP_UPDATE_OR_DELETE = "com.zalmevel.teams.action.ORG_GROUP_UPDATE_OR_DELETE";
    public static final String EXTRA_GROUP_USER_ADD_OR_DELETE = "EXTRA_GROUP_USER_ADD_OR_DELETE";


    private EditText mEditTextSelectUsers;
    private HorizontalListView mListViewSelectedUsers;
    private ListView userListView;
    private UserAdapter mAdapter;
    private ArrayList<String> mDepartmentIds;
    /**
     * Running selection that outlives list reloads. It is null when the caller passes no ids, so
     * each writer creates it lazily before adding.
     */
    private ArrayList<String> mSelectedIds;
    private ArrayList<String> mInitDeleteIds;
    private ImageViewAdapter mSelectedIconAdapter;
    private SideBar sideBar;
    private TextView sideBardialog;
    private CSwipeRefreshLayout mPullRefreshLayout;
    private boolean isFromDepartment = false;
    private boolean isFromOrgGroup = false;
    /**
     * Only takes effect when neither the department flag nor the org-group flag is set, because
     * initialize checks it last.
     */
    private boolean isSettingGroupUser = false;
    private boolean isSingleChoice = false;
    /**
     * Becomes true only in setting-group-user mode, and is then passed to every load so dismissed
     * users appear as well.
     */
    private boolean mIncludeDissmission = false;
    private Department mDepartment;
    private OrgGroup mOrgGroup;

    private EmployeeManage mEmployeeManage;
    /**
     * The select-all item captured in onCreateOptionsMenu. Its current title decides whether a tap
     * selects or clears all rows.
     */
    private MenuItem mMenuItem = null;
    /**
     * Lets only one getUserList* request be in flight; onApiFinished clears it, so a second call
     * made before the answer is dropped.
     */
    private boolean isDataLoading = false;

    private InvitationEntrance mInvitationEntrance;
    private LinearLayout mLayout_Invitation;
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_thr_deparment);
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
        // Undoes the registration made in initialize, so EmployeeManage no longer delivers results
        // to this destroyed activity.
        mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
    }

    private void initialize() {

        setHomeAsBackImage();
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        // Must be registered before any getUserList* call, because those requests answer only
        // through this callback.
        mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);

        isFromDepartment = getIntent().getBooleanExtra(EXTRA_IS_FROM_DEPARTMENT, false);
        isFromOrgGroup = getIntent().getBooleanExtra(EXTRA_IS_FROM_ORGGROUP, false);
        mDepartment = (Department) getIntent().getSerializableExtra(EXTRA_DEPARTMENT_OBJECT);
        mOrgGroup = (OrgGroup) getIntent().getSerializableExtra(EXTRA_ORGGROUP_OBJECT);
        isSingleChoice = getIntent().getBooleanExtra(EXTRA_IS_SINGLE_CHOICE, false);
        mSelectedIds = getIntent().getStringArrayListExtra(EXTRA_SELECTED_USER_IDS);
        isSettingGroupUser = getIntent().getBooleanExtra(EXTRA_IS_SETTING_GROUP_USER, false);

        // Mode selection is ordered department, then org group, then setting group users; only the
        // first true flag sets the title and its extra data.
        if (isFromDepartment) {
            if (mDepartment != null) {
                setCustomTitle(mDepartment.getName());
            }

            mDepartmentIds = getIntent().getStringArrayListExtra(EXTRA_DEPARTMENT_IDS);
        } else if (isFromOrgGroup) {
            if (mOrgGroup != null) {
                setCustomTitle(mOrgGroup.getName());
            }
        } else if (isSettingGroupUser) {

            if (mOrgGroup != null) {
                setCustomTitle(mOrgGroup.getName());
            }
            mIncludeDissmission = true;
        }

        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        userListView = (ListView) findViewById(R.id.lv_users);
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);

        // The pull indicator starts hidden; the first load shows the progress dialog instead.
        mPullRefreshLayout.setRefreshVisiable(false);

        // The invitation footer is inflated with both of its views hidden, though bindEvents still
        // gives them click handlers.
        footView = LayoutInflater.from(mContext).inflate(R.layout.footview_invitation, null);
        mInvitationEntrance = (com.zalmevel.teams.custom.InvitationEntrance) footView.findViewById(R.id.invitation);
        mLayout_Invitation = (LinearLayout) footView.findViewById(R.id.ll_foot_invitation);
        mInvitationEntrance.setVisibility(View.GONE);
        mLayout_Invitation.setVisibility(View.GONE);


        // Hides the standalone search icon and object scroller and shows the combined area where
        // selected icons sit beside the inline search box.
        findViewById(R.id.iv_search).setVisibility(View.GONE);
        findViewById(R.id.hs_selected_objects).setVisibility(View.GONE);

        findViewById(R.id.ll_user_selected_area).setVisibility(View.VISIBLE);
        mEditTextSelectUsers = (EditText) findViewById(R.id.et_searchbox);
        mListViewSelectedUsers = (HorizontalListView) findViewById(R.id.lv_user_selected);
        mSelectedIconAdapter = new ImageViewAdapter(mContext);
        mListViewSelectedUsers.setAdapter(mSelectedIconAdapter);
        // The cursor stays hidden until the box is touched; the onTouch listener turns it on.
        mEditTextSelectUsers.setCursorVisible(false);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);
        sideBardialog = (TextView) findViewById(R.id.tv_catalog);
        sideBar.setTextView(sideBardialog);

        mAdapter = new UserAdapter(mContext);
        // The footer is added before setAdapter because ListView on older platform versions
        // accepts footers only before an adapter is set.
        userListView.addFooterView(footView);
        userListView.setAdapter(mAdapter);


        mAdapter.setEditMode(true);
        mAdapter.setSingleChoice(isSingleChoice);


        // The dialog is dismissed in onNext or in onApiFinished, whichever runs first.
        showProgressDialog(true);
        // In setting-group-user mode the group's current local members become the selection,
        // replacing any ids the caller passed; repeats are dropped, so members a, b, a give
        // mSelectedIds a, b.
        if (isSettingGroupUser) {
            if (mOrgGroup != null) {
                ArrayList<EmployeeInfo> employeeInfos = mEmployeeManage.loadUsersByOrgGroupId(mOrgGroup.getId(), mIncludeDissmission);
                mSelectedIds = new ArrayList<>();
                if (employeeInfos != null && employeeInfos.size() > 0) {
                    for (int i = 0; i < employeeInfos.size(); i++) {
                        if (!mSelectedIds.contains(employeeInfos.get(i).getId()))
                            mSelectedIds.add(employeeInfos.get(i).getId());
                    }
                }
                mAdapter.setSelectIds(mSelectedIds);
                initSelected(employeeInfos);
            }
        }
        // First fill from rxLoadMemberList. Each onNext replaces the adapter contents, syncs the
        // selection and then asks for the fresh list that matches the mode.
        compositeSubscription.add(mEmployeeManage.rxLoadMemberList(null, mIncludeDissmission, isFromDepartment, mDepartmentIds, isFromOrgGroup, mOrgGroup).subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {
            @Override
            public void onCompleted() {


            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<EmployeeInfo> employeeInfos) {
                mAdapter.clear();
                showProgressDialog(false);
                // In setting-group-user mode the strip was already filled from the member list
                // above, so it is not rebuilt from this wider list.
                if (!isSettingGroupUser)
                    initSelected(employeeInfos);

                if (employeeInfos != null && employeeInfos.size() > 0) {
                    // The adapter receives a new list holding the same items rather than the list
                    // the subscriber was given.
                    ArrayList<EmployeeInfo> addInfos = new ArrayList<EmployeeInfo>();
                    addInfos.addAll(employeeInfos);
                    mAdapter.addItems(addInfos);
                }


                // In setting-group-user mode the else branch calls getUserList, but
                // onGetUserListSuccess ignores that result in this mode, so the request only ends
                // the loading state.
                if (isFromDepartment) {
                    getUserListByDepartment(null, true);
                } else if (isFromOrgGroup) {
                    getUserListByOrgGroup(null, true);
                } else {
                    getUserList(null, true);
                }


            }
        }));

    }


    private void bindEvents() {

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The invitation footer was added without a data object, so its row yields null
                // here and the click is ignored.
                if (parent.getItemAtPosition(position) == null) {
                    return;
                }
                EmployeeInfo info = (EmployeeInfo) parent.getItemAtPosition(position);

                // Edit mode is switched on in initialize; without it rows do not toggle.
                if (mAdapter == null || !(mAdapter.isEditMode())) {
                    return;
                }
                if (view != null) {
                    UserAdapter.UserViewHolder holder = (UserAdapter.UserViewHolder) view.getTag();
                    // The row's checkbox is flipped first, and its new state then drives the
                    // adapter selection, the icon strip, mSelectedIds and any membership write.
                    holder.getCheckBox().setChecked(!holder.getCheckBox().isChecked(), true);
                    mAdapter.setSelected(info.getId(), holder.getCheckBox().isChecked());

                    if (holder.getCheckBox().isChecked()) {
                        // In single-choice mode the strip is cleared and mSelectedIds is replaced
                        // with a fresh list, so only the newly checked id remains in either.
                        if (isSingleChoice) {
                            mSelectedIconAdapter.clear();
                        }
                        addSelectUser(info);
                        if (mSelectedIds == null || isSingleChoice) {
                            mSelectedIds = new ArrayList<String>();
                        }

                        if (!mSelectedIds.contains(info.getId())) {
                            mSelectedIds.add(info.getId());
                        }


                        // A check here at once adds the user to the group: the local ref, the
                        // channel's member list, the EmployeeManage membership call, then a +1
                        // broadcast.
                        if (isSettingGroupUser) {
                            mEmployeeManage.insertOrgGroupRef(mOrgGroup.getId(), info.getId(), info.getUsername());
                            ArrayList<EmployeeInfo> channelUsers = new ArrayList<>();
                            channelUsers.add(info);

                            ChannelDao.getInstance(SelectUsersThrDepartmentActivity.this).addChannelUser(mOrgGroup.getId(), channelUsers);

                            mEmployeeManage.addUserForOrgGroup(mOrgGroup.getId(), info.getId());

                            Intent updateOrdGroupIntent = new Intent(ACTION_ORG_GROUP_UPDATE_OR_DELETE);
                            updateOrdGroupIntent.putExtra(EXTRA_GROUP_USER_ADD_OR_DELETE, 1);
                            mContext.sendBroadcast(updateOrdGroupIntent);
                        }

                    } else {
                        // Unchecking removes the icon and the id; remove on a missing id leaves
                        // the list unchanged.
                        removeSelectUser(info);
                        if (mSelectedIds != null) {

                            mSelectedIds.remove(info.getId());
                        }


                        if (isSettingGroupUser) {

                            // Removing a member deletes the ref, then rewrites the channel's
                            // member list without that user. For example members a, b, c with b
                            // removed are all deleted and a, c are added back. If the channel is
                            // absent or empty, nothing is rewritten.
                            mEmployeeManage.deleteOrgGroupRefs(mOrgGroup.getId(), info.getId());
                            Channel mChannel = ChannelDao.getInstance(mContext).loadChannelWithMembers(
                                    mOrgGroup.getId());
                            if (mChannel != null) {
                                ArrayList<EmployeeInfo> channelUsers = mChannel
                                        .getMember();
                                if (channelUsers != null && channelUsers.size() > 0) {
                                    ArrayList<EmployeeInfo> tmpUsers = new ArrayList<EmployeeInfo>();
                                    for (EmployeeInfo temp : channelUsers) {
                                        if (temp.getId().equals(info.getId())) {
                                            continue;
                                        }
                                        tmpUsers.add(temp);
                                    }

                                    ChannelDao.getInstance(SelectUsersThrDepartmentActivity.this).deleteChannelUser(mOrgGroup.getId());
                                    ChannelDao.getInstance(SelectUsersThrDepartmentActivity.this).addChannelUser(mOrgGroup.getId(), tmpUsers);
                                }
                            }

                            mEmployeeManage.destroyUserForOrgGroup(mOrgGroup.getId(), info.getId());

                            Intent updateOrdGroupIntent = new Intent(ACTION_ORG_GROUP_UPDATE_OR_DELETE);
                            updateOrdGroupIntent.putExtra(EXTRA_GROUP_USER_ADD_OR_DELETE, -1);
                            mContext.sendBroadcast(updateOrdGroupIntent);

                        }

                    }

                    // Refreshes the select-all title to match the new selection;
                    // setting-group-user mode hides that item, so the refresh is skipped there.
                    if (!isSettingGroupUser) {
                        invalidateOptionsMenu();
                    }

                }
            }
        });

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh reloads in department, org-group and setting-group-user modes.
                // In plain mode it just stops the spinner and keeps the current list.
                if (isFromDepartment) {
                    showProgressDialog(true);
                    getUserListByDepartment(null, false);
                } else if (isFromOrgGroup) {
                    showProgressDialog(true);
                    getUserListByOrgGroup(null, false);
                } else {
                    if (isSettingGroupUser) {
                        showProgressDialog(true);
                        getUserList(null, false);
                    } else {
                        mPullRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(int s, String selectText) {
                // 该字母首次出现的位置

                int position = mAdapter.getPositionForSidBar(selectText);
                // -1 means the adapter has no row for that letter, so the list does not move.
                if (position != -1) {
                    userListView.setSelection(position + 1);
                }
            }

        });


        mInvitationEntrance.setOnInvitationEntranceCallBack(new InvitationEntrance.InivitationEntranceCallback() {
            @Override
            public void onInvitationClickListener(int position) {
                AlertUtility.showInviteAlert(mContext);
            }
        });

        mLayout_Invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertUtility.showInviteAlert(mContext);
            }
        });



        // Each keystroke filters the adapter. Pull-to-refresh is allowed only while the box is
        // empty, and the menu is rebuilt because select-all is hidden during a search.
        mEditTextSelectUsers.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                performSearch(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
                    mEditTextSelectUsers.setCursorVisible(true);
                    mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, null);
                }
                // Returning false lets the EditText handle the touch as usual, so it still gains
                // focus and opens the keyboard.
                return false;
            }
        });
        mListViewSelectedUsers
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {


                        // Removing through the icon strip deletes the local ref and the server
                        // membership, and rewrites the channel member list the way unchecking a
                        // row does.
                        EmployeeInfo info = mSelectedIconAdapter.getItem(position);
                        // The adapter row is unselected and redrawn so its checkbox matches the
                        // strip, which loses this icon.
                        if (mAdapter != null) {
                            mAdapter.setSelected(info.getId(), false);
                            mAdapter.notifyDataSetChanged();

                            removeSelectUser(info);
                            if(mSelectedIds!=null) {
                                mSelectedIds.remove(info.getId());
                            }
                            invalidateOptionsMenu();
                        }

                        // Same membership removal as unchecking a list row, followed by a -1
                        // broadcast.
                        if (isSettingGroupUser) {
                            mEmployeeManage.deleteOrgGroupRefs(mOrgGroup.getId(), info.getId());
                            Channel mChannel = ChannelDao.getInstance(mContext).loadChannelWithMembers(
                                    mOrgGroup.getId());
                            if (mChannel != null) {
                                ArrayList<EmployeeInfo> channelUsers = mChannel
                                        .getMember();
                                if (channelUsers != null && channelUsers.size() > 0) {
                                    ArrayList<EmployeeInfo> tmpUsers = new ArrayList<EmployeeInfo>();
                                    for (EmployeeInfo temp : channelUsers) {
                                        if (temp.getId().equals(info.getId())) {
                                            continue;
                                        }
                                        tmpUsers.add(temp);
                                    }

                                    ChannelDao.getInstance(SelectUsersThrDepartmentActivity.this).deleteChannelUser(mOrgGroup.getId());
                                    ChannelDao.getInstance(SelectUsersThrDepartmentActivity.this).addChannelUser(mOrgGroup.getId(), tmpUsers);
                                }
                            }
                            mEmployeeManage.destroyUserForOrgGroup(mOrgGroup.getId(), info.getId());
                            Intent updateOrdGroupIntent = new Intent(ACTION_ORG_GROUP_UPDATE_OR_DELETE);
                            updateOrdGroupIntent.putExtra(EXTRA_GROUP_USER_ADD_OR_DELETE, -1);
                            mContext.sendBroadcast(updateOrdGroupIntent);
                        }

                        if(!isSettingGroupUser){
                            invalidateOptionsMenu();
                        }

                    }
                });

    }

    /**
     * The adapter's Filter works asynchronously, so the list updates after this call returns.
     */
    private void performSearch(CharSequence constraint) {
        if (mAdapter != null) {
            mAdapter.getFilter().filter(constraint);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_two, menu);
        mMenuItem = menu.findItem(R.id.menu_check);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Rebuilt on every invalidateOptionsMenu. The check item reads as cancel-all only when the
        // list is non-empty and every row is selected; for example 5 of 5 selected shows
        // cancel-all, while 4 of 5 or an empty list shows select-all.
        menu.findItem(R.id.menu_right).setTitle(getResourcesString(R.string.confirm));
        // Select-all is hidden in single-choice mode and while search text is present.
        if (isSingleChoice) {
            menu.findItem(R.id.menu_check).setVisible(false);
        } else {
            if (mEditTextSelectUsers != null && TextUtils.isEmpty(mEditTextSelectUsers.getText().toString())) {
                menu.findItem(R.id.menu_check).setVisible(true);
                if (mAdapter != null && mAdapter.getSelectedUserIds().size() == mAdapter.getCount() && mAdapter.getCount() != 0) {
                    menu.findItem(R.id.menu_check).setTitle(getResourcesString(R.string.message_whole_cancel)).setVisible(true);
                } else {
                    menu.findItem(R.id.menu_check).setTitle(getResourcesString(R.string.message_whole_select)).setVisible(true);
                }
            } else {
                menu.findItem(R.id.menu_check).setVisible(false);
            }
        }

        // In setting-group-user mode changes are saved as they happen, so both confirm and
        // select-all are hidden.
        if(isSettingGroupUser){
            menu.findItem(R.id.menu_check).setVisible(false);
            menu.findItem(R.id.menu_right).setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right:

                // Returns mSelectedIds as it stands, which can include ids chosen in earlier loads
                // that are not rows of the current list.
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_SELECTED_USER_IDS, mSelectedIds);
                setResult(RESULT_OK, intent);

                finish();
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.menu_check:
                // The direction of the toggle comes from the item's title. Clearing all removes
                // the adapter's selected ids from mSelectedIds before uncheckAll; selecting all
                // runs checkAll and then merges the adapter's ids without repeats.
                if (getResourcesString(R.string.message_whole_cancel).equals(mMenuItem.getTitle())) {
                    mMenuItem.setTitle(
                            getResourcesString(R.string.message_whole_select));
                    mSelectedIds.removeAll(mAdapter.getSelectedUserIds());
                    mAdapter.uncheckAll();
                } else {
                    mMenuItem.setTitle(
                            getResourcesString(R.string.message_whole_cancel));
                    mAdapter.checkAll();
                    if (mSelectedIds == null) {
                        mSelectedIds = new ArrayList<String>();
                    }
                    for (int i = 0; i < mAdapter.getSelectedUserIds().size(); i++) {

                        String userId = mAdapter.getSelectedUserIds().get(i);
                        if (!mSelectedIds.contains(userId)) {
                            mSelectedIds.add(userId);
                        }
                    }
                }
                // Rebuilds the icon strip from whatever the adapter reports as selected after the
                // toggle.
                resetSelectedUsersRadiogroup(mAdapter.getSelectedUserIds());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each getUserList* method gives up while a request is pending and tags its request with this
     * callback's id, so the success handlers can tell their own answers apart.
     */
    private void getUserList(String keyword, boolean showProgress) {
        if (isDataLoading) {
            return;
        }
        isDataLoading = true;
        if (showProgress) {
            showProgressDialog(true);
        }

        mEmployeeManage.getUserList(mBaseEmployeeManageCallback.getCallbackId(), keyword, mIncludeDissmission);
    }

    private void getUserListByDepartment(String keyword, boolean showProgress) {
        if (mDepartment == null) {
            return;
        }
        if (isDataLoading) {
            return;
        }
        isDataLoading = true;
        if (showProgress) {
            showProgressDialog(true);
        }

        // Asks for page 1 with up to 1000 users of the department, plus the optional keyword.
        mEmployeeManage.getUserListByDepartment(
                mBaseEmployeeManageCallback.getCallbackId(), mDepartment.getId(),
                true, 1, 1000,false,keyword);
    }

    /**
     * Returns early when no org group was passed, so isDataLoading is never set for it.
     */
    private void getUserListByOrgGroup(String keyword, boolean showProgress) {
        if (mOrgGroup == null) {
            return;
        }
        if (isDataLoading) {
            return;
        }
        isDataLoading = true;
        if (showProgress) {
            showProgressDialog(true);
        }

        mEmployeeManage.getUserListByOrgGroup(
                mBaseEmployeeManageCallback.getCallbackId(), mOrgGroup.getId(),
                true, 1, 1000,false,keyword);
    }

    /**
     * Receives EmployeeManage results for this screen; every success handler drops results whose
     * callbackId is not this callback's id.
     */
    private BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Runs after each request finishes and resets the loading guard, the progress dialog
            // and the pull spinner together.
            isDataLoading = false;
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onGetUserListByDepartmentSuccess(long callbackId,
                                                     ArrayList<EmployeeInfo> result, String keyword) {
            super.onGetUserListByDepartmentSuccess(callbackId, result, keyword);

            if (callbackId != getCallbackId()) {
                return;
            }
            // The list is replaced and re-synced with mSelectedIds only in department mode.
            if (isFromDepartment) {
                mAdapter.clear();
                mAdapter.addItems(result);
                initSelected(result);
            }
        }

        @Override
        public void onGetUserListByOrgGroupSuccess(
                long callbackId, ArrayList<EmployeeInfo> result, String errorCode) {
            super.onGetUserListByOrgGroupSuccess(callbackId, result, errorCode);

            if (callbackId != getCallbackId()) {
                return;
            }
            // The org-group list is replaced and re-synced with mSelectedIds only in org-group
            // mode.
            if (isFromOrgGroup) {
                mAdapter.clear();
                mAdapter.addItems(result);
                initSelected(result);
            }
        }

        @Override
        public void onGetUserListSuccess(long callbackId, String keyword,
                                         ArrayList<EmployeeInfo> result) {
            super.onGetUserListSuccess(callbackId, keyword, result);

            if (callbackId != getCallbackId()) {
                return;
            }
            // The whole-directory list replaces the rows except in setting-group-user mode.
            // initSelected is not called here, so the strip is not rebuilt.
            if (!isSettingGroupUser) {
                mAdapter.clear();
                mAdapter.addItems(result);
            }

        }

    };


    private void addSelectUser(EmployeeInfo info) {
        if (info == null) {
            return;
        }
        mSelectedIconAdapter.addItem(info);
        mSelectedIconAdapter.notifyDataSetChanged();
        // From the seventh icon on, a delayed message asks the strip to move to its next item 200
        // ms later; 7 matches the width cap in computeUserLayoutWidth.
        if(mSelectedIconAdapter.getCount()>=7){
            handler.sendEmptyMessageDelayed(0,200);
        }
        changeSearchLeftIconVisiableOrShow();
        computeUserLayoutWidth();

    }
    /**
     * Created while the activity is being built on the main thread, so its messages run on that
     * thread and can touch the strip.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
            mListViewSelectedUsers.moveToNextItem();
        }
    };

    private void removeSelectUser(EmployeeInfo info) {
        if (info == null) {
            return;
        }
        // Removing an icon updates the strip, then the search icon and the strip width follow the
        // new count.
        mSelectedIconAdapter.removeItem(info);
        mSelectedIconAdapter.notifyDataSetChanged();
        changeSearchLeftIconVisiableOrShow();
        computeUserLayoutWidth();
    }

    /**
     * The strip gets 34 dp per icon and is capped at 7 icons. If dip2px gives 68 px, 3 icons take
     * 204 px, and 9 icons are held at 476 px.
     */
    private void computeUserLayoutWidth(){
        ViewGroup.LayoutParams params = mListViewSelectedUsers.getLayoutParams();
        int avgWidth = Utility.dip2px(mContext, 34.0F);
        int count = mSelectedIconAdapter.getCount();
        if (count >= 7) {
            params.width = avgWidth * 7;
        } else {
            params.width = avgWidth * count;
        }
        mListViewSelectedUsers.setLayoutParams(params);
    }

    private void changeSearchLeftIconVisiableOrShow() {
        // The search icon shows only while the strip is empty, so it never sits beside selected
        // icons.
        if (mSelectedIconAdapter.getCount() > 0) {
            mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null);
        } else {
            mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_search),
                    null, null, null);
        }
    }


    private void initSelected(List<EmployeeInfo> result) {
        // The strip is cleared first. If mSelectedIds is empty, the method returns here without
        // refreshing the menu.
        mSelectedIconAdapter.clear();

        if (mSelectedIds == null || mSelectedIds.size() < 1) {
            return;
        }

        // Only users in both lists are added. For example mSelectedIds a, c with result a, b gives
        // strip a and adapter selection a, while c stays in mSelectedIds for later loads.
        if (result != null && result.size() > 0) {
            // Set Select
            ArrayList<String> selectIds = new ArrayList<String>();
            for (EmployeeInfo temp : result) {
                if (mSelectedIds.contains(temp.getId())) {
                    addSelectUser(temp);
                    selectIds.add(temp.getId());
                }
            }

            mAdapter.setSelectIds(selectIds);
        }

        if(!isSettingGroupUser){
            invalidateOptionsMenu();
        }


    }


    /**
     * Called after select-all with the adapter's selected ids. It sets the search icon by whether
     * that list is empty, looks the users up and appends them to the strip, then resizes it.
     */
    private void resetSelectedUsersRadiogroup(
            ArrayList<String> unCheckedIds) {
        if (unCheckedIds.size() > 0) {
            mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null);
        } else {
            mEditTextSelectUsers.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_search),
                    null, null, null);
        }
        ArrayList<EmployeeInfo> removeUserlists = mEmployeeManage
                .loadUserByIds(unCheckedIds);
        mSelectedIconAdapter.addItems(removeUserlists);
        computeUserLayoutWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down that Utility.isShouldHideInput judges outside the focused input, the
        // keyboard is hidden, the search box loses focus and cursor, and the icon is recomputed.
        // The event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utility.isShouldHideInput(v, ev) && mEditTextSelectUsers != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mEditTextSelectUsers.clearFocus();
                mEditTextSelectUsers.setCursorVisible(false);
                changeSearchLeftIconVisiableOrShow();
            }
        }


        return super.dispatchTouchEvent(ev);
    }
}
