/*
 * Shows a paged list of tasks that match a typed keyword plus conditions chosen in a right-hand
 * sliding filter panel. A search action, a history pick, confirming the filter panel,
 * pull-to-refresh and scrolling to the bottom each set PAGE and call getSearchData. getSearchData
 * sorts the stored conditions into typed lists, builds a SearchParam and sends it through the
 * TaskManage singleton. taskManageCallback receives the page, replaces or extends mTaskInfos, and
 * updates the adapter, footer and empty view. Swipe-menu handlers toggle finish and follow status
 * through two static maps in Constants, which exist only between initialize and onDestroy.
 */
package com.zalmevel.teams.activity.advancedTaskSearch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.customswipe.SwipeItemLayout;
import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.adapter.TaskExpanableAdapterNew;
import com.zalmevel.teams.adapter.TaskNoGroupAdapterNew;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.searchview.SearchRecyclerViewAdapter;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.fragment.filter.AdvanceSearchRightFragment;
import com.zalmevel.teams.listener.BaseAdvancedSearchListener;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RelevanceEnum;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchParamAdvFileter;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.form.TaskSearchDefaultKey;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that owns the search bar, the filter panel and the task list. Every query goes through
 * getSearchData, and every result comes back through taskManageCallback, so PAGE, mEntities and
 * mTaskForm must be set before that call.
 */
public class AdvancedSearchTaskListActivity extends SwipeBaseActivity {

    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;
    /**
     * Read-only label that holds the current keyword. getSearchData takes the keyword from this
     * text, so the search view always copies its input here before a query runs.
     */
    @BindView(R.id.tv_search_text)
    TextView mSearchTextView;
    /**
     * Overlay input with history suggestions. It is closed before each query and whenever the list
     * is touched.
     */
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;

    @BindView(R.id.lv_list)
    ListView mListView;

    @BindView(R.id.empty_view)
    EmptyView emptyView;
    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;

    /**
     * Footer row shown under the last task. It is added as non-selectable, so a tap on it never
     * reaches the item click listener.
     */
    private TextView footTextView;
    private View footView;
    /**
     * isCanLoad is recomputed on every scroll and is true only while the last row, the footer
     * included, is visible. isHasMore is set from the size of each non-empty result page. Loading
     * the next page needs both to be true.
     */
    private boolean isCanLoad, isHasMore;

    private SlidingMenu mSlidingMenu;
    private Unbinder unbinder;
    /**
     * Filter conditions last confirmed in the right panel. The reference is replaced on confirm
     * and emptied on clear. getSearchData reads it on every call.
     */
    private ArrayList<FilterFormData> mEntities = new ArrayList<>();
    /**
     * Task form chosen in the filter panel. It is null after a clear, and it is sent only when its
     * form has a non-empty id.
     */
    private TaskForm mTaskForm;

    private TaskNoGroupAdapterNew mAdapter;

    private TaskManage mTaskManage;
    private WatchingManage mWatchingManage;

    /**
     * Page size sent with each query, also used to guess whether more pages exist. A returned page
     * of 15 tasks sets isHasMore; a page of 9 clears it.
     */
    private static final int PAGESIZE = 15;
    /**
     * One-based page number sent as a string. It is reset to 1 before every fresh query, and the
     * result callback clears the list only when it is 1, so later pages append instead.
     */
    private int PAGE = 1;
    /**
     * Backing list handed to the adapter's constructor. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private ArrayList<Task> mTaskInfos = new ArrayList<Task>();

    private SoundPool soundPool; //声明一个SoundPool
    /**
     * Maps key 1 to the sound id returned by SoundPool.load. onMenuOpend plays that id when a
     * task's finish state is toggled by swiping.
     */
    private Map<Integer, Integer> soundMap = null;

