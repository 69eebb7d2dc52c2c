package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.hellocharts.view.ColumnChartView;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.model.ReportStatisticsParam;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The report statistics' bar chart of who handed no report in this week: a tap on the bar opens the list
 * of the people to urge, whose urge leaves each of them a remind.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUrgeListJobTest extends BackendTestCase {

    @Test
    public void noReportBarListsWhoToUrgeAndUrgesThem() throws Exception {
        FreshManages.reset(TargetStatisticalManage.class);
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record report = store.addRecord("workreport", ann);
        com.zalmevel.teams.model.ReportCalendar week = new com.zalmevel.teams.model.ReportCalendar();
        report.data.put("id", report.id).put("type", "week").put("year", week.getYear(com.zalmevel.teams.model.Report.ReportType.week))
                .put("serialNumber", week.getSerialNumber(com.zalmevel.teams.model.Report.ReportType.week))
                .put("content", "done").put("draft", false).put("postTime", System.currentTimeMillis());

        ReportStatisticsParam param = new ReportStatisticsParam();
        param.setCheckType("week");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        param.setBeginDate(today);
        param.setEndDate(today);
        Intent intent = new Intent(app, ReportStatisticsDetailActivity.class).putExtra("flag", "none")
                .putExtra("params", param);
        ReportStatisticsDetailActivity chart = Robolectric.buildActivity(ReportStatisticsDetailActivity.class, intent)
                .setup().get();
        ColumnChartView bars = chart.findViewById(R.id.chart);
        await(() -> bars.getChartData().getColumns().size() == 2);
        // the week's bar (and the chart's hidden spacer column): one of the two has no report
        assertEquals(1f, bars.getChartData().getColumns().get(0).getValues().get(0).getValue(), 0f);
        laidOut(chart);
        // the chart keeps its own height, and the data part below it (colour guide and refresh layout)
        // has the rest of the laid-out screen
        View data = chart.findViewById(R.id.report_form_statistical_linearlayout);
        View refresh = chart.findViewById(R.id.report_statistical_pull_refresh_layout);
        assertTrue(bars.getHeight() > 0);
        assertTrue(data.isShown());
        assertTrue(data.getTop() >= bars.getBottom());
        assertTrue(data.getHeight() > 0);
        assertTrue(refresh.getHeight() > 0);
        float x = bars.getChartComputator().computeRawX(0);
        float y = bars.getChartComputator().computeRawY(0.5f);
        bars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent listed = shadowOf(chart).getNextStartedActivity();
        assertEquals(ReportListActivity.class.getName(), listed.getComponent().getClassName());

        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class, listed).setup().get();
        await(() -> shows(laidOut(list), "Demo User"));
        assertFalse(shows(laidOut(list), "Ann"));
        com.zalmevel.teams.screens.LaidOut.menu(list, list.getString(R.string.nav_urge));
        ReportUrgeActivity urge = Robolectric.buildActivity(ReportUrgeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        com.zalmevel.teams.screens.LaidOut.menu(urge, urge.getString(R.string.ok));
        await(() -> !store.records(demo.tenantKey, "remind").isEmpty());
        assertEquals(demo.id, store.records(demo.tenantKey, "remind").get(0).managerId);
    }

    /** The report statistics from the statistics home: the pie leaves the counts, dates and periods on the screen. */
    @Test
    public void countsDatesAndPeriodsShowBesideThePie() throws Exception {
        loginDemo();
        StatisticsHomePageActivity home = Robolectric.buildActivity(StatisticsHomePageActivity.class,
                new Intent(app, StatisticsHomePageActivity.class)).setup().get();
        com.zalmevel.teams.screens.LaidOut.tap(laidOut(home), home.getString(R.string.menu_tj_report));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportStatisticsActivity.class.getName(), opened.getComponent().getClassName());
        ReportStatisticsActivity report = Robolectric.buildActivity(ReportStatisticsActivity.class, opened).setup().get();
        TextView all = report.findViewById(R.id.statistical_all_value);
        await(() -> all.length() > 0);
        View screen = laidOut(report);
        for (int id : new int[] {R.id.statistical_all_value, R.id.statistical_normal_value, R.id.statistical_delay_value,
                R.id.statistical_no_value, R.id.top_detail_tv_for_report_date, R.id.tab_report_statistical_linearlyaout,
                R.id.pie_reportform_layout}) {
            View view = report.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(com.zalmevel.teams.screens.LaidOut.visible(screen, view) && view.getHeight() > 0
                    && at[1] >= 0 && at[1] + view.getHeight() <= 1920);
        }
        com.zalmevel.teams.screens.LaidOut.tap(screen, report.getString(R.string.report_statistics_no_report));
        assertEquals("none", shadowOf(report).getNextStartedActivity().getStringExtra("flag"));
    }

    private static View laidOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
