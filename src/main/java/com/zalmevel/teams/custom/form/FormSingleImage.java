/*
 * Shows a form field whose options are images, with single-choice selection in the editable layout
 * and, in the disabled layout, only the images that match saved data. The constructor picks one of
 * two layouts from the global disable flag. The editable path builds a grid adapter from the
 * field's options, registers a broadcast receiver for picks made in the full-screen picker, and
 * registers a callback with the workflow manager. A pick arriving by broadcast, or a check from
 * the adapter, goes through onCheckImage, which clears the other rows, may ask the workflow
 * manager for selected counts, and reports the choice to the form listener. Saved values come in
 * through setDatadetailValues and go out through getDataDetail and getFormDataDetailValues, which
 * use the same mapping of option fields.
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
import com.zalmevel.teams.model.form.FormSingleImageOptionVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.multipimage.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in init as the adapter's check callback, so the adapter and the broadcast receiver
 * both lead into onCheckImage.
 */
public class FormSingleImage extends RelativeLayout implements FormGridAdapter.CheckImageCallBack {

    /**
     * Receives each chosen option and the default values; it stays null until
     * setonIformDataImplement gets a non-null listener, and every use checks for null.
     */
    private IFormViewsDataResultListener listener;

    private CustomGridView mCustomGridView;
    private FormGridAdapter mAdapter;

    private TextView mTitleTextView;
    private TextView mBottomTextView;
    private TextView mDisableTv;
    private TextView mRequireTextView;

    private RelativeLayout mTitleLayout;
    private RelativeLayout mBottomRelativelayout;
    private LinearLayout mAllLayout;
    private View mTopline;
    private ImageView mCanEditFlagImageView;

    private Context mContext;
    /**
     * Field definition; setDatadetailValues replaces its options list, so after a disabled or
     * read-only fill it holds only the matched options.
     */
    private FormSingleImageVo mFormSingleImageVo;
    private List<FormSingleImageOptionVo> mOptionList;

    private WorkflowManage mWorkflowManage;

    // 默认设置为true可编辑
    private boolean mCanEdit = true;
    /**
     * Selection id to the row count returned by onReturnSelectedItems; this same map instance is
     * handed to the adapter after each reply.
     */
    private Map<String, Integer> mSelectedMap = new HashMap<String, Integer>();

    // 审批的详情界面设置为true
    private boolean isInWorkflowDetail = false;

    // 只读展示模式，只根据传入的数据去匹配
    private boolean isDisable = Constants.isDisable;

    // 为true时不回传默认值
    private boolean isFromCustomView;

    /**
     * Together with isFromCustomView, decides whether setonIformDataImplement pushes default
     * options to the listener; defaults are pushed only when this is true and isFromCustomView is
     * false.
     */
    private boolean isCreate = true;
    /**
     * Label used in the no-options message: the component key's resource text, replaced by the
     * title when the title is not empty.
     */
    private String mHint;

    /**
     * Set in init when any option has its limit flag; it gates isCorrect and the startup query for
     * selected counts.
     */
    boolean needQuery = false;
    /**
     * Seeded in init with true for each option's selection id, and handed to the adapter only when
     * needQuery is set.
     */
    private Map<String, Boolean> mIsCrorrectMap = new HashMap<String, Boolean>();

    /**
     * Tracks whether receiver is registered with mContext, so the first attach after construction
     * does not register it twice and detach unregisters it only once.
     */
    private boolean hasRigister;

