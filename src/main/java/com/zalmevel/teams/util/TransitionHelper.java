package com.zalmevel.teams.util;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shared elements of an activity transition, with the status and navigation bars added (when
 * includeStatusBar) so they don't blink, and pairs without a view left out.
 */
public class TransitionHelper {

	@SafeVarargs
	public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity,
			boolean includeStatusBar, Pair<View, String>... otherParticipants) {
		View decor = activity.getWindow().getDecorView();
		List<Pair<View, String>> participants = new ArrayList<>();
		if (includeStatusBar) {
			View statusBar = decor.findViewById(android.R.id.statusBarBackground);
			if (statusBar != null) {
				participants.add(new Pair<>(statusBar, statusBar.getTransitionName()));
			}
			View navBar = decor.findViewById(android.R.id.navigationBarBackground);
			if (navBar != null) {
				participants.add(new Pair<>(navBar, navBar.getTransitionName()));
			}
		}
		if (otherParticipants != null) {
			for (Pair<View, String> pair : Arrays.asList(otherParticipants)) {
				if (pair != null && pair.first != null) {
					participants.add(pair);
				}
			}
		}
		@SuppressWarnings("unchecked")
		Pair<View, String>[] array = participants.toArray(new Pair[participants.size()]);
		return array;
	}
}
