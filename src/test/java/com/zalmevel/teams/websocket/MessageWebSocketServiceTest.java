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

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The message-center socket: MessageWebSocketService connects to /mc of the socket host with the
 * session, keeps each pushed message in SocketMessageDao and announces it; the message center then
 * lists it through SocketMessageManage and marks its type read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageWebSocketServiceTest extends BackendTestCase {

    @org.junit.Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(com.zalmevel.teams.logic.SocketMessageManage.class,
                com.zalmevel.teams.db.SocketMessageDao.class, com.zalmevel.teams.db.DBOpenHelper.class);
    }

    private WebSocketServer socket;
    private ServiceController<MessageWebSocketService> service;

    @After
    public void stopSocket() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (socket != null) {
            socket.stop(1000);
        }
    }

    @Test
    public void pushedMessageIsStoredAndListedInTheMessageCenter() throws Exception {
        // Logged in as the launcher leaves it: the session and the user stored (the login's own
        // follow-up work, which shares the database, is left out here).
        BackendStore.User demo = store.findByAccount("demo");
        SharedPreferencesUtil.saveSessionId(app, store.openSession(demo).id);
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_LOGIN_UID, demo.id);
        final AtomicReference<String> asked = new AtomicReference<>();
        final JSONObject push = new JSONObject().put("list", new JSONObject().put("content", new JSONObject()
                .put("id", "m-1").put("type", 1).put("message", "Colleague wants to follow you")
                .put("createTime", System.currentTimeMillis()).put("read", false)
                .put("sender", new JSONObject().put("id", "77").put("name", "Colleague"))));
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                asked.set(handshake.getResourceDescriptor());
                conn.send(push.toString());
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        socket.start();
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_SOCKET_SERVICE, "http://127.0.0.1:" + port);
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
        // The message center is open before the push comes (its database is in use).
        SocketMessageManage manage = SocketMessageManage.getInstance(app);
        assertTrue(manage.loadMessageMatter(null, 1, null, null, "down", 20).isEmpty());
        service = Robolectric.buildService(MessageWebSocketService.class).create().startCommand(0, 1);
        // Announced once it is stored.
        await(() -> !announced.isEmpty());
        assertTrue(asked.get(), asked.get().startsWith("/mc?jsessionid=" + SharedPreferencesUtil.getSessionId(app)));
        assertTrue(asked.get().contains("employeeId=" + demo.id));

        final AtomicReference<ArrayList<MessageContent>> listed = new AtomicReference<>();
        manage.regScheduleManageListener(new BaseSocketMessageManageCallback() {
            @Override
            public void getSocketMessageSuccess(ArrayList<MessageContent> list, boolean more, int type, long id) {
                listed.set(list);
            }
        });
        manage.getSocketMessage("false", null, 1, 20, null, 0, 1);
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals("Colleague wants to follow you", listed.get().get(0).getMessage());

        manage.markReadById(demo.id, null, 1, 2);
        listed.set(null);
        manage.getSocketMessage("false", null, 1, 20, null, 0, 3);
        await(() -> listed.get() != null);
        assertTrue(listed.get().isEmpty());
    }
}
