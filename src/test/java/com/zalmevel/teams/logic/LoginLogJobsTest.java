package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.LoginLogActivity;
import com.zalmevel.teams.activity.LoginReportFormDetailActivity;
import com.zalmevel.teams.activity.ReportUrgeActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.LoginLogTimesVo;
import com.zalmevel.teams.model.LoginLogVo;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login log (LoginLogActivity and its lists) through AttendanceManage: the logins the backend
 * kept, counted per person for the month so far, as the screen asks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogJobsTest extends BackendTestCase {

    private final AtomicReference<LoginLogVo> statistics = new AtomicReference<>();
    private final AtomicReference<ArrayList<LoginLogTimesVo>> list = new AtomicReference<>();
    private final AtomicReference<ArrayList<EmployeeInfo>> absent = new AtomicReference<>();

    private AttendanceManage manage() {
        AttendanceManage manage = AttendanceManage.getInstance(app);
        manage.regAttendanceManageCallback(new BaseAttendaceManageCallback() {
            @Override
            public void onReturnLoginLogData(long callbackId, LoginLogVo vo) {
                statistics.set(vo);
            }

            @Override
            public void onReturnLoginLogListData(long callbackId, ArrayList<LoginLogTimesVo> vos) {
                list.set(vos);
            }

            @Override
            public void onReturnUnLoginPeopleLogData(long callbackId, ArrayList<EmployeeInfo> infos) {
                absent.set(infos);
            }
        });
        return manage;
    }

    /** The month so far, for the given people, as LoginLogActivity sets it up. */
    private static AttendStatisticsParam param(String userId, String searchType) {
        Calendar calendar = Calendar.getInstance();
        AttendStatisticsParam param = new AttendStatisticsParam();
        param.setId(userId);
        param.setBeginDate(Utility.getFirstDayOfTheMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        param.setEndDate(Utility.getCurrentDayOfYearSecond());
        param.setEmpSearchType(searchType);
        return param;
    }

    private LoginLogVo statistics(AttendStatisticsParam param) throws Exception {
        statistics.set(null);
        manage().getLoginLogStatisticsData(1, param);
        await(() -> statistics.get() != null);
        return statistics.get();
    }

    private static List<String> names(List<LoginLogTimesVo> times) {
        List<String> names = new ArrayList<>();
        for (LoginLogTimesVo vo : times) {
            names.add(vo.getUsername() + ":" + vo.getLoginTimes());
        }
        return names;
    }

    @Test
    public void loginsOfTheMonthAreCountedPerPersonAndListed() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.Tenant tenant = store.tenants.get(demo.tenantKey);
        store.addUser(tenant, "boss", "boss123", "Boss");
        BackendStore.User clerk = store.addUser(tenant, "clerk", "clerk123", "Clerk");
        clerk.superiorId = demo.id;
        login("boss", "boss123");
        loginDemo();
        loginDemo();

        LoginLogVo all = statistics(param(demo.id, "allNormalUser"));
        assertEquals(2, all.getLoginEmployeeCount());
        assertEquals(1, all.getUnLoginEmployeeCount());
        assertEquals(3, all.getLoginTimesCount());
        assertEquals(List.of("Demo User:2", "Boss:1"), names(all.getLoginTimes()));
        assertEquals(2, all.getMyLoginTimes().get(0).getLoginTimes());

        // The list screen pages through the same counts; the people who did not log in are apart.
        AttendStatisticsParam page = param(demo.id, "allNormalUser");
        page.setPageNo(1);
        page.setPageSize(15);
        manage().getLoginLogListData(2, page);
        await(() -> list.get() != null);
        assertEquals(List.of("Demo User:2", "Boss:1"), names(list.get()));
        manage().getUnLoginData(3, page);
        await(() -> absent.get() != null);
        assertEquals(1, absent.get().size());
        assertEquals(clerk.id, absent.get().get(0).getId());
    }

    /**
     * The login log screen, opened as the statistics home opens it: the month's ranking, and under it
     * the summary, whose "not logged in" row opens the list of the people who did not log in.
     */
    @Test
    public void loginLogScreenShowsTheRankingAndTheSummary() throws Exception {
        FreshManages.reset(AttendanceManage.class, ReportFormManage.class);
        BackendStore.User demo = loginDemo();
        LoginLogActivity screen = Robolectric.buildActivity(LoginLogActivity.class,
                new Intent().setClass(app, LoginLogActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), demo.name));
        assertTrue(LaidOut.shows(LaidOut.screen(screen), app.getString(R.string.label_logged_in_people)));
        LaidOut.tap(LaidOut.screen(screen), app.getString(R.string.label_not_logged_in_people));
        assertEquals(ReportUrgeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A touch on a person of the login ranking opens "Sign-in details": that person's logins of the
     * month, a login made after the ranking showed among them, with their count.
     */
    @Test
    public void rankedPersonOpensTheirSignInDetails() throws Exception {
        FreshManages.reset(AttendanceManage.class, ReportFormManage.class);
        BackendStore.User demo = loginDemo();
        LoginLogActivity screen = Robolectric.buildActivity(LoginLogActivity.class,
                new Intent().setClass(app, LoginLogActivity.class)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), demo.name));
        loginDemo();

        LaidOut.tap(LaidOut.screen(screen), demo.name);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginReportFormDetailActivity.class.getName(), opened.getComponent().getClassName());
        LoginReportFormDetailActivity details = Robolectric.buildActivity(LoginReportFormDetailActivity.class, opened)
                .setup().get();
        String name = app.getString(R.string.login_detail_name) + demo.name;
        await(() -> LaidOut.rows(LaidOut.screen(details), name).size() == 2);
        assertTrue(LaidOut.shows(LaidOut.screen(details), "2"));
        assertTrue(LaidOut.shows(LaidOut.screen(details), app.getString(R.string.loaded_all_data_finish)));
        assertFalse(LaidOut.shows(LaidOut.screen(details), app.getString(R.string.work_flow_apply_loading_data)));
    }

    @Test
    public void onlyThePeopleAndDaysAskedForCount() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.Tenant tenant = store.tenants.get(demo.tenantKey);
        store.addUser(tenant, "boss", "boss123", "Boss");
        store.addUser(tenant, "clerk", "clerk123", "Clerk").superiorId = demo.id;
        login("boss", "boss123");
        loginDemo();

        // Not an administrator: oneself and one's direct subordinates.
        LoginLogVo own = statistics(param(demo.id, "mine,directSubordinate"));
        assertEquals(List.of("Demo User:1"), names(own.getLoginTimes()));
        assertEquals(1, own.getUnLoginEmployeeCount());

        // Chosen people.
        AttendStatisticsParam chosen = param(demo.id, "allNormalUser");
        chosen.setEmployeeIds(new ArrayList<>(List.of(store.findByAccount("boss").id)));
        assertEquals(List.of("Boss:1"), names(statistics(chosen).getLoginTimes()));

        // Days before today's logins.
        AttendStatisticsParam before = param(demo.id, "allNormalUser");
        before.setBeginDate("2020-01-01");
        before.setEndDate("2020-01-31");
        LoginLogVo none = statistics(before);
        assertEquals(0, none.getLoginTimesCount());
        assertEquals(3, none.getUnLoginEmployeeCount());
        assertEquals(0, none.getMyLoginTimes().get(0).getLoginTimes());
    }
}
