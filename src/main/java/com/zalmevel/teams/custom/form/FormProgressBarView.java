/*
 * Shows a form field as a 0–100 percentage seek bar with a title, an optional description and a
 * required marker. The global Constants.isDisable flag, read once in the constructor, chooses
 * between a disabled display layout and an editable one. Only the editable layout wires a change
 * listener and the read-only lock icon. There, each progress change, whether from a touch or from
 * setProgress, updates the percent label and reports the field id and progress to a registered
 * listener. Callers set setIsCreate and setFromCustomView before registering the listener, because
 * registration is where a default value from the field's content gets applied.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormProgressBar;

public class FormProgressBarView extends RelativeLayout {
	private Context mContext;
	private ImageView mImageView;
	private SeekBar mSeekBar;
	private TextView mRequireFlagView;
	private TextView mTitleTextView;
	private RelativeLayout mTitleLayout;
	private LinearLayout mValueLayout;
	private TextView mSeekBarTextView;
	/**
	 * Stays true unless setPermission locks the bar. While it is false, isNotNull treats the field
	 * as filled.
	 */
	private boolean mCanEdit = true;
	private FormProgressBar mFormRatingBarVo;
	private IFormViewsDataResultListener listener;
	private boolean isDisable;
	/**
	 * Set true in the constructor. Together with isFromCustomView, it decides whether registering
	 * a listener applies the field's default content.
	 */
	private boolean isCreate;
	private boolean isFromCustomView;

	public void setFromCustomView(boolean isFromCustomView) {
		this.isFromCustomView = isFromCustomView;
	}

	public void setIsCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	public FormProgressBarView(Context context, FormProgressBar formRatingBar) {
		super(context);
		this.mContext = context;
		this.mFormRatingBarVo = formRatingBar;
		// Read once here, so later changes to Constants.isDisable do not switch an existing view
		// between layouts.
		this.isDisable = Constants.isDisable;
		this.isCreate = true;
		if (isDisable) {
			initDisableData();
		} else {
			init();
		}
	}

	private void initDisableData() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_disable_progressbar_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
		mSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);
		mSeekBar.setEnabled(false);
		mSeekBarTextView = (TextView) findViewById(R.id.progress_value);
		// bundle in data
		if (mFormRatingBarVo != null) {
			setTag(mFormRatingBarVo.getFieldId());
			if(!TextUtils.isEmpty(mFormRatingBarVo.getTitle())){
				mTitleTextView.setText(mFormRatingBarVo.getTitle());
			}
			if (!TextUtils.isEmpty(mFormRatingBarVo.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String oldName = mTitleTextView.getText().toString() + "("
							+ mFormRatingBarVo.getDescribe() + ")";
					SpannableString ss = new SpannableString(oldName);
					AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
					// The 12dip size span runs from the end of the title to the end of the text,
					// so only the bracketed description shrinks. For example, title "Score" and
					// description "0-100" give "Score(0-100)" with the span over offsets 5 to 12.
					ss.setSpan(ass, mFormRatingBarVo.getTitle().toString().length(), oldName.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					// With no title, the description alone is shown in brackets at the normal text
					// size.
					mTitleTextView.setText("(" + mFormRatingBarVo.getDescribe() + ")");
				}

			}
			if (mFormRatingBarVo.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
		}
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_progressbar_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_ratingbar_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (LinearLayout) findViewById(R.id.ratingbar_linearlayout);
		mRequireFlagView = (TextView) findViewById(R.id.require_flag);
		// The lock icon exists only in this layout. setPermission relies on it and returns early
		// in disabled mode.
		mImageView = (ImageView)findViewById(R.id.permission_imageview); 
		mSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);
		mSeekBarTextView = (TextView) findViewById(R.id.progress_value);
		// bundle in data
		if (mFormRatingBarVo != null) {
			setTag(mFormRatingBarVo.getFieldId());
			if(!TextUtils.isEmpty(mFormRatingBarVo.getTitle())){
				mTitleTextView.setText(mFormRatingBarVo.getTitle());
			}
			mSeekBar.setProgress(0);
			mSeekBar.setMax(100);
			if (!TextUtils.isEmpty(mFormRatingBarVo.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String oldName = mTitleTextView.getText().toString() + "("
							+ mFormRatingBarVo.getDescribe() + ")";
					SpannableString ss = new SpannableString(oldName);
					AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
					ss.setSpan(ass, mFormRatingBarVo.getTitle().toString().length(), oldName.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					mTitleTextView.setText("(" + mFormRatingBarVo.getDescribe() + ")");
				}

			}
			if (mFormRatingBarVo.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			// A read-only field is locked at once. setPermission also forces the lock later,
			// whatever canEdit it is given.
			if (mFormRatingBarVo.isReadOnly()) {
				setPermission(false);
			}

			// An exception from either call is printed and ends the colouring, but the view is
			// still built.
			try {
				WidgetUtils.setTitleLayoutColor(mFormRatingBarVo, mTitleTextView, mTitleLayout);
				if (!TextUtils.isEmpty(mFormRatingBarVo.getCustomBgColor())) {
					mValueLayout.setBackgroundColor(Color.parseColor(mFormRatingBarVo.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for programmatic setProgress calls as well as for touches, so each value
				// change reaches both the label and the listener.
				mSeekBarTextView.setText(progress+"%");
				if (listener != null) {
					FormDataDetail dataDetail = FormDataDetail.newInstance();
					FormField field = FormField.newInstance();
					field.setId(mFormRatingBarVo.getFieldId());
					dataDetail.setField(field);
					// Content is the bare integer without a percent sign, for example "45", while
					// the label shows "45%".
					dataDetail.setContent(String.valueOf(mSeekBar.getProgress()));
					listener.onRatingBarViewResultData(mFormRatingBarVo.getFieldId(),dataDetail);
				}
			}
		});
	}

	/**
	 * Serves as a required-field check. A locked bar always passes. A required, editable bar
	 * passes only when its progress is non-zero, so 0% counts as empty.
	 */
	public boolean isNotNull() {
		if (!mCanEdit)
			return true;
		if (mFormRatingBarVo != null && mFormRatingBarVo.isRequired()) {
			return mSeekBar.getProgress() != 0;
		}
		return true;
	}

	/**
	 * 设置是否为只读
	 * 
	 * @param isReadOnly
	 */
	public void setReadOnlyMeet(boolean isReadOnly) {
		// The field's read-only flag is updated first because setPermission reads it and would
		// otherwise override the requested state.
		if(mFormRatingBarVo !=null){
			mFormRatingBarVo.setIsReadOnly(isReadOnly);
		}
		setPermission(!isReadOnly);
	}

	/**
	 * 设置进度条操作权限
	 * 
	 * @param canEdit
	 */
	public void setPermission(boolean canEdit) {
		// In disabled mode the lock icon was never looked up and the bar is already disabled, so
		// nothing changes.
		if (isDisable) {
			return;
		}
		if (mFormRatingBarVo.isReadOnly()) {
			canEdit = false;
		}
		mCanEdit = canEdit;
		if (!canEdit) {
			mImageView.setVisibility(View.VISIBLE);
			mSeekBar.setEnabled(false);
		} else {			
			mImageView.setVisibility(View.GONE);
			mSeekBar.setEnabled(true);
		}
	}

	/**
	 * 获取进度条中的进度值以及字段id
	 */
	public FormDataDetail getDataDetailValues() {
		FormDataDetail dataDetail = FormDataDetail.newInstance();
		FormField field = FormField.newInstance();
		field.setId(mFormRatingBarVo.getFieldId());
		dataDetail.setField(field);
		dataDetail.setContent(String.valueOf(mSeekBar.getProgress()));
		return dataDetail;
	}

	/**
	 * 根据返回的字段值，填充viewgroup
	 * @param dataDetail 字段值
	 */
	public void setSelectValues(final FormDataDetail dataDetail) {
		setSelectValues(dataDetail, false);
	}

	/**
	 * 根据返回的字段值，填充viewgroup
	 * @param dataDetail 字段值
	 * @param isResetWhenContentIsNull 当字段值为null是是否进行初始化
	 */
	public void setSelectValues(final FormDataDetail dataDetail, boolean isResetWhenContentIsNull) {
		// Strips any percent sign before parsing, so "45%" and "45" both set progress to 45 and
		// show "45%". Non-numeric content throws NumberFormatException. Empty or null content
		// changes nothing unless a reset was requested.
		if(!TextUtils.isEmpty(dataDetail.getContent())){
			mSeekBar.setProgress(Integer.parseInt(dataDetail.getContent().replace("%", "")));
			if (dataDetail.getContent().contains("%")) {
				mSeekBarTextView.setText(dataDetail.getContent());
			} else {
				mSeekBarTextView.setText(dataDetail.getContent() + "%");
			}
		} else if (isResetWhenContentIsNull){
			mSeekBar.setProgress(0);
			if (dataDetail.getContent() != null && dataDetail.getContent().contains("%")) {
				mSeekBarTextView.setText(dataDetail.getContent());
			} else {
				mSeekBarTextView.setText(0 + "%");
			}
		}
	}

	/**
	 * 初始默认值
	 */
	public void returnDefaultValue() {
		// Applies the field's default content only when it parses to a positive number and the bar
		// is still at 0, so a value already entered is kept. The change is reported through
		// onDefaultValueReturn.
		if (!TextUtils.isEmpty(mFormRatingBarVo.getContent()) && (Integer.parseInt(mFormRatingBarVo.getContent()) > 0)
				&& mSeekBar.getProgress() == 0) {
			mSeekBar.setProgress(Integer.parseInt(mFormRatingBarVo.getContent()));
			if (listener != null) {
				FormDataDetail dataDetail = getDataDetailValues();
				listener.onDefaultValueReturn(mFormRatingBarVo.getFieldId(), dataDetail);
			}
		}
	}

	/**
	 * 设置viewgroup数据操作监听
	 * @param listener 回调接口
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		// Disabled views keep no listener, so they never report changes.
		if (isDisable) {
			return;
		}
		if (listener != null) {
			this.listener = listener;
			// The default is applied here only when isCreate is true and isFromCustomView is
			// false. Because the listener is already stored, setProgress also triggers
			// onProgressChanged, so the listener receives the value through both
			// onRatingBarViewResultData and onFormTextResultData.
			if (!isFromCustomView && isCreate) {
				if (!TextUtils.isEmpty(mFormRatingBarVo.getContent()) && (Integer.parseInt(mFormRatingBarVo.getContent()) > 0)
						&& mSeekBar.getProgress() == 0) {
					mSeekBar.setProgress(Integer.parseInt(mFormRatingBarVo.getContent()));
					if (listener != null) {
						FormDataDetail dataDetail = getDataDetailValues();
						listener.onFormTextResultData(mFormRatingBarVo.getFieldId(), dataDetail);
					}
				}
			}
		}
	}

}
