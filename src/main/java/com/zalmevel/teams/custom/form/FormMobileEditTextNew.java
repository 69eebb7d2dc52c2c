/*
 * A phone-number form field that picks one of two layouts when built: a read-only layout when the
 * static Constants.isDisable flag is set, or otherwise an editable layout with phone input, hints
 * and permission handling. Entered text is packed by getDataDetailValues into a FormDataDetail
 * keyed by the field id. It is pushed to an IFormViewsDataResultListener on edits, on focus loss
 * and when a default value is filled in. Unique fields go through the unique-check callback
 * together with the error container, and other fields through the plain result callback.
 * setonIformDataImplement reads isCreate and isFromCustomView when it runs, so those setters take
 * effect on it only if called first.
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
import com.zalmevel.teams.model.form.FormMobile;

public class FormMobileEditTextNew extends RelativeLayout {
	private RelativeLayout mTitleLayout;
	private FormMobile mFormMobile;
	private TextView mTitleTextView;
	private TextView mRequireFlagView;
	private IFormViewsDataResultListener listener;
	private MaterialEditText mValueTextView;
	private TextView mDisableValueTv;
	private String mHint;
	private Context mContext;
	private ImageView mPermissionImageView;
	private boolean mCanEdit = true;
	private LinearLayout mInputErrorLinearlayout;
	
	/**
	 * Set on each accepted edit and cleared only after a focus-loss push, so losing focus reports
	 * a value only if it was edited since the last push.
	 */
	private boolean texthasChange = false;
	/**
	 * Stays -1 unless setSaveType is called; the value 2 makes afterTextChanged push on every
	 * edit, custom-view fields included.
	 */
	private int mType = -1;
	/**
	 * Set when init receives preloaded data, and consumed once by setonIformDataImplement to run a
	 * unique check on that value.
	 */
	private boolean isForCopayCheck;
	private boolean isFromCustomView;
	/**
	 * Field initializers run before the constructor body, so this copy of the static flag is
	 * already set when the constructors branch on it, and it stays fixed for this instance.
	 */
	private boolean isDisable = Constants.isDisable;
	private FrameLayout mValueLayout;
	private boolean isCreate = true;

	public FormMobileEditTextNew(Context context, FormMobile formMobile) {
		super(context);
		this.mContext = context;
		this.mFormMobile = formMobile;
		if (isDisable) {
			initDisableData(null);
		} else {
			init(null);
		}
	}
	
	public FormMobileEditTextNew(Context context, FormMobile formMobile,
			FormDataDetail formDataDetail) {
		super(context);
		this.mContext = context;
		this.mFormMobile = formMobile;
		if (isDisable) {
			initDisableData(formDataDetail);
		} else {
			init(formDataDetail);
		}
	}

	public void setFromCustomView(boolean isFromCustomView) {
		this.isFromCustomView = isFromCustomView;
	}

	public void setIsCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	/**
	 * Binds the read-only layout only, so mDisableValueTv, mPermissionImageView and
	 * mInputErrorLinearlayout stay null in this mode. With a null model it returns after the basic
	 * setup, leaving no tag, title or data.
	 */
	private void initDisableData(FormDataDetail formDataDetail) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		mValueTextView.setPaddings(0, 0, 0, 0);
		if (mFormMobile == null)
			return;
		// The hint starts as a resource string found through the component key's enum constant; a
		// non-empty title replaces it.
		mHint = getResources().getString(
				ComponentKeyEnum.valueOf(mFormMobile.getComponentKey())
						.getDescribe());
		if (!TextUtils.isEmpty(mFormMobile.getTitle())) {
			mHint = mFormMobile.getTitle();
		}
		this.setTag(mFormMobile.getFieldId());
		if (!TextUtils.isEmpty(mFormMobile.getTitle())) {
			mTitleTextView.setText(mFormMobile.getTitle());
		}
		if (!TextUtils.isEmpty(mFormMobile.getDescribe())) {
			if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
				// Example: title "Phone" and description "work" give "Phone(work)"; the span
				// covers indexes 5 to 11, so only "(work)" is drawn at 12dp.
				String titleStr = mTitleTextView.getText().toString()
						+ "(" + mFormMobile.getDescribe() + ")";
				SpannableString spannableString = new SpannableString(
						titleStr);
				spannableString.setSpan(new AbsoluteSizeSpan(12, true),
						mFormMobile.getTitle().toString().length(),
						titleStr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				mTitleTextView.setText(spannableString);
			} else {
				// With no title text, only the parenthesised description is shown.
				mTitleTextView.setText("(" + mFormMobile.getDescribe() + ")");
				
			}
		}
		if (mFormMobile.isRequired()) {
			mRequireFlagView.setVisibility(View.VISIBLE);
		} else {
			mRequireFlagView.setVisibility(View.GONE);
		}
		if (formDataDetail != null)
			setDatadetailValues(formDataDetail);
	}

	public void setSaveType(int type) {
		this.mType = type;
	}

	/**
	 * Builds the editable layout and attaches the text and focus listeners after any preloaded
	 * data is set, so that setText does not fire the watcher.
	 */
	private void init(FormDataDetail formDataDetail) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.form_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
		mRequireFlagView = (TextView) findViewById(R.id.require_flag);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_edittext_value);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (FrameLayout) findViewById(R.id.value_layout);
		mDisableValueTv = (TextView) findViewById(R.id.disable_value);
		mPermissionImageView = (ImageView) findViewById(R.id.iv_next);
		mValueTextView.setInputType(InputType.TYPE_CLASS_PHONE);
		mInputErrorLinearlayout = (LinearLayout) findViewById(R.id.input_error_relativelayout);
		if (mFormMobile != null) {
			// A failing color step, such as Color.parseColor throwing IllegalArgumentException on
			// an unparseable string, is printed and skipped so the rest of setup still runs.
			try {
				WidgetUtils.setTitleLayoutColor(mFormMobile, mTitleTextView,
						mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormMobile, mDisableValueTv,
						mValueTextView);
				if(!TextUtils.isEmpty(mFormMobile.getCustomBgColor())){
					mValueLayout.setBackgroundColor(Color.parseColor(mFormMobile.getCustomBgColor()));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(mFormMobile.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormMobile.getTitle())) {
				mHint = mFormMobile.getTitle();
			}
			this.setTag(mFormMobile.getFieldId());
			if (!TextUtils.isEmpty(mFormMobile.getTitle())) {
				mTitleTextView.setText(mFormMobile.getTitle());
			}
			if (!TextUtils.isEmpty(mFormMobile.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String titleStr = mTitleTextView.getText().toString()
							+ "(" + mFormMobile.getDescribe() + ")";
					SpannableString spannableString = new SpannableString(
							titleStr);
					spannableString.setSpan(new AbsoluteSizeSpan(12, true),
							mFormMobile.getTitle().toString().length(),
							titleStr.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(spannableString);
				} else {
					mTitleTextView.setText("(" + mFormMobile.getDescribe()
							+ ")");
				}
			}
			if (mFormMobile.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			// Read-only fields go through setPermission(false), which shows the lock icon and the
			// no-permission hint; other fields get the input hint.
			if(mFormMobile.isReadOnly()) {
				setPermission(false);
			} else {
				setHint();
			}
		}
		if (formDataDetail != null) {
			isForCopayCheck = true;
			setDatadetailValues(formDataDetail);
		}
		mValueTextView.addTextChangedListener(new TextWatcher() {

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
				// With save type 2, each edit is pushed at once. A custom-view field whose text
				// fails isRightFormat returns here, before texthasChange is set.
				if (mType == 2 && null != listener) {
					FormDataDetail detail = getDataDetailValues();

					if (isFromCustomView && !isRightFormat()) {
						return;
					}

					if (mFormMobile.isUnique()) {
						listener.onFormCheckUniqueTextResultData(
								mInputErrorLinearlayout, mFormMobile.getFieldId(), detail);
					} else {
						listener.onFormTextResultData(
								mFormMobile.getFieldId(), detail);
					}
				}

				texthasChange = true;

				// Fields not from a custom view push every edit to the listener whatever the save
				// type.
				if (!isFromCustomView && listener != null) {

					if (isFromCustomView && !isRightFormat()) {
						return;
					}

					if (mFormMobile.isUnique()){
						listener.onFormCheckUniqueTextResultData(
								mInputErrorLinearlayout, mFormMobile.getFieldId(), getDataDetailValues());
					} else {
						listener.onFormTextResultData(
								mFormMobile.getFieldId(), getDataDetailValues());
					}
				}
			}
		});
		mValueTextView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A custom-view value in the wrong format returns before texthasChange is cleared,
				// so the next focus loss tries the push again.
				if (!hasFocus) {

					if (listener != null && texthasChange) {
						FormDataDetail detail = getDataDetailValues();

						if (isFromCustomView && !isRightFormat()) {
							return;
						}
						if (mFormMobile.isUnique()) {
							listener.onFormCheckUniqueTextResultData(
									mInputErrorLinearlayout, mFormMobile.getFieldId(), detail);
						} else {
							listener.onFormTextResultData(
									mFormMobile.getFieldId(), detail);
						}
						texthasChange = false;
					}
				}
			}
		});
	}

	/**
	 * Passes when the field can't be edited or isn't required; otherwise the trimmed text must be
	 * non-empty, so "   " fails.
	 */
	public boolean isNotNull() {
		if (!mCanEdit) {
			return true;
		}
		if (mFormMobile == null || !mFormMobile.isRequired()) {
			return true;
		}
		return (!TextUtils.isEmpty(mValueTextView.getText().toString().trim()));
	}

	/**
	 * Empty text counts as valid so optional fields pass; otherwise Utility.isMobilePhone86
	 * decides on the untrimmed text.
	 */
	public boolean isRightFormat() {
		return TextUtils.isEmpty(mValueTextView.getText().toString()) || Utility.isMobilePhone86(mValueTextView.getText().toString());
	}

	/**
	 * The listener is used without a null check, so it must already be set for a unique field that
	 * has an error container. In read-only mode the container is null and nothing is sent.
	 */
	public void checkUnique() {
		FormDataDetail detail = getDataDetailValues();
		if (mFormMobile != null && mFormMobile.isUnique()
				&& mInputErrorLinearlayout != null) {
			listener.onFormCheckUniqueTextResultData(
					mInputErrorLinearlayout, mFormMobile.getFieldId(), detail);
		}
	}

	/**
	 * Writes the flag to the model first because setPermission reads it; passing false re-enables
	 * editing through setPermission(true).
	 */
	public void setReadOnlyMeet(boolean isReadOnly) {
		if (mFormMobile != null)
			mFormMobile.setIsReadOnly(isReadOnly);
		setPermission(!isReadOnly);
	}

	/**
	 * The read-only layout has none of these views, hence the early return. The model's read-only
	 * flag overrides any permission granted here.
	 */
	public void setPermission(boolean hasPermission) {
		if (isDisable)
			return;
		
		if (this.mFormMobile.isReadOnly()) {
			hasPermission = false;
		}

		mCanEdit = hasPermission;
		if (hasPermission) {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
			setHint();
			mPermissionImageView.setVisibility(View.GONE);
			mValueTextView.setEnabled(true);
		} else {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mValueTextView.setPaddings(0, 0, 0, 0);
			mPermissionImageView.setVisibility(View.VISIBLE);
			mValueTextView.setEnabled(false);
			// The no-permission hint, with the field hint in quotes, replaces the hint only when
			// there is no value to show.
			if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mValueTextView
						.setHint(mContext
								.getString(R.string.work_flow_widget_no_permission_hint)
								+ "\"" + mHint + "\"");
			}
		}
		mValueTextView.setMetTextColor(mContext.getResources().getColor(R.color.list_item_title));
		setEnableOrDisableValue();
	}
	
	/**
	 * Acts only on empty text; a placeholder is preferred, else the input-hint resource plus the
	 * quoted title is used, and the same text also serves as the floating label.
	 */
	private void setHint() {
		if (mValueTextView != null
				&& TextUtils.isEmpty(mValueTextView.getText().toString())) {
			if (!TextUtils.isEmpty(mFormMobile.getPlaceholder())) {
				mValueTextView.setHint(mFormMobile.getPlaceholder());
				mValueTextView.setFloatingLabelText(mFormMobile.getPlaceholder());
			}else{
				mValueTextView.setHint(mContext
						.getString(R.string.work_flow_widget_input_hint)
						+ "\"" + mFormMobile.getTitle() + "\"");
				mValueTextView.setFloatingLabelText(mContext
						.getString(R.string.work_flow_widget_input_hint)
						+ "\"" + mFormMobile.getTitle() + "\"");
			}
		}
	}

	/**
	 * When editing is not allowed and there is a value, a plain copy replaces the edit text; in
	 * every other case the edit text shows. This copy is refreshed on permission changes and data
	 * loads, not by the text watcher.
	 */
	private void setEnableOrDisableValue() {
		if (mDisableValueTv != null && mValueTextView != null) {
			if (!mCanEdit
					&& !TextUtils.isEmpty(mValueTextView.getText().toString())) {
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
	 * Builds a new entity on each call with the trimmed text, so " 13800000000 " is sent as
	 * "13800000000"; mFormMobile must be non-null.
	 */
	public FormDataDetail getDataDetailValues() {
		FormDataDetail entity = FormDataDetail.newInstance();
		FormField field = FormField.newInstance();
		field.setId(mFormMobile.getFieldId());
		entity.setField(field);
		entity.setContent(mValueTextView.getText().toString().trim());
		return entity;
	}

	public void setDatadetailValues(FormDataDetail formDataDetail) {
		setDatadetailValues(formDataDetail, false);
	}

	/**
	 * Empty content keeps the current text unless isClear is true; for example "" with isClear
	 * false leaves the previous number in place.
	 */
	public void setDatadetailValues(FormDataDetail formDataDetail,
			boolean isClear) {
		if (!TextUtils.isEmpty(formDataDetail.getContent())) {
			mValueTextView.setText(formDataDetail.getContent());
		} else if (isClear) {
			mValueTextView.setText("");
		}
		setEnableOrDisableValue();
	}

	/**
	 * Fills in the model's content only when the field is marked default and is still empty. In
	 * the editable layout this setText also fires the text watcher before the explicit push below.
	 */
	public void returnDefaultValue() {
		if (mFormMobile.isDefault()
				&& TextUtils.isEmpty(mValueTextView.getText().toString())) {
			mValueTextView.setText(mFormMobile.getContent());
			if (listener != null) {
				FormDataDetail detail = getDataDetailValues();
				if (isFromCustomView && !isRightFormat()) {
					return;
				}
				if (mFormMobile.isUnique()) {
					listener.onFormCheckUniqueTextResultData(
							mInputErrorLinearlayout, mFormMobile.getFieldId(), detail);
				} else {
					listener.onFormTextResultData(mFormMobile.getFieldId(),
							detail);
				}
			}
		}
	}

	/**
	 * A null listener is ignored and any earlier listener is kept. On a create form, a preloaded
	 * unique value is checked once, and an empty default field that is not from a custom view is
	 * filled with the model's content and pushed.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		if (listener != null) {
			this.listener = listener;
			if (isCreate && isForCopayCheck && mFormMobile.isUnique()) {
				isForCopayCheck = false;
				FormDataDetail detail = getDataDetailValues();
				if (mFormMobile.isUnique()){
					listener.onFormCheckUniqueTextResultData(
							mInputErrorLinearlayout, mFormMobile.getFieldId(), detail);
				}
			}
			if (!isFromCustomView && isCreate && mFormMobile.isDefault()
					&& TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mValueTextView.setText(mFormMobile.getContent());
				if (listener != null) {
					FormDataDetail detail = getDataDetailValues();
					if (isFromCustomView && !isRightFormat()) {
						return;
					}
					if (mFormMobile.isUnique()) {
						listener.onFormCheckUniqueTextResultData(
								mInputErrorLinearlayout, mFormMobile.getFieldId(), detail);
					} else {
						listener.onFormTextResultData(
								mFormMobile.getFieldId(), detail);
					}
				}
			}
		}
	}

	/**
	 * Only calls super; this view releases nothing of its own here.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
