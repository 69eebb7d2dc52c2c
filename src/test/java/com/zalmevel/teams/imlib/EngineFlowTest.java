package com.zalmevel.teams.imlib;

import static org.junit.Assert.*;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import com.zalmevel.teams.imlib.callback.IpcLoginCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {com.zalmevel.host.im.ShadowIMEngine.class}, manifest = Config.NONE)
public class EngineFlowTest {

    static <T> T take(BlockingQueue<T> q) throws Exception {
        T t = q.poll(5, TimeUnit.SECONDS);
        assertNotNull("no callback", t);
        return t;
    }

    void login(NativeClient client, String cid, String uid) throws Exception {
        final BlockingQueue<Object> q = new ArrayBlockingQueue<>(5);
        client.LoginIm("g", "tenant", cid, uid, 1, "tok", "{}", new IpcLoginCallback() {
            public void onSuccess(User user) { q.add(user); }
            public void onFail(ErrorMsg e, BeForceLogoutObject b) { q.add(e); }
            public void onError(ErrorMsg e) { q.add(e); }
        });
        Object r = take(q);
        assertTrue("login: " + r, r instanceof User);
        assertEquals(uid, ((User) r).getUid());
    }

    @Test
    public void loginSendReceiveList() throws Exception {
        com.zalmevel.host.im.ShadowIMEngine.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(ctx);
        NativeClient client = NativeClient.getInstance();
        assertTrue(client.setup(ctx, "u1", "ip", "key", "host", "http", "tok"));
        login(client, "c1", "u1");

        final BlockingQueue<Object> sent = new ArrayBlockingQueue<>(5);
        String msg = "{\"type\":\"1\",\"scid\":\"c1\",\"suid\":\"u1\",\"sname\":\"Ann\",\"dt\":[{\"txt\":{\"v\":\"hello\"}}]}";
        client.sendSingleMsg("cli1", "c1", "u2", msg, "", 1001, new ResultCallback<Message>() {
            public void onSuccess(Message m) { sent.add(m); }
            public void onError(ErrorMsg e) { sent.add(e); }
        });
        Object s = take(sent);
        assertTrue("send: " + s, s instanceof Message);
        assertNotNull(((Message) s).getSer_msgid());
        assertEquals("hello", ((Message) s).getMsgO().getDt().get(0).getTxt().getV());

        client.LogoutIm();
        final BlockingQueue<Object> received = new ArrayBlockingQueue<>(5);
        client.setReceiveMessageListener(new FakeMessageListener() {
            @Override
            public void onSingleMsgReceived(User user, Message message) {
                received.add(message);
            }
        });
        login(client, "c1", "u2");
        Message in = (Message) take(received);
        assertEquals("u1", in.getFrom_uid());

        final BlockingQueue<Object> synced = new ArrayBlockingQueue<>(5);
        client.SyncMultiSingleMsg("c1", "u1", "0", 10, new ResultCallback<SyncMessageResult>() {
            public void onSuccess(SyncMessageResult r) { synced.add(r); }
            public void onError(ErrorMsg e) { synced.add(e); }
        });
        Object r = take(synced);
        assertTrue("sync: " + r, r instanceof SyncMessageResult);
        SyncMessageResult result = (SyncMessageResult) r;
        assertEquals(1, result.getChats().get(0).getDatas().size());
        assertFalse(result.getChats().get(0).getDatas().get(0).isRead_status());

        final BlockingQueue<Object> sessions = new ArrayBlockingQueue<>(5);
        client.GetSession(new ResultCallback<List<IMSession>>() {
            public void onSuccess(List<IMSession> l) { sessions.add(new ArrayList<>(l)); }
            public void onError(ErrorMsg e) { sessions.add(e); }
        });
        Object l = take(sessions);
        assertTrue("sessions: " + l, l instanceof List);
        assertEquals("u1", ((List<IMSession>) l).get(0).getFrom_uid());
        assertEquals(1, ((List<IMSession>) l).get(0).getUnread_count());
    }

