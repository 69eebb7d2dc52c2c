/*
 * Shows one user's attendance records, chosen by the user id passed to newInstance, as an
 * expandable list, a grouped multi-person list or markers on a map. Records come from the local
 * store through AttendanceManage.loadAttendance and from the server through EmployeeManage.
 * Results arrive either through the Rx subscriber or through Callback, which drops replies whose
 * callback id differs, and both paths end in updateUI, which refills the shared lists and
 * adapters. onActivityCreated must run init before getdata and bandEvents, because those use the
 * views and managers init sets up. A Timer asks for a refresh every ten minutes while the app is
 * in the foreground, and a Handler loop redraws the clock every ten seconds.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceActivity;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.SelectMonthActivity;
import com.zalmevel.teams.adapter.AttendanceAdapter;
import com.zalmevel.teams.adapter.OtherAttendanceAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BaseSwipeListViewListener;
import com.zalmevel.teams.custom.DragExpandableListView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.ActivityFilterHelper;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

/**
 * Acts as its own click listener, scroll listener for the grouped list, and marker, info-window
 * and info-window adapter for the map. The map callbacks are attached in onResume.
 */
public class AttendanceFragment extends BaseFragment implements View.OnClickListener
        , AbsListView.OnScrollListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener
        , com.amap.api.maps2d.AMap.InfoWindowAdapter {

    /**
     * Taken from mapView in onResume and null until then. ShowlocationOnMap adds markers to it, so
     * it needs onResume to have run first.
     */
    private AMap mBaiduMap;
    /**
     * Built once in init over mlist, so clearing and refilling mlist and then calling
     * notifyDataSetChanged is enough to redraw it. It serves both the user's own list and a single
     * other person's list.
     */
    private AttendanceAdapter Adapter;
    /** 用于显示其他人考勤列表，带分组视图 */
    private OtherAttendanceAdapter otherAdapter;
    private DragExpandableListView mListView;
    /** 用于显示其他人考勤列表，带分组视图 */
    private DragExpandableListView mOtherListView;

    private Button attendance_bt, listmodle_bt;
    private TextView time_tv, historyTtiel_tv;
    /**
     * Green and red marker icons for check-in and other records. They are recycled in onDestroy.
     */
    private BitmapDescriptor checkInBitmap;
    private BitmapDescriptor checkOutBitmap;
    private CSwipeRefreshLayout mPullRefreshLayout, mPullRefreshLayoutOther;
    /**
     * Shared backing list of Adapter. It is also the only source of map markers, and map mode
     * refuses to open while it is empty.
     */
    private ArrayList<Attendance> mlist;
    /**
     * Backing list for OtherAttendanceAdapter, cleared and refilled on every multi-person update.
     */
    private ArrayList<Attendance> othermlist;

    /**
     * Argument key under which newInstance stores the user id and onCreate reads it back.
     */
    private static final String INTENT_FLG_USERID = "USERID";

    /**
     * True while the map is shown in place of the list, flipped by the list_bt button in onClick.
     */
    private boolean ismapmodule = false;
    /** 当前签到状态 */
    private boolean ischeckIn = false;
    /** 时间线程只在第一次显示时启动 */
    private boolean isfirstrun = true;
    /** true 显示的是别人的考勤列表, false 显示的是自己的考勤列表 */
    private boolean isother = false;
    /** true 显示的是别人的考勤列表, 带分组视图，false 显示的是自己的考勤列表 */
    private boolean isMulti = false;

    /**
     * One footer view, shown by updateUI and onClick only when the current list is empty.
     */
    private EmptyView emptyView;

    /**
     * Drives the periodic refresh. It is replaced whenever onActivityCreated runs again and
     * cancelled in onDestroy.
     */
    private Timer mTimer;

    /**
     * Handler message code for the timed list refresh. It must differ from refrshTime, which is 0.
     */
    private static final int GET_ATTENDANCE_LIST_REFRESH = 0x00010001;

    /**
     * Handler message code 0 for a clock tick.
     */
    private static final int refrshTime = 0;

    private TimerTask timerTask;

    /**
     * Static, so one value is shared by every instance. onOptionsItemSelected only goes back on
     * the home button while it is true.
     */
    public static boolean issetbackicon;

    /**
     * Picks the adapter by isother and isMulti, then either explains that the record has no
     * location or opens the location screen for it. Returning false lets the list keep its own
     * click handling.
     */
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            Attendance attendance;
            if (isother) {
                if (isMulti) {
                    attendance = (Attendance) otherAdapter.getChild(groupPosition,
                            childPosition);
                } else {
                    attendance = (Attendance) Adapter.getChild(groupPosition,
                            childPosition);
                }

            } else {
                attendance = (Attendance) Adapter.getChild(groupPosition, childPosition);
            }
            // A record without an address has nothing to show on a map, so it gets a notice dialog
            // instead. getCheckAddress must not return null here, or equals throws a
            // NullPointerException.
            if (attendance.getCheckAddress().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.alertTitle)
                        .setMessage(R.string.message_attendance_notice)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                builder.show();
            } else {
                Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
                intent.putExtra("LATITUDE", attendance.getLatitude());
                intent.putExtra("LONGITUDE", attendance.getLongitude());
                intent.putExtra("FLG", "SHOWLOCATION");
                // The location screen gets true for every record type except "CHECKIN".
                intent.putExtra("ISATTENDANCE", !attendance.getType().equals(
                        "CHECKIN"));
                String time = Utility.getDateTimeDisplay(attendance.getAddTime());
                String location = attendance.getCheckAddress() + "\n" + time + "  "
                        + attendance.getUser().getName();
                // Takes characters 4 to 10 of the display string and turns its dashes into
                // slashes. The string must be at least 11 characters long, or substring throws.
                intent.putExtra("EXTRA_LOCATION_TIME", time.substring(4, 11)
                        .replace("-", "/"));
                intent.putExtra("LOCATION", location);
                intent.putExtra("USER_IDS",
                        attendance.getUser().getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
            return false;
        }
    };

    private MapView mapView;
    private EmployeeManage mEmployeeManage;
    private AttendanceManage attendanceManage;
    private String userId = "";
    private String mUserName = "";
    /**
     * Stores the user id in the arguments so onCreate can read it back after the fragment is
     * recreated.
     */
    public static AttendanceFragment newInstance(String userId) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_FLG_USERID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userId stays "". init then compares that value with the logged-in id.
        if(getArguments()!=null){
            userId = getArguments().getString(INTENT_FLG_USERID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. It is detached from its old parent
        // first, because a View with a parent cannot be added to another one.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_attendance, container, false);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: init finds the views and managers that getdata and bandEvents then
        // use.
        super.onActivityCreated(savedInstanceState);
        setDropDownTitleTypeView(true);
        init(savedInstanceState);
        getdata();
        bandEvents();
        // A cancelled Timer cannot be scheduled again, so any earlier one is stopped and a fresh
        // one is made each time this runs.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        timerTask = new TimerTask() {

            @Override
            public void run() {
                //后台就不更新数据
                if (!Utility.isBackground(mContext)) {
                    handler.sendEmptyMessage(GET_ATTENDANCE_LIST_REFRESH);
                }
            }
        };
        // The first run is 600000 ms (10 minutes) after scheduling, then every 10 minutes. Each
        // run only posts a message, so refresh still runs on the handler's thread.
        mTimer.schedule(timerTask, 600000L, 600000L);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == refrshTime) {
                Calendar calendar = Calendar.getInstance();
                String time = Utility.getTimeDisplay(calendar.getTimeInMillis());
                time_tv.setText(time);
                // timeThread is posted here as a plain Runnable, so its run executes on this
                // handler's thread rather than on a new thread. Each tick posts the next one 10
                // seconds later, which keeps the clock loop going until onDestroy removes it.
                handler.postDelayed(timeThread, 10000);
            } else if (msg.what == GET_ATTENDANCE_LIST_REFRESH) {
                refresh();
            }

        }
    };
    /**
     * start in onResume runs this once on a new thread to send the first tick. After that it is
     * only reposted as a Runnable by handleMessage.
     */
    private Thread timeThread = new Thread() {

        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(refrshTime);
            }

            super.run();
        }

    };

    /**
     * Gathers views, starts the map lifecycle, adds the empty footer, sets up the managers and
     * Callback, and builds Adapter over mlist.
     */
    private void init(Bundle savedInstanceState) {

        mapView = (MapView) contentView.findViewById(R.id.bmapsView);
        //执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);

        time_tv = (TextView) contentView.findViewById(R.id.time);
        historyTtiel_tv = (TextView) contentView.findViewById(R.id.historytitle);
        attendance_bt = (Button) contentView.findViewById(R.id.attendance);
        listmodle_bt = (Button) contentView.findViewById(R.id.list_bt);

        mPullRefreshLayout = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayoutOther = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.pull_refresh_layout2);
        mListView = (DragExpandableListView) contentView.findViewById(R.id.lv_list);
        mOtherListView = (DragExpandableListView) contentView.findViewById(R.id.lv_list2);
        emptyView = new EmptyView(mContext);
        emptyView.setDescriptionText(R.string.attendance_no_data);
        emptyView.setDescriptionImage(R.drawable.ic_blank_attendace);
        emptyView.setVisibility(View.GONE);
        mListView.addFooterView(emptyView);
        // The same EmptyView instance is added as footer to both lists.
        mOtherListView.addFooterView(emptyView);

        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);

        mPullRefreshLayoutOther.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);

        // The grouped list starts hidden. updateUI shows it only in multi-person mode.
        mPullRefreshLayoutOther.setVisibility(View.GONE);
        mPullRefreshLayout.setRefreshVisiable(false);

        // 禁用默认分组组件
        mListView.setGroupIndicator(null);
        mOtherListView.setGroupIndicator(null);

        // loginId must be read before the userId comparisons below and in initActionBar.
        loginId = SharedPreferencesUtil.getLoginUserId(mContext);

        mEmployeeManage = EmployeeManage.getInstance(mContext);
        // The manager is a shared instance, so Callback stays registered until onDestroy removes
        // it.
        mEmployeeManage.regEmployeeManageListener(Callback);
        attendanceManage = AttendanceManage.getInstance(mContext);

        mUserName = mEmployeeManage.getUserName(userId);

        mLayout_TopGroup = contentView.findViewById(R.id.top_group_layout);
        mTextView_TopGroup = (TextView) contentView.findViewById(R.id.date);

        checkInBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.attendancepint_green);
        checkOutBitmap = BitmapDescriptorFactory.fromResource(R.drawable.attendancepint_red);
        attendance_layout = (RelativeLayout) contentView.findViewById(R.id.attendance_layout);
        listmodule_layout = (RelativeLayout) contentView.findViewById(R.id.list_module_layout);
        othermlist = new ArrayList<Attendance>();
        mlist = new ArrayList<Attendance>();
        Adapter = new AttendanceAdapter(mlist, mContext);

        // Only the logged-in user's own page keeps the check-in area visible.
        if (!userId.equals(loginId)) {
            attendance_layout.setVisibility(View.GONE);
        }
        // Stored navigation-app choice, read by render's button. Only 0 and 1 are tried first; any
        // other value falls through to the fallback order.
        useMaps = SharedPreferencesUtil.getInt(getActivity(), "EXTRA_USE_MAP");
    }

    private void initActionBar() {
        String title = null;

        // Formats the same title string with the word for "me" on the user's own page, and with
        // the looked-up user name otherwise.
        if (userId.equals(loginId)) {// 当前用户的话进行特殊处理
            title = String.format(getActivity().getResources().getString(R.string.mineattendance), mResources.getString(R.string.me));
        } else {
            title = String.format(getActivity().getResources().getString(R.string.mineattendance), mUserName);
        }

        setDropDownTitleTypeView(true);
        setCustomTitle(title);
    }

    private final static String FLG_USERID = "USERID";
    private String loginId = "";
    private final static String FLG_DATE = "DATE";
    /**
     * Filter date and filter user id used by refresh in other-person mode. An empty value means
     * that filter is off.
     */
    private String fliterTime = "";
    private String fliterUserId = "";
    /**
     * Month string returned by SelectMonthActivity. While it is non-empty, the own-list refresh
     * asks for it instead of today.
     */
    private String selectTime = "";

    /**
     * Request codes that let onActivityResult tell the check-in screen apart from the month
     * picker.
     */
    private static final int REQUESTCODE = 0;

    private static final int REQUESTCODE_SELECTMONTH = 1;

    /**
     * Shows the current time, then loads today's cached records and also requests them from the
     * server. Both replies go through updateUI, so cached data shows first and is then replaced.
     * The status request only sets the button label.
     */
    private void getdata() {

        Calendar calendar = Calendar.getInstance();
        String time = Utility.getTimeDisplay(calendar.getTimeInMillis());
        time_tv.setText(time);
        String date = Utility.getDateDisplay(calendar.getTimeInMillis());

        showProgressDialog(true);
        loadFromDb(userId, date);
        mEmployeeManage.getEmployeeChecks(userId, date, Callback.getCallbackId());

        compositeSubscription.add(mEmployeeManage.rxGetAttendStatus(userId)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgressDialog(false);
                        AttendanceLogger.getInstance()
                                .logString("BaseFragment",
                                        "rxGetAttendStatus error: " +
                                                Utility.convertException(e));
                    }

                    @Override
                    public void onNext(String s) {
                        // "CHECKOUT".equals(s) is safe when s is null. Any value other than
                        // "CHECKOUT", including null, leaves the button on check-in.
                        if ("CHECKOUT".equals(s)) {
                            ischeckIn = true;
                            attendance_bt.setText(R.string.attendanceout);
                        } else {
                            ischeckIn = false;
                            attendance_bt.setText(R.string.attendance);
                        }
                    }
                }));

        // Adapter already wraps mlist, so replies that update mlist are reflected once it is
        // attached.
        mListView.setAdapter(Adapter);
    }

    private void loadFromDb(String userId, String da) {
        // The isother flag is passed to the local query. Failures are only printed, and a result
        // is handed to updateUI like a server reply.
        compositeSubscription.add(attendanceManage.loadAttendance(userId, da, isother)
                .subscribe(new Subscriber<ArrayList<Attendance>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<Attendance> employeeCheckInfos) {
                        updateUI(employeeCheckInfos);
                    }
                }));

    }

    /**
     * Saves the refresh time that the 30-minute staleness check in onResume and onHiddenChanged
     * reads, then picks a query from the mode and the filters.
     */
    public void refresh() {
        SharedPreferencesUtil.saveData(mContext,
                "KEY_ATTENDANCE_REFRESH_TIME",
                System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        String time = Utility.getDateDisplay(calendar.getTimeInMillis());

        // In other-person mode a filter user id wins and is queried alone. Otherwise the group
        // query runs for userId, on the filter date when one is set and on today when not.
        // Long.parseLong needs a numeric userId and throws a NumberFormatException on "".
        if (isother) {
            if (!TextUtils.isEmpty(fliterTime)) {
                if (!TextUtils.isEmpty(fliterUserId)) {
                    mEmployeeManage.getEmployeeChecks(fliterUserId, fliterTime, Callback.getCallbackId());
                } else {
                    loadFromDb(userId, time);
                    // Requests page 1 with a page size of 1000, both passed as literals.
                    mEmployeeManage.getOthersChecks(Callback.getCallbackId(),
                            Collections.singletonList(Long.parseLong(userId)),
                            false,
                            false,
                            fliterTime, 1, 1000);
                }

            } else {
                if (!TextUtils.isEmpty(fliterUserId)) {
                    mEmployeeManage.getEmployeeChecks(fliterUserId, time, Callback.getCallbackId());
                } else {
                    mEmployeeManage.getOthersChecks(Callback.getCallbackId(),
                            Collections.singletonList(Long.parseLong(userId)),
                            false,
                            false,
                            time, 1, 1000);
                }

            }
        } else {//自己的考勤列表
            // The own list asks for the month picked in SelectMonthActivity when there is one, and
            // for today otherwise.
            if (!TextUtils.isEmpty(selectTime)) {
                mEmployeeManage.getEmployeeChecks(userId, selectTime, Callback.getCallbackId());
            } else {
                mEmployeeManage.getEmployeeChecks(userId, time, Callback.getCallbackId());
            }
        }
    }

    /**
     * Wires buttons, swipe, group and child listeners, and both pull-to-refresh layouts.
     */
    private void bandEvents() {
        attendance_bt.setOnClickListener(this);
        listmodle_bt.setOnClickListener(this);
        mListView.setSwipeListViewListener(swpListener);
        mOtherListView.setSwipeListViewListener(swpListener);

        mOtherListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // ids works as a set of expanded group positions, so count_expand is the number of
                // groups open right now. onScroll reads it.
                group_expand_position = groupPosition;
                ids.put(groupPosition, groupPosition);
                count_expand = ids.size();
            }
        });

        mOtherListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(final int groupPosition) {
                // After a collapse the group is removed from the set and selected, so the list
                // scrolls to it.
                ids.remove(groupPosition);
                mOtherListView.setSelectedGroup(groupPosition);
                count_expand = ids.size();
                // 没有子项的分组延时重新展开
                if (otherAdapter.getChildrenCount(groupPosition) == 0) {
                    // A group without children is expanded again after 1000 ms, so empty groups do
                    // not stay collapsed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOtherListView.expandGroup(groupPosition);
                        }
                    }, 1000);
                }
            }
        });

        mOtherListView.setOnScrollListener(this);

        ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the default expand and collapse on a group tap.
                return false;
            }
        };
        mOtherListView.setOnGroupClickListener(groupClickListener);

        mListView.setOnChildClickListener(onChildClickListener);
        mOtherListView.setOnChildClickListener(onChildClickListener);

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the own-list pull also shows the progress dialog. Callback.onApiFinished
                // closes it along with both spinners.
                showProgressDialog(true);
                refresh();
            }
        });

        mPullRefreshLayoutOther.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Every override only calls the base listener.
     */
    private BaseSwipeListViewListener swpListener = new BaseSwipeListViewListener() {

        @Override
        public void onStartOpen(int position, int action, boolean right) {

            super.onStartOpen(position, action, right);

        }

        @Override
        public void onStartClose(int position, boolean right) {

            super.onStartClose(position, right);

        }

        @Override
        public void onClickFrontView(AdapterView<?> parent, View v, int position) {

            super.onClickFrontView(parent, v, position);

        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {

            super.onDismiss(reverseSortedPositions);

        }

    };

    /**
     * The manager instance is shared, so a reply is applied only when its callback id matches this
     * callback's id.
     */
    private BaseEmployeeManageCallback Callback = new BaseEmployeeManageCallback() {

        @Override
        public void onGetAttendanceSuccess(ArrayList<Attendance> attendanceList, long callbackId) {
            super.onGetAttendanceSuccess(attendanceList, callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            updateUI(attendanceList);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayoutOther.setRefreshing(false);
            isRefrehState = false;
        }
    };

    /**
     * Toggles the empty footer from the list size, then fills the list that fits the current mode.
     * An empty list still clears the old rows.
     */
    private void updateUI(ArrayList<Attendance> attendanceList) {

        if (attendanceList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (isother) {
            if (isMulti) {//选择的多个人修改到带分组视图页面
                attendance_layout.setVisibility(View.GONE);
                listmodule_layout.setVisibility(View.GONE);
                mPullRefreshLayoutOther.setVisibility(View.VISIBLE);
                othermlist.clear();
                othermlist.addAll(attendanceList);

                // A new adapter is built on every multi-person update, so every group is expanded
                // again and the avatar callback is set on the new instance.
                otherAdapter = new OtherAttendanceAdapter(othermlist, mContext);

                mOtherListView.setAdapter(otherAdapter);
                for (int i = 0; i < otherAdapter.getGroupCount(); i++) {
                    mOtherListView.expandGroup(i);
                }
                otherAdapter.setAttendanceItemCallback(new OtherAttendanceAdapter.AttendanceItemCallback() {
                    @Override
                    public void personImageClick(EmployeeInfo employeeInfo) {
                        if (employeeInfo != null)
                            CardInfoActivity.launch(mContext, employeeInfo.getId());
                    }
                });
            } else {//单个人显示
                attendance_layout.setVisibility(View.GONE);
                listmodule_layout.setVisibility(View.VISIBLE);
                mLayout_TopGroup.setVisibility(View.GONE);//分组info view
                mPullRefreshLayoutOther.setVisibility(View.GONE);//兼容版，带分组
                mPullRefreshLayout.setVisibility(View.VISIBLE);//单人版，不带分组
                mlist.clear();
                mlist.addAll(attendanceList);
                // Groups are expanded after the change is applied, so every date group opens by
                // default.
                Adapter.notifyDataSetChanged();

                for (int i = 0; i < Adapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
            }

        } else {//自己的考勤列表
            mlist.clear();
            mlist.addAll(attendanceList);
            Adapter.notifyDataSetChanged();
            for (int i = 0; i < Adapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
        // Closes the progress dialog on every update, including the first cached result from
        // loadFromDb.
        showProgressDialog(false);
    }

    /**
     * Markers placed by ShowlocationOnMap. hideInfoWindows walks this list when the map is tapped.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    private void hideInfoWindows() {
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }

    /**
     * Removes the previous markers, then adds a green or red marker for each record that has an
     * address. Coordinates go through Utility.bd_decrypt first. The camera moves to the last
     * marker added, at zoom 15, and stays put when no record has an address.
     */
    private void ShowlocationOnMap(ArrayList<Attendance> list) {
        emptyView.setVisibility(View.GONE);

        if (markers.size() > 0) {
            for (Marker marker : markers) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
                marker.remove();
            }
        }
        com.amap.api.maps2d.model.LatLng position = null;
        if (list.size() > 0) {// 没有地址的记录不显示在地图上

            MarkerOptions markerOptions = null;
            for (Attendance attendance : list) {
                if (!attendance.getCheckAddress().equals("")) {
                    position = Utility.bd_decrypt(attendance.getLatitude(),
                            attendance.getLongitude());
                    if (attendance.getType().equals("CHECKIN")) {
                        markerOptions = new MarkerOptions()
                                .position(position)
                                .title(attendance.getCheckAddress())
                                .icon(checkInBitmap).draggable(true);
                    } else {
                        markerOptions = new MarkerOptions()
                                .position(position)
                                .title(attendance.getCheckAddress())
                                .icon(checkOutBitmap).draggable(true);
                    }
                    Marker marker = mBaiduMap.addMarker(markerOptions);
                    markers.add(marker);

                }
            }
            if (position != null) {
                mBaiduMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
            }
        }

    }

    private View mLayout_TopGroup;
    private TextView mTextView_TopGroup;
    private RelativeLayout attendance_layout;
    private RelativeLayout listmodule_layout;

    /**
     * 当前页面是否可见
     */
    private boolean isShowing = true;

    /**
     * While true, onScroll keeps the sticky group header hidden. onApiFinished clears it.
     */
    private boolean isRefrehState = false;

    @Override
    public void onResume() {
        // The map, its listeners and the info-window adapter are attached again on every resume,
        // before super.onResume.
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapLanguage(Language.getAmapLanguage(getContext()));
        mBaiduMap.setOnMarkerClickListener(this);//标记点击监听器
        mBaiduMap.setOnInfoWindowClickListener(this);//弹窗点击监听器
        mBaiduMap.setInfoWindowAdapter(this);//自定义弹窗

        mBaiduMap.setOnMapClickListener(new AMap.OnMapClickListener() {//地图点击监听器
            @Override
            public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
                hideInfoWindows();
            }
        });
        mapView.setVisibility(View.VISIBLE);


        super.onResume();

        if (isShowing) {
            initActionBar();
            long last = SharedPreferencesUtil.getLong(mContext,
                    "KEY_ATTENDANCE_REFRESH_TIME");
            // Elapsed minutes use integer division. A last refresh 31 minutes ago gives 1860000 /
            // 1000 / 60 = 31 and refreshes, while exactly 30 minutes does not.
            if (((System.currentTimeMillis() - last) / 1000 / 60 > 30)) {
                refresh();
            }
        }
        // A Thread may be started only once, and a second start throws
        // IllegalThreadStateException, so isfirstrun limits it to the first resume.
        if (timeThread != null && isfirstrun) {
            timeThread.start();
            isfirstrun = false;
        }
        // Shows the guide for the list/map button after 1 second, unless the fragment is no longer
        // resumed or has lost its activity by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isResumed()) return;
                if (getActivity() == null) return;
                View v = getActivity().findViewById(R.id.list_bt);
                ((BaseActivity)getActivity()).showGuideDialog(mContext, v, "attendance_map", null);
            }
        }, 1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isShowing = !hidden;

        if (hidden) {
            showProgressDialog(false);
        } else {
            initActionBar();
            setHomeAsBackImage();

            long last = SharedPreferencesUtil.getLong(mContext,
                    "KEY_ATTENDANCE_REFRESH_TIME");
            if (((System.currentTimeMillis() - last) / 1000 / 60 > 30)) {
                refresh();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        getActivity().getMenuInflater().inflate(R.menu.fragment_attendance, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Other-person mode shows the general filter icon, and the own list shows the date filter
        // icon.
        if(isother)
            menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getFilterIcon());
        else
            menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getFilterDateIcon());
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home only navigates back while the static issetbackicon is set. Every case then
            // falls through to the superclass result.
            case android.R.id.home: {
                if (issetbackicon) {
                    getActivity().onBackPressed();
                }
            }
            break;
            case R.id.menu_right: {
                // Other-person mode toggles the secondary filter panel, through AttendanceActivity
                // when that is the host and through ActivityFilterHelper otherwise. The own list
                // opens the month picker with the current month preset.
                if (isother) {
                    if (getActivity().getClass().getName().equals(AttendanceActivity.class.getName())){
                        ((AttendanceActivity)getActivity()).toggleSecondary();
                    } else {
                        ActivityFilterHelper.toggleSecondary(getActivity());
                    }
                } else {
                    Intent intent = new Intent(mContext, SelectMonthActivity.class);
                    intent.putExtra("EXTRA_SELECTIME", selectTime);
                    startActivityForResult(intent, REQUESTCODE_SELECTMONTH);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attendance: {
                Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
                intent.putExtra("USER_IDS", userId);
                // Passes the current check-in state, and the REQUESTCODE result updates it.
                intent.putExtra("ISATTENDANCE", ischeckIn);
                startActivityForResult(intent, REQUESTCODE);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
            break;
            case R.id.list_bt: {
                if (ismapmodule) {// 列表模式
                    if (mlist.size() > 0) {// 列表有数据
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    mPullRefreshLayout.setVisibility(View.VISIBLE);
                    ismapmodule = false;

                    listmodle_bt.setText(getResourcesString(R.string.attendance_map_mode));
                } else {// 地图模式
                    // Map mode opens only when mlist has records. Otherwise a message is shown and
                    // the list stays in place.
                    if ((mlist.size() > 0)) {// 判断listview是否存在数据
                        ismapmodule = true;
                        ShowlocationOnMap(mlist);
                        mapView.setVisibility(View.VISIBLE);
                        mPullRefreshLayout.setVisibility(View.GONE);
                        listmodle_bt.setText(getResourcesString(R.string.attendance_list_mode));
                    } else {
                        showMessage(R.string.sorry_no_any_attendance_info);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // On that result the returned Intent is assumed to be non-null.
        if (resultCode == Activity.RESULT_OK) {
            // Results other than RESULT_OK are ignored, and so are request codes that do not
            // match.
            switch (requestCode) {
                case REQUESTCODE:
                    // The button text follows the result: check-out when it says check-out is
                    // next, check-in otherwise.
                    ischeckIn = data.getBooleanExtra("ISATTENDANCE", false);
                    if (ischeckIn) {
                        attendance_bt.setText(R.string.attendanceout);
                    } else {
                        attendance_bt.setText(R.string.attendance);
                    }
                    refresh();

                    break;
                case REQUESTCODE_SELECTMONTH:
                    selectTime = data.getStringExtra("YEAR");
                    showProgressDialog(true);

                    // Uses the first seven characters of the returned string with every "-" turned
                    // into "/". A string shorter than seven characters makes substring throw.
                    String time = selectTime.substring(0, 7).replace("-", "/");
                    historyTtiel_tv.setText((mResources
                            .getString(R.string.attendance_someones_month,
                                    mUserName, time)));
                    // As in getdata, the cached records for the chosen month load first and the
                    // server reply then replaces them.
                    loadFromDb(userId, selectTime);
                    mEmployeeManage.getEmployeeChecks(userId, selectTime, Callback.getCallbackId());

                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Interrupting has no effect on the posted Runnable. The clock loop stops because
        // removeCallbacksAndMessages drops the pending tick, and only handleMessage reposts it.
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
        handler.removeCallbacksAndMessages(null);

        mEmployeeManage.unRegEmployeeManageListener(Callback);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroy();
        // The bitmaps are recycled and the map destroyed after super.onDestroy. The markers and
        // views that use them are not touched after this.
        checkInBitmap.recycle();
        checkOutBitmap.recycle();
        mapView.onDestroy();
    }

    /**
     * Keeps a sticky date header over the grouped list, which is the only list using this
     * listener. It reads the row at the top edge, and a group row there records the group height.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            mLayout_TopGroup.setVisibility(View.GONE);
        }
        int pos = view.pointToPosition(0, 0);

        if (pos != AdapterView.INVALID_POSITION) {
            long pemLong = mOtherListView.getExpandableListPosition(pos);
            int childPosition = DragExpandableListView.getPackedPositionChild(pemLong);
            int groupPosition = DragExpandableListView.getPackedPositionGroup(pemLong);

            if (childPosition == AdapterView.INVALID_POSITION) {
                View groupView = mOtherListView.getChildAt(pos
                        - mOtherListView.getFirstVisiblePosition());

                indicatorGroupHeight = groupView.getHeight();
            }

            // Until a group row has been measured, the header is left as it is.
            if (indicatorGroupHeight == 0) {
                return;
            }
            // With at least one group expanded, the header shows the date of the group at the top.
            // It hides again while a refresh is running or when that group is collapsed.
            if (count_expand > 0) {
                /* 刷新顶部分组视图 */
                group_expand_position = groupPosition;
                if (group_expand_position > -1) {
                    ChangeTopGroupView((OtherAttendanceAdapter.AttendanceGroup) otherAdapter
                            .getGroup(group_expand_position));
                }
                if (group_expand_position == groupPosition &&
                        mOtherListView.isGroupExpanded(groupPosition)) {
                    if (isRefrehState) {
                        mLayout_TopGroup.setVisibility(View.GONE);
                    } else {
                        mLayout_TopGroup.setVisibility(View.VISIBLE);
                    }

                } else {
                    mLayout_TopGroup.setVisibility(View.GONE);

                }

            } else {
                mLayout_TopGroup.setVisibility(View.GONE);
            }
        }
        if (group_expand_position == -1) {
        }
    }

    /**
     * Used as a set: every key maps to itself, and only the size and removals matter.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

    private void ChangeTopGroupView(OtherAttendanceAdapter.AttendanceGroup group) {
        mTextView_TopGroup.setText(group.getDate());
    }

    private int indicatorGroupHeight = 0;
    /**
     * Group position shown in the sticky header, where -1 means none yet. count_expand mirrors
     * ids.size().
     */
    private int group_expand_position = -1;
    private int count_expand = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Inflates a new popup for each marker and fills it through render, so the custom layout
     * stands in for the default window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View popupWidnow = getActivity().getLayoutInflater().inflate(R.layout.location_popwidnow, null);
        render(marker, popupWidnow);
        return popupWidnow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning false keeps the map's default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private int useMaps = 0;

    /**
     * Sets the marker title as text and caps its width at three quarters of the screen, dividing
     * first. A width of 1082 px gives 1082 / 4 = 270, then 270 * 3 = 810.
     */
    private void render(final Marker marker, View view) {

        ((TextView) view.findViewById(R.id.textcache)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.textcache)).setMaxWidth(Utility
                .getDisplayInfo(getActivity()).getWidthPixel() / 4 * 3);
        ((Button) view.findViewById(R.id.btn_nav)).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(R.id.btn_nav))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tries the stored choice first, then openGaoDeMap, then goToBDNav, and
                        // records whichever one opened. The value is saved even when neither
                        // opened, and in that case it is unchanged.
                        if (useMaps == 0 && Utility.openGaoDeMap(getActivity(), marker)) {
                            LogUtil.i("BaseFragment", "打开高德地图");
                        } else if (useMaps == 1 && Utility.goToBDNav(getActivity(), marker)) {
                            LogUtil.i("BaseFragment", "打开百度地图");
                        } else if (Utility.openGaoDeMap(getActivity(), marker)) {
                            LogUtil.i("BaseFragment", "打开高德地图");
                            useMaps = 0;
                        } else if (Utility.goToBDNav(getActivity(), marker)) {
                            LogUtil.i("BaseFragment", "打开百度地图");
                            useMaps = 1;
                        } else {
                            showMessage(R.string.str_no_install_map_application);
                        }
                        SharedPreferencesUtil.saveData(getActivity(), "EXTRA_USE_MAP", useMaps);
                    }
                });
    }
}
