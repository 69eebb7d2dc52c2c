/*
 * Shows a paged list of dynamic entries for the id passed in the starting intent, fetching pages
 * of 20 through the shared CustomerDynamicManage and receiving results on a registered callback.
 * The first page is requested in onCreate and again on pull-to-refresh. The scroll listener asks
 * for the next page when the list is idle at its bottom and the last page was full. pagenum,
 * isLoadMore and dynamicSize are shared between the scroll listener and the callback: isLoadMore
 * tells the callback whether to append or replace rows, and dynamicSize tells the listener whether
 * more pages may exist. Tapping a row opens its link_url in WebViewActivity.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.DynamicShowMoreAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.CustomerDynamicManage;
import com.zalmevel.teams.logic.impl.ICustomerDynamicCallBack;
import com.zalmevel.teams.model.CommonParam;
import com.zalmevel.teams.model.CustomerDynamicVo;

import java.util.ArrayList;
import java.util.List;

public class CustomerDynamicShowMoreActivity extends SwipeBaseActivity {

    private CSwipeRefreshLayout mRefreshLayout;

    private EmptyView mEmptyView;
    private DynamicShowMoreAdapter mAdapter;

    private ListView        mListView;

    private View            footView2;
    private CommonParam      mParam;

    /**
     * Rows requested per page, and also the threshold compared with dynamicSize to decide whether
     * another page may exist.
     */
    private int             pageSize   = 20;

    /**
     * One-based page number sent with each request. It is reset to 1 on refresh and incremented
     * before a next-page request.
     */
    private int             pagenum    = 1;

    private CustomerDynamicManage mManage;

    /**
     * Set in onScroll, and true only while the last item of the list, footers included, is
     * visible.
     */
    private boolean         iscanload  = false;

    /**
     * When true, a successful result is appended to mList instead of replacing it.
     */
    private boolean         isLoadMore = false;
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CustomerDynamicVo> mList = new ArrayList<CustomerDynamicVo>();
    private String mDynamicId;
    // ListView数据动态的数量
    private int                    dynamicSize = 0;
    private String               mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_show_more_layout);
        initView();
        setHomeAsBackImage();
        mTitle = getIntent().getStringExtra("title");
        // Uses the title passed by the caller if one was given, otherwise the default "more
        // dynamic" string.
        if(!TextUtils.isEmpty(mTitle)){
            setCustomTitle(mTitle);
        }else{
            setCustomTitle(getString(R.string.more_dynamic));
        }
        mDynamicId = getIntent().getStringExtra("id");
        mManage = CustomerDynamicManage.getInstance(this);
        // Registered before the request below so its result reaches callBack; onDestroy undoes
        // this registration.
        mManage.registerDynamicManageListener(callBack);
        mParam = new CommonParam();
        // With no id, no request is sent and the list has no adapter until a result arrives.
        if(!TextUtils.isEmpty(mDynamicId)){
            isLoadMore = false;
            mParam.setId(mDynamicId);
            mParam.setPageNo(pagenum);
            mParam.setPageNumber(pageSize);
            mManage.getMoreDynamicsById(mParam);
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView(){
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.dynamic_show_more_pull_refresh_layout);
        mListView = (ListView) findViewById(R.id.dynamic_show_more_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the parent's adapter, which wraps the footer views. The empty-view
                // footer was added with no data object, so tapping it yields null and is ignored.
                CustomerDynamicVo item = (CustomerDynamicVo) parent.getAdapter().getItem(position);
                if(item!=null){
                    Intent intent = new Intent();
                    intent.setClass(CustomerDynamicShowMoreActivity.this, WebViewActivity.class);
                    intent.putExtra("EXTRA_URL", item.getLink_url());
                    startActivity(intent);
                }
            }
        });
        mRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 in replace mode, so the callback's
                // non-append branch clears mList before adding rows.
                isLoadMore = false;
                pagenum = 1;
                mParam.setId(mDynamicId);
                mParam.setPageNo(pagenum);
                mParam.setPageNumber(pageSize);
                mManage.getMoreDynamicsById(mParam);
                mRefreshLayout.setRefreshing(true);
            }
        });

        // 放在Footview上
        mEmptyView = new EmptyView(mContext);
        // Hidden until a result comes back empty. As a footer it appears below any rows.
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setDescriptionImage(R.drawable.ic_blank_document);
        mEmptyView.setDescriptionText(getString(R.string.no_dynamic));
        mListView.addFooterView(mEmptyView);

        // 加载下一页
        footView2 = LayoutInflater.from(this).inflate(R.layout.view_common_footview, null);
        // The text stays blank until the scroll listener knows whether more data exists.
        TextView footerTextView = (TextView) footView2.findViewById(R.id.tv_text);
        footerTextView.setText("");
        // Added as not selectable, so taps on the loading footer fire no item click.
        mListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mEmptyView.setVisibility(View.GONE);
                // The decision uses the size of the last returned page. With pageSize 20, a page
                // of 13 rows means the end was reached and the footer says there is no more data.
                // Exactly 20 means another page may exist. Sizes above 20 leave isLoadMore and the
                // text unchanged.
                if (dynamicSize < pageSize) {
                    TextView footerTextView = (TextView) footView2.findViewById(R.id.tv_text);
                    footerTextView.setText(getString(R.string.no_more_data));
                    isLoadMore = false;
                } else if (dynamicSize == pageSize) {
                    TextView footerTextView = (TextView) footView2.findViewById(R.id.tv_text);
                    footerTextView.setText(R.string.loading_dynamic);
                    isLoadMore = true;
                }
                // A page is requested only when scrolling stops at the
                // bottom and the last page was full. pagenum is raised before the request is sent.
                if (iscanload && isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    showProgressDialog(true);
                    pagenum++;
                    mParam.setPageNo(pagenum);
                    mParam.setPageNumber(pageSize);
                    TextView footerTextView = (TextView) footView2.findViewById(R.id.tv_text);
                    footerTextView.setBackgroundResource(android.R.color.transparent);
                    footView2.setVisibility(View.VISIBLE);
                    mManage.getMoreDynamicsById(mParam);
                } else if (iscanload && !isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mEmptyView.setVisibility(View.GONE);
                    footView2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is true when the last visible position reaches the total, which counts the
                // two footers as well as the rows.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    iscanload = true;
                } else {
                    iscanload = false;
                }
            }
        });

    }

    /**
     * Handles results of getMoreDynamicsById; the other callback methods here have empty bodies.
     */
    ICustomerDynamicCallBack callBack = new ICustomerDynamicCallBack() {
        @Override
        public void onGetMoreDynamicSuccess(CustomerDynamicVo dynamic) {
            List<CustomerDynamicVo> list = dynamic.getChildList();
            // Every success first stops the spinner and progress dialog and hides both footers.
            mRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
            footView2.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            if(list!=null && list.size()>0){
                // dynamicSize holds only this page's size, not the total, for the next scroll
                // check.
                dynamicSize = list.size();
                // The first non-empty result creates the adapter over mList whatever the mode.
                // After that, isLoadMore chooses between appending a next page and replacing the
                // rows on refresh.
                if(mAdapter==null){
                    mList.addAll(list);
                    mAdapter = new DynamicShowMoreAdapter(CustomerDynamicShowMoreActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }else if(isLoadMore){
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                }else{
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }else if(isLoadMore && mAdapter!=null){
                isLoadMore = false;
                dynamicSize = 0;
            }else{
                mList.clear();
                if(mAdapter==null){
                    mAdapter = new DynamicShowMoreAdapter(CustomerDynamicShowMoreActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
                dynamicSize = 0;
                footView2.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGetMoreDynamicFaile() {
            // The spinner and progress dialog are stopped and a failed next page is asked for
            // again; rows stay as they were.
            mRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
            // Only a next-page failure rolls the page back. For example, if page 3 fails, pagenum
            // returns to 2 and isLoadMore stays true.
            if(isLoadMore && pagenum>1){
                pagenum--;
            }
        }

        @Override
        public void onAddDynamicSuccess(CustomerDynamicVo customerDynamic) {

        }

        @Override
        public void onAddDynamicFaile() {

        }

        @Override
        public void onGetAllDynamicByCustomeridSuccess(CustomerDynamicVo customerDynamic) {

        }

        @Override
        public void onGetAllDynamicByCustomeridFaile(int resId) {

        }

        @Override
        public void onUpdateDynamicSuccess(CustomerDynamicVo customerDynamic) {

        }

        @Override
        public void onUpdateDynamicFaile() {

        }

        @Override
        public void onDeleteDynamicSuccess(String id) {

        }

        @Override
        public void onDeleteDynamicFaile() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mManage is null only if onCreate did not reach the point where it is assigned.
        if (mManage != null) {
            mManage.unDynamicManageListener(callBack);
        }
    }
}
