/*
 * Shows a searchable, letter-indexed list of users inside a SelectUserActivity and keeps its check
 * marks in step with the selection list that the activity owns. onCreate turns the launch Bundle
 * into mode flags. setupViews builds the lists, the side bar, the search box and the header row
 * chosen by mType. onViewCreated registers the manager callbacks and calls initData, which shows a
 * cached list first and then asks the server for fresh data. Every result, whether from an Rx
 * subscriber or a manager callback, goes through processingData, which rebuilds mUserList and
 * keeps any recent-contact and related-user bands at its head. Each selection change goes through
 * mActivity.addOrRemove, and notifySelectItemChanged then redraws the strip of chosen items.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.view.CloudEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.SelectUserAdapter;
import com.zalmevel.teams.adapter.SelectedItemsAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.InvitationEntrance;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.stickyheader.BaseDecoration;
import com.zalmevel.teams.custom.stickyheader.StickyDecoration;
import com.zalmevel.teams.custom.stickyheader.listener.GroupListener;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.event.SelectedUserListItemReadyEvent;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.model.UserListItem;
import com.zalmevel.teams.util.AtUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The host must be a SelectUserActivity, because onAttach casts getActivity() to that class and
 * any other host throws ClassCastException. State is spread across fields declared in several
 * places in the class, and most of it is set once in onCreate and setupViews and then read by the
 * click handlers and data callbacks.
 */
public class SelectUsersFragment extends BaseFragment {

    /**
     * Request code passed to openSelectAtUsers in gotoAtPeople and matched again in
     * onActivityResult, so both places must use this same value.
     */
    private static final int REQUEST_CODE_GO_TO_AT_PEOPLE = 8;
    /**
     * Bundle key read in onCreate into mType; the value decides which header is built, which
     * loader runs in loadData and which request refreshData sends.
     */
    public static final String KEY_SELECT_TYPE = "KEY_SELECT_TYPE";
    /**
     * When true and mType is TYPE_SELECT_ALL_USER, setupViews adds the plain select-all header,
     * unless a department or at-member header is chosen first.
     */
    public static final String KEY_SHOW_SELECT_ALL = "KEY_SHOW_SELECT_ALL";
    /**
     * Read into isShowAtMemberMatter, which shows the at-member-matter row and changes which rows
     * of the group header stay visible.
     */
    public static final String KEY_SHOW_SELECT_AT_MEMBER_MATTERS = "KEY_SHOW_SELECT_AT_MEMBER_MATTERS";
    /**
     * When this flag is true, setupViews skips setupSelectGroupHeader even in department or
     * at-member mode, so no header from that branch is added.
     */
    public static final String KEY_IS_SELECT_GOUTP_DEPARMENT = "KEY_IS_SELECT_GOUTP_DEPARMENT";
    // 选择全部员工
    public static final int TYPE_SELECT_ALL_USER = 0x111;
    // 选择部门群员工
    public static final int TYPE_SELECT_DEPARTMENT_USER = 0x222;
    // 选择聊天组
    public static final int TYPE_SELECT_CHAT_GROUP_USER = 0x333;
    // 选择下属
    public static final int TYPE_SELECT_SUBEMPLOYEE = 0x444;
    // 选择关注人
    public static final int TYPE_SELECT_FOLLOWER = 0x555;
    //选择其他参与者
    public static final int TYPE_SELECT_OTHER_ATTEND = 0x666;
    // 选择需要催办的人
    public static final int TYPE_SELECT_URGE = 0x777;

    /**
     * Retained only in source, so the annotation exists only at compile time and leaves nothing to
     * read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SelectType {
    }

    /**
     * Tag for the LogUtil lines written while loading and processing data.
     */
    private static final String TAG = "BaseFragment";

    /**
     * Pull-to-refresh wrapper. Its spinner is stopped by refreshData when there is no network and
     * by onApiFinished in both manager callbacks. Refresh is turned off when the list comes from
     * mFlowEmployeeList.
     */
    private CSwipeRefreshLayout mPullRefreshLayout;
    // 用户列表
    private RecyclerView userListView;
    // 搜索框
    private EditText mEditText_SearchBox;

    /**
     * Large invitation entry in the footer; initFooterView shows it only when the all-user list is
     * empty or holds just the logged-in user.
     */
    private InvitationEntrance mInvitationEntrance;

    /**
     * Compact invitation row in the same footer, shown instead of mInvitationEntrance when the
     * all-user list holds other people.
     */
    private LinearLayout mLayout_Invitation;

    /**
     * Horizontal strip of chips for the activity's current selection; notifySelectItemChanged
     * refreshes it and scrolls it to the last chip.
     */
    private RecyclerView mListViewSelectedUsers;

    /**
     * Owner of the shared selection. The fragment never keeps its own selected list: it reads
     * getSelectItems and changes it only through addOrRemove and addOrRemoveAtMember.
     */
    private SelectUserActivity mActivity;

    /**
     * Backing list handed to mAdapter at construction, so every change here must be followed by a
     * notify and, where the order changes, by collectIndexPosition. The order is the
     * recent-contact band (at most 10), then the related-user band, then the optional helper item,
     * then the sorted users.
     */
    private ArrayList<UserListItem> mUserList = new ArrayList<>();
    /**
     * Adapter for the chip strip, built on the list returned by mActivity.getSelectItems().
     */
    private SelectedItemsAdapter mSelectedItemsAdapter;
    private SelectUserAdapter mAdapter;

    /**
     * Ids to show as checked at start, read from "USER_IDS" with every hidden id removed;
     * initSelectedUsers applies them to the adapter.
     */
    private ArrayList<String> mSelectedUserIDs;
    /**
     * Ids kept out of every list. They are filtered from recent contacts, from group members and
     * from each result in processingData.
     */
    private ArrayList<String> mRemoveUserIDs;
    /**
     * Ids for the related-user band that initData loads; the list is empty rather than null when
     * the key is absent.
     */
    private ArrayList<String> relatedUserIds;

    /**
     * Fixed list of employees. When it holds at least one entry, it is the only data source: the
     * network is not used, pull-to-refresh is off and the select-users header is hidden.
     */
    private ArrayList<EmployeeInfo> mFlowEmployeeList;

    /**
     * Last user clicked. In single choice it is removed from the selection before the next click
     * is applied, so at most one pick is kept; initSelectedUsers seeds it from the first
     * preselected id.
     */
    private UserListItem mCurrentSelectEmployee;
    /**
     * Defaults to 1 and is forced to 3 when "CANEDIT" is set. A value of 2 or more is needed for
     * the recent and related bands and for the department-group header.
     */
    private int permissionMode;
    /**
     * Switches the adapter to single mode (1 instead of 2), turns off chip taps and the
     * sub-employee select-all header, and makes item clicks replace the previous pick.
     */
    private boolean isSingleChoice;
    private int mType;
    /**
     * Chat channel id for group and at-mention loads, and the department id for
     * TYPE_SELECT_DEPARTMENT_USER.
     */
    private String mGroupId;
    private boolean showSelectAll;
    /**
     * Stays -1 when the key is absent. Values 1 and 2 put getEteamsHelperItem at the head of the
     * sorted users, and 2 also clears the check marks when the chat-group picker opens.
     */
    private int openWechatType;
    /**
     * Read from "EXTRA_IS_FROM_CC". It stops the user from picking themself, and in the urge
     * header it swaps the message box for the CC text field and check box.
     */
    private boolean isFromWorkflowCC;
    private boolean isSelectDepartments = false;
    private String myUserId;
    /**
     * Mirrors whether the activity's selection holds the type 1 "all" item. The select-all rows
     * flip it and refreshSelectStatus recomputes it.
     */
    private boolean isSelectAll;
    /**
     * Created only by setupSelectGroupHeader and setupSelectAllHeader, so every use checks it for
     * null.
     */
    private CustomCheckBox cbSelectAll;
    /**
     * Users from "EXTRA_SELECT_USER_LIST", merged into each result by processingData when their
     * item is not already there.
     */
    private List<UserListItem> extraUserList;
    /**
     * Stays null until the recent-contact query answers. Its size marks where the related band and
     * the body start in mUserList.
     */
    private List<UserListItem> recentContacts;
    /**
     * Stays null until the related-user query answers. Together with recentContacts it sets how
     * many head rows processingData keeps.
     */
    private List<UserListItem> relatedUserList;
    /**
     * True when the screen was opened to pick from department groups, for WeChat or for
     * departments, and permissionMode is at least 2; it adds the select-users header.
     */
    private boolean selectFromDeptGroup = false;
    /**
     * Main-thread handler that carries every deferred notifyDataSetChanged; onDestroyView clears
     * its queue.
     */
    private Handler mHandler = new Handler();
    private EmployeeManage employeeManage;
    private WatchingManage watchingManage;

    /**
     * Module whose urge message and row labels setupUrgeHeader applies.
     */
    private Module mModule;
    /**
     * Manager, partner and creator ids for the urge rows. onCreate replaces missing lists with
     * empty ones, and an empty list hides its row.
     */
    private ArrayList<String> managerIds;
    private ArrayList<String> partnerIds;
    private ArrayList<String> creatorIds;

    /**
     * Filled again on every processingData call, and only for TYPE_SELECT_URGE, with the loaded
     * users whose ids are in the matching id list. The urge row clicks walk these lists.
     */
    private List<UserListItem> urgeManagers = new LinkedList<>();
    private List<UserListItem> urgePartners = new LinkedList<>();
    private List<UserListItem> urgeCreators = new LinkedList<>();

