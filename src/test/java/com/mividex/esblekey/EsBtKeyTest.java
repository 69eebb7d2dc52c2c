package com.mividex.esblekey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mividex.esdevice.ble.EsBleDevice;
import com.mividex.esdevice.interfaces.IEsDevice;
import com.zalmevel.host.sdk.BleKeyStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/** Connecting to a BLE key, pairing with it and exchanging APDUs over the SDK's serial protocol. */
@RunWith(RobolectricTestRunner.class)
public class EsBtKeyTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        adapter.setName("Field Phone");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void connectsPairsAndExchangesApdus() throws Exception {
        EsBleAuthenticator authenticator = new EsBleAuthenticator(EsBleKeyInfo.newBuilder()
                .setAddress(ADDRESS).setName("ES-KEY-0001").setAuthType(EsBleKeyInfo.AuthType.V4)
                .setMaxHostNameLen(32).build());
        final List<String> compareCodes = new ArrayList<>();
        authenticator.addCompareCodeListener(compareCodes::add);
        EsBleDevice device = new EsBleDevice(app, ADDRESS);
        final EsBtKey key = EsBtKey.newInstance(app, authenticator, device);
        final List<String> states = new ArrayList<>();
        key.addOnStateChangeListener(new IEsDevice.OnStateChangeListener() {
            public void onConnected() {
                states.add("connected");
            }

            public void onConnecting() {
                states.add("connecting");
            }

            public void onDisconnected() {
                states.add("disconnected");
            }
        });

        FutureTask<Boolean> connect = new FutureTask<>(() -> key.connect(true));
        Thread connecting = new Thread(connect);
        connecting.start();
        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        pump(() -> connecting.getState() == Thread.State.WAITING);
        BleKeyStandIn keySide = BleKeyStandIn.attach(shadowOf(remote).getBluetoothGatts().get(0), ADDRESS, "2.1.0", "5.3");
        pump(connect::isDone);
        assertTrue(connect.get());
        assertTrue(key.isConnected());
        assertEquals(1, compareCodes.size());
        assertEquals(Arrays.asList("connecting", "connected"), states);
        assertEquals("2.1.0", device.getFirmwareVersion());

        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01};
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, transceive(key, select));
        assertEquals("Field Phone", keySide.hostName());
        byte[] challenge = transceive(key, new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08});
        assertEquals(10, challenge.length);
        assertEquals((byte) 0x90, challenge[8]);
        assertArrayEquals(new byte[]{0x6D, 0x00}, transceive(key, new byte[]{(byte) 0x80, 0x7F, 0x00, 0x00}));

        assertTrue(key.disconnect());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(key.isConnected());
        assertEquals("disconnected", states.get(states.size() - 1));
    }

    private static byte[] transceive(EsBtKey key, byte[] command) throws Exception {
        FutureTask<byte[]> exchange = inBackground(() -> key.transceive(command));
        pump(exchange::isDone);
        return exchange.get();
    }

    private static FutureTask<byte[]> inBackground(Callable<byte[]> work) {
        FutureTask<byte[]> task = new FutureTask<>(work);
        new Thread(task).start();
        return task;
    }

    private static void pump(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
