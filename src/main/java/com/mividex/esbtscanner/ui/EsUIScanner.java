/*
 * Offers static entry points that run a Bluetooth device scan behind a dialog list. The chosen
 * device goes to ResultListener, and a cancel or timeout goes to EventListener. startUIScan pairs
 * a DeviceListDialog with a DeviceScanNotifier, while startUIScan2 puts an IEsUIScannerView inside
 * a plain Dialog and fills a DeviceListAdapter directly. Both install a scanner listener that
 * passes on only devices found while the scan is live and accepted by the optional config filter.
 * Both then start the scan with the timeout in milliseconds, and a config can keep the dialog
 * hidden until the first accepted device arrives.
 */
package com.mividex.esbtscanner.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mividex.esbase.log.EsLog;
import com.mividex.esbtscanner.EsDeviceInfo;
import com.mividex.esbtscanner.EsDeviceScanner;

import java.util.ArrayList;
import java.util.List;

public class EsUIScanner {
    private static final String TAG = EsUIScanner.class.getSimpleName();

    /***********************
     * config
     ***********************/
    public interface Config2 {
        public boolean isShowMacAddress();

        public boolean isShowUIAfterScanned();

        public boolean filter(EsDeviceInfo device);
    }

    /**
     * Adds the title and cancel text used by the built-in views. With ScanListView, a null cancel
     * text leaves the cancel label out.
     */
    public interface Config extends Config2 {
        public String getTitle();

        public String getCancelButton();

        public boolean isShowUIAfterScanned();

        public boolean filter(EsDeviceInfo device);
    }

    /***********************
     * callback
     ***********************/
    public interface EventListener {
        static final int EVENT_TIMEOUT = 1;
        static final int EVENT_CANCEL = 2;

        /**
         * hasShow carries dialog.isShowing() at the moment the event is sent.
         */
        void onEvent(int event, boolean hasShow);
    }

    public interface ResultListener {
        void onResult(EsDeviceInfo device);
    }

    /***********************
     * start
     ***********************/
    public static void startUIScan(Context context, ResultListener listener, EventListener eventListener) {
        // Uses a 20-second scan by default.
        startUIScan(context, 20, listener, eventListener);
    }

    public static void startUIScan(Context context, ResultListener listener, EventListener eventListener, Config config) {
        startUIScan(context, 20, listener, eventListener, config);
    }

    public static void startUIScan(Context context, int timeoutSec, final ResultListener resultListener, final EventListener eventListener) {
        startUIScan(context, timeoutSec, resultListener, eventListener, null);
    }

