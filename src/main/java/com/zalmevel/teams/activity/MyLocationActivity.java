/*
 * Shows a map in one of two modes set by EXTRA_IS_NEED_LOCATION: locating mode takes a device fix
 * for the user to confirm, and view mode only shows coordinates and an address passed in the
 * intent. In locating mode onResume asks for location permissions, and realStartLocation
 * subscribes to a fix that is mapped by GeoSearchMapper on an io thread and handed to
 * onLocationChanged on the main thread. The first real fix cancels the subscription and becomes
 * the only Nearby in mlist. A handler message then draws the markers and selects that point.
 * LATITUDE, LONGITUDE and LOCATION hold the selected point, which the confirm item returns as the
 * result.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 该模块主要用于调去位置相关界面，设定中的位置、外勤信息
 */
public class MyLocationActivity extends BaseActivity
		implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener {
	/**
	 * Intent extra with the int zoom used for every camera move; when it is absent the default of
	 * 16 stays.
	 */
	public static final String EXTRA_MAP_ZOOM_NUM = "EXTRA_MAP_ZOOM_NUM";
	/**
	 * Intent extra choosing the mode: true or absent means locate the device, false means show the
	 * LATITUDE, LONGITUDE and LOCATION extras without locating.
	 */
	public static final String EXTRA_IS_NEED_LOCATION = "EXTRA_IS_NEED_LOCATION";

	/**
	 * Handler message that runs showGeopointsOverlay on a later turn of the main loop, after
	 * onLocationChanged has returned.
	 */
	private static final int MSG_SHOW_GEOPOINT_OVERLAY = 1;

	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView = null;

	/**
	 * 控制器对象
	 */
	private AMap mBaiduMap = null;

	/**
	 * The selected point and its address: set from the intent in view mode, overwritten by
	 * showGeopointsOverlay and showPopupView in locating mode, and read back when the confirm item
	 * is chosen.
	 */
	private double LATITUDE;

	private double LONGITUDE;

	private String LOCATION;

	private GeocodeSearch mSearch = null;

	/**
	 * 当不需要定位图层时关闭定位图层
	 */
	private boolean isneedLc = true;

	private LocationSearchClient searchClient;

	/**
	 * Kept so that realStartLocation can build a fresh client for each locate attempt.
	 */
	private LocationClient.Builder locationClientBuilder;

	/**
	 * 是否使用百度地图进行导航,0:高德地图;1:百度地图
	 */
	private int useMaps = 0;

	/**
	 * Current locate subscription, also held in compositeSubscription; stopLocation removes it
	 * from both, so at most one locate is tracked at a time.
	 */
	private Subscription locateSubscription;

	ETeamsApplication app;

	private String mTitle;

	private int mapZoom = 16;

	/**
	 * One icon shared by every marker; it is recycled in onDestroy after the map has been cleared.
	 */
	private BitmapDescriptor checkInBitmap;

	/**
	 * Points shown in locating mode; after a fix it holds only the device entry at index 0, which
	 * showPopupView(0) selects.
	 */
	private ArrayList<Nearby> mlist;

	/**
	 * 用于显示得到的地名、经纬度
	 */
	private ViewPager vp_location = null;

	private RelativeLayout ll_p = null;

	private Nearby mNearby;

	/**
	 * Marker for the device fix or, in view mode, for the passed-in point; it is put back at the
	 * front of markers whenever the overlay is redrawn.
	 */
	private Marker mMarker = null;

	/**
	 * Markers whose info windows hideInfoWindows closes and whose index onMarkerClick looks up.
	 */
	private ArrayList<Marker> markers;

	/**
	 * Built on the first mock-location fix and then reused, so repeated mock fixes show the same
	 * dialog again instead of stacking new ones.
	 */
	private AlertDialog mockAlertDialog;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_SHOW_GEOPOINT_OVERLAY) {
				showGeopointsOverlay();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendancelocation);
		// init must run first, because getdata and initActionBar read the mode, title and map
		// fields that it fills from the intent.
		init(savedInstanceState);
		getdata();
		initActionBar();
		bandEvents();
	}

	@Override
	protected String[] needCheckPermission() {
		return new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION };
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		// Each resume in locating mode starts a new locate, so coming back to the screen refreshes
		// the fix; view mode never locates.
		if (isneedLc) {
			startLocation();
			showProgressDialog(true);
		}
	}

	private void stopLocation() {
		// The isUnsubscribed check makes repeated calls harmless, since this runs before each new
		// locate, after the first fix and on destroy.
		if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
			locateSubscription.unsubscribe();
			compositeSubscription.remove(locateSubscription);
		}
	}

	private void destoryLocation() {
		stopLocation();
	}

	private void startLocation() {
		// Permissions are requested on every attempt; a denial only shows a message and does not
		// hide the progress dialog shown in onResume.
		mRxPermissions.request(needCheckPermission())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (aBoolean) {
							realStartLocation();
						} else {
							showMessage(R.string.permission_location);
						}
					}
				});
	}

	private void realStartLocation() {
		// Cancelling an earlier locate first keeps a single active subscription if permission
		// results arrive more than once.
		stopLocation();
		// GeoSearchMapper runs on an io thread, so any lookup it does stays off the main thread;
		// observeOn(mainThread) then lets onLocationChanged touch the map and views.
		compositeSubscription.add(locateSubscription = this.locationClientBuilder
				.build()
				.rxLocate()
				.observeOn(Schedulers.io())
				.map(new GeoSearchMapper(searchClient))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<AMapLocation>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// A failed fix is logged and the progress dialog shown in onResume is
						// hidden; locating starts again on the next resume.
						e.printStackTrace();
						showProgressDialog(false);
					}

					@Override
					public void onNext(AMapLocation location) {
						onLocationChanged(location);
					}
				}));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
	}

	/**
	 * 初始化控件的布局，变量
	 * 
	 * @param savedInstanceState
	 */
	private void init(Bundle savedInstanceState) {
		// The intent extras set the mode, zoom and title before any view or map is set up.
		mapZoom = getIntent().getIntExtra(EXTRA_MAP_ZOOM_NUM, mapZoom);
		isneedLc = getIntent().getBooleanExtra(EXTRA_IS_NEED_LOCATION, true);
		mTitle = getIntent().getStringExtra("TITLE");

		mMapView = (MapView) this.findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();

		// MapView 保存状态
		mMapView.onCreate(savedInstanceState);

		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnInfoWindowClickListener(this);
		// With this activity as info window adapter, every marker popup comes from getInfoWindow,
		// which adds the navigation button.
		mBaiduMap.setInfoWindowAdapter(this);
		mBaiduMap.setMapLanguage(Language.getAmapLanguage(this));

		this.locationClientBuilder = LocationClient.newBuilder(this);
		this.searchClient = new LocationSearchClient(this);

		this.vp_location = (ViewPager) findViewById(R.id.vp_location);
		this.ll_p = (RelativeLayout) findViewById(R.id.ll_p);
		this.ll_p.setVisibility(View.GONE);

		this.checkInBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.attendancepint_green);
		this.mlist = new ArrayList<>();
		this.markers = new ArrayList<Marker>();

		this.vp_location.setVisibility(View.GONE);

		mBaiduMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				hideInfoWindows();
			}
		});
		// Loads the navigation app choice that the popup's button saves, so the app that opened
		// last time is tried first.
		this.useMaps = SharedPreferencesUtil.getInt(this, "EXTRA_USE_MAP");
	}

	/**
	 * 隐藏所有定位点弹框
	 */
	private void hideInfoWindows() {
		// Only tracked markers are covered, so a marker not yet added to markers keeps its window
		// open.
		for (Marker marker : markers) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
		}
	}

	/**
	 * 设置标题栏并显示
	 */
	private void initActionBar() {
		if (isneedLc) {
			// A non-empty TITLE extra wins; otherwise the title depends on the mode.
			setCustomTitle(TextUtils.isEmpty(mTitle) ? getString(R.string.location_message) : mTitle);
		} else {
			setCustomTitle(TextUtils.isEmpty(mTitle) ? getString(R.string.position_message) : mTitle);
		}

		getSupportActionBar().show();
	}

	/**
	 * 拿到传递过来的数据，判断行为设置，若为查看用户外勤位置时，直接显示位置信息；否则定位用户当前位置
	 */
	private void getdata() {
		Intent intent = getIntent();
		if (!isneedLc) {
			// Missing coordinate extras default to 0 before Utility.bd_decrypt; the converted pair
			// becomes the selected point.
			LatLng decrypt = Utility.bd_decrypt(
					intent.getDoubleExtra("LATITUDE", 0),
					intent.getDoubleExtra("LONGITUDE", 0));

			LATITUDE = decrypt.latitude;
			LONGITUDE = decrypt.longitude;
			LOCATION = intent.getStringExtra("LOCATION");
			showLocation();
		} else {
			// In locating mode the dialog stays up until onLocationChanged or onError hides it.
			showProgressDialog(true);
		}
	}

	private void showLocation() {
		// Clearing first leaves only this one marker on the map.
		if (mBaiduMap != null)
			mBaiduMap.clear();
		LatLng decrypt = new LatLng(LATITUDE, LONGITUDE);
		MarkerOptions option = new MarkerOptions().position(decrypt)
				.icon(checkInBitmap).title(LOCATION).draggable(true);
		if (mBaiduMap != null) {
			this.mMarker = mBaiduMap.addMarker(option);
			// The window opens at once so the address is visible without a tap, and the marker is
			// tracked so hideInfoWindows can close it.
			mMarker.showInfoWindow();
			this.markers.add(mMarker);
			mBaiduMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(decrypt, mapZoom));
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

	@Override
	protected void onDestroy() {
		// The lists are emptied and dropped and the map is cleared before MapView.onDestroy; the
		// shared icon is recycled only at the very end, once no marker still draws it.
		markers.clear();
		mlist.clear();
		markers = null;
		mlist = null;

		this.mBaiduMap.clear();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Cancels any running locate so that no fix arrives after the map is gone.
		destoryLocation();
		super.onDestroy();
		// 回收 bitmap 资源
		checkInBitmap.recycle();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (menu.findItem(R.id.menu_right) == null) {
			getMenuInflater().inflate(R.menu.activity_mylocation, menu);
		}
		// The menu is inflated only when its item is not yet present, and its single item acts as
		// delete in view mode and as confirm in locating mode.
		MenuItem item = menu.findItem(R.id.menu_right);
		if (null != item) {

			if (!this.isneedLc) {
				// 查看位置时显示删除按钮
				item.setTitle(R.string.delete)
						.setIcon(ThemeUtils.getDeleteIcon());
			} else {
				// 定位时显示确定按钮
				item.setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
			}

		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home :
				this.onBackPressed();
				break;
			case R.id.menu_right :
				if (isneedLc) {
					// 确定按钮，返回定位结果
					Intent result = new Intent();
					// Confirm returns the selected point after Utility.bd_encrypt and LOCATION
					// unchanged; before the first fix these are still 0.0, 0.0 and null.
					LatLng bdEncrypt = Utility.bd_encrypt(LATITUDE, LONGITUDE);
					result.putExtra("LATITUDE", bdEncrypt.latitude);
					result.putExtra("LONGITUDE", bdEncrypt.longitude);
					result.putExtra("LOCATION", LOCATION);
					setResult(Activity.RESULT_OK, result);
					finish();
				} else {
					// In view mode the item means delete, and the caller gets RESULT_OK with an
					// empty intent that has no coordinate extras.
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 用于显示定位信息
	 * <p>
	 * 各个定位点数据
	 * </p>
	 * <p>
	 * 当前为需要定位
	 * </p>
	 */
	private void showGeopointsOverlay() {
		// Does nothing while mlist is empty, for example before the first fix.
		if (mlist != null && mlist.size() > 0) {
			// markers is rebuilt from scratch: mMarker first, then one new marker for each mlist
			// entry.
			markers.clear();

			if (mMarker != null) {
				markers.add(mMarker);
			}
			if (mMarker != null) {
				mMarker.showInfoWindow();
			}
			// 添加图层标注各个定位点
			for (int i = 0; i < mlist.size(); i++) {

				// The loop overwrites the selected point with each entry in turn, and
				// showPopupView(0) then resets it to the first entry; with mlist holding just the
				// fix, confirm returns the fix.
				LATITUDE = mlist.get(i).getLocation().lat;
				LONGITUDE = mlist.get(i).getLocation().lng;
				LOCATION = mlist.get(i).getAddress();
				LatLng decrypt = new LatLng(LATITUDE, LONGITUDE);
				MarkerOptions option = new MarkerOptions().position(decrypt)
						.icon(checkInBitmap).title(LOCATION).draggable(true);
				markers.add(mBaiduMap.addMarker(option));
			}
			showPopupView(0);
		}
	}

	/**
	 * 移动地图中心点至选中的位置
	 * 
	 * @param selection
	 *            点标识
	 */
	protected void showPopupView(int selection) {
		// A selection out of range is ignored, leaving the selected point and the camera
		// unchanged.
		if (mlist != null && mlist.size() > selection) {
			LATITUDE = mlist.get(selection).getLocation().lat;
			LONGITUDE = mlist.get(selection).getLocation().lng;
			LOCATION = mlist.get(selection).getAddress();
			LatLng decrypt = new LatLng(LATITUDE, LONGITUDE);
			mBaiduMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(decrypt, mapZoom));
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public void onLocationChanged(AMapLocation location) {
		// A mock fix is rejected before the map changes; the subscription is not cancelled, so any
		// later fix is checked here again.
		if (Utility.isMockLocation(mContext, location)) {
			if (this.mockAlertDialog == null) {
				this.mockAlertDialog = new AlertDialog.Builder(mContext)
						.setTitle(R.string.alertTitle)
						.setMessage(R.string.location_failed_need_close_mock)
						.setPositiveButton(R.string.permission_alert_go_to_set,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Utility.gotoApplicationDevelopmentSetting(
												mContext);
									}
								})
						.show();
			} else {
				this.mockAlertDialog.show();
			}
			return;
		}
		// In view mode a fix only hides the progress dialog.
		if (!isneedLc) {
			showProgressDialog(false);
			return;
		}
		// 当查看某个位置的时候不进行定位

		LatLng mlatlng = new LatLng(location.getLatitude(),
				location.getLongitude());

		mBaiduMap.animateCamera(
				CameraUpdateFactory.newLatLngZoom(mlatlng, mapZoom));

		String address = location.getAddress();
		String desc = location.getAddress();
		if ((address != null && address.equals(desc))
				|| TextUtils.isEmpty(desc)) {
			desc = address;
		} else {
			desc = address + "\n" + desc;
		}

		// 添加图层
		MarkerOptions option = new MarkerOptions().position(mlatlng)
				.icon(checkInBitmap).title(desc).draggable(true);
		// Clearing removes the earlier markers from the map, while markers keeps their references
		// until showGeopointsOverlay rebuilds it.
		mBaiduMap.clear();
		this.mMarker = mBaiduMap.addMarker(option);
		mMarker.showInfoWindow();
		mlist.clear();
		// 用于收到第一个定位啦就关闭定位
		stopLocation();
		// One Nearby is reused across fixes and put back at index 0 after mlist was cleared, so
		// mlist holds exactly this entry.
		if (mNearby == null) {
			mNearby = new Nearby();
		}
		mNearby.setAddress(address);
		mNearby.getLocation().setLat(location.getLatitude());
		mNearby.getLocation().setLng(location.getLongitude());
		if (desc != null) {
			mNearby.setName(desc);
		} else {
			mNearby.setName(address);
		}
		mNearby.ismylocation = true;
		showProgressDialog(false);
		mlist.add(0, mNearby);
		// Drawing through the handler lets this callback finish before markers and camera are
		// updated from mlist.
		mHandler.sendEmptyMessage(MSG_SHOW_GEOPOINT_OVERLAY);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new popup view is inflated for each request and filled by render; returning a view
		// replaces the default window frame.
		View view = getLayoutInflater().inflate(R.layout.location_popwidnow, null);
		render(marker, view);
		return view;
	}

	/**
	 * 填充定位点弹框，并设置导航按钮
	 */
	private void render(final Marker marker, View view) {
		TextView textView = (TextView) view.findViewById(R.id.textcache);
		Button navButton = (Button) view.findViewById(R.id.btn_nav);
		navButton.setVisibility(View.VISIBLE);
		navButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 优先使用上次选择的地图应用，失败时依次尝试高德、百度
				if (useMaps == 0 && Utility.openGaoDeMap(MyLocationActivity.this, marker)) {
					LogUtil.i(TAG, "\u6253\u5f00\u9ad8\u5fb7\u5730\u56fe");
				} else if (useMaps == 1 && Utility.goToBDNav(MyLocationActivity.this, marker)) {
					LogUtil.i(TAG, "\u6253\u5f00\u767e\u5ea6\u5730\u56fe");
				} else if (Utility.openGaoDeMap(MyLocationActivity.this, marker)) {
					LogUtil.i(TAG, "\u6253\u5f00\u9ad8\u5fb7\u5730\u56fe");
					useMaps = 0;
				} else if (Utility.goToBDNav(MyLocationActivity.this, marker)) {
					LogUtil.i(TAG, "\u6253\u5f00\u767e\u5ea6\u5730\u56fe");
					useMaps = 1;
				} else {
					showMessage(R.string.str_no_install_map_application);
				}
				// The choice is saved on every tap, and when no app opened the earlier value is
				// kept. Example: useMaps is 1, goToBDNav fails and openGaoDeMap succeeds, so 0 is
				// saved and tried first next time.
				SharedPreferencesUtil.saveData(MyLocationActivity.this, "EXTRA_USE_MAP", useMaps);
			}
		});
		textView.setText(marker.getTitle());
		// Caps the text at three quarters of the screen width; the division comes first, so 1080
		// px gives 1080 / 4 * 3 = 810.
		textView.setMaxWidth(Utility.getDisplayInfo(this).getWidthPixel() / 4 * 3);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping the popup itself closes it; the navigation button inside handles its own click.
		marker.hideInfoWindow();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers not in markers, or past mlist's size, are ignored here; returning false leaves
		// the map's default marker handling in place.
		int index = markers.indexOf(marker);
		if (index != -1 && index < mlist.size()) {
			marker.showInfoWindow();
			vp_location.setCurrentItem(index, true);
		}
		return false;
	}

	private void bandEvents() {
	}

	/**
	 * 其他信息
	 * 
	 */
	public class Nearby {
		/**
		 * Entry of mlist: the name set from the fix, the address read by showGeopointsOverlay and
		 * showPopupView, and a coordinate holder created with the entry, so getLocation is
		 * non-null unless setLocation is given null.
		 */
		public String name;
		public String address;
		/**
		 * Set only on the entry built from the device fix.
		 */
		public boolean ismylocation = false;

		public location location = new location();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Nearby.location getLocation() {
			return location;
		}

		public void setLocation(Nearby.location location) {
			this.location = location;
		}

		public class location {

			/**
			 * Plain latitude and longitude pair, written through setLat and setLng in
			 * onLocationChanged and read directly as fields elsewhere.
			 */
			public double lat;
			public double lng;

			public double getLat() {
				return lat;
			}

			public void setLat(double lat) {
				this.lat = lat;
			}

			public double getLng() {
				return lng;
			}

			public void setLng(double lng) {
				this.lng = lng;
			}
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Left null because getInfoWindow already returns the whole popup view.
		return null;
	}

}
