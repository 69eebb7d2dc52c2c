package com.zalmevel.teams.custom.swiperefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh and pull-to-load-more around a scrolling content view (the first child, or the
 * target view set): pulled down at its top the content moves down and shows a spinner, and
 * released past the header height it refreshes; pulled up at its end (when loading more is
 * enabled) it loads more. Each finishes when the owner calls finishRefreshing / finishLoadmore.
 */
public class TwinklingRefreshLayout extends FrameLayout {

	/** Told when the content is back in place after a refresh or load. */
	public interface AnimationEndImp {
		void onAnimationEnd();
	}

	/** Shared state of the touch processors (see the processor package). */
	public class CoContext {
		public TwinklingRefreshLayout getLayout() {
			return TwinklingRefreshLayout.this;
		}
	}

	protected RefreshListenerAdapter mRefreshListener;
	protected boolean mEnableRefresh = true;
	protected boolean mEnableLoadmore = false;
	protected boolean mRefreshing;
	protected boolean mLoadingMore;
	protected View mTargetView;
	protected final ProgressBar mHeaderProgress;
	protected final ProgressBar mFooterProgress;
	private AnimationEndImp mAnimationEndImp;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private float mDownY;
	private float mDownX;
	private int mPullDirection;

	public TwinklingRefreshLayout(Context context) {
		this(context, null);
	}

	public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int size = (int) (30 * getResources().getDisplayMetrics().density);
		mHeaderProgress = new ProgressBar(context);
		LayoutParams top = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		top.topMargin = (mHeaderHeight - size) / 2;
		mHeaderProgress.setVisibility(GONE);
		addView(mHeaderProgress, top);
		mFooterProgress = new ProgressBar(context);
		LayoutParams bottom = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		bottom.bottomMargin = (mHeaderHeight - size) / 2;
		mFooterProgress.setVisibility(GONE);
		addView(mFooterProgress, bottom);
	}

	public void setOnRefreshListener(RefreshListenerAdapter listener) {
		mRefreshListener = listener;
	}

	public void setEnableLoadmore(boolean enable) {
		mEnableLoadmore = enable;
	}

	public void setAnimationEndImp(AnimationEndImp animationEndImp) {
		mAnimationEndImp = animationEndImp;
	}

	protected View target() {
		if (mTargetView != null) {
			return mTargetView;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderProgress && child != mFooterProgress) {
				return child;
			}
		}
		return null;
	}

	public void startRefresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		moveContent(mHeaderHeight);
		mHeaderProgress.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh(this);
		}
	}

	public void startLoadMore() {
		if (mLoadingMore) {
			return;
		}
		mLoadingMore = true;
		mFooterProgress.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onLoadMore(this);
		}
	}

	public void finishRefreshing() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(GONE);
		moveContent(0);
	}

	public void finishLoadmore() {
		mLoadingMore = false;
		mFooterProgress.setVisibility(GONE);
		moveContent(0);
	}

	protected void moveContent(float to) {
		final View target = target();
		if (target == null) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(target.getTranslationY(), to);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				target.setTranslationY((Float) animation.getAnimatedValue());
				if (animation.getAnimatedFraction() >= 1f && (Float) animation.getAnimatedValue() == 0f
						&& mAnimationEndImp != null) {
					mAnimationEndImp.onAnimationEnd();
				}
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = target();
		if (target == null || !isEnabled() || mRefreshing || mLoadingMore) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownX = ev.getX();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				if (dy > 0 && mEnableRefresh && !target.canScrollVertically(-1)) {
					mPullDirection = 1;
					return true;
				}
				if (dy < 0 && mEnableLoadmore && !target.canScrollVertically(1)) {
					mPullDirection = -1;
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = target();
		if (mPullDirection == 0 || target == null) {
			return super.onTouchEvent(ev);
		}
		float pulled = (ev.getY() - mDownY) / 2;
		float fraction = Math.abs(pulled) / mHeaderHeight;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection > 0) {
				target.setTranslationY(Math.max(0, Math.min(pulled, mHeaderHeight * 2)));
				mHeaderProgress.setVisibility(pulled > 0 ? VISIBLE : GONE);
				if (mRefreshListener != null) {
					mRefreshListener.onPullingDown(this, fraction);
				}
			} else {
				target.setTranslationY(Math.min(0, Math.max(pulled, -mHeaderHeight * 2)));
				mFooterProgress.setVisibility(pulled < 0 ? VISIBLE : GONE);
				if (mRefreshListener != null) {
					mRefreshListener.onPullingUp(this, fraction);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int direction = mPullDirection;
			mPullDirection = 0;
			if (direction > 0) {
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownReleasing(this, fraction);
				}
				if (fraction >= 1f) {
					startRefresh();
				} else {
					mHeaderProgress.setVisibility(GONE);
					moveContent(0);
					if (mRefreshListener != null) {
						mRefreshListener.onRefreshCanceled();
					}
				}
			} else {
				if (mRefreshListener != null) {
					mRefreshListener.onPullUpReleasing(this, fraction);
				}
				moveContent(0);
				if (fraction >= 1f) {
					startLoadMore();
				} else {
					mFooterProgress.setVisibility(GONE);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
