/*
 * Builds a form row for entering a telephone number, picking one of two inflated layouts from a
 * global disable flag and filling in title, required marker, hint and any saved value from a
 * FormTelphone definition. In the editable layout, edits are reported to an
 * IFormViewsDataResultListener on text changes or when the field loses focus. A report goes to the
 * uniqueness-check callback when the field is marked unique, and to the plain text callback
 * otherwise. setFromCustomView, setIsCreate and setSaveType change which reports fire, so callers
 * set them before attaching the listener with setonIformDataImplement. Permission and read-only
 * state decide whether the edit box or a plain text copy of the value is shown.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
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
import com.zalmevel.teams.model.form.FormTelphone;

/**
 * 表单电话输入框
 */
public class FormTelephoneEditTextNew extends RelativeLayout {
	private TextView mTitleTextView;
	private TextView mRequireFlagView;
	private MaterialEditText mValueTextView;
	private String mHint;
	private FormTelphone mFormTelephone;
	/**
	 * Editability after read-only has been applied; isNotNull skips the required check while this
	 * is false.
	 */
	private boolean mCanEdit = true;
	private IFormViewsDataResultListener listener;
	private RelativeLayout mTitleLayout;
	private FrameLayout mValueLayout;
	private TextView mDisableValueTv;
	private ImageView mImageView;
	/**
	 * Set by a text change and cleared only after a completed report on focus loss, so a blur with
	 * no edit reports nothing.
	 */
	private boolean texthasChange = false;
	private LinearLayout mInputErrorLinearlayout;
	/**
	 * Stays -1 until setSaveType is called; only the value 2 makes the TextWatcher's first branch
	 * report each change immediately.
	 */
	private int mType = -1;

	/**
	 * When true, reports are withheld while the number fails isRightFormat, and
	 * setonIformDataImplement does not fill in the default value.
	 */
	private boolean isFromCustomView;
	/**
	 * Set when init receives saved data and consumed once by setonIformDataImplement, which runs a
	 * uniqueness check on that prefilled value because no listener exists yet during init.
	 */
	private boolean isForCopayCheck;
	/**
	 * Field initializers run after super(context) but before the constructor body, so this copy of
	 * the global flag is already set when the constructors test it, and it stays fixed for this
	 * instance.
	 */
	private boolean isDisable = Constants.isDisable;
	private boolean isCreate = true;

	private Context mContext;

	public FormTelephoneEditTextNew(Context context, FormTelphone formTelphone) {
		super(context);
		this.mContext = context;
		this.mFormTelephone = formTelphone;
		if (isDisable) {
			initDisableData(null);
		} else {
			init(null);
		}
	}

	/**
	 * Same as the other constructor, but also fills in the saved value from datadetail.
	 */
	public FormTelephoneEditTextNew(Context context, FormTelphone formTelphone, FormDataDetail datadetail) {
		super(context);
		this.mContext = context;
		this.mFormTelephone = formTelphone;
		if (isDisable) {
			initDisableData(datadetail);
		} else {
			init(datadetail);
		}
	}

	public void setFromCustomView(boolean isFromCustomView) {
		this.isFromCustomView = isFromCustomView;
	}

