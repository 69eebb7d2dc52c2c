package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.MessageCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The workbench counts (TodayPendingMatterFragment's refresh): WorkcenterManage.getSubDomainCount keeps
 * the user's open items and those of the user's subordinates in MessageCount, which the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkcenterManageTest extends BackendTestCase {

    @Test
    public void workbenchCounts() throws Exception {
        // The installed app has a version name (requests-jobs-task.md 5: the manifest has none yet).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0.76";
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        ann.superiorId = demo.id;
        store.addRecord("task", demo);
        store.addRecord("task", demo);
        store.addRecord("task", demo).finished = true;
        store.addRecord("task", ann);
        store.addRecord("document", ann);

        final boolean[] done = {false};
        WorkcenterManage manage = WorkcenterManage.getInstance(app);
        manage.regTaskManageListener(new BaseWorkcenterManagerCallback() {
            @Override
            public void onApiFinished() {
                done[0] = true;
            }
        });
        manage.getSubDomainCount(demo.id);
        await(() -> done[0]);

        MessageCount counts = new MessageCount(demo.id, app);
        assertEquals(2, counts.getMyTaskcount());
        assertEquals(1, counts.getSubTaskCount());
        assertEquals(1, counts.getSubDocumentCount());
        assertEquals(0, counts.getSubMainlineCount());
    }
}
