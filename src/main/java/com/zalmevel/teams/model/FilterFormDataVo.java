/*
 * Collects one filter condition taken from a form. It carries the control type, template and
 * sub-form ids, the field key, the search text and an end value for ranges. Selected values travel
 * in two id lists. A combined field nests its sub-conditions as children of this same type, so the
 * conditions can form a tree. Fields are plain values behind accessors; nothing here validates
 * them or links one to another.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  查询对象VO，用于收集表单的查询条件
 */
public class FilterFormDataVo implements Serializable {
	/**控件类型*/
	private String sourceType; 
	/**id：模板id*/
    private String  mTemplateId;
	/**id：子表单id*/
    private String  subFormId;
    /**表单元素id标识*/
    private String fieldId; 
    /**查询字段 如 formid_1_lci_cholesterolnumber*/
    private String com_key;
    /**模块这边所需要的关键字段*/
    private String componentKey;
    /**模糊查询关键字*/
    private String content;
    /**
     * Both list fields are kept by reference: setters store the caller's list and getters return
     * it, so later changes to that list show up here.
     */
    private ArrayList<String> ids;
    /**【地址类（省市县）数据】保存后端回传的表单数据id*/
    private ArrayList<String> selectIds;
    /**中文名称*/
    private String term; 
    /**【地址类（文档）数据】*/
    private String sourceFile;
    /**【数字类（区间范围）】*/
    private String endContent; 
    /**【组合字段的选中数量】*/
    private int mComboSelectNumber;
    /**组合字段下的子字段*/
    private ArrayList<FilterFormDataVo> children;
	public String getSourceType() {
		return sourceType;
	}
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
    public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public String getSourceFile() {
		return sourceFile;
	}
	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getCom_key() {
		return com_key;
	}
	public void setCom_key(String com_key) {
		this.com_key = com_key;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComponentKey() {
		return componentKey;
	}
	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}
	public ArrayList<String> getIds() {
		return ids;
	}
	public void setIds(ArrayList<String> ids) {
		this.ids = ids;
	}
	/**
	 * The accessors for endContent are spelled Endontent, so callers must use that name.
	 */
	public String getEndontent() {
		return endContent;
	}
	public void setEndontent(String endontent) {
		this.endContent = endontent;
	}
	public ArrayList<String> getSelectIds() {
		return selectIds;
	}
	public void setSelectIds(ArrayList<String> selectIds) {
		this.selectIds = selectIds;
	}

	/**
	 * Stored as given; nothing here checks it against the size of children.
	 */
	public int getComboSelectNumber() {
		return mComboSelectNumber;
	}
	public void setComboSelectNumber(int mComboSelectNumber) {
		this.mComboSelectNumber = mComboSelectNumber;
	}
	/**
	 * Each child is itself a FilterFormDataVo, so code walking the conditions must recurse. This
	 * is null until setChildren is called.
	 */
	public ArrayList<FilterFormDataVo> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<FilterFormDataVo> children) {
		this.children = children;
	}
	/**
	 * The accessors drop the m prefix used by the mTemplateId and mComboSelectNumber fields.
	 */
	public String getTemplateId() {
		return mTemplateId;
	}
	public void setTemplateId(String mTemplateId) {
		this.mTemplateId = mTemplateId;
	}
	public String getSubFormId() {
		return subFormId;
	}
	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}
}
