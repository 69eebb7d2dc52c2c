/*
 * Shows the detail of one outside sign-in record on a 2D map, with a marker at the recorded spot
 * and a custom popup holding the signer, time, address, note, attachments and links to the related
 * record. onCreate reads the Timecard passed in the intent, asks AttendanceManage for its full
 * detail through the registered callback, and places the marker when a location is present. The
 * callback stores the detailed timecard in mTempTimecard and calls initData. getInfoWindow
 * inflates a fresh popup each time and fills it from mTempTimecard, so the popup stays unfilled
 * until the detail has arrived. MyGridAdapter renders the image attachments as thumbnails.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AttachmentAdapterNew;
import com.zalmevel.teams.applist.custom.CustomGridView;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.FolderTextView;
import com.zalmevel.teams.custom.ListViewForScrollView;
import com.zalmevel.teams.custom.fresco.EControllerIconListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.customer.CustomerCardActivity;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own info window adapter and marker and info window click listener, so every
 * popup for the marker is built by getInfoWindow below.
 */
public class SignOutSideDetailActivity extends SwipeBaseActivity implements
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    /**
     * Holds the AMap taken from mMapView in onCreate; cleared in onDestroy.
     */
    private AMap mBaiduMap;
    private MapView mMapView;
    private BitmapDescriptor mBitmap;
    private double mLatitude;
    private double mLongitude;
    /**
     * Zoom level used when the camera animates to the marker.
     */
    private int mapZoom = 16;
    /**
     * Timecard passed in the intent; only its id and location are used, while the popup is filled
     * from the detailed copy in mTempTimecard.
     */
    private Timecard mTimecard;
    private AttendanceManage mManage;
    /**
     * Most recently inflated popup view; initData looks up every child view here, so it does
     * nothing until getInfoWindow has run at least once.
     */
    private View mInfoView;
    private TextView mUserNameTextView;
    private TextView mTimeTextView;
    private FrescoView mUserIcon;
    private TextView mAddressTextView;
    private FolderTextView mContentTextView;
    private CustomGridView mGridView;
    private ListViewForScrollView mListView;
    private View mListViewTopLine;
    private View mListViewBottomLine;
    private TextView mCustomerTextView;
    private TextView mContactTextView;
    private Marker mMarker = null;
    private LinearLayout mSignOutLinearlayout;
    private ScrollView mScrollView;
    private LinearLayout mBottomButtonLinearlayout;
    private View mBottomButtonLine;
    /**
     * Detailed timecard from a successful detail request; null until then, and read by
     * getInfoWindow to refill each new popup.
     */
    private Timecard mTempTimecard;
    /**
     * Image and file attachment lists kept by initData so the grid and list click handlers can
     * pass the whole list and the tapped index to the image pager.
     */
    private ArrayList<Attachment> mTempImageAtachmentList;
    private ArrayList<Attachment> mTempFileAtachmentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_outside_location);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.attendance_position));
        mManage = AttendanceManage.getInstance(this);
        // Registered before the request below so the response can reach this activity;
        // unregistered in onDestroy.
        mManage.regAttendanceManageCallback(callback);
        mMapView = (MapView) findViewById(R.id.sign_outside_bmapsView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapLanguage(Language.getAmapLanguage(this));
        // MapView needs the activity lifecycle forwarded to it: onCreate here, then onResume,
        // onPause and onDestroy in the matching callbacks.
        mMapView.onCreate(savedInstanceState);
        mBitmap=BitmapDescriptorFactory.fromResource(R.drawable.sign_out_position);
        mBaiduMap.getUiSettings().setZoomControlsEnabled(false);
        mTimecard = (Timecard)getIntent().getSerializableExtra("timecard");
        if(mTimecard!=null){
       	 // The request is tagged with the callback's id, and the callback ignores responses that
       	 // carry any other id.
       	 mManage.getSignOutDetail(callback.getCallbackId(), mTimecard.getTimecardId());
        }
        // The marker is placed only when a location text is present; latitude and longitude must
        // then be numeric strings for Double.parseDouble.
        if (mTimecard != null && !TextUtils.isEmpty(mTimecard.getLoc())){
            mLatitude=Double.parseDouble(mTimecard.getLatitude());
            mLongitude=Double.parseDouble(mTimecard.getLongitude());
            // The raw coordinates go through Utility.bd_decrypt before they are used as the marker
            // position and camera target.
            LatLng ll=Utility.bd_decrypt(mLatitude, mLongitude); 
            MarkerOptions ooD = new MarkerOptions().position(ll).draggable(true).icon(mBitmap).title(mTimecard.getLoc());
            // Listeners and the adapter are set before the marker is added and its popup opened,
            // so the first popup is already built by getInfoWindow.
            mBaiduMap.setOnInfoWindowClickListener(this);
            mBaiduMap.setInfoWindowAdapter(this);
            mMarker = mBaiduMap.addMarker(ooD);
            mBaiduMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, mapZoom));
            // Opens the popup at once; if the detail request has not succeeded yet, getInfoWindow
            // returns the inflated layout without filling it.
            mMarker.showInfoWindow();
        }
        mBaiduMap.setOnMarkerClickListener(this);
        // A tap on empty map closes the popup; mMarker is null when no location was available,
        // hence the check.
        mBaiduMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if(mMarker!=null){
			        mMarker.hideInfoWindow();
				}
			}
		});  
    }
    @Override
    protected String[] needCheckPermission() {
        return new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION };
    }
    /**
     * Binds a timecard to the current popup view: finds the child views, sets texts and
     * visibility, splits attachments and wires the link buttons. Called from the detail callback
     * and from getInfoWindow, and skipped when either the popup view or the timecard is null.
     */
    private void initData(final Timecard timecard){
    	if(mInfoView!=null && timecard!=null){
    		mUserIcon=(FrescoView) mInfoView.findViewById(R.id.sign_out_fresco);
    		mUserNameTextView=(TextView) mInfoView.findViewById(R.id.sign_out_name);
    		mTimeTextView=(TextView) mInfoView.findViewById(R.id.sign_out_time);
    		mAddressTextView=(TextView) mInfoView.findViewById(R.id.address);
    		mContentTextView=(FolderTextView) mInfoView.findViewById(R.id.sign_out_content);
    		mGridView=(CustomGridView) mInfoView.findViewById(R.id.sign_out_gridview);
    		mCustomerTextView=(TextView) mInfoView.findViewById(R.id.sign_out_side_customer);
    		mContactTextView=(TextView) mInfoView.findViewById(R.id.sign_out_side_contact);
    		mSignOutLinearlayout=(LinearLayout)mInfoView.findViewById(R.id.sign_out_linearlayout);
    		mScrollView=(ScrollView)mInfoView.findViewById(R.id.sign_out_scrollview);
    		mListViewTopLine=mInfoView.findViewById(R.id.listview_top_line);
    		mListViewBottomLine=mInfoView.findViewById(R.id.listview_bottom_line);
    		mListView=(ListViewForScrollView)mInfoView.findViewById(R.id.sign_out_listview);
    		// Tapping a file row opens ImagePagerActivity on the whole file list at the tapped
    		// position, with delete and result return turned off.
    		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if(mTempFileAtachmentList!=null&&mTempFileAtachmentList.size()>0){
						Attachment attachment = mTempFileAtachmentList.get(position);
						if(attachment == null) return;
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						intent.putExtra("EXTRA_ATTACHEMNTS", mTempFileAtachmentList);
						intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
						intent.putExtra("ISSHOWDELETE", false);
						intent.putExtra("ISBACKRESULTOK", false);
				        startActivity(intent);
				        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				}
    			
			});
    		// Same as the file list, but for the image grid and its list of image attachments.
    		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if(mTempImageAtachmentList!=null&&mTempImageAtachmentList.size()>0){
						Attachment attachment = mTempImageAtachmentList.get(position);
						if(attachment == null) return;
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						intent.putExtra("EXTRA_ATTACHEMNTS", mTempImageAtachmentList);
						intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
						intent.putExtra("ISSHOWDELETE", false);
						intent.putExtra("ISBACKRESULTOK", false);
				        startActivity(intent);
				        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				}
			});
    		mBottomButtonLinearlayout=(LinearLayout)mInfoView.findViewById(R.id.sign_out_detail_bottom_button_linearlayout);
    		mBottomButtonLine=mInfoView.findViewById(R.id.sign_out_detail_bottom_line);
    		mGridView.setFocusable(false);
    		mListView.setFocusable(false);

    		if(timecard!=null){
    			EmployeeInfo eu=timecard.getUser();
    			// The name is written only when non-empty, otherwise the layout's default text
    			// remains.
    			if(eu!=null&&!TextUtils.isEmpty(eu.getUsername())){
    				mUserNameTextView.setText(eu.getUsername());
    			}
    			FrescoView.displayUserAvatarP3(mUserIcon, eu);
    			mAddressTextView.setText(timecard.getCheckAddress());
    			mTimeTextView.setText(Utility.getYMDHMSDisplay(timecard.getAddTime()));
    			if(!TextUtils.isEmpty(timecard.getContent())){
    				mContentTextView.setVisibility(View.VISIBLE);
    				mContentTextView.setText(timecard.getContent());
    			}else{
    				mContentTextView.setVisibility(View.GONE);
    			}
    			// Attachments whose type contains "image" go to the grid and all others to the
    			// list; for example types "image/png" and "application/pdf" give one grid cell and
    			// one list row.
    			if(timecard.getAttachments()!=null&&timecard.getAttachments().size()>0){
    				ArrayList<Attachment> imageAttachments=new ArrayList<Attachment>();
    				ArrayList<Attachment> fileAttachments=new ArrayList<Attachment>();
    				for (int i = 0; i < timecard.getAttachments().size(); i++) {
    					Attachment attach=timecard.getAttachments().get(i);
    					if (attach.getType().contains("image")) {
    						imageAttachments.add(attach);
    					}else{
    						fileAttachments.add(attach);
    					}
    				}
    				if(imageAttachments.size()>0){
    					mGridView.setVisibility(View.VISIBLE);
    					mTempImageAtachmentList=imageAttachments;
    					MyGridAdapter attachmentAdapter = new MyGridAdapter(this,imageAttachments);
			    		mGridView.setAdapter(attachmentAdapter);
    				}else{
    					mGridView.setVisibility(View.GONE);
    				}
    				// Files shown: the top divider is visible and the bottom one hidden; with
    				// images only, the bottom divider is shown instead.
    				if(fileAttachments.size()>0){
    					mListView.setVisibility(View.VISIBLE);
    					mListViewTopLine.setVisibility(View.VISIBLE);
    					mListViewBottomLine.setVisibility(View.GONE);
    					AttachmentAdapterNew adapter = new AttachmentAdapterNew(mContext, fileAttachments, 0);
    					mTempFileAtachmentList=fileAttachments;
    					adapter.setNoSwipe(true);
    					mListView.setAdapter(adapter);
    				}else{
    					mListView.setVisibility(View.GONE);
    					mListViewTopLine.setVisibility(View.GONE);
    					mListViewBottomLine.setVisibility(View.VISIBLE);
    				}
    			}else{
    				// No attachments at all: both views and the bottom divider are gone, while the
    				// top divider stays INVISIBLE and so still takes its space.
    				mGridView.setVisibility(View.GONE);
    				mListView.setVisibility(View.GONE);
    				mListViewBottomLine.setVisibility(View.GONE);
    				mListViewTopLine.setVisibility(View.INVISIBLE);
    			}
    			// Links to the record this sign-in belongs to
    			if(!TextUtils.isEmpty(timecard.getModule())&&!TextUtils.isEmpty(timecard.getTargetId())){
    				// With a module and target id the bottom bar is shown and the module picks the
    				// customer button label; saleChance and customer also show the contact button
    				// when a contact exists, the other known modules hide it, and an unknown
    				// module keeps the layout's default label.
    				mBottomButtonLinearlayout.setVisibility(View.VISIBLE);
    				mBottomButtonLine.setVisibility(View.VISIBLE);
    				if(timecard.getModule().equals("mainline")){
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_project);
    					mContactTextView.setVisibility(View.GONE);
    				}
    				if(timecard.getModule().equals("task")){
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_task);
    					mContactTextView.setVisibility(View.GONE);
    				}
    				if(timecard.getModule().equals(com.zalmevel.teams.model.Module.clue.name())){
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_clue);
    					mContactTextView.setVisibility(View.GONE);
    				}
    				if(timecard.getModule().equals("workflow")){
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_work_flow);
    					mContactTextView.setVisibility(View.GONE);
    				}
    				if(timecard.getModule().equals("saleChance")){
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_sale_chance);
    					if(!TextUtils.isEmpty(timecard.getContact())){
	    					mContactTextView.setVisibility(View.VISIBLE);
	    					mContactTextView.setText(R.string.check_contact);
    					}else{
    						mContactTextView.setVisibility(View.GONE);
    					}
    				}
    				if(timecard.getModule().equals("calendar")){
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_schedule);
    					mContactTextView.setVisibility(View.GONE);
    				}
    				if(timecard.getModule().equals("customer")){
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_customer);
    					if(!TextUtils.isEmpty(timecard.getContact())){
	    					mContactTextView.setVisibility(View.VISIBLE);
	    					mContactTextView.setText(R.string.check_contact);
    					}else{
    						mContactTextView.setVisibility(View.GONE);
    					}
    				}
    				// The click dispatches on the same module names to the matching detail screen
    				// with the target id; a module not listed here does nothing.
    				mCustomerTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
		    					if(timecard.getModule().equals("mainline")){
		    						Intent intent = new Intent();
		    						intent.setClass(mContext, MainlineDetailActivity.class);
		    						intent.putExtra("EXTRA_IS_FROM_MENULIST", true);
		    						intent.putExtra("SELECTED_IDS", timecard.getTargetId());
		                            startActivity(intent);
		                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		    					}else if(timecard.getModule().equals("task")){
		    						Intent intent = new Intent();
		    						intent.setClass(mContext, TaskActivity.class);
		    						intent.putExtra("TASK_ID", timecard.getTargetId());
		                            startActivity(intent);
		                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		    					}else if(timecard.getModule().equals("workflow")){
		    						Intent intent = new Intent();
		    						intent.setClass(SignOutSideDetailActivity.this, NewWorkflowActivity.class);
		    						intent.putExtra("WORKFLOW_ID", timecard.getTargetId());
		                            startActivity(intent);
		                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		    					}else if(timecard.getModule().equals("saleChance")){
									Intent intent = new Intent();
									// The sale chance page is a web view whose URL is the API
									// host, then this path with the target id in two places, then
									// the stored session id as jsessionid.
									String uri="mobile/crms/"+timecard.getTargetId()+"?module=key_salechance&oauthType=type_app&info=view_SaleChanceView|id_"+timecard.getTargetId();
									String url=APIConst.getHost(mContext)
											+ uri + "&jsessionid="
											+ SharedPreferencesUtil.getSessionId(mContext);
									intent.setClass(mContext, WebViewActivity.class);
									intent.putExtra("EXTRA_URL", url);
									startActivity(intent);
									overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		    					}else if(timecard.getModule().equals("calendar")){
		    						Intent intent = new Intent();
		    						intent.setClass(mContext, ScheduleCreatandDetailActivity.class);
		    						intent.putExtra("EXTRA_MODULE", false);
		    						intent.putExtra("EXTRA_SCHEDULEID", timecard.getTargetId());
		                            startActivity(intent);
		                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		    					}else if(timecard.getModule().equals("customer")){
		    						CustomerCardActivity.launch(SignOutSideDetailActivity.this, timecard.getTargetId());
		    					}else if(timecard.getModule().equals(com.zalmevel.teams.model.Module.clue.name())){
		    						OpenIntentUtilty.gotoEntityDetailActivity(mContext, timecard.getTargetId(), com.zalmevel.teams.model.Module.clue);
		    					}
						}
					});
    			}else{
    				// Without a module, customer and contact are checked on their own, so either
    				// button, both or neither can appear; the customer button opens the customer
    				// card for getCustomer.
    				if (!TextUtils.isEmpty(timecard.getCustomer())) {
    					mBottomButtonLinearlayout.setVisibility(View.VISIBLE);
    					mBottomButtonLine.setVisibility(View.VISIBLE);
    					mCustomerTextView.setVisibility(View.VISIBLE);
    					mCustomerTextView.setText(R.string.check_customer);
    				}
    				if (!TextUtils.isEmpty(timecard.getContact())) {
    					mBottomButtonLinearlayout.setVisibility(View.VISIBLE);
    					mBottomButtonLine.setVisibility(View.VISIBLE);
    					mContactTextView.setVisibility(View.VISIBLE);
    					mContactTextView.setText(getString(R.string.check_contact));
    				}
    				mCustomerTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
		                    CustomerCardActivity.launch(SignOutSideDetailActivity.this, timecard.getCustomer());
						}
					});
    			}
                // Set in both branches; opens the contact detail with the contact id and the
                // customer id.
                mContactTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContactsDetailActivity.launch(SignOutSideDetailActivity.this, timecard.getContact(),null, false, timecard.getCustomer());
	                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
            	});
    			// The popup is measured with no size limits so the scroll view's natural height
    			// can be read; above 500 pixels it is capped, for example 800 becomes 500, while
    			// 300 keeps the layout's own height.
    			mInfoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    			int infoviewheight =mScrollView.getMeasuredHeight();
                ViewGroup.LayoutParams para=mScrollView.getLayoutParams();
                if(infoviewheight>500){
                	para.height=500;
                }
                mScrollView.setLayoutParams(para);
    		}
    	}
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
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
        // The map is cleared and destroyed before the marker bitmap is recycled, and the callback
        // is unregistered so late responses no longer reach this activity.
        super.onDestroy();
        mBaiduMap.clear();
        mMapView.onDestroy();
        mBitmap.recycle();
        if(mManage!=null){
        	mManage.unRegAttendanceManageCallback(callback);
        }
    }
    /**
     * Created with the activity object, so it exists when onCreate registers it and uses its id
     * for the request.
     */
    IAttendanceManageCallback callback = new BaseAttendaceManageCallback() {
    	@Override
    	public void onGetSignOutDetailSuccess(long callbackId, Timecard timecard) {
    		super.onGetSignOutDetailSuccess(callbackId, timecard);
            // The manager is shared through getInstance, so responses for other requests arrive
            // here too and are dropped by id.
            if (callbackId != callback.getCallbackId()) {
                return;
            }
            // A null detail is ignored and the popup keeps whatever it showed.
            if (timecard != null) {
                mTempTimecard = timecard;
                initData(timecard);
            }
    	};
    	@Override
    	public void onGetSignOutDetailFaile(long callbackId) {
    		// A failed request is filtered by id and otherwise leaves the popup as it was.
    		super.onGetSignOutDetailFaile(callbackId);
            if (callbackId != callback.getCallbackId()) {
                return;
            }
    	};
    };

	@Override
	public View getInfoWindow(Marker marker) {
		// A new layout is inflated on every call and replaces mInfoView, so initData always binds
		// the view about to be shown, refilled from the stored detail when there is one.
		mInfoView = getLayoutInflater().inflate(R.layout.sign_out_side_marker, null);
		if(mTempTimecard!=null){
			initData(mTempTimecard);
		}
		return mInfoView;
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
        // Tapping the popup closes it; a tap on the marker opens it again.
        marker.hideInfoWindow();
	}
	@Override
	public View getInfoContents(Marker marker) {
		// Returns null because the whole popup comes from getInfoWindow.
		return null;
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Always opens the popup of mMarker, the only marker added, and returns false so the map's
		// default marker handling still runs.
		mMarker.showInfoWindow();
		return false;
	}
    /**
     * Grid adapter showing a thumbnail for each image attachment, loaded by Fresco from the
     * small-photo URL of the attachment id.
     */
    public static class MyGridAdapter extends BaseAdapter {
        private List<Attachment> mList;
        private Context mContext;

        public MyGridAdapter(Context context, List<Attachment> list) {
            mContext=context;
            mList = list;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid rather than an error.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is never reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item, null);

            FrescoView frescoView = (FrescoView) convertView.findViewById(R.id.grid_view_item_frescoview);
            Attachment at=mList.get(position);
            // The thumbnail URL is derived from the attachment id; when it is empty no controller
            // is set and the cell shows only the inflated layout.
            String uri = APIConst.getSmallPhotoUrl(mContext, at.getId());
            if (!TextUtils.isEmpty(uri)) {
                Uri imageUri = Uri.parse(uri);
                Drawable placeholderImage = mContext.getResources().getDrawable(R.drawable.default_image);
                boolean isAnimationGif = false;
                // The listener gets the default image as placeholder and treats the image as not
                // animated.
                EControllerIconListener listener = new EControllerIconListener(mContext, frescoView, placeholderImage, isAnimationGif);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setControllerListener(listener.getListener())
                        .build();
                frescoView.setController(controller);
            }
            return convertView;
        }
    }
}
