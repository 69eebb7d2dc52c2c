package com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick;

import android.view.View;

/**
 * 菜单弹出时背景的效果。
 */
public abstract class Effect {

    public abstract void effect(View background, boolean show);
}
