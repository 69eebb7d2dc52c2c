/*
 * Shows a paged, pull-to-refresh list of reports of one type and opens a report's detail on tap.
 * Requests go through the shared ReportManage, and results come back through reportcallback, which
 * is registered only between onResume and onPause. Of the callback methods, only
 * getReplyReportsSuccessed fills the list: page 1 replaces mReports, later pages append, and a
 * page shorter than ten ends paging. onApiFinished closes both the refresh spinner and the
 * progress dialog. The inflated view is kept and handed back when the fragment's view is created
 * again.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ReportAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.DragableListView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseReportManageCallback;
import com.zalmevel.teams.logic.ReportManage;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class ReportListFragment extends BaseFragment {
    /**
     * Report type values; mTpye is sent with every request and setEmptyView picks its text by
     * them.
     */
    public static final String SHARE = "SHARE";
    public static final String UNREAD = "UNREAD";
    public static final String FEEDBACK = "FEEDBACK";
    public static final String REPLY = "REPLY";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_REPROT_USERID = "EXTRA_REPROT_USERID";
    private static final String EXTRA_REPROT_TYPE = "EXTRA_REPROT_TYPE";
    /** 列表显示的列表源数据 */
    private ArrayList<Report> mReports;
    /**
     * Whether load more may request another page; cleared by an empty first page or a page shorter
     * than ten.
     */
    private boolean loadmore = true;
    private boolean iscanload = false;
    private String mUserId;
    private String mTpye;

    private DragableListView mReportListView;
    private CSwipeRefreshLayout mPullRefreshLayout;
    private EmptyView emptyView;
    private View footView2;
    /**
     * One-based page number; refresh and getUnreadData reset it to 1 and load more raises it.
     */
    private int mPageNo = 1;

    private ReportAdapter mReportAdapter;
    private ReportManage mReportManage;
    BaseReportManageCallback reportcallback = new BaseReportManageCallback() {
        @Override
        public void getFeedbackedReportsSuccessed(ArrayList<Report> pReports) {
            super.getFeedbackedReportsSuccessed(pReports);
        }

        @Override
        public void getReplyReportsSuccessed(ArrayList<Report> pReports) {
            super.getReplyReportsSuccessed(pReports);
            // An empty first page clears earlier rows, stops paging and shows the type-specific
            // empty view.
            if (mPageNo == 1
                    && (pReports == null || pReports.size() == 0)) {
                loadmore = false;
                mReports.clear();
                mReportAdapter.notifyDataSetChanged();
                setEmptyView();
                return;
            }
            // An empty later page changes nothing: rows stay and loadmore keeps its value.
            if (pReports != null && pReports.size() > 0) {
                // Example: a page of 7 reports ends paging and shows the no-more-data footer,
                // while a page of 10 keeps loadmore true and hides the footer.
                if (pReports.size() < 10) {
                    loadmore = false;
                    emptyView.setVisibility(View.GONE);
                    ((TextView) footView2.findViewById(R.id.tv_text))
                            .setText(R.string.no_more_data);
                    ((TextView) footView2.findViewById(R.id.tv_text))
                            .setBackgroundResource(android.R.color.transparent);
                    footView2.setVisibility(View.VISIBLE);
                } else {
                    loadmore = true;
                    emptyView.setVisibility(View.GONE);
                    footView2.setVisibility(View.GONE);
                }
                if (mPageNo == 1) {
                    mReports.clear();
                    mReports.addAll(pReports);
                    mReportAdapter.notifyDataSetChanged();
                } else {
                    mReports.addAll(pReports);
                    mReportAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void getUnreadReportsSuccessed(ArrayList<Report> pReports) {
            super.getUnreadReportsSuccessed(pReports);
        }

        @Override
        public void getFeedbackedofUnreadReportsSuccessed(
                ArrayList<Report> pReports) {
            super.getFeedbackedofUnreadReportsSuccessed(pReports);
        }

        @Override
        public void getReplyofUnreadReportSuccessed(ArrayList<Report> pReports) {
            super.getReplyofUnreadReportSuccessed(pReports);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Ends both loading indicators, the one started by the pull gesture and the one
            // started by getdata.
            mPullRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
        }

    };
    /**
     * Sent with every request; changed only through setUnread.
     */
    private boolean isUnreadData = false;

    public static ReportListFragment newInstance(String UserId) {
        // The single argument is used as the report type, with an empty user id that onCreate
        // replaces with the logged-in user.
        return newInstance("", UserId);
    }

    /**
     * @param type  报告类型
     */
    public static ReportListFragment newInstance(String UserId, String type) {
        Bundle args = new Bundle();
        args.putString(EXTRA_REPROT_USERID, UserId);
        args.putString(EXTRA_REPROT_TYPE, type);
        ReportListFragment fragment = new ReportListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = getArguments() != null ? getArguments().getString(
                EXTRA_REPROT_USERID) : "";
        // "REPLY" applies only when there are no arguments at all; arguments without the key give
        // null, which setEmptyView's isEmpty check tolerates.
        mTpye = getArguments() != null ? getArguments().getString(
                EXTRA_REPROT_TYPE) : "REPLY";
        if (TextUtils.isEmpty(mUserId))
            mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
    }

    /**
     * Types other than the four constants keep the generic text set in initView.
     */
    private void setEmptyView() {
        footView2.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mTpye)) {
            if (mTpye.equals(SHARE))// 分享
                emptyView.setDescriptionText(getResources().getString(
                        R.string.blank_report_text_no_share));
            else if (mTpye.equals(UNREAD))// 未读
                emptyView.setDescriptionText(getResources().getString(
                        R.string.blank_report_text_no_unread));
            else if (mTpye.equals(FEEDBACK))// 评论
                emptyView.setDescriptionText(getResources().getString(
                        R.string.blank_report_text_no_comment));
            else if (mTpye.equals(REPLY))// 反馈
                emptyView.setDescriptionText(getResources().getString(
                        R.string.blank_report_text_no_feedback));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Reusing contentView keeps the list and its rows across view recreation; it must be
        // detached from its old parent first, since a view that still has a parent cannot be added
        // to the new container.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(
                R.layout.fragment_reportlist, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag makes the manager, list, views and first request get set up once per content
        // view, not each time onViewCreated runs for the reused view.
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;

            mReportManage = ReportManage.getInstance(mContext);
            mReports = new ArrayList<Report>();
            initView();
            bandEvents();
            getdata(isUnreadData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so the callback is attached only while the fragment is in the
        // foreground.
        mReportManage.unRegReportManageListener(reportcallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        mReportManage.regReportManageListener(reportcallback);
    }

    private void initView() {
        mPullRefreshLayout = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.pull_refresh_layout);
        mReportListView = (DragableListView) contentView
                .findViewById(R.id.elv_report_list);
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
                Constants.colorRes[2], Constants.colorRes[3]);
        mPullRefreshLayout.setLoadMoreEnable(true);

        footView2 = LayoutInflater.from(mContext).inflate(
                R.layout.view_common_footview, null);

        emptyView = new EmptyView(mContext);
        emptyView.setDescriptionText(getString(R.string.target_item_no_data));
        emptyView.setDescriptionImage(R.drawable.blank_icon_report);
        emptyView.setVisibility(View.GONE);

        // emptyView is a selectable footer with no data, so tapping it gives null from
        // getItemAtPosition, which the click handler checks; footView2 is added as not selectable.
        mReportListView.addFooterView(emptyView);
        mReportListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);
        ((TextView) footView2.findViewById(R.id.tv_text))
                .setText(R.string.data_loading);
        // The adapter reads mReports directly, so notifyDataSetChanged after editing the list is
        // enough to refresh rows.
        mReportAdapter = new ReportAdapter(mReports, mContext);
        mReportListView.setAdapter(mReportAdapter);

    }

    private void bandEvents() {
        mPullRefreshLayout
                .setRefreshListenerAdapter(new RefreshListenerAdapter() {

                    @Override
                    public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                        super.onRefresh(refreshLayout);
                        // Going back to page 1 makes the callback replace rows instead of
                        // appending.
                        mPageNo = 1;
                        getdata(isUnreadData);
                    }

                    @Override
                    public void onLoadMore(
                            final TwinklingRefreshLayout refreshLayout) {
                        // Once paging has ended the gesture requests nothing.
                        if (loadmore) {
                            mPageNo++;// =====加载跟刷新获取方式是一样到
                            getdata(isUnreadData);
                        }
                    }
                });
        mReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Report report = (Report) parent.getItemAtPosition(position);
                if (report != null) {
                    OpenIntentUtilty.openReportDetailByIdActivity(mContext,
                            report.getId());
                    getActivity().overridePendingTransition(
                            R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
            }
        });
    }

    private void getdata(boolean isUnreadData) {
        showProgressDialog(true);
        // Page, type and the unread flag select the data; the result arrives later in
        // reportcallback.
        mReportManage.getReplyAndFeedbackOfReport(mPageNo, mTpye, isUnreadData);
    }

    public boolean isUnread() {
        return isUnreadData;
    }

    public void setUnread(boolean isUnread) {
        isUnreadData = isUnread;
    }

    public void getUnreadData(boolean showDic) {
        // Reloads from page 1 with the current unread flag, so the callback replaces all rows.
        mPageNo = 1;
        getdata(isUnreadData);
    }
}
