package com.mividex.gmsdk.beans;

import java.nio.charset.StandardCharsets;

/**
 * The device information block (SKF DEVINFO): version, maker, issuer, label, serial number,
 * hardware and firmware versions, algorithm capabilities and space.
 */
public class DevInfo extends SkfStruct {
    public byte[] version = new byte[2];
    public byte[] manufacturer = new byte[64];
    public byte[] issuer = new byte[64];
    public byte[] label = new byte[32];
    public byte[] serialNumber = new byte[32];
    public byte[] hwVersion = new byte[2];
    public byte[] firmwareVersion = new byte[2];
    public int algSymCap;
    public int algAsymCap;
    public int algHashCap;
    public int devAuthAlgId;
    public int totalSpace;
    public int freeSpace;
    public int maxEccBufferSize;
    public int maxBufferSize;
    public byte[] reserved = new byte[64];

    @Override
    String[] fieldNames() {
        return new String[]{"version", "manufacturer", "issuer", "label", "serialNumber", "hwVersion",
                "firmwareVersion", "algSymCap", "algAsymCap", "algHashCap", "devAuthAlgId", "totalSpace",
                "freeSpace", "maxEccBufferSize", "maxBufferSize", "reserved"};
    }

    private static String text(byte[] bytes) {
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "DevInfo{manufacturer=" + text(manufacturer) + ", issuer=" + text(issuer)
                + ", label=" + text(label) + ", serialNumber=" + text(serialNumber)
                + ", totalSpace=" + totalSpace + ", freeSpace=" + freeSpace + '}';
    }
}
