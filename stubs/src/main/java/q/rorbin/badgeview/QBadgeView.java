// Stand-in for BadgeView's QBadgeView: draws a round number (or dot) badge over the view it is bound to, by
// putting the target and the badge into one FrameLayout in the target's place. With a drag listener the badge can
// be dragged: released far enough away it is dismissed (STATE_SUCCEED), else it springs back (STATE_CANCELED).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private int badgeNumber;
    private String badgeText;
    private int backgroundColor = 0xFFE84E40;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private int textColor = Color.WHITE;
    private float textSize;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private View targetView;
    private OnDragStateChangedListener dragListener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private final PointF dragPoint = new PointF();
    private boolean dragging;
    private boolean outOfRange;

    public QBadgeView(Context context) {
        super(context);
        textSize = sp(11);
        padding = dp(5);
        offsetX = dp(1);
        offsetY = dp(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        ViewParent currentParent = getParent();
        if (currentParent instanceof ViewGroup) {
            ((ViewGroup) currentParent).removeView(this);
        }
        ViewParent targetParent = target.getParent();
        if (!(targetParent instanceof ViewGroup)) {
            throw new IllegalStateException("targetView must have a parent");
        }
        targetView = target;
        ViewGroup parent = (ViewGroup) targetParent;
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setId(target.getId() == View.NO_ID ? View.NO_ID : View.generateViewId());
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        if (badgeNum < 0) {
            badgeText = "";
        } else if (badgeNum > 99) {
            badgeText = "99+";
        } else if (badgeNum > 0) {
            badgeText = String.valueOf(badgeNum);
        } else {
            badgeText = null;
        }
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        badgeNumber = 1;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokeColor = color;
        strokeWidth = isDpValue ? dp(width) : width;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textSize = isSpValue ? sp(size) : size;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float p, boolean isDpValue) {
        padding = isDpValue ? dp(p) : p;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int g) {
        gravity = g;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : x;
        offsetY = isDpValue ? dp(y) : y;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        // drawn flat: no shadow either way
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        dragListener = listener;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    private boolean isShowing() {
        return badgeText != null;
    }

    private void measureBadge() {
        textPaint.setTextSize(textSize);
        float height;
        float width;
        if (badgeText == null || badgeText.isEmpty()) {
            // dot
            height = padding * 2;
            width = height;
        } else {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            height = fm.descent - fm.ascent + padding;
            width = Math.max(height, textPaint.measureText(badgeText) + padding * 2);
        }
        float left;
        float top;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            left = offsetX;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2f;
        } else {
            left = getWidth() - width - offsetX;
        }
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            top = getHeight() - height - offsetY;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2f;
        } else {
            top = offsetY;
        }
        badgeRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isShowing()) {
            return;
        }
        measureBadge();
        if (dragging) {
            badgeRect.offset(dragPoint.x - badgeRect.centerX(), dragPoint.y - badgeRect.centerY());
        }
        float radius = badgeRect.height() / 2f;
        fillPaint.setColor(backgroundColor);
        canvas.drawRoundRect(badgeRect, radius, radius, fillPaint);
        if (strokeWidth > 0 && Color.alpha(strokeColor) != 0) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(badgeRect, radius, radius, strokePaint);
        }
        if (!TextUtils.isEmpty(badgeText)) {
            textPaint.setColor(textColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = badgeRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(badgeText, badgeRect.centerX(), baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener == null || !isShowing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                measureBadge();
                RectF hit = new RectF(badgeRect);
                hit.inset(-dp(6), -dp(6));
                if (!hit.contains(event.getX(), event.getY())) {
                    return false;
                }
                dragging = true;
                outOfRange = false;
                dragPoint.set(event.getX(), event.getY());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, targetView);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                dragPoint.set(event.getX(), event.getY());
                measureBadge();
                boolean out = distanceFromHome() > dp(60);
                if (out != outOfRange) {
                    outOfRange = out;
                }
                dragListener.onDragStateChanged(out ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE
                        : OnDragStateChangedListener.STATE_DRAGGING, this, targetView);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                boolean dismissed = event.getActionMasked() == MotionEvent.ACTION_UP && outOfRange;
                if (dismissed) {
                    setBadgeNumber(0);
                    dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_SUCCEED, this, targetView);
                } else {
                    dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_CANCELED, this, targetView);
                }
                invalidate();
                return true;
            default:
                return dragging;
        }
    }

    private float distanceFromHome() {
        float dx = dragPoint.x - badgeRect.centerX();
        float dy = dragPoint.y - badgeRect.centerY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
