/*
 * Schedules daily repeating wake-up alarms that fire check-in and check-out reminders at a
 * BlogAlarmReceiver. startAlarm first cancels the previous set through stopAlarm. It then pairs
 * every period with every enabled check-in or check-out remind and computes each next trigger
 * time. It stores how many alarms it made under "attendRemindNum" and registers one broadcast per
 * remind with request codes counting up from -999. stopAlarm reads that count back to cancel the
 * same request codes. The saved count is what links the two methods across runs.
 */
package com.zalmevel.teams.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.PersonalRemind;
import com.zalmevel.teams.task.BlogAlarmReceiver;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceAlarmManage {
    private Context mContext;
    private AlarmManager alarmManager;
    private String userId = "";

    public AttendanceAlarmManage(Context context) {
        // The application context is kept so that this object does not retain the caller's
        // Activity.
        this.mContext = context.getApplicationContext();
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        userId = SharedPreferencesUtil.getLoginUserId(context);
    }

    /**
     * With a null attendRemind this only cancels existing alarms. The stored count keeps its old
     * value.
     */
    public void startAlarm(AttendRemind attendRemind) {
        stopAlarm();
        if (attendRemind != null) {
            List<PersonalRemind> personalReminds = new ArrayList<PersonalRemind>();
            List<Long> remindTimes = new ArrayList<Long>();
            // Every period is combined with every remind. With two periods and both reminds
            // enabled, four alarms are produced.
            for (int i = 0; i < attendRemind.getPeriods().size(); i++) {
                for (int j = 0; j < attendRemind.getReminds().size(); j++) {
                    // Disabled reminds and types other than attend_checkin or attend_checkout are
                    // skipped.
                    if (attendRemind.getReminds().get(j).isEnabled() && (attendRemind.getReminds().get(j).getType().equals("attend_checkin") || attendRemind.getReminds().get(j).getType().equals("attend_checkout"))) {
                        long alarmtime = 0;
                        String times[] = null;
                        if (attendRemind.getReminds().get(j).getType().equals("attend_checkin")) {
                            // Times must look like "HH:mm". Text that isn't numeric makes parseInt
                            // throw NumberFormatException, and text with no colon fails on
                            // times[1].
                            times = attendRemind.getPeriods().get(i).getAttendStartTime().split(":");
                        } else {
                            times = attendRemind.getPeriods().get(i).getAttendEndTime().split(":");
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
                        calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
                        // The offset moves check-in earlier and check-out later. A 09:00 start
                        // with time 10 gives 08:50, and an 18:00 end with time 5 gives 18:05.
                        calendar.add(Calendar.MINUTE, attendRemind.getReminds().get(j).getType().equals("attend_checkin") ? -attendRemind.getReminds().get(j).getTime() : attendRemind.getReminds().get(j).getTime());
                        alarmtime = calendar.getTimeInMillis();
                        // A time already past today moves to tomorrow. At 09:30, an 08:50 alarm
                        // becomes tomorrow's 08:50. An exactly equal time stays today.
                        if (System.currentTimeMillis() > alarmtime) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        attendRemind.getReminds().get(j).setAppRemindTime(calendar.getTimeInMillis());
                        if (TextUtils.isEmpty(attendRemind.getReminds().get(j).getId())) {
                            // Reminds with no id get "-1" for check-in or "-2" for check-out.
                            attendRemind.getReminds().get(j).setId(attendRemind.getReminds().get(j).getType().equals("attend_checkin") ? "-1" : "-2");
                        }
                        attendRemind.getReminds().get(j).setHolidays(attendRemind.getHolidays());
                        personalReminds.add(attendRemind.getReminds().get(j));
                        // The time is also kept in a parallel list. With several periods, the same
                        // remind object is added more than once and its appRemindTime is
                        // overwritten on each pass.
                        remindTimes.add(calendar.getTimeInMillis());
                    }
                }
            }
            // The count is saved before scheduling, so the next stopAlarm cancels exactly request
            // codes -999 up to -999 + count - 1.
            SharedPreferencesUtil.saveData(mContext, "attendRemindNum", personalReminds.size());
            for (int i = 0; i < personalReminds.size(); i++) {
                Intent intent = new Intent(mContext, BlogAlarmReceiver.class);
                intent.setAction("com.home.service.attendremindalarmreceiver");
                // This restores the time computed for this entry before the remind is serialized
                // into the extras. The object may have been overwritten by a later period.
                personalReminds.get(i).setAppRemindTime(remindTimes.get(i));
                Bundle bundle = new Bundle();
                bundle.putSerializable("remind", personalReminds.get(i));
                intent.putExtras(bundle);
                // Request code -999 + i with FLAG_CANCEL_CURRENT replaces any pending broadcast
                // with the same intent and code. Extras are not part of that match.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, -999 + i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                LogUtil.i("AttendanceAlarmManage", Utility.getDateTimeYYYYMMDDHHMMDisplay(personalReminds.get(i).getAppRemindTime()));
                // The alarm repeats every 86,400,000 ms, which is one day, from the first trigger
                // time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, personalReminds.get(i).getAppRemindTime(), 24 * 60 * 60 * 1000, pendingIntent);
            }
        }
    }

    private void stopAlarm() {
        // must match the intents scheduled in startAlarm, component included
        Intent intent = new Intent(mContext, BlogAlarmReceiver.class);
        intent.setAction("com.home.service.attendremindalarmreceiver");
        // The default of 20 applies when nothing is stored, so the first run cancels codes -999
        // through -980.
        int num = SharedPreferencesUtil.getInt(mContext, "attendRemindNum", 20);
        for (int i = 0; i < num; i++) {
            // AlarmManager.cancel matches on the intent's action and component plus the request
            // code. Building the PendingIntent with the same values is enough to find the alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, -999 + i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

}
