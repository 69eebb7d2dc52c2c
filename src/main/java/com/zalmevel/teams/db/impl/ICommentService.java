/*
 * Declares storage for Comment records: single or bulk insert, update, delete, existence checks
 * and counts, loads by id, by task, by ids or by target and Module. It also returns a
 * FeedbackCount for one id.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

public interface ICommentService {
	public long insertComment(Comment value);
	public void insertComment(ArrayList<Comment> values);
	/**
	 * Takes the target id as an int, while loadComment and existComment take it as a String.
	 */
	public int deleteComment(int targetId);
	public int updateComment(Comment value);
	public Comment loadComment(String targetId);
	@SuppressLint("DefaultLocale")
	public ArrayList<Comment> loadCommentByTaskId(String taskId, int startIndex, int endIndex);
	@SuppressLint("DefaultLocale")
	public ArrayList<Comment> loadCommentByTaskId(String taskId);
	@SuppressLint("DefaultLocale")
	public ArrayList<Comment> loadCommentByIds(String ids);
	public boolean existComment(String targetId);
	public int loadCommentCount();
	public int loadCommentCountByTargetId(String targetId);
	public FeedbackCount getFeedbackCountById(String id);
	/**
	 * Counts within the given Module for the selected id.
	 */
	public int getTotalNumByModule(String selectedId,Module type);
	public ArrayList<Comment> loadComments(String targetId, Module module, int startIndex, int endIndex);

}
