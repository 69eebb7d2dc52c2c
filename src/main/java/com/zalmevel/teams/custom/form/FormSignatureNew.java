/*
 * Shows one form field's signature image, or a prompt to add one when there is none. Each
 * constructor reads the static Constants.isDisable flag to choose a layout. init inflates an
 * editable layout whose tap areas call the OnClickSignatureListener, and initDisableData inflates
 * a display-only layout. Both fill the title, hint and required marker from the FormSignatureVo,
 * then pass any initial FormDataDetail to setEditValues. setEditValues keeps the first option's
 * name and id, shows either the image or the empty prompt, and reports getFormDataDetailValues to
 * the IFormViewsDataResultListener if one is set. setPermission maintains mCanEdit, which
 * setEditValues and isNotNull both read.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

public class FormSignatureNew extends RelativeLayout {
   
    private FormSignatureVo mFormSignatureVo;
    private FrescoView mFrescoView;
    private RelativeLayout mBottomRelativelayout;
    private ImageView mBottomImageView;
    private TextView mBottomTextView;
    private LinearLayout mSignatureLinearlayout;
    private TextView mTitleTextView;
    /**
     * Written only by setPermission. When false, isNotNull always passes, and an empty
     * setEditValues shows the no-permission prompt instead of the add prompt.
     */
    private boolean mCanEdit = true;
    private TextView mRequireFlagView;
    private ImageView mPermissionImageView;
    private Context mContext;
    /**
     * Starts as the component key's description string and is replaced by the title when there is
     * one. It is quoted inside the no-permission prompt.
     */
    private String mHint;
    /**
     * Prompt text that setPermission(true) restores. It holds the layout's own text, or the title
     * once init has copied it.
     */
    private CharSequence mBottomText;
    private RelativeLayout mTitleLayout;
    private int mType = -1;
    private boolean isCreate = true;
    /**
     * Copied from the static Constants.isDisable when the object is built, so a later change to
     * that flag does not affect existing widgets. When true, it picks the display-only layout, and
     * setPermission and setonIformDataImplement return at once.
     */
    private boolean isDisable = Constants.isDisable;
    /**
     * Bound only by initDisableData, so this view and mDisableTextView stay null in the editable
     * layout; setEditValues checks for that.
     */
    private MaterialEditText mDisableEditText;
    private TextView mDisableTextView;
    private IFormViewsDataResultListener listener;
    private OnClickSignatureListener mOnClickImageItemListener;
    private boolean isFromCustomView;

    /**
     * These XML constructors leave mFormSignatureVo null, so only the layout is inflated and its
     * views are bound.
     */
    public FormSignatureNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }

    public FormSignatureNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }

    public FormSignatureNew(Context context, FormSignatureVo vo) {
        super(context);
        // mContext and mFormSignatureVo must be assigned before init or initDisableData runs,
        // because both read them.
        mContext = context;
        mFormSignatureVo = vo;
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }

    public FormSignatureNew(Context context, FormSignatureVo vo, FormDataDetail data) {
        super(context);
        mContext = context;
        mFormSignatureVo = vo;
        if (isDisable) {
            // The initial data is applied at the end of setup through setEditValues, after the
            // title and permission state are in place.
            initDisableData(data);
        } else {
            init(data);
        }
    }

    public void setFromCustomView(boolean isFromComponent) {
        this.isFromCustomView = isFromComponent;
    }

    /**
     * The display-only layout has no add icon, prompt text or permission flag, so those fields
     * stay unbound; this is why setPermission returns early in disabled mode.
     */
    private void initDisableData(FormDataDetail data) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_disable_edittext_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mSignatureLinearlayout = (LinearLayout) findViewById(R.id.form_signature_linearlayout);
        mBottomRelativelayout = (RelativeLayout) findViewById(R.id.form_signature_bottom_relativelayout);
        mFrescoView = (FrescoView) findViewById(R.id.form_signature_imageview);
        mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
        mDisableEditText = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
        mDisableTextView = (TextView) findViewById(R.id.temp_empty_textview);

        if (mFormSignatureVo != null) {
            setTag(mFormSignatureVo.getFieldId());

            // ComponentKeyEnum.valueOf throws if the component key names no enum constant, and
            // this call is outside any try.
            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormSignatureVo.getComponentKey()).getDescribe());

            if (!TextUtils.isEmpty(mFormSignatureVo.getTitle())) {
                mHint = mFormSignatureVo.getTitle();
            }

            if (!TextUtils.isEmpty(mFormSignatureVo.getTitle())) {
                mTitleTextView.setText(mFormSignatureVo.getTitle());
            }

            // The description is appended in parentheses, and only that part is shrunk to 12dp.
            // For example, title "Sign" and description "boss" give "Sign(boss)", with the span
            // covering indexes 4 to 10, which is "(boss)".
            if (!TextUtils.isEmpty(mFormSignatureVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String title = mTitleTextView.getText().toString() + "("
                            + mFormSignatureVo.getDescribe() + ")";
                    SpannableString spanText = new SpannableString(title);
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
                    // 重新设置文本内字符的大小
                    spanText.setSpan(span, mFormSignatureVo.getTitle().toString().length(),
                            title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spanText);
                } else {
                    mTitleTextView.setText("(" + mFormSignatureVo.getDescribe() + ")");
                }
            }

            if (mFormSignatureVo.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
            
            // In this path the data is applied only when a value object exists; setEditValues
            // would ignore it without one anyway.
            if (data != null) {
                setEditValues(data);
            }
        }
    }

    public void setSaveType(int type) {
        mType = type;
    }

    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * Both the bottom prompt and the image container forward taps to onClickAddImage, so tapping
     * an existing signature also asks for a new one. The listener is looked up at tap time, which
     * means it can be set after construction.
     */
    private void init(FormDataDetail data) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_signature_layout, this, true);
        mSignatureLinearlayout = (LinearLayout) findViewById(R.id.form_signature_linearlayout);
        mFrescoView = (FrescoView) findViewById(R.id.form_signature_imageview);
        mTitleTextView = (TextView) findViewById(R.id.form_signature_title_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mRequireFlagView = (TextView) findViewById(R.id.require_flag);
        mPermissionImageView = (ImageView) findViewById(R.id.form_signature_permission_flag);
        mBottomRelativelayout = (RelativeLayout) findViewById(R.id.form_signature_bottom_relativelayout);
        mBottomRelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickImageItemListener != null) {
                    mOnClickImageItemListener.onClickAddImage();
                }
            }
        });
        mSignatureLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickImageItemListener != null) {
                    mOnClickImageItemListener.onClickAddImage();
                }
            }
        });
        mBottomTextView = (TextView) findViewById(R.id.form_signature_bottom_add_text);
        mBottomImageView = (ImageView) findViewById(R.id.form_signature_add_icon);
        // The add icon takes the theme's primary color here; a custom info color further down
        // overrides it.
        mBottomImageView
                .setColorFilter(ThemeUtils.getColorPrimary(getContext()));
        // Captures the layout's default prompt before a title can replace it, so setPermission has
        // something to restore when the field has no title.
        mBottomText = mBottomTextView.getText();

        if (mFormSignatureVo != null) {
            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormSignatureVo.getComponentKey()).getDescribe());

            if (!TextUtils.isEmpty(mFormSignatureVo.getTitle())) {
                mHint = mFormSignatureVo.getTitle();
            }
            
            setTag(mFormSignatureVo.getFieldId());
            if (!TextUtils.isEmpty(mFormSignatureVo.getTitle())) {
                mTitleTextView.setText(mFormSignatureVo.getTitle());
                mBottomTextView.setText(mFormSignatureVo.getTitle());
                mBottomText = mFormSignatureVo.getTitle();
            } 

            if (!TextUtils.isEmpty(mFormSignatureVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String title = mTitleTextView.getText().toString() + "("
                            + mFormSignatureVo.getDescribe() + ")";
                    SpannableString spanText = new SpannableString(title);
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
                    // 重新设置文本内字符的大小
                    spanText.setSpan(span, mFormSignatureVo.getTitle().toString().length(),
                            title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spanText);
                } else {
                    mTitleTextView.setText("(" + mFormSignatureVo.getDescribe() + ")");
                }
            }

            if (mFormSignatureVo.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
            // At this point the image is still in its layout default state. If it is not visible,
            // setPermission(false) hides the add icon and shows the no-permission prompt.
            if (mFormSignatureVo.isReadOnly()) {//看看是否只读
                setPermission(false);
            }
            // Color.parseColor throws on a string it cannot parse. The catch means a bad color
            // skips the remaining color steps, but construction still finishes.
            try {
                WidgetUtils.setTitleLayoutColor(mFormSignatureVo, mTitleTextView, mTitleLayout);
                if (!TextUtils.isEmpty(mFormSignatureVo.getCustomInfoColor())) {
                    mBottomTextView.setTextColor(Color.parseColor(mFormSignatureVo.getCustomInfoColor()));
                    mBottomImageView.setColorFilter(Color.parseColor(mFormSignatureVo.getCustomInfoColor()),
                            PorterDuff.Mode.SRC_IN);
                }
                if (!TextUtils.isEmpty(mFormSignatureVo.getCustomBgColor())) {
                    mBottomRelativelayout.setBackgroundColor(Color.parseColor(mFormSignatureVo.getCustomBgColor()));
                    mSignatureLinearlayout.setBackgroundColor(Color.parseColor(mFormSignatureVo.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Data is applied last so that setEditValues sees the mCanEdit value set by the read-only
        // check above.
        if (data != null) {
            setEditValues(data);
        }
    }

    /**
     * 是否有要求非null
     */
    public boolean isNotNull() {
        // A field that can't be edited, or that has no value object, never blocks the check. A
        // required field passes only while the signature container is visible, which setEditValues
        // arranges only when the data had at least one option.
        if (!mCanEdit) {
            return true;
        }
        if (mFormSignatureVo == null) {
            return true;
        }
        
        if (mFormSignatureVo != null && mFormSignatureVo.isRequired()) {
            return mSignatureLinearlayout.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    /**
     * Stores the read-only flag on the value object first. Because setPermission then forces false
     * for read-only fields, passing true disables the widget and passing false enables it again.
     */
    public void setReadOnlyMeet(boolean isMulti) {
        if (mFormSignatureVo != null) {
            mFormSignatureVo.setReadOnly(isMulti);
        }
        setPermission(!isMulti);
    }

    public void setPermission(boolean enable) {
        // Returns in disabled mode because the views used below are not bound in that layout.
        if (isDisable) {
            return;
        }
        // A read-only value object overrides a request to enable.
        if (mFormSignatureVo != null && mFormSignatureVo.isReadOnly()) {//看看是否只读
            enable = false;
        }
        mCanEdit = enable;
        if (enable) {
            mPermissionImageView.setVisibility(View.GONE);
            mBottomRelativelayout.setEnabled(true);
            mSignatureLinearlayout.setEnabled(true);
            mBottomImageView.setVisibility(View.VISIBLE);
            mBottomTextView.setText(mBottomText);
        } else {
            mPermissionImageView.setVisibility(View.VISIBLE);
            mBottomRelativelayout.setEnabled(false);
            mSignatureLinearlayout.setEnabled(false);
            // When disabling while no image is shown, the add prompt becomes the no-permission
            // string followed by the hint in quotes. For example, hint Sign gives that string,
            // then "Sign" in quotation marks. Re-enabling puts mBottomText back.
            if (mFrescoView.getVisibility() != View.VISIBLE) {
                mBottomImageView.setVisibility(View.GONE);
                mBottomTextView.setText(getContext().getString(
                        R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
            }
        }
    }

    /**
     * Requires mFormSignatureVo, which is dereferenced directly. The result always carries the
     * field id. Its option list has a single "imageFile" entry when the image is visible and an
     * option id is stored; otherwise the list is empty.
     */
    public FormDataDetail getFormDataDetailValues() {
        FormDataDetail mDetail = FormDataDetail.newInstance();
        FormField field = FormField.newInstance();
        field.setId(mFormSignatureVo.getFieldId());
        ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
        if (this.mFrescoView.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(mOptionId)) {
                FormDataOption option = new FormDataOption();
                option.setContent(mName);
                option.setOptionId(mOptionId);
                option.setType("imageFile");
                options.add(option);
            }
        }
        mDetail.setDataOptions(options);
        mDetail.setField(field);
        return mDetail;
    }

    /**
     * Both fields are copied from the first data option in setEditValues. They are not cleared
     * when later data is empty, but the image is hidden in that case, so getFormDataDetailValues
     * ignores them.
     */
    private String mName;
    private String mOptionId;
    
    public void setEditValues(FormDataDetail data) {
        setEditValues(data, false);
    }

    public void setEditValues(FormDataDetail tempData, boolean ischildWidget) {
        boolean hasValues = false;
        if (mFormSignatureVo != null) {
            if (mFormSignatureVo.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
            // Only the first option is used, and any others are ignored. The image is loaded by
            // URL from APIConst.getPhotoUrl using that option's id.
            if (mFormSignatureVo != null && tempData != null && tempData.getDataOptions() != null
                    && tempData.getDataOptions().size() > 0) {
                mName = tempData.getDataOptions().get(0).getContent();
                mOptionId = tempData.getDataOptions().get(0).getOptionId();
    
                mSignatureLinearlayout.setVisibility(View.VISIBLE);
                mFrescoView.setVisibility(View.VISIBLE);
    
                mBottomRelativelayout.setVisibility(View.GONE);
    
                FrescoView.displayNetworkImage(mFrescoView, mContext,
                        APIConst.getPhotoUrl(mContext, tempData.getDataOptions().get(0).getOptionId()));
    
                hasValues = true;
    
                // The listener hears about both a filled and an empty value, each time with the
                // current getFormDataDetailValues result.
                if (listener != null) {
                    listener.onFormTextResultData(mFormSignatureVo.getFieldId(),
                            getFormDataDetailValues());
                }
            } else {
                mSignatureLinearlayout.setVisibility(View.GONE);
                mFrescoView.setVisibility(View.GONE);
                
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                
                // Without edit rights an empty field shows the no-permission prompt, and its tap
                // area is disabled, rather than offering to add a signature.
                if (!mCanEdit) {
                    mBottomRelativelayout.setEnabled(false);
                    mBottomImageView.setVisibility(View.GONE);
                    mBottomTextView.setText(mContext.getString(
                            R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
                }
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onFormTextResultData(mFormSignatureVo.getFieldId(),
                            getFormDataDetailValues());
                }
            }
            //禁用
            if (isDisable) {
                // In disabled mode the add prompt is never shown. The placeholder text view
                // appears only when there is no value, and the edit text stays hidden.
                mBottomRelativelayout.setVisibility(View.GONE);
                
                if (mDisableEditText == null || mDisableTextView == null) {
                    return;
                }
                mDisableEditText.setVisibility(View.GONE);
                if (hasValues) {
                    mDisableTextView.setVisibility(View.GONE);
                } else {
                    mDisableTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setonIformDataImplement(IFormViewsDataResultListener mIFormDataImplement) {
        // Ignored in disabled mode. Passing null is also ignored, so it never clears a listener
        // that is already set.
        if (isDisable) {
            return;
        }
        if (mIFormDataImplement == null) {
            return;
        }
        
        this.listener = mIFormDataImplement;
        if (isFromCustomView) {
            return;
        }
        if (isCreate) {
            return;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    /**
     * Called when either tap area is clicked. Disabled views do not deliver clicks, so this does
     * not fire after setPermission(false).
     */
    public interface OnClickSignatureListener {
        public void onClickAddImage();
    }
    
    public void setOnClickSignatureListener(OnClickSignatureListener l) {
        mOnClickImageItemListener = l;
    }

}
