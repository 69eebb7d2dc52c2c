/*
 * Gives empty bodies for the unread item and feedback callbacks, so a listener overrides only the
 * load or mark-read results it handles and other results are ignored.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IUnreadItemManageCallback;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.UnreadItem;

import java.util.ArrayList;

public class BaseUnreadItemManageCallback extends BaseManageCallback implements
		IUnreadItemManageCallback {

	@Override
	public void OnloadUnreadItemSuccess(ArrayList<UnreadItem> list, int count) {

	}

	/**
	 * Takes no arguments, so an override knows only that loading failed.
	 */
	@Override
	public void OnloadUnreadItemfialed() {
	}

	@Override
	public void onMarkFeedbackReadSuccess(Comment comment) {
	}

	@Override
	public void onloadMarkreadSuccess() {
	}

	@Override
	public void onMarkAllFeedbackReadSuccess() {
	}

	@Override
	public void onloadunreadFeedbakcSuccess(ArrayList<Comment> list,
			int offset, int count) {
	}

}
