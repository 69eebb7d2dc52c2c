package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The photo viewer's frame: a vertical drag (while drag scaling is on) moves and shrinks the
 * content and reports how far it went (percent of the height; negative upwards). Released past a
 * quarter of the height downwards it closes the popup window, otherwise it springs back.
 */
public class DragFrameLayout extends FrameLayout {

	public interface OnDragScrollingListener {
		void onDragScrolling(View view, int offsetX, int offsetY, float percent);
	}

	private PopupWindow mPopupWindow;
	private OnDragScrollingListener mListener;
	private boolean mDragScale = true;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;

	public DragFrameLayout(Context context) {
		this(context, null);
	}

	public DragFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		mPopupWindow = popupWindow;
	}

	public void setDragScale(boolean dragScale) {
		mDragScale = dragScale;
	}

	public void setDragScrollingListener(OnDragScrollingListener listener) {
		mListener = listener;
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mDragScale || ev.getPointerCount() > 1) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - mDownX;
			float dy = ev.getRawY() - mDownY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
				mDragging = true;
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
		if (!mDragging || content == null) {
			return super.onTouchEvent(ev);
		}
		int offsetX = (int) (ev.getRawX() - mDownX);
		int offsetY = (int) (ev.getRawY() - mDownY);
		float percent = getHeight() == 0 ? 0 : (float) offsetY / getHeight();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float scale = 1f - Math.min(0.5f, Math.max(0f, percent));
			content.setTranslationX(offsetX);
			content.setTranslationY(offsetY);
			content.setScaleX(scale);
			content.setScaleY(scale);
			if (mListener != null) {
				mListener.onDragScrolling(this, offsetX, offsetY, percent);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (percent > 0.25f && mPopupWindow != null) {
				mPopupWindow.dismiss();
			} else {
				content.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(200).start();
				if (mListener != null) {
					mListener.onDragScrolling(this, 0, 0, 0f);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
