/*
 * Shows the tasks behind one statistical figure as a paged, searchable list in which each row can
 * be swiped to follow, finish or delete a task. onCreate reads a StatisticalByDimensionParam from
 * the intent, builds the views, registers callbacks with the StatisticalTasklManage and TaskManage
 * singletons and requests page 1. Each later request (search, pull refresh, load more) rewrites
 * the page number or keywords in that same param and calls the manager again. Results come back
 * through callBack, which merges them into mTempTaskList, the list handed to the adapter. Finish
 * and follow toggles keep their per-task state in static maps on Constants, which exist only
 * between onCreate and onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.customswipe.SwipeItemLayout;
import com.customswipe.SwipeNewListView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.TaskExpanableAdapterNew;
import com.zalmevel.teams.adapter.TaskNoGroupAdapterNew;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.StatisticalTasklManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalTaskCallBack;
import com.zalmevel.teams.logic.impl.IStatisticalTaskCallback;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ReportFormFilterParms;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskProperty;
import com.zalmevel.teams.model.Task.TaskStatus;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its fields hold the request param, the paging position and the views that the result callback
 * updates.
 */
public class StatisticalTaskListActivity extends SwipeBaseActivity {
    private TaskNoGroupAdapterNew mAdapter;
    private StatisticalTasklManage mManage;
    private String mUserId;
    /**
     * Rows shown by the list. The same instance goes to the adapter, so the result callback clears
     * and appends to it in place, then notifies the adapter, instead of replacing it.
     */
    private List<Task> mTempTaskList = new ArrayList<Task>();
    private View mHeaderView, mFootView;
    private EmptyView mEmptyView;
    private SwipeNewListView mListView;
    private CSwipeRefreshLayout mRefreshLayout;
    private EditText mEditText;
    private StatisticalByDimensionParam mParam;
    /**
     * 1-based page requested next. Load more increments it, search and refresh reset it to 1, and
     * a failed load steps it back.
     */
    private int mPagenum = 1;
    /**
     * A reply shorter than this marks the end of data. The value is only compared here and is not
     * written into the param.
     */
    private int mPageSize = 10;
    private int mTaskSize = 0;
    private WatchingManage watchingManage;
    private TaskManage mTaskManage;
    private SoundPool soundPool;
    /**
     * Maps key 1 to the sound id returned by SoundPool.load. That sound plays when a row's finish
     * menu opens.
     */
    private Map<Integer, Integer> soundMap = null;

    private ITaskManageCallback taskCallBack = new BaseTaskManageCallback() {
        public void onUpdateTaskStatusSuccess(long callbackId, String newStatus, View parent) {
            super.onUpdateTaskStatusSuccess(callbackId, newStatus, parent);
            // TaskManage is a shared singleton, so results for other callers' ids are ignored.
            if (callbackId != getCallbackId())
                return;

            // parent is the row view that onMenuOpend passed to modifyTaskStatus. Closing its
            // swipe layout slides the menu shut once the status update succeeds.
            if (null != parent) {
                SwipeItemLayout itemLayout = (SwipeItemLayout) parent.findViewById(R.id.swipe_layout);
                itemLayout.close();
            }
        }
    };

