/*
 * Shows the signed-in user's check-in and check-out records for the selected time, as a list or as
 * map markers. mSelectTime starts at now, and the month picker in the options menu replaces it.
 * getAttendanceData loads records for that time and the current user. When online it asks
 * EmployeeManage, which answers through mBaseEmployeeManageCallback; when offline it reads
 * AttendanceDao. Both paths end in displayData, which refills mAttendanceList in place. The
 * adapter and showLocation both read that same list, so the list and the markers come from the
 * same records, and the mode toggle only switches which view is visible.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MyAttendanceAdapter;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.db.AttendanceDao;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 签到签退当天详情
 */
public class TodayAttendanceDetailActivity extends SwipeBaseActivity implements
        View.OnClickListener {

    /**
     * Ties the startActivityForResult call in onOptionsItemSelected to its matching branch in
     * onActivityResult.
     */
    private static final int REQUESTCODE_SELECTMONTH = 1;
    /**
     * Used both for the camera over the markers and as the zoom passed to
     * AttendanceLocationActivity.
     */
    private static final int mapZoom = 16;
    private MapView mMapView;
    private AMap mMap;
    private CSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_title;
    private TextView tv_toggle_mode;
    private RecyclerView rv_attendances;
    private EmptyView mEmptyView;

    private MyAttendanceAdapter mAdapter;
    private List<Attendance> mAttendanceList;
    private EmployeeManage mEmployeeManage;
    private AttendanceDao mAttendanceDao;
    /**
     * Markers now on the map, kept so showLocation can remove them before it draws the next set.
     */
    private ArrayList<Marker> markers;

    private String myUserId;
    private BitmapDescriptor checkInBitmap;
    private BitmapDescriptor checkOutBitmap;
    /**
     * Selected time in milliseconds; it feeds the title, the picker's start value and the date
     * string both fetch paths query with.
     */
    private long mSelectTime;

    /**
     * Registered with EmployeeManage in initData and removed in onDestroy.
     */
    BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();

            // Stops the spinner for the online path; the offline path in getAttendanceData stops
            // it on its own.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onGetAttendanceSuccess(ArrayList<Attendance> result,
                                           long callbackId) {
            super.onGetAttendanceSuccess(result, callbackId);

            // getAttendanceData sends this callback's own id with the request, so results tagged
            // with any other id are dropped here and never reach displayData.
            if (callbackId != getCallbackId()) {
                return;
            }
            displayData(result);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attendance);
        setCustomTitle(getString(R.string.my_attendance));
        mMapView = (MapView) findViewById(R.id.mv_attendances);
        // The MapView is driven by forwarded lifecycle calls; onResume, onPause and onDestroy
        // below each pass their event on in the same way.
        mMapView.onCreate(savedInstanceState);
        // initView must run first, because initData calls setTvTitle and toggleDisplayMode on
        // views that initView finds, and fetched data reaches showLocation, which needs the mMap
        // and marker bitmaps set in initMapView.
        initView();
        initData();
    }

    @Override
    protected String[] needCheckPermission() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    @Override
    protected void onToolbarDoubleClick() {
        rv_attendances.smoothScrollToPosition(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initView() {

        mSwipeRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull to refresh repeats the fetch for the same mSelectTime.
                getAttendanceData();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_toggle_mode = (TextView) findViewById(R.id.tv_toggle_mode);
        tv_toggle_mode.setOnClickListener(this);

        rv_attendances = (RecyclerView) findViewById(R.id.rv_attendances);
        rv_attendances.setLayoutManager(new LinearLayoutManager(mContext));

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setDescriptionText(
                getResourcesString(R.string.attendance_no_data));
        mEmptyView.setDescriptionImage(R.drawable.ic_blank_attendace);
        mEmptyView.showArrow(false);
        mEmptyView.setVisibility(View.GONE);

        initMapView();
    }

    private void initMapView() {
        mMap = mMapView.getMap();
        mMap.setMapLanguage(Language.getAmapLanguage(this));
        mMap.getUiSettings()
                .setZoomControlsEnabled(false);
        // showLocation uses the green pin only for type "CHECKIN" and the red pin for every other
        // type; onDestroy recycles both.
        checkInBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.attendancepint_green);
        checkOutBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.attendancepint_red);
    }

    private void initData() {
        mAttendanceList = new ArrayList<>();
        markers = new ArrayList<>();
        // The adapter holds the same list instance that displayData clears and refills, so
        // notifyDataSetChanged is enough to refresh it.
        mAdapter = new MyAttendanceAdapter(mAttendanceList, mContext);
        mAdapter.setOnItemClickListener(
            new MyAttendanceAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClickNew(Attendance attendance) {
                    // A record of type "OCHECKIN" opens SignOutSideDetailActivity with a Timecard
                    // built from it. Any other non-empty type opens AttendanceLocationActivity on
                    // its coordinates. A null record or an empty type does nothing.
                    if (attendance != null) {
                        Timecard timecard = new Timecard();
                        // The timecard id is set only when the record has a non-empty id.
                        if (!TextUtils.isEmpty(attendance.getId())) {
                            timecard.setTimecardId(attendance.getId());
                        }
                        timecard.setLongitude(String.valueOf(attendance.getLongitude()));
                        timecard.setLatitude(String.valueOf(attendance.getLatitude()));
                        timecard.setLoc(attendance.getCheckAddress());
                        timecard.setModule(attendance.getModule());
                        timecard.setAttendStatus(attendance.getType());
                        if (!TextUtils.isEmpty(attendance.getType())) {
                            if (attendance.getType().equals("OCHECKIN")) {
                                Intent intentDetail = new Intent();
                                intentDetail.setClass(TodayAttendanceDetailActivity.this, SignOutSideDetailActivity.class);
                                intentDetail.putExtra("timecard", timecard);
                                startActivity(intentDetail);
                                overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                            } else {
                                Intent intent = new Intent(TodayAttendanceDetailActivity.this,
                                    AttendanceLocationActivity.class);
                                intent.putExtra("LATITUDE",
                                    Double.valueOf(attendance.getLatitude()));
                                intent.putExtra("LONGITUDE",
                                    Double.valueOf(attendance.getLongitude()));
                                intent.putExtra("FLG",
                                    "SHOWLOCATION");
                                intent.putExtra("TITLE",
                                    mContext.getResources().getString(R.string.position_message));
                                intent.putExtra("EXTRA_MAP_ZOOM_NUM",
                                    mapZoom);
                                intent.putExtra("LOCATION",
                                    attendance.getCheckAddress());
                                intent.putExtra("EXTRA_IS_FROM_COMMENT",
                                    true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                            }
                        }
                    }
                }

                @Override
                public void onItemClick(View v, int pos) {

                }
        });
        rv_attendances.setAdapter(mAdapter);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mAttendanceDao = new AttendanceDao(mContext);
        mEmployeeManage
                .regEmployeeManageListener(mBaseEmployeeManageCallback);
        myUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        mSelectTime = System.currentTimeMillis();
        setTvTitle();
        // mAttendanceList is still empty here, so this call can only switch to list mode or leave
        // the views as the layout set them: the map branch requires records.
        toggleDisplayMode();
        getAttendanceData();
    }

    private void setTvTitle() {
        // Calendar months start at 0, so a time in March gives 2, and 3 is passed to
        // getEnglishMonth.
        if (Constants.currentLanguage(mContext).equals("English")) {
            Calendar dealTime = Calendar.getInstance();
            dealTime.setTimeInMillis(mSelectTime);
            tv_title.setText(getString(R.string.attendance_title,
                Utility.getEnglishMonth(dealTime.get(Calendar.MONTH) + 1)));
        } else {
            tv_title.setText(getString(R.string.attendance_title,
                Utility.getMonthDaispaly(mSelectTime)));
        }
    }

    /**
     * The label names the mode a tap will switch to. In list mode it reads the map-mode text, so a
     * tap shows the map and sets the label to the list-mode text, but only when there are records.
     * The next tap matches the list-mode text and goes back to the list. An empty label also falls
     * into the list branch.
     */
    private void toggleDisplayMode() {
        // 如果当前是列表模式,切换为地图模式
        if (!TextUtils.isEmpty(tv_toggle_mode.getText()) && !tv_toggle_mode.getText().equals(getString(R.string.attendance_list_mode))) {
            // 地点数据不为空的情况才允许显示地图模式
            if (!mAttendanceList.isEmpty()) {
                tv_toggle_mode.setText(R.string.attendance_list_mode);
                mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
                mMapView.setVisibility(View.VISIBLE);
            }
        } else {
            tv_toggle_mode.setText(R.string.attendance_map_mode);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.INVISIBLE);
        }
    }

    private void showLocation() {
        MarkerOptions mMarkerOptions;
        // The info window is hidden before each marker is removed. Clearing the list keeps
        // repeated fetches from stacking markers.
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
            marker.remove();
        }
        markers.clear();
        // With no records the map is left blank and the camera is not moved.
        if (mAttendanceList.isEmpty()) {
            return;
        }
        for (Attendance attendance : mAttendanceList) {
            LatLng ll = null;
            try {
                // Each record's latitude and longitude pass through Utility.bd_decrypt. An
                // exception while placing one record skips only that record.
                ll = Utility.bd_decrypt(attendance.getLatitude(), attendance.getLongitude());
                // The constant is on the left, so a null type takes the red check-out pin instead
                // of throwing.
                mMarkerOptions = "CHECKIN".equals(attendance.getType())?
                        new MarkerOptions().position(ll).icon(checkInBitmap):
                        new MarkerOptions().position(ll).icon(checkOutBitmap);
                markers.add(mMap.addMarker(mMarkerOptions));
                // The camera moves to each marker in turn, so it ends centred on the last record
                // in the list at zoom 16.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, mapZoom));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The filter icon is fetched from ThemeUtils every time the menu is prepared.
        menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getFilterDateIcon());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.menu_right:
                Intent intent = new Intent(this, SelectMonthActivity.class);
                // The current selection goes to the picker as a date string.
                intent.putExtra("EXTRA_SELECTIME",
                    Utility.getDateDisplay(mSelectTime));
                this.startActivityForResult(intent, REQUESTCODE_SELECTMONTH);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            default:
                break;
        }
        // Returns true for every item, including ones no case handles.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toggle_mode:
                toggleDisplayMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, leaves mSelectTime and the shown records
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUESTCODE_SELECTMONTH:
                    String selectedMonth = data.getStringExtra("YEAR");
                    if (!TextUtils.isEmpty(selectedMonth)) {
                        // The "YEAR" string is turned into milliseconds. The fetch is started
                        // before the title is redrawn for the new time.
                        mSelectTime = Utility.getTimeFromString(selectedMonth);
                        getAttendanceData();
                        setTvTitle();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getAttendanceData() {
        // The network check decides whether records come from the server or from the local
        // database.
        if (Utility.isNetworkConnected(mContext)) {
            mEmployeeManage.getEmployeeChecks(myUserId,
                    Utility.getDateDisplay(mSelectTime),
                    mBaseEmployeeManageCallback.getCallbackId());
        } else {
            RxAsyncUtil.run(new Func0<List<Attendance>>() {
                @Override
                public List<Attendance> call() {
                    // Queries the same user and date string as the online request; the false flag
                    // is passed as is.
                    return mAttendanceDao.getAttendances(myUserId, Utility.getDateDisplay(mSelectTime), false);
                }
            }, new Action1<List<Attendance>>() {
                @Override
                public void call(List<Attendance> attendances) {
                    displayData(attendances);
                    // onApiFinished is not part of this path, so the spinner is stopped here after
                    // the offline records are shown.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Clears and refills mAttendanceList in place, treating a null list as empty. The empty view
     * replaces the list when there are no records. showLocation then redraws the markers, which
     * leaves the map blank if it is visible with an empty result.
     */
    private void displayData(List<Attendance> list) {
        mAttendanceList.clear();
        if (list != null) {
            mAttendanceList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        if (list == null || list.isEmpty()) {
            rv_attendances.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            rv_attendances.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        showLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Removes the listener registered in initData, so EmployeeManage no longer calls back into
        // this activity.
        mEmployeeManage
                .unRegEmployeeManageListener(mBaseEmployeeManageCallback);
        mMap.clear();
        // The pins are recycled only after mMap.clear() has removed the markers that use them.
        checkInBitmap.recycle();
        checkOutBitmap.recycle();
    }
}
