/*
 * Declares storage for Department records, a type also used for positions. Departments and
 * positions have separate bulk inserts, load-all and load-by-id methods over the same type.
 * Departments can also be inserted singly, updated, loaded by a list of ids and deleted one at a
 * time, by ids or all at once.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Department;

import java.util.ArrayList;
import java.util.List;

public interface IDepartmentService {
	public void insertDepartment(Department value) ;

	public void insertDepartment(List<Department> values);
	
	public void insertPositionList(List<Department> values);

	public void deleteAllDepartment();

	public int deleteDepartment(String id);
	
	/**
	 * Takes the ids as a List and returns an int.
	 */
	public int deleteDepartmentsByIds(List<String> ids);

	public ArrayList<Department> loadAllDepartment();

	public ArrayList<Department> loadAllPosition();

	public Department loadDepartment(String id);
	
	
	public Department loadPosition(String id);
	public ArrayList<Department> loadDepartmentsByIds(List<String> ids);

	public int updateDepartment(Department value);

}
