package com.zalmevel.teams.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.teams.BackendTestCase;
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
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the join tests that need the IM: the IM service bound to the client as
 * the app's start binds it, on the IM engine stand-in, and the launcher's IM login.
 */
public abstract class ImJoinTestCase extends BackendTestCase {

    protected WeaverIMClient client;

    @Before
    public void bindImService() throws Exception {
        ShadowIMEngine.reset();
        WeaverService service = Robolectric.setupService(WeaverService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeaverService.class),
                service.onBind(new Intent(app, WeaverService.class)));
        client = WeaverIMClient.getInstance();
        // the client is a process-wide singleton: it gets this test's Application and binding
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

    /** The launcher's IM login (BootandLoginActivity.initImClient + imLogin) as the given user. */
    protected User imLoginAs(String uid) throws InterruptedException {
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

    /** Sends a text as the chat screen does and waits for the engine's answer. */
    protected void send(ChatTarget target, String text) throws InterruptedException {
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
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
