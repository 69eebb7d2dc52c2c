package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;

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
        shadowOf(activity).clickMenuItem(1);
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


    /** Viewing a project: MainlineManage.getMainlineInfo, as MainlineDetailActivity calls it, with its tasks counted. */
    @Test
    public void viewProject() throws Exception {
        String id = createProject("Office move");
        Intent intent = new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", "Book the van")
                .putExtra("EXTRA_TASK_MAINLINE", id);
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, intent).setup().get();
        shadowOf(create).clickMenuItem(1);
        await(create::isFinishing);

        final java.util.concurrent.atomic.AtomicReference<com.zalmevel.teams.model.Mainline> shown =
                new java.util.concurrent.atomic.AtomicReference<>();
        com.zalmevel.teams.logic.MainlineManage manage = com.zalmevel.teams.logic.MainlineManage.getInstance(app);
        com.zalmevel.teams.logic.BaseMainlineManageCallback callback = new com.zalmevel.teams.logic.BaseMainlineManageCallback() {
            @Override
            public void onGetMainlineInfoById(com.zalmevel.teams.model.Mainline mainline, long callbackId) {
                if (callbackId == getCallbackId()) {
                    shown.set(mainline);
                }
            }
        };
        manage.regMainlineManageListener(callback);
        manage.getMainlineInfo(id, callback.getCallbackId());
        await(() -> shown.get() != null);
        assertEquals("Office move", shown.get().getName());
        assertEquals(1, shown.get().getTaskCount());
    }
}
