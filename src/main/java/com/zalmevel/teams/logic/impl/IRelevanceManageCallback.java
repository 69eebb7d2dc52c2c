/*
 * Declares success callbacks for adding, removing and editing relevances; removal reports the task
 * and relevance only as strings.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;

public interface IRelevanceManageCallback extends IBaseCallback {

	public void onAddRelevanceSuccess(Relevance item);

	public void onRemoveRelevanceSuccess(String task, String relevance);

	public void onEditRelevanceSuccess(ArrayList<Relevance> result);
}
