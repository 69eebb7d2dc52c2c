package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.Tenant;

import java.util.ArrayList;

/**
 * These callbacks cover loading and changing tenants.
 */
public interface ITenantManageCallback extends IBaseCallback{
	public void onGetTenantListSuccess(long id, ArrayList<Tenant> list);
	public void onGetApplyTenantListSuccess(long id,ArrayList<ApplyInviteStr> result);
	/**
	 * A change success carries the id and the avatar. The failure callback below lacks
	 * both.
	 */
	public void onChangeTenantSuccess(final long id ,final String tenantName,final String employeeId,final String avatar,final boolean tenantChangeType ,String message);
	/**
	 * A flag is passed on both paths.
	 */
	public void onChangeTenantFailure(final String message,final String employeeId,final boolean needBind );
}
