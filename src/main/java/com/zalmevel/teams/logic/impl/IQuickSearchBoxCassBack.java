package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.ResultItemComment;
import com.zalmevel.teams.model.SearchResult;

import java.util.ArrayList;

/**
 * Module is used by its full name com.zalmevel.teams.model.Module, with no import.
 */
public interface IQuickSearchBoxCassBack extends IBaseCallback {

	/**
	 * 搜索联想词
	 *
	 * @param list
	 *            联想词结果
	 */
	public void onGetSuggestionResultsSuccess(long callbackId, ArrayList<String> list);

	/**
	 * 全文搜索
	 *
	 * @param results
	 *            全文搜索结果
	 */
	public void onGetAllResultsSuccess(long callbackId, SearchResult results);

	/**
	 * 某个模块的所有搜索结果
	 *
	 * @param result 某个模块的所有搜索结果
	 */
	public void onGetMoreResultsSuccess(long callbackId, ResultItem result, com.zalmevel.teams.model.Module module);

	/**
	 * 评论的更多结果
	 */
	public void onGetMoreCommentResultsSuccess(long callbackId, ResultItemComment result, com.zalmevel.teams.model.Module module);

}
