/*
 * Draws a collapsible section header for a form. Each click on the header animates the arrow
 * through half a turn, notifies the registered OnClickImp and then flips the internal state. The
 * view hides nothing itself; showing or hiding the section's fields is left entirely to the
 * OnClickImp implementation.
 */
package com.zalmevel.teams.custom.form;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.form.FormFold;

public class FormFoldViewNew extends RelativeLayout {
	private Context mContext;
	private ImageView mArrowImageView;
	private TextView mTitleTextView;
	private FormFold mFormFold;
	private OnClickImp mOnClickImp;
	/**
	 * Starts true without a model; with a model it copies FormFold.isHide(), so it follows the
	 * model's hide flag.
	 */
	private boolean isExpan = true;// 是否展开
	private LinearLayout mLinearlayout;
	public FormFoldViewNew(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FormFoldViewNew(Context context, final FormFold formFold) {
		super(context);
		mContext = context;
		mFormFold = formFold;
		init();
	}

	public void setOnClickImp(OnClickImp onClickImp) {
		mOnClickImp = onClickImp;
	}

	private void init() {
		if (null != mFormFold) {
			isExpan = mFormFold.isHide();
		}
		LayoutInflater.from(getContext()).inflate(R.layout.form_fold_layout,
				this, true);
		mLinearlayout = (LinearLayout) findViewById(R.id.linearLayout);
		mTitleTextView = (TextView) findViewById(R.id.form_fold_title);
		mArrowImageView = (ImageView) findViewById(R.id.iv_arrow);
		mArrowImageView.setColorFilter(ContextCompat.getColor(mContext,
				R.color.custom_form_view_title_color), PorterDuff.Mode.SRC_IN);
		if (null != mFormFold) {

			// A visible section starts with the arrow at 180 degrees. That matches the first
			// animation, which runs from 180 to 0 when isExpan is false.
			if (!mFormFold.isHide()) {
				mArrowImageView.setRotation(180);
			}
			setTag(mFormFold.getFieldId());

			if (!TextUtils.isEmpty(mFormFold.getTitle())) {
				mTitleTextView.setText(mFormFold.getTitle());
			}
			// Color.parseColor throws on a malformed string; the catch leaves the default
			// background in place.
			try {
				if (!TextUtils.isEmpty(mFormFold.getCustomBgColor())) {
					mLinearlayout.setBackgroundColor(Color.parseColor(mFormFold.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		mLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With isExpan true the arrow turns from 0 to 180, otherwise from 180 back to 0,
				// so the arrow always starts at its current angle.
				ObjectAnimator anim = ObjectAnimator.ofFloat(mArrowImageView,
						"rotation", isExpan ? 0 : 180, isExpan ? 180 : 0);
				anim.start();
				if (mOnClickImp != null) {
					mOnClickImp.onClick();
				}
				// Flipped after the callback, so the next click animates in the opposite
				// direction.
				isExpan = !isExpan;
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public interface OnClickImp {
		void onClick();
	}
}