    /**
     * With TYPE_SELECT_ALL_USER, loads members of the group mGroupId instead of all employees and
     * removes the footer.
     */
    private boolean isFromChatAt;
    private boolean isShowAtMemberMatter;

    /**
     * Group type passed to getGroupMemberList; it is 0 when the bundle has no value.
     */
    private int mGroupType;

    /**
     * Passed to the user-list requests in refreshData; nothing in this class sets it to anything
     * but false.
     */
    private boolean isShowDismissed = false;
    /**
     * From "KEY_SHOW_DISMISS"; it adds the dismiss header in all-user mode when the screen is not
     * opened from a chat mention.
     */
    private boolean showDismissed;

    private CustomCheckBox cbMatterMembers;
    /**
     * Per-user switches read from SharedPreferences in setupUrgeHeader. When a switch is off,
     * tapping its option shows a toast instead of ticking the box.
     */
    private boolean isSettingEmailUrge;
    private boolean isSettingMsgUrge;
    private TextView mEmailTextView;
    private TextView mMsgTextView;
    private CustomCheckBox mMsgCheckbox;
    private CustomCheckBox mEmailCheckbox;

    /**
     * Check box shown in CC mode and handed to the activity through setCustomCheckBox.
     */
    private CustomCheckBox mCCCustomCheckBox;

    /**
     * CC message field. Typing "@" opens the mention picker, and onActivityResult inserts the
     * chosen people here.
     */
    private CloudEditText mCloudEditText;

    /**
     * Letter index on the right. Its letters come from mAdapter.getIndexList after each data load,
     * and scrolling the list moves its highlight.
     */
    private SideBar sideBar;
    private TextView sideBardialog;

    /**
     * Shortcut that passes a null chat channel id to the full factory.
     */
    public static SelectUsersFragment newInstance(final ArrayList<String> apkgLinkeds,
            final ArrayList<String> hiddenLinkeds, final int permissionMode,
            final boolean isSingleChoice, final int type) {
        return newInstance(apkgLinkeds, hiddenLinkeds, permissionMode, isSingleChoice, null, type);
    }

    /**
     * Stores each argument under the Bundle key that onCreate reads back. When chatChannelId is
     * null, mGroupId stays null.
     */
    public static SelectUsersFragment newInstance(final ArrayList<String> apkgLinkeds,
            final ArrayList<String> hiddenLinkeds, final int permissionMode,
            final boolean isSingleChoice, final String chatChannelId, final int type) {
        SelectUsersFragment fragment = new SelectUsersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SELECT_TYPE, type);
        bundle.putStringArrayList("USER_IDS", apkgLinkeds);
        bundle.putStringArrayList("USER_IDS_HIDDEN", hiddenLinkeds);
        bundle.putInt("EXTRA_PERMISSION_MODE", permissionMode);
        bundle.putBoolean("SINGLE_CHOICE", isSingleChoice);
        bundle.putString("CHAT_CHANNEL_ID", chatChannelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds an urge picker. Setting "CANEDIT" to true makes onCreate force permissionMode to 3,
     * and the three id lists become the urge rows.
     */
    public static SelectUsersFragment newUrgeInstance(final Module mModule,
            final ArrayList<String> managerIds, final ArrayList<String> partnerIds,
            final ArrayList<String> creatorIds, final boolean isFromCC) {
        SelectUsersFragment fragment = new SelectUsersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SELECT_TYPE, TYPE_SELECT_URGE);
        bundle.putSerializable("MODULE", mModule);
        bundle.putStringArrayList("EXTRA_MANAGER_IDS", managerIds);
        bundle.putStringArrayList("EXTRA_PARTNER_IDS", partnerIds);
        bundle.putStringArrayList("EXTRA_CREATOR_IDS", creatorIds);
        bundle.putBoolean("EXTRA_IS_FROM_CC", isFromCC);
        bundle.putBoolean("CANEDIT", true);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Read from KEY_IS_SELECT_GOUTP_DEPARMENT in onCreate.
     */
    private boolean isSelectGoupDeparment;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Cached as the concrete activity type so the click handlers can call its selection
        // methods directly.
        mActivity = (SelectUserActivity) getActivity();
    }

