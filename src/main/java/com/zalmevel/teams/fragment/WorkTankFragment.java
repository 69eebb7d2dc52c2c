/*
 * Shows one user's task list, builds the title dropdown of list types and saved search conditions,
 * and handles the row actions: open, watch, delete, finish and reopen. Every load sends the shared
 * mSearchParam through TaskManage.rxTaskListByFilter, and the result fills either the flat or tree
 * TaskListAdapter or the grouped TaskListGroupAdapter, depending on the list type and the stored
 * view mode index. Startup is a chain: onCreate registers the broadcast receiver and the manager
 * callbacks, and onViewCreated starts a subordinate check. That check triggers the saved-condition
 * query, whose callback asks for the left menu, and mainlineManageCallback then builds the
 * dropdown and starts the first real load. Row actions only record the task, holder and adapter in
 * fields, and the asynchronous taskCallBack methods finish the work once the server answers.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.EditWorkflowBatchActivity;
import com.zalmevel.teams.activity.StatisticsSeparateActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvancedSearchTaskListActivity;
import com.zalmevel.teams.adapter.TaskListAdapter;
import com.zalmevel.teams.adapter.TaskListAdapter.TaskListListener;
import com.zalmevel.teams.adapter.TaskListGroupAdapter;
import com.zalmevel.teams.adapter.TaskListGroupAdapter.TaskListGroupItem;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.CommentType;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu.ActionMenuItem;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.dialog.CommonSortDialog;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.LeftMenuVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchParamAdvFileter;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskProperty;
import com.zalmevel.teams.model.Task.TaskStatus;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TaskSearchParamAdvFilterVo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ClickProxy;
import com.zalmevel.teams.util.HeaderViewCoordinator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements TaskListListener so both adapters can report row clicks here; BaseFragment supplies
 * mContext, mLoginUserId, mDropDownMenu and the title helpers used below.
 */
public class WorkTankFragment extends BaseFragment implements TaskListListener {

    /**
     * Owner of the listed tasks: taken from the EXTRA_TASK_BELONGTO argument, or the logged-in
     * user when that argument is empty.
     */
    private String mUserId;
    /**
     * Chosen view mode index, stored per login user and list type. Index 1 means grouped for the
     * four "mine" types and tree for "all"; index 2 means tree for any type.
     */
    private int mViewModeIndex;
    /**
     * Holds the radio choice while the view-mode dialog is open; it is copied into mViewModeIndex
     * only when OK is pressed, so Cancel leaves the current mode unchanged.
     */
    private int mTempModeIndex;
    private EmployeeInfo mEmployeeInfo;
    private DropdownChangeListener dropdownChangeListener;
    private TaskManage mTaskManage;
    private EmployeeManage mEmployeeManage;
    private MainlineManage mMainlineManage;
    private WatchingManage mWatchingManage;
    private FragmentManager mChildFragmentManager;

    /**
     * Maps task id to the progress it had before being marked finished, so reopening the task (or
     * rolling back after a server refusal) can restore that value.
     */
    private Map<String, String> mProgressMap = new HashMap<String, String>();
    /**
     * Stays true until the first load completes; that completion removes the placeholder wait view
     * added in initViews.
     */
    private boolean isFirstTime = true;
    private boolean hasSubordinate = false;

    private SearchParam mSearchParam = new SearchParam();
    /**
     * 1-based page number mirrored into mSearchParam as a string. Each load-more raises it by one,
     * and a failed load-more lowers it again.
     */
    private int mPageNumber = 1;
    /**
     * Page size for flat and tree lists. A page shorter than this turns load-more off; for
     * example, 25 tasks keep it on and 24 switch it off.
     */
    private static final int mPageSize = 25;
    /**
     * Marks the next result as an extra page to append rather than a full replacement; onNext and
     * onError both reset it.
     */
    private boolean isLoadMore = false;
    private boolean hasMore = false;
    /**
     * List type picked in the dropdown. onDropDownMenuItemClick sets it to null before choosing a
     * new one, and filterTaskList reads it to decide whether the finished-status filter applies.
     */
    private LoadDataType mLoadDataType = LoadDataType.mine;
    /**
     * Task, holder and adapter of the last finish or reopen click, kept so the asynchronous review
     * and update callbacks can change and redraw that row.
     */
    private Task mOperateTask;
    /**
     * Row waiting for a delete answer from the server; onDeleteTaskSuccess or onApiPermissionError
     * clears all three fields.
     */
    private Task mDeleteTask;
    private BaseQuickAdapter mDeleteAdapter;
    private BaseViewHolder mDeleteHelper;
    /**
     * Sort property last saved by onSortTask, loaded from preferences in initSearchParams;
     * onSortTask ignores a request for the property already stored here.
     */
    private String mSortType;

    /**
     * List type passed in the arguments. The flag below lets getTaskList apply it to the search
     * only once, on the first load.
     */
    private LoadDataType mHasLoadType;
    private boolean isHasLoadType = false;

    /**
     * Set when task creation opens in H5 mode, so the list reloads the next time this fragment
     * resumes.
     */
    private boolean isNeedReloadFromOnResume = false;

    /**
     * Collects every Rx subscription made here; onDestroy unsubscribes them all at once.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private Unbinder unbinder;

    private TaskListAdapter mAdapter;

    private TaskListGroupAdapter mGroupAdapter;

    /**
     * Backing list of mAdapter in flat and tree mode. In tree mode, loaded subtasks are inserted
     * directly after their parent in this same list.
     */
    private ArrayList<Task> mTaskList = new ArrayList<>();

    /**
     * Raw tasks of the last grouped load, kept so batch edit can receive them in group mode.
     */
    private ArrayList<Task> mTaskGroupList = new ArrayList<>();

    /**
     * Items of the grouped adapter. Each group load replaces the reference with a newly built list
     * rather than refilling the old one.
     */
    private List<TaskListGroupItem> taskGroupItemList = new ArrayList<>();

    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;

    @BindView(R.id.recycler_view)
    ObservableRecyclerView recyclerView;

