/*
 * Stand-in for the app's REST backend (host-only, not part of the app): registering an account and
 * getting into a team (RegisterService, read by RegisterManager). A sign-up waits in
 * BackendStore.signups with its verification code (no SMS or mail leaves this host) until the code
 * is given or the mail check is skipped; then the account exists and logs in. A logged-in person
 * may create a team, search teams, apply to one, invite someone (EmployeeService app/invite.json),
 * and accept or refuse an invitation.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Tenant;
import com.zalmevel.host.server.BackendStore.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.UUID;

final class RegisterEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RegisterEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        BackendStandIn.Endpoint validate = (call, session) -> store.findByAccount(call.param("account")) == null
                ? new JSONObject() : new JSONObject().put("message", "This account is already registered");
        server.onOpen("signup/validateMobile.json", validate);
        server.onOpen("signup/validateEmail.json", validate);
        server.onOpen("signup.json", (call, session) -> {
            String account = call.param("account", "").trim();
            if (account.isEmpty() || call.param("password", "").isEmpty()) {
                return new JSONObject().put("message", "Account and password are needed");
            }
            if (store.findByAccount(account) != null) {
                return new JSONObject().put("message", "This account is already registered");
            }
            BackendStore.Signup signup = new BackendStore.Signup(UUID.randomUUID().toString(), account,
                    call.param("username", account), call.param("password"), newCode());
            synchronized (store) {
                store.signups.put(signup.key, signup);
            }
            return new JSONObject().put("key", signup.key);
        });
        server.onOpen("signup/validatePhoneCaptcha.json", (call, session) -> {
            synchronized (store) {
                BackendStore.Signup signup = store.signups.get(call.param("key"));
                if (signup == null || !signup.code.equals(call.param("captcha"))) {
                    return new JSONObject().put("message", "The verification code is wrong");
                }
                activate(store, signup);
            }
            return new JSONObject();
        });
        // Skipping the mail check: the account is opened now, the mail confirmed later.
        server.onOpen("signup/confirm.json", (call, session) -> {
            synchronized (store) {
                BackendStore.Signup signup = pending(store, call.param("key"));
                if (signup == null) {
                    return new JSONObject().put("message", "No sign-up is waiting for this account");
                }
                activate(store, signup);
            }
            return new JSONObject();
        });
        BackendStandIn.Endpoint resend = (call, session) -> {
            synchronized (store) {
                BackendStore.Signup signup = pending(store, call.param("account"));
                if (signup == null) {
                    return new JSONObject().put("message", "No sign-up is waiting for this account");
                }
                signup.code = newCode();
            }
            return new JSONObject();
        };
        server.onOpen("signup/sendMsg.json", resend);
        server.onOpen("signup/sendConfirmEmail.json", resend);

        // POST tenant.json creates a team; GET tenant.json lists the person's applications and invitations.
        // "Try it now" (RegisterCompanyEditActivity): the person gets a team of their own, named
        // after them, with the mobile number given as its contact; the app then logs in again.
        server.on("tenant/skipTenant.json", (call, session) -> {
            User person = store.findByAccount(call.param("account", session.user.account));
            if (person == null || !person.primaryId.equals(session.user.primaryId)) {
                return new JSONObject().put("message", "No such account").put("code", 1);
            }
            User admin = store.createTeam(person, person.name + "'s team");
            Tenant tenant = store.tenants.get(admin.tenantKey);
            tenant.mobile = call.param("mobile", "").isEmpty() ? person.mobile : call.param("mobile");
            return new JSONObject().put("employeeId", admin.id)
                    .put("userImpl", new JSONObject().put("id", admin.id).put("tenantKey", tenant.key));
        });
        server.on("tenant.json", (call, session) -> {
            if ("POST".equals(call.method)) {
                String name = call.param("tenant.tenantName", "").trim();
                if (name.isEmpty()) {
                    return new JSONObject().put("message", "The team needs a name").put("code", 1);
                }
                User admin = store.createTeam(session.user, name);
                Tenant tenant = store.tenants.get(admin.tenantKey);
                tenant.mobile = call.param("tenant.mobile");
                tenant.telephone = call.param("tenant.telephone");
                tenant.address = call.param("tenant.address");
                return new JSONObject().put("employeeId", admin.id)
                        .put("userImpl", new JSONObject().put("id", admin.id).put("tenantKey", tenant.key));
            }
            JSONArray list = new JSONArray();
            synchronized (store) {
                session.user.unreadInvitations = 0;
                for (BackendStore.Application application : store.applications) {
                    if (application.account.equalsIgnoreCase(call.param("account", session.user.account))) {
                        Tenant tenant = store.tenants.get(application.tenantKey);
                        list.put(new JSONObject().put("tenantKey", application.tenantKey)
                                .put("type", application.type).put("account", application.account)
                                .put("tenantName", tenant == null ? "" : tenant.name));
                    }
                }
            }
            // RegisterManager reads this list from a string.
            return new JSONObject().put("applyInviteStr", list.toString());
        });
        // A member invites someone by mobile or mail; the person sees it in tenant.json and may accept.
        server.on("app/invite.json", (call, session) -> {
            String contact = call.param("inviteInfo.contact", "").trim();
            if (contact.isEmpty()) {
                return BackendStandIn.actionMsg(1, "Who is invited?");
            }
            BackendStore.Application invitation = new BackendStore.Application(session.tenantKey, "invite",
                    contact, call.param("inviteInfo.invitee", ""));
            synchronized (store) {
                store.applications.add(invitation);
                User person = store.findByAccount(contact);
                if (person != null) {
                    person.unreadInvitations++;
                }
            }
            return new JSONObject().put("inviteInfo", new JSONObject()
                    .put("inviteNo", store.applications.size())
                    .put("contact", contact)
                    .put("invitee", invitation.remark)
                    .put("inviteTime", System.currentTimeMillis())
                    .put("status", "invited")
                    .put("msgType", "success")
                    .put("inviter", new JSONObject().put("id", session.user.id).put("name", session.user.name)));
        });
        server.on("tenant/queryTenant.json", (call, session) -> {
            String keywords = call.param("keywords", "").trim().toLowerCase();
            JSONArray list = new JSONArray();
            synchronized (store) {
                for (Tenant tenant : store.tenants.values()) {
                    if (!keywords.isEmpty() && tenant.name.toLowerCase().contains(keywords)) {
                        list.put(new JSONObject().put("tenantKey", tenant.key).put("tenantName", tenant.name)
                                .put("status", tenant.status));
                    }
                }
            }
            return new JSONObject().put("tenantList", list);
        });
        server.on("tenant/saveApply.json", (call, session) -> {
            Tenant tenant = store.tenants.get(call.param("tenant.tenantKey"));
            if (tenant == null) {
                return BackendStandIn.actionMsg(1, "No such team");
            }
            synchronized (store) {
                for (User user : store.usersOf(tenant.key)) {
                    if (user.primaryId.equals(session.user.primaryId)) {
                        return BackendStandIn.actionMsg(1, "You are in this team already");
                    }
                }
                store.applications.add(new BackendStore.Application(tenant.key, "apply", session.user.account,
                        call.param("remark", "")));
            }
            return new JSONObject().put("tenant", new JSONObject().put("tenantKey", tenant.key)
                    .put("tenantName", tenant.name));
        });
        server.on("tenant/cancleApply.json", (call, session) ->
                new JSONObject().put("success", take(store, call.param("tenant.tenantKey"), "apply",
                        session.user.account) != null));
        server.on("tenant/acceptInvite.json", (call, session) -> {
            BackendStore.Application invitation = take(store, call.param("tenantKey"), "invite",
                    call.param("account"));
            Tenant tenant = invitation == null ? null : store.tenants.get(invitation.tenantKey);
            User person = store.findByAccount(call.param("account"));
            if (tenant == null || person == null) {
                return new JSONObject().put("success", false);
            }
            synchronized (store) {
                User member = person.tenantKey == null || person.tenantKey.isEmpty()
                        ? person : store.addMembership(person, tenant);
                member.tenantKey = tenant.key;
                // he joins the team's top department, as the one who made the team did
                member.departmentId = tenant.departments.get(0).id;
                member.updateTime = System.currentTimeMillis();
            }
            return new JSONObject().put("success", true);
        });
        server.on("tenant/rejectInvite.json", (call, session) ->
                new JSONObject().put("success", take(store, call.param("tenant.tenantKey"), "invite",
                        call.param("account")) != null));
    }

    private static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static BackendStore.Signup pending(BackendStore store, String keyOrAccount) {
        for (BackendStore.Signup signup : store.signups.values()) {
            if (signup.key.equals(keyOrAccount) || signup.account.equalsIgnoreCase(String.valueOf(keyOrAccount))) {
                return signup;
            }
        }
        return null;
    }

    private static void activate(BackendStore store, BackendStore.Signup signup) {
        store.signups.remove(signup.key);
        User user = store.addUser(null, signup.account, signup.password, signup.name);
        if (signup.account.matches("\\+?[0-9]{6,}")) {
            user.mobile = signup.account;
        }
    }

    private static BackendStore.Application take(BackendStore store, String tenantKey, String type, String account) {
        synchronized (store) {
            Iterator<BackendStore.Application> it = store.applications.iterator();
            while (it.hasNext()) {
                BackendStore.Application application = it.next();
                if (application.tenantKey.equals(tenantKey) && application.type.equals(type)
                        && application.account.equalsIgnoreCase(String.valueOf(account))) {
                    it.remove();
                    return application;
                }
            }
        }
        return null;
    }
}
