package com.zalmevel.teams.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The task list's batch edit: a lock the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class TaskBatchLockJobTest extends BackendTestCase {

    /** A colleague's task I only take part in can't be locked by me: the batch screen says the lock failed. */
    @Test
    public void refusedBatchLockIsReportedAsFailed() throws Exception {
        // the app's progress dialog is one static window: one that an earlier test left open is closed first
        Utility.dismissDialog();
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record task = store.addRecord("task", ann);
        task.watcherIds.add(demo.id);
        task.data.put("name", "Pack the archive").put("status", "todo");

        AppActivity list = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.task)).setup().get();
        await(() -> shown(laidOut(list), "Pack the archive") != null);
        // until the list is loaded, its wait view lies over it with a batch edit of its own, with no handler
        String batchEdit = list.getString(R.string.label_batch_edit);
        await(() -> LaidOut.rows(LaidOut.screen(list), batchEdit).stream().allMatch(View::hasOnClickListeners));
        LaidOut.tap(LaidOut.screen(list), batchEdit);
        EditWorkflowBatchActivity batch = Robolectric.buildActivity(EditWorkflowBatchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        LaidOut.tap(LaidOut.screen(batch), "Pack the archive");
        // "lock" in the bottom menu's more grid
        batch.onItemClick(null, null, R.id.nav_menu_batch_lock);
        String failed = batch.getString(R.string.batch_lock_task_faile);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(task.data.optBoolean("locked"));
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
}
