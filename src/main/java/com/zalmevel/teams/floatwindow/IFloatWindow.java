package com.zalmevel.teams.floatwindow;

import android.view.View;

/**
 * A small window floating over other apps (e.g. the minimised call).
 */
public interface IFloatWindow {

	void show();

	void hide();

	View getView();
}
