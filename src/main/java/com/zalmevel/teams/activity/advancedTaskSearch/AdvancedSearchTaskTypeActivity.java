/*
 * Shows a list of task forms, or target categories for the mainline module, and returns the one
 * the user taps to the caller. The module comes from the "MODULE" extra and defaults to task. Task
 * forms load through TaskManage and mainline forms through MainlineManage, each answering through
 * a callback registered in initialize and removed in onDestroy. The callbacks store the forms in
 * mTaskForms and their names in mList, which the adapter shows, so a row's position indexes both
 * lists.
 */
package com.zalmevel.teams.activity.advancedTaskSearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.NoDoubleClickUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务高级搜索 任务类型
 */


public class AdvancedSearchTaskTypeActivity extends BaseActivity {

    /**
     * Result key for the selected TaskForm object.
     */
    public static final String EXTRA_TASK_TYPE = "EXTRA_TASK_TYPE";
    public static final String EXTRA_SEARCH_FINISH_DATA ="EXTRA_SEARCH_FINISH_DATA";
    public static final String EXTRA_SEARCH_FINISH_FORM = "EXTRA_TASK_SEARCH_FINISH_FORM";

    /**
     * Selects the source: Module.mainline loads mainline forms and Module.task loads task forms.
     */
    private Module mModule;
    private MainlineManage mMainlineManage;
    private CSwipeRefreshLayout mRefreshLayout;
    private AdvancedTaskTypeAdapter mAdapter;
    /**
     * Forms in display order; index i here matches row i in mList.
     */
    private ArrayList<TaskForm> mTaskForms;
    private ArrayList<String> mList;
    private ListView mListView;
    private TaskManage mTaskManage;

    /**
     * 启动Activity
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AdvancedSearchTaskTypeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
    }


    /**
     * initialize must run before initData, because initData calls both managers. initData creates
     * the list and adapter before bandEvents attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search_task_type);

        mModule = (Module) getIntent().getSerializableExtra("MODULE");
        if (mModule == null) {
            mModule = Module.task;
        }

        initialize();
        initData();
        bandEvents();
    }

    private void initialize() {
        setCustomTitle(getResources().getString(R.string.select_task_type));

        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(mCallback);

        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);

        mMainlineManage = MainlineManage.getInstance(mContext);
        mMainlineManage.regMainlineManageListener(mainlineCallBack);
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new AdvancedTaskTypeAdapter();
        mListView = (ListView) findViewById(R.id.lv_task_type);
        mListView.setAdapter(mAdapter);

        showProgressDialog(true);
        // The progress dialog is hidden by onApiFinished on the task path and by
        // onQueryMainlineFormSuccess on the mainline path. The mainline title replaces the one set
        // in initialize.
        if (mModule == Module.task) {
            mTaskManage.getTaskForm();
        } else if (mModule == Module.mainline) {
            setCustomTitle(getResources().getString(R.string.select_target_category));
            mMainlineManage.getMainlineFormType(mainlineCallBack.getCallbackId());
        }
    }

    /**
     * Puts a placeholder TaskForm at index 0, titled task_type_no_form with form id "", then
     * copies every name into mList. For a response of 3 forms, 4 rows show and row 0 is the
     * placeholder. This changes the list object the callback received. When mTaskForms is null,
     * the old rows stay.
     */
    private void getData() {
        if (mTaskForms != null) {
            mList.clear();
            TaskForm taskForm = new TaskForm();
            taskForm.setName(getResources().getString(R.string.task_type_no_form));
            Form form = new Form();
            form.setId("");
            taskForm.setForm(form);
            mTaskForms.add(0, taskForm);
            for (TaskForm classForm : mTaskForms) {
                mList.add(classForm.getName());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void bandEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The chosen TaskForm goes back under EXTRA_TASK_TYPE and its form id under
                    // EXTRA_TASK_FORM_ID. The placeholder row gives "", which
                    // AdvanceSearchTaskConditionActivity treats as no form, so it shows only the
                    // built-in conditions.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_TASK_TYPE, (Serializable) mTaskForms.get(position));


                    if (mTaskForms != null && mTaskForms.get(position) != null) {
                        intent.putExtra("EXTRA_TASK_FORM_ID", mTaskForms.get(position).getForm().getId());
                    } else {
                        intent.putExtra("EXTRA_TASK_FORM_ID", "");
                    }
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }
        });

        // Repeats the request for the current module. Each response replaces mTaskForms, so the
        // placeholder is added once to each fresh list.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (mModule == Module.mainline) {
                    mMainlineManage.getMainlineFormType(mainlineCallBack.getCallbackId());
                } else if (mTaskManage != null)
                    mTaskManage.getTaskForm();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes each listener only if its manager was obtained, pairing with the registrations in
     * initialize.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(mCallback);
        }
        if (mMainlineManage != null) {
            mMainlineManage.unRegMainlineManageListener(mainlineCallBack);
        }
    }

    /**
     * On success, replaces the forms and rebuilds the rows. onApiFinished stops the refresh
     * animation and hides the dialog.
     */
    private ITaskManageCallback mCallback = new BaseTaskManageCallback() {
        public void onGetTaskFormSuccess(ArrayList<TaskForm> taskForms) {
            super.onGetTaskFormSuccess(taskForms);
            mTaskForms = taskForms;
            getData();
        }

        public void onApiFinished() {
            super.onApiFinished();
            mRefreshLayout.finishRefreshing();
            showProgressDialog(false);
        }
    };

    /**
     * Responses with another callbackId belong to other requests and are ignored. A matching
     * response stops the refresh and the dialog and stores the forms without a placeholder. The
     * rows are rebuilt only when at least one form came back.
     */
    private BaseMainlineManageCallback mainlineCallBack = new BaseMainlineManageCallback() {

        @Override
        public void onQueryMainlineFormSuccess(long callbackId,
                                               ArrayList<TaskForm> forms) {
            super.onQueryMainlineFormSuccess(callbackId, forms);
            if (callbackId != getCallbackId()) {
                return;
            }
            mRefreshLayout.finishRefreshing();
            showProgressDialog(false);
            mTaskForms = forms;
            if (mTaskForms != null && mTaskForms.size() > 0) {
                mList.clear();
                for (TaskForm classForm : mTaskForms) {
                    mList.add(classForm.getName());
                }
                mAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Shows the names in mList and reuses row views through the Viewholder tag. getItem returns
     * the name string, so the click handler takes the TaskForm from mTaskForms by position
     * instead.
     */
    private class AdvancedTaskTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder = null;
            if (convertView == null) {
                holder = new Viewholder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_task_type, parent, false);
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.item_tv_task_type);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            holder.tv_task_type.setText(mList.get(position));
            return convertView;
        }

        class Viewholder {
            TextView tv_task_type;
        }
    }
}
