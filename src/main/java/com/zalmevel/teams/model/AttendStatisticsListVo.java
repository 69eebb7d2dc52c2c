/*
 * Holds one employee's attendance figures as a plain serializable value object for a statistics
 * list. It carries monthly tallies (late arrivals, missed sign-ins, early leaves, missed
 * sign-outs, absences, unclicked sign-outs, overtime and rest) and daily totals. Every field is
 * read and written only through its paired accessor. No method computes, checks or relates any
 * count, so every figure is exactly what the code filling the object supplied.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class AttendStatisticsListVo implements Serializable {

	private String empName;
	/**
	 * Employee id is a primitive long, so an object that was never given an id reports 0, not
	 * null.
	 */
	private long empId;
	
	private int lateNumOfMonth;//迟到次数	
	private int signInNumOfMonth;//未签到次数
	
	/**
	 * Monthly count of early departures. Like every int counter here, it starts at 0 and the
	 * setter accepts any value, including negatives.
	 */
	private int leaveEarlyNumOfMonth;
	private int signOutNumOfMonth;//未签退次数 
	
	private int absenseNumOfMonth;//缺勤次数	
	private int unSignOutNumOfMonth;//未点击签退记录次数
	
	private int oattendNumOfMonth;//加班次数	
	private int restNumOfMonth;//休假次数	

	
	/**
	 * Stored exactly as passed to setTotalNumOfDay. No method here adds up the six component
	 * counts, so the code filling the object must keep this equal to their sum.
	 */
	private int totalNumOfDay;//迟到+未签到+早退+未签退+缺勤+未点击签退记录次数
	/**
	 * The daily overtime count is kept apart from oattendNumOfMonth, and the two are never
	 * reconciled here.
	 */
	private int oattendNumOfDay;
	private int unOattendNumOfDay;
	
	
	private int signNormalNum;
	private int leaveNum;
	private int tempNumber;
	
	//添加类型属性，用来标识对象为月考勤情况列表还是日常考勤情况列表（月："m",日："d"）
	private String type;
	/**
	 * status is free text, not an AttendStatus constant, and it is null until set.
	 */
	private String status;
	
	
	public String getEmpName() {
		return empName;
	}
	
	
	
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	
	
	
	public long getEmpId() {
		return empId;
	}
	
	
	
	public void setEmpId(long empId) {
		this.empId = empId;
	}
	
	
	
	public int getLateNumOfMonth() {
		return lateNumOfMonth;
	}
	
	
	
	public void setLateNumOfMonth(int lateNumOfMonth) {
		this.lateNumOfMonth = lateNumOfMonth;
	}
	
	
	
	public int getSignInNumOfMonth() {
		return signInNumOfMonth;
	}
	
	
	
	public void setSignInNumOfMonth(int signInNumOfMonth) {
		this.signInNumOfMonth = signInNumOfMonth;
	}
	
	
	
	public int getLeaveEarlyNumOfMonth() {
		return leaveEarlyNumOfMonth;
	}
	
	
	
	public void setLeaveEarlyNumOfMonth(int leaveEarlyNumOfMonth) {
		this.leaveEarlyNumOfMonth = leaveEarlyNumOfMonth;
	}
	
	
	
	public int getSignOutNumOfMonth() {
		return signOutNumOfMonth;
	}
	
	
	
	public void setSignOutNumOfMonth(int signOutNumOfMonth) {
		this.signOutNumOfMonth = signOutNumOfMonth;
	}
	
	
	
	public int getAbsenseNumOfMonth() {
		return absenseNumOfMonth;
	}
	
	
	
	public void setAbsenseNumOfMonth(int absenseNumOfMonth) {
		this.absenseNumOfMonth = absenseNumOfMonth;
	}
	
	
	
	public int getUnSignOutNumOfMonth() {
		return unSignOutNumOfMonth;
	}
	
	
	
	public void setUnSignOutNumOfMonth(int unSignOutNumOfMonth) {
		this.unSignOutNumOfMonth = unSignOutNumOfMonth;
	}
	
	
	
	public int getOattendNumOfMonth() {
		return oattendNumOfMonth;
	}
	
	
	
	public void setOattendNumOfMonth(int oattendNumOfMonth) {
		this.oattendNumOfMonth = oattendNumOfMonth;
	}
	
	
	
	public int getRestNumOfMonth() {
		return restNumOfMonth;
	}
	
	
	
	public void setRestNumOfMonth(int restNumOfMonth) {
		this.restNumOfMonth = restNumOfMonth;
	}
	
	
	
	public int getTotalNumOfDay() {
		return totalNumOfDay;
	}
	
	
	
	public void setTotalNumOfDay(int totalNumOfDay) {
		this.totalNumOfDay = totalNumOfDay;
	}
	
	
	
	public int getOattendNumOfDay() {
		return oattendNumOfDay;
	}
	
	
	
	public void setOattendNumOfDay(int oattendNumOfDay) {
		this.oattendNumOfDay = oattendNumOfDay;
	}
	
	
	
	public int getUnOattendNumOfDay() {
		return unOattendNumOfDay;
	}
	
	
	
	public void setUnOattendNumOfDay(int unOattendNumOfDay) {
		this.unOattendNumOfDay = unOattendNumOfDay;
	}
	
	
	
	public int getSignNormalNum() {
		return signNormalNum;
	}

	public void setSignNormalNum(int signNormalNum) {
		this.signNormalNum = signNormalNum;
	}
	
	
	public int getLeaveNum() {
		return leaveNum;
	}
	
	
	
	public void setLeaveNum(int leaveNum) {
		this.leaveNum = leaveNum;
	}
	
	
	
	public int getTempNumber() {
		return tempNumber;
	}
	
	
	
	public void setTempNumber(int tempNumber) {
		this.tempNumber = tempNumber;
	}
	
	
	
	
	/**
	 * Returns the marker exactly as set. Values other than "m" and "d" are not rejected, and the
	 * result is null before any call to setType.
	 */
	public String getType() {
		return type;
	}
	
	
	
	public void setType(String type) {
		this.type = type;
	}
	
	
	
	public String getStatus() {
		return status;
	}
	
	
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	

	
}
