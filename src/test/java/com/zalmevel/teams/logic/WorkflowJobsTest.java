package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.WorkflowApplyforParam;
import com.zalmevel.teams.model.WorkflowRecordVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workflow jobs through WorkflowManage, as the workflow screens call it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowJobsTest extends BackendTestCase {

    private BackendStore.User boss;
    private BackendStore.User clerk;

    @Before
    public void addColleagues() throws Exception {
        // The Manage singletons keep the previous test's context and host (see requests-jobs-flow.md).
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.Tenant tenant = store.tenants.values().iterator().next();
        boss = store.addUser(tenant, "boss", "boss123", "Boss");
        clerk = store.addUser(tenant, "clerk", "clerk123", "Clerk");
    }

    /** The callback a screen registers: remembers what each answer delivered. */
    private static class Answers extends BaseFlowManageCallback {
        final AtomicReference<FlowRequest> saved = new AtomicReference<>();
        final AtomicReference<ArrayList<FlowRequest>> list = new AtomicReference<>();
        final AtomicReference<FlowRequest> returned = new AtomicReference<>();
        final AtomicInteger approved = new AtomicInteger();
        final AtomicInteger resubmitted = new AtomicInteger();
        final AtomicInteger entrusted = new AtomicInteger();
        final AtomicReference<Integer> batchApproved = new AtomicReference<>();
        final AtomicReference<Boolean> batchStatus = new AtomicReference<>();
        final AtomicInteger finished = new AtomicInteger();
        final AtomicReference<FlowRequest> shown = new AtomicReference<>();
        final AtomicInteger copied = new AtomicInteger();

        @Override
        public void onWorkflowCCSuccess(long callBackId) {
            copied.incrementAndGet();
        }

        @Override
        public void onGetWorkflowSuccess(String requestId, FlowRequest data, long historyId) {
            shown.set(data);
        }

        @Override
        public void onWorkflowSaveSuccess(String str, FlowRequest data) {
            saved.set(data);
        }

        @Override
        public void onGetWorkflowListByFilterSuccess(String caller, ArrayList<FlowRequest> requestList,
                                                     SearchParam vo, long callBackId) {
            list.set(requestList);
        }

        @Override
        public void onWorkflowReturnedSuccess(String caller, FlowRequest data) {
            returned.set(data);
        }

        @Override
        public void onWorkflowApproveSuccess(long callBackId) {
            approved.incrementAndGet();
        }

        @Override
        public void onReSubmitWorkflowSuccess(long callbackId) {
            resubmitted.incrementAndGet();
        }

        @Override
        public void onEntrustWorkflowSuccess(long callBackId) {
            entrusted.incrementAndGet();
        }

        @Override
        public void onBatchWorkflowApprove(long callBackId, String requestId, int status) {
            batchApproved.set(status);
        }

        @Override
        public void onBatchWorkflowStatus(long callbackId, boolean isAll, int itemId) {
            batchStatus.set(isAll);
        }

        @Override
        public void onApiFinished() {
            finished.incrementAndGet();
        }
    }

    private Answers answers;

    private WorkflowManage manage() {
        WorkflowManage manage = WorkflowManage.getInstance(app);
        answers = new Answers();
        manage.regFlowManageListener(answers);
        return manage;
    }

    private static JSONArray steps(BackendStore.User... operators) throws Exception {
        JSONArray steps = new JSONArray();
        for (BackendStore.User operator : operators) {
            steps.put(new JSONObject().put("flowOperators", new JSONArray()
                    .put(new JSONObject().put("operator", new JSONObject().put("id", operator.id)))));
        }
        return steps;
    }

    /** Starts a request as the new-request screen does, and waits for the saved answer. */
    private FlowRequest start(String name, BackendStore.User... operators) throws Exception {
        WorkflowManage manage = manage();
        FlowRequest request = new FlowRequest();
        request.setId(String.valueOf(WorkflowManage.generateID()));
        request.setName(name);
        manage.requestFlow(request.getId(), request, steps(operators));
        await(() -> answers.saved.get() != null);
        return answers.saved.get();
    }

    private ArrayList<FlowRequest> list(String flowFilter) throws Exception {
        return list(com.zalmevel.teams.common.Constants.LoadDataType.mine, flowFilter);
    }

    private ArrayList<FlowRequest> list(com.zalmevel.teams.common.Constants.LoadDataType type, String flowFilter)
            throws Exception {
        WorkflowManage manage = manage();
        SearchParam param = new SearchParam();
        param.setUserId(com.zalmevel.teams.util.SharedPreferencesUtil.getLoginUserId(app));
        param.setFilterLoadDataType(type);
        param.setFlowFilter(flowFilter);
        param.setPageNo("1");
        param.setPageSize("15");
        manage.getWorkflowsByFilter(param, 1);
        await(() -> answers.list.get() != null);
        return answers.list.get();
    }

    private static List<String> names(List<FlowRequest> requests) {
        List<String> names = new ArrayList<>();
        for (FlowRequest request : requests) {
            names.add(request.getName());
        }
        return names;
    }

    private BackendStore.Record record(String id) {
        for (BackendStore.Record record : store.records(boss.tenantKey, "workflow")) {
            if (id.equals(record.data.optString("id"))) {
                return record;
            }
        }
        return null;
    }

    private void approve(String id) throws Exception {
        WorkflowManage manage = manage();
        manage.approveFlow(1, id, "ok", null, null, null);
        await(() -> answers.finished.get() > 0);
    }

    @Test
    public void startRequestIsSavedOnServerAndLocally() throws Exception {
        loginDemo();
        FlowRequest saved = start("Trip to Berlin", boss);

        assertEquals("Trip to Berlin", saved.getName());
        assertEquals("Trip to Berlin", WorkflowManage.getInstance(app).loadFlowRequest(saved.getId()).getName());
        BackendStore.Record record = store.records(boss.tenantKey, "workflow").get(0);
        assertEquals(saved.getId(), record.data.getString("id"));
        assertEquals("request", record.data.getString("status"));
    }

    @Test
    public void myApprovalsListWhatWaitsOnMeAndTheFormHistory() throws Exception {
        loginDemo();
        String first = start("Buy a laptop", boss).getId();
        start("Buy a chair", clerk);
        start("Buy a desk", boss);

        login("boss", "boss123");
        assertEquals(List.of("Buy a laptop", "Buy a desk"), names(list("todo")));
        approve(first);
        assertEquals(List.of("Buy a desk"), names(list("todo")));

        assertEquals(List.of("Buy a laptop"), names(list("done")));

        // The request's history screen lists the creator's other requests.
        WorkflowApplyforParam param = new WorkflowApplyforParam();
        param.setId(first);
        param.setUserId(store.findByAccount("demo").id);
        android.content.Intent intent = new android.content.Intent(app,
                com.zalmevel.teams.activity.WorkflowApplyForRecordActivity.class).putExtra("Applyfor_Param", param);
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.activity.WorkflowApplyForRecordActivity.class, intent).setup().get();
        android.widget.ListView rows = screen.findViewById(com.zalmevel.teams.R.id.right_container_listview);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("Buy a chair", ((WorkflowRecordVo) rows.getAdapter().getItem(0)).getRowValue().get(0));
    }

    @Test
    public void approveMovesThroughTheStepsAndRejectReturnsToTheCreator() throws Exception {
        loginDemo();
        String id = start("Hire a designer", boss, clerk).getId();
        String rejectedId = start("Hire a juggler", boss).getId();

        login("clerk", "clerk123");
        approve(id);
        assertEquals("the clerk's step is not current yet", 0, answers.approved.get());

        login("boss", "boss123");
        approve(id);
        assertEquals(1, answers.approved.get());
        WorkflowManage manage = manage();
        manage.rejectFlow(rejectedId, "no");
        await(() -> answers.returned.get() != null);
        assertEquals(rejectedId, answers.returned.get().getId());
        assertEquals("reject", record(rejectedId).data.getString("status"));

        login("clerk", "clerk123");
        approve(id);
        assertEquals(1, answers.approved.get());
        assertTrue(record(id).finished);
        assertFalse(record(rejectedId).finished);

        // The flow chart shows each step with its state.
        manage = manage();
        manage.getWorkflow(id, 1);
        await(() -> answers.shown.get() != null);
        assertEquals(2, answers.shown.get().getFlowSteps().size());
        assertEquals(com.zalmevel.teams.model.FlowStatus.approve, answers.shown.get().getFlowSteps().get(1).getType());
        assertTrue(answers.shown.get().isFinished());

        // The creator copies the returned request to the clerk, who then finds it among their requests.
        loginDemo();
        manage = manage();
        com.zalmevel.teams.model.WorkflowCopyParam copy = new com.zalmevel.teams.model.WorkflowCopyParam();
        com.zalmevel.teams.model.CommonIdParam to = new com.zalmevel.teams.model.CommonIdParam();
        to.setId(clerk.id);
        copy.setId(rejectedId);
        copy.setCarboncopyOperators(new ArrayList<>(List.of(to)));
        manage.ccWorkflow(1, copy, null);
        await(() -> answers.copied.get() > 0);
        login("clerk", "clerk123");
        assertEquals(List.of("Hire a designer", "Hire a juggler"), names(list("")));
    }

    @Test
    public void returnedRequestIsResubmittedOnlyByItsCreator() throws Exception {
        loginDemo();
        String id = start("Conference fee", boss).getId();
        login("boss", "boss123");
        WorkflowManage manage = manage();
        manage.rejectFlow(id, "too much");
        await(() -> answers.returned.get() != null);

        manage = manage();
        manage.reSubmit(1, id, steps(boss), "cheaper now", null);
        await(() -> answers.finished.get() > 0);
        assertEquals("the approver may not resubmit", 0, answers.resubmitted.get());

        loginDemo();
        manage = manage();
        manage.reSubmit(1, id, steps(boss), "cheaper now", null);
        await(() -> answers.resubmitted.get() > 0);
        assertEquals("request", record(id).data.getString("status"));
        login("boss", "boss123");
        assertEquals(List.of("Conference fee"), names(list("todo")));
    }

    @Test
    public void draftStaysInMyDraftsUntilSubmitted() throws Exception {
        loginDemo();
        final AtomicInteger drafted = new AtomicInteger();
        FormManage forms = FormManage.getInstance(app);
        forms.regFlowManageListener(new BaseFormManageCallback() {
            @Override
            public void onSaveToDraftSuccess(long callbackId) {
                drafted.incrementAndGet();
            }
        });
        com.zalmevel.teams.model.WorkflowSaveToDraftParam draft = new com.zalmevel.teams.model.WorkflowSaveToDraftParam();
        com.zalmevel.teams.model.WorkflowDraftRequestParam content = new com.zalmevel.teams.model.WorkflowDraftRequestParam();
        content.setName("Team dinner");
        draft.setFlowRequest(content);
        forms.saveToDraftWorkflow(1, draft);
        await(() -> drafted.get() == 1);

        ArrayList<FlowRequest> drafts = list(com.zalmevel.teams.common.Constants.LoadDataType.drafts, "");
        assertEquals(List.of("Team dinner"), names(drafts));
        assertTrue("a draft is in no other list", list("").isEmpty());

        WorkflowManage manage = manage();
        manage.submitFlow(drafts.get(0).getId(), steps(boss));
        await(() -> answers.finished.get() > 0);
        assertTrue(list(com.zalmevel.teams.common.Constants.LoadDataType.drafts, "").isEmpty());
        login("boss", "boss123");
        assertEquals(List.of("Team dinner"), names(list("todo")));
    }

    @Test
    public void batchApproveAndDelegate() throws Exception {
        loginDemo();
        String a = start("Taxi", boss).getId();
        String b = start("Hotel", boss).getId();
        String c = start("Dinner", boss).getId();
        String notMine = start("Train", clerk).getId();

        login("boss", "boss123");
        WorkflowManage manage = manage();
        BatchEditWorkflowParam param = new BatchEditWorkflowParam();
        param.setIds(new ArrayList<>(List.of(a, b, notMine)));
        manage.batchAgreeWorkflow(1, param, null);
        await(() -> answers.batchApproved.get() != null);
        assertEquals(Integer.valueOf(2), answers.batchApproved.get());

        manage = manage();
        manage.onEntrustWorkFlow(1, c, clerk.id, "please", null);
        await(() -> answers.entrusted.get() > 0);
        assertTrue(list("todo").isEmpty());
        login("clerk", "clerk123");
        assertEquals(List.of("Dinner", "Train"), names(list("todo")));

        manage = manage();
        BatchEditWorkflowParam entrust = new BatchEditWorkflowParam();
        entrust.setIds(new ArrayList<>(List.of(a)));
        entrust.setEntrustOperator(boss.id);
        manage.batchEntrustWorkflow(1, entrust, 0);
        await(() -> answers.batchStatus.get() != null);
        assertFalse("an approved request can't be handed on", answers.batchStatus.get());
    }

    @Test
    public void advancedSearchFindsTheRequestsOfAForm() throws Exception {
        loginDemo();
        WorkflowManage manage = manage();
        for (String[] made : new String[][]{{"Trip to Oslo", "travel"}, {"Stapler", "purchase"}, {"Trip to Riga", "travel"}}) {
            FlowRequest request = new FlowRequest();
            request.setId(String.valueOf(WorkflowManage.generateID()));
            request.setName(made[0]);
            com.zalmevel.teams.model.FormInfo form = new com.zalmevel.teams.model.FormInfo();
            form.setId(made[1]);
            request.setFormInfo(form);
            answers.saved.set(null);
            manage.requestFlow(request.getId(), request, steps(boss));
            await(() -> answers.saved.get() != null);
        }
        com.zalmevel.teams.model.WorkflowAdSearchParam param = new com.zalmevel.teams.model.WorkflowAdSearchParam();
        param.setFormId("travel");
        param.setPageNo(1);
        param.setPageSize(15);
        manage.adSearchWorkflow(1, param);
        await(() -> answers.list.get() != null);
        assertEquals(List.of("Trip to Oslo", "Trip to Riga"), names(answers.list.get()));
    }
}
