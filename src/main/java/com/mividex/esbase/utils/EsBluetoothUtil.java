package com.mividex.esbase.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.text.TextUtils;

public final class EsBluetoothUtil {
    private EsBluetoothUtil() {
    }

    /**
     * The Bluetooth name of this phone, or its model when the adapter has none.
     */
    public static String getHostName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name = null;
        if (adapter != null) {
            try {
                name = adapter.getName();
            } catch (SecurityException ignored) {
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = Build.MODEL;
        }
        return name == null ? "" : name;
    }

    public static boolean isBonded(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            return device.getBondState() == BluetoothDevice.BOND_BONDED;
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
