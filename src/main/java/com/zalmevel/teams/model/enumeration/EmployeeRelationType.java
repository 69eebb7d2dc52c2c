/*
 * Names four kinds of employee relation as bare constants with no attached data.
 */
package com.zalmevel.teams.model.enumeration;

public enum EmployeeRelationType {
	senior, othersenior, assistant, openaccess
}
