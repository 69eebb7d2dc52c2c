/*
 * Shows one page after another of work reports for the ReportStatisticsParam passed in the intent,
 * fetched through the shared TargetStatisticalManage. onCreate registers the callback and asks for
 * page 1. Each result goes to the callback, which replaces, appends to or empties mList and also
 * keeps the employee lists that the urge menu item forwards. Pull-to-refresh asks for page 1
 * again, and the scroll listener asks for the next page once the bottom is reached while idle.
 * Shared flags (isLoadMore, isLoading, iscanload, mSize) tie the scroll listener to the callback,
 * and onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ReportListAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.ReportListVo;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表列表
 */

public class ReportListActivity extends SwipeBaseActivity {

    // 数据适配器
    private ReportListAdapter mAdapter;
    // 每页数量
    private int mPageSize = 15;

    //返回的数据数量
    private int mSize;

    /**
     * Footer row that shows either the loading text or the no-more-data text; it is hidden while
     * neither applies.
     */
    private View footView2;

    //未提交人员
    private List<EmployeeInfo> mNeedEmployeeList;

    /**
     * Kept from the latest result next to mNeedEmployeeList; both must be non-empty for the urge
     * item to open ReportUrgeActivity.
     */
    private List<String> mNeedEmployeeIdList;

    // 页码
    private int mPageNO = 1;
    // 是否可以加载更多
    private boolean iscanload = false;
    /**
     * True when the last page was exactly full, so the callback appends the next result instead of
     * replacing the list.
     */
    private boolean isLoadMore = false;
    /**
     * Blocks a second next-page request until the callback or onApiFinished clears it.
     */
    private boolean isLoading = false;

    /**
     * Changed in place (clear/addAll) and then the adapter is notified; it is never reassigned.
     */
    private List<ReportListVo> mList = new ArrayList<ReportListVo>();

    private TargetStatisticalManage mManage;

    @BindView(R.id.business_opportunity_pull_refresh_layout)
    CSwipeRefreshLayout mCSwipeRefreshLayout;
    @BindView(R.id.business_opportunity_listview)
    ListView mListView;

    //点击参数
    private ReportStatisticsParam mParam;

