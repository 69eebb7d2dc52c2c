package com.zalmevel.teams.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.logic.BaseScheduleManageCallback;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Schedule;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ICS subscription: a feed served by the backend, read by the subscription service's loader. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSubscribeJobTest extends BackendTestCase {

    @Test
    public void feedOfSchedulesIsReadAsEventsAndAMissingFeedAsItsStatus() throws Exception {
        BackendStore.User demo = loginDemo();
        ScheduleManage manage = new ScheduleManage(app);
        AtomicReference<Schedule> created = new AtomicReference<>();
        manage.regScheduleManageListener(new BaseScheduleManageCallback() {
            @Override
            public void onCreateScheduleSuccessed(Schedule schedule, boolean isNew) {
                created.set(schedule);
            }
        });
        Schedule schedule = new Schedule();
        schedule.setTitle("Board meeting");
        schedule.setPlace("Room 1");
        long start = System.currentTimeMillis() / 1000 * 1000 + 3600000L;
        schedule.setRealStart(start);
        schedule.setRealEnd(start + 3600000L);
        EmployeeInfo creator = new EmployeeInfo();
        creator.setId(demo.id);
        schedule.setCreator(creator);
        manage.createSchedule(schedule, new ArrayList<>(), null, null, null, null, null);
        await(() -> created.get() != null);

        CalendarSubscribeService service = Robolectric.buildService(CalendarSubscribeService.class).create().get();
        AtomicReference<ResourceInfo> feed = new AtomicReference<>();
        service.rxLoadCalendarInfo(server.baseUrl() + "app/calendar/subscribe.ics?uid=" + demo.id, null)
                .subscribe(feed::set, Throwable::printStackTrace);
        await(() -> feed.get() != null);
        assertEquals(200, feed.get().getStatusCode());
        assertEquals("Demo User", feed.get().getCalendarName());
        assertEquals(1, feed.get().getEventsFound());
        assertEquals("Board meeting", feed.get().getEvents()[0].summary);
        assertEquals("Room 1", feed.get().getEvents()[0].location);
        assertEquals(start, feed.get().getEvents()[0].dtStart.getDate().getTime());

        AtomicReference<ResourceInfo> missing = new AtomicReference<>();
        service.rxLoadCalendarInfo(server.baseUrl() + "app/calendar/subscribe.ics?uid=nobody", null)
                .subscribe(missing::set, Throwable::printStackTrace);
        await(() -> missing.get() != null);
        assertEquals(404, missing.get().getStatusCode());
        assertNull(missing.get().getEvents());
        assertNotNull(missing.get().getUrl());
    }
}
