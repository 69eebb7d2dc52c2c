package com.mividex.esdevice.ble;

/**
 * Native side of the BLE device: setSendCallback makes the native APDU layer send through
 * BleSerialProtocol.
 */
final class EsBleDeviceJNI {
    private EsBleDeviceJNI() {
    }

    static native void setSendCallback();
}
