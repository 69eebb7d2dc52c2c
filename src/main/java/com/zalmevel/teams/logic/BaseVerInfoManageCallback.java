/*
 * Implements IVerInfoManageCallback directly rather than extending BaseManageCallback, so it
 * supplies its own empty API error, permission error and completion hooks along with the version
 * info results.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IVerInfoManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.VerInfo;

import java.util.List;

public class BaseVerInfoManageCallback implements IVerInfoManageCallback {

	@Override
	public long getCallbackId() {
		// Every instance returns 0 unless a subclass overrides this.
		return 0;
	}

	@Override
	public void onApiFinished() {

	}

	@Override
	public void onApiError(int status, ActionMessage msg) {

	}

	@Override
	public void onApiPermissionError(String msg, ActionMessage respMessage,
			int callbackmethod) {

	}

	@Override
	public void onApiPermissionError(String msg, ActionMessage respMessage) {

	}

	@Override
	public void getVerInfoListSuccess(long reqCode, List<VerInfo> verInfoList) {

	}

	@Override
	public void getVerInfoListError(long reqCode, String errormsg) {

	}

}
