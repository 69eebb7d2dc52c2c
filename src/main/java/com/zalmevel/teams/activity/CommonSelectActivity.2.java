package com.zalmevel.teams.activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.NewRelevanceAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.LeftRecycleAdapter;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.BaseSearchManagerCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Task;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selection screen for relevances, loaded one page at a time. Results show either in a plain list
 * (mAdapter inside mPullRefreshLayout) or in a two-column sliding table (mLayout) with row numbers
 * on the left and cells on the right.
 */
public class CommonSelectActivity extends SwipeBaseActivity implements AbsListView.OnScrollListener {

    /**
     * A page with fewer than this many rows ends paging. For example, 12 rows leaves more to load,
     * while 11 rows shows "loaded all".
     */
    private static int PAGESIZE = 12;

    private CSwipeRefreshLayout mPullRefreshLayout;
    private NewRelevanceAdapter mAdapter;
    private boolean isDataLoading = false;
    private TextView mNoDataTextView;
    private int currentPage = 1;
    private boolean isHasMore = false;

    private com.zalmevel.teams.model.Module mCurrentModule;
    private String mObjectId;
    private com.zalmevel.teams.model.Module mObjectModule;
    private ArrayList<String> mSelectedIds;

    private TextView mLoadMoreTextViw;
    private RecyclerView mLeftRecyclerView;
    private RecyclerView mRightRecyclerView;
    private RightRecycleAdapter mRightAdapter;
    private LeftRecycleAdapter mLeftAdapter;
    private TaskManage mTaskManage;
    /**
     * Keys are a row's index within the batch passed to setFormListData, not its position across
     * all loaded pages.
     */
    private Map<Integer,Boolean> mSelectedMap = new HashMap<>();
    private ArrayList<Relevance> mTempRelevanceList = new ArrayList<Relevance>();//用来保存所有数据源
    /**
     * Count of table rows already numbered, so the next page continues the numbering. After a
     * first page of 12 rows, the next page starts at 13.
     */
    private int mSize = 0;
    private LinearLayout mRightTitleLinearlayout;//横排动态添加目录项的layout
    private LinearLayout mLayout;
    private boolean isShowSlideLayout;
    private ArrayList<String> mHeaderList;//目录项
    private ImageView mSwitchImageView;
    private boolean mCanEdit = true;
    private int mPermission;
    private int pageFlag = 0;
    private ArrayList<Relevance> mTempRelevance = new ArrayList<Relevance>();

    private boolean isFromWorkflowStatistical;

