/*
 * Gives each of the five relevant-list callbacks an empty body, so a subclass overrides only the
 * ones it needs and the others silently discard their lists.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ICrmManageCallback;
import com.zalmevel.teams.model.Competitor;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Contract;
import com.zalmevel.teams.model.Production;
import com.zalmevel.teams.model.Relevance;

import java.util.List;

/**
 * CRM设置数据管理回调函数
 * 
 *
 */
public class BaseCrmManageCallback extends BaseManageCallback implements ICrmManageCallback {

	/**
	 * Only this callback carries an id besides its list; both are ignored here.
	 */
	@Override
	public void onGetRelevantCommonRelevanceList(long id, List<Relevance> relevances) {
	}

	@Override
	public void onGetRelevantProductionList(List<Production> productions) {
	}

	@Override
	public void onGetRelevantCompetitorList(List<Competitor> competitors) {

	}

	@Override
	public void onGetRelevantContractList(List<Contract> contracts) {
	}

	@Override
	public void onGetRelevantContactList(List<Contact> contacts) {

	}

}
