/*
 * Serializable item that pairs a count with an EmployeeInfo and a direction string. The count
 * defaults to 0, and emp and direction stay null until set.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class AttendStatisticsHomeItemVo implements Serializable{

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public EmployeeInfo getEmp() {
		return emp;
	}

	public void setEmp(EmployeeInfo emp) {
		this.emp = emp;
	}

	private EmployeeInfo emp;

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	private String direction;
}
