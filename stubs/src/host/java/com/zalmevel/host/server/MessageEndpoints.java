/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * message jobs, answered from what BackendStore holds and what the app sends. An urge
 * (UrgeService app/remind/sendRemindMessage) leaves a "remind" record for each employee named,
 * which that employee's remind list (RemaindMange blog-message/*) shows until it is marked read,
 * and a message for the employee's message-center socket (MessageCenterSocket).
 * Placards (PlacardService): a published placard is unread for everyone of the tenant but its
 * creator until each one reads it. Also the search and social jobs: the full-text search over
 * the tenant's records and colleagues (QuickSearchBoxService), tags kept by name, private to their
 * creator or public to the tenant and linked to records (TagService), and the team shares of the
 * work dynamics with their praises (TeamShareService), and comments on a record (CommentService,
 * common path; one's own comment or visit record edited), with the feedback list's sections (unread, mentioning me, replies to me and
 * the rest; the customers' hold their visit records) and the blog's lists of the blogs commented on ("comments on me") or where one's
 * comment was answered ("replies to me"), and the items linked to a comment. The answers to
 * applications (share, follow, an IM friend application) and a record's read state. And the settings: the feedback sent to the makers
 * (app/advise.json) and the push switches of a user (app/customsetting/*: kept by configKey, "1"
 * on or "0" off).
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;
import com.zalmevel.host.server.BackendStore.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        registerReminds(server, store);
        registerPlacards(server, store);
        registerSearch(server, store);
        registerTags(server, store);
        registerTeamShares(server, store);
        registerComments(server, store);
        registerApplications(server, store);
        registerStreams(server, store);
        server.on("app/advise.json", (call, session) -> {
            String content = call.param("content", "").trim();
            if (content.isEmpty()) {
                return BackendStandIn.actionMsg(1, "The feedback is empty");
            }
            Record advise = store.addRecord("advise", session.user);
            advise.data.put("content", content);
            return new JSONObject().put("adviseId", advise.id);
        });
        BackendStandIn.Endpoint savePush = (call, session) -> {
            String key = call.param("configuration.configKey", "");
            String value = call.param("configuration.configValue", "");
            if (key.isEmpty() || !("1".equals(value) || "0".equals(value))) {
                return BackendStandIn.actionMsg(1, "Unknown setting");
            }
            Record setting = pushSetting(store, session.user, key);
            if (setting == null) {
                setting = store.addRecord("pushSetting", session.user);
                setting.data.put("configKey", key);
            }
            setting.data.put("configValue", value);
            return new JSONObject().put("configuration", setting.data);
        };
        BackendStandIn.Endpoint showPush = (call, session) -> {
            String key = call.param("configKey", "");
            JSONObject answer = new JSONObject().put("configKey", key).put("userId", session.user.id);
            Record setting = pushSetting(store, session.user, key);
            return setting == null ? answer : answer.put("configuration", setting.data);
        };
        server.on("app/customsetting/setCommentPush.json", savePush);
        server.on("app/customsetting/setGeneralPush.json", savePush);
        server.on("app/customsetting/showCommentPush.json", showPush);
        server.on("app/customsetting/showGeneralPush.json", showPush);
        // Linking related items: the record's relevances become the list sent, kept in its data (a
        // customer's and a request's card save under crmapp/ and flowapp/).
        for (String host : new String[]{"", "crmapp/", "flowapp/"}) {
            server.on(host + "common/relevance/app/edit.common", (call, session) -> {
                Record target = call.json == null ? null : store.records.get(call.json.optString("targetId"));
                if (target == null || !target.tenantKey.equals(session.tenantKey)) {
                    return BackendStandIn.actionMsg(1, "No such record");
                }
                target.data.put("relevances", call.json.optJSONArray("relevances") == null ? new JSONArray()
                        : call.json.optJSONArray("relevances"));
                return new JSONObject();
            });
        }
    }

    /**
     * Applications answered from the message center. A share application (a "shareApply" record that
     * ReportEndpoints keeps for the record's writer, status "apply"), agreed, puts the applicant among the
     * record's "sharers". imMsgAgree.json and
     * imMsgRefuse.json take a JSON body: from the message center's application list {userId, messageId, type}
     * (messageId a stored application: a share application, or a "follow" record waiting for its target),
     * from an IM system message {messageId, messageGroup, messageType, senderUid, message, targetId}, which the
     * IM engine keeps; of those the server keeps the answer as an "imApply" record, once for each message, and
     * an agreed friend application (group 1) as a "friend" record of the two (the answerer its creator).
     */
    private static void registerApplications(BackendStandIn server, BackendStore store) {
        for (boolean agree : new boolean[]{true, false}) {
            server.on(agree ? "app/message-center/imMsgAgree.json" : "app/message-center/imMsgRefuse.json", (call, session) -> {
                JSONObject body = call.json == null ? new JSONObject() : call.json;
                String messageId = body.optString("messageId");
                Record application = store.records.get(messageId);
                if (!body.has("senderUid")) {
                    return application == null || !application.tenantKey.equals(session.tenantKey)
                            ? BackendStandIn.actionMsg(1, "No such application") : answer(store, session, application, agree);
                }
                User sender = store.users.get(body.optString("senderUid"));
                if (messageId.isEmpty() || sender == null) {
                    return BackendStandIn.actionMsg(1, "No such application");
                }
                for (Record answered : store.records(session.tenantKey, "imApply")) {
                    if (messageId.equals(answered.data.optString("messageId")) && answered.creatorId.equals(session.user.id)) {
                        return BackendStandIn.actionMsg(1, "Answered already");
                    }
                }
                Record answered = store.addRecord("imApply", session.user);
                answered.managerId = sender.id;
                answered.data.put("messageId", messageId).put("group", body.optLong("messageGroup"))
                        .put("type", body.optLong("messageType")).put("message", body.optString("message"))
                        .put("status", agree ? "agreed" : "refused");
                if (agree && body.optLong("messageGroup") == 1 && friend(store, session.user, sender) == null) {
                    store.addRecord("friend", session.user).managerId = sender.id;
                }
                return BackendStandIn.actionMsg(0, null);
            });
        }
        // The people picker's chat groups among a report's or document's shares (channelIds): the address book's
        // groups of those ids, with their members.
        server.on("common/search/app/querySimplyChannels.common", (call, session) -> {
            JSONArray ids = call.json == null ? null : call.json.optJSONArray("channelIds");
            JSONArray data = new JSONArray();
            for (Record group : store.records(session.tenantKey, "orgGroup")) {
                if (ids != null && ids.toString().contains("\"" + group.data.optString("id") + "\"")) {
                    JSONArray members = group.data.optJSONArray("members");
                    JSONArray member = new JSONArray();
                    for (int i = 0; members != null && i < members.length(); i++) {
                        User user = store.users.get(members.optString(i));
                        if (user != null) {
                            member.put(StartEndpoints.employee(store.tenants.get(session.tenantKey), user));
                        }
                    }
                    data.put(new JSONObject().put("id", group.data.optString("id")).put("name", group.data.optString("name"))
                            .put("createTime", group.created).put("creator", person(store.users.get(group.creatorId)))
                            .put("member", member).put("count", member.length()).put("userCount", String.valueOf(member.length())));
                }
            }
            return BackendStandIn.actionMsg(0, null).put("data", data);
        });
    }

    /** Agrees to or refuses an application kept here, which must wait for the logged-in user. */
    private static JSONObject answer(BackendStore store, Session session, Record application, boolean agree) throws JSONException {
        if ("shareApply".equals(application.module) && session.user.id.equals(application.managerId)
                && "apply".equals(application.data.optString("status"))) {
            application.data.put("status", agree ? "agreed" : "refused");
            Record target = byAppId(store, session, application.data.optString("entityId"));
            if (agree && target != null && !shared(target, application.creatorId)) {
                target.data.append("sharers", application.creatorId);
            }
            return BackendStandIn.actionMsg(0, null);
        }
        // a follow application: its target is the logged-in user
        if ("follow".equals(application.module) && session.user.id.equals(application.data.optString("targetId"))
                && !"approved".equals(application.data.optString("relation"))) {
            if (agree) {
                application.data.put("relation", "approved");
            } else {
                store.records.remove(application.id);
            }
            return BackendStandIn.actionMsg(0, null);
        }
        return BackendStandIn.actionMsg(1, "No application waits for you");
    }

    /** Whether the user made, is in charge of, follows or was given a share of the record. */
    private static boolean shared(Record record, String userId) {
        JSONArray shares = record.data.optJSONArray("sharers");
        return userId.equals(record.creatorId) || userId.equals(record.managerId) || record.watcherIds.contains(userId)
                || shares != null && shares.toString().contains("\"" + userId + "\"");
    }

    private static Record friend(BackendStore store, User one, User other) {
        for (Record friend : store.records(one.tenantKey, "friend")) {
            if (friend.creatorId.equals(one.id) && other.id.equals(friend.managerId)
                    || friend.creatorId.equals(other.id) && one.id.equals(friend.managerId)) {
                return friend;
            }
        }
        return null;
    }

    /** A record of the team by the store's key, else by the id the app gave it (data "id"). */
    private static Record byAppId(BackendStore store, Session session, String id) {
        Record record = store.records.get(id);
        if (record != null && record.tenantKey.equals(session.tenantKey)) {
            return record;
        }
        for (Record other : store.records(session.tenantKey, null)) {
            if (id.equals(other.data.optString("id"))) {
                return other;
            }
        }
        return null;
    }

    /**
     * A record's read state (app/stream/readinfo.json: id, module): the people it concerns (its maker, who is
     * in charge, its followers, those it is shared with ("sharers") and who commented on it) as read, with the time, or
     * unread; read are its maker, who commented on it and those its "readers" hold (as reports and placards
     * keep them, a read's time in "readTimes" by user). A history entry's detail
     * (app/stream/queryContentDetailById.json: id): the content of the stored entry of that id.
     */
    private static void registerStreams(BackendStandIn server, BackendStore store) {
        server.on("app/stream/readinfo.json", (call, session) -> {
            Record target = byAppId(store, session, call.param("id", ""));
            if (target == null) {
                return BackendStandIn.actionMsg(1, "No such record");
            }
            java.util.Map<String, Long> read = new java.util.LinkedHashMap<>();
            read.put(target.creatorId, target.created);
            JSONArray readers = target.data.optJSONArray("readers");
            JSONObject times = target.data.optJSONObject("readTimes");
            for (int i = 0; readers != null && i < readers.length(); i++) {
                read.put(readers.optString(i), times == null ? target.created : times.optLong(readers.optString(i), target.created));
            }
            java.util.Set<String> concerned = new java.util.LinkedHashSet<>(Arrays.asList(target.creatorId, target.managerId));
            concerned.addAll(target.watcherIds);
            JSONArray shares = target.data.optJSONArray("sharers");
            for (int i = 0; shares != null && i < shares.length(); i++) {
                concerned.add(shares.optString(i));
            }
            for (Record comment : store.records(session.tenantKey, "comment")) {
                if (target.id.equals(comment.data.optString("targetId")) || target.data.optString("id", "-").equals(comment.data.optString("targetId"))) {
                    concerned.add(comment.creatorId);
                    read.putIfAbsent(comment.creatorId, comment.created);
                }
            }
            JSONArray empRead = new JSONArray();
            JSONArray empUnread = new JSONArray();
            for (String id : concerned) {
                User user = store.users.get(id);
                if (user != null && user.tenantKey.equals(session.tenantKey)) {
                    JSONObject who = new JSONObject().put("id", user.id).put("username", user.name);
                    if (read.containsKey(id)) {
                        empRead.put(who.put("activeDate", read.get(id)));
                    } else {
                        empUnread.put(who);
                    }
                }
            }
            return new JSONObject().put("empRead", empRead).put("empUnread", empUnread);
        });
        server.on("app/stream/queryContentDetailById.json", (call, session) -> {
            Record entry = store.records.get(call.param("id", ""));
            if (entry == null || !entry.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "No such entry");
            }
            return new JSONObject().put("contentDetail", new JSONObject().put("id", entry.id)
                    .put("content", entry.data.optString("content")));
        });
    }

    private static void registerReminds(BackendStandIn server, BackendStore store) {
        // a remind to the named users (ids, content, type), as from a report's urge (app/remind/send.json)
        BackendStandIn.Endpoint send = (call, session) -> {
            List<User> receivers = new ArrayList<>();
            for (String id : call.param("ids", "").split(",")) {
                User user = store.users.get(id.trim());
                if (user != null && user.tenantKey.equals(session.tenantKey)) {
                    receivers.add(user);
                }
            }
            if (receivers.isEmpty()) {
                return BackendStandIn.actionMsg(1, "Nobody to remind");
            }
            Record target = store.records.get(call.param("targetId", ""));
            String targetName = target == null ? "" : target.data.optString("name", target.data.optString("title"));
            for (User receiver : receivers) {
                Record remind = store.addRecord("remind", session.user);
                remind.managerId = receiver.id;
                remind.data.put("module", call.param("type", "")).put("refId", call.param("targetId", ""))
                        .put("targetName", targetName).put("message", call.param("content", ""))
                        .put("read", false);
                // the receiver's message center hears of it through its socket (an unread remind)
                receiver.socketMessages.add(new JSONObject().put("list", new JSONObject().put("content",
                        new JSONObject().put("id", remind.id).put("type", com.zalmevel.teams.model.mc.McConstants.UnreadRemind)
                                .put("message", call.param("content", "")).put("createTime", remind.created)
                                .put("read", false)
                                .put("sender", new JSONObject().put("id", session.user.id).put("name", session.user.name))
                                .put("target", new JSONObject().put("id", call.param("targetId", ""))
                                        .put("name", targetName).put("module", call.param("type", ""))))));
                server.push(receiver);
            }
            return BackendStandIn.actionMsg(0, null);
        };
        server.on("app/remind/sendRemindMessage.json", send);
        server.on("app/remind/send.json", send);
        // An urge goes as a remind only: the tenant has no SMS bought (none left) and no public mail account here.
        server.on("smsapp/bulksms/getRemainNumber.json", (call, session) -> new JSONObject().put("status", "success")
                .put("data", new JSONObject().put("remainCount", 0)));
        server.on("smsapp/accoundEmail/getPublicAccound.json", (call, session) -> new JSONObject().put("status", "success")
                .put("data", new JSONObject()));
        server.on("blog-message/unreadMessage.json", (call, session) -> {
            JSONArray result = new JSONArray();
            for (Record remind : reminds(store, session, call.param("employeeId", session.user.id))) {
                if (!remind.data.optBoolean("read")) {
                    result.put(remindJson(store, remind));
                }
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", result.length()));
        });
        server.on("blog-message/markReaded.json", (call, session) -> {
            List<String> ids = Arrays.asList(call.param("readedIds", "").split(","));
            for (Record remind : reminds(store, session, call.param("employeeId", session.user.id))) {
                if (ids.contains(remind.id)) {
                    remind.data.put("read", true);
                }
            }
            return new JSONObject();
        });
        server.on("blog-message/markAllRead.json", (call, session) -> {
            for (Record remind : reminds(store, session, call.param("employeeId", session.user.id))) {
                remind.data.put("read", true);
            }
            return new JSONObject();
        });
    }

    /** The reminds sent to the employee, who must be the logged-in one. */
    private static List<Record> reminds(BackendStore store, Session session, String employeeId) {
        List<Record> list = new ArrayList<>();
        if (session.user.id.equals(employeeId)) {
            for (Record record : store.records(session.tenantKey, "remind")) {
                if (employeeId.equals(record.managerId)) {
                    list.add(record);
                }
            }
        }
        return list;
    }

    private static JSONObject remindJson(BackendStore store, Record remind) throws JSONException {
        return new JSONObject().put("id", remind.id).put("read", remind.data.optBoolean("read"))
                .put("messageType", "remind")
                .put("module", remind.data.optString("module")).put("refId", remind.data.optString("refId"))
                .put("targetName", remind.data.optString("targetName"))
                .put("message", remind.data.optString("message"))
                .put("postTime", String.valueOf(remind.created))
                .put("sender", person(store.users.get(remind.creatorId)))
                .put("receiver", person(store.users.get(remind.managerId)));
    }

    private static JSONObject person(User user) throws JSONException {
        return user == null ? new JSONObject() : new JSONObject().put("id", user.id).put("name", user.name)
                .put("username", user.name);
    }

    private static void registerPlacards(BackendStandIn server, BackendStore store) {
        server.on("app/home/createPlacard.json", (call, session) -> {
            String name = call.param("placard.name", "").trim();
            if (name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "The placard needs a title");
            }
            Record placard = store.addRecord("placard", session.user);
            placard.data.put("name", name).put("content", call.param("placard.content", ""))
                    .put("contentHtml", call.param("placard.contentHtml", ""))
                    .put("notityScope", call.param("placard.notityScope", ""))
                    .put("status", call.param("placard.statusStr", "published"))
                    .put("timing", call.param("placard.timingStr", ""))
                    .put("readers", new JSONArray().put(session.user.id));
            return new JSONObject().put("placard", placardJson(store, placard, session.user));
        });
        server.on("app/home/updatePlacard.json", (call, session) -> {
            Record placard = placard(store, session, call.param("placard.id"));
            if (placard == null || !placard.creatorId.equals(session.user.id)) {
                return BackendStandIn.actionMsg(1, "No such placard");
            }
            for (String field : new String[]{"name", "content", "contentHtml", "notityScope", "timing"}) {
                String value = call.param("placard." + field + ("timing".equals(field) ? "Str" : ""));
                if (value != null) {
                    placard.data.put(field, value);
                }
            }
            if (call.param("placard.statusStr") != null) {
                placard.data.put("status", call.param("placard.statusStr"));
            }
            return new JSONObject().put("placard", placardJson(store, placard, session.user));
        });
        // The placards of the tenant for the employee; unread=0 asks for the unread ones only.
        server.on("app/placard/placardHistorys.json", (call, session) -> {
            boolean unreadOnly = "0".equals(call.param("unread"));
            String keyword = call.param("keyword", "").trim();
            List<Record> shown = new ArrayList<>();
            for (Record placard : newestFirst(store.records(session.tenantKey, "placard"))) {
                if ((!unreadOnly || !readBy(placard, session.user.id))
                        && (keyword.isEmpty() || placard.data.optString("name").contains(keyword))) {
                    shown.add(placard);
                }
            }
            return page(store, session.user, shown, call.param("pageNo", "1"), call.param("pageSize", "20"));
        });
        // The placards published by the employees asked for (all when none), of the asked status.
        server.on("app/placard/findByStatus.json", (call, session) -> {
            String creator = call.param("employeeids", "");
            String status = call.param("placardStatusString", "");
            List<Record> shown = new ArrayList<>();
            for (Record placard : newestFirst(store.records(session.tenantKey, "placard"))) {
                if ((creator.isEmpty() || creator.equals(placard.creatorId))
                        && (status.isEmpty() || status.equals(placard.data.optString("status")))) {
                    shown.add(placard);
                }
            }
            return page(store, session.user, shown, call.param("pageNo", "1"), call.param("pageSize", "20"));
        });
        server.on("app/pla/placard/readed.json", (call, session) -> {
            Record placard = placard(store, session, call.param("id"));
            if (placard == null) {
                return BackendStandIn.actionMsg(1, "No such placard");
            }
            if (!readBy(placard, session.user.id)) {
                placard.data.getJSONArray("readers").put(session.user.id);
            }
            return new JSONObject().put("placard", placardJson(store, placard, session.user));
        });
        server.on("app/home/appSearch.json", (call, session) -> {
            Record placard = placard(store, session, call.param("placardId"));
            return placard == null ? BackendStandIn.actionMsg(1, "No such placard")
                    : new JSONObject().put("placard", placardJson(store, placard, session.user));
        });
        server.on("app/placard/deletePlacard.json", (call, session) -> {
            Record placard = placard(store, session, call.param("id"));
            if (placard == null || !placard.creatorId.equals(session.user.id)) {
                return BackendStandIn.actionMsg(1, "No such placard");
            }
            store.records.remove(placard.id);
            return new JSONObject();
        });
    }

    private static Record placard(BackendStore store, Session session, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && "placard".equals(record.module) && record.tenantKey.equals(session.tenantKey)
                ? record : null;
    }

    private static boolean readBy(Record placard, String userId) {
        JSONArray readers = placard.data.optJSONArray("readers");
        for (int i = 0; readers != null && i < readers.length(); i++) {
            if (userId.equals(readers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static List<Record> newestFirst(List<Record> records) {
        List<Record> list = new ArrayList<>(records);
        java.util.Collections.reverse(list);
        return list;
    }

    private static JSONObject page(BackendStore store, User user, List<Record> records, String pageNo,
                                   String pageSize) throws JSONException {
        int size = Math.max(1, Integer.parseInt(pageSize));
        int from = Math.max(0, (Integer.parseInt(pageNo) - 1) * size);
        JSONArray result = new JSONArray();
        for (int i = from; i < records.size() && i < from + size; i++) {
            result.put(placardJson(store, records.get(i), user));
        }
        return new JSONObject().put("placards", new JSONObject().put("result", result)
                .put("hasNext", from + size < records.size()).put("totalCount", records.size()));
    }

    private static JSONObject placardJson(BackendStore store, Record placard, User user) throws JSONException {
        return new JSONObject().put("id", placard.id)
                .put("name", placard.data.optString("name"))
                .put("content", placard.data.optString("content"))
                .put("contentHtml", placard.data.optString("contentHtml"))
                .put("status", placard.data.optString("status"))
                .put("notityScope", placard.data.optString("notityScope"))
                .put("timing", placard.data.optString("timing"))
                .put("createDate", placard.created)
                .put("unread", !readBy(placard, user.id))
                .put("creator", person(store.users.get(placard.creatorId)));
    }

    /** The name that a record of any module shows under. */
    private static String nameOf(Record record) {
        return record.data.optString("name", record.data.optString("title", record.data.optString("content")));
    }

    private static void registerSearch(BackendStandIn server, BackendStore store) {
        // Every module with a hit: {total, hasNext, result:[{id, name, module, creator}]}; colleagues under "employee".
        server.on("fullsearch/app/search/appSearch.json", (call, session) -> {
            String keywords = call.param("keywords", "").trim().toLowerCase();
            int pageSize = Integer.parseInt(call.param("pageSize", "3"));
            JSONObject page = new JSONObject();
            if (keywords.isEmpty()) {
                return new JSONObject().put("message", "Enter a keyword");
            }
            // the message centre's quick search box reads each of its sections, empty or not, and its colleagues under "appEmployee"
            for (String module : new String[]{"appEmployee", "appContact", "task", "document", "workflow", "customer",
                    "mainline", "tag", "taskComment", "documentComment", "workflowComment", "customerComment", "mainlineComment"}) {
                page.put(module, new JSONObject().put("result", new JSONArray()).put("total", 0).put("hasNext", false));
            }
            for (User user : store.usersOf(session.tenantKey)) {
                if (user.name != null && user.name.toLowerCase().contains(keywords)) {
                    JSONObject employee = StartEndpoints.employee(store.tenants.get(session.tenantKey), user);
                    hit(page, "employee", pageSize, employee);
                    hit(page, "appEmployee", pageSize, new JSONObject().put("id", user.id).put("name", user.name)
                            .put("appEmployee", employee));
                }
            }
            for (Record record : newestFirst(store.records(session.tenantKey, null))) {
                if (!"remind".equals(record.module) && !"tag".equals(record.module)
                        && nameOf(record).toLowerCase().contains(keywords)) {
                    hit(page, record.module, pageSize, new JSONObject().put("id", record.id).put("name", nameOf(record))
                            .put("module", record.module).put("createTime", record.created)
                            .put("creator", person(store.users.get(record.creatorId))));
                }
            }
            // the comments whose content holds the keywords, under their record's module + "Comment"
            for (Record comment : commentHits(store, session, keywords, null)) {
                hit(page, comment.data.optString("module") + "Comment", pageSize, commentHitJson(store, session, comment));
            }
            return new JSONObject().put("page", page);
        });
        // The words offered while a keyword is typed (module, keyword; "all" or "employee" take colleagues in):
        // the names of the team's records of the module, and of colleagues, that hold the keyword.
        server.on("fullsearch/app/searchSuggestion", (call, session) -> {
            String keyword = call.param("keyword", "").trim().toLowerCase();
            String module = call.param("module", "all");
            java.util.Set<String> words = new java.util.LinkedHashSet<>();
            if (!keyword.isEmpty() && ("all".equals(module) || "employee".equals(module))) {
                for (User user : store.usersOf(session.tenantKey)) {
                    if (user.name != null && user.name.toLowerCase().contains(keyword)) {
                        words.add(user.name);
                    }
                }
            }
            for (Record record : newestFirst(store.records(session.tenantKey, "all".equals(module) ? null : module))) {
                if (!keyword.isEmpty() && !"remind".equals(record.module) && !"comment".equals(record.module)
                        && nameOf(record).toLowerCase().contains(keyword)) {
                    words.add(nameOf(record));
                }
            }
            JSONArray suggestions = new JSONArray();
            for (String word : words) {
                if (suggestions.length() < 10) {
                    suggestions.put(word);
                }
            }
            return new JSONObject().put("page", new JSONObject().put("suggestResult", suggestions));
        });
        // "See more" of a module's comments (module, keywords, pageNo, pageSize), as keywords.json pages.
        server.on("fullsearch/app/comment/appSearch.json", (call, session) -> {
            String keywords = call.param("keywords", "").trim().toLowerCase();
            int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
            int pageNo = Math.max(1, Integer.parseInt(call.param("pageNo", "1")));
            if (keywords.isEmpty()) {
                return new JSONObject().put("message", "Enter a keyword");
            }
            List<Record> hits = commentHits(store, session, keywords, call.param("module", ""));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < hits.size() && i < pageNo * pageSize; i++) {
                result.put(commentHitJson(store, session, hits.get(i)));
            }
            boolean hasNext = pageNo * pageSize < hits.size();
            return new JSONObject().put("hashNext", hasNext).put("page", new JSONObject().put("result", result)
                    .put("total", hits.size()).put("totalCount", String.valueOf(hits.size()))
                    .put("pageNo", pageNo).put("hasNext", hasNext));
        });
        // "See more" of one module (module, keywords, pageNo, pageSize): one page of its hits, the next
        // page's existence under "hashNext"; colleagues under the module "user".
        server.on("fullsearch/app/search/keywords.json", (call, session) -> {
            String keywords = call.param("keywords", "").trim().toLowerCase();
            String module = call.param("module", "");
            int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
            int pageNo = Math.max(1, Integer.parseInt(call.param("pageNo", "1")));
            if (keywords.isEmpty()) {
                return new JSONObject().put("message", "Enter a keyword");
            }
            List<JSONObject> hits = new ArrayList<>();
            if ("user".equals(module)) {
                for (User user : store.usersOf(session.tenantKey)) {
                    if (user.name != null && user.name.toLowerCase().contains(keywords)) {
                        hits.add(StartEndpoints.employee(store.tenants.get(session.tenantKey), user));
                    }
                }
            }
            for (Record record : newestFirst(store.records(session.tenantKey, null))) {
                if (record.module.equalsIgnoreCase(module) && nameOf(record).toLowerCase().contains(keywords)) {
                    hits.add(new JSONObject().put("id", record.id).put("name", nameOf(record))
                            .put("module", record.module).put("createTime", record.created)
                            .put("creator", person(store.users.get(record.creatorId))));
                }
            }
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < hits.size() && i < pageNo * pageSize; i++) {
                result.put(hits.get(i));
            }
            boolean hasNext = pageNo * pageSize < hits.size();
            return new JSONObject().put("hashNext", hasNext).put("page", new JSONObject().put("result", result)
                    .put("total", hits.size()).put("totalCount", String.valueOf(hits.size()))
                    .put("pageNo", pageNo).put("hasNext", hasNext));
        });
    }

    /** The team's comments (on the records of module, any when null) whose content holds keywords, newest first. */
    private static List<Record> commentHits(BackendStore store, Session session, String keywords, String module) {
        List<Record> hits = new ArrayList<>();
        for (Record comment : newestFirst(store.records(session.tenantKey, "comment"))) {
            if (target(store, session, comment) != null && (module == null || module.equals(comment.data.optString("module")))
                    && comment.data.optString("content").toLowerCase().contains(keywords)) {
                hits.add(comment);
            }
        }
        return hits;
    }

    private static JSONObject commentHitJson(BackendStore store, Session session, Record comment) throws JSONException {
        return commentJson(store, comment).put("addTime", String.valueOf(comment.created))
                .put("targetName", nameOf(target(store, session, comment)));
    }

    private static void hit(JSONObject page, String module, int pageSize, JSONObject item) throws JSONException {
        JSONObject group = page.optJSONObject(module);
        if (group == null) {
            group = new JSONObject().put("result", new JSONArray()).put("total", 0).put("hasNext", false);
            page.put(module, group);
        }
        int total = group.getInt("total") + 1;
        group.put("total", total).put("totalCount", String.valueOf(total)).put("hasNext", total > pageSize);
        if (total <= pageSize) {
            group.getJSONArray("result").put(item);
        }
    }

    private static void registerTags(BackendStandIn server, BackendStore store) {
        // With keywords the app asks for a page of matching tags, else for the whole list.
        server.on("app/tag/loadTags.json", (call, session) -> {
            boolean all = "true".equals(call.param("all"));
            boolean privacy = "true".equals(call.param("privacy"));
            String keywords = call.param("keywords");
            JSONArray tags = new JSONArray();
            for (Record tag : visibleTags(store, session)) {
                boolean tagPrivate = tag.data.optBoolean("privacy");
                if (keywords != null ? tag.data.optString("name").contains(keywords) : (all || tagPrivate == privacy)) {
                    tags.put(tagJson(tag));
                }
            }
            return keywords != null ? new JSONObject().put("page", new JSONObject().put("result", tags))
                    .put("hashNext", false) : new JSONObject().put("tags", tags);
        });
        server.on("app/tag.json", (call, session) -> {
            String name = call.param("tag.name", "").trim();
            boolean privacy = "true".equals(call.param("tag.privacy"));
            if (name.isEmpty()) {
                return new JSONObject().put("message", "The tag needs a name");
            }
            if (!privacy && !hasPermission(store, session, "crepubtag_permission")) {
                return BackendStandIn.actionMsg(1, "No permission to create team tags");
            }
            Record tag = findTag(store, session, name, privacy);
            return new JSONObject().put("tag", tagJson(tag != null ? tag : newTag(store, session, name, privacy)));
        });
        // The target's tags become exactly the named ones; names not yet known become new tags.
        server.on("app/tag/linkByName.json", (call, session) -> {
            String targetId = call.param("targetId", "");
            boolean privacy = "true".equals(call.param("privacy"));
            JSONArray names = call.json == null ? null : call.json.optJSONArray("names");
            if (targetId.isEmpty() || names == null) {
                return BackendStandIn.actionMsg(1, "Which record is tagged?");
            }
            List<String> wanted = new ArrayList<>();
            for (int i = 0; i < names.length(); i++) {
                wanted.add(names.getString(i).trim());
            }
            JSONArray tags = new JSONArray();
            for (Record tag : visibleTags(store, session)) {
                JSONObject targets = tag.data.optJSONObject("targets");
                if (targets != null && !wanted.contains(tag.data.optString("name"))) {
                    targets.remove(targetId);
                }
            }
            for (String name : wanted) {
                if (name.isEmpty()) {
                    continue;
                }
                Record tag = findTag(store, session, name, privacy);
                if (tag == null) {
                    tag = newTag(store, session, name, privacy);
                }
                tag.data.getJSONObject("targets").put(targetId, call.param("module", ""));
                tags.put(tagJson(tag));
            }
            return new JSONObject().put("tags", tags);
        });
        server.on("app/tag/update.json", (call, session) -> {
            Record tag = findTag(store, session, call.param("name", ""), "true".equals(call.param("privacy")));
            String newName = call.param("newName", "").trim();
            if (tag == null || newName.isEmpty()) {
                return new JSONObject().put("message", "No such tag");
            }
            tag.data.put("name", newName);
            return new JSONObject().put("tag", tagJson(tag));
        });
        server.on("app/tag/destroy.json", (call, session) -> {
            Record tag = findTag(store, session, call.param("name", ""), "true".equals(call.param("privacy")));
            if (tag == null) {
                return new JSONObject().put("message", "No such tag");
            }
            store.records.remove(tag.id);
            return new JSONObject();
        });
        // A tag's items (TagItemsFragment): the records the tag is linked to, of the asked module (all
        // when none), with the count of each module.
        server.onPattern("app/search/tag/*.json", (call, session) -> {
            Record tag = store.records.get(call.param("path0"));
            if (tag == null || !"tag".equals(tag.module) || !visibleTags(store, session).contains(tag)) {
                return BackendStandIn.actionMsg(1, "no tag " + call.param("path0"));
            }
            String module = call.json == null ? "" : call.json.optString("module", "all");
            JSONObject targets = tag.data.optJSONObject("targets") == null ? new JSONObject()
                    : tag.data.getJSONObject("targets");
            JSONArray result = new JSONArray();
            JSONObject count = new JSONObject();
            int all = 0;
            for (Record record : store.records(session.tenantKey, null)) {
                String id = record.data.optString("id", record.id);
                String linked = targets.has(id) ? targets.getString(id) : targets.optString(record.id, null);
                if (linked == null || record.data.optBoolean("deleted")) {
                    continue;
                }
                count.put(record.module, count.optInt(record.module) + 1);
                all++;
                if (module.isEmpty() || "all".equals(module) || module.equals(record.module)) {
                    result.put(domainJson(store, record));
                }
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", result.length()).put("hasNext", false)).put("count", count.put("allCount", all));
        });
        // The relevance search (keywords, module, pageNo, pageSize): the tenant's records of the module
        // (tasks when none is named) whose name holds the keywords.
        server.on("app/search/keywords.json", (call, session) -> {
            String module = call.param("module", "task");
            String keywords = call.param("keywords", "");
            List<Record> found = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, module)) {
                if (!record.data.optBoolean("deleted") && !"draft".equals(record.data.optString("status"))
                        && record.data.optString("name").contains(keywords)) {
                    found.add(record);
                }
            }
            int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 20));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
                result.put(domainJson(store, found.get(i)));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", found.size()).put("hasNext", pageNo * pageSize < found.size()));
        });
    }

    /** A record as DomainEntity reads it: id (the app's own id where it made one), name, module, creator. */
    private static JSONObject domainJson(BackendStore store, Record record) throws JSONException {
        JSONObject json = new JSONObject().put("id", record.data.optString("id", record.id))
                .put("name", record.data.optString("name")).put("module", record.module)
                .put("createTime", record.created).put("orderTime", record.created).put("finished", record.finished)
                .put("creator", TaskEndpoints.user(store, record.creatorId));
        if (record.managerId != null) {
            json.put("manager", TaskEndpoints.user(store, record.managerId));
        }
        return json;
    }

    private static boolean hasPermission(BackendStore store, Session session, String permission) {
        BackendStore.Tenant tenant = store.tenants.get(session.tenantKey);
        return tenant != null && Boolean.TRUE.equals(tenant.permissions.get(permission));
    }

    /** The tenant's public tags and the user's own private ones. */
    private static List<Record> visibleTags(BackendStore store, Session session) {
        List<Record> list = new ArrayList<>();
        for (Record tag : store.records(session.tenantKey, "tag")) {
            if (!tag.data.optBoolean("privacy") || tag.creatorId.equals(session.user.id)) {
                list.add(tag);
            }
        }
        return list;
    }

    private static Record findTag(BackendStore store, Session session, String name, boolean privacy) {
        for (Record tag : visibleTags(store, session)) {
            if (tag.data.optBoolean("privacy") == privacy && tag.data.optString("name").equals(name.trim())) {
                return tag;
            }
        }
        return null;
    }

    private static Record newTag(BackendStore store, Session session, String name, boolean privacy)
            throws JSONException {
        Record tag = store.addRecord("tag", session.user);
        tag.data.put("name", name).put("privacy", privacy).put("targets", new JSONObject());
        return tag;
    }

    private static JSONObject tagJson(Record tag) throws JSONException {
        return new JSONObject().put("id", tag.id).put("name", tag.data.optString("name"))
                .put("privacy", tag.data.optBoolean("privacy"));
    }

    private static void registerTeamShares(BackendStandIn server, BackendStore store) {
        server.on("app/portal/publish.json", (call, session) -> {
            JSONObject blog = call.json == null ? null : call.json.optJSONObject("blog");
            if (blog == null || blog.optString("content").trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "Nothing to share");
            }
            Record share = store.addRecord("share", session.user);
            share.data.put("content", blog.optString("content")).put("shareScope", blog.optString("shareScope"))
                    .put("praisers", new JSONArray());
            return new JSONObject().put("blog", shareJson(store, share, session.user));
        });
        // The tenant's shares, newest first, filtered by the work dynamics filter's keywords and creator.
        server.on("app/portal/workdyna.json", (call, session) -> {
            JSONObject filter = call.json == null ? new JSONObject() : call.json.optJSONObject("workDynaFilter");
            String keywords = filter == null ? "" : filter.optString("keywords", "");
            String creator = filter == null ? "" : filter.optString("creator", "");
            List<Record> shown = new ArrayList<>();
            for (Record share : newestFirst(store.records(session.tenantKey, "share"))) {
                if (share.data.optString("content").contains(keywords)
                        && (creator.isEmpty() || creator.equals(share.creatorId))) {
                    shown.add(share);
                }
            }
            int pageSize = Math.max(1, call.json == null ? 20 : call.json.optInt("pageSize", 20));
            int from = Math.max(0, ((call.json == null ? 1 : call.json.optInt("pageNo", 1)) - 1) * pageSize);
            JSONArray result = new JSONArray();
            for (int i = from; i < shown.size() && i < from + pageSize; i++) {
                result.put(shareJson(store, shown.get(i), session.user));
            }
            return new JSONObject().put("workDynaPage", new JSONObject().put("result", result)
                    .put("hasNext", from + pageSize < shown.size()));
        });
        // A praise toggles: the second praise of the same person takes the first back.
        server.on("app/portal/praise.json", (call, session) -> {
            JSONObject praise = call.json == null ? null : call.json.optJSONObject("praise");
            Record share = praise == null ? null : store.records.get(praise.optString("entityId"));
            if (share == null || !"share".equals(share.module) || !share.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "No such share");
            }
            JSONArray praisers = share.data.getJSONArray("praisers");
            boolean had = false;
            for (int i = praisers.length() - 1; i >= 0; i--) {
                if (session.user.id.equals(praisers.getString(i))) {
                    praisers.remove(i);
                    had = true;
                }
            }
            if (!had) {
                praisers.put(session.user.id);
            }
            return new JSONObject().put("hasPraise", !had).put("praise", new JSONObject().put("module", "share")
                    .put("entityId", share.id).put("createTime", System.currentTimeMillis())
                    .put("entityUser", person(store.users.get(share.creatorId))));
        });
    }

    private static JSONObject shareJson(BackendStore store, Record share, User viewer) throws JSONException {
        JSONArray praisers = share.data.getJSONArray("praisers");
        boolean praised = false;
        for (int i = 0; i < praisers.length(); i++) {
            praised |= viewer.id.equals(praisers.getString(i));
        }
        return new JSONObject().put("id", share.id).put("type", "share").put("module", "share")
                .put("content", share.data.optString("content")).put("createTime", share.created)
                .put("blogTime", share.created).put("creator", person(store.users.get(share.creatorId)))
                .put("praiseCount", praisers.length()).put("hasPraise", praised).put("commentCount", 0)
                // a share of the viewer's own team may be read by the viewer; its @-mentions as published
                .put("hasGranted", share.tenantKey.equals(viewer.tenantKey))
                .put("userData", share.data.optString("userData", "[]"));
    }

    private static Record pushSetting(BackendStore store, User user, String key) {
        for (Record setting : store.records(user.tenantKey, "pushSetting")) {
            if (setting.creatorId.equals(user.id) && key.equals(setting.data.optString("configKey"))) {
                return setting;
            }
        }
        return null;
    }

    private static void registerComments(BackendStandIn server, BackendStore store) {
        BackendStandIn.Endpoint create = (call, session) -> {
            // the comment box sends a JSON body; a field sign-in's comment (AttendanceService.outSignComment)
            // sends form fields, comment.targetId, comment.content, ... beside attachments
            JSONObject body = call.json != null ? call.json : formBody(call);
            JSONObject comment = body.optJSONObject("comment");
            if (comment == null || comment.optString("content").trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "The comment is empty");
            }
            Record saved = store.addRecord("comment", session.user);
            saved.data.put("targetId", comment.optString("targetId")).put("module", comment.optString("module"))
                    .put("content", comment.optString("content"))
                    // the comment box sends the people mentioned beside the comment, the feedback target's box inside it
                    .put("atLinkListParams", body.optString("atLinkListParams", comment.optString("atLinkListParams", "[]")))
                    // the ids of the files uploaded for it (app/base/upload.json), comma-joined
                    .put("attachments", body.optString("attachments"))
                    // the items linked to it: [{targetId, targetModule, targetName}]
                    .put("relevances", new JSONArray(body.optString("relevanceListParams", "[]")));
            // a field sign-in's comment names its time card and where it was made
            for (String field : new String[]{"timecard", "address", "latitude", "longitude", "visitType", "subtargetId"}) {
                saved.data.putOpt(field, comment.opt(field));
            }
            JSONObject parent = comment.optJSONObject("parent");
            if (parent != null && store.records.containsKey(parent.optString("id"))) {
                saved.data.put("parentId", parent.optString("id"));
            }
            return new JSONObject().put("data", commentJson(store, saved));
        };
        // The comments on one record, newest first.
        BackendStandIn.Endpoint page = (call, session) -> {
            String targetId = call.param("targetId", "");
            String module = call.param("module", "");
            List<Record> shown = new ArrayList<>();
            for (Record comment : newestFirst(store.records(session.tenantKey, "comment"))) {
                if (targetId.equals(comment.data.optString("targetId"))
                        && module.equals(comment.data.optString("module"))) {
                    shown.add(comment);
                }
            }
            int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
            int from = Math.max(0, (Integer.parseInt(call.param("pageNo", "1")) - 1) * pageSize);
            JSONArray result = new JSONArray();
            for (int i = from; i < shown.size() && i < from + pageSize; i++) {
                result.put(commentJson(store, shown.get(i)));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", String.valueOf(shown.size())));
        };
        // requests' comments go to the approvals' host (flowapp/)
        for (String host : new String[]{"", "flowapp/"}) {
            server.on(host + "common/comment/app/createComment.common", create);
            server.on(host + "common/comment/app/commentPage.common", page);
        }
        // One's own comment or visit record edited (CommentManage.editComment, a JSON body: id, comment.content,
        // the people mentioned, the files' ids): its text and linked items become those sent.
        BackendStandIn.Endpoint update = (call, session) -> {
            JSONObject comment = call.json == null ? null : call.json.optJSONObject("comment");
            Record saved = comment == null ? null : store.records.get(call.json.optString("id"));
            if (saved == null || !saved.creatorId.equals(session.user.id)
                    || !("comment".equals(saved.module) || "visit".equals(saved.module))
                    || comment.optString("content").trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "No comment of yours");
            }
            saved.data.put("content", comment.optString("content"))
                    .put("atLinkListParams", call.json.optString("atLinkListParams", "[]"));
            if ("visit".equals(saved.module)) {
                return new JSONObject().put("data", CustomerEndpoints.visitJson(store, saved));
            }
            saved.data.put("attachments", call.json.optString("attachments"));
            if (call.json.has("relevanceListParams")) {
                saved.data.put("relevances", new JSONArray(call.json.optString("relevanceListParams")));
            }
            return new JSONObject().put("data", commentJson(store, saved));
        };
        server.on("common/comment/app/updateComment.common", update);
        server.on("crmapp/common/comment/updateComment.common", update);
        server.on("flowapp/common/comment/app/updateComment.common", update);
        // The items linked to one's own comment (id), edited one by one (CommonEditRelevanceListView): those of
        // relevanceListParams joined to it, the one of targetId taken off it.
        server.on("app/comment/addCommentRelevance.json", (call, session) -> {
            Record comment = ownComment(store, session, call.param("id", ""));
            if (comment == null) {
                return BackendStandIn.actionMsg(1, "No comment of yours");
            }
            JSONArray linked = comment.data.optJSONArray("relevances");
            if (linked == null) {
                linked = new JSONArray();
                comment.data.put("relevances", linked);
            }
            JSONArray added = new JSONArray(call.param("relevanceListParams", "[]"));
            for (int i = 0; i < added.length(); i++) {
                if (linkAt(linked, added.getJSONObject(i).optString("targetId")) < 0) {
                    linked.put(added.getJSONObject(i));
                }
            }
            return BackendStandIn.actionMsg(0, null).put("relevanceList", linked);
        });
        server.on("app/comment/deleteCommentRelevance.json", (call, session) -> {
            Record comment = ownComment(store, session, call.param("id", ""));
            JSONArray linked = comment == null ? null : comment.data.optJSONArray("relevances");
            int at = linked == null ? -1 : linkAt(linked, call.param("targetId", ""));
            if (at < 0) {
                return BackendStandIn.actionMsg(1, "No such linked item");
            }
            linked.remove(at);
            return BackendStandIn.actionMsg(0, null).put("relevanceList", linked);
        });
        // The feedback list's unread section (CommentManage.getCommentsbyType, unread, of "module"): others'
        // comments on the records of the module that the user made, is in charge of or follows, that the
        // user has not been sent yet; sent, they count as read. feedbackCounts holds their number and
        // those of the sections "mentioning me", "replies to me" and "others". The customers' sections (crmapp/)
        // hold their visit records (CustomerEndpoints).
        BackendStandIn.Endpoint unreadSection = (call, session) -> {
            String records = call.path.startsWith("crmapp/") ? "visit" : "comment";
            List<Record> unread = new ArrayList<>();
            for (Record comment : newestFirst(store.records(session.tenantKey, records))) {
                Record target = target(store, session, comment);
                if (target != null && call.param("module", "").equals(comment.data.optString("module"))
                        && !comment.creatorId.equals(session.user.id) && !readBy(comment, session.user)
                        && (session.user.id.equals(target.creatorId) || session.user.id.equals(target.managerId)
                        || target.watcherIds.contains(session.user.id))) {
                    unread.add(comment);
                }
            }
            int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
            JSONArray result = new JSONArray();
            for (int i = 0; i < unread.size() && i < pageSize; i++) {
                Record comment = unread.get(i);
                comment.data.append("readers", session.user.id);
                result.put(commentJson(store, comment).put("unread", true).put("targetName",
                        target(store, session, comment).data.optString("name")));
            }
            String module = call.param("module", "");
            return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", unread.size()))
                    .put("feedbackCounts", new JSONObject().put("unread", unread.size())
                            .put("atme", feedback(store, session, "atmeComment", "", module, records).size())
                            .put("reply", feedback(store, session, "reply", "", module, records).size())
                            .put("others", feedback(store, session, "others", "", module, records).size()));
        };
        server.on("app/comment/unread.json", unreadSection);
        server.on("crmapp/comment/unread.json", unreadSection);
        // The feedback list's other sections (CommentManage.getCommentsbyType, of "module", by typeFilter).
        for (String kind : new String[]{"atmeComment", "reply", "others", "domainComment", "employeeComment"}) {
            BackendStandIn.Endpoint section = (call, session) -> {
                List<Record> shown = feedback(store, session, kind, call.param("typeFilter", ""), call.param("module", ""),
                        call.path.startsWith("crmapp/") ? "visit" : "comment");
                int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
                int from = Math.max(0, (Integer.parseInt(call.param("pageNo", "1")) - 1) * pageSize);
                JSONArray result = new JSONArray();
                for (int i = from; i < shown.size() && i < from + pageSize; i++) {
                    Record comment = shown.get(i);
                    result.put(commentJson(store, comment).put("targetName",
                            target(store, session, comment).data.optString("name")));
                }
                return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", shown.size()));
            };
            server.on("app/comment/" + kind + ".json", section);
            server.on("crmapp/comment/" + kind + ".json", section);
        }
        // The blog's "comments on me" (BlogService queryCommentMe): the day pages of the user's blogs that
        // others commented on; its "replies to me" (queryReplayMe): of the blogs where others answered the
        // user's comments. Newest comment first, pageSize blogs a page; unreadFlag is not told apart.
        for (String kind : new String[]{"CommentMe", "ReplayMe"}) {
            server.on("app/blog/query" + kind + ".json", (call, session) -> {
                List<Record> blogs = new ArrayList<>();
                for (Record comment : newestFirst(store.records(session.tenantKey, "comment"))) {
                    Record blog = store.records.get(comment.data.optString("targetId"));
                    Record parent = store.records.get(comment.data.optString("parentId"));
                    Record answered = "CommentMe".equals(kind) ? blog : parent;
                    if (blog != null && "blog".equals(blog.module) && !comment.creatorId.equals(session.user.id)
                            && answered != null && session.user.id.equals(answered.creatorId) && !blogs.contains(blog)) {
                        blogs.add(blog);
                    }
                }
                int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
                int from = Math.max(0, (Integer.parseInt(call.param("pageNo", "1")) - 1) * pageSize);
                JSONArray result = new JSONArray();
                for (int i = from; i < blogs.size() && i < from + pageSize; i++) {
                    Record blog = blogs.get(i);
                    java.util.Calendar day = java.util.Calendar.getInstance();
                    day.setTimeInMillis(blog.data.optLong("blogTime"));
                    result.put(new JSONObject().put("date", day.getTimeInMillis()).put("week", day.get(java.util.Calendar.DAY_OF_WEEK))
                            .put("user", person(store.users.get(blog.creatorId))).put("disable", false)
                            .put("blog", ReportEndpoints.blogJson(store, blog, session)));
                }
                return new JSONObject().put("blogPage", new JSONObject().put("result", result));
            });
        }
        // The visit search (CommentService.getSearchCommentList): the visit records on record "id" (of "module"
        // when sent) whose content holds each of commentFilter's "like" conditions, newest first.
        server.on("app/comment/pageQueryComment.json", (call, session) -> {
            String targetId = call.param("id", "");
            String module = call.param("module", "");
            JSONArray conditions = new JSONObject(call.param("commentFilter", "{}")).optJSONArray("conditions");
            List<Record> shown = new ArrayList<>();
            for (Record comment : newestFirst(store.records(session.tenantKey, "visit"))) {
                boolean match = targetId.equals(comment.data.optString("targetId"))
                        && (module.isEmpty() || module.equals(comment.data.optString("module")));
                for (int i = 0; conditions != null && i < conditions.length(); i++) {
                    match &= comment.data.optString("content").contains(conditions.getJSONObject(i).optString("value"));
                }
                if (match) {
                    shown.add(comment);
                }
            }
            int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
            int from = Math.max(0, (Integer.parseInt(call.param("pageNo", "1")) - 1) * pageSize);
            JSONArray result = new JSONArray();
            for (int i = from; i < shown.size() && i < from + pageSize; i++) {
                result.put(CustomerEndpoints.visitJson(store, shown.get(i)));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", String.valueOf(shown.size())));
        });
    }

    /**
     * The comments on the records of module that a section of the feedback list holds, newest first: others'
     * comments that mention the user (atmeComment) or answer the user's comments (reply), others' comments on
     * records the user neither made, is in charge of nor follows (others), the comments on the records that
     * typeFilter picks as the task lists do (domainComment; the store keeps no shares, so shareToMe has none),
     * and those the user (typeFilter mine) or the user's subordinates wrote (employeeComment); the comments are
     * the store's records of module records ("comment", or a customer's "visit").
     */
    private static List<Record> feedback(BackendStore store, Session session, String kind, String typeFilter,
                                         String module, String records) throws JSONException {
        List<Record> shown = new ArrayList<>();
        for (Record comment : newestFirst(store.records(session.tenantKey, records))) {
            Record target = target(store, session, comment);
            if (target == null || !module.equals(comment.data.optString("module"))) {
                continue;
            }
            boolean others = !comment.creatorId.equals(session.user.id);
            Record parent = store.records.get(comment.data.optString("parentId"));
            User writer = store.users.get(comment.creatorId);
            boolean keep = false;
            switch (kind) {
                case "atmeComment":
                    JSONArray links = new JSONArray(comment.data.optString("atLinkListParams", "[]"));
                    for (int i = 0; i < links.length(); i++) {
                        keep |= others && session.user.id.equals(links.getJSONObject(i).optString("userId"));
                    }
                    break;
                case "reply":
                    keep = others && parent != null && session.user.id.equals(parent.creatorId);
                    break;
                case "others":
                    keep = others && !TaskEndpoints.belongs(target, session.user.id, "mine");
                    break;
                case "domainComment":
                    keep = !"shareToMe".equals(typeFilter) && TaskEndpoints.belongs(target, session.user.id, typeFilter);
                    break;
                default:
                    keep = "mine".equals(typeFilter) ? !others : writer != null && session.user.id.equals(writer.superiorId);
            }
            if (keep) {
                shown.add(comment);
            }
        }
        return shown;
    }

    /** The logged-in user's comment of that id, or null. */
    private static Record ownComment(BackendStore store, Session session, String id) {
        Record comment = store.records.get(id);
        return comment != null && "comment".equals(comment.module) && comment.creatorId.equals(session.user.id)
                ? comment : null;
    }

    /** Where the item of targetId stands among a comment's linked items, or -1. */
    private static int linkAt(JSONArray linked, String targetId) {
        for (int i = 0; i < linked.length(); i++) {
            if (targetId.equals(linked.optJSONObject(i).optString("targetId"))) {
                return i;
            }
        }
        return -1;
    }

    /** A form-field call's body as the comment box's JSON: the fields comment.x under "comment", the others as they are. */
    private static JSONObject formBody(BackendStandIn.Call call) throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject comment = new JSONObject();
        for (java.util.Map.Entry<String, String> param : call.params.entrySet()) {
            if (param.getKey().startsWith("comment.")) {
                comment.put(param.getKey().substring("comment.".length()), param.getValue());
            } else {
                body.put(param.getKey(), param.getValue());
            }
        }
        return comment.length() == 0 ? body : body.put("comment", comment);
    }

    /** The record a comment is on: by the store's key, else a request by the app's id (data "id"), as WorkflowEndpoints.flow finds it. */
    private static Record target(BackendStore store, Session session, Record comment) {
        Record target = store.records.get(comment.data.optString("targetId"));
        return target != null ? target : WorkflowEndpoints.flow(store, session, comment.data.optString("targetId"));
    }

    private static boolean readBy(Record comment, User user) {
        JSONArray readers = comment.data.optJSONArray("readers");
        for (int i = 0; readers != null && i < readers.length(); i++) {
            if (user.id.equals(readers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject commentJson(BackendStore store, Record comment) throws JSONException {
        JSONObject json = new JSONObject().put("id", comment.id).put("content", comment.data.optString("content"))
                .put("targetId", comment.data.optString("targetId")).put("module", comment.data.optString("module"))
                .put("addTime", comment.created)
                .put("commentor", person(store.users.get(comment.creatorId)));
        // its uploaded files: the pictures as imageFiles (the picture's addresses are its file id, as
        // APIConst.getPhotoUrl takes them), the other files as attachments
        JSONArray pictures = new JSONArray();
        JSONArray files = new JSONArray();
        for (String id : comment.data.optString("attachments").split(",")) {
            Record file = store.records.get(id);
            if (file != null && "attachment".equals(file.module)) {
                JSONObject attachment = new JSONObject(file.data.toString()).put("id", file.id)
                        .put("uploadTime", String.valueOf(file.created));
                if (file.data.optString("name").toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    pictures.put(attachment.put("imageUrl", file.id).put("bigUrl", file.id).put("smallUrl", file.id));
                } else {
                    files.put(attachment);
                }
            }
        }
        json.put("imageFiles", pictures).put("attachments", files)
                .put("relevanceList", comment.data.optJSONArray("relevances") == null ? new JSONArray()
                        : comment.data.optJSONArray("relevances"))
                .putOpt("checkAddress", comment.data.opt("address")).putOpt("latitude", comment.data.opt("latitude"))
                .putOpt("longitude", comment.data.opt("longitude"));
        CustomerEndpoints.mentioned(store, comment, json);
        Record parent = store.records.get(comment.data.optString("parentId"));
        if (parent != null) {
            json.put("parent", CustomerEndpoints.mentioned(store, parent, new JSONObject().put("id", parent.id)
                    .put("content", parent.data.optString("content")).put("commentor", person(store.users.get(parent.creatorId)))));
        }
        return json;
    }
}
