/*
 * Shows a paged statistics table in two synchronized panes: a left list of running row numbers and
 * a right list of columns inside a horizontal scroll view. The intent extra read into mType picks
 * the mode: 0 lists targets (Mainline rows, ten columns) and 1 lists people (nine columns). Every
 * request goes through getServerData with the shared mParam. The matching reply on
 * mainlineCallback, checked by callback id, is rendered by setHeaderData or
 * setPeopleListHeaderData, which add rows to both adapters. Search, filter and load-more only
 * change mParam's page, keywords or filter fields and then call getServerData again. The filter
 * fragment lives in the right sliding menu, and the manager listener is released in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.customdoubleslide.LeftRecycleAdapter;
import com.zalmevel.teams.custom.customdoubleslide.MyOnScrollListener;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.fragment.FilterTargetListFragment;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.TagetListStatisticsParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetListStatisticsActivity extends SwipeBaseActivity implements FilterTargetListFragment.IFilteTargetListStatisticsListListener{
	/**
	 * Footer button under the table; its text also holds state, since the "no more data" text
	 * makes the click handler ignore taps.
	 */
	@BindView(R.id.holiday_statistics_load_more)TextView mLoadMoreTextView;
	@BindView(R.id.holiday_statistics_right_title_container)LinearLayout mRightTitleLinearlayout;
	@BindView(R.id.rv_layer)RecyclerView mLeftRecyclerView;
	@BindView(R.id.rv_room)RecyclerView mRightRecyclerView;
	@BindView(R.id.sv_room)ObservableHorizontalScrollView mSvRoom;
	@BindView(R.id.search_edittext)EditText mSearchEditText;
	@BindView(R.id.left_top_textview)TextView mLeftTopTextView;
	@BindView(R.id.holiday_statistics_bottom_line)View mBottomLineView;
	@BindView(R.id.holiday_statistics_search_relativelayout)RelativeLayout mSearchRelativelayout;
	
	@BindView(R.id.holiday_statistics_title_relativelayout)RelativeLayout mLeftTopRelativelayout;
	/**
	 * One-based page number shared by every request; search and filter reset it to 1, load-more
	 * raises it and a failed load-more lowers it again.
	 */
	private int mPageNumber = 1;
	private int mPageSize = 20;
	private TagetListStatisticsParam mParam = new TagetListStatisticsParam();
	/**
	 * Running row number across pages; it is reset only when page 1 is rendered, so page 2 after a
	 * full first page of 20 starts at 21.
	 */
	private int mCount = 0;
	/**
	 * 0 selects target statistics and 1 selects people statistics; getServerData sends no request
	 * for any other value.
	 */
	private int mType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.target_list_statistics_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.target_list_statistics_title));
		ButterKnife.bind(this);
		// Must be set before initFilter, which uses it to look up and replace the filter fragment.
		mFragmentManager = getSupportFragmentManager();
		mTitle = getIntent().getStringExtra("TITLE");
		// Read before initFilter so the filter fragment gets the same mode through setType.
		mType = getIntent().getIntExtra("EXTRA_TARGET_STATISTICS_TYPE", 0);
		if (!TextUtils.isEmpty(mTitle)) {
			setCustomTitle(mTitle);
		}
		// initSlidingMenu has to come before initFilter, because initFilter calls setMode on
		// mSlidingMenu.
		initSlidingMenu();
		initFilter();
		setSyncScrollListener();
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the editor go on with its default handling after the search
				// is sent.
				if (actionId==android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH ) {
					// A new search restarts at page 1, so the render methods clear both adapters
					// instead of appending.
					mPageNumber = 1;
					mParam.setPageNo(mPageNumber);
					mParam.setKeywords(mSearchEditText.getText().toString());
					getServerData();
				}
				return false;
			}
		});
		// Assigned before the first getServerData call below, which goes through this manager; the
		// callback is registered first so the first reply is not lost.
		mMainlineManage = MainlineManage.getInstance(this);
		mMainlineManage.regMainlineManageListener(mainlineCallback);
		
		// Default scope sent until the filter fragment supplies its own type through
		// onFilterTargetListStatistics.
		mParam.setType("mine");
		mParam.setPageNo(mPageNumber);
		mParam.setPageSize(mPageSize);
		mLeftTopTextView.setText(getResources().getString(R.string.work_flow_apply_for_record_serial_number));
		getServerData();
		// In people mode the search bar is hidden, but getServerData still reads its (unchanged)
		// text into the keywords.
		if(mType==1){
			mSearchRelativelayout.setVisibility(View.GONE);
		}
		mLoadMoreTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Once a short or empty page has set the "no more data" text, taps do nothing.
				if (mLoadMoreTextView.getText().equals(getResources().getString(R.string.work_flow_apply_no_more_data))) {
					return;
				}
				mLoadMoreTextView.setText(getResources().getString(R.string.data_loading));
				// The page is advanced before the reply arrives; the failure callback steps it
				// back so the same page can be requested again.
				mPageNumber++;
				mParam.setPageNo(mPageNumber);
				getServerData();
			}
		});
	}
	
	/**
	 * Builds and sends one request from mParam; only the reply on mainlineCallback renders
	 * anything.
	 */
	private void getServerData(){
		// Keywords always come from the current search box, so load-more and filter requests keep
		// the search text even if the user never pressed search.
		mParam.setKeywords(mSearchEditText.getText().toString());
		if(mType==0){
			mMainlineManage.queryMainlineStatisticsList(mainlineCallback.getCallbackId(),mParam);
		}else if(mType==1){
			// People statistics are asked for the logged-in user, whose id is read fresh on each
			// request.
			mParam.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
			mMainlineManage.queryMainlinePeopleStatisticsList(mainlineCallback.getCallbackId(),mParam);
		}
	}
    /**
     * 设置同步滑动
     */
    private void setSyncScrollListener() {

        // RecyclerView calls an item touch listener's onTouchEvent only after its
        // onInterceptTouchEvent has returned true. Here intercept always returns false, so the
        // forwarding call in onInterceptTouchEvent is the only way onTouchEvent runs.
        mLeftRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
        	// scrollY of the left list taken at ACTION_DOWN and compared at ACTION_UP.
        	private int mLastY;
			
			@Override
			public void onTouchEvent(RecyclerView view, MotionEvent event) {
				// This side's mirror is attached only when the right list is idle. Otherwise a
				// scrollBy from one listener would fire the other side's onScrolled and scroll the
				// first list back.
				if (event.getAction() == MotionEvent.ACTION_DOWN && mRightRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					mLastY = view.getScrollY();
					view.addOnScrollListener(mLeftOSL);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// If the list's scrollY did not move between down and up, the mirror is taken
					// off again so it is not left attached after a tap.
					if (view.getScrollY() == mLastY) {
						view.removeOnScrollListener(mLeftOSL);
					}
				}
			}
			
			@Override
			public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
				// Touches are forwarded only while this list is idle, so a touch during a fling
				// does not attach the mirror again.
				if (view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					onTouchEvent(view, event);
				}
				// Returning false keeps the touch flowing to the rows and to the list's own
				// scrolling.
				return false;
			}
			
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
				
			}
        });
        // Mirror image of the left listener: touching the right list makes it drive the left list
        // through mRightOSL.
        mRightRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			private int mLastY;
			
			@Override
			public void onTouchEvent(RecyclerView view, MotionEvent event) {
				// Requires the left list to be idle, for the same feedback reason as on the left
				// side.
				if (event.getAction() == MotionEvent.ACTION_DOWN && mLeftRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					mLastY = view.getScrollY();
					view.addOnScrollListener(mRightOSL);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (view.getScrollY() == mLastY) {
						view.removeOnScrollListener(mRightOSL);
					}
				}
			}
			
			@Override
			public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
				if (view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					onTouchEvent(view, event);
				}
				return false;
			}
			
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
				
			}
		});
        // Any horizontal scroll of the column area detaches both vertical mirrors, so a sideways
        // drag never leaves one attached.
        mSvRoom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
				mLeftRecyclerView.removeOnScrollListener(mLeftOSL);
				mRightRecyclerView.removeOnScrollListener(mRightOSL);
			}
		});

        // Both lists use the same vertical layout and the same size-1 #f5f5f5 divider, which keeps
        // their rows the same height so row i lines up on both sides.
        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLeftRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#f5f5f5")).size(1).build());
        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRightRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#f5f5f5")).size(1).build());
    }
    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    /**
     * Categories from the last target reply, kept so the filter fragment can be given them.
     */
    private ArrayList<MainlineCategory> mCategoryList;
    private String mTitle;
    private MainlineManage mMainlineManage;
    /**
     * Renders one page of people statistics; each map in the list is one person, and values are
     * read by fixed keys. An empty or null list only sets the footer to "no more data" and leaves
     * the header row as it was.
     */
    private void setPeopleListHeaderData(ArrayList<Map<String, String>> statisticsList){
    	ArrayList<String> numberList = new ArrayList<String>();
        ArrayList<String> titleList = new ArrayList<String>();
        mLeftTopRelativelayout.setBackgroundColor(getResources().getColor(R.color.double_scrollview_left_top_backgroundcolor));
		mLeftTopTextView.setTextColor(getResources().getColor(R.color.double_scrollview_left_top_textcolor));
        
        List<Map<String, List<HolidayStatisticsVo>>> rowList = new ArrayList<Map<String, List<HolidayStatisticsVo>>>();
        // Column titles exist only in people mode; this method is reached only through the people
        // reply, which only the mType 1 request asks for.
        if(mType==1){
        	titleList.add(getResources().getString(R.string.str_member));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_project_number));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_to_finish));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_delayed));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_delayed_include_finished));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_finished));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_tasks_count));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_task_delay_rate));
            titleList.add(getResources().getString(R.string.target_list_people_statistics_task_finish_rate));
        }
        
        
        if (statisticsList != null && statisticsList.size() > 0) {
			mBottomLineView.setVisibility(View.VISIBLE);
			// The header row is rebuilt from scratch on every non-empty page so titles are not
			// doubled on load-more.
			mRightTitleLinearlayout.removeAllViews();
			for (int i = 0; i < titleList.size(); i++) {
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.holiday_statistics_right_title_item, null);
				RelativeLayout rightRelativelayout = (RelativeLayout)itemView.findViewById(R.id.holiday_statistics_right_relativelayout);
				LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) rightRelativelayout.getLayoutParams();
				// Each title cell is forced to 180 dp; the row cells are expected to share that
				// width so the columns line up.
				params.width = Utility.dip2px(this, 180);
				rightRelativelayout.setLayoutParams(params);
				TextView titleTextView = (TextView)itemView.findViewById(R.id.holiday_statistics_right_title_item);
				rightRelativelayout.setBackgroundColor(getResources().getColor(R.color.double_scrollview_right_top_backgroundcolor));
				titleTextView.setText(titleList.get(i));
				mRightTitleLinearlayout.addView(itemView);
			}
			
			// Page 1 restarts numbering at 1; later pages continue from the previous mCount.
			if (mPageNumber==1) {
				mCount = 0;
			}
            for (int i = 0; i < statisticsList.size(); i++) {
            	Map<String, String> item = statisticsList.get(i);
            	Map<String, List<HolidayStatisticsVo>> dataMap = new HashMap<String, List<HolidayStatisticsVo>>();
            	ArrayList<HolidayStatisticsVo> vos = new ArrayList<HolidayStatisticsVo>();
            	mCount++;
            	numberList.add(String.valueOf(mCount));
            	HolidayStatisticsVo memberNameVo = new HolidayStatisticsVo();

            	// Each cell is built in the same order as titleList (member, target count, to
            	// finish, delayed, delayed including finished, finished, tasks, delay rate, finish
            	// rate). A missing or empty value becomes an empty string rather than being left
            	// out, so every row has nine cells.
            	if (!TextUtils.isEmpty(item.get("memberName"))) {
            		memberNameVo.setUsed(item.get("memberName"));
				}else{
					memberNameVo.setUsed("");
				}
            	// The member cell also carries an EmployeeInfo holding only the id when the reply
            	// has an empId.
            	if (!TextUtils.isEmpty(item.get("empId"))) {
            		EmployeeInfo employeeInfo = new EmployeeInfo();
            		employeeInfo.setId(item.get("empId"));
            		memberNameVo.setEmployee(employeeInfo);
				
            	}
            	vos.add(memberNameVo);
            	
            	HolidayStatisticsVo mainlineNumberVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("mainlineNum"))) {
            		mainlineNumberVo.setUsed(item.get("mainlineNum"));
				}else{
					mainlineNumberVo.setUsed("");
				}
            	vos.add(mainlineNumberVo);
            	
            	HolidayStatisticsVo toFinishNumberVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("doingNum"))) {
            		toFinishNumberVo.setUsed(item.get("doingNum"));
				}else{
					toFinishNumberVo.setUsed("");
				}
            	vos.add(toFinishNumberVo);
            	
            	HolidayStatisticsVo delayedNumberVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("delayedNum"))) {
            		delayedNumberVo.setUsed(item.get("delayedNum"));
				}else{
					delayedNumberVo.setUsed("");
				}
            	vos.add(delayedNumberVo);
            	
            	HolidayStatisticsVo delayedFinishedNumberVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("delayedFinishedNum"))) {
            		delayedFinishedNumberVo.setUsed(item.get("delayedFinishedNum"));
				}else{
					delayedFinishedNumberVo.setUsed("");
				}
            	vos.add(delayedFinishedNumberVo);
            	
            	HolidayStatisticsVo finishedNumberVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("finishedNum"))) {
            		finishedNumberVo.setUsed(item.get("finishedNum"));
				}else{
					finishedNumberVo.setUsed("");
				}
            	vos.add(finishedNumberVo);
            	
            	HolidayStatisticsVo allTaskNumberVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("taskNum"))) {
            		allTaskNumberVo.setUsed(item.get("taskNum"));
				}else{
					allTaskNumberVo.setUsed("");
				}
            	vos.add(allTaskNumberVo);
            	
            	HolidayStatisticsVo delayedRateVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("delayRate"))) {
            		delayedRateVo.setUsed(item.get("delayRate"));
				}else{
					delayedRateVo.setUsed("");
				}
            	vos.add(delayedRateVo);
            	
            	HolidayStatisticsVo finishedRateVo = new HolidayStatisticsVo();
            	if (!TextUtils.isEmpty(item.get("finishRate"))) {
            		finishedRateVo.setUsed(item.get("finishRate"));
				}else{
					finishedRateVo.setUsed("");
				}
            	vos.add(finishedRateVo);
                // Each row is a one-entry map keyed by the map's toString, with the cell list as
                // its value.
                dataMap.put(String.valueOf(statisticsList.get(i)), vos);
                rowList.add(dataMap);
            }
        }else{
        	mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
        }
        // The first render creates each adapter with the page's data; later renders clear it on
        // page 1 and otherwise append.
        if (mLeftAdapter==null) {
            mLeftAdapter = new LeftRecycleAdapter(numberList);
            mLeftRecyclerView.setAdapter(mLeftAdapter);
		}else {
			if (mPageNumber==1) {
				mLeftAdapter.clearList();
			}
			mLeftAdapter.addList(numberList);
			mLeftAdapter.notifyDataSetChanged();
		}
        if (mRightAdapter==null) {
        	mRightAdapter = new RightRecycleAdapter(this, rowList);
        	mRightAdapter.setFromTargetStatistics(true);
        	// The right adapter is told it serves target statistics and which mode, so it can lay
        	// out people rows.
        	mRightAdapter.setTargetStatisticsType(mType);
            mRightRecyclerView.setAdapter(mRightAdapter);
		}else {
			if (mPageNumber==1) {
				mRightAdapter.clearList();
			}
			mRightAdapter.addList(rowList);
			mRightAdapter.notifyDataSetChanged();
		}
        // A page shorter than mPageSize marks the end: with mPageSize 20, 20 rows show "load more"
        // and 13 rows show "no more data".
        if (statisticsList == null || statisticsList.size() == 0 || statisticsList.size() < mPageSize) {
        	mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
		}else{
			mLoadMoreTextView.setText(getResources().getString(R.string.click_load_more));
		}
    }
    
    /**
     * Renders one page of target statistics. delayedList and delayedFinishedList map a mainline id
     * to its count of delayed tasks and of delayed-finished tasks. Both maps are looked up for
     * every row, and the paging, header and adapter handling match setPeopleListHeaderData.
     */
    private void setHeaderData(ArrayList<Mainline> mainlineList, Map<String, String> delayedFinishedList, Map<String, String> delayedList){
    	ArrayList<String> numberList = new ArrayList<String>();
        ArrayList<String> titleList = new ArrayList<String>();
        mLeftTopRelativelayout.setBackgroundColor(getResources().getColor(R.color.double_scrollview_left_top_backgroundcolor));
		mLeftTopTextView.setTextColor(getResources().getColor(R.color.double_scrollview_left_top_textcolor));
        
        List<Map<String, List<HolidayStatisticsVo>>> rowList = new ArrayList<Map<String, List<HolidayStatisticsVo>>>();
        // Ten columns; the cells added per row below follow this same order.
        titleList.add(getResources().getString(R.string.mainline_advance_condition_name));
        titleList.add(getResources().getString(R.string.target_start_time));
        titleList.add(getResources().getString(R.string.target_end_time));
        titleList.add(getResources().getString(R.string.manager));
        titleList.add(getResources().getString(R.string.target_list_statistics_status));
        titleList.add(getResources().getString(R.string.progress));
        titleList.add(getResources().getString(R.string.target_list_statistics_to_tasks));
        titleList.add(getResources().getString(R.string.target_list_statistics_delayed_tasks));
        titleList.add(getResources().getString(R.string.target_list_statistics_delayed_finished_tasks));
        titleList.add(getResources().getString(R.string.target_list_statistics_finished_tasks));
        if (mainlineList != null && mainlineList.size() > 0) {
			mBottomLineView.setVisibility(View.VISIBLE);
			mRightTitleLinearlayout.removeAllViews();
			for (int i = 0; i < titleList.size(); i++) {
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.holiday_statistics_right_title_item, null);
				RelativeLayout rightRelativelayout = (RelativeLayout)itemView.findViewById(R.id.holiday_statistics_right_relativelayout);
				LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) rightRelativelayout.getLayoutParams();
				params.width = Utility.dip2px(this, 180);
				rightRelativelayout.setLayoutParams(params);
				TextView titleTextView = (TextView)itemView.findViewById(R.id.holiday_statistics_right_title_item);
				rightRelativelayout.setBackgroundColor(getResources().getColor(R.color.double_scrollview_right_top_backgroundcolor));
				titleTextView.setText(titleList.get(i));
				mRightTitleLinearlayout.addView(itemView);
			}

			if (mPageNumber==1) {
				mCount = 0;
			}
            for (int i = 0; i < mainlineList.size(); i++) {
            	Mainline mainline = mainlineList.get(i);
            	Map<String, List<HolidayStatisticsVo>> dataMap = new HashMap<String, List<HolidayStatisticsVo>>();
            	ArrayList<HolidayStatisticsVo> vos = new ArrayList<HolidayStatisticsVo>();
            	mCount++;
            	numberList.add(String.valueOf(mCount));

            	HolidayStatisticsVo mainlineNameVo = new HolidayStatisticsVo();
            	// The name cell also carries the mainline id for the adapter.
            	mainlineNameVo.setUsed(mainline.getName());
            	mainlineNameVo.setMainlineId(mainline.getId());
            	vos.add(mainlineNameVo);
            	
            	HolidayStatisticsVo startTimeVo = new HolidayStatisticsVo();
            	// Times of 0 or less are shown as blank instead of being formatted.
            	if (mainline.getStartTime()>0) {
            		startTimeVo.setUsed(Utility.getDateDisplay(mainline.getStartTime()));
				}else{
					startTimeVo.setUsed("");
				}
            	vos.add(startTimeVo);
            	
            	HolidayStatisticsVo endTimeVo = new HolidayStatisticsVo();
            	if (mainline.getEndTime()>0) {
            		endTimeVo.setUsed(Utility.getDateDisplay(mainline.getEndTime()));
				}else{
					endTimeVo.setUsed("");
				}
            	vos.add(endTimeVo);
            	
            	HolidayStatisticsVo managerEmployeeVo = new HolidayStatisticsVo();
            	// The manager cell gets both the username and the EmployeeInfo only when a
            	// username is present; otherwise it is blank and has no employee.
            	if (mainline!=null&&mainline.getManager()!=null&&!TextUtils.isEmpty(mainline.getManager().getUsername())) {
            		managerEmployeeVo.setUsed(mainline.getManager().getUsername());
            		managerEmployeeVo.setEmployee(mainline.getManager());
				}else{
					managerEmployeeVo.setUsed("");
				}
            	vos.add(managerEmployeeVo);
            	
            	
            	HolidayStatisticsVo statusVo = new HolidayStatisticsVo();
            	String statusString = "";
				// Open or closed is split by whether a positive end time is already past the
				// current clock, giving four status strings. A zero end time always counts as not
				// past, and any other status leaves the cell empty.
				if(mainline.getStatus()==Mainline.MainlineStatus.open){
					if (mainline.getEndTime()>0&&System.currentTimeMillis() > mainline.getEndTime()) {
						statusString = mContext.getResources().getString(R.string.target_list_statistics_status_01);
					}else{
						statusString = mContext.getResources().getString(R.string.target_list_statistics_status_02);
					}
				}else if(mainline.getStatus()==Mainline.MainlineStatus.close){
					if(mainline.getEndTime()>0&&System.currentTimeMillis() > mainline.getEndTime()){
						statusString = mContext.getResources().getString(R.string.target_list_statistics_status_03);
					}else {
						statusString = mContext.getResources().getString(R.string.target_list_statistics_status_04);
					}
				}
				statusVo.setUsed(statusString);
				vos.add(statusVo);
            	
            	try {
					HolidayStatisticsVo percentVo = new HolidayStatisticsVo();
					// "0.##" keeps at most two decimals and drops trailing zeros: 66.666 gives
					// "66.67%", 50.0 gives "50%".
					DecimalFormat df = new DecimalFormat("0.##");
					percentVo.setUsed(df.format(mainline.getPercentFinished())+"%");
					vos.add(percentVo);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	
            	HolidayStatisticsVo toFinishVo = new HolidayStatisticsVo();
            	// Open tasks are derived as total minus finished, e.g. 12 tasks with 5 finished
            	// shows 7.
            	toFinishVo.setUsed(String.valueOf(mainline.getTaskCount() - mainline.getFinishedCount()));
            	vos.add(toFinishVo);
            	
            	HolidayStatisticsVo finishVo = new HolidayStatisticsVo();
            	// Count of delayed tasks for this mainline id, shown as "0" when the map has no
            	// entry or an empty one.
            	String delayedNumber = delayedList.get(mainline.getId());
            	if (!TextUtils.isEmpty(delayedNumber)) {
            		finishVo.setUsed(delayedNumber);
				}else{
					finishVo.setUsed("0");
				}
            	vos.add(finishVo);
            	
            	HolidayStatisticsVo delayedVo = new HolidayStatisticsVo();
            	// Count of delayed-but-finished tasks, also "0" when absent.
            	String delayingFinishedNumber = delayedFinishedList.get(mainline.getId());
            	if (!TextUtils.isEmpty(delayingFinishedNumber)) {
            		delayedVo.setUsed(delayingFinishedNumber);
				}else{
					delayedVo.setUsed("0");
				}
            	vos.add(delayedVo);
            	
				HolidayStatisticsVo finishedVaptionDaysVo = new HolidayStatisticsVo();
            	finishedVaptionDaysVo.setUsed(String.valueOf(mainline.getFinishedCount()));
            	vos.add(finishedVaptionDaysVo);
            	
            	
            	
            	
                dataMap.put(String.valueOf(mainlineList.get(i)), vos);
                rowList.add(dataMap);
            }
        }else{
        	mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
        }
        if (mLeftAdapter==null) {
            mLeftAdapter = new LeftRecycleAdapter(numberList);
            mLeftRecyclerView.setAdapter(mLeftAdapter);
		}else {
			if (mPageNumber==1) {
				mLeftAdapter.clearList();
			}
			mLeftAdapter.addList(numberList);
			mLeftAdapter.notifyDataSetChanged();
		}
        if (mRightAdapter==null) {
        	mRightAdapter = new RightRecycleAdapter(this, rowList);
        	mRightAdapter.setFromTargetStatistics(true);
            // Unlike the people table, no mode is passed here, so the adapter keeps its own
            // default type.
            mRightRecyclerView.setAdapter(mRightAdapter);
		}else {
			if (mPageNumber==1) {
				mRightAdapter.clearList();
			}
			mRightAdapter.addList(rowList);
			mRightAdapter.notifyDataSetChanged();
		}
        if (mainlineList == null || mainlineList.size() == 0 || mainlineList.size() < mPageSize) {
        	mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
		}else{
			mLoadMoreTextView.setText(getResources().getString(R.string.click_load_more));
		}
    }
    /**
     * The manager is shared through getInstance, so every handler first drops replies whose
     * callback id is not this callback's own.
     */
    BaseMainlineManageCallback mainlineCallback = new BaseMainlineManageCallback(){
    	@Override
    	public void onReturnMainlineStatisticsListFaile(long callbackId, ActionMessage message) {
    		super.onReturnMainlineStatisticsListFaile(callbackId, message);
    		if(callbackId != getCallbackId())
    			return;
    		if (message!=null&&!TextUtils.isEmpty(message.getMessage())) {
				Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
			}
    		// A failed load-more goes back to the last page shown, so the next tap asks for it again.
    		if (mPageNumber > 1) {
    			mPageNumber--;
    			mParam.setPageNo(mPageNumber);
    			mLoadMoreTextView.setText(getResources().getString(R.string.click_load_more));
    		}
    	};
    	@Override
    	public void onReturnMainlineStatisticsListSuccess(long callbackId, ArrayList<Mainline> mainlineList, ArrayList<MainlineCategory> mainlineCategoryList, Map<String, String> delayedFinishedList, Map<String, String> delayedList) {
    		super.onReturnMainlineStatisticsListSuccess(callbackId, mainlineList, mainlineCategoryList, delayedFinishedList, delayedList);
    		if(callbackId != getCallbackId())
    			return;
    		// The categories are stored even when the fragment is absent, so they stay available
    		// after it is created.
    		mCategoryList = mainlineCategoryList;
    		if (mFragment!=null) {
				((FilterTargetListFragment) mFragment).setCategoryList(mCategoryList);
			}
    		// Rendering runs after the categories are handed over; the page number it uses is
    		// whatever was set when the request was sent.
    		setHeaderData(mainlineList, delayedFinishedList, delayedList);
    	};
    	@Override
    	public void onReturnMainlineStatisticsPeopleListSuccess(long callbackId, ArrayList<Map<String,String>> peopleStatisticsList) {
    		super.onReturnMainlineStatisticsPeopleListSuccess(callbackId, peopleStatisticsList);
    		if(callbackId != getCallbackId())
    			return;
    		
    		// An empty people reply on a later page only marks the end of data. The rows already
    		// shown stay in place. An empty first page clears the table.
    		if ((peopleStatisticsList!=null&&peopleStatisticsList.size()>0) || mPageNumber==1) {
        		setPeopleListHeaderData(peopleStatisticsList);
			} else {
				mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
			}
    	};
    };
    private LeftRecycleAdapter mLeftAdapter;
    private RightRecycleAdapter mRightAdapter;

    /**
     * Mirrors vertical scrolling of the left list onto the right list; it is attached only while
     * the left list is the one being touched.
     */
    private final RecyclerView.OnScrollListener mLeftOSL = new MyOnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mRightRecyclerView.scrollBy(dx, dy);
        }
    };
    /**
     * Same mirror the other way, attached while the right list is being touched.
     */
    private final RecyclerView.OnScrollListener mRightOSL = new MyOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mLeftRecyclerView.scrollBy(dx, dy);
        }
    };
    private SlidingMenu mSlidingMenu;
    private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		// mode 2: menus on both sides
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		// Once attached, the sliding menu wraps the activity's content, which is why it is built
		// in onCreate right after setContentView.
		mSlidingMenu.attachToActivity(this, 1);
		// touch mode 2: the menu is not opened by swiping the content
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		mSlidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
					// While the menu is open, swipe-back is turned off so a drag inside the menu
					// does not close the activity.
					@Override
					public void onOpened() {
						setSwipeBackEnable(false);
					}
				});
		mSlidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener() {
					// Swipe-back comes back on once the menu closes.
					@Override
					public void onClosed() {
						setSwipeBackEnable(true);
					}
				});
	}
    
    private void initFilter(){
    	mSlidingMenu.setMode(2);
    	// A fragment that already exists under the class-name tag is reused; only when none is
    	// found is a new one created.
    	mFragment = mFragmentManager.findFragmentByTag(FilterTargetListFragment.class.getSimpleName());
    	if(mFragment == null){
    		mFragment = new FilterTargetListFragment();
    	}
    	((FilterTargetListFragment)mFragment).setListener(this);
    	((FilterTargetListFragment)mFragment).setType(mType);
    	replaceRightFragment(mFragment);
    }
    
	/**
	 * The tag is always the fragment's simple class name, the same tag initFilter looks up.
	 */
	public void replaceRightFragment(Fragment frament) {
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction().setCustomAnimations(
						android.R.anim.fade_in, android.R.anim.fade_out);
		String tag = frament.getClass().getSimpleName();
		// If a fragment with this tag is already added, it is removed and replaced in the same
		// transaction. commitAllowingStateLoss does not throw if the state has already been saved.
		if (mFragmentManager.findFragmentByTag(tag) != null) {
			fragmentTransaction
					.remove(frament)
					.replace(R.id.menu_frame_two, frament,
							frament.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		} else {
			fragmentTransaction
					.replace(R.id.menu_frame_two, frament,
							frament.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		}
	}
    @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   		switch (item.getItemId()) {
   		case android.R.id.home:
   			onBackPressed();
   			break;
   		// The filter action opens or closes the right-hand filter menu.
   		case R.id.menu_filter:
   			toggleSecondary();
   			break;
   		}
   		// Handled items still go on to the superclass.
   		return super.onOptionsItemSelected(item);
   	}
    /**
     * If any menu is showing, the content is shown again; otherwise the secondary (right) menu
     * with the filter opens.
     */
    public void toggleSecondary() {
		if ((mSlidingMenu.isMenuShowing())) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// The inflated menu resource also has a new-chat item, which this screen hides.
    	menu.findItem(R.id.menu_new_chatting).setVisible(false);
    	return super.onPrepareOptionsMenu(menu);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregisters the callback from the shared manager so later replies no longer reach this
    	// destroyed activity.
    	if(mMainlineManage != null)
    		mMainlineManage.unRegMainlineManageListener(mainlineCallback);
    }



	@Override
	public void onFilterTargetListStatistics(TagetListStatisticsParam param) {
		if (mSlidingMenu!=null) {
			mSlidingMenu.showContent();
		}
		mPageNumber = 1;
		mParam.setPageNo(mPageNumber);
		if(param!=null){
			if(mType==1){
				// Employee ids are copied only in people mode; the other filter fields are copied
				// in both modes and replace the defaults such as type "mine".
				mParam.setEmpIds(param.getEmpIds());
			}
			mParam.setIfDelayed(param.getIfDelayed());
			mParam.setIfFinished(param.getIfFinished());
			mParam.setType(param.getType());
			mParam.setGroupId(param.getGroupId());
			getServerData();
		}
	}
}
