/*
 * Implements IworkcenterManagCallback directly, with empty hooks for API errors, permission
 * errors, completion and the getsubDomainCountSuccessed result.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IworkcenterManagCallback;
import com.zalmevel.teams.model.ActionMessage;

public class BaseWorkcenterManagerCallback implements IworkcenterManagCallback {

	@Override
	public long getCallbackId() {
		// Returns 0 for every instance unless a subclass overrides it.
		return 0;
	}

	@Override
	public void onApiError(final int status, final ActionMessage result) {
	}

	@Override
	public void onApiFinished() {

	}

	@Override
	public void onApiPermissionError(final String errorMsg,
			final ActionMessage respMessage, final int callerUniqueID) {

	}

	@Override
	public void onApiPermissionError(final String errorMsg, final ActionMessage respMessage) {
	
	}

	@Override
	public void getsubDomainCountSuccessed() {
		
	}

}
