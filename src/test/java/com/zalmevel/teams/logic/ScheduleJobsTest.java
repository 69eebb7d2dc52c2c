package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter.MonthViewItem;
import com.zalmevel.teams.common.ScheduleUtility;
import com.zalmevel.teams.custom.DragableListView;
import com.zalmevel.teams.custom.ScheduleWeekPager;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.ConflictSchedule;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Room;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ScheduleForms;
import com.zalmevel.teams.model.Task;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The schedule jobs, through ScheduleManage as the schedule screens call it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest extends BackendTestCase {

    /** What the schedule callbacks hand back. */
    private static final class Calls extends BaseScheduleManageCallback {
        final AtomicReference<Schedule> created = new AtomicReference<>();
        final AtomicReference<Schedule> shown = new AtomicReference<>();
        final AtomicReference<Schedule> updated = new AtomicReference<>();
        final AtomicReference<ArrayList<Schedule>> listed = new AtomicReference<>();
        final AtomicReference<List<ConflictSchedule>> conflicts = new AtomicReference<>();
        final List<String> events = new CopyOnWriteArrayList<>();
        final AtomicReference<List<Long>> days = new AtomicReference<>();

        @Override
        public void onGetMultiDaysByBetween(long id, List<String> userIds, long start, long end,
                                            ArrayList<Long> found) {
            days.set(found);
        }

        @Override
        public void onCreateScheduleSuccessed(Schedule schedule, boolean isNew) {
            created.set(schedule);
        }

        @Override
        public void onGetScheduleSuccess(long id, Schedule schedule, ArrayList<Room> rooms, String receiptStatus) {
            shown.set(schedule);
        }

        @Override
        public void onUpdateScheduleSuccess(Schedule schedule) {
            updated.set(schedule);
        }

        @Override
        public void onDeleteScheduleSuccess(Schedule schedule) {
            events.add("deleted");
        }

        @Override
        public void onApiPermissionError(String id, ActionMessage actionMessage) {
            events.add("refused " + id);
        }

        @Override
        public void onGetMultiUserSchedulesSuccessed(long uniqueIndex, List<String> userIds,
                                                     ArrayList<Schedule> schedules, List<Task> tasks,
                                                     List<ContactRemind> reminds, List<ScheduleForms> forms,
                                                     long start, long end) {
            listed.set(schedules);
        }

        @Override
        public void onConflictRoomAndAgendas(long id, ArrayList<ConflictSchedule> agendas, ArrayList<Room> rooms,
                                             int type) {
            conflicts.set(agendas);
        }

        @Override
        public void onScheduleWithoutConflict(int type) {
            conflicts.set(Collections.emptyList());
        }
    }

    private static long today(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static Schedule schedule(BackendStore.User creator, String title, long start, long end) {
        Schedule schedule = new Schedule();
        schedule.setTitle(title);
        schedule.setRealStart(start);
        schedule.setRealEnd(end);
        EmployeeInfo employee = new EmployeeInfo();
        employee.setId(creator.id);
        schedule.setCreator(employee);
        return schedule;
    }

    private static Schedule create(ScheduleManage manage, Calls calls, Schedule schedule, ArrayList<String> shares)
            throws InterruptedException {
        calls.created.set(null);
        manage.createSchedule(schedule, shares, null, null, null, null, null);
        await(() -> calls.created.get() != null);
        return calls.created.get();
    }

    @Test
    public void scheduleIsListedForTheSharedPersonAndCached() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User worker = store.addUser(store.tenants.get(demo.tenantKey), "worker", "w", "Worker");
        ScheduleManage manage = new ScheduleManage(app);
        Calls calls = new Calls();
        manage.regScheduleManageListener(calls);
        Schedule created = create(manage, calls, schedule(demo, "Weekly review", today(10), today(11)),
                new ArrayList<>(Collections.singletonList(worker.id)));
        assertNotNull(created.getId());
        assertNotNull("the created schedule is kept on the device", manage.loadSchedules(created.getId()));

        manage.getMultiUserSchedules(calls.getCallbackId(), null, Collections.singletonList(worker.id),
                today(0), today(23), "");
        await(() -> calls.listed.get() != null);
        assertEquals(1, calls.listed.get().size());
        assertEquals("Weekly review", calls.listed.get().get(0).getTitle());
        manage.getMultiCalendarsByBetweenDate(calls.getCallbackId(), today(0) - 86400000L, today(23),
                Collections.singletonList(worker.id), "", null);
        await(() -> calls.days.get() != null);
        assertEquals("the calendar marks the day", Collections.singletonList(today(0)), calls.days.get());

        calls.listed.set(null);
        manage.getMultiUserSchedules(calls.getCallbackId(), null, Collections.singletonList(worker.id),
                today(12), today(23), "");
        await(() -> calls.listed.get() != null);
        assertTrue("a range after the schedule shows none", calls.listed.get().isEmpty());
    }

    @Test
    public void scheduleIsShownChangedAndDeleted() throws Exception {
        BackendStore.User demo = loginDemo();
        ScheduleManage manage = new ScheduleManage(app);
        Calls calls = new Calls();
        manage.regScheduleManageListener(calls);
        Schedule kickOff = schedule(demo, "Kick-off", today(14), today(15));
        kickOff.setSignType("locate");
        Schedule created = create(manage, calls, kickOff, new ArrayList<>());

        manage.getScheduleById(calls.getCallbackId(), created.getId());
        await(() -> calls.shown.get() != null);
        assertEquals("Kick-off", calls.shown.get().getTitle());
        assertEquals(today(14), calls.shown.get().getStart());
        assertEquals("the meeting sign-in chosen", "locate", calls.shown.get().getSignType());

        Schedule changed = calls.shown.get();
        changed.setTitle("Kick-off meeting");
        changed.setRealStart(today(15));
        changed.setRealEnd(today(16));
        manage.updateSchedule(changed);
        await(() -> calls.updated.get() != null);
        assertEquals("Kick-off meeting", calls.updated.get().getTitle());
        assertEquals("Kick-off meeting", manage.loadSchedules(created.getId()).getTitle());

        manage.destroySchedule(created.getId());
        await(() -> calls.events.contains("deleted"));
        assertNull(manage.loadSchedules(created.getId()));
        manage.getScheduleById(calls.getCallbackId(), created.getId());
        await(() -> calls.events.contains("refused " + created.getId()));
    }

    @Test
    public void conflictCheckFindsOnlyOverlappingSchedules() throws Exception {
        BackendStore.User demo = loginDemo();
        ScheduleManage manage = new ScheduleManage(app);
        Calls calls = new Calls();
        manage.regScheduleManageListener(calls);
        create(manage, calls, schedule(demo, "Standing meeting", today(10), today(11)), new ArrayList<>());

        manage.agendaConflict(calls.getCallbackId(), schedule(demo, "Call", today(10) + 30 * 60000L,
                today(11) + 30 * 60000L), new ArrayList<>(), 1);
        await(() -> calls.conflicts.get() != null);
        assertEquals(1, calls.conflicts.get().size());

        calls.conflicts.set(null);
        manage.agendaConflict(calls.getCallbackId(), schedule(demo, "Lunch", today(11), today(12)),
                new ArrayList<>(), 1);
        await(() -> calls.conflicts.get() != null);
        assertTrue("back to back is no conflict", calls.conflicts.get().isEmpty());
    }

    /** The list position of the week view's row for the schedule id starting at start, or -1. */
    private static int rowOf(DragableListView list, String id, long start, boolean empty) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MonthViewItem && ((MonthViewItem) item).start == start
                    && ((MonthViewItem) item).isEmpty == empty
                    && (empty || id.equals(((MonthViewItem) item).id))) {
                return i;
            }
        }
        return -1;
    }

    private static MotionEvent touch(int action, View row) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void scheduleDraggedToAnotherDayOfTheWeekViewMovesToThatDay() throws Exception {
        BackendStore.User demo = loginDemo();
        ScheduleManage manage = new ScheduleManage(app);
        Calls calls = new Calls();
        manage.regScheduleManageListener(calls);
        // a week without a clock change: Monday 1 June 2026, 10:00-11:00
        Calendar monday = Calendar.getInstance();
        monday.clear();
        monday.set(2026, Calendar.JUNE, 1, 10, 0);
        Calendar wednesday = (Calendar) monday.clone();
        wednesday.add(Calendar.DAY_OF_MONTH, 2);
        Calendar wednesdayMidnight = (Calendar) wednesday.clone();
        wednesdayMidnight.set(Calendar.HOUR_OF_DAY, 0);
        Schedule created = create(manage, calls, schedule(demo, "Planning", monday.getTimeInMillis(),
                monday.getTimeInMillis() + 3600000L), new ArrayList<>());

        // the week page as the schedule screen's pager makes it, on a screen tall enough to show every row
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ScheduleWeekPager pager = new ScheduleWeekPager(container, (Calendar) monday.clone(), null,
                Collections.singletonList(demo.id), "calendar");
        container.addView(pager.getRootView());
        DragableListView list = pager.getRootView().findViewById(R.id.elv_schedule_week_list);
        await(() -> rowOf(list, created.getId(), monday.getTimeInMillis(), false) >= 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int from = rowOf(list, created.getId(), monday.getTimeInMillis(), false);
        int to = rowOf(list, null, wednesdayMidnight.getTimeInMillis(), true);
        assertTrue("Wednesday shows as an empty day", to >= 0);
        View fromRow = list.getChildAt(from - list.getFirstVisiblePosition());
        View toRow = list.getChildAt(to - list.getFirstVisiblePosition());

        // long press on Monday's row, move, let go on Wednesday's
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromRow));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, fromRow));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toRow));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toRow));

        // the page reloads with the schedule on Wednesday, as the server and the device now keep it
        await(() -> rowOf(list, created.getId(), wednesday.getTimeInMillis(), false) >= 0);
        assertEquals(-1, rowOf(list, created.getId(), monday.getTimeInMillis(), false));
        BackendStore.Record record = store.records.get(created.getId());
        assertEquals(wednesday.getTimeInMillis(), record.data.getLong("start"));
        assertEquals(wednesday.getTimeInMillis() + 3600000L, record.data.getLong("end"));
        assertEquals(wednesday.getTimeInMillis(), manage.loadSchedules(created.getId()).getRealStart());
        pager.removeCallBack();
    }

    @Test
    public void weeklyScheduleOverSeveralDaysIsNotRepeatedBeforeItsStart() throws Exception {
        // Wednesday 3 June 2026 10:00 to Friday 10:00, every week on Monday and Wednesday
        Calendar wednesday = Calendar.getInstance();
        wednesday.clear();
        wednesday.set(2026, Calendar.JUNE, 3, 10, 0);
        Schedule schedule = new Schedule();
        schedule.setId("weekly");
        schedule.setTitle("Site visit");
        schedule.setRealStart(wednesday.getTimeInMillis());
        schedule.setRealEnd(wednesday.getTimeInMillis() + 2 * 24 * 3600000L);
        schedule.setRepeat(true);
        schedule.setRepeatType(Schedule.RepeatType.everyWeek);
        schedule.setFrequency(1);
        schedule.setWeekCycles("monday,wednesday");
        schedule.setEndRepeatType(Schedule.EndRepeatType.never);

        // the week page's window, Monday 1 June 00:00 to Sunday 00:00: only the first occurrence
        Calendar monday = Calendar.getInstance();
        monday.clear();
        monday.set(2026, Calendar.JUNE, 1);
        List<Schedule> week = new ScheduleUtility().getCalculateSchedules(schedule,
                monday.getTimeInMillis(), monday.getTimeInMillis() + 6 * 24 * 3600000L);
        assertEquals(1, week.size());
        assertEquals(wednesday.getTimeInMillis(), week.get(0).getStart());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void weekViewOfAMondayFirstLocaleLeavesOutTheNextWeek() throws Exception {
        BackendStore.User demo = loginDemo();
        ScheduleManage manage = new ScheduleManage(app);
        Calls calls = new Calls();
        manage.regScheduleManageListener(calls);
        // the week of Monday 1 June 2026; a schedule on Tuesday 9 June, in the week after
        Calendar monday = Calendar.getInstance();
        monday.clear();
        monday.set(2026, Calendar.JUNE, 1);
        Calendar nextTuesday = (Calendar) monday.clone();
        nextTuesday.add(Calendar.DAY_OF_MONTH, 8);
        nextTuesday.set(Calendar.HOUR_OF_DAY, 10);
        Schedule created = create(manage, calls, schedule(demo, "Next week", nextTuesday.getTimeInMillis(),
                nextTuesday.getTimeInMillis() + 3600000L), new ArrayList<>());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ScheduleWeekPager pager = new ScheduleWeekPager(container, (Calendar) monday.clone(), null,
                Collections.singletonList(demo.id), "calendar");
        container.addView(pager.getRootView());
        DragableListView list = pager.getRootView().findViewById(R.id.elv_schedule_week_list);
        await(() -> rowOf(list, null, monday.getTimeInMillis(), true) >= 0);
        assertEquals(-1, rowOf(list, created.getId(), nextTuesday.getTimeInMillis(), false));
        pager.removeCallBack();
    }

    @Test
    public void emptySundayOfTheWeekViewIsTheWeeksLastDay() throws Exception {
        BackendStore.User demo = loginDemo();
        // the week of Monday 1 June 2026 with nothing in it; its Sunday is 7 June
        Calendar monday = Calendar.getInstance();
        monday.clear();
        monday.set(2026, Calendar.JUNE, 1);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ScheduleWeekPager pager = new ScheduleWeekPager(container, (Calendar) monday.clone(), null,
                Collections.singletonList(demo.id), "calendar");
        container.addView(pager.getRootView());
        DragableListView list = pager.getRootView().findViewById(R.id.elv_schedule_week_list);
        await(() -> rowOf(list, null, monday.getTimeInMillis(), true) >= 0);
        assertTrue("Sunday shows as 7 June", rowOf(list, null, sunday.getTimeInMillis(), true) >= 0);
        pager.removeCallBack();
    }
}
