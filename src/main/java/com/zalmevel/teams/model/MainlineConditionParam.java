/*
 * Carries two filter objects of the same type, one for the advanced filter conditions and one for
 * the custom form data query. Both stay null unless they are set.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class MainlineConditionParam implements Serializable {
	/**高级筛选条件*/
	private MainlineAdvConditionParam advCondition;
	/**自定义表单参数*/
	private MainlineAdvConditionParam formDataQuery;

	public MainlineAdvConditionParam getAdvCondition() {
		return advCondition;
	}
	public void setAdvCondition(MainlineAdvConditionParam advCondition) {
		this.advCondition = advCondition;
	}
	public MainlineAdvConditionParam getFormDataQuery() {
		return formDataQuery;
	}
	public void setFormDataQuery(MainlineAdvConditionParam formDataQuery) {
		this.formDataQuery = formDataQuery;
	}
}
