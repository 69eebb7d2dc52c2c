/*
 * Host helper for the BLE key stand-ins (not a product class): a scan result as a key advertises
 * it, a complete local name AD structure, for feeding the LE scanner's callback under Robolectric.
 */
package com.zalmevel.host.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public final class BleAdvert {
    private BleAdvert() {
    }

    public static ScanResult named(BluetoothAdapter adapter, String address, String name) throws Exception {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[nameBytes.length + 2];
        record[0] = (byte) (nameBytes.length + 1);
        record[1] = 0x09;
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        return new ScanResult(adapter.getRemoteDevice(address), (ScanRecord) parse.invoke(null, record), -50, 0L);
    }
}
