package com.zalmevel.teams.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.fragment.SocketMessageListFragment;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home widget's task row: a tap opens the typed message list of tasks (TodayPendingMatterActivity
 * with type 7, shown by SocketMessageListFragment, whose module filter reads the message-centre
 * module table).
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
}
