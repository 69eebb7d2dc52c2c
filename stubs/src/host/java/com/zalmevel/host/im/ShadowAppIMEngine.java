/*
 * Stand-in for the native IM engine as the app version of the IM library calls it
 * (com.zalmevel.app.imlib.sdk.IMEngine; library etimsdk, not available here): a Robolectric shadow.
 * It hands out ids, keeps the plugin given to InitIMSdk, and answers every AsyncCall on that
 * plugin's AsyncCallback. The cooperate server's notes, schedules and note groups (create, update,
 * delete, sync; the requests of app.schedulelib's CooperateClient) are kept here: a create gets a
 * server id, an update changes the fields its mask names (a note group's: all of them), a sync
 * lists what changed since the client's mark (note groups: all of them).
 * Every other request gets an error result (ret -1): the servers behind those (home sessions,
 * users) are not on this machine, and their callers get their onError.
 */
package com.zalmevel.host.im;

import com.zalmevel.app.imlib.sdk.IMEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@DoNotInstrument
@Implements(value = IMEngine.class, isInAndroidSdk = false)
public class ShadowAppIMEngine {

    private static final AtomicLong SEQ = new AtomicLong(1);
    private static Object plugin;
    private static ExecutorService callbackThread;

    /** The JSON keys that NoteData's and ScheduleData's MASK_ bits name, bit 0x0002 first. */
    private static final String[] NOTE_FIELDS = {"name", "status", "content", "sid", "update_tm", "create_tm",
            "files", "gid", "cli_nid"};
    private static final String[] SCHEDULE_FIELDS = {"name", "time", "status", "content", "remind_obj", "nid",
            "flag", "update_tm", "create_tm", "repeat_obj", "users", "files", "addr_obj", "commit", "source"};
    private static final AtomicLong SERVER_ID = new AtomicLong(1000);
    private static final AtomicLong SERVER_UC = new AtomicLong();
    /** Server id to {record, update count}. */
    private static final Map<Long, Object[]> NOTES = new TreeMap<>();
    private static final Map<Long, Object[]> SCHEDULES = new TreeMap<>();
    /** Note groups by gid. */
    private static final Map<Long, JSONObject> NOTE_GROUPS = new TreeMap<>();

    /** The note the cooperate server holds under this id, or null. */
    public static synchronized JSONObject note(long nid) {
        Object[] kept = NOTES.get(nid);
        return kept == null ? null : (JSONObject) kept[0];
    }

    /** A note group that the cooperate server holds (made on another device); its gid. */
    public static synchronized long addNoteGroup(String name) throws Exception {
        return new JSONObject(createNoteGroup(new JSONObject().put("name", name).put("display", 1))).getLong("gid");
    }

