/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the main
 * screen. The apps tab (AppListService, read by AppListManage): the logged-in user's app list with
 * its groups, saving a changed list, and resetting it; the list is held per user in BackendStore and
 * made from the tenant's open modules on first use. The message center (SocketMessageService, read
 * by SocketMessageManage): the user's switches, the home entries counted from the user's notices,
 * and the read marks of those notices.
 * The "me" and contacts tabs (EmployeeService): counts of the user's open and followed records,
 * the user's authorities, whether the user has subordinates, the home counts (countByType), unread
 * team invitations, the campaign check, the latest app release and the releases of Version info, the
 * user's unfinished records. The workbench (WorkcenterManage): the
 * open records of the user and of the user's subordinates, counted by module. A record's history
 * (StreamManage, the History list of a task, customer, request ...): what the store holds of it.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.AppEntry;
import com.zalmevel.host.server.BackendStore.AppGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        registerMessageCenter(server, store);
        registerPersonal(server, store);
        registerSettings(server, store);
        registerHistory(server, store);
        server.on("app/info/queryEmpMobileModules.json", (call, session) -> {
            boolean showAll = "true".equals(call.param("showAll"));
            JSONArray appTypes = new JSONArray();
            synchronized (store) {
                for (AppGroup group : store.appGroups(session.user)) {
                    if (!showAll && !group.visible) {
                        continue;
                    }
                    JSONArray apps = new JSONArray();
                    for (AppEntry app : group.apps) {
                        if (!showAll && !app.visible) {
                            continue;
                        }
                        apps.put(new JSONObject()
                                .put("id", app.id)
                                .put("moduleId", app.module.id)
                                .put("module", app.module.module)
                                .put("shortName", app.module.title)
                                .put("description", app.module.title)
                                .put("orderNum", app.order)
                                .put("status", app.visible)
                                .put("groupId", group.id));
                    }
                    appTypes.put(new JSONObject()
                            .put("id", group.id)
                            .put("name", group.name)
                            .put("visible", group.visible)
                            .put("order", group.order)
                            .put("appModules", apps));
                }
            }
            return new JSONObject().put("appTypes", appTypes);
        });
        server.on("app/base/employee/saveAppModulesAndGroups.json", (call, session) -> {
            JSONArray appTypes = call.json == null ? null : call.json.optJSONArray("appTypes");
            if (appTypes == null) {
                return BackendStandIn.actionMsg(1, null);
            }
            synchronized (store) {
                List<AppGroup> groups = store.appGroups(session.user);
                for (int i = 0; i < appTypes.length(); i++) {
                    JSONObject sent = appTypes.getJSONObject(i);
                    AppGroup group = null;
                    for (AppGroup candidate : groups) {
                        if (candidate.id == sent.optLong("id")) {
                            group = candidate;
                        }
                    }
                    if (group == null) {
                        continue;
                    }
                    group.visible = sent.optBoolean("status", group.visible);
                    group.order = sent.optInt("orderNum", group.order);
                    JSONArray modules = sent.optJSONArray("appModules");
                    for (int j = 0; modules != null && j < modules.length(); j++) {
                        JSONObject module = modules.getJSONObject(j);
                        AppEntry app = take(groups, module.optLong("moduleId"));
                        if (app != null) {
                            // The app list may move an app to another group.
                            group.apps.add(app);
                            app.visible = module.optBoolean("status", app.visible);
                            app.order = module.optInt("orderNum", app.order);
                        }
                    }
                }
            }
            return new JSONObject();
        });
        // The workbench (WorkcenterManage) and the subordinates' count header (EmployeeManage.getSubDomainCount,
        // under app/): the user's open tasks, approvals and schedules, and what the user's subordinates
        // have open, by module.
        BackendStandIn.Endpoint domainCount = (call, session) -> {
            String userId = call.param("userId", session.user.id);
            JSONObject mine = new JSONObject().put("task", 0).put("workflow", 0).put("calendar", 0);
            JSONObject sub = new JSONObject().put("task", 0).put("document", 0).put("customer", 0)
                    .put("workflow", 0).put("mainline", 0);
            synchronized (store) {
                for (BackendStore.Record record : store.records(session.tenantKey, null)) {
                    BackendStore.User manager = store.users.get(record.managerId);
                    if (record.finished || manager == null) {
                        continue;
                    }
                    if (userId.equals(manager.id) && mine.has(record.module)) {
                        mine.put(record.module, mine.getInt(record.module) + 1);
                    } else if (userId.equals(manager.superiorId) && sub.has(record.module)) {
                        sub.put(record.module, sub.getInt(record.module) + 1);
                    }
                }
            }
            return new JSONObject().put("mineCount", mine).put("subCount", sub);
        };
        server.on("portal/domainCount.json", domainCount);
        server.on("app/portal/domainCount.json", domainCount);
        // The user's quick-create entries: the app has no way to set them, so none are kept and it shows its own list.
        server.on("app/menuentrance/queryEmpMenuEntrances.json", (call, session) -> new JSONObject()
                .put("menuEntrances", new JSONArray()));
        server.on("app/base/employee/resetEmpNavsetting.json", (call, session) -> {
            synchronized (store) {
                session.user.appGroups.clear();
            }
            return new JSONObject();
        });
    }

    private static void registerMessageCenter(BackendStandIn server, BackendStore store) {
        server.on("message-center/mcQueryMobileSwitches.json", (call, session) -> {
            JSONArray data = new JSONArray();
            synchronized (store) {
                for (Map.Entry<Integer, String[]> type : store.messageTypes.entrySet()) {
                    data.put(new JSONObject()
                            .put("mcType", type.getKey())
                            .put("configKey", type.getValue()[0])
                            .put("configName", type.getValue()[1])
                            .put("configValue", switchOf(session.user, type.getKey())));
                }
            }
            return new JSONObject().put("data", data);
        });
        server.on("message-center/mcUpdateMobileSwitches.json", (call, session) -> {
            String value = call.param("mcSwithValue");
            int mcType;
            try {
                mcType = Integer.parseInt(String.valueOf(call.param("mcSwithType")));
            } catch (NumberFormatException e) {
                return BackendStandIn.actionMsg(1, null);
            }
            if (!store.messageTypes.containsKey(mcType) || !("1".equals(value) || "0".equals(value))) {
                return BackendStandIn.actionMsg(1, null);
            }
            synchronized (store) {
                session.user.messageSwitches.put(mcType, value);
            }
            return new JSONObject();
        });
        // Read marks (SocketMessageManage.markReadById): the user's notices of the type, those named
        // in messageId (ids separated by commas) or all of the type when none is named, are read.
        server.on("manager/feed/mcMarkReaded.json", (call, session) -> {
            BackendStore.User user = store.users.get(call.param("userId", session.user.id));
            String messageId = call.param("messageId", "");
            List<String> ids = java.util.Arrays.asList(messageId.split(","));
            int type;
            try {
                type = Integer.parseInt(String.valueOf(call.param("type")));
            } catch (NumberFormatException e) {
                return BackendStandIn.actionMsg(1, null);
            }
            if (user == null || !user.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, null);
            }
            synchronized (store) {
                for (BackendStore.Notice notice : user.notices) {
                    if (notice.mcType == type && (messageId.isEmpty() || ids.contains(notice.id))) {
                        notice.read = true;
                    }
                }
            }
            return BackendStandIn.actionMsg(0, null);
        });
        // One entry a shown type: how many of the user's notices of that type are unread, and when the last came.
        server.on("app/message-center/queryImEteamsHomeMessage.json", (call, session) -> {
            JSONArray data = new JSONArray();
            synchronized (store) {
                for (Map.Entry<Integer, String[]> type : store.messageTypes.entrySet()) {
                    if (!"1".equals(switchOf(session.user, type.getKey()))) {
                        continue;
                    }
                    int unread = 0;
                    long lastTime = 0;
                    for (BackendStore.Notice notice : session.user.notices) {
                        if (notice.mcType == type.getKey()) {
                            lastTime = Math.max(lastTime, notice.time);
                            if (!notice.read) {
                                unread++;
                            }
                        }
                    }
                    data.put(new JSONObject()
                            .put("id", String.valueOf(type.getKey()))
                            .put("name", type.getValue()[1])
                            .put("type", type.getKey())
                            .put("number", unread)
                            .put("lastTime", lastTime)
                            .put("url", ""));
                }
            }
            return new JSONObject().put("data", data);
        });
    }

    /** The "me" tab and the contacts tab: counts of the user's open and followed records, authorities, subordinates. */
    private static void registerPersonal(BackendStandIn server, BackendStore store) {
        server.on("app/portal/renderTheCount.json", (call, session) -> {
            JSONObject unfinished = new JSONObject();
            JSONObject watched = new JSONObject();
            int unfinishedAll = 0;
            int watchedAll = 0;
            synchronized (store) {
                for (BackendStore.Record record : store.records(session.tenantKey, null)) {
                    if (record.finished) {
                        continue;
                    }
                    if (session.user.id.equals(record.managerId)) {
                        unfinished.put(record.module, unfinished.optInt(record.module) + 1);
                        unfinishedAll++;
                    }
                    if (record.watcherIds.contains(session.user.id)) {
                        // Form data are kept as formdata and counted as formdatareport, as watched.json lists them.
                        String module = "formdata".equals(record.module) ? "formdatareport" : record.module;
                        watched.put(module, watched.optInt(module) + 1);
                        watchedAll++;
                    }
                }
            }
            // PersonCountVo holds each count as a string.
            return new JSONObject()
                    .put("unfinishCount", asStrings(unfinished).put("allCount", String.valueOf(unfinishedAll)))
                    .put("watchedCount", asStrings(watched).put("allCount", String.valueOf(watchedAll)));
        });
        // The followed records (UnreadItemService): those the user (userId) follows, of one module
        // if one is sent, whose name holds the keywords if sent, newest first, one page. Form data
        // (module formdatareport) are kept as formdata, named and known by id as WorkflowEndpoints has them.
        server.on("app/search/watched.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            String module = call.param("module");
            boolean formData = "formdatareport".equals(module);
            String keywords = call.param("keywords");
            int pageNo = Integer.parseInt(call.param("pageNo", "1"));
            int pageSize = Integer.parseInt(call.param("pageSize", "20"));
            JSONArray result = new JSONArray();
            int total = 0;
            synchronized (store) {
                BackendStore.Tenant tenant = store.tenants.get(session.tenantKey);
                List<BackendStore.Record> records = store.records(session.tenantKey, formData ? "formdata" : module);
                for (int i = records.size() - 1; i >= 0; i--) {
                    BackendStore.Record record = records.get(i);
                    String name = formData ? WorkflowEndpoints.formDataName(store, session, record) : record.data.optString("name");
                    if (!record.watcherIds.contains(userId) || (keywords != null && !name.contains(keywords))) {
                        continue;
                    }
                    if (total++ >= (pageNo - 1) * pageSize && result.length() < pageSize) {
                        result.put(new JSONObject().put("id", formData ? WorkflowEndpoints.id(record) : record.id).put("name", name)
                                .put("module", formData ? module : record.module).put("watched", true).put("finished", record.finished)
                                .put("createTime", record.created)
                                .put("creator", StartEndpoints.employee(tenant, store.users.get(record.creatorId))));
                    }
                }
            }
            return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", total));
        });
        // The unfinished records (UnreadItemService, the Message tab's "Delayed" pages): those the user (userId)
        // is in charge of and has not finished, of one module if one is sent, whose name holds the keywords if
        // sent, the longest overdue first (a task's dueDate, a project's endTime), one page.
        server.on("app/search/unfinish.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            String module = call.param("module");
            String keywords = call.param("keywords");
            int pageNo = Math.max(1, Integer.parseInt(call.param("pageNo", "1")));
            int pageSize = Math.max(1, Integer.parseInt(call.param("pageSize", "20")));
            List<BackendStore.Record> open = new java.util.ArrayList<>();
            for (BackendStore.Record record : store.records(session.tenantKey, module)) {
                if (!record.finished && userId.equals(record.managerId) && !record.data.optString("name").isEmpty()
                        && (keywords == null || record.data.optString("name").contains(keywords))) {
                    open.add(record);
                }
            }
            open.sort(java.util.Comparator.comparingLong(HomeEndpoints::due));
            BackendStore.Tenant tenant = store.tenants.get(session.tenantKey);
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < open.size() && i < pageNo * pageSize; i++) {
                BackendStore.Record record = open.get(i);
                result.put(new JSONObject().put("id", record.data.optString("id", record.id))
                        .put("name", record.data.optString("name")).put("module", record.module)
                        .put("watched", record.watcherIds.contains(userId)).put("finished", false)
                        .put("createTime", record.created).put("baseEntityDueDate", record.data.optLong("dueDate", record.data.optLong("endTime")))
                        .put("creator", StartEndpoints.employee(tenant, store.users.get(record.creatorId))));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", open.size()));
        });
        // Follow (_method PUT) or unfollow (DELETE) a record of the user's team (WatchingService.modifyFollow):
        // the user joins or leaves its watchers, which watched.json and the counts read.
        server.onPattern("app/watch/*.json", (call, session) -> {
            BackendStore.Record record = store.records.get(call.param("path0"));
            if (record == null || !record.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "no record " + call.param("path0"));
            }
            if ("DELETE".equals(call.param("_method"))) {
                record.watcherIds.remove(session.user.id);
            } else {
                record.watcherIds.add(session.user.id);
            }
            return new JSONObject();
        });
        server.on("app/base/employee/queryAuthoritys.json", (call, session) -> {
            BackendStore.User user = store.users.get(call.param("userId", session.user.id));
            JSONArray authoritys = new JSONArray();
            if (user != null && user.roles != null) {
                for (String role : user.roles.split(",")) {
                    if (!role.trim().isEmpty()) {
                        authoritys.put(role.trim());
                    }
                }
            }
            return new JSONObject().put("authoritys", authoritys);
        });
        server.on("app/base/employee/existSubordinates.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            boolean exist = false;
            for (BackendStore.User user : store.usersOf(session.tenantKey)) {
                exist |= userId.equals(user.superiorId) && "normal".equals(user.status);
            }
            return new JSONObject().put("existSubordinates", exist);
        });
    }

    private static void registerSettings(BackendStandIn server, BackendStore store) {
        server.on("app/home/countByType.json", (call, session) -> {
            JSONObject counts = new JSONObject();
            for (String kind : new String[]{"newitem", "newcomment", "newfinish", "remind", "follow", "applyJoin",
                    "unreadBlog", "shareJoin", "newuser", "wechat", "commentMe", "atme", "replayMe"}) {
                counts.put(kind + "Count", 0);
            }
            counts.put("unreadPlacard", 0);
            int unfinished = 0;
            int watched = 0;
            synchronized (store) {
                for (BackendStore.Notice notice : session.user.notices) {
                    String key = "unreadPlacard".equals(notice.kind) ? notice.kind : notice.kind + "Count";
                    if (!notice.read && counts.has(key)) {
                        counts.put(key, counts.getInt(key) + 1);
                    }
                }
                for (BackendStore.Record record : store.records(session.tenantKey, null)) {
                    if (!record.finished && session.user.id.equals(record.managerId)) {
                        unfinished++;
                    }
                    if (!record.finished && record.watcherIds.contains(session.user.id)) {
                        watched++;
                    }
                }
            }
            return counts.put("unfinishCount", unfinished).put("watchedCount", watched);
        });
        server.on("app/inviteteams/queryUnread.json", (call, session) -> {
            BackendStore.User user = store.users.get(call.param("employeeId", session.user.id));
            if (user == null) {
                return BackendStandIn.actionMsg(1, null);
            }
            return BackendStandIn.actionMsg(0, null)
                    .put("data", new JSONObject().put("unread", user.unreadInvitations > 0));
        });
        server.on("activity/check.json", (call, session) -> {
            JSONObject data = new JSONObject().put("isOpen", store.campaigns.length() > 0);
            if (store.campaigns.length() > 0) {
                data.put("activityList", store.campaigns);
            }
            return new JSONObject().put("data", data);
        });
        // Settings -> Version info (VerInfoService): the releases that the server offers for the app type, here
        // the latest one when there is one.
        server.on("app/remote/version/findbytype.json", (call, session) -> {
            JSONArray versions = new JSONArray();
            if (store.appRelease != null && "android".equals(call.param("appType"))) {
                versions.put(new JSONObject(store.appRelease.toString()).put("appType", "android"));
            }
            return BackendStandIn.actionMsg(0, null).put("appVersions", versions);
        });
        server.onOpen("app/remote/version/latest.json", (call, session) -> {
            JSONObject release = store.appRelease;
            return release == null || !"android".equals(call.param("appType"))
                    ? new JSONObject() : new JSONObject().put("appVersion", release);
        });
    }

    /**
     * A record's history (StreamManage.getStreamList: streamFilter {id, module, pageNo, pageSize}; a
     * customer's under crmapp/, a request's under flowapp/), newest first, in {"data": {"result": [...]}}:
     * its creation, the comments on it (a customer's visit records too) and the steps a request keeps. A
     * creation with content and a comment link their text to the stored record (data-id) whose content the
     * entry's detail shows (app/stream/queryContentDetailById.json); the store keeps no other change log.
     */
    private static void registerHistory(BackendStandIn server, BackendStore store) {
        BackendStandIn.Endpoint history = (call, session) -> {
            JSONObject filter = call.json == null ? null : call.json.optJSONObject("streamFilter");
            filter = filter == null ? new JSONObject() : filter;
            String id = filter.optString("id");
            BackendStore.Record target = store.records.get(id);
            for (BackendStore.Record other : store.records(session.tenantKey, null)) {
                if (target == null && id.equals(other.data.optString("id"))) {
                    target = other;
                }
            }
            if (target == null || !target.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "No such record");
            }
            String name = target.data.optString("name", target.data.optString("title"));
            List<JSONObject> entries = new ArrayList<>();
            entries.add(streamEntry(store, id, target.module, target.id, "create", target.creatorId, target.created, name,
                    "created " + (target.data.optString("content").isEmpty() ? name : detailLink(target, name))));
            for (BackendStore.Record comment : store.records(session.tenantKey, null)) {
                String on = comment.data.optString("targetId", "-");
                String text = comment.data.optString("content");
                if (("comment".equals(comment.module) || "visit".equals(comment.module))
                        && (on.equals(id) || on.equals(target.id))) {
                    entries.add(streamEntry(store, id, target.module, comment.id, "comment", comment.creatorId,
                            comment.created, text, "commented " + detailLink(comment, text)));
                }
            }
            JSONArray steps = target.data.optJSONArray("history");
            for (int i = 0; steps != null && i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                String comment = step.optString("comment");
                entries.add(streamEntry(store, id, target.module, target.id + "-" + i, "update", step.optString("userId"),
                        step.optLong("time"), comment, step.optString("action") + (comment.isEmpty() ? "" : ": " + comment)));
            }
            // oldest first (a creation before what came at the same time), then turned round
            entries.sort(java.util.Comparator.comparingLong(entry -> entry.optLong("optTime")));
            Collections.reverse(entries);
            int pageSize = Math.max(1, filter.optInt("pageSize", 15));
            int from = (Math.max(1, filter.optInt("pageNo", 1)) - 1) * pageSize;
            JSONArray result = new JSONArray();
            for (int i = from; i < entries.size() && i < from + pageSize; i++) {
                result.put(entries.get(i));
            }
            return new JSONObject().put("data", new JSONObject().put("result", result).put("totalCount", entries.size()));
        };
        server.on("common/stream/app/show.common", history);
        server.on("crmapp/common/stream/show.common", history);
        server.on("flowapp/common/stream/app/show.common", history);
    }

    /** One history entry as the Stream model reads it, about the record the app named targetId. */
    private static JSONObject streamEntry(BackendStore store, String targetId, String module, String id, String type,
                                          String userId, long time, String text, String formatted) throws JSONException {
        return new JSONObject().put("id", id).put("targetId", targetId).put("module", module)
                .put("streamType", type).put("optUser", TaskEndpoints.user(store, userId)).put("optTime", time)
                .put("content", text).put("formatedContent", formatted);
    }

    /** The text as the list's link to the record's detail (StreamAdapter reads data-id and "contentDetail"). */
    private static String detailLink(BackendStore.Record record, String text) {
        return "<a data-type=\"contentDetail\" data-id=\"" + record.id + "\" data-module=\"" + record.module + "\">"
                + text + "</a>";
    }

    /** When a record falls due (a task's dueDate, a project's endTime); those without come last. */
    private static long due(BackendStore.Record record) {
        long due = record.data.optLong("dueDate", record.data.optLong("endTime"));
        return due > 0 ? due : Long.MAX_VALUE;
    }

    private static JSONObject asStrings(JSONObject counts) throws JSONException {
        JSONObject strings = new JSONObject();
        Iterator<String> keys = counts.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            strings.put(key, String.valueOf(counts.getInt(key)));
        }
        return strings;
    }

    private static String switchOf(BackendStore.User user, int mcType) {
        String value = user.messageSwitches.get(mcType);
        return value == null ? "1" : value;
    }

    private static AppEntry take(List<AppGroup> groups, long moduleId) {
        for (AppGroup group : groups) {
            for (AppEntry app : group.apps) {
                if (app.module.id == moduleId) {
                    group.apps.remove(app);
                    return app;
                }
            }
        }
        return null;
    }
}
