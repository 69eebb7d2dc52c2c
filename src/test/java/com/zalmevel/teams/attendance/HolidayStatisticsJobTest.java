package com.zalmevel.teams.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonDobuleSlidingActivity;
import com.zalmevel.teams.activity.HolidayHistoryActivity;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.screens.LaidOut;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Holiday statistics, opened as the attendance home's menu opens it (CommonDobuleSlidingActivity.launch:
 * no extras), over the server's leave types and leave records (server data: the stand-in serves no
 * leave request form).
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayStatisticsJobTest extends BackendTestCase {

    @Test
    public void tableShowsTheLeaveTypesAndMyDaysThisYearAndTheLeaveBehindThem() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record annual = store.addRecord("vacationType", demo);
        annual.data.put("name", "Annual leave").put("days", 10);
        store.addRecord("vacationType", demo).data.put("name", "Sick leave").put("days", 0);
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), Calendar.JANUARY, 10, 9, 0);
        leave(demo, annual, day.getTimeInMillis(), 2, "Family trip");
        day.add(Calendar.YEAR, -1);
        leave(demo, annual, day.getTimeInMillis(), 3, "Last year");

        // the attendance home's title menu opened where its title shows, its holiday statistics row touched
        AttendanceHomeActivity home = Robolectric.buildActivity(AttendanceHomeActivity.class).setup().get();
        LaidOut.tap(LaidOut.screen(home), String.format(home.getString(R.string.mineattendance), home.getString(R.string.dropmenu_str_me)));
        LaidOut.tap(LaidOut.screen(home), home.getString(R.string.holiday_statistics_title));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonDobuleSlidingActivity.class.getName(), opened.getComponent().getClassName());
        Activity table = Robolectric.buildActivity(CommonDobuleSlidingActivity.class, opened).setup().get();
        View rows = table.findViewById(R.id.rv_room);
        await(() -> !texts(laidOut(table, rows)).isEmpty());
        assertEquals(Arrays.asList("Annual leave", "Remaining", "Carried over", "Allowance", "Sick leave"),
                texts(table.findViewById(R.id.holiday_statistics_right_title_container)));
        assertEquals(Arrays.asList("Demo User"), texts(table.findViewById(R.id.rv_layer)));
        // annual leave: remaining, carried over, allowance, used; sick leave: used
        assertEquals(Arrays.asList("8", "0", "10", "2", "0"), texts(rows));
        // the name beside the values, on the same row, inside the screen
        View screen = LaidOut.screen(table);
        TextView name = LaidOut.row(screen, "Demo User");
        TextView remaining = LaidOut.row(screen, "8");
        assertTrue(inside(name) && inside(remaining) && inside(LaidOut.row(screen, "Sick leave")));
        assertTrue(location(name)[0] + name.getWidth() <= location(remaining)[0]);
        assertTrue(Math.abs(location(name)[1] - location(remaining)[1]) < name.getHeight() / 2);

        LaidOut.tap(screen, "8");
        Intent detail = shadowOf(table).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(HolidayHistoryActivity.class, detail).setup().get();
        ListView list = history.findViewById(R.id.holiday_history_listview);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(laidOut(history, list)).contains("Annual leave(Family trip)"));
    }

    /** After the filter menu changes the rows, a tapped name opens that person's card, not one of the rows before. */
    @Test
    public void nameTappedAfterTheFilterChangedOpensThatPersonsCard() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User worker = store.addUser(store.tenants.get(demo.tenantKey), "worker", "w", "Worker");
        worker.superiorId = demo.id;
        CommonDobuleSlidingActivity table = Robolectric.buildActivity(CommonDobuleSlidingActivity.class,
                new Intent(app, CommonDobuleSlidingActivity.class)).setup().get();
        View names = table.findViewById(R.id.rv_layer);
        await(() -> texts(laidOut(table, names)).equals(Arrays.asList("Demo User")));

        // the filter menu slides in; its rows are touched where their labels show
        LaidOut.menu(table, table.getString(R.string.menu_word_filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int label : new int[]{R.string.label_people, R.string.label_self, R.string.label_direct_subordinate, R.string.ok}) {
            LaidOut.tap(LaidOut.screen(table), table.getString(label));
        }
        await(() -> texts(laidOut(table, names)).equals(Arrays.asList("Worker")));
        LaidOut.tap(LaidOut.screen(table), "Worker");
        assertEquals(worker.id, shadowOf(table).getNextStartedActivity().getStringExtra("USERID"));
    }

    /** The filter's Date head opens the periods; last year, ticked by its box, counts last year's leave. */
    @Test
    public void lastYearTickedInTheFilterCountsLastYearsLeave() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record annual = store.addRecord("vacationType", demo);
        annual.data.put("name", "Annual leave").put("days", 10);
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR) - 1, Calendar.MARCH, 10, 9, 0);
        leave(demo, annual, day.getTimeInMillis(), 3, "Last year");
        CommonDobuleSlidingActivity table = Robolectric.buildActivity(CommonDobuleSlidingActivity.class,
                new Intent(app, CommonDobuleSlidingActivity.class)).setup().get();
        View rows = table.findViewById(R.id.rv_room);
        await(() -> texts(laidOut(table, rows)).equals(Arrays.asList("10", "0", "10", "0")));

        LaidOut.menu(table, "Filter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View screen = LaidOut.screen(table);
        assertFalse(LaidOut.shows(screen, table.getString(R.string.label_last_year)));
        LaidOut.tap(screen, table.getString(R.string.label_date));
        LaidOut.touch(LaidOut.screen(table), table.findViewById(R.id.last_year_select));
        LaidOut.tap(LaidOut.screen(table), table.getString(R.string.ok));
        await(() -> texts(laidOut(table, rows)).equals(Arrays.asList("7", "0", "10", "3")));
    }

    /** The filter's own date row opens a year picker; the year picked there shows as the filter's date. */
    @Test
    public void yearPickedInTheFilterShowsAsItsDate() throws Exception {
        loginDemo();
        CommonDobuleSlidingActivity table = Robolectric.buildActivity(CommonDobuleSlidingActivity.class,
                new Intent(app, CommonDobuleSlidingActivity.class)).setup().get();
        LaidOut.menu(table, "Filter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        LaidOut.tap(LaidOut.screen(table), table.getString(R.string.label_date));
        LaidOut.touch(LaidOut.screen(table), table.findViewById(R.id.filter_select_date_relativelayout));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        picker.updateDate(year, Calendar.JANUARY, 1);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) table.findViewById(R.id.filter_select_date_textview_value)).getText().toString();
        assertTrue(shown, shown.startsWith(String.valueOf(year)));
    }

    /** Closed once its table shows, the screen's callback is no longer held by the shared AttendanceManage. */
    @Test
    public void closedTableLeavesTheAttendanceManager() throws Exception {
        loginDemo();
        ActivityController<CommonDobuleSlidingActivity> table = Robolectric.buildActivity(CommonDobuleSlidingActivity.class,
                new Intent(app, CommonDobuleSlidingActivity.class)).setup();
        View names = table.get().findViewById(R.id.rv_layer);
        await(() -> texts(laidOut(table.get(), names)).equals(Arrays.asList("Demo User")));
        Object callback = ReflectionHelpers.getField(table.get(), "callBack");
        table.pause().stop().destroy();
        List<?> held = ReflectionHelpers.getField(AttendanceManage.getInstance(app), "attendanceManageCallbacks");
        assertFalse(held.contains(callback));
    }

    /** Where the view lies on the screen. */
    private static int[] location(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** Whether the shown view lies with a height wholly inside the 1080x1920 screen. */
    private static boolean inside(View view) {
        if (view == null) {
            return false;
        }
        int[] at = location(view);
        return view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 1080 && at[1] + view.getHeight() <= 1920;
    }

    private void leave(BackendStore.User user, BackendStore.Record type, long begin, int days, String reason)
            throws Exception {
        store.addRecord("vacation", user).data.put("vacationId", type.id).put("beginDate", begin)
                .put("endDate", begin + days * 24L * 3600 * 1000).put("day", days).put("reason", reason);
    }

    /** The window laid out as on a phone screen (lists make their rows on layout); returns view. */
    private static View laidOut(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The non-empty texts of the shown text views under view, in view order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
