package com.zalmevel.teams.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.msg.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home widget with counts: a pushed home-page entity (as the message socket sends it) updates the
 * counter of its type on the placed widget.
 */
@RunWith(RobolectricTestRunner.class)
public class EteamsAppWidgetTest extends BackendTestCase {

    @Test
    public void pushedCountShowsOnWidget() throws Exception {
        loginDemo();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(EteamsAppWidget.class, R.layout.widget_app);

        MessageEntity tasks = new MessageEntity();
        tasks.setType(7);
        tasks.setNumber(3);
        new EteamsAppWidget().onReceive(app, new Intent("com.zalmevel.teams.action.homepage.entity")
                .putExtra("HOMEPAGE_ENTITY_OBJECT", tasks));

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("3", ((TextView) widget.findViewById(R.id.mytaskcount)).getText().toString());
    }
}
