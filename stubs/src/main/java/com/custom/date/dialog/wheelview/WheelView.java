// Stand-in for the vendor date-dialog module (com.custom.date.dialog.wheelview): a vertical wheel picker of numbers (min..max,
// optional label), scrolled by dragging or flinging and settling on the item in the centre band.
package com.custom.date.dialog.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private int minValue;
    private int maxValue;
    private String label = "";
    private boolean cyclic;
    private int currentItem;
    private float offset;
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollBy(dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastScrollY = 0;
                int range = itemCount() * itemHeight();
                scroller.fling(0, 0, 0, (int) -vy, 0, 0, -range, range);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = Math.max(minValue, maxValue);
        if (currentItem >= itemCount()) {
            setCurrentItem(itemCount() - 1);
        }
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int itemCount() {
        return maxValue - minValue + 1;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getCurrentValue() {
        return minValue + currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : new ArrayList<>(listeners)) {
                l.onChanged(this, old, index);
            }
        }
        offset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private int itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) ((fm.descent - fm.ascent) * 2.2f);
    }

    private void scrollBy(float dy) {
        offset += dy;
        int h = itemHeight();
        while (offset >= h / 2f) {
            offset -= h;
            if (!cyclic && currentItem >= itemCount() - 1) {
                offset = 0;
                break;
            }
            setCurrentItemKeepOffset(currentItem + 1);
        }
        while (offset <= -h / 2f) {
            offset += h;
            if (!cyclic && currentItem <= 0) {
                offset = 0;
                break;
            }
            setCurrentItemKeepOffset(currentItem - 1);
        }
        invalidate();
    }

    private void setCurrentItemKeepOffset(int index) {
        float keep = offset;
        setCurrentItem(index);
        offset = keep;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            postInvalidateOnAnimation();
        } else if (offset != 0 && !isPressed()) {
            offset = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            if (scroller.isFinished()) {
                offset = 0;
                invalidate();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private String textAt(int index) {
        int count = itemCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        int value = minValue + index;
        return (value < 10 && value >= 0 ? "0" + value : String.valueOf(value)) + label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = textAt(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h - offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (VISIBLE_ITEMS / 2f)));
            textPaint.setColor(i == 0 && Math.abs(offset) < h / 2f ? 0xFF222222 : 0xFF999999);
            textPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
    }
}
