package com.mividex.gmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The GM/SKF API with no key attached (the native key library is a stand-in): missing arguments
 * are refused before the device is asked, and a device failure reaches the caller unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class EsGMApiImplTest {
    private static final int SAR_INVALIDPARAMERR = 0x0A000006;
    private static final int SAR_FAIL = 0x0A000001;

    @Test
    public void refusesMissingArgumentsAndPassesDeviceFailureOn() {
        EsGMApiImpl api = EsGMApiImpl.getInstance();
        assertSame(api, EsGMApiImpl.getInstance());

        assertEquals(SAR_INVALIDPARAMERR, api.initDevice("", "com/mividex/esdevice/ble/EsBleDevice"));
        assertEquals(SAR_INVALIDPARAMERR, api.enumApplication(null));
        assertEquals(SAR_INVALIDPARAMERR, api.getDevInfo(null));

        assertEquals(SAR_FAIL, api.initDevice("00:11:22:33:44:55", "com/mividex/esdevice/ble/EsBleDevice"));
        List<String> apps = new ArrayList<>();
        assertEquals(SAR_FAIL, api.enumApplication(apps));
        assertTrue(apps.isEmpty());
    }
}
