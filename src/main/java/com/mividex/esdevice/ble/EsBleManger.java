package com.mividex.esdevice.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mividex.esbase.log.EsLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth connection manager.
 * 
 */
public class EsBleManger {
    private static final String TAG = EsBleManger.class.getSimpleName();
    /**
     * volatile is required by the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile EsBleManger sInstance;
    private boolean scanning;
    private boolean supportLe;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private List<BleConnection> connections;
    /**
     * Created either by initAdapters off the main thread or lazily by startLeScan; both bind it to
     * the main looper.
     */
    private Handler mainHandler;

    public static boolean isSupportLe(Context context){
        return context.getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

    }

    /**
     * Adapter and manager are always fetched on the main thread; from another thread the caller
     * blocks until the posted work finishes, and the fields may still be null if the wait is
     * interrupted.
     */
    private void initAdapters(Context context) {
        // A main-thread caller takes the direct branch, since blocking the main thread here would
        // keep the posted runnable from ever running.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        } else {
            final Object lock = new Object();
            // The lock is taken before posting, so the runnable cannot reach notifyAll until wait
            // has released the lock, and the wake-up cannot be lost.
            synchronized (lock) {
                mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        bluetoothManager = (BluetoothManager) EsBleManger.this.context.getSystemService(Context.BLUETOOTH_SERVICE);
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                });
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used to notify busy event in es sdk
     * <p><table>
     * <tr><td>Public action</td>
     * <td>{@code mividex.busy.event}</td></tr>
     * <tr><td>Public data key</td><td>{@code busy_data}
     * </td></tr>
     * <tr><td>Public data type</td><td>{@code short[]}</td></tr>
     * </table>
     */
    public static class MividexBroadcast {
        public static final String MIVIDEX_REGIST_FP_STATE = "mividex.registFP.state";
        public static final String REGIST_FP_DATA = "registFP_state";

        public static final String MIVIDEX_BUSY_EVENT = "mividex.busy.event";
        public static final String BUSY_DATA = "busy_data";

        private MividexBroadcast() {
        }

    }

    private EsBleManger(Context context) {
        scanning = false;
        this.context = null;
        bluetoothManager = null;
        bluetoothAdapter = null;
        supportLe = false;
        connections = new ArrayList<>();

        // Must be assigned before initAdapters, which reads this.context; keeping the application
        // context stops the singleton from holding an Activity.
        this.context = context.getApplicationContext();

        initAdapters(context);
        // Without an adapter supportLe stays false, and connect, scan, enable and disable then do
        // nothing.
        if (bluetoothAdapter != null) {
            supportLe = isSupportLe(this.context);
        }
    }

    /**
     * data must not be null. The registFP state broadcast goes out only for non-empty data and the
     * busy event always; both are limited to this app's package, and nothing is sent before the
     * singleton exists.
     */
    protected static void broadcastFpData(short[] data) {
        if (sInstance != null && sInstance.context != null) {
            if (0 < data.length) {
                Intent intent = new Intent();
                intent.setAction(MividexBroadcast.MIVIDEX_REGIST_FP_STATE);
                intent.putExtra(MividexBroadcast.REGIST_FP_DATA, data);
                intent.setPackage(sInstance.context.getPackageName());

                sInstance.context.getApplicationContext().sendBroadcast(intent);
            }
            Intent intent = new Intent();
            intent.setAction(MividexBroadcast.MIVIDEX_BUSY_EVENT);
            intent.putExtra(MividexBroadcast.BUSY_DATA, data);
            intent.setPackage(sInstance.context.getPackageName());
            sInstance.context.getApplicationContext().sendBroadcast(intent);
        }

    }


    /**
     * @param context may be a activity or a service
     *                it's recommended use application's context
     * @return The shared manager instance.
     */
    public static EsBleManger getInstance(Context context) {
        //Double check lock
        if (sInstance == null) {
            // Only the context of the instance that is published first is used; later context
            // arguments are ignored once the instance exists. The instance is built outside the
            // lock so a main-thread caller never waits behind a construction that waits on the
            // main thread; an instance that loses the race is discarded.
            EsBleManger created = new EsBleManger(context);
            synchronized (EsBleManger.class) {
                if (sInstance == null) {
                    sInstance = created;
                }
            }
        }
        return sInstance;
    }

