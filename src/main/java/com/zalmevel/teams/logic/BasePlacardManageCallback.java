/*
 * Placard callback with empty bodies for every IplacardCallback method. It is built on
 * BaseManageCallback, so it also carries a callback id, and subclasses override only the results
 * they handle.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IplacardCallback;
import com.zalmevel.teams.model.Placard;

import java.util.ArrayList;

public class BasePlacardManageCallback extends BaseManageCallback implements IplacardCallback {

    @Override
    public void createPlacardFailed(Placard placard) {

    }

    /**
     * Inside this method the callbackId parameter hides the inherited callbackId field, so use
     * this.callbackId or getCallbackId() to read the instance's own id. The same holds for the
     * other methods here that take a callbackId.
     */
    @Override
    public void createPlacardSuccess(Placard plcard, long callbackId) {

    }

    @Override
    public void getHistoryplacardFailed() {

    }

    @Override
    public void getHistoryplacardSuccessed(ArrayList<Placard> placardList,
            boolean hasMore, long callbackId) {

    }

    @Override
    public void getplacardNewFailed() {

    }

    @Override
    public void getplacardNewplacard(Placard placard) {

    }

    @Override
    public void getplacardNumFailed() {

    }

    @Override
    public void getplacardNumSuccessed(int newCount) {

    }

    @Override
    public void getPlacardPublishRecordFailed() {

    }

    @Override
    public void getPlacardPublishRecordSuccess(
            ArrayList<Placard> placardRecordList, boolean hasMore,
            long callbackId) {

    }

    @Override
    public void markreadSuccess(String tenantId) {

    }

    @Override
    public void getPlacardByIdSuccess(Placard placard) {

    }

    @Override
    public void updatePlacardSuccess(Placard placard, long callbackId) {

    }

}
