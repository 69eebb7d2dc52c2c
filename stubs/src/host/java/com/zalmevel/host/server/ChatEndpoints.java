/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * chat jobs, answered from what BackendStore holds and what the app sends.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        // A file of an IM file message (ETeamsApplication's upload client: name and module in the
        // query, the file as a part); the IM message then carries the returned file id.
        server.on("imupload/", (call, session) -> {
            String filename = call.param("filename");
            if (filename == null || filename.isEmpty()) {
                return BackendStandIn.actionMsg(1, "filename is required");
            }
            Record record = store.addRecord("imfile", session.user);
            record.data.put("name", filename).put("module", call.param("module", "im"));
            // its bytes, served as the IM file URLs ask for them (DefaultFileUrlGenerator: noauth/{id})
            if (!call.files.isEmpty()) {
                store.files.put(record.id, (byte[]) call.files.values().iterator().next()[1]);
                DocumentEndpoints.servePhoto(server, store, record.id);
            }
            int dot = filename.lastIndexOf('.');
            // docType is the file's document info as JSON text (WeaverIMClient.setMsgFileId reads its "docType")
            JSONObject docInfo = new JSONObject().put("docType", dot < 0 ? "" : filename.substring(dot + 1));
            return new JSONObject().put("fileObj", new JSONObject().put("id", record.id).put("name", filename)
                    .put("docType", docInfo.toString()).put("refId", record.id));
        });
        // The IM resource summary that each IM login reads from the IM resource host
        // (WeaverIMClient.readNetworkResources): one entry for each resource set the server holds,
        // type 1 the message template set and type 2 the system group set, with its version and url.
        // This server holds neither: the app's own template messages carry their text in v, and no
        // message or system group of the IM engine stand-in names a template; so the list is empty,
        // which the client reads as nothing to update. Open: a CDN file, fetched without a session.
        server.onOpen("config/summary", (call, session) -> new JSONArray());
    }
}