    /**
     * Get the Bluetooth adapter from manager.
     * 
     * @return The adapter from manager.
     */
    public BluetoothAdapter GetAdapter() {
        // Initialization is retried on each call while the adapter is still null.
        if (bluetoothAdapter == null) {
            initAdapters(context);
        }
        return bluetoothAdapter;
    }

    /**
     * Get the Bluetooth manager.
     * 
     * @return The manager.
     */
    public BluetoothManager GetBluetoothManager() {
        if (bluetoothManager == null) {
            initAdapters(context);
        }
        return bluetoothManager;
    }

    /**
     * Whether the Bluetooth address is in None bond state. If {@code address}
     * is empty or {@code bluetoothAdapter} is
     * {@code null}, the method will return {@code false}.
     * 
     * @param address
     *            The Bluetooth address.
     * @return {@code true} if bond state is None.
     */
    public boolean IsBondNone(String address) {
        EsLog.i(TAG, "call IsBondNone");
        if (bluetoothAdapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        int state = device.getBondState();
        EsLog.i(TAG, "BondState = " + state);
        if (state == BluetoothDevice.BOND_NONE) {
            return true;
        }
        return false;
    }

    /**
     * Whether the Bluetooth address is in Bonded state. If
     * {@code bluetoothAdapter} is
     * {@code null}, the method will return {@code false}.
     * 
     * @param address
     *            The Bluetooth address.
     * @return {@code true} if bond state is Bonded.
     */
    public boolean IsBonded(String address) {
        if (bluetoothAdapter == null) {
            EsLog.i(TAG, "Adapter is null");
            return false;
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        int state = device.getBondState();

        return state == BluetoothDevice.BOND_BONDED;
    }

    /**
     * Whether the Bluetooth address is in Bonding state. If
     * {@code bluetoothAdapter} is {@code null}
     * , the method will return {@code false}.
     * 
     * @param address
     *            The Bluetooth address.
     * @return {@code true} if bond state is Bonding.
     */
    public boolean IsBonding(String address) {
        if (bluetoothAdapter == null) {
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        int state = device.getBondState();

        return state == BluetoothDevice.BOND_BONDING;
    }

    /**
     * Connect to a BLE device with the given Bluetooth address.
     * 
     * @param address
     *            The device Bluetooth address.
     * @param connectTimeOut
     *            The connect timeout value.
     * @param onConnected
     *            The event triggered after device is connected.
     * @param onDisconnected
     *            The event triggered after device is disconnected.
     * @return {@code true} if success.
     */
    synchronized public boolean connectDevice(String address, int connectTimeOut,
                                              BleConnection.ConnectListener onConnected,
                                              BleConnection.DisconnectListener onDisconnected) {
        return connectDevice(address,connectTimeOut,onConnected,onDisconnected,null);
    }

    /**
     * One BleConnection per address is kept and reused. A new one joins the pool before connecting
     * and stays there even if connect returns false. address must not be null.
     */
    synchronized public boolean connectDevice(String address, int connectTimeOut, BleConnection.ConnectListener onConnected,
                                              BleConnection.DisconnectListener onDisconnected, BLEInterceptor mBLEInterceptor) {
        if (!supportLe) {
            return false;
        }
        BleConnection target = null;
        // The pool has its own lock because findDeviceById and setBleInterceptor use it without
        // holding this manager's monitor.
        synchronized (connections) {
            for (int i = 0; i < connections.size(); i++) {
                // Already exists, reuse it
                BleConnection conn = connections.get(i);
                if (address.equals(conn.getAddress())) {
                    target = conn;
                    break;
                }
            }
            // Create a new connection
            if (target == null) {
                target = new BleConnection(context);
                connections.add(target);
            }
        }

        boolean result = false;
        if (target != null) {
            // The interceptor is replaced on every connect; the four-argument overload passes null
            // and so clears an earlier one.
            target.setInterceptor(mBLEInterceptor);
            result = target.connect(address, connectTimeOut, onConnected, onDisconnected);
        }
        return result;
    }

    /**
     * Disable the Bluetooth adapter.
     */
    synchronized public void disableAdapter() {
        if (!supportLe) {
            return;
        }
        // supportLe is only true when the adapter was found, so bluetoothAdapter is non-null here.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Enable the Bluetooth adapter.
     */
    synchronized public void enableAdapter() {
        if (!supportLe) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Get the connection from the connecting pool with device id.
     * 
     * @param deviceId
     *            The id of the device.
     * @return The connection with the device id.
     */
    public BleConnection findDeviceById(long deviceId) {
        synchronized (connections) {
            for (int i = 0; i < connections.size(); i++) {
                BleConnection conn = connections.get(i);
                // The first connection with a matching deviceId wins; null is returned when none
                // matches.
                if (conn.deviceId == deviceId) {
                    return conn;
                }
            }
            return null;
        }
    }

    /**
     * Remove bond of the device with given Bluetooth address.
     * 
     * @param address
     *            The device Bluetooth address.
     * @return {@code true} if succeed.
     */
    public boolean removeBond(String address) {
        EsLog.i(TAG, "enter removeBond:" + address);
        if (bluetoothAdapter == null) {
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        try {
            // removeBond is looked up by reflection; any failure there, including a missing
            // method, ends in false.
            Method removeBond = device.getClass().getMethod("removeBond");
            boolean res = (boolean) removeBond.invoke(device);
            if (!res) {
                return false;
            }

            // An interrupted sleep is logged and polling continues; true is returned as soon as
            // the bond state reads none.
            for (int i = 0; i < 300; i++) {
                //wait up to 3 second;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    EsLog.e(TAG, e);
                }
                if (IsBondNone(address)) {
                    EsLog.i(TAG, "remove bonded success");
                    return true;
                }
            }
            EsLog.i(TAG, "remove bonded failed");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only connections already in the pool are updated; later ones get the interceptor passed to
     * connectDevice.
     */
    public void setBleInterceptor(BLEInterceptor interceptor){
        synchronized (connections) {
            if (connections.isEmpty()){
                return;
            }
            for (BleConnection bleConnection : connections) {
                bleConnection.setInterceptor(interceptor);
            }
        }
    }

    /**
     * Starts a scan for Bluetooth LE devices. Results of the scan are reported
     * using the {@link BluetoothAdapter.LeScanCallback#onLeScan(BluetoothDevice, int, byte[])
     * onLeScan(BluetoothDevice, int, byte[])} callback.
     * 
     * @param timeOut
     *            The timeout value for the scan.
     * @param callback
     *            the callback used to notify that a device is found.
     */
    synchronized public void startLeScan(int timeOut, final BluetoothAdapter.LeScanCallback callback) {
        if (!supportLe) {
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
            // Enabling is asynchronous, so the scan below fails; it is asked again once the
            // adapter is on, unless it was stopped meanwhile.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON) {
                        context.unregisterReceiver(this);
                        synchronized (EsBleManger.this) {
                            if (scanning) {
                                bluetoothAdapter.startLeScan(callback);
                            }
                        }
                    }
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        // A pending stop from an earlier scan must not end this one.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(this);
        }
        // A timeOut of zero or less schedules no stop, so the scan runs until stopLeScan is
        // called.
        if (timeOut > 0) {
            // The handler is only created when the adapters were initialized off the main thread
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            // The delayed stop uses the same callback that started the scan.
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    stopLeScan(callback);
                }
            }, EsBleManger.this, SystemClock.uptimeMillis() + timeOut);
        }
        scanning = true;
        bluetoothAdapter.startLeScan(callback);
    }

    /**
     * Stops scanning for BLE device. If the {@code scanning} sign is positive,
     * after calling the method below, the sign will be changed to negative.
     * 
     * @param callback
     *            the callback used to notify that a device is found.
     */
    synchronized public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        // scanning is one flag shared by all callbacks; the adapter is asked to stop only while it
        // is set.
        if (scanning) {
            bluetoothAdapter.stopLeScan(callback);
            scanning = false;
        }
    }

    /**
     * Try to connect to device based on the Bluetooth address.
     * 
     * @param address
     *            The Bluetooth address.
     * @return {@code false} if no remote device is found for the address.
     */
    synchronized public boolean touchDevice(String address) {
        if (!supportLe) {
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // The GATT client is closed once the link comes up or fails; true only means the request
        // was issued.
        device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                gatt.close();
            }
        });
        return true;
    }
}
