/*
 * Stand-in for the natives of com.mividex.esblekey.EsBleKeyJni (the BLE key pairing library,
 * not available here): a Robolectric shadow for a key that accepts pairing. Each native object
 * keeps its host and key names; authenticate shows the compare code that both sides derive from
 * them to the registered listener and then succeeds, unless the pairing was cancelled (0x6FF8).
 */
package com.zalmevel.host.sdk;

import com.mividex.esblekey.EsCompareCodeListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@DoNotInstrument
@Implements(className = "com.mividex.esblekey.EsBleKeyJni", isInAndroidSdk = false)
public class ShadowEsBleKeyJni {
    private static final int USER_CANCEL = 0x6FF8;
    private static final int INVALID_HANDLE = 0x6F00;
    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Map<Long, Pairing> PAIRINGS = new ConcurrentHashMap<>();

    private static final class Pairing {
        final String hostName;
        final String keyName;
        EsCompareCodeListener listener;
        boolean cancelled;

        Pairing(String hostName, String keyName) {
            this.hostName = hostName;
            this.keyName = keyName;
        }
    }

    @Implementation
    protected static long createJniObject(String hostName, String keyName, int authType) {
        long handle = HANDLES.getAndIncrement();
        PAIRINGS.put(handle, new Pairing(hostName, keyName));
        return handle;
    }

    @Implementation
    protected static void destroyJniObject(long handle) {
        PAIRINGS.remove(handle);
    }

    @Implementation
    protected static void reset(long handle) {
        Pairing pairing = PAIRINGS.get(handle);
        if (pairing != null) {
            pairing.cancelled = false;
        }
    }

    @Implementation
    protected static void setCompareCodeCallBack(long handle, EsCompareCodeListener listener) {
        Pairing pairing = PAIRINGS.get(handle);
        if (pairing != null) {
            pairing.listener = listener;
        }
    }

    @Implementation
    protected static int prepare(long handle) {
        return PAIRINGS.containsKey(handle) ? 0 : INVALID_HANDLE;
    }

    @Implementation
    protected static int authenticate(long handle, String pairCode) {
        Pairing pairing = PAIRINGS.get(handle);
        if (pairing == null) {
            return INVALID_HANDLE;
        }
        if (pairing.cancelled) {
            return USER_CANCEL;
        }
        if (pairing.listener != null) {
            int code = Math.abs((pairing.hostName + "|" + pairing.keyName).hashCode()) % 1000000;
            pairing.listener.onCompareCodeCallBack(String.format(Locale.US, "%06d", code));
        }
        return 0;
    }

    @Implementation
    protected static boolean cancel(long handle) {
        Pairing pairing = PAIRINGS.get(handle);
        if (pairing == null) {
            return false;
        }
        pairing.cancelled = true;
        return true;
    }
}
