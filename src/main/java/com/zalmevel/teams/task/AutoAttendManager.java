/*
 * Plans automatic attendance from a stored list of daily attendance intervals and a map of
 * yyyyMMdd keys to work-day flags, and reports a location for each attempt. scheduleCheckIn and
 * scheduleCheckOut work out, for today, either an exact alarm that later broadcasts the check
 * window or an immediate sticky StartAutoAttendEvent. When today has nothing left,
 * scheduleNextDayAutoAttendance picks the next work day. After startAutoAttend registers a
 * listener, location fixes arrive through onLocationChanged, and addresses are reverse-geocoded
 * off the main thread if needed. Results are shown as a notification plus a dialog, or saved for
 * later display.
 */
package com.zalmevel.teams.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.LockScreenMsgActivity;
import com.zalmevel.teams.application.AppLifecycleTracker;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.event.StartAutoAttendEvent;
import com.zalmevel.teams.model.DayTime;
import com.zalmevel.teams.model.DayTimeInterval;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.AttendanceSharedPreferences;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Used as a process-wide singleton, so every caller shares one location client, one listener slot
 * and one status string.
 */
public class AutoAttendManager implements AMapLocationListener {
    public static final String TAG = EteamsStatusService.TAG;
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * 自动签到提前1小时
     */
    private final static long CHECK_IN_ADVANCE_TIME = HOUR_MILLIS;
    /**
     * 自动签到延迟1小时
     */
    private final static long CHECK_IN_DELAY_TIME = HOUR_MILLIS;
    /**
     * 自动签退延迟15分钟
     */
    private final static long CHECK_OUT_DELAY_TIME = 15 * MINUTE_MILLIS;
    /**
     * Extra keys put on the alarm intent by getIntent and read on the receiving side.
     */
    static final String EXTRA_IS_CHECK_IN = "EXTRA_IS_CHECK_IN";
    static final String EXTRA_AUTO_ATTEND_START_TIME = "EXTRA_AUTO_ATTEND_START_TIME";
    static final String EXTRA_AUTO_ATTEND_END_TIME = "EXTRA_AUTO_ATTEND_END_TIME";
    @SuppressLint("StaticFieldLeak")
    private static AutoAttendManager mAutoAttendManager;
    private AMapLocationClient mLocationClient;
    private AutoAttendLocationChanged mServiceListener;
    private Context context;
    /**
     * Status text for the notification, filtered by setAutoAttendInfo; empty when the matching
     * automatic option is off.
     */
    private String mAutoAttendInfo = "";
    private GeocodeSearch geocodeSearch;
    /**
     * Replaced on each fix that needs reverse geocoding; regeocodeLocation copies it into a final
     * local before the async call starts.
     */
    private LatLonPoint mTempLatLonPoint = new LatLonPoint(0, 0);
    /**
     * Both lists are reloaded by initTriggerCondition at the start of each scheduling call, so
     * stored preferences are the source of truth.
     */
    private List<DayTimeInterval> attendTimeList;
    private Map<String, Boolean> holiday;

    /**
     * Not synchronized; callers are expected to use it from one thread.
     */
    public static AutoAttendManager getInstance(Context context) {
        if (null == mAutoAttendManager)
            mAutoAttendManager = new AutoAttendManager(context);
        return mAutoAttendManager;
    }

    private AutoAttendManager(Context context) {
        this.context = context;
        // 初始化定位参数
        initLocationOptions();
    }

    private void initLocationOptions() {
        // 初始化定位
        mLocationClient = new AMapLocationClient(context);
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        // The sign-in purpose asks the client for one fix per startLocation call instead of
        // continuous updates.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置当前定位的场景，设置签到场景时，会自动定位一次且不会开始连续定位
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置是否使用模拟位置，true表示要监测模拟位置；false表示不监测模拟位置。默认值为false，不监测模拟位置
        mLocationOption.setMockEnable(false);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        geocodeSearch = new GeocodeSearch(context);
    }

