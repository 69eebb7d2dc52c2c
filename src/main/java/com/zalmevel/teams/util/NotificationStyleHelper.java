package com.zalmevel.teams.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text colour of the system's notification title, so custom notification views match it.
 */
public class NotificationStyleHelper {

	private static final String DUMMY_TITLE = "DUMMY_TITLE";

	public static int getNotificationColor(Context context) {
		try {
			Notification notification = new NotificationCompat.Builder(context, "default")
					.setContentTitle(DUMMY_TITLE).build();
			if (notification.contentView != null) {
				ViewGroup group = new android.widget.FrameLayout(context);
				View view = notification.contentView.apply(context, group);
				TextView title = findTitle(view);
				if (title != null) {
					return title.getCurrentTextColor();
				}
			}
		} catch (Exception e) {
			LogUtil.w("NotificationStyleHelper", "getNotificationColor: " + e.getMessage());
		}
		return Color.BLACK;
	}

	private static TextView findTitle(View view) {
		if (view instanceof TextView && DUMMY_TITLE.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTitle(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
