/*
 * A Fresco drawee view that pans, zooms and rotates its image by drawing through a matrix taken
 * from an Attacher made for this view. Zoom limits, scale, listener and image-size calls are
 * forwarded to that attacher, and onDraw applies its matrix. init runs from every constructor and
 * again on attach, so an attacher is in place before any forwarding method or onDraw uses it.
 * rotate reads the size given to setImageSize, so that must be set first for the fit-to-screen
 * scaling to take effect.
 */
package com.zalmevel.teams.custom.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.teams.common.Utility;

public class PhotoDraweeView extends SimpleDraweeView implements IAttacher {

    private Context mContext;
    private float mImageWidth;
    private float mImageHeight;

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        mContext = context;
        init();
    }


    public PhotoDraweeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * init sets this from every constructor, and the methods below assume it is non-null.
     */
    private Attacher eAttacher;

    protected void init() {
        // The existing attacher and its settings are kept while it still refers to a view;
        // otherwise a fresh one is bound to this view.
        if (eAttacher == null || eAttacher.getDraweeView() == null) {
            eAttacher = new Attacher(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        // The draw is bracketed by save and restoreToCount so the attacher's matrix shapes only
        // this view's content and is gone when the canvas is used afterwards.
        int saveCount = canvas.save();
        canvas.concat(eAttacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onAttachedToWindow() {
        // Calling init again here restores an attacher if the current one no longer refers to a
        // view.
        init();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The attacher is told of the detach before the base class handles it.
        eAttacher.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public float getMinimumScale() {
        return eAttacher.getMinimumScale();
    }

    @Override
    public void setMinimumScale(float minimumScale) {
        eAttacher.setMinimumScale(minimumScale);
    }

    @Override
    public float getMediumScale() {
        return eAttacher.getMediumScale();
    }

    @Override
    public void setMediumScale(float mediumScale) {
        eAttacher.setMediumScale(mediumScale);
    }

    @Override
    public float getMaximumScale() {
        return eAttacher.getMaximumScale();
    }

    @Override
    public void setMaximumScale(float maximumScale) {
        eAttacher.setMaximumScale(maximumScale);
    }

    @Override
    public float getScale() {
        return eAttacher.getScale();
    }

    @Override
    public void setScale(float scale) {
        eAttacher.setScale(scale);
    }

    @Override
    public void setScale(float scale, boolean animate) {
        eAttacher.setScale(scale, animate);
    }

    @Override
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        eAttacher.setScale(scale, focalX, focalY, animate);
    }

    @Override
    public void setZoomTransitionDuration(long mDefaultZoomDuration) {
        eAttacher.setZoomTransitionDuration(mDefaultZoomDuration);
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        eAttacher.setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    @Override
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        eAttacher.setOnDoubleTapListener(onDoubleTapListener);
    }

    @Override
    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        eAttacher.setOnScaleChangeListener(onScaleChangeListener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        eAttacher.setOnLongClickListener(l);
    }

    @Override
    public OnPhotoTapListener getOnPhotoTapListener() {
        return eAttacher.getOnPhotoTapListener();
    }

    @Override
    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        eAttacher.setOnPhotoTapListener(onPhotoTapListener);
    }

    @Override
    public OnViewTapListener getOnViewTapListener() {
        return eAttacher.getOnViewTapListener();
    }

    @Override
    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        eAttacher.setOnViewTapListener(onViewTapListener);
    }


    /**
     * This is the size passed on to the attacher, and it is separate from setImageSize, which only
     * rotate reads.
     */
    @Override
    public void update(int imageWidth, int imageHeight) {
        eAttacher.update(imageWidth, imageHeight);
    }

    /**
     * Both values start at 0, and with them unset rotate applies a scale of 1.
     */
    public void setImageSize(float width, float height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void rotate(float degress) {
        // The rotation pivot is the screen centre, half the screen width and height from Utility.
        Matrix matrix = eAttacher.getDrawMatrix();
        matrix.postRotate(degress, Utility.getScreenWidth(mContext) / 2, Utility.getScreenHeight(mContext) / 2);
        float scale = 1;
        // After a quarter turn the image's height lies across the screen width. On a 1080x1920
        // screen an image 1500 high gets 1080/1500 = 0.72, and one 2400 high, which is not below
        // 1920, gets 1080/1920 = 0.5625.
        if (mImageHeight > Utility.getScreenWidth(mContext) && (degress == 270 || degress == 90)) {
            if (mImageHeight < Utility.getScreenHeight(mContext)) {
                scale = Utility.getScreenWidth(mContext) / mImageHeight;
            } else {
                scale = (float) Utility.getScreenWidth(mContext) / (float) Utility.getScreenHeight(mContext);
            }
        } else if (mImageWidth > Utility.getScreenHeight(mContext) && (degress == 270 || degress == 90)) {
            scale = Utility.getScreenHeight(mContext) / mImageWidth;
        }
        // The fit scale uses the same screen-centre pivot and is also set as the minimum scale, so
        // a plain rotation resets that minimum to 1.
        matrix.postScale(scale, scale, Utility.getScreenWidth(mContext) / 2, Utility.getScreenHeight(mContext) / 2);
        setMinimumScale(scale);
        // The changed matrix goes back to the attacher, and invalidate makes onDraw draw with it.
        eAttacher.setDrawMatrix(matrix);
        invalidate();
    }
}
