/*
 * Builds one form field for a text component: a single-line box when the component key is Text,
 * otherwise a multi-line box or a rich HTML editor. At construction it inflates either a read-only
 * layout or an editable one, chosen by the global disable flag. From the FormText it sets the
 * title, the description, the required marker, the hint, the length limit and the colours, and it
 * loads any FormDataDetail values passed in. Edits are turned into a FormDataDetail by
 * getFormDataDetailValues and sent to the IFormViewsDataResultListener, either as a plain text
 * result or as a uniqueness check. That happens on each change when the save type is 2, and on
 * focus loss otherwise. setSaveType, setIsCreate and setFromCustomView are read when
 * setonIformDataImplement runs, so callers set them before it to affect defaults and the copy
 * check.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormText;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The view inflates its own layout into itself, so each instance owns the child views it looks up
 * by id.
 */
public class FormEditTextNew extends RelativeLayout {

    /**
     * The field definition that drives layout and reporting; it stays null only when the view is
     * built through the XML constructors.
     */
    private FormText mFormText;
    private MaterialEditText mValueTextView;

    private View mTempView;

    private ImageView mPermissionImageView;

    private ImageView mScanImageView;

    private TextView mRequireFlagView;

    private RichEditor mRichEditor;
    /**
     * True when the component key is Text; it enables the max-length filter and single-line mode,
     * and makes getFormDataDetailValues write the content directly instead of wrapping it in
     * FormDataText.
     */
    private boolean isSingle;

    /**
     * The effective edit permission last applied by setPermission; a read-only FormText forces it
     * false, isNotNull treats a non-editable field as filled, and setEnableOrDisableValue uses it
     * to swap in the plain TextView.
     */
    private boolean mCanEdit = true;

    /**
     * Set by every text change and cleared after the focus-loss report, so losing focus without an
     * edit sends nothing.
     */
    private boolean texthasChange = false;

    private RelativeLayout mTitleLayout;

    private FrameLayout mRichFrameLayout;

    private TextView mDisableValueTv;

    private FrameLayout mValueLayout;


    public void setOnClickScan(OnClickScan onClickScan) {
        this.mOnClickScan = onClickScan;
    }

    private OnClickScan mOnClickScan;

    private Context mContext;

    /**
     * Starts at -1; only the value 2 makes afterTextChanged report on every keystroke, while any
     * other value leaves reporting to focus loss.
     */
    private int mType = -1;

    /**
     * Defaults to true; setonIformDataImplement uses it to choose between create-mode actions
     * (copy check, default fill) and edit-mode actions (read-only content fill).
     */
    private boolean isCreate = true;

    /**
     * Set by init when a detail is passed in, then consumed once by setonIformDataImplement to run
     * a single uniqueness check on the copied value.
     */
    private boolean isForCopyCheck;


    private boolean isFromCustomView;

