package com.zalmevel.teams.custom.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "+1" that floats up and fades out over a button after a like.
 */
public class GoodView extends PopupWindow {

	private static final int DISTANCE_DP = 60;
	private static final long DURATION = 800;

	private final Context mContext;
	private final TextView mTextView;

	public GoodView(Context context) {
		super(context);
		mContext = context;
		mTextView = new TextView(context);
		mTextView.setTextColor(Color.RED);
		mTextView.setTextSize(18);
		mTextView.setGravity(Gravity.CENTER);
		setContentView(mTextView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(false);
		setTouchable(false);
		setOutsideTouchable(false);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	/** Shows the text over the view, floating up and fading out. */
	public void show(View anchor) {
		if (isShowing()) {
			dismiss();
		}
		mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int distance = (int) (DISTANCE_DP * mContext.getResources().getDisplayMetrics().density);
		mTextView.setTranslationY(distance);
		mTextView.setAlpha(1f);
		setHeight(mTextView.getMeasuredHeight() + distance);
		int x = (anchor.getWidth() - mTextView.getMeasuredWidth()) / 2;
		showAsDropDown(anchor, x, -anchor.getHeight() - getHeight());
		mTextView.animate().translationY(0).alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}).start();
	}
}
