/*
 * Keeps a foreground service alive whose single custom notification shows the logged-in user,
 * today's attendance state, the chat connection state, the unread count and the latest located
 * address. The service also runs two location jobs: automatic check-in or check-out inside a time
 * window, and recording and uploading field tracks over a list of report intervals. Work arrives
 * through three paths: broadcasts handled by mReceiver, sticky EventBus events, and messages or
 * runnables on mHandler. All three change the same fields (direction, window times, interval list
 * and index, display flags) and then call invalidateNotification, which redraws the whole
 * notification from those fields. onCreate must run first because it creates the managers that
 * every other path uses, and onDestroy unregisters every input before it stops both jobs.
 */
package com.zalmevel.teams.task;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.FrescoLoadUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.AvatarDrawable;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.db.AttendTrackDao;
import com.zalmevel.teams.event.AddCheckImmediatelyEvent;
import com.zalmevel.teams.event.QueryAttendRemindEvent;
import com.zalmevel.teams.event.RefreshEmployeeInfoEvent;
import com.zalmevel.teams.event.StartAttendTrackUploadEvent;
import com.zalmevel.teams.event.StartAutoAttendEvent;
import com.zalmevel.teams.fragment.AttendTrackListFragment;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.AttendanceSharedPreferences;
import com.zalmevel.teams.util.NotificationStyleHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 显示状态 service
 */
public class EteamsStatusService extends Service implements AutoAttendManager.AutoAttendLocationChanged, AttendTrackUploadManager.TrackUploadLocationChanged {
    public final static String TAG = "EteamsStatusService";

    /**
     * Returns without starting when the attendance module is disabled or the user has turned the
     * notification off. On Android 8 and above this starts a foreground service, so
     * startForeground must follow soon; the invalidateNotification call at the end of onCreate
     * does that.
     */
    public static void startService(Context context) {
        if (Utility.isModuleDisabled(Module.attend)) {
            return;
        }
        if (!SharedPreferencesUtil.isForegroundNotificationEnabled()) {
            return;
        }
        ContextCompat.startForegroundService(context, new Intent(context, EteamsStatusService.class));
    }

    /**
     * invalidateNotification also calls this with the service itself when the notification setting
     * is turned off, and onDestroy then does all the cleanup.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, EteamsStatusService.class));
    }

    /**
     * Collects the Rx subscriptions for status queries and check requests so that onDestroy can
     * cancel any still in flight with one unsubscribe call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private AttendanceManage mAttendanceManage;
    private AttendTrackDao mAttendTrackDao;
    private EmployeeManage mEmployeeManage;
    private AttendTrackUploadManager mAttendTrackUploadManager;
    private AutoAttendManager mAutoAttendManager;
    /**
     * Drawn into the generated default avatar and shown as the user name line, so
     * mDefaultAvatarBitmap is rebuilt each time this changes.
     */
    private String mUserName;
    private Bitmap mDefaultAvatarBitmap;
    /**
     * A loaded profile photo; invalidateNotification uses it in place of the default avatar once
     * it is set.
     */
    private Bitmap mAvatarBitmap;
    /**
     * Created lazily on the first redraw and then reused; each redraw overwrites every field it
     * shows.
     */
    private RemoteViews remoteViews;

    /**
     * 是否显示自动考勤错误信息
     */
    private boolean showAutoAttendError = false;

    /**
     * Holds the message of the last failed check request. It is shown in place of the
     * auto-attendance info while showAutoAttendError is set, and it is passed to the failure
     * result notification when the window closes.
     */
    private String errorMsg = "";

    /**
     * socket状态
     */
    @StringRes
    private int mSocketStatus = R.string.empty;

    /**
     * 是否显示轨迹上报地理位置
     */
    private boolean showAttendTrackPosition = false;
    /**
     * Holds the last recorded track address, or the locating text. onTrackUploadLocationChanged
     * also compares new addresses against it to skip points where the position has not changed.
     */
    private String mAttendTrackPosition = "";
    /**
     * Comes from the cached JSON in onStartCommand or from QueryAttendRemindEvent, and is passed
     * on when track upload is scheduled again.
     */
    private AttendRemind mAttendRemind;

    /**
     * A single request object reused for every check. The user id is set once in onCreate, the
     * type in startAutoAttend, and the time, address and coordinates by each good fix, so addCheck
     * sends whatever the latest fix left in it.
     */
    private Attendance addCheckParam = new Attendance();

    /**
     * 是否正在自动考勤location
     */
    private boolean isAutoChecking = false;

    /**
     * 是否显示自动考勤定位信息
     */
    private boolean showAutoAttendPosition = false;
    /**
     * The auto-attendance location line. It holds the locating text while MSG_CHECK polls, then
     * the fixed address or the location-failed text.
     */
    private String mAutoAttendPosition = "";
    /**
     * When true, the attendance line is drawn in red rather than grey.
     */
    private boolean mIsAbnormalAttend = false;
    private String mAttendInfo = "";
    private ActivityManager mActivityManager;
    /**
     * Updated only by the unread-count broadcast, and only when the new value differs, so the same
     * count does not cause a redraw.
     */
    private int mUnreadCount;


    /**
     * Position in mTrackUploadIntervalList. startTrackUpload resets it to 0 and
     * checkTrackUploadEndTime advances it.
     */
    private int mTrackUploadIntervalIndex = 0;
    private List<AttendRemind.ReportInterval> mTrackUploadIntervalList;
    /**
     * Set by startTrackUpload and cleared only in destroyAttendTrackUpload; while set, tapping the
     * notification opens the track list.
     */
    private boolean isTrackUploading = false;

    /**
     * 自动考勤相关参数
     */
    private boolean isCheckIn;
    /**
     * The auto-check window in milliseconds. The ACTION_ADD_CHECK broadcast fills it with -1 when
     * its extras are missing, and the MSG_CHECK loop ends once the current time reaches
     * autoCheckEndTime.
     */
    private long autoCheckStartTime;
    private long autoCheckEndTime;

