package com.zalmevel.teams.net.connect;

/**
 * Told by NetworkManager when the network becomes available (with the type from
 * NetworkManager.getNetworkType) or is lost.
 */
public interface NetworkChangedListener {

    void onAvailable(int type);

    void onLost();
}
