/*
 * Plain holder for one employee's row in a login report: id, name, a login time as a long, client
 * and last version strings, an isFirst flag and day, week and month counts; it has no logic and is
 * not Serializable.
 */
package com.zalmevel.teams.model;

public class LoginReportFormDetail {
	private String empId;
	private String userName;
	private long loginTime;
	private String client;
	private String lastVersion;
	/**
	 * Its accessors are isFirst() and setFirst(), so JavaBeans-style tools see this as a property
	 * named first, not isFirst.
	 */
	private boolean isFirst;
	private int weekCount;
	private int monthCount;
	private int dayCount;
	
	public int getDayCount() {
		return dayCount;
	}
	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}
	public String getEmpId() {
		return empId;
	}
	public void setEmpId(String empId) {
		this.empId = empId;
	}
	public long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	public int getMonthCount() {
		return monthCount;
	}
	public void setMonthCount(int monthCount) {
		this.monthCount = monthCount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getWeekCount() {
		return weekCount;
	}
	public void setWeekCount(int weekCount) {
		this.weekCount = weekCount;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client;
	}
	public String getLastVersion() {
		return lastVersion;
	}
	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	

}
