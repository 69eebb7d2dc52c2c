/*
 * A number-entry form widget that picks one of two layouts when built, based on the global disable
 * flag copied into isDisable. The disabled layout is a read-only box filled once. The editable
 * layout is a MaterialEditText whose text watcher cuts input to the allowed decimal places, strips
 * stray signs, checks the min/max range and pushes the value to the listener. getDataDetailValues
 * builds the FormDataDetail handed to the listener, and setDatadetailValues loads one back. Call
 * setFromCustomView and setIsCreate before setonIformDataImplement, since those flags decide
 * whether it fills in the default value.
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
import com.zalmevel.teams.model.form.FormNumber;

public class FormNumberEditTextNew extends RelativeLayout {
	
	private RelativeLayout mTitleLayout;
	private TextView mTitleTextView;

	private TextView mFormCapitalTextView;//大写
	private LinearLayout mRangeLinearlayout; //显示范围
	private TextView mRangeTextView; //显示范围 内容
	private TextView mPrecentTextView; //百分比 或者是千分比
	private Context mContext;
	private MaterialEditText mValueTextView;
	private FormNumber mFormNumber;
	private boolean mCanEdit = true;
	private ImageView mImageView;
	private TextView mRequireFlagView;
	private FrameLayout mValueLayout;
	private TextView mDisableValueTv;
	
	/**
	 * Set on every edit and cleared after the focus-loss report, so a field that has not changed
	 * is not reported again when it loses focus.
	 */
	private boolean texthasChange = false;
	
	private IFormViewsDataResultListener listener;
	/**
	 * Allowed digits after the decimal point; -1 means no limit. It is set from the point size
	 * unless that is empty, "sel" or not an integer.
	 */
	private int DECIMAL_DIGITS = -1;
	
	private String mHint;
	
	/**
	 * When 2, afterTextChanged also calls onFormNumberResultData on every edit, not only when
	 * focus leaves.
	 */
	private int mType = -1;
	
	/**
	 * Copied from the global flag at construction and never changed here; when true, setPermission
	 * returns at once.
	 */
	private boolean isDisable = Constants.isDisable;
	private boolean isCreate = true;
	/**
	 * Result of the last range check; focus loss skips the report for custom-view fields while
	 * this is false.
	 */
	private boolean isMeetRange = true;
	
	// 是否来自自定义精度
	private boolean isFromCustomView;
	
	public FormNumberEditTextNew(Context context,FormNumber item){
		super(context);
		mContext = context;
		mFormNumber = item;
		if(isDisable){
			initDisableData(null);
		}else{
			init(null);
		}
	}
	
	public FormNumberEditTextNew(Context context, FormNumber item,FormDataDetail dataDetail) {
		super(context);
		mContext = context;
		mFormNumber = item;
		if(isDisable){
			initDisableData(dataDetail);
		}else{
			init(dataDetail);
		}
	}
	
	/**
	 * 来自自定义精度 的 设置
	 * @param isFromCustomView
	 */
	public void setFromCustomView(boolean isFromCustomView){
		this.isFromCustomView = isFromCustomView;
	}
	
	public void setIsCreate(boolean isCreate){
		this.isCreate = isCreate;
	}
	
	/**
	 * Builds the read-only layout. mImageView, mDisableValueTv and the range views are not looked
	 * up here and stay null, so setEnableOrDisableValue does nothing for this layout.
	 */
	private void initDisableData(FormDataDetail dataDetail){
		LayoutInflater.from(getContext()).inflate(	R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView)findViewById(R.id.form_disable_edittext_title);
		mFormCapitalTextView = (TextView) findViewById(R.id.form_input_capital_textview);
		mValueTextView = (MaterialEditText)findViewById(R.id.form_disable_edittext_value);
		mRequireFlagView = (TextView)findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		mValueTextView.setPaddings(0, 0, 0,0);
		
		
		if(mFormNumber != null){
			// The hint falls back to the component type's description string and is replaced by
			// the title when one is set.
			ComponentKeyEnum typeEnum = ComponentKeyEnum.valueOf(mFormNumber.getComponentKey());
			mHint = getResources().getString(typeEnum.getDescribe());
			if(!TextUtils.isEmpty(mFormNumber.getTitle())){
				mHint = mFormNumber.getTitle();
			}
			
			setTag(mFormNumber.getFieldId());
			if(!TextUtils.isEmpty(mFormNumber.getTitle())){
				mTitleTextView.setText(mFormNumber.getTitle());
			}
			// A point size of "2" gives DECIMAL_DIGITS 2; non-numeric text throws
			// NumberFormatException, is caught, and leaves -1.
			if(mFormNumber.getPointSize() != null){
				try {
					String strPointsize = mFormNumber.getPointSize();
					if (!TextUtils.isEmpty(strPointsize) && !"sel".equals(mFormNumber.getPointSize())) {
						if (!TextUtils.isEmpty(strPointsize)) {
							DECIMAL_DIGITS = Integer.parseInt(strPointsize);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The description is added in parentheses with a 12dp span starting at the title's
			// length. For title "Amount" and description "USD" the text is "Amount(USD)" and the
			// span covers characters 6 to 11.
			if(!TextUtils.isEmpty(mFormNumber.getDescribe())){
				if(!TextUtils.isEmpty(mTitleTextView.getText().toString())){
					String title = mTitleTextView.getText().toString() +  "("+  mFormNumber.getDescribe()+ ")";
					SpannableString nameSpannableString = new SpannableString(title);
					int nameLength = mFormNumber.getTitle().toString().length();
					nameSpannableString.setSpan(new AbsoluteSizeSpan(12, true), nameLength, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(nameSpannableString);
				}else {
					String title = "("+  mFormNumber.getDescribe()+ ")";
					mTitleTextView.setText(title);
				}
			}
			
			if(mFormNumber.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			}else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			if(dataDetail != null){
				setDatadetailValues(dataDetail);
			}
		}
	}
	
	public void setSaveType(int type){
		this.mType = type;
	}
	
	/**
	 * Builds the editable layout, loads any saved value, then attaches the watchers.
	 */
	private void init(FormDataDetail dataDetail) {
		LayoutInflater.from(getContext()).inflate(	R.layout.form_edittext_layout, this, true);
		mTitleTextView = (TextView)findViewById(R.id.form_edittext_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (FrameLayout) findViewById(R.id.value_layout);
		mFormCapitalTextView = (TextView) findViewById(R.id.form_input_capital_textview);
		mRequireFlagView = (TextView) findViewById(R.id.require_flag);
		mValueTextView = (MaterialEditText)findViewById(R.id.form_edittext_value);
		mDisableValueTv = (TextView) findViewById(R.id.disable_value);
		mValueTextView.setVisibility(View.VISIBLE);
		mImageView = (ImageView) findViewById(R.id.iv_next);
		mRangeLinearlayout = (LinearLayout) findViewById(R.id.input_error_relativelayout);
		mRangeTextView = (TextView) findViewById(R.id.input_error_textview);
		
		// The keyboard allows digits, a decimal point and a sign; the watchers below remove what
		// this cannot block, such as a sign in the middle.
		mValueTextView.setInputType(InputType.TYPE_CLASS_NUMBER//数字
				| InputType.TYPE_NUMBER_FLAG_DECIMAL//小数点
				| InputType.TYPE_NUMBER_FLAG_SIGNED);//特殊符号 
		mPrecentTextView = (TextView) findViewById(R.id.form_edittext_value_precent);
		
		if(mFormNumber != null){
			// A bad colour string makes Color.parseColor throw; it is caught so the rest of the
			// field still builds.
			try {
				WidgetUtils.setTitleLayoutColor(mFormNumber, mTitleTextView, mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormNumber, mDisableValueTv, mValueTextView);
				if (!TextUtils.isEmpty(mFormNumber.getCustomBgColor())) {
					mValueLayout.setBackgroundColor(Color.parseColor(mFormNumber.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ComponentKeyEnum typeEnum = ComponentKeyEnum.valueOf(mFormNumber.getComponentKey());
			mHint = getResources().getString(typeEnum.getDescribe());
			if(!TextUtils.isEmpty(mFormNumber.getTitle())){
				mHint = mFormNumber.getTitle();
			}
			setTag(mFormNumber.getFieldId());
			if(!TextUtils.isEmpty(mFormNumber.getTitle())){
				mTitleTextView.setText(mFormNumber.getTitle());
			}
			if(mFormNumber.getPointSize() != null){
				try {
					String strPointsize = mFormNumber.getPointSize();
					if (!TextUtils.isEmpty(strPointsize) && !"sel".equals(mFormNumber.getPointSize())) {
						if (!TextUtils.isEmpty(strPointsize)) {
							DECIMAL_DIGITS = Integer.parseInt(strPointsize);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// "percentage" shows a % suffix and "permil" shows ‰; any other type hides it.
			// getDataDetailValues uses the same mapping.
			if(!TextUtils.isEmpty(mFormNumber.getNumberType())){
				if(mFormNumber.getNumberType().equals("percentage")){
					mPrecentTextView.setVisibility(View.VISIBLE);
					mPrecentTextView.setText("%");
				}else if(mFormNumber.getNumberType().equals("permil")){
					mPrecentTextView.setVisibility(View.VISIBLE);
					mPrecentTextView.setText("‰");
				}else {
					mPrecentTextView.setVisibility(View.GONE);
				}
			}else {
				mPrecentTextView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mFormNumber.getDescribe())){
				if(!TextUtils.isEmpty(mTitleTextView.getText().toString())){
					String title = mTitleTextView.getText().toString() +  "("+  mFormNumber.getDescribe()+ ")";
					SpannableString nameSpannableString = new SpannableString(title);
					int nameLength = mFormNumber.getTitle().toString().length();
					nameSpannableString.setSpan(new AbsoluteSizeSpan(12, true), nameLength, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(nameSpannableString);
				}else {
					String title = "("+  mFormNumber.getDescribe()+ ")";
					mTitleTextView.setText(title);
				}
			}
			
			
			
			
			
			
			if(mFormNumber.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			}else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			
			// Read-only fields go through setPermission(false), which shows the no-permission
			// hint; editable ones get the input hint.
			if(mFormNumber.isReadOnly()){
				setPermission(false);
			}else{
				setHint();
			}
		}
		// The saved value is set before the watcher is attached, so loading it triggers no range
		// check or listener call.
		if(dataDetail != null){
			setDatadetailValues(dataDetail);
		}
		mValueTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// A lone "." is cleared. The setText call re-enters this watcher with empty
					// text before the return.
					if(!TextUtils.isEmpty(s.toString()) && s.toString().length() == 1 && s.toString().equals(".")){
						mValueTextView.setText("");
						return;
					}
					if (DECIMAL_DIGITS != -1) {
						// Digits after the point are counted as (length - 1) - indexOf("."). With
						// DECIMAL_DIGITS 2 and "3.145" that is 3, so the text is cut to
						// subSequence(0, 1 + 2 + 1) = "3.14".
						if(s.toString().contains(".") && ((s.length() - 1) - s.toString().indexOf(".")) > DECIMAL_DIGITS){
							s = s.toString().subSequence(0,s.toString().indexOf("." ) + DECIMAL_DIGITS + 1);
							mValueTextView.setText(s);
							mValueTextView.setSelection(s.length());
						}
						
						if (s.toString().trim().substring(0).equals(".")) {
							s = "0"+s;
							mValueTextView.setText(s);
							mValueTextView.setSelection(DECIMAL_DIGITS);
						}
						// With zero decimals everything from the point on is dropped, so "12."
						// becomes "12".
						if (DECIMAL_DIGITS == 0) {
							if (s.toString().contains(".")) {
								s = s.subSequence(0, s.toString().indexOf("." ));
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String inputNum = mValueTextView.getText().toString();
					if(!TextUtils.isEmpty(inputNum)){
						if(inputNum.length() > 1){
							//+. 和 -.
							if(inputNum.equals("+.") || inputNum.equals("-.")){
								mValueTextView.setText(inputNum.substring(0, 1));
								mValueTextView.setSelection(1);
								return;
							}
							// Only the first character may be a sign. "5-3" becomes "53". If the
							// tail holds both kinds, only the minus signs are removed this pass,
							// so "1+-" becomes "1+".
							if(inputNum.substring(1, inputNum.length()).contains("-") || inputNum.substring(1, inputNum.length()).contains("+")){
								String temValue = "";
								if(inputNum.substring(1, inputNum.length()).contains("-")){
									temValue = inputNum.substring(1, inputNum.length()).replace("-", "");
								}else if(inputNum.substring(1, inputNum.length()).contains("+")){
									temValue = inputNum.substring(1, inputNum.length()).replace("+", "");
								}
								mValueTextView.setText(inputNum.substring(0, 1) + temValue);
								mValueTextView.setSelection((inputNum.substring(0, 1) + temValue).length());
							}
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs even after the sign cleanup above, since that path does not return.
				if(mType == 2 && listener != null){
					FormDataDetail dataDetail = getDataDetailValues();
					listener.onFormNumberResultData(mFormNumber.getFieldId(), dataDetail);
				}
				texthasChange = true;
				try {
					// The entered text and the limits are parsed as doubles. With min "0" and max
					// "100", "150" shows the more-than warning and sets isMeetRange false. Text
					// such as "-" makes parseDouble throw; the catch then skips the listener call
					// below and keeps the previous range state.
					if(!TextUtils.isEmpty(mValueTextView.getText().toString()) && ((!TextUtils.isEmpty(mFormNumber.getMinNum())) || !TextUtils.isEmpty(mFormNumber.getMaxNum()))){
						double value = Double.parseDouble(mValueTextView.getText().toString());
						//最小值
						if(!TextUtils.isEmpty(mFormNumber.getMinNum()) && (value < Double.parseDouble(mFormNumber.getMinNum()))){
							//小于设定范围
							showRemind(mContext.getResources().getString(R.string.workflow_widget_less_than_setting_value));
							isMeetRange = false;
						}else if(!TextUtils.isEmpty(mFormNumber.getMaxNum()) && (value > Double.parseDouble(mFormNumber.getMaxNum()))){
							//大于设定范围
							showRemind(mContext.getResources().getString(R.string.workflow_widget_more_than_setting_value));
							isMeetRange = false;
						}else {
							hideRemind();
							isMeetRange = true;
						}
					}else if(TextUtils.isEmpty(mValueTextView.getText().toString())){
						hideRemind();
						isMeetRange = true;
					}
					// Non-custom fields send every edit through onFormTextResultData.
					if(!isFromCustomView){
						if(listener != null){
							listener.onFormTextResultData(mFormNumber.getFieldId(), getDataDetailValues());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mValueTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// A lone sign is not a number, so it is cleared when focus leaves.
					String signText = mValueTextView.getText().toString().trim();
					if("-".equals(signText) || "+".equals(signText)){
						mValueTextView.setText("");
					}
					// When a custom-view field is out of range it returns before clearing
					// texthasChange, so the value is reported on a later focus loss once it is
					// back in range.
					if(listener != null && texthasChange){
						//如果是自定义精度类型    设定范围      输入的结果否也在设定范围内    就保存数据  否则就不保存数据
						if(isFromCustomView && !isMeetRange){
							return;
						}
						FormDataDetail dataDetail = getDataDetailValues();
						listener.onFormNumberResultData(mFormNumber.getFieldId(), dataDetail);
						texthasChange = false;
					}
				}
			}
		});
	}
	
	/**
	 * An empty message shows the warning row with whatever text it last held.
	 */
	public void showRemind(String str){
		mRangeLinearlayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(str)) {
			mRangeTextView.setText(str);
		}
	}
	
	public void hideRemind(){
		mRangeLinearlayout.setVisibility(View.GONE);
	}
	
	/**
	 * Required-field check: non-editable or non-required fields always pass, and whitespace-only
	 * input counts as empty.
	 */
	public boolean isNotNull(){
		if(!mCanEdit) return true;
		if(mFormNumber == null || !mFormNumber.isRequired()){
			return true;
		}
		
		return !TextUtils.isEmpty(mValueTextView.getText().toString().trim());
	}
	
	/**
	 * The flag is stored on the model first because setPermission forces editing off while the
	 * model is read-only; passing false clears it and re-enables editing.
	 */
	public void setReadOnlyMeet(boolean isReadOnlyMeet){
		if (mFormNumber != null ) {
			mFormNumber.setIsReadOnly(isReadOnlyMeet);
		}
		setPermission(!isReadOnlyMeet);
	}
	
	/**
	 * The model's read-only flag overrides a request to enable editing.
	 */
	public void setPermission(boolean canEdit){
		if(isDisable)return;
		if(mFormNumber.isReadOnly()){
			canEdit = false;
		}
		mCanEdit = canEdit;
		if(canEdit){
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
			setHint();
			mImageView.setVisibility(View.GONE);
			mValueTextView.setEnabled(true);
		}else {
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mValueTextView.setPaddings(0, 0, 0,0);
			mImageView.setVisibility(View.VISIBLE);
			mValueTextView.setEnabled(false);
			// The no-permission hint is set only when there is no value to show.
			if(TextUtils.isEmpty(mValueTextView.getText().toString())){
				mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint)+"\""+mHint+"\"");
			}
		}
		mValueTextView.setMetTextColor(mContext.getResources().getColor(R.color.list_item_title));
		
		setEnableOrDisableValue();
	}
	
	/**
	 * Works only while the box is empty. It prefers the placeholder, otherwise it uses the input
	 * hint followed by the quoted title, and sets it as both hint and floating label.
	 */
	private void setHint(){
		if(mValueTextView != null && TextUtils.isEmpty(mValueTextView.getText().toString())){
			if (!TextUtils.isEmpty(mFormNumber.getPlaceholder())) {
				mValueTextView.setHint(mFormNumber.getPlaceholder());
				mValueTextView.setFloatingLabelText(mFormNumber.getPlaceholder());
			} else {
				mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_input_hint)+"\""+mFormNumber.getTitle()+"\"");
				mValueTextView.setFloatingLabelText(mContext.getString(R.string.work_flow_widget_input_hint)+"\""+mFormNumber.getTitle()+"\"");
			}
		}
	}
	
	/**
	 * When editing is off and there is a value, the edit box is hidden and the value is shown in
	 * the plain text view. An empty value keeps the edit box visible so its hint shows.
	 */
	private void setEnableOrDisableValue(){
		if(mDisableValueTv != null && mValueTextView != null){
			if(!mCanEdit){
				if(mDisableValueTv != null && mValueTextView != null){
					if(!TextUtils.isEmpty(mValueTextView.getText().toString())){
						mDisableValueTv.setVisibility(View.VISIBLE);
						mDisableValueTv.setText(mValueTextView.getText().toString());
						mDisableValueTv.setVisibility(View.VISIBLE);
						mValueTextView.setVisibility(View.GONE);
					}else {
						mDisableValueTv.setVisibility(View.GONE);
						mValueTextView.setVisibility(View.VISIBLE);
					}
				}
			}else{
				mDisableValueTv.setVisibility(View.GONE);
				mValueTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Builds a new detail on each call. Type and suffix are set only when the number type is
	 * non-empty, and content is left unset for blank input.
	 */
	public FormDataDetail getDataDetailValues(){
		FormDataDetail dataDetail = FormDataDetail.newInstance();
		FormField formField = FormField.newInstance();
		formField.setId(mFormNumber.getFieldId());
		dataDetail.setField(formField);
		if(!TextUtils.isEmpty(mFormNumber.getNumberType())){
			if(mFormNumber.getNumberType().equals("percentage")){
				dataDetail.setStatDescribe("%");
			}else if(mFormNumber.getNumberType().equals("permil")){
				dataDetail.setStatDescribe("‰");
			}else {
				dataDetail.setStatDescribe("");
			}
			dataDetail.setType(mFormNumber.getNumberType());
		}
		
		if (!TextUtils.isEmpty(mValueTextView.getText().toString().trim())) {
			// With a decimal limit the text goes through Utility.formatDouble with that many
			// digits; otherwise the trimmed text is stored.
			if (DECIMAL_DIGITS >= 0) {
				dataDetail.setContent(Utility.formatDouble(mValueTextView.getText().toString(), DECIMAL_DIGITS));
			} else {
				dataDetail.setContent(mValueTextView.getText().toString().trim());
			}
		}
		return dataDetail;
	}
	
	public void setDatadetailValues(FormDataDetail dataDetail){
		setDatadetailValues(dataDetail,false);
	}
	
	/**
	 * Empty incoming content keeps the current text unless isClearIfNoData is true. Once the
	 * watcher is attached, the setText here also runs it.
	 */
	public void setDatadetailValues(FormDataDetail dataDetail,boolean isClearIfNoData){
		if(!TextUtils.isEmpty(dataDetail.getContent())){
				mValueTextView.setText(dataDetail.getContent());
		}else if(isClearIfNoData){
			mValueTextView.setText("");
		}
		setEnableOrDisableValue();
	}
	/**
	 * 返回默认值
	 */
	public void returnDefaultValue(){
		// The default content is filled in only for default-flagged fields that are still empty,
		// then reported.
		if(mFormNumber.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())){
			mValueTextView.setText(mFormNumber.getContent());
			if (listener != null) {
				FormDataDetail dataDetail = getDataDetailValues();
				listener.onFormNumberResultData(mFormNumber.getFieldId(), dataDetail);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * A null listener is ignored and the current one kept. The listener is stored before setText,
	 * so filling the default also runs the watcher's reporting, and the default is then reported
	 * once more here.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener){
		if(listener != null){
			this.listener = listener;
			if (!isFromCustomView && isCreate && mFormNumber.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mValueTextView.setText(mFormNumber.getContent());
				if (listener != null) {
					FormDataDetail dataDetail = getDataDetailValues();
					listener.onFormNumberResultData(mFormNumber.getFieldId(), dataDetail);
				}
			}
		}
	}
	
}
