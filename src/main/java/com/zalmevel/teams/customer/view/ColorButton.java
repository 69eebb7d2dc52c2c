/*
 * Draws a filled, anti-aliased oval that always spans the view's current bounds, and stays red
 * until setColor is called. onSizeChanged resizes the shape to the new width and height, so onDraw
 * only has to paint it with the shared paint.
 */
package com.zalmevel.teams.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

public class ColorButton extends View {

    private OvalShape shape = new OvalShape();
    private Paint paint = new Paint();

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        shape.resize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shape.draw(canvas, paint);
    }

    /**
     * 设置颜色，强制为不透明
     */
    public void setColor(int color) {
        // OR-ing in 0xFF000000 sets the alpha byte to full, so 0x00336699 becomes 0xFF336699;
        // invalidate then schedules the redraw.
        paint.setColor(0xFF000000 | color);
        invalidate();
    }
}
