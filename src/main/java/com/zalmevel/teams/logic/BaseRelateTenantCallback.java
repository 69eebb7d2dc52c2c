/*
 * Do-nothing IRelateTenantManageCallback on BaseManageCallback, so subclasses override only the
 * tenant relation events they need.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IRelateTenantManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.TenantRelation;

import java.util.ArrayList;

public class BaseRelateTenantCallback extends BaseManageCallback implements IRelateTenantManageCallback {

    @Override
    public void onGetTenantListSuccess(long callbackId, ArrayList<TenantRelation> relations) {

    }

    /**
     * Receives the relation together with the server's ActionMessage; the base body ignores both.
     */
    @Override
    public void onRelateTenant(long callbackId, TenantRelation relation, ActionMessage actionMsg) {

    }

    @Override
    public void onDeleteTenantSuccess(long callbackId) {

    }

}
