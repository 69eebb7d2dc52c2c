package com.zalmevel.teams.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A task's History, from the task screen's "more" menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskHistoryJobTest extends BackendTestCase {

    /** The History lists the task's creation and a comment on it; a finger on the comment opens its detail. */
    @Test
    public void historyListsTheTaskAndOpensAnEntrysDetail() throws Exception {
        BackendStore.User demo = loginDemo();
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", "Write the plan")).setup().get();
        LaidOut.menu(create, create.getString(R.string.ok));
        await(create::isFinishing);
        String id = shadowOf(create).getResultIntent().getStringExtra("TASK_ID");
        store.addRecord("comment", demo).data.put("targetId", id).put("module", "task")
                .put("content", "Check the numbers first");

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", id)).setup().get();
        TextView title = task.findViewById(R.id.tv_task_title);
        await(() -> "Write the plan".contentEquals(title.getText()));
        View more = more(task);
        LaidOut.tap(LaidOut.screen(more), app.getString(R.string.log));
        CommentStreamListActivity history = Robolectric.buildActivity(CommentStreamListActivity.class,
                shadowOf(task).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(history), "created Write the plan"));

        LaidOut.tap(LaidOut.screen(history), "Check the numbers first");
        TransparentEditActivity detail = Robolectric.buildActivity(TransparentEditActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), "Check the numbers first"));
    }
}
