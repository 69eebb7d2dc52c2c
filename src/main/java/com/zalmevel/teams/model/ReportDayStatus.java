/*
 * Holds one day's attendance flags, blog flags and sign-in and sign-out times, with type telling
 * attendance entries from blog entries. instance() returns an object with the same defaults the
 * field initializers give.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class ReportDayStatus implements Serializable, Cloneable {
	private static final long serialVersionUID = -755237064543242049L;
	public static final int TYPE_ATTENDANCE = 1;
	public static final int TYPE_BLOG = 2;

	public int type = TYPE_ATTENDANCE;	//考勤 or 说说
	public boolean isWorkDay = true;
	public boolean isSign = false;
	public boolean isUnSign = false;
	public boolean isDelay = false;
	public boolean isLeaveEarly = false;
	public boolean isUnSignOut = false;
	public boolean hasBlog = false;
	public boolean hasBlogAfter = false;
	/**
	 * Both times stay 0 until assigned; instance() leaves them at 0.
	 */
	public long signTime;
	public long signoutTime;

	public static ReportDayStatus instance() {
		ReportDayStatus status = new ReportDayStatus();
		status.type = TYPE_ATTENDANCE;
		status.isWorkDay = true;
		status.isSign = false;
		status.isUnSign = false;
		status.isDelay = false;
		status.isLeaveEarly = false;
		status.isUnSignOut = false;
		status.hasBlog = false;
		status.hasBlogAfter = false;
		return status;
	}

}
