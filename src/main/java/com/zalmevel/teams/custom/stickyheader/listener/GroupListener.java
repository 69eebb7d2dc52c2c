package com.zalmevel.teams.custom.stickyheader.listener;

/**
 * The group of a row: rows with the same name share one header; null gives no header.
 */
public interface GroupListener {
	String getGroupName(int position);
}
