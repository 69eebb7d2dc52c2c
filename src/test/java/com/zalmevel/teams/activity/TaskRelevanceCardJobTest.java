package com.zalmevel.teams.activity;

import android.content.Intent;

import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.screens.LaidOut;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The links a task's relevance card shows, as the server converts them module by module. */
@RunWith(RobolectricTestRunner.class)
public class TaskRelevanceCardJobTest extends BackendTestCase {

    /**
     * A task linked to a customer and to an approval: the approval's host answers its conversion with an
     * action message, after the customer's host has answered; the card still shows the customer.
     */
    @Test
    public void customerLinkShowsWhenTheLastConversionAnswersAnActionMessage() throws Exception {
        BackendStore.User demo = loginDemo();
        store.tenants.get(demo.tenantKey).paid = true;
        EmployeeManage.getInstance(app).getTenant();
        await(() -> ((ETeamsApplication) app).checkPayInfo());
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Harbour Co");
        // the task, made on the new-task screen
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", "Call the harbour")).setup().get();
        LaidOut.menu(create, create.getString(R.string.ok));
        await(create::isFinishing);
        BackendStore.Record task = store.records(demo.tenantKey, "task").get(0);
        JSONObject customerLink = new JSONObject().put("objectId", task.id).put("objectModule", "task")
                .put("targetId", customer.id).put("targetModule", "customer").put("targetName", "Harbour Co");
        task.data.put("relevances", new JSONArray().put(customerLink)
                .put(new JSONObject().put("objectId", task.id).put("objectModule", "task")
                        .put("targetId", "leave-1").put("targetModule", "workflow").put("targetName", "Leave request")));
        // each approval conversion answers only after a customer conversion has been answered
        int[] calls = new int[2];
        server.on("crmapp/common/relevance/app/convertRelevances.common", (call, session) -> {
            calls[0]++;
            store.notifyAll();
            return new JSONObject().put("data", new JSONArray().put(customerLink));
        });
        server.on("flowapp/common/relevance/app/convertRelevances.common", (call, session) -> {
            int mine = ++calls[1];
            try {
                // waiting gives the one-call-at-a-time lock to the customer's conversion meanwhile
                while (calls[0] < mine) {
                    store.wait(100);
                }
                store.wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return BackendStandIn.actionMsg(1, "relevance.noRight");
        });

        TaskActivity screen = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", task.id)).setup().get();
        await(() -> calls[1] > 0);
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Harbour Co"));
    }
}
