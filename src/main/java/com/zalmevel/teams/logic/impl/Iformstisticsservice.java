/*
 * Callback contract through which form-statistics results are delivered. Implementers receive the
 * statistics object, the fields and options used to build search conditions, and column lists
 * keyed by a formdataid. It declares no failure method and, unlike the sibling callbacks in this
 * package, does not extend IBaseCallback.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.FormStistics;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.Form_Option;

import java.util.ArrayList;

/**
 * @ClassName: Iformstisticsservice
 * @Description:表单统计服务层数据的回调接口
 * 
 */
public interface Iformstisticsservice {

	/**
	 * @Title: getFormStisticsDatasSuccess
	 * @Description:表单统计返回的数据成功 描述
	 */

	public void getFormStisticsDatasSuccess(FormStistics formStistics);

	/**
	 * @Title: getFormStisticsSearchfields
	 * @Description:得到条件的下拉列表框的数据
	 */

	public void getFormStisticsSearchfields(ArrayList<FormField> fields);

	/**
	 * @Title: getFormStisticsSearchoption
	 * @Description:得到条件的list列表的数据
	 */
	public void getFormStisticsSearchoption(ArrayList<Form_Option> options);

	/**
	 * 获取所有选择列
	 */
	public void getColumnfields(ArrayList<FormField> fields, long formdataid);

	/**
	 * 保存选择列成功
	 */
	public void saveformCulumnSuccessed();

	/**
	 * 获取所有已经选择列
	 */
	public void getSelectedColumnfields(ArrayList<FormField> fields,
			long formdataid);

	/**
	 * 获取所有未选择列
	 */
	public void getNofields(long formdataid);

	/**
	 * Delivers the search-condition fields for form tasks; unlike the column callbacks above, the
	 * list arrives without a formdataid.
	 */
	public void getFormTaskSearchFieldsSuccess(ArrayList<FormField> fields);

}
