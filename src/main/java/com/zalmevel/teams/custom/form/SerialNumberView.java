/*
 * Shows a form's serial-number field as a title, an optional bracketed description, a required
 * marker and a MaterialEditText value, all driven by a FormSerialNumberVo. When the view is
 * created, Constants.isDisable chooses between a read-only layout (initDisableData) and an
 * editable one (init). Both fill the labels from the field object and pass any FormDataDetail to
 * setEditValues. setPermission and setReadOnlyMeet decide mCanEdit, which isNotNull reads for
 * required checks and setEnableOrDisableValue reads to swap the edit box for a plain text copy.
 * setonIformDataImplement and returnDefaultValue put the field's default content into an empty
 * box.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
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
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormSerialNumberVo;

/**
 * 表单流水号控件
 * 
 */
public class SerialNumberView extends RelativeLayout {

	/** 内容显示 */
	private MaterialEditText mValueTextView;
	/** 标题显示 */
	private TextView mTitleTextView, mRequireFlagView, mDisableValueTv;
	/** 流水号字段对象 */
	private FormSerialNumberVo mFormSerialNumberVo;

	/**
	 * Starts true and is changed only by setPermission. While false, isNotNull always passes, and
	 * setEnableOrDisableValue shows a non-empty value in mDisableValueTv instead of the edit box.
	 */
	private boolean mCanEdit = true;

	/**
	 * isDisable is copied from Constants.isDisable when the instance is created, so later changes
	 * to the constant do not affect this view. isFromCustomView defaults to false; when true,
	 * setonIformDataImplement stores the listener but skips the default fill.
	 */
	private boolean isFromCustomView,isDisable = Constants.isDisable;

	private RelativeLayout mTitleLayout;

	/**
	 * Bound only by init. setPermission shows it when editing is refused and hides it when editing
	 * is allowed.
	 */
	private ImageView mPermissionImageView;

	private FrameLayout mValueLayout;

	/**
	 * Assigned only by the constructors that take a FormSerialNumberVo. setPermission uses it to
	 * build the no-permission hint and to look up the text color.
	 */
	private Context mContext;

	/**
	 * Stored by setonIformDataImplement when it receives a non-null listener.
	 */
	private IFormViewsDataResultListener listener;

