/*
 * Gives empty bodies for the tag callbacks and for onApiFinished. These cover tag lists, tagged
 * tasks, linking and unlinking, renaming, deletion and more results. A listener extends it and
 * overrides only the results it uses, and all others are ignored.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ITagManageCallback;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.LoadCount;
import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;

public class BaseTagManageCallback extends BaseManageCallback implements
		ITagManageCallback {

	@Override
	public void onGetTaskByTagSuccess(ArrayList<DomainEntity> list, LoadCount lc) {
	}

	@Override
	public void onGetTagListSuccess(long managerId, String title,
			ArrayList<Tag> list) {

	}

	@Override
	public void onGetMytagSuccess(long managerId, ArrayList<Tag> list) {
	}
	@Override
	public void onEditLinkTagSuccess(String msg, ArrayList<Tag> list) {
	}

	@Override
	public void onGetMoreResultsSuccess(long managerId, ResultItem mDocs,
			com.zalmevel.teams.model.Module module) {
	}

	@Override
	public void onUpdateTagSuccess(String objId, Tag msg) {
		return;
	}

	@Override
	public void onLinkTagSuccess(String title, String tagId) {
	}

	@Override
	public void onUnlinkTagSuccess(String title, String tagId) {
	}

	@Override
	public void onChangeTagNameSuccess(String msg, boolean isAdd, Tag tag) {
	}

	@Override
	public void onGetDeleteTagSuccess(String msg, boolean isAdd, String object) {
	}

	/**
	 * Overriding onApiFinished here gives subclasses of this class a no-op completion hook,
	 * whatever BaseManageCallback provides, so completion handling needs another override.
	 */
	@Override
	public void onApiFinished() {
		return;
	}
}
