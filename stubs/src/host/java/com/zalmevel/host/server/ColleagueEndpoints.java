/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * colleague jobs (EmployeeService, WatchingService, SubordnateEffectService), answered from what
 * BackendStore holds and what the app sends. They read the tenant's users and their records;
 * follows and address-book groups are records too ("follow", "orgGroup"), invitations go to the
 * store's applications. What the store's users hold no field for (a telephone, a sex) is kept in a
 * record "employeeProperty" of the user, the user's own card (My card) in a record "visitCard". Paths with an id inside (app/profile/summary/{userId}.json, ...) are pattern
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
        registerOrganisation(server, store);
        registerCards(server, store);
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

    /** Organisation setup: departments and address-book groups deleted or renamed, and their members listed. */
    private static void registerOrganisation(BackendStandIn server, BackendStore store) {
        // An administrator deletes a department (department.id) below the root, with the departments
        // under it, when no one (resigned ones too) belongs to any of them.
        server.on("app/base/department/delete.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            List<BackendStore.Unit> gone = departmentTree(tenant, call.param("department.id", ""));
            if (!session.user.roles.contains("admin") || gone.isEmpty() || "0".equals(gone.get(0).parentId)) {
                return BackendStandIn.actionMsg(1, "department.invalid");
            }
            for (User user : store.usersOf(session.tenantKey)) {
                for (BackendStore.Unit unit : gone) {
                    if (unit.id.equals(user.departmentId)) {
                        return BackendStandIn.actionMsg(1, "department.hasEmployees");
                    }
                }
            }
            tenant.departments.removeAll(gone);
            BackendStore.Unit unit = gone.get(0);
            return new JSONObject().put("department", new JSONObject().put("id", unit.id).put("name", unit.name)
                    .put("parentId", unit.parentId).put("parent", new JSONObject().put("id", unit.parentId)));
        });
        // A department's people (employee.department; isContainsSub: and of the departments under it), whose
        // name holds employee.username; resigned ones only with isAll.
        server.on("app/base/employee/queryEmp.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            List<BackendStore.Unit> units = departmentTree(tenant, call.param("employee.department", ""));
            if (!"true".equals(call.param("isContainsSub")) && !units.isEmpty()) {
                units = units.subList(0, 1);
            }
            String name = call.param("employee.username", "");
            List<User> found = new ArrayList<>();
            for (User user : store.usersOf(session.tenantKey)) {
                boolean in = false;
                for (BackendStore.Unit unit : units) {
                    in |= unit.id.equals(user.departmentId);
                }
                if (in && user.name != null && user.name.contains(name)
                        && ("true".equals(call.param("isAll")) || !"unavailable".equals(user.status))) {
                    found.add(user);
                }
            }
            return employeePage(store, session, call, found);
        });
        // A group's members (groupId) seen by a member, of employee.status when it is sent.
        server.on("app/base/employee/queryGroupEmp.json", (call, session) -> {
            Record group = group(store, session, call.param("groupId"));
            List<User> found = new ArrayList<>();
            for (String id : group == null || !members(group).contains(session.user.id) ? new ArrayList<String>() : members(group)) {
                User user = store.users.get(id);
                if (user != null && (call.param("employee.status") == null || call.param("employee.status").equals(user.status))) {
                    found.add(user);
                }
            }
            return employeePage(store, session, call, found);
        });
        // A group renamed (group.id, propertyName name, group.name) by one of its members.
        server.on("app/group/saveProperty.json", (call, session) -> {
            Record group = group(store, session, call.param("group.id"));
            String name = call.param("group.name", "").trim();
            if (group == null || !members(group).contains(session.user.id) || !"name".equals(call.param("propertyName"))
                    || name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "group.invalid");
            }
            group.data.put("name", name);
            return new JSONObject().put("group", groupJson(store, group, session));
        });
        // A group deleted (id) by its creator.
        server.on("app/group/delete.json", (call, session) -> {
            Record group = group(store, session, call.param("id"));
            if (group == null || !session.user.id.equals(group.creatorId)) {
                return BackendStandIn.actionMsg(1, "group.delete.refused");
            }
            store.records.remove(group.id);
            return new JSONObject();
        });
    }

    /**
     * The own card: the edited rows of the user (app/base/employee/saveProperty.json, which the administrator
     * may do for anyone) and My card (visitCard), which holds what the user wrote on it over what the team
     * knows of the user.
     */
    private static void registerCards(BackendStandIn server, BackendStore store) {
        // employee.id, propertyName and employee.{propertyName}: a refusal comes back as the message.
        server.on("app/base/employee/saveProperty.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            User user = store.users.get(call.param("employee.id", ""));
            String property = call.param("propertyName", "");
            String value = call.param("employee." + property, "").trim();
            if (user == null || !user.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "user.notExist");
            }
            String refused = null;
            if (!user.id.equals(session.user.id) && !session.user.roles.contains("admin")) {
                refused = "employee.noPermission";
            } else if ("username".equals(property) || "name".equals(property)) {
                refused = value.isEmpty() ? "employee.nameEmpty" : null;
                user.name = value.isEmpty() ? user.name : value;
            } else if ("mobile".equals(property) || "email".equals(property)) {
                User other = value.isEmpty() ? null : store.findByAccount(value);
                refused = other != null && !other.primaryId.equals(user.primaryId) ? "employee." + property + "Taken" : null;
                if (refused == null && "mobile".equals(property)) {
                    user.mobile = value;
                } else if (refused == null) {
                    user.email = value;
                }
            } else if ("telephone".equals(property) || "sex".equals(property)) {
                property(store, user).data.put(property, value);
            } else {
                refused = "employee.property.unknown";
            }
            user.updateTime = refused == null ? System.currentTimeMillis() : user.updateTime;
            JSONObject employee = employeeJson(store, tenant, user);
            return refused == null ? new JSONObject().put("propertyName", property).put("employee", employee)
                    : new JSONObject().put("employee", employee).put("message", refused);
        });
        server.on("app/visitcard/queryVisitCard.json", (call, session) -> {
            User user = store.users.get(call.param("userId", session.user.id));
            if (user == null || !user.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "user.notExist");
            }
            return new JSONObject().put("visitCard", visitCard(store, session, user));
        });
        // The user's own card (visitCard.user.id, else the user): the fields sent are kept on it.
        server.on("app/visitcard/updateVisitCard.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("visitCard");
            JSONObject owner = sent == null ? null : sent.optJSONObject("user");
            String userId = owner == null || owner.optString("id").isEmpty() ? session.user.id : owner.optString("id");
            if (sent == null || !session.user.id.equals(userId)) {
                return BackendStandIn.actionMsg(1, "visitCard.noPermission");
            }
            Record card = card(store, session.user);
            for (String field : new String[]{"username", "company", "address", "email", "mobile", "signature", "sex", "bgimg"}) {
                if (sent.has(field)) {
                    card.data.put(field, sent.optString(field));
                }
            }
            return new JSONObject().put("visitCard", visitCard(store, session, session.user));
        });
    }

    /** A department of the tenant and each department under it, the department first; empty when unknown. */
    private static List<BackendStore.Unit> departmentTree(Tenant tenant, String id) {
        List<BackendStore.Unit> tree = new ArrayList<>();
        for (BackendStore.Unit unit : tenant == null ? new ArrayList<BackendStore.Unit>() : tenant.departments) {
            if (unit.id.equals(id)) {
                tree.add(unit);
            }
        }
        for (int i = 0; i < tree.size(); i++) {
            for (BackendStore.Unit unit : tenant.departments) {
                if (unit.parentId != null && unit.parentId.equals(tree.get(i).id) && !tree.contains(unit)) {
                    tree.add(unit);
                }
            }
        }
        return tree;
    }

    /** One page (pageNo, pageSize) of the people, as the member lists read them. */
    private static JSONObject employeePage(BackendStore store, Session session, BackendStandIn.Call call, List<User> users)
            throws JSONException {
        Tenant tenant = store.tenants.get(session.tenantKey);
        int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
        int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 20));
        JSONArray result = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(users.size(), pageNo * pageSize); i++) {
            result.put(employeeJson(store, tenant, users.get(i)));
        }
        return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", users.size())
                .put("hasNext", pageNo * pageSize < users.size()));
    }

    /** The user as the team knows the user, with the properties kept beside (telephone, sex). */
    private static JSONObject employeeJson(BackendStore store, Tenant tenant, User user) throws JSONException {
        JSONObject json = StartEndpoints.employee(tenant, user);
        for (Record record : store.records(user.tenantKey, "employeeProperty")) {
            if (user.id.equals(record.creatorId)) {
                for (java.util.Iterator<String> keys = record.data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    json.put(key, record.data.get(key));
                }
            }
        }
        return json;
    }

    /** The record of the user's properties that the store's user has no field for, made on first use. */
    private static Record property(BackendStore store, User user) {
        for (Record record : store.records(user.tenantKey, "employeeProperty")) {
            if (user.id.equals(record.creatorId)) {
                return record;
            }
        }
        return CustomerEndpoints.settled(store.addRecord("employeeProperty", user));
    }

    /** The user's card record, made on the first change of the card. */
    private static Record card(BackendStore store, User user) {
        for (Record record : store.records(user.tenantKey, "visitCard")) {
            if (user.id.equals(record.creatorId)) {
                return record;
            }
        }
        return CustomerEndpoints.settled(store.addRecord("visitCard", user));
    }

    /** The user's card: what the user wrote on it, else the user's own name, team, department, post and contacts. */
    private static JSONObject visitCard(BackendStore store, Session session, User user) throws JSONException {
        Tenant tenant = store.tenants.get(user.tenantKey);
        JSONObject employee = employeeJson(store, tenant, user);
        JSONObject card = new JSONObject().put("user", employee).put("username", user.name)
                .put("company", tenant == null ? "" : tenant.name).put("email", user.email).put("mobile", user.mobile)
                .put("sex", employee.optString("sex"));
        for (String field : new String[]{"department", "position", "avatar"}) {
            card.putOpt(field, employee.optJSONObject(field));
        }
        for (Record record : store.records(user.tenantKey, "visitCard")) {
            if (user.id.equals(record.creatorId)) {
                card.put("id", record.id);
                for (java.util.Iterator<String> keys = record.data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    card.put(key, record.data.get(key));
                }
            }
        }
        return card;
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
            JSONObject user = employeeJson(store, tenant, owner);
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
