/*
 * Builds a form row for entering a money amount: a fixed-width title with an optional red required
 * mark, an optional description above a dotted line, a decimal number field, a currency label to
 * its right, and a bottom divider. All children are created and positioned in the constructor from
 * the FormCash model. When flag is 0 the field is edited in place, and losing focus after an edit
 * sends the field id and trimmed text to the listener. When flag is non-zero the field cannot take
 * focus, and each tap hands the view and its current text to the listener instead. setPermission
 * locks editing and shows an icon whose tap only shows a toast.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;

/**
 * 自定义表单模块，金额输入控件。
 */
public class FormCashEditText extends RelativeLayout {
    private Context mContext;
    private FormCash formCash;
    private TextView titleView, requiredView, descriptionView,cashTypeView;
    private EditText editText;
    private DividingLineView dottedLineView;
    private View bottomLineView;
    private ImageView editImageView;
    private IFormViewsDataResultListener listener;
    /**
     * Only an Enter key event hides the soft keyboard and consumes the action. IME actions arrive
     * with a null event, so they return false and get the default handling.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = ((InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                handled = true;
            }

            return handled;
        }
    };
    /**
     * Dirty flag set by every text change, including setText from setDatadetailValues, and cleared
     * only after a focus-loss report. It keeps an unchanged field from being reported each time it
     * loses focus.
     */
    private boolean texthasChange = false;
    /**
     * 标识字段：0 为默认功能，可编辑；非 0 时输入框不可获取焦点，点击交给监听器处理
     */
    private int flag = 0;
    /*** 标题文字变化后，按标题高度调整输入框高度 */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Measures the title with no size limits to get its natural height. The edit text is
            // only ever made taller than the 44dp minimum, never shorter. For example, a measured
            // height of 150px above a 44dp threshold of 132px sets the edit text height to 150px.
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            titleView.measure(w, h);
            int height = titleView.getMeasuredHeight();
            if (height > Utility.dip2px(mContext, 44f)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText
                        .getLayoutParams();
                layoutParams.height = height;
                editText.setLayoutParams(layoutParams);
            }
        }
    };
    /**
     * Kept as fields, but each is built once in initRelativePosition, and the views keep their own
     * references.
     */
    RelativeLayout.LayoutParams titleViewParams, requiredViewParams,
            descriptionViewParams, dottedLineViewLayoutParams, editViewParams,cashTypeViewParams,
            bottomLineViewParams, editImageViewParams;

    public FormCashEditText(Context context, FormCash formCash) {
        super(context);
        this.mContext = context;
        this.formCash = formCash;
        init();
    }

    /**
     * flag must be assigned before init(), because initEditText reads it to pick between in-place
     * editing and delegating taps.
     */
    public FormCashEditText(Context context, FormCash formCash, int flag) {
        super(context);
        this.flag = flag;
        this.mContext = context;
        this.formCash = formCash;
        init();
    }

    /**
     * Order matters: every child is created before initRelativePosition so that its id exists for
     * the RIGHT_OF, BELOW and ALIGN rules. The title text is set last, after the title has been
     * added, so that mTextWatcher can measure it and resize the edit text.
     */
    private void init() {
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.parseColor("#ffffff"));
        setPadding(0, Utility.dip2px(getContext(), 10), 0, 0);
        initTiltelView();
        initRequiredView();
        initDescriptionView();
        initDottedLineView();
        initEditText();
        initCashTypeView();
        initbottomLine();
        initeditImageView();
        initRelativePosition();
        addView(titleView);
        addView(editImageView);
        addView(requiredView);
        addView(descriptionView);
        addView(dottedLineView);
        addView(editText);
        addView(cashTypeView);
        addView(bottomLineView);
        if (formCash.isRequired()) {
            requiredView.setVisibility(VISIBLE);
        } else {
            requiredView.setVisibility(GONE);
        }
        // A null or empty description hides both the description and its dotted line, so neither
        // takes space in the row.
        if (!TextUtils.isEmpty(formCash.getDescribe())) {
            descriptionView.setVisibility(VISIBLE);
            dottedLineView.setVisibility(VISIBLE);
            descriptionView.setText(formCash.getDescribe());
        } else {
            descriptionView.setVisibility(GONE);
            dottedLineView.setVisibility(GONE);
        }
        // Replaces the default currency label with the model's type value.
        cashTypeView.setText(formCash.getType());
        titleView.setText(formCash.getTitle());
    }

    private void initTiltelView() {
        titleView = new TextView(mContext);
        titleView.setId(R.id.form_edittext_title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setMinHeight(Utility.dip2px(mContext, 44f));
        titleView
                .setTextColor(getResources().getColor(R.color.custom_view_label_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        titleView.addTextChangedListener(mTextWatcher);
    }

    private void initEditText() {
        editText = new EditText(mContext);
        editText.setId(R.id.form_edittext_edit);
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setTextColor(getResources().getColor(R.color.custom_view_text_color));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // Allows digits and a decimal point but no sign, so negative amounts cannot be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setMinHeight(Utility.dip2px(mContext, 44f));
        editText.setMinWidth(Utility.dip2px(mContext, 100f));
        editText.setMaxWidth(Utility.dip2px(mContext, 220f));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texthasChange = true;
            }
        });
        // The focus-change and click listeners are installed here and never swapped, so flag
        // cannot be changed after construction.
        if (flag == 0) {
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A report needs both a registered listener and an edit since the last report.
                    // Without a listener the dirty flag stays set, and the next focus loss after
                    // one is registered still reports.
                    if (!hasFocus) {
                        if (listener != null
                                && texthasChange) {
                            FormDataDetail formDataDetail = getDataDetailValues();
                            listener.onFormCashResultData(
                                    formCash.getFieldId(),
                                    formDataDetail);
                            texthasChange = false;
                        }
                        // The keyboard is hidden on every focus loss, whether or not anything was
                        // reported.
                        InputMethodManager imm = ((InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(
                                editText.getWindowToken(), 0);
                    }
                }
            });
        } else {
            // With focus disabled the keyboard never opens here. The text can only change through
            // setDatadetailValues or whatever the listener does with the passed EditText.
            editText.setFocusable(false);
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the EditText itself, the current untrimmed text, true, and the
                        // same decimal input type used for the field, so the listener can edit the
                        // value elsewhere and write it back.
                        listener.onFormTextResultData(
                                editText,
                                formCash.getFieldId(),
                                editText.getText().toString(), true,
                                InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                }
            });
        }
        // Attached in both modes; it has effect only when the field can receive key events.
        editText.setOnEditorActionListener(mOnEditorActionListener);
    }

    private void initRequiredView() {
        requiredView = new TextView(mContext);
        requiredView.setId(R.id.form_edittext_required);
        requiredView.setText("*");
        requiredView.setTextColor(Color.RED);
        requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        requiredView.setGravity(Gravity.CENTER);
    }

    private void initDescriptionView() {
        descriptionView = new TextView(mContext);
        descriptionView.setId(R.id.form_edittext_description);
        descriptionView.setText("控件描述");
        descriptionView.setGravity(Gravity.CENTER_VERTICAL);
        descriptionView.setPadding(0, 5, 0, 5);
    }

    private void initDottedLineView() {
        dottedLineView = new DividingLineView(mContext);
        dottedLineView.setId(R.id.form_edittext_dottedview);
        dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    private void initCashTypeView() {
        cashTypeView = new TextView(mContext);
        cashTypeView.setId(R.id.form_deitext_carshtype);
        cashTypeView.setText("(人民币)");
        cashTypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        cashTypeView.setGravity(Gravity.CENTER_VERTICAL);
        cashTypeView.setTextColor(Color.parseColor("#999999"));
    }
    
    private void initbottomLine(){
        bottomLineView = new View(mContext);
        bottomLineView.setBackgroundResource(R.color.list_divider);
    }
    
    private void initeditImageView(){
        editImageView = new ImageView(mContext);
        editImageView.setId(R.id.form_editiamgeview);
        editImageView.setVisibility(View.GONE);
        // The icon is shown only by setPermission(false), and tapping it just shows a toast
        // without changing state.
        editImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT).show();
            }
        });
        editImageView.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.ic_edit_permissions_normal));
    }

    /**
     * The title is 60dp wide at the left. The required mark and description are placed to its
     * right. The edit text sits below the dotted line and right of the required mark, the currency
     * label sits right of and bottom-aligned with the edit text, and the divider sits 5dp below
     * the edit text.
     */
    private void initRelativePosition() {
        titleViewParams = new RelativeLayout.LayoutParams(
                Utility.dip2px(mContext, 60f), LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(titleViewParams);

        requiredViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        requiredViewParams.addRule(RelativeLayout.RIGHT_OF,
                titleView.getId());
        requiredViewParams.addRule(RelativeLayout.ALIGN_TOP,
                titleView.getId());
        requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                titleView.getId());
        requiredViewParams.leftMargin = 10;
        requiredViewParams.rightMargin = 10;
        requiredView.setLayoutParams(requiredViewParams);

        descriptionViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,
                requiredView.getId());
        descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP,
                titleView.getId());
        descriptionView.setLayoutParams(descriptionViewParams);

        // The dotted line height is 20 raw pixels, not dp.
        dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 20);
        dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
                descriptionView.getId());
        dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
                descriptionView.getId());
        dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

        editViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editViewParams.addRule(RelativeLayout.ALIGN_LEFT,
                dottedLineView.getId());
        editViewParams.addRule(RelativeLayout.RIGHT_OF,
                requiredView.getId());
        editViewParams.addRule(RelativeLayout.BELOW,
                dottedLineView.getId());
        editViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editText.setLayoutParams(editViewParams);
        
        cashTypeViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cashTypeViewParams.addRule(RelativeLayout.RIGHT_OF,editText.getId());
        cashTypeViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cashTypeViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,editText.getId());
        cashTypeViewParams.addRule(RelativeLayout.BELOW,dottedLineView.getId());
        cashTypeView.setLayoutParams(cashTypeViewParams);
        
        // A 1px divider with no id of its own; nothing is positioned relative to it.
        bottomLineViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        bottomLineViewParams.addRule(RelativeLayout.BELOW, editText.getId());
        bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
        bottomLineView.setLayoutParams(bottomLineViewParams);
        // The permission icon is right-aligned with a 10dp margin, so it can overlap the currency
        // label, whose width is MATCH_PARENT.
        editImageViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
        editImageView.setLayoutParams(editImageViewParams);
    }

    /**
     * Sets left padding, not a margin, converted from dp. It also resets the top padding from
     * init's 10dp to 5dp.
     */
    public void setLeftMargin(int Margin) {
        setPadding(Utility.dip2px(getContext(), Margin),
                Utility.dip2px(getContext(), 5), 0, 0);
    }

    /**
     * Disabling the edit text blocks both typing and the delegated click, and the icon then takes
     * the place of editing.
     */
    public void setPermission(boolean eidtable) {
        if (eidtable) {
           editImageView.setVisibility(View.GONE);
            editText.setEnabled(true);
        } else {
            editImageView.setVisibility(View.VISIBLE);
            editText.setEnabled(false);
        }
    }

    /**
     * A null argument is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Builds a fresh detail whose field carries only the form field id, with the content trimmed.
     * A blank field gives an empty string, never null.
     */
    public FormDataDetail getDataDetailValues() {
        FormDataDetail formDataDetail = FormDataDetail.newInstance();
        FormField formField = FormField.newInstance();
        formField.setId(formCash.getFieldId());
        formDataDetail.setField(formField);
        formDataDetail.setContent(editText.getText().toString().trim());
        return formDataDetail;
    }

    /**
     * Null or empty content leaves the current text untouched. Non-empty content replaces it and
     * marks the field as changed.
     */
    public void setDatadetailValues(FormDataDetail formDataDetail) {
        if (!TextUtils.isEmpty(formDataDetail.getContent())) {
            editText.setText(formDataDetail.getContent());
        }
    }
}
