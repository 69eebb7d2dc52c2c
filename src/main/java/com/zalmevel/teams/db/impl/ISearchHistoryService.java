/*
 * Declares the storage contract for search history entries, kept in a table whose name and column
 * names are published as constants here. Entries are read in pages or by type, counted, inserted
 * singly or as a list, updated, and deleted by module, by creation time and type, or looked up by
 * text.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.SearchHistory;

import java.util.ArrayList;

public interface ISearchHistoryService {

	public static final String TABLE_SEARCH_HISTORY = "SEARCH_HISTORY";
	public static final String FIELD_TEXT = "TEXT";
	/**
	 * The type constant names the MODULE column, so a search type and a module are stored in one
	 * column.
	 */
	public static final String FIELD_TYPE = "MODULE";
	public static final String FIELD_CREATE_TIME = "SEARCH_TIME";

	@SuppressLint("DefaultLocale")
	ArrayList<SearchHistory> loadAllSearchHistory(int offset, int limit);

	int loadSearchHistoryCount(String searchType);

	ArrayList<SearchHistory> loadAllSearchHistory(String searchType);

	void insertSearchHistory(ArrayList<SearchHistory> items);

	int deleteSearchHistoryByModule(String type);

	/**
	 * 添加新的搜索记录
	 */
	long insertSearchHistory(SearchHistory text);

	int updateSearchHistory(SearchHistory searchHistory);

	int deleteSearchHistory(String createTime, String type);

	/**
	 * 是否存在给定的搜索记录文本
	 */
	boolean existSearchHistory(String text);

	/**
	 * 查询给定文本和类型的搜索记录
	 */
	SearchHistory loadSearchHistory(String text, String type);

	/**
	 * 是否存在给定的搜索记录文本
	 */
	boolean existSearchHistory(String text, String type);

}
