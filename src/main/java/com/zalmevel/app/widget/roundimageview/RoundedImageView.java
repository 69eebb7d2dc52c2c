package com.zalmevel.app.widget.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners; it may first fill its shape with a light background (for
 * pictures with transparent parts).
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float cornerRadius;
    private boolean shouldDrawBackGround;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));
    }

    public void setShouldDrawBackGround(boolean shouldDrawBackGround) {
        this.shouldDrawBackGround = shouldDrawBackGround;
        invalidate();
    }

    protected void buildClipPath(int width, int height) {
        clipPath.reset();
        rect.set(0, 0, width, height);
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildClipPath(getWidth(), getHeight());
        int save = canvas.save();
        canvas.clipPath(clipPath);
        if (shouldDrawBackGround) {
            canvas.drawPath(clipPath, backgroundPaint);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
