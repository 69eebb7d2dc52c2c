/*
 * Gives empty bodies for the follow and fan callbacks and for onApiFinished. These cover follow
 * lists, fan lists, follow and unfollow results and fan deletion. A listener extends it and
 * overrides only what it handles.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IWatchingManageCallback;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Watch;

import java.util.ArrayList;

public class BaseWatchingManageCallback extends BaseManageCallback implements
		IWatchingManageCallback {

	/**
	 * Overriding onApiFinished here leaves subclasses with a no-op completion hook, whatever
	 * BaseManageCallback provides.
	 */
	@Override
	public void onApiFinished() {

	}

	@Override
	public void ongetUderfollowsSuccess(ArrayList<EmployeeInfo> arr) {

	}

	@Override
	public void onDeleteFansSuccess(boolean isSend, String err,
			EmployeeInfo respMessage) {

	}

	@Override
	public void ongetFansbyUserId(ArrayList<EmployeeInfo> arr) {

	}

	@Override
	public void onFollowPeopleSuccess(Watch watch, Watch.RelationStatus status) {

	}

	@Override
	public void onUnFollowPeopleSuccess(Watch status) {

	}

	@Override
	public void onPutFollowSuccess() {

	}

	@Override
	public void onDeleteFollowSuccess() {

	}

	@Override
	public void onGetUserFollowsSuccess(ArrayList<Watch> arr) {

	}

	@Override
	public void unFollowSuccess(long tag) {
		
	}

	@Override
	public void followSuccess(long tag) {

	}
}
