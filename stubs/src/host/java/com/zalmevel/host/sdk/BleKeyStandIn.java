/*
 * Stand-in for a mividex BLE key (hardware, not available here): the key's side of a GATT link
 * made through Robolectric's Bluetooth shadows. It offers a service with a write and a notify
 * characteristic plus Device Information revisions, takes the serial frames the SDK writes
 * (FF AA, length, its complement, opcode, payload, CRC-16/0x8005) and answers them as a key:
 * the host name frame (0x10) with 0x90, a status request (1) with its status, and an APDU
 * (0 or 8) with an ACK and the whole response in one short-respond frame. The card behind it
 * knows one application: SELECT of its AID answers 9000, GET CHALLENGE answers random bytes,
 * other commands 6A82 (file not found) or 6D00 (instruction not supported).
 */
package com.zalmevel.host.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

public final class BleKeyStandIn {
    public static final byte[] AID = {(byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01};
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    private final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    private final BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final SecureRandom random = new SecureRandom();
    private int lastApduOp;
    private String hostName;

    /** Serves the link the app opened through gatt and reports it connected. */
    public static BleKeyStandIn attach(BluetoothGatt gatt, String address, String firmware, String software) {
        BleKeyStandIn key = new BleKeyStandIn(gatt, firmware, software);
        shadowOf(gatt).notifyConnection(address);
        return key;
    }

    private BleKeyStandIn(BluetoothGatt gatt, String firmware, String software) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        this.app = shadow.getGattCallback();

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);

        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(revision(FIRMWARE, firmware));
        info.addCharacteristic(revision(SOFTWARE, software));
        shadow.addDiscoverableService(info);

        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (WRITE.equals(c.getUuid())) {
                    received(c.getValue());
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
    }

    private static BluetoothGattCharacteristic revision(UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    /** The host name the app sent in its name frame, or null before it did. */
    public synchronized String hostName() {
        return hostName;
    }

    private synchronized void received(byte[] packet) {
        incoming.write(packet, 0, packet.length);
        byte[] bytes = incoming.toByteArray();
        int start = 0;
        while (bytes.length - start >= 9) {
            if ((bytes[start] & 0xFF) != 0xFF || (bytes[start + 1] & 0xFF) != 0xAA) {
                start++;
                continue;
            }
            int length = ((bytes[start + 2] & 0xFF) << 8) | (bytes[start + 3] & 0xFF);
            if (bytes.length - start < 4 + 2 + length) {
                break;
            }
            byte[] body = Arrays.copyOfRange(bytes, start + 2, start + 6 + length);
            if (crc16(body, body.length) == 0) {
                frame(body[4] & 0xFF, Arrays.copyOfRange(body, 5, body.length - 2));
            }
            start += 6 + length;
        }
        incoming.reset();
        incoming.write(bytes, start, bytes.length - start);
    }

    private void frame(int op, byte[] payload) {
        switch (op) {
            case 0x10:
                int end = 0;
                while (end < payload.length && payload[end] != 0) end++;
                hostName = new String(payload, 0, end, java.nio.charset.Charset.forName("GBK"));
                send(0x90, new byte[0]);
                break;
            case 0x01:
                send(0x83, new byte[]{1, 0, 0, (byte) lastApduOp});
                break;
            case 0x00:
            case 0x08:
                lastApduOp = op;
                send(0x80, new byte[0]);
                send(0x84, apdu(payload));
                break;
            default:
                send(0x81, new byte[0]);
                break;
        }
    }

    private byte[] apdu(byte[] command) {
        if (command.length < 4) {
            return new byte[]{0x67, 0x00};
        }
        int ins = command[1] & 0xFF;
        if (ins == 0xA4) {
            byte[] aid = command.length > 5 ? Arrays.copyOfRange(command, 5, 5 + (command[4] & 0xFF)) : new byte[0];
            return Arrays.equals(aid, AID) ? new byte[]{(byte) 0x90, 0x00} : new byte[]{0x6A, (byte) 0x82};
        }
        if (ins == 0x84) {
            int length = command.length > 4 ? command[4] & 0xFF : 8;
            byte[] out = new byte[length + 2];
            byte[] challenge = new byte[length];
            random.nextBytes(challenge);
            System.arraycopy(challenge, 0, out, 0, length);
            out[length] = (byte) 0x90;
            return out;
        }
        return new byte[]{0x6D, 0x00};
    }

    private void send(int op, byte[] payload) {
        int length = 3 + payload.length;
        byte[] frame = new byte[9 + payload.length];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) ~frame[2];
        frame[5] = (byte) ~frame[3];
        frame[6] = (byte) op;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        int crc = crc16(Arrays.copyOfRange(frame, 2, 7 + payload.length), 5 + payload.length);
        frame[7 + payload.length] = (byte) (crc >> 8);
        frame[8 + payload.length] = (byte) crc;
        for (int offset = 0; offset < frame.length; offset += 20) {
            notify.setValue(Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20)));
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    private static int crc16(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            for (int mask = 0x80; mask != 0; mask >>= 1) {
                boolean top = (crc & 0x8000) != 0;
                crc = (crc << 1) & 0xFFFF;
                if (top ^ ((data[i] & mask) != 0)) {
                    crc ^= 0x8005;
                }
            }
        }
        return crc;
    }
}
