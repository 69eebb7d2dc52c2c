/*
 * Holds the arguments of a batch share request as Serializable strings: entry type, module, entity
 * ids, department ids, group ids, sids and share type. The accessors only store and return values.
 */
package com.zalmevel.teams.logic;

import java.io.Serializable;

public class BatchShareParam implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable after compatible changes such as
	 * adding a field; changing the number makes older data unreadable.
	 */
	private static final long serialVersionUID = 117031665409108445L;
	private String entryType;
	private String module;
	private String entityIds;
	private String departmentIds;
	private String groupIds;
	private String sids;
	private String shareType;

	public String getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(String departmentIds) {
		this.departmentIds = departmentIds;
	}

	public String getEntityIds() {
		return entityIds;
	}

	public void setEntityIds(String entityIds) {
		this.entityIds = entityIds;
	}

	public String getEntryType() {
		return entryType;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getSids() {
		return sids;
	}

	public void setSids(String sids) {
		this.sids = sids;
	}

}
