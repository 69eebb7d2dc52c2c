/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * colleague jobs (EmployeeService, WatchingService, SubordnateEffectService), answered from what
 * BackendStore holds and what the app sends. They read the tenant's users and their records;
 * follows and address-book groups are records too ("follow", "orgGroup"), invitations go to the
 * store's applications. Paths with an id inside (app/profile/summary/{userId}.json, ...) are pattern
 * routes: the ids arrive as path0, path1.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;
import com.zalmevel.host.server.BackendStore.Tenant;
import com.zalmevel.host.server.BackendStore.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ColleagueEndpoints {

    private ColleagueEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        registerColleagues(server, store);
        registerUserRoutes(server, store);
    }

    private static void registerColleagues(BackendStandIn server, BackendStore store) {
        server.on("app/base/employee/querySubordinates.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            JSONArray subordinates = new JSONArray();
            Tenant tenant = store.tenants.get(session.tenantKey);
            for (User user : subordinates(store, session, userId)) {
                subordinates.put(StartEndpoints.employee(tenant, user));
            }
            return new JSONObject().put("userId", userId).put("subordinates", subordinates);
        });
        // The subordinates' work: what each one has made and finished, counted from the records, and
        // each one's blog of yesterday as the blog endpoints serve it.
        server.on("app/portal/subblog.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            Tenant tenant = store.tenants.get(session.tenantKey);
            java.util.Calendar yesterday = java.util.Calendar.getInstance();
            yesterday.add(java.util.Calendar.DATE, -1);
            JSONArray result = new JSONArray();
            for (User user : subordinates(store, session, userId)) {
                JSONObject effect = new JSONObject().put("id", user.id).put("userId", user.id)
                        .put("employee", StartEndpoints.employee(tenant, user));
                for (Record record : store.records(session.tenantKey, null)) {
                    if (!user.id.equals(record.creatorId)) {
                        continue;
                    }
                    String key = "new" + Character.toUpperCase(record.module.charAt(0)) + record.module.substring(1);
                    effect.put(key, effect.optInt(key) + 1);
                    if ("task".equals(record.module) && record.finished) {
                        effect.put("finishedTask", effect.optInt("finishedTask") + 1);
                    }
                    if ("blog".equals(record.module) && record.data.optLong("blogTime") == ReportEndpoints.dayStart(yesterday.getTimeInMillis())) {
                        effect.put("blog", ReportEndpoints.blogJson(store, record, session));
                    }
                }
                result.put(effect);
            }
            return new JSONObject().put("resultsPage",
                    new JSONObject().put("totalCount", result.length()).put("result", result));
        });
        // Organisation setup: an administrator adds a department under an existing one.
        server.on("app/base/department.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            String name = call.param("department.name", "").trim();
            String parentId = call.param("department.parent", "");
            boolean parentKnown = false;
            for (BackendStore.Unit unit : tenant == null ? new ArrayList<BackendStore.Unit>() : tenant.departments) {
                parentKnown |= unit.id.equals(parentId);
            }
            if (!session.user.roles.contains("admin")) {
                return BackendStandIn.actionMsg(1, "department.noPermission");
            }
            if (name.isEmpty() || !parentKnown) {
                return BackendStandIn.actionMsg(1, "department.invalid");
            }
            BackendStore.Unit unit = store.addDepartment(tenant, name, parentId);
            return new JSONObject().put("department", new JSONObject().put("id", unit.id).put("name", unit.name)
                    .put("parentId", parentId).put("parent", new JSONObject().put("id", parentId))
                    .put("disporder", unit.disporder));
        });
        // Organisation setup: an administrator renames a department (the one property the app edits).
        server.on("app/base/department/saveProperty.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            String name = call.param("department.name", "").trim();
            for (BackendStore.Unit unit : tenant == null ? new ArrayList<BackendStore.Unit>() : tenant.departments) {
                if (unit.id.equals(call.param("department.id", "")) && session.user.roles.contains("admin")
                        && "name".equals(call.param("propertyName", "")) && !name.isEmpty()) {
                    unit.name = name;
                    return new JSONObject().put("department", new JSONObject().put("id", unit.id).put("name", unit.name)
                            .put("parentId", unit.parentId).put("disporder", unit.disporder));
                }
            }
            return BackendStandIn.actionMsg(1, "department.invalid");
        });
        // The address book's groups: made by a user (the id the app sent), seen by their creator and members.
        server.on("app/group.json", (call, session) -> {
            String name = call.param("group.name", "").trim();
            if (name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "group.nameEmpty");
            }
            Record group = CustomerEndpoints.settled(store.addRecord("orgGroup", session.user));
            JSONArray members = new JSONArray().put(session.user.id);
            for (String id : call.param("employeeId", "").split(",")) {
                if (store.users.containsKey(id.trim()) && !id.trim().equals(session.user.id)) {
                    members.put(id.trim());
                }
            }
            group.data.put("id", call.param("group.id", group.id)).put("name", name).put("members", members);
            return new JSONObject().put("group", groupJson(store, group, session));
        });
        server.on("app/group/group.json", (call, session) -> {
            JSONArray groups = new JSONArray();
            for (Record group : store.records(session.tenantKey, "orgGroup")) {
                if (members(group).contains(session.user.id)) {
                    groups.put(groupJson(store, group, session));
                }
            }
            return new JSONObject().put("groups", groups);
        });
        server.on("app/group/addUser.json", (call, session) -> {
            Record group = group(store, session, call.param("id"));
            User user = store.users.get(call.param("employeeId", ""));
            if (group == null || user == null || members(group).contains(user.id)) {
                return BackendStandIn.actionMsg(1, "group.addUser.refused");
            }
            group.data.getJSONArray("members").put(user.id);
            return BackendStandIn.actionMsg(0, null);
        });
        server.on("app/group/deleteUser.json", (call, session) -> {
            Record group = group(store, session, call.param("id"));
            int at = group == null ? -1 : members(group).indexOf(call.param("employeeId", ""));
            if (at < 0) {
                return BackendStandIn.actionMsg(1, "group.deleteUser.refused");
            }
            group.data.getJSONArray("members").remove(at);
            return BackendStandIn.actionMsg(0, null);
        });
        // Invitations by phone number or mail (InvitePersons): kept as the tenant's invitations, as
        // RegisterEndpoints keeps the single ones of app/invite.json, and handed back.
        server.on("app/invite/saves.json", (call, session) -> {
            JSONArray persons = call.json == null ? null : call.json.optJSONArray("inviteInfos");
            if (persons == null || persons.length() == 0) {
                return BackendStandIn.actionMsg(1, "invite.empty");
            }
            for (int i = 0; i < persons.length(); i++) {
                if (persons.getJSONObject(i).optString("contact").trim().isEmpty()) {
                    return BackendStandIn.actionMsg(1, "invite.noContact");
                }
            }
            JSONArray saved = new JSONArray();
            for (int i = 0; i < persons.length(); i++) {
                JSONObject person = persons.getJSONObject(i);
                String contact = person.getString("contact").trim();
                store.applications.add(new BackendStore.Application(session.tenantKey, "invite", contact,
                        person.optString("invitee")));
                User invited = store.findByAccount(contact);
                if (invited != null) {
                    invited.unreadInvitations++;
                }
                saved.put(new JSONObject().put("inviteNo", store.applications.size()).put("contact", contact)
                        .put("invitee", person.optString("invitee")).put("status", "invited")
                        .put("inviteTime", System.currentTimeMillis())
                        .put("inviter", new JSONObject().put("id", session.user.id).put("name", session.user.name)));
            }
            return new JSONObject().put("inviteInfos", saved);
        });
        // The invitations list (EmployeeManage.getInvitedList): the team's invitations, newest last.
        server.on("GET app/invite.json", (call, session) -> {
            JSONArray result = new JSONArray();
            int no = 0;
            for (BackendStore.Application invitation : store.applications) {
                no++;
                if ("invite".equals(invitation.type) && invitation.tenantKey.equals(session.tenantKey)) {
                    result.put(new JSONObject().put("inviteNo", no).put("contact", invitation.account)
                            .put("invitee", invitation.remark).put("status", "invited"));
                }
            }
            return CustomerEndpoints.page(result);
        });
    }

    /** The paths that name users: the user's id is path0 (and the fan's path1). */
    private static void registerUserRoutes(BackendStandIn server, BackendStore store) {
        // A colleague's card: the person, and counts of what the person is in charge of.
        server.onPattern("app/profile/summary/*.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            User owner = store.users.get(call.param("path0"));
            if (owner == null || !owner.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "user.notExist");
            }
            JSONObject user = StartEndpoints.employee(tenant, owner);
            User superior = store.users.get(owner.superiorId);
            if (superior != null) {
                user.put("superior", StartEndpoints.employee(tenant, superior));
            }
            JSONObject counts = new JSONObject();
            for (Record record : store.records(session.tenantKey, null)) {
                if (owner.id.equals(record.managerId) && !record.data.optBoolean("deleted")) {
                    counts.put(record.module + "Count", counts.optInt(record.module + "Count") + 1);
                }
            }
            counts.put("subordinateCount", subordinates(store, session, owner.id).size())
                    .put("followCount", following(store, owner).size())
                    .put("fansCount", fans(store, owner).size());
            // The person's attendance is open to the person, to anyone above in the superior chain and to the administrator.
            boolean checkAttend = owner.id.equals(session.user.id) || session.user.roles.contains("admin");
            User up = superior;
            for (int i = 0; up != null && !checkAttend && i < store.users.size(); i++, up = store.users.get(up.superiorId)) {
                checkAttend = up.id.equals(session.user.id);
            }
            return new JSONObject().put("user", user).put("assistantEntrys", new JSONArray())
                    .put("shareEntrys", new JSONArray()).put("openAccess", new JSONArray())
                    .put("profileCounts", counts).put("checkAttend", checkAttend);
        });
        server.onPattern("app/users/myfollow/*.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            User owner = store.users.get(call.param("path0"));
            JSONArray result = new JSONArray();
            for (User user : owner == null ? new ArrayList<User>() : following(store, owner)) {
                result.put(StartEndpoints.employee(tenant, user).put("relation", "approved"));
            }
            return CustomerEndpoints.page(result);
        });
        server.onPattern("app/users/myfans/*.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            User owner = store.users.get(call.param("path0"));
            JSONArray result = new JSONArray();
            for (User user : owner == null ? new ArrayList<User>() : fans(store, owner)) {
                result.put(StartEndpoints.employee(tenant, user).put("relation", "approved"));
            }
            return CustomerEndpoints.page(result);
        });
        // target (path0) followed by fan (path1): a record of module "follow" (fan as creator, the target's id in data).
        server.onPattern("app/users/follow/*/*.json", (call, session) -> {
            User target = store.users.get(call.param("path0"));
            User fan = store.users.get(call.param("path1"));
            if (target == null || fan == null || target == fan || !target.tenantKey.equals(fan.tenantKey) || follow(store, target, fan) != null) {
                return BackendStandIn.actionMsg(1, "follow.refused");
            }
            // Following a colleague of the same team needs no approval here.
            Record record = CustomerEndpoints.settled(store.addRecord("follow", fan));
            record.data.put("targetId", target.id);
            record.data.put("relation", "approved");
            return BackendStandIn.actionMsg(0, null).put("relation", "approved");
        });
        server.onPattern("app/users/unfollow/*/*.json", (call, session) -> {
            User target = store.users.get(call.param("path0"));
            User fan = store.users.get(call.param("path1"));
            Record record = target == null || fan == null ? null : follow(store, target, fan);
            if (record == null) {
                return BackendStandIn.actionMsg(1, "follow.notFollowing");
            }
            store.records.remove(record.id);
            return BackendStandIn.actionMsg(0, null);
        });
    }

    private static Record group(BackendStore store, Session session, String id) {
        for (Record group : store.records(session.tenantKey, "orgGroup")) {
            if (group.data.optString("id").equals(id)) {
                return group;
            }
        }
        return null;
    }

    private static List<String> members(Record group) {
        List<String> ids = new ArrayList<>();
        JSONArray members = group.data.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            ids.add(members.optString(i));
        }
        return ids;
    }

    private static JSONObject groupJson(BackendStore store, Record group, Session session) throws JSONException {
        Tenant tenant = store.tenants.get(session.tenantKey);
        JSONArray member = new JSONArray();
        for (String id : members(group)) {
            User user = store.users.get(id);
            if (user != null) {
                member.put(StartEndpoints.employee(tenant, user));
            }
        }
        User creator = store.users.get(group.creatorId);
        return new JSONObject().put("id", group.data.getString("id")).put("name", group.data.getString("name"))
                .put("createTime", group.created).put("creator", creator == null ? null : CustomerEndpoints.person(creator))
                .put("member", member).put("count", member.length()).put("userCount", String.valueOf(member.length()));
    }

    private static Record follow(BackendStore store, User target, User fan) {
        for (Record record : store.records(target.tenantKey, "follow")) {
            if (fan.id.equals(record.creatorId) && target.id.equals(record.data.optString("targetId"))) {
                return record;
            }
        }
        return null;
    }

    private static List<User> following(BackendStore store, User fan) {
        List<User> list = new ArrayList<>();
        for (Record record : store.records(fan.tenantKey, "follow")) {
            if (fan.id.equals(record.creatorId) && store.users.containsKey(record.data.optString("targetId"))) {
                list.add(store.users.get(record.data.optString("targetId")));
            }
        }
        return list;
    }

    private static List<User> fans(BackendStore store, User target) {
        List<User> list = new ArrayList<>();
        for (Record record : store.records(target.tenantKey, "follow")) {
            if (target.id.equals(record.data.optString("targetId")) && store.users.containsKey(record.creatorId)) {
                list.add(store.users.get(record.creatorId));
            }
        }
        return list;
    }

    static List<User> subordinates(BackendStore store, Session session, String userId) {
        List<User> list = new ArrayList<>();
        for (User user : store.usersOf(session.tenantKey)) {
            if (userId.equals(user.superiorId) && !"unavailable".equals(user.status)) {
                list.add(user);
            }
        }
        return list;
    }
}
