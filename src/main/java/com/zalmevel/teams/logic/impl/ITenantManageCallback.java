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
	 * A change success carries the id, user_login_name and from. The failure callback below lacks
	 * all three.
	 */
	public void onChangeTenantSuccess(final long id ,final String tenant_id,final String tenant_name,final String user_login_name,final boolean tenantChangeType ,String from);
	/**
	 * tenantChangeType is passed on both paths.
	 */
	public void onChangeTenantFailure(final String tenant_id,final String tenant_name,final boolean tenantChangeType );
}
