package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Me → watch (FollowActivity): the tasks the user follows are listed, not the others. */
@RunWith(RobolectricTestRunner.class)
public class FollowJobTest extends BackendTestCase {

    @Test
    public void followedTaskIsListed() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record followed = store.addRecord("task", demo);
        followed.data.put("name", "Quarterly budget");
        followed.watcherIds.add(demo.id);
        store.addRecord("task", demo).data.put("name", "Office party");

        MainActivity main = meTab();
        // the Me page's rows show their labels with a height, and a touch on a label makes its row's tap
        View me = LaidOut.screen(main);
        for (int label : new int[] {R.string.label_switch_team, R.string.watch, R.string.label_unfinished, R.string.draft,
                R.string.tag, R.string.label_my_usage_log, R.string.team_management, R.string.label_community,
                R.string.label_online_service, R.string.label_more_view_setting, R.string.label_settings}) {
            assertNotNull(main.getString(label), LaidOut.row(me, main.getString(label)));
        }
        LaidOut.tap(me, main.getString(R.string.watch));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FollowActivity.class.getName(), opened.getComponent().getClassName());

        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class, opened).setup().get();
        await(() -> shows(laidOut(follow), "Quarterly budget"));
        assertFalse(shows(laidOut(follow), "Office party"));
    }

    static View laidOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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
