package com.zalmevel.teams.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendStatisticsActivity;
import com.zalmevel.teams.activity.AttendStatisticsDetailActivity;
import com.zalmevel.teams.activity.AttendStatisticsPeopleListActivity;
import com.zalmevel.teams.activity.DoodleActivity;
import com.zalmevel.teams.activity.NewCreateWorkflowActivity;
import com.zalmevel.teams.attendance.AttendanceHomeActivity;
import com.zalmevel.teams.customer.CustomerCardActivity;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The attendance statistics' counts (attendance home, title drop-down), a request form's folded group
 * and the picture viewer's "Download the original image", as a finger reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFoldPhotoJobTest extends BackendTestCase {

    /** Every status's count is read on the statistics screen of a 1080x1920 phone, the lower ones after a drag. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void attendanceStatisticsShowEveryCountAfterADrag() throws Exception {
        FreshManages.reset(AttendanceManage.class);
        BackendStore.User demo = loginDemo();
        card(demo, "CHECKIN", 9, 30);
        card(demo, "CHECKOUT", 17, 0);

        AttendanceHomeActivity home = Robolectric.buildActivity(AttendanceHomeActivity.class).setup().get();
        AttendStatisticsActivity statistics = openStatistics(home);
        TextView late = statistics.findViewById(R.id.attend_late_number);
        await(() -> "1 people".contentEquals(late.getText()));

        // each label with the count under it, read where both show; the finger drags the column up between reads
        String[] labels = {statistics.getString(R.string.ask_for_leave), statistics.getString(R.string.label_late),
                statistics.getString(R.string.label_leave_early), statistics.getString(R.string.label_no_sign_in),
                statistics.getString(R.string.label_no_sign_out), statistics.getString(R.string.label_normal_sign_in),
                statistics.getString(R.string.label_normal_sign_out), statistics.getString(R.string.label_field_sign_out)};
        Map<String, String> counts = new LinkedHashMap<>();
        for (int drag = 0; drag < 6 && counts.size() < labels.length; drag++) {
            View screen = LaidOut.screen(statistics);
            for (String label : labels) {
                TextView shown = LaidOut.row(screen, label);
                if (shown != null) {
                    ViewGroup column = (ViewGroup) shown.getParent();
                    TextView count = (TextView) column.getChildAt(column.indexOfChild(shown) + 1);
                    if (LaidOut.visible(screen, count)) {
                        counts.put(label, count.getText().toString());
                    }
                }
            }
            dragUp(screen, 1500, 500);
        }
        assertEquals(Arrays.asList(labels), new ArrayList<>(counts.keySet()));
        assertEquals("1 people", counts.get(statistics.getString(R.string.label_late)));
        assertEquals("1 people", counts.get(statistics.getString(R.string.label_leave_early)));
        assertEquals("0 people", counts.get(statistics.getString(R.string.label_normal_sign_in)));
    }

    /**
     * A touch on "Late" lists the people late this month with their count (a late check-in made after the
     * attendance home opened), and a touch on one of them lists that person's late check-ins.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void lateCountListsThePeopleAndTheirLateCards() throws Exception {
        FreshManages.reset(AttendanceManage.class);
        BackendStore.User demo = loginDemo();
        AttendanceHomeActivity home = Robolectric.buildActivity(AttendanceHomeActivity.class).setup().get();
        card(demo, "CHECKIN", 9, 41);
        AttendStatisticsActivity statistics = openStatistics(home);
        TextView late = statistics.findViewById(R.id.attend_late_number);
        await(() -> "1 people".contentEquals(late.getText()));

        LaidOut.tap(LaidOut.screen(statistics), statistics.getString(R.string.label_late));
        Intent listed = shadowOf(statistics).getNextStartedActivity();
        assertEquals(AttendStatisticsPeopleListActivity.class.getName(), listed.getComponent().getClassName());
        AttendStatisticsPeopleListActivity people = Robolectric.buildActivity(AttendStatisticsPeopleListActivity.class,
                listed).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(people), demo.name));
        assertTrue(LaidOut.shows(LaidOut.screen(people), "1 times"));

        LaidOut.tap(LaidOut.screen(people), demo.name);
        Intent detailed = shadowOf(people).getNextStartedActivity();
        assertEquals(AttendStatisticsDetailActivity.class.getName(), detailed.getComponent().getClassName());
        AttendStatisticsDetailActivity cards = Robolectric.buildActivity(AttendStatisticsDetailActivity.class,
                detailed).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(cards), "09:41"));
        assertTrue(LaidOut.shows(LaidOut.screen(cards), "Gate"));
        assertTrue(LaidOut.shows(LaidOut.screen(cards),
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
    }

    /** A request form's folded group opens under a touch on its bar's title, and closes under the next. */
    @Test
    public void foldedGroupIsOpenedAndClosedByItsBar() throws Exception {
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.User demo = loginDemo();
        BackendStore.Record trip = store.addRecord("form", demo);
        trip.data.put("name", "Trip").put("ownerShip", "company").put("category", "HR")
                .put("layoutDetail", new JSONArray()
                        .put(new JSONObject().put("componentKey", "Text").put("fieldId", "city").put("title", "City"))
                        .put(new JSONObject().put("componentKey", "Fold").put("fieldId", "more")
                                .put("title", "More details").put("isHide", true)
                                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "DateComponent")
                                        .put("fieldId", "back").put("title", "Return date"))
                                        .put(new JSONObject().put("componentKey", "Text").put("fieldId", "hotel")
                                                .put("title", "Hotel")))));
        Form form = new Form();
        form.setId(trip.id);
        form.setName("Trip");
        NewCreateWorkflowActivity screen = Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                new Intent(app, NewCreateWorkflowActivity.class).putExtra("EXTRA_FORM_OBJECT", form)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "City") && LaidOut.shows(LaidOut.screen(screen), "More details"));
        assertFalse(LaidOut.shows(LaidOut.screen(screen), "Return date"));
        assertFalse(LaidOut.shows(LaidOut.screen(screen), "Hotel"));
        // the bar shows its arrow beside the title
        View bar = (View) LaidOut.row(LaidOut.screen(screen), "More details").getParent();
        assertTrue(LaidOut.visible(LaidOut.screen(screen), bar.findViewById(R.id.iv_arrow)));

        LaidOut.tap(LaidOut.screen(screen), "More details");
        assertTrue(LaidOut.shows(LaidOut.screen(screen), "Return date"));
        assertTrue(LaidOut.shows(LaidOut.screen(screen), "Hotel"));
        LaidOut.tap(LaidOut.screen(screen), "More details");
        assertFalse(LaidOut.shows(LaidOut.screen(screen), "Return date"));
        assertFalse(LaidOut.shows(LaidOut.screen(screen), "Hotel"));
    }

    /**
     * The picture viewer as a finger opens it: a visit on a customer's card shows its picture, and a
     * touch on the picture opens the viewer, whose picture page fills the 1080x1920 screen. Once the
     * picture shows, a touch on "Download the original image" says it is downloading and fetches the
     * original from the server into the app's long-picture folder, after which the page shows the
     * original and the word goes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void originalPictureIsDownloadedByItsWord() throws Exception {
        FreshManages.reset(FileManage.class);
        BackendStore.User demo = loginDemo();
        // a picture the server keeps: the stand-in serves a user's photo file by its id (dl/{id})
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        demo.avatar = store.nextId();
        store.files.put(demo.avatar, jpeg.toByteArray());
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Quarry Co");
        store.addRecord("visit", demo).data.put("targetId", customer.id).put("module", "customer")
                .put("content", "Photo of the site").put("imageFiles", new JSONArray().put(new JSONObject()
                        .put("imageUrl", demo.avatar).put("smallUrl", demo.avatar).put("name", "site.jpg")));
        // the downloader's own service, bound as the system would bind it for the app
        Intent downloader = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class,
                downloader).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloader,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(downloader));

        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", customer.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Photo of the site"));
        View visit = (View) LaidOut.row(LaidOut.screen(card), "Photo of the site").getParent();
        LaidOut.touch(LaidOut.screen(card), visit.findViewById(R.id.img_one));
        // the picture zooms in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow viewer = shadowOf(app).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        View window = viewer.getContentView().getRootView();
        try {
            // the picture shows: its loading wheel goes
            await(() -> {
                View loading = LaidOut.screen(window).findViewById(R.id.loading);
                return loading != null && loading.getVisibility() == View.GONE;
            });
            View picture = window.findViewById(R.id.image);
            assertTrue(LaidOut.visible(LaidOut.screen(window), picture));
            assertEquals(1080, picture.getWidth());
            assertTrue("the picture is " + picture.getHeight() + " high", picture.getHeight() > 1920 * 3 / 4);
            assertTrue(LaidOut.shows(LaidOut.screen(window), "1/1"));
            String download = app.getString(R.string.download_orgin_image);
            String downloading = app.getString(R.string.download_orgin_image_ing);
            LaidOut.tap(LaidOut.screen(window), download);
            assertTrue(LaidOut.shows(LaidOut.screen(window), downloading));
            File original = new File(FileUtils.getLongPicturePath(demo.avatar));
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return original.length() == jpeg.size() && !LaidOut.shows(LaidOut.screen(window), downloading)
                        && !LaidOut.shows(LaidOut.screen(window), download);
            });
        } finally {
            FileDownloader.getImpl().unBindService();
        }
    }

    /** A long touch on the shown picture, then the dialog's "Edit": the picture opens in the editor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longTouchedPictureOpensInTheEditor() throws Exception {
        BackendStore.User demo = loginDemo();
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        demo.avatar = store.nextId();
        store.files.put(demo.avatar, jpeg.toByteArray());
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Quarry Co");
        store.addRecord("visit", demo).data.put("targetId", customer.id).put("module", "customer")
                .put("content", "Photo of the site").put("imageFiles", new JSONArray().put(new JSONObject()
                        .put("imageUrl", demo.avatar).put("smallUrl", demo.avatar).put("name", "site.jpg")));
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", customer.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Photo of the site"));
        View visit = (View) LaidOut.row(LaidOut.screen(card), "Photo of the site").getParent();
        LaidOut.touch(LaidOut.screen(card), visit.findViewById(R.id.img_one));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View window = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
        await(() -> {
            View loading = LaidOut.screen(window).findViewById(R.id.loading);
            return loading != null && loading.getVisibility() == View.GONE;
        });
        LaidOut.longTouch(LaidOut.screen(window), window.findViewById(R.id.image));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LaidOut.tap(LaidOut.screen(dialog), "Edit");
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(DoodleActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /** The attendance home's title drop-down, then its "Attendance statistics". */
    private static AttendStatisticsActivity openStatistics(AttendanceHomeActivity home) {
        LaidOut.tap(LaidOut.screen(home), String.format(home.getString(R.string.mineattendance),
                home.getString(R.string.dropmenu_str_me)));
        LaidOut.tap(LaidOut.screen(home), home.getString(R.string.attend_statistics));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AttendStatisticsActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(AttendStatisticsActivity.class, opened).setup().get();
    }

    private void card(BackendStore.User user, String type, int hour, int minute) throws Exception {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        store.addRecord("timecard", user).data.put("type", type).put("addTime", at.getTimeInMillis())
                .put("checkAddress", "Gate");
    }

    /** A finger drawn up the middle of the laid-out screen from y `from` to y `to`; lets the column settle. */
    private static void dragUp(View root, int from, int to) {
        long at = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(at, at + i * 20, MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(at, at + 400, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
