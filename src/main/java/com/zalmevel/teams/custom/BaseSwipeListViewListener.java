package com.zalmevel.teams.custom;

import android.view.View;
import android.widget.AdapterView;

/**
 * Events of a list whose rows can be swiped open to show their actions; override the ones needed.
 */
public abstract class BaseSwipeListViewListener {

	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onStartClose(int position, boolean right) {
	}

	public void onClickFrontView(AdapterView<?> parent, View view, int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
