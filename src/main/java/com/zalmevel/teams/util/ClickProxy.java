package com.zalmevel.teams.util;

import android.view.View;

/**
 * Passes clicks on to a listener, dropping a click that comes within a second of the last one.
 */
public class ClickProxy implements View.OnClickListener {

	private static final long INTERVAL = 1000;

	private final View.OnClickListener mOrigin;
	private long mLastClick = 0;

	public ClickProxy(View.OnClickListener origin) {
		mOrigin = origin;
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if (now - mLastClick >= INTERVAL) {
			mLastClick = now;
			if (mOrigin != null) {
				mOrigin.onClick(v);
			}
		}
	}
}
