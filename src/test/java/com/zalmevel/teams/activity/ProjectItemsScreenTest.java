package com.zalmevel.teams.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A project's items screen, as the project card's task app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectItemsScreenTest extends BackendTestCase {

    /** The project's task groups show as headers with their tasks under them. */
    @Test
    public void projectItemsShowStagesAndTasks() throws Exception {
        BackendStore.User demo = loginDemo();
        Intent create = new Intent(app, CreateTargetActivity.class).putExtra("EXTRA_TARGET_TITLE", "Harbour Project");
        CreateTargetActivity creator = Robolectric.buildActivity(CreateTargetActivity.class, create).setup().get();
        com.zalmevel.teams.screens.LaidOut.menu(creator, creator.getString(com.zalmevel.teams.R.string.ok));
        await(creator::isFinishing);
        String projectId = shadowOf(creator).getResultIntent().getStringExtra("SELECTED_IDS");
        BackendStore.Record stage = store.addRecord("stage", demo);
        stage.data.put("name", "Design phase").put("mainlineId", projectId);
        BackendStore.Record task = store.addRecord("task", demo);
        task.managerId = demo.id;
        task.data.put("name", "Draw the plans").put("mainlineId", projectId).put("stageId", stage.id);

        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        WorkTargetItemsActivity.launch(card, projectId, Module.task);
        Intent next = shadowOf(card).getNextStartedActivity();
        WorkTargetItemsActivity activity = Robolectric.buildActivity(WorkTargetItemsActivity.class, next).setup().get();
        await(() -> shows(laidOut(activity), "Design phase(1)") && shows(laidOut(activity), "Draw the plans"));
        org.junit.Assert.assertFalse(com.zalmevel.teams.screens.LaidOut.shows(laidOut(activity), activity.getString(com.zalmevel.teams.R.string.label_mark_all_read)));
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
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
}
