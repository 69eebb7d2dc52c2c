package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Project (mainline) jobs, from their screens against the backend stand-in (the project host). */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        demo = loginDemo();
    }

    private String createProject(String name) throws Exception {
        Intent intent = new Intent(app, CreateTargetActivity.class).putExtra("EXTRA_TARGET_TITLE", name);
        CreateTargetActivity activity = Robolectric.buildActivity(CreateTargetActivity.class, intent).setup().get();
        LaidOut.menu(activity, activity.getString(R.string.ok));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("SELECTED_IDS");
    }

    @Test
    public void createProject() throws Exception {
        String id = createProject("Office move");

        assertEquals(1, store.records(demo.tenantKey, "mainline").size());
        BackendStore.Record project = store.records(demo.tenantKey, "mainline").get(0);
        assertEquals(project.id, id);
        assertEquals("Office move", project.data.getString("name"));
        assertEquals(demo.id, project.managerId);
    }


    /** The project screen shows the project from the server; a new title from its edit screen renames it there. */
    @Test
    public void viewAndRenameProject() throws Exception {
        String id = createProject("Office move");
        Intent intent = new Intent(app, MainlineDetailActivity.class).putExtra("SELECTED_IDS", id);
        MainlineDetailActivity activity = Robolectric.buildActivity(MainlineDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_detailtarget_title);
        await(() -> "Office move".contentEquals(title.getText()));

        LaidOut.tap(LaidOut.screen(activity), "Office move");
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "New office"));
        await(() -> "New office".equals(store.records.get(id).data.optString("name")));
    }

    /**
     * A locked project whose user may edit it only while unlocked (right 3), linked to no other project: a finger
     * on its linked-projects row opens nothing, as the row shows no arrow.
     */
    @Test
    public void lockedProjectsEmptyLinkedProjectsRowOpensNothing() throws Exception {
        String id = createProject("Office move");
        store.records.get(id).data.put("locked", true).put("permission", 3);
        Intent intent = new Intent(app, MainlineDetailActivity.class).putExtra("SELECTED_IDS", id);
        MainlineDetailActivity activity = Robolectric.buildActivity(MainlineDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_detailtarget_title);
        await(() -> "Office move".contentEquals(title.getText()));

        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.fv_target_mainline));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
