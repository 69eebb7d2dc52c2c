/*
 * Describes one Bluetooth device, found in a scan or named by the app, keyed by its address, and
 * settles whether it is reached over classic Bluetooth or BLE. The factories fill it from a
 * platform device, from a scan result whose advertisement record can override the name, transport
 * and address, or from a bare name and address. Equality and hashing use only the address, so a
 * device seen twice collapses in sets and maps. Connection and auth modes come from the scan
 * record when one is present.
 */
package com.mividex.esbtscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.mividex.esbase.log.EsLog;
import com.mividex.esbase.utils.BytesUtil;
import com.mividex.esblekey.EsBleKeyInfo.ConnectionMode;

import java.io.Serializable;

public class EsDeviceInfo implements Serializable {
    private static final String tag = EsDeviceInfo.class.getSimpleName();

    private String address;
    private String name;
    private int rssi;
    private EsScanRecord scanRecord;
    /**
     * Package-visible; toString() prints it as hex, or null.
     */
    byte[] authData;
    /**
     * Classic unless a factory picks BLE; the name-and-address factory keeps this default.
     */
    private BluetoothType bluetoothType = BluetoothType.Classic;

    public static EsDeviceInfo create(BluetoothDevice blDevice) {
        EsDeviceInfo device = new EsDeviceInfo();
        device.address = blDevice.getAddress();
        device.name = blDevice.getName();
        // Without the scanner's application context the device keeps the classic default.
        if (EsDeviceScanner.applicationContext == null) {
            EsLog.e(tag, "application context not set, can not select ble");
        } else if (EsDeviceScanner.shouldUseBleMode(EsDeviceScanner.applicationContext)) {
            device.bluetoothType = BluetoothType.BLE;
        }
        return device;
    }

    public static EsDeviceInfo create(BluetoothDevice blDevice, int rssi, byte[] scanRecord) {
        EsDeviceInfo info = create(blDevice);
        info.rssi = rssi;
        EsScanRecord esScanRecord = new EsScanRecord(scanRecord);
        info.scanRecord = esScanRecord;
        String name = esScanRecord.getAdvertisementName();
        // An advertised name replaces the platform name only when it is non-empty.
        if (!TextUtils.isEmpty(name)) {
            info.name = name;
        }
        EsLog.i(tag, info.address + " isDoubleMode: " + esScanRecord.isDoubleMode());
        // Classic is chosen only for a dual-mode key when BLE connect is disabled or the record
        // prefers classic; every other device ends up BLE here, whatever the single-argument
        // factory chose.
        boolean useClassic = esScanRecord.isESKey() && esScanRecord.isDoubleMode()
                && (!EsBluetoothMode.isEnableBleConnect() || esScanRecord.getPreferConnectionMode() == BluetoothType.Classic);
        if (esScanRecord.isESKey() && useClassic) {
            EsLog.i(tag, String.format("device named %s is scanned in ble mode but connect in classic mode", info.name));
            info.bluetoothType = BluetoothType.Classic;
            // The classic link uses an address the scan record derives from the BLE one.
            info.address = esScanRecord.convertAddress(info.address);
            EsLog.i(tag, String.format("the address of device named %s is %s after convert ", info.name, info.address));
        } else {
            EsLog.i(tag, "device " + info.name + " use BLE");
            info.bluetoothType = BluetoothType.BLE;
        }

        return info;
    }

    public static EsDeviceInfo create(String name, String address) {
        EsDeviceInfo device = new EsDeviceInfo();
        device.name = name;
        device.address = address;
        return device;
    }

    /**
     * redefine the equals{} method
     *
     * @param o the object to be compared
     * @return the comparison result
     */
    @Override
    public boolean equals(Object o) {
        // A null or empty address never equals anything, not even this object, and hashCode()
        // falls back to identity to match.
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        return (o instanceof EsDeviceInfo) && !TextUtils.isEmpty(((EsDeviceInfo) o).address)
                && this.address.equals(((EsDeviceInfo) o).address);
    }

    public String getAddress() {
        return address;
    }

    public AuthType getAuthType() {
        if (scanRecord == null) {
            return AuthType.Unknown;
        } else {
            return scanRecord.getPreferAuthType();
        }
    }

    public BluetoothType getBluetoothType() {
        return bluetoothType;
    }

    public ConnectionMode getConnectMode() {
        if (scanRecord != null) {
            return scanRecord.getConnectMode();
        } else {
            // Without a record, the hex pair at characters 9-10 decides: for "12:34:56:9A:BC:DE"
            // that is "9A" = 0x9A, whose 0x80 bit is set, giving SPP, while "7F" gives JustWork; a
            // shorter or non-hex address throws.
            int num = Integer.parseInt(address.substring(9, 11), 16);
            return ((num & 0x80) == 0) ? ConnectionMode.JustWork : ConnectionMode.SPP;
        }
    }

    public String getName() {
        return name;
    }

    public EsScanRecord getRecord() {
        return scanRecord;
    }

    public byte[] getRecordData() {
        // Requires a scan record; instances from the name-and-address or single-argument factories
        // have none, so this throws NullPointerException.
        return getRecord().getManufacturerData();
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(address)) {
            return super.hashCode();
        }
        return address.hashCode();
    }

    public boolean isBonded() {
        // Queries the default adapter on each call; only BOND_BONDED counts, so a bond still in
        // progress gives false.
        BluetoothAdapter mBlAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice dev = mBlAdapter.getRemoteDevice(address);
        if (dev == null)
            return false;
        return dev.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    @Override
    public String toString() {
        return "EsDeviceInfo{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", record=" + scanRecord +
                ", rssi=" + rssi +
                ", authData=" + (authData == null ? null : BytesUtil.bytesToHexString(authData)) +
                ", bluetoothType=" + bluetoothType.name() +
                '}';
    }
}
