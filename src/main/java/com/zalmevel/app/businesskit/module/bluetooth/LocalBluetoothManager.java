package com.zalmevel.app.businesskit.module.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Base64;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zalmevel.app.util.language.LanguageUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Bluetooth (BLE) side of the web pages' Bluetooth API: the adapter, the scan and its found
 * devices, the GATT connections by device address, reads, writes and notifications. The "open"
 * flag is set by the page's openBluetoothAdapter and cleared by closeBluetoothAdapter.
 */
@SuppressLint("MissingPermission")
public class LocalBluetoothManager {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface BLECommonCallBack {
        void onSuccess();

        void onFail();
    }

    public interface BLECommonDataCallBack {
        void onSuccess(String data);

        void onFail();
    }

    public interface BLECharacteristicValueChangeCallBack {
        void onCallBack(String deviceId, String serviceUUID, String characteristicUUID, byte[] value);
    }

    public interface BluetoothConnectCallBack {
        void onDeviceConnect(boolean isConnected, String deviceAddress);
    }

    public interface BLEAdapterStateChangeCallBack {
        void onOpen();

        void onClose();
    }

    public interface BluetoothFoundCallBack {
        void onDeviceFound(SearchResult deviceResult);
    }

    private static final LocalBluetoothManager INSTANCE = new LocalBluetoothManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SearchResult> mFoundDevices = new ArrayList<>();
    private final Map<String, BluetoothGatt> mGatts = new ConcurrentHashMap<>();
    private final Map<String, BLECommonCallBack> mConnectCallBacks = new ConcurrentHashMap<>();
    private final Map<String, BLECommonCallBack> mWriteCallBacks = new ConcurrentHashMap<>();
    private final Map<String, BLECommonDataCallBack> mReadCallBacks = new ConcurrentHashMap<>();
    private final Map<String, BLECommonCallBack> mNotifyCallBacks = new ConcurrentHashMap<>();
    private boolean mOpenBlueTooth;
    private boolean mAllowDuplicatesKey;
    private ScanCallback mScanCallback;
    private BluetoothFoundCallBack mBluetoothFoundCallBack;
    private BluetoothConnectCallBack mBluetoothConnectCallBack;
    private BLECharacteristicValueChangeCallBack mValueChangeCallBack;
    private BLEAdapterStateChangeCallBack mAdapterStateChangeCallBack;

    private LocalBluetoothManager() {
    }

    public static LocalBluetoothManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        Context context = context();
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isOpenBlueTooth() {
        return mOpenBlueTooth;
    }

    public void setOpenBlueTooth(boolean open) {
        boolean changed = mOpenBlueTooth != open;
        mOpenBlueTooth = open;
        if (!open) {
            stopBluetoothDevicesDiscovery();
            for (String deviceId : new ArrayList<>(mGatts.keySet())) {
                closeBLEConnection(deviceId);
            }
            mFoundDevices.clear();
        }
        if (changed && mAdapterStateChangeCallBack != null) {
            if (open) {
                mAdapterStateChangeCallBack.onOpen();
            } else {
                mAdapterStateChangeCallBack.onClose();
            }
        }
    }

    /** The answer to a page while Bluetooth is not opened. */
    public String getCloseText() {
        return LanguageUtil.getTextFromId("", "蓝牙未打开");
    }

    public void setBLEAdapterStateChangeCallBack(BLEAdapterStateChangeCallBack callBack) {
        mAdapterStateChangeCallBack = callBack;
    }

    public void setBluetoothFoundCallBack(BluetoothFoundCallBack callBack) {
        mBluetoothFoundCallBack = callBack;
    }

    public void onBLEConnectionStateChange(BluetoothConnectCallBack callBack) {
        mBluetoothConnectCallBack = callBack;
    }

    public void setBLECharacteristicValueChangeCallBack(BLECharacteristicValueChangeCallBack callBack) {
        mValueChangeCallBack = callBack;
    }

    public synchronized List<SearchResult> getFoundDevices() {
        return new ArrayList<>(mFoundDevices);
    }