    BaseSearchManagerCallback mBaseSearchManagerCallback = new BaseSearchManagerCallback() {

        @Override
        public void onReturnFormStatisticsResult(long callbackId, ArrayList<Relevance> listData, ArrayList<String> headerList, Map<Integer, ArrayList<String>> leftTitleList) {
            // The callback can be shared by several requests, so results tagged with another
            // request's id are dropped.
            if (callbackId != getCallbackId()) {
                return;
            }
           // Only an empty first page replaces the screen with the no-data text. An empty later
           // page falls through, so rows already shown stay visible.
           if (currentPage == 1 && (listData == null || listData.size() == 0)) {
                mLayout.setVisibility(View.GONE);
                mPullRefreshLayout.setVisibility(View.GONE);
                mNoDataTextView.setVisibility(View.VISIBLE);
                mNoDataTextView.setText(getString(R.string.no_data));
                return;
            }
            if (isShowSlideLayout) {
                mLayout.setVisibility(View.VISIBLE);
                mPullRefreshLayout.setVisibility(View.GONE);
            } else {
                mLayout.setVisibility(View.GONE);
                mPullRefreshLayout.setVisibility(View.VISIBLE);
            }
            mNoDataTextView.setVisibility(View.GONE);
            // A first page starts a fresh result set; later pages are appended.
            if (currentPage == 1) {
                mTempRelevanceList.clear();
            }
            mTempRelevanceList.addAll(listData);
            mHeaderList = headerList;
            // With two or fewer header columns the table is not used. The switch is hidden and the
            // plain list is forced visible, overriding the choice made above.
            if (headerList == null || headerList.size() <= 2) {
                mSwitchImageView.setVisibility(View.GONE);
                mLayout.setVisibility(View.GONE);
                mPullRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                // Numbering must restart before setFormListData reads mSize, or a refreshed first
                // page would continue from the old count.
                if (currentPage == 1) {
                    mSize = 0;
                }
                setFormListData(listData, headerList, leftTitleList);
            }

            //判断是否到底部加载数据
            if (currentPage != 1 && listData == null || listData.size() == 0) {
                mLoadMoreTextViw.setText(mContext.getResources().getString(R.string.work_flow_apply_no_more_data));
            }
            // Same paging rule as PAGESIZE: a full page means more may follow.
            isHasMore = (listData != null && listData.size() >= PAGESIZE) ? true : false;
            if (mAdapter != null) {
                if (listData != null && listData.size() >= 1) {
                    if (!isHasMore)
                        updateFootView(getString(R.string.loaded_all));
                } else {
                    if (currentPage == 1) {
                        updateFootView(getString(R.string.no_data));
                    } else {
                        updateFootView(getString(R.string.loaded_all));
                    }
                }
                if (currentPage == 1) {
                    // Marks that a first page has been loaded and the list rebuilt.
                    pageFlag = 1;
                    mAdapter.clear();
                }
                mAdapter.setIsShowCheckBox(true);
                mAdapter.addRelevences(listData, mCurrentModule);
            }
        }

        @Override
        public void onSearchDomainEntitySuccess(long callbackId, String targetId, ArrayList<DomainEntity> data) {
            super.onSearchDomainEntitySuccess(callbackId, targetId, data);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            renderListData(data);

        }

        @Override
        public void onSearchTaskSuccess(long requestId, String targetId, ArrayList<Task> data) {
            super.onSearchTaskSuccess(requestId, targetId, data);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            // Only tasks with a tail number need a serial-number lookup. That lookup goes out
            // separately, and the list is rendered without waiting for it.
            ArrayList<String> taskIds = new ArrayList<String>();
            for (Task task : data) {
                if (!TextUtils.isEmpty(task.getTailnum())) {
                    taskIds.add(task.getId());
                }
            }
            if (taskIds.size() > 0) {
                mTaskManage.getTaskSernum(taskManageCallback.getCallbackId(), taskIds);
            }
            renderListData(data);

        }

        // Builds the header row and the two synchronized columns of the form data report table
        private void setFormListData(ArrayList<Relevance> listData, ArrayList<String> headerList, Map<Integer, ArrayList<String>> leftTitleList) {
            // The header row is rebuilt on every page; clearing it first keeps the columns from
            // being duplicated.
            mRightTitleLinearlayout.removeAllViews();
            for (int i = 0; i < headerList.size(); i++) {
                View titleView = LayoutInflater.from(mContext).inflate(R.layout.holiday_statistics_right_title_item, null);
                ((TextView) titleView.findViewById(R.id.holiday_statistics_right_title_item)).setText(headerList.get(i));
                RelativeLayout titleLayout = (RelativeLayout) titleView.findViewById(R.id.holiday_statistics_right_relativelayout);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.double_scrollview_right_top_backgroundcolor));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                // Every header cell gets the same fixed width of 180.5dp so the columns line up
                // with the cells below.
                layoutParams.width = Utility.dip2px(CommonSelectActivity.this, 180.5F);
                titleLayout.setLayoutParams(layoutParams);
                mRightTitleLinearlayout.addView(titleView);
            }

            // 左栏行号，接着上一页继续编号
            ArrayList<String> rowNumbers = new ArrayList<String>();
            // One number per left-title entry, starting after mSize. With mSize 12 and 3 entries,
            // this gives "13", "14", "15".
            if (leftTitleList != null && leftTitleList.size() > 0) {
                for (int i = 0; i < leftTitleList.size(); i++) {
                    rowNumbers.add(String.valueOf(mSize + i + 1));
                }
            }

