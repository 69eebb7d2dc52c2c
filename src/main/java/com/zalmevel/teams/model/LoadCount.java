/*
 * Plain holder of per-category counts (tags, tasks, customers, mainlines, workflows, calendar,
 * work reports, documents) with getters and setters and no other logic; every count defaults to 0.
 */
package com.zalmevel.teams.model;

public class LoadCount {

	private int tag;
	private int task;
	private int customer;
	private int mainline;
	private int workflow;
	private int calendar;
	private int workreport;
	private int document;

	/**
	 * Set directly by its setter and never summed from the category fields here, so it matches
	 * their total only if whoever fills this object keeps it so.
	 */
	private int allCount;
	
	
	public int getWorkreport() {
		return workreport;
	}
	public void setWorkreport(int workreport) {
		this.workreport = workreport;
	}
	public int getDocument() {
		return document;
	}
	public void setDocument(int document) {
		this.document = document;
	}
	public int getAllCount() {
		return allCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public int getTask() {
		return task;
	}
	public void setTask(int task) {
		this.task = task;
	}
	public int getCustomer() {
		return customer;
	}
	public void setCustomer(int customer) {
		this.customer = customer;
	}
	public int getMainline() {
		return mainline;
	}
	public void setMainline(int mainline) {
		this.mainline = mainline;
	}
	public int getWorkflow() {
		return workflow;
	}
	public void setWorkflow(int workflow) {
		this.workflow = workflow;
	}
	public int getCalendar() {
		return calendar;
	}
	public void setCalendar(int calendar) {
		this.calendar = calendar;
	}

	
	
}
