/*
 * Builds the form widget for a cash amount field from a FormCash configuration and reports the
 * typed amount and currency as a FormDataDetail. The constructors pick one of two layouts from the
 * global disable flag: a read-only layout filled once, or an editable layout with a numeric input,
 * an optional currency spinner and several listeners. In the editable path, each edit is trimmed
 * to the allowed length and decimal places, stray signs are removed, the range reminder and
 * capital text are refreshed, and the value is sent to the listener. mCashType, DECIMAL_DIGITS,
 * texthasChange and isMeetRange are shared by these callbacks. setFromCustomView and setIsCreate
 * must be called before setonIformDataImplement, because that method reads both flags to decide
 * whether to fill in the default value.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormCashTypeArray;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.util.ConvertMoney;

import java.util.ArrayList;

/**
 * Each instance owns one field's views and its FormCash model, and writes changes such as the
 * read-only flag and the types array back into that model.
 */
public class FormCashEditTextNew extends RelativeLayout {

    /**
     * Numeric keyboard that also allows a sign and a decimal point; it is applied only in init,
     * not in the disabled layout.
     */
    private static final int INPUT_TYPE = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
            | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    private TextView mTitleTextView;
    private MaterialEditText mValueTextView;
    private RelativeLayout mTitleLayout;
    private FrameLayout mValueLayout;
    private TextView mRequireFlagView;
    private TextView mTypeTextView;
    private TextView mCapitalTextView;
    private ImageView mPermissionImageView;
    private IFormViewsDataResultListener listener;
    /**
     * Set by setPermission; while false, isNotNull reports true, so a read-only field never fails
     * the required check.
     */
    private boolean mCanEdit = true;
    private Context mContext;
    /**
     * Configuration model for this field; apart from the null guards inside the two init methods,
     * the methods below dereference it without checking.
     */
    private FormCash mFormCash;

    /**
     * Set to true at the end of every afterTextChanged; the focus-loss listener reports only while
     * it is true and then clears it.
     */
    private boolean texthasChange = false;
    /**
     * Updated by the min/max check in afterTextChanged; when false for a field from CustomViews,
     * losing focus sends no result.
     */
    private boolean isMeetRange = true; //默认满足范围
    private LinearLayout mRangeLinearlayout;
    private TextView mRangeTextView;

    //小数位
    private int DECIMAL_DIGITS = -1;

    /**
     * Set through setSaveType; the value 2 makes every text change call onFormCashResultData at
     * once instead of waiting for focus loss.
     */
    private int mType = -1;

    //是否来自CustomViews
    private boolean isFromCustomView;

    //是否为新建，新建时设置监听后回填默认值
    private boolean isCreate = true;

    //disable相关
    private boolean isDisable = Constants.isDisable;
    /**
     * Plain text view shown in place of the edit text when the field cannot be edited and has a
     * value; it is only looked up in init, so it stays null in the disabled layout.
     */
    private TextView mDisableValueTv;

    /**
     * Default hint: the component's describe string, replaced by the title when one is set; it is
     * used to build the no-permission hint.
     */
    private String mHint;

    private View mEditTopLine;

    /**
     * Currency selector, shown only when the form allows choosing the currency on submit; it is
     * null in the disabled layout.
     */
    private Spinner mSpinner;

    private SpinnerAdapter mAdapter;

    /**
     * Currency key that getDataDetailValues sends. It is replaced through
     * Utility.getCashTypeByValue when the form has a type, and by each spinner selection.
     */
    private String mCashType = "RMB";//货币类型

    /**
     * isDisable is already set by its field initializer when this body runs, so the choice between
     * the disabled and editable layouts is fixed at construction.
     */
    public FormCashEditTextNew(Context context, FormCash formCash) {
        super(context);
        mContext = context;
        mFormCash = formCash;
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }

