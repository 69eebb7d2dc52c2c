/*
 * Runs a Bluetooth LE scan and reports each advertising device to a listener, once per scan unless
 * allowDuplicates is set. The platform scan callback hands results to a pool of worker threads.
 * Each worker checks and records the device in foundDevices, builds an EsDeviceInfo from the
 * device, its signal strength and the raw advertisement bytes, and posts the listener call through
 * mainHandler. foundDevices is used as a set: only its keys are read, each stored value is null,
 * and every access locks the map itself. startScan and stopScan both clear it, so a device seen in
 * one scan is reported again in the next.
 */
package com.mividex.esbtscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.mividex.esbase.log.EsLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BleDeviceScanner extends EsDeviceScanner {

    final String TAG = "a";
    public BleDeviceScanner(Context context){
        super(context);
    }

    /**
     * Five worker threads build device info away from the scan callback thread. Because tasks can
     * run in parallel, listener calls may not come in the order the results arrived.
     */
    ExecutorService executor = Executors.newFixedThreadPool(5);

    // devices already reported during the current scan
    final LinkedHashMap<BluetoothDevice, Number> foundDevices = new LinkedHashMap<BluetoothDevice, Number>(15);

    private final BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {
                    if (executor.isShutdown() || scanRecord == null) return;

                    executor.submit(new Runnable(){

                        @Override
                        public void run() {
                            boolean contains = false;
                            synchronized (foundDevices) {
                                contains = foundDevices.containsKey(device);
                            }
                            if (allowDuplicates || !contains) {
                                synchronized (foundDevices) {
                                    foundDevices.put(device, null);
                                }
                                final EsDeviceInfo mInfo = EsDeviceInfo.create(device, rssi, scanRecord);
                                mainHandler.post(new Runnable(){

                                    @Override
                                    public void run() {
                                        scanListener.onDeviceFound(BleDeviceScanner.this, mInfo);
                                    }});
                            }
                        }});
                }
            };


    /**
     * Receives the results of BluetoothLeScanner.startScan. Both result paths drop their work once
     * the executor has been shut down.
     */
    private final ScanCallback scanCallback =
            new ScanCallback() {

                @Override
                public void onBatchScanResults(final List<ScanResult> results) {
                    // A null or empty batch is dropped before any task is queued. Inside the task,
                    // an entry with no scan record is skipped, and the rest of the batch is still
                    // handled.
                    if (executor.isShutdown() || results == null || results.size() <= 0) return;

                    executor.submit(new Runnable(){

                        @Override
                        public void run() {
                            for (ScanResult result : results) {
                                if (result == null || result.getScanRecord() == null) continue;
                                boolean contains = false;
                                synchronized (foundDevices) {
                                    contains = foundDevices.containsKey(result.getDevice());
                                }
                                // With allowDuplicates set, every result is reported; otherwise a
                                // device already recorded in this scan is skipped.
                                if (allowDuplicates || !contains) {
                                    synchronized (foundDevices) {
                                        foundDevices.put(result.getDevice(), null);
                                    }

                                    final EsDeviceInfo mInfo = EsDeviceInfo.create(result.getDevice(), result.getRssi(),
                                            result.getScanRecord().getBytes());
                                    // The listener call is posted through mainHandler rather than
                                    // made on the worker thread.
                                    mainHandler.post(new Runnable(){

                                        @Override
                                        public void run() {
                                            scanListener.onDeviceFound(BleDeviceScanner.this, mInfo);
                                        }});
                                }
                            }
                        }});
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // A failure ends the scan as far as the listener can tell, because onScanStop
                    // is posted. foundDevices is kept until the next startScan or stopScan.
                    EsLog.e(TAG, "onScanFailed: " + errorCode);

                    mainHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            scanListener.onScanStop(BleDeviceScanner.this);
                        }});
                }

                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    // A result with no device or no scan record is dropped here, before a task is
                    // queued, because the task reads both.
                    if (executor.isShutdown() || result == null || result.getDevice() == null
                            || result.getScanRecord() == null) return;

                    executor.submit(new Runnable(){

                        @Override
                        public void run() {
                            boolean contains = false;
                            synchronized (foundDevices) {
                                contains = foundDevices.containsKey(result.getDevice());
                            }
                            if (allowDuplicates || !contains) {
                                synchronized (foundDevices) {
                                    foundDevices.put(result.getDevice(), null);
                                }

                                // Only the raw advertisement bytes are passed on, not the parsed
                                // ScanRecord.
                                final EsDeviceInfo mInfo = EsDeviceInfo.create(result.getDevice(), result.getRssi(),
                                        result.getScanRecord().getBytes());
                                mainHandler.post(new Runnable(){

                                    @Override
                                    public void run() {
                                        scanListener.onDeviceFound(BleDeviceScanner.this, mInfo);
                                    }});
                            }
                        }});
                }
            };

    /**
     * Stops the worker threads when the scanner is collected. Errors from shutdownNow are
     * swallowed so that super.finalize still runs.
     */
    @Override
    protected void finalize() throws Throwable {
        try{executor.shutdownNow();}catch(Exception e){/* ignore */}
        executor = null;
        super.finalize();
    }

    @Override
    public void startScan(int duration){
        // The superclass call comes first. Clearing foundDevices next makes every device count as
        // new in this scan.
        super.startScan(duration);
        synchronized (foundDevices) {
            foundDevices.clear();
        }
        // With no adapter or LE scanner, no scan runs, but onScanStart is still posted.
        final BluetoothLeScanner leScanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if(leScanner!=null){
            EsLog.i(TAG, "leScanner startScan");
            // Results arrive on scanCallback, and that same object is passed to stopScan to end
            // the scan.
            leScanner.startScan(scanCallback);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanListener.onScanStart(BleDeviceScanner.this);
            }
        });
    }

    @Override
    public void stopScan(){
        // Clearing here as well as in startScan means a later scan never begins with devices left
        // over from this one.
        super.stopScan();
        synchronized (foundDevices) {
            foundDevices.clear();
        }
        // onScanStop is posted even when no adapter or LE scanner exists, so the listener always
        // sees a stop.
        final BluetoothLeScanner leScanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if(leScanner!=null){
            EsLog.i(TAG, "leScanner stopScan");
            leScanner.stopScan(scanCallback);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanListener.onScanStop(BleDeviceScanner.this);
            }
        });
    }
}
