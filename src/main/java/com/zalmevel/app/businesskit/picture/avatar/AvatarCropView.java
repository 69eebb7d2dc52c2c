/*
 * Shows a bitmap fitted inside the view's padded area and lets the user drag and pinch-resize a
 * square crop region over it, then cuts that region out of the source pixels. layoutImage places
 * the bitmap on screen as imageRect. cropRect is a square that clampCrop keeps inside imageRect
 * after every move, resize or relayout. Touch drags shift the square and pinches rescale it around
 * its center, and each change redraws the view and notifies the listener. createCroppedImage maps
 * cropRect back to bitmap coordinates through imageRect's scale.
 */
package com.zalmevel.app.businesskit.picture.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class AvatarCropView extends View {

    public interface OnCropChangedListener {
        void onCropChanged();
    }

    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private Bitmap image;
    /**
     * Tells whether cropRect has been set up for the current image. setImage clears it, so the
     * next layout with a non-empty imageRect centers a fresh crop instead of clamping the old one.
     */
    private boolean cropInited;
    /**
     * True only while a gesture that began with one pointer is moving. A second finger clears it,
     * and only the next ACTION_DOWN can set it again.
     */
    private boolean dragging;
    private float lastX;
    private float lastY;
    private int accentColor = Color.parseColor("#4CA1FB");
    private OnCropChangedListener cropChangedListener;

    public AvatarCropView(Context context) {
        this(context, null);
    }

    public AvatarCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // An alpha of 153 out of 255 dims the area outside the crop to about 60% black.
        maskPaint.setColor(Color.argb(153, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(2));
        framePaint.setPathEffect(new DashPathEffect(new float[]{dp(6), dp(4)}, 0));

        handlePaint.setStyle(Paint.Style.FILL);

        scaleDetector = new ScaleGestureDetector(
                context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Asks for the current width times the pinch factor, so a 200px square
                        // with factor 1.1 requests 220px. resizeCropAroundCenter then limits that
                        // between 25% and 100% of the image's shorter side.
                        resizeCropAroundCenter(cropRect.width() * detector.getScaleFactor());
                        invalidate();
                        notifyCropChanged();
                        return true;
                    }
                }
        );

        setBackgroundColor(Color.parseColor("#F0F0F0"));
    }

    public void setAccentColor(int color) {
        accentColor = color;
        invalidate();
    }

    public void setOnCropChangedListener(OnCropChangedListener listener) {
        this.cropChangedListener = listener;
    }

    public void setImage(Bitmap source) {
        image = source;
        cropInited = false;

        // An unmeasured view cannot place the image, so the crop is set up later in onLayout or
        // onSizeChanged, because cropInited is still false.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutImage();
            initCrop();
            // Stays false when the image gets no area, such as a null source or a zero padded
            // area, so a later layout tries again.
            cropInited = imageRect.width() > 0 && imageRect.height() > 0;
        } else {
            requestLayout();
        }

        invalidate();
        notifyCropChanged();
    }

    public Bitmap createCroppedImage() {
        return createCroppedImage(0);
    }

    /**
     * An outputSize of zero or less returns the crop at the source resolution.
     */
    public Bitmap createCroppedImage(int outputSize) {
        if (image == null || image.isRecycled() || imageRect.width() <= 0 || imageRect.height() <= 0) {
            return null;
        }

        int sourceW = image.getWidth();
        int sourceH = image.getHeight();
        // Converts view pixels to source pixels. A 1000px-wide bitmap drawn 500px wide gives
        // scaleX 2, so a crop 60px right of imageRect.left starts at source x 120. The size uses
        // the smaller factor so rounding cannot push the square past the image.
        float scaleX = sourceW / imageRect.width();
        float scaleY = sourceH / imageRect.height();

        int left = Math.round((cropRect.left - imageRect.left) * scaleX);
        int top = Math.round((cropRect.top - imageRect.top) * scaleY);
        int size = Math.round(cropRect.width() * Math.min(scaleX, scaleY));

        // Clamps the corner into the bitmap, then shrinks size so the square fits both the right
        // and bottom edges and stays square.
        left = Math.max(0, Math.min(left, sourceW - 1));
        top = Math.max(0, Math.min(top, sourceH - 1));
        size = Math.min(size, Math.min(sourceW - left, sourceH - top));

        if (size <= 0) {
            return null;
        }

        Bitmap cropped = Bitmap.createBitmap(image, left, top, size, size);
        // When createBitmap returns the source object itself, that object must not be recycled
        // here. It is copied before being returned, so the caller never receives the view's own
        // bitmap from this branch.
        boolean reusedSourceBitmap = cropped == image;
        if (outputSize > 0 && (cropped.getWidth() != outputSize || cropped.getHeight() != outputSize)) {
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputSize, outputSize, true);
            // Recycles only the intermediate crop, and only when it is a separate bitmap from both
            // the scaled result and the source.
            if (scaled != cropped && !reusedSourceBitmap && !cropped.isRecycled()) {
                cropped.recycle();
            }
            return scaled;
        }
        if (reusedSourceBitmap) {
            // getConfig can return null, so ARGB_8888 is used as the copy's config in that case.
            Bitmap.Config config = cropped.getConfig() != null ? cropped.getConfig() : Bitmap.Config.ARGB_8888;
            return cropped.copy(config, false);
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onSizeChanged and onLayout both run this. The first one with a non-empty imageRect
        // creates the crop, and later ones only clamp the existing square into the new image
        // bounds.
        layoutImage();
        if (!cropInited && imageRect.width() > 0 && imageRect.height() > 0) {
            initCrop();
            cropInited = true;
        } else {
            clampCrop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutImage();
        if (!cropInited && imageRect.width() > 0 && imageRect.height() > 0) {
            initCrop();
            cropInited = true;
        } else {
            clampCrop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || image.isRecycled()) {
            return;
        }

        // A null source rect draws the whole bitmap scaled into imageRect.
        canvas.drawBitmap(image, null, imageRect, bitmapPaint);

        canvas.save();
        // Dims everything outside the crop square, including the background around the letterboxed
        // image.
        canvas.clipOutRect(cropRect);
        canvas.drawColor(maskPaint.getColor());
        canvas.restore();

        framePaint.setColor(accentColor);
        handlePaint.setColor(accentColor);
        canvas.drawRect(cropRect, framePaint);

        // Draws an 8dp square handle centered on each corner of the crop.
        float handleSize = dp(8);
        drawHandle(canvas, cropRect.left, cropRect.top, handleSize);
        drawHandle(canvas, cropRect.right, cropRect.top, handleSize);
        drawHandle(canvas, cropRect.left, cropRect.bottom, handleSize);
        drawHandle(canvas, cropRect.right, cropRect.bottom, handleSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a laid-out image the view does not consume touches.
        if (image == null || imageRect.isEmpty()) {
            return false;
        }

        // The detector sees every event first so it can follow pointers even when the switch below
        // ignores them.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = event.getPointerCount() == 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A pinch in progress blocks dragging, so one finger lifting mid-pinch does not
                // jump the square.
                if (dragging && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    offsetCrop(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    notifyCropChanged();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void layoutImage() {
        if (image == null || getWidth() < 1 || getHeight() < 1) {
            imageRect.setEmpty();
            return;
        }

        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        float imageW = image.getWidth();
        float imageH = image.getHeight();
        if (viewW < 1f || viewH < 1f || imageW < 1f || imageH < 1f) {
            imageRect.setEmpty();
            return;
        }
        // Uses the smaller fit ratio so the whole image shows. A 400x300 area with a 1000x500
        // image gives min(0.4, 0.6) = 0.4, so the image is drawn 400x200 and offset (300 - 200) /
        // 2 = 50 from the top.
        float scale = Math.min(viewW / imageW, viewH / imageH);
        float drawW = imageW * scale;
        float drawH = imageH * scale;
        float left = getPaddingLeft() + (viewW - drawW) / 2f;
        float top = getPaddingTop() + (viewH - drawH) / 2f;
        imageRect.set(left, top, left + drawW, top + drawH);
    }

    private void initCrop() {
        // Starts the crop at 72% of the shorter side, centered. A 400x200 imageRect gives a 144px
        // square.
        float size = Math.min(imageRect.width(), imageRect.height()) * 0.72f;
        float centerX = imageRect.centerX();
        float centerY = imageRect.centerY();
        cropRect.set(centerX - size / 2f, centerY - size / 2f, centerX + size / 2f, centerY + size / 2f);
        clampCrop();
    }

    private void offsetCrop(float dx, float dy) {
        cropRect.offset(dx, dy);
        clampCrop();
    }

    private void resizeCropAroundCenter(float targetSize) {
        float maxSize = Math.min(imageRect.width(), imageRect.height());
        // The pinch size is kept between a quarter of the image's shorter side and the full
        // shorter side.
        float minSize = maxSize * 0.25f;
        float size = Math.max(minSize, Math.min(maxSize, targetSize));
        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();
        cropRect.set(centerX - size / 2f, centerY - size / 2f, centerX + size / 2f, centerY + size / 2f);
        clampCrop();
    }

    /**
     * Shrinks the square to at most the shorter side, then clamps its center so every edge stays
     * within imageRect. It leaves the crop untouched while imageRect is empty.
     */
    private void clampCrop() {
        float maxSize = Math.min(imageRect.width(), imageRect.height());
        if (maxSize <= 0) {
            return;
        }
        float size = Math.min(cropRect.width(), maxSize);
        float half = size / 2f;
        float centerX = Math.max(imageRect.left + half, Math.min(cropRect.centerX(), imageRect.right - half));
        float centerY = Math.max(imageRect.top + half, Math.min(cropRect.centerY(), imageRect.bottom - half));
        cropRect.set(centerX - half, centerY - half, centerX + half, centerY + half);
    }

    private void drawHandle(Canvas canvas, float x, float y, float size) {
        float half = size / 2f;
        canvas.drawRect(x - half, y - half, x + half, y + half, handlePaint);
    }

    private void notifyCropChanged() {
        // The listener is optional.
        if (cropChangedListener != null) {
            cropChangedListener.onCropChanged();
        }
    }

    private float dp(float value) {
        // Converts dp to pixels using the display density, so at density 2 dp(8) returns 16.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return value * metrics.density;
    }
}
