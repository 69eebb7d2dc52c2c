package com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick;

import android.graphics.Color;
import android.view.View;

/**
 * 背景变暗：value 越大越暗（value 除以 8 为遮罩的不透明度，最高 0.9）。
 */
public class DimEffect extends Effect {

    private final float value;

    public DimEffect(float value) {
        this.value = value;
    }

    @Override
    public void effect(View background, boolean show) {
        float alpha = Math.min(0.9f, Math.max(0f, value / 8f));
        background.setBackgroundColor(show ? Color.argb((int) (alpha * 255), 0, 0, 0) : Color.TRANSPARENT);
    }
}
