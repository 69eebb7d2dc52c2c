/*
 * Shows today's pending counts for tasks, calendar items and workflows, read from a MessageCount
 * built for the logged-in user. Rows open list fragments through the hosting
 * TodayPendingMatterActivity. The inherited contentView is inflated once and reused, and
 * onViewCreated runs initialize, initdata and bindEvents only on the first pass. initialize must
 * come first, because it looks up the views, creates messageCount and registers callback with the
 * WorkcenterManage singleton. A pull-to-refresh asks that manager for fresh counts, and its
 * onApiFinished redraws them and stops the spinner. onDestroy removes the callback again.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.RippleView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseWorkcenterManagerCallback;
import com.zalmevel.teams.logic.WorkcenterManage;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class TodayPendingMatterFragment extends BaseFragment {

    public static TodayPendingMatterFragment newInstance() {
        TodayPendingMatterFragment fragment = new TodayPendingMatterFragment();
        return fragment;
    }

    /**
     * Count labels, written only by initdata, both on the first pass and after each finished API
     * call.
     */
    private TextView mytaskcount = null;
    private TextView myschedule_count = null;
    private TextView myworkfolw_count = null;

    /**
     * Clickable rows bound in initialize; bindEvents gives most of them a handler that swaps in a
     * list fragment.
     */
    private RippleView ll_task = null;
    private RippleView ll_schedule = null;
    private RippleView ll_workflow = null;
    private RippleView ll_placrd = null;
    private RippleView ll_newuser = null;
    private RippleView ll_remind = null;

    private MessageCount messageCount = null;
    private CSwipeRefreshLayout mPullRefreshLayout;

    public TodayPendingMatterFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When a cached view is handed back, its views are already bound and callback is already
        // registered. Running the three steps again would call regTaskManageListener a second
        // time.
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;

            initialize();
            initdata();
            bindEvents();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException. The cached view is therefore detached from its old container
        // before it is returned again.
        if (contentView != null) {
            if (contentView.getParent() != null)
                ((ViewGroup) contentView.getParent())
                        .removeView(contentView);
        } else {
            // Inflated with a null root, so nothing is attached here and the container's layout
            // params are not applied.
            contentView = inflater.inflate(R.layout.fragment_todaypendingmatter, null);
        }
        return contentView;
    }

    /**
     * Needs initialize to have set the three labels and messageCount first, or it throws
     * NullPointerException. Each count becomes text through string concatenation.
     */
    private void initdata() {
        mytaskcount.setText(messageCount.getMyTaskcount() + "");
        myschedule_count.setText(messageCount.getMyCalendarCount() + "");
        myworkfolw_count.setText(messageCount.getMyWorkflowCount() + "");
    }

    private void bindEvents() {

        // The refresh stores the current time under the last-update key and requests counts for
        // the logged-in user. The spinner keeps going until callback.onApiFinished calls
        // setRefreshing(false).
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                SharedPreferencesUtil.saveData(mContext, "KEY_TODAYMATTER_LASTUPDATETIME",
                        System.currentTimeMillis());
                mWorkcenterManage.getSubDomainCount(SharedPreferencesUtil.getLoginUserId(mContext));

            }
        });
        // Every row handler casts getActivity() to TodayPendingMatterActivity, so any other host
        // activity gives a ClassCastException on click.
        ll_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskMessageListFragment taskListFragment = TaskMessageListFragment.newInstance();
                ((TodayPendingMatterActivity) getActivity()).replaceFragment(taskListFragment);
            }
        });
        ll_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll_workflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkflowListFragment workflowListFragment = WorkflowListFragment
                        .newInstance(
                                SharedPreferencesUtil.getLoginUserId(getActivity()),
                                false, true);
                ((TodayPendingMatterActivity) getActivity()).replaceFragment(workflowListFragment);
            }
        });
        ll_placrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacardMessageListFragment placardMessageListFragment = PlacardMessageListFragment
                        .newInstance();
                ((TodayPendingMatterActivity) getActivity()).replaceFragment(placardMessageListFragment);
            }
        });
        // This row and the remind row open the same RemindMessageListFragment and differ only in
        // the string passed to newInstance.
        ll_newuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindMessageListFragment remindMessageFragment = RemindMessageListFragment.newInstance("NEWUSER");
                ((TodayPendingMatterActivity) getActivity()).replaceFragment(remindMessageFragment);
            }
        });
        ll_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindMessageListFragment remindMessageFragment = RemindMessageListFragment.newInstance("REMAIND");
                ((TodayPendingMatterActivity) getActivity()).replaceFragment(remindMessageFragment);
            }
        });


    }

    /**
     * Sets the title and back icon, then binds every view by id. The workflow label is found under
     * R.id.workfolw_count.
     */
    private void initialize() {
        setCustomTitle("今天待处理事项");
        getSupportActionBar().setIcon(
                R.drawable.ic_actionbar_back);
        mytaskcount = (TextView) contentView.findViewById(R.id.mytaskcount);
        myschedule_count = (TextView) contentView.findViewById(R.id.myschedule_count);
        myworkfolw_count = (TextView) contentView.findViewById(R.id.workfolw_count);

        ll_task = (RippleView) contentView.findViewById(R.id.ll_task);
        ll_schedule = (RippleView) contentView.findViewById(R.id.ll_schedule);
        ll_workflow = (RippleView) contentView.findViewById(R.id.ll_workflow);
        ll_placrd = (RippleView) contentView.findViewById(R.id.ll_placrd);
        ll_newuser = (RippleView) contentView.findViewById(R.id.ll_newuser);
        ll_remind = (RippleView) contentView.findViewById(R.id.ll_remind);

        mPullRefreshLayout = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.pull_refresh_layout);
        // Reads indexes 0 to 3, so Constants.colorRes must hold at least four colour resources.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);

        // Built once for the logged-in user; later refreshes reuse this same object through
        // initdata.
        messageCount = new MessageCount(SharedPreferencesUtil.getLoginUserId(getActivity()), getActivity());

        mWorkcenterManage = WorkcenterManage.getInstance(getActivity());
        // Registers the field-initialised callback, so the instance removed in onDestroy is the
        // same one added here.
        mWorkcenterManage.regTaskManageListener(callback);

    }

    /**
     * Created with the fragment, before initialize runs. After any API call finishes it re-shows
     * the counts, hides the progress dialog and stops the pull-to-refresh spinner.
     */
    BaseWorkcenterManagerCallback callback = new BaseWorkcenterManagerCallback() {
        @Override
        public void onApiFinished() {
            initdata();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Set only in initialize; it stays null if the view was never created, hence the check in
     * onDestroy.
     */
    private WorkcenterManage mWorkcenterManage = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared manager from calling back into a destroyed fragment and
        // touching its views.
        if (mWorkcenterManage != null) {
            mWorkcenterManage.unRegTaskManageListener(callback);
        }
    }
}
