package com.zalmevel.teams.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.event.StartAutoAttendEvent;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Automatic check-in by EteamsStatusService: within the window, a fix inside the rule's range checks in. */
@RunWith(RobolectricTestRunner.class)
public class AutoAttendJobTest extends BackendTestCase {

    @Test
    public void fixInsideTheRangeChecksInAndOneOutsideDoesNot() throws Exception {
        BackendStore.User demo = loginDemo();
        // The service takes its managers from static fields, which keep the application (and host) of
        // an earlier test of this JVM; this test has its own.
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        // The rule's place, in the coordinates the service compares (Baidu's), 300 m around.
        LatLng office = Utility.bd_encrypt(39.9042, 116.4074);
        AttendanceManage manage = AttendanceManage.getInstance(app);
        AtomicReference<AttendRemind> remind = new AtomicReference<>();
        manage.regAttendanceManageCallback(new BaseAttendaceManageCallback() {
            @Override
            public void onGetAttendRemindSuccess(long callbackId, AttendRemind attendRemind) {
                remind.set(attendRemind);
            }
        });
        manage.getAttendConfigList();
        await(() -> !store.records(demo.tenantKey, "attendConfig").isEmpty());
        store.records(demo.tenantKey, "attendConfig").get(0).data
                .put("latitude", office.latitude).put("longitude", office.longitude).put("address", "1 Office Road");
        manage.queryAttendRemind(1, false);
        await(() -> remind.get() != null);
        // From here the range is the app's own check: the server no longer limits where one checks in.
        store.records(demo.tenantKey, "attendConfig").get(0).data.put("latitude", 0d).put("longitude", 0d);

        SharedPreferencesUtil.enableAutoCheckIn(app, true);
        EteamsStatusService service = Robolectric.buildService(EteamsStatusService.class).create().get();
        long now = System.currentTimeMillis();
        EventBus.getDefault().postSticky(new StartAutoAttendEvent(true, now - 1000, now + 3600000L));

        service.onAutoAttendLocationChanged("Far away", 31.2304, 121.4737);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("out of range: no check", store.records(demo.tenantKey, "timecard").isEmpty());

        service.onAutoAttendLocationChanged("1 Office Road", 39.9042, 116.4074);
        await(() -> !store.records(demo.tenantKey, "timecard").isEmpty());
        List<BackendStore.Record> cards = store.records(demo.tenantKey, "timecard");
        assertEquals(1, cards.size());
        assertEquals("CHECKIN", cards.get(0).data.getString("type"));
        assertEquals("1 Office Road", cards.get(0).data.getString("checkAddress"));
        EventBus.getDefault().unregister(service);
    }

    /** Fixes that come before the window opens check in once when it opens, not once a fix. */
    @Test
    public void fixesBeforeTheWindowCheckInOnce() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        LatLng office = Utility.bd_encrypt(39.9042, 116.4074);
        AttendanceManage manage = AttendanceManage.getInstance(app);
        AtomicReference<AttendRemind> remind = new AtomicReference<>();
        manage.regAttendanceManageCallback(new BaseAttendaceManageCallback() {
            @Override
            public void onGetAttendRemindSuccess(long callbackId, AttendRemind attendRemind) {
                remind.set(attendRemind);
            }
        });
        manage.getAttendConfigList();
        await(() -> !store.records(demo.tenantKey, "attendConfig").isEmpty());
        store.records(demo.tenantKey, "attendConfig").get(0).data
                .put("latitude", office.latitude).put("longitude", office.longitude).put("address", "1 Office Road");
        manage.queryAttendRemind(1, false);
        await(() -> remind.get() != null);

        SharedPreferencesUtil.enableAutoCheckIn(app, true);
        EteamsStatusService service = Robolectric.buildService(EteamsStatusService.class).create().get();
        long now = System.currentTimeMillis();
        EventBus.getDefault().postSticky(new StartAutoAttendEvent(true, now + 60000L, now + 3600000L));
        service.onAutoAttendLocationChanged("1 Office Road", 39.9042, 116.4074);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        service.onAutoAttendLocationChanged("1 Office Road", 39.9042, 116.4074);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        await(() -> !store.records(demo.tenantKey, "timecard").isEmpty());
        Thread.sleep(1000);
        assertEquals(1, store.records(demo.tenantKey, "timecard").size());
        EventBus.getDefault().unregister(service);
    }

    /** The service's receiver, whose actions start and stop automatic attendance, takes only the app's own broadcasts. */
    @Test
    public void serviceReceiverIsNotExported() throws Exception {
        loginDemo();
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        EteamsStatusService service = Robolectric.buildService(EteamsStatusService.class).create().get();
        org.robolectric.shadows.ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(EteamsStatusService.ACTION_ADD_CHECK)).findFirst().get();
        assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, receiver.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
        EventBus.getDefault().unregister(service);
    }

    /** A rule with the field track on: the start's remind query turns the track upload on and starts its service. */
    @Test
    public void ruleWithTheTrackOnStartsTheTrackService() throws Exception {
        store.tenants.values().iterator().next().paid = true;
        BackendStore.User demo = loginDemo();
        FreshManages.reset(EmployeeManage.class, AttendanceManage.class);
        AttendanceManage manage = AttendanceManage.getInstance(app);
        manage.getAttendConfigList();
        await(() -> !store.records(demo.tenantKey, "attendConfig").isEmpty());
        long now = System.currentTimeMillis();
        store.records(demo.tenantKey, "attendConfig").get(0).data.put("openOrbit", true).put("reportDates",
                new org.json.JSONArray().put(new org.json.JSONObject().put("start", now - 3600000L).put("end", now + 3600000L)));
        SharedPreferencesUtil.enableForegroundNotification(false);
        // as the start asks it before the main screen opens (OpenIntentUtilty.startMainActivity)
        manage.queryAttendRemind();
        await(SharedPreferencesUtil::isAttendTrackUploadEnabled);
        android.content.Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !EteamsStatusService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertTrue("the track service is started", started != null);
        EventBus.getDefault().removeStickyEvent(com.zalmevel.teams.event.QueryAttendRemindEvent.class);
    }
}