            if (listData != null && listData.size() > 0) {
                List<Map<String, List<HolidayStatisticsVo>>> rowList = new ArrayList<Map<String, List<HolidayStatisticsVo>>>();
                for (int i = 0; i < listData.size(); i++) {
                    Map<String, List<HolidayStatisticsVo>> rowMap = new HashMap<String, List<HolidayStatisticsVo>>();
                    // leftTitleList is keyed by the row's index in listData. A missing key yields
                    // null, and that row gets no cells.
                    ArrayList<String> cellValues = leftTitleList.get(i);
                    // Rows whose target id was already selected before opening the screen are
                    // marked selected.
                    if (mSelectedIds != null && mSelectedIds.size() > 0
                            && mSelectedIds.contains(listData.get(i).getTargetId())) {
                        mSelectedMap.put(i, true);
                    }
                    List<HolidayStatisticsVo> cells = new ArrayList<HolidayStatisticsVo>();
                    if (cellValues != null && cellValues.size() > 0) {
                        for (int j = 0; j < cellValues.size(); j++) {
                            HolidayStatisticsVo vo = new HolidayStatisticsVo();
                            vo.setUsed(cellValues.get(j));
                            cells.add(vo);
                        }
                    }
                    // Each row map holds a single entry: the row's target id mapped to its cells.
                    rowMap.put(listData.get(i).getTargetId(), cells);
                    rowList.add(rowMap);
                }
                // mSize moves forward only after this page's numbers are built, so the next page
                // starts where this one ended.
                mSize = mSize + leftTitleList.size();

                // The adapters are created once. Later pages reuse them and append, and a first
                // page clears them before adding.
                if (mLeftAdapter == null) {
                    mLeftAdapter = new LeftRecycleAdapter(rowNumbers);
                    mLeftAdapter.setSelectedMap(mSelectedMap);
                    mLeftAdapter.setCustomItemLeftClickListener(new LeftRecycleAdapter.CustomItemLeftClickListenerImpl() {
                        @Override
                        public void onItemClick(int position) {
                            // Clicks are ignored only when editing is off and the permission is
                            // -1; either one alone still allows selection.
                            if (!mCanEdit && mPermission == -1) {
                                return;
                            }
                            formDataReportItemClick(position);
                        }
                    });
                    mLeftAdapter.setFormDataReport(true);
                    mLeftRecyclerView.setAdapter(mLeftAdapter);
                } else {
                    mLeftAdapter.setSelectedMap(mSelectedMap);
                    if (currentPage == 1) {
                        mLeftAdapter.clearList();
                    }
                    mLeftAdapter.addList(rowNumbers);
                    mLeftAdapter.notifyDataSetChanged();
                }

                if (mRightAdapter == null) {
                    mRightAdapter = new RightRecycleAdapter(CommonSelectActivity.this, rowList);
                    mRightAdapter.setCustomItemClickListenerImpl(new RightRecycleAdapter.CustomItemClickListenerImpl() {
                        @Override
                        public void onItemClick(Map<String, List<HolidayStatisticsVo>> map, int position) {
                            if (!mCanEdit && mPermission == -1) {
                                return;
                            }
                            formDataReportItemClick(position);
                        }
                    });
                    mRightAdapter.setFromHoliday(true);
                    mRightAdapter.setFromDataReport(true);
                    mRightRecyclerView.setAdapter(mRightAdapter);
                } else {
                    // On later pages the footer offers another load, or says there is no more data
                    // when the page came back empty.
                    if (listData != null && listData.size() != 0) {
                        mLoadMoreTextViw.setText(getResources().getString(R.string.click_load_more));
                    } else {
                        mLoadMoreTextViw.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
                    }
                    if (currentPage == 1) {
                        mRightAdapter.clearList();
                    }
                    mRightAdapter.addList(rowList);
                    mRightAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onSearchDocumentSuccess(long requestId, String targetId, ArrayList<EDocument> data) {
            super.onSearchDocumentSuccess(requestId, targetId, data);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            renderListData(data);

        }

        @Override
        public void onSearchMainlineSuccess(long requestId, String targetId, ArrayList<Mainline> data) {
            super.onSearchMainlineSuccess(requestId, targetId, data);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            renderListData(data);
        }

        @Override
        public void onSearchCustomerSuccess(long requestId, String targetId, ArrayList<Customer> data) {
            super.onSearchCustomerSuccess(requestId, targetId, data);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            renderListData(data);
        }

        @Override
        public void onSearchWorkflowSuccess(long requestId, String targetId, ArrayList<FlowRequest> data) {
            super.onSearchWorkflowSuccess(requestId, targetId, data);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            renderListData(data);
        }

        @Override
        public void onSearchScheduleSuccess(long requestId, String targetId, ArrayList<Schedule> data) {
            super.onSearchScheduleSuccess(requestId, targetId, data);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            renderListData(data);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Clearing the flag lets scrolling request the next page.
            isDataLoading = false;
            onApiFinishedDealWith();
        }

        @Override
        public void onSearchFormDataFaile() {
            super.onSearchFormDataFaile();

        }

        @Override
        public void onSearchFormDataSuccess(long requestId, ArrayList<Relevance> listData) {
            super.onSearchFormDataSuccess(requestId, listData);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            // Same paging rule as PAGESIZE: a full page means more may follow.
            isHasMore = (listData != null && listData.size() >= PAGESIZE) ? true : false;
            if (mAdapter != null) {
                if (listData != null && listData.size() >= 1) {
                    if (!isHasMore)
                        updateFootView(getString(R.string.loaded_all));
                } else {
                    if (currentPage == 1) {
                        updateFootView(getString(R.string.no_data));
                    } else {
                        updateFootView(getString(R.string.loaded_all));
                    }
                }
                // mTempRelevance keeps a copy of the first page only; later pages go to the
                // adapter alone.
                if (currentPage == 1) {
                    mAdapter.clear();
                    mTempRelevance.clear();
                    mTempRelevance.addAll(listData);
                }

                // Plain form-data-report lists are view-only and show no checkboxes, unless the
                // screen was opened from workflow statistics.
                if (mCurrentModule == com.zalmevel.teams.model.Module.formdatareport && !isFromWorkflowStatistical) {
                    mAdapter.setIsShowCheckBox(false);
                }

                // Each result is stamped with the object and module it is being related to, before
                // it reaches the adapter.
                for (Relevance relevance : listData) {
                    relevance.setObjectId(mObjectId);
                    relevance.setObjectModule(mObjectModule);
                }
                mAdapter.addRelevences(listData, mCurrentModule);
            }
        }

        @Override
        public void onSearchFormDataReportFaile() {
            super.onSearchFormDataReportFaile();

        }

        @Override
        public void onSearchFormDataReportSuccess(long requestId,
                                                  ArrayList<Relevance> listData) {
            super.onSearchFormDataReportSuccess(requestId, listData);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            isHasMore = (listData != null && listData.size() >= PAGESIZE) ? true : false;
            if (mAdapter != null) {
                if (listData != null && listData.size() >= 1) {
                    if (!isHasMore)
                        updateFootView(getString(R.string.loaded_all));
                } else {
                    if (currentPage == 1) {
                        updateFootView(getString(R.string.no_data));
                    } else {
                        updateFootView(getString(R.string.loaded_all));
                    }
                }
                if (currentPage == 1) {
                    pageFlag = 1;
                    mAdapter.clear();
                }
                // Report results always show checkboxes, unlike the form-data path above.
                mAdapter.setIsShowCheckBox(true);
                for (Relevance relevance : listData) {
                    relevance.setObjectId(mObjectId);
                    relevance.setObjectModule(mObjectModule);
                }
                mAdapter.addRelevences(listData, mCurrentModule);
            }
        }

        @Override
        public void onSearchDataSourceFaile() {
            super.onSearchDataSourceFaile();

        }

        @Override
        public void onSearchDataSourceSuccess(long requestId,
                                              ArrayList<Relevance> listData) {
            super.onSearchDataSourceSuccess(requestId, listData);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            dealWithReturnRelevance(listData);

        }

        @Override
        public void onSearchRelateFormDataFaile() {
            super.onSearchRelateFormDataFaile();

        }

        @Override
        public void onSearchRelateScheduleSuccess(long requestId,
                                                  final ArrayList<Relevance> relevances) {
            // This override does not call super before the id check, unlike the other handlers
            // here.
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            dealWithReturnRelevance(relevances);
        }

        @Override
        public void onSearchRelateFormDataSuccess(long requestId,
                                                  ArrayList<Relevance> listData) {
            super.onSearchRelateFormDataSuccess(requestId, listData);
            if (callbackId != mBaseSearchManagerCallback.getCallbackId()) {
                return;
            }
            dealWithReturnRelevance(listData);
        }

        @Override
        public void onQueryFormDataOptionsNew(long callbackId,
                                              ArrayList<Relevance> data) {
            super.onQueryFormDataOptionsNew(callbackId, data);
            if (callbackId != getCallbackId()) {
                return;
            }
            dealWithReturnRelevance(data);
        }

    };
}
