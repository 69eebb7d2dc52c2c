/*
 * Shows one numeric form field bound to a FormOperatorVo and turns typed or assigned values into
 * FormDataDetail records for a listener. Each constructor picks a layout from the shared
 * Constants.isDisable flag: the read-only one in initDisableData or the editable one in init,
 * which also wires a TextWatcher and a focus listener. Typed text has stray dots and signs removed
 * and is cut to the configured decimal places, then goes out through onFormOperateResultData.
 * setvalue formats assigned values and reports them through onFormTextResultData. setPermission
 * must run after construction to set mCanEdit, which isNotNull reads.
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.util.ConvertMoney;
import com.zalmevel.teams.util.LogUtil;

public class FormOperationEditTextNew extends RelativeLayout {
	private TextView mTitleTextView;
	private TextView mCapitalTextView;
	private MaterialEditText mValueTextView;
	private boolean mCanEdit;
	private FormOperatorVo mFormOperatorVo;
	private String mHint;
	private Context mContext;
	private IFormViewsDataResultListener listener;
	private ImageView mPermissionImageView;
	private RelativeLayout mTitleLayout;
	private FrameLayout mValueLayout;
	/**
	 * Save mode; only the value 2 makes each text change report at once instead of waiting for
	 * focus loss.
	 */
	private int mType=-1;
	private TextView mRequireFlagView,mDisableValueTv;
	private View mEditTopLine;
	/**
	 * Field initializers run after super() and before the constructor body, so this flag is
	 * already set when the constructors pick a layout.
	 */
	private boolean isDisable=Constants.isDisable;
	/**
	 * Set on each text change and cleared once the focus listener reports, so losing focus without
	 * an edit reports nothing.
	 */
	private boolean texthasChange=false;
	
	/**
	 * 小数点保留位数
	 */
	private int DECIMAL_DIGITS = -1;

	/**
	 * The operator stays null here, so only the layout is inflated and the views found; none of
	 * the operator-driven setup runs.
	 */
	public FormOperationEditTextNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isDisable){
			initDisableData();
		}else{
			init();
		}
	}
	/**
	 * Returns false and shows a toast when the number is below the minimum or above the maximum;
	 * every other case returns true.
	 */
	public boolean checkRange(){
		try {
			// Runs only when there is text and at least one bound; a missing bound is skipped, so
			// a min of "0" alone rejects -1 but accepts any positive value.
			if(!TextUtils.isEmpty(mValueTextView.getText().toString()) && (!TextUtils.isEmpty(mFormOperatorVo.getMinNum()) || !TextUtils.isEmpty(mFormOperatorVo.getMaxNum()))){
				double value = Double.parseDouble(mValueTextView.getText().toString());
				if(!TextUtils.isEmpty(mFormOperatorVo.getMinNum()) && value<Double.parseDouble(mFormOperatorVo.getMinNum())){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.workflow_operate_less_than_setting_value), Toast.LENGTH_SHORT).show();
					return false;
				}else if(!TextUtils.isEmpty(mFormOperatorVo.getMaxNum()) && value>Double.parseDouble(mFormOperatorVo.getMaxNum())){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.workflow_operate_more_than_setting_value), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} catch (Exception e) {
			// Text that does not parse, such as a lone "-", lands here and counts as in range.
			e.printStackTrace();
		}
		
		return true;
	}
	private void initDisableData() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) this.findViewById(R.id.form_disable_edittext_title);
        mCapitalTextView = (TextView) findViewById(R.id.form_input_capital_textview);
		mValueTextView = (MaterialEditText) this.findViewById(R.id.form_disable_edittext_value);
		mRequireFlagView=(TextView) findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        mValueTextView.setPaddings(0,0,0,0);
		// Without an operator the read-only layout keeps its default texts.
		if (mFormOperatorVo != null) {
			// The component key must name a ComponentKeyEnum constant or valueOf throws; a
			// non-empty title then replaces this default hint.
			mHint = this.getResources().getString(
					ComponentKeyEnum.valueOf(mFormOperatorVo.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormOperatorVo.getTitle())) {
				mHint = mFormOperatorVo.getTitle();
			}
			this.setTag(mFormOperatorVo.getFieldId());
			if (!TextUtils.isEmpty(mFormOperatorVo.getTitle()))
				mTitleTextView.setText(mFormOperatorVo.getTitle());
			// An empty size or "sel" keeps DECIMAL_DIGITS at -1, which later means two decimal
			// places; a non-numeric size is logged and also keeps -1.
			if(mFormOperatorVo.getPointSize()!= null){
				try {
					String text_decimal_digits = mFormOperatorVo.getPointSize();
					if(!TextUtils.isEmpty(text_decimal_digits)){
				        if(!"sel".equals(text_decimal_digits)){
				        	if(!TextUtils.isEmpty(text_decimal_digits))
				        	DECIMAL_DIGITS = Integer.parseInt(text_decimal_digits);
				        }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(mFormOperatorVo.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String src = mTitleTextView.getText().toString() + "("
							+ mFormOperatorVo.getDescribe() + ")";
					SpannableString spannableString = new SpannableString(src);
					// The span starts after the title, so only the bracketed note is drawn at
					// 12dp: title "Total" with note "tax" gives "Total(tax)" with indices 5 to 10
					// shrunk.
					spannableString.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormOperatorVo.getTitle().toString().length(),
							src.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(spannableString);
				} else {
					mTitleTextView.setText("(" + mFormOperatorVo.getDescribe()
							+ ")");
				}
			}
			if(mFormOperatorVo.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			}else{
				mRequireFlagView.setVisibility(View.GONE);
			}
		}
	}

	public FormOperationEditTextNew(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if(isDisable){
			initDisableData();
		}else{
			init();
		}
	}

	/**
	 * Context and operator are stored before the layout is chosen because both setup methods read
	 * them.
	 */
	public FormOperationEditTextNew(Context context,
			FormOperatorVo formOperatorVo) {
		super(context);
		mContext = context;
		mFormOperatorVo = formOperatorVo;
		if(isDisable){
			initDisableData();
		}else{
			init();
		}
	}

	public void setSaveType(int type) {
		this.mType = type;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_edittext_layout,
				this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout=(FrameLayout) findViewById(R.id.value_layout);
		mCapitalTextView = (TextView) findViewById(R.id.form_input_capital_textview);
		mRequireFlagView=(TextView) findViewById(R.id.require_flag);
		mValueTextView = (MaterialEditText) this.findViewById(R.id.form_edittext_value);
		mDisableValueTv = (TextView) findViewById(R.id.disable_value);
		mPermissionImageView = (ImageView) findViewById(R.id.iv_next);
		mEditTopLine = findViewById(R.id.edittext_top_line);
		if (mFormOperatorVo != null) {
			try {//自定义显示样式
				WidgetUtils.setTitleLayoutColor(mFormOperatorVo,mTitleTextView, mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormOperatorVo,mDisableValueTv, mValueTextView);
				if(!TextUtils.isEmpty(mFormOperatorVo.getCustomBgColor())){
					mValueLayout.setBackgroundColor(Color.parseColor(mFormOperatorVo.getCustomBgColor()));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHint = this.getResources().getString(
					ComponentKeyEnum.valueOf(mFormOperatorVo.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormOperatorVo.getTitle())) {
				mHint = mFormOperatorVo.getTitle();
			}
			
			// Allows digits, a decimal point and a sign; the watchers below handle what the
			// keyboard still lets through, such as a leading dot or a sign in the middle.
			mValueTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);


			this.setTag(mFormOperatorVo.getFieldId());
			if (!TextUtils.isEmpty(mFormOperatorVo.getTitle()))
				mTitleTextView.setText(mFormOperatorVo.getTitle());
			/**
			 * 如果设置了保留小数点位数，则按照设置的数值产生辅助方法
			 */
			if(mFormOperatorVo.getPointSize()!= null){
				try {
					String text_decimal_digits = mFormOperatorVo.getPointSize();
					if(!TextUtils.isEmpty(text_decimal_digits)){
				        if(!"sel".equals(text_decimal_digits)){
				        	DECIMAL_DIGITS = Integer.parseInt(text_decimal_digits);
				        }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(mFormOperatorVo.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String src = mTitleTextView.getText().toString() + "("
							+ mFormOperatorVo.getDescribe() + ")";
					SpannableString spannableString = new SpannableString(src);
					spannableString.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormOperatorVo.getTitle().toString().length(),
							src.length(),
							 Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(spannableString);
				} else {
					mTitleTextView.setText("(" + mFormOperatorVo.getDescribe()
							+ ")");
				}
			}
			if(mFormOperatorVo.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			}else{
				mRequireFlagView.setVisibility(View.GONE);
			}
			
			// Runs after the title is set because the fallback hint quotes it.
			setHint();
			/**
			 * 设置小数点位数限制
			 */
			mValueTextView.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					try {
						
						// A dot typed first is wiped at once; the setText re-enters this watcher
						// with empty text.
						if(!TextUtils.isEmpty(s.toString()) && s.toString().length() == 1 && s.toString().equals(".")){
							mValueTextView.setText("");
							return;
						}
						if (DECIMAL_DIGITS != -1) {//数字
							if (s.toString().contains(".")) {
								// With two places, "3.14159" has five digits after the dot at
								// index 1, so the first 1+2+1 = 4 characters, "3.14", are kept and
								// the cursor goes to the end.
								if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
									s = s.toString().subSequence(
											0,
											s.toString().indexOf(".")
													+ DECIMAL_DIGITS + 1);
									mValueTextView.setText(s);
									mValueTextView.setSelection(s.length());
								}
							}
							if (s.toString().trim().substring(0).equals(".")) {
								s = "0" + s;
								mValueTextView.setText(s);
								mValueTextView.setSelection(DECIMAL_DIGITS);
							}
							// With zero places the dot itself goes: "12." becomes "12", and "12.5"
							// is first cut to "12." above and then to "12".
							if (DECIMAL_DIGITS == 0) {
								if (s.toString().contains(".")) {
									s = s.subSequence(0, s.toString().indexOf("."));
									mValueTextView.setText(s);
									mValueTextView.setSelection(s.length());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						String sString = mValueTextView.getText().
								toString();
						if(!TextUtils.isEmpty(sString) && sString.length()>1){
							// "+." and "-." lose the dot and keep only the sign.
							if(sString.equals("+.") || sString.equals("-.")){
								mValueTextView.setText(sString.substring(0, 1));
								mValueTextView.setSelection(1);
								return;
							}
							// A sign is kept only as the first character: "12-3" becomes "123".
							// When both signs appear only "-" is stripped here, but the setText
							// re-enters this method, which then strips the "+".
							if(sString.substring(1, sString.length()).contains("-") || sString.substring(1, sString.length()).contains("+")){
								String last = "";
								if(sString.substring(1, sString.length()).contains("-")){
									last = sString.substring(1,sString.length()).replace("-","");
								}else if(sString.substring(1, sString.length()).contains("+")){
									last = sString.substring(1,sString.length()).replace("+","");
								}
								sString = sString.substring(0, 1) + last;
								mValueTextView.setText(sString);
								mValueTextView.setSelection(sString.length());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
					// The setText calls above re-enter this method, so a corrected value is
					// reported by the nested call.
					if(mType==2 && listener!=null){
						FormDataDetail mFormDataDetail = getFormDataDetailValues();
						listener.onFormOperateResultData(mFormOperatorVo.getFieldId(), mFormDataDetail);
					}
					texthasChange = true;
				}
			});
			mValueTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// A lone sign is not a number, so it is cleared when focus leaves.
					String signText = mValueTextView.getText().toString().trim();
					if(!hasFocus && ("-".equals(signText) || "+".equals(signText))){
						mValueTextView.setText("");
					}
					// Clearing a lone sign above goes through afterTextChanged and sets
					// texthasChange, so the emptied value is reported here as well.
					if(!hasFocus && listener != null && texthasChange){
						FormDataDetail mFormDataDetail = getFormDataDetailValues();
						listener.onFormOperateResultData(mFormOperatorVo.getFieldId(), mFormDataDetail);
						texthasChange = false;
					}
				}
			});
		}

	}

	/**
	 * Until setPermission allows editing, mCanEdit is false and the check passes; otherwise it
	 * fails only for a required field whose text is empty, untrimmed, so spaces count as a value.
	 */
	public boolean isNotNull() {
		if(!mCanEdit)return true;
		boolean result = true;
		if (mFormOperatorVo != null) {
			if (mFormOperatorVo.isRequired()
					&& TextUtils.isEmpty(mValueTextView.getText()
							.toString()))
				result = false;
		}

		return result;
	}
	/**
	 * The flag is stored on the operator first because setPermission lets the operator's read-only
	 * flag override its argument.
	 */
	public void setReadOnlyMeet(boolean isReadOnly){
		if(mFormOperatorVo!=null){
			mFormOperatorVo.setIsReadOnly(isReadOnly);
		}
		setPermission(!isReadOnly);
	}
	/**
	 * Does nothing with the read-only layout, whose permission views are never looked up;
	 * otherwise it needs a non-null operator.
	 */
	public void setPermission(boolean can) {
		if(isDisable){
			return;
		}
		if(mFormOperatorVo.isReadOnly()){
			can=false;
		}
		mCanEdit = can;
		if (can) {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
			setHint();
			mPermissionImageView.setVisibility(View.GONE);
			mValueTextView.setVisibility(View.VISIBLE);
			mEditTopLine.setVisibility(View.VISIBLE);
			mValueTextView.setEnabled(true);
		} else {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            mValueTextView.setPaddings(0,0,0,0);
			mPermissionImageView.setVisibility(View.VISIBLE);
			Utility.setEditTextDisable(mValueTextView);
			// The no-permission hint shows only when there is no value, since a value is displayed
			// instead.
			if(TextUtils.isEmpty(mValueTextView.getText().toString())){
				mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\"" + mHint + "\"");
			}
		}
		mValueTextView.setMetTextColor(mContext.getResources().getColor(R.color.list_item_title));
		// Runs last so the plain-text copy matches the editable state just chosen.
		setEnableOrDisableValue();
	}

	/**
	 * Only an empty field gets a hint; the operator's placeholder wins over the generic input hint
	 * plus the quoted title, and the same text becomes the floating label.
	 */
	private void setHint(){
		if(mValueTextView!=null && TextUtils.isEmpty(mValueTextView.getText().toString())){
			//设置hint
			if(!TextUtils.isEmpty(mFormOperatorVo.getPlaceholder())){
				mValueTextView.setHint(mFormOperatorVo.getPlaceholder());
				mValueTextView.setFloatingLabelText(mFormOperatorVo.getPlaceholder());
			}else{
				mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_input_hint) + "\""
						+ mFormOperatorVo.getTitle() + "\"");
				mValueTextView.setFloatingLabelText(mContext.getString(R.string.work_flow_widget_input_hint) + "\""
						+ mFormOperatorVo.getTitle() + "\"");
			}
		}
	}
	private void setEnableOrDisableValue(){
		if(mDisableValueTv!=null && mValueTextView!=null){//如果可编辑，但进来时属性不可编辑，需要隐藏disableValue值
			// A non-editable field with a value shows it as plain text in mDisableValueTv and
			// hides the edit box; in every other case the edit box is shown.
			if(!mCanEdit && !TextUtils.isEmpty(mValueTextView.getText().toString())){
				mDisableValueTv.setVisibility(View.VISIBLE);
				mDisableValueTv.setText(mValueTextView.getText().toString());
				mDisableValueTv.setVisibility(View.VISIBLE);
				mValueTextView.setVisibility(View.GONE);
			}else{
				mDisableValueTv.setVisibility(View.GONE);
				mValueTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	public FormOperatorVo getFormOperatorVo() {
		return mFormOperatorVo;
	}

	/**
	 * Builds a fresh record keyed by the field id; non-empty text is formatted to DECIMAL_DIGITS
	 * places, or two when it is -1, and if formatting throws, the content is left as newInstance
	 * made it. Blank text is stored trimmed.
	 */
	public FormDataDetail getFormDataDetailValues() {
		FormDataDetail mFormDataDetail = FormDataDetail.newInstance();
		FormField formField = FormField.newInstance();
		formField.setId(mFormOperatorVo.getFieldId());
		if(!TextUtils.isEmpty(mValueTextView.getText().toString().trim())){
			try {
				if(DECIMAL_DIGITS >= 0){
					mFormDataDetail.setContent(Utility.formatDouble(mValueTextView
							.getText().toString(),DECIMAL_DIGITS));
				}else{//默认保留两位小数
					mFormDataDetail.setContent(Utility.formatDouble(mValueTextView
							.getText().toString(),2));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			mFormDataDetail.setContent(mValueTextView.getText().toString().trim());
		}
		
		mFormDataDetail.setField(formField);
		return mFormDataDetail;
	}
	/**
	 * Keeps the current text when the value is empty; the two-argument form can clear it.
	 */
	public void setvalue(String values) {
		setvalue(values, false);
	}
	/**
	 * Reports through onFormTextResultData, not the operate callback used for typed input.
	 */
	public void setvalue(String values,boolean clearEmptyToHint) {
		if (!TextUtils.isEmpty(values)) {
			try {
				// A failed normalization is logged and the raw string is used below.
				values = Utility.formNumberResult(values);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			LogUtil.i("operateView","--运算控件赋值:"+values);
			LogUtil.i("operateView","--小数点位数:"+DECIMAL_DIGITS);
			try {
				//判断是否需要转换大写
				if (mFormOperatorVo.isCapital()) {
					//需要转换大写
					if (!TextUtils.isEmpty(values)
							&& Double.parseDouble(values) > 0) {//不大于0时，不显示大写
						mCapitalTextView.setVisibility(View.VISIBLE);
						mCapitalTextView.setText(ConvertMoney.getResultStr(values));
					}else{
						mCapitalTextView.setVisibility(View.GONE);
					}
				}else{
					mCapitalTextView.setVisibility(View.GONE);
				}
				
				if(DECIMAL_DIGITS >= 0){
					mValueTextView.setText(Utility.formatDouble(values,DECIMAL_DIGITS));
				}else{//默认保留两位小数
					mValueTextView.setText(Utility.formatDouble(values,2));
				}
				LogUtil.i("operateView","--运算控件赋值保留小数点之后:"+mValueTextView.getText().toString());
			} catch (Exception e) {
				// When parsing or formatting fails the string is shown unformatted; a parseDouble
				// failure in the capital check skips the formatting step as well.
				e.printStackTrace();
				mValueTextView.setText(values);
			}
			if (listener != null) {
				FormDataDetail mFormDataDetail = getFormDataDetailValues();
				listener.onFormTextResultData(mFormOperatorVo.getFieldId(), mFormDataDetail);
			}
		} else {
			// An empty value restores the generic input hint, ignoring any placeholder.
			mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_input_hint) + "\""
					+ mFormOperatorVo.getTitle() + "\"");
			if (clearEmptyToHint) {
				mValueTextView.setText("");
			}
		}
		setEnableOrDisableValue();
	}

	/**
	 * A null listener is ignored, so an earlier listener stays in place.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		if(listener!=null){
			this.listener = listener;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
