/*
 * Plays the incoming-call alert as a looping ringtone and a repeating vibration, through one
 * shared singleton, and stops both after a timeout. remind schedules a delayed message on a
 * main-thread Handler. When that message fires, the handler shuts off sound and vibration, marks
 * the alert as ended by timeout and calls the registered listener. release ends the alert early
 * with the same stop steps after cancelling the pending timeout. The public flags let callers
 * check whether an alert is running and how it ended.
 */
package com.zalmevel.app.imlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

/**
 * 通话声音和振动提示
 */
public class RemindUtils {
    private static final int MSG_REMIND_FINISH = 100;

    /**
     * Volatile for the double-checked locking in getInstance, so another thread never sees a
     * partly built instance.
     */
    private static volatile RemindUtils singleton;

    public boolean isReminding = false;
    public boolean isEndByTimeOut = false;
    public boolean needInviteMemberUpdate = false;

    private RemindListener listener;

    private Vibrator vibrator;

    private MediaPlayer player;

    private String currentUrl;

    /**
     * Bound to the main looper, so timeout handling runs on the UI thread whichever thread called
     * remind.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == MSG_REMIND_FINISH) {
                    RemindUtils.getInstance().closeVibrate();
                    RemindUtils.getInstance().closeRingtone();
                    // isEndByTimeOut becomes true only here. remind resets it to false and release
                    // leaves it alone, so the listener can tell a timeout from an early release.
                    isReminding = false;
                    isEndByTimeOut = true;
                    if (listener != null) {
                        listener.onRemindEnd();
                    }
                }
            }
        }
    };

    private RemindUtils() {

    }

    public static RemindUtils getInstance() {
        if (singleton == null) {
            synchronized (RemindUtils.class) {
                if (singleton == null) {
                    singleton = new RemindUtils();
                }
            }
        }

        return singleton;
    }

    @SuppressLint("InvalidWakeLockTag")
    public void acquire() {
        try {
            PowerManager powerManager = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire(30 * 1000L);
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remind(boolean ringtone, boolean vibrate, int duration) {
        // Any earlier pending timeout is dropped, so calling remind again restarts the countdown.
        // duration is in milliseconds; for example, 30000 ends the alert 30 seconds later.
        handler.removeMessages(MSG_REMIND_FINISH);
        handler.sendEmptyMessageDelayed(MSG_REMIND_FINISH, duration);
        isReminding = true;
        isEndByTimeOut = false;
        needInviteMemberUpdate = false;
        if (ringtone) {
            playRingtone();
        }

        if (vibrate) {
            playVibrate(true);
        }
    }

    public void playVibrate(boolean isRepeat) {
        try {
            Context context = Utils.getApp();
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Under the Vibrator pattern format, values alternate off and on times in
            // milliseconds: wait 1000, vibrate 500, pause 2000. A repeat index of 1 loops from the
            // 500 ms pulse, while -1 plays the pattern once.
            long[] pattern = new long[]{1000, 500, 2000};

            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();

            vibrator.vibrate(pattern, isRepeat ? 1 : -1, audioAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
            // Cancels the vibration and drops the reference; the next playVibrate looks up the
            // system service again.
            vibrator = null;
        }
    }

    public void playRingtone() {
        try {
            // A player is requested from the business kit service only when none is held. If the
            // service is missing, player stays null and no ringtone plays.
            if (player == null) {
                IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                player = getBusinessKitService != null ? getBusinessKitService.getAudioCallRingtone() : null;
                if (player != null) {
                    player.setLooping(true);
                }
            }

            if (player != null) {
                // A player that is already sounding is rewound, so a repeated call restarts the
                // ringtone from the beginning.
                if (player.isPlaying()) {
                    player.pause();
                    player.seekTo(0);
                }

                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeRingtone() {
        if (player != null) {
            // The player is released and nulled, so the next playRingtone must get a new one from
            // the service.
            player.stop();
            player.release();
            player = null;
        }
    }

    public void registerRemindListener(RemindListener listener) {
        this.listener = listener;
    }

    public void removeRemindListener() {
        this.listener = null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void release() {
        // The pending timeout is cancelled first, so the handler cannot fire a second onRemindEnd
        // later.
        handler.removeMessages(MSG_REMIND_FINISH);
        closeRingtone();
        closeVibrate();
        isReminding = false;
        if (listener != null) {
            listener.onRemindEnd();
        }
    }

    public interface RemindListener {
        void onRemindEnd();
    }
}
