package com.zalmevel.teams.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CheckUnFinishedThingsActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.fragment.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list of swipe rows keeps its pull-to-refresh: binding its rows is no finger's swipe. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRowsPullJobTest extends BackendTestCase {

    /** Me → Unfinished lists my open task; a finger's pull down on the list shows a task made since. */
    @Test
    public void aPullOnUnfinishedShowsATaskMadeSince() throws Exception {
        BackendStore.User demo = loginDemo();
        task(demo, "Pay the rent");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_content);
        await(() -> tabs.getChildCount() > 0);
        main.replaceFragment(PersonalFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.label_unfinished));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckUnFinishedThingsActivity.class.getName(), opened.getComponent().getClassName());

        CheckUnFinishedThingsActivity screen = Robolectric.buildActivity(CheckUnFinishedThingsActivity.class, opened)
                .setup().visible().get();
        await(() -> row(LaidOut.screen(screen), "Pay the rent") != null);
        task(demo, "Water the plants");
        // the row's text lies on its swipe layout, in the list
        ListView list = (ListView) row(LaidOut.screen(screen), "Pay the rent").getParent().getParent();
        assertNull(row(LaidOut.screen(screen), "Water the plants"));

        RefreshListJobTest.pullDown(LaidOut.screen(screen), list);
        await(() -> row(LaidOut.screen(screen), "Water the plants") != null && list.getTranslationY() == 0);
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
