/*
 * Shows one employee's attendance track for one chosen day, either on a map as a polyline with
 * markers or as a list, and lets the user pick another employee or date. onCreate sets the filter
 * to the logged-in user and today, then registers mCallback with AttendanceManage and starts a
 * query. Results come back through mCallback into renderData, which refills the shared mTrackList
 * behind the adapter and redraws the map. A location stream runs at the same time, and its fixes
 * move the camera only while useCacheFocus is true. Picking a user through SelectUserActivity or a
 * new date re-queries, and onDestroy unregisters the callback and stops locating.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AttendanceTrackAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttendanceTrackActivity extends SwipeBaseActivity implements DatePickerDialog.OnDateSetListener, DatePicker.OnDateChangedListener {
    /**
     * Zoom level used for every camera move on this screen, whether to a stored location, a fix or
     * the first marker.
     */
    private static final int MAP_ZOOM = 16;

    /**
     * The menu item toggles between these two modes, and the screen starts in MODE_MAP.
     */
    public static final int MODE_MAP = 1;
    public static final int MODE_LIST = 2;

    /**
     * onActivityResult does not compare against this code; it reads the result only from the
     * "USER_IDS" extra.
     */
    public static final int REQUEST_CODE_SELECT_USER = 1;

    @BindView(R.id.tv_track_info_list)
    TextView tvTrackInfoList;

    @BindView(R.id.tv_track_info_map)
    TextView tvTrackInfoMap;

    @BindView(R.id.map_view)
    MapView mMapView;

    @BindView(R.id.lv_attend_track)
    ListView lvAttendTrack;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.tv_user)
    TextView tvUser;

    @BindView(R.id.tv_date)
    TextView tvDate;

    private LocationClient.Builder locationClientBuilder;
    /**
     * Kept so stopLocation can unsubscribe this stream and remove it from compositeSubscription.
     */
    private Subscription locateSubscription;
    private LocationSearchClient searchClient;

    private DatePickerDialog mDatePickerDialog;
    /**
     * Holds the selected day; initFilter and onDateSet derive mFilterDate from it.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private int mDisplayMode = MODE_MAP;

    private AMap mAmap;

    private LatLng mLocation;
    private EmployeeInfo mLoginUser;
    private AttendanceManage mAttendanceManage;

    /**
     * These two values are the query arguments passed to queryAttendanceTrack by every refresh.
     */
    private String mFilterUserId;
    private String mFilterDate;

    /**
     * True while location fixes may move the camera; each refresh sets it true, and rendering a
     * non-empty result sets it false.
     */
    private boolean useCacheFocus = true;

    private List<AttendanceTrack> mTrackList = new ArrayList<>();
    /**
     * The adapter wraps this same list instance, so renderData must clear and refill it in place
     * rather than assign a new list.
     */
    private AttendanceTrackAdapter mAdapter = new AttendanceTrackAdapter(mTrackList);

    private IAttendanceManageCallback mCallback = new BaseAttendaceManageCallback() {
        @Override
        public void onGetAttendanceTrackList(String normalInfo,List<LatLng> plist, ArrayList<AttendanceTrack> list) {
            super.onGetAttendanceTrackList(normalInfo,plist, list);
            // Compares this callback's id with that of the callback held in mCallback; on a
            // mismatch the result is dropped without rendering.
            if(getCallbackId()!=mCallback.getCallbackId()){
                return;
            }
            renderData(normalInfo,plist, list);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Hides the progress dialog that refreshAttendTrack showed, once the request has
            // finished.
            showProgressDialog(false);
        }
    };

    public static void launch(Activity activity){
        activity.startActivity(new Intent(activity, AttendanceTrackActivity.class));
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_track);
        ButterKnife.bind(this);
        setCustomTitle(R.string.attendance_track_title);
        initUI();
        initMap(savedInstanceState);
        // initFilter must run before initData, because initData's refresh reads mFilterUserId and
        // mFilterDate.
        initFilter();
        initData();

        // initLocation must run before startLocation, which builds from locationClientBuilder and
        // uses searchClient.
        initLocation();

        startLocation();
    }

    @Override
    protected String[] needCheckPermission(){
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private void initUI(){
        lvAttendTrack.setAdapter(mAdapter);
        // ListView shows tvEmpty only when the adapter is empty; it is hidden here because the
        // screen opens in map mode.
        lvAttendTrack.setEmptyView(tvEmpty);
        tvEmpty.setVisibility(View.GONE);
        Calendar c = Calendar.getInstance();
        // Starts at today; showSelectDate re-initialises the picker to mCalendar before each show.
        mDatePickerDialog = new DatePickerDialog(mContext, this,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DATE));
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        mAmap.setMapLanguage(Language.getAmapLanguage(this));
        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so the map's default marker handling does not
                // run.
                return true;
            }
        });
        // The stored value is "lat,lon"; for example "31.2,121.5" splits into two parts and gives
        // LatLng(31.2, 121.5). Anything that is not exactly two parts leaves mLocation null and
        // the camera unmoved.
        String location = SharedPreferencesUtil.getString(this, "KEY_MYLOCATION");

        String[] loc = TextUtils.isEmpty(location) ? null : location.split(",");
        if (loc != null && loc.length == 2) {
            double lat = Double.parseDouble(loc[0]);
            double lon = Double.parseDouble(loc[1]);
            mLocation = new LatLng(lat, lon);
            mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocation, MAP_ZOOM));
        }
    }

    private void initFilter() {
        mFilterUserId = mLoginUserId;
        EmployeeInfo userInfo = EmployeeManage.getInstance(mContext).loadUser(mLoginUserId);
        tvUser.setText(userInfo.getName());

        mFilterDate = Utility.getDateDisplay(mCalendar.getTimeInMillis());
        tvDate.setText(mFilterDate);
    }

    private void initData() {
        mAttendanceManage = AttendanceManage.getInstance(mContext);
        mAttendanceManage.regAttendanceManageCallback(mCallback);
        mLoginUser = EmployeeManage.getInstance(mContext).loadUser(mLoginUserId);
        refreshAttendTrack();
    }

    private void initLocation(){
        locationClientBuilder = LocationClient.newBuilder(this);
        searchClient = new LocationSearchClient(this);
    }

    private void startLocation(){
        LocationClient locationClient = locationClientBuilder.build();
        // Fixes are mapped through GeoSearchMapper on the io scheduler, then delivered on the main
        // thread so onLocationChanged can touch the map safely from the UI side.
        compositeSubscription.add(locateSubscription = locationClient.rxLocate()
                .observeOn(Schedulers.io())
                .map(new GeoSearchMapper(searchClient))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AMapLocation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the stream ends, so no further fixes arrive for the rest
                        // of this screen's life.
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(AMapLocation location) {
                        onLocationChanged(location);
                    }

                }));
    }

    private void refreshAttendTrack() {
        showProgressDialog(true);
        // Lets location fixes steer the camera again until the new result is rendered.
        useCacheFocus = true;
        mAttendanceManage.queryAttendanceTrack(mFilterUserId, mFilterDate);
    }

    private void renderData(String info,List<LatLng> plist, ArrayList<AttendanceTrack> tracks){
        mTrackList.clear();
        mTrackList.addAll(tracks);
        // In map mode the list is not notified; switchDisplayMode notifies it when switching to
        // list mode.
        if (mDisplayMode == MODE_LIST) {
            mAdapter.notifyDataSetChanged();
        }
        tvTrackInfoMap.setText(info);
        tvTrackInfoList.setText(info);
        // Removes the previous polyline and markers before the new result is drawn.
        mAmap.clear();
        if(!plist.isEmpty()){
            List<LatLng> list = new ArrayList<>();
            for(LatLng latLng:plist){
                // Each point is passed through Utility.bd_decrypt before drawing, as the track
                // markers are too.
                list.add(Utility.bd_decrypt(latLng.latitude,latLng.longitude));
            }
            mAmap.addPolyline(new PolylineOptions().addAll(list)
                    .color(getResources().getColor(R.color.attend_track_color)).width(Utility.dip2px(mContext,5)));
        }
        if(tracks.isEmpty()){
            // With no tracks the camera falls back to the last known location, and useCacheFocus
            // stays true so later fixes keep moving it.
            if (mLocation != null) {
                mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocation, MAP_ZOOM));
            }
        }else {
            List<LatLng> dist = new ArrayList<>();
            for (AttendanceTrack t : tracks) {
                if(!TextUtils.isEmpty(t.getLatitude())&&!TextUtils.isEmpty(t.getLongitude())) {
                    try {
                        // Double.valueOf throws on a non-numeric string; the catch skips that
                        // track, so it gets no marker and no place in dist.
                        LatLng latLng = Utility.bd_decrypt(Double.valueOf(t.getLatitude()),Double.valueOf(t.getLongitude()));
                        Marker marker = mAmap.addMarker(new MarkerOptions().position(latLng)
                                .title(getString(t.getOrbitType().getDisplayName()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_attend_track_marker)).draggable(false)
                        );
                        // Attaches the track to its marker so it can be read back from the marker.
                        marker.setObject(t);
                        dist.add(latLng);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Tracks without usable coordinates add no marker to focus on
            if (!dist.isEmpty()) {
                mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(dist.get(0), MAP_ZOOM));
            }
            // Set even when no marker was drawn, so any non-empty result stops fixes from moving
            // the camera.
            useCacheFocus = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu item's title names the current mode.
        switch (mDisplayMode) {
            case MODE_MAP:
                menu.findItem(R.id.menu_right).setTitle(R.string.attendance_track_mode_map);
                break;

            case MODE_LIST:
                menu.findItem(R.id.menu_right).setTitle(R.string.attendance_track_mode_list);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }else if (item.getItemId() == R.id.menu_right) {
            // invalidateOptionsMenu below makes onPrepareOptionsMenu run again, which updates the
            // title to the new mode.
            if (mDisplayMode == MODE_MAP) {
                mDisplayMode = MODE_LIST;
            } else if (mDisplayMode == MODE_LIST) {
                mDisplayMode = MODE_MAP;
            }
            switchDisplayMode(mDisplayMode);
            invalidateOptionsMenu();
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    private void switchDisplayMode(int mode) {
        if (mode == MODE_MAP) {
            mMapView.setVisibility(View.VISIBLE);
            tvTrackInfoMap.setVisibility(View.VISIBLE);
            lvAttendTrack.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            tvTrackInfoList.setVisibility(View.GONE);
        } else if (mode == MODE_LIST) {
            lvAttendTrack.setVisibility(View.VISIBLE);
            // Needed because renderData skips this notify while in map mode.
            mAdapter.notifyDataSetChanged();
            tvTrackInfoList.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
            tvTrackInfoMap.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the filter unchanged.
        if(data==null || resultCode!=RESULT_OK){
            return;
        }
        ArrayList<String> pickedUserIds = data.getStringArrayListExtra("USER_IDS");
        if(pickedUserIds==null || pickedUserIds.isEmpty()){
            return;
        }
        // Only the first id is used since the picker is single-choice; picking the current user
        // again causes no re-query.
        String id = pickedUserIds.get(0);
        if(!mFilterUserId.equals(id)) {
            mFilterUserId = id;
            refreshAttendTrack();
            EmployeeInfo userInfo = EmployeeManage.getInstance(mContext).loadUser(mFilterUserId);
            tvUser.setText(userInfo.getName());
        }
    }

    private void stopLocation(){
        // The guard makes repeated calls harmless once the stream is already unsubscribed.
        if (locateSubscription!=null&&!locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
            compositeSubscription.remove(locateSubscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs the activity's lifecycle passed on; this pairs with onCreate in initMap,
        // as onResume and onPause are paired below.
        mMapView.onDestroy();
        // Unregistering stops track results from reaching this destroyed activity.
        mAttendanceManage.unRegAttendanceManageCallback(mCallback);
        stopLocation();
    }

    @OnClick(R.id.fl_user)
    void selectUser(){
        // The current filter user is preselected and the login user is passed in a one-item list;
        // the choice comes back through onActivityResult.
        Intent intent = new Intent(this, SelectUserActivity.class);
        intent.putExtra("KEY_FROM_OTHER_ATTEND",true);
        intent.putStringArrayListExtra("USER_IDS",
                new ArrayList<>(Collections.singletonList(mFilterUserId)));
        intent.putExtra("EXTRA_SELECT_USER_LIST",
                new ArrayList<>(Collections.singletonList(mLoginUser)));
        intent.putExtra("TITLE",getString(R.string.title_activity_select_people));
        intent.putExtra("SINGLE_CHOICE",true);
        startActivityForResult(intent,REQUEST_CODE_SELECT_USER);
        overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @OnClick(R.id.fl_date)
    void selectDate(){
        showSelectDate(mCalendar);
    }

    private void showSelectDate(Calendar c){
        // Passing this as the change listener routes every scroll of the picker through
        // onDateChanged.
        mDatePickerDialog.getDatePicker().init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), this);
        mDatePickerDialog.show();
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

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // Only year, month and day change; the time of day is kept from when mCalendar was
        // created.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        mFilterDate = Utility.getDateDisplay(mCalendar.getTimeInMillis());
        tvDate.setText(mFilterDate);
        refreshAttendTrack();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // This local calendar shadows the field, so the check below never changes the selected
        // date itself.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DATE, dayOfMonth);
        // The cutoff is the start of tomorrow. Picking
        // tomorrow or later normally passes it, which shows a message and resets the picker to
        // today.
        Calendar cs = Calendar.getInstance();
        cs.add(Calendar.DAY_OF_YEAR, 1);
        cs.set(Calendar.HOUR_OF_DAY, 0);
        cs.set(Calendar.MINUTE, 0);
        cs.set(Calendar.SECOND, 0);
        cs.set(Calendar.MILLISECOND, 0);
        if (mCalendar.after(cs)) {
            showMessage(R.string.message_date_control);
            // Re-initialising to today also registers this listener again.
            showSelectDate(Calendar.getInstance());
        }
    }

    public void onLocationChanged(AMapLocation location) {
        // Stored so an empty result can re-centre on the latest fix.
        mLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (useCacheFocus) {
            mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocation, MAP_ZOOM));
        }
    }
}
