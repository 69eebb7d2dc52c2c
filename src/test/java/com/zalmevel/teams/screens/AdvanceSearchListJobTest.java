package com.zalmevel.teams.screens;

import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.find;
import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvanceSearchFormstisticsConditionActivity;
import com.zalmevel.teams.activity.AdvanceSearchListActivity;
import com.zalmevel.teams.activity.AdvanceSearchTargetCommonConditionListActivity;
import com.zalmevel.teams.activity.AdvancedSearchWorkflowListActivity;
import com.zalmevel.teams.activity.AdvancedSearchFormstisticsValuesSetting;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.SelectFlowTypeActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvanceSearchTaskConditionActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvancedSearchTaskListActivity;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Module;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/** The customer tab's search box opens the advanced search list. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchListJobTest extends BackendTestCase {

    /**
     * The approvals' search panel, on a picked form, saves its condition "Request name includes Rome" under a
     * typed name, the condition kept with it; the panel's common conditions list it, and its row's swiped-out
     * Delete deletes it.
     */
    @Test
    public void savedWorkflowConditionIsListedAndDeleted() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("form", demo).data.put("name", "Travel").put("ownerShip", "company").put("category", "Trips");
        AdvancedSearchWorkflowListActivity search = Robolectric.buildActivity(AdvancedSearchWorkflowListActivity.class,
                new Intent(app, AdvancedSearchWorkflowListActivity.class)).setup().get();
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.iv_filter));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the panel slides in
        // the form: Travel, picked in the form picker
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.rtv_workflow_type));
        Intent type = shadowOf(search).getNextStartedActivity();
        CreateWorkflowActivity create = Robolectric.buildActivity(CreateWorkflowActivity.class, type).setup().get();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectFlowTypeActivity picker = Robolectric.buildActivity(SelectFlowTypeActivity.class, pick).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Travel"));
        LaidOut.tap(LaidOut.screen(picker), "Travel");
        LaidOut.menu(picker, picker.getString(R.string.confirm));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(search).receiveResult(type, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // the condition: the request's name including Rome
        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.mainline_advance_add_condition));
        Intent condition = shadowOf(search).getNextStartedActivity();
        AdvanceSearchFormstisticsConditionActivity fields = Robolectric.buildActivity(
                AdvanceSearchFormstisticsConditionActivity.class, condition).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(fields), search.getString(R.string.work_flow_name)));
        LaidOut.tap(LaidOut.screen(fields), search.getString(R.string.work_flow_name));
        Intent set = shadowOf(fields).getNextStartedActivity();
        AdvancedSearchFormstisticsValuesSetting value = Robolectric.buildActivity(AdvancedSearchFormstisticsValuesSetting.class, set).setup().get();
        EditText box = value.findViewById(R.id.et_input);
        LaidOut.touch(LaidOut.screen(value), box);
        box.setText("Rome");
        LaidOut.menu(value, value.getString(R.string.save));
        shadowOf(fields).receiveResult(set, shadowOf(value).getResultCode(), shadowOf(value).getResultIntent());
        shadowOf(search).receiveResult(condition, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

        // saved under a typed name
        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.mainline_advance_save_to_condition));
        View dialog = LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ((EditText) dialog.findViewById(R.id.select_tag_input_edittext)).setText("Rome trips");
        LaidOut.touch(dialog, dialog.findViewById(R.id.tv_dialog_submit));
        await(() -> store.records(demo.tenantKey, "formDataQuery").size() == 1);
        assertEquals("Rome trips", store.records(demo.tenantKey, "formDataQuery").get(0).data.getString("name"));
        assertEquals("Rome", new JSONObject(store.records(demo.tenantKey, "formDataQuery").get(0).data.getString("content"))
                .getJSONArray("filterFormDatas").getJSONObject(0).optString("content"));

        // listed among the common conditions, and deleted from its row
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.select_common_use_condition));
        AdvanceSearchTargetCommonConditionListActivity saved = Robolectric.buildActivity(
                AdvanceSearchTargetCommonConditionListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(saved), "Rome trips"));
        LaidOut.swipe(LaidOut.screen(saved), LaidOut.row(LaidOut.screen(saved), "Rome trips"));
        LaidOut.tap(LaidOut.screen(saved), saved.getString(R.string.delete));
        await(() -> store.records(demo.tenantKey, "formDataQuery").isEmpty());
        assertFalse(LaidOut.shows(LaidOut.screen(saved), "Rome trips"));
    }

    /** A word of a customer's name typed in the search list finds that customer alone. */
    @Test
    public void searchFindsCustomerByWordOfItsName() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("customer", demo).data.put("name", "Acme Tools");
        store.addRecord("customer", demo).data.put("name", "Zeta Farm");
        AppActivity tab = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.customer)).setup().get();
        await(() -> shown(tab.getWindow().getDecorView()).contains("Acme Tools"));

        LaidOut.touch(LaidOut.screen(tab), tab.findViewById(R.id.workflow_list_fragment_search_relativelayout));
        AdvanceSearchListActivity search = Robolectric.buildActivity(AdvanceSearchListActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.tv_search_text));
        EditText box = find(search.findViewById(R.id.search_view), EditText.class).get(0);
        box.setText("Acme");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shown(search.getWindow().getDecorView()).contains("Acme Tools"));
        assertFalse(shown(search.getWindow().getDecorView()).contains("Zeta Farm"));
    }

    /** Closed once its customers show, the search list's callback is no longer held by the shared CustomerManage. */
    @Test
    public void closedSearchListLeavesTheCustomerManager() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("customer", demo).data.put("name", "Acme Tools");
        ActivityController<AdvanceSearchListActivity> search = Robolectric.buildActivity(AdvanceSearchListActivity.class,
                new Intent(app, AdvanceSearchListActivity.class).putExtra("EXTRA_TARGET_ID", (String) null)
                        .putExtra("EXTRA_FROM_CUSTOMER_SEA", false)).setup();
        LaidOut.touch(LaidOut.screen(search.get()), search.get().findViewById(R.id.tv_search_text));
        EditText box = find(search.get().findViewById(R.id.search_view), EditText.class).get(0);
        box.setText("Acme");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shown(search.get().getWindow().getDecorView()).contains("Acme Tools"));
        Object callback = ReflectionHelpers.getField(search.get(), "mBaseCustomerManageCallback");
        search.pause().stop().destroy();
        List<?> held = ReflectionHelpers.getField(CustomerManage.getInstance(app), "customerManageCallbacks");
        assertFalse(held.contains(callback));
    }

    /**
     * The task list's search opens with its box showing; a word typed there and searched finds that
     * task alone; the filter icon beside the search text opens the filter panel.
     */
    @Test
    public void taskSearchFindsTaskByTypedWordAndOpensItsFilter() throws Exception {
        AdvancedSearchTaskListActivity search = searchedForVarnish();

        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.iv_filter));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the panel slides in
        assertTrue(LaidOut.shows(LaidOut.screen(search), search.getString(R.string.clear)));
    }

    /** A pull down on the task search's results lists a task that holds the word, made since the search. */
    @Test
    public void pullOnTaskSearchResultsShowsATaskMadeSince() throws Exception {
        AdvancedSearchTaskListActivity search = searchedForVarnish();
        store.addRecord("task", store.findByAccount("demo")).data.put("name", "Varnish the fence");
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Varnish the fence"));

        RefreshListJobTest.pullDown(LaidOut.screen(search), search.findViewById(R.id.lv_list));
        await(() -> LaidOut.shows(LaidOut.screen(search), "Varnish the fence"));
        assertTrue(LaidOut.shows(LaidOut.screen(search), "Varnish the deck"));
    }

    /**
     * The task filter panel says what each of its buttons does, shows neither the customers' nearby
     * choice nor the workflow type, and its Ok takes a touch: the panel closes on the results.
     */
    @Test
    public void taskFilterPanelShowsItsWordsAndItsOkTakesATouch() throws Exception {
        loginDemo();
        AdvancedSearchTaskListActivity search = Robolectric.buildActivity(AdvancedSearchTaskListActivity.class,
                new Intent(app, AdvancedSearchTaskListActivity.class)).setup().get();
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.iv_filter));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the panel slides in
        android.view.View screen = LaidOut.screen(search);
        for (int word : new int[]{R.string.ok, R.string.mainline_advance_add_condition, R.string.mainline_advance_save_to_condition}) {
            assertTrue(search.getString(word), LaidOut.shows(screen, search.getString(word)));
        }
        android.widget.TextView type = search.findViewById(R.id.rtv_task_type);
        assertTrue(type.isShown() && LaidOut.visible(screen, type));
        assertEquals(search.getString(R.string.select_task_type), String.valueOf(type.getHint()));
        assertFalse(LaidOut.shows(screen, search.getString(R.string.label_nearby_customers)));
        assertFalse(search.findViewById(R.id.rtv_workflow_type).isShown());

        LaidOut.tap(screen, search.getString(R.string.ok));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the panel slides out
        assertFalse(LaidOut.shows(LaidOut.screen(search), search.getString(R.string.clear)));
    }

    /**
     * A search whose first page is full lists its 15 tasks; drawn up to the end, the list's foot says
     * that there are no more tasks.
     */
    @Test
    public void taskSearchEndSaysNoMoreTasks() throws Exception {
        BackendStore.User demo = loginDemo();
        for (int i = 1; i <= 15; i++) {
            store.addRecord("task", demo).data.put("name", "Crate " + (char) ('A' + i)).put("status", "todo");
        }
        AdvancedSearchTaskListActivity search = Robolectric.buildActivity(AdvancedSearchTaskListActivity.class,
                new Intent(app, AdvancedSearchTaskListActivity.class)).setup().get();
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.iv_filter));
        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(search), "Crate B"));
        String noMore = search.getString(R.string.no_more_task);
        for (int i = 0; i < 5 && !LaidOut.shows(LaidOut.screen(search), noMore); i++) {
            LaidOut.dragUp(LaidOut.screen(search));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        await(() -> LaidOut.shows(LaidOut.screen(search), noMore));
    }

    /**
     * From the task list's Search, the filter panel adds the condition "Task name" including a typed
     * word: the panel's row shows the condition's label and value, and its Ok lists that task alone.
     */
    @Test
    public void taskSearchByAConditionListsTheMatchingTask() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("task", demo).data.put("name", "Varnish the deck").put("status", "todo");
        store.addRecord("task", demo).data.put("name", "Sweep porch").put("status", "todo");
        AppActivity tasks = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.task)).setup().get();
        // until the list is loaded, its wait view lies over it with a head of its own, with no handlers
        String batchEdit = tasks.getString(R.string.label_batch_edit);
        await(() -> LaidOut.shows(LaidOut.screen(tasks), "Sweep porch")
                && LaidOut.rows(LaidOut.screen(tasks), batchEdit).stream().allMatch(View::hasOnClickListeners));
        LaidOut.tap(LaidOut.screen(tasks), tasks.getString(R.string.search));
        AdvancedSearchTaskListActivity search = Robolectric.buildActivity(AdvancedSearchTaskListActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup().get();
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.iv_filter));
        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.mainline_advance_add_condition));
        Intent pick = shadowOf(search).getNextStartedActivity();
        AdvanceSearchTaskConditionActivity fields = Robolectric.buildActivity(AdvanceSearchTaskConditionActivity.class, pick).setup().get();
        String taskName = search.getString(R.string.task_search_condition_task_name);
        LaidOut.tap(LaidOut.screen(fields), taskName);
        Intent set = shadowOf(fields).getNextStartedActivity();
        AdvancedSearchFormstisticsValuesSetting value = Robolectric.buildActivity(AdvancedSearchFormstisticsValuesSetting.class, set).setup().get();
        EditText box = value.findViewById(R.id.et_input);
        LaidOut.touch(LaidOut.screen(value), box);
        box.setText("Varnish");
        LaidOut.menu(value, value.getString(R.string.save));
        shadowOf(fields).receiveResult(set, shadowOf(value).getResultCode(), shadowOf(value).getResultIntent());
        shadowOf(search).receiveResult(pick, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

        View panel = LaidOut.screen(search);
        assertTrue(LaidOut.shows(panel, taskName));
        assertTrue(LaidOut.shows(panel, search.getString(R.string.str_include) + "  Varnish"));
        LaidOut.tap(panel, search.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(search), "Varnish the deck"));
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Sweep porch"));
    }

    /**
     * The condition "Mainline" opens the projects' picker; a project picked by a finger and Finish make
     * the panel's Ok list that project's task alone.
     */
    @Test
    public void taskSearchByAMainlineListsItsTask() throws Exception {
        harbourWithItsTask();
        AdvancedSearchTaskListActivity search = searchScreen();
        Intent opened = shadowOf(search).getNextStartedActivity();
        AdvanceSearchTaskConditionActivity fields = condition(opened, search.getString(R.string.belong_to_mainline));
        pick(fields, "Harbour rebuild");
        shadowOf(search).receiveResult(opened, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(search), "Pour the quay"));
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Paint the shed"));
    }

    /**
     * In the projects' picker of the condition "Mainline", the term is picked by its word, one of a group:
     * "Not empty" and then "is not" with a project make the panel's Ok list the task outside that project.
     */
    @Test
    public void taskSearchByAMainlineTermPickedByItsWord() throws Exception {
        harbourWithItsTask();
        AdvancedSearchTaskListActivity search = searchScreen();
        Intent opened = shadowOf(search).getNextStartedActivity();
        AdvanceSearchTaskConditionActivity fields = condition(opened, search.getString(R.string.belong_to_mainline));
        pick(fields, "Harbour rebuild", search.getString(R.string.common_select_term_not_empty), search.getString(R.string.no_equel));
        shadowOf(search).receiveResult(opened, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(search), "Paint the shed"));
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Pour the quay"));
    }

    /**
     * The related-data condition "Schedule" opens the schedules' picker; a schedule picked there makes
     * the panel's Ok list the task related to it alone.
     */
    @Test
    public void taskSearchByARelatedScheduleListsTheTaskRelatedToIt() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record visit = store.addRecord("agenda", demo);
        visit.data.put("title", "Site visit");
        store.addRecord("task", demo).data.put("name", "Measure the wall").put("relevances", new JSONArray()
                .put(new JSONObject().put("targetId", visit.id).put("targetModule", "agenda").put("targetName", "Site visit")));
        store.addRecord("task", demo).data.put("name", "Book the crane");
        AdvancedSearchTaskListActivity search = searchScreen();
        Intent opened = shadowOf(search).getNextStartedActivity();
        AdvanceSearchTaskConditionActivity fields = condition(opened, search.getString(R.string.rele_schedule));
        pick(fields, "Site visit");
        shadowOf(search).receiveResult(opened, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(search), "Measure the wall"));
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Book the crane"));
    }

    /**
     * The condition "Due date" from today to the day after tomorrow, each picked in its date dialog, makes
     * the panel's Ok list the task due today alone: not one due later, nor one without a due date.
     */
    @Test
    public void taskSearchByADueDateRangeListsTheTaskDueThen() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("task", demo).data.put("name", "Renew the permit").put("dueDate", System.currentTimeMillis());
        store.addRecord("task", demo).data.put("name", "Order gravel")
                .put("dueDate", System.currentTimeMillis() + 10L * 24 * 3600 * 1000);
        store.addRecord("task", demo).data.put("name", "Sort the mail");
        AdvancedSearchTaskListActivity search = searchScreen();
        Intent opened = shadowOf(search).getNextStartedActivity();
        AdvanceSearchTaskConditionActivity fields = condition(opened, search.getString(R.string.task_search_condition_due_date));
        Intent set = shadowOf(fields).getNextStartedActivity();
        AdvancedSearchFormstisticsValuesSetting value = Robolectric.buildActivity(AdvancedSearchFormstisticsValuesSetting.class, set).setup().get();
        LaidOut.touch(LaidOut.screen(value), value.findViewById(R.id.tv_date_start));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LaidOut.tap(LaidOut.screen(date.getWindow().getDecorView()), date.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        LaidOut.touch(LaidOut.screen(value), value.findViewById(R.id.tv_date_end));
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        LaidOut.tap(LaidOut.screen(date.getWindow().getDecorView()), date.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        LaidOut.menu(value, value.getString(R.string.save));
        shadowOf(fields).receiveResult(set, shadowOf(value).getResultCode(), shadowOf(value).getResultIntent());
        shadowOf(search).receiveResult(opened, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(search), "Renew the permit"));
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Order gravel"));
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Sort the mail"));
    }

    /** "Varnish the deck" and "Sweep porch"; the task search, opened with its box showing, has found the first by "Varnish" alone. */
    private AdvancedSearchTaskListActivity searchedForVarnish() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("task", demo).data.put("name", "Varnish the deck");
        store.addRecord("task", demo).data.put("name", "Sweep porch");
        AdvancedSearchTaskListActivity search = Robolectric.buildActivity(AdvancedSearchTaskListActivity.class,
                new Intent(app, AdvancedSearchTaskListActivity.class)).setup().get();
        EditText box = find(search.findViewById(R.id.search_view), EditText.class).get(0);
        LaidOut.touch(LaidOut.screen(search), box);
        box.setText("Varnish");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> LaidOut.shows(LaidOut.screen(search), "Varnish the deck"));
        assertFalse(LaidOut.shows(LaidOut.screen(search), "Sweep porch"));
        return search;
    }

    /** The task search with its filter panel open, after a touch on "Add a condition". */
    private AdvancedSearchTaskListActivity searchScreen() {
        AdvancedSearchTaskListActivity search = Robolectric.buildActivity(AdvancedSearchTaskListActivity.class,
                new Intent(app, AdvancedSearchTaskListActivity.class)).setup().get();
        LaidOut.touch(LaidOut.screen(search), search.findViewById(R.id.iv_filter));
        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.mainline_advance_add_condition));
        return search;
    }

    /** The conditions' screen that opened, after a touch on the condition. */
    private static AdvanceSearchTaskConditionActivity condition(Intent opened, String condition) {
        AdvanceSearchTaskConditionActivity fields = Robolectric.buildActivity(AdvanceSearchTaskConditionActivity.class, opened).setup().get();
        LaidOut.tap(LaidOut.screen(fields), condition);
        return fields;
    }

    /** In the picker that the condition opened, a finger picks each term by its word, the record's row and then Finish. */
    private static void pick(Activity fields, String record, String... terms) throws Exception {
        Intent opened = shadowOf(fields).getNextStartedActivity();
        assertEquals(CommonSelectActivity.class.getName(), opened.getComponent().getClassName());
        CommonSelectActivity picker = Robolectric.buildActivity(CommonSelectActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), record));
        for (String term : terms) {
            LaidOut.tap(LaidOut.screen(picker), term);
        }
        LaidOut.tap(LaidOut.screen(picker), record);
        LaidOut.menu(picker, picker.getString(R.string.finish));
        shadowOf(fields).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The project "Harbour rebuild" with its task "Pour the quay", and "Paint the shed" in no project. */
    private void harbourWithItsTask() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record harbour = store.addRecord("mainline", demo);
        harbour.data.put("name", "Harbour rebuild");
        store.addRecord("task", demo).data.put("name", "Pour the quay").put("mainlineId", harbour.id);
        store.addRecord("task", demo).data.put("name", "Paint the shed");
    }
}
