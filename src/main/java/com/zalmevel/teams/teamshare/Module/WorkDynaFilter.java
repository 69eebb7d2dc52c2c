package com.zalmevel.teams.teamshare.Module;

import java.io.Serializable;

/**
 * 工作动态的过滤条件，随每次分页请求以 workDynaFilter 发送
 */
public class WorkDynaFilter implements Serializable {

	private String workType;

	private String range;

	private String startDate;

	private String endDate;

	private String keywords;

	private String creator;

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
