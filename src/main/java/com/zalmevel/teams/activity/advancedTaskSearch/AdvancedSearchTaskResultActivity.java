/*
 * Shows the results of an advanced task search as a paged, swipeable list. The filter entries from
 * the launching intent are turned into a SearchParamAdvFileter and sent through
 * TaskManage.getTaskListByFilter. The answer arrives in taskCallback, which replaces or appends to
 * mTaskInfos and refreshes the adapter. The scroll listener drives paging: it bumps PAGE and calls
 * getData again when the list is idle at its bottom and the last page held a full PAGESIZE of
 * tasks, while pull-to-refresh resets PAGE to 1. Row swipe menus toggle the follow and finished
 * state, keeping per-task flags in the static maps Constants.mTempTaskMap and
 * mTempTaskSaveFollowStausMap, which onCreate creates and onDestroy nulls.
 */
package com.zalmevel.teams.activity.advancedTaskSearch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.customswipe.SwipeItemLayout;
import com.customswipe.SwipeNewListView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.adapter.TaskExpanableAdapterNew;
import com.zalmevel.teams.adapter.TaskNoGroupAdapterNew;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchParamAdvFileter;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.util.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高级任务搜索 -- 搜索任务结果
 */
public class AdvancedSearchTaskResultActivity extends BaseActivity {
    /**
     * Shared task service instance; taskCallback is registered on it in initialize and removed in
     * onDestroy, and results for this screen are recognised by matching the callback id.
     */
    private TaskManage mTaskManage;
    private WatchingManage mWatchingManage;
    /**
     * Filter entries from the intent; an empty list when the intent lacks the search extra, in
     * which case getData sends a search with no field conditions.
     */
    private ArrayList<FilterFormData> mEntities;
    private CSwipeRefreshLayout mRefreshLayout;
    private TaskForm mTaskForm;
    /**
     * One footer row reused for both the "more coming" and "no more" messages; addMyFootView
     * removes and re-adds it so the list holds it only once.
     */
    private View footView;
    private TextView footViewText;
    /**
     * Set by the scroll listener when the last page was full, and cleared by taskCallback once the
     * next page is merged or found empty; together with PAGE > 1 it tells the callback to append
     * rather than replace.
     */
    private boolean isHasMore = false;
    /**
     * True only while the last row, footer included, is on screen, as computed in onScroll.
     */
    private boolean isCanLoad = false;
    /**
     * One-based page number sent as pageNo; incremented on load-more and reset to 1 on
     * pull-to-refresh.
     */
    private int PAGE = 1;
    /**
     * Page size sent with each request; a response with exactly this many tasks is taken to mean
     * another page may exist, e.g. 15 returned allows a load-more while 9 marks the end.
     */
    private static final int PAGESIZE = 15;
    private SwipeNewListView mListView;
    private TaskNoGroupAdapterNew mAdapter;
    private ArrayList<Task> mTaskInfos;
    /**
     * Size of the last non-empty response, or 0 after an empty one; the scroll listener compares
     * it with PAGESIZE to decide the footer text and isHasMore.
     */
    private int mTaskSize = 0;
    private SoundPool soundPool;
    /**
     * Maps key 1 to the SoundPool id of the finish/recover sound played when a row's finish menu
     * opens.
     */
    private Map<Integer, Integer> soundMap = null;
    private String noMoreTask;
    private String taskIsComing;
    /**
     * One filter object reused by every getData call; each typed list is replaced only when the
     * new list is non-empty, so otherwise an earlier value stays set.
     */
    private SearchParamAdvFileter advFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search_task_result);
        // Order matters: the intent is read first so getData has mEntities and mTaskForm, and
        // initialize runs before getData so the list, footer and adapter exist and taskCallback is
        // registered before the request goes out.
        getIntentData();
        initialize();
        getData();
        bandEvents();
        // Up to two sounds can play at once on the music stream; SoundPool.load runs in the
        // background, so the returned id is stored at once and played later.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundMap = new HashMap<>();
        soundMap.put(1, soundPool.load(this, R.raw.task_finish_recover_sound, 1));
        // New per-screen flag maps; they are static fields, so any other code using them shares
        // these instances until onDestroy sets them to null.
        Constants.mTempTaskMap = new HashMap<>();
        Constants.mTempTaskSaveFollowStausMap = new HashMap<>();
    }

    /**
     * Reads the filter list and the task form only when the filter extra is present; a form extra
     * on its own is ignored, and the list cast assumes the extra holds FilterFormData items.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getSerializableExtra("EXTRA_SEARCH_FINISH_DATA") != null) {
            mEntities = (ArrayList<FilterFormData>) getIntent().getSerializableExtra("EXTRA_SEARCH_FINISH_DATA");
            mTaskForm = (TaskForm) getIntent().getSerializableExtra("EXTRA_TASK_SEARCH_FINISH_FORM");
        } else {
            mEntities = new ArrayList<>();
        }
    }

    /**
     * Loads the footer strings, registers taskCallback, builds the adapter and shows the "more
     * coming" footer; the footer is added before setAdapter so the ListView can wrap the adapter
     * for it.
     */
    private void initialize() {
        setCustomTitle(getResources().getString(R.string.advance_search_task_result));
        noMoreTask = getResources().getString(R.string.no_more_task);
        taskIsComing = getResources().getString(R.string.more_task_is_coming);
        mTaskInfos = new ArrayList<Task>();
        advFilter = new SearchParamAdvFileter();
        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(taskCallback);
        mWatchingManage = WatchingManage.getInstance(mContext);
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footView = mInflater.inflate(R.layout.view_common_footview, null);
        footViewText = (TextView) footView.findViewById(R.id.tv_text);
        footViewText.setBackgroundResource(R.drawable.view_board_bg);
        mListView = (SwipeNewListView) findViewById(R.id.lv_search_task_result);
        // The adapter holds this same mTaskInfos list, so taskCallback changes the list in place
        // and then calls notifyDataSetChanged.
        mAdapter = new TaskNoGroupAdapterNew(mTaskInfos, mWatchingManage);
        mAdapter.setTaskNoGroupAdapterCallbackCallback(callback);
        mAdapter.setItemTouchListener(itemTouchListener);
        addMyFootView(taskIsComing);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back; every item still falls through to the base
        // class.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps later results from reaching this finished screen; the shared maps
        // are nulled, and the menu handlers check them for null before use.
        mTaskManage.unRegTaskManageListener(taskCallback);
        Constants.mTempTaskMap = null;
        Constants.mTempTaskSaveFollowStausMap = null;
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * 任务管理操作接口回调
     */
    BaseTaskManageCallback taskCallback = new BaseTaskManageCallback() {
        @Override
        public void onUpdateTaskStatusSuccess(long requestId, String taskId, View view) {
            super.onUpdateTaskStatusSuccess(requestId, taskId, view);
            // Results carrying another callback id belong to other listeners of the shared
            // TaskManage and are ignored.
            if (requestId != getCallbackId())
                return;
            // The view here is the menu passed to modifyTaskStatus in onMenuOpend; closing its
            // swipe layout springs the row back after the status change succeeds.
            if (view != null) {
                ((SwipeItemLayout) view.findViewById(R.id.swipe_layout)).close();
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Finish and error both stop the pull spinner and hide the progress dialog that
            // getData opened.
            mRefreshLayout.finishRefreshing();
            showProgressDialog(false);
        }

        @Override
        public void onApiError(int requestCode, ActionMessage message) {
            super.onApiError(requestCode, message);
            mRefreshLayout.finishRefreshing();
            showProgressDialog(false);
        }

        @Override
        public void onGetTaskListByFilterSuccess(long requestId, String userId,
                                                 boolean hasNext, ArrayList<Task> taskInfos, SearchParam param) {
            super.onGetTaskListByFilterSuccess(requestId, userId, hasNext, taskInfos, param);
            // Only the request sent by getData with this callback's id is handled.
            if (requestId != getCallbackId())
                return;
            // A non-empty page empties both per-task flag maps before the rows are shown.
            if (taskInfos != null && taskInfos.size() > 0) {
                if (Constants.mTempTaskMap != null)
                    Constants.mTempTaskMap.clear();
                if (Constants.mTempTaskSaveFollowStausMap != null)
                    Constants.mTempTaskSaveFollowStausMap.clear();
                // Remembered so the next scroll can tell a full page (more may follow) from a
                // short one (the end).
                mTaskSize = taskInfos.size();
                // mAdapter is built in initialize, so this branch only runs if it was never
                // created.
                if (mAdapter == null) {
                    mTaskInfos.addAll(taskInfos);
                    mAdapter = new TaskNoGroupAdapterNew(mTaskInfos, mWatchingManage);
                    mAdapter.setTaskNoGroupAdapterCallbackCallback(callback);
                    mAdapter.setItemTouchListener(itemTouchListener);
                    mListView.setAdapter(mAdapter);
                } else {
                    // 有更多的情况
                    if (isHasMore && PAGE > 1) {
                        List<String> ids = new ArrayList<String>();
                        for (int i = 0; i < mTaskInfos.size(); i++)
                            ids.add(mTaskInfos.get(i).getId());
                        for (int i = 0; i < taskInfos.size(); i++) {
                            Task mTaskInfo = taskInfos.get(i);
                            if (!ids.contains(mTaskInfo.getId())) {
                                mTaskInfos.add(mTaskInfo);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Cleared so the next scroll re-derives isHasMore from mTaskSize before
                        // another page is requested.
                        isHasMore = false;
                    } else {
                        // 过滤切换condition
                        mTaskInfos.clear();
                        mTaskInfos.addAll(taskInfos);
                        // 刷新整个List
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // An empty page 1 empties the list; an empty later page keeps the rows already
                // shown.
                if (PAGE == 1)
                    mTaskInfos.clear();
                if (mAdapter == null) {
                    mAdapter = new TaskNoGroupAdapterNew(mTaskInfos, mWatchingManage);
                    mAdapter.setTaskNoGroupAdapterCallbackCallback(callback);
                    mAdapter.setItemTouchListener(itemTouchListener);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // 到底
                if (isHasMore) {
                    mTaskSize = 0;
                    footView.setVisibility(View.VISIBLE);
                    addMyFootView(noMoreTask);
                    isHasMore = false;
                } else {
                    mTaskSize = 0;
                    footView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Row actions from the adapter; the swipe callbacks turn pull-to-refresh off while a row is
     * being swiped so the two gestures do not compete, and onHandlerRelease turns it back on.
     */
    TaskNoGroupAdapterNew.TaskNoGroupAdapterCallback callback = new TaskNoGroupAdapterNew.TaskNoGroupAdapterCallback() {

        @Override
        public void onDeleteMenuClick(final Task taskInfo, int item) {
            // 提示用户，确定进行删除操作？
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.alertTitle)
                    .setMessage(getString(R.string.message_delete_task))
                    .setPositiveButton(getString(R.string.delete),
                                       new DialogInterface.OnClickListener() {

                                           public void onClick(DialogInterface dialog,
                                                               int which) {
                                               mTaskManage.destroyTaskInfo(taskInfo);
                                               mAdapter.removeTask(taskInfo);
                                           }
                                       }).setNegativeButton(getString(R.string.cancel),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            });
            builder.show();
        }

        @Override
        public void onFollowMenuClick(Task taskInfo, View menu) {
            // Toggles follow from the stored flag for the task id: true means followed, so the
            // follow and watch records are removed, while false adds them; the menu text and the
            // flag are flipped to match, and nothing happens once onDestroy has nulled the map.
            TextView view = (TextView) menu.findViewById(R.id.follow);
            if (Constants.mTempTaskSaveFollowStausMap != null) {
                if (Constants.mTempTaskSaveFollowStausMap.get(taskInfo.getId())) {
                    mWatchingManage.deleteFollow(taskInfo.getId(), Module.task);
                    mWatchingManage.deleteWatch(mLoginUserId, taskInfo.getId(), Module.task);
                    showMessage(getString(R.string.message_cancel_follow));
                    view.setText(mContext.getString(R.string.nav_follow));
                    Constants.mTempTaskSaveFollowStausMap.put(taskInfo.getId(), false);
                } else {
                    mWatchingManage.putFollow(taskInfo.getId(), Module.task);
                    mWatchingManage.insertWatch(mLoginUserId, taskInfo.getId(), Module.task);
                    showMessage(getString(R.string.message_add_follow));
                    view.setText(mContext.getString(R.string.nav_follow_cancel));
                    Constants.mTempTaskSaveFollowStausMap.put(taskInfo.getId(), true);
                }
            }
        }

        @Override
        public void onFinishMenuClick(final Task taskInfo, int item, View menu) {
            TextView statusView = (TextView) menu.findViewById(R.id.tv_title);
            TextView finishView = (TextView) menu.findViewById(R.id.finish);
            if (Constants.mTempTaskMap != null) {
                if (Constants.mTempTaskMap.get(taskInfo.getId())) {
                    taskInfo.setStatus(Task.TaskStatus.finished);
                    mTaskManage.modifyTaskInfo(taskInfo, Task.TaskProperty.status);
                    Constants.mTempTaskMap.put(taskInfo.getId(), false);

                    // The status and finish text views may be missing from this menu view; the
                    // status is still changed, only the visual update and the message are skipped.
                    if (statusView != null && finishView != null) {
                        statusView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        statusView.getPaint().setAntiAlias(true);// 抗锯齿
                        statusView.setTextColor(mContext.getResources().getColor(
                                R.color.common_text_content));
                        finishView.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_unfinish));
                        showMessage(getResources().getString(
                                R.string.task_home_new_task_had_finished));
                    }
                } else {
                    taskInfo.setStatus(Task.TaskStatus.todo);
                    mTaskManage.modifyTaskInfo(taskInfo, Task.TaskProperty.status);
                    Constants.mTempTaskMap.put(taskInfo.getId(), true);

                    if (statusView != null && finishView != null) {
                        // Setting the flags to 0 clears every paint flag, not just the
                        // strike-through, which is why anti-aliasing is set again on the next
                        // line.
                        statusView.getPaint().setFlags(0);
                        statusView.getPaint().setAntiAlias(true);// 抗锯齿
                        statusView.setTextColor(mContext.getResources().getColor(
                                R.color.common_text_title));
                        finishView.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_finish));
                        showMessage(getResources().getString(
                                R.string.task_home_new_task_had_returnback));
                    }
                }
            }

        }

        @Override
        public void onSwipeUpdate() {
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onSwipeStartOpen() {
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onSwipeStartClose() {
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onHandlerRelease() {
            // Called when the swipe handle is released, so pull-to-refresh works again once no row
            // is being dragged.
            mRefreshLayout.setEnabled(true);
        }
    };

    /**
     * Wires three events: row taps open the task detail, scroll state changes drive paging and the
     * footer, and pull-to-refresh restarts from page 1.
     */
    private void bandEvents() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer yields no task, and the null or empty-id check leaves such
                // taps without effect.
                Task mTaskInfo = (Task) parent.getItemAtPosition(position);
                if (mTaskInfo == null || TextUtils.isEmpty(mTaskInfo.getId()))
                    return;
                Intent intent = OpenIntentUtilty.getOpenTaskInfoIntent(mContext, mTaskInfo.getId());
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll state change re-derives the footer and isHasMore from the last page
                // size: fewer than PAGESIZE means the end, exactly PAGESIZE means another page may
                // follow, and a larger count leaves both as they were.
                if (mTaskSize < PAGESIZE) {
                    addMyFootView(noMoreTask);
                    isHasMore = false;
                } else if (mTaskSize == PAGESIZE) {
                    addMyFootView(taskIsComing);
                    isHasMore = true;
                }
                // 滚动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && isCanLoad && isHasMore) {
                    // 加载更多功能的代码
                    PAGE++;
                    // The footer background is made transparent while a page loads, replacing the
                    // board background set in initialize.
                    footViewText.setBackgroundResource(android.R.color.transparent);
                    footView.setVisibility(View.VISIBLE);
                    getData();

                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && isCanLoad && !isHasMore) {
                    footView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last item, footer included, is visible, e.g. first 10 plus 6
                // visible equals a total of 16.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isCanLoad = true;// 如果能进来说明能加载
                } else
                    isCanLoad = false;
            }
        });

        mRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A repeated pull within the double-click window only stops the spinner; otherwise
                // the list restarts at page 1.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    PAGE = 1;
                    getData();
                } else {
                    mRefreshLayout.finishRefreshing();
                }
            }
        });
    }

    /**
     * Builds one search request from mEntities: known component keys map to typed advanced-filter
     * lists, any other key is copied as a custom form-field condition, and conditions without
     * values are dropped. The typed lists are attached only when non-empty, then paging, sorting
     * and the user id are added, and the request goes out with taskCallback's id, so its result
     * arrives in onGetTaskListByFilterSuccess.
     */
    private void getData() {
        ArrayList<SearchParamAdvFileter.Duedates> duedateList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.Managers> managerList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.Name> nameList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.Participants> participantList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.Prioritys> priorityList = new ArrayList<>();
        ArrayList<SearchParamAdvFileter.Type> typeList = new ArrayList<>();
        ArrayList<FilterFormData> filterFormDataList = new ArrayList<>();
        for (FilterFormData entity : mEntities) {
            // Keys not matched below keep -1 and reach the default branch, which treats them as
            // custom form fields.
            int fieldKey = -1;
            switch (entity.getComponentKey()) {
                case "taskName":
                    fieldKey = 0;
                    break;
                case "manager":
                    fieldKey = 1;
                    break;
                case "partner":
                    fieldKey = 2;
                    break;
                case "urgencyLevel":
                    fieldKey = 3;
                    break;
                case "dueDate":
                    fieldKey = 4;
                    break;
                case "isFinish":
                    fieldKey = 5;
                    break;
            }
            switch (fieldKey) {
                case 0:
                    // 任务名称
                    SearchParamAdvFileter.Name nameEntity = advFilter.new Name();
                    nameEntity.setContent(entity.getContent());
                    nameEntity.setTerm(entity.getTerm());
                    // A name condition without text is dropped; e.g. a term with empty content
                    // adds nothing.
                    if (!TextUtils.isEmpty(entity.getContent())) {
                        nameList.add(nameEntity);
                    }
                    break;
                case 1:
                    // 任务负责人
                    SearchParamAdvFileter.Managers mangerEntity = advFilter.new Managers();
                    mangerEntity.setIds(entity.getIds());
                    mangerEntity.setTerm(entity.getTerm());
                    // Managers, participants, priorities and the finished type each need at least
                    // one id to be kept.
                    if (entity.getIds() != null && entity.getIds().size() > 0) {
                        managerList.add(mangerEntity);
                    }
                    break;
                case 2:
                    // 任务参与人
                    SearchParamAdvFileter.Participants participantsEntity = advFilter.new Participants();
                    participantsEntity.setIds(entity.getIds());
                    participantsEntity.setTerm(entity.getTerm());
                    if (entity.getIds() != null && entity.getIds().size() > 0) {
                        participantList.add(participantsEntity);
                    }
                    break;
                case 3:
                    // 任务紧急程度
                    SearchParamAdvFileter.Prioritys priorityEntity = advFilter.new Prioritys();
                    priorityEntity.setIds(entity.getIds());
                    priorityEntity.setTerm(entity.getTerm());
                    if (entity.getIds() != null && entity.getIds().size() > 0) {
                        priorityList.add(priorityEntity);
                    }
                    break;
                case 4:
                    // 任务完成日期
                    SearchParamAdvFileter.Duedates duedatesEntity = advFilter.new Duedates();
                    duedatesEntity.setContent(entity.getContent());
                    duedatesEntity.setEndContent(entity.getEndContent());
                    // A due date is kept when either its start or its end value is set; both do
                    // not have to be.
                    if (!TextUtils.isEmpty(entity.getContent()) || !TextUtils.isEmpty(entity.getEndContent())) {
                        duedateList.add(duedatesEntity);
                    }
                    break;
                case 5:
                    // 是否完成
                    SearchParamAdvFileter.Type typeEntity = advFilter.new Type();
                    typeEntity.setIds(entity.getIds());
                    typeEntity.setTerm(entity.getTerm());
                    if (entity.getIds() != null && entity.getIds().size() > 0) {
                        typeList.add(typeEntity);
                    }
                    break;
                default:
                    FilterFormData filterFormData = new FilterFormData();
                    filterFormData.setComponentKey(entity.getComponentKey());
                    filterFormData.setTerm(entity.getTerm());
                    filterFormData.setContent(entity.getContent());
                    filterFormData.setIds(entity.getIds());
                    filterFormData.setEndContent(entity.getEndContent());
                    filterFormData.setFieldId(entity.getFieldId());
                    filterFormData.setForm_options(entity.getForm_options());
                    filterFormData.setSubFormId(entity.getSubFormId());
                    filterFormData.setFieldName(entity.getFieldName());
                    filterFormData.setFormId(entity.getFormId());
                    // Custom fields are kept when ids is non-null, even if it is empty, or when
                    // either content value is set.
                    if (entity.getIds() != null || !TextUtils.isEmpty(entity.getContent()) || !TextUtils.isEmpty(entity.getEndContent())) {
                        filterFormDataList.add(filterFormData);
                    }
                    break;
            }
        }
        SearchParam searchParam = new SearchParam();
        SearchParam.SearchParamFilter filter = searchParam.new SearchParamFilter();
        if (duedateList.size() > 0) {
            advFilter.setDuedates(duedateList);
        }
        if (managerList.size() > 0) {
            advFilter.setManagers(managerList);
        }
        if (nameList.size() > 0) {
            advFilter.setNames(nameList);
        }
        if (participantList.size() > 0) {
            advFilter.setParticipants(participantList);
        }
        if (priorityList.size() > 0) {
            advFilter.setPrioritys(priorityList);
        }
        if (typeList.size() > 0) {
            advFilter.setTypes(typeList);
        }
        // Set on every call, even when empty, unlike the typed lists above.
        advFilter.setFilterFormDatas(filterFormDataList);
        // mTaskForm is assigned only when the intent carries EXTRA_SEARCH_FINISH_DATA and the
        // form extra, and it is attached only when it is present and its form has an id.
        if (mTaskForm != null && !TextUtils.isEmpty(mTaskForm.getForm().getId()))
            advFilter.setTaskForm(mTaskForm);
        // The form is attached only when it is present and has a form id, and the whole advanced
        // filter then goes inside the search filter.
        filter.setAdvFilter(advFilter);

        filter.setType(Constants.LoadDataType.all);
        searchParam.setFilter(filter);

        searchParam.setNoPageCount(true);
        searchParam.setUserId(mLoginUserId);
        searchParam.setFilterLoadDataType(Constants.LoadDataType.all);
        searchParam.setOrderProperty("default");
        searchParam.setOrderDirection("DESC");
        // Page number and size are sent as strings; e.g. the third page requests pageNo "3" with
        // pageSize "15".
        searchParam.setPageNo(String.valueOf(PAGE));
        searchParam.setPageSize(String.valueOf(PAGESIZE));
        // The progress dialog and the "more coming" footer are shown before the request;
        // onApiFinished or onApiError hides the dialog.
        showProgressDialog(true);
        addMyFootView(taskIsComing);
        mTaskManage.getTaskListByFilter(taskCallback.getCallbackId(), searchParam);

    }

    /**
     * Removes the footer before adding it so it is listed only once; the check counts all footers,
     * so it relies on footView being the only one.
     */
    private void addMyFootView(String text) {
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(footView);
        }
        footViewText.setText(text);
        mListView.addFooterView(footView);
    }

    /**
     * 列表Item点击及侧滑菜单事件回调
     */
    TaskExpanableAdapterNew.ItemTouchListener itemTouchListener = new TaskExpanableAdapterNew.ItemTouchListener() {

        @Override
        public void onLeftMenuClick(String status) {
        }

        @Override
        public void onRightMenuClick(String status) {
        }

        @Override
        public void onItemClick(Task mTaskInfo, View view) {
            // Taps without a task do nothing.
            if (mTaskInfo == null)
                return;
            try {
                if (mTaskInfo != null && !TextUtils.isEmpty(mTaskInfo.getId())) {
                    // Hides the row's status_flag image before opening the task detail; any
                    // exception while building or starting the intent is printed and swallowed.
                    ImageView status_flag = (ImageView) view.findViewById(R.id.status_flag);
                    if (status_flag != null) status_flag.setVisibility(View.INVISIBLE);
                    Intent intent = OpenIntentUtilty.getOpenTaskInfoIntent(mContext, mTaskInfo.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMenuOpend(Task task, int item, View menu) {
            // Item 1 is the finish menu: opening it toggles the task as onFinishMenuClick does,
            // but sends through modifyTaskStatus with the menu view so onUpdateTaskStatusSuccess
            // can close that row's swipe layout.
            if (item == 1) {
                //完成或取消完成任务
                TextView statusView = (TextView) menu.findViewById(R.id.tv_title);
                TextView finishView = (TextView) menu.findViewById(R.id.finish);
                if (Constants.mTempTaskMap != null) {
                    if (Constants.mTempTaskMap.get(task.getId())) {
                        task.setStatus(Task.TaskStatus.finished);
                        statusView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        statusView.getPaint().setAntiAlias(true);//抗锯齿
                        statusView.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
                        mTaskManage.modifyTaskStatus(task, Task.TaskProperty.status, menu);
                        Constants.mTempTaskMap.put(task.getId(), false);
                        finishView.setText(getResources().getString(R.string.task_home_new_to_right_update_task_unfinish));
                        showMessage(getResources().getString(R.string.task_home_new_task_had_finished));
                    } else {
                        statusView.getPaint().setFlags(0);
                        statusView.getPaint().setAntiAlias(true);//抗锯齿
                        statusView.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
                        task.setStatus(Task.TaskStatus.todo);
                        mTaskManage.modifyTaskStatus(task, Task.TaskProperty.status, menu);
                        Constants.mTempTaskMap.put(task.getId(), true);
                        finishView.setText(getResources().getString(R.string.task_home_new_to_right_update_task_finish));
                        showMessage(getResources().getString(R.string.task_home_new_task_had_returnback));
                    }
                }
                //播放声音
                soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
            }
        }

        @Override
        public void onMenuClosed(Task task, int item, View menu) {
            // On closing item 1, the left menu label shows the action the next opening will take:
            // a false flag means the task was just finished, so the label offers unfinish.
            if (item == 1) {
                TextView statusView = (TextView) menu.findViewById(R.id.left_menu);
                if (Constants.mTempTaskMap != null) {
                    if (!Constants.mTempTaskMap.get(task.getId())) {
                        statusView.setText(getResources().getString(R.string.task_home_new_to_right_update_task_unfinish));
                    } else {
                        statusView.setText(getResources().getString(R.string.task_home_new_to_right_update_task_finish));
                    }
                }
            }
        }

    };
}
