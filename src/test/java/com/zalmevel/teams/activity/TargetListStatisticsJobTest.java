package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.WorkTargetListFragment;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The target list statistics (from the targets' menu) list the user's targets with their overdue tasks. */
@RunWith(RobolectricTestRunner.class)
public class TargetListStatisticsJobTest extends BackendTestCase {

    @Test
    public void targetsAreListedWithTheirLateTasks() throws Exception {
        FreshManages.reset(MainlineManage.class);
        BackendStore.User demo = loginDemo();
        BackendStore.Record launch = store.addRecord("mainline", demo);
        launch.data.put("name", "Product launch").put("status", "open");
        BackendStore.User other = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("mainline", other).data.put("name", "Ann's target").put("status", "open");
        long yesterday = System.currentTimeMillis() - 24 * 3600000L;
        store.addRecord("task", demo).data.put("mainlineId", launch.id).put("dueDate", yesterday);
        store.addRecord("task", demo).data.put("mainlineId", launch.id).put("dueDate", yesterday + 2 * 24 * 3600000L);

        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "WorkTargetListFragment");
        OthersModuleActivity targets = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        WorkTargetListFragment list = (WorkTargetListFragment) targets.getSupportFragmentManager()
                .findFragmentByTag("WorkTargetListFragment");
        list.onDropDownMenuItemClick(String.valueOf(R.id.menu_mainline_list_statistic), "");
        Intent opened = shadowOf(targets).getNextStartedActivity();
        assertEquals(TargetListStatisticsActivity.class.getName(), opened.getComponent().getClassName());

        TargetListStatisticsActivity statistics = Robolectric.buildActivity(TargetListStatisticsActivity.class, opened)
                .setup().get();
        await(() -> WorkTimeStatisticsJobTest.listShows(statistics.findViewById(R.id.rv_room), "Product launch"));
        assertFalse(WorkTimeStatisticsJobTest.listShows(statistics.findViewById(R.id.rv_room), "Ann's target"));
    }

    /** The targets the list shows are kept on the device, where the list looks a changed one up again. */
    @Test
    public void listedTargetsAreKeptOnTheDevice() throws Exception {
        FreshManages.reset(MainlineManage.class);
        BackendStore.User demo = loginDemo();
        BackendStore.Record launch = store.addRecord("mainline", demo);
        launch.data.put("name", "Product launch").put("status", "open");
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "WorkTargetListFragment");
        OthersModuleActivity targets = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(targets), "Product launch"));
        await(() -> MainlineManage.getInstance(app).loadMainline(launch.id) != null);
    }

    /**
     * A target card's statistics tile (TargetStatisticalActivity) heads its chart with the year so far;
     * its counts open the project's task list.
     */
    @Test
    public void targetStatisticsShowTheYearSoFar() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record launch = store.addRecord("mainline", demo);
        launch.data.put("name", "Product launch").put("status", "open");
        BackendStore.Record open = store.addRecord("task", demo);
        open.data.put("name", "Draft the launch plan").put("mainlineId", launch.id);
        BackendStore.Record done = store.addRecord("task", demo);
        done.finished = true;
        done.data.put("name", "Book the hall").put("mainlineId", launch.id);
        TargetStatisticalActivity statistics = Robolectric.buildActivity(TargetStatisticalActivity.class,
                new Intent(app, TargetStatisticalActivity.class).putExtra("id", launch.id)).setup().get();
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = now.get(java.util.Calendar.YEAR);
        assertEquals(year + "/1/1-" + year + "/" + (now.get(java.util.Calendar.MONTH) + 1) + "/"
                + now.get(java.util.Calendar.DAY_OF_MONTH),
                ((android.widget.TextView) statistics.findViewById(R.id.top_detail_tv)).getText().toString());

        // the project's tasks are counted; a count's row, tapped on its label, lists the tasks of that group
        await(() -> "2".contentEquals(((android.widget.TextView) statistics.findViewById(R.id.statistical_all_value)).getText()));
        assertEquals("1", ((android.widget.TextView) statistics.findViewById(R.id.statistical_doing_value)).getText().toString());
        LaidOut.tap(LaidOut.screen(statistics), app.getString(R.string.label_doing));
        Intent listed = shadowOf(statistics).getNextStartedActivity();
        assertEquals(SingleMainlineTaskListActivity.class.getName(), listed.getComponent().getClassName());
        SingleMainlineTaskListActivity tasks = Robolectric.buildActivity(SingleMainlineTaskListActivity.class, listed)
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(tasks), "Draft the launch plan"));
        assertFalse(LaidOut.shows(LaidOut.screen(tasks), "Book the hall"));
    }

    /** On a French device, whose percent reads "50 %", the tile still draws its pie. */
    @Test
    public void targetStatisticsShowOnAFrenchDevice() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record launch = store.addRecord("mainline", demo);
        launch.data.put("name", "Product launch").put("status", "open");
        store.addRecord("task", demo).data.put("name", "Draft the launch plan").put("mainlineId", launch.id);
        BackendStore.Record done = store.addRecord("task", demo);
        done.finished = true;
        done.data.put("name", "Book the hall").put("mainlineId", launch.id);
        java.util.Locale device = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.FRANCE);
        try {
            TargetStatisticalActivity statistics = Robolectric.buildActivity(TargetStatisticalActivity.class,
                    new Intent(app, TargetStatisticalActivity.class).putExtra("id", launch.id)).setup().get();
            com.hellocharts.view.PieChartView pie = (com.hellocharts.view.PieChartView)
                    ((android.view.ViewGroup) statistics.findViewById(R.id.reportform_layout)).getChildAt(0);
            // one open task and one finished: two halves
            await(() -> pie.getPieChartData().getValues().size() == 2);
            assertEquals(50f, pie.getPieChartData().getValues().get(0).getValue(), 0.01f);
        } finally {
            java.util.Locale.setDefault(device);
        }
    }

    /**
     * The projects behind a bar of the projects' statistics (StatisticalMainlineListActivity): unfollowing
     * one by its star forgets only that one's follow on the device.
     */
    @Test
    public void unfollowingOneProjectKeepsTheOthersFollowed() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record launch = store.addRecord("mainline", demo);
        launch.data.put("name", "Product launch").put("status", "open");
        BackendStore.Record move = store.addRecord("mainline", demo);
        move.data.put("name", "Office move").put("status", "open");
        // the bar's parameters, as the statistics chart hands them on
        StatisticalByDimensionParam bar = new StatisticalByDimensionParam();
        bar.setDimensionType("week");
        bar.setStatisticsType("doing");
        StatisticalMainlineListActivity projects = Robolectric.buildActivity(StatisticalMainlineListActivity.class,
                new Intent(app, StatisticalMainlineListActivity.class).putExtra("statisticalByDimensionParam", bar))
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(projects), "Office move")
                && LaidOut.shows(LaidOut.screen(projects), "Product launch"));

        LaidOut.touch(LaidOut.screen(projects), star(projects, "Office move"));
        LaidOut.touch(LaidOut.screen(projects), star(projects, "Product launch"));
        WatchingManage watching = WatchingManage.getInstance(app);
        assertTrue(watching.isFollowedByUser(demo.id, launch.id, Module.mainline));
        LaidOut.touch(LaidOut.screen(projects), star(projects, "Product launch"));
        assertFalse(watching.isFollowedByUser(demo.id, launch.id, Module.mainline));
        assertTrue("the other project's follow is lost", watching.isFollowedByUser(demo.id, move.id, Module.mainline));
    }

    /** The follow star of the project row that shows the name. */
    private static View star(StatisticalMainlineListActivity projects, String name) {
        View row = LaidOut.row(LaidOut.screen(projects), name);
        while (row.findViewById(R.id.attend_relativelayout) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.attend_relativelayout);
    }
}
