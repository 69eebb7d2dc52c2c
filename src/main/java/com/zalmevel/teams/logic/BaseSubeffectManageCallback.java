/*
 * Gives an empty body for getSubeffectsSuccessed, so a listener extends it and overrides that
 * result only if it uses the list, total count and id.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IsubEffectManageCallback;
import com.zalmevel.teams.model.SubordnateEffect;

import java.util.ArrayList;

public class BaseSubeffectManageCallback extends BaseManageCallback implements
		IsubEffectManageCallback {

	@Override
	public void getSubeffectsSuccessed(final ArrayList<SubordnateEffect> subs,
			int totalCount, long id) {
	}

}
