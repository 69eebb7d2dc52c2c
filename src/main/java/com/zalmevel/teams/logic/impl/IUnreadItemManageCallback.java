/*
 * Declares callbacks for loading unread items with a pnumber and unread feedback with count and
 * totalcount, plus callbacks for marking feedback read singly or all at once.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.UnreadItem;

import java.util.ArrayList;

public interface IUnreadItemManageCallback extends IBaseCallback{
	public void onMarkAllFeedbackReadSuccess();
	public void onMarkFeedbackReadSuccess(Comment comment);
	public void OnloadUnreadItemSuccess(ArrayList<UnreadItem> list,int pnumber);
	public void OnloadUnreadItemfialed();
	public void onloadunreadFeedbakcSuccess(ArrayList<Comment> list,int count,int totalcount);
	public void onloadMarkreadSuccess();
}
