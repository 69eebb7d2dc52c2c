/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * task jobs (TaskService, read by TaskManage), answered from what BackendStore holds and what the
 * app sends. A task is a record of module "task" whose data holds the task's own fields; a task's
 * own path (app/task/{id}.json: show, change status or a field) is served once the task exists.
 * A task's or a project's reminder is kept in its data (entityRemind, remindEntryList), as the
 * task and the project read it back; the relevance card's schedules are the records "agenda",
 * its KPI flows the records "kpiFlow".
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;

final class TaskEndpoints {

    private TaskEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        // Create (form fields task.name, task.manager.id, task.dueDate, task.parent.id, mainlineId ...).
        server.on("app/task.json", (call, session) -> {
            String name = call.param("task.name");
            if (name == null || name.trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "task.name is required");
            }
            String parentId = call.param("task.parent.id");
            if (parentId != null && task(store, session, parentId) == null) {
                return BackendStandIn.actionMsg(1, "no parent task " + parentId);
            }
            Record record = add(store, "task", call.param("task.id"), session);
            record.managerId = call.param("task.manager.id", session.user.id);
            record.data.put("name", name.trim())
                    .put("content", call.param("task.content", ""))
                    .put("priority", call.param("task.priority", "normal"))
                    .put("status", "todo")
                    .put("dueDate", Long.parseLong(call.param("task.dueDate", "0")))
                    .put("beginDate", Long.parseLong(call.param("task.beginDate", "0")))
                    .put("weight", 0.0)
                    .put("order", store.records(session.tenantKey, "task").size());
            if (parentId != null) {
                record.data.put("parentId", parentId);
            }
            if (call.param("mainlineId") != null) {
                record.data.put("mainlineId", call.param("mainlineId"));
            }
            serveTask(server, store, record.id);
            return new JSONObject().put("task", taskJson(store, record));
        });
        server.on("app/tasks/search.json", (call, session) -> {
            JSONObject filte = call.json == null ? new JSONObject() : call.json.optJSONObject("filte");
            String type = filte == null ? "all" : filte.optString("type", "all");
            String keywords = filte == null ? "" : filte.optString("keywords", "");
            // the advanced search (AdvancedSearchTaskListActivity) sends its words in "filter"
            JSONObject filter = call.json == null ? null : call.json.optJSONObject("filter");
            if (keywords.isEmpty() && filter != null) {
                keywords = filter.optString("keywords", "");
            }
            // and the conditions of its filter panel in filter.advFilter
            JSONObject adv = filter == null ? null : filter.optJSONObject("advFilter");
            int pageNo = Math.max(1, parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, parseInt(call.param("pageSize"), 25));
            // a colleague's tasks (OthersModuleActivity) name the colleague
            String userId = call.param("userId", session.user.id);
            List<Record> matching = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, "task")) {
                if (!record.data.optBoolean("deleted") && belongs(record, userId, type)
                        && record.data.optString("name").contains(keywords) && meets(store, record, adv)) {
                    matching.add(record);
                }
            }
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                result.put(taskJson(store, matching.get(i)));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("hasNext", pageNo * pageSize < matching.size())
                    .put("totalCount", matching.size()));
        });
        // The records that a search condition picks (CommonSelectActivity as the statistics open it: the
        // task search's project, parent task and related data): the tenant's records of the kind named by
        // searchType whose name holds the keywords, as options (optionId, content).
        server.on("formapp/app/freeform/queryFormDataOptions.json", (call, session) -> {
            String keywords = call.param("keywords", "");
            List<Record> found = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, records(call.param("searchType", "")))) {
                if (!record.data.optBoolean("deleted") && name(record).contains(keywords)) {
                    found.add(record);
                }
            }
            int pageNo = Math.max(1, parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, parseInt(call.param("pageSize"), 20));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
                result.put(new JSONObject().put("optionId", found.get(i).data.optString("id", found.get(i).id))
                        .put("content", name(found.get(i))));
            }
            return new JSONObject().put("dataOptionPage", new JSONObject().put("result", result)
                    .put("totalCount", found.size()).put("hasNext", pageNo * pageSize < found.size()));
        });
        server.on("app/task/subtaskList.json", (call, session) -> {
            Record parent = task(store, session, call.param("id"));
            if (parent == null) {
                return BackendStandIn.actionMsg(1, "no task " + call.param("id"));
            }
            JSONArray subtasks = new JSONArray();
            for (Record child : children(store, session, parent.id)) {
                subtasks.put(taskJson(store, child));
            }
            return new JSONObject().put("subtasks", subtasks).put("subtaskWeightSetting", new JSONObject()
                    .put("relevance", parent.data.optBoolean("weightRelevance"))
                    .put("autoaverage", parent.data.optBoolean("autoAverage")));
        });
        // The subtask picker (SelectSubtaskActivity): the tenant's other tasks whose name holds
        // filter.keywords, a page at a time.
        server.on("app/tasks/findSubtask.json", (call, session) -> {
            JSONObject filter = call.json == null ? null : call.json.optJSONObject("filter");
            String keywords = filter == null ? "" : filter.optString("keywords", "");
            List<Record> matching = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, "task")) {
                if (!record.data.optBoolean("deleted") && !record.id.equals(call.param("currentTaskId"))
                        && record.data.optString("name").toLowerCase().contains(keywords.toLowerCase())) {
                    matching.add(record);
                }
            }
            int pageNo = Math.max(1, parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, parseInt(call.param("pageSize"), 20));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                result.put(taskJson(store, matching.get(i)));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("hasNext", pageNo * pageSize < matching.size()));
        });
        // Before a task is finished: its unfinished subtasks, which the app asks the user to confirm.
        server.on("app/task-review/checkSubTaskNeedReview.json", (call, session) -> {
            Record task = task(store, session, call.param("taskId"));
            if (task == null) {
                return BackendStandIn.actionMsg(1, "no task " + call.param("taskId"));
            }
            JSONArray open = new JSONArray();
            for (Record child : children(store, session, task.id)) {
                if (!child.finished) {
                    open.put(taskJson(store, child));
                }
            }
            return new JSONObject().put("needFinishReview", open.length() > 0).put("needReviewTasks", open);
        });
        // No field of the task screen is hidden or renamed by this server.
        server.on("app/tasks/queryUiSetting.json", (call, session) -> new JSONObject().put("taskUiFields", new JSONArray()));
        // A dragged subtask: taskList is a pair [a, b], "a right before b"; one of them is the moved task.
        server.on("app/tasks/switchSubTaskOrder.json", (call, session) -> {
            Record parent = call.json == null ? null : task(store, session, call.json.optString("id"));
            JSONArray pair = parent == null ? null : call.json.optJSONArray("taskList");
            String moved = call.json == null ? null : call.json.optString("currentTaskId");
            if (pair == null || pair.length() != 2) {
                return BackendStandIn.actionMsg(1, "no parent task or no pair");
            }
            List<Record> order = children(store, session, parent.id);
            Record movedTask = null;
            for (Record child : order) {
                movedTask = child.id.equals(moved) ? child : movedTask;
            }
            String first = pair.getJSONObject(0).optString("id");
            String second = pair.getJSONObject(1).optString("id");
            String anchor = moved.equals(first) ? second : first;
            order.remove(movedTask);
            int at = -1;
            for (int i = 0; i < order.size(); i++) {
                at = order.get(i).id.equals(anchor) ? i : at;
            }
            if (movedTask == null || at < 0 || !(moved.equals(first) || moved.equals(second))) {
                return BackendStandIn.actionMsg(1, "not subtasks of " + parent.id);
            }
            order.add(moved.equals(first) ? at : at + 1, movedTask);
            JSONArray ids = new JSONArray();
            for (int i = 0; i < order.size(); i++) {
                order.get(i).data.put("order", i);
                ids.put(new JSONObject().put("id", order.get(i).id));
            }
            return new JSONObject().put("id", parent.id).put("taskList", ids);
        });
        // Weights: every subtask gets an equal share of 100; saved weights are kept as sent.
        server.on("app/tasks/averageSubtaskWeight.json", (call, session) -> {
            Record parent = task(store, session, call.param("parentId", call.param("id")));
            if (parent == null) {
                return BackendStandIn.actionMsg(1, "no parent task");
            }
            List<Record> children = children(store, session, parent.id);
            JSONArray taskList = new JSONArray();
            for (Record child : children) {
                child.data.put("weight", children.isEmpty() ? 0 : 100.0 / children.size());
                taskList.put(taskJson(store, child));
            }
            return new JSONObject().put("taskList", taskList);
        });
        // The tenant's task types (records "taskForm": name, formId), as the task-type picker lists them:
        // the picker reads each type's form as form.id.
        server.on("app/task-form.json", (call, session) -> {
            JSONArray links = new JSONArray();
            for (Record type : store.records(session.tenantKey, "taskForm")) {
                links.put(taskForm(type));
            }
            return new JSONObject().put("taskFormLinks", links);
        });
        // The fields that the task search's conditions offer for a task type's form (formId): the form's
        // fields (layoutDetail: [{componentKey, fieldId, title}]) as formFields.
        server.on("app/formdatastat/findAdvSearchField.json", (call, session) -> {
            JSONArray fields = new JSONArray();
            for (Record form : store.records(session.tenantKey, "form")) {
                JSONArray layout = form.data.optJSONArray("layoutDetail");
                for (int i = 0; form.data.optString("id", form.id).equals(call.param("formId")) && layout != null
                        && i < layout.length(); i++) {
                    JSONObject field = layout.getJSONObject(i);
                    fields.put(new JSONObject().put("id", field.optString("fieldId")).put("title", field.optString("title"))
                            .put("componentKey", field.optString("componentKey")).put("form", new JSONObject().put("id", form.id)));
                }
            }
            return new JSONObject().put("formFields", fields);
        });
        // The weight screen: the parent's weight setting and its subtasks with their weights.
        server.on("app/tasks/findSubtaskWeight.json", (call, session) -> {
            Record parent = task(store, session, call.param("id"));
            if (parent == null) {
                return BackendStandIn.actionMsg(1, "no task " + call.param("id"));
            }
            JSONArray result = new JSONArray();
            for (Record child : children(store, session, parent.id)) {
                result.put(taskJson(store, child));
            }
            return new JSONObject().put("subtaskWeightSetting", new JSONObject()
                    .put("relevance", parent.data.optBoolean("weightRelevance"))
                    .put("autoaverage", parent.data.optBoolean("autoAverage")))
                    .put("page", new JSONObject().put("result", result).put("totalCount", result.length()));
        });
        // Batch finish, first the check: tasks already waiting for review, tasks whose finishing the creator
        // must review (task review on, and the user is not the creator) and tasks that can be finished now.
        server.on("app/task-review/batchFinishTaskCheck.json", (call, session) -> {
            JSONArray ids = call.json == null ? null : call.json.optJSONArray("taskIds");
            BackendStore.Tenant tenant = store.tenants.get(session.tenantKey);
            boolean review = tenant != null && Boolean.TRUE.equals(tenant.permissions.get("taskreview_permission"));
            JSONArray inReview = new JSONArray();
            JSONArray needReview = new JSONArray();
            JSONArray canFinish = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Record task = task(store, session, ids.getString(i));
                if (task == null || task.finished) {
                    continue;
                }
                if (task.data.optBoolean("ifInReview")) {
                    inReview.put(taskJson(store, task));
                } else if (review && !session.user.id.equals(task.creatorId)) {
                    needReview.put(taskJson(store, task));
                } else {
                    canFinish.put(taskJson(store, task));
                }
            }
            return new JSONObject().put("inReviewTasks", inReview).put("needReviewTasks", needReview)
                    .put("canFinishedTasks", canFinish);
        });
        // Batch finish: the tasks that can be finished are finished, the others wait for their creator's review.
        server.on("app/task-review/batchFinishReview.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            for (String list : new String[]{"canFinishedTasks", "needReviewTasks"}) {
                JSONArray sent = body.optJSONArray(list);
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    Record task = task(store, session, sent.getJSONObject(i).optString("id"));
                    if (task == null) {
                        return BackendStandIn.actionMsg(1, "no task " + sent.getJSONObject(i).optString("id"));
                    }
                    if ("canFinishedTasks".equals(list)) {
                        task.finished = true;
                        task.data.put("status", "finished").put("finishTime", System.currentTimeMillis());
                    } else {
                        task.data.put("ifInReview", true);
                    }
                }
            }
            return new JSONObject();
        });
        // Batch delete (idList): the tasks the user created are deleted; their ids come back as finishIds.
        server.on("app/tasks/batchDelete.json", (call, session) -> {
            JSONArray ids = call.json == null ? null : call.json.optJSONArray("idList");
            JSONArray deleted = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Record task = task(store, session, ids.getString(i));
                if (task != null && session.user.id.equals(task.creatorId)) {
                    task.data.put("deleted", true);
                    deleted.put(task.id);
                }
            }
            return new JSONObject().put("finishIds", deleted);
        });
        // Batch lock or unlock (ids, comma separated; locked): only the tasks' creators or managers may.
        server.on("app/task/lockTasks.json", (call, session) -> {
            List<Record> tasks = new ArrayList<>();
            for (String id : call.param("ids", "").split(",")) {
                Record task = id.isEmpty() ? null : task(store, session, id);
                if (task == null || !(session.user.id.equals(task.creatorId) || session.user.id.equals(task.managerId))) {
                    return BackendStandIn.actionMsg(1, "no task of yours " + id);
                }
                tasks.add(task);
            }
            for (Record task : tasks) {
                task.data.put("locked", Boolean.parseBoolean(call.param("locked", "false")));
            }
            return new JSONObject();
        });
        // Copy tasks (ids, comma separated) under taskName; copyDetailStr says what goes with the copy
        // (copyTaskManager=true, copyTaskParticipants=..., copyRelevanceMainline=...).
        server.on("app/task/copyTasks.json", (call, session) -> {
            List<String> copied = new ArrayList<>();
            for (String pair : call.param("copyDetailStr", "").split(",")) {
                if (pair.endsWith("=true")) {
                    copied.add(pair.substring(0, pair.length() - "=true".length()));
                }
            }
            JSONArray newTasks = new JSONArray();
            for (String id : call.param("ids", "").split(",")) {
                Record source = id.isEmpty() ? null : task(store, session, id);
                if (source == null) {
                    return BackendStandIn.actionMsg(1, "no task " + id);
                }
                Record copy = store.addRecord("task", session.user);
                copy.managerId = copied.contains("copyTaskManager") ? source.managerId : session.user.id;
                if (copied.contains("copyTaskParticipants")) {
                    copy.watcherIds.addAll(source.watcherIds);
                }
                String name = call.param("taskName", "").trim();
                copy.data.put("name", name.isEmpty() ? source.data.optString("name") : name)
                        .put("content", source.data.optString("content"))
                        .put("priority", source.data.optString("priority", "normal")).put("status", "todo")
                        .put("dueDate", source.data.optLong("dueDate")).put("beginDate", source.data.optLong("beginDate"))
                        .put("weight", 0.0).put("order", store.records(session.tenantKey, "task").size());
                if (copied.contains("copyRelevanceMainline") && source.data.has("mainlineId")) {
                    copy.data.put("mainlineId", source.data.getString("mainlineId"));
                }
                serveTask(server, store, copy.id);
                newTasks.put(taskJson(store, copy));
            }
            return new JSONObject().put("newTasks", newTasks);
        });
        // Whether changing a task's field must be reviewed: with task review on, a change by anyone but the
        // task's creator is.
        server.on("app/task-review/queryNeedModifyAudit.json", (call, session) -> {
            Record task = task(store, session, call.param("taskId"));
            if (task == null) {
                return BackendStandIn.actionMsg(1, "no task " + call.param("taskId"));
            }
            BackendStore.Tenant tenant = store.tenants.get(session.tenantKey);
            boolean review = tenant != null && Boolean.TRUE.equals(tenant.permissions.get("taskreview_permission"));
            return new JSONObject().put("modifyAuditField", call.param("modifyAuditField", ""))
                    .put("needModifyAudit", review && !session.user.id.equals(task.creatorId));
        });
        // The tasks' serial numbers (idList): a task's place among the tenant's tasks, oldest first.
        server.on("app/tasks/querySernums.json", (call, session) -> {
            JSONArray ids = call.json == null ? null : call.json.optJSONArray("idList");
            List<Record> all = store.records(session.tenantKey, "task");
            JSONObject sernums = new JSONObject();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (int n = 0; n < all.size(); n++) {
                    if (all.get(n).id.equals(ids.getString(i))) {
                        sernums.put(all.get(n).id, String.valueOf(n + 1));
                    }
                }
            }
            return new JSONObject().put("sernumMap", sernums);
        });
        // A user's unfinished tasks (app/tasks/{userId}.json, UnFinishParams): the open tasks in the user's
        // lists of the filter's type, by due date when loadDataType is withoutNoDueDate.
        server.onPattern("app/tasks/*.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONObject filter = body.optJSONObject("filter") == null ? new JSONObject() : body.getJSONObject("filter");
            String userId = call.param("path0");
            String keywords = filter.optString("keywords", "");
            List<Record> open = new ArrayList<>();
            for (Record task : store.records(session.tenantKey, "task")) {
                if (!task.finished && !task.data.optBoolean("deleted")
                        && belongs(task, userId, filter.optString("type", "mine"))
                        && task.data.optString("name").contains(keywords)
                        && (!"withoutNoDueDate".equals(filter.optString("loadDataType")) || task.data.optLong("dueDate") > 0)) {
                    open.add(task);
                }
            }
            int pageNo = Math.max(1, body.optInt("pageNo", 1));
            int pageSize = Math.max(1, body.optInt("pageSize", 20));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(open.size(), pageNo * pageSize); i++) {
                result.put(taskJson(store, open.get(i)).put("watched", open.get(i).watcherIds.contains(userId)));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", open.size()).put("hasNext", pageNo * pageSize < open.size()));
        });
        server.on("app/task/saveWorkingTimeFillRecord.json", (call, session) -> {
            JSONObject fill = call.json == null ? null : call.json.optJSONObject("workingTimeFillRecord");
            Record task = fill == null ? null : task(store, session, fill.optString("taskId"));
            if (task == null) {
                return BackendStandIn.actionMsg(1, "no task");
            }
            double hours;
            try {
                hours = Double.parseDouble(fill.optString("workingTime"));
            } catch (NumberFormatException e) {
                return BackendStandIn.actionMsg(1, "workingTime is not a number");
            }
            JSONArray times = task.data.optJSONArray("workTimes");
            if (times == null) {
                times = new JSONArray();
                task.data.put("workTimes", times);
            }
            JSONObject kept = null;
            for (int i = 0; i < times.length(); i++) {
                if (times.getJSONObject(i).optString("id").equals(fill.optString("id"))) {
                    kept = times.getJSONObject(i);
                }
            }
            if (kept == null) {
                kept = new JSONObject().put("id", store.nextId());
                times.put(kept);
            }
            // The app sends the day as it shows it (yyyy-MM-dd) and reads it back as epoch milliseconds.
            String day = fill.optString("workingTimeDate");
            long date;
            try {
                date = day.matches("\\d+") ? Long.parseLong(day)
                        : new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
            } catch (java.text.ParseException e) {
                return BackendStandIn.actionMsg(1, "bad workingTimeDate " + day);
            }
            kept.put("taskId", task.id).put("userId", session.user.id).put("userName", session.user.name)
                    .put("workingTime", String.valueOf(hours))
                    .put("workingTimeDate", String.valueOf(date))
                    .put("description", fill.optString("description"));
            return new JSONObject().put("workingTimeFillRecord", kept);
        });
        server.on("app/task/queryWorkingTimeRealbyDate.json", (call, session) -> {
            Record task = task(store, session, call.param("taskId"));
            if (task == null) {
                return BackendStandIn.actionMsg(1, "no task");
            }
            JSONArray times = task.data.optJSONArray("workTimes");
            JSONArray mine = new JSONArray();
            String userId = call.param("userId");
            for (int i = 0; times != null && i < times.length(); i++) {
                if (userId == null || userId.isEmpty() || userId.equals(times.getJSONObject(i).optString("userId"))) {
                    mine.put(times.getJSONObject(i));
                }
            }
            return new JSONObject().put("taskDateRealWorkingTimes", mine);
        });
        // The task's work time (TaskWorkTimeActivity): the hours filled in on it by everyone; no plan
        // time is kept (app/task/updatePlanWorkingTime.json is not served).
        server.on("app/task/queryPlanWorkingTimeByTaskId.json", (call, session) -> {
            Record task = task(store, session, call.param("taskId"));
            if (task == null) {
                return BackendStandIn.actionMsg(1, "no task");
            }
            JSONArray times = task.data.optJSONArray("workTimes");
            double real = 0;
            for (int i = 0; times != null && i < times.length(); i++) {
                real += times.getJSONObject(i).optDouble("workingTime", 0);
            }
            return new JSONObject().put("taskId", task.id).put("task", taskJson(store, task))
                    .put("realWorkingTime", String.valueOf(real));
        });
        for (Record record : store.records.values()) {
            if ("task".equals(record.module)) {
                serveTask(server, store, record.id);
            } else if ("mainline".equals(record.module)) {
                serveMainline(server, store, record.id);
            }
        }
        registerMainlines(server, store);
        registerReminders(server, store);
        registerRelevances(server, store);
        registerLinks(server, store);
        registerSettings(server, store);
        registerLeftMenus(server, store, registerSavedSearches(server, store));
    }

    /**
     * A task's or a project's reminder (entityId, module task or mainline): entityRemindTime minutes,
     * hours or days (entityRemindType) before its end, for the people of remindedGroup (participants,
     * primary, create). A refusal has code 100, which the screens tell the user.
     */
    private static void registerReminders(BackendStandIn server, BackendStore store) {
        server.on("app/entityremind/setRemind.json", (call, session) -> {
            Record entity = remindable(store, session, call.param("entityId"), call.param("module"));
            String time = call.param("entityRemindTime", "").trim();
            String type = call.param("entityRemindType", "");
            JSONArray entries = new JSONArray();
            for (String group : call.param("remindedGroup", "").split(",")) {
                if (List.of("participants", "primary", "create").contains(group.trim())) {
                    entries.put(new JSONObject().put("remind", group.trim()));
                }
            }
            if (entity == null || !time.matches("[1-9][0-9]*") || !List.of("minute", "hour", "day").contains(type)
                    || entries.length() == 0) {
                return BackendStandIn.actionMsg(100, "remind.invalid");
            }
            String remindId = store.nextId();
            entity.data.put("entityRemind", new JSONObject().put("id", remindId).put("entityRemindId", remindId)
                    .put("entityId", entity.id).put("module", entity.module).put("entityRemindTime", time)
                    .put("entityRemindType", type).put("time", time).put("type", type)
                    .put("remindedGroup", call.param("remindedGroup"))).put("remindEntryList", entries);
            return BackendStandIn.actionMsg(0, null).put("timestamp", System.currentTimeMillis()).put("entityId", entity.id)
                    .put("entityRemindId", remindId).put("entityRemindTime", time).put("entityRemindType", type);
        });
        server.on("app/entityremind/cancelRemind.json", (call, session) -> {
            Record entity = remindable(store, session, call.param("entityId"), call.param("module"));
            if (entity == null || entity.data.remove("entityRemind") == null) {
                return BackendStandIn.actionMsg(100, "remind.none");
            }
            entity.data.remove("remindEntryList");
            return BackendStandIn.actionMsg(0, null).put("timestamp", System.currentTimeMillis());
        });
    }

    /** The tenant's task or project (module) of that id, else null. */
    private static Record remindable(BackendStore store, Session session, String id, String module) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && record.module.equals(module) && List.of("task", "mainline").contains(module)
                && record.tenantKey.equals(session.tenantKey) && !record.data.optBoolean("deleted")
                && !"delete".equals(record.data.optString("status")) ? record : null;
    }

    /**
     * The relevance card's lists of schedules (the ones the user may see whose title holds filter.keywords,
     * latest start first) and of KPI flows (the records "kpiFlow" that currentUserId made, is in charge of or
     * takes part in, whose name holds the keywords), one page each.
     */
    private static void registerRelevances(BackendStandIn server, BackendStore store) {
        server.on("app/agendas/search.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONObject filter = body.optJSONObject("filter");
            String keywords = filter == null ? "" : filter.optString("keywords");
            List<Record> found = new ArrayList<>();
            for (Record agenda : store.records(session.tenantKey, "agenda")) {
                boolean mine = agenda.creatorId.equals(session.user.id) || agenda.watcherIds.contains(session.user.id);
                if ((mine || !"self".equals(agenda.data.optString("visibleType")))
                        && agenda.data.optString("title").contains(keywords)) {
                    found.add(agenda);
                }
            }
            found.sort((a, b) -> Long.compare(b.data.optLong("start"), a.data.optLong("start")));
            JSONArray result = new JSONArray();
            for (Record agenda : page(found, body)) {
                result.put(new JSONObject(agenda.data.toString()).put("id", agenda.id).put("module", "calendar")
                        .put("name", agenda.data.optString("title"))
                        .put("createTime", agenda.created).put("creator", user(store, agenda.creatorId))
                        .put("realStart", agenda.data.optLong("start")).put("realEnd", agenda.data.optLong("end")));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", found.size())
                    .put("hasNext", found.size() > result.length() + (body.optInt("pageNo", 1) - 1) * body.optInt("pageSize", 20)));
        });
        server.on("hrapp/app/kpiFlow/getKpiFlows.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String userId = body.optString("currentUserId", session.user.id);
            List<Record> found = new ArrayList<>();
            for (Record flow : store.records(session.tenantKey, "kpiFlow")) {
                if ((userId.equals(flow.creatorId) || userId.equals(flow.managerId) || flow.watcherIds.contains(userId))
                        && flow.data.optString("name").contains(body.optString("keywords"))) {
                    found.add(flow);
                }
            }
            JSONArray result = new JSONArray();
            for (Record flow : page(found, body)) {
                result.put(new JSONObject().put("id", flow.id).put("name", flow.data.optString("name")).put("module", "kpiFlow")
                        .put("createTime", flow.created).put("creator", user(store, flow.creatorId)));
            }
            return new JSONObject().put("data", new JSONObject().put("result", result).put("totalCount", found.size()));
        });
    }

    /** The records of one page (pageNo, pageSize of the body, page size 20 when not sent). */
    private static List<Record> page(List<Record> records, JSONObject body) {
        int pageSize = Math.max(1, body.optInt("pageSize", 20));
        int from = Math.max(0, (body.optInt("pageNo", 1) - 1) * pageSize);
        return records.subList(Math.min(from, records.size()), Math.min(from + pageSize, records.size()));
    }

    /**
     * Pre and post tasks: a task holds the id of its one pre task (preTaskId); its post tasks are the
     * tasks whose pre task it is. The task screen links them (updatePreTask, linkPostTasks).
     */
    private static void registerLinks(BackendStandIn server, BackendStore store) {
        server.on("app/task/updatePreTask.json", (call, session) -> {
            Record task = task(store, session, call.param("id"));
            Record pre = task(store, session, call.param("linkTaskId"));
            if (task == null || pre == null || pre == task) {
                return BackendStandIn.actionMsg(1, "no such tasks to link");
            }
            task.data.put("preTaskId", pre.id);
            return new JSONObject().put("task", taskJson(store, task));
        });
        server.on("app/task/linkPostTasks.json", (call, session) -> {
            Record task = call.json == null ? null : task(store, session, call.json.optString("id"));
            JSONArray ids = task == null ? null : call.json.optJSONArray("linkTaskIds");
            if (ids == null) {
                return BackendStandIn.actionMsg(1, "no task to link to");
            }
            for (int i = 0; i < ids.length(); i++) {
                Record post = task(store, session, ids.optString(i));
                if (post != null && post != task) {
                    post.data.put("preTaskId", task.id);
                }
            }
            return new JSONObject();
        });
        // app/task/unlinkDependTask/{taskId}/{relateTaskId}.json (TaskManage.deletePrePostTask): the
        // link between the two is removed, whichever of them is the pre task.
        server.onPattern("app/task/unlinkDependTask/*/*.json", (call, session) -> {
            Record task = task(store, session, call.param("path0"));
            Record relate = task(store, session, call.param("path1"));
            if (task == null || relate == null) {
                return BackendStandIn.actionMsg(1, "no such tasks to unlink");
            }
            if (relate.id.equals(task.data.optString("preTaskId", null))) {
                task.data.remove("preTaskId");
            }
            if (task.id.equals(relate.data.optString("preTaskId", null))) {
                relate.data.remove("preTaskId");
            }
            return new JSONObject();
        });
        server.on("app/task/queryPreTask.json", (call, session) -> {
            Record task = task(store, session, call.param("id"));
            if (task == null) {
                return BackendStandIn.actionMsg(1, "no task " + call.param("id"));
            }
            Record pre = task(store, session, task.data.optString("preTaskId", null));
            return pre == null ? new JSONObject() : new JSONObject().put("task", taskJson(store, pre));
        });
        server.on("app/task/queryPostTask.json", (call, session) -> {
            Record task = task(store, session, call.param("id"));
            if (task == null) {
                return BackendStandIn.actionMsg(1, "no task " + call.param("id"));
            }
            JSONArray posts = new JSONArray();
            for (Record record : store.records(session.tenantKey, "task")) {
                if (task.id.equals(record.data.optString("preTaskId", null)) && !record.data.optBoolean("deleted")) {
                    posts.put(taskJson(store, record));
                }
            }
            return new JSONObject().put("page", new JSONObject().put("result", posts)
                    .put("totalCount", posts.length()).put("hasNext", false));
        });
        // Whether userId stands above the task's creator in the superior chain (may then delete it).
        server.on("app/task/isCreaterSuperior.json", (call, session) -> {
            Record task = task(store, session, call.param("entityId"));
            String userId = call.param("userId", session.user.id);
            boolean superior = false;
            BackendStore.User up = task == null ? null : store.users.get(task.creatorId);
            for (int i = 0; up != null && up.superiorId != null && !superior && i < store.users.size(); i++) {
                superior = up.superiorId.equals(userId);
                up = store.users.get(up.superiorId);
            }
            return new JSONObject().put("creatorSuperior", superior);
        });
    }

    /**
     * The tenant's task settings. Task review is on where the tenant's permissions hold
     * taskreview_permission; a task in review (ifInReview) waits for its creator. Tasks are created
     * through the app's own form (createtype 1: this server has no web create page), working time is
     * kept (startTaskTime "1"), and a task's planned time is one total (taskTimeFillWay "0").
     */
    private static void registerSettings(BackendStandIn server, BackendStore store) {
        server.on("app/task-review/checkReviewEnabled.json", (call, session) -> {
            BackendStore.Tenant tenant = store.tenants.get(session.tenantKey);
            return new JSONObject().put("checkReviewEnabled",
                    tenant != null && Boolean.TRUE.equals(tenant.permissions.get("taskreview_permission")));
        });
        server.on("app/task-review/queryTaskTodoReviewCount.json", (call, session) -> {
            int count = 0;
            for (Record record : store.records(session.tenantKey, "task")) {
                if (record.data.optBoolean("ifInReview") && !record.data.optBoolean("deleted")
                        && session.user.id.equals(record.creatorId)) {
                    count++;
                }
            }
            return new JSONObject().put("taskTodoReviewCount", count);
        });
        server.on("app/tasks/queryP_Msetting.json", (call, session) -> new JSONObject().put("p_mConfig",
                new JSONObject().put("createtype", 1).put("startTaskTime", "1").put("taskTimeFillWay", "0")));
    }

    /** The built-in lists of the task and the project list menus (targetId, name), in menu order. */
    private static final String[][] TASK_LISTS = {{"101", "My tasks"}, {"102", "Watched tasks"},
            {"103", "Subordinates' tasks"}, {"104", "Shared to me"}, {"105", "Finished tasks"}, {"106", "All tasks"}};
    private static final String[][] MAINLINE_LISTS = {{"301", "My projects"}, {"302", "Watched projects"},
            {"303", "Subordinates' projects"}, {"304", "Shared projects"}, {"305", "Finished projects"},
            {"306", "All projects"}};

    /**
     * The list menus of the task and project lists (MainlineManage.queryLeftMenu, form field module): the
     * built-in lists (type "1"), then the user's saved searches of that list (type "2"); project searches
     * are saved through app/mainline/saveAdvCondition.json into the same saved searches as the tasks'.
     */
    private static void registerLeftMenus(BackendStandIn server, BackendStore store, List<JSONObject> saved) {
        server.on("app/moduleleftmenu/queryAllLeftMenus.json", (call, session) -> {
            String module = call.param("module", "");
            String[][] lists = "task".equals(module) ? TASK_LISTS : "mainline".equals(module) ? MAINLINE_LISTS : null;
            if (lists == null) {
                return BackendStandIn.actionMsg(1, "no menu of module " + module);
            }
            JSONArray menus = new JSONArray();
            for (String[] list : lists) {
                menus.put(new JSONObject().put("targetId", list[0]).put("name", list[1]).put("type", "1")
                        .put("status", true).put("order", menus.length() + 1));
            }
            String sourceType = "task".equals(module) ? "taskList" : "mainlineList";
            for (JSONObject condition : saved) {
                if (condition.getString("userId").equals(session.user.id)
                        && condition.getString("sourceType").equals(sourceType)) {
                    menus.put(new JSONObject().put("targetId", condition.getString("id"))
                            .put("name", condition.getString("name")).put("type", "2").put("status", true)
                            .put("order", menus.length() + 1));
                }
            }
            return new JSONObject().put("leftMenus", menus);
        });
        server.on("app/mainline/saveAdvCondition.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("advCondition");
            String name = sent == null ? "" : sent.optString("name").trim();
            if (name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "name is required");
            }
            if (findCondition(saved, session, sent.optString("sourceType"), name) != null) {
                return BackendStandIn.actionMsg(1, "a search named " + name + " exists");
            }
            JSONObject condition = new JSONObject().put("id", store.nextId())
                    .put("userId", session.user.id).put("name", name).put("sourceType", sent.optString("sourceType"))
                    .put("content", sent.optString("content")).put("formLinkId", sent.optString("formLinkId"));
            saved.add(condition);
            return new JSONObject().put("advCondition", condition);
        });
        server.on("app/mainline/queryAdvConditions.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json.optJSONObject("advCondition");
            JSONArray mine = new JSONArray();
            for (JSONObject condition : saved) {
                if (condition.getString("userId").equals(session.user.id)
                        && condition.getString("sourceType").equals(sent.optString("sourceType"))) {
                    mine.put(condition);
                }
            }
            return new JSONObject().put("advConditions", mine);
        });
    }

    /**
     * Saved advanced searches (taskAdvCondition): by user, each with a name unique for its source type
     * ("taskList", ...) and the condition content as the app wrote it.
     */
    private static List<JSONObject> registerSavedSearches(BackendStandIn server, BackendStore store) {
        List<JSONObject> saved = new ArrayList<>();
        server.on("app/tasks/saveTaskAdvCondition.json", (call, session) -> {
            JSONObject sent = call.json == null ? null : call.json.optJSONObject("taskAdvCondition");
            String name = sent == null ? "" : sent.optString("name").trim();
            if (name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "name is required");
            }
            String id = call.json.optString("advConditionId", null);
            JSONObject same = findCondition(saved, session, sent.optString("sourceType"), name);
            if (same != null && !same.getString("id").equals(id)) {
                return BackendStandIn.actionMsg(1, "a search named " + name + " exists");
            }
            JSONObject condition = null;
            for (JSONObject candidate : saved) {
                if (candidate.getString("id").equals(id) && candidate.getString("userId").equals(session.user.id)) {
                    condition = candidate;
                }
            }
            if (condition == null) {
                condition = new JSONObject().put("id", store.nextId()).put("userId", session.user.id);
                saved.add(condition);
            }
            condition.put("name", name).put("sourceType", sent.optString("sourceType"))
                    .put("content", sent.optString("content")).put("formLinkId", sent.optString("formLinkId"));
            return new JSONObject().put("taskAdvCondition", condition);
        });
        server.on("app/tasks/existsTaskAdvCondition.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json.optJSONObject("taskAdvCondition");
            JSONObject same = findCondition(saved, session, sent.optString("sourceType"), sent.optString("name").trim());
            return new JSONObject().put("taskAdvCondition",
                    same == null ? new JSONObject() : new JSONObject().put("id", same.getString("id")));
        });
        server.on("app/tasks/queryAdvConditions.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json.optJSONObject("taskAdvCondition");
            JSONArray mine = new JSONArray();
            for (JSONObject condition : saved) {
                if (condition.getString("userId").equals(session.user.id)
                        && condition.getString("sourceType").equals(sent.optString("sourceType"))) {
                    mine.put(condition);
                }
            }
            return new JSONObject().put("advConditions", mine);
        });
        return saved;
    }

    private static JSONObject findCondition(List<JSONObject> saved, Session session, String sourceType, String name)
            throws JSONException {
        for (JSONObject condition : saved) {
            if (condition.getString("userId").equals(session.user.id)
                    && condition.getString("sourceType").equals(sourceType) && condition.getString("name").equals(name)) {
                return condition;
            }
        }
        return null;
    }

    /** Projects (MainlineService, read by MainlineManage), on the same project host as the tasks. */
    private static void registerMainlines(BackendStandIn server, BackendStore store) {
        // The projects' statistics (mainlineFilter{statisticians, beginDate, endDate}): of the projects that
        // the statisticians (else the user) manage or take part in, how many there are, open, finished and
        // past their end. One project's statistics (mianlineId, TargetStatisticalActivity) count its tasks so.
        server.on("app/mainline/statisticsByFinished.json", (call, session) -> {
            JSONObject filter = call.json == null ? null : call.json.optJSONObject("mainlineFilter");
            String asked = filter == null ? "" : filter.optString("mianlineId");
            if (!asked.isEmpty()) {
                int[] count = new int[4];
                String[] groups = {"all", "doing", "finished", "delayed"};
                for (Record task : store.records(session.tenantKey, "task")) {
                    for (int i = 0; i < groups.length; i++) {
                        count[i] += asked.equals(task.data.optString("mainlineId")) && !task.data.optBoolean("deleted")
                                && inGroup(task, groups[i]) ? 1 : 0;
                    }
                }
                return new JSONObject().put("statisticsByFinished", new JSONObject().put("created", count[0])
                        .put("manageOrIn", count[0]).put("doing", count[1]).put("finished", count[2])
                        .put("delayed", count[3]));
            }
            List<String> people = new ArrayList<>();
            JSONArray named = filter == null ? null : filter.optJSONArray("statisticians");
            for (int i = 0; named != null && i < named.length(); i++) {
                people.add(named.getString(i));
            }
            if (people.isEmpty()) {
                people.add(session.user.id);
            }
            int all = 0;
            int finished = 0;
            int delayed = 0;
            for (Record project : store.records(session.tenantKey, "mainline")) {
                boolean in = false;
                for (String person : people) {
                    in |= person.equals(project.managerId) || person.equals(project.creatorId)
                            || project.watcherIds.contains(person);
                }
                if (!in || "delete".equals(project.data.optString("status"))) {
                    continue;
                }
                all++;
                finished += project.finished ? 1 : 0;
                long end = project.data.optLong("endTime");
                delayed += !project.finished && end > 0 && end < System.currentTimeMillis() ? 1 : 0;
            }
            return new JSONObject().put("statisticsByFinished", new JSONObject().put("created", all)
                    .put("manageOrIn", all).put("finished", finished).put("doing", all - finished)
                    .put("delayed", delayed));
        });
        // A project's (mainlineFilter.mianlineId) top five people by barType: "finish", the most of its tasks
        // finished between beginDate and endDate (yyyy-M-d, the end day included); "delay", the most of its
        // open tasks past a due date in that span. Only the statisticians are ranked when they are named.
        server.on("app/mainline/statisticsByRank.json", (call, session) -> {
            JSONObject filter = call.json == null ? new JSONObject() : call.json.optJSONObject("mainlineFilter");
            String mainlineId = filter == null ? "" : filter.optString("mianlineId");
            boolean finish = filter != null && "finish".equals(filter.optString("barType"));
            long from = filter == null ? Long.MIN_VALUE : time(filter.optString("beginDate"), false);
            long to = filter == null ? Long.MAX_VALUE : time(filter.optString("endDate"), true);
            JSONArray named = filter == null ? null : filter.optJSONArray("statisticians");
            List<String> people = new ArrayList<>();
            for (int i = 0; named != null && i < named.length(); i++) {
                people.add(named.getString(i));
            }
            Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (Record task : store.records(session.tenantKey, "task")) {
                long when = finish ? task.data.optLong("finishTime") : task.data.optLong("dueDate");
                boolean ranked = people.isEmpty() || people.contains(task.managerId);
                if (mainlineId.equals(task.data.optString("mainlineId")) && !task.data.optBoolean("deleted") && ranked
                        && inGroup(task, finish ? "finished" : "delayed") && when >= from && when < to) {
                    counts.merge(task.managerId, 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> ranks = new ArrayList<>(counts.entrySet());
            ranks.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray result = new JSONArray();
            for (Map.Entry<String, Integer> rank : ranks.subList(0, Math.min(5, ranks.size()))) {
                result.put(new JSONObject().put("userId", rank.getKey())
                        .put("userName", user(store, rank.getKey()).optString("name")).put("rank", String.valueOf(rank.getValue())));
            }
            return new JSONObject().put("statisticsByRank", result);
        });
        // A project's tasks of one group (mainlineFilter{mianlineId, group: all, doing, finished or delayed,
        // pageNo, pageSize}), in the upper-case field names that SingleMainlieTaskVo reads.
        server.on("app/mainline/queryMainlineTasks.json", (call, session) -> {
            JSONObject filter = call.json == null ? new JSONObject() : call.json.optJSONObject("mainlineFilter");
            String mainlineId = filter == null ? "" : filter.optString("mianlineId");
            String group = filter == null ? "all" : filter.optString("group", "all");
            List<Record> tasks = new ArrayList<>();
            for (Record task : store.records(session.tenantKey, "task")) {
                if (mainlineId.equals(task.data.optString("mainlineId")) && !task.data.optBoolean("deleted")
                        && inGroup(task, group)) {
                    tasks.add(task);
                }
            }
            int pageSize = Math.max(1, filter == null ? 20 : filter.optInt("pageSize", 20));
            int from = Math.max(0, ((filter == null ? 1 : filter.optInt("pageNo", 1)) - 1) * pageSize);
            JSONArray result = new JSONArray();
            for (int i = from; i < tasks.size() && i < from + pageSize; i++) {
                Record task = tasks.get(i);
                result.put(new JSONObject().put("iD", task.id).put("nAME", task.data.optString("name"))
                        .put("uSERNAME", user(store, task.managerId).optString("name"))
                        .put("dueDate", task.data.optLong("dueDate")).put("managerId", task.managerId));
            }
            return new JSONObject().put("taskPage", new JSONObject().put("result", result)
                    .put("hasNext", from + pageSize < tasks.size()));
        });
        // A new task group (stage) of a project: stage.name, stage.mainlineId.
        server.on("app/stage.json", (call, session) -> {
            String name = call.param("stage.name", "").trim();
            Record mainline = store.records.get(call.param("stage.mainlineId", ""));
            if (name.isEmpty() || mainline == null || !"mainline".equals(mainline.module)
                    || !mainline.tenantKey.equals(session.tenantKey)) {
                return new JSONObject().put("message", new JSONObject().put("text", "stage.name and a project are required"));
            }
            Record stage = store.addRecord("stage", session.user);
            stage.data.put("name", name).put("mainlineId", mainline.id);
            return new JSONObject().put("stage", new JSONObject().put("id", stage.id).put("name", name)
                    .put("mainlineId", mainline.id).put("creator", user(store, stage.creatorId)));
        });
        // The project card's apps: the item modules a project links, shown (status 1) where the tenant has
        // the module switched on.
        server.on("app/mainlinelinkmenuconfig/queryByMainlineId.json", (call, session) -> {
            Record mainline = store.records.get(call.param("mainlineId", ""));
            if (mainline == null || !"mainline".equals(mainline.module) || !mainline.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "no project " + call.param("mainlineId"));
            }
            BackendStore.Tenant tenant = store.tenants.get(session.tenantKey);
            JSONArray configs = new JSONArray();
            for (String module : new String[]{"blog", "task", "document", "calendar", "workflow", "workreport", "customer"}) {
                boolean on = tenant.modules.containsKey(module) && !tenant.disabledModules.containsKey(module)
                        && "normal".equals(tenant.modules.get(module).status);
                configs.put(new JSONObject().put("mainlineId", mainline.id).put("module", module)
                        .put("orderIndex", configs.length()).put("status", on ? 1 : 0));
            }
            return new JSONObject().put("configList", configs);
        });
        // Project templates by category (status, templateType): each "mainlinecategory" record with its
        // templates, and the templates of no category in a category without an id.
        server.on("app/mainlinecategory/queryCategoryInfos.json", (call, session) -> {
            String type = call.param("templateType", "");
            Map<String, JSONArray> byCategory = new java.util.LinkedHashMap<>();
            JSONArray categories = new JSONArray();
            for (Record category : store.records(session.tenantKey, "mainlinecategory")) {
                JSONArray templates = new JSONArray();
                byCategory.put(category.id, templates);
                categories.put(new JSONObject().put("id", category.id).put("name", category.data.optString("name"))
                        .put("templates", templates));
            }
            JSONArray others = new JSONArray();
            categories.put(new JSONObject().put("name", "").put("templates", others));
            for (Record template : store.records(session.tenantKey, "mainlinetemplate")) {
                if (type.isEmpty() || type.equals(template.data.optString("templateType"))) {
                    JSONArray in = byCategory.get(template.data.optString("categoryId"));
                    JSONObject json = new JSONObject().put("id", template.id).put("name", template.data.optString("name"))
                            .put("icon", template.data.optString("icon"));
                    if (in != null) {
                        json.put("category", new JSONObject().put("id", template.data.getString("categoryId")));
                    }
                    (in == null ? others : in).put(json);
                }
            }
            return new JSONObject().put("categorys", categories);
        });
        // A project saved as a team template ({mainlineId, name, filter{categoryId}}): its task groups and
        // tasks' names go with it.
        server.on("app/mainlinetemplate/uploadToTemplate.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            Record mainline = store.records.get(body.optString("mainlineId"));
            String name = body.optString("name").trim();
            if (mainline == null || !"mainline".equals(mainline.module) || name.isEmpty()) {
                return BackendStandIn.actionMsg(1, "a project and a name are required");
            }
            JSONObject filter = body.optJSONObject("filter");
            Record template = store.addRecord("mainlinetemplate", session.user);
            JSONArray tasks = new JSONArray();
            for (Record task : store.records(session.tenantKey, "task")) {
                if (mainline.id.equals(task.data.optString("mainlineId")) && !task.data.optBoolean("deleted")) {
                    tasks.put(task.data.optString("name"));
                }
            }
            template.data.put("name", name).put("icon", mainline.data.optString("icon"))
                    .put("templateType", "teamTemplate").put("mainlineId", mainline.id).put("tasks", tasks)
                    .put("categoryId", filter == null ? "" : filter.optString("categoryId"));
            return new JSONObject().put("template", new JSONObject().put("id", template.id).put("name", name));
        });
        server.on("app/mainline.json", (call, session) -> {
            String name = call.param("mainline.name");
            if (name == null || name.trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "mainline.name is required");
            }
            Record record = add(store, "mainline", call.param("mainline.id"), session);
            record.managerId = call.param("mainline.manager.id", session.user.id);
            record.data.put("name", name.trim())
                    .put("description", call.param("mainline.description", ""))
                    .put("icon", call.param("mainline.icon", ""))
                    .put("status", "open")
                    .put("startTime", Long.parseLong(call.param("mainline.startTime", "0")))
                    .put("endTime", Long.parseLong(call.param("mainline.endTime", "0")));
            serveMainline(server, store, record.id);
            return new JSONObject().put("mainline", mainlineJson(store, session, record));
        });
        // The target list statistics (TargetListStatisticsActivity): the projects of mainlineFilter's
        // type whose name holds its keywords, one page, with each project's overdue tasks: still open
        // (mapNoFinished) and open or finished after their due date (mapContainFinished).
        server.on("app/mainline/mainlineReport.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            JSONObject filter = body.optJSONObject("mainlineFilter");
            String type = filter == null ? "all" : filter.optString("type", "all");
            String keywords = filter == null ? "" : filter.optString("keywords", "");
            int pageNo = Math.max(1, body.optInt("pageNo", 1));
            int pageSize = Math.max(1, body.optInt("pageSize", 20));
            List<Record> matching = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, "mainline")) {
                if (belongs(record, session.user.id, type) && record.data.optString("name").contains(keywords)
                        && !"delete".equals(record.data.optString("status"))) {
                    matching.add(record);
                }
            }
            JSONArray result = new JSONArray();
            JSONObject open = new JSONObject();
            JSONObject all = new JSONObject();
            long now = System.currentTimeMillis();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                Record mainline = matching.get(i);
                result.put(mainlineJson(store, session, mainline));
                int late = 0;
                int lateFinished = 0;
                for (Record task : store.records(session.tenantKey, "task")) {
                    long due = task.data.optLong("dueDate");
                    if (!mainline.id.equals(task.data.optString("mainlineId")) || task.data.optBoolean("deleted") || due <= 0) {
                        continue;
                    }
                    if (!task.finished && now > due) {
                        late++;
                    } else if (task.finished && task.data.optLong("finishTime") > due) {
                        lateFinished++;
                    }
                }
                open.put(mainline.id, String.valueOf(late));
                all.put(mainline.id, String.valueOf(late + lateFinished));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                            .put("totalCount", matching.size()).put("hasNext", pageNo * pageSize < matching.size()))
                    .put("countDelayedTask", new JSONObject().put("mapNoFinished", open).put("mapContainFinished", all))
                    .put("mainlineGroups", new JSONArray());
        });
        server.on("app/mainline/search.json", (call, session) -> {
            JSONObject filte = call.json == null ? null : call.json.optJSONObject("filte");
            String type = filte == null ? "all" : filte.optString("type", "all");
            String keywords = filte == null ? "" : filte.optString("keywords", "");
            JSONArray result = new JSONArray();
            for (Record record : store.records(session.tenantKey, "mainline")) {
                if (belongs(record, session.user.id, type) && record.data.optString("name").contains(keywords)
                        && !"delete".equals(record.data.optString("status"))) {
                    result.put(mainlineJson(store, session, record));
                }
            }
            return new JSONObject().put("page", new JSONObject().put("result", result)
                    .put("totalCount", result.length()).put("hasNext", false));
        });
        // The projects behind a bar of the projects' statistics (StatisticalMainlineListActivity): those the
        // user manages or takes part in, only the finished or the open ones when statisticsType names them.
        server.on("app/mainline/queryDetailByDimension.json", (call, session) -> {
            String type = call.json == null ? "" : call.json.optString("statisticsType");
            JSONArray result = new JSONArray();
            for (Record record : store.records(session.tenantKey, "mainline")) {
                if (belongs(record, session.user.id, "mine") && !"delete".equals(record.data.optString("status"))
                        && !("finished".equals(type) && !record.finished) && !("doing".equals(type) && record.finished)) {
                    result.put(mainlineJson(store, session, record));
                }
            }
            return new JSONObject().put("mainlines", result);
        });
    }

    /**
     * app/mainline/{id}.json: the project with its task counts; a call with propertyName (MainlineManage
     * .modifyMainlineInfo: mainline.name, .description, .status, .icon, .locked, or .startTime / .endTime as
     * yyyy-MM-dd) changes that property, which only the project's manager or creator may do.
     */
    static void serveMainline(BackendStandIn server, BackendStore store, String id) {
        server.on("app/mainline/" + id + ".json", (call, session) -> {
            Record record = store.records.get(id);
            if (record == null || !record.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "no project " + id);
            }
            if (call.json != null && call.json.has("module")) {
                return mainlineItems(store, session, record, call.json.getString("module"));
            }
            String property = call.param("propertyName");
            if (property != null) {
                if (!session.user.id.equals(record.managerId) && !session.user.id.equals(record.creatorId)) {
                    return BackendStandIn.actionMsg(1, "only the project's manager may change it");
                }
                String value = call.param("mainline." + property);
                if (value == null) {
                    return BackendStandIn.actionMsg(1, "no value for " + property);
                }
                switch (property) {
                    case "name":
                    case "description":
                    case "icon":
                        record.data.put(property, value);
                        break;
                    case "status":
                        record.data.put("status", value);
                        record.finished = "close".equals(value);
                        break;
                    case "locked":
                        record.data.put("locked", Boolean.parseBoolean(value));
                        break;
                    case "startTime":
                    case "endTime":
                        try {
                            record.data.put(property, new java.text.SimpleDateFormat("yyyy-MM-dd").parse(value).getTime());
                        } catch (java.text.ParseException e) {
                            return BackendStandIn.actionMsg(1, "bad date " + value);
                        }
                        break;
                    default:
                        return BackendStandIn.actionMsg(1, "can't change " + property);
                }
            }
            return new JSONObject().put("mainline", mainlineJson(store, session, record));
        });
    }

    /**
     * A project's items of one module (MainlineManage.getDomainEntityListByFilter): for tasks its stages,
     * each with its tasks, and the tasks in no stage; for another module the records of that module
     * linked to the project (data mainlineId) as domains.
     */
    private static JSONObject mainlineItems(BackendStore store, Session session, Record mainline, String module)
            throws JSONException {
        if (!"task".equals(module)) {
            JSONArray domains = new JSONArray();
            for (Record record : store.records(session.tenantKey, module)) {
                if (mainline.id.equals(record.data.optString("mainlineId")) && !record.data.optBoolean("deleted")) {
                    domains.put(new JSONObject(record.data.toString()).put("id", record.data.optString("id", record.id))
                            .put("module", module).put("createTime", record.created)
                            .put("creator", user(store, record.creatorId)));
                }
            }
            return new JSONObject().put("domains", domains);
        }
        JSONArray stages = new JSONArray();
        JSONArray loose = new JSONArray();
        Map<String, JSONArray> stageTasks = new java.util.LinkedHashMap<>();
        for (Record stage : store.records(session.tenantKey, "stage")) {
            if (mainline.id.equals(stage.data.optString("mainlineId"))) {
                JSONArray tasks = new JSONArray();
                stageTasks.put(stage.id, tasks);
                stages.put(new JSONObject().put("id", stage.id).put("name", stage.data.optString("name"))
                        .put("mainlineId", mainline.id).put("sort", stages.length())
                        .put("creator", user(store, stage.creatorId)).put("tasks", tasks));
            }
        }
        for (Record task : store.records(session.tenantKey, "task")) {
            if (mainline.id.equals(task.data.optString("mainlineId")) && !task.data.optBoolean("deleted")) {
                JSONArray in = stageTasks.get(task.data.optString("stageId"));
                (in == null ? loose : in).put(taskJson(store, task));
            }
        }
        return new JSONObject().put("stages", stages).put("tasks", loose);
    }

    private static JSONObject mainlineJson(BackendStore store, Session session, Record record) throws JSONException {
        int tasks = 0;
        int finished = 0;
        for (Record task : store.records(session.tenantKey, "task")) {
            if (record.id.equals(task.data.optString("mainlineId")) && !task.data.optBoolean("deleted")) {
                tasks++;
                finished += task.finished ? 1 : 0;
            }
        }
        return new JSONObject(record.data.toString()).put("id", record.id).put("module", "mainline")
                .put("createTime", record.created)
                .put("creator", user(store, record.creatorId))
                .put("manager", user(store, record.managerId))
                .put("taskCount", tasks).put("finishedCount", finished)
                .put("percentFinished", tasks == 0 ? "0" : String.valueOf(finished * 100 / tasks));
    }

    /** app/task/{id}.json: GET shows the task; a POST with propertyName changes that property. */
    static void serveTask(BackendStandIn server, BackendStore store, String id) {
        server.on("app/task/" + id + ".json", (call, session) -> {
            Record record = task(store, session, id);
            if (record == null) {
                return BackendStandIn.actionMsg(1, "no task " + id);
            }
            String property = call.param("propertyName");
            if ("taskTypeForm".equals(property)) {
                // the task's type comes as task.taskTypeForm.id (empty clears it): kept as the picker lists it
                String typeId = call.param("task.taskTypeForm.id", "");
                Record type = store.records.get(typeId);
                if (!typeId.isEmpty() && (type == null || !"taskForm".equals(type.module)
                        || !type.tenantKey.equals(session.tenantKey))) {
                    return BackendStandIn.actionMsg(1, "no task type " + typeId);
                }
                record.data.put("taskTypeForm", typeId.isEmpty() ? null : taskForm(type));
            } else if (property != null) {
                String value = call.param("task." + property, call.param("value"));
                if (value == null) {
                    return BackendStandIn.actionMsg(1, "no value for " + property);
                }
                if ("status".equals(property)) {
                    if (!value.equals("todo") && !value.equals("doing") && !value.equals("finished")) {
                        return BackendStandIn.actionMsg(1, "bad status " + value);
                    }
                    record.finished = "finished".equals(value);
                    record.data.put("finishTime", record.finished ? System.currentTimeMillis() : 0);
                }
                record.data.put(property, value);
            }
            return new JSONObject().put("task", taskJson(store, record));
        });
    }

    /** A task type (record "taskForm": name, formId) as the type picker and a task's taskTypeForm give it: its form as form.id. */
    private static JSONObject taskForm(Record type) throws JSONException {
        return new JSONObject(type.data.toString()).put("id", type.id)
                .put("form", new JSONObject().put("id", type.data.optString("formId")));
    }

    /** A new record under the id that the app made for it (BaseManage.generateID), else a new one. */
    static Record add(BackendStore store, String module, String clientId, Session session) {
        synchronized (store) {
            if (clientId == null || clientId.isEmpty() || store.records.containsKey(clientId)) {
                return store.addRecord(module, session.user);
            }
            Record record = new Record(clientId, module, session.tenantKey, session.user.id);
            store.records.put(record.id, record);
            return record;
        }
    }

    static Record task(BackendStore store, Session session, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && "task".equals(record.module) && record.tenantKey.equals(session.tenantKey)
                && !record.data.optBoolean("deleted") ? record : null;
    }

    private static List<Record> children(BackendStore store, Session session, String parentId) {
        List<Record> children = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, "task")) {
            if (parentId.equals(record.data.optString("parentId", null)) && !record.data.optBoolean("deleted")) {
                children.add(record);
            }
        }
        children.sort((a, b) -> Integer.compare(a.data.optInt("order"), b.data.optInt("order")));
        return children;
    }

    static boolean belongs(Record record, String userId, String type) {
        switch (type) {
            case "mine":
            case "mineMgrAndPart":
                return userId.equals(record.managerId) || record.watcherIds.contains(userId)
                        || userId.equals(record.creatorId);
            case "mineCreate":
                return userId.equals(record.creatorId);
            case "mineManager":
                return userId.equals(record.managerId);
            case "mineParticipants":
                return record.watcherIds.contains(userId);
            case "finished":
                return record.finished;
            case "watched":
                return record.watcherIds.contains(userId);
            case "upcoming":
                // tasks to review: the tasks in review, which wait for their creator
                return record.data.optBoolean("ifInReview") && userId.equals(record.creatorId);
            default:
                return true;
        }
    }

    /**
     * Whether a task meets the task search's advFilter (AdvancedSearchTaskListActivity.getSearchData): of its
     * task type (taskForm, the task's taskTypeForm), of each name, content, progress, creator, manager,
     * participant, priority, finished or delayed, tag, project, parent and related-data condition, and in
     * each range of its creation, start, due and comment dates.
     */
    private static boolean meets(BackendStore store, Record task, JSONObject adv) {
        if (adv == null) {
            return true;
        }
        JSONObject type = adv.optJSONObject("taskForm");
        JSONObject own = task.data.optJSONObject("taskTypeForm");
        if (type != null && (own == null || !type.optString("id").equals(own.optString("id")))) {
            return false;
        }
        return holds(adv.optJSONArray("names"), List.of(task.data.optString("name")))
                && holds(adv.optJSONArray("contents"), List.of(task.data.optString("content")))
                && holds(adv.optJSONArray("creators"), List.of(String.valueOf(task.creatorId)))
                && holds(adv.optJSONArray("managers"), List.of(String.valueOf(task.managerId)))
                && holds(adv.optJSONArray("participants"), new ArrayList<>(task.watcherIds))
                && holds(adv.optJSONArray("prioritys"), List.of(task.data.optString("priority")))
                && holds(adv.optJSONArray("mainlines"), List.of(task.data.optString("mainlineId")))
                && holds(adv.optJSONArray("parentTasks"), List.of(task.data.optString("parentId")))
                && holds(adv.optJSONArray("progresses"), List.of(task.data.optString("progress", "0")))
                && holds(adv.optJSONArray("types"), List.of(task.finished ? "finished" : "todo",
                        inGroup(task, "delayed") ? "delayed" : "undelayed"))
                && holds(adv.optJSONArray("personalTags"), tags(store, task))
                && holds(adv.optJSONArray("publicTags"), tags(store, task))
                && relatedTo(store, task, adv.optJSONArray("releOthers"))
                && within(adv.optJSONArray("createDates"), List.of(task.created))
                && within(adv.optJSONArray("startDates"), List.of(task.data.optLong("beginDate")))
                && within(adv.optJSONArray("duedates"), List.of(task.data.optLong("dueDate")))
                && within(adv.optJSONArray("commentDates"), commentTimes(store, task));
    }

    /** Whether the task meets each related-data condition (releOthers: componentKey, the kind; ids; term). */
    private static boolean relatedTo(BackendStore store, Record task, JSONArray conditions) {
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.optJSONObject(i);
            if (!holds(new JSONArray().put(condition), related(store, task, condition.optString("componentKey")))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ids of the records of a kind (a related-data kind of the search, RelevanceEnum) that the task is
     * related to, from either side: the task's relevances, and the records whose relevances name the task.
     */
    private static List<String> related(BackendStore store, Record task, String kind) {
        List<String> ids = new ArrayList<>();
        for (Record record : store.records(task.tenantKey, null)) {
            JSONArray relevances = record.data.optJSONArray("relevances");
            for (int i = 0; relevances != null && i < relevances.length(); i++) {
                JSONObject relevance = relevances.optJSONObject(i);
                if (record == task && records(kind).equals(records(relevance.optString("targetModule")))) {
                    ids.add(relevance.optString("targetId"));
                } else if (record != task && records(kind).equals(record.module)
                        && task.id.equals(relevance.optString("targetId"))) {
                    ids.add(record.data.optString("id", record.id));
                }
            }
        }
        return ids;
    }

    /** The store's module of the records of a kind the app names: schedules, forms and form data have their own. */
    private static String records(String kind) {
        switch (kind) {
            case "calendar":
                return "agenda";
            case "biaoge":
                return "form";
            case "formdatareport":
                return "formdata";
            default:
                return kind;
        }
    }

    /** The name a record shows: its name, or a schedule's title. */
    private static String name(Record record) {
        return record.data.optString("name", record.data.optString("title"));
    }

    /** The ids of the tags (personal or the team's) that the task is tagged with. */
    private static List<String> tags(BackendStore store, Record task) {
        List<String> ids = new ArrayList<>();
        for (Record tag : store.records(task.tenantKey, "tag")) {
            JSONObject targets = tag.data.optJSONObject("targets");
            if (targets != null && targets.has(task.id)) {
                ids.add(tag.id);
            }
        }
        return ids;
    }

    /** When each comment on the task was made. */
    private static List<Long> commentTimes(BackendStore store, Record task) {
        List<Long> times = new ArrayList<>();
        for (Record comment : store.records(task.tenantKey, "comment")) {
            if (task.id.equals(comment.data.optString("targetId")) && "task".equals(comment.data.optString("module"))) {
                times.add(comment.created);
            }
        }
        return times;
    }

    /**
     * Whether one of the times (0: none) falls in each date range (content to endContent, as the condition's
     * screen writes them: "yyyy-MM-dd", through the end of that day, or "yyyy-MM-dd HH:mm"; either end may be open).
     */
    private static boolean within(JSONArray ranges, List<Long> times) {
        for (int i = 0; ranges != null && i < ranges.length(); i++) {
            JSONObject range = ranges.optJSONObject(i);
            long from = time(range.optString("content"), false);
            long to = time(range.optString("endContent"), true);
            boolean hit = false;
            for (long time : times) {
                hit |= time > 0 && time >= from && time < to;
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private static long time(String text, boolean end) {
        boolean minutes = text.length() > 10;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(minutes ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text));
            calendar.add(minutes ? Calendar.MINUTE : Calendar.DATE, end ? 1 : 0);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
    }

    /**
     * Whether the values meet each condition that names a value: term like, a value holds its content;
     * eq, a value is its content or one of its ids; neq, none is; null, there is no value; notnull, there is.
     */
    private static boolean holds(JSONArray conditions, List<String> values) {
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.optJSONObject(i);
            JSONArray ids = condition.optJSONArray("ids");
            String term = condition.optString("term");
            String content = condition.optString("content");
            if ("null".equals(term) || "notnull".equals(term)) {
                if (values.stream().allMatch(String::isEmpty) != "null".equals(term)) {
                    return false;
                }
                continue;
            }
            if (ids == null ? content.isEmpty() : ids.length() == 0) {
                continue; // a condition with nothing chosen
            }
            boolean hit = false;
            for (String value : values) {
                for (int n = 0; ids != null && n < ids.length(); n++) {
                    hit |= value.equals(ids.optString(n));
                }
                hit |= ids == null && ("like".equals(term) ? value.contains(content) : value.equals(content));
            }
            if (hit == "neq".equals(term)) {
                return false;
            }
        }
        return true;
    }

    static JSONObject taskJson(BackendStore store, Record record) throws JSONException {
        JSONObject json = new JSONObject(record.data.toString());
        json.remove("workTimes");
        json.put("id", record.id).put("module", "task").put("createTime", record.created)
                .put("lastUpdateTime", record.created)
                .put("finished", record.finished)
                .put("creator", user(store, record.creatorId))
                .put("manager", user(store, record.managerId));
        String parentId = record.data.optString("parentId", null);
        if (parentId != null) {
            json.remove("parentId");
            json.put("parent", new JSONObject().put("id", parentId));
        }
        return json;
    }

    /** Whether a project's task is of the statistics' group: all, doing, finished or delayed (open past its due date). */
    private static boolean inGroup(Record task, String group) {
        long due = task.data.optLong("dueDate");
        return "doing".equals(group) ? !task.finished : "finished".equals(group) ? task.finished
                : !"delayed".equals(group) || !task.finished && due > 0 && due < System.currentTimeMillis();
    }

    static JSONObject user(BackendStore store, String userId) throws JSONException {
        BackendStore.User user = userId == null ? null : store.users.get(userId);
        JSONObject json = new JSONObject().put("id", userId);
        if (user != null) {
            json.put("name", user.name).put("username", user.name);
        }
        return json;
    }

    static int parseInt(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
