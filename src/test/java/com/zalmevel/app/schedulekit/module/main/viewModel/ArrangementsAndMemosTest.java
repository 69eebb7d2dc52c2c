package com.zalmevel.app.schedulekit.module.main.viewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;


import androidx.lifecycle.Observer;

import com.zalmevel.app.schedulekit.calendarview.domain.ScheduleCalendar;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;
import com.zalmevel.app.schedulelib.repository.AttachmentRepository;
import com.zalmevel.app.schedulelib.repository.NoteRepository;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;
import com.zalmevel.host.im.ShadowAppIMEngine;
import com.zalmevel.teams.Singletons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arrangements and memos (app.schedulekit): a memo or an arrangement created the way the main screen
 * creates it (MainViewModel.voiceCreate) is kept in the schedule kit's Room database and listed back by the
 * list screens' view models (MemoListViewModel, ArrangeListViewModel) for the selected day.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrangementsAndMemosTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh database and repositories for this test's application
        ScheduleDatabase.invalidateInstance();
        Singletons.reset(NoteRepository.class, ScheduleRepository.class, AttachmentRepository.class);
        // the start's bind of the cooperate service is answered now: with no service registered, none
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the cooperate service bound (the start binds it; here the host registers its binder, as a
     * device would create it) and the app IM engine that the start began, a created memo reaches the
     * cooperate server and its local row takes the server's id, with nothing left to send (operation 0).
     */
    @Test
    public void createdMemoReachesTheCooperateServer() throws Exception {
        // the start bound the schedule kit's service; a device then hands on the service's binder
        assertTrue(boundAtStart());
        CooperateService service = Robolectric.setupService(CooperateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CooperateService.class),
                service.onBind(new Intent(app, CooperateService.class)));
        EmobileServiceLoader.load(ICooperateDynamicDeployService.class).initCooperate();
        shadowOf(Looper.getMainLooper()).idle();

        MemoListViewModel memoList = new MemoListViewModel(app);
        AtomicReference<List<Note>> shown = new AtomicReference<>(new ArrayList<>());
        Observer<List<Note>> observer = shown::set;
        memoList.noteList.observeForever(observer);
        CreateParam param = new CreateParam();
        param.setCalendar(false);
        param.setName("Call the landlord");
        param.setContent("Call the landlord");
        new MainViewModel(app).voiceCreate(param);

        await(() -> {
            Note memo = find(shown.get(), "Call the landlord");
            return memo != null && ShadowAppIMEngine.note(memo.getId()) != null;
        });
        long nid = find(shown.get(), "Call the landlord").getId();
        assertEquals("Call the landlord", ShadowAppIMEngine.note(nid).getString("name"));
        assertEquals(0L, ScheduleDatabase.getInstance(app).noteDao().loadNoteById(nid).blockingFirst()
                .noteEntity.operation);
        memoList.noteList.removeObserver(observer);
    }

    /**
     * The memos kept on the device are listed again after the next start, which opens the schedule
     * database anew (ScheduleDatabase.deleteOldDb removes an old file only once per database name: the
     * app cache keeps that it ran).
     */
    @Test
    public void memoIsKeptWhenTheAppStartsAgain() throws Exception {
        CreateParam param = new CreateParam();
        param.setCalendar(false);
        param.setName("Renew the parking permit");
        param.setContent("Renew the parking permit");
        new MainViewModel(app).voiceCreate(param);
        AtomicReference<List<Note>> shown = new AtomicReference<>(new ArrayList<>());
        Observer<List<Note>> observer = shown::set;
        MemoListViewModel before = new MemoListViewModel(app);
        before.noteList.observeForever(observer);
        await(() -> names(shown.get()).contains("Renew the parking permit"));
        before.noteList.removeObserver(observer);

        // the next start: a new database instance and new repositories
        ScheduleDatabase.invalidateInstance();
        Singletons.reset(NoteRepository.class, ScheduleRepository.class, AttachmentRepository.class);
        shown.set(new ArrayList<>());
        MemoListViewModel after = new MemoListViewModel(app);
        after.noteList.observeForever(observer);
        await(() -> names(shown.get()).contains("Renew the parking permit"));
        after.noteList.removeObserver(observer);
    }

    @Test
    public void memoIsStoredListedFinishedAndDeleted() throws Exception {
        MemoListViewModel memoList = new MemoListViewModel(app);
        AtomicReference<List<Note>> shown = new AtomicReference<>(new ArrayList<>());
        Observer<List<Note>> observer = shown::set;
        memoList.noteList.observeForever(observer);

        CreateParam param = new CreateParam();
        param.setCalendar(false);
        param.setName("Buy printer paper");
        param.setContent("Buy printer paper");
        new MainViewModel(app).voiceCreate(param);

        await(() -> names(shown.get()).contains("Buy printer paper"));

        // swiped as done (MemoListFragment.onSwipeListener), then deleted from the row's menu
        // the list shown holds the row's own object: wait for the list that the stored change brings
        List<Note> before = shown.get();
        Note note = find(before, "Buy printer paper");
        note.setFinish(true);
        memoList.updateNote(4L, note);
        await(() -> shown.get() != before && find(shown.get(), "Buy printer paper").isFinish());
        memoList.deleteNote(Collections.singletonList(find(shown.get(), "Buy printer paper")));
        await(() -> !names(shown.get()).contains("Buy printer paper"));
        memoList.noteList.removeObserver(observer);
    }

    /** The memo list order: unfinished before finished, then the latest update first. */
    @Test
    public void memoListPutsOpenAndRecentMemosFirst() {
        List<Note> notes = new ArrayList<>();
        notes.add(memo("done long ago", true, 100));
        notes.add(memo("open old", false, 200));
        notes.add(memo("done recently", true, 900));
        notes.add(memo("open recent", false, 800));
        new MemoListViewModel(app).sortNoteList(notes);
        assertEquals(java.util.Arrays.asList("open recent", "open old", "done recently", "done long ago"), names(notes));
    }

    private static Note memo(String name, boolean finish, long updateTime) {
        Note note = new Note();
        note.setName(name);
        note.setFinish(finish);
        note.setUpdateTime(updateTime);
        return note;
    }

    private static Note find(List<Note> notes, String name) {
        for (Note note : notes) {
            if (name.equals(note.getName())) {
                return note;
            }
        }
        return null;
    }

    /** An arrangement over two days is listed and marked on both days, and not on the day after. */
    @Test
    public void arrangementIsListedOnItsDaysOnly() throws Exception {
        DateTime day = new DateTime(2026, 3, 10, 0, 0);
        ArrangeListViewModel arrangeList = new ArrangeListViewModel(app);
        AtomicReference<List<Schedule>> all = new AtomicReference<>(new ArrayList<>());
        Observer<List<Schedule>> observer = all::set;
        arrangeList.scheduleList.observeForever(observer);

        CreateParam param = new CreateParam();
        param.setCalendar(true);
        param.setName("Design workshop");
        param.setContent("Design workshop");
        param.setStartTime(day.withHourOfDay(10).getMillis());
        param.setEndTime(day.plusDays(1).withHourOfDay(11).getMillis());
        new MainViewModel(app).voiceCreate(param);
        await(() -> scheduleNames(all.get()).contains("Design workshop"));

        arrangeList.selectedTimeLiveData.setValue(day);
        assertTrue(scheduleNames(arrangeList.obtainShowScheduleList().blockingGet()).contains("Design workshop"));
        arrangeList.selectedTimeLiveData.setValue(day.plusDays(1));
        assertTrue(scheduleNames(arrangeList.obtainShowScheduleList().blockingGet()).contains("Design workshop"));
        arrangeList.selectedTimeLiveData.setValue(day.plusDays(2));
        assertFalse(scheduleNames(arrangeList.obtainShowScheduleList().blockingGet()).contains("Design workshop"));

        Map<String, ScheduleCalendar> marks = arrangeList.updateSchemePoint().blockingGet();
        assertTrue(marks.toString(), marks.containsKey("20260310") && marks.containsKey("20260311"));
        assertFalse(marks.toString(), marks.containsKey("20260312"));
        arrangeList.scheduleList.removeObserver(observer);
    }

    /** An arrangement every two days from 30 March is listed on 30 March and 1 April, not on 31 March or 2 April. */
    @Test
    public void arrangementEveryTwoDaysIsListedAcrossTheMonthEnd() throws Exception {
        DateTime day = new DateTime(2026, 3, 30, 0, 0);
        ArrangeListViewModel arrangeList = new ArrangeListViewModel(app);
        AtomicReference<List<Schedule>> all = new AtomicReference<>(new ArrayList<>());
        Observer<List<Schedule>> observer = all::set;
        arrangeList.scheduleList.observeForever(observer);

        ScheduleRepeatParam everyTwoDays = new ScheduleRepeatParam();
        everyTwoDays.setEveryTime(true);
        everyTwoDays.setDay("2");
        everyTwoDays.setRepeatEndTime(day.plusDays(30).getMillis());
        CreateParam param = new CreateParam();
        param.setCalendar(true);
        param.setName("Water the plants");
        param.setContent("Water the plants");
        param.setStartTime(day.withHourOfDay(10).getMillis());
        param.setEndTime(day.withHourOfDay(11).getMillis());
        param.setScheduleRepeatParam(everyTwoDays);
        new MainViewModel(app).voiceCreate(param);
        await(() -> scheduleNames(all.get()).contains("Water the plants"));

        for (int i = 0; i < 4; i++) {
            arrangeList.selectedTimeLiveData.setValue(day.plusDays(i));
            assertEquals(day.plusDays(i).toString(), i % 2 == 0,
                    scheduleNames(arrangeList.obtainShowScheduleList().blockingGet()).contains("Water the plants"));
        }
        arrangeList.scheduleList.removeObserver(observer);
    }

    private boolean boundAtStart() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, CooperateService.class).equals(intent.getComponent())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> names(List<Note> notes) {
        List<String> names = new ArrayList<>();
        for (Note note : notes) {
            names.add(note.getName());
        }
        return names;
    }

    private static List<String> scheduleNames(List<Schedule> schedules) {
        List<String> names = new ArrayList<>();
        for (Schedule schedule : schedules) {
            names.add(schedule.getName());
        }
        return names;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
