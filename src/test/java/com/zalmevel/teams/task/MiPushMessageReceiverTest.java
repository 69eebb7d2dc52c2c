package com.zalmevel.teams.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push receivers: a pass-through push that tells of a login on another device becomes a
 * notification through NotificationHelper, unless do-not-disturb covers the moment. The push SDK
 * itself is a stand-in: the test hands the receiver the message the SDK would deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    @Test
    public void kickOutPushIsNotifiedOutsideDoNotDisturbOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_LOGIN_UID, "1002");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MiPushMessage message = new MiPushMessage();
        Field content = MiPushMessage.class.getDeclaredField("content");
        content.setAccessible(true);
        content.set(message, new JSONObject().put("imMsg", new JSONObject()
                .put("kiskTitle", "Your account signed in on another device")
                .put("msg", new JSONObject())).toString());

        SharedPreferencesUtil.openDisturbMode(true);
        SharedPreferencesUtil.saveDisturbStartHour(0);
        SharedPreferencesUtil.saveDisturbStartMinute(0);
        SharedPreferencesUtil.saveDisturbEndHour(24);
        new MiPushMessageReceiver().onReceivePassThroughMessage(app, message);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        SharedPreferencesUtil.openDisturbMode(false);
        new MiPushMessageReceiver().onReceivePassThroughMessage(app, message);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your account signed in on another device",
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void eachGroupChatPushOpensItsOwnChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_LOGIN_UID, "1002");
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_AUTO_LOGIN_IN, true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Field content = MiPushMessage.class.getDeclaredField("content");
        content.setAccessible(true);
        for (String group : new String[] {"Sales", "Support"}) {
            MiPushMessage message = new MiPushMessage();
            content.set(message, new JSONObject().put("imMsg", new JSONObject()
                    .put("imType", 2).put("group_id", group).put("group_nm", group)
                    .put("msg", new JSONObject().put("type", "1").put("sname", "Ann").put("dt", new JSONArray()
                            .put(new JSONObject().put("txt", new JSONObject().put("v", "hello")))))).toString());
            new MiPushMessageReceiver().onReceivePassThroughMessage(app, message);
        }
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(manager).getAllNotifications().size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // a tap on either chat's notification opens that chat, the older one too
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            ChatTarget opened = shadowOf(shown.contentIntent).getSavedIntent().getParcelableExtra("EXTRA_CHAT_TARGET");
            assertEquals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)), opened.getGroupId());
        }
    }
}
