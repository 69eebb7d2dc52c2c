/*
 * Declares callbacks for listing, deleting and relating tenant relations, each keyed by a long id,
 * on top of IBaseCallback.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.TenantRelation;

import java.util.ArrayList;

public interface IRelateTenantManageCallback extends IBaseCallback{
	public void onGetTenantListSuccess(long id, ArrayList<TenantRelation> list);
	public void onDeleteTenantSuccess(long id);
	public void onRelateTenant(long id, TenantRelation tenantMark, ActionMessage am);

}
