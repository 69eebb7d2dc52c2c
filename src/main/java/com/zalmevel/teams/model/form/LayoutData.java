/*
 * Serializable record of one saved layout: the Module it belongs to, a name, a content string, the
 * creating employee, a creation time and an id, set and read through plain accessors with no
 * checks.
 */
package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.EmployeeInfo;

import java.io.Serializable;

public class LayoutData implements Serializable{
	/**
	 * Serializing a LayoutData also serializes module and creator. Their types must be
	 * serializable too, or writing the object fails.
	 */
	private com.zalmevel.teams.model.Module   module;
	private String layoutName;
	private String content;
	private EmployeeInfo creator;
	/**
	 * Kept as a plain string; this class neither parses nor validates its format.
	 */
	private String createTime;
	private String id;
	public com.zalmevel.teams.model.Module getModule() {
		return module;
	}
	public void setModule(com.zalmevel.teams.model.Module module) {
		this.module = module;
	}
	public String getLayoutName() {
		return layoutName;
	}
	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public EmployeeInfo getCreator() {
		return creator;
	}
	public void setCreator(EmployeeInfo creator) {
		this.creator = creator;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
}
