/*
 * Stand-in for the native IM engine (library etimsdk, which is not available here): a Robolectric
 * shadow of com.zalmevel.teams.im.core.IMEngine. It keeps one in-memory message store shared by
 * every user who logs in on this machine (this JVM), so one user can send to another and the other
 * receives and lists the messages after logging in; group chats, friend applications (system
 * messages to their target, answered as the backend keeps the answer) and each user's
 * do-not-disturb settings are kept the same way. A user's details (name, account, mail, mobile)
 * come from the backend stand-in running at the HTTP host that
 * the app gives the engine (the IM uid is the backend's user id), and so do a user's other teams
 * (the same person's employee records in other tenants) with their conversations. Replies
 * go to the registered public callback as the JSON that the engine's callback parsers read
 * ("imcbtype", "imcbseqid", "ret", ...), on the engine's own callback thread. Natives that are not
 * written here keep Robolectric's default answer (false / null / 0): that engine feature is not
 * available.
 */
package com.zalmevel.host.im;

import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.im.core.IMEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@DoNotInstrument
@Implements(value = IMEngine.class, isInAndroidSdk = false)
public class ShadowIMEngine {

    /** One stored single-chat message. */
    private static final class StoredMessage {
        long serId;
        String cliMsgId;
        String fromCid;
        String fromUid;
        String toCid;
        String toUid;
        String msg;
        long kind;
        long time;
        boolean read;
        boolean delivered;
        boolean withdrawn;
        String groupId;
        final java.util.Set<String> readBy = new java.util.HashSet<>();
        final java.util.Set<String> deliveredTo = new java.util.HashSet<>();

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("ser_msgid", String.valueOf(serId));
            o.put("cli_msgid", cliMsgId);
            o.put("from_cid", fromCid);
            o.put("from_uid", fromUid);
            o.put("to_cid", toCid);
            o.put("to_uid", toUid);
            o.put("msg", msg);
            o.put("kind", kind);
            o.put("msgtime", time);
            o.put("read_status", read);
            o.put("unread_num", read ? 0 : 1);
            o.put("cli_msg_status", 0);
            if (groupId != null) {
                o.put("group_id", groupId);
            }
            return o;
        }
    }

    // ---- state shared by all users of this machine ----
    private static final List<StoredMessage> STORE = new ArrayList<>();
    private static final Map<String, String> NAMES = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(1);
    private static final AtomicLong SER_ID = new AtomicLong(1000);

    /** A group chat and its members (uids). */
    private static final class StoredGroup {
        String id;
        String name;
        String announce = "";
        int msgSetting;
        int type;
        String hostCid;
        String hostUid;
        String avatar;
        final Map<String, String> members = new LinkedHashMap<>();

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("group_id", id);
            o.put("name", name);
            o.put("announce", announce);
            o.put("msg_setting", msgSetting);
            o.put("type", type);
            o.put("host_cid", hostCid);
            o.put("host_uid", hostUid);
            o.put("avatar", avatar);
            o.put("user_num", members.size());
            return o;
        }
    }

    private static final Map<String, StoredGroup> GROUPS = new LinkedHashMap<>();
    private static final AtomicLong GROUP_ID = new AtomicLong(5000);

    // ---- state of the engine of this process ----
    private static Object callbackTarget;
    private static String callbackMethod;
    private static ExecutorService callbackThread;
    private static String myUid;
    private static String myCid;
    private static String loginGcid;
    private static String loginTenant;
    private static boolean connected;
    /** The HTTP host the app gave the engine: the backend whose users the engine knows. */
    private static String httpHost;
    private static final Map<String, Long> PAGE_SIZES = new HashMap<>();

    /** Replaces the class's static block, which loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Forgets the process state and every stored message (a fresh machine). */
    public static synchronized void reset() {
        STORE.clear();
        SYS_STORE.clear();
        GROUPS.clear();
        DISTURB.clear();
        TOP.clear();
        DELETED_UP_TO.clear();
        NAMES.clear();
        PAGE_SIZES.clear();
        TRANSPORTS.clear();
        callbackTarget = null;
        callbackMethod = null;
        // a fresh callback thread too: one still busy with an earlier test's callback must not hold up this one's
        callbackThread = null;
        myUid = null;
        myCid = null;
        connected = false;
        httpHost = null;
    }

    // ---------------------------------------------------------------- callback plumbing

    private static JSONObject reply(int type, long reqId, int ret) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("imcbtype", type);
        o.put("imcbseqid", reqId);
        JSONObject r = new JSONObject();
        r.put("ret", ret);
        if (ret != 0) {
            r.put("ret_msg", "not connected");
        }
        o.put("ret", r);
        return o;
    }

    private static synchronized void post(final JSONObject json) {
        final Object target = callbackTarget;
        final String method = callbackMethod;
        if (target == null || method == null) {
            return;
        }
        if (callbackThread == null) {
            callbackThread = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "etimsdk-callback");
                t.setDaemon(true);
                return t;
            });
        }
        final String text = json.toString();
        callbackThread.execute(() -> {
            try {
                Method m = target.getClass().getMethod(method, String.class);
                m.invoke(target, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static boolean postSafely(JSONObject json) {
        post(json);
        return true;
    }

    private static boolean isMe(String cid, String uid) {
        return myUid != null && myUid.equals(uid) && (myCid == null || cid == null || myCid.equals(cid));
    }

    private static boolean between(StoredMessage m, String peerCid, String peerUid) {
        return (isMe(m.fromCid, m.fromUid) && peerUid.equals(m.toUid))
                || (isMe(m.toCid, m.toUid) && peerUid.equals(m.fromUid));
    }

    private static List<StoredMessage> chat(String peerCid, String peerUid) {
        List<StoredMessage> list = new ArrayList<>();
        for (StoredMessage m : STORE) {
            if (!m.withdrawn && m.groupId == null && between(m, peerCid, peerUid)) {
                list.add(m);
            }
        }
        return list;
    }

    private static JSONObject chatJson(String peerCid, String peerUid, List<StoredMessage> msgs) throws JSONException {
        JSONObject chat = new JSONObject();
        chat.put("from_cid", peerCid);
        chat.put("from_uid", peerUid);
        JSONArray datas = new JSONArray();
        for (StoredMessage m : msgs) {
            datas.put(m.toJson());
        }
        chat.put("datas", datas);
        return chat;
    }

    // ---------------------------------------------------------------- setup

    @Implementation
    protected boolean InitImClient(String acctId, long corpId, String userName, String userPwd, String nullParam,
            String deviceId, String clientId, String serverAddr, String sessionId) {
        return true;
    }

    @Implementation
    protected boolean SetPublicCallback(Object callback, String path) {
        synchronized (ShadowIMEngine.class) {
            callbackTarget = callback;
            callbackMethod = path;
        }
        return true;
    }

    @Implementation
    protected boolean SetDataBasePath(String dbPath) {
        return true;
    }

    @Implementation
    protected boolean SetImServerAddr(String address1, String address2) {
        return true;
    }

    @Implementation
    protected boolean SetHttpHost(String host) {
        httpHost = host;
        return true;
    }

    @Implementation
    protected boolean SetUploadlogHost(String host) {
        return true;
    }

    @Implementation
    protected boolean SetConfigSummaryUrl(String bashUrl) {
        return true;
    }

    @Implementation
    protected boolean SetMobileDevInfo(long devType, String deviceId) {
        return true;
    }

    @Implementation
    protected boolean ShowLog(boolean open) {
        return true;
    }

    @Implementation
    protected boolean OnAppNetworkChange(long reqId, long netMode, String netCarrier, String longlinkIp,
            String longlinkPort, String shortlinkHost, long realTimeIp) {
        return true;
    }

    @Implementation
    protected long GetSeqId() {
        return SEQ.getAndIncrement();
    }

    @Implementation
    protected String GetCliMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Implementation
    protected String GetMaxMsgId() {
        synchronized (ShadowIMEngine.class) {
            return STORE.isEmpty() && SYS_STORE.isEmpty() ? "0" : String.valueOf(SER_ID.get() + 1);
        }
    }

    @Implementation
    protected String GetMinMsgId() {
        synchronized (ShadowIMEngine.class) {
            return STORE.isEmpty() ? "0" : String.valueOf(STORE.get(0).serId);
        }
    }

    // ---------------------------------------------------------------- login

    @Implementation
    protected boolean LoginIm(long reqId, String gcid, String tenant, String uid, long status, String token,
            String extra) throws JSONException {
        List<StoredMessage> offline = new ArrayList<>();
        synchronized (ShadowIMEngine.class) {
            if (!uid.equals(myUid)) {
                myCid = loginCid(token);
                PAGE_SIZES.clear();
            }
            myUid = uid;
            loginGcid = gcid;
            loginTenant = tenant;
            connected = true;
            for (StoredMessage m : STORE) {
                if (m.groupId == null && !m.delivered && !m.withdrawn && isMe(m.toCid, m.toUid)) {
                    m.delivered = true;
                    offline.add(m);
                }
            }
        }
        post(reply(1000, reqId, 0));
        deliver(offline);
        deliverGroupMessages();
        deliverTransports();
        return true;
    }

    /**
     * The IM cid that the backend's login handed out (imCid: its user's id) with the ticket that this
     * token ({"token", "uid", "gcid"} from imApi/user/buildToken.json, or the bare token) was built for;
     * null when unknown.
     */
    private static String loginCid(String token) throws JSONException {
        BackendStore store = BackendStandIn.storeAt(httpHost);
        if (store == null) {
            return null;
        }
        String key = token.startsWith("{") ? new JSONObject(token).optString("token") : token;
        synchronized (store) {
            for (BackendStore.Session session : store.sessions.values()) {
                if (session.imToken.equals(key)) {
                    return session.user.id;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- pass-through data (call signalling)

    /** Pass-through data to users (apitype 1) not yet handed to them: {to uid, notice}. */
    private static final List<String[]> TRANSPORTS = new ArrayList<>();

    /** Keeps pass-through data for each target user; a target logged in here gets it at once, the others at login. */
    @Implementation
    protected boolean TransportTech(long reqId, String msg) throws JSONException {
        JSONObject request = new JSONObject(msg);
        JSONArray targets = request.optJSONArray("tusers");
        if (request.optInt("apitype") != 1 || targets == null) {
            return false;
        }
        synchronized (ShadowIMEngine.class) {
            for (int i = 0; i < targets.length(); i++) {
                JSONObject notice = reply(1836, 0, 0);
                notice.put("user", request.optJSONObject("fuser"));
                notice.put("data", request.optString("content"));
                TRANSPORTS.add(new String[]{targets.getJSONObject(i).optString("uid"), notice.toString()});
            }
        }
        deliverTransports();
        return true;
    }

    private static void deliverTransports() throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        synchronized (ShadowIMEngine.class) {
            for (java.util.Iterator<String[]> it = TRANSPORTS.iterator(); it.hasNext(); ) {
                String[] t = it.next();
                if (connected && t[0].equals(myUid)) {
                    mine.add(new JSONObject(t[1]));
                    it.remove();
                }
            }
        }
        for (JSONObject notice : mine) {
            post(notice);
        }
    }

    @Implementation
    protected boolean ForceLoginIm(long reqId) throws JSONException {
        if (myUid == null) {
            return false;
        }
        return LoginIm(reqId, loginGcid, loginTenant, myUid, 1, "", "");
    }

    /**
     * The same user logs in on another device: the engine logged in here as that user is signed
     * out (notice 1005 with the other device's type, name and login time).
     */
    public static void loginElsewhere(String uid, int devType, String devName) throws JSONException {
        synchronized (ShadowIMEngine.class) {
            if (!connected || !uid.equals(myUid)) {
                return;
            }
            connected = false;
        }
        JSONObject notice = reply(1005, 0, 0);
        notice.put("datas", new JSONObject().put("type", 1).put("dev_type", devType).put("dev_name", devName)
                .put("time", System.currentTimeMillis()));
        post(notice);
    }

    @Implementation
    protected boolean LogoutIm(long reqId) throws JSONException {
        connected = false;
        return postSafely(reply(1001, reqId, 0));
    }

    @Implementation
    protected boolean ForceDisconnect() throws JSONException {
        connected = false;
        return postSafely(reply(1600, 0, 0));
    }

    @Implementation
    protected boolean IsConnected() {
        return connected;
    }

    @Implementation
    protected boolean SetDevStatus(long reqId, long onLine, long devType, String deviceId) throws JSONException {
        return postSafely(reply(1011, reqId, 0));
    }

    // ---------------------------------------------------------------- single chat

    /** Sends notices of new single-chat messages to the logged-in receiver. */
    private static void deliver(List<StoredMessage> messages) throws JSONException {
        if (messages.isEmpty()) {
            return;
        }
        JSONObject notice = reply(1102, 0, 0);
        JSONArray datas = new JSONArray();
        for (StoredMessage m : messages) {
            datas.put(m.toJson());
        }
        notice.put("datas", datas);
        post(notice);
    }

    /**
     * A message to the helper (10000/10000), e.g. the debug logs; the client hands over the client
     * message id, the content and the kind (the native parameter names say otherwise). Kept and
     * answered as a one-to-one message to the helper.
     */
    @Implementation
    protected boolean AskHelperMsg(long reqId, String cliMsgId, String msgJson, long kind) throws JSONException {
        return SendSingleMsg(reqId, cliMsgId, "10000", "10000", msgJson, "", kind);
    }

    @Implementation
    protected boolean SendSingleMsg(long reqId, String cliMsgId, String toCid, String toUid, String msgJson,
            String extInfo, long kind) throws JSONException {
        if (!connected) {
            return postSafely(reply(1100, reqId, 10003));
        }
        StoredMessage m = new StoredMessage();
        JSONObject msg = new JSONObject(msgJson);
        synchronized (ShadowIMEngine.class) {
            if (myCid == null && msg.has("scid")) {
                myCid = msg.optString("scid");
            }
            if (msg.has("sname")) {
                NAMES.put(myUid, msg.optString("sname"));
            }
            m.serId = SER_ID.incrementAndGet();
            m.cliMsgId = cliMsgId;
            m.fromCid = myCid;
            m.fromUid = myUid;
            m.toCid = toCid;
            m.toUid = toUid;
            m.msg = msgJson;
            m.kind = kind;
            m.time = System.currentTimeMillis() / 1000;
            m.delivered = isMe(toCid, toUid);
            STORE.add(m);
        }
        JSONObject answer = reply(1100, reqId, 0);
        answer.put("datas", m.toJson());
        post(answer);
        if (m.delivered) {
            List<StoredMessage> one = new ArrayList<>();
            one.add(m);
            deliver(one);
        }
        return true;
    }

    /** The id of the message before each of all[start..end) ("0" for the chat's first one), as next_id pages back. */
    private static List<String> olderIds(List<StoredMessage> all, int start, int end) {
        List<String> ids = new ArrayList<>();
        for (int i = start; i < end; i++) {
            ids.add(i == 0 ? "0" : String.valueOf(all.get(i - 1).serId));
        }
        return ids;
    }

    /** A page as the engine answers it: newest first, each message with the id of the next older one (next_id). */
    private static JSONArray newestFirst(List<StoredMessage> page, List<String> olderIds) throws JSONException {
        JSONArray datas = new JSONArray();
        for (int i = page.size() - 1; i >= 0; i--) {
            datas.put(page.get(i).toJson().put("next_id", olderIds.get(i)));
        }
        return datas;
    }

    /** Up to count messages of a chat before startMsgId (from the newest when it is empty or "0"). */
    private static boolean sync(int type, long reqId, String cid, String uid, String startMsgId, long count)
            throws JSONException {
        List<StoredMessage> page = new ArrayList<>();
        List<String> olderIds;
        boolean last;
        synchronized (ShadowIMEngine.class) {
            List<StoredMessage> all = chat(cid, uid);
            long before = startMsgId == null || startMsgId.isEmpty() || "0".equals(startMsgId)
                    ? Long.MAX_VALUE : Long.parseLong(startMsgId);
            int end = all.size();
            while (end > 0 && all.get(end - 1).serId >= before) {
                end--;
            }
            int start = (int) Math.max(0, end - (count <= 0 ? 10 : count));
            page.addAll(all.subList(start, end));
            last = start == 0;
            olderIds = olderIds(all, start, end);
        }
        JSONObject answer = reply(type, reqId, 0);
        JSONArray datas = new JSONArray();
        JSONObject chat = new JSONObject();
        chat.put("from_cid", cid);
        chat.put("from_uid", uid);
        chat.put("datas", newestFirst(page, olderIds));
        datas.put(chat);
        answer.put("datas", datas);
        answer.put("is_last_page", last);
        answer.put("is_sequence", true);
        return postSafely(answer);
    }

    @Implementation
    protected boolean SyncMultiSingleMsg(long reqId, String cid, String uid, String startMsgId, long count)
            throws JSONException {
        return sync(1103, reqId, cid, uid, startMsgId, count);
    }

    @Implementation
    protected boolean SyncMultiSingleMsgByPage(long reqId, String cid, String uid, String startMsgId, long msgType,
            long pageSize) throws JSONException {
        return sync(1104, reqId, cid, uid, startMsgId, pageSize);
    }

    @Implementation
    protected boolean GetLocalHistorySingleMsg(long reqId, String cid, String uid, String startMsgId, String msgDay,
            long count) throws JSONException {
        return sync(1120, reqId, cid, uid, startMsgId, count);
    }

    @Implementation
    protected boolean GetNoReadSigMsg(long reqId) throws JSONException {
        Map<String, JSONObject> counts = new LinkedHashMap<>();
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                if (!m.withdrawn && m.groupId == null && !m.read && isMe(m.toCid, m.toUid) && !isMe(m.fromCid, m.fromUid)) {
                    JSONObject c = counts.get(m.fromUid);
                    if (c == null) {
                        c = new JSONObject();
                        c.put("from_cid", m.fromCid);
                        c.put("from_uid", m.fromUid);
                        c.put("unread_count", 0L);
                        counts.put(m.fromUid, c);
                    }
                    c.put("unread_count", c.getLong("unread_count") + 1);
                }
            }
        }
        JSONObject answer = reply(1105, reqId, 0);
        answer.put("datas", new JSONArray(counts.values()));
        return postSafely(answer);
    }

    /** Marks the messages of a chat that the logged-in user received as read (all, or the listed ids). */
    private static void markRead(String uid, JSONArray ids) throws JSONException {
        List<String> idList = new ArrayList<>();
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                idList.add(ids.getString(i));
            }
        }
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                if (isMe(m.toCid, m.toUid) && uid.equals(m.fromUid)
                        && (ids == null || idList.contains(String.valueOf(m.serId)))) {
                    m.read = true;
                }
            }
        }
    }

    @Implementation
    protected boolean SetSigMsgReadStatus(long reqId, String cid, String uid, boolean status) throws JSONException {
        markRead(uid, null);
        return postSafely(reply(1106, reqId, 0));
    }

    @Implementation
    protected boolean SetSigMsgReadStatusByMsgid(long reqId, String cid, String uid, String msgIds)
            throws JSONException {
        markRead(uid, new JSONArray(msgIds));
        return postSafely(reply(1121, reqId, 0));
    }

    @Implementation
    protected boolean GetSigMsgReadStatusByMsgid(long reqId, String cid, String uid, String selfIds, String otherIds)
            throws JSONException {
        JSONArray self = new JSONArray(selfIds == null || selfIds.isEmpty() ? "[]" : selfIds);
        JSONArray others = new JSONArray(otherIds == null || otherIds.isEmpty() ? "[]" : otherIds);
        JSONArray datas = new JSONArray();
        JSONArray unread = new JSONArray();
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                String id = String.valueOf(m.serId);
                for (int i = 0; i < self.length(); i++) {
                    if (id.equals(self.getString(i))) {
                        JSONObject s = new JSONObject();
                        s.put("msgid", id);
                        s.put("status", m.read ? 1 : 0);
                        datas.put(s);
                    }
                }
                for (int i = 0; i < others.length(); i++) {
                    if (id.equals(others.getString(i)) && !m.read) {
                        unread.put(id);
                    }
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("datas", datas);
        result.put("recv_msgids", unread);
        JSONObject answer = reply(1122, reqId, 0);
        answer.put("result", result);
        return postSafely(answer);
    }

    @Implementation
    protected boolean WithdrawSingleMsg(long reqId, String cid, String msgId, String uid, String cliMsgId,
            String createTime) throws JSONException {
        boolean found = false;
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                if (String.valueOf(m.serId).equals(msgId) && isMe(m.fromCid, m.fromUid)) {
                    m.withdrawn = true;
                    found = true;
                }
            }
        }
        return postSafely(reply(1118, reqId, found ? 0 : -1));
    }

    // ---------------------------------------------------------------- local history pages

    private static long pages(String uid) {
        long size = PAGE_SIZES.containsKey(uid) ? PAGE_SIZES.get(uid) : 10;
        int total = 0;
        for (StoredMessage m : STORE) {
            if (!m.withdrawn && m.groupId == null && between(m, null, uid)) {
                total++;
            }
        }
        return Math.max(1, (total + size - 1) / size);
    }

    @Implementation
    protected boolean InitLocalSingleMsgData(long reqId, String cid, String uid, long pageSize, String msgId)
            throws JSONException {
        long total;
        synchronized (ShadowIMEngine.class) {
            PAGE_SIZES.put(uid, pageSize <= 0 ? 10 : pageSize);
            total = pages(uid);
        }
        JSONObject answer = reply(1114, reqId, 0);
        answer.put("total_page", total);
        answer.put("current_page", total);
        return postSafely(answer);
    }

    /** Page 1 holds the oldest messages. */
    @Implementation
    protected boolean GetLocalSingleMsgByPageIndex(long reqId, String cid, String uid, long pageIndex)
            throws JSONException {
        List<StoredMessage> page = new ArrayList<>();
        long total;
        synchronized (ShadowIMEngine.class) {
            long size = PAGE_SIZES.containsKey(uid) ? PAGE_SIZES.get(uid) : 10;
            List<StoredMessage> all = chat(cid, uid);
            total = pages(uid);
            int from = (int) Math.max(0, (pageIndex - 1) * size);
            int to = (int) Math.min(all.size(), from + size);
            if (from < to) {
                page.addAll(all.subList(from, to));
            }
        }
        JSONObject answer = reply(1115, reqId, 0);
        JSONArray datas = new JSONArray();
        datas.put(chatJson(cid, uid, page));
        answer.put("datas", datas);
        answer.put("current_page", pageIndex);
        answer.put("total_page", total);
        return postSafely(answer);
    }

    @Implementation
    protected boolean GetLocalSingleMsgPageIndexByMsgid(long reqId, String cid, String uid, String msgId)
            throws JSONException {
        long index = 1;
        long total;
        synchronized (ShadowIMEngine.class) {
            long size = PAGE_SIZES.containsKey(uid) ? PAGE_SIZES.get(uid) : 10;
            List<StoredMessage> all = chat(cid, uid);
            for (int i = 0; i < all.size(); i++) {
                if (String.valueOf(all.get(i).serId).equals(msgId)) {
                    index = i / size + 1;
                }
            }
            total = pages(uid);
        }
        JSONObject answer = reply(1116, reqId, 0);
        answer.put("page_index", index);
        answer.put("total_page", total);
        return postSafely(answer);
    }

    // ---------------------------------------------------------------- sessions and users

    private static boolean sessions(int type, long reqId) throws JSONException {
        Map<String, JSONObject> sessions = new LinkedHashMap<>();
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                if (m.withdrawn || m.groupId != null) {
                    continue;
                }
                boolean mine = isMe(m.fromCid, m.fromUid);
                if (!mine && !isMe(m.toCid, m.toUid)) {
                    continue;
                }
                String peerCid = mine ? m.toCid : m.fromCid;
                String peerUid = mine ? m.toUid : m.fromUid;
                JSONObject s = sessions.remove(peerUid);
                long unread = s == null ? 0 : s.getLong("unread_count");
                s = new JSONObject();
                s.put("session_id", "1_" + peerCid + "_" + peerUid);
                s.put("session_type", 1);
                s.put("from_cid", peerCid);
                s.put("from_uid", peerUid);
                s.put("to_cid", myCid);
                s.put("to_uid", myUid);
                s.put("last_msgid", String.valueOf(m.serId));
                s.put("update_tm", m.time);
                s.put("name", nameOf(peerUid));
                s.put("session_subTitle", text(m));
                s.put("title", m.msg);
                s.put("unread_count", unread + (!mine && !m.read ? 1 : 0));
                Long top = mine(TOP).get("u:" + peerUid);
                s.put("top_status", top == null ? 0 : top);
                s.put("reminder", reminder("u:" + peerUid));
                Long deleted = mine(DELETED_UP_TO).get("u:" + peerUid);
                if (deleted == null || m.serId > deleted) {
                    sessions.put(peerUid, s);
                }
            }
            for (StoredGroup g : GROUPS.values()) {
                if (!g.members.containsKey(myUid)) {
                    continue;
                }
                JSONObject s = new JSONObject();
                s.put("session_id", "2_" + g.id);
                s.put("session_type", 2);
                s.put("group_id", g.id);
                s.put("name", g.name);
                long unread = 0;
                long time = 0;
                String last = null;
                for (StoredMessage m : STORE) {
                    if (g.id.equals(m.groupId) && !m.withdrawn) {
                        last = String.valueOf(m.serId);
                        time = m.time;
                        s.put("title", m.msg);
                        if (!myUid.equals(m.fromUid) && !m.readBy.contains(myUid)) {
                            unread++;
                        }
                    }
                }
                s.put("last_msgid", last);
                s.put("update_tm", time);
                s.put("unread_count", unread);
                Long top = mine(TOP).get("g:" + g.id);
                s.put("top_status", top == null ? 0 : top);
                s.put("reminder", reminder("g:" + g.id));
                Long deleted = mine(DELETED_UP_TO).get("g:" + g.id);
                if (deleted == null || (last != null && Long.parseLong(last) > deleted)) {
                    sessions.put("group:" + g.id, s);
                }
            }
        }
        JSONObject folder = otherTeamsFolder();
        if (folder != null) {
            sessions.put("corp-folder", folder);
        }
        JSONObject answer = reply(type, reqId, 0);
        JSONArray datas = new JSONArray();
        List<JSONObject> list = new ArrayList<>(sessions.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            datas.put(list.get(i));
        }
        answer.put("datas", datas);
        return postSafely(answer);
    }

    /**
     * The folder of the user's other teams (session type 5, under the engine's own cid 10000 and uid
     * 10001, as the client keeps it), when the same person has employee records in other tenants:
     * the last message to or from those records, its team's name, and their unread count. Null
     * when there are no other teams.
     */
    private static JSONObject otherTeamsFolder() throws JSONException {
        List<String> others = new ArrayList<>();
        for (BackendStore.User other : otherTeams()) {
            others.add(other.id);
        }
        if (others.isEmpty()) {
            return null;
        }
        JSONObject s = new JSONObject().put("session_id", "5_10000_10001").put("session_type", 5)
                .put("from_cid", "10000").put("from_uid", "10001").put("to_cid", myCid).put("to_uid", myUid);
        long unread = 0;
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                String own = others.contains(m.toUid) ? m.toUid : others.contains(m.fromUid) ? m.fromUid : null;
                if (m.withdrawn || m.groupId != null || own == null) {
                    continue;
                }
                unread += own.equals(m.toUid) && !m.read ? 1 : 0;
                s.put("title", m.msg).put("name", teamName(backendUser(own))).put("update_tm", m.time)
                        .put("last_msgid", String.valueOf(m.serId));
            }
        }
        return s.put("unread_count", unread);
    }

    /** The logged-in person's employee records in other tenants (the same primaryId). */
    private static List<BackendStore.User> otherTeams() {
        BackendStore.User me = backendUser(myUid);
        List<BackendStore.User> others = new ArrayList<>();
        if (me != null) {
            BackendStore store = BackendStandIn.storeAt(httpHost);
            synchronized (store) {
                for (BackendStore.User u : store.users.values()) {
                    if (u.primaryId.equals(me.primaryId) && !u.tenantKey.equals(me.tenantKey)) {
                        others.add(u);
                    }
                }
            }
        }
        return others;
    }

    @Implementation
    protected boolean GetSession(long reqId) throws JSONException {
        return sessions(1500, reqId);
    }

    @Implementation
    protected boolean GetSessionByPage(long reqId, long sessionType, long curSessionIndex, long pageSize)
            throws JSONException {
        return sessions(1501, reqId);
    }

    /**
     * The logged-in user's other teams: the backend's employee records of the same person
     * (primaryId) in other tenants, each its own corp (the backend gives an employee's id as its IM
     * cid and uid), with a session for each such record that has messages: the team's last message
     * and its unread count. The app asks SyncCorpInfo for the teams that have none.
     */
    @Implementation
    protected boolean GetCorpSessionList(long reqId) throws JSONException {
        JSONArray users = new JSONArray();
        JSONArray datas = new JSONArray();
        for (BackendStore.User other : otherTeams()) {
            users.put(new JSONObject().put("cid", other.id).put("uid", other.id));
            JSONObject s = null;
            long unread = 0;
            synchronized (ShadowIMEngine.class) {
                for (StoredMessage m : STORE) {
                    if (m.withdrawn || m.groupId != null || !(other.id.equals(m.toUid) || other.id.equals(m.fromUid))) {
                        continue;
                    }
                    unread += other.id.equals(m.toUid) && !m.read ? 1 : 0;
                    s = new JSONObject().put("session_id", "8_" + other.id).put("session_type", 8)
                            .put("from_cid", other.id).put("to_cid", other.id).put("name", teamName(other))
                            .put("title", m.msg).put("update_tm", m.time).put("last_msgid", String.valueOf(m.serId));
                }
            }
            if (s != null) {
                datas.put(s.put("unread_count", unread));
            }
        }
        JSONObject answer = reply(1514, reqId, 0);
        answer.put("other_corp_users", users);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    /** The teams (corps) asked about, as "[cid, cid]": each employee record's tenant. */
    @Implementation
    protected boolean SyncCorpInfo(long reqId, String sessionCorp) throws JSONException {
        JSONArray datas = new JSONArray();
        for (String cid : sessionCorp.replace("[", "").replace("]", "").split(",")) {
            BackendStore.User employee = backendUser(cid.trim());
            if (employee != null) {
                datas.put(new JSONObject().put("cid", employee.id).put("name", teamName(employee))
                        .put("tenant_key", employee.tenantKey));
            }
        }
        JSONObject answer = reply(1903, reqId, 0);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    private static String teamName(BackendStore.User employee) {
        BackendStore store = BackendStandIn.storeAt(httpHost);
        synchronized (store) {
            BackendStore.Tenant tenant = store.tenants.get(employee.tenantKey);
            return tenant == null ? "" : tenant.name;
        }
    }

    /** The backend stand-in's user under this uid (the IM uid is the backend's user id), or null. */
    private static BackendStore.User backendUser(String uid) {
        BackendStore store = BackendStandIn.storeAt(httpHost);
        if (store == null) {
            return null;
        }
        synchronized (store) {
            return store.users.get(uid);
        }
    }

    /** A user's name: the backend's, else the one the user's messages carried, else "". */
    private static String nameOf(String uid) {
        BackendStore.User known = backendUser(uid);
        if (known != null && known.name != null) {
            return known.name;
        }
        synchronized (ShadowIMEngine.class) {
            return NAMES.containsKey(uid) ? NAMES.get(uid) : "";
        }
    }

    /** Details of the users asked about, as far as this machine knows them (from the backend's users, else the name their messages carried). */
    @Implementation
    protected boolean SyncUserInfo(long reqId, String users) throws JSONException {
        JSONArray asked = new JSONObject(users).optJSONArray("users");
        JSONArray datas = new JSONArray();
        if (asked != null) {
            for (int i = 0; i < asked.length(); i++) {
                JSONObject u = asked.getJSONObject(i);
                JSONObject detail = new JSONObject();
                JSONObject user = new JSONObject();
                user.put("cid", u.optString("cid"));
                user.put("uid", u.optString("uid"));
                detail.put("user", user);
                BackendStore.User known = backendUser(u.optString("uid"));
                if (known != null) {
                    detail.put("account", known.account);
                    detail.put("email", known.email);
                    detail.put("mobile", known.mobile);
                }
                String name = nameOf(u.optString("uid"));
                if (!name.isEmpty()) {
                    detail.put("name", name);
                }
                datas.put(detail);
            }
        }
        JSONObject answer = reply(1900, reqId, 0);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    /** Per user (by uid): chats set on top, and chats deleted up to a message id. */
    private static final Map<String, Map<String, Long>> TOP = new HashMap<>();
    private static final Map<String, Map<String, Long>> DELETED_UP_TO = new HashMap<>();

    private static Map<String, Long> mine(Map<String, Map<String, Long>> all) {
        Map<String, Long> mine = all.get(myUid);
        if (mine == null) {
            mine = new HashMap<>();
            all.put(myUid, mine);
        }
        return mine;
    }

    /** Do-not-disturb settings of each user (by uid), by chat. */
    private static final Map<String, Map<String, JSONObject>> DISTURB = new HashMap<>();

    private static synchronized void putDisturb(String key, JSONObject setting) {
        Map<String, JSONObject> mine = DISTURB.get(myUid);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            DISTURB.put(myUid, mine);
        }
        mine.put(key, setting);
    }

    /** A chat's reminder setting of the logged-in user as its session carries it (0 = remind, the default). */
    private static long reminder(String key) {
        Map<String, JSONObject> mine = DISTURB.get(myUid);
        JSONObject setting = mine == null ? null : mine.get(key);
        return setting == null ? 0 : setting.optLong("reminder", 0);
    }

    /** The user's do-not-disturb settings: one per chat (reminder 0 = remind), type 100 = quiet hours. */
    @Implementation
    protected boolean GetMsgRemindCfg(long reqId) throws JSONException {
        JSONArray datas = new JSONArray();
        synchronized (ShadowIMEngine.class) {
            Map<String, JSONObject> mine = DISTURB.get(myUid);
            if (mine != null) {
                for (JSONObject setting : mine.values()) {
                    datas.put(setting);
                }
            }
        }
        JSONObject answer = reply(1706, reqId, 0);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    @Implementation
    protected boolean SetSingleMsgRemindCfg(long reqId, String cid, String uid, long remind) throws JSONException {
        JSONObject setting = new JSONObject();
        setting.put("session_type", 1);
        JSONObject user = new JSONObject();
        user.put("cid", cid);
        user.put("uid", uid);
        setting.put("user", user);
        setting.put("reminder", remind);
        putDisturb("u:" + uid, setting);
        return postSafely(reply(1700, reqId, 0));
    }

    @Implementation
    protected boolean SetGroupMsgRemindCfg(long reqId, String groupId, long groupType, long remind)
            throws JSONException {
        JSONObject setting = new JSONObject();
        setting.put("session_type", 2);
        setting.put("group_id", groupId);
        setting.put("reminder", remind);
        putDisturb("g:" + groupId, setting);
        return postSafely(reply(1701, reqId, 0));
    }

    /** Quiet hours, kept as HHMM. */
    @Implementation
    protected boolean SetMsgRemindTimeCfg(long reqId, long startHour, long startMin, long endHour, long endMin,
            long on) throws JSONException {
        JSONObject setting = new JSONObject();
        setting.put("session_type", 100);
        setting.put("reminder", on);
        setting.put("start_time", startHour * 100 + startMin);
        setting.put("end_time", endHour * 100 + endMin);
        putDisturb("time", setting);
        return postSafely(reply(1707, reqId, 0));
    }

    // ---------------------------------------------------------------- group chat

    /** Sends the group messages that members logged in on this engine have not had yet. */
    private static void deliverGroupMessages() throws JSONException {
        Map<String, JSONArray> byGroup = new LinkedHashMap<>();
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                StoredGroup g = m.groupId == null ? null : GROUPS.get(m.groupId);
                if (g == null || m.withdrawn || !g.members.containsKey(myUid) || myUid.equals(m.fromUid)
                        || !m.deliveredTo.add(myUid)) {
                    continue;
                }
                JSONArray list = byGroup.get(g.id);
                if (list == null) {
                    list = new JSONArray();
                    byGroup.put(g.id, list);
                }
                list.put(m.toJson());
            }
        }
        for (Map.Entry<String, JSONArray> e : byGroup.entrySet()) {
            JSONObject notice = reply(1303, 0, 0);
            notice.put("group_id", e.getKey());
            notice.put("datas", e.getValue());
            post(notice);
        }
    }

    /** info: {"name", "type", "users":[{"cid","uid"}]}; the creator is a member too. */
    @Implementation
    protected boolean CreateGroup(long reqId, String info) throws JSONException {
        if (!connected) {
            return postSafely(reply(1200, reqId, 10003));
        }
        JSONObject in = new JSONObject(info);
        StoredGroup g = new StoredGroup();
        synchronized (ShadowIMEngine.class) {
            g.id = String.valueOf(GROUP_ID.incrementAndGet());
            g.name = in.optString("name");
            g.type = in.optInt("type");
            g.hostCid = myCid;
            g.hostUid = myUid;
            g.members.put(myUid, myCid);
            JSONArray users = in.optJSONArray("users");
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    g.members.put(u.optString("uid"), u.optString("cid"));
                }
            }
            GROUPS.put(g.id, g);
        }
        JSONObject answer = reply(1200, reqId, 0);
        answer.put("datas", g.toJson());
        return postSafely(answer);
    }

    /** groupIds: {"groups":[{"groupid"}]}, as the client sends them (IMUtils.getGroupIdsJson). */
    @Implementation
    protected boolean GetGroupInfo(long reqId, long groupType, long date, String groupIds) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray wanted = new JSONObject(groupIds).optJSONArray("groups");
        synchronized (ShadowIMEngine.class) {
            for (int i = 0; wanted != null && i < wanted.length(); i++) {
                StoredGroup g = GROUPS.get(wanted.getJSONObject(i).optString("groupid"));
                if (g != null) {
                    datas.put(g.toJson());
                }
            }
        }
        JSONObject answer = reply(1208, reqId, 0);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    /** info: {"groupinfo":{"groupname" / "announce" / "msg_setting"}}, from a member of the group. */
    @Implementation
    protected boolean ModifyGroupInfo(long reqId, String groupId, long groupType, String info) throws JSONException {
        JSONObject groupInfo = new JSONObject(info).optJSONObject("groupinfo");
        synchronized (ShadowIMEngine.class) {
            StoredGroup g = GROUPS.get(groupId);
            if (!connected || g == null || !g.members.containsKey(myUid) || groupInfo == null) {
                return postSafely(reply(1204, reqId, connected ? -1 : 10003));
            }
            g.name = groupInfo.optString("groupname", g.name);
            g.announce = groupInfo.optString("announce", g.announce);
            g.msgSetting = groupInfo.optInt("msg_setting", g.msgSetting);
        }
        return postSafely(reply(1204, reqId, 0));
    }

    /** A member gives the group the avatar (the uploaded file's id); answers with the group (1218). */
    @Implementation
    protected boolean ModifyGroupAvatar(long reqId, String groupId, long groupType, String avatarId) throws JSONException {
        JSONObject answer = reply(1218, reqId, 0);
        synchronized (ShadowIMEngine.class) {
            StoredGroup g = GROUPS.get(groupId);
            if (!connected || g == null || !g.members.containsKey(myUid)) {
                return postSafely(reply(1218, reqId, connected ? -1 : 10003));
            }
            g.avatar = avatarId;
            answer.put("datas", g.toJson());
        }
        return postSafely(answer);
    }

    /** Adds users ({"users":[{"cid","uid"}]}) to a group the caller is in; answers who was added. */
    @Implementation
    protected boolean InviteToGroup(long reqId, String groupId, long groupType, String users) throws JSONException {
        return changeMembers(1201, reqId, groupId, users, true);
    }

    /** Removes users ({"users":[{"cid","uid"}]}) from a group the caller is in; answers who was removed. */
    @Implementation
    protected boolean KickGroupMember(long reqId, String groupId, long groupType, String users) throws JSONException {
        return changeMembers(1203, reqId, groupId, users, false);
    }

    private static boolean changeMembers(int type, long reqId, String groupId, String users, boolean add)
            throws JSONException {
        JSONArray list = new JSONObject(users).optJSONArray("users");
        JSONArray success = new JSONArray();
        JSONArray fail = new JSONArray();
        synchronized (ShadowIMEngine.class) {
            StoredGroup g = GROUPS.get(groupId);
            if (!connected || g == null || !g.members.containsKey(myUid) || list == null) {
                return postSafely(reply(type, reqId, connected ? -1 : 10003));
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                String uid = u.optString("uid");
                boolean member = g.members.containsKey(uid);
                if (add && !member) {
                    g.members.put(uid, u.optString("cid"));
                    success.put(u);
                } else if (!add && member) {
                    g.members.remove(uid);
                    success.put(u);
                } else {
                    fail.put(u);
                }
            }
        }
        JSONObject answer = reply(type, reqId, 0);
        answer.put("datas", new JSONObject().put("group_id", groupId).put("success", success).put("fail", fail));
        return postSafely(answer);
    }

    /** groupIds: {"groups":[{"groupid"}]}; answers each group with ret 1 when the logged-in user is a member, else 0. */
    @Implementation
    protected boolean IsGroupMember(long reqId, String groupIds, long groupType) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray wanted = new JSONObject(groupIds).optJSONArray("groups");
        synchronized (ShadowIMEngine.class) {
            for (int i = 0; wanted != null && i < wanted.length(); i++) {
                String id = wanted.getJSONObject(i).optString("groupid");
                StoredGroup g = GROUPS.get(id);
                datas.put(new JSONObject().put("group_id", id).put("ret", g != null && g.members.containsKey(myUid) ? 1 : 0));
            }
        }
        JSONObject answer = reply(1217, reqId, 0);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    /**
     * The logged-in user leaves a group: answered (1202), then the group's members logged in on this
     * engine (here the one who left) get the notice that the user left (1212).
     */
    @Implementation
    protected boolean ExitGroup(long reqId, String groupId, long groupType) throws JSONException {
        JSONObject notice = reply(1212, 0, 0);
        synchronized (ShadowIMEngine.class) {
            StoredGroup g = GROUPS.get(groupId);
            if (!connected || g == null || !g.members.containsKey(myUid)) {
                return postSafely(reply(1202, reqId, connected ? -1 : 10003));
            }
            String cid = g.members.remove(myUid);
            notice.put("group_id", g.id);
            notice.put("group", g.toJson());
            notice.put("user", new JSONObject().put("cid", cid).put("uid", myUid));
        }
        post(reply(1202, reqId, 0));
        return postSafely(notice);
    }

    /** The groups of the given type (corpId: 0 the chat groups, 1 the others) that the user is a member of. */
    @Implementation
    protected boolean SyncGroupList(long reqId, long corpId) throws JSONException {
        JSONArray datas = new JSONArray();
        synchronized (ShadowIMEngine.class) {
            for (StoredGroup g : GROUPS.values()) {
                if (g.type == corpId && g.members.containsKey(myUid)) {
                    datas.put(g.toJson());
                }
            }
        }
        JSONObject answer = reply(1205, reqId, 0);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    @Implementation
    protected boolean SyncGroupMemberList(long reqId, String groupId, long sessionCount, long groupType)
            throws JSONException {
        StoredGroup g;
        JSONObject result = new JSONObject();
        synchronized (ShadowIMEngine.class) {
            g = GROUPS.get(groupId);
            if (g != null) {
                result.put("group_id", g.id);
                result.put("name", g.name);
                result.put("type", g.type);
                result.put("user_num", g.members.size());
                JSONArray members = new JSONArray();
                for (Map.Entry<String, String> e : g.members.entrySet()) {
                    JSONObject member = new JSONObject();
                    member.put("uid", e.getKey());
                    member.put("cid", e.getValue());
                    // the roles as GroupMemberRoleHelper reads them: 3 the group's host, 1 a member
                    member.put("role_type", e.getKey().equals(g.hostUid) ? 3 : 1);
                    members.put(member);
                }
                result.put("memberArrayList", members);
            }
        }
        JSONObject answer = reply(1206, reqId, g == null ? -1 : 0);
        answer.put("datas", result);
        return postSafely(answer);
    }

    @Implementation
    protected boolean SendGroupMsg(long reqId, String cliMsgId, String groupId, long groupType, String msgJson,
            String extInfo, long kind) throws JSONException {
        StoredMessage m = new StoredMessage();
        synchronized (ShadowIMEngine.class) {
            StoredGroup g = GROUPS.get(groupId);
            if (!connected || g == null || !g.members.containsKey(myUid)) {
                return postSafely(reply(1300, reqId, connected ? -1 : 10003));
            }
            JSONObject msg = new JSONObject(msgJson);
            if (myCid == null && msg.has("scid")) {
                myCid = msg.optString("scid");
            }
            if (msg.has("sname")) {
                NAMES.put(myUid, msg.optString("sname"));
            }
            m.serId = SER_ID.incrementAndGet();
            m.cliMsgId = cliMsgId;
            m.fromCid = myCid;
            m.fromUid = myUid;
            m.groupId = groupId;
            m.msg = msgJson;
            m.kind = kind;
            m.time = System.currentTimeMillis() / 1000;
            m.readBy.add(myUid);
            m.deliveredTo.add(myUid);
            STORE.add(m);
        }
        JSONObject answer = reply(1300, reqId, 0);
        answer.put("datas", m.toJson());
        return postSafely(answer);
    }

    /** The page size of each group's local history, as the history screen set it. */
    private static final Map<String, Long> GROUP_PAGE_SIZES = new HashMap<>();

    private static List<StoredMessage> groupHistory(String groupId) {
        List<StoredMessage> all = new ArrayList<>();
        for (StoredMessage m : STORE) {
            if (groupId.equals(m.groupId) && !m.withdrawn) {
                all.add(m);
            }
        }
        return all;
    }

    private static long groupPages(String groupId) {
        long size = GROUP_PAGE_SIZES.containsKey(groupId) ? GROUP_PAGE_SIZES.get(groupId) : 10;
        return Math.max(1, (groupHistory(groupId).size() + size - 1) / size);
    }

    /**
     * A group's local history, paged: the app (WeaverIMClient.initLocalGroupMsgData) sends the page size in
     * the third slot and its message types in the fourth. It starts on the last page (the newest).
     */
    @Implementation
    protected boolean InitLocalGroupMsgData(long reqId, String groupId, long pageSize, String types)
            throws JSONException {
        long total;
        synchronized (ShadowIMEngine.class) {
            GROUP_PAGE_SIZES.put(groupId, pageSize <= 0 ? 10 : pageSize);
            total = groupPages(groupId);
        }
        JSONObject answer = reply(1314, reqId, 0);
        answer.put("total_page", total);
        answer.put("current_page", total);
        return postSafely(answer);
    }

    /** One page of a group's history; page 1 holds the oldest messages. */
    @Implementation
    protected boolean GetLocalGroupMsgByPageIndex(long reqId, String groupId, long groupType, long pageIndex)
            throws JSONException {
        JSONArray messages = new JSONArray();
        long total;
        synchronized (ShadowIMEngine.class) {
            long size = GROUP_PAGE_SIZES.containsKey(groupId) ? GROUP_PAGE_SIZES.get(groupId) : 10;
            List<StoredMessage> all = groupHistory(groupId);
            total = groupPages(groupId);
            int from = (int) Math.max(0, (pageIndex - 1) * size);
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                messages.put(all.get(i).toJson());
            }
        }
        JSONObject group = new JSONObject();
        group.put("group_id", groupId);
        group.put("datas", messages);
        JSONObject answer = reply(1315, reqId, 0);
        answer.put("datas", new JSONArray().put(group));
        answer.put("current_page", pageIndex);
        answer.put("total_page", total);
        return postSafely(answer);
    }

    @Implementation
    protected boolean GetLocalGroupMsgPageIndexByMsgid(long reqId, String groupId, String msgId) throws JSONException {
        long index = 1;
        long total;
        synchronized (ShadowIMEngine.class) {
            long size = GROUP_PAGE_SIZES.containsKey(groupId) ? GROUP_PAGE_SIZES.get(groupId) : 10;
            List<StoredMessage> all = groupHistory(groupId);
            for (int i = 0; i < all.size(); i++) {
                if (String.valueOf(all.get(i).serId).equals(msgId)) {
                    index = i / size + 1;
                }
            }
            total = groupPages(groupId);
        }
        JSONObject answer = reply(1316, reqId, 0);
        answer.put("page_index", index);
        answer.put("total_page", total);
        return postSafely(answer);
    }

    /** Group messages before startMsgId, oldest first, in the shape of a group sync. */
    @Implementation
    protected boolean SyncMultiGroupMsg(long reqId, long groupType, String groupId, String startMsgId, long count)
            throws JSONException {
        List<StoredMessage> page = new ArrayList<>();
        List<String> olderIds;
        boolean last;
        synchronized (ShadowIMEngine.class) {
            List<StoredMessage> all = new ArrayList<>();
            for (StoredMessage m : STORE) {
                if (groupId.equals(m.groupId) && !m.withdrawn) {
                    all.add(m);
                }
            }
            long before = startMsgId == null || startMsgId.isEmpty() || "0".equals(startMsgId)
                    ? Long.MAX_VALUE : Long.parseLong(startMsgId);
            int end = all.size();
            while (end > 0 && all.get(end - 1).serId >= before) {
                end--;
            }
            int start = (int) Math.max(0, end - (count <= 0 ? 10 : count));
            page.addAll(all.subList(start, end));
            last = start == 0;
            olderIds = olderIds(all, start, end);
        }
        JSONObject group = new JSONObject();
        group.put("group_id", groupId);
        JSONObject ret = new JSONObject();
        ret.put("ret", 0);
        group.put("ret", ret);
        group.put("datas", newestFirst(page, olderIds));
        JSONObject answer = reply(1304, reqId, 0);
        JSONArray datas = new JSONArray();
        datas.put(group);
        answer.put("datas", datas);
        answer.put("is_last_page", last);
        answer.put("is_sequence", true);
        return postSafely(answer);
    }

    /** For own messages: how many members have not read them; for others': those still unread by me. */
    @Implementation
    protected boolean GetGroupMsgReadStatusByMsgid(long reqId, String groupId, String selfIds, String otherIds)
            throws JSONException {
        JSONArray self = new JSONArray(selfIds == null || selfIds.isEmpty() ? "[]" : selfIds);
        JSONArray others = new JSONArray(otherIds == null || otherIds.isEmpty() ? "[]" : otherIds);
        JSONArray datas = new JSONArray();
        JSONArray unread = new JSONArray();
        synchronized (ShadowIMEngine.class) {
            StoredGroup g = GROUPS.get(groupId);
            int size = g == null ? 0 : g.members.size();
            for (StoredMessage m : STORE) {
                if (!groupId.equals(m.groupId)) {
                    continue;
                }
                String id = String.valueOf(m.serId);
                for (int i = 0; i < self.length(); i++) {
                    if (id.equals(self.getString(i))) {
                        JSONObject s = new JSONObject();
                        s.put("msgid", id);
                        s.put("unread_count", Math.max(0, size - m.readBy.size()));
                        datas.put(s);
                    }
                }
                for (int i = 0; i < others.length(); i++) {
                    if (id.equals(others.getString(i)) && !m.readBy.contains(myUid)) {
                        unread.put(id);
                    }
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("group_id", groupId);
        result.put("datas", datas);
        result.put("recv_msgids", unread);
        JSONObject answer = reply(1322, reqId, 0);
        answer.put("result", result);
        return postSafely(answer);
    }

    @Implementation
    protected boolean SetGroupMsgReadStatus(long reqId, String groupId, long corpId, boolean status)
            throws JSONException {
        synchronized (ShadowIMEngine.class) {
            for (StoredMessage m : STORE) {
                if (groupId.equals(m.groupId)) {
                    m.readBy.add(myUid);
                }
            }
        }
        JSONObject answer = reply(1307, reqId, 0);
        JSONObject datas = new JSONObject();
        datas.put("group_id", groupId);
        answer.put("datas", datas);
        return postSafely(answer);
    }

    // ---------------------------------------------------------------- system messages

    /**
     * One system message to a user, e.g. a friend application: pending (deal status 1) until the backend
     * keeps its receiver's answer, then dealt (2).
     */
    private static final class StoredSysMessage {
        long serId;
        long group;
        int type;
        String fromCid;
        String fromUid;
        String toUid;
        String msg;
        long time;
        boolean read;
        int dealStatus;

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("ser_msgid", String.valueOf(serId));
            o.put("from_cid", fromCid);
            o.put("from_uid", fromUid);
            o.put("to_uid", toUid);
            o.put("group", group);
            o.put("msg_type", new JSONObject().put("group", group).put("type", type));
            o.put("msg", msg);
            o.put("msgtime", time);
            o.put("read_status", read);
            o.put("deal_status", dealStatus);
            return o;
        }
    }

    private static final List<StoredSysMessage> SYS_STORE = new ArrayList<>();

    /** The system group (and type) of friend applications, in this stand-in. */
    private static final long APPLY_GROUP = 1;

    /** A friend application: a system message to the target user (cid, uid), the reason as its text. */
    @Implementation
    protected boolean UserApplyFriend(long reqId, String cid, String uid, String reason) throws JSONException {
        if (!connected) {
            return postSafely(reply(2100, reqId, 10003));
        }
        synchronized (ShadowIMEngine.class) {
            StoredSysMessage m = new StoredSysMessage();
            m.serId = SER_ID.incrementAndGet();
            m.group = APPLY_GROUP;
            m.type = (int) APPLY_GROUP;
            m.fromCid = myCid;
            m.fromUid = myUid;
            m.toUid = uid;
            JSONObject msg = new JSONObject();
            msg.put("type", "1");
            msg.put("scid", myCid);
            msg.put("suid", myUid);
            if (NAMES.containsKey(myUid)) {
                msg.put("sname", NAMES.get(myUid));
            }
            msg.put("dt", new JSONArray().put(new JSONObject().put("txt", new JSONObject().put("v", reason))));
            // The application's card (UISysMessage of group 1) takes its title from sname and its text
            // from the operation (sys.mod): who applies and why, not yet handled (type 0).
            JSONObject applicant = new JSONObject().put("cid", myCid).put("uid", myUid);
            if (NAMES.containsKey(myUid)) {
                applicant.put("nm", NAMES.get(myUid));
            }
            // tpl 2: the card of an application, with Agree / Refuse while pending and the answer after
            msg.put("sys", new JSONObject().put("group", m.group).put("type", m.type).put("tpl", 2)
                    .put("mod", new JSONObject().put("type", 0).put("m", reason).put("user", applicant)));
            m.msg = msg.toString();
            m.dealStatus = 1;
            m.time = System.currentTimeMillis() / 1000;
            SYS_STORE.add(m);
        }
        return postSafely(reply(2100, reqId, 0));
    }

    /** The system groups that hold messages to the logged-in user: all ("") or those of the list ("[3, 7]"). */
    @Implementation
    protected boolean GetSysMsgGroupList(long reqId, String groupIds) throws JSONException {
        Map<Long, JSONObject> groups = new LinkedHashMap<>();
        synchronized (ShadowIMEngine.class) {
            for (StoredSysMessage m : SYS_STORE) {
                if (m.toUid.equals(myUid) && (groupIds == null || groupIds.isEmpty()
                        || java.util.Arrays.asList(groupIds.replaceAll("[\\[\\] ]", "").split(",")).contains(String.valueOf(m.group)))) {
                    groups.put(m.group, new JSONObject().put("groupId", m.group));
                }
            }
        }
        JSONObject answer = reply(1415, reqId, 0);
        answer.put("datas", new JSONArray(groups.values()));
        return postSafely(answer);
    }

    /** Up to count system messages of a group to the logged-in user before startMsgId, newest first. */
    private static boolean sysMessages(int type, long reqId, long group, String startMsgId, long count)
            throws JSONException {
        List<StoredSysMessage> all = new ArrayList<>();
        JSONArray datas = new JSONArray();
        boolean last;
        synchronized (ShadowIMEngine.class) {
            long before = startMsgId == null || startMsgId.isEmpty() || "0".equals(startMsgId)
                    ? Long.MAX_VALUE : Long.parseLong(startMsgId);
            for (StoredSysMessage m : SYS_STORE) {
                if (m.group == group && m.toUid.equals(myUid) && m.serId < before) {
                    takeAnswer(m);
                    all.add(m);
                }
            }
            int start = (int) Math.max(0, all.size() - (count <= 0 ? 10 : count));
            for (int i = all.size() - 1; i >= start; i--) {
                datas.put(all.get(i).toJson().put("next_id", i == 0 ? "0" : String.valueOf(all.get(i - 1).serId)));
            }
            last = start == 0;
        }
        JSONObject answer = reply(type, reqId, 0);
        answer.put("group", group);
        answer.put("datas", datas);
        answer.put("is_last_page", last);
        return postSafely(answer);
    }

    /**
     * A pending application takes the answer that the backend keeps for it (imMsgAgree / imMsgRefuse: an
     * "imApply" record of the message's id by its receiver): dealt, its operation agreed (type 1) or refused
     * (2) by the receiver, as the server's update of the message tells the engine.
     */
    private static void takeAnswer(StoredSysMessage m) throws JSONException {
        BackendStore store = BackendStandIn.storeAt(httpHost);
        BackendStore.User receiver = backendUser(m.toUid);
        if (m.dealStatus != 1 || store == null || receiver == null) {
            return;
        }
        for (BackendStore.Record answer : store.records(receiver.tenantKey, "imApply")) {
            if (answer.creatorId.equals(m.toUid) && String.valueOf(m.serId).equals(answer.data.optString("messageId"))) {
                JSONObject msg = new JSONObject(m.msg);
                msg.getJSONObject("sys").getJSONObject("mod")
                        .put("type", "agreed".equals(answer.data.optString("status")) ? 1 : 2)
                        .put("modifier", new JSONObject().put("uid", m.toUid).put("nm", nameOf(m.toUid)));
                m.msg = msg.toString();
                m.dealStatus = 2;
                return;
            }
        }
    }

    /** The client hands over the group, the start message id and the page size (the native parameter names say otherwise). */
    @Implementation
    protected boolean SyncOneGroupMultiSysMsg(long reqId, long group, String startMsgId, long count, long readStatus,
            long dealStatus) throws JSONException {
        return sysMessages(1406, reqId, group, startMsgId, count);
    }

    @Implementation
    protected boolean GetLocalHistorySysMsgByGroup(long reqId, long group, String startMsgId, long count,
            long readStatus, long dealStatus) throws JSONException {
        return sysMessages(1422, reqId, group, startMsgId, count);
    }

    /** Marks the logged-in user's system messages of a group read. */
    @Implementation
    protected boolean SetSysMsgReadStatusByGroup(long reqId, long group) throws JSONException {
        synchronized (ShadowIMEngine.class) {
            for (StoredSysMessage m : SYS_STORE) {
                if (m.group == group && m.toUid.equals(myUid)) {
                    m.read = true;
                }
            }
        }
        return postSafely(reply(1410, reqId, 0));
    }

    // ---------------------------------------------------------------- session settings and search

    @Implementation
    protected boolean SetSingleChatSessionTopStatus(long reqId, String cid, String uid, long topStatus)
            throws JSONException {
        synchronized (ShadowIMEngine.class) {
            mine(TOP).put("u:" + uid, topStatus);
        }
        return postSafely(reply(1503, reqId, 0));
    }

    @Implementation
    protected boolean SetGroupChatSessionTopStatus(long reqId, String groupId, long topStatus) throws JSONException {
        synchronized (ShadowIMEngine.class) {
            mine(TOP).put("g:" + groupId, topStatus);
        }
        return postSafely(reply(1504, reqId, 0));
    }

    /** The session goes from the list until a newer message comes; the messages stay. */
    @Implementation
    protected boolean DeleteSingleChatSession(long reqId, String cid, String uid) throws JSONException {
        synchronized (ShadowIMEngine.class) {
            mine(DELETED_UP_TO).put("u:" + uid, SER_ID.get());
        }
        return postSafely(reply(1502, reqId, 0));
    }

    @Implementation
    protected boolean DeleteGroupChatSession(long reqId, String groupId) throws JSONException {
        synchronized (ShadowIMEngine.class) {
            mine(DELETED_UP_TO).put("g:" + groupId, SER_ID.get());
        }
        return postSafely(reply(1505, reqId, 0));
    }

    /** Text messages of one chat (a group, or the single chat with cid/uid) that contain the keyword, newest first. */
    @Implementation
    protected boolean SearchMsg(long reqId, String keyword, long pageSize, long pageNum, String groupId, String cid,
            String uid) throws JSONException {
        List<StoredMessage> found = new ArrayList<>();
        synchronized (ShadowIMEngine.class) {
            for (int i = STORE.size() - 1; i >= 0; i--) {
                StoredMessage m = STORE.get(i);
                boolean inChat = groupId != null && !groupId.isEmpty() && !"0".equals(groupId)
                        ? groupId.equals(m.groupId) : m.groupId == null && uid != null && between(m, cid, uid);
                if (inChat && !m.withdrawn && text(m).contains(keyword == null ? "" : keyword)) {
                    found.add(m);
                }
            }
        }
        long size = pageSize <= 0 ? 20 : pageSize;
        int from = (int) Math.max(0, pageNum <= 0 ? 0 : (pageNum - 1) * size);
        int to = (int) Math.min(found.size(), from + size);
        JSONArray datas = new JSONArray();
        for (int i = from; i < to; i++) {
            StoredMessage m = found.get(i);
            JSONObject item = new JSONObject();
            item.put("msgId", String.valueOf(m.serId));
            JSONObject sender = new JSONObject();
            sender.put("cid", m.fromCid);
            sender.put("uid", m.fromUid);
            item.put("sender", sender);
            item.put("senderName", NAMES.containsKey(m.fromUid) ? NAMES.get(m.fromUid) : "");
            item.put("content", text(m));
            item.put("sendTime", m.time);
            item.put("display", "1".equals(new JSONObject(m.msg).optString("display")) ? 1 : 0);
            datas.put(item);
        }
        JSONObject answer = reply(2200, reqId, 0);
        answer.put("datas", datas);
        answer.put("is_last_page", to >= found.size());
        return postSafely(answer);
    }

    /** The text of a message (its first text part), or "". */
    private static String text(StoredMessage m) {
        try {
            JSONArray dt = new JSONObject(m.msg).optJSONArray("dt");
            JSONObject txt = dt == null || dt.length() == 0 ? null : dt.getJSONObject(0).optJSONObject("txt");
            return txt == null ? "" : txt.optString("v");
        } catch (JSONException e) {
            return "";
        }
    }
}
