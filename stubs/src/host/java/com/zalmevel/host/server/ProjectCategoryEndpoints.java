/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the project categories
 * (mainline groups) that the category settings (TargetCategorySetActivity, MainlineManage
 * queryMainlineGroups) list, each a "mainlinegroup" record of the tenant, in the order made; an
 * administrator adds (createGroup), renames (updateGroupName) and deletes (deleteGroup) them.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProjectCategoryEndpoints {

    private ProjectCategoryEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        server.on("app/mainlinegroup/queryGroups.json", (call, session) -> {
            JSONArray result = new JSONArray();
            for (Record group : store.records(session.tenantKey, "mainlinegroup")) {
                result.put(new JSONObject().put("id", group.id).put("name", group.data.optString("name"))
                        .put("sort", String.valueOf(result.length())));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result));
        });
        server.on("app/mainlinegroup/createGroup.json", (call, session) -> {
            String name = call.param("name", "").trim();
            if (!session.user.roles.contains("admin") || name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "mainlinegroup.invalid");
            }
            Record group = store.addRecord("mainlinegroup", session.user);
            group.data.put("name", name);
            return new JSONObject().put("group", new JSONObject().put("id", group.id).put("name", name));
        });
        // the new name and the category's id come in a "group" object
        server.on("app/mainlinegroup/updateGroupName.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json.optJSONObject("group");
            Record group = group(store, session, sent == null ? "" : sent.optString("id"));
            String name = sent == null ? "" : sent.optString("name").trim();
            if (group == null || name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "mainlinegroup.invalid");
            }
            group.data.put("name", name);
            return new JSONObject().put("group", new JSONObject().put("id", group.id).put("name", name));
        });
        server.on("app/mainlinegroup/deleteGroup.json", (call, session) -> {
            Record group = group(store, session, call.param("id", ""));
            if (group == null) {
                return BackendStandIn.actionMsg(1, "mainlinegroup.invalid");
            }
            store.records.remove(group.id);
            return new JSONObject();
        });
    }

    /** The tenant's category of that id when the user is an administrator, else null. */
    private static Record group(BackendStore store, Session session, String id) {
        Record group = store.records.get(id);
        return group != null && "mainlinegroup".equals(group.module) && group.tenantKey.equals(session.tenantKey)
                && session.user.roles.contains("admin") ? group : null;
    }
}