    @Test
    public void groupChat() throws Exception {
        com.zalmevel.host.im.ShadowIMEngine.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(ctx);
        NativeClient client = NativeClient.getInstance();
        assertTrue(client.setup(ctx, "u1", "ip", "key", "host", "http", "tok"));
        login(client, "c1", "u1");

        final BlockingQueue<Object> created = new ArrayBlockingQueue<>(5);
        client.CreateGroup("{\"name\":\"team\",\"type\":0,\"users\":[{\"cid\":\"c1\",\"uid\":\"u2\"}]}", new ResultCallback<Group>() {
            public void onSuccess(Group g) { created.add(g); }
            public void onError(ErrorMsg e) { created.add(e); }
        });
        Object g = take(created);
        assertTrue("create: " + g, g instanceof Group);
        String gid = ((Group) g).getGroup_id();

        final BlockingQueue<Object> sent = new ArrayBlockingQueue<>(5);
        String msg = "{\"type\":\"1\",\"scid\":\"c1\",\"suid\":\"u1\",\"sname\":\"Ann\",\"dt\":[{\"txt\":{\"v\":\"hi all\"}}]}";
        client.sendGroupMsg("cli2", gid, 0, msg, "", 1001, new ResultCallback<Message>() {
            public void onSuccess(Message m) { sent.add(m); }
            public void onError(ErrorMsg e) { sent.add(e); }
        });
        assertTrue(take(sent) instanceof Message);

        client.LogoutIm();
        final BlockingQueue<Object> received = new ArrayBlockingQueue<>(5);
        client.setReceiveMessageListener(new FakeMessageListener() {
            @Override
            public void onGroupMsgReceived(Group group, Message message) {
                received.add(message);
            }
        });
        login(client, "c1", "u2");
        Message in = (Message) take(received);
        assertEquals(gid, in.getGroup_id());
        assertEquals("hi all", in.getMsgO().getDt().get(0).getTxt().getV());

        final BlockingQueue<Object> synced = new ArrayBlockingQueue<>(5);
        client.SyncMultiGroupMsg(0, gid, "0", 10, new ResultCallback<SyncGroupChatResult>() {
            public void onSuccess(SyncGroupChatResult r) { synced.add(r); }
            public void onError(ErrorMsg e) { synced.add(e); }
        });
        Object r = take(synced);
        assertTrue("sync: " + r, r instanceof SyncGroupChatResult);
        assertEquals(1, ((SyncGroupChatResult) r).getGroupChatList().get(0).getMessageList().size());
        assertFalse(((SyncGroupChatResult) r).getGroupChatList().get(0).getMessageList().get(0).isRead_status());

        final BlockingQueue<Object> sessions = new ArrayBlockingQueue<>(5);
        client.GetSession(new ResultCallback<List<IMSession>>() {
            public void onSuccess(List<IMSession> l) { sessions.add(new ArrayList<>(l)); }
            public void onError(ErrorMsg e) { sessions.add(e); }
        });
        List<IMSession> l = (List<IMSession>) take(sessions);
        assertEquals(gid, l.get(0).getGroup_id());
        assertEquals(1, l.get(0).getUnread_count());
    }

    /**
     * Requests register their callbacks from several threads (the IM service's binder threads) while
     * replies are matched on the callback thread: none may be lost, or its caller waits for ever.
     */
    @Test
    public void callbacksRegisteredFromManyThreadsAreAllFound() throws Exception {
        final NativeClient client = NativeClient.getInstance();
        final List<long[]> ids = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            final long[] mine = new long[500];
            ids.add(mine);
            threads.add(new Thread(() -> {
                for (int i = 0; i < mine.length; i++) {
                    mine[i] = client.GetSeqId();
                    CallbackHandler.registerCallback(mine[i], mine);
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        for (long[] mine : ids) {
            for (long id : mine) {
                assertSame(mine, CallbackHandler.getCallback(id));
                CallbackHandler.unregisterCallback(id);
            }
        }
    }
}
