package com.zalmevel.teams.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A scroll view with a stretchy top image: pulled down at its top, the image grows (up to the
 * bounds ratio times its height); released after a pull of a third of that it calls the refresh
 * listener. The image shrinks back on release.
 */
public class ParallaxScrollView extends ScrollView {

	public interface onScrollRefreshLisenter {
		void onRefresh();
	}

	private ImageView mImageView;
	private int mImageHeight = -1;
	private float mBoundsRatio = 1f;
	private onScrollRefreshLisenter mListener;
	private float mStartY = -1;
	private boolean mRefreshing;

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/** How much the image may grow, as a fraction of its height; also records that height. */
	public void setViewsBounds(double ratio) {
		mBoundsRatio = (float) ratio;
		if (mImageView != null && mImageHeight < 0) {
			mImageHeight = mImageView.getHeight();
		}
	}

	public void setOnRefreshListener(onScrollRefreshLisenter listener) {
		mListener = listener;
	}

	public void onCompleteRefresh() {
		mRefreshing = false;
	}

	private void setImageHeight(int height) {
		if (mImageView == null) {
			return;
		}
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null && mImageHeight > 0) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getScrollY() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getScrollY() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					float pulled = (ev.getY() - mStartY) / 2;
					if (pulled > 0) {
						setImageHeight(mImageHeight + (int) Math.min(pulled, mImageHeight * mBoundsRatio));
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStartY >= 0) {
					int current = mImageView.getHeight();
					if (current - mImageHeight > mImageHeight * mBoundsRatio / 3 && mListener != null && !mRefreshing) {
						mRefreshing = true;
						mListener.onRefresh();
					}
					ValueAnimator animator = ValueAnimator.ofInt(current, mImageHeight);
					animator.setDuration(250);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setImageHeight((Integer) animation.getAnimatedValue());
						}
					});
					animator.start();
				}
				mStartY = -1;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
