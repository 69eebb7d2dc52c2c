/*
 * Builds one form row for entering a phone number: a white RelativeLayout holding a title, a red
 * required star, an optional description with a dotted line under it, a phone-type EditText, a
 * thin bottom divider and a lock icon that starts hidden. The constructors store the context, the
 * FormTelphone model and the edit flag, then init() creates the children, gives them positioning
 * rules, adds them and fills them from the model. In editable mode, typing marks the row as
 * changed, and losing focus packs the content through getDataDetailValues and sends it to the
 * listener. In read-only mode, a tap forwards the current text instead. The listener given to
 * setonIformDataImplement must be set before these events, or they are dropped.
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
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormTelphone;

/**
 * The children are positioned by RelativeLayout rules that refer to each other's ids, so every
 * referenced child needs an id set before initRelativePosition runs.
 */
public class FormTelphoneEditText extends RelativeLayout {
    private TextView requiredView, titleView, descriptionView;
    private DividingLineView dottedLineView;
    private EditText editText;
    private View bottomLineView;
    private Context mContext;
    private ImageView editImageView;
    private FormTelphone formTelphone;
    /**
     * Reacts only when a key event is present and its code is ENTER; it then hides the soft
     * keyboard and consumes the event. For a null event, such as an IME action button, it returns
     * false and leaves default handling in place, whatever actionId is.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (event != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
            }
            return handled;
        }
    };
    /**
     * Attached to the title, not the input, so it runs when init() sets the title text. It lets
     * the input box match the title's height.
     */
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
            // Both specs are UNSPECIFIED, so this measure ignores the 60 dp width that
            // initRelativePosition gives the title.
            int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            titleView.measure(width, height);

            int curHeight = titleView.getMeasuredHeight();