    /**
     * No static helper sends ACTION_ADD_CHECK or ACTION_UPLOAD_TRACK; the receiver reads their
     * extras under the literal keys written in onReceive.
     */
    public static final String ACTION_ADD_CHECK = "com.zalmevel.teams.task.EteamsStatusService.ACTION_ADD_CHECK";
    public static final String EXTRA_UNREAD_COUNT = "EXTRA_UNREAD_COUNT";
    public static final String ACTION_STOP_AUTO_ATTEND = "com.zalmevel.teams.task.EteamsStatusService.ACTION_STOP_AUTO_ATTEND";
    public static final String ACTION_RESCHEDULE_AUTO_ATTEND = "com.zalmevel.teams.task.EteamsStatusService.ACTION_RESCHEDULE_AUTO_ATTEND";

    public static final String ACTION_UPLOAD_TRACK = "com.zalmevel.teams.task.EteamsStatusService.ACTION_UPLOAD_TRACK";
    public static final String EXTRA_END_UPLOAD_TRACK = "EXTRA_END_UPLOAD_TRACK";

    /**
     * The receiver answers by stopping the running attempt and planning the next direction from
     * the current isCheckIn.
     */
    public static void stopAutoAttend(Context context) {
        context.sendBroadcast(new Intent(ACTION_STOP_AUTO_ATTEND));
    }

    public static final String ACTION_REFRESH_IM_STATUS = "com.zalmevel.teams.task.EteamsStatusService.ACTION_REFRESH_IM_STATUS";
    public static final String EXTRA_SOCKET_STATUS = "EXTRA_SOCKET_STATUS";

    /**
     * The receiver maps -2 and -1 to a label and any other value to a blank; the change only
     * appears at the next redraw.
     */
    public static void refreshIMStatus(Context context, int socketStatus) {
        Intent intent = new Intent(ACTION_REFRESH_IM_STATUS);
        intent.putExtra(EXTRA_SOCKET_STATUS, socketStatus);
        context.sendBroadcast(intent);
    }

    public static final String ACTION_REFRESH_UNREAD_COUNT = "com.zalmevel.teams.task.EteamsStatusService.ACTION_REFRESH_UNREAD_COUNT";

    /**
     * A total of -1 is ignored by the receiver, so that value can never be shown as a count.
     */
    public static void refreshUnreadCount(Context context, int total) {
        Intent intent = new Intent(ACTION_REFRESH_UNREAD_COUNT);
        intent.putExtra(EXTRA_UNREAD_COUNT, total);
        context.sendBroadcast(intent);
    }

    public static final String ACTION_INVALIDATE_NOTIFICATION = "com.zalmevel.teams.task.EteamsStatusService.ACTION_INVALIDATE_NOTIFICATION";

    public static void refreshNotification(Context context) {
        context.sendBroadcast(new Intent(ACTION_INVALIDATE_NOTIFICATION));
    }

    public static void rescheduleAutoAttend(Context context) {
        context.sendBroadcast(new Intent(ACTION_RESCHEDULE_AUTO_ATTEND));
    }

