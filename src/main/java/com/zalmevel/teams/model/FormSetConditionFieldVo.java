/*
 * Holds one field condition: the target field id, an operator, a select value and a list of value
 * objects, each replaced wholesale by its setter.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FormSetConditionFieldVo implements Serializable
{
	private String fieldId;
	private String operate;
	private String select;
	/**
	 * The list object that was set is returned as is, not copied.
	 */
	private ArrayList<FormSetConditionValueVo> values;
	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getSelect() {
		return select;
	}
	public void setSelect(String select) {
		this.select = select;
	}
	public ArrayList<FormSetConditionValueVo> getValues() {
		return values;
	}
	public void setValues(ArrayList<FormSetConditionValueVo> values) {
		this.values = values;
	}
	
}
