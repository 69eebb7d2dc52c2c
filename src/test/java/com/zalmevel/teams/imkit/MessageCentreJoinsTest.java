package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.websocket.MessageWebSocketService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The message centre as the program shows it: the conversation list of the main screen's message
 * tab and of the IM's own list screen open a chat on a tap, and the message tab starts the message
 * socket, over which a colleague's reminder arrives while the main screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJoinsTest extends ImJoinTestCase {

    private ServiceController<MessageWebSocketService> socket;

    @Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(com.zalmevel.teams.logic.SocketMessageManage.class,
                com.zalmevel.teams.db.SocketMessageDao.class, com.zalmevel.teams.db.DBOpenHelper.class,
                UrgeManage.class);
    }

    @After
    public void stopSocket() throws Exception {
        if (socket != null) {
            // offline first, so that the closing socket schedules no reconnect into the next test
            shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            socket.destroy();
            await(() -> ((ETeamsApplication) app).getSocketStatus() == MessageWebSocketService.SocketStatus.DISCONNECTED);
        }
    }

    /** u2 writes to demo; demo's IM login then lists that chat. */
    private void chatFromU2() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs("u2");
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "see you at ten");
        imLoginAs(myUid);
    }

    /** Taps u2's conversation where its last message shows on the screen; returns the screen it starts. */
    private static Intent tapTheChatRow(android.app.Activity activity) throws Exception {
        await(() -> LaidOut.shows(LaidOut.screen(activity), "see you at ten"));
        LaidOut.tap(LaidOut.screen(activity), "see you at ten");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreensMessageTabOpensTheChat() throws Exception {
        chatFromU2();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        try {
            Intent chat = tapTheChatRow(main.get());
            assertNotNull("the tap opens nothing", chat);
            assertEquals("conversation", chat.getData().getPathSegments().get(0));
            assertTrue(chat.getDataString(), chat.getDataString().contains("u2"));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void conversationListScreenOpensTheChat() throws Exception {
        chatFromU2();
        ActivityController<WeaverLinkActivity> screen = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationListIntent(app)).setup();
        try {
            Intent chat = tapTheChatRow(screen.get());
            assertNotNull("the tap opens nothing", chat);
            assertEquals("conversation", chat.getData().getPathSegments().get(0));
            assertTrue(chat.getDataString(), chat.getDataString().contains("u2"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void reminderArrivesOverTheSocketWhileTheMainScreenIsOpen() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        store.addUser(store.tenants.get(demo.tenantKey), "colleague", "col123", "Colleague");
        // the manifest lacks android:versionName; UrgeManage sends it as "version"
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0.76";
        login("colleague", "col123");
        AtomicReference<String> urged = new AtomicReference<>();
        UrgeManage.getInstance(app).regUrgeManageListener(new IUrgeCallback() {
            @Override
            public void OnUrgeSuccess() {
                urged.set("ok");
            }

            @Override
            public void OnUrgeFaile(String error) {
                urged.set(error);
            }
        });
        UrgeParam param = new UrgeParam();
        param.setType("task");
        param.setTargetId("");
        param.setContent("Please send the plan");
        param.setIds(demo.id + ",");
        UrgeManage.getInstance(app).urge(param);
        await(() -> urged.get() != null);
        assertEquals("ok", urged.get());

        loginDemo();
        List<String> arrived = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                arrived.add(intent.getAction());
            }
        }, new IntentFilter("com.zalmevel.teams.newsocketmessage"));
        // no ringtone under Robolectric: the device's process list has the app behind the screen, so
        // that the service stores and announces without ringing
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        try {
            // the message tab has started the socket service; it runs as Android would run it
            AtomicReference<Intent> socketStart = new AtomicReference<>();
            await(() -> {
                for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                    if (MessageWebSocketService.class.getName().equals(next.getComponent().getClassName())) {
                        socketStart.set(next);
                    }
                }
                return socketStart.get() != null;
            });
            Intent started = socketStart.get();
            socket = Robolectric.buildService(MessageWebSocketService.class, started).create().startCommand(0, 1);
            await(() -> arrived.size() == 1);
            assertTrue(demo.socketMessages.isEmpty());
        } finally {
            main.pause().stop().destroy();
        }
    }
}
