package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ISettingManageCallback;
import com.zalmevel.teams.model.EteamsActivity;
import com.zalmevel.teams.model.Invitation;
import com.zalmevel.teams.model.VersionInfo;

import java.util.ArrayList;

/**
 * No-op ISettingManageCallback on BaseManageCallback for activity lists, version checks, reminder
 * message and email states, invitations, toggle status, disabled queries, disturb settings and
 * opinion sending.
 */
public class BaseSettingManageCallback extends BaseManageCallback implements ISettingManageCallback {

    @Override
    public void onGetActivitys(long callbackId, boolean hasMore, ArrayList<EteamsActivity> list) {
    }

    /**
     * onGetNewVersionSuccess and onGetNewVersionFailed both take a callbackId, which hides the
     * inherited field inside an override.
     */
    @Override
    public void onGetNewVersionSuccess(long callbackId, boolean hasNew,
                                       VersionInfo mVersionInfo) {
    }

    @Override
    public void onGetNewVersionFailed(long callbackId) {

    }

    @Override
    public void onReturnSettingUrgeMsgState(long callbackId, boolean isTrue, long open_msg_time) {

    }

    @Override
    public void onReturnSettingUrgeEmailState(long callbackId, boolean isTrue, String isOpenEmail) {

    }

    @Override
    public void onGetInvitationSuccess(Invitation invitation) {
    }

    @Override
    public void onGetInvitationStateSuccess(boolean result) {
    }

    @Override
    public void onGetInvitationStateFalse() {

    }

    @Override
    public void onGetToggleStatus(String toggleStatus) {

    }

    @Override
    public void onQueryDisabledSuccess() {

    }

    /**
     * Receives the disturb state with a start time and an end time as longs; the base body ignores
     * all three.
     */
    @Override
    public void onGetDisturbSetting(boolean state, long startTime, long endTime) {

    }

    @Override
    public void onSendopinionSuccess() {

    }

}
