/*
 * Gives empty bodies for the three team-share success callbacks, so a listener can extend it and
 * override only the events it handles, inheriting everything else from BaseManageCallback.
 */
package com.zalmevel.teams.teamshare.logic;

import com.zalmevel.teams.logic.BaseManageCallback;
import com.zalmevel.teams.teamshare.Module.Praise;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.logic.impl.ITeamShareManageCallback;

import java.util.ArrayList;

public class BaseTeamShareManageCallback extends BaseManageCallback implements ITeamShareManageCallback {
	@Override
	public void onPraiseSuccess(TeamShare share, Praise praise,boolean addpraise, long requestId) {
		
	}

	@Override
	public void onCreateTeamShareSuccess(long requestId, TeamShare share) {
		
	}

	@Override
	public void onGetShareTeamSuccess(ArrayList<TeamShare> teamShare, long requestId) {
	}

}
