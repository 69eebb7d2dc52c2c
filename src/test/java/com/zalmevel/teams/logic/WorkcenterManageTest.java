package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.model.MessageCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    /** Today's pending matters, closed: counts fetched later no longer redraw the closed screen. */
    @Test
    public void closedPendingMattersScreenIsLetGo() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0.76";
        BackendStore.User demo = loginDemo();
        ActivityController<TodayPendingMatterActivity> screen = Robolectric.buildActivity(
                TodayPendingMatterActivity.class, new Intent(app, TodayPendingMatterActivity.class)).setup();
        TextView tasks = screen.get().findViewById(R.id.mytaskcount);
        screen.pause().stop().destroy();
        store.addRecord("task", demo);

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
        assertEquals(1, new MessageCount(demo.id, app).getMyTaskcount());
        assertEquals("0", tasks.getText().toString());
    }
}
