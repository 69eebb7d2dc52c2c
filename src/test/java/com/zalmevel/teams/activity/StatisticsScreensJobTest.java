package com.zalmevel.teams.activity;

import static com.zalmevel.teams.activity.FollowJobTest.laidOut;
import static com.zalmevel.teams.activity.FollowJobTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.WorkflowListFragment;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.StatisticalTasklManage;
import com.zalmevel.teams.logic.WorkflowManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workflow usage statistics (from the approvals' menu): the requests counted and ranked by requester and form. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensJobTest extends BackendTestCase {

    @Test
    public void workflowUsageCountsTheRequests() throws Exception {
        FreshManages.reset(WorkflowManage.class, StatisticalTasklManage.class);
        BackendStore.User demo = loginDemo();
        store.addRecord("workflow", demo).data.put("formId", "travel");
        BackendStore.Record done = store.addRecord("workflow", demo);
        done.data.put("formId", "travel");
        done.finished = true;
        store.addRecord("workflow", demo).data.put("formId", "purchase");
        // a colleague's request: the counts are those of the person filtered, the user
        BackendStore.User colleague = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        store.addRecord("workflow", colleague).data.put("formId", "travel");

        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "WorkflowListFragment");
        OthersModuleActivity approvals = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        WorkflowListFragment list = (WorkflowListFragment) approvals.getSupportFragmentManager()
                .findFragmentByTag("WorkflowListFragment");
        list.onDropDownMenuItemClick(String.valueOf(R.id.workflow_usage_statistics), "");
        Intent opened = shadowOf(approvals).getNextStartedActivity();
        assertEquals(WorkflowUserStatisticsActivity.class.getName(), opened.getComponent().getClassName());

        WorkflowUserStatisticsActivity usage = Robolectric.buildActivity(WorkflowUserStatisticsActivity.class, opened)
                .setup().get();
        await(() -> "3".contentEquals(((TextView) usage.findViewById(R.id.number_one_value)).getText()));
        assertEquals("1", ((TextView) usage.findViewById(R.id.number_two_value)).getText().toString());
        assertEquals("2", ((TextView) usage.findViewById(R.id.number_three_value)).getText().toString());
        await(() -> shows(laidOut(usage), "travel") && shows(laidOut(usage), demo.name));

        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.workflow_usage_tab_finished));
        await(() -> !shows(laidOut(usage), "purchase") && shows(laidOut(usage), "travel"));

        // the chart row opens the usage chart over the same period; the "Finished" switch lists the finished requests
        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.workflow_use_chart_title));
        Intent chart = shadowOf(usage).getNextStartedActivity();
        assertEquals(WorkflowUsageChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(((TextView) usage.findViewById(R.id.attend_statistics_date)).getText().toString(),
                chart.getStringExtra("dateText"));
        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.workflow_use_workflow_done));
        Intent finished = shadowOf(usage).getNextStartedActivity();
        assertEquals(CommonDobuleSlidingActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals("finished", ((com.zalmevel.teams.model.WorkflowEfficiencyParam)
                finished.getSerializableExtra("WorkflowEfficiencyParam")).getLinkageType());
    }

    /**
     * The usage screen's filter panel shows the rows of its mode (people and dates), none of the other
     * modes' (attendance status, handling result, workflows, departure); "Last month" and Ok count that month.
     */
    @Test
    public void workflowUsageFilterShowsItsRowsAndFilters() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("workflow", demo).data.put("name", "New laptop");
        WorkflowUserStatisticsActivity usage = Robolectric.buildActivity(WorkflowUserStatisticsActivity.class,
                new Intent(app, WorkflowUserStatisticsActivity.class)).setup().get();
        await(() -> "1".contentEquals(((TextView) usage.findViewById(R.id.number_one_value)).getText()));
        LaidOut.menu(usage, usage.getString(R.string.menu_word_filter));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the panel slides in
        View panel = LaidOut.screen(usage);
        for (int shown : new int[]{R.string.label_self, R.string.label_select_people, R.string.label_current_month, R.string.ok}) {
            assertTrue(usage.getString(shown), LaidOut.shows(panel, usage.getString(shown)));
        }
        for (int other : new int[]{R.string.attendance_status, R.string.label_late, R.string.label_handling_result,
                R.string.label_all_workflows, R.string.label_departure, R.string.advanced_search, R.string.label_today}) {
            assertFalse(usage.getString(other), LaidOut.shows(panel, usage.getString(other)));
        }
        LaidOut.tap(panel, usage.getString(R.string.label_last_month));
        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.ok));
        await(() -> "0".contentEquals(((TextView) usage.findViewById(R.id.number_one_value)).getText()));
    }

    /**
     * The usage filter after Clear: its workflow rows are hidden, and all workflows stay chosen, so a
     * colleague picked under "Select people" and Ok count and rank that colleague's requests as the stand-in keeps them.
     */
    @Test
    public void workflowUsageFilterByPeopleAfterClear() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("workflow", demo).data.put("name", "New laptop");
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        store.addRecord("workflow", boss).data.put("name", "Trip to Rome");
        store.addRecord("workflow", boss).data.put("name", "Hotel in Rome");
        // the colleague as the address book (synced after a login) holds him: the panel names the people picked from it
        com.zalmevel.teams.model.EmployeeInfo colleague = new com.zalmevel.teams.model.EmployeeInfo();
        colleague.setId(boss.id);
        colleague.setUsername(boss.name);
        com.zalmevel.teams.model.Department department = new com.zalmevel.teams.model.Department();
        department.setId(demo.departmentId);
        colleague.setDepartment(department);
        com.zalmevel.teams.logic.EmployeeManage.getInstance(app).insertUser(colleague);
        WorkflowUserStatisticsActivity usage = Robolectric.buildActivity(WorkflowUserStatisticsActivity.class,
                new Intent(app, WorkflowUserStatisticsActivity.class)).setup().get();
        await(() -> "1".contentEquals(((TextView) usage.findViewById(R.id.number_one_value)).getText()));
        LaidOut.menu(usage, usage.getString(R.string.menu_word_filter));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the panel slides in
        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.clear));
        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.label_select_people));
        Intent picker = shadowOf(usage).getNextStartedActivityForResult().intent;
        assertEquals(SelectUserActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(usage).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("USER_IDS", new java.util.ArrayList<>(java.util.List.of(boss.id))));
        await(() -> LaidOut.shows(LaidOut.screen(usage), "Boss"));
        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.ok));
        String bossRequests = String.valueOf(store.records(demo.tenantKey, "workflow").stream()
                .filter(request -> boss.id.equals(request.creatorId)).count());
        await(() -> bossRequests.contentEquals(((TextView) usage.findViewById(R.id.number_one_value)).getText()));
        await(() -> shows(laidOut(usage), "Trip to Rome") && !shows(laidOut(usage), "New laptop")
                && !shows(laidOut(usage), demo.name));
    }

    /** "Not finished" under the usage counts lists the user's open requests: name, state and requester in rows that show. */
    @Test
    public void workflowUsageListsTheOpenRequests() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("workflow", demo).data.put("name", "New laptop");
        BackendStore.Record done = store.addRecord("workflow", demo);
        done.data.put("name", "Trip to Rome");
        done.finished = true;

        WorkflowUserStatisticsActivity usage = Robolectric.buildActivity(WorkflowUserStatisticsActivity.class,
                new Intent(app, WorkflowUserStatisticsActivity.class)).setup().get();
        LaidOut.tap(LaidOut.screen(usage), usage.getString(R.string.unfinish));
        CommonDobuleSlidingActivity list = Robolectric.buildActivity(CommonDobuleSlidingActivity.class,
                shadowOf(usage).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(list), "New laptop"));
        View screen = LaidOut.screen(list);
        assertTrue(LaidOut.shows(screen, list.getString(R.string.workflow_use_workflow_doing)));
        assertTrue(LaidOut.shows(screen, demo.name));
        assertFalse(LaidOut.shows(screen, "Trip to Rome"));
    }
}
