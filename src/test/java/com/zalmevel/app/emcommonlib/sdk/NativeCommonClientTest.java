package com.zalmevel.app.emcommonlib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the native common SDK (a stand-in engine with no gateway here): each answer reaches
 * the callback of the request it belongs to, by request id, once.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeCommonClientTest {

    @Test
    public void routesEachAnswerToItsRequest() throws Exception {
        NativeCommonClient client = NativeCommonClient.getInstance();
        assertTrue(client.initCommonSdk());

        final Map<String, String> version = new HashMap<>();
        final Map<String, String> auth = new HashMap<>();
        assertTrue(client.getSdkVersion(version::put));
        assertTrue(client.getAuthInfo(auth::put));

        assertEquals(1, version.size());
        assertEquals(1, auth.size());
        String versionId = version.keySet().iterator().next();
        String authId = auth.keySet().iterator().next();
        assertTrue(!versionId.equals(authId));
        assertEquals(versionId, new JSONObject(version.get(versionId)).getString("req_id"));
        assertEquals(authId, new JSONObject(auth.get(authId)).getString("req_id"));
        assertEquals(null, CommonCallBackMap.getCallback(Long.parseLong(versionId)));
    }
}