            // Let the edit box grow with a multi-line title
            if (curHeight > Utility.dip2px(mContext, 44)) {
                RelativeLayout.LayoutParams params = (LayoutParams) editText
                        .getLayoutParams();
                // This relies on the editText layout params set in initRelativePosition, which
                // init() calls before setting the title. If the title text were set earlier,
                // editText or its params would still be missing here. For example, a title
                // measuring 150 px against a 44 dp threshold of 132 px sets the box height to 150
                // px.
                params.height = curHeight;
                editText.setLayoutParams(params);
            }
        }
    };

    /**
     * 控件布局位置
     */
    RelativeLayout.LayoutParams titleViewParams,
            requiredViewParams, descriptionViewParams,
            dottedLineViewLayoutParams, editViewParams,
            bottomLineViewParams, editImageViewParams;
    /**
     * Only checked in initEditText, so it must be set before init(). Any value other than 0 takes
     * the read-only branch.
     */
    private int flag = 0;//0可编辑，1不可编辑
    private IFormViewsDataResultListener listener;
    /**
     * Set by the input's watcher on every text change, including setText from setDatadetailValues.
     * It is cleared only after a report on focus loss, so a change is reported at most once.
     */
    private boolean texthasChange = false;

    /**
     * Uses the default flag of 0, so the row is editable.
     */
    public FormTelphoneEditText(Context context, FormTelphone formTelphone) {
        super(context);
        this.mContext = context;
        this.formTelphone = formTelphone;
        init();
    }

    /**
     * 初始化编辑控件
     *
     * @param context
     * @param formTelphone
     * @param flag         为0时可编辑，为1时不可编辑
     */
    public FormTelphoneEditText(Context context, FormTelphone formTelphone, int flag) {
        super(context);
        // Assigned before init() because initEditText chooses the focus or click behaviour from
        // it.
        this.flag = flag;
        this.mContext = context;
        this.formTelphone = formTelphone;
        init();
    }

    private void init() {

        // Fills the parent's width and wraps its content; a parent that adds this view with its
        // own params replaces these.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setBackgroundColor(Color.parseColor("#ffffff"));
        setPadding(0, Utility.dip2px(getContext(), 10), 0, 0);

        // All children must exist, with their ids set, before initRelativePosition reads those ids
        // for its rules.
        initTiltelView();
        initRequiredView();
        initDescriptionView();
        initDottedLineView();
        initEditText();
        initbottomLine();
        initeditImageView();
        initRelativePosition();
        // Children are drawn in the order they are added, so later views paint over earlier ones
        // where they overlap.
        addView(titleView);
        addView(editImageView);
        addView(requiredView);
        addView(descriptionView);
        addView(dottedLineView);
        addView(editText);
        addView(bottomLineView);

        // The star is shown only when the model marks the field as required.
        if (formTelphone.isRequired())
            requiredView.setVisibility(View.VISIBLE);
        else
            requiredView.setVisibility(View.GONE);

        // The description and the dotted line are shown or hidden together, so the placeholder
        // text from initDescriptionView never shows when the model has no description.
        if (!TextUtils.isEmpty(formTelphone.getDescribe())) {
            descriptionView.setText(formTelphone.getDescribe());
            descriptionView.setVisibility(View.VISIBLE);
            dottedLineView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
            dottedLineView.setVisibility(View.GONE);
        }
        // This call fires mTextWatcher, which may stretch the input box to fit a tall title.
        titleView.setText(formTelphone.getTitle());

    }

    /**
     * 初始化标题
     */
    private void initTiltelView() {
        titleView = new TextView(mContext);
        titleView.setId(R.id.form_edittext_title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The 44 dp minimum matches the threshold in mTextWatcher, so a single-line title never
        // resizes the input.
        titleView.setMinHeight(Utility.dip2px(mContext, 44));
        titleView.setTextColor(getResources().getColor(R.color.custom_view_label_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.addTextChangedListener(mTextWatcher);
    }

    /**
     * 初始化编辑框
     */
    private void initEditText() {
        editText = new EditText(mContext);
        editText.setId(R.id.form_edittext_edit);
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setTextColor(getResources().getColor(R.color.custom_view_text_color));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Phone input type brings up a dial-pad style keyboard.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);

        editText.setMinHeight(Utility.dip2px(mContext, 44));
        editText.setMinWidth(Utility.dip2px(mContext, 150));
        editText.setMaxWidth(Utility.dip2px(mContext, 220));
        // Marks any change, typed or set in code, as pending so the focus listener will report it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                texthasChange = true;
            }
        });
        if (flag == 0) {
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // On focus loss, the content is sent only when a listener is set and the text
                    // changed since the last report. The flag is then reset, so focusing in and
                    // out without edits sends nothing. The keyboard is hidden in every case.
                    if (!hasFocus) {
                        if (listener != null && texthasChange) {
                            FormDataDetail formDataDetail = getDataDetailValues();
                            listener.onFormNumberResultData(formTelphone.getFieldId(), formDataDetail);
                            texthasChange = false;
                        }
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
                    }

                }
            });
        } else {
            // Not focusable, so the focus listener is never used; taps reach the click listener,
            // which passes the view, field id and current text with the constant arguments true
            // and 3 as they stand.
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFormTextResultData(editText, formTelphone.getFieldId(), editText.getText().toString(), true, 3);
                    }
                }
            });
        }
        // Attached in both modes.
        editText.setOnEditorActionListener(mOnEditorActionListener);
    }

    /**
     * 初始化必填
     */
    private void initRequiredView() {
        requiredView = new TextView(mContext);
        requiredView.setId(R.id.form_edittext_required);
        requiredView.setText("*");
        requiredView.setTextColor(Color.RED);
        requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        requiredView.setGravity(Gravity.CENTER);
    }

    /**
     * 初始化描述
     */
    private void initDescriptionView() {
        descriptionView = new TextView(mContext);
        descriptionView.setId(R.id.form_edittext_description);
        // Placeholder text; init() replaces it with the model's description or hides the view.
        descriptionView.setText("控件描述");
        descriptionView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not converted from dp.
        descriptionView.setPadding(0, 5, 0, 5);
    }

    /**
     * 初始化虚线View
     */
    private void initDottedLineView() {
        dottedLineView = new DividingLineView(mContext);
        dottedLineView.setId(R.id.form_edittext_dottedview);
        dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 初始化货币类型
     */
    private void initCashTypeView() {

    }

    /**
     * 初始化底部的线
     */
    private void initbottomLine() {
        // Has no id, because no other child is positioned against it.
        bottomLineView = new View(mContext);
        bottomLineView.setBackgroundResource(R.color.list_divider);
    }

    /**
     * 初始化不可编辑状态的编辑按钮
     */
    private void initeditImageView() {
        // Hidden until setPermission(false) shows it; tapping it shows a short toast.
        editImageView = new ImageView(mContext);
        editImageView.setId(R.id.form_editiamgeview);
        editImageView.setVisibility(View.GONE);
        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT).show();
            }
        });
        editImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_edit_permissions_normal));
    }

    /**
     * 初始化控件布局位置
     */
    private void initRelativePosition() {
        // The title sits at the parent's left edge with a fixed width of 60 dp.
        titleViewParams = new RelativeLayout.LayoutParams(Utility.dip2px(
                mContext, 60), RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleView.setLayoutParams(titleViewParams);

        requiredViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning both the top and the bottom with the title makes the star as tall as the title.
        // With its centered gravity, the star sits level with the title's middle. The margins are
        // raw pixels.
        requiredViewParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());

        requiredViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
        requiredViewParams.leftMargin = 10;
        requiredViewParams.rightMargin = 10;
        requiredView.setLayoutParams(requiredViewParams);

        descriptionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description takes the rest of the width to the right of the star, with its top level
        // with the title's top.
        descriptionViewParams.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());

        descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        descriptionView.setLayoutParams(descriptionViewParams);

        // The dotted line is 20 raw pixels tall, sitting under the description and starting at its
        // left edge.
        dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 20);
        dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW, descriptionView.getId());
        dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
                descriptionView.getId());
        dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

        editViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both horizontal rules set the input's left edge, one from the dotted line's left and one
        // from the star's right; all three vertical rules put the input below the dotted line.
        editViewParams.addRule(RelativeLayout.ALIGN_LEFT, dottedLineView.getId());
        editViewParams.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
        editViewParams.addRule(RelativeLayout.BELOW, dottedLineView.getId());
        editText.setLayoutParams(editViewParams);

        bottomLineViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // A one-pixel divider sits 5 dp below the input and spans the full width.
        bottomLineViewParams.addRule(RelativeLayout.BELOW, editText.getId());
        bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
        bottomLineView.setLayoutParams(bottomLineViewParams);

        editImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The lock icon sits at the right edge, centered vertically, 10 dp in.
        editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
        editImageView.setLayoutParams(editImageViewParams);

    }

    /**
     * Independent of the constructor flag. False disables the input and shows the lock icon; true
     * enables the input and hides the icon.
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
     * 设置子布局间隔
     *
     * @param Margin 间隔
     */
    public void setLeftMargin(int Margin) {
        // Despite the name, this sets padding, not a margin. The left padding is Margin in dp, the
        // top becomes 5 dp in place of init's 10 dp, and the right and bottom are zero. For
        // example, Margin 16 gives a left padding of dip2px(16).
        setPadding(Utility.dip2px(getContext(), Margin), Utility.dip2px(getContext(), 5), 0, 0);
    }

    /**
     * 数据返回结果接口
     *
     * @param listener
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Builds a new detail on each call, carrying only the model's field id and the input text
     * trimmed of leading and trailing whitespace. For example, " 555 0100 " becomes "555 0100",
     * and an empty box gives "".
     */
    public FormDataDetail getDataDetailValues() {
        FormDataDetail formDataDetail = FormDataDetail.newInstance();
        FormField formField = FormField.newInstance();
        formField.setId(formTelphone.getFieldId());
        formDataDetail.setField(formField);
        formDataDetail.setContent(editText.getText().toString().trim());
        return formDataDetail;
    }

    public void setDatadetailValues(FormDataDetail formDataDetail) {
        // Null or empty content leaves the current text untouched. Non-empty content goes through
        // setText, which sets texthasChange, so the loaded value is reported on the next focus
        // loss. The formDataDetail argument itself must not be null.
        if (!TextUtils.isEmpty(formDataDetail.getContent())) {
            editText.setText(formDataDetail.getContent());
        }
    }

}