    /**
     * Besides recording the flag, turning it on switches rich editing off in the shared FormText
     * model itself and shows the plain field; this only takes effect once init has found both
     * views, so it does nothing in the read-only layout, where the rich frame is never looked up.
     */
    public void setFromCustomView(boolean fromCustomView) {
        isFromCustomView = fromCustomView;
        if (isFromCustomView) {
            if (mFormText != null && mFormText.isRichEditor()) {
                if (mRichFrameLayout != null && mValueTextView != null) {
                    mFormText.setRichEditor(false);
                    mRichFrameLayout.setVisibility(GONE);
                    mValueTextView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Copied from the global constant when the instance is created; it picks the layout in every
     * constructor and makes setPermission and setonIformDataImplement return at once.
     */
    private boolean isDisable = Constants.isDisable;

    private TextView mTitleTextView;

    private LinearLayout mInputErrorLinearlayout;

    /**
     * Stays null until setonIformDataImplement supplies it; every report path checks for null
     * except checkUnique.
     */
    private IFormViewsDataResultListener
            listener;

    /**
     * The label quoted inside generated hints: the component type's describe string, replaced by
     * the title when one is set.
     */
    private String mHint = "";

    /**
     * With no FormText and no context stored, init only inflates and wires the views; all
     * field-specific setup is skipped.
     */
    public FormEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }


    public FormEditTextNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }

    }


    /**
     * ComponentKeyEnum.valueOf throws IllegalArgumentException when the component key is not one
     * of its constant names, so the key must match exactly.
     */
    public FormEditTextNew(Context context, FormText text) {
        super(context);
        this.mContext = context;
        mFormText = text;
        if (ComponentKeyEnum.valueOf(mFormText.getComponentKey()) == ComponentKeyEnum.Text) {
            isSingle = true;
        } else {
            isSingle = false;
        }
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }


    /**
     * Same as the constructor above, but the detail's values are applied during layout setup
     * rather than by a later setEditValues call.
     */
    public FormEditTextNew(Context context, FormText text, FormDataDetail detail) {
        super(context);
        this.mContext = context;
        mFormText = text;
        if (ComponentKeyEnum.valueOf(mFormText.getComponentKey()) == ComponentKeyEnum.Text) {
            isSingle = true;
        } else {
            isSingle = false;
        }
        if (isDisable) {
            initDisableData(detail);
        } else {
            init(detail);
        }
    }

    /**
     * 初始化（不可编辑布局）
     */
    private void initDisableData(FormDataDetail detail) {
        // Read-only variant: no listeners are attached, and the value box is disabled straight
        // away and stripped of padding.
        inflate(getContext(), R.layout.form_disable_edittext_layout, this);
        mScanImageView = findViewById(R.id.edittext_scan_icon);
        mTitleTextView = findViewById(R.id.form_disable_edittext_title);
        mValueTextView = findViewById(R.id.form_disable_edittext_value);
        mRequireFlagView = findViewById(R.id.disable_require_flag);
        mValueTextView.setFloatingLabel(0);

        Utility.setEditTextDisable(mValueTextView);
        mValueTextView.setPaddings(0, 0, 0, 0);
        mRichEditor = findViewById(R.id.editor);
        mTempView = findViewById(R.id.form_edittext_tempview);

        if (mFormText != null) {
            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormText.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormText.getTitle())) {
                mHint = mFormText.getTitle();
            }
            setTag(mFormText.getFieldId());
            mValueTextView.setTag(mFormText.getFieldId());
            if (isSingle) {
                // A maxlen of 0 means no limit; for example, maxlen 50 installs a LengthFilter
                // that caps typed or set text at 50 characters, replacing any filters the layout
                // set.
                if (mFormText.getMaxlen() != 0) {
                    mValueTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            mFormText.getMaxlen())});
                }
            }
            //设置Title
            if (!TextUtils.isEmpty(mFormText.getTitle())) {
                mTitleTextView.setText(mFormText.getTitle());
            }
            //设置描述
            if (!TextUtils.isEmpty(mFormText.getDescribe())) {
                // The description is appended in parentheses and rendered at 12dip from the end of
                // the title onward. For example, title "Name" and description "full" give
                // "Name(full)", with the span covering characters 4 to 10, which is "(full)".
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String str = mTitleTextView.getText().toString() + "(" + mFormText
                            .getDescribe() + ")";
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), mFormText.getTitle()
                            .toString().length(), str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spannableString);
                } else {
                    // Without a title there is no span, so the whole "(description)" text keeps
                    // the normal size.
                    mTitleTextView.setText("(" + mFormText.getDescribe() + ")");
                }
            }
            //是否必填
            if (mFormText.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }

            // Rich fields show the HTML editor instead of the plain box, made non-focusable so it
            // only displays content.
            if (mFormText.isRichEditor()) {
                mValueTextView.setVisibility(GONE);
                mRichEditor.setFocusable(false);
                mRichEditor.setVisibility(View.VISIBLE);
            }

            if(detail != null) {
                setEditValues(detail);
            }
        }
    }

    public void setSaveType(int type) {
        mType = type;
    }

    public void setIsCreate(boolean create) {
        isCreate = create;
    }


    public void setShowScan(boolean show) {
        if (!show) {
            mScanImageView.setVisibility(GONE);
        }
    }

    /**
     * 初始化
     */
    private void init(FormDataDetail detail) {
        // Editable variant: it also looks up the error area, the permission icon, the rich frame
        // and the plain read-only TextView, which the disabled layout does not provide.
        inflate(getContext(), R.layout.form_edittext_layout, this);
        mInputErrorLinearlayout = findViewById(R.id.input_error_relativelayout);
        mTitleTextView = findViewById(R.id.form_edittext_text);
        mTitleLayout = findViewById(R.id.title_layout);
        mRequireFlagView = findViewById(R.id.require_flag);
        mValueTextView = findViewById(R.id.form_edittext_value);
        mPermissionImageView = findViewById(R.id.iv_next);
        mScanImageView = findViewById(R.id.edittext_scan_icon);
        mRichEditor = findViewById(R.id.editor);
        mTempView = findViewById(R.id.form_edittext_tempview);
        mRichFrameLayout = findViewById(R.id.rich_framelayout);
        mDisableValueTv = findViewById(R.id.disable_value);
        mValueLayout = findViewById(R.id.value_layout);
        if (mFormText != null) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string;
            // catching it here keeps a bad colour from stopping the rest of the setup.
            try {
                WidgetUtils.setTitleLayoutColor(mFormText, mTitleTextView, mTitleLayout);
                WidgetUtils.setValueLayoutColor(mFormText, mDisableValueTv, mValueTextView);
                if (!TextUtils.isEmpty(mFormText.getCustomBgColor())) {
                    mValueLayout.setBackgroundColor(Color.parseColor(mFormText.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormText.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormText.getTitle())) {
                mHint = mFormText.getTitle();
            }
            setTag(mFormText.getFieldId());
            mValueTextView.setTag(mFormText.getFieldId());
            // The scan icon is only ever made visible here; setPermission(false) and
            // setShowScan(false) hide it.
            if (mFormText.isScan()) {
                mScanImageView.setVisibility(VISIBLE);
            }
            //设置最大长度
            if (isSingle) {
                if (mFormText.getMaxlen() != 0) {
                    mValueTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            mFormText.getMaxlen())});
                }
            }
            //设置Title
            if (!TextUtils.isEmpty(mFormText.getTitle())) {
                mTitleTextView.setText(mFormText.getTitle());
            }
            //设置描述
            if (!TextUtils.isEmpty(mFormText.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String str = mTitleTextView.getText().toString() + "(" + mFormText
                            .getDescribe() + ")";
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), mFormText.getTitle()
                            .toString().length(), str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spannableString);
                } else {
                    mTitleTextView.setText("(" + mFormText.getDescribe() + ")");
                }
            }
            //是否必填
            if (mFormText.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }

            //判断是否只读
            if (mFormText.isReadOnly()) {
                setPermission(false);
            }

            // setHint only acts while the box is empty, so a value loaded earlier is not covered
            // by a hint.
            setHint();

        }

        // Multi-line fields are left-aligned so wrapped lines start at the edge; single-line ones
        // are only centred vertically.
        if (isSingle) {
            mValueTextView.setSingleLine(true);
            mValueTextView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            mValueTextView.setSingleLine(false);
            mValueTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // Marks the loaded value for a one-time uniqueness check once the listener arrives, in
        // case it is a copy.
        if (detail != null) {
            isForCopyCheck = true;
            setEditValues(detail);
        }

        // Scanning is delegated: the callback receives the FormText, and nothing happens if no
        // callback is set.
        mScanImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickScan != null) {
                    mOnClickScan.onScan(mFormText);
                }
            }
        });


        // Rich editing applies only to multi-line fields. The editor is not focusable, so
        // mTempView lies over it to catch taps and hand the current content to mOnClickEditRich
        // for editing outside this view.
        if (!isSingle && mFormText != null && mFormText.isRichEditor()) {
            if (mRichFrameLayout != null) {
                mRichFrameLayout.setVisibility(VISIBLE);
            }

            mRichEditor.setVisibility(View.VISIBLE);
            mRichEditor.setEditorFontSize(16);
            mRichEditor.setPadding(10, 10, 10, 10);

            mValueTextView.setVisibility(GONE);
            mRichEditor.setFocusable(false);
            if (!TextUtils.isEmpty(mFormText.getPlaceholder())) {
                mRichEditor.setPlaceholder(mFormText.getPlaceholder());
            } else {
                // Without a placeholder the editor shows the input prompt followed by the quoted
                // label, for example the prompt then "Title".
                mRichEditor.setPlaceholder(mContext.getString(R.string.work_flow_widget_input_hint) + "\"" + mHint + "\"");
            }
            mTempView.setVisibility(VISIBLE);
            mTempView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击进入编辑
                    if (mOnClickEditRich != null) {
                        // Checked again at tap time because setFromCustomView may have turned rich
                        // mode off after init; the plain text is sent in that case.
                        if (mFormText.isRichEditor()) {
                            mOnClickEditRich.onClick(mFormText, mRichEditor.getHtml());
                        } else {
                            mOnClickEditRich.onClick(mFormText, mValueTextView.getText().toString());
                        }
                    }
                }
            });
        } else {
            if (mRichFrameLayout != null) {
                mRichFrameLayout.setVisibility(GONE);
            }
        }

        mValueTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With save type 2, every change is reported at once instead of waiting for focus
                // loss.
                if (mType == 2) {
                    if (listener != null) {
                        FormDataDetail detail = getFormDataDetailValues();
                        // For unique fields in a custom view, a check runs only when both the
                        // stored content and the current text are non-empty and differ. For
                        // example, stored "A" and typed "B" trigger a check, while typed "A" or an
                        // empty stored value send a plain result.
                        if (mFormText.isUnique()) {
                            if (isFromCustomView) {
                                //布局修改
                                if (!(TextUtils.isEmpty(mFormText.getContent()) ||
                                        TextUtils.isEmpty(mValueTextView.getText().toString())) &&
                                        !mFormText.getContent().equals(mValueTextView.getText()
                                                .toString())) {
                                    listener.onFormCheckUniqueTextResultData(
                                            mInputErrorLinearlayout,
                                            mFormText.getFieldId(), detail);
                                } else {
                                    listener.onFormTextResultData(mFormText.getFieldId(), detail);
                                }
                            } else {
                                listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
                                        mFormText.getFieldId(), detail);
                            }
                        } else {
                            listener.onFormTextResultData(mFormText.getFieldId(), detail);
                        }

                    }
                }
                //文本已修改，失去焦点时触发
                texthasChange = true;
            }
        });
        // Focus loss sends the same report as the change path, but only when something was typed
        // since the last report.
        mValueTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                    //失去焦点则触发
                if (!hasFocus) {
                    if (listener != null && texthasChange) {
                        FormDataDetail detail = getFormDataDetailValues();
                        if (mFormText.isUnique()) {
                            if (isFromCustomView) {
                                //布局是自定义布局
                                if (!(TextUtils.isEmpty(mFormText.getContent()) ||
                                        TextUtils.isEmpty(mValueTextView.getText().toString())) &&
                                        !mFormText.getContent().equals(mValueTextView.getText()
                                                .toString())) {
                                    listener.onFormCheckUniqueTextResultData(
                                            mInputErrorLinearlayout,
                                            mFormText.getFieldId(), detail);
                                } else {
                                    listener.onFormTextResultData(mFormText.getFieldId(), detail);
                                }
                            } else {
                                listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
                                        mFormText.getFieldId(), detail);
                            }
                        } else {
                            listener.onFormTextResultData(mFormText.getFieldId(), detail);
                        }
                        // Cleared only after a report, so a later focus loss with no new edits
                        // stays silent.
                        texthasChange = false;
                    }
                }
            }
        });
    }

    /**
     * 判断必填项是否已填写，未填写返回false
     */
    public boolean isNotNull() {
        // A field the user cannot edit never blocks submission.
        if (!mCanEdit) {
            return true;
        } else {
            // Rich content is tested untrimmed as HTML, while plain text is trimmed, so a value of
            // only spaces counts as empty.
            if (mFormText.isRichEditor()) {
                if (mFormText != null && mFormText.isRequired() &&
                        TextUtils.isEmpty(mRichEditor.getHtml())) {
                    return false;
                }
            } else {
                if (mFormText != null && mFormText.isRequired() &&
                        TextUtils.isEmpty(mValueTextView.getText().toString().trim())) {
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * Writes the flag into the model before applying it; since setPermission forces read-only
     * models to stay locked, passing false is the way to clear the flag so editing can return.
     */
    public void setReadOnlyMeet(boolean isReadonly) {
        if (mFormText != null) {
            mFormText.setIsReadOnly(isReadonly);
        }
        setPermission(!isReadonly);
    }

    /**
     * The requested permission is overridden by the model's read-only flag, then applied to hint,
     * icon, enabled state and display mode.
     */
    public void setPermission(boolean isCanEdit) {
        if (isDisable) {
            return;
        }

        if (mFormText.isReadOnly()) {
            isCanEdit = false;
        }

        mCanEdit = isCanEdit;
        // Single-line mode is kept only while editable, so locked single fields can wrap their
        // full value.
        if (isSingle && mCanEdit) {
            mValueTextView.setSingleLine(true);
        } else {
            mValueTextView.setSingleLine(false);
        }
        // Restores the floating label and the input hint, and re-enables the tap overlay for rich
        // fields.
        if (isCanEdit) {
            mValueTextView.setFloatingLabel(1);
            setHint();
            mPermissionImageView.setVisibility(GONE);
            mValueTextView.setEnabled(true);
            if (mFormText.isRichEditor()) {
                if (mTempView != null) {
                    mTempView.setEnabled(true);
                }
            }
        } else {
            // Locked state: the hint switches to the no-permission text, but only when the box is
            // empty, so an existing value stays visible; the scan icon is hidden and rich taps are
            // disabled.
            mValueTextView.setFloatingLabel(0);
            mValueTextView.setPaddings(0, 0, 0, 0);
            mPermissionImageView.setVisibility(VISIBLE);
            mValueTextView.setEnabled(false);
            if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
                mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint)
                        + "\"" + mHint + "\"");
            }
            if (mScanImageView != null) {
                mScanImageView.setVisibility(GONE);
            }
            if (mFormText.isRichEditor()) {
                if (mTempView != null) {
                    mTempView.setEnabled(false);
                    if (TextUtils.isEmpty(mRichEditor.getHtml())) {
                        mRichEditor.setPlaceholder(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
                    }
                }
            }
        }

        // Applied in both states so locked and editable text share the same colour.
        mValueTextView.setMetTextColor(mContext.getResources().getColor(R.color.list_item_title));

        // Runs last so the plain read-only TextView reflects both the new permission and the
        // current text.
        setEnableOrDisableValue();
    }

    /**
     * The placeholder wins over the generated prompt, and the same text also becomes the floating
     * label; nothing changes while the box holds text.
     */
    private void setHint() {
        if (mValueTextView != null && TextUtils.isEmpty(mValueTextView.getText().toString())) {
            if (!TextUtils.isEmpty(mFormText.getPlaceholder())) {
                mValueTextView.setHint(mFormText.getPlaceholder());
                mValueTextView.setFloatingLabelText(mFormText.getPlaceholder());
            } else {
                mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_input_hint) + "\"" + mHint + "\"");
                mValueTextView.setFloatingLabelText(mContext.getString(R.string.work_flow_widget_input_hint) + "\"" + mHint + "\"");
            }
        }
    }

    /**
     * Forces a uniqueness report regardless of edits; it expects setonIformDataImplement to have
     * supplied the listener, and it does nothing in the read-only layout because that layout has
     * no error area.
     */
    public void checkUnique() {
        FormDataDetail detail = getFormDataDetailValues();
        if (mFormText != null) {
            if (mFormText.isUnique() && mInputErrorLinearlayout != null) {
                listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout, mFormText
                        .getFieldId(), detail);
            }
        }

    }


    /**
     * 获取viewValues
     */
    public FormDataDetail getFormDataDetailValues() {
        // Only the field id is set on the FormField. Single fields store trimmed text as the
        // content. Others use a FormDataText: non-empty rich HTML is kept as rich content, with
        // the content set to HtmlUtil's filtered version of that HTML; otherwise the trimmed plain
        // text is used.
        FormDataDetail detail = FormDataDetail.newInstance();
        FormField field = FormField.newInstance();
        field.setId(mFormText.getFieldId());
        if (isSingle) {
            detail.setContent(mValueTextView.getText().toString().trim());
        } else {
            FormDataText controlText = new FormDataText();
            if (mFormText.isRichEditor() && !TextUtils.isEmpty(mRichEditor.getHtml())) {
                controlText.setRichContent(mRichEditor.getHtml());
                controlText.setContent(HtmlUtil.filterHtml(mRichEditor.getHtml()));
            } else {
                controlText.setContent(mValueTextView.getText().toString().trim());
            }
            detail.setDataText(controlText);
        }
        detail.setField(field);
        return detail;
    }

    /**
     * 给Form文本框赋值 修改时 或 复制时
     */
    public void setEditValues(FormDataDetail detail) {
        // Normal load, which keeps the current text when the detail holds no value.
        setEditValues(detail, false);
    }

    /**
     * 给Form文本框赋值 true 复制时
     *
     * @param copy   是否是复制
     */
    public void setEditValues(FormDataDetail detail, boolean copy) {
        // Values are read from detail.getContent first and from getDataText only when that is
        // empty. Rich fields prefer the rich content and, when the rich frame is hidden, render
        // the HTML into the plain box with Html.fromHtml.
        if (mFormText != null) {
            if (mFormText.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
            if (isSingle && mCanEdit) {
                mValueTextView.setSingleLine(true);
            } else {
                mValueTextView.setSingleLine(false);
            }
            if (isDisable) {
                mValueTextView.setSingleLine(false);
            }
            if (mFormText != null && detail != null) {
                if (!TextUtils.isEmpty(detail.getContent())) {
                    if (mFormText.isRichEditor()) {
                        // Makes the tap overlay transparent once there is content, so the loaded
                        // HTML shows through it.
                        mTempView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        if (!TextUtils.isEmpty(detail.getRichContent())) {
                            mRichEditor.setHtml(detail.getRichContent());
                        } else {
                            mRichEditor.setHtml(detail.getContent());
                        }
                        if (mRichFrameLayout != null
                                && (mRichFrameLayout.getVisibility() == View.GONE)) {
                            if (!TextUtils.isEmpty(detail.getRichContent())) {
                                mValueTextView.setText(Html.fromHtml(detail.getRichContent()));
                            } else {
                                mValueTextView.setText(detail.getContent());
                            }
                        }
                    } else {
                        mValueTextView.setText(detail.getContent());
                    }

                } else if (detail.getDataText() != null) {
                    if (mFormText.isRichEditor()) {
                        mTempView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        if (!TextUtils.isEmpty(detail.getDataText().getRichContent())) {
                            mRichEditor.setHtml(detail.getDataText().getRichContent());
                        } else {
                            mRichEditor.setHtml(detail.getDataText().getContent());
                        }

                        if (mRichFrameLayout != null
                                && (mRichFrameLayout.getVisibility() == View.GONE)) {
                            if (!TextUtils.isEmpty(detail.getDataText().getRichContent())) {
                                mValueTextView.setText(Html.fromHtml(detail.getDataText().getRichContent()));
                            } else {
                                mValueTextView.setText(detail.getDataText().getContent());
                            }
                        }
                    } else {
                        mValueTextView.setText(detail.getDataText().getContent());
                    }
                } else {
                    // When there is no value at all, only a copy clears the box; the read-only
                    // layout also falls back from the rich editor to the plain field so the empty
                    // field still shows its box.
                    if (copy) {
                        mValueTextView.setText("");
                    }
                    if (isDisable && mFormText.isRichEditor()) {
                        mValueTextView.setVisibility(VISIBLE);
                        mRichEditor.setVisibility(GONE);
                    }
                }
            } else {
                // A null detail behaves like an empty one: copies clear the box, and normal loads
                // leave it untouched.
                if (copy) {
                    mValueTextView.setText("");
                }
            }
        }

        // Called after loading so a locked field shows the new text in the plain TextView.
        setEnableOrDisableValue();


    }

    //如果权限不是RW则替换成TextView的格式
    private void setEnableOrDisableValue() {
        // Acts only when the rich frame exists and is hidden, which excludes the read-only layout
        // and visible rich editors. A locked non-empty value moves into the plain TextView;
        // otherwise the edit box is shown again.
        if (mRichFrameLayout != null && (mRichFrameLayout.getVisibility() == View.GONE)) {
            if (mDisableValueTv != null && mValueTextView != null) {
                if (!mCanEdit && !TextUtils.isEmpty(mValueTextView.getText().toString())) {
                    mDisableValueTv.setVisibility(VISIBLE);
                    mDisableValueTv.setText(mValueTextView.getText().toString());
                    mDisableValueTv.setVisibility(VISIBLE);
                    mValueTextView.setVisibility(GONE);
                } else {
                    mDisableValueTv.setVisibility(GONE);
                    mValueTextView.setVisibility(VISIBLE);
                }

            }
        }
    }


    /**
     * 设置其默认值
     */
    public void returnDefaultValue() {
        // Fills the default only when the FormText is marked default and the field is empty, then
        // reports it through onDefaultValueReturn rather than the text or uniqueness callbacks.
        if (mFormText.isRichEditor()) {
            if (mFormText.isDefault() && TextUtils.isEmpty(mRichEditor.getHtml())) {
                mRichEditor.setHtml(mFormText.getContent());
                if (listener != null) {
                    FormDataDetail detail = getFormDataDetailValues();
                    listener.onDefaultValueReturn(mFormText.getFieldId(), detail);
                }
            }
        } else {
            if (mFormText.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())) {
                mValueTextView.setText(mFormText.getContent());

                if (listener != null) {
                    FormDataDetail detail = getFormDataDetailValues();
                    listener.onDefaultValueReturn(mFormText.getFieldId(), detail);
                }
            }
        }
    }


    /**
     * Ignored in the read-only layout and for a null listener. Once stored, the listener is used
     * at once for the pending copy check and for filling defaults.
     */
    public void setonIformDataImplement(final IFormViewsDataResultListener mListener) {
        if (isDisable) {
            return;
        }
        if (mListener != null) {
            this.listener = mListener;
            // Runs at most once, because the flag is cleared before the report.
            if (isCreate && isForCopyCheck && mFormText.isUnique()) {
                isForCopyCheck = false;
                FormDataDetail detail = getFormDataDetailValues();
                mListener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
                        mFormText.getFieldId(), detail);
            }
            // In edit mode a read-only field shows the model's content and reports it, since the
            // user cannot type it in.
            if (!isCreate && mFormText.isReadOnly() && !TextUtils.isEmpty(mFormText.getContent())) {
                mValueTextView.setText(mFormText.getContent());
                setDefaultValue();
            }
            // Defaults are filled only when creating outside a custom view, and only into an empty
            // field.
            if (!isFromCustomView && isCreate) {
                if (mFormText.isRichEditor()) {
                    if (mFormText.isDefault() && TextUtils.isEmpty(mRichEditor.getHtml())) {
                        mRichEditor.setHtml(mFormText.getContent());
                        setDefaultValue();
                    }
                } else {
                    if (mFormText.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())) {
                        mValueTextView.setText(mFormText.getContent());
                        setDefaultValue();
                    }
                }
            }
        }
    }

    /**
     * Reports the current value as a uniqueness check or as a plain result, without the
     * stored-versus-typed comparison the custom-view path uses.
     */
    private void setDefaultValue() {
        if (listener != null) {
            if (mFormText.isUnique()) {
                //需要检查唯一性
                FormDataDetail detail = getFormDataDetailValues();
                listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
                        mFormText.getFieldId(), detail);
            } else {
                FormDataDetail detail = getFormDataDetailValues();
                listener.onFormTextResultData(mFormText.getFieldId(), detail);
            }
        }
    }

    /**
     * Only delegates; the view's listeners are not cleared when it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private OnClickEditRich mOnClickEditRich;

    public void setOnClickEditRich(OnClickEditRich onClickEditRich) {
        mOnClickEditRich = onClickEditRich;
    }

    /**
     * Called by the scan icon with the field definition, so the caller knows which field to fill.
     */
    public interface OnClickScan {
        void onScan(FormText formText);
    }

    /**
     * Receives the field and its current text, as HTML in rich mode, when the rich overlay is
     * tapped.
     */
    public interface OnClickEditRich {
        void onClick(FormText formText, String html);
    }

}
