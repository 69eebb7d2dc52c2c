package com.zalmevel.teams.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The home widget with counts: a pushed home-page entity (the broadcast the message socket sends)
 * reaches the widget through its manifest entry and updates the counter of its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EteamsAppWidgetTest.ProviderUpdates.class)
public class EteamsAppWidgetTest extends BackendTestCase {

    /**
     * The widget updates all its placed widgets at once (updateAppWidget by provider), which
     * Robolectric's AppWidgetManager leaves undone; as on a device, it goes to each placed widget.
     */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void pushedCountShowsOnWidget() throws Exception {
        store.addNotice(loginDemo(), 7, "task");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // the fetched counts' update, sent again once the other messages are summed in the background,
        // lands before the push (here the sum runs at once), as it does on a phone within milliseconds
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        int widgetId;
        try {
            widgetId = shadowOf(manager).createWidget(EteamsAppWidget.class, R.layout.widget_app);
            // the placed widget first shows the fetched count (one task), then the pushed one
            await(() -> "1".contentEquals(((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.mytaskcount)).getText()));
        } finally {
            RxJavaHooks.reset();
        }

        MessageEntity tasks = new MessageEntity();
        tasks.setType(7);
        tasks.setNumber(3);
        app.sendBroadcast(new Intent("com.zalmevel.teams.action.homepage.entity")
                .putExtra("HOMEPAGE_ENTITY_OBJECT", tasks));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("3", ((TextView) widget.findViewById(R.id.mytaskcount)).getText().toString());
    }

    /** The refresh button fetches the home page counts (two tasks, one schedule) and the widget shows them. */
    @Test
    public void refreshShowsTheHomePageCounts() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addNotice(demo, 7, "task");
        store.addNotice(demo, 7, "task");
        store.addNotice(demo, 9, "agenda");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(EteamsAppWidget.class, R.layout.widget_app);

        View widget = LaidOut.screen(shadowOf(manager).getViewFor(widgetId));
        LaidOut.touch(widget, widget.findViewById(R.id.img_refresh));
        await(() -> "2".contentEquals(((TextView) widget.findViewById(R.id.mytaskcount)).getText()));
        assertEquals("1", ((TextView) widget.findViewById(R.id.myschedule_count)).getText().toString());
        // the schedule count says what it counts
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        home.setContentView(widget);
        assertTrue(LaidOut.shows(LaidOut.screen(home), app.getString(R.string.app_calendar_title)));
    }

    /**
     * The unread, new comments, unread reports and other messages cells each show their count over
     * their word (two unread items, one report); a touch on a cell's word opens its list.
     */
    @Test
    public void eachCellShowsItsCountOverItsWord() throws Exception {
        BackendStore.User demo = loginDemo();
        store.messageTypes.put(3, new String[]{"unreadItem", "Unread items"});
        store.messageTypes.put(11, new String[]{"unreadReport", "Unread reports"});
        store.addNotice(demo, 3, "newitem");
        store.addNotice(demo, 3, "newitem");
        store.addNotice(demo, 11, "unreadBlog");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(EteamsAppWidget.class, R.layout.widget_app));
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        home.setContentView(widget);
        await(() -> "2".contentEquals(((TextView) widget.findViewById(R.id.subordnate_num1)).getText()));
        View screen = LaidOut.screen(home);
        String[][] cells = {{app.getString(R.string.widget_unread), "2"}, {app.getString(R.string.widget_new_feed), "0"},
                {app.getString(R.string.widget_blog), "1"}, {app.getString(R.string.widget_other_messages), "0"}};
        for (String[] cell : cells) {
            TextView word = LaidOut.row(screen, cell[0]);
            assertTrue(cell[0] + " is not shown", word != null);
            TextView count = (TextView) ((android.view.ViewGroup) word.getParent()).getChildAt(0);
            assertEquals(cell[1], count.getText().toString());
            assertTrue(cell[0] + "'s count has no place", LaidOut.visible(screen, count) && count.getTop() < word.getTop());
        }
        LaidOut.tap(screen, app.getString(R.string.widget_blog));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.zalmevel.teams.activity.TodayPendingMatterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra("type", 0));
    }
}
