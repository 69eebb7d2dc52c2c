package com.elnevel.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.zalmevel.host.sdk.BleAdvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Scanning for seal keys: after the 8 s scan only advertised names that follow the key pattern and
 * carry a valid check digit are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ElneVelBluetoothManagerTest {

    @Test
    public void reportsOnlyKeysWithValidSerial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);

        final List<String> reported = new ArrayList<>();
        final int[] reports = {0};
        ElneVelBluetoothManager.getInstance(app).startScan(names -> {
            reports[0]++;
            reported.addAll(names);
        });
        shadowOf(Looper.getMainLooper()).idle();

        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        String[] names = {"12004567", "32938765", "12014567", "42044567", "SEAL-01", "120145", ",2014567"};
        for (int i = 0; i < names.length; i++) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BleAdvert.named(adapter, String.format("00:11:22:33:44:%02X", i), names[i]));
        }
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, reports[0]);

        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(1, reports[0]);
        Collections.sort(reported);
        assertEquals(Arrays.asList("12004567", "32938765"), reported);
    }
}
