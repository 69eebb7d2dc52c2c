package com.zalmevel.teams.imkit.keyboard.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.teams.screens.LaidOut;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat keyboard's "more" panel: menu groups opened from it and left again with the return item. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenusGridViewTest {

    @Test
    public void returnTwiceFromNestedGroupReachesTopLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreMenusGridView panel = new MoreMenusGridView(activity);
        activity.setContentView(panel);
        // top level: Photo and the group Tools; Tools holds Scan and the group More tools; More tools holds Ruler
        panel.registerChatMenuItem(Arrays.asList(
                new MoreMenuItem(1, MoreMenusGridView.NONE, "Photo", null, (adapter, view, position) -> { }),
                new MoreMenuItem(10, MoreMenusGridView.NONE, "Tools", null, null),
                new MoreMenuItem(11, 10, "Scan", null, (adapter, view, position) -> { }),
                new MoreMenuItem(20, 10, "More tools", null, null),
                new MoreMenuItem(21, 20, "Ruler", null, (adapter, view, position) -> { })));
        View root = LaidOut.screen(activity);

        LaidOut.tap(root, "Tools");
        LaidOut.tap(LaidOut.screen(activity), "More tools");
        assertTrue(LaidOut.shows(LaidOut.screen(activity), "Ruler"));
        tapReturn(activity);
        assertTrue(LaidOut.shows(LaidOut.screen(activity), "Scan"));
        tapReturn(activity);

        root = LaidOut.screen(activity);
        assertTrue("the top level shows again", LaidOut.shows(root, "Photo") && LaidOut.shows(root, "Tools"));
    }

    @Test
    public void returnFromEmptyGroupReachesTopLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreMenusGridView panel = new MoreMenusGridView(activity);
        activity.setContentView(panel);
        // top level: Photo and the group Tools, which holds no items
        panel.registerChatMenuItem(Arrays.asList(
                new MoreMenuItem(1, MoreMenusGridView.NONE, "Photo", null, (adapter, view, position) -> { }),
                new MoreMenuItem(10, MoreMenusGridView.NONE, "Tools", null, null)));

        LaidOut.tap(LaidOut.screen(activity), "Tools");
        tapReturn(activity);

        View root = LaidOut.screen(activity);
        assertTrue("the top level shows again", LaidOut.shows(root, "Photo") && LaidOut.shows(root, "Tools"));
    }

    /** Taps the return item: the first item of the page on screen, shown as an icon without a name. */
    private static void tapReturn(Activity activity) {
        View root = LaidOut.screen(activity);
        ViewGroup pager = root.findViewById(com.zalmevel.teams.imkit.R.id.et_menu_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i);
            if (LaidOut.visible(root, page)) {
                LaidOut.touch(root, page.getChildAt(0));
                return;
            }
        }
        throw new AssertionError("no menu page is shown");
    }
}
