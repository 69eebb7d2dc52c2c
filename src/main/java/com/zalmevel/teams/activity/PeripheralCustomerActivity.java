/*
 * Shows customers near one point both as markers on an AMap map and as a list, and lets the user
 * open a chosen customer in one of two external map apps. The point is either passed in through
 * the launch extras or found by a permission-gated location subscription started in onResume.
 * Either way, onLocationChanged or getData builds a "my location" entry and calls doSearch. The
 * CustomerManage callback then fills mList, with that entry always first, and showGeoPointsOverlay
 * adds one marker per entry in the same order. Bubble, list and marker handlers all rely on
 * markers and mList sharing indices, and on index 0 being the location entry.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.PerCustomerAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.PerCustomer;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/***
 * 周边客户查询列表
 */
public class PeripheralCustomerActivity extends BaseActivity
        implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        PerCustomerAdapter.OnCheckCustomerListener {

    /**
     * Intent key: when false, the launch extras supply the coordinates and no location request is
     * ever started.
     */
    public static final String EXTRA_IS_NEED_LOCATION = "EXTRA_IS_NEED_LOCATION";

    /**
     * Intent key for the zoom level. launch never sets it, so mapZoom keeps its default of 13
     * unless another caller supplies it.
     */
    public static final String EXTRA_MAP_ZOOM_NUM = "EXTRA_MAP_ZOOM_NUM";

    private MapView mMapView = null;

    private AMap mBaiduMap;

    ETeamsApplication app;

    private AlertDialog mockAlertDialog;

    /**
     * Address of the search centre; it is used as the title of the location marker and as the
     * address of the "my location" entry.
     */
    private String LOCATION;

    /**
     * Search centre latitude; it is set from the intent in getData or from the first accepted fix
     * in onLocationChanged, and it is read by showLocation and doSearch.
     */
    private double LATITUDE;

    private double LONGITUDE;

    private RelativeLayout rlLoadingList;

    private RelativeLayout rlBottomBar;

    private TextView tvRefresh;

    private TextView tvShowOrHideList;

    private TextView tvConfirm;

    private TextView tv_loading;

    private ListView mListView;

    private PerCustomerAdapter mListAdapter;

    private BitmapDescriptor checkInBitmap;

    private BitmapDescriptor checkoutBitmap;

    /**
     * Rows for the adapter; after a successful search, element 0 is perCustomer (the location) and
     * the rest are the customers in result order.
     */
    private ArrayList<PerCustomer> mList = new ArrayList<PerCustomer>();

    /**
     * One marker per mList element, at the same index. The separate marker added by showLocation
     * is not stored here.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    /**
     * Read from the intent in init; it decides between the intent-coordinate path in getData and
     * the location path in onResume.
     */
    private boolean needLocation = true;

    private Subscription locateSubscription;

    private String mTitle;

    /**
     * The "my location" entry; it is rebuilt before every search and inserted as the first row of
     * the results.
     */
    private PerCustomer perCustomer;

    private LocationClient.Builder locationClientBuilder;

    private LocationSearchClient searchClient;

    /**
     * True only when both map-app packages checked in init are installed; it controls whether the
     * menu item is visible and usable.
     */
    private boolean needMapSelect = false;

    private String[] mArrayOption;

    /**
     * Action id of the single QuickAction item, matched in its click listener.
     */
    private static final int SELECT_USE_MAP = 0x29a;

    /**
     * Preferred external map app, also persisted under "EXTRA_USE_MAP": 0 tries openGaoDeMap
     * first, and 1 tries goToBDNav first.
     */
    private int useMaps = 0;// 0高德；1百度

    private int mapZoom = 13;// 地图缩放

    /**
     * The customer marker whose bubble was rendered most recently, or null if the last bubble
     * belonged to the location entry; the menu item launches the other app for it.
     */
    private Marker tempMarker;

    /**
     * Receives CustomerManage results. It is registered in onCreate and unregistered first thing
     * in onDestroy, and requests are matched to it through getCallbackId.
     */
    BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        // Rebuilds the whole list: clear, re-add the location entry at index 0, then append each
        // result. Markers are created only after this, so their indices match mList.
        @Override
        public void onSearchPerCustomersSuccess(List<Customer> data, long custType) {
            super.onSearchPerCustomersSuccess(data, custType);
            mList.clear();
            mList.add(perCustomer);
            for (Customer customer : data) {
                PerCustomer perCustomer = new PerCustomer();
                // The search was sent with coordinates passed through Utility.bd_encrypt. Each
                // result is passed through bd_decrypt and written back into the Customer, so
                // markers and list rows use the converted values.
                LatLng dp = Utility.bd_decrypt(customer.getLat(), customer.getLon());
                customer.setLat(dp.latitude);
                customer.setLon(dp.longitude);
                perCustomer.setCustomer(customer);
                mList.add(perCustomer);
            }
            mListAdapter.notifyDataSetChanged();
            showGeoPointsOverlay();
            rlLoadingList.setVisibility(View.GONE);

            final LinearLayout llMap = (LinearLayout) findViewById(R.id.ll_map);

            // Runs once, at the next layout pass. If the map container measures shorter than
            // dp_300, it is given a fixed dp_300 height. The listener then removes itself so it
            // does not keep resizing on later layouts.
            llMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (llMap.getMeasuredHeight() < getResources()
                            .getDimensionPixelOffset(R.dimen.dp_300)) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.dp_300));
                        llMap.setLayoutParams(params);
                    }
                    llMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

    };

    /**
     * Puts the location flag, the coordinates, the address and the display name into the intent.
     * It sets neither "TITLE" nor EXTRA_MAP_ZOOM_NUM, so a screen opened this way uses the default
     * title and zoom.
     */
    public static void launch(Activity from, boolean needLocation, double LATITUDE,
            double LONGITUDE, String LOCATION, String LOCATION_NAME) {
        final Intent intent = new Intent();
        intent.setClass(from, PeripheralCustomerActivity.class);
        intent.putExtra(EXTRA_IS_NEED_LOCATION, needLocation);
        intent.putExtra("LATITUDE", LATITUDE);
        intent.putExtra("LONGITUDE", LONGITUDE);
        intent.putExtra("LOCATION", LOCATION);
        intent.putExtra("LOCATION_NAME", LOCATION_NAME);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peripheral_customer);
        // The callback is registered before getData, because with needLocation false getData
        // already starts a search.
        CustomerManage.getInstance(this).regCustomerManageListener(callback);
        // init must run before getData: getData uses checkoutBitmap and mBaiduMap, which init
        // creates.
        init(savedInstanceState);
        getData();
        initActionBar();
        bindEvents();
    }

    @Override
    protected String[] needCheckPermission() {
        return new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    /**
     * Unsubscribes and also removes the subscription from compositeSubscription. Calling it again
     * after the subscription has ended does nothing.
     */
    private void stopLocation() {
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
            compositeSubscription.remove(locateSubscription);
        }
    }

    private void destoryLocation() {
        stopLocation();
    }

    /**
     * Asks for the two location permissions each time. When they are granted, any running location
     * subscription is ended first, so repeated onResume calls keep at most one active.
     */
    private void startLocation() {
        mRxPermissions.request(needCheckPermission())
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            stopLocation();
                            // Each fix is mapped by GeoSearchMapper on the io scheduler and then
                            // delivered on the main thread. onLocationChanged can therefore touch
                            // views and the map directly.
                            compositeSubscription.add(locateSubscription = locationClientBuilder
                                    .build()
                                    .rxLocate()
                                    .observeOn(Schedulers.io())
                                    // return geoCode (longitude/latitude) current Location
                                    .map(new GeoSearchMapper(searchClient))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<AMapLocation>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        // On a location error, the loading strip and the progress
                                        // dialog are hidden, and no search is started.
                                        @Override
                                        public void onError(Throwable throwable) {
                                            // show error
                                            throwable.printStackTrace();
                                            rlLoadingList.setVisibility(View.GONE);
                                            showProgressDialog(false);
                                        }

                                        @Override
                                        public void onNext(AMapLocation location) {
                                            onLocationChanged(location);
                                        }
                                    }));
                        } else {
                            // When permission is refused, only a message is shown. The loading
                            // strip and progress dialog that onResume showed stay visible.
                            showMessage(R.string.permission_location);
                        }
                    }
                });
    }

    private void init(Bundle savedInstanceState) {
        // The intent extra overrides the default zoom of 13. The same level is used whenever the
        // camera is centred on a marker.
        mapZoom = getIntent().getIntExtra(EXTRA_MAP_ZOOM_NUM, mapZoom);// 地图缩放
        needLocation = getIntent().getBooleanExtra(EXTRA_IS_NEED_LOCATION, true);
        mTitle = getIntent().getStringExtra("TITLE");

        mArrayOption = getResources().getStringArray(R.array.select_map);

        mMapView = (MapView) findViewById(R.id.bmapsView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapLanguage(Language.getAmapLanguage(this));
        // MapView must receive the activity's lifecycle calls. onCreate is forwarded here, and
        // onResume, onPause and onDestroy are forwarded below.
        mMapView.onCreate(savedInstanceState);

        rlLoadingList = (RelativeLayout) findViewById(R.id.rl_loading_list);
        rlBottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvShowOrHideList = (TextView) findViewById(R.id.tv_show_list);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // INVISIBLE rather than GONE keeps the space of the confirm view in the bottom bar.
        tvConfirm.setVisibility(View.INVISIBLE);

        tv_loading = (TextView) findViewById(R.id.tv_loading);
        tv_loading.setText(R.string.doing_location);

        mListView = (ListView) findViewById(R.id.lv_list);
        // The activity is passed as the check listener, so a row action arrives in
        // OnCheckCustomerListener.
        mListAdapter = new PerCustomerAdapter(mList, this, this);
        mListView.setAdapter(mListAdapter);

        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnInfoWindowClickListener(this);// 标注点击
        mBaiduMap.setInfoWindowAdapter(this);

        locationClientBuilder = LocationClient.newBuilder(this);
        searchClient = new LocationSearchClient(this);

        // 绿色图标
        checkInBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.attendancepint_green);
        // 红色图标
        checkoutBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.attendancepint_red);

        mBaiduMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                hideInfoWindows();
            }
        });

        // Both packages must be installed before the app-switch menu item is offered. With only
        // one installed, the bubble and row actions still fall back to whichever app launches.
        if (Utility.isInstalled("com.autonavi.minimap")
                && Utility.isInstalled("com.baidu.BaiduMap")) {
            needMapSelect = true;
        } else {
            needMapSelect = false;
        }
        // The saved preference is read here and again in every onResume, so a change made
        // elsewhere is picked up when returning.
        useMaps = SharedPreferencesUtil.getInt(this, "EXTRA_USE_MAP");

    }

    /**
     * Hides only bubbles of stored markers; a bubble on the showLocation marker is not touched.
     */
    private void hideInfoWindows() {
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }

    private void initActionBar() {
        this.setHomeAsBackImage();
        // Uses the "TITLE" extra when it is non-empty, otherwise the default string.
        this.setCustomTitle(TextUtils.isEmpty(mTitle)
                ? getString(R.string.periphery_customer) : mTitle);
        getSupportActionBar().show();
    }

    private void bindEvents() {
        tvShowOrHideList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener checks isEnabled itself because the click listener still fires on a
                // disabled view here.
                if (tvShowOrHideList.isEnabled()) {
                    showOrHideList();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListAdapter.isSectionHeader(position)) {
                    // 点击了头部...
                    return;
                }
                // A flat list position is mapped to section and position-in-section, then to an
                // item index. That index is used directly into markers, so the adapter's item
                // index must match the mList order.
                int section = mListAdapter.getSectionForPosition(position);
                int sectionPos = mListAdapter.getPositionInSectionForPosition(position);
                int index = mListAdapter.getItemIndex(section, sectionPos);
                final Marker selectMarker = markers.get(index);
                selectMarker.showInfoWindow();
                // Centres on the chosen marker at mapZoom and leaves its bubble open.
                mBaiduMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(selectMarker.getPosition(), mapZoom));// 设定为地图中心
                // 点击item时，status设为点击;其他设置为false

                PerCustomer perCustomer = (PerCustomer) mListAdapter.getItem(position);
                for (PerCustomer pCus : mList) {
                    pCus.isSelected = false;
                }
                // Exactly one row ends up selected, unless the tapped row is the location entry;
                // then none is selected.
                perCustomer.isSelected = !perCustomer.ismyLocation() ? true : false;
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示或隐藏列表
     */
    private void showOrHideList() {

        Animation ani = null;
        // The direction is chosen from the current visibility: a visible list gets the out
        // animation, a hidden list the in animation.
        if (mListView.isShown()) {
            ani = AnimationUtils.loadAnimation(mContext, R.anim.animation_bottom_out);
        } else {
            ani = AnimationUtils.loadAnimation(mContext, R.anim.animation_bottom_in);
        }
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // At the end of the animation, visibility and label are flipped. Both reads of isShown
            // give the state from before the flip for the first call and after it for the label.
            // For example, a visible list becomes GONE and the label switches to show_list_view.
            @Override
            public void onAnimationEnd(Animation animation) {
                mListView.setVisibility(mListView.isShown() ? View.GONE : View.VISIBLE);
                tvShowOrHideList
                        .setText(mListView.isShown()
                                ? getResourcesString(R.string.hide_list_view)
                                : getResourcesString(R.string.show_list_view));
            }
        });
        mListView.startAnimation(ani);

    }

    /**
     * With needLocation false, everything comes from the extras and the search starts at once; a
     * missing coordinate extra becomes 0. Otherwise only the progress dialog is shown, and
     * onResume starts the location request.
     */
    private void getData() {
        Intent intent = getIntent();

        if (!needLocation) {
            LATITUDE = intent.getDoubleExtra("LATITUDE", 0);
            LONGITUDE = intent.getDoubleExtra("LONGITUDE", 0);
            LOCATION = intent.getStringExtra("LOCATION");
            perCustomer = new PerCustomer();
            Customer customer = new Customer();
            customer.setLat(LATITUDE);
            customer.setLon(LONGITUDE);
            customer.setName(intent.getStringExtra("LOCATION_NAME"));
            customer.setAddress(LOCATION);
            perCustomer.setIsmyLocation(true);
            perCustomer.setCustomer(customer);
            // Places the location marker and centres the camera before searching, so the map is
            // not empty while results load.
            showLocation(checkoutBitmap);
            doSearch();
        } else {
            showProgressDialog(true);
        }
    }

    /**
     * 获取周边客户列表
     */
    private void doSearch() {
        // The centre is converted with bd_encrypt before it is sent. 10000 is passed unchanged as
        // the third argument of getPerCustomers.
        LatLng dp = Utility.bd_encrypt(LATITUDE, LONGITUDE);
        CustomerManage.getInstance(this).getPerCustomers(dp.latitude, dp.longitude, 10000,
                callback.getCallbackId());
    }

    /**
     * @Title: showLocation
     * @Description: 在地图上显示当前位置
     * @param icon
     * @return void
     */
    private void showLocation(BitmapDescriptor icon) {
        // Uses the LATITUDE, LONGITUDE and LOCATION fields, so these must be set before it is
        // called.
        LatLng latlngbdMarker = new LatLng(LATITUDE, LONGITUDE);
        MarkerOptions optionMarker = new MarkerOptions()
                .position(latlngbdMarker)
                .icon(icon)
                .title(LOCATION)
                .draggable(true);
        if (mBaiduMap != null) {
            // Clearing removes every earlier marker, including markers from a previous search,
            // before the single location marker is added.
            mBaiduMap.clear();

            Marker mkMyLocation = mBaiduMap.addMarker(optionMarker);
            mkMyLocation.showInfoWindow();
            mBaiduMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(latlngbdMarker, mapZoom));// 设定为地图中心
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Starts a fresh location request on every resume while needLocation is true, including after
     * returning from a customer screen or a map app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        useMaps = SharedPreferencesUtil.getInt(this, "EXTRA_USE_MAP");
        mMapView.onResume();
        if (needLocation) {
            startLocation();
            rlLoadingList.setVisibility(View.VISIBLE);
            showProgressDialog(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * The callback is unregistered before mList is nulled, so a late search result is not
     * delivered to the callback that writes into mList.
     */
    @Override
    protected void onDestroy() {
        CustomerManage.getInstance(this).unRegCustomerManageListener(callback);
        markers.clear();
        markers = null;
        mList = null;
        mBaiduMap.clear();
        mMapView.onDestroy();
        destoryLocation();
        super.onDestroy();
        // The two icons are recycled only after the map has been cleared and destroyed, so no live
        // marker still uses them.
        checkInBitmap.recycle();
        checkoutBitmap.recycle();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is inflated only when its item is missing, so repeated prepare calls do not add
        // the item twice.
        if (menu.findItem(R.id.menu_right) == null) {
            getMenuInflater().inflate(R.menu.activity_mylocation, menu);
        }
        MenuItem right = menu.findItem(R.id.menu_right);
        if (needMapSelect) {

            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_nav_workcenter_more);
            // On the default theme, the icon is tinted with the primary colour; on other themes it
            // is tinted white.
            if (ThemeUtils.isDefaultTheme()) {
                icon.setColorFilter(ThemeUtils.getColorPrimary(this),
                        PorterDuff.Mode.SRC_IN);
            } else {
                icon.setColorFilter(ContextCompat.getColor(this, R.color.white),
                        PorterDuff.Mode.SRC_IN);
            }
            right.setIcon(icon).setVisible(true);

        } else {
            right.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 菜单操作区
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right: {
                if (needMapSelect) {
                    // Builds a one-item popup. Its label names the app that is not currently
                    // preferred: useMaps 1 shows str_use_amap, and useMaps 0 shows str_use_bdmap.
                    QuickAction mChooseMap = new QuickAction(mContext, 1);
                    mChooseMap.setHeight(Utility.dip2px(mContext, 350));

                    String chooseMap = "";
                    if (useMaps == 1) {
                        chooseMap = getResourcesString(R.string.str_use_amap);
                    } else {
                        chooseMap = getResourcesString(R.string.str_use_bdmap);
                    }
                    ActionItem v = new ActionItem(SELECT_USE_MAP,
                            chooseMap, null);
                    mChooseMap.addActionItem(v);

                    mChooseMap.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction source, int pos,
                                int actionId) {
                            switch (actionId) {
                                case SELECT_USE_MAP:
                                    // If a customer bubble set tempMarker, the non-preferred app
                                    // is launched for it, and the preference switches only if that
                                    // launch succeeds. Without tempMarker, the preference is
                                    // simply toggled and a message names the new choice. If a
                                    // launch fails, useMaps is left unchanged.
                                    if (useMaps == 0 && tempMarker != null
                                            && Utility.goToBDNav(PeripheralCustomerActivity.this, tempMarker)) {
                                        useMaps = 1;
                                    } else if (useMaps == 1 && tempMarker != null
                                            && Utility.openGaoDeMap(PeripheralCustomerActivity.this, tempMarker)) {
                                        useMaps = 0;
                                    } else {
                                        if (useMaps == 0 && tempMarker == null) {
                                            // 百度
                                            showMessage(R.string.str_selected_baidu_map);
                                            useMaps = 1;
                                        } else if (useMaps == 1 && tempMarker == null) {
                                            // 高德
                                            showMessage(R.string.str_selected_amap);
                                            useMaps = 0;
                                        }
                                    }
                                    // The preference is saved after every selection, whether or
                                    // not it changed.
                                    SharedPreferencesUtil.saveData(PeripheralCustomerActivity.this,
                                            "EXTRA_USE_MAP", useMaps);
                                    break;
                            }
                        }
                    });

                    mChooseMap.show(findViewById(R.id.popwindow_reference));

                }
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 批次添加标注
     */
    private void showGeoPointsOverlay() {
        // Adds one marker per mList element, with mList index i producing markers index i. The map
        // is not cleared here, so the marker from showLocation stays alongside marker 0 at the
        // same position.
        if (mList != null && mList.size() > 0) {
            markers.clear();
            for (int i = 0; i < mList.size(); i++) {
                final PerCustomer perCustomer = mList.get(i);
                LatLng latlngbdMarker = new LatLng(perCustomer.getCustomer().getLat(), perCustomer
                        .getCustomer().getLon());
                // The bubble title is the name and the address on two lines; render shows it as
                // is.
                String name = perCustomer.getCustomer().getName() + "\n";
                name += perCustomer.getCustomer().getAddress();
                MarkerOptions optionMarker = new MarkerOptions()
                        .position(latlngbdMarker)
                        .icon(checkInBitmap)
                        .title(name)
                        .draggable(true);
                // 在地图上添加Marker，并显示
                markers.add(mBaiduMap.addMarker(optionMarker));
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public void onLocationChanged(AMapLocation location) {

        // 定位正常
        if (location != null
                && (location.getLatitude() * location.getLongitude()) != 0) {

            // 判断虚拟定位是否开启
            if (Utility.isMockLocation(mContext, location)) {
                // The dialog is built once and shown again on later mock fixes. The return happens
                // before stopLocation, so location updates keep arriving while mock location is
                // detected.
                if (mockAlertDialog == null) {
                    mockAlertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.alertTitle)
                            .setCancelable(true)
                            .setMessage(R.string.location_failed_need_close_mock)
                            .setPositiveButton(R.string.permission_alert_go_to_set,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Utility.gotoApplicationDevelopmentSetting(mContext);
                                        }
                                    }
                            )
                            .show();
                } else {
                    mockAlertDialog.show();
                }
                return;
            }


            // With needLocation false the coordinates come from the intent, so a fix only closes
            // the progress dialog.
            if (!needLocation) {
                showProgressDialog(false);
                return;
            }
            // 设置地图级别
            LatLng latlngbdMarker = new LatLng(location.getLatitude(), location.getLongitude());
            // A fix is accepted only when it is non-null and neither coordinate is zero, because
            // the product of latitude and longitude must be non-zero. For example, latitude 30.5
            // with longitude 0 is skipped.
            mBaiduMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(latlngbdMarker, mapZoom));
            String geoCityName = location.getAddress();
            String s = location.getAddress();
            // Clears the map before the location marker is redrawn. stopLocation then ends the
            // subscription, so only this first accepted fix triggers a search.
            mBaiduMap.clear();

			/*** 获取经纬度的时候停止定位，获取地址信息 ****/
            stopLocation();
            LATITUDE = location.getLatitude();
            LONGITUDE = location.getLongitude();
            // LOCATION is the fix's address; it is null when the fix has none.
            if (s != null) {
                LOCATION = s;
            } else {
                LOCATION = geoCityName;
            }
            perCustomer = new PerCustomer();
            Customer customer = new Customer();
            customer.setLat(LATITUDE);
            customer.setLon(LONGITUDE);
            customer.setName(getResourcesString(R.string.my_location));
            customer.setAddress(LOCATION);
            perCustomer.setIsmyLocation(true);
            perCustomer.setCustomer(customer);
            // The marker, the camera and the search all use the fix's raw coordinates stored just
            // above.
            showLocation(checkoutBitmap);
            tv_loading.setText(R.string.fix_position_success_searching_nearby_customer);
            doSearch();
        }
    }

    /**
     * Returning null here together with a view from getInfoWindow makes AMap use the whole custom
     * bubble.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Description: 对marker气泡
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // A new bubble view is inflated each time the map asks for one.
        View view = getLayoutInflater().inflate(R.layout.location_popwidnow, null);
        render(marker, view);
        return view;
    }

    /**
     * 对maker气泡渲染
     *
     * @param marker
     * @param view
     */
    private void render(final Marker marker, View view) {
        TextView tv_Name = (TextView) view.findViewById(R.id.textcache);
        String name = marker.getTitle();
        tv_Name.setText(name);
        tv_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time. Index 0 (the location entry) and -1 (a
                // marker not in the list, such as the showLocation marker) do nothing; other
                // indices open that mList customer's detail screen.
                int index = markers.indexOf(marker);
                if (index <= 0) {
                    return;
                }

                PerCustomer perCustomer = mList.get(index);
                Customer customer = perCustomer.getCustomer();
                Intent intent = OpenIntentUtilty.getOpenCustomerInfoIntent(mContext,
                        customer.getId(), null);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });

        Button btnNav = (Button) view.findViewById(R.id.btn_nav);
        // The navigation button is shown only for customer markers, and tempMarker follows the
        // bubble rendered most recently.
        int index = markers.indexOf(marker);
        if (index != 0 && index != -1) {
            tempMarker = marker;
            btnNav.setVisibility(View.VISIBLE);
        } else {
            tempMarker = null;
            btnNav.setVisibility(View.GONE);
        }
        btnNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preferred app is tried first. If it fails to launch, openGaoDeMap and then
                // goToBDNav are tried in that order, and useMaps becomes whichever one launched;
                // if neither launches, a message is shown.
                if (useMaps == 0 && Utility.openGaoDeMap(PeripheralCustomerActivity.this, marker)) {
                    LogUtil.i(TAG, "打开高德地图");
                } else if (useMaps == 1
                        && Utility.goToBDNav(PeripheralCustomerActivity.this, marker)) {
                    LogUtil.i(TAG, "打开百度地图");
                } else {
                    if (Utility.openGaoDeMap(PeripheralCustomerActivity.this, marker)) {
                        LogUtil.i(TAG, "打开高德地图");
                        useMaps = 0;
                    } else if (Utility.goToBDNav(PeripheralCustomerActivity.this, marker)) {
                        LogUtil.i(TAG, "打开百度地图");
                        useMaps = 1;
                    } else {
                        showMessage(R.string.str_no_install_map_application);
                    }
                }
                SharedPreferencesUtil.saveData(PeripheralCustomerActivity.this,
                        "EXTRA_USE_MAP", useMaps);
            }
        });
        // Integer math caps the name width at three quarters of the screen: 1080 px gives 1080 / 4
        // * 3 = 810.
        tv_Name.setMaxWidth(Utility.getDisplayInfo(this).getWidthPixel() / 4 * 3);
    }

    /**
     * @param perCustomer 跳转到百度导航
     */
    private boolean goToBDNav(PerCustomer perCustomer) {
        try {
            // Returns false without trying when the package is not installed. Only a
            // URISyntaxException from parsing is caught here.
            if (Utility.isInstalled("com.baidu.BaiduMap")) {
                LatLng latLng = Utility.bd_encrypt(perCustomer.getCustomer().getLat(),
                        perCustomer.getCustomer().getLon());
                // Coordinates go through bd_encrypt. The name and address are URI-encoded, and the
                // src field is the package name and "eteams" joined by '|'.
                Intent i = Intent.getIntent(String.format(Locale.getDefault(),
                        "intent://map/marker?location=%f,%f&title=%s&content=%s&src=%s|%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                        latLng.latitude, latLng.longitude,
                        Uri.encode(perCustomer.getCustomer().getName()),
                        Uri.encode(perCustomer.getCustomer().getAddress()),
                        getPackageName(), "eteams"));
                startActivity(i);
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * 跳转到高德地图
     */
    private boolean openGaoDeMap(PerCustomer perCustomer) {
        try {
            // Uses the customer's stored coordinates unchanged and the address as the point name.
            if (Utility.isInstalled("com.autonavi.minimap")) {
                String sourceApplication = "eteams";// app名称
                String poiname = perCustomer.getCustomer().getAddress();// 地点名称
                double lat = perCustomer.getCustomer().getLat();// 维度
                double lon = perCustomer.getCustomer().getLon();// 经度
                int dev = 0;// dev=1:传入的是GPS坐标；dev=0：传入的是非GPS坐标
                String stringUri = String.format(
                        Locale.getDefault(),
                        "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%f&lon=%f&dev=%d",
                        sourceApplication, Uri.encode(poiname), lat, lon, dev);
                // The package is set on the intent, so only that app is asked to handle the view
                // intent.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(stringUri));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Description: 点击marker气泡
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping the bubble closes it; its own views handle customer opening and navigation.
        marker.hideInfoWindow();
    }

    /**
     * marker点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The bubble is shown only for markers stored in markers. Returning false leaves AMap's
        // default marker-click handling in place.
        int index = markers.indexOf(marker);
        // 正常的Marker
        if (index != -1 && index < mList.size()) {
            marker.showInfoWindow();// 当点击Marker时，显示气泡
        }
        return false;
    }

    /**
     * Row action from the adapter: it uses the same preferred-first, then openGaoDeMap, then
     * goToBDNav fallback as the bubble button, but through this class's own launch helpers. The
     * resulting preference is saved.
     */
    @Override
    public void OnCheckCustomerListener(PerCustomer item) {
        if (useMaps == 0 && openGaoDeMap(item)) {
            LogUtil.i(TAG, "打开高德地图");
        } else if (useMaps == 1 && goToBDNav(item)) {
            LogUtil.i(TAG, "打开百度地图");
        } else {
            if (openGaoDeMap(item)) {
                LogUtil.i(TAG, "打开高德地图");
                useMaps = 0;
            } else if (goToBDNav(item)) {
                LogUtil.i(TAG, "打开百度地图");
                useMaps = 1;
            } else {
                showMessage(R.string.str_no_install_map_application);
            }
        }
        SharedPreferencesUtil.saveData(PeripheralCustomerActivity.this,
                "EXTRA_USE_MAP", useMaps);
    }

}
