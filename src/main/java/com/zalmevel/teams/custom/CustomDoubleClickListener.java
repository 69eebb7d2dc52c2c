/*
 * Click listener that splits taps into single and double clicks by timing: a click within 1000 ms
 * of the previous one calls onDoubleClick, and any other click calls onSingleClick. lastClickTime
 * is static, so that timing is shared by every instance.
 */
package com.zalmevel.teams.custom;

import android.util.Log;
import android.view.View;

/**
 * <p>
 * Description :该类实现双击事件相关，当用户双击时会执行onDoubleClick方法，单击事件会执行onSingleClick方法
 * </p>
 */
public abstract class CustomDoubleClickListener implements View.OnClickListener {
	private static final long DOUBLE_TIME = 1000;
	/**
	 * Updated after every click, so three taps 500 ms apart give single, double, double.
	 */
	private static long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		Log.i("CustomListener", "currentTime:" + currentTime);
		Log.i("CustomListener", "lastClickTime:" + lastClickTime);
		Log.i("CustomListener", "currentTime - lastClickTime:" + (currentTime - lastClickTime));
		if (currentTime - lastClickTime < DOUBLE_TIME) {
			onDoubleClick(v);
			Log.i("CustomListener", "onDoubleClick");
		} else {
			Log.i("CustomListener", "onSingleClick");
			onSingleClick(v);
		}
		lastClickTime = currentTime;
	}

	public abstract void onSingleClick(View v);

	public abstract void onDoubleClick(View v);
}
