package com.zalmevel.teams.custom.intensifyImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.File;

/**
 * Shows a picture file fitted to the view, decoded down to at most 4096 pixels a side so large
 * pictures fit in memory; pinch zooms (1x to 5x), a drag moves, a double tap toggles 2x. Taps and
 * long presses go to the listeners; a file that can't be decoded goes to the exception callback.
 */
public class IntensifyImageView extends AppCompatImageView implements IntensifyImage {

	private static final int MAX_SIDE = 4096;
	private static final float MAX_SCALE = 5f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private OnSingleTapListener mSingleTapListener;
	private OnLongPressListener mLongPressListener;
	private OnExceptionCallBack mExceptionCallBack;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public IntensifyImageView(Context context) {
		this(context, null);
	}

	public IntensifyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mSingleTapListener != null) {
					mSingleTapListener.onSingleTap(isInside(e));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongPressListener != null) {
					mLongPressListener.onLongPress(isInside(e));
				}
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					mMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	public void setOnLongPressListener(OnLongPressListener listener) {
		mLongPressListener = listener;
	}

	public void setOnExceptionCallBack(OnExceptionCallBack callBack) {
		mExceptionCallBack = callBack;
	}

	@Override
	public void setImage(File file) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int sample = 1;
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (OutOfMemoryError | RuntimeException e) {
			bitmap = null;
		}
		if (bitmap == null) {
			if (mExceptionCallBack != null) {
				mExceptionCallBack.onExceptionCallBack();
			}
			return;
		}
		setImageBitmap(bitmap);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		mMatrix.reset();
		mScale = 1f;
		apply();
	}

	private void zoomBy(float factor, float fx, float fy) {
		float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		factor = target / mScale;
		mScale = target;
		if (mScale == 1f) {
			mMatrix.reset();
		} else {
			mMatrix.postScale(factor, factor, fx, fy);
		}
		apply();
	}

	private void apply() {
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mMatrix);
		setImageMatrix(m);
	}

	private boolean isInside(MotionEvent e) {
		if (getDrawable() == null) {
			return false;
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		getImageMatrix().mapRect(rect);
		return rect.contains(e.getX(), e.getY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (mScale > 1f) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
