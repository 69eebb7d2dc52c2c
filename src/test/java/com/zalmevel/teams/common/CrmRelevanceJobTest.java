package com.zalmevel.teams.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.TaskActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** CRM records linked to other records from their relevance card. */
@RunWith(RobolectricTestRunner.class)
public class CrmRelevanceJobTest extends BackendTestCase {

    /**
     * On a paying team, the task's relevance card's "Lead" row opens the list of the team's leads; the
     * lead touched there and confirmed is kept as the task's link, the other lead not; the card's last
     * row (KPI) is reached by a finger drawn up the screen, and the task opened anew shows the link.
     */
    @Test
    public void leadLinkedToATaskFromTheRelevanceCard() throws Exception {
        BackendStore.User demo = loginDemo();
        store.tenants.get(demo.tenantKey).paid = true;
        EmployeeManage.getInstance(app).getTenant();
        await(() -> ((ETeamsApplication) app).checkPayInfo());
        BackendStore.Record lead = store.addRecord("clue", demo);
        lead.data.put("name", "Harbour lead");
        store.addRecord("clue", demo).data.put("name", "Pier lead");
        // the task, made on the new-task screen
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", "Call the harbour")).setup().get();
        LaidOut.menu(create, create.getString(R.string.ok));
        await(create::isFinishing);
        BackendStore.Record task = store.records(demo.tenantKey, "task").get(0);
        ActivityController<TaskActivity> shown = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", task.id)).setup();
        TaskActivity screen = shown.get();
        TextView title = screen.findViewById(R.id.tv_task_title);
        await(() -> "Call the harbour".contentEquals(title.getText()));

        // the card's "Lead" row, as it shows on the laid-out task screen
        String leadRow = screen.getString(R.string.rele_clue);
        await(() -> LaidOut.shows(LaidOut.screen(screen), leadRow));
        LaidOut.tap(LaidOut.screen(screen), leadRow);
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        CommonSelectActivity picker = Robolectric.buildActivity(CommonSelectActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Pier lead"));
        LaidOut.tap(LaidOut.screen(picker), "Harbour lead");
        LaidOut.menu(picker, picker.getString(R.string.finish));
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> task.data.optJSONArray("relevances") != null);
        JSONArray links = task.data.getJSONArray("relevances");
        assertEquals(1, links.length());
        assertEquals(lead.id, links.getJSONObject(0).getString("targetId"));
        assertFalse(links.toString().contains("Pier lead"));
        String kpiRow = screen.getString(R.string.relate_kpi);
        assertTrue(kpiRow + " is out of reach", dragUpTo(screen, kpiRow));

        // left by the back key, then opened anew as a linked row opens it
        screen.onBackPressed();
        shown.pause().stop().destroy();
        TaskActivity again = Robolectric.buildActivity(TaskActivity.class,
                OpenIntentUtilty.getOpenTaskInfoIntent(app, task.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(again), "Harbour lead"));
        assertTrue(kpiRow + " is out of reach", dragUpTo(again, kpiRow));
    }

    /**
     * The task's relevance card's "Customer" row opens the team's customers; the customer touched there and
     * confirmed is kept as the task's link and shown on the card.
     */
    @Test
    public void customerLinkedToATaskFromTheRelevanceCard() throws Exception {
        BackendStore.User demo = loginDemo();
        store.tenants.get(demo.tenantKey).paid = true;
        EmployeeManage.getInstance(app).getTenant();
        await(() -> ((ETeamsApplication) app).checkPayInfo());
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Harbour Co");
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", "Call the harbour")).setup().get();
        LaidOut.menu(create, create.getString(R.string.ok));
        await(create::isFinishing);
        BackendStore.Record task = store.records(demo.tenantKey, "task").get(0);
        TaskActivity screen = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", task.id)).setup().get();
        String customerRow = screen.getString(R.string.rele_customer);
        await(() -> LaidOut.shows(LaidOut.screen(screen), customerRow));
        LaidOut.tap(LaidOut.screen(screen), customerRow);
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        CommonSelectActivity picker = Robolectric.buildActivity(CommonSelectActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Harbour Co"));
        LaidOut.tap(LaidOut.screen(picker), "Harbour Co");
        LaidOut.menu(picker, picker.getString(R.string.finish));
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> task.data.optJSONArray("relevances") != null);
        assertEquals(customer.id, task.data.getJSONArray("relevances").getJSONObject(0).getString("targetId"));
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Harbour Co"));
    }

    /** The picker's offline list sorts 32 records whose order times are two, by turns, in ascending time. */
    @Test
    public void offlineListWithEqualOrderTimesIsSorted() {
        ArrayList<DomainEntity> entities = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            DomainEntity entity = new DomainEntity();
            entity.setOrderTime(1000L * (i % 2));
            entities.add(entity);
        }
        Robolectric.buildActivity(CommonSelectActivity.class).get().sort(entities);
        assertEquals(0L, entities.get(15).getOrderTime());
        assertEquals(1000L, entities.get(16).getOrderTime());
    }

    /** Draws a finger up the middle of the laid-out screen until it shows text, a few times at most. */
    private static boolean dragUpTo(android.app.Activity activity, String text) {
        for (int drag = 0; drag < 8 && !LaidOut.shows(LaidOut.screen(activity), text); drag++) {
            LaidOut.dragUp(LaidOut.screen(activity));
        }
        return LaidOut.shows(LaidOut.screen(activity), text);
    }
}