	/**
	 * The inflation constructors pass no field object and no data. Initialization therefore only
	 * inflates the layout and binds the views; every step that depends on the field object is
	 * skipped.
	 */
	public SerialNumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isDisable) {
			initDisableData(null);
		}else {
			init(null);
		}
	}

	public SerialNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isDisable) {
			initDisableData(null);
		}else {
			init(null);
		}
	}

	public SerialNumberView(Context context, FormSerialNumberVo aFormSerialNumberVo) {
		super(context);
		mContext = context;
		mFormSerialNumberVo = aFormSerialNumberVo;
		if (isDisable) {
			initDisableData(null);
		}else {
			init(null);
		}
		
	}
	
	/**
	 * Same as the previous constructor, but the given data becomes the initial value through
	 * setEditValues once the labels are set.
	 */
	public SerialNumberView(Context context, FormSerialNumberVo aFormSerialNumberVo, FormDataDetail data) {
		super(context);
		mContext = context;
		mFormSerialNumberVo = aFormSerialNumberVo;
		if (isDisable) {
			initDisableData(data);
		}else {
			init(data);
		}
		
	}
	
	/**
	 * Has an effect only if it is called before setonIformDataImplement, which reads the flag.
	 */
	public void setFromCustomView(boolean isFromCustomView) {
		this.isFromCustomView = isFromCustomView;
	}

	/**
	 * Read-only layout: the value box is disabled and shown without a floating label or padding.
	 * mTitleLayout, mValueLayout, mDisableValueTv and mPermissionImageView are not bound here, so
	 * the later null check in setEnableOrDisableValue turns that method into a no-op in this mode.
	 */
	private void initDisableData(FormDataDetail detail) {
		LayoutInflater.from(getContext()).inflate(R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		
		mRequireFlagView = (TextView)findViewById(R.id.disable_require_flag);
			
		mValueTextView.setEnabled(false);
		mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		mValueTextView.setPaddings(0, 0, 0, 0);
		
		if (mFormSerialNumberVo != null) {
			// The view is tagged with its field id.
			setTag(mFormSerialNumberVo.getFieldId());
			if (!TextUtils.isEmpty(mFormSerialNumberVo.getTitle())) {
				mTitleTextView.setText(mFormSerialNumberVo.getTitle());
			}
			if (!TextUtils.isEmpty(mFormSerialNumberVo.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					// The span starts at the title's length. Example: title "No." and description
					// "auto" give "No.(auto)", and indices 3 to 9 cover "(auto)", which is drawn
					// at 12 dip.
					String infoString = mTitleTextView.getText().toString() + "(" + mFormSerialNumberVo.getDescribe() + ")";
					SpannableString spannableString = new SpannableString(infoString);
					spannableString.setSpan(new AbsoluteSizeSpan(12, true), mFormSerialNumberVo.getTitle().toString().length(), infoString.length(),
							android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(spannableString);
				}else {
					// With an empty title, only the bracketed description is shown, and no size
					// span is applied.
					mTitleTextView.setText("(" + mFormSerialNumberVo.getDescribe() + ")");
				}
			}
			if(mFormSerialNumberVo.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			if (detail != null) {
				setEditValues(detail);
			}
		}
		
	}
	
	/**
	 * Editable layout. The color steps run inside a try, so an exception there (for example
	 * Color.parseColor rejecting a malformed color string) is printed and setup continues without
	 * that styling.
	 */
	private void init(FormDataDetail detail) {
		LayoutInflater.from(getContext()).inflate(R.layout.form_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (FrameLayout) findViewById(R.id.value_layout);
		mRequireFlagView = (TextView)findViewById(R.id.require_flag);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_edittext_value);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (FrameLayout) findViewById(R.id.value_layout);
		mDisableValueTv = (TextView) findViewById(R.id.disable_value);
		mPermissionImageView = (ImageView) findViewById(R.id.iv_next);
		if (mFormSerialNumberVo != null) {
			try {
				WidgetUtils.setTitleLayoutColor(mFormSerialNumberVo, mTitleTextView, mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormSerialNumberVo, mDisableValueTv, mValueTextView);
				if (!TextUtils.isEmpty(mFormSerialNumberVo.getCustomBgColor())) {
					mValueLayout.setBackgroundColor(Color.parseColor(mFormSerialNumberVo.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setTag(mFormSerialNumberVo.getFieldId());
			if (!TextUtils.isEmpty(mFormSerialNumberVo.getTitle())) {
				mTitleTextView.setText(mFormSerialNumberVo.getTitle());
			}
			if (!TextUtils.isEmpty(mFormSerialNumberVo.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String infoString = mTitleTextView.getText().toString() + "(" + mFormSerialNumberVo.getDescribe() + ")";
					SpannableString spannableString = new SpannableString(infoString);
					spannableString.setSpan(new AbsoluteSizeSpan(12, true), mFormSerialNumberVo.getTitle().toString().length(), infoString.length(),
							android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(spannableString);
				}else {
					mTitleTextView.setText("(" + mFormSerialNumberVo.getDescribe() + ")");
				}
			}
			if(mFormSerialNumberVo.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			if(mFormSerialNumberVo.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			// The field starts locked. It becomes editable only after a later setPermission(true)
			// or setReadOnlyMeet(false), and only if the field object is not read-only.
			setPermission(false);
		}
		// The data is applied after locking. setEditValues then runs setEnableOrDisableValue
		// again, so non-empty content moves into the plain text copy, while empty content keeps
		// the box and its no-permission hint.
		if (detail != null) {
			setEditValues(detail);
		}
	}

	/**
	 * 是否为空, canEdit = false 时 是始终为不空
	 * @return
	 */
	public boolean isNotNull(){
		// When the field is not editable, the check always passes. Otherwise only a required field
		// with empty text fails: required with text "" returns false.
		if (!mCanEdit) {
			return true;
		}
		
		if (mFormSerialNumberVo != null && mFormSerialNumberVo.isRequired()) {
			return !TextUtils.isEmpty(mValueTextView.getText().toString());
		}
		return true;
	}
	
	/**
	 * The read-only state is written into the field object before setPermission runs. Because
	 * setPermission forces canEdit to false for read-only fields, passing true always locks the
	 * field.
	 */
	public void setReadOnlyMeet(boolean readOnly){
		if(mFormSerialNumberVo!=null){
			mFormSerialNumberVo.setReadOnly(readOnly);
		}
		setPermission(!readOnly);
	}
	/**
	 * 是否可编辑
	 * @param canEdit
	 */
	public void setPermission(boolean canEdit){
		/** information模式下不用权限 */
		if (isDisable) {
			return;
		}
		/** 是否只读 */
		if(mFormSerialNumberVo.isReadOnly()){
			canEdit = false;
		}
		mCanEdit = canEdit;
		if(canEdit){
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
			mPermissionImageView.setVisibility(View.GONE);
			mValueTextView.setEnabled(true);
		}else{
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mValueTextView.setPaddings(0, 0, 0, 0);
			mPermissionImageView.setVisibility(View.VISIBLE);
			Utility.setEditTextDisable(mValueTextView);
			// The hint is set only when the box is empty. It is the no-permission string followed
			// by the title in quotes; for example, title Order gives the string plus "Order".
			if (TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mValueTextView.setHint(mContext.getString(R.string.work_flow_widget_no_permission_hint) + "\""+mFormSerialNumberVo.getTitle()+"\"");
				
			}
		}
		// The text color is applied in both branches. The visibility swap runs last, so it sees
		// the final mCanEdit.
		mValueTextView.setMetTextColor(mContext.getResources().getColor(R.color.list_item_title));
		setEnableOrDisableValue();
	}
	
	/**
	 * 
	 * @方法名：setEnableOrDisableValue
	 * @功能描述：设置可编辑或者不可编辑
	 */
	private void setEnableOrDisableValue() {
		if (mDisableValueTv != null && mValueTextView != null) {
			// A locked field with an empty value keeps the edit box, so the no-permission hint
			// stays visible instead of an empty text copy.
			if (!mCanEdit && !TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mDisableValueTv.setVisibility(View.VISIBLE);
				mDisableValueTv.setText(mValueTextView.getText().toString());
				mDisableValueTv.setVisibility(View.VISIBLE);
				mValueTextView.setVisibility(View.GONE);
			}else {
				mDisableValueTv.setVisibility(View.GONE);
				mValueTextView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	public FormDataDetail getFormDataDetailValues() {
		return null;
	}

	/**
	 * 设置Edit的值
	 * 
	 * @param aFormDataDetail
	 */
	public void setEditValues(FormDataDetail aFormDataDetail) {
		if (mFormSerialNumberVo != null) {
			// 是否需要验证必填项
			if(mFormSerialNumberVo.isRequired()){
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			if (mFormSerialNumberVo != null && aFormDataDetail != null) {
				// Non-empty content wins. Otherwise the value comes from
				// getDataText().getContent(). If the content is empty and getDataText() is null,
				// the current text is left unchanged.
				if (!TextUtils.isEmpty(aFormDataDetail.getContent())) {
					mValueTextView.setText(aFormDataDetail.getContent());
				}else {
					if (aFormDataDetail.getDataText() != null) {
						mValueTextView.setText(aFormDataDetail.getDataText().getContent());
					}
				}
			}
		}
		// Runs even when there is no field object, so the displayed view matches mCanEdit after
		// every value change.
		setEnableOrDisableValue();
	}
	
	
	public void returnDefaultValue() {
		// The default content is applied only for default-enabled fields whose box is still empty,
		// so text the user typed or that was loaded is never overwritten.
		if (mFormSerialNumberVo.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())) {
			mValueTextView.setText(mFormSerialNumberVo.getContent());
			if (listener!= null) {
				
			}
		}
	}

	/**
	 * Ignored in read-only mode and for a null listener. For custom views the listener is kept,
	 * but the default content is not applied here.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener aViewsDataResultListener) {
		if (isDisable) {
			return;
		}
		if (aViewsDataResultListener!= null) {
			this.listener = aViewsDataResultListener;
			if (isFromCustomView) {
				return;
			}
			if (mFormSerialNumberVo.isDefault() && TextUtils.isEmpty(mValueTextView.getText().toString())) {
				mValueTextView.setText(mFormSerialNumberVo.getContent());
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
