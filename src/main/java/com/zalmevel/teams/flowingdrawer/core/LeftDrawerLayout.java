package com.zalmevel.teams.flowingdrawer.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Drawer layout: the first child is the content, the second the menu, which lies off the left
 * edge and is dragged in from that edge (when touch is allowed) or slid back out by closeDrawer.
 */
public class LeftDrawerLayout extends FrameLayout {

	private static final int EDGE_DP = 20;

	private boolean mCanTouchDo = true;
	private boolean mShownMenu;
	private boolean mDragging;
	private float mDownX;
	private float mStartTranslation;
	private final int mTouchSlop;

	public LeftDrawerLayout(Context context) {
		this(context, null);
	}

	public LeftDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View getMenuView() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View menu = getMenuView();
		if (menu != null && !mShownMenu && !mDragging) {
			menu.setTranslationX(-menu.getWidth());
		}
	}

	public void setCanTouchDo(boolean canTouchDo) {
		mCanTouchDo = canTouchDo;
	}

	public boolean isShownMenu() {
		return mShownMenu;
	}

	public void closeDrawer() {
		View menu = getMenuView();
		if (menu != null) {
			slideTo(menu, -menu.getWidth());
		}
		mShownMenu = false;
	}

	private void openDrawer() {
		View menu = getMenuView();
		if (menu != null) {
			slideTo(menu, 0);
		}
		mShownMenu = true;
	}

	private void slideTo(final View menu, float target) {
		ValueAnimator animator = ValueAnimator.ofFloat(menu.getTranslationX(), target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				menu.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mCanTouchDo || getMenuView() == null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mStartTranslation = getMenuView().getTranslationX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float edge = EDGE_DP * getResources().getDisplayMetrics().density;
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop && (mShownMenu || mDownX < edge)) {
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
	public boolean onTouchEvent(MotionEvent event) {
		View menu = getMenuView();
		if (!mCanTouchDo || menu == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			float edge = EDGE_DP * getResources().getDisplayMetrics().density;
			if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop && (mShownMenu || mDownX < edge)) {
				mDragging = true;
			}
			if (mDragging) {
				float t = mStartTranslation + event.getX() - mDownX;
				menu.setTranslationX(Math.max(-menu.getWidth(), Math.min(0, t)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (menu.getTranslationX() > -menu.getWidth() / 2f) {
					openDrawer();
				} else {
					closeDrawer();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
