package com.cymelio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it to the right from the left edge; let go
 * past a third of the width (or flung) the content slides out and the activity finishes, else it
 * slides back. While dragging, the activity is made translucent so the one below shows.
 */
public class SwipeBackLayout extends FrameLayout {

	private static final int EDGE_DP = 20;

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;
	private final int mEdgeSize;

	public SwipeBackLayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeSize = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/** Moves the activity's content into this layout, which takes its place in the window. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		if (decorChild == null) {
			return;
		}
		if (background != 0) {
			decorChild.setBackgroundResource(background);
		}
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	public void scrollToFinishActivity() {
		slideOut();
	}

	private void slideOut() {
		if (mContentView == null) {
			if (mActivity != null) {
				mActivity.finish();
			}
			return;
		}
		Utils.convertActivityToTranslucent(mActivity);
		mContentView.animate().translationX(getWidth()).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.finish();
					mActivity.overridePendingTransition(0, 0);
				}
			}
		}).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable || mContentView == null) {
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
			if (mDownX < mEdgeSize && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				Utils.convertActivityToTranslucent(mActivity);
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
		if (!mDragging || mContentView == null) {
			return super.onTouchEvent(ev);
		}
		float dx = Math.max(0, ev.getX() - mDownX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mContentView.setTranslationX(dx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (dx > getWidth() / 3f) {
				slideOut();
			} else {
				mContentView.animate().translationX(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						Utils.convertActivityFromTranslucent(mActivity);
					}
				}).start();
			}
			return true;
		default:
			return true;
		}
	}
}
