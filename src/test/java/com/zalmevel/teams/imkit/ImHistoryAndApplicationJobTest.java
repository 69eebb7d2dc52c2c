package com.zalmevel.teams.imkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.activity.SystemMsgActivity;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A group's chat history (the history screen that the group's info opens) and a friend application's
 * title and text in the system messages screen, on the IM engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImHistoryAndApplicationJobTest extends BackendTestCase {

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

    /** The history screen of a group lists the messages sent into it. */
    @Test
    public void groupHistoryListsItsMessages() throws Exception {
        loginDemo();
        User me = imLoginAs(SharedPreferencesUtil.getLoginUserId(app));
        AtomicReference<Object> created = new AtomicReference<>();
        client.createGroup("team", 0, Collections.singletonList(new User(me.getCid(), "u2")), new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                created.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                created.set(errorMsg);
            }
        });
        await(() -> created.get() != null);
        assertTrue("create: " + created.get(), created.get() instanceof GroupInfo);
        ChatTarget target = ChatTarget.getGroupMsgTarget(((GroupInfo) created.get()).groupId);
        send(target, "agenda attached");
        send(target, "see you at nine");

        Intent intent = WeaverIM.startChatHistoryIntent(app, target);
        ActivityController<WeaverLinkActivity> controller = Robolectric.buildActivity(WeaverLinkActivity.class, intent).setup();
        try {
            WeaverLinkActivity screen = controller.get();
            await(() -> contains(laidOut(screen.getWindow().getDecorView()), "agenda attached")
                    && contains(laidOut(screen.getWindow().getDecorView()), "see you at nine"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A friend application is listed with its applicant as title and its reason as text. */
    @Test
    @SuppressWarnings("unchecked")
    public void friendApplicationShowsItsText() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User other = imLoginAs("u2");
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
        long group = ((List<UISysGroup>) groups.get()).get(0).id;

        ActivityController<SystemMsgActivity> controller = Robolectric.buildActivity(SystemMsgActivity.class,
                WeaverIM.startConversationIntent(app, ChatTarget.getSystemTarget(group))).setup();
        try {
            SystemMsgActivity screen = controller.get();
            View content = screen.findViewById(com.zalmevel.teams.R.id.content_frame);
            await(() -> contains(laidOut(content), "let us connect"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private void send(ChatTarget target, String text) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        client.sendMessage(target, MsgObject.getTextObject(text), new SendMessageCallback() {
            @Override
            public void onMessageAction(MessageAction action, UIMessage message) {
                if (action.status == MessageAction.MessageStatus.success) {
                    result.set(message);
                } else if (action.status == MessageAction.MessageStatus.failed) {
                    result.set(action);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        assertTrue("send: " + result.get(), result.get() instanceof UIMessage);
    }

    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
