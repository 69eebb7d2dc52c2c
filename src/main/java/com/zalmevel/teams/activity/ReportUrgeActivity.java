/*
 * Shows a list of employees and lets the user either urge them or, in the login-log mode, page
 * through people and switch between grid and list display. The intent's extras choose the mode and
 * supply the list, and the right action-bar item does the work: a batch blog urge when blog ids
 * were passed, a grid/list toggle in login-log mode, and otherwise report urges. Results come back
 * asynchronously through two callbacks. Each callback is registered with its manager in onCreate
 * and unregistered in onDestroy, and most handlers drop results whose callback id is not their
 * own. A successful urge shows a toast and closes the screen.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.PeopleListAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class ReportUrgeActivity extends SwipeBaseActivity {

  @BindView(R.id.urge_no_data)
  TextView mTextView;

  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;
  @BindView(R.id.refresh_layout)
  CSwipeRefreshLayout mRefreshLayout;
  private TargetStatisticalManage mStatisticalManage;
  private ArrayList<EmployeeInfo> mEmployeeList;
  private ArrayList<String> mEmployeeIdList;
  private String mStatisticsType;
  private PeopleListAdapter mAdapter;

  private boolean isFromLoginLog;
  private String mBlogUrgeIds;
  private MenuItem mMenuItem;
  private AttendanceManage mAttendManage;

  private boolean isGridShow;

  private int mPageSize = 25;

  private int mPageNumber = 1;

  private AttendStatisticsParam mParam;

  private String mTitle;

  /**
   * Receives urge results from TargetStatisticalManage. It is registered in onCreate and removed
   * in onDestroy.
   */
  IStatisticalCallback callBack = new BaseStatisticalCallback() {
    @Override
    public void onBlogStatisticsUrgeSuccess(long callbackId) {
      super.onBlogStatisticsUrgeSuccess(callbackId);
      Toast.makeText(ReportUrgeActivity.this, getString(R.string.work_flow_urge_success),
          Toast.LENGTH_SHORT)
          .show();
      finish();
    }

    @Override
    public void onReportStatisticsUrgeSuccess(long callbackId, int tag) {
      super.onReportStatisticsUrgeSuccess(callbackId, tag);
      // Results carrying another listener's callback id belong to other requests and are ignored.
      if (callbackId != getCallbackId()) {
        return;
      }
      // The tag is the last argument given to reportStatisticsUrge, and the screen closes only
      // when it equals the last index of mEmployeeList. For example, with three employees only the
      // success tagged 2 shows the toast and finishes.
      if (mEmployeeList != null && tag == mEmployeeList.size() - 1) {
        Toast.makeText(ReportUrgeActivity.this, getString(R.string.work_flow_urge_success),
            Toast.LENGTH_SHORT)
            .show();
        finish();
      }
    }

  };

  /**
   * Receives pages of people from AttendanceManage in login-log mode, after the first request and
   * after each refresh or load-more.
   */
  IAttendanceManageCallback attendanceManageCallback = new BaseAttendaceManageCallback() {

    @Override
    public void onReturnUnLoginPeopleLogData(long callbackId, ArrayList<EmployeeInfo> employeeInfos) {
      super.onReturnUnLoginPeopleLogData(callbackId, employeeInfos);
      if (callbackId != getCallbackId()) {
        return;
      }
      // Ends whichever indicator, load-more or refresh, is running for the request that produced
      // this page.
      if (mRefreshLayout.isLoadingMore()) {
        mRefreshLayout.finishLoadmore();
      }
      if (mRefreshLayout.isRefreshing()) {
        mRefreshLayout.finishRefreshing();
      }

      if (employeeInfos != null && employeeInfos.size() > 0) {
        // For the first non-empty page, the field is pointed at the returned list and a new
        // adapter is built from it, with the profile listener and the current grid setting. This
        // replaces the plain adapter set in onCreate.
        if (mAdapter == null) {
          mEmployeeList = employeeInfos;
          mAdapter = new PeopleListAdapter(ReportUrgeActivity.this, employeeInfos);
          mAdapter.setOnClickImageListener(listener);
          mAdapter.setIsGrid(isGridShow);
          mRecyclerView.setAdapter(mAdapter);
        } else {
          // Page 1 means a fresh load, so old rows are dropped; later pages are appended. Example:
          // pages 1 and 2 of 25 give 50 rows, and a refresh then leaves just the new 25.
          if (mPageNumber == 1) {
            mEmployeeList.clear();
          }
          mEmployeeList.addAll(employeeInfos);
          mAdapter.setList(mEmployeeList);
          mAdapter.notifyDataSetChanged();
        }

        mTextView.setVisibility(View.GONE);
      }
      // This tests the adapter's list rather than this page, so an empty later page keeps the
      // existing rows. The empty text and hidden menu item appear only when nothing has been shown
      // at all.
      if (mAdapter == null || (mAdapter != null && (mAdapter.getList() == null || (mAdapter.getList() != null && mAdapter.getList().size() == 0)))) {
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
        if (mMenuItem != null) {
          mMenuItem.setVisible(false);
        }

      }
    }
  };
  /**
   * Opens the tapped employee's profile, but only for entries with a non-empty id. It is attached
   * only to the adapter built from attendance data.
   */
  PeopleListAdapter.OnClickImageListener listener = new PeopleListAdapter.OnClickImageListener() {
    @Override
    public void onClick(EmployeeInfo employeeInfo) {
      if (employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getId())) {
        OpenIntentUtilty.goToUserProfile(ReportUrgeActivity.this, employeeInfo.getId());
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHomeAsBackImage();
    setContentView(R.layout.report_statistics_grid_layout);
    setCustomTitle(this.getResources().getString(R.string.nav_urge));
    ButterKnife.bind(this);
    // The extra keys are read exactly as written, including "isFormLoginLog".
    isFromLoginLog = getIntent().getBooleanExtra("isFormLoginLog", false);
    mBlogUrgeIds = getIntent().getStringExtra("EXTRA_BACTCH_BLOG_URGE_IDS");
    mParam = (AttendStatisticsParam) getIntent().getSerializableExtra("AttendStatisticsParam");
    mTitle = getIntent().getStringExtra("title");

    mStatisticalManage = TargetStatisticalManage.getInstance(mContext);
    mStatisticalManage.regStatisticalManageListener(callBack);

    mEmployeeList = (ArrayList<EmployeeInfo>) getIntent().getSerializableExtra("employeeList");
    mEmployeeIdList = (ArrayList<String>) getIntent().getSerializableExtra("employeeIdList");
    mStatisticsType = getIntent().getStringExtra("statisticsType");

    // The grid preference key is the login user id plus a fixed suffix, so each user keeps their
    // own setting. The toggle in onOptionsItemSelected writes the same key.
    isGridShow = SharedPreferencesUtil.getBoolean(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_PEOPLE_LIST_IS_GRID_SHOW");
    // Login-log mode follows the saved preference. The other mode turns off both pull gestures and
    // always uses a five-column grid.
    if (isFromLoginLog) {
      if (isGridShow) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
      } else {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
      }
    } else {
      mRefreshLayout.setRefreshEnable(false);
      mRefreshLayout.setLoadMoreEnable(false);
      mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));

    }

    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // The passed-in list is shown at once with an adapter that is not kept in mAdapter, so the
    // menu toggle leaves it alone until attendance data replaces it.
    if (mEmployeeList != null && mEmployeeList.size() > 0) {
      PeopleListAdapter adapter = new PeopleListAdapter(this, mEmployeeList);
      mRecyclerView.setAdapter(adapter);
    }
    if (isFromLoginLog) {
      mAttendManage = AttendanceManage.getInstance(this);
      mAttendManage.regAttendanceManageCallback(attendanceManageCallback);
      if (!TextUtils.isEmpty(mTitle)) {
        setCustomTitle(mTitle);
      }
      // Requests page 1 with 25 rows. Without an AttendStatisticsParam extra nothing is loaded,
      // and refresh and load-more do nothing either.
      if (mParam != null) {
        mParam.setPageNo(mPageNumber);
        mParam.setPageSize(mPageSize);
        mAttendManage.getUnLoginData(attendanceManageCallback.getCallbackId(), mParam);
      }
      mRefreshLayout.setLoadMoreEnable(true);
      mRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
          super.onRefresh(refreshLayout);
          if (mParam != null) {
            // A refresh resets the page number to 1, and the callback then clears the list before
            // adding rows.
            mPageNumber = 1;
            mParam.setPageNo(mPageNumber);
            mParam.setPageSize(mPageSize);
            mAttendManage.getUnLoginData(attendanceManageCallback.getCallbackId(), mParam);
          }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
          super.onLoadMore(refreshLayout);
          if (mParam != null) {
            // The page number is raised before the request, so the callback sees a page other than
            // 1 and appends.
            mPageNumber++;
            mParam.setPageNo(mPageNumber);
            mParam.setPageSize(mPageSize);
            mAttendManage.getUnLoginData(attendanceManageCallback.getCallbackId(), mParam);
          }
        }
      });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.common_actionbar_single, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The shared menu layout's commit item is hidden. The right item is kept in mMenuItem so the
    // attendance callback can hide it when there is no data.
    menu.findItem(R.id.menu_commit).setVisible(false);
    mMenuItem = menu.findItem(R.id.menu_right);
    // In login-log mode the right item is the grid/list toggle; otherwise it is an OK confirm
    // button with the theme's icon.
    if (isFromLoginLog) {
      menu.findItem(R.id.menu_right).setTitle(getString(R.string.people_list_right_menu));
    } else {
      menu.findItem(R.id.menu_right)
          .setTitle(R.string.ok)
          .setIcon(ThemeUtils.getConfirmIcon());
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        this.onBackPressed();
        break;
      case R.id.menu_right:

        // The checks run in a fixed order: blog urge ids first, then the login-log toggle, then
        // report urges by statistics type.
        if (!TextUtils.isEmpty(mBlogUrgeIds)) {
          mStatisticalManage.batchUrgeBlog(callBack.getCallbackId(), mBlogUrgeIds, "workreport");
        } else if (isFromLoginLog) {
          // The new setting is saved even when no attendance adapter exists yet. The layout
          // manager and the adapter are only swapped once one exists.
          isGridShow = !isGridShow;
          SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_PEOPLE_LIST_IS_GRID_SHOW", isGridShow);
          if (mAdapter != null) {
            mAdapter.setIsGrid(isGridShow);
            if (isGridShow) {
              mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            } else {
              mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            }
            // The adapter is set again so its items are laid out afresh under the new layout
            // manager.
            mRecyclerView.setAdapter(mAdapter);
          }
        } else {
          if (!TextUtils.isEmpty(mStatisticsType)) {
            // The "date" type sends one combined urge to all ids joined by commas. The text ends
            // with the first employee's message, and the tag is the id count minus one. Example:
            // ids a, b, c become "a,b,c" with tag 2.
            if ("date".equals(mStatisticsType)) {
              if (mEmployeeList != null && mEmployeeList.size() > 0) {
                if (mEmployeeIdList != null && mEmployeeIdList.size() > 0) {
                  String reportTime = mEmployeeList.get(0).getMessage();
                  String employeeId = TextUtils.join(",", mEmployeeIdList);
                  mStatisticalManage.reportStatisticsUrge(callBack.getCallbackId(), employeeId,
                      mContext.getString(R.string.report_statistics_urge_text) + reportTime, mEmployeeIdList.size() - 1);
                }
              }
            } else {
              if (mEmployeeList != null && mEmployeeList.size() > 0) {
                // Otherwise one urge is sent per employee, tagged with that employee's index; the
                // last one sent is tagged with the last index. Entries with no id or no message are
                // skipped.
                int lastSent = -1;
                // This first pass finds the index of the last entry that will actually be sent, so
                // the second pass can give that urge the final tag.
                for (int i = 0; i < mEmployeeList.size(); i++) {
                  EmployeeInfo info = mEmployeeList.get(i);
                  if (info != null && !TextUtils.isEmpty(info.getId()) && !TextUtils.isEmpty(info.getMessage())) {
                    lastSent = i;
                  }
                }
                for (int i = 0; i < mEmployeeList.size(); i++) {
                  EmployeeInfo info = mEmployeeList.get(i);
                  if (info != null && !TextUtils.isEmpty(info.getId()) && !TextUtils.isEmpty(info.getMessage())) {
                    // Example: four entries where entry 3 has no message give lastSent = 1. Urges
                    // go out tagged 0, 2 and 3, where 3 is the list's last index, which is the tag
                    // the success callback finishes on.
                    mStatisticalManage.reportStatisticsUrge(callBack.getCallbackId(), info.getId(),
                        mContext.getString(R.string.report_statistics_urge_text) + info.getMessage(),
                        i == lastSent ? mEmployeeList.size() - 1 : i);
                  }
                }
              }
            }
          }
        }

        break;

      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Both managers are checked for null because mAttendManage is set only in login-log mode.
    if (mStatisticalManage != null) {
      mStatisticalManage.unStatisticalManageListener(callBack);
    }
    if (mAttendManage != null) {
      mAttendManage.unRegAttendanceManageCallback(attendanceManageCallback);
    }
  }
}
