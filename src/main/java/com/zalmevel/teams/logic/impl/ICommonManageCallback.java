/*
 * Callback for shared lookups: people lists, owning mainlines, relevance ids and final relevances,
 * plus the outcome of a people-status edit. Every method takes a long task or request id first.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.RequestRelevanceParam;
import com.zalmevel.teams.model.ShareEntry;

import java.util.ArrayList;

public interface ICommonManageCallback extends IBaseCallback {

    /**
     * 返回人员列表
     * 
     * @param peopleList
     */
    public void onReturnPeople(long taskId, ArrayList<ShareEntry> peopleList);

    public void onReturnBelongMainlines(long requestId,
            ArrayList<Mainline> generateMainlineDatas);

    public void onReturnRelevanceIds(long requestId, RequestRelevanceParam param);

    public void onReturnFinalRelevances(long requestId, ArrayList<Relevance> relevances);

    /**
     * The edit outcome comes as one ActionMessage rather than as separate success and failure
     * methods.
     */
    public void onEditPeopleStatus(long requestId, ActionMessage am);


}
