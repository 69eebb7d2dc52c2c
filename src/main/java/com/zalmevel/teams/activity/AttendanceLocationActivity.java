/*
 * Shows a map, finds the device's position, lists nearby places and lets the user submit a
 * check-in or check-out at a chosen one; with an "FLG" extra it only displays a passed-in
 * coordinate with a navigation button. A refresh flows doRefresh → startLocation (permission) →
 * realStartLocation → onLocationChanged, which puts the my-location entry at the head of mlist and
 * starts doSearchQuery. onPoiSearched then hands results to PoiSearchAsyncTask, whose
 * onPostExecute reorders mlist and posts to mHandler to redraw the markers. mlist and markers are
 * kept in the same order, so index i in one matches index i in the other. A submission goes
 * through onCheckAttendanceListener to pushAttendanceInfo, and the activity closes once
 * Callback.onAddcheckSuccess reports success.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AttendanceLocationAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SearchTransparentView;
import com.zalmevel.teams.listener.LocServiceConfirmImp;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.AttendAddressVo;
import com.zalmevel.teams.model.AttendRuleVo;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.Nearby;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for marker and info-window clicks, the info-window views, POI search
 * results and the adapter's per-row check button.
 */
public class AttendanceLocationActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		PoiSearch.OnPoiSearchListener, AttendanceLocationAdapter.OnCheckAttendanceListener {

	/**
	 * 地图控件ID
	 */
	private MapView mMapView = null;
	/**
	 * The AMap behind mMapView; every marker, circle and camera move in this class goes through
	 * it.
	 */
	private AMap mBaiduMap;
	private SearchTransparentView mSearchTransparentView;

	/**
	 * 定位 相关工具
	 */
	private LocationClient.Builder locationClientBuilder;
	/**
	 * Handed to GeoSearchMapper in realStartLocation, which runs on the io scheduler.
	 */
	private LocationSearchClient searchClient;
	private PoiSearch poiSearch;
	/**
	 * Preferred navigation app, 0 or 1, persisted under "EXTRA_USE_MAP" and reloaded in onResume;
	 * in render, 0 tries openGaoDeMap first and 1 tries goToBDNav first.
	 */
	private int useMaps = 0;
	/**
	 * False while a location request is outstanding; doRefresh does nothing until it is true
	 * again.
	 */
	private boolean canRefresh = true;
	public static final String EXTRA_IS_LOCATION_SELECTED = "EXTRA_IS_LOCATION_SELECTED";
	public static final String EXTRA_MYHISTORYLOCATION = "EXTRA_MYHISTORYLOCATION";
	public static final String EXTRA_MAP_ZOOM_NUM = "EXTRA_MAP_ZOOM_NUM";

	private boolean isLocationSelected;

	// 我的所在地的经度、纬度、地址
	private double LATITUDE;
	/**
	 * Set from the intent in view mode, then overwritten by showGeopointsOverlay and
	 * showPopupView, so after a search they hold the item last shown.
	 */
	private double LONGITUDE;
	private String LOCATION;
	/**
	 * Item last passed through showPopupView; the confirm button returns it as "OBJECT", or
	 * returns no extra if nothing was shown yet.
	 */
	private Nearby NEARBY;
	/**
	 * Zoom used for every camera move; the default of 16 can be replaced with the
	 * EXTRA_MAP_ZOOM_NUM extra.
	 */
	private int mapZoom = 16;

	// 搜索关键字
	private String defaultKey = "";
	/**
	 * Keyword for the next POI search; the search box replaces it and locateFailed resets it to
	 * defaultKey.
	 */
	private String keyword = defaultKey;

	// 当前人员id
	private String userId = "";
	private String mFromNewBuilt = "FROM_NEW_BUILT";

	/**
	 * True unless the intent carries "FLG"; when false the screen only shows a given point,
	 * onResume never locates and info windows get a navigation button.
	 */
	private boolean isneedLc = true;
	/**
	 * When true, submissions go out as CHECKOUT and titles and dialogs use check-out text; comes
	 * from the ISATTENDANCE extra and is rewritten by getCheckStatus.
	 */
	private boolean ischeckIn = false;
	/**
	 * Only ever set in comment or view mode, when both map packages are installed; the menu item
	 * then picks a navigation app instead of opening search.
	 */
	private boolean needMapSelect = false;
	private boolean isFromComment = false;
	private boolean isFromOutSign = false;
	private boolean hasCheckFlag = false;
	/**
	 * When false, doSearchQuery skips the POI search and the list keeps only the my-location
	 * entry.
	 */
	private boolean isNeedSearchNearBy = true;
	
	/**
	 * Its visibility gates allPermissionsAllowed; hideBottomAndList hides it in every non-locating
	 * mode.
	 */
	private LinearLayout ll_p = null;

	// 自定义的图标
	private BitmapDescriptor checkInBitmap;
	private BitmapDescriptor checkOutBitmap;
	
	/**
	 * 与地图相关视图
	 */
	private RelativeLayout ll_map,rl_bottom_bar;
	private TextView tvRefresh;
	private TextView tvShowOrHideList;
	private TextView tvConfirm;
	private TextView tvEmptyTip;
	private RelativeLayout rlLoadingList;
	private RelativeLayout ll_notification_tip;
	private ImageView mIvCloseNotificationTip;
	// 界面持有的可搜索列表 以及搜索列表的适配器
	private ArrayList<Nearby> mlist;
	private ArrayList<Marker> markers;
	// 我的当前位置条目
	private Nearby mNearby;

	private ListView mListView;
	private AttendanceLocationAdapter mListAdapter;
	
	/**
	 * Latest conversion task; showGeopointsOverlay and doInBackground read its cancelled flag, and
	 * onDestroy cancels it.
	 */
	private PoiSearchAsyncTask poiSearchAsyncTask;
	/**
	 * Static, so the two-second debounce on the submit button spans dialogs and activity
	 * instances.
	 */
	private static long lastClickTime;
	/**
	 * 在地图上显示搜索到的位置点
	 */
	private static final int MSG_SHOW_GEOPOINT_OVERLAY = 1;


	private static final int SELECT_USE_MAP = 666;
	private AttendRuleVo mAttendRuleVo;


	/**
	 * 当前弹出信息窗的marker，用于导航
	 */
	private Marker tempMarker;
	/**
	 * 缓存查询
	 */
	private PoiSearch.Query query;
	private PoiResult poiResult;

	/**
	 * 提示信息
	 */
	AlertDialog.Builder builder;



	/**
	 * Created on the first mock-location detection and shown again on later ones.
	 */
	private AlertDialog mockAlertDialog;

	private EmployeeManage mEmployeeManage;
	private String FLG = "";
	private AttendanceLogger attendanceLogger;

	private boolean isFromNewBuilt = false;

