/*
 * Base no-op implementation of ICommonManageCallback that stamps each instance with an id at
 * construction. getCallbackId exposes that id, and the event methods for mainlines, people,
 * relevances and API errors do nothing until overridden.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ICommonManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.RequestRelevanceParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.util.IdGenerator;
import com.zalmevel.teams.util.LongIdGenerator;

import java.util.ArrayList;

public class BaseCommonCallback implements ICommonManageCallback {

    /**
     * Public and writable, so the value getCallbackId returns can be changed after construction.
     */
    public long callbackId = 0;
    /**
     * A new LongIdGenerator is created per instance. The field initializer runs before the
     * constructor body, so the generator exists when generate is called.
     */
    IdGenerator<Long> idGenerator = new LongIdGenerator();
    public BaseCommonCallback() {
        callbackId = idGenerator.generate();
    }

    @Override
    public long getCallbackId() {
        return callbackId;
    }

    @Override
    public void onApiFinished() {

    }

    @Override
    public void onApiError(int statusCode, ActionMessage message) {

    }

    @Override
    public void onReturnBelongMainlines(long callbackId,
            ArrayList<Mainline> mainlines) {

    }

    @Override
    public void onReturnPeople(long id, ArrayList<ShareEntry> members) {

    }

    /**
     * There are two onApiPermissionError overloads: this one takes a module and a
     * permissionErrorType, and the one below takes only an appId.
     */
    @Override
    public void onApiPermissionError(String module, ActionMessage message,
            int permissionErrorType) {

    }

    @Override
    public void onReturnRelevanceIds(long id, RequestRelevanceParam param) {

    }

    @Override
    public void onReturnFinalRelevances(long id, ArrayList<Relevance> relevances) {

    }

    @Override
    public void onEditPeopleStatus(long callbackId, ActionMessage message) {

    }

    @Override
    public void onApiPermissionError(String appId, ActionMessage message) {

    }

}