    /**
     * Registered in onCreate without a handler, so onReceive runs on the main thread, as do
     * mHandler and the MAIN-mode event handlers; that is why the shared fields need no locking.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_ADD_CHECK.equals(action)) {
                AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 接到 " +
                        "ACTION_ADD_CHECK 广播");
                // The window is stored here but not started; scheduleAutoAttend first asks the
                // server for today's status and lets AutoAttendManager plan from it.
                isCheckIn = intent.getBooleanExtra("EXTRA_IS_CHECK_IN", true);
                autoCheckStartTime = intent.getLongExtra("EXTRA_AUTO_ATTEND_START_TIME", -1);
                autoCheckEndTime = intent.getLongExtra("EXTRA_AUTO_ATTEND_END_TIME", -1);
                scheduleAutoAttend();
            } else if (ACTION_UPLOAD_TRACK.equals(action)) {
                // A broadcast without the interval list is ignored, which leaves any running track
                // upload unchanged.
                if (intent.getSerializableExtra("EXTRA_UPLOAD_INTERVAL") != null) {
                    mTrackUploadIntervalList = (List<AttendRemind.ReportInterval>) intent.getSerializableExtra("EXTRA_UPLOAD_INTERVAL");
                    startTrackUpload();
                }
            } else if (ACTION_STOP_AUTO_ATTEND.equals(action)) {
                // The stop comes first so that the polling message and location request are
                // cleared before the other direction is planned from the isCheckIn value still
                // set.
                stopAutoAttend();
                scheduleNextAutoAttend();
            } else if (ACTION_REFRESH_IM_STATUS.equals(action)) {
                // -2: 连接断开, -1: 已连接
                int socketStatus = intent.getIntExtra(EXTRA_SOCKET_STATUS, -3);
                // The default of -3 and any other unknown value fall through to the blank status.
                if (socketStatus == -2) {
                    mSocketStatus = R.string.im_disconnected;
                } else if (socketStatus == -1) {
                    mSocketStatus = R.string.im_connect;
                } else {
                    mSocketStatus = R.string.empty;
                }
            } else if (ACTION_REFRESH_UNREAD_COUNT.equals(action)) {
                int total = intent.getIntExtra(EXTRA_UNREAD_COUNT,-1);
                // For example, if the count is already 5, a broadcast of 5 does nothing, while 6
                // stores the value and redraws.
                if (total != -1 && mUnreadCount != total) {
                    mUnreadCount = total;
                    invalidateNotification();
                }
            } else if (ACTION_INVALIDATE_NOTIFICATION.equals(action)) {
                invalidateNotification();
            } else if (ACTION_RESCHEDULE_AUTO_ATTEND.equals(action)) {
                AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 接到 " +
                        "ACTION_RESCHEDULE_AUTO_ATTEND 广播");
                scheduleAutoAttend();
            }
        }
    };

    /**
     * Created while the service is constructed, so it runs on the main thread's looper. It carries
     * the MSG_CHECK polling loop, the two track-upload messages and the delayed check runnables,
     * all on one queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each MSG_CHECK shows the locating text, requests one location and posts itself again
            // after AutoAttendManager.getCurrentMsgDelay. The loop repeats until autoCheckEndTime
            // passes or stopAutoAttend removes the pending message.
            if (msg.what == MSG_CHECK) {
                // 开始自动考勤
                if (AutoAttendManager.getCurrentTimeMillis() < autoCheckEndTime) {
                    AttendanceLogger.getInstance().logString(TAG, "--- MSG_CHECK --- startLocation");
                    mAutoAttendPosition = getString(R.string.auto_check_locating);
                    showAutoAttendPosition = true;
                    showAttendTrackPosition = false;
                    invalidateNotification();
                    mAutoAttendManager.startLocation();
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK, AutoAttendManager.getCurrentMsgDelay(isCheckIn, autoCheckStartTime));
                } else {
                    // The window closed without a successful check: the attempt is stopped, the
                    // other direction is planned, and a failure result carrying the last errorMsg
                    // is shown.
                    AttendanceLogger.getInstance().logString(TAG, "--- MSG_CHECK --- 时间到，终止自动考勤");
                    stopAutoAttend();
                    scheduleNextAutoAttend();
                    mAutoAttendManager.showResultNotification(isCheckIn, false, errorMsg);
                    invalidateNotification();
                }
            } else if (msg.what == MSG_UPLOAD_TRACK) {
                // Dropping queued duplicates first lets one database read and upload cover all of
                // them.
                mHandler.removeMessages(MSG_UPLOAD_TRACK);
                AttendanceLogger.getInstance().logString(TAG, "--- MSG_UPLOAD_TRACK ---");
                // Loads the stored tracks not yet uploaded and hands any non-empty batch to
                // AttendanceManage; a load error is only printed.
                mAttendTrackDao.rxLoadUploadAttendanceTrack()
                        .observeOn(Schedulers.io())
                        .subscribe(new Subscriber<List<AttendanceTrack>>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<AttendanceTrack> attendanceTracks) {
                                AttendanceLogger.getInstance().logString(TAG, "--- read to upload, size: " + attendanceTracks.size() + " ---");
                                if (!attendanceTracks.isEmpty()) {
                                    mAttendanceManage.uploadAttendanceTrack(attendanceTracks);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
                Bundle bundle = msg.getData();
                // Only the final message from checkTrackUploadEndTime carries this flag, and it
                // asks AttendTrackUploadManager to plan the next report period from mAttendRemind.
                if (bundle != null && bundle.getBoolean(EXTRA_END_UPLOAD_TRACK)) {
                    AttendanceLogger.getInstance().logString(TAG, "--- EXTRA_END_UPLOAD_TRACK --- 规划下一次上报");
                    mAttendTrackUploadManager.scheduleTrackService(mAttendRemind, true);
                }
            } else if (msg.what == MSG_RESTART_UPLOAD_TRACK) {
                // Sent with a delay by checkTrackUploadEndTime to resume locating when the next
                // interval starts; the interval index already points at that interval.
                mAttendTrackUploadManager.startLocation(EteamsStatusService.this);
            }
        }
    };

    private Gson gson = new Gson();
    public static final int MSG_CHECK = 0x03;
    public static final int MSG_UPLOAD_TRACK = 0x01;
    public static final int MSG_RESTART_UPLOAD_TRACK = 0x02;
    /**
     * Every redraw passes the same id to startForeground, so the notification already posted is
     * replaced rather than a new one added.
     */
    public static final int NOTIFICATION_ID = 0x1235;
    /**
     * Blocks new check requests for five seconds after a fix starts one. It is cleared by that
     * five-second timer or by a response arriving in onNext.
     */
    private boolean isAddingCheck = false;
    /**
     * Kept as one instance so that removeCallbacks can cancel a pending delayed check before a
     * newer fix posts another.
     */
    private final Runnable mDelayedAddCheck = new Runnable() {
        @Override
        public void run() {
            addCheck();
        }
    };
    /**
     * The time the last track point was stored, not the time of an upload; it is used only for the
     * 60-second skip rule.
     */
    private long lastTrackUploadTime = 0;
    public static final String CHANNEL_ID = "eteams_status_service_channel";
    /**
     * Cached so that the channel is created at most once per service instance.
     */
    private NotificationChannel mNotificationChannel;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mUserName = SharedPreferencesUtil.getUserNameStr(this);
        // mUserName is read from preferences first because the generated avatar draws that name.
        mDefaultAvatarBitmap = generateDefaultAvatar();
        mAttendanceManage = AttendanceManage.getInstance(getApplicationContext());
        mAttendTrackDao = AttendTrackDao.getInstance(this);
        mEmployeeManage = EmployeeManage.getInstance(this);
        mAttendTrackUploadManager = AttendTrackUploadManager.getInstance(this);
        mAutoAttendManager = AutoAttendManager.getInstance(this);
        // Registration comes after every manager is created because EventBus delivers pending
        // sticky events during register, and those handlers call into mEmployeeManage,
        // mAutoAttendManager and AttendTrackUploadManager.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ADD_CHECK);
        intentFilter.addAction(ACTION_UPLOAD_TRACK);
        intentFilter.addAction(ACTION_STOP_AUTO_ATTEND);
        intentFilter.addAction(ACTION_REFRESH_IM_STATUS);
        intentFilter.addAction(ACTION_REFRESH_UNREAD_COUNT);
        intentFilter.addAction(ACTION_INVALIDATE_NOTIFICATION);
        intentFilter.addAction(ACTION_RESCHEDULE_AUTO_ATTEND);
        // On Android 13 and above the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        // The check request carries only the logged-in user id; the other fields of that
        // EmployeeInfo stay unset.
        EmployeeInfo info = new EmployeeInfo();
        info.setId(SharedPreferencesUtil.getLoginUserId(this));
        addCheckParam.setUser(info);
        mEmployeeManage.getCarInfo(SharedPreferencesUtil.getLoginUserId(this));
        AttendanceLogger.getInstance().logString(TAG, "--- EteamsStatusService - onCreate ---");