    /**
     * Returns false when the work-day map is missing or there are no intervals; both scheduling
     * methods then do nothing at all.
     */
    private boolean initTriggerCondition() {
        attendTimeList = AttendanceSharedPreferences.getAttendTimeList();
        holiday = AttendanceSharedPreferences.getWorkDayList();
        if (holiday == null || attendTimeList == null || attendTimeList.isEmpty())
            return false;//不满足上下班考勤条件时，自动签到和签退都不会规划

        return true;
    }

    /**
     * 规划今天的自动签到，当前时间段内没有可规划的签到时转去规划自动签退
     */
    public void scheduleCheckIn() {
        // Stops here when no attendance data is stored, so no alarm is changed.
        if (!initTriggerCondition())
            return;
        LogUtil.d(TAG, "规划自动签到");
        long currentMillis = getCurrentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        // Only an explicit TRUE for today's yyyyMMdd key counts as a work day; a missing key or
        // false skips the loop.
        boolean isWorkDay = Boolean.TRUE.equals(holiday.get(getDateString(calendar)));
        if (isWorkDay) {//只在工作日规划

            // Takes the first interval whose end has not passed. An interval already past start
            // plus one hour but not yet ended matches neither branch, so the loop moves to the
            // next interval.
            for (int i = 0; i < attendTimeList.size(); i++) {
                DayTimeInterval cur = attendTimeList.get(i);
                LogUtil.d(TAG, "第" + i + "个考勤时间段: " + cur);

                //获取签退时间
                calendar.set(Calendar.HOUR_OF_DAY, cur.end.hour);
                calendar.set(Calendar.MINUTE, cur.end.minute);
                // Seconds and milliseconds are zeroed once here; the start-time lookup below
                // reuses this calendar, so it stays on a whole minute.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long checkOutTimeMillis = calendar.getTimeInMillis();
                //不再检测签到时间，只检测是否过了签退时间
                if (currentMillis <= checkOutTimeMillis) {
                    //获取签到时间
                    calendar.set(Calendar.HOUR_OF_DAY, cur.start.hour);
                    calendar.set(Calendar.MINUTE, cur.start.minute);
                    long checkInTimeMillis = calendar.getTimeInMillis();
                    //检测签到时间是否和当前时间在合理范围内
                    if (currentMillis < checkInTimeMillis - CHECK_IN_ADVANCE_TIME) {
                        setAutoAttendInfo(true, context.getString(R.string.auto_check_will_check_in_time, Utility.getHMTimeDisplay(checkInTimeMillis - CHECK_IN_ADVANCE_TIME)));
                        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 即将于" + Utility.getHMTimeDisplay(checkInTimeMillis - CHECK_IN_ADVANCE_TIME) + "签到");
                        scheduleAutoAttendance(context, true, checkInTimeMillis - CHECK_IN_ADVANCE_TIME, checkInTimeMillis + CHECK_IN_DELAY_TIME);
                        EteamsStatusService.refreshNotification(context);
                        return;
                    } else if (checkInTimeMillis - CHECK_IN_ADVANCE_TIME <= currentMillis && currentMillis <= checkInTimeMillis + CHECK_IN_DELAY_TIME) {
                        //----------立即签到
                        setAutoAttendInfo(true, context.getString(R.string.auto_check_in_attempting));
                        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 立即签到！");
                        // Posted sticky so a subscriber that registers later still gets the window
                        // to check in.
                        EventBus.getDefault().postSticky(new StartAutoAttendEvent(true, checkInTimeMillis - CHECK_IN_ADVANCE_TIME, checkInTimeMillis + CHECK_IN_DELAY_TIME));
                        EteamsStatusService.refreshNotification(context);
                        return;
                    }
                }
            }
        }
        // Reached when today is not a work day or no interval still offers a check-in window; the
        // check-out search starts from the current time.
        scheduleCheckOut(getCurrentTimeMillis());
    }

