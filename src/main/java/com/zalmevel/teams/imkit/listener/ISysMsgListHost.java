package com.zalmevel.teams.imkit.listener;

/**
 * The activity around the system message filter: filters its list by read status, handle status
 * and (optionally) entity, and takes the group's title.
 */
public interface ISysMsgListHost {

	public void filterSysMsg(long readStatus, long handleStatus);

	public void filterSysMsg(long readStatus, long handleStatus, int entity);

	public void setTitle(String title);
}
