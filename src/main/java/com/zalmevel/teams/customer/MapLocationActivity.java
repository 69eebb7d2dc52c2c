/*
 * Lets the user pick a place on an AMap 2D map and returns its address, name and coordinates to
 * the calling screen as the activity result. The starting point comes from intent extras: a given
 * coordinate, the first POI of a result held by CustomerAddressActivity, or a device fix obtained
 * through RxJava once location permission is granted. Reverse geocoding a centre point fills a
 * single reused "centre" Nearby at index 0 of mlist and a red centre marker. A POI search within
 * 200 m fills circumMarker and the rest of mlist, so circumMarker i pairs with mlist i+1. Handler
 * messages order the steps, and list clicks, marker clicks and the confirm button all read and
 * write the shared selection fields mLat, mLng, mName and mAddress.
 */
package com.zalmevel.teams.customer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.flyco.roundview.RoundTextView;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.adapter.MapLocationAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SearchTransparentView;
import com.zalmevel.teams.custom.pinnedheaderlistview.PinnedHeaderListView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.customer.view.MyPoiOverLay;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.Nearby;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 地图定位页面
 */
public class MapLocationActivity extends SwipeBaseActivity
        implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
        PoiSearch.OnPoiSearchListener {
    public static final String EXTRA_IS_FROM_COMMENT = "EXTRA_IS_FROM_COMMENT";
    public static final String EXTRA_MAP_ZOOM_NUM = "EXTRA_MAP_ZOOM_NUM";
    /**
     * Static, so it is shared by every instance; onRegeocodeSearched sets it to the latest
     * geocoded address, and createCenterMarkerOptions uses it as the title of each centre marker.
     */
    private static String MarkerTitle;
    /**
     * Message codes handled by mHandler: address ready draws the centre marker, list ready runs
     * listLoadFinish, and first address starts the nearby search.
     */
    private static final int MSG_ADRESS_OVER = 1;
    private static final int MSG_SHOW_GEOPOINT_OVERLAY = 2;
    private static final int MSG_FIRST_GET_ADDRESS = 3;
    /**
     * 地图
     */
    private MapView mMapView = null;
    /**
     * The AMap taken from mMapView; every marker, camera move and listener registration in this
     * class goes through it.
     */
    private AMap mBaiduMap;
    /**
     * Used only by getAddress for reverse geocoding within a 200 m radius.
     */
    private LocationSearchClient searchClient;

    /**
     * 地图缩放级别
     */
    private int mapZoom = 16;

    /**
     * 地图marker对象集合
     */
    private List<Marker> markerList;


    /**
     * 附近地址列表
     */
    private ArrayList<Nearby> mlist;

    /**
     * 经纬度
     */
    private double mLat;
    /**
     * Together with mLat, holds the current selection; it is updated by camera moves, location
     * fixes and marker clicks, and addressFinish returns it.
     */
    private double mLng;
    /**
     * 地名 *
     */
    private String mName;
    /**
     * 地址 *
     */
    private String mAddress;
    /**
     * Search keyword from the intent. When empty, bindEvents listens to camera moves; otherwise it
     * listens to marker clicks. locateFailed resets it to the default keyword.
     */
    private String key = "";

    /**
     * Floating pin shown while the camera moves in free-pick mode; it is hidden once a centre
     * marker is drawn.
     */
    private ImageView img_location;

    /**
     * Last accepted POI result, or the one borrowed from CustomerAddressActivity in the keyword
     * start path.
     */
    private PoiResult poiResult;
    /**
     * The PoiSearch.
     */
    private PoiSearch poiSearch;
    /**
     * The Query.
     */
    private PoiSearch.Query query;

    /**
     * The Mark options.
     */
    private MarkerOptions markerOptions;

    /**
     * The flag finish.
     */

    private boolean flagFinish;

    /**
     * Set only on the intent path that has neither coordinates nor a keyword; the first geocoded
     * address then posts MSG_FIRST_GET_ADDRESS, which clears it and starts the nearby search.
     */
    private boolean isFirstGetAddress;

    /**
     * Point of the most recent getAddress call; it becomes the id and location of the centre entry
     * and serves as the search centre for later nearby queries.
     */
    private LatLng lastLatLng;

    /**
     * 进度UI  加载mlist的时候显示
     **/
    private RelativeLayout rlLoadingList;
    /**
     * Renders mlist; every change to mlist or to an isSelected flag is followed by
     * notifyDataSetChanged.
     */
    private MapLocationAdapter mListAdapter;

    private ListView mListView;
    /**
     * The one centre entry, created lazily and reused, so the identity check in
     * onRegeocodeSearched can tell whether index 0 already holds it.
     */
    private Nearby mNearby;

    /**
     * Keyword for nearby POI searches; it starts as the default resource string, is replaced by
     * text the user searches for, and is reset by locateFailed.
     */
    private String circumKey = "";
    /**
     * Markers of the last POI overlay, in POI order; index i matches mlist index i+1 because the
     * centre entry sits at index 0.
     */
    private List<Marker> circumMarker;

    private CSwipeRefreshLayout mPullRefreshLayout;
    private SearchTransparentView mSearchTransparentView;
    /**
     * Set when a search comes from the search view. While it is set, onCameraChangeFinish skips
     * reverse geocoding; listLoadFinish auto-selects the first hit and then clears it.
     */
    private boolean isMenuSearch;
    /**
     * Mode flags read once from the intent in getIntentData; they pick the title, the camera
     * behaviour and how listLoadFinish redraws the centre marker.
     */
    private boolean isFromEditSearch;
    private boolean isFromMyLocation;
    private boolean isFromMapLocation;

    /**
     * Most recently started conversion task; doInBackground reads this field to check for
     * cancellation.
     */
    private PoiSearchAsyncTask poiSearchAsyncTask;
    /**
     * Written in onMarkerClick and read later by the Runnable it posts to scroll the list.
     */
    private int markerIndex;
    private Marker centerMarker;

    private RoundTextView tvShowOrHideList;
    /**
     * tv_confirm returns the selection through addressFinish; tvRefresh reruns the nearby search.
     */
    private RoundTextView tv_confirm, tvRefresh;

    private LocationClient.Builder locationClientBuilder;
    /**
     * Kept so stopLocation can end the location stream after the first usable fix or on destroy.
     */
    private Subscription locateSubscription;
    /**
     * Built on the first mock-location fix and shown again on later ones instead of being rebuilt.
     */
    private AlertDialog mockAlertDialog;

    /**
     * onCreate(Bundle).
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maplocation);
        circumKey = getResourcesString(R.string.map_search_default_key);
        mMapView = (MapView) findViewById(R.id.mp_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapLanguage(Language.getAmapLanguage(this));
        // The MapView lifecycle is forwarded by hand: onCreate here, and onResume, onPause and
        // onDestroy below.
        mMapView.onCreate(savedInstanceState);
        mBaiduMap.getUiSettings().setZoomControlsEnabled(false);

        mBaiduMap.setInfoWindowAdapter(this);
        mSearchTransparentView = (SearchTransparentView) findViewById(R.id.stv_search);
        img_location = (ImageView) findViewById(R.id.img_location);

        rlLoadingList = (RelativeLayout) findViewById(R.id.rl_loading_list);
        tvShowOrHideList = (RoundTextView) findViewById(R.id.tv_show_list);
        tv_confirm = (RoundTextView) findViewById(R.id.tv_confirm);
        tvRefresh = (RoundTextView) findViewById(R.id.tv_refresh);

        locationClientBuilder = LocationClient.newBuilder(this);
        searchClient=new LocationSearchClient(this);
        mListView = (ListView) findViewById(R.id.lv_list);

        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);

        markerList = new ArrayList<>();
        // getIntentData must run before initActionBar and bindEvents, because both read the mode
        // flags and key it sets; initOtherData then passes isFromMyLocation to the adapter.
        getIntentData();
        initActionBar();
        bindEvents();
        initOtherData();
    }

    @Override
    protected String[] needCheckPermission() {
        // Both location permissions; startLocation passes this same array to
        // mRxPermissions.request.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    protected void allPermissionsAllowed() {
        // Hook from the base class; with permission granted, it starts a location request.
        startLocation();
    }


    private void bindEvents() {

        // With no keyword, the map centre chosen by dragging is the selection. With a keyword,
        // marker taps select instead. onPoiSearched also registers the marker listener once
        // results arrive, so camera mode gains marker taps later.
        if (TextUtils.isEmpty(key)) {
            mBaiduMap.setOnCameraChangeListener(this);
        } else {
            mBaiduMap.setOnMarkerClickListener(this);
        }
    }

    private void initOtherData() {

        mlist = new ArrayList<>();
        circumMarker = new ArrayList<>();
        mListAdapter = new MapLocationAdapter(mContext, mlist, isFromMyLocation);
        mListView.setAdapter(mListAdapter);

        // Section 0 is the centre entry. In any other case the row position indexes circumMarker
        // directly and mlist at position+1; for example, position 2 shows circumMarker 2 and flags
        // mlist 3.
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position,
                                    long id) {
                // All flags are cleared first so exactly one row ends up selected.
                if (mlist != null && mlist.size() > 0) {
                    for (Nearby nearby : mlist) {
                        nearby.isSelected = false;
                    }
                }

                // The centre branch needs centerMarker; if it is null, even section 0 falls
                // through and uses its position against circumMarker.
                if (section == 0 && centerMarker != null) {
                    centerMarker.showInfoWindow();
                    mAddress = centerMarker.getSnippet();
                    mName = centerMarker.getTitle();
                    mlist.get(0).isSelected = true;
                } else {
                    Marker selectMarker = circumMarker.get(position);
                    selectMarker.showInfoWindow();
                    mAddress = selectMarker.getSnippet();
                    mName = selectMarker.getTitle();
                    mlist.get(position + 1).isSelected = true;
                    circumMarker.get(position).showInfoWindow();
                }
                mListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            }
        });
        mSearchTransparentView
                .setOnCancelClickListener(new SearchTransparentView.OnCancelClickListener() {
                    @Override
                    public void onClick(View view) {
                        showActionBar();
                        mSearchTransparentView.setVisibility(View.GONE);
                    }
                });
        // Searches around the current selection with the typed text. circumKey is updated so a
        // later refresh repeats this query, and isMenuSearch makes listLoadFinish select the first
        // hit.
        mSearchTransparentView.setOnSearchEditorActionListener(
                new SearchTransparentView.OnSearchEditorActionListener() {
                    @Override
                    public boolean onSearchEditorAction(TextView view, int actionId, KeyEvent event,
                                                        String queryText,
                                                        ListView listView) {

                        showActionBar();
                        mSearchTransparentView.setVisibility(View.GONE);

                        LatLng mLatLng = new LatLng(mLat, mLng);

                        circumKey = queryText;
                        isMenuSearch = true;
                        doSearchQuery(mLatLng, queryText);
                        return false;
                    }
                });

        // A history item starts the same search as typing and submitting its text.
        mSearchTransparentView.setOnHistoryItemClickListener(
                new SearchTransparentView.onHistoryItemClickListener() {
                    @Override
                    public void onHistoryItemClick(String queryText, ListView listView) {
                        showActionBar();
                        mSearchTransparentView.setVisibility(View.GONE);
                        LatLng mLatLng = new LatLng(mLat, mLng);

                        circumKey = queryText;
                        isMenuSearch = true;
                        doSearchQuery(mLatLng, queryText);
                    }
                });

        mSearchTransparentView.addSearchTextChangedListener(
                new SearchTransparentView.SearchTextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after,
                                                  ListView listView) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count,
                                              ListView listView) {

                    }

                    @Override
                    public void afterTextChanged(Editable s, ListView listView) {

                    }
                });

        tvShowOrHideList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until listLoadFinish enables it, so the list cannot be
                // toggled before its first load.
                if (tvShowOrHideList.isEnabled()) {
                    showOrHideList();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressFinish();
            }
        });

        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In my-location mode a fresh fix is requested, but the search below starts at
                // once from the current mLat/mLng without waiting for that fix.
                if (isFromMyLocation) {
                    startLocation();
                }

                LatLng mLatLng = new LatLng(mLat, mLng);
                doSearchQuery(mLatLng, circumKey);

                // The spinner is stopped by finishRefreshing in the task's onPostExecute, or in
                // onPoiSearched when no POIs come back.
                mPullRefreshLayout.setRefreshing(true);
            }
        });

        // Pull-to-refresh runs the same work as tvRefresh; the layout shows its own spinner, which
        // is stopped in the same places.
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFromMyLocation) {
                    startLocation();
                }

                LatLng mLatLng = new LatLng(mLat, mLng);
                doSearchQuery(mLatLng, circumKey);

            }
        });

    }

    /* (non-Javadoc)
     * @see com.amap.api.maps2d.AMap.OnCameraChangeListener#onCameraChange(com.amap.api.maps2d.model.CameraPosition)
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
        // Only in free-pick mode are the centre markers removed and the jump pin shown while the
        // map is dragged.
        if (!isFromMyLocation && !isFromEditSearch) {
            removeCustomLocation();
            img_location.setVisibility(View.VISIBLE);
            img_location.setImageResource(R.drawable.icon_jump_red_location);
        }

    }

    /* (non-Javadoc)
     * @see com.amap.api.maps2d.AMap.OnCameraChangeListener#onCameraChangeFinish(com.amap.api.maps2d.model.CameraPosition)
     */
    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Once the camera stops in free-pick mode, its target becomes the selection and is reverse
        // geocoded, unless a menu search is pending.
        if (!isFromMyLocation && !isFromEditSearch) {
            mLat = arg0.target.latitude;
            mLng = arg0.target.longitude;
            if (!isMenuSearch) {
                getAddress(arg0.target.latitude, arg0.target.longitude);
            }

        }
    }

    /**
     * Add marker in map.
     */
    public void addMarkerInMap() {
        // Runs through MSG_ADRESS_OVER after each geocoded address and draws the centre marker at
        // mLat/mLng with the current address as snippet.
        markerOptions = createCenterMarkerOptions(mAddress);
        centerMarker = mBaiduMap.addMarker(markerOptions);
        if (centerMarker != null) {
            // The info window and the row-0 selection are skipped after addressFinish has set
            // flagFinish, and also when the list is empty.
            if (!flagFinish && mlist != null && mlist.size() > 0) {
                centerMarker.showInfoWindow();
                if (mlist.size() > 1) {
                    for (Nearby nearby : mlist) {
                        nearby.isSelected = false;
                    }
                }

                mlist.get(0).isSelected = true;
            }
            // Tracked in markerList so removeCustomLocation can destroy it on the next drag.
            markerList.add(centerMarker);
        }

        mListAdapter.notifyDataSetChanged();

        // In my-location mode each new centre address also starts a nearby search around
        // lastLatLng.
        if (isFromMyLocation) {
            doSearchQuery(lastLatLng, circumKey);
        }
    }

    /**
     * Remove custom location.
     */
    public void removeCustomLocation() {
        // Hides and destroys only the centre markers tracked in markerList; the POI markers in
        // circumMarker are left alone.
        if (markerList != null && markerList.size() > 0) {
            for (Marker marker : markerList) {
                marker.hideInfoWindow();
                marker.destroy();
            }
            markerList.clear();
        }

    }

    private void initActionBar() {
        // The first matching flag wins; with none set, the title is left unchanged.
        if (isFromMyLocation) {
            setCustomTitle(getResourcesString(R.string.my_location));
        } else if (isFromMapLocation) {
            setCustomTitle(getResourcesString(R.string.map_click_select));
        } else if (isFromEditSearch) {
            setCustomTitle(getString(R.string.custom_title_address_search));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_customeraddress, menu);
        // The menu_save item acts as the search button: it gets the theme's search icon and opens
        // the search view.
        menu.findItem(R.id.menu_save).setIcon(ThemeUtils.getSearchIcon());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_save:
                mSearchTransparentView.setVisibility(View.VISIBLE);
                hideActionBar();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(LatLng mLatLng, String mKey) {
        // A null centre returns without searching and without stopping any refresh spinner.
        if (mLatLng == null) {
            return;
        }
        LatLonPoint lp = new LatLonPoint(mLatLng.latitude, mLatLng.longitude);

        // The new query replaces the field, so onPoiSearched can drop results that belong to an
        // older query.
        query = new PoiSearch.Query(mKey, "", "");// 第一个参数表示搜索字符串，第二个参数表示
        // poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The bound is a 200 m circle around the given point, and the true flag keeps results
        // sorted by distance.
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 200, true));// 设置搜索区域为以lp点为圆心，其周围200米范围
        poiSearch.searchPOIAsyn(); // 异步搜索

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // Only result code 1000 reaches result handling; any other code stops the spinner and
        // shows a request-failure toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result for a superseded query is ignored entirely, including the spinner.
                if (result.getQuery().equals(query)) { // 是否是同一条
                    poiResult = result;
                    ArrayList<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        // Clearing the map removes every overlay, the centre marker included;
                        // listLoadFinish redraws it only in some modes.
                        mBaiduMap.clear();
                        MyPoiOverLay poiOverlay = new MyPoiOverLay(mBaiduMap, poiItems); // 定义一个poi图层
                        poiOverlay.removeFromMap();// 添加前先移除
                        poiOverlay.addToMap();// 将poi点添加到地图上
                        poiOverlay.zoomToSpan();// 保证所有的poi点都在屏幕中呈现

                        // Rebuilt in POI order so circumMarker i matches poiItems i and, after
                        // onPostExecute, mlist i+1.
                        circumMarker.clear();
                        BitmapDescriptor bd =
                                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.attendancepint_red));
                        for (int i = 0; i < poiItems.size(); i++) {
                            circumMarker.add(poiOverlay.getPoiMark(i));
                            poiOverlay.getPoiMark(i).setIcon(bd);
                        }

                        // Marker taps are enabled once results exist, also in camera mode where
                        // bindEvents did not register them.
                        mBaiduMap.setOnMarkerClickListener(this);
                        // Conversion to Nearby runs off the main thread; onPostExecute rebuilds
                        // mlist and posts MSG_SHOW_GEOPOINT_OVERLAY.
                        poiSearchAsyncTask = new PoiSearchAsyncTask();
                        poiSearchAsyncTask.execute(poiItems);

                    } else if (suggestionCities == null || suggestionCities.size() <= 0) {
                        // With no POIs and no suggested cities, locateFailed shows a message and
                        // resets both keywords to the default.
                        mPullRefreshLayout.finishRefreshing();
                        if (rCode == 27) {//connect error
                            locateFailed(getResourcesString(R.string.internet_error));
                        } else if (rCode == 32) {//key error
                            locateFailed(getResourcesString(R.string.key_error));
                        } else {
                            locateFailed();
                        }
                    } else {
                        // With no POIs but some suggested cities, only the spinner stops; the list
                        // and markers stay as they were.
                        mPullRefreshLayout.finishRefreshing();
                    }
                }
            } else {
                // A null result or null query stops the spinner and shows the no-result toast.
                mPullRefreshLayout.finishRefreshing();
                Toast.makeText(mContext, R.string.str_no_result, Toast.LENGTH_SHORT).show();
            }
        } else {
            mPullRefreshLayout.finishRefreshing();
            Toast.makeText(mContext, R.string.request_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

    }

    /**
     * Turns the POI items of one search into Nearby rows off the main thread; the rows are applied
     * to mlist on the main thread.
     */
    private class PoiSearchAsyncTask extends AsyncTask<ArrayList<PoiItem>, Void, ArrayList<Nearby>> {
        @Override
        protected final ArrayList<Nearby> doInBackground(ArrayList<PoiItem>... params) {
            ArrayList<PoiItem> poiItems = params[0];

            if (poiItems != null && poiItems.size() > 0) {
                ArrayList<Nearby> tempList = new ArrayList<>();
                ArrayList<Nearby> meetingList = new ArrayList<>();

                for (PoiItem poiItem : poiItems) {
                    Nearby nearby = new Nearby();
                    nearby.setId(poiItem.getPoiId());
                    nearby.setAddress(poiItem.getSnippet());
                    nearby.setName(poiItem.getTitle());
                    // Marks the row as a POI, as opposed to the centre entry that
                    // onRegeocodeSearched flags true.
                    nearby.ismylocation = false;
                    nearby.getLocation().setLat(poiItem.getLatLonPoint().getLatitude());
                    nearby.getLocation().setLng(poiItem.getLatLonPoint().getLongitude());
                    meetingList.add(nearby);
                }


                if (meetingList.size() > 0) {
                    tempList.addAll(meetingList);
                }


                // Returns null for an empty list or when the task held in the field, which is the
                // latest one started, has been cancelled.
                if (tempList.size() > 0 &&!poiSearchAsyncTask.isCancelled()) {
                    return tempList;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Nearby> result) {
            super.onPostExecute(result);
            // mlist is rebuilt as the centre entry, if any, followed by the results, which keeps
            // the offset of 1 that list and marker clicks rely on; a null result leaves only the
            // centre entry.
            mlist.clear();
            if (mNearby != null) {
                mlist.add(mNearby);
            }
            if (result != null) {
                mlist.addAll(result);
            }
            mListAdapter.notifyDataSetChanged();
            showProgressDialog(false);
            mPullRefreshLayout.finishRefreshing();
            // Goes through the handler, so listLoadFinish runs after this callback returns.
            mHandler.sendEmptyMessage(MSG_SHOW_GEOPOINT_OVERLAY);
        }

    }

    private void locateFailed() {
        // Uses the generic nothing-found message.
        locateFailed(getResourcesString(R.string.sorry_to_find_nothing));
    }

    private void locateFailed(String message) {
        // Both keywords fall back to the default, so the next refresh searches that default; the
        // loading overlay is hidden.
        key = getResourcesString(R.string.map_search_default_key);
        circumKey = getResourcesString(R.string.map_search_default_key);
        showMessage(message);
        rlLoadingList.setVisibility(View.GONE);
    }

    private void showOrHideList() {
        Animation anim;
        // Slides the list out if it is showing and in otherwise; visibility flips only when the
        // animation ends.
        if (mPullRefreshLayout.isShown()) {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.animation_bottom_out);
        } else {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.animation_bottom_in);
        }

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {


            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mPullRefreshLayout
                        .setVisibility(mPullRefreshLayout.isShown() ? View.GONE : View.VISIBLE);
                // The label is chosen after the flip, so it names the action for the new state.
                tvShowOrHideList.setText(
                        mPullRefreshLayout.isShown() ? R.string.hide_list_view : R.string.show_list_view);
            }
        });
        mPullRefreshLayout.startAnimation(anim);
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
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Ends any live location stream so no fix arrives after destroy.
        destoryLocation();
    }

    /**
     * 读取传入的参数并初始化位置.
     */

    public void getIntentData() {

        // These three flags choose the start path below; with none set, the device location is
        // used.
        isFromMyLocation = getIntent().getBooleanExtra("EXTRA_FROM_MY_LOCATION", false);
        isFromEditSearch = getIntent().getBooleanExtra("EXTRA_FROM_EDITE_SEARCH", false);
        isFromMapLocation = getIntent().getBooleanExtra("EXTRA_FROM_MAP_LOCATION", false);

        if (isFromEditSearch || isFromMapLocation) {
            // A missing extra yields 0, which the check below treats as having no coordinate.
            mLat = getIntent().getDoubleExtra("EXTRA_LAT", 0);
            mLng = getIntent().getDoubleExtra("EXTRA_LNG", 0);
            mAddress = getIntent().getStringExtra("EXTRA_ADDRESS");
            key = getIntent().getStringExtra("EXTRA_KEY");

            // Both coordinates must be non-zero, whatever their signs. The default 0 from a
            // missing extra falls through.
            if (mLat != 0 && mLng != 0) {
                animateCamera(mLat, mLng);
                // Without an address the point is reverse geocoded; with one, the nearby search
                // starts directly, and no centre entry is created on that path.
                if (TextUtils.isEmpty(mAddress)) {
                    getAddress(mLat, mLng);
                } else {
                    doSearchQuery(new LatLng(mLat, mLng), circumKey);
                }

            } else if (TextUtils.isEmpty(key)) {
                isFirstGetAddress = true;
                startLocation();
            } else {
                // Keyword path: takes the first POI of the static result held by
                // CustomerAddressActivity, which must contain at least one POI, or get(0) throws.
                poiResult = CustomerAddressActivity.poiResult;
                mAddress = poiResult.getPois().get(0).getSnippet();
                mName = poiResult.getPois().get(0).getTitle();
                mLat = poiResult.getPois().get(0).getLatLonPoint().getLatitude();
                mLng = poiResult.getPois().get(0).getLatLonPoint().getLongitude();
                animateCamera(mLat, mLng);
                // Geocoding and the nearby search start together; either may finish first, and
                // onPostExecute keeps the centre entry only if mNearby already exists.
                getAddress(mLat, mLng);
                lastLatLng = new LatLng(mLat, mLng);
                doSearchQuery(lastLatLng, circumKey);
            }

        } else {
            startLocation();
        }
    }

    /**
     * 根据经纬度查询地址
     */
    public void getAddress(double mLat, double mLng) {
        // lastLatLng is set before the async lookup, so the result is attached to the point of the
        // latest call. Errors are swallowed: no message appears and the centre does not change.
        lastLatLng = new LatLng(mLat, mLng);
        compositeSubscription.add(
                searchClient.rxGetGeoAddress(mLat, mLng, 200)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(String address) {
                                onRegeocodeSearched(address);
                            }
                        }));
    }


    /**
     * 地址回调函数.
     */

    private void onRegeocodeSearched(String mNname) {
        // The geocoded string serves as the address, the marker title and the returned name at
        // once.
        mAddress = mNname;
        MarkerTitle = mNname;
        mName = MarkerTitle;
        if (mlist != null && mlist.size() > 0 && mlist.get(0) == mNearby) {
            // Index 0 is dropped only when it holds the previous centre entry, before the new one
            // is inserted at the same index.
            mlist.remove(0);
        }
        // The entry is reused, not replaced, so it is the same object that mlist and onPostExecute
        // reference.
        if (mNearby == null) {
            mNearby = new Nearby();
        }
        // The id joins the coordinates with a dash; for example, 31.2 and 121.5 give "31.2-121.5".
        mNearby.setId(lastLatLng.latitude + "-" + lastLatLng.longitude);
        mNearby.setAddress(mAddress);
        mNearby.getLocation().setLat(lastLatLng.latitude);
        mNearby.getLocation().setLng(lastLatLng.longitude);
        mNearby.setName(MarkerTitle);
        mNearby.ismylocation = true;

        if (mlist != null) {
            mlist.add(0, mNearby);
        }

        // The centre marker is drawn through the handler after this method returns; on the first
        // address a nearby search is queued as well.
        mHandler.sendEmptyMessage(MSG_ADRESS_OVER);

        if (isFirstGetAddress) {
            mHandler.sendEmptyMessage(MSG_FIRST_GET_ADDRESS);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * The default Handler constructor binds to the looper of the constructing thread; messages
     * sent from main-thread callbacks run after the current callback finishes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADRESS_OVER:
                    addMarkerInMap();
                    img_location.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_GEOPOINT_OVERLAY:
                    listLoadFinish();
                    break;
                case MSG_FIRST_GET_ADDRESS:
                    // The flag is cleared before searching, so only the first geocoded address
                    // triggers this search.
                    isFirstGetAddress = false;
                    doSearchQuery(lastLatLng, circumKey);
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * 地图显示当前位置.
     *
     * @param lat the lat
     * @param lng the lng
     */
    void animateCamera(double lat, double lng) {
        LatLng marker1 = new LatLng(lat, lng);
        // Moves to the point at zoom level mapZoom (16) with animation; the camera callbacks then
        // fire as for a drag.
        mBaiduMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker1, mapZoom));

    }

    private void stopLocation() {
        // Unsubscribes only a live stream, so repeated calls do nothing.
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
        }
    }

    private void destoryLocation() {

        stopLocation();


    }

    /**
     * Start location.
     */
    private void startLocation() {

        // Permission is requested on every call. When granted, the fix is computed on the io
        // scheduler and delivered on the main thread; when denied, a message is shown and nothing
        // else happens.
        mRxPermissions.request(needCheckPermission())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean allGranted) {
                        if (allGranted) {
                            compositeSubscription.add(
                                    locateSubscription = locationClientBuilder.build().rxLocate()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<AMapLocation>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    throwable.printStackTrace();
                                                    // A location error shows the nothing-found message
                                                    // and resets the keywords.
                                                    locateFailed();
                                                }

                                                @Override
                                                public void onNext(AMapLocation aMapLocation) {
                                                    onLocationChanged(aMapLocation);
                                                }
                                            })
                            );

                        } else {
                            showMessage(R.string.permission_location);
                        }
                    }
                });

    }

    /**
     * 定位结果回调
     *
     * @param amapLocation 位置信息类
     */

    public void onLocationChanged(AMapLocation amapLocation) {

        // A mock fix is ignored: the dialog offers the developer settings, and the stream is left
        // running for further fixes.
        if (Utility.isMockLocation(mContext, amapLocation)) {
            if (mockAlertDialog == null) {
                mockAlertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.alertTitle)
                        .setMessage(R.string.location_failed_need_close_mock)
                        .setPositiveButton(R.string.permission_alert_go_to_set, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                                Utility.gotoApplicationDevelopmentSetting(
                                        MapLocationActivity.this.mContext);
                            }
                        }).show();
            } else {
                mockAlertDialog.show();
            }
            return;
        }

        // Only a fix with a provider is used: it moves the camera, becomes the selection, is
        // geocoded, and stops further location updates.
        if (amapLocation.getProvider() != null) {
            animateCamera(amapLocation.getLatitude(), amapLocation.getLongitude());
            mLat = amapLocation.getLatitude();
            mLng = amapLocation.getLongitude();
            getAddress(amapLocation.getLatitude(), amapLocation.getLongitude());
            stopLocation();
        }
    }


    /**
     * Marker 覆盖物点击事件监听函数
     *
     * @param marker 被点击的 marker
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping a marker makes its snippet, title and position the selection returned by
        // addressFinish.
        marker.showInfoWindow();

        mAddress = marker.getSnippet();
        mName = marker.getTitle();
        mLat = marker.getPosition().latitude;
        mLng = marker.getPosition().longitude;

        // -1 for any marker not in circumMarker, such as the centre marker.
        markerIndex = circumMarker.indexOf(marker);

        if (mlist != null && mlist.size() > 0) {
            for (Nearby nearby : mlist) {
                nearby.isSelected = false;
            }
        }

        if (mlist != null) {
            // POI marker i selects row i+1; any other marker selects row 0 and stores -2.
            if (markerIndex != -1) {
                mlist.get(markerIndex + 1).isSelected = true;
            } else {
                mlist.get(0).isSelected = true;
                markerIndex = -2;
            }
        }

        mListAdapter.notifyDataSetChanged();
        // After the +3, POI marker 0 gives 3 and the centre gives 1; with no header views, POI
        // marker 2 scrolls to position 5.
        markerIndex += 3;

        mListView.post(new Runnable() {
            @Override
            public void run() {
                // 滚动列表到选中的地址
                mListView.requestFocusFromTouch();
                mListView.setSelection(mListView.getHeaderViewsCount() + markerIndex);
            }
        });

        // Returning true consumes the tap, so the map does not run its default marker handling.
        return true;
    }

    /**
     * 使用自定义布局获得自定义InfoWindow
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // A custom layout is inflated for each marker, and it shows only the snippet;
        // getInfoContents returns null because this full window is used instead.
        View infoWindow = getLayoutInflater().inflate(R.layout.location_popwidnow, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void render(Marker marker, View view) {
        TextView textCache = ((TextView) view.findViewById(R.id.textcache));
        textCache.setText(marker.getSnippet());
        // Caps the text at the screen width minus 50 pixels so the window stays on screen.
        textCache.setMaxWidth(Utility.getDisplayInfo(this).getWidthPixel() - 50);
    }

    private void listLoadFinish() {
        // In my-location and edit-search modes a new centre marker is drawn with its info window
        // open and becomes the only tracked centre marker.
        if (isFromMyLocation || isFromEditSearch) {
            markerOptions = createCenterMarkerOptions(mAddress);
            centerMarker = mBaiduMap.addMarker(markerOptions);
            if (centerMarker != null) {
                centerMarker.showInfoWindow();
                markerList.clear();
                markerList.add(centerMarker);
            }
        }
        if (isMenuSearch) {
            if (mlist != null && mlist.size() > 0) {
                for (Nearby nearby : mlist) {
                    nearby.isSelected = false;
                }
            }
            if (mlist != null) {
                // After a menu search, the first POI (mlist 1, circumMarker 0) is selected if
                // there is one; otherwise row 0 and the first tracked centre marker are selected.
                if (mlist.size() > 1) {
                    mlist.get(1).isSelected = true;

                    Marker selectMarker = circumMarker.get(0);
                    mAddress = selectMarker.getSnippet();
                    mName = selectMarker.getTitle();
                    selectMarker.showInfoWindow();

                } else {
                    mlist.get(0).isSelected = true;
                    Marker selectMarker = markerList.get(0);
                    mAddress = selectMarker.getSnippet();
                    mName = selectMarker.getTitle();
                    selectMarker.showInfoWindow();
                }
            }

            // In map-location mode the centre marker is added again with its previous snippet and
            // the jump pin is hidden.
            if (centerMarker != null && isFromMapLocation && !isFromEditSearch) {
                markerOptions = createCenterMarkerOptions(centerMarker.getSnippet());
                centerMarker = mBaiduMap.addMarker(markerOptions);
                img_location.setVisibility(View.GONE);
                markerList.clear();
                markerList.add(centerMarker);
            }
            isMenuSearch = false;
        }

        // Hides the loading overlay, shows the list and enables its toggle.
        rlLoadingList.setVisibility(View.GONE);
        mPullRefreshLayout.setVisibility(View.VISIBLE);
        tvShowOrHideList.setEnabled(true);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Create center marker options marker options.
     */
    private MarkerOptions createCenterMarkerOptions(String mAddress) {
        MarkerOptions markerOptions = new MarkerOptions();
        // The position comes from the current selection and the title from the static MarkerTitle;
        // the parameter hides the field of the same name, so the snippet is whatever the caller
        // passes.
        LatLng marker1 = new LatLng(mLat, mLng);
        markerOptions.position(marker1);
        markerOptions.title(MarkerTitle);
        markerOptions.snippet(mAddress);// 设置
        // Marker
        // Snippet
        markerOptions.visible(true);
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_red_location)));
        return markerOptions;
    }

    /**
     * Address finish.
     */
    public void addressFinish() {

        // The result extras use the same keys that getIntentData reads, plus EXTRA_NAME.
        Intent data = new Intent();
        data.putExtra("EXTRA_ADDRESS", mAddress);
        data.putExtra("EXTRA_NAME", mName);
        data.putExtra("EXTRA_LAT", mLat);
        data.putExtra("EXTRA_LNG", mLng);
        this.setResult(RESULT_OK, data);
        finish();
        // flagFinish is set after finish(), which does not stop code already queued;
        // addMarkerInMap checks it so it no longer opens an info window or changes selection.
        flagFinish = true;
    }

}