    /**
     * checkTime:只处理签退时间晚于此时间的考勤时间段
     */
    public void scheduleCheckOut(long checkTime) {
        if (!initTriggerCondition())
            return;
        LogUtil.d(TAG, "规划自动签退");
        long currentMillis = getCurrentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        boolean isWorkDay = Boolean.TRUE.equals(holiday.get(getDateString(calendar)));
        if (isWorkDay) {//只在工作日规划

            //最后一个考勤时间段除外
            for (int i = 0; i < attendTimeList.size() - 1; i++) {
                DayTimeInterval cur = attendTimeList.get(i);
                LogUtil.d(TAG, "第" + i + "个考勤时间段: " + cur);

                //获取签退时间
                calendar.set(Calendar.HOUR_OF_DAY, cur.end.hour);
                calendar.set(Calendar.MINUTE, cur.end.minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long checkOutTimeMillis = calendar.getTimeInMillis();
                if (checkTime < checkOutTimeMillis) {

                    // Sets an alarm at this interval's end with a 15-minute window, replacing any
                    // earlier alarm.
                    if (currentMillis < checkOutTimeMillis) {//还没到这个时间段的签退时间
                        LogUtil.d(TAG, "没到" + i + "个考勤时间段的签退时间，规划这个时间段的自动签退");
                        setAutoAttendInfo(false, context.getString(R.string.auto_check_will_check_out_time, Utility.getHMTimeDisplay(checkOutTimeMillis)));
                        scheduleAutoAttendance(context, false, checkOutTimeMillis, checkOutTimeMillis + CHECK_OUT_DELAY_TIME);
                        EteamsStatusService.refreshNotification(context);
                        return;
                    } else {
                        LogUtil.d(TAG, "过了第" + i + "个考勤时间段的签退时间，判断是不是最后一个时间段");
                        // Always true inside this loop, because the loop stops before the last
                        // index.
                        if (i < attendTimeList.size() - 1) {//此处检测是否是最后一个考勤时间段
                            DayTimeInterval next = attendTimeList.get(i + 1);
                            calendar.set(Calendar.HOUR_OF_DAY, next.start.hour);
                            calendar.set(Calendar.MINUTE, next.start.minute);
                            long nextCheckInTimeMillis = calendar.getTimeInMillis();
                            LogUtil.d(TAG, "不是最后一个时间段，判断过没过下个时间段的签到时间");
                            // The gap between this interval's end and the next start is the
                            // check-out window. Example: end 12:00, next start 13:30, now 12:40
                            // posts a window from 12:39:59 to 13:30.
                            if (currentMillis < nextCheckInTimeMillis) {
                                AttendanceLogger.getInstance().logString(TAG, "还在签退时间内，没过下个时间段的签到时间，规划立即签退");
                                setAutoAttendInfo(false, context.getString(R.string.auto_check_out_attempting));
                                // Subtracting one second puts the window start just before now.
                                EventBus.getDefault().postSticky(new StartAutoAttendEvent(false, currentMillis - 1000, nextCheckInTimeMillis));
                                EteamsStatusService.refreshNotification(context);
                                return;
                            }
                        }
                    }
                }
            }

            // Handles the last interval: an alarm before its end, an immediate check-out within 15
            // minutes after it, and next-day planning after that.
            DayTimeInterval last = attendTimeList.get(attendTimeList.size() - 1);
            //获取签退时间
            calendar.set(Calendar.HOUR_OF_DAY, last.end.hour);
            calendar.set(Calendar.MINUTE, last.end.minute);
            long checkOutTimeMillis = calendar.getTimeInMillis();
            if (currentMillis < checkOutTimeMillis) {
                setAutoAttendInfo(false, context.getString(R.string.auto_check_will_check_out_time, Utility.getHMTimeDisplay(checkOutTimeMillis)));
                AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 没到最后一个时间段的签退时间，即将于" + Utility.getHMTimeDisplay(checkOutTimeMillis) + "签退");
                scheduleAutoAttendance(context, false, checkOutTimeMillis, checkOutTimeMillis + CHECK_OUT_DELAY_TIME);
            } else if (checkOutTimeMillis <= currentMillis && currentMillis < checkOutTimeMillis + CHECK_OUT_DELAY_TIME) {
                AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 处于最后一个时间段的签退时间范围，立即签退");
                setAutoAttendInfo(false, context.getString(R.string.auto_check_out_attempting));
                EventBus.getDefault().postSticky(new StartAutoAttendEvent(false, checkOutTimeMillis, checkOutTimeMillis + CHECK_OUT_DELAY_TIME));
            } else {
                scheduleNextDayAutoAttendance();
            }
            EteamsStatusService.refreshNotification(context);
        }
    }

    /**
     * 判断现在的时间是否是已经过了最后一个考勤时间段下班打卡时间了
     *
     * @return
     */
    boolean scheduleNextDay() {
        long currentMillis = getCurrentTimeMillis();
        if (attendTimeList == null || attendTimeList.isEmpty())
            return false;
        DayTimeInterval last = attendTimeList.get(attendTimeList.size() - 1);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, last.end.hour);
        calendar.set(Calendar.MINUTE, last.end.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long checkOutTimeMillis = calendar.getTimeInMillis();
        return checkOutTimeMillis < currentMillis;
    }

    /**
     * Current wall-clock time in milliseconds, read through Calendar.
     */
    public static long getCurrentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps the text only when the matching automatic option is enabled. Check-out text also
     * requires auto check-out, and all other cases clear the text.
     */
    private void setAutoAttendInfo(boolean isCheckIn, String info) {
        if (isCheckIn) {
            if (SharedPreferencesUtil.isAutoCheckInEnabled(context))
                mAutoAttendInfo = info;
            else//没开自动签到
                mAutoAttendInfo = "";
        } else {
            if (SharedPreferencesUtil.isAutoCheckOutEnabled(context))
                mAutoAttendInfo = info;
            else if (SharedPreferencesUtil.isAutoCheckInEnabled(context))
                //没开自动签退但是开了自动签到
                mAutoAttendInfo = "";
            else
                mAutoAttendInfo = "";
        }
    }

    /**
     * Read by the notification code after one of the scheduling methods has set it.
     */
    String getAutoAttendInfo() {
        return mAutoAttendInfo;
    }

    /**
     * 在之后的工作日中规划第一个考勤时间段的自动签到
     */
    public void scheduleNextDayAutoAttendance() {
        //初始化
        initTriggerCondition();
        if (holiday != null && attendTimeList != null && !attendTimeList.isEmpty()) {
            // Hour and minute come from the first interval's start; only the date fields change in
            // the loop.
            long currentMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            DayTime first = attendTimeList.get(0).start;
            calendar.set(Calendar.HOUR_OF_DAY, first.hour);
            calendar.set(Calendar.MINUTE, first.minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Follows the map's iteration order and stops at the first work day whose check-in
            // time is after now, so the result depends on how the map orders its keys. If no entry
            // qualifies, nothing is scheduled and the status text is left unchanged.
            for (Map.Entry<String, Boolean> item : holiday.entrySet()) {
                if (Boolean.TRUE.equals(item.getValue())) {
                    String date = item.getKey();
                    calendar.set(Calendar.YEAR, Integer.valueOf(date.substring(0, 4)));//yyyyMMdd所以截出来前4位就是年
                    calendar.set(Calendar.MONTH, Integer.valueOf(date.substring(4, 6)) - 1);//Calendar的月份从0开始，所以-1
                    // Everything after index 6 is parsed as the day, matching the eight-character
                    // keys built by getDateString.
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date.substring(6)));
                    long checkInTimeMillis = calendar.getTimeInMillis();
                    // Today's date, or any date whose start time has already passed, is skipped.
                    if (checkInTimeMillis <= currentMillis)
                        continue;
                    long checkInMillis = checkInTimeMillis - CHECK_IN_ADVANCE_TIME;
                    // The alarm fires one hour before the first start, and the window ends one
                    // hour after it, as for same-day check-ins.
                    scheduleAutoAttendance(context, true, checkInMillis, checkInTimeMillis + CHECK_IN_DELAY_TIME);
                    setAutoAttendInfo(true, context.getString(R.string.auto_check_will_check_in_time, Utility.getMessageTimeLongDisplay(context, checkInMillis)));
                    break;//只取第一个晚于当前时间的工作日
                }
            }
        }
        if (holiday == null)
            AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- holiday == null, 不会触发自动考勤");
        if (attendTimeList == null || attendTimeList.isEmpty())
            AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- attendTimeList 为空, 不会触发自动考勤");
    }

