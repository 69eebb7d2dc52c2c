/*
 * Shows workflow requests in a paged list that is filled by one of two searches: a keyword search
 * built on mSearchParam, or an advanced filter search whose parameters come from a fragment in a
 * right-hand sliding menu. Both searches send their requests with the callback id of `callback`,
 * and `callback` fills the adapter: page 1 replaces the rows and later pages append to them. PAGE,
 * mSearchModue and mParam are shared by pull-to-refresh, scroll-to-load and the filter listener,
 * so each reload reruns the search that ran last. Keyword history is kept in a list that is saved
 * to SharedPreferences after every change. Swipe menus on the rows let the user follow, share or
 * forward an item, and the results come back through onActivityResult.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.WorkflowAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.searchview.SearchRecyclerViewAdapter;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.fragment.filter.AdvanceSearchRightFragment;
import com.zalmevel.teams.listener.BaseAdvancedSearchListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.WorkflowAdSearchParam;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchWorkflowListActivity extends SwipeBaseActivity
        implements WorkflowAdapter.FlowRequestAdapterCallback {

    protected Context mContext;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each screen
     * that is launched needs its own value.
     */
    private static final int REQUEST_CODE_DETAIL = 1;
    private static final int REQUEST_CODE_SHARE = 6;
    private static final int REQUEST_CODE_WECHAT = 5;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.lv_list)
    ListView mListView;
    @BindView(R.id.tv_search_text)
    TextView mSearchTextView;
    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;
    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    /**
     * Rows per page. A response shorter than this ends paging; mParam's page size and the literal
     * 25 in initialize use the same value.
     */
    private static final int PAGESIZE = 25;
    /**
     * Current page number, counting from 1. Every new search or refresh sets it back to 1, a
     * load-more raises it by one, and a failed load lowers it again.
     */
    public int PAGE = 1;
    /**
     * True when the last row of the list was visible at the last scroll callback;
     * onScrollStateChanged reads it to decide whether to load more.
     */
    private boolean isCanLoad;
    /**
     * False once a response returns fewer than PAGESIZE rows, which stops further load-more
     * requests until a new response sets it back to true.
     */
    private boolean isHasMore;
    private View footView;
    private TextView footTextView;
    /**
     * The row whose share menu was opened last. onActivityResult needs it for REQUEST_CODE_SHARE,
     * so it must be set before the share selector returns.
     */
    private FlowRequest mSharedFlowRequest;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    private Unbinder unbinder;
    /**
     * The row whose forward menu was opened last, used when REQUEST_CODE_WECHAT returns.
     */
    private FlowRequest selectItem;
    private WatchingManage watchingManage;
    private WorkflowManage mFlowManage;
    private EmployeeManage mEmployeeManage;
    private WorkflowAdapter mAdapter;
    private WorkflowAdSearchParam mParam;
    private SlidingMenu mSlidingMenu;
    private ArrayList<FilterFormData> mEntities = new ArrayList<>();
    private SearchParam mSearchParam = new SearchParam();

    //搜索方式，1关键字搜索2高级搜索
    private int mSearchModue = 1;

    /**
     * Optional user id from the launching intent. When it is present, keyword searches are limited
     * to it through mSearchParam.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search_list);
        // Resets a static field shared through Constants each time this screen is created, so any
        // code that reads it next sees null.
        Constants.mSelectedLoadType = null;
        mContext = this;
        mUserId = getIntent().getStringExtra("userId");
        hideActionBar();
        // initialize binds the views with ButterKnife, and the later init steps need those bound
        // views, so this order must stay.
        initialize();
        initSearchViewEvent();
        initSlidingMenu();
        initRightFragment();
        bindEvents();
    }

    /**
     * Prepares the first keyword query (page 1, 25 rows, all load types) and registers both
     * manager callbacks. It then binds the views and connects the adapter and the empty view to
     * the list.
     */
    private void initialize() {
        mSearchParam.setPageNo(String.valueOf(PAGE));
        // Page size is passed as text here and must match PAGESIZE, or the has-more check in the
        // success callback will be wrong.
        mSearchParam.setPageSize(String.valueOf(25));
        mSearchParam.setFilterLoadDataType(Constants.LoadDataType.all);
        if (!TextUtils.isEmpty(mUserId))
            mSearchParam.setUserId(mUserId);
        watchingManage = WatchingManage.getInstance(mContext);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallBack);
        mFlowManage = WorkflowManage.getInstance(this);
        // The callback stays registered until onDestroy removes it, and search results arrive only
        // through it.
        mFlowManage.regFlowManageListener(this.callback);
        unbinder = ButterKnife.bind(this);
        mSearchTextView.setHint(getResourcesString(R.string.hint_search_workflow));
        PAGE = 1;
        footView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_common_footview, null);
        footTextView = (TextView) footView.findViewById(R.id.tv_text);
        mListView.setOverscrollHeader(ContextCompat.getDrawable(mContext, R.drawable.scroll_cover));
        mAdapter = new WorkflowAdapter(mContext);
        mAdapter.setFlowRequestAdapterCallback(this);
        mListView.setAdapter(mAdapter);
        emptyView.setDescriptionImage(R.drawable.blank_icon_workflow);
        emptyView.setDescriptionText(getString(R.string.no_workflow_text));
        emptyView.showArrow(false);
        // With an empty view set, the ListView shows emptyView whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        isHasMore = true;
        iv_search_back.setColorFilter(ThemeUtils.getColorPrimary(this));
        if (mEntities.size() > 0) {
            iv_filter.setImageResource(R.drawable.ic_menu_filter_has_data);
            mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
            if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
            }
        }
    }

    /**
     * Starts or continues a keyword search. It switches the mode back to 1 so that refresh and
     * load-more follow this search, and it reads the page number from PAGE, so callers set PAGE
     * first.
     */
    private void getSearchData() {
        mSearchModue = 1;
        mSearchParam.setPageNo(String.valueOf(PAGE));
        mFlowManage.getWorkflowsByFilter(mSearchParam, callback.getCallbackId());
    }

    private void initSearchViewEvent() {
        mSearchView.setFilterViewVisible(View.VISIBLE);
        mSearchView.setHintText(getResourcesString(R.string.hint_search_workflow));
        mSearchView.setOnClickBackListener(new SearchView.OnClickBackListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        // Add history item
        final List<String> historyList = new ArrayList<String>();
        ArrayList<String> listData = SharedPreferencesUtil
                .getListData(mContext, "EXTRA_ADVANCE_WORKFLOW_SEARCH_HISTORY");
        // When nothing has been saved yet, listData is null and the history starts out empty.
        historyList.addAll(listData == null ? new ArrayList<String>() : listData);
        mSearchView.setNewHistoryList(historyList);
        mSearchView.setHistoryItemClickListener(new SearchView.OnHistoryItemClickListener() {
            @Override
            public void onClick(String item, int position) {
                // Picking a history entry runs it as a new search from page 1.
                mSearchView.close(false);
                mSearchTextView.setText(item);
                PAGE = 1;
                mSearchParam.setFilterKeyWords(item);
                getSearchData();
            }

            @Override
            public void onClearHistoryClick() {
                historyList.clear();
                SharedPreferencesUtil
                        .saveListData(mContext, "EXTRA_ADVANCE_WORKFLOW_SEARCH_HISTORY",
                                (ArrayList<String>) historyList);
            }
        });
        // Just add filter
        mSearchView.setOnFilterClickListener(new SearchView.OnFilterClickListener() {
            @Override
            public void onClickFilter() {
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                } else {
                    mSlidingMenu.showSecondaryMenu(true);
                }
            }
        });
        // When search btn click, the item add to history list and query from
        // server
        mSearchView.setOnSearchActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearchAction(String currentQuery) {
                mSearchTextView.setText(currentQuery);
                mSearchView.close(false);
                // A query is stored only if it is not empty and not already in the history. An
                // empty query is still searched, with empty keywords.
                if (!historyList.contains(currentQuery) && !TextUtils.isEmpty(currentQuery)) {
                    historyList.add(currentQuery);
                    SharedPreferencesUtil
                            .saveListData(mContext, "EXTRA_ADVANCE_WORKFLOW_SEARCH_HISTORY",
                                    (ArrayList<String>) historyList);
                }
                PAGE = 1;
                mSearchParam.setFilterKeyWords(currentQuery);
                getSearchData();
            }
        });
        // When remove a item
        mSearchView.setOnRemoveItemListener(new SearchRecyclerViewAdapter.OnRemoveItemListener() {
            @Override
            public void onRemoveItemFinish(String item) {
                // Removes only the first matching entry. The break stops iterating as soon as the
                // list has been changed, because continuing the for-each after remove would throw
                // ConcurrentModificationException.
                for (String history : historyList) {
                    if (history != null && history.equals(item)) {
                        historyList.remove(history);
                        break;
                    }
                }
                mSearchView.switchCleanHistoryDisplay();
                SharedPreferencesUtil
                        .saveListData(mContext, "EXTRA_ADVANCE_WORKFLOW_SEARCH_HISTORY",
                                (ArrayList<String>) historyList);
            }
        });
        // Search history
        final ArrayList<String> searchTextList = new ArrayList<String>();
        mSearchView.setOnInputTextChangeListener(new SearchView.OnInputTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Narrows the history as the user types, using a substring match. For example,
                // with history ["leave request", "expense"], typing "req" shows only "leave
                // request", and clearing the text shows the whole list again.
                searchTextList.clear();
                mSearchTextView.setText(editable.toString());
                for (String history : historyList) {
                    if (!TextUtils.isEmpty(editable.toString()) && history.contains(editable.toString())) {
                        searchTextList.add(history);
                    }
                }
                if (!TextUtils.isEmpty(editable.toString())) {
                    mSearchView.setNewHistoryList(searchTextList);
                } else {
                    mSearchView.setNewHistoryList(historyList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence) {
            }
        });
        mSearchView.setSearchVisible();
    }

    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setOffsetFadeDegree(0.4f);
        mSlidingMenu.setMode(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
        mSlidingMenu.attachToActivity(this, 1);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0.f);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        // Swipe-back is off only while the filter menu is open and is turned back on in onClosed.
        // Opening the menu also hides the keyboard.
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                setSwipeBackEnable(false);
                if (getWindow() != null) {
                    hideKeyboard(getWindow().getDecorView());
                }
            }
        });
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                setSwipeBackEnable(true);
            }
        });
    }

    /**
     * Initialize FilterFragment
     */
    public void initRightFragment() {
        // Places the advanced-filter fragment in the menu frame and handles what it reports: an
        // applied filter, a cleared filter, and conditions being added or all deleted. The last
        // three only switch the filter icon between its empty and has-data images.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        AdvanceSearchRightFragment fragment = AdvanceSearchRightFragment.newInstance(Module.workflow);
        fragment.setSearchOkListener(new BaseAdvancedSearchListener() {
            @Override
            public void onFilterWorkflowOk(WorkflowAdSearchParam param) {
                super.onFilterWorkflowOk(param);
                if (param != null) {
                    // An applied filter starts again from page 1. Its parameters are kept in
                    // mParam, so refresh and load-more can repeat them with another page number.
                    PAGE = 1;
                    mParam = param;
                    mParam.setModule(Module.workflow);
                    //设置分页
                    mParam.setPageNo(1);
                    mParam.setPageSize(PAGESIZE);
                    mFlowManage.adSearchWorkflow(callback.getCallbackId(), mParam);
                    // Mode 2 makes refresh and load-more call adSearchWorkflow with mParam instead
                    // of the keyword search.
                    mSearchModue = 2;
                    if (mSlidingMenu.isMenuShowing()) {
                        mSlidingMenu.showContent(true);
                    }
                }
            }

            @Override
            public void onFilterWorkflowClear() {
                super.onFilterWorkflowClear();
                //清除筛选数据
                iv_filter.setImageResource(R.drawable.ic_menu_filter);
                if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                    iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
                }
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter);
                // Clearing only blanks the form id on the existing parameters. The mode stays as
                // it was, so a later refresh in mode 2 runs mParam without a form id.
                if (mParam != null) {
                    mParam.setFormId("");
                }
            }

            @Override
            public void onAddConditionFinish() {
                iv_filter.setImageDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter_has_data));
                if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                    iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
                }
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
            }

            @Override
            public void onDeleteAllConditionFinish() {
                iv_filter.setImageResource(R.drawable.ic_menu_filter);
                if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                    iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
                }
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter);
            }
        });

        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost of the change possibly not being restored.
        transaction.replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
                .setTransition(4096).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers come from getInstance and keep their listeners, so unregistering here stops
        // them from calling back into this destroyed activity.
        if (mFlowManage != null) {
            mFlowManage.unRegFlowManageListener(this.callback);
        }
        if (mEmployeeManage != null) {
            mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallBack);
        }
    }

    /**
     * Has no overrides. It is registered so that its callback id can tag the share-change request
     * in onActivityResult.
     */
    private BaseEmployeeManageCallback mEmployeeManageCallBack = new BaseEmployeeManageCallback() {

    };

    private BaseFlowManageCallback callback = new BaseFlowManageCallback() {

        @Override
        public void onGetWorkflowListByFilterFaile(String result) {
            super.onGetWorkflowListByFilterFaile(result);
            if (PAGE > 1) {
                PAGE--;
            }
            pullRefreshLayout.finishRefreshing();
            pullRefreshLayout.finishLoadmore();
        }

        @Override
        public void onGetWorkflowListByFilterSuccess(String result, ArrayList<FlowRequest> dataLists,
                SearchParam searchParam, long callbackId) {
            super.onGetWorkflowListByFilterSuccess(result, dataLists, searchParam, callbackId);
            // Manager responses carry the id of the request they answer, and a response tagged
            // with any other id is ignored here.
            if (callbackId != getCallbackId()) {
                return;
            }
            pullRefreshLayout.finishRefreshing();
            pullRefreshLayout.finishLoadmore();
            // Page 1 replaces the whole list, while any later page is appended to the rows already
            // shown.
            if (PAGE == 1) {
                mAdapter.clear();
                mAdapter.notifyDataSetInvalidated();
            }
            isHasMore = true;
            // Example: a page of 10 rows sets isHasMore to false. A page of exactly 25 leaves it
            // true, so one more page is requested, and if that page is empty it sets the flag to
            // false.
            if (dataLists.size() < PAGESIZE) {
                isHasMore = false;
            }
            if (dataLists.size() != 0) {
                emptyView.setVisibility(View.GONE);
            }
            for (FlowRequest request : dataLists) {
                mAdapter.addItem(request);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    private void bindEvents() {
        // A pull-to-refresh reloads page 1 of whichever search ran last. In mode 2 it does nothing
        // until a filter has been applied and mParam has been set.
        pullRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                PAGE = 1;
                if (mSearchModue == 1) {
                    getSearchData();
                } else {
                    if (mParam != null) {
                        mParam.setPageNo(1);
                        mFlowManage.adSearchWorkflow(callback.getCallbackId(), mParam);
                    }
                }
            }
        });
        /**
         * input jump page
         */
        mSearchTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the search overlay filled in with the text currently shown in the bar.
                mSearchView.open();
                mSearchView.setEtText(mSearchTextView.getText());
            }
        });
        iv_search_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        iv_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                } else {
                    mSlidingMenu.showSecondaryMenu(true);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row. The item's unread and new-comment
                // flags are cleared in memory only, and the list redraws when the detail screen
                // returns RESULT_OK.
                FlowRequest request = (FlowRequest) parent.getItemAtPosition(position);
                if (request != null) {
                    Intent intent = new Intent(mContext, NewWorkflowActivity.class);
                    intent.putExtra("EXTRA_WORKFLOW_COPY_FLAG", request.isCarbonCopy());
                    intent.putExtra("WORKFLOW_ID", request.getId());
                    if (!TextUtils.isEmpty(request.getName())) {
                        intent.putExtra("EXTRA_DETAIL_NAME", request.getName());
                    }
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                    request.setUnread(false);
                    request.setNewConment(false);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once scrolling stops, but only if the last row is on screen
                // and the last response was a full page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isCanLoad && isHasMore) {
                        PAGE++;
                        footTextView.setText(R.string.more_task_is_coming);
                        if (mSearchModue == 1) {
                            getSearchData();
                        } else {
                            if (mParam != null) {
                                // Advanced mode keeps its page number on mParam, while keyword
                                // mode has getSearchData copy PAGE into mSearchParam.
                                mParam.setPageNo(PAGE);
                                mFlowManage.adSearchWorkflow(callback.getCallbackId(), mParam);
                            }
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // True when the last row is on screen. For example, with first 15, visible 10 and
                // total 25, 15 + 10 == 25.
                isCanLoad = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the search overlay. Returning false lets the list
                // go on to handle the same touch as a scroll or click.
                mSearchView.close(false);
                return false;
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zalmevel.teams.adapter.WorkflowAdapter.FlowRequestAdapterCallback#
     * onFollowMenuClick (com.zalmevel.teams.model.FlowRequest,
     * android.view.View, android.view.View)
     */
    @Override
    public void onFollowMenuClick(FlowRequest item, View view, View pullup) {
        // Toggles follow and watch for the logged-in user on this workflow, updating both records
        // together. The label is then set by asking the store again, so it shows the state after
        // the change.
        TextView follow = (TextView) pullup.findViewById(R.id.follow);
        if (watchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), item.getId(), Module.workflow)) {
            watchingManage.deleteFollow(item.getId(), Module.workflow);
            watchingManage.deleteWatch(SharedPreferencesUtil.getLoginUserId(mContext), item.getId(), Module.workflow);
            showMessage(getString(R.string.message_cancel_follow));
        } else {
            watchingManage.putFollow(item.getId(), Module.workflow);
            watchingManage.insertWatch(SharedPreferencesUtil.getLoginUserId(mContext), item.getId(), Module.workflow);
            showMessage(getString(R.string.message_add_follow));
        }
        if (watchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), item.getId(), Module.workflow)) {
            follow.setText(mContext.getString(R.string.nav_follow_cancel));
        } else {
            follow.setText(mContext.getString(R.string.nav_follow));
        }
        closeOpenItems();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zalmevel.teams.adapter.WorkflowAdapter.FlowRequestAdapterCallback#
     * onSharedMenuClick (com.zalmevel.teams.model.FlowRequest,
     * android.view.View, android.view.View)
     */
    @Override
    public void onSharedMenuClick(FlowRequest item, View view, View pullup) {
        // Remembers the item so that onActivityResult can apply the chosen share entries to it. It
        // then opens the share picker with the item's current entries and its permission mode.
        mSharedFlowRequest = item;
        startActivityForResult(
                OpenIntentUtilty.getSelectShareIntent(this, item.getShareEntrys(),
                        false, getString(R.string.title_activity_select_user_share), item.getSharerPermissionMode()),
                REQUEST_CODE_SHARE);
        closeOpenItems();
    }

    @Override
    public void onSwipeStartOpen() {
        // Pull-to-refresh is turned off while a row is being swiped and turned back on only in
        // onHandlerRelease, so the two gestures do not run at the same time.
        pullRefreshLayout.setEnabled(false);
    }

    @Override
    public void onHandlerRelease() {
        pullRefreshLayout.setEnabled(true);
    }

    @Override
    public void onSwipeUpdate() {
        pullRefreshLayout.setEnabled(false);
    }

    @Override
    public void onSwipeStartClose() {
        pullRefreshLayout.setEnabled(false);
    }

    @Override
    public void onWeixinMenuClick(FlowRequest item, View view, View pullup) {
        selectItem = item;
        // Collects the distinct ids of user entries of sharer type. The same list is passed for
        // both id arguments of the forward screen.
        ArrayList<String> ids = new ArrayList<String>();
        if (item.getShareEntrys() != null) {
            for (ShareEntry share : item.getShareEntrys()) {
                if (share.getShareType() == ShareType.sharer
                        && share.getEntryType() == Module.user
                        && !ids.contains(share.getSid())) {
                    ids.add(share.getSid());
                }
            }
        }
        SelectUserActivity
                .launchWechatForwardActivity(this,
                        mContext.getString(R.string.title_activity_select_user_manager), ids, ids,
                        null, REQUEST_CODE_WECHAT);
        closeOpenItems();
    }

    /**
     * Closes every swiped-open row and returns true. It returns false when the adapter has no open
     * items, or when its only entry is -1, which this code treats as no row being open.
     */
    public boolean closeOpenItems() {
        if (mAdapter != null && mAdapter.getOpenItems() != null
                && mAdapter.getOpenItems().size() > 0) {
            if (mAdapter.getOpenItems().size() == 1
                    && mAdapter.getOpenItems().get(0) == -1) {
                return false;
            } else {
                for (Integer num : mAdapter.getOpenItems()) {
                    mAdapter.closeItem(num);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SHARE:
                    // Builds the new sharer entries from the selected user, department and
                    // chat-group ids and the select-all flag. It then applies them in three
                    // places: the employee manager's stored entries, the in-memory item, and a
                    // modifyShareEntries request tagged with the employee callback id.
                    ArrayList<ShareEntry> shareEntrys = Utility.getShareEntriesFromIds(
                            mSharedFlowRequest.getId(), Module.workflow,
                            data.getStringArrayListExtra("USER_IDS"),
                            data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
                            data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
                            data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false),
                            ShareEntry.ShareType.sharer);
                    mEmployeeManage.resetShareEntries(mSharedFlowRequest.getId(), shareEntrys,
                            ShareType.sharer);
                    mSharedFlowRequest.setShareEntrys(Utility.resetShareEntries(
                            mSharedFlowRequest.getShareEntrys(),
                            ShareType.sharer, shareEntrys));
                    mEmployeeManage.modifyShareEntries(mEmployeeManageCallBack.getCallbackId(),
                            mSharedFlowRequest.getId(), Module.workflow,
                            shareEntrys, ShareType.sharer);
                    break;
                case REQUEST_CODE_WECHAT:
                    // Forwards the item whose forward menu opened the user picker, together with
                    // the selection returned in data.
                    if (selectItem != null) {
                        Utility.forwardWechatEntityMsg(this, data, Module.workflow,
                                selectItem.getId(), selectItem.getName(),
                                selectItem.getShareEntrys());
                    }
                    break;
                case REQUEST_CODE_DETAIL:
                    // Redraws the rows so that the unread and new-comment flags cleared when the
                    // detail screen was opened are shown.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
