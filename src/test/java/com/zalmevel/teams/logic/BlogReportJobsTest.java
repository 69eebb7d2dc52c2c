package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.ReportStatisticsVo;
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blog and work report jobs through BlogManage, ReportManage, TargetStatisticalManage and UrgeManage. */
@RunWith(RobolectricTestRunner.class)
public class BlogReportJobsTest extends BackendTestCase {

    @org.junit.Before
    public void dropOldManages() throws Exception {
        // The Manage singletons keep the previous test's context and host (see requests-jobs-flow.md).
        FreshManages.reset(ApiRequestManage.class, BlogManage.class, ReportManage.class, TargetStatisticalManage.class, UrgeManage.class);
    }

    @Test
    public void dailyBlogIsPublishedAndShownOnItsDay() throws Exception {
        loginDemo();
        final AtomicReference<Blog> published = new AtomicReference<>();
        final AtomicReference<ArrayList<BlogDatePage>> pages = new AtomicReference<>();
        BlogManage manage = BlogManage.getInstance(app);
        BaseBlogManageCallback callback = new BaseBlogManageCallback() {
            @Override
            public void onPublishBlogSuccess(long id, Blog blog) {
                published.set(blog);
            }

            @Override
            public void onGetBlogDatePagesSuccess(long id, String userId, ArrayList<BlogDatePage> list) {
                pages.set(list);
            }
        };
        manage.regBlogManageListener(callback);
        long today = System.currentTimeMillis();
        manage.publishBlog(callback.getCallbackId(), null, "Served the workflow endpoints", today, 0, 0, "");
        await(() -> published.get() != null);

        manage.getBlogsByUserId(callback.getCallbackId(), "", 7, 1, 0, false);
        await(() -> pages.get() != null);
        BlogDatePage first = pages.get().get(0);
        assertEquals(Utility.getDateDisplay(today), Utility.getDateDisplay(first.getDate()));
        assertEquals("Served the workflow endpoints", first.getBlog().getContent());
        assertNull("yesterday has no blog", pages.get().get(1).getBlog());

        // the blog module's list shows the day's blog on the laid-out screen
        com.zalmevel.teams.applist.AppActivity blogs = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.applist.AppActivity.class, new android.content.Intent(app, com.zalmevel.teams.applist.AppActivity.class)
                        .putExtra("SELECTED_APP", com.zalmevel.teams.model.Module.blog)).setup().get();
        await(() -> com.zalmevel.teams.screens.LaidOut.shows(com.zalmevel.teams.screens.LaidOut.screen(blogs),
                "Served the workflow endpoints"));
    }

    /** The blog list's drop-down item "Comments on my blogs" lists my blogs that a colleague commented on, not the others. */
    @Test
    public void commentsOnMeListTheBlogsCommentedOn() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        BackendStore.Record commented = store.addRecord("blog", demo);
        commented.data.put("content", "Moved the servers").put("blogTime", day.getTimeInMillis());
        day.add(Calendar.DAY_OF_MONTH, -1);
        store.addRecord("blog", demo).data.put("content", "Tidied the desk").put("blogTime", day.getTimeInMillis());
        store.addRecord("comment", ann).data.put("targetId", commented.id).put("module", "blog").put("content", "Well done");

        com.zalmevel.teams.applist.AppActivity blogs = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.applist.AppActivity.class, new android.content.Intent(app, com.zalmevel.teams.applist.AppActivity.class)
                        .putExtra("SELECTED_APP", com.zalmevel.teams.model.Module.blog)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(blogs), "Tidied the desk"));
        fromDropDown(blogs, app.getString(com.zalmevel.teams.R.string.comment_my_blog));
        await(() -> LaidOut.shows(LaidOut.screen(blogs), "Moved the servers") && !LaidOut.shows(LaidOut.screen(blogs), "Tidied the desk"));
    }

    /**
     * A colleague's blog is listed under "Unread blogs" until a finger held on it marks it read: the stand-in
     * keeps the reader, and the list opened anew has no unread blog left.
     */
    @Test
    public void unreadColleagueBlogLeavesTheUnreadListOnceMarkedRead() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record blog = store.addRecord("blog", ann);
        blog.data.put("content", "Visited the new client").put("blogTime",
                java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());

        com.zalmevel.teams.applist.AppActivity blogs = moduleTab(com.zalmevel.teams.model.Module.blog);
        fromDropDown(blogs, app.getString(com.zalmevel.teams.R.string.unread_blog));
        await(() -> LaidOut.shows(LaidOut.screen(blogs), "Visited the new client"));
        LaidOut.longTouch(LaidOut.screen(blogs), LaidOut.row(LaidOut.screen(blogs), "Visited the new client"));
        await(() -> String.valueOf(blog.data.optJSONArray("readers")).contains("\"" + demo.id + "\""));

        com.zalmevel.teams.applist.AppActivity again = moduleTab(com.zalmevel.teams.model.Module.blog);
        fromDropDown(again, app.getString(com.zalmevel.teams.R.string.unread_blog));
        await(() -> LaidOut.shows(LaidOut.screen(again), app.getString(com.zalmevel.teams.R.string.blog_no_unread_blog)));
        assertFalse(LaidOut.shows(LaidOut.screen(again), "Visited the new client"));
    }

    /** The module's screen, as the app list opens it. */
    private com.zalmevel.teams.applist.AppActivity moduleTab(com.zalmevel.teams.model.Module module) {
        return org.robolectric.Robolectric.buildActivity(com.zalmevel.teams.applist.AppActivity.class,
                new android.content.Intent(app, com.zalmevel.teams.applist.AppActivity.class)
                        .putExtra("SELECTED_APP", module)).setup().get();
    }

    /**
     * The reports' drop-down lists "Shared with me" (a colleague's reports) and "Commented reports" (mine that a
     * colleague commented on) in place of my own report: every row shows, named with its writer.
     */
    @Test
    public void reportListsShowEveryRowWithItsWriter() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int week = 1; week <= 3; week++) {
            BackendStore.Record report = store.addRecord("workreport", ann);
            report.data.put("id", report.id).put("type", "week").put("year", year).put("serialNumber", week);
        }
        BackendStore.Record mine = store.addRecord("workreport", demo);
        mine.data.put("id", mine.id).put("type", "week").put("year", year).put("serialNumber", 4);
        store.addRecord("comment", ann).data.put("targetId", mine.id).put("module", "workreport").put("content", "Good week");

        com.zalmevel.teams.applist.AppActivity reports = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.applist.AppActivity.class, new android.content.Intent(app, com.zalmevel.teams.applist.AppActivity.class)
                        .putExtra("SELECTED_APP", com.zalmevel.teams.model.Module.workreport)).setup().get();
        fromDropDown(reports, app.getString(com.zalmevel.teams.R.string.menu_word_shared_reports));
        await(() -> LaidOut.shows(LaidOut.screen(reports), "Ann report of week 1")
                && LaidOut.shows(LaidOut.screen(reports), "Ann report of week 2")
                && LaidOut.shows(LaidOut.screen(reports), "Ann report of week 3"));
        fromDropDown(reports, app.getString(com.zalmevel.teams.R.string.menu_word_commented_reports));
        await(() -> LaidOut.shows(LaidOut.screen(reports), demo.name + " report of week 4")
                && !LaidOut.shows(LaidOut.screen(reports), "Ann report of week 1"));
    }

    /**
     * A blog written on the blog screen with a picture (today's row → the editor → its file picker hands back a
     * JPEG → "Publish"): the row shows the picture, and a finger on it opens the picture viewer at "1/1".
     */
    @Test
    public void blogPictureShowsInItsRowAndOpensTheViewer() throws Exception {
        BackendStore.User demo = loginDemo();
        store.tenants.get(demo.tenantKey).blogFormId = null; // no blog form: the blog is written in the editor
        com.zalmevel.teams.applist.AppActivity blogs = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.applist.AppActivity.class, new android.content.Intent(app, com.zalmevel.teams.applist.AppActivity.class)
                        .putExtra("SELECTED_APP", com.zalmevel.teams.model.Module.blog)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(blogs), app.getString(com.zalmevel.teams.R.string.empty_text)));
        LaidOut.tap(LaidOut.screen(blogs), app.getString(com.zalmevel.teams.R.string.empty_text));
        android.content.Intent write = shadowOf(blogs).getNextStartedActivityForResult().intent;
        com.zalmevel.teams.activity.TransparentEditActivity editor = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.activity.TransparentEditActivity.class, write).setup().get();
        ((android.widget.EditText) editor.findViewById(com.zalmevel.teams.R.id.et_sendmessage)).setText("Photographed the new sign");
        LaidOut.touch(LaidOut.screen(editor), editor.findViewById(com.zalmevel.teams.R.id.btn_file));
        android.content.Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        java.io.File photo = new java.io.File(app.getFilesDir(), "sign.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(chooser, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("EXTRA_SELECTED_PATH", new ArrayList<>(List.of(photo.getAbsolutePath()))));
        LaidOut.menu(editor, app.getString(com.zalmevel.teams.R.string.menu_publish));
        await(editor::isFinishing);
        shadowOf(blogs).receiveResult(write, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // the published blog's row shows its picture with a size; a finger on it opens the viewer
        AtomicReference<android.view.View> picture = new AtomicReference<>();
        await(() -> {
            android.widget.TextView content = LaidOut.row(LaidOut.screen(blogs), "Photographed the new sign");
            picture.set(content == null ? null : imageIn((android.view.View) content.getParent()));
            return picture.get() != null && LaidOut.visible(LaidOut.screen(blogs), picture.get());
        });
        LaidOut.touch(LaidOut.screen(blogs), picture.get());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.widget.PopupWindow viewer = shadowOf(app).getLatestPopupWindow();
        assertTrue(viewer != null && viewer.isShowing());
        assertTrue(LaidOut.shows(LaidOut.screen(viewer.getContentView().getRootView()), "1/1"));
    }

    /**
     * One's own draft of today, touched in its row on the blog screen, opens the editor with its text and the "edit"
     * title; "Publish" there sends it: the stand-in keeps it published.
     */
    @Test
    public void draftBlogOpenedFromItsRowAndSent() throws Exception {
        BackendStore.User demo = loginDemo();
        store.tenants.get(demo.tenantKey).blogFormId = null; // no blog form: the blog is written in the editor
        BackendStore.Record draft = store.addRecord("blog", demo);
        draft.data.put("content", "Half-written notes").put("type", "draft").put("blogTime",
                java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        com.zalmevel.teams.applist.AppActivity blogs = moduleTab(com.zalmevel.teams.model.Module.blog);
        await(() -> LaidOut.shows(LaidOut.screen(blogs), "Half-written notes"));
        LaidOut.tap(LaidOut.screen(blogs), "Half-written notes");
        android.content.Intent write = shadowOf(blogs).getNextStartedActivityForResult().intent;
        assertEquals(com.zalmevel.teams.activity.TransparentEditActivity.class.getName(), write.getComponent().getClassName());
        com.zalmevel.teams.activity.TransparentEditActivity editor = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.activity.TransparentEditActivity.class, write).setup().get();
        assertEquals("Half-written notes", ((android.widget.EditText) editor.findViewById(
                com.zalmevel.teams.R.id.et_sendmessage)).getText().toString());
        LaidOut.menu(editor, app.getString(com.zalmevel.teams.R.string.menu_publish));
        await(editor::isFinishing);
        shadowOf(blogs).receiveResult(write, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> "blog".equals(draft.data.optString("type")));
        assertEquals("Half-written notes", draft.data.optString("content"));
    }

    private static android.view.View imageIn(android.view.View view) {
        if (view instanceof android.widget.ImageView) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = imageIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Touches the title and, in its drop-down (half a screen high: its list scrolls to the item), the word. */
    private static void fromDropDown(com.zalmevel.teams.applist.AppActivity activity, String word) {
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(com.zalmevel.teams.R.id.tv_action_title));
        com.zalmevel.teams.custom.dropmenu.DropDownMenu menu = (com.zalmevel.teams.custom.dropmenu.DropDownMenu)
                activity.getDropDownLayout().getChildAt(activity.getDropDownLayout().getChildCount() - 1);
        android.support.v7.widget.RecyclerView rows = menu.findViewById(com.zalmevel.teams.R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (word.equals(menu.getDropDownMenuItem(i).menuTitle)) {
                rows.scrollToPosition(i);
            }
        }
        LaidOut.tap(LaidOut.screen(activity), word);
    }

    /**
     * This week's report handed in: "+" beside the finished items → "Link a task" → the task picked and Finish links it (the
     * stand-in keeps the link); the report opened anew lists the task, and its row swiped → Delete unlinks it.
     */
    @Test
    public void reportLinkedTaskIsAddedAndRemoved() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record task = store.addRecord("task", demo);
        task.data.put("name", "Ship the release");
        handInWeekReport("Prepared the release");
        com.zalmevel.teams.applist.AppActivity report = moduleTab(com.zalmevel.teams.model.Module.workreport);
        android.view.View add = report.findViewById(com.zalmevel.teams.R.id.iv_add_finished);
        await(() -> add.isShown() && LaidOut.visible(LaidOut.screen(report), add));
        LaidOut.touch(LaidOut.screen(report), add);
        android.view.View menu = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
        LaidOut.tap(LaidOut.screen(menu), app.getString(com.zalmevel.teams.R.string.menu_word_link_task));
        android.content.Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        com.zalmevel.teams.activity.CommonSelectActivity picker = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.activity.CommonSelectActivity.class, pick).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Ship the release"));
        LaidOut.tap(LaidOut.screen(picker), "Ship the release");
        LaidOut.menu(picker, app.getString(com.zalmevel.teams.R.string.finish));
        shadowOf(report).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> store.records(demo.tenantKey, "reportEntity").size() == 1);
        assertEquals(task.id, store.records(demo.tenantKey, "reportEntity").get(0).data.optString("entityId"));

        com.zalmevel.teams.applist.AppActivity again = moduleTab(com.zalmevel.teams.model.Module.workreport);
        String row = app.getString(com.zalmevel.teams.R.string.report_relevant_task_pre, "Ship the release");
        await(() -> LaidOut.shows(LaidOut.screen(again), row));
        LaidOut.swipe(LaidOut.screen(again), LaidOut.row(LaidOut.screen(again), row));
        LaidOut.tap(LaidOut.screen(again), app.getString(com.zalmevel.teams.R.string.delete));
        await(() -> store.records(demo.tenantKey, "reportEntity").isEmpty());
    }

    @Test
    public void refusedBlogIsKeptInTheDrafts() throws Exception {
        loginDemo();
        long before = System.currentTimeMillis();
        final List<String> finished = new ArrayList<>();
        BlogManage manage = BlogManage.getInstance(app);
        BaseBlogManageCallback callback = new BaseBlogManageCallback() {
            @Override
            public void onApiFinished() {
                finished.add("done");
            }
        };
        manage.regBlogManageListener(callback);
        manage.publishBlog(callback.getCallbackId(), null, "", System.currentTimeMillis(), 0, 0, "");
        await(() -> !finished.isEmpty());

        assertTrue("an empty blog is not published", store.records(store.findByAccount("demo").tenantKey, "blog").isEmpty());
        int drafts = 0;
        for (com.zalmevel.teams.model.ApiRequest draft : ApiRequestManage.getInstance(app).loadDraftApiRequest()) {
            drafts += "app/blog.json".equals(draft.getUrl()) && draft.getTime() >= before ? 1 : 0;
        }
        assertEquals("the refused blog waits in the drafts", 1, drafts);
    }

    private static class Reports extends BaseReportManageCallback {
        final AtomicReference<Report> created = new AtomicReference<>();
        final AtomicReference<Report> shown = new AtomicReference<>();
        final AtomicReference<Report> updated = new AtomicReference<>();
        final AtomicReference<Report> sent = new AtomicReference<>();

        @Override
        public void createReportSuccessed(Report report) {
            created.set(report);
        }

        @Override
        public void getReportSuccessed(Report report, List<Report.ReportSetting> settingList, long callbackId) {
            shown.set(report);
        }

        @Override
        public void updateReportSuccessed(Report report) {
            updated.set(report);
        }

        @Override
        public void onSendReportSuccessed(Report report) {
            sent.set(report);
        }
    }

    private static Report weekReport(String content) {
        com.zalmevel.teams.model.ReportCalendar now = new com.zalmevel.teams.model.ReportCalendar();
        Report report = new Report();
        report.setType(Report.ReportType.week);
        report.setYear(now.getYear(Report.ReportType.week));
        report.setSerialNumber(now.getSerialNumber(Report.ReportType.week));
        report.setContent(content);
        return report;
    }

    /** Writes this week's report as the report screen does: create, then send. */
    private Report handInWeekReport(String content) throws Exception {
        ReportManage manage = ReportManage.getInstance(app);
        Reports reports = new Reports();
        manage.regReportManageListener(reports);
        manage.createReport(weekReport(content));
        await(() -> reports.created.get() != null);
        manage.sendReport(reports.created.get().getId());
        await(() -> reports.sent.get() != null);
        return reports.sent.get();
    }

    @Test
    public void weekReportIsWrittenShownAndChanged() throws Exception {
        BackendStore.User demo = loginDemo();
        Report handedIn = handInWeekReport("Endpoints for approvals");

        ReportManage manage = ReportManage.getInstance(app);
        Reports reports = new Reports();
        manage.regReportManageListener(reports);
        Report period = weekReport(null);
        manage.getReport(period.getYear(), period.getSerialNumber(), Report.ReportType.week, demo.id, 1, null, null);
        await(() -> reports.shown.get() != null);
        assertEquals(handedIn.getId(), reports.shown.get().getId());
        assertEquals("Endpoints for approvals", reports.shown.get().getContent());

        manage.updateReport(handedIn.getId(), "Endpoints and tests", null, "Statistics");
        await(() -> reports.updated.get() != null);
        assertEquals("Endpoints and tests", reports.updated.get().getContent());
        assertEquals("Statistics", reports.updated.get().getPlan());

        // A colleague finds it among the unread reports until opening it.
        store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        login("boss", "boss123");
        assertEquals(1, unreadReports().size());
        manage = ReportManage.getInstance(app);
        Reports opened = new Reports();
        manage.regReportManageListener(opened);
        manage.getReport(handedIn.getId(), 1, null, null);
        await(() -> opened.shown.get() != null);
        assertEquals("Endpoints and tests", opened.shown.get().getContent());
        assertTrue(unreadReports().isEmpty());
    }

    private List<Report> unreadReports() throws Exception {
        final AtomicReference<List<Report>> listed = new AtomicReference<>();
        ReportManage manage = ReportManage.getInstance(app);
        manage.regReportManageListener(new BaseReportManageCallback() {
            @Override
            public void getReplyReportsSuccessed(ArrayList<Report> reportList) {
                listed.set(reportList);
            }
        });
        manage.getReplyAndFeedbackOfReport(1, "UNREAD", false);
        await(() -> listed.get() != null);
        return listed.get();
    }

    @Test
    public void reportStatisticsCountMissingReportsAndUrgeThoseWhoOweThem() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        handInWeekReport("Done");

        final AtomicReference<ReportStatisticsVo> counts = new AtomicReference<>();
        TargetStatisticalManage statistics = TargetStatisticalManage.getInstance(app);
        statistics.regStatisticalManageListener(new BaseStatisticalCallback() {
            @Override
            public void onGetReportStatisticsPieChartData(long callbackId, ReportStatisticsVo report) {
                counts.set(report);
            }
        });
        ReportStatisticsParam param = new ReportStatisticsParam();
        String today = Utility.getDateDisplay(System.currentTimeMillis());
        param.setBeginDate(today);
        param.setEndDate(today);
        param.setCheckType("week");
        param.setEmployeeIds(new ArrayList<>(List.of(demo.id, boss.id)));
        statistics.getReportPieChartData(1, param);
        await(() -> counts.get() != null);
        assertEquals(2, counts.get().getTotalCount());
        assertEquals(1, counts.get().getNormalCount());
        assertEquals(1, counts.get().getNoneCount());

        // The installed build's version, which UrgeManage sends (the manifest has none yet: requests-jobs-flow.md).
        android.content.pm.PackageInfo installed = org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        if (installed.versionName == null) {
            installed.versionName = com.zalmevel.teams.BuildConfig.VERSION_NAME;
        }
        final List<String> results = new ArrayList<>();
        UrgeManage urge = UrgeManage.getInstance(app);
        urge.regUrgeManageListener(new IUrgeCallback() {
            @Override
            public void OnUrgeSuccess() {
                results.add("ok");
            }

            @Override
            public void OnUrgeFaile(String error) {
                results.add("refused");
            }
        });
        UrgeParam nobody = new UrgeParam();
        nobody.setIds("no-such-user");
        nobody.setType("workreport");
        urge.urge(nobody);
        await(() -> results.size() == 1);
        UrgeParam owed = new UrgeParam();
        owed.setIds(boss.id);
        owed.setType("workreport");
        owed.setContent("Please hand in your week report");
        urge.urge(owed);
        await(() -> results.size() == 2);
        assertEquals(List.of("refused", "ok"), results);
        int reminds = 0;
        for (BackendStore.Record remind : store.records(demo.tenantKey, "remind")) {
            reminds += boss.id.equals(remind.managerId) ? 1 : 0;
        }
        assertEquals(1, reminds);
    }
}
