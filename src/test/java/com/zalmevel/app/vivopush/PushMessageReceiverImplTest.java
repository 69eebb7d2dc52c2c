package com.zalmevel.app.vivopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.vivo.push.sdk.CallMessage;
import com.zalmevel.app.util.Constants;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Push receivers, vivo: a call push that announces an incoming call rings the phone through the
 * call kit and keeps the call's notice for a later refusal; the caller's cancel stops the ring and
 * drops the notice. The push SDK itself is a stand-in: the test hands the receiver the call message
 * that the SDK would deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverImplTest {

    @Test
    public void incomingCallRingsUntilTheCallerCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        PushMessageReceiverImpl receiver = new PushMessageReceiverImpl();
        // the phone's ringtone, as a device has it (Robolectric's player plays only what it knows)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo());
        AtomicReference<MediaPlayer> ring = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ring.set(player));

        JSONObject notify = new JSONObject().put("etype", "210")
                .put("content", new JSONObject().put("channelId", "ch-42").put("type", "1").toString());
        receiver.onCallMessage(callMessage("m1", callPush("0", notify)));
        assertEquals(notify.toString(), Constants.voipContent);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ring.get()).getState());
        assertTrue(ring.get().isLooping());

        receiver.onCallMessage(callMessage("m2", callPush("1", notify)));
        assertEquals("", Constants.voipContent);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring.get()).getState());
    }

    private static String callPush(String opType, JSONObject notify) throws Exception {
        JSONObject push = new JSONObject().put("op_type", opType).put("sname", "Alice")
                .put("dt", new JSONArray().put(new JSONObject().put("notify", notify)));
        return URLEncoder.encode(push.toString(), "utf-8");
    }

    private static CallMessage callMessage(String msgId, String message) throws Exception {
        CallMessage callMessage = new CallMessage();
        set(callMessage, "msgId", msgId);
        set(callMessage, "message", message);
        return callMessage;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
