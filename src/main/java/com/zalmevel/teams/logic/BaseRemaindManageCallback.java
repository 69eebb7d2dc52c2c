/*
 * Reminder callback with empty bodies for IRemaindManageCallback. It extends
 * BaseMainlineManageCallback rather than BaseManageCallback directly, so it also inherits whatever
 * that class defines.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IRemaindManageCallback;
import com.zalmevel.teams.model.Remaind;

import java.util.ArrayList;

public class BaseRemaindManageCallback extends BaseMainlineManageCallback implements IRemaindManageCallback {

    /**
     * The two list loads come as success and failure pairs, and each failure side receives no
     * arguments.
     */
    @Override
    public void OnLoadRemaindListSucccess(ArrayList<Remaind> remaindList) {

    }

    @Override
    public void OnloadRemaindListfaild() {

    }

    @Override
    public void onMarkAllreadedSuccess() {

    }

    @Override
    public void ongetNewUserListSuccess(ArrayList<Remaind> newUserList) {

    }

    @Override
    public void ongetNewUserListfaild() {

    }

    @Override
    public void onMarkreadedByIdSuccess(String id) {

    }

}
