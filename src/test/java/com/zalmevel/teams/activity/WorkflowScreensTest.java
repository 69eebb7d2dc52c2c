package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workflow screens: the approvals list and the efficiency statistics, over requests made on the server. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowScreensTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        FreshManages.reset(WorkflowManage.class, FormManage.class, TargetStatisticalManage.class);
        demo = loginDemo();
    }

    /** A request of the given form waiting on the given approver, made as the new-request screen makes it. */
    private String request(String name, String formId, BackendStore.User approver) throws Exception {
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
        form.setDescription(store.records.containsKey(formId) ? store.records.get(formId).data.optString("name") : formId);
        request.setFormInfo(form);
        JSONArray steps = new JSONArray().put(new JSONObject().put("flowOperators", new JSONArray()
                .put(new JSONObject().put("operator", new JSONObject().put("id", approver.id)))));
        manage.requestFlow(request.getId(), request, steps);
        await(() -> saved.get() != null);
        return saved.get().getId();
    }

    /** The window's views, measured and laid out as on a phone screen (lists make their rows on layout). */
    private static View laidOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0 && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The efficiency screen lists the forms whose requests were finished this month, not the others; with none it says so. */
    @Test
    public void efficiencyScreenShowsFinishedForms() throws Exception {
        WorkflowEfficiencyActivity none = Robolectric.buildActivity(WorkflowEfficiencyActivity.class,
                new Intent(app, WorkflowEfficiencyActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(none), app.getString(R.string.no_data)));
        String travel = request("Trip to Paris", "travel", demo);
        request("New monitor", "purchase", demo);
        final AtomicInteger approved = new AtomicInteger();
        WorkflowManage.getInstance(app).regFlowManageListener(new BaseFlowManageCallback() {
            @Override
            public void onWorkflowApproveSuccess(long callBackId) {
                approved.incrementAndGet();
            }
        });
        WorkflowManage.getInstance(app).approveFlow(1, travel, "ok", null, null, null);
        await(() -> approved.get() == 1);

        WorkflowEfficiencyActivity activity = Robolectric.buildActivity(WorkflowEfficiencyActivity.class,
                new Intent(app, WorkflowEfficiencyActivity.class)).setup().get();
        View rows = activity.findViewById(R.id.workflow_efficiency_bottom_linearlayout);
        await(() -> shows(rows, "travel"));
        assertFalse(shows(rows, "purchase"));
        // the laid-out screen shows the period, the chart at its fixed height and the header below it;
        // a finger on the form's row opens its finished requests
        View screen = LaidOut.screen(activity);
        assertFalse(LaidOut.shows(screen, app.getString(R.string.no_data)));
        for (int id : new int[]{R.id.workflow_efficiency_date, R.id.workflow_efficiency_chartview, R.id.workflow_efficiency_top_text}) {
            assertTrue(activity.findViewById(id).isShown() && LaidOut.visible(screen, activity.findViewById(id)));
        }
        assertEquals(activity.getString(R.string.efficiency_workflow_top_text),
                ((TextView) activity.findViewById(R.id.workflow_efficiency_top_text)).getText().toString());
        LaidOut.tap(screen, "travel");
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonDobuleSlidingActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("travel", ((com.zalmevel.teams.model.WorkflowEfficiencyParam)
                list.getSerializableExtra("WorkflowEfficiencyParam")).getFormId());
    }

    /** A request of the form, submitted at start and finished now through the step "Manager" that demo handled. */
    private void finished(String name, String formId, long start) throws Exception {
        BackendStore.Record record = store.addRecord("workflow", demo);
        record.finished = true;
        long now = System.currentTimeMillis();
        record.data.put("id", record.id).put("name", name).put("formId", formId).put("status", "end")
                .put("startTime", start).put("finishTime", now).put("current", 0).put("steps", new JSONArray()
                        .put(new JSONObject().put("id", record.id + "-0").put("title", "Manager").put("state", "approve")
                                .put("operators", new JSONArray().put(demo.id)).put("operatorId", demo.id).put("operateTime", now)));
    }

    /**
     * A form's row, named by its form, lists its finished requests; its chart column opens its steps, whose two
     * values have their headings and legend; a step's row the requests through it.
     */
    @Test
    public void efficiencyOpensTheFormsRequestsAndSteps() throws Exception {
        BackendStore.Record purchase = store.addRecord("form", demo);
        purchase.data.put("name", "Purchase");
        BackendStore.Record travel = store.addRecord("form", demo);
        travel.data.put("name", "Travel");
        finished("New monitor", purchase.id, System.currentTimeMillis() - 3600000L);
        finished("Trip to Paris", travel.id, System.currentTimeMillis() - 2 * 86400000L);
        WorkflowEfficiencyActivity forms = Robolectric.buildActivity(WorkflowEfficiencyActivity.class,
                new Intent(app, WorkflowEfficiencyActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(forms), "Travel"));
        assertFalse(LaidOut.shows(LaidOut.screen(forms), travel.id));
        // the forms' rows stand one under another
        int[] purchaseRow = new int[2];
        int[] travelRow = new int[2];
        LaidOut.row(LaidOut.screen(forms), "Purchase").getLocationInWindow(purchaseRow);
        LaidOut.row(LaidOut.screen(forms), "Travel").getLocationInWindow(travelRow);
        assertTrue(travelRow[1] > purchaseRow[1]);
        LaidOut.tap(LaidOut.screen(forms), "Travel");
        CommonDobuleSlidingActivity requests = Robolectric.buildActivity(CommonDobuleSlidingActivity.class,
                shadowOf(forms).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(requests), "Trip to Paris"));
        assertFalse(LaidOut.shows(LaidOut.screen(requests), "New monitor"));
        // of the two forms' columns, the second (travel, the taller) stands in the middle of the chart
        LaidOut.touch(LaidOut.screen(forms), forms.findViewById(R.id.workflow_efficiency_chartview));
        WorkflowEfficiencyActivity steps = Robolectric.buildActivity(WorkflowEfficiencyActivity.class,
                shadowOf(forms).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(steps), "Manager"));
        for (int id : new int[]{R.id.plan_value_text, R.id.actual_value_text, R.id.guide_linearlayout}) {
            assertTrue(LaidOut.visible(LaidOut.screen(steps), steps.findViewById(id)));
        }
        assertTrue(LaidOut.shows(LaidOut.screen(steps), steps.getString(R.string.efficiency_planned_time)));
        LaidOut.tap(LaidOut.screen(steps), "Manager");
        CommonDobuleSlidingActivity through = Robolectric.buildActivity(CommonDobuleSlidingActivity.class,
                shadowOf(steps).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(through), "Trip to Paris") && LaidOut.shows(LaidOut.screen(through), demo.name));
    }

    /** The approvals list (workflow tab) shows the requests that wait on the user, not another's. */
    @Test
    public void approvalsListShowsWhatWaitsOnMe() throws Exception {
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        BackendStore.Record travel = store.addRecord("form", boss);
        travel.data.put("name", "Travel").put("ownerShip", "company").put("category", "Trips");
        request("Trip to Paris", travel.id, demo);
        BackendStore.Record purchase = store.addRecord("form", boss);
        purchase.data.put("name", "Purchase").put("ownerShip", "company").put("category", "Office");
        request("New monitor", purchase.id, boss);
        request("Printer toner", purchase.id, demo);

        // The list loads twice as it opens: on resume, and again once the server's menus come.
        AtomicInteger loads = new AtomicInteger();
        AtomicInteger companyForms = new AtomicInteger();
        WorkflowManage.getInstance(app).regFlowManageListener(new BaseFlowManageCallback() {
            @Override
            public void onGetWorkflowListByFilterSuccess(String userId, ArrayList<FlowRequest> flows,
                    SearchParam searchParam, long callbackId) {
                loads.incrementAndGet();
            }

            @Override
            public void onGetCompanyFormsSuccess(long callbackId, ArrayList<com.zalmevel.teams.model.FormCategory> company) {
                companyForms.incrementAndGet();
            }
        });
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "WorkflowListFragment");
        OthersModuleActivity activity = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        await(() -> shows(laidOut(activity), "Trip to Paris"));
        assertFalse(shows(laidOut(activity), "New monitor"));
        // The title's list menu is built from the server's menus, the to-do list first.
        await(() -> activity.getDropDownLayout().getChildCount() > 0
                && firstMenuTitle(activity).equals(activity.getString(R.string.work_flow_need_do)));

        // The filter panel: its form type row opens the form picker, the travel form is ticked and OK'd there,
        // then the panel's OK lists the list again (cleared on OK) with that form's request only.
        // Both loads are shown before the filter is touched: the list keeps whichever answer comes last.
        await(() -> loads.get() >= 2 && shows(laidOut(activity), "Printer toner"));
        LaidOut.menu(activity, activity.getString(R.string.menu_word_filter));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the panel slides in
        LaidOut.tap(LaidOut.screen(activity), activity.getResources().getStringArray(R.array.filter_menu_workflow)[1]);
        Intent formType = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectFormTypeActivity types = Robolectric.buildActivity(SelectFormTypeActivity.class, formType).setup().get();
        Intent pick = shadowOf(types).getNextStartedActivityForResult().intent;
        int formLoads = companyForms.get();
        SelectFlowTypeActivity picker = Robolectric.buildActivity(SelectFlowTypeActivity.class, pick).setup().get();
        // the picker names what is picked from the server's forms: picked once they have come
        await(() -> companyForms.get() > formLoads && shows(laidOut(picker), "Travel"));
        LaidOut.tap(LaidOut.screen(picker), "Travel");
        LaidOut.menu(picker, picker.getString(R.string.confirm));
        shadowOf(types).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(activity).receiveResult(formType, android.app.Activity.RESULT_OK, shadowOf(types).getResultIntent());
        await(() -> shows(laidOut(activity), "Travel"));
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.ok));
        await(() -> shows(laidOut(activity), "Trip to Paris") && !shows(laidOut(activity), "Printer toner"));
    }

    /** The approvals list's drop-down item "Workflow form statistics" opens the form picker, the company's forms in it. */
    @Test
    public void formStatisticsOpenTheFormPicker() throws Exception {
        store.addRecord("form", demo).data.put("name", "Travel").put("ownerShip", "company").put("category", "Trips");
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "WorkflowListFragment");
        OthersModuleActivity activity = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        tapDropDownItem(activity, activity.getString(R.string.work_flow_form_statistics));
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateWorkflowActivity.class.getName(), create.getComponent().getClassName());
        CreateWorkflowActivity forms = Robolectric.buildActivity(CreateWorkflowActivity.class, create).setup().get();
        SelectFlowTypeActivity picker = Robolectric.buildActivity(SelectFlowTypeActivity.class,
                shadowOf(forms).getNextStartedActivityForResult().intent).setup().get();
        await(() -> shows(laidOut(picker), "Travel"));
    }

    /**
     * The approver returns a request with a reason from the request screen's reject item; the creator takes
     * another back with a comment from its take-back item. Each goes back with the comment in its history.
     */
    @Test
    public void rejectAndTakeBackSendTheRequestBackWithTheComment() throws Exception {
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        String taxi = request("Taxi", "travel", boss);
        String hotel = request("Hotel", "travel", boss);

        NewWorkflowActivity mine = open(hotel, R.string.nav_work_flow_return_back);
        LaidOut.tap(LaidOut.screen(mine), app.getString(R.string.nav_work_flow_return_back));
        Intent comment = shadowOf(mine).getNextStartedActivityForResult().intent;
        shadowOf(mine).receiveResult(comment, android.app.Activity.RESULT_OK,
                new Intent().putExtra("TASK_TITLE", "Wrong dates"));
        await(mine::isFinishing);
        assertEquals("reject Wrong dates", history(hotel));

        login("boss", "boss123");
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        NewWorkflowActivity approver = open(taxi, R.string.flow_reject);
        LaidOut.tap(LaidOut.screen(approver), app.getString(R.string.flow_reject));
        ReturnBackWorkflowActivity reason = Robolectric.buildActivity(ReturnBackWorkflowActivity.class,
                shadowOf(approver).getNextStartedActivityForResult().intent).setup().get();
        hinted(laidOut(reason), app.getString(R.string.please_input_return_back_option)).setText("No receipt");
        LaidOut.menu(reason, reason.getString(R.string.ok));
        await(reason::isFinishing);
        assertEquals("reject No receipt", history(taxi));
    }

    /** The request as its approver's return leaves it, its step titled. */
    private void returned(String requestId, String stepTitle) throws Exception {
        for (BackendStore.Record record : store.records(demo.tenantKey, "workflow")) {
            if (requestId.equals(record.data.optString("id"))) {
                record.data.put("status", "reject").getJSONArray("steps").getJSONObject(0)
                        .put("state", "reject").put("title", stepTitle);
            }
        }
    }

    /** The creator of a returned request submits it again from the bar: the path screen lists its steps. */
    @Test
    public void returnedRequestsPathScreenListsItsSteps() throws Exception {
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        String visa = request("Visa", "travel", boss);
        returned(visa, "Embassy check");
        NewWorkflowActivity screen = Robolectric.buildActivity(NewWorkflowActivity.class,
                new Intent(app, NewWorkflowActivity.class).putExtra("WORKFLOW_ID", visa)).setup().get();
        String submit = app.getString(R.string.menu_word_submit);
        await(() -> LaidOut.onBar(screen, submit));
        LaidOut.menu(screen, submit);
        Intent path = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertTrue(path.getBooleanExtra("EXTRA_FLOW_RESUBMIT", false));
        FlowPathsActivity paths = Robolectric.buildActivity(FlowPathsActivity.class, path).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(paths), "Embassy check Boss"));
    }

    /**
     * Returned requests deleted from their screens' delete item are listed in the recycle bin: a long touch
     * restores one and deletes the other for good.
     */
    @Test
    public void deletedRequestIsRestoredFromTheRecycleBin() throws Exception {
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        String visa = request("Visa", "travel", boss);
        String hotel = request("Hotel", "travel", boss);
        for (String id : new String[]{visa, hotel}) {
            returned(id, "Check");
            NewWorkflowActivity screen = open(id, R.string.delete);
            LaidOut.tap(LaidOut.screen(screen), app.getString(R.string.delete));
            LaidOut.tap(LaidOut.screen(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                    app.getString(R.string.ok));
            await(screen::isFinishing);
        }
        assertEquals(0, store.records(demo.tenantKey, "workflow").stream().filter(r -> !r.data.optBoolean("deleted")).count());

        FormRecycleBinActivity bin = Robolectric.buildActivity(FormRecycleBinActivity.class,
                new Intent(app, FormRecycleBinActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(bin), "Visa") && LaidOut.shows(LaidOut.screen(bin), "Hotel"));
        String[] words = {app.getString(R.string.restore), app.getString(R.string.delete)};
        for (String word : words) {
            String name = word.equals(words[0]) ? "Visa" : "Hotel";
            LaidOut.longTouch(LaidOut.screen(bin), LaidOut.row(LaidOut.screen(bin), name));
            LaidOut.tap(LaidOut.screen(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()), word);
            await(() -> !LaidOut.shows(LaidOut.screen(bin), name));
        }
        assertEquals(1, store.records(demo.tenantKey, "workflow").size());
        assertFalse(store.records(demo.tenantKey, "workflow").get(0).data.optBoolean("deleted"));
        assertEquals(visa, store.records(demo.tenantKey, "workflow").get(0).data.optString("id"));
    }

    /**
     * The approver copies a request to a colleague from the request screen's carbon copy item: once the
     * colleague is picked, the message field and the feedback row still show under them, and confirm sends
     * the copy with the message.
     */
    @Test
    public void carbonCopyKeepsItsMessageUnderThePickedPeople() throws Exception {
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        BackendStore.User clerk = store.addUser(store.tenants.get(demo.tenantKey), "clerk", "clerk123", "Clerk");
        String taxi = request("Taxi", "travel", boss);
        login("boss", "boss123");
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        inAddressBook(clerk);
        NewWorkflowActivity approver = open(taxi, R.string.workflow_cc_men_test);
        LaidOut.tap(LaidOut.screen(approver), app.getString(R.string.workflow_cc_men_test));
        Intent opened = shadowOf(approver).getNextStartedActivityForResult().intent;
        WorkflowEntrustActivity cc = Robolectric.buildActivity(WorkflowEntrustActivity.class, opened).setup().get();
        LaidOut.tap(LaidOut.screen(cc), cc.getString(R.string.select_workflow_people));
        Intent picker = shadowOf(cc).getNextStartedActivityForResult().intent;
        shadowOf(cc).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("USER_IDS", new ArrayList<>(java.util.List.of(clerk.id))));
        View screen = LaidOut.screen(cc);
        TextView message = hinted(screen, cc.getString(R.string.workflow_cc_edittext_hint));
        org.junit.Assert.assertTrue(message != null && LaidOut.visible(screen, message));
        message.setText("For your records");
        LaidOut.tap(screen, cc.getString(R.string.flow_ccfeedBack));
        LaidOut.tap(LaidOut.screen(cc), cc.getString(R.string.select_cc_confirm_text));
        shadowOf(approver).receiveResult(opened, android.app.Activity.RESULT_OK, shadowOf(cc).getResultIntent());
        await(() -> store.records(demo.tenantKey, "workflow").stream().anyMatch(record -> taxi.equals(record.data.optString("id"))
                && record.data.optJSONArray("history") != null && history(taxi).endsWith("For your records")));
    }

    /**
     * The approver comments on a request through the request screen's comment box (the "+" of its comments);
     * the creator's approvals feedback (the list's drop-down) lists the comment, and the reply typed from its
     * row is kept on the comment and the request.
     */
    @Test
    public void requestCommentIsListedInTheApprovalsFeedbackAndAnswered() throws Exception {
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        String taxi = request("Taxi", "travel", boss);
        login("boss", "boss123");
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        // the "+" of the request screen's comments opens the comment box
        NewWorkflowActivity approver = open(taxi, R.string.flow_reject);
        LaidOut.touch(LaidOut.screen(approver), shownIcon(LaidOut.screen(approver), app.getString(R.string.add)));
        BackendStore.Record comment = typeInCommentBox(approver, "Which taxi firm?");
        assertEquals(taxi, comment.data.optString("targetId"));

        loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        // the approver as the creator's address book (synced after a login) holds him: the feedback rows name him
        inAddressBook(boss);
        OthersModuleActivity approvals = Robolectric.buildActivity(OthersModuleActivity.class,
                new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                        .putExtra("EXTRA_FRAGMENT_NAME", "WorkflowListFragment")).setup().get();
        tapDropDownItem(approvals, app.getString(R.string.app_feedback_title));
        await(() -> LaidOut.shows(LaidOut.screen(approvals), "Which taxi firm?"));

        LaidOut.touch(LaidOut.screen(approvals), shownIcon(LaidOut.screen(approvals), app.getString(R.string.et_reply)));
        BackendStore.Record reply = typeInCommentBox(approvals, "City Cabs");
        assertEquals(comment.id, reply.data.optString("parentId"));
        assertEquals(taxi, reply.data.optString("targetId"));
    }

    /**
     * A colleague added to one's request's sharers, from "My submitted workflows" → the row → "Show more details" →
     * Sharers → Add → a finger on him → Ok, is kept at the server: the request opened anew lists him.
     */
    @Test
    public void sharerAddedToASubmittedRequestIsKept() throws Exception {
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        BackendStore.User pim = store.addUser(store.tenants.get(demo.tenantKey), "pim", "pim123", "Pim Bakker");
        BackendStore.User sanne = store.addUser(store.tenants.get(demo.tenantKey), "sanne", "sanne123", "Sanne Vos");
        pim.departmentId = demo.departmentId;
        sanne.departmentId = demo.departmentId;
        // the launcher loads the address book after the login
        com.zalmevel.teams.logic.EmployeeManage.getInstance(app).getUserList(0);
        await(() -> com.zalmevel.teams.logic.EmployeeManage.getInstance(app).loadUser(sanne.id) != null);
        String van = request("Van to Utrecht", "travel", boss);
        JSONObject kept = store.records(demo.tenantKey, "workflow").stream()
                .filter(record -> van.equals(record.data.optString("id"))).findFirst().get().data;
        kept.put("sharers", new JSONArray().put(pim.id));

        OthersModuleActivity approvals = Robolectric.buildActivity(OthersModuleActivity.class,
                new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                        .putExtra("EXTRA_FRAGMENT_NAME", "WorkflowListFragment")).setup().get();
        tapDropDownItem(approvals, String.format(app.getString(R.string.menu_title_flow_commit_my),
                app.getString(R.string.dropmenu_str_me)));
        await(() -> LaidOut.shows(LaidOut.screen(approvals), "Van to Utrecht"));
        LaidOut.tap(LaidOut.screen(approvals), "Van to Utrecht");
        Intent open = shadowOf(approvals).getNextStartedActivityForResult().intent;
        NewWorkflowActivity detail = Robolectric.buildActivity(NewWorkflowActivity.class, open).setup().visible().get();
        SelectedUserListActivity list = sharers(detail, "1");
        await(() -> LaidOut.shows(LaidOut.screen(list), "Pim Bakker"));
        LaidOut.menu(list, app.getString(R.string.add));
        Intent toPicker = shadowOf(list).getNextStartedActivityForResult().intent;
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, toPicker).setup().get();
        pick(picker, "Sanne Vos");
        LaidOut.menu(picker, app.getString(R.string.ok));
        await(picker::isFinishing);
        shadowOf(list).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(detail).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> kept.optJSONArray("sharers").length() == 2);
        assertEquals(sanne.id, kept.getJSONArray("sharers").getString(1));

        NewWorkflowActivity again = Robolectric.buildActivity(NewWorkflowActivity.class, open).setup().visible().get();
        assertTrue(LaidOut.shows(LaidOut.screen(sharers(again, "2")), "Sanne Vos"));
    }

    /** The sharers' list of the request screen ("Show more details" → Sharers), once the field counts that many. */
    private SelectedUserListActivity sharers(NewWorkflowActivity detail, String count) throws InterruptedException {
        String more = app.getString(R.string.workflow_check_Auxiliary_information);
        await(() -> LaidOut.shows(LaidOut.screen(detail), more));
        LaidOut.tap(LaidOut.screen(detail), more);
        await(() -> count.contentEquals(((com.zalmevel.teams.custom.CommonFieldView) detail.findViewById(R.id.fv_shared)).getContent()));
        LaidOut.tap(LaidOut.screen(detail), app.getString(R.string.share_people));
        return Robolectric.buildActivity(SelectedUserListActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().visible().get();
    }

    /** Opens the approvals list's title drop-down, once built, and taps its item that says word. */
    private static void tapDropDownItem(OthersModuleActivity activity, String word) throws InterruptedException {
        await(() -> activity.getDropDownLayout().getChildCount() > 0 && !firstMenuTitle(activity).isEmpty());
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.tv_action_title));
        // the drop-down is half a screen high: its list scrolls to the item
        android.support.v7.widget.RecyclerView rows = activity.getDropDownLayout().findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (word.equals(menuTitle(activity, i))) {
                rows.scrollToPosition(i);
            }
        }
        LaidOut.tap(LaidOut.screen(activity), word);
    }

    /** The first icon described by word that shows on the laid-out screen. */
    private static View shownIcon(View screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.removeIf(icon -> !icon.isShown() || !LaidOut.visible(screen, icon));
        assertFalse(word + " shows no icon", found.isEmpty());
        return found.get(0);
    }

    /** Types text into the comment box that the screen has just opened, saves it and returns the comment kept. */
    private BackendStore.Record typeInCommentBox(android.app.Activity screen, String text) throws Exception {
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        TransparentEditActivity box = Robolectric.buildActivity(TransparentEditActivity.class, opened).setup().get();
        ((TextView) box.findViewById(R.id.et_sendmessage)).append(text);
        LaidOut.menu(box, app.getString(R.string.save));
        await(box::isFinishing);
        shadowOf(screen).receiveResult(opened, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        await(() -> store.records(demo.tenantKey, "comment").stream()
                .anyMatch(kept -> text.equals(kept.data.optString("content"))));
        return store.records(demo.tenantKey, "comment").stream()
                .filter(kept -> text.equals(kept.data.optString("content"))).findFirst().get();
    }

    /** The request screen, once its bottom menu offers the item of that label. */
    private NewWorkflowActivity open(String requestId, int item) throws InterruptedException {
        NewWorkflowActivity screen = Robolectric.buildActivity(NewWorkflowActivity.class,
                new Intent(app, NewWorkflowActivity.class).putExtra("WORKFLOW_ID", requestId)).setup().get();
        await(() -> shows(laidOut(screen), app.getString(item)));
        return screen;
    }

    /** The request's status and the comment of its last history entry. */
    private String history(String requestId) {
        for (BackendStore.Record record : store.records(demo.tenantKey, "workflow")) {
            if (requestId.equals(record.data.optString("id"))) {
                JSONArray history = record.data.optJSONArray("history");
                return record.data.optString("status") + " "
                        + history.optJSONObject(history.length() - 1).optString("comment");
            }
        }
        return null;
    }

    /** The shown text field with this hint. */
    private static TextView hinted(View view, String hint) {
        if (view instanceof TextView && view.getHeight() > 0 && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = hinted(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String firstMenuTitle(OthersModuleActivity activity) {
        for (int i = 0; i < activity.getDropDownLayout().getChildCount(); i++) {
            if (activity.getDropDownLayout().getChildAt(i) instanceof DropDownMenu) {
                return ((DropDownMenu) activity.getDropDownLayout().getChildAt(i)).getDropDownMenuItem(0).menuTitle;
            }
        }
        return "";
    }

    /** The title of the drop-down's item at that place. */
    private static String menuTitle(OthersModuleActivity activity, int item) {
        for (int i = 0; i < activity.getDropDownLayout().getChildCount(); i++) {
            if (activity.getDropDownLayout().getChildAt(i) instanceof DropDownMenu) {
                return ((DropDownMenu) activity.getDropDownLayout().getChildAt(i)).getDropDownMenuItem(item).menuTitle;
            }
        }
        return "";
    }

    /**
     * A form's relate field on the new-request screen: its add icon, touched where it shows, opens the picker of
     * its kind, the requests; a touched request shows its tick.
     */
    @Test
    public void relateFieldsAddIconOpensItsPicker() throws Exception {
        request("Trip to Paris", "travel", demo);
        BackendStore.Record purchase = store.addRecord("form", demo);
        purchase.data.put("name", "Purchase").put("ownerShip", "company").put("category", "HR")
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "Workflow")
                        .put("fieldId", "flow").put("title", "Related request")));
        Form form = new Form();
        form.setId(purchase.id);
        form.setName("Purchase");
        NewCreateWorkflowActivity screen = Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                new Intent(app, NewCreateWorkflowActivity.class).putExtra("EXTRA_FORM_OBJECT", form)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Related request"));
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.add_common_relate_icon_imageview));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("workflow", String.valueOf(opened.getExtras().get("MODULE")));
        CommonSelectActivity picker = Robolectric.buildActivity(CommonSelectActivity.class, opened).setup().get();
        // a request is named with its serial number
        String trip = "Trip to Paris_" + store.records(demo.tenantKey, "workflow").get(0).id;
        await(() -> LaidOut.shows(LaidOut.screen(picker), trip));
        LaidOut.tap(LaidOut.screen(picker), trip);
        View row = LaidOut.row(LaidOut.screen(picker), trip);
        while (row.findViewById(R.id.cb_selecter) == null) {
            row = (View) row.getParent();
        }
        com.zalmevel.teams.custom.CustomCheckBox tick = row.findViewById(R.id.cb_selecter);
        assertTrue(tick.isChecked() && tick.isShown() && LaidOut.visible(LaidOut.screen(picker), tick));
    }

    /**
     * A form's people field limited to a department: after the launcher's login has synced the departments and
     * people, the field touched on the new-request screen offers the members of Sales and of Sales Export under it.
     */
    @Test
    public void peopleFieldLimitedToADepartmentOffersItsSubDepartments() throws Exception {
        BackendStore.Tenant tenant = store.tenants.get(demo.tenantKey);
        BackendStore.Unit sales = store.addDepartment(tenant, "Sales", tenant.departments.get(0).id);
        BackendStore.Unit export = store.addDepartment(tenant, "Sales Export", sales.id);
        String[] people = {"Lena Vogt", "Omar Haddad", "Rita Kaur", "Jonas Berg"};
        for (int i = 0; i < people.length; i++) {
            store.addUser(tenant, "p" + i, "pw", people[i]).departmentId = (i < 2 ? sales : export).id;
        }
        BootandLoginActivity launcher = Robolectric.buildActivity(BootandLoginActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ((TextView) launcher.findViewById(R.id.et_loginname)).setText("demo");
        ((TextView) launcher.findViewById(R.id.et_loginpwd)).setText("demo123");
        LaidOut.touch(LaidOut.screen(launcher), launcher.findViewById(R.id.btn_eteams_login));
        Intent login = shadowOf(app).getNextStartedService();
        while (!com.zalmevel.teams.task.EtLoginService.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(com.zalmevel.teams.task.EtLoginService.class, login).create().startCommand(0, 1);
        await(() -> com.zalmevel.teams.db.DepartmentDao.getInstance(app).loadAllDepartment().size() == 4
                && com.zalmevel.teams.logic.EmployeeManage.getInstance(app).loadUser(store.findByAccount("p3").id) != null);

        BackendStore.Record visit = store.addRecord("form", demo);
        visit.data.put("name", "Visit").put("ownerShip", "company").put("category", "Sales")
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "Employee").put("fieldId", "who")
                        .put("title", "Visitor").put("allList", new JSONArray()
                                .put(new JSONObject().put("id", sales.id).put("type", "department")))));
        Form form = new Form();
        form.setId(visit.id);
        form.setName("Visit");
        NewCreateWorkflowActivity screen = Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                new Intent(app, NewCreateWorkflowActivity.class).putExtra("EXTRA_FORM_OBJECT", form)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Visitor"));
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.form_employee_select_linearlayout));
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Lena Vogt"));
        for (String person : people) {
            assertTrue(person, LaidOut.shows(LaidOut.screen(picker), person));
        }
        assertFalse(LaidOut.shows(LaidOut.screen(picker), demo.name));
    }

    /**
     * A date range whose end is the system date, on the new-request screen: today's date shows at the end and the
     * start stays empty for the user to pick.
     */
    @Test
    public void dateRangeWithASystemDateEndShowsTodayAtTheEnd() throws Exception {
        BackendStore.Record leave = store.addRecord("form", demo);
        leave.data.put("name", "Leave").put("ownerShip", "company").put("category", "HR")
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "DateInterval")
                        .put("fieldId", "span").put("title", "Away")
                        .put("start", new JSONObject().put("fieldId", "from").put("format", "yyyy-MM-dd"))
                        .put("end", new JSONObject().put("fieldId", "to").put("format", "yyyy-MM-dd")
                                .put("isSystemDate", true))));
        Form form = new Form();
        form.setId(leave.id);
        form.setName("Leave");
        NewCreateWorkflowActivity screen = Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                new Intent(app, NewCreateWorkflowActivity.class).putExtra("EXTRA_FORM_OBJECT", form)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Away"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, ((TextView) screen.findViewById(R.id.form_date_interval_value_end)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.form_date_interval_value_start)).getText().toString());
    }

    /**
     * A form's number field with a lowest value on the new-request screen: 5 typed there shows the field's
     * warning that it is below the minimum, and the field emptied again shows it no more.
     */
    @Test
    public void numberFieldsRangeWarningGoesWhenTheFieldIsEmptied() throws Exception {
        BackendStore.Record order = store.addRecord("form", demo);
        order.data.put("name", "Order").put("ownerShip", "company").put("category", "HR")
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "NumberComponent")
                        .put("fieldId", "count").put("title", "Count").put("minNum", "10")));
        Form form = new Form();
        form.setId(order.id);
        form.setName("Order");
        NewCreateWorkflowActivity screen = Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                new Intent(app, NewCreateWorkflowActivity.class).putExtra("EXTRA_FORM_OBJECT", form)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Count"));
        TextView count = screen.findViewById(R.id.ll_baseinfo).findViewWithTag("count")
                .findViewById(R.id.form_edittext_value);
        String below = app.getString(R.string.workflow_widget_less_than_setting_value);
        count.append("5");
        assertTrue(LaidOut.shows(LaidOut.screen(screen), below));
        ((android.widget.EditText) count).getText().clear();
        assertFalse(LaidOut.shows(LaidOut.screen(screen), below));
    }

    /**
     * A form's number field with two decimals on the new-request screen: a lone minus typed there and the
     * next field touched leaves the number field empty, and the screen goes on.
     */
    @Test
    public void loneMinusInANumberFieldIsClearedWhenTheNextFieldIsTouched() throws Exception {
        BackendStore.Record order = store.addRecord("form", demo);
        order.data.put("name", "Order").put("ownerShip", "company").put("category", "HR")
                .put("layoutDetail", new JSONArray()
                        .put(new JSONObject().put("componentKey", "NumberComponent").put("fieldId", "amount")
                                .put("title", "Amount").put("pointSize", "2"))
                        .put(new JSONObject().put("componentKey", "Text").put("fieldId", "note").put("title", "Note")));
        Form form = new Form();
        form.setId(order.id);
        form.setName("Order");
        NewCreateWorkflowActivity screen = Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                new Intent(app, NewCreateWorkflowActivity.class).putExtra("EXTRA_FORM_OBJECT", form)).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Note"));
        ViewGroup fields = screen.findViewById(R.id.ll_baseinfo);
        TextView amount = fields.findViewWithTag("amount").findViewById(R.id.form_edittext_value);
        TextView note = editText(fields.findViewWithTag("note"));
        LaidOut.touch(LaidOut.screen(screen), amount);
        assertTrue(amount.hasFocus());
        amount.append("-");
        LaidOut.touch(LaidOut.screen(screen), note);
        assertTrue(note.hasFocus());
        assertEquals("", amount.getText().toString());
    }

    /** A new request on the request screen (its new mode, on a form kept on the phone) takes a double tap on its bar. */
    @Test
    public void newRequestScreenTakesADoubleTapOnItsBar() throws Exception {
        BackendStore.Record leave = store.addRecord("form", demo);
        leave.data.put("name", "Leave").put("ownerShip", "company").put("category", "HR")
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "Text")
                        .put("fieldId", "reason").put("title", "Reason")));
        // the form's fields, kept on the phone as the form list keeps them
        WorkflowManage.getInstance(app).getFormInfo(leave.id);
        await(() -> WorkflowManage.getInstance(app).loadFormInfo(leave.id) != null);
        NewWorkflowActivity screen = Robolectric.buildActivity(NewWorkflowActivity.class,
                new Intent(app, NewWorkflowActivity.class).putExtra("NEW_MODE", true).putExtra("FORM_ID", leave.id))
                .setup().get();
        String title = app.getString(R.string.new_workflow);
        await(() -> LaidOut.shows(LaidOut.screen(screen), title));

        // two quick taps of a finger on the bar, beside its title
        View bar = screen.findViewById(R.id.action_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() * 0.75f;
        float y = at[1] + bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = LaidOut.screen(screen);
        for (int tap = 0; tap < 2; tap++) {
            long down = now + tap * 150;
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(LaidOut.shows(LaidOut.screen(screen), title));
    }

    /** The first edit box in view. */
    private static TextView editText(View view) {
        if (view instanceof android.widget.EditText) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Puts user in the local address book, as the sync after a login does. */
    private void inAddressBook(BackendStore.User user) {
        com.zalmevel.teams.model.EmployeeInfo colleague = new com.zalmevel.teams.model.EmployeeInfo();
        colleague.setId(user.id);
        colleague.setUsername(user.name);
        colleague.setDepartment(new com.zalmevel.teams.model.Department());
        com.zalmevel.teams.logic.EmployeeManage.getInstance(app).insertUser(colleague);
    }
}
