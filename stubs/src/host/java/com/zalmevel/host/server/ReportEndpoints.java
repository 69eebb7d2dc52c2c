/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the blog
 * and work report jobs (BlogService, WorkReportService), answered from what BackendStore holds and
 * what the app sends. Registered by WorkflowEndpoints.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportEndpoints {

    private ReportEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        registerBlog(server, store);
        registerReport(server, store);
        registerReportStatisList(server, store);
    }

    // ---- Blog (BlogService, read by BlogManage): a blog is a record of module "blog" with its day.

    private static void registerBlog(BackendStandIn server, BackendStore store) {
        // Publish (or change) the day's blog: blog.id, blog.content, blog.blogTime, blog.formData ...
        server.on("app/blog.json", (call, session) -> {
            String content = call.param("blog.content", "").trim();
            String formData = call.param("blog.formData", "");
            if (content.isEmpty() && formData.isEmpty()) {
                return new JSONObject().put("errorMessage", "the blog is empty");
            }
            long blogTime = Long.parseLong(call.param("blog.blogTime", String.valueOf(System.currentTimeMillis())));
            Record blog = blogOf(store, session.tenantKey, session.user.id, dayStart(blogTime));
            String id = call.param("blog.id");
            if (blog != null && id != null && !id.equals(blog.id)) {
                return new JSONObject().put("errorMessage", "there is a blog for this day already");
            }
            if (blog == null) {
                blog = store.addRecord("blog", session.user);
            }
            blog.data.put("content", content).put("formData", formData)
                    .put("blogTime", dayStart(blogTime))
                    .put("latitude", Double.parseDouble(call.param("blog.latitude", "0")))
                    .put("longitude", Double.parseDouble(call.param("blog.longitude", "0")))
                    .put("address", call.param("blog.address", ""));
            // the ids of the files uploaded for the blog (attachment records), added to those it has
            String attachmentIds = call.param("blog.attachmentIds");
            if (attachmentIds != null) {
                String kept = blog.data.optString("attachmentIds");
                blog.data.put("attachmentIds", kept.isEmpty() ? attachmentIds : kept + "," + attachmentIds);
            }
            return new JSONObject().put("blog", blogJson(store, blog, session));
        });
        // A user's day pages, newest day first, pageSize days a page from date (or today).
        server.on("app/blog/blogs.json", (call, session) -> {
            String userId = call.param("userId", session.user.id);
            BackendStore.User user = store.users.get(userId);
            if (user == null || !session.tenantKey.equals(user.tenantKey)) {
                return BackendStandIn.actionMsg(1, "no user " + userId);
            }
            long from = dayStart(Long.parseLong(call.param("date", String.valueOf(System.currentTimeMillis()))));
            int pageNo = TaskEndpoints.parseInt(call.param("pageNo"), 1);
            int pageSize = TaskEndpoints.parseInt(call.param("pageSize"), 7);
            JSONArray pages = new JSONArray();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(from);
            day.add(Calendar.DAY_OF_MONTH, -(pageNo - 1) * pageSize);
            for (int i = 0; i < pageSize; i++) {
                JSONObject page = new JSONObject().put("date", day.getTimeInMillis())
                        .put("week", day.get(Calendar.DAY_OF_WEEK))
                        .put("user", TaskEndpoints.user(store, userId)).put("disable", false);
                Record blog = blogOf(store, session.tenantKey, userId, day.getTimeInMillis());
                if (blog != null) {
                    page.put("blog", blogJson(store, blog, session));
                }
                pages.put(page);
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            return new JSONObject().put("blogList", pages);
        });
        // The blog reminder asks whether today's blog is written.
        server.on("blogapp/app/blog/dailyCheck.json", (call, session) -> new JSONObject().put("published",
                blogOf(store, session.tenantKey, session.user.id, dayStart(System.currentTimeMillis())) != null));
    }

    private static Record blogOf(BackendStore store, String tenantKey, String userId, long day) {
        for (Record record : store.records(tenantKey, "blog")) {
            if (record.creatorId.equals(userId) && record.data.optLong("blogTime") == day) {
                return record;
            }
        }
        return null;
    }

    /** A blog as the Blog model reads it: its pictures in imageFiles (by file id), its other files in attachments. */
    static JSONObject blogJson(BackendStore store, Record blog, Session session) throws JSONException {
        JSONArray imageFiles = new JSONArray();
        JSONArray attachments = new JSONArray();
        for (String fileId : blog.data.optString("attachmentIds").split(",")) {
            Record file = store.records.get(fileId);
            if (file == null) {
                continue;
            }
            JSONObject kept = new JSONObject(file.data.toString()).put("id", file.id);
            String type = java.net.URLConnection.guessContentTypeFromName(file.data.optString("name"));
            if (type != null && type.startsWith("image/")) {
                imageFiles.put(kept.put("imageUrl", file.id).put("smallUrl", file.id).put("bigUrl", file.id));
            } else {
                attachments.put(kept);
            }
        }
        return new JSONObject(blog.data.toString()).put("id", blog.id).put("module", "blog")
                .put("createTime", blog.created).put("creator", TaskEndpoints.user(store, blog.creatorId))
                .put("read", true).put("imageFiles", imageFiles).put("attachments", attachments);
    }

    static long dayStart(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    // ---- Work reports (ReportService, read by ReportManage): a record of module "workreport" with
    // its type (week, month, ...), year and serial number; report statistics. (Urging is served by
    // MessageEndpoints.)

    private static void registerReport(BackendStandIn server, BackendStore store) {
        server.on("app/workreport.json", (call, session) -> {
            String type = call.param("workReport.type");
            String year = call.param("workReport.year");
            if (type == null || year == null) {
                return BackendStandIn.actionMsg(1, "workReport.type and workReport.year are required");
            }
            int serial = TaskEndpoints.parseInt(call.param("workReport.serialNumber"), 0);
            if (report(store, session.tenantKey, session.user.id, type, Integer.parseInt(year), serial) != null) {
                return BackendStandIn.actionMsg(1, "there is a report for this period already");
            }
            Record report = store.addRecord("workreport", session.user);
            report.data.put("id", call.param("workReport.id", report.id)).put("type", type)
                    .put("year", Integer.parseInt(year)).put("serialNumber", serial)
                    .put("content", call.param("workReport.content", ""))
                    .put("summary", call.param("workReport.summary", ""))
                    .put("plan", call.param("workReport.plan", ""))
                    .put("draft", "true".equals(call.param("saveAsDraft")));
            // a report handed in on the team's form (ReportManage.bindReport) names its form and form data
            for (String field : new String[]{"formId", "formLayoutId", "formDataId"}) {
                report.data.putOpt(field, call.param("workReport." + field));
            }
            if (!report.data.getBoolean("draft")) {
                report.data.put("postTime", System.currentTimeMillis());
            }
            String id = report.data.getString("id");
            server.on("app/workreport/" + id + ".json", (update, who) -> {
                Record own = reportById(store, who, id);
                if (own == null || !own.creatorId.equals(who.user.id)) {
                    return BackendStandIn.actionMsg(1, "no report of yours " + id);
                }
                for (String field : new String[]{"content", "summary", "plan", "formDataId"}) {
                    if (update.param("workReport." + field) != null) {
                        own.data.put(field, update.param("workReport." + field));
                    }
                }
                own.data.put("lastUpdateTime", System.currentTimeMillis());
                return new JSONObject().put("workReport", reportJson(store, own));
            });
            return new JSONObject().put("workReport", reportJson(store, report));
        });
        // The report lists of ReportListFragment (type: share = colleagues' handed-in reports, unread = those
        // not yet opened, comment = mine that colleagues commented on, replay = those where a comment of mine
        // got a reply), newest first, 10 a page.
        server.on("GET app/workreport.json", (call, session) -> {
            String type = call.param("type", "share");
            List<Record> shown = new ArrayList<>();
            for (Record report : store.records(session.tenantKey, "workreport")) {
                if (!report.data.optBoolean("draft") && reportListed(store, report, session.user.id, type)) {
                    shown.add(0, report);
                }
            }
            int pageNo = Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 10));
            JSONArray reports = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(shown.size(), pageNo * pageSize); i++) {
                reports.put(reportJson(store, shown.get(i)));
            }
            return new JSONObject().put("workReports", reports);
        });
        // Send a drafted report (workReport.id): it counts as handed in from now.
        server.on("app/workreport/sendReport.json", (call, session) -> {
            Record report = reportById(store, session, call.param("workReport.id", ""));
            if (report == null || !report.creatorId.equals(session.user.id)) {
                return BackendStandIn.actionMsg(1, "no report of yours " + call.param("workReport.id"));
            }
            if (report.data.optBoolean("draft")) {
                report.data.put("draft", false).put("postTime", System.currentTimeMillis());
            }
            return new JSONObject().put("workReport", reportJson(store, report));
        });
        // The report of a person's period (workReport.creator.userId, type, year, serialNumber) or by id.
        server.on("app/workreport/view.json", (call, session) -> {
            Record report;
            if (call.param("workReport.id") != null) {
                report = reportById(store, session, call.param("workReport.id"));
            } else {
                report = report(store, session.tenantKey, call.param("workReport.creator.userId", session.user.id),
                        call.param("workReport.type", ""), TaskEndpoints.parseInt(call.param("workReport.year"), 0),
                        TaskEndpoints.parseInt(call.param("workReport.serialNumber"), 0));
            }
            if (report == null) {
                return new JSONObject();
            }
            JSONArray readers = report.data.optJSONArray("readers");
            if (readers == null) {
                readers = new JSONArray();
                report.data.put("readers", readers);
            }
            if (!readers.toString().contains("\"" + session.user.id + "\"")) {
                readers.put(session.user.id);
            }
            // The tenant's report settings for the report's type: every part of a report is shown.
            JSONArray settings = new JSONArray();
            for (String part : new String[] {"CURRENT_ENTITY", "CURRENT_TEXT", "NEXT_TEXT", "SHOW_TEXT", "NEXT_ENTITY"}) {
                settings.put(new JSONObject().put("type", report.data.optString("type")).put("configName", part)
                        .put("status", true));
            }
            return new JSONObject().put("workReport", reportJson(store, report)).put("reportSettings", settings);
        });
        // Report statistics: for each employee (all of the tenant when none is named) and each period of
        // checkType between beginDate and endDate (not after today): sent in time, sent late, or missing.
        server.on("app/workreport/statisByCommitStatus.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String type = body.optString("checkType", "week");
            return new JSONObject().put("resultMap", reportCounts(store, session, type, periods(body),
                    employees(store, session, body)));
        });
        // The same counts as bars (statisMap) by the dimension of type: per period (date, its dimension
        // "year-serial"), per employee (employee) or per department (department).
        server.on("app/workreport/statisByDimensions.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String type = body.optString("checkType", "week");
            List<Calendar> periods = periods(body);
            List<String> employees = employees(store, session, body);
            JSONArray bars = new JSONArray();
            if ("employee".equals(body.optString("type"))) {
                for (String employee : employees) {
                    bars.put(reportCounts(store, session, type, periods, List.of(employee)).put("empId", employee)
                            .put("userName", TaskEndpoints.user(store, employee).optString("name")));
                }
            } else if ("department".equals(body.optString("type"))) {
                for (BackendStore.Unit department : store.tenants.get(session.tenantKey).departments) {
                    List<String> members = new ArrayList<>();
                    for (String employee : employees) {
                        if (department.id.equals(store.users.get(employee).departmentId)) {
                            members.add(employee);
                        }
                    }
                    if (!members.isEmpty()) {
                        bars.put(reportCounts(store, session, type, periods, members).put("id", department.id)
                                .put("name", department.name));
                    }
                }
            } else {
                for (Calendar period : periods) {
                    bars.put(reportCounts(store, session, type, List.of(period), employees)
                            .put("dimension", period.get(Calendar.YEAR) + "-" + serial(type, period)));
                }
            }
            return new JSONObject().put("statisMap", bars);
        });
    }

    /** The periods of checkType (their starts) from beginDate up to endDate, not after today. */
    private static List<Calendar> periods(JSONObject body) {
        String type = body.optString("checkType", "week");
        long end = Math.min(WorkflowEndpoints.time(body.optString("endDate"), true), System.currentTimeMillis());
        List<Calendar> periods = new ArrayList<>();
        Calendar period = Calendar.getInstance();
        period.setTimeInMillis(WorkflowEndpoints.time(body.optString("beginDate"), false));
        while (period.getTimeInMillis() <= end) {
            periods.add(period);
            period = next(type, period);
        }
        return periods;
    }

    private static Calendar next(String type, Calendar period) {
        Calendar next = (Calendar) period.clone();
        switch (type) {
            case "month":
                next.add(Calendar.MONTH, 1);
                break;
            case "season":
                next.add(Calendar.MONTH, 3);
                break;
            case "halfyear":
                next.add(Calendar.MONTH, 6);
                break;
            default:
                next.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return next;
    }

    /** The serial number of the period within its year, as a report of checkType names it. */
    private static int serial(String type, Calendar period) {
        switch (type) {
            case "month":
                return period.get(Calendar.MONTH) + 1;
            case "season":
                return period.get(Calendar.MONTH) / 3 + 1;
            case "halfyear":
                return period.get(Calendar.MONTH) / 6 + 1;
            default:
                return period.get(Calendar.WEEK_OF_YEAR);
        }
    }

    /** The employees named (employeeIds), else everyone of the tenant. */
    private static List<String> employees(BackendStore store, Session session, JSONObject body) throws JSONException {
        List<String> employees = new ArrayList<>();
        JSONArray named = body.optJSONArray("employeeIds");
        for (int i = 0; named != null && i < named.length(); i++) {
            employees.add(named.getString(i));
        }
        if (employees.isEmpty()) {
            for (BackendStore.User user : store.usersOf(session.tenantKey)) {
                employees.add(user.id);
            }
        }
        return employees;
    }

    /** For each period and employee, the report due: handed in within its period, late, or missing. */
    private static JSONObject reportCounts(BackendStore store, Session session, String type, List<Calendar> periods,
                                           List<String> employees) throws JSONException {
        int total = 0;
        int normal = 0;
        int delayed = 0;
        for (Calendar period : periods) {
            long next = next(type, period).getTimeInMillis();
            for (String employee : employees) {
                total++;
                Record report = report(store, session.tenantKey, employee, type, period.get(Calendar.YEAR),
                        serial(type, period));
                if (report == null || report.data.optBoolean("draft")) {
                    continue;
                }
                if (report.data.optLong("postTime") < next) {
                    normal++;
                } else {
                    delayed++;
                }
            }
        }
        return new JSONObject().put("totalCount", total).put("normalCount", normal).put("delayedCount", delayed)
                .put("noneCount", total - normal - delayed);
    }

    /**
     * The people behind a report statistic of one period (checkType, year, serialNumber) among employeeIds
     * (all of the tenant when none is named): clickType "none" gives those who have not handed a report in,
     * to be urged (needRemindMans, employeeList); another clickType gives the reports handed in (page).
     */
    private static void registerReportStatisList(BackendStandIn server, BackendStore store) {
        server.on("app/workreport/queryStatisList.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String type = body.optString("checkType", "week");
            int year = TaskEndpoints.parseInt(body.optString("year"), Calendar.getInstance().get(Calendar.YEAR));
            int serial = TaskEndpoints.parseInt(body.optString("serialNumber"), 0);
            List<String> employees = employees(store, session, body);
            // a department's bar names the department
            employees.removeIf(employee -> body.has("departmentId")
                    && !body.optString("departmentId").equals(store.users.get(employee).departmentId));
            JSONArray missing = new JSONArray();
            JSONArray handedIn = new JSONArray();
            for (String employee : employees) {
                Record report = report(store, session.tenantKey, employee, type, year, serial);
                if (report == null || report.data.optBoolean("draft")) {
                    missing.put(TaskEndpoints.user(store, employee).put("employeeId", employee));
                } else {
                    handedIn.put(reportJson(store, report).put("name", TaskEndpoints.user(store, employee).optString("name"))
                            .put("postTime", String.valueOf(report.data.optLong("postTime"))));
                }
            }
            if ("none".equals(body.optString("clickType"))) {
                return new JSONObject().put("needRemindMans", missing).put("employeeList", missing);
            }
            return new JSONObject().put("page", new JSONObject().put("result", handedIn)
                    .put("totalCount", handedIn.length()));
        });
    }

    private static Record report(BackendStore store, String tenantKey, String userId, String type, int year, int serial) {
        boolean serialed = !"year".equals(type) && !"halfYear".equals(type);
        for (Record record : store.records(tenantKey, "workreport")) {
            if (record.creatorId.equals(userId) && type.equals(record.data.optString("type"))
                    && record.data.optInt("year") == year && (!serialed || record.data.optInt("serialNumber") == serial)) {
                return record;
            }
        }
        return null;
    }

    private static boolean reportListed(BackendStore store, Record report, String userId, String type) {
        boolean mine = report.creatorId.equals(userId);
        String id = report.data.optString("id");
        switch (type) {
            case "share":
                return !mine;
            case "unread":
                JSONArray readers = report.data.optJSONArray("readers");
                return !mine && (readers == null || !readers.toString().contains("\"" + userId + "\""));
            case "comment":
            case "replay":
                for (Record comment : store.records(report.tenantKey, "comment")) {
                    if (!id.equals(comment.data.optString("targetId")) || comment.creatorId.equals(userId)) {
                        continue;
                    }
                    Record parent = store.records.get(comment.data.optString("parentId"));
                    if ("comment".equals(type) ? mine : parent != null && parent.creatorId.equals(userId)) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    private static Record reportById(BackendStore store, Session session, String id) {
        for (Record record : store.records(session.tenantKey, "workreport")) {
            if (id.equals(record.data.optString("id"))) {
                return record;
            }
        }
        return null;
    }

    /** A report as ReportManage reads it, named as the report screen titles it: "Ann report of week 12". */
    private static JSONObject reportJson(BackendStore store, Record report) throws JSONException {
        JSONObject creator = TaskEndpoints.user(store, report.creatorId);
        String type = report.data.optString("type");
        int serial = report.data.optInt("serialNumber");
        String period = "week".equals(type) ? "week " + serial : "month".equals(type) ? "month " + serial
                : "season".equals(type) ? "quarter " + serial
                : ("halfYear".equals(type) ? "half-year " : "") + report.data.optInt("year");
        return new JSONObject(report.data.toString()).put("module", "workreport")
                .put("createTime", report.created).put("creator", creator)
                .put("name", creator.optString("name") + " report of " + period);
    }
}
