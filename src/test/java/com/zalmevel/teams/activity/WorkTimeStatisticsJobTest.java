package com.zalmevel.teams.activity;

import com.zalmevel.teams.screens.LaidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.FreshManages;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The work-time statistics, from the statistics home's row: each day's check-in, check-out and hours. */
@RunWith(RobolectricTestRunner.class)
public class WorkTimeStatisticsJobTest extends BackendTestCase {

    private void card(BackendStore.User user, String type, int hour, int minute) throws Exception {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        store.addRecord("timecard", user).data.put("type", type).put("addTime", at.getTimeInMillis());
    }

    @Test
    public void workTimeOfTheDayIsShown() throws Exception {
        FreshManages.reset(AttendanceManage.class);
        BackendStore.User demo = loginDemo();
        card(demo, "CHECKIN", 0, 10);
        card(demo, "CHECKOUT", 0, 40);

        StatisticsHomePageActivity home = Robolectric.buildActivity(StatisticsHomePageActivity.class,
                new Intent(app, StatisticsHomePageActivity.class)).setup().get();
        LaidOut.tap(LaidOut.screen(home), home.getString(R.string.menu_tj_worktime));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkTimeStatisticsActivity.class.getName(), opened.getComponent().getClassName());

        WorkTimeStatisticsActivity workTime = Robolectric.buildActivity(WorkTimeStatisticsActivity.class, opened)
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(workTime), demo.name));
        // the day's hours stand further right: the user drags the table leftwards until they show
        android.view.View table = workTime.findViewById(R.id.sv_room);
        for (int drag = 0; drag < 10 && !hoursInside(workTime); drag++) {
            drag(table, table.getWidth() - 20, 20);
        }
        // wholly inside the screen, beside the days' column
        assertTrue(hoursInside(workTime));
        android.view.View hours = LaidOut.row(LaidOut.screen(workTime), "0.5");
        int[] at = new int[2];
        hours.getLocationInWindow(at);
        assertTrue(at[0] >= workTime.findViewById(R.id.rv_layer).getWidth());
        // the days' column stands where it was
        android.view.ViewGroup days = workTime.findViewById(R.id.rv_layer);
        assertTrue(LaidOut.visible(LaidOut.screen(workTime), days.getChildAt(0)));
        // in the row of the same day
        while (!(hours.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            hours = (android.view.View) hours.getParent();
        }
        assertTrue(FollowJobTest.shows(hours, demo.name));
    }

    private static boolean hoursInside(android.app.Activity workTime) {
        android.widget.TextView hours = LaidOut.row(LaidOut.screen(workTime), "0.5");
        return hours != null && FlowChartJobTest.inside(LaidOut.screen(workTime), hours, "0.5");
    }

    /** A finger drawn across the view from x `from` to x `to`, halfway down it. */
    private static void drag(android.view.View view, int from, int to) {
        long at = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + i * 10,
                    android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 200, android.view.MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The texts the list shows, laid out at a phone's width and given room for its rows. */
    static boolean listShows(android.view.View list, String text) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return FollowJobTest.shows(list, text);
    }
}
