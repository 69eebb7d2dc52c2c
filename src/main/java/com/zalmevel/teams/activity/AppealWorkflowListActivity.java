/*
 * Shows the workflow requests linked to the time-card records passed in through the intent, and
 * lets the user act on each row. onCreate copies the records' ids into mParam and sends the query
 * through AttendanceManage, tagged with the callback's id. The callback then fills
 * WorkflowAdapter, and pull-to-refresh resends the same mParam. Each row's swipe menu can toggle
 * following, forward to WeChat, or open share selection. The share and WeChat picks return through
 * onActivityResult, which relies on fields set when the menu was clicked. The callback is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.WorkflowAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AppealQueryWorkFlowParam;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.TimeCardFlowInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 相关流程
 * 
 */
public class AppealWorkflowListActivity extends SwipeBaseActivity
{

    /**
     * The adapter's swipe callbacks disable this layout while a row is being swiped, so a row
     * swipe is not taken as a pull-to-refresh.
     */
    private CSwipeRefreshLayout mRefreshLayout;

    private ListView mListView;

    private WorkflowAdapter mAdapter;

    private AttendanceManage mManage;

    /**
     * This holds the same login user id as loginUserId, and it is the id used for the follow and
     * watch checks in the row menu.
     */
    private String mUserId;

    /**
     * This comes from the intent extra and may be null, in which case onCreate sends no query.
     */
    private List<TimeCardFlowInfo> mTimeCardFlowInfoList;

    /**
     * This is filled once in onCreate and handed to mParam, so every refresh queries the same set
     * of ids.
     */
    private List<String> mIds = new ArrayList<String>();

    private AppealQueryWorkFlowParam mParam = new AppealQueryWorkFlowParam();

    private EmployeeManage mEmployeeManage;

    private WatchingManage watchingManage;

    private String channelId;

    private String loginUserId;

    /**
     * This is set when the share menu is clicked and read when the REQUEST_CODE_SHARE result
     * arrives.
     */
    private FlowRequest mSharedFlowRequest;

    /**
     * Each request code tells onActivityResult which screen is returning; a result for this code
     * reaches the default branch and is ignored.
     */
    private final static int REQUEST_CODE_DETAIL = 1;

    private static final int REQUEST_CODE_WECHAT = 5;

    private static final int REQUEST_CODE_SHARE = 6;

