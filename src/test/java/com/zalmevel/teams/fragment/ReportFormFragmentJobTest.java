package com.zalmevel.teams.fragment;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.ReportFormManage;
import com.zalmevel.teams.model.Module;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The report screens' fragments (ReportFormFragment, FilterReportFragment) leave the shared managers with their screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportFormFragmentJobTest extends BackendTestCase {

    /** Once the statistics screen is closed, the shared ReportFormManage no longer holds its report form's listener. */
    @Test
    public void closedStatisticsScreenLetsItsReportFormGo() throws Exception {
        loginDemo();
        ActivityController<AppActivity> statistics = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.statisticalReport)).setup();
        await(() -> statistics.get().getSupportFragmentManager().findFragmentByTag("ReportFormFragment") != null);
        Object listener = ReflectionHelpers.getField(statistics.get().getSupportFragmentManager()
                .findFragmentByTag("ReportFormFragment"), "reportFormManageCallback");
        statistics.pause().stop().destroy();
        List<?> held = ReflectionHelpers.getField(ReportFormManage.getInstance(app), "iReportFormManageCallbacks");
        assertFalse(held.contains(listener));
    }

    /** Once the work report screen is closed, the shared EmployeeManage no longer holds its filter menu's listener. */
    @Test
    public void closedWorkReportLetsItsFilterMenuGo() throws Exception {
        loginDemo();
        ActivityController<AppActivity> reports = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.workreport)).setup();
        await(() -> reports.get().getSupportFragmentManager().findFragmentByTag("FilterReportFragment") != null);
        Object listener = ReflectionHelpers.getField(reports.get().getSupportFragmentManager()
                .findFragmentByTag("FilterReportFragment"), "mEmployeeManageCallback");
        reports.pause().stop().destroy();
        List<?> held = ReflectionHelpers.getField(EmployeeManage.getInstance(app), "employeeManageCallbacks");
        assertFalse(held.contains(listener));
    }
}
