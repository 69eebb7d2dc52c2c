/*
 * Shows a form field's image options in a grid, lets the user toggle which are chosen, and reports
 * the chosen set to a listener as a FormDataDetail. Each constructor inflates one of two layouts.
 * When the static Constants.isDisable flag is set, it inflates a read-only layout. Otherwise it
 * inflates an editable layout, wires grid taps to MultiplelocalPicActivity, registers a receiver
 * for "selected_imageview_multi" broadcasts and registers a WorkflowManage callback. The selection
 * lives in each option's def-option flag, which the adapter list, onCheckImage, the receiver and
 * isNotNull all read or write. Options marked as limited start workflow queries whose replies flow
 * back through the callback into the adapter.
 */
package com.zalmevel.teams.custom.form;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MultiplelocalPicActivity;
import com.zalmevel.teams.adapter.FormGridAdapter;
import com.zalmevel.teams.applist.custom.CustomGridView;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormSingleImageOptionVo;
import com.zalmevel.teams.multipimage.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormMultiImage extends RelativeLayout implements
        FormGridAdapter.CheckImageCallBack {

    private TextView mTitleTextView;
    private FormGridAdapter mAdapter;
    private List<com.zalmevel.teams.model.form.FormSingleImageOptionVo> mOptionList;
    private Context mContext;
    private FormMultiImageVo mFormMultiImageVo;
    /**
     * Label used in the no-options message: the component key's resource string, replaced by the
     * field title when one is set.
     */
    private String mHint;
    private TextView mRequireTextView, mBottomTextView, mDisableTv;
    private CustomGridView mCustomGridView;
    private LinearLayout mAllLayout;
    private RelativeLayout mTitleLayout, mBottomRelativelayout;

    /**
     * Whether the user may change selections; a read-only field or setPermission clears it, and
     * its value goes to both the adapter and the picker activity.
     */
    private boolean mCanEdit = true;
    private boolean isFromWorkflowDetail = false;
    private boolean isFromCustomView;
    /**
     * Copied once from the static Constants.isDisable when the instance is created and never
     * reassigned; it picks the read-only layout and turns the receiver, callback, listener and
     * permission methods into no-ops.
     */
    private boolean isDisable = Constants.isDisable;
    /**
     * Read together with isFromCustomView by setonIformDataImplement to decide whether default
     * options are pushed to the listener straight away.
     */
    private boolean isCreate = true;

    private View mTopline;

    private ImageView mCanEditFlagImageView;
    private IFormViewsDataResultListener listener;

    private WorkflowManage mWorkflowManage;

    /**
     * Set by init when at least one option is limited; isCorrect consults the adapter's
     * correctness map only when this is true.
     */
    boolean needQuery = false;
    /**
     * One entry per option selectionId, all starting as true; a duplicate selectionId just
     * overwrites its entry, and the map goes to the adapter only when a query is needed.
     */
    private Map<String, Boolean> mIsCrorrectMap = new HashMap<String, Boolean>();

    /**
     * Counts per selectionId taken from onReturnSelectedItems replies; they accumulate across
     * replies and the whole map is handed to the adapter each time.
     */
    private Map<String, Integer> mSelectedMap = new HashMap<String, Integer>();

    /**
     * Guards against double registration: init sets it after registering, so the first
     * onAttachedToWindow skips, and onDetachedFromWindow clears it so a later attach registers
     * again.
     */
    private boolean hasRigister;

    /**
     * With no option data, init or initDisableData only inflates the layout and finds views;
     * everything that depends on the field data is skipped and no adapter is built.
     */
    public FormMultiImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    public FormMultiImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * isFromWorkflowDetail is assigned before init runs because init hands it to the new adapter.
     */
    public FormMultiImage(Context context, FormMultiImageVo formMultiImageVo, boolean isFromWorkflowDetail) {
        super(context);

        mFormMultiImageVo = formMultiImageVo;
        mContext = context;
        if (mFormMultiImageVo != null) {
            mOptionList = mFormMultiImageVo.getOptions();
        }
        this.isFromWorkflowDetail = isFromWorkflowDetail;

        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * Only has an effect if called before setonIformDataImplement, which is where it is read.
     */
    public void setFromCustomView(boolean isFromCustomView) {
        this.isFromCustomView = isFromCustomView;
    }

    /**
     * Like setFromCustomView, it must be set before the listener is attached to change whether
     * defaults are pushed.
     */
    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    public FormMultiImage(Context context, FormMultiImageVo formMultiImageVo) {
        super(context);
        mFormMultiImageVo = formMultiImageVo;
        mContext = context;
        if (mFormMultiImageVo != null) {
            mOptionList = mFormMultiImageVo.getOptions();
        }

        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * Fills in the read-only layout's title and required marker only; no adapter is created here,
     * so setDatadetailValues builds one on its first call.
     */
    private void initDisableData() {
        View componentView = LayoutInflater.from(getContext()).inflate(R.layout.form_disable_single_image_select,
                FormMultiImage.this, true);
        mTitleTextView = (TextView) componentView.findViewById(R.id.form_disable_edittext_title);
        mRequireTextView = (TextView) componentView.findViewById(R.id.disable_require_flag);
        mCustomGridView = (CustomGridView) componentView.findViewById(R.id.form_disable_single_image_gridview);
        mDisableTv = (TextView) componentView.findViewById(R.id.temp_empty_textview);

        if (mFormMultiImageVo != null) {
            // Enum valueOf throws if the component key names no constant, so the key must match
            // one exactly; a non-empty title then replaces this default hint.
            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormMultiImageVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormMultiImageVo.getTitle())) {
                mHint = mFormMultiImageVo.getTitle();
            }
            setTag(mFormMultiImageVo.getFieldId());

            if (mFormMultiImageVo.isRequired()) {
                mRequireTextView.setVisibility(View.VISIBLE);
            } else {
                mRequireTextView.setVisibility(View.GONE);
            }

            mTitleTextView.setText(mFormMultiImageVo.getTitle());

            // The description is appended in brackets and only that part is shrunk, because the
            // span starts at the title's length. Example: title "Photos" and description "max 3"
            // give "Photos(max 3)", and the span covering indexes 6 to 13 sets "(max 3)" to 12
            // dip.
            if (!TextUtils.isEmpty(mFormMultiImageVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String titleStr = mTitleTextView.getText().toString() + "("
                            + mFormMultiImageVo.getDescribe() + ")";
                    SpannableString ss = new SpannableString(titleStr);// 创建一个SpanableString对象s
                    ss.setSpan(
                            new AbsoluteSizeSpan(12, true),
                            mFormMultiImageVo.getTitle().toString().length(),
                            titleStr.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    mTitleTextView.setText("(" + mFormMultiImageVo.getDescribe() + ")");
                }
            }
        }
    }

    /**
     * Unlike initDisableData, this builds the adapter straight away and sets up click handling,
     * the broadcast receiver, the workflow callback and the first limit query.
     */
    private void init() {
        View componentView = LayoutInflater.from(getContext()).inflate(R.layout.form_single_image_select,
                FormMultiImage.this, true);
        mTopline = componentView.findViewById(R.id.form_single_multi_top_line);
        mBottomRelativelayout = (RelativeLayout) componentView.findViewById(R.id.form_single_multi_bottom_relativelayout);
        mAllLayout = (LinearLayout) componentView.findViewById(R.id.image_layout);
        mBottomTextView = (TextView) componentView.findViewById(R.id.form_single_multi_bottom_add_text);
        mTitleTextView = (TextView) componentView.findViewById(R.id.single_image_title);
        mTitleLayout = (RelativeLayout) componentView.findViewById(R.id.title_layout);
        mCustomGridView = (CustomGridView) componentView
                .findViewById(R.id.form_single_image_gridview);
        mRequireTextView = (TextView) componentView.findViewById(R.id.require_flag);
        mCanEditFlagImageView = (ImageView) componentView.findViewById(R.id.can_edit_flag_imageview);

        if (mFormMultiImageVo != null) {
            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormMultiImageVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormMultiImageVo.getTitle())) {
                mHint = mFormMultiImageVo.getTitle();
            }
            setTag(mFormMultiImageVo.getFieldId());

            if (mFormMultiImageVo.isRequired()) {
                mRequireTextView.setVisibility(View.VISIBLE);
            } else {
                mRequireTextView.setVisibility(View.GONE);
            }

            mTitleTextView.setText(mFormMultiImageVo.getTitle());

            if (!TextUtils.isEmpty(mFormMultiImageVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String titleStr = mTitleTextView.getText().toString() + "("
                            + mFormMultiImageVo.getDescribe() + ")";
                    SpannableString ss = new SpannableString(titleStr);// 创建一个SpanableString对象s
                    ss.setSpan(
                            new AbsoluteSizeSpan(12, true),
                            mFormMultiImageVo.getTitle().toString().length(),
                            titleStr.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    mTitleTextView.setText("(" + mFormMultiImageVo.getDescribe() + ")");
                }

            }

            // With options, the grid is shown. Without options, the grid is hidden and a message
            // is shown instead: the no-permission string followed by the hint in quotes, so a hint
            // of Photos ends the text with "Photos" in double quotes.
            if (mFormMultiImageVo.getOptions() != null && mFormMultiImageVo.getOptions().size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mCustomGridView.setVisibility(View.VISIBLE);
                mTopline.setVisibility(View.VISIBLE);
            } else {
                mTopline.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomTextView.setText(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
                mCustomGridView.setVisibility(View.GONE);
            }

            // The adapter exists only when field data was supplied; the layout-inflated
            // constructors leave it null.
            mAdapter = new FormGridAdapter(mContext, mFormMultiImageVo);
            mAdapter.setIsInWorkflowDetail(isFromWorkflowDetail);

            // A read-only field locks both the adapter and mCanEdit; setPermission checks
            // isReadOnly again, so a later call cannot unlock it.
            if (mFormMultiImageVo.isReadOnly()) {
                mAdapter.setCanEdit(false);
                mCanEdit = false;
            }
            mAdapter.setCheckImageCallBack(this);
            mCustomGridView.setAdapter(mAdapter);

            // Color.parseColor throws IllegalArgumentException on a malformed colour string; the
            // catch keeps construction going, but any colour steps after the one that failed are
            // skipped.
            try {
                WidgetUtils.setTitleLayoutColor(mFormMultiImageVo, mTitleTextView, mTitleLayout);
                if (!TextUtils.isEmpty(mFormMultiImageVo.getCustomInfoColor())) {
                    mBottomTextView.setTextColor(Color.parseColor(mFormMultiImageVo.getCustomInfoColor()));
                }
                if (!TextUtils.isEmpty(mFormMultiImageVo.getCustomBgColor())) {
                    mAllLayout.setBackgroundColor(Color.parseColor(mFormMultiImageVo.getCustomBgColor()));
                    mTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mBottomRelativelayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A tap copies every adapter item, not just the checked ones, into ImageItems and opens
        // the picker positioned at the tapped index; nothing opens when the adapter has no items.
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ArrayList<ImageItem> slectedAdatas = new ArrayList<ImageItem>();
                if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        ImageItem item = new ImageItem();
                        // The option's objId serves as both the image id and the obj id, and the
                        // receiver later matches items back to options by objId.
                        item.setImageId(mAdapter.getList().get(i).getObjId());
                        item.setFormId(mFormMultiImageVo.getFormId());
                        item.setObjId(mAdapter.getList().get(i).getObjId());
                        // The current selection flag goes with each item, so the picker gets the
                        // present selection alongside all options.
                        item.setiDefOption(mAdapter.getList().get(i).isDefOption());
                        item.setSelectionId(mAdapter.getList().get(i).getSelectionId());
                        item.setName(mAdapter.getList().get(i).getName());
                        slectedAdatas.add(item);
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, MultiplelocalPicActivity.class);
                    intent.putExtra("isFromImageWidget", true);
                    intent.putExtra("isSingle", false);
                    intent.putExtra("imageItems", slectedAdatas);
                    intent.putExtra("canEdit", mCanEdit);
                    intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
                    mContext.startActivity(intent);
                }
            }
        });
        // Registering here and setting hasRigister means the first onAttachedToWindow does not
        // register the receiver and callback a second time.
        if (!isDisable) {
            registerSelectedReceiver();
            hasRigister = true;
        }


        // The callback is registered with this shared WorkflowManage instance; replies are told
        // apart by callback id inside the callback.
        mWorkflowManage = WorkflowManage.getInstance(mContext);
        mWorkflowManage.regFlowManageListener(callback);

        // Each option gets a correctness entry of true keyed by its selectionId, and any limited
        // option turns needQuery on.
        if (mFormMultiImageVo != null && mFormMultiImageVo.getOptions() != null && mFormMultiImageVo.getOptions().size() > 0) {
            for (int i = 0; i < mFormMultiImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo singleImageOptionVo = mFormMultiImageVo.getOptions().get(i);
                mIsCrorrectMap.put(singleImageOptionVo.getSelectionId(), true);
                if (singleImageOptionVo != null && singleImageOptionVo.isLimit()) {
                    needQuery = true;
                }
            }

            if (needQuery) {
                if (mAdapter != null) {
                    mAdapter.setIsCorrectMap(mIsCrorrectMap);
                }
                // One query covers the whole field; the reply reaches
                // onReturnSelectedItemsByFieldId, which checks the callback id and field id before
                // updating the adapter.
                mWorkflowManage.querySelectedItemsByFieldId(callback.getCallbackId(), mFormMultiImageVo.getFieldId(), Module.workflow.name());
            }
        }
    }

    /**
     * Reports every option of the field regardless of its selection flag, mapping name to content,
     * selectionId to optionId and objId to targetId; getFormDataDetailValues does the same mapping
     * for a given list.
     */
    public FormDataDetail getDataDetail() {

        FormDataDetail dataDetail = FormDataDetail.newInstance();

        FormField formField = FormField.newInstance();
        formField.setId(mFormMultiImageVo.getFieldId());

        ArrayList<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
        if (mFormMultiImageVo != null && mFormMultiImageVo.getOptions() != null
                && mFormMultiImageVo.getOptions().size() > 0) {
            for (int i = 0; i < mFormMultiImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo singleImageOptionVo = mFormMultiImageVo.getOptions().get(i);

                FormDataOption dataOption = new FormDataOption();
                dataOption.setContent(singleImageOptionVo.getName());
                dataOption.setOptionId(singleImageOptionVo.getSelectionId());
                dataOption.setTargetId(singleImageOptionVo.getObjId());
                dataOptions.add(dataOption);
            }
        }

        dataDetail.setDataOptions(dataOptions);
        dataDetail.setField(formField);

        return dataDetail;
    }

    /**
     * A null or empty list yields a detail that still carries the field id but has an empty option
     * list.
     */
    public FormDataDetail getFormDataDetailValues(List<FormSingleImageOptionVo> selectedList) {
        FormDataDetail dataDetail = FormDataDetail.newInstance();

        FormField formField = FormField.newInstance();
        formField.setId(mFormMultiImageVo.getFieldId());

        ArrayList<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                FormSingleImageOptionVo singleImageOptionVo = selectedList.get(i);

                FormDataOption dataOption = new FormDataOption();
                dataOption.setContent(singleImageOptionVo.getName());
                dataOption.setOptionId(singleImageOptionVo.getSelectionId());
                dataOption.setTargetId(singleImageOptionVo.getObjId());
                dataOptions.add(dataOption);
            }
        }

        dataDetail.setDataOptions(dataOptions);
        dataDetail.setField(formField);

        return dataDetail;
    }

    /**
     * Applies saved values matched by object id, not the copy-by-name matching.
     */
    public void setDatadetailValues(FormDataDetail mDataDetail) {
        setDatadetailValues(mDataDetail, false);
    }

    /**
     * Matching is by objId equal to targetId, or, when isCopy is set, by a non-empty option name
     * equal to a non-empty data content.
     */
    public void setDatadetailValues(FormDataDetail mDataDetail, boolean isCopy) {
        // Outside copy mode, missing or empty data returns early and leaves the options untouched;
        // in read-only mode the grid is also hidden. A copy with empty data carries on, which
        // clears every flag when editable.
        if (!isCopy) {
            if (mDataDetail == null || mDataDetail.getDataOptions() == null || mDataDetail.getDataOptions().size() == 0) {
                if (isDisable) {
                    mCustomGridView.setVisibility(View.GONE);
                }
                return;
            }
        }

        // The read-only layout keeps only the matched options and writes this reduced list back
        // into the field data, so the others are dropped for good. Example: options A, B and C
        // with data targeting B leave just [B]. A data entry repeated for the same option adds
        // that option again.
        if (isDisable) {
            List<FormSingleImageOptionVo> defOptionList = new ArrayList<FormSingleImageOptionVo>();
            for (int i = 0; mFormMultiImageVo.getOptions() != null && i < mFormMultiImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo singleImageOptionVo = mFormMultiImageVo.getOptions().get(i);

                if (mDataDetail.getDataOptions() != null && mDataDetail.getDataOptions().size() > 0) {
                    for (int j = 0; j < mDataDetail.getDataOptions().size(); j++) {
                        if (isCopy) {
                            if (!TextUtils.isEmpty(singleImageOptionVo.getName()) && !TextUtils.isEmpty(mDataDetail.getDataOptions().get(j).getContent())
                                    && singleImageOptionVo.getName().equals(mDataDetail.getDataOptions().get(j).getContent())) {
                                defOptionList.add(singleImageOptionVo);
                            }
                        } else {
                            if (singleImageOptionVo.getObjId().equals(mDataDetail.getDataOptions().get(j).getTargetId())) {
                                defOptionList.add(singleImageOptionVo);
                            }
                        }

                    }
                }
            }

            mFormMultiImageVo.setOptions(defOptionList);

            // initDisableData never creates an adapter, so the first call here builds one that is
            // fixed to read-only and to the workflow-detail display.
            if (mAdapter == null) {
                mAdapter = new FormGridAdapter(mContext, mFormMultiImageVo);
                mAdapter.setCanEdit(false);
                mAdapter.setIsInWorkflowDetail(true);
                mCustomGridView.setAdapter(mAdapter);
            } else {
                mAdapter.setList(defOptionList);
                mAdapter.setCanEdit(false);
                mAdapter.notifyDataSetChanged();
            }

            // The placeholder text is shown when nothing matched, and hidden otherwise.
            if (defOptionList.size() == 0) {
                if (mDisableTv != null) {
                    mDisableTv.setVisibility(View.VISIBLE);
                }
            } else if (mDisableTv != null) {
                mDisableTv.setVisibility(View.GONE);
            }
        } else {
            // When editable, every option is kept and only its flag changes, with a break at the
            // first match. Example: options A, B and C with data targeting C end up flagged false,
            // false, true, and the list stays A, B, C.
            if (mCanEdit) {
                if (mFormMultiImageVo != null && mFormMultiImageVo.getOptions() != null && mFormMultiImageVo.getOptions().size() > 0) {
                    List<FormSingleImageOptionVo> defOptionList = new ArrayList<FormSingleImageOptionVo>();
                    for (int i = 0; i < mFormMultiImageVo.getOptions().size(); i++) {
                        FormSingleImageOptionVo optionVo = mFormMultiImageVo.getOptions().get(i);

                        if (mDataDetail.getDataOptions() != null && mDataDetail.getDataOptions().size() > 0) {
                            boolean mIsExist = false;
                            for (int j = 0; j < mDataDetail.getDataOptions().size(); j++) {
                                if (isCopy) {
                                    if (!TextUtils.isEmpty(optionVo.getName()) && !TextUtils.isEmpty(mDataDetail.getDataOptions().get(j).getContent())
                                            && optionVo.getName().equals(mDataDetail.getDataOptions().get(j).getContent())) {
                                        mIsExist = true;
                                        break;
                                    }
                                } else {
                                    if (optionVo.getObjId().equals(mDataDetail.getDataOptions().get(j).getTargetId())) {
                                        mIsExist = true;
                                        break;
                                    }
                                }
                            }
                            if (mIsExist) {
                                optionVo.setDefOption(true);
                            } else {
                                optionVo.setDefOption(false);
                            }
                        } else {
                            optionVo.setDefOption(false);
                        }
                        defOptionList.add(optionVo);
                    }
                    mFormMultiImageVo.setOptions(defOptionList);
                    // An existing adapter is refreshed in place, so the grid keeps its adapter
                    // while the list and edit state change.
                    if (mAdapter == null) {
                        mAdapter = new FormGridAdapter(mContext, mFormMultiImageVo);
                        mAdapter.setCanEdit(true);
                        mCustomGridView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setList(defOptionList);
                        mAdapter.setCanEdit(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                List<FormSingleImageOptionVo> defOptionList = new ArrayList<FormSingleImageOptionVo>();
                for (int i = 0; mFormMultiImageVo.getOptions() != null && i < mFormMultiImageVo.getOptions().size(); i++) {
                    FormSingleImageOptionVo singleImageOptionVo = mFormMultiImageVo.getOptions().get(i);

                    if (mDataDetail.getDataOptions() != null && mDataDetail.getDataOptions().size() > 0) {
                        for (int j = 0; j < mDataDetail.getDataOptions().size(); j++) {
                            if (isCopy) {
                                if (!TextUtils.isEmpty(singleImageOptionVo.getName()) && !TextUtils.isEmpty(mDataDetail.getDataOptions().get(j).getContent())
                                        && singleImageOptionVo.getName().equals(mDataDetail.getDataOptions().get(j).getContent())) {
                                    defOptionList.add(singleImageOptionVo);
                                }
                            } else {
                                if (singleImageOptionVo.getObjId().equals(mDataDetail.getDataOptions().get(j).getTargetId())) {
                                    defOptionList.add(singleImageOptionVo);
                                }
                            }
                        }
                    }
                }

                mFormMultiImageVo.setOptions(defOptionList);
                if (mAdapter == null) {
                    mAdapter = new FormGridAdapter(mContext, mFormMultiImageVo);
                    mAdapter.setCanEdit(false);
                    mCustomGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.setList(defOptionList);
                    mAdapter.setCanEdit(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns true when no option is limited or the adapter has no map; otherwise a single false
     * entry in the adapter's correctness map makes the whole field incorrect.
     */
    public boolean isCorrect() {
        if (needQuery) {
            if (mAdapter != null && mAdapter.getCorrentMap() != null) {
                Iterator<String> it = mAdapter.getCorrentMap().keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!mAdapter.getCorrentMap().get(key)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A field that cannot be edited, has no data or is not required always passes. A required
     * field needs at least one flagged option in the adapter list, and an empty or missing list
     * fails.
     */
    public boolean isNotNull() {
        if (!mCanEdit) {
            return true;
        }
        if (mFormMultiImageVo != null) {
            if (mFormMultiImageVo.isRequired()) {
                if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                    List<FormSingleImageOptionVo> mIsIOptionVos = mAdapter.getList();
                    boolean mIsExist = false;
                    for (int i = 0; i < mIsIOptionVos.size(); i++) {
                        if (mIsIOptionVos.get(i).isDefOption()) {
                            mIsExist = true;
                            break;
                        }
                    }
                    return mIsExist;
                } else {
                    return false;
                }
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * The read-only flag is written before setPermission runs, because setPermission checks it
     * again; passing false therefore clears the flag and lets editing be re-enabled.
     */
    public void setReadOnlyMeet(boolean isReadOnlyMeet) {
        if (mFormMultiImageVo != null) {
            mFormMultiImageVo.setIsReadOnly(isReadOnlyMeet);
        }
        setPermission(!isReadOnlyMeet);
    }

    /**
     * Does nothing in read-only layout mode. Otherwise a read-only field overrides the argument:
     * setPermission(true) on a read-only field leaves mCanEdit false and shows the lock image.
     */
    public void setPermission(boolean isCanEdit) {
        if (isDisable) {
            return;
        }
        mCanEdit = isCanEdit;
        if (mFormMultiImageVo.isReadOnly()) {
            mCanEdit = false;
        }
        // The flag image is visible only while editing is off.
        if (mCanEdit) {
            mCanEditFlagImageView.setVisibility(View.GONE);
        } else {
            mCanEditFlagImageView.setVisibility(View.VISIBLE);
        }
        if (mAdapter != null) {
            mAdapter.setCanEdit(mCanEdit);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换所点图片的选中状态，并回传当前选中的选项
     */
    @Override
    public void onCheckImage(FormSingleImageOptionVo formSingleImageOptionVo) {
        try {
            // Finds the tapped option by objId and flips its flag, rebuilds the list, and gathers
            // the flagged options into defOptionList for reporting.
            List<FormSingleImageOptionVo> mOptionVos = new ArrayList<FormSingleImageOptionVo>();
            List<FormSingleImageOptionVo> defOptionList = new ArrayList<FormSingleImageOptionVo>();
            List<FormSingleImageOptionVo> mImageItems = mAdapter.getList();
            // Becomes true only when the tapped option changed from unselected to selected; a
            // deselect leaves it false.
            boolean isSelected = false;
            if (mImageItems != null && mAdapter.getList().size() > 0) {
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    FormSingleImageOptionVo optionVo = mAdapter.getList().get(i);
                    if (formSingleImageOptionVo.getObjId().equals(optionVo.getObjId())) {
                        if (!optionVo.isDefOption()) {
                            optionVo.setDefOption(true);
                            isSelected = true;
                        } else {
                            optionVo.setDefOption(false);
                        }
                    }
                    mOptionVos.add(optionVo);
                    if (optionVo.isDefOption()) {
                        defOptionList.add(optionVo);
                    }
                }
            }

            // The rebuilt list holds the same option objects in the same order, now with the new
            // flags.
            mAdapter.setList(mOptionVos);

            FormDataDetail dataDetail = getFormDataDetailValues(defOptionList);

            // The listener receives only the options that are flagged after the toggle.
            listener.onFormTextResultData(mFormMultiImageVo.getFieldId(), dataDetail);

            // Newly selecting a limited option asks for its current count, which returns through
            // onReturnSelectedItems into mSelectedMap.
            if (isSelected && formSingleImageOptionVo.isLimit()) {
                mWorkflowManage.querySelectedItems(callback.getCallbackId(), mFormMultiImageVo.getFieldId(), Module.workflow.name(), formSingleImageOptionVo.getSelectionId());
            } else {
                // Deselecting an option resets its correctness entry to true, so it no longer
                // makes isCorrect fail.
                if (!isSelected) {
                    if (mAdapter.getCorrentMap() != null) {
                        mAdapter.getCorrentMap().put(formSingleImageOptionVo.getSelectionId(), true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both handlers drop replies meant for another callback id or another field, so only this
     * widget's own queries change its adapter.
     */
    private BaseFlowManageCallback callback = new BaseFlowManageCallback() {
        @Override
        public void onReturnSelectedItemsByFieldId(long id, String fieldId, Map<String, Integer> map) {
            super.onReturnSelectedItemsByFieldId(id, fieldId, map);
            if (id != getCallbackId()) {
                return;
            }
            if (!TextUtils.isEmpty(fieldId) && fieldId.equals(mFormMultiImageVo.getFieldId())) {
                if (mAdapter != null) {
                    // The adapter receives the field-wide map as returned and is redrawn.
                    mAdapter.setMap(map);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onReturnSelectedItems(long id,
                                          String fieldId, String selectionId, int count) {
            super.onReturnSelectedItems(id, fieldId, selectionId, count);
            if (id != getCallbackId()) {
                return;
            }
            if (!TextUtils.isEmpty(fieldId) && fieldId.equals(mFormMultiImageVo.getFieldId())) {
                // Counts are kept per selectionId, and a later reply for the same selection
                // replaces the earlier count.
                mSelectedMap.put(selectionId, count);
                mAdapter.setSelectedMap(mSelectedMap);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Each option's flag is first cleared and then set only if its objId appears in
                // the returned items. A missing extra, or items none of which is an option of
                // this field, leaves everything unchanged.
                if (intent.getSerializableExtra("imageItems") != null) {
                    // The extra is cast without a check to a list of ImageItem; any other type
                    // throws ClassCastException, which the catch below absorbs.
                    ArrayList<ImageItem> mImageItems = (ArrayList<ImageItem>) intent
                            .getSerializableExtra("imageItems");
                    // Every multi-image field hears the picker; another field's choice is left
                    // to that field.
                    if (!hasOption(mImageItems)) {
                        return;
                    }
                    List<FormSingleImageOptionVo> mOptionVos = new ArrayList<FormSingleImageOptionVo>();
                    List<FormSingleImageOptionVo> defOptionList = new ArrayList<FormSingleImageOptionVo>();
                    if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                        for (int i = 0; i < mAdapter.getList().size(); i++) {
                            FormSingleImageOptionVo optionVo = mAdapter
                                    .getList().get(i);
                            optionVo.setDefOption(false);
                            for (int j = 0; j < mImageItems.size(); j++) {
                                if (mImageItems.get(j).getObjId().equals(optionVo.getObjId())) {
                                    optionVo.setDefOption(true);
                                }
                            }
                            mOptionVos.add(optionVo);
                            if (optionVo.isDefOption()) {
                                defOptionList.add(optionVo);
                            }
                        }
                    }
                    // The flagged options are then reported to the listener in the same way
                    // onCheckImage reports them.
                    mAdapter.setList(mOptionVos);
                    FormDataDetail dataDetail = getFormDataDetailValues(defOptionList);
                    listener.onFormTextResultData(mFormMultiImageVo.getFieldId(), dataDetail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Returns true at the first item whose non-null objId equals an option's objId; a missing
     * adapter or list gives false. Example: items with objIds x and y against options y and z
     * return true on y.
     */
    private boolean hasOption(List<ImageItem> imageItems) {
        if (mAdapter == null || mAdapter.getList() == null) {
            return false;
        }
        // The receiver calls this only after confirming the extra is present, so imageItems is
        // non-null there.
        for (ImageItem item : imageItems) {
            for (FormSingleImageOptionVo optionVo : mAdapter.getList()) {
                if (item.getObjId() != null && item.getObjId().equals(optionVo.getObjId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * onDefaultValueReturn is called once per flagged option, each time with the options gathered
     * so far. Example: options A (flagged), B, and C (flagged) produce two calls, first with [A]
     * and then with [A, C].
     */
    public void returnDefaultValue() {
        if (mFormMultiImageVo.getOptions() != null && mFormMultiImageVo.getOptions().size() > 0) {
            List<FormSingleImageOptionVo> defOptionList = new ArrayList<FormSingleImageOptionVo>();
            for (int i = 0; i < mFormMultiImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo optionVo = mFormMultiImageVo.getOptions().get(i);
                if (optionVo.isDefOption()) {
                    defOptionList.add(optionVo);
                    if (defOptionList.size() > 0) {
                        if (listener != null) {
                            listener.onDefaultValueReturn(mFormMultiImageVo.getFieldId(), getFormDataDetailValues(defOptionList));
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored in read-only layout mode or for a null listener. Otherwise the listener is stored,
     * and only for a new record not built from a custom view the flagged defaults are pushed, in
     * the same incremental way as returnDefaultValue.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener l) {
        if (isDisable) {
            return;
        }
        if (l != null) {
            listener = l;
            if (!isFromCustomView && isCreate) {
                if (mFormMultiImageVo.getOptions() != null && mFormMultiImageVo.getOptions().size() > 0) {
                    List<FormSingleImageOptionVo> defOptionList = new ArrayList<FormSingleImageOptionVo>();
                    for (int i = 0; i < mFormMultiImageVo.getOptions().size(); i++) {
                        FormSingleImageOptionVo optionVo = mFormMultiImageVo.getOptions().get(i);
                        if (optionVo.isDefOption()) {
                            defOptionList.add(optionVo);
                            if (defOptionList.size() > 0) {
                                listener.onFormTextResultData(mFormMultiImageVo.getFieldId(), getFormDataDetailValues(defOptionList));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregisters at most once per attach cycle, and clearing hasRigister lets the next attach
     * register again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isDisable) {
            return;
        }
        if (hasRigister) {
            unRegisterReceiver();
            hasRigister = false;
        }
    }

    /**
     * hasRigister is left unchanged here. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered; the catch absorbs it, but the callback step after it is
     * then skipped.
     */
    public void unRegisterReceiver() {
        if (isDisable) {
            return;
        }
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(receiver);
            }

            if (mWorkflowManage != null) {
                mWorkflowManage.unRegFlowManageListener(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a detach, this registers the receiver and callback again; on the first attach
     * hasRigister is already set by init, so it does nothing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDisable) {
            return;
        }
        try {
            if (!hasRigister) {
                registerSelectedReceiver();
                if (mWorkflowManage != null) {
                    mWorkflowManage.regFlowManageListener(callback);
                }
                hasRigister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The filter matches only the "selected_imageview_multi" action. From API 33 on,
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions use the
     * two-argument form, which has no such flag.
     */
    private void registerSelectedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("selected_imageview_multi");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }
}
