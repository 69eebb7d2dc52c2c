/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * workflow jobs (WorkflowService, read by WorkflowManage), answered from what BackendStore holds
 * and what the app sends. A request is a record of module "workflow" whose data holds its name,
 * form, steps (each with its operators' ids and its state), the index of the current step, its
 * status (request, reject, end) and its history. The app names a request by the id it made
 * itself, kept as data "id". The statistics endpoints follow below; blogs and work reports are
 * ReportEndpoints'.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WorkflowEndpoints {

    static final String MODULE = "workflow";

    private WorkflowEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        // Create (or update) and start a request: {id, formId, flowRequest{name, formId, formData}, shareIds, flowSteps,
        // map ...}; the sent shareIds are kept as its sharers.
        server.on("app/flow/request.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONObject sent = body.optJSONObject("flowRequest");
            String name = sent == null ? "" : sent.optString("name").trim();
            if (name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "flowRequest.name is required");
            }
            Record record = flow(store, session, body.optString("id", null));
            if (record == null) {
                record = store.addRecord(MODULE, session.user);
                record.data.put("id", body.optString("id", record.id));
                serveFlow(server, store, record.data.getString("id"));
            } else if (!record.creatorId.equals(session.user.id)) {
                return BackendStandIn.actionMsg(1, "not the creator");
            }
            record.data.put("name", name)
                    .put("formId", body.optString("formId", sent.optString("formId")))
                    .put("formData", sent.optString("formData"))
                    .put("map", body.optJSONObject("map") == null ? new JSONObject() : body.getJSONObject("map"));
            if (body.has("shareIds")) {
                record.data.put("sharers", body.getJSONArray("shareIds"));
            }
            start(store, record, body.optJSONArray("flowSteps"));
            return reply(store, record, session);
        });
        // Keep a request as the creator's draft: {flowRequest{name, formId, formData}, attachmentIds ...}.
        server.on("app/flow/save.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("flowRequest");
            String name = sent == null ? "" : sent.optString("name").trim();
            if (name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "flowRequest.name is required");
            }
            Record record = store.addRecord(MODULE, session.user);
            record.data.put("id", record.id).put("name", name).put("formId", sent.optString("formId"))
                    .put("formData", sent.optString("formData")).put("status", "draft")
                    .put("steps", new JSONArray()).put("current", 0);
            serveFlow(server, store, record.id);
            return reply(store, record);
        });
        // Submit a saved request along the given steps: {id, flowSteps}.
        server.on("app/flow/submit.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no workflow " + call.param("id"));
            }
            start(store, record, call.json == null ? null : call.json.optJSONArray("flowSteps"));
            return reply(store, record);
        });
        server.on("app/workflows/search.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONObject filte = body.optJSONObject("filte");
            if (filte == null) {
                filte = body.optJSONObject("filter") == null ? new JSONObject() : body.getJSONObject("filter");
            }
            String type = body.optString("filterLoadDataType", filte.optString("type", "mine"));
            String flowFilter = body.optString("flowFilter", filte.optString("flowFilter", ""));
            String keywords = filte.optString("keywords", "");
            // the picked form types: their form ids, comma-separated
            String flowTypes = filte.optString("flowTypes", "");
            String userId = body.optString("userId", session.user.id);
            List<Record> matching = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, MODULE)) {
                if (belongs(store, record, userId, type, flowFilter)
                        && record.data.optString("name").contains(keywords)
                        && (flowTypes.isEmpty() || Arrays.asList(flowTypes.split(",")).contains(record.data.optString("formId")))) {
                    matching.add(record);
                }
            }
            return new JSONObject().put("page", page(store, matching,
                    TaskEndpoints.parseInt(body.optString("pageNo"), 1), TaskEndpoints.parseInt(body.optString("pageSize"), 15)));
        });
        // The creator's other requests of the same form, as a table (headName / bodyRowVal).
        server.on("app/workflows/flowHistory.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            String formId = call.param("formId", "");
            List<Record> rows = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, MODULE)) {
                if (record.creatorId.equals(userId) && !id(record).equals(call.param("id"))
                        && (formId.isEmpty() || formId.equals(record.data.optString("formId")))) {
                    rows.add(record);
                }
            }
            int pageNo = TaskEndpoints.parseInt(call.param("pageNo"), 1);
            int pageSize = TaskEndpoints.parseInt(call.param("pageSize"), 20);
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
                Record record = rows.get(i);
                result.put(new JSONObject().put("id", id(record))
                        .put("headName", new JSONArray().put("name").put("createTime").put("status"))
                        .put("bodyRowVal", new JSONArray().put(record.data.optString("name"))
                                .put(String.valueOf(record.created)).put(record.data.optString("status"))));
            }
            return new JSONObject().put("flowHistoryPage", new JSONObject().put("result", result)
                    .put("totalCount", rows.size()));
        });
        server.on("app/flow/approve.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            String refused = mayAct(record, session);
            if (refused != null) {
                return BackendStandIn.actionMsg(1, refused);
            }
            approve(record, session, call.param("comment.content", ""));
            return reply(store, record, session);
        });
        // Return the request to its creator.
        server.on("app/flow/reject.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            String refused = mayAct(record, session);
            if (refused != null) {
                return BackendStandIn.actionMsg(1, refused);
            }
            JSONObject step = currentStep(record);
            step.put("state", "reject");
            record.data.put("status", "reject");
            history(record, session, "reject", call.param("comment.content", ""));
            return reply(store, record);
        });
        // Send the request back to its creator (comment.content, comment.commentType takeBack): its current
        // operator returns it, or its creator takes it back while no one has approved a step.
        server.on("app/flow/takeBack.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            if (record == null || mayAct(record, session) != null && !reply(store, record, session)
                    .getJSONObject("flowOperateAccess").getBoolean("takeBack")) {
                return BackendStandIn.actionMsg(1, "cannot take back " + call.param("id"));
            }
            currentStep(record).put("state", "reject");
            record.data.put("status", "reject");
            history(record, session, call.param("comment.commentType", "takeBack"), call.param("comment.content", ""));
            return reply(store, record);
        });
        // The creator sends a returned request again: {id, flowSteps, comment{content}}.
        server.on("app/flow/reSubmit.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            if (record == null || !record.creatorId.equals(session.user.id)
                    || !"reject".equals(record.data.optString("status"))) {
                return BackendStandIn.actionMsg(1, "no returned workflow of yours " + call.param("id"));
            }
            JSONArray steps = call.json.optJSONArray("flowSteps");
            start(store, record, steps == null || steps.length() == 0 ? null : steps);
            JSONObject comment = call.json.optJSONObject("comment");
            history(record, session, "reSubmit", comment == null ? "" : comment.optString("content"));
            return reply(store, record);
        });
        // The current operator adds steps after the current one and passes the request on to them.
        server.on("app/flow/addStep.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            String refused = mayAct(record, session);
            JSONArray added = call.json.optJSONArray("flowSteps");
            if (refused == null && (added == null || added.length() == 0)) {
                refused = "no steps to add";
            }
            if (refused != null) {
                return BackendStandIn.actionMsg(1, refused);
            }
            JSONArray steps = record.data.getJSONArray("steps");
            JSONArray merged = new JSONArray();
            int current = record.data.getInt("current");
            for (int i = 0; i < steps.length(); i++) {
                merged.put(steps.get(i));
                if (i == current) {
                    for (int j = 0; j < added.length(); j++) {
                        merged.put(step(store, added.getJSONObject(j)));
                    }
                }
            }
            record.data.put("steps", merged);
            JSONObject comment = call.json.optJSONObject("comment");
            approve(record, session, comment == null ? "" : comment.optString("content"));
            return reply(store, record);
        });
        // Copy the request to colleagues ({id, carboncopyOperators: [{id}], comment{content}}): they see it in their lists.
        server.on("app/flow/carboncopy.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            if (record == null || !involved(record, session.user.id)) {
                return BackendStandIn.actionMsg(1, "no workflow of yours " + call.param("id"));
            }
            JSONArray operators = call.json.optJSONArray("carboncopyOperators");
            JSONArray copied = record.data.optJSONArray("ccIds") == null ? new JSONArray() : record.data.getJSONArray("ccIds");
            for (int i = 0; operators != null && i < operators.length(); i++) {
                BackendStore.User user = store.users.get(operators.getJSONObject(i).optString("id"));
                if (user == null || !session.tenantKey.equals(user.tenantKey)) {
                    return BackendStandIn.actionMsg(1, "no colleague " + operators.getJSONObject(i).optString("id"));
                }
                copied.put(user.id);
            }
            if (copied.length() == 0) {
                return BackendStandIn.actionMsg(1, "nobody to copy to");
            }
            record.data.put("ccIds", copied);
            JSONObject comment = call.json.optJSONObject("comment");
            history(record, session, "carboncopy", comment == null ? "" : comment.optString("content"));
            return new JSONObject();
        });
        server.on("app/flow/approveBatch.json", (call, session) -> {
            JSONArray ids = call.json.optJSONArray("ids");
            JSONObject comment = call.json.optJSONObject("comment");
            JSONArray approved = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Record record = flow(store, session, ids.getString(i));
                if (mayAct(record, session) == null) {
                    approve(record, session, comment == null ? "" : comment.optString("content"));
                    approved.put(id(record));
                }
            }
            JSONObject answer = new JSONObject().put("approvedRequests", approved);
            if (approved.length() == 0) {
                answer.put("actionMsg", new JSONObject().put("code", 1).put("message", "nothing to approve"));
            }
            return answer;
        });
        // GET: hand one request on to another person (id, entrustOperator); POST: several ({ids, entrustOperator}).
        server.on("app/flow/entrust.json", (call, session) -> {
            boolean batch = "POST".equals(call.method);
            String to = call.param("entrustOperator");
            BackendStore.User operator = to == null ? null : store.users.get(to);
            List<String> ids = new ArrayList<>();
            if (batch) {
                JSONArray sent = call.json.optJSONArray("ids");
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    ids.add(sent.getString(i));
                }
            } else {
                ids.add(call.param("id"));
            }
            List<String> done = new ArrayList<>();
            for (String id : ids) {
                Record record = flow(store, session, id);
                if (operator == null || !session.tenantKey.equals(operator.tenantKey) || mayAct(record, session) != null) {
                    continue;
                }
                JSONArray operators = currentStep(record).getJSONArray("operators");
                for (int i = 0; i < operators.length(); i++) {
                    if (operators.getString(i).equals(session.user.id)) {
                        operators.put(i, operator.id);
                    }
                }
                record.data.put("entruster", session.user.id);
                JSONObject comment = batch ? call.json.optJSONObject("comment") : null;
                history(record, session, "entrust", batch ? (comment == null ? "" : comment.optString("content"))
                        : call.param("comment.content", ""));
                done.add(id(record));
            }
            if (batch) {
                return new JSONObject().put("ids", String.join(",", done));
            }
            return done.isEmpty() ? BackendStandIn.actionMsg(1, "cannot entrust " + call.param("id")) : new JSONObject();
        });
        // The recycle bin: the requests that the user made or deleted and that were deleted (serveFlow), latest
        // first, whose name holds name, deleted by one of userIds (all when none), between startTime and endTime.
        server.on("app/workflows/queryDelFlow.json", (call, session) -> {
            List<String> deleters = call.param("userIds", "").isEmpty() ? null : Arrays.asList(call.param("userIds").split(","));
            long from = time(call.param("startTime"), false);
            long to = time(call.param("endTime"), true);
            List<JSONObject> rows = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, MODULE)) {
                long deleted = record.data.optLong("deleteTime");
                String deleter = record.data.optString("deleteUser");
                if (record.data.optBoolean("deleted") && (record.creatorId.equals(session.user.id) || deleter.equals(session.user.id))
                        && record.data.optString("name").contains(call.param("name", ""))
                        && (deleters == null || deleters.contains(deleter)) && deleted >= from && deleted <= to) {
                    rows.add(0, new JSONObject().put("id", id(record)).put("name", record.data.optString("name"))
                            .put("deleteUser", TaskEndpoints.user(store, deleter)).put("deleteTime", deleted));
                }
            }
            int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 20));
            return new JSONObject().put("page", new JSONObject().put("totalCount", rows.size())
                    .put("hasNext", pageNo * pageSize < rows.size())
                    .put("result", new JSONArray(rows.subList(Math.min(rows.size(), (pageNo - 1) * pageSize),
                            Math.min(rows.size(), pageNo * pageSize)))));
        });
        // Restore requests from the recycle bin ({ids}), or delete them for good ({ids, module}): the ids done.
        server.on("app/flow/recover.json", (call, session) -> {
            JSONArray done = new JSONArray();
            for (Record record : binned(store, session, call.json)) {
                record.data.remove("deleted");
                record.data.remove("deleteUser");
                record.data.remove("deleteTime");
                done.put(id(record));
            }
            return new JSONObject().put("ids", done);
        });
        server.on("app/flow/thorougDestroy.json", (call, session) -> {
            JSONArray done = new JSONArray();
            for (Record record : binned(store, session, call.json)) {
                store.records.remove(record.id);
                done.put(id(record));
            }
            return new JSONObject().put("ids", done);
        });
        // Appeals. The creator of a returned request appeals against its return ({comment{content}, flowAppeal{context,
        // flowRequestId, appealStepId, appealTitle}}): the appeal stays open with the request (flowAppeal) for the
        // operators of the step that returned it.
        server.on("flowapp/app/flow/saveAppeal.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("flowAppeal");
            Record record = flow(store, session, sent == null ? null : sent.optString("flowRequestId"));
            if (record == null || !reply(store, record, session).getJSONObject("flowOperateAccess").getBoolean("appeal")) {
                return BackendStandIn.actionMsg(1, "no appeal can be made on " + (sent == null ? "" : sent.optString("flowRequestId")));
            }
            record.data.put("appeal", new JSONObject().put("id", store.nextId()).put("creatorId", session.user.id)
                    .put("appealStepId", currentStep(record).getString("id")).put("context", sent.optString("context"))
                    .put("appealTitle", currentStep(record).optString("title")).put("remindTitle", record.data.optString("name")));
            history(record, session, "applicationReturn", sent.optString("context"));
            return new JSONObject();
        });
        // An operator of the appealed step accepts it ({comment{content}, stepId, id}): the request waits on that step again.
        server.on("flowapp/app/flow/freeReject.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            JSONObject appeal = record == null ? null : record.data.optJSONObject("appeal");
            if (appeal == null || !appeal.optString("appealStepId").equals(call.param("stepId"))
                    || !operators(currentStep(record)).contains(session.user.id)) {
                return BackendStandIn.actionMsg(1, "no appeal of yours to accept on " + call.param("id"));
            }
            currentStep(record).put("state", "noaction");
            record.data.put("status", "request");
            JSONObject comment = call.json.optJSONObject("comment");
            history(record, session, "agreeReturn", comment == null ? "" : comment.optString("content"));
            return new JSONObject();
        });
        // ... or refuses it ({comment{content}, flowAppeal{id, flowRequestId}}): the appeal closes, the request stays returned.
        server.on("flowapp/app/flow/rejectedFlowAppean.json", (call, session) -> {
            Record record = appealed(store, session, call.json);
            if (record == null || !operators(currentStep(record)).contains(session.user.id)) {
                return BackendStandIn.actionMsg(1, "no appeal of yours to refuse");
            }
            record.data.remove("appeal");
            JSONObject comment = call.json.optJSONObject("comment");
            history(record, session, "rejectedReturn", comment == null ? "" : comment.optString("content"));
            return new JSONObject();
        });
        // An accepted appeal is closed ({flowAppeal{id, edit, finishTime}}).
        server.on("flowapp/app/flow/updateFlowAppeanState.json", (call, session) -> {
            Record record = appealed(store, session, call.json);
            if (record == null || !"request".equals(record.data.optString("status"))) {
                return BackendStandIn.actionMsg(1, "no accepted appeal");
            }
            record.data.remove("appeal");
            history(record, session, "appealFinished", call.json.getJSONObject("flowAppeal").optString("finishTime"));
            return new JSONObject();
        });
        // The current operator of a step whose setting allows instructions (the step's instruction) gives one
        // ({id, comment{content}, currentStepId}); it is kept in the request's history.
        server.on("app/flow/instruction.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            if (record == null || !reply(store, record, session).getJSONObject("flowOperateAccess").getBoolean("instruction")) {
                return BackendStandIn.actionMsg(1, "no instruction may be given on " + call.param("id"));
            }
            JSONObject comment = call.json.optJSONObject("comment");
            history(record, session, "instruction", comment == null ? "" : comment.optString("content"));
            return new JSONObject();
        });
        // Advanced search: the name conditions' content (of names, and of the form-field conditions on
        // "flowName") must be in the name, formId must match.
        server.on("flowapp/app/flowdatastat/advanceFlowSearch.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONArray names = body.optJSONArray("names");
            JSONArray fields = body.optJSONArray("filterFormDatas");
            String formId = body.optString("formId", "");
            List<Record> matching = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, MODULE)) {
                boolean keep = belongs(store, record, session.user.id, "mine", "")
                        && (formId.isEmpty() || formId.equals(record.data.optString("formId")));
                for (int i = 0; names != null && i < names.length(); i++) {
                    keep &= record.data.optString("name").contains(names.getJSONObject(i).optString("content"));
                }
                for (int i = 0; fields != null && i < fields.length(); i++) {
                    keep &= !"flowName".equals(fields.getJSONObject(i).optString("componentKey"))
                            || record.data.optString("name").contains(fields.getJSONObject(i).optString("content"));
                }
                if (keep) {
                    matching.add(record);
                }
            }
            return new JSONObject().put("flowPage", page(store, matching,
                    body.optInt("pageNo", 1), body.optInt("pageSize", 15)));
        });
        // Saved advanced-search conditions: records of module "formDataQuery" ({name, content, formId, module,
        // public}); a user sees those of the module that he saved or that are public.
        server.on("flowapp/app/flowdatastat/findCompanyFormDataQueries.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("formDataQuery");
            return queries(store, session, sent == null ? "" : sent.optString("module"), null, null);
        });
        // The user's conditions of the module with that name ({formDataQuery{module, name}}): one when it exists.
        server.on("flowapp/app/flowdatastat/existsFormDataQuery.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("formDataQuery");
            if (sent == null || sent.optString("name").trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "formDataQuery.name is required");
            }
            JSONObject found = queries(store, session, sent.optString("module"), null, sent.optString("name").trim());
            JSONArray mine = new JSONArray();
            for (int i = 0; i < found.getJSONArray("formDataQuerys").length(); i++) {
                JSONObject query = found.getJSONArray("formDataQuerys").getJSONObject(i);
                if (query.getJSONObject("creator").optString("id").equals(session.user.id)) {
                    mine.put(query);
                }
            }
            return new JSONObject().put("formDataQuerys", mine);
        });
        // Save a condition ({formDataQuery{name, content, module, formId, public}}).
        server.on("flowapp/app/flowdatastat/saveFormDataQuery.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("formDataQuery");
            if (sent == null || sent.optString("name").trim().isEmpty() || sent.optString("content").isEmpty()) {
                return BackendStandIn.actionMsg(1, "formDataQuery.name and content are required");
            }
            Record query = store.addRecord("formDataQuery", session.user);
            query.data.put("name", sent.getString("name").trim()).put("content", sent.getString("content"))
                    .put("formId", sent.optString("formId")).put("module", sent.optString("module", call.param("sourceModule", "")))
                    .put("public", sent.optBoolean("public"));
            return new JSONObject().put("formDataQuery", queryJson(store, session, query));
        });
        // Delete one of the user's conditions (formDataQueryId).
        server.on("flowapp/app/flowdatastat/deleteFormDataQueryById.json", (call, session) -> {
            Record query = store.records.get(call.param("formDataQueryId", ""));
            if (query == null || !"formDataQuery".equals(query.module) || !query.creatorId.equals(session.user.id)) {
                return BackendStandIn.actionMsg(1, "no condition of yours " + call.param("formDataQueryId"));
            }
            store.records.remove(query.id);
            return new JSONObject();
        });
        server.on("flowapp/app/flowdatastat/findFormDataQueryById.json",
                (call, session) -> queries(store, session, null, call.param("formDataQueryId", ""), null));
        // The "Current step" condition's choices: the steps of the form's path (formId), whose title holds keywords.
        server.on("flowapp/app/flowsequence/queryFlowSequenceSteps.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            Record form = form(store, session, body.optString("formId"));
            JSONArray preset = form == null ? null : form.data.optJSONArray("flowSteps");
            List<JSONObject> steps = new ArrayList<>();
            for (int i = 0; preset != null && i < preset.length(); i++) {
                JSONObject step = new JSONObject(preset.getJSONObject(i).toString());
                if (step.optString("title").contains(body.optString("keywords"))) {
                    steps.add(stepJson(store, "", step.put("id", form.id + "-" + i), i));
                }
            }
            int pageNo = Math.max(1, body.optInt("pageNo", 1));
            int pageSize = Math.max(1, body.optInt("pageSize", 10));
            return new JSONObject().put("flowSteps", new JSONArray(steps.subList(Math.min(steps.size(), (pageNo - 1) * pageSize),
                    Math.min(steps.size(), pageNo * pageSize))));
        });
        // A select field's options (fieldId): the options kept with the field in its form's layoutDetail
        // ({fieldId, options: [{id, name}]}).
        server.on("formapp/app/freeform/findFieldOptions.json", (call, session) -> {
            JSONArray options = new JSONArray();
            JSONObject field = field(store, session, call.param("fieldId", ""));
            JSONArray kept = field == null ? null : field.optJSONArray("options");
            for (int i = 0; kept != null && i < kept.length(); i++) {
                options.put(new JSONObject().put("id", kept.getJSONObject(i).optString("id"))
                        .put("name", kept.getJSONObject(i).optString("name")).put("order", i)
                        .put("other", kept.getJSONObject(i).optBoolean("other")));
            }
            return new JSONObject().put("fieldOptions", options);
        });
        // The list menus of a user's approvals (WorkflowListFragment), first the one it opens with: the
        // lists the search above serves, the subordinates' only when the user has subordinates. The
        // server keeps no saved queries, so there are no "query" menus.
        server.on("flowapp/app/flowmenu/queryFlowMenus.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            List<String> types = new ArrayList<>(List.of("todo", "finshed", "minecreate"));
            for (BackendStore.User user : store.users.values()) {
                if (user.tenantKey.equals(session.tenantKey) && userId.equals(user.superiorId)) {
                    types.add("subordinates");
                    break;
                }
            }
            JSONArray menus = new JSONArray();
            for (String type : types) {
                menus.put(new JSONObject().put("id", userId + "-" + type).put("name", type)
                        .put("menuType", type).put("status", true));
            }
            return new JSONObject().put("flowMenus", menus);
        });
        // The tenant keeps no switch for personal forms: no flowMenuPersonalSwitch, which the app reads as open.
        server.on("app/flow/findFlowMenuPersonal.json", (call, session) -> new JSONObject());
        // The form picker: the user's own forms (form records of ownerShip personal that the user made) ...
        server.on("app/form/findPersonal.json", (call, session) -> {
            JSONArray result = new JSONArray();
            for (Record form : store.records(session.tenantKey, "form")) {
                if ("personal".equals(form.data.optString("ownerShip")) && form.creatorId.equals(session.user.id)
                        && !"disable".equals(form.data.optString("status"))) {
                    result.put(formJson(store, form));
                }
            }
            return new JSONObject().put("formPage", new JSONObject().put("result", result)
                    .put("totalCount", result.length()));
        });
        // ... and the tenant's company forms that are not switched off, by category (forms without one
        // in a category without an id).
        server.on("app/form/queryMyApplyWorkflow.json", (call, session) -> {
            Map<String, JSONArray> byCategory = new LinkedHashMap<>();
            for (Record form : store.records(session.tenantKey, "form")) {
                if ("company".equals(form.data.optString("ownerShip", "company"))
                        && !"disable".equals(form.data.optString("status"))) {
                    byCategory.computeIfAbsent(form.data.optString("category"), k -> new JSONArray())
                            .put(formJson(store, form));
                }
            }
            JSONArray categories = new JSONArray();
            for (Map.Entry<String, JSONArray> category : byCategory.entrySet()) {
                JSONObject json = new JSONObject().put("name", category.getKey()).put("forms", category.getValue())
                        .put("sort", categories.length());
                if (!category.getKey().isEmpty()) {
                    json.put("id", "category-" + category.getKey());
                }
                categories.put(json);
            }
            return new JSONObject().put("formCategories", categories);
        });
        // Whether the user may edit the request's form now: the steps of this server grant no field
        // rights, so only its creator may, while it is a draft or has come back.
        server.on("app/flow/queryEditablePermission.json", (call, session) -> {
            Record record = flow(store, session, call.param("requestId"));
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no workflow " + call.param("requestId"));
            }
            String status = record.data.optString("status");
            return new JSONObject().put("editable", record.creatorId.equals(session.user.id)
                    && ("draft".equals(status) || "reject".equals(status)));
        });
        // The user's fixed signature for approvals (a "signature" record, one a user, kept by the save below), or none.
        server.on("app/flow/queryFixedSignature.json", (call, session) -> {
            Record saved = signature(store, session);
            return saved == null ? new JSONObject() : new JSONObject().put("signature", saved.data);
        });
        server.on("app/flow/saveFixedSignature.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("signature");
            if (sent == null || sent.optString("signatureImage").isEmpty()) {
                return new JSONObject().put("signature", new JSONObject());
            }
            Record saved = signature(store, session);
            if (saved == null) {
                saved = store.addRecord("signature", session.user);
            }
            saved.data.put("id", saved.id).put("signatureImage", sent.getString("signatureImage"))
                    .put("signatureJson", sent.optString("signatureJson"));
            return new JSONObject().put("signature", saved.data);
        });
        for (Record record : store.records.values()) {
            if (MODULE.equals(record.module)) {
                serveFlow(server, store, id(record));
            }
        }
        registerForms(server, store);
        ReportEndpoints.register(server, store);
        registerStatistics(server, store);
        registerTaskStatistics(server, store);
    }

    // ---- Forms (FormService, read by FormManage and WorkflowManage): a form is a record of module "form"
    // whose data holds its name and its fields (layoutDetail: [{componentKey, fieldId, title}]); what the
    // app fills in is a record of module "formdata".

    private static void registerForms(BackendStandIn server, BackendStore store) {
        // A form's layout, for a new request or its copy (app/...) and for a work report or customer form (formapp/...).
        BackendStandIn.Endpoint layout = (call, session) -> {
            Record form = form(store, session, call.param("formId"));
            if (form == null) {
                return BackendStandIn.actionMsg(1, "no form " + call.param("formId"));
            }
            return new JSONObject().put("form", formJson(store, form)).put("formLayout", layoutJson(store, form));
        };
        server.on("app/form/findPreviewFrom.json", layout);
        server.on("formapp/app/freeform/findPreviewFrom.json", layout);
        server.on("app/form/findNewestLayout.json", layout);
        // A form's fields (FormInfo with its FieldInfos), as the request screen keeps them.
        server.onPattern("app/form/*.json", (call, session) -> {
            Record form = form(store, session, call.param("path0"));
            if (form == null) {
                return BackendStandIn.actionMsg(1, "no form " + call.param("path0"));
            }
            JSONArray fields = form.data.optJSONArray("layoutDetail");
            JSONArray infos = new JSONArray();
            for (int i = 0; fields != null && i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                infos.put(new JSONObject().put("id", field.optString("fieldId")).put("formId", call.param("path0"))
                        .put("fieldName", field.optString("fieldId")).put("label", field.optString("title"))
                        .put("enabled", true).put("order", i));
            }
            return new JSONObject().put("formInfo", new JSONObject().put("id", call.param("path0"))
                    .put("description", form.data.optString("name")).put("tenantKey", session.tenantKey)
                    .put("fieldInfos", infos).put("subFormInfos", new JSONArray()));
        });
        // What the user filled in a form (formData {id, form{id}, formLayout{id}, dataDetails}); kept by its id,
        // for a request (app/...) and for a work report or customer form (formapp/...).
        BackendStandIn.Endpoint saveData = (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("formData");
            if (sent == null || form(store, session, sent.optJSONObject("form") == null ? null
                    : sent.getJSONObject("form").optString("id")) == null) {
                return BackendStandIn.actionMsg(1, "formData.form is required");
            }
            Record data = null;
            for (Record record : store.records(session.tenantKey, "formdata")) {
                if (record.data.optString("id").equals(sent.optString("id", record.id))) {
                    data = record;
                }
            }
            if (data == null) {
                data = store.addRecord("formdata", session.user);
            }
            for (java.util.Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.data.put(key, sent.get(key));
            }
            data.data.put("id", sent.optString("id", data.id));
            // each kept detail has an id of its own, as a server gives it
            JSONArray details = data.data.optJSONArray("dataDetails");
            for (int i = 0; details != null && i < details.length(); i++) {
                if (details.getJSONObject(i).optString("id").isEmpty()) {
                    details.getJSONObject(i).put("id", store.nextId());
                }
            }
            return new JSONObject().put("formData", new JSONObject(data.data.toString())
                    .put("createTime", data.created).put("creator", TaskEndpoints.user(store, data.creatorId)));
        };
        server.on("app/formdata/create.json", saveData);
        server.on("formapp/app/freeform/saveData.json", saveData);
        // A field left once the form data exists (formData {id, dataDetails}): each sent detail takes the place
        // of the kept one of its field (and sub-form row), or is added, so that findFormData reads it back.
        server.on("formapp/app/freeform/saveFieldData.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("formData");
            Record data = null;
            for (Record record : store.records(session.tenantKey, "formdata")) {
                if (sent != null && record.data.optString("id").equals(sent.optString("id"))) {
                    data = record;
                }
            }
            if (data == null) {
                return BackendStandIn.actionMsg(1, "no form data " + (sent == null ? "" : sent.optString("id")));
            }
            JSONArray kept = data.data.optJSONArray("dataDetails");
            if (kept == null) {
                kept = new JSONArray();
                data.data.put("dataDetails", kept);
            }
            JSONArray details = sent.optJSONArray("dataDetails");
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONObject detail = details.getJSONObject(i);
                int at = kept.length();
                for (int k = 0; k < kept.length(); k++) {
                    at = detailKey(kept.getJSONObject(k)).equals(detailKey(detail)) ? k : at;
                }
                if (detail.optString("id").isEmpty()) {
                    detail.put("id", at < kept.length() && kept.getJSONObject(at).has("id")
                            ? kept.getJSONObject(at).getString("id") : store.nextId());
                }
                kept.put(at, detail);
            }
            return new JSONObject().put("formData", new JSONObject(data.data.toString())
                    .put("createTime", data.created).put("creator", TaskEndpoints.user(store, data.creatorId)));
        });
        // What was filled in (dataId), with its form and the form's layout, as a request's screen shows it
        // and as a copy of the request takes it.
        BackendStandIn.Endpoint findData = (call, session) -> {
            for (Record data : store.records(session.tenantKey, "formdata")) {
                JSONObject sent = data.data.optJSONObject("form");
                Record form = sent == null ? null : form(store, session, sent.optString("id"));
                if (data.data.optString("id").equals(call.param("dataId")) && form != null) {
                    return new JSONObject().put("form", formJson(store, form)).put("formData", data.data)
                            .put("formLayout", layoutJson(store, form));
                }
            }
            return BackendStandIn.actionMsg(1, "no form data " + call.param("dataId"));
        };
        server.on("formapp/app/freeform/findFormData.json", findData);
        server.on("formapp/app/freeform/findFlowSubmitSimpleFormdata.json", findData);
        // A form's picture (FormImageGridViewAdapter, FormImageitem: base/download/img/{id}/small; the viewer:
        // .../image): the bytes of the uploaded picture with that id.
        BackendStandIn.Endpoint picture = (call, session) -> {
            Record upload = store.records.get(call.param("path0"));
            if (upload == null || !"attachment".equals(upload.module) || !upload.tenantKey.equals(session.tenantKey)
                    || !store.files.containsKey(upload.id)) {
                throw new BackendStandIn.Refused(404);
            }
            return store.files.get(upload.id);
        };
        server.onPattern("base/download/img/*/small", picture);
        server.onPattern("base/download/img/*/image", picture);
        // Me -> Watch -> Form data: follow (addWatch) or unfollow (cancelWatch) a form data (reportId).
        BackendStandIn.Endpoint watch = (call, session) -> {
            Record data = formData(store, session, call.param("reportId", ""));
            if (data == null) {
                return BackendStandIn.actionMsg(1, "no form data " + call.param("reportId"));
            }
            data.watcherIds.remove(session.user.id);
            if (call.path.endsWith("addWatch.json")) {
                data.watcherIds.add(session.user.id);
            }
            return new JSONObject();
        };
        server.on("formsapp/app/reportwatch/addWatch.json", watch);
        server.on("formsapp/app/reportwatch/cancelWatch.json", watch);
        // The relevance card's "Form" rows: the tenant's forms in use whose name holds keywords, a page of them.
        server.on("app/form/suggestion.json", (call, session) -> {
            List<JSONObject> forms = new ArrayList<>();
            for (Record form : store.records(session.tenantKey, "form")) {
                if (!"disable".equals(form.data.optString("status")) && form.data.optString("name").contains(call.param("keywords", ""))) {
                    forms.add(formJson(store, form));
                }
            }
            int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 20));
            return new JSONObject().put("formPage", new JSONObject().put("totalCount", forms.size())
                    .put("result", new JSONArray(forms.subList(Math.min(forms.size(), (pageNo - 1) * pageSize),
                            Math.min(forms.size(), pageNo * pageSize)))));
        });
        // The relevance card's "Form data" rows ({pageNo, pageSize, filter{formIds, keywords}}): the form data of
        // those forms (any when none is named) whose name (its request's, else its form's) holds keywords.
        server.on("app/formdatareport/suggestion.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONObject filter = body.optJSONObject("filter") == null ? new JSONObject() : body.getJSONObject("filter");
            List<String> formIds = new ArrayList<>();
            JSONArray named = filter.optJSONArray("formIds");
            for (int i = 0; named != null && i < named.length(); i++) {
                if (!named.optString(i).isEmpty()) {
                    formIds.add(named.optString(i));
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Record data : store.records(session.tenantKey, "formdata")) {
                String formId = data.data.optJSONObject("form") == null ? "" : data.data.getJSONObject("form").optString("id");
                String name = formDataName(store, session, data);
                if ((formIds.isEmpty() || formIds.contains(formId)) && name.contains(filter.optString("keywords", body.optString("keywords")))) {
                    rows.add(new JSONObject().put("id", data.data.optString("id", data.id)).put("name", name).put("formId", formId));
                }
            }
            int pageNo = Math.max(1, body.optInt("pageNo", 1));
            int pageSize = Math.max(1, body.optInt("pageSize", 20));
            return new JSONObject().put("page", new JSONObject().put("totalCount", rows.size())
                    .put("result", new JSONArray(rows.subList(Math.min(rows.size(), (pageNo - 1) * pageSize),
                            Math.min(rows.size(), pageNo * pageSize)))));
        });
        registerFormFields(server, store);
        // Whether a request's name may be typed: the form's nameEditable (a form without a naming rule: yes).
        server.on("flowapp/app/flow/queryFlowNameEditable.json", (call, session) -> {
            Record form = form(store, session, call.param("formId"));
            return new JSONObject().put("isEnable", form == null || form.data.optBoolean("nameEditable", true));
        });
        // The steps a request of the form goes through (the form's flowSteps: [{title, operators: [user ids]}]).
        server.on("app/flow/querySumbitSteps.json", (call, session) -> {
            Record form = form(store, session, call.param("formId"));
            JSONArray preset = form == null ? null : form.data.optJSONArray("flowSteps");
            JSONArray steps = new JSONArray();
            for (int i = 0; preset != null && i < preset.length(); i++) {
                JSONObject step = new JSONObject(preset.getJSONObject(i).toString());
                steps.put(stepJson(store, "", step.put("id", form.id + "-" + i), i));
            }
            return new JSONObject().put("flowSteps", steps);
        });
        // The path of a returned request (id), for its creator to send it along again: its own steps.
        server.on("app/flow/queryReSumbitSteps.json", (call, session) -> {
            Record record = flow(store, session, call.param("id"));
            if (record == null || !record.creatorId.equals(session.user.id) || !"reject".equals(record.data.optString("status"))) {
                return BackendStandIn.actionMsg(1, "no returned workflow of yours " + call.param("id"));
            }
            JSONArray kept = record.data.getJSONArray("steps");
            JSONArray steps = new JSONArray();
            for (int i = 0; i < kept.length(); i++) {
                steps.put(stepJson(store, id(record), kept.getJSONObject(i), i));
            }
            return new JSONObject().put("flowSteps", steps);
        });
        // The form that a user's work reports of a type are written on: the tenant's form of module
        // workreport for that type (workReportType), else one for every type.
        server.on("app/workreport/findCurrentForm.json", (call, session) -> {
            Record found = null;
            for (Record form : store.records(session.tenantKey, "form")) {
                String type = form.data.optString("workReportType");
                if ("workreport".equals(form.data.optString("module")) && !"disable".equals(form.data.optString("status"))
                        && (type.equals(call.param("workReportType")) || type.isEmpty() && found == null)) {
                    found = form;
                }
            }
            return found == null ? new JSONObject() : new JSONObject().put("workReportFromLink",
                    new JSONObject().put("form", formJson(store, found)));
        });
    }

    // ---- The form fields' own calls on the new-request screen and the pickers it opens. Data templates are
    // records of module "datasourceDetail" ({templateId, parentId, name, order}).

    private static void registerFormFields(BackendStandIn server, BackendStore store) {
        // A unique text field ({dataDetail{content, formField{id}, formData{id}}}): refused, naming who filled it,
        // when other form data holds the same content in that field.
        server.on("formapp/app/freeform/checkUnique.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("dataDetail");
            if (sent == null || sent.optJSONObject("formField") == null) {
                return BackendStandIn.actionMsg(1, "dataDetail.formField is required");
            }
            String fieldId = sent.getJSONObject("formField").optString("id");
            String own = sent.optJSONObject("formData") == null ? "" : sent.getJSONObject("formData").optString("id");
            for (Record data : store.records(session.tenantKey, "formdata")) {
                for (JSONObject detail : details(data, fieldId)) {
                    if (!data.data.optString("id", data.id).equals(own) && detail.optString("content").equals(sent.optString("content"))) {
                        return BackendStandIn.actionMsg(1, "not unique").put("dataDetail", new JSONObject()
                                .put("operator", TaskEndpoints.user(store, data.creatorId)));
                    }
                }
            }
            return new JSONObject();
        });
        // Options from a data template (templateId) under a parent option (parentId, none for the top ones).
        server.on("app/datasources/queryDateDetailsByDetails.json", (call, session) -> {
            JSONArray details = new JSONArray();
            for (Record detail : store.records(session.tenantKey, "datasourceDetail")) {
                if (detail.data.optString("templateId").equals(call.param("templateId", ""))
                        && detail.data.optString("parentId").equals(call.param("parentId", ""))) {
                    details.put(new JSONObject(detail.data.toString()).put("id", detail.id).put("createTime", detail.created));
                }
            }
            return new JSONObject().put("templateDetailsList", details);
        });
        // A business-table relation's choices: the template's options whose name holds keyword, a page of them.
        server.on("formapp/app/freeform/queryDataSourceOption.json", (call, session) -> {
            List<JSONObject> options = new ArrayList<>();
            for (Record detail : store.records(session.tenantKey, "datasourceDetail")) {
                if (detail.data.optString("templateId").equals(call.param("templateId", ""))
                        && detail.data.optString("name").contains(call.param("keyword", ""))) {
                    options.add(new JSONObject().put("id", detail.id).put("name", detail.data.optString("name")));
                }
            }
            int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 20));
            return new JSONObject().put("sourceModule", call.param("sourceModule", "")).put("optionPage", new JSONObject()
                    .put("totalCount", options.size()).put("result", new JSONArray(options.subList(
                            Math.min(options.size(), (pageNo - 1) * pageSize), Math.min(options.size(), pageNo * pageSize)))));
        });
        // The working time between beginTimeStr and endTimeStr (yyyy-MM-dd HH:mm): the hours of the weekdays'
        // 9:00-12:00 and 13:00-18:00 that it covers, in days of eight hours when resultType is day.
        server.on("app/attend/queryWorkingTime.json", (call, session) -> {
            long begin = time(call.param("beginTimeStr"), false);
            long end = time(call.param("endTimeStr"), true);
            if (begin == 0 || end == Long.MAX_VALUE || end < begin) {
                return BackendStandIn.actionMsg(1, "beginTimeStr and endTimeStr are required");
            }
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(begin);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long minutes = 0;
            for (; day.getTimeInMillis() < end; day.add(Calendar.DAY_OF_MONTH, 1)) {
                int weekday = day.get(Calendar.DAY_OF_WEEK);
                for (int[] hours : weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY ? new int[0][] : new int[][]{{9, 12}, {13, 18}}) {
                    long from = Math.max(begin, day.getTimeInMillis() + hours[0] * 3600000L);
                    long to = Math.min(end, day.getTimeInMillis() + hours[1] * 3600000L);
                    minutes += Math.max(0, to - from) / 60000;
                }
            }
            double amount = "day".equals(call.param("resultType")) ? minutes / 480.0 : minutes / 60.0;
            return new JSONObject().put("workingTime", new java.math.BigDecimal(amount)
                    .setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        });
        // Options with a limit: how often each option of the field (fieldId) was picked in the kept form data ...
        server.on("formapp/app/freeform/querySelectedTimesByFieldId.json", (call, session) -> {
            Map<String, Integer> times = picked(store, session, call.param("fieldId", ""));
            JSONArray infos = new JSONArray();
            for (Map.Entry<String, Integer> option : times.entrySet()) {
                infos.put(new JSONObject().put("optionid", option.getKey()).put("times", option.getValue()));
            }
            return new JSONObject().put("optionInfoList", infos);
        });
        // ... and how often one option (optionId) was.
        server.on("formapp/app/freeform/querySelectedTimesByOptionId.json", (call, session) -> new JSONObject()
                .put("fieldId", call.param("fieldId", "")).put("optionId", call.param("optionId", ""))
                .put("selectedTimes", picked(store, session, call.param("fieldId", "")).getOrDefault(call.param("optionId", ""), 0)));
        // The record a relation field points at (dataId: an employee, or a record such as form data), whose values
        // fill the fields that relateFields name by key: {dataId, relateFields, relateObject{relateEntity, dataDetails}}.
        server.on("formapp/app/freeform/queryRelateEntity.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String dataId = body.optString("dataId");
            BackendStore.User user = store.users.get(dataId);
            JSONObject entity = null;
            JSONArray details = new JSONArray();
            if (user != null && user.tenantKey.equals(session.tenantKey)) {
                entity = TaskEndpoints.user(store, dataId).put("email", user.email).put("mobile", user.mobile);
            } else {
                for (Record record : store.records(session.tenantKey, null)) {
                    if (dataId.equals(record.data.optString("id", record.id))) {
                        entity = new JSONObject(record.data.toString()).put("id", dataId)
                                .put("creator", TaskEndpoints.user(store, record.creatorId));
                        details = record.data.optJSONArray("dataDetails") == null ? details : record.data.getJSONArray("dataDetails");
                    }
                }
            }
            if (entity == null) {
                return BackendStandIn.actionMsg(1, "no record " + dataId);
            }
            return new JSONObject().put("dataId", dataId).put("relateFields", body.optJSONArray("relateFields") == null
                    ? new JSONArray() : body.getJSONArray("relateFields"))
                    .put("relateDataTables", body.optJSONArray("relateDataTables") == null ? new JSONArray() : body.getJSONArray("relateDataTables"))
                    .put("relateObject", new JSONObject().put("relateEntity", entity).put("dataDetails", details));
        });
        // A scan field's and a form-data relation's choices ({formId, keywords, filterParams{filterFormDatas:
        // [{fieldId, content, term}]}, columnFields, pageNo, pageSize}): the form's data whose name holds keywords
        // and whose fields hold the filters' contents (eq: equal, else: within), with the columns' values.
        server.on("app/formdatastat/queryFormDataListForApp.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            Record form = form(store, session, body.optString("formId"));
            if (form == null) {
                return BackendStandIn.actionMsg(1, "no form " + body.optString("formId"));
            }
            JSONObject filterParams = body.optJSONObject("filterParams");
            JSONArray filters = filterParams == null ? null : filterParams.optJSONArray("filterFormDatas");
            List<JSONObject> rows = new ArrayList<>();
            JSONArray stats = new JSONArray();
            for (Record data : store.records(session.tenantKey, "formdata")) {
                JSONObject sentForm = data.data.optJSONObject("form");
                String name = formDataName(store, session, data);
                boolean keep = sentForm != null && form.id.equals(sentForm.optString("id")) && name.contains(body.optString("keywords"));
                for (int i = 0; keep && filters != null && i < filters.length(); i++) {
                    JSONObject filter = filters.getJSONObject(i);
                    boolean found = false;
                    for (JSONObject detail : details(data, filter.optString("fieldId"))) {
                        String content = detail.optString("content");
                        found |= "eq".equals(filter.optString("term")) ? content.equals(filter.optString("content"))
                                : content.contains(filter.optString("content"));
                    }
                    keep = found;
                }
                if (keep) {
                    String id = data.data.optString("id", data.id);
                    rows.add(new JSONObject().put("id", id).put("name", name));
                    JSONObject stat = new JSONObject().put("FORM_DATA", id);
                    JSONArray fields = form.data.optJSONArray("layoutDetail");
                    for (int i = 0; fields != null && i < fields.length(); i++) {
                        for (JSONObject detail : details(data, fields.getJSONObject(i).optString("fieldId"))) {
                            stat.put("C_" + fields.getJSONObject(i).optString("fieldId"), detail.has("dataOptions")
                                    ? detail.getJSONArray("dataOptions").toString() : detail.optString("content"));
                        }
                    }
                    stats.put(stat);
                }
            }
            JSONArray columns = new JSONArray();
            JSONArray fields = form.data.optJSONArray("layoutDetail");
            for (int i = 0; fields != null && i < fields.length(); i++) {
                columns.put(new JSONObject().put("id", fields.getJSONObject(i).optString("fieldId"))
                        .put("title", fields.getJSONObject(i).optString("title")));
            }
            int pageNo = Math.max(1, body.optInt("pageNo", 1));
            int pageSize = Math.max(1, body.optInt("pageSize", 20));
            return new JSONObject().put("formFields", columns).put("listStats", stats).put("pageDatas", new JSONObject()
                    .put("totalCount", rows.size()).put("result", new JSONArray(rows.subList(
                            Math.min(rows.size(), (pageNo - 1) * pageSize), Math.min(rows.size(), pageNo * pageSize)))));
        });
        // A schedule relation's choices ({keywords, pageNo, pageSize}): the schedules that the user made or takes
        // part in, whose title holds keywords.
        server.on("agendas/searchAgendas.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            List<JSONObject> agendas = new ArrayList<>();
            for (Record agenda : store.records(session.tenantKey, "agenda")) {
                String title = agenda.data.optString("name", agenda.data.optString("title"));
                if ((agenda.creatorId.equals(session.user.id) || agenda.data.toString().contains("\"" + session.user.id + "\""))
                        && title.contains(body.optString("keywords"))) {
                    agendas.add(new JSONObject().put("id", agenda.id).put("name", title));
                }
            }
            int pageNo = Math.max(1, body.optInt("pageNo", 1));
            int pageSize = Math.max(1, body.optInt("pageSize", 20));
            return new JSONObject().put("page", new JSONObject().put("totalCount", agendas.size())
                    .put("result", new JSONArray(agendas.subList(Math.min(agendas.size(), (pageNo - 1) * pageSize),
                            Math.min(agendas.size(), pageNo * pageSize)))));
        });
        // A relation filtered by another field ({fieldId, names}): the field's options of those names.
        server.on("formapp/app/freeform/queryByFieldIdAndNames.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONObject field = field(store, session, body.optString("fieldId"));
            JSONArray kept = field == null ? null : field.optJSONArray("options");
            List<String> names = new ArrayList<>();
            for (int i = 0; body.optJSONArray("names") != null && i < body.getJSONArray("names").length(); i++) {
                names.add(body.getJSONArray("names").optString(i));
            }
            JSONArray options = new JSONArray();
            for (int i = 0; kept != null && i < kept.length(); i++) {
                if (names.contains(kept.getJSONObject(i).optString("name"))) {
                    options.put(new JSONObject().put("id", kept.getJSONObject(i).optString("id"))
                            .put("name", kept.getJSONObject(i).optString("name")));
                }
            }
            return new JSONObject().put("fieldOptions", options);
        });
    }

    /** The details of the form data that fill the field. */
    private static List<JSONObject> details(Record data, String fieldId) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray details = data.data.optJSONArray("dataDetails");
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject field = details.optJSONObject(i) == null ? null : details.optJSONObject(i).optJSONObject("formField");
            if (field != null && fieldId.equals(field.optString("id"))) {
                found.add(details.optJSONObject(i));
            }
        }
        return found;
    }

    /** How often each option of the field was picked in the tenant's kept form data. */
    private static Map<String, Integer> picked(BackendStore store, Session session, String fieldId) {
        Map<String, Integer> times = new LinkedHashMap<>();
        for (Record data : store.records(session.tenantKey, "formdata")) {
            for (JSONObject detail : details(data, fieldId)) {
                JSONArray options = detail.optJSONArray("dataOptions");
                for (int i = 0; options != null && i < options.length(); i++) {
                    times.merge(options.optJSONObject(i).optString("optionId"), 1, Integer::sum);
                }
            }
        }
        return times;
    }

    /** Which field (and sub-form row) a form data detail fills. */
    private static String detailKey(JSONObject detail) {
        JSONObject field = detail.optJSONObject("formField");
        JSONObject subForm = detail.optJSONObject("subForm");
        return (field == null ? "" : field.optString("id")) + "/" + (subForm == null ? "" : subForm.optString("id"))
                + "/" + detail.optString("dataIndex");
    }

    /** The form's layout as FormLayout reads it: its fields under layoutDetail, as a JSON text. */
    private static JSONObject layoutJson(BackendStore store, Record form) throws JSONException {
        if (!form.data.has("layoutId")) {
            form.data.put("layoutId", store.nextId());
        }
        JSONArray fields = form.data.optJSONArray("layoutDetail");
        return new JSONObject().put("id", form.data.getString("layoutId")).put("layoutDetail", new JSONObject()
                .put("layoutDetail", fields == null ? new JSONArray() : fields).toString());
    }

    /** The tenant's form data with this id (the app's, else the record's); null when there is none. */
    private static Record formData(BackendStore store, Session session, String id) {
        for (Record data : store.records(session.tenantKey, "formdata")) {
            if (data.data.optString("id", data.id).equals(id)) {
                return data;
            }
        }
        return null;
    }

    /** The name form data shows: its request's name, else its form's name. */
    static String formDataName(BackendStore store, Session session, Record data) {
        String id = data.data.optString("id", data.id);
        for (Record record : store.records(session.tenantKey, MODULE)) {
            if (id.equals(record.data.optString("formData"))) {
                return record.data.optString("name");
            }
        }
        JSONObject form = data.data.optJSONObject("form");
        return form == null ? "" : formName(store, session.tenantKey, form.optString("id"));
    }

    /** The tenant's form with this id; null when there is none. */
    private static Record form(BackendStore store, Session session, String id) {
        for (Record form : store.records(session.tenantKey, "form")) {
            if (form.data.optString("id", form.id).equals(id)) {
                return form;
            }
        }
        return null;
    }

    private static Record signature(BackendStore store, Session session) {
        for (Record record : store.records(session.tenantKey, "signature")) {
            if (record.creatorId.equals(session.user.id)) {
                return record;
            }
        }
        return null;
    }

    /**
     * app/flow/{id}.json: shows the request; with _method delete its creator, while it may delete it
     * (a draft or a returned request), puts it in the recycle bin (data deleted, deleteUser, deleteTime).
     */
    static void serveFlow(BackendStandIn server, BackendStore store, String id) {
        server.on("app/flow/" + id + ".json", (call, session) -> {
            Record record = flow(store, session, id);
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no workflow " + id);
            }
            if ("delete".equalsIgnoreCase(call.param("_method", ""))) {
                if (!reply(store, record, session).getJSONObject("flowOperateAccess").getBoolean("delete")) {
                    return BackendStandIn.actionMsg(1, "cannot delete " + id);
                }
                record.data.put("deleted", true).put("deleteUser", session.user.id).put("deleteTime", System.currentTimeMillis());
                return new JSONObject();
            }
            return reply(store, record, session);
        });
    }

    /** The tenant's request with the app's id (or the record id); null when there is none. */
    static Record flow(BackendStore store, Session session, String id) {
        if (id == null) {
            return null;
        }
        for (Record record : store.records(session.tenantKey, MODULE)) {
            if (id.equals(id(record))) {
                return record;
            }
        }
        return null;
    }

    static String id(Record record) {
        return record.data.optString("id", record.id);
    }

    /**
     * The saved conditions (formDataQuerys) that the user sees: his own and the public ones, of the module
     * (any when null), with that id or name (any when null).
     */
    private static JSONObject queries(BackendStore store, Session session, String module, String id, String name)
            throws JSONException {
        JSONArray queries = new JSONArray();
        for (Record query : store.records(session.tenantKey, "formDataQuery")) {
            if ((query.creatorId.equals(session.user.id) || query.data.optBoolean("public"))
                    && (module == null || module.equals(query.data.optString("module")))
                    && (id == null || id.equals(query.id)) && (name == null || name.equals(query.data.optString("name")))) {
                queries.put(queryJson(store, session, query));
            }
        }
        return new JSONObject().put("formDataQuerys", queries);
    }

    /** A saved condition as AdvanceSearchCommonConditionVo reads it, with its form when it names one. */
    private static JSONObject queryJson(BackendStore store, Session session, Record query) throws JSONException {
        JSONObject json = new JSONObject(query.data.toString()).put("id", query.id)
                .put("creator", TaskEndpoints.user(store, query.creatorId));
        Record form = form(store, session, query.data.optString("formId"));
        if (form != null) {
            json.put("form", formJson(store, form));
        }
        return json;
    }

    /** The field of the tenant's forms with this field id (as layoutDetail keeps it), or null. */
    static JSONObject field(BackendStore store, Session session, String fieldId) {
        for (Record form : store.records(session.tenantKey, "form")) {
            JSONArray fields = form.data.optJSONArray("layoutDetail");
            for (int i = 0; fields != null && i < fields.length(); i++) {
                if (fieldId.equals(fields.optJSONObject(i).optString("fieldId"))) {
                    return fields.optJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The tenant's request whose open appeal the body's flowAppeal names (by its id), or null. */
    private static Record appealed(BackendStore store, Session session, JSONObject body) {
        JSONObject sent = body == null ? null : body.optJSONObject("flowAppeal");
        for (Record record : store.records(session.tenantKey, MODULE)) {
            JSONObject appeal = record.data.optJSONObject("appeal");
            if (sent != null && appeal != null && appeal.optString("id").equals(sent.optString("id"))) {
                return record;
            }
        }
        return null;
    }

    /** The requests of the body's ids that are in the user's recycle bin (made or deleted by the user). */
    private static List<Record> binned(BackendStore store, Session session, JSONObject body) throws JSONException {
        JSONArray ids = body == null ? null : body.optJSONArray("ids");
        List<Record> binned = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Record record = flow(store, session, ids.getString(i));
            if (record != null && record.data.optBoolean("deleted") && (record.creatorId.equals(session.user.id)
                    || record.data.optString("deleteUser").equals(session.user.id))) {
                binned.add(record);
            }
        }
        return binned;
    }

    /** Why the user may not act on the request now; null when the user is a current operator. */
    private static String mayAct(Record record, Session session) throws JSONException {
        if (record == null) {
            return "no such workflow";
        }
        if (!"request".equals(record.data.optString("status"))) {
            return "the workflow is not waiting for approval";
        }
        if (!operators(currentStep(record)).contains(session.user.id)) {
            return "the current step is not yours";
        }
        return null;
    }

    /** Puts the request on its first step; steps sent by the app replace the old ones. */
    private static void start(BackendStore store, Record record, JSONArray sentSteps) throws JSONException {
        if (sentSteps != null || !record.data.has("steps")) {
            JSONArray steps = new JSONArray();
            for (int i = 0; sentSteps != null && i < sentSteps.length(); i++) {
                steps.put(step(store, sentSteps.getJSONObject(i)));
            }
            record.data.put("steps", steps);
        }
        JSONArray steps = record.data.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            steps.getJSONObject(i).put("state", "noaction");
        }
        record.data.put("current", 0);
        record.finished = steps.length() == 0;
        record.data.put("status", record.finished ? "end" : "request");
        record.data.put("lastUpdateTime", System.currentTimeMillis()).put("startTime", System.currentTimeMillis());
    }

    /** A step from what the app sent: {flowOperators: [{operator: {id}}], title}. */
    private static JSONObject step(BackendStore store, JSONObject sent) throws JSONException {
        JSONArray operators = new JSONArray();
        JSONArray flowOperators = sent.optJSONArray("flowOperators");
        for (int i = 0; flowOperators != null && i < flowOperators.length(); i++) {
            JSONObject operator = flowOperators.getJSONObject(i).optJSONObject("operator");
            if (operator != null && !operator.optString("id").isEmpty()) {
                operators.put(operator.getString("id"));
            }
        }
        return new JSONObject().put("id", store.nextId()).put("title", sent.optString("title", ""))
                .put("operators", operators).put("state", "noaction");
    }

    private static JSONObject currentStep(Record record) throws JSONException {
        return record.data.getJSONArray("steps").getJSONObject(record.data.getInt("current"));
    }

    private static List<String> operators(JSONObject step) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray operators = step.getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            ids.add(operators.getString(i));
        }
        return ids;
    }

    /** The current step is approved; the request moves to the next step or ends. */
    private static void approve(Record record, Session session, String comment) throws JSONException {
        currentStep(record).put("state", "approve").put("operatorId", session.user.id)
                .put("operateTime", System.currentTimeMillis());
        history(record, session, "approve", comment);
        int next = record.data.getInt("current") + 1;
        if (next >= record.data.getJSONArray("steps").length()) {
            record.finished = true;
            record.data.put("status", "end").put("finishTime", System.currentTimeMillis());
        } else {
            record.data.put("current", next);
        }
    }

    private static void history(Record record, Session session, String action, String comment) throws JSONException {
        JSONArray history = record.data.optJSONArray("history");
        if (history == null) {
            history = new JSONArray();
            record.data.put("history", history);
        }
        history.put(new JSONObject().put("userId", session.user.id).put("action", action)
                .put("comment", comment).put("time", System.currentTimeMillis()));
        record.data.put("lastUpdateTime", System.currentTimeMillis());
    }

    private static boolean acted(Record record, String userId) {
        JSONArray history = record.data.optJSONArray("history");
        for (int i = 0; history != null && i < history.length(); i++) {
            if (userId.equals(history.optJSONObject(i).optString("userId"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user waits on the request now: a current operator, or its creator when it came back. */
    private static boolean waitsOn(Record record, String userId) throws JSONException {
        String status = record.data.optString("status");
        if ("reject".equals(status)) {
            return record.creatorId.equals(userId);
        }
        return "request".equals(status) && operators(currentStep(record)).contains(userId);
    }

    private static boolean involved(Record record, String userId) throws JSONException {
        if (record.creatorId.equals(userId) || acted(record, userId)) {
            return true;
        }
        JSONArray copied = record.data.optJSONArray("ccIds");
        for (int i = 0; copied != null && i < copied.length(); i++) {
            if (userId.equals(copied.getString(i))) {
                return true;
            }
        }
        JSONArray steps = record.data.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            if (operators(steps.getJSONObject(i)).contains(userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean belongs(BackendStore store, Record record, String userId, String type, String flowFilter)
            throws JSONException {
        boolean draft = "draft".equals(record.data.optString("status"));
        if (record.data.optBoolean("deleted")) {
            return false;
        }
        if ("drafts".equals(type) || draft) {
            return "drafts".equals(type) && draft && record.creatorId.equals(userId);
        }
        boolean mine;
        switch (type) {
            case "mineCreate":
                mine = record.creatorId.equals(userId);
                break;
            case "subordinates":
                BackendStore.User creator = store.users.get(record.creatorId);
                mine = creator != null && userId.equals(creator.superiorId);
                break;
            default:
                mine = involved(record, userId);
        }
        switch (flowFilter) {
            case "todo":
                return mine && waitsOn(record, userId);
            case "done":
                return mine && acted(record, userId);
            case "finished":
                return mine && record.finished;
            default:
                return mine;
        }
    }

    private static JSONObject page(BackendStore store, List<Record> records, int pageNo, int pageSize)
            throws JSONException {
        pageNo = Math.max(1, pageNo);
        pageSize = Math.max(1, pageSize);
        JSONArray result = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(records.size(), pageNo * pageSize); i++) {
            result.put(flowJson(store, records.get(i)));
        }
        return new JSONObject().put("result", result).put("totalCount", records.size())
                .put("hasNext", pageNo * pageSize < records.size());
    }

    private static JSONObject reply(BackendStore store, Record record) throws JSONException {
        return new JSONObject().put("flowRequest", flowJson(store, record));
    }

    /** The reply with what the user may do on the request now (flowOperateAccess beside flowRequest). */
    private static JSONObject reply(BackendStore store, Record record, Session session) throws JSONException {
        String status = record.data.optString("status");
        boolean creator = record.creatorId.equals(session.user.id);
        // while an appeal is open, the operators of the step that returned the request answer it
        boolean operator = ("request".equals(status) || record.data.has("appeal"))
                && operators(currentStep(record)).contains(session.user.id);
        boolean untouched = true;
        JSONArray history = record.data.optJSONArray("history");
        for (int i = 0; history != null && i < history.length(); i++) {
            untouched &= !"approve".equals(history.getJSONObject(i).optString("action"));
        }
        JSONObject access = new JSONObject().put("approver", operator).put("freeReject", operator)
                .put("reject", operator).put("addStep", operator).put("entrust", operator)
                .put("submit", creator && "draft".equals(status)).put("save", creator && "draft".equals(status))
                .put("reSubmit", creator && "reject".equals(status))
                .put("takeBack", creator && "request".equals(status) && untouched)
                .put("remind", creator && "request".equals(status))
                .put("delete", creator && ("draft".equals(status) || "reject".equals(status)))
                .put("flowChart", true).put("copyFlow", creator).put("watch", involved(record, session.user.id))
                .put("appeal", creator && "reject".equals(status) && !record.data.has("appeal"))
                .put("instruction", operator && currentStep(record).optBoolean("instruction"));
        return reply(store, record).put("flowOperateAccess", access);
    }

    /** A form record as Form reads it. */
    private static JSONObject formJson(BackendStore store, Record form) throws JSONException {
        return new JSONObject().put("id", form.data.optString("id", form.id)).put("name", form.data.optString("name"))
                .put("describe", form.data.optString("describe")).put("createTime", form.created)
                .put("creator", TaskEndpoints.user(store, form.creatorId))
                .put("ownerShip", form.data.optString("ownerShip", "company"))
                .put("status", form.data.optString("status", "enable"));
    }

    /** The request as FlowRequest reads it. */
    static JSONObject flowJson(BackendStore store, Record record) throws JSONException {
        String id = id(record);
        JSONObject json = new JSONObject().put("id", id).put("module", MODULE)
                .put("name", record.data.optString("name"))
                .put("creator", TaskEndpoints.user(store, record.creatorId))
                .put("createTime", record.created)
                .put("lastUpdateTime", record.data.optLong("lastUpdateTime", record.created))
                .put("finished", record.finished)
                .put("finishTime", record.data.optLong("finishTime"))
                .put("formId", record.data.optString("formId"))
                .put("formData", record.data.optString("formData"))
                .put("serNum", record.id)
                .put("isDraft", "draft".equals(record.data.optString("status")));
        if (record.data.has("map")) {
            json.put("map", record.data.getJSONObject("map"));
        }
        if (!record.data.optString("formId").isEmpty()) {
            json.put("formInfo", new JSONObject().put("id", record.data.getString("formId")));
            // the form's name as the request's form description (FormInfo), as the form pickers list it,
            // and whether the request shows its apply-for records: the form's showHistory
            for (Record form : store.records(record.tenantKey, "form")) {
                if (form.data.optString("id", form.id).equals(record.data.getString("formId"))) {
                    json.getJSONObject("formInfo").put("description", form.data.optString("name"));
                    json.put("showHistory", form.data.optBoolean("showHistory"));
                }
            }
        }
        if (record.data.has("entruster")) {
            json.put("entruster", record.data.getString("entruster"));
        }
        JSONArray steps = record.data.optJSONArray("steps");
        JSONArray flowSteps = new JSONArray();
        for (int i = 0; steps != null && i < steps.length(); i++) {
            flowSteps.put(stepJson(store, id, steps.getJSONObject(i), i));
        }
        json.put("flowSteps", flowSteps);
        String status = record.data.optString("status");
        if ("reject".equals(status)) {
            // the step whose operator returned it, which an appeal names
            json.put("backFlowStep", stepJson(store, id, currentStep(record), record.data.getInt("current")));
        }
        JSONObject appeal = record.data.optJSONObject("appeal");
        if (appeal != null) {
            json.put("flowAppeal", new JSONObject(appeal.toString()).put("flowRequestId", id)
                    .put("creator", TaskEndpoints.user(store, appeal.optString("creatorId"))));
        }
        if ("reject".equals(status)) {
            json.put("currentStep", new JSONObject().put("id", record.id + "-back").put("type", "reject")
                    .put("flowRequestId", id).put("operations", new JSONArray().put(new JSONObject()
                            .put("operator", TaskEndpoints.user(store, record.creatorId)))));
        } else if (steps != null && steps.length() > 0) {
            JSONObject current = stepJson(store, id, currentStep(record), record.data.getInt("current"));
            if (record.finished) {
                current.put("type", "end");
            }
            json.put("currentStep", current);
        }
        return json;
    }

    private static JSONObject stepJson(BackendStore store, String flowId, JSONObject step, int order)
            throws JSONException {
        JSONArray operations = new JSONArray();
        for (String operatorId : operators(step)) {
            operations.put(new JSONObject().put("id", step.getString("id") + "-" + operatorId)
                    .put("flowStepId", step.getString("id"))
                    .put("operator", TaskEndpoints.user(store, operatorId))
                    .put("operateTime", operatorId.equals(step.optString("operatorId")) ? step.optLong("operateTime") : 0));
        }
        String state = step.optString("state");
        return new JSONObject().put("id", step.getString("id")).put("title", step.optString("title"))
                .put("order", order).put("flowRequestId", flowId)
                .put("type", "noaction".equals(state) ? "process" : state)
                .put("operations", operations);
    }

    /** A date the app sends: epoch milliseconds, or yyyy-MM-dd with an optional time; end days end at 23:59:59. */
    static long time(String text, boolean endOfDay) {
        if (text == null || text.isEmpty()) {
            return endOfDay ? Long.MAX_VALUE : 0;
        }
        if (text.matches("\\d{9,}")) {
            return Long.parseLong(text);
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                long time = new SimpleDateFormat(pattern).parse(text).getTime();
                return endOfDay && pattern.length() == 10 ? time + 24L * 3600 * 1000 - 1000 : time;
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("bad date " + text);
    }

    // ---- Statistics (ReportFormService, StatisticalTaskService, TargetStatisticalService): computed
    // from the workflow records.

    private static void registerStatistics(BackendStandIn server, BackendStore store) {
        // The user's requests between from and to, counted per form.
        server.on("app/workflows/flowReport.json", (call, session) -> {
            long from = time(call.param("from"), false);
            long to = time(call.param("to"), true);
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Record record : store.records(session.tenantKey, MODULE)) {
                if (record.creatorId.equals(call.param("userId", session.user.id))
                        && record.created >= from && record.created <= to) {
                    counts.merge(formName(store, session.tenantKey, formKey(record)), 1, Integer::sum);
                }
            }
            JSONArray report = new JSONArray();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                report.put(new JSONObject().put("formName", count.getKey()).put("totalFlow", count.getValue()));
            }
            return new JSONObject().put("appreport", report);
        });
        // Requests made between from and to by the employees of userFilter (all when none): made, finished, unfinished.
        server.on("app/workflows/findFlowStatCount.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            int requests = 0;
            int finished = 0;
            for (Record record : usage(store, session, body)) {
                requests++;
                finished += record.finished ? 1 : 0;
            }
            return new JSONObject().put("flowStatData", new JSONObject().put("requestCount", requests)
                    .put("finishedCount", finished).put("unfinishCount", requests - finished));
        });
        // The usage chart: per employee (ids, else everyone of the tenant), the requests made between from
        // and to: made, finished, unfinished.
        server.on("app/workflows/findFlowStatByEmp.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            long from = time(body.optString("from"), false);
            long to = time(body.optString("to"), true);
            List<String> employees = new ArrayList<>();
            JSONArray named = body.optJSONArray("ids");
            for (int i = 0; named != null && i < named.length(); i++) {
                employees.add(named.getString(i));
            }
            if (employees.isEmpty()) {
                for (BackendStore.User user : store.usersOf(session.tenantKey)) {
                    employees.add(user.id);
                }
            }
            JSONArray stats = new JSONArray();
            for (String employee : employees) {
                int requests = 0;
                int finished = 0;
                for (Record record : store.records(session.tenantKey, MODULE)) {
                    if (employee.equals(record.creatorId) && record.created >= from && record.created <= to
                            && !"draft".equals(record.data.optString("status"))) {
                        requests++;
                        finished += record.finished ? 1 : 0;
                    }
                }
                stats.put(new JSONObject().put("empId", employee)
                        .put("empName", TaskEndpoints.user(store, employee).optString("name"))
                        .put("requestCount", requests).put("finishedCount", finished)
                        .put("unfinishCount", requests - finished));
            }
            return new JSONObject().put("flowStatData", new JSONObject().put("empFlowStat", stats));
        });
        // The usage rankings (WorkflowUserStatisticsActivity): the requests made between from and to by
        // the employees of userFilter (all when none), of the kind linkageType names (request: all,
        // finished, unfinish), counted per form and per requester, most first, ten of each.
        server.on("app/workflows/findFlowStatTopTen.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String kind = body.optString("linkageType", "request");
            Map<String, Integer> byForm = new LinkedHashMap<>();
            Map<String, Integer> byEmployee = new LinkedHashMap<>();
            for (Record record : usage(store, session, body)) {
                byForm.merge(formKey(record), 1, Integer::sum);
                byEmployee.merge(record.creatorId, 1, Integer::sum);
            }
            String suffix = "finished".equals(kind) ? "FinishedCount" : "unfinish".equals(kind) ? "UnfinishCount" : "RequestCount";
            JSONArray forms = new JSONArray();
            for (Map.Entry<String, Integer> form : top(byForm)) {
                forms.put(new JSONObject().put("formId", form.getKey()).put("formName", formName(store, session.tenantKey, form.getKey()))
                        .put("top" + suffix, form.getValue()));
            }
            JSONArray people = new JSONArray();
            for (Map.Entry<String, Integer> person : top(byEmployee)) {
                BackendStore.User user = store.users.get(person.getKey());
                people.put(new JSONObject().put("empId", person.getKey()).put("empName", user == null ? "" : user.name)
                        .put("top" + suffix, person.getValue()));
            }
            // the request ranking of forms is read under the name formTopRequstCount
            String formKey = "RequestCount".equals(suffix) ? "formTopRequstCount" : "formTop" + suffix;
            return new JSONObject().put("flowStatData", new JSONObject().put(formKey, forms)
                    .put("empTop" + suffix, people));
        });
        // The list behind each usage count (All, Finished, Not finished): the same requests as the
        // rankings, one page (pageNo, twenty a page): each request's name, requester, time made and
        // time finished.
        server.on("app/workflows/queryEmpFlowListPage.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            List<Record> rows = usage(store, session, body);
            int pageNo = Math.max(1, body.optInt("pageNo", 1));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * 20; i < Math.min(rows.size(), pageNo * 20); i++) {
                Record record = rows.get(i);
                JSONObject row = new JSONObject().put("flowId", id(record)).put("flowName", record.data.optString("name"))
                        .put("empId", record.creatorId)
                        .put("empName", TaskEndpoints.user(store, record.creatorId).optString("name"))
                        .put("operateTime", record.created).put("receiveTime", record.created);
                if (record.finished) {
                    // a request with no steps ends as it is made
                    long finishTime = record.data.optLong("finishTime", record.created);
                    row.put("operateTime", finishTime).put("flowFinishTime", finishTime);
                }
                result.put(row);
            }
            return new JSONObject().put("empFlowListPage", new JSONObject().put("result", result)
                    .put("totalCount", rows.size()));
        });
        // Efficiency per form: the mean hours from start to end of the requests finished between from and to.
        server.on("app/workflows/findFlowEfficientStat.json", (call, session) -> {
            Map<String, List<Record>> byForm = new LinkedHashMap<>();
            for (Record record : finished(store, session, call, "")) {
                byForm.computeIfAbsent(formKey(record), k -> new ArrayList<>()).add(record);
            }
            JSONArray lists = new JSONArray();
            for (Map.Entry<String, List<Record>> form : byForm.entrySet()) {
                double hours = 0;
                for (Record record : form.getValue()) {
                    hours += (record.data.optLong("finishTime") - record.data.optLong("startTime", record.created)) / 3600000.0;
                }
                String formId = form.getValue().get(0).data.optString("formId");
                String name = formName(store, session.tenantKey, form.getKey());
                lists.put(new JSONObject().put("formId", formId).put("id", formId).put("formName", name)
                        .put("name", name).put("avgProcessTime", hours / form.getValue().size()));
            }
            return new JSONObject().put("lists", lists);
        });
        // The form's finished requests (formId), twenty a page: requester, start, end and the days they took.
        server.on("app/workflows/findFlowEffiList.json", (call, session) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Record record : finished(store, session, call, call.param("formId", ""))) {
                long start = record.data.optLong("startTime", record.created);
                rows.add(new JSONObject().put("flowId", id(record)).put("flowName", record.data.optString("name"))
                        .put("username", TaskEndpoints.user(store, record.creatorId).optString("name"))
                        .put("createTime", start).put("finishTime", record.data.optLong("finishTime"))
                        .put("actProcTime", (record.data.optLong("finishTime") - start) / 86400000.0));
            }
            return mapPage(rows, call);
        });
        // The form's steps (formId): for each, the mean hours its handlers took (no planned time is kept).
        server.on("app/workflows/findStepEfficientStat.json", (call, session) -> new JSONObject().put("lists",
                means(steps(store, finished(store, session, call, call.param("formId", ""))), "sourceId", "title")));
        // The handlers of one step (id, as sourceId above): the mean hours each took on it.
        server.on("app/workflows/findPersonEfficientStat.json", (call, session) -> {
            List<JSONObject> handled = new ArrayList<>();
            for (JSONObject step : steps(store, finished(store, session, call, ""))) {
                if (step.getString("sourceId").equals(call.param("id"))) {
                    handled.add(step.put("id", step.getString("operatorId")).put("name", step.getString("username")));
                }
            }
            return new JSONObject().put("lists", means(handled, "id", "name"));
        });
        // The requests through one step (id), twenty a page, with who handled it and the days it took.
        server.on("app/workflows/findStepEffiList.json", (call, session) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject step : steps(store, finished(store, session, call, call.param("formId", "")))) {
                if (step.getString("sourceId").equals(call.param("id"))) {
                    rows.add(step.put("flowOperators", new JSONArray().put(new JSONObject()
                            .put("operator", new JSONObject().put("username", step.getString("username"))))));
                }
            }
            return mapPage(rows, call);
        });
        // The requests through one step (id) that one person (userId) handled, twenty a page.
        server.on("app/workflows/findPersonEffiList.json", (call, session) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject step : steps(store, finished(store, session, call, ""))) {
                if (step.getString("sourceId").equals(call.param("id")) && step.getString("operatorId").equals(call.param("userId"))) {
                    rows.add(step.put("sTEPOPERATOR", step.getString("username")));
                }
            }
            return mapPage(rows, call);
        });
    }

    /** The requests finished between the from and to the app sends, of the form formId names (all when empty). */
    private static List<Record> finished(BackendStore store, Session session, BackendStandIn.Call call, String formId) {
        long from = time(call.param("from"), false);
        long to = time(call.param("to"), true);
        List<Record> finished = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, MODULE)) {
            long finishTime = record.data.optLong("finishTime");
            if (record.finished && finishTime >= from && finishTime <= to && (formId.isEmpty() || formId.equals(formKey(record)))) {
                finished.add(record);
            }
        }
        return finished;
    }

    /**
     * The steps of the requests, each with its source (the form and the step's place in it), title,
     * handler, the request, and the hours and days it took from the step before (or the request's start).
     */
    private static List<JSONObject> steps(BackendStore store, List<Record> requests) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (Record record : requests) {
            JSONArray steps = record.data.optJSONArray("steps");
            long begun = record.data.optLong("startTime", record.created);
            long start = begun;
            for (int i = 0; steps != null && i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                long end = step.optLong("operateTime", start);
                all.add(new JSONObject().put("sourceId", formKey(record) + "-" + i).put("title", step.optString("title"))
                        .put("operatorId", step.optString("operatorId"))
                        .put("username", TaskEndpoints.user(store, step.optString("operatorId")).optString("name"))
                        .put("flowId", id(record)).put("flowName", record.data.optString("name"))
                        .put("createTime", begun).put("finishTime", record.data.optLong("finishTime"))
                        .put("hours", (end - start) / 3600000.0).put("actProcTime", (end - start) / 86400000.0));
                start = end;
            }
        }
        return all;
    }

    /** The rows grouped by their key field, each group as {key, name, avgActualProcTime: the mean hours}. */
    private static JSONArray means(List<JSONObject> rows, String key, String name) throws JSONException {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            groups.computeIfAbsent(row.getString(key), k -> new ArrayList<>()).add(row);
        }
        JSONArray lists = new JSONArray();
        for (List<JSONObject> group : groups.values()) {
            double hours = 0;
            for (JSONObject row : group) {
                hours += row.getDouble("hours");
            }
            lists.put(new JSONObject().put(key, group.get(0).get(key)).put(name, group.get(0).get(name))
                    .put("avgActualProcTime", hours / group.size()));
        }
        return lists;
    }

    /** One page (pageNo, twenty a page) of the rows, as mapPage. */
    private static JSONObject mapPage(List<JSONObject> rows, BackendStandIn.Call call) throws JSONException {
        int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
        return new JSONObject().put("mapPage", new JSONObject().put("totalCount", rows.size())
                .put("result", new JSONArray(rows.subList(Math.min(rows.size(), (pageNo - 1) * 20), Math.min(rows.size(), pageNo * 20)))));
    }

    /**
     * The task statistics on the task host: the urgency counts of the report form
     * (TargetStatisticalManage.getTaskUrgentInfo) and the list behind each count
     * (StatisticalTasklManage.getStatisticalTaskDetail): the open tasks that selectId is in charge of, of
     * the urgency that statisticsType names (urgency_all, urgency_high, urgency_urgency, urgency_normal).
     */
    private static void registerTaskStatistics(BackendStandIn server, BackendStore store) {
        server.on("app/tasks/queryDetailByDimension.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String managerId = body.optString("selectId", session.user.id);
            String type = body.optString("statisticsType", "urgency_all");
            if (!type.startsWith("urgency_")) {
                return BackendStandIn.actionMsg(1, "unknown statisticsType " + type);
            }
            String priority = type.substring("urgency_".length());
            JSONArray tasks = new JSONArray();
            for (Record task : store.records(session.tenantKey, "task")) {
                if (managerId.equals(task.managerId) && !task.finished && !task.data.optBoolean("deleted")
                        && ("all".equals(priority) || priority.equals(task.data.optString("priority")))) {
                    tasks.put(TaskEndpoints.taskJson(store, task));
                }
            }
            return new JSONObject().put("taskList", tasks);
        });
        // The report form's urgency counts: the open tasks that the named employees (empIds, else the user)
        // are in charge of, per priority.
        server.on("app/tasks/statisticsByUrgency.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            List<String> employees = new ArrayList<>();
            JSONArray named = body.optJSONArray("empIds");
            for (int i = 0; named != null && i < named.length(); i++) {
                employees.add(named.getString(i));
            }
            if (employees.isEmpty()) {
                employees.add(session.user.id);
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            int all = 0;
            for (Record task : store.records(session.tenantKey, "task")) {
                if (employees.contains(task.managerId) && !task.finished && !task.data.optBoolean("deleted")) {
                    counts.merge(task.data.optString("priority", "normal"), 1, Integer::sum);
                    all++;
                }
            }
            return new JSONObject().put("statisticsByUrgency", new JSONObject()
                    .put("normal", counts.getOrDefault("normal", 0)).put("urgency", counts.getOrDefault("urgency", 0))
                    .put("high", counts.getOrDefault("high", 0)).put("manageOrIn", all));
        });
        // The task statistics screen's finish counts: of the tasks that the named employees (empIds, else the
        // user) are in charge of, how many are finished, open, and open past their end date (yyyy-MM-dd first).
        server.on("app/tasks/statisticsByFinished.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            List<String> employees = new ArrayList<>();
            JSONArray named = body.optJSONArray("empIds");
            for (int i = 0; named != null && i < named.length(); i++) {
                employees.add(named.getString(i));
            }
            if (employees.isEmpty()) {
                employees.add(session.user.id);
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            int all = 0, finished = 0, delayed = 0, created = 0;
            for (Record task : store.records(session.tenantKey, "task")) {
                if (task.data.optBoolean("deleted")) {
                    continue;
                }
                if (employees.contains(task.creatorId)) {
                    created++;
                }
                if (employees.contains(task.managerId)) {
                    all++;
                    String end = task.data.optString("endTime");
                    if (task.finished) {
                        finished++;
                    } else if (!end.isEmpty() && end.compareTo(today) < 0) {
                        delayed++;
                    }
                }
            }
            return new JSONObject().put("statisticsByFinished", new JSONObject().put("manageOrIn", all)
                    .put("finished", finished).put("doing", all - finished - delayed).put("delayed", delayed)
                    .put("created", created));
        });
    }

    /**
     * The requests of the usage statistics: made between from and to by the employees of userFilter
     * (all when none), of the kind linkageType names (request: all, finished, unfinish).
     */
    private static List<Record> usage(BackendStore store, Session session, JSONObject body) throws JSONException {
        long from = time(body.optString("from"), false);
        long to = time(body.optString("to"), true);
        String kind = body.optString("linkageType", "request");
        List<String> employees = new ArrayList<>();
        JSONArray userFilter = body.optJSONArray("userFilter");
        for (int i = 0; userFilter != null && i < userFilter.length(); i++) {
            if ("employee".equals(userFilter.getJSONObject(i).optString("type"))) {
                employees.add(userFilter.getJSONObject(i).optString("id"));
            }
        }
        List<Record> requests = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, MODULE)) {
            if (record.created >= from && record.created <= to
                    && (employees.isEmpty() || employees.contains(record.creatorId))
                    && ("request".equals(kind) || record.finished == "finished".equals(kind))) {
                requests.add(record);
            }
        }
        return requests;
    }

    /** The ten largest counts, largest first. */
    private static List<Map.Entry<String, Integer>> top(Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        return sorted.subList(0, Math.min(10, sorted.size()));
    }

    /** A request's form as the statistics group it: its form id, or its own name for a free request. */
    private static String formKey(Record record) {
        String formId = record.data.optString("formId");
        return formId.isEmpty() ? record.data.optString("name") : formId;
    }

    /** The name the statistics show for a form key (formKey): the form's name, or the key itself for a free request. */
    private static String formName(BackendStore store, String tenantKey, String key) {
        for (Record form : store.records(tenantKey, "form")) {
            if (form.data.optString("id", form.id).equals(key)) {
                return form.data.optString("name", key);
            }
        }
        return key;
    }
}