    /**
     * Turns the arguments into fields and gives each optional list an empty default. The rest of
     * the fragment reads these lists without null checks, so it needs arguments to be set, as both
     * factory methods do.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle dataBundle = getArguments();
        if (dataBundle != null) {
            mType = dataBundle.getInt(KEY_SELECT_TYPE);
            mFlowEmployeeList = (ArrayList<EmployeeInfo>) dataBundle
                    .getSerializable("EXTRA_SELECT_EMPLOYEE_SCOPE_USERS");
            isFromWorkflowCC = dataBundle.getBoolean("EXTRA_IS_FROM_CC");
            mSelectedUserIDs = dataBundle.getStringArrayList("USER_IDS");
            isSelectGoupDeparment = dataBundle.getBoolean(KEY_IS_SELECT_GOUTP_DEPARMENT);

            if (mSelectedUserIDs == null) {
                mSelectedUserIDs = new ArrayList<>();
            }

            mRemoveUserIDs = dataBundle.getStringArrayList("USER_IDS_HIDDEN");
            if (mRemoveUserIDs == null) {
                mRemoveUserIDs = new ArrayList<>();
            }

            // Hidden ids win over preselected ones. For example, USER_IDS [a, b, c] with hidden
            // [b] leaves [a, c] to be checked.
            mSelectedUserIDs.removeAll(mRemoveUserIDs);

            relatedUserIds = dataBundle.getStringArrayList("USER_IDS_RELATED");
            if (relatedUserIds == null) {
                relatedUserIds = new ArrayList<>();
            }

            isSelectAll = dataBundle.getBoolean("EXTRA_SELECT_USER_ALL");

            boolean canEdit = dataBundle.getBoolean("CANEDIT", false);

            // The mode read here is overridden just below, so "CANEDIT" = true always gives 3
            // whatever "EXTRA_PERMISSION_MODE" holds.
            permissionMode = dataBundle.getInt("EXTRA_PERMISSION_MODE", 1);

            if (canEdit) {
                permissionMode = 3;
            }

            isSingleChoice = dataBundle.getBoolean("SINGLE_CHOICE", false);

            openWechatType = dataBundle.getInt("EXTRA_OPEN_WECHAT_TYPE", -1);

            isSelectDepartments = dataBundle.getBoolean("EXTRA_SELECT_DEPARTMENT", false);

            ArrayList<EmployeeInfo> eList = (ArrayList<EmployeeInfo>) dataBundle
                    .getSerializable("EXTRA_SELECT_USER_LIST");
            // Converted once here, so the same item objects are merged again on every
            // processingData call.
            if (eList != null) {
                extraUserList = UserListItem.transformEmployeeList(eList);

            }

            mGroupId = dataBundle.getString("CHAT_CHANNEL_ID");

            mGroupType = dataBundle.getInt("EXTRA_CHAT_CHANNEL_TYPE", 0);

            showDismissed = dataBundle.getBoolean("KEY_SHOW_DISMISS", false);

            showSelectAll = dataBundle.getBoolean(KEY_SHOW_SELECT_ALL, false);

            isShowAtMemberMatter = dataBundle.getBoolean(KEY_SHOW_SELECT_AT_MEMBER_MATTERS, false);


            mModule = (Module) dataBundle.getSerializable("MODULE");
            managerIds = dataBundle.getStringArrayList("EXTRA_MANAGER_IDS");
            partnerIds = dataBundle.getStringArrayList("EXTRA_PARTNER_IDS");
            creatorIds = dataBundle.getStringArrayList("EXTRA_CREATOR_IDS");

            if (managerIds == null) {
                managerIds = new ArrayList<>();
            }
            if (partnerIds == null) {
                partnerIds = new ArrayList<>();
            }
            if (creatorIds == null) {
                creatorIds = new ArrayList<>();
            }

            isFromChatAt = dataBundle.getBoolean("EXTRA_IS_FROM_CHAT_AT");

            // Any one of the three entry flags turns the header on, but only with permissionMode
            // at least 2. For example, openWechatType 1 with permissionMode 1 gives false, and the
            // same with permissionMode 2 gives true.
            selectFromDeptGroup = dataBundle.getBoolean("EXTRA_SELECT_FROM_GROUP_DEPARTMENT")
                    || openWechatType != -1 || isSelectDepartments;
            selectFromDeptGroup = selectFromDeptGroup
                    && permissionMode >= 2;
        }

        // These run even when there are no arguments, so the managers are always ready before the
        // views are created.
        myUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        employeeManage = EmployeeManage.getInstance(mContext);
        watchingManage = WatchingManage.getInstance(mContext);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // setupViews needs contentView, so the layout is inflated first; the data load is left for
        // onViewCreated.
        contentView = inflater.inflate(R.layout.fragment_select_users, container, false);
        setupViews();
        return contentView;
    }

    /**
     * mAdapter is created before the header switch, because every setup*Header method calls
     * mAdapter.addHeaderView. The headers are added in order, and each one adds to mHeaderCount.
     */
    private void setupViews() {
        mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
        userListView = (RecyclerView) contentView.findViewById(R.id.lv_users);
        // The spinner is not shown at start; the progress dialog signals the first load instead.
        mPullRefreshLayout.setRefreshVisiable(false);

        //底部邀请同事
        footView = LayoutInflater.from(mContext).inflate(R.layout.footview_invitation, null, false);
        // The footer is inflated once here, attached in initData and removed again by
        // initFooterView for every mode except plain all-user mode.
        mInvitationEntrance = (InvitationEntrance) footView.findViewById(R.id.invitation);
        mLayout_Invitation = (LinearLayout) footView.findViewById(R.id.ll_foot_invitation);

        mEditText_SearchBox = (EditText) contentView.findViewById(R.id.et_searchbox);
        mListViewSelectedUsers = (RecyclerView) contentView.findViewById(R.id.lv_user_selected);

        // Group names decide the sticky section headers. Positions below the adapter header count
        // or past the data (the footer) return null, so those rows get no section. The recent and related bands return their
        // own label stored in item.index. Every later row is grouped by the pinyin index of
        // item.index. For example, with 1 header, 10 recent and 3 related users, positions 1 to 13
        // use the band labels and position 14 onward uses pinyin letters.
        RecyclerView.ItemDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        int headerCount = mAdapter.getHeaderLayoutCount();
                        // Header positions and the footer position fall outside the data range and
                        // return null.
                        if (mAdapter.getHeaderLayoutCount() > position
                                || position >= headerCount + mAdapter.getData().size()) {

                        } else {
                            int recentCount = recentContacts == null ? 0 : recentContacts.size();
                            int relatedCount = relatedUserList == null ? 0 : relatedUserList.size();
                            int mixCount = recentCount + relatedCount;
                            UserListItem item = mAdapter.getData()
                                    .get(position - headerCount);
                            if (position < headerCount + mixCount) {
                                return item.index;
                            } else {
                                return EmployeeInfo.getPinyinIndex(item.index);
                            }
                        }

                        return null;
                    }
                }).setGroupBackground(mResources.getColor(R.color.common_section_bg))
                .setTextSideMargin(Utility.dip2px(mContext, 10))
                .setGroupTextColor(Color.parseColor("#888888"))
                .setGroupTextSize(Utility.sp2px(mContext, 12))
                .setSkipTypeFunc(new BaseDecoration.SkipTypeFunc() {
                    // Rows whose adapter view type equals one of these four selection-type
                    // constants get no sticky header. Other view types, including the
                    // TYPE_SELECT_SUBEMPLOYEE and TYPE_SELECT_URGE values, are not skipped.
                    @Override
                    public boolean needSkip(int viewType) {
                        return viewType == TYPE_SELECT_ALL_USER || viewType == TYPE_SELECT_CHAT_GROUP_USER
                                || viewType == TYPE_SELECT_DEPARTMENT_USER || viewType == TYPE_SELECT_FOLLOWER;
                    }
                }).setGroupHeight(Utility.dip2px(mContext, 28)).build();

        userListView.addItemDecoration(decoration);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        userListView.setLayoutManager(layoutManager);

        // Moves the side bar highlight to the index of the first visible row while scrolling. Any
        // exception is printed and ignored so that scrolling goes on.
        userListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (layoutManager.findFirstVisibleItemPosition() >= 0) {
                        UserListItem item = mAdapter.getItem(layoutManager.findFirstVisibleItemPosition());
                        if (item != null) {
                            sideBar.scrollToChar(item.index);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The adapter is built on mUserList itself, so later changes to that list show after a
        // notify. Mode 1 is single choice and mode 2 is multiple choice.
        mAdapter = new SelectUserAdapter(mUserList, isSingleChoice ? 1 : 2);
        userListView.setAdapter(mAdapter);

        // Binds the adapter to the RecyclerView so that header, footer and scrollToIndex calls
        // work against this list.
        mAdapter.bindToRecyclerView(userListView);

        mListViewSelectedUsers.setLayoutManager(
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mSelectedItemsAdapter = new SelectedItemsAdapter(mActivity.getSelectItems());
        mListViewSelectedUsers.setAdapter(mSelectedItemsAdapter);

        mSelectedItemsAdapter
                .setOnSelectedItemClickListener(new SelectedItemsAdapter.OnSelectedItemClickListener() {
                    // Tapping a chip toggles that item through addOrRemove. This works only in
                    // multiple choice and only when the activity lets the item be edited.
                    @Override
                    public void onSelectedItemClick(int position, SelectedUserListItem item) {
                        if (isSingleChoice) {
                            return;
                        }

                        if (item == null) {
                            return;
                        } else if (!mActivity.canEdit(item)) {
                            return;
                        }

                        mActivity.addOrRemove(item);

                        notifySelectItemChanged();

                        // Type 4 is a user, so its row is unchecked and the sub-employee
                        // select-all box is cleared. Type 1 is the "all" item, so only the
                        // select-all box is unchecked.
                        if (item.type == 4) {
                            mAdapter.checkItem(item.id, false);
                            notifyDataSetChanged(mAdapter);
                            resetSubSelectAll(new UserListItem(item.id));
                        } else if (item.type == 1) {
                            if (cbSelectAll != null) {
                                cbSelectAll.setChecked(false);
                            }
                        }
                    }
                });

        //右边栏
        sideBar = (SideBar) contentView.findViewById(R.id.sidebar);
        sideBardialog = (TextView) contentView.findViewById(R.id.tv_catalog);
        // The side bar shows the touched letter in this TextView.
        sideBar.setTextView(sideBardialog);

        //设置右触发
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int i, String s) {
                // i is the letter position that the side bar reports, and the adapter scrolls to
                // the first row under that letter.
                mAdapter.scrollToIndex(i);
            }
        });

        mEditText_SearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Filtering runs on every change, so clearing the box passes an empty keyword.
                mAdapter.filterKeyword(s.toString());
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears the search text and mFilterStr first, so the reloaded list is not
                // shown through an old filter.
                mEditText_SearchBox.setText("");
                mFilterStr = "";
                refreshData(true);
            }
        });

        mInvitationEntrance.setOnInvitationEntranceCallBack(new InvitationEntrance.InivitationEntranceCallback() {

            @Override
            public void onInvitationClickListener(int takepaceType) {
                AlertUtility.showInviteAlert(mContext);
            }
        });

        mLayout_Invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtility.showInviteAlert(mContext);

            }
        });

        //  搜索框点击改变左侧图标事件
        mEditText_SearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first press, shows the cursor and removes the search icon. Returning
                // false lets the EditText still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mEditText_SearchBox.setCursorVisible(true);// 挂上输入光标
                    mEditText_SearchBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                return false;
            }
        });

        // Picks the header for the mode. For example, TYPE_SELECT_ALL_USER with openWechatType -1,
        // not opened from a mention, isSelectDepartments true and isSelectGoupDeparment false adds
        // the group header. With showDismissed also set, the dismiss header is added after it,
        // which gives two headers.
        switch (mType) {
            case TYPE_SELECT_ALL_USER: { // 选择全部员工
                if (openWechatType != -1) {
                    setupSelectChatGroupHeader();
                } else if (!isFromChatAt) {
                    if (isSelectDepartments || isShowAtMemberMatter) {
                        if (!isSelectGoupDeparment) {
                            setupSelectGroupHeader();
                        }
                    } else if (showSelectAll) {
                        setupSelectAllHeader();
                    }

                    if (showDismissed) {
                        setupShowDismissHeader();
                    }
                } else if (showSelectAll) {
                    setupSelectAllHeader();
                }
                break;
            }
            case TYPE_SELECT_DEPARTMENT_USER: // 选择部门群员工
            case TYPE_SELECT_CHAT_GROUP_USER: // 选择群组
            case TYPE_SELECT_SUBEMPLOYEE: //选择下属
            case TYPE_SELECT_FOLLOWER: //选择关注人
            case TYPE_SELECT_OTHER_ATTEND: //选择主任务下的其他参与人
                // The sub-employee select-all header exists only in multiple choice, so
                // cbSelectSubAll stays null in single choice.
                if (!isSingleChoice) {
                    setupSelectSubsHeader();
                }
                break;
            case TYPE_SELECT_URGE: //选择催办人
                setupUrgeHeader();
                break;
        }

        // Added after the mode header, so the select-users row appears below it.
        if (selectFromDeptGroup) {
            setupSelectUsersHeader();
        }

        FragmentActivity context = getActivity();

        // Only a BaseUIActivity offers the toolbar double-tap hook; in that case a double tap
        // scrolls the list to the top.
        if (context instanceof BaseUIActivity) {
            ((BaseUIActivity) context).setOnToolbarDoubleClickListener(new BaseUIActivity.OnToolbarDoubleClickListener() {
                @Override
                public void onToolbarDoubleClick() {
                    /**
                     * 点击toolbar返回到顶部
                     */
                    userListView.smoothScrollToPosition(0);
                }
            });
        }
    }

    /**
     * Runs on the main thread when the activity reports that selected items are ready. Both views
     * are checked because the event may arrive before setupViews has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedItemReadyEvent(SelectedUserListItemReadyEvent event) {
        if (mSelectedItemsAdapter != null && mListViewSelectedUsers != null) {
            mListViewSelectedUsers.post(new Runnable() {
                @Override
                public void run() {

                    notifyDataSetChanged(mSelectedItemsAdapter);
                }
            });
        }
    }

    /**
     * Defers the notify to a later pass of the main loop through mHandler, so it never runs inside
     * a click or layout that is already in progress. Pending posts are dropped in onDestroyView.
     */
    public void notifyDataSetChanged(final RecyclerView.Adapter adapter) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the shared header_select_group layout but hides the v_select_chatgroup view, the
     * department row and the select-all row. The at-member-matter row shows only when
     * isShowAtMemberMatter is set.
     */
    private void setupSelectChatGroupHeader() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_select_group, null,
                false);

        View viewChatGroup = headerView.findViewById(R.id.v_select_chatgroup);
        RelativeLayout rlSelectDepartment = (RelativeLayout) headerView.findViewById(R.id.rl_select_department);
        final RelativeLayout rlMatterLayout = (RelativeLayout) headerView.findViewById(R.id.rl_select_at_member_matter);

        viewChatGroup.setVisibility(View.GONE);
        rlSelectDepartment.setVisibility(View.GONE);
        if (isShowAtMemberMatter) {
            rlMatterLayout.setVisibility(View.VISIBLE);
        } else {
            rlMatterLayout.setVisibility(View.GONE);
        }
        cbMatterMembers = (CustomCheckBox) headerView.findViewById(R.id.cb_check_at_member_matter);
        // The check box ignores touches, so the whole row handles the click and sets its state.
        cbMatterMembers.setEnabled(false);
        cbMatterMembers.setClickable(false);

        rlMatterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the box first, then adds or removes the matter-member item with the new
                // state, provided the activity allows editing that item.
                if (cbMatterMembers.isChecked()) {
                    cbMatterMembers.setChecked(false);
                } else {
                    cbMatterMembers.setChecked(true);
                }
                SelectedUserListItem mitem = SelectedUserListItem.getMatterMemberItem();
                if (mActivity.canEdit(mitem)) {
                    mActivity.addOrRemoveAtMember(mitem, cbMatterMembers.isChecked());
                    notifySelectItemChanged();
                }
            }
        });

        headerView.findViewById(R.id.rl_select_chatgroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group picker with TYPE_SELECT_SUBEMPLOYEE. With openWechatType 2, the
                // check marks in this list are also cleared.
                mActivity.gotoSelectGroup(TYPE_SELECT_SUBEMPLOYEE);
                if (openWechatType == 2) {
                    mAdapter.clearSelectedStatus();
                    notifyDataSetChanged(mAdapter);
                }
            }
        });
        headerView.findViewById(R.id.rl_select_all).setVisibility(View.GONE);

        // The header count is kept in step with each addHeaderView.
        mAdapter.addHeaderView(headerView);
        mHeaderCount++;

    }

    /**
     * Full group header with rows for matter members, department, chat group and select-all; the
     * visibility block at the end decides which rows show.
     */
    private void setupSelectGroupHeader() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_select_group, null,
                false);

        final RelativeLayout rlMatterLayout = (RelativeLayout) headerView.findViewById(R.id.rl_select_at_member_matter);
        cbMatterMembers = (CustomCheckBox) headerView.findViewById(R.id.cb_check_at_member_matter);
        cbMatterMembers.setEnabled(false);
        cbMatterMembers.setClickable(false);
        rlMatterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbMatterMembers.isChecked()) {
                    cbMatterMembers.setChecked(false);
                } else {
                    cbMatterMembers.setChecked(true);
                }
                SelectedUserListItem mitem = SelectedUserListItem.getMatterMemberItem();
                if (mActivity.canEdit(mitem)) {
                    mActivity.addOrRemoveAtMember(mitem, cbMatterMembers.isChecked());
                    notifySelectItemChanged();
                }
            }
        });

        View departmentLayout = headerView.findViewById(R.id.rl_select_department);
        departmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.gotoSelectGroup(TYPE_SELECT_CHAT_GROUP_USER);
            }
        });

        View chatLayout = headerView.findViewById(R.id.rl_select_chatgroup);
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.gotoSelectGroup(TYPE_SELECT_SUBEMPLOYEE);
            }
        });

        cbSelectAll = (CustomCheckBox) headerView.findViewById(R.id.cb_check_all);
        cbSelectAll.setEnabled(false);
        cbSelectAll.setClickable(false);
        final View viewlayput = headerView.findViewById(R.id.rl_select_all);

        // The select-all row shows only when the per-user preference allows it, and its click
        // handler is attached only in that case.
        if (!SharedPreferencesUtil.isShowSelectAllUser(mContext)) {
            viewlayput.setVisibility(View.GONE);
            headerView.findViewById(R.id.v_select_chatgroup).setVisibility(View.GONE);
        } else {
            viewlayput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectedUserListItem mitem = SelectedUserListItem.getAllItem();
                    // Selecting is allowed when the "all" item is editable, and unselecting is
                    // always allowed. The inline assignment flips isSelectAll and passes the new
                    // value to the box.
                    if (mActivity.canEdit(mitem) || !cbSelectAll.isChecked()) {
                        mActivity.addOrRemove(mitem);
                        cbSelectAll.setChecked(isSelectAll = !isSelectAll, true);
                        notifySelectItemChanged();
                    }
                }
            });
        }

        mAdapter.addHeaderView(headerView);
        mHeaderCount++;

        // At-member mode hides select-all and shows the department and chat rows only when
        // departments can be picked. Otherwise both rows show, and select-all follows the
        // preference.
        if (isShowAtMemberMatter) {
            rlMatterLayout.setVisibility(View.VISIBLE);
            departmentLayout.setVisibility(isSelectDepartments ? View.VISIBLE : View.GONE);
            chatLayout.setVisibility(isSelectDepartments ? View.VISIBLE : View.GONE);
            viewlayput.setVisibility(View.GONE);
        } else {
            rlMatterLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
            if (SharedPreferencesUtil.isShowSelectAllUser(mContext)) {
                viewlayput.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Header with only the select-all row; the matter, department and chat rows are hidden.
     */
    private void setupSelectAllHeader() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_select_group, null,
                false);

        View rlMatterLayout = headerView.findViewById(R.id.rl_select_at_member_matter);
        rlMatterLayout.setVisibility(View.GONE);
        cbMatterMembers = (CustomCheckBox) headerView.findViewById(R.id.cb_check_at_member_matter);
        cbMatterMembers.setEnabled(false);
        cbMatterMembers.setClickable(false);

        View departmentLayout = headerView.findViewById(R.id.rl_select_department);
        departmentLayout.setVisibility(View.GONE);

        View chatLayout = headerView.findViewById(R.id.rl_select_chatgroup);
        chatLayout.setVisibility(View.GONE);

        cbSelectAll = (CustomCheckBox) headerView.findViewById(R.id.cb_check_all);
        cbSelectAll.setEnabled(false);
        cbSelectAll.setClickable(false);
        final View viewlayput = headerView.findViewById(R.id.rl_select_all);
        viewlayput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedUserListItem mitem = SelectedUserListItem.getAllItem();
                if (mActivity.canEdit(mitem) || !cbSelectAll.isChecked()) {
                    mActivity.addOrRemove(mitem);
                    cbSelectAll.setChecked(isSelectAll = !isSelectAll, true);
                    notifySelectItemChanged();
                }
            }
        });

        mAdapter.addHeaderView(headerView);
        mHeaderCount++;

    }

    /**
     * Rows that open the department picker, the group picker and the subordinate picker.
     */
    private void setupSelectUsersHeader() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_select_users, null,
                false);

        headerView.findViewById(R.id.rl_addfrom_department)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.gotoSelectGroup(TYPE_SELECT_ALL_USER);
                    }
                });
        headerView.findViewById(R.id.rl_addfrom_chatgroup)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.gotoSelectGroup(TYPE_SELECT_DEPARTMENT_USER);
                    }
                });
        final View selectSubordinate = headerView.findViewById(R.id.rl_addfrom_junior);
        selectSubordinate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.gotoSelectSubemployee();
            }
        });

        // The subordinate row is hidden only when hasSubOrdinate emits false. An error leaves the
        // row visible. The subscription joins subscriptions so it ends in onDestroyView.
        Subscription s = employeeManage.hasSubOrdinate(mLoginUserId)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            selectSubordinate.setVisibility(View.GONE);
                        }
                    }
                });
        subscriptions.add(s);

        // With a fixed flow list the header is hidden but still added and counted in mHeaderCount.
        if (mFlowEmployeeList != null && mFlowEmployeeList.size() > 0) {
            headerView.setVisibility(View.GONE);
        }

        mAdapter.addHeaderView(headerView);
        mHeaderCount++;
    }

    /**
     * Header whose select-all row ticks or unticks every row in mUserList; cbSelectSubAll is set
     * here and nowhere else.
     */
    private void setupSelectSubsHeader() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_select_group, null,
                false);

        View rlMatterLayout = headerView.findViewById(R.id.rl_select_at_member_matter);
        rlMatterLayout.setVisibility(View.GONE);
        cbMatterMembers = (CustomCheckBox) headerView.findViewById(R.id.cb_check_at_member_matter);
        cbMatterMembers.setEnabled(false);
        cbMatterMembers.setClickable(false);

        headerView.findViewById(R.id.rl_select_department).setVisibility(View.GONE);

        headerView.findViewById(R.id.rl_select_chatgroup).setVisibility(View.GONE);

        cbSelectSubAll = (CustomCheckBox) headerView.findViewById(R.id.cb_check_all);
        cbSelectSubAll.setEnabled(false);
        cbSelectSubAll.setClickable(false);

        headerView.findViewById(R.id.rl_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, then checks or unchecks every row. When selecting, rows not yet
                // in the selection are added. When unselecting, only editable rows that are in the
                // selection are removed, so locked users stay selected.
                isSubAllSelected = !isSubAllSelected;
                cbSelectSubAll
                        .setChecked(isSubAllSelected, true);

                List<SelectedUserListItem> selectitems = mActivity.getSelectItems();
                for (UserListItem item : mUserList) {
                    mAdapter.checkItem(item.id, isSubAllSelected);
                    SelectedUserListItem selectItem = SelectedUserListItem
                            .getUserItemFromUserListItem(item);
                    if (isSubAllSelected) {
                        if (!selectitems.contains(selectItem)) {
                            mActivity.addOrRemove(selectItem);
                        }
                    } else {
                        if (mActivity.canEdit(selectItem) && selectitems.contains(selectItem)) {
                            mActivity.addOrRemove(selectItem);
                        }
                    }
                }
                notifyDataSetChanged(mAdapter);
                notifySelectItemChanged();
            }
        });

        mAdapter.addHeaderView(headerView);
        mHeaderCount++;
    }

    /**
     * Header holding the dismissed-users row with its toggle hidden.
     */
    private void setupShowDismissHeader() {
        View headerView = LayoutInflater.from(mContext)
                .inflate(R.layout.header_show_dismiss, null, false);

        CheckBox cbToggle = (CheckBox) headerView.findViewById(R.id.cb_toggle);
        cbToggle.setVisibility(View.GONE);
        mAdapter.addHeaderView(headerView);
        mHeaderCount++;
    }

    /**
     * Builds the urge header: the urge message, the manager, partner and creator rows, the message
     * and email options, and in CC mode a text field with mention support. The views are handed to
     * the activity, which reads them when the pick is confirmed.
     */
    private void setupUrgeHeader() {
        View headerView = LayoutInflater.from(mContext)
                .inflate(R.layout.header_select_urge, null, false);

        mWorkflowUrgeTypeLinearlayout = (LinearLayout) headerView
                .findViewById(R.id.workflow_urge_type_select);
        mMsgCheckbox = (CustomCheckBox) headerView.findViewById(R.id.msgCheckbox);
        mEmailCheckbox = (CustomCheckBox) headerView.findViewById(R.id.emailCheckbox);

        mMsgCheckbox.setClickable(false);
        mEmailCheckbox.setClickable(false);

        mMsgTextView = (TextView) headerView.findViewById(R.id.urge_msg_textview);
        mEmailTextView = (TextView) headerView.findViewById(R.id.urge_email_textview);

        // The preference key joins the logged-in user id with a fixed suffix, so each account
        // keeps its own setting.
        isSettingEmailUrge = SharedPreferencesUtil
                .getBoolean(mContext, SharedPreferencesUtil.getLoginUserId(mContext)
                        + "WORKFLOW_URGET_SETTING_EMAIL_STATE", false);

        isSettingMsgUrge = SharedPreferencesUtil
                .getBoolean(mContext, SharedPreferencesUtil.getLoginUserId(mContext)
                        + "WORKFLOW_URGET_SETTING_MSG_STATE", false);

        // The label and the box both toggle the message option. When the setting is off, they only
        // show a reminder toast.
        mMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSettingMsgUrge) {
                    mMsgCheckbox.setChecked(!mMsgCheckbox.isChecked(), true);
                } else {
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.workflow_urge_type_msg_remind), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        mMsgCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSettingMsgUrge) {
                    mMsgCheckbox.setChecked(!mMsgCheckbox.isChecked(), true);
                } else {
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.workflow_urge_type_msg_remind), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        mEmailCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSettingEmailUrge) {
                    mEmailCheckbox.setChecked(!mEmailCheckbox.isChecked(), true);
                } else {
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.workflow_urge_type_email_remind), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        mEmailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSettingEmailUrge) {
                    mEmailCheckbox.setChecked(!mEmailCheckbox.isChecked(), true);
                } else {
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.workflow_urge_type_email_remind), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // The activity keeps both check boxes so it can read the chosen urge channels.
        mActivity.setEmailCheckBox(mEmailCheckbox);
        mActivity.setMsgCheckbox(mMsgCheckbox);

        mAdapter.addHeaderView(headerView);

        mUrgeTopLinearlayout = (LinearLayout) headerView.findViewById(R.id.urge_top_linearlayout);
        mCCIsCallBackLinearlayout = (LinearLayout) headerView
                .findViewById(R.id.workflow_cc_is_callback_linearlayout);
        mCloudEditText = (CloudEditText) headerView.findViewById(R.id.workflow_cc_cloud_edittext);
        View ccLine = headerView.findViewById(R.id.cc_line);
        mCCCustomCheckBox = (CustomCheckBox) headerView
                .findViewById(R.id.workflow_cc_checkbox);
        final EditText etUrge = (EditText) headerView.findViewById(R.id.et_urge);
        // Every edit is pushed to the activity. Because the watcher is added before the setText
        // calls below, the default message also reaches the activity.
        etUrge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1,
                    final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1,
                    final int i2) {
                mActivity.setUrgeText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });
        TextView tvUrgeManager = (TextView) headerView.findViewById(R.id.tv_urge_manager);
        TextView tvUrgePartner = (TextView) headerView.findViewById(R.id.tv_urge_partner);
        TextView tvUrgeCreator = (TextView) headerView.findViewById(R.id.tv_urge_creator);
        // The Module picks the default urge text. Workflow also shows the channel options and
        // relabels the manager and partner rows, and customer relabels the manager and creator
        // rows.
        if (mModule == Module.task) {
            etUrge.setText(R.string.message_urge_task);
        } else if (mModule == Module.mainline) {
            etUrge.setText(R.string.message_urge_work_target);
        } else if (mModule == Module.document) {
            etUrge.setText(R.string.message_urge_document);
        } else if (mModule == Module.workflow) {

            mWorkflowUrgeTypeLinearlayout.setVisibility(View.VISIBLE);

            etUrge.setText(R.string.message_urge_workflow);
            tvUrgeManager.setText(R.string.title_activity_select_user_transactor);
            tvUrgePartner.setText(R.string.title_activity_select_user_whole_transactor);
        } else if (mModule == Module.customer) {
            etUrge.setText(R.string.message_urge_customer);
            tvUrgeManager.setText(R.string.str_customer_manager);
            tvUrgeCreator.setText(R.string.share_people);
        } else if (mModule == Module.workreport) {
            etUrge.setText(R.string.message_urge_workreport);
        } else if (mModule == Module.saleChance) {
            etUrge.setText(R.string.message_urge_sale_chance);
        }

        final CustomCheckBox cbUrgeManager = (CustomCheckBox) headerView
                .findViewById(R.id.cb_urge_manager);
        final CustomCheckBox cbUrgePartner = (CustomCheckBox) headerView
                .findViewById(R.id.cb_urge_partner);
        final CustomCheckBox cbUrgeCreator = (CustomCheckBox) headerView
                .findViewById(R.id.cb_urge_creator);

        // The row views handle the taps, so the boxes themselves do not take clicks.
        cbUrgeManager.setClickable(false);
        cbUrgePartner.setClickable(false);
        cbUrgeCreator.setClickable(false);

        View urgeManager = headerView.findViewById(R.id.urge_manager);
        // A row with no ids is hidden, which leaves its click path unreachable.
        if (managerIds.isEmpty()) {
            urgeManager.setVisibility(View.GONE);
        }

        urgeManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the box, then adds each manager who is not yet selected or removes each
                // one who is. urgeManagers is filled only by processingData, so before data
                // arrives the loop has no users to change.
                cbUrgeManager.setChecked(!cbUrgeManager.isChecked(), true);

                for (UserListItem item : urgeManagers) {
                    SelectedUserListItem selectItem = SelectedUserListItem
                            .getUserItemFromUserListItem(item);

                    List<SelectedUserListItem> selectItems = mActivity.getSelectItems();
                    if (cbUrgeManager.isChecked()) {
                        if (!selectItems.contains(selectItem)) {
                            mActivity.addOrRemove(selectItem);
                            mAdapter.checkItem(item.id, true);
                        }
                    } else if (selectItems.contains(selectItem)) {
                        mActivity.addOrRemove(selectItem);
                        mAdapter.checkItem(item.id, false);
                    }
                }
                notifyDataSetChanged(mAdapter);
                notifySelectItemChanged();
            }
        });

        View urgePartner = headerView.findViewById(R.id.urge_partner);
        if (partnerIds.isEmpty()) {
            urgePartner.setVisibility(View.GONE);
        }
        urgePartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbUrgePartner.setChecked(!cbUrgePartner.isChecked(), true);

                for (UserListItem item : urgePartners) {
                    SelectedUserListItem selectItem = SelectedUserListItem
                            .getUserItemFromUserListItem(item);

                    List<SelectedUserListItem> selectItems = mActivity.getSelectItems();
                    if (cbUrgePartner.isChecked()) {
                        if (!selectItems.contains(selectItem)) {
                            mActivity.addOrRemove(selectItem);
                            mAdapter.checkItem(item.id, true);
                        }
                    } else if (selectItems.contains(selectItem)) {
                        mActivity.addOrRemove(selectItem);
                        mAdapter.checkItem(item.id, false);
                    }
                }
                notifyDataSetChanged(mAdapter);
                notifySelectItemChanged();
            }
        });

        View urgeCreator = headerView.findViewById(R.id.urge_creator);
        if (creatorIds.isEmpty()) {
            urgeCreator.setVisibility(View.GONE);
        }
        headerView.findViewById(R.id.urge_creator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbUrgeCreator.setChecked(!cbUrgeCreator.isChecked(), true);

                for (UserListItem item : urgeCreators) {
                    SelectedUserListItem selectItem = SelectedUserListItem
                            .getUserItemFromUserListItem(item);

                    List<SelectedUserListItem> selectItems = mActivity.getSelectItems();
                    if (cbUrgeCreator.isChecked()) {
                        if (!selectItems.contains(selectItem)) {
                            mActivity.addOrRemove(selectItem);
                            mAdapter.checkItem(item.id, true);
                        }
                    } else if (selectItems.contains(selectItem)) {
                        mActivity.addOrRemove(selectItem);
                        mAdapter.checkItem(item.id, false);
                    }
                }
                notifyDataSetChanged(mAdapter);
                notifySelectItemChanged();
            }
        });

        // CC mode replaces the message box and the channel options with the CC text field, the
        // callback check box and its divider.
        if (isFromWorkflowCC) {
            headerView.findViewById(R.id.urge_top_type_line).setVisibility(View.GONE);
            mWorkflowUrgeTypeLinearlayout.setVisibility(View.GONE);
            mUrgeTopLinearlayout.setVisibility(View.GONE);
            etUrge.setVisibility(View.GONE);
            mCloudEditText.setVisibility(View.VISIBLE);
            mCCIsCallBackLinearlayout.setVisibility(View.VISIBLE);
            mCCCustomCheckBox.setVisibility(View.VISIBLE);
            ccLine.setVisibility(View.VISIBLE);
            mCCIsCallBackLinearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mCCCustomCheckBox.setChecked(!mCCCustomCheckBox.isChecked(), true);
                }
            });

            // Opens the mention picker when the edit inserted exactly "@". For example, a cursor
            // at 5 before the edit and 6 after gives substring(5, 6). Pasting "@x" moves the
            // cursor by 2, so that text does not match.
            mCloudEditText.addTextChangedListener(new TextWatcher() {
                private int editSelectionStart;

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count,
                        final int after) {
                    editSelectionStart = mCloudEditText.getSelectionStart();
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before,
                        final int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    final int selectionStart = mCloudEditText.getSelectionStart();
                    //判断是否输入过@符号
                    if (editSelectionStart < selectionStart && !TextUtils
                            .isEmpty(s)) {
                        if (s.toString().substring(editSelectionStart, selectionStart).equals("@")) {
                            //打开@人员选择
                            gotoAtPeople(getActivity());
                        }
                    }
                }
            });
            // The activity reads the callback choice and the CC text from these views.
            mActivity.setCustomCheckBox(mCCCustomCheckBox);
            mActivity.setCloudEditText(mCloudEditText);
        }
    }

    private void gotoAtPeople(final Activity activity) {
        // The picker is started for REQUEST_CODE_GO_TO_AT_PEOPLE, and the right-in, left-out
        // animation is applied after it starts.
        OpenIntentUtilty.openSelectAtUsers(activity, REQUEST_CODE_GO_TO_AT_PEOPLE, false, false,
                mContext.getString(R.string.title_activity_select_user), true);
        activity.overridePendingTransition(
                R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Callbacks are registered before initData so that server replies started there are
        // received; onDestroyView unregisters them.
        employeeManage.regEmployeeManageListener(employeeManageCallback);
        watchingManage.regWatchingManageListener(watchingManageCallback);
        isContentViewLoaded = true;
        initData();
    }

    /**
     * Starts the optional recent and related bands, attaches the click listener and the footer,
     * and then loads either the fixed flow list or the cached data followed by a network refresh.
     */
    private void initData() {
        // Recent and related bands exist only for the plain all-user list without a flow list and
        // with permissionMode at least 2.
        if (mType == TYPE_SELECT_ALL_USER
                && !isFromChatAt
                && mFlowEmployeeList == null
                && permissionMode >= 2) {
            Subscription s2 = Observable.create(new Observable.OnSubscribe<List<UserListItem>>() {
                @Override
                public void call(Subscriber<? super List<UserListItem>> subscriber) {
                    // Runs on the io scheduler. It takes the session uids that belong to the
                    // current IM cid, drops hidden ids and loads those employees.
                    List<SessionEntity> sessions = IMDatabase.getInstance().sessionDao()
                            .loadTopSessions();
                    String cid = SharedPreferencesUtil.getImCid(mContext);
                    List<String> ids = new ArrayList<>();

                    for (SessionEntity session : sessions) {
                        if (TextUtils.equals(cid, session.cid) && !TextUtils.isEmpty(session.uid)) {
                            ids.add(session.uid);
                        }
                    }

                    ids.removeAll(mRemoveUserIDs);

                    List<EmployeeInfo> users = employeeManage.loadUserByIds(ids);
                    subscriber.onNext(UserListItem.transformEmployeeList(users));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<UserListItem>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(List<UserListItem> employeeInfos) {
                            recentContacts = employeeInfos;
                            // Keeps the first 10. For example, 14 sessions give 10 recent rows.
                            if (recentContacts.size() > 10) {
                                recentContacts = recentContacts.subList(0, 10);
                            }
                            for (UserListItem item : recentContacts) {
                                // The band label goes into item.index, which the sticky decoration
                                // and side bar read as the group name.
                                item.index = getString(R.string.recent_contacts);
                            }
                            // The band always goes at the head of mUserList.
                            mUserList.addAll(0, recentContacts);
                            notifyDataSetChanged(mAdapter);
                            mAdapter.collectIndexPosition();
                        }
                    });
            subscriptions.add(s2);

            if (relatedUserIds != null && !relatedUserIds.isEmpty()) {
                Subscription s = employeeManage.rxLoadUserByIds(relatedUserIds)
                        .subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ArrayList<EmployeeInfo> employeeInfos) {
                                relatedUserList = UserListItem.transformEmployeeList(employeeInfos);
                                for (UserListItem item : relatedUserList) {
                                    item.index = getString(R.string.task_users);
                                }

                                // Inserted after the recent band. If the recent contacts have not
                                // arrived yet, this starts at 0, and the recent band later goes in
                                // at 0 ahead of it, so the order is the same either way.
                                mUserList.addAll(
                                        recentContacts == null ? 0 : recentContacts.size(),
                                        relatedUserList);
                                notifyDataSetChanged(mAdapter);
                                mAdapter.collectIndexPosition();
                            }
                        });

                subscriptions.add(s);
            }
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // adapter.getItem can return null, for example when the position falls outside the
                // data, and such clicks are ignored.
                final UserListItem item = (UserListItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                // In CC mode the logged-in user cannot be picked; isSelectYourSelf shows a message
                // and the click stops.
                if (isFromWorkflowCC && isSelectYourSelf(item)) {
                    return;
                }

                // In single choice the previous pick is removed first. For example, with A
                // selected, clicking B removes A and then adds B. Clicking A again removes A and
                // then adds it back, so A stays selected.
                if (mCurrentSelectEmployee != null) {
                    SelectedUserListItem mitem = SelectedUserListItem.getUserItemFromUserListItem(
                            mCurrentSelectEmployee);
                    if (isSingleChoice) {
                        if (mActivity.canEdit(mitem)) {
                            mActivity.addOrRemove(mitem);
                        }
                    }
                }

                SelectedUserListItem mitem = SelectedUserListItem.getUserItemFromUserListItem(
                        item);
                if (mActivity.canEdit(mitem)) {
                    // Whether a click adds or removes is decided by membership in the
                    // activity's current selection.
                    if (mActivity.getSelectItems().contains(mitem)) {
                        mActivity.addOrRemove(mitem);
                        // Removing a row that is in the list clears the sub select-all state. The
                        // second argument is true only when the box's shown state differs from the
                        // new flag.
                        if (cbSelectSubAll != null) {
                            if (mUserList.contains(item)) {
                                cbSelectSubAll
                                        .setChecked(isSubAllSelected = false, cbSelectSubAll.isChecked()==isSubAllSelected?false:true);
                            }
                        }
                        mAdapter.checkItem(item.id, false);
                    } else {
                        mActivity.addOrRemove(mitem);
                        mAdapter.checkItem(item.id, true);
                        if (cbSelectSubAll != null) {
                            // After adding, the box is ticked only if every row in mUserList is
                            // now checked.
                            boolean isAllSelected = true;
                            for (UserListItem item1 : mUserList) {
                                if (!mAdapter.isChecked(item1.id)) {
                                    isAllSelected = false;
                                    break;
                                }
                            }
                            if (isAllSelected) {
                                cbSelectSubAll.setChecked(isSubAllSelected = true, cbSelectSubAll.isChecked()==isSubAllSelected?false:true);

                            }
                        }
                    }
                    // Remembered so the next single-choice click can remove it.
                    mCurrentSelectEmployee = item;
                    // Redraws each row equal to the clicked item, shifting the index by the header
                    // count to get the adapter position.
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if (item.equals(mAdapter.getItem(i))) {
                            mAdapter.notifyItemChanged(mAdapter.getHeaderLayoutCount() + i);
                        }
                    }
                    notifySelectItemChanged();
                }
            }
        });

        // The footer is added before the data, and initFooterView then decides whether it stays.
        mAdapter.addFooterView(footView);
        if (mFlowEmployeeList != null && mFlowEmployeeList.size() > 0) {
            // A fixed flow list is shown at once, and pull-to-refresh is turned off because there
            // is nothing to fetch.
            processingData(mFlowEmployeeList);
            mPullRefreshLayout.setRefreshEnable(false);
        } else {
            LogUtil.e(TAG, "start load and refresh data...");
            // loadData shows the cached data and refreshData fetches from the server. Both end in
            // processingData, so the later answer replaces the earlier one.
            loadData();
            refreshData(false);
        }

    }

    /**
     * Returns true and shows a message when the item is the logged-in user, and false otherwise.
     */
    private boolean isSelectYourSelf(final UserListItem item) {
        if (mLoginUserId.equals(item.id)) {
            showMessage(R.string.workflow_cc_not_select_self);
            return true;
        }

        return false;
    }

    /**
     * Shows the progress dialog and starts the cached load for mType. UserListSubscriber hides the
     * dialog on completion or error.
     */
    private void loadData() {
        showProgressDialog(true);
        switch (mType) {
            case TYPE_SELECT_ALL_USER: // 选择全部员工
                if (isFromChatAt) {
                    loadGroupUserList(mGroupId);
                } else {
                    Subscription s = employeeManage.rxAllUsers().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                    UserListSubscriber
                                    ());
                    subscriptions.add(s);
                }
                break;
            case TYPE_SELECT_DEPARTMENT_USER: { // 选择部门群员工
                Subscription s = employeeManage.rxUsersByDepartmentIds(
                        new ArrayList<>(Collections.singletonList(mGroupId)), false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserListSubscriber());
                subscriptions.add(s);
                break;
            }
            case TYPE_SELECT_CHAT_GROUP_USER: { // 选择群组
                loadGroupUserList(mGroupId);
                break;
            }
            case TYPE_SELECT_SUBEMPLOYEE: { //选择下属
                Subscription s = employeeManage.rxSubordinates(myUserId).subscribeOn(
                        Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new UserListSubscriber());
                subscriptions.add(s);
                break;
            }
            case TYPE_SELECT_FOLLOWER: { //选择关注人
                Subscription s = employeeManage.rxAllWatchedAndSubee(myUserId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new UserListSubscriber());
                subscriptions.add(s);
                break;
            }
            case TYPE_SELECT_OTHER_ATTEND: {//选择主任务下的其他参与人

            Subscription s = employeeManage.rxOtherAttendUserList(myUserId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new UserListSubscriber());
            subscriptions.add(s);
            break;
            }
            case TYPE_SELECT_URGE: //选择催办人
                Subscription s = employeeManage.rxAllUsers().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                UserListSubscriber
                                ());
                subscriptions.add(s);
                break;
        }
    }

    /**
     * Sends each cached result to processingData and closes the progress dialog when the stream
     * ends or fails.
     */
    private final class UserListSubscriber extends Subscriber<List<EmployeeInfo>> {

        @Override
        public void onCompleted() {
            showProgressDialog(false);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            showProgressDialog(false);
        }

        @Override
        public void onNext(List<EmployeeInfo> employeeInfos) {
            LogUtil.e(TAG, "UserListSubscriber...onNext...");
            processingData(employeeInfos);
        }
    }

    /**
     * Cached members of an org group, subscribed on io and delivered on the main thread.
     */
    private void loadGroupUserList(String groupId) {
        Subscription s = employeeManage.rxUsersByOrgGroupId(groupId, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new UserListSubscriber());
        subscriptions.add(s);
    }

    /**
     * Fetches group members from the IM client and rebuilds mUserList completely, recent and
     * related bands included. Hidden ids are removed, the rest are sorted, and department names
     * are then attached. Errors are ignored and leave the list unchanged.
     */
    private void getGroupUserList(String groupId) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .getGroupMemberList(groupId, mGroupType, new ResultCallback<List<GroupMember>>() {
                            @Override
                            public void onSuccess(List<GroupMember> o) {
                                mUserList.clear();
                                List<UserListItem> items = new ArrayList<>(UserListItem.transformGroupMemberList(o));
                                Iterator<UserListItem> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    if (mRemoveUserIDs.contains(iterator.next().id)) {
                                        iterator.remove();
                                    }
                                }
                                UserListItem.sort(items);

                                if (openWechatType == 2
                                        || openWechatType == 1) {
                                    // WeChat modes 1 and 2 put the helper item ahead of the sorted
                                    // members.
                                    mUserList.add(UserListItem.getEteamsHelperItem());
                                }
                                mUserList.addAll(items);

                                attachEteamsInfo();
                                sideBar.setCharLetters(mAdapter.getIndexList());
                                initSelectedUsers();
                                notifyDataSetChanged(mAdapter);
                                mAdapter.collectIndexPosition();
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {

                            }
                        })
        );
    }

    /**
     * Fills in the department name of each row whose cid matches the current IM cid. It loads
     * those ids as employees and matches them back to rows through the map. A null department
     * gives a null name.
     */
    private void attachEteamsInfo() {
        String cid = SharedPreferencesUtil.getImCid(mContext);
        final ArrayMap<String, UserListItem> map = new ArrayMap<>();
        for (UserListItem item : mUserList) {
            if (TextUtils.equals(cid, item.cid)) {
                map.put(item.id, item);
            }
        }

        compositeSubscription.add(employeeManage.rxLoadUserByIds(map.keySet())
                .subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<EmployeeInfo> users) {
                        if (users != null && !users.isEmpty()) {
                            for (EmployeeInfo user : users) {
                                UserListItem item = map.get(user.getId());
                                if (item != null) {
                                    Department department = user.getDepartment();
                                    item.department =
                                            department == null ? null : department.getName();
                                }
                            }

                            notifyDataSetChanged(mAdapter);
                        }
                    }
                }));
    }

    /**
     * Cleared on pull-to-refresh together with the search text.
     */
    private String mFilterStr = "";
    /**
     * Forwards user-list results to processingData. The first three handlers drop replies whose
     * callback id is not this callback's id. onQueryAccessibleOthersList has no id to check and
     * takes every reply.
     */
    IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onGetUserListSuccess(final long callbackId, final String loginListType,
                final ArrayList<EmployeeInfo> list) {
            super.onGetUserListSuccess(callbackId, loginListType, list);
            if (getCallbackId() != callbackId) {
                return;
            }
            LogUtil.e(TAG, "onGetUserListSuccess...");
            processingData(list);

        }

        @Override
        public void onGetUserListByDepartmentSuccess(final long callbackId, final ArrayList<EmployeeInfo> list, final String departmentId) {
            super.onGetUserListByDepartmentSuccess(callbackId, list, departmentId);
            if (getCallbackId() != callbackId) {
                return;
            }
            processingData(list);
        }

        @Override
        public void onGetSubordinatesSuccess(final long callbackId,
                final ArrayList<EmployeeInfo> list) {
            if (getCallbackId() != callbackId) {
                return;
            }
            processingData(list);
        }

        @Override
        public void onQueryAccessibleOthersList(ArrayList<EmployeeInfo> list) {
            processingData(list);
        }

        // Runs at the end of each request and hides both the progress dialog and the refresh
        // spinner.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onApiError(int messageCode, ActionMessage message) {
            super.onApiError(messageCode, message);
            // An error message is shown only for this callback's own request id, and only when a
            // message is present.
            if (messageCode == getCallbackId()) {
                if (message != null) {
                    showMessage(message.getMessage());
                }
            }
        }
    };
    /**
     * Handles replies to the followers request sent for TYPE_SELECT_FOLLOWER and clears the dialog
     * and spinner in the same way.
     */
    BaseWatchingManageCallback watchingManageCallback = new BaseWatchingManageCallback() {

        @Override
        public void ongetUderfollowsSuccess(ArrayList<EmployeeInfo> list) {
            super.ongetUderfollowsSuccess(list);
            processingData(list);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onApiError(int messageCode, ActionMessage message) {
            super.onApiError(messageCode, message);
            if (messageCode == getCallbackId()) {
                if (message != null) {
                    showMessage(message.getMessage());
                }
            }
        }
    };

    /**
     * Number of header views added by the setup*Header methods.
     */
    private int mHeaderCount = 0;

    /**
     * Rebuilds mUserList from one result. It sorts the users into the urge lists, clears the body
     * after the bands, merges extras and preselected unavailable users, drops hidden ids, sorts,
     * adds the optional helper item, and then refreshes the index, the check marks and the footer.
     */
    private void processingData(List<EmployeeInfo> result) {
        urgeManagers.clear();
        urgePartners.clear();
        urgeCreators.clear();
        List<UserListItem> userListItemList = UserListItem.transformEmployeeList(result);
        // Urge membership is worked out for every loaded user, so one user can sit in more than
        // one urge list.
        if (mType == TYPE_SELECT_URGE) {
            for (UserListItem item : userListItemList) {
                if (managerIds != null && managerIds.contains(item.id)) {
                    urgeManagers.add(item);
                }
                if (partnerIds != null && partnerIds.contains(item.id)) {
                    urgePartners.add(item);
                }
                if (creatorIds != null && creatorIds.contains(item.id)) {
                    urgeCreators.add(item);
                }
            }
        }

        // Keeps only the band rows. For example, 10 recent and 3 related rows in a 50-row list
        // keep positions 0 to 12 and clear the other 37. With neither band loaded, the whole list
        // is cleared.
        if (relatedUserList == null && recentContacts == null) {
            mUserList.clear();
        } else {
            int start = relatedUserList == null ? 0 : relatedUserList.size();
            int end = recentContacts == null ? 0 : recentContacts.size();
            start += end;
            mUserList.subList(start, mUserList.size()).clear();
        }
        if (extraUserList != null && !extraUserList.isEmpty()) {
            for (UserListItem item : extraUserList) {
                // contains relies on UserListItem.equals, so an extra user whose item already
                // matches one in the result is not added twice.
                if (!userListItemList.contains(item)) {
                    userListItemList.add(item);
                }
            }
        }

        List<EmployeeInfo> selectedEInfoList = new ArrayList<>();
        if (!mSelectedUserIDs.isEmpty()) {
            List<EmployeeInfo> selectedEmployeeList = employeeManage.loadUserByIds(mSelectedUserIDs);
            for (EmployeeInfo info : selectedEmployeeList) {
                // Preselected users whose status is unavailable are added, so they still appear
                // even though the result may not list them.
                if (EmployeeInfo.EmployeeStatus.unavailable.name().equals(info.getStatus())) {
                    selectedEInfoList.add(info);
                }
            }
        }

        userListItemList.addAll(UserListItem.transformEmployeeList(selectedEInfoList));

        // Hidden ids are removed after the merges, so they win over extras and preselected users.
        Iterator<UserListItem> iterator = userListItemList.iterator();
        while (iterator.hasNext()) {
            if (mRemoveUserIDs.contains(iterator.next().id)) {
                iterator.remove();
            }
        }

        UserListItem.sort(userListItemList);

        if (openWechatType == 2
                || openWechatType == 1) {
            mUserList.add(UserListItem.getEteamsHelperItem());
        }

        mUserList.addAll(userListItemList);
        // The side bar letters are taken from the adapter after the new rows are in place.
        sideBar.setCharLetters(mAdapter.getIndexList());
        initSelectedUsers();
        notifyDataSetChanged(mAdapter);
        mAdapter.collectIndexPosition();

        initFooterView();

    }

    /**
     * Checks the rows whose ids are in mSelectedUserIDs. The sub select-all box is ticked only if
     * every row in mUserList is preselected. For example, rows [a, b] with ids [a, b, c] give
     * true, and ids [a] give false. With no preselected ids, that box is left alone.
     */
    private void initSelectedUsers() {
        mAdapter.resetSelectedStatus(mSelectedUserIDs);
        if (!mSelectedUserIDs.isEmpty()) {
            if (isSingleChoice) {
                mCurrentSelectEmployee = new UserListItem(mSelectedUserIDs.get(0));
            }
            isSubAllSelected = true;
            for (UserListItem item : mUserList) {
                if (!mSelectedUserIDs.contains(item.id)) {
                    isSubAllSelected = false;
                    break;
                }
            }
            if (cbSelectSubAll != null) {
                cbSelectSubAll
                        .setChecked(isSubAllSelected);
            }

        }
        if (cbSelectAll != null) {
            cbSelectAll.setChecked(isSelectAll);
        }
    }

    /**
     * Keeps the invitation footer only for the plain all-user list. The compact row shows when the
     * list holds anyone besides the logged-in user; an empty list, or one holding only that user,
     * shows the large entry.
     */
    private void initFooterView() {
        if (mType == TYPE_SELECT_ALL_USER) {
            if (isFromChatAt) {
                mAdapter.removeFooterView(footView);
            } else if (mFlowEmployeeList != null) {
                mAdapter.removeFooterView(footView);
            } else {
                if (!mUserList.isEmpty() && !(mUserList.size() == 1 && (
                        mUserList.get(0)).id.equals(myUserId))) {
                    mInvitationEntrance.setVisibility(View.GONE);
                    mLayout_Invitation.setVisibility(View.VISIBLE);
                } else {
                    mInvitationEntrance.setVisibility(View.VISIBLE);
                    mLayout_Invitation.setVisibility(View.GONE);
                }
            }
        } else {
            mAdapter.removeFooterView(footView);
        }

        // When invitations are turned off, both footer views are hidden whatever the list size.
        if (!Utility.isShowInvitation(mContext)) {
            mInvitationEntrance.setVisibility(View.GONE);
            mLayout_Invitation.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the check marks from the activity's current selection, so changes made in another
     * picker show here.
     */
    private void refreshSelectStatus() {
        List<String> list = new ArrayList<>();
        boolean hasAllItem = false;
        for (SelectedUserListItem item : mActivity.getSelectItems()) {
            // Type 4 items supply the checked ids. A type 1 item sets isSelectAll and the box.
            if (item.type == 4) {
                list.add(item.id);
            } else if (item.type == 1) {
                hasAllItem = true;
            }
        }
        // isSelectAll follows the activity's list even when the box is absent, so a later header
        // build starts from the right state.
        isSelectAll = hasAllItem;
        if (cbSelectAll != null) {
            cbSelectAll.setChecked(isSelectAll);
        }
        mAdapter.resetSelectedStatus(list);
        notifyDataSetChanged(mAdapter);
    }

    /**
     * Holds the Rx loads. It is unsubscribed in onDestroyView, and after that RxJava 1
     * unsubscribes any subscription added to it straight away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Sends the server request for mType; the answer arrives through the manager callbacks.
     * Without a network it only stops the spinner and keeps the shown list.
     */
    private void refreshData(boolean isShowDialog) {
        if (!Utility.isNetworkConnected(mContext)) {
            mPullRefreshLayout.setRefreshing(false);
            return;
        }
        if (isShowDialog) {
            showProgressDialog(true);
        }
        switch (mType) {
            case TYPE_SELECT_ALL_USER: { // 选择全部员工
                if (isFromChatAt) {
                    getGroupUserList(mGroupId);
                } else {
                    // The request carries this callback's id, so onGetUserListSuccess accepts only
                    // its reply.
                    employeeManage.getUserList(
                            employeeManageCallback.getCallbackId(),
                            "",
                            isShowDismissed);
                }
                break;
            }
            case TYPE_SELECT_DEPARTMENT_USER: // 选择部门群员工
                // Asks for the department's users with page 1 and size 1000.
                employeeManage.getUserListByDepartment(employeeManageCallback.getCallbackId(),
                        mGroupId, true, 1, 1000, isShowDismissed, "");
                break;
            case TYPE_SELECT_CHAT_GROUP_USER: // 选择群组
                getGroupUserList(mGroupId);
                break;
            case TYPE_SELECT_SUBEMPLOYEE:  //获取下属
                employeeManage.getSubordinate(employeeManageCallback.getCallbackId(), myUserId);
                break;
            case TYPE_SELECT_FOLLOWER:  //获取关注人
                watchingManage.getUserFollows(myUserId, true);
                break;
            case TYPE_SELECT_OTHER_ATTEND: {//选择主任务下的其他参与人
                // This request carries no callback id, and its reply comes through
                // onQueryAccessibleOthersList.
                employeeManage.getOthersAttendUserList();
                break;
            }
            case TYPE_SELECT_URGE: //选择催办人
                employeeManage.getUserList(
                        employeeManageCallback.getCallbackId(),
                        "",
                        isShowDismissed);
                break;
        }
    }

    /**
     * Set only by setupSelectSubsHeader, and null in every other mode.
     */
    private CustomCheckBox cbSelectSubAll;

    private View footView;

    /**
     * Whether every row in mUserList is selected. Item clicks, the sub select-all row and
     * initSelectedUsers update it.
     */
    private boolean isSubAllSelected = false;

    /**
     * Clears the sub select-all state when the removed user is in the list, matched through
     * UserListItem.equals on an item built from the id alone.
     */
    private void resetSubSelectAll(UserListItem item) {
        if (mUserList.contains(item)) {
            if (cbSelectSubAll != null) {
                isSubAllSelected = false;
                cbSelectSubAll.setChecked(false, cbSelectSubAll.isChecked()==isSubAllSelected?false:true);
            }
        }
    }

    private LinearLayout mWorkflowUrgeTypeLinearlayout;
    private LinearLayout mUrgeTopLinearlayout;
    private LinearLayout mCCIsCallBackLinearlayout;

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment shows again, the activity's selection may have changed in another
        // picker, so the check marks and the chips are rebuilt.
        if (!hidden) {
            refreshSelectStatus();
            notifySelectItemChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the callbacks, ends the Rx loads and drops pending notifies, so that nothing
        // touches the views after they are destroyed.
        super.onDestroyView();
        employeeManage.unRegEmployeeManageListener(employeeManageCallback);
        watchingManage.unRegWatchingManageListener(watchingManageCallback);
        subscriptions.unsubscribe();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void notifySelectItemChanged() {
        notifyDataSetChanged(mSelectedItemsAdapter);
        // Scrolls the chip strip to its last chip so that the newest pick stays in view.
        mListViewSelectedUsers.scrollToPosition(mSelectedItemsAdapter.getItemCount() - 1);
        changeSearchLeftIconVisibleOrShow();
    }

    /**
     * The search icon shows only when no chips are present. For example, adding the first chip
     * removes the icon, and removing the last chip puts it back.
     */
    private void changeSearchLeftIconVisibleOrShow() {
        if (mSelectedItemsAdapter.getItemCount() > 0) {
            if (mEditText_SearchBox.getCompoundDrawables()[0] != null) {
                mEditText_SearchBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (mEditText_SearchBox.getCompoundDrawables()[0] == null) {
            mEditText_SearchBox.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_search),
                    null, null, null);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GO_TO_AT_PEOPLE: {
                if (data != null) {
                    final ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
                    final ArrayList<String> departmentIds = data
                            .getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
                    final ArrayList<String> groupIds = data
                            .getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
                    final boolean isPickerMeetingMembers = data.getBooleanExtra("EXTRA_SELECT_MEMBER_MATTER", false);
                    // Inserts the chosen users, departments, groups and matter-member flag into
                    // the CC field as mentions.
                    AtUtils.insertAtUsers(mContext, userIds, departmentIds, groupIds,isPickerMeetingMembers,
                            mCloudEditText);
                }
                break;
            }
        }
    }
}
