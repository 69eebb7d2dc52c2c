/*
 * Declares listener events for watch, join and join-share applications. List loads deliver
 * ArrayLists, and agree or refuse events return the one application acted on. None of these
 * methods carries a callbackId.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.JoinApplication;
import com.zalmevel.teams.model.WatchApplicationInfo;

import java.util.ArrayList;

public interface IApplicationManageCallback extends IBaseCallback {

    void onGetWatchApplicationListSuccess(ArrayList<WatchApplicationInfo> info);

    void onGetJoinApplicationSuccess(ArrayList<JoinApplication> info);

    void onAgreeApplictionSuccess(WatchApplicationInfo info);

    void onRefuseApplicationSuccess(WatchApplicationInfo info);

    void onAgreeJoinApplictionSuccess(JoinApplication info);

    void onRefuseJoinApplicationSuccess(JoinApplication info);

    void onGetjionshareApplicationSuccess(ArrayList<WatchApplicationInfo> info);

}
