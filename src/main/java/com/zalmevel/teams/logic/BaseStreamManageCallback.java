/*
 * Gives empty bodies for the stream list and new stream results, so a listener can extend it and
 * override only the callback it needs while the other result is ignored.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IStreamManageCallback;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.StreamUser;

import java.util.ArrayList;

public class BaseStreamManageCallback extends BaseManageCallback implements
		IStreamManageCallback {

	@Override
	public void onGetStreamListSuccess(ArrayList<Stream> streamList) {
	}

	@Override
	public void onfindNewStreamSuccess(String totalCount,ArrayList<StreamUser> streamList) {
	}

}
