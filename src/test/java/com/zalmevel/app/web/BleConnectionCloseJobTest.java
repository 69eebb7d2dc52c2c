package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.command.CommandDispatcher;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page connects to a BLE device that doesn't answer and closes the connection: the page's
 * connect call gets its (failed) answer instead of waiting forever.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConnectionCloseJobTest {

    private FragmentActivity page;

    private AtomicReference<String> pageAsks(String name, String data) {
        AtomicReference<String> answer = new AtomicReference<>();
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), name, data, answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void pendingConnectIsAnsweredWhenThePageClosesIt() throws Exception {
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, new JSONObject(pageAsks("openBluetoothAdapter", "{}").get()).optInt("errCode", -1));

        String device = "{\"deviceId\":\"00:11:22:33:44:55\"}";
        AtomicReference<String> connect = pageAsks("createBLEConnection", device);
        assertNull("the device has not answered yet", connect.get());

        assertEquals(0, new JSONObject(pageAsks("closeBLEConnection", device).get()).optInt("errCode", -1));
        assertNotNull("the page's connect call is never answered", connect.get());
        assertNotEquals(0, new JSONObject(connect.get()).optInt("errCode", 0));
    }
}
