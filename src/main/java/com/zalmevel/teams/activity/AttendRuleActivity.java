/*
 * Shows an attendance rule's conditions (Wi‑Fi networks, MAC addresses, IP ranges and allowed
 * addresses), marks each as fit or unfit against the device's current state, and plots the device
 * on an AMap 2D map. The rule comes either from an intent extra or, if that is absent, from the
 * AttendanceManage query callback. Both paths then call initData, initAutoLoacatin and
 * startLocation in that order, because startLocation uses the builder and search client that
 * initAutoLoacatin creates. Location fixes pass through an Rx chain into onLocationChanged, which
 * rejects mock locations, draws deviation circles, sets the address flag and isAddressInScope, and
 * stops locating once a usable fix arrives.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.AttendAddressVo;
import com.zalmevel.teams.model.AttendConfigItemVo;
import com.zalmevel.teams.model.AttendConfigVo;
import com.zalmevel.teams.model.AttendRuleVo;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.CheckUtils;
import com.zalmevel.teams.util.ClickProxy;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttendRuleActivity extends SwipeBaseActivity implements
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerClickListener {
	@BindView(R.id.attend_scrollView)
	ScrollView mScrollView;
	@BindView(R.id.attend_rule_wifi_layout)
	RelativeLayout mWifiLayout;
	@BindView(R.id.current_wifi_content)
	TextView mCurrentWifiTv;
	@BindView(R.id.current_can_wifi_value)
	TextView mCanWifiFlagTv;
	@BindView(R.id.wifi_flag_icon)
	ImageView mWifiFlagIv;
	@BindView(R.id.wifi_content_layout)
	LinearLayout mWifiContentLayout;

	@BindView(R.id.attend_rule_mac_layout)
	RelativeLayout mMacLayout;
	@BindView(R.id.current_mac_content)
	TextView mCurrentMacTv;
	@BindView(R.id.current_can_mac_value)
	TextView mCanMacFlagTv;
	@BindView(R.id.mac_flag_icon)
	ImageView mMacFlagIv;
	@BindView(R.id.mac_content_layout)
	LinearLayout mMacContentLayout;

	@BindView(R.id.attend_rule_ip_layout)
	RelativeLayout mIpLayout;
	@BindView(R.id.current_ip_content)
	TextView mCurrentIpTv;
	@BindView(R.id.current_can_ip_value)
	TextView mCanIpFlagTv;
	@BindView(R.id.ip_flag_icon)
	ImageView mIpFlagIv;
	@BindView(R.id.ip_content_layout)
	LinearLayout mIpContentLayout;
	@BindView(R.id.attend_rule_name)
	TextView mRuleName;

	@BindView(R.id.attend_institution_layout)
	LinearLayout mInstitutionLayout;
	@BindView(R.id.attend_institution)
	TextView mInstitutionTv;

	@BindView(R.id.attend_rule_address_layout)
	RelativeLayout mAddressLayout;
	@BindView(R.id.address_tv_title)
	TextView mAddressTitle;
	@BindView(R.id.address_flag_icon)
	ImageView mAddressFlagIv;
	@BindView(R.id.address_content_layout)
	LinearLayout mAddressContentLayout;
	@BindView(R.id.current_can_address_value)
	TextView mCanAddressFlagTv;

	@BindView(R.id.attend_rule_mapview)
	MapView mMapView;
	private LayoutInflater mInflater;
	/**
	 * Zoom level used both by showLocation and by the address rows' click handler, so the two
	 * camera moves frame the map the same way.
	 */
	private int mapZoom = 16;

	private AttendanceManage mAttendanceManage;

	private AlertDialog mockAlertDialog;

	private AttendRuleVo mAttendRuleVo;
	private AMap mMap;
	private BitmapDescriptor mMapBitmap;
	/**
	 * Set to true by onLocationChanged when the fix falls inside an allowed address range;
	 * getInfoWindow reads it to choose the marker's text.
	 */
	private boolean isAddressInScope;
	/**
	 * Stays false until the first non-mock fix reaches onLocationChanged; initData shows the
	 * out-of-scope default only while this is still false.
	 */
	private boolean isGetAddress;
	private String mTempAddress;
	/**
	 * Created by initAutoLoacatin; startLocation dereferences both this and searchClient, so it
	 * must not run before them.
	 */
	private LocationClient.Builder autoLocatebuilder;
	private LocationSearchClient searchClient;

	/**
	 * Kept so stopLocation can unsubscribe and also drop it from the inherited
	 * compositeSubscription; it is null until startLocation runs.
	 */
	private Subscription locationSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_rule_layout);
		ButterKnife.bind(this);
		mInflater = LayoutInflater.from(mContext);
		setCustomTitle(getResources().getString(
				R.string.attend_app_rule_title));

		// When the caller passes no rule, the branch below fetches one and the callback finishes
		// the setup.
		mAttendRuleVo = (AttendRuleVo) getIntent().getSerializableExtra(
				"EXTRA_ATTEND_RULE_VO");

		mAttendanceManage = AttendanceManage.getInstance(mContext);
		// Registered before the query is sent, so a reply cannot arrive before a listener exists.
		mAttendanceManage.regAttendanceManageCallback(attendaceManageCallback);
		if (mAttendRuleVo != null) {
			initData();
			initAutoLoacatin();
			startLocation();
		} else if (mAttendRuleVo == null) {
			// The callback id is passed so that onReturnAttendRule can ignore replies to other
			// requests on the shared manager.
			mAttendanceManage.queryAttendRuleSettingDetail(attendaceManageCallback
					.getCallbackId());
		}
		// Runs after startLocation has subscribed, but the results are delivered through the
		// main-thread scheduler, so onLocationChanged runs after onCreate returns, by which point
		// mMap is set.
		initMapView(savedInstanceState);

	}

	private void initMapView(Bundle savedInstanceState) {
		mMapBitmap = BitmapDescriptorFactory.fromResource(R.drawable.attend_rule_map_blue);
		// The MapView must receive onCreate before getMap is called, so these two lines stay in
		// this order.
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
		mMap.setOnInfoWindowClickListener(this);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setZoomGesturesEnabled(true);
		mMap.setMapLanguage(Language.getAmapLanguage(this));
		mMap.setOnMarkerClickListener(this);
		mMap.setInfoWindowAdapter(this);
		// While a finger is on the map, the ScrollView is told not to intercept touches, so
		// dragging pans the map instead of scrolling the page; ACTION_UP hands scrolling back.
		mMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					mScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
			}
		});
	}

	/**
	 * Takes longitude first but builds LatLng latitude-first. Each call adds a new marker, opens
	 * its info window (drawn by getInfoWindow) and animates the camera to mapZoom.
	 */
	private void showLocation(double lon, double lat) {
		LatLng latLng = new LatLng(lat, lon);
		MarkerOptions markerOption = new MarkerOptions().position(latLng)
				.draggable(true).icon(mMapBitmap);
		markerOption.title("");
		Marker marker = mMap.addMarker(markerOption);
		marker.showInfoWindow();
		CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, mapZoom);
		mMap.animateCamera(mCameraUpdate);
	}

	/**
	 * Shorthand that passes an empty value, so the default "fit" string is shown.
	 */
	private void setFitView(TextView text, ImageView flagIv) {
		setFitView(text, "", flagIv);
	}

	/**
	 * Builds a placeholder row that is put in a section's list when the rule sets no items for it.
	 */
	private View getNoConditionView() {
		View childView = mInflater.inflate(R.layout.attend_rule_layout_item,
				null);
		TextView childText = (TextView) childView
				.findViewById(R.id.attend_rule_item_name);
		childText.setText(getResources().getString(
				R.string.attend_app_rule_no_condition));
		return childView;
	}

	/**
	 * Shorthand that passes an empty value, so the default "unfit" string is shown.
	 */
	private void setUnFitView(TextView text, ImageView flagIv) {
		setUnFitView(text, "", flagIv);
	}

	/**
	 * A null or empty unfitValue falls back to the default unfit string; null views are skipped,
	 * so callers may pass only the text or only the icon.
	 */
	private void setUnFitView(TextView text, String unfitValue, ImageView flagIv) {
		if (text != null) {
			if (!TextUtils.isEmpty(unfitValue)) {
				text.setText(unfitValue);
			} else {
				text.setText(getResources().getString(
						R.string.attend_app_rule_unfit));
			}
		}
		if (flagIv != null) {
			flagIv.setImageResource(R.drawable.attend_rule_unfit);
		}
	}

	/**
	 * Mirror of setUnFitView: uses the fit icon, and falls back to the default fit string when
	 * fitValue is empty.
	 */
	private void setFitView(TextView text, String fitValue, ImageView flagIv) {
		if (text != null) {

			if (!TextUtils.isEmpty(fitValue)) {
				text.setText(fitValue);
			} else {
				text.setText(getResources().getString(
						R.string.attend_app_rule_fit));
			}
		}
		if (flagIv != null) {
			flagIv.setImageResource(R.drawable.attend_rule_fit);
		}
	}

	/**
	 * Fills every section from mAttendRuleVo. For each of the Wi‑Fi, MAC and IP sections, a
	 * non-empty config list shows its rows and a fit or unfit flag; an empty or null list hides
	 * the section and adds the no-condition row. When there is no Wi‑Fi connection, configured
	 * Wi‑Fi and MAC lists are marked unfit right away.
	 */
	private void initData() {
		if (mAttendRuleVo != null) {
			if (mAttendRuleVo.getConfig() != null) {
				final AttendConfigVo config = mAttendRuleVo.getConfig();
				if (!TextUtils.isEmpty(config.getName())) {
					mRuleName.setText(config.getName());
				}

				// The scheduling link appears only when the institution equals "scheduling"
				// exactly; it opens a page built from the host returned by APIConst for this
				// context.
				if (!TextUtils.isEmpty(config.getInstitution())
						&& config.getInstitution().equals("scheduling")) {
					mInstitutionLayout.setVisibility(View.VISIBLE);
					mInstitutionTv.setOnClickListener(new ClickProxy(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									String url = APIConst.getHost(mContext)
											+ "mobile/timecard/attendancerules/myScheduling";
									WebViewActivity.launch(AttendRuleActivity.this, url,false);
								}
							}));
				} else {
					mInstitutionLayout.setVisibility(View.GONE);
				}

				// Sections are hidden here when the config turns the check off; the list logic
				// below can also hide them when their list is empty.
				if (!mAttendRuleVo.getConfig().isWifiAttend()) {
					mWifiLayout.setVisibility(View.GONE);
					mMacLayout.setVisibility(View.GONE);
				}
				if (!mAttendRuleVo.getConfig().isIpAttend()) {
					mIpLayout.setVisibility(View.GONE);
				}

				if (CheckUtils.isWifiConnect(mContext)) {
					String mCurrentWifiStr = CheckUtils.getWIFISSID(mContext);
					String bssid = CheckUtils.getMacAddress(mContext);
					if (!TextUtils.isEmpty(mCurrentWifiStr)
							&& !TextUtils.isEmpty(bssid)) {
						mCurrentWifiTv.setText(mCurrentWifiStr + ":" + bssid);
					}
					// Items with no Wi‑Fi name are skipped, but the fit check below is still run
					// against the whole list.
					if (config.getWifiList() != null
							&& config.getWifiList().size() > 0) {
						mWifiContentLayout.removeAllViews();

						for (int i = 0; i < config.getWifiList().size(); i++) {

							AttendConfigItemVo itemVo = config.getWifiList()
									.get(i);
							if (itemVo != null
									&& !TextUtils.isEmpty(itemVo.getWifiName())) {
								View childView = mInflater.inflate(
										R.layout.attend_rule_layout_item, null);
								TextView childText = (TextView) childView
										.findViewById(R.id.attend_rule_item_name);
								childText.setText(itemVo.getWifiName() + ":"
										+ itemVo.getWifiId());
								mWifiContentLayout.addView(childView);
							}

						}

						if (CheckUtils.checkIsWifiLike(mContext,
								config.getWifiList())) {
							setFitView(mCanWifiFlagTv, mWifiFlagIv);
						} else {
							setUnFitView(mCanWifiFlagTv, mWifiFlagIv);
						}
					} else {
						mWifiLayout.setVisibility(View.GONE);
						setFitView(mCanWifiFlagTv, mMacFlagIv);

						mWifiContentLayout.removeAllViews();
						View childView = getNoConditionView();
						mWifiContentLayout.addView(childView);
					}

					// The same device MAC value shown in the Wi‑Fi line is compared with the
					// configured MAC entries.
					String macAddress = CheckUtils.getMacAddress(mContext);
					if (!TextUtils.isEmpty(macAddress)) {
						mCurrentMacTv.setText(macAddress);
					}
					if (config.getWifiMacs() != null
							&& config.getWifiMacs().size() > 0) {
						mMacContentLayout.removeAllViews();
						for (int i = 0; i < config.getWifiMacs().size(); i++) {

							AttendConfigItemVo itemVo = config.getWifiMacs()
									.get(i);
							if (itemVo != null
									&& !TextUtils.isEmpty(itemVo.getMacAddr())) {
								View childView = mInflater.inflate(
										R.layout.attend_rule_layout_item, null);
								TextView childText = (TextView) childView
										.findViewById(R.id.attend_rule_item_name);
								childText.setText(itemVo.getMacAddr());
								mMacContentLayout.addView(childView);
							}
						}
						if (CheckUtils.checkIsMacLike(macAddress,
								config.getWifiMacs())) {
							setFitView(mCanMacFlagTv, mMacFlagIv);
						} else {
							setUnFitView(mCanMacFlagTv, mMacFlagIv);
						}
					} else {
						mMacLayout.setVisibility(View.GONE);
						setFitView(mCanMacFlagTv, mMacFlagIv);
						mMacContentLayout.removeAllViews();
						View childView = getNoConditionView();
						mMacContentLayout.addView(childView);
					}

				} else {
					// Without a Wi‑Fi connection, a configured list is shown as unfit with the
					// "none" text, and its item rows are cleared instead of listed.
					if (config.getWifiList() != null
							&& config.getWifiList().size() > 0) {
						mWifiContentLayout.removeAllViews();
						mCurrentWifiTv.setText(getResources().getString(
								R.string.attendance_type_none_orbit));
						setUnFitView(mCanWifiFlagTv, mWifiFlagIv);
					} else {
						mWifiLayout.setVisibility(View.GONE);
						setFitView(mCanWifiFlagTv, mMacFlagIv);
						mWifiContentLayout.removeAllViews();
						View childView = getNoConditionView();
						mWifiContentLayout.addView(childView);
					}

					if (config.getWifiMacs() != null
							&& config.getWifiMacs().size() > 0) {
						mCurrentMacTv.setText(getResources().getString(
								R.string.attendance_type_none_orbit));
						mMacContentLayout.removeAllViews();
						setUnFitView(mCanMacFlagTv, mMacFlagIv);
					} else {
						mMacLayout.setVisibility(View.GONE);
						setFitView(mCanMacFlagTv, mMacFlagIv);
						mMacContentLayout.removeAllViews();
						View childView = getNoConditionView();
						mMacContentLayout.addView(childView);
					}
				}

				// The IP value comes from the rule when it carries one, otherwise from the device;
				// that value is shown and then checked against the configured ranges.
				String bssid;

				if (!TextUtils.isEmpty(mAttendRuleVo.getIpAddress())) {
					bssid = mAttendRuleVo.getIpAddress();
				} else {
					bssid = CheckUtils.getIPAddress(mContext);
				}

				if (!TextUtils.isEmpty(bssid)) {
					mCurrentIpTv.setText(bssid);
				}
				if (config.getIpList() != null && config.getIpList().size() > 0) {
					mIpContentLayout.removeAllViews();
					for (int i = 0; i < config.getIpList().size(); i++) {
						AttendConfigItemVo itemVo = config.getIpList().get(i);
						// Ranges missing either end are left out of the list.
						if (itemVo != null
								&& !TextUtils.isEmpty(itemVo.getIpStart())
								&& !TextUtils.isEmpty(itemVo.getIpEnd())) {
							View childView = mInflater.inflate(
									R.layout.attend_rule_layout_item, null);
							TextView childText = (TextView) childView
									.findViewById(R.id.attend_rule_item_name);
							childText.setText(itemVo.getIpStart() + " -- "
									+ itemVo.getIpEnd());
							mIpContentLayout.addView(childView);
						}

					}
					if (CheckUtils.checkIsIpLike(mContext, bssid,
							config.getIpList())) {
						setFitView(mCanIpFlagTv, mIpFlagIv);
					} else {
						setUnFitView(mCanIpFlagTv, mIpFlagIv);
					}
				} else {
					mIpLayout.setVisibility(View.GONE);
					setFitView(mCanIpFlagTv, mIpFlagIv);
					mIpContentLayout.removeAllViews();
					View childView = getNoConditionView();
					mIpContentLayout.addView(childView);
				}
			}

			if (mAttendRuleVo.getConfig() != null
					&& !TextUtils.isEmpty(mAttendRuleVo.getConfig()
					.getDeviationRange())) {
				// A non-numeric deviation range makes Double.valueOf throw, and the catch below
				// then leaves the title as the layout set it.
				try {
					String fitText = getResources()
							.getString(
									R.string.attend_app_rule_current_address_title);

					// For example, with a range of "200", the title gets the formatted distance
					// added, and the first "200" in the combined text is colored red by the span.
					if (Double.valueOf(mAttendRuleVo.getConfig()
							.getDeviationRange()) > 0) {
						fitText = fitText
								+ "  "
								+ String.format(
										getResources()
												.getString(
														R.string.attend_app_rule_current_address_distance),
										mAttendRuleVo.getConfig()
												.getDeviationRange());
						int start = fitText.indexOf(mAttendRuleVo.getConfig()
								.getDeviationRange());
						int lenght = mAttendRuleVo.getConfig()
								.getDeviationRange().length();
						SpannableString spanString = new SpannableString(
								fitText);
						ForegroundColorSpan span = new ForegroundColorSpan(
								Color.parseColor("#FFF44336"));
						spanString
								.setSpan(span, start, start + lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mAddressTitle.setText(spanString);
						// Before any location fix has arrived, the address flag defaults to out of
						// scope; after a fix, onLocationChanged has already set it.
						if (mAttendRuleVo.getAddrs() != null
								&& mAttendRuleVo.getAddrs().size() > 0
								&& !isGetAddress) {
							setUnFitView(
									mCanAddressFlagTv,
									getResources()
											.getString(
													R.string.attend_app_rule_address_out_scopte),
									mAddressFlagIv);
						}
					} else {
						// A range of 0 or less means no distance limit, so the plain title is
						// shown and the flag is set to in scope.
						mAddressTitle.setText(fitText);
						setFitView(
								mCanAddressFlagTv,
								getResources()
										.getString(
												R.string.attend_app_rule_address_in_scopte),
								mAddressFlagIv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Only addresses with text get a row, and each row shows only the address line and
			// icon, with its plain title hidden.
			if (mAttendRuleVo.getAddrs() != null
					&& mAttendRuleVo.getAddrs().size() > 0) {
				mAddressContentLayout.removeAllViews();
				for (int i = 0; i < mAttendRuleVo.getAddrs().size(); i++) {
					final AttendAddressVo itemVo = mAttendRuleVo.getAddrs().get(i);
					if (itemVo != null
							&& !TextUtils.isEmpty(itemVo.getAddress())) {
						View childView = mInflater.inflate(
								R.layout.attend_rule_layout_item, null);
						TextView address = (TextView) childView
								.findViewById(R.id.attend_rule_item_name_address);
						TextView addressTitle = (TextView) childView
								.findViewById(R.id.attend_rule_item_name);
						View addressLine = childView.findViewById(R.id.address_line);
						ImageView addressIcon = (ImageView) childView.findViewById(R.id.location_icon);
						addressTitle.setVisibility(View.GONE);
						addressLine.setVisibility(View.VISIBLE);
						address.setVisibility(View.VISIBLE);
						addressIcon.setVisibility(View.VISIBLE);
						childView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a row moves the camera to that address, using the
								// coordinates produced by Utility.bd_decrypt from the stored
								// values.
								LatLng posi = Utility.bd_decrypt(itemVo.getLatitude(), itemVo.getLongitude());
								mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(posi, mapZoom));
							}
						});
						address.setText(itemVo.getAddress());
						mAddressContentLayout.addView(childView);
					}

				}
			} else {
				// With no addresses configured, the address section and the map are hidden and the
				// rule counts as in scope.
				mAddressLayout.setVisibility(View.GONE);
				mMapView.setVisibility(View.GONE);
				setFitView(mCanAddressFlagTv, getResources().getString(
						R.string.attend_app_rule_address_in_scopte),
						mAddressFlagIv);
				mAddressContentLayout.removeAllViews();
				View childView = getNoConditionView();
				mAddressContentLayout.addView(childView);
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called before each startLocation; when the callback path runs it again, it replaces the
	 * builder and search client.
	 */
	private void initAutoLoacatin() {
		autoLocatebuilder = LocationClient.newBuilder(this);
		searchClient = new LocationSearchClient(this);
	}

	/**
	 * Safe to call more than once: an already unsubscribed or null subscription is left alone.
	 */
	private void stopLocation() {
		if (locationSubscription != null
				&& !locationSubscription.isUnsubscribed()) {
			locationSubscription.unsubscribe();
			compositeSubscription.remove(locationSubscription);
		}
	}

	/**
	 * Locates, runs GeoSearchMapper with searchClient on the io scheduler, and then delivers each
	 * AMapLocation on the main thread, where the views are updated. Errors are only printed.
	 */
	private void startLocation() {
		locationSubscription = autoLocatebuilder.build().rxLocate()
				.observeOn(Schedulers.io())
				.map(new GeoSearchMapper(searchClient))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<AMapLocation>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(AMapLocation aMapLocation) {
						onLocationChanged(aMapLocation);
					}
				});
		compositeSubscription.add(locationSubscription);
	}

	/**
	 * For each fix it checks for mock location, then for the allowed addresses, then for the stop
	 * condition.
	 */
	public void onLocationChanged(AMapLocation amapLocation) {
		boolean isMock = Utility.isMockLocation(mContext, amapLocation);
		// A mock fix shows the dialog and returns, so the subscription keeps running and each
		// later mock fix shows the same dialog again.
		if (isMock) {
			if (mockAlertDialog == null) {
				mockAlertDialog = new AlertDialog.Builder(mContext)
						.setTitle(R.string.alertTitle).setCancelable(true)
						.setMessage(R.string.location_failed_need_close_mock)
						.setPositiveButton(R.string.permission_alert_go_to_set,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										Utility.gotoApplicationDevelopmentSetting(mContext);
									}
								}).show();
			} else {
				mockAlertDialog.show();
			}
			return;
		}
		// Converted with Utility.bd_encrypt; these values are used here only for logging.
		LatLng posi = Utility.bd_encrypt(amapLocation.getLatitude(),amapLocation.getLongitude());

		double latitude = posi.latitude;
		double longitude = posi.longitude;
		String address = amapLocation.getAddress();
		Log.i("onLocationChanged", "latitude:" + latitude);
		Log.i("onLocationChanged", "longitude:" + longitude);
		if (!TextUtils.isEmpty(address)) {
			Log.i("onLocationChanged", "address:" + address);
		}

		mTempAddress = address;
		isGetAddress = true;
		if (mAttendRuleVo != null && mAttendRuleVo.getAddrs() != null
				&& mAttendRuleVo.getAddrs().size() > 0) {
			try {

				// A null config or an unparsable range throws here, and the catch below skips the
				// address check for this fix.
				double deviation = Double.parseDouble(mAttendRuleVo.getConfig()
						.getDeviationRange());
				boolean isInMonitorAddress;
				// A deviation of 0 means any position counts, so no circles are drawn.
				if (deviation == 0) {
					isInMonitorAddress = true;
				} else {
					// Draws a circle with a radius of deviation meters around each address whose
					// coordinates are both non-zero. This runs on every fix before locating stops,
					// so repeated fixes add more circles.
					for (int i = 0; i < mAttendRuleVo.getAddrs().size(); i++) {
						AttendAddressVo tempItem = mAttendRuleVo.getAddrs().get(i);
						if (tempItem != null && (tempItem.getLongitude() != 0)
								&& (tempItem.getLatitude() != 0)) {
							LatLng latLng = Utility.bd_decrypt(tempItem.getLatitude(), tempItem.getLongitude());
							CircleOptions circleMapOptions = new CircleOptions()
									.center(latLng)
									.radius(deviation)
									.strokeColor(Color.argb(35, 66, 135, 255))
									.fillColor(Color.argb(55, 66, 135, 255))
									.strokeWidth(1);
							mMap.addCircle(circleMapOptions);
						}
					}
					// The current position goes through the same conversion that was used for
					// logging before the distance check against the stored addresses.
					LatLng tempLatLng = Utility.bd_encrypt(amapLocation.getLatitude(),amapLocation.getLongitude());
					isInMonitorAddress = CheckUtils
							.checkIsAddressLike(
									tempLatLng.latitude,
									tempLatLng.longitude,
									mAttendRuleVo.getAddrs(), deviation);
				}

				if (isInMonitorAddress) {
					isAddressInScope = true;
					setFitView(
							mCanAddressFlagTv,
							getResources()
									.getString(
											R.string.attend_app_rule_address_in_scopte),
							mAddressFlagIv);
				} else {
					setUnFitView(
							mCanAddressFlagTv,
							getResources()
									.getString(
											R.string.attend_app_rule_address_out_scopte),
							mAddressFlagIv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Locating stops only when the fix has a non-empty address and non-zero coordinates;
		// otherwise the subscription keeps delivering fixes.
		if (!TextUtils.isEmpty(mTempAddress)
				&& amapLocation.getLongitude() != 0
				&& amapLocation.getLatitude() != 0) {
			showLocation(amapLocation.getLongitude(),
					amapLocation.getLatitude());
			stopLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes first so no more fixes reach onLocationChanged while the dialog and map are
		// being torn down.
		super.onDestroy();
		stopLocation();
		// A dialog still showing is dismissed so it is not left attached to a finished activity.
		if (mockAlertDialog != null && mockAlertDialog.isShowing())
			mockAlertDialog.dismiss();
		if (mMapView != null)
			mMapView.onDestroy();
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.attend_rule_info_window, null);

		TextView text = (TextView) infoWindow.findViewById(R.id.textcache);
		if (isAddressInScope) {
			text.setText(getResources().getString(
					R.string.attend_app_rule_address_in_scopte));
		} else {
			text.setText(getResources().getString(
					R.string.attend_app_rule_address_out_scopte));
		}
		return infoWindow;

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Handles the reply to the query sent in onCreate and runs the same setup sequence as the
	 * intent-extra path.
	 */
	private BaseAttendaceManageCallback attendaceManageCallback = new BaseAttendaceManageCallback() {

		@Override
		public void onReturnAttendRule(long taskId, AttendRuleVo vo) {
			super.onReturnAttendRule(taskId, vo);
			// Replies meant for other callback ids on the shared manager are ignored.
			if (taskId != this.getCallbackId()) {
				return;
			}
			// A null rule leaves the screen without data and starts no location updates.
			if (vo != null) {
				mAttendRuleVo = vo;
				initData();
				initAutoLoacatin();
				startLocation();
			}
		}

	};

}
