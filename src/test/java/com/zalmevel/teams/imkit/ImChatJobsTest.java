package com.zalmevel.teams.imkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.zalmevel.host.im.ShadowIMEngine;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.chat.AvCallService;
import com.zalmevel.teams.chat.AvChatActivity;
import com.zalmevel.teams.chat.model.AvCallData;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.android.controller.ActivityController;

/**
 * The IM chat jobs through WeaverIMClient (the app's IM client) on the IM engine stand-in: the
 * IM service is bound as the app binds it, the login is the launcher's (REST login, IM token
 * from the backend stand-in, IM login).
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatJobsTest extends BackendTestCase {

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

    /** The launcher's IM start after the REST login (BootandLoginActivity.initImClient + imLogin). */
    private User imLogin() throws InterruptedException {
        loginDemo();
        return imLoginAs(SharedPreferencesUtil.getLoginUserId(app));
    }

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

    /** Sends as the chat screen does (ConversationFragment.sendMessage) and waits for the engine's answer. */
    private UIMessage send(ChatTarget target, MsgObject msgObject) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        client.sendMessage(target, msgObject, new SendMessageCallback() {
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
        return (UIMessage) result.get();
    }

    private List<ConversationItem> conversations() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        client.getConversationList(new ResultCallback<List<ConversationItem>>() {
            @Override
            public void onSuccess(List<ConversationItem> data) {
                result.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        assertTrue("conversations: " + result.get(), result.get() instanceof List);
        return (List<ConversationItem>) result.get();
    }

    private static ConversationItem find(List<ConversationItem> items, ChatTarget target) {
        for (ConversationItem item : items) {
            if (target.equals(item.chatTarget)) {
                return item;
            }
        }
        return null;
    }

    /** One-to-one chat, then the conversation list shows the chat and keeps it on top once pinned. */
    @Test
    public void singleChatListedAndPinned() throws Exception {
        User me = imLogin();
        ChatTarget target = ChatTarget.getSingleMsgTarget(me.getCid(), "u2");
        UIMessage sent = send(target, MsgObject.getTextObject("hello"));
        assertEquals("hello", sent.content);

        send(target, MsgObject.getTextObject("second"));

        // the chat's first page, as ConversationFragment loads it (newest first)
        AtomicReference<Object> page = new AtomicReference<>();
        client.getMessageList(target, client.getMaxMsgId(), new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> data, boolean isLastPage) {
                page.set(isLastPage ? data : "not the last page: " + data.size());
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                page.set(errorMsg);
            }
        });
        await(() -> page.get() != null);
        assertTrue("history: " + page.get(), page.get() instanceof List);
        List<UIMessage> messages = (List<UIMessage>) page.get();
        List<String> contents = new java.util.ArrayList<>();
        for (UIMessage message : messages) {
            contents.add(message.content);
        }
        assertEquals(java.util.Arrays.asList("second", "hello"), contents);

        ConversationItem item = find(conversations(), target);
        assertNotNull("chat listed", item);
        assertFalse(item.top);

        client.setConversationTopStatus(target, true);
        await(() -> {
            try {
                ConversationItem pinned = find(conversations(), target);
                return pinned != null && pinned.top;
            } catch (InterruptedException e) {
                return false;
            }
        });
    }

    /**
     * The conversation list screen: a row swiped open by a finger and its "Do top" touched, the next
     * finger on another row opens that chat; then a row swiped open goes by its "Delete".
     */
    @Test
    public void conversationRowsTakeTheTouchAfterASwipeButton() throws Exception {
        User me = imLogin();
        send(ChatTarget.getSingleMsgTarget(me.getCid(), "u2"), MsgObject.getTextObject("Lunch at one"));
        send(ChatTarget.getSingleMsgTarget(me.getCid(), "u3"), MsgObject.getTextObject("Plans are in"));
        ActivityController<WeaverLinkActivity> screen = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationListIntent(app)).setup();
        try {
            WeaverLinkActivity list = screen.get();
            await(() -> LaidOut.shows(LaidOut.screen(list), "Lunch at one") && LaidOut.shows(LaidOut.screen(list), "Plans are in"));
            LaidOut.touch(LaidOut.screen(list), LaidOut.row(swipeOpen(list, "Lunch at one"), app.getString(R.string.et_do_top)));
            LaidOut.tap(LaidOut.screen(list), "Plans are in");
            Intent chat = shadowOf(list).getNextStartedActivity();
            assertNotNull("the touch after Do top opens nothing", chat);
            assertTrue(chat.getDataString(), chat.getDataString().contains("u3"));

            LaidOut.touch(LaidOut.screen(list), LaidOut.row(swipeOpen(list, "Plans are in"), app.getString(R.string.delete)));
            await(() -> !LaidOut.shows(LaidOut.screen(list), "Plans are in"));
            assertTrue(LaidOut.shows(LaidOut.screen(list), "Lunch at one"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** Draws a finger leftwards along the conversation row that shows the text, as a user opens its menu; returns the row. */
    private static View swipeOpen(android.app.Activity activity, String text) {
        View root = LaidOut.screen(activity);
        View row = LaidOut.row(root, text);
        while (!(row instanceof com.daimajia.swipe.SwipeLayout)) {
            row = (View) row.getParent();
        }
        LaidOut.swipe(root, row);
        return row;
    }

    /** Group chat: create the group, send into it, the group's info and the message are there. */
    @Test
    public void groupChat() throws Exception {
        User me = imLogin();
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
        GroupInfo group = (GroupInfo) created.get();
        assertEquals("team", group.groupName);

        ChatTarget target = ChatTarget.getGroupMsgTarget(group.groupId);
        assertEquals("hi all", send(target, MsgObject.getTextObject("hi all")).content);
        assertNotNull("group chat listed", find(conversations(), target));

        // the member list (GroupMemberListFragment): the creator and the invited user
        AtomicReference<Object> members = new AtomicReference<>();
        client.getGroupMemberList(group.groupId, 0, new ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> data) {
                members.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                members.set(errorMsg);
            }
        });
        await(() -> members.get() != null);
        assertTrue("members: " + members.get(), members.get() instanceof List);
        List<String> uids = new java.util.ArrayList<>();
        for (GroupMember member : (List<GroupMember>) members.get()) {
            uids.add(member.getUid());
        }
        assertTrue(uids.toString(), uids.contains("u2") && uids.contains(me.getUid()) && uids.size() == 2);
    }

    /**
     * Group settings (GroupInfoFragment / GroupMemberListFragment): rename, announcement, invite and
     * remove a member; the group's info and member list come back changed from the IM server.
     */
    @Test
    public void groupSettings() throws Exception {
        User me = imLogin();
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
        String groupId = ((GroupInfo) created.get()).groupId;

        succeed(callback -> client.modifyGroupName(groupId, 0, "team 2", callback));
        succeed(callback -> client.modifyGroupAnnounce(groupId, 0, "standup at 9", callback));
        succeed(callback -> client.inviteToGroup(groupId, 0, Collections.singletonList(new User(me.getCid(), "u3")), callback));
        AtomicReference<Object> kicked = new AtomicReference<>();
        client.kickGroupMember(groupId, Collections.singletonList(new User(me.getCid(), "u2")),
                new ResultCallback<GroupMemberOperationResult>() {
                    @Override
                    public void onSuccess(GroupMemberOperationResult data) {
                        kicked.set(data);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        kicked.set(errorMsg);
                    }
                });
        await(() -> kicked.get() != null);
        assertTrue("kick: " + kicked.get(), kicked.get() instanceof GroupMemberOperationResult);
        assertEquals("u2", ((GroupMemberOperationResult) kicked.get()).getSuccess().get(0).getUid());

        AtomicReference<Object> info = new AtomicReference<>();
        client.getGroupInfo(0, groupId, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                info.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                info.set(errorMsg);
            }
        });
        await(() -> info.get() != null);
        assertTrue("info: " + info.get(), info.get() instanceof GroupInfo);
        GroupInfo group = (GroupInfo) info.get();
        assertEquals("team 2", group.groupName);
        assertEquals("standup at 9", group.announce);
        assertEquals(2, group.memberCount);

        AtomicReference<Object> members = new AtomicReference<>();
        client.getGroupMemberList(groupId, 0, new ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> data) {
                members.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                members.set(errorMsg);
            }
        });
        await(() -> members.get() != null);
        assertTrue("members: " + members.get(), members.get() instanceof List);
        List<String> uids = new ArrayList<>();
        for (GroupMember member : (List<GroupMember>) members.get()) {
            uids.add(member.getUid());
        }
        assertEquals(Arrays.asList(me.getUid(), "u3"), uids);
    }

    /** Runs a group setting with a Callback, as the group screens do, and waits for its success. */
    private void succeed(java.util.function.Consumer<Callback> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new Callback() {
            @Override
            public void onSuccess() {
                result.set(Boolean.TRUE);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        assertEquals(Boolean.TRUE, result.get());
    }

    /** History search in a chat (SearchChatHistoryFragment): only the messages with the word. */
    @Test
    public void searchChatHistory() throws Exception {
        User me = imLogin();
        ChatTarget target = ChatTarget.getSingleMsgTarget(me.getCid(), "u2");
        send(target, MsgObject.getTextObject("budget for march"));
        send(target, MsgObject.getTextObject("lunch?"));
        AtomicReference<Object> found = new AtomicReference<>();
        client.searchMessage("budget", target, 20, 1, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> data, boolean isLastPage) {
                found.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                found.set(errorMsg);
            }
        });
        await(() -> found.get() != null);
        assertTrue("search: " + found.get(), found.get() instanceof List);
        List<UIMessage> messages = (List<UIMessage>) found.get();
        assertEquals(1, messages.size());
        assertEquals("budget for march", messages.get(0).content);
    }

    /** Do-not-disturb of a chat (SingleChatInfoFragment's switch) is kept by the IM server and read back. */
    @Test
    public void doNotDisturb() throws Exception {
        User me = imLogin();
        ChatTarget target = ChatTarget.getSingleMsgTarget(me.getCid(), "u2");
        send(target, MsgObject.getTextObject("hello"));
        assertTrue("reminding before", find(conversations(), target).disturb);
        AtomicReference<Object> set = new AtomicReference<>();
        client.setConversationDisturbCfg(target, true, new Callback() {
            @Override
            public void onSuccess() {
                set.set(Boolean.TRUE);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                set.set(errorMsg);
            }
        });
        await(() -> set.get() != null);
        assertEquals(Boolean.TRUE, set.get());

        AtomicReference<Object> cfg = new AtomicReference<>();
        client.getMsgRemindCfg(new ResultCallback<List<DisturbSession>>() {
            @Override
            public void onSuccess(List<DisturbSession> data) {
                cfg.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                cfg.set(errorMsg);
            }
        });
        await(() -> cfg.get() != null);
        assertTrue("remind cfg: " + cfg.get(), cfg.get() instanceof List);
        boolean found = false;
        for (DisturbSession session : (List<DisturbSession>) cfg.get()) {
            found |= session.getUser() != null && "u2".equals(session.getUser().getUid());
        }
        assertTrue("u2's chat is muted", found);
        // ConversationItem.disturb: the chat may disturb (reminds); the list counts its unread only then
        assertFalse("muted in the list", find(conversations(), target).disturb);
    }

    /** A text over 1000 characters is refused (-1009) before it is stored or sent; 1000 go through. */
    @Test
    public void overlongTextRefused() throws Exception {
        User me = imLogin();
        ChatTarget target = ChatTarget.getSingleMsgTarget(me.getCid(), "u3");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            text.append('a');
        }
        AtomicReference<Object> result = new AtomicReference<>();
        client.sendMessage(target, MsgObject.getTextObject(text + "b"), new SendMessageCallback() {
            @Override
            public void onMessageAction(MessageAction action, UIMessage message) {
                result.set(action);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        assertTrue("refused: " + result.get(), result.get() instanceof ErrorMsg);
        assertEquals(-1009, ((ErrorMsg) result.get()).getErrorCode());
        assertNull("nothing sent", find(conversations(), target));

        assertEquals(text.toString(), send(target, MsgObject.getTextObject(text.toString())).content);
    }

    /**
     * Send debug logs (DebugFragment): the log archive goes to the helper as a file message; the
     * file is uploaded first (ETeamsApplication's upload client) and the message carries its id.
     */
    @Test
    public void debugLogsSentToHelper() throws Exception {
        imLogin();
        BackendStore.User demo = store.findByAccount("demo");
        File file = new File(app.getFilesDir(), "debug-log.zip");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        ChatTarget helper = ChatTarget.getHelperMsgTarget();
        UIMessage sent = send(helper, MsgObject.getFileObject(file, file.getName()));

        List<BackendStore.Record> files = store.records(demo.tenantKey, "imfile");
        assertEquals(1, files.size());
        assertEquals("debug-log.zip", files.get(0).data.getString("name"));
        assertEquals(files.get(0).id, sent.fileId);
        assertNotNull("helper chat listed", find(conversations(), helper));
    }

    /**
     * Voice/video call: the invitation goes out as pass-through data, as AvCallService sends it;
     * when the callee logs in on this machine, the app starts the call service for the caller.
     * The media (Agora) is a plain stand-in and is not tested.
     */
    @Test
    public void callInvitationStartsCallService() throws Exception {
        User me = imLogin();
        User callee = new User(me.getCid(), "u2");
        ArrayList<User> members = new ArrayList<>(Arrays.asList(me, callee));
        String invite = GsonUtil.toJson(AvCallData.invitePrivateChat(me, members, 2, "channel-1", "app-1"));
        client.sendTransportMsgToUsers(Collections.singletonList(callee), invite, 1, 1);

        imLoginAs("u2");
        // AvCallService.launch starts the call service, then re-aims the same intent object at the call
        // screen and starts that: Robolectric keeps the one object for both starts (a device copies it at
        // each start), so the call screen's intent is read, and the service start is found by identity.
        await(() -> {
            // other screens of the app may have started first: skip to the call screen
            Intent next;
            while ((next = shadowOf(app).peekNextStartedActivity()) != null && (next.getComponent() == null
                    || !AvChatActivity.class.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null;
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue("started as the call service first", shadowOf(app).getAllStartedServices().contains(started));
        assertEquals(me.getUid(), ((User) started.getParcelableExtra(AvCallService.EXTRA_STARTER)).getUid());
        assertEquals("channel-1", started.getStringExtra(AvCallService.EXTRA_CHANNEL_ID));
    }

    /** Forward (ChatHistoryFragment / SelectUserActivity): a received chat's message sent on to another chat. */
    @Test
    public void forwardMessage() throws Exception {
        User me = imLogin();
        UIMessage original = send(ChatTarget.getSingleMsgTarget(me.getCid(), "u2"), MsgObject.getTextObject("report v2"));
        ChatTarget other = ChatTarget.getSingleMsgTarget(me.getCid(), "u3");
        UIMessage forwarded = send(other, MsgObject.getMsgObjectFromUI(original));
        assertEquals("report v2", forwarded.content);
        assertNotNull("forwarded chat listed", find(conversations(), other));
    }
}
