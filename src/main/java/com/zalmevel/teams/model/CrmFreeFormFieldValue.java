/*
 * Serializable value object carrying one form field's value between the app and the server: a type
 * code, the stored value, text and option values, and ids for the field, its option, its form
 * record and its sub-form, plus an index into a sub-form array. Every field, including the numeric
 * type code and the index, is a String and stays null until its setter runs, so callers must parse
 * numbers themselves and handle null.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class CrmFreeFormFieldValue implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized by one build readable by another as long
	 * as this value and the field layout stay compatible.
	 */
	private static final long serialVersionUID = -6345584400798896003L;

	/**
	 * WEAVERTFFIELDVALUE.F_TYPE 字段类型 文本框=1，整数=2，浮点数=3,日期=4，时间=5，日期时间=6，
	 * 单文档=7，多文档=8，人力资源=9，单客户=10，多客户=11,
	 * 单联系人=12，多联系人=13，单合同=14，多合同=15, 单竞争对手=16，多竞争对手=17，多选框=18，单选框=19
	 * ,浏览框(28) 角色( 30) 组( 31)
	 **/
	private String fieldType;

	/**
	 * WEAVERTFFIELDVALUE.F_VALUE 保存该字段值，当搜索使用该值
	 */
	private String fieldValue;

	/**
	 * WEAVERTFFIELDVALUE.T_VALUE 文本框、整数、浮点数、目录数、附件数相关字 保存用户填写的内容或者选择的内容ID
	 * 时间相关字段 保存用户选择的时间(年、月、日、日期)
	 */
	private String fieldTextValue;

	/**
	 * WEAVERTFFIELDVALUE.RE 保存选项内容的选择内容
	 */
	private String fieldOptionValue;

	/**
	 * 保存旧的选项内容的选择内容 格式 oldsdetailid_id=value
	 */
	private String fieldOldOptionValue;

	/**
	 * WEAVERTFFIELDVALUE.F_DETAIL_ID 保存记录ID，主要用于子表 WEAVERTFFIELDVALUE.F_FIELD_ID
	 * 主表为weavertfform.oid值，子表为weavertfformfield.oid值
	 * 自定义字段的ID weavertffield.formid(这个目前已经没有意义了，手机端不要取也不要传)
	 */
	private String id;

	/**
	 * 自定义字段保存的主表记录的ID，如果是自定义字段，需要传递到服务器，其他时候不传递
	 */
	private String formDataId;

	/**
	 * weavertffield.id WEAVERTFFIELDVALUE.F_FIELD_OID 保存该行记录的唯一标识
	 */
	private String fieldId;

	/**
	 * 保存字段选项的唯一标识 对应weavertﬀieldexoption.groupdetailid；
	 * 多选框(要选的选项数组拼接：groupdetailid1,groupdetailid2)；
	 * 其它类型字段存放字段id(weavertffield.id)
	 */
	private String fieldOptionId;

	/**
	 * 保存字子表ID WEAVERTFFIELDVALUE.PARENT_ID 当添加子表的时候，保存子表记录的携带的参数
	 */
	private String subFormId;

	/**
	 * 子表中字段值在数组中的索引，索引从0开始，当字段为新的时需要传，无则不传
	 */
	private String dataIndex;
	

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getFieldTextValue() {
		return fieldTextValue;
	}

	public void setFieldTextValue(String fieldTextValue) {
		this.fieldTextValue = fieldTextValue;
	}

	public String getFieldOptionValue() {
		return fieldOptionValue;
	}

	public void setFieldOptionValue(String fieldOptionValue) {
		this.fieldOptionValue = fieldOptionValue;
	}

	public String getFieldOldOptionValue() {
		return fieldOldOptionValue;
	}

	public void setFieldOldOptionValue(String fieldOldOptionValue) {
		this.fieldOldOptionValue = fieldOldOptionValue;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormDataId() {
		return formDataId;
	}

	public void setFormDataId(String formDataId) {
		this.formDataId = formDataId;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldOptionId() {
		return fieldOptionId;
	}

	public void setFieldOptionId(String fieldOptionId) {
		this.fieldOptionId = fieldOptionId;
	}

	public String getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}

	/**
	 * Held as text, so the first element of a sub-form array is written as "0", and the value
	 * stays null for fields where no index is sent.
	 */
	public String getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(String dataIndex) {
		this.dataIndex = dataIndex;
	}

	/**
	 * Static accessor that only returns the constant above; it plays no part in serialization
	 * itself.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
