/*
 * Serializable wrapper for one list of NewRelevanceParam entries, exposed through getRelevances
 * and setRelevances.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestRelevanceParam implements Serializable {
	private ArrayList<NewRelevanceParam> relevances;

	public ArrayList<NewRelevanceParam> getRelevances() {
		return relevances;
	}

	public void setRelevances(ArrayList<NewRelevanceParam> relevances) {
		this.relevances = relevances;
	}

}
