/*
 * Describes who may download documents: an AllowType mode plus an allow-all flag and lists of
 * permitted people, departments and org groups. It only stores values. Nothing here ties the lists
 * to the allowPeople mode or checks that allowAll agrees with allowType.
 */
package com.zalmevel.teams.model;

import java.util.List;

public class DocumentDownloadSetting  {
	/**
	 * Null until set. allowAll defaults to false and the lists to null.
	 */
	private AllowType allowType;		//这个是用于判断是否允许
	private boolean allowAll;			//是否允许全部人都可以下载
	private List<EmployeeInfo> allowPeopleList;//允许下载人员
	private List<Department>  allowDeptList;//允许部门
	private List<OrgGroup> allowGroupList;//允许组

	public AllowType getAllowType() {
		return allowType;
	}
	public void setAllowType(AllowType allowType) {
		this.allowType = allowType;
	}
	public List<EmployeeInfo> getAllowPeopleList() {
		return allowPeopleList;
	}
	public void setAllowPeopleList(List<EmployeeInfo> allowPeopleList) {
		this.allowPeopleList = allowPeopleList;
	}
	public List<Department> getAllowDeptList() {
		return allowDeptList;
	}
	public void setAllowDeptList(List<Department> allowDeptList) {
		this.allowDeptList = allowDeptList;
	}
	public List<OrgGroup> getAllowGroupList() {
		return allowGroupList;
	}
	public void setAllowGroupList(List<OrgGroup> allowGroupList) {
		this.allowGroupList = allowGroupList;
	}
	public boolean isAllowAll() {
		return allowAll;
	}
	public void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}
	public static enum AllowType{
		allow,		// 允许
		disallow,	// 不允许
		allowPeople	// 可下载的人
	}
}
