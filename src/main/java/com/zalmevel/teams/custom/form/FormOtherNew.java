/*
 * Shows a form component that cannot be filled in here: the editable field layout is reused,
 * styled and titled from a FormOthers model, and its value box is disabled and shows a fixed
 * message. The layout-inflation constructors pass no model, so for them only the views are
 * inflated.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.FormOthers;

public class FormOtherNew extends RelativeLayout {
	private TextView mTitleTextView;
	private MaterialEditText mValueTextView;
	private FormOthers mFormOhters;
	 private Context mContext;
	private RelativeLayout mTitleLayout;
	private FrameLayout mValueLayout;
	private TextView mRequireFlagView;

	public FormOtherNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	

	/**
	 * Only this constructor sets the model, and it does so before init, which reads it.
	 */
	public FormOtherNew(Context context, FormOthers formOhters) {
		super(context);
		mContext = context;
		mFormOhters = formOhters;
		init(null);
	}

	public FormOtherNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.form_edittext_layout,
				this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_edittext_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout=(FrameLayout) findViewById(R.id.value_layout);
		mRequireFlagView=(TextView) findViewById(R.id.require_flag);
		mValueTextView = (MaterialEditText) this
				.findViewById(R.id.form_edittext_value);
		if (mFormOhters != null) {
			try {//自定义显示样式
				WidgetUtils.setTitleLayoutColor(mFormOhters,mTitleTextView, mTitleLayout);
				// This widget has no separate plain-text view, so null fills that slot.
				WidgetUtils.setValueLayoutColor(mFormOhters,null, mValueTextView);
				// A malformed colour makes parseColor throw inside this try, which stops the
				// styling but lets the rest of init run.
				if(!TextUtils.isEmpty(mFormOhters.getCustomBgColor())){
					mValueLayout.setBackgroundColor(Color.parseColor(mFormOhters.getCustomBgColor()));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(mFormOhters.getTitle()))
				mTitleTextView.setText(mFormOhters.getTitle());
			if (!TextUtils.isEmpty(mFormOhters.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String src = mTitleTextView.getText().toString() + "("
							+ mFormOhters.getDescribe() + ")";
					SpannableString spannableString = new SpannableString(src);
					// Only the bracketed description after the title is drawn at 12dp.
					spannableString.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormOhters.getTitle().toString().length(),
							src.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(spannableString);
				} else {
					mTitleTextView.setText("(" + mFormOhters.getDescribe()
							+ ")");
				}
			}
			// The value is shown as plain text: no floating label, no padding, a fixed message and
			// input turned off.
			mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
	        mValueTextView.setPaddings(0,0,0,0);
			mValueTextView.setText(mContext.getString(R.string.work_flow_other_widget_remain));
			mValueTextView.setEnabled(false);
			
		}
	}

	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
