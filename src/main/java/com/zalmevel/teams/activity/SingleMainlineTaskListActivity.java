/*
 * Shows a paged list of single mainline tasks fetched through TargetStatisticalManage, using the
 * SingleMainlineParam passed in the launching intent. onCreate registers the callback and requests
 * page 1. It then wires pull-to-refresh, which resets to page 1, and a scroll listener, which
 * requests the next page. Each reply reaches onGetSingleMainlineTaskList, which ignores foreign
 * ids and then creates the adapter, appends a page or replaces the rows depending on isLoadMore.
 * The flags iscanload, isLoadMore and isLoading, plus mSize, are shared between these listeners to
 * pick the footer text and avoid duplicate page requests.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.zalmevel.teams.adapter.SingleMainlineTaskAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.SingleMainlieTaskVo;
import com.zalmevel.teams.model.SingleMainlineParam;

import java.util.ArrayList;
import java.util.List;

public class SingleMainlineTaskListActivity extends SwipeBaseActivity {

    private TargetStatisticalManage mManage;
    private SingleMainlineParam mParam;
    /**
     * Rows requested per page; a reply of exactly this many rows is taken to mean more pages may
     * follow.
     */
    private int mPageSize = 15;
    /**
     * Page number sent in mParam, reset to 1 on refresh and incremented by each load-more.
     */
    private int mPageNO = 1;
    private View footView2;
    /**
     * True only while the last row, footer included, is on screen; set by onScroll.
     */
    private boolean iscanload = false;
    /**
     * Tells the result callback to append the reply rather than replace the list.
     */
    private boolean isLoadMore = false;
    /**
     * Set when a load-more request is sent and cleared when any reply arrives, so repeated idle
     * scroll events don't request the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Row count of the latest non-empty reply, or 0 after an empty one; compared with mPageSize to
     * decide whether more pages exist.
     */
    private int mSize;
    /**
     * Backing list handed to the adapter; it is mutated in place before notifyDataSetChanged, so
     * it must stay the same instance.
     */
    private List<SingleMainlieTaskVo> mList = new ArrayList<SingleMainlieTaskVo>();
    private SingleMainlineTaskAdapter mAdapter;

    @BindView(R.id.single_mainline_task_list_listview)
    ListView mListView;

    @BindView(R.id.single_mainline_task_list_pull_refresh_layout)
    CSwipeRefreshLayout mCSwipeRefreshLayout;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_mainline_task_list_layout);

        ButterKnife.bind(this);
        setCustomTitle(getString(R.string.single_mainline_task_list_title));
        setHomeAsBackImage();

        mManage = TargetStatisticalManage.getInstance(this);
        // Registered before the first request so the reply for page 1 is received; removed in
        // onDestroy.
        mManage.regStatisticalManageListener(callback);

        mParam = (SingleMainlineParam) getIntent().getSerializableExtra("SingleMainlineParam");
        // Without the extra, no first request is made.
        if (mParam != null) {
            mParam.setPageNo(mPageNO);
            mParam.setPageSize(mPageSize);
            mManage.getSingleTaskList(callback.getCallbackId(), mParam);
        }

        mEmptyView = LayoutInflater.from(SingleMainlineTaskListActivity.this).inflate(
                R.layout.business_empty_layout, null);
        ((TextView) mEmptyView.findViewById(R.id.business_empty_text)).setText(getString(R.string.target_item_no_data));
        ((ImageView) mEmptyView.findViewById(R.id.business_empty_imageview))
                .setImageResource(R.drawable.ic_blank_document);

        footView2 = LayoutInflater.from(SingleMainlineTaskListActivity.this).inflate(
                R.layout.view_common_footview, null);
        ((TextView) footView2.findViewById(R.id.tv_text)).setText("");
        // Added with data null and isSelectable false; it starts hidden and is shown by the scroll
        // listener or the result callback.
        mListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);
        mCSwipeRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
                Constants.colorRes[2], Constants.colorRes[3]);
        mCSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and clears isLoadMore so the reply replaces the list
                // rather than appending to it; offline, the spinner is simply stopped.
                if (Utility.isNetworkConnected(mContext)) {
                    mPageNO = 1;
                    isLoadMore = false;
                    mParam.setPageNo(mPageNO);
                    mManage.getSingleTaskList(callback.getCallbackId(), mParam);
                } else {
                    mCSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Example: with mPageSize 15, a last reply of 9 rows shows the no-more-data text
                // and disables load-more, while a reply of 15 shows the loading text and enables
                // it.
                if (mSize < mPageSize) {
                    footView2.setVisibility(View.VISIBLE);
                    ((TextView) footView2.findViewById(R.id.tv_text)).setText((getString(R.string.no_more_data)));
                    isLoadMore = false;
                } else if (mSize == mPageSize) {
                    footView2.setVisibility(View.VISIBLE);
                    ((TextView) footView2.findViewById(R.id.tv_text)).setText(R.string.loading_task);
                    isLoadMore = true;
                }

                // A new page is requested only when the bottom is visible, more data is expected,
                // no request is pending and scrolling has stopped.
                if (iscanload && isLoadMore && !isLoading && arg1 == SCROLL_STATE_IDLE) {
                    isLoading = true;
                    mPageNO++;
                    mParam.setPageNo(mPageNO);
                    mManage.getSingleTaskList(callback.getCallbackId(), mParam);
                } else if (iscanload && isLoadMore == false && arg1 == SCROLL_STATE_IDLE) {
                    footView2.setVisibility(View.VISIBLE);

                    // The footer is hidden again while the list holds fewer than 13 rows.
                    if ((mList != null && mList.size() < 13)) {
                        footView2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 plus 5 visible equals a total of 15, so the last
                // row is showing and iscanload becomes true.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    iscanload = true;
                } else {
                    iscanload = false;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                try {
                    // Both footers were added with null data, so getItem returns null for them and
                    // the null check skips them; a failed cast is caught below.
                    SingleMainlieTaskVo svo = (SingleMainlieTaskVo) parent.getAdapter().getItem(position);
                    if (svo != null) {
                        Intent it = new Intent(mContext, TaskActivity.class);
                        it.putExtra("TASK_ID", svo.getID());
                        startActivity(it);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mManage != null) {
            mManage.unStatisticalManageListener(callback);
        }
    }

    /**
     * One callback serves every request from this activity; its getCallbackId tags the requests
     * and is checked on each reply.
     */
    private IStatisticalCallback callback = new BaseStatisticalCallback() {

        @Override
        public void onGetSingleMainlineTaskList(long mHand, List<SingleMainlieTaskVo> list) {
            super.onGetSingleMainlineTaskList(mHand, list);
            // Replies tagged with another id belong to other listeners of the shared manager and
            // are ignored.
            if (mHand != getCallbackId()) {
                return;
            }

            // Any reply ends the refresh spinner and the pending load-more, whichever branch
            // follows.
            mCSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            footView2.setVisibility(View.GONE);
            if (list != null && list.size() > 0) {
                mSize = list.size();
                // Rows arrived, so the empty-state footer is removed if it was shown.
                mListView.removeFooterView(mEmptyView);
                // The first reply creates the adapter; later, a load-more appends, and anything
                // else, such as a refresh, replaces the rows in place.
                if (mAdapter == null) {
                    mList.addAll(list);
                    mAdapter = new SingleMainlineTaskAdapter(SingleMainlineTaskListActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                } else if (isLoadMore) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                } else {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                // An empty load-more reply means the end was reached: existing rows are kept and
                // the no-more-data footer is shown.
                if (isLoadMore) {
                    footView2.setVisibility(View.VISIBLE);
                    ((TextView) footView2.findViewById(R.id.tv_text)).setText((getString(R.string.no_more_data)));
                    mSize = 0;
                    isLoadMore = false;
                } else {
                    // An empty first page or refresh clears the rows and shows the empty-state
                    // footer; removing it before adding keeps it from appearing twice.
                    mList.clear();
                    if (mAdapter == null) {
                        mAdapter = new SingleMainlineTaskAdapter(SingleMainlineTaskListActivity.this, mList);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    mSize = 0;
                    footView2.setVisibility(View.GONE);
                    mListView.removeFooterView(mEmptyView);
                    mListView.addFooterView(mEmptyView);
                }
            }
        }
    };
}
