package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A row that slides left to show the buttons at its right end (the last child of its content):
 * released past half of them it opens, otherwise it closes. The listener hears when the menu
 * opened and when a row starts being touched (to close any other open row).
 */
public class SlidingButtonView extends HorizontalScrollView {

	public interface IonSlidingButtonListener {
		void onMenuIsOpen(View view);

		void onDownOrMove(SlidingButtonView slidingButtonView);
	}

	private IonSlidingButtonListener mListener;
	private boolean mOpen;

	public SlidingButtonView(Context context) {
		this(context, null);
	}

	public SlidingButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setHorizontalScrollBarEnabled(false);
	}

	public void setSlidingButtonListener(IonSlidingButtonListener listener) {
		mListener = listener;
	}

	private int menuWidth() {
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			return 0;
		}
		ViewGroup content = (ViewGroup) getChildAt(0);
		return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1).getWidth() : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (mListener != null) {
				mListener.onDownOrMove(this);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getScrollX() >= menuWidth() / 2 && menuWidth() > 0) {
				openMenu();
			} else {
				closeMenu();
			}
			return true;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(menuWidth(), 0);
		mOpen = true;
		if (mListener != null) {
			mListener.onMenuIsOpen(this);
		}
	}

	public void closeMenu() {
		smoothScrollTo(0, 0);
		mOpen = false;
	}
}
