package com.mividex.esdevice.ble;

/**
 * An open byte link to a BLE key, as BleSerialProtocol and EsBleDevice use it.
 */
interface BleComm {
    boolean send(byte[] data, int len);

    /**
     * Moves the bytes received so far into buf.
     *
     * @return the number of bytes moved
     */
    int recv(byte[] buf);

    void flush();

    boolean isClosed();

    /**
     * Changes with each new connection; 0 when the link never came up.
     */
    long lastStamp();

    boolean disconnect();

    byte getBondStatus();

    String getFirmwareVersion();

    String getSoftwareVersion();

    int getKeyType();
}