        // Posting the notification here satisfies the requirement that a service started with
        // startForegroundService must call startForeground.
        invalidateNotification();
    }

    /**
     * Draws an AvatarDrawable for the current mUserName into a square ARGB bitmap whose side comes
     * from the status_service_avatar_size dimension, so mUserName must be set before this is
     * called.
     */
    private Bitmap generateDefaultAvatar() {
        Drawable avatar = new AvatarDrawable(this, mUserName, false);
        int size = (int) getResources().getDimension(R.dimen.status_service_avatar_size);
        Bitmap drawableBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawableBitmap);
        avatar.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        avatar.draw(canvas);
        return drawableBitmap;
    }

    /**
     * A null employee is ignored. Otherwise the name and default avatar are rebuilt first, so they
     * change even when the employee has no photo id; in that case any photo loaded earlier stays
     * in mAvatarBitmap.
     */
    private void refreshUserAvatar(EmployeeInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        Avatar photoURI = userInfo.getAvatar();
        String pid = FrescoView.getPidByNumber(photoURI, 3);
        mUserName = userInfo.getName();
        mDefaultAvatarBitmap = generateDefaultAvatar();
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        String uri = APIConst.getPhotoUrl(EteamsStatusService.this, pid);
        FrescoLoadUtil.getInstance().loadImageBitmap(uri,
                new FrescoLoadUtil.FrescoBitmapCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Uri uri, Bitmap result) {
                        try {
                            // The photo is scaled down for a 36dp square. Any exception here is
                            // printed and the notification keeps its previous image.
                            mAvatarBitmap = Utility.compressBySampleSize(result,
                                    Utility.dip2px(EteamsStatusService.this, 36),
                                    Utility.dip2px(EteamsStatusService.this, 36),
                                    false);
                            invalidateNotification();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Uri uri, Throwable throwable) {
                        // On failure the notification is still redrawn, showing the default or an
                        // earlier loaded avatar.
                        throwable.printStackTrace();
                        invalidateNotification();
                    }

                    @Override
                    public void onCancel(Uri uri) {

                    }
                });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshEmployeeInfo(RefreshEmployeeInfoEvent event) {
        EmployeeInfo userInfo = event.getEmployeeInfo();
        // Only events about the logged-in user are used; being sticky, the last one posted before
        // registration is delivered as well.
        if (userInfo == null || !userInfo.getId().equals(SharedPreferencesUtil.getLoginUserId(this))) {
            return;
        }
        // refreshUserAvatar then replaces this with getName, so the name shown is the value from
        // getName.
        mUserName = userInfo.getUsername();
        refreshUserAvatar(userInfo);
    }

    /**
     * Fetches today's timecard in the background and passes it to the overload below; an error is
     * only logged, so the notification keeps its old attendance text.
     */
    private void refreshAttendInfo() {
        subscriptions.add(mEmployeeManage.rxGetCheckStatus().subscribe(new Subscriber<Timecard>() {
            @Override
            public void onError(Throwable e) {
                AttendanceLogger.getInstance().logString(TAG, "rxGetCheckStatus error: " + Utility.convertException(e));
            }

            @Override
            public void onNext(Timecard timecard) {
                refreshAttendInfo(timecard);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    private void refreshAttendInfo(Timecard timecard) {
        // A null timecard or a status of CHECKIN both show the not-attended text in red. A
        // CHECKOUT status shows the type with its HH:mm time and turns red only for the two late
        // or early-leave status messages. Any other status keeps the previous text and colour but
        // still redraws.
        if (timecard == null ||
                "CHECKIN".equals(timecard.getTimecardStatus())) {
            mAttendInfo = getResources().getString(R.string.notattendanced);
            mIsAbnormalAttend = true;
        } else if ("CHECKOUT".equals(timecard.getTimecardStatus())) {
            if ("CHECKOUT".equals(timecard.getType())) {
                mAttendInfo = getResources().getString(R.string.attendancedout) + " " + Utility.getHMTimeDisplay(timecard.getAddTime());
            } else if ("CHECKIN".equals(timecard.getType())){
                mAttendInfo = getResources().getString(R.string.attendanced) + " " + Utility.getHMTimeDisplay(timecard.getAddTime());
            }
            mIsAbnormalAttend = "迟到".equals(timecard.getStatusMsg())
                    || "早退".equals(timecard.getStatusMsg());
        }
        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 刷新考勤状态: " + (timecard == null ? "null" : timecard.getStatusMsg()));
        invalidateNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AttendanceLogger.getInstance().logString(TAG, "--- EteamsStatusService - onStartCommand ---");
        // The cached remind is loaded only the first time, and it goes through the same handler as
        // the event so that scheduling happens the same way.
        if (mAttendRemind == null) {
            mAttendRemind = getCachedAttendRemind();
            if (mAttendRemind != null) {
                onQueryAttendRemindResult(new QueryAttendRemindEvent(mAttendRemind));
            }
        }
        refreshAttendInfo();
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // passed in is not read here.
        return START_STICKY;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onQueryAttendRemindResult(QueryAttendRemindEvent event) {
        // Removing the sticky event means it is handled once and is not delivered again after a
        // later registration.
        EventBus.getDefault().removeStickyEvent(event);
        mAttendRemind = event.attendRemind;
        AttendanceLogger.getInstance()
                .logString(TAG, "--- onQueryAttendRemindResult - 规划自动考勤、规划外勤轨迹上报 ---");
        scheduleAutoAttend();
        AttendTrackUploadManager.getInstance(this).scheduleTrackService(mAttendRemind);
    }

    private AttendRemind getCachedAttendRemind() {
        String remindJson = SharedPreferencesUtil.getAttendRemindJson();
        // An absent or empty string gives null; a string Gson cannot parse makes fromJson throw
        // instead.
        if (!TextUtils.isEmpty(remindJson)) {
            return gson.fromJson(remindJson, AttendRemind.class);
        }
        return null;
    }

    /**
     * The window and direction come from the event, and the attempt starts at once, unlike the
     * broadcast path, which goes through scheduleAutoAttend.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStartAutoAttendEvent(StartAutoAttendEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        isCheckIn = event.isCheckIn();
        autoCheckStartTime = event.getAutoCheckStartTime();
        autoCheckEndTime = event.getAutoCheckEndTime();
        startAutoAttend();
    }

    private void startAutoAttend() {
        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 开始" + (isCheckIn ? "签到" : "签退")
                + ", 时间范围: " + Utility.getHMTimeDisplay(autoCheckStartTime) + "~" + Utility.getHMTimeDisplay(autoCheckEndTime));
        // When the requested direction is turned off nothing runs, but the next step is planned if
        // the other direction is on. For example, with check-in off and check-out on,
        // scheduleNextAutoAttend sees isCheckIn true and schedules check-out from now.
        if (isCheckIn && !SharedPreferencesUtil.isAutoCheckInEnabled(this)) {
            AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 未开启自动签到");
            if (SharedPreferencesUtil.isAutoCheckOutEnabled(this)) {
                scheduleNextAutoAttend();
            }
            return;
        } else if (!isCheckIn && !SharedPreferencesUtil.isAutoCheckOutEnabled(this)) {
            AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 未开启自动签退");
            if (SharedPreferencesUtil.isAutoCheckInEnabled(this)) {
                scheduleNextAutoAttend();
            }
            return;
        }
        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 启动，正在获取位置...");
        addCheckParam.setType(isCheckIn ? "CHECKIN" : "CHECKOUT");
        // Sending MSG_CHECK without a delay starts polling at once. The flag lets
        // AddCheckImmediatelyEvent restart polling, and it is cleared only by stopAutoAttend or
        // destroyAutoAttend.
        isAutoChecking = true;
        // 获取地理位置
        mAutoAttendManager.startAutoAttend(EteamsStatusService.this);
        // 开启定位时间
        mHandler.sendEmptyMessage(MSG_CHECK);
    }

    /**
     * Switches the location line back to the track address and clears any shown error.
     * refreshAttendInfo redraws once the server status arrives, and then the polling message and
     * location updates are stopped.
     */
    private void stopAutoAttend() {
        mAutoAttendPosition = "";
        showAutoAttendError = false;
        showAutoAttendPosition = false;
        showAttendTrackPosition = true;
        isAutoChecking = false;
        refreshAttendInfo();
        mHandler.removeMessages(MSG_CHECK);
        mAutoAttendManager.stopLocation();
    }

    /**
     * Plans the next attempt from the server timecard. Null or CHECKIN schedules check-in. A
     * non-empty check-out time schedules the next day when the status is CHECKOUT, and check-in
     * otherwise. If only a check-in time is known, check-out is scheduled relative to it. When
     * both times are empty and the status is not CHECKIN, nothing is scheduled.
     */
    private void scheduleAutoAttend() {
        subscriptions.add(mEmployeeManage.rxGetCheckStatus().subscribe(new Subscriber<Timecard>() {
            @Override
            public void onError(Throwable e) {
                AttendanceLogger.getInstance().logString(TAG, "rxGetCheckStatus error: " + Utility.convertException(e));
            }

            @Override
            public void onNext(Timecard timecard) {
                AttendanceLogger.getInstance().logString(TAG, "scheduleAutoAttend -> " +
                        "rxGetCheckStatus -> result: \n" + String.valueOf(timecard));
                if (timecard == null || "CHECKIN".equals(timecard.getTimecardStatus())) {
                    mAutoAttendManager.scheduleCheckIn();
                } else if (!TextUtils.isEmpty(timecard.getCheckOut())) {
                    if ("CHECKOUT".equals(timecard.getTimecardStatus())) {
                        mAutoAttendManager.scheduleNextDayAutoAttendance();
                    } else {
                        mAutoAttendManager.scheduleCheckIn();
                    }
                } else if (!TextUtils.isEmpty(timecard.getCheckIn())) {
                    // getCheckIn must hold three colon-separated whole numbers. For example,
                    // 09:00:30 gives today at 09:00:30 with the current milliseconds kept, and
                    // fewer parts or non-numbers throw inside onNext.
                    String[] time = timecard.getCheckIn().split(":");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
                    calendar.set(Calendar.MINUTE, Integer.valueOf(time[1]));
                    calendar.set(Calendar.SECOND, Integer.valueOf(time[2]));
                    mAutoAttendManager.scheduleCheckOut(calendar.getTimeInMillis());
                }
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    private void scheduleNextAutoAttend() {
        // After a check-in attempt, check-out is planned from now. After a check-out attempt,
        // AutoAttendManager decides between the next day and another check-in.
        if (isCheckIn) {
            mAutoAttendManager.scheduleCheckOut(AutoAttendManager.getCurrentTimeMillis());
        } else {
            if (mAutoAttendManager.scheduleNextDay()) {
                mAutoAttendManager.scheduleNextDayAutoAttendance();
            } else {
                mAutoAttendManager.scheduleCheckIn();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStartAttendTrackUploadEvent(StartAttendTrackUploadEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        mTrackUploadIntervalList = event.getIntervalArrayList();
        startTrackUpload();
    }

    /**
     * Restarts the walk through the interval list from its first entry and replaces the
     * auto-attendance line with the track locating text. checkTrackUploadEndTime indexes the list
     * on the first stored point, so the list must not be null.
     */
    private void startTrackUpload() {
        AttendanceLogger.getInstance().logString(TAG, "---轨迹上报间隔 INTERVAL: ---" + (mTrackUploadIntervalList == null ? "null" : mTrackUploadIntervalList.toString()));
        isTrackUploading = true;
        mTrackUploadIntervalIndex = 0;
        // 启动轨迹上报
        mAttendTrackUploadManager.startLocation(EteamsStatusService.this);
        mAttendTrackPosition = getString(R.string.attendance_track_locating);
        showAttendTrackPosition = true;
        showAutoAttendPosition = false;
        invalidateNotification();
    }

    /**
     * Rebuilds the whole notification from the service fields on every call and re-posts it
     * through startForeground. When the user has turned the notification off, it stops the service
     * instead.
     */
    private void invalidateNotification() {
        // 是否关闭通知栏
        if (!SharedPreferencesUtil.isForegroundNotificationEnabled()) {
            stopService(this);
            return;
        }
        if (remoteViews == null) {
            setupRemoteViews();
        }
        // A loaded photo comes first, then the generated avatar; if neither exists the image view
        // keeps what it had.
        if (mAvatarBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.iv_avatar, mAvatarBitmap);
        } else if (mDefaultAvatarBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.iv_avatar, mDefaultAvatarBitmap);
        }
        remoteViews.setTextViewText(R.id.tv_username, mUserName);
        // IM状态
        if (isAppRunning()) {
            // The connection label is shown in parentheses only while a running process has
            // exactly this package's name; otherwise the field is cleared.
            String text = getString(mSocketStatus);
            if (TextUtils.isEmpty(text)) {
                remoteViews.setTextViewText(R.id.tv_socket_status, "");
            } else {
                remoteViews.setTextViewText(R.id.tv_socket_status, "(" + text + ")");
            }
        } else {
            remoteViews.setTextViewText(R.id.tv_socket_status, "");
        }

        // An error message replaces the manager's info text until stopAutoAttend clears
        // showAutoAttendError.
        remoteViews.setTextViewText(R.id.tv_auto_attend_info, showAutoAttendError ? errorMsg : mAutoAttendManager.getAutoAttendInfo());
        remoteViews.setTextViewText(R.id.tv_attend_info, mAttendInfo);
        remoteViews.setTextColor(R.id.tv_attend_info, getResources().getColor(mIsAbnormalAttend ? R.color.red : R.color.color_999999));
        remoteViews.setTextViewText(R.id.tv_tenant, SharedPreferencesUtil.getTenantName(this));
        // 自动考勤地理位置和轨迹上报地理位置显示
        if ((showAttendTrackPosition && !TextUtils.isEmpty(mAttendTrackPosition)) || (showAutoAttendPosition && !TextUtils.isEmpty(mAutoAttendPosition))) {
            remoteViews.setViewVisibility(R.id.tv_attend_track, View.VISIBLE);
            String text = "";
            if (showAttendTrackPosition) {
                text = "[" + getString(R.string.attendance_track) + "]" + mAttendTrackPosition;
            } else if (showAutoAttendPosition) {
                text = "[" + getString(R.string.auto_attend_manage) + "]" + mAutoAttendPosition;
            }
            remoteViews.setTextViewText(R.id.tv_attend_track, text);
        } else {
            remoteViews.setViewVisibility(R.id.tv_attend_track, View.GONE);
        }

        // 通知数

        remoteViews.setTextViewText(R.id.tv_msg_count, String.valueOf(mUnreadCount));

        // The tap target depends on isTrackUploading: the track list screen once tracking has
        // started, otherwise the main screen.
        Intent intent;
        String channelId = createNotificationChannel();
        if (isTrackUploading) {
            intent = AppContainerActivity.getIntent(this, new AttendTrackListFragment.AttendTrackListFragmentProvider(), getString(R.string.attendance_track));
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means one PendingIntent is updated in place as
        // the target changes.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOnlyAlertOnce keeps the frequent redraws from alerting again, even though the channel
        // has high importance.
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContent(remoteViews)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * The layout is inflated once, and the text colours are set once at that time rather than on
     * each redraw.
     */
    private void setupRemoteViews() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_eteams_status);
        setupRemoteTextViewColor(remoteViews);
    }

    /**
     * A helper colour of -1 is treated as no colour. The override is applied only below Android
     * 7.0, to every text view in the layout.
     */
    private void setupRemoteTextViewColor(RemoteViews remoteViews) {
        int defaultColor = -1;
        int color = NotificationStyleHelper.getNotificationColor(this);
        if (color != defaultColor && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            remoteViews.setTextColor(R.id.tv_username, color);
            remoteViews.setTextColor(R.id.tv_socket_status, color);
            remoteViews.setTextColor(R.id.tv_auto_attend_info, color);
            remoteViews.setTextColor(R.id.tv_attend_info, color);
            remoteViews.setTextColor(R.id.tv_tenant, color);
            remoteViews.setTextColor(R.id.tv_msg_count, color);
            remoteViews.setTextColor(R.id.tv_attend_track, color);
        }
    }

    /**
     * Returns null below Android 8, where the compat builder ignores the channel id. Above that it
     * creates one high-importance channel with vibration off, once per service instance.
     */
    private String createNotificationChannel() {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = CHANNEL_ID;
            if (mNotificationChannel == null) {
                mNotificationChannel = new NotificationChannel(
                        channelId, "eteams status service", NotificationManager.IMPORTANCE_HIGH);
                mNotificationChannel.enableVibration(false);
                NotificationManager nm = (NotificationManager) this.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.createNotificationChannel(mNotificationChannel);
                }
            }
        }
        return channelId;
    }

    /**
     * Scans the running processes for one whose name equals the package name; a null process list
     * counts as not running.
     */
    public boolean isAppRunning() {
        List<ActivityManager.RunningAppProcessInfo> runningProcesses =
                mActivityManager.getRunningAppProcesses();
        String packageName = getPackageName();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The error stays on screen until stopAutoAttend clears it, while the MSG_CHECK loop keeps
     * trying.
     */
    private void onAddCheckFailed(String msg) {
        errorMsg = msg;
        showAutoAttendError = true;
        invalidateNotification();
    }

    @Override
    public void onAutoAttendLocationChanged(String address, double latitude, double longitude) {
        showAttendTrackPosition = false;
        showAutoAttendPosition = true;
        // A latitude or longitude of exactly 0 counts as a failed fix: only the location-failed
        // text is shown and no check is attempted.
        if (latitude != 0 && longitude != 0) {
            mAutoAttendPosition = address;
            invalidateNotification();


            // The request fields are updated before the guard is tested, so a delayed check that
            // is already queued sends the newest fix. The coordinates are stored as returned by
            // Utility.bd_encrypt.
            addCheckParam.setAddTime(AutoAttendManager.getCurrentTimeMillis());
            addCheckParam.setCheckAddress(address);
            LatLng gps = Utility.bd_encrypt(latitude, longitude);
            addCheckParam.setLatitude(gps.latitude);
            addCheckParam.setLongitude(gps.longitude);
            // Within five seconds of the last triggered check, a fix only refreshes the request
            // data.
            if (isAddingCheck) {
                return;
            }
            isAddingCheck = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAddingCheck = false;
                }
            }, 5 * 1000);
            long currentTime = AutoAttendManager.getCurrentTimeMillis();
            mHandler.removeCallbacks(mDelayedAddCheck);
            // A fix that arrives before the window opens waits until 10 seconds after the start.
            // For example, with a start of 09:00:00 and a fix at 08:58:30, the delay is 90,000 +
            // 10,000 = 100,000 ms, so the check fires at 09:00:10.
            if (currentTime < autoCheckStartTime) {
                mHandler.postDelayed(mDelayedAddCheck, autoCheckStartTime - currentTime + 10000);
            } else {
                addCheck();
            }
        } else {
            mAutoAttendPosition = getString(R.string.location_fail);
            invalidateNotification();
        }
    }

    private void addCheck() {
        // The setting is checked again here because the check may run after a delay; if the
        // direction has been turned off in the meantime, the attempt stops and the next one is
        // planned.
        if ((isCheckIn && !SharedPreferencesUtil.isAutoCheckInEnabled(EteamsStatusService.this))
                || (!isCheckIn && !SharedPreferencesUtil.isAutoCheckOutEnabled(EteamsStatusService.this))) {
            stopAutoAttend();
            scheduleNextAutoAttend();
            AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 终止自动考勤，未开启自动签到或签退");
            return;
        }
        AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 尝试" + (isCheckIn ? "签到" : "签退"));
        // 如果在设置的中心点范围内，才进行考勤
        List<AttendRemind.AttendConfig> configList = AttendanceSharedPreferences.getAttendAddressList();
        // With no configured centres, any position may check. Otherwise the fix must lie within
        // the deviation range of at least one centre. For example, with ranges of 200 and
        // distances of 350 and 120, the second centre matches.
        if (configList != null && !configList.isEmpty()) {
            boolean isInRange;
            for (int i = 0; i < configList.size(); i++) {
                AttendRemind.AttendConfig config = configList.get(i);
                AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 考勤设置中心点：" + config.getLatitude() + ", " + config.getLongitude() + ", 考勤范围: " + config.getDeviationRange());
                double distance = Utility.distanceByLongNLat(config.getLongitude(), config.getLatitude(), addCheckParam.getLongitude(), addCheckParam.getLatitude());
                isInRange = distance <= config.getDeviationRange();
                if (isInRange) {
                    break;
                } else {
                    AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 校验距离：" + distance + ", 距离不满足");
                    // When the last centre also fails, this returns without a request or an error,
                    // and the MSG_CHECK loop tries again on a later fix.
                    if (i == configList.size() - 1) {
                        return;
                    }
                }
            }
        }
        // The direction is captured at send time so the result notification matches the request
        // even if isCheckIn changes before the response; the five-second runnable below reads
        // isCheckIn again when it runs.
        final boolean checkIn = isCheckIn;
        subscriptions.add(mEmployeeManage.rxAddCheck(addCheckParam).subscribe(new Subscriber<ActionMessage>() {
            @Override
            public void onError(Throwable e) {
                AttendanceLogger.getInstance().logString(TAG, "rxAddCheck error: " + Utility.convertException(e));
            }

            @Override
            public void onNext(ActionMessage actionMessage) {
                // A null ActionMessage counts as success: polling stops, the result is shown, the
                // status is refreshed and the next direction is planned five seconds later.
                isAddingCheck = false;
                if (actionMessage == null) {
                    AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 考勤成功，终止自动考勤服务");
                    stopAutoAttend();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AttendanceLogger.getInstance().logString(TAG, "--- 自动考勤 --- 5s 后规划" + (isCheckIn ? "签退" : "签到"));
                            scheduleNextAutoAttend();
                        }
                    }, 5000);
                    mAutoAttendManager.showResultNotification(checkIn, true, "");
                    refreshAttendInfo();
                    invalidateNotification();
                } else if (actionMessage.getCode() == 1100009) {
                    // Codes 1100009 and 1100008 both end the attempt and plan the next one without
                    // showing an error.
                    stopAutoAttend();
                    scheduleNextAutoAttend();
                } else if (actionMessage.getCode() == 1100008) {
                    stopAutoAttend();
                    scheduleNextAutoAttend();
                } else {
                    // Any other code shows its message and leaves polling running. Errors from
                    // onError are only logged, and the guard is then cleared by the five-second
                    // timer.
                    onAddCheckFailed(actionMessage.getMessage());
                }
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCheckImmediately(AddCheckImmediatelyEvent event) {
        // This only does something while an attempt is running; it requests a location now in
        // addition to the MSG_CHECK message already pending.
        if (isAutoChecking) {
            mHandler.sendEmptyMessage(MSG_CHECK);
        }
    }

    @Override
    public void onTrackUploadLocationChanged(AttendanceTrack track) {
        long now = System.currentTimeMillis();
        // A point is skipped when its address equals the current one and the last point was stored
        // at most 60 seconds ago. For example, the same address 40 s later is skipped, while 70 s
        // later it is stored but causes no redraw.
        if (track.getAddress().equals(mAttendTrackPosition)
                && now - lastTrackUploadTime <= 60 * 1000) {
            AttendanceLogger.getInstance().logString(TAG, "--- 位置无变化，跳过此条记录 ---");
            return;
        }
        AttendanceLogger.getInstance().logString(TAG, "插入考勤轨迹数据, lat: " +
                track.getLatitude() + ", lon: " + track.getLongitude() + ", address: " + track.getAddress());
        lastTrackUploadTime = now;
        mAttendTrackDao.asyncInsertAttendTrack(track);
        checkTrackUploadEndTime();
        // The notification is redrawn only when the address changes, not for every stored point.
        if (!track.getAddress().equals(mAttendTrackPosition)) {
            mAttendTrackPosition = track.getAddress();
            AttendanceLogger.getInstance().logString(TAG, "--- onTrackUploadLocationChanged --- addLocation: " + mAttendTrackPosition);
            showAttendTrackPosition = true;
            showAutoAttendPosition = false;
            invalidateNotification();
        }
    }

    /**
     * Reports whether the intervals cover the whole day: the last must end at 23:50 or later and
     * the first must start at 00:10 or earlier, in local time. For example, 00:00–12:00 and
     * 13:00–23:59 give true. The list must not be empty.
     */
    private boolean isAllDayUpload() {
        AttendRemind.ReportInterval lastInterval = mTrackUploadIntervalList.get(mTrackUploadIntervalList.size() - 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastInterval.end);
        AttendanceLogger.getInstance().logString(TAG, "isAllDayUpload, end: " + Utility.getDateTimeDisplay(lastInterval.end));
        if (calendar.get(Calendar.HOUR_OF_DAY) == 23
                && calendar.get(Calendar.MINUTE) >= 50) {
            AttendRemind.ReportInterval firstInterval = mTrackUploadIntervalList.get(0);
            calendar.setTimeInMillis(firstInterval.start);
            AttendanceLogger.getInstance().logString(TAG, "isAllDayUpload, start: " + Utility.getDateTimeDisplay(firstInterval.start));
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0
                    && calendar.get(Calendar.MINUTE) <= 10) {
                return true;
            }
        }
        return false;
    }

    private void checkTrackUploadEndTime() {
        boolean isSent = true;
        long currentTime = System.currentTimeMillis();
        // Runs after each stored point and moves at most one interval per call, so if several
        // intervals ended between points the index catches up one point at a time.
        if (currentTime >= mTrackUploadIntervalList.get(mTrackUploadIntervalIndex).end) {
            mTrackUploadIntervalIndex++;
            if (mTrackUploadIntervalIndex >= mTrackUploadIntervalList.size()) {
                mTrackUploadIntervalIndex = 0;
                // After the last interval the index wraps to 0. In a whole-day plan, locating
                // simply continues. Otherwise locating stops and a final upload is sent, and its
                // flag makes the handler plan the next period.
                if (!isAllDayUpload()) {
                    AttendanceLogger.getInstance().logString(TAG, "时间到，停止轨迹上报");
                    mAttendTrackUploadManager.stopLocation();
                    Message message = Message.obtain();
                    message.what = MSG_UPLOAD_TRACK;
                    showAttendTrackPosition = false;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(EXTRA_END_UPLOAD_TRACK, true);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    isSent = false;
                }
            } else {
                // If the next interval starts later, locating pauses until then through a delayed
                // MSG_RESTART_UPLOAD_TRACK; if it has already started, locating continues.
                long nextStartTimeMillis = mTrackUploadIntervalList.get(mTrackUploadIntervalIndex).start;
                if (nextStartTimeMillis >= currentTime) {
                    mAttendTrackUploadManager.stopLocation();
                    //延迟下次开启上报轨迹
                    mHandler.sendEmptyMessageDelayed(MSG_RESTART_UPLOAD_TRACK, nextStartTimeMillis - currentTime);
                }
                isSent = false;
            }
        } else {
            isSent = false;
        }
        // When no final upload was sent, a regular upload runs at most once every 10 minutes. The
        // timestamp is kept in preferences, so the spacing holds across restarts: with a last
        // upload at 09:00, a point at 09:08 sends nothing, while one at 09:11 does.
        if (!isSent && currentTime - SharedPreferencesUtil.getLastAttendTrackUploadTs() > 10 * 60 * 1000) {
            mHandler.sendEmptyMessage(MSG_UPLOAD_TRACK);
            SharedPreferencesUtil.saveLastAttendTrackUploadTs(currentTime);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AttendanceLogger.getInstance().logString(TAG, "---onDestroy---");
        // EventBus and the receiver are unregistered before the jobs stop, so no new event or
        // broadcast can restart them during cleanup. stopForeground(true) removes the
        // notification.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        subscriptions.unsubscribe();
        stopForeground(true);
        destroyAutoAttend();
        destroyAttendTrackUpload();
    }

    private void destroyAutoAttend() {
        mHandler.removeMessages(MSG_CHECK);
        // Passing null clears every pending message and runnable on the shared handler, including
        // track messages, the delayed add-check and the five-second guard resets, not only
        // MSG_CHECK.
        mHandler.removeCallbacksAndMessages(null);
        mAutoAttendManager.stopLocation();
        mAutoAttendManager.destroy();
        isAutoChecking = false;
    }

    private void destroyAttendTrackUpload() {
        // The track messages are already gone after destroyAutoAttend; this stops track locating
        // and releases the upload manager.
        mHandler.removeMessages(MSG_UPLOAD_TRACK);
        mHandler.removeMessages(MSG_RESTART_UPLOAD_TRACK);
        mAttendTrackUploadManager.stopLocation();
        mAttendTrackUploadManager.destroy();
        isTrackUploading = false;
    }
}
