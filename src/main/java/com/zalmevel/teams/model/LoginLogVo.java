/*
 * Serializable holder of login statistics: counts of employees who logged in and who did not, a
 * total number of logins, and two lists of LoginLogTimesVo entries, one in loginTimes and the
 * other in myLoginTimes.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginLogVo implements Serializable {

	private long loginEmployeeCount;

	private long unLoginEmployeeCount;

	private long loginTimesCount;

	/**
	 * Both lists stay null until set, unlike the lists in LeftWatchData, so readers must check for
	 * null.
	 */
	private ArrayList<LoginLogTimesVo> loginTimes;

	private ArrayList<LoginLogTimesVo> myLoginTimes;

	public ArrayList<LoginLogTimesVo> getLoginTimes() {
		return loginTimes;
	}

	public void setLoginTimes(ArrayList<LoginLogTimesVo> loginTimes) {
		this.loginTimes = loginTimes;
	}

	public long getUnLoginEmployeeCount() {
		return unLoginEmployeeCount;
	}

	public void setUnLoginEmployeeCount(long unLoginEmployeeCount) {
		this.unLoginEmployeeCount = unLoginEmployeeCount;
	}

	public long getLoginEmployeeCount() {
		return loginEmployeeCount;
	}

	public void setLoginEmployeeCount(long loginEmployeeCount) {
		this.loginEmployeeCount = loginEmployeeCount;
	}

	public long getLoginTimesCount() {
		return loginTimesCount;
	}

	public void setLoginTimesCount(long loginTimesCount) {
		this.loginTimesCount = loginTimesCount;
	}

	public ArrayList<LoginLogTimesVo> getMyLoginTimes() {
		return myLoginTimes;
	}

	public void setMyLoginTimes(ArrayList<LoginLogTimesVo> myLoginTimes) {
		this.myLoginTimes = myLoginTimes;
	}

}
