package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Task jobs of several tasks at once, the copy of a task and its subtasks' weights, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class TaskBatchCopyWeightJobTest extends BackendTestCase {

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
        return shadowOf(activity).getResultIntent().getStringExtra("TASK_ID");
    }

    /** Two picked tasks are checked, shown as finishable, and finished together on confirm. */
    @Test
    public void batchFinishTwoTasks() throws Exception {
        String plan = createTask("Write the plan", null);
        String review = createTask("Review the plan", null);
        Intent intent = new Intent(app, BatchFinishTaskCheckActivity.class)
                .putExtra("OBJECT", new ArrayList<>(Arrays.asList(plan, review)));
        BatchFinishTaskCheckActivity activity = Robolectric.buildActivity(BatchFinishTaskCheckActivity.class, intent)
                .setup().get();
        String finishable = activity.getString(R.string.finish_task) + ": 2";
        await(() -> containsText(activity.getWindow().getDecorView(), finishable));
        LaidOut.menu(activity, activity.getString(R.string.ok));
        await(activity::isFinishing);
        assertTrue(store.records.get(plan).finished);
        assertTrue(store.records.get(review).finished);
    }

    /** Offline, the confirm of a batch finish reports no success: the screen stays open, the task open. */
    @Test
    public void batchFinishOfflineKeepsTheScreen() throws Exception {
        String plan = createTask("Write the plan", null);
        Intent intent = new Intent(app, BatchFinishTaskCheckActivity.class)
                .putExtra("OBJECT", new ArrayList<>(Arrays.asList(plan)));
        BatchFinishTaskCheckActivity activity = Robolectric.buildActivity(BatchFinishTaskCheckActivity.class, intent)
                .setup().get();
        await(() -> containsText(activity.getWindow().getDecorView(), activity.getString(R.string.finish_task) + ": 1"));
        final boolean[] ended = {false};
        TaskManage.getInstance(app).regTaskManageListener(new BaseTaskManageCallback() {
            @Override
            public void onApiFinished() {
                ended[0] = true;
            }

            @Override
            public void onBatchFinishTaskSuccess(long id) {
                ended[0] = true;
            }
        });
        server.stop();
        LaidOut.menu(activity, activity.getString(R.string.ok));
        await(() -> ended[0]);
        assertFalse(activity.isFinishing());
        assertFalse(store.records.get(plan).finished);
    }

    /** The task screen's copy makes a new task under the typed name; the copy is then renamed on its screen. */
    @Test
    public void copyTaskAndRenameTheCopy() throws Exception {
        String source = createTask("Write the plan", null);
        TaskActivity task = openTask(source, "Write the plan");
        // "copy" in the bottom menu's "more" grid
        task.onItemClick(null, null, R.id.nav_bottom_task_copy);
        Intent copyIntent = shadowOf(task).getNextStartedActivityForResult().intent;
        TaskCopyActivity copy = Robolectric.buildActivity(TaskCopyActivity.class, copyIntent).setup().get();
        assertTrue(shows(laidOut(copy), "Manager"));
        EditText name = copy.findViewById(R.id.task_copy_headerview_edittext);
        name.setText("Write the second plan");
        LaidOut.tap(LaidOut.screen(copy), copy.getString(R.string.copy));
        shadowOf(task).receiveResult(copyIntent, Activity.RESULT_OK, shadowOf(copy).getResultIntent());
        await(task::isFinishing);
        Intent opened = shadowOf(task).getNextStartedActivity();
        String copyId = opened.getStringExtra("TASK_ID");
        assertEquals("Write the second plan", store.records.get(copyId).data.getString("name"));

        TaskActivity copied = openTask(copyId, "Write the second plan");
        LaidOut.tap(LaidOut.screen(copied), "Write the second plan");
        Intent edit = shadowOf(copied).getNextStartedActivityForResult().intent;
        shadowOf(copied).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "Write the final plan"));
        await(() -> "Write the final plan".equals(store.records.get(copyId).data.optString("name")));
        assertEquals("Write the plan", store.records.get(source).data.getString("name"));
    }

    /** The weight screen lists the subtasks; "average" gives each the same share, shown in the list. */
    @Test
    public void subtaskWeightsAveraged() throws Exception {
        String release = createTask("Release", null);
        String notes = createTask("Write notes", release);
        createTask("Tag build", release);
        createTask("Announce", release);
        Intent intent = new Intent(app, SubTasksWeightSettingActivity.class)
                .putExtra("EXTRA_PARENT_TASK", release);
        SubTasksWeightSettingActivity activity = Robolectric.buildActivity(SubTasksWeightSettingActivity.class, intent)
                .setup().get();
        await(() -> shows(laidOut(activity), "Announce"));
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.tv_average_weight));
        await(() -> Math.abs(store.records.get(notes).data.optDouble("weight") - 100.0 / 3) < 0.01);
        await(() -> containsText(laidOut(activity), "Weight:33.3"));
    }

    private TaskActivity openTask(String id, String name) throws Exception {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", id)).setup().get();
        TextView title = activity.findViewById(R.id.tv_task_title);
        await(() -> name.contentEquals(title.getText()));
        return activity;
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
