package com.mividex.esdevice.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mividex.esbase.log.EsLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One GATT link to a BLE key. Bytes go out through the first writable characteristic of a
 * service that also has a notifying one; notifications are queued for recv.
 */
class BleConnection implements BleComm {
    private static final String TAG = BleConnection.class.getSimpleName();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;
    private static final int WRITE_TIMEOUT_MS = 3000;
    private static final AtomicLong ID_SEED = new AtomicLong();
    private static final AtomicLong STAMP_SEED = new AtomicLong();

    static BluetoothAdapter adapter;

    final long deviceId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Semaphore writeDone = new Semaphore(0);
    private volatile boolean writeOk;

    private BLEInterceptor interceptor;
    private String address;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private BluetoothGattCharacteristic notifyChar;
    private ConnectListener connectListener;
    private DisconnectListener disconnectListener;
    private volatile boolean closed = true;
    private volatile boolean ready;
    private volatile long stamp;
    private String firmwareVersion;
    private String softwareVersion;

    BleConnection(Context context) {
        this.context = context.getApplicationContext();
        this.deviceId = ID_SEED.incrementAndGet();
        if (adapter == null) {
            BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        }
    }

    String getAddress() {
        return address;
    }

    void setInterceptor(BLEInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Starts the GATT connection; onConnected follows once the link is ready, onDisconnected when
     * it fails, drops or does not come up within connectTimeOut ms.
     */
    boolean connect(String address, int connectTimeOut, ConnectListener onConnected, DisconnectListener onDisconnected) {
        if (adapter == null || address == null) {
            return false;
        }
        if (!closed && address.equals(this.address) && ready) {
            if (onConnected != null) {
                onConnected.onConnected(this);
            }
            return true;
        }
        this.address = address;
        this.connectListener = onConnected;
        this.disconnectListener = onDisconnected;
        if (interceptor != null && !waitForInterceptor()) {
            return false;
        }
        closeGatt();
        try {
            device = adapter.getRemoteDevice(address);
            flush();
            ready = false;
            closed = false;
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (RuntimeException e) {
            EsLog.e(TAG, e);
            closed = true;
            return false;
        }
        if (gatt == null) {
            closed = true;
            return false;
        }
        if (connectTimeOut > 0) {
            final BluetoothGatt pending = gatt;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gatt == pending && !ready) {
                        EsLog.i(TAG, "connect timeout");
                        onLinkLost();
                    }
                }
            }, connectTimeOut);
        }
        return true;
    }

    private boolean waitForInterceptor() {
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        params.put("deviceId", deviceId);
        while (interceptor.interceptGattConnection(params)) {
            if (!interceptor.retryIfInterceptGattConnection()) {
                return false;
            }
            try {
                Thread.sleep(Math.max(1, interceptor.overrideCheckFrequency()));
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                onLinkLost();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS || !findChannel(g)) {
                onLinkLost();
                return;
            }
            g.setCharacteristicNotification(notifyChar, true);
            BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                boolean indicate = (notifyChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (g.writeDescriptor(descriptor)) {
                    return;
                }
            }
            readVersion(g, FIRMWARE_REVISION);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            readVersion(g, FIRMWARE_REVISION);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            String value = status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null
                    ? new String(characteristic.getValue()).trim() : null;
            if (FIRMWARE_REVISION.equals(characteristic.getUuid())) {
                firmwareVersion = value;
                readVersion(g, SOFTWARE_REVISION);
            } else {
                softwareVersion = value;
                onReady();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            writeOk = status == BluetoothGatt.GATT_SUCCESS;
            writeDone.release();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                synchronized (received) {
                    received.write(value, 0, value.length);
                }
            }
        }
    };

    /**
     * Reads a Device Information revision, or goes on without it when the key has none.
     */
    private void readVersion(BluetoothGatt g, UUID uuid) {
        BluetoothGattService info = g.getService(DEVICE_INFO_SERVICE);
        BluetoothGattCharacteristic characteristic = info != null ? info.getCharacteristic(uuid) : null;
        if (characteristic != null && g.readCharacteristic(characteristic)) {
            return;
        }
        if (FIRMWARE_REVISION.equals(uuid)) {
            readVersion(g, SOFTWARE_REVISION);
        } else {
            onReady();
        }
    }

    private boolean findChannel(BluetoothGatt g) {
        for (BluetoothGattService service : g.getServices()) {
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int props = c.getProperties();
                if (write == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = c;
                }
                if (notify == null && (props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notify = c;
                }
            }
            if (write != null && notify != null) {
                writeChar = write;
                notifyChar = notify;
                return true;
            }
        }
        return false;
    }

    private void onReady() {
        if (ready) {
            return;
        }
        ready = true;
        stamp = STAMP_SEED.incrementAndGet();
        if (connectListener != null) {
            connectListener.onConnected(this);
        }
    }

    private void onLinkLost() {
        boolean wasOpen = !closed;
        closed = true;
        ready = false;
        closeGatt();
        writeDone.release();
        if (wasOpen && disconnectListener != null) {
            disconnectListener.onDisconnected();
        }
    }

    private void closeGatt() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (RuntimeException e) {
                EsLog.e(TAG, e);
            }
        }
    }

    @Override
    public boolean send(byte[] data, int len) {
        BluetoothGatt g = gatt;
        if (closed || !ready || g == null || writeChar == null) {
            return false;
        }
        for (int offset = 0; offset < len; offset += PACKET_SIZE) {
            int size = Math.min(PACKET_SIZE, len - offset);
            byte[] packet = new byte[size];
            System.arraycopy(data, offset, packet, 0, size);
            writeDone.drainPermits();
            writeChar.setValue(packet);
            if (!g.writeCharacteristic(writeChar)) {
                return false;
            }
            try {
                if (!writeDone.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS) || closed || !writeOk) {
                    return false;
                }
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int recv(byte[] buf) {
        synchronized (received) {
            byte[] bytes = received.toByteArray();
            int size = Math.min(bytes.length, buf.length);
            System.arraycopy(bytes, 0, buf, 0, size);
            received.reset();
            if (size < bytes.length) {
                received.write(bytes, size, bytes.length - size);
            }
            return size;
        }
    }

    @Override
    public void flush() {
        synchronized (received) {
            received.reset();
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public long lastStamp() {
        return stamp;
    }

    @Override
    public boolean disconnect() {
        onLinkLost();
        return true;
    }

    @Override
    public byte getBondStatus() {
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED ? (byte) 1 : (byte) 0;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    @Override
    public int getKeyType() {
        return device != null ? device.getType() : BluetoothDevice.DEVICE_TYPE_UNKNOWN;
    }

    interface ConnectListener {
        void onConnected(BleComm comm);
    }

    interface DisconnectListener {
        void onDisconnected();
    }
}
