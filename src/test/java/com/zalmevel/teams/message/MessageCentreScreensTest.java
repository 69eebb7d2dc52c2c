package com.zalmevel.teams.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.NotificationListActivity;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.logic.RemaindMange;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre as the app container opens it (CommonModule.message_center): its push
 * switches in the side menu, and the remind list as the notification list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreScreensTest extends BackendTestCase {

    @Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(RemaindMange.class, SocketMessageManage.class,
                com.zalmevel.teams.teamshare.logic.TeamShareManage.class);
    }

    @Test
    public void switchTurnedOffHidesItsType() throws Exception {
        loginDemo();
        Intent intent = AppContainerActivity.getIntent(app, CommonModule.message_center.fragment,
                app.getString(R.string.message_center));
        AppContainerActivity activity = Robolectric.buildActivity(AppContainerActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // the conversation list, where each switched-on type has its row
        View list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        String teamShare = app.getString(R.string.team_share);
        List<SwitchButton> switches = new ArrayList<>();
        // the push switches, in the side menu that the settings item slides out
        View settings = activity.getSupportFragmentManager()
                .findFragmentByTag(com.zalmevel.teams.fragment.MessageCenterSettingFragment.class.getSimpleName()).getView();
        await(() -> {
            settings.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            settings.layout(0, 0, 1080, 1920);
            switches.clear();
            collect(settings, SwitchButton.class, switches);
            return switches.size() == store.messageTypes.size();
        }, () -> "switches: " + switches.size() + " " + texts(settings));
        await(() -> texts(laidOut(list)).contains(teamShare), () -> "list: " + texts(list));
        // the row of the team share switch ("Team share" at the backend), on as the user's default
        SwitchButton teamShareSwitch = null;
        for (SwitchButton sw : switches) {
            ViewGroup row = (ViewGroup) sw.getParent();
            if ("Team share".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                teamShareSwitch = sw;
            }
        }
        assertTrue(teamShareSwitch.isChecked());

        // the settings item on the action bar slides the side menu out, where the switch is touched
        LaidOut.menu(activity, activity.getString(R.string.title_setting));
        LaidOut.touch(LaidOut.screen(activity), teamShareSwitch);
        await(() -> !texts(laidOut(list)).contains(teamShare));
        BackendStore.User demo = store.findByAccount("demo");
        await(() -> "0".equals(demo.messageSwitches.get(26)));
        assertTrue(texts(laidOut(list)).contains(app.getString(R.string.team_work_dynamic)));
    }

    /** The main screen's Message tab shows its module rows as it first opens, but not a module switched off at the backend. */
    @Test
    public void mainScreensMessageTabShowsItsModuleRows() throws Exception {
        loginDemo();
        store.findByAccount("demo").messageSwitches.put(26, "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(main), app.getString(R.string.team_work_dynamic)));
        assertFalse(LaidOut.shows(LaidOut.screen(main), app.getString(R.string.team_share)));
    }

    @Test
    public void reminderIsListed() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User colleague = store.addUser(store.tenants.get(demo.tenantKey), "colleague", "col123",
                "Colleague");
        BackendStore.Record task = store.addRecord("task", colleague);
        task.data.put("name", "Quarterly plan");
        BackendStore.Record remind = store.addRecord("remind", colleague);
        remind.managerId = demo.id;
        remind.data.put("module", "task").put("refId", task.id).put("targetName", "Quarterly plan")
                .put("message", "Please finish it today").put("read", false);
        loginDemo();
        Intent intent = new Intent(app, NotificationListActivity.class)
                .putExtra("EVENT_TYPE", NotificationListActivity.NOTIFICATION_TYPE_REMAIND);
        Activity activity = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_message);
        await(() -> String.join(" ", texts(laidOut(list))).contains("Please finish it today"),
                () -> list.getAdapter() + " " + (list.getAdapter() == null ? 0 : list.getAdapter().getCount())
                        + " " + texts(list));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingview).getVisibility());
        assertEquals("Reminders", ((android.widget.TextView) activity.findViewById(R.id.tv_action_title)).getText().toString());
    }

    /** The follow-application list takes new socket messages only from the app's own broadcasts. */
    @Test
    public void applicationListReceiverIsNotExported() throws Exception {
        loginDemo();
        Intent intent = new Intent(app, NotificationListActivity.class)
                .putExtra("EVENT_TYPE", NotificationListActivity.NOTIFICATION_TYPE_WATCHAPPLICATION);
        Robolectric.buildActivity(NotificationListActivity.class, intent).setup();
        org.robolectric.shadows.ShadowApplication.Wrapper receiver = org.robolectric.Shadows.shadowOf(app)
                .getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("com.zalmevel.teams.newsocketmessage")).findFirst().get();
        assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, receiver.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void teamShareListShowsItsPosts() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        for (String text : new String[]{"Released the new price list", "Won the city tender"}) {
            BackendStore.Record share = store.addRecord("share", demo);
            share.data.put("content", text).put("shareScope", "all").put("praisers", new org.json.JSONArray());
        }
        loginDemo();
        // the team share row of the message centre opens the list
        Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
        com.zalmevel.teams.model.HomeMessageModule.TeamShare.listener.onClick(new View(centre));
        Intent opened = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(com.zalmevel.teams.teamshare.TeamShareActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(com.zalmevel.teams.teamshare.TeamShareActivity.class, opened)
                .setup().visible().get();
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rv_teamshare);
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return texts(list).contains("Won the city tender") && texts(list).contains("Released the new price list");
        }, () -> "rows: " + list.getAdapter().getItemCount() + " " + texts(list));
        // the list takes the screen's height below the bar
        screen.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertTrue(list.getMeasuredHeight() > 960);
    }

    @Test
    public void workDynamicsStopsWaitingWhenItsListFails() throws Exception {
        loginDemo();
        // the team work row of the message centre opens the work dynamics, while the backend can't be reached
        Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
        com.zalmevel.teams.model.HomeMessageModule.TeamWorkProcess.listener.onClick(new View(centre));
        Intent opened = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity();
        server.stop();
        Activity screen = Robolectric.buildActivity(com.zalmevel.teams.workdynamic.WorkDynamicActivity.class, opened)
                .setup().visible().get();
        List<com.zalmevel.teams.custom.CustomWaitViewLayoutForListView> waits = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), com.zalmevel.teams.custom.CustomWaitViewLayoutForListView.class, waits);
        assertEquals(1, waits.size());
        // the placeholder that covers the list until it loads goes once the load has failed
        await(() -> !waits.get(0).isShown());
    }

    private static void await(java.util.function.BooleanSupplier done, java.util.function.Supplier<String> shown)
            throws InterruptedException {
        try {
            await(done);
        } catch (AssertionError e) {
            throw new AssertionError(shown.get(), e);
        }
    }

    static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> out = new ArrayList<>();
        for (TextView view : views) {
            out.add(view.getText().toString());
        }
        return out;
    }
}
