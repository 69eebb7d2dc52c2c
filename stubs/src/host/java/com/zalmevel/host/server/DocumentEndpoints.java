/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * document jobs (DocumentService on the doc host, read by DocumentManage; CheckVersionService,
 * read by CheckVersionManage), answered from what BackendStore holds and what the app sends. A
 * document is a record of module "document"; a change of a field keeps the former state as a
 * version. A document's own path (app/km/document/{id}.json: show, change, delete) is served once
 * the document exists. A document's share-out links are kept on it; folders are records of module
 * "folder" (parentId, type), and the rights in them follow the folder settings kept here. A
 * document's attachments are records of module "attachment" (refId) with their former versions.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocumentEndpoints {

    /** The root folder of the company documents (DocumentFragment's left menu 101). */
    static final String COMPANY_FOLDER = "200";

    private DocumentEndpoints() {
    }

    /**
     * A colleague's photo, asked without a session (APIConst.getNoAuthOriginUrl: noauth/{file id})
     * by the lists of colleagues: served at its own open path once the user list hands it out.
     */
    static void servePhoto(BackendStandIn server, BackendStore store, String fileId) {
        server.onOpen("noauth/" + fileId, (call, session) -> {
            if (!store.files.containsKey(fileId)) {
                throw new BackendStandIn.Refused(404);
            }
            return store.files.get(fileId);
        });
    }

    static void register(BackendStandIn server, BackendStore store) {
        // The files uploaded from pages, by file id: {fileid, name, size, md5, module}.
        Map<String, JSONObject> uploads = new LinkedHashMap<>();
        // The folders' settings, by folder id and kind (registerFolderSettings).
        Map<String, JSONObject> settings = new HashMap<>();
        // A document made from a title (CreateDocumentActivity), with its own file: an HTML page named
        // after it. Where its folder has a default share, the answer carries it ("sids"), and the app
        // shares the document with those people.
        server.on("app/km/document/htmlCreate.json", (call, session) -> {
            String name = call.param("document.name");
            if (name == null || name.trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "document.name is required");
            }
            Record record = create(server, store, session, name.trim(), call.param("folderId"), null);
            String page = "<html><head><title>" + name.trim() + "</title></head><body></body></html>";
            putFile(store, record, name.trim() + ".html", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject().put("document", documentJson(store, record, session));
            JSONObject share = setting(store, settings, record.data.optString("folderId", COMPANY_FOLDER), "/document");
            return share == null || !share.has("property") ? answer : answer.put("sids", share.getString("property"));
        });
        // An uploaded file (UploadDocumentActivity): the name comes with the query, the file as a part.
        server.on("app/km/document.json", (call, session) -> {
            String filename = call.param("filename");
            if (filename == null || filename.isEmpty()) {
                return BackendStandIn.actionMsg(1, "filename is required");
            }
            Record record = create(server, store, session, filename, call.param("folderId"), call.param("document.id"));
            for (Object[] part : call.files.values()) {
                putFile(store, record, filename, (byte[]) part[1]);
            }
            return new JSONObject().put("document", documentJson(store, record, session));
        });
        // An attachment (FileManage.uploadFile: refId and module in the query, the file as the part
        // "data"): its bytes are kept under a new file id, which comes back as the file object.
        BackendStandIn.Endpoint upload = (call, session) -> {
            if (call.files.isEmpty()) {
                return BackendStandIn.actionMsg(1, "no file");
            }
            Object[] file = call.files.values().iterator().next();
            Record record = store.addRecord("attachment", session.user);
            record.data.put("name", String.valueOf(file[0])).put("size", ((byte[]) file[1]).length)
                    .put("refId", call.param("refId", "")).put("module", call.param("module", ""));
            store.files.put(record.id, (byte[]) file[1]);
            return new JSONObject().put("fileObj", attachmentJson(record));
        };
        server.on("app/base/upload.json", upload);
        // the same from the upload host's "upload/" (FileManage.uploadFileNew: a blog's files)
        server.on("upload/", upload);
        // the same for a form's picture (FormManage.uploadImage reads it as "imageFile", a signature as "fileObj")
        server.on("app/remote/uploadremote/uploadImage.json", (call, session) -> {
            JSONObject answer = (JSONObject) upload.answer(call, session);
            return answer.has("fileObj") ? answer.put("imageFile", answer.get("fileObj")) : answer;
        });
        // A document's file (APIConst.getFileDownloadUrl: dl/{file id}?jsessionid=..): its uploaded bytes;
        // so is a colleague's photo (APIConst.getPhotoUrl), and an uploaded attachment (a comment's picture).
        server.onPattern("dl/*", (call, session) -> {
            Record attachment = store.records.get(call.param("path0"));
            if (attachment != null && "attachment".equals(attachment.module) && attachment.tenantKey.equals(session.tenantKey)
                    && store.files.containsKey(attachment.id)) {
                return store.files.get(attachment.id);
            }
            // a former version of an attachment (CheckHistoryVersionActivity's rows)
            if (store.files.containsKey(call.param("path0")) && attachmentOfVersion(store, session, call.param("path0")) != null) {
                return store.files.get(call.param("path0"));
            }
            for (BackendStore.User user : store.usersOf(session.tenantKey)) {
                if (call.param("path0").equals(user.avatar) && store.files.containsKey(user.avatar)) {
                    return store.files.get(user.avatar);
                }
            }
            for (Record record : store.records(session.tenantKey, "document")) {
                JSONObject docFile = record.data.optJSONObject("docFile");
                if (!record.data.optBoolean("deleted") && docFile != null && docFile.optString("id").equals(call.param("path0"))
                        && store.files.containsKey(call.param("path0"))) {
                    return store.files.get(call.param("path0"));
                }
            }
            throw new BackendStandIn.Refused(404);
        });
        // The attachments of the documents asked for (ids, comma-joined; DocumentFragment's "Preview"): a document's file.
        server.on("app/km/document/getAttsByIds.json", (call, session) -> {
            JSONArray docs = new JSONArray();
            for (String id : call.param("ids", "").split(",")) {
                Record record = document(store, session, id);
                if (record != null) {
                    JSONArray attachments = new JSONArray();
                    if (record.data.has("docFile")) {
                        attachments.put(record.data.getJSONObject("docFile"));
                    }
                    docs.put(new JSONObject().put("id", record.id).put("attachments", attachments));
                }
            }
            return new JSONObject().put("docs", docs);
        });
        // The document list's left menu (DocumentFragment loads its first list from it).
        server.on("app/km/moduleleftmenu.json", (call, session) -> {
            JSONArray menus = new JSONArray();
            for (String[] menu : store.leftMenus.getOrDefault(call.param("module", ""), new ArrayList<>())) {
                menus.put(new JSONObject().put("targetId", menu[0]).put("name", menu[1]).put("type", "1")
                        .put("status", true).put("order", menus.length() + 1));
            }
            return new JSONObject().put("leftMenus", menus);
        });
        server.on("app/documents/search.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject filte = sent.optJSONObject("filte");
            String keywords = filte == null ? "" : filte.optString("keywords", "");
            // the search screen (AdSearchDocumentListActivity) sends its words in "filter"
            JSONObject filter = sent.optJSONObject("filter");
            if (keywords.isEmpty() && filter != null) {
                keywords = filter.optString("keywords", "");
            }
            String type = filte == null ? "all" : filte.optString("type", "all");
            JSONObject folder = sent.optJSONObject("folder");
            String folderId = folder == null ? null : folder.optString("id", null);
            int pageNo = Math.max(1, TaskEndpoints.parseInt(sent.optString("pageNo"), 1));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(sent.optString("pageSize"), 20));
            List<Record> matching = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, "document")) {
                if (record.data.optBoolean("deleted") || !record.data.optString("name").contains(keywords)
                        || !TaskEndpoints.belongs(record, session.user.id, type)) {
                    continue;
                }
                // a document made without a folder stands in the company documents' root folder
                if (folderId != null && !folderId.isEmpty() && !folderId.equals(record.data.optString("folderId", COMPANY_FOLDER))) {
                    continue;
                }
                matching.add(0, record);
            }
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                result.put(documentJson(store, matching.get(i), session));
            }
            return new JSONObject().put("currentDate", System.currentTimeMillis())
                    .put("page", new JSONObject().put("result", result)
                            .put("hasNext", pageNo * pageSize < matching.size())
                            .put("totalCount", matching.size()));
        });
        // The versions of a document, newest first.
        server.on("app/km/documentversion/search.json", (call, session) -> {
            Record record = document(store, session, call.param("documentVersion.targetId"));
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no document");
            }
            JSONArray versions = record.data.optJSONArray("versions");
            JSONArray result = new JSONArray();
            for (int i = versions == null ? -1 : versions.length() - 1; i >= 0; i--) {
                result.put(versions.getJSONObject(i));
            }
            return new JSONObject().put("documentVersion", new JSONObject().put("targetId", record.id))
                    .put("page", new JSONObject().put("result", result).put("hasNext", false));
        });
        server.on("app/km/documentversion/restoreVersion.json", (call, session) -> {
            String versionId = call.param("id");
            for (Record record : store.records(session.tenantKey, "document")) {
                JSONArray versions = record.data.optJSONArray("versions");
                for (int i = 0; versions != null && i < versions.length(); i++) {
                    JSONObject version = versions.getJSONObject(i);
                    if (version.optString("id").equals(versionId)) {
                        keepVersion(store, session, record);
                        record.data.put("name", version.optString("name")).put("summary", version.optString("summary"));
                        return new JSONObject().put("document", documentJson(store, record, session));
                    }
                }
            }
            return BackendStandIn.actionMsg(1, "no version " + versionId);
        });
        // The user's own settings by key (the document list's layout, "doclistview.view"), by user id.
        Map<String, JSONObject> configs = new HashMap<>();
        server.on("app/base/configuration/queryConfig.json", (call, session) -> {
            String key = call.param("configKey", call.param("config.configKey"));
            JSONObject config = configs.computeIfAbsent(session.user.id, id -> new JSONObject());
            return new JSONObject().put("config", new JSONObject().put("configKey", key)
                    .put("configValue", config.optString(String.valueOf(key), "")));
        });
        server.on("app/base/configuration/updateConfigValue.json", (call, session) -> {
            String key = call.param("config.configKey");
            if (key == null || key.isEmpty()) {
                return BackendStandIn.actionMsg(1, "config.configKey is required");
            }
            configs.computeIfAbsent(session.user.id, id -> new JSONObject()).put(key, call.param("config.configValue", ""));
            return new JSONObject();
        });
        // The sharers and participants of a document, task or approval (their detail screens): the
        // creator, the manager and the record's participants, as the share entries the app reads.
        BackendStandIn.Endpoint show = (call, session) -> {
            Record record = call.param("id") == null ? null : store.records.get(call.param("id"));
            if (record == null && call.param("id") != null) {
                // a request, on the approvals' host, is named by the id the app gave it
                record = WorkflowEndpoints.flow(store, session, call.param("id"));
            }
            if (record == null || !record.tenantKey.equals(session.tenantKey) || record.data.optBoolean("deleted")) {
                return BackendStandIn.actionMsg(1, "no " + call.param("module") + " " + call.param("id"));
            }
            JSONArray entries = new JSONArray();
            entries.put(shareEntry(store, record, "creater", record.creatorId));
            entries.put(shareEntry(store, record, "primary", record.managerId));
            for (String id : record.watcherIds) {
                entries.put(shareEntry(store, record, "participants", id));
            }
            JSONArray sharers = record.data.optJSONArray("sharers");
            for (int i = 0; sharers != null && i < sharers.length(); i++) {
                entries.put(shareEntry(store, record, "sharer", sharers.getString(i)));
            }
            for (String shareType : new String[]{"participants", "sharer"}) {
                JSONArray groups = record.data.optJSONArray(shareType + "Groups");
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    entries.put(groupEntry(store, record, shareType, groups.getString(i)));
                }
            }
            return new JSONObject().put("data", entries);
        };
        server.on("common/share/app/show.common", show);
        server.on("flowapp/common/share/app/show.common", show);
        // The sharers (or participants) of records set anew ({entityIds, module, shareType, shareEntrys
        // [{entryType, sid}]} or sids), on the approvals' host too (a request named as the show names it):
        // people of the tenant and group chats (kept by their ids); the record's new entries of that type come back.
        BackendStandIn.Endpoint edit = (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String shareType = body.optString("shareType", "sharer");
            JSONArray sent = sentEntries(body);
            List<String> people = new ArrayList<>();
            List<String> groups = new ArrayList<>();
            for (int i = 0; sent != null && i < sent.length(); i++) {
                if ("group".equals(sent.getJSONObject(i).optString("entryType"))) {
                    groups.add(sent.getJSONObject(i).optString("sid"));
                    continue;
                }
                BackendStore.User user = store.users.get(sent.getJSONObject(i).optString("sid"));
                if (!"user".equals(sent.getJSONObject(i).optString("entryType", "user")) || user == null
                        || !session.tenantKey.equals(user.tenantKey)) {
                    return BackendStandIn.actionMsg(1, "no colleague " + sent.getJSONObject(i).optString("sid"));
                }
                people.add(user.id);
            }
            JSONArray entries = new JSONArray();
            for (String id : body.optString("entityIds").split(",")) {
                Record record = store.records.get(id);
                if (record == null) {
                    record = WorkflowEndpoints.flow(store, session, id);
                }
                if (record == null || !record.tenantKey.equals(session.tenantKey) || record.data.optBoolean("deleted")) {
                    return BackendStandIn.actionMsg(1, "no " + body.optString("module") + " " + id);
                }
                if ("participants".equals(shareType)) {
                    record.watcherIds.clear();
                    record.watcherIds.addAll(people);
                } else {
                    record.data.put("sharers", new JSONArray(people));
                }
                record.data.put(shareType + "Groups", new JSONArray(groups));
                for (String person : people) {
                    entries.put(shareEntry(store, record, shareType, person));
                }
                for (String group : groups) {
                    entries.put(groupEntry(store, record, shareType, group));
                }
            }
            return new JSONObject().put("shareEntrys", entries);
        };
        server.on("common/share/app/editUser.common", edit);
        server.on("flowapp/common/share/app/editUser.common", edit);
        // Records shared with more people at once (BatchShareParam: entityIds comma-joined, sids, departmentIds,
        // entryType "all" for everyone): the people of the tenant named, or of the departments named, join
        // each record's sharers (or participants). The store keeps no groups, so groupIds name no one.
        server.on("common/share/shareAll.common", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            List<String> sids = java.util.Arrays.asList(body.optString("sids").split(","));
            List<String> departments = java.util.Arrays.asList(body.optString("departmentIds").split(","));
            List<String> people = new ArrayList<>();
            for (BackendStore.User user : store.usersOf(session.tenantKey)) {
                if ("all".equals(body.optString("entryType")) || sids.contains(user.id)
                        || user.departmentId != null && departments.contains(user.departmentId)) {
                    people.add(user.id);
                }
            }
            JSONArray entries = new JSONArray();
            for (String id : body.optString("entityIds").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                Record record = store.records.get(id);
                if (record == null || !record.tenantKey.equals(session.tenantKey) || record.data.optBoolean("deleted")) {
                    return BackendStandIn.actionMsg(1, "no " + body.optString("module") + " " + id);
                }
                String shareType = body.optString("shareType", "sharer");
                java.util.Set<String> sharers = new java.util.LinkedHashSet<>();
                JSONArray kept = record.data.optJSONArray("sharers");
                for (int i = 0; kept != null && i < kept.length(); i++) {
                    sharers.add(kept.getString(i));
                }
                if ("participants".equals(shareType)) {
                    record.watcherIds.addAll(people);
                } else {
                    sharers.addAll(people);
                    record.data.put("sharers", new JSONArray(sharers));
                }
                for (String person : people) {
                    entries.put(shareEntry(store, record, shareType, person));
                }
            }
            return new JSONObject().put("shareEntrys", entries);
        });
        // A document's manager set anew (its "Manager" row), by whom may manage it: a colleague of the team.
        server.onPattern("app/km/document/updateAuthor/*/*.json", (call, session) -> {
            Record record = document(store, session, call.param("path0"));
            BackendStore.User manager = store.users.get(call.param("path1"));
            if (record == null || manager == null || !session.tenantKey.equals(manager.tenantKey)) {
                return BackendStandIn.actionMsg(1, "no document or colleague");
            }
            if (!mayManage(session, record)) {
                return BackendStandIn.actionMsg(1, "no permission");
            }
            record.managerId = manager.id;
            return new JSONObject().put("document", documentJson(store, record, session));
        });
        // A page's file upload (NewAPIConst): the check before it answers "second" with the kept file when
        // one of the same MD5 and size is stored, else "common" with an id for the upload that follows.
        BackendStandIn.Endpoint preUploadCheck = (call, session) -> {
            String md5 = call.param("MD5", "");
            String size = call.param("size", "");
            for (Map.Entry<String, JSONObject> kept : uploads.entrySet()) {
                if (!md5.isEmpty() && md5.equalsIgnoreCase(kept.getValue().optString("md5"))
                        && size.equals(String.valueOf(kept.getValue().optLong("size")))) {
                    return new JSONObject().put("code", 200).put("data", new JSONObject().put("uploadType", "second")
                            .put("uploadModuleDto", kept.getValue()));
                }
            }
            return new JSONObject().put("code", 200).put("data", new JSONObject().put("uploadType", "common")
                    .put("preUploadId", store.nextId()));
        };
        server.on("api/file/preUploadCheck", preUploadCheck);
        server.onOpen("papi/file/preUploadCheck", preUploadCheck);
        // The upload itself (multipart, the file under "file" or the page's key name): the bytes are kept
        // under a new file id, which the page gets back with the file's name and size.
        server.on("api/file/upload", (call, session) -> {
            if (call.files.isEmpty()) {
                return new JSONObject().put("code", 400).put("status", false).put("message", "no file");
            }
            Object[] file = call.files.values().iterator().next();
            byte[] bytes = (byte[]) file[1];
            String fileId = store.nextId();
            store.files.put(fileId, bytes);
            String md5;
            try {
                md5 = String.format("%032x", new java.math.BigInteger(1,
                        java.security.MessageDigest.getInstance("MD5").digest(bytes)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            JSONObject dto = new JSONObject().put("fileid", fileId).put("fileId", fileId)
                    .put("name", call.param("name", String.valueOf(file[0]))).put("size", bytes.length)
                    .put("md5", md5).put("module", call.param("module", "document"));
            uploads.put(fileId, dto);
            return new JSONObject().put("code", 200).put("status", true).put("message", "successful").put("data", dto);
        });
        registerFolderSettings(server, store, settings);
        registerAttachments(server, store);
        for (Record record : store.records.values()) {
            if ("document".equals(record.module)) {
                serveDocument(server, store, record.id);
            }
        }
    }

    /** The share entries of an edit: its shareEntrys, or the "sids" that EmployeeManage.modifyShareEntry comma-joins. */
    static JSONArray sentEntries(JSONObject body) throws JSONException {
        JSONArray sent = body.optJSONArray("shareEntrys");
        if (sent == null) {
            sent = new JSONArray();
            for (String sid : body.optString("sids").split(",")) {
                if (!sid.isEmpty()) {
                    sent.put(new JSONObject().put("sid", sid));
                }
            }
        }
        return sent;
    }

    /**
     * A folder's rights (FolderSettingActivity): who may download its documents ("true", "false", or
     * "user" with the allowed people) and who may create documents and sub-folders in it. Kept by
     * folder id ("company" for the company root); a folder with no setting allows everyone.
     */
    private static void registerFolderSettings(BackendStandIn server, BackendStore store, Map<String, JSONObject> settings) {
        server.on("app/km/documentsetting/saveFolderDocIsDown.json", (call, session) -> {
            String folder = call.param("documentSetting.key");
            String property = call.param("documentSetting.property");
            if (folder == null || !("true".equals(property) || "false".equals(property) || "user".equals(property))) {
                return BackendStandIn.actionMsg(1, "bad download setting");
            }
            settings.computeIfAbsent(folder + "/download", key -> new JSONObject()).put("type", property);
            return new JSONObject();
        });
        server.on("app/km/documentsetting/saveDefaultDownload.json", (call, session) ->
                saveSelection(settings, call.param("folder.id") + "/download", call));
        server.on("app/km/documentsetting/saveDefaultNewCreate.json", (call, session) ->
                saveSelection(settings, call.param("folder.id") + "/document", call));
        server.on("app/km/documentsetting/saveDefaultNewCreateFolder.json", (call, session) ->
                saveSelection(settings, call.param("folder.id") + "/folder", call));
        server.on("app/km/documentsetting/getDownload.json", (call, session) -> {
            JSONObject setting = settings.getOrDefault(call.param("folder.id") + "/download", new JSONObject());
            String type = setting.optString("type", "true");
            JSONObject answer = new JSONObject().put("documentSetting", new JSONObject().put("property", type));
            if ("user".equals(type)) {
                JSONObject selection = new JSONObject(setting.optString("property", "{}"));
                JSONArray employees = new JSONArray();
                for (String id : selection.optString("USER").split(",")) {
                    if (store.users.containsKey(id)) {
                        employees.put(TaskEndpoints.user(store, id));
                    }
                }
                answer.put("employees", employees).put("all", selection.optString("ALL"));
            }
            return answer;
        });
        BackendStandIn.Endpoint createAuth = (call, session) -> {
            String kind = call.path.endsWith("Folder.json") ? "/folder" : "/document";
            JSONObject setting = settings.get(call.param("folder.id") + kind);
            if (setting == null) {
                return new JSONObject();
            }
            return new JSONObject().put("documentSetting", new JSONObject().put("property", setting.getString("property")))
                    .put("synChildren", setting.optBoolean("synChildren"))
                    .put("keepOldShare", setting.optBoolean("keepOldShare"));
        };
        server.on("app/km/documentsetting/getDefaultNewCreate.json", createAuth);
        server.on("app/km/documentsetting/getDefaultNewCreateFolder.json", createAuth);
        // The default share of the documents put in a folder (DocumentFragment's upload): the people
        // whom its settings let create documents there, as saved (USER, DEPARTMENT, GROUP, ALL); none
        // without such a setting.
        server.on("app/km/documentsetting/getDefaultShare.json", (call, session) -> {
            JSONObject setting = setting(store, settings, call.param("folder.id", COMPANY_FOLDER), "/document");
            return setting == null || !setting.has("property") ? new JSONObject()
                    : new JSONObject().put("documentSetting", new JSONObject().put("property", setting.getString("property")));
        });
        // Whether the user may share a document out (DocumentDetailActivity): a link lets anyone
        // download it, so only who may download from the document's folder.
        server.on("km/documentsetting/getDocumentSharePremisstion.json", (call, session) -> {
            Record record = document(store, session, call.param("document.id"));
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no document " + call.param("document.id"));
            }
            boolean allowed = mayDownload(store, settings, record.data.optString("folderId", COMPANY_FOLDER), session.user);
            return new JSONObject().put("documentSetting", new JSONObject().put("property", allowed));
        });
        // The public or private (with a passcode) link of a document, made on the first ask and kept.
        server.on("app/shareout/queryShareout.json", (call, session) -> {
            Record record = document(store, session, call.param("shareOut.targetId"));
            String type = call.param("shareOut.type", "");
            if (record == null || !("PUBLIC".equals(type) || "PRIVATE".equals(type))
                    || !mayDownload(store, settings, record.data.optString("folderId", COMPANY_FOLDER), session.user)) {
                return BackendStandIn.actionMsg(1, "no share-out");
            }
            if (!record.data.has("shareOuts")) {
                record.data.put("shareOuts", new JSONObject());
            }
            JSONObject shareOut = record.data.getJSONObject("shareOuts").optJSONObject(type);
            if (shareOut == null) {
                String id = store.nextId();
                shareOut = new JSONObject().put("id", id).put("module", call.param("shareOut.module"))
                        .put("targetId", record.id).put("type", type).put("href", server.baseUrl() + "share/" + id)
                        .put("pwd", "PRIVATE".equals(type) ? String.format("%04d", new java.security.SecureRandom().nextInt(10000)) : "")
                        .put("createTime", String.valueOf(System.currentTimeMillis()))
                        .put("creator", TaskEndpoints.user(store, session.user.id));
                record.data.getJSONObject("shareOuts").put(type, shareOut);
            }
            return new JSONObject().put("shareOut", shareOut);
        });
        // The share-out links that the user made for a document, taken back (DocumentDetailActivity
        // when it stops with both link switches off): the next ask makes new ones.
        server.on("app/shareout/deleteBytarget.json", (call, session) -> {
            Record record = document(store, session, call.param("shareOut.targetId"));
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no document " + call.param("shareOut.targetId"));
            }
            JSONObject shareOuts = record.data.optJSONObject("shareOuts");
            for (String type : new String[]{"PUBLIC", "PRIVATE"}) {
                JSONObject shareOut = shareOuts == null ? null : shareOuts.optJSONObject(type);
                if (shareOut != null && session.user.id.equals(shareOut.getJSONObject("creator").optString("id"))) {
                    shareOuts.remove(type);
                }
            }
            return new JSONObject().put("shareOut", new JSONObject().put("module", call.param("shareOut.module", "document"))
                    .put("targetId", record.id));
        });
        // The sub-folders of a folder (the folder rows above its documents; a person's own folders
        // in the personal root), and whether the user may create documents and folders in it.
        server.on("app/folders/queryFolder.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject parent = sent.optJSONObject("folder");
            String parentId = parent == null ? "" : parent.optString("id");
            String owner = sent.optString("userId", session.user.id);
            JSONArray folders = new JSONArray();
            for (Record folder : folders(store, session, parentId)) {
                if (!PRIVY_FOLDER.equals(parentId) || owner.equals(folder.creatorId)) {
                    folders.put(new JSONObject().put("id", folder.id).put("name", folder.data.optString("name"))
                            .put("type", folder.data.optString("type")).put("parent", new JSONObject().put("id", parentId))
                            .put("creator", TaskEndpoints.user(store, folder.creatorId))
                            .put("hasChild", !folders(store, session, folder.id).isEmpty()));
                }
            }
            return new JSONObject().put("folders", folders)
                    .put("allowCreateDocument", allows(setting(store, settings, parentId, "/document"), session.user))
                    .put("allowCreateFolder", allows(setting(store, settings, parentId, "/folder"), session.user));
        });
        // A new folder (DocumentFragment's create menu) under the parent sent, or at the root; a name
        // its siblings already have is refused ("hasExit").
        server.on("app/folders/create.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json;
            JSONObject folder = sent.optJSONObject("folder");
            JSONObject parent = sent.optJSONObject("parent");
            String parentId = parent == null ? "" : parent.optString("id");
            String name = folder == null ? "" : folder.optString("name").trim();
            for (Record sibling : folders(store, session, parentId)) {
                if (sibling.data.optString("name").equals(name)) {
                    return new JSONObject().put("message", "hasExit");
                }
            }
            Record record = store.addRecord("folder", session.user);
            record.data.put("name", name).put("type", folder == null ? "" : folder.optString("type")).put("parentId", parentId);
            return new JSONObject().put("folder", new JSONObject().put("id", record.id).put("name", name)
                    .put("type", record.data.optString("type")).put("parent", new JSONObject().put("id", parentId))
                    .put("creator", TaskEndpoints.user(store, record.creatorId)));
        });
        // A folder renamed (a folder row's "Edit"), by whom may change it; a name that another folder
        // beside it has is refused ("hasExit").
        server.on("app/folders/updateName.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("folder");
            Record folder = sent == null ? null : folder(store, session, sent.optString("id"));
            String name = sent == null ? "" : sent.optString("name").trim();
            if (folder == null || name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "no folder or no name");
            }
            if (!rights(store, settings, folder.id, session).getBoolean("isUpdateFolder")) {
                return BackendStandIn.actionMsg(1, "no permission");
            }
            for (Record sibling : folders(store, session, folder.data.optString("parentId"))) {
                if (sibling != folder && sibling.data.optString("name").equals(name)) {
                    return new JSONObject().put("message", "hasExit");
                }
            }
            folder.data.put("name", name);
            return new JSONObject().put("folder", new JSONObject().put("id", folder.id).put("name", name)
                    .put("type", folder.data.optString("type"))
                    .put("parent", new JSONObject().put("id", folder.data.optString("parentId")))
                    .put("creator", TaskEndpoints.user(store, folder.creatorId)));
        });
        // A folder deleted (a folder row's "Delete"), by whom may delete it. One that holds folders or
        // documents is first answered with their count; asked again "thoroughDeleted", it goes with all
        // it holds, unless it holds a document ("hasDocuments") or folder ("hasFolders") the user may not delete.
        server.on("app/folders/delete.json", (call, session) -> {
            Record folder = folder(store, session, call.param("foldersId"));
            if (folder == null) {
                return BackendStandIn.actionMsg(1, "no folder " + call.param("foldersId"));
            }
            if (!rights(store, settings, folder.id, session).getBoolean("isDeleteFolder")) {
                return BackendStandIn.actionMsg(1, "no permission");
            }
            List<Record> held = new ArrayList<>();
            List<Record> folders = new ArrayList<>();
            folders.add(folder);
            for (int i = 0; i < folders.size(); i++) {
                for (Record inner : folders(store, session, folders.get(i).id)) {
                    folders.add(inner);
                    held.add(inner);
                }
                for (Record document : store.records(session.tenantKey, "document")) {
                    if (!document.data.optBoolean("deleted") && folders.get(i).id.equals(document.data.optString("folderId"))) {
                        held.add(document);
                    }
                }
            }
            JSONObject answer = new JSONObject().put("foldersId", folder.id);
            if (!held.isEmpty() && !"true".equals(call.param("thoroughDeleted"))) {
                return answer.put("message", String.valueOf(held.size()));
            }
            for (Record record : held) {
                if (!mayManage(session, record)) {
                    return answer.put("message", "folder".equals(record.module) ? "hasFolders" : "hasDocuments");
                }
            }
            held.add(folder);
            for (Record record : held) {
                record.data.put("deleted", true);
            }
            return answer;
        });
        // The user's rights in the folders named (the create buttons of DocumentFragment) or in the
        // sub-folders of one (the folder rows' menus).
        server.on("app/folderpermission/querySpecifiedPermission.json", (call, session) -> {
            JSONObject rights = new JSONObject();
            for (String folderId : call.param("folderIdStr", "").split(",")) {
                if (!folderId.isEmpty()) {
                    rights.put(folderId, rights(store, settings, folderId, session));
                }
            }
            return new JSONObject().put("resultMap", rights);
        });
        server.on("app/folderpermission/queryAllByParentFolderId.json", (call, session) -> {
            JSONObject rights = new JSONObject();
            for (Record folder : folders(store, session, call.param("parentFolderId", ""))) {
                rights.put(folder.id, rights(store, settings, folder.id, session));
            }
            return new JSONObject().put("resultMap", rights);
        });
    }

    /**
     * A document's attachment rows (DocumentDetailActivity, MainlineDetailActivity): deleted, uploaded
     * anew and their former versions listed and restored (CheckHistoryVersionActivity). An attachment
     * is a record of module "attachment" (its bytes under its id); an upload anew keeps the former
     * file as a version {id, name, size, uploadTime, creator} in its "versions", the bytes under the version's id.
     */
    private static void registerAttachments(BackendStandIn server, BackendStore store) {
        server.onPattern("app/base/upload/*.json", (call, session) -> {
            Record attachment = attachment(store, session, call.param("path0"));
            if (attachment == null || !"DELETE".equalsIgnoreCase(call.param("_method", call.method))) {
                return BackendStandIn.actionMsg(1, "no attachment " + call.param("path0"));
            }
            if (!mayChange(store, session, attachment)) {
                return BackendStandIn.actionMsg(1, "no permission");
            }
            attachment.data.put("deleted", true);
            return new JSONObject();
        });
        server.on("app/base/upload/reUpload.json", (call, session) -> {
            Record attachment = attachment(store, session, call.param("id"));
            if (attachment == null || call.files.isEmpty()) {
                return BackendStandIn.actionMsg(1, "no attachment or no file");
            }
            if (!mayChange(store, session, attachment)) {
                return BackendStandIn.actionMsg(1, "no permission");
            }
            Object[] file = call.files.values().iterator().next();
            keepAttachmentVersion(store, attachment);
            attachment.data.put("name", String.valueOf(file[0])).put("size", ((byte[]) file[1]).length)
                    .put("uploadTime", String.valueOf(System.currentTimeMillis())).put("uploaderId", session.user.id);
            store.files.put(attachment.id, (byte[]) file[1]);
            return new JSONObject().put("fileObj", attachmentJson(attachment));
        });
        // The former versions of an attachment (id), newest first, a page at a time; "name" narrows them.
        server.on("app/base/upload/findVersionList.json", (call, session) -> {
            Record attachment = attachment(store, session, call.param("id"));
            if (attachment == null) {
                return BackendStandIn.actionMsg(1, "no attachment " + call.param("id"));
            }
            JSONArray versions = attachment.data.optJSONArray("versions");
            List<JSONObject> matching = new ArrayList<>();
            for (int i = versions == null ? -1 : versions.length() - 1; i >= 0; i--) {
                if (versions.getJSONObject(i).optString("name").contains(call.param("name", ""))) {
                    matching.add(versions.getJSONObject(i));
                }
            }
            int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 20));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                result.put(matching.get(i));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("hasNext", pageNo * pageSize < matching.size()).put("totalCount", matching.size()));
        });
        // A former version made the attachment's file again; the file it replaces is kept as a version.
        server.on("app/base/upload/restoreVersion.json", (call, session) -> {
            Record attachment = attachmentOfVersion(store, session, call.param("id"));
            if (attachment == null || !store.files.containsKey(call.param("id"))) {
                return BackendStandIn.actionMsg(1, "no version " + call.param("id"));
            }
            if (!mayChange(store, session, attachment)) {
                return BackendStandIn.actionMsg(1, "no permission");
            }
            JSONArray versions = attachment.data.getJSONArray("versions");
            JSONObject version = null;
            for (int i = 0; i < versions.length(); i++) {
                if (versions.getJSONObject(i).optString("id").equals(call.param("id"))) {
                    version = versions.getJSONObject(i);
                }
            }
            keepAttachmentVersion(store, attachment);
            attachment.data.put("name", version.optString("name")).put("size", version.optLong("size"))
                    .put("uploadTime", String.valueOf(System.currentTimeMillis())).put("uploaderId", session.user.id);
            store.files.put(attachment.id, store.files.get(version.getString("id")));
            return new JSONObject().put("fileObj", attachmentJson(attachment));
        });
    }

    /** Keeps an attachment's present file as its newest former version. */
    private static void keepAttachmentVersion(BackendStore store, Record attachment) throws JSONException {
        String versionId = store.nextId();
        store.files.put(versionId, store.files.get(attachment.id));
        if (!attachment.data.has("versions")) {
            attachment.data.put("versions", new JSONArray());
        }
        attachment.data.getJSONArray("versions").put(new JSONObject().put("id", versionId)
                .put("name", attachment.data.optString("name")).put("size", attachment.data.optLong("size"))
                .put("uploadTime", attachment.data.optString("uploadTime", String.valueOf(attachment.created)))
                .put("creator", TaskEndpoints.user(store, attachment.data.optString("uploaderId", attachment.creatorId))));
    }

    /** An attachment of the user's team that is not deleted, or null. */
    private static Record attachment(BackendStore store, Session session, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && "attachment".equals(record.module) && record.tenantKey.equals(session.tenantKey)
                && !record.data.optBoolean("deleted") ? record : null;
    }

    /** The attachment of the user's team that holds the former version versionId, or null. */
    private static Record attachmentOfVersion(BackendStore store, Session session, String versionId) {
        for (Record attachment : store.records(session.tenantKey, "attachment")) {
            JSONArray versions = attachment.data.optJSONArray("versions");
            for (int i = 0; !attachment.data.optBoolean("deleted") && versions != null && i < versions.length(); i++) {
                if (versions.optJSONObject(i).optString("id").equals(versionId)) {
                    return attachment;
                }
            }
        }
        return null;
    }

    /** An attachment as the app reads it (Attachment): its fields, id and upload time, without its versions. */
    private static JSONObject attachmentJson(Record attachment) throws JSONException {
        JSONObject json = new JSONObject(attachment.data.toString()).put("id", attachment.id);
        json.remove("versions");
        json.remove("uploaderId");
        return json.put("uploadTime", attachment.data.optString("uploadTime", String.valueOf(attachment.created)));
    }

    /** Whether the user may change an attachment: its uploader, an admin, or who may manage the record it belongs to. */
    private static boolean mayChange(BackendStore store, Session session, Record attachment) {
        Record owner = store.records.get(attachment.data.optString("refId"));
        return session.user.id.equals(attachment.creatorId) || session.user.roles.contains("admin")
                || owner != null && owner.tenantKey.equals(session.tenantKey) && mayManage(session, owner);
    }

    /** Whether the user may manage a record: its creator, its manager or an admin. */
    private static boolean mayManage(Session session, Record record) {
        return session.user.id.equals(record.creatorId) || session.user.id.equals(record.managerId)
                || session.user.roles.contains("admin");
    }

    /** A folder of the user's team that is not deleted, or null. */
    private static Record folder(BackendStore store, Session session, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && "folder".equals(record.module) && record.tenantKey.equals(session.tenantKey)
                && !record.data.optBoolean("deleted") ? record : null;
    }

    /** The personal root folder (DocumentFragment's left menu 102). */
    static final String PRIVY_FOLDER = "300";

    /** The folders (records of module "folder") whose parent is parentId, oldest first. */
    private static List<Record> folders(BackendStore store, Session session, String parentId) {
        List<Record> folders = new ArrayList<>();
        for (Record folder : store.records(session.tenantKey, "folder")) {
            if (!folder.data.optBoolean("deleted") && parentId.equals(folder.data.optString("parentId"))) {
                folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * A folder's setting of one kind ("/download", "/document", "/folder"); the company folders'
     * settings are saved under "company" (DocumentManage), a folder's own under its id.
     */
    private static JSONObject setting(BackendStore store, Map<String, JSONObject> settings, String folderId, String kind) {
        Record folder = store.records.get(folderId);
        boolean company = COMPANY_FOLDER.equals(folderId)
                || folder != null && "folder".equals(folder.module) && "company".equals(folder.data.optString("type"));
        JSONObject setting = settings.get(folderId + kind);
        return setting == null && company ? settings.get("company" + kind) : setting;
    }

    /** Whether a saved selection (USER, DEPARTMENT ids, ALL "all") takes in the user; no setting takes in everyone. */
    private static boolean allows(JSONObject setting, BackendStore.User user) throws JSONException {
        if (setting == null || !setting.has("property")) {
            return true;
        }
        JSONObject selection = new JSONObject(setting.getString("property"));
        return "all".equals(selection.optString("ALL"))
                || java.util.Arrays.asList(selection.optString("USER").split(",")).contains(user.id)
                || user.departmentId != null && java.util.Arrays.asList(selection.optString("DEPARTMENT").split(",")).contains(user.departmentId);
    }

    /** The download setting of a folder: everyone ("true", or none), no one ("false"), or the chosen people. */
    private static boolean mayDownload(BackendStore store, Map<String, JSONObject> settings, String folderId,
                                       BackendStore.User user) throws JSONException {
        JSONObject setting = setting(store, settings, folderId, "/download");
        String type = setting == null ? "true" : setting.optString("type", "true");
        return "true".equals(type) || "user".equals(type) && setting.has("property") && allows(setting, user);
    }

    /** The user's rights in a folder: create by the folder's settings; change, move out, set, delete for its creator or an admin. */
    private static JSONObject rights(BackendStore store, Map<String, JSONObject> settings, String folderId, Session session)
            throws JSONException {
        Record folder = store.records.get(folderId);
        boolean owner = session.user.roles.contains("admin")
                || folder != null && "folder".equals(folder.module) && session.user.id.equals(folder.creatorId);
        return new JSONObject()
                .put("isCreateDoc", allows(setting(store, settings, folderId, "/document"), session.user))
                .put("isCreateFolder", allows(setting(store, settings, folderId, "/folder"), session.user))
                .put("isUpdateFolder", owner).put("isMoveOut", owner).put("isSetting", owner).put("isDeleteFolder", owner);
    }

    /** One share entry of a record: a user in a role (creater, primary, participants). */
    private static JSONObject shareEntry(BackendStore store, Record record, String shareType, String userId)
            throws JSONException {
        BackendStore.User user = store.users.get(userId);
        return new JSONObject().put("id", record.id + "-" + shareType + "-" + userId).put("shareType", shareType)
                .put("entryType", "user").put("sid", userId).put("name", user == null ? "" : user.name)
                .put("module", record.module).put("entityId", record.id).put("tenantKey", record.tenantKey);
    }

    /** A group chat's share entry, as the app sent it (entryType group, sid the group's id). */
    private static JSONObject groupEntry(BackendStore store, Record record, String shareType, String groupId)
            throws JSONException {
        return shareEntry(store, record, shareType, groupId).put("entryType", "group").put("name", "");
    }

    private static JSONObject saveSelection(Map<String, JSONObject> settings, String key, BackendStandIn.Call call)
            throws JSONException {
        String property = call.param("documentSetting.property");
        JSONObject selection;
        try {
            selection = new JSONObject(String.valueOf(property));
        } catch (JSONException e) {
            return BackendStandIn.actionMsg(1, "bad selection");
        }
        JSONObject setting = settings.computeIfAbsent(key, k -> new JSONObject());
        setting.put("property", selection.toString())
                .put("synChildren", "true".equals(call.param("synChildren")))
                .put("keepOldShare", "true".equals(call.param("keepOldShare")));
        return new JSONObject();
    }

    private static Record create(BackendStandIn server, BackendStore store, Session session, String name,
                                 String folderId, String clientId) throws JSONException {
        Record record = TaskEndpoints.add(store, "document", clientId, session);
        record.data.put("name", name).put("summary", "").put("versions", new JSONArray());
        if (folderId != null && !folderId.isEmpty()) {
            record.data.put("folderId", folderId);
        }
        serveDocument(server, store, record.id);
        return record;
    }

    /** The document's own file, its bytes kept under a new file id. */
    private static void putFile(BackendStore store, Record record, String name, byte[] bytes) throws JSONException {
        String fileId = store.nextId();
        record.data.put("docFile", new JSONObject().put("id", fileId).put("name", name)
                .put("refId", record.id).put("uploadTime", String.valueOf(record.created)));
        store.files.put(fileId, bytes);
    }

    /** GET shows the document; a POST with _method PUT changes the named field, DELETE removes it. */
    static void serveDocument(BackendStandIn server, BackendStore store, String id) {
        server.on("app/km/document/" + id + ".json", (call, session) -> {
            Record record = document(store, session, id);
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no document " + id);
            }
            String method = call.param("_method", call.method);
            if ("DELETE".equals(method)) {
                if (!session.user.id.equals(record.creatorId) && !session.user.roles.contains("admin")) {
                    return BackendStandIn.actionMsg(1, "no permission");
                }
                record.data.put("deleted", true);
                return new JSONObject();
            }
            if ("PUT".equals(method)) {
                String field = call.param("filed");
                String value = field == null ? null : call.param("document." + field);
                if (value == null) {
                    return BackendStandIn.actionMsg(1, "nothing to change");
                }
                if ("true".equals(call.param("createNewVersion"))) {
                    keepVersion(store, session, record);
                }
                record.data.put(field, value);
                record.data.put("lastUpdateTime", String.valueOf(System.currentTimeMillis()));
            } else {
                record.data.put("readCount", record.data.optInt("readCount") + 1);
            }
            return new JSONObject().put("document", documentJson(store, record, session));
        });
    }

    private static void keepVersion(BackendStore store, Session session, Record record) throws JSONException {
        record.data.getJSONArray("versions").put(new JSONObject().put("id", store.nextId())
                .put("name", record.data.optString("name")).put("summary", record.data.optString("summary"))
                .put("createTime", System.currentTimeMillis())
                .put("creator", TaskEndpoints.user(store, session.user.id)));
    }

    static Record document(BackendStore store, Session session, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && "document".equals(record.module) && record.tenantKey.equals(session.tenantKey)
                && !record.data.optBoolean("deleted") ? record : null;
    }

    /**
     * A document as the asking user sees it: whether he follows it (is among its watchers), his
     * rights on it (all for its creator, its manager and an admin, else read; a reader may preview,
     * download, follow, share and pin it, but not move it), and its attachments.
     */
    static JSONObject documentJson(BackendStore store, Record record, Session session) throws JSONException {
        boolean manage = mayManage(session, record);
        JSONArray attachments = new JSONArray();
        for (Record attachment : store.records(record.tenantKey, "attachment")) {
            if (!attachment.data.optBoolean("deleted") && record.id.equals(attachment.data.optString("refId"))) {
                attachments.put(attachmentJson(attachment));
            }
        }
        JSONObject json = new JSONObject().put("id", record.id).put("module", "document")
                .put("watched", record.watcherIds.contains(session.user.id))
                .put("permission", manage ? 31 : 1).put("attachments", attachments)
                .put("operationPermission", new JSONObject().put("canMove", manage).put("canWatch", true)
                        .put("canShare", true).put("canPreView", true).put("canTop", true).put("canDown", true))
                .put("name", record.data.optString("name"))
                .put("summary", record.data.optString("summary"))
                .put("createTime", record.created)
                .put("lastUpdateTime", record.data.optString("lastUpdateTime", String.valueOf(record.created)))
                .put("readCount", String.valueOf(record.data.optInt("readCount")))
                .put("creator", TaskEndpoints.user(store, record.creatorId))
                .put("author", TaskEndpoints.user(store, record.managerId))
                .put("manager", TaskEndpoints.user(store, record.managerId))
                .put("mainlines", new JSONArray()).put("tags", new JSONArray());
        if (record.data.has("folderId")) {
            json.put("folder", new JSONObject().put("id", record.data.getString("folderId")));
        }
        if (record.data.has("docFile")) {
            json.put("docFile", record.data.getJSONObject("docFile")).put("hasAttachment", true);
        }
        return json;
    }
}
