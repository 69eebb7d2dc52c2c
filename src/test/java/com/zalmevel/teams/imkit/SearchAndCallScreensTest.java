package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.WechatSearchHistoryActivity;
import com.zalmevel.teams.chat.AvCallService;
import com.zalmevel.teams.chat.AvChatActivity;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A chat's history searched by a word (WeaverIM.startSearchChatHistory, handled by
 * WechatSearchHistoryActivity) and a video call started as the chat's menu starts it
 * (AvCallService.launchVideoChat), on the IM client bound as ChatScreensTest binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCallScreensTest extends BackendTestCase {

    private WeaverIMClient client;

    @Before
    public void bindImService() throws Exception {
        ShadowIMEngine.reset();
        WeaverService service = Robolectric.setupService(WeaverService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeaverService.class),
                service.onBind(new Intent(app, WeaverService.class)));
        client = WeaverIMClient.getInstance();
        // the process-wide client of an earlier test is given this test's Application and binding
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
    }

    /** The launcher's IM login as the given user. */
    private User imLoginAs(String uid) throws InterruptedException {
        client.initImClient(SharedPreferencesUtil.getImAppKey(app), SharedPreferencesUtil.getImTicketStr(app),
                SharedPreferencesUtil.getTenanKeyStr(app), "device", "XM_JP");
        client.setHttpHost(server.baseUrl());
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

    private void send(ChatTarget target, String text) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        client.sendMessage(target, MsgObject.getTextObject(text), new SendMessageCallback() {
            @Override
            public void onMessageAction(MessageAction action, UIMessage message) {
                if (action.status == MessageAction.MessageStatus.success
                        || action.status == MessageAction.MessageStatus.failed) {
                    result.set(action.status);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        assertEquals(MessageAction.MessageStatus.success, result.get());
    }

    @Test
    public void historySearchShowsHitWithItsTime() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs("u2");
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "the budget is ready");
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "lunch at noon");
        long sentAt = System.currentTimeMillis();
        User me = imLoginAs(myUid);

        Intent intent = com.zalmevel.teams.imkit.WeaverIM.startSearchChatHistoryIntent(app,
                ChatTarget.getSingleMsgTarget(me.getCid(), "u2"), "");
        assertEquals(WechatSearchHistoryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<WechatSearchHistoryActivity> controller =
                Robolectric.buildActivity(WechatSearchHistoryActivity.class, intent).setup().visible();
        try {
            View screen = controller.get().getWindow().getDecorView();
            SearchView searchView = find(screen, SearchView.class);
            assertNotNull("the search box in the action bar", searchView);
            searchView.setQuery("budget", true);
            RecyclerView list = screen.findViewById(R.id.et_message_list);
            await(() -> rowCount(list) == 1);
            View row = list.getChildAt(0);
            assertEquals("the budget is ready",
                    ((TextView) row.findViewById(R.id.et_tv_content)).getText().toString().trim());
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(sentAt);
            String shownTime = ((TextView) row.findViewById(R.id.et_tv_time)).getText().toString();
            assertTrue(shownTime, shownTime.matches("\\d{2}:\\d{2}:\\d{2}")
                    && shownTime.contains(String.format("%02d", time.get(Calendar.HOUR_OF_DAY)))
                    && shownTime.contains(String.format("%02d", time.get(Calendar.MINUTE))));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void videoCallShowsCalleeWaiting() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User colleague = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Colleague");
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs(colleague.id);
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "call me");
        User me = imLoginAs(myUid);
        ArrayList<User> members = new ArrayList<>();
        members.add(me);
        members.add(new User(me.getCid(), colleague.id));
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AvCallService.launchVideoChat(chat, ChatTarget.getSingleMsgTarget(me.getCid(), colleague.id), me, members,
                "app", "");
        Intent screenIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(AvChatActivity.class.getName(), screenIntent.getComponent().getClassName());
        // the call's service was started with the same extras
        Intent serviceIntent = new Intent(screenIntent).setClass(app, AvCallService.class);
        AvCallService service = Robolectric.buildService(AvCallService.class, serviceIntent).create()
                .startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AvCallService.class),
                service.onBind(serviceIntent));

        ActivityController<AvChatActivity> controller =
                Robolectric.buildActivity(AvChatActivity.class, screenIntent).setup();
        try {
            View screen = controller.get().getWindow().getDecorView();
            TextView name = screen.findViewById(R.id.tv_chat_target_name);
            TextView waiting = screen.findViewById(R.id.tv_waiting_for_answer);
            await(() -> "Ann Colleague".equals(name.getText().toString()));
            await(() -> waiting.getVisibility() == View.VISIBLE
                    && app.getString(R.string.waiting_for_answer).equals(waiting.getText().toString()));
        } finally {
            controller.pause().stop().destroy();
            service.onDestroy();
        }
    }

    /** An audio call from Ann reaches this user: a touch on Refuse refuses it, and the call screen and service close. */
    @Test
    @Config(instrumentedPackages = "io.agora")
    public void incomingCallRefused() throws Exception {
        Call call = openCall(1, false);
        try {
            LaidOut.tap(LaidOut.screen(call.screen), app.getString(R.string.et_refuse));
            await(() -> call.screen.isFinishing());
            assertTrue(shadowOf(call.service).isStoppedBySelf());
        } finally {
            call.close();
        }
    }

    /** Answer connects the call, whose Mute then mutes it (its icon turns) and Hang up ends it. */
    @Test
    @Config(instrumentedPackages = "io.agora")
    public void incomingCallAnsweredMutedAndHungUp() throws Exception {
        Call call = openCall(1, false);
        try {
            LaidOut.tap(LaidOut.screen(call.screen), app.getString(R.string.audio_chat_answer));
            await(() -> LaidOut.shows(LaidOut.screen(call.screen), app.getString(R.string.hang_up)));
            ImageView mute = call.screen.findViewById(R.id.left_btn_image);
            LaidOut.tap(LaidOut.screen(call.screen), app.getString(R.string.mute));
            assertEquals(R.drawable.ic_audio_chat_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
            LaidOut.tap(LaidOut.screen(call.screen), app.getString(R.string.hang_up));
            await(() -> call.screen.isFinishing());
            assertTrue(shadowOf(call.service).isStoppedBySelf());
        } finally {
            call.close();
        }
    }

    /**
     * While a video call waits for an answer, "Switch to audio chat" makes it an audio call, and Add opens
     * the member picker.
     */
    @Test
    @Config(instrumentedPackages = "io.agora")
    public void waitingVideoCallSwitchesToAudioAndAddsMembers() throws Exception {
        Call call = openCall(2, true);
        try {
            String toAudio = app.getString(R.string.switch_to_audio_chat);
            await(() -> LaidOut.shows(LaidOut.screen(call.screen), toAudio));
            LaidOut.tap(LaidOut.screen(call.screen), toAudio);
            assertFalse(LaidOut.shows(LaidOut.screen(call.screen), toAudio));
            assertEquals(View.INVISIBLE, call.screen.findViewById(R.id.bg_video_container).getVisibility());

            LaidOut.tap(LaidOut.screen(call.screen), app.getString(R.string.add));
            Intent picker = shadowOf(call.screen).getNextStartedActivityForResult().intent;
            assertEquals(SelectUserActivity.class.getName(), picker.getComponent().getClassName());
        } finally {
            call.close();
        }
    }

    /** A call screen and its service, opened as AvCallService.launch opens them. */
    private static final class Call {
        ActivityController<AvChatActivity> controller;
        AvChatActivity screen;
        AvCallService service;

        void close() {
            controller.pause().stop().destroy();
            service.onDestroy();
        }
    }

    /** A one-to-one call with Ann of the given type (1 audio, 2 video), started by this user or by Ann. */
    private Call openCall(int callType, boolean mine) throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User colleague = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Colleague");
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs(colleague.id);
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "call me");
        User me = imLoginAs(myUid);
        User ann = new User(me.getCid(), colleague.id);
        ArrayList<User> members = new ArrayList<>();
        members.add(mine ? me : ann);
        members.add(mine ? ann : me);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AvCallService.launch(chat, ChatTarget.getSingleMsgTarget(me.getCid(), colleague.id), mine ? me : ann, members,
                "app", callType, mine ? "" : "channel-1");
        Intent screenIntent = shadowOf(chat).getNextStartedActivity();
        Call call = new Call();
        Intent serviceIntent = new Intent(screenIntent).setClass(app, AvCallService.class);
        call.service = Robolectric.buildService(AvCallService.class, serviceIntent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AvCallService.class),
                call.service.onBind(serviceIntent));
        call.controller = Robolectric.buildActivity(AvChatActivity.class, screenIntent).setup();
        call.screen = call.controller.get();
        await(() -> LaidOut.shows(LaidOut.screen(call.screen), "Ann Colleague"));
        assertFalse("the call screen stays open", call.screen.isFinishing());
        return call;
    }

    private static int rowCount(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.et_tv_content) != null) {
                rows++;
            }
        }
        return rows;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
