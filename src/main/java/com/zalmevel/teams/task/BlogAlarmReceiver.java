/*
 * Handles alarm broadcasts and turns them into notifications, choosing the path by the intent
 * action. The blog action reminds the user to publish a blog, asking BlogManage first when the app
 * is in the foreground, and then rearms the blog alarm. The two task actions show a notice stored
 * in TmsNoticeDao, and the calendar action also reschedules that notice for the schedule's next
 * occurrence. The attendance-remind action shows a check-in or check-out notice. onReceive stores
 * the context, notification manager and BlogManage in fields that the callback and the show
 * methods use later.
 */
package com.zalmevel.teams.task;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.ScheduleUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BlogAlarmManager;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.model.PersonalRemind;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.NotificationHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.List;

public class BlogAlarmReceiver extends BroadcastReceiver {

    public static final String ALARMACTION_BLOG = "com.homer.service.blogalarmreceiver";

    public static final String ALARMACTION_TMS = "com.homer.service.tmsarmreceiver";

    public static final String ALARMACTION_CALENDAR_TMS = "com.home.service.tmsarmreceiver.calendar";

    public static final String ALARMACTION_ATTENDANCE = "com.homer.service.attendalarmreceiver";

    public static final String ALARMACTION_ATTENDREMIND = "com.home.service.attendremindalarmreceiver";

    /**
     * Extra key under which the task actions carry the record id used with TmsNoticeDao and
     * ScheduleManage.
     */
    public static final String TMSTRAGETID = "TRAGETID";

    /**
     * Created on the first broadcast this instance receives and reused after that.
     */
    private NotificationManager nm;

    private BlogManage mBlogManage;

    private String tmsTragetId;

    private Context mContext;

    private String userId = "";

    /**
     * Answers the blog check started in onReceive; both methods ignore replies whose token is not
     * this callback's id, so replies to other requests have no effect.
     */
    BaseBlogManageCallback mBaseBlogManageCallback = new BaseBlogManageCallback() {

        @Override
        public void onHasPublishBlog(boolean hasPublish, long token) {
            super.onHasPublishBlog(hasPublish, token);
            if (token != this.getCallbackId()) {
                return;
            }
            // With no blog yet, showNotice shows the reminder and also unregisters this listener;
            // with a blog published, only the unregistering is needed.
            if (!hasPublish) {
                showNotice(mContext);
            } else {
                mBlogManage.unRegBlogManageListener(this);
            }
        }

        @Override
        public void onGetBlogDetailInformationFailed(long token, String errorMessage) {
            super.onGetBlogDetailInformationFailed(token, errorMessage);
            // If the check fails the reminder is shown anyway, so a failed request never
            // suppresses it.
            if (token == this.getCallbackId()){
                showNotice(mContext);
            }
        }

    };