    /**
     * Opens this screen from another activity with a slide-in animation. Nothing is passed in the
     * intent; the list starts empty until a search runs.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AdvancedSearchTaskListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search_list);
        mContext = this;
        hideActionBar();
        initialize();
        initSearchViewEvent();
        initSlidingMenu();
        initRightFragment();
        bindEvents();
    }

    private void initialize() {
        // Binds the BindView fields. The returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        mSearchTextView.setHint(getResourcesString(R.string.hint_search_task));
        mTaskManage = TaskManage.getInstance(this);
        // Registers the result callback with the shared TaskManage instance. Without it, no search
        // or status result reaches this screen; it is unregistered in onDestroy.
        mTaskManage.regTaskManageListener(taskManageCallback);
        mWatchingManage = WatchingManage.getInstance(this);
        // Starts paging at the first page for a new screen.
        PAGE = 1;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footView = inflater.inflate(R.layout.view_common_footview, null);
        footTextView = (TextView) footView.findViewById(R.id.tv_text);

        mListView.setOverscrollHeader(ContextCompat.getDrawable(mContext, R.drawable.scroll_cover));
        // Passing false for isSelectable keeps the footer out of item clicks, though it still
        // counts in totalItemCount in the scroll listener.
        mListView.addFooterView(footView, null, false);
        // The adapter gets mTaskInfos itself, so later changes to that list show up after
        // notifyDataSetChanged.
        mAdapter = new TaskNoGroupAdapterNew(mTaskInfos, mWatchingManage);
        mAdapter.setTaskNoGroupAdapterCallbackCallback(callback);
        mAdapter.setItemTouchListener(itemTouchListener);
        mListView.setAdapter(mAdapter);

        //设置空数据画面
        emptyView.setDescriptionImage(R.drawable.blank_icon_task);
        emptyView.setDescriptionText(getString(R.string.no_task));
        emptyView.showArrow(false);
        // ListView swaps itself for this view while the adapter has no rows; the result callback
        // also sets its visibility directly.
        mListView.setEmptyView(emptyView);
        isHasMore = true;
        iv_search_back.setColorFilter(ThemeUtils.getColorPrimary(this));
        // Swaps the filter icon for the has-data variant when conditions are already held. On
        // non-white themes the icon is tinted with the primary color, as in the filter callbacks
        // below.
        if (mEntities.size() > 0) {
            iv_filter.setImageResource(R.drawable.ic_menu_filter_has_data);
            if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
            }
            mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
        }
        //初始化音源池
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        soundMap = new HashMap<>();
        // load returns a sound id at once but decodes in the background, so a play right after
        // start-up may be silent.
        soundMap.put(1, soundPool.load(this, R.raw.task_finish_recover_sound, 1));
        // Fresh maps for this screen's finish and follow state. The swipe handlers check for null
        // before using them, because onDestroy sets both back to null.
        Constants.mTempTaskMap = new HashMap<>();
        Constants.mTempTaskSaveFollowStausMap = new HashMap<>();
    }

    /**
     * Wires the search overlay: history is loaded from and saved to SharedPreferences under one
     * key, and the same historyList instance is captured by every listener below, so edits made in
     * one are seen by the others.
     */
    private void initSearchViewEvent() {
        mSearchView.setFilterViewVisible(View.VISIBLE);
        mSearchView.setHintText(getResourcesString(R.string.hint_search_task));
        mSearchView.setOnClickBackListener(new SearchView.OnClickBackListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        // Created as an ArrayList, so the casts to ArrayList when saving always succeed.
        final List<String> historyList = new ArrayList<>();
        ArrayList<String> localHistory = SharedPreferencesUtil.getListData(mContext,
                "EXTRA_ADVANCE_TASK_SEARCH_HISTORY");
        // A missing preference yields null, so an empty list is used instead and the overlay
        // starts with no history.
        if (localHistory == null) {
            localHistory = new ArrayList<>();
        }
        historyList.addAll(localHistory);
        mSearchView.setNewHistoryList(historyList);
        // Picking a history entry runs it as a new first-page query without changing the stored
        // history order.
        mSearchView.setHistoryItemClickListener(new SearchView.OnHistoryItemClickListener() {
            @Override
            public void onClick(String string, int position) {
                mSearchView.close(false);
                mSearchTextView.setText(string);
                PAGE = 1;
                getSearchData();
            }

            @Override
            public void onClearHistoryClick() {
                // Clears the shared list in place and saves the empty list. The overlay was given
                // this same list, so its suggestions empty too.
                historyList.clear();
                SharedPreferencesUtil.saveListData(mContext,
                        "EXTRA_ADVANCE_TASK_SEARCH_HISTORY", (ArrayList<String>) historyList);
            }
        });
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
        mSearchView.setOnSearchActionListener(new SearchView.OnSearchActionListener() {
            // Submitting closes the overlay, records the keyword and starts again at page 1. The
            // query still runs for an empty keyword, which then searches by filter conditions
            // alone.
            @Override
            public void onSearchAction(String string) {
                mSearchTextView.setText(string);
                mSearchView.close(false);
                // Only new, non-empty keywords are stored, so history holds no duplicates. For
                // example, submitting "report" twice saves it once.
                if (!historyList.contains(string) && !TextUtils.isEmpty(string)) {
                    historyList.add(string);
                    SharedPreferencesUtil.saveListData(mContext,
                            "EXTRA_ADVANCE_TASK_SEARCH_HISTORY", (ArrayList<String>) historyList);
                }
                PAGE = 1;
                getSearchData();
            }
        });
        mSearchView.setOnRemoveItemListener(new SearchRecyclerViewAdapter.OnRemoveItemListener() {
            @Override
            public void onRemoveItemFinish(String keyWord) {
                // Removes only the first matching entry. The break right after remove stops the
                // for-each, which would otherwise throw ConcurrentModificationException on its
                // next step.
                for (String hisString : historyList) {
                    if (hisString != null && hisString.equals(keyWord)) {
                        historyList.remove(hisString);
                        break;
                    }
                }
                mSearchView.switchCleanHistoryDisplay();
                SharedPreferencesUtil.saveListData(mContext,
                        "EXTRA_ADVANCE_TASK_SEARCH_HISTORY", (ArrayList<String>) historyList);
            }
        });
        // Suggestions filtered from history for the current input. It is cleared and refilled on
        // every keystroke.
        final List<String> searchTextList = new ArrayList<>();
        mSearchView.setOnInputTextChangeListener(new SearchView.OnInputTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchTextList.clear();
                mSearchTextView.setText(editable.toString());
                for (String hisString : historyList) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        if (hisString.contains(editable.toString())) {
                            searchTextList.add(hisString);
                        }
                    }
                }
                if (!TextUtils.isEmpty(editable.toString())) {
                    mSearchView.setNewHistoryList(searchTextList);
                } else {
                    mSearchView.setNewHistoryList(historyList);
                }
            }
        });
        mSearchView.setSearchVisible();
    }

    /**
     * Builds the right-hand filter panel as the secondary menu of a SlidingMenu attached to this
     * activity. The numeric mode and touch arguments are the library's own constants.
     */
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
        mSlidingMenu.setBehindScrollScale(0f);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // While the panel is open, swipe-back is turned off and the keyboard is hidden.
                // The close listener turns swipe-back on again.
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

    public void initRightFragment() {
        // Places the task filter fragment into the panel and hooks its callbacks. Confirming
        // conditions is the only callback here that runs a query.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        AdvanceSearchRightFragment menuRightFragment = AdvanceSearchRightFragment
                .newInstance(Module.task);
        menuRightFragment.setSearchOkListener(new BaseAdvancedSearchListener() {
            @Override
            public void onFilterTaskConditionFinish(ArrayList<FilterFormData> entities,
                                                    TaskForm taskForm) {
                mTaskForm = taskForm;
                mSearchView.close(false);
                mEntities = entities;
                if (mEntities.size() > 0) {
                    iv_filter.setImageResource(R.drawable.ic_menu_filter_has_data);
                    if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                        iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
                    }
                    mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
                }
                PAGE = 1;
                getSearchData();
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                }
            }

            @Override
            public void onFilterTaskClear(ArrayList<FilterFormData> entities) {
                mEntities.clear();
                iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter));
                if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                    iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
                }
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter);
                mTaskForm = null;
            }

            @Override
            public void onAddConditionFinish() {
                iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter_has_data));
                if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                    iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
                }
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
            }

            @Override
            public void onDeleteAllConditionFinish() {
                iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter));
                if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
                    iv_filter.setColorFilter(ThemeUtils.getColorPrimary(mContext));
                }
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter);
            }
        });
        // commitAllowingStateLoss commits even if the activity state was already saved, instead of
        // throwing.
        ft.replace(R.id.menu_frame_two, menuRightFragment, menuRightFragment.getClass().getSimpleName())
                .setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
                .commitAllowingStateLoss();
    }

    private void bindEvents() {
        // Pull-to-refresh reloads from page 1 with the current keyword and conditions; the loaded
        // list is cleared when the result arrives, not before.
        pullRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                PAGE = 1;
                getSearchData();
            }
        });
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overlay prefilled with the current keyword, so editing starts from it.
                mSearchView.open();
                mSearchView.setEtText(mSearchTextView.getText());
            }
        });
        iv_search_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // Toggles the filter panel, the same as the filter button inside the search view.
        iv_filter.setOnClickListener(new View.OnClickListener() {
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
            // Opens task details for a tapped row whose task has a non-empty id. Rows without an
            // id do nothing.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long it) {
                Task taskInfo = (Task) adapterView.getItemAtPosition(
                        i);
                if (taskInfo != null) {
                    // 如果任务ID不为空直接跳转到任务详细信息页面
                    if (!TextUtils.isEmpty(taskInfo.getId())) {
                        Intent openTaskInfo = OpenIntentUtilty
                                .getOpenTaskInfoIntent(mContext, taskInfo.getId());
                        startActivity(openTaskInfo);
                        AdvancedSearchTaskListActivity.this.overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation_left_out);

                    }
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isCanLoad) {
                        if (isHasMore) {
                            PAGE++;
                            footTextView.setText(R.string.more_task_is_coming);
                            getSearchData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the footer. With 15 tasks plus footer it is 16; rows 8 to
                // 15 visible give 8 + 8 = 16, so loading is allowed.
                isCanLoad = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the overlay. Returning false lets the list still
                // scroll and handle clicks.
                if (mSearchView != null) {
                    mSearchView.close(false);
                }
                return false;
            }
        });
    }

    /**
     * 通过高级检索获得task信息
     */
    private void getSearchData() {
        SearchParamAdvFileter searchParamAdvFileter = new SearchParamAdvFileter();
        ArrayList<SearchParamAdvFileter.Duedates> dueDateList = new ArrayList<SearchParamAdvFileter.Duedates>();
        ArrayList<SearchParamAdvFileter.CreateDate> createDateList = new ArrayList<SearchParamAdvFileter.CreateDate>();
        ArrayList<SearchParamAdvFileter.StartDate> startDateList = new ArrayList<SearchParamAdvFileter.StartDate>();
        ArrayList<SearchParamAdvFileter.CommentDate> commentDateList = new ArrayList<SearchParamAdvFileter.CommentDate>();
        ArrayList<SearchParamAdvFileter.Creator> creatorList = new ArrayList<SearchParamAdvFileter.Creator>();
        ArrayList<SearchParamAdvFileter.Managers> managerList = new ArrayList<SearchParamAdvFileter.Managers>();
        ArrayList<SearchParamAdvFileter.SharedPeople> sharedPeopleList = new ArrayList<SearchParamAdvFileter.SharedPeople>();
        ArrayList<SearchParamAdvFileter.Name> nameList = new ArrayList<SearchParamAdvFileter.Name>();
        ArrayList<SearchParamAdvFileter.Content> contentList = new ArrayList<SearchParamAdvFileter.Content>();
        ArrayList<SearchParamAdvFileter.Progress> progressList = new ArrayList<SearchParamAdvFileter.Progress>();
        ArrayList<SearchParamAdvFileter.Participants> participantList = new ArrayList<SearchParamAdvFileter.Participants>();
        ArrayList<SearchParamAdvFileter.Prioritys> priorityList = new ArrayList<SearchParamAdvFileter.Prioritys>();
        ArrayList<SearchParamAdvFileter.Type> typeList = new ArrayList<SearchParamAdvFileter.Type>();
        ArrayList<SearchParamAdvFileter.PersonalTag> personalTagList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.PublicTag> publicTagList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.Project> mainlineList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.ReleOther> releOtherList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.ParentTask> parentTaskList = new ArrayList<>();
        ArrayList<FilterFormData> filterFormDataList = new ArrayList<>();
        // Keys are matched against enum constant names by exact string equality, so a key
        // differing only in case falls into the custom-field group.
        for (FilterFormData data : mEntities) {
            boolean isDefault = false;
            for (TaskSearchDefaultKey key : TaskSearchDefaultKey.values()) {
                if (key.name().equals(data.getComponentKey())) {
                    isDefault = true;
                    break;
                }
            }
            boolean isReleOther = false;
            // Relevance keys are checked only for non-default keys, so a key found in both enums
            // is treated as default.
            if (!isDefault) {
                for (RelevanceEnum key : RelevanceEnum.values()) {
                    if (key.name().equals(data.getComponentKey())) {
                        isReleOther = true;
                        break;
                    }
                }
            }
            if (isReleOther) {
                // These filter types are inner classes, so each instance is created through the
                // searchParamAdvFileter it belongs to.
                SearchParamAdvFileter.ReleOther releOther = searchParamAdvFileter.new ReleOther();
                releOther.setComponentKey(data.getComponentKey());
                releOther.setIds(data.getIds());
                releOther.setTerm(data.getTerm());
                releOtherList.add(releOther);
            } else if (!isDefault && !isReleOther) {
                // Copies the condition field by field into a new FilterFormData rather than
                // sending the stored object.
                FilterFormData entity = new FilterFormData();
                entity.setComponentKey(data.getComponentKey());
                entity.setTerm(data.getTerm());
                entity.setContent(data.getContent());
                entity.setIds(data.getIds());
                entity.setEndContent(data.getEndContent());
                entity.setFieldId(data.getFieldId());
                entity.setForm_options(data.getForm_options());
                entity.setSubFormId(data.getSubFormId());
                entity.setFieldName(data.getFieldName());
                entity.setFormId(data.getFormId());
                filterFormDataList.add(entity);
            } else {
                // valueOf cannot fail here, because isDefault was set only after this exact name
                // matched a constant.
                switch (TaskSearchDefaultKey.valueOf(data.getComponentKey())) {
                    case parentTasks:
                        // Parent task conditions are added even with empty ids, unlike the person
                        // and tag conditions below.
                        SearchParamAdvFileter.ParentTask parentTask = searchParamAdvFileter.new ParentTask();
                        parentTask.setIds(data.getIds());
                        parentTask.setTerm(data.getTerm());
                        parentTaskList.add(parentTask);
                        break;
                    case taskName:
                        SearchParamAdvFileter.Name name = searchParamAdvFileter.new Name();
                        name.setContent(data.getContent());
                        name.setTerm(data.getTerm());
                        // Text conditions with empty content are dropped, so an untouched text
                        // field adds no condition.
                        if (!TextUtils.isEmpty(data.getContent())) {
                            nameList.add(name);
                        }
                        break;
                    case contents:
                        SearchParamAdvFileter.Content content = searchParamAdvFileter.new Content();
                        content.setContent(data.getContent());
                        content.setTerm(data.getTerm());
                        if (!TextUtils.isEmpty(data.getContent())) {
                            contentList.add(content);
                        }
                        break;
                    case progress:
                        SearchParamAdvFileter.Progress progress = searchParamAdvFileter.new Progress();
                        progress.setContent(data.getContent());
                        progress.setTerm(data.getTerm());
                        if (!TextUtils.isEmpty(data.getContent())) {
                            progressList.add(progress);
                        }
                        break;
                    case creator:
                        SearchParamAdvFileter.Creator creator = searchParamAdvFileter.new Creator();
                        creator.setIds(data.getIds());
                        creator.setTerm(data.getTerm());
                        // Person, priority, type and tag conditions are kept only when at least
                        // one id is selected; a null or empty id list is skipped.
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            creatorList.add(creator);
                        }
                        break;
                    case manager:
                        SearchParamAdvFileter.Managers manager = searchParamAdvFileter.new Managers();
                        manager.setIds(data.getIds());
                        manager.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            managerList.add(manager);
                        }
                        break;
                    case shareMan:
                        SearchParamAdvFileter.SharedPeople people = searchParamAdvFileter.new SharedPeople();
                        people.setIds(data.getIds());
                        people.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            sharedPeopleList.add(people);
                        }
                        break;
                    case partner:
                        SearchParamAdvFileter.Participants participant = searchParamAdvFileter.new Participants();
                        participant.setIds(data.getIds());
                        participant.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            participantList.add(participant);
                        }
                        break;
                    case urgencyLevel:
                        SearchParamAdvFileter.Prioritys priority = searchParamAdvFileter.new Prioritys();
                        priority.setIds(data.getIds());
                        priority.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            priorityList.add(priority);
                        }
                        break;
                    case dueDate:
                        SearchParamAdvFileter.Duedates duedate = searchParamAdvFileter.new Duedates();
                        duedate.setContent(data.getContent());
                        duedate.setEndContent(data.getEndContent());
                        // A date range is kept when either bound is set, so open-ended ranges such
                        // as "from a date" with no end are sent.
                        if (!TextUtils.isEmpty(data.getContent()) || !TextUtils.isEmpty(data.getEndContent())) {
                            dueDateList.add(duedate);
                        }
                        break;
                    case createdates:
                        SearchParamAdvFileter.CreateDate createdate = searchParamAdvFileter.new CreateDate();
                        createdate.setContent(data.getContent());
                        createdate.setEndContent(data.getEndContent());
                        if (!TextUtils.isEmpty(data.getContent()) || !TextUtils.isEmpty(data.getEndContent())) {
                            createDateList.add(createdate);
                        }
                        break;
                    case startTime:
                        SearchParamAdvFileter.StartDate startDate = searchParamAdvFileter.new StartDate();
                        startDate.setContent(data.getContent());
                        startDate.setEndContent(data.getEndContent());
                        if (!TextUtils.isEmpty(data.getContent()) || !TextUtils.isEmpty(data.getEndContent())) {
                            startDateList.add(startDate);
                        }
                        break;
                    case commentTime:
                        SearchParamAdvFileter.CommentDate commentDate = searchParamAdvFileter.new CommentDate();
                        commentDate.setContent(data.getContent());
                        commentDate.setEndContent(data.getEndContent());
                        if (!TextUtils.isEmpty(data.getContent()) || !TextUtils.isEmpty(data.getEndContent())) {
                            commentDateList.add(commentDate);
                        }
                        break;
                    case isFinish:
                    // Finish and delay conditions share one Type list, so both are sent as type
                    // entries.
                    case isDelay:
                        SearchParamAdvFileter.Type type = searchParamAdvFileter.new Type();
                        type.setIds(data.getIds());
                        type.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            typeList.add(type);
                        }
                        break;
                    case personalTags:
                        SearchParamAdvFileter.PersonalTag personalTag =
                                searchParamAdvFileter.new PersonalTag();
                        personalTag.setIds(data.getIds());
                        personalTag.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            personalTagList.add(personalTag);
                        }
                        break;
                    case publicTags:
                        SearchParamAdvFileter.PublicTag publicTag =
                                searchParamAdvFileter.new PublicTag();
                        publicTag.setIds(data.getIds());
                        publicTag.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            publicTagList.add(publicTag);
                        }
                        break;
                    case mainlines:
                        SearchParamAdvFileter.Project project =
                                searchParamAdvFileter.new Project();
                        project.setIds(data.getIds());
                        project.setTerm(data.getTerm());
                        if (data.getIds() != null && data.getIds().size() > 0) {
                            mainlineList.add(project);
                        }
                        break;
                    // Default keys without a case here are dropped from the query.
                    default:
                        break;
                }
            }
        } // end for

        SearchParam searchParam = new SearchParam();
        SearchParam.SearchParamFilter searchParamFilter = searchParam
                .new SearchParamFilter();
        // Keyword comes from the label, which the overlay keeps in step with its input.
        searchParamFilter.setKeywords(mSearchTextView.getText().toString());
        // Typed lists are attached only when non-empty, so an unused condition type is left unset
        // rather than sent as an empty list.
        if (dueDateList.size() > 0) {
            searchParamAdvFileter.setDuedates(dueDateList);
        }
        if (createDateList.size() > 0) {
            searchParamAdvFileter.setCreateDates(createDateList);
        }
        if (startDateList.size() > 0) {
            searchParamAdvFileter.setStartDates(startDateList);
        }
        if (commentDateList.size() > 0) {
            searchParamAdvFileter.setCommentDates(commentDateList);
        }
        if (creatorList.size() > 0) {
            searchParamAdvFileter.setCreators(creatorList);
        }
        if (managerList.size() > 0) {
            searchParamAdvFileter.setManagers(managerList);
        }
        if (sharedPeopleList.size() > 0) {
            searchParamAdvFileter.setSharedPeople(sharedPeopleList);
        }
        if (nameList.size() > 0) {
            searchParamAdvFileter.setNames(nameList);
        }
        if (contentList.size() > 0) {
            searchParamAdvFileter.setContents(contentList);
        }
        if (progressList.size() > 0) {
            searchParamAdvFileter.setProgresses(progressList);
        }
        if (participantList.size() > 0) {
            searchParamAdvFileter.setParticipants(participantList);
        }
        if (priorityList.size() > 0) {
            searchParamAdvFileter.setPrioritys(priorityList);
        }
        if (typeList.size() > 0) {
            searchParamAdvFileter.setTypes(typeList);
        }
        if (personalTagList.size() > 0) {
            searchParamAdvFileter.setPersonalTags(personalTagList);
        }
        if (publicTagList.size() > 0) {
            searchParamAdvFileter.setPublicTags(publicTagList);
        }
        if (mainlineList.size() > 0) {
            searchParamAdvFileter.setMainlines(mainlineList);
        }

        // These three lists are always set, even when empty.
        searchParamAdvFileter.setReleOthers(releOtherList);
        searchParamAdvFileter.setParentTasks(parentTaskList);
        searchParamAdvFileter.setFilterFormDatas(filterFormDataList);
        // The form is sent only when a form with a non-empty id was chosen; a cleared or empty
        // form is left off.
        if (mTaskForm != null
                && mTaskForm.getForm() != null
                && !TextUtils.isEmpty(mTaskForm.getForm().getId())) {
            searchParamAdvFileter.setTaskForm(mTaskForm);
        }

        searchParamFilter.setAdvFilter(searchParamAdvFileter);
        searchParamFilter.setType(Constants.LoadDataType.all);
        searchParam.setFilter(searchParamFilter);
        // Asks for no total count; the next-page decision relies on the page size instead.
        searchParam.setNoPageCount(true);
        searchParam.setUserId(mLoginUserId);
        searchParam.setFilterLoadDataType(Constants.LoadDataType.all);
        searchParam.setOrderProperty("default");
        searchParam.setOrderDirection("DESC");
        // PAGE and PAGESIZE go as strings; page 2 with size 15 is sent as "2" and "15".
        searchParam.setPageNo(String.valueOf(PAGE));
        searchParam.setPageSize(String.valueOf(PAGESIZE));
        // Tags the request with this callback's id, which the success handler compares to ignore
        // other requests' results.
        mTaskManage.getTaskListByFilter(taskManageCallback.getCallbackId(), searchParam);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            AdvancedSearchTaskListActivity.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so no late result touches views that are about to be unbound.
        mTaskManage.unRegTaskManageListener(taskManageCallback);
        unbinder.unbind();
        // Nulling the shared maps makes any swipe handler that still runs skip its status work.
        Constants.mTempTaskMap = null;
        Constants.mTempTaskSaveFollowStausMap = null;
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * 列表适配器的点击事件
     */
    TaskNoGroupAdapterNew.TaskNoGroupAdapterCallback callback = new TaskNoGroupAdapterNew.TaskNoGroupAdapterCallback() {
        @Override
        public void onDeleteMenuClick(final Task taskInfo, int status) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.alertTitle)
                    .setMessage(getString(R.string.message_delete_task))
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mTaskManage.destroyTaskInfo(taskInfo);
                            mAdapter.removeTask(taskInfo);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt) {
                        }
                    });
            builder.show();
        }

        @Override
        public void onFollowMenuClick(Task task, View itemView) {
            TextView followTask = (TextView) itemView.findViewById(R.id.follow);
            if (Constants.mTempTaskSaveFollowStausMap != null) {
                if (Constants.mTempTaskSaveFollowStausMap.get(task.getId())) {
                    mWatchingManage.deleteFollow(task.getId(), Module.task);
                    mWatchingManage.deleteWatch(mLoginUserId, task.getId(), Module.task);
                    showMessage(getString(R.string.message_cancel_follow));
                    followTask.setText(mContext.getString(R.string.nav_follow));
                    Constants.mTempTaskSaveFollowStausMap.put(task.getId(), false);
                } else {
                    mWatchingManage.putFollow(task.getId(), Module.task);
                    mWatchingManage.insertWatch(mLoginUserId, task.getId(), Module.task);
                    showMessage(getString(R.string.message_add_follow));
                    followTask.setText(mContext.getString(R.string.nav_follow_cancel));
                    Constants.mTempTaskSaveFollowStausMap.put(task.getId(), true);
                }
            }
        }

        @Override
        public void onFinishMenuClick(Task task, int status, View itemView) {
            TextView taskName = (TextView) itemView.findViewById(R.id.tv_title);
            TextView finishTask = (TextView) itemView.findViewById(R.id.finish);
            if (Constants.mTempTaskMap != null) {
                if (Constants.mTempTaskMap.get(task.getId())) {
                    task.setStatus(Task.TaskStatus.finished);
                    mTaskManage.modifyTaskInfo(task, Task.TaskProperty.status);
                    Constants.mTempTaskMap.put(task.getId(), false);
                    if (taskName != null && finishTask != null) {
                        taskName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        taskName.getPaint().setAntiAlias(true);
                        taskName.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_content));
                        finishTask.setText(getResources().getString(R.string.task_home_new_to_right_update_task_unfinish));
                        showMessage(getResources().getString(R.string.task_home_new_task_had_finished));
                    }
                } else {
                    task.setStatus(Task.TaskStatus.todo);
                    mTaskManage.modifyTaskInfo(task, Task.TaskProperty.status);
                    Constants.mTempTaskMap.put(task.getId(), true);
                    if (taskName != null && finishTask != null) {
                        taskName.getPaint().setFlags(0);
                        taskName.getPaint().setAntiAlias(true);
                        taskName.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_title));
                        finishTask.setText(getResources().getString(R.string.task_home_new_to_right_update_task_finish));
                        showMessage(getResources().getString(R.string.task_home_new_task_had_returnback));
                    }
                }
            }
        }

        @Override
        public void onSwipeStartOpen() {
            // While a row is swiping, pull-to-refresh is off so the two gestures do not compete;
            // only onHandlerRelease turns it back on.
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

    };

    //列表项的点击与侧滑菜单事件
    TaskExpanableAdapterNew.ItemTouchListener itemTouchListener = new TaskExpanableAdapterNew.ItemTouchListener() {
        @Override
        public void onItemClick(Task taskInfo, View v) {

            if (taskInfo == null) {
                return;
            }
            try {
                if (!TextUtils.isEmpty(taskInfo.getId())) {
                    ImageView ivStatusTx = (ImageView) v.findViewById(R.id.status_flag);
                    if (ivStatusTx != null) {
                        ivStatusTx.setVisibility(View.INVISIBLE);
                    }
                    Intent openTaskInfo = OpenIntentUtilty.getOpenTaskInfoIntent(mContext, taskInfo.getId());
                    startActivity(openTaskInfo);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMenuOpend(Task t, int index, View v) {
            // Only the menu at index 1 toggles the finish state. It follows the same map rule as
            // onFinishMenuClick, but calls modifyTaskStatus with the row view so the success
            // callback can close that row. The sound plays on every index-1 open.
            if (index == 1) {
                TextView taskName = (TextView) v.findViewById(R.id.tv_title);
                TextView finishTask = (TextView) v.findViewById(R.id.finish);
                if (Constants.mTempTaskMap != null) {
                    if (Constants.mTempTaskMap.get(t.getId())) {
                        t.setStatus(Task.TaskStatus.finished);
                        taskName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        taskName.getPaint().setAntiAlias(true);
                        taskName.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_content));
                        mTaskManage.modifyTaskStatus(t, Task.TaskProperty.status, v);
                        Constants.mTempTaskMap.put(t.getId(), false);
                        finishTask.setText(getResources().getString(R.string.task_home_new_to_right_update_task_unfinish));
                        showMessage(getResources().getString(R.string.task_home_new_task_had_finished));
                    } else {
                        taskName.getPaint().setFlags(0);
                        taskName.getPaint().setAntiAlias(true);
                        taskName.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_title));
                        t.setStatus(Task.TaskStatus.todo);
                        mTaskManage.modifyTaskStatus(t, Task.TaskProperty.status, v);
                        Constants.mTempTaskMap.put(t.getId(), true);
                        finishTask.setText(getResources().getString(R.string.task_home_new_to_right_update_task_finish));
                        showMessage(getResources().getString(R.string.task_home_new_task_had_returnback));
                    }
                }
                soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
            }
        }

        @Override
        public void onMenuClosed(Task t, int index, View v) {
            // Resets the menu label from the map: a false entry, meaning the task is finished,
            // shows the unfinish action; a true entry shows the finish action.
            if (index == 1) {
                TextView taskStatus = (TextView) v.findViewById(R.id.left_menu);
                if (Constants.mTempTaskMap != null) {
                    if (!Constants.mTempTaskMap.get(t.getId())) {
                        taskStatus.setText(getResources().getString(R.string.task_home_new_to_right_update_task_unfinish));
                    } else {
                        taskStatus.setText(getResources().getString(R.string.task_home_new_to_right_update_task_finish));
                    }
                }
            }
        }

        @Override
        public void onLeftMenuClick(String title) {
        }

        @Override
        public void onRightMenuClick(final String title) {
        }
    };
    /**
     * Receives results from TaskManage. Each handler ignores results whose request id differs from
     * this callback's own id.
     */
    ITaskManageCallback taskManageCallback = new BaseTaskManageCallback() {
        @Override
        public void onUpdateTaskStatusSuccess(long requestId, String result, View v) {
            super.onUpdateTaskStatusSuccess(requestId, result, v);
            if (requestId != getCallbackId()) return;
            if (v != null) {
                SwipeItemLayout view = (SwipeItemLayout) v.findViewById(R.id.swipe_layout);
                view.close();
            }
        }

        @Override
        public void onGetTaskListByFilterSuccess(long requestId, String Result,
                                                 boolean result,
                                                 ArrayList<Task> taskList,
                                                 SearchParam searchParam) {
            super.onGetTaskListByFilterSuccess(requestId, Result, result, taskList, searchParam);
            if (requestId != getCallbackId()) return;
            if (PAGE == 1) {
                mTaskInfos.clear();
            }
            if (taskList != null && taskList.size() > 0) {
                isHasMore = taskList.size() >= PAGESIZE;
                emptyView.setVisibility(View.GONE);
                if (Constants.mTempTaskMap != null) {
                    Constants.mTempTaskMap.clear();
                }
                if (Constants.mTempTaskSaveFollowStausMap != null) {
                    Constants.mTempTaskSaveFollowStausMap.clear();
                }
                mTaskInfos.addAll(taskList);
                mAdapter.notifyDataSetChanged();
                if (isHasMore) {
                    footView.setVisibility(View.VISIBLE);
                    footTextView.setText(R.string.pull_to_refresh_footer_pull_label);
                } else {
                    footView.setVisibility(View.GONE);
                    footTextView.setText(R.string.no_more_task);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                footTextView.setText(R.string.no_more_task);
            }
        }

        @Override
        public void onApiFinished() {
            // Stops the pull-to-refresh animation once any request finishes.
            super.onApiFinished();
            // 下拉刷新结束
            pullRefreshLayout.finishRefreshing();
        }

        @Override
        public void onApiError(int ErrorCode, ActionMessage action) {
            super.onApiError(ErrorCode, action);
            // 下拉刷新结束
            pullRefreshLayout.finishRefreshing();
        }

    };

}
