/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the password jobs. Reset
 * by verification code (RegisterService password/*, read by RegisterManager): the code is kept in
 * BackendStore.validCodes, as no SMS or mail leaves this host; change password and an admin's reset
 * (EmployeeService app/base/account/*, read by EmployeeManage). A new password holds for every
 * employee record of the person (same primaryId), so the next login checks against it.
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
