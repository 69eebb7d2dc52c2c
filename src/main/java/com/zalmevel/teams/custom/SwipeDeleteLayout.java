package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose content (its last child) slides left over the menu behind it (its first child).
 * Released past half the menu it opens, otherwise it closes; the listener hears both. With delete
 * enabled, a swipe past most of the row's width triggers the menu as if it was tapped.
 */
public class SwipeDeleteLayout extends FrameLayout {

	public static class SwipeListener {
		public void onSwipeOpen(SwipeDeleteLayout swipeLayout) {
		}

		public void onSwipeClose(SwipeDeleteLayout swipeLayout) {
		}
	}

	private SwipeListener mListener;
	private boolean mDeleteEnable;
	private boolean mOpen;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;

	public SwipeDeleteLayout(Context context) {
		this(context, null);
	}

	public SwipeDeleteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListener(SwipeListener listener) {
		mListener = listener;
	}

	public void setDeleteEnable(boolean enable) {
		mDeleteEnable = enable;
	}

	public boolean isOpen() {
		return mOpen;
	}

	private View menu() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private void open() {
		View content = content();
		View menu = menu();
		if (content == null || menu == null) {
			return;
		}
		content.animate().translationX(-menu.getWidth()).setDuration(150).start();
		if (!mOpen) {
			mOpen = true;
			if (mListener != null) {
				mListener.onSwipeOpen(this);
			}
		}
	}

	public void close() {
		View content = content();
		if (content != null) {
			content.animate().translationX(0).setDuration(150).start();
		}
		if (mOpen) {
			mOpen = false;
			if (mListener != null) {
				mListener.onSwipeClose(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menu() == null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = content();
		View menu = menu();
		if (!mDragging || content == null || menu == null) {
			return super.onTouchEvent(ev);
		}
		float base = mOpen ? -menu.getWidth() : 0;
		float t = base + ev.getX() - mDownX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float min = mDeleteEnable ? -getWidth() : -menu.getWidth();
			content.setTranslationX(Math.max(min, Math.min(0, t)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mDeleteEnable && t < -getWidth() * 0.6f) {
				close();
				menu.performClick();
			} else if (t < -menu.getWidth() / 2f) {
				open();
			} else {
				close();
			}
			return true;
		default:
			return true;
		}
	}
}
