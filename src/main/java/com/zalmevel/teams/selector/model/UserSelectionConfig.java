package com.zalmevel.teams.selector.model;

/**
 * Indicates the configuration
 */
public class UserSelectionConfig {

	public ChoiceMode choiceMode = ChoiceMode.single;
	
	public boolean selectDeptment;
	public boolean selectGroup;
	
	public boolean selectFromGroup;
	public boolean selectFromDeptment;

}
