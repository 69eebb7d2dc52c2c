package com.zalmevel.teams.common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalmevel.teams.listener.OnDoubleClickListener;

/**
 * Tells single taps from double taps on a view: a second tap within DOUBLE_CLICK_TIME gives
 * onDoubleClick, otherwise onSingleClick follows once that time has passed.
 */
public class DoubleClickUtility {

	private static final long DOUBLE_CLICK_TIME = 300;

	public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
		if (listener == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			private final Handler handler = new Handler(Looper.getMainLooper());
			private boolean waiting = false;
			private Runnable pending;

			@Override
			public void onClick(final View v) {
				if (waiting) {
					waiting = false;
					handler.removeCallbacks(pending);
					listener.onDoubleClick(v);
				} else {
					waiting = true;
					pending = new Runnable() {
						@Override
						public void run() {
							waiting = false;
							listener.onSingleClick(v);
						}
					};
					handler.postDelayed(pending, DOUBLE_CLICK_TIME);
				}
			}
		});
	}
}
