package com.mividex.esbtscanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.widget.ListView;

import com.mividex.esbtscanner.EsDeviceInfo;
import com.zalmevel.host.sdk.BleAdvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Scanning for a BLE key with the SDK's device list dialog. */
@RunWith(RobolectricTestRunner.class)
public class EsUIScannerTest {
    private Activity activity;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void listsFoundKeyAndReturnsTheChosenOne() throws Exception {
        final List<EsDeviceInfo> chosen = new ArrayList<>();
        final List<Integer> events = new ArrayList<>();
        EsUIScanner.startUIScan(activity, chosen::add, (event, hasShow) -> events.add(event));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        found("00:11:22:33:44:01", "ES-KEY-0001");
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chosen.size());
        assertEquals("ES-KEY-0001", chosen.get(0).getName());
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void deferredDialogStaysHiddenWhenFilterRejectsAllAndTimesOut() throws Exception {
        final List<Boolean> timeouts = new ArrayList<>();
        EsUIScanner.startUIScan(activity, 5, device -> {
        }, (event, hasShow) -> {
            if (event == EsUIScanner.EventListener.EVENT_TIMEOUT) {
                timeouts.add(hasShow);
            }
        }, new EsUIScanner.Config() {
            public String getTitle() {
                return "Keys";
            }

            public String getCancelButton() {
                return "Cancel";
            }

            public boolean isShowMacAddress() {
                return true;
            }

            public boolean isShowUIAfterScanned() {
                return true;
            }

            public boolean filter(EsDeviceInfo device) {
                return device.getName().startsWith("ES");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        found("00:11:22:33:44:02", "HEADSET");
        assertNull(ShadowDialog.getLatestDialog());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, timeouts.size());
        assertFalse(timeouts.get(0));
    }

    @Test
    public void scanWithBluetoothOffTimesOut() {
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        final List<Integer> events = new ArrayList<>();
        EsUIScanner.startUIScan(activity, 5, device -> {
        }, (event, hasShow) -> events.add(event));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(events.contains(EsUIScanner.EventListener.EVENT_TIMEOUT));
    }

    private void found(String address, String name) throws Exception {
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BleAdvert.named(adapter, address, name));
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