    /** Replaces the class's static block, which loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean InitIMSdk(Object sdkPlugin, String config) {
        plugin = sdkPlugin;
        return true;
    }

    @Implementation
    protected boolean UnInitIMSdk() {
        plugin = null;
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
        return "0";
    }

    @Implementation
    protected String GetMinMsgId() {
        return "0";
    }

    @Implementation
    protected String GetSerTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    @Implementation
    protected boolean SetDevType(int devType) {
        return true;
    }

    @Implementation
    protected boolean OnNetTypeChange(int netType) {
        return true;
    }

    @Implementation
    protected boolean OnAppStatusChange(int isBackground) {
        return true;
    }

    @Implementation
    protected boolean ShowLog(boolean open, long level) {
        return true;
    }

    @Implementation
    protected boolean AsyncCall(final String reqKey, String parameters) {
        final Object target = plugin;
        if (target == null) {
            return false;
        }
        synchronized (ShadowAppIMEngine.class) {
            if (callbackThread == null) {
                callbackThread = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "etimsdk-app-callback");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        final String answer = answer(reqKey, parameters);
        callbackThread.execute(() -> {
            try {
                Method m = target.getClass().getMethod("AsyncCallback", String.class, String.class);
                m.invoke(target, reqKey, answer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /** The cooperate requests by opcode (app.imlib.sdk.SdkOpCode 3003-3017); others get an error. */
    private static synchronized String answer(String reqKey, String parameters) {
        try {
            int opcode = new JSONObject(reqKey).optInt("opcode");
            JSONObject params = parameters == null || parameters.isEmpty() ? new JSONObject() : new JSONObject(parameters);
            switch (opcode) {
                case 3003: return create(NOTES, params.getJSONObject("data"), "nid");
                case 3005: return create(SCHEDULES, params.getJSONObject("data"), "sid");
                case 3015: return update(NOTES, params, "nid", NOTE_FIELDS);
                case 3017: return update(SCHEDULES, params, "sid", SCHEDULE_FIELDS);
                case 3006: return delete(NOTES, params.getJSONArray("nids"));
                case 3007: return delete(SCHEDULES, params.getJSONArray("sids"));
                case 3012: return sync(NOTES, params.optLong("nid"), params.optLong("cli_uc"));
                case 3013: return sync(SCHEDULES, params.optLong("sid"), params.optLong("cli_uc"));
                case 3004: return createNoteGroup(params.getJSONObject("ng"));
                case 3016: return updateNoteGroup(params.getJSONObject("ng"));
                case 3008: return NOTE_GROUPS.remove(params.optLong("gid")) == null
                        ? error("no such gid " + params.optLong("gid")) : "{}";
                case 3010: return NOTE_GROUPS.containsKey(params.optLong("gid"))
                        ? new JSONObject().put("data", NOTE_GROUPS.get(params.optLong("gid"))).toString()
                        : error("no such gid " + params.optLong("gid"));
                case 3014: return new JSONObject().put("datas", new JSONArray(NOTE_GROUPS.values())).toString();
                default: return error("no server on this machine");
            }
        } catch (Exception e) {
            return error(String.valueOf(e));
        }
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("ret", new JSONObject().put("ret", -1).put("ret_msg", message)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String create(Map<Long, Object[]> store, JSONObject data, String idKey) throws Exception {
        long id = SERVER_ID.incrementAndGet();
        data.put(idKey, id);
        store.put(id, new Object[]{data, SERVER_UC.incrementAndGet()});
        return new JSONObject().put(idKey, id).put("time", System.currentTimeMillis()).toString();
    }

    private static String createNoteGroup(JSONObject group) throws Exception {
        long gid = SERVER_ID.incrementAndGet();
        NOTE_GROUPS.put(gid, group.put("gid", gid));
        return new JSONObject().put("gid", gid).toString();
    }

    private static String updateNoteGroup(JSONObject group) throws Exception {
        if (!NOTE_GROUPS.containsKey(group.optLong("gid"))) {
            return error("no such gid " + group.optLong("gid"));
        }
        NOTE_GROUPS.put(group.optLong("gid"), group);
        return "{}";
    }

    private static String update(Map<Long, Object[]> store, JSONObject params, String idKey, String[] fields)
            throws Exception {
        JSONObject data = params.getJSONObject("data");
        Object[] kept = store.get(data.optLong(idKey));
        if (kept == null) {
            return error("no such " + idKey + " " + data.optLong(idKey));
        }
        long mask = params.optLong("mask");
        for (int bit = 0; bit < fields.length; bit++) {
            if ((mask & (2L << bit)) != 0) {
                ((JSONObject) kept[0]).put(fields[bit], data.opt(fields[bit]));
            }
        }
        kept[1] = SERVER_UC.incrementAndGet();
        return "{}";
    }

    private static String delete(Map<Long, Object[]> store, JSONArray ids) {
        for (int i = 0; i < ids.length(); i++) {
            store.remove(ids.optLong(i));
        }
        return "{}";
    }

    /** One page (end_flag 0): the records after the given id that changed since the client's mark. */
    private static String sync(Map<Long, Object[]> store, long afterId, long clientUc) throws Exception {
        JSONArray datas = new JSONArray();
        for (Map.Entry<Long, Object[]> e : store.entrySet()) {
            if (e.getKey() > afterId && (Long) e.getValue()[1] > clientUc) {
                datas.put(e.getValue()[0]);
            }
        }
        return new JSONObject().put("datas", datas).put("end_flag", 0).put("ser_uc", SERVER_UC.get()).toString();
    }
}
