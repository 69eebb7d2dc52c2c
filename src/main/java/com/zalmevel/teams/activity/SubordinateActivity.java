/*
 * Lists people related to the user in the USERID extra, in one of three modes chosen by the FLG
 * extra: BEFOLLOWED shows that user's fans, FOLLOW the people they follow, SUBORDINATE their
 * subordinates. getdata sets the action-bar title and starts the request. Results come back
 * through employeeCallback or iwacthinCallback, which fill the shared employees list behind
 * SubordinateAdapter and refresh it. Tapping a person returns their id as USERID with RESULT_OK.
 * On the logged-in user's own fans list, the remove button leads through a confirm dialog to
 * WatchingManage.deleteFans, and a successful delete drops that person from the list.
 */
package com.zalmevel.teams.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SubordinateAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BaseSwipeListViewListener;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

@Deprecated
public class SubordinateActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<ArrayList<EmployeeInfo>>, AdapterView.OnItemClickListener {
    private static final int LOADER_ID = 0;

    private ListView mSuborListView;

    private CSwipeRefreshLayout mPullRefreshLayout;

    private SubordinateAdapter Adapter;

    /**
     * Backs the adapter and is shared by getdata and both callbacks. Follow and fan results
     * replace its contents, subordinate results are appended after getdata clears it, and
     * onDeleteFansSuccess removes single entries.
     */
    private ArrayList<EmployeeInfo> employees = new ArrayList<EmployeeInfo>();

    private EmployeeManage employeeManage;

    /**
     * Registered with EmployeeManage in init and unregistered in onDestroy; every outcome stops
     * both the progress spinner and the pull-to-refresh indicator.
     */
    BaseEmployeeManageCallback employeeCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onApiError(int callbackId, ActionMessage actionMessage) {
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            if (actionMessage != null
                    && !TextUtils.isEmpty(actionMessage.getMessage())) {
                showMessage(actionMessage.getMessage());
            }
        }