    public static void startUIScan(Context context, int timeoutSec, final ResultListener resultListener, final EventListener eventListener, Config config) {
        // Without a config, the title falls back to a default, the cancel text is null and
        // addresses are hidden.
        final DeviceListDialog dialog = new DeviceListDialog(context,
                config == null ? "Bluetooth Device List:" : config.getTitle(),
                config == null ? null : config.getCancelButton(),
                config != null && config.isShowMacAddress());

        DeviceScanNotifier notifier = new DeviceScanNotifier(dialog, eventListener);

        final EsDeviceScanner scanner = EsDeviceScanner.createScanner(context.getApplicationContext());
        // Dismissal and selection both call deleteObserver on the dialog and then stop the scan.
        // Only dismissal reports EVENT_CANCEL, along with whether the dialog is still showing.
        dialog.setListener(new DeviceListDialog.DeviceSelectListener() {
            private DeviceScanNotifier notifierRef = notifier;
            private DeviceListDialog dialogRef = dialog;
            private EsDeviceScanner scannerRef = scanner;
            private ResultListener resultRef = resultListener;
            private EventListener eventRef = eventListener;

            @Override
            public void onDismissed() {
                notifierRef.deleteObserver(dialogRef);
                EsLog.d(TAG, "enter stopScan");
                if (scannerRef != null) {
                    EsLog.d(TAG, "mScanner stopScan");
                    scannerRef.stopScan();
                }
                if (eventRef != null)
                    eventRef.onEvent(EventListener.EVENT_CANCEL, dialogRef.isShowing());
            }

            @Override
            public void onDeviceSelected(EsDeviceInfo device) {
                notifierRef.deleteObserver(dialogRef);
                EsLog.d(TAG, "enter stopScan");
                if (scannerRef != null) {
                    EsLog.d(TAG, "mScanner stopScan");
                    scannerRef.stopScan();
                }
                resultRef.onResult(device);
            }
        });

        // Without show-after-scanned, the dialog opens now and devices go straight to notifier.
        // Otherwise a wrapping notifier opens the dialog on the first device that passes the
        // filter and then hands both calls on to notifier, so the dialog stays hidden if nothing
        // is found.
        if (config == null || !config.isShowUIAfterScanned()) {
            dialog.show();
            // Seconds become milliseconds here: the default 20 gives 20000.
            startScanWithDialog(scanner, timeoutSec * 1000, notifier, config);
        } else {
            DeviceScanNotifier notifierInDialog = new DeviceScanNotifier(dialog, eventListener) {
                @Override
                final void notifyDeviceFound(EsDeviceInfo device) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    notifier.notifyDeviceFound(device);
                }

                @Override
                final void notifyDismissed() {
                    notifier.notifyDismissed();
                }
            };
            startScanWithDialog(scanner, timeoutSec * 1000, notifierInDialog, config);
        }
    }

    /**
     * Each call builds its own one-element mask, held in an array so the anonymous listener can
     * change it. onScanStart clears the mask, and onScanStop and onScanTimeout set it. Once it is
     * set, found devices are dropped even if callbacks keep arriving.
     */
    static private void startScanWithDialog(final EsDeviceScanner scanner, int timeoutMs, final DeviceScanNotifier notifier, final Config config) {
        final boolean[] notifyMask = {false};
        scanner.setScanListener(new EsDeviceScanner.EsBluetoothScanListener() {
            @Override
            public void onBluetoothStateChange(EsDeviceScanner scanner, int bluetoothState) {
                EsLog.i(TAG, "onBluetoothStateChange bluetoothState:" + bluetoothState);
            }

            @Override
            public void onScanStart(EsDeviceScanner scanner) {
                EsLog.i(TAG, "onScanStart");
                notifyMask[0] = false;
            }

            @Override
            public void onScanStop(EsDeviceScanner scanner) {
                EsLog.i(TAG, "onScanStop");
                notifyMask[0] = true;
            }

            @Override
            public void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo device) {
                EsLog.i(TAG, "onDeviceFound name:" + device.getName());
                if(!notifyMask[0]&&(config==null||config.filter(device))) {
                    notifier.notifyDeviceFound(device);
                }
            }

            @Override
            public void onScanTimeout(EsDeviceScanner scanner) {
                EsLog.i(TAG, "onScanTimeout");
                // On timeout the mask is set first, the notifier is told to dismiss, and this
                // listener is replaced on the scanner with null.
                notifyMask[0] = true;
                notifier.notifyDismissed();
                scanner.setScanListener(null);
            }
        });
        scanner.startScan(timeoutMs);
    }

    /***********************
     * callback2
     ***********************/
    static interface UiScanListener {
        public void onDeviceFound2(EsDeviceInfo device);

        public void onTimeout();
    }

    /**
     * Uses the built-in ScanListView with the config's title and cancel text, or the defaults when
     * config is null.
     */
    public static void startUIScan2(Context context, int timeoutSec, final ResultListener resultListener, final EventListener eventListener, Config config) {
        ScanListView scanListView = new ScanListView(context,
                config == null ? "Bluetooth Device List:" : config.getTitle(),
                config == null ? null : config.getCancelButton());
        startUIScan2(context, timeoutSec, resultListener, eventListener, scanListView, config);
    }

    /**
     * Places the view's content in a cancelable Dialog. A back press or onClickCancel cancels it,
     * which stops the scan and reports EVENT_CANCEL. A timeout only reports EVENT_TIMEOUT and
     * leaves the dialog open.
     */
    public static void startUIScan2(Context context, int timeoutSec, final ResultListener resultListener, final EventListener eventListener, final IEsUIScannerView sView, final Config2 config) {
        final EsDeviceScanner scanner = EsDeviceScanner.createScanner(context.getApplicationContext());

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(sView.getContentView());
        dialog.setCancelable(true);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface mDialog) {
                EsLog.d(TAG, "enter stopScan");
                if (scanner != null) {
                    EsLog.d(TAG, "mScanner stopScan");
                    scanner.stopScan();
                }
                if (eventListener != null) eventListener.onEvent(EventListener.EVENT_CANCEL, dialog.isShowing());
            }
        });
        // This list is shared by reference with the adapter and the refresh handler. Each change
        // to it is followed by notifyDataSetChanged.
        final List<EsDeviceInfo> deviceList = new ArrayList<EsDeviceInfo>();
        final DeviceListAdapter deviceAdapter = new DeviceListAdapter(context, deviceList, config != null && config.isShowMacAddress());
        sView.getListView().setAdapter(deviceAdapter);

        final UiScanListener uiListener = new UiScanListener() {

            @Override
            public void onDeviceFound2(EsDeviceInfo device) {
                // With show-after-scanned, this is where the dialog first appears.
                if (!dialog.isShowing()) dialog.show();
                deviceList.add(device);
                deviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTimeout() {
                if (eventListener != null)
                    eventListener.onEvent(EventListener.EVENT_TIMEOUT, dialog.isShowing());
            }
        };

        sView.setViewEventListener(new IEsUIScannerView.ViewEventListener() {
            private Dialog dialogRef = dialog;
            private EsDeviceScanner scannerRef = scanner;
            private ResultListener resultRef = resultListener;
            private DeviceListAdapter adapterRef = deviceAdapter;
            private List<EsDeviceInfo> devicesRef = deviceList;
            private int timeoutRef = timeoutSec;
            private Config2 configRef = config;
            private UiScanListener uiListenerRef = uiListener;

            @Override
            public void onClickCancel() {
                dialogRef.cancel();
            }

            @Override
            public void onItemClick(int index) {
                EsLog.d(TAG, "enter stopScan");
                if (scannerRef != null) {
                    EsLog.d(TAG, "mScanner stopScan");
                    scannerRef.stopScan();
                }
                // The scan is stopped before the result is sent. dismiss, unlike cancel, does not
                // fire the cancel listener, so no EVENT_CANCEL follows a selection.
                resultRef.onResult((EsDeviceInfo) adapterRef.getItem(index));
                dialogRef.dismiss();
            }

            // Clears the shown list, stops the current scan and starts a new one with the original
            // timeout. startScanWithView installs a fresh listener with its own mask set to false.
            @Override
            public void onRefresh() {
                devicesRef.clear();
                adapterRef.notifyDataSetChanged();
                EsLog.d(TAG, "enter stopScan");
                if (scannerRef != null) {
                    EsLog.d(TAG, "mScanner stopScan");
                    scannerRef.stopScan();
                }
                startScanWithView(scannerRef, timeoutRef * 1000, configRef, uiListenerRef);
            }
        });

        // Otherwise the dialog stays hidden until onDeviceFound2 shows it. If no device arrives,
        // the timeout event reports hasShow as false.
        if (config == null || !config.isShowUIAfterScanned()) {
            dialog.show();
        }
        startScanWithView(scanner, timeoutSec * 1000, config, uiListener);
    }

    /**
     * Uses the same gating as startScanWithDialog, but hands accepted devices and the timeout to
     * uiListener, and skips each call when uiListener is null.
     */
    static private void startScanWithView(final EsDeviceScanner scanner, int timeoutMs, final Config2 config, final UiScanListener uiListener) {
        final boolean[] notifyMask = {false};
        scanner.setScanListener(new EsDeviceScanner.EsBluetoothScanListener() {
            @Override
            public void onBluetoothStateChange(EsDeviceScanner scanner, int bluetoothState) {
                EsLog.i(TAG, "onBluetoothStateChange bluetoothState:" + bluetoothState);
            }

            @Override
            public void onScanStart(EsDeviceScanner scanner) {
                EsLog.i(TAG, "onScanStart");
                notifyMask[0] = false;
            }

            @Override
            public void onScanStop(EsDeviceScanner scanner) {
                EsLog.i(TAG, "onScanStop");
                notifyMask[0] = true;
            }

            @Override
            public void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo device) {
                EsLog.i(TAG, "onDeviceFound name:" + device.getName());
                if(!notifyMask[0]&&(config==null||config.filter(device))&&uiListener!=null)
                    uiListener.onDeviceFound2(device);
            }

            @Override
            public void onScanTimeout(EsDeviceScanner scanner) {
                EsLog.i(TAG, "onScanTimeout");
                notifyMask[0] = true;
                if (uiListener != null) uiListener.onTimeout();
                scanner.setScanListener(null);
            }
        });
        scanner.startScan(timeoutMs);
    }
}
