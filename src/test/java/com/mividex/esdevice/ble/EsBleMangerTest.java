package com.mividex.esdevice.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

/** The BLE manager releases what it opens and scans once an adapter it had to turn on is on. */
@RunWith(RobolectricTestRunner.class)
public class EsBleMangerTest {

    /** As on a device, enable only starts turning the adapter on. */
    @Implements(BluetoothAdapter.class)
    public static class ShadowTurningOnAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean enable() {
            setState(BluetoothAdapter.STATE_TURNING_ON);
            return true;
        }
    }

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ReflectionHelpers.setStaticField(EsBleManger.class, "sInstance", null);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Test
    public void touchedDeviceClosesItsGattClient() {
        assertTrue(EsBleManger.getInstance(app).touchDevice("00:11:22:33:44:66"));
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        assertTrue("the GATT client stays open", shadowOf(gatt).isClosed());
    }

    @Test
    @Config(shadows = ShadowTurningOnAdapter.class)
    public void scanAskedWhileAdapterIsOffStartsOnceItIsOn() {
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        BluetoothAdapter.LeScanCallback found = (device, rssi, record) -> { };
        EsBleManger.getInstance(app).startLeScan(0, found);

        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no scan once the adapter is on", 1, shadowOf(adapter).getLeScanCallbacks().size());
    }
}
