package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking a location (MyLocationActivity, as the visit record editor opens it): the location SDK's fix
 * becomes the picked place, which the confirm button hands back with its address. The AMap SDK gives
 * no fix here: the test hands the fix to the screen's location listener, where the SDK's would arrive.
 * A fix from a mock provider is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityJobTest {

    private static AMapLocation fix(double latitude, double longitude, String address) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAddress(address);
        return location;
    }

    @Test
    public void fixIsPickedWithItsAddressAndMockFixIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MyLocationActivity screen = Robolectric.buildActivity(MyLocationActivity.class,
                new Intent(app, MyLocationActivity.class)).setup().get();

        AMapLocation mock = fix(31.2304, 121.4737, "Fake Road 1");
        mock.setMock(true);
        screen.onLocationChanged(mock);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a mock fix must raise the alert",
                ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        screen.onLocationChanged(fix(31.2304, 121.4737, "88 Century Avenue"));
        shadowOf(Looper.getMainLooper()).idle();
        com.zalmevel.teams.screens.LaidOut.menu(screen, screen.getString(R.string.ok));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("88 Century Avenue", picked.getStringExtra("LOCATION"));
        LatLng sent = Utility.bd_encrypt(31.2304, 121.4737);
        assertEquals(sent.latitude, picked.getDoubleExtra("LATITUDE", 0), 1e-9);
        assertEquals(sent.longitude, picked.getDoubleExtra("LONGITUDE", 0), 1e-9);
    }
}
