package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.screens.LaidOut;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The flow chart of a request made online: the new-request screen sends a request along two
 * steps (WorkflowManage.requestFlow), and its flow-chart button (FlowChartActivity with the
 * request's id) shows a row for each step.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowChartJobTest extends BackendTestCase {

    private static JSONObject stepOf(BackendStore.User approver) throws Exception {
        return new JSONObject().put("flowOperators", new JSONArray()
                .put(new JSONObject().put("operator", new JSONObject().put("id", approver.id))));
    }

    @Test
    public void twoStepRequestShowsBothSteps() throws Exception {
        FreshManages.reset(WorkflowManage.class);
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        // the approver as the address book (synced after a login) holds them
        com.zalmevel.teams.model.EmployeeInfo colleague = new com.zalmevel.teams.model.EmployeeInfo();
        colleague.setId(ann.id);
        colleague.setUsername(ann.name);
        colleague.setDepartment(new com.zalmevel.teams.model.Department());
        com.zalmevel.teams.logic.EmployeeManage.getInstance(app).insertUser(colleague);
        final AtomicReference<FlowRequest> saved = new AtomicReference<>();
        WorkflowManage manage = WorkflowManage.getInstance(app);
        manage.regFlowManageListener(new BaseFlowManageCallback() {
            @Override
            public void onWorkflowSaveSuccess(String str, FlowRequest data) {
                saved.set(data);
            }
        });
        FlowRequest request = new FlowRequest();
        request.setId(String.valueOf(WorkflowManage.generateID()));
        request.setName("Trip to the fair");
        FormInfo form = new FormInfo();
        form.setId("form-trip");
        request.setFormInfo(form);
        manage.requestFlow(request.getId(), request, new JSONArray().put(stepOf(ann)).put(stepOf(demo)));
        await(() -> saved.get() != null);

        Intent intent = new Intent(app, FlowChartActivity.class);
        intent.putExtra("WORKFLOW_ID", request.getId());
        FlowChartActivity chart = Robolectric.buildActivity(FlowChartActivity.class, intent).setup().get();
        ViewGroup rows = chart.findViewById(R.id.ll_content);
        assertEquals(2, rows.getChildCount());
        // each step shows its number, and the first its approver, with a height inside the laid-out screen
        View screen = LaidOut.screen(chart);
        for (int i = 0; i < 2; i++) {
            assertTrue(inside(screen, rows.getChildAt(i).findViewById(R.id.tv_no), String.valueOf(i + 1)));
        }
        TextView approver = rows.getChildAt(0).findViewById(R.id.tv_title);
        assertTrue(approver.getText() + " at " + where(approver), approver.getText().toString().endsWith("Ann")
                && inside(screen, approver, approver.getText().toString()));
    }

    public static String where(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
    }

    /** Whether the view says text and lies with a height wholly inside the 1080x1920 screen. */
    static boolean inside(View screen, TextView view, String text) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return text.contentEquals(view.getText()) && LaidOut.visible(screen, view) && view.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= 1080 && at[1] + view.getHeight() <= 1920;
    }
}
