/*
 * A single-line email form field that shows a FormEmail's title, required mark and hint, and
 * reports the typed address as a FormDataDetail (field id plus trimmed text) to an
 * IFormViewsDataResultListener. At construction, Constants.isDisable selects the layout. When it
 * is set, the view is a static read-only layout with no listeners. Otherwise the view is editable
 * and has a text watcher and a focus listener that push values. When flagged as coming from a
 * custom view, values are reported only if isRightFormat accepts them. setFromCustomView and
 * setIsCreate must be called before setonIformDataImplement, because that method reads both flags
 * to decide whether to fill the default.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormField;

/**
 * 邮件 单行输入框
 *
 */
public class FormEmailEditTextNew extends RelativeLayout {
	private TextView mTitleTextView;
	private TextView mRequireFlagView;
	private MaterialEditText mValueTextView;
	private FrameLayout mValueLayout;
	private RelativeLayout mTitleLayout;
	private FormEmail mFormEmail;
	private Context mContext;
	private IFormViewsDataResultListener listener;
	private ImageView mPermissionImageView;
	/**
	 * Prompt text: the component-type description, replaced by the title when one exists; quoted
	 * in the no-permission hint.
	 */
	private String mHint;
	/**
	 * False only after setPermission(false) or a read-only model; isNotNull then accepts any
	 * value.
	 */
	private boolean mCanEdit = true;
	private TextView mDisableValueTv;

	private boolean texthasChange = false;// 文本是否有改动，失去焦点时据此回传数据
	private int mType = -1;// 保存类型，为 2 时文本变化即回传数据
	/**
	 * Copied once when the view is built, so a later change to Constants.isDisable does not switch
	 * this view's layout or let setPermission act.
	 */
	private boolean isDisable = Constants.isDisable;
	private boolean isFromCustomView;//是否来源于 自定义view  针对 email组件
	private boolean isCreate = true;//是否新建

	public FormEmailEditTextNew(Context context, FormEmail formEmail) {
		super(context);
		mContext = context;
		mFormEmail = formEmail;
		// The disable layout has no permission icon or separate value text, so those fields stay
		// null on that path.
		if (isDisable) {
			initDisableData(null);
		} else {
		init(null);
		}
	}

	public FormEmailEditTextNew(Context context, FormEmail formEmail,
			FormDataDetail dataDetail) {
		super(context);
		mContext = context;
		mFormEmail = formEmail;
		if (isDisable) {
			initDisableData(dataDetail);
		} else {
		init(dataDetail);
		}
	}

	public void setFromCustomView(boolean value) {
		isFromCustomView = value;
	}

	public void setIsCreate(boolean value) {
		isCreate = value;
	}

	private void initDisableData(FormDataDetail dataDetail) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		mValueTextView.setPaddings(0, 0, 0, 0);
		if (null == mFormEmail) {
			return;
		}
		// Enum valueOf throws if the component key matches no constant; the title, when present,
		// overrides this fallback.
		mHint = getResources().getString(
				ComponentKeyEnum.valueOf(mFormEmail.getComponentKey())
						.getDescribe());
		if (!TextUtils.isEmpty(mFormEmail.getTitle())) {
			mHint = mFormEmail.getTitle();
		}
		setTag(mFormEmail.getFieldId());
		if (!TextUtils.isEmpty(mFormEmail.getTitle())) {
			mTitleTextView.setText(mFormEmail.getTitle());
		}
		if (!TextUtils.isEmpty(mFormEmail.getDescribe())) {

			// The text is non-empty only if the title was set just above, so getTitle() below is
			// non-null. For title "Mail" and description "work", the text is "Mail(work)" and the
			// 12dp span covers indexes 4 to 10, i.e. "(work)".
			if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {

				String desc = mTitleTextView.getText().toString() + "(" + mFormEmail.getDescribe() + ")";
				SpannableString builder = new SpannableString(desc);
				builder.setSpan(new AbsoluteSizeSpan(12, true), mFormEmail.getTitle().toString().length(),
						desc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				mTitleTextView.setText(builder);


			} else {
				mTitleTextView.setText("(" + mFormEmail.getDescribe() + ")");
			}
		}
		if (mFormEmail.isRequired()) {
			mRequireFlagView.setVisibility(View.VISIBLE);
		} else {
			mRequireFlagView.setVisibility(View.GONE);
		}
		if (null != dataDetail) {
			setDatadetailValues(dataDetail);
		}
	}

	public void setSaveType(int saveType) {
		mType = saveType;
	}

