/*
 * Holds one search hit as public fields: id, name, module, content, their highlighted forms and
 * the creator.
 */
package com.zalmevel.teams.model;

public class GeneralSearchResultItem {

	public String id;
	public String name;
	public String module;
	public String highLightName;
	public String content;
	public String highLightContent;
	public EmployeeInfo creator;

}
