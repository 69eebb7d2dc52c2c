/*
 * Callbacks for an IM search: a keyword query, and avatar or result clicks on one session item.
 */
package com.zalmevel.teams.imkit.listener;

import com.zalmevel.teams.domain.UISearchSessionItem;

public interface SearchImBehavior extends FragmentListener {
	public void onSearchKeyword(String keyword);
	public void onAvatarClick(UISearchSessionItem ui);
	public void onResultItemClick(UISearchSessionItem ui);
}
