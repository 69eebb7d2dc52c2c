/*
 * Declares lookups of DomainEntity candidates for a given Module: all of that module, those linked
 * to a mainline, and those reached through mainline or tag links. It also extends
 * IAutoCompleteListener.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.custom.IAutoCompleteListener;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

public interface IDomainService extends IAutoCompleteListener{
	public ArrayList<DomainEntity> loadDomainEntitiesByModule(Module candidateModule);
	/**
	 * Narrows the candidates by mainline id and a link module name given as a String.
	 */
	public ArrayList<DomainEntity> loadDomainEntitiesByMainline(String mainlineId, String linkModule,
			Module candidateModule);
	public ArrayList<DomainEntity> loadDomainEntitiesFromMainlineLink(String linkModule, Module candidateModule);
	public ArrayList<DomainEntity> loadDomainEntitiesFromTagLink(String linkModule, Module candidateModule);
}