    private IStatisticalTaskCallback callBack = new BaseStatisticalTaskCallBack() {

        @Override
        public void onGetStatisticalTaskSuccess(long callbackId, List<Task> taskList) {

            super.onGetStatisticalTaskSuccess(callbackId, taskList);
            // The spinner and the placeholder wait view added in initView are dismissed on every
            // success, even an empty page.
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.removeWaitView();

            // A full page hides the footer because more may follow, while a short or null page
            // shows the no-more-data text. With mPageSize 10, a reply of 10 tasks hides it and a
            // reply of 7 shows it.
            if (taskList != null && taskList.size() >= mPageSize) {
                mFootView.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) mFootView.findViewById(R.id.tv_text);
                tv.setText(getString(R.string.work_flow_apply_no_more_data));
                mFootView.setVisibility(View.VISIBLE);
            }

            // Page 1 replaces the list, so stale rows from an earlier search or refresh are
            // dropped before merging.
            if (mPagenum == 1) {
                mTempTaskList.clear();
            }

            // An empty first page shows the empty view, with a different text when opened from an
            // employee screen. The footer is hidden again here, overriding the no-more-data text
            // set just above.
            if (mPagenum == 1 && (taskList == null || taskList.size() == 0)) {
                if (isFromEmployee) {
                    mEmptyView.setDescriptionText(getString(R.string.no_power_to_see));
                } else {
                    mEmptyView.setDescriptionText(getString(R.string.target_item_no_data));
                }
                mEmptyView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                mFootView.setVisibility(View.GONE);
                return;
            }
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            if (taskList != null && taskList.size() > 0) {
                // The static finish and follow maps are cleared on each non-empty reply, including
                // when page 2 or later is appended.
                if (Constants.mTempTaskMap != null) {
                    Constants.mTempTaskMap.clear();
                }
                if (Constants.mTempTaskSaveFollowStausMap != null) {
                    Constants.mTempTaskSaveFollowStausMap.clear();
                }
                mTaskSize = taskList.size();
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                // Merges by id: tasks already in the list are skipped, so an overlapping page adds
                // nothing twice. With ids A and B shown and a reply of B and C, only C is
                // appended.
                List<String> taskIds = new ArrayList<String>();
                for (int i = 0; i < mTempTaskList.size(); i++) {
                    taskIds.add(mTempTaskList.get(i).getId());
                }

                for (int i = 0; i < taskList.size(); i++) {
                    Task t = taskList.get(i);
                    if (!taskIds.contains(t.getId())) {
                        mTempTaskList.add(t);
                    }
                }
            }

            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void onGetStatisticalTaskFaile() {
            // On failure the page number rolls back, so the next load more asks for the same page
            // again. Page 1 is never decremented.
            super.onGetStatisticalTaskFaile();
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.removeWaitView();
            if (mPagenum > 1) {
                mPagenum--;
            }

        }

        @Override
        public void onApiFinished() {
            // Stops the pull-to-refresh spinner whenever the manager reports that the call has
            // finished.
            super.onApiFinished();
            mRefreshLayout.setRefreshing(false);
        }
    };
    TaskNoGroupAdapterNew.TaskNoGroupAdapterCallback menuCallback = new TaskNoGroupAdapterNew.TaskNoGroupAdapterCallback() {

        @Override
        public void onFollowMenuClick(Task task, View view) {
            TextView mFollowView = (TextView) view.findViewById(R.id.follow);

            // The follow map holds whether each task id is currently followed. True removes both
            // the follow and the watch record for mUserId, and false adds both. The map, the toast
            // and the menu label are then flipped to match.
            if (Constants.mTempTaskSaveFollowStausMap != null) {
                if (Constants.mTempTaskSaveFollowStausMap.get(task.getId())) {
                    watchingManage.deleteFollow(task.getId(), Module.task);
                    watchingManage.deleteWatch(mUserId, task.getId(), Module.task);
                    Constants.mTempTaskSaveFollowStausMap.put(task.getId(), false);
                    StatisticalTaskListActivity.this
                            .showMessage(getString(R.string.message_cancel_follow));
                    mFollowView.setText(mContext.getString(R.string.nav_follow));
                } else {
                    watchingManage.putFollow(task.getId(), Module.task);
                    watchingManage.insertWatch(mUserId, task.getId(), Module.task);
                    Constants.mTempTaskSaveFollowStausMap.put(task.getId(), true);
                    StatisticalTaskListActivity.this.showMessage(getString(R.string.message_add_follow));
                    mFollowView.setText(mContext.getString(R.string.nav_follow_cancel));
                }
            }

        }

        @Override
        public void onFinishMenuClick(Task task, int position, View view) {
            TextView mtv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView mFinishView = (TextView) view.findViewById(R.id.finish);

            if (Constants.mTempTaskMap != null) {
                if (Constants.mTempTaskMap.get(task.getId())) {
                    task.setStatus(TaskStatus.finished);
                    mTaskManage.modifyTaskInfo(task, TaskProperty.status);
                    Constants.mTempTaskMap.put(task.getId(), false);
                    // The task and the map change even when the row lacks these views. Only the
                    // visual update and the message are skipped.
                    if (mtv_title != null && mFinishView != null) {
                        mtv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        mtv_title.getPaint().setAntiAlias(true);
                        mtv_title.setTextColor(mContext.getResources().getColor(
                                R.color.common_text_content));
                        mFinishView.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_unfinish));
                        StatisticalTaskListActivity.this.showMessage(getResources().getString(
                                R.string.task_home_new_task_had_finished));

                    }

                } else {
                    task.setStatus(TaskStatus.todo);
                    mTaskManage.modifyTaskInfo(task, TaskProperty.status);
                    Constants.mTempTaskMap.put(task.getId(), true);
                    if (mtv_title != null && mFinishView != null) {
                        mtv_title.getPaint().setFlags(0);
                        mtv_title.getPaint().setAntiAlias(true);
                        mtv_title
                                .setTextColor(mContext.getResources().getColor(
                                        R.color.common_text_title));
                        mFinishView.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_finish));
                        StatisticalTaskListActivity.this.showMessage(getResources().getString(
                                R.string.task_home_new_task_had_returnback));
                    }
                }

            }
        }

        @Override
        public void onDeleteMenuClick(final Task taskInfo, int position) {
            // The task is deleted only after the user confirms. The cancel button does nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.alertTitle)
                    .setMessage(getString(R.string.message_delete_task))
                    .setPositiveButton(getString(R.string.delete),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The manager deletes the task and the adapter drops the row
                                    // locally, without reloading the page.
                                    mTaskManage.destroyTaskInfo(taskInfo);
                                    mAdapter.removeTask(taskInfo);
                                }

                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
            builder.show();

        }

        @Override
        public void onSwipeStartOpen() {
            // While a row is swiped open, updated or closed, pull-to-refresh is disabled so the
            // horizontal drag is not taken as a pull. It is turned back on only when the touch is
            // released.
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onHandlerRelease() {
            mRefreshLayout.setEnabled(true);
        }

        @Override
        public void onSwipeUpdate() {
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onSwipeStartClose() {
            mRefreshLayout.setEnabled(false);
        }

    };

    /** 滑动菜单 事件 */
    TaskExpanableAdapterNew.ItemTouchListener itemTouchListener = new TaskExpanableAdapterNew.ItemTouchListener() {

        @Override
        public void onItemClick(Task taskInfo, View view) {
            // Opening a task clears the unread and new-comment flags on the in-memory Task and
            // hides the row's status flag. It then starts TaskActivity with the id under TASK_ID.
            // Rows without an id do nothing.
            if (taskInfo == null) {
                return;
            }
            try {
                if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getId())) {
                    ImageView mIcon = (ImageView) view.findViewById(R.id.status_flag);
                    if (mIcon != null) {
                        mIcon.setVisibility(View.INVISIBLE);
                    }
                    taskInfo.setUnread(false);
                    taskInfo.setNewConment(false);
                    Intent intent = new Intent(mContext, TaskActivity.class);
                    intent.putExtra("TASK_ID", taskInfo.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMenuOpend(Task taskInfo, int menuId, View view) {
            // Menu 1 is the finish toggle triggered by swiping the row open. It follows the same
            // map rule as onFinishMenuClick, but saves with modifyTaskStatus and passes the row
            // view. taskCallBack later receives that view and closes its swipe layout.
            if (menuId == 1) {
                TextView mtv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView mFinishView = (TextView) view.findViewById(R.id.finish);

                if (Constants.mTempTaskMap != null) {
                    if (Constants.mTempTaskMap.get(taskInfo.getId())) {
                        taskInfo.setStatus(TaskStatus.finished);
                        mtv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        mtv_title.getPaint().setAntiAlias(true);
                        mtv_title.setTextColor(mContext.getResources().getColor(
                                R.color.common_text_content));
                        mTaskManage.modifyTaskStatus(taskInfo, TaskProperty.status, view);// 直接更新taskInfo状态
                        Constants.mTempTaskMap.put(taskInfo.getId(), false);
                        mFinishView.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_unfinish));
                        StatisticalTaskListActivity.this.showMessage(getResources().getString(
                                R.string.task_home_new_task_had_finished));
                    } else {
                        mtv_title.getPaint().setFlags(0);
                        mtv_title.getPaint().setAntiAlias(true);
                        mtv_title.setTextColor(mContext.getResources().getColor(
                                R.color.common_text_title));
                        taskInfo.setStatus(TaskStatus.todo);
                        mTaskManage.modifyTaskStatus(taskInfo, TaskProperty.status, view);// 直接更新taskInfo状态
                        Constants.mTempTaskMap.put(taskInfo.getId(), true);
                        mFinishView.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_finish));
                        StatisticalTaskListActivity.this.showMessage(getResources().getString(
                                R.string.task_home_new_task_had_returnback));

                    }

                }
                // Plays the sound loaded in onCreate at full left and right volume, priority 0, no
                // loop and normal rate, whichever way the toggle went.
                soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
            }
        }

        @Override
        public void onLeftMenuClick(String taskInfoId) {

        }

        @Override
        public void onRightMenuClick(String taskId) {

        }

        @Override
        public void onMenuClosed(Task taskInfo, int menuId, View view) {
            // After the swipe closes, the left menu label follows the map's new value. False means
            // just finished, so the label offers unfinish; true offers finish.
            if (menuId == 1) {
                TextView leftMenu = (TextView) view.findViewById(R.id.left_menu);

                if (Constants.mTempTaskMap != null) {
                    if (!Constants.mTempTaskMap.get(taskInfo.getId())) {//完成
                        leftMenu.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_unfinish));
                    } else {
                        leftMenu.setText(getResources().getString(
                                R.string.task_home_new_to_right_update_task_finish));
                    }

                }

            }

        }
    };

    /**
     * Set from the intent in onCreate. It only changes the empty-list message.
     */
    private boolean isFromEmployee = false; // 判断是不是从员工的子页面进入

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistical_task_list_layout);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.task_statistical_details));

        // Allows up to two streams at once on the music stream. The single sound is loaded once
        // and its id is kept under key 1.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundMap = new HashMap<Integer, Integer>();
        soundMap.put(1, soundPool.load(this, R.raw.task_finish_recover_sound, 1));
        // Fresh static maps for this screen. onDestroy sets them back to null, so the menu
        // handlers act on them only while this activity lives.
        Constants.mTempTaskMap = new HashMap<String, Boolean>();
        Constants.mTempTaskSaveFollowStausMap = new HashMap<String, Boolean>();
        isFromEmployee = getIntent().getBooleanExtra("isFromEmployee", false);
        mParam = (StatisticalByDimensionParam) getIntent().getSerializableExtra(
                "statisticalByDimensionParam");
        // Filter dates arrive as strings and are rewritten in place as the value
        // Utility.getTimeFromString returns, turned back into a string. Empty dates stay as they
        // are.
        if (mParam != null) {
            mUserId = mParam.getSelectId();
            ReportFormFilterParms filter = mParam.getFilter();
            if (!TextUtils.isEmpty(filter.getBeginDate())) {
                mParam.getFilter().setBeginDate(
                        String.valueOf(Utility.getTimeFromString(filter.getBeginDate())));
            }
            if (!TextUtils.isEmpty(filter.getEndDate())) {
                mParam.getFilter().setEndDate(
                        String.valueOf(Utility.getTimeFromString(filter.getEndDate())));
            }

        } else {
            // Without a param, the list is for the logged-in user.
            mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        }

        watchingManage = WatchingManage.getInstance(this);
        mTaskManage = TaskManage.getInstance(this);
        mTaskManage.regTaskManageListener(taskCallBack);
        // initView runs before the first request because the result callback uses the refresh
        // layout, list, footer and empty view it creates.
        initView();
        mManage = StatisticalTasklManage.getInstance(this);
        mManage.regStatisticalTaskManageListener(callBack);
        mParam.setPageNo(String.valueOf(mPagenum));
        getServerData();

        // The adapter wraps mTempTaskList itself, so rows merged by the callback appear after
        // notifyDataSetChanged.
        mAdapter = new TaskNoGroupAdapterNew(mTempTaskList, watchingManage);
        mAdapter.setTaskNoGroupAdapterCallbackCallback(menuCallback);
        mAdapter.setItemTouchListener(itemTouchListener);
        mListView.setAdapter(mAdapter);
    }

    protected void onToolbarDoubleClick() {
        // Double-tapping the toolbar scrolls the list back to the first row.
        mListView.smoothScrollToPosition(0);
    }

    private void initView() {
        mHeaderView = LayoutInflater.from(this).inflate(
                R.layout.statistical_task_list_header_view_edittext, null);
        mEditText = (EditText) mHeaderView.findViewById(R.id.task_edittext_search);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key restarts at page 1 and stores the typed keywords in the shared
                // filter, so later refreshes and load-more pages keep the same search. Returning
                // false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPagenum = 1;
                    mParam.setPageNo(String.valueOf(mPagenum));

                    if (mParam.getFilter() != null) {
                        mParam.getFilter().setKeywords(mEditText.getText().toString());
                    }
                    getServerData();
                }
                return false;
            }
        });
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.statistical_task_pull_refresh_layout);

        mRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
                Constants.colorRes[2], Constants.colorRes[3]);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pulling down reloads page 1. This listener calls the manager directly with the
                // same arguments that getServerData uses.
                mPagenum = 1;
                mParam.setPageNo(String.valueOf(mPagenum));
                mManage.getStatisticalTaskDetail(mUserId, callBack.getCallbackId(), mParam);

            }
        });

        // Placeholder rows are shown until a result arrives, when the callback removes them with
        // removeWaitView.
        mRefreshLayout.addListWaitView(R.layout.statistical_task_list_header_view_edittext,
                R.layout.task_item_wait_view);

        mListView = (SwipeNewListView) findViewById(R.id.statistical_task_list);

        // The footer starts empty and hidden; the callback fills in the no-more-data text. It is
        // added as not selectable, so taps on it are ignored.
        mFootView = LayoutInflater.from(this).inflate(R.layout.view_common_footview, null);
        TextView tv = (TextView) mFootView.findViewById(R.id.tv_text);
        tv.setText("");
        mListView.addFooterView(mFootView, null, false);
        mFootView.setVisibility(View.GONE);

        mListView.addHeaderView(mHeaderView);
        // The empty view is a second list footer rather than a replacement for the list, so the
        // search header stays visible when no tasks match.
        mEmptyView = new EmptyView(mContext);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setDescriptionImage(R.drawable.ic_blank_document);
        mEmptyView.setDescriptionText(getString(R.string.target_item_no_data));
        mListView.addFooterView(mEmptyView);

        // Load more bumps the page number and fetches. Refresh through this listener resets to
        // page 1, like the pull listener above.
        mRefreshLayout.setLoadMoreEnable(true);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                mPagenum = 1;
                mParam.setPageNo(String.valueOf(mPagenum));
                getServerData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                mPagenum++;
                mParam.setPageNo(String.valueOf(mPagenum));
                getServerData();
            }
        });
    }

    private void getServerData() {
        // Every fetch reads the shared param, so its current page number and keywords decide what
        // is requested. The reply goes to callBack under its callback id.
        mManage.getStatisticalTaskDetail(mUserId, callBack.getCallbackId(), mParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed from the singleton managers so they stop calling into this
        // finished activity. The static maps are nulled, which makes the menu handlers' null
        // checks skip their toggles, and the sound pool is released.
        if (mManage != null) {
            mManage.unStatisticalTaskManageListener(callBack);
        }
        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(taskCallBack);
        }
        Constants.mTempTaskMap = null;
        Constants.mTempTaskSaveFollowStausMap = null;
        if (soundPool != null) {
            soundPool.release();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as back, and the superclass still receives the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
