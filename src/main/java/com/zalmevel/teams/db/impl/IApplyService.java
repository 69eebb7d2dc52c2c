/*
 * Declares storage for applications a user takes part in: join applications, follows, reminders
 * and watches. Each kind is written in bulk from an ArrayList and read back one page at a time for
 * a given user id. loadNewusers reads further Remaind items the same paged way.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.JoinApplication;
import com.zalmevel.teams.model.Remaind;
import com.zalmevel.teams.model.WatchApplicationInfo;

import java.util.ArrayList;

/**
 *申请接口
 *
 */
public interface IApplyService {
	
	public void inserJoins(ArrayList<JoinApplication> joins);
	
	/**
	 * Every load method here takes the same pageIndex, pageSize and userId triple to pick one page
	 * for one user.
	 */
	public ArrayList<JoinApplication> loadJoins(int pageIndex,int pageSize,String userId);
	
	/**
	 * Follows and watches share the WatchApplicationInfo type but have their own insert and load
	 * methods.
	 */
	public void inserFollows(ArrayList<WatchApplicationInfo> follows);
	
	public ArrayList<WatchApplicationInfo> loadFollows(int pageIndex,int pageSize,String userId);
	
	public void inserRemainds(ArrayList<Remaind> remainds);
	
	public ArrayList<Remaind> loadRemainds(int pageIndex,int pageSize,String userId);
	
	public void inserWatchs(ArrayList<WatchApplicationInfo> wathces);
	
	public ArrayList<WatchApplicationInfo> loadWatchs(int pageIndex,int pageSize,String userId);
	
	public ArrayList<Remaind> loadNewusers(int pageIndex,int pageSize,String userId);

}
