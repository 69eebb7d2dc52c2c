package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.constant.ConnectionStatus;

/**
 * Told when the IM connection changes, with the state before and after.
 */
public abstract class ConnectionStatusListener {

    public abstract void onChanged(ConnectionStatus oldStatus, ConnectionStatus newStatus);
}
