package com.zalmevel.teams.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CheckUnFinishedThingsActivity;
import com.zalmevel.teams.activity.FollowActivity;
import com.zalmevel.teams.activity.MainActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A list of swipe rows keeps its pull-to-refresh: binding its rows is no finger's swipe. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRowsPullJobTest extends BackendTestCase {

    /** Me → Unfinished lists my open task; a finger's pull down on the list shows a task made since. */
    @Test
    public void aPullOnUnfinishedShowsATaskMadeSince() throws Exception {
        BackendStore.User demo = loginDemo();
        task(demo, "Pay the rent");
        CheckUnFinishedThingsActivity screen = open(meTab(), R.string.label_unfinished, CheckUnFinishedThingsActivity.class);
        await(() -> row(LaidOut.screen(screen), "Pay the rent") != null);
        task(demo, "Water the plants");
        // the row's text lies on its swipe layout, in the list
        ListView list = (ListView) row(LaidOut.screen(screen), "Pay the rent").getParent().getParent();
        assertNull(row(LaidOut.screen(screen), "Water the plants"));

        RefreshListJobTest.pullDown(LaidOut.screen(screen), list);
        await(() -> row(LaidOut.screen(screen), "Water the plants") != null && list.getTranslationY() == 0);
    }

    /**
     * Me → Unfinished: a finger's quick swipe opens my task's row, and its "Follow" lists the task on
     * Me → Watch; there a swipe and "Unfollow" take it out of the list that Watch fetches anew.
     */
    @Test
    public void followOnUnfinishedListsTheTaskOnWatchAndUnfollowTakesItOut() throws Exception {
        task(loginDemo(), "Pay the rent");
        MainActivity main = meTab();
        CheckUnFinishedThingsActivity unfinished = open(main, R.string.label_unfinished, CheckUnFinishedThingsActivity.class);
        await(() -> row(LaidOut.screen(unfinished), "Pay the rent") != null);
        LaidOut.swipe(LaidOut.screen(unfinished), row(LaidOut.screen(unfinished), "Pay the rent"));
        LaidOut.tap(LaidOut.screen(unfinished), main.getString(R.string.follow));
        await(() -> main.getString(R.string.unfinsh_has_followed_success).equals(ShadowToast.getTextOfLatestToast()));

        FollowActivity watch = open(main, R.string.watch, FollowActivity.class);
        await(() -> row(LaidOut.screen(watch), "Pay the rent") != null);
        LaidOut.swipe(LaidOut.screen(watch), row(LaidOut.screen(watch), "Pay the rent"));
        LaidOut.tap(LaidOut.screen(watch), main.getString(R.string.nav_follow_cancel));
        await(() -> main.getString(R.string.nav_follow_cancel_success).equals(ShadowToast.getTextOfLatestToast()));
        FollowActivity again = open(main, R.string.watch, FollowActivity.class);
        await(() -> LaidOut.shows(LaidOut.screen(again), main.getString(R.string.no_follow_task)));
        assertNull(row(LaidOut.screen(again), "Pay the rent"));
    }

    /** The screen that a touch on the Me page's row of that label opens. */
    private static <T extends Activity> T open(MainActivity main, int label, Class<T> type) {
        LaidOut.tap(LaidOut.screen(main), main.getString(label));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup().visible().get();
    }


    private void task(BackendStore.User demo, String name) throws Exception {
        store.addRecord("task", demo).data.put("name", name).put("dueDate", System.currentTimeMillis());
    }

    /** The shown row (with a height on the laid-out screen) whose first line says title, or null. */
    private static TextView row(View view, String title) {
        if (view instanceof TextView && view.isShown() && LaidOut.visible(view.getRootView(), view)
                && ((TextView) view).getText().toString().split("\n")[0].equals(title)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