	private void init(FormDataDetail dataDetail) {
		LayoutInflater.from(getContext()).inflate(R.layout.form_edittext_layout,
				this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (FrameLayout) findViewById(R.id.value_layout);
		mRequireFlagView = (TextView) findViewById(R.id.require_flag);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_edittext_value);
		mDisableValueTv = (TextView)findViewById(R.id.disable_value);
		mPermissionImageView = (ImageView) findViewById(R.id.iv_next);

		// Text class with the email variation, so the soft keyboard offers an email layout.
		mValueTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		if (null != mFormEmail) {
			// Color.parseColor throws on a malformed color string; catching it here lets the rest
			// of the setup run with default colors.
			try {
				/** 设置标题与值区域的颜色 **/
				WidgetUtils.setTitleLayoutColor(mFormEmail, mTitleTextView, mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormEmail, mDisableValueTv, mValueTextView);
				if (!TextUtils.isEmpty(mFormEmail.getCustomBgColor())) {
					mValueLayout.setBackgroundColor(Color.parseColor(mFormEmail.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(mFormEmail.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormEmail.getTitle())) {
				mHint = mFormEmail.getTitle();
			}
			setTag(mFormEmail.getFieldId());
			if (!TextUtils.isEmpty(mFormEmail.getTitle())) {
				mTitleTextView.setText(mFormEmail.getTitle());
			}
			if (!TextUtils.isEmpty(mFormEmail.getDescribe())) {

				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {

					String desc = mTitleTextView.getText().toString() + "(" + mFormEmail.getDescribe()
							+ ")";
					SpannableString builder = new SpannableString(desc);
					builder.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormEmail.getTitle().toString().length(),
							desc.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(builder);

				} else {
					mTitleTextView.setText("(" + mFormEmail.getDescribe() + ")");
				}
			}
			if (mFormEmail.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			// A read-only model forces the locked state before the hint is set.
			if (mFormEmail.isReadOnly()) {
				setPermission(false);
			}
			setHint();
		}
		// The stored value is applied before the text watcher is attached, so filling it neither
		// marks the text as changed nor reports it.
		if (null != dataDetail) {
			setDatadetailValues(dataDetail);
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
				// Save type 2 reports on every edit; for a custom view, an invalid address returns
				// before the change flag is set, so a later focus loss does not report it either.
				if (mType == 2) {
					if (listener != null) {
						FormDataDetail dataDetail = getDataDetailValues();
						if (isFromCustomView) {
							if (isRightFormat()) {
								listener.onFormTextResultData(
										mFormEmail.getFieldId(), dataDetail);
							}else{
								return;
							}
						}else{
							listener.onFormTextResultData(
									mFormEmail.getFieldId(), dataDetail);
						}
					}
				}
				texthasChange = true;
				// Outside custom views, every edit is reported here whatever the save type, so the
				// inner custom-view branch never runs.
				if (!isFromCustomView)  {
					if (listener != null) {
						if (isFromCustomView) {
							if (isRightFormat()) {
								listener.onFormTextResultData(
										mFormEmail.getFieldId(), getDataDetailValues());
							}else{
								return;
							}
						}else{
							listener.onFormTextResultData(
									mFormEmail.getFieldId(), getDataDetailValues());
						}
					}
				}
			}
		});

		mValueTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only focus loss after an edit reports. For a custom view, an invalid address
				// keeps the flag set, so the next focus loss tries again.
				if (!hasFocus) {
					if (null != listener && texthasChange) {
						FormDataDetail dataDetail = getDataDetailValues();
						if (isFromCustomView) {
							if (isRightFormat()) {
								listener.onFormTextResultData(
										mFormEmail.getFieldId(), dataDetail);
								texthasChange = false;
							}
						}else{
							listener.onFormTextResultData(
									mFormEmail.getFieldId(), dataDetail);
							texthasChange = false;
						}

					}

				}
			}
		});
	}

	/**
	 * 判断字段是否为空
	 */
	public boolean isNotNull() {
		// Locked, modelless or optional fields always pass; a required field holding only spaces,
		// e.g. "   ", trims to empty and fails.
		if (!mCanEdit) {
			return true;
		}
		if (null == mFormEmail) {
			return true;
		}
		if (!mFormEmail.isRequired()) {
			return true;
		}
		if (!TextUtils.isEmpty(mValueTextView.getText().toString().trim())) {
			return true;
		}
		return false;
	}

	public boolean isRightFormat() {
		// An empty field counts as well formed; emptiness is left to isNotNull.
		if(TextUtils.isEmpty(mValueTextView.getText().toString())){
			return true;
		}
		return Utility.isEmail(mValueTextView.getText().toString());
	}

	public void setReadOnlyMeet(boolean readOnly){
		// Clearing the model's read-only flag first matters because setPermission forces editing
		// off while the model is read-only.
		if (mFormEmail != null){
			mFormEmail.setIsReadOnly(readOnly);
		}
		setPermission(!readOnly);
	}

	public void setPermission(boolean isEditable) {
		// In the disable layout, the permission icon is null, so this method does nothing there.
		if(isDisable){
			return;
		}
		if (mFormEmail.isReadOnly()) {
			isEditable = false;
		}
		mCanEdit = isEditable;
		if (mCanEdit) {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
			setHint();
			mPermissionImageView.setVisibility(View.GONE);
			mValueTextView.setEnabled(true);
		} else {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mValueTextView.setPaddings(0, 0, 0, 0);
			mPermissionImageView.setVisibility(View.VISIBLE);
			mValueTextView.setEnabled(false);
			// The no-permission hint shows only when there is no value, e.g. the no-permission
			// text followed by "Email" in quotes.
			if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mValueTextView.setHint(mContext
                        .getString(R.string.work_flow_widget_no_permission_hint)
                        + "\"" + mHint + "\"");
			}
		}
		mValueTextView
                .setMetTextColor(mContext.getResources().getColor(R.color.list_item_title));
		// Swaps between the input and the plain text view to match the new permission.
		setEnableOrDisableValue();
	}
	private void setHint() {		
		// Hints apply only to an empty field. A placeholder takes priority; otherwise the
		// input-hint text plus the quoted title is used for both the hint and the floating label.
		if(null!= mValueTextView&&TextUtils.isEmpty(mValueTextView.getText().toString())){
			if (!TextUtils.isEmpty(mFormEmail.getPlaceholder())) {
				mValueTextView.setHint(mFormEmail.getPlaceholder());
				mValueTextView.setFloatingLabelText(mFormEmail.getPlaceholder());
			}else{
				mValueTextView.setHint(mContext
                    .getString(R.string.work_flow_widget_input_hint)
                    + "\"" + mFormEmail.getTitle() + "\"");
				mValueTextView.setFloatingLabelText(mContext
						.getString(R.string.work_flow_widget_input_hint)
						+ "\"" + mFormEmail.getTitle() + "\"");
			}
		}
	}

	/**
	 * 不可编辑且有值时用文本控件显示值，否则显示输入框
	 *
	 */
	private void setEnableOrDisableValue() {
		// The separate value view exists only in the editable layout, so this is a no-op in
		// disable mode.
		if (mDisableValueTv != null && mValueTextView != null) {
			// A locked field with a value shows it as plain text; a locked empty field keeps the
			// input so its no-permission hint stays visible.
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
	public FormDataDetail getDataDetailValues() {
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		FormField field = FormField.newInstance();
		field.setId(mFormEmail.getFieldId());
		formDataDetail.setField(field);
		formDataDetail.setContent(mValueTextView.getText().toString().trim());
		return formDataDetail;
	}

	public void setDatadetailValues(FormDataDetail dataDetail) {
		setDatadetailValues(dataDetail, false);
	}

	public void setDatadetailValues(FormDataDetail dataDetail,
			boolean isTagChanged) {
		// Empty content keeps the current text unless the caller marks a tag change, which clears
		// it. In editable mode, setText also runs the text watcher once it is attached.
		if (!TextUtils.isEmpty(dataDetail.getContent())) {
			mValueTextView.setText(dataDetail.getContent());
		} else {
			if (isTagChanged) {
				mValueTextView.setText("");
			}
		}
		setEnableOrDisableValue();
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	public void returnDefaultValue() {
		// Fills the model's default content only into an empty field and reports it. For a custom
		// view, a default that is not a valid address is not reported.
		if (mFormEmail.isDefault()) {
			if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
				// This setText also runs the text watcher in editable mode, which may report the
				// value before the explicit report below.
				mValueTextView.setText(mFormEmail.getContent());
				if (null != listener) {
					FormDataDetail dataDetail = getDataDetailValues();
					if (isFromCustomView) {
						if (isRightFormat()) {
							listener.onFormTextResultData(
									mFormEmail.getFieldId(), dataDetail);
						}else{
							return;
						}
					}else{
						listener.onFormTextResultData(
								mFormEmail.getFieldId(), dataDetail);
					}
				}
			}
		}

	}

	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		// A null listener is ignored and any earlier listener is kept.
		if (null != listener) {
			this.listener = listener;
			if (!isFromCustomView) {//如果是来自 customview 则不执行
				// Defaults are applied only for new records and never for custom views, so edited
				// or custom data is not overwritten.
				if(isCreate){//只有新建的时候才执行 设置默认
					returnDefaultValue();
				}

			}
		}
	}
	
}