    /**
     * Listens for the single-image pick broadcast; only the first item of the imageItems extra is
     * used, copied into a new option that is marked as chosen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getSerializableExtra("imageItems") != null) {
                    ArrayList<ImageItem> mImageItems = (ArrayList<ImageItem>) intent
                            .getSerializableExtra("imageItems");
                    if (mImageItems != null && mImageItems.size() > 0) {
                        FormSingleImageOptionVo imageOptionVo = new FormSingleImageOptionVo();
                        imageOptionVo.setObjId((mImageItems.get(0).getObjId()));
                        imageOptionVo.setName(mImageItems.get(0).getName());
                        imageOptionVo.setDefOption(true);
                        imageOptionVo.setSelectionId((mImageItems.get(0).getSelectionId()));
                        // Every registered widget gets this broadcast, so the pick is applied only
                        // where the adapter list holds an option with the same object id and
                        // selection id; other widgets ignore it.
                        if (hasOption(imageOptionVo)) {
                            onCheckImage(imageOptionVo);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an extra of another type, is logged and the broadcast is
                // ignored.
                e.printStackTrace();
            }
        }

    };

    /**
     * Layout-inflation constructor: no field definition is set, so init only inflates views, sets
     * the click handler and registers listeners, and the grid gets no adapter.
     */
    public FormSingleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The field initializer has already copied Constants.isDisable before this body runs, so
        // the layout follows the global flag as it was at construction time.
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    public FormSingleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * The field definition must be set before init runs, since init reads it to build the title,
     * the adapter and the limit query.
     */
    public FormSingleImage(Context context, FormSingleImageVo vo) {
        super(context);
        mFormSingleImageVo = vo;
        mContext = context;
        if (mFormSingleImageVo != null) {
            mOptionList = mFormSingleImageVo.getOptions();
        }
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    public FormSingleImage(Context context, FormSingleImageVo vo, boolean flag) {
        super(context);
        mFormSingleImageVo = vo;
        mContext = context;
        if (mFormSingleImageVo != null) {
            mOptionList = mFormSingleImageVo.getOptions();
        }
        // Set before init so that init can pass it to the adapter; changing it afterwards does not
        // reach the adapter.
        isInWorkflowDetail = flag;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * Fails only when a limit check is needed and the adapter's correctness map holds an entry set
     * to false; with no limited options, no adapter or no map, it returns true.
     */
    public boolean isCorrect() {
        if (needQuery) {
            if (mAdapter != null && mAdapter.getCorrentMap() != null) {
                for (String key : mAdapter.getCorrentMap().keySet()) {
                    Boolean isCorrect = mAdapter.getCorrentMap().get(key);
                    if (!isCorrect) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Must be called before setonIformDataImplement to stop that method from pushing default
     * options.
     */
    public void setFromCustomView(boolean flag) {
        isFromCustomView = flag;
    }

    public void setIsCreate(boolean flag) {
        isCreate = flag;
    }

    /**
     * Builds the disabled layout: title, required mark and the empty-state text, but no adapter,
     * click handler, receiver or workflow listener; setDatadetailValues fills the grid later.
     */
    private void initDisableData() {
        LayoutInflater.from(getContext()).inflate(R.layout.form_disable_single_image_select, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mRequireTextView = (TextView) findViewById(R.id.disable_require_flag);
        mCustomGridView = (CustomGridView) findViewById(R.id.form_disable_single_image_gridview);
        mDisableTv = (TextView) findViewById(R.id.temp_empty_textview);
        if (mFormSingleImageVo != null) {
            // ComponentKeyEnum.valueOf throws when the component key names no constant, so the key
            // must match a constant exactly.
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormSingleImageVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormSingleImageVo.getTitle())) {
                mHint = mFormSingleImageVo.getTitle();
            }
            // Tagging the view with the field id lets findViewWithTag locate this widget by field.
            setTag(mFormSingleImageVo.getFieldId());

            if (mFormSingleImageVo.isRequired()) {
                mRequireTextView.setVisibility(View.VISIBLE);
            } else {
                mRequireTextView.setVisibility(View.GONE);
            }
            mTitleTextView.setText(mFormSingleImageVo.getTitle());
            if (!TextUtils.isEmpty(mFormSingleImageVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String s1 = mTitleTextView.getText().toString() + "(" + mFormSingleImageVo.getDescribe() + ")";
                    SpannableString ss = new SpannableString(s1);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    // For title "Photo" and describe "front", s1 is "Photo(front)" and the span
                    // covers indices 5 to 12, so only the bracketed description is drawn at 12dp.
                    ss.setSpan(ass, mFormSingleImageVo.getTitle().toString().length(), s1.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    // With an empty title, only the bracketed description is shown, at normal
                    // size.
                    mTitleTextView.setText("(" + mFormSingleImageVo.getDescribe() + ")");
                }
            }
        }
    }

    /**
     * Builds the editable layout and wires everything the selection flow needs; without a field
     * definition it only inflates views, sets the click handler and registers listeners.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.form_single_image_select, this, true);

        mTopline = findViewById(R.id.form_single_multi_top_line);
        mAllLayout = (LinearLayout) findViewById(R.id.image_layout);
        mBottomRelativelayout = (RelativeLayout) findViewById(R.id.form_single_multi_bottom_relativelayout);
        mBottomTextView = (TextView) findViewById(R.id.form_single_multi_bottom_add_text);
        mTitleTextView = (TextView) findViewById(R.id.single_image_title);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mCustomGridView = (CustomGridView) findViewById(R.id.form_single_image_gridview);
        mRequireTextView = (TextView) findViewById(R.id.require_flag);
        mCanEditFlagImageView = (ImageView) findViewById(R.id.can_edit_flag_imageview);
        if (mFormSingleImageVo != null) {
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormSingleImageVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormSingleImageVo.getTitle())) {
                mHint = mFormSingleImageVo.getTitle();
            }
            setTag(mFormSingleImageVo.getFieldId());

            if (mFormSingleImageVo.isRequired()) {
                mRequireTextView.setVisibility(View.VISIBLE);
            } else {
                mRequireTextView.setVisibility(View.GONE);
            }
            mTitleTextView.setText(mFormSingleImageVo.getTitle());
            if (!TextUtils.isEmpty(mFormSingleImageVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String s1 = mTitleTextView.getText().toString() + "(" + mFormSingleImageVo.getDescribe() + ")";
                    SpannableString ss = new SpannableString(s1);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    ss.setSpan(ass, mFormSingleImageVo.getTitle().toString().length(), s1.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    mTitleTextView.setText("(" + mFormSingleImageVo.getDescribe() + ")");
                }
            }
            // With options the grid shows; with none, the grid hides and a message made from the
            // no-permission string and the quoted hint takes its place.
            if (mFormSingleImageVo.getOptions() != null && mFormSingleImageVo.getOptions().size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mCustomGridView.setVisibility(View.VISIBLE);
                mTopline.setVisibility(View.VISIBLE);
            } else {
                mTopline.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomTextView.setText(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
                mCustomGridView.setVisibility(View.GONE);
            }
            mAdapter = new FormGridAdapter(mContext, mFormSingleImageVo);
            mAdapter.setIsInWorkflowDetail(isInWorkflowDetail);

            // A read-only field is locked here, and setPermission keeps it locked whatever value
            // it is passed.
            if (mFormSingleImageVo.isReadOnly()) {
                mAdapter.setCanEdit(false);
                mCanEdit = false;
            }
            mAdapter.setCheckImageCallBack(this);
            mCustomGridView.setAdapter(mAdapter);

            // Color.parseColor throws on a malformed color string; the catch lets construction go
            // on, but any styling after the failing call is skipped.
            try {
                WidgetUtils.setTitleLayoutColor(mFormSingleImageVo, mTitleTextView, mTitleLayout);
                if (!TextUtils.isEmpty(mFormSingleImageVo.getCustomInfoColor())) {
                    mBottomTextView.setTextColor(Color.parseColor(mFormSingleImageVo.getCustomInfoColor()));
                }

                if (!TextUtils.isEmpty(mFormSingleImageVo.getCustomBgColor())) {
                    mAllLayout.setBackgroundColor(Color.parseColor(mFormSingleImageVo.getCustomBgColor()));
                    // With a custom background on the outer layout, the inner title and bottom
                    // layouts become transparent so that color shows through.
                    mBottomRelativelayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tapping a cell opens the full-screen picker with each option turned into an ImageItem,
        // the tapped position as start index and the current edit flag; nothing happens while the
        // adapter list is empty.
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ImageItem> mImageItems = new ArrayList<ImageItem>();
                if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                    // The loop counts the field's options but reads the adapter list by the same
                    // index, so both lists must have the same length.
                    for (int i = 0; i < mFormSingleImageVo.getOptions().size(); i++) {
                        ImageItem imageItem2 = new ImageItem();
                        imageItem2.setImageId(mAdapter.getList().get(i).getObjId());
                        imageItem2.setiDefOption(mAdapter.getList().get(i).isDefOption());
                        imageItem2.setFormId(mFormSingleImageVo.getFormId());
                        imageItem2.setObjId(mAdapter.getList().get(i).getObjId());
                        imageItem2.setSelectionId(mAdapter.getList().get(i).getSelectionId());
                        imageItem2.setName(mAdapter.getList().get(i).getName());
                        mImageItems.add(imageItem2);
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, MultiplelocalPicActivity.class);
                    intent.putExtra("isFromImageWidget", true);
                    intent.putExtra("isSingle", true);
                    intent.putExtra("imageItems", mImageItems);
                    intent.putExtra("canEdit", mCanEdit);
                    intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
                    mContext.startActivity(intent);
                }
            }
        });
        // init runs only when isDisable is false, so this branch is always taken here; hasRigister
        // is set so that onAttachedToWindow does not register a second time.
        if (!isDisable) {

            IntentFilter filter = new IntentFilter();
            filter.addAction("selected_imageview_single");
            registerSelectionReceiver(filter);
            hasRigister = true;
        }
        // The manager comes from getInstance and can serve other listeners, which is why each
        // callback handler filters replies by callback id.
        mWorkflowManage = WorkflowManage.getInstance(mContext);
        mWorkflowManage.regFlowManageListener(callback);

        // Each option's selection id starts out marked correct; if any option is limited, that map
        // goes to the adapter and this field's selected counts are requested, with the reply
        // arriving in onReturnSelectedItemsByFieldId.
        if (mFormSingleImageVo != null && mFormSingleImageVo.getOptions() != null && mFormSingleImageVo.getOptions().size() > 0) {
            for (int i = 0; i < mFormSingleImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo mImageOption = mFormSingleImageVo.getOptions().get(i);
                mIsCrorrectMap.put(mImageOption.getSelectionId(), true);
                if (mImageOption != null && mImageOption.isLimit()) {
                    needQuery = true;
                }
            }
            if (needQuery) {
                if (mAdapter != null) {
                    mAdapter.setIsCorrectMap(mIsCrorrectMap);
                }
                mWorkflowManage.querySelectedItemsByFieldId(callback.getCallbackId(), mFormSingleImageVo.getFieldId(),
                        Module.workflow.name());

            }
        }
    }

    /**
     * Returns every option of the field, chosen or not, mapping name to content, selection id to
     * option id and object id to target id; the field id is read before the null check, so a field
     * definition is required.
     */
    public FormDataDetail getDataDetail() {
        FormDataDetail detail = FormDataDetail.newInstance();
        FormField field = FormField.newInstance();
        field.setId(mFormSingleImageVo.getFieldId());

        ArrayList<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
        if (mFormSingleImageVo != null && mFormSingleImageVo.getOptions() != null && mFormSingleImageVo.getOptions().size() > 0) {
            for (int i = 0; i < mFormSingleImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo option = mFormSingleImageVo.getOptions().get(i);
                FormDataOption dataOption = new FormDataOption();
                dataOption.setContent(option.getName());
                dataOption.setOptionId(option.getSelectionId());
                dataOption.setTargetId(option.getObjId());
                dataOptions.add(dataOption);
            }
        }
        detail.setDataOptions(dataOptions);
        detail.setField(field);

        return detail;
    }

    /**
     * Wraps one option in a detail for this field with the same mapping as getDataDetail; it is
     * used both for a fresh choice and for default values.
     */
    public FormDataDetail getFormDataDetailValues(FormSingleImageOptionVo option) {
        FormDataDetail detail = FormDataDetail.newInstance();
        FormField field = FormField.newInstance();
        field.setId(mFormSingleImageVo.getFieldId());

        ArrayList<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
        FormDataOption dataOption;

        dataOption = new FormDataOption();
        dataOption.setContent(option.getName());
        dataOption.setOptionId(option.getSelectionId());
        dataOption.setTargetId(option.getObjId());
        dataOptions.add(dataOption);

        detail.setDataOptions(dataOptions);
        detail.setField(field);

        return detail;
    }

    /**
     * Matches saved data by object id against target id rather than by name.
     */
    public void setDatadetailValues(FormDataDetail datadetail) {
        setDatadetailValues(datadetail, false);
    }

    /**
     * @param datadetail option 的值
     * @param isCompareByName 是否使用name 匹配
     */
    public void setDatadetailValues(FormDataDetail datadetail, boolean isCompareByName) {
        // detail 数据为空时不处理
        if (!isCompareByName
                && (datadetail == null || datadetail.getDataOptions() == null || datadetail.getDataOptions().size() == 0)) {
            // With id matching and no data, nothing changes except that the disabled layout hides
            // its grid.
            if (isDisable) {
                mCustomGridView.setVisibility(View.GONE);
            }
            return;
        }
        // Disabled layout: keeps only the options whose object id equals a data target id, or
        // whose non-empty name equals a data content when matching by name; options a1, a2, a3
        // with targets a2 and a3 leave a2 and a3.
        if (isDisable) {
            List<FormSingleImageOptionVo> imageOptionVos = new ArrayList<FormSingleImageOptionVo>();
            for (int i = 0; mFormSingleImageVo.getOptions() != null && i < mFormSingleImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo image = mFormSingleImageVo.getOptions().get(i);
                if (datadetail.getDataOptions() != null && datadetail.getDataOptions().size() > 0) {
                    for (int j = 0; j < datadetail.getDataOptions().size(); j++) {
                        if (isCompareByName) {
                            if (!TextUtils.isEmpty(image.getName())
                                    && !TextUtils.isEmpty(datadetail.getDataOptions().get(j).getContent())
                                    && image.getName().equals(datadetail.getDataOptions().get(j).getContent())) {
                                imageOptionVos.add(image);
                            }
                        } else {
                            if (image.getObjId().equals(datadetail.getDataOptions().get(j).getTargetId())) {
                                imageOptionVos.add(image);
                            }
                        }

                    } // 内循环结束
                }

            } // 外循环结束
            // The field's own list is replaced, so any option dropped here cannot be matched again
            // by a later call.
            mFormSingleImageVo.setOptions(imageOptionVos);
            // The disabled layout has no adapter from construction, so the first call creates a
            // non-editable one in workflow-detail mode.
            if (mAdapter == null) {
                mAdapter = new FormGridAdapter(mContext, mFormSingleImageVo);

                mAdapter.setCanEdit(false);
                mAdapter.setIsInWorkflowDetail(true);
                mCustomGridView.setAdapter(mAdapter);
            } else {
                mAdapter.setList(imageOptionVos);
                mAdapter.setCanEdit(false);
                mAdapter.notifyDataSetChanged();
            }

            // The empty-state text shows only when nothing matched.
            if (imageOptionVos.size() == 0 && mDisableTv != null) {
                mDisableTv.setVisibility(VISIBLE);
            } else if (mDisableTv != null) {
                mDisableTv.setVisibility(GONE);
            }
        } else {
            // 可编辑时
            if (mCanEdit) {
                // imageVo对应option null 不处理
                if (mFormSingleImageVo == null || mFormSingleImageVo.getOptions() == null
                        || mFormSingleImageVo.getOptions().size() <= 0) {
                    return;
                }
                // Keeps every option and only sets its chosen flag, true on a match and false
                // otherwise; with options a1, a2, a3 and target a2, only a2 ends up checked.
                List<FormSingleImageOptionVo> all = new ArrayList<FormSingleImageOptionVo>();
                for (int i = 0; i < mFormSingleImageVo.getOptions().size(); i++) {
                    FormSingleImageOptionVo options = mFormSingleImageVo.getOptions().get(i);
                    if (datadetail.getDataOptions() != null && datadetail.getDataOptions().size() > 0) {
                        boolean isMatch = false;
                        for (int j = 0; j < datadetail.getDataOptions().size(); j++) {

                            if (isCompareByName) {
                                if (!TextUtils.isEmpty(options.getName())
                                        && !TextUtils.isEmpty(datadetail.getDataOptions().get(j).getContent())
                                        && options.getName().equals(datadetail.getDataOptions().get(j).getContent())) {
                                    isMatch = true;
                                    break;
                                }
                            } else {
                                if (options.getObjId().equals(datadetail.getDataOptions().get(j).getTargetId())) {
                                    isMatch = true;
                                    break;
                                }
                            }
                        }
                        if (isMatch) {
                            options.setDefOption(true);
                        } else {
                            options.setDefOption(false);
                        }
                    } else {
                        options.setDefOption(false);
                    }
                    all.add(options);
                }
                mFormSingleImageVo.setOptions(all);
                // Without an adapter a new one is built from the updated definition; otherwise the
                // list is swapped and the grid redrawn.
                if (mAdapter == null) {
                    mAdapter = new FormGridAdapter(mContext, mFormSingleImageVo);
                    mCustomGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.setList(all);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // 不可编辑时，只显示有值得对象
                List<FormSingleImageOptionVo> imageOptionVos = new ArrayList<FormSingleImageOptionVo>();
                for (int i = 0; mFormSingleImageVo.getOptions() != null && i < mFormSingleImageVo.getOptions().size(); i++) {
                    FormSingleImageOptionVo image = mFormSingleImageVo.getOptions().get(i);
                    if (datadetail.getDataOptions() != null && datadetail.getDataOptions().size() > 0) {
                        for (int j = 0; j < datadetail.getDataOptions().size(); j++) {
                            if (isCompareByName) {
                                if (!TextUtils.isEmpty(image.getName())
                                        && !TextUtils.isEmpty(datadetail.getDataOptions().get(j).getContent())
                                        && image.getName().equals(datadetail.getDataOptions().get(j).getContent())) {
                                    imageOptionVos.add(image);
                                }
                            } else {
                                if (image.getObjId().equals(datadetail.getDataOptions().get(j).getTargetId())) {
                                    imageOptionVos.add(image);
                                }
                            }
                        } // 内循环结束
                    }
                } // 外循环结束
                // As in the disabled branch, the shrunk list replaces the field's options and the
                // adapter is locked.
                mFormSingleImageVo.setOptions(imageOptionVos);
                if (mAdapter == null) {
                    mAdapter = new FormGridAdapter(mContext, mFormSingleImageVo);
                    mAdapter.setCanEdit(false);
                    mCustomGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.setList(imageOptionVos);
                    mAdapter.setCanEdit(false);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * A required, editable field passes only when some adapter row has its chosen flag set; no
     * adapter or an empty list counts as missing.
     */
    public boolean isNotNull() {
        // 不可编辑直接返回true
        if (!mCanEdit) {
            return true;
        }
        if (mFormSingleImageVo == null || !mFormSingleImageVo.isRequired()) {
            return true;
        }

        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            List<FormSingleImageOptionVo> optionVos = mAdapter.getList();
            boolean isHaveValue = false;
            for (int i = 0; i < optionVos.size(); i++) {
                FormSingleImageOptionVo vo = optionVos.get(i);
                if (vo.isDefOption()) {
                    isHaveValue = true;
                    break;
                }
            }
            if (!isHaveValue) {
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    // 设置只读权限
    public void setReadOnlyMeet(boolean isReadOnly) {
        // The flag goes into the definition first, because setPermission reads it back and forces
        // editing off when it is set.
        if (mFormSingleImageVo != null) {
            mFormSingleImageVo.setIsReadOnly(isReadOnly);
        }
        setPermission(!isReadOnly);
    }

    /**
     * Returns at once in the disabled layout, which has no edit-flag image; otherwise the
     * read-only flag overrides canEdit, and the lock image shows whenever editing is off.
     */
    public void setPermission(boolean canEdit) {
        if (isDisable) {
            return;
        }
        mCanEdit = canEdit;
        if (mFormSingleImageVo.isReadOnly()) {
            mCanEdit = false;
        }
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
     * Single-choice update: the row whose object id matches becomes chosen and every other row is
     * cleared, then a limit query or a correctness reset follows, and the choice is reported.
     */
    @Override
    public void onCheckImage(FormSingleImageOptionVo imageOptionVo) {
        // Becomes true only when the matching row was not already chosen; checking an already
        // chosen image leaves it false.
        boolean isCheckStatuChanged = false;
        // An option built by the broadcast receiver does not copy a limit flag, so the matching
        // row's flag is OR-ed in below.
        boolean isLimit = imageOptionVo.isLimit();
        try {
            List<FormSingleImageOptionVo> imageOptionVos = new ArrayList<FormSingleImageOptionVo>();
            if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {

                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    FormSingleImageOptionVo optionVo = mAdapter.getList().get(i);
                    if (imageOptionVo.getObjId().equals(optionVo.getObjId())) {
                        isLimit = isLimit || optionVo.isLimit();
                        if (!optionVo.isDefOption()) {
                            isCheckStatuChanged = true;
                            optionVo.setDefOption(true);
                            isCheckStatuChanged = true;
                        }
                    } else {
                        optionVo.setDefOption(false);
                    }
                    imageOptionVos.add(optionVo);
                }
            }

            mAdapter.setList(imageOptionVos);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 选中状态改变且有限制时查询已选数量
        if (isCheckStatuChanged && isLimit) {
            // The reply arrives in onReturnSelectedItems, which stores the count for this
            // selection id.
            mWorkflowManage.querySelectedItems(callback.getCallbackId(), mFormSingleImageVo.getFieldId(),
                    Module.workflow.name(), imageOptionVo.getSelectionId());

        } else if (!isCheckStatuChanged && mAdapter.getCorrentMap() != null) {
            // Checking an option that was already chosen marks its selection id correct again in
            // the adapter's map.
            mAdapter.getCorrentMap().put(imageOptionVo.getSelectionId(), true);
        }
        // Options from the broadcast are always flagged chosen, so a broadcast pick is always
        // reported; an option passed in by the adapter is reported only when its own flag is set.
        if (listener != null && imageOptionVo.isDefOption()) {
            FormDataDetail detail = getFormDataDetailValues(imageOptionVo);
            listener.onFormTextResultData(mFormSingleImageVo.getFieldId(), detail);
        }
    }

    /**
     * Matches on both object id and selection id; an incoming option with a null object id never
     * matches, and a missing adapter or list means no match.
     */
    private boolean hasOption(FormSingleImageOptionVo imageOptionVo) {
        if (mAdapter == null || mAdapter.getList() == null) {
            return false;
        }
        for (FormSingleImageOptionVo optionVo : mAdapter.getList()) {
            if (imageOptionVo.getObjId() != null && imageOptionVo.getObjId().equals(optionVo.getObjId())
                    && TextUtils.equals(imageOptionVo.getSelectionId(), optionVo.getSelectionId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replies from the workflow manager; each handler drops replies that carry another callback id
     * or another field id.
     */
    private BaseFlowManageCallback callback = new BaseFlowManageCallback() {

        @Override
        public void onReturnSelectedItemsByFieldId(long callbackID, String fieldID,
                Map<String, Integer> selectedMap) {
            super.onReturnSelectedItemsByFieldId(callbackID, fieldID, selectedMap);
            if (callbackID != getCallbackId()) {
                return;
            }
            if (!TextUtils.isEmpty(fieldID) && fieldID.equals(mFormSingleImageVo.getFieldId())) {
                if (mAdapter != null) {
                    // The per-field map from the reply replaces the adapter's map as a whole.
                    mAdapter.setMap(selectedMap);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onReturnSelectedItems(long callbackID, String fieldID, String selectionId, int selectedRowsCount) {
            super.onReturnSelectedItems(callbackID, fieldID, selectionId, selectedRowsCount);
            if (callbackID != getCallbackId()) {
                return;
            }
            if (!TextUtils.isEmpty(fieldID) && fieldID.equals(mFormSingleImageVo.getFieldId())) {
                // Counts build up across selections, keyed by selection id, and the whole map is
                // handed to the adapter each time.
                mSelectedMap.put(selectionId, selectedRowsCount);
                mAdapter.setSelectedMap(mSelectedMap);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Stores a non-null listener and, for a new form not built from a custom view, at once reports
     * each option already flagged as default; the disabled layout ignores the call.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        if (isDisable) {
            return;
        }
        if (listener != null) {
            this.listener = listener;
            if (!isFromCustomView && isCreate) {

                if (mFormSingleImageVo.getOptions() != null && mFormSingleImageVo.getOptions().size() > 0) {
                    for (int i = 0; i < mFormSingleImageVo.getOptions().size(); i++) {
                        FormSingleImageOptionVo mImageOption = mFormSingleImageVo.getOptions().get(i);
                        if (mImageOption.isDefOption()) {
                            listener.onFormTextResultData(mFormSingleImageVo.getFieldId(),
                                    getFormDataDetailValues(mImageOption));
                        }
                    }
                }
            }

        }
    }

    /**
     * Reports each default-flagged option through onDefaultValueReturn instead of
     * onFormTextResultData; nothing is sent before a listener is set.
     */
    public void returnDefaultValue() {
        if (mFormSingleImageVo.getOptions() != null && mFormSingleImageVo.getOptions().size() > 0) {
            for (int i = 0; i < mFormSingleImageVo.getOptions().size(); i++) {
                FormSingleImageOptionVo mImageOption = mFormSingleImageVo.getOptions().get(i);
                if (mImageOption.isDefOption()) {
                    if (listener != null) {
                        listener.onDefaultValueReturn(mFormSingleImageVo.getFieldId(),
                                getFormDataDetailValues(mImageOption));
                    }
                }
            }
        }
    }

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
     * Re-attaching registers the selection receiver and the workflow listener again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDisable) {
            return;
        }
        try {
            // hasRigister is still true on the first attach after construction, so the
            // registration done in init is not repeated; only a detach clears it, and the workflow
            // callback is re-added only in this branch.
            if (!hasRigister) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("selected_imageview_single");
                registerSelectionReceiver(filter);
                hasRigister = true;
                if (mWorkflowManage != null) {
                    mWorkflowManage.regFlowManageListener(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * RECEIVER_NOT_EXPORTED exists from API 33, so newer systems register the receiver as
     * unreachable from other apps, while older ones use the two-argument overload.
     */
    private void registerSelectionReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Removes the receiver from mContext and the callback from the workflow manager, logging any
     * failure; the disabled layout registered neither, so it returns at once.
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
}
