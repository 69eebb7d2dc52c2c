package com.zalmevel.teams.imlib;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;

/**
 * Stands in until the client process sets its connection listener: events are only logged.
 */
public class FakeConnectStatusListener extends IConnectionStatusListener.Stub {

    private static final String TAG = "FakeConnectStatusListener";

    @Override
    public void onChanged(int status) {
        WLog.d(TAG, "onChanged: " + status);
    }

    @Override
    public void onKicked(BeForceLogoutObject forceLoginInfo) {
        WLog.d(TAG, "onKicked");
    }

    @Override
    public void onBeKickOutTeam() {
        WLog.d(TAG, "onBeKickOutTeam");
    }
}
