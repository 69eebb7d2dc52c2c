package com.zalmevel.teams.imkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.widget.AbstractMessageView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import q.rorbin.badgeview.Badge;

/**
 * The IM chat screens as WeaverIM opens them (weaver:// links on WeaverLinkActivity): the
 * conversation list and the chat screen with its message rows and keyboard, on the IM client
 * bound as ImChatJobsTest binds it and the IM engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest extends BackendTestCase {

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

    /** Sends as the chat screen does and waits for the engine's answer. */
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

    /** Lays the list out on a phone-sized screen, so that it binds its rows. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The chat rows the message list shows, top to bottom: "<message view class>:<text>". */
    private static List<String> messageRows(RecyclerView list) {
        laidOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View messageView = list.getChildAt(i).findViewById(R.id.et_message_view);
            if (messageView instanceof AbstractMessageView) {
                TextView text = messageView.findViewById(R.id.et_tv_content);
                rows.add(messageView.getClass().getSimpleName() + ":" + text.getText());
            }
        }
        return rows;
    }

    /**
     * Conversation list (WeaverIM.startConversationList): the chat that u2 opened with a message
     * is listed, one row with u2's avatar, one unread message on its badge and the message under it.
     */
    @Test
    public void conversationListShowsChat() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs("u2");
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "see you at ten");
        imLoginAs(myUid);

        ActivityController<WeaverLinkActivity> controller = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationListIntent(app)).setup();
        try {
            RecyclerView list = findRecycler(controller.get().getWindow().getDecorView());
            await(() -> laidOut(list).getChildCount() == 1);
            View avatar = list.getChildAt(0).findViewById(R.id.et_image);
            assertEquals("u2", avatar.getTag(R.id.et_id_tag_avatar));
            assertEquals(1, ((Badge) avatar.getTag(R.id.et_id_badge_view)).getBadgeNumber());
            // and the chat's last message under its name
            assertEquals("see you at ten", ((TextView) list.getChildAt(0).findViewById(R.id.et_tv_content)).getText().toString());
        } finally {
            // the screen's listeners on the process-wide IM client go with it
            controller.pause().stop().destroy();
        }
    }

    /**
     * One-to-one chat screen (WeaverIM.startConversation): it shows the chat's messages, the other
     * user's on the left and one's own on the right, and a text typed in its keyboard and sent
     * reaches the IM engine and shows as the newest row.
     */
    @Test
    public void chatScreenShowsAndSendsMessages() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs("u2");
        send(ChatTarget.getSingleMsgTarget(other.getCid(), myUid), "hello from u2");
        User me = imLoginAs(myUid);
        ChatTarget target = ChatTarget.getSingleMsgTarget(me.getCid(), "u2");
        send(target, "hi u2");

        ActivityController<WeaverLinkActivity> controller = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationIntent(app, target)).setup();
        try {
            View screen = controller.get().getWindow().getDecorView();
            RecyclerView list = screen.findViewById(R.id.et_message_list);
            await(() -> messageRows(list).equals(
                    Arrays.asList("LeftMessageView:hello from u2", "RightMessageView:hi u2")));

            TextView input = screen.findViewById(R.id.et_message_input);
            input.setText("typed on the screen");
            View sendButton = screen.findViewById(R.id.et_btn_send);
            assertEquals("send shows once there is text", View.VISIBLE, sendButton.getVisibility());
            LaidOut.touch(LaidOut.screen(screen), sendButton);
            await(() -> input.getText().length() == 0 && messageRows(list).equals(Arrays.asList(
                    "LeftMessageView:hello from u2", "RightMessageView:hi u2", "RightMessageView:typed on the screen")));

            // the engine keeps it: the chat's history, as the screen loads it, has it on top
            AtomicReference<Object> page = new AtomicReference<>();
            client.getMessageList(target, client.getMaxMsgId(), new PageResultCallback<UIMessage>() {
                @Override
                public void onSuccess(List<UIMessage> data, boolean isLastPage) {
                    page.set(data);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    page.set(errorMsg);
                }
            });
            await(() -> page.get() != null);
            assertTrue("history: " + page.get(), page.get() instanceof List);
            List<String> contents = new ArrayList<>();
            for (UIMessage message : (List<UIMessage>) page.get()) {
                contents.add(message.content);
            }
            assertEquals(Arrays.asList("typed on the screen", "hi u2", "hello from u2"), contents);
        } finally {
            controller.pause().stop().destroy();
        }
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
