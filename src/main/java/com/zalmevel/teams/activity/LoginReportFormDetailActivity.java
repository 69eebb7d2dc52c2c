/*
 * Shows a paged, pull-to-refresh list of login records for one user between a begin and end time
 * passed in the intent. onCreate reads the extras and asks for the first page only when both times
 * are non-zero. Results arrive through the registered manager callback, which appends to or
 * replaces the adapter's list, flags the first record of each day and updates the date and total
 * headers. Reaching the bottom while idle requests the next page, and a refresh restarts at page
 * one; several boolean flags coordinate these requests.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.LoginreportFormAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseReportFormManageCallback;
import com.zalmevel.teams.logic.ReportFormManage;
import com.zalmevel.teams.model.LoginReportFormDetail;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class LoginReportFormDetailActivity extends BaseActivity {

  public static final String EXTRA_USERID = "EXTRA_USERID";
  public static final String EXTRA_BEGINTIME = "EXTRA_BEGINTIME";
  public static final String EXTRA_ENDTIME = "EXTRA_ENDTIME";

  private ListView mSuborListView;

  private String mUserId;

  private LoginreportFormAdapter mAdapter;

  private TextView mTopTotalNumView;
  private TextView mTopDateView;
  private LinearLayout mTopLinearlayout;
  private CSwipeRefreshLayout mPullRefreshLayout;


  private ReportFormManage mReportFormManage;
  private View footView2;
  /**
   * Starts at 1; a refresh resets it to 1 and each bottom load increments it before requesting.
   */
  private int pageNo = 1;
  private int pageSize = 15;

  /**
   * Set by onScroll whenever the last row, footer included, is on screen.
   */
  private boolean iscanload = false;
  /**
   * Turned off once a page comes back shorter than pageSize.
   */
  private boolean loadmore = true;
  /**
   * True while a refresh response is pending, telling the callback to replace rather than append.
   */
  private boolean isrefresh = false;
  /**
   * Blocks a second next-page request until the current page arrives.
   */
  private boolean isloadingmore = false;


  private Handler mHandler;
  private ArrayList<LoginReportFormDetail> loginReportFormDetails;
  private TextView dateView;
  private TextView totalNum_View;
  private long beginTime;
  private long endTime;
  private String dateTextString;
  /**
   * Size of the most recently received page, read by the scroll listener to decide whether more
   * pages exist.
   */
  private int mDateSize;

  /**
   * Working copies of the begin and end times, sent with every page request.
   */
  private long form;

  private long to;

  BaseReportFormManageCallback reportFormManageCallback = new BaseReportFormManageCallback() {

    /**
     * 获取登录信息明细成功
     *
     * @param result
     * @param totalNum
     */
    @Override
    public void getLoginRFdetailSuccess(ArrayList<LoginReportFormDetail> result, int totalNum) {
      super.getLoginRFdetailSuccess(result, totalNum);
      // The header date comes from the page's first record, so an empty page leaves it unchanged.
      if(result != null && result.size() > 0) {
        mTopDateView.setText(Utility.getDateDisplay(result.get(0).getLoginTime()));
        dateView.setText(Utility.getDateDisplay(result.get(0).getLoginTime()));
      }
      showProgressDialog(false);
      totalNum_View.setText(String.valueOf(totalNum));
      mTopTotalNumView.setText(String.valueOf(totalNum));
      mDateSize=result.size();
      isloadingmore = false;
      // Runs before the records reach the adapter, so their first flags are set when the list is
      // redrawn.
      dealWithList(result);
      // With pageSize 15, a page of 9 shows the all-loaded footer and stops further loading, while
      // a full page of 15 hides the footer.
      if (result.size() < pageSize) {
        TextView tv_text = (TextView) footView2.findViewById(R.id.tv_text);
        tv_text.setText(getResourcesString(R.string.loaded_all_data_finish));
        footView2.setVisibility(View.VISIBLE);
        loadmore = false;
      } else {
        footView2.setVisibility(View.GONE);
      }
      mPullRefreshLayout.setRefreshing(false);
      // A refresh response replaces the whole list; any other page is appended.
      if(isrefresh) {
        loginReportFormDetails.clear();
        loginReportFormDetails.addAll(result);
        mAdapter.notifyDataSetChanged();
        isrefresh = false;
      }else{
        loginReportFormDetails.addAll(result);
        mAdapter.notifyDataSetChanged();
      }



    }

  };
  /**
   * Day strings already seen across all loaded pages; refreshData clears it so page one starts
   * fresh.
   */
  private ArrayList<String> mTempString = new ArrayList<>();




  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loginreportformdetail);
    // Missing time extras default to 0, and an empty user id falls back to the logged-in user's id
    // from shared preferences.
    mUserId = getIntent().getStringExtra(EXTRA_USERID);
    beginTime = getIntent().getLongExtra(EXTRA_BEGINTIME, 0);
    dateTextString = getIntent().getStringExtra("DateTextString");
    endTime = getIntent().getLongExtra(EXTRA_ENDTIME, 0);
    if (TextUtils.isEmpty(mUserId)) {
      mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
    }
    form = beginTime;
    to = endTime;
    initView();
    bandEvents();
    // Without both times no request is made, and the list stays empty with a total of 0.
    if (form != 0&&to!=0) {
      getdata();
    }

  }

  /**
   * 处理集合中相同日期的'first'字段
   */
  private void dealWithList(ArrayList<LoginReportFormDetail> result) {
    if (result != null && result.size()>0) {
      for (int i = 0;i<result.size();i++) {
        LoginReportFormDetail detail = result.get(i);
        // Only the part before the first space is compared. Three records in order, two on one day
        // and one on the next, come out true, false, true; a later page opening with that second
        // day gets false, since mTempString already holds it.
        String display = Utility.getDateTimeYYYYMMDDHHMMSSDisplay(detail.getLoginTime());
        // Records with an empty display string or no space are skipped and keep whatever first
        // value they already had.
        if(TextUtils.isEmpty(display)) {continue;}
        String[] split = display.split(" ");
        if (split==null|| split.length<=1) {continue;}
        if (!mTempString.contains(split[0])) {
          detail.setFirst(true);
          mTempString.add(split[0]);
        }else {
          detail.setFirst(false);
        }
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the manager from delivering results to this activity once it is destroyed.
    mReportFormManage.unRegReportFormManageListener(reportFormManageCallback);
  }

  private void initView() {
    setHomeAsBackImage();
    setCustomTitle(getString(R.string.login_detail));
    mReportFormManage = ReportFormManage.getInstance(mContext);
    mReportFormManage.regReportFormManageListener(reportFormManageCallback);
    mSuborListView = (ListView) findViewById(R.id.elv_loginreportform_list);
    mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
    // The list header carries its own date and total views, which are updated together with the
    // top bar's views.
    View test = LayoutInflater.from(this).inflate(R.layout.login_detail_header, null);
    dateView = (TextView)test.findViewById(R.id.begin_tv);
    totalNum_View = (TextView)test.findViewById(R.id.text2);
    mTopDateView = (TextView) findViewById(R.id.begin_tv);
    mTopLinearlayout = (LinearLayout) findViewById(R.id.login_header_layout);
    mTopTotalNumView = (TextView) findViewById(R.id.text2);
    mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
        Constants.colorRes[2], Constants.colorRes[3]);

    footView2 = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview, null);
    // Footer is not selectable and starts hidden; it is reused for the loading, all-loaded and
    // no-more-data messages.
    mSuborListView.addFooterView(footView2, null, false);
    mSuborListView.addHeaderView(test);
    footView2.setVisibility(View.GONE);
    loginReportFormDetails = new ArrayList<>();
    mAdapter = new LoginreportFormAdapter(mContext, loginReportFormDetails);
    mSuborListView.setAdapter(mAdapter);
    if (!TextUtils.isEmpty(dateTextString)) {
      dateView.setText(dateTextString);
      mTopDateView.setText(dateTextString);
    }
    totalNum_View.setText("0");

    mPullRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        Log.i("onScroll", "onRefresh");
        refreshData();
      }

      @Override
      public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullingDown(refreshLayout, fraction);
        Log.i("onScroll", "onPullingDown");
        // The top bar is hidden while the list is pulled and shown again when the pull fraction
        // returns to 0.
        mTopLinearlayout.setVisibility(View.GONE);
        if (fraction == 0.0f) {
          mTopLinearlayout.setVisibility(View.VISIBLE);
        }
        Log.i("onScroll", "onPullingDown:fraction:" + fraction);
      }

      @Override
      public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullingUp(refreshLayout, fraction);
        Log.i("onScroll", "onPullingUp");
      }

      @Override
      public void onRefreshCanceled() {
        super.onRefreshCanceled();
        Log.i("onScroll", "onRefreshCanceled");
      }


      @Override
      public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullDownReleasing(refreshLayout, fraction);
        Log.i("onScroll", "onPullDownReleasing");

        if (fraction == 0.0f) {
          mTopLinearlayout.setVisibility(View.VISIBLE);
        }
        Log.i("onScroll", "onPullDownReleasing:fraction:" + fraction);
      }

      @Override
      public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullUpReleasing(refreshLayout, fraction);
        Log.i("onScroll", "onPullUpReleasing");
      }
    });

    mPullRefreshLayout.setAnimationEndImp(new TwinklingRefreshLayout.AnimationEndImp() {
      @Override
      public void onAnimationEnd() {
        // After the refresh animation ends, message 1 shows the top bar 300 ms later; mHandler is
        // created in bandEvents, which runs right after initView.
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 300);
      }
    });

  }


  private void refreshData() {
    // Clears the seen days so first flags are recomputed from page one; isrefresh makes the
    // callback replace the list.
    mTempString.clear();
    pageNo = 1;
    isrefresh = true;
    mReportFormManage.getLoginReportFormDetail(mUserId, pageNo, pageSize, form,
        to);

  }

  private void getdata() {
    // The progress dialog shown here is hidden by the success callback.
    showProgressDialog(true);
    mReportFormManage.getLoginReportFormDetail(mUserId, pageNo, pageSize, form,
        to);
    TextView tv_text = (TextView) footView2.findViewById(R.id.tv_text);
    tv_text.setText(getResourcesString(R.string.work_flow_apply_loading_data));
    footView2.setVisibility(View.VISIBLE);
  }

  private void bandEvents() {


    mHandler = new Handler() {
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case 1:
            mTopLinearlayout.setVisibility(View.VISIBLE);
            break;
        }
      }
    };

    // A second refresh listener, in the plain OnRefreshListener form, that also calls refreshData.
    mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        refreshData();
      }

    });


    mSuborListView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // mDateSize below pageSize means the last page was partial, so the footer reads no more
        // data; exactly pageSize means another page may exist.
        if (mDateSize < pageSize) {
          footView2.setVisibility(View.VISIBLE);
          TextView tv_text = (TextView) footView2.findViewById(R.id.tv_text);
          tv_text.setText(R.string.no_more_data);
          loadmore = false;
        } else if (mDateSize == pageSize) {
          footView2.setVisibility(View.VISIBLE);
          TextView tv_text = (TextView) footView2.findViewById(R.id.tv_text);
          tv_text.setText(R.string.work_flow_apply_loading_data);
          loadmore = true;
        }
        //有滑动并且可以加载，加载下一页
        if (iscanload && loadmore && !isloadingmore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          isloadingmore = true;
          pageNo++;
          mReportFormManage.getLoginReportFormDetail(mUserId, pageNo, pageSize, form, to);
        }else
        //有滑动并且不可以加载，显示没有更多数据
        if (iscanload && !loadmore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          footView2.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // Keeps the top date in step with scrolling: when the top visible row's record is the
        // first of its day, that day is shown; the bounds checks keep the index inside the adapter
        // list.
        if (visibleItemCount<mAdapter.getList().size()
            && firstVisibleItem < mAdapter.getList().size()) {
          LoginReportFormDetail item = mAdapter.getList().get(firstVisibleItem);
           if (item != null&&item.isFirst()) {
              mTopDateView.setText(Utility.getDateDisplay(item.getLoginTime()));
           }
        }
        // True only when the last visible position reaches the total row count, that is, the list
        // is scrolled to its end.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {

          iscanload = true;
        } else {
          iscanload = false;
        }
      }
    });

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar home button acts like the back button.
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
