package com.mividex.esdevice.interfaces;

import com.mividex.esbase.exception.EsException;

/**
 * A key device that exchanges APDUs over a link.
 */
public interface IEsDevice {

    void addOnStateChangeListener(OnStateChangeListener listener);

    void removeOnStateChangeListener(OnStateChangeListener listener);

    boolean connect(boolean initJniHook);

    boolean disconnect();

    int getDeviceType();

    boolean isConnected();

    byte[] transceive(byte[] command) throws EsException;

    interface OnStateChangeListener {
        void onConnected();

        void onConnecting();

        void onDisconnected();
    }
}
