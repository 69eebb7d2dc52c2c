/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the start.
 * Login and its third-party and device-lock variants (LoginService, read by LoginManage), the switch
 * to another tenant (TenantService.changeTenant, read by TenantManage), the IM token, logout,
 * and what BootandLoginActivity loads after a login: the user list (app/users.json), the tenant
 * (app/info.json), its modules, disabled modules and permissions (with the comment edit window), the
 * blog form id, positions and departments; a user's new photo (app/profile/upload). Every answer is
 * computed from BackendStore and the fields the app sends.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Session;
import com.zalmevel.host.server.BackendStore.Tenant;
import com.zalmevel.host.server.BackendStore.Unit;
import com.zalmevel.host.server.BackendStore.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StartEndpoints {

    /** The third-party accounts a user may bind. */
    private static final String[] THIRD_TYPES = {"qq", "wechat", "weibo"};

    private StartEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        server.onOpen("teamsLogin", (call, session) -> {
            User user = store.findByAccount(call.param("username"));
            if (user == null || !user.passwordIs(call.param("password"))) {
                return refused();
            }
            return login(server, store, lastTeam(store, user), call);
        });
        server.onOpen("appThird/thirdLogin.json", (call, session) -> {
            User user = store.findByOpenId(call.param("openId"));
            if (user == null) {
                return new JSONObject().put("succeed", false).put("noAuthAccount", true);
            }
            return login(server, store, user, call);
        });
        server.onOpen("appThird/bindAccount.json", (call, session) -> {
            User user = store.findByAccount(call.param("account"));
            if (user == null || !user.passwordIs(call.param("password"))) {
                return refused();
            }
            user.thirdAccounts.put(call.param("openId"), call.param("thirdType"));
            return login(server, store, user, call);
        });
        server.onOpen("appThird/skipBindAccount.json", (call, session) -> {
            // A user of its own, in no team yet: the app then offers to create or join one.
            User user = store.findByOpenId(call.param("openId"));
            if (user == null) {
                String nickname = call.param("nickname");
                // No password: this account logs in through its openId only.
                user = store.addUser(null, call.param("thirdType") + store.nextId(), null, nickname);
                user.thirdAccounts.put(call.param("openId"), call.param("thirdType"));
            }
            return login(server, store, user, call);
        });
        server.onOpen("advice/bind.json", (call, session) -> {
            User user = store.users.get(call.param("employeeId"));
            if (user == null || !user.account.equalsIgnoreCase(String.valueOf(call.param("account")))
                    || !user.passwordIs(call.param("password"))) {
                return BackendStandIn.actionMsg(1, null);
            }
            user.boundDevices.put(call.param("imei", ""), call.param("adviceInfo", ""));
            return new JSONObject();
        });
        server.onOpen("advice/bindThird.json", (call, session) -> {
            User user = store.users.get(call.param("employeeId"));
            if (user == null || !String.valueOf(call.param("thirdType")).equals(user.thirdAccounts.get(call.param("openId")))) {
                return BackendStandIn.actionMsg(1, null);
            }
            user.boundDevices.put(call.param("imei", ""), call.param("adviceInfo", ""));
            return new JSONObject();
        });
        // Asked while the login is held back by the device lock, so before any session.
        server.onOpen("app/adviceconfig/myAdvice.json", (call, session) -> {
            JSONArray data = new JSONArray();
            User user = store.users.get(call.param("employeeId"));
            if (user != null) {
                for (Map.Entry<String, String> device : user.boundDevices.entrySet()) {
                    data.put(new JSONObject().put("imei", device.getKey()).put("adviceInfo", device.getValue()));
                }
            }
            return new JSONObject().put("data", data);
        });
        server.on("app/adviceconfig/removebind.json", (call, session) -> {
            User user = store.users.get(call.param("employeeId"));
            if (user == null || user.boundDevices.remove(call.param("imei", "")) == null) {
                return BackendStandIn.actionMsg(1, null);
            }
            return new JSONObject();
        });
        // Each third-party type the server binds (BindThirdAccountActivity lists them all), with
        // whether the user is bound to it and its icon.
        server.on("appThird/appCheckThird.json", (call, session) -> {
            JSONArray data = new JSONArray();
            User user = store.users.get(call.param("userId"));
            if (user != null) {
                for (String thirdType : THIRD_TYPES) {
                    data.put(new JSONObject().put("thirdType", thirdType)
                            .put("bind", user.thirdAccounts.containsValue(thirdType))
                            .put("thirdImageUrl", server.baseUrl() + "appThird/icon/" + thirdType + ".png"));
                }
            }
            return new JSONObject().put("data", data);
        });
        // A type's icon: a plain square of the type's colour.
        server.onPattern("appThird/icon/*.png", (call, session) -> icon(call.param("path0")));
        server.on("appThird/appBindThird.json", (call, session) -> {
            User user = store.users.get(call.param("userId"));
            if (user == null || store.findByOpenId(call.param("openId")) != null) {
                return BackendStandIn.actionMsg(1, null);
            }
            user.thirdAccounts.put(call.param("openId"), call.param("thirdType"));
            return new JSONObject();
        });
        server.on("appThird/removeThird.json", (call, session) -> {
            User user = store.users.get(call.param("userId"));
            if (user == null || !user.thirdAccounts.values().remove(call.param("thirdType"))) {
                return BackendStandIn.actionMsg(1, null);
            }
            return new JSONObject();
        });
        server.on("app/base/configuration/updateLanType.json", (call, session) -> {
            session.user.langType = call.param("config.configValue");
            return new JSONObject();
        });
        // Switching to the same person's employee account in another tenant: a login of its own.
        server.on("changeTenant", (call, session) -> {
            User target = store.users.get(call.param("employeeId"));
            if (target == null || !target.primaryId.equals(session.user.primaryId)) {
                return BackendStandIn.actionMsg(1, null).put("succeed", false);
            }
            return login(server, store, target, call).put("avatar", "");
        });
        server.on("teamsLogout", (call, session) -> {
            store.closeSession(session);
            return new JSONObject();
        });

        // The IM client's token, asked for with the ticket and app key that the login handed out.
        server.onOpen("imApi/user/buildToken.json", (call, session) -> {
            Session owner = store.sessionByImTicket(call.param("ticket"));
            Tenant tenant = owner == null ? null : store.tenants.get(owner.tenantKey);
            if (tenant == null || !tenant.imAppKey.equals(call.param("appKey"))) {
                throw new BackendStandIn.Refused(401);
            }
            return new JSONObject().put("token", owner.imToken).put("uid", owner.user.id)
                    .put("gcid", tenant.key);
        });
        server.on("app/users.json", (call, session) -> users(server, store, call, session));
        // A new photo (EmployeeService.changeUserPhoto, the picture as the part "data"): kept as the
        // user's photo, and the user answered as EmployeeManage reads it ({user}).
        server.onPattern("app/profile/upload/*.json", (call, session) -> {
            User user = store.users.get(call.param("path0"));
            Object[] file = call.files.get("data");
            if (user == null || !java.util.Objects.equals(user.tenantKey, session.tenantKey) || file == null) {
                return BackendStandIn.actionMsg(1, null);
            }
            user.avatar = store.nextId();
            store.files.put(user.avatar, (byte[]) file[1]);
            user.updateTime = System.currentTimeMillis();
            return new JSONObject().put("user", employee(store.tenants.get(user.tenantKey), user));
        });
        server.on("app/info.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            String asked = call.param("tenantKey");
            if (tenant == null || (asked != null && !asked.isEmpty() && !asked.equals(tenant.key))) {
                return BackendStandIn.actionMsg(1, null);
            }
            JSONObject info = new JSONObject()
                    .put("tenantKey", tenant.key)
                    .put("tenantName", tenant.name)
                    .put("status", tenant.status)
                    .put("dateCreated", tenant.dateCreated)
                    .put("dateExpired", tenant.dateExpired)
                    .put("usedLicense", store.usersOf(tenant.key).size())
                    .put("maxLicense", tenant.maxLicense)
                    .put("mobile", tenant.mobile)
                    .put("telephone", tenant.telephone)
                    .put("address", tenant.address)
                    .put("available", tenant.dateExpired > System.currentTimeMillis())
                    .put("isPay", tenant.paid);
            return new JSONObject().put("tenant", info);
        });
        server.on("app/info/queryModules.json", (call, session) -> {
            JSONArray modules = new JSONArray();
            Tenant tenant = store.tenants.get(session.tenantKey);
            if (tenant != null) {
                for (BackendStore.TenantModule module : tenant.modules.values()) {
                    modules.put(new JSONObject().put("tenantKey", tenant.key)
                            .put("module", module.module).put("status", module.status));
                }
            }
            return new JSONObject().put("tenantModules", modules);
        });
        server.on("app/base/configuration/queryDisableModules.json", (call, session) -> {
            JSONArray disabled = new JSONArray();
            Tenant tenant = store.tenants.get(session.tenantKey);
            if (tenant != null) {
                for (Map.Entry<String, Long> module : tenant.disabledModules.entrySet()) {
                    disabled.put(new JSONObject().put("module", module.getKey()).put("moduleId", module.getValue()));
                }
            }
            return new JSONObject().put("disableModules", disabled);
        });
        server.on("app/base/configuration/queryTenantPermission.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            return new JSONObject().put("tenantPermissionMap", tenant == null ? new JSONObject()
                    : new JSONObject(tenant.permissions).put("comment_edit", tenant.commentEdit));
        });
        server.on("app/blog/findCurBlogForm.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            return tenant == null ? new JSONObject() : new JSONObject().put("formId", tenant.blogFormId);
        });
        server.on("base/tree/appPosition.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            return nodes(tenant == null ? null : tenant.positions);
        });
        server.on("app/base/tree/department.json", (call, session) -> {
            Tenant tenant = store.tenants.get(session.tenantKey);
            return nodes(tenant == null ? null : tenant.departments);
        });
    }

    /**
     * The person's employee record that logged in last (a switch of team is a login of its own),
     * so a login goes on in the team last used; the given record when none of them has.
     */
    private static User lastTeam(BackendStore store, User user) {
        for (int i = store.logins.size() - 1; i >= 0; i--) {
            User last = store.users.get(store.logins.get(i).userId);
            if (last != null && last.primaryId.equals(user.primaryId)) {
                return "normal".equals(last.status) ? last : user;
            }
        }
        return user;
    }

    private static byte[] icon(String thirdType) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = "qq".equals(thirdType) ? 0x12b7f5 : "wechat".equals(thirdType) ? 0x07c160 : 0xe6162d;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** A refused login: no message of its own, so the app shows its own login failure text. */
    private static JSONObject refused() throws JSONException {
        return BackendStandIn.actionMsg(1, null).put("succeed", false).put("needBindDevice", false);
    }

    private static JSONObject login(BackendStandIn server, BackendStore store, User user, BackendStandIn.Call call)
            throws JSONException {
        if (!"normal".equals(user.status)) {
            return refused();
        }
        if (user.deviceLock && !user.boundDevices.containsKey(call.param("imei", ""))) {
            return new JSONObject().put("succeed", false).put("employeeId", user.id)
                    .put("needBindDevice", true);
        }
        Session session = store.openSession(user);
        store.logins.add(new BackendStore.Login(user.id, System.currentTimeMillis(), call.param("adviceInfo", ""),
                call.remoteAddress));
        Tenant tenant = store.tenants.get(user.tenantKey);
        return new JSONObject()
                .put("succeed", true)
                .put("jsessionid", session.id)
                .put("langType", user.langType)
                .put("userId", user.id)
                .put("primaryId", user.primaryId)
                .put("account", user.account)
                .put("tenantKey", tenant == null ? "" : tenant.key)
                .put("tenantName", tenant == null ? "" : tenant.name)
                .put("roles", user.roles)
                .put("socketService", server.socketService())
                .put("imGid", tenant == null ? "" : tenant.key)
                .put("imCid", user.id)
                .put("imAppKey", tenant == null ? "" : tenant.imAppKey)
                .put("imTicket", session.imTicket);
    }

    private static JSONObject users(BackendStandIn server, BackendStore store, BackendStandIn.Call call, Session session)
            throws JSONException {
        Tenant tenant = store.tenants.get(session.tenantKey);
        boolean allUser = "true".equals(call.param("allUser"));
        String name = call.param("employee.username");
        long since = 0;
        if (call.param("updateTime") != null) {
            since = Long.parseLong(call.param("updateTime"));
        }
        JSONArray result = new JSONArray();
        JSONArray left = new JSONArray();
        long latest = since;
        for (User user : store.usersOf(session.tenantKey)) {
            latest = Math.max(latest, user.updateTime);
            if (user.updateTime <= since) {
                continue;
            }
            if (!allUser && "unavailable".equals(user.status)) {
                left.put(user.id);
                continue;
            }
            if (name != null && !name.isEmpty() && (user.name == null || !user.name.contains(name))) {
                continue;
            }
            result.put(employee(tenant, user));
            if (user.avatar != null) {
                DocumentEndpoints.servePhoto(server, store, user.avatar);
            }
        }
        // No downloadUrl: the stand-in serves no user database file, so the app reads the page.
        return new JSONObject()
                .put("page", new JSONObject().put("result", result).put("totalCount", result.length()))
                .put("invUserIds", left)
                .put("updateTime", latest);
    }

    static JSONObject employee(Tenant tenant, User user) throws JSONException {
        JSONObject json = new JSONObject()
                .put("id", user.id)
                .put("status", user.status)
                .put("name", user.name)
                .put("username", user.name)
                // a server's pinyin of the name; for Latin letters, the name's letters in lower case
                .put("pinyin", user.name == null ? null : user.name.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT))
                .put("account", user.account)
                .put("email", user.email)
                .put("mobile", user.mobile);
        if (user.avatar != null) {
            // each size of the photo is the one file here
            json.put("avatar", new JSONObject().put("id", user.avatar).put("p1", user.avatar).put("p2", user.avatar)
                    .put("p3", user.avatar).put("p4", user.avatar).put("p5", user.avatar));
        }
        Unit department = find(tenant == null ? null : tenant.departments, user.departmentId);
        if (department != null) {
            json.put("department", unit(department));
        }
        Unit position = find(tenant == null ? null : tenant.positions, user.positionId);
        if (position != null) {
            json.put("position", unit(position));
        }
        return json;
    }

    private static Unit find(List<Unit> units, String id) {
        if (units != null) {
            for (Unit unit : units) {
                if (unit.id.equals(id)) {
                    return unit;
                }
            }
        }
        return null;
    }

    /** A department or position; one below the root names its parent, as the organisation screens read it. */
    private static JSONObject unit(Unit unit) throws JSONException {
        return new JSONObject().put("id", unit.id).put("name", unit.name)
                .put("parentId", unit.parentId).put("disporder", unit.disporder)
                .put("parent", "0".equals(unit.parentId) ? null : new JSONObject().put("id", unit.parentId));
    }

    private static JSONObject nodes(List<Unit> units) throws JSONException {
        JSONArray nodes = new JSONArray();
        if (units != null) {
            for (Unit unit : units) {
                nodes.put(new JSONObject().put("nodeObj", unit(unit))
                        .put("invisible", unit.invisible).put("attachment", 0));
            }
        }
        return new JSONObject().put("nodes", nodes);
    }
}
