/*
 * Serializable value object carrying eight int attendance counters, whose names mark some as daily
 * and some as monthly counts, each read and written through a plain getter and setter pair.
 * Setters store the argument unchanged with no range checks, so negative values are kept as given,
 * and any counter never set reads as 0.
 */
package com.zalmevel.teams.attendance.module;

import java.io.Serializable;

public class AttendStatisticVo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible edits;
	 * changing it makes Java deserialization of older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8141024694356986189L;
	/**
	 * All counters are primitives, so they can never be null.
	 */
	private int absenseNumOfMonth;
	private int lateNumOfMonth;
	private int leaveEarlyNumOfMonth;
	private int oattendNumOfDay;
	private int oattendNumOfMonth;
	private int totalNumOfDay;
	private int unOattendNumOfDay;
	private int unSignOutNumOfMonth;

	public int getAbsenseNumOfMonth() {
		return absenseNumOfMonth;
	}

	public void setAbsenseNumOfMonth(int absenseNumOfMonth) {
		this.absenseNumOfMonth = absenseNumOfMonth;
	}

	public int getLateNumOfMonth() {
		return lateNumOfMonth;
	}

	public void setLateNumOfMonth(int lateNumOfMonth) {
		this.lateNumOfMonth = lateNumOfMonth;
	}

	public int getLeaveEarlyNumOfMonth() {
		return leaveEarlyNumOfMonth;
	}

	public void setLeaveEarlyNumOfMonth(int leaveEarlyNumOfMonth) {
		this.leaveEarlyNumOfMonth = leaveEarlyNumOfMonth;
	}

	public int getOattendNumOfDay() {
		return oattendNumOfDay;
	}

	public void setOattendNumOfDay(int oattendNumOfDay) {
		this.oattendNumOfDay = oattendNumOfDay;
	}

	public int getUnSignOutNumOfMonth() {
		return unSignOutNumOfMonth;
	}

	public void setUnSignOutNumOfMonth(int unSignOutNumOfMonth) {
		this.unSignOutNumOfMonth = unSignOutNumOfMonth;
	}

	public int getTotalNumOfDay() {
		return totalNumOfDay;
	}

	public void setTotalNumOfDay(int totalNumOfDay) {
		this.totalNumOfDay = totalNumOfDay;
	}

	public int getUnOattendNumOfDay() {
		return unOattendNumOfDay;
	}

	public void setUnOattendNumOfDay(int unOattendNumOfDay) {
		this.unOattendNumOfDay = unOattendNumOfDay;
	}

	public int getOattendNumOfMonth() {
		return oattendNumOfMonth;
	}

	public void setOattendNumOfMonth(int oattendNumOfMonth) {
		this.oattendNumOfMonth = oattendNumOfMonth;
	}

}
