package com.mividex.esbtscanner;

/**
 * Whether a key that can work in both modes may be connected over BLE.
 */
public final class EsBluetoothMode {
    private static volatile boolean enableBleConnect = true;

    private EsBluetoothMode() {
    }

    public static boolean isEnableBleConnect() {
        return enableBleConnect;
    }
}
