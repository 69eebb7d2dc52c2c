/*
 * A form field for a location: it shows a title and an address, and keeps the chosen coordinates
 * on the FormMapVo it was built with. The view builds either a display-only layout or an editable
 * layout, depending on Constants.isDisable, and fills the title, the description and the required
 * marker from the FormMapVo. Tapping the editable value hands the FormMapVo to an add-location
 * listener. Defaults are written in once a result listener is registered. For auto-position
 * fields, the view asks a hosting BaseActivity for location permission; after a grant it runs an
 * Rx location stream, and the first real fix fills the field only if the field is still empty.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.PermissionListener;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.PermissionType;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormMapVo;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements PermissionListener so that BaseActivity.requestPermission can report the location
 * grant back through onPermissionAllowed.
 */
public class FormMapView extends RelativeLayout implements PermissionListener {
    private Context mContext;
    private TextView mTitleTextView;
    private TextView mValueTextView;
    private ImageView mPermissionImageView;
    private FormMapVo mFormMapVo;
    /**
     * When this is false, isNotNull treats the field as satisfied even if it is required and
     * empty.
     */
    private boolean mCanEdit = true;
    /**
     * Read once when the view is created. setPermission and setonIformDataImplement return early
     * while this is true, so the display-only layout never touches mPermissionImageView, which
     * only the editable layout binds.
     */
    private boolean isDisable = Constants.isDisable;
    private String mHint;
    private TextView mRequireFlagView;
    private RelativeLayout mTitleLayout;
    private FrameLayout mValueLayout;
    /**
     * Gates the default fill in setonIformDataImplement; set it to false before registering the
     * listener so defaults are not applied.
     */
    private boolean isCreate = true;
    
    /**
     * Builds the view with no stored value, so only defaults or auto-location can fill it.
     */
    public FormMapView(Context context, FormMapVo formTextVo) {
        super(context);
        mContext = context;
        mFormMapVo = formTextVo;
        
        if(isDisable){
            initDisableData(null);
        }else{
            init(null);
        }
        // Must run after the layout is inflated, because it sets a hint on mValueTextView.
        initAutoLoacatin();
    }
    
    public FormMapView(Context context, FormMapVo formTextVo, FormDataDetail formDataDetail) {
        super(context);
        mContext = context;
        mFormMapVo = formTextVo;
        if(isDisable){
            initDisableData(formDataDetail);
        }else{
            init(formDataDetail);
        }
        initAutoLoacatin();
    }
    
