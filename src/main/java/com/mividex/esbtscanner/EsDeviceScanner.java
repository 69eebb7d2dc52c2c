package com.mividex.esbtscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans for keys for a given time and reports to its listener on the main thread. When the time
 * is up the scan stops (onScanStop) and onScanTimeout follows.
 */
public abstract class EsDeviceScanner {
    static Context applicationContext;

    protected final Context context;
    protected final BluetoothAdapter bluetoothAdapter;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected volatile EsBluetoothScanListener scanListener = EMPTY_LISTENER;
    protected boolean allowDuplicates;

    private boolean stateReceiverRegistered;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanListener.onScanTimeout(EsDeviceScanner.this);
                }
            });
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            scanListener.onBluetoothStateChange(EsDeviceScanner.this, state);
        }
    };

    protected EsDeviceScanner(Context context) {
        this.context = context.getApplicationContext();
        applicationContext = this.context;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public static EsDeviceScanner createScanner(Context context) {
        return new BleDeviceScanner(context);
    }

    static boolean shouldUseBleMode(Context context) {
        return EsBluetoothMode.isEnableBleConnect()
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * A null listener detaches the current one; later callbacks go nowhere.
     */
    public void setScanListener(EsBluetoothScanListener listener) {
        scanListener = listener != null ? listener : EMPTY_LISTENER;
    }

    /**
     * @param duration scan time in ms; 0 or less scans until stopScan
     */
    public void startScan(int duration) {
        mainHandler.removeCallbacks(timeoutRunnable);
        if (!stateReceiverRegistered) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            stateReceiverRegistered = true;
        }
        if (duration > 0) {
            mainHandler.postDelayed(timeoutRunnable, duration);
        }
    }

    public void stopScan() {
        mainHandler.removeCallbacks(timeoutRunnable);
        if (stateReceiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            stateReceiverRegistered = false;
        }
    }

    public interface EsBluetoothScanListener {
        void onBluetoothStateChange(EsDeviceScanner scanner, int state);

        void onScanStart(EsDeviceScanner scanner);

        void onScanStop(EsDeviceScanner scanner);

        void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo device);

        void onScanTimeout(EsDeviceScanner scanner);
    }

    private static final EsBluetoothScanListener EMPTY_LISTENER = new EsBluetoothScanListener() {
        @Override
        public void onBluetoothStateChange(EsDeviceScanner scanner, int state) {
        }

        @Override
        public void onScanStart(EsDeviceScanner scanner) {
        }

        @Override
        public void onScanStop(EsDeviceScanner scanner) {
        }

        @Override
        public void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo device) {
        }

        @Override
        public void onScanTimeout(EsDeviceScanner scanner) {
        }
    };
}
