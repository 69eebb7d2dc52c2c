/*
 * Serializable list row for a report, holding its id, name, creator and a post time kept as a
 * String.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class ReportListVo implements Serializable {
	private String id;
	private String name;
	private EmployeeInfo creator;
	private String postTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EmployeeInfo getCreator() {
		return creator;
	}

	public void setCreator(EmployeeInfo creator) {
		this.creator = creator;
	}

	/**
	 * Reads the postTime field despite the createTime name; setCreateTime writes that same field.
	 */
	public String getCreateTime() {
		return postTime;
	}

	public void setCreateTime(String createTime) {
		this.postTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
