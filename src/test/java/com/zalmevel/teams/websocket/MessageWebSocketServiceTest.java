package com.zalmevel.teams.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.logic.BaseSocketMessageManageCallback;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.model.UrgeParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The message-center socket: MessageWebSocketService connects to /mc of the socket service that the
 * login named, with the session; the backend sends what waits for the user (here a colleague's
 * reminds), the service keeps each message in SocketMessageDao and announces it; the message center
 * then lists it through SocketMessageManage and marks it read, one by id or all of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageWebSocketServiceTest extends BackendTestCase {

    @org.junit.Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(com.zalmevel.teams.logic.SocketMessageManage.class,
                com.zalmevel.teams.db.SocketMessageDao.class, com.zalmevel.teams.db.DBOpenHelper.class,
                UrgeManage.class);
    }

    private ServiceController<MessageWebSocketService> service;

    @After
    public void stopService() throws Exception {
        if (service != null) {
            // Offline first: the service's socket then closes without scheduling a reconnect, whose
            // delayed restart would otherwise land in the next test.
            org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(
                    android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            service.destroy();
            await(() -> ((com.zalmevel.teams.application.ETeamsApplication) app).getSocketStatus()
                    == MessageWebSocketService.SocketStatus.DISCONNECTED);
        }
    }

    /** Demo urges the colleague as the remind screen does; waits for the answer. */
    private void urge(BackendStore.User colleague, String content) throws Exception {
        final AtomicReference<String> urged = new AtomicReference<>();
        UrgeManage urgeManage = UrgeManage.getInstance(app);
        IUrgeCallback callback = new IUrgeCallback() {
            @Override
            public void OnUrgeSuccess() {
                urged.set("ok");
            }

            @Override
            public void OnUrgeFaile(String error) {
                urged.set(error);
            }
        };
        urgeManage.regUrgeManageListener(callback);
        UrgeParam param = new UrgeParam();
        param.setType("task");
        param.setTargetId("");
        param.setContent(content);
        param.setIds(colleague.id + ",");
        urgeManage.urge(param);
        await(() -> urged.get() != null);
        urgeManage.unRegUrgeManageListener(callback);
        assertEquals("ok", urged.get());
    }

    private ArrayList<MessageContent> unread(SocketMessageManage manage, long callbackId) throws Exception {
        final AtomicReference<ArrayList<MessageContent>> listed = new AtomicReference<>();
        BaseSocketMessageManageCallback callback = new BaseSocketMessageManageCallback() {
            @Override
            public void getSocketMessageSuccess(ArrayList<MessageContent> list, boolean more, int type, long id) {
                listed.set(list);
            }
        };
        manage.regScheduleManageListener(callback);
        manage.getSocketMessage("false", null, REMIND, 20, null, 0, callbackId);
        await(() -> listed.get() != null);
        manage.unRegScheduleManageListener(callback);
        return listed.get();
    }

    private static final int REMIND = com.zalmevel.teams.model.mc.McConstants.UnreadRemind;

    @Test
    public void colleaguesRemindsArriveThroughTheSocketAndAreMarkedRead() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User colleague = store.addUser(store.tenants.get(demo.tenantKey), "colleague", "col123",
                "Colleague");
        // The manifest lacks android:versionName; UrgeManage sends it as "version".
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0.76";
        loginDemo();
        urge(colleague, "Please finish the plan");
        urge(colleague, "And the report");
        // The colleague logs in: the login names the socket service the service connects to.
        login("colleague", "col123");

        final List<String> announced = new ArrayList<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                announced.add(intent.getAction());
            }
        }, new android.content.IntentFilter("com.zalmevel.teams.newsocketmessage"));
        // The app is in the background: the service then stores and announces without ringing
        // (no ringtone under Robolectric).
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(
                android.content.Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        // The message center is open before the messages come (its database is in use).
        SocketMessageManage manage = SocketMessageManage.getInstance(app);
        assertTrue(manage.loadMessageMatter(null, REMIND, null, null, "down", 20).isEmpty());
        service = Robolectric.buildService(MessageWebSocketService.class).create().startCommand(0, 1);
        // Announced once each is stored.
        await(() -> announced.size() == 2);
        assertTrue(colleague.socketMessages.isEmpty());

        ArrayList<MessageContent> unread = unread(manage, 1);
        assertEquals(2, unread.size());
        List<String> texts = new ArrayList<>();
        for (MessageContent message : unread) {
            texts.add(message.getMessage());
            assertEquals("Demo User", message.getSender().getName());
        }
        assertTrue(texts.toString(), texts.contains("Please finish the plan") && texts.contains("And the report"));

        // The read button of one message, then "all read" of the type.
        MessageContent first = unread.get(0);
        manage.markReadById(colleague.id, first.getId(), REMIND, 2);
        unread = unread(manage, 3);
        assertEquals(1, unread.size());
        assertTrue(!first.getId().equals(unread.get(0).getId()));
        manage.markReadById(colleague.id, null, REMIND, 4);
        assertTrue(unread(manage, 5).isEmpty());
    }
}
