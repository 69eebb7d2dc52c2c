package com.zalmevel.teams.imkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.activity.GroupChatInfoActivity;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.screens.Album;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group screens as WeaverIM opens them (the weaver://.../group_info link on
 * GroupChatInfoActivity), on the IM client bound as ImChatJobsTest binds it and the IM engine
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatScreensTest extends BackendTestCase {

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

    /** Runs a client request with a ResultCallback and waits for its answer (the data or the ErrorMsg). */
    private Object answer(java.util.function.Consumer<ResultCallback<Object>> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                result.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** The group's picture as the engine answers the client (GroupInfo.avatar). */
    @SuppressWarnings("unchecked")
    private String avatarOf(String groupId) {
        try {
            return String.valueOf(((GroupInfo) answer(callback -> client.getGroupInfo(0, groupId, (ResultCallback) callback))).avatar);
        } catch (InterruptedException e) {
            return "";
        }
    }

    /** The member grid's cells, in order: a member's uid, "+" for the add cell. */
    private static List<String> memberCells(RecyclerView grid) {
        List<String> cells = new ArrayList<>();
        for (Object item : ((GroupMemberAdapter) grid.getAdapter()).getData()) {
            GroupMemberAdapter.AdapterItem cell = (GroupMemberAdapter.AdapterItem) item;
            cells.add(cell.type == GroupMemberAdapter.AdapterItem.TYPE_ADD ? "+" : cell.member.getUid());
        }
        return cells;
    }

    /** The uids of the members that a member list shows, in order. */
    private static List<String> memberUids(RecyclerView list) {
        List<String> uids = new ArrayList<>();
        for (Object member : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            uids.add(((GroupMember) member).getUid());
        }
        return uids;
    }

    /**
     * Group info screen (WeaverIM.startGroupInfo): it shows the group's name, its member count and
     * members (the host first, then the add cell), and its "members" entry opens the member list;
     * "delete and exit", confirmed, takes the user out of the group in the engine, and the engine's
     * notice takes them off the screen. The screens are started up to resume in a 1080x1920 window,
     * read through their adapters and tapped where their words show on the laid-out screen.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    @SuppressWarnings("unchecked")
    public void groupInfoScreenShowsGroupAndLeavesIt() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User me = imLoginAs(myUid);
        // a chat with u2 first
        send(ChatTarget.getSingleMsgTarget(me.getCid(), "u2"), "let us make a team");
        Object created = answer(callback -> client.createGroup("team", 0,
                Collections.singletonList(new User(me.getCid(), "u2")), (ResultCallback) callback));
        assertTrue("create: " + created, created instanceof GroupInfo);
        String groupId = ((GroupInfo) created).groupId;

        ActivityController<GroupChatInfoActivity> controller = Robolectric.buildActivity(GroupChatInfoActivity.class,
                WeaverIM.startGroupInfoIntent(app, 0, groupId)).create().start().postCreate(null).resume().visible();
        try {
            View screen = controller.get().getWindow().getDecorView();
            TextView name = screen.findViewById(R.id.et_tv_group_name);
            TextView count = screen.findViewById(R.id.et_group_member_count);
            RecyclerView grid = screen.findViewById(R.id.et_member_list_view);
            await(() -> "team".equals(name.getText().toString())
                    && memberCells(grid).equals(Arrays.asList(myUid, "u2", "+")));
            assertEquals(app.getString(R.string.et_member_with_count, 2), count.getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.et_btn_layout).getVisibility());
            // a member is offered no "Dismiss", which the client cannot do
            assertFalse(LaidOut.shows(LaidOut.screen(screen), app.getString(R.string.label_dismiss)));

            // "members" opens the group's member list (its weaver:// link), which lists both
            LaidOut.tap(LaidOut.screen(screen), app.getString(R.string.label_group_member));
            Intent membersLink = shadowOf(controller.get()).getNextStartedActivity();
            ActivityController<WeaverLinkActivity> memberScreen = Robolectric.buildActivity(WeaverLinkActivity.class,
                    membersLink).create().start().postCreate(null).resume();
            try {
                RecyclerView list = memberScreen.get().findViewById(R.id.et_recycler_view);
                await(() -> memberUids(list).equals(Arrays.asList(myUid, "u2")));
            } finally {
                memberScreen.pause().stop().destroy();
            }

            LaidOut.tap(LaidOut.screen(screen), app.getString(R.string.et_exit));
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(LaidOut.shows(LaidOut.screen(confirm.getWindow().getDecorView()),
                    app.getString(R.string.et_alert_delete_and_exit_group)));
            LaidOut.tap(LaidOut.screen(confirm.getWindow().getDecorView()), app.getString(R.string.et_ok));
            // the engine's notice that the user left: off the grid, one member counted, no exit button
            await(() -> memberCells(grid).equals(Collections.singletonList("u2")));
            assertEquals(app.getString(R.string.et_member_with_count, 1), count.getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.et_btn_layout).getVisibility());
            assertFalse(LaidOut.shows(LaidOut.screen(screen), app.getString(R.string.et_exit)));
        } finally {
            controller.pause().stop().destroy();
        }

        // the engine keeps it: the user is no longer a member, u2 stays
        assertEquals(Boolean.FALSE, answer(callback -> client.isGroupMember(groupId, 0, (ResultCallback) callback)));
        Object members = answer(callback -> client.getGroupMemberList(groupId, 0, (ResultCallback) callback));
        assertTrue("members: " + members, members instanceof List);
        List<String> uids = new ArrayList<>();
        for (GroupMember member : (List<GroupMember>) members) {
            uids.add(member.getUid());
        }
        assertEquals(Collections.singletonList("u2"), uids);
    }

    /**
     * A new group, which has no picture: a finger on its picture opens the picture viewer; the host
     * (the login user) holds a finger on it, picks a JPEG in the album that opens, and the group
     * keeps it as its picture, which the screen draws.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    @SuppressWarnings("unchecked")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hostGivesANewGroupAPictureFromTheAlbum() throws Exception {
        loginDemo();
        String myUid = SharedPreferencesUtil.getLoginUserId(app);
        User me = imLoginAs(myUid);
        Object created = answer(callback -> client.createGroup("picnic", 0,
                Collections.singletonList(new User(me.getCid(), "u2")), (ResultCallback) callback));
        String groupId = ((GroupInfo) created).groupId;
        ActivityController<GroupChatInfoActivity> controller = Robolectric.buildActivity(GroupChatInfoActivity.class,
                WeaverIM.startGroupInfoIntent(app, 0, groupId)).create().start().postCreate(null).resume().visible();
        try {
            GroupChatInfoActivity screen = controller.get();
            View picture = screen.findViewById(R.id.et_avatar);
            await(() -> LaidOut.shows(LaidOut.screen(screen), "picnic")
                    && memberCells(screen.findViewById(R.id.et_member_list_view)).equals(Arrays.asList(myUid, "u2", "+")));
            LaidOut.touch(LaidOut.screen(screen), picture);
            android.widget.PopupWindow viewer = shadowOf(app).getLatestPopupWindow();
            assertTrue(viewer != null && viewer.isShowing());
            assertTrue(LaidOut.shows(LaidOut.screen(viewer.getContentView().getRootView()), "1/1"));
            viewer.dismiss();

            LaidOut.longTouch(LaidOut.screen(screen), picture);
            Album.pick(screen, Album.jpeg(app, "picnic.jpg", Color.GREEN));
            // the picture is uploaded, and the engine keeps its file id as the group's picture
            String tenant = store.findByAccount("demo").tenantKey;
            await(() -> !store.records(tenant, "imfile").isEmpty());
            assertFalse("nothing uploaded", store.records(tenant, "imfile").isEmpty());
            String fileId = store.records(tenant, "imfile").get(0).id;
            await(() -> avatarOf(groupId).contains(fileId));
            assertTrue(avatarOf(groupId), avatarOf(groupId).contains(fileId));
            // and the screen draws it
            Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
                    Bitmap.Config.ARGB_8888);
            await(() -> {
                picture.draw(new Canvas(shown));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                int middle = shown.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
                return Color.green(middle) > 200 && Color.red(middle) < 50;
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
