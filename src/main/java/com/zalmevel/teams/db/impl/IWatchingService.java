/*
 * Declares storage for Watch records tied to a module id and a Module type. Records are inserted
 * singly or as a list, updated, counted, and deleted, listed or looked up by module id and type,
 * optionally with an id or user id. Follow checks take a user id, module id and type.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Watch;

import java.util.ArrayList;

public interface IWatchingService {

	public long insert(Watch watch);

	public void insert(ArrayList<Watch> watchs);

	public int update(Watch watch);

	public int delete(String moduleId, com.zalmevel.teams.model.Module moduleType);

	public int delete(String id, String moduleId, com.zalmevel.teams.model.Module moduleType);

	public int getCount();

	public ArrayList<Watch> getAllWatch(String userId, String moduleId, com.zalmevel.teams.model.Module moduleType);

	public ArrayList<Watch> getAllWatchByTypeAndUid(String userId, com.zalmevel.teams.model.Module module);

	public boolean isFollowedByUser(String uid, String moduleId, com.zalmevel.teams.model.Module moduleType);

	/**
	 * A second follow check with the same parameters as isFollowedByUser, for the approved case
	 * that its name refers to.
	 */
	public boolean isFollowedByUserForapproved(String uid, String moduleId,
											   com.zalmevel.teams.model.Module moduleType);

	public Watch getWatch(String id, String moduleId, com.zalmevel.teams.model.Module moduleType);

}
