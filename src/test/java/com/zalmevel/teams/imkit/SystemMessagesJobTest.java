package com.zalmevel.teams.imkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.activity.SystemMsgActivity;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imkit.widget.SysMsgView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * System messages (SystemMsgActivity, opened by the sys_msg_list link of a system conversation):
 * the messages of one system group from the IM client, marked read from the screen's menu; on the
 * IM client bound as ImChatJobsTest binds it and the IM engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesJobTest extends BackendTestCase {

    private WeaverIMClient client;

    @Before
    public void bindImService() {
        ShadowIMEngine.reset();
        WeaverService service = Robolectric.setupService(WeaverService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeaverService.class),
                service.onBind(new Intent(app, WeaverService.class)));
        client = WeaverIMClient.getInstance();
        // The client is a process-wide singleton: one made by an earlier test of this JVM still holds
        // that test's Application and IM service binding; give it this test's, as a fresh start would.
        try {
            for (String name : new String[]{"mLibHandler", "mBinderReconnectRunnable"}) {
                java.lang.reflect.Field field = WeaverIMClient.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(client, null);
            }
            java.lang.reflect.Field binding = WeaverIMClient.class.getDeclaredField("isBinding");
            binding.setAccessible(true);
            binding.set(client, false);
            java.lang.reflect.Field context = WeaverIMClient.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(client, app);
            // and binds it now, as WeaverIMClient.init does at the app's start, so that the first
            // calls of a test find the binder instead of racing each other to rebind it
            java.lang.reflect.Method bind = WeaverIMClient.class.getDeclaredMethod("postBinderReconnectRunnable", boolean.class);
            bind.setAccessible(true);
            bind.invoke(client, true);
            java.lang.reflect.Field handler = WeaverIMClient.class.getDeclaredField("mLibHandler");
            handler.setAccessible(true);
            await(() -> {
                try {
                    return handler.get(client) != null;
                } catch (IllegalAccessException e) {
                    return false;
                }
            });
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher's IM login (BootandLoginActivity.initImClient + imLogin) as the given user. */
    private User imLoginAs(String uid) throws InterruptedException {
        client.initImClient(SharedPreferencesUtil.getImAppKey(app), SharedPreferencesUtil.getImTicketStr(app),
                SharedPreferencesUtil.getTenanKeyStr(app), "device", "XM_JP");
        client.setHttpHost(server.baseUrl());
        // the IM resource host (its config/summary, read during the login) on this machine too, so that the
        // login does not wait on the look-up of an outside name
        client.initEteamsApi(server.baseUrl(), server.baseUrl());
        AtomicReference<Object> result = new AtomicReference<>();
        client.loginIm(SharedPreferencesUtil.getImGid(app), SharedPreferencesUtil.getTenanKeyStr(app),
                SharedPreferencesUtil.getImCid(app), uid, 1, new LoginCallback() {
                    @Override
                    public void onSuccess(User user) {
                        result.set(user);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        result.set(msg);
                    }

                    @Override
                    public void onLoginWarning(BeForceLogoutInfo info) {
                        result.set(info);
                    }
                });
        await(() -> result.get() != null);
        assertTrue("IM login: " + result.get(), result.get() instanceof User);
        return (User) result.get();
    }

    /**
     * A colleague's friend application reaches the logged-in user as a system message: its group is
     * listed and the screen shows it unread; its Agree, touched on the unread row, is kept by the
     * server (imMsgAgree), which makes the two friends; "mark read" from the menu marks it read on the
     * screen and in the engine (the group's messages as the screen loads them), and the screen opened
     * anew shows it answered.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone: the window lays the row out as the finger finds it
    public void friendApplicationIsShownInItsSystemGroupMarkedReadAndAgreed() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs(ann.id);
        AtomicReference<Object> applied = new AtomicReference<>();
        client.applyFriend(new User(other.getCid(), myUid), "let us connect", new Callback() {
            @Override
            public void onSuccess() {
                applied.set(true);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                applied.set(errorMsg);
            }
        });
        await(() -> applied.get() != null);
        assertEquals(true, applied.get());
        imLoginAs(myUid);

        AtomicReference<Object> groups = new AtomicReference<>();
        client.getSysMsgGroupList(new ResultCallback<List<UISysGroup>>() {
            @Override
            public void onSuccess(List<UISysGroup> data) {
                groups.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                groups.set(errorMsg);
            }
        });
        await(() -> groups.get() != null);
        assertTrue("groups: " + groups.get(), groups.get() instanceof List);
        assertEquals(1, ((List<UISysGroup>) groups.get()).size());
        long group = ((List<UISysGroup>) groups.get()).get(0).id;

        ActivityController<SystemMsgActivity> controller = open(group);
        try {
            SystemMsgActivity screen = controller.get();
            RecyclerView list = findRecycler(screen.findViewById(com.zalmevel.teams.R.id.content_frame));
            View redDot = list.getChildAt(0).findViewById(R.id.et_v_red_dot);
            assertTrue(list.getChildAt(0) instanceof SysMsgView);
            assertEquals("unread", View.VISIBLE, redDot.getVisibility());

            // Agree, touched on the unread row where it shows
            LaidOut.tap(LaidOut.screen(screen), screen.getString(com.zalmevel.teams.R.string.label_agree));
            await(() -> !store.records(demo.tenantKey, "friend").isEmpty());
            BackendStore.Record friend = store.records(demo.tenantKey, "friend").get(0);
            assertEquals(demo.id, friend.creatorId);
            assertEquals(ann.id, friend.managerId);
            assertEquals("agreed", store.records(demo.tenantKey, "imApply").get(0).data.getString("status"));

            LaidOut.menu(screen, screen.getString(com.zalmevel.teams.R.string.label_mark_all_read));
            LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                    app.getString(com.zalmevel.teams.R.string.yes));
            await(() -> redDot.getVisibility() == View.GONE);
        } finally {
            controller.pause().stop().destroy();
        }
        // opened anew, the screen shows the application answered (agreed by demo), not Agree / Refuse
        controller = open(group);
        try {
            View screen = LaidOut.screen(controller.get());
            assertTrue(LaidOut.shows(screen, app.getString(R.string.et_handle_result, demo.name)));
            assertFalse(LaidOut.shows(screen, app.getString(com.zalmevel.teams.R.string.label_agree)));
        } finally {
            controller.pause().stop().destroy();
        }

        AtomicReference<Object> page = new AtomicReference<>();
        client.getSysMsgByGroup(group, "", 2, 0, new PageResultCallback<UISysMessage>() {
            @Override
            public void onSuccess(List<UISysMessage> data, boolean isLastPage) {
                page.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                page.set(errorMsg);
            }
        });
        await(() -> page.get() != null);
        assertTrue("messages: " + page.get(), page.get() instanceof List);
        List<UISysMessage> messages = (List<UISysMessage>) page.get();
        assertEquals(1, messages.size());
        assertEquals(ann.id, messages.get(0).sender.getUid());
        assertTrue("read in the engine", messages.get(0).read);
    }

    /** The system messages screen of the group, opened as its conversation link opens it, with its one message listed. */
    private ActivityController<SystemMsgActivity> open(long group) throws InterruptedException {
        ActivityController<SystemMsgActivity> controller = Robolectric.buildActivity(SystemMsgActivity.class,
                WeaverIM.startConversationIntent(app, ChatTarget.getSystemTarget(group))).setup();
        // the message list fragment's (the filter menu beside it has a list too)
        RecyclerView list = findRecycler(controller.get().findViewById(com.zalmevel.teams.R.id.content_frame));
        await(() -> laidOut(list).getChildCount() == 1);
        return controller;
    }

    /** Lays the list out on a phone-sized screen, so that it binds its rows. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