    /**
     * Scans for BLE devices; only those that offer one of the services when these are given.
     *
     * @param interval the least time (ms) between two reports of devices; 0 reports at once
     */
    public void startBluetoothDevicesDiscovery(String[] services, int interval, boolean allowDuplicatesKey) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        stopBluetoothDevicesDiscovery();
        mAllowDuplicatesKey = allowDuplicatesKey;
        List<ScanFilter> filters = new ArrayList<>();
        if (services != null) {
            for (String service : services) {
                filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(service)).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setReportDelay(Math.max(0, interval)).build();
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onFound(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onFound(result);
                }
            }
        };
        scanner.startScan(filters, settings, mScanCallback);
    }

    private void onFound(ScanResult result) {
        SearchResult found = new SearchResult(result.getDevice(), result.getRssi(),
                result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
        synchronized (this) {
            for (int i = 0; i < mFoundDevices.size(); i++) {
                if (mFoundDevices.get(i).getAddress().equals(found.getAddress())) {
                    mFoundDevices.set(i, found);
                    if (!mAllowDuplicatesKey) {
                        return;
                    }
                    found = null;
                    break;
                }
            }
            if (found != null) {
                mFoundDevices.add(found);
            }
        }
        if (mBluetoothFoundCallBack != null) {
            mBluetoothFoundCallBack.onDeviceFound(new SearchResult(result.getDevice(), result.getRssi(),
                    result.getScanRecord() != null ? result.getScanRecord().getBytes() : null));
        }
    }

    public void stopBluetoothDevicesDiscovery() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null && mScanCallback != null) {
            scanner.stopScan(mScanCallback);
        }
        mScanCallback = null;
    }

    /** A found device as the page reads it: deviceId (address), name, RSSI, advertisData (base64). */
    public JSONObject getJSONObjectFromSearchResult(SearchResult result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("deviceId", result.getAddress());
            object.put("name", result.getName());
            object.put("RSSI", result.rssi);
            object.put("advertisData", base64Byte2String(result.scanRecord));
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    public String base64Byte2String(byte[] value) {
        return value == null ? "" : Base64.encodeToString(value, Base64.NO_WRAP);
    }

    public byte[] base64String2ByteFun(String value) {
        return value == null ? new byte[0] : Base64.decode(value, Base64.NO_WRAP);
    }

    public void createConnection(String deviceId, BLECommonCallBack callBack) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        Context context = context();
        if (adapter == null || context == null || !BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            callBack.onFail();
            return;
        }
        BluetoothGatt old = mGatts.remove(deviceId);
        if (old != null) {
            old.close();
        }
        mConnectCallBacks.put(deviceId, callBack);
        BluetoothDevice device = adapter.getRemoteDevice(deviceId);
        BluetoothGatt gatt = device.connectGatt(context, false, mGattCallback);
        if (gatt == null) {
            mConnectCallBacks.remove(deviceId);
            callBack.onFail();
            return;
        }
        mGatts.put(deviceId, gatt);
    }

    public void closeBLEConnection(String deviceId) {
        BluetoothGatt gatt = deviceId == null ? null : mGatts.remove(deviceId);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            BLECommonCallBack connect = mConnectCallBacks.remove(deviceId);
            if (connect != null) {
                connect.onFail();
            }
            String prefix = deviceId + "/";
            for (String k : new ArrayList<>(mWriteCallBacks.keySet())) {
                BLECommonCallBack c = k.startsWith(prefix) ? mWriteCallBacks.remove(k) : null;
                if (c != null) {
                    c.onFail();
                }
            }
            for (String k : new ArrayList<>(mNotifyCallBacks.keySet())) {
                BLECommonCallBack c = k.startsWith(prefix) ? mNotifyCallBacks.remove(k) : null;
                if (c != null) {
                    c.onFail();
                }
            }
            for (String k : new ArrayList<>(mReadCallBacks.keySet())) {
                BLECommonDataCallBack c = k.startsWith(prefix) ? mReadCallBacks.remove(k) : null;
                if (c != null) {
                    c.onFail();
                }
            }
            if (mBluetoothConnectCallBack != null) {
                mBluetoothConnectCallBack.onDeviceConnect(false, deviceId);
            }
        }
    }

    /** The services of a connected device, or null when it is not connected. */
    public BleGattProfile getBLEDeviceServices(String deviceId) {
        BluetoothGatt gatt = deviceId == null ? null : mGatts.get(deviceId);
        if (gatt == null) {
            return null;
        }
        List<BleGattService> services = new ArrayList<>();
        for (BluetoothGattService service : gatt.getServices()) {
            services.add(toBleGattService(service));
        }
        return new BleGattProfile(services);
    }

    public BleGattService getBLEDeviceCharacteristics(String deviceId, String serviceId) {
        BluetoothGattService service = findService(deviceId, serviceId);
        return service == null ? null : toBleGattService(service);
    }

    private static BleGattService toBleGattService(BluetoothGattService service) {
        List<BleGattCharacter> characters = new ArrayList<>();
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            characters.add(new BleGattCharacter(characteristic.getUuid(), characteristic.getProperties()));
        }
        return new BleGattService(service.getUuid(), characters);
    }

    private BluetoothGattService findService(String deviceId, String serviceId) {
        BluetoothGatt gatt = deviceId == null ? null : mGatts.get(deviceId);
        if (gatt == null || serviceId == null) {
            return null;
        }
        try {
            return gatt.getService(UUID.fromString(serviceId));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private BluetoothGattCharacteristic findCharacteristic(String deviceId, String serviceId, String characteristicId) {
        BluetoothGattService service = findService(deviceId, serviceId);
        if (service == null || characteristicId == null) {
            return null;
        }
        try {
            return service.getCharacteristic(UUID.fromString(characteristicId));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String key(String deviceId, UUID characteristic) {
        return deviceId + "/" + characteristic.toString().toLowerCase();
    }

    public void readCharacteristic(String deviceId, String serviceId, String characteristicId, BLECommonDataCallBack callBack) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(deviceId, serviceId, characteristicId);
        if (characteristic == null) {
            callBack.onFail();
            return;
        }
        mReadCallBacks.put(key(deviceId, characteristic.getUuid()), callBack);
        if (!mGatts.get(deviceId).readCharacteristic(characteristic)) {
            mReadCallBacks.remove(key(deviceId, characteristic.getUuid()));
            callBack.onFail();
        }
    }

    @SuppressWarnings("deprecation")
    public void writeCharacteristic(String deviceId, String serviceId, String characteristicId, byte[] value, BLECommonCallBack callBack) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(deviceId, serviceId, characteristicId);
        if (characteristic == null) {
            callBack.onFail();
            return;
        }
        mWriteCallBacks.put(key(deviceId, characteristic.getUuid()), callBack);
        characteristic.setValue(value);
        if (!mGatts.get(deviceId).writeCharacteristic(characteristic)) {
            mWriteCallBacks.remove(key(deviceId, characteristic.getUuid()));
            callBack.onFail();
        }
    }

    /** Turns on the notifications of a characteristic; its changes go to the value change callback. */
    @SuppressWarnings("deprecation")
    public void notify(String deviceId, String serviceId, String characteristicId, BLECommonCallBack callBack) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(deviceId, serviceId, characteristicId);
        BluetoothGatt gatt = deviceId == null ? null : mGatts.get(deviceId);
        if (characteristic == null || gatt == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            callBack.onFail();
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            int properties = characteristic.getProperties();
            boolean indicate = (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                    && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
            descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mNotifyCallBacks.put(key(deviceId, characteristic.getUuid()), callBack);
            if (!gatt.writeDescriptor(descriptor)) {
                mNotifyCallBacks.remove(key(deviceId, characteristic.getUuid()));
                callBack.onFail();
            }
            return;
        }
        callBack.onSuccess();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            final String deviceId = gatt.getDevice().getAddress();
            final boolean connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            if (connected) {
                // the services are known before the page hears of the connection
                gatt.discoverServices();
            } else {
                mHandler.post(() -> {
                    BLECommonCallBack callBack = mConnectCallBacks.remove(deviceId);
                    if (callBack != null) {
                        callBack.onFail();
                    }
                    if (mGatts.remove(deviceId) != null) {
                        gatt.close();
                    }
                    if (mBluetoothConnectCallBack != null) {
                        mBluetoothConnectCallBack.onDeviceConnect(false, deviceId);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            final String deviceId = gatt.getDevice().getAddress();
            mHandler.post(() -> {
                BLECommonCallBack callBack = mConnectCallBacks.remove(deviceId);
                if (callBack != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail();
                    }
                }
                if (status == BluetoothGatt.GATT_SUCCESS && mBluetoothConnectCallBack != null) {
                    mBluetoothConnectCallBack.onDeviceConnect(true, deviceId);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] value = characteristic.getValue();
            final BLECommonDataCallBack callBack = mReadCallBacks.remove(key(gatt.getDevice().getAddress(), characteristic.getUuid()));
            if (callBack != null) {
                mHandler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callBack.onSuccess(base64Byte2String(value));
                    } else {
                        callBack.onFail();
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final BLECommonCallBack callBack = mWriteCallBacks.remove(key(gatt.getDevice().getAddress(), characteristic.getUuid()));
            if (callBack != null) {
                mHandler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail();
                    }
                });
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            final BLECommonCallBack callBack = mNotifyCallBacks.remove(key(gatt.getDevice().getAddress(), descriptor.getCharacteristic().getUuid()));
            if (callBack != null) {
                mHandler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail();
                    }
                });
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final String deviceId = gatt.getDevice().getAddress();
            final String serviceId = characteristic.getService().getUuid().toString();
            final String characteristicId = characteristic.getUuid().toString();
            final byte[] value = characteristic.getValue();
            mHandler.post(() -> {
                if (mValueChangeCallBack != null) {
                    mValueChangeCallBack.onCallBack(deviceId, serviceId, characteristicId, value);
                }
            });
        }
    };
}