	/**
	 * Only setonIformDataImplement reads this flag, so it must be set before that method is called
	 * to take effect.
	 */
	public void setIsCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	/**
	 * Disabled variant: it inflates a different layout, so mImageView, mDisableValueTv,
	 * mTitleLayout and mInputErrorLinearlayout stay null and no listeners are attached to the
	 * value box.
	 */
	private void initDisableData(FormDataDetail datadetail) {
		LayoutInflater.from(getContext()).inflate(R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		mValueTextView.setPaddings(0, 0, 0, 0);
		if (null != mFormTelephone) {
			// The hint starts as the component type's resource text and is replaced by the title
			// when one exists; setPermission later quotes it in the no-permission hint.
			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(mFormTelephone.getComponentKey()).getDescribe());
			if (!TextUtils.isEmpty(mFormTelephone.getTitle())) {
				mHint = mFormTelephone.getTitle();
			}
			setTag(mFormTelephone.getFieldId());
			if (!TextUtils.isEmpty(mFormTelephone.getTitle())) {
				mTitleTextView.setText(mFormTelephone.getTitle());
			}
			if (!TextUtils.isEmpty(mFormTelephone.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					// 描述部分以小号字体显示
					String message = mTitleTextView.getText().toString() + "(" + mFormTelephone.getDescribe() + ")";
					SpannableString s = new SpannableString(message);
					// For title "Phone" and description "mobile", message is "Phone(mobile)" and
					// the 12dp span covers indices 5 to 13, so only the bracketed description is
					// drawn smaller.
					s.setSpan(new AbsoluteSizeSpan(12, true),
							mFormTelephone.getTitle().toString().length(), message.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(s);
				} else {
					mTitleTextView.setText("(" + mFormTelephone.getDescribe() + ")");
				}
			}
			if (mFormTelephone.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			if (null != datadetail) {
				setDatadetailValues(datadetail);
			}
		}

	}

	public void setSaveType(int type) {
		this.mType = type;
	}

	private void init(FormDataDetail datadetail) {
		LayoutInflater.from(getContext()).inflate(R.layout.form_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
		mRequireFlagView = (TextView) findViewById(R.id.require_flag);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_edittext_value);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (FrameLayout) findViewById(R.id.value_layout);
		mDisableValueTv = (TextView) findViewById(R.id.disable_value);
		mImageView = (ImageView) findViewById(R.id.iv_next);
		mValueTextView.setInputType(InputType.TYPE_CLASS_PHONE);
		mInputErrorLinearlayout = (LinearLayout) findViewById(R.id.input_error_relativelayout);
		if (null != mFormTelephone) {

			// 自定义标题、值的颜色和背景色
			try {
				WidgetUtils.setTitleLayoutColor(mFormTelephone, mTitleTextView, mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormTelephone, mDisableValueTv, mValueTextView);
				if (!TextUtils.isEmpty(mFormTelephone.getCustomBgColor())) {
					mValueLayout.setBackgroundColor(Color.parseColor(mFormTelephone.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(mFormTelephone.getComponentKey()).getDescribe());
			if (!TextUtils.isEmpty(mFormTelephone.getTitle())) {
				mHint = mFormTelephone.getTitle();
			}
			setTag(mFormTelephone.getFieldId());
			if (!TextUtils.isEmpty(mFormTelephone.getTitle())) {
				mTitleTextView.setText(mFormTelephone.getTitle());
			}
			if (!TextUtils.isEmpty(mFormTelephone.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					// 描述部分以小号字体显示
					String message = mTitleTextView.getText().toString() + "("
							+ mFormTelephone.getDescribe() + ")";
					SpannableString s = new SpannableString(message);
					s.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormTelephone.getTitle().toString().length(),
							message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(s);
				} else {
					mTitleTextView.setText("(" + mFormTelephone.getDescribe() + ")");
				}
			}
			if (mFormTelephone.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			// Read-only fields go straight to setPermission(false), which shows the no-permission
			// hint instead of the input hint.
			if (mFormTelephone.isReadOnly()) {
				setPermission(false);
			} else {
				setHint();
			}
		}
		// The saved value is set before the TextWatcher is attached below, so the initial fill
		// neither reports to a listener nor marks the text as changed.
		if (null != datadetail) {
			
			isForCopayCheck = true;
			setDatadetailValues(datadetail);
		}

		mValueTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With save type 2, each change is reported at once rather than waiting for focus
				// loss; a custom-view field with an invalid number returns here before
				// texthasChange is set.
				if (mType == 2 && null != listener) {
					FormDataDetail dataDetail = getDataDetailValues();
     				if (isFromCustomView && !isRightFormat()) {
						return;
					}
					if (mFormTelephone.isUnique()) {
						listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
								mFormTelephone.getFieldId(), dataDetail);
					} else {
						listener.onFormTextResultData(mFormTelephone.getFieldId(), dataDetail);
					}
				}
				texthasChange = true;
				// Fields outside a custom view report on each change as soon as a listener is set,
				// independent of the save type.
				if (!isFromCustomView && null != listener) {
					if (isFromCustomView && !isRightFormat()) {
						return;
					}
					if (mFormTelephone.isUnique()) {
						listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
								mFormTelephone.getFieldId(), getDataDetailValues());
					} else {
						listener.onFormTextResultData(mFormTelephone.getFieldId(),
								getDataDetailValues());
					}
				}
			}
		});

		mValueTextView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On blur, reports only if the text changed since the last report; returning early
				// on a bad format leaves texthasChange set, so the next blur tries again.
				if (!hasFocus) {
					if (null != listener && texthasChange) {						
						FormDataDetail dataDetail = getDataDetailValues();
					 	if (isFromCustomView && !isRightFormat()) {
							return;
						}
						if (mFormTelephone.isUnique()) {
							listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
									mFormTelephone.getFieldId(), dataDetail);
						} else {
							listener.onFormTextResultData(mFormTelephone.getFieldId(), dataDetail);
						}
						texthasChange = false;
					}
				}

			}
		});

	}

	/**
	 * Checks uniqueness of the current value on demand. The listener is called directly, so
	 * setonIformDataImplement must have set one first, and the error layout exists only in the
	 * editable layout.
	 */
	public void checkUnique() {
		FormDataDetail dataDetail = getDataDetailValues();
		if (null != mFormTelephone && mFormTelephone.isUnique()) {
			if(null != mInputErrorLinearlayout){
				listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
						mFormTelephone.getFieldId(), dataDetail);
			}
		}
	}

	/**
	 * An empty field counts as correctly formatted, so an optional blank number is not held back
	 * by this check; otherwise Utility.isNotStrictTelephoneNumberValid decides.
	 */
	public boolean isRightFormat() {
		if (TextUtils.isEmpty(mValueTextView.getText().toString())
				|| Utility.isNotStrictTelephoneNumberValid(mValueTextView.getText().toString())) {
			return true;
		}
		return false;
	}

	/**
	 * Passes whenever editing is off; a required field fails on empty or whitespace-only text, for
	 * example "   " trims to empty and returns false.
	 */
	public boolean isNotNull() {
		if (!mCanEdit) {
			return true;
		}
		if (null != mFormTelephone && mFormTelephone.isRequired()) {
			if (TextUtils.isEmpty(mValueTextView.getText().toString().trim())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the read-only flag into the shared FormTelphone first, because setPermission re-reads
	 * it and forces canEdit to false while it is set.
	 */
	public void setReadOnlyMeet(boolean readonly) {
		if (null != mFormTelephone) {
			mFormTelephone.setIsReadOnly(readonly);
		}
		setPermission(!readonly);
	}

	public void setPermission(boolean canEdit) {
		// Returns early in the disabled layout, whose image and disabled-value views are never
		// looked up.
		if(isDisable){
			return;
		}
		if (mFormTelephone.isReadOnly()) {
			canEdit = false;
		}
		mCanEdit = canEdit;
		if (mCanEdit) {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
			setHint();
			mImageView.setVisibility(View.GONE);
			mValueTextView.setEnabled(true);
		} else {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mValueTextView.setPaddings(0, 0, 0, 0);
			mImageView.setVisibility(View.VISIBLE);
			mValueTextView.setEnabled(false);
			// The no-permission hint appears only when there is no value, and it quotes mHint
			// after the hint text, for example the title in double quotes.
			if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
			} 

		}
		mValueTextView.setMetTextColor(mContext.getResources().getColor(
				R.color.list_item_title));
		setEnableOrDisableValue();
	}
	
	/**
	 * A configured placeholder wins; otherwise the hint is the input prompt followed by the quoted
	 * title. Both the hint and the floating label get the same text, and nothing changes once the
	 * box holds text.
	 */
	private void setHint(){
		if(null != mValueTextView && TextUtils.isEmpty(mValueTextView.getText().toString())){
			if(!TextUtils.isEmpty(mFormTelephone.getPlaceholder())){
				mValueTextView.setHint(mFormTelephone.getPlaceholder());
				mValueTextView.setFloatingLabelText(mFormTelephone.getPlaceholder());
			} else {
				mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_input_hint) + "\"" + mFormTelephone.getTitle() + "\"");
				mValueTextView.setFloatingLabelText(mContext.getString(R.string.work_flow_widget_input_hint) + "\"" + mFormTelephone.getTitle() + "\"");
			}
		}
	}

	/**
	 * Shows a plain text copy of the value only when editing is off and there is a value; an empty
	 * non-editable field keeps the edit box so its no-permission hint stays visible.
	 */
	private void setEnableOrDisableValue() {
		if (null == mDisableValueTv || null == mDisableValueTv) {
			return;
		}
		if (mCanEdit || TextUtils.isEmpty(mValueTextView.getText().toString())) {
			mDisableValueTv.setVisibility(View.GONE);
			mValueTextView.setVisibility(View.VISIBLE);
		} else {
			mDisableValueTv.setVisibility(View.VISIBLE);
			mDisableValueTv.setText(mValueTextView.getText().toString());
			mDisableValueTv.setVisibility(View.VISIBLE);
			mValueTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a fresh detail on each call, holding only the field id and the trimmed text.
	 */
	public FormDataDetail getDataDetailValues() {
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		FormField formField = FormField.newInstance();
		formField.setId(mFormTelephone.getFieldId());
		formDataDetail.setField(formField);
		formDataDetail.setContent(mValueTextView.getText().toString().trim());
		return formDataDetail;
	}

	public void setDatadetailValues(FormDataDetail datadetail) {
		this.setDatadetailValues(datadetail, false);
	}
	
	/**
	 * Empty saved content keeps the current text unless isCleanIfEmpty is true; the display mode
	 * is refreshed either way.
	 */
	public void setDatadetailValues(FormDataDetail datadetail, boolean isCleanIfEmpty) {
		if (!TextUtils.isEmpty(datadetail.getContent())) {
			mValueTextView.setText(datadetail.getContent());
		} else if(isCleanIfEmpty){
			mValueTextView.setText("");
		}
		setEnableOrDisableValue();
	}

	/**
	 * Fills the configured default only into an empty field with the default flag, then reports
	 * it, skipping the report for a custom-view field whose default fails the format check. The
	 * setText also fires the TextWatcher attached in init.
	 */
	public void returnDefaultValue() {
		if (mFormTelephone.isDefault()
				&& TextUtils.isEmpty(mValueTextView.getText().toString())) {
			mValueTextView.setText(mFormTelephone.getContent());
			if (null != listener) {
				FormDataDetail dataDetail = getDataDetailValues();
				if (isFromCustomView && !isRightFormat()) {
					return;
				}
				if (mFormTelephone.isUnique()) {
					listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
							mFormTelephone.getFieldId(), dataDetail);
				} else {
					listener.onFormTextResultData(mFormTelephone.getFieldId(), dataDetail);
				}
			}
		}
	}

	/**
	 * A null listener is ignored and keeps any earlier one. With a listener, a created form first
	 * gets one uniqueness check of the prefilled value; then a field outside a custom view with
	 * the default flag and empty text gets the default filled in and reported.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		if (null != listener) {
			this.listener = listener;
		}else{
			return;
		}
		if(isCreate && isForCopayCheck && mFormTelephone.isUnique()){
			isForCopayCheck = false;
			if (mFormTelephone.isUnique()) {
				FormDataDetail dataDetail = getDataDetailValues();
				listener.onFormCheckUniqueTextResultData(
						mInputErrorLinearlayout, mFormTelephone.getFieldId(), dataDetail);
			}
		}
		
		if(!isFromCustomView && isCreate && mFormTelephone.isDefault()
				&& TextUtils.isEmpty(mValueTextView.getText().toString())){
			mValueTextView.setText(mFormTelephone.getContent());
			if (null != listener) {
				FormDataDetail dataDetail = getDataDetailValues();
				if (isFromCustomView && !isRightFormat()) {
					return;
				}
				if (mFormTelephone.isUnique()) {
					listener.onFormCheckUniqueTextResultData(mInputErrorLinearlayout,
							mFormTelephone.getFieldId(), dataDetail);
				} else {
					listener.onFormTextResultData(mFormTelephone.getFieldId(), dataDetail);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
