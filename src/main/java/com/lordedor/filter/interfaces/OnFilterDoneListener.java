package com.lordedor.filter.interfaces;

/**
 * A filter panel finished: the menu's position, the title to show for the choice and its value;
 * or the filter was cleared.
 */
public interface OnFilterDoneListener {

	void onFilterDone(int position, String positionTitle, String urlValue);

	void onFilterClear();
}
