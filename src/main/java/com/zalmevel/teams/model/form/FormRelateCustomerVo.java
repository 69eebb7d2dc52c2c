package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Adding or removing fields or methods changes it and breaks reading previously serialized
 * instances.
 */
public class FormRelateCustomerVo implements Serializable {

	/**
	 * 搜索结果Vo
	 * 
	 */

	private String title; // 控件名称
	private boolean required;// 是否必填
	private String describe; // 描述
	/**
	 * An int, so it reads 0 until set. Zero is indistinguishable from an explicit first position.
	 */
	private int order; // 控件的位置
	/**
	 * The setter stores the caller's list and the getter returns that same list, so edits made
	 * through either reference are shared.
	 */
	private ArrayList<Form_Option> options;// 可选项
	private String formId;// 表单ID
	/**
	 * Independent of formId; nothing here keeps the two in step.
	 */
	private String fieldId;// 发生返回的控件ID

	/**
	 * @return the fieldId
	 */
	public String getFieldId() {
		return fieldId;
	}

	/**
	 * @param fieldId
	 *            the fieldId to set
	 */
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getTempId() {
		return tempId;
	}

	public void setTempId(String tempId) {
		this.tempId = tempId;
	}

	private String tempId; // 列表
	private int index; // Type类型

	public ArrayList<Form_Option> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Form_Option> options) {
		this.options = options;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 获取title
	 * 
	 * @return 返回 title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 *            设置 title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取order
	 * 
	 * @return 返回 order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * 设置order
	 * 
	 * @param order
	 *            设置 order
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * 获取formId
	 * 
	 * @return 返回 formId
	 */
	public String getFormId() {
		return formId;
	}

	/**
	 * 设置formId
	 * 
	 * @param formId
	 *            设置 formId
	 */
	public void setFormId(String formId) {
		this.formId = formId;
	}

	/**
	 * 获取componentKey
	 * 
	 * @return 返回 componentKey
	 */
	public String getComponentKey() {
		return componentKey;
	}

	/**
	 * 设置componentKey
	 * 
	 * @param componentKey
	 *            设置 componentKey
	 */
	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	/**
	 * 获取isUnique
	 * 
	 * @return 返回 isUnique
	 */
	public boolean isUnique() {
		// The getter maps to bean property "unique", but the setter name maps to "isUnique".
		// Reflection-based mappers may treat them as two properties.
		return isUnique;
	}

	/**
	 * 设置isUnique
	 * 
	 * @param isUnique
	 *            设置 isUnique
	 */
	public void setIsUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	/**
	 * 获取describe
	 * 
	 * @return 返回 describe
	 */
	public String getDescribe() {
		return describe;
	}

	/**
	 * 设置describe
	 * 
	 * @param describe
	 *            设置 describe
	 */
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * 获取titleLayout
	 * 
	 * @return 返回 titleLayout
	 */
	public String getTitleLayout() {
		return titleLayout;
	}

	/**
	 * 设置titleLayout
	 * 
	 * @param titleLayout
	 *            设置 titleLayout
	 */
	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}

	/**
	 * 获取required
	 * 
	 * @return 返回 required
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * 设置required
	 * 
	 * @param required
	 *            设置 required
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	private boolean isUnique; // 是否唯一 布尔类型
	private String componentKey;// 唯一标识ID
	private String titleLayout;// 入口方向

}
