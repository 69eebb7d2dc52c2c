/*
 * Stand-in for the native of com.mividex.esdevice.ble.EsBleDeviceJNI (mividex BLE device library, not
 * available here): a Robolectric shadow; there is no native APDU layer to hook the link into.
 */
package com.zalmevel.host.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(className = "com.mividex.esdevice.ble.EsBleDeviceJNI", isInAndroidSdk = false)
public class ShadowEsBleDeviceJNI {
    @Implementation
    protected static void setSendCallback() {
    }
}
