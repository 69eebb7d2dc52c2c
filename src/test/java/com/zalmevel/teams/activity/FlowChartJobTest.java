package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;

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
        assertEquals(2, ((ViewGroup) chart.findViewById(R.id.ll_content)).getChildCount());
    }
}
