package com.zalmevel.teams.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectSubtaskActivity;
import com.zalmevel.teams.activity.SubTasksActivity;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The subtask picker, opened from a task's subtasks by "Add subtask", "Link existing tasks". */
@RunWith(RobolectricTestRunner.class)
public class SubtaskPickerJobTest extends BackendTestCase {

    /** A task checked before a search keyword that it doesn't match is still the one handed back. */
    @Test
    public void taskCheckedBeforeASearchIsTheOnePicked() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record release = store.addRecord("task", demo);
        release.data.put("name", "Release");
        store.addRecord("task", demo).data.put("name", "Write notes");
        store.addRecord("task", demo).data.put("name", "Tag build");
        Task parent = new Task();
        parent.setId(release.id);
        SubTasksActivity subtasks = Robolectric.buildActivity(SubTasksActivity.class, new Intent(app, SubTasksActivity.class)
                .putExtra("EXTRA_PARENT_TASK", parent).putExtra("CANEDIT", true)).setup().get();
        LaidOut.menu(subtasks, subtasks.getString(R.string.menu_word_add_subtask),
                subtasks.getString(R.string.menu_word_link_tasks));
        Intent opened = shadowOf(subtasks).getNextStartedActivityForResult().intent;
        SelectSubtaskActivity picker = Robolectric.buildActivity(SelectSubtaskActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Tag build"));

        LaidOut.tap(LaidOut.screen(picker), "Write notes");
        EditText search = picker.findViewById(R.id.et_searchbox);
        LaidOut.touch(LaidOut.screen(picker), search);
        search.setText("tag");
        LaidOut.menu(picker, picker.getString(R.string.finish));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Task> picked = (ArrayList<Task>) shadowOf(picker).getResultIntent().getSerializableExtra("EXTRA_SUB_TASK");
        assertEquals(1, picked.size());
        assertEquals("Write notes", picked.get(0).getName());
    }
}
