/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the blog
 * and work report jobs (BlogService, WorkReportService), answered from what BackendStore holds and
 * what the app sends: blogs with their readers and drafts, the blog statistics and urges, reports
 * with the items linked to their periods (records "reportEntity"), who may read a report, and the
 * applications for a share (records "shareApply"). Registered by WorkflowEndpoints.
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
            blog.data.put("content", content).put("formData", formData).put("type", "blog")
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
                // a draft shows to its writer only
                if (blog != null && (userId.equals(session.user.id) || !draft(blog))) {
                    page.put("blog", blogJson(store, blog, session));
                }
                pages.put(page);
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            return new JSONObject().put("blogList", pages);
        });
        // The blog reminder asks whether today's blog is written.
        server.on("blogapp/app/blog/dailyCheck.json", (call, session) -> {
            Record today = blogOf(store, session.tenantKey, session.user.id, dayStart(System.currentTimeMillis()));
            return new JSONObject().put("published", today != null && !draft(today));
        });
        registerBlogReading(server, store);
        registerBlogDrafts(server, store);
        registerBlogStatistics(server, store);
    }

    // ---- Read state: a blog keeps who read it (data "readers"); its writer has always read it.

    private static void registerBlogReading(BackendStandIn server, BackendStore store) {
        // Colleagues' published blogs the user has not read, newest day first: after the last one shown
        // (date and createTime) when sent, else page pageNo of pageSize.
        server.on("app/blog/queryUnread.json", (call, session) -> {
            List<Record> unread = new ArrayList<>();
            for (Record blog : store.records(session.tenantKey, "blog")) {
                if (!draft(blog) && !readBy(blog, session.user.id)) {
                    unread.add(blog);
                }
            }
            unread.sort((a, b) -> a.data.optLong("blogTime") != b.data.optLong("blogTime")
                    ? Long.compare(b.data.optLong("blogTime"), a.data.optLong("blogTime")) : Long.compare(b.created, a.created));
            long date = Long.parseLong(call.param("date", "-1"));
            long createTime = Long.parseLong(call.param("createTime", "-1"));
            int pageSize = Math.max(1, TaskEndpoints.parseInt(call.param("pageSize"), 10));
            int from = date == -1 ? (Math.max(1, TaskEndpoints.parseInt(call.param("pageNo"), 1)) - 1) * pageSize : 0;
            if (date != -1) {
                unread.removeIf(blog -> blog.data.optLong("blogTime") > date
                        || blog.data.optLong("blogTime") == date && blog.created >= createTime);
            }
            JSONArray result = new JSONArray();
            for (int i = from; i < Math.min(unread.size(), from + pageSize); i++) {
                result.put(datePage(store, unread.get(i), session));
            }
            return new JSONObject().put("blogPage", new JSONObject().put("result", result).put("totalCount", unread.size()));
        });
        // A blog marked read (id).
        server.on("app/blog/read.json", (call, session) -> {
            Record blog = store.records.get(call.param("id", ""));
            if (blog == null || !"blog".equals(blog.module) || !blog.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "no blog " + call.param("id"));
            }
            markRead(blog, session.user.id);
            return new JSONObject().put("blog", blogJson(store, blog, session));
        });
        // "Mark all as read" of the unread blogs (feedType unread, or none): every colleague's blog is read.
        server.on("app/blog/readAll.json", (call, session) -> {
            int marked = 0;
            if ("unread".equals(call.param("feedType", "unread"))) {
                for (Record blog : store.records(session.tenantKey, "blog")) {
                    if (!draft(blog) && !readBy(blog, session.user.id)) {
                        markRead(blog, session.user.id);
                        marked++;
                    }
                }
            }
            return new JSONObject().put("count", marked);
        });
    }

    private static boolean readBy(Record blog, String userId) {
        JSONArray readers = blog.data.optJSONArray("readers");
        return blog.creatorId.equals(userId) || readers != null && readers.toString().contains("\"" + userId + "\"");
    }

    private static void markRead(Record blog, String userId) throws JSONException {
        if (!readBy(blog, userId)) {
            JSONArray readers = blog.data.optJSONArray("readers");
            blog.data.put("readers", (readers == null ? new JSONArray() : readers).put(userId));
        }
    }

    private static boolean draft(Record blog) {
        return "draft".equals(blog.data.optString("type"));
    }

    /** The day page (BlogDatePage) of a blog: its day, weekday, writer and the blog. */
    private static JSONObject datePage(BackendStore store, Record blog, Session session) throws JSONException {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(blog.data.optLong("blogTime"));
        return new JSONObject().put("date", day.getTimeInMillis()).put("week", day.get(Calendar.DAY_OF_WEEK))
                .put("user", TaskEndpoints.user(store, blog.creatorId)).put("disable", false)
                .put("blog", blogJson(store, blog, session));
    }

    // ---- Drafts (TransparentEditActivity, for a team without a blog form): a blog of type "draft"
    // shows to its writer only until it is published.

    private static void registerBlogDrafts(BackendStandIn server, BackendStore store) {
        // {blog: {id, content, blogTime (yyyy-MM-dd), attachments, address, latitude, longitude, formData}}:
        // the day's blog kept as a draft (a published one stays published), or the published blog changed.
        server.on("app/blog/saveDraft.json", (call, session) -> keepBlog(store, call, session, false));
        server.on("app/blog/updasteBolg.json", (call, session) -> keepBlog(store, call, session, true));
    }

    private static JSONObject keepBlog(BackendStore store, BackendStandIn.Call call, Session session, boolean publish)
            throws JSONException {
        JSONObject sent = call.json == null ? null : call.json.optJSONObject("blog");
        if (sent == null || sent.optString("blogTime").isEmpty()) {
            return BackendStandIn.actionMsg(1, "no blog day");
        }
        long day = dayStart(WorkflowEndpoints.time(sent.optString("blogTime"), false));
        Record blog = store.records.get(sent.optString("id"));
        if (blog == null || !"blog".equals(blog.module) || !blog.creatorId.equals(session.user.id)) {
            blog = blogOf(store, session.tenantKey, session.user.id, day);
        }
        if (blog == null) {
            if (publish) {
                return BackendStandIn.actionMsg(1, "no blog of yours " + sent.optString("id"));
            }
            blog = store.addRecord("blog", session.user);
            blog.data.put("type", "draft").put("blogTime", day);
        }
        if (publish) {
            blog.data.put("type", "blog");
        }
        blog.data.put("content", sent.optString("content")).put("formData", sent.optString("formData"));
        for (String field : new String[]{"address", "latitude", "longitude"}) {
            if (sent.has(field)) {
                blog.data.put(field, sent.get(field));
            }
        }
        List<String> attachmentIds = new ArrayList<>();
        JSONArray attachments = sent.optJSONArray("attachments");
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            attachmentIds.add(attachments.getJSONObject(i).optString("id"));
        }
        if (attachments != null) {
            blog.data.put("attachmentIds", String.join(",", attachmentIds));
        }
        return new JSONObject().put("blog", blogJson(store, blog, session));
    }

    // ---- Blog statistics (TargetStatisticalManage): for each person of the filter and each day from
    // beginDate to endDate (not after today), the day's blog written that day ("normal"), later
    // ("makeup"), or not at all ("none").

    private static void registerBlogStatistics(BackendStandIn server, BackendStore store) {
        server.on("app/blog/statisticsBlogByPieChart.json", (call, session) -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String status : new String[]{"all", "normal", "makeup", "none"}) {
                counts.put(status, 0);
            }
            for (Object[] day : blogDays(store, session, filter(call))) {
                counts.merge("all", 1, Integer::sum);
                counts.merge((String) day[2], 1, Integer::sum);
            }
            return new JSONObject().put("statisticsByPieChart", new JSONObject(counts));
        });
        // The counts by the filter's dimensionType (day, week, month, year, department, employee), of
        // statisticsType ("all": every status, with the axis' order in xAxisList).
        server.on("app/blog/statisticsBlogByDimensions.json", (call, session) -> {
            JSONObject filter = filter(call);
            String type = filter.optString("statisticsType", "all");
            Map<String, Map<String, Integer>> buckets = new LinkedHashMap<>();
            List<String> axis = new ArrayList<>();
            for (String status : "all".equals(type) ? new String[]{"all", "normal", "makeup", "none"} : new String[]{type}) {
                buckets.put(status, new LinkedHashMap<>());
            }
            List<String> userIds = new ArrayList<>();
            for (Object[] day : blogDays(store, session, filter)) {
                String label = dimension(store, filter.optString("dimensionType", "day"), day);
                if (!axis.contains(label)) {
                    axis.add(label);
                    for (Map<String, Integer> bucket : buckets.values()) {
                        bucket.put(label, 0);
                    }
                }
                for (String status : new String[]{"all", (String) day[2]}) {
                    if (buckets.containsKey(status)) {
                        buckets.get(status).merge(label, 1, Integer::sum);
                    }
                }
                if (!userIds.contains((String) day[0])) {
                    userIds.add((String) day[0]);
                }
            }
            JSONObject dimensions = new JSONObject();
            for (Map.Entry<String, Map<String, Integer>> bucket : buckets.entrySet()) {
                dimensions.put(bucket.getKey(), new JSONObject(bucket.getValue()));
            }
            return new JSONObject().put("statisticsByDimensions", dimensions).put("xAxisList", new JSONArray(axis))
                    .put("filter", new JSONObject().put("userIds", new JSONArray(userIds)));
        });
        // The days of a bar (statisticsType, the dates and tempVar: the department's or person's id), newest
        // first, 10 a page: the blog, or for a day without one the writer and the day.
        server.on("app/blog/queryDetailByDimension.json", (call, session) -> {
            JSONObject filter = filter(call);
            String type = filter.optString("statisticsType", "all");
            List<Object[]> days = blogDays(store, session, filter);
            days.removeIf(day -> !"all".equals(type) && !type.equals(day[2]));
            days.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            int pageNo = Math.max(1, TaskEndpoints.parseInt(call.json == null ? null : call.json.optString("pageNo"), 1));
            JSONArray result = new JSONArray();
            for (int i = (pageNo - 1) * 10; i < Math.min(days.size(), pageNo * 10); i++) {
                Object[] day = days.get(i);
                JSONObject row = day[3] == null ? new JSONObject().put("creator", TaskEndpoints.user(store, (String) day[0]))
                        : blogJson(store, (Record) day[3], session);
                result.put(row.put("blogTime", (long) (Long) day[1]));
            }
            return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", days.size()));
        });
        // The urge of those without a blog: ids "day:userId,userId,;day:userId,;" leave each person a remind of the day.
        server.on("app/remind/batchSend.json", (call, session) -> {
            int sent = 0;
            for (String dayIds : call.param("ids", "").split(";")) {
                String[] parts = dayIds.split(":", 2);
                for (String id : parts.length < 2 ? new String[0] : parts[1].split(",")) {
                    BackendStore.User user = store.users.get(id.trim());
                    if (user != null && user.tenantKey.equals(session.tenantKey)) {
                        Record remind = store.addRecord("remind", session.user);
                        remind.managerId = user.id;
                        remind.data.put("module", "blog").put("refId", "").put("targetName", parts[0])
                                .put("message", "Please write your blog of " + parts[0]).put("read", false);
                        sent++;
                    }
                }
            }
            return sent == 0 ? BackendStandIn.actionMsg(1, "Nobody to remind") : new JSONObject().put("count", sent);
        });
    }

    private static JSONObject filter(BackendStandIn.Call call) {
        JSONObject filter = call.json == null ? null : call.json.optJSONObject("filter");
        return filter == null ? new JSONObject() : filter;
    }

    /**
     * {userId, day start, status, blog or null} for each person and day of the filter: the people named
     * (empIds, else empId; userType "directSubordinate": empId's direct subordinates; none: the tenant), kept
     * to the department or person tempVar of a department or employee bar.
     */
    private static List<Object[]> blogDays(BackendStore store, Session session, JSONObject filter) throws JSONException {
        List<BackendStore.User> people = new ArrayList<>();
        JSONArray named = filter.optJSONArray("empIds");
        String empId = filter.optString("empId", session.user.id);
        for (BackendStore.User user : store.usersOf(session.tenantKey)) {
            boolean asked = "directSubordinate".equals(filter.optString("userType")) ? empId.equals(user.superiorId)
                    : named != null && named.length() > 0 ? named.toString().contains("\"" + user.id + "\"")
                    : !filter.has("empId") || empId.equals(user.id);
            String tempVar = filter.optString("tempVar");
            String dimension = filter.optString("dimensionType");
            if ("department".equals(dimension) && !tempVar.isEmpty() && !tempVar.equals(user.departmentId)
                    || "employee".equals(dimension) && !tempVar.isEmpty() && !tempVar.equals(user.id)) {
                asked = false;
            }
            if (asked) {
                people.add(user);
            }
        }
        List<Object[]> days = new ArrayList<>();
        long end = Math.min(WorkflowEndpoints.time(filter.optString("endDate"), true), System.currentTimeMillis());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dayStart(filter.has("beginDate") ? WorkflowEndpoints.time(filter.optString("beginDate"), false)
                : System.currentTimeMillis()));
        for (; day.getTimeInMillis() <= end; day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (BackendStore.User user : people) {
                Record blog = blogOf(store, session.tenantKey, user.id, day.getTimeInMillis());
                if (blog != null && draft(blog)) {
                    blog = null;
                }
                Calendar next = (Calendar) day.clone();
                next.add(Calendar.DAY_OF_MONTH, 1);
                String status = blog == null ? "none" : blog.created < next.getTimeInMillis() ? "normal" : "makeup";
                days.add(new Object[]{user.id, day.getTimeInMillis(), status, blog});
            }
        }
        return days;
    }

    /** The bar a day falls in: yyyy-MM-dd, year-week, yyyy-MM, yyyy, or "name_id" of the department or person. */
    private static String dimension(BackendStore store, String dimensionType, Object[] day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((Long) day[1]);
        BackendStore.User user = store.users.get((String) day[0]);
        switch (dimensionType) {
            case "week":
                return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.WEEK_OF_YEAR);
            case "month":
                return String.format("%d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            case "year":
                return String.valueOf(calendar.get(Calendar.YEAR));
            case "department":
                for (BackendStore.Unit department : store.tenants.get(user.tenantKey).departments) {
                    if (department.id.equals(user.departmentId)) {
                        return department.name + "_" + department.id;
                    }
                }
                return "_";
            case "employee":
                return user.name + "_" + user.id;
            default:
                return String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH));
        }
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
                .put("read", session == null || readBy(blog, session.user.id)).put("type", blog.data.optString("type", "blog"))
                .put("imageFiles", imageFiles).put("attachments", attachments);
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
        // The report of a person's period (workReport.creator.userId, type, year, serialNumber) or by id, with
        // the items linked to its period; code 900 for a user who may not read it.
        server.on("app/workreport/view.json", (call, session) -> {
            Record report;
            String writer = call.param("workReport.creator.userId", session.user.id);
            String type = call.param("workReport.type", "");
            int year = TaskEndpoints.parseInt(call.param("workReport.year"), 0);
            int serial = TaskEndpoints.parseInt(call.param("workReport.serialNumber"), 0);
            if (call.param("workReport.id") != null) {
                report = reportById(store, session, call.param("workReport.id"));
                if (report != null) {
                    writer = report.creatorId;
                    type = report.data.optString("type");
                    year = report.data.optInt("year");
                    serial = report.data.optInt("serialNumber");
                }
            } else {
                report = report(store, session.tenantKey, writer, type, year, serial);
            }
            if (report != null && !mayRead(store, report, session.user)) {
                return BackendStandIn.actionMsg(900, "You may not read this report: apply for its share");
            }
            // The tenant's report settings for the report's type: every part of a report is shown.
            JSONArray settings = new JSONArray();
            for (String part : new String[] {"CURRENT_ENTITY", "CURRENT_TEXT", "NEXT_TEXT", "SHOW_TEXT", "NEXT_ENTITY"}) {
                settings.put(new JSONObject().put("type", type).put("configName", part).put("status", true));
            }
            if (report == null && call.param("workReport.id") != null) {
                return new JSONObject();
            }
            JSONObject answer = linked(store, session, writer, type, year, serial).put("reportSettings", settings);
            if (report == null) {
                return answer;
            }
            JSONArray readers = report.data.optJSONArray("readers");
            if (readers == null) {
                readers = new JSONArray();
                report.data.put("readers", readers);
            }
            if (!readers.toString().contains("\"" + session.user.id + "\"")) {
                readers.put(session.user.id);
            }
            return answer.put("workReport", reportJson(store, report));
        });
        registerReportLinks(server, store);
        // "Apply share" of a record one may not read (entityId, module): the application waits for the
        // record's writer (a record "shareApply": entityId, module, status "apply").
        server.on("app/blog-message/shareApply.json", (call, session) -> {
            String entityId = call.param("entityId", "");
            Record target = "workreport".equals(call.param("module")) ? reportById(store, session, entityId)
                    : store.records.get(entityId);
            if (target == null && "workflow".equals(call.param("module"))) {
                target = WorkflowEndpoints.flow(store, session, entityId);
            }
            if (target == null || !target.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "no " + call.param("module") + " " + entityId);
            }
            for (Record apply : store.records(session.tenantKey, "shareApply")) {
                if (apply.creatorId.equals(session.user.id) && entityId.equals(apply.data.optString("entityId"))
                        && "apply".equals(apply.data.optString("status"))) {
                    return new JSONObject().put("id", apply.id);
                }
            }
            Record apply = store.addRecord("shareApply", session.user);
            apply.managerId = target.creatorId;
            apply.data.put("entityId", entityId).put("module", call.param("module", "")).put("status", "apply");
            return new JSONObject().put("id", apply.id);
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

    // ---- A report's linked items (ReportFragment): records "reportEntity" of the report's writer, one a
    // linked item: entityId, entityModule, type ("extra": done in the period; "plan": planned for the
    // next one), reportType, reportYear, reportSerialNumber, targetProgress.

    private static void registerReportLinks(BackendStandIn server, BackendStore store) {
        // The period's extra items (extraEntitys) or planned items (planEntitys) become those sent.
        server.on("app/workreport/relevanceEntity.json", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String type = body.optString("type");
            int year = body.optInt("year");
            int serial = body.optInt("serialNumber");
            for (String kind : new String[]{"extra", "plan"}) {
                JSONArray sent = body.optJSONArray(kind + "Entitys");
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    Record item = store.records.get(sent.getJSONObject(i).optString("entityId"));
                    if (item == null || !item.tenantKey.equals(session.tenantKey)) {
                        return BackendStandIn.actionMsg(1, "no " + sent.getJSONObject(i).optString("entityModule")
                                + " " + sent.getJSONObject(i).optString("entityId"));
                    }
                }
            }
            for (String kind : new String[]{"extra", "plan"}) {
                JSONArray sent = body.optJSONArray(kind + "Entitys");
                if (sent == null) {
                    continue;
                }
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < sent.length(); i++) {
                    ids.add(sent.getJSONObject(i).optString("entityId"));
                }
                for (Record link : links(store, session.tenantKey, session.user.id, type, year, serial, kind)) {
                    if (!ids.remove(link.data.optString("entityId"))) {
                        store.records.remove(link.id);
                    }
                }
                for (int i = 0; i < sent.length(); i++) {
                    if (ids.contains(sent.getJSONObject(i).optString("entityId"))) {
                        Record link = store.addRecord("reportEntity", session.user);
                        link.data.put("entityId", sent.getJSONObject(i).optString("entityId"))
                                .put("entityModule", sent.getJSONObject(i).optString("entityModule")).put("type", kind)
                                .put("reportType", type).put("reportYear", year).put("reportSerialNumber", serial)
                                .put("targetProgress", 0);
                    }
                }
            }
            return linked(store, session, session.user.id, type, year, serial);
        });
        // One linked item removed: {reportEntity: {entityId, type, reportType, reportYear, reportSerialNumber}}.
        server.on("app/workreport/deleteEntity.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json.optJSONObject("reportEntity");
            Record link = link(store, session, sent == null ? new JSONObject() : sent);
            if (link == null) {
                return BackendStandIn.actionMsg(1, "no such linked item");
            }
            store.records.remove(link.id);
            return new JSONObject().put("reportEntity", entityJson(link));
        });
        // A planned item's target progress: {reportEntity: {entityId, targetProgress, reportType, reportYear, reportSerialNumber}}.
        server.on("app/workreport/updateTargetProgress.json", (call, session) -> {
            JSONObject sent = call.json == null ? new JSONObject() : call.json.optJSONObject("reportEntity");
            Record link = link(store, session, sent == null ? new JSONObject() : sent);
            if (link == null) {
                return BackendStandIn.actionMsg(1, "no such linked item");
            }
            link.data.put("targetProgress", Math.max(0, Math.min(100, sent.optInt("targetProgress"))));
            return new JSONObject().put("reportEntity", entityJson(link));
        });
    }

    private static List<Record> links(BackendStore store, String tenantKey, String writer, String type, int year,
                                      int serial, String kind) {
        List<Record> links = new ArrayList<>();
        for (Record link : store.records(tenantKey, "reportEntity")) {
            if (link.creatorId.equals(writer) && type.equals(link.data.optString("reportType"))
                    && link.data.optInt("reportYear") == year && link.data.optInt("reportSerialNumber") == serial
                    && kind.equals(link.data.optString("type"))) {
                links.add(link);
            }
        }
        return links;
    }

    /** The user's link that sent names (entityId and period; of its type when sent, else planned first). */
    private static Record link(BackendStore store, Session session, JSONObject sent) {
        for (String kind : sent.has("type") ? new String[]{sent.optString("type")} : new String[]{"plan", "extra"}) {
            for (Record link : links(store, session.tenantKey, session.user.id, sent.optString("reportType"),
                    sent.optInt("reportYear"), sent.optInt("reportSerialNumber"), kind)) {
                if (link.data.optString("entityId").equals(sent.optString("entityId"))) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * The items linked to a writer's period as ReportManage reads them: extra (done in it), next (planned in
     * it for the next period) and plan (planned for it in the period before), each as the links
     * (xEntitys) and the items themselves (xBaseEntitys).
     */
    private static JSONObject linked(BackendStore store, Session session, String writer, String type, int year, int serial)
            throws JSONException {
        Calendar before = Calendar.getInstance();
        before.clear();
        before.set(Calendar.YEAR, year);
        int previousYear = year - 1;
        int previousSerial = serial;
        if (serial > 1 && !"year".equals(type) && !"halfYear".equals(type)) {
            previousYear = year;
            previousSerial = serial - 1;
        } else if ("week".equals(type)) {
            before.set(Calendar.YEAR, previousYear);
            previousSerial = before.getActualMaximum(Calendar.WEEK_OF_YEAR);
        } else if ("month".equals(type) || "season".equals(type)) {
            previousSerial = "month".equals(type) ? 12 : 4;
        }
        JSONObject answer = new JSONObject();
        String[][] lists = {{"extra", "extra"}, {"next", "plan"}, {"plan", "plan"}};
        for (String[] list : lists) {
            boolean previous = "plan".equals(list[0]);
            JSONArray entities = new JSONArray();
            JSONArray items = new JSONArray();
            for (Record link : links(store, session.tenantKey, writer, type, previous ? previousYear : year,
                    previous ? previousSerial : serial, list[1])) {
                Record item = store.records.get(link.data.optString("entityId"));
                if (item != null) {
                    entities.put(entityJson(link));
                    JSONObject json = "task".equals(item.module) ? TaskEndpoints.taskJson(store, item)
                            : new JSONObject(item.data.toString()).put("id", item.id).put("createTime", item.created)
                            .put("creator", TaskEndpoints.user(store, item.creatorId));
                    if ("contactRemind".equals(item.module)) {
                        // as CustomerEndpoints.remindJson: its maker as "creater", named by its customer, else its contact
                        Record customer = store.records.get(item.data.optString("customerId"));
                        Record contact = store.records.get(item.data.optString("contactId"));
                        json.put("creater", json.remove("creator")).put("remindName", customer != null
                                ? customer.data.optString("name") : contact != null ? contact.data.optString("username") : "");
                    }
                    items.put(json.put("module", link.data.optString("entityModule")));
                }
            }
            answer.put(list[0] + "Entitys", entities).put(list[0] + "BaseEntitys", items);
        }
        return answer;
    }

    private static JSONObject entityJson(Record link) throws JSONException {
        return new JSONObject(link.data.toString()).put("id", link.id).put("createTime", link.created)
                .put("reportCreator", Long.parseLong(link.creatorId));
    }

    /** The writer, the writer's superiors, and, for a report shared with some (data "sharers"), those; else everyone. */
    private static boolean mayRead(BackendStore store, Record report, BackendStore.User user) {
        JSONArray sharers = report.data.optJSONArray("sharers");
        if (sharers == null || sharers.length() == 0 || report.creatorId.equals(user.id)
                || sharers.toString().contains("\"" + user.id + "\"")) {
            return true;
        }
        BackendStore.User writer = store.users.get(report.creatorId);
        for (int i = 0; writer != null && writer.superiorId != null && i < store.users.size(); i++) {
            if (writer.superiorId.equals(user.id)) {
                return true;
            }
            writer = store.users.get(writer.superiorId);
        }
        return false;
    }

    /** The periods of checkType (their starts) from beginDate up to endDate, not after today. */
    private static List<Calendar> periods(JSONObject body) {
        String type = body.optString("checkType", "week");
        long end = Math.min(WorkflowEndpoints.time(body.optString("endDate"), true), System.currentTimeMillis());
        List<Calendar> periods = new ArrayList<>();
        Calendar period = Calendar.getInstance();
        // Weeks run Monday to Sunday and week 1 holds January 4, as the app's ReportCalendar counts them.
        period.setFirstDayOfWeek(Calendar.MONDAY);
        period.setMinimalDaysInFirstWeek(4);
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
