package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.teams.theme.ThemeUtils;

/**
 * A segmented switch: a rounded bar of equal tabs, the selected one filled with the theme colour.
 * A tap selects a tab and tells the listener its index and text.
 */
public class SwitchMultiButton extends View {

	public interface OnSwitchListener {
		void onSwitch(int position, String tabText);
	}

	private String[] mTexts = new String[0];
	private int mSelected = 0;
	private OnSwitchListener mListener;
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchMultiButton(Context context) {
		this(context, null);
	}

	public SwitchMultiButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setStrokeWidth(density);
		mText.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mText.setTextAlign(Paint.Align.CENTER);
	}

	public SwitchMultiButton setText(String... texts) {
		mTexts = texts == null ? new String[0] : texts;
		if (mSelected >= mTexts.length) {
			mSelected = 0;
		}
		requestLayout();
		invalidate();
		return this;
	}

	public SwitchMultiButton setSelectedTab(int index) {
		mSelected = index;
		invalidate();
		return this;
	}

	public SwitchMultiButton setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultHeight = (int) (32 * getResources().getDisplayMetrics().density);
		int height = resolveSize(defaultHeight, heightMeasureSpec);
		int defaultWidth = (int) (mTexts.length * 80 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTexts.length == 0) {
			return;
		}
		int color = ThemeUtils.getColorPrimary(getContext());
		float half = mStroke.getStrokeWidth() / 2;
		float radius = getHeight() / 2f;
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		mStroke.setColor(color);
		canvas.drawRoundRect(mRect, radius, radius, mStroke);
		float tabWidth = (float) getWidth() / mTexts.length;
		mFill.setColor(color);
		canvas.save();
		canvas.clipRect(tabWidth * mSelected, 0, tabWidth * (mSelected + 1), getHeight());
		canvas.drawRoundRect(mRect, radius, radius, mFill);
		canvas.restore();
		for (int i = 1; i < mTexts.length; i++) {
			canvas.drawLine(tabWidth * i, 0, tabWidth * i, getHeight(), mStroke);
		}
		Paint.FontMetrics fm = mText.getFontMetrics();
		float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
		for (int i = 0; i < mTexts.length; i++) {
			mText.setColor(i == mSelected ? Color.WHITE : color);
			canvas.drawText(mTexts[i] == null ? "" : mTexts[i], tabWidth * i + tabWidth / 2, baseline, mText);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mTexts.length == 0) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int index = (int) (event.getX() / ((float) getWidth() / mTexts.length));
			index = Math.max(0, Math.min(mTexts.length - 1, index));
			if (index != mSelected) {
				mSelected = index;
				invalidate();
				if (mListener != null) {
					mListener.onSwitch(index, mTexts[index]);
				}
			}
		}
		return true;
	}
}
