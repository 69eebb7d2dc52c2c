/*
 * Empty IRelevanceManageCallback adapter over BaseManageCallback for the add, remove and edit
 * results of relevances. None of its hooks takes a callback id.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IRelevanceManageCallback;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;

public class BaseRelevanceManageCallback extends BaseManageCallback implements IRelevanceManageCallback {
    @Override
    public void onAddRelevanceSuccess(Relevance relevance) {

    }

    @Override
    public void onRemoveRelevanceSuccess(String id, String objId) {

    }

    @Override
    public void onEditRelevanceSuccess(ArrayList<Relevance> list) {

    }
}