    @BindView(R.id.v_center)
    View vCenter;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.float_group_title_layout)
    RelativeLayout floatGroupTitleLayout;

    @BindView(R.id.tv_group_title)
    TextView tvGroupTitle;

    @BindView(R.id.tv_group_count)
    TextView tvGroupCount;

    @BindView(R.id.iv_add_group_item)
    ImageView ivAddGroupItem;

    private View headerView;
    private IFilterMenuListener mFilterCallback;
    private TextView mTvEmpty;
    /**
     * True while the feedback child fragment is shown; onPrepareOptionsMenu hides the filter item
     * in that state.
     */
    private boolean isFeedbackPage = false;
    private BaseViewHolder mOperateHolder;
    private BaseQuickAdapter mOperateAdapter;
    private SoundPool soundPool;
    private int soundResource;

    private ImageView ivSwitchViewType;

    /**
     * Latest count of tasks awaiting review, shown as a badge on the dropdown.
     */
    private int mTaskReviewNumber;

    /**
     * Set when a saved advanced condition is applied. It forces the next full load into the flat
     * adapter even in group mode, then clears itself.
     */
    private boolean isAdSearch;

    /**
     * Saved search conditions keyed by condition id, rebuilt from scratch on every
     * onQueryConditionSuccess.
     */
    private Map<String, AdvanceSearchCommonConditionVo> mConditionMap;

    private Gson mGson=new Gson();

    /**
     * Left-menu entries keyed by id, used by onDropDownMenuItemClick to tell saved-condition
     * entries (type "2") from fixed list types.
     */
    private Map<String,LeftMenuVo> mLeftMenuMap;

    /**
     * Receives the server left menu and turns it into the dropdown. The first enabled entry
     * decides the initial list type, or the saved condition to apply, and then the first load
     * starts.
     */
    private BaseMainlineManageCallback mainlineManageCallback = new BaseMainlineManageCallback() {
        @Override
        public void onReturnMainlineLeftMenus(long resultId,
                                              ArrayList<LeftMenuVo> mMenus,
                                              Map<String,LeftMenuVo> menuMap) {
            super.onReturnMainlineLeftMenus(resultId, mMenus,menuMap);
            // Results carry the id of the callback that asked for them; results for any other
            // request are ignored.
            if (resultId != this.getCallbackId()) {
                return;
            }
            mLeftMenuMap=menuMap;
            // Text put into each menu title's format: the "me" string for the user's own list,
            // otherwise the owner's name, with "'s " appended when the app language is English.
            String userName;
            if (mUserId.equals(SharedPreferencesUtil
                    .getLoginUserId(mContext))) {
                userName = getString(R.string.dropmenu_str_me);
            }
            else {
                if(Constants.currentLanguage(mContext).equals("English")) {
                    userName = mEmployeeInfo.getName() + "'s ";
                } else {
                    userName = mEmployeeInfo.getName();
                }
            }
            // The view-mode button stays hidden unless an enabled "101" or "106" entry turns it
            // back on below; only those entries lead to list types that support grouping or tree
            // mode.
            if (ivSwitchViewType != null) {
                ivSwitchViewType.setVisibility(View.GONE);
            }
            // The static menu resource is inflated only to append its extra entries after the
            // server-driven ones.
            Menu menu = new ActionMenu(mContext);
            getActivity().getMenuInflater().inflate(
                    R.menu.tasklist_title_dropdown, menu);
            List<ActionMenuItem> menuItems = new ArrayList<ActionMenuItem>();
            LeftMenuVo leftMenuVo=null;
            // Only the first enabled entry sets the initial type. For example, with enabled
            // entries "102" then "101", the list starts as watched, while "101" still adds its
            // four items.
            boolean needSetSearchType = true;
            if (mMenus != null && mMenus.size() > 0) {
                for (int i = 0; i < mMenus.size(); i++){
                    LeftMenuVo m = mMenus.get(i);
                    // Null entries, entries without a type and disabled entries are skipped
                    // completely.
                    if (m != null && !TextUtils.isEmpty(m.getType()) && m.isStatus()) {
                        // Type "1" entries map a fixed target id to built-in list-type menu items.
                        if (m.getType().equals("1")) {

                            if (m.getTargetId().equals("101")) {
                                if (ivSwitchViewType != null) {
                                    ivSwitchViewType.setVisibility(View.VISIBLE);
                                }

                                if (needSetSearchType) {
                                    mSearchParam.getFilte().setType(
                                            LoadDataType.mine);
                                    needSetSearchType = false;
                                }

                                menuItems.add(new ActionMenuItem(
                                        R.id.menu_get_task_my, String.format(
                                        getString(R.string.menu_title_task_my),
                                        userName
                                )));
                                menuItems.add(new ActionMenuItem(
                                        R.id.menu_get_task_join, String.format(
                                        getString(R.string.menu_title_taks_join),
                                        userName)));
                                menuItems.add(new ActionMenuItem(
                                        R.id.menu_get_task_charge, String.format(
                                        getString(R.string.menu_title_task_charge),
                                        userName)));
                                menuItems.add(new ActionMenuItem(
                                        R.id.menu_get_task_create, String.format(
                                        getString(R.string.menu_title_task_create),
                                        userName)));
                            }else if (m.getTargetId().equals("102")) {
                                if (needSetSearchType) {
                                    mSearchParam.getFilte().setType(
                                            LoadDataType.watched);
                                    needSetSearchType = false;
                                }
                                menuItems.add(new ActionMenuItem(
                                        R.id.menu_get_task_watched, String.format(
                                        getString(R.string.menu_title_task_follow),
                                        userName)
                                ));
                            }else if (m.getTargetId().equals("103")) {
                                // "103" adds its item, and may claim the initial type, only when
                                // the user has subordinates; otherwise the next enabled entry can
                                // claim it.
                                if (hasSubordinate) {

                                    if (needSetSearchType) {
                                        mSearchParam.getFilte()
                                                .setType(LoadDataType.subordinates);
                                        needSetSearchType = false;
                                    }

                                    menuItems
                                            .add(new ActionMenuItem(
                                                    R.id.menu_get_task_underling,
                                                    getString(R.string.subordinate_task_manage_and_join)));
                                }
                            }else if (m.getTargetId().equals("104")) {
                                if (needSetSearchType) {
                                    mSearchParam.getFilte()
                                            .setType(LoadDataType.shareToMe);
                                    needSetSearchType = false;
                                }
                                menuItems.add(new ActionMenuItem(
                                        R.id.menu_get_task_share, String.format(
                                        getString(R.string.menu_title_task_share),
                                        userName
                                )));

                            }else  if(m.getTargetId().equals("105")) {
                                if (needSetSearchType) {
                                    mSearchParam.getFilte().setType(
                                            LoadDataType.finished);
                                    needSetSearchType = false;
                                }

                                menuItems
                                        .add(new ActionMenuItem(
                                                R.id.menu_get_task_finished,
                                                getString(R.string.have_finished_task)
                                        ));
                            }else if (m.getTargetId().equals("106")) {
                                if (ivSwitchViewType != null) {
                                    ivSwitchViewType.setVisibility(View.VISIBLE);
                                }

                                if (needSetSearchType) {
                                    mSearchParam.getFilte().setType(
                                            LoadDataType.all);
                                    needSetSearchType = false;
                                }

                                menuItems.add(new ActionMenuItem(
                                        R.id.menu_get_task_all,
                                        getString(R.string.all_task)));
                            }

                        } else if (m.getType().equals("2")) {
                            if (needSetSearchType) {
                                needSetSearchType =false;
                                leftMenuVo=m;
                            }
                            menuItems.add(new ActionMenuItem(m
                                    .getTargetId(), m.getName()));
                        }
                    }
                }
            }

            // Walks the inflated resource menu from last to first, filling each title's %s with
            // userName before wrapping it as a dropdown item.
            for (int i = menu.size() - 1; i >= 0; i--) {
                MenuItem item = menu.getItem(i);
                item.setTitle(String.format(item.getTitle().toString(),
                        userName));
                ActionMenuItem menuItem = new ActionMenuItem(
                        String.valueOf(item.getItemId()), item.getTitle()
                        .toString());
                // The statistics entry is dropped when checkPayInfo returns false.
                if (R.id.menu_task_statistic == item.getItemId()
                        && !ETeamsApplication.getInstance().checkPayInfo()) {

                } else {
                    // List-type ids were already added from the server entries above, so they are
                    // skipped here. The upcoming entry is added only when the review flag is
                    // stored for the login user; when it is, control falls through to default and
                    // the entry is added.
                    switch (item.getItemId()) {
                        case R.id.menu_get_task_all:
                        case R.id.menu_get_task_my:
                        case R.id.menu_get_task_join:
                        case R.id.menu_get_task_watched:
                        case R.id.menu_get_task_share:
                        case R.id.menu_get_task_underling:
                        case R.id.menu_get_task_charge:
                        case R.id.menu_get_task_finished:
                        case R.id.menu_get_task_create: {

                        }
                        break;
                        case R.id.menu_get_task_upcoming: {
                            if (!SharedPreferencesUtil.getBoolean(
                                    mContext,
                                    SharedPreferencesUtil.getLoginUserId(mContext)
                                            + "EXTRA_TASK_REVIEW_ENABLE")) {
                                continue;
                            }
                        }
                        default:
                            menuItems.add(menuItem);
                    }
                }
            }
            // A saved condition that claimed the first slot is applied in
            // onQueryConditionByIdSuccess. Otherwise the stored view mode for the chosen type is
            // read, and switchViewLayoutType starts the load.
            if (leftMenuVo!=null && !TextUtils.isEmpty(leftMenuVo.getTargetId())) {
                mTaskManage.queryAdvConditionById(taskCallBack.getCallbackId(),leftMenuVo.getTargetId());
            }else {
                setDefaultModeIndex();
                resetAdapterState();
                if (mSearchParam != null
                        && mSearchParam.getFilte() != null
                        && mSearchParam.getFilte().getType() != null) {
                    resetAdapterState();
                    switchViewLayoutType();
                }
            }
            setDropDownMenu(menuItems);
            // Refreshes the review count; onTaskReviewNumber puts it on the dropdown badge.
            mTaskManage.queryTaskReviewNumber(taskCallBack.getCallbackId());
        }
    };

    /**
     * Reads the view mode stored for the current list type, using the key login user id +
     * "EXTRA_TASK_VIEW_MODE" + type name, the same key the view-mode dialog writes.
     */
    private void setDefaultModeIndex() {
        if (mSearchParam != null
                && mSearchParam.getFilte() != null
                && mSearchParam.getFilte().getType() != null) {
            LoadDataType type = mSearchParam.getFilte().getType();

            if (type != null) {
                mViewModeIndex = SharedPreferencesUtil.getInt(mContext,
                        SharedPreferencesUtil.getLoginUserId(mContext)
                                + "EXTRA_TASK_VIEW_MODE" + type.name());
            }
        }
    }

    /**
     * Empties the flat and grouped item lists before a full reload; mTaskGroupList is left as it
     * is.
     */
    private void resetList() {
        if (mTaskList != null) {
            mTaskList.clear();
        }
        if (taskGroupItemList != null) {
            taskGroupItemList.clear();
        }
    }

    public static WorkTankFragment newInstance() {
        return new WorkTankFragment();
    }

    /**
     * The owner id goes into the arguments so onCreate and onAccountChanged can tell an explicit
     * owner from the fallback to the login user.
     */
    public static WorkTankFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_TASK_BELONGTO", userId);
        WorkTankFragment fragment = new WorkTankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFilterCallback = (IFilterMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFilterListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            mUserId = arg.getString("EXTRA_TASK_BELONGTO");

            // Optional start type given by enum name. An unknown name makes valueOf throw; the
            // exception is swallowed and the default "mine" type is kept.
            String loadDataType = arg.getString("EXTRA_LOAD_DATA_TYPE");
            try {
                if (!TextUtils.isEmpty(loadDataType)) {
                    mLoadDataType = LoadDataType.valueOf(loadDataType);
                    mHasLoadType = LoadDataType.valueOf(loadDataType);
                    if (mHasLoadType != null) {
                        isHasLoadType = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(mUserId)) {
            mUserId = mLoginUserId;
        }

        // Order matters: initManagers creates mEmployeeManage, which loadUser needs on the next
        // line, and registers the task and mainline callbacks before any query is sent.
        register();
        initManagers();
        mEmployeeInfo = mEmployeeManage.loadUser(mUserId);
        mChildFragmentManager = getChildFragmentManager();
        mTaskManage.queryTaskIsCreateQuickly();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads without a progress dialog only after an H5 task creation; the flag is cleared
        // first so later resumes do not reload.
        if (isNeedReloadFromOnResume) {
            isNeedReloadFromOnResume = false;
            getTaskList(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Listens for task broadcasts on the application context; unRegister in onDestroy removes the
     * receiver.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("COM.WEAVER.ETEAMS.ACTION_TASK");
        filter.addAction("com.zalmevel.teams.action.TASK_UPDATE");
        filter.addAction("com.zalmevel.teams.action.task.refresh");
        mContext.registerReceiver(mReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_worktank, container, false);
        // Binds the @BindView fields to this view; onDestroyView calls unbind.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews creates mAdapter, which initEmptyView uses, and initHeaderView
        // creates ivSwitchViewType, which resetAdapterState needs later.
        initViews();

        initTitle();

        initHeaderView();

        initEmptyView();

        // When the owner's profile arrives, the dropdown is first built only from the menu
        // resource; the server left menu replaces it later.
        mCompositeSubscription.add(mEmployeeManage.rxLoadUser(mUserId)
                .subscribe(new Subscriber<EmployeeInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EmployeeInfo info) {
                        initDropDownMenu(true);
                    }
                }));
        // The subordinate answer starts the chain saved conditions → left menu → dropdown and
        // first load. The static dropdown is rebuilt only when the flag changes.
        mCompositeSubscription.add(mEmployeeManage.hasSubOrdinate(mUserId)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean isSubordinate) {
                        mTaskManage.queryAdvCondition(taskCallBack.getCallbackId(),"taskList");
                        if (hasSubordinate != isSubordinate) {
                            hasSubordinate = isSubordinate;
                            initDropDownMenu(isSubordinate);
                        }
                    }
                }));

        initSearchParams();
        // Posted so the guide dialog is anchored to vCenter after layout.
        view.post(new Runnable() {
            @Override
            public void run() {
                showGuideDialog(mContext, vCenter,
                        "task_home_list", null);
            }
        });
        refreshToolbar();

        mTaskManage.queryTaskReviewEnable();
    }

    /**
     * Puts the flat adapter into or out of tree mode and picks the switch icon. Leaving tree mode
     * also clears the adapter's map. ivSwitchViewType must already exist, so this must run after
     * initHeaderView.
     */
    private void resetAdapterState() {
        if (mAdapter != null) {
            if (isTreeMode()) {
                mAdapter.setTreeMode(true);
            } else {
                mAdapter.setTreeMode(false);
                mAdapter.clearMap();
            }
        }

        if (isTreeMode()) {
            ivSwitchViewType.setImageResource(R.drawable.task_tree_icon);
        } else if (isGroupMode()) {
            ivSwitchViewType.setImageResource(R.drawable.task_no_group_icon);
        } else {
            ivSwitchViewType.setImageResource(R.drawable.task_group_icon);
        }
    }

    private void initViews() {
        pullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                resetAdapterState();
                mPageNumber = 1;
                mSearchParam.setPageNo(String.valueOf(mPageNumber));
                getTaskList(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Grouped lists load as one large page, so load-more is ignored there.
                if (!isGroupMode()) {
                    isLoadMore = true;
                    mPageNumber++;
                    mSearchParam.setPageNo(String.valueOf(mPageNumber));
                    getTaskList(false);
                }
            }
        });
        // Placeholder shown until the first load completes; getTaskList removes it in onCompleted.
        pullRefreshLayout.addListWaitView(
                R.layout.domain_list_search_layout,
                R.layout.task_item_wait_view,
                Module.task
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ObservableScrollHelper.setupScrollable(getActivity(), recyclerView);

        // Both adapters are created once and share this fragment as listener; the layout switch
        // methods swap which one the RecyclerView shows.
        mAdapter = new TaskListAdapter(mTaskList);
        mAdapter.setTaskListListener(this);

        mGroupAdapter = new TaskListGroupAdapter(taskGroupItemList);
        mGroupAdapter.setTaskListListener(this);

        fab.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When creation opens as an H5 page, the list cannot learn of the new task another
                // way, so it reloads on resume; the native screen is opened with the login user as
                // owner.
                if (OpenIntentUtilty.gotoCreateTaskH5Mode(getActivity())) {
                    isNeedReloadFromOnResume = true;
                } else {
                    Intent createTaskInt = new Intent(getActivity(), CreateTaskActivity.class);
                    createTaskInt.putExtra("EXTRA_TASK_BELONGTO", mLoginUserId);
                    OpenIntentUtilty.startActivityWithClipRevealAnimation(getActivity(), createTaskInt, fab);
                }
            }
        }));

        initSoundPool();
    }

    private void initSoundPool() {
        // Two streams at most; load returns the sound id played in onFinishClick. Failures are
        // printed, and onFinishClick plays nothing while soundPool is null.
        try {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            soundResource = soundPool.load(mContext, R.raw.task_finish_recover_sound, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTitle() {
        setDropDownTitleTypeView(true);

        String title = getString(R.string.title_activity_my_worktank);

        // For another user's list the title is the owner's username formatted with the worktank
        // title.
        if (!SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId)) {
            title = String.format(getString(R.string.work_flow_de_format),
                    mEmployeeInfo.getUsername(),
                    getString(R.string.title_activity_my_worktank));
        }
        setCustomTitle(title);
        // Help opens the task guide page under the host's help URL, with a slide transition.
        showHelpLink(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(),
                        WebViewActivity.class);
                it.putExtra("EXTRA_URL",
                        APIConst.getTopHelpUrl(getActivity())
                                + "app-guide/app-task.html");
                it.putExtra("TITLE",
                        getString(R.string.help));
                startActivity(it);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // Inflated without a parent because it is attached as the header of whichever adapter is
        // active.
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.domain_list_search_layout, null
        );
        headerView.findViewById(R.id.left_btn_layout).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.btn_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort chosen here restarts at page 1 and reloads with a dialog. Unlike
                // onSortTask, it does not store the property in preferences or in mSortType.
                CommonSortDialog.getInstance(getActivity(),
                        Module.task,
                        new CommonSortDialog.ItemclickCallBackImpl() {
                            @Override
                            public void clickType(String title, SortMenuItem sortMenu) {
                                mSearchParam.setOrderProperty(sortMenu.sortProperty);
                                mSearchParam.setOrderDirection(sortMenu.sortDirection.name());
                                mPageNumber = 1;
                                mSearchParam.setPageNo(String.valueOf(mPageNumber));
                                getTaskList();
                            }
                        }).showDialog();
            }
        });

        headerView.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedSearchTaskListActivity.launch(getActivity());
            }
        });
        ivSwitchViewType = (ImageView) headerView.findViewById(R.id.switch_layout);
        ivSwitchViewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectViewMode();
            }
        });
        headerView.findViewById(R.id.batch_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupMode()) {
                    // The batch edit screen gets its tasks through the static
                    // Constants.mTempTaskList. In flat mode an empty adapter leaves whatever list
                    // that field already held.
                    Constants.mTempTaskList = mTaskGroupList;
                } else {
                    if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                        Constants.mTempTaskList = (ArrayList<Task>) mAdapter.getData();
                    }
                }
                EditWorkflowBatchActivity.launch(getActivity(),
                        Module.task, mLoadDataType);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
        });

        HeaderViewCoordinator.coordinatorRecyclerViewHeaderView(recyclerView, headerView);
    }

    /**
     * Opens a single-choice dialog of view modes. The "all" type uses its own string array, and a
     * stored index past the end of the chosen array, for example 2 with a two-entry array, falls
     * back to 0.
     */
    private void showSelectViewMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = getResources().getStringArray(R.array.task_view_mode);

        LoadDataType type = null;
        if (mSearchParam != null && mSearchParam.getFilte() != null) {
            type = mSearchParam.getFilte().getType();
        }

        if (type != null && type == LoadDataType.all && items != null) {
            items = getResources().getStringArray(R.array.task_view_mode_all);
        }

        if (items != null && mViewModeIndex >= items.length) {
            mViewModeIndex = 0;
        }
        builder.setTitle(R.string.task_select_view_mode);
        mTempModeIndex = mViewModeIndex;
        builder.setSingleChoiceItems(items, mViewModeIndex, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTempModeIndex = which;
            }
        });

        builder.setPositiveButton(getResourcesString(R.string.ok),
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the choice under the same key setDefaultModeIndex reads, then
                        // resets the adapter state; switchViewLayoutType reloads in the new
                        // layout.
                        mViewModeIndex = mTempModeIndex;

                        if (mSearchParam != null
                                && mSearchParam.getFilte() != null) {
                            LoadDataType type = mSearchParam.getFilte().getType();
                            if (type != null && !TextUtils.isEmpty(type.name())) {
                                SharedPreferencesUtil.saveData(
                                        mContext,
                                        SharedPreferencesUtil.getLoginUserId(mContext)
                                                + "EXTRA_TASK_VIEW_MODE" + type.name(),
                                        mViewModeIndex);
                            }
                        }
                        resetAdapterState();
                        switchViewLayoutType();
                    }
                });

        builder.setNegativeButton(getResourcesString(R.string.cancel),
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    @SuppressLint("InflateParams")
    private void initEmptyView() {
        // The empty view goes on mAdapter only; its text is switched between the normal and review
        // messages in getTaskList().
        View emptyView = LayoutInflater.from(mContext).inflate(
                R.layout.common_list_empty_view, null);
        mTvEmpty = (TextView) emptyView
                .findViewById(R.id.common_list_empty_textveiw);
        mTvEmpty.setText(R.string.message_tasklist_empty);
        ImageView ivEmpty = (ImageView) emptyView
                .findViewById(R.id.common_list_empty_imageview);
        ivEmpty.setImageResource(R.drawable.blank_icon_task);
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * Builds the dropdown only from the menu resource, filling each title's %s with "me" or the
     * owner's name as in the left-menu callback.
     */
    private void initDropDownMenu(boolean hasSubOrdinate) {

        String userName;
        if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
            userName = getString(R.string.dropmenu_str_me);
        } else {
            if(Constants.currentLanguage(mContext).equals("English")) {
                userName = mEmployeeInfo.getName() + "'s ";
            } else {
                userName = mEmployeeInfo.getName();
            }
        }
        initDropDownMenu(hasSubOrdinate, userName);
    }

    private void initDropDownMenu(boolean hasSubOrdinate, String userName) {
        Menu menu = new ActionMenu(mContext);
        getActivity().getMenuInflater().inflate(
                R.menu.tasklist_title_dropdown, menu);
        List<ActionMenuItem> menuItems = new ArrayList<ActionMenuItem>();
        ActionMenuItem subOrdinateMenu = null;
        // Reverse walk over the resource menu. The subordinates item is left out without
        // subordinates, and statistics is left out when checkPayInfo is false.
        for (int i = menu.size() - 1; i >= 0; i--) {
            MenuItem item = menu.getItem(i);
            item.setTitle(String.format(item.getTitle().toString(), userName));
            ActionMenuItem menuItem = new ActionMenuItem(
                    String.valueOf(item.getItemId()), item.getTitle().toString());
            if (R.id.menu_get_task_underling == item.getItemId()) {
                if (!hasSubOrdinate) {
                    continue;
                } else {
                    subOrdinateMenu = menuItem;
                }
            }

            if (R.id.menu_task_statistic == item.getItemId()
                    && !ETeamsApplication.getInstance().checkPayInfo()) {

            } else {
                menuItems.add(menuItem);
            }
        }
        setDropDownMenu(menuItems);

        // When the current type is subordinates, that item is preselected and its text becomes the
        // title.
        if (subOrdinateMenu != null
                && mLoadDataType == LoadDataType.subordinates) {
            mDropDownMenu.setSelected(subOrdinateMenu);

            setCustomTitle(subOrdinateMenu.menuTitle);
        }
    }

    private void initSearchParams() {
        // The stored sort type is matched against the task sort menu. If nothing matches, order
        // property and direction are left unset and the server default applies.
        mSortType = SharedPreferencesUtil.getTaskSortType(mContext);
        if (SortMenuItem.getTaskListSortMenu() != null && SortMenuItem.getTaskListSortMenu().size() > 0) {
            for (int i = 0; i < SortMenuItem.getTaskListSortMenu().size(); i++) {
                if (mSortType.equals(SortMenuItem.getTaskListSortMenu().get(i).sortProperty)) {
                    mSearchParam.setOrderProperty(SortMenuItem.getTaskListSortMenu().get(i).sortProperty);
                    mSearchParam.setOrderDirection(SortMenuItem.getTaskListSortMenu().get(i).sortDirection.name());
                    break;
                }
            }
        }
        // Starts on page 1 with the current list type and owner; paging size and the tree flags
        // are set later by the layout switch methods.
        mSearchParam.setFilterLoadDataType(mLoadDataType);
        mSearchParam.setUserId(mUserId);
        mPageNumber = 1;
        mSearchParam.setPageNo(String.valueOf(mPageNumber));

    }

    private void switchViewLayoutType() {
        // Group mode uses the grouped adapter; any other mode uses the flat one, with tree flags
        // decided inside switchNormalList.
        if (isGroupMode()) {
            switchGroupList();
        } else {
            switchNormalList(false);
        }
    }

    /**
     * Shows the paged flat or tree list. forceDisableCenterSwitch is true on the saved-condition
     * path so tree flags stay off even when the stored mode is tree.
     */
    private void switchNormalList(boolean forceDisableCenterSwitch) {
        pullRefreshLayout.setLoadMoreEnable(true);
        ivSwitchViewType.setImageResource(R.drawable.task_group_icon);
        floatGroupTitleLayout.setVisibility(View.GONE);

        // A view can have only one parent, so the header is detached from the previous adapter's
        // list before being set on this one.
        ViewGroup group = (ViewGroup) headerView.getParent();
        if (group != null) {
            group.removeView(headerView);
        }
        mAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(mAdapter);

        // Paged fetch of 25 per page without a total count. In tree mode the server is asked for
        // top-level tasks together with subtask information, and children are loaded on expand.
        mSearchParam.setPageSize(String.valueOf(mPageSize));
        mSearchParam.setNoPageCount(true);
        mSearchParam.setGetByPage(true);
        if (isTreeMode() && !forceDisableCenterSwitch) {
            mSearchParam.getFilte().setQuerySub(true);
            mSearchParam.getFilte().setQueryNoParent(true);
            ivSwitchViewType.setImageResource(R.drawable.task_tree_icon);
        } else {
            mSearchParam.getFilte().setQuerySub(false);
            mSearchParam.getFilte().setQueryNoParent(false);
            ivSwitchViewType.setImageResource(R.drawable.task_group_icon);

        }
        getTaskList();
    }

    private void switchGroupList() {
        // Grouped lists fetch page 1 with up to 1000 tasks in one request, and load-more is
        // switched off because grouping needs the whole set.
        pullRefreshLayout.setLoadMoreEnable(false);
        ivSwitchViewType.setImageResource(R.drawable.task_no_group_icon);

        mSearchParam.setPageNo(String.valueOf(1));
        mSearchParam.setPageSize(String.valueOf(1000));
        mSearchParam.setNoPageCount(false);
        mSearchParam.setGetByPage(false);
        if (mSearchParam.getFilte() != null) {
            mSearchParam.getFilte().setQuerySub(false);
            mSearchParam.getFilte().setQueryNoParent(false);
        }

        // Same header detach as in switchNormalList, since the header moves between the two
        // adapters.
        ViewGroup group = (ViewGroup) headerView.getParent();
        if (group != null) {
            group.removeView(headerView);
        }
        mGroupAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(mGroupAdapter);
        getTaskList();
    }

    /**
     * Applies a sort picked elsewhere and stores it under login user id + "KEY_SORT_TASK_TYPE";
     * picking the stored property again does nothing.
     */
    public void onSortTask(SortMenuItem sortMenu) {
        if (mSortType.equals(sortMenu.sortProperty)) {
            return;
        }
        mSortType = sortMenu.sortProperty;
        SharedPreferencesUtil.saveData(mContext,
                SharedPreferencesUtil.getLoginUserId(mContext)
                        + "KEY_SORT_TASK_TYPE", mSortType);
        mSearchParam.setOrderProperty(sortMenu.sortProperty);
        mSearchParam.setOrderDirection(sortMenu.sortDirection.name());
        mPageNumber = 1;
        mSearchParam.setPageNo(String.valueOf(mPageNumber));
        getTaskList();
    }

    /**
     * Replaces the filters with the given values and reloads from page 1. Times of 0 or less clear
     * their date bound, and a null filterParam keeps the previous read type.
     */
    public void filterTaskList(CommentType commentType,
                               ArrayList<String> mangers,
                               ArrayList<String> creatorIds,
                               ArrayList<String> mainlineIds,
                               ArrayList<String> tagIds,
                               boolean showFinished, long startTime,
                               long endTime, FilterParam filterParam) {

        mPageNumber = 1;
        mSearchParam.setPageNo(String.valueOf(1));
        mSearchParam.setFilterMainlines(mainlineIds);
        mSearchParam.setFilterManagers(mangers);
        mSearchParam.setFilterCreators(creatorIds);
        mSearchParam.setFilterTags(tagIds);

        if (filterParam != null) {
            mSearchParam.setFilterReadType(filterParam.getReadType());
        }

        if (startTime > 0) {
            mSearchParam.setFilterTaskGtDate(Utility.getDateDisplay(startTime));
        } else {
            mSearchParam.setFilterTaskGtDate(null);
        }

        if (endTime > 0) {
            mSearchParam.setFilterTaskLtDate(Utility.getDateDisplay(endTime));
        } else {
            mSearchParam.setFilterTaskLtDate(null);
        }

        if (mLoadDataType == LoadDataType.all) {
            mSearchParam
                    .setFilterTaskStatus(!showFinished ? Task.TaskStatus.todo
                            .name() : null);
        }
        mSearchParam.setFilterCommentType(commentType);
        getTaskList();
    }

    @Override
    protected void onAccountChanged(boolean changedToAnother) {
        super.onAccountChanged(changedToAnother);

        // Only a fragment without an explicit owner argument follows the new account; managers are
        // fetched again and re-registered, and the list reloads from page 1.
        if (getArguments() == null
                || TextUtils.isEmpty(getArguments().getString(
                "EXTRA_TASK_BELONGTO"))) {
            mUserId = mLoginUserId;
        }
        initManagers();
        mEmployeeInfo = mEmployeeManage.loadUser(mUserId);
        mPageNumber = 1;
        resetList();
        getTaskList();
    }

    /**
     * Fetches the managers and registers the callbacks. The mainline listener is removed from the
     * old manager first, so repeated calls do not leave it registered twice.
     */
    private void initManagers() {
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(taskCallBack);

        mWatchingManage = WatchingManage.getInstance(mContext);
        if (mMainlineManage != null) {
            mMainlineManage.unRegMainlineManageListener(mainlineManageCallback);
        }
        mMainlineManage = MainlineManage.getInstance(mContext);
        mMainlineManage.regMainlineManageListener(mainlineManageCallback);
    }

    /**
     * Loads with a progress dialog, then picks the empty-view text: the review text for the
     * upcoming type, the normal task text otherwise.
     */
    private void getTaskList() {
        getTaskList(true);

        if (mSearchParam != null && mSearchParam.getFilte() != null) {
            LoadDataType type = mSearchParam.getFilte().getType();

            if (type == LoadDataType.upcoming) {
                mTvEmpty.setText(getResources().getString(R.string.review_empty_text));
            } else {
                mTvEmpty.setText(getResources().getString(R.string.message_tasklist_empty));
            }
        }
    }

    /**
     * Grouping only applies to mode 1 with one of the four "mine" types; for example, mine with
     * index 1 is grouped, while all with index 1 is tree mode.
     */
    private boolean isGroupMode() {
        LoadDataType type = null;
        if (mSearchParam != null && mSearchParam.getFilte() != null) {
            type = mSearchParam.getFilte().getType();
        }

        return mViewModeIndex == 1
                && (type == LoadDataType.mine
                || type == LoadDataType.mineCreate
                || type == LoadDataType.mineManager
                || type == LoadDataType.mineParticipants);
    }

    /**
     * Tree mode is index 2 for any type, or index 1 when the type is "all", since "all" has no
     * grouped view.
     */
    private boolean isTreeMode() {
        LoadDataType type = null;
        if (mSearchParam != null && mSearchParam.getFilte() != null) {
            type = mSearchParam.getFilte().getType();
        }

        boolean isCenterType = (type == LoadDataType.all && mViewModeIndex == 1);
        if (isCenterType || mViewModeIndex == 2) {
            return true;
        } else {
            return false;
        }
    }

    private void getTaskList(boolean needShowDialog) {
        // apply the load type passed in the arguments only once
        if (isHasLoadType && mHasLoadType != null && mSearchParam != null) {
            isHasLoadType = false;
            mSearchParam.setFilterLoadDataType(mHasLoadType);
        }

        showProgressDialog(needShowDialog);
        // The time of each request is stored under "KEY_TASK_REFESH_TIME" before it is sent.
        final long refreshTime = System.currentTimeMillis();
        SharedPreferencesUtil.saveData(mContext,
                "KEY_TASK_REFESH_TIME", refreshTime);

        mCompositeSubscription.add(mTaskManage
                .rxTaskListByFilter(mSearchParam)
                .subscribe(new Subscriber<List<Task>>() {
                    @Override
                    public void onCompleted() {
                        if (isFirstTime) {
                            pullRefreshLayout
                                    .removeWaitView();
                            isFirstTime = false;
                        }
                        showProgressDialog(false);
                        pullRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed extra page rolls the page number back, so the next load-more
                        // asks for the same page again; for example, a failed page 3 leaves the
                        // number at 2.
                        if (isLoadMore) {
                            isLoadMore = false;
                            mPageNumber--;
                            mSearchParam.setPageNo(String.valueOf(mPageNumber));
                        }
                        showProgressDialog(false);
                        pullRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<Task> taskList) {
                        try {
                            // An extra page is appended, and load-more stays on only if a full
                            // page of 25 came back.
                            if (isLoadMore) {
                                hasMore = taskList.size() >= mPageSize;
                                pullRefreshLayout.setEnableLoadmore(hasMore);
                                isLoadMore = false;
                                mAdapter.addData(taskList);
                            } else {
                                // A saved-condition result always goes to the flat adapter, even
                                // in group mode; grouping builds new group items from the whole
                                // result.
                                if (isGroupMode() && !isAdSearch) {
                                    mTaskGroupList.clear();
                                    mTaskGroupList.addAll(taskList);
                                    taskGroupItemList = TaskListGroupItem.transformTaskList2GroupItem(taskList);
                                    mGroupAdapter.setNewData(taskGroupItemList);
                                } else {
                                    hasMore = taskList.size() >= mPageSize;
                                    pullRefreshLayout.setEnableLoadmore(hasMore);
                                    mTaskList.clear();
                                    mTaskList.addAll(taskList);
                                    mAdapter.setNewData(mTaskList);
                                }

                                // isAdSearch lasts for exactly one full load, so the next refresh
                                // uses group mode again if it is selected.
                                if (isAdSearch) {
                                    isAdSearch = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    public void onDropDownMenuItemClick(String itemId, String itemTitle) {
        if (!TextUtils.isEmpty(itemId)
                &&mLeftMenuMap!=null) {
            LeftMenuVo leftMenuVo= mLeftMenuMap.get(itemId);
            if(leftMenuVo!=null
                    && !TextUtils.isEmpty(leftMenuVo.getType())
                    && leftMenuVo.getType().equals("2")) {
                mTaskManage.queryAdvConditionById(taskCallBack.getCallbackId(),leftMenuVo.getTargetId());
                return;
            }
        }
        // Leaving saved-condition results, so the advanced filter is removed. With mLoadDataType
        // nulled, the same-type check further down never matches, and every list-type pick
        // reloads.
        mSearchParam.getFilte().setAdvFilter(null);
        mLoadDataType = null;
        int menuId = Integer.valueOf(itemId);
        // H5 list and statistics open other screens, so the title keeps its current text.
        if (menuId == R.id.menu_get_task_h5
                || menuId == R.id.menu_task_statistic) {

        } else {
            setCustomTitle(itemTitle.trim());
        }

        mPageNumber = 1;
        mSearchParam.setPageNo("1");

        clearFilterCondition();
        Fragment feedbackFragment = mChildFragmentManager
                .findFragmentByTag(FeedbackFragment.class.getSimpleName());
        // Remembers whether feedback was showing before this click, so the options menu is rebuilt
        // only when that state changes.
        boolean isFeedback = isFeedbackPage;
        isFeedbackPage = false;

        LoadDataType loadDataType;
        switch (menuId) {
            case R.id.menu_get_task_my:
                loadDataType = LoadDataType.mine;
                break;
            case R.id.menu_get_task_share:
                loadDataType = LoadDataType.shareToMe;
                break;
            case R.id.menu_get_task_join:
                loadDataType = LoadDataType.mineParticipants;

                // Choosing the join list also hides a visible feedback fragment here.
                if (mChildFragmentManager != null) {
                    Fragment fragment = mChildFragmentManager
                            .findFragmentByTag(FeedbackFragment.class
                                    .getSimpleName());
                    if (fragment != null && !fragment.isHidden()) {
                        mChildFragmentManager
                                .beginTransaction().hide(fragment).commit();
                    }
                }
                break;
            case R.id.menu_get_task_charge:
                loadDataType = LoadDataType.mineManager;
                break;
            case R.id.menu_get_task_underling:
                loadDataType = LoadDataType.subordinates;
                break;
            case R.id.menu_get_task_all:
                loadDataType = LoadDataType.all;
                mSearchParam.setFilterTaskStatus(Task.TaskStatus.todo.name());
                break;
            case R.id.menu_get_task_watched:
                loadDataType = LoadDataType.watched;
                break;
            case R.id.menu_get_task_finished:
                loadDataType = LoadDataType.finished;
                break;
            case R.id.menu_get_task_create:
                loadDataType = LoadDataType.mineCreate;
                break;
            case R.id.menu_get_task_upcoming:
                loadDataType = LoadDataType.upcoming;
                break;
            case R.id.menu_get_task_feedback:
                // Feedback shows the existing child fragment, or adds a new one tagged with its
                // class name, over the task list; the method returns before any list reload.
                isFeedbackPage = true;
                if (feedbackFragment != null) {
                    mChildFragmentManager.beginTransaction()
                            .show(feedbackFragment).commit();
                } else {
                    FeedbackFragment fragment = FeedbackFragment
                            .newInstance(Module.task);
                    mChildFragmentManager
                            .beginTransaction()
                            .add(R.id.task_list_layout, fragment,
                                    fragment.getClass().getSimpleName())
                            .commit();
                }
                return;
            case R.id.menu_get_task_h5: {
                // Opens the web task list; for another user's list the owner id is appended as a
                // path segment, and the dropdown selection is cleared.
                StringBuilder url = new StringBuilder(
                        APIConst.getHost(mContext) + "mobile/task/list"
                );
                if (!TextUtils.isEmpty(mUserId)
                        && !mUserId.equals(SharedPreferencesUtil
                        .getLoginUserId(mContext))) {
                    url.append("/").append(mUserId);
                }

                if (mDropDownMenu != null) {
                    mDropDownMenu.clearSelected();
                }
                OpenIntentUtilty.switchToH5Mode(getActivity(), url.toString(),
                        getString(R.string.app_task_title));
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation_left_out);
            }
            return;
            case R.id.menu_task_statistic: {
                StatisticsSeparateActivity.launch(getActivity(), 1);
            }
            return;
            default:
                loadDataType = LoadDataType.mine;
        }

        // Any list-type choice hides the feedback fragment if it is showing.
        if (feedbackFragment != null && !feedbackFragment.isHidden()) {
            mChildFragmentManager.beginTransaction().hide(feedbackFragment).commit();
        }

        if (loadDataType == mLoadDataType) {
            return;
        }

        // Rebuilds the options menu when leaving the feedback page, so onPrepareOptionsMenu shows
        // the filter item again.
        if (isFeedback != isFeedbackPage) {
            getActivity().invalidateOptionsMenu();
        }

        mLoadDataType = loadDataType;
        mSearchParam.getFilte().setType(mLoadDataType);

        // The view-mode button is shown only for types that support grouping or tree mode; other
        // types hide it and force the adapter out of tree mode.
        if (mLoadDataType == LoadDataType.mine
                || mLoadDataType == LoadDataType.mineCreate
                || mLoadDataType == LoadDataType.mineManager
                || mLoadDataType == LoadDataType.mineParticipants
                || mLoadDataType == LoadDataType.all) {
            ivSwitchViewType.setVisibility(View.VISIBLE);
        } else {
            ivSwitchViewType.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.setTreeMode(false);
            }
        }
        // Loads the view mode stored for the new type before resetting the adapter and switching
        // layout.
        setDefaultModeIndex();

        resetAdapterState();

        if (dropdownChangeListener != null) {
            dropdownChangeListener.onDropdownChangeListener(mLoadDataType);
        }

        // Tells the host to clear its filter UI and clears the matching search fields. The stored
        // sort type is reset to "default", but the order fields in mSearchParam keep their values.
        mFilterCallback.onTaskFilterClear();
        clearFilterCondition();
        mSortType = "default";
        switchViewLayoutType();
    }

    /**
     * Clears the filters that filterTaskList sets, plus primarys; the read type and task status
     * filters are not touched.
     */
    private void clearFilterCondition() {
        mSearchParam.setFilterCommentType(null);
        mSearchParam.setFilterManagers(null);
        mSearchParam.setFilterCreators(null);
        mSearchParam.setFilterTaskLtDate(null);
        mSearchParam.setFilterTaskGtDate(null);
        mSearchParam.setFilterMainlines(null);
        mSearchParam.setFilterTags(null);
        mSearchParam.setFilterPrimarys(null);
    }

    public void setOnDropdownChangeListener(DropdownChangeListener listener) {
        dropdownChangeListener = listener;
    }

    public DropdownChangeListener getDropdownChangeListener() {
        return dropdownChangeListener;
    }

    /**
     * Notified with the new list type after each list-type choice in the dropdown.
     */
    public interface DropdownChangeListener {
        void onDropdownChangeListener(LoadDataType type);
    }

    @Override
    protected void setCustomTitle(String title) {
        // The plain "my task" title is shown as the app's task title instead.
        if (title.equals(getString(R.string.my_task))) {
            super.setCustomTitle(getString(R.string.app_task_title));
        } else {
            super.setCustomTitle(title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces any menu the host inflated with the common filter menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(
                R.menu.menu_common_filter, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter item is hidden while feedback is showing.
        if (isFeedbackPage) {
            menu.findItem(R.id.menu_filter).setVisible(false);
        } else {
            menu.findItem(R.id.menu_filter).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only OK results go to the feedback fragment, with 0x10000 subtracted from the request code
     * first; other results are dropped.
     */
    public void sendActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            requestCode = requestCode - 1 * 0x10000;
            if (mChildFragmentManager != null) {
                Fragment fragment = mChildFragmentManager
                        .findFragmentByTag(FeedbackFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings, the sort dialog singleton's state, the mainline listener and
        // the sound pool; later sound plays are skipped because soundPool is null.
        unbinder.unbind();
        CommonSortDialog.getInstance().destructVariable();
        if (mMainlineManage != null) {
            mMainlineManage.unRegMainlineManageListener(mainlineManageCallback);
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and task listener were registered in onCreate, so they are removed here
        // rather than in onDestroyView; all pending Rx loads are unsubscribed too.
        unRegister();

        mCompositeSubscription.unsubscribe();

        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(taskCallBack);
        }
    }

    /**
     * Both handled actions reload from page 1 after clearing the lists; the refresh action also
     * updates the review count. Exceptions are printed and swallowed.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String act = intent.getAction();

                if ("com.zalmevel.teams.action.task.refresh".equals(act)) {
                    mPageNumber = 1;
                    resetList();
                    getTaskList();
                    mTaskManage.queryTaskReviewNumber(taskCallBack.getCallbackId());
                } else if ("COM.WEAVER.ETEAMS.ACTION_TASK".equals(act)) {
                    mPageNumber = 1;
                    resetList();
                    getTaskList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void unRegister() {
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void onItemClick(BaseQuickAdapter a, BaseViewHolder h, Task task) {
        task.setUnread(false);
        task.setNewConment(false);
        a.notifyItemChanged(h.getLayoutPosition());
        OpenIntentUtilty.gotoEntityDetailActivity(mContext,
                task.getId(), Module.task);
    }

    @Override
    public void onFinishClick(BaseQuickAdapter a, BaseViewHolder h, Task task) {
        if (task != null && task.isIfInReview()) {
            Toast.makeText(mContext, getResources().getString(R.string.task_reviewing), Toast.LENGTH_SHORT).show();
            return;
        }

        // Progress is saved before a task is finished so that reopening it, or a refused change in
        // onApiPermissionError, can restore it.
        if (task != null && task.getStatus() != TaskStatus.finished) {
            mProgressMap.put(task.getId(), task.getProgress());
        }

        if (task.getStatus() == TaskStatus.finished) {
            if (task.getTaskReviewRecords() != null && task.getTaskReviewRecords().size() > 0) {
                showReviewDialog(0, task);
            } else {
                if (mProgressMap != null && mProgressMap.get(task.getId()) != null) {
                    task.setProgress(mProgressMap.get(task.getId()));
                }
                task.setStatus(TaskStatus.todo);
                mTaskManage.modifyTaskInfo(task, TaskProperty.status);
            }
        } else {
            // Finishing first asks the server about subtasks and review; onNeedCommitSubTask
            // decides whether to confirm, submit for review or finish directly.
            mTaskManage.checkSubTaskReview(taskCallBack.getCallbackId(),
                    task.getId(), TaskStatus.finished.name());
        }

        // Remembers the row for the asynchronous callbacks; a later click replaces it, so only the
        // latest operated row is tracked.
        mOperateTask = task;
        mOperateHolder = h;
        mOperateAdapter = a;

        // The sound plays on every finish or reopen click that passes the review check, before the
        // server has answered.
        if (soundPool != null) {
            soundPool.play(soundResource,
                    1, // 左耳道音量【0~1】
                    1, // 右耳道音量【0~1】
                    0, // 优先级，0最低
                    0, // 重复次数，0不重复,-1永远循环
                    1 // 回放速度，0.5-2.0之间。1为正常速度
            );
        }
    }

    @Override
    public void onWatchClick(BaseQuickAdapter a, BaseViewHolder h, Task task) {
        if (task.isWatched()) {
            mWatchingManage.deleteFollow(task.getId(), Module.task);
            task.setWatched(false);
        } else {
            mWatchingManage.putFollow(task.getId(), Module.task);
            task.setWatched(true);
        }
        a.notifyItemChanged(h.getLayoutPosition());
    }

    @Override
    public void onDeleteClick(BaseQuickAdapter a, BaseViewHolder h, Task task) {
        mDeleteAdapter = a;
        mDeleteHelper = h;
        mDeleteTask = task;
        mTaskManage.destroyTaskInfo(task);
    }

    @Override
    public void onClickQuerySubTask(Task task, boolean isExpaned) {
        if (isExpaned) {
            if (task != null && !TextUtils.isEmpty(task.getId())) {
                mTaskManage.querySubTaskList(taskCallBack.getCallbackId(), task.getId());
            }
        } else {
            mTempTaskIdList.clear();
            if (task != null && !TextUtils.isEmpty(task.getId())) {
                getTaskIdByParentId(task.getId());
            }
            mAdapter.resetMap(mTempTaskIdList);

            if(mTaskList != null && mTaskList.size() > 0) {
                Iterator<Task> it = mTaskList.iterator();
                while (it.hasNext()){
                    Task t = it.next();
                    if (t != null && !TextUtils.isEmpty(t.getId()) && mTempTaskIdList.contains(t.getId())) {
                        it.remove();
                    }
                }
            }
            mAdapter.setNewData(mTaskList);
        }
    }

    /**
     * Scratch list of descendant ids filled by getTaskIdByParentId; cleared at the start of each
     * collapse.
     */
    private ArrayList<String> mTempTaskIdList = new ArrayList<>();

    /**
     * Depth-first search over mTaskList by each task's temporary parent id. The contains check
     * keeps an id from being added or searched twice.
     */
    public void getTaskIdByParentId(String parentTaskId) {
        if (mTaskList != null && mTaskList.size() > 0) {
            for (Task task : mTaskList) {
                if (task != null && !TextUtils.isEmpty(task.getTempParmentId()) && !TextUtils.isEmpty(parentTaskId)
                        && parentTaskId.equals(task.getTempParmentId()) && !mTempTaskIdList.contains(task.getId())) {
                    mTempTaskIdList.add(task.getId());
                    getTaskIdByParentId(task.getId());
                }
            }
        }
    }

    /**
     * Removes the task from the flat and grouped lists, then animates the removal at the holder's
     * current position. Removal from taskGroupItemList depends on how TaskListGroupItem compares a
     * fresh wrapper of the same task.
     */
    private void onDeleteTask(BaseQuickAdapter a, BaseViewHolder h, Task task) {
        mTaskList.remove(task);
        taskGroupItemList.remove(new TaskListGroupItem(task));
        a.notifyItemRemoved(h.getLayoutPosition());
    }

    /**
     * Receives TaskManage results for this fragment; most handlers drop results whose id is not
     * this callback's id.
     */
    ITaskManageCallback taskCallBack = new BaseTaskManageCallback() {
        @Override
        public void onQuerySubTaskList(long resultId, String parentId, ArrayList<Task> subTaskList) {
            if (resultId != getCallbackId()) {
                return;
            }

            if (subTaskList != null && subTaskList.size() > 0) {
                int position = 0;
                int mTempSubNumber = 0;
                if (mTaskList != null && mTaskList.size() > 0) {
                    for (int i = 0; i < mTaskList.size(); i++) {
                        Task task = mTaskList.get(i);
                        if (!TextUtils.isEmpty(parentId)
                                && task != null
                                && !TextUtils.isEmpty(task.getId())
                                && parentId.equals(task.getId())) {
                            position = i;
                            mTempSubNumber = task.getTempSubNumber();
                            break;
                        }
                    }
                }
                mTempSubNumber++;
                if (subTaskList != null && subTaskList.size() > 0) {
                    for (int t = 0; t < subTaskList.size(); t++) {
                        Task task = subTaskList.get(t);
                        if (task != null){
                            task.setTempSubNumber(mTempSubNumber);
                            task.setTempParmentId(parentId);
                        }
                    }
                }
                mTaskList.addAll(position + 1, subTaskList);
                mAdapter.setNewData(mTaskList);
            }
        }

        @Override
        public void onTaskReviewNumber(long resultId, int number) {
            super.onTaskReviewNumber(resultId, number);
            if (resultId != getCallbackId()) {
                return;
            }

            // The count is kept even when no dropdown exists yet.
            mTaskReviewNumber = number;
            if (mDropDownMenu != null) {
                mDropDownMenu.setShowNumber(mTaskReviewNumber);
            }
        }

        @Override
        public void onCommitTaskReviewSuccess(long resultId, Task task) {
            super.onCommitTaskReviewSuccess(resultId, task);
            if (resultId != getCallbackId()) {
                return;
            }

            if (task != null) {
                // Non-empty current review records mean the task entered review: it is marked in
                // review and the row redrawn. With no records the task is finished and saved
                // directly.
                if (task.getCurrentTaskReviewRecords() != null && task.getCurrentTaskReviewRecords().size() > 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.task_commit_review_success),
                            Toast.LENGTH_SHORT).show();
                    if (mOperateTask != null && mOperateHolder != null && mOperateAdapter != null
                            && !TextUtils.isEmpty(mOperateTask.getId()) && !TextUtils.isEmpty(task.getId())
                            && task.getId().equals(mOperateTask.getId())) {
                        mOperateTask.setIfInReview(true);
                        mOperateAdapter.notifyItemChanged(mOperateHolder.getLayoutPosition());
                    }
                } else {
                    mOperateTask.setStatus(TaskStatus.finished);
                    saveTaskInfo(TaskProperty.status, mOperateTask);
                }
            }
        }

        @Override
        public void onNeedCommitSubTask(long resultId,
                                        final ArrayList<Task> subTaskList,
                                        final String taskReviewNodeRecordStr,
                                        boolean needReview) {
            super.onNeedCommitSubTask(resultId, subTaskList, taskReviewNodeRecordStr, needReview);
            if (resultId != getCallbackId()) {
                return;
            }

            // When review is needed and subtasks exist, their names are listed, joined by ";", in
            // the confirm dialog, and the review node record is sent on OK.
            if (needReview) {
                if (subTaskList != null && subTaskList.size() > 0) {
                    ArrayList<String> mTaskNameList = new ArrayList<>();
                    for (int i = 0; i < subTaskList.size(); i++) {
                        Task task = subTaskList.get(i);
                        if (task != null && !TextUtils.isEmpty(task.getName())) {
                            mTaskNameList.add(task.getName());
                        }
                    }
                    String mTaskStr = getResources().getString(R.string.task_commit_review_remind) + "\n"
                                + TextUtils.join(";", mTaskNameList);

                    Builder builder = new Builder(mContext);
                    builder.setTitle(getString(R.string.alertTitle));
                    builder.setMessage(mTaskStr);
                    builder.setPositiveButton(getString(R.string.ok), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mOperateTask != null && !TextUtils.isEmpty(mOperateTask.getId())) {
                                mTaskManage.commitTaskReview(taskCallBack.getCallbackId(), mOperateTask.getId(),
                                        Task.TaskStatus.finished.name(), taskReviewNodeRecordStr);
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                } else {

                    Builder builder = new Builder(mContext);
                    builder.setTitle(getString(R.string.alertTitle));
                    builder.setMessage(getResources().getString(R.string.commit_task_remind_dialog_text));
                    builder.setPositiveButton(getString(R.string.ok), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mOperateTask != null && !TextUtils.isEmpty(mOperateTask.getId())) {
                                mTaskManage.commitTaskReview(taskCallBack.getCallbackId(),
                                        mOperateTask.getId(),
                                        TaskStatus.finished.name(),
                                        "");
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                }
            } else {
                mOperateTask.setStatus(TaskStatus.finished);
                saveTaskInfo(TaskProperty.status, mOperateTask);
            }
        }

        @Override
        public void onDeleteTaskSuccess(String taskId) {
            super.onDeleteTaskSuccess(taskId);
            if (mDeleteTask != null && !TextUtils.isEmpty(taskId)
                    && mDeleteTask.getId().equals(taskId)) {
                if (mDeleteAdapter != null && mDeleteHelper != null) {
                    onDeleteTask(mDeleteAdapter, mDeleteHelper, mDeleteTask);
                }
                mDeleteAdapter = null;
                mDeleteHelper = null;
                mDeleteTask = null;
            }
        }

        @Override
        public void onQueryConditionByIdSuccess(long resultId,
                                                AdvanceSearchCommonConditionVo mCommonConditionVo,
                                                TaskForm mTaskForm) {
            super.onQueryConditionByIdSuccess(resultId, mCommonConditionVo, mTaskForm);
            if (resultId != getCallbackId()) {
                return;
            }

            if (mCommonConditionVo != null) {
                setCustomTitle(mCommonConditionVo.getName());
                String tempStr= mCommonConditionVo.getContent();
                TaskSearchParamAdvFilterVo taskAdSearch = mGson.fromJson(tempStr,TaskSearchParamAdvFilterVo.class);
                SearchParamAdvFileter searchParamAdvFileter= Utility.convertTaskAdSearchParam(
                        Utility.getFilterDataList(mContext,taskAdSearch)
                );
                if (mTaskForm != null) {
                    searchParamAdvFileter.setTaskForm(mTaskForm);
                }
                mSearchParam.getFilte().
                        setAdvFilter(searchParamAdvFileter);
                mSearchParam.setPageNo("1");
                mSearchParam.getFilte().setType(LoadDataType.all);
                // Set before the load so onNext puts these results in the flat adapter even if
                // group mode is selected.
                isAdSearch = true;
                switchNormalList(true);
                mAdapter.setTreeMode(false);
                mAdapter.clearMap();
            }
        }

        @Override
        public void onQueryConditionSuccess(long callbackId, ArrayList<AdvanceSearchCommonConditionVo> mList) {
            super.onQueryConditionSuccess(callbackId, mList);
            if(callbackId != getCallbackId()){
                return;
            }
            mConditionMap=new HashMap<>();
            if( mList!=null
                    &&!mList.isEmpty()){
                for(int i=0;i<mList.size();i++){
                    AdvanceSearchCommonConditionVo mCondition = mList.get(i);
                    mConditionMap.put(mCondition.getId(),mCondition);
                }
            }
            mMainlineManage.queryLeftMenu(mainlineManageCallback.getCallbackId(),Module.task);
        }

        @Override
        public void onUpdateTaskInfoSuccess(String taskId, Task t) {
            super.onUpdateTaskInfoSuccess(taskId, t);
            if (mOperateTask != null && mOperateHolder != null && mOperateAdapter != null
                    && !TextUtils.isEmpty(mOperateTask.getId()) && !TextUtils.isEmpty(taskId)
                    && taskId.equals(mOperateTask.getId())) {
                mOperateAdapter.notifyItemChanged(mOperateHolder.getLayoutPosition());
            }
        }

        @Override
        public void onApiPermissionError(String tag, ActionMessage message) {
            super.onApiPermissionError(tag, message);
            if (mDeleteTask != null && !TextUtils.isEmpty(tag)
                    && mDeleteTask.getId().equals(tag)) {
                if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                    Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
                }

                mDeleteTask = null;
                mDeleteHelper = null;
                mDeleteAdapter = null;
            } else if (mOperateTask != null && mOperateHolder != null && mOperateAdapter != null
                    && !TextUtils.isEmpty(mOperateTask.getId()) && !TextUtils.isEmpty(tag)
                    && tag.equals(mOperateTask.getId())) {
                if (message != null && message.getCode() == 100
                        && !TextUtils.isEmpty(message.getMessage())) {
                    if (mOperateTask.getStatus() == TaskStatus.finished) {
                        mOperateTask.setStatus(TaskStatus.todo);
                        if (mProgressMap != null && mProgressMap.get(mOperateTask.getId()) != null) {
                            mOperateTask.setProgress(mProgressMap.get(mOperateTask.getId()));
                        }
                    } else {
                        mOperateTask.setStatus(TaskStatus.finished);
                        mOperateTask.setProgress(String.valueOf(1));
                    }
                    mOperateAdapter.notifyItemChanged(mOperateHolder.getLayoutPosition());

                    Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Manager changes use their own call; every other property goes through modifyTaskInfo.
     */
    private void saveTaskInfo(TaskProperty property, Task task) {
        if (property == TaskProperty.manager) {
            mTaskManage.modifyTaskManager(task);
        } else {
            mTaskManage.modifyTaskInfo(task, property);
        }
    }

    private void showReviewDialog(double oldProgreess, final Task mTaskInfo) {
        if (mTaskInfo.getTaskReviewRecords() != null
                && mTaskInfo.getTaskReviewRecords().size() > 0) {
            String message = getResources().getString(R.string.task_cancel_finish);

            Builder builder = new Builder(mContext);
            builder.setTitle(getString(R.string.alertTitle));
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok),
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mTaskInfo.setStatus(TaskStatus.todo);
                            saveTaskInfo(TaskProperty.status, mTaskInfo);
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(true);
            builder.create().show();
        } else {
            mTaskInfo.setStatus(TaskStatus.todo);
            saveTaskInfo(TaskProperty.status, mTaskInfo);
        }
    }
}