	public static final String PAGE_NAME = "AttendanceLocationActivity";
	public static final String EXTRA_IS_FROM_COMMENT = "EXTRA_IS_FROM_COMMENT";
	public static final String EXTRA_IS_FROM_OUT_SIGN = "EXTRA_IS_FROM_OUT_SIGN";

	Timer needLocTimer = null;
	TimerTask needLocTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before getdata, because showLocation needs the map, the bitmaps and the
		// marker list; initActionBar needs mEmployeeManage from init.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_location);
		attendanceLogger = AttendanceLogger.getInstance();
		defaultKey = getResourcesString(R.string.map_search_default_key);
		keyword = defaultKey;
		init(savedInstanceState);
		getdata();
		initActionBar();
		bindEvents();
		// These listeners are attached here because the tip views are only looked up in
		// initMapAndViews.
		mIvCloseNotificationTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_notification_tip.setVisibility(View.GONE);
			}
		});
		ll_notification_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到WIFI设置界面
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		initCircleMap();
	}

	/**
	 * 初始化 围栏
	 */
	private void initCircleMap(){
		try {
			// Draws one circle per configured attendance address, with the radius parsed from the
			// deviation range string; missing rule data draws nothing, and any exception is
			// printed so the map still opens without circles.
			if(mAttendRuleVo!=null && mAttendRuleVo.getConfig() != null && mAttendRuleVo.getAddrs()!=null && mAttendRuleVo.getAddrs().size() > 0) {
				for (int i = 0; i < mAttendRuleVo.getAddrs().size(); i++){
					AttendAddressVo attendAddressVo = mAttendRuleVo.getAddrs().get(i);

					// Stored rule coordinates go through Utility.bd_decrypt before use, as
					// showLocation does with intent coordinates; location results and POI points
					// are used as they are.
					LatLng position = Utility.bd_decrypt(attendAddressVo.getLatitude(), attendAddressVo.getLongitude());
					mBaiduMap.addCircle(new CircleOptions()
							.center(position)
							.radius(Double.parseDouble(mAttendRuleVo.getConfig().getDeviationRange()))
							.fillColor(Color.argb(120, 190, 188, 236))
							.strokeColor(Color.argb(58, 1, 1, 1))
							.strokeWidth(1));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 需要检测的定位权限
	 */
	@Override
	protected String[] needCheckPermission() {
		// Both coarse and fine location are requested together before locating.
		return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
	}

	/**
	 * 当有要检测的权限通过时，回调该方法，可以执行相关操作。
	 */
	@Override
	protected void allPermissionsAllowed() {
		// Refreshes only in locating mode with the list panel visible; view and comment modes hide
		// ll_p.
		if (isneedLc && ll_p.getVisibility() == View.VISIBLE) {
			doRefresh(false);
		}
	}

	/**
	 * 初始化
	 */
	private void init(Bundle savedInstanceState) {
		// Intent data comes first because initMapAndViews reads mapZoom, isFromComment and
		// isneedLc.
		getIntentData();
		initMapAndViews(savedInstanceState);
		initManages();
		initOtherData();
	}

	public void getIntentData() {
		Intent intent = getIntent();
		// May be null, and initCircleMap then draws nothing.
		mAttendRuleVo = (AttendRuleVo) intent.getSerializableExtra("EXTRA_ATTEND_RULE_VO");
		isLocationSelected = intent.getBooleanExtra(
				EXTRA_IS_LOCATION_SELECTED, false);
		isFromNewBuilt = intent.getBooleanExtra(mFromNewBuilt, false);
		// Without a USER_IDS extra, status and submissions apply to the logged-in user.
		if(intent.getStringExtra("USER_IDS")!=null){
			userId = intent.getStringExtra("USER_IDS");
		}else{
			userId = SharedPreferencesUtil.getLoginUserId(this);
		}
		// Any non-null FLG value, whatever its content, switches to view mode.
		if(intent.getStringExtra("FLG")!=null){
			isneedLc = false;
		}
		ischeckIn = intent.getBooleanExtra("ISATTENDANCE", false);
		isFromComment = intent.getBooleanExtra(EXTRA_IS_FROM_COMMENT, false);
		isFromOutSign = intent.getBooleanExtra(EXTRA_IS_FROM_OUT_SIGN, false);
		mapZoom = intent.getIntExtra(EXTRA_MAP_ZOOM_NUM, mapZoom);
		isNeedSearchNearBy = intent.getBooleanExtra("EXTRA_IS_NEED_NEARLY_BY_ADDRESS",true);
	}

	private void initMapAndViews(Bundle savedInstanceState) {
		mMapView = findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		// The map view needs the saved state here; its lifecycle is also forwarded in onResume,
		// onPause and onDestroy.
		mMapView.onCreate(savedInstanceState);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnInfoWindowClickListener(this);
		mBaiduMap.setInfoWindowAdapter(this);
		mBaiduMap.getUiSettings().setZoomControlsEnabled(false);
		mBaiduMap.setMapLanguage(Language.getAmapLanguage(this));

		locationClientBuilder = LocationClient.newBuilder(this);
		searchClient = new LocationSearchClient(this);

		// Pre-positions the camera at the last saved position, stored by onLocationChanged as
		// "lat,lng", e.g. "30.5,114.3" splits into 30.5 and 114.3; a value that does not split
		// into exactly two parts is ignored.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
				"KEY_MYLOCATION"))
				&& SharedPreferencesUtil.getString(this,
						"KEY_MYLOCATION").split(",").length == 2) {
			LatLng points = new LatLng(
					Double.parseDouble(SharedPreferencesUtil.getString(this,
							"KEY_MYLOCATION").split(",")[0]),
					Double.parseDouble(SharedPreferencesUtil.getString(this,
							"KEY_MYLOCATION").split(",")[1]));
			mBaiduMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points,
					mapZoom));
		}

		mSearchTransparentView = findViewById(R.id.stv_search);
		mSearchTransparentView.setSearchType(getResourcesString(R.string.all_person));
		mListView = findViewById(R.id.lv_list);
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pl.width = Utility.getDisplayInfo(this).getWidthPixel() - 100;

		ll_p = (LinearLayout) findViewById(R.id.ll_p);

		ll_map = (RelativeLayout) findViewById(R.id.ll_map);
		tvRefresh = (TextView) findViewById(R.id.tv_refresh);
		tvShowOrHideList = (TextView) findViewById(R.id.tv_show_list);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);

		tvEmptyTip = findViewById(R.id.tv_empty_tip);
		rlLoadingList = findViewById(R.id.rl_loading_list);
		ll_notification_tip = findViewById(R.id.ll_notification_tip);
		mIvCloseNotificationTip = findViewById(R.id.iv_close_tip);
		// A choice between the two navigation apps is offered only when both packages are present.
		if (isFromComment || !isneedLc) {
			if (Utility.isInstalled("com.autonavi.minimap")
					&& Utility.isInstalled("com.baidu.BaiduMap"))
				needMapSelect = true;
			else
				needMapSelect = false;
		}
		useMaps = SharedPreferencesUtil.getInt(this, "EXTRA_USE_MAP");
	}

	private void initManages() {
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		// Registered here and unregistered in onDestroy; answers are told apart by Callback's
		// callback id.
		mEmployeeManage.regEmployeeManageListener(Callback);
	}

	private void initOtherData() {
		checkInBitmap = BitmapDescriptorFactory.fromResource(R.drawable.attendancepint_green);
		checkOutBitmap = BitmapDescriptorFactory.fromResource(R.drawable.attendancepint_red);

		mlist = new ArrayList<Nearby>();
		markers = new ArrayList<Marker>();
		// The adapter reads mlist directly and reports row check taps back through
		// onCheckAttendanceListener.
		mListAdapter = new AttendanceLocationAdapter(mlist, this, this);
		mListView.setAdapter(mListAdapter);
		mListView.setEmptyView(tvEmptyTip);

		mBaiduMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				hideInfoWindows(); //点击地图任意位置，隐藏InfoWindow
			}
		});

		mSearchTransparentView
				.setOnCancelClickListener(new SearchTransparentView.OnCancelClickListener() {

					@Override
					public void onClick(View v) {
						showActionBar();
						mSearchTransparentView.setVisibility(View.GONE);
					}
				});

		mSearchTransparentView
				.setOnSearchEditorActionListener(new SearchTransparentView.OnSearchEditorActionListener() {

					// Stores the keyword and restarts locating; doSearchQuery reads it after the
					// next location result, so even if a request is already pending (doRefresh
					// ignored), that request searches with the new keyword.
					@Override
					public boolean onSearchEditorAction(TextView v,
							int actionId, KeyEvent event, String keywords,
							ListView lv) {
						mSearchTransparentView.setVisibility(View.GONE);
						keyword = keywords;
						doRefresh(true);
						return false;
					}
				});

		mSearchTransparentView
				.setOnHistoryItemClickListener(new SearchTransparentView.onHistoryItemClickListener() {

					@Override
					public void onHistoryItemClick(String keywords, ListView lv) {
						mSearchTransparentView.setVisibility(View.GONE);
						keyword = keywords;
						doRefresh(true);
					}
				});

		mSearchTransparentView.addSearchTextChangedListener(new SearchTransparentView.SearchTextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after, ListView lv) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count, ListView lv) {

			}

			@Override
			public void afterTextChanged(Editable s, ListView lv) {
			}
		});

		// A manual refresh relocates without showing the list loading overlay.
		tvRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRefresh(false);
			}
		});

		tvShowOrHideList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle stays disabled while the list is loading, until listLoadFinish
				// re-enables it.
				if (tvShowOrHideList.isEnabled())
					showOrHideList();
			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the last shown place back to the caller without submitting anything.
				Intent intent = new Intent();
				if (NEARBY != null) {
					intent.putExtra("OBJECT", NEARBY);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void changeSignInStatus() {
		// Tells the adapter which action its rows offer; it runs again whenever initActionBar is
		// called.
		mListAdapter.setSignIn(ischeckIn);
		mListView.invalidate();
	}

	private void hideInfoWindows() {
		for (Marker marker : markers) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
		}
	}

	private void showOrHideList() {
		Animation animation;
		// The animation is chosen from the current visibility, and visibility flips only when the
		// animation ends, so the label is read after the flip.
		if (mListView.isShown()) {
			animation = AnimationUtils.loadAnimation(mContext,
					R.anim.animation_bottom_out);
		} else {
			animation = AnimationUtils.loadAnimation(mContext,
					R.anim.animation_bottom_in);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mListView.setVisibility(mListView.isShown() ? View.GONE: View.VISIBLE);
				tvShowOrHideList.setText(mListView.isShown() ? getResourcesString(R.string.hide_list_view) : getResourcesString(R.string.show_list_view));
			}
		});
		mListView.startAnimation(animation);
	}

	private void listLoadFinish() {
		// Ends the loading state that doRefresh(true) started.
		rlLoadingList.setVisibility(View.GONE);
		tvShowOrHideList.setEnabled(true);
		tvShowOrHideList.setTextColor(getResources().getColor(R.color.actionbar_common_menu));
	}

	private void hideBottomAndList() {
		ll_p.setVisibility(View.GONE);
		rl_bottom_bar.setVisibility(View.GONE);
	}

	private void initActionBar() {
		changeSignInStatus();
		// A TITLE extra overrides everything; otherwise locating mode shows "choose" plus the in
		// or out label, view mode shows user name + EXTRA_LOCATION_TIME + label, and an out-sign
		// entry replaces the title in both.
		if (TextUtils.isEmpty(getIntent().getStringExtra("TITLE"))) {
			if (!isFromComment) {
				String name="";
				String title = "";
				// Example: locating mode with ischeckIn false yields choose_menu +
				// attendance_in_location; when getCheckStatus later reports CHECKOUT, the title is
				// rebuilt as the out variant.
				if (ischeckIn && isneedLc) {
					title = getResourcesString(R.string.choose_menu)
							+ getResourcesString(R.string.attendance_out_location);
				} else if (!ischeckIn && isneedLc) {
					title = getResourcesString(R.string.choose_menu)
							+ getResourcesString(R.string.attendance_in_location);
				} else {
					if (!ischeckIn) {
						if (mEmployeeManage.loadUser(userId) != null) {
							name = mEmployeeManage.loadUser(userId).getUsername();
						}
						title = name
								+ getIntent().getStringExtra(
								"EXTRA_LOCATION_TIME")
								+ getResourcesString(R.string.attendance_in_location);
						hideBottomAndList();
					} else {
						if (mEmployeeManage.loadUser(userId) != null) {
							name = mEmployeeManage.loadUser(userId).getUsername();
						}
						title = name
								+ getIntent().getStringExtra(
								"EXTRA_LOCATION_TIME")
								+ getResourcesString(R.string.attendance_out_location);
						hideBottomAndList();
					}
				}
				setCustomTitle(isFromOutSign ? getResourcesString(R.string.select_out_attendance_location)
						: title);
			} else {
				setCustomTitle(getResourcesString(R.string.feedback_location));
				hideBottomAndList();
			}
		} else {
			setCustomTitle(getIntent().getStringExtra("TITLE"));
			hideBottomAndList();
		}
		showActionBar();
	}

	private void bindEvents() {
		mListView.requestDisallowInterceptTouchEvent(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Headers are ignored; other positions map to a section and an offset, which
				// getItemIndex turns into a flat mlist index for showPopupView.
				if (mListAdapter.isSectionHeader(position)) {
					return;
				}

				int section = mListAdapter.getSectionForPosition(position);
				int index = mListAdapter.getPositionInSectionForPosition(position);
				int lindex = mListAdapter.getItemIndex(section, index);
				showPopupView(lindex);
				// In out-sign mode a tap only pans the map and never changes the selection.
				if (isFromOutSign) {
					return;
				}

				final Nearby m1 = (Nearby) mListAdapter.getItem(position);
				// The my-location row always stays selected next to the tapped one; tapping row 3
				// leaves mNearby and row 3 selected.
				for (Nearby nearby : mlist) {
					nearby.isSelected = nearby.ismylocation ? true : false;
				}
				m1.isSelected = true;
				mListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		useMaps = SharedPreferencesUtil.getInt(this, "EXTRA_USE_MAP");
		// Only locating mode reacts here: the WIFI banner follows the WIFI state, status is
		// refreshed, and a location request runs on the first resume or after needRestartLoc was
		// set.
		if (isneedLc) {
			ll_notification_tip.setVisibility(Utility.isWifiOpened(this) ? View.GONE : View.VISIBLE);
			getCheckStatus();
			if (isFirst) {
				doRefresh(true);
				isFirst = false;
			}else if (needRestartLoc) {
				mapLocation=null;
				if (isShowLocToast) {
					showMessage(getResourcesString(R.string.reset_location));
				}else {
					isShowLocToast=false;
				}
				doRefresh(true);
			}
		}
	}

	private void getCheckStatus(){
		showProgressDialog(true);
		// onNext rewrites ischeckIn and rebuilds the title and adapter mode; onError only logs, so
		// the previous ischeckIn stays in force.
		compositeSubscription.add(mEmployeeManage.rxGetAttendStatus(userId).subscribe(new rx.Subscriber<String>() {
			@Override
			public void onCompleted() {
				showProgressDialog(false);
			}

			@Override
			public void onError(Throwable e) {
				showProgressDialog(false);
				attendanceLogger.logString(TAG, "rxGetAttendStatus error: " + Utility.convertException(e));
			}

			@Override
			public void onNext(String status) {
				hasCheckFlag = true;
				ischeckIn = "CHECKOUT".equals(status);//当前是签出状态时ischeckIn为true
				initActionBar();
			}
		}));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void getdata() {
		Intent intent = getIntent();
		// Only view mode reads coordinates from the intent, each defaulting to 0, and draws them
		// straight away.
		if (!isneedLc) {
			FLG = intent.getStringExtra("FLG");
			LATITUDE = intent.getDoubleExtra("LATITUDE", 0);
			LONGITUDE = intent.getDoubleExtra("LONGITUDE", 0);
			LOCATION = intent.getStringExtra("LOCATION");
			showLocation();
		}
	}

	/**
	 * 查看位置
	 */
	private void showLocation() {
		// Replaces all markers with one marker for the passed point and opens its window;
		// tempMarker makes it the navigation target.
		for (Marker marker : markers) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
			marker.remove();
		}
		markers.clear();

		LatLng mLatLng = Utility.bd_decrypt(LATITUDE, LONGITUDE);
		MarkerOptions option = null;
		if (!ischeckIn) {
			option = new MarkerOptions().position(mLatLng).draggable(true)
					.icon(checkInBitmap).title(LOCATION);
		} else {
			option = new MarkerOptions().position(mLatLng).draggable(true)
					.icon(checkOutBitmap).title(LOCATION);
		}
		mMarker = mBaiduMap.addMarker(option);
		markers.add(mMarker);
		mMarker.showInfoWindow();
		tempMarker = mMarker;
		mBaiduMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng,
				mapZoom));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending conversion so it does not draw markers after the map is gone.
		if(poiSearchAsyncTask!=null&&poiSearchAsyncTask.getStatus()!=AsyncTask.Status.FINISHED)
		{
			poiSearchAsyncTask.cancel(true);
		}
		destoryLocation();
		if (needLocTimer!=null) {
			needLocTimer.cancel();
		}
		mEmployeeManage.unRegEmployeeManageListener(Callback);
		markers.clear();
		mBaiduMap.clear();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Bitmaps are recycled only after the map is cleared and destroyed, so no marker still
		// refers to them.
		checkInBitmap.recycle();
		checkOutBitmap.recycle();
	}

	/*
	 * 在调用OptionMenu时被调用
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * 在调用OptionMenu时被调用
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_location, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_right);

		// Three cases: an app-picker icon tinted for the theme, a hidden item in view modes
		// without both apps, or the search action.
		if (needMapSelect) {
			Drawable more = ContextCompat.getDrawable(this,R.drawable.ic_nav_workcenter_more);
			if(ThemeUtils.isDefaultTheme()){
				more.setColorFilter(ThemeUtils.getColorPrimary(this), PorterDuff.Mode.SRC_IN);
			}else{
				more.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
			}
			menuItem.setIcon(more);
		} else if (isFromComment || !isneedLc) {
			menuItem.setVisible(false);
		} else {
			menuItem.setTitle(R.string.hint_searcht)
					.setIcon(ThemeUtils.getSearchIcon());
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			if (needMapSelect) {
				// The label names the app a tap will try; with tempMarker set, 0 calls goToBDNav
				// and switches to 1 on success, 1 calls openGaoDeMap and switches to 0, and
				// without a marker the value just flips with a toast; the result is persisted.
				QuickAction quickAction = new QuickAction(mContext, 1);
				quickAction.setHeight(Utility.dip2px(mContext, 350));
				String itemName = "";
				if (useMaps == 1)
					itemName = getResourcesString(R.string.str_use_amap);
				else
					itemName = getResourcesString(R.string.str_use_bdmap);
				ActionItem shareItem = new ActionItem(SELECT_USE_MAP, itemName,
						null);
				quickAction.addActionItem(shareItem);
				quickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction source,
													int pos, int actionId) {
								if (actionId == SELECT_USE_MAP) {
									if (useMaps == 0 && tempMarker != null) {
										if (Utility.goToBDNav(AttendanceLocationActivity.this,
												tempMarker))
											// 打开 百度导航
											useMaps = 1;
									} else if (useMaps == 1 && tempMarker != null) {
										if (Utility.openGaoDeMap(AttendanceLocationActivity.this,
												tempMarker))
											// 打开 高德地图
											useMaps = 0;
									} else if (useMaps == 0
											&& tempMarker == null) {
										showMessage(R.string.str_selected_baidu_map);
										useMaps = 1;
									} else if (useMaps == 1
											&& tempMarker == null) {
										showMessage(R.string.str_selected_amap);
										useMaps = 0;
									}
									SharedPreferencesUtil.saveData(AttendanceLocationActivity.this,
											"EXTRA_USE_MAP", useMaps);
								}
							}
						});
				quickAction.show(findViewById(R.id.popwindow_reference));
			} else {
				showSearchView();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示搜索控件的视图
	 */
	private void showSearchView() {
		mSearchTransparentView.setVisibility(View.VISIBLE);
		hideActionBar();
	}

	@Override
	public void onBackPressed() {
		// Entries from the new-built flow leave with a bottom slide animation instead of the
		// default back handling.
		if (isFromNewBuilt) {
			finish();
			overridePendingTransition(R.anim.animation_bottom_in,
					R.anim.animation_bottom_out);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 重新定位，标记当前位置并进行地址列表搜索显示
	 */
	public void doRefresh(boolean showLoading) {
		// Two quick taps start only one request: the first clears canRefresh, and the second finds
		// it false and returns.
		mapLocation=null;
		if (canRefresh) {
			canRefresh = false;
			mapLocation = null;
			startLocation();
			if(isneedLc){
				getCheckStatus();
			}
			if(showLoading) {
				// The overlay and disabled toggle stay until listLoadFinish runs from the overlay
				// handler, locateFailed, doSearchQuery or a location error.
				rlLoadingList.setVisibility(View.VISIBLE);
				tvShowOrHideList.setTextColor(getResources().getColor(R.color.gray));
				tvShowOrHideList.setEnabled(false);
			}
		}
	}

	/**
	 * Rebuilds markers in mlist order so markers.get(i) matches mlist.get(i), which showPopupView
	 * and onMarkerClick rely on; an empty mlist leaves the map unchanged.
	 */
	private void showGeopointsOverlay() {
		if (mlist != null && mlist.size() > 0) {
			int geopointCount = mlist.size();
			if (markers == null) {
				markers = new ArrayList<Marker>();
			}else {
				for (Marker marker : markers) {
					if (marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
					}
					marker.remove();
				}
				markers.clear();
			}

			for (int index = 0; index < geopointCount; index++) {
				LATITUDE = mlist.get(index).getLocation().lat;
				LONGITUDE = mlist.get(index).getLocation().lng;
				LOCATION = mlist.get(index).getName()+ "\n" + mlist.get(index).getAddress();
				LatLng mLatLng = new LatLng(LATITUDE, LONGITUDE);
				MarkerOptions option = null;
				// The my-location marker uses the green icon and a "name\naddress" title; places
				// use the red icon and the name only.
				if (mlist.get(index).ismylocation) {
					option = new MarkerOptions()
							.position(mLatLng)
							.icon(checkInBitmap)
							.title(LOCATION)
							.draggable(true);
				} else {
					option = new MarkerOptions().position(mLatLng)
							.icon(checkOutBitmap).title(mlist.get(index).getName())
							.draggable(true);
				}
				// If the task was cancelled, drawing stops and keeps only the markers added so
				// far.
				if (poiSearchAsyncTask.isCancelled()) {
					System.out.println("poiSearchAsyncTask is Cancelled.");
					return;
				}
				Marker marker = mBaiduMap.addMarker(option);
				markers.add(marker);
				// The camera follows every added point, and showPopupView(0) then pans back to the
				// first entry.
				mBaiduMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng,
						mapZoom));
			}
			//多个点时，默认第1个位置点时
			showPopupView(0);
		}
	}

	/**
	 * 展示图钉上对应的提示框
	 */
	protected void showPopupView(int index) {
		// Indexes outside mlist are ignored; the info window opens only if a marker exists at that
		// index, e.g. before the search markers are drawn, markers holds just the own-position
		// marker.
		if (mlist != null && mlist.size() > index) {
			NEARBY = mlist.get(index);
			LATITUDE = mlist.get(index).getLocation().lat;
			LONGITUDE = mlist.get(index).getLocation().lng;
			LOCATION = mlist.get(index).getName() + "\n"
					+ mlist.get(index).getAddress();
			LatLng mLatLng = new LatLng(LATITUDE, LONGITUDE);
			mBaiduMap.animateCamera(
					CameraUpdateFactory.changeLatLng(mLatLng));
			//判定markers中是否有对应下标的marker
			if (index < markers.size()) {
				if (markers.size() > 0 && markers.get(index) != null) {
					markers.get(index).showInfoWindow();
				}
			}
		}
	}

	@Override
	public void onCheckAttendanceListener(final Nearby position) {
		builder = new AlertDialog.Builder(mContext);
		// Title and message follow ischeckIn, matching the type pushAttendanceInfo will send.
		builder.setTitle(ischeckIn ? getResourcesString(R.string.confirm_unregister) : getResourcesString(R.string.confirm_register));
		builder.setMessage(ischeckIn ? getResourcesString(R.string.confirm_unregister_include_location)
						: getResourcesString(R.string.confirm_register_include_location));

		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Example: the first OK tap sees lastClickTime 0 and proceeds; another tap
						// 1500 ms later is ignored and the dialog stays open.
						long currentTime = System.currentTimeMillis();
						long timeD = currentTime - lastClickTime;
						lastClickTime = currentTime;
						System.out.println(timeD+"");
						if (0 < timeD && timeD < 2000)
						{//过滤掉2000毫秒内的连续点击
							return;
						}
						dialog.dismiss();
						// The place is written to history before the request is sent, whatever the
						// server answers.
						rememberCheckLocation(position);
						// The tapped row gives the address text, while the coordinates come from
						// mNearby, the current position.
						pushAttendanceInfo(position, mNearby, userId);
						showProgressDialog(true);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);

		AlertDialog dialog = builder.create();
		dialog.show();
	}


	private void stopLocation() {
		// Also removes the subscription from compositeSubscription so it is not held there after
		// stopping.
		if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
			locateSubscription.unsubscribe();
			compositeSubscription.remove(locateSubscription);
		}
	}

	private void destoryLocation() {
		stopLocation();
	}

	private Subscription locateSubscription;
	private boolean needRestartLoc =false;
	private boolean isShowLocToast =true;
	private boolean isFirst =true;
	private AMapLocation mapLocation = null;
	private void startLocation() {
			//permission
			mRxPermissions.request(needCheckPermission()).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					if(aBoolean){
						realStartLocation();
						if(isFirst){
							Utility.showLocServiceConfirmDialog(AttendanceLocationActivity.this, new LocServiceConfirmImp() {
								@Override
								public void onClickConfirm() {
									needRestartLoc=true;
									isShowLocToast = false;
								}
							});
						}
					}else{
						canRefresh = true;
						showMessage(R.string.permission_location);
					}
				}
			});
	}

	private void realStartLocation(){
		// Locates, runs GeoSearchMapper on the io scheduler, and delivers to onLocationChanged on
		// the main thread; an error reopens the refresh gate and ends the list loading state.
		locateSubscription = locationClientBuilder.build().rxLocate()
				.observeOn(Schedulers.io()).map(new GeoSearchMapper(searchClient))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<AMapLocation>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						canRefresh = true;
						listLoadFinish();
					}

					@Override
					public void onNext(AMapLocation aMapLocation) {
						onLocationChanged(aMapLocation);
					}
				});

		compositeSubscription.add(locateSubscription);
	}

	public void onLocationChanged(AMapLocation location) {
		// canRefresh goes back to true here, when a fix arrives, or when locating fails or the
		// permission is refused. Until then every doRefresh call is ignored, so location requests
		// never overlap.
		canRefresh = true;
		showProgressDialog(false);
		// Stopping after the first delivery gives one position per refresh.
		stopLocation();
		// A mock position is rejected before anything is saved, drawn or searched.
		if(Utility.isMockLocation(mContext,location)){
			//检测到模拟位置，弹窗提示
			if (mockAlertDialog==null) {
				mockAlertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.alertTitle).setCancelable(true)
						.setMessage(R.string.location_failed_need_close_mock)
						.setPositiveButton(R.string.permission_alert_go_to_set, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utility.gotoApplicationDevelopmentSetting(mContext);
							}
						}).show();
			}
			else {
				mockAlertDialog.show();
			}
			return;
		}
		// Keeps a single timer: every 600000 ms (60000 * 10) it sets needRestartLoc on the UI
		// thread, and the next onResume consumes it.
		needRestartLoc =false;
		if (needLocTimer!=null) {
			needLocTimer.cancel();
		}
		if (needLocTask!=null) {
			needLocTask.cancel();
		}
		needLocTimer = new Timer();
		needLocTask = new TimerTask() {
			@Override
			public void run() {
				AttendanceLocationActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						needRestartLoc=true;
					}
				});

			}
		};
		needLocTimer.schedule(needLocTask, 60000 * 10, 60000 * 10);
		/**
		 * 本地保存此次定位结果
		 */
		LatLng centerPt = new LatLng(location.getLatitude(),location.getLongitude());
		// Read by initMapAndViews to place the camera the next time the screen opens.
		SharedPreferencesUtil.saveData(this, "KEY_MYLOCATION",
				centerPt.latitude + "," + centerPt.longitude);
		String name = getResourcesString(R.string.my_location);
		String desc = location.getAddress();
		mapLocation = location;
		/**
		 * 更新地图，显示当前位置
		 */
		mBaiduMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerPt,
				mapZoom));
		MarkerOptions overlay = new MarkerOptions().position(centerPt)
				.title(name + "\n" + desc).icon(checkInBitmap)
				.draggable(true);

		for (Marker marker : markers) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
			marker.remove();
		}
		// After this the own-position marker is the only marker, matching mlist, which is reduced
		// to mNearby below.
		markers.clear();
		mMarker = mBaiduMap.addMarker(overlay);
		mMarker.showInfoWindow();
		tempMarker = mMarker;
		markers.add(mMarker);

		// 查询数据清空
		if (mlist != null) {
			mlist.clear();
		}
		if (mNearby == null) {
			mNearby = new Nearby();
		}

		// The id is built from the coordinates, e.g. "30.5-114.3", so a history entry for the own
		// position matches only the exact same coordinates.
		mNearby.setId(centerPt.latitude + "-" + centerPt.longitude);
		mNearby.setAddress(desc);
		mNearby.getLocation().setLat(centerPt.latitude);
		mNearby.getLocation().setLng(centerPt.longitude);
		mNearby.setName(name);
		mNearby.ismylocation = true;
		// In out-sign mode the own position is listed but not preselected.
		mNearby.isSelected = isFromOutSign ? false : true;
		if ( mlist!=null) {
			mlist.add(0, mNearby);
		}
		mListAdapter.notifyDataSetChanged();
		doSearchQuery(centerPt, keyword);
		attendanceLogger.logLatLng(PAGE_NAME,location);
	}

	private void regeocodeLocation(double latitude, double longitude) {
		// The address comes back through Callback.regGeoCodeSuccess, matched by callback id.
		LatLng centerPt = new LatLng(latitude, longitude);
		mEmployeeManage.getAddressBylocation(Callback.getCallbackId(),
				centerPt.latitude, centerPt.longitude);
	}

	protected void doSearchQuery(LatLng center, String keyword) {
		// With nearby search off, loading ends here and the list keeps only mNearby.
		if (!isNeedSearchNearBy){
			listLoadFinish();
			return;
		}
		if(center==null){
			return;
		}
		LatLonPoint lp = new LatLonPoint(center.latitude, center.longitude);
		// Keyword-only query with no category or city, at most 30 results, first page only; it is
		// stored in query for the staleness check in onPoiSearched.
		query = new PoiSearch.Query(keyword, "", "");
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页

		try {
			poiSearch = new PoiSearch(this, query);
		} catch (Exception e) {
			// Some versions of the map SDK declare AMapException here (bad key or context);
			// nothing is listed then.
			e.printStackTrace();
			return;
		}
		poiSearch.setOnPoiSearchListener(this);
		// Limits results to a 200-metre circle around the current position; results arrive
		// asynchronously in onPoiSearched.
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 200, true));
		poiSearch.searchPOIAsyn();
	}

	private void locateFailed() {
		locateFailed(getResourcesString(R.string.sorry_to_find_nothing));
	}

	private void locateFailed(String error) {
		// The list falls back to mNearby alone, and the keyword resets so the next refresh
		// searches the default key.
		mlist.clear();
		if (mNearby != null) {
			mlist.add(mNearby);
		}
		mListAdapter.notifyDataSetChanged();
		keyword = defaultKey;
		listLoadFinish();
		showProgressDialog(false);
		showMessage(error);
		tvShowOrHideList.setText(getResourcesString(R.string.show_list_view));
	}

	private Marker mMarker = null;

	@Override
	public View getInfoContents(Marker arg0) {
		// Null here means getInfoWindow supplies the whole window view.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View view = this.getLayoutInflater().inflate(R.layout.location_popwidnow, null);
		// A fresh view is inflated per call, and the marker whose window was rendered becomes the
		// navigation target.
		tempMarker = marker;
		render(marker, view);
		return view;
	}

	/**
	 * 处理弹出的信息
	 */
	private void render(final Marker marker, View view) {

		TextView textView = (TextView) view.findViewById(R.id.textcache);
		textView.setText(marker.getTitle());
		// Example: a 1080-pixel screen gives 1080 / 4 * 3 = 810 pixels of text width.
		textView.setMaxWidth(Utility.getDisplayInfo(this).getWidthPixel() / 4 * 3);
		// Only comment and view modes get a navigation button; it tries the preferred app first,
		// then openGaoDeMap, then goToBDNav, and stores whichever one opened.
		if (isFromComment || !isneedLc) {
			Button btn_nav = (Button) view.findViewById(R.id.btn_nav);
			btn_nav.setVisibility(View.VISIBLE);
			btn_nav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (useMaps == 0 && Utility.openGaoDeMap(AttendanceLocationActivity.this, marker)) {
						LogUtil.i(TAG, "打开高德地图");
					} else if (useMaps == 1 && Utility.goToBDNav(AttendanceLocationActivity.this, marker)) {

						LogUtil.i(TAG, "打开百度地图");
					} else if (Utility.openGaoDeMap(AttendanceLocationActivity.this, marker)) {
						LogUtil.i(TAG, "打开高德地图");
						useMaps = 0;
					} else if (Utility.goToBDNav(AttendanceLocationActivity.this, marker)) {
						LogUtil.i(TAG, "打开百度地图");
						useMaps = 1;
					} else {
						showMessage(R.string.str_no_install_map_application);
					}
					SharedPreferencesUtil.saveData(AttendanceLocationActivity.this, "EXTRA_USE_MAP",
							useMaps);
				}
			});
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping an open info window just closes it.
		marker.hideInfoWindow();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Only markers that also fall inside mlist's range scroll the list; returning false keeps
		// the map's default marker handling.
		int index = markers.indexOf(marker);
		if (index != -1 && index < mlist.size()) {
			marker.showInfoWindow();
			mListView.setSelection(index);
		}
		return false;
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int errorCode) {

		attendanceLogger.logPOI(PAGE_NAME, errorCode, result);

		// Only errorCode 1000 proceeds; any other code is shown as bare text through locateFailed.
		if (errorCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A result for an older query than the one stored in query is treated as a
				// failure.
				if (result.getQuery().equals(query)) {// 是否是同一条
					this.poiResult = result;
					ArrayList<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					if (poiItems == null) {
						poiItems = new ArrayList<PoiItem>();
					}
					poiSearchAsyncTask=new PoiSearchAsyncTask();
					poiSearchAsyncTask.execute(poiItems);
				} else {
					locateFailed();
				}
			} else {
				locateFailed();
			}
		} else {
			locateFailed(errorCode + "");
		}
	}



	/**
	 * Converts POI results to list rows off the main thread, with previously used places first
	 * (newest use first) and the rest in result order; returns null for empty input, no rows or
	 * cancellation.
	 */
	class PoiSearchAsyncTask extends AsyncTask<ArrayList<PoiItem>, Void, ArrayList<Nearby>>
	{

		@Override
		protected final ArrayList<Nearby> doInBackground(ArrayList<PoiItem>... poiItems) {
			ArrayList<PoiItem> poiItems2 = poiItems[0];
			if (poiItems2 != null && poiItems2.size() > 0) {
				ArrayList<Nearby> list = new ArrayList<Nearby>();


				// Checks the activity's current task field, which points to this task unless a
				// newer result has replaced it.
				if (!poiSearchAsyncTask.isCancelled()) {
					final ArrayList<Nearby> usedList = new ArrayList<Nearby>();
					final ArrayList<Nearby> newList = new ArrayList<Nearby>();

					/**
					 * 获取本地保存的历史记录地址列表
					 */
					String map_aStr = SharedPreferencesUtil.getString(
							AttendanceLocationActivity.this, SharedPreferencesUtil.getLoginUserId(AttendanceLocationActivity.this) + EXTRA_MYHISTORYLOCATION);
					ArrayList<Nearby> historyList = null;
					if (TextUtils.isEmpty(map_aStr)) {
						historyList = new ArrayList<Nearby>();
					} else {
						Gson g = new Gson();
						historyList = g.fromJson(map_aStr,
								new TypeToken<ArrayList<Nearby>>() {
								}.getType());
						if(historyList == null) {
							historyList = new ArrayList<Nearby>();
						}
					}
					for (PoiItem poi : poiItems2) {

						Nearby nearby = new Nearby();
						nearby.setId(poi.getPoiId());
						nearby.setAddress(poi.getSnippet());
						nearby.setName(poi.getTitle());
						nearby.ismylocation = false;
						nearby.getLocation().setLat(
								poi.getLatLonPoint().getLatitude());
						nearby.getLocation().setLng(
								poi.getLatLonPoint().getLongitude());

						// 判定历史列表是否含此条目，有则加入前面的列表，无则加入后面的列表
						boolean isInUsed = false;
						// A POI counts as used when its id matches a history id, and it takes over
						// that entry's last-use time.
						for (Nearby item : historyList) {
							if (item.getId().equals(nearby.getId())) {
								nearby.setLastUseTime(item.getLastUseTime());
								usedList.add(nearby);
								isInUsed = true;
								break;
							}
						}
						if (!isInUsed)
							newList.add(nearby);
					}

					// Example: history has A at 200 and B at 100 and the POIs come in as [C, B,
					// A]; the result is [A, B, C].
					if (usedList.size() > 0) {
						sortNearbys(usedList);
						list.addAll(usedList);
					}

					if (newList.size() > 0) {
						list.addAll(newList);
					}

					if (list.size() > 0){
						if (!poiSearchAsyncTask.isCancelled()) {
							return list;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Nearby> niList) {
			super.onPostExecute(niList);

			// Rebuilds mlist as mNearby followed by the converted rows, even when the conversion
			// returned null.
			mlist.clear();
			mlist.add(mNearby);
			if (niList != null) {
				mlist.addAll(niList);
			}

			if (mlist != null && mlist.size() > 0) {
				for (int i = 0; i < mlist.size(); i++) {
					Nearby nearby = mlist.get(i);
					if (nearby != null && !TextUtils.isEmpty(nearby.getName())) {
						if (i == 0) {
							// The own position gets Long.MAX_VALUE so the descending sort below
							// keeps it at index 0.
							nearby.setFrequency(Long.MAX_VALUE);
						} else {
							// Per-user usage counts are stored by pushAttendanceInfo under address
							// + user id, and for places that address is the name, so the keys
							// match; negative values count as 0.
							long frequency = SharedPreferencesUtil.getLong(
									mContext,
									nearby.getName()
											+ SharedPreferencesUtil
											.getLoginUserId(mContext));
							if (frequency < 0) {
								frequency = 0;
							}
							nearby.setFrequency(frequency);
						}
					}
				}
				// Sorts by usage count, highest first; Collections.sort is stable, so equal counts
				// keep the history-first order, e.g. [me, A(0), B(3)] becomes [me, B, A].
				Collections.sort(mlist, new Comparator<Nearby>() {
					@Override
					public int compare(Nearby lhs, Nearby rhs) {

						if (rhs.getFrequency() > lhs.getFrequency()) {
							return 1;
						} else if (rhs.getFrequency() < lhs.getFrequency()) {
							return -1;
						} else if (rhs.getFrequency() == lhs.getFrequency()) {
							return 0;
						}
						return 0;
					}
				});
			}
			mListAdapter.notifyDataSetChanged();
			// Markers are drawn from the handler after the adapter update, and it also ends the
			// loading state.
			mHandler.sendEmptyMessage(MSG_SHOW_GEOPOINT_OVERLAY);
			showProgressDialog(false);
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_SHOW_GEOPOINT_OVERLAY) {
				showGeopointsOverlay();
				listLoadFinish();
			}

		}
	};

	/**
	 * 排序，按最后一次使用时间逆排。
	 */
	private void sortNearbys(ArrayList<Nearby> list) {
		// Newest lastUseTime first.
		Collections.sort(list, new Comparator<Nearby>() {
			@Override
			public int compare(Nearby lhs, Nearby rhs) {
				if (lhs.getLastUseTime() > rhs.getLastUseTime()) {
					return -1;
				}
				return 1;
			}
		});
	}

	/**
	 * 提交位置项
	 */
	private void pushAttendanceInfo(final Nearby position, Nearby nearby,
			String userId) {
		Attendance attendance = new Attendance();
		// The coordinates go through Utility.bd_encrypt, the counterpart of the bd_decrypt used on
		// stored coordinates.
		LatLng destLatLng = Utility.bd_encrypt(nearby.getLocation().lat,
				nearby.getLocation().lng);
		double latitude = destLatLng.latitude;
		double longitude = destLatLng.longitude;
		String address = position.address;

		// The own position submits its address, while a chosen place submits its name, which is
		// also its usage-count key.
		if (!position.ismylocation) {
			address = position.getName();
		}

		// Example: an empty address at 30.5, 114.3 becomes "lat/lng:(30.5,114.3)", so address is
		// never empty afterwards and the count below rises on every submission.
		address = TextUtils.isEmpty(address) ? "lat/lng:(" + latitude + ","
				+ longitude + ")" : address;
		attendance.setCheckAddress(address);
		attendance.setLatitude(latitude);
		attendance.setLongitude(longitude);

		if (!TextUtils.isEmpty(address)) {
			long frequency = SharedPreferencesUtil.getLong(mContext, address
					+ SharedPreferencesUtil.getLoginUserId(mContext));
			if (frequency < 0) {
				frequency = 0;
			}
			frequency++;
			SharedPreferencesUtil.saveData(mContext, address
					+ SharedPreferencesUtil.getLoginUserId(mContext),
					frequency);
		}
		EmployeeInfo user = new EmployeeInfo();
		user.setId(userId);
		attendance.setUser(user);
		// The type follows ischeckIn; Callback.onAddcheckSuccess receives the answer under this
		// callback id.
		if (ischeckIn) {
			attendance.setType("CHECKOUT");
		} else {
			attendance.setType("CHECKIN");
		}
		mEmployeeManage.Addcheck(attendance, Callback.getCallbackId());
	}


	/**
	 * 记住定位点 在历史记录里
	 */
	private void rememberCheckLocation(Nearby position) {
		// Reads the same history key that PoiSearchAsyncTask uses to put recently used places
		// first.
		String history = SharedPreferencesUtil.getString(this,
				SharedPreferencesUtil.getLoginUserId(this)
						+ EXTRA_MYHISTORYLOCATION);
		ArrayList<Nearby> list = new ArrayList<Nearby>();
		Nearby mm = new Nearby();
		mm.setId(position.getId());
		// The last-use time in milliseconds, compared by sortNearbys.
		mm.setLastUseTime(Calendar.getInstance().getTimeInMillis());

		final Gson gs = new Gson();
		if (TextUtils.isEmpty(history)) {
			list.add(mm);
		} else {
			list = gs.fromJson(history, new TypeToken<ArrayList<Nearby>>() {
			}.getType());
			if (list == null) {
				list = new ArrayList<Nearby>();
			}
			boolean isNew = true;
			// An existing id only gets its time updated, so each id appears once; unknown ids are
			// appended.
			for (final Nearby item : list) {
				if (item.getId().equals(mm.getId())) {
					item.setLastUseTime(mm.getLastUseTime());
					isNew = false;
					break;
				}
			}
			if (isNew) {
				list.add(mm);
			}
		}
		SharedPreferencesUtil.saveData(this,
				SharedPreferencesUtil.getLoginUserId(this)
						+ EXTRA_MYHISTORYLOCATION, gs.toJson(list));

	}

	/**
	 * Each handler first compares callbackId with this callback's id, so answers to other requests
	 * are ignored.
	 */
	BaseEmployeeManageCallback Callback = new BaseEmployeeManageCallback() {

		@Override
		public void onAddcheckSuccess(boolean flg, String result, String type,
                                      long callbackId) {

			super.onAddcheckSuccess(flg, result, type, callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}
			AttendanceLocationActivity.this.showProgressDialog(false);
			// On success the attendance refresh broadcast goes out and the caller gets
			// ISATTENDANCE true before the activity finishes; on failure it stays open for another
			// try.
			if ("CHECKIN".equals(type) || "CHECKOUT".equals(type)) {
				String msg = "";
				if (flg) {
					msg = ischeckIn ? getResourcesString(R.string.attendance_checkout_success) : getResourcesString(R.string.attendance_checkin_success);
					sendBroadcast(new Intent("com.zalmevel.teams.refresh.attendance"));
					Intent data = new Intent();
					data.putExtra("ISATTENDANCE", true);
					setResult(RESULT_OK, data);
					finish();

				} else {
					msg = ischeckIn ? getResourcesString(R.string.attendance_checkout_fail) : getResourcesString(R.string.attendance_checkin_fail);
				}
				showMessage(msg);
			}
		}

		@Override
		public void regGeoCodeSuccess(String address, long callbackId) {

			super.regGeoCodeSuccess(address, callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}

			// Needs mapLocation from a previous location result, and doRefresh clears it; the rest
			// rebuilds the marker and list head like onLocationChanged but with the returned
			// address.
			LatLng centerPt = new LatLng(mapLocation.getLatitude(),mapLocation.getLongitude());
			String name = getResourcesString(R.string.my_location);
			String desc = address;
			MarkerOptions overlay = new MarkerOptions().position(centerPt)
					.title(name + "\n" + desc).icon(checkInBitmap)
					.draggable(true);
			for (Marker marker : markers) {
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				}
				marker.remove();
			}
			markers.clear();
			mMarker = mBaiduMap.addMarker(overlay);
			mMarker.showInfoWindow();
			tempMarker = mMarker;
			markers.add(mMarker);

			// 查询数据清空
			if (mlist != null) {
				mlist.clear();
			}
			if (mNearby == null) {
				mNearby = new Nearby();
			}

			mNearby.setId(centerPt.latitude + "-" + centerPt.longitude);
			mNearby.setAddress(desc);
			mNearby.getLocation().setLat(centerPt.latitude);
			mNearby.getLocation().setLng(centerPt.longitude);
			mNearby.setName(name);
			mNearby.ismylocation = true;
			mNearby.isSelected = !isFromOutSign;
			if (mlist != null) {
				mlist.add(0, mNearby);
			}
			mListAdapter.notifyDataSetChanged();
			// Like a location result, the address answer restarts the nearby search around the
			// same point.
			doSearchQuery(centerPt, keyword);
		}

	};
}
