/*
 * Declares a standalone callback for memorial-day results; it does not extend IBaseCallback and
 * exposes getCallbackId itself. Alongside it sit success, update and delete handlers, each taking
 * a MemorialDayActionMessage.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.MemorialDayActionMessage;

public interface IMemorialDayManageCallback {

	long getCallbackId();

	void onSuccesss(MemorialDayActionMessage acMessage);

	void onUpDateSuccess(MemorialDayActionMessage acMessage);

	void onDeleteSuccess(MemorialDayActionMessage acMessage);

}