    /**
     * Creates the location builder and search client for every instance, and starts a location
     * request only for auto-position fields. If the context is not a BaseActivity, no permission
     * is requested, onPermissionAllowed is never called and location never starts.
     */
    private void initAutoLoacatin() {
        
        // 自动定位
        locationClientBuilder = LocationClient.newBuilder(mContext);
        searchClient = new LocationSearchClient(mContext);
        if (mFormMapVo.isAutoPosition()) {
            mValueTextView.setHint(getResources().getString(R.string.form_map_view_auto_locate));
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).requestPermission(PermissionType.location, this);
            }
        }
    }
    
    /**
     * When true, setonIformDataImplement skips the default fill.
     */
    private boolean isFromCustomView;

    public void setFromCustomView(boolean isFromDetailView) {
        isFromCustomView = isFromDetailView;
    }

    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * Display-only variant: the value can be selected for copying but is not clickable, no click
     * listener or custom colours are set, and mTitleLayout, mValueLayout and mPermissionImageView
     * stay null.
     */
    private void initDisableData(FormDataDetail formDataDetail) {
        LayoutInflater.from(this.getContext()).inflate(R.layout.form_map_view_disable_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mValueTextView = (TextView) findViewById(R.id.form_disable_edittext_value);
        mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
        mValueTextView.setClickable(false);
        mValueTextView.setTextIsSelectable(true);
        if (mFormMapVo != null) {
            // mHint falls back to the resource text of the ComponentKeyEnum named by the component
            // key; Enum.valueOf throws IllegalArgumentException if the key names no constant. A
            // non-empty title then replaces it.
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormMapVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormMapVo.getTitle())) {
                mHint=mFormMapVo.getTitle();
            }
            
            // The view's tag becomes the field id.
            setTag(mFormMapVo.getFieldId());
            if (!TextUtils.isEmpty(mFormMapVo.getTitle())) {
                mTitleTextView.setText(mFormMapVo.getTitle());
            }
            
            if (!TextUtils.isEmpty(mFormMapVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    // For a title "Address" and a description "home", this gives "Address(home)".
                    // The span runs from 7, the title length, to 13, so only "(home)" is drawn at
                    // 12dp (the second argument true means dip units).
                    String describe = mTitleTextView.getText().toString() + "(" + mFormMapVo.getDescribe() + ")";
                    SpannableString spannableString = new SpannableString(describe);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                    spannableString.setSpan(sizeSpan, mFormMapVo.getTitle().toString().length(), describe.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spannableString);
                } else {
                    // With no title, only the bracketed description is shown and no size span is
                    // applied.
                    mTitleTextView.setText("(" + mFormMapVo.getDescribe() + ")");
                }
            }
        
            if (mFormMapVo.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
            if(formDataDetail!=null){
                setDatadetailValues(formDataDetail);
            }
        }
    }

    /**
     * Editable variant; it also binds the title and value containers and the permission icon that
     * setPermission toggles.
     */
    private void init(FormDataDetail formDataDetail) {
        LayoutInflater.from(this.getContext()).inflate(R.layout.form_map_view_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mValueLayout = (FrameLayout)findViewById(R.id.value_layout);
        mRequireFlagView = (TextView) findViewById(R.id.require_flag);
        mValueTextView = (TextView) findViewById(R.id.form_edittext_value);
        mPermissionImageView = (ImageView) findViewById(R.id.iv_next);
        mValueTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (mFormMapVo != null) {
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormMapVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormMapVo.getTitle())) {
                mHint=mFormMapVo.getTitle();
            }
            
            setTag(mFormMapVo.getFieldId());
            if (!TextUtils.isEmpty(mFormMapVo.getTitle())) {
                mTitleTextView.setText(mFormMapVo.getTitle());
            }
            
            if (!TextUtils.isEmpty(mFormMapVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String describe = mTitleTextView.getText().toString() + "(" + mFormMapVo.getDescribe() + ")";
                    SpannableString spannableString = new SpannableString(describe);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                    spannableString.setSpan(sizeSpan, mFormMapVo.getTitle().toString().length(), describe.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spannableString);
                } else {
                    mTitleTextView.setText("(" + mFormMapVo.getDescribe() + ")");
                }
            }
        
            if (mFormMapVo.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
            // A read-only field goes through setPermission(false), which shows the icon and, if
            // the value is empty, the no-permission hint.
            if (mFormMapVo.isReadOnly()) {
                setPermission(false);
            } else {
                mValueTextView.setHint(mContext.getString(R.string.form_map_add_loacation_hint));
            }
            // Color.parseColor throws IllegalArgumentException on a malformed colour string;
            // catching it here keeps the view usable with the layout's default colours.
            try {
                WidgetUtils.setTitleLayoutColor(mFormMapVo, mTitleTextView, mTitleLayout);
                WidgetUtils.setValueLayoutColor(mFormMapVo, mValueTextView, null);
                if(!TextUtils.isEmpty(mFormMapVo.getCustomInfoColor())){
                    mValueTextView.setHintTextColor(Color.parseColor(mFormMapVo.getCustomInfoColor()));
                }
                if(!TextUtils.isEmpty(mFormMapVo.getCustomBgColor())){
                    mValueTextView.setBackgroundColor(Color.parseColor(mFormMapVo.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored values are applied after the hints are set, so a non-empty content replaces the
        // hint with real text.
        if(formDataDetail!=null){
            setDatadetailValues(formDataDetail);
        }
        // Clicks only forward the FormMapVo; with no listener registered, tapping does nothing.
        mValueTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickAddLoactionListener != null) {
                    onClickAddLoactionListener.clickAddAddress(mFormMapVo);
                }

            }
        });
    }

    /**
     * Returns false only when the field is editable, required, and its trimmed text is empty. For
     * example, a value of "   " counts as empty.
     */
    public boolean isNotNull() {
        if (!mCanEdit) {
            return true;
        }
        if (mFormMapVo != null) {
            if (mFormMapVo.isRequired()) {
                return !TextUtils.isEmpty(mValueTextView.getText().toString().trim());
            }
        }
        return true;
    }
    
    /**
     * Writes the flag into the FormMapVo first, because setPermission reads isReadOnly and would
     * otherwise force editing off.
     */
    public void setReadOnlyMeet(boolean isReadOnly) {
        if (mFormMapVo != null) {
            mFormMapVo.setReadOnly(isReadOnly);
        }
        setPermission(!isReadOnly);
    }
    
    /**
     * A read-only FormMapVo forces value to false whatever the caller passes. The no-permission
     * hint is only set when no address is shown, and it ends with the field name in quotes, for
     * example …"Address".
     */
    public void setPermission(boolean value) {
        if (isDisable) {
            return;
        }
        if(mFormMapVo.isReadOnly()){
            value = false;
        }
        mCanEdit = value;
        if (mCanEdit) {
            mPermissionImageView.setVisibility(View.GONE);
            mValueTextView.setHint(mContext.getString(R.string.form_map_add_loacation_hint));
        } else {
            mPermissionImageView.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(mValueTextView.getText().toString())){
                mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint) +"\"" + mHint + "\"");
            }
        }
    }
    
    public boolean getPerimission(){
        return mCanEdit;
    }
    
    /**
     * A coordinate equal to 0 is treated as unset and left off the result; the content is the
     * trimmed text of the address view.
     */
    public FormDataDetail getDataDetailValues() {
        FormDataDetail formDataDetail = FormDataDetail.newInstance();
        FormField formField = FormField.newInstance();
        formField.setId(mFormMapVo.getFieldId());
        formDataDetail.setField(formField);
        if(mFormMapVo.getLongitude()!=0){
            formDataDetail.setLongitude(mFormMapVo.getLongitude());
        }
        if(mFormMapVo.getLatitude()!=0){
            formDataDetail.setLatitude(mFormMapVo.getLatitude());
        }
        formDataDetail.setContent(mValueTextView.getText().toString().trim());
        return formDataDetail;
    }
    
    public FormMapVo getFormMapVo(){
        return mFormMapVo;
    }
    
    public void setDatadetailValues(FormDataDetail formDataDetail) {
        setDatadetailValues(formDataDetail, false);
    }

    /**
     * Empty content clears the text only when isClearNoExist is true. Zero coordinates never
     * overwrite earlier ones, so clearing the text leaves the old coordinates on the FormMapVo.
     */
    public void setDatadetailValues(FormDataDetail formDataDetail, boolean isClearNoExist) {
        if (!TextUtils.isEmpty(formDataDetail.getContent())) {
            mValueTextView.setText(formDataDetail.getContent());
        } else if (isClearNoExist) {
            mValueTextView.setText("");
        }
        if(formDataDetail.getLongitude()!=0){
            mFormMapVo.setLongitude(formDataDetail.getLongitude());
        }
        if(formDataDetail.getLatitude()!=0){
            mFormMapVo.setLatitude(formDataDetail.getLatitude());
        }
    }
    
    /**
     * Acts only when the field has a default, shows no text, and a result listener is registered.
     * The default detail is built twice, so the view and the listener get separate objects with
     * equal values.
     */
    public void returnDefaultValue() {
        if (mFormMapVo.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())) {
            if(listener!=null){
                setDatadetailValues(returnDefaultFormDataDetail());
                listener.onFormTextResultData(mFormMapVo.getFieldId(), returnDefaultFormDataDetail());
            }
        }
    }
    
    /**
     * Double.parseDouble throws NumberFormatException for a non-numeric default coordinate. If the
     * default address is empty, setDatadetailValues leaves the current text unchanged.
     */
    private FormDataDetail returnDefaultFormDataDetail(){
        FormDataDetail formDataDetail = FormDataDetail.newInstance();
        FormField formField = FormField.newInstance();
        formField.setId(mFormMapVo.getFieldId());
        formDataDetail.setField(formField);
        if(!TextUtils.isEmpty(mFormMapVo.getDefaultLng())){
            formDataDetail.setLongitude(Double.parseDouble(mFormMapVo.getDefaultLng()));
        }
        if(!TextUtils.isEmpty(mFormMapVo.getDefaultLat())){
            formDataDetail.setLatitude(Double.parseDouble(mFormMapVo.getDefaultLat()));
        }
        formDataDetail.setContent(mFormMapVo.getDefaultAddress());
        return formDataDetail;
    };
    
    public interface OnClickAddLoactionListenerImpl {
        public void clickAddAddress(FormMapVo formMapVo);
    }
    
    private OnClickAddLoactionListenerImpl onClickAddLoactionListener;
    
    public void setOnClickAddLoactionListenerImpl(OnClickAddLoactionListenerImpl onClickAddLoactionListener) {
        this.onClickAddLoactionListener = onClickAddLoactionListener;
    }

    private IFormViewsDataResultListener listener;
    /**
     * A null listener is ignored and does not clear an earlier one. The default is applied only on
     * creation, outside a custom view, for a default-bearing field whose text is still empty.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener){
        if(isDisable){
            return;
        }
        if(listener!=null){
            this.listener=listener;
            if(!isFromCustomView && isCreate && mFormMapVo.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())){
                if(listener!=null){
                    setDatadetailValues(returnDefaultFormDataDetail());
                    listener.onFormTextResultData(mFormMapVo.getFieldId(), returnDefaultFormDataDetail());
                }
            }
        }
    }
    
    // 自动填充地址（如果用户没有手动填入）
    private double mTemplatitude;
    /**
     * Written by onLocationChanged with the converted coordinates and the raw address of the last
     * real fix.
     */
    private double mTemplongitude;
    private String mTempAddress;
    /**
     * Holds the running location stream so that stopLocation and onDetachedFromWindow can cancel
     * it.
     */
    private Subscription locateSubscription;

    private LocationClient.Builder locationClientBuilder;

    private LocationSearchClient searchClient;
    /**
     * Built on the first mock fix and shown again on later ones, so repeated fixes do not stack
     * dialogs.
     */
    private AlertDialog mockAlertDialog;
    
    private EmployeeManage mEmployeeManage;
    
    
    /**
     * A mock fix shows the dialog and returns without stopping, so the subscription stays active
     * and later fixes are still delivered. A real fix is converted by Utility.bd_encrypt, offered
     * to initAutoLocation, and then the stream is cancelled, so at most one real fix is used.
     */
    public void onLocationChanged(AMapLocation aLocation) {
        if(Utility.isMockLocation(mContext, aLocation)){
            // 模拟位置
            if(mockAlertDialog == null){
                mockAlertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.alertTitle).setCancelable(true)
                        .setMessage(R.string.location_failed_need_close_mock)
                        .setPositiveButton(R.string.permission_alert_go_to_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.gotoApplicationDevelopmentSetting(mContext);
                    }
                }).show();
            }else{
                mockAlertDialog.show();
            }
            return;
        }

        LatLng latLng = Utility.bd_encrypt(aLocation.getLatitude(), aLocation.getLongitude());
        double lat = latLng.latitude;
        double lon = latLng.longitude;
        String address = aLocation.getAddress();

        mTemplatitude = lat;
        mTemplongitude = lon;
        mTempAddress = address;
        
        initAutoLocation(lat, lon, address);
        stopLocation();
    }
    
    /**
     * The product test rejects a fix with any zero coordinate. For example, lat 0 and lon 116.4
     * give a product of 0, so nothing is filled.
     */
    private void initAutoLocation(double lat, double lon, String address) {
        // 仅在用户尚未填写地址、坐标和地址都有效时自动填充
        if (TextUtils.isEmpty(mValueTextView.getText().toString()) && lat * lon != 0 && !TextUtils.isEmpty(address)) {
            FormDataDetail formDataDetail = FormDataDetail.newInstance();
            FormField formField = FormField.newInstance();
            formField.setId(mFormMapVo.getFieldId());
            formDataDetail.setLatitude(lat);
            formDataDetail.setLongitude(lon);
            formDataDetail.setContent(address);
            formDataDetail.setField(formField);
            setDatadetailValues(formDataDetail);
            // The listener is told only when the field was actually filled, matching what
            // setDatadetailValues just wrote.
            if (listener != null) {
                listener.onFormTextResultData(mFormMapVo.getFieldId(), formDataDetail);
            }
        }
    }
    
    /**
     * Safe to call repeatedly; an already cancelled or never started subscription is left alone.
     */
    private void stopLocation() {
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
        }

    }

    /**
     * Results for other permission types are ignored. A denial replaces the auto-locate hint with
     * a failure hint and shows a toast.
     */
    @Override
    public void onPermissionAllowed(PermissionType permissionType, boolean allowed) {
        if (permissionType == PermissionType.location) {
            if (allowed) {
                startLocation();
            } else {
                if (mValueTextView != null) {
                    mValueTextView.setHint(R.string.location_fail);
                }
                Toast.makeText(mContext, R.string.permission_location, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Each fix from rxLocate passes through GeoSearchMapper on an io thread and is delivered on
     * the main thread, because onLocationChanged touches views. Errors are only printed, so the
     * field keeps its hint.
     */
    private void startLocation() {
        locateSubscription = locationClientBuilder.build().rxLocate().observeOn(Schedulers.io())
                .map(new GeoSearchMapper(searchClient)).observeOn(AndroidSchedulers.mainThread())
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
                        FormMapView.this.onLocationChanged(aMapLocation);
                    }
                });
    }
    

    /**
     * Cancels the location stream so that fixes arriving after detachment do not update this view
     * or show dialogs.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopLocation();
        super.onDetachedFromWindow();
    }
}
