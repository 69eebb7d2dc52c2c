package com.mividex.esbtscanner;

public enum BluetoothType {
    Classic,
    BLE
}
