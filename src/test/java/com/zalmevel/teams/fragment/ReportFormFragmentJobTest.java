package com.zalmevel.teams.fragment;

import android.content.Intent;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.model.Module;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The statistics screen (ReportFormFragment) leaves with its screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportFormFragmentJobTest extends BackendTestCase {

    /** Once the statistics screen is closed, the shared ReportFormManage no longer holds its report form. */
    @Test
    public void closedStatisticsScreenLetsItsReportFormGo() throws Exception {
        loginDemo();
        ActivityController<AppActivity> statistics = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.statisticalReport)).setup();
        WeakReference<Object> form = fragment(statistics.get(), "ReportFormFragment");
        statistics.pause().stop().destroy();
        statistics = null;
        await(() -> {
            System.gc();
            return form.get() == null;
        });
    }

    /** The fragment under tag once the screen has added it, held weakly. */
    private static WeakReference<Object> fragment(AppActivity screen, String tag) throws InterruptedException {
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return new WeakReference<>(screen.getSupportFragmentManager().findFragmentByTag(tag));
    }
}
