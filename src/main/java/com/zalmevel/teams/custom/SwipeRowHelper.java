package com.zalmevel.teams.custom;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Horizontal row swiping shared by DragableListView and DragExpandableListView: a row is a
 * ViewGroup whose last child (the front) slides left over the first child (the back, whose width
 * is how far it opens). One row is open at a time.
 */
class SwipeRowHelper {

	private final AbsListView mList;
	private BaseSwipeListViewListener mListener;
	private View mFront;
	private View mOpenFront;
	private int mOpenPosition = AbsListView.INVALID_POSITION;
	private int mPosition = AbsListView.INVALID_POSITION;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private final int mTouchSlop;

	SwipeRowHelper(AbsListView list) {
		mList = list;
		mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	void setListener(BaseSwipeListViewListener listener) {
		mListener = listener;
	}

	BaseSwipeListViewListener getListener() {
		return mListener;
	}

	private static int openWidth(View row, View front) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			int w = ((ViewGroup) row).getChildAt(0).getWidth();
			if (w > 0 && w < row.getWidth()) {
				return w;
			}
		}
		return row.getWidth() / 3;
	}

	private View frontOf(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return null;
	}

	/** @return true when the list should take the gesture as a swipe */
	boolean onIntercept(MotionEvent ev) {
		if (mListener == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mPosition = mList.pointToPosition((int) ev.getX(), (int) ev.getY());
			View row = mPosition == AbsListView.INVALID_POSITION ? null
					: mList.getChildAt(mPosition - mList.getFirstVisiblePosition());
			mFront = row == null ? null : frontOf(row);
			if (mOpenFront != null && mOpenFront != mFront) {
				closeOpen();
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mFront != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY) * 2) {
				mSwiping = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	/** @return true when the event was part of a swipe */
	boolean onTouch(MotionEvent ev) {
		if (!mSwiping || mFront == null) {
			return false;
		}
		View row = (View) mFront.getParent();
		int max = openWidth(row, mFront);
		float base = mFront == mOpenFront ? -max : 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float t = base + ev.getX() - mDownX;
			mFront.setTranslationX(Math.max(-max, Math.min(0, t)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			if (mFront.getTranslationX() < -max / 2f) {
				mFront.animate().translationX(-max).setDuration(150).start();
				mOpenFront = mFront;
				mOpenPosition = mPosition;
				mListener.onStartOpen(mPosition, 0, true);
			} else {
				mFront.animate().translationX(0).setDuration(150).start();
				if (mOpenFront == mFront) {
					mOpenFront = null;
					mOpenPosition = AbsListView.INVALID_POSITION;
				}
				mListener.onStartClose(mPosition, true);
			}
			return true;
		default:
			return true;
		}
	}

	void closeOpen() {
		if (mOpenFront != null) {
			mOpenFront.animate().translationX(0).setDuration(150).start();
			if (mListener != null) {
				mListener.onStartClose(mOpenPosition, true);
			}
		}
		mOpenFront = null;
		mOpenPosition = AbsListView.INVALID_POSITION;
	}
}