    /**
     * This is the row whose WeChat forward menu was clicked last, used once the user picker
     * returns.
     */
    private FlowRequest selectItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appeal_workflow_list_layout);
        setHomeAsBackImage();
        setCustomTitle(getResourcesString(R.string.about_work_flow));
        this.mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        // 得到相关的工作流信息
        mTimeCardFlowInfoList = (List<TimeCardFlowInfo>) getIntent()
                .getSerializableExtra("TimeCard_flow_info_list");
        mManage = AttendanceManage.getInstance(this);
        // The callback is registered before any query is sent, so the first response can reach it.
        mManage.regAttendanceManageCallback(callBack);
        watchingManage = WatchingManage.getInstance(this);
        mEmployeeManage = EmployeeManage.getInstance(this);
        // initView must run before the adapter is attached, because it is what assigns mListView.
        initView();
        mAdapter = new WorkflowAdapter(mContext);
        mAdapter.setFlowRequestAdapterCallback(adapterCallback);
        mListView.setAdapter(mAdapter);

        // With no list passed in, setIds is never called and the list stays empty until the user
        // pulls to refresh, which sends mParam without ids.
        if (mTimeCardFlowInfoList != null)
        {
            for (int i = 0; i < mTimeCardFlowInfoList.size(); i++)
            {
                mIds.add(mTimeCardFlowInfoList.get(i).getId());
            }
            mParam.setIds(mIds);
            // The callback's own id is passed so onQueryAppealWorkflowSuccess and
            // onQueryAppealWorkflowFaile can drop responses meant for other requesters.
            mManage.queryRelateWorkflow(callBack.getCallbackId(), mParam);
            // The spinner is started by hand so the first load shows progress; the callback stops
            // it on success or failure.
            mRefreshLayout.setRefreshing(true);
        }
    }

    private void initView()
    {
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mListView = (ListView) findViewById(R.id.workflow_list_listview);
        mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {

                // The refresh reuses the mParam built in onCreate rather than rebuilding it.
                mManage.queryRelateWorkflow(callBack.getCallbackId(), mParam);

                mRefreshLayout.setRefreshing(true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {

                // When any swipe menu is open, a tap only closes it and does not open the detail
                // screen.
                if (AppealWorkflowListActivity.this.closeOpenItems())
                    return;
                FlowRequest flowRequest = (FlowRequest) parent
                        .getItemAtPosition(position);

                if (flowRequest != null)
                {
                    Intent intent;
                    // Both branches open NewWorkflowActivity, so whether getFormInfo returns a
                    // value does not change the target.
                    if (flowRequest.getFormInfo() != null)
                        intent = new Intent(AppealWorkflowListActivity.this.mContext,
                                NewWorkflowActivity.class);
                    else
                    {
                        intent = new Intent(AppealWorkflowListActivity.this.mContext,
                                NewWorkflowActivity.class);
                    }
                    intent.putExtra("WORKFLOW_ID", flowRequest.getId());
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                    // The unread and new-comment flags are cleared on the in-memory item after the
                    // detail screen is launched.
                    flowRequest.setUnread(false);
                    flowRequest.setNewConment(false);

                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // mManage stays null if onCreate did not reach getInstance, so it is checked before
        // unregistering.
        if (mManage != null)
        {
            mManage.unRegAttendanceManageCallback(callBack);
        }
    }

    private IAttendanceManageCallback callBack = new BaseAttendaceManageCallback()
    {

        @Override
        public void onQueryAppealWorkflowSuccess(long callbackId,
                List<FlowRequest> flowRequestList)
        {
            super.onQueryAppealWorkflowSuccess(callbackId, flowRequestList);
            // The superclass is called first, then responses carrying another callback id are
            // ignored.
            if (callbackId != callBack.getCallbackId())
                return;
            mRefreshLayout.setRefreshing(false);
            if (mAdapter != null)
            {
                // The adapter is cleared before the new items are added, so a refresh replaces the
                // rows instead of appending; a null or empty result leaves the adapter cleared.
                mAdapter.clear();
                if (flowRequestList != null && flowRequestList.size() > 0)
                {
                    for (int i = 0; i < flowRequestList.size(); i++)
                    {
                        mAdapter.addItem(flowRequestList.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onQueryAppealWorkflowFaile(long callbackId)
        {
            super.onQueryAppealWorkflowFaile(callbackId);
            if (callbackId != callBack.getCallbackId())
                return;
            // On failure the spinner stops and the existing rows are kept, with only a toast
            // shown.
            mRefreshLayout.setRefreshing(false);
            Toast.makeText(AppealWorkflowListActivity.this,
                    getResourcesString(R.string.request_fail),
                    Toast.LENGTH_SHORT).show();
        }

    };

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button acts as back, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean closeOpenItems()
    {

        // A single open entry equal to -1 counts as nothing open; for example, [-1] returns false,
        // while [2] closes row 2 and returns true.
        if (mAdapter == null || mAdapter.getOpenItems() == null
                || mAdapter.getOpenItems().size() <= 0
                || (mAdapter.getOpenItems().size() == 1 && mAdapter
                        .getOpenItems().get(0) == -1))
            return false;
        for (Integer i : mAdapter.getOpenItems())
        {
            mAdapter.closeItem(i);
        }

        return true;
    }

    private WorkflowAdapter.FlowRequestAdapterCallback adapterCallback = new WorkflowAdapter.FlowRequestAdapterCallback()
    {

        @Override
        public void onFollowMenuClick(FlowRequest itemData, View itemview,
                View convertView)
        {
            TextView followView = (TextView) convertView
                    .findViewById(R.id.follow);
            // This toggles by the stored state: a followed item loses both its follow and watch
            // records, and any other item gains both.
            if (watchingManage.isFollowedByUser(mUserId, itemData.getId(),
                    Module.workflow))
            {
                watchingManage
                        .deleteFollow(itemData.getId(), Module.workflow);
                watchingManage.deleteWatch(mUserId, itemData.getId(),
                        Module.workflow);
                showMessage(getString(R.string.message_cancel_follow));
            }
            else
            {
                watchingManage.putFollow(itemData.getId(), Module.workflow);
                watchingManage.insertWatch(mUserId, itemData.getId(),
                        Module.workflow);
                showMessage(getString(R.string.message_add_follow));
            }
            // The state is read again after the change, so the label shows what was stored rather
            // than an assumed flip.
            if (watchingManage.isFollowedByUser(mUserId, itemData.getId(),
                    Module.workflow))
            {
                followView.setText(mContext
                        .getString(R.string.nav_follow_cancel));

            }
            else
            {
                followView.setText(mContext.getString(R.string.nav_follow));
            }
            // The swipe menu is closed after each action so the row returns to its normal state.
            AppealWorkflowListActivity.this.closeOpenItems();
        }

        @Override
        public void onWeixinMenuClick(FlowRequest itemData, View itemview,
                View convertView)
        {

            selectItem = itemData;
            ArrayList<String> userIds = new ArrayList<String>();
            // Only user-type sharers are collected, each id once, and the same list is passed as
            // both user lists to the picker.
            if (itemData.getShareEntrys() != null)
            {
                for (ShareEntry entry : itemData.getShareEntrys())
                {
                    if (entry.getShareType() == ShareType.sharer
                            && entry.getEntryType() == Module.user)
                    {
                        if (!userIds.contains(entry.getSid()))
                        {
                            userIds.add(entry.getSid());
                        }
                    }
                }
            }
            // 选择微信转发的用户
            SelectUserActivity.launchWechatForwardActivity(
                    AppealWorkflowListActivity.this,
                    AppealWorkflowListActivity.this
                            .getString(R.string.title_activity_select_user_manager),
                    userIds, userIds, null, REQUEST_CODE_WECHAT);
            AppealWorkflowListActivity.this.closeOpenItems();
        }

        @Override
        public void onSharedMenuClick(FlowRequest itemData, View itemview,
                View convertView)
        {
            // The item is kept in a field because the share selection result comes back later in
            // onActivityResult.
            mSharedFlowRequest = itemData;
            Intent intent = OpenIntentUtilty.getSelectShareIntent(
                    AppealWorkflowListActivity.this, itemData.getShareEntrys(),
                    false,
                    getString(R.string.title_activity_select_user_share),
                    itemData.getSharerPermissionMode());
            startActivityForResult(intent, REQUEST_CODE_SHARE);
            AppealWorkflowListActivity.this.closeOpenItems();
        }

        @Override
        public void onSwipeStartOpen()
        {
            // Opening, updating and closing a swipe all disable refresh; only onHandlerRelease
            // turns it back on.
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onHandlerRelease()
        {
            mRefreshLayout.setEnabled(true);
        }

        @Override
        public void onSwipeUpdate()
        {
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onSwipeStartClose()
        {
            mRefreshLayout.setEnabled(false);
        }

    };

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent means no selection came back, so neither request code does anything.
        if (data == null)
            return;
        switch (requestCode)
        {

            case REQUEST_CODE_WECHAT:
                // The forward goes out only if a row was chosen, using that row's id, name and
                // current share entries.
                if (selectItem != null)
                    Utility.forwardWechatEntityMsg(this, data, Module.workflow,
                            selectItem.getId(), selectItem.getName(),
                            selectItem.getShareEntrys());
                break;
            case REQUEST_CODE_SHARE:

                // The new sharer entries are built from the returned user, department and
                // chat-group id lists plus the select-all flag, which defaults to false.
                ArrayList<ShareEntry> entries = Utility.getShareEntriesFromIds(
                        mSharedFlowRequest.getId(), Module.workflow,
                        data.getStringArrayListExtra("USER_IDS"),
                        data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
                        data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
                        data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false),
                        ShareType.sharer);

                // The same entries are applied three times, in this order: through
                // resetShareEntries on EmployeeManage, to the in-memory item through
                // Utility.resetShareEntries, and in the modifyShareEntries request.
                mEmployeeManage.resetShareEntries(mSharedFlowRequest.getId(),
                        entries, ShareType.sharer);

                mSharedFlowRequest.setShareEntrys(Utility.resetShareEntries(
                        mSharedFlowRequest.getShareEntrys(),
                        ShareType.sharer, entries));
                // 转化为参数并发起请求
                mEmployeeManage.modifyShareEntries(mSharedFlowRequest.getId(),
                        Module.workflow, entries, ShareType.sharer);
                break;
            default:
                break;
        }
    }

}
