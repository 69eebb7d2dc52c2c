/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the project categories
 * (mainline groups) that the category settings (TargetCategorySetActivity, MainlineManage
 * queryMainlineGroups) list, each a "mainlinegroup" record of the tenant, in the order made.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;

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
    }
}
