/*
 * Shows a form field's image options (FormDataOption) in a grid inside a LinearLayout, using
 * either a read-only "disable" layout or an editable layout with an add row, and a title that
 * shows the image count and description. The constructor chooses the layout from
 * Constants.isDisable and then sets up locating. When the component's place watermark is selected,
 * it asks a BaseActivity for location permission, and a granted permission starts an Rx location
 * stream whose result is stored as coordinates and an address. A single dataoptions list is shared
 * with FormImageGridViewAdapter. Every mutation is followed by an adapter refresh and, in most
 * paths, a title recount and an add-area update. Callers get add, click and delete events through
 * onClickImageItemListener, and default images are pushed to an IFormViewsDataResultListener.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.adapter.FormImageGridViewAdapter;
import com.zalmevel.teams.applist.custom.CustomGridView;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.PermissionListener;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.model.PermissionType;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's callback for long clicks, item clicks and deletes, and as the permission
 * callback for the location request made at construction.
 */
public class FormImageNewView extends LinearLayout implements FormImageGridViewAdapter.OnOperateFormImageImpl, PermissionListener {
    /**
     * Set to true by a long click while editable and back to false by the next item click; every
     * change is copied into the adapter and followed by a notify.
     */
    private boolean isShowDeleteIcon;
    private ImageView mPermissionImageView;
    private FormImageComponent mFormImageComponent;
    private ImageView mAddIconImageView;
    private String mHint;
    /**
     * Editing gate. When false, isNotNull always passes, long clicks are ignored and
     * updateAddLayout shows the no-permission state. A read-only component forces it to false in
     * setCanEditAble.
     */
    private boolean canedite = true;
    private LinearLayout mAllLayout;
    private RelativeLayout mBottomRelativelayout;
    private RelativeLayout mTitleLayout;
    private TextView mBottomTextView;
    private ImageView mBottomImageView;
    private TextView mTitleTextView;
    private TextView mRequireFlagView;
    private FormImageGridViewAdapter mAdapter;
    private LinearLayout mFormImageLinearlayout;
    private CustomGridView mGridView;
    private AlertDialog mockAlertDialog;
    private Context mContext;
    /**
     * This one instance is handed to the adapter, and methods change it with clear/addAll/remove
     * instead of replacing it, so the three list getters all return the same live list.
     */
    private ArrayList<FormDataOption> dataoptions = new ArrayList<>();
    private ScrollView mScrollview;
    private onClickImageItemListener mOnClickImageItemListener;
    /**
     * Copied from the component in init and changeable through setIsSingle, but the layout
     * decisions in this class read mFormImageComponent.isSingle() directly rather than this field.
     */
    private boolean isSingle;
    /**
     * When false, setonIformDataImplement still stores the listener but skips seeding the default
     * images.
     */
    private boolean isCreate=true;
    /**
     * Last converted coordinates written by onLocationChanged; they stay 0.0 until a non-mock fix
     * arrives.
     */
    private double mTemplatitude;
    private double mTemplongitude;

    private TextView mDisableTv;
    private View mRootView;
    private String mTempAddress;
    private LocationClient.Builder locationClientBuilder;

    private LocationSearchClient searchClient;
    private Subscription locateSubscription;
    /**
     * Records that locating was still running at detach, so the next attach starts it again.
     */
    private boolean mRestartLocationOnAttach;
    private ImageView mFormImageLeftIcon;

    /**
     * Title pieces used by refreshTitleView: mTitleString is the raw title, mTextString is the
     * title plus the count, mDescString is the description and mResultString is the composed text.
     */
    private String mDescString="";
    private String mResultString="";
    private String mTextString="";
    private String mTitleString="";

    /**
     * Read once per instance. It picks the inflated layout and makes setCanEditAble,
     * setformImageVauls and setonIformDataImplement take their disabled paths.
     */
    private boolean isDisable= Constants.isDisable;

