/*
 * Image view that scales its bitmap to the view's exact size and, for card_type 1, cuts a triangle
 * out of the lower-left corner. Measuring caps AT_MOST sizes at 200 px and derives the triangle
 * height from the view height and a 30° angle. Each draw renders into an offscreen ARGB bitmap,
 * clears the triangle with DST_OUT and copies the result to the canvas.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zalmevel.teams.R;

public class CardCustomImageView extends AppCompatImageView {
    /**
     * PI/6 is 30°; tan(angle) is about 0.577, which scales the height into triangleHeight.
     */
    private double angle = Math.PI / 6;//三角形角度
    private int imageWidth, imageHeight;
    private int triangleHeight;
    private Path path;
    private Paint paint;
    private int card_type;

    public CardCustomImageView(Context context) {
        this(context, null);
    }

    public CardCustomImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardCustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardCustomImageView);
        // Reads the first attribute of the styleable as an integer, defaulting to 0, which draws
        // the image uncut.
        card_type = a.getInteger(0, 0);
        a.recycle();
    }

    /**
     * 测量大小 onMeasure->setMeasuredDimension设置
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        imageWidth = measureSpec(widthMeasureSpec);
        imageHeight = measureSpec(heightMeasureSpec);
        setMeasuredDimension(imageWidth, imageHeight);
        // Example: height 200 gives 200 × 0.577, which truncates to 115.
        triangleHeight = (int) Math.abs(imageHeight * Math.tan(angle));
    }

    private int measureSpec(int type) {
        int mode = MeasureSpec.getMode(type);
        int size = MeasureSpec.getSize(type);
        // AT_MOST is capped at 200 px; EXACTLY and UNSPECIFIED return the spec size, which can be
        // 0 and then makes onDraw return early.
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(size, 200);
        } else {
            return size;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a zero size or a non-bitmap drawable, nothing is drawn, because super.onDraw is
        // never called.
        if (imageWidth <= 0 || imageHeight <= 0 || !(getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        initPaint();
        //把bitmap缩放后裁掉一个三角形
        Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(bmp);
        bmpCanvas.drawBitmap(
                resizeBitmap(((BitmapDrawable) getDrawable()).getBitmap()),
                0, 0, null);
        setTriangle();
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
        // Wherever the path fills, DST_OUT makes the destination transparent.
        bmpCanvas.drawPath(path, paint);
        canvas.drawBitmap(bmp, 0, 0, null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void setTriangle() {
        path = new Path();
        // Case 0 builds a path with every point at the origin, which encloses no area, so nothing
        // is removed; any other type leaves the path empty.
        switch (card_type) {
            case 0:
                path.moveTo(0, 0);
                path.lineTo(0, 0);
                path.lineTo(0, 0);
                path.lineTo(0, 0);
                break;
            case 1:
                // Vertices are (0, h−t), (0, h) and (w, h). Example: w 300, h 200, t 115 gives
                // (0,85), (0,200) and (300,200).
                path.moveTo(0, imageHeight - triangleHeight);
                path.lineTo(0, imageHeight);
                path.lineTo(imageWidth, imageHeight);
                path.lineTo(0, imageHeight - triangleHeight);
                break;
        }
    }

    /**
     * 将原始图片缩放为合适大小
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newW = imageWidth;
        int newH = imageHeight;
        // Width and height are scaled independently, so the aspect ratio is not kept. Example:
        // 400×400 into 300×200 gives scales of 0.75 and 0.5.
        float scaleWidth = ((float) newW) / w;
        float scaleHeight = ((float) newH) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                true);
        return resizeBitmap;
    }

}
