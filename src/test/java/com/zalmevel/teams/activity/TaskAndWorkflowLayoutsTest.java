package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The task list's filter drop-down and its task statistics, and the batch approval of requests. */
@RunWith(RobolectricTestRunner.class)
public class TaskAndWorkflowLayoutsTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        FreshManages.reset(WorkflowManage.class, FormManage.class, TaskManage.class, TargetStatisticalManage.class);
        // a paying tenant: the task statistics are offered to paying tenants only
        store.tenants.get(store.findByAccount("demo").tenantKey).paid = true;
        demo = loginDemo();
        // the launcher asks for the tenant after the login
        EmployeeManage.getInstance(app).getTenant();
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text field whose empty box says hint. */
    private static android.widget.EditText field(View view, String hint) {
        if (view instanceof android.widget.EditText && view.isShown() && hint.contentEquals(((TextView) view).getHint())) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View text) {
        LaidOut.touch(text.getRootView(), text);
    }

    /** The title of the task list's drop-down item with this menu id. */
    private static String menuTitle(AppActivity activity, int menuId) {
        for (int i = 0; i < activity.getDropDownLayout().getChildCount(); i++) {
            if (activity.getDropDownLayout().getChildAt(i) instanceof DropDownMenu) {
                DropDownMenu menu = (DropDownMenu) activity.getDropDownLayout().getChildAt(i);
                for (int item = 0; ; item++) {
                    DropDownMenu.ActionMenuItem menuItem;
                    try {
                        menuItem = menu.getDropDownMenuItem(item);
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                    if (String.valueOf(menuId).equals(menuItem.menuId)) {
                        return menuItem.menuTitle.trim();
                    }
                }
            }
        }
        return null;
    }

    /** The task list, its drop-down opened by a tap on the title a while on, once the item with menuId is shown. */
    private AppActivity taskListWithMenu(int menuId) throws Exception {
        await(() -> ((ETeamsApplication) app).checkPayInfo());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.task)).setup().get();
        await(() -> menuTitle(activity, menuId) != null);
        // the list is in once its head answers (its wait view's head has no handlers); a couple of seconds on,
        // with no touch, the title bar still shows
        String batchEdit = activity.getString(R.string.label_batch_edit);
        await(() -> !LaidOut.rows(LaidOut.screen(activity), batchEdit).isEmpty()
                && LaidOut.rows(LaidOut.screen(activity), batchEdit).stream().allMatch(View::hasOnClickListeners));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.getSupportActionBar().isShowing());
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.tv_action_title));
        // the drop-down is half a screen high: its list scrolls to the item
        for (int i = 0; i < activity.getDropDownLayout().getChildCount(); i++) {
            if (activity.getDropDownLayout().getChildAt(i) instanceof DropDownMenu) {
                RecyclerView rows = activity.getDropDownLayout().getChildAt(i).findViewById(R.id.recycler_view);
                for (int item = 0; item < rows.getAdapter().getItemCount(); item++) {
                    if (String.valueOf(menuId).equals(((DropDownMenu) activity.getDropDownLayout().getChildAt(i))
                            .getDropDownMenuItem(item).menuId)) {
                        rows.scrollToPosition(item);
                    }
                }
            }
        }
        await(() -> shown(laidOut(activity), menuTitle(activity, menuId)) != null);
        return activity;
    }

    /** The filter drop-down's "joined" item narrows the list to the tasks I take part in. */
    @Test
    public void taskFilterShowsTheChosenList() throws Exception {
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("task", demo).data.put("name", "Mine to do").put("status", "todo");
        BackendStore.Record joined = store.addRecord("task", ann);
        joined.watcherIds.add(demo.id);
        joined.data.put("name", "Ann's, with me").put("status", "todo");

        AppActivity activity = taskListWithMenu(R.id.menu_get_task_join);
        // the list's first load is in before the filter is chosen, so its answer can't come after the filter's
        await(() -> shown(laidOut(activity), "Mine to do") != null);
        tap(shown(laidOut(activity), menuTitle(activity, R.id.menu_get_task_join)));
        await(() -> shown(laidOut(activity), "Ann's, with me") != null
                && shown(laidOut(activity), "Mine to do") == null);
    }

    /** The task list shows its head (batch edit, sort, search) above the tasks, and a touch on a task's row opens the task. */
    @Test
    public void taskListHeadShowsAndARowOpensItsTask() throws Exception {
        BackendStore.Record task = store.addRecord("task", demo);
        task.data.put("name", "Sweep the yard").put("status", "todo");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.task)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Sweep the yard"));
        // until the list is loaded, its wait view lies over it with a head of its own, with no handlers
        String batchEdit = activity.getString(R.string.label_batch_edit);
        await(() -> LaidOut.rows(LaidOut.screen(activity), batchEdit).stream().allMatch(View::hasOnClickListeners));
        View screen = LaidOut.screen(activity);
        assertTrue(LaidOut.shows(screen, activity.getString(R.string.sort)));
        assertTrue(LaidOut.shows(screen, activity.getString(R.string.search)));
        LaidOut.tap(screen, "Sweep the yard");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(task.id, opened.getStringExtra("TASK_ID"));
    }

    /** A task 57 hundredths done shows 57% on the task list. */
    @Test
    public void taskListShowsTheProgressInWholePercent() throws Exception {
        store.addRecord("task", demo).data.put("name", "Paint the fence").put("status", "todo").put("progress", "0.57");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.task)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Paint the fence"));
        assertTrue(LaidOut.shows(LaidOut.screen(activity), "57%"));
    }

    /** On my empty task list, a task made through its add button shows on the list on my return, with no pull. */
    @Test
    public void taskMadeFromTheListShowsOnItOnReturn() throws Exception {
        ActivityController<AppActivity> opened = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.task)).setup();
        AppActivity list = opened.get();
        // the list asks as it opens whether tasks are made on the app's own form: the stand-in says so
        await(() -> SharedPreferencesUtil.getInt(app, demo.id + "EXTRA_TASK_IS_CREATE_QUICKLY") == 1);
        LaidOut.touch(LaidOut.screen(list), list.findViewById(R.id.fab));
        Intent create = shadowOf(list).getNextStartedActivity();
        opened.pause().stop();
        CreateTaskActivity form = Robolectric.buildActivity(CreateTaskActivity.class, create).setup().get();
        android.widget.EditText name = field(LaidOut.screen(form), form.getString(R.string.task_name));
        LaidOut.touch(LaidOut.screen(form), name);
        name.setText("Water the plants");
        LaidOut.menu(form, form.getString(R.string.ok));
        await(form::isFinishing);
        opened.restart().resume();
        await(() -> LaidOut.shows(LaidOut.screen(list), "Water the plants"));
    }

    /**
     * The filter drop-down's feedback item shows the task feedback over the list, a colleague's new comment on my
     * task in it; its "Mentioning me" section opens on a comment that mentions me.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void taskFeedbackShowsTheNewCommentsOnMyTasks() throws Exception {
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        inAddressBook(ann);
        BackendStore.Record task = store.addRecord("task", demo);
        task.data.put("name", "Paint the hall").put("status", "todo");
        store.addRecord("comment", ann).data.put("targetId", task.id).put("module", "task").put("content", "Which colour?");
        // enough tasks that the list scrolls past its head
        for (int i = 1; i <= 12; i++) {
            store.addRecord("task", demo).data.put("name", "Chore " + i).put("status", "todo");
        }
        // on a task of her own she mentions me through the comment box's CommentManage
        BackendStore.Record hers = store.addRecord("task", ann);
        hers.data.put("name", "Order paint").put("status", "todo");
        login("ann", "ann123");
        Comment said = new Comment();
        said.setTargetId(hers.id);
        said.setModule(Module.task);
        said.setContent("which shop?");
        Atlink me = new Atlink();
        me.setUserId(demo.id);
        me.setUserName("Demo");
        CommentManage.getInstance(app).saveComment(0L, said, "", new ArrayList<>(), new ArrayList<>(List.of(me)), Module.task);
        await(() -> store.records(demo.tenantKey, "comment").size() == 2);
        loginDemo();

        AppActivity activity = taskListWithMenu(R.id.menu_get_task_feedback);
        tap(shown(laidOut(activity), menuTitle(activity, R.id.menu_get_task_feedback)));
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Which colour?"));
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.str_ai_te_me_feedback));
        await(() -> LaidOut.shows(LaidOut.screen(activity), "@Demo User\twhich shop?"));
    }

    /**
     * With task review on, the filter drop-down's "Tasks to review" lists the task in review that waits on
     * me (its creator), not one that waits on a colleague, nor one not in review.
     */
    @Test
    public void tasksToReviewListsTheTaskWaitingOnMe() throws Exception {
        store.tenants.get(demo.tenantKey).permissions.put("taskreview_permission", true);
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record mine = store.addRecord("task", demo);
        mine.managerId = ann.id;
        mine.data.put("name", "Fix the gate").put("status", "todo").put("ifInReview", true);
        BackendStore.Record hers = store.addRecord("task", ann);
        hers.managerId = demo.id;
        hers.data.put("name", "Mend the fence").put("status", "todo").put("ifInReview", true);
        store.addRecord("task", demo).data.put("name", "Oil the hinge").put("status", "todo");
        // the task list asks whether review is on as it opens, and builds its drop-down from the answer
        // of an earlier opening
        TaskManage.getInstance(app).queryTaskReviewEnable();
        await(() -> SharedPreferencesUtil.getBoolean(app, demo.id + "EXTRA_TASK_REVIEW_ENABLE"));

        AppActivity activity = taskListWithMenu(R.id.menu_get_task_upcoming);
        await(() -> shown(laidOut(activity), "Oil the hinge") != null);
        tap(shown(laidOut(activity), menuTitle(activity, R.id.menu_get_task_upcoming)));
        await(() -> shown(laidOut(activity), "Fix the gate") != null && shown(laidOut(activity), "Oil the hinge") == null);
        assertNull(shown(laidOut(activity), "Mend the fence"));
    }

    /** The filter drop-down's statistics item opens the task statistics with my tasks counted. */
    @Test
    public void taskStatisticsOpenFromTheFilter() throws Exception {
        store.addRecord("task", demo).data.put("name", "Open one").put("status", "todo");
        BackendStore.Record done = store.addRecord("task", demo);
        done.finished = true;
        done.data.put("name", "Done one");

        AppActivity activity = taskListWithMenu(R.id.menu_task_statistic);
        tap(shown(laidOut(activity), menuTitle(activity, R.id.menu_task_statistic)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatisticsSeparateActivity.class.getName(), started.getComponent().getClassName());
        StatisticsSeparateActivity statistics = Robolectric.buildActivity(StatisticsSeparateActivity.class, started)
                .setup().get();
        await(() -> "2".contentEquals(((TextView) statistics.findViewById(R.id.statistical_all_value)).getText()));
        assertEquals("1", ((TextView) statistics.findViewById(R.id.statistical_finished_value)).getText().toString());

        // the "all" row opens the tasks counted by date: its period, its day/week/month/year tabs and its chart show
        LaidOut.touch(LaidOut.screen(statistics), statistics.findViewById(R.id.statistical_all_value));
        Intent byDate = shadowOf(statistics).getNextStartedActivity();
        assertEquals(TaskStatisticalDetailActivity.class.getName(), byDate.getComponent().getClassName());
        TaskStatisticalDetailActivity detail = Robolectric.buildActivity(TaskStatisticalDetailActivity.class, byDate)
                .setup().get();
        View byDateScreen = LaidOut.screen(detail);
        assertTrue(LaidOut.shows(byDateScreen, byDate.getStringExtra("topString")));
        assertTrue(LaidOut.visible(byDateScreen, detail.findViewById(R.id.task_detail_switchbutton)));
        assertTrue(LaidOut.visible(byDateScreen, detail.findViewById(R.id.chart)));

        // the priority tab's "all" row opens the list of the tasks counted
        android.view.View tabs = statistics.findViewById(R.id.tab_task_statistical_linearlyaout);
        com.zalmevel.teams.screens.LaidOut.screen(statistics);
        tabs.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                tabs.getWidth() * 0.75f, tabs.getHeight() / 2f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView all = statistics.findViewById(R.id.statistical_all_value);
        await(() -> "2".contentEquals(all.getText()));
        com.zalmevel.teams.screens.LaidOut.touch(com.zalmevel.teams.screens.LaidOut.screen(statistics), all);
        Intent listed = shadowOf(statistics).getNextStartedActivity();
        assertEquals(StatisticalTaskListActivity.class.getName(), listed.getComponent().getClassName());
        StatisticalTaskListActivity list = Robolectric.buildActivity(StatisticalTaskListActivity.class, listed)
                .setup().get();
        await(() -> com.zalmevel.teams.screens.LaidOut.shows(com.zalmevel.teams.screens.LaidOut.screen(list), "Open one"));
        // a touch on the task's name in its row opens the task
        LaidOut.tap(LaidOut.screen(list), "Open one");
        assertEquals(TaskActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** A request waiting on the given approver, made as the new-request screen makes it. */
    private String request(String name, BackendStore.User approver) throws Exception {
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
        form.setId("travel");
        request.setFormInfo(form);
        JSONArray steps = new JSONArray().put(new JSONObject().put("flowOperators", new JSONArray()
                .put(new JSONObject().put("operator", new JSONObject().put("id", approver.id)))));
        manage.requestFlow(request.getId(), request, steps);
        await(() -> saved.get() != null);
        return saved.get().getId();
    }

    /** Taps the batch list's row that shows the text. */
    private static void pick(EditWorkflowBatchActivity batch, String text) {
        LaidOut.tap(LaidOut.screen(batch), text);
    }

    /** The approvals list's batch edit: two requests picked and agreed to at once. */
    @Test
    public void batchApproveOfTwoRequests() throws Exception {
        // the app's progress dialog is one static window: one that an earlier test left open is closed first
        Utility.dismissDialog();
        request("Trip to Paris", demo);
        request("New monitor", demo);
        request("Desk lamp", demo);

        EditWorkflowBatchActivity batch = batchScreen("Desk lamp");
        pick(batch, "Trip to Paris");
        pick(batch, "New monitor");
        tap(shown(laidOut(batch), batch.getString(R.string.flow_agree)));
        Intent comment = shadowOf(batch).getNextStartedActivity();
        assertEquals(TransparentEditActivity.class.getName(), comment.getComponent().getClassName());
        shadowOf(batch).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "fine"));
        await(() -> String.format(batch.getString(R.string.batch_approve), "2").equals(ShadowToast.getTextOfLatestToast()));
        for (BackendStore.Record record : store.records(demo.tenantKey, null)) {
            String name = record.data.optString("name");
            if (name.equals("Trip to Paris") || name.equals("New monitor") || name.equals("Desk lamp")) {
                assertEquals(name, !name.equals("Desk lamp"), record.finished);
            }
        }
    }

    /** The approvals list's batch edit, opened once the list shows the request of that name. */
    private EditWorkflowBatchActivity batchScreen(String shownRequest) throws InterruptedException {
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "WorkflowListFragment");
        ActivityController<OthersModuleActivity> listScreen =
                Robolectric.buildActivity(OthersModuleActivity.class, intent).setup();
        OthersModuleActivity list = listScreen.get();
        await(() -> shown(laidOut(list), shownRequest) != null);
        // until the list is loaded, its wait view lies over it with a batch edit of its own, with no handler
        String batchEdit = app.getString(R.string.label_batch_edit);
        await(() -> LaidOut.rows(LaidOut.screen(list), batchEdit).stream().allMatch(View::hasOnClickListeners));
        LaidOut.tap(LaidOut.screen(list), batchEdit);
        // the batch screen comes in front of the list
        listScreen.pause().stop();
        EditWorkflowBatchActivity batch = Robolectric.buildActivity(EditWorkflowBatchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        laidOut(batch);
        return batch;
    }

    /** Stores the colleague as the address book (synced after a login) holds them. */
    private void inAddressBook(BackendStore.User user) {
        com.zalmevel.teams.model.EmployeeInfo colleague = new com.zalmevel.teams.model.EmployeeInfo();
        colleague.setId(user.id);
        colleague.setUsername(user.name);
        colleague.setDepartment(new com.zalmevel.teams.model.Department());
        EmployeeManage.getInstance(app).insertUser(colleague);
    }

    /** The batch edit's entrust: the request goes to the colleague picked on the entrust screen, with the reason typed there. */
    @Test
    public void batchEntrustKeepsItsReason() throws Exception {
        Utility.dismissDialog();
        BackendStore.User clerk = store.addUser(store.tenants.get(demo.tenantKey), "clerk", "clerk123", "Clerk");
        inAddressBook(clerk);
        String rome = request("Trip to Rome", demo);

        EditWorkflowBatchActivity batch = batchScreen("Trip to Rome");
        pick(batch, "Trip to Rome");
        tap(shown(laidOut(batch), batch.getString(R.string.nav_work_flow_entrust)));
        Intent opened = shadowOf(batch).getNextStartedActivity();
        WorkflowEntrustActivity entrust = Robolectric.buildActivity(WorkflowEntrustActivity.class, opened).setup().get();
        com.zalmevel.teams.screens.LaidOut.tap(laidOut(entrust), entrust.getString(R.string.title_activity_select_entrust_people));
        Intent picker = shadowOf(entrust).getNextStartedActivityForResult().intent;
        shadowOf(entrust).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("USER_IDS", new java.util.ArrayList<>(java.util.List.of(clerk.id))));
        TextView reason = entrust.findViewById(R.id.entrust_input_edittext);
        assertEquals(entrust.getString(R.string.select_entrust_input_remind), String.valueOf(reason.getHint()));
        reason.setText("On leave");
        TextView button = entrust.findViewById(R.id.entrust_button);
        assertEquals(entrust.getString(R.string.work_flow_entrust), button.getText().toString());
        assertTrue(laidOut(entrust) != null && button.getHeight() > 0);
        com.zalmevel.teams.screens.LaidOut.touch(laidOut(entrust), button);
        shadowOf(batch).receiveResult(opened, Activity.RESULT_OK, shadowOf(entrust).getResultIntent());
        await(() -> batch.getString(R.string.work_flow_batch_entrust_success).equals(ShadowToast.getTextOfLatestToast()));
        for (BackendStore.Record record : store.records(demo.tenantKey, "workflow")) {
            if (rome.equals(record.data.optString("id"))) {
                assertTrue(record.data.getJSONArray("history").toString().contains("On leave"));
            }
        }
    }

    /** An entrust reason longer than the 2000 characters the screen takes is not handed back: the screen stays open. */
    @Test
    public void batchEntrustKeepsAnOverlongReasonBack() throws Exception {
        BackendStore.User clerk = store.addUser(store.tenants.get(demo.tenantKey), "clerk", "clerk123", "Clerk");
        inAddressBook(clerk);
        WorkflowEntrustActivity entrust = Robolectric.buildActivity(WorkflowEntrustActivity.class,
                new Intent(app, WorkflowEntrustActivity.class).putExtra("isFromBatch", true)).setup().get();
        LaidOut.tap(laidOut(entrust), entrust.getString(R.string.title_activity_select_entrust_people));
        Intent picker = shadowOf(entrust).getNextStartedActivityForResult().intent;
        shadowOf(entrust).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("USER_IDS", new ArrayList<>(List.of(clerk.id))));
        ((TextView) entrust.findViewById(R.id.entrust_input_edittext)).setText("a".repeat(2001));
        LaidOut.touch(laidOut(entrust), entrust.findViewById(R.id.entrust_button));
        assertTrue(!entrust.isFinishing());
    }
}
