/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the password jobs. Reset
 * by verification code (RegisterService password/*, read by RegisterManager): the code is kept in
 * BackendStore.validCodes, as no SMS or mail leaves this host; change password and an admin's reset
 * (EmployeeService app/base/account/*, read by EmployeeManage). A new password holds for every
 * employee record of the person (same primaryId), so the next login checks against it. Binding a
 * mobile number or mail address (app/base/account/sendCaptcha, updateBinding, detectCaptcha): the
 * code for the number or address is kept in validCodes under "bind:" + employee id + ":" + value.
 * And the WeChat access_token of an e-invoice field (formapp/app/freeform/queryAccessToken.json).
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.User;

import org.json.JSONObject;

import java.security.SecureRandom;

final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        // An e-invoice field's Add (LoginService.getInvoiceToken): the WeChat access_token that the server fetches
        // with the team's e-invoice account, a record of module "invoiceAccount" (none in the seed); here it is
        // made once and kept in that record, with the user's bound WeChat openId (thirdType "3" or "wechat").
        server.on("formapp/app/freeform/queryAccessToken.json", (call, session) -> {
            BackendStore.Record account = null;
            for (BackendStore.Record record : store.records(session.tenantKey, "invoiceAccount")) {
                account = record;
            }
            if (account == null) {
                return BackendStandIn.actionMsg(1, "The team has no e-invoice account");
            }
            if (!account.data.has("access_token")) {
                account.data.put("access_token", String.format("%032x", new java.math.BigInteger(128, RANDOM)));
            }
            String openId = "";
            for (java.util.Map.Entry<String, String> third : session.user.thirdAccounts.entrySet()) {
                if ("3".equals(third.getValue()) || "wechat".equals(third.getValue())) {
                    openId = third.getKey();
                }
            }
            return BackendStandIn.actionMsg(0, null).put("data", new JSONObject()
                    .put("access_token", account.data.getString("access_token")).put("openid", openId));
        });
        server.onOpen("password/checkAccount.json", (call, session) ->
                store.findByAccount(call.param("account")) == null
                        ? BackendStandIn.actionMsg(102, "This account does not exist")
                        : BackendStandIn.actionMsg(0, null));
        server.onOpen("password/sendValidCode.json", (call, session) -> {
            User user = store.findByAccount(call.param("account"));
            if (user == null) {
                return BackendStandIn.actionMsg(102, "This account does not exist");
            }
            synchronized (store) {
                store.validCodes.put(user.primaryId, String.format("%06d", RANDOM.nextInt(1000000)));
                store.verifiedResets.remove(user.primaryId);
            }
            return BackendStandIn.actionMsg(0, null);
        });
        server.onOpen("password/checkValidCode.json", (call, session) -> {
            User user = store.findByAccount(call.param("account"));
            synchronized (store) {
                if (user == null || call.param("code") == null
                        || !call.param("code").equals(store.validCodes.get(user.primaryId))) {
                    return BackendStandIn.actionMsg(103, "The verification code is wrong");
                }
                store.validCodes.remove(user.primaryId);
                store.verifiedResets.add(user.primaryId);
            }
            return BackendStandIn.actionMsg(0, null);
        });
        server.onOpen("password/resetPassword.json", (call, session) -> {
            User user = store.findByAccount(call.param("account"));
            String password = call.param("newPwd", "");
            synchronized (store) {
                if (user == null || !store.verifiedResets.contains(user.primaryId)) {
                    return BackendStandIn.actionMsg(104, "Verify the account first");
                }
                if (password.isEmpty() || !password.equals(call.param("confirmPwd"))) {
                    return BackendStandIn.actionMsg(105, "The passwords differ");
                }
                store.verifiedResets.remove(user.primaryId);
                setPassword(store, user, password);
            }
            return BackendStandIn.actionMsg(0, null);
        });
        // EmployeeManage reads a "message" as the failure and its absence as success.
        server.on("app/base/account/changePassword.json", (call, session) -> {
            User user = store.users.get(call.param("employee.id"));
            if (user == null || !user.primaryId.equals(session.user.primaryId)) {
                return new JSONObject().put("message", "No such employee");
            }
            if (!user.passwordIs(call.param("oldPassword"))) {
                return new JSONObject().put("message", "The original password is wrong");
            }
            if (call.param("newPassword", "").isEmpty()) {
                return new JSONObject().put("message", "The new password is empty");
            }
            setPassword(store, user, call.param("newPassword"));
            return new JSONObject();
        });
        server.on("app/base/account/resetPassword.json", (call, session) -> {
            User user = store.users.get(call.param("employee.id"));
            if (user == null || !user.tenantKey.equals(session.tenantKey)) {
                return new JSONObject().put("message", "No such employee");
            }
            if (!session.user.roles.contains("admin")) {
                return new JSONObject().put("message", "Only an administrator may reset a password");
            }
            if (call.param("newPassword", "").isEmpty()) {
                return new JSONObject().put("message", "The new password is empty");
            }
            setPassword(store, user, call.param("newPassword"));
            return new JSONObject();
        });
        registerBinding(server, store);
        // A campaign of the "me" tab opened (PersonalFragment's campaign list): it is no longer unread.
        server.on("activity/recordActivity.json", (call, session) -> {
            for (int i = 0; i < store.campaigns.length(); i++) {
                JSONObject campaign = store.campaigns.getJSONObject(i);
                if (campaign.optString("activityId").equals(call.param("activityId"))) {
                    campaign.put("unreadNum", 0);
                    return BackendStandIn.actionMsg(0, null);
                }
            }
            return BackendStandIn.actionMsg(1, "No such campaign");
        });
        // The recommendation page of the "me" tab (InvitationActivity): the person's invite code and
        // link, how many teams the team's invitations brought (people invited who now run a team of
        // their own) and how many of those paid; the rule's texts name the person and the code.
        server.on("app/inviteteams/findInviteRuleInfo.json", (call, session) -> {
            User user = store.users.get(call.param("employeeId", session.user.id));
            if (user == null || !user.primaryId.equals(session.user.primaryId)) {
                return BackendStandIn.actionMsg(1, "No such employee");
            }
            java.util.Set<String> teams = new java.util.LinkedHashSet<>();
            int paid = 0;
            synchronized (store) {
                for (BackendStore.Application invitation : store.applications) {
                    for (User invited : store.users.values()) {
                        if ("invite".equals(invitation.type) && user.tenantKey.equals(invitation.tenantKey)
                                && invitation.account.equalsIgnoreCase(invited.account)
                                && invited.roles.contains("admin") && !user.tenantKey.equals(invited.tenantKey)
                                && teams.add(invited.tenantKey) && store.tenants.get(invited.tenantKey).paid) {
                            paid++;
                        }
                    }
                }
            }
            String code = user.primaryId;
            String link = server.baseUrl() + "invite/" + code;
            JSONObject rule = new JSONObject().put("id", user.tenantKey + "-invite").put("tenantKey", user.tenantKey)
                    .put("ruleTitle", "Invite other teams").put("ruleSubtitle", "Teams join with the code " + code)
                    .put("remark", user.name + " invites your team, code " + code)
                    .put("ruleDetailUrl", link + "/rule");
            return BackendStandIn.actionMsg(0, null).put("inviteCode", code).put("shortUrl", link)
                    .put("inviteCount", String.valueOf(teams.size())).put("payCount", String.valueOf(paid))
                    .put("data", new JSONObject().put("inviteRule", rule).put("inviteTeamsListUrl", link + "/teams"));
        });
    }

    private static void registerBinding(BackendStandIn server, BackendStore store) {
        server.on("app/base/account/sendCaptcha.json", (call, session) -> {
            String property = call.param("propertyName", "");
            String value = bindValue(call, property);
            JSONObject answer = new JSONObject().put("propertyName", property);
            User user = store.users.get(call.param("employee.id"));
            if (user == null || !user.id.equals(session.user.id) || value.isEmpty()) {
                return answer.put("message", "No such employee");
            }
            User holder = store.findByAccount(value);
            if (!property.startsWith("remove") && holder != null && holder != user) {
                return answer.put("message", "This address is bound to another account");
            }
            synchronized (store) {
                store.validCodes.put("bind:" + user.id + ":" + value, String.format("%06d", RANDOM.nextInt(1000000)));
            }
            return answer;
        });
        server.on("app/base/account/updateBinding.json", (call, session) -> {
            String property = call.param("propertyName", "");
            String value = bindValue(call, property);
            JSONObject answer = new JSONObject().put("propertyName", property);
            User user = store.users.get(call.param("employee.id"));
            String key = "bind:" + (user == null ? "" : user.id) + ":" + value;
            synchronized (store) {
                if (user == null || !user.id.equals(session.user.id) || call.param("captcha") == null
                        || !call.param("captcha").equals(store.validCodes.get(key))) {
                    return answer.put("message", "The verification code is wrong");
                }
                store.validCodes.remove(key);
                boolean remove = property.startsWith("remove");
                if (property.endsWith("Email")) {
                    user.email = remove ? "" : value;
                } else {
                    user.mobile = remove ? "" : value;
                }
                user.updateTime = System.currentTimeMillis();
            }
            return answer;
        });
        // The app compares the code itself: the code sent for the value comes back.
        server.on("app/base/account/detectCaptcha.json", (call, session) -> {
            String code = store.validCodes.get("bind:" + session.user.id + ":" + call.param("employee.mobile", ""));
            return code == null ? new JSONObject().put("message", "No code was sent")
                    : new JSONObject().put("captcha", code);
        });
    }

    /** The number or address the binding is about: the app sends it as both email and mobile. */
    private static String bindValue(BackendStandIn.Call call, String property) {
        return property.endsWith("Email") ? call.param("employee.email", "") : call.param("employee.mobile", "");
    }

    private static void setPassword(BackendStore store, User person, String password) {
        synchronized (store) {
            for (User user : store.users.values()) {
                if (user.primaryId.equals(person.primaryId)) {
                    user.password = password;
                    user.updateTime = System.currentTimeMillis();
                }
            }
        }
    }
}
