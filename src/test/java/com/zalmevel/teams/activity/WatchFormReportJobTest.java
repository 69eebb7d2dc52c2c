package com.zalmevel.teams.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** Me → watch → "Form data": a form data unfollowed there is followed again from its row. */
@RunWith(RobolectricTestRunner.class)
public class WatchFormReportJobTest extends BackendTestCase {

    @Test
    public void unfollowedFormDataIsFollowedAgain() throws Exception {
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
        for (int i = 0; i < 5 && !LaidOut.shows(LaidOut.screen(follow), tab); i++) {
            LaidOut.swipe(LaidOut.screen(follow), follow.findViewById(R.id.tabs));
        }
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
        LaidOut.swipe(LaidOut.screen(follow), LaidOut.row(LaidOut.screen(follow), "Expense claim"));
        LaidOut.tap(LaidOut.screen(follow), follow.getString(R.string.nav_follow_cancel));
        await(() -> follow.getString(R.string.nav_follow_cancel_success).equals(ShadowToast.getTextOfLatestToast()));

        LaidOut.swipe(LaidOut.screen(follow), LaidOut.row(LaidOut.screen(follow), "Expense claim"));
        LaidOut.tap(LaidOut.screen(follow), follow.getString(R.string.follow));
        await(() -> follow.getString(R.string.unfinsh_has_followed_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(followed.watcherIds.contains(demo.id));
    }

    /** The laid-out screen drawn as the next frame. */
    private static View drawn(android.app.Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        View root = LaidOut.screen(activity);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        return root;
    }
}
