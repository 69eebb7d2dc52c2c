package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.domain.BeForceLogoutInfo;

/**
 * Told on the main thread when the IM connection changes, when this device is signed out by
 * another, and when the user is removed from the team.
 */
public interface ConnectionStatusListener {

    void onChanged(ConnectionStatus status);

    void onKicked(BeForceLogoutInfo info);

    void onBeKickOutTeam();
}
