/*
 * Keeps the app in the foreground for a call and, only when asked, plays the looping notice until
 * the service ends. onCreate posts the ongoing notification on its own channel before any start
 * command arrives. onStartCommand starts LoopMediaPlayer only for intents whose voip_xltype extra
 * is true, and onDestroy always stops it. The most recently constructed instance is kept
 * statically for stopService, and isServiceRunning looks up this class among the running services.
 */
package com.zalmevel.app.callkit;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.callkit.utils.LoopMediaPlayer;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

public class CallVoipService extends Service {

    public final static String TAG = "CallVoipService";

    public static final String CHANNEL_ID = Utils.getAppName() + "_voip_meeting_id";

    /**
     * Same value as CallSoundService.NOTIFICATION_ID, so both services post under notification id
     * 13.
     */
    public static final int NOTIFICATION_ID = 13;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationChannel mNotificationChannel;

    /**
     * Assigned in the constructor and not reset in this class, so it keeps pointing at the last
     * instance created, even after onDestroy.
     */
    static CallVoipService sInstance;

    public static CallVoipService getInstance() {
        return sInstance;
    }

    public CallVoipService() {
        sInstance = this;
    }

    private void startVibrateAndRing() {
        LoopMediaPlayer.startNotice(com.blankj.utilcode.util.Utils.getApp());
    }

    private void stopVibrateAndBeeping() {
        LoopMediaPlayer.stopNotice();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Create notification channel.
     */
    private String createNotificationChannel() {
        String channelId = CHANNEL_ID;
        // Built once per instance on this service's own channel id, with vibration disabled on the
        // channel.
        if(mNotificationChannel == null) {
            mNotificationChannel = new NotificationChannel(channelId, "音视频震动通知",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.enableVibration(false);
            NotificationManager service = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (service != null) {
                service.createNotificationChannel(mNotificationChannel);
            }
        }
        return channelId;
    }

    private void initForegroundNotification() {
        String channelId = createNotificationChannel();
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(com.zalmevel.app.util.R.mipmap.weapp_ic_launcher)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentText(LanguageUtil.getTextFromId("350168", "音视频震动通知"))
                .setOnlyAlertOnce(true);
        // Done in onCreate so the foreground notification exists before the first start command is
        // processed, which Android requires for services started in the foreground.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or false voip_xltype extra keeps the service in the
        // foreground without playing the notice.
        if (intent != null && intent.getBooleanExtra("voip_xltype", false)) {
            startVibrateAndRing();
        }
        // The service is not recreated after being killed, so neither the notification nor the
        // notice comes back by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the notice even if it was never started.
        stopVibrateAndBeeping();
    }

    public void stopService() {
        // Leads to onDestroy, which stops the notice.
        stopSelf();
    }

    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        try {
            if(context == null) {
                // A null context falls back to the application instance.
                context = BaseApplication.getInstance();
            }
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares each running service's class name with this class's full name; any
            // exception is swallowed and false is returned.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            if(services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    String name = info.service.getClassName();
                    if (CallVoipService.class.getName().equals(name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isRunning;
    }
}
