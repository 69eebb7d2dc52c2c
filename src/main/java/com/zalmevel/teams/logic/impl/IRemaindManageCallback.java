/*
 * Declares callbacks for loading new-user lists and remind lists, each with a success and failed
 * variant, and for marking reminds read by id or all at once.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Remaind;

import java.util.ArrayList;

public interface IRemaindManageCallback extends IBaseCallback{
	public void ongetNewUserListSuccess(ArrayList<Remaind> list);
	public void ongetNewUserListfaild();
	public void onMarkreadedByIdSuccess(String id);
	public void onMarkAllreadedSuccess();
	public void OnLoadRemaindListSucccess(ArrayList<Remaind> list);
	public void OnloadRemaindListfaild();
}