    /**
     * Builds the location builder and search client in every mode, because startLocation
     * dereferences the builder. Locating itself only begins from onPermissionAllowed, after the
     * watermark check and the permission request here.
     */
    private void initAutoLoacatin() {
        locationClientBuilder = LocationClient.newBuilder(mContext);
        searchClient = new LocationSearchClient(mContext);
        if (mFormImageComponent.getPlaceWaterMark() != null
                && mFormImageComponent.getPlaceWaterMark().isSelected() && (getContext() instanceof BaseActivity)) {
            ((BaseActivity) getContext()).requestPermission(PermissionType.location, this);
        }
    }
    /**
     * Unsubscribes only a live subscription, so repeated calls, or a call before any locate, do
     * nothing.
     */
    private void stopLocation() {
        if(locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRestartLocationOnAttach) {
            mRestartLocationOnAttach = false;
            startLocation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            mRestartLocationOnAttach = true;
        }
        stopLocation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPermissionAllowed(PermissionType permission, boolean allowed) {
        if (permission == PermissionType.location) {
            if (allowed) {
                startLocation();
            } else {
                Toast.makeText(mContext, R.string.permission_location, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops any previous subscription first, so at most one locate stream is live, then builds a
     * fresh client from the shared builder.
     */
    private void startLocation() {
        stopLocation();

        LocationClient locationClient = locationClientBuilder
                .build();

        // The fix is mapped through GeoSearchMapper on the io scheduler and then delivered on the
        // main thread, because onLocationChanged may show a dialog and writes view state. Errors
        // are only printed, and nothing retries.
        locateSubscription = locationClient.rxLocate()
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
                        // onLocationChanged stops the stream after the first non-mock fix, so
                        // normally only one usable result is stored per start.
                        onLocationChanged(aMapLocation);
                    }
                });
    }
    public void setIsCreate(boolean isCreate){
        this.isCreate=isCreate;
    }

    /**
     * mContext and mFormImageComponent must be set before init or initDisableData runs, since both
     * read them. initAutoLoacatin then reads the component in both modes, so a non-null component
     * is expected here.
     */
    public FormImageNewView(Context context, FormImageComponent component) {
        super(context);
        mContext = context;
        mFormImageComponent = component;

        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
        initAutoLoacatin();
    }

    /**
     * Binds only the title, empty-text, required-flag and grid views of the disabled layout. The
     * editable-only views stay null, and the adapter is created later in setformImageVauls.
     */
    private void initDisableData() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.form_disable_single_image_select, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mDisableTv = (TextView) findViewById(R.id.temp_empty_textview);
        mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
        mGridView = (CustomGridView) findViewById(R.id.form_disable_single_image_gridview);
        if (mFormImageComponent != null) {
            // Enum.valueOf throws IllegalArgumentException for a component key that is not a
            // ComponentKeyEnum constant. The enum's describe string resource is the fallback hint,
            // and a non-empty title replaces it.
            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(
                            mFormImageComponent.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormImageComponent.getTitle())) {
                mHint = mFormImageComponent.getTitle();
            }
            // The view is tagged with the field id.
            setTag(mFormImageComponent.getFieldId());

            if (!TextUtils.isEmpty(mFormImageComponent.getTitle())) {
                mTitleString=mFormImageComponent.getTitle();
                mTitleTextView.setText(mFormImageComponent.getTitle());
            }
            if (!TextUtils.isEmpty(mFormImageComponent.getDescribe())) {
                mDescString=mFormImageComponent.getDescribe();
                // With title "Photos" and description "site" the text becomes "Photos(site)", and
                // the span from 6 to 12 renders "(site)" at 12dip. The span start uses
                // getTitle().length(), which matches the view text because that text was set from
                // the same title just above.
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String title1 = mTitleTextView.getText().toString() + "("
                            + mFormImageComponent.getDescribe() + ")";
                    SpannableString sp = new SpannableString(title1);
                    sp.setSpan(new AbsoluteSizeSpan(12, true), mFormImageComponent.getTitle().toString().length(), title1.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(sp);
                } else {
                    mTitleTextView.setText("(" + mFormImageComponent.getDescribe()
                            + ")");
                }
            }
            if (mFormImageComponent.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the editable layout and binds every view. The bottom add row and the add icon both
     * forward to onClickAddImage. The adapter is created at the end even when the component is
     * null.
     */
    private void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(
                R.layout.form_image_new_layout, this, true);
        mAllLayout = (LinearLayout) findViewById(R.id.form_image_new_layout_linearlayout);
        mFormImageLeftIcon = (ImageView) findViewById(R.id.form_iamge_left_icon);
        mBottomRelativelayout = (RelativeLayout)findViewById(R.id.form_image_bottom_relativelayout);
        mBottomRelativelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickImageItemListener != null) {
                    mOnClickImageItemListener.onClickAddImage();
                }
            }
        });
        mBottomTextView = (TextView)findViewById(R.id.form_image_bottom_add_text);
        mBottomImageView = (ImageView) findViewById(R.id.form_image_add_icon);
        // Default tint for the add icon; a custom info color below replaces it.
        mBottomImageView.setColorFilter(ThemeUtils.getColorPrimary(mContext));
        mTitleTextView = (TextView) findViewById(R.id.form_image_text);
        mTitleLayout = (RelativeLayout)findViewById(R.id.title_layout);
        mRequireFlagView = (TextView) findViewById(R.id.require_flag);
        mFormImageLinearlayout = (LinearLayout) findViewById(R.id.form_image_linearlayout);
        mPermissionImageView = (ImageView) findViewById(R.id.permission_imageview);
        mAddIconImageView = (ImageView) findViewById(R.id.add_image_icon_imageview);
        mGridView = (CustomGridView) findViewById(R.id.form_image_gridview);
        mScrollview = (ScrollView) findViewById(R.id.form_image_scrollview);
        if (mFormImageComponent != null) {
            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(
                            mFormImageComponent.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormImageComponent.getTitle())) {
                mHint = mFormImageComponent.getTitle();
            }
            setTag(mFormImageComponent.getFieldId());
            isSingle=mFormImageComponent.isSingle();

            if (!TextUtils.isEmpty(mFormImageComponent.getTitle())) {
                mTitleString=mFormImageComponent.getTitle();
                mTitleTextView.setText(mFormImageComponent.getTitle());
                mBottomTextView.setText(mFormImageComponent.getTitle());
            }
            if (!TextUtils.isEmpty(mFormImageComponent.getDescribe())) {
                mDescString=mFormImageComponent.getDescribe();
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String title1 = mTitleTextView.getText().toString() + "("
                            + mFormImageComponent.getDescribe() + ")";

                    SpannableString sp = new SpannableString(title1);
                    sp.setSpan(new AbsoluteSizeSpan(12, true), mFormImageComponent.getTitle().toString().length(), title1.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(sp);
                } else {
                    mTitleTextView.setText("(" + mFormImageComponent.getDescribe()
                            + ")");
                }
            }
            if (mFormImageComponent.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }

            mAddIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickImageItemListener != null) {
                        mOnClickImageItemListener.onClickAddImage();
                    }
                }
            });
            // setCanEditAble already runs updateAddLayout here, before the adapter exists; this
            // works because updateAddLayout touches only views.
            if(mFormImageComponent.isReadOnly()){
                setCanEditAble(false);
            }

            // Color.parseColor throws IllegalArgumentException on an unparsable string, so one bad
            // color skips every color step after it, while the steps before it stay applied.
            try {
                WidgetUtils.setTitleLayoutColor(mFormImageComponent,
                        mTitleTextView, mTitleLayout);
                if(!TextUtils.isEmpty(mFormImageComponent.getCustomInfoColor())){
                    mBottomTextView.setTextColor(Color.parseColor(mFormImageComponent.getCustomInfoColor()));
                    mBottomImageView.setColorFilter(Color.parseColor(mFormImageComponent.getCustomInfoColor()), PorterDuff.Mode.SRC_IN);
                }
                if(!TextUtils.isEmpty(mFormImageComponent.getCustomTitleColor())){
                    mFormImageLeftIcon.setColorFilter(Color.parseColor(mFormImageComponent.getCustomTitleColor()), PorterDuff.Mode.SRC_IN);
                }
                // The inner layouts are made transparent so that the custom background on the
                // outer layout shows through the whole widget.
                if(!TextUtils.isEmpty(mFormImageComponent.getCustomBgColor())){
                    mAllLayout.setBackgroundColor(Color.parseColor(mFormImageComponent.getCustomBgColor()));
                    mTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mBottomRelativelayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mFormImageLinearlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The adapter wraps the shared dataoptions list, and this view receives its long-click,
        // click and delete callbacks.
        mAdapter = new FormImageGridViewAdapter(mContext,dataoptions);
        mAdapter.setOnOperateFormImageImpl(this);
        mAdapter.setIsDisable(true);
        mAdapter.setFormImageComponent(mFormImageComponent);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Validation. It passes when not editable or not required. Otherwise it passes only if some
     * option has a non-empty optionId and also a targetId or a type, and a null or empty list
     * fails. For example, [id "a" with no target or type, id "b" with type "img"]: the first sets
     * false, the second sets true and breaks, so the result is true.
     */
    public boolean isNotNull() {
        boolean isNotNull = true;
        if (!canedite) {
            return true;
        }
        if (mFormImageComponent != null&&mFormImageComponent.isRequired()) {
            if (dataoptions != null && dataoptions.size() != 0) {
                for (int i = 0; i < dataoptions.size(); i++) {
                    FormDataOption option = dataoptions.get(i);
                    if (option == null || TextUtils.isEmpty(option.getOptionId())||(TextUtils.isEmpty(option.getTargetId())&&TextUtils.isEmpty(option.getType()))) {
                        isNotNull = false;
                    }else if(option!=null&&!TextUtils.isEmpty(option.getOptionId())&&(!TextUtils.isEmpty(option.getTargetId())||!TextUtils.isEmpty(option.getType()))){
                        isNotNull=true;
                        break;
                    }
                }
            } else {
                isNotNull = false;
            }
        }
        return isNotNull;
    }
    /**
     * Stores the read-only flag on the component first, because setCanEditAble re-reads it; so
     * can=true always ends non-editable.
     */
    public void setReadOnlyMeet(boolean can){
        if(mFormImageComponent!=null){
            mFormImageComponent.setIsReadOnly(can);
        }
        setCanEditAble(!can);

    }

    /**
     * Does nothing in disabled mode, where the add-area views were never bound. A read-only
     * component overrides can=true, and the add area is then redrawn for the current list.
     */
    public void setCanEditAble(boolean can) {
        if(isDisable){
            return;
        }
        this.canedite = can;
        if(mFormImageComponent.isReadOnly()){
            this.canedite=false;
        }
        updateAddLayout(dataoptions);
    }

    public ArrayList<FormDataOption> getImageOptions() {
        return dataoptions;
    }

    /**
     * Appends rather than replaces, and hides the delete icons. updateAddLayout runs before the
     * append, so in single mode it still sees the old list; the trailing single check hides the
     * add icon once images exist.
     */
    public void Addimage(ArrayList<FormDataOption> options) {
        updateAddLayout(options);
        dataoptions.addAll(options);
        mAdapter.setShowDeleteIcon(false);
        mAdapter.setList(dataoptions);

        if (dataoptions != null && dataoptions.size() > 0) {
            // For example, title "Photos" with 3 options gives "Photos(3)".
            mTextString=mTitleString+"("+dataoptions.size()+")";

        } else {
            mTextString=mTitleString;
        }
        refreshTitleView();
        calculateHeight();
        if (mFormImageComponent.isSingle() && options != null) {
            if (options.size() > 0) {
                mAddIconImageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * mTextString must be set before this call. With "Photos(3)" and description "site" the result
     * is "Photos(3)(site)", and the span from 9 to 15 shrinks "(site)". With no description the
     * span starts and ends at the text length and covers nothing.
     */
    private void refreshTitleView() {
        if(!TextUtils.isEmpty(mDescString)){
            mResultString=mTextString+"("+mDescString+")";
        }else {
            mResultString=mTextString;
        }

        SpannableString sp = new SpannableString(mResultString);
        sp.setSpan(new AbsoluteSizeSpan(12, true), mTextString.length(), mResultString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTitleTextView.setText(sp);
    }

    /**
     * Upper bound in pixels, the unit of the measured heights compared against it, for the scroll
     * view holding the grid.
     */
    private int mMaxDisplayHeight = 800;

    /**
     * UNSPECIFIED specs let children report their natural size. Only the root
     * of the editable layout is measured, and mScrollview exists only there. The height is changed
     * only when it must be capped. For example, grid 900 + 60 = 960 against a 1000 scroll view
     * gives 960, which is capped to 800. At 800 or below the previous params.height is kept.
     */
    private void calculateHeight() {

        if(mRootView != null) {
            mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        int potentiallHeight = mScrollview.getMeasuredHeight();
        int expectedHeight = mGridView.getMeasuredHeight() + 60;
        int calculatedHeight = expectedHeight < potentiallHeight ? expectedHeight : potentiallHeight;
        ViewGroup.LayoutParams params = mScrollview.getLayoutParams();
        if(calculatedHeight > mMaxDisplayHeight){
            params.height = mMaxDisplayHeight;
        }
        // Re-applying the params requests a new layout even when the height was left unchanged.
        mScrollview.setLayoutParams(params);
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setOnClickImageItemListener(onClickImageItemListener listener) {
        if (listener != null) {
            mOnClickImageItemListener = listener;
        }
    }

    /**
     * First removes the first entry whose optionId equals the given option's, which catches a
     * different instance with the same id. It then also removes by equals, for options without an
     * id. Only the adapter is notified; the title count and the add area are not recomputed here.
     */
    public void removeImageView(FormDataOption option) {

        if (dataoptions.size() > 0) {
            for (int i = 0; i < dataoptions.size(); i++) {
                FormDataOption option2 = dataoptions.get(i);
                if (option != null && !TextUtils.isEmpty(option.getOptionId()) && option2 != null && !TextUtils.isEmpty(option2.getOptionId()) && option.getOptionId().equals(option2.getOptionId())) {
                    dataoptions.remove(option2);
                    break;
                }
            }
        }
        dataoptions.remove(option);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * An entry whose optionId equals option.getId() takes the incoming optionId and type, and its
     * targetId becomes that id. For example, an entry "tmp1" with incoming id "tmp1" and optionId
     * "srv9" becomes optionId "srv9", targetId "tmp1", which isNotNull then accepts. The adapter
     * gets a copy of the list.
     */
    public void updateItem(FormDataOption option){
            String id = option.getId();
            for(FormDataOption o : dataoptions) {
                if(o.getOptionId() != null && o.getOptionId().equals(id))
                {
                    o.setOptionId(option.getOptionId());
                    o.setType(option.getType());
                    o.setTargetId(option.getId());
                }
            }
        if(dataoptions!=null){
            ArrayList<FormDataOption> list =new ArrayList<FormDataOption>();
            list.addAll(dataoptions);
            mAdapter.refreshList(list);
        }
    }
    public ArrayList<FormDataOption> getFormDataOptionList() {
        return dataoptions;
    }

    /**
     * Passes the options to the adapter, which shows progress for them.
     */
    public void showProgressBar(ArrayList<FormDataOption> options){
        mAdapter.setShowProgressDataOption(options);
    }

    public void hideProgressBar(FormDataOption options){
    }

    /**
     * Replaces the shown images. In disabled mode an empty or null input only swaps in the empty
     * text and leaves dataoptions untouched, and the adapter is created on first use. In editable
     * mode a null input leaves the list and title unchanged.
     */
    public void setformImageVauls(ArrayList<FormDataOption> options) {
        if (isDisable) {
            if (options != null && options.size() > 0) {
                mGridView.setVisibility(View.VISIBLE);
                if (mDisableTv != null) {
                    mDisableTv.setVisibility(View.GONE);
                }
                dataoptions.clear();
                dataoptions.addAll(options);
                if (mAdapter == null) {
                    mAdapter = new FormImageGridViewAdapter(mContext, dataoptions);
                    mAdapter.setOnOperateFormImageImpl(this);
                    mAdapter.setIsDisable(true);
                    mAdapter.setFormImageComponent(mFormImageComponent);
                    mGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.setList(dataoptions);
                }
            } else {
                mGridView.setVisibility(View.GONE);
                if (mDisableTv != null) {
                    mDisableTv.setVisibility(View.VISIBLE);
                }
            }

            return;
        }
        updateAddLayout(options);

        if (options != null && options.size() > 0) {
            for(FormDataOption option:options){
                // Clears the setIswaititng flag on the caller's own option objects before they are
                // copied in.
                option.setIswaititng(false);
            }
            if (mFormImageComponent.isDefault()
                    && mFormImageComponent.isSingle()) {
                mAddIconImageView.setVisibility(View.GONE);
            }
        }
        if (options != null) {
            // Clear plus addAll keeps the same list instance the adapter already holds.
            dataoptions.clear();
            dataoptions.addAll(options);
            if (dataoptions.size() > 0) {
                mFormImageLinearlayout.setVisibility(View.VISIBLE);
                mTextString=mTitleString+"("+dataoptions.size()+")";
            } else {
                mFormImageLinearlayout.setVisibility(View.GONE);
                mTextString=mTitleString;
            }
            refreshTitleView();
        }
        if (mAdapter == null) {
            mAdapter = new FormImageGridViewAdapter(mContext,dataoptions);
            mAdapter.setOnOperateFormImageImpl(this);
            mAdapter.setFormImageComponent(mFormImageComponent);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(dataoptions);
        }
        if (dataoptions != null && dataoptions.size() > 0) {
            calculateHeight();
        }
        // As in Addimage, updateAddLayout judged single mode against the list before it was
        // refilled, so the add icon is hidden here once images are present.
        if (mFormImageComponent.isSingle() && options != null) {
            if (options.size() > 0) {
                mAddIconImageView.setVisibility(View.GONE);
            }
        }
    }


    public ArrayList<FormDataOption> getFileoptions() {
        return dataoptions;
    }

    /**
     * Long clicks only enter delete mode while editable.
     */
    @Override
    public void onLongClickImage() {
        if (canedite) {
            isShowDeleteIcon = true;
            mAdapter.setShowDeleteIcon(isShowDeleteIcon);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A tap while delete icons are showing only leaves delete mode; the next tap opens the item
     * through the listener.
     */
    @Override
    public void onClickItem(FormDataOption option) {
        if (isShowDeleteIcon) {
            isShowDeleteIcon = false;
            mAdapter.setShowDeleteIcon(isShowDeleteIcon);
            mAdapter.notifyDataSetChanged();
        } else {
            if (mOnClickImageItemListener != null) {
                mOnClickImageItemListener.onClickItemImage(option);;
            }
        }
    }

    /**
     * Without a listener the delete is ignored entirely. The list and title are updated before the
     * listener is told, so the listener already sees the list without the option, and the add area
     * is redrawn last.
     */
    @Override
    public void onDeleteImage(FormDataOption option) {
        if (mOnClickImageItemListener != null) {
            dataoptions.remove(option);
            if (dataoptions.size() > 0) {
                mFormImageLinearlayout.setVisibility(View.VISIBLE);
                mTextString=mTitleString+"("+dataoptions.size()+")";
            } else {
                mFormImageLinearlayout.setVisibility(View.GONE);
                mTextString=mTitleString;
            }
            refreshTitleView();
            mAdapter.setList(dataoptions);
            mOnClickImageItemListener.onDeleteImage(option);
            if (dataoptions.size() > 0) {
                calculateHeight();
            }
            updateAddLayout(dataoptions);
        }
    }

    /**
     * Four states. Editable with images shows the grid, and the add icon unless single mode
     * already holds images. Editable and empty shows the bottom add row with the hint. Read-only
     * with images shows the grid and the permission icon. Read-only and empty shows a disabled row
     * whose text is the no-permission string followed by the quoted hint, e.g. …"Photos".
     */
    private void updateAddLayout(ArrayList<FormDataOption> options) {
        if (canedite) {
            mPermissionImageView.setVisibility(View.GONE);
            if (options != null && options.size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mFormImageLinearlayout.setVisibility(View.VISIBLE);
                // This single-mode test reads dataoptions, not the options argument, so it depends
                // on whether the caller has already copied the new options in.
                if (mFormImageComponent.isSingle()) {
                    if (dataoptions != null && dataoptions.size() > 0) {
                        mAddIconImageView.setVisibility(View.GONE);
                    } else {
                        mAddIconImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAddIconImageView.setVisibility(View.VISIBLE);
                }
            } else {
                mAddIconImageView.setVisibility(View.GONE);
                mFormImageLinearlayout.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(true);
                mBottomImageView.setVisibility(View.VISIBLE);
                mBottomTextView.setText(mHint);
            }

        } else {
            mPermissionImageView.setVisibility(View.VISIBLE);
            mAddIconImageView.setVisibility(View.GONE);
            if (options != null && options.size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mFormImageLinearlayout.setVisibility(View.VISIBLE);
            } else {
                mFormImageLinearlayout.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(false);
                mBottomImageView.setVisibility(View.GONE);
                mBottomTextView.setText(mContext.getString(R.string.work_flow_widget_no_permission_hint)+"\""+mHint+"\"");
            }
        }
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setIsSingle(boolean issingle) {
        isSingle = issingle;
    }

    /**
     * On a fix that Utility.isMockLocation flags, a dialog offering the development settings is
     * shown; it is built once and reused. That path returns without storing anything or stopping
     * the stream, so later fixes keep arriving.
     */
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (Utility.isMockLocation(mContext, aMapLocation)) {
            if(null == mockAlertDialog){
                mockAlertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.alertTitle)
                        .setCancelable(true)
                        .setMessage(R.string.location_failed_need_close_mock)
                        .setPositiveButton(R.string.permission_alert_go_to_set,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Utility.gotoApplicationDevelopmentSetting(mContext);
                                    }
                                }).show();
            }else{
                mockAlertDialog.show();
            }
            return;
        }

        // The stored latitude and longitude are the output of Utility.bd_encrypt, not the raw fix
        // values; the address is taken as delivered.
        LatLng latLng = Utility.bd_encrypt(aMapLocation.getLatitude(), aMapLocation.getLongitude());

        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        String address = aMapLocation.getAddress();

        mTemplatitude=latitude;
        mTemplongitude=longitude;
        mTempAddress=address;
        // Stopping here ends locating after the first accepted fix.
        stopLocation();
    }
    /**
     * Null until a non-mock fix has been received.
     */
    public String getLoacateAddress(){
        return mTempAddress;
    }
    private IFormViewsDataResultListener mIFormViewsDataResultListener;
    /**
     * Returns early in disabled mode, for a null listener or when isCreate is false. Otherwise,
     * when no images are held and the component is default with non-empty images, it shows those
     * images and reports them at once as a FormDataDetail keyed by the field id.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {

        if (isDisable)
            return;

        if (listener != null) {
            this.mIFormViewsDataResultListener = listener;
        }else{
            return;
        }
        if(!isCreate)
            return;

        if ((getFormDataOptionList()==null||getFormDataOptionList().size()==0)&&
                mFormImageComponent.isDefault()) {
            FormDataDetail dataDetail = FormDataDetail.newInstance();
            FormField field = FormField.newInstance();
            String id = mFormImageComponent.getFieldId();// Field id
            field.setId(id);
            if (mFormImageComponent.getImages() != null
                    && mFormImageComponent.getImages().size() > 0) {
                dataDetail.setDataOptions(mFormImageComponent.getImages());
                dataDetail.setField(field);
                setformImageVauls(mFormImageComponent.getImages());
                listener.onFormTextResultData(id, dataDetail);

            }
        }
    }

    /**
     * onClickAddImage comes from the add row or the add icon, onClickItemImage from taps outside
     * delete mode, and onDeleteImage after the option has left the list.
     */
    public interface onClickImageItemListener {
        void onClickItemImage(FormDataOption option);

        void onDeleteImage(FormDataOption option);

        void onClickAddImage();
    }
}
