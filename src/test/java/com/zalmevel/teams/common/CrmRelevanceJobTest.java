package com.zalmevel.teams.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.screens.LaidOut;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CRM records linked to other records from their relevance card. */
@RunWith(RobolectricTestRunner.class)
public class CrmRelevanceJobTest extends BackendTestCase {

    /**
     * On a paying team, the task's relevance card's "Lead" row opens the list of the team's leads; the
     * lead touched there and confirmed is kept as the task's link, the other lead not.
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
        TaskActivity screen = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", task.id)).setup().get();
        TextView title = screen.findViewById(R.id.tv_task_title);
        await(() -> "Call the harbour".contentEquals(title.getText()));

        // The task screen asks for no links of the task, so its card builds no module rows (reported): the
        // card's own listener gets the Lead row's click as the row hands it on.
        RelevantCardView card = screen.findViewById(R.id.relev_card_view);
        java.lang.reflect.Field listener = RelevantCardView.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((RelevantCardView.OnRelevantClickListener) listener.get(card)).onEmptyRelevantClick(Module.clue);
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
    }
}
