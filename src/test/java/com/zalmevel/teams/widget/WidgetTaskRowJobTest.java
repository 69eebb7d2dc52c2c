package com.zalmevel.teams.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.fragment.SocketMessageListFragment;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home widget's task row: a tap opens the typed message list of tasks (TodayPendingMatterActivity
 * with type 7, shown by SocketMessageListFragment, whose module filter reads the message-centre
 * module table); its unread cell opens the unread items the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTaskRowJobTest extends BackendTestCase {

    @Test
    public void taskRowOpensTheTaskMessages() throws Exception {
        loginDemo();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(EteamsAppWidget.class, R.layout.widget_app);
        // the home screen shows the widget; a finger on the task row's word
        View widget = shadowOf(manager).getViewFor(widgetId);
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        home.setContentView(widget);
        LaidOut.tap(LaidOut.screen(home), app.getString(R.string.my_task));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the task row opens nothing", opened);
        assertEquals(TodayPendingMatterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("type", 0));
        // not laid out on a window: the rows of its module filter wait for the popup_item layout
        TodayPendingMatterActivity list = Robolectric.buildActivity(TodayPendingMatterActivity.class, opened)
                .create().start().postCreate(null).resume().get();
        Fragment shown = list.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        assertEquals(SocketMessageListFragment.class, shown.getClass());
        assertNotNull(shown.getView());
        assertEquals("Today's tasks", ((android.widget.TextView) list.findViewById(R.id.tv_action_title)).getText().toString());
    }

    /** The task list listens for the message socket's news within the app only. */
    @Test
    public void taskListReceiverIsNotExported() throws Exception {
        loginDemo();
        Robolectric.buildActivity(TodayPendingMatterActivity.class,
                new Intent(app, TodayPendingMatterActivity.class).putExtra("type", 7)).setup();
        org.robolectric.shadows.ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("com.zalmevel.teams.newsocketmessage")).findFirst().get();
        assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, receiver.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
    }

    /** The unread cell opens the unread items: the first one shows near the top, no filter panel over it. */
    @Test
    @Config(shadows = EteamsAppWidgetTest.ProviderUpdates.class)
    public void unreadCellShowsItsMessagesAtTheTop() throws Exception {
        BackendStore.User demo = loginDemo();
        // the home page counts unread items, one waits for me: kept as the message socket stores it
        store.messageTypes.put(3, new String[]{"unreadItem", "Unread items"});
        store.addNotice(demo, 3, "task");
        SocketMessageDao.getInstance(app).insertMessageContent(new ArrayList<>(List.of(new Gson().fromJson(
                new JSONObject().put("id", "m1").put("type", 3).put("message", "Check the budget")
                        .put("createTime", System.currentTimeMillis()).put("read", false)
                        .put("sender", new JSONObject().put("id", demo.id).put("name", demo.name)).toString(),
                MessageContent.class))));
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(EteamsAppWidget.class, R.layout.widget_app));
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        home.setContentView(widget);
        // the cell shows once the widget has its counts
        View unread = widget.findViewById(R.id.subordnate_num1);
        await(() -> LaidOut.visible(LaidOut.screen(home), unread));
        LaidOut.touch(LaidOut.screen(home), unread);
        TodayPendingMatterActivity list = Robolectric.buildActivity(TodayPendingMatterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(list), "Check the budget"));
        int[] at = new int[2];
        LaidOut.row(LaidOut.screen(list), "Check the budget").getLocationInWindow(at);
        assertTrue("the message begins at " + at[1], at[1] < 480);
        assertFalse(LaidOut.shows(LaidOut.screen(list), app.getString(R.string.confirm)));
        assertEquals(1, LaidOut.rows(LaidOut.screen(list), app.getString(R.string.label_mark_all_read)).size());
    }
}
