/*
 * Callback that delivers lists related to a CRM record: contracts, common relevances, contacts,
 * productions and competitors.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Competitor;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Contract;
import com.zalmevel.teams.model.Production;
import com.zalmevel.teams.model.Relevance;

import java.util.List;

public interface ICrmManageCallback extends IBaseCallback {
    void onGetRelevantContractList(List<Contract> contracts);

    /**
     * Only this method carries a requestId, so only common-relevance results can be matched to
     * their request.
     */
    void onGetRelevantCommonRelevanceList(long requestId, List<Relevance> relevantList);

    void onGetRelevantContactList(List<Contact> contactList);

    void onGetRelevantProductionList(List<Production> productionList);

    void onGetRelevantCompetitorList(List<Competitor> competitorList);
}
