/*
 * Scales the drawable uniformly so its width fills the view width, then lets the height overflow
 * or fall short. The matrix is rebuilt each time setFrame lays out the view. The crop type, read
 * from XML, decides only whether the image is shifted up so its bottom edge meets the view's
 * bottom.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalmevel.teams.R;

/**
 * ImageView that scales its drawable to fit the view width and crops it
 * vertically.
 **/
public class FitXCropYImageView extends ImageView {

	public static final int FIT_END = 0;
	public static final int FIT_CENTER = 1;
	public static final int FIT_START = 2;

	public static final int CROP_LEFT = 0;
	public static final int CROP_TOP = 1;
	public static final int CROP_RIGHT = 2;
	public static final int CROP_BOTTOM = 3;

	/**
	 * Stays CROP_BOTTOM when the view is built from code, because the one-argument constructor
	 * never calls init.
	 */
	private int mCropType = CROP_BOTTOM;

	public FitXCropYImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// MATRIX scale type is needed, or the matrix set in setFrame would be ignored.
		setScaleType(ScaleType.MATRIX);

		init(attrs);
	}

	public FitXCropYImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setScaleType(ScaleType.MATRIX);

		init(attrs);
	}

	public FitXCropYImageView(Context context) {
		super(context);

		setScaleType(ScaleType.MATRIX);
	}

	private void init(AttributeSet attrs) {
		TypedArray typeArr = getContext().obtainStyledAttributes(attrs,
				R.styleable.FitXCropYImageView);
		// first attribute of the FitXCropYImageView styleable
		mCropType = typeArr.getInt(0, CROP_BOTTOM);

		typeArr.recycle();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// Runs when the view gets its bounds, so getWidth and getHeight below already hold the new
		// size.
		boolean changed = super.setFrame(l, t, r, b);

		Drawable drawable = getDrawable();
		if (drawable == null) {
			return changed;
		}

		Matrix matrix = getImageMatrix();

		float scaleX = 1f;
		float scaleY = 1f;

		int v_width = getWidth();
		int v_height = getHeight();

		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		scaleX = v_width / (float) w;
		scaleY = scaleX;

		// setScale replaces the whole matrix, so no earlier translation carries over between
		// layouts.
		matrix.setScale(scaleX, scaleY, 0f, 0f);

		float vh = h * scaleY;
		// Example: a 1080x600 view with a 540x400 drawable gives scale 2, scaled height 800 and an
		// offset of 200.
		float for_adjust_pos = vh - v_height;

		// With CROP_TOP, the 200 offset moves the image up 200 pixels, cutting its top. Every
		// other type leaves it anchored at the top, cutting its bottom. A negative offset moves a
		// short image down instead.
		if (mCropType == CROP_TOP) {
			matrix.postTranslate(0, -for_adjust_pos);
		}

		setImageMatrix(matrix);

		return changed;
	}

}
