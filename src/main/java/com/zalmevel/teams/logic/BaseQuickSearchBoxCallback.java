/*
 * No-op implementation of IQuickSearchBoxCassBack on top of BaseManageCallback. Each search-result
 * hook ignores its arguments until a subclass overrides it.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IQuickSearchBoxCassBack;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.ResultItemComment;
import com.zalmevel.teams.model.SearchResult;

import java.util.ArrayList;

public class BaseQuickSearchBoxCallback extends BaseManageCallback implements IQuickSearchBoxCassBack {

    /**
     * Every hook here takes a callbackId parameter that, inside an override, hides the inherited
     * field of the same name; use getCallbackId() for the instance's own id.
     */
    @Override
    public void onGetSuggestionResultsSuccess(long callbackId,
                                              ArrayList<String> suggestions) {

    }

    @Override
    public void onGetAllResultsSuccess(long callbackId,
                                       SearchResult searchResult) {

    }

    @Override
    public void onGetMoreCommentResultsSuccess(long callbackId,
                                               ResultItemComment data, Module module) {

    }

    @Override
    public void onGetMoreResultsSuccess(long callbackId, ResultItem data,
                                        Module module) {

    }

}
