/*
 * Shows a table with a fixed left column and a horizontally scrollable right grid, in one of two
 * modes chosen by the "flag" intent extra. With no flag (-1) it shows holiday statistics: it first
 * requests column headers, and only when headers arrive does it request the rows, which can be
 * filtered from a right-hand sliding menu or searched by keyword. With any other flag it shows
 * workflow efficiency or usage records page by page, numbering rows in the left column and loading
 * further pages when the load-more label is tapped. All requests go through AttendanceManage and
 * come back to one callback object, registered in onCreate and unregistered in onDestroy, which
 * drops results carrying another callback id. Tapping a row opens either an employee's holiday
 * history or the workflow whose id keys that row.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.HolidayStatisticsLeftAdapter;
import com.zalmevel.teams.adapter.HolidayStatisticsRightAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SyncHorizontalScrollView;
import com.zalmevel.teams.fragment.FilterHolidayStatisticsFragment;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.EfficiencyListVo;
import com.zalmevel.teams.model.HolidayStatisticsFilterParam;
import com.zalmevel.teams.model.HolidayStatisticsHeaderVo;
import com.zalmevel.teams.model.HolidayStatisticsParam;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 假期统计
 */
@Deprecated
public class HolidayStatisticsActivity extends SwipeBaseActivity
        implements FilterHolidayStatisticsFragment.IFilterHolidayStatisticsListener {
    /**
     * Used by initFilter and replaceRightFragment to find the filter fragment by its class simple
     * name and swap it into the menu frame.
     */
    private FragmentManager mFragmentManager;
    /**
     * Right-hand sliding menu holding the holiday filter; the filter menu item opens and closes it
     * through toggleSecondary, and applying a filter closes it.
     */
    private SlidingMenu mSlidingMenu;
    
    /**
     * Request parameters passed in through the intent for the efficiency and usage modes. The
     * load-more label advances its page number, and its linkage type and average flow time also
     * decide columns and cell values.
     */
    private WorkflowEfficiencyParam mEfficiencyParam;
    /**
     * Created on the first result and reused afterwards; both modes share the same two adapters.
     */
    private HolidayStatisticsLeftAdapter mLeftAdapter;
    private HolidayStatisticsRightAdapter mRightAdapter;
    private AttendanceManage mAttendanceManage;
    /**
     * 1-based page index for efficiency and usage requests; on page 1 the adapters are cleared
     * before new rows are added, and later pages append.
     */
    private int mPageNumber = 1;
    /**
     * Count of efficiency or usage rows already shown, raised after each non-empty page so the
     * next page's rank numbers continue the sequence.
     */
    private int mSize = 0;
    /**
     * Holiday query sent with each holiday data request; onCreate fills it with the current year,
     * and a menu filter or keyword search later changes its filter.
     */
    private HolidayStatisticsParam mParam = new HolidayStatisticsParam();
    private HolidayStatisticsFilterParam mFilterParam = new HolidayStatisticsFilterParam();
    
    @BindView(R.id.left_container)
    LinearLayout mLeftContainer;
    @BindView(R.id.left_top_textview)
    TextView mLeftTopText;
    
    /**
     * Guards the snapshot in mTempList; the holiday data callback sets both, and a new menu filter
     * resets them.
     */
    private boolean isFirstLoad = true;
    private List<Map<String, List<HolidayStatisticsVo>>> mTempList;
    /**
     * Set from intent extras; either one hides the filter menu item, and with a title extra also
     * hides the search bar.
     */
    private boolean isFromWorkflowEfficiency = false;
    private boolean isFromWorkflowUsage = false;
    private String title;
    
    @BindView(R.id.holiday_statistics_left_container_listview)
    ListView mLeftListView;
    
    @BindView(R.id.holiday_statistics_right_container_listview)
    ListView mRightListView;
    
    @BindView(R.id.holiday_statistics_right_title_container)
    LinearLayout mRightTitleLinearlayout;
    
    @BindView(R.id.holiday_statistics_title_horsv)
    SyncHorizontalScrollView mTitleHorizontalScrollView;
    
    @BindView(R.id.holiday_statistics_content_horsv)
    SyncHorizontalScrollView mContentHorizontalScrollView;
    
    @BindView(R.id.holiday_statistics_load_more)
    TextView mLoadMoreTextViw;
    
    @BindView(R.id.holiday_statistics_no_data)
    TextView mNoDataTextView;
    
    @BindView(R.id.holiday_statistics_title_relativelayout)
    RelativeLayout mTitleNameRelativelayout;
    
    @BindView(R.id.holiday_statistics_title_linearlayout)
    LinearLayout mTitlelayout;
    
    @BindView(R.id.holiday_statistics_bottom_line)
    View mBottomLineView;
    
    @BindView(R.id.holiday_search_linearlayout)
    LinearLayout mSearchItem;
    
    @BindView(R.id.search_linearlayout)
    LinearLayout mSearchLinearlayout;
    
    @BindView(R.id.search_edittext)
    EditText mSearchEditText;
    
    /**
     * Mode selector from the "flag" intent extra: -1 is holiday statistics, while 0 to 5 and 8
     * choose which request is sent, which header list is used and which cells each row gets. A new
     * flag must be handled alike in onCreate, the load-more handler, setEffeciencyOneData and the
     * row click handler.
     */
    private int mFlag = -1;
    
    /**
     * Single callback shared by all requests from this screen. Each handler first compares the
     * callback id with its own, so results meant for another registered callback are ignored.
     */
    private BaseAttendaceManageCallback callBack = new BaseAttendaceManageCallback() {
        
        // Receives holiday rows, each a map from an employee key to that employee's cells, and
        // hands them to setData, which replaces whatever the table shows.
        @Override
        public void onGetHolidatyStatisticsData(long callbackId, List<Map<String, List<HolidayStatisticsVo>>> data) {
            super.onGetHolidatyStatisticsData(callbackId, data);
            if (callbackId != getCallbackId()) {
                return;
            }
            // The first non-empty holiday result is kept as a snapshot until a new filter is applied.
            // Clearing the search box shows it again without a new request.
            if (data != null && data.size() > 0 && isFirstLoad) {
                mTempList = data;
                isFirstLoad = false;
            }
            
            setData(data);
        }
        
        // Holiday mode starts here: a non-empty header list triggers the real data request with
        // mParam and builds one title cell per header, in list order. An empty or null list hides
        // the title row, shows the no-data text, and sends no data request.
        @Override
        public void onGetHolidayStatisticsHeaderData(long callbackId, ArrayList<HolidayStatisticsHeaderVo> data) {
            super.onGetHolidayStatisticsHeaderData(callbackId, data);
            if (callbackId != getCallbackId()) {
                return;
            }
            
            if (data != null && data.size() > 0) {
                mNoDataTextView.setVisibility(View.GONE);
                mBottomLineView.setVisibility(View.VISIBLE);
                mAttendanceManage.getHolidayStatisticsData(callBack.getCallbackId(), mParam);
                // Old title cells are removed first so a repeated header result does not double
                // the columns.
                mRightTitleLinearlayout.removeAllViews();
                for (int i = 0; i < data.size(); i++) {
                    HolidayStatisticsHeaderVo holidayStatisticsHeaderVo = data.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.holiday_statistics_right_title_item, null);
                    TextView textView = (TextView)view.findViewById(R.id.holiday_statistics_right_title_item);
                    textView.setText(holidayStatisticsHeaderVo.getName());
                    mRightTitleLinearlayout.addView(view);
                    
                }
            } else {
                mTitlelayout.setVisibility(View.GONE);
                mNoDataTextView.setVisibility(View.VISIBLE);
                mBottomLineView.setVisibility(View.GONE);
                mNoDataTextView.setText(getString(R.string.work_flow_apply_no_more_data));
            }
            
        }
        
        // Receives one page of efficiency or usage records. A non-empty page is rendered and only
        // then counted into mSize, because setEffeciencyOneData numbers rows from the old mSize;
        // with 20 rows shown, a 15-row page is numbered 21 to 35 and mSize becomes 35.
        @Override
        public void onReturnEffeciencyOneData(long callbackId, ArrayList<EfficiencyListVo> data) {
            super.onReturnEffeciencyOneData(callbackId, data);
            if (callbackId != getCallbackId()) {
                return;
            }
            try {
                if (data != null && data.size() > 0) {
                    setEffeciencyOneData(data);
                    mSize =  mSize+data.size();
                } else {
                    // An empty or null page ends paging: the label gets the exact no-more-data
                    // string the load-more handler checks. The title row stays visible only if
                    // earlier pages put rows in the left column.
                    mLoadMoreTextViw.setText(mContext.getResources()
                            .getString(R.string.work_flow_apply_no_more_data));
                    mBottomLineView.setVisibility(View.GONE);
                    
                    if (mLeftAdapter != null && mLeftAdapter.getCount() != 0) {
                        mTitlelayout.setVisibility(View.VISIBLE);
                    }else{
                        mTitlelayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
    };
    
    /**
     * Rebuilds the header row for the current mFlag and turns each record into one row: a rank
     * number for the left column and a one-key map to its list of cells for the right grid. Rows
     * on page 1 replace what the adapters hold; later pages append. The cell order built for each
     * flag must stay in step with the header list chosen for that flag.
     */
    private void setEffeciencyOneData(ArrayList<EfficiencyListVo> data) {
        
        // Headers are rebuilt on every page, so removing the old title cells keeps a second page
        // from adding another header row.
        mRightTitleLinearlayout.removeAllViews();
        
        mLeftTopText.setText(getResources().getString(R.string.efficiency_workflow_rank_text));
        mLeftTopText.setBackgroundColor(getResources().getColor(R.color.workflow_effeciency_left_top_color));
        mLeftTopText.setTextColor(getResources().getColor(R.color.white));
        
        // Usage mode labels the left column as a serial number instead of a rank.
        if (isFromWorkflowUsage) {
            mLeftTopText.setText(getResources().getString(R.string.work_flow_apply_for_record_serial_number));
        }
        
        // Flags 3 and 4 share one people header list, 5 has its own, and 8 picks its headers by
        // the linkage type.
        List<String> titleList = null;
        if (mFlag == 0) {
            titleList = Utility.getEffeciencyHeaderOneList(this);
        } else if (mFlag == 1) {
            titleList = Utility.getEffeciencyHeaderTwoList(this);
        } else if (mFlag == 2) {
            titleList = Utility.getEffeciencyHeaderThreeList(this);
            
        } else if (mFlag == 3 || mFlag == 4) {
            titleList = Utility.getEffeciencyPeopleHeaderOneList(this);
        } else if (mFlag == 5) {
            titleList = Utility.getEffeciencyPeopleHeaderTwoList(this);
        } else if (mFlag == 8) {
            titleList = Utility.getEffeciencyUsageHeaderList(this, mEfficiencyParam.getLinkageType());
        }
        // 头部
        for (int i = 0; i < titleList.size(); i++) {
            // Each title cell is set to 180 dp, converted to pixels, in place of the width from
            // the item layout.
            View view = LayoutInflater.from(mContext).inflate(R.layout.holiday_statistics_right_title_item, null);
            TextView textView = (TextView)view.findViewById(R.id.holiday_statistics_right_title_item);
            textView.setText(titleList.get(i));
            textView.setBackgroundColor(getResources().getColor(R.color.workflow_effeciency_right_top_color));
            RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.holiday_statistics_right_relativelayout);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)relativeLayout.getLayoutParams();
            linearParams.width = Utility.dip2px(this, 180);
            relativeLayout.setLayoutParams(linearParams);
            mRightTitleLinearlayout.addView(view);
        }
        
        // 内容
        if (data.size() > 0) {
            List<Map<String, List<HolidayStatisticsVo>>> listData = new ArrayList<Map<String, List<HolidayStatisticsVo>>>();
            ArrayList<String> leftList = new ArrayList<String>();
            for (int i = 0; i < data.size(); i++) {
                EfficiencyListVo vo = data.get(i);
                List<HolidayStatisticsVo> usedDataList = new ArrayList<HolidayStatisticsVo>();
                // Rank numbers continue from rows already shown: with mSize 0 the first page reads
                // 1, 2, 3, and after a 20-row page the next page starts at 21.
                leftList.add(String.valueOf(mSize+i+1));
                
                // People-efficiency rows (flags 3, 4 and 5): request name, step name, creation and
                // operation times, then for flag 5 the processing time, then actual processing
                // time.
                if (mFlag == 3 || mFlag == 5 || mFlag == 4) {
                    
                    HolidayStatisticsVo requestVo = new HolidayStatisticsVo();
                    requestVo.setUsed(vo.getRequestName());
                    usedDataList.add(requestVo);
                    
                    HolidayStatisticsVo stepVo = new HolidayStatisticsVo();
                    stepVo.setUsed(vo.getStepName());
                    usedDataList.add(stepVo);
                    
                    HolidayStatisticsVo createTimeVo = new HolidayStatisticsVo();
                    createTimeVo.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(vo.getCreateTime()));
                    usedDataList.add(createTimeVo);
                    
                    HolidayStatisticsVo receiveTimeVo = new HolidayStatisticsVo();
                    receiveTimeVo.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(vo.getOpareteTime()));
                    usedDataList.add(receiveTimeVo);
                    
                    if (mFlag == 5) {
                        
                        HolidayStatisticsVo procTimeVo = new HolidayStatisticsVo();
                        // A processing time of zero or less is shown as an empty cell rather than
                        // 0.0.
                        if (vo.getProcTime() > 0.0f) {
                            procTimeVo.setUsed(String.valueOf(vo.getProcTime()));
                        } else {
                            procTimeVo.setUsed("");
                        }
                        usedDataList.add(procTimeVo);
                    }
                    
                    HolidayStatisticsVo actProcTimeVo = new HolidayStatisticsVo();
                    actProcTimeVo.setUsed(String.valueOf(vo.getActualProcTime()));
                    usedDataList.add(actProcTimeVo);
                } else if (mFlag == 8) {
                    HolidayStatisticsVo requestVo = new HolidayStatisticsVo();
                    requestVo.setUsed(vo.getFlowName());
                    usedDataList.add(requestVo);
                    
                    HolidayStatisticsVo finishvo = new HolidayStatisticsVo();
                    
                    // A finish time above zero counts as finished; zero or less means still in
                    // progress.
                    if (vo.getFinishTime() > 0) {
                        finishvo.setUsed(getResources().getString(R.string.workflow_use_workflow_done));
                    } else {
                        finishvo.setUsed(getResources().getString(R.string.workflow_use_workflow_doing));
                    }
                    usedDataList.add(finishvo);
                    
                    HolidayStatisticsVo endTimeVo = new HolidayStatisticsVo();
                    endTimeVo.setUsed(vo.getUsername());
                    usedDataList.add(endTimeVo);
                    // The time column is added only when a linkage type is set: "unfinish" shows
                    // the receive time and any other value the operation time. With no linkage
                    // type the row has one cell fewer.
                    if (mEfficiencyParam != null && !TextUtils.isEmpty(mEfficiencyParam.getLinkageType())) {
                        if (mEfficiencyParam.getLinkageType().equals("unfinish")) {
                            HolidayStatisticsVo reciveTimeVo = new HolidayStatisticsVo();
                            reciveTimeVo.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(vo.getReceiveTime()));
                            usedDataList.add(reciveTimeVo);
                        } else {
                            HolidayStatisticsVo receivedTimeVo = new HolidayStatisticsVo();
                            receivedTimeVo.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(vo.getOpareteTime()));
                            usedDataList.add(receivedTimeVo);
                        }
                    }
                    
                } else {
                    
                    // Flow efficiency rows (flags 0, 1, 2 and any other flag): flow name, handler,
                    // creation and finish times, then for 1 and 2 the average flow time, then
                    // actual processing time.
                    HolidayStatisticsVo requestVo = new HolidayStatisticsVo();
                    requestVo.setUsed(vo.getFlowName());
                    usedDataList.add(requestVo);
                    
                    // 修订流程里面的经办人，取STEPOPERATOR的值
                    if (mFlag == 2) {
                        HolidayStatisticsVo startPersonVo = new HolidayStatisticsVo();
                        startPersonVo.setUsed(vo.getSTEPOPERATOR());
                        usedDataList.add(startPersonVo);
                    } else {
                        HolidayStatisticsVo startPersonVo = new HolidayStatisticsVo();
                        startPersonVo.setUsed(vo.getUsername());
                        usedDataList.add(startPersonVo);
                    }
                    
                    HolidayStatisticsVo createTimeVo = new HolidayStatisticsVo();
                    createTimeVo.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(vo.getCreateTime()));
                    usedDataList.add(createTimeVo);
                    HolidayStatisticsVo endTimeVo = new HolidayStatisticsVo();
                    endTimeVo.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(vo.getFinishTime()));
                    usedDataList.add(endTimeVo);
                    // The average flow time comes from the request parameters, not the record, so
                    // every row shows the same value, or an empty cell when it is missing or not
                    // above zero.
                    if (mFlag == 1 || mFlag == 2) {
                        HolidayStatisticsVo flowAvgTimeVo = new HolidayStatisticsVo();
                        if (mEfficiencyParam != null && mEfficiencyParam.getFlowAvgTime() > 0) {
                            flowAvgTimeVo.setUsed((String.valueOf(mEfficiencyParam.getFlowAvgTime())));
                        } else {
                            flowAvgTimeVo.setUsed("");
                        }
                        usedDataList.add(flowAvgTimeVo);
                    }
                    
                    HolidayStatisticsVo actProcTimeVo = new HolidayStatisticsVo();
                    actProcTimeVo.setUsed(String.valueOf(vo.getActProcTime()));
                    usedDataList.add(actProcTimeVo);
                }
                // 以flowId为key
                Map<String, List<HolidayStatisticsVo>> rightDataMap = new HashMap<String, List<HolidayStatisticsVo>>();
                // Each row map holds exactly one key, which the row click handler reads back as
                // the workflow id: the flow id if present, else the record id, else the row's
                // index within this page as text.
                if (!TextUtils.isEmpty(vo.getFlowId())) {
                    rightDataMap.put(vo.getFlowId(), usedDataList);
                } else if (!TextUtils.isEmpty(vo.getId())) {
                    rightDataMap.put(vo.getId(), usedDataList);
                } else {
                    rightDataMap.put(String.valueOf(i), usedDataList);
                }
                listData.add(rightDataMap);
            }
            
            // The first page creates the adapter; after that page 1 clears and later pages append,
            // and either way the list is then passed to Utility.calculateBasedOnChildren.
            if (mLeftAdapter == null) {
                mLeftAdapter = new HolidayStatisticsLeftAdapter(this, leftList);
                mLeftListView.setAdapter(mLeftAdapter);
                Utility.calculateBasedOnChildren(mLeftListView);
            } else {
                if (mPageNumber == 1) {
                    mLeftAdapter.clearList();
                }
                mLeftAdapter.addList(leftList);
                mLeftAdapter.notifyDataSetChanged();
                Utility.calculateBasedOnChildren(mLeftListView);
            }
            // A new right adapter gets the average flow time (only when above zero) and the
            // efficiency setting once, at creation; later pages reuse the same adapter and its
            // settings.
            if (mRightAdapter == null) {
                mRightAdapter = new HolidayStatisticsRightAdapter(this, listData);
                mRightListView.setAdapter(mRightAdapter);
                if (mEfficiencyParam != null && mEfficiencyParam.getFlowAvgTime() > 0) {
                    mRightAdapter.setFlowAvgTime(mEfficiencyParam.getFlowAvgTime());
                }
                mRightAdapter.setFromEffeciency(true);
                Utility.calculateBasedOnChildren(mRightListView);
            } else {
                if (data == null || data.size() == 0) {
                    mLoadMoreTextViw.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
                } else {
                    mLoadMoreTextViw.setText(getResources().getString(R.string.click_load_more));
                }
                if (mPageNumber == 1) {
                    mRightAdapter.clearList();
                }
                mRightAdapter.addList(listData);
                mRightAdapter.notifyDataSetChanged();
                Utility.calculateBasedOnChildren(mRightListView);
            }
            
        }
        
    }
    
    /**
     * Fills both columns for holiday mode, replacing their contents rather than appending. For
     * each row map the left column takes the employee name of the first cell of each non-empty
     * list, so three maps each holding one non-empty list give three names in row order; null or
     * empty data leaves it empty. With an existing right adapter, empty data shows the no-data
     * text and non-empty data hides it.
     */
    private void setData(List<Map<String, List<HolidayStatisticsVo>>> data) {
        ArrayList<String> leftList = new ArrayList<String>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                
                Map<String, List<HolidayStatisticsVo>> rightDataMap = data.get(i);
                Set<String> set = rightDataMap.keySet();
                for (String key : set) {
                    List<HolidayStatisticsVo> list = rightDataMap.get(key);
                    if (list != null && list.size() > 0) {
                        HolidayStatisticsVo holidayStatisticsVo = list.get(0);
                        leftList.add(holidayStatisticsVo.getEmployee().getName());
                    }
                }
            }
        }
        if (mLeftAdapter == null) {
            mLeftAdapter = new HolidayStatisticsLeftAdapter(this, leftList);
            mLeftListView.setAdapter(mLeftAdapter);
            Utility.calculateBasedOnChildren(mLeftListView);
        } else {
            mLeftAdapter.setList(leftList);
            mLeftAdapter.notifyDataSetChanged();
            Utility.calculateBasedOnChildren(mLeftListView);
        }
        
        if (mRightAdapter == null) {
            mRightAdapter = new HolidayStatisticsRightAdapter(this, data);
            mRightListView.setAdapter(mRightAdapter);
            Utility.calculateBasedOnChildren(mRightListView);
        } else {
            if (data == null || data.size() == 0) {
                mNoDataTextView.setVisibility(View.VISIBLE);
                mNoDataTextView.setText(getString(R.string.work_flow_apply_no_more_data));
                
            } else {
                mNoDataTextView.setVisibility(View.GONE);
            }
            mRightAdapter.setList(data);
            mRightAdapter.notifyDataSetChanged();
            Utility.calculateBasedOnChildren(mRightListView);
        }
    }
    
    /**
     * Reads the mode and its parameters from the intent, registers the callback, sets up the
     * filter menu, sends the first request for the mode, and wires the search box, row clicks and
     * load-more label. In holiday mode the first request fetches only headers; the data request
     * follows from the header callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_time_statistics_layout);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.holiday_statistics_title));
        ButterKnife.bind(this);
        
        // The efficiency extra is read under the key "isFormWorkflowEfficiency", so callers must
        // use that exact key.
        isFromWorkflowEfficiency = getIntent().getBooleanExtra("isFormWorkflowEfficiency", false);
        isFromWorkflowUsage = getIntent().getBooleanExtra("isFromWorkflowUsage", false);
        title = getIntent().getStringExtra("title");
        // Efficiency and usage flags expect this extra to be present, since their requests and the
        // load-more handler use it.
        mEfficiencyParam = (WorkflowEfficiencyParam)getIntent().getSerializableExtra("WorkflowEfficiencyParam");
        mFlag = getIntent().getIntExtra("flag", -1);
        
        // The manager is obtained through getInstance, so the callback is registered here and
        // unregistered in onDestroy.
        mAttendanceManage = AttendanceManage.getInstance(this);
        mAttendanceManage.regAttendanceManageCallback(callBack);
        mFragmentManager = getSupportFragmentManager();
        
        initSlidingMenu();
        initFilter();
        
        // The page number is copied into the parameters before the first request, so page 1 is
        // asked for.
        if (mEfficiencyParam != null) {
            mEfficiencyParam.setPageNo(mPageNumber);
        }
        // Holiday mode asks only for headers here and hides the load-more label, since holiday
        // results are replaced rather than paged.
        if (mFlag == -1) {
            mAttendanceManage.getHolidayStatisticsHeaderData(callBack.getCallbackId());
            mLoadMoreTextViw.setVisibility(View.GONE);
        } else if (mFlag == 0) {
            mAttendanceManage.getWorkflowEfficiencyOne(callBack.getCallbackId(), mEfficiencyParam);
        } else if (mFlag == 1) {
            mAttendanceManage.getWorkflowEfficiencyTwo(callBack.getCallbackId(), mEfficiencyParam);
        } else if (mFlag == 2) {
            mAttendanceManage.getWorkflowEfficiencyThree(callBack.getCallbackId(), mEfficiencyParam);
        } else if (mFlag == 3) {
            mAttendanceManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(), mEfficiencyParam, mFlag);
        } else if (mFlag == 4) {
            mAttendanceManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(), mEfficiencyParam, mFlag);
        } else if (mFlag == 5) {
            // Flag 5 sends 7 rather than its own value; the load-more handler repeats the same
            // mapping and the two must stay in step.
            mAttendanceManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(), mEfficiencyParam, 7);
        } else if (mFlag == 8) {
            mEfficiencyParam.setPageNo(mPageNumber);
            mAttendanceManage.getWorkflowUsage(callBack.getCallbackId(), mEfficiencyParam);
        }
        
        // In efficiency and usage modes the left title is cleared here, then set again below when
        // a title extra is given, or by setEffeciencyOneData when a page arrives.
        if (mFlag != -1) {
            mLeftTopText.setText("");
        }
        // Each of the two horizontal scroll views is handed the other, linking the title row and
        // the content grid in both directions.
        mTitleHorizontalScrollView.setScrollView(mContentHorizontalScrollView);
        mContentHorizontalScrollView.setScrollView(mTitleHorizontalScrollView);
        
        // 搜索
        mSearchLinearlayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Swaps the search bar for the edit box and toggles the soft keyboard so typing
                // can start at once.
                mSearchLinearlayout.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchEditText.setFocusable(true);
                mSearchEditText.requestFocus();
                softKeyBoardModeOpened();
            }
        });
        
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text puts the search bar back, hides the keyboard and restores the
                // snapshot from the first holiday result without a new request; with no snapshot
                // yet, setData gets null and the left column empties.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchEditText.setVisibility(View.GONE);
                    mSearchLinearlayout.setVisibility(View.VISIBLE);
                    softKeyBoardModeClosed();
                    setData(mTempList);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the view and keyboard reset for empty text, but not the data restore,
                // which onTextChanged already did.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchEditText.setVisibility(View.GONE);
                    mSearchLinearlayout.setVisibility(View.VISIBLE);
                    softKeyBoardModeClosed();
                }
                
            }
        });
        
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed, and empty text sends
                // nothing. The keyword is stored in mParam's current filter, so it stays for later
                // holiday requests until a menu filter replaces that filter object.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                        if (mParam.getFilter() != null) {
                            mParam.getFilter().setKeywords(mSearchEditText.getText().toString());
                            mAttendanceManage.getHolidayStatisticsData(callBack.getCallbackId(), mParam);
                        }
                        
                    }
                    return true;
                }
                return false;
            }
        });
        
        // The default holiday range is the whole current calendar year, with the query-mine option
        // on, starting from page 1.
        final String firstDayOfYear = Utility.getYearFirst(Calendar.getInstance().get(Calendar.YEAR));
        final String lastDayOfYear = Utility.getYearLast(Calendar.getInstance().get(Calendar.YEAR));
        
        mFilterParam.setBeginDate(firstDayOfYear);
        mFilterParam.setEndDate(lastDayOfYear);
        mFilterParam.setQueryMine(true);
        mParam.setFilter(mFilterParam);
        mParam.setPageNo(1);
        
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // In holiday mode the row's key is the employee id; a new query with the same
                    // date range, that id and render type "used" opens the holiday history screen.
                    // The loop keeps the last key, which for a one-key map is the only one.
                    if (mFlag == -1) {
                        HolidayStatisticsParam param = new HolidayStatisticsParam();
                        HolidayStatisticsFilterParam filterParam = new HolidayStatisticsFilterParam();
                        filterParam.setBeginDate(mParam.getFilter().getBeginDate());
                        filterParam.setEndDate(mParam.getFilter().getEndDate());
                        Map<String, List<HolidayStatisticsVo>> map = (Map<String, List<HolidayStatisticsVo>>)parent.getAdapter().getItem(position);
                        Set<String> set = map.keySet();
                        String empId = "";
                        for (String key : set) {
                            empId = key;
                        }
                        filterParam.setEmpId(empId);
                        param.setFilter(filterParam);
                        param.setRenderType("used");
                        
                        Intent intent = new Intent();
                        intent.putExtra("params", param);
                        intent.setClass(HolidayStatisticsActivity.this, HolidayHistoryActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    } else if (mFlag == 0 || mFlag == 1 || mFlag == 2 || mFlag == 5 || mFlag == 3 || mFlag == 4 || mFlag == 8) {
                        Map<String, List<HolidayStatisticsVo>> map = (Map<String, List<HolidayStatisticsVo>>)parent.getAdapter().getItem(position);
                        Set<String> set = map.keySet();
                        String workflowId = "";
                        for (String key : set) {
                            workflowId = key;
                        }
                        if (!TextUtils.isEmpty(workflowId)) {
                            Intent intent = new Intent(HolidayStatisticsActivity.this, NewWorkflowActivity.class);
                            intent.putExtra("WORKFLOW_ID", workflowId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                        }
                        
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
        });
        // Screens opened from workflow efficiency or usage with a title replace the holiday title,
        // hide the search bar and label the left column as rank.
        if (isFromWorkflowEfficiency || isFromWorkflowUsage) {
            if (!TextUtils.isEmpty(title)) {
                setCustomTitle(title);
                mSearchItem.setVisibility(View.GONE);
                mLeftTopText.setText(getResources().getString(R.string.efficiency_workflow_rank_text));
            }
            
        }
        mLoadMoreTextViw.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // This label text is the end-of-data marker. Once it reads "no more data", or while
                // a page is loading, taps are ignored, so any code that sets it must use the same string.
                if (mLoadMoreTextViw.getText().equals(getResources().getString(R.string.work_flow_apply_no_more_data))
                        || mLoadMoreTextViw.getText().equals(getResources().getString(R.string.data_loading)))
                    return;
                
                // Showing the loading text before the request blocks repeated taps until the
                // callback changes it. The page is advanced and copied into the parameters first,
                // and pages above 1 make setEffeciencyOneData append.
                mLoadMoreTextViw.setText(getResources().getString(R.string.data_loading));
                mPageNumber++;
                mEfficiencyParam.setPageNo(mPageNumber);
                if (mFlag == 0) {
                    mAttendanceManage.getWorkflowEfficiencyOne(callBack.getCallbackId(), mEfficiencyParam);
                } else if (mFlag == 1) {
                    mAttendanceManage.getWorkflowEfficiencyTwo(callBack.getCallbackId(), mEfficiencyParam);
                } else if (mFlag == 2) {
                    mAttendanceManage.getWorkflowEfficiencyThree(callBack.getCallbackId(), mEfficiencyParam);
                } else if (mFlag == 3) {
                    mAttendanceManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(), mEfficiencyParam, mFlag);
                } else if (mFlag == 4) {
                    mAttendanceManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(), mEfficiencyParam, mFlag);
                    
                } else if (mFlag == 5) {
                    mAttendanceManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(), mEfficiencyParam, 7);
                } else if (mFlag == 8) {
                    mAttendanceManage.getWorkflowUsage(callBack.getCallbackId(), mEfficiencyParam);
                }
            }
        });
        
    }
    
    /**
     * Builds the right-hand sliding menu that hosts the filter. Opening it turns the activity's
     * swipe-back off and closing it turns swipe-back on again, so swipe-back only works while the
     * menu is closed.
     */
    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setOffsetFadeDegree(.4f);// 设置淡出的缩放程度(0.0f~1.0f)
        mSlidingMenu.setMode(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影宽度
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);// 滑动过程中渐变的程度
        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
        mSlidingMenu.attachToActivity(this, 1);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                setSwipeBackEnable(false);
            }
        });
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                setSwipeBackEnable(true);
            }
        });
    }
    
    /**
     * Puts the filter fragment in the menu, reusing one already attached under its class-name tag,
     * as after the activity is recreated, or else creating a new one.
     */
    private void initFilter() {
        mSlidingMenu.setMode(2);
        Fragment fragment = mFragmentManager.findFragmentByTag(FilterHolidayStatisticsFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new FilterHolidayStatisticsFragment();
        }
        replaceRightFragment(fragment);
    }
    
    /**
     * Places the fragment in the secondary menu frame, tagged with its class simple name, which
     * initFilter uses to find it again. commitAllowingStateLoss lets the change go through even
     * after the activity's state is saved, though it is then not kept on restore.
     */
    public void replaceRightFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction().setCustomAnimations(
            android.R.anim.fade_in, android.R.anim.fade_out);
        String fragmentName = fragment.getClass().getSimpleName();
        if (mFragmentManager.findFragmentByTag(fragmentName) != null) {
            transaction.remove(fragment)
                .replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
                .setTransition(4096).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
                .setTransition(4096).commitAllowingStateLoss();
        }
    }
    
    /**
     * Opens the filter menu if it is closed, otherwise returns to the content.
     */
    public void toggleSecondary() {
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            mSlidingMenu.showSecondaryMenu(true);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * toggleSoftInput shows the keyboard if hidden and hides it if shown, so this opens it only
     * when called with the keyboard down.
     */
    private void softKeyBoardModeOpened() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Switches the window to pan mode and hides the keyboard attached to the search box's window.
     */
    private void softKeyBoardModeClosed() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputMethodManager.hideSoftInputFromWindow(mSearchEditText.getApplicationWindowToken(), 0);
    }
    
    /**
     * The chat item from the shared menu resource is always hidden; the filter item is hidden in
     * efficiency and usage modes, where the holiday filter does not apply.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_new_chatting).setVisible(false);
        if (isFromWorkflowEfficiency || isFromWorkflowUsage) {
            menu.findItem(R.id.menu_filter).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Handled items still fall through to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.menu_filter: {
                toggleSecondary();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Called by the filter fragment. Closes the menu, drops the search snapshot so the next
     * non-empty result becomes the new one, and requests holiday data with the chosen filter,
     * which replaces any keyword set through search.
     */
    @Override
    public void onFilterHolidayStatisticsItems(HolidayStatisticsFilterParam param) {
        mSlidingMenu.showContent();
        
        isFirstLoad = true;
        mTempList = null;
        mParam.setFilter(param);
        mAttendanceManage.getHolidayStatisticsData(callBack.getCallbackId(), mParam);
    }
    
    /**
     * Unregisters the callback so the manager no longer holds it once the screen is gone; the null
     * check covers a create that ended before the manager was obtained.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAttendanceManage != null) {
            mAttendanceManage.unRegAttendanceManageCallback(callBack);
        }
        
    }
    
}
