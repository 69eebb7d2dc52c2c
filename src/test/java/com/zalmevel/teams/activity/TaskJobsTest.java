package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.AudioPlayView;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.task.AudioService;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Task jobs, from their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        demo = loginDemo();
    }

    /** Creates a task through CreateTaskActivity, as the create shortcut does; returns its id. */
    private String createTask(String name, String parentId) throws Exception {
        Intent intent = new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", name);
        if (parentId != null) {
            intent.putExtra("EXTRA_PARENT_TASK_ID", parentId);
        }
        CreateTaskActivity activity = Robolectric.buildActivity(CreateTaskActivity.class, intent).setup().get();
        LaidOut.menu(activity, activity.getString(R.string.ok));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("TASK_ID");
    }

    @Test
    public void createTask() throws Exception {
        String id = createTask("Write the plan", null);

        assertEquals(1, store.records(demo.tenantKey, "task").size());
        BackendStore.Record task = store.records(demo.tenantKey, "task").get(0);
        assertEquals(task.id, id);
        assertEquals("Write the plan", task.data.getString("name"));
        assertEquals(demo.id, task.managerId);
    }

    @Test
    public void subtasks() throws Exception {
        String parentId = createTask("Release", null);
        createTask("Write notes", parentId);
        createTask("Tag build", parentId);
        Task parent = new Task();
        parent.setId(parentId);
        Intent intent = new Intent(app, SubTasksActivity.class).putExtra("EXTRA_PARENT_TASK", parent);
        SubTasksActivity activity = Robolectric.buildActivity(SubTasksActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Write notes", ((Task) list.getAdapter().getItem(0)).getName());
    }

    /** The subtask sort screen, opened from the subtasks' add menu, lists the subtasks by name. */
    @Test
    public void subtaskSortListsSubtasksByName() throws Exception {
        String parentId = createTask("Release", null);
        createTask("Write notes", parentId);
        createTask("Tag build", parentId);
        Task parent = new Task();
        parent.setId(parentId);
        SubTasksActivity subtasks = Robolectric.buildActivity(SubTasksActivity.class, new Intent(app, SubTasksActivity.class)
                .putExtra("EXTRA_PARENT_TASK", parent).putExtra("CANEDIT", true)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(subtasks), "Tag build"));
        LaidOut.menu(subtasks, "Add subtask", "Sort subtasks");
        TaskDragSortActivity sort = Robolectric.buildActivity(TaskDragSortActivity.class,
                shadowOf(subtasks).getNextStartedActivity()).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(sort), "Write notes"));
        assertTrue(LaidOut.shows(LaidOut.screen(sort), "Tag build"));
    }

    /** The subtask picker opened without a parent task to query closes at once as cancelled, and closes cleanly. */
    @Test
    public void subtaskPickerWithoutParentClosesCancelled() throws Exception {
        org.robolectric.android.controller.ActivityController<SelectSubtaskActivity> picker = Robolectric.buildActivity(
                SelectSubtaskActivity.class, new Intent(app, SelectSubtaskActivity.class)
                        .putExtra("EXTRA_SUB_TASK", new java.util.ArrayList<Task>())).setup();
        assertTrue(picker.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
        picker.pause().stop().destroy();
    }

    @Test
    public void recordWorkTime() throws Exception {
        String id = createTask("Port the server", null);
        Intent input = new Intent(app, TaskRealTimeInputActivity.class).putExtra("EXTRA_OBJECTID", id)
                .putExtra("EXTRA_TASK_TIME_USER_ID", demo.id)
                .putExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_CREATE", true)
                .putExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", true);
        TaskRealTimeInputActivity inputActivity = Robolectric.buildActivity(TaskRealTimeInputActivity.class, input)
                .setup().get();
        EditText hours = inputActivity.findViewById(R.id.edittext);
        hours.setText("2.5");
        LaidOut.menu(inputActivity, inputActivity.getString(R.string.save));
        await(() -> store.records.get(id).data.optJSONArray("workTimes") != null);

        Intent list = new Intent(app, TaskRealTimeActivity.class).putExtra("EXTRA_OBJECTID", id)
                .putExtra("EXTRA_TASK_TIME_USER_ID", demo.id);
        TaskRealTimeActivity activity = Robolectric.buildActivity(TaskRealTimeActivity.class, list).setup().get();
        TextView total = activity.findViewById(R.id.real_time_value);
        await(() -> total.getText().toString().startsWith("2.5"));

        TaskWorkTimeActivity workTime = Robolectric.buildActivity(TaskWorkTimeActivity.class,
                new Intent(app, TaskWorkTimeActivity.class).putExtra("EXTRA_OBJECTID", id)).setup().get();
        CommonFieldView real = workTime.findViewById(R.id.real_time_view);
        await(() -> real.getContent().toString().startsWith("2.5"));
    }

    /** The hours form asks for the hours, then the description: typed there in that order, both are recorded. */
    @Test
    public void recordWorkTimeTypedInTheOrderTheFormAsks() throws Exception {
        String id = createTask("Port the server", null);
        TaskRealTimeInputActivity form = Robolectric.buildActivity(TaskRealTimeInputActivity.class,
                new Intent(app, TaskRealTimeInputActivity.class).putExtra("EXTRA_OBJECTID", id)
                        .putExtra("EXTRA_TASK_TIME_USER_ID", demo.id)
                        .putExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_CREATE", true)
                        .putExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", true)).setup().get();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        android.view.View root = LaidOut.screen(form);
        collectFields(root, root, fields);
        assertEquals(2, fields.size());
        assertEquals(form.getString(R.string.task_work_time_real_text), String.valueOf(fields.get(0).getHint()));
        assertEquals(form.getString(R.string.task_description), String.valueOf(fields.get(1).getHint()));
        String[] typed = {"1.5", "Checked the logs"};
        for (int i = 0; i < typed.length; i++) {
            LaidOut.touch(LaidOut.screen(form), fields.get(i));
            fields.get(i).setText(typed[i]);
        }
        LaidOut.menu(form, form.getString(R.string.save));
        // the form closes once the hours are saved
        await(form::isFinishing);
        org.json.JSONObject record = store.records.get(id).data.getJSONArray("workTimes").getJSONObject(0);
        assertEquals("1.5", record.getString("workingTime"));
        assertEquals("Checked the logs", record.getString("description"));
    }

    /** The text fields that show on the laid-out screen, in the order they are laid out (top to bottom in a column). */
    private static void collectFields(android.view.View root, android.view.View view, java.util.List<EditText> fields) {
        if (view instanceof EditText && view.isShown() && LaidOut.visible(root, view)) {
            fields.add((EditText) view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectFields(root, ((android.view.ViewGroup) view).getChildAt(i), fields);
        }
    }

    /** The task's work time screen, opened as the task screen opens it: its actual hours row opens the hours recorded. */
    @Test
    public void actualHoursRowOpensTheHoursRecorded() throws Exception {
        String id = store.addRecord("task", demo).id;
        Task task = new Task();
        task.setId(id);
        TaskWorkTimeActivity workTime = Robolectric.buildActivity(TaskWorkTimeActivity.class,
                new Intent(app, TaskWorkTimeActivity.class).putExtra("OBJECT", task).putExtra("EXTRA_OBJECTID", id))
                .setup().get();
        String actual = workTime.getString(R.string.task_work_time_real_text) + ":";
        LaidOut.tap(LaidOut.screen(workTime), actual);
        Intent hours = shadowOf(workTime).getNextStartedActivity();
        assertEquals(TaskRealTimeActivity.class.getName(), hours.getComponent().getClassName());
        assertEquals(id, hours.getStringExtra("EXTRA_OBJECTID"));
    }

    /** Dragging the last subtask to the top (the drag list has already moved it there) keeps that order on the server. */
    @Test
    public void reorderSubtasks() throws Exception {
        String parentId = createTask("Release", null);
        java.util.ArrayList<Task> subtasks = new java.util.ArrayList<>();
        for (String name : new String[]{"Write notes", "Tag build", "Announce"}) {
            Task task = new Task();
            task.setId(createTask(name, parentId));
            task.setName(name);
            subtasks.add(task);
        }
        Intent intent = new Intent(app, TaskDragSortActivity.class).putExtra("parent_task_id", parentId)
                .putExtra("sub_tasks", subtasks);
        TaskDragSortActivity activity = Robolectric.buildActivity(TaskDragSortActivity.class, intent).setup().get();
        Task announce = subtasks.remove(2);
        subtasks.add(0, announce);
        activity.onDrag(announce, 0);
        activity.onDragStop();

        await(() -> store.records.get(announce.getId()).data.optInt("order", -1) == 0);
        assertEquals(1, store.records.get(subtasks.get(1).getId()).data.getInt("order"));
        assertEquals(2, store.records.get(subtasks.get(2).getId()).data.getInt("order"));
    }

    /** The task screen shows the task from the server, and its finish button finishes it there. */
    @Test
    public void viewAndFinishTaskOnScreen() throws Exception {
        String id = createTask("Write the plan", null);
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", id)).setup().get();
        TextView title = activity.findViewById(R.id.tv_task_title);
        await(() -> "Write the plan".contentEquals(title.getText()));
        await(() -> activity.findViewById(R.id.nav_menu_finish) != null);

        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.finish));
        await(() -> "finished".equals(store.records.get(id).data.optString("status")));
    }

    private TaskActivity openTask(String id, String name) throws Exception {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", id)).setup().get();
        TextView title = activity.findViewById(R.id.tv_task_title);
        await(() -> name.contentEquals(title.getText()));
        return activity;
    }

    private static CharSequence field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_content)).getText();
    }

    /** The sources of the images that the task screen's detail text shows. */
    private static java.util.List<String> imageSources(TaskActivity task) {
        CharSequence text = ((TextView) task.findViewById(R.id.tv_detail)).getText();
        java.util.List<String> sources = new java.util.ArrayList<>();
        if (text instanceof android.text.Spanned) {
            for (android.text.style.ImageSpan image : ((android.text.Spanned) text).getSpans(0, text.length(),
                    android.text.style.ImageSpan.class)) {
                sources.add(image.getSource());
            }
        }
        return sources;
    }

    /** A task's content images: the one on the app's host loads with the session, an outside one without it. */
    @Test
    public void taskImagesCarryTheSessionOnlyToTheAppsHost() throws Exception {
        String id = createTask("Read the plan", null);
        String own = APIConst.getHost(app) + "base/download/img/7/image";
        store.records.get(id).data.put("content",
                "<p>Plan<img src=\"" + own + "\"><img src=\"http://pics.outside.example/a.png\"></p>");
        TaskActivity task = openTask(id, "Read the plan");
        await(() -> imageSources(task).size() == 2);
        assertEquals(java.util.List.of(own + "?jsessionid=" + SharedPreferencesUtil.getSessionId(app),
                "http://pics.outside.example/a.png"), imageSources(task));
    }

    /** An outside host whose name merely holds the service's name is not the app's own: its image gets no session. */
    @Test
    public void taskImageOnAHostNamedLikeTheServiceGetsNoSession() throws Exception {
        String id = createTask("Read the notes", null);
        store.records.get(id).data.put("content", "<p>Notes<img src=\"http://teamwork.outside.example/b.png\"></p>");
        TaskActivity task = openTask(id, "Read the notes");
        await(() -> imageSources(task).size() == 1);
        assertEquals(java.util.List.of("http://teamwork.outside.example/b.png"), imageSources(task));
    }

    /** A pre task picked on the task screen is kept on the server: each task's screen shows the link. */
    @Test
    public void linkPreTask() throws Exception {
        String design = createTask("Design", null);
        String build = createTask("Build", null);
        Relevance picked = new Relevance();
        picked.setTargetId(design);
        picked.setTargetName("Design");
        openTask(build, "Build").onActivityResult(24, Activity.RESULT_OK, new Intent()
                .putExtra("SELECTED_IDS", new java.util.ArrayList<>(java.util.List.of(design)))
                .putExtra("SELECTED_RELEVANCES", new java.util.ArrayList<>(java.util.List.of(picked))));
        await(() -> design.equals(store.records.get(build).data.optString("preTaskId")));

        TaskActivity designScreen = openTask(design, "Design");
        await(() -> "1".contentEquals(field(designScreen, R.id.fv_after_task)));
        TaskActivity buildScreen = openTask(build, "Build");
        await(() -> "Design".contentEquals(field(buildScreen, R.id.fv_pre_task)));
    }

    /**
     * A task's reminder, set on the task screen by a finger (switch on, a time of "1 day" before its end, its manager
     * to remind), is kept by the server and shows on the reopened task; the switch, turned off by a finger, cancels it.
     */
    @Test
    public void taskReminderSetAndCancelled() throws Exception {
        String id = createTask("Ship the release", null);
        // due in three days, so that a day before its end lies ahead
        store.records.get(id).data.put("dueDate", System.currentTimeMillis() + 3 * 24 * 3600_000L);
        TaskActivity task = openTask(id, "Ship the release");
        LaidOut.touch(LaidOut.screen(task), task.findViewById(R.id.schedule_reminder));
        pick(task, task.getString(R.string.remind_time), TaskAndMainlineReminderActivity.class,
                picker -> LaidOut.tap(LaidOut.screen(picker), picker.getString(R.string.one_day)));
        pick(task, task.getString(R.string.remind_person), ReminderPermissionsActivity.class, picker -> {
            LaidOut.tap(LaidOut.screen(picker), picker.getString(R.string.filter_manager));
            LaidOut.menu(picker, picker.getString(R.string.ok));
        });
        await(() -> store.records.get(id).data.has("entityRemind"));
        org.json.JSONObject remind = store.records.get(id).data.getJSONObject("entityRemind");
        assertEquals("1", remind.getString("entityRemindTime"));
        assertEquals("day", remind.getString("entityRemindType"));
        assertEquals("primary", remind.getString("remindedGroup"));

        TaskActivity reopened = openTask(id, "Ship the release");
        await(() -> LaidOut.shows(LaidOut.screen(reopened), reopened.getString(R.string.one_day)));
        LaidOut.touch(LaidOut.screen(reopened), reopened.findViewById(R.id.schedule_reminder));
        await(() -> !store.records.get(id).data.has("entityRemind"));
        assertFalse(store.records.get(id).data.has("remindEntryList"));
    }

    /** Taps the row of the task screen that says row, lets picked choose on the screen it opens, hands its answer back. */
    private static <A extends Activity> void pick(TaskActivity task, String row, Class<A> screen,
            java.util.function.Consumer<A> picked) {
        LaidOut.tap(LaidOut.screen(task), row);
        Intent opened = shadowOf(task).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        A picker = Robolectric.buildActivity(screen, opened).setup().get();
        picked.accept(picker);
        shadowOf(task).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A type picked from the task screen's type row is kept: the reopened task shows it, and the store holds it. */
    @Test
    public void changeTaskTypeOnScreen() throws Exception {
        String id = createTask("Fix the login", null);
        BackendStore.Record bug = store.addRecord("taskForm", demo);
        bug.data.put("name", "Bug").put("formId", store.addRecord("form", demo).id);
        TaskActivity task = openTask(id, "Fix the login");
        LaidOut.tap(LaidOut.screen(task), task.getString(R.string.task_type));
        Intent pick = shadowOf(task).getNextStartedActivity();
        TaskFormSelectActivity types = Robolectric.buildActivity(TaskFormSelectActivity.class, pick).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(types), "Bug"));
        LaidOut.tap(LaidOut.screen(types), "Bug");
        shadowOf(task).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        await(() -> store.records.get(id).data.optJSONObject("taskTypeForm") != null);
        assertEquals(bug.id, store.records.get(id).data.getJSONObject("taskTypeForm").getString("id"));

        TaskActivity reopened = openTask(id, "Fix the login");
        await(() -> LaidOut.shows(LaidOut.screen(reopened), "Bug"));
    }

    /** A task's voice note that the player can't open: its play view stops, as nothing plays. */
    @Test
    public void voiceNoteThePlayerCannotOpenStops() throws Exception {
        Robolectric.buildService(AudioService.class).create().startCommand(0, 1);
        java.io.File note = new java.io.File(FileUtils.getVoicePath(), "note-1");
        note.getParentFile().mkdirs();
        java.nio.file.Files.write(note.toPath(), new byte[]{1, 2, 3});
        AudioPlayView voice = new AudioPlayView(app);
        voice.setPath(note.getPath());
        voice.playOrPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AnimationDrawable) voice.findViewById(R.id.imageView).getBackground()).isRunning());
    }
}
