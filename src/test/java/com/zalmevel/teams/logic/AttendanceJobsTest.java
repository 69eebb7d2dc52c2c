package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.AttendTrackDao;
import com.zalmevel.teams.db.AttendanceDao;
import com.zalmevel.teams.fragment.AttendTrackListFragment;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AppealParam;
import com.zalmevel.teams.model.AppealQueryDetailVo;
import com.zalmevel.teams.model.AttendAppealParam;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.AttendStatisticsDetailVo;
import com.zalmevel.teams.model.AttendStatisticsHomeVo;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.AttendanceConfig;
import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.HandlerAttendanceParam;
import com.zalmevel.teams.model.HandlerAttendanceVo;
import com.zalmevel.teams.model.PersonalRemind;
import com.zalmevel.teams.model.WIFIInfo;
import com.zalmevel.teams.model.WorkTimeFilterParam;
import com.zalmevel.teams.model.WorkTimeParam;
import com.zalmevel.teams.model.WorkTimeVo;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.attendance.module.AttendStatisticVo;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.task.BlogAlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** The attendance jobs, through EmployeeManage and AttendanceManage as the attendance screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest extends BackendTestCase {

    /** What the employee callbacks hand back, by kind. */
    private static final class EmployeeCalls extends BaseEmployeeManageCallback {
        final List<String> checked = new CopyOnWriteArrayList<>();
        final List<ActionMessage> refused = new CopyOnWriteArrayList<>();
        final AtomicReference<ArrayList<Attendance>> cards = new AtomicReference<>();

        @Override
        public void onAddcheckSuccess(boolean success, String newId, String type, long callbackId) {
            if (success) {
                checked.add(newId);
            }
        }

        @Override
        public void onAddCheckFailed(ActionMessage message, long callbackId) {
            refused.add(message);
        }

        @Override
        public void onGetAttendanceSuccess(ArrayList<Attendance> list, long callbackId) {
            cards.set(list);
        }

        @Override
        public void onGetOtherChecksSuccess(ArrayList<Attendance> list, boolean hasMore, long callbackId) {
            cards.set(list);
        }
    }

    private static Attendance attendance(String type, double latitude, double longitude, String address) {
        Attendance attendance = new Attendance();
        attendance.setType(type);
        attendance.setLatitude(latitude);
        attendance.setLongitude(longitude);
        attendance.setCheckAddress(address);
        return attendance;
    }

    /** Checks as the check button does; returns the new card's id, or null when the server refused. */
    private String check(EmployeeManage manage, EmployeeCalls calls, BackendStore.User user, String type)
            throws InterruptedException {
        int checked = calls.checked.size();
        int refused = calls.refused.size();
        Attendance attendance = attendance(type, 39.9042, 116.4074, "Office");
        EmployeeInfo employee = new EmployeeInfo();
        employee.setId(user.id);
        attendance.setUser(employee);
        manage.Addcheck(attendance, calls.getCallbackId());
        await(() -> calls.checked.size() > checked || calls.refused.size() > refused);
        return calls.checked.size() > checked ? calls.checked.get(checked) : null;
    }

    @Test
    public void fieldCheckInKeepsItsContentAndCounts() throws Exception {
        BackendStore.User demo = loginDemo();
        EmployeeManage employeeManage = new EmployeeManage(app);
        EmployeeCalls calls = new EmployeeCalls();
        employeeManage.regEmployeeManageListener(calls);
        Attendance visit = attendance("OCHECKIN", 31.2304, 121.4737, "Customer site");
        visit.setContent("Met the buyer");
        visit.setCustomer("c42");
        visit.setCustomerName("Acme");
        employeeManage.Addcheck(visit, calls.getCallbackId());
        await(() -> !calls.checked.isEmpty());

        AttendanceManage manage = new AttendanceManage(app);
        AtomicReference<Timecard> card = new AtomicReference<>();
        AtomicReference<AttendStatisticVo> counts = new AtomicReference<>();
        BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
            @Override
            public void onGetSignOutDetailSuccess(long callbackId, Timecard timecard) {
                card.set(timecard);
            }

            @Override
            public void onGetAttendStatisticVoSuccess(long callbackId, AttendStatisticVo info) {
                counts.set(info);
            }
        };
        manage.regAttendanceManageCallback(callback);
        manage.getSignOutDetail(callback.getCallbackId(), calls.checked.get(0));
        manage.queryAttendStatistic(callback.getCallbackId(), System.currentTimeMillis(), true, demo.id, 0, 0);
        await(() -> card.get() != null && counts.get() != null);
        assertEquals("OCHECKIN", card.get().getType());
        assertEquals("Met the buyer", card.get().getContent());
        assertEquals("c42", card.get().getCustomer());
        assertEquals(1, counts.get().getOattendNumOfDay());
        assertEquals(1, counts.get().getOattendNumOfMonth());
    }

    @Test
    public void reminderIsSetAsDailyAlarmAndNotifiesOnWorkdays() throws Exception {
        loginDemo();
        AttendanceManage manage = new AttendanceManage(app);
        AtomicReference<AttendRemind> remind = new AtomicReference<>();
        BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
            @Override
            public void onGetAttendRemindSuccess(long callbackId, AttendRemind attendRemind) {
                remind.set(attendRemind);
            }
        };
        manage.regAttendanceManageCallback(callback);
        manage.setAttendRemind(callback.getCallbackId(), true, 15, "attend_checkin");
        await(() -> remind.get() != null);
        assertEquals(1, remind.get().getReminds().size());
        assertEquals(15, remind.get().getReminds().get(0).getTime());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (BlogAlarmReceiver.ALARMACTION_ATTENDREMIND.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                alarm = scheduled;
            }
        }
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("15 minutes before the 09:00 start", 8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BlogAlarmReceiver.ALARMACTION_ATTENDREMIND, fired.getAction());
        new BlogAlarmReceiver().onReceive(app, fired);
        PersonalRemind sent = (PersonalRemind) fired.getExtras().getSerializable("remind");
        Calendar now = Calendar.getInstance();
        String today = AutoAttendManagerDay.of(now);
        boolean workday = Boolean.TRUE.equals(sent.getHolidays().get(today));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(workday ? 1 : 0, shadowOf(notifications).getAllNotifications().size());
    }

    /** Two work periods with a check-in reminder: each period's reminder rings before its own start. */
    @Test
    public void checkInReminderRingsBeforeEachPeriod() throws Exception {
        loginDemo();
        AttendRemind remind = new com.google.gson.Gson().fromJson(new org.json.JSONObject()
                .put("periods", new org.json.JSONArray()
                        .put(new org.json.JSONObject().put("attendStartTime", "9:00").put("attendEndTime", "12:00"))
                        .put(new org.json.JSONObject().put("attendStartTime", "13:30").put("attendEndTime", "18:00")))
                .put("reminds", new org.json.JSONArray().put(new org.json.JSONObject()
                        .put("type", "attend_checkin").put("enabled", true).put("time", 15)))
                .toString(), AttendRemind.class);
        new AttendanceAlarmManage(app).startAlarm(remind);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (BlogAlarmReceiver.ALARMACTION_ATTENDREMIND.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(scheduled.getTriggerAtMs());
                times.add(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            }
        }
        java.util.Collections.sort(times);
        assertEquals(java.util.Arrays.asList("08:45", "13:15"), times);
    }

    /** The day key of the reminders' work-day map, as the app writes it. */
    private static final class AutoAttendManagerDay {
        static String of(Calendar calendar) {
            return com.zalmevel.teams.task.AutoAttendManager.getDateString(calendar);
        }
    }

    @Test
    public void trackPointsAreUploadedMarkedAndShownBack() throws Exception {
        BackendStore.User demo = loginDemo();
        AttendTrackDao dao = AttendTrackDao.getInstance(app);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            AttendanceTrack track = new AttendanceTrack();
            track.setOrderTime(now - (2 - i) * 60000L);
            track.setLatitude(String.valueOf(39.90 + i / 100.0));
            track.setLongitude("116.40");
            track.setAddress("Street " + i);
            dao.asyncInsertAttendTrack(track);
        }
        AtomicReference<List<AttendanceTrack>> pending = new AtomicReference<>();
        await(() -> {
            dao.rxLoadUploadAttendanceTrack().subscribe(pending::set);
            return pending.get().size() == 2;
        });

        AttendanceManage manage = new AttendanceManage(app);
        AtomicReference<ArrayList<AttendanceTrack>> shown = new AtomicReference<>();
        manage.regAttendanceManageCallback(new BaseAttendaceManageCallback() {
            @Override
            public void onGetAttendanceTrackList(String info, List<com.amap.api.maps2d.model.LatLng> points,
                                                 ArrayList<AttendanceTrack> trackList) {
                assertEquals(trackList.size(), points.size());
                shown.set(trackList);
            }
        });
        manage.uploadAttendanceTrack(pending.get());
        // A point stored while the upload is on its way stays to be sent.
        AttendanceTrack later = new AttendanceTrack();
        later.setOrderTime(now);
        later.setLatitude("39.95");
        later.setLongitude("116.40");
        later.setAddress("Street 2");
        dao.asyncInsertAttendTrack(later);
        await(() -> {
            dao.rxLoadUploadAttendanceTrack().subscribe(pending::set);
            return pending.get().size() == 1;
        });
        assertEquals("Street 2", pending.get().get(0).getAddress());
        manage.queryAttendanceTrack(demo.id, Utility.getDateDisplay(now));
        await(() -> shown.get() != null);
        assertEquals(2, shown.get().size());
        assertEquals("Street 0", shown.get().get(0).getAddress());

        // The track list as the service's notification opens it shows each point with its address.
        Intent intent = AppContainerActivity.getIntent(app, new AttendTrackListFragment.AttendTrackListFragmentProvider(),
                app.getString(R.string.attendance_track));
        AppContainerActivity list = Robolectric.buildActivity(AppContainerActivity.class, intent).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(list), "Street 0") && LaidOut.shows(LaidOut.screen(list), "Street 1"));
        assertTrue(LaidOut.shows(LaidOut.screen(list), app.getString(R.string.reported)));
    }

    @Test
    public void ownAndOthersRecordsAreListedKeptAndShownOnlyToWhoMaySee() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User worker = store.addUser(store.tenants.get(demo.tenantKey), "worker", "worker123", "Worker");
        worker.superiorId = demo.id;
        // Record ids start again with every store, while the app's database outlives a test.
        for (int i = 0; i < 100000; i++) {
            store.nextId();
        }
        BackendStore.Record in = card(demo, "CHECKIN", 8, 55);
        BackendStore.Record out = card(demo, "CHECKOUT", 18, 5);
        BackendStore.Record workerIn = card(worker, "CHECKIN", 9, 0);
        String today = Utility.getDateDisplay(System.currentTimeMillis());

        EmployeeManage manage = new EmployeeManage(app);
        EmployeeCalls calls = new EmployeeCalls();
        manage.regEmployeeManageListener(calls);
        manage.getEmployeeChecks(demo.id, today, calls.getCallbackId());
        await(() -> calls.cards.get() != null);
        assertEquals(2, calls.cards.get().size());
        assertEquals("newest first", out.id, calls.cards.get().get(0).getId());
        assertEquals(in.id, calls.cards.get().get(1).getId());
        assertEquals(2, AttendanceDao.getInstance(app).getAttendances(demo.id, today, false).size());

        calls.cards.set(null);
        manage.getOthersChecks(calls.getCallbackId(), null, true, false, today, 1, 20);
        await(() -> calls.cards.get() != null);
        assertEquals(1, calls.cards.get().size());
        assertEquals(worker.id, calls.cards.get().get(0).getUser().getId());
        ArrayList<Attendance> kept = AttendanceDao.getInstance(app).getAttendances(demo.id, today, true);
        assertEquals(1, kept.size());
        assertEquals(workerIn.id, kept.get(0).getId());

        // The worker is no manager: the superior's cards stay hidden.
        login("worker", "worker123");
        EmployeeManage workerManage = new EmployeeManage(app);
        EmployeeCalls workerCalls = new EmployeeCalls();
        workerManage.regEmployeeManageListener(workerCalls);
        workerManage.getEmployeeChecks(demo.id, today, workerCalls.getCallbackId());
        await(() -> workerCalls.cards.get() != null);
        assertTrue(workerCalls.cards.get().isEmpty());
    }

    @Test
    public void lateCheckInIsAppealedForTheManagerAndShownWithItsAppeal() throws Exception {
        BackendStore.User demo = loginDemo();
        String cardId = card(demo, "CHECKIN", 9, 30).id;

        AttendanceManage manage = new AttendanceManage(app);
        List<Long> committed = new CopyOnWriteArrayList<>();
        AtomicReference<AppealQueryDetailVo> detail = new AtomicReference<>();
        Map<String, ArrayList<Timecard>> month = new ConcurrentHashMap<>();
        BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
            @Override
            public void onCommitAttendAppealSuccess(long callbackId) {
                committed.add(callbackId);
            }

            @Override
            public void onQueryDetailSuccess(long callbackId, AppealQueryDetailVo vo) {
                detail.set(vo);
            }

            @Override
            public void onGetAttendTimeCardsDetailSuccess(long callbackId, ArrayList<Timecard> timecards) {
                month.put(timecards.isEmpty() ? "none" : timecards.get(0).getTimecardStatus(), timecards);
            }
        };
        manage.regAttendanceManageCallback(callback);
        AttendAppealParam appeal = new AttendAppealParam();
        appeal.setTimeCardId(cardId);
        appeal.setAppealReason("The gate reader was down");
        AppealParam param = new AppealParam();
        param.setAttendAppeal(appeal);
        manage.commitAppeal(callback.getCallbackId(), param);
        await(() -> !committed.isEmpty());

        List<BackendStore.Record> appeals = store.records(demo.tenantKey, "attendAppeal");
        assertEquals(1, appeals.size());
        assertEquals("an administrator without superior handles it", demo.id, appeals.get(0).managerId);
        manage.queryAppealDetail(callback.getCallbackId(), appeals.get(0).id);
        await(() -> detail.get() != null);
        assertEquals("The gate reader was down", detail.get().getAppealReason());
        assertEquals(cardId, detail.get().getTimeCardId());

        // The month's late check-ins list it with its appeal; it is no early check-out.
        manage.queryMonthTimecardsDetail(callback.getCallbackId(), "LATE", System.currentTimeMillis());
        await(() -> month.containsKey("LATE"));
        assertEquals(1, month.get("LATE").size());
        assertEquals(cardId, month.get("LATE").get(0).getId());
        assertEquals(appeals.get(0).id, month.get("LATE").get(0).getAppealId());
        manage.queryMonthTimecardsDetail(callback.getCallbackId(), "LEAVEEARLY", System.currentTimeMillis());
        await(() -> month.containsKey("none"));
    }

    @Test
    public void managerPassesAnAppealOnceAndOnlyTheirs() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Tenant tenant = store.tenants.get(demo.tenantKey);
        BackendStore.User worker = store.addUser(tenant, "worker", "worker123", "Worker");
        worker.superiorId = demo.id;
        BackendStore.User other = store.addUser(tenant, "other", "other123", "Other");
        other.superiorId = worker.id;
        BackendStore.Record mine = store.addRecord("attendAppeal", worker);
        mine.managerId = demo.id;
        mine.data.put("appealReason", "Forgot to check in").put("attendStatus", "SIGN_IN_ABSENCE");
        BackendStore.Record notMine = store.addRecord("attendAppeal", other);
        notMine.managerId = worker.id;

        AttendanceManage manage = new AttendanceManage(app);
        AtomicReference<ArrayList<HandlerAttendanceVo>> waiting = new AtomicReference<>();
        List<String> dealt = new CopyOnWriteArrayList<>();
        BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
            @Override
            public void onGetHandleAttendListData(ArrayList<HandlerAttendanceVo> list, long callbackId) {
                waiting.set(list);
            }

            @Override
            public void onDealWithAppealReturn(long callbackId, int updateFlag, String appealId, String result,
                                               String suggestion) {
                dealt.add(appealId + ":" + result);
            }
        };
        manage.regAttendanceManageCallback(callback);
        manage.getHandlerAttendData(callback.getCallbackId(), new HandlerAttendanceParam());
        await(() -> waiting.get() != null);
        assertEquals(1, waiting.get().size());
        assertEquals(mine.id, waiting.get().get(0).getAppealId());
        assertEquals("Worker", waiting.get().get(0).getEmpName());

        manage.dealWithAppeal(callback.getCallbackId(), mine.id, "NORMAL", "");
        await(() -> !dealt.isEmpty());
        assertEquals(mine.id + ":NORMAL", dealt.get(0));
        assertTrue(mine.finished);

        // Dealt with once, and not the manager's own: both refused, nothing changes.
        manage.dealWithAppeal(callback.getCallbackId(), mine.id, "AGAINST", "");
        manage.dealWithAppeal(callback.getCallbackId(), notMine.id, "AGAINST", "");
        waiting.set(null);
        manage.getHandlerAttendData(callback.getCallbackId(), new HandlerAttendanceParam());
        await(() -> waiting.get() != null);
        assertTrue(waiting.get().isEmpty());
        assertEquals(1, dealt.size());
        assertEquals("NORMAL", mine.data.getString("handleResult"));
        assertFalse(notMine.finished);
    }

    @Test
    public void wifiRuleLetsOnlyListedWifiCheckIn() throws Exception {
        BackendStore.User demo = loginDemo();
        AttendanceManage manage = new AttendanceManage(app);
        AtomicReference<List<AttendanceConfig>> configs = new AtomicReference<>();
        AtomicReference<WIFIInfo> added = new AtomicReference<>();
        AtomicReference<AttendanceConfig> rule = new AtomicReference<>();
        List<String> done = new CopyOnWriteArrayList<>();
        BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
            @Override
            public void onGetAttendConfigList(List<AttendanceConfig> list) {
                configs.set(list);
            }

            @Override
            public void onAddWifiSuccess(long callbackId, WIFIInfo wifiInfo) {
                added.set(wifiInfo);
            }

            @Override
            public void onSwitchWifiAttendanceSuccess(long callbackId) {
                done.add("switch");
            }

            @Override
            public void onDeleteWifiSuccess(long callbackId) {
                done.add("delete");
            }

            @Override
            public void onGetRuleByConfigId(AttendanceConfig config, long callbackId) {
                rule.set(config);
            }
        };
        manage.regAttendanceManageCallback(callback);
        manage.getAttendConfigList();
        await(() -> configs.get() != null);
        AttendanceConfig config = configs.get().get(0);

        WIFIInfo office = new WIFIInfo();
        office.setWifiId("aa:bb:cc:dd:ee:ff");
        office.setWifiName("Office");
        office.setConfigId(config.getId());
        manage.addWiFi(callback.getCallbackId(), office);
        await(() -> added.get() != null);
        config.setWifiAttend(true);
        manage.switchWiFiAttendance(callback.getCallbackId(), config);
        await(() -> done.contains("switch"));
        manage.getRuleByConfigId(config.getId(), callback.getCallbackId());
        await(() -> rule.get() != null);
        assertTrue(rule.get().isWifiAttend());
        assertEquals("aa:bb:cc:dd:ee:ff", rule.get().getWifiList().get(0).getWifiId());

        EmployeeManage employeeManage = new EmployeeManage(app);
        EmployeeCalls calls = new EmployeeCalls();
        employeeManage.regEmployeeManageListener(calls);
        connectWifi("11:22:33:44:55:66", "Cafe");
        assertNull(check(employeeManage, calls, demo, "CHECKIN"));
        assertEquals(100, calls.refused.get(0).getCode());
        connectWifi("aa:bb:cc:dd:ee:ff", "Office");
        assertNotNull(check(employeeManage, calls, demo, "CHECKIN"));

        manage.deleteWiFi(callback.getCallbackId(), Long.parseLong(added.get().getId()));
        await(() -> done.contains("delete"));
        rule.set(null);
        manage.getRuleByConfigId(config.getId(), callback.getCallbackId());
        await(() -> rule.get() != null);
        assertTrue(rule.get().getWifiList().isEmpty());
    }

    private void connectWifi(String bssid, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** A card the server already holds, made today at the given time. */
    private BackendStore.Record card(BackendStore.User user, String type, int hour, int minute) throws Exception {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        BackendStore.Record card = store.addRecord("timecard", user);
        card.data.put("type", type).put("addTime", at.getTimeInMillis()).put("checkAddress", "Gate");
        return card;
    }

    @Test
    public void statisticsCountLateEarlyAndWorkHoursInScope() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User worker = store.addUser(store.tenants.get(demo.tenantKey), "worker", "w", "Worker");
        worker.superiorId = demo.id;
        card(demo, "CHECKIN", 9, 30);
        card(demo, "CHECKOUT", 17, 0);
        card(worker, "CHECKIN", 8, 50);
        BackendStore.Record sick = store.addRecord("vacationType", demo);
        sick.data.put("name", "Sick leave").put("days", 0);
        long leaveBegins = Calendar.getInstance().getTimeInMillis();
        store.addRecord("vacation", worker).data.put("vacationId", sick.id).put("beginDate", leaveBegins)
                .put("endDate", leaveBegins + 4 * 3600000L).put("day", 0.5).put("reason", "Doctor");

        AttendanceManage manage = new AttendanceManage(app);
        AtomicReference<ArrayList<AttendStatisticsHomeVo>> values = new AtomicReference<>();
        AtomicReference<Integer> people = new AtomicReference<>();
        AtomicReference<ArrayList<WorkTimeVo>> hours = new AtomicReference<>();
        AtomicReference<ArrayList<AttendStatisticsDetailVo>> leave = new AtomicReference<>();
        BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
            @Override
            public void onReturnAttendStatisticsHomeData(long callbackId, ArrayList<AttendStatisticsHomeVo> list,
                                                         int total, double rate) {
                values.set(list);
                people.set(total);
            }

            @Override
            public void onGetWorkTimeListData(long callbackId, ArrayList<WorkTimeVo> list) {
                hours.set(list);
            }

            @Override
            public void onGetAttendStatisticsDetailData(ArrayList<AttendStatisticsDetailVo> vos, long callbackId) {
                leave.set(vos);
            }
        };
        manage.regAttendanceManageCallback(callback);
        Calendar now = Calendar.getInstance();
        AttendStatisticsParam param = new AttendStatisticsParam();
        param.setBeginDate(Utility.getFirstDayOfTheMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
        param.setEndDate(Utility.getCurrentDayOfYearSecond());
        param.setEmpSearchType("MINE");
        manage.getAttendStatisticsHomeData(callback.getCallbackId(), param);
        await(() -> values.get() != null);
        assertEquals(Integer.valueOf(1), people.get());
        assertEquals(1, totals(values.get(), "SIGN_IN_LATE"));
        assertEquals(1, totals(values.get(), "SIGN_OUT_EARLY"));
        assertEquals(0, totals(values.get(), "SIGN_IN_NORMAL"));
        assertEquals(0, totals(values.get(), "LEAVE"));

        values.set(null);
        param.setEmpSearchType("MINE,DIRECT_SURBODINATE");
        manage.getAttendStatisticsHomeData(callback.getCallbackId(), param);
        await(() -> values.get() != null);
        assertEquals(Integer.valueOf(2), people.get());
        assertEquals(1, totals(values.get(), "SIGN_IN_NORMAL"));
        assertEquals("the worker's leave", 1, totals(values.get(), "LEAVE"));
        param.setEmpId(worker.id);
        manage.getAttendStatisticsAskForLeaveDetailData(callback.getCallbackId(), param);
        await(() -> leave.get() != null);
        assertEquals(1, leave.get().size());
        assertEquals("Sick leave", leave.get().get(0).getVacationType());
        assertEquals(String.valueOf(leaveBegins), leave.get().get(0).getStartTime());
        assertEquals("0.5", leave.get().get(0).getTotal());

        WorkTimeFilterParam filter = new WorkTimeFilterParam();
        filter.setBeginDate(param.getBeginDate());
        filter.setEndDate(param.getEndDate());
        WorkTimeParam workTime = new WorkTimeParam();
        workTime.setFilter(filter);
        manage.getWorkTimeStatisticsData(callback.getCallbackId(), workTime);
        await(() -> hours.get() != null);
        assertEquals(2, hours.get().size());
        assertEquals(demo.id, hours.get().get(0).getEmpId());
        assertEquals("7.5", hours.get().get(0).getWorkHour());
        assertNull("no check-out, no hours", hours.get().get(1).getWorkHour());
    }

    private static int totals(List<AttendStatisticsHomeVo> values, String type) {
        for (AttendStatisticsHomeVo vo : values) {
            if (type.equals(vo.getType())) {
                return vo.getTotals();
            }
        }
        return -1;
    }
}
