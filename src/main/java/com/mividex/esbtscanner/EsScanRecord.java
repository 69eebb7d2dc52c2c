package com.mividex.esbtscanner;

import com.mividex.esblekey.EsBleKeyInfo.ConnectionMode;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * The advertisement of a scanned device, split into its AD structures (length, type, data).
 * A key announces itself in its manufacturer data: two bytes of company id, a flags byte
 * (bit 0 dual mode, bit 1 prefers classic, bits 2-3 auth type 1=None 2=V4 3=V5, bit 7 SPP),
 * and, for a dual-mode key, the six bytes of its classic address.
 */
public class EsScanRecord implements Serializable {
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;
    private static final int TYPE_MANUFACTURER = 0xFF;
    private static final int FLAG_DOUBLE_MODE = 0x01;
    private static final int FLAG_PREFER_CLASSIC = 0x02;
    private static final int FLAG_SPP = 0x80;

    private final byte[] bytes;
    private String advertisementName;
    private byte[] manufacturerData;

    public EsScanRecord(byte[] scanRecord) {
        this.bytes = scanRecord;
        parse();
    }

    private void parse() {
        if (bytes == null) {
            return;
        }
        int i = 0;
        while (i < bytes.length) {
            int len = bytes[i] & 0xFF;
            if (len == 0 || i + 1 + len > bytes.length) {
                break;
            }
            int type = bytes[i + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(bytes, i + 2, i + 1 + len);
            if (type == TYPE_COMPLETE_NAME || (type == TYPE_SHORT_NAME && advertisementName == null)) {
                advertisementName = new String(data, StandardCharsets.UTF_8);
            } else if (type == TYPE_MANUFACTURER && manufacturerData == null) {
                manufacturerData = data;
            }
            i += len + 1;
        }
    }

    public String getAdvertisementName() {
        return advertisementName;
    }

    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    public boolean isESKey() {
        return manufacturerData != null && manufacturerData.length >= 3;
    }

    private int flags() {
        return isESKey() ? manufacturerData[2] & 0xFF : 0;
    }

    public boolean isDoubleMode() {
        return (flags() & FLAG_DOUBLE_MODE) != 0;
    }

    public BluetoothType getPreferConnectionMode() {
        return (flags() & FLAG_PREFER_CLASSIC) != 0 ? BluetoothType.Classic : BluetoothType.BLE;
    }

    public AuthType getPreferAuthType() {
        if (!isESKey()) {
            return AuthType.Unknown;
        }
        switch ((flags() >> 2) & 0x03) {
            case 1:
                return AuthType.None;
            case 2:
                return AuthType.V4;
            case 3:
                return AuthType.V5;
            default:
                return AuthType.Unknown;
        }
    }

    public ConnectionMode getConnectMode() {
        return (flags() & FLAG_SPP) != 0 ? ConnectionMode.SPP : ConnectionMode.JustWork;
    }

    /**
     * The classic address that a dual-mode key advertises, else the address it was scanned with.
     */
    public String convertAddress(String bleAddress) {
        if (!isESKey() || manufacturerData.length < 9) {
            return bleAddress;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 3; i < 9; i++) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", manufacturerData[i] & 0xFF));
        }
        return sb.toString();
    }
}
