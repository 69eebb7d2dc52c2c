/*
 * Base contract for manage callbacks: a long id, plus error and finish events and two
 * permission-error events, one of which takes an int id.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;

public interface IBaseCallback {

    abstract long getCallbackId();

    void onApiError(int reason, ActionMessage error);

    void onApiFinished();

    void onApiPermissionError(String element, ActionMessage error);

    void onApiPermissionError(String element, ActionMessage error,
                              int callbackId);
}
