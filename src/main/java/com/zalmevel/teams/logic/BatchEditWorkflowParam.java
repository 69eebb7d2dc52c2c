/*
 * Carries the arguments of a batch workflow action as a Serializable bean. It holds module,
 * entity, department, group and sid strings, a share type, a list of ids, a comment object, an
 * entrust operator and a set of urge settings. Each field has a plain getter and setter with no
 * validation or conversion, so unset fields stay null.
 */
package com.zalmevel.teams.logic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class layout; adding or removing
 * fields changes it, and older serialized instances then fail to deserialize.
 */
public class BatchEditWorkflowParam implements Serializable{
	private String entryType;
	private String module;
	private String entityIds;
	private String departmentIds;
	private String employeeId;
	private String groupIds;
	private String sids;
	private String shareType;
	private ArrayList<String> ids;
	/**
	 * Serializing this object writes comment too, which only succeeds if BatchCommentParam is
	 * Serializable; otherwise NotSerializableException is thrown.
	 */
	private BatchCommentParam comment;

	// 委托人
	private String entrustOperator;

	// 催办参数
	private String urgeUserIds;
	private String urgeTargetIds;
	private String urgeType;
	private String urgeContent;
	private String urgeCheckStr;

	public ArrayList<String> getIds() {
		return ids;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes made through either reference
	 * are seen by both.
	 */
	public void setIds(ArrayList<String> ids) {
		this.ids = ids;
	}

	public BatchCommentParam getComment() {
		return comment;
	}

	public void setComment(BatchCommentParam comment) {
		this.comment = comment;
	}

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

	public String getUrgeUserIds() {
		return urgeUserIds;
	}

	public void setUrgeUserIds(String urgeUserIds) {
		this.urgeUserIds = urgeUserIds;
	}

	public String getUrgeTargetIds() {
		return urgeTargetIds;
	}

	public void setUrgeTargetIds(String urgeTargetIds) {
		this.urgeTargetIds = urgeTargetIds;
	}

	public String getUrgeType() {
		return urgeType;
	}

	public void setUrgeType(String urgeType) {
		this.urgeType = urgeType;
	}

	public String getUrgeContent() {
		return urgeContent;
	}

	public void setUrgeContent(String urgeContent) {
		this.urgeContent = urgeContent;
	}

	public String getUrgeCheckStr() {
		return urgeCheckStr;
	}

	public void setUrgeCheckStr(String urgeCheckStr) {
		this.urgeCheckStr = urgeCheckStr;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getEntrustOperator() {
		return entrustOperator;
	}

	public void setEntrustOperator(String entrustOperator) {
		this.entrustOperator = entrustOperator;
	}
}
