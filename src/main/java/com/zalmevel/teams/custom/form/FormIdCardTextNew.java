/*
 * Provides an ID-card number form field that inflates a read-only layout or an editable layout,
 * depending on Constants.isDisable, and fills its title, describe suffix, required marker and hint
 * from a FormIdCard definition. In the editable layout, edits reach an
 * IFormViewsDataResultListener in two ways: on each text change when the save type is 2, and on
 * focus loss when the text changed since the last report. Each route picks either the
 * uniqueness-check callback or the plain-value callback from isUnique and, in custom-form mode,
 * from whether the text differs from the definition content. Format is judged by
 * Utility.isIdCardNumberLegal with the definition regex, and empty text counts as valid. Callers
 * should set the save type, create flag and custom-view flag before calling
 * setonIformDataImplement, because it reads them to decide on an initial uniqueness check and on
 * filling defaults.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormIdCard;

public class FormIdCardTextNew extends RelativeLayout {

    /**
     * Assigned only by the constructors that take a FormIdCard; setPermission and setHint use it
     * for string lookups.
     */
    private Context mContext;

    private TextView mTitleTextView;

    private TextView mRequireFlagView;

    /**
     * Holds the ID number in both layouts; in the disabled layout it is made non-editable through
     * Utility.setEditTextDisable.
     */
    private MaterialEditText mValueTextView;

    private TextView mErrorTextView;

    private String mHint;

    private boolean mCanEdit = true;

    /**
     * Field definition that drives title, hint, required, read-only, unique and default behaviour;
     * its field id is the view tag and the key passed to every listener callback.
     */
    private FormIdCard mFormText;

    /**
     * Null until setonIformDataImplement receives a non-null listener; in disabled mode that
     * method returns early, so it stays null.
     */
    private IFormViewsDataResultListener listener;

    private RelativeLayout mTitleLayout;// 标题布局

    private FrameLayout mValueLayout;// 值布局

    /**
     * In the editable layout, shown instead of mValueTextView by setEnableOrDisableValue when
     * editing is off and there is text.
     */
    private TextView mDisableValueTv;// 禁用的值控件

    private ImageView mPermissionImageView;// 修改记录权限未开启是显示

    /**
     * Set by afterTextChanged on every edit and cleared only after a focus-loss report, so focus
     * loss reports nothing when no edit happened.
     */
    private boolean texthasChange = false;

    /**
     * Only the value 2 is tested, in afterTextChanged, to report every edit immediately.
     */
    private int mType = -1; // 1:普通表单，2：审批

    /**
     * Read by setonIformDataImplement: true allows the initial uniqueness check and default fill,
     * false allows filling read-only content.
     */
    private boolean isCreate = true;

    private LinearLayout mInputErrorLinearlayout;

    /**
     * Copied from Constants.isDisable at construction; it picks initDisableData over init and
     * makes setPermission and setonIformDataImplement return at once.
     */
    private boolean isDisable = Constants.isDisable;// 禁止操作
	/**
	 * Also, in this mode, listener calls are skipped while isRightFormat is false.
	 */
	private boolean isFromCustomView;//是否来自自定义表单，那么唯一性检查只有当有改变的时候才需要检查
	/**
	 * Set by init when initial data is given and reset by setonIformDataImplement when it fires
	 * the uniqueness check, so that check runs once.
	 */
	private boolean isForCopayCheck;//是否来自检查新建的自定义是否唯一
    /**
     * When inflated from XML no FormIdCard is set, so both init paths skip the definition-driven
     * setup.
     */
    public FormIdCardTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }

    public FormIdCardTextNew(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }

    public FormIdCardTextNew(Context paramContext,
            FormIdCard mFormText) {
        super(paramContext);
        this.mContext = paramContext;
        this.mFormText = mFormText;
        if (isDisable) {
            initDisableData(null);
        } else {
            init(null);
        }
    }

    /**
     * init fills dataDetail before the TextWatcher is attached, so the initial fill fires no
     * afterTextChanged callback.
     */
    public FormIdCardTextNew(Context paramContext,
                             FormIdCard mFormText, FormDataDetail dataDetail) {
        super(paramContext);
        this.mContext = paramContext;
        this.mFormText = mFormText;
        if (isDisable) {
            initDisableData(dataDetail);
        } else {
            init(dataDetail);
        }
    }
    //获取身份证的格式是否正确，内容为空时视为正确
    public boolean isRightFormat(){
        // Empty text returns true before the regex is consulted, e.g. "" gives true; otherwise the
        // result is that of Utility.isIdCardNumberLegal with the definition regex.
        if(TextUtils.isEmpty(mValueTextView.getText().toString()) || Utility.isIdCardNumberLegal(mFormText.getRegx(),mValueTextView.getText().toString())){
            return true;
        }else {
            return false;
        }
    }
    //设置是否来自自定义表单
    public void setFromCustomView(boolean  isFromCustomView){
        this.isFromCustomView = isFromCustomView;
    }
    /**
     * Read-only variant: its layout has no error row, title layout, value layout or permission
     * icon, so those fields stay null, and later methods that null-check them do nothing.
     */
    private void initDisableData(FormDataDetail formAttachment) {
        LayoutInflater.from(getContext()).inflate(
                R.layout.form_disable_edittext_layout, this, true);

        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
        mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
        Utility.setEditTextDisable(mValueTextView);
        mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        mValueTextView.setPaddings(0, 0, 0, 0);
        if (mFormText == null)
            return;
        // ComponentKeyEnum.valueOf throws IllegalArgumentException when the component key matches
        // no constant; a non-empty title then replaces this hint.
        mHint = getResources().getString(
                ComponentKeyEnum.valueOf(mFormText.getComponentKey())
                        .getDescribe());
        if (!TextUtils.isEmpty(mFormText.getTitle())) {
            mHint = mFormText.getTitle();
        }

        // Tagging with the field id lets a parent locate this view through View.findViewWithTag.
        setTag(mFormText.getFieldId());

        if (!TextUtils.isEmpty(mFormText.getTitle())) {
            mTitleTextView.setText(mFormText.getTitle());
        }

        // Appends the describe in brackets and shrinks it: title "ID" with describe "front" gives
        // "ID(front)", and the span from 2 to 9 draws "(front)" at 12dp.
        if (!TextUtils.isEmpty(mFormText.getDescribe())) {
            if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                String title = mTitleTextView.getText().toString();
                title += "(" + mFormText.getDescribe() + ")";
                SpannableString ss = new SpannableString(title);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                int start = mFormText.getTitle().toString().length();
                int end = title.length();
                ss.setSpan(ass, start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTitleTextView.setText(ss);
            } else {
                // Without a title the bracketed describe is shown alone, with no size span.
                mTitleTextView.setText("(" + mFormText.getDescribe() + ")");
            }
        }

        if (mFormText.isRequired()) {
            mRequireFlagView.setVisibility(View.VISIBLE);
        } else {
            mRequireFlagView.setVisibility(View.GONE);
        }
        // Only the value is filled here; no listener is ever attached in this mode.
        if (formAttachment != null) {
            setEditValues(formAttachment);
        }
    }

    /**
     * 1:普通表单，2：审批
     *
     * @param type
     */
    public void setSaveType(int type) {
        mType = type;
    }

    /**
     * 设置是否为创建
     *
     * @param isCreate
     */
    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * Editable variant; it binds views, applies colours, fills title and hint, applies read-only,
     * fills the initial value, and only then attaches the text and focus listeners.
     */
    private void init(FormDataDetail dataDetail) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_edittext_layout,
                this, true);
        mInputErrorLinearlayout = (LinearLayout) findViewById(R.id.input_error_relativelayout);
        mErrorTextView = (TextView) findViewById(R.id.input_error_textview);
        mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
        mRequireFlagView = (TextView) findViewById(R.id.require_flag);
        mValueTextView = (MaterialEditText) findViewById(R.id.form_edittext_value);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mValueLayout = (FrameLayout) findViewById(R.id.value_layout);

        mDisableValueTv = (TextView) findViewById(R.id.disable_value);
        mPermissionImageView = (ImageView) findViewById(R.id.iv_next);

        if (mFormText != null) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string;
            // catching it leaves default colours and lets setup continue.
            try {
                WidgetUtils.setTitleLayoutColor(mFormText, mTitleTextView,
                        mTitleLayout);
                WidgetUtils.setValueLayoutColor(mFormText, mDisableValueTv,
                        mValueTextView);

                if (!TextUtils.isEmpty(mFormText.getCustomBgColor())) {
                    mValueLayout.setBackgroundColor(Color.parseColor(mFormText
                            .getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormText.getComponentKey())
                            .getDescribe());
            if (!TextUtils.isEmpty(mFormText.getTitle())) {
                mHint = mFormText.getTitle();
            }

            setTag(mFormText.getFieldId());

            if (!TextUtils.isEmpty(mFormText.getTitle())) {
                mTitleTextView.setText(mFormText.getTitle());
            }

            if (!TextUtils.isEmpty(mFormText.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String title = mTitleTextView.getText().toString();
                    title += "(" + mFormText.getDescribe() + ")";
                    SpannableString ss = new SpannableString(title);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    int start = mFormText.getTitle().toString().length();
                    int end = title.length();
                    ss.setSpan(ass, start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    mTitleTextView.setText("(" + mFormText.getDescribe() + ")");
                }
            }

            if (mFormText.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }

            // setPermission(false) also disables the field and shows the permission icon.
            if (mFormText.isReadOnly()) {
                setPermission(false);
            }

            setHint();
        }

        // Keeps the ID number on one line, vertically centred in the row.
        mValueTextView.setSingleLine(true);
        mValueTextView.setGravity(Gravity.CENTER_VERTICAL);

        // Filling before the watcher exists avoids a report per fill; the uniqueness check is
        // instead deferred to setonIformDataImplement through isForCopayCheck.
        if (dataDetail != null) {
        	//标记在设置监听后需要检测唯一性
        	isForCopayCheck = true;
            setEditValues(dataDetail);
        }
        mValueTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable inputText) {
                // NOTE: Do not add EditText, ListView items or any other views
                // which depend on the value of the text to this method or this
                // method could be triggered recursively.

                if (mType == 2) {// 审批
                    if (listener != null) {

                        FormDataDetail formAttachment = getFormDataDetailValues();

                        // In custom-form mode a uniqueness check runs only when the definition
                        // content and current text are both non-empty and differ, e.g. content "A"
                        // and text "B"; equal or empty values go to the plain-value callback.
                        if (mFormText.isUnique()) {
							if(isFromCustomView){
								if(!TextUtils.isEmpty(mFormText.getContent()) && !TextUtils.isEmpty(mValueTextView.getText().toString()) && !mFormText.getContent().equals(mValueTextView.getText().toString())){
									if(isFromCustomView && !isRightFormat()){// 自定义表单格式错误时不提交
										return;
									}
									listener.onFormCheckUniqueTextResultData(
											mInputErrorLinearlayout,
											mFormText.getFieldId(), formAttachment);
								}else{
									if(isFromCustomView && !isRightFormat()){
										return;
									}
									listener.onFormTextResultData(mFormText
											.getFieldId(), formAttachment);
								}
							}else{

								// Outside custom-form mode each edit of a unique field triggers a
								// uniqueness check.
								if(isFromCustomView && !isRightFormat()){
									return;
								}
								listener.onFormCheckUniqueTextResultData(
										mInputErrorLinearlayout,
										mFormText.getFieldId(), formAttachment);

							}
                        } else {
                            // Non-unique fields report the plain value, still withholding badly
                            // formatted text in custom-form mode.
                            if(isFromCustomView && !isRightFormat()){
								return;
							}
							listener.onFormTextResultData(mFormText.getFieldId(),
									formAttachment);
                        }

                    }
                }
                // Set for every save type so the focus-loss path can report edits that were not
                // reported here.
                texthasChange = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });

        mValueTextView
                .setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Reports only when focus leaves, a listener exists and an unreported edit
                        // is pending.
                        if (!hasFocus && listener != null && texthasChange) {
                            FormDataDetail formAttachment = getFormDataDetailValues();
                            // 检测格式
                            if(!isRightFormat()){
                                mInputErrorLinearlayout.setVisibility(VISIBLE);
                                mErrorTextView.setText(getResources().getString(R.string.id_card_number_is_remind));
                                return;
                            }else{
                                // Hides any earlier format error once the text is valid or empty.
                                mInputErrorLinearlayout.setVisibility(GONE);
                            }

                            // Chooses between the uniqueness and plain-value callbacks by the same
                            // rules as afterTextChanged.
                            if (mFormText.isUnique()) {
								if(isFromCustomView){
									if(!TextUtils.isEmpty(mFormText.getContent()) && !TextUtils.isEmpty(mValueTextView.getText().toString()) && !mFormText.getContent().equals(mValueTextView.getText().toString())){
										if(!isFromCustomView || isRightFormat()){
											listener.onFormCheckUniqueTextResultData(
													mInputErrorLinearlayout,
													mFormText.getFieldId(), formAttachment);
										}
									}else{
										if(!isFromCustomView || isRightFormat()){
											listener.onFormTextResultData(mFormText
													.getFieldId(), formAttachment);
										}
									}
								}else{
									if(!isFromCustomView || isRightFormat()){
										listener.onFormCheckUniqueTextResultData(
												mInputErrorLinearlayout,
												mFormText.getFieldId(), formAttachment);
									}
								}
                            } else {// 不检测唯一性
                                if(!isFromCustomView || isRightFormat()) {
									listener.onFormTextResultData(
											mFormText.getFieldId(), formAttachment);
								}
                            }
                            // Cleared only after a report attempt, so later focus changes without
                            // edits stay silent.
                            texthasChange = false;
                        }
                    }

                });
    }

    /**
     * Returns true when editing is off or there is no definition; a required field fails only when
     * its text is empty after trimming, e.g. "  " gives false.
     */
    public boolean isNotNull() {
        if (!mCanEdit)
            return true;
        if (mFormText == null)
            return true;
        if (mFormText.isRequired()) {
            return !TextUtils.isEmpty(mValueTextView.getText().toString()
                    .trim());
        }
        return true;
    }

    /**
     * 设置表单的只读状态
     *
     * @param state
     */
    public void setReadOnlyMeet(boolean state) {
        // The read-only flag is written first because setPermission forces canEdit to false for
        // read-only definitions; setPermission(true) alone cannot re-enable such a field.
        if (mFormText != null)
            mFormText.setIsReadOnly(state);
        setPermission(!state);
    }

    /**
     * 设置表单内容是否可以编辑，包含权限控制
     *
     * @param canEdit ，默认可以编辑
     */
    public void setPermission(boolean canEdit) {
        // Editable-only views such as the permission icon are null in disabled mode.
        if (isDisable) {
            return;
        }
        // A read-only definition overrides any canEdit passed in.
        if (mFormText.isReadOnly()) {// 设置了只读的，始终不可以编辑
            canEdit = false;
        }
        this.mCanEdit = canEdit;
        if (canEdit) {
            mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
            setHint();
            mPermissionImageView.setVisibility(View.GONE);
            mValueTextView.setEnabled(true);
        } else {
            mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            mValueTextView.setPaddings(0, 0, 0, 0);
            mPermissionImageView.setVisibility(View.VISIBLE);
            mValueTextView.setEnabled(false);
            // Only empty fields get the no-permission hint; a non-empty value is shown in
            // mDisableValueTv instead.
            if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
                mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint)
                        + "\"" + mHint + "\"");


            }

        }
        mValueTextView.setMetTextColor(this.mContext.getResources().getColor(
                R.color.list_item_title));
        // Runs last so the swap between the edit text and the plain text view reflects the new
        // mCanEdit.
        setEnableOrDisableValue();
    }

    /**
     * 设置表单提示，默认为空字符串
     */
    private void setHint() {
        // Existing text leaves the hint unchanged; a placeholder sets both hint and floating
        // label, otherwise both become the input-hint string followed by mHint in quotes.
        if (mValueTextView != null) {
            if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
                if (!TextUtils.isEmpty(mFormText.getPlaceholder())) {
                    mValueTextView.setHint(mFormText.getPlaceholder());
                    mValueTextView.setFloatingLabelText(mFormText.getPlaceholder());
                } else {
                    mValueTextView.setHint(mContext
                            .getString(R.string.work_flow_widget_input_hint)
                            + "\"" + mHint + "\"");
                    mValueTextView
                            .setFloatingLabelText(mContext
                                    .getString(R.string.work_flow_widget_input_hint)
                                    + "\"" + mHint + "\"");
                }
            }
        }
    }

    /**
     * Shows mDisableValueTv only when editing is off and there is text; in every other case the
     * edit text is shown; without the plain text view, as in the disabled layout, nothing changes.
     */
    private void setEnableOrDisableValue() {
        if (mDisableValueTv != null && mValueTextView != null) {
            if (mCanEdit == false && !TextUtils.isEmpty(mValueTextView.getText().toString())) {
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
     * 获得结果数据
     *
     * @return
     */
    public FormDataDetail getFormDataDetailValues() {

        // Builds a new detail on each call, with the content trimmed, e.g. " 123 " becomes "123",
        // and a field that carries only the id.
        FormDataDetail dataDetail = FormDataDetail.newInstance();
        FormField formField = FormField.newInstance();
        formField.setId(mFormText.getFieldId());
        dataDetail.setContent(mValueTextView.getText().toString().trim());
        dataDetail.setField(formField);

        return dataDetail;
    }

    /**
     * 设置结果数据
     *
     * @param l
     */
    public void setEditValues(final FormDataDetail l) {
        // Passes forceClean as false, so incoming data with no content keeps the current text.
        setEditValues(l, false);
    }

    /**
     * 设置结果数据
     *
     * @param forceClean 强制清空旧值，确保某些场景更新数据
     */
    public void setEditValues(final FormDataDetail l, boolean forceClean) {

        // Nothing is written when there is no definition, even with forceClean.
        if (mFormText != null) {
            if (mFormText.isRequired())
                mRequireFlagView.setVisibility(View.VISIBLE);
            else
                mRequireFlagView.setVisibility(View.GONE);

            mValueTextView.setSingleLine(true);

            // The value comes from l.getContent when non-empty, otherwise from
            // l.getDataText().getContent(), otherwise it is cleared only if forceClean; once the
            // watcher is attached, these setText calls fire afterTextChanged.
            if (mFormText != null && l != null) {
                if (!TextUtils.isEmpty(l.getContent())) {
                    mValueTextView.setText(l.getContent());
                } else if (l.getDataText() != null) {
                    mValueTextView.setText(l.getDataText().getContent());
                } else {
                    if (forceClean) {
                        mValueTextView.setText("");
                    }
                }
            } else if (forceClean) {
                mValueTextView.setText("");
            }
        }

        // Refreshes the swap so a disabled field shows the newly written value.
        setEnableOrDisableValue();

    }

    public void returnDefaultValue() {
        // Applies only to default fields whose text is empty; the content is written and reported
        // through onDefaultValueReturn, and the setText also reaches the TextWatcher.
        if (mFormText.isDefault()
                && TextUtils.isEmpty(mValueTextView.getText().toString())) {
            mValueTextView.setText(mFormText.getContent());
            if (listener != null) {
                FormDataDetail formAttachment = getFormDataDetailValues();
                listener.onDefaultValueReturn(mFormText.getFieldId(),
                        formAttachment);
            }
        }
    }

    /**
     * Ignored in disabled mode and for a null listener; otherwise it stores the listener, then
     * runs the one-time uniqueness check, then fills read-only or default content.
     */
    public void setonIformDataImplement(final IFormViewsDataResultListener l) {
        if (isDisable) {
            return;
        }
        if (l != null) {
            this.listener = l;
            // 检测唯一性
            if (isCreate && isForCopayCheck && mFormText.isUnique()) {
            	isForCopayCheck = false;

                FormDataDetail formAttachment = getFormDataDetailValues();
                listener.onFormCheckUniqueTextResultData(
                        mInputErrorLinearlayout, mFormText.getFieldId(),
                        formAttachment);
            }

            // When editing an existing record, a read-only field shows the definition content and
            // reports it.
            if (!isCreate && mFormText.isReadOnly() && !TextUtils.isEmpty(mFormText.getContent())) {
                mValueTextView.setText(mFormText.getContent());
                setDefaultValue();
            }
            // 默认值,添加表单才去设置默认值
            if(!isFromCustomView && isCreate && mFormText.isDefault()
            		&& TextUtils.isEmpty(mValueTextView.getText().toString())){
				mValueTextView.setText(mFormText.getContent());
				setDefaultValue();
			}
        }
    }

    /**
     * Manual uniqueness trigger; it does nothing without a definition, for non-unique fields, or
     * in the disabled layout, where the error row is null.
     */
    public void checkUnique() {
        FormDataDetail formAttachment = getFormDataDetailValues();
        if (mFormText == null)
            return;
        if (mFormText.isUnique() && mInputErrorLinearlayout != null) {
            listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
                    mFormText.getFieldId(), formAttachment);
        }
    }

    /**
     * Reports the current text through the uniqueness callback for unique fields and the
     * plain-value callback otherwise, withholding badly formatted text in custom-form mode.
     */
    private void setDefaultValue() {
        // 默认值
        if (listener != null) {
            if (mFormText.isUnique()) {
                FormDataDetail formAttachment = getFormDataDetailValues();
				if(!isFromCustomView || isRightFormat()) {
					listener.onFormCheckUniqueTextResultData(
							mInputErrorLinearlayout, mFormText.getFieldId(),
							formAttachment);
				}
            } else {
                FormDataDetail formAttachment = getFormDataDetailValues();
				if(!isFromCustomView || isRightFormat()){
					listener.onFormTextResultData(mFormText.getFieldId(),
							formAttachment);
				}

            }
        }
    }

    /**
     * Only delegates to the superclass; the text and focus listeners are not removed here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
