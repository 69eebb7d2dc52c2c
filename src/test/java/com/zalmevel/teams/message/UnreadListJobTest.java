package com.zalmevel.teams.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.widget.EteamsAppWidget;
import com.zalmevel.teams.widget.EteamsAppWidgetTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The unread items as the home widget's unread cell opens them (TodayPendingMatterActivity with
 * type 3, shown by SocketMessageListFragment): three wait for the user, at the stand-in and as the
 * message socket stored them; the first two are of one task, the third of a document. And the
 * reminds as today's pending matters (the screen without a type) open them.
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
        String[][] items = {{"Check the budget", "t1", "task"}, {"Sign the contract", "t1", "task"},
                {"Call the supplier", "d1", "document"}};
        for (String[] item : items) {
            BackendStore.Notice notice = store.addNotice(demo, 3, "newitem");
            messages.add(new Gson().fromJson(new JSONObject().put("id", notice.id).put("type", 3)
                    .put("message", item[0]).put("createTime", System.currentTimeMillis()).put("read", false)
                    .put("sender", new JSONObject().put("id", demo.id).put("name", demo.name))
                    .put("target", new JSONObject().put("id", item[1]).put("module", item[2])).toString(),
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

    /** The rows that show their unread mark (the view of id mark). */
    private static int unreadMarks(TodayPendingMatterActivity list, int mark) {
        ListView rows = LaidOut.screen(list).findViewById(R.id.lv_message);
        int marks = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            marks += rows.getChildAt(i).findViewById(mark) != null
                    && rows.getChildAt(i).findViewById(mark).isShown() ? 1 : 0;
        }
        return marks;
    }

    /**
     * Opening one message of the task reads both of the task's messages: the widget and the list
     * both count one unread (the document's), and the stand-in keeps the task's two read.
     */
    @Test
    public void openingAMessageReadsItsItemsOthersEverywhere() throws Exception {
        TodayPendingMatterActivity list = openFromWidget();
        assertEquals(3, unreadMarks(list, R.id.tv_readmark));
        LaidOut.tap(LaidOut.screen(list), "Check the budget");
        await(() -> "1".contentEquals(unreadCount.getText()));
        assertEquals(1, unreadMarks(list, R.id.tv_readmark));
        assertTrue(demo.notices.get(0).read && demo.notices.get(1).read);
        assertFalse(demo.notices.get(2).read);
    }

    /** The filter's module row offers the modules; picking Document leaves only the document's message. */
    @Test
    public void moduleFilterNarrowsTheList() throws Exception {
        TodayPendingMatterActivity list = openFromWidget();
        LaidOut.menu(list, app.getString(R.string.menu_word_filter));
        assertTrue(LaidOut.shows(LaidOut.screen(list), "Task"));
        LaidOut.tap(LaidOut.screen(list), "Document");
        // frames come as the clock goes on, as on a phone: the list's smooth scroll to the narrowed
        // rows takes its time
        ShadowChoreographer.setPaused(true);
        LaidOut.tap(LaidOut.screen(list), app.getString(R.string.confirm));
        long end = System.currentTimeMillis() + 30000;
        while ((LaidOut.shows(LaidOut.screen(list), "Check the budget")
                || !LaidOut.shows(LaidOut.screen(list), "Call the supplier")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
        assertFalse(LaidOut.shows(LaidOut.screen(list), "Check the budget"));
        assertTrue(LaidOut.shows(LaidOut.screen(list), "Call the supplier"));
        assertFalse(LaidOut.shows(LaidOut.screen(list), "Sign the contract"));
        // filtering reads nothing: the widget and the stand-in still count three unread
        assertEquals("3", unreadCount.getText().toString());
        for (BackendStore.Notice notice : demo.notices) {
            assertFalse(notice.read);
        }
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

    private final List<BackendStore.Record> reminds = new ArrayList<>();

    /** Today's pending matters, its "People to remind" row touched, lists two reminds of one task. */
    private TodayPendingMatterActivity openReminds() throws Exception {
        BackendStore.Record task = store.addRecord("task", demo);
        for (String text : new String[]{"Finish the plan", "Send the plan"}) {
            BackendStore.Record remind = store.addRecord("remind", demo);
            remind.managerId = demo.id;
            remind.data.put("module", "task").put("refId", task.id).put("targetName", "Quarterly plan")
                    .put("message", text).put("read", false);
            reminds.add(remind);
        }
        TodayPendingMatterActivity today = Robolectric.buildActivity(TodayPendingMatterActivity.class).setup().get();
        LaidOut.tap(LaidOut.screen(today), app.getString(R.string.remind_person));
        await(() -> LaidOut.shows(LaidOut.screen(today), "Send the plan"));
        return today;
    }

    @Test
    public void touchedRemindIsReadAndOpensItsTask() throws Exception {
        TodayPendingMatterActivity today = openReminds();
        assertEquals(2, unreadMarks(today, R.id.readmark));
        LaidOut.tap(LaidOut.screen(today), "Finish the plan");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the remind opens nothing", opened);
        assertEquals(reminds.get(0).data.getString("refId"), opened.getStringExtra("TASK_ID"));
        assertEquals(1, unreadMarks(today, R.id.readmark));
        await(() -> reminds.get(0).data.optBoolean("read"));
        assertFalse(reminds.get(1).data.optBoolean("read"));
    }

    @Test
    public void markAllReadReadsEachRemind() throws Exception {
        // the launcher loads the address book after the login, the reminds' sender with it
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(demo.id) != null);
        TodayPendingMatterActivity today = openReminds();
        LaidOut.tap(LaidOut.screen(today), app.getString(R.string.label_mark_all_read));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("Mark all read asks nothing", confirm);
        LaidOut.tap(LaidOut.screen(confirm.getWindow().getDecorView()), app.getString(R.string.ok));
        await(() -> unreadMarks(today, R.id.readmark) == 0);
        for (BackendStore.Record remind : reminds) {
            assertTrue(remind.data.optBoolean("read"));
        }
        // back to today's pending matters by the device's back key, and the list opened again
        View screen = LaidOut.screen(today);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> !LaidOut.shows(LaidOut.screen(today), "Send the plan"));
        LaidOut.tap(LaidOut.screen(today), app.getString(R.string.remind_person));
        await(() -> LaidOut.shows(LaidOut.screen(today), "Send the plan"));
        assertEquals("the reopened reminds show unread", 0, unreadMarks(today, R.id.readmark));
    }

    /** Past ten unread reminds a banner counts them; Mark all read takes it away. */
    @Test
    public void markAllReadHidesTheUnreadBanner() throws Exception {
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(demo.id) != null);
        BackendStore.Record task = store.addRecord("task", demo);
        for (int i = 1; i <= 9; i++) {
            BackendStore.Record remind = store.addRecord("remind", demo);
            remind.managerId = demo.id;
            remind.data.put("module", "task").put("refId", task.id).put("targetName", "Quarterly plan")
                    .put("message", "Check step " + i).put("read", false);
        }
        TodayPendingMatterActivity today = openReminds();
        await(() -> LaidOut.shows(LaidOut.screen(today), "11条未读提醒"));
        LaidOut.tap(LaidOut.screen(today), app.getString(R.string.label_mark_all_read));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        LaidOut.tap(LaidOut.screen(confirm.getWindow().getDecorView()), app.getString(R.string.ok));
        await(() -> unreadMarks(today, R.id.readmark) == 0);
        await(() -> !LaidOut.shows(LaidOut.screen(today), "11条未读提醒"));
    }
}
