/*
 * Draws a round colour swatch that can show a check mark when selected. Callers set the fill
 * through setBackgroundColor or setBackgroundResource. update then stores a slightly darkened fill
 * in circlePaint and installs a pressed-state ripple foreground built from a lightened shade.
 * onLayout rebuilds the check-mark path for the current size, and onDraw paints the circle, a grey
 * ring for pure white, and the check mark when selected. The static isFromGroupColor flag is
 * shared by every instance and, when true, makes both shade shifts return the colour unchanged;
 * drawable background setters and setActivated throw instead.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.zalmevel.app.schedulekit.R;

public class CircleView extends FrameLayout {
    /**
     * Static, so setNoForeGround on any one view changes shading for all CircleViews; it is read
     * only when update runs, so views already coloured keep their old shades until they are
     * recoloured.
     */
    public static boolean isFromGroupColor = false;
    private final Paint circlePaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Thickness of the grey ring drawn around white circles, 1dp converted to pixels and truncated
     * to int.
     */
    private final int borderWidth;
    private final Paint tickPaint = new Paint();
    private final Path tickPath = new Path();
    /**
     * True only when the last colour set was exactly -1, which is opaque white 0xFFFFFFFF; it
     * selects the ringed drawing and the grey check mark.
     */
    private boolean isWhite;
    private boolean selected;

    public CircleView(Context context) {
        this(context, null, 0);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resources = getResources();
        // On a density of 2.625, 1dp gives 2.625 and the cast yields a 2px ring.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                resources.getDisplayMetrics());

        circlePaint.setAntiAlias(true);

        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        float tickWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                resources.getDisplayMetrics());
        tickPaint.setStrokeWidth(tickWidth);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.GRAY);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.CircleView);

        a.recycle();

        // Starts with dark grey so circlePaint and the ripple foreground are set up before any
        // colour is supplied.
        update(Color.DKGRAY);

        // FrameLayout skips onDraw by default; clearing this flag is needed for the circle to be
        // painted at all.
        setWillNotDraw(false);
    }

    /**
     * Writes the shared static flag; call it before setBackgroundColor for it to affect that
     * view's shades.
     */
    public  void setNoForeGround(boolean isFromGroup){
        isFromGroupColor = isFromGroup;
    }

    /**
     * Keeps RGB and scales alpha by 0.7 with rounding, so alpha 255 becomes 179.
     */
    private static int translucentColor(int color) {
        final float factor = 0.7f;
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Multiplies the HSV value (brightness) by the factor; a factor of 1 returns the input
     * untouched, alpha included. Otherwise HSVToColor returns an opaque colour and pins
     * out-of-range values, so 1.1 on an already full-brightness colour changes nothing.
     */
    public static int shiftColor(int color, float by) {
        if (by == 1f) {
            return color;
        }
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: value 0.5 shifted by 0.9 gives 0.45, and by 1.1 gives 0.55.
        hsv[2] *= by; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * 0.9 darkens by ten percent of the value; the group flag turns the shift off.
     */
    public static int shiftColorDown(int color) {
        if (isFromGroupColor) {
            return shiftColor(color, 1f);
        } else {
            return shiftColor(color, 0.9f);
        }
    }

    public static int shiftColorUp(int color) {
        if (isFromGroupColor) {
            return shiftColor(color, 1f);
        } else {
            return shiftColor(color, 1.1f);
        }
    }

    /**
     * Fill is the exact colour when the group flag is set, otherwise the darkened shade, except
     * that white (-1) is kept as is. Foreground is a ripple using the lightened shade, with the
     * selector from createSelector as its content.
     */
    private void update(int color) {
        if (isFromGroupColor) {
            circlePaint.setColor(color);
        } else {
            circlePaint.setColor(color != -1 ? shiftColorDown(color) : color);
        }
        final Drawable foreground = createSelector(color);
        // Only the pressed state is listed, so this ripple colour applies while the view is
        // pressed.
        final ColorStateList rippleColor = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed}
        }, new int[]{shiftColorUp(color)});
        final RippleDrawable ripple = new RippleDrawable(rippleColor, foreground, null);
        setForeground(ripple);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only exact 0xFFFFFFFF counts as white; off-white or translucent white gets no ring.
        isWhite = color == -1;
        update(color);
        requestLayout();
        invalidate();
    }

    @Override
    public void setBackgroundResource(int resid) {
        Context context = getContext();
        // Resolves the colour resource and routes it through setBackgroundColor so isWhite and the
        // shades update; no drawable is ever installed as the background.
        int color = context.getResources().getColor(resid);
        setBackgroundColor(color);
    }

    @Override
    @Deprecated
    public void setBackground(Drawable background) {
        // Any drawable background is rejected; colours must go through setBackgroundColor.
        throw new IllegalStateException("Cannot use setBackground() on CircleView.");
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        throw new IllegalStateException("Cannot use setBackgroundDrawable() on CircleView.");
    }

    @Override
    @Deprecated
    public void setActivated(boolean activated) {
        throw new IllegalStateException("Cannot use setActivated() on CircleView.");
    }

    @Override
    public void setSelected(boolean selected) {
        // Only stores the flag that onDraw reads; super is not called, so this does not change the
        // view's own selected state.
        this.selected = selected;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions and the measured width is then forced as
        // the height, so the view is always square and sized by its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();

        tickPath.reset();
        // Check mark in thirtieths of the size: from (7,14) down to (13,20), then up to (22,10).
        // For a 90px view the points are (21,42), (39,60) and (66,30); integer division truncates.
        tickPath.moveTo(width * 7 / 30, height * 14 / 30);
        tickPath.lineTo(width * 13 / 30, height * 20 / 30);
        tickPath.lineTo(width * 22 / 30, height * 10 / 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is half the measured width, which also fits the height because measuring keeps
        // the view square. Centre coordinates use integer division, so an odd size shifts the
        // centre half a pixel up and left.
        final int radius = getMeasuredWidth() / 2;
        if (!selected) {
            // White: a grey disc of full radius, then the fill disc inset by borderWidth, leaving
            // a ring of that width.
            if (isWhite) {
                canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius, borderPaint);
                canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius - borderWidth, circlePaint);
            } else {
                canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius, circlePaint);
            }
        }else {
            if (isWhite) {
                canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius, borderPaint);
                canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius - borderWidth, circlePaint);
            } else {
                canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius, circlePaint);
            }
            // Grey tick on white so it stays visible, white tick on any other colour.
            tickPaint.setColor(isWhite ? Color.GRAY : Color.WHITE);
            canvas.drawPath(tickPath, tickPaint);
        }
    }

    private Drawable createSelector(int color) {
        // Oval painted with the lightened colour at 70% alpha and shown only in the pressed state;
        // other states have no drawable.
        final ShapeDrawable rippleMask = new ShapeDrawable(new OvalShape());
        rippleMask.getPaint().setColor(translucentColor(shiftColorUp(color)));

        final StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, rippleMask);

        return selector;
    }

    /**
     * Shows a short toast with the colour as six hex digits, dropping alpha, so 0xFF3366CC gives
     * #3366CC; where it appears depends on the view's screen position.
     */
    public void showHint(int selectedColor) {
        final int[] screenPos = new int[2]; // origin is device display
        final Rect displayFrame = new Rect();
        getLocationOnScreen(screenPos);
        getWindowVisibleDisplayFrame(displayFrame);

        final Context context = getContext();
        final int width = getWidth();
        final int height = getHeight();
        final int midy = screenPos[1] + height / 2;
        int midx = screenPos[0] + width / 2;
        // In left-to-right layouts midx becomes the distance from the right screen edge, matching
        // the END gravity x offset used below.
        if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            midx = context.getResources().getDisplayMetrics().widthPixels - midx;
        }

        Toast cheatSheet = Toast.makeText(context, String.format("#%06X", (0xFFFFFF & selectedColor)), Toast.LENGTH_SHORT);
        // If the view's centre is above the visible frame height, the toast is placed near the
        // view, offset down by the view's bottom minus the frame top. Otherwise it is centred at
        // the bottom and raised by the view's height.
        if (midy < displayFrame.height()) {
            // Show along the top
            cheatSheet.setGravity(Gravity.TOP | Gravity.END, midx,
                    screenPos[1] + height - displayFrame.top);
        } else {
            cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }
        cheatSheet.show();
    }
}