    /**
     * Added as a footer only when a first or refresh load returns no reports, and removed as soon
     * as reports arrive.
     */
    private View mEmptyView;
    /**
     * The urge menu item is visible only when this equals "none".
     */
    private String mFlag;
    private IStatisticalCallback callback = new BaseStatisticalCallback() {

        @Override
        public void onGetReportListSuccess(long callbackId, List<ReportListVo> reportList, List<EmployeeInfo> employeeList, List<String> employeeIdList) {
            super.onGetReportListSuccess(callbackId, reportList, employeeList, employeeIdList);

            // Results tagged with another callback id are ignored.
            if (callbackId != getCallbackId()) return;
            mCSwipeRefreshLayout.removeWaitView();
            // Stored even when the report list is empty, so urging still works on an empty screen.
            mNeedEmployeeList = employeeList;
            mNeedEmployeeIdList = employeeIdList;
            mCSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            footView2.setVisibility(View.GONE);

            // Three cases: rows arrived; an empty page during load-more; or an empty first or
            // refresh load.
            if (reportList != null && reportList.size() > 0) {
                // The scroll listener compares this with mPageSize. With 15 rows another page may
                // exist; with 9 rows this was the last one.
                mSize = reportList.size();
                mListView.removeFooterView(mEmptyView);
                if (mAdapter == null) {
                    mList.addAll(reportList);
                    mAdapter = new ReportListAdapter(ReportListActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                } else if (isLoadMore) {
                    mList.addAll(reportList);
                    mAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                } else {
                    // 刷新操作
                    mList.clear();
                    mList.addAll(reportList);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (isLoadMore) {
                footView2.setVisibility(View.VISIBLE);
                TextView tv2 = (TextView) footView2
                        .findViewById(R.id.tv_text);
                tv2.setText(getString(R.string.no_more_data));
                // Zero makes the next scroll show the end text instead of asking again.
                mSize = 0;
                isLoadMore = false;
            } else {
                // Nothing to show after a first or refresh load, so the list is cleared and the
                // empty view is shown.
                mList.clear();
                if (mAdapter == null) {
                    mAdapter = new ReportListAdapter(ReportListActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                mSize = 0;
                footView2.setVisibility(View.GONE);
                // Removing before adding keeps at most one copy of the empty footer.
                mListView.removeFooterView(mEmptyView);
                mListView.addFooterView(mEmptyView);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Clearing the spinner and isLoading here keeps later page requests from being blocked
            // once a request finishes.
            mCSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_opportunity_layout);
        ButterKnife.bind(this);

        // 设置标题
        setCustomTitle(getString(R.string.app_workreport_statistics_title));
        setHomeAsBackImage();

        mManage = TargetStatisticalManage.getInstance(this);
        mManage.regStatisticalManageListener(callback);

        // Without this extra no request is made, and refresh only stops its spinner.
        mParam = (ReportStatisticsParam) getIntent().getSerializableExtra("ReportStatisticsParam");
        mFlag = getIntent().getStringExtra("flag");
        if (mParam != null) {
            mParam.setPageNo(mPageNO);
            mParam.setPageSize(mPageSize);
            mManage.getReportList(callback.getCallbackId(), mParam);
        }
        //空界面
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.business_empty_layout, null);
        TextView empty_text = (TextView) mEmptyView.findViewById(R.id.business_empty_text);
        empty_text.setText(getString(R.string.target_item_no_data));
        ImageView empty_imageview = (ImageView) mEmptyView.findViewById(R.id.business_empty_imageview);
        empty_imageview.setImageResource(R.drawable.ic_blank_document);
        //底部加载提示
        footView2 = LayoutInflater.from(this).inflate(R.layout.view_common_footview, null);
        TextView tv2 = (TextView) footView2
                .findViewById(R.id.tv_text);
        tv2.setText("");
        // The footer carries null data and is not selectable, so clicks on it do nothing.
        mListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);
        mCSwipeRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);
        mCSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no param or no network the spinner is stopped at once.
                if (mParam != null && Utility.isNetworkConnected(mContext)) {
                    // Resetting isLoadMore makes the callback replace mList instead of appending.
                    mPageNO = 1;
                    isLoadMore = false;
                    mParam.setPageNo(mPageNO);
                    mManage.getReportList(callback.getCallbackId(), mParam);
                } else {
                    mCSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Placeholder rows shown until the first result calls removeWaitView.
        mCSwipeRefreshLayout.addListWaitView(0, R.layout.statistics_target_item_wait_view);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                /**判断数据是否可以加载更多数据*/
                if (mSize < mPageSize) {
                    // A short last page, for example 9 of 15, means no more pages.
                    footView2.setVisibility(View.VISIBLE);
                    TextView tv2 = (TextView) footView2
                            .findViewById(R.id.tv_text);
                    tv2.setText(getString(R.string.no_more_data));
                    isLoadMore = false;
                } else if (mSize == mPageSize) {
                    footView2.setVisibility(View.VISIBLE);
                    TextView tv2 = (TextView) footView2
                            .findViewById(R.id.tv_text);
                    tv2.setText(R.string.loading_report);
                    isLoadMore = true;
                }
                /**
                 * 滑到底部且停止滚动时加载下一页
                 */
                if (iscanload && isLoadMore && !isLoading
                        && scrollState == SCROLL_STATE_IDLE) {
                    // Set before the request so repeated idle events don't request the same page
                    // twice.
                    isLoading = true;
                    mPageNO++;
                    mParam.setPageNo(mPageNO);
                    mManage.getReportList(callback.getCallbackId(), mParam);
                } else if (iscanload && !isLoadMore && scrollState == SCROLL_STATE_IDLE) {
                    footView2.setVisibility(View.VISIBLE);
                    //数据少于13条时不显示底部提示
                    if (null != mList && mList.size() < 13) {
                        footView2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The count includes the footer rows. For example first 10 + 5 visible = total 15
                // means the last row is on screen.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    iscanload = true;
                } else {
                    iscanload = false;
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Footer positions give null from the wrapping adapter, so the null check
                    // skips them.
                    ReportListVo model = (ReportListVo) parent.getAdapter().getItem(position);
                    if (model != null && !TextUtils.isEmpty(model.getId())) {
                        OpenIntentUtilty.openReportDetailByIdActivity(ReportListActivity.this.mContext, model.getId());
                        overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onToolbarDoubleClick() {
        // A double-tap on the toolbar scrolls back to the top.
        mListView.smoothScrollToPosition(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 展示菜单
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_commit);
        menuItem.setVisible(false);
        //催办
        menu.findItem(R.id.menu_right)
                .setTitle(getString(R.string.nav_urge))
                .setIcon(ThemeUtils.getUrgentIcon())
                .setVisible(!TextUtils.isEmpty(mFlag) && mFlag.equals("none"));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // 返回
                onBackPressed();
                break;
            case R.id.menu_right:
                // Without both lists from a result the tap does nothing beyond the default
                // handling.
                if (mNeedEmployeeList == null || mNeedEmployeeIdList == null || mNeedEmployeeList.size() <= 0 || mNeedEmployeeIdList.size() <= 0) {
                    return super.onOptionsItemSelected(item);
                }
                Intent intent = new Intent();
                intent.setClass(this, ReportUrgeActivity.class);
                // The casts require the callback to have delivered ArrayList instances.
                intent.putExtra("employeeList", (ArrayList<EmployeeInfo>) mNeedEmployeeList);
                intent.putExtra("employeeIdList", (ArrayList<String>) mNeedEmployeeIdList);
                // The statistics type is forwarded only when it is non-empty.
                if (!TextUtils.isEmpty(mParam.getStatisticsType())){
                    intent.putExtra("statisticsType", mParam.getStatisticsType());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in onCreate so later results no longer reach this
        // destroyed screen.
        if(mManage != null){
            mManage.unStatisticalManageListener(callback);
        }
    }
}
