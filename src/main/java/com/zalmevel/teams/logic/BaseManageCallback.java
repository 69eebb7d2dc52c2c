/*
 * Default IBaseCallback whose hooks all do nothing, so subclasses override only the notifications
 * they need. Each instance takes an id from a LongIdGenerator when it is constructed.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IBaseCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.util.IdGenerator;
import com.zalmevel.teams.util.LongIdGenerator;

public class BaseManageCallback implements IBaseCallback {

    /**
     * Set once in the constructor and returned by getCallbackId. It is public and not final, so
     * other code can replace it.
     */
    public long callbackId = 0;

    IdGenerator<Long> idGenerator = new LongIdGenerator();

    public BaseManageCallback() {
        callbackId = idGenerator.generate();
    }

    @Override
    public void onApiFinished() {

    }

    @Override
    public void onApiError(int code, ActionMessage actionMessage) {

    }

    @Override
    public void onApiPermissionError(String message, ActionMessage actionMessage) {

    }

    @Override
    public long getCallbackId() {
        return callbackId;
    }

    /**
     * A separate overload that takes an int id; overriding the two-argument version does not cover
     * this one.
     */
    @Override
    public void onApiPermissionError(String message, ActionMessage actionMessage, int callBackId) {

    }
}
