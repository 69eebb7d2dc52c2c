/*
 * Keeps one shared, lazily created instance that holds a list of employee records, so callers can
 * store the list in one place and read the same reference back elsewhere.
 */
package com.zalmevel.teams.custom;

import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;

public class SearchHelper {
	/**
	 * Created on the first getInstance call and returned unchanged after that.
	 */
	private static SearchHelper mInstance = null;
	/**
	 * Null until setmEmployeeInfos is called; the list reference is stored and returned as given.
	 */
	private  ArrayList<EmployeeInfo> mEmployeeInfos = null; 
	
	private SearchHelper(){
		
	}
	public static SearchHelper getInstance(){
		if(mInstance!=null){
			return mInstance;
		}
		mInstance = new SearchHelper();
		return mInstance;
	}
	/**
	 * @return the mEmployeeInfos
	 */
	public ArrayList<EmployeeInfo> getmEmployeeInfos() {
		return mEmployeeInfos;
	}
	/**
	 * @param mEmployeeInfos the mEmployeeInfos to set
	 */
	public void setmEmployeeInfos(ArrayList<EmployeeInfo> mEmployeeInfos) {
		this.mEmployeeInfos = mEmployeeInfos;
	}
}