        @Override
        public void onApiFinished() {
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onGetSubordinatesSuccess(long callBackId,
                ArrayList<EmployeeInfo> subordinates) {
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            // Appends rather than replaces, relying on getdata having cleared the list before the
            // request; a null result leaves the list as it was.
            if (subordinates != null) {
                employees.addAll(subordinates);
                refreshListView();
            }
        }

    };
    /**
     * userId and FLG are filled from the USERID and FLG extras and stay empty when those are
     * absent; an empty FLG matches no mode, so nothing is loaded.
     */
    private String userId = "";
    private String FLG = "";
    /**
     * Loaded from local storage for userId in init; getdata reads its name for the title when
     * userId is not the logged-in user.
     */
    private EmployeeInfo employee;
    private View scrollTipView;
    SubordinateAdapter.onClickRemoveListener onclickRemoveListener = new SubordinateAdapter.onClickRemoveListener() {
        @Override
        public void onClickRemoveButton(EmployeeInfo employeeinfo) {
            // 弹出对话框
            if (employeeinfo != null) {
                // Removal is offered only on the logged-in user's own fans list: userId must be
                // that user and FLG must be BEFOLLOWED.
                if (SharedPreferencesUtil.getLoginUserId(mContext).equals(userId) && FLG.equals("BEFOLLOWED")) {
                    deleteFansDialog(
                            "移除关注你的",
                            "是否确认移除" + employeeinfo.getUsername() + "对你的关注?",
                            SharedPreferencesUtil.getLoginUserId(mContext),
                            employeeinfo);
                }

            }
        }
    };
    private Button searchButton;
    private Button sortButton;
    private View footView2;
    private String footViewNotic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate);
        // init has to run before getdata, which uses the managers, the footer, employee and the
        // adapter that init sets up.
        init();
        // true shows the progress spinner for this first load; pull-to-refresh passes false, since
        // the refresh layout shows its own indicator.
        getdata(true);
        initActionBar();
        bandEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void init() {
        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mSuborListView = (ListView) findViewById(R.id.elv_subordinate_list);
        mPullRefreshLayout.setColorSchemeResources(
                Constants.colorRes[0],
                Constants.colorRes[1],
                Constants.colorRes[2],
                Constants.colorRes[3]);
        scrollTipView = LayoutInflater.from(mContext).inflate(R.layout.search_bar_2, null);
        // Header and footer are added before setAdapter, which older ListView versions require.
        // The header shifts item positions by one, which onItemClick handles through the wrapped
        // adapter.
        mSuborListView.addHeaderView(scrollTipView);
        searchButton = (Button) scrollTipView.findViewById(R.id.et_worktank_search);
        searchButton.setText(R.string.hint_search_document);
        sortButton = (Button) scrollTipView.findViewById(R.id.bt_sort);
        searchButton.setText(" ");
        sortButton.setText("");

        footView2 = LayoutInflater.from(mContext).inflate(
                R.layout.view_common_footview, null);
        // Passing false makes the footer unselectable, so taps on it never reach onItemClick; it
        // stays hidden until a load fills in its text.
        mSuborListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);

        employeeManage = EmployeeManage.getInstance(this);
        watchingManage = WatchingManage.getInstatnce(this);
        // Both listeners are registered here and removed in onDestroy, so callbacks stop once the
        // activity is gone.
        watchingManage.regWatchingManageListener(iwacthinCallback);
        employeeManage.regEmployeeManageListener(employeeCallback);

        Intent intent = getIntent();
        if (intent.getStringExtra("USERID") != null) {
            userId = intent.getStringExtra("USERID");
        }
        if (intent.getStringExtra("FLG") != null) {
            FLG = intent.getStringExtra("FLG");
        }
        Adapter = new SubordinateAdapter(employees,
                SubordinateActivity.this, FLG, userId);
        employee = employeeManage.loadUser(userId);
        Adapter.setOnclickRemoveListnener(onclickRemoveListener);
        mSuborListView.setAdapter(Adapter);
    }

    private WatchingManage watchingManage;

    private void initActionBar() {
        getActionBar().setIcon(R.drawable.ic_actionbar_back);
        getActionBar().show();

    }

    private void bandEvents() {
        mSuborListView.setOnItemClickListener(this);
        new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(AdapterView<?> parent, View view,
                    int position) {
                super.onClickFrontView(parent, view, position);
                try {
                    EmployeeInfo employee = (EmployeeInfo) parent.getAdapter()
                            .getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("USERID", employee.getId());
                    SubordinateActivity.this.setResult(RESULT_OK, intent);
                    SubordinateActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                SubordinateActivity.this.getdata(false);
            }
        });
    }

    private void getdata(boolean needProcess) {
        String title = "";
        if (needProcess)
            showProgressDialog(true);

        // Each mode picks a title template with one %s and starts its own request. An unknown FLG
        // leaves the title empty and requests nothing.
        if (FLG.equals("BEFOLLOWED")) {
            title = "关注%s的";
            watchingManage.getFansbyuserId(userId);
        } else if (FLG.equals("FOLLOW")) {
            title = "%s关注的";
            footViewNotic = "没有更多关注的人";
            watchingManage.getUserFollows(userId,true);
        } else if (FLG.equals("SUBORDINATE")) {
            // Subordinates are cleared up front because their callback appends. When online they
            // come from the server through employeeCallback; when offline they come from local
            // storage, and both loading indicators stop at once.
            employees.clear();
            if(Utility.isNetworkConnected(this)){
                employeeManage.getSubordinate(employeeCallback.getCallbackId(), userId);
            }
            else{
                employees.addAll(employeeManage.loadSubordinate(userId));
                mPullRefreshLayout.setRefreshing(false);
                showProgressDialog(false);
            }
            title = "%s的下属";
        } else {

        }

        // Example: FLG SUBORDINATE for another user named X gives the title "X的下属" and the footer
        // text "没有更多X的下属"; for the logged-in user, %s becomes "我".
        if (userId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
            title = String.format(title, "我");
        } else {
            title = String.format(title, employee.getName());
        }
        footViewNotic = "没有更多" + title;

        // Only the subordinate mode shows the footer here; the follow and fan modes show it when
        // their data arrives in iwacthinCallback.
        if (FLG.equals("SUBORDINATE") ){
            footViewNotic = "没有更多" + title;
            footView2.setVisibility(View.VISIBLE);
            ((TextView) footView2.findViewById(R.id.tv_text))
                    .setText(footViewNotic);
        }
        setCustomTitle(title);
        refreshListView();
    }

    private void refreshListView() {
        // Redraws the rows from the adapter after employees has changed.
        Adapter.notifyDataSetChanged();
    }

    private void getemployeesFromDB() {
        Bundle arg = new Bundle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.documentperview, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right:
                goHomeActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering both listeners stops the managers from calling back into this activity;
        // the list is then dropped.
        watchingManage.unregWatchingManageListener(iwacthinCallback);
        employeeManage.unRegEmployeeManageListener(employeeCallback);
        if (employees != null) {
            employees.clear();
            employees = null;
            System.gc();
        }
    }



    @Override
    public Loader<ArrayList<EmployeeInfo>> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<EmployeeInfo>> loader,
                               ArrayList<EmployeeInfo> data) {

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<EmployeeInfo>> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getItem on the ListView's own adapter accounts for the header, so a tap on the header
        // row yields null and is ignored.
        EmployeeInfo employee = (EmployeeInfo) parent.getAdapter().getItem(
                position);
        if (employee == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", employee.getId());
        setResult(RESULT_OK, intent);
        finish();
        // Called right after finish so the slide animation applies to this exit.
        this.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Registered with WatchingManage in init. Follow and fan results replace employees wholesale,
     * refresh the rows, show the footer with footViewNotic and stop both indicators.
     */
    BaseWatchingManageCallback iwacthinCallback = new BaseWatchingManageCallback() {
        @Override
        public void ongetUderfollowsSuccess(
                java.util.ArrayList<EmployeeInfo> Employees) {
            super.ongetUderfollowsSuccess(Employees);
            mPullRefreshLayout.setRefreshing(false);
            employees.clear();
            employees.addAll(Employees);
            refreshListView();
            footView2.setVisibility(View.VISIBLE);
            ((TextView) footView2.findViewById(R.id.tv_text))
                    .setText(footViewNotic);
            showProgressDialog(false);
        }

        @Override
        public void ongetFansbyUserId(
                java.util.ArrayList<EmployeeInfo> Employees) {
            super.ongetFansbyUserId(Employees);
            mPullRefreshLayout.setRefreshing(false);
            employees.clear();
            employees.addAll(Employees);
            refreshListView();
            footView2.setVisibility(View.VISIBLE);
            ((TextView) footView2.findViewById(R.id.tv_text))
                    .setText(footViewNotic);
            showProgressDialog(false);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        @Override
        public void onDeleteFansSuccess(boolean isSuccess,
                                        String action, EmployeeInfo employeeInfo) {
            super.onDeleteFansSuccess(isSuccess, action, employeeInfo);
            if (isSuccess) {
                // Removes the first entry whose id equals the removed fan's id, then stops; the
                // list is redrawn whether or not the removal succeeded.
                if (employees != null && employees.size() > 0) {
                    int loop = 0;
                    for (; loop < employees.size(); loop++) {
                        EmployeeInfo employee = employees.get(loop);
                        if (employee.getId().equals(employeeInfo.getId())) {
                            employees.remove(loop);
                            break;
                        }
                    }
                }
            } else {
                showMessage("移除失败");
            }
            refreshListView();
        }
    };

    private void deleteFansDialog(String title, String msg, final String id,
                                  final EmployeeInfo fans) {
        // No dialog appears for a fan without a username. On confirm, id is the logged-in user's
        // id passed in by onclickRemoveListener, and the outcome arrives in onDeleteFansSuccess.
        if (!TextUtils.isEmpty(fans.getUsername())) {
            new AlertDialog.Builder(mContext)
                    .setMessage("是否移除" + fans.getUsername() + "的关注?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Fetches the WatchingManage instance again when the field is
                                    // null, before showing progress and sending the delete.
                                    if (watchingManage == null) {
                                        watchingManage = WatchingManage
                                                .getInstatnce(mContext);
                                    }
                                    showProgressDialog(true);
                                    watchingManage.deleteFans(id, fans);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog and leaves the list unchanged.
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).setCancelable(true).show();
        }
    }
}
