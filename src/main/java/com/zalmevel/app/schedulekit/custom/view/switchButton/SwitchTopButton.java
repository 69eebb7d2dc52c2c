package com.zalmevel.app.schedulekit.custom.view.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 顶栏中间的两段切换按钮：左段（未选中）与右段（选中），点击切换。
 */
public class SwitchTopButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String leftText = "";
    private String rightText = "";

    public SwitchTopButton(Context context) {
        this(context, null);
    }

    public SwitchTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public void setText(String leftText, String rightText) {
        this.leftText = leftText == null ? "" : leftText;
        this.rightText = rightText == null ? "" : rightText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getWidth() / 2f;
        float radius = getHeight() / 2f;
        paint.setColor(Color.WHITE);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFF4D7AD8);
        rect.set(isChecked() ? half : 0, 0, isChecked() ? getWidth() : half, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        float baseline = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        paint.setColor(isChecked() ? Color.BLACK : Color.WHITE);
        canvas.drawText(leftText, half / 2f, baseline, paint);
        paint.setColor(isChecked() ? Color.WHITE : Color.BLACK);
        canvas.drawText(rightText, half * 1.5f, baseline, paint);
    }
}
