package net.londatiga.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The action popup: items listed once per action id, a tap reports the id and closes it; multi-select ids. */
@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {

    @Test
    public void tapReportsActionIdAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        QuickAction quickAction = new QuickAction(activity, QuickAction.VERTICAL);
        quickAction.addActionItem(new ActionItem(3, "Use AMap", null));
        quickAction.addActionItem(new ActionItem(3, "Duplicate", null));
        quickAction.addActionItem(new ActionItem(8, "Share", null));
        final List<Integer> taps = new ArrayList<>();
        quickAction.setOnActionItemClickListener((source, pos, actionId) -> taps.add(actionId));

        quickAction.show(anchor);
        assertTrue(quickAction.isShowing());
        ListView list = (ListView) quickAction.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals(Arrays.asList(8), taps);
        assertFalse(quickAction.isShowing());
    }

    @Test
    public void returnsIdsMarkedSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionItemAdapter adapter = new ActionItemAdapter(activity, new ArrayList<>(Arrays.asList(
                new ActionItem(7, "Sales", null), new ActionItem(9, "Support", null), new ActionItem(12, "Legal", null))));
        adapter.setSelected("7", true);
        adapter.setSelected("9", false);
        adapter.setSelected("12", true);
        assertEquals(Arrays.asList("7", "12"), adapter.getSelectedActionItemIds());
    }
}
