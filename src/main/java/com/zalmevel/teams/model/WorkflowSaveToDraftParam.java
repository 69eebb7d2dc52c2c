/*
 * Bundles everything needed to save a draft into one object: attachment, project and tag id lists,
 * share entries, the request content and relevance entries. Every field starts null until its
 * setter runs.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保存草稿参数
 */
public class WorkflowSaveToDraftParam implements Serializable {

	/**
	 * Setters store the caller's list and getters return that same reference. Edits made through
	 * either side show up in both, and a list that was never set reads as null rather than empty.
	 */
	private List<String> attachmentIds;// 附件

	private List<String> mainlineIds;// 相关项目

	private List<String> tagIds;// 标签

	private List<WorkflowDraftShareParam> dftShareEntrys;// 草稿权限

	private WorkflowDraftRequestParam flowRequest;// 草稿内容

	private List<WorkflowDraftRelevancesParam> relevances;// 草稿相关资源

	public List<String> getAttachmentIds() {
		return attachmentIds;
	}

	public void setAttachmentIds(List<String> attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	public List<String> getMainlineIds() {
		return mainlineIds;
	}

	public void setMainlineIds(List<String> mainlineIds) {
		this.mainlineIds = mainlineIds;
	}

	public List<String> getTagIds() {
		return tagIds;
	}

	public void setTagIds(List<String> tagIds) {
		this.tagIds = tagIds;
	}

	public List<WorkflowDraftShareParam> getDftShareEntrys() {
		return dftShareEntrys;
	}

	public void setDftShareEntrys(List<WorkflowDraftShareParam> dftShareEntrys) {
		this.dftShareEntrys = dftShareEntrys;
	}

	public WorkflowDraftRequestParam getFlowRequest() {
		return flowRequest;
	}

	public void setFlowRequest(WorkflowDraftRequestParam flowRequest) {
		this.flowRequest = flowRequest;
	}

	public List<WorkflowDraftRelevancesParam> getRelevances() {
		return relevances;
	}

	public void setRelevances(List<WorkflowDraftRelevancesParam> relevances) {
		this.relevances = relevances;
	}
}
