package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter index beside a contact list (A-Z and #, or the letters set): touching or sliding on
 * it reports the letter under the finger and shows it in the big letter view while touched.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		default void onTouchingLetterChanged(int index, String s) {
			onTouchingLetterChanged(s);
		}

		default void onTouchingLetterChanged(String s) {
		}
	}

	private List<String> mLetters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	public void setCharLetters(List<String> letters) {
		mLetters = letters == null ? new ArrayList<String>() : letters;
		mChoose = -1;
		requestLayout();
		invalidate();
	}

	/** Highlights the letter (e.g. of the list's first visible row). */
	public void scrollToChar(String letter) {
		int index = mLetters.indexOf(letter);
		if (index != mChoose) {
			mChoose = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLetters.isEmpty()) {
			return;
		}
		float singleHeight = (float) getHeight() / mLetters.size();
		for (int i = 0; i < mLetters.size(); i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			float y = singleHeight * i + singleHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mLetters.isEmpty()) {
			return false;
		}
		int index = (int) (event.getY() / getHeight() * mLetters.size());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x22000000);
			if ((index != mChoose || event.getActionMasked() == MotionEvent.ACTION_DOWN)
					&& index >= 0 && index < mLetters.size()) {
				mChoose = index;
				String letter = mLetters.get(index);
				if (mListener != null) {
					mListener.onTouchingLetterChanged(index, letter);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letter);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		return true;
	}
}
