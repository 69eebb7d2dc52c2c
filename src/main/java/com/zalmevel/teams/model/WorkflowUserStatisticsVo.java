/*
 * Carries request counts together with a form's id and name and an employee's id and name, through
 * plain getters and setters. No field is computed from another, so any totals that are set come
 * back unchanged.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowUserStatisticsVo implements Serializable {

	/**
	 * The counts are primitive ints, so a count that was never set reads as 0 and cannot be told
	 * apart from a real zero. The id and name strings, by contrast, start null.
	 */
	private int unfinishCount;

	private int finishedCount;

	private int requestCount;

	private String formId;

	private int topRequestCount;

	private String formName;

	private String empId;

	private String empName;

	public int getUnfinishCount() {
		return unfinishCount;
	}

	public void setUnfinishCount(int unfinishCount) {
		this.unfinishCount = unfinishCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount) {
		this.finishedCount = finishedCount;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public int getTopRequestCount() {
		return topRequestCount;
	}

	public void setTopRequestCount(int topRequestCount) {
		this.topRequestCount = topRequestCount;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}
}
