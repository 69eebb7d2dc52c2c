/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * attendance jobs and of the schedule jobs, answered from what BackendStore holds and what the app
 * sends.
 * Attendance (EmployeeService and AttendanceService, read by EmployeeManage and AttendanceManage):
 * checks in and out and field checks (records "timecard"), the day's status, one's own and others'
 * time cards, the tenant's attendance rule with its Wi-Fi list (record "attendConfig", made on first
 * use: work from 09:00 to 18:00, Monday to Friday), appeals and their handling by the appellant's
 * superior or, without one, by the tenant's administrators (records "attendAppeal"), the location
 * track (records "orbitReport"), the statistics counted from the time cards, the holiday statistics
 * from the leave types and the leave taken that the server keeps (records "vacationType", "vacation"),
 * the personal check-in/out reminders (records "attendRemind"), the login log counted from the
 * logins kept, the report forms' login and attendance months, the requests behind a card (a leave's
 * flowId), and the tenant's settings by key (record "tenantConfig", with defaults).
 * Schedule (ScheduleService, read by ScheduleManage): schedules (records "agenda") created, listed
 * for their creator and the people they are shared with, shown, changed, moved by dragging, deleted
 * and checked for conflicts, and a user's schedules as an iCalendar feed for calendar subscriptions.
 * Notes (DocumentService, read by DocumentManage and the notes widget): text notes made, listed and shown.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStandIn.Call;
