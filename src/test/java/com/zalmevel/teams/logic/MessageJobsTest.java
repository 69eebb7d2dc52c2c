package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.fragment.MessageCenterSettingFragment;
import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.model.Placard;
import com.zalmevel.teams.model.Remaind;
import com.zalmevel.teams.model.UrgeParam;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message jobs that go through REST: an urge becomes the colleague's remind, placards are
 * published and read, and the message-center push switches are saved, each through the Manage
 * class that its screen calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends BackendTestCase {

    @org.junit.Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(UrgeManage.class, RemaindMange.class, PlacardManage.class, SocketMessageManage.class);
    }

    @Test
    public void urgeShowsInTheColleaguesRemindListUntilRead() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User colleague = store.addUser(store.tenants.get(demo.tenantKey), "colleague", "col123",
                "Colleague");
        BackendStore.Record task = store.addRecord("task", demo);
        task.data.put("name", "Quarterly plan");
        // The manifest lacks android:versionName (requests-jobs-msg.md 2); UrgeManage sends it as "version".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0.76";
        loginDemo();
        final AtomicReference<String> urged = new AtomicReference<>();
        UrgeManage urgeManage = UrgeManage.getInstance(app);
        urgeManage.regUrgeManageListener(new IUrgeCallback() {
            @Override
            public void OnUrgeSuccess() {
                urged.set("ok");
            }

            @Override
            public void OnUrgeFaile(String error) {
                urged.set(error);
            }
        });
        UrgeParam param = new UrgeParam();
        param.setType("task");
        param.setTargetId(task.id);
        param.setContent("Please finish it today");
        param.setIds("");
        urgeManage.urge(param);
        await(() -> urged.get() != null);
        assertEquals("Nobody to remind", urged.getAndSet(null));
        param.setIds(colleague.id + ",");
        urgeManage.urge(param);
        await(() -> urged.get() != null);
        assertEquals("ok", urged.get());

        login("colleague", "col123");
        final AtomicReference<ArrayList<Remaind>> reminds = new AtomicReference<>();
        final AtomicReference<String> marked = new AtomicReference<>();
        RemaindMange remaindMange = RemaindMange.getInstance(app);
        remaindMange.regdocumentManageListener(new BaseRemaindManageCallback() {
            @Override
            public void OnLoadRemaindListSucccess(ArrayList<Remaind> remaindList) {
                reminds.set(remaindList);
            }

            @Override
            public void onMarkreadedByIdSuccess(String id) {
                marked.set(id);
            }
        });
        remaindMange.getRemaindList(colleague.id);
        await(() -> reminds.get() != null);
        assertEquals(1, reminds.get().size());
        Remaind remind = reminds.get().get(0);
        assertEquals("Please finish it today", remind.getMessage());
        assertEquals("Quarterly plan", remind.getTargetName());
        assertEquals(demo.id, remind.getSender().getId());

        remaindMange.markReadById(colleague.id, remind.getId());
        await(() -> marked.get() != null);
        reminds.set(null);
        remaindMange.getRemaindList(colleague.id);
        await(() -> reminds.get() != null);
        assertTrue(reminds.get().isEmpty());
    }

    @Test
    public void publishedPlacardIsUnreadForColleaguesUntilOpened() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        store.addUser(store.tenants.get(demo.tenantKey), "colleague", "col123", "Colleague");
        loginDemo();
        final AtomicReference<Placard> created = new AtomicReference<>();
        final AtomicReference<ArrayList<Placard>> published = new AtomicReference<>();
        final AtomicReference<ArrayList<Placard>> unread = new AtomicReference<>();
        final AtomicReference<String> read = new AtomicReference<>();
        BasePlacardManageCallback callback = new BasePlacardManageCallback() {
            @Override
            public void createPlacardSuccess(Placard placard, long callbackId) {
                created.set(placard);
            }

            @Override
            public void getPlacardPublishRecordSuccess(ArrayList<Placard> list, boolean hasMore, long callbackId) {
                published.set(list);
            }

            @Override
            public void getHistoryplacardSuccessed(ArrayList<Placard> list, boolean hasNext, long callbackId) {
                unread.set(list);
            }

            @Override
            public void markreadSuccess(String placardId) {
                read.set(placardId);
            }
        };
        PlacardManage placardManage = PlacardManage.getInstance(app);
        placardManage.regScheduleManageListener(callback);
        Placard placard = new Placard();
        placard.setName("Office closed Friday");
        placard.setContent("The office is closed on Friday.");
        placardManage.appCreatePlacard(placard, 1);
        await(() -> created.get() != null);
        placardManage.getPlacardPublishRecord(new JSONArray(), 1, 20, "", 2);
        await(() -> published.get() != null);
        assertEquals(1, published.get().size());
        assertEquals("Office closed Friday", published.get().get(0).getName());

        login("colleague", "col123");
        // The colleague's placard screen lists it as unread.
        com.zalmevel.teams.activity.PlacardActivity screen = org.robolectric.Robolectric.buildActivity(
                com.zalmevel.teams.activity.PlacardActivity.class).setup().get();
        final android.widget.ListView list = screen.findViewById(com.zalmevel.teams.R.id.elv_placard_list);
        final ArrayList<Placard> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof Placard) {
                    shown.add((Placard) list.getAdapter().getItem(i));
                }
            }
            return !shown.isEmpty();
        });
        assertEquals(1, shown.size());
        assertEquals("Office closed Friday", shown.get(0).getName());
        assertTrue(shown.get(0).isUnread());

        placardManage = PlacardManage.getInstance(app);
        placardManage.regScheduleManageListener(callback);

        placardManage.markPlacardRead(created.get().getId());
        await(() -> read.get() != null);
        unread.set(null);
        placardManage.getHistoryPlacards(20, 1, 0, "", 3);
        await(() -> unread.get() != null);
        assertTrue(unread.get().isEmpty());
    }

    @Test
    public void pushSwitchIsSavedAndReadBack() throws Exception {
        loginDemo();
        final AtomicReference<ArrayList<MessageCenterSettingFragment.MessageSetting>> switches =
                new AtomicReference<>();
        final AtomicReference<MessageCenterSettingFragment.MessageSetting> saved = new AtomicReference<>();
        SocketMessageManage manage = SocketMessageManage.getInstance(app);
        manage.regScheduleManageListener(new BaseSocketMessageManageCallback() {
            @Override
            public void getMessageSwitchesSuccess(ArrayList<MessageCenterSettingFragment.MessageSetting> list,
                                                  long callbackId) {
                switches.set(list);
            }

            @Override
            public void updateMessageSwitchesSuccess(MessageCenterSettingFragment.MessageSetting setting,
                                                     com.zalmevel.teams.model.msg.MessageEntity entity, long callbackId) {
                saved.set(setting);
            }
        });
        manage.getMessageSwitches(1);
        await(() -> switches.get() != null);
        MessageCenterSettingFragment.MessageSetting todayTasks = null;
        for (MessageCenterSettingFragment.MessageSetting setting : switches.get()) {
            if (setting.getMcType() == 7) {
                todayTasks = setting;
            }
        }
        assertEquals("1", todayTasks.getConfigValue());

        todayTasks.setConfigValue("0");
        manage.updateMessageSwitches(2, todayTasks);
        await(() -> saved.get() != null);
        switches.set(null);
        manage.getMessageSwitches(3);
        await(() -> switches.get() != null);
        for (MessageCenterSettingFragment.MessageSetting setting : switches.get()) {
            assertEquals(setting.getMcType() == 7 ? "0" : "1", setting.getConfigValue());
        }
        assertFalse(switches.get().isEmpty());
    }
}
