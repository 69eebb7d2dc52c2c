/*
 * Declares storage for several item lists: unread, followed, newly completed, uncompleted and new
 * feedback. Each has a list insert taking a type string, and a loader paged by status, module,
 * offset and limit. Unread feedback comments are stored as a list, loaded per target and module,
 * and marked read per module.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.UnreadItem;

import java.util.ArrayList;

public interface IUnreadItemService {

	/**
	 * Spelled inserUnreadItem; the single-item insertUnreadItem below takes a status string rather
	 * than a type.
	 */
	public void inserUnreadItem(ArrayList<UnreadItem> items, String type);

	void insertFollowItem(ArrayList<UnreadItem> items, String type);

	void insertNewCompleteItem(ArrayList<UnreadItem> items, String type);

	void insertUncompleteItem(ArrayList<UnreadItem> items, String type);

	public void insertUnreadItem(UnreadItem unreadItem, String status);

	public ArrayList<UnreadItem> loadFollowItem(String status, com.zalmevel.teams.model.Module module, int offset, int limit);

	public ArrayList<UnreadItem> loadNewCompleteItem(String status, com.zalmevel.teams.model.Module module, int offset, int limit);

	public ArrayList<UnreadItem> loadUncompleteItem(String status, com.zalmevel.teams.model.Module module, int offset, int limit);

	public ArrayList<UnreadItem> loadUnreadItem(String status, com.zalmevel.teams.model.Module module, int offset, int limit);

	public void deleteUnreadItem(UnreadItem unreadItems);

	void insertUnreadFeedback(ArrayList<Comment> array);

	public ArrayList<Comment> loadUnreadFeedback(String targetId, com.zalmevel.teams.model.Module moduleType);

	public void markFeedbackread(String module);

	public void deleteUnreadItem(ArrayList<UnreadItem> unreadItems);

	public ArrayList<UnreadItem> loadNewFeedBackItems(String status, com.zalmevel.teams.model.Module mt, int offset, int limit);
}