    /**
     * 自动签到和自动签退都用同一个广播请求码，会取消掉上一次的定时器
     */
    private static void scheduleAutoAttendance(Context context, boolean isCheckIn, long startTimeMillis, long endTimeMillis) {
        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 规划" + (isCheckIn ? "签到" : "签退")
                + ", 触发时间: " + Utility.getDateTimeDisplay(startTimeMillis));
        // Request code 0 and a fixed action make every call address the same PendingIntent;
        // FLAG_UPDATE_CURRENT swaps in the new extras, so only the latest window is kept.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, getIntent(isCheckIn, startTimeMillis, endTimeMillis), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null == am)
            return;
        // Cancelling first means a check-in alarm never stays alongside a newer check-out alarm.
        am.cancel(pi);//取消之前规划的定时器
        // On M and later the alarm still fires exactly during Doze; KitKat and later use setExact,
        // because plain set may be batched there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTimeMillis, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, startTimeMillis, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTimeMillis, pi);
        }
    }

    /**
     * Only stores the listener. Location requests start separately through startLocation, and
     * results reach the listener only while it is set.
     */
    void startAutoAttend(AutoAttendLocationChanged serviceListener) {
        mServiceListener = serviceListener;
    }

    public void startLocation() {
        mLocationClient.startLocation();
    }

    /**
     * Clearing the listener means fixes or geocode results that arrive later are dropped.
     */
    public void stopLocation() {
        mAutoAttendInfo = "";
        mServiceListener = null;
        mLocationClient.stopLocation();
    }

    /**
     * Clearing the static field lets the next getInstance build a fresh client; this instance must
     * not be used after this call.
     */
    public void destroy() {
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
        mAutoAttendManager = null;
        AttendanceLogger.getInstance().logString(TAG, "--- AutoAttendManager destroy ---");
    }

    /**
     * A fixed notification ID means each new result replaces the previous one.
     */
    void showResultNotification(boolean isCheckIn, boolean isSuccess, String failedDesc) {
        NotificationManager notificationService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int msgRes = isSuccess ? (isCheckIn ? R.string.auto_check_in_success : R.string.auto_check_out_success) : (isCheckIn ? R.string.auto_check_in_failed : R.string.auto_check_out_failed);
        String title = context.getString(msgRes);
        int notificationID = 0x1236;
        // 小图标
        int smallIcon = R.drawable.ic_notification_small;
        // bitmap
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // No content intent is set, so tapping the notification opens nothing.
        PendingIntent contentIntent = null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent)
                .setLargeIcon(largeIcon)
                .setContentTitle(title) // 标题
                .setContentText(isSuccess ? context.getString(isCheckIn ? R.string.auto_check_in_success_time : R.string.auto_check_out_success_time, Utility.getDateTimeDisplay(System.currentTimeMillis())) : failedDesc) // 内容
                .setSmallIcon(smallIcon) // 小图标
                .setWhen(System.currentTimeMillis()); // 提醒信息的时间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.zalmevel.teams");
        }
        // A null full-screen intent with high priority is used only to get the heads-up display.
        builder.setFullScreenIntent(null, true);// 加上这句就有heads-up效果了

        // 发送通知
        if (null != notificationService)
            notificationService.notify(notificationID, builder.build());

        // A visible activity other than the lock-screen message screen gets a dialog now;
        // otherwise the flag and title are saved so the alert can be shown later.
        Activity activity = AppLifecycleTracker.getVisibleActivity();
        if (null != activity && !LockScreenMsgActivity.class.equals(activity.getClass())) {
            buildAttendDialog(activity, title).show();
        } else {
            SharedPreferencesUtil.saveNeedShowAutoAttendAlert(context, true);
            SharedPreferencesUtil.saveAutoAttendAlertMsg(context, title);
        }
    }

    @SuppressWarnings("deprecation")
    public static AlertDialog.Builder buildAttendDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(R.string.alertTitle)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 根据距签到时间的时长返回检查间隔
     */
    static long getCurrentMsgDelay(boolean isCheckIn, long checkInTimeMillis) {
        if (isCheckIn) {
            long delayMillis = System.currentTimeMillis() - checkInTimeMillis;
            if (delayMillis < MINUTE_MILLIS * 30) {
                LogUtil.d(TAG, "---8:00~8:30，频率10min");
                return 10 * MINUTE_MILLIS;//10分钟
            } else if (MINUTE_MILLIS * 30 < delayMillis && delayMillis < MINUTE_MILLIS * 45
                    || MINUTE_MILLIS * 75 < delayMillis) {
                LogUtil.d(TAG, "---8:30~8:45或9:15~10:00，频率5min");
                return 5 * MINUTE_MILLIS;//5分钟
            } else {
                LogUtil.d(TAG, "---8:45~9:15，频率1min");
                return 1 * MINUTE_MILLIS; //1分钟
            }
        } else {
            LogUtil.d(TAG, "---签退，频率1min");
            return 1 * MINUTE_MILLIS;
        }
    }

    /**
     * Builds the intent carried by the alarm: the direction flag plus the window bounds in epoch
     * milliseconds.
     */
    private static Intent getIntent(boolean isCheckIn, long startTimeMillis, long endTimeMillis) {
        Intent intent = new Intent("com.zalmevel.teams.task.EteamsStatusService.ACTION_ADD_CHECK");
        intent.putExtra(EXTRA_IS_CHECK_IN, isCheckIn);
        intent.putExtra(EXTRA_AUTO_ATTEND_START_TIME, startTimeMillis);
        intent.putExtra(EXTRA_AUTO_ATTEND_END_TIME, endTimeMillis);
        return intent;
    }

    /**
     * Builds the work-day map key from year, one-based month and day; it must match the yyyyMMdd
     * keys that scheduleNextDayAutoAttendance parses.
     */
    public static String getDateString(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + Utility.pad(calendar.get(Calendar.MONTH) + 1)
                + Utility.pad(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Every fix is logged. Fixes with a zero latitude or longitude, or with no listener
     * registered, go no further.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        AttendanceLogger.getInstance().logLatLng(TAG, aMapLocation);

        double newLat = aMapLocation.getLatitude();
        double newLon = aMapLocation.getLongitude();
        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 定位成功, lat: " + aMapLocation.getLatitude() + ", lon: " + aMapLocation.getLongitude() + ", addr: " + aMapLocation.getAddress());
        if (null != mServiceListener && 0 != newLat && 0 != newLon) {
            // If the fix has no address, it is reverse-geocoded first; otherwise the listener gets
            // the address straight away.
            if (TextUtils.isEmpty(aMapLocation.getAddress())) {
                // Each fix gets its own point, so an earlier geocode keeps its own coordinates.
                mTempLatLonPoint = new LatLonPoint(newLat, newLon);
                regeocodeLocation();
            } else {
                mServiceListener.onAutoAttendLocationChanged(aMapLocation.getAddress(), newLat, newLon);
            }
        }
    }

    private void regeocodeLocation() {
        // Captured as a final local so the coordinates reported later belong to this query, even
        // if a newer fix replaces the field.
        final LatLonPoint point = mTempLatLonPoint;
        // Searches within 500 metres of the point, with the coordinate type given by the library
        // constant string.
        final RegeocodeQuery query = new RegeocodeQuery(point, 500, "autonavi");
        Observable.create(new Observable.OnSubscribe<RegeocodeAddress>() {
            @Override
            public void call(Subscriber<? super RegeocodeAddress> subscriber) {
                try {
                    // A blocking network call, run on the IO scheduler below; the result is
                    // delivered on the main thread.
                    RegeocodeAddress result = geocodeSearch.getFromLocation(query);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (AMapException e) {
                    e.printStackTrace();
                    AttendanceLogger.getInstance().logString(TAG, "自动考勤，反地理解码错误: " + e.getErrorMessage());
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegeocodeAddress>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RegeocodeAddress regeocodeAddress) {
                        // The listener is checked again because stopLocation may have cleared it
                        // while the query was running.
                        if (null != mServiceListener && null != regeocodeAddress) {
                            mServiceListener.onAutoAttendLocationChanged(regeocodeAddress.getFormatAddress(), point.getLatitude(), point.getLongitude());
                        }
                    }
                });
    }

    /**
     * Callback through which a service receives the address and coordinates for each usable fix.
     */
    interface AutoAttendLocationChanged {
        void onAutoAttendLocationChanged(String address, double lat, double lon);
    }

}
