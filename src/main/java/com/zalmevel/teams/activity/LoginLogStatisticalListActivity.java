/*
 * Shows a paged, two-pane table of per-user login statistics: a fixed left column of users beside
 * a horizontally scrollable grid of login data. onCreate reads the query parameter and the date
 * label from the intent, registers a callback with the AttendanceManage instance and requests page
 * 1. Each matching reply is appended to mDataList and to both adapters by setHeaderData. The
 * footer text both shows the paging state and decides whether another page may be requested.
 * Vertical scrolling is mirrored between the two lists by scroll listeners attached per touch, and
 * tapping a row in either pane opens that user's detail screen.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.customdoubleslide.LeftRecycleAdapter;
import com.zalmevel.teams.custom.customdoubleslide.MyOnScrollListener;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.LoginLogTimesVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginLogStatisticalListActivity extends SwipeBaseActivity {

  @BindView(R.id.holiday_statistics_title_relativelayout)
  RelativeLayout mTitleNameRelativelayout;
  @BindView(R.id.holiday_statistics_right_title_container)
  LinearLayout mRightTitleLinearlayout;
  @BindView(R.id.holiday_statistics_search_relativelayout)
  RelativeLayout mSearchRelativelayout;
  @BindView(R.id.holiday_statistics_load_more)
  TextView mLoadMoreTextView;
  @BindView(R.id.left_top_textview)
  TextView mLeftTopText;
  @BindView(R.id.rv_layer)
  RecyclerView mLeftRecyclerView;
  @BindView(R.id.rv_room)
  RecyclerView mRightRecyclerView;
  @BindView(R.id.sv_room)
  ObservableHorizontalScrollView mSvRoom;
  @BindView(R.id.left_title_container)
  LinearLayout mLeftContainer;
  @BindView(R.id.holiday_statistics_bottom_line)
  View mBottomLineView;
  @BindView(R.id.login_log_date)
  TextView mDateTextView;
  /**
   * Created on the first reply and extended on later ones. Both adapters must keep the same row
   * order as mDataList, because click positions index into it.
   */
  private LeftRecycleAdapter mLeftAdapter;
  private RightRecycleAdapter mRightAdapter;
  /**
   * Page size sent with every request. mPageNumber starts at 1 and is incremented before each
   * load-more request.
   */
  private int mPageSize = 15;
  private int mPageNumber = 1;
  private int mDataSize;
  /**
   * Date label from the intent; it is shown in the header and forwarded to the detail screen.
   */
  private String mTextString;
  /**
   * Accumulates every row received across all pages, in arrival order. Both click listeners look
   * rows up here by adapter position.
   */
  private ArrayList<LoginLogTimesVo> mDataList = new ArrayList<LoginLogTimesVo>();
  /**
   * Query parameters from the intent. When they are absent, neither the first request nor any
   * load-more request is made.
   */
  private AttendStatisticsParam mParam;
  private AttendanceManage mAttendManage;
  /**
   * Receives list pages from the manager. Replies whose callback id differs from this callback's
   * own are dropped, so only requests made here are applied.
   */
  IAttendanceManageCallback callback = new BaseAttendaceManageCallback() {
    @Override
    public void onReturnLoginLogListData(long callbackId, ArrayList<LoginLogTimesVo> values) {
      super.onReturnLoginLogListData(callbackId, values);
      if (callbackId != getCallbackId()) {
        return;
      }

      // mDataSize becomes the size of the last page, or 0 for a null or empty reply.
      if (values != null && values.size() > 0) {
        mDataSize = values.size();
      } else {
        mDataSize = 0;
      }
      // Resetting the footer here also replaces the loading text, which re-enables load-more taps.
      // A null or empty page sets the no-more-data text instead, which blocks further taps.
      if (values != null && values.size() > 0) {
        mLoadMoreTextView.setText(getResources().getString(R.string.click_load_more));
      } else {
        mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
      }

      setHeaderData(values);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.work_time_statistics_layout);
    setHomeAsBackImage();
    setCustomTitle(getString(R.string.login_log_list_title));
    ButterKnife.bind(this);

    mSearchRelativelayout.setVisibility(View.GONE);
    mDateTextView.setVisibility(View.VISIBLE);

    // The callback is registered before the first request so the first reply is delivered to it;
    // onDestroy undoes the registration.
    mAttendManage = AttendanceManage.getInstance(this);
    mAttendManage.regAttendanceManageCallback(callback);
    mParam = (AttendStatisticsParam) getIntent().getSerializableExtra("AttendStatisticsParam");
    mTextString = getIntent().getStringExtra("date_text");

    // Gives both lists their layout managers and dividers before any adapter is set.
    setSyncScrollListener();

    if (!TextUtils.isEmpty(mTextString)) {
      mDateTextView.setText(mTextString);
    }

    mTitleNameRelativelayout.setBackgroundColor(getResources().getColor(
        R.color.double_scrollview_left_top_backgroundcolor));

    mLeftTopText.setTextColor(getResources().getColor(R.color.double_scrollview_left_top_textcolor));

    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) mTitleNameRelativelayout.getLayoutParams();
    // The corner header and the left column get the same 120 dp width, and setHeaderData gives
    // each right title cell that width too, so the columns line up with their titles.
    layoutParams.width = Utility.dip2px(this, 120);
    mTitleNameRelativelayout.setLayoutParams(layoutParams);

    LinearLayout.LayoutParams leftlayoutParams =
        (LinearLayout.LayoutParams) mLeftContainer.getLayoutParams();
    leftlayoutParams.width = Utility.dip2px(this, 120);
    mLeftContainer.setLayoutParams(leftlayoutParams);
    // The first request asks for page 1 with 15 rows.
    if (mParam != null) {
      mParam.setPageNo(mPageNumber);
      mParam.setPageSize(mPageSize);
      mAttendManage.getLoginLogListData(callback.getCallbackId(), mParam);
    }

    mLoadMoreTextView.setVisibility(View.VISIBLE);
    mLoadMoreTextView.setText(getResources().getString(R.string.click_load_more));
    mLoadMoreTextView.setTextColor(getResources().getColor(R.color.common_text_content_hint));
    mLoadMoreTextView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The displayed footer text is the only end-of-list flag; while a page loads, taps are
        // ignored too.
        if (mLoadMoreTextView.getText()
            .equals(getResources().getString(R.string.work_flow_apply_no_more_data))
            || mLoadMoreTextView.getText().equals(getResources().getString(R.string.data_loading))) {
          return;
        }
        // The page number is bumped before the request, and the footer shows the loading text
        // until the callback replaces it. For example, the first tap asks for page 2 with 15 rows.
        if (mParam != null) {
          mLoadMoreTextView.setText(getResources().getString(R.string.data_loading));
          mPageNumber++;
          mParam.setPageNo(mPageNumber);
          mParam.setPageSize(mPageSize);
          mAttendManage.getLoginLogListData(callback.getCallbackId(), mParam);
        }
      }
    });
  }

  /**
   * Mirrors vertical scrolling between the two lists. On ACTION_DOWN a list attaches its mirroring
   * scroll listener, but only while the other list is idle, so a list that is being moved by the
   * other does not also start driving it. On ACTION_UP the listener is removed if the list's
   * scroll position is unchanged. Any horizontal scroll also removes both listeners.
   */
  private void setSyncScrollListener() {
    mLeftRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      private int mLastY;

      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Forwarding from the intercept hook lets the listener see ACTION_DOWN even when a child
        // view consumes it. Returning false leaves the touch with the list's normal handling, and
        // the idle check means touches during a fling are not tracked.
        if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
          onTouchEvent(rv, e);
        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
          if (mRightRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            mLastY = rv.getScrollY();
            rv.addOnScrollListener(mLeftOSL);
          }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
          // An unchanged scroll position means this touch did not scroll the list, so its
          // mirroring listener is removed.
          if (rv.getScrollY() == mLastY) {
            rv.removeOnScrollListener(mLeftOSL);
          }
        }
      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      }
    });

    mRightRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      private int mLastY;

      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
          onTouchEvent(rv, e);
        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
          if (mLeftRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            mLastY = rv.getScrollY();
            rv.addOnScrollListener(mRightOSL);
          }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
          if (rv.getScrollY() == mLastY) {
            rv.removeOnScrollListener(mRightOSL);
          }
        }
      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

      }
    });

    // Any horizontal scroll of the grid detaches both mirroring listeners.
    mSvRoom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
      @Override
      public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y,
          int oldx, int oldy) {
        mLeftRecyclerView.removeOnScrollListener(mLeftOSL);
        mRightRecyclerView.removeOnScrollListener(mRightOSL);
      }
    });
    mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Both lists use the same divider so that rows in the two panes stay level with each other.
    mLeftRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .color(Color.parseColor("#f5f5f5")).size(1).build());
    mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRightRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .color(Color.parseColor("#f5f5f5")).size(1).build());
  }


  /**
   * Applies each scroll delta of the left list to the right list. It is attached by the left
   * list's touch listener and removed again by that listener or by a horizontal scroll.
   */
  private final RecyclerView.OnScrollListener mLeftOSL = new MyOnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      mRightRecyclerView.scrollBy(dx, dy);
    }
  };

  /**
   * Applies each scroll delta of the right list to the left list, attached and removed in the same
   * way as the left listener.
   */
  private final RecyclerView.OnScrollListener mRightOSL = new MyOnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      mLeftRecyclerView.scrollBy(dx, dy);
    }
  };

  /**
   * Appends one page to both panes. A non-empty page rebuilds the right title row with five
   * columns. Each user then adds a left entry built from the user's name and id, and a right map
   * with one key whose list holds cells for login count, formatted last login time, IP, client
   * and, only when non-empty, last version. A row without a version therefore has four cells
   * instead of five.
   */
  private void setHeaderData(ArrayList<LoginLogTimesVo> datalist) {
    ArrayList<String> leftdatalist = new ArrayList<String>();
    List<String> titleList = new ArrayList<String>();
    if (datalist != null) {
      // Appended before the rows are built, so positions in mDataList match adapter positions.
      mDataList.addAll(datalist);
    }
    List<Map<String, List<HolidayStatisticsVo>>> rigthDataList =
        new ArrayList<Map<String, List<HolidayStatisticsVo>>>();
    titleList.add(getResources().getString(R.string.login_log_list_data_login_times));
    titleList.add(getResources().getString(R.string.login_log_list_data_login_last_login_time));
    titleList.add(getResources().getString(R.string.login_log_list_data_login_last_login_ip));
    titleList.add(getResources().getString(R.string.login_log_list_data_login_last_login_client));
    titleList.add(getResources().getString(R.string.login_log_list_data_login_last_login_version));
    // For a null or empty page there is no title rebuild and no rows, and the footer switches to
    // no-more-data.
    if (datalist != null && datalist.size() > 0) {
      mLoadMoreTextView.setText(getResources().getString(R.string.click_load_more));
      mBottomLineView.setVisibility(View.VISIBLE);
      mRightTitleLinearlayout.removeAllViews();
      for (int i = 0; i < titleList.size(); i++) {
        View rightTitleView =
            LayoutInflater.from(mContext).inflate(R.layout.holiday_statistics_right_title_item,
                null);
        RelativeLayout relativeLayou =
            (RelativeLayout) rightTitleView.findViewById(R.id.holiday_statistics_right_relativelayout);
        LinearLayout.LayoutParams layoutParams =
            (LinearLayout.LayoutParams) relativeLayou.getLayoutParams();
        layoutParams.width = Utility.dip2px(this, 120);
        relativeLayou.setLayoutParams(layoutParams);

        TextView titleTextView =
            (TextView) rightTitleView.findViewById(R.id.holiday_statistics_right_title_item);
        titleTextView.setText(titleList.get(i));

        relativeLayou.setBackgroundColor(getResources().getColor(
            R.color.double_scrollview_right_top_backgroundcolor));
        mRightTitleLinearlayout.addView(rightTitleView);
      }

      for (int i = 0; i < datalist.size(); i++) {
        LoginLogTimesVo loginlogVo = datalist.get(i);
        Map<String, List<HolidayStatisticsVo>> temDataList =
            new HashMap<String, List<HolidayStatisticsVo>>();
        List<HolidayStatisticsVo> thistemDataList = new ArrayList<HolidayStatisticsVo>();

        leftdatalist.add(loginlogVo.getUsername() + "userId" + loginlogVo.getId());

        HolidayStatisticsVo holidayStatisticsVo = new HolidayStatisticsVo();
        holidayStatisticsVo.setUsed(String.valueOf(loginlogVo.getLoginTimes()));
        thistemDataList.add(holidayStatisticsVo);

        HolidayStatisticsVo hsVo = new HolidayStatisticsVo();
        hsVo.setUsed(String.valueOf(Utility.getDateTimeMMDDHHMMDisplay(loginlogVo.getOperateTime())));
        thistemDataList.add(hsVo);

        hsVo = new HolidayStatisticsVo();
        hsVo.setUsed(String.valueOf(loginlogVo.getIP()));
        thistemDataList.add(hsVo);

        hsVo = new HolidayStatisticsVo();
        hsVo.setUsed(String.valueOf(loginlogVo.getClient()));
        thistemDataList.add(hsVo);
        // The version cell is added only when the version is non-empty.
        if(!TextUtils.isEmpty(loginlogVo.getLastVersion())) {
        hsVo = new HolidayStatisticsVo();
        hsVo.setUsed(String.valueOf(loginlogVo.getLastVersion()));
        thistemDataList.add(hsVo);
        }

        // Each map has a single entry keyed by the row object's string form.
        temDataList.put(String.valueOf(datalist.get(i)), thistemDataList);
        rigthDataList.add(temDataList);
      }


    } else {
      mLoadMoreTextView.setText(getString(R.string.work_flow_apply_no_more_data));
    }


    // The adapters are created on the first call even when that page is empty; every later page
    // goes through addList.
    if (mLeftAdapter == null) {
      mLeftAdapter = new LeftRecycleAdapter(leftdatalist);
      mLeftAdapter.setFromLoginLog(true);
      mLeftRecyclerView.setAdapter(mLeftAdapter);
      mLeftAdapter.setCustomItemLeftClickListener(listener);
    } else {
      mLeftAdapter.addList(leftdatalist);
      mLeftAdapter.notifyDataSetChanged();
    }

    if (mRightAdapter == null) {
      mRightAdapter = new RightRecycleAdapter(this, rigthDataList);
      mRightAdapter.setFromLoginLog(true);
      mRightAdapter.setCustomItemClickListenerImpl(rightListener);
      mRightRecyclerView.setAdapter(mRightAdapter);
    } else {
      // Applies the same footer rule as the callback, on every page after the first.
      if (datalist != null && datalist.size() != 0)
        mLoadMoreTextView.setText(getString(R.string.click_load_more));
      else
        mLoadMoreTextView.setText(getString(R.string.work_flow_apply_no_more_data));
      mRightAdapter.addList(rigthDataList);
      mRightAdapter.notifyDataSetChanged();
    }
  }

  LeftRecycleAdapter.CustomItemLeftClickListenerImpl listener =
      new LeftRecycleAdapter.CustomItemLeftClickListenerImpl() {

        @Override
        public void onItemClick(int position) {
          // The position comes from the left adapter and is used directly as an index into
          // mDataList.
          LoginLogTimesVo loginLogTimesVo = mDataList.get(position);
          gotoDetailActivity(loginLogTimesVo);
        }

      };

  RightRecycleAdapter.CustomItemClickListenerImpl rightListener =
      new RightRecycleAdapter.CustomItemClickListenerImpl() {
        @Override
        public void onItemClick(Map<String, List<HolidayStatisticsVo>> map, int position) {
          LoginLogTimesVo loginLogTimesVo = mDataList.get(position);
          gotoDetailActivity(loginLogTimesVo);
        }
      };

  /**
   * Opens the detail screen for one user over the queried range widened to whole days. The begin
   * date gets " 00:00:00" and the end date gets " 23:59:59"; both are parsed in the default time
   * zone and sent as epoch milliseconds. Any exception, including an unparsable date or a missing
   * mParam, is printed and the screen is not opened.
   */
  private void gotoDetailActivity(LoginLogTimesVo loginLogTimesVo) {
    if (loginLogTimesVo != null) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Intent intent = new Intent(mContext, LoginReportFormDetailActivity.class);
        intent.putExtra("EXTRA_USERID", loginLogTimesVo.getId());
        Date beginDate = sdf.parse(mParam.getBeginDate() + " 00:00:00");
        Date endDate = sdf.parse(mParam.getEndDate() + " 23:59:59");
        intent.putExtra("DateTextString", mDateTextView.getText().toString());
        intent.putExtra("EXTRA_BEGINTIME", beginDate.getTime());
        intent.putExtra("EXTRA_ENDTIME", endDate.getTime());
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home arrow behaves like the back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering keeps the manager from calling back into a destroyed activity.
    if (mAttendManage != null) {
      mAttendManage.unRegAttendanceManageCallback(callback);
    }
  }
}
