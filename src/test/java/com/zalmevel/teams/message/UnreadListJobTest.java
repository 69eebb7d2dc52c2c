package com.zalmevel.teams.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.widget.EteamsAppWidget;
import com.zalmevel.teams.widget.EteamsAppWidgetTest;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The unread items as the home widget's unread cell opens them (TodayPendingMatterActivity with
 * type 3, shown by SocketMessageListFragment): three wait for the user, at the stand-in and as the
 * message socket stored them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EteamsAppWidgetTest.ProviderUpdates.class)
public class UnreadListJobTest extends BackendTestCase {

    private BackendStore.User demo;
    private TextView unreadCount;

    @Before
    public void threeUnread() throws Exception {
        FreshManages.reset(SocketMessageManage.class, SocketMessageDao.class);
        demo = loginDemo();
        store.messageTypes.put(3, new String[]{"unreadItem", "Unread items"});
        ArrayList<MessageContent> messages = new ArrayList<>();
        for (String text : new String[]{"Check the budget", "Sign the contract", "Call the supplier"}) {
            BackendStore.Notice notice = store.addNotice(demo, 3, "newitem");
            messages.add(new Gson().fromJson(new JSONObject().put("id", notice.id).put("type", 3)
                    .put("message", text).put("createTime", System.currentTimeMillis()).put("read", false)
                    .put("sender", new JSONObject().put("id", demo.id).put("name", demo.name))
                    .put("target", new JSONObject().put("id", "t" + notice.id).put("module", "task")).toString(),
                    MessageContent.class));
        }
        SocketMessageDao.getInstance(app).insertMessageContent(messages);
    }

    /** The widget's unread cell, touched on its word once it counts three, opens the list. */
    private TodayPendingMatterActivity openFromWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(EteamsAppWidget.class, R.layout.widget_app));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.setContentView(widget);
        unreadCount = widget.findViewById(R.id.subordnate_num1);
        await(() -> "3".contentEquals(unreadCount.getText()));
        LaidOut.tap(LaidOut.screen(home), app.getString(R.string.widget_unread));
        TodayPendingMatterActivity list = Robolectric.buildActivity(TodayPendingMatterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(list), "Check the budget"));
        return list;
    }

    @Test
    public void filterButtonOpensTheFilterPanel() throws Exception {
        TodayPendingMatterActivity list = openFromWidget();
        assertTrue(!LaidOut.shows(LaidOut.screen(list), app.getString(R.string.confirm)));
        LaidOut.menu(list, app.getString(R.string.menu_word_filter));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_filter).getVisibility());
        assertTrue(LaidOut.shows(LaidOut.screen(list), app.getString(R.string.confirm)));
    }

    @Test
    public void markAllReadLowersTheWidgetsCount() throws Exception {
        TodayPendingMatterActivity list = openFromWidget();
        LaidOut.tap(LaidOut.screen(list), app.getString(R.string.label_mark_all_read));
        await(() -> "0".contentEquals(unreadCount.getText()));
        for (BackendStore.Notice notice : demo.notices) {
            assertTrue(notice.read);
        }
    }
}
