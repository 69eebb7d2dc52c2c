/*
 * No-op base for application-approval listeners: every IApplicationManageCallback method here has
 * an empty body. A subclass overrides only the watch-list, share-join, join-list, agree and refuse
 * events it needs, and inherits the rest of its behaviour from BaseManageCallback.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IApplicationManageCallback;
import com.zalmevel.teams.model.JoinApplication;
import com.zalmevel.teams.model.WatchApplicationInfo;

import java.util.ArrayList;

public class BaseApplicationManageCallback extends BaseManageCallback implements IApplicationManageCallback{

    @Override
    public void onGetjionshareApplicationSuccess(
            ArrayList<WatchApplicationInfo> mWatchApplicationList) {

    }

    @Override
    public void onGetWatchApplicationListSuccess(
            ArrayList<WatchApplicationInfo> mWatchApplicationList) {

    }

    @Override
    public void onRefuseApplicationSuccess(WatchApplicationInfo watchApp) {

    }

    @Override
    public void onAgreeApplictionSuccess(WatchApplicationInfo watchApp) {

    }

    /**
     * Join-application events carry JoinApplication objects, unlike the watch-application events
     * above, which carry WatchApplicationInfo.
     */
    @Override
    public void onGetJoinApplicationSuccess(
            ArrayList<JoinApplication> mJoinApplications) {

    }

    @Override
    public void onAgreeJoinApplictionSuccess(JoinApplication application) {

    }

    @Override
    public void onRefuseJoinApplicationSuccess(JoinApplication application) {

    }

}
