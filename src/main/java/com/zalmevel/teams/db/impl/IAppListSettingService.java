/*
 * Declares persistence for app-list groups and app modules: each kind is written as a list through
 * one insert-or-update call and read back whole, with overloads that take an isFull flag.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.applist.modle.AppModule;

import java.util.List;

public interface IAppListSettingService {

	public void insertOrUpdateGroup(List<AppListGroup> AppListGroup);
	
	public void insertOrUpdateAppList(List<AppModule> appModules);
	
	public List<AppListGroup> loadGroupList();
	
	public List<AppModule> loadAppModules();
	
	public List<AppListGroup> loadGroupList(boolean isFull);
	
	public List<AppModule> loadAppModules(boolean isFull);
}
