package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.scan.wcqrcode.WCQRCodeCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Scanning a code into a form field: the scanner opens for a result, and the scanned text comes
 * back to the form with its field. The camera screen itself is the boundary (it hands back
 * SCAN_RESULT, see WCQRCodeCaptureActivity.operateScanResult).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void returnsScannedTextWithItsField() {
        HashMap<String, String> field = new HashMap<>();
        field.put("fieldId", "asset_code");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("OBJECT", field);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, start).setup().get();

        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WCQRCodeCaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertTrue(scanner.getBooleanExtra(WCQRCodeCaptureActivity.NEED_SCAN_RESULT, false));

        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "ASSET-2024-0042"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ASSET-2024-0042", result.getStringExtra("result"));
        assertEquals(field, result.getSerializableExtra("OBJECT"));
    }
}
