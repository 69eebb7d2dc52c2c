/*
 * Shows the workflow application record as a two-pane table: a left list of row numbers and a
 * right list of record rows, with column titles taken from the first record of each non-empty
 * response. onCreate reads the request parameters from the intent, registers the callback with the
 * shared manager and asks for page 1. The callback then builds or extends both adapters. The right
 * list's scroll listener asks for the next page once the list is idle on its last row, the last
 * page came back full and no request is pending. Tapping a row opens that workflow by its id, and
 * onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.WorkflowRecordLeftAdapter;
import com.zalmevel.teams.adapter.WorkflowRecordRightAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SyncHorizontalScrollView;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.WorkflowApplyforParam;
import com.zalmevel.teams.model.WorkflowRecordVo;

import java.util.ArrayList;
import java.util.List;

public class WorkflowApplyForRecordActivity extends SwipeBaseActivity implements WorkflowRecordRightAdapter.WorkflowRecordClickImp
{

    private LinearLayout mRightTitleContainerLinearlayout;
    private ListView   mLeftListView;
    private ListView   mRightListView;
    private WorkflowRecordLeftAdapter mLeftAdapter;
    private WorkflowRecordRightAdapter mRightAdapter;
    // 流程记录数据请求参数
    private WorkflowApplyforParam mParam;
    private SyncHorizontalScrollView titleHorsv, contentHorsv;
    /**
     * Page 1 is asked for first; the number only grows, by one just before each next-page request.
     */
    private int mPageNo = 1;  
    private int mPageSize = 15;
    /**
     * Size of the latest response, compared with mPageSize to judge whether more pages may exist:
     * 15 means there may be more, 9 means this was the last page. A null response leaves the old
     * value in place.
     */
    private int mDataSize;  // 获取到的数据
    // 管理器 
    private WorkflowManage mWorkflowManage;
    /**
     * Set by onScroll while the last row of the right list is on screen.
     */
    private boolean iscanload = false; // 是否可以加载

    // Set while a next-page request is pending
    private boolean isPageLoading = false;

    private TextView mBottomTextView;

    // 是否展示加载中文字
    private boolean isLoadMore = false;

    // 用于计算数量
    private int mAllNumnber = 0;

    private IFlowManageCallback flowManageCallback = new BaseFlowManageCallback()
    {

        @Override
        public void onGetWorkflowRecord(long callbackId, List<WorkflowRecordVo> RecordVos)
        {
            // Responses with another callback id are dropped, so only requests made with this
            // callback's own id change the screen.
            if (callbackId != flowManageCallback.getCallbackId())
            {
                return;
            } 
            isPageLoading = false;
            
            if (RecordVos != null)
            {
                mDataSize = RecordVos.size();
            }

            showProgressDialog(false);
            List<String>  mSrgas = new ArrayList<String>();

            if (RecordVos != null)
            {
                mAllNumnber = mAllNumnber + RecordVos.size();
            }
            // The number list is rebuilt from scratch each time, e.g. after a page of 15 and then
            // a page of 7, mAllNumnber is 22 and the left list holds "1" to "22".
            for (int i = 0; i < mAllNumnber; i++)
            {
                mSrgas.add("" + (i + 1));
            }

            if (RecordVos != null && RecordVos.size() > 0 && RecordVos.get(0) != null)
            {
                // 给头部每个字段设置名字
                WorkflowRecordVo recordVo = RecordVos.get(0);
                // Old title views are cleared first, so each later page does not add a second set
                // of column titles.
                mRightTitleContainerLinearlayout.removeAllViews();
                for (int i = 0; i < recordVo.getHeaderName().size(); i++)
                {
                    View item = LayoutInflater.from(mContext).inflate(R.layout.layout_work_flow_record_right_item, null);
                    TextView mTextView = (TextView) item.findViewById(R.id.record_right_tab_textview);
                    mTextView.setText(recordVo.getHeaderName().get(i));
                    mRightTitleContainerLinearlayout.addView(item);
                }
            }

            if (mLeftAdapter == null)
            {
                mLeftAdapter = new WorkflowRecordLeftAdapter(WorkflowApplyForRecordActivity.this, mSrgas);
                mLeftListView.setAdapter(mLeftAdapter);
                Utility.calculateBasedOnChildren(mLeftListView);
            }
            else
            {
                // Later responses replace the whole number list rather than appending, because
                // mSrgas already covers every page.
                mLeftAdapter.setList(mSrgas);
                mLeftAdapter.notifyDataSetChanged();
                Utility.calculateBasedOnChildren(mLeftListView);
            }

            if (mRightAdapter == null)
            {
                mRightAdapter = new WorkflowRecordRightAdapter(WorkflowApplyForRecordActivity.this, RecordVos);
                mRightAdapter.setWorkflowRecordClickImp(WorkflowApplyForRecordActivity.this);
                mRightListView.setAdapter(mRightAdapter);
                Utility.calculateBasedOnChildren(mRightListView);
            } 
            else
            {
                // The footer is only updated here for later pages; after the first response it
                // stays hidden until the list is scrolled.
                if (mDataSize < mPageSize)
                { 
                    // 说明数据请求回来后，返回来的数量比这页的size还少，说明没有更多数据了
                    mBottomTextView.setVisibility(View.VISIBLE);
                    mBottomTextView.setText(getString(R.string.work_flow_apply_no_more_data));
                } 
                else
                {
                    mBottomTextView.setVisibility(View.GONE);
                }

                // Later pages are appended after the rows already shown, which keeps each right
                // row level with its number on the left.
                mRightAdapter.addList(RecordVos);
                mRightAdapter.notifyDataSetChanged();
                Utility.calculateBasedOnChildren(mRightListView);
            }
        }

        @Override
        public void onApiFinished()
        {
            super.onApiFinished();
            // The pending flag is cleared and the dialog hidden here as well, apart from the
            // record callback above.
            isPageLoading = false;

            showProgressDialog(false);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_work_flow_record_tab_view);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.work_flow_apply_for_record_title));

        initView();
        mWorkflowManage = WorkflowManage.getInstance(mContext);

        // Registering before the first request makes sure its response can reach this callback.
        mWorkflowManage.regFlowManageListener(flowManageCallback);

        // Without this extra no request is sent and both lists stay empty, and mParam stays null.
        mParam = (WorkflowApplyforParam) getIntent().getSerializableExtra("Applyfor_Param");
        if (mParam != null)
        {
            mParam.setPageNo(mPageNo);
            mParam.setPageSize(mPageSize);
            mWorkflowManage.getWorkflowApplyforRecord(mParam, flowManageCallback.getCallbackId());
            showProgressDialog(true);
        }
        
    }

    private void initView()
    {
        mRightTitleContainerLinearlayout = (LinearLayout) findViewById(R.id.right_title_container);
        mLeftListView = (ListView) findViewById(R.id.left_container_listview);
        mRightListView = (ListView) findViewById(R.id.right_container_listview);

        mBottomTextView = (TextView) findViewById(R.id.tv_text);
        mBottomTextView.setVisibility(View.GONE);

        titleHorsv = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
        contentHorsv = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);
        // Each scroll view is linked to the other, so a sideways scroll of the titles or of the
        // rows moves both together.
        titleHorsv.setScrollView(contentHorsv);
        contentHorsv.setScrollView(titleHorsv);

        mRightListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            { 
                // 根据服务器返回的数据量，控制底部的提示文字
                if (mDataSize < mPageSize)
                {
                    // 说明数据请求回来后，返回来的数量比这页的size还少，说明没有更多数据了
                    mBottomTextView.setVisibility(View.VISIBLE);
                    mBottomTextView.setText(getString(R.string.work_flow_apply_no_more_data));
                    isLoadMore = false;
                } 
                else if(mDataSize == mPageSize)
                {
                    // 说明数据请求回来后，返回来的数量和这页的size一样，说明可能还有更多数据
                    mBottomTextView.setVisibility(View.VISIBLE);
                    mBottomTextView.setText(getString(R.string.work_flow_apply_loading_data));
                    isLoadMore = true;
                }

                // The next page is requested only once the list
                // has stopped at its last row and the last page came back full.
                if (iscanload && isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isPageLoading)
                { // 加载更多数据
                    // The flag is set before the request, so further idle events do not ask for
                    // the same page again while it is pending.
                    isPageLoading = true;
                    mPageNo++;
                    mParam.setPageNo(mPageNo);
                    mWorkflowManage.getWorkflowApplyforRecord(mParam, flowManageCallback.getCallbackId());
                }
                else if (iscanload && !isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    mBottomTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            { 
                // 如果滑动到数据底部
                if ((firstVisibleItem + visibleItemCount == totalItemCount))
                { 
                    // 设置可以加载数据
                    iscanload = true;
                }
                else
                {
                    iscanload = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            // The home icon in the action bar behaves like the back key.
            onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy(); 
        
        if (mWorkflowManage != null)
        {
            // Unregistering means the manager no longer calls this callback after the activity is
            // destroyed.
            mWorkflowManage.unRegFlowManageListener(flowManageCallback);
        }
    }

    @Override
    public void onClick(WorkflowRecordVo recordVo)
    {
        // A null record is ignored. Any exception from building or starting the intent is caught
        // and only printed.
        if (recordVo != null)
        {
            try
            { 
                Intent mIntent = new Intent(mContext, NewWorkflowActivity.class);
                mIntent.putExtra("WORKFLOW_ID", recordVo.getId());
                mContext.startActivity(mIntent);
                // The new screen slides in from the right while this one slides out to the left.
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
