package com.lordedor.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The menus of a filter drop-down: how many there are, their titles, and the view each opens.
 */
public interface MenuAdapter {

	int getMenuCount();

	String getMenuTitle(int position);

	/** Space left under the opened panel (so the dimmed background can be tapped to close). */
	int getBottomMargin(int position);

	View getView(int position, FrameLayout parentContainer);
}
