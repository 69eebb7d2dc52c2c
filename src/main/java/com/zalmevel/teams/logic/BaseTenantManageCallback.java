/*
 * Gives empty bodies for the tenant callbacks: tenant and apply lists, and the success and failure
 * of changing tenant. A listener extends it and overrides only what it uses.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ITenantManageCallback;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.Tenant;

import java.util.ArrayList;

public class BaseTenantManageCallback extends BaseManageCallback implements ITenantManageCallback{
	
	@Override
	public void onGetTenantListSuccess(final long classId, final ArrayList<Tenant> tenants) {
		
	}

	@Override
	public void onGetApplyTenantListSuccess(final long classId, final ArrayList<ApplyInviteStr> invites) {
		
	}

	/**
	 * Failure is silent by default; errormsg and needBind are used only by an override.
	 */
	@Override
	public void onChangeTenantFailure(String errormsg,
			final String employeeId, boolean needBind) {
		
	}

	@Override
	public void onChangeTenantSuccess(final long callId, final String tenantName, final String employeeId, 
			final String avatar, boolean isPub, final String message) {
		
	}
	
}
