package com.zalmevel.teams.custom.fresco;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import java.lang.ref.WeakReference;

/**
 * Zoom and pan for a drawee view: pinch scales between the minimum and maximum, a drag moves the
 * zoomed picture (handing the gesture to the parent at the picture's edge when allowed), a double
 * tap steps through the minimum, medium and maximum scale, and taps and long presses go to the
 * listeners. The view draws through getDrawMatrix.
 */
public class Attacher implements IAttacher, View.OnTouchListener, OnScaleDragGestureListener {

	private final WeakReference<DraweeView<GenericDraweeHierarchy>> mDraweeView;
	private final Matrix mMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private float mMinScale = DEFAULT_MIN_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	private float mMaxScale = DEFAULT_MAX_SCALE;
	private long mZoomDuration = ZOOM_DURATION;
	private boolean mAllowParentInterceptOnEdge = true;
	private int mImageWidth = -1;
	private int mImageHeight = -1;
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;
	private OnScaleChangeListener mScaleChangeListener;
	private View.OnLongClickListener mLongClickListener;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public Attacher(DraweeView<GenericDraweeHierarchy> draweeView) {
		mDraweeView = new WeakReference<>(draweeView);
		draweeView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(draweeView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						Attacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}

					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
						Attacher.this.onScaleEnd();
					}
				});
		mGestureDetector = new GestureDetector(draweeView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				onDrag(-dx, -dy);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View view = getDraweeView();
				if (mLongClickListener != null && view != null) {
					mLongClickListener.onLongClick(view);
				}
			}
		});
		mGestureDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener());
	}

	/** Single taps report to the photo or view listener; double taps step the zoom. */
	private class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			View view = getDraweeView();
			if (view == null) {
				return false;
			}
			RectF rect = getDisplayRect();
			if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
				mPhotoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(),
						(e.getY() - rect.top) / rect.height());
				return true;
			}
			if (mViewTapListener != null) {
				mViewTapListener.onViewTap(view, e.getX(), e.getY());
				return true;
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float scale = getScale();
			if (scale < mMidScale) {
				setScale(mMidScale, e.getX(), e.getY(), true);
			} else if (scale < mMaxScale) {
				setScale(mMaxScale, e.getX(), e.getY(), true);
			} else {
				setScale(mMinScale, e.getX(), e.getY(), true);
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	}

	public DraweeView<GenericDraweeHierarchy> getDraweeView() {
		return mDraweeView.get();
	}

	public Matrix getDrawMatrix() {
		return mMatrix;
	}

	public void setDrawMatrix(Matrix matrix) {
		mMatrix.set(matrix);
		invalidate();
	}

	private void invalidate() {
		View view = getDraweeView();
		if (view != null) {
			view.invalidate();
		}
	}

	private RectF getDisplayRect() {
		View view = getDraweeView();
		if (view == null) {
			return null;
		}
		float w = mImageWidth > 0 ? mImageWidth : view.getWidth();
		float h = mImageHeight > 0 ? mImageHeight : view.getHeight();
		float scale = Math.min(view.getWidth() / Math.max(1f, w), view.getHeight() / Math.max(1f, h));
		float dw = w * scale;
		float dh = h * scale;
		mDisplayRect.set((view.getWidth() - dw) / 2, (view.getHeight() - dh) / 2,
				(view.getWidth() + dw) / 2, (view.getHeight() + dh) / 2);
		mMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	public void onDetachedFromWindow() {
		mMatrix.reset();
	}

	@Override
	public float getMinimumScale() {
		return mMinScale;
	}

	@Override
	public void setMinimumScale(float minimumScale) {
		mMinScale = minimumScale;
	}

	@Override
	public float getMediumScale() {
		return mMidScale;
	}

	@Override
	public void setMediumScale(float mediumScale) {
		mMidScale = mediumScale;
	}

	@Override
	public float getMaximumScale() {
		return mMaxScale;
	}

	@Override
	public void setMaximumScale(float maximumScale) {
		mMaxScale = maximumScale;
	}

	@Override
	public float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	@Override
	public void setScale(float scale) {
		setScale(scale, false);
	}

	@Override
	public void setScale(float scale, boolean animate) {
		View view = getDraweeView();
		if (view != null) {
			setScale(scale, view.getRight() / 2f, view.getBottom() / 2f, animate);
		}
	}

	@Override
	public void setScale(final float scale, final float focalX, final float focalY, boolean animate) {
		final float target = Math.max(mMinScale, Math.min(mMaxScale, scale));
		if (!animate) {
			float factor = target / getScale();
			mMatrix.postScale(factor, factor, focalX, focalY);
			checkBounds();
			invalidate();
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target);
		animator.setDuration(mZoomDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float factor = (Float) animation.getAnimatedValue() / getScale();
				mMatrix.postScale(factor, factor, focalX, focalY);
				checkBounds();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public void setZoomTransitionDuration(long duration) {
		mZoomDuration = duration < 0 ? ZOOM_DURATION : duration;
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allow) {
		mAllowParentInterceptOnEdge = allow;
	}

	@Override
	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		mGestureDetector.setOnDoubleTapListener(listener != null ? listener : new DefaultOnDoubleTapListener());
	}

	@Override
	public void setOnScaleChangeListener(OnScaleChangeListener listener) {
		mScaleChangeListener = listener;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	@Override
	public OnPhotoTapListener getOnPhotoTapListener() {
		return mPhotoTapListener;
	}

	@Override
	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public OnViewTapListener getOnViewTapListener() {
		return mViewTapListener;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public void update(int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		mMatrix.reset();
		invalidate();
	}

	/** Keeps a zoomed picture from leaving gaps at the view's sides; unzoomed it stays centred. */
	private boolean checkBounds() {
		View view = getDraweeView();
		RectF rect = getDisplayRect();
		if (view == null || rect == null) {
			return false;
		}
		float dx = 0;
		float dy = 0;
		if (rect.height() <= view.getHeight()) {
			dy = (view.getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < view.getHeight()) {
			dy = view.getHeight() - rect.bottom;
		}
		if (rect.width() <= view.getWidth()) {
			dx = (view.getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < view.getWidth()) {
			dx = view.getWidth() - rect.right;
		}
		mMatrix.postTranslate(dx, dy);
		return dx != 0;
	}

	@Override
	public void onDrag(float dx, float dy) {
		View view = getDraweeView();
		if (view == null || mScaleDetector.isInProgress()) {
			return;
		}
		mMatrix.postTranslate(dx, dy);
		boolean atEdge = checkBounds();
		invalidate();
		ViewParent parent = view.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(!(mAllowParentInterceptOnEdge && (atEdge || getScale() <= mMinScale)));
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		if ((scale < mMaxScale || scaleFactor < 1f) && (scale > mMinScale * 0.75f || scaleFactor > 1f)) {
			mMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			if (mScaleChangeListener != null) {
				mScaleChangeListener.onScaleChange(scaleFactor, focusX, focusY);
			}
			checkBounds();
			invalidate();
		}
	}

	@Override
	public void onScaleEnd() {
		if (getScale() < mMinScale) {
			setScale(mMinScale, true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
