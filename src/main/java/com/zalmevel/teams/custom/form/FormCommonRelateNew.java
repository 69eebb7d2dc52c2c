/*
 * Renders one form field that holds a list of related entries (FormDataOption) as a non-scrolling
 * RecyclerView under a styled title, in either an editable layout or a read-only "disable" layout
 * chosen once at construction from Constants.isDisable. Data comes in through setDatadetailValues,
 * which copies the options into mList, builds or refreshes the FormCommonRelateAdapter, adds the
 * item count to the title once there are more than five entries, and switches between the corner
 * add icon and the full-width add row. setPermission and the canEdit flag decide whether adding,
 * deleting and the no-permission hint apply. A registered ClickFormCommonRelateImpl receives the
 * add, item, delete and watch-more actions. setonIformDataImplement can fill in default options
 * from the field's configured content when a new record is created.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.FormCommonRelateAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's ClickDeleteImpl, so tapping an item's delete icon leads into the same
 * confirmation dialog as a long press on the item.
 */
public class FormCommonRelateNew extends RelativeLayout implements

        FormCommonRelateAdapter.ClickDeleteImpl {

    private RecyclerView mListView;

    private FormCommonRelateAdapter mAdapter;

    private ImageView mAddImageView;

    /**
     * Field configuration that supplies the title, description, flags, colours and default
     * content; setPermission, setDatadetailValues, getSelectedUids and setonIformDataImplement
     * read it without a null check, so it must be set for those calls.
     */
    private FormCommonRelateVo mFormCommonRelateVo;

    private View mRecyclerViewBottomLineView;

    private TextView mTitleTextView;

    /**
     * Exists only in the disable layout, where setDatadetailValues shows it while the list is
     * empty.
     */
    private TextView mDisableTv;

    private RelativeLayout mTitleLayout;

    private ImageView mPermissionFlagImageView;

    private RelativeLayout mBottomRelativelayout;

    /**
     * Watch-more row, shown only while more than five options are listed.
     */
    private RelativeLayout mWatchMoreBottomLinearlayout;

    private ImageView mBottomImageView;

    private TextView mBottomTextView;

    private TextView mWatchMoreTv;

    private TextView mRequireFlagView;

    private TextView mPermissionTextView;

    private LinearLayoutManager mLayoutManager;

    /**
     * Label of the add row and of the no-permission hint: the field's title when one is set,
     * otherwise the localized description of its component key.
     */
    private String mHint;

    /**
     * Copied from the field config in init only, so it stays false in the disable layout.
     */
    private boolean isUnique;

    /**
     * Starts true, so a new widget is editable until setPermission or a read-only field turns it
     * off; it gates deletes, the add controls and the required check in isNotNull.
     */
    private boolean canEdit = true;

    /**
     * The widget's own copy of the current options. setDatadetailValues and deletions keep it in
     * step with the adapter's list, and the getters and the required check read it.
     */
    private ArrayList<FormDataOption> mList = new ArrayList<FormDataOption>();

    private Context mContext;

    private OnClickScan mOnClickScan;

    /**
     * Looked up at click time, so it may be registered after construction and still receive add,
     * item, delete and watch-more actions.
     */
    private ClickFormCommonRelateImpl mClickFormCommonRelateImpl;

    private ImageView mScanImageView;

    // 标签title描述和结果文字
    private String mDescString = "", mResultString = "", mTextString = "", mTitleString = "";

    /**
     * Read from the static Constants.isDisable when the instance is created; field initializers
     * run before the constructor body, so the constructor's branch already sees this value, and
     * later changes to the static do not affect this widget.
     */
    private boolean isDisable = Constants.isDisable;


    /**
     * 是否为自定义表单详情新增
     */
    private boolean isFromCustomView;

    /**
     * 是否为新建表单详情
     */
    private boolean isCreate = true;


    /**
     * Builds either the disable layout or the editable one. The disable layout leaves the add,
     * scan, watch-more and permission views unset, which is why setPermission, setDatadetailValues
     * and setonIformDataImplement return early when isDisable is true.
     */
    public FormCommonRelateNew(Context context, FormCommonRelateVo formCommonRelateVo) {
        super(context);
        this.mContext = context;
        this.mFormCommonRelateVo = formCommonRelateVo;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    public void setOnClickScan(OnClickScan onClickScan) {
        this.mOnClickScan = onClickScan;
    }

    /**
     * When true, setonIformDataImplement skips filling in default options.
     */
    public void setFromCustomView(boolean isDetail) {
        isFromCustomView = isDetail;
    }

    /**
     * When set to false, for an existing record, setonIformDataImplement does not fill in default
     * options.
     */
    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * Read-only layout: sets only the title, the description suffix and the required marker, and
     * attaches no click handlers.
     */
    private void initDisableData() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.form_disable_common_relate_layout, FormCommonRelateNew.this, true);
        mTitleTextView = (TextView) this.findViewById(R.id.form_disable_edittext_title);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView = (RecyclerView) this.findViewById(R.id.form_disable_common_relate_listview);
        mListView.setLayoutManager(mLayoutManager);
        mDisableTv = (TextView) this.findViewById(R.id.temp_empty_textview);
        mRequireFlagView = (TextView) this.findViewById(R.id.disable_require_flag);
        if (mFormCommonRelateVo != null) {
            // valueOf throws IllegalArgumentException if the component key is not the name of an
            // enum constant; the constant's describe value is used as a string resource id.
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormCommonRelateVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getTitle()))
                mHint = mFormCommonRelateVo.getTitle();
            this.setTag(mFormCommonRelateVo.getFieldId());
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getTitle())) {
                mTitleTextView.setText(mFormCommonRelateVo.getTitle());
                mTitleString = mFormCommonRelateVo.getTitle();
            } else {
                mTitleString = "";
            }
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getDescribe())) {
                mDescString = mFormCommonRelateVo.getDescribe();
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    // Example: title "Contacts" with description "optional" gives
                    // "Contacts(optional)", and the 12dp span runs from index 8 (the title length)
                    // to 18, so only the bracketed description is drawn smaller.
                    String str = mTitleTextView.getText().toString() + "(" + mFormCommonRelateVo.getDescribe() + ")";

                    SpannableString msp = new SpannableString(str);

                    msp.setSpan(new AbsoluteSizeSpan(12, true), mFormCommonRelateVo.getTitle().toString().length(), str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(msp);
                } else
                    mTitleTextView.setText("(" + mFormCommonRelateVo.getDescribe() + ")");
            } else {
                mDescString = "";
            }
            if (mFormCommonRelateVo.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else
                mRequireFlagView.setVisibility(View.GONE);

        }
    }

    /**
     * Can only hide the scan icon; passing true leaves it as it is, and in the disable layout the
     * icon is never found, so nothing happens.
     */
    public void setShowScan(boolean isShow) {
        if (mScanImageView != null) {
            if (!isShow) {
                mScanImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes a tapped option to the registered handler and ignores the tap when there is no
     * handler or the option is null.
     */
    private void onCustomItemClick(FormDataOption vCard) {
        if (mClickFormCommonRelateImpl != null && vCard != null)
            mClickFormCommonRelateImpl.clickItem(vCard);
    }

    /**
     * Editable layout: finds all views, applies the field's text, flags and custom colours, and
     * connects the scan, add and watch-more clicks to the listeners.
     */
    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.form_common_relate_layout, FormCommonRelateNew.this, true);
        mScanImageView = (ImageView) this.findViewById(R.id.scan_icon_imageview);
        mWatchMoreTv = (TextView) this.findViewById(R.id.watch_more);
        mRecyclerViewBottomLineView = this.findViewById(R.id.recycleview_bottom_line);
        mScanImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickScan != null)
                    mOnClickScan.onScan(mFormCommonRelateVo);
            }
        });
        mBottomRelativelayout = (RelativeLayout) this.findViewById(R.id.form_common_relate_bottom_relativelayout);
        mBottomTextView = (TextView) this.findViewById(R.id.form_common_relate_bottom_add_text);
        mBottomImageView = (ImageView) this.findViewById(R.id.form_common_add_icon);
        // Tints the add icon with the theme's primary colour; a custom info colour set further
        // down replaces this tint.
        mBottomImageView.setColorFilter(ThemeUtils.getColorPrimary(mContext));
        mTitleTextView = (TextView) this.findViewById(R.id.form_common_relate_title);
        mTitleLayout = (RelativeLayout) this.findViewById(R.id.title_layout);
        mRequireFlagView = (TextView) this.findViewById(R.id.require_flag);
        mPermissionFlagImageView = (ImageView) this.findViewById(R.id.common_relate_permission_imageview);
        mAddImageView = (ImageView) this.findViewById(R.id.add_common_relate_icon_imageview);
        // Vertical scrolling is turned off, so the list does not handle scroll gestures itself.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView = (RecyclerView) this.findViewById(R.id.form_common_relate_listview);
        mListView.setLayoutManager(mLayoutManager);
        mWatchMoreBottomLinearlayout = (RelativeLayout) this.findViewById(R.id.form_common_watch_more);
        mPermissionTextView = (TextView) this.findViewById(R.id.no_permission_textview);
        if (mFormCommonRelateVo != null) {
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormCommonRelateVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getTitle()))
                mHint = mFormCommonRelateVo.getTitle();
            this.setTag(mFormCommonRelateVo.getFieldId());
            // The scan icon appears only when the field names a scan field.
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getScanField()))
                mScanImageView.setVisibility(View.VISIBLE);
            else
                mScanImageView.setVisibility(View.GONE);
            isUnique = mFormCommonRelateVo.isUnique();
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getTitle())) {
                mTitleTextView.setText(mFormCommonRelateVo.getTitle());
                mTitleString = mFormCommonRelateVo.getTitle();
            } else {
                mTitleString = "";
            }
            // The add row shows the hint (the title or the component description) as its label.
            mBottomTextView.setText(mHint);
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getDescribe())) {
                mDescString = mFormCommonRelateVo.getDescribe();
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String str = mTitleTextView.getText().toString() + "(" + mFormCommonRelateVo.getDescribe() + ")";

                    SpannableString msp = new SpannableString(str);

                    msp.setSpan(new AbsoluteSizeSpan(12, true), mFormCommonRelateVo.getTitle().toString().length(), str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(msp);
                } else
                    mTitleTextView.setText("(" + mFormCommonRelateVo.getDescribe() + ")");
            } else {
                mDescString = "";
            }
            if (mFormCommonRelateVo.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else
                mRequireFlagView.setVisibility(View.GONE);
            // Read-only fields are locked at once; setPermission(false) replaces the add controls
            // with the no-permission hint.
            if (mFormCommonRelateVo.isReadOnly()) {
                setPermission(false);
            }
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse;
            // the catch keeps the widget usable, but any styling after the failing call is
            // skipped.
            try {
                //title背景色
                WidgetUtils.setTitleLayoutColor(mFormCommonRelateVo, mTitleTextView, mTitleLayout);

                //右侧
                if (!TextUtils.isEmpty(mFormCommonRelateVo.getCustomInfoColor())) {
                    mWatchMoreTv.setTextColor(Color.parseColor(mFormCommonRelateVo.getCustomInfoColor()));
                    mBottomTextView.setTextColor(Color.parseColor(mFormCommonRelateVo.getCustomInfoColor()));
                    mBottomImageView.setColorFilter(Color.parseColor(mFormCommonRelateVo.getCustomInfoColor()), PorterDuff.Mode.SRC_IN);
                }


                //listview背景色
                if (!TextUtils.isEmpty(mFormCommonRelateVo.getCustomBgColor())) {
                    mListView.setBackgroundColor(Color.parseColor(mFormCommonRelateVo.getCustomBgColor()));
                    mBottomRelativelayout.setBackgroundColor(Color.parseColor(mFormCommonRelateVo.getCustomBgColor()));
                    mWatchMoreBottomLinearlayout.setBackgroundColor(Color.parseColor(mFormCommonRelateVo.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The corner add icon and the bottom add row both request an add; which one is visible
        // depends on whether the list is empty.
        mAddImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickFormCommonRelateImpl != null)
                    mClickFormCommonRelateImpl.clickAdd();
            }
        });
        mBottomRelativelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickFormCommonRelateImpl != null)
                    mClickFormCommonRelateImpl.clickAdd();
            }
        });
        mWatchMoreBottomLinearlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickFormCommonRelateImpl != null)
                    mClickFormCommonRelateImpl.clickWatchMore();
            }
        });
    }

    /**
     * Returns false only when the widget is editable, the field is required and no option is
     * selected; a widget that is not editable always passes.
     */
    public boolean isNotNull() {
        if (!canEdit)
            return true;
        if (mFormCommonRelateVo != null && mFormCommonRelateVo.isRequired()) {

            if (mList == null || mList.size() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the read-only flag into the field config first, because setPermission forces canEdit
     * to false while that flag is set; passing false therefore clears it, so setPermission(true)
     * can unlock the widget.
     */
    public void setReadOnlyMeet(boolean isMeet) {
        if (mFormCommonRelateVo != null)
            mFormCommonRelateVo.setIsReadOnly(isMeet);
        setPermission(!isMeet);
    }

    /**
     * Does nothing in the disable layout. The parameter hides the field of the same name and is
     * forced to false for read-only fields before it is stored.
     */
    public void setPermission(boolean canEdit) {
        if (isDisable)
            return;
        if (mFormCommonRelateVo.isReadOnly()) {
            canEdit = false;
        }
        this.canEdit = canEdit;
        // Editable: the small add icon is used when entries exist, and the full-width add row with
        // the hint when the list is empty; delete icons are shown on the items.
        if (canEdit) {
            if (mList != null && mList.size() > 0) {
                mAddImageView.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setVisibility(View.GONE);
            } else {
                mAddImageView.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomImageView.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(true);
                mBottomTextView.setText(mHint);
            }
            mPermissionFlagImageView.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.isShowDeleteicon(true);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Locked: an empty list shows a disabled row with the no-permission text followed by
            // the quoted hint, while a non-empty list shows no add control; delete icons and the
            // scan icon are hidden.
            if (mList.size() == 0) {
                mAddImageView.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(false);
                mBottomImageView.setVisibility(View.GONE);
                mBottomTextView.setText(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
            } else {
                mAddImageView.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.GONE);
            }

            mPermissionFlagImageView.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.isShowDeleteicon(false);
                mAdapter.notifyDataSetChanged();
            }
            if (mScanImageView != null)
                mScanImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only makes the no-permission label visible; no method here hides it again, and the label is
     * absent in the disable layout.
     */
    public void setShowNoPermissionTextView() {
        if (mPermissionTextView != null)
            mPermissionTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the internal list itself, so changes made by the caller also affect the required
     * check and the last-option getters.
     */
    public List<FormDataOption> getFormDataOptionList() {
        return mList;
    }

    public boolean isUnique() {
        return isUnique;
    }

    /**
     * 刷新titleview
     */
    private void refreshTitleView() {
        // Builds the title from mTextString and the description and shrinks everything after
        // mTextString. Example: title "Tasks" with 7 items gives mTextString "Tasks(7)"; with
        // description "due" the result is "Tasks(7)(due)", with the 12dp span over indices 8 to
        // 13. Without a description the span is empty and the count stays at full size.
        if (!TextUtils.isEmpty(mDescString)) {
            mResultString = mTextString + "(" + mDescString + ")";
        } else {
            mResultString = mTextString;
        }

        SpannableString msp = new SpannableString(mResultString);
        msp.setSpan(new AbsoluteSizeSpan(12, true), mTextString.length(), mResultString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTitleTextView.setText(msp);
    }

    /**
     * Replaces the displayed options. A null detail or a null option list counts as empty; the
     * options are copied into mList, while the adapter receives the detail's own list object.
     */
    public void setDatadetailValues(FormDataDetail fieldDatadetailVo)

    {
        ArrayList<FormDataOption> arrayList = new ArrayList<FormDataOption>();
        if (fieldDatadetailVo == null) {
            fieldDatadetailVo = new FormDataDetail();
            fieldDatadetailVo.setDataOptions(arrayList);
        }
        if (fieldDatadetailVo != null) {
            if (fieldDatadetailVo.getDataOptions() == null) {
                fieldDatadetailVo.setDataOptions(arrayList);
            }
        }
        // Clearing and refilling keeps the same mList instance that getFormDataOptionList may
        // already have handed out.
        mList.clear();
        mList.addAll(fieldDatadetailVo.getDataOptions());
        // The adapter is created only on the first call, with the canEdit value of that moment;
        // later calls push the new list into it.
        if (mAdapter == null) {
            mAdapter = new FormCommonRelateAdapter(mContext, fieldDatadetailVo.getDataOptions(), canEdit);
            mAdapter.setClickDeleteImpl(this);
            mAdapter.setDisable(isDisable);
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getCustomInfoColor())) {
                mAdapter.setInfoColor(mFormCommonRelateVo.getCustomInfoColor());
            }
            if (!TextUtils.isEmpty(mFormCommonRelateVo.getCustomInfoSize())) {
                mAdapter.setInfoSize(mFormCommonRelateVo.getCustomInfoSize());
            }
            mListView.setAdapter(mAdapter);
            // Taps reach onCustomItemClick only for FormDataOption items.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view,
                                        int position) {
                    if (adapter != null) {
                        Object item = adapter.getItem(position);
                        if (item instanceof FormDataOption) {
                            onCustomItemClick((FormDataOption) item);
                        }
                    }
                }
            });

            // A long press opens the delete confirmation unless the widget is disabled, and
            // onDeleteItem itself also refuses when the widget is not editable; returning false
            // leaves the event unconsumed.
            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    if (adapter != null && !isDisable) {
                        Object item = adapter.getItem(position);
                        if (item instanceof FormDataOption) {
                            onDeleteItem((FormDataOption) item);
                        }
                    }
                    return false;
                }
            });
        } else {
            mAdapter.setList(fieldDatadetailVo.getDataOptions());
            mAdapter.setNewData(fieldDatadetailVo.getDataOptions());
            mAdapter.notifyDataSetChanged();
        }
        // The disable layout has none of the watch-more, add or count views, so the method stops
        // here after toggling the empty text.
        if (isDisable) {
            if (mList.size() == 0) {
                if (mDisableTv != null)
                    mDisableTv.setVisibility(View.VISIBLE);
            } else if (mDisableTv != null) {
                mDisableTv.setVisibility(View.GONE);
            }
            return;
        }
        // More than five options shows the watch-more row and the count in the title: 6 options
        // under the title "Parts" give "Parts(6)", while exactly 5 give plain "Parts" and hide the
        // row.
        if (fieldDatadetailVo.getDataOptions() != null && fieldDatadetailVo.getDataOptions().size() > 5) {
            mWatchMoreBottomLinearlayout.setVisibility(View.VISIBLE);
            mTextString = mTitleString + "(" + fieldDatadetailVo.getDataOptions().size() + ")";
            refreshTitleView();
            if (mRecyclerViewBottomLineView != null)
                mRecyclerViewBottomLineView.setVisibility(View.GONE);
        } else {
            if (mRecyclerViewBottomLineView != null)
                mRecyclerViewBottomLineView.setVisibility(View.VISIBLE);
            mTextString = mTitleString;
            refreshTitleView();
            mWatchMoreBottomLinearlayout.setVisibility(View.GONE);
        }
        // This check runs last and sets the line's final visibility from the list size, whatever
        // the branch above set.
        if (mRecyclerViewBottomLineView != null) {
            if (mList.size() > 0) {
                mRecyclerViewBottomLineView.setVisibility(View.VISIBLE);
            } else
                mRecyclerViewBottomLineView.setVisibility(View.GONE);
        }
        // Applies the same add-control rules as setPermission again, because the list size may
        // have changed.
        if (canEdit) {
            if (mList.size() == 0) {
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(true);
                mBottomImageView.setVisibility(View.VISIBLE);
                mAddImageView.setVisibility(View.GONE);
                mBottomTextView.setText(mHint);
            } else {
                mBottomRelativelayout.setVisibility(View.GONE);
                mAddImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mList.size() > 0) {
                mAddImageView.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.GONE);
            } else {
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(false);
                mBottomImageView.setVisibility(View.GONE);
                mBottomTextView.setText(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
                mAddImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Option id of the last entry in mList, or an empty string when nothing is selected.
     */
    public String getLastSelectedId() {
        String vCardId = "";
        if (mList != null && mList.size() > 0) {
            vCardId = mList.get(mList.size() - 1)
                    .getOptionId();
        }

        return vCardId;
    }

    /**
     * Type of the last entry in mList, or an empty string when the list is empty.
     */
    public String getLastEntityType() {
        String entityType = "";
        if (mList != null && mList.size() > 0) {
            entityType = mList.get(mList.size() - 1).getType();
        }
        return entityType;
    }

    /**
     * Builds a new detail from the adapter's list; the options are set only when that list is
     * non-empty, and the cast requires the adapter to hold an ArrayList.
     */
    public FormDataDetail getFormDataDetail() {
        FormDataDetail formDataDetail = new FormDataDetail();
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            formDataDetail.setDataOptions((ArrayList<FormDataOption>) mAdapter.getList());
        }
        return formDataDetail;
    }

    /**
     * Ids come from the adapter's own id list; with no items, a new empty list is returned.
     */
    public ArrayList<String> getSelectedIds() {

        if (mAdapter != null && mAdapter.getItemCount() > 0)
            return mAdapter.getIds();
        else
            return new ArrayList<String>();
    }

    @Override
    public void clickDeleteIcon(FormDataOption vCard) {
        onDeleteItem(vCard);
    }

    // 删除列表一项
    public void onDeleteItem(final FormDataOption vCard) {
        // Widgets that are not editable ignore delete requests and show no dialog.
        if (!canEdit) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.delete)
                .setMessage(mContext.getString(R.string.work_flow_delete_item))
                .setPositiveButton(mContext.getString(R.string.work_flow_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The item is removed only when a ClickFormCommonRelateImpl is
                                    // registered; without one, confirming just closes the dialog.
                                    if (mClickFormCommonRelateImpl != null) {
                                        // The option is removed from mList, reported to the
                                        // handler, then removed from the adapter's list and id
                                        // list, so the getters, the required check and
                                        // getSelectedIds no longer see it.
                                        mList.remove(vCard);
                                        mClickFormCommonRelateImpl.clickDelete(vCard);
                                        mAdapter.getList().remove(vCard);
                                        if (mAdapter.getIds() != null && mAdapter.getIds().size() > 0 && vCard != null && !TextUtils.isEmpty(vCard.getOptionId()) && mAdapter.getIds().contains(vCard.getOptionId())) {
                                            mAdapter.getIds().remove(vCard.getOptionId());
                                        }
                                        mAdapter.notifyDataSetChanged();

                                        // Follows the same over-five rule as setDatadetailValues:
                                        // going from 7 to 6 items shows "Title(6)", while going
                                        // from 6 to 5 drops the count and hides the watch-more
                                        // row.
                                        if (mList.size() > 5) {
                                            mTextString = mTitleString + "(" + mList.size() + ")";
                                            refreshTitleView();
                                        } else {
                                            mTextString = mTitleString;
                                            refreshTitleView();
                                            mWatchMoreBottomLinearlayout.setVisibility(View.GONE);
                                        }
                                        // Emptying the list brings back the full-width add row in
                                        // place of the corner icon.
                                        if (mList.size() == 0) {
                                            mBottomRelativelayout.setVisibility(View.VISIBLE);
                                            mAddImageView.setVisibility(View.GONE);
                                        } else {
                                            mAddImageView.setVisibility(View.VISIBLE);
                                            mBottomRelativelayout.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception during removal is printed, and the dialog
                                    // still closes below.
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        // show() builds and displays the dialog; a touch outside it then cancels it, the same as
        // the negative button.
        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    public void setClickFormCommonRelateImpl(ClickFormCommonRelateImpl mClickCommonRelateImpl) {
        this.mClickFormCommonRelateImpl = mClickCommonRelateImpl;
    }

    /**
     * Collects the non-empty option ids in list order, only for fields whose component key is
     * exactly "DataSource"; other keys give an empty list.
     */
    public List<String> getSelectedUids() {
        List<String> uids = new ArrayList<String>();
        if (!TextUtils.isEmpty(mFormCommonRelateVo.getComponentKey())) {

            if (mFormCommonRelateVo.getComponentKey().equals("DataSource")) {

                if (mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i) != null && !TextUtils.isEmpty(mList.get(i).getOptionId())) {
                            uids.add(mList.get(i).getOptionId());
                        }
                    }
                }
            }
        }
        return uids;

    }

    /**
     * Stored only when non-null and the widget is not disabled.
     */
    private IFormViewsDataResultListener listener;

    /**
     * Registers the result listener. For a new record outside a custom view, it fills in default
     * options when the field is marked as default and nothing is selected yet.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        if (isDisable) {
            return;
        }
        if (listener != null) {
            this.listener = listener;
            if (!isFromCustomView && isCreate) {
                if (mFormCommonRelateVo.isDefault() && (getFormDataOptionList() == null || getFormDataOptionList().size() == 0)) {
                    FormDataDetail detail = FormDataDetail.newInstance();
                    FormField field = FormField.newInstance();
                    String id = mFormCommonRelateVo.getFieldId();
                    field.setId(id);
                    // Defaults are read from getContent, which must be a non-empty ArrayList;
                    // otherwise filling stops here, after the listener has already been stored.
                    if (mFormCommonRelateVo.getContent() == null || !(mFormCommonRelateVo.getContent() instanceof ArrayList) || ((ArrayList) mFormCommonRelateVo.getContent()).size() <= 0) {
                        return;
                    }
                    {
                        detail.setField(field);
                        List<FormDataOption> options = new ArrayList<>();
                        for (int i = 0; i < ((ArrayList) mFormCommonRelateVo.getContent()).size(); i++) {
                            // Each entry must be a Gson LinkedTreeMap holding strings under
                            // "content" and "optionId"; null entries are skipped, and an entry of
                            // any other type fails the cast.
                            LinkedTreeMap o = (LinkedTreeMap) ((ArrayList) mFormCommonRelateVo.getContent()).get(i);
                            if (o != null) {
                                FormDataOption formDataOption = new FormDataOption();
                                String content = (String) o.get("content");
                                formDataOption.setContent(content);
                                String optionId = (String) o.get("optionId");
                                formDataOption.setOptionId(optionId);
                                options.add(formDataOption);
                            }
                        }
                        detail.setDataOptions((ArrayList<FormDataOption>) options);
                        // The default options are shown first and then reported to the listener
                        // under this field's id, so the form's data matches what is on screen.
                        setDatadetailValues(detail);
                        listener.onFormTextResultData(id, detail);
                    }
                }
            }
        }
    }

    /**
     * Called by the scan icon with this widget's field config.
     */
    public interface OnClickScan {
        void onScan(FormCommonRelateVo mFormCreateWfVo);
    }

    /**
     * Receives the user actions; without one registered, add, item and watch-more clicks do
     * nothing, and a confirmed delete removes nothing.
     */
    public interface ClickFormCommonRelateImpl {
        void clickAdd();

        void clickDelete(FormDataOption vCard);

        void clickItem(FormDataOption vCard);

        void clickWatchMore();
    }

}
