/*
 * Callback contract for reporting mainline and tag filter choices, each as an all-items flag plus
 * the chosen id and name lists.
 */
package com.zalmevel.teams.fragment;

import java.util.ArrayList;

public abstract interface IFilterMainlineTagItemMenuListener {
	public void onMainlineItemsFilter(boolean isAll, ArrayList<String> mainlineIDs, ArrayList<String> mainlineNames);
	
	public void onTagItemsFilter(boolean isAll, boolean isPrivate, ArrayList<String> tagIDs, ArrayList<String> tagNames);
}
