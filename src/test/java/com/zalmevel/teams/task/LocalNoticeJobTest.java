package com.zalmevel.teams.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.logic.BlogAlarmManager;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TmsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notices: kept on the device, set as an alarm, shown once by BlogAlarmReceiver when it fires. */
@RunWith(RobolectricTestRunner.class)
public class LocalNoticeJobTest {

    private static TmsData notice(String targetId, long time) {
        TmsData data = new TmsData();
        data.setModule(Module.task);
        data.setTargetId(targetId);
        data.setTragetName("Send the report");
        data.setNoticeTime(time);
        data.setAlarmId(4242);
        return data;
    }

    private static ShadowAlarmManager.ScheduledAlarm noticeAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (BlogAlarmReceiver.ALARMACTION_TMS.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void futureNoticeAlarmsThenShowsOnceAndPastNoticeSetsNoAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The alarm manager is kept from the application of its first use; this test has its own.
        FreshManages.reset(BlogAlarmManager.class);
        TmsNoticeDao dao = TmsNoticeDao.getInstance(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        TmsData past = notice("t1", System.currentTimeMillis() - 60000L);
        dao.insert(past);
        BlogAlarmManager.getInstance().startTmsNoticeAlarm(past);
        assertNull("a notice already due sets no alarm", noticeAlarm(alarms));

        long at = System.currentTimeMillis() + 3600000L;
        TmsData data = notice("t2", at);
        dao.insert(data);
        BlogAlarmManager.getInstance().startTmsNoticeAlarm(data);
        ShadowAlarmManager.ScheduledAlarm alarm = noticeAlarm(alarms);
        assertNotNull(alarm);
        assertEquals(at, alarm.getTriggerAtMs());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BlogAlarmReceiver.ALARMACTION_TMS, fired.getAction());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new BlogAlarmReceiver().onReceive(app, fired);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // the notice is headed by its module's name
        String text = String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.startsWith("Task") && text.endsWith(" reminder：Send the report"));
        assertNull("a shown notice is removed", dao.getlocalData("t2"));
        new BlogAlarmReceiver().onReceive(app, fired);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