    /**
     * Same as the other constructor, then fills in the saved value from datadetail when it is
     * non-null.
     */
    public FormCashEditTextNew(Context context, FormCash formCash, FormDataDetail datadetail) {
        super(context);
        mContext = context;
        mFormCash = formCash;
        if (isDisable) {
            initDisableData(datadetail);
        } else {
            init(datadetail);
        }
    }

    /**
     * Only the value 2 changes behaviour: afterTextChanged then reports on every edit.
     */
    public void setSaveType(int type) {
        mType = type;
    }


    /**
     * Also affects afterTextChanged: a field from CustomViews does not send onFormTextResultData.
     */
    public void setFromCustomView(boolean fromCustomView) {
        isFromCustomView = fromCustomView;
    }

    /**
     * When false, setonIformDataImplement does not fill in the default content.
     */
    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * Read-only layout. No text watcher, spinner or focus listener is attached, and the range and
     * spinner views stay null. setPermission returns early in this mode, so those null views are
     * never touched.
     */
    private void initDisableData(FormDataDetail datadetail) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_disable_edittext_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mCapitalTextView = (TextView) findViewById(R.id.form_input_capital_textview);
        mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
        mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
        mTypeTextView = (TextView) findViewById(R.id.form_disable_edittext_type);
        // Locks the edit text through Utility, then removes the floating label and padding so the
        // value sits flush as plain text.
        Utility.setEditTextDisable(mValueTextView);
        mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        mValueTextView.setPaddings(0, 0, 0, 0);
        if (mFormCash != null) {
            // Runs first so the types array holds display values before anything reads it.
            setCashTypeArray();
            // The component key must name a ComponentKeyEnum constant; otherwise valueOf throws
            // outside any try and construction fails.
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormCash.getComponentKey()).getDescribe());//默认提示语
            if (!TextUtils.isEmpty(mFormCash.getTitle()))
                mHint = mFormCash.getTitle();

            if (!TextUtils.isEmpty(mFormCash.getType())){
                mCashType = Utility.getCashTypeByValue(mContext, mFormCash.getType(), mFormCash);
            }
            // Tags the view with its field id so it can be found by that id.
            setTag(mFormCash.getFieldId());
            if (!TextUtils.isEmpty(mFormCash.getTitle())) {
                mTitleTextView.setText(mFormCash.getTitle());
            }
            //获取小数点位数
            if (mFormCash.getPointSize() != null) {
                // An empty pointSize or "sel" leaves DECIMAL_DIGITS at -1, meaning no decimal
                // limit; text that is not a number is caught and also leaves -1.
                try {
                    String pointSize = mFormCash.getPointSize();
                    if (!TextUtils.isEmpty(pointSize)) {
                        if (!"sel".equals(pointSize)) {
                            if (!TextUtils.isEmpty(pointSize)) {
                                DECIMAL_DIGITS = Integer.parseInt(pointSize);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Appends the description to the title in smaller text. With title "Amount" and
            // describe "tax" the text is "Amount(tax)", and the span runs from 6 to 11, covering
            // "(tax)". Without a title only the bracketed description is shown.
            if (!TextUtils.isEmpty(mFormCash.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String temptitle = mTitleTextView.getText().toString() + "(" + mFormCash.getDescribe() + ")";
                    SpannableString spannableString = new SpannableString(temptitle);
                    // The true flag makes the size 12 in density-independent pixels rather than
                    // raw pixels.
                    AbsoluteSizeSpan fileSizeSpan = new AbsoluteSizeSpan(12, true);
                    spannableString.setSpan(fileSizeSpan, mFormCash.getTitle().toString().length(), temptitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spannableString);
                } else {
                    mTitleTextView.setText("(" + mFormCash.getDescribe() + ")");
                }
            }
            // The required marker only shows whether the field is mandatory; the check itself is
            // done in isNotNull.
            if (mFormCash.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }

            // Shows the form's currency type in brackets beside the title when one is set.
            if (!TextUtils.isEmpty(mFormCash.getType())) {
                mTypeTextView.setVisibility(View.VISIBLE);
                mTypeTextView.setText("(" + mFormCash.getType() + ")");
            } else {
                mTypeTextView.setVisibility(View.GONE);
            }

            if (datadetail != null) {
                setDatadetailValues(datadetail);
            }
        }
    }

    /**
     * Editable layout. After the views are looked up and styled from mFormCash, the spinner, text
     * watcher and focus listener are attached; any saved value is filled in between those steps.
     */
    @SuppressWarnings("deprecation")
    private void init(FormDataDetail datadetail) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_edittext_layout, this, true);
        mTypeTextView = (TextView) findViewById(R.id.form_edittext_type);
        mCapitalTextView = (TextView) findViewById(R.id.form_input_capital_textview);
        mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mValueLayout = (FrameLayout) findViewById(R.id.value_layout);
        mRequireFlagView = (TextView) findViewById(R.id.require_flag);
        mValueTextView = (MaterialEditText) findViewById(R.id.form_edittext_value);
        mPermissionImageView = (ImageView) findViewById(R.id.iv_next);
        // Numeric input type; this alone does not stop a sign in the middle, which is why
        // afterTextChanged strips extra signs.
        mValueTextView.setInputType(INPUT_TYPE);
        mDisableValueTv = (TextView) findViewById(R.id.disable_value);
        mEditTopLine = findViewById(R.id.edittext_top_line);
        mRangeLinearlayout = (LinearLayout) findViewById(R.id.input_error_relativelayout);
        mRangeTextView = (TextView) findViewById(R.id.input_error_textview);
        mSpinner = (Spinner) findViewById(R.id.cash_spinner);



        if (mFormCash != null) {
            // Color.parseColor throws on a malformed colour string; the catch lets the rest of
            // setup go on with the default colours.
            try {
                setCashTypeArray();
                WidgetUtils.setTitleLayoutColor(mFormCash, mTitleTextView, mTitleLayout);
                WidgetUtils.setValueLayoutColor(mFormCash, mDisableValueTv, mValueTextView);

                if (!TextUtils.isEmpty(mFormCash.getCustomBgColor())) {
                    mValueLayout.setBackgroundColor(Color.parseColor(mFormCash.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same enum lookup as in the disabled path; an unknown key throws here too.
            mHint = getResources().getString(ComponentKeyEnum.valueOf(mFormCash.getComponentKey()).getDescribe());

            if (!TextUtils.isEmpty(mFormCash.getTitle())) {
                mHint = mFormCash.getTitle();
            }

            setTag(mFormCash.getFieldId());

            if (!TextUtils.isEmpty(mFormCash.getType())){
                mCashType = Utility.getCashTypeByValue(mContext, mFormCash.getType(), mFormCash);
            }

            if (!TextUtils.isEmpty(mFormCash.getTitle())) {
                mTitleTextView.setText(mFormCash.getTitle());
            }
            //获取小数点位数
            if (mFormCash.getPointSize() != null) {
                try {
                    String pointSize = mFormCash.getPointSize();
                    if (!TextUtils.isEmpty(pointSize) && !"sel".equals(pointSize)) {
                        DECIMAL_DIGITS = Integer.parseInt(pointSize);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(mFormCash.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String temptitle = mTitleTextView.getText().toString() + "(" + mFormCash.getDescribe() + ")";
                    SpannableString spannableString = new SpannableString(temptitle);
                    AbsoluteSizeSpan fileSizeSpan = new AbsoluteSizeSpan(12, true);
                    spannableString.setSpan(fileSizeSpan, mFormCash.getTitle().toString().length(), temptitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(spannableString);

                } else {
                    mTitleTextView.setText("(" + mFormCash.getDescribe() + ")");
                }
            }

            // The spinner is shown only when the currency can be chosen on submit; otherwise the
            // type is a fixed label.
            if (mFormCash.isSubmitSel()) {
                mSpinner.setVisibility(View.VISIBLE);
            } else {
                mSpinner.setVisibility(View.GONE);
            }

            if (mFormCash.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }

            // A read-only field is locked right away; setPermission also re-checks isReadOnly on
            // every later call.
            if (mFormCash.isReadOnly()) {
                setPermission(false);
            }

            // Fills in the placeholder or the "input" hint only while the edit text is empty.
            setHint();

            // The adapter holds currency keys; getView turns each key into its display value
            // through Utility.getCashValueByKey.
            mAdapter = new SpinnerAdapter(Utility.getCashType(mFormCash));
            mSpinner.setAdapter(mAdapter);

            // A selection stores the chosen key as the current currency and at once reports the
            // full value, so changing only the currency still updates the form data.
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        // getItem returns the key string from the adapter list, not the displayed
                        // value.
                        mCashType = (String)parent.getAdapter().getItem(position);
                        if (listener != null) {
                            FormDataDetail datadetail = getDataDetailValues();
                            listener.onFormCashResultData(mFormCash.getFieldId(), datadetail);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // In spinner mode the bracketed type label is hidden and the spinner is preselected at the
        // position of the form's type in the Utility.getCashChineseType list.
        if (mFormCash.isSubmitSel()) {
            mTypeTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mFormCash.getType())) {
                int index = Utility.getCashChineseType(mContext, mFormCash).indexOf(mFormCash.getType());
                if (mSpinner != null) {
                    mSpinner.setSelection(index);
                }
            }
        } else {
            if (!TextUtils.isEmpty(mFormCash.getType())) {
                mTypeTextView.setVisibility(View.VISIBLE);
                mTypeTextView.setText("(" + mFormCash.getType() + ")");
            } else {
                mTypeTextView.setVisibility(View.GONE);
            }
        }

        // Runs after the spinner preselection, so a saved type in datadetail overrides the form's
        // default type.
        if (datadetail != null) {
            setDatadetailValues(datadetail);
        }

        mValueTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Inputs longer than 15 characters are cut to the first 15. setText fires this
                    // watcher again, so the return stops this pass from acting on stale text.
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 15) {
                        s = s.toString().subSequence(0, 15);
                        mValueTextView.setText(s);
                        mValueTextView.setSelection(s.length());
                        return;
                    } else if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 1 && s.toString().equals(".")) {
                        mValueTextView.setText("");
                        return;
                    }
                    // -1 means no decimal limit was configured, so only the length and lone-dot
                    // rules apply.
                    if (DECIMAL_DIGITS != -1) {

                        // Cuts extra fraction digits. With DECIMAL_DIGITS 2 and "12.3456": the dot
                        // is at 2, there are 7-1-2 = 4 fraction digits, which is more than 2, so
                        // it keeps the first 2+2+1 = 5 characters, "12.34".
                        if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                            mValueTextView.setText(s);
                            mValueTextView.setSelection(s.length());
                        }

                        // Prepends a zero when the trimmed text is only a dot, turning "." into
                        // "0.".
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            mValueTextView.setText(s);
                            mValueTextView.setSelection(DECIMAL_DIGITS);
                        }

                        // With zero decimal places, the dot and anything after it are dropped, so
                        // "12." becomes "12".
                        if (DECIMAL_DIGITS == 0 && s.toString().contains(".")) {
                            s = s.subSequence(0, s.toString().indexOf("."));
                            mValueTextView.setText(s);
                            mValueTextView.setSelection(s.length());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // After the digit filtering, this handles the capital text, sign clean-up, reporting
            // and the min/max check. content has its commas removed so that values shown with
            // grouping still parse as numbers.
            @Override
            public void afterTextChanged(Editable s) {
                String content = mValueTextView.getText().toString().trim();
                if (content.contains(",")) {
                    content = content.replace(",", "");
                }
                try {
                    String newContent = mValueTextView.getText().toString();
                    try {
                        // The capital text is shown only for positive amounts when the form
                        // enables it; text that cannot be parsed is caught and leaves the view as
                        // it was.
                        if (mFormCash.isCapital() && !TextUtils.isEmpty(content) && Double.parseDouble(content) > 0) {
                            mCapitalTextView.setVisibility(View.VISIBLE);
                            mCapitalTextView.setText(ConvertMoney.getResultStr(content));
                        } else {
                            mCapitalTextView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Only the first character may be a sign. "+." and "-." fall back to the bare
                    // sign, and setText re-enters the watcher, so this pass returns.
                    if (!TextUtils.isEmpty(newContent)) {
                        //重置首字符+/-/.的处理
                        if (newContent.length() > 1) {
                            if (newContent.equals("+.") || newContent.equals("-.")) {
                                mValueTextView.setText(newContent.substring(0, 1));
                                mValueTextView.setSelection(1);
                                return;
                            } else {
                                // Removes signs after the first character. "12-3" keeps "1" and
                                // turns "2-3" into "23", giving "123". Only one sign kind is
                                // stripped per pass; the setText then fires the watcher again for
                                // the other.
                                if ((newContent.substring(1, newContent.length())).contains("-") || (newContent.substring(1, newContent.length())).contains("+")) {
                                    String midString = "";
                                    if ((newContent.substring(1, newContent.length())).contains("-")) {
                                        midString = newContent.substring(1, newContent.length()).replace("-", "");
                                    } else if ((newContent.substring(1, newContent.length())).contains("+")) {
                                        midString = newContent.substring(1, newContent.length()).replace("+", "");
                                    }
                                    newContent = newContent.substring(0, 1) + midString;
                                    mValueTextView.setText(newContent);
                                    mValueTextView.setSelection(newContent.length());
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Save type 2 reports every change at once instead of waiting for focus loss.
                if (mType == 2 && listener != null) {
                    FormDataDetail datadetail = getDataDetailValues();
                    listener.onFormCashResultData(mFormCash.getFieldId(), datadetail);
                    texthasChange = false;
                }
                // Marks the text as changed for the focus-loss listener.
                texthasChange = true;

                try {
                    if (!TextUtils.isEmpty(content)) {
                        // The min and max bounds are each optional. With min 10 and max 100, "5"
                        // shows the less-than reminder and "150" the more-than one, and both set
                        // isMeetRange to false. A value in range hides the reminder. Empty content
                        // skips the check and keeps the last state.
                        if (!TextUtils.isEmpty(mFormCash.getMinNum()) || !TextUtils.isEmpty(mFormCash.getMaxNum())) {
                            double curNum = Double.parseDouble(content);
                            if (!TextUtils.isEmpty(mFormCash.getMinNum())) {
                                if (curNum < Double.parseDouble(mFormCash.getMinNum())) {
                                    String remindMsg = mContext.getResources().getString(R.string.workflow_widget_less_than_setting_value);
                                    showRemind(remindMsg);
                                    isMeetRange = false;
                                } else if (!TextUtils.isEmpty(mFormCash.getMaxNum()) && curNum > Double.parseDouble(mFormCash.getMaxNum())) {
                                    String remindMsg = mContext.getResources().getString(R.string.workflow_widget_more_than_setting_value);
                                    showRemind(remindMsg);
                                    isMeetRange = false;
                                } else {
                                    hideRemind();
                                    isMeetRange = true;
                                }
                            } else {
                                if (!TextUtils.isEmpty(mFormCash.getMaxNum()) && curNum > Double.parseDouble(mFormCash.getMaxNum())) {
                                    String remindMsg = mContext.getResources().getString(R.string.workflow_widget_more_than_setting_value);
                                    showRemind(remindMsg);
                                    isMeetRange = false;
                                } else {
                                    hideRemind();
                                    isMeetRange = true;
                                }
                            }

                        }
                    }
                    // Fields not created from CustomViews also send a text result on each edit,
                    // using the same FormDataDetail built by getDataDetailValues.
                    if (!isFromCustomView) {
                        if (listener != null) {
                            listener.onFormTextResultData(mFormCash.getFieldId(), getDataDetailValues());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sends the cash result once focus leaves after an edit. A field from CustomViews whose
        // value is out of range is held back and keeps texthasChange set, so it is reported on a
        // later focus loss.
        mValueTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && listener != null && texthasChange) {
                    if (isFromCustomView && !isMeetRange) {
                        return;
                    } else {
                        FormDataDetail datadetail = getDataDetailValues();
                        listener.onFormCashResultData(mFormCash.getFieldId(), datadetail);
                        texthasChange = false;
                    }
                }
            }
        });

    }

    /**
     * With no types array in the form, one is built from the Utility.getCashType keys, each paired
     * with its display value. Otherwise the display values of the entries that have a key are
     * refreshed in place. The form model itself is changed.
     */
    public void setCashTypeArray() {
        try {
            if (mFormCash.getTypesArray() == null || mFormCash.getTypesArray().size() == 0) {
                ArrayList<FormCashTypeArray> array = new ArrayList<>();
                ArrayList<String> keyArray = Utility.getCashType(mFormCash);
                if (keyArray!=null && keyArray.size()>0) {
                    for (int i = 0; i < keyArray.size(); i++) {
                        FormCashTypeArray typeArray = new FormCashTypeArray();
                        typeArray.setKey(keyArray.get(i));
                        typeArray.setValue(Utility.getCashValueByKey(mContext,keyArray.get(i),mFormCash));
                        array.add(typeArray);
                    }
                }
                mFormCash.setTypesArray(array);
            } else {
                for (int i = 0; i < mFormCash.getTypesArray().size(); i++) {
                    FormCashTypeArray typeArray = mFormCash.getTypesArray().get(i);
                    if (typeArray != null && !TextUtils.isEmpty(typeArray.getKey())) {
                        typeArray.setValue(Utility.getFormCashValueBykeyNew(typeArray.getKey(), mContext));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the field cannot be edited, is not required, or holds non-blank text; only an
     * editable required field with blank text gives false.
     */
    public boolean isNotNull() {
        if (!mCanEdit) {
            return true;
        }
        if (mFormCash != null) {
            if (mFormCash.isRequired()) {
                return !TextUtils.isEmpty(mValueTextView.getText().toString().trim());
            }
        }
        return true;
    }

    /**
     * An empty message keeps the text already shown in the reminder and only makes it visible.
     */
    public void showRemind(String msg) {
        mRangeLinearlayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            mRangeTextView.setText(msg);
        }
    }

    public void hideRemind() {
        mRangeLinearlayout.setVisibility(View.GONE);
    }

    /**
     * meet true marks the form read-only and locks the field. meet false clears the read-only flag
     * first, because setPermission forces false while the form is read-only.
     */
    public void setReadOnlyMeet(boolean meet) {
        if (mFormCash != null)
            mFormCash.setIsReadOnly(meet);
        setPermission(!meet);
    }

    /**
     * Has no effect in the disabled layout, whose views it would need are not present. The form's
     * read-only flag overrides any true argument.
     */
    public void setPermission(boolean permission) {
        if (isDisable)
            return;
        if (mFormCash.isReadOnly()) {
            permission = false;
        }
        mCanEdit = permission;

        if (permission) {
            mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
            setHint();
            mPermissionImageView.setVisibility(View.GONE);
            mEditTopLine.setVisibility(View.VISIBLE);
            mValueTextView.setEnabled(true);
            mSpinner.setEnabled(true);
        } else {
            mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            mValueTextView.setPaddings(0, 0, 0, 0);
            mPermissionImageView.setVisibility(View.VISIBLE);
            mValueTextView.setEnabled(false);
            mSpinner.setEnabled(false);
            // When locked and empty, the hint becomes the no-permission text followed by the
            // quoted default hint.
            if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
                mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
            }
        }

        // Once locked, a chosen currency is shown as a bracketed display value instead of the
        // spinner, read from the spinner's current key.
        if (!permission && mFormCash.isSubmitSel() && !TextUtils.isEmpty(mFormCash.getType())) {
                mSpinner.setVisibility(View.GONE);
                mTypeTextView.setVisibility(View.VISIBLE);
                if (mSpinner.getSelectedItem() != null) {
                    String cashValue = Utility.getCashValueByKey(mContext, mSpinner.getSelectedItem().toString(), mFormCash);
                    if (!TextUtils.isEmpty(cashValue)) {
                        mTypeTextView.setText("(" + cashValue + ")");
                    }
                }
        }

        // Resets the text colour on both branches, so locking does not leave a disabled-looking
        // value.
        mValueTextView.setMetTextColor(mContext.getResources().getColor(R.color.list_item_title));
        // Must come after mCanEdit is updated, since it decides which value view is visible from
        // that flag.
        setEnableOrDisableValue();
    }

    /**
     * Does nothing once text is present, so a typed or loaded value is never hidden behind a new
     * hint.
     */
    private void setHint() {
        if (mValueTextView != null && TextUtils.isEmpty(mValueTextView.getText().toString())) {
            if (!TextUtils.isEmpty(mFormCash.getPlaceholder())) {
                mValueTextView.setHint(mFormCash.getPlaceholder());
                mValueTextView.setFloatingLabelText(mFormCash.getPlaceholder());
            } else {
                mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_input_hint) + "\"" + mFormCash.getTitle() + "\"");
                mValueTextView.setFloatingLabelText(mContext.getString(R.string.work_flow_widget_input_hint) + "\"" + mFormCash.getTitle() + "\"");
            }
        }
    }

    /**
     * When not editable and holding text, the value is copied into the plain text view and the
     * edit text is hidden; in every other case the edit text is shown. Both views must exist, so
     * the disabled layout skips this.
     */
    private void setEnableOrDisableValue() {
        if (mDisableValueTv != null && mValueTextView != null) {
            if (!mCanEdit && !TextUtils.isEmpty(mValueTextView.getText().toString())) {
                mDisableValueTv.setVisibility(View.VISIBLE);
                mDisableValueTv.setText(mValueTextView.getText().toString());
                mDisableValueTv.setVisibility(View.VISIBLE);
                mValueTextView.setVisibility(View.GONE);
            } else {
                mDisableValueTv.setVisibility(View.GONE);
                mValueTextView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Builds a fresh FormDataDetail for this field id. The content is filled in only when the text
     * is not blank, so isFormCashEmpty is changed only for a real value. The currency key and its
     * display value are added whenever mCashType is set, which by default it is.
     */
    public FormDataDetail getDataDetailValues() {
        FormDataDetail datadetail = FormDataDetail.newInstance();
        FormField field = FormField.newInstance();
        field.setId(mFormCash.getFieldId());
        datadetail.setField(field);

        String content = mValueTextView.getText().toString().trim();
        if (content.contains(",")) {
            content = content.replace(",", "");
        }
        // Commas are removed first. "1,234.5" becomes "1234.5" and is formatted with the
        // configured decimals, or with 2 when none are set. A parse failure is caught and leaves
        // the content unset, but the field is still marked non-empty.
        if (!TextUtils.isEmpty(content)) {
            try {
                if (DECIMAL_DIGITS >= 0) {
                    datadetail.setContent(Utility.formatDouble(content, DECIMAL_DIGITS));
                } else {
                    datadetail.setContent(Utility.formatDouble(content, 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            datadetail.setIsFormCashEmpty(false);
        }
        if (!TextUtils.isEmpty(mCashType)) {
            datadetail.setType(mCashType);
            datadetail.setStatDescribe(Utility.getCashValueByKey(mContext,mCashType,mFormCash));
        }

        return datadetail;
    }

    /**
     * Fills in a saved value without clearing the field when the saved content is empty.
     */
    public void setDatadetailValues(FormDataDetail datadetail) {
        setDatadetailValues(datadetail, false);
    }

    /**
     * clearFlag empties the edit text when the saved content is empty; otherwise an empty value
     * leaves the current text. The spinner is then set to the saved type's position in the
     * Utility.getCashType list, the same list the adapter shows.
     */
    public void setDatadetailValues(FormDataDetail datadetail, boolean clearFlag) {
        if (datadetail != null) {
            if (!TextUtils.isEmpty(datadetail.getContent())) {
                // setText runs the text watcher, so loading a value can also trigger the range
                // check and the reports to the listener.
                mValueTextView.setText(Utility.formateCashStr(datadetail.getContent()));
                try {
                    String contentNum = mValueTextView.getText().toString().trim();
                    if (contentNum.contains(",")) {
                        contentNum = contentNum.replace(",", "");
                    }
                    // The positive check uses the text without commas; content that cannot be
                    // parsed is caught and leaves the capital text as it was.
                    if (mFormCash.isCapital() && Double.parseDouble(contentNum) > 0) {
                        mCapitalTextView.setVisibility(View.VISIBLE);
                        mCapitalTextView.setText(ConvertMoney.getResultStr(mValueTextView.getText().toString().trim()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (clearFlag) {
                mValueTextView.setText("");
            }
            if (!TextUtils.isEmpty(datadetail.getType())) {
                int index = Utility.getCashType(mFormCash).indexOf(datadetail.getType());
                if (mSpinner != null) {
                    mSpinner.setSelection(index);
                }
            }
        }
        setEnableOrDisableValue();
    }

    //    设置默认值
    public void returnDefaultValue() {
        // Applies the form's default content only while the field is empty, and reports it through
        // onDefaultValueReturn rather than the cash-result callback.
        if (mFormCash.isDefault()) {// 默认值
            String mNowContent = mValueTextView.getText().toString();
            if (TextUtils.isEmpty(mNowContent)) {
                mValueTextView.setText(mFormCash.getContent());
                if (listener != null) {
                    FormDataDetail datadetail = getDataDetailValues();
                    listener.onDefaultValueReturn(mFormCash.getFieldId(), datadetail);
                }
            }
        }
    }

    /**
     * A null listener is ignored and the previous one is kept. On create, outside CustomViews, an
     * empty field gets the default content, and the result is reported right away now that a
     * listener exists.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        if (listener != null) {
            this.listener = listener;

            if (!isFromCustomView) {
                if (isCreate) {
                    if (mFormCash.isDefault()) {// 默认值
                        String mNowContent = mValueTextView.getText().toString();
                        if (TextUtils.isEmpty(mNowContent)) {
                            // setText runs the text watcher, which can already report to the new
                            // listener before the explicit callback below.
                            mValueTextView.setText(mFormCash.getContent());
                            if (listener != null) {
                                FormDataDetail datadetail = getDataDetailValues();
                                listener.onFormCashResultData(mFormCash.getFieldId(), datadetail);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only calls through to the superclass; nothing is released here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Lists currency keys. getItem returns the raw key used as mCashType, while getView shows that
     * key's display value; both null-check the list for count and item.
     */
    class SpinnerAdapter extends BaseAdapter {

        private ArrayList<String> list;

        public SpinnerAdapter(ArrayList<String> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (list != null) {
                return list.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and keeps its child TextView in a ViewHolder tag, so the view is
         * looked up only when first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.form_spinner_listitem, null);
                holder.optionTextView = (TextView) convertView.findViewById(R.id.spinner_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.optionTextView.setTextColor(getResources().getColor(R.color.custom_view_text_color));

            // A key with no display value shows as empty text, so the row can be blank, not the
            // raw key.
            if (position < list.size()) {
                String fieldValue = Utility.getCashValueByKey(mContext, list.get(position), mFormCash);
                if (!TextUtils.isEmpty(fieldValue)) {
                    holder.optionTextView.setText(Utility.getCashValueByKey(mContext, list.get(position), mFormCash));
                } else {
                    holder.optionTextView.setText("");
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the row's text view so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView optionTextView;
    }

}
