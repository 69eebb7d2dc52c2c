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
import org.robolectric.shadows.ShadowToast;

/** Me → watch (FollowActivity): the tasks and form data the user follows are listed, not the others. */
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

    /** Watch → "Form data" lists a followed form data by its form's name; a swipe and "Unfollow" unfollow it there. */
    @Test
    public void followedFormDataIsListedAndUnfollowed() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record form = store.addRecord("form", demo);
        form.data.put("name", "Expense claim");
        BackendStore.Record followed = store.addRecord("formdata", demo);
        followed.data.put("form", new org.json.JSONObject().put("id", form.id));
        followed.watcherIds.add(demo.id);

        MainActivity main = meTab();
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.watch));
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        String tab = follow.getString(R.string.public_relate_form_title);
        // the tabs scroll: a finger draws them to the left until the Form data tab shows
        for (int i = 0; i < 5 && !LaidOut.shows(LaidOut.screen(follow), tab); i++) {
            LaidOut.swipe(LaidOut.screen(follow), follow.findViewById(R.id.tabs));
        }
        // a touch while the tabs still settle only stops them: the tab is touched until the pager,
        // sliding over the frames the screen draws, comes to rest on its list
        await(() -> {
            TextView row = LaidOut.row(drawn(follow), "Expense claim");
            if (row == null) {
                LaidOut.tap(LaidOut.screen(follow), tab);
            }
            int[] at = new int[2];
            if (row != null) {
                row.getLocationInWindow(at);
            }
            return row != null && at[0] == 0;
        });
        assertNotNull(LaidOut.row((View) LaidOut.row(LaidOut.screen(follow), tab).getParent(), "1")); // the tab's count
        LaidOut.swipe(LaidOut.screen(follow), LaidOut.row(LaidOut.screen(follow), "Expense claim"));
        LaidOut.tap(LaidOut.screen(follow), follow.getString(R.string.nav_follow_cancel));
        await(() -> follow.getString(R.string.nav_follow_cancel_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(followed.watcherIds.contains(demo.id));
    }

    /** The laid-out screen drawn as the next frame. */
    private static View drawn(android.app.Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        View root = LaidOut.screen(activity);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        return root;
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
