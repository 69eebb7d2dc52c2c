package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.BaseStatisticalTaskCallBack;
import com.zalmevel.teams.model.FlowEfficiencyVo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;
import com.zalmevel.teams.model.WorkflowReportForm;
import com.zalmevel.teams.model.WorkflowUserStatisticsVo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The statistics jobs (report forms, workflow usage, workflow efficiency) through ReportFormManage,
 * StatisticalTasklManage and TargetStatisticalManage, over requests made and approved through
 * WorkflowManage.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest extends BackendTestCase {

    private static final long DAY = 24L * 3600 * 1000;
    private BackendStore.User demo;

    @Before
    public void makeRequests() throws Exception {
        // The Manage singletons keep the previous test's context and host (see requests-jobs-flow.md).
        FreshManages.reset(WorkflowManage.class, ReportFormManage.class, StatisticalTasklManage.class,
                TargetStatisticalManage.class);
        demo = loginDemo();
        String travel = request("Trip to Paris", "travel");
        request("Trip to Rome", "travel");
        request("New monitor", "purchase");
        approve(travel);
    }

    /** A request of the given form, with the requester as its only approver. */
    private String request(String name, String formId) throws Exception {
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
        request.setName(name);
        FormInfo form = new FormInfo();
        form.setId(formId);
        request.setFormInfo(form);
        JSONArray steps = new JSONArray().put(new JSONObject().put("flowOperators", new JSONArray()
                .put(new JSONObject().put("operator", new JSONObject().put("id", demo.id)))));
        manage.requestFlow(request.getId(), request, steps);
        await(() -> saved.get() != null);
        return saved.get().getId();
    }

    private void approve(String id) throws Exception {
        final AtomicInteger approved = new AtomicInteger();
        WorkflowManage manage = WorkflowManage.getInstance(app);
        manage.regFlowManageListener(new BaseFlowManageCallback() {
            @Override
            public void onWorkflowApproveSuccess(long callBackId) {
                approved.incrementAndGet();
            }
        });
        manage.approveFlow(1, id, "ok", null, null, null);
        await(() -> approved.get() == 1);
    }

    @Test
    public void reportFormCountsMyRequestsPerFormWithinTheDays() throws Exception {
        final AtomicReference<ArrayList<WorkflowReportForm>> forms = new AtomicReference<>();
        ReportFormManage manage = ReportFormManage.getInstance(app);
        manage.regReportFormManageListener(new BaseReportFormManageCallback() {
            @Override
            public void getWorkflowReportFormsSuccess(ArrayList<WorkflowReportForm> list) {
                forms.set(list);
            }
        });
        long now = System.currentTimeMillis();
        manage.getWorkFlowReportForm(demo.id, now - 7 * DAY, now);
        await(() -> forms.get() != null);
        assertEquals(2, forms.get().size());
        assertEquals("travel", forms.get().get(0).getFormName());
        assertEquals(2f, forms.get().get(0).getTotalFlow(), 0f);
        assertEquals(1f, forms.get().get(1).getTotalFlow(), 0f);

        forms.set(null);
        manage.getWorkFlowReportForm(demo.id, now - 7 * DAY, now - DAY);
        await(() -> forms.get() != null);
        assertTrue("nothing was asked for before today", forms.get().isEmpty());
    }

    @Test
    public void workflowUsageCountsFinishedAndOpenRequests() throws Exception {
        final AtomicReference<WorkflowUserStatisticsVo> usage = new AtomicReference<>();
        StatisticalTasklManage manage = StatisticalTasklManage.getInstance(app);
        manage.regStatisticalTaskManageListener(new BaseStatisticalTaskCallBack() {
            @Override
            public void onGetWorkflowUserStatisticsData(long callbackId, WorkflowUserStatisticsVo vo) {
                usage.set(vo);
            }
        });
        WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
        param.setFrom(Utility.getDateDisplay(System.currentTimeMillis()));
        param.setTo(Utility.getDateDisplay(System.currentTimeMillis()));
        manage.getWorkflowUsage(1, param);
        await(() -> usage.get() != null);
        assertEquals(3, usage.get().getRequestCount());
        assertEquals(1, usage.get().getFinishedCount());
        assertEquals(2, usage.get().getUnfinishCount());
    }

    @Test
    public void workflowEfficiencyListsOnlyFormsWithFinishedRequests() throws Exception {
        final AtomicReference<ArrayList<FlowEfficiencyVo>> rows = new AtomicReference<>();
        TargetStatisticalManage manage = TargetStatisticalManage.getInstance(app);
        manage.regStatisticalManageListener(new BaseStatisticalCallback() {
            @Override
            public void onGetEfficiencyDataList(long callbackId, ArrayList<FlowEfficiencyVo> list) {
                rows.set(list);
            }
        });
        WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
        param.setFrom(Utility.getDateDisplay(System.currentTimeMillis()));
        param.setTo(Utility.getDateDisplay(System.currentTimeMillis()));
        manage.getWorkflowEfficientStatisticsFirst(1, param);
        await(() -> rows.get() != null);
        assertEquals(1, rows.get().size());
        assertEquals("travel", rows.get().get(0).getFormName());
        assertTrue(rows.get().get(0).getAvgProcessTime() < 1f);
    }

    @Test
    public void taskStatisticsCountAndListMyOpenTasksByUrgency() throws Exception {
        String[][] tasks = {{"Fix the login", "high"}, {"Water the plants", "normal"}, {"Call the bank", "high"}};
        for (String[] made : tasks) {
            BackendStore.Record task = store.addRecord("task", demo);
            task.data.put("name", made[0]).put("priority", made[1]);
        }
        store.records(demo.tenantKey, "task").get(2).finished = true;

        final AtomicReference<com.zalmevel.teams.model.StatisticalProjectVo> counts = new AtomicReference<>();
        TargetStatisticalManage reportForm = TargetStatisticalManage.getInstance(app);
        reportForm.regStatisticalManageListener(new BaseStatisticalCallback() {
            @Override
            public void onGetReportFormTaskByUrgencySuccess(long callbackId, com.zalmevel.teams.model.StatisticalProjectVo vo) {
                counts.set(vo);
            }
        });
        com.zalmevel.teams.model.StatisticalTaskParam urgency = new com.zalmevel.teams.model.StatisticalTaskParam();
        urgency.setEmpIds(java.util.List.of(demo.id));
        reportForm.getTaskUrgentInfo(1, urgency);
        await(() -> counts.get() != null);
        assertEquals("open high tasks", "1", counts.get().getDoing());
        assertEquals("open normal tasks", "1", counts.get().getFinished());

        final AtomicReference<java.util.List<com.zalmevel.teams.model.Task>> listed = new AtomicReference<>();
        StatisticalTasklManage manage = StatisticalTasklManage.getInstance(app);
        manage.regStatisticalTaskManageListener(new BaseStatisticalTaskCallBack() {
            @Override
            public void onGetStatisticalTaskSuccess(long callbackId, java.util.List<com.zalmevel.teams.model.Task> list) {
                listed.set(list);
            }
        });
        com.zalmevel.teams.model.StatisticalByDimensionParam param = new com.zalmevel.teams.model.StatisticalByDimensionParam();
        param.setStatisticsType("urgency_high");
        param.setSelectId(demo.id);
        manage.getStatisticalTaskDetail(demo.id, 1, param);
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals("Fix the login", listed.get().get(0).getName());
    }
}