    public BlogAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (ALARMACTION_BLOG.equals(intent.getAction())) {
            userId = SharedPreferencesUtil.getLoginUserId(context);
            mBlogManage = BlogManage.getInstance(context);
            Calendar mCalendar = Calendar.getInstance();
            long time = mCalendar.getTimeInMillis();
            time = Utility.onlyGetYearMonthDay(time);
            if (SharedPreferencesUtil.isBlogNoticeEnable(context)) {
                // In the background the reminder is shown without checking for a published blog;
                // in the foreground the listener is registered before the request, and the reply
                // matched by callback id decides.
                if (Utility.isBackground(context)){
                    showNotice(context);
                }else{
                    mBlogManage.regBlogManageListener(mBaseBlogManageCallback);
                    mBlogManage.checkHasPublishBlog(mBaseBlogManageCallback.getCallbackId());
                }

            }
            // The blog alarm is rearmed on every blog broadcast, also when blog notices are turned
            // off.
            BlogAlarmManager.getInstance().startBlogAlarm();
        } else if (ALARMACTION_TMS.equals(intent.getAction())) {
            tmsTragetId = intent.getStringExtra(TMSTRAGETID);
            TmsNoticeDao tmsNoticeDao = TmsNoticeDao.getInstance(context);
            // With no stored record nothing is shown; after showing, the record is deleted, so the
            // same alarm firing again finds nothing.
            TmsData data = tmsNoticeDao.getlocalData(tmsTragetId);
            if (data != null) {
                showTmsNotice(data);
                tmsNoticeDao.delete(tmsTragetId);
            }
        } else if (ALARMACTION_CALENDAR_TMS.equals(intent.getAction())) {

            tmsTragetId = intent.getStringExtra(TMSTRAGETID);
            TmsNoticeDao tmsNoticeDao = TmsNoticeDao.getInstance(context);
            TmsData data = tmsNoticeDao.getlocalData(tmsTragetId);

            if (data != null) {
                showTmsNotice(data);
                tmsNoticeDao.delete(tmsTragetId);
                // The fired calendar alarm is cancelled before a new one may be set for the next
                // occurrence.
                BlogAlarmManager.getInstance().stopTmsNoticeAlarmCalendar(data);
                ScheduleManage scheduleManage = ScheduleManage.getInstance(context);
                Schedule s = scheduleManage.loadSchedules(tmsTragetId);
                if (s != null) {
                    ScheduleUtility scheduleUtility = new ScheduleUtility();
                    // A result of zero or less stops the rescheduling here, leaving the record
                    // deleted.
                    long time = scheduleUtility.getTimeByLastReminderType(data, System.currentTimeMillis());
                    if (time > 0) {
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTimeInMillis(time);
                        mCalendar.set(Calendar.MILLISECOND, 0);
                        // The search window is one calendar month from time, and its end has the
                        // milliseconds zeroed; time at 9:00 on the 10th gives timeMax 9:00 on the
                        // 10th of the next month, and a time on the 31st ends on the last day of a
                        // shorter month, as Calendar.add clamps the day.
                        mCalendar.add(Calendar.MONTH, 1);
                        long timeMax = mCalendar.getTimeInMillis();
                        mCalendar.clear();
                        List<Schedule> mSchedules = null;
                        // An exception from the calculation is printed and leaves mSchedules null,
                        // so no new notice is set.
                        try {
                            mSchedules = scheduleUtility.getCalculateSchedules(s, time, timeMax);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mSchedules != null && mSchedules.size() > 0) {
                            for (int i = 0; i < mSchedules.size(); i++) {
                                if (mSchedules.get(i) != null) {
                                    long startTime = mSchedules.get(i).getStart();
                                    LogUtil.d("BlogAlarmReceiver", "time:" + Utility.getDateTimeYYYYMMDDHHMMDisplay(time));
                                    LogUtil.d("BlogAlarmReceiver", "startTime:" + Utility.getDateTimeYYYYMMDDHHMMDisplay(startTime));
                                    // Schedule the notice for the first occurrence after the current one
                                    if (time < startTime) {
                                        // A reminder time of zero or less leaves the record
                                        // deleted and sets no alarm; otherwise the record is
                                        // inserted again with the new notice time.
                                        long noticeTime = scheduleUtility.getReminderTime(data, startTime);
                                        if (noticeTime > 0) {
                                            data.setNoticeTime(noticeTime);
                                            LogUtil.d("BlogAlarmReceiver", "NoticeTime:" + Utility.getDateTimeYYYYMMDDHHMMDisplay(noticeTime));
                                            tmsNoticeDao.insert(data);
                                            BlogAlarmManager.getInstance().startTmsNoticeCalendarAlarm(data);
                                        }
                                        // The loop ends at the first later occurrence even when no
                                        // alarm was set, so later occurrences are not tried.
                                        break;
                                    }
                                }
                            }

                        }
                    }

                }
            }
            
        }else if (ALARMACTION_ATTENDREMIND.equals(intent.getAction())){
            // The reminder arrives as a Serializable extra under "remind"; a null value shows
            // nothing.
            PersonalRemind remind = (PersonalRemind)intent.getExtras().getSerializable("remind");
            showAttendanceNotice(context,remind);
        }

    }

    /**
     * Unregistering first means a later reply to the same check cannot show a second reminder.
     * Needs mBlogManage, which only the blog branch of onReceive sets.
     */
    private void showNotice(Context context) {
        mBlogManage.unRegBlogManageListener(mBaseBlogManageCallback);
        String content = context.getString(R.string.push_message_1);
        NotificationHelper.showBlogNoticeNotification(nm, context, content);
    }

    /**
     * Builds the text from the module's display name, the task notice string, a full-width colon
     * and the record's target name. Uses mContext and nm, so it works only after onReceive has set
     * them.
     */
    private void showTmsNotice(TmsData data) {
        String target = mContext.getResources().getString(data.getModule().getDisplayName());
        target += mContext.getResources().getString(R.string.task_notice);
        target += "：" + data.getTragetName();
        NotificationHelper.showTmsNoticeNotification(nm, mContext, target, data);
    }

    /**
     * Shows the fixed reminder not to forget attendance, without the holiday check of the overload
     * below.
     */
    private void showAttendanceNotice(Context context) {
        String content = context.getString(R.string.push_message_dont_forget_attendance);
        NotificationHelper.showAttendanceNoticeNotification(nm, context, content);
    }

    private void showAttendanceNotice(Context context, PersonalRemind remind){
        if (remind != null){
            String content = "";
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Key for today's entry in the holidays map: the year, then Utility.pad of the month
            // and of the day of month; Calendar months start at 0, hence the +1.
            String currentDate = String.format("%d%s%s", calendar.get(Calendar.YEAR), Utility.pad(calendar.get(Calendar.MONTH) + 1), Utility.pad(calendar.get(Calendar.DAY_OF_MONTH)));
            // The notice is shown only when the map holds true for today's key; a missing or false
            // entry returns without a notification.
            if (remind.getHolidays().get(currentDate) == null || !remind.getHolidays().get(currentDate)){
                return;
            }

            // The type "attend_checkin" picks the check-in text; any other type gets the check-out
            // text.
            if (remind.getType().equals("attend_checkin")) {
                content = context.getString(R.string.push_message_attendance);
            }else{
                content = context.getString(R.string.push_message_attendance_out);
            }

            NotificationHelper.showAttendanceNoticeNotification(nm, context, content);
        }
    }

}
