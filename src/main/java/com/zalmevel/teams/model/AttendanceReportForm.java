/*
 * Holds five integer tallies for an attendance report: early leaves, missing sign-ins, missing
 * sign-outs, sign-ins and late arrivals, each with a plain getter and setter.
 */
package com.zalmevel.teams.model;

public class AttendanceReportForm {
	private int earlyLeave; 

	private int noCheckIn; 

	private int noCheckOut; 

	/**
	 * checkIn and noCheckIn are independent counters; neither is derived from the other.
	 */
	private int checkIn; 

	private int late; 

	public int getEarlyLeave() {
		return earlyLeave;
	}
	
	public void setEarlyLeave(int earlyLeave) {
		this.earlyLeave = earlyLeave;
	}
	
	public int getNoCheckIn() {
		return noCheckIn;
	}
	
	public void setNoCheckIn(int noCheckIn) {
		this.noCheckIn = noCheckIn;
	}
	
	public int getNoCheckOut() {
		return noCheckOut;
	}
	
	public void setNoCheckOut(int noCheckOut) {
		this.noCheckOut = noCheckOut;
	}
	
	public int getCheckIn() {
		return checkIn;
	}
	
	public void setCheckIn(int checkIn) {
		this.checkIn = checkIn;
	}
	
	public int getLate() {
		return late;
	}
	
	public void setLate(int late) {
		this.late = late;
	}
}
