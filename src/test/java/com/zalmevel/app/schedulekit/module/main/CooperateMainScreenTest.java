package com.zalmevel.app.schedulekit.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.calendarview.view.CalendarView;
import com.zalmevel.app.schedulekit.module.create.fragment.CreateFragment;
import com.zalmevel.app.schedulekit.module.detail.fragment.ArrangeDetailFragment;
import com.zalmevel.app.schedulekit.module.main.activity.CooperateMainActivity;
import com.zalmevel.app.schedulekit.module.main.adapter.MemoListAdapter;
import com.zalmevel.app.schedulekit.module.main.fragment.ArrangeListFragment;
import com.zalmevel.app.schedulekit.module.main.fragment.MainFragment;
import com.zalmevel.app.schedulekit.module.main.fragment.MemoListFragment;
import com.zalmevel.app.schedulekit.module.timeSet.fragment.DateTimeMainFragment;
import com.zalmevel.app.schedulekit.module.timeSet.fragment.RepeatSettingFragment;
import com.zalmevel.app.schedulekit.test.CooperateTestActivity;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
import com.zalmevel.app.schedulelib.repository.AttachmentRepository;
import com.zalmevel.app.schedulelib.repository.NoteRepository;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;
import com.zalmevel.app.util.autoservice.IXunFeiCoopService;
import com.zalmevel.app.util.speech.IXunFeiRecognizerListener;
import com.zalmevel.host.im.ShadowAppIMEngine;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.screens.LaidOut;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The schedule kit's main screen, opened from the program's start through ICooperateDynamicDeployService:
 * a memo typed into the create screen is listed, swiped as finished and deleted, and reaches the
 * cooperate server; an arrangement's time in the create screen opens the date-time page, which opens the
 * repeat page, and the create screen comes back with the title typed; confirmed, the arrangement is listed
 * on its day and its detail opens the urgency dialog. The kit's debug screen opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CooperateMainScreenTest extends BackendTestCase {

    private ActivityController<CooperateMainActivity> controller;

    private CooperateMainActivity activity;

    @Before
    public void freshKit() throws Exception {
        ScheduleDatabase.invalidateInstance();
        Singletons.reset(NoteRepository.class, ScheduleRepository.class, AttachmentRepository.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes this test's main screen, so that its observers (the voice window's result among them) don't take a later test's values. */
    @After
    public void closeKit() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void memoFromTheMainScreen() throws Exception {
        MainFragment main = openMainScreen(true);
        // opened on the memo page
        RecyclerView memos = list(page(main, MemoListFragment.class));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.requireView().findViewById(R.id.view_pager)).getCurrentItem());

        // a memo typed into the create screen (long press on the add button)
        main.requireView().findViewById(R.id.fab_create).performLongClick();
        settle();
        CreateFragment create = (CreateFragment) dialogOnTop();
        ((EditText) create.requireView().findViewById(R.id.et_input)).setText("Call the landlord");
        touch(create, R.id.tv_ok);
        awaitShown(() -> row(memos, "Call the landlord") != null);

        // it reaches the cooperate server
        awaitShown(() -> ShadowAppIMEngine.note(memo(memos, "Call the landlord").getId()) != null);
        assertEquals("Call the landlord", ShadowAppIMEngine.note(memo(memos, "Call the landlord").getId()).getString("name"));

        // swiped right as finished, then deleted from its row
        swipeRight(row(memos, "Call the landlord"));
        awaitShown(() -> memo(memos, "Call the landlord").isFinish());
        View finished = row(memos, "Call the landlord");
        LaidOut.touch(LaidOut.screen(activity), finished.findViewById(R.id.iv_delete));
        awaitShown(() -> row(memos, "Call the landlord") == null);
    }

    @Test
    public void arrangementFromTheMainScreen() throws Exception {
        MainFragment main = openMainScreen(false);
        RecyclerView arrangements = list(page(main, ArrangeListFragment.class));
        // an arrangement: the create screen's time opens the date-time page
        main.requireView().findViewById(R.id.fab_create).performLongClick();
        settle();
        CreateFragment create = (CreateFragment) dialogOnTop();
        ((EditText) create.requireView().findViewById(R.id.et_input)).setText("Design workshop");
        touch(create, R.id.tv_date_time);
        settle();
        DateTimeMainFragment dateTime = (DateTimeMainFragment) current();
        // the repeat page opens from it and goes back
        LaidOut.touch(LaidOut.screen(activity), dateTime.requireView().findViewById(R.id.tv_repeat));
        settle();
        assertTrue(current() instanceof RepeatSettingFragment);
        pressBack();
        // the start time the create screen gave (half an hour from now) is shown on the date-time page
        dateTime = (DateTimeMainFragment) current();
        assertTrue(((TextView) dateTime.requireView().findViewById(R.id.tv_start_value)).getText().length() > 0);
        // back on the main screen the create screen opens again with that time
        pressBack();
        create = (CreateFragment) dialogOnTop();
        assertEquals("Design workshop", ((EditText) create.requireView().findViewById(R.id.et_input)).getText().toString());

        // confirmed, it is listed on its day (the main screen's pages drew their views anew on coming
        // back); its detail opens the urgency dialog
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MINUTE, 30);
        touch(create, R.id.tv_ok);
        RecyclerView shown = list(page(main, ArrangeListFragment.class));
        // from half past eleven that time falls on the next day: a finger on that day in the calendar
        CalendarView calendar = page(main, ArrangeListFragment.class).requireView().findViewById(R.id.calendarView);
        if (calendar.getSelectedCalendar().getDay() != day.get(Calendar.DAY_OF_MONTH)) {
            touchDay(calendar, day);
        }
        awaitShown(() -> row(shown, "Design workshop") != null);
        LaidOut.tap(LaidOut.screen(activity), "Design workshop");
        settle();
        assertTrue(current() instanceof ArrangeDetailFragment);
        LaidOut.touch(LaidOut.screen(activity), current().requireView().findViewById(R.id.tv_urgency));
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rb_very_important));
    }

    /** The note groups the cooperate server holds are synced when the main screen opens, and the memo page's group picker lists them. */
    @Test
    public void serversNoteGroupsInTheGroupPicker() throws Exception {
        ShadowAppIMEngine.addNoteGroup("Travel plans");
        MainFragment main = openMainScreen(true);
        // the header opens the group picker
        LaidOut.touch(LaidOut.screen(activity), page(main, MemoListFragment.class).requireView().findViewById(R.id.tv_header_title));
        settle();
        awaitShown(() -> {
            android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, 1080, content.getMeasuredHeight());
            return shows(content, "Travel plans");
        });
    }

    /** The kit's debug screen, built on BaseCooperateActivity, shows its buttons; the first opens the main screen. */
    @Test
    public void debugScreenOpensTheMainScreen() throws Exception {
        CooperateTestActivity debug = Robolectric.buildActivity(CooperateTestActivity.class).setup().get();
        settle();
        LaidOut.tap(LaidOut.screen(debug), "跳转到主界面");
        assertEquals(CooperateMainActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }

    /** A memo spoken into the add button's voice window is made from the whole utterance: a partial chunk of the recognizer keeps the window open. */
    @Test
    public void voiceMemoFromTheWholeUtterance() throws Exception {
        MainFragment main = openMainScreen(true);
        RecyclerView memos = list(page(main, MemoListFragment.class));
        Recognizer recognizer = new Recognizer();
        speechModule().put(IXunFeiCoopService.class, recognizer);
        try {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LaidOut.touch(LaidOut.screen(activity), main.requireView().findViewById(R.id.fab_create));
            settle();
            PopupWindow voice = shadowOf(app).getLatestPopupWindow();
            recognizer.listener.onResult("Water the", false);
            settle();
            assertTrue(voice.isShowing());
            recognizer.listener.onResult(" plants", true);
            awaitShown(() -> row(memos, "Water the plants") != null);
            assertNull(memo(memos, "Water the"));
        } finally {
            speechModule().remove(IXunFeiCoopService.class);
        }
    }

    /** The services the modules provide, where the speech module (not in this build) would be found. */
    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> speechModule() throws Exception {
        Field services = EmobileServiceLoader.class.getDeclaredField("SERVICES");
        services.setAccessible(true);
        return (Map<Class<?>, Object>) services.get(null);
    }

    /** The speech module's recognizer: the test speaks through the listener the voice window hands it. */
    private static class Recognizer implements IXunFeiCoopService {
        IXunFeiRecognizerListener listener;

        public void createRecognizer(Context context) { }

        public boolean isSpeechRecognizerNull() { return false; }

        public String getParameterConfig(String name) { return name; }

        public void setParameter(String key, String value) { }

        public void startListening(IXunFeiRecognizerListener listener) { this.listener = listener; }

        public boolean isListening() { return listener != null; }

        public void stopListening() { }

        public void destroy() { }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getHeight() > 0 && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in, and opens the kit's main screen from the launcher screen as the kit's service opens it. */
    private MainFragment openMainScreen(boolean memos) throws Exception {
        loginDemo();
        // the start bound the kit's cooperate service; a device then hands on the service's binder
        CooperateService service = Robolectric.setupService(CooperateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CooperateService.class),
                service.onBind(new Intent(app, CooperateService.class)));
        ICooperateDynamicDeployService kit = EmobileServiceLoader.load(ICooperateDynamicDeployService.class);
        kit.initCooperate();
        // opened from the program's launcher screen
        BootandLoginActivity launcher = Robolectric.buildActivity(BootandLoginActivity.class).setup().get();
        if (memos) {
            kit.startMemoListFragment(launcher);
        } else {
            kit.startArrangeListFragment(launcher);
        }
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        while (opened != null && !CooperateMainActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(opened);
        controller = Robolectric.buildActivity(CooperateMainActivity.class, opened).setup();
        activity = controller.get();
        settle();

        return (MainFragment) current();
    }

    /** Touches a view of the create screen where it shows in the screen's dialog. */
    private static void touch(CreateFragment create, int id) {
        LaidOut.touch(LaidOut.screen(create.requireDialog().getWindow().getDecorView()), create.requireView().findViewById(id));
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private Fragment dialogOnTop() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static Fragment page(MainFragment main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.rv_list);
    }

    /** The shown row whose title is this text, or null. */
    private static View row(RecyclerView list, String title) {
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The memo the list holds under this name, or null. */
    private static Note memo(RecyclerView memos, String name) {
        for (Note note : ((MemoListAdapter) memos.getAdapter()).getCurrentList()) {
            if (name.equals(note.getName())) {
                return note;
            }
        }
        return null;
    }

    /** Waits for done while the main looper runs and the screen draws its frames. */
    private static void awaitShown(BooleanSupplier done) throws InterruptedException {
        await(() -> {
            settle();
            return done.getAsBoolean();
        });
    }

    /** A finger on day in the calendar, after a swipe to its month where the calendar shows another. */
    private void touchDay(CalendarView calendar, Calendar day) {
        View root = LaidOut.screen(activity);
        int[] at = new int[2];
        calendar.getLocationInWindow(at);
        float rowHeight = 44 * calendar.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        if (calendar.getSelectedCalendar().getMonth() != day.get(Calendar.MONTH) + 1) {
            float y = at[1] + rowHeight / 2;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + calendar.getWidth() * 0.75f, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + calendar.getWidth() * 0.5f, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + calendar.getWidth() * 0.25f, y, 0));
            settle();
            t = SystemClock.uptimeMillis();
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = at[0] + (cell % 7 + 0.5f) * calendar.getWidth() / 7f;
        float y = at[1] + (cell / 7 + 0.5f) * rowHeight;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private void swipeRight(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float end = row.getWidth() - 5;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, end / 2, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, end, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, end, y, 0));
        settle();
    }

    private void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Runs the main looper and the frames it draws for a moment. */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
