/*
 * Declares storage for EmployeeInfo records: single or bulk insert and many reads. Reads cover all
 * users with optional isFull and search arguments, avatars by id, users by id or ids, by org group
 * or departments, normal users and their count, subordinates, watchers and attendance lists.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface IEmployeeService {
	public void insertUser(EmployeeInfo value);

	public void insertUser(ArrayList<EmployeeInfo> values);

	public ArrayList<EmployeeInfo> loadAllUsers();

	public EmployeeInfo loadAvatarById(String id);
	
	public ArrayList<EmployeeInfo> loadAvatarByIds(List<String> ids);
	
	/**
	 * isFull picks how much of each user is loaded; the next overload adds a search string.
	 */
	public ArrayList<EmployeeInfo> loadAllUsers(boolean isFull);
	
	/**
	 * 加载所有可用用户
	 * @param isFull 只查询ID ，所属群组
	 * @param search 查询条件
	 */
	public ArrayList<EmployeeInfo> loadAllUsers(boolean isFull,String search);

	public EmployeeInfo loadUser(String id);
	
	/**
	 * isIgnoreSub is passed with the group id and also appears in loadUsersByDepartmentIds.
	 */
	public ArrayList<EmployeeInfo> loadUsersByOrgGroupId(String orgroupId,boolean isIgnoreSub);

	public ArrayList<EmployeeInfo> loadAllNormalUsers();
	
	public int getNormalUserCount();

	public ArrayList<EmployeeInfo> loadSubordinate(String id);
	
	/**
	 * bSupervisor adds a flag to the one-argument loadSubordinate.
	 */
	public ArrayList<EmployeeInfo> loadSubordinate(String id, boolean bSupervisor);

	public ArrayList<EmployeeInfo> loadOtherSubordinate(String id);

	/**
	 *获取部门下其他的部分成员，并非全部
	 *@param departmentId 部门Id
	 *
	 */
	public ArrayList<EmployeeInfo> loadUsersByPartDeparment(String departmentId);
	
	/**
	 * 加载所有下属及属于部门的上级
	 * @param uid 用户Id
	 */
	public ArrayList<EmployeeInfo> loadAlWatcherAndSuperiors(String uid);

	/**
	 * Takes any Collection of ids, unlike loadAvatarByIds, which takes a List.
	 */
	public ArrayList<EmployeeInfo> loadUserByIds(Collection<String> ids);

	public ArrayList<EmployeeInfo> loadOtherAttendUserList(String userId);

	public ArrayList<EmployeeInfo> loadUsersByDepartmentIds(
			List<String> departmentIds, boolean isIgnoreSub);
}
