package com.zalmevel.teams.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.activity.CalendarSubscribeActivity;
import com.zalmevel.teams.activity.CreateDocumentActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.FolderSettingActivity;
import com.zalmevel.teams.activity.ScanSubscribeActivity;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.fragment.SubscribeDetailFragment;
import com.zalmevel.teams.logic.BaseReportManageCallback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.ReportManage;
import com.zalmevel.teams.logic.BaseScheduleManageCallback;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.widget.NotesAppWidgetProvider;
import com.zalmevel.teams.widget.NotesWidgetService;

import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Schedule, document and report screens, opened as the program opens them, read from what they show. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDocumentScreensTest extends BackendTestCase {

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts a view tree shows once laid out on a 1080x1920 screen. */
    static List<String> shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (TextView text : find(root, TextView.class)) {
            if (text.isShown() && text.getHeight() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Waits until the view tree shows all the texts; a failure names what it shows. */
    static void awaitShown(View root, String... texts) throws InterruptedException {
        try {
            await(() -> shown(root).containsAll(java.util.Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError("shows " + shown(root), e);
        }
    }

    /** The schedule module (app list) draws this month's grid with its week numbers; today's schedule, tapped, opens. */
    @Test
    public void scheduleMonthView() throws Exception {
        BackendStore.User demo = loginDemo();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 30);
        BackendStore.Record walk = store.addRecord("agenda", demo);
        walk.data.put("title", "Harbour walk").put("start", start.getTimeInMillis())
                .put("end", start.getTimeInMillis() + 3600000L);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.calendar)).setup().get();
        String week = String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        await(() -> LaidOut.shows(LaidOut.screen(activity), week));
        // beside the week numbers, the month's days each have a height inside the screen
        View screen = LaidOut.screen(activity);
        int days = 0;
        for (com.zalmevel.teams.calendar.CalendarDayView day : find(screen, com.zalmevel.teams.calendar.CalendarDayView.class)) {
            int[] at = new int[2];
            day.getLocationInWindow(at);
            if (LaidOut.visible(screen, day) && day.getHeight() > 0 && at[1] >= 0 && at[1] + day.getHeight() <= 1920) {
                days++;
            }
        }
        assertTrue(days + " days shown", days >= 28);

        await(() -> LaidOut.shows(LaidOut.screen(activity), "Harbour walk"));
        LaidOut.tap(LaidOut.screen(activity), "Harbour walk");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(walk.id, opened.getStringExtra("EXTRA_SCHEDULEID"));
    }

    /** The device's calendar, which the subscription writes into: calendars by name, events counted. */
    public static class DeviceCalendar extends ContentProvider {
        static final List<String> calendars = new ArrayList<>();
        static int events;

        @Override
        public boolean onCreate() {
            calendars.clear();
            events = 0;
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME});
            for (int i = 0; i < calendars.size(); i++) {
                cursor.addRow(new Object[] {i + 1, calendars.get(i)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            calendars.add(values.getAsString(CalendarContract.Calendars.NAME));
            return ContentUris.withAppendedId(uri, calendars.size());
        }

        @Override
        public int bulkInsert(Uri uri, ContentValues[] values) {
            events += values.length;
            return values.length;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A feed scanned in the settings is read, shown with its colour picker, and subscribed into the device calendar. */
    @Test
    public void icsFeedSubscribed() throws Exception {
        BackendStore.User demo = loginDemo();
        ScheduleManage manage = new ScheduleManage(app);
        AtomicReference<Schedule> created = new AtomicReference<>();
        manage.regScheduleManageListener(new BaseScheduleManageCallback() {
            @Override
            public void onCreateScheduleSuccessed(Schedule schedule, boolean isNew) {
                created.set(schedule);
            }
        });
        Schedule schedule = new Schedule();
        schedule.setTitle("Board meeting");
        long start = System.currentTimeMillis() / 1000 * 1000 + 3600000L;
        schedule.setRealStart(start);
        schedule.setRealEnd(start + 3600000L);
        EmployeeInfo creator = new EmployeeInfo();
        creator.setId(demo.id);
        schedule.setCreator(creator);
        manage.createSchedule(schedule, new ArrayList<>(), null, null, null, null, null);
        await(() -> created.get() != null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);

        ScanSubscribeActivity scan = Robolectric.buildActivity(ScanSubscribeActivity.class,
                new Intent(app, ScanSubscribeActivity.class)).setup().get();
        Intent scanned = new Intent().putExtra("SCAN_RESULT", server.baseUrl() + "app/calendar/subscribe.ics?uid=" + demo.id);
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, scanned);
        CalendarSubscribeActivity activity = Robolectric.buildActivity(CalendarSubscribeActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        LaidOut.menu(activity, activity.getString(R.string.menu_word_subscribe));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(SubscribeDetailFragment.class.getSimpleName()) != null
                || activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SubscribeDetailFragment));
        assertTrue(shown(activity.getWindow().getDecorView()).contains("Demo User"));

        LaidOut.menu(activity, activity.getString(R.string.save));
        assertEquals(app.getString(R.string.subscribe_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DeviceCalendar.events);
        // back on the subscription list, which shows the feed by its name
        await(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SubscribeDetailFragment)
                && shown(activity.getWindow().getDecorView()).contains("Demo User"));
    }

    /** A scanned feed address that the server does not know is told as a failure; no feed opens to subscribe to. */
    @Test
    public void icsFeedMissingOnTheServerIsToldAndNotOpened() throws Exception {
        loginDemo();
        ScanSubscribeActivity scan = Robolectric.buildActivity(ScanSubscribeActivity.class,
                new Intent(app, ScanSubscribeActivity.class)).setup().get();
        Intent scanned = new Intent().putExtra("SCAN_RESULT", server.baseUrl() + "app/calendar/subscribe.ics?uid=nobody");
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, scanned);
        CalendarSubscribeActivity activity = Robolectric.buildActivity(CalendarSubscribeActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        LaidOut.menu(activity, activity.getString(R.string.menu_word_subscribe));
        String failed = app.getString(R.string.internal_error_please_repeat);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast())
                || activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SubscribeDetailFragment));
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SubscribeDetailFragment));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    private static FolderSettingActivity openFolderSetting(Folder folder) {
        return Robolectric.buildActivity(FolderSettingActivity.class,
                FolderSettingActivity.getFolderSettingIntent(RuntimeEnvironment.getApplication(), folder)).setup().get();
    }

    /** A folder's setting screen (the folder's menu in the document list) turns downloads off; opened again it shows so. */
    @Test
    public void folderRightsSet() throws Exception {
        loginDemo();
        Folder folder = new Folder();
        folder.setId("501");
        FolderSettingActivity activity = openFolderSetting(folder);
        await(() -> ((CommonFieldView) activity.findViewById(R.id.field_allow_download)).isChecked());
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.label_disallow));
        LaidOut.menu(activity, activity.getString(R.string.ok));

        FolderSettingActivity again = openFolderSetting(folder);
        await(() -> ((CommonFieldView) again.findViewById(R.id.field_disallow_download)).isChecked());
        assertTrue(!((CommonFieldView) again.findViewById(R.id.field_allow_download)).isChecked());
    }

    /** This week's report, handed in, shows in the work report module with its content. */
    @Test
    public void workReportShown() throws Exception {
        loginDemo();
        ReportManage manage = ReportManage.getInstance(app);
        AtomicReference<Report> created = new AtomicReference<>();
        AtomicReference<Report> sent = new AtomicReference<>();
        manage.regReportManageListener(new BaseReportManageCallback() {
            @Override
            public void createReportSuccessed(Report report) {
                created.set(report);
            }

            @Override
            public void onSendReportSuccessed(Report report) {
                sent.set(report);
            }
        });
        com.zalmevel.teams.model.ReportCalendar now = new com.zalmevel.teams.model.ReportCalendar();
        Report report = new Report();
        report.setType(Report.ReportType.week);
        report.setYear(now.getYear(Report.ReportType.week));
        report.setSerialNumber(now.getSerialNumber(Report.ReportType.week));
        report.setContent("Endpoints for approvals");
        manage.createReport(report);
        await(() -> created.get() != null);
        manage.sendReport(created.get().getId());
        await(() -> sent.get() != null);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.workreport)).setup().get();
        awaitShown(activity.getWindow().getDecorView(), "Endpoints for approvals");
    }

    /**
     * A period with no report yet shows the fields of the tenant's work report form, one under the other; both
     * typed (the second once the form data exists, saved on its own), the report opened again reads both back.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's window, laid out as the finger finds the fields
    public void workReportFormShown() throws Exception {
        // the screen dates a period at 01:00 of its first day (ReportCalendar.setDate) and keeps one that has not
        // begun closed, so the user's clock reads midday: a run in a week's first hour finds this week open too
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        BackendStore.User demo = loginDemo();
        BackendStore.Record form = store.addRecord("form", demo);
        form.data.put("name", "Weekly").put("module", "workreport").put("layoutDetail", new org.json.JSONArray()
                .put(new org.json.JSONObject().put("componentKey", "Text").put("fieldId", "done").put("title", "Highlights"))
                .put(new org.json.JSONObject().put("componentKey", "Text").put("fieldId", "parts").put("title", "Spare parts used")));
        // the user as the address book (synced after a login) holds them: the report screen names its writer from it
        com.zalmevel.teams.model.EmployeeInfo me = new com.zalmevel.teams.model.EmployeeInfo();
        me.setId(demo.id);
        me.setUsername(demo.name);
        me.setDepartment(new com.zalmevel.teams.model.Department());
        com.zalmevel.teams.logic.EmployeeManage.getInstance(app).insertUser(me);
        // a phone a finger works is in touch mode, where the list leaves the focus in the field it holds
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.workreport)).setup().get();
        awaitShown(activity.getWindow().getDecorView(), "Highlights", "Spare parts used");
        // the second field lies under its label, below the first; the user taps the first field under its label
        // (again, if the form was laid out anew meanwhile) and types into it
        await(() -> {
            View screen = LaidOut.screen(activity);
            List<TextView> fields = formFields(screen);
            TextView field = fields.get(0);
            int[] label = new int[2];
            int[] at = new int[2];
            int[] second = new int[2];
            int[] secondLabel = new int[2];
            LaidOut.row(screen, "Highlights").getLocationInWindow(label);
            field.getLocationInWindow(at);
            LaidOut.row(screen, "Spare parts used").getLocationInWindow(secondLabel);
            fields.get(1).getLocationInWindow(second);
            assertTrue(LaidOut.visible(screen, field) && LaidOut.visible(screen, fields.get(1)) && at[1] > label[1]
                    && secondLabel[1] > at[1] && second[1] > secondLabel[1] && second[1] + fields.get(1).getHeight() <= 1920);
            return typed(screen, field, "Two bearings");
        });
        await(() -> store.records(demo.tenantKey, "formdata").stream()
                .anyMatch(data -> String.valueOf(data.data.optJSONArray("dataDetails")).contains("Two bearings")));
        // the form data handed in makes the period's report
        await(() -> !store.records(demo.tenantKey, "workreport").isEmpty());
        // the form data exists now: the second field, typed and left, is saved into it on its own; the list
        // may lay its row out anew under the finger (or hold no fields for a moment: the user waits), and the
        // user taps the field again
        await(() -> {
            View screen = LaidOut.screen(activity);
            List<TextView> fields = formFields(screen);
            if (fields.size() < 2 || !LaidOut.visible(screen, fields.get(1))) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return false;
            }
            return typed(screen, fields.get(1), "Six firebricks");
        });
        await(() -> store.records(demo.tenantKey, "formdata").stream()
                .anyMatch(data -> String.valueOf(data.data.optJSONArray("dataDetails")).contains("Six firebricks")));
        // opened again, the report shows both values on its form
        AppActivity again = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.workreport)).setup().get();
        awaitShown(again.getWindow().getDecorView(), "Highlights", "Spare parts used", "Two bearings", "Six firebricks");
        TimeZone.setDefault(zone);
    }

    /** The work report form's text fields on the laid-out screen, top first. */
    private static List<TextView> formFields(View screen) {
        List<TextView> fields = new ArrayList<>();
        for (TextView text : find(screen, TextView.class)) {
            if (text.getId() == R.id.form_edittext_value) {
                fields.add(text);
            }
        }
        return fields;
    }

    /**
     * A finger's tap on the field; once it holds the focus (a form laid out anew meanwhile takes another
     * tap), the text is typed and the field left, which stores it. False while the tap has not focused it.
     */
    private static boolean typed(View screen, TextView field, String text) {
        LaidOut.touch(screen, field);
        if (!field.hasFocus()) {
            return false;
        }
        field.setText(text);
        field.clearFocus();
        return true;
    }

    /** The notes widget, placed on the home screen, has its buttons and lists a note by its title. */
    @Test
    public void notesWidgetRows() throws Exception {
        loginDemo();
        AtomicReference<EDocument> created = new AtomicReference<>();
        new DocumentManage(app).createNote("Shopping", "Milk, eggs").subscribe(created::set, Throwable::printStackTrace);
        await(() -> created.get() != null);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(NotesAppWidgetProvider.class, R.layout.notes_app_widget);
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertTrue(widget.findViewById(R.id.iv_add).hasOnClickListeners());
        assertTrue(widget.findViewById(R.id.lv_notes) != null);

        NotesWidgetService service = Robolectric.buildService(NotesWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // the widget's own refresh (getNoteList) stores the list on an io thread
        await(() -> {
            rows.onDataSetChanged();
            return rows.getCount() > 0;
        });
        View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Shopping", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().length() > 0);
    }

    /**
     * A document's attachment, uploaded to it, shows as a row of the document's detail, opened from
     * the new document's "Save and open"; a finger's swipe on the row brings out the row's menu.
     */
    @Test
    public void documentAttachmentRowAndItsSwipeMenu() throws Exception {
        BackendStore.User demo = loginDemo();
        CreateDocumentActivity create = Robolectric.buildActivity(CreateDocumentActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.tv_new_document_title)).setText("Site survey");
        LaidOut.tap(LaidOut.screen(create), app.getString(R.string.label_save_and_open));
        await(create::isFinishing);
        Intent opened = shadowOf(create).getNextStartedActivity();
        BackendStore.Record document = store.records.get(opened.getStringExtra("FILEID"));
        document.data.put("docFile", new JSONObject().put("id", store.nextId()).put("name", "survey.txt"));
        store.addRecord("attachment", demo).data.put("name", "plan.pdf").put("size", 2048)
                .put("refId", document.id).put("module", "document");

        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), "plan.pdf"));
        String versions = app.getString(R.string.check_history_version);
        assertFalse(LaidOut.shows(LaidOut.screen(detail), versions));
        LaidOut.swipe(LaidOut.screen(detail), LaidOut.row(LaidOut.screen(detail), "plan.pdf"));
        assertTrue(LaidOut.shows(LaidOut.screen(detail), versions));
    }
}
