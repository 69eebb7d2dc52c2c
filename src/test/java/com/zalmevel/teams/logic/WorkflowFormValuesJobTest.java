package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.CustomJSONObject;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A form request that a colleague started is opened by its approver (WorkflowManage.getWorkflow, as
 * the request screen does): the form's field values of the server's answer are kept on the device
 * (updateLocalWorkflow), so the request shows them when it is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowFormValuesJobTest extends BackendTestCase {

    @Test
    public void approverKeepsTheFormValuesOfARequestItOpens() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User clerk = store.addUser(store.tenants.get(demo.tenantKey), "clerk", "clerk123", "Clerk");

        // The clerk starts a request on a leave form with two filled fields.
        login("clerk", "clerk123");
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        final AtomicReference<FlowRequest> saved = new AtomicReference<>();
        WorkflowManage clerks = WorkflowManage.getInstance(app);
        clerks.regFlowManageListener(new BaseFlowManageCallback() {
            @Override
            public void onWorkflowSaveSuccess(String str, FlowRequest data) {
                saved.set(data);
            }
        });
        FormInfo form = new FormInfo();
        form.setId("leave-form");
        ArrayList<FieldInfo> fields = new ArrayList<>();
        for (String name : new String[]{"reason", "days"}) {
            FieldInfo field = new FieldInfo();
            field.setFieldName(name);
            field.setHtmlType(FieldInfo.FieldType.TYPE_SWITCH);
            fields.add(field);
        }
        form.setFieldInfos(fields);
        FlowRequest request = new FlowRequest();
        request.setId(String.valueOf(WorkflowManage.generateID()));
        request.setName("Leave in May");
        request.setFormInfo(form);
        CustomJSONObject values = new CustomJSONObject();
        values.put("reason", "Family visit");
        values.put("days", "3");
        request.setMap(values);
        clerks.requestFlow(request.getId(), request, new JSONArray().put(new JSONObject().put("flowOperators",
                new JSONArray().put(new JSONObject().put("operator", new JSONObject().put("id", demo.id))))));
        await(() -> saved.get() != null);

        // Its approver opens it on another device (own database): the values come with the answer.
        loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        final AtomicReference<FlowRequest> shown = new AtomicReference<>();
        WorkflowManage demos = WorkflowManage.getInstance(app);
        demos.regFlowManageListener(new BaseFlowManageCallback() {
            @Override
            public void onGetWorkflowSuccess(String requestId, FlowRequest data, long historyId) {
                shown.set(data);
            }
        });
        demos.getWorkflow(request.getId(), 1);
        await(() -> shown.get() != null);
        assertEquals("Leave in May", shown.get().getName());
        // kept off the main thread after the screen is answered
        await(() -> demos.loadFlowRequest(request.getId()) != null
                && demos.loadFlowRequest(request.getId()).getMap() != null
                && demos.loadFlowRequest(request.getId()).getMap().length() == 2);
        JSONObject kept = demos.loadFlowRequest(request.getId()).getMap();
        assertEquals("Family visit", kept.getString("reason"));
        assertEquals("3", kept.getString("days"));
    }
}