import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;
import com.zalmevel.host.server.BackendStore.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class AttendanceEndpoints {

    private static final String[] CHECK_TYPES = {"CHECKIN", "CHECKOUT", "OCHECKIN", "OCHECKOUT"};

    private AttendanceEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        registerChecks(server, store);
        registerRules(server, store);
        registerAppeals(server, store);
        registerTrack(server, store);
        registerStatistics(server, store);
        registerHolidays(server, store);
        registerReminds(server, store);
        registerSchedules(server, store);
        registerNotes(server, store);
        registerLoginLog(server, store);
    }

    // ---------------------------------------------------------------- login log

    /**
     * The login log (LoginLogActivity, LoginLogStatisticalListActivity, ReportUrgeActivity through
     * AttendanceManage): the logins that BackendStore.logins kept, counted per person between
     * beginDate and endDate for the people asked about: "allNormalUser" (the tenant's active users),
     * "mine,directSubordinate" (the asking user "id" and those whose superior that user is), or the
     * given employeeIds; and one user's logins (LoginReportFormDetailActivity through ReportFormManage).
     */
    private static void registerLoginLog(BackendStandIn server, BackendStore store) {
        server.on("app/logs/loginLogStatic.json", (call, session) -> {
            List<User> people = loginLogPeople(store, call, session);
            List<JSONObject> times = loginTimes(store, people, call);
            long count = 0;
            for (JSONObject entry : times) {
                count += entry.getInt("loginTimes");
            }
            JSONArray mine = new JSONArray();
            User me = store.users.get(call.param("id", session.user.id));
            if (me != null) {
                List<User> justMe = new ArrayList<>();
                justMe.add(me);
                List<JSONObject> myTimes = loginTimes(store, justMe, call);
                mine.put(myTimes.isEmpty() ? new JSONObject().put("id", me.id).put("username", me.name)
                        .put("loginTimes", 0) : myTimes.get(0));
            }
            return new JSONObject().put("loginEmployeeCount", times.size())
                    .put("unLoginEmployeeCount", people.size() - times.size())
                    .put("loginTimesCount", count).put("loginTimes", new JSONArray(times))
                    .put("myLoginTimes", mine);
        });
        server.on("app/logs/loginLogStaticDetail.json", (call, session) -> new JSONObject().put("loginTimes",
                new JSONArray(page(loginTimes(store, loginLogPeople(store, call, session), call), call))));
        // One user's logins between from and to (milliseconds), newest first, a page of them.
        server.on("app/logs/detail.json", (call, session) -> {
            User user = userOf(store, session, call.param("id"));
            long from = (long) number(call.param("from"));
            long to = (long) number(call.param("to"));
            List<JSONObject> logins = new ArrayList<>();
            for (BackendStore.Login login : store.logins) {
                if (login.userId.equals(user.id) && login.time >= from && login.time <= to) {
                    logins.add(0, new JSONObject().put("empId", user.id).put("userName", user.name)
                            .put("loginTime", login.time).put("client", login.client));
                }
            }
            return new JSONObject().put("page", new JSONObject().put("result", new JSONArray(page(logins, call)))
                    .put("totalCount", logins.size()));
        });
        // The report form's login chart: one user's logins per day between from and to (yyyy-MM-dd HH:mm:ss).
        server.on("app/logs.json", (call, session) -> {
            User user = userOf(store, session, call.param("employeeId"));
            long from = dateTime(call.param("from"), 0);
            long to = dateTime(call.param("to"), Long.MAX_VALUE);
            Map<Long, Integer> days = new LinkedHashMap<>();
            if (user == session.user || visibleUsers(store, session).contains(user)) {
                for (BackendStore.Login login : store.logins) {
                    if (login.userId.equals(user.id) && login.time >= from && login.time <= to) {
                        days.merge(calendar(day(login.time)).getTimeInMillis(), 1, Integer::sum);
                    }
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, Integer> day : days.entrySet()) {
                list.put(new JSONObject().put("dayTime", day.getKey()).put("dayCount", day.getValue()));
            }
            return new JSONObject().put("loginLogList", list);
        });
        server.on("app/logs/unloginLogStaticDetail.json", (call, session) -> {
            List<User> people = loginLogPeople(store, call, session);
            List<String> loggedIn = new ArrayList<>();
            for (JSONObject entry : loginTimes(store, people, call)) {
                loggedIn.add(entry.getString("id"));
            }
            List<JSONObject> absent = new ArrayList<>();
            for (User user : people) {
                if (!loggedIn.contains(user.id)) {
                    absent.add(TaskEndpoints.user(store, user.id));
                }
            }
            return new JSONObject().put("unLoginTimes", new JSONArray(page(absent, call)));
        });
    }

    private static List<User> loginLogPeople(BackendStore store, Call call, Session session) {
        String asking = call.param("id", session.user.id);
        List<String> ids = call.param("employeeIds") == null ? null
                : java.util.Arrays.asList(call.param("employeeIds").split(","));
        String type = call.param("type", "");
        List<User> people = new ArrayList<>();
        for (User user : store.usersOf(session.tenantKey)) {
            boolean asked = ids != null ? ids.contains(user.id)
                    : type.contains("allNormalUser") ? "normal".equals(user.status)
                    : (type.contains("mine") && user.id.equals(asking))
                    || (type.contains("directSubordinate") && asking.equals(user.superiorId));
            if (asked) {
                people.add(user);
            }
        }
        return people;
    }

    /** {id, username, loginTimes, operateTime (the last), iP, client} of each person who logged in, most logins first. */
    private static List<JSONObject> loginTimes(BackendStore store, List<User> people, Call call) throws JSONException {
        long from = dateTime(call.param("beginDate"), 0);
        long to = dateTime(call.param("endDate"), Long.MAX_VALUE);
        List<JSONObject> times = new ArrayList<>();
        for (User user : people) {
            int count = 0;
            BackendStore.Login last = null;
            for (BackendStore.Login login : store.logins) {
                if (login.userId.equals(user.id) && login.time >= from && login.time <= to) {
                    count++;
                    last = login;
                }
            }
            if (last != null) {
                times.add(new JSONObject().put("id", user.id).put("username", user.name).put("loginTimes", count)
                        .put("operateTime", last.time).put("iP", last.ip).put("client", last.client));
            }
        }
        times.sort((a, b) -> b.optInt("loginTimes") - a.optInt("loginTimes"));
        return times;
    }

    /** "yyyy-MM-dd" (the start of the day), "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"; none: def. */
    private static long dateTime(String text, long def) {
        if (text == null || text.isEmpty()) {
            return def;
        }
        try {
            return new SimpleDateFormat(text.length() > 16 ? "yyyy-MM-dd HH:mm:ss"
                    : text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US)
                    .parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad date " + text, e);
        }
    }

    /** The page pageNo (from 1) of pageSize entries; all when the app sends no paging. */
    private static <T> List<T> page(List<T> list, Call call) {
        int size = TaskEndpoints.parseInt(call.param("pageSize"), 0);
        if (size <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (TaskEndpoints.parseInt(call.param("pageNo"), 1) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    // ---------------------------------------------------------------- checks

    private static void registerChecks(BackendStandIn server, BackendStore store) {
        server.on("app/timecard/check.json", (call, session) -> {
            String type = call.param("type");
            if (!isCheckType(type)) {
                return BackendStandIn.actionMsg(1, "Unknown check type");
            }
            double latitude = number(call.param("latitude"));
            double longitude = number(call.param("longitude"));
            if (type.equals("CHECKIN") || type.equals("CHECKOUT")) {
                String refusal = checkRefusal(config(store, session), call.param("wifiId"), latitude, longitude);
                if (refusal != null) {
                    return BackendStandIn.actionMsg(100, refusal);
                }
            }
            Record card = store.addRecord("timecard", session.user);
            card.data.put("type", type)
                    .put("latitude", latitude)
                    .put("longitude", longitude)
                    .put("checkAddress", call.param("checkAddress", ""))
                    .put("addTime", card.created);
            for (String field : new String[]{"content", "customer", "customerName", "module", "targetId",
                    "contact", "attachments", "visitType", "visitTypeName", "wifiId", "wifiName"}) {
                if (call.param(field) != null) {
                    card.data.put(field, call.param(field));
                }
            }
            server.on("app/timecard/" + card.id + ".json", (detailCall, detailSession) -> {
                Record found = store.records.get(card.id);
                if (found == null || !found.tenantKey.equals(detailSession.tenantKey)) {
                    return BackendStandIn.actionMsg(1, "No such time card");
                }
                JSONObject timecard = timecard(store, found);
                String attachments = found.data.optString("attachments");
                JSONArray files = new JSONArray();
                for (String id : attachments.split(",")) {
                    if (!id.isEmpty()) {
                        files.put(new JSONObject().put("id", id));
                    }
                }
                return new JSONObject().put("timecard", timecard.put("attachments", files));
            });
            return new JSONObject().put("id", card.id).put("timecard", timecard(store, card));
        });
        // The next regular check of the day: a check-out once the user has checked in today.
        server.on("app/timecard/queryAttendStatus.json", (call, session) -> {
            User user = userOf(store, session, call.param("userId"));
            return new JSONObject().put("timecardStatus",
                    firstOfDay(store, user, "CHECKIN", today()) != null ? "CHECKOUT" : "CHECKIN");
        });
        server.on("app/timecard/checkTime.json", (call, session) -> {
            User user = userOf(store, session, call.param("userId"));
            Record in = firstOfDay(store, user, "CHECKIN", today());
            Record out = lastOfDay(store, user, "CHECKOUT", today());
            JSONObject reply = new JSONObject().put("timecardStatus", in != null ? "CHECKOUT" : "CHECKIN");
            if (in != null) {
                reply.put("timecard", timecard(store, in)).put("checkIn", time(at(in)));
            }
            if (out != null) {
                reply.put("checkOut", time(at(out)));
            }
            return reply;
        });
        // One's own cards, or a given colleague's, of a day (yyyy-MM-dd) or a month (yyyy-MM), newest first.
        server.on("app/timecard/checks.json", (call, session) -> {
            User user = userOf(store, session, call.param("employeeId"));
            if (user != session.user && !visibleUsers(store, session).contains(user)) {
                return new JSONObject().put("timecards", new JSONArray());
            }
            return new JSONObject().put("timecards", timecards(store, user, call.param("date", "")));
        });
        // Colleagues' cards of a day: the ones asked for, the direct subordinates, or all whom the user may see.
        server.on("app/timecard/otherChecks.json", (call, session) -> {
            JSONObject filter = call.json == null ? new JSONObject() : call.json.optJSONObject("filter");
            filter = filter == null ? new JSONObject() : filter;
            Set<User> visible = visibleUsers(store, session);
            List<User> asked = new ArrayList<>();
            JSONArray empIds = filter.optJSONArray("empIds");
            if (empIds != null) {
                for (int i = 0; i < empIds.length(); i++) {
                    User user = store.users.get(empIds.optString(i));
                    if (visible.contains(user)) {
                        asked.add(user);
                    }
                }
            } else {
                for (User user : visible) {
                    boolean direct = session.user.id.equals(user.superiorId);
                    if (filter.optBoolean("queryDirectSub") && direct || filter.optBoolean("queryOtherSub") && !direct) {
                        asked.add(user);
                    }
                }
            }
            JSONArray all = new JSONArray();
            for (User user : asked) {
                JSONArray cards = timecards(store, user, call.param("date", ""));
                for (int i = 0; i < cards.length(); i++) {
                    all.put(cards.get(i));
                }
            }
            int pageNo = Math.max(1, call.json == null ? 1 : call.json.optInt("pageNo", 1));
            int pageSize = Math.max(1, call.json == null ? 20 : call.json.optInt("pageSize", 20));
            JSONArray page = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < all.length() && i < pageNo * pageSize; i++) {
                page.put(all.get(i));
            }
            return new JSONObject().put("timecards", page).put("hasNext", all.length() > pageNo * pageSize);
        });
        server.on("app/users/queryOtherEmps.json", (call, session) -> {
            JSONArray result = new JSONArray();
            for (User user : visibleUsers(store, session)) {
                result.put(employee(user));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result));
        });
    }

    /** When a card was made (addTime; the server sets it to the moment of the check). */
    private static long at(Record card) {
        return card.data.optLong("addTime", card.created);
    }

    private static boolean isCheckType(String type) {
        for (String known : CHECK_TYPES) {
            if (known.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Why a regular check is refused under the rule, or null: with Wi-Fi attendance on, a check
     * passes from a listed Wi-Fi; with an address set, a check passes within its range.
     */
    private static String checkRefusal(Record config, String wifiId, double latitude, double longitude)
            throws JSONException {
        JSONObject rule = config.data;
        boolean wifiRule = rule.optBoolean("wifiAttend");
        boolean placeRule = rule.optDouble("latitude", 0) != 0 && rule.optDouble("longitude", 0) != 0;
        if (!wifiRule && !placeRule) {
            return null;
        }
        if (wifiRule && wifiId != null) {
            JSONArray wifis = rule.getJSONArray("wifiList");
            for (int i = 0; i < wifis.length(); i++) {
                if (wifiId.equalsIgnoreCase(wifis.getJSONObject(i).optString("wifiId"))) {
                    return null;
                }
            }
        }
        if (placeRule && distance(latitude, longitude, rule.getDouble("latitude"), rule.getDouble("longitude"))
                <= rule.optInt("deviationRange", 300)) {
            return null;
        }
        return wifiRule && !placeRule ? "Check in from the company Wi-Fi" : "You are out of the attendance range";
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONArray timecards(BackendStore store, User user, String datePrefix) throws JSONException {
        JSONArray cards = new JSONArray();
        List<Record> records = store.records(user.tenantKey, "timecard");
        for (int i = records.size() - 1; i >= 0; i--) {
            Record card = records.get(i);
            if (card.creatorId.equals(user.id) && day(at(card)).startsWith(datePrefix)) {
                cards.put(timecard(store, card));
            }
        }
        return cards;
    }

    private static JSONObject timecard(BackendStore store, Record card) throws JSONException {
        JSONObject json = new JSONObject(card.data.toString()).put("id", card.id).put("addTime", at(card))
                .put("attendDay", day(at(card))).put("attendTime", time(at(card)))
                .put("loc", card.data.optString("checkAddress"))
                .put("user", employee(store.users.get(card.creatorId)));
        String type = card.data.optString("type");
        if (type.equals("CHECKIN") || type.equals("CHECKOUT")) {
            json.put("attendStatus", status(store, card));
        }
        return json;
    }

    /** SIGN_IN_NORMAL / SIGN_IN_LATE / SIGN_OUT_NORMAL / SIGN_OUT_EARLY under the tenant's work hours. */
    private static String status(BackendStore store, Record card) throws JSONException {
        JSONObject rule = configOf(store, card.tenantKey).data;
        String time = time(at(card));
        if ("CHECKIN".equals(card.data.optString("type"))) {
            return time.compareTo(rule.getString("workStart")) <= 0 ? "SIGN_IN_NORMAL" : "SIGN_IN_LATE";
        }
        return time.compareTo(rule.getString("workEnd")) >= 0 ? "SIGN_OUT_NORMAL" : "SIGN_OUT_EARLY";
    }

    private static Record firstOfDay(BackendStore store, User user, String type, String day) {
        Record first = null;
        for (Record card : store.records(user.tenantKey, "timecard")) {
            if (card.creatorId.equals(user.id) && type.equals(card.data.optString("type"))
                    && day(at(card)).equals(day) && (first == null || at(card) < at(first))) {
                first = card;
            }
        }
        return first;
    }

    private static Record lastOfDay(BackendStore store, User user, String type, String day) {
        Record last = null;
        for (Record card : store.records(user.tenantKey, "timecard")) {
            if (card.creatorId.equals(user.id) && type.equals(card.data.optString("type"))
                    && day(at(card)).equals(day) && (last == null || at(card) >= at(last))) {
                last = card;
            }
        }
        return last;
    }

    /** The colleague named by id when the session's user may see that colleague, else the user. */
    private static User userOf(BackendStore store, Session session, String id) {
        User user = id == null || id.isEmpty() ? null : store.users.get(id);
        return user != null && user.tenantKey.equals(session.tenantKey) ? user : session.user;
    }

    /** Whose attendance the user may see: all colleagues for an administrator, else the subordinates. */
    private static Set<User> visibleUsers(BackendStore store, Session session) {
        Set<User> visible = new LinkedHashSet<>();
        boolean admin = session.user.roles != null && session.user.roles.contains("admin");
        List<User> colleagues = store.usersOf(session.tenantKey);
        if (admin) {
            visible.addAll(colleagues);
        } else {
            Set<String> bosses = new LinkedHashSet<>();
            bosses.add(session.user.id);
            boolean grew = true;
            while (grew) {
                grew = false;
                for (User user : colleagues) {
                    if (user.superiorId != null && bosses.contains(user.superiorId) && visible.add(user)) {
                        bosses.add(user.id);
                        grew = true;
                    }
                }
            }
        }
        visible.remove(session.user);
        return visible;
    }

    // ---------------------------------------------------------------- rules and Wi-Fi

    /**
     * The tenant's settings by key that queryTenantConfig answers (AttendanceManage.queryTenantConfigByKey,
     * ScheduleManage.queryConfigByKey), with the value a tenant has until it sets one: "1" is on, any
     * other value off. "guide.workreport.writeEarly": a report of a coming period may be written now
     * (ReportFragment); "attend.setting.oattendPhoto": a field check takes only a photo taken then
     * (LegworkDetailActivity).
     */
    private static final String[][] TENANT_CONFIG_DEFAULTS = {
            {"guide.workreport.writeEarly", "0"},
            {"attend.setting.oattendPhoto", "0"}};

    /**
     * A tenant setting: the value that the tenant's record "tenantConfig" holds under the key (the
     * seed or a test puts it there), else the default above, else "".
     */
    static String tenantConfig(BackendStore store, String tenantKey, String key) {
        for (Record config : store.records(tenantKey, "tenantConfig")) {
            if (config.data.has(key)) {
                return config.data.optString(key);
            }
        }
        for (String[] entry : TENANT_CONFIG_DEFAULTS) {
            if (entry[0].equals(key)) {
                return entry[1];
            }
        }
        return "";
    }

    private static void registerRules(BackendStandIn server, BackendStore store) {
        // A tenant setting by key, as {config: {configKey, configValue}}.
        server.on("app/base/configuration/queryTenantConfig.json", (call, session) -> {
            String key = call.param("configKey", call.param("config.configKey", ""));
            return new JSONObject().put("config", new JSONObject().put("configKey", key)
                    .put("configValue", tenantConfig(store, session.tenantKey, key)));
        });
        server.on("app/attend/queryAttendConfigs.json", (call, session) ->
                new JSONObject().put("attendConfigs", new JSONArray().put(configJson(config(store, session)))));
        server.on("app/attend/queryRuleByConfigId.json", (call, session) -> {
            Record config = configById(store, session, call.param("id"));
            return config == null ? BackendStandIn.actionMsg(1, "No such rule")
                    : new JSONObject().put("attendConfig", configJson(config));
        });
        server.on("attendapp/app/attendconfig/queryConfigInfo.json", (call, session) -> {
            Record config = config(store, session);
            JSONObject vo = configJson(config);
            JSONArray addrs = new JSONArray();
            if (config.data.optDouble("latitude", 0) != 0) {
                addrs.put(new JSONObject().put("address", config.data.optString("address"))
                        .put("latitude", config.data.getDouble("latitude"))
                        .put("longitude", config.data.getDouble("longitude")));
            }
            return new JSONObject().put("config", vo).put("addrs", addrs).put("configId", config.id)
                    .put("showAttendWifi", true).put("appealAcl", true);
        });
        server.on("app/attend/showAttendWifi.json", (call, session) -> new JSONObject().put("showAttendWifi", true));
        server.on("app/attend/switchWifiAttend.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("attendConfig");
            Record config = sent == null ? null : configById(store, session, sent.optString("id"));
            if (config == null) {
                return BackendStandIn.actionMsg(1, "No such rule");
            }
            config.data.put("wifiAttend", sent.optBoolean("wifiAttend"));
            return new JSONObject().put("attendConfig", configJson(config));
        });
        server.on("app/attend/addWifi.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("attendWifi");
            Record config = sent == null ? null : configById(store, session, sent.optString("configId"));
            if (config == null || sent.optString("wifiId").isEmpty()) {
                return BackendStandIn.actionMsg(1, "No such rule");
            }
            JSONArray wifis = config.data.getJSONArray("wifiList");
            for (int i = 0; i < wifis.length(); i++) {
                if (sent.optString("wifiId").equalsIgnoreCase(wifis.getJSONObject(i).optString("wifiId"))) {
                    return BackendStandIn.actionMsg(1, "This Wi-Fi is already listed");
                }
            }
            JSONObject wifi = new JSONObject().put("id", store.nextId()).put("wifiId", sent.optString("wifiId"))
                    .put("wifiName", sent.optString("wifiName")).put("configId", Long.parseLong(config.id));
            wifis.put(wifi);
            return new JSONObject().put("attendWifi", wifi);
        });
        server.on("app/attend/deleteWifi.json", (call, session) -> {
            Record config = config(store, session);
            JSONArray wifis = config.data.getJSONArray("wifiList");
            for (int i = 0; i < wifis.length(); i++) {
                if (wifis.getJSONObject(i).optString("id").equals(call.param("id"))) {
                    wifis.remove(i);
                    return new JSONObject();
                }
            }
            return BackendStandIn.actionMsg(1, "No such Wi-Fi");
        });
        server.on("app/attend/wifiRemindMsg.json", (call, session) ->
                new JSONObject().put("wifiRemindMsg", config(store, session).data.optString("wifiRemindMsg")));
        server.on("app/attend/sendWifiRemindMsgByConfig.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("attendConfig");
            Record config = sent == null ? null : configById(store, session, sent.optString("id"));
            if (config == null) {
                return BackendStandIn.actionMsg(1, "No such rule");
            }
            config.data.put("wifiRemindMsg", call.json.optString("wifiRemindMsg"));
            return new JSONObject();
        });
    }

    /** The tenant's attendance rule, made on first use. */
    private static Record config(BackendStore store, Session session) throws JSONException {
        return configOf(store, session.tenantKey);
    }

    private static Record configOf(BackendStore store, String tenantKey) throws JSONException {
        List<Record> configs = store.records(tenantKey, "attendConfig");
        if (!configs.isEmpty()) {
            return configs.get(0);
        }
        User owner = null;
        for (User user : store.usersOf(tenantKey)) {
            if (owner == null || user.roles != null && user.roles.contains("admin")) {
                owner = user;
            }
        }
        Record config = store.addRecord("attendConfig", owner);
        config.data.put("name", "Default").put("status", "normal").put("workdayType", "FIVE_DAY")
                .put("appAttend", true).put("pcAttend", true).put("mobilewebAttend", true)
                .put("wifiAttend", false).put("defaultConfig", true).put("deviationRange", 300)
                .put("address", "").put("latitude", 0d).put("longitude", 0d)
                .put("workStart", "09:00").put("workEnd", "18:00").put("wifiList", new JSONArray());
        return config;
    }

    private static Record configById(BackendStore store, Session session, String id) throws JSONException {
        Record config = config(store, session);
        return config.id.equals(id) ? config : null;
    }

    private static JSONObject configJson(Record config) throws JSONException {
        JSONObject json = new JSONObject(config.data.toString()).put("id", Long.parseLong(config.id))
                .put("lastUpdateTime", config.created);
        json.remove("workStart");
        json.remove("workEnd");
        return json;
    }

    // ---------------------------------------------------------------- appeals

    private static void registerAppeals(BackendStandIn server, BackendStore store) {
        // A time card's "Check workflow": the requests named by ids.
        server.on("app/attend/queryFlows.json", (call, session) -> {
            JSONArray ids = call.json == null ? null : call.json.optJSONArray("ids");
            JSONArray flows = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Record flow = WorkflowEndpoints.flow(store, session, ids.optString(i));
                if (flow != null) {
                    flows.put(WorkflowEndpoints.flowJson(store, flow));
                }
            }
            return new JSONObject().put("flowRequests", flows);
        });
        server.on("app/attend/commitAttendAppeal.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject appeal = sent.optJSONObject("attendAppeal");
            String reason = appeal == null ? "" : appeal.optString("appealReason").trim();
            Record card = appeal == null ? null : store.records.get(appeal.optString("timeCardId"));
            JSONArray details = sent.optJSONArray("appealDetails");
            if (card != null && !card.creatorId.equals(session.user.id)) {
                card = null;
            }
            if (reason.isEmpty() || card == null && (details == null || details.length() == 0)) {
                return BackendStandIn.actionMsg(1, "Give a reason and the attendance to appeal");
            }
            if (details == null || details.length() == 0) {
                details = new JSONArray().put(new JSONObject().put("attendDay", day(at(card)))
                        .put("appealType", status(store, card)));
            }
            Record record = store.addRecord("attendAppeal", session.user);
            record.managerId = handlerOf(store, session.user).id;
            record.data.put("appealReason", reason).put("appealDetails", details)
                    .put("timeCardId", card == null ? "" : card.id)
                    .put("appealDay", day(record.created))
                    .put("attendDay", details.getJSONObject(0).optString("attendDay"))
                    .put("attendStatus", details.getJSONObject(0).optString("appealType"))
                    .put("attendDate", card == null ? record.created : at(card));
            return new JSONObject().put("attendAppeal", appealJson(store, record)).put("appealDetails", details);
        });
        // The appeals waiting for the user's decision.
        server.on("app/attend/queryAttendAppeals.json", (call, session) -> {
            JSONArray details = new JSONArray();
            for (Record appeal : store.records(session.tenantKey, "attendAppeal")) {
                if (!appeal.finished && session.user.id.equals(appeal.managerId)) {
                    details.put(appealJson(store, appeal));
                }
            }
            return new JSONObject().put("details", details);
        });
        server.on("app/attend/dealAttendAppeal.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject appeal = sent.optJSONObject("attendAppeal");
            Record record = deal(store, session, appeal == null ? null : appeal.optString("id"),
                    sent.optString("dealResult"), sent.optString("suggestion"));
            return record == null ? BackendStandIn.actionMsg(1, "This appeal is not yours to handle")
                    : new JSONObject().put("attendAppeal", appealJson(store, record));
        });
        server.on("app/attend/batchDealAppeals.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONArray ids = sent.optJSONArray("ids");
            JSONArray dealt = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (deal(store, session, ids.optString(i), sent.optString("dealResult"), sent.optString("suggestion")) != null) {
                    dealt.put(ids.optString(i));
                }
            }
            return new JSONObject().put("ids", dealt);
        });
        server.on("app/attend/attendAppealInfo.json", (call, session) -> {
            Record record = store.records.get(call.param("attendAppeal.id"));
            if (record == null || !"attendAppeal".equals(record.module) || !record.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "No such appeal");
            }
            JSONArray details = record.data.optJSONArray("appealDetails");
            JSONArray types = new JSONArray();
            for (int i = 0; details != null && i < details.length(); i++) {
                types.put(details.getJSONObject(i).optString("appealType"));
            }
            return new JSONObject().put("attendAppealVo", appealJson(store, record)
                    .put("attendTime", record.data.optLong("attendDate")))
                    .put("appealDetails", details == null ? new JSONArray() : details).put("attendAppealTypes", types);
        });
    }

    /** The appellant's superior, else the tenant's first administrator, else the appellant. */
    private static User handlerOf(BackendStore store, User user) {
        User superior = user.superiorId == null ? null : store.users.get(user.superiorId);
        if (superior != null) {
            return superior;
        }
        for (User colleague : store.usersOf(user.tenantKey)) {
            if (colleague.roles != null && colleague.roles.contains("admin")) {
                return colleague;
            }
        }
        return user;
    }

    private static Record deal(BackendStore store, Session session, String id, String result, String suggestion)
            throws JSONException {
        Record record = id == null ? null : store.records.get(id);
        if (record == null || !"attendAppeal".equals(record.module) || record.finished
                || !session.user.id.equals(record.managerId) || result == null || result.isEmpty()) {
            return null;
        }
        record.finished = true;
        record.data.put("handleResult", result).put("suggestion", suggestion == null ? "" : suggestion)
                .put("handleBy", session.user.id).put("handleName", session.user.name)
                .put("handleTime", System.currentTimeMillis());
        return record;
    }

    private static JSONObject appealJson(BackendStore store, Record record) throws JSONException {
        User appellant = store.users.get(record.creatorId);
        JSONObject json = new JSONObject(record.data.toString()).put("id", record.id).put("appealId", record.id)
                .put("empId", appellant.id).put("empName", appellant.name);
        json.remove("appealDetails");
        return json;
    }

    // ---------------------------------------------------------------- location track

    private static void registerTrack(BackendStandIn server, BackendStore store) {
        server.on("app/timecard/commitReport.json", (call, session) -> {
            JSONArray reports = call.json == null ? null : call.json.optJSONArray("orbitReports");
            if (reports == null) {
                return BackendStandIn.actionMsg(1, "No report");
            }
            for (int i = 0; i < reports.length(); i++) {
                JSONObject report = reports.getJSONObject(i);
                Record point = store.addRecord("orbitReport", session.user);
                for (String field : new String[]{"addTime", "longitude", "latitude", "checkAddress", "speed",
                        "bearing", "accuracy", "equipmentName"}) {
                    point.data.put(field, report.opt(field));
                }
            }
            return new JSONObject();
        });
        // The points of one user and day (yyyy-MM-dd), oldest first.
        server.on("app/attendorbit/queryOrbitInfo.json", (call, session) -> {
            User user = userOf(store, session, call.param("userId"));
            if (user != session.user && !visibleUsers(store, session).contains(user)) {
                return BackendStandIn.actionMsg(1, "No permission");
            }
            JSONArray addrs = new JSONArray();
            JSONArray infos = new JSONArray();
            for (Record point : store.records(user.tenantKey, "orbitReport")) {
                long time = point.data.optLong("addTime");
                if (!point.creatorId.equals(user.id) || !day(time).equals(call.param("date", ""))) {
                    continue;
                }
                addrs.put(new JSONObject().put("latitude", point.data.opt("latitude"))
                        .put("longitude", point.data.opt("longitude")));
                infos.put(new JSONObject().put("orderTime", time).put("latitude", point.data.opt("latitude"))
                        .put("longitude", point.data.opt("longitude"))
                        .put("address", point.data.opt("checkAddress")).put("speed", point.data.opt("speed"))
                        .put("bearing", point.data.opt("bearing")).put("accuracy", point.data.opt("accuracy"))
                        .put("uploaded", true));
            }
            return new JSONObject().put("orbitInfoMap", new JSONObject()
                    .put("normalInfo", infos.length() + " points").put("addrs", addrs).put("orbitInfos", infos));
        });
    }

    // ---------------------------------------------------------------- statistics

    private static void registerStatistics(BackendStandIn server, BackendStore store) {
        // One user's counts of the month of date (yyyy-MM-dd), or of today's month.
        server.on("app/timecard/queryAttendStatistic.json", (call, session) -> {
            User user = userOf(store, session, call.param("filter.empId"));
            String date = call.param("date", "");
            String month = (date.isEmpty() ? today() : date).substring(0, 7);
            Map<String, Integer> counts = counts(store, user, month + "-01", lastDay(month));
            int todayOutside = 0;
            for (Record card : store.records(user.tenantKey, "timecard")) {
                if (card.creatorId.equals(user.id) && day(at(card)).equals(today())
                        && card.data.optString("type").startsWith("O")) {
                    todayOutside++;
                }
            }
            return new JSONObject().put("attendStatisticVo", new JSONObject()
                    .put("lateNumOfMonth", counts.get("SIGN_IN_LATE"))
                    .put("leaveEarlyNumOfMonth", counts.get("SIGN_OUT_EARLY"))
                    .put("absenseNumOfMonth", counts.get("SIGN_IN_ABSENCE"))
                    .put("unSignOutNumOfMonth", counts.get("SIGN_OUT_ABSENCE"))
                    .put("oattendNumOfMonth", counts.get("OCHECKIN"))
                    .put("oattendNumOfDay", todayOutside)
                    .put("totalNumOfDay", firstOfDay(store, user, "CHECKIN", today()) != null ? 1 : 0));
        });
        // One's cards of a kind in the month of date (late, early, absent, missing check-out, field checks),
        // each with the appeal filed on it.
        server.on("app/timecard/queryMonthTimecardsAndAppeal.json", (call, session) -> {
            String status = call.param("timecardStatus", "");
            String date = call.param("date", today());
            String today = today();
            JSONArray cards = new JSONArray();
            Calendar calendar = calendar(date.substring(0, 7) + "-01");
            String last = lastDay(date.substring(0, 7));
            for (String day = date.substring(0, 7) + "-01"; day.compareTo(last) <= 0 && day.compareTo(today) <= 0;
                 calendar.add(Calendar.DAY_OF_MONTH, 1), day = format("yyyy-MM-dd", calendar.getTimeInMillis())) {
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                boolean past = day.compareTo(today) < 0;
                Record in = firstOfDay(store, session.user, "CHECKIN", day);
                Record out = lastOfDay(store, session.user, "CHECKOUT", day);
                JSONObject card = null;
                if ("LATE".equals(status) && in != null && "SIGN_IN_LATE".equals(status(store, in))) {
                    card = timecard(store, in);
                } else if ("LEAVEEARLY".equals(status) && out != null && "SIGN_OUT_EARLY".equals(status(store, out))) {
                    card = timecard(store, out);
                } else if ("ABSENCE".equals(status) && in == null && past && weekday != Calendar.SATURDAY
                        && weekday != Calendar.SUNDAY) {
                    card = new JSONObject().put("attendDay", day).put("attendStatus", "SIGN_IN_ABSENCE");
                } else if ("MISS".equals(status) && in != null && out == null && past) {
                    card = new JSONObject().put("attendDay", day).put("attendStatus", "SIGN_OUT_ABSENCE")
                            .put("checkIn", time(at(in)));
                } else if ("OATTEND".equals(status)) {
                    for (Record field : store.records(session.tenantKey, "timecard")) {
                        if (field.creatorId.equals(session.user.id) && "OCHECKIN".equals(field.data.optString("type"))
                                && day(at(field)).equals(day)) {
                            cards.put(timecard(store, field));
                        }
                    }
                }
                if (card != null) {
                    card.put("flowInfo", flowInfo(store, session.user, day)).put("allDayFlow", allDayFlow(store, session.user, day));
                    for (Record appeal : store.records(session.tenantKey, "attendAppeal")) {
                        if (appeal.creatorId.equals(session.user.id) && (card.optString("id").equals(
                                appeal.data.optString("timeCardId")) || day.equals(appeal.data.optString("attendDay")))) {
                            card.put("appealId", appeal.id).put("handleResult", appeal.data.optString("handleResult"));
                        }
                    }
                    cards.put(card);
                }
            }
            return new JSONObject().put("timecardStatus", status).put("timecards", cards);
        });
        // The report form's attendance of userId's month (date, yyyy-MM-dd): days checked in (on time or
        // late), late, left early, without check-in, without check-out.
        server.on("app/timecard/reportAllByMonth.json", (call, session) -> {
            User user = userOf(store, session, call.param("userId"));
            String month = call.param("date", today()).substring(0, 7);
            if (user != session.user && !visibleUsers(store, session).contains(user)) {
                return BackendStandIn.actionMsg(1, "No permission");
            }
            Map<String, Integer> counts = counts(store, user, month + "-01", lastDay(month));
            return new JSONObject().put("report", new JSONObject()
                    .put("checkIn", counts.get("SIGN_IN_NORMAL") + counts.get("SIGN_IN_LATE"))
                    .put("late", counts.get("SIGN_IN_LATE")).put("earlyLeave", counts.get("SIGN_OUT_EARLY"))
                    .put("noCheckIn", counts.get("SIGN_IN_ABSENCE")).put("noCheckOut", counts.get("SIGN_OUT_ABSENCE")));
        });
        // Its calendar: the rule's work hours, and for each working day of the month (by its midnight in
        // milliseconds) the check-in and check-out with their states, as the screen names them.
        server.on("app/timecard/checkDetail.json", (call, session) -> {
            User user = userOf(store, session, call.param("userId"));
            String month = call.param("date", today()).substring(0, 7);
            JSONObject rule = configOf(store, session.tenantKey).data;
            JSONObject details = new JSONObject();
            String today = today();
            Calendar calendar = calendar(month + "-01");
            boolean visible = user == session.user || visibleUsers(store, session).contains(user);
            for (String day = month + "-01"; visible && day.compareTo(lastDay(month)) <= 0;
                 calendar.add(Calendar.DAY_OF_MONTH, 1), day = format("yyyy-MM-dd", calendar.getTimeInMillis())) {
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
                    continue;
                }
                JSONObject detail = new JSONObject();
                Record in = firstOfDay(store, user, "CHECKIN", day);
                Record out = lastOfDay(store, user, "CHECKOUT", day);
                if (in != null) {
                    detail.put("checkInTime", at(in)).put("checkInStatus",
                            "SIGN_IN_LATE".equals(status(store, in)) ? "Delay" : "Attendance");
                } else if (day.compareTo(today) < 0) {
                    detail.put("checkInStatus", "Notattendanced");
                }
                if (out != null) {
                    detail.put("checkOutTime", at(out)).put("checkOutStatus",
                            "SIGN_OUT_EARLY".equals(status(store, out)) ? "Left early" : "Check out");
                } else if (in != null && day.compareTo(today) < 0) {
                    detail.put("checkOutStatus", "Leak attendance");
                }
                details.put(String.valueOf(calendar.getTimeInMillis()), detail);
            }
            return new JSONObject().put("workTime1", rule.getString("workStart")).put("workTime2", rule.getString("workEnd"))
                    .put("timecardDetail", details);
        });
        // Per status, how many times each person in scope had it between beginDate and endDate.
        server.on("app/attend/queryAppStatis.json", (call, session) -> {
            JSONObject filter = call.json == null ? null : call.json.optJSONObject("appFilter");
            filter = filter == null ? new JSONObject() : filter;
            List<User> scope = scope(store, session, filter.optBoolean("queryMine"),
                    filter.optBoolean("queryDirectSub"), filter.optBoolean("queryOtherSub"));
            String begin = filter.optString("beginDate", today().substring(0, 8) + "01");
            String end = filter.optString("endDate", today());
            Map<String, JSONObject> infoMap = new LinkedHashMap<>();
            int normal = 0;
            int checkedIn = 0;
            for (User user : scope) {
                Map<String, Integer> counts = counts(store, user, begin, end);
                normal += counts.get("SIGN_IN_NORMAL");
                checkedIn += counts.get("SIGN_IN_NORMAL") + counts.get("SIGN_IN_LATE");
                for (Map.Entry<String, Integer> count : counts.entrySet()) {
                    JSONObject info = infoMap.get(count.getKey());
                    if (info == null) {
                        info = new JSONObject().put("type", count.getKey()).put("totals", 0)
                                .put("empInfos", new JSONArray());
                        infoMap.put(count.getKey(), info);
                    }
                    if (count.getValue() > 0) {
                        info.put("totals", info.getInt("totals") + count.getValue());
                        info.getJSONArray("empInfos").put(new JSONObject().put("count", count.getValue())
                                .put("emp", employee(user)));
                    }
                }
            }
            JSONObject infos = new JSONObject();
            for (Map.Entry<String, JSONObject> info : infoMap.entrySet()) {
                infos.put(info.getKey(), info.getValue());
            }
            return new JSONObject().put("appStatisVo", new JSONObject().put("total", scope.size())
                    .put("rate", checkedIn == 0 ? 0d : (double) normal / checkedIn).put("infoMap", infos));
        });
        // queryStatis: per person in scope (filter.empSearchType holding MINE, DIRECT_SURBODINATE, OTHER_SURBODINATE),
        // the count of each status between beginDate and endDate; queryDetails: the cards of filter.empId whose
        // status is one of filter.multiAttendStatus, under that id.
        server.on("app/attend/queryAttendStatis.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject filter = sent.optJSONObject("filter");
            filter = filter == null ? new JSONObject() : filter;
            String begin = filter.optString("beginDate", today().substring(0, 8) + "01");
            String end = filter.optString("endDate", today());
            if (sent.optBoolean("queryDetails")) {
                User user = userOf(store, session, filter.optString("empId"));
                if (user != session.user && !visibleUsers(store, session).contains(user)) {
                    return BackendStandIn.actionMsg(1, "No permission");
                }
                JSONArray statuses = filter.optJSONArray("multiAttendStatus");
                JSONArray rows = new JSONArray();
                for (JSONObject card : cards(store, user, begin, end)) {
                    for (int i = 0; statuses != null && i < statuses.length(); i++) {
                        if (statuses.optString(i).equals(card.optString("attendStatus"))) {
                            rows.put(card);
                        }
                    }
                }
                return new JSONObject().put("detailVos", new JSONArray().put(new JSONObject().put(user.id, rows)));
            }
            String type = filter.optString("empSearchType");
            JSONArray list = new JSONArray();
            for (User user : scope(store, session, type.contains("MINE"), type.contains("DIRECT_SURBODINATE"),
                    type.contains("OTHER_SURBODINATE"))) {
                Map<String, Integer> counts = counts(store, user, begin, end);
                list.put(new JSONObject().put("empId", Long.parseLong(user.id)).put("empName", user.name)
                        .put("status", user.status).put("signInNumOfMonth", counts.get("SIGN_IN_NORMAL"))
                        .put("lateNumOfMonth", counts.get("SIGN_IN_LATE"))
                        .put("absenseNumOfMonth", counts.get("SIGN_IN_ABSENCE"))
                        .put("signOutNumOfMonth", counts.get("SIGN_OUT_NORMAL"))
                        .put("leaveEarlyNumOfMonth", counts.get("SIGN_OUT_EARLY"))
                        .put("unSignOutNumOfMonth", counts.get("SIGN_OUT_ABSENCE"))
                        .put("leaveNum", counts.get("LEAVE")).put("oattendNumOfMonth", counts.get("OCHECKIN")));
            }
            return new JSONObject().put("attendStatisticList", list);
        });
        // Per person and day: first check-in, last check-out (in milliseconds, as WorkTimeStatisticsActivity reads
        // them) and the hours between, for oneself and all one may see.
        server.on("app/attend/queryWorkHour.json", (call, session) -> {
            JSONObject filter = call.json == null ? null : call.json.optJSONObject("filter");
            filter = filter == null ? new JSONObject() : filter;
            String begin = filter.optString("beginDate", today().substring(0, 8) + "01");
            String end = filter.optString("endDate", today());
            JSONArray sortKeys = new JSONArray();
            JSONObject workHours = new JSONObject();
            for (User user : scope(store, session, true, true, true)) {
                JSONObject days = new JSONObject();
                Calendar calendar = calendar(begin);
                for (String day = begin; day.compareTo(end) <= 0;
                     calendar.add(Calendar.DAY_OF_MONTH, 1), day = format("yyyy-MM-dd", calendar.getTimeInMillis())) {
                    Record in = firstOfDay(store, user, "CHECKIN", day);
                    if (in == null) {
                        continue;
                    }
                    Record out = lastOfDay(store, user, "CHECKOUT", day);
                    JSONObject row = new JSONObject().put("attendDay", day).put("empId", user.id)
                            .put("empName", user.name).put("attendStatus", status(store, in))
                            .put("signInTime", String.valueOf(at(in))).put("signInAddr", in.data.optString("checkAddress"))
                            .put("signInLatitude", in.data.optString("latitude"))
                            .put("signInLongitude", in.data.optString("longitude"));
                    if (out != null) {
                        row.put("signOutTime", String.valueOf(at(out))).put("signOutAddr", out.data.optString("checkAddress"))
                                .put("workHour", String.format(Locale.US, "%.1f", (at(out) - at(in)) / 3600000.0));
                    }
                    days.put(day, new JSONArray().put(row));
                }
                sortKeys.put(user.id);
                workHours.put(user.id, days);
            }
            return new JSONObject().put("sortKeys", sortKeys).put("workHours", workHours);
        });
    }

    /** The requests behind the user's leave on the day (records "vacation" with a flowId), as {id, name}. */
    private static JSONArray flowInfo(BackendStore store, User user, String day) throws JSONException {
        JSONArray flows = new JSONArray();
        for (Record leave : leavesOn(store, user, day, false)) {
            flows.put(new JSONObject().put("id", leave.data.optString("flowId")).put("name", leave.data.optString("flowName")));
        }
        return flows;
    }

    private static boolean allDayFlow(BackendStore store, User user, String day) {
        return !leavesOn(store, user, day, true).isEmpty();
    }

    /** The user's leave with a request behind it that covers some of the day, or all of it. */
    private static List<Record> leavesOn(BackendStore store, User user, String day, boolean allDay) {
        long start = calendar(day).getTimeInMillis();
        long end = start + 24L * 3600 * 1000 - 1;
        List<Record> leaves = new ArrayList<>();
        for (Record leave : store.records(user.tenantKey, "vacation")) {
            long begin = leave.data.optLong("beginDate");
            long until = leave.data.optLong("endDate");
            if (leave.creatorId.equals(user.id) && leave.data.has("flowId")
                    && (allDay ? begin <= start && until >= end : begin <= end && until >= start)) {
                leaves.add(leave);
            }
        }
        return leaves;
    }

    /** The people in a statistics scope: oneself and/or the direct or other subordinates one may see. */
    private static List<User> scope(BackendStore store, Session session, boolean mine, boolean direct, boolean other) {
        List<User> scope = new ArrayList<>();
        if (mine) {
            scope.add(session.user);
        }
        for (User user : visibleUsers(store, session)) {
            boolean isDirect = session.user.id.equals(user.superiorId);
            if (direct && isDirect || other && !isDirect) {
                scope.add(user);
            }
        }
        return scope;
    }

    /**
     * A user's counts per status over the working days from begin to end (yyyy-MM-dd): check-in on
     * time or late, check-out on time or early, no check-in or no check-out on a past working day,
     * field checks, leave beginning that day.
     */
    private static Map<String, Integer> counts(BackendStore store, User user, String begin, String end) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String status : new String[]{"SIGN_IN_NORMAL", "SIGN_IN_LATE", "SIGN_IN_ABSENCE", "SIGN_OUT_NORMAL",
                "SIGN_OUT_EARLY", "SIGN_OUT_ABSENCE", "LEAVE", "OCHECKIN"}) {
            counts.put(status, 0);
        }
        for (JSONObject card : cards(store, user, begin, end)) {
            counts.merge(card.optString("attendStatus"), 1, Integer::sum);
        }
        return counts;
    }

    /** The cards that the counts count, day by day, each with its attendStatus (as AttendStatisticsDetailVo reads them). */
    private static List<JSONObject> cards(BackendStore store, User user, String begin, String end) {
        List<JSONObject> cards = new ArrayList<>();
        String today = today();
        Calendar calendar = calendar(begin);
        for (String day = begin; day.compareTo(end) <= 0 && day.compareTo(today) <= 0;
             calendar.add(Calendar.DAY_OF_MONTH, 1), day = format("yyyy-MM-dd", calendar.getTimeInMillis())) {
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            boolean workday = weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
            Record in = firstOfDay(store, user, "CHECKIN", day);
            Record out = lastOfDay(store, user, "CHECKOUT", day);
            try {
                if (in != null) {
                    cards.add(statusCard(store, in, status(store, in)));
                } else if (workday && day.compareTo(today) < 0) {
                    cards.add(dayCard(user, day, "SIGN_IN_ABSENCE"));
                }
                if (out != null) {
                    cards.add(statusCard(store, out, status(store, out)));
                } else if (in != null && day.compareTo(today) < 0) {
                    cards.add(dayCard(user, day, "SIGN_OUT_ABSENCE"));
                }
                for (Record card : store.records(user.tenantKey, "timecard")) {
                    if (card.creatorId.equals(user.id) && day(at(card)).equals(day)
                            && "OCHECKIN".equals(card.data.optString("type"))) {
                        cards.add(statusCard(store, card, "OCHECKIN"));
                    }
                }
                for (Record leave : store.records(user.tenantKey, "vacation")) {
                    if (leave.creatorId.equals(user.id) && day(leave.data.optLong("beginDate")).equals(day)) {
                        cards.add(dayCard(user, day, "LEAVE"));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return cards;
    }

    private static JSONObject statusCard(BackendStore store, Record card, String status) throws JSONException {
        return timecard(store, card).put("attendStatus", status).put("timecardId", Long.parseLong(card.id))
                .put("empId", Long.parseLong(card.creatorId)).put("empName", store.users.get(card.creatorId).name)
                .put("orderTime", at(card)).put("loc", card.data.optString("checkAddress"));
    }

    /** A day's status with no card behind it (no check-in, no check-out, leave). */
    private static JSONObject dayCard(User user, String day, String status) throws JSONException {
        return new JSONObject().put("attendDay", day).put("attendStatus", status)
                .put("empId", Long.parseLong(user.id)).put("empName", user.name);
    }

    // ---------------------------------------------------------------- holiday statistics

    /**
     * Holiday statistics (CommonDobuleSlidingActivity and HolidayHistoryActivity through
     * AttendanceManage). The tenant's leave types are records "vacationType" (name, days: the
     * allowance a year, 0 for none), made on first use; the leave taken is records "vacation" of the
     * person on leave (vacationId, beginDate and endDate in milliseconds, day, reason, and flowId
     * and flowName of the approval behind it). The stand-in serves no leave request form, so these
     * records are the server's own data. No balance is carried over from a year before.
     */
    private static void registerHolidays(BackendStandIn server, BackendStore store) {
        // The table's columns: the types with an allowance ("current", shown with their balance), then the others.
        server.on("app/attendvacation/queryColumns.json", (call, session) -> {
            JSONArray current = new JSONArray();
            JSONArray available = new JSONArray();
            for (Record type : vacationTypes(store, session)) {
                (type.data.optDouble("days") > 0 ? current : available).put(new JSONObject().put("id", type.id)
                        .put("orderIndex", current.length() + available.length()).put("vacation", vacationType(type)));
            }
            return new JSONObject().put("columnMap", new JSONObject().put("current", current).put("available", available));
        });
        // Per person in scope (oneself, subordinates or departments; a name keyword), one entry a column.
        server.on("app/attendvacation/queryVacationStatistics.json", (call, session) -> {
            JSONObject filter = holidayFilter(call);
            List<User> people;
            if (!filter.optString("deptIds").isEmpty()) {
                List<String> depts = java.util.Arrays.asList(filter.getString("deptIds").split(","));
                people = new ArrayList<>();
                for (User user : scope(store, session, true, true, true)) {
                    if (depts.contains(user.departmentId)) {
                        people.add(user);
                    }
                }
            } else {
                people = scope(store, session, filter.optBoolean("queryMine"), filter.optBoolean("queryDirectSub"),
                        filter.optBoolean("queryOtherSub"));
            }
            List<Record> types = vacationTypes(store, session);
            JSONObject rows = new JSONObject();
            for (User user : people) {
                if (!user.name.contains(filter.optString("keywords"))) {
                    continue;
                }
                JSONArray row = new JSONArray();
                List<Record> leaves = leaves(store, session, user, filter);
                for (Record type : types) {
                    double used = 0;
                    for (Record leave : leaves) {
                        if (type.id.equals(leave.data.optString("vacationId"))) {
                            used += leave.data.optDouble("day", 0);
                        }
                    }
                    JSONObject cell = new JSONObject().put("vacation", vacationType(type)).put("employee", employee(user))
                            .put("used", days(used));
                    double allowance = type.data.optDouble("days");
                    if (allowance > 0) {
                        cell.put("total", days(allowance)).put("remaining", days(allowance - used));
                    }
                    row.put(cell);
                }
                rows.put(user.id, row);
            }
            return new JSONObject().put("statisticsMaps", rows);
        });
        // The leave of one person (filter.empId) in the period, earliest first.
        server.on("app/attendvacation/queryStatisticsDetail.json", (call, session) -> {
            JSONObject filter = holidayFilter(call);
            User user = userOf(store, session, filter.optString("empId"));
            JSONArray details = new JSONArray();
            if (user != session.user && !visibleUsers(store, session).contains(user)) {
                return new JSONObject().put("statisticsDetailVos", details);
            }
            for (Record leave : leaves(store, session, user, filter)) {
                Record type = store.records.get(leave.data.optString("vacationId"));
                JSONObject detail = new JSONObject().put("vacation", type == null ? null : vacationType(type))
                        .put("beginDate", leave.data.optLong("beginDate")).put("endDate", leave.data.optLong("endDate"))
                        .put("day", leave.data.optDouble("day", 0))
                        .put("appealInfo", new JSONObject().put("reason", leave.data.optString("reason")));
                if (leave.data.has("flowId")) {
                    detail.put("flowInfo", new JSONObject().put("id", leave.data.optString("flowId"))
                            .put("name", leave.data.optString("flowName")));
                }
                details.put(detail);
            }
            return new JSONObject().put("statisticsDetailVos", details);
        });
        // The attendance statistics' leave detail: empId's leave beginning between beginDate and endDate.
        server.on("app/attend/queryVacationInfo.json", (call, session) -> {
            User user = userOf(store, session, call.param("empId"));
            JSONArray vacations = new JSONArray();
            if (user != session.user && !visibleUsers(store, session).contains(user)) {
                return new JSONObject().put("vacations", vacations);
            }
            JSONObject filter = new JSONObject().put("beginDate", call.param("beginDate", ""))
                    .put("endDate", call.param("endDate", ""));
            for (Record leave : leaves(store, session, user, filter)) {
                Record type = store.records.get(leave.data.optString("vacationId"));
                JSONObject vacation = new JSONObject().put("startTime", String.valueOf(leave.data.optLong("beginDate")))
                        .put("endTime", String.valueOf(leave.data.optLong("endDate")))
                        .put("vacationType", type == null ? "" : type.data.optString("name"))
                        .put("total", days(leave.data.optDouble("day", 0))).put("reason", leave.data.optString("reason"));
                if (leave.data.has("flowId")) {
                    vacation.put("flowInfo", new JSONObject().put("id", leave.data.optString("flowId"))
                            .put("name", leave.data.optString("flowName")));
                }
                vacations.put(vacation);
            }
            return new JSONObject().put("vacations", vacations);
        });
    }

    private static JSONObject holidayFilter(Call call) {
        JSONObject filter = call.json == null ? null : call.json.optJSONObject("filter");
        return filter == null ? new JSONObject() : filter;
    }

    /**
     * The tenant's leave types in column order (those with an allowance first), made on first use:
     * annual leave (5 days a year), sick leave and personal leave.
     */
    private static List<Record> vacationTypes(BackendStore store, Session session) throws JSONException {
        if (store.records(session.tenantKey, "vacationType").isEmpty()) {
            User owner = store.users.get(config(store, session).creatorId);
            String[][] seed = {{"Annual leave", "5"}, {"Sick leave", "0"}, {"Personal leave", "0"}};
            for (String[] type : seed) {
                store.addRecord("vacationType", owner).data.put("name", type[0]).put("days", Double.parseDouble(type[1]));
            }
        }
        List<Record> types = store.records(session.tenantKey, "vacationType");
        types.sort((a, b) -> Boolean.compare(b.data.optDouble("days") > 0, a.data.optDouble("days") > 0));
        return types;
    }

    private static JSONObject vacationType(Record type) throws JSONException {
        return new JSONObject().put("id", type.id).put("name", type.data.optString("name"));
    }

    /** A person's leave that begins between filter.beginDate and filter.endDate (whole days), earliest first. */
    private static List<Record> leaves(BackendStore store, Session session, User user, JSONObject filter) {
        long from = dateTime(filter.optString("beginDate"), 0);
        long to = filter.optString("endDate").isEmpty() ? Long.MAX_VALUE
                : dateTime(filter.optString("endDate"), 0) + 24L * 3600 * 1000;
        List<Record> found = new ArrayList<>();
        for (Record leave : store.records(session.tenantKey, "vacation")) {
            long begin = leave.data.optLong("beginDate");
            if (leave.creatorId.equals(user.id) && begin >= from && begin < to) {
                found.add(leave);
            }
        }
        found.sort((a, b) -> Long.compare(a.data.optLong("beginDate"), b.data.optLong("beginDate")));
        return found;
    }

    /** Days as the table shows them: "2", "1.5". */
    private static String days(double days) {
        return days == Math.rint(days) ? String.valueOf((long) days) : String.valueOf(days);
    }

    // ---------------------------------------------------------------- reminders

    private static void registerReminds(BackendStandIn server, BackendStore store) {
        server.on("app/customsetting/setPersonalRemind.json", (call, session) -> {
            String type = call.param("personalRemindType");
            if (!"attend_checkin".equals(type) && !"attend_checkout".equals(type)) {
                return BackendStandIn.actionMsg(1, "Unknown reminder");
            }
            Record remind = remindOf(store, session.user, type);
            if (remind == null) {
                remind = store.addRecord("attendRemind", session.user);
                remind.data.put("type", type);
            }
            int minutes = (int) number(call.param("earlytime"));
            remind.data.put("enabled", Boolean.parseBoolean(call.param("enabled")))
                    .put("time", "hour".equals(call.param("timeType")) ? minutes * 60 : minutes);
            return new JSONObject();
        });
        // The work periods, the user's reminders and the working days of the coming two weeks (yyyyMMdd).
        server.on("app/attend/queryAttendRemind.json", (call, session) -> {
            Record config = config(store, session);
            JSONObject period = new JSONObject().put("attendStartTime", config.data.getString("workStart"))
                    .put("attendEndTime", config.data.getString("workEnd"));
            JSONObject periodInfo = new JSONObject(period.toString()).put("attendConfig", new JSONObject()
                    .put("latitude", config.data.optDouble("latitude", 0))
                    .put("longitude", config.data.optDouble("longitude", 0))
                    .put("deviationRange", config.data.optInt("deviationRange")));
            JSONArray reminds = new JSONArray();
            for (Record remind : store.records(session.tenantKey, "attendRemind")) {
                if (remind.creatorId.equals(session.user.id)) {
                    reminds.put(new JSONObject(remind.data.toString()).put("id", remind.id));
                }
            }
            JSONObject holidays = new JSONObject();
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < 14; i++) {
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                holidays.put(format("yyyyMMdd", calendar.getTimeInMillis()),
                        weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            JSONArray addrs = new JSONArray();
            if (config.data.optDouble("latitude", 0) != 0) {
                addrs.put(new JSONObject().put("latitude", config.data.getDouble("latitude"))
                        .put("longitude", config.data.getDouble("longitude"))
                        .put("attendConfig", new JSONObject().put("deviationRange", config.data.optInt("deviationRange"))));
            }
            return new JSONObject().put("periods", new JSONArray().put(period))
                    .put("periodInfos", new JSONArray().put(periodInfo)).put("reminds", reminds)
                    .put("holidays", holidays).put("addrs", addrs)
                    // the rule's field track: on or off, and the times of day its points are reported in
                    .put("openOrbit", config.data.optBoolean("openOrbit"))
                    .put("reportDates", config.data.optJSONArray("reportDates") == null ? new JSONArray()
                            : config.data.getJSONArray("reportDates"))
                    .put("noGpsDisApp", false);
        });
    }

    private static Record remindOf(BackendStore store, User user, String type) {
        for (Record remind : store.records(user.tenantKey, "attendRemind")) {
            if (remind.creatorId.equals(user.id) && type.equals(remind.data.optString("type"))) {
                return remind;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- schedules

    private static void registerSchedules(BackendStandIn server, BackendStore store) {
        server.on("app/agenda/createWithRemind.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject agenda = sent.optJSONObject("webAgenda");
            if (agenda == null || agenda.optString("title").trim().isEmpty()
                    || agenda.optLong("end") < agenda.optLong("start")) {
                return BackendStandIn.actionMsg(1, "A schedule needs a title and an end after its start");
            }
            Record record = store.addRecord("agenda", session.user);
            copyAgenda(agenda, record);
            JSONArray shares = sent.optJSONArray("shares");
            for (int i = 0; shares != null && i < shares.length(); i++) {
                User user = store.users.get(shares.optString(i));
                if (user != null && user.tenantKey.equals(session.tenantKey)) {
                    record.watcherIds.add(user.id);
                }
            }
            JSONObject reply = new JSONObject();
            if (sent.has("entityRemindTime")) {
                String remindId = store.nextId();
                record.data.put("entityRemind", new JSONObject().put("id", remindId).put("entityRemindId", remindId)
                        .put("entityId", record.id).put("module", "calendar")
                        .put("entityRemindTime", sent.optString("entityRemindTime"))
                        .put("entityRemindType", sent.optString("entityRemindType")));
                reply.put("entityRemindId", remindId);
            }
            server.on("app/agenda/" + record.id + ".json", (agendaCall, agendaSession) ->
                    agendaById(store, record.id, agendaCall, agendaSession));
            return reply.put("webAgenda", agendaJson(store, record));
        });
        // A schedule dragged in the week view: start and end move by the dayDelta sent (years,
        // months, days, hours, minutes; negative is earlier).
        server.onPattern("app/agenda/dragToChangeTime/*.json", (call, session) -> {
            Record record = store.records.get(call.param("path0"));
            if (record == null || !"agenda".equals(record.module) || !record.tenantKey.equals(session.tenantKey)
                    || !visible(record, session)) {
                return BackendStandIn.actionMsg(1, "This schedule is gone or not shared with you");
            }
            JSONObject delta = call.json == null ? null : call.json.optJSONObject("dayDelta");
            if (delta == null) {
                return BackendStandIn.actionMsg(1, "No dayDelta");
            }
            for (String key : new String[]{"start", "end"}) {
                Calendar moved = Calendar.getInstance();
                moved.setTimeInMillis(record.data.optLong(key));
                moved.add(Calendar.YEAR, delta.optInt("years"));
                moved.add(Calendar.MONTH, delta.optInt("months"));
                moved.add(Calendar.DAY_OF_MONTH, delta.optInt("days"));
                moved.add(Calendar.HOUR_OF_DAY, delta.optInt("hours"));
                moved.add(Calendar.MINUTE, delta.optInt("minutes"));
                record.data.put(key, moved.getTimeInMillis());
            }
            return new JSONObject().put("agenda", agendaJson(store, record));
        });
        server.on("app/calendar.json", (call, session) -> {
            User user = userOf(store, session, call.param("user.id"));
            return new JSONObject().put("webAgendas", agendas(store, session, List.of(user.id),
                    (long) number(call.param("start")), (long) number(call.param("end"))));
        });
        server.on("app/calendar/calendarIndex.json", (call, session) -> {
            List<String> ids = people(store, session, call);
            return new JSONObject().put("webAgendas", agendas(store, session, ids,
                    (long) number(call.param("start")), (long) number(call.param("end"))));
        });
        // The days (midnight, in milliseconds) that hold a schedule, per person and all together.
        server.on("app/calendar/searchDate4Multi.json", (call, session) -> {
            long start = (long) number(call.param("start"));
            long end = (long) number(call.param("end"));
            JSONObject perUser = new JSONObject();
            Set<Long> allDays = new LinkedHashSet<>();
            for (String id : people(store, session, call)) {
                Set<Long> days = new LinkedHashSet<>();
                JSONArray agendas = agendas(store, session, List.of(id), start, end);
                for (int i = 0; i < agendas.length(); i++) {
                    Calendar day = Calendar.getInstance();
                    day.setTimeInMillis(Math.max(start, agendas.getJSONObject(i).getLong("start")));
                    long last = Math.min(end, agendas.getJSONObject(i).getLong("end"));
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    for (; day.getTimeInMillis() <= last; day.add(Calendar.DAY_OF_MONTH, 1)) {
                        days.add(day.getTimeInMillis());
                    }
                }
                allDays.addAll(days);
                perUser.put(id, new JSONArray(days));
            }
            return new JSONObject().put("timeDistributions", new JSONArray(allDays))
                    .put("multiTimeDistributions", perUser);
        });
        // The schedules of the people involved that overlap the one being planned.
        server.on("app/agenda/agendaConfict.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject agenda = sent.optJSONObject("webAgenda");
            JSONArray conflicts = new JSONArray();
            JSONArray shares = sent.optJSONArray("shares");
            for (int i = 0; agenda != null && shares != null && i < shares.length(); i++) {
                User user = store.users.get(shares.optString(i));
                if (user == null || !user.tenantKey.equals(session.tenantKey)) {
                    continue;
                }
                JSONArray overlapping = new JSONArray();
                JSONArray agendas = agendas(store, session, List.of(user.id), agenda.optLong("start") + 1,
                        agenda.optLong("end") - 1);
                for (int j = 0; j < agendas.length(); j++) {
                    if (!agendas.getJSONObject(j).optString("id").equals(agenda.optString("id"))) {
                        overlapping.put(agendas.get(j));
                    }
                }
                if (overlapping.length() > 0) {
                    conflicts.put(new JSONObject().put("user", employee(user)).put("agendas", overlapping));
                }
            }
            return new JSONObject().put("confictAgendas", conflicts).put("roomUsages", new JSONArray());
        });
        // The tenant's schedule settings, made on first use: schedules open as "normal", and no new
        // task or contact from a schedule.
        server.on("app/agenda/queryAgendaBaseConfig.json", (call, session) -> {
            List<Record> configs = store.records(session.tenantKey, "agendaConfig");
            Record config = configs.isEmpty() ? null : configs.get(0);
            if (config == null) {
                config = store.addRecord("agendaConfig", session.user);
                config.data.put("newlookPermission", "normal").put("appNewTask", "close").put("appNewContact", "close");
            }
            return new JSONObject().put("agendaConfig", new JSONObject(config.data.toString()));
        });
        // The schedule tab's filter (whose schedules, which departments, which modules): the user's own
        // "calendarCondition" record, kept by updateCondition; the user alone until one is saved.
        server.on("app/calendar/queryCondition.json", (call, session) -> {
            for (Record condition : store.records(session.tenantKey, "calendarCondition")) {
                if (condition.creatorId.equals(session.user.id)) {
                    return new JSONObject().put("agendaConfig", new JSONObject(condition.data.toString()));
                }
            }
            return new JSONObject().put("agendaConfig", new JSONObject().put("employeeIds", session.user.id)
                    .put("deptIds", "").put("showModules", ""));
        });
        server.on("app/calendar/updateCondition.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            Record kept = null;
            for (Record condition : store.records(session.tenantKey, "calendarCondition")) {
                kept = condition.creatorId.equals(session.user.id) ? condition : kept;
            }
            if (kept == null) {
                kept = store.addRecord("calendarCondition", session.user);
            }
            kept.data.put("employeeIds", body.optString("empValue")).put("deptIds", body.optString("depValue"))
                    .put("showModules", body.optString("moduleValue"));
            return new JSONObject();
        });
        // The tenant's custom schedule forms: the stand-in keeps none.
        server.on("app/agenda/findFreeform.json", (call, session) ->
                new JSONObject().put("agendaFreeforms", new JSONArray()));
        // A user's schedules as an iCalendar feed, for calendar subscriptions (open: a feed carries no session).
        server.onOpen("app/calendar/subscribe.ics", (call, session) -> {
            User user = store.users.get(call.param("uid", ""));
            if (user == null) {
                throw new BackendStandIn.Refused(404);
            }
            StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//backend stand-in//EN\r\n")
                    .append("X-WR-CALNAME:").append(user.name).append("\r\n");
            for (Record record : store.records(user.tenantKey, "agenda")) {
                if (!record.creatorId.equals(user.id) && !record.watcherIds.contains(user.id)) {
                    continue;
                }
                ics.append("BEGIN:VEVENT\r\nUID:").append(record.id).append("@stand-in\r\n")
                        .append("DTSTAMP:").append(utc(record.created)).append("\r\n")
                        .append("DTSTART:").append(utc(record.data.optLong("start"))).append("\r\n")
                        .append("DTEND:").append(utc(record.data.optLong("end"))).append("\r\n")
                        .append("SUMMARY:").append(text(record.data.optString("title"))).append("\r\n");
                if (!record.data.optString("place").isEmpty()) {
                    ics.append("LOCATION:").append(text(record.data.optString("place"))).append("\r\n");
                }
                ics.append("END:VEVENT\r\n");
            }
            return ics.append("END:VCALENDAR\r\n").toString();
        });
    }

    /** Detail (GET), change (_method=put) and deletion (_method=DELETE) of one schedule. */
    private static Object agendaById(BackendStore store, String id, Call call, Session session) throws JSONException {
        Record record = store.records.get(id);
        if (record == null || !record.tenantKey.equals(session.tenantKey) || !visible(record, session)) {
            return BackendStandIn.actionMsg(1, "This schedule is gone or not shared with you");
        }
        String method = call.param("_method", call.method);
        if (method.equalsIgnoreCase("DELETE")) {
            if (!record.creatorId.equals(session.user.id)) {
                return BackendStandIn.actionMsg(1, "Only the creator may delete a schedule");
            }
            store.records.remove(id);
            return new JSONObject();
        }
        if (method.equalsIgnoreCase("put")) {
            JSONObject agenda = call.json == null ? null : call.json.optJSONObject("webAgenda");
            if (agenda == null || agenda.optString("title").trim().isEmpty()
                    || agenda.optLong("end") < agenda.optLong("start")) {
                return BackendStandIn.actionMsg(1, "A schedule needs a title and an end after its start");
            }
            copyAgenda(agenda, record);
        }
        return new JSONObject().put("webAgenda", agendaJson(store, record));
    }

    private static void copyAgenda(JSONObject agenda, Record record) throws JSONException {
        for (String field : new String[]{"title", "content", "start", "end", "allDay", "place", "placeType",
                "repeat", "roomId", "visibleType", "signType", "receiptSwitch"}) {
            if (agenda.has(field)) {
                record.data.put(field, agenda.get(field));
            }
        }
    }

    private static boolean visible(Record record, Session session) {
        return record.creatorId.equals(session.user.id) || record.watcherIds.contains(session.user.id)
                || !"self".equals(record.data.optString("visibleType"));
    }

    /** The people asked for: employeeIds, or everyone for deptIds=all, or the user. */
    private static List<String> people(BackendStore store, Session session, Call call) {
        List<String> ids = new ArrayList<>();
        if ("all".equals(call.param("deptIds"))) {
            for (User user : store.usersOf(session.tenantKey)) {
                ids.add(user.id);
            }
        } else {
            for (String id : call.param("employeeIds", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            ids.add(session.user.id);
        }
        return ids;
    }

    /** The schedules of the people (as creator or sharer) that overlap start..end, earliest first. */
    private static JSONArray agendas(BackendStore store, Session session, List<String> people, long start, long end)
            throws JSONException {
        List<Record> found = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, "agenda")) {
            boolean involved = people.contains(record.creatorId);
            for (String id : record.watcherIds) {
                involved |= people.contains(id);
            }
            if (involved && visible(record, session) && record.data.optLong("start") <= end
                    && record.data.optLong("end") >= start) {
                found.add(record);
            }
        }
        found.sort((a, b) -> Long.compare(a.data.optLong("start"), b.data.optLong("start")));
        JSONArray list = new JSONArray();
        for (Record record : found) {
            list.put(agendaJson(store, record));
        }
        return list;
    }

    private static JSONObject agendaJson(BackendStore store, Record record) throws JSONException {
        JSONObject json = new JSONObject(record.data.toString()).put("id", record.id).put("module", "calendar")
                .put("createTime", record.created).put("creator", employee(store.users.get(record.creatorId)))
                .put("realStart", record.data.optLong("start")).put("realEnd", record.data.optLong("end"));
        JSONArray shares = new JSONArray();
        for (String id : record.watcherIds) {
            shares.put(new JSONObject().put("id", store.nextId()).put("sid", id).put("shareType", "user")
                    .put("entityId", record.id).put("module", "calendar").put("tenantKey", record.tenantKey));
        }
        return json.put("shareEntrys", shares);
    }

    // ---------------------------------------------------------------- notes

    private static void registerNotes(BackendStandIn server, BackendStore store) {
        // A text note (query fields; a recording may come along as the multipart "data" part).
        server.on("app/km/document/addNote.json", (call, session) -> {
            String name = call.param("document.name", "").trim();
            if (name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "A note needs a title");
            }
            Record note = store.addRecord("note", session.user);
            note.data.put("name", name).put("summary", call.param("document.summary", ""));
            return new JSONObject().put("document", noteJson(store, note, false));
        });
        // The user's own notes, newest first, one page.
        server.on("app/documents/searchNotes", (call, session) -> {
            int pageNo = Math.max(1, (int) number(call.param("pageNo", "1")));
            int pageSize = Math.max(1, (int) number(call.param("pageSize", "20")));
            List<Record> mine = new ArrayList<>();
            for (Record note : store.records(session.tenantKey, "note")) {
                if (note.creatorId.equals(session.user.id)) {
                    mine.add(0, note);
                }
            }
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < mine.size() && i < pageNo * pageSize; i++) {
                result.put(noteJson(store, mine.get(i), true));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", mine.size()).put("hasNext", mine.size() > pageNo * pageSize));
        });
        server.on("app/km/document/showNote.json", (call, session) -> {
            Record note = store.records.get(call.param("id", ""));
            if (note == null || !"note".equals(note.module) || !note.creatorId.equals(session.user.id)) {
                return BackendStandIn.actionMsg(1, "No such note");
            }
            return new JSONObject().put("document", noteJson(store, note, false));
        });
    }

    /** A note as the list gives it (times as text), or as a document (times in milliseconds). */
    private static JSONObject noteJson(BackendStore store, Record note, boolean listed) throws JSONException {
        User creator = store.users.get(note.creatorId);
        Object created = listed ? format("yyyy-MM-dd HH:mm:ss", note.created) : (Object) note.created;
        return new JSONObject(note.data.toString()).put("id", note.id).put("createType", "notes")
                .put("creator", employee(creator)).put("author", employee(creator)).put("createTime", created)
                .put("lastUpdateTime", String.valueOf(listed ? created : note.created)).put("orderTime", created)
                .put("permission", 31).put("tenantKey", note.tenantKey);
    }

    // ---------------------------------------------------------------- common

    private static JSONObject employee(User user) throws JSONException {
        return new JSONObject().put("id", user.id).put("name", user.name).put("username", user.name)
                .put("status", user.status);
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static String day(long time) {
        return format("yyyy-MM-dd", time);
    }

    private static String time(long time) {
        return format("HH:mm", time);
    }

    private static String today() {
        return day(System.currentTimeMillis());
    }

    private static Calendar calendar(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
        return calendar;
    }

    private static String lastDay(String month) {
        Calendar calendar = calendar(month + "-01");
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(calendar.getTimeInMillis());
    }

    private static String utc(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** iCalendar TEXT escaping. */
    private static String text(String value) {
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }
}
