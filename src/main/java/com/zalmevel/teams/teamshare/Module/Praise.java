/*
 * Plain data holder pairing a module with an entity id, the employee tied to it and a creation
 * time, all set and read through unchecked accessors.
 */
package com.zalmevel.teams.teamshare.Module;

import com.zalmevel.teams.model.EmployeeInfo;

public class Praise {
	
	public com.zalmevel.teams.model.Module getModule() {
		return module;
	}

	public void setModule(com.zalmevel.teams.model.Module module) {
		this.module = module;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public EmployeeInfo getEntityUser() {
		return entityUser;
	}

	public void setEntityUser(EmployeeInfo entityUser) {
		this.entityUser = entityUser;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/**
	 * The fields are package-private, so classes in this package can read and write them without
	 * the accessors.
	 */
	com.zalmevel.teams.model.Module module;
	String entityId;
	EmployeeInfo entityUser;
	long createTime;

}
